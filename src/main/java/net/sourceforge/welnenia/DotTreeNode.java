/*
 * Wraps a DotElement in a Swing tree node and walks the subtree below it to collect node and edge
 * tree nodes, to rename a node wherever it is referenced, and to build a node's description. Each
 * recursive method handles its own element first and then visits its children in order, so results
 * follow a depth-first, pre-order walk. Renaming writes the new name into field 0 of a matching
 * node, and into field 0 or 1 of an edge whose from or to endpoint matches.
 */
package net.sourceforge.welnenia;

import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class DotTreeNode extends DefaultMutableTreeNode {
    
    /**
     * The graph element this tree node shows; toString and every search read it.
     */
    DotElement elm;
    
    public DotTreeNode(DotElement elm) {
        this.elm = elm;
    }
    
    /** Gather global lists of nodes and edges with references to their nodes */
    public void getGlobalLists(List nodes, List edges) {
        // Pre-order: this node is added before its children, so both lists follow tree order.
        // Elements that are neither nodes nor edges add nothing, but their children are still
        // visited.
        if (elm instanceof DotNode)
            nodes.add(this);
        else if (elm instanceof DotEdge)
            edges.add(this);
        
        for (Enumeration e=children(); e.hasMoreElements();)
            ((DotTreeNode) e.nextElement()).getGlobalLists(nodes, edges);
    }
    
    /**
     * Falls back to the bare name when no node in this subtree has that name, so an unknown "n9"
     * is shown as "n9".
     */
    public String getNodeDesc(String nodeName) {
        String s = findNodeDesc(nodeName);
        if (s != null)
            return s;
        else
            return nodeName;
    }
    
    public void renameNode(String oldName, String newName) {
        if (elm instanceof DotNode) {
            if (elm.getName().equals(oldName))
                ((DotAttribute) elm.fields.get(0)).setValue(newName);
        } else if (elm instanceof DotEdge) {
            // The two endpoints are checked separately, so a self-loop from "a" to "a" gets both
            // fields renamed.
            if (elm.getFromNode().equals(oldName))
                ((DotAttribute) elm.fields.get(0)).setValue(newName);
            if (elm.getToNode().equals(oldName))
                ((DotAttribute) elm.fields.get(1)).setValue(newName);
        }
        for (Enumeration e=children(); e.hasMoreElements();)
            ((DotTreeNode) e.nextElement()).renameNode(oldName, newName);
    }
    
    public String toString() {
        return elm.toString();
    }
    
    /**
     * Returns the first match in pre-order, or null when no node in the subtree has that name. For
     * node n1 with label "Start" it gives "n1: (Start)"; a null label gives just "n1".
     */
    private String findNodeDesc(String nodeName) {
        if (elm instanceof DotNode) {
            if (elm.getName().equals(nodeName)) {
                DotAttribute da = elm.getByName("label");
                if (da != null && da.getValue() != null)
                    return nodeName + ": (" + da.getValue() + ")";
                else
                    return nodeName;
            }
        }
        for (Enumeration e=children(); e.hasMoreElements();) {
            String s = ((DotTreeNode) e.nextElement()).findNodeDesc(nodeName);
            if (s != null)
                return s;
        }
        
        return null;
    }
}
