/*
 * Node element whose attribute at index 0 holds the node name and the rest hold node attributes.
 * readDotFile sets the name directly and fills the others by indexOf; writeAttributes prints the
 * quoted name followed by a bracketed list of set attributes.
 */
package net.sourceforge.welnenia;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class DotNode extends DotElement {
    private static int uid = 0;

    DotNode(List fields) { super(fields); }
    public String getName() { return ((DotAttribute)fields.get(0)).getValue(); }
    /**
     * "node" comes first so DotElement.create picks DotNode. fixedsize and regular start false,
     * and shape starts as "ellipse", chosen from DotAttribute.SHAPES.
     */
    public static List createNodeList() {
        List fields = new ArrayList();
        fields.add(new StringDotAttribute("node",null));
        fields.add(new StringDotAttribute("bottomlabel",null));
        fields.add(new StringDotAttribute("color",null));
        fields.add(new StringDotAttribute("comment",null));
        fields.add(new StringDotAttribute("distortion",null));
        fields.add(new StringDotAttribute("fillcolor",null));
        fields.add(new BooleanDotAttribute("fixedsize",false));
        fields.add(new StringDotAttribute("fontcolor",null));
        fields.add(new StringDotAttribute("fontname",null));
        fields.add(new StringDotAttribute("fontsize",null));
        fields.add(new StringDotAttribute("group",null));
        fields.add(new StringDotAttribute("label",null));
        fields.add(new StringDotAttribute("layer",null));
        fields.add(new StringDotAttribute("orientation",null));
        fields.add(new StringDotAttribute("peripheries",null));
        fields.add(new BooleanDotAttribute("regular",false));
        fields.add(new EnumDotAttribute("shape","ellipse",
                DotAttribute.SHAPES));
        fields.add(new StringDotAttribute("shapefile",null));
        fields.add(new StringDotAttribute("sides",null));
        fields.add(new StringDotAttribute("skew",null));
        fields.add(new StringDotAttribute("style",null));
        fields.add(new StringDotAttribute("toplabel",null));
        fields.add(new StringDotAttribute("URL",null));
        fields.add(new StringDotAttribute("width",null));
        fields.add(new StringDotAttribute("z", null));

        return fields;
    }
    public String toString() {
        return "Node: "+getName();
    }

    /**
     * Example: node a with only color set prints "a" [, then the color line, then ]; and an
     * attribute appears only when getValue is not null.
     */
    public void writeAttributes(PrintWriter out) {
        // Note: Since we allow our control structure to be flattened, there is the risk
        // that two identical attributes show up in one node. We ignore that for a second.
        out.println("\""+getName()+"\" ["); 
        for (int i=1; i<fields.size(); i++) {
            DotAttribute dta = (DotAttribute)fields.get(i);
            if (dta.getValue() != null) {
                out.println(dta.toString());
            }
        }
        out.println("];");
    }

    /**
     * Starts at 1, so the name can't be matched by the attribute name "node"; gives -1 when
     * nothing matches.
     */
    public int indexOf(String attr) {
        for (int i=1; i<fields.size(); i++) {
            if (((DotAttribute)fields.get(i)).getAttr().equals(attr)) {
                return i;
            }
        }
        return -1;
    }
}
