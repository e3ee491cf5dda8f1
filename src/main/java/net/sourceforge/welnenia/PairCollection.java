/*
 * Keeps every pair in insertion order in all, and indexes them in two TreeMaps: ta maps each a to
 * the sorted set of pairs with that a, and tb does the same for b. add updates all three together.
 * Lookups intersect the a-set with the b-set, so a pair is found only when a stored pair matches
 * on both parts. The getters return copies, so callers cannot change the index. Keys and pairs
 * must be mutually Comparable because of the tree types.
 */
package net.sourceforge.welnenia;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * PairCollection is a fully indexed collection of Pairs.<br>
 * Rules:<br>
 * <OL>
 * <Li>A Pair can exist only once in the collection.</LI>
 * <LI>A Pair { a, b } can exist with a or b but not both in any other Pair {a, b}</LI>
 * </OL>
 */
public class PairCollection implements java.io.Serializable {
    /**
     * All accepted pairs in the order they were added.
     */
    private ArrayList all = new ArrayList();
    /**
     * a -> TreeSet of pairs with that a.
     */
    private TreeMap ta = new TreeMap();
    /**
     * b -> TreeSet of pairs with that b.
     */
    private TreeMap tb = new TreeMap();    
    
    public List getAll() {
        return new ArrayList(all);
    }
    
    public Set getPairsForA(Object key) {
        Set s = (Set) ta.get(key);
        if (s != null)
            return new TreeSet(s);
        else
            return Collections.EMPTY_SET;
    }
    
    public Set getPairsForB(Object key) {
        Set s = (Set) tb.get(key);
        if (s != null)
            return new TreeSet(s);
        else
            return Collections.EMPTY_SET;
    }
    
    /**
     * Rejects a pair only when the pairs sharing its a and the pairs sharing its b overlap, which
     * means a stored pair compares equal on both parts. With {x, 1} stored, {x, 2} and {y, 1} are
     * accepted and {x, 1} is rejected. When either key is new, no duplicate is possible, so those
     * branches skip the check.
     */
    public boolean add(Pair p) {
        Set sa = (Set) ta.get(p.a);
        Set sb = (Set) tb.get(p.b);
        if (sa == null) {
            sa = new TreeSet();
            sa.add(p);
            ta.put(p.a, sa);
            if (sb == null) {
                sb = new TreeSet();
                sb.add(p);
                tb.put(p.b, sb);
            } else {
                sb.add(p);
            }
            all.add(p);
            return true;
        } else {
            if (sb == null) {
                sa.add(p);
                sb = new TreeSet();
                sb.add(p);
                tb.put(p.b, sb);
                all.add(p);
                return true;
            } else {
                // The intersection is built on a copy so that the indexed set sa is not trimmed.
                Set i = new TreeSet(sa);
                i.retainAll(sb);
                if (i.isEmpty()) {
                    sa.add(p);
                    sb.add(p);
                    all.add(p);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Same as add, but a rejected pair becomes an exception.
     */
    public static void add(PairCollection pc, Pair p) throws Exception {
        if (! pc.add(p))
            throw new Exception("Attempted to add a duplicate pair "+p+" to a PairCollection.");
    }
    
    public boolean contains(Pair p) {
        Set sa = getPairsForA(p.a);
        Set sb = null;
        if (sa.isEmpty())
            return false;
        else
            if ((sb = (Set) tb.get(p.b)) == null)
                return false;
        // sa is already a copy from getPairsForA, so retainAll leaves the index untouched.
        sa.retainAll(sb);
        return ! sa.isEmpty();
    }
    
    /**
     * Returns the stored pair equal to key, which may be a different object from key, or null when
     * none is stored. Both parts are fixed, so at most one pair remains and first() picks it.
     */
    public Pair get(Pair key) {
        Set sa = getPairsForA(key.a);
        Set sb = null;
        if (sa.isEmpty())
            return null;
        else if ((sb = (Set) tb.get(key.b)) == null)
            return null;
        sa.retainAll(sb);
        if (sa.isEmpty())
            return null;
        else 
            return (Pair) ((SortedSet) sa).first();
    }
    
    /**
     * Prints one line per a key and then one per b key, e.g. "{ x, * } = { { x, 1 }, { x, 2 } }".
     */
    public void print(PrintStream out) {
        for (Iterator a = ta.entrySet().iterator(); a.hasNext();) {
            String sep = "{ ";
            Map.Entry me = (Map.Entry) a.next();
            out.print("{ "+me.getKey()+", * } = ");
            for (Iterator e = ((Set) me.getValue()).iterator(); e.hasNext(); sep=", ")
                out.print(sep+e.next());
            out.println(" }");
        }
        for (Iterator b = tb.entrySet().iterator(); b.hasNext();) {
            String sep = "{ ";
            Map.Entry me = (Map.Entry) b.next();
            out.print("{ *, "+me.getKey()+" } = ");
            for (Iterator e = ((Set) me.getValue()).iterator(); e.hasNext(); sep=", ")
                out.print(sep+e.next());
            out.println(" }");
        }
    }
}
