/*
 * Returns each line from the reader as one token. With line ends on, a "\n" char token is also
 * handed to unGet for each line read. End of input and any read exception both give EOF.
 */
package net.sourceforge.welnenia;

import java.io.BufferedReader;

public class LineTokenizer extends AbstractTokenizer {
    
    private BufferedReader in = null;
    private boolean lineEnds = false;
    
    public LineTokenizer(BufferedReader in) {
        this.in = in;
    }

    public LineTokenizer(BufferedReader in, boolean withLineEnds) {
        this.lineEnds = withLineEnds;
        this.in = in;
    }

    public Token nextToken() {
        try {
            String s = in.readLine();
            if (s != null) {
                if (lineEnds)
                    unGet(new DefaultToken("\n", Token.isChar));
                return new DefaultToken(s);
            }
        } catch (Exception ex) {
        }
        return DefaultToken.EOF;
    }
}
