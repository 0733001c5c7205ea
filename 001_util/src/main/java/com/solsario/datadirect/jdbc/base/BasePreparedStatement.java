/*
 * Implements PreparedStatement by storing each setter's value as a BaseParameter in slot 1 of a
 * BaseParameters object sized from the parameter count of the impl's parsed SQL. execute checks
 * that every index holds a value and hands that set to the impl as its only parameter set before
 * running; addBatch snapshots the current set, and executeBatch runs the snapshots through
 * runBatchElement and discards them afterwards. Streams are wrapped with their declared length,
 * foreign Blob and Clob objects are wrapped as BaseBlob and BaseClob, and the Calendar variants
 * shift the value before storing it. The execute, query and batch methods that take SQL text are
 * refused.
 */
package com.solsario.datadirect.jdbc.base;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * A statement prepared by the driver (sql set and prepare() called when it is created). The values
 * set go to slot 1 of a BaseParameters, which the impl receives as its only parameter set.
 */
public class BasePreparedStatement extends BaseStatement implements PreparedStatement
{
    private static String footprint = "$Revision:   1.0  $";

    /**
     * Fixed when the statement is created; every index check and every new parameter set uses it.
     */
    int paramCount;
    BaseParameters params;
    /**
     * Snapshots made by addBatch, in the order they were added.
     */
    private ArrayList<BaseParameters> batchSets = new ArrayList<BaseParameters>();

    public BasePreparedStatement(BaseConnection connection, BaseImplStatement impl)
    {
        super(connection, impl);
        paramCount = impl.sql.getParameterCount();
        params = new BaseParameters(paramCount);
    }

    void checkIndex(int i) throws SQLException
    {
        checkOpen();
        if (i < 1 || i > paramCount)
            throw exceptions.getException(6007, new String[] {Integer.toString(i)});
    }

    private BaseParameter set(int i, int sqlType, int type, Object x) throws SQLException
    {
        checkIndex(i);
        // A null value is stored under code 1019 whatever type the caller passed, while the SQL
        // type is kept; setString(1, null) stores code 1019 with VARCHAR.
        BaseParameter p = new BaseParameter(sqlType, x == null ? 1019 : type, x);
        // Replaces any earlier IN value at that index and leaves an OUT registration in slot 2
        // untouched.
        params.set(i, 1, p);
        return p;
    }

    // Hands the set to the impl, every parameter given.
    private void bind(BaseParameters set) throws SQLException
    {
        // An index counts as given when either its IN or its OUT slot is set; error 6009 names the
        // first index that has neither.
        for (int i = 1; i <= paramCount; i++)
        {
            if (!set.isSet(i))
                throw exceptions.getException(6009, new String[] {Integer.toString(i)});
        }
        // Cleared on every bind, so with no parameters the impl receives null rather than an empty
        // vector; otherwise a new vector holding just this one set.
        impl.parameterSets = null;
        if (paramCount > 0)
        {
            impl.parameterSets = new Vector<BaseParameters>();
            impl.parameterSets.add(set);
        }
    }

    // A date or time of cal's zone as the same wall-clock time of the default zone.
    private static long local(java.util.Date d, Calendar cal)
    {
        // The instant is shown as wall-clock time in cal's zone and then read back in the default
        // zone. With cal in UTC and a default zone of UTC+2, 12:00 UTC reads as 12:00, which
        // Timestamp.valueOf takes as 12:00 at UTC+2, giving 10:00 UTC.
        return Timestamp.valueOf(LocalDateTime.ofInstant(Instant.ofEpochMilli(d.getTime()),
            cal.getTimeZone().toZoneId())).getTime();
    }

    // a foreign LOB is held as a BaseBlob / BaseClob
    private Object lob(Object x) throws SQLException
    {
        // Only implementations of other drivers are wrapped; a BaseBlob or BaseClob is stored as
        // it is.
        if (x instanceof Blob && !(x instanceof BaseBlob))
            return new BaseBlob((Blob) x, exceptions);
        if (x instanceof Clob && !(x instanceof BaseClob))
            return new BaseClob((Clob) x, exceptions);
        return x;
    }

