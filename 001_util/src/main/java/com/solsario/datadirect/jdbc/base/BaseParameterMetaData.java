/*
 * Answers parameter questions from the BaseParameters object it is given, reading a parameter's IN
 * value (kind 1) first and its OUT registration (kind 2) when no IN value is set. Every per-index
 * method checks the index through param, so an index outside 1..count fails with error 6007 even
 * when the answer would not depend on it. Answers reflect the slots as they are when each method
 * is called, because only the reference to the set is kept; BasePreparedStatement.clearParameters
 * installs a new set, so a metadata object fetched earlier keeps reading the old one.
 */
package com.solsario.datadirect.jdbc.base;

import java.sql.JDBCType;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;

/**
 * The parameters of a prepared statement as far as they are set or registered.
 */
public class BaseParameterMetaData implements ParameterMetaData
{
    private static String footprint = "$Revision:   1.0  $";

    private BaseParameters params;
    private BaseExceptions exceptions;

    public BaseParameterMetaData(BaseParameters params, BaseExceptions exceptions)
    {
        this.params = params;
        this.exceptions = exceptions;
    }

    // the IN value of i, else its OUT registration; null when neither is there
    private BaseParameter param(int i) throws SQLException
    {
        // The bound is the size of the set itself, which BasePreparedStatement builds from its
        // paramCount, so both classes reject the same indexes.
        if (i < 1 || i > params.count())
            throw exceptions.getException(6007, new String[] {Integer.toString(i)});
        BaseParameter p = params.get(i, 1);
        // An IN value wins over an OUT registration, so for an INOUT parameter the type, precision
        // and scale come from the value the application set.
        return p != null ? p : params.get(i, 2);
    }

    public int getParameterCount() throws SQLException { return params.count(); }
    /**
     * The lookup only validates the index; nullability is never known here.
     */
    public int isNullable(int i) throws SQLException { param(i); return parameterNullableUnknown; }
    public int getPrecision(int i) throws SQLException { BaseParameter p = param(i); return p == null ? 0 : p.precision; }
    /**
     * A scale of -1 means none was given and is reported as 0, as is a parameter with no slot set.
     */
    public int getScale(int i) throws SQLException { BaseParameter p = param(i); return p == null ? 0 : Math.max(p.scale, 0); }
    /**
     * With nothing set, the name is taken for 1017, the same code BaseResultSet.getObject asks
     * for.
     */
    public String getParameterClassName(int i) throws SQLException { BaseParameter p = param(i); return BaseResultSetMetaData.className(p == null ? 1017 : p.type); }

    public int getParameterType(int i) throws SQLException
    {
        BaseParameter p = param(i);
        // Integer.MAX_VALUE is what setObject(i, x) stores when the application gave no SQL type;
        // it is reported as OTHER, like a parameter with nothing set.
        return p == null || p.sqlType == Integer.MAX_VALUE ? Types.OTHER : p.sqlType;
    }

    public String getParameterTypeName(int i) throws SQLException
    {
        try
        {
            // JDBCType.valueOf throws IllegalArgumentException for a code it does not know, such
            // as a vendor-specific type, and that case is reported as OTHER.
            return JDBCType.valueOf(getParameterType(i)).getName();
        }
        catch (IllegalArgumentException e)
        {
            return JDBCType.OTHER.getName();
        }
    }

    public boolean isSigned(int i) throws SQLException
    {
        // Decided on the reported type alone, so an unset parameter, reported as OTHER, counts as
        // unsigned.
        switch (getParameterType(i))
        {
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL:
        case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
            return true;
        default:
            return false;
        }
    }

    public int getParameterMode(int i) throws SQLException
    {
        param(i);
        // No OUT registration means IN, including when nothing is set at all; an OUT registration
        // alone means OUT, and both slots set means INOUT.
        if (params.get(i, 2) == null)
            return parameterModeIn;
        return params.get(i, 1) == null ? parameterModeOut : parameterModeInOut;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Only this object itself can be unwrapped; any other interface fails with the interface
        // name as the message.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLFeatureNotSupportedException(iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }
}
