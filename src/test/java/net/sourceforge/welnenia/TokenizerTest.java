/*
 * Checks the tokenizers by draining each one into a list of type:text strings up to and including
 * the EOF token, then comparing with an expected list. YStringTokenizer is stacked on a
 * LineTokenizer, so the inner tokenizer's line-end tokens pass through the outer one, and unGet is
 * checked as a stack in front of the stream.
 */
package net.sourceforge.welnenia;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class TokenizerTest {

    static BufferedReader reader(String s) {
        return new BufferedReader(new StringReader(s));
    }

    /** Each token as type:text up to and including EOF. */
    static List<String> tokens(Tokenizer t) {
        // Stops only once a token equal to DefaultToken.EOF is read, so EOF itself is always the
        // last entry.
        List<String> out = new ArrayList<>();
        Token k;
        do {
            k = t.getToken();
            out.add(k.getType() + ":" + k.getString());
        } while (!k.equals(DefaultToken.EOF));
        return out;
    }

    @Test
    public void whspTokenizerSplitsWordsAndWhitespaceRuns() {
        // A run of spaces and tabs collapses to one " " token, and a run holding newlines also
        // comes out as " " but with another type; trailing whitespace still yields a token before
        // EOF.
        assertEquals(List.of("-1:ab", "32: ", "-1:c", "10: ", "-1:d", "-6:"),
                tokens(new WHSPTokenizer(reader("ab \t c \n\n d"))));
        assertEquals(List.of("-1:x", "32: ", "-6:"), tokens(new WHSPTokenizer(reader("x  "))));
    }

    @Test
    public void lineTokenizerGivesLinesWithOptionalLineEnds() {
        // With line ends on, the empty second line gives an empty text token, and only EOF follows
        // the final newline.
        assertEquals(List.of("-1:a b", "-5:\n", "-1:", "-5:\n", "-6:"),
                tokens(new LineTokenizer(reader("a b\n\n"), true)));
        assertEquals(List.of("-1:a b", "-1:c", "-6:"), tokens(new LineTokenizer(reader("a b\nc"))));
    }

    @Test
    public void yStringTokenizerReturnsDelimitersAsChars() {
        Tokenizer t = new YStringTokenizer(new LineTokenizer(reader("a->b [x=1]\n\nc"), true), "-> [=]", true);
        // Each delimiter character becomes its own char token, so "->" gives two; the empty line
        // gives two newline tokens in a row and no empty word.
        assertEquals(List.of("-1:a", "-5:-", "-5:>", "-1:b", "-5: ", "-5:[", "-1:x", "-5:=", "-1:1",
                "-5:]", "-5:\n", "-5:\n", "-1:c", "-5:\n", "-6:"), tokens(t));
        Token gt = new DefaultToken(">", Token.isChar);
        assertEquals('>', gt.getChar());
        // Only a token built with Token.isChar reports its character; a plain word token or EOF
        // reports '\0', and the type also takes part in equality.
        assertEquals('\0', new DefaultToken(">").getChar());
        assertEquals('\0', DefaultToken.EOF.getChar());
        assertNotEquals(gt, new DefaultToken(">"));
    }

    @Test
    public void unGetHandsTokensBackLastInFirstOut() {
        Tokenizer t = new YStringTokenizer(new LineTokenizer(reader("a b")), " ", false);
        Token a = t.getToken();
        Token b = t.getToken();
        t.unGet(a);
        t.unGet(b);
        t.unGet(new DefaultToken("n"));
        // The last token handed back is read first: n, then b, then a, and then the stream resumes
        // at EOF.
        assertEquals(List.of("-1:n", "-1:b", "-1:a", "-6:"), tokens(t));
    }
}
