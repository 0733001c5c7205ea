/*
 * Wraps a driver PreparedStatement so that each JDBC call made through it is written to a
 * SpyLogger and then passed to the driver. Each forwarding method follows one sequence: print a
 * header naming the instance and method, print each argument, bracket the driver call with
 * backupAndClearLogWriter and restoreLogWriter, then print OK with any result. A failure of any
 * Throwable type is converted by spyLogger.sqlException and rethrown after the writer is restored.
 * Streams, readers, LOBs and setObject values may be swapped for logging wrappers before reaching
 * the driver, and returned result sets and metadata come back wrapped.
 */
package com.solsario.jdbcspy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 * Extends SpyStatement, so calls not declared here run the inherited handlers; every method here
 * is final, so a subclass cannot bypass the logging sequence.
 */
public class SpyPreparedStatement extends SpyStatement implements PreparedStatement {

    /**
     * Sequence number of this instance, assigned once in the wrapping constructor and shown by
     * toString; stays 0 for instances built with the no-argument constructor.
     */
    private int id;
    /**
     * Class-wide counter shared by all instances; it is private and touched only under the class
     * lock in the constructor, so two threads creating statements at once cannot receive the same
     * id.
     */
    private static int Id = 0;

    /**
     * Leaves every field unset: id stays 0 and realPreparedStatement is null, so forwarding
     * methods on such an instance have no driver statement unless the protected field is assigned
     * later.
     */
    protected SpyPreparedStatement() {
    }

    /**
     * Package-private, so only code in this package creates the wrapper. Example: the first
     * instance made this way gets id 1 and logs as PreparedStatement[1], the next as
     * PreparedStatement[2].
     */
    SpyPreparedStatement(PreparedStatement realPreparedStatement, SpyLogger spyLogger, SpyConnection spyConnection) {
        this.realPreparedStatement = realPreparedStatement;
        // The same driver object is also stored in the inherited realStatement field, so the
        // PreparedStatement-typed field here and the inherited one refer to one statement.
        this.realStatement = realPreparedStatement;
        this.spyLogger = spyLogger;
        this.spyConnection = spyConnection;
        // Pre-increment under the class lock: Id 0 becomes 1 and that 1 becomes the id, so ids
        // start at 1 rather than 0.
        synchronized (SpyPreparedStatement.class) {
            id = ++Id;
        }
    }

