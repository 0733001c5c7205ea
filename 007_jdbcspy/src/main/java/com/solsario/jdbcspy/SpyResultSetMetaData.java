/*
 * Wraps a driver's ResultSetMetaData so that every column-metadata query is written to a SpyLogger
 * before and after it reaches the driver. Each forwarding method follows the same sequence: it
 * prints a header naming this wrapper and the method, prints the column argument when there is
 * one, calls backupAndClearLogWriter, invokes the driver, calls restoreLogWriter on both the
 * normal and the throwing path, and finally prints the result as OK (value). The wrapper keeps no
 * state besides the delegate, the logger and an instance number taken from a class-wide counter,
 * which gives each wrapper a distinct label in the log.
 */
package com.solsario.jdbcspy;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A ResultSetMetaData that logs each call, with its column argument and result, through a
 * SpyLogger and then delegates the call to the driver's metadata.
 */
public class SpyResultSetMetaData implements ResultSetMetaData {

    /**
     * Driver-side metadata that every call is forwarded to; it is set once in the constructor and
     * never reassigned in this class.
     */
    private ResultSetMetaData realResultSetMetaData;
    /**
     * Destination of every log line; it also builds the exception rethrown when a driver call
     * fails, and it handles the unsupported wrapper methods.
     */
    private SpyLogger spyLogger;
    /**
     * Label number shown by toString; because Id starts at 0 and is pre-incremented, the first
     * wrapper created is numbered 1.
     */
    private int id;
    /**
     * Class-wide counter shared by all instances; it is read and incremented only inside the
     * synchronized block of the constructor.
     */
    private static int Id = 0;

    /**
     * Nothing is dereferenced here, so a null from the driver only fails on the first call.
     */
    SpyResultSetMetaData(ResultSetMetaData realResultSetMetaData, SpyLogger spyLogger) {
        this.realResultSetMetaData = realResultSetMetaData;
        this.spyLogger = spyLogger;
        // The lock is on the class object because the counter is static; without it, two threads
        // constructing wrappers at once could both read the same Id and hand out duplicate
        // numbers.
        synchronized (SpyResultSetMetaData.class) {
            id = ++Id;
        }
    }

