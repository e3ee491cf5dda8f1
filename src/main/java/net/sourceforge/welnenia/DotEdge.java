/*
 * Models one DOT edge as an ordered list of attribute fields: the two end names first, then the
 * optional attributes. createEdgeList builds the fresh field list that the constructor takes.
 * writeAttributes turns the fields into an edge statement, and indexOf finds an optional
 * attribute's position by its name. Only attributes whose value is not null are written, so fields
 * still at their null start are skipped.
 */
package net.sourceforge.welnenia;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class DotEdge extends DotElement {

    /**
     * The list's order must match createEdgeList, because the getters and the loops below find
     * fields by position.
     */
    DotEdge(List fields) { super(fields); }
    /**
     * Fields 0 and 1 hold the from and to nodes, so writeAttributes and indexOf both start at 2.
     */
    public String getFromNode() { return ((DotAttribute)fields.get(0)).getValue(); }
    public String getToNode() { return ((DotAttribute)fields.get(1)).getValue(); }
    /**
     * Every attribute starts with no value, so a new edge writes only its two ends. Positions 0
     * and 1 carry the labels edge and to, which are the names shown beside the end fields in the
     * editor.
     */
    public static List createEdgeList() {
        List fields = new ArrayList();
        fields.add(new StringDotAttribute("edge",null));
        fields.add(new StringDotAttribute("to",null));
        fields.add(new StringDotAttribute("arrowhead",null));
        fields.add(new StringDotAttribute("arrowsize",null));
        fields.add(new StringDotAttribute("arrowtail",null));
        fields.add(new StringDotAttribute("color",null));
        fields.add(new StringDotAttribute("comment",null));
        fields.add(new StringDotAttribute("constraint",null));
        fields.add(new StringDotAttribute("decorate",null));
        // dir is the only choice list here, limited to DIRECTIONS; with a null default it reads as
        // null until a direction is picked.
        fields.add(new EnumDotAttribute("dir",null,
                DotAttribute.DIRECTIONS));
        fields.add(new StringDotAttribute("fontcolor",null));
        fields.add(new StringDotAttribute("fontname",null));
        fields.add(new StringDotAttribute("fontsize",null));
        fields.add(new StringDotAttribute("headlabel",null));
        fields.add(new StringDotAttribute("headport",null));
        fields.add(new StringDotAttribute("headURL",null));
        fields.add(new StringDotAttribute("label",null));
        fields.add(new StringDotAttribute("labelangle",null));
        fields.add(new StringDotAttribute("labeldistance",null));
        fields.add(new StringDotAttribute("labelfloat",null));
        fields.add(new StringDotAttribute("labelfontcolor",null));
        fields.add(new StringDotAttribute("labelfontname",null));
        fields.add(new StringDotAttribute("labelfontsize",null));
        fields.add(new StringDotAttribute("layer",null));
        fields.add(new StringDotAttribute("lhead",null));
        fields.add(new StringDotAttribute("ltail",null));
        fields.add(new StringDotAttribute("minlen",null));
        fields.add(new StringDotAttribute("samehead",null));
        fields.add(new StringDotAttribute("sametail",null));
        fields.add(new StringDotAttribute("style",null));
        fields.add(new StringDotAttribute("taillabel",null));
        fields.add(new StringDotAttribute("tailport",null));
        fields.add(new StringDotAttribute("tailURL",null));
        fields.add(new StringDotAttribute("URL",null));
        fields.add(new StringDotAttribute("weight",null));

        return fields;
    }
    /**
     * Gives text such as Edge: a -> b, which is what the editor's tree shows; an unset end prints
     * as null.
     */
    public String toString() {
        return "Edge: "+getFromNode()+" -> "+getToNode();
    }

    /**
     * Writes the block for one edge: the quoted ends and '[' on the first line, then one line per
     * attribute that has a value, then "];".
     */
    public void writeAttributes(PrintWriter out) {
        // Both ends are quoted, so names with spaces or punctuation stay single DOT identifiers.
        out.println("\""+getFromNode()+"\" -> \""+getToNode()+"\" [");
        for (int i=2; i<fields.size(); i++) {
            DotAttribute dta = (DotAttribute)fields.get(i);
            // Skipping null values keeps unset and default-valued attributes out of the file; each
            // one kept goes on its own line as name="value".
            if (dta.getValue() != null) {
                out.println(dta.toString());
            }
        }
        out.println("];");
    }

    /**
     * Gives -1 for the two ends and for any unknown attribute; the ends are set only by position.
     */
    public int indexOf(String attr) {
        // The first match wins, and names are compared case-sensitively, so URL and headURL are
        // told apart.
        for (int i=2; i<fields.size(); i++) {
            if (((DotAttribute)fields.get(i)).getAttr().equals(attr)) {
                return i;
            }
        }
        return -1;
    }
}
