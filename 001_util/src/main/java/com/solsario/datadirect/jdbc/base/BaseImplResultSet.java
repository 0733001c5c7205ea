package com.solsario.datadirect.jdbc.base;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Driver side of a cursor over one result. implStatement and warnings are set by the framework
 * before any call.
 */
public abstract class BaseImplResultSet
{
    private static String footprint = "$Revision:   1.0  $";

    protected BaseImplStatement implStatement;
    protected BaseWarnings warnings;

    /** Moves to the next row (row = 1-based number of the row asked for); false when none is left. */
    public abstract boolean positionCursor(int row) throws SQLException;

    /** The value of a 1-based column, preferably as targetType; null or type 1019 is SQL NULL. */
    public abstract BaseData getData(int column, int targetType) throws SQLException;

    public abstract void close() throws SQLException;

    /** 1 = columns must be read in ascending order, each once; 2 = any order. */
    public int getColumnAccess()
    {
        return 2;
    }

    public int getScrollType()
    {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    public void setFetchSize(int rows)
    {
    }
}
