package net.sourceforge.welnenia;

import java.util.Stack;

/**
 * Base of the tokenizers: getToken first hands back the tokens given to unGet, last in first out,
 * and only then reads a new one with nextToken.
 */
public abstract class AbstractTokenizer implements Tokenizer {
    
    private Stack pushedBack = new Stack();
    
    public abstract Token nextToken();
    
    public Token getToken() {
        if (! pushedBack.isEmpty())
            return (Token) pushedBack.pop();
        return nextToken();
    }
    
    public void unGet(Token t) {
        pushedBack.push(t);
    }
}