    private InputStream stream(InputStream in, long length) throws SQLException
    {
        // A null stream stays null, so set stores the null marker and the length is not checked.
        // The wrapper is built while the setter's arguments are evaluated, before set runs, so a
        // negative length fails with 6023 even on a closed statement or a bad index.
        return in == null ? null : new BaseInputStreamWrapper(in, limit(length));
    }

    private Reader reader(Reader in, long length) throws SQLException
    {
        return in == null ? null : new BaseCharacterStreamWrapper(in, limit(length));
    }

    private long limit(long length) throws SQLException
    {
        // Only negative lengths are rejected; zero gives a stream that reports end at once.
        if (length < 0)
            throw exceptions.getException(6023, new String[] {Long.toString(length)});
        return length;
    }

    public boolean execute() throws SQLException
    {
        begin();
        // The live set is bound, not a copy, and every index is checked for a value on each
        // execution.
        bind(params);
        return run();
    }

    public ResultSet executeQuery() throws SQLException
    {
        return query(execute());
    }

    public int executeUpdate() throws SQLException
    {
        return update(execute());
    }

    public void addBatch() throws SQLException
    {
        checkOpen();
        // The copy has its own slot arrays but shares the BaseParameter objects, so later setter
        // calls replace entries in params without changing the snapshot.
        batchSets.add(params.copy());
    }

    public void clearBatch() throws SQLException
    {
        checkOpen();
        batchSets.clear();
    }

    public int[] executeBatch() throws SQLException
    {
        begin();
        try
        {
            // The count passed is the number of snapshots taken since the last clear.
            return runBatch(batchSets.size());
        }
        finally
        {
            // The snapshots are discarded even when the batch fails, so a retry needs addBatch
            // again.
            batchSets.clear();
        }
    }

    int runBatchElement(int i) throws SQLException
    {
        // Each element is checked for unset parameters on its own, so error 6009 can arise partway
        // through a batch.
        bind(batchSets.get(i));
        return update(run());
    }

    public void clearParameters() throws SQLException
    {
        checkOpen();
        // A new set replaces the old one instead of emptying it, so batch snapshots and metadata
        // objects taken earlier keep what they refer to.
        params = new BaseParameters(paramCount);
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkOpen();
        // When the impl describes no columns, null is returned instead of a metadata object.
        BaseColumns columns = impl.describeColumns(null);
        return columns == null ? null : new BaseResultSetMetaData(columns, exceptions);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        checkOpen();
        // Built over the current set, which a later clearParameters does not change for this
        // object.
        return new BaseParameterMetaData(params, exceptions);
    }

