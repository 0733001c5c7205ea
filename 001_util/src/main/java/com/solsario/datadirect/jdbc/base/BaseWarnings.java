package com.solsario.datadirect.jdbc.base;

import java.sql.SQLWarning;

/**
 * The warning chain of a connection, statement or result set.
 */
public class BaseWarnings
{
    private static String footprint = "$Revision:   1.0  $";

    private BaseExceptions exceptions;
    private SQLWarning head;

    public BaseWarnings(BaseExceptions exceptions)
    {
        this.exceptions = exceptions;
    }

    public synchronized void add(SQLWarning warning)
    {
        if (head == null)
            head = warning;
        else
            head.setNextWarning(warning);
    }

    public void add(int code)
    {
        add(code, null, null, code);
    }

    public void add(int code, String[] args)
    {
        add(code, args, null, code);
    }

    public void add(int code, String[] args, String sqlState, int vendorCode)
    {
        add(exceptions.getWarning(code, args, sqlState, vendorCode));
    }

    public synchronized void clear()
    {
        head = null;
    }

    /** The first warning of the chain, or null. */
    public synchronized SQLWarning get()
    {
        return head;
    }
}
