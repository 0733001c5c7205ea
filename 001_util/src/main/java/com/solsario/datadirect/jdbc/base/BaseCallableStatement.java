/*
 * Runs a prepared call and hands back its OUT values by index. registerOutParameter stores a fresh
 * BaseParameter in slot 2 of the inherited params store. Each indexed getter goes through out,
 * which drains any results still unread, fetches that slot and records its null state. The stored
 * BaseData then converts the value, raising errors through the statement's exceptions. The
 * Calendar getters shift the converted value through BaseResultSet.zoned. Every getter and setter
 * taking a parameter name, plus the N-, Ref-, Array-, URL-, RowId-, SQLXML- and typed-object
 * getters, throws SQLFeatureNotSupportedException.
 */
package com.solsario.datadirect.jdbc.base;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A prepared call. registerOutParameter fills slot 2 of the parameter, where the driver stores the
 * value returned; some drivers do that only once all results are read, so reading an OUT value first
 * walks past the results left. Parameters are known by index only.
 */
public class BaseCallableStatement extends BasePreparedStatement implements CallableStatement
{
    private static String footprint = "$Revision:   1.0  $";

    /**
     * Null state of the OUT value most recently fetched by out; false until the first fetch. out
     * sets it before the getter converts the value, so wasNull also reflects a read whose
     * conversion then failed.
     */
    private boolean wasNull;

    /**
     * Receives an impl statement that the connection has already prepared. params, checkIndex,
     * checkOpen, drain and exceptions are inherited from BasePreparedStatement and its parents.
     */
    public BaseCallableStatement(BaseConnection connection, BaseImplStatement impl)
    {
        super(connection, impl);
    }

    /**
     * checkIndex runs first, so a bad index fails before anything is stored. A repeated
     * registration of the same index replaces the earlier one, so the last SQL type and scale win.
     * Only slot 2 is written; the IN value set through the prepared-statement setters stays where
     * it is.
     */
    private void register(int i, int sqlType, int scale) throws SQLException
    {
        checkIndex(i);
        // The parameter is built from the requested SQL type, the code 1019 and null.
        // BaseColumn.setType gives Types.NULL that same code 1019.
        BaseParameter p = new BaseParameter(sqlType, 1019, null);
        // The overloads without a scale pass -1 here.
        p.scale = scale;
        params.set(i, 2, p);
    }

    // the OUT value of parameter i
    private BaseData out(int i) throws SQLException
    {
        // checkOpen comes before drain, so a closed statement fails without walking any results.
        checkOpen();
        // Some drivers fill slot 2 only once every result has been read, so the results left are
        // walked past first. Without this step the slot could still be empty or stale. Reading an
        // OUT value therefore ends access to pending results of this execution.
        drain();
        BaseParameter p = params.get(i, 2);
        // An empty slot 2 means index i was never registered as OUT. The error message gets the
        // index as its only argument.
        if (p == null)
            throw exceptions.getException(6007, new String[] {Integer.toString(i)});
        wasNull = p.isNull();
        return p;
    }

    public void registerOutParameter(int i, int sqlType) throws SQLException { register(i, sqlType, -1); }
    public void registerOutParameter(int i, int sqlType, int scale) throws SQLException { register(i, sqlType, scale); }
    /**
     * typeName plays no part; the registration equals the two-argument form.
     */
    public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException { register(i, sqlType, -1); }
    /**
     * Reports the state left by the last getter that reached out, whatever its type; it fails on a
     * closed statement.
     */
    public boolean wasNull() throws SQLException { checkOpen(); return wasNull; }

    /**
     * The indexed getters all follow one pattern: out checks registration, drains and sets
     * wasNull, and the BaseData conversion method matching the getter's return type produces the
     * result. A value that cannot convert fails inside that method, after wasNull was already
     * updated.
     */
    public String getString(int i) throws SQLException { return out(i).getString(-1, exceptions); }
    public boolean getBoolean(int i) throws SQLException { return out(i).getBoolean(exceptions); }
    public byte getByte(int i) throws SQLException { return out(i).getByte(exceptions); }
    public short getShort(int i) throws SQLException { return out(i).getShort(exceptions); }
    public int getInt(int i) throws SQLException { return out(i).getInteger(exceptions); }
    public long getLong(int i) throws SQLException { return out(i).getLong(exceptions); }
    public float getFloat(int i) throws SQLException { return out(i).getFloat(exceptions); }
    public double getDouble(int i) throws SQLException { return out(i).getDouble(exceptions); }
    /**
     * The deprecated form hands the caller's scale to BaseData; the other lets BaseData decide the
     * scale.
     */
    public BigDecimal getBigDecimal(int i, int scale) throws SQLException { return out(i).getBigDecimal(scale, exceptions); }
    public BigDecimal getBigDecimal(int i) throws SQLException { return out(i).getBigDecimal(exceptions); }
    public byte[] getBytes(int i) throws SQLException { return out(i).getBytes(-1, exceptions); }
    public Date getDate(int i) throws SQLException { return out(i).getDate(exceptions); }
    public Time getTime(int i) throws SQLException { return out(i).getTime(exceptions); }
    public Timestamp getTimestamp(int i) throws SQLException { return out(i).getTimestamp(exceptions); }
    /**
     * 1017 is the code BaseColumn.setType assigns to any JDBC type it does not list. It is passed
     * with -1 and the connection to BaseData.getObject.
     */
    public Object getObject(int i) throws SQLException { return out(i).getObject(1017, -1, connection, exceptions); }
    /**
     * The type map is never consulted; the result is exactly that of getObject(i).
     */
    public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { return getObject(i); }
    public Blob getBlob(int i) throws SQLException { return out(i).getBlob(exceptions); }
    public Clob getClob(int i) throws SQLException { return out(i).getClob(exceptions); }
    public Reader getCharacterStream(int i) throws SQLException { return out(i).getCharacterStream(exceptions); }

