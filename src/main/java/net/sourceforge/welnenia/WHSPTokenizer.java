/*
 * Splits a character stream into word tokens and whitespace tokens. Each run of characters that
 * are neither control nor space characters becomes one word. Each run of whitespace collapses into
 * a single " " token whose type is EOLN if the run held a newline, and WHSP otherwise. For example
 * "ab \n c" gives "ab", " " (EOLN) and "c". Exceptions are printed and end the input as EOF.
 */
package net.sourceforge.welnenia;

import java.io.BufferedReader;

public class WHSPTokenizer extends AbstractTokenizer {
    
    public static final int WHSP = 32;
    public static final int EOLN = '\n';
    private BufferedReader in = null;
    
    public WHSPTokenizer(BufferedReader in) {
        this.in = in;
    }
    
    public Token nextToken() {
        try {
            String w = "";
            int c = in.read();
            if (c == -1)
                return DefaultToken.EOF;
            char ch = (char) c;
            while (! (Character.isISOControl(ch) || Character.isSpaceChar(ch))) {
                w += ch;
                // Marks before each read so that reset can return to the character that ended the
                // word; the limit of 100 covers the single character read after the mark.
                in.mark(100);
                c = in.read();
                if (c == -1)
                    return new DefaultToken(w);
                ch = (char) c;
            }
            if (w.length() > 0) {
                // We stopped at whsp so reset
                in.reset();
                return new DefaultToken(w);
            }
            
            int type = WHSP;
            // Any control character, including '\r' and '\t', counts as whitespace here.
            while (Character.isISOControl(ch) || Character.isSpaceChar(ch)) {
                if (ch == '\n')
                    type = EOLN;
                in.mark(100);
                c = in.read();
                if (c == -1)
                    break;
                ch = (char) c;
            }
            // We stopped at nwhsp so reset
            in.reset();
            // E.g. "  \t" gives WHSP and " \n " gives EOLN.
            return new DefaultToken(" ", type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return DefaultToken.EOF;
    }
}
