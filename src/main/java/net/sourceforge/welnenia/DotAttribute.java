package net.sourceforge.welnenia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One DOT attribute: a label with its name and a component that edits its value. A null value
 * means the attribute is not set and is not written.
 */
public abstract class DotAttribute {
    
    /** Values of the edge attribute dir; the first is Graphviz's default for directed graphs. */
    public static final String[] DIRECTIONS = { "forward", "back", "both", "none" };
    
    /** Graphviz's node shapes. */
    public static final String[] SHAPES = {
        "box", "polygon", "ellipse", "oval", "circle", "point", "egg", "triangle", "plaintext",
        "plain", "diamond", "trapezium", "parallelogram", "house", "pentagon", "hexagon", "septagon",
        "octagon", "doublecircle", "doubleoctagon", "tripleoctagon", "invtriangle", "invtrapezium",
        "invhouse", "Mdiamond", "Msquare", "Mcircle", "rect", "rectangle", "square", "star", "none",
        "underline", "cylinder", "note", "tab", "folder", "box3d", "component", "promoter", "cds",
        "terminator", "utr", "primersite", "restrictionsite", "fivepoverhang", "threepoverhang",
        "noverhang", "assembly", "signature", "insulator", "ribosite", "rnastab", "proteasesite",
        "proteinstab", "rpromoter", "rarrow", "larrow", "lpromoter", "record", "Mrecord"
    };
    
    protected JLabel attr;
    protected JComponent comp;
    
    public DotAttribute(String attr, JComponent comp) {
        this.attr = new JLabel(attr);
        this.comp = comp;
    }
    
    public String getAttr() {
        return attr.getText();
    }
    
    public abstract String getValue();
    
    public abstract void setValue(String value);
    
    public abstract DotAttribute dup();
    
    /**
     * Adds one row to the editor panel: the name on the left, as wide as the dialog's
     * "Attribute" header, and the editing component in the centre.
     */
    public void addComponents(JPanel panel) {
        JPanel row = new JPanel(new BorderLayout());
        attr.setMaximumSize(new Dimension(100, 20));
        attr.setPreferredSize(new Dimension(100, 20));
        row.add(attr, BorderLayout.WEST);
        row.add(comp, BorderLayout.CENTER);
        panel.add(row);
    }
    
    /**
     * One DOT assignment, for example label="Start".
     */
    public String toString() {
        return getAttr()+"=\""+getValue()+"\"";
    }
    
    /**
     * A new list holding a duplicate of each field, so the copy can be changed on its own.
     */
    public static List copy(List fields) {
        List ret = new ArrayList();
        for (Iterator i = fields.iterator(); i.hasNext();)
            ret.add(((DotAttribute) i.next()).dup());
        return ret;
    }
}
