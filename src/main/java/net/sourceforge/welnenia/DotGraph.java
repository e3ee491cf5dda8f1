/*
 * Graph or subgraph element whose attribute list holds the graph type at index 0, the name at
 * index 1 and the graph attributes after them. readDotFile sets the first two positions directly,
 * while indexOf and writeAttributes start at index 2, so type and name are never matched by name
 * or printed as attributes.
 */
package net.sourceforge.welnenia;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class DotGraph extends DotElement {
    DotGraph(List fields) { super(fields); }
    /**
     * Fields 0 and 1 must be StringDotAttribute, as createGraphList makes them.
     */
    public String getGraphType() { return ((StringDotAttribute)fields.get(0)).getValue(); }
    public String getName() { return ((StringDotAttribute)fields.get(1)).getValue(); }

    // The order of attributes needs to stay like this.
    public static List createGraphList(boolean asTop) {
        List fields = new ArrayList();
        fields.add(new StringDotAttribute("graph",asTop?"digraph":null));
        fields.add(new StringDotAttribute("graphName",asTop?"unnamed":null));
        fields.add(new StringDotAttribute("bgcolor",null));
        fields.add(new StringDotAttribute("center",null));
        fields.add(new StringDotAttribute("color",null));
        fields.add(new StringDotAttribute("comment",null));
        fields.add(new StringDotAttribute("compound",null));
        fields.add(new StringDotAttribute("concentrate",null));
        fields.add(new StringDotAttribute("fillcolor",null));
        fields.add(new StringDotAttribute("fontcolor",null));
        fields.add(new StringDotAttribute("fontname",null));
        fields.add(new StringDotAttribute("fontpath",null));
        fields.add(new StringDotAttribute("fontsize",null));
        fields.add(new StringDotAttribute("label",null));
        fields.add(new StringDotAttribute("labeljust",null));
        fields.add(new StringDotAttribute("labelloc",null));
        fields.add(new StringDotAttribute("layers",null));
        fields.add(new StringDotAttribute("margin",null));
        fields.add(new StringDotAttribute("mclimit",null));
        fields.add(new StringDotAttribute("nodesep",null));
        fields.add(new StringDotAttribute("nslimit",null));
        fields.add(new StringDotAttribute("ordering",null));
        fields.add(new StringDotAttribute("orientation",null));
        fields.add(new StringDotAttribute("page",null));
        fields.add(new StringDotAttribute("pagedir",null));
        fields.add(new StringDotAttribute("quantum",null));
        fields.add(new StringDotAttribute("rank",null));
        fields.add(new StringDotAttribute("rankdir",null));
        fields.add(new StringDotAttribute("ranksep",null));
        fields.add(new StringDotAttribute("ratio",null));
        fields.add(new StringDotAttribute("remincross",null));
        fields.add(new StringDotAttribute("rotate",null));
        fields.add(new StringDotAttribute("samplepoints",null));
        fields.add(new StringDotAttribute("searchsize",null));
        fields.add(new StringDotAttribute("size",null));
        fields.add(new StringDotAttribute("style",null));
        fields.add(new StringDotAttribute("URL",null));
        return fields;
    }
    public String toString() {
        return "Graph:"+getGraphType()+" "+getName();
    }

    /**
     * Writes one line per attribute from index 2 whose value is set, in DotAttribute.toString
     * form; unset ones are skipped.
     */
    public void writeAttributes(PrintWriter out) {
        // Note: Since we allow our control structure to be flattened, there is the risk
        // that two identical attributes show up in one node. We ignore that for a second.
        for (int i=2; i<fields.size(); i++) {
            DotAttribute dta = (DotAttribute)fields.get(i);
            if (dta.getValue() != null) {
                out.println(dta.toString());
            }
        }
    }

    /**
     * Exact, case-sensitive match from index 2, else -1. Example: "label" gives 13, while "graph"
     * and "graphName" give -1.
     */
    public int indexOf(String attr) {
        for (int i=2; i<fields.size(); i++) {
            if (((DotAttribute)fields.get(i)).getAttr().equals(attr)) {
                return i;
            }
        }
        return -1;
    }

}
