/*
 * Presents a driver's BaseImplResultSet as a JDBC result set: next moves the impl's cursor,
 * counting rows and stopping at maxRows, and each getter asks get for the column's BaseData under
 * a getter-specific code, then converts it with a BaseData method. Exceptions come from the
 * statement's BaseExceptions, or from an instance of its own when there is no statement, and fetch
 * size, max rows and max field size are copied from the statement once at creation. Under
 * sequential column access the values of the current row are cached, so a column can be read again
 * but not one earlier than the last column fetched. Scrolling and update methods always throw.
 */
package com.solsario.datadirect.jdbc.base;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * The public result set over a driver's BaseImplResultSet: forward only and read only. Values come
 * from impl.getData as BaseData and are converted by its getters. With sequential column access
 * (getColumnAccess() == 1) the values of the current row are kept as they are read, so that a column
 * can be read again; a column skipped over can no longer be read.
 */
public class BaseResultSet implements ResultSet
{
    private static String footprint = "$Revision:   1.0  $";

    private BaseStatement statement;
    private BaseImplResultSet impl;
    private BaseColumns columns;
    private BaseExceptions exceptions;
    /**
     * Number of columns; the only valid column indexes are 1..count.
     */
    private int count;
    /**
     * 1-based number of the current row, 0 before the first next.
     */
    private int row;
    private boolean afterLast;
    /**
     * Set by every getter through get, before conversion, so it reflects the last column asked
     * for.
     */
    private boolean wasNull;
    private boolean closed;
    private int fetchSize;
    private int maxRows;
    private int maxFieldSize;
    /**
     * Allocated only for sequential access; cache[col - 1] holds the value of that column read on
     * the current row.
     */
    private BaseData[] cache;
    /**
     * Highest column fetched from the impl on the current row, 0 when none yet.
     */
    private int lastRead;

    /** statement is null for the framework's own (catalog) results. */
    public BaseResultSet(BaseStatement statement, BaseImplResultSet impl, BaseColumns columns)
    {
        this.statement = statement;
        this.impl = impl;
        this.columns = columns;
        // Without column descriptions the result has no columns, so every getter fails with 6006.
        count = columns == null ? 0 : columns.count(0);
        if (impl.getColumnAccess() == 1)
            cache = new BaseData[count];
        if (statement == null)
            exceptions = new BaseExceptions(null);
        else
        {
            exceptions = statement.exceptions;
            // Copied once, so changing the statement's settings later does not affect this result
            // set.
            fetchSize = statement.fetchSize;
            maxRows = statement.maxRows;
            maxFieldSize = statement.maxFieldSize;
        }
    }

    public boolean next() throws SQLException
    {
        checkOpen();
        // afterLast stays set once reached, and with maxRows 3 the call after row 3 returns false
        // without asking the impl for a fourth row.
        if (afterLast || (maxRows > 0 && row >= maxRows))
        {
            afterLast = true;
            return false;
        }
        if (cache != null)
        {
            // Values of the previous row must not be returned for the new one, and the sequential
            // check starts over at column 0.
            Arrays.fill(cache, null);
            lastRead = 0;
        }
        try
        {
            // The impl gets the number of the wanted row; BaseMemoryImplResultSet ignores it and
            // steps one row.
            if (impl.positionCursor(row + 1))
                row++;
            else
                afterLast = true;
        }
        catch (RuntimeException e)
        {
            // A RuntimeException from the driver is converted to an SQLException through the
            // exceptions table.
            throw exceptions.getException(e);
        }
        return !afterLast;
    }

