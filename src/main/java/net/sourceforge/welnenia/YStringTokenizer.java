package net.sourceforge.welnenia;

import java.util.StringTokenizer;

/**
 * A BAD class. It cuts up tokens into smaller tokens TOO EASILY. The keyword
 * <code>int A = -324.23 ;</code> would be cut up into all sorts of
 * values. Perhaps a minus sign may be allowed to mean "join tokens" but
 * for the rest, we're no match for a fully fledged scanner with
 * FSM. Don't use either lightly.
 *
 */
public class YStringTokenizer extends AbstractTokenizer
{
    String delim;
    java.util.StringTokenizer stk = null;
    Tokenizer tkn;
    boolean retDel;

    public YStringTokenizer(Tokenizer tokenizer,
	    String delimiters,
	    boolean returnDelimiters)
    {
	tkn = tokenizer;
	delim = delimiters;
	retDel = returnDelimiters;
    }

    public Token nextToken()
    {
	// Loops until it has a token: an exhausted or empty split moves on to the next underlying
	// token.
	while (true)
	{
	    if (stk == null)
	    {
		Token t = tkn.getToken();
		// Only tokens of type isString are split further; others pass through unchanged.
		if (t.getType() != Token.isString)
		{
		    return t;
		}
		stk = new java.util.StringTokenizer(t.getString(), delim, retDel);
	    }

	    if (stk.hasMoreTokens())
	    {
		String stok = stk.nextToken();
		// With delimiters returned, each delimiter arrives as a one-character token and is marked
		// with type isChar.
		if (retDel && delim.indexOf(stok.charAt(0)) != -1)
		{
		    return new DefaultToken(stok, Token.isChar);
		}
		else
		{
		    return new DefaultToken(stok);
		}
	    }
	    else
	    {
		stk = null;
	    }
	}
    }
}
