package com.solsario.datadirect.jdbc.base;

/**
 * One token of SQL text, its value exactly as written. Types: 1 string literal (quotes included),
 * 2 word, 3 quoted identifier, 4 number, 5 operator or punctuation, 6 parameter marker,
 * 7 whitespace or comment, 8 end of input (value "").
 */
public class BaseSQLToken
{
    private static String footprint = "$Revision:   1.0  $";

    public int type;
    public String value;

    public BaseSQLToken(int type, String value)
    {
        this.type = type;
        this.value = value;
    }
}