    /**
     * Takes no column argument, so only the header line comes before the driver call. Example: the
     * second wrapper created, asked about a three-column result, logs a blank line, then
     * ResultSetMetaData[2].getColumnCount(), then OK (3).
     */
    public final int getColumnCount() throws SQLException {
        spyLogger.println("\n"+this+".getColumnCount()");
        // Paired with restoreLogWriter on both exits below, so the logger's writer state is back
        // in place before the result is printed or the exception is built.
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realResultSetMetaData.getColumnCount();
        } catch (Throwable e) {
            // Restoring before the throw keeps the logger from being left in its backed-up state
            // when the driver fails.
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * The column index is logged exactly as given and is not range-checked here, so a 0 or
     * out-of-range index reaches the driver, and any failure comes back through the catch block.
     */
    public final boolean isAutoIncrement(int column) throws SQLException {
        spyLogger.println("\n"+this+".isAutoIncrement(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realResultSetMetaData.isAutoIncrement(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final boolean isCaseSensitive(int column) throws SQLException {
        spyLogger.println("\n"+this+".isCaseSensitive(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realResultSetMetaData.isCaseSensitive(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final boolean isSearchable(int column) throws SQLException {
        spyLogger.println("\n"+this+".isSearchable(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realResultSetMetaData.isSearchable(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final boolean isCurrency(int column) throws SQLException {
        spyLogger.println("\n"+this+".isCurrency(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realResultSetMetaData.isCurrency(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * The driver's nullability answer is an int code, and it is logged as a raw number rather than
     * as a name.
     */
    public final int isNullable(int column) throws SQLException {
        spyLogger.println("\n"+this+".isNullable(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realResultSetMetaData.isNullable(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final boolean isSigned(int column) throws SQLException {
        spyLogger.println("\n"+this+".isSigned(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realResultSetMetaData.isSigned(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * Same pattern as the other int getters: after the argument line and the bracketed call, the
     * size is printed in decimal, e.g. OK (20).
     */
    public final int getColumnDisplaySize(int column) throws SQLException {
        spyLogger.println("\n"+this+".getColumnDisplaySize(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realResultSetMetaData.getColumnDisplaySize(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * String concatenation turns a null label from the driver into OK (null) in the log, while the
     * caller still receives the null itself.
     */
    public final String getColumnLabel(int column) throws SQLException {
        spyLogger.println("\n"+this+".getColumnLabel(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        String result;
        try {
            result = realResultSetMetaData.getColumnLabel(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final String getColumnName(int column) throws SQLException {
        spyLogger.println("\n"+this+".getColumnName(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        String result;
        try {
            result = realResultSetMetaData.getColumnName(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * The driver's string is passed back unchanged; the log shows it only between the parentheses,
     * with no quoting, so surrounding spaces are hard to see.
     */
    public final String getSchemaName(int column) throws SQLException {
        spyLogger.println("\n"+this+".getSchemaName(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        String result;
        try {
            result = realResultSetMetaData.getSchemaName(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final int getPrecision(int column) throws SQLException {
        spyLogger.println("\n"+this+".getPrecision(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realResultSetMetaData.getPrecision(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * Scale and precision are logged separately, each with its own header and column line, so
     * reading a numeric column's full shape takes two log entries.
     */
    public final int getScale(int column) throws SQLException {
        spyLogger.println("\n"+this+".getScale(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realResultSetMetaData.getScale(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final String getTableName(int column) throws SQLException {
        spyLogger.println("\n"+this+".getTableName(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        String result;
        try {
            result = realResultSetMetaData.getTableName(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final String getCatalogName(int column) throws SQLException {
        spyLogger.println("\n"+this+".getCatalogName(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        String result;
        try {
            result = realResultSetMetaData.getCatalogName(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * The type code is logged as a bare integer, so interpreting the log requires the
     * java.sql.Types constants.
     */
    public final int getColumnType(int column) throws SQLException {
        spyLogger.println("\n"+this+".getColumnType(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realResultSetMetaData.getColumnType(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final String getColumnTypeName(int column) throws SQLException {
        spyLogger.println("\n"+this+".getColumnTypeName(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        String result;
        try {
            result = realResultSetMetaData.getColumnTypeName(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * Boolean results appear in the log as OK (true) or OK (false).
     */
    public final boolean isReadOnly(int column) throws SQLException {
        spyLogger.println("\n"+this+".isReadOnly(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realResultSetMetaData.isReadOnly(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final boolean isWritable(int column) throws SQLException {
        spyLogger.println("\n"+this+".isWritable(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realResultSetMetaData.isWritable(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * Same path as isWritable; the two checks are separate driver calls and produce separate log
     * entries.
     */
    public final boolean isDefinitelyWritable(int column) throws SQLException {
        spyLogger.println("\n"+this+".isDefinitelyWritable(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realResultSetMetaData.isDefinitelyWritable(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * A class name string from the driver is logged and returned as is; a null result shows as OK
     * (null).
     */
    public final String getColumnClassName(int column) throws SQLException {
        spyLogger.println("\n"+this+".getColumnClassName(int column)");
        spyLogger.println("column = "+column);
        spyLogger.backupAndClearLogWriter();
        String result;
        try {
            result = realResultSetMetaData.getColumnClassName(column);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    // Methods of later JDBC versions, not supported.
    public final <T> T unwrap(Class<T> iface) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * Neither this method nor unwrap above reaches the driver; if unsupportedJDBC30Method returns
     * rather than throws, the caller gets false here and null from unwrap.
     */
    public final boolean isWrapperFor(Class<?> iface) throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }

    /**
     * Used in every header that names this wrapper, e.g. ResultSetMetaData[2]; it reads only the
     * id, so building a log line never calls the driver.
     */
    public final String toString() {
        return "ResultSetMetaData["+id+"]";
    }

}