    public void close() throws SQLException
    {
        if (closed)
            return;
        // Marked closed before the impl is closed, so a failing impl close still leaves this
        // object closed and a second close does nothing.
        closed = true;
        try
        {
            impl.close();
        }
        finally
        {
            // The statement is told even when closing the impl throws.
            if (statement != null)
                statement.resultSetClosed(this);
        }
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    public boolean wasNull() throws SQLException
    {
        return wasNull;
    }

    // The value of a column of the current row; code is the BaseData code the getter asks for.
    private BaseData get(int col, int code) throws SQLException
    {
        checkOpen();
        // The column index is checked before the cursor, so a bad index fails with 6006 even
        // before the first row.
        if (col < 1 || col > count)
            throw exceptions.getException(6006, new String[] {Integer.toString(col)});
        // Row 0 is before the first row; after the last row there is no current row either.
        if (row == 0 || afterLast)
            throw exceptions.getException(6020);
        BaseData d = cache == null ? null : cache[col - 1];
        if (d == null)
        {
            // A column not cached and below the last fetched one has been passed. Reading 2, then
            // 4, then 3 fails with 6024 for 3, while reading 4 twice returns the cached value.
            if (cache != null && col < lastRead)
                throw exceptions.getException(6024, new String[] {Integer.toString(col)});
            try
            {
                d = impl.getData(col, code);
            }
            catch (RuntimeException e)
            {
                throw exceptions.getException(e);
            }
            // the driver may reuse its object for the next column
            d = d == null ? new BaseData(1019, null) : d.copy();
            if (cache != null)
            {
                cache[col - 1] = d;
                lastRead = col;
            }
        }
        wasNull = d.isNull();
        return d;
    }

    // maxFieldSize applies to character and binary columns
    private int limit(int col)
    {
        // The column's java.sql.Types code decides the limit; -1 means no truncation, for other
        // types or when maxFieldSize is 0.
        int t = columns.get(col).type;
        return (maxFieldSize > 0 && (t == Types.CHAR || t == Types.VARCHAR || t == Types.LONGVARCHAR
            || t == Types.BINARY || t == Types.VARBINARY || t == Types.LONGVARBINARY)) ? maxFieldSize : -1;
    }

    private void checkOpen() throws SQLException
    {
        if (closed)
            throw exceptions.getException(6005);
    }

    /**
     * Returned, not thrown, so each caller throws it itself.
     */
    private SQLException readOnly()
    {
        return new SQLFeatureNotSupportedException("read only result set");
    }

    private SQLException forwardOnly()
    {
        return new SQLFeatureNotSupportedException("forward only result set");
    }

    // A date or time read as wall-clock time of the default time zone, taken as one of cal's zone.
    static long zoned(java.util.Date d, Calendar cal)
    {
        // The inverse of BasePreparedStatement.local. With a default zone of UTC+2 and cal in UTC,
        // 10:00 UTC reads as 12:00 locally, which taken as 12:00 UTC gives 12:00 UTC.
        return new Timestamp(d.getTime()).toLocalDateTime().atZone(cal.getTimeZone().toZoneId()).toInstant()
            .toEpochMilli();
    }

    public int findColumn(String label) throws SQLException
    {
        checkOpen();
        // The first pass compares labels over all columns and the second compares names, so a
        // label match in column 5 wins over a name match in column 2; within a pass the lowest
        // matching column wins, ignoring case.
        for (int pass = 0; pass < 2; pass++)
        {
            for (int i = 1; i <= count; i++)
            {
                if (label.equalsIgnoreCase(pass == 0 ? columns.get(i).label : columns.get(i).name))
                    return i;
            }
        }
        // Neither a label nor a name matched, so error 6008 names the label.
        throw exceptions.getException(6008, new String[] {label});
    }

    /**
     * Only getString and getBytes apply maxFieldSize, and only for the character and binary column
     * types.
     */
    public String getString(int c) throws SQLException { BaseData d = get(c, 1010); return d.getString(limit(c), exceptions); }
    public boolean getBoolean(int c) throws SQLException { return get(c, 1009).getBoolean(exceptions); }
    public byte getByte(int c) throws SQLException { return get(c, 1001).getByte(exceptions); }
    public short getShort(int c) throws SQLException { return get(c, 1003).getShort(exceptions); }
    public int getInt(int c) throws SQLException { return get(c, 1004).getInteger(exceptions); }
    public long getLong(int c) throws SQLException { return get(c, 1005).getLong(exceptions); }
    public float getFloat(int c) throws SQLException { return get(c, 1006).getFloat(exceptions); }
    public double getDouble(int c) throws SQLException { return get(c, 1007).getDouble(exceptions); }
    public BigDecimal getBigDecimal(int c, int scale) throws SQLException { return get(c, 1008).getBigDecimal(scale, exceptions); }
    public BigDecimal getBigDecimal(int c) throws SQLException { return get(c, 1008).getBigDecimal(exceptions); }
    public byte[] getBytes(int c) throws SQLException { BaseData d = get(c, 1002); return d.getBytes(limit(c), exceptions); }
    public Date getDate(int c) throws SQLException { return get(c, 1011).getDate(exceptions); }
    public Time getTime(int c) throws SQLException { return get(c, 1012).getTime(exceptions); }
    public Timestamp getTimestamp(int c) throws SQLException { return get(c, 1013).getTimestamp(exceptions); }
    public InputStream getAsciiStream(int c) throws SQLException { return get(c, 1015).getAsciiStream(exceptions); }
    public InputStream getUnicodeStream(int c) throws SQLException { return get(c, 1016).getUnicodeStream(exceptions); }
    public InputStream getBinaryStream(int c) throws SQLException { return get(c, 1014).getBinaryStream(exceptions); }
    public Reader getCharacterStream(int c) throws SQLException { return get(c, 1018).getCharacterStream(exceptions); }
    /** An object of the class that getColumnClassName names, whatever form the driver read it in. */
    public Object getObject(int c) throws SQLException
    {
        BaseData d = get(c, 1017);
        // The column's own BaseData type, not the code asked of the driver, picks the form of the
        // result.
        int t = columns.get(c).baseDataType;
        // Byte and short columns are returned in the form getInt's code 1004 gives.
        if (t == 1001 || t == 1003)
            t = 1004;
        // Codes 1001 to 1013, the getter codes from byte through timestamp, are converted to that
        // form; every other type uses 1017.
        return d.getObject(t >= 1001 && t <= 1013 ? t : 1017, -1, null, exceptions);
    }

    /**
     * The type map is ignored.
     */
    public Object getObject(int c, Map<String, Class<?>> map) throws SQLException { return getObject(c); }
    public Blob getBlob(int c) throws SQLException { return get(c, 1020).getBlob(exceptions); }
    public Clob getClob(int c) throws SQLException { return get(c, 1021).getClob(exceptions); }

    public Date getDate(int c, Calendar cal) throws SQLException
    {
        Date d = getDate(c);
        // The value is read first and then shifted; without a calendar it is returned as read.
        return d == null || cal == null ? d : new Date(zoned(d, cal));
    }

    public Time getTime(int c, Calendar cal) throws SQLException
    {
        Time t = getTime(c);
        return t == null || cal == null ? t : new Time(zoned(t, cal));
    }

    public Timestamp getTimestamp(int c, Calendar cal) throws SQLException
    {
        Timestamp t = getTimestamp(c);
        if (t == null || cal == null)
            return t;
        Timestamp z = new Timestamp(zoned(t, cal));
        // zoned works in milliseconds, so the nanos are copied back from the value read.
        z.setNanos(t.getNanos());
        return z;
    }

    /**
     * Each call by label searches the columns again through findColumn.
     */
    public String getString(String l) throws SQLException { return getString(findColumn(l)); }
    public boolean getBoolean(String l) throws SQLException { return getBoolean(findColumn(l)); }
    public byte getByte(String l) throws SQLException { return getByte(findColumn(l)); }
    public short getShort(String l) throws SQLException { return getShort(findColumn(l)); }
    public int getInt(String l) throws SQLException { return getInt(findColumn(l)); }
    public long getLong(String l) throws SQLException { return getLong(findColumn(l)); }
    public float getFloat(String l) throws SQLException { return getFloat(findColumn(l)); }
    public double getDouble(String l) throws SQLException { return getDouble(findColumn(l)); }
    public BigDecimal getBigDecimal(String l, int scale) throws SQLException { return getBigDecimal(findColumn(l), scale); }
    public BigDecimal getBigDecimal(String l) throws SQLException { return getBigDecimal(findColumn(l)); }
    public byte[] getBytes(String l) throws SQLException { return getBytes(findColumn(l)); }
    public Date getDate(String l) throws SQLException { return getDate(findColumn(l)); }
    public Time getTime(String l) throws SQLException { return getTime(findColumn(l)); }
    public Timestamp getTimestamp(String l) throws SQLException { return getTimestamp(findColumn(l)); }
    public InputStream getAsciiStream(String l) throws SQLException { return getAsciiStream(findColumn(l)); }
    public InputStream getUnicodeStream(String l) throws SQLException { return getUnicodeStream(findColumn(l)); }
    public InputStream getBinaryStream(String l) throws SQLException { return getBinaryStream(findColumn(l)); }
    public Reader getCharacterStream(String l) throws SQLException { return getCharacterStream(findColumn(l)); }
    public Object getObject(String l) throws SQLException { return getObject(findColumn(l)); }
    public Object getObject(String l, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(l)); }
    public Blob getBlob(String l) throws SQLException { return getBlob(findColumn(l)); }
    public Clob getClob(String l) throws SQLException { return getClob(findColumn(l)); }
    public Date getDate(String l, Calendar cal) throws SQLException { return getDate(findColumn(l), cal); }
    public Time getTime(String l, Calendar cal) throws SQLException { return getTime(findColumn(l), cal); }
    public Timestamp getTimestamp(String l, Calendar cal) throws SQLException { return getTimestamp(findColumn(l), cal); }

