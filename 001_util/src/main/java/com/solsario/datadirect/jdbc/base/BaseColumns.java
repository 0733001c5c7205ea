package com.solsario.datadirect.jdbc.base;

import java.util.ArrayList;

/**
 * The columns of a result, numbered from 1.
 */
public class BaseColumns
{
    private static String footprint = "$Revision:   1.0  $";

    private ArrayList<BaseColumn> columns = new ArrayList<BaseColumn>();

    public void add(BaseColumn column)
    {
        columns.add(column);
    }

    /** The column at the 1-based index, null out of range. */
    public BaseColumn get(int index)
    {
        return index < 1 || index > columns.size() ? null : columns.get(index - 1);
    }

    /** mode 0 = all columns, 1 = those not hidden. */
    public int count(int mode)
    {
        if (mode != 1)
            return columns.size();
        int n = 0;
        for (BaseColumn column : columns)
            if (!column.isHidden)
                n++;
        return n;
    }

    public void reset()
    {
        columns.clear();
    }
}
