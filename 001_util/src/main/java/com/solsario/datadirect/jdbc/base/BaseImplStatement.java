package com.solsario.datadirect.jdbc.base;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Driver side of one executable statement. The public statement sets sql, parameterSets and the
 * limits, calls prepare() once (prepared and callable statements) and execute() per execution, then
 * walks the results: getNextResultType() 1 = none left, 2 = a result set, 3 = an update count.
 */
public abstract class BaseImplStatement
{
    private static String footprint = "$Revision:   1.0  $";

    protected BaseImplConnection implConnection;
    protected BaseWarnings warnings;
    protected BaseSQL sql;
    /** null without parameters, else a Vector holding exactly one BaseParameters. */
    protected Vector<BaseParameters> parameterSets;
    /** 0, or the id of the catalog result set this statement produces. */
    public int databaseMetaDataResultSet;
    protected int fetchSize;
    protected int maxRows;
    protected int maxFieldSize;

    public void setup(BaseImplConnection implConnection, BaseWarnings warnings)
    {
        this.implConnection = implConnection;
        this.warnings = warnings;
        sql = null;
        parameterSets = null;
        databaseMetaDataResultSet = fetchSize = maxRows = maxFieldSize = 0;
    }

    protected void addWarning(int code, String sqlState, int vendorCode)
    {
        if (warnings != null)
            warnings.add(code, null, sqlState, vendorCode);
    }

    public abstract void prepare() throws SQLException;
    public abstract void execute() throws SQLException;
    public abstract int getNextResultType() throws SQLException;
    public abstract BaseImplResultSet getNextResultSet() throws SQLException;
    public abstract int getNextRowsAffectedCount() throws SQLException;
    public abstract BaseColumns describeColumns(BaseColumns columns) throws SQLException;
    public abstract void close() throws SQLException;

    public void cancel() throws SQLException
    {
    }

    public String getRowIdColumnName()
    {
        return null;
    }

    public boolean supportsDefaultKeyword()
    {
        return true;
    }

    public boolean supportsBatchStatements()
    {
        return false;
    }

    public int[] getBatchRowsAffectedCount() throws SQLException
    {
        return null;
    }
}