    /**
     * Typed getObject and the getters for the types below always throw
     * SQLFeatureNotSupportedException.
     */
    public <T> T getObject(int c, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public <T> T getObject(String l, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Ref getRef(int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Ref getRef(String l) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array getArray(int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array getArray(String l) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public URL getURL(int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public URL getURL(String l) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowId getRowId(int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowId getRowId(String l) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getNString(int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getNString(String l) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob getNClob(int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob getNClob(String l) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML getSQLXML(int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML getSQLXML(String l) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getNCharacterStream(int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getNCharacterStream(String l) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkOpen();
        // A new metadata object over the same column descriptions on each call.
        return new BaseResultSetMetaData(columns, exceptions);
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        // Warnings are held by the impl; there are none when it has no warnings holder.
        return impl.warnings == null ? null : impl.warnings.get();
    }

    public void clearWarnings() throws SQLException
    {
        checkOpen();
        if (impl.warnings != null)
            impl.warnings.clear();
    }

    public Statement getStatement() throws SQLException
    {
        checkOpen();
        return statement;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        checkOpen();
        // Only negative sizes are rejected; 0 is stored and passed on to the impl like any other
        // size.
        if (rows < 0)
            throw exceptions.getException(6023, new String[] {Integer.toString(rows)});
        fetchSize = rows;
        impl.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException
    {
        checkOpen();
        return fetchSize;
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        checkOpen();
        // Only FETCH_FORWARD is accepted, and accepting it changes nothing.
        if (direction != FETCH_FORWARD)
            throw forwardOnly();
    }

    public int getFetchDirection() throws SQLException { checkOpen(); return FETCH_FORWARD; }
    /**
     * The type comes from the impl, although this class moves only forward.
     */
    public int getType() throws SQLException { checkOpen(); return impl.getScrollType(); }
    public int getConcurrency() throws SQLException { checkOpen(); return CONCUR_READ_ONLY; }
    public int getHoldability() throws SQLException { checkOpen(); return CLOSE_CURSORS_AT_COMMIT; }
    /**
     * After the last row there is no current row, so 0 is returned.
     */
    public int getRow() throws SQLException { checkOpen(); return afterLast ? 0 : row; }
    /**
     * For an empty result, once next has returned false both isBeforeFirst and isAfterLast are
     * false, because afterLast is set while row is still 0.
     */
    public boolean isBeforeFirst() throws SQLException { checkOpen(); return row == 0 && !afterLast; }
    public boolean isAfterLast() throws SQLException { checkOpen(); return afterLast && row > 0; }
    public boolean isFirst() throws SQLException { checkOpen(); return row == 1 && !afterLast; }
    /**
     * isLast always throws SQLFeatureNotSupportedException.
     */
    public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Every cursor move other than next throws the forward-only exception.
     */
    public boolean previous() throws SQLException { throw forwardOnly(); }
    public boolean first() throws SQLException { throw forwardOnly(); }
    public boolean last() throws SQLException { throw forwardOnly(); }
    public boolean absolute(int r) throws SQLException { throw forwardOnly(); }
    public boolean relative(int r) throws SQLException { throw forwardOnly(); }
    public void beforeFirst() throws SQLException { throw forwardOnly(); }
    public void afterLast() throws SQLException { throw forwardOnly(); }
    /**
     * Every row-change query, insert, update and delete method throws the read-only exception.
     */
    public boolean rowUpdated() throws SQLException { throw readOnly(); }
    public boolean rowInserted() throws SQLException { throw readOnly(); }
    public boolean rowDeleted() throws SQLException { throw readOnly(); }
    public void insertRow() throws SQLException { throw readOnly(); }
    public void updateRow() throws SQLException { throw readOnly(); }
    public void deleteRow() throws SQLException { throw readOnly(); }
    public void refreshRow() throws SQLException { throw readOnly(); }
    public void cancelRowUpdates() throws SQLException { throw readOnly(); }
    public void moveToInsertRow() throws SQLException { throw readOnly(); }
    public void moveToCurrentRow() throws SQLException { throw readOnly(); }
    public void updateArray(int c, Array x) throws SQLException { throw readOnly(); }
    public void updateArray(String c, Array x) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(int c, InputStream x) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(int c, InputStream x, int y) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(int c, InputStream x, long y) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(String c, InputStream x) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(String c, InputStream x, int y) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(String c, InputStream x, long y) throws SQLException { throw readOnly(); }
    public void updateBigDecimal(int c, BigDecimal x) throws SQLException { throw readOnly(); }
    public void updateBigDecimal(String c, BigDecimal x) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(int c, InputStream x) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(int c, InputStream x, int y) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(int c, InputStream x, long y) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(String c, InputStream x) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(String c, InputStream x, int y) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(String c, InputStream x, long y) throws SQLException { throw readOnly(); }
    public void updateBlob(int c, InputStream x) throws SQLException { throw readOnly(); }
    public void updateBlob(int c, InputStream x, long y) throws SQLException { throw readOnly(); }
    public void updateBlob(int c, Blob x) throws SQLException { throw readOnly(); }
    public void updateBlob(String c, InputStream x) throws SQLException { throw readOnly(); }
    public void updateBlob(String c, InputStream x, long y) throws SQLException { throw readOnly(); }
    public void updateBlob(String c, Blob x) throws SQLException { throw readOnly(); }
    public void updateBoolean(int c, boolean x) throws SQLException { throw readOnly(); }
    public void updateBoolean(String c, boolean x) throws SQLException { throw readOnly(); }
    public void updateByte(int c, byte x) throws SQLException { throw readOnly(); }
    public void updateByte(String c, byte x) throws SQLException { throw readOnly(); }
    public void updateBytes(int c, byte[] x) throws SQLException { throw readOnly(); }
    public void updateBytes(String c, byte[] x) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(int c, Reader x) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(int c, Reader x, int y) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(int c, Reader x, long y) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(String c, Reader x) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(String c, Reader x, int y) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(String c, Reader x, long y) throws SQLException { throw readOnly(); }
    public void updateClob(int c, Reader x) throws SQLException { throw readOnly(); }
    public void updateClob(int c, Reader x, long y) throws SQLException { throw readOnly(); }
    public void updateClob(int c, Clob x) throws SQLException { throw readOnly(); }
    public void updateClob(String c, Reader x) throws SQLException { throw readOnly(); }
    public void updateClob(String c, Reader x, long y) throws SQLException { throw readOnly(); }
    public void updateClob(String c, Clob x) throws SQLException { throw readOnly(); }
    public void updateDate(int c, Date x) throws SQLException { throw readOnly(); }
    public void updateDate(String c, Date x) throws SQLException { throw readOnly(); }
    public void updateDouble(int c, double x) throws SQLException { throw readOnly(); }
    public void updateDouble(String c, double x) throws SQLException { throw readOnly(); }
    public void updateFloat(int c, float x) throws SQLException { throw readOnly(); }
    public void updateFloat(String c, float x) throws SQLException { throw readOnly(); }
    public void updateInt(int c, int x) throws SQLException { throw readOnly(); }
    public void updateInt(String c, int x) throws SQLException { throw readOnly(); }
    public void updateLong(int c, long x) throws SQLException { throw readOnly(); }
    public void updateLong(String c, long x) throws SQLException { throw readOnly(); }
    public void updateNCharacterStream(int c, Reader x) throws SQLException { throw readOnly(); }
    public void updateNCharacterStream(int c, Reader x, long y) throws SQLException { throw readOnly(); }
    public void updateNCharacterStream(String c, Reader x) throws SQLException { throw readOnly(); }
    public void updateNCharacterStream(String c, Reader x, long y) throws SQLException { throw readOnly(); }
    public void updateNClob(int c, Reader x) throws SQLException { throw readOnly(); }
    public void updateNClob(int c, Reader x, long y) throws SQLException { throw readOnly(); }
    public void updateNClob(int c, NClob x) throws SQLException { throw readOnly(); }
    public void updateNClob(String c, Reader x) throws SQLException { throw readOnly(); }
    public void updateNClob(String c, Reader x, long y) throws SQLException { throw readOnly(); }
    public void updateNClob(String c, NClob x) throws SQLException { throw readOnly(); }
    public void updateNString(int c, String x) throws SQLException { throw readOnly(); }
    public void updateNString(String c, String x) throws SQLException { throw readOnly(); }
    public void updateNull(int c) throws SQLException { throw readOnly(); }
    public void updateNull(String c) throws SQLException { throw readOnly(); }
    public void updateObject(int c, Object x) throws SQLException { throw readOnly(); }
    public void updateObject(int c, Object x, int y) throws SQLException { throw readOnly(); }
    public void updateObject(String c, Object x) throws SQLException { throw readOnly(); }
    public void updateObject(String c, Object x, int y) throws SQLException { throw readOnly(); }
    public void updateRef(int c, Ref x) throws SQLException { throw readOnly(); }
    public void updateRef(String c, Ref x) throws SQLException { throw readOnly(); }
    public void updateRowId(int c, RowId x) throws SQLException { throw readOnly(); }
    public void updateRowId(String c, RowId x) throws SQLException { throw readOnly(); }
    public void updateSQLXML(int c, SQLXML x) throws SQLException { throw readOnly(); }
    public void updateSQLXML(String c, SQLXML x) throws SQLException { throw readOnly(); }
    public void updateShort(int c, short x) throws SQLException { throw readOnly(); }
    public void updateShort(String c, short x) throws SQLException { throw readOnly(); }
    public void updateString(int c, String x) throws SQLException { throw readOnly(); }
    public void updateString(String c, String x) throws SQLException { throw readOnly(); }
    public void updateTime(int c, Time x) throws SQLException { throw readOnly(); }
    public void updateTime(String c, Time x) throws SQLException { throw readOnly(); }
    public void updateTimestamp(int c, Timestamp x) throws SQLException { throw readOnly(); }
    public void updateTimestamp(String c, Timestamp x) throws SQLException { throw readOnly(); }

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
