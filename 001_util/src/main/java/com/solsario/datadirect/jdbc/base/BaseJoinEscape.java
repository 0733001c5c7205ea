package com.solsario.datadirect.jdbc.base;

import java.util.Vector;

/**
 * {oj A [corr] LEFT|RIGHT|FULL [OUTER] JOIN B [corr] ON cond ...}: the table references in textual
 * order, walked with moveToNextTableReference.
 */
public class BaseJoinEscape extends BaseEscape
{
    private static String footprint = "$Revision:   1.0  $";

    // Object[] {table name, correlation name or null, Integer join operator, ON condition}
    Vector refs = new Vector();
    private int current = -1;

    BaseJoinEscape()
    {
        escapeType = 5;
    }

    public boolean moveToNextTableReference()
    {
        return ++current < refs.size();
    }

    /** The BaseEscapeParseInfoTreeNode operator joining this table to the ones before; 0 for the first. */
    public int getCurrentJoinOperator()
    {
        return ((Integer) ref()[2]).intValue();
    }

    public String getCurrentTableName()
    {
        return (String) ref()[0];
    }

    public String getCurrentCorrelationName()
    {
        return (String) ref()[1];
    }

    private Object[] ref()
    {
        return (Object[]) refs.elementAt(current);
    }
}
