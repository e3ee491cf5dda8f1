/*
 * A DotAttribute edited through a combo box of fixed choices, in which the default choice counts
 * as no value: getValue returns null while the default is selected, and setValue(null) selects the
 * default. With no default given, the first choice is used, so an empty choice array fails in the
 * constructor.
 */
package net.sourceforge.welnenia;

import javax.swing.JComboBox;

public class EnumDotAttribute extends DotAttribute {
    
    private final String[] values;
    private final JComboBox value;
    private final String defValue;
    
    public EnumDotAttribute(String attr, String defaultValue, String[] ss) {
        super(attr, new JComboBox(ss));
        value = (JComboBox) comp;
        if (defaultValue == null)
            defValue = ss[0];
        else
            defValue = defaultValue;
        setValue(defValue);
        values = new String[ss.length];
        // The choices are kept so that dup can build an identical box.
        System.arraycopy(ss, 0, values, 0, ss.length);
    }
    
    public void setValue(String value) {
        if (value == null)
            this.value.setSelectedItem(defValue);
        else
            this.value.setSelectedItem(value);
    }
    
    public String getValue() {
        String s = (String) value.getSelectedItem();
        if (s.equals(defValue))
            return null;
        else
            return s;
    }
    
    public DotAttribute dup() {
        EnumDotAttribute at = new EnumDotAttribute(getAttr(), defValue, values);
        // The copy also takes over the current selection, not just the default.
        at.setValue((String) value.getSelectedItem());
        return at;
    }
}
