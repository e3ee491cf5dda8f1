/*
 * Holds two objects, compared by a and then by b, so both must be Comparable for compareTo. For
 * example {1, 5} sorts before {2, 0}, and {1, 2} before {1, 3}. equals compares the parts one by
 * one, and toString prints null parts as "null".
 */
package net.sourceforge.welnenia;

public class Pair implements Comparable, Cloneable, java.io.Serializable {
    public final Object a;
    public final Object b;
    public Pair(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
    public int compareTo(Object o) {
        Pair obj = (Pair) o;
        int ca = ((Comparable) a).compareTo(obj.a);
        if (ca == 0)
            return ((Comparable) b).compareTo(obj.b);
        else
            return ca;
    }
    /**
     * Throws on a null a or b of this pair; the other pair's parts may be null.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Pair)
            return a.equals(((Pair) obj).a) && b.equals(((Pair) obj).b);
        else
            return false;
    }
    public String toString() {
        return "{ "+((a!=null)?a.toString():"null")+", "+((b!=null)?b.toString():"null")+" }";
    }
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
