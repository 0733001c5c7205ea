package com.solsario.datadirect.jdbc.base;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

/**
 * A failed batch: the first failure's message, state and code, with counts that can be set later.
 */
public class BaseBatchUpdateException extends BatchUpdateException
{
    private static String footprint = "$Revision:   1.0  $";

    private int[] counts;

    public BaseBatchUpdateException(SQLException first, int[] updateCounts)
    {
        super(first.getMessage(), first.getSQLState(), first.getErrorCode(), updateCounts, first);
        counts = updateCounts;
    }

    public void setUpdateCounts(int[] counts)
    {
        this.counts = counts;
    }

    public int[] getUpdateCounts()
    {
        return counts;
    }
}
