/*
 * Wraps a driver's CallableStatement so that calls made through it are written to a SpyLogger
 * while the real statement does the work. The constructor puts the same driver object into this
 * class's field and into the two inherited real-statement fields. It also takes a per-class
 * instance number, which toString uses to tag log entries. Index-based getters and the three
 * index-based registerOutParameter overloads log the call and its arguments, forward it to the
 * driver between backupAndClearLogWriter and restoreLogWriter, then log "OK" with the result. Any
 * Throwable is passed through spyLogger.sqlException and thrown. Name-based methods, getURL(int)
 * and the later-version members only call unsupportedJDBC30Method and return a default value.
 */
package com.solsario.jdbcspy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * <p>Spy implementation of '<code>java.sql.CallableStatement</code>'.
 *
 * <p>This class is used to spy on a <code>java.sql.CallableStatement</code> object. It is constructed with 
 * the <code>java.sql.CallableStatement</code> object that is being spied on and a <code>SpyLogger</code> 
 * object. Once constructed a spy callable statement behaves the same as a standard 
 * <code>java.sql.CallableStatement</code> except that method calls are logged. Methods taking a
 * parameter name instead of a parameter index are reported as unsupported.
 */
public class SpyCallableStatement extends SpyPreparedStatement implements CallableStatement {

    // Construction
    
    /**
     * Constructor.
     */
    SpyCallableStatement(
        CallableStatement realCallableStatement, 
        SpyLogger spyLogger,
        SpyConnection spyConnection) {
        
        // The driver object is stored here for the CallableStatement calls made in this class.
        this.realCallableStatement = realCallableStatement;
        // The same object also goes into the two inherited fields, so inherited code that reads
        // them reaches this same driver statement.
        this.realPreparedStatement = this.realCallableStatement;
        this.realStatement = this.realCallableStatement;
        this.spyLogger = spyLogger;
        this.spyConnection = spyConnection;
        
        // The counter is static and shared by all instances, so the increment runs under the class
        // lock; two threads constructing at once still get different ids.
        synchronized (SpyCallableStatement.class) {
            // Id starts at 0 and is pre-incremented, so the first statement is numbered 1, the
            // second 2, and so on; after Integer.MAX_VALUE constructions the int wraps to negative
            // numbers.
            this.id = ++Id;
        }
    }
    
    // Implementation of CallableStatement methods
    
