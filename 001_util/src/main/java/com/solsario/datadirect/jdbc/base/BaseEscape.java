package com.solsario.datadirect.jdbc.base;

/**
 * A JDBC escape found by BaseSQL. Escape types: 1 {t}, 2 {d}, 3 {ts}, 4 {fn}, 5 {oj}, 6 {call},
 * 7 {? = call}, 8 {escape}.
 */
public abstract class BaseEscape
{
    private static String footprint = "$Revision:   1.0  $";

    int escapeType;

    public int getEscapeType()
    {
        return escapeType;
    }
}
