package com.solsario.datadirect.jdbc.base;

import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilLocalMessages;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.MissingResourceException;

/**
 * Builds the SQLExceptions of a connection from message codes. Every method returns the exception;
 * callers throw it. Codes 6001 to 11001 are the framework's (BaseLocalMessages), the others the
 * driver's table given to the constructor; each table is the fallback of the other.
 */
public class BaseExceptions
{
    private static String footprint = "$Revision:   1.0  $";

    private static final BaseLocalMessages baseMessages = new BaseLocalMessages();
    private UtilLocalMessages driverMessages;

    public BaseExceptions(UtilLocalMessages driverMessages)
    {
        this.driverMessages = driverMessages;
    }

    /** The text of code with {n} replaced by args[n] (plain replacement, apostrophes kept). */
    public String getMessage(int code, String[] args)
    {
        boolean framework = code >= 6001 && code <= 11001;
        String text = lookup(framework ? baseMessages : driverMessages, code, args);
        if (text == null)
            text = lookup(framework ? driverMessages : baseMessages, code, args);
        if (text == null)
            return "[code " + code + "]";
        for (int i = 0; args != null && i < args.length; i++)
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        return text;
    }

    private static String lookup(UtilLocalMessages messages, int code, String[] args)
    {
        try {
            return messages == null ? null : messages.getString(code, args);
        }
        catch (MissingResourceException e) {
            return null;
        }
    }

    private String defaultState(int code)
    {
        return code >= 6001 && code <= 11001 ? BaseLocalMessages.getSQLState(code) : "HY000";
    }

    public SQLException getException(int code)
    {
        return getException(code, null, null, code);
    }

    /** s is a SQLState when it is five characters of 0-9 and A-Z, otherwise the argument {0}. */
    public SQLException getException(int code, String s)
    {
        if (s != null && s.matches("[0-9A-Z]{5}"))
            return getException(code, null, s, code);
        return getException(code, new String[] {s}, null, code);
    }

    public SQLException getException(int code, String[] args)
    {
        return getException(code, args, null, code);
    }

    public SQLException getException(int code, String[] args, String sqlState)
    {
        return getException(code, args, sqlState, code);
    }

    public SQLException getException(int code, String[] args, String sqlState, int vendorCode)
    {
        return new SQLException(getMessage(code, args), sqlState != null ? sqlState : defaultState(code), vendorCode);
    }

    public SQLWarning getWarning(int code, String[] args, String sqlState, int vendorCode)
    {
        return new SQLWarning(getMessage(code, args), sqlState != null ? sqlState : "01000", vendorCode);
    }

    public SQLException getException(Exception e)
    {
        return getException(e, null);
    }

    /**
     * A SQLException comes back as it is, or restated with sqlState when it has none; any other
     * exception is wrapped (I/O failures get 08S01) with itself as the cause.
     */
    public SQLException getException(Exception e, String sqlState)
    {
        SQLException result;
        if (e instanceof SQLException) {
            SQLException se = (SQLException) e;
            if (sqlState == null || se.getSQLState() != null)
                return se;
            result = new SQLException(se.getMessage(), sqlState, se.getErrorCode());
        }
        else if (e instanceof UtilException) {
            int reason = ((UtilException) e).getReason();
            boolean io = reason == UtilException.END_OF_DATA || reason == UtilException.IO_ERROR;
            result = new SQLException(e.getMessage(), sqlState != null ? sqlState : io ? "08S01" : "HY000");
        }
        else if (e instanceof IOException)
            result = new SQLException(e.getMessage(), sqlState != null ? sqlState : "08S01");
        else
            result = new SQLException(e.toString(), sqlState != null ? sqlState : "HY000");
        result.initCause(e);
        return result;
    }

    public SQLException getException(SQLException prior, int code)
    {
        return getException(prior, code, null, null, code);
    }

    public SQLException getException(SQLException prior, int code, String sqlState)
    {
        return getException(prior, code, null, sqlState, code);
    }

    /**
     * Builds the exception of code (its {0} is prior's message when no args are given) and chains it
     * at the end of prior; returns prior, or the new one when prior is null.
     */
    public SQLException getException(SQLException prior, int code, String[] args, String sqlState, int vendorCode)
    {
        if (args == null && prior != null)
            args = new String[] {prior.getMessage()};
        SQLException next = getException(code, args, sqlState, vendorCode);
        if (prior == null)
            return next;
        prior.setNextException(next);
        return prior;
    }
}
