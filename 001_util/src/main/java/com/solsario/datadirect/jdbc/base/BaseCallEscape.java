package com.solsario.datadirect.jdbc.base;

/**
 * {call name(args)} or {? = call name(args)}. The return-value marker is not among the arguments;
 * the translator writes its own.
 */
public class BaseCallEscape extends BaseEscape
{
    private static String footprint = "$Revision:   1.0  $";

    String procedureName;
    String allParameters;

    /** The name as written, quotes and dotted parts kept. */
    public String getProcedureName()
    {
        return procedureName;
    }

    /** The text between the parentheses, trimmed; "" without parentheses. */
    public String getAllParameters()
    {
        return allParameters;
    }
}
