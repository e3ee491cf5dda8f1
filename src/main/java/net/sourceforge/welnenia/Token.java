/*
 * Token read by a tokenizer, with a type code and typed getters for string, char, integer, number
 * and boolean values. The named kinds are the non-positive constants below, but WHSPTokenizer also
 * uses the codes 32 and '\n' as types, so positive types occur too.
 */
package net.sourceforge.welnenia;

public interface Token {
    
    public static final int isBlank = 0;
    public static final int isString = -1;
    public static final int isInteger = -2;
    public static final int isNumber = -3;
    public static final int isBoolean = -4;
    public static final int isChar = -5;
    public static final int isEOF = -6;
    public static final int isBOF = -7;
    
    public static final String nNfF = "nNfF";
    
    public boolean equals(Object obj);
    
    public String toString();
    
    public int getType();
    
    public String dumpAsString();
    
    public String getString();
    
    public char getChar();
    
    public int getCharValue();
    
    public long getInteger();
    
    public double getNumber();
    
    public boolean getBoolean();
}
