/*
 * DotAttribute backed by a text field in which empty text means no value: getValue returns null
 * for "", and setValue(null) clears the field. dup copies the name and the current text into a new
 * attribute, so an empty field stays empty in the copy.
 */
package net.sourceforge.welnenia;

import javax.swing.JTextField;

public class StringDotAttribute extends DotAttribute {
    
    private final JTextField value;
    
    public StringDotAttribute(String attr, String value) {
        super(attr, new JTextField());
        this.value = (JTextField) comp;
        this.attr.setText(attr);
        if (value != null)
            this.value.setText(value);
    }
    
    public void setValue(String value) {
        if (value != null)
            this.value.setText(value);
        else
            this.value.setText("");
    }
    
    public String getValue() {
        String v = value.getText();
        if (v.length() > 0)
            return v;
        else
            return null;
    }
    
    public DotAttribute dup() {
        return new StringDotAttribute(getAttr(), getValue());
    }
}
