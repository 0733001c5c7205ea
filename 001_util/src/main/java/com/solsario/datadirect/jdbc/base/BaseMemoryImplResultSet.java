package com.solsario.datadirect.jdbc.base;

import java.sql.SQLException;
import java.util.List;

/**
 * A result set held in memory, one Object[] per row (values of the column order, null for SQL NULL):
 * the framework's own rows (table types, type info, sorted or empty catalog results).
 */
public class BaseMemoryImplResultSet extends BaseImplResultSet
{
    private static String footprint = "$Revision:   1.0  $";

    private List<Object[]> rows;
    private int current = -1;

    public BaseMemoryImplResultSet(List<Object[]> rows)
    {
        this.rows = rows;
    }

    public boolean positionCursor(int row) throws SQLException
    {
        if (current < rows.size())
            current++;
        return current < rows.size();
    }

    public BaseData getData(int column, int targetType) throws SQLException
    {
        return new BaseData(rows.get(current)[column - 1]);
    }

    public void close() throws SQLException
    {
    }
}
