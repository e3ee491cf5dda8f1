package net.sourceforge.welnenia;

import javax.swing.JCheckBox;

/**
 * Check box attribute. As with EnumDotAttribute, the default reads back as null, so only a change
 * counts as set.
 */
public class BooleanDotAttribute extends DotAttribute {
    
    private final JCheckBox value;
    private final boolean defValue;
    
    public BooleanDotAttribute(String attr, boolean defaultValue) {
        super(attr, new JCheckBox());
        value = (JCheckBox) comp;
        defValue = defaultValue;
        value.setSelected(defValue);
    }
    
    /**
     * null restores the default; "true" in any case ticks the box, anything else clears it.
     */
    public void setValue(String value) {
        if (value == null)
            this.value.setSelected(defValue);
        else
            this.value.setSelected(Boolean.valueOf(value).booleanValue());
    }
    
    public String getValue() {
        if (value.isSelected() == defValue)
            return null;
        else
            return String.valueOf(value.isSelected());
    }
    
    /**
     * The copy keeps the same default and the current state.
     */
    public DotAttribute dup() {
        BooleanDotAttribute at = new BooleanDotAttribute(getAttr(), defValue);
        at.value.setSelected(value.isSelected());
        return at;
    }
}