    public void setNull(int i, int sqlType) throws SQLException { set(i, sqlType, 1019, null); }
    /**
     * The type name is ignored; the value is stored exactly as setNull(i, sqlType) would store it.
     */
    public void setNull(int i, int sqlType, String typeName) throws SQLException { set(i, sqlType, 1019, null); }
    public void setBoolean(int i, boolean x) throws SQLException { set(i, Types.BIT, 1009, Boolean.valueOf(x)); }
    public void setByte(int i, byte x) throws SQLException { set(i, Types.TINYINT, 1001, Byte.valueOf(x)); }
    public void setShort(int i, short x) throws SQLException { set(i, Types.SMALLINT, 1003, Short.valueOf(x)); }
    public void setInt(int i, int x) throws SQLException { set(i, Types.INTEGER, 1004, Integer.valueOf(x)); }
    public void setLong(int i, long x) throws SQLException { set(i, Types.BIGINT, 1005, Long.valueOf(x)); }
    public void setFloat(int i, float x) throws SQLException { set(i, Types.REAL, 1006, Float.valueOf(x)); }
    public void setDouble(int i, double x) throws SQLException { set(i, Types.DOUBLE, 1007, Double.valueOf(x)); }
    public void setBigDecimal(int i, BigDecimal x) throws SQLException { set(i, Types.NUMERIC, 1008, x); }
    public void setString(int i, String x) throws SQLException { set(i, Types.VARCHAR, 1010, x); }
    public void setBytes(int i, byte[] x) throws SQLException { set(i, Types.VARBINARY, 1002, x); }
    public void setDate(int i, Date x) throws SQLException { set(i, Types.DATE, 1011, x); }
    public void setTime(int i, Time x) throws SQLException { set(i, Types.TIME, 1012, x); }
    public void setTimestamp(int i, Timestamp x) throws SQLException { set(i, Types.TIMESTAMP, 1013, x); }
    /**
     * The int length is widened to long; both overloads store the same wrapper.
     */
    public void setAsciiStream(int i, InputStream x, int length) throws SQLException { set(i, Types.LONGVARCHAR, 1015, stream(x, length)); }
    public void setAsciiStream(int i, InputStream x, long length) throws SQLException { set(i, Types.LONGVARCHAR, 1015, stream(x, length)); }
    public void setBinaryStream(int i, InputStream x, int length) throws SQLException { set(i, Types.LONGVARBINARY, 1014, stream(x, length)); }
    public void setBinaryStream(int i, InputStream x, long length) throws SQLException { set(i, Types.LONGVARBINARY, 1014, stream(x, length)); }
    public void setCharacterStream(int i, Reader x, int length) throws SQLException { set(i, Types.LONGVARCHAR, 1018, reader(x, length)); }
    public void setCharacterStream(int i, Reader x, long length) throws SQLException { set(i, Types.LONGVARCHAR, 1018, reader(x, length)); }
    public void setBlob(int i, Blob x) throws SQLException { set(i, Types.BLOB, 1020, lob(x)); }
    public void setClob(int i, Clob x) throws SQLException { set(i, Types.CLOB, 1021, lob(x)); }
    /**
     * Integer.MAX_VALUE records that no SQL type was given; BaseParameterMetaData reports such a
     * parameter as OTHER.
     */
    public void setObject(int i, Object x) throws SQLException { set(i, Integer.MAX_VALUE, BaseData.getJavaObjectType(x, Types.OTHER), lob(x)); }
    public void setObject(int i, Object x, int sqlType) throws SQLException { set(i, sqlType, BaseData.getJavaObjectType(x, sqlType), lob(x)); }

    public void setObject(int i, Object x, int sqlType, int scale) throws SQLException
    {
        set(i, sqlType, BaseData.getJavaObjectType(x, sqlType), lob(x)).scale = scale;
    }

    public void setUnicodeStream(int i, InputStream x, int length) throws SQLException
    {
        set(i, Types.LONGVARCHAR, 1018,
            x == null ? null : reader(new InputStreamReader(x, StandardCharsets.UTF_16BE), length / 2));
    }

    public void setDate(int i, Date x, Calendar cal) throws SQLException
    {
        // Without a calendar the value is stored unchanged.
        setDate(i, x == null || cal == null ? x : new Date(local(x, cal)));
    }

    public void setTime(int i, Time x, Calendar cal) throws SQLException
    {
        setTime(i, x == null || cal == null ? x : new Time(local(x, cal)));
    }

    public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException
    {
        Timestamp t = x == null || cal == null ? x : new Timestamp(local(x, cal));
        // Only a converted value needs it: local works in milliseconds, so nanos of 123456789
        // would come back as 123000000 and are restored from x.
        if (t != x)
            t.setNanos(x.getNanos());
        setTimestamp(i, t);
    }

    // the SQL of a prepared statement is given when it is created
    public boolean execute(String sql) throws SQLException { throw exceptions.getException(6004); }
    public ResultSet executeQuery(String sql) throws SQLException { throw exceptions.getException(6004); }
    public int executeUpdate(String sql) throws SQLException { throw exceptions.getException(6004); }
    public void addBatch(String sql) throws SQLException { throw exceptions.getException(6004); }

    /**
     * The setters without a length, and the remaining types below, always throw
     * SQLFeatureNotSupportedException.
     */
    public void setAsciiStream(int i, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBinaryStream(int i, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCharacterStream(int i, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBlob(int i, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBlob(int i, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setClob(int i, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setClob(int i, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNCharacterStream(int i, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNCharacterStream(int i, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(int i, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(int i, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(int i, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNString(int i, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setRef(int i, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setArray(int i, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setURL(int i, URL x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setRowId(int i, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setSQLXML(int i, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
