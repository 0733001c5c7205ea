package com.solsario.datadirect.jdbc.base;

import com.solsario.datadirect.util.UtilDebug;

import java.sql.SQLException;

/**
 * Driver side of a connection: the protocol session. BaseConnection sets the public fields before
 * open() and calls the abstract methods; each driver implements them.
 */
public abstract class BaseImplConnection
{
    private static String footprint = "$Revision:   1.0  $";

    public BaseConnectionProperties connectProps;
    public BaseExceptions exceptions;
    /** The connection's warnings (the same object as BaseConnection's). */
    public BaseWarnings warnings;
    /** Never null: BaseConnection sets one that discards its output. */
    public UtilDebug debug = new UtilDebug();
    /** The string literal delimiter; drivers may change it. */
    public char quotingChar = '\'';

    public abstract void open() throws SQLException;
    public abstract void close() throws SQLException;
    protected abstract void commitTransaction() throws SQLException;
    protected abstract void rollbackTransaction() throws SQLException;
    protected abstract BaseImplStatement createImplStatement(int resultSetType, int resultSetConcurrency) throws SQLException;
    protected abstract String getCatalog() throws SQLException;
    protected abstract int getTransactionIsolation() throws SQLException;
    protected abstract void setTransactionIsolation(int level) throws SQLException;
    protected abstract void startManualTransactionMode() throws SQLException;
    protected abstract void stopManualTransactionMode() throws SQLException;

    protected void setCatalog(String catalog) throws SQLException
    {
    }

    /** 1 = "insert ... default values" style; reserved for updatable result sets. */
    public int getEmptyRowInsertSyntax()
    {
        return 1;
    }

    /** Pads value with blanks to totalLen (never truncates); a null value is an error. */
    public String fixPropertyWidth(String propName, String value, int totalLen, int propType) throws SQLException
    {
        if (value == null)
            throw exceptions.getException(6017, new String[] {propName}, "08001");
        StringBuilder padded = new StringBuilder(value);
        while (padded.length() < totalLen)
            padded.append(' ');
        return padded.toString();
    }

    /** Releases the connection taken by BaseImplDatabaseMetaData.getImplConnection; closes nothing. */
    public void removeReference() throws SQLException
    {
    }
}