    /**
     * A null value or a null calendar returns the converted Date unchanged without calling zoned.
     * Otherwise the millisecond value from BaseResultSet.zoned(d, cal) becomes a new Date.
     */
    public Date getDate(int i, Calendar cal) throws SQLException
    {
        Date d = getDate(i);
        return d == null || cal == null ? d : new Date(BaseResultSet.zoned(d, cal));
    }

    /**
     * Same rule as the Date form: a null value or null calendar returns the Time as converted, and
     * any other case wraps the millisecond result of zoned in a new Time.
     */
    public Time getTime(int i, Calendar cal) throws SQLException
    {
        Time t = getTime(i);
        return t == null || cal == null ? t : new Time(BaseResultSet.zoned(t, cal));
    }

    /**
     * new Timestamp(long) keeps only millisecond precision, so setNanos copies back the full
     * fraction of the converted value. For example, a value at .123456789 s would otherwise come
     * back as .123000000; with the copy it keeps all nine digits.
     */
    public Timestamp getTimestamp(int i, Calendar cal) throws SQLException
    {
        Timestamp t = getTimestamp(i);
        if (t == null || cal == null)
            return t;
        Timestamp z = new Timestamp(BaseResultSet.zoned(t, cal));
        z.setNanos(t.getNanos());
        return z;
    }

    /**
     * These indexed getters throw at once, without checking that the statement is open or that the
     * index is valid, and without draining results.
     */
    public <T> T getObject(int i, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Ref getRef(int i) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array getArray(int i) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public URL getURL(int i) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowId getRowId(int i) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getNString(int i) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob getNClob(int i) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML getSQLXML(int i) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getNCharacterStream(int i) throws SQLException { throw new SQLFeatureNotSupportedException(); }

    // named parameters
    public <T> T getObject(String p, Class<T> x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean getBoolean(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public byte getByte(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public byte[] getBytes(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public double getDouble(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public float getFloat(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getInt(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getCharacterStream(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getNCharacterStream(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Object getObject(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Object getObject(String p, Map<String, Class<?>> x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getNString(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getString(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public BigDecimal getBigDecimal(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public URL getURL(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array getArray(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Blob getBlob(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Clob getClob(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Date getDate(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Date getDate(String p, Calendar x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob getNClob(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Ref getRef(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowId getRowId(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML getSQLXML(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Time getTime(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Time getTime(String p, Calendar x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Timestamp getTimestamp(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Timestamp getTimestamp(String p, Calendar x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public long getLong(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public short getShort(String p) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Registration and every setter by name are refused the same way. Callers must address
     * parameters by index, with the index-based setters of BasePreparedStatement.
     */
    public void registerOutParameter(String p, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void registerOutParameter(String p, int x, int y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void registerOutParameter(String p, int x, String y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setAsciiStream(String p, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setAsciiStream(String p, InputStream x, int y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setAsciiStream(String p, InputStream x, long y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBigDecimal(String p, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBinaryStream(String p, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBinaryStream(String p, InputStream x, int y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBinaryStream(String p, InputStream x, long y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBlob(String p, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBlob(String p, InputStream x, long y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBlob(String p, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBoolean(String p, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setByte(String p, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBytes(String p, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCharacterStream(String p, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCharacterStream(String p, Reader x, int y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCharacterStream(String p, Reader x, long y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setClob(String p, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setClob(String p, Reader x, long y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setClob(String p, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setDate(String p, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setDate(String p, Date x, Calendar y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setDouble(String p, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setFloat(String p, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setInt(String p, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setLong(String p, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNCharacterStream(String p, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNCharacterStream(String p, Reader x, long y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(String p, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(String p, Reader x, long y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(String p, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNString(String p, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNull(String p, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNull(String p, int x, String y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setObject(String p, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setObject(String p, Object x, int y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setObject(String p, Object x, int y, int z) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setRowId(String p, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setSQLXML(String p, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setShort(String p, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setString(String p, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setTime(String p, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setTime(String p, Time x, Calendar y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setTimestamp(String p, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setTimestamp(String p, Timestamp x, Calendar y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setURL(String p, URL x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
