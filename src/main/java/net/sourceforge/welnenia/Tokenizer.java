/*
 * Minimal token source: getToken reads a token, and unGet hands one back.
 */
package net.sourceforge.welnenia;

public interface Tokenizer {
    
    public Token getToken();
    
    public void unGet(Token t);
}