    public final void addBatch() throws SQLException {
        // The leading newline separates this call's block from the previous one; the header is
        // printed before the driver is called, so it appears even when the call fails.
        spyLogger.println("\n"+this+".addBatch()");
        // Paired with restoreLogWriter on both exits below: the catch restores before converting
        // the error and the normal path restores before printing OK, so the logger returns to its
        // prior state whatever the driver does.
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.addBatch();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            // Because the catch takes Throwable, runtime exceptions and errors, not only
            // SQLException, go through spyLogger.sqlException and its result is thrown; no OK line
            // is printed on this path.
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void clearParameters() throws SQLException {
        // Same sequence as addBatch; the wrapper keeps no record of values already set, so nothing
        // is logged about which parameters are being dropped.
        spyLogger.println("\n"+this+".clearParameters()");
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.clearParameters();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final boolean execute() throws SQLException {
        spyLogger.println("\n"+this+".execute()");
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realPreparedStatement.execute();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // Prints the driver's boolean, e.g. OK (true) when the first result is a ResultSet and OK
        // (false) when it is an update count or there is no result.
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final ResultSet executeQuery() throws SQLException {
        spyLogger.println("\n"+this+".executeQuery()");
        spyLogger.backupAndClearLogWriter();
        ResultSet realResultSet;
        try {
            realResultSet = realPreparedStatement.executeQuery();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // The driver's result set is wrapped with the same logger and connection, and the wrapper
        // is what the caller receives, so later calls on it are logged too; the OK line shows the
        // wrapper's toString.
        SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
        spyLogger.println("OK ("+spyResultSet+")");
        return spyResultSet;
    }

    public final int executeUpdate() throws SQLException {
        spyLogger.println("\n"+this+".executeUpdate()");
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realPreparedStatement.executeUpdate();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // Logs the driver's count, e.g. OK (3) after an UPDATE that touched three rows.
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final ResultSetMetaData getMetaData() throws SQLException {
        spyLogger.println("\n"+this+".getMetaData()");
        spyLogger.backupAndClearLogWriter();
        ResultSetMetaData realResultSetMetaData;
        try {
            realResultSetMetaData = realPreparedStatement.getMetaData();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // The metadata wrapper is given only the logger, unlike the result-set wrapper above,
        // which also receives the connection.
        SpyResultSetMetaData result = new SpyResultSetMetaData(realResultSetMetaData, spyLogger);
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * @since JDBC 3.0
     */
    public final ParameterMetaData getParameterMetaData() throws SQLException {
        // Only the logger's unsupported hook runs and the driver is not asked, so if the hook
        // returns normally the caller gets null.
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    public final void setArray(int i, Array x) throws SQLException {
        // The Array is logged through its own toString and passed through unwrapped, unlike Blob
        // and Clob below.
        spyLogger.println("\n"+this+".setArray(int i, Array x)");
        spyLogger.println("i = "+i);
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setArray(i, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // The stream is wrapped only when it is non-null and the logger's logIS flag is set; the
        // swap happens before logging, so the x line shows the wrapper and the driver reads
        // through it. A null stream is logged as null and forwarded unchanged.
        if (x != null && spyLogger.logIS)
            x = new SpyInputStream(x, spyLogger);
        spyLogger.println("\n"+this+".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        spyLogger.println("x = "+x);
        // length is only logged and forwarded; the wrapper does not check it against the stream.
        spyLogger.println("length = "+length);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setAsciiStream(parameterIndex, x, length);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        spyLogger.println("\n"+this+".setBigDecimal(int parameterIndex, BigDecimal x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // BigDecimal.toString keeps the scale, so a value of 1.50 logs as x = 1.50 rather than
        // 1.5.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setBigDecimal(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // Same wrapping rule as setAsciiStream, using the same logIS flag for binary data.
        if (x != null && spyLogger.logIS)
            x = new SpyInputStream(x, spyLogger);
        spyLogger.println("\n"+this+".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        spyLogger.println("x = "+x);
        spyLogger.println("length = "+length);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setBinaryStream(parameterIndex, x, length);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setBlob(int i, Blob x) throws SQLException {
        // LOBs use the separate logLobs flag, so streams and LOBs can be logged independently; a
        // null Blob is forwarded as null.
        if (x != null && spyLogger.logLobs)
            x = new SpyBlob(x, spyLogger);
        spyLogger.println("\n"+this+".setBlob(int i, Blob x)");
        spyLogger.println("i = "+i);
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setBlob(i, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setBoolean(int parameterIndex, boolean x) throws SQLException {
        spyLogger.println("\n"+this+".setBoolean(int parameterIndex, boolean x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // String concatenation prints the primitive directly, e.g. x = true.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setBoolean(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setByte(int parameterIndex, byte x) throws SQLException {
        spyLogger.println("\n"+this+".setByte(int parameterIndex, byte x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // A byte prints as signed decimal, so (byte) 0xFF logs as x = -1.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setByte(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setBytes(int parameterIndex, byte x[]) throws SQLException {
        spyLogger.println("\n"+this+".setBytes(int parameterIndex, byte[] x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // The array goes through bytesToString instead of concatenation, which for a byte[] would
        // print only its type and identity hash, not the contents.
        spyLogger.println("x = "+spyLogger.bytesToString(x));
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setBytes(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        // Readers share the logIS flag with input streams and are wrapped in SpyReader under the
        // same null check.
        if (reader != null && spyLogger.logIS)
            reader = new SpyReader(reader, spyLogger);
        spyLogger.println("\n"+this+".setCharacterStream(int parameterIndex, java.io.Reader reader, int length)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        spyLogger.println("reader = "+reader);
        spyLogger.println("length = "+length);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setCharacterStream(parameterIndex, reader, length);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setClob(int i, Clob x) throws SQLException {
        // The Clob is wrapped in SpyClob under logLobs, mirroring setBlob.
        if (x != null && spyLogger.logLobs)
            x = new SpyClob(x, spyLogger);
        spyLogger.println("\n"+this+".setClob(int i, Clob x)");
        spyLogger.println("i = "+i);
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setClob(i, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setDate(int parameterIndex, java.sql.Date x) throws SQLException {
        spyLogger.println("\n"+this+".setDate(int parameterIndex, java.sql.Date x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // java.sql.Date.toString prints yyyy-mm-dd; a null date logs as x = null, because
        // concatenation turns null into the text null.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setDate(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setDate(int parameterIndex, java.sql.Date x, Calendar cal) throws SQLException {
        spyLogger.println("\n"+this+".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        spyLogger.println("x = "+x);
        // Calendar.toString is verbose and writes all of the calendar's fields onto this single
        // line.
        spyLogger.println("cal = "+cal);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setDate(parameterIndex, x, cal);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setDouble(int parameterIndex, double x) throws SQLException {
        spyLogger.println("\n"+this+".setDouble(int parameterIndex, double x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // Double.toString gives the shortest form that round-trips, so 0.1 logs as x = 0.1.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setDouble(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setFloat(int parameterIndex, float x) throws SQLException {
        spyLogger.println("\n"+this+".setFloat(int parameterIndex, float x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // Float.toString prints 0.1f as x = 0.1, even though the same value widened to double
        // would print 0.10000000149011612.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setFloat(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setInt(int parameterIndex, int x) throws SQLException {
        spyLogger.println("\n"+this+".setInt(int parameterIndex, int x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // The int is printed in plain decimal; negative indexes or values are logged as given
        // before the driver sees them.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setInt(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setLong(int parameterIndex, long x) throws SQLException {
        spyLogger.println("\n"+this+".setLong(int parameterIndex, long x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // A long prints without a suffix, so 10L logs as x = 10.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setLong(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setNull(int parameterIndex, int sqlType) throws SQLException {
        spyLogger.println("\n"+this+".setNull(int parameterIndex, int sqlType)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // sqlType is logged as the raw java.sql.Types code, e.g. 12 for VARCHAR or 4 for INTEGER,
        // not as the constant's name.
        spyLogger.println("sqlType = "+sqlType);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setNull(parameterIndex, sqlType);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        spyLogger.println("\n"+this+".setNull(int paramIndex, int sqlType, String typeName)");
        // This overload names its index paramIndex, so its log line reads paramIndex = rather than
        // parameterIndex = as in the other setters.
        spyLogger.println("paramIndex = "+paramIndex);
        spyLogger.println("sqlType = "+sqlType);
        spyLogger.println("typeName = "+typeName);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setNull(paramIndex, sqlType, typeName);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setObject(int parameterIndex, Object x) throws SQLException {
        // loggedInputObject runs first, and its result y replaces x for both the log line and the
        // driver call; x is not used again, so the driver receives y.
        Object y = spyLogger.loggedInputObject(x);
        spyLogger.println("\n"+this+".setObject(int parameterIndex, Object x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        spyLogger.println("x = "+y);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setObject(parameterIndex, y);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        Object y = spyLogger.loggedInputObject(x);
        spyLogger.println("\n"+this+".setObject(int parameterIndex, Object x, int targetSqlType)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        spyLogger.println("x = "+y);
        // targetSqlType is another raw java.sql.Types code, logged as a number.
        spyLogger.println("targetSqlType = "+targetSqlType);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setObject(parameterIndex, y, targetSqlType);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
        Object y = spyLogger.loggedInputObject(x);
        spyLogger.println("\n"+this+".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        spyLogger.println("x = "+y);
        spyLogger.println("targetSqlType = "+targetSqlType);
        // scale is logged and forwarded unchanged; for numeric target types JDBC reads it as the
        // digit count after the decimal point.
        spyLogger.println("scale = "+scale);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setObject(parameterIndex, y, targetSqlType, scale);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setRef(int i, Ref x) throws SQLException {
        spyLogger.println("\n"+this+".setRef(int i, Ref x)");
        // The Ref is logged through toString and passed through unwrapped.
        spyLogger.println("i = "+i);
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setRef(i, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setShort(int parameterIndex, short x) throws SQLException {
        spyLogger.println("\n"+this+".setShort(int parameterIndex, short x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // A short prints as signed decimal, like setByte.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setShort(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setString(int parameterIndex, String x) throws SQLException {
        spyLogger.println("\n"+this+".setString(int parameterIndex, String x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // No quotes are added, so an empty string shows as x = with nothing after it, and a null
        // shows as x = null.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setString(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setTime(int parameterIndex, Time x) throws SQLException {
        spyLogger.println("\n"+this+".setTime(int parameterIndex, java.sql.Time x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // Time.toString prints hh:mm:ss, so any fractional seconds the value holds do not appear
        // in the log.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setTime(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        spyLogger.println("\n"+this+".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        spyLogger.println("x = "+x);
        spyLogger.println("cal = "+cal);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setTime(parameterIndex, x, cal);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException {
        spyLogger.println("\n"+this+".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        // Timestamp.toString includes fractional seconds up to nanosecond precision, so this line
        // can be more precise than setDate or setTime.
        spyLogger.println("x = "+x);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setTimestamp(parameterIndex, x);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setTimestamp(int parameterIndex, java.sql.Timestamp x, Calendar cal) throws SQLException {
        spyLogger.println("\n"+this+".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        spyLogger.println("x = "+x);
        // The calendar is logged in full, as in the Calendar overloads of setDate and setTime.
        spyLogger.println("cal = "+cal);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setTimestamp(parameterIndex, x, cal);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * @since JDBC 3.0
     */
    public final void setURL(int parameterIndex, URL x) throws SQLException {
        // Nothing is forwarded: the URL is neither logged nor passed to the driver; only the hook
        // runs.
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // Same logIS wrapping as the other stream setters.
        if (x != null && spyLogger.logIS)
            x = new SpyInputStream(x, spyLogger);
        spyLogger.println("\n"+this+".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
        spyLogger.println("parameterIndex = "+parameterIndex);
        spyLogger.println("x = "+x);
        spyLogger.println("length = "+length);
        spyLogger.backupAndClearLogWriter();
        try {
            realPreparedStatement.setUnicodeStream(parameterIndex, x, length);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * Used in every header line, so entries read like PreparedStatement[7].execute(); instances
     * from the no-argument constructor all print PreparedStatement[0].
     */
    public String toString() {
        return "PreparedStatement["+id+"]";
    }

    /**
     * Driver statement that every forwarding method calls; set by the package-private constructor
     * and null after the no-argument one.
     */
    protected PreparedStatement realPreparedStatement;

    // Methods of later JDBC versions, not supported.
    public final void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    /**
     * The long-length overloads differ from the int ones above only in the type of length; a call
     * passing 10L or any long expression resolves here and is not forwarded, while an int 10
     * reaches the forwarding int overload.
     */
    public final void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    /**
     * Overloads without a length also stop at the hook, so a stream reaches the driver only
     * through the int-length form.
     */
    public final void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setCharacterStream(int parameterIndex, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    /**
     * setBlob and setClob taking a stream or reader stop here; only the forms taking a Blob or
     * Clob object, above, are forwarded.
     */
    public final void setBlob(int parameterIndex, InputStream inputStream) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setClob(int parameterIndex, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setClob(int parameterIndex, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNCharacterStream(int parameterIndex, Reader value) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNClob(int parameterIndex, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNClob(int parameterIndex, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    /**
     * RowId, NString, NClob and SQLXML parameters have no forwarding path; each such call only
     * invokes the hook.
     */
    public final void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNString(int parameterIndex, String value) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNClob(int parameterIndex, java.sql.NClob value) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
}
