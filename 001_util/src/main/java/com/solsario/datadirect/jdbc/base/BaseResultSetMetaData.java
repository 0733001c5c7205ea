/*
 * Exposes the column descriptions of a BaseColumns through the JDBC ResultSetMetaData interface,
 * reading each answer straight off the matching BaseColumn. Every per-column getter goes through
 * column(), which checks the 1-based index against the count fixed at construction. className
 * turns a BaseData type code into the Java class name that getObject returns.
 */
package com.solsario.datadirect.jdbc.base;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * The public description of result columns, read off a BaseColumns.
 */
public class BaseResultSetMetaData implements ResultSetMetaData
{
    private static String footprint = "$Revision:   1.0  $";

    private BaseColumns columns;
    private BaseExceptions exceptions;
    private int count;

    public BaseResultSetMetaData(BaseColumns columns, BaseExceptions exceptions)
    {
        this.columns = columns;
        this.exceptions = exceptions;
        // The count is read once here; with no columns it is 0, so column() rejects every index.
        count = columns == null ? 0 : columns.count(0);
    }

    private BaseColumn column(int i) throws SQLException
    {
        // Indexes are 1-based as in JDBC: with 3 columns, both 0 and 4 throw message 6006, with
        // the index as its argument.
        if (i < 1 || i > count)
            throw exceptions.getException(6006, new String[] {Integer.toString(i)});
        return columns.get(i);
    }

    /** The Java class that getObject returns for a value of BaseData code type. */
    static String className(int type)
    {
        // TINYINT and SMALLINT values are Integers, as JDBC maps them
        if (type == 1001 || type == 1003)
            return "java.lang.Integer";
        // Codes 1001 to 1013 index BaseData.CLASSES from 0, so 1005 reads CLASSES[4]; 1001 and
        // 1003 never get here because they return above.
        if (type >= 1001 && type <= 1013)
            return BaseData.CLASSES[type - 1001].getName();
        switch (type)
        {
        case 1014: return "[B";
        case 1015: case 1016: case 1018: return "java.lang.String";
        case 1020: return "java.sql.Blob";
        case 1021: return "java.sql.Clob";
        // Any code not listed, such as 1017 or 1019, reports Object.
        default: return "java.lang.Object";
        }
    }

    public int getColumnCount() throws SQLException { return count; }
    public boolean isAutoIncrement(int i) throws SQLException { return column(i).isAutoIncrement; }
    public boolean isCaseSensitive(int i) throws SQLException { return column(i).isCaseSensitive; }
    public boolean isSearchable(int i) throws SQLException { return column(i).isSearchable; }
    public boolean isCurrency(int i) throws SQLException { return column(i).isCurrency; }
    public int isNullable(int i) throws SQLException { return column(i).isNullable; }
    public boolean isSigned(int i) throws SQLException { return column(i).isSigned; }
    public int getColumnDisplaySize(int i) throws SQLException { return column(i).displaySize; }
    public String getColumnName(int i) throws SQLException { return column(i).name; }
    public String getSchemaName(int i) throws SQLException { return text(column(i).schemaName); }
    public int getPrecision(int i) throws SQLException { return column(i).precision; }
    public int getScale(int i) throws SQLException { return column(i).scale; }
    public String getTableName(int i) throws SQLException { return text(column(i).tableName); }
    public String getCatalogName(int i) throws SQLException { return text(column(i).catalogName); }
    public int getColumnType(int i) throws SQLException { return column(i).type; }
    public String getColumnTypeName(int i) throws SQLException { return column(i).typeName; }
    public boolean isReadOnly(int i) throws SQLException { return column(i).isReadOnly; }
    public boolean isWritable(int i) throws SQLException { return column(i).isWritable; }
    public boolean isDefinitelyWritable(int i) throws SQLException { return column(i).isDefinitelyWritable; }
    /**
     * The class name comes from the BaseData code, not from the JDBC type that getColumnType
     * returns.
     */
    public String getColumnClassName(int i) throws SQLException { return className(column(i).baseDataType); }

    public String getColumnLabel(int i) throws SQLException
    {
        BaseColumn c = column(i);
        // A null or empty label falls back to the column name.
        return c.label == null || c.label.length() == 0 ? c.name : c.label;
    }

    private static String text(String s)
    {
        // Null catalog, schema and table names are reported as "" instead of null.
        return s == null ? "" : s;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Only this object itself can be unwrapped; asking for any interface it does not implement
        // throws SQLFeatureNotSupportedException.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLFeatureNotSupportedException(iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }
}
