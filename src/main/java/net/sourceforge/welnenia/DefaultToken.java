package net.sourceforge.welnenia;

/**
 * A token's text and its type code from Token. The typed getters read the text.
 */
public class DefaultToken implements Token {
    
    public static final DefaultToken EOF = new DefaultToken("", isEOF);
    
    private final String text;
    private final int type;
    
    public DefaultToken(String text) {
        this(text, isString);
    }
    
    public DefaultToken(String text, int type) {
        this.text = text;
        this.type = type;
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof Token)
            return type == ((Token) obj).getType() && text.equals(((Token) obj).getString());
        else
            return false;
    }
    
    public int hashCode() {
        return 31*type + text.hashCode();
    }
    
    public String toString() {
        return text;
    }
    
    public int getType() {
        return type;
    }
    
    public String dumpAsString() {
        return "["+type+"] '"+text+"'";
    }
    
    public String getString() {
        return text;
    }
    
    /**
     * Only an isChar token has a character; every other token gives '\0'.
     */
    public char getChar() {
        if (type == isChar && text.length() > 0)
            return text.charAt(0);
        else
            return '\0';
    }
    
    /**
     * The first character of the text, or -1 for an empty text.
     */
    public int getCharValue() {
        if (text.length() > 0)
            return text.charAt(0);
        else
            return -1;
    }
    
    public long getInteger() {
        return Long.parseLong(text.trim());
    }
    
    public double getNumber() {
        return Double.parseDouble(text.trim());
    }
    
    /**
     * False when the text starts with one of Token.nNfF (no, false), true otherwise.
     */
    public boolean getBoolean() {
        return text.length() == 0 || nNfF.indexOf(text.charAt(0)) == -1;
    }
}