    public final Array getArray(int i) throws SQLException {
        // Each forwarding method starts by logging a blank line, the tag from toString and the
        // method signature, then each argument on its own line. For statement 3 and index 2 this
        // gives "CallableStatement[3].getArray(int i)" followed by "i = 2". These lines are
        // printed before the driver is called, so they appear even when the call fails.
        spyLogger.println("\n" + this.toString() + ".getArray(int i)");
        spyLogger.println("i = " + i);
        // This call is paired with restoreLogWriter on both ways out of the try block, the normal
        // path below and the catch. Any edit that adds another exit between them must call
        // restoreLogWriter too.
        spyLogger.backupAndClearLogWriter();
        // The driver result is kept in a local so the restore and the OK line can run after the
        // try; returning from inside the try would skip both.
        Array result;
        try {
            result = realCallableStatement.getArray(i);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        // The result is logged only after the restore and only on success; when the driver call
        // fails, no OK line is written.
        spyLogger.restoreLogWriter();
        // String concatenation turns a null result into "null", so a SQL NULL array logs "OK
        // (null)"; a non-null Array is shown through its own toString.
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Each name-based overload only reports itself through unsupportedJDBC30Method and never
     * reaches the driver. The null, 0 or false it returns is seen by the caller only if that call
     * returns normally. Because the driver is not called, such a call leaves what wasNull reports
     * unchanged.
     */
    public final Array getArray(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    /**
     * Same log, forward, log sequence as getArray; a BigDecimal such as 12.50 is logged through
     * its toString as "OK (12.50)".
     */
    public final BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getBigDecimal(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        BigDecimal result;
        try {
            result = realCallableStatement.getBigDecimal(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }

    /**
     * The scale is logged on its own line and passed to the driver unchanged. No rounding is done
     * here, so any rescaling of, say, 3.14159 to scale 2 happens inside the driver.
     */
    public final BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getBigDecimal(int parameterIndex, int scale)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("scale = " + scale);
        spyLogger.backupAndClearLogWriter();
        BigDecimal result;
        try {
            result = realCallableStatement.getBigDecimal(parameterIndex, scale);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Returning null here looks the same as the null a driver gives for a SQL NULL, so a caller
     * cannot tell the two apart from the value alone.
     */
    public final BigDecimal getBigDecimal(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    /**
     * Unlike the scalar getters, this one may hand back a logging wrapper instead of the driver's
     * own Blob, depending on the logger's logLobs flag.
     */
    public final Blob getBlob(int i) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getBlob(int i)");
        spyLogger.println("i = " + i);
        spyLogger.backupAndClearLogWriter();
        Blob result;
        try {
            result = realCallableStatement.getBlob(i);
            // The driver's Blob is wrapped in a SpyBlob only when it is non-null and logLobs is
            // set, so a SQL NULL is never wrapped. Wrapping happens inside the try, so a failure
            // in the SpyBlob constructor takes the same restore-and-translate path as a driver
            // failure.
            if (result != null && spyLogger.logLobs)
                result = new SpyBlob(result, spyLogger);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // With wrapping on, the OK line shows the SpyBlob's toString rather than the driver
        // Blob's.
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final Blob getBlob(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    /**
     * For SQL NULL a primitive getter returns false or 0, so a logged "OK (false)" cannot tell
     * NULL from a real false; only a following wasNull call can.
     */
    public final boolean getBoolean(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getBoolean(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realCallableStatement.getBoolean(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }

    public final boolean getBoolean(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        // False is also what a primitive getter returns for SQL NULL.
        return false;
    }

    public final byte getByte(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getByte(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        byte result;
        try {
            result = realCallableStatement.getByte(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final byte getByte(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return 0;
    }

    /**
     * The array passed back to the caller is the driver's own; no copy is made here.
     */
    public final byte[] getBytes(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getBytes(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        byte[] result;
        try {
            result = realCallableStatement.getBytes(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // A byte[] concatenated directly would print only its type and identity hash, so the bytes
        // are formatted by spyLogger.bytesToString before logging.
        spyLogger.println("OK (" + spyLogger.bytesToString(result) + ")");
        return result;
    }
    
    public final byte[] getBytes(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    public final Clob getClob(int i) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getClob(int i)");
        spyLogger.println("i = " + i);
        spyLogger.backupAndClearLogWriter();
        Clob result;
        try {
            result = realCallableStatement.getClob(i);
            // Same rule as getBlob: a non-null Clob is wrapped in a SpyClob only when logLobs is
            // set. The wrapping sits inside the try, so constructor failures are translated too.
            if (result != null && spyLogger.logLobs)
                result = new SpyClob(result, spyLogger);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final Clob getClob(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }
    
    /**
     * The value is logged through java.sql.Date.toString, which prints it in yyyy-mm-dd form
     * without any time part.
     */
    public final Date getDate(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getDate(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        Date result;
        try {
            result = realCallableStatement.getDate(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }

    public final Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getDate(int parameterIndex, java.util.Calendar cal)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        // The Calendar is logged through its own toString, which for a GregorianCalendar is a long
        // dump of its fields. It is passed to the driver unchanged, so any time-zone adjustment
        // happens there.
        spyLogger.println("cal = " + cal);
        spyLogger.backupAndClearLogWriter();
        Date result;
        try {
            result = realCallableStatement.getDate(parameterIndex, cal);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Both name-based getDate forms, with and without a Calendar, are reported as unsupported, and
     * the Calendar argument is never read.
     */
    public final Date getDate(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    public final Date getDate(String parameterName, Calendar cal) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    /**
     * A double is logged with Java's default formatting, so ten billion appears as "OK (1.0E10)";
     * the value returned is the driver's, unchanged.
     */
    public final double getDouble(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getDouble(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        double result;
        try {
            result = realCallableStatement.getDouble(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final double getDouble(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return 0;
    }

    /**
     * Float results use Float.toString, so 0.1f logs as "OK (0.1)" even though the stored binary
     * value is not exactly one tenth.
     */
    public final float getFloat(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getFloat(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        float result;
        try {
            result = realCallableStatement.getFloat(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final float getFloat(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return 0;
    }

    /**
     * For statement 3 reading index 1 with value 42, the log reads a blank line,
     * "CallableStatement[3].getInt(int parameterIndex)", "parameterIndex = 1" and "OK (42)".
     */
    public final int getInt(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getInt(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realCallableStatement.getInt(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final int getInt(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return 0;
    }

    /**
     * No range check is made on parameterIndex here. An index of 0, or one past the last
     * parameter, is sent to the driver, and its error comes back through spyLogger.sqlException.
     */
    public final long getLong(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getLong(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        long result;
        try {
            result = realCallableStatement.getLong(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final long getLong(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return 0;
    }

    public final Object getObject(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getObject(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        Object result;
        try {
            result = realCallableStatement.getObject(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // Unlike the typed getters, this result is passed to spyLogger.loggedRetrievedObject, and
        // whatever that call returns is both logged and handed to the caller. The caller may
        // therefore receive a different object from the one the driver produced. The call sits
        // outside the try, so an exception from it is not routed through sqlException.
        result = spyLogger.loggedRetrievedObject(result);
        spyLogger.println("OK (" + result + ")");
        return result;
    }

    public final Object getObject(int i, Map map) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getObject(int i, java.util.Map map)");
        spyLogger.println("i = " + i);
        // The type map is logged through Map.toString and passed on unchanged. This overload's
        // result goes through the same loggedRetrievedObject step as getObject(int).
        spyLogger.println("map = " + map);
        spyLogger.backupAndClearLogWriter();
        Object result;
        try {
            result = realCallableStatement.getObject(i, map);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        result = spyLogger.loggedRetrievedObject(result);
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * The name-based getObject forms, with or without a type map, only report unsupported, and the
     * map argument is never read.
     */
    public final Object getObject(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }
    
    public final Object getObject(String parameterName, Map map) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    /**
     * Ref results are not wrapped the way Blob and Clob can be; the driver's Ref is logged through
     * its toString and returned as is.
     */
    public final Ref getRef(int i) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getRef(int i)");
        spyLogger.println("i = " + i);
        spyLogger.backupAndClearLogWriter();
        Ref result;
        try {
            result = realCallableStatement.getRef(i);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final Ref getRef(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    /**
     * Same sequence as getInt. The short is widened only for the string concatenation; the value
     * returned is the driver's short.
     */
    public final short getShort(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getShort(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        short result;
        try {
            result = realCallableStatement.getShort(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final short getShort(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return 0;
    }

    public final String getString(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getString(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        String result;
        try {
            result = realCallableStatement.getString(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // The String is logged raw, without quotes or escaping. A value containing line breaks
        // spreads over several log lines, and the text "null" looks the same as a SQL NULL.
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final String getString(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    /**
     * java.sql.Time.toString prints hh:mm:ss, so fractional seconds are not visible in this log
     * line.
     */
    public final Time getTime(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getTime(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        Time result;
        try {
            result = realCallableStatement.getTime(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getTime(int parameterIndex, java.util.Calendar cal)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("cal = " + cal);
        spyLogger.backupAndClearLogWriter();
        Time result;
        try {
            result = realCallableStatement.getTime(parameterIndex, cal);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }

    public final Time getTime(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    public final Time getTime(String parameterName, Calendar cal) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    /**
     * Timestamp.toString includes fractional seconds, so this log line shows more precision than
     * getTime does.
     */
    public final Timestamp getTimestamp(int parameterIndex) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getTimestamp(int parameterIndex)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.backupAndClearLogWriter();
        Timestamp result;
        try {
            result = realCallableStatement.getTimestamp(parameterIndex);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Mirrors getDate(int, Calendar): the index and the Calendar are both logged, then handed to
     * the driver unchanged.
     */
    public final Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".getTimestamp(int parameterIndex, java.util.Calendar cal)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("cal = " + cal);
        spyLogger.backupAndClearLogWriter();
        Timestamp result;
        try {
            result = realCallableStatement.getTimestamp(parameterIndex, cal);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    public final Timestamp getTimestamp(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }
    
    public final Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }
    
    /**
     * getURL is unsupported even with an index, so unlike the other index-based getters it neither
     * logs the call nor reaches the driver.
     */
    public final URL getURL(int parameterIndex) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }
    
    public final URL getURL(String parameterName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }
    
    /**
     * sqlType is one of the java.sql.Types constants and is logged as its raw int, so
     * Types.INTEGER appears as "sqlType = 4". The call goes straight to the driver, so the order
     * in which the application registers and executes is the order the driver sees.
     */
    public final void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".registerOutParameter(int parameterIndex, int sqlType)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("sqlType = " + sqlType);
        spyLogger.backupAndClearLogWriter();
        try {
            realCallableStatement.registerOutParameter(parameterIndex, sqlType);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // Void calls log a bare "OK", since there is no result to show.
        spyLogger.println("OK");
    }

    /**
     * The scale is logged on its own line and passed through unchanged together with the index and
     * type.
     */
    public final void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".registerOutParameter(int parameterIndex, int sqlType, int scale)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("sqlType = " + sqlType);
        spyLogger.println("scale = " + scale);
        spyLogger.backupAndClearLogWriter();
        try {
            realCallableStatement.registerOutParameter(parameterIndex, sqlType, scale);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * This overload names its index paramIndex, and the log label follows that name. Its lines
     * read "paramIndex = ..." rather than "parameterIndex = ...", so anything matching on the
     * label must expect both.
     */
    public final void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
        spyLogger.println("\n" + this.toString() + ".registerOutParameter(int paramIndex, int sqlType, String typeName)");
        spyLogger.println("paramIndex = " + paramIndex);
        spyLogger.println("sqlType = " + sqlType);
        // typeName is logged as given, so a null typeName logs as "typeName = null".
        spyLogger.println("typeName = " + typeName);
        spyLogger.backupAndClearLogWriter();
        try {
            realCallableStatement.registerOutParameter(paramIndex, sqlType, typeName);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * The three name-based registerOutParameter overloads do not forward, so an OUT parameter
     * named here is never registered on the driver.
     */
    public final void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }
    
    /**
     * Name-based setters are reported as unsupported and discard their value. The driver is never
     * told about it, so the parameter is not set through this path.
     */
    public final void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setBoolean(String parameterName, boolean x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setByte(String parameterName, byte x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setBytes(String parameterName, byte[] x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setDate(String parameterName, Date x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }
    
    public final void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }
    
    public final void setDouble(String parameterName, double x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setFloat(String parameterName, float x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setInt(String parameterName, int x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setLong(String parameterName, long x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    /**
     * setNull by name is unsupported as well, and the sqlType argument is dropped.
     */
    public final void setNull(String parameterName, int sqlType) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }
    
    public final void setNull(String paramName, int sqlType, String typeName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setObject(String parameterName, Object x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setShort(String parameterName, short x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setString(String parameterName, String x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setTime(String parameterName, Time x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }
    
    public final void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    public final void setURL(String parameterName, URL x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    /**
     * The tag joins the fixed prefix with the instance number from the constructor, so statement 7
     * is "CallableStatement[7]". Every log header in this class is built from it, and because the
     * method is final, subclasses cannot change the tag.
     */
    public final String toString() {
        return "CallableStatement[" + id + "]";
    }

    /**
     * wasNull answers for the most recent OUT parameter read through the driver. The typed getters
     * above forward to this same realCallableStatement, so it reflects the last index-based
     * getter; name-based getters never reach the driver and do not change its answer. Only the
     * method line is logged, since there are no arguments.
     */
    public final boolean wasNull() throws SQLException {
        spyLogger.println("\n" + this.toString() + ".wasNull()");
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realCallableStatement.wasNull();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + result + ")");
        return result;
    }

    
    // Fields

    /**
     * Instance number of this callable statement.
     */
    private int id;

    /**
     * Instance number used when creating a callable statement.
     */
    private static int Id = 0;

    /**
     * Callable statement being spied on.
     */
    protected CallableStatement realCallableStatement;

    // Methods of later JDBC versions, not supported.
    public final <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * This member and the rest of this group each call unsupportedJDBC30Method, pass nothing to
     * the driver and, where a value is expected, return null.
     */
    public final <T> T getObject(String parameterName, Class<T> type) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final void setAsciiStream(String parameterName, InputStream x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setBinaryStream(String parameterName, InputStream x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setCharacterStream(String parameterName, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setBlob(String parameterName, InputStream inputStream) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setClob(String parameterName, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setClob(String parameterName, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNCharacterStream(String parameterName, Reader value) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNClob(String parameterName, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNClob(String parameterName, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setBlob(String parameterName, Blob x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setClob(String parameterName, Clob x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setRowId(String parameterName, java.sql.RowId x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNString(String parameterName, String value) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setNClob(String parameterName, java.sql.NClob value) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    /**
     * Index-based getters in this group, such as getRowId(int), are also unsupported. Unlike
     * getString(int), they write no call line and no OK line.
     */
    public final java.sql.RowId getRowId(int parameterIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final java.sql.RowId getRowId(String parameterName) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final java.sql.NClob getNClob(int parameterIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final java.sql.NClob getNClob(String parameterName) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final java.sql.SQLXML getSQLXML(String parameterName) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * getNString(int) returns null without consulting the driver, so it cannot stand in for
     * getString(int) here; wasNull afterwards still reflects the last driver read.
     */
    public final String getNString(int parameterIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final String getNString(String parameterName) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final Reader getNCharacterStream(int parameterIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final Reader getNCharacterStream(String parameterName) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * getCharacterStream(int) is not forwarded either, so a caller wanting stream access to an OUT
     * parameter gets null if unsupportedJDBC30Method returns normally.
     */
    public final Reader getCharacterStream(int parameterIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * The name-based form behaves the same, so neither overload gives stream access through this
     * wrapper.
     */
    public final Reader getCharacterStream(String parameterName) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
}
