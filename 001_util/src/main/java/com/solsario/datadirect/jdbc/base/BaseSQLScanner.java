package com.solsario.datadirect.jdbc.base;

/**
 * Splits SQL text into BaseSQLTokens. After the end of the text every call returns a type 8 token.
 */
public abstract class BaseSQLScanner
{
    private static String footprint = "$Revision:   1.0  $";

    protected String sql;
    protected int pos;
    protected char literalQuote;
    protected char identifierQuote;
    // set when a literal, quoted identifier or comment runs to the end of the text unclosed
    boolean unterminated;

    public void setup(String sql, char literalQuote, char identifierQuote)
    {
        this.sql = sql;
        this.literalQuote = literalQuote;
        this.identifierQuote = identifierQuote;
        pos = 0;
        unterminated = false;
    }

    public abstract BaseSQLToken getNextToken();
}
