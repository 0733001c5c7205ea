/*
 * Stands between the caller and a driver Statement, writing each call, its arguments and its
 * outcome to a SpyLogger around the forwarded call. Every forwarding method brackets the driver
 * call with backupAndClearLogWriter and restoreLogWriter, restores the writer on both the normal
 * and the throwing path, and converts any Throwable through sqlException. Result sets from the
 * driver are wrapped in SpyResultSet together with this statement, and getConnection hands back
 * the stored spy connection without asking the driver. The JDBC 3.0 and later methods only report
 * themselves through unsupportedJDBC30Method. Instances built with the full constructor get
 * numbered labels from a class-wide counter.
 */
package com.solsario.jdbcspy;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * A Statement that logs each call, with its arguments and outcome, through a SpyLogger and then
 * delegates the call to the driver's statement. Result sets come back wrapped in SpyResultSet.
 * SpyPreparedStatement and SpyCallableStatement extend it and share its fields.
 */
public class SpyStatement implements Statement {

    /**
     * Per-instance number shown by toString. Each subclass keeps its own counter.
     */
    private int id;
    /**
     * Shared by all SpyStatement instances and touched only in the synchronized block of the
     * three-argument constructor, so each instance built that way gets a distinct, increasing
     * number starting at 1.
     */
    private static int Id = 0;

    /**
     * Leaves the fields unset and id at 0; the subclass constructors assign the fields.
     */
    protected SpyStatement() {
    }

    /**
     * Package-private, so spies built through it come from within this package; it is the only
     * constructor that numbers the instance.
     */
    SpyStatement(Statement realStatement, SpyLogger spyLogger, SpyConnection spyConnection) {
        // Stored as given: SpyResultSet.getStatement may pass a null connection.
        this.realStatement = realStatement;
        this.spyLogger = spyLogger;
        this.spyConnection = spyConnection;
        // The lock is on the class because Id is static; locking on this would let two threads
        // read the same counter value.
        synchronized (SpyStatement.class) {
            id = ++Id;
        }
    }

    /**
     * The SQL is logged before it reaches the driver, so a batch entry the driver rejects still
     * appears in the log ahead of the failure.
     */
    public final void addBatch(String sql) throws SQLException {
        spyLogger.println("\n"+this+".addBatch(String sql)");
        spyLogger.println("sql = "+sql);
        // From here until restoreLogWriter nothing is printed; restore runs on both paths so the
        // writer is never left in its backed-up state.
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.addBatch(sql);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // Void calls end with a bare OK and no value.
        spyLogger.println("OK");
    }

    public final void cancel() throws SQLException {
        spyLogger.println("\n"+this+".cancel()");
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.cancel();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void clearBatch() throws SQLException {
        spyLogger.println("\n"+this+".clearBatch()");
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.clearBatch();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void clearWarnings() throws SQLException {
        spyLogger.println("\n"+this+".clearWarnings()");
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.clearWarnings();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * Only forwarded; the wrapper records no closed state of its own, and later calls still go to
     * the driver, which decides how to react.
     */
    public final void close() throws SQLException {
        spyLogger.println("\n"+this+".close()");
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.close();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * The driver's boolean is logged as OK (true) when the first result is a result set and as OK
     * (false) otherwise; the caller then uses getResultSet or getUpdateCount, which appear as
     * separate entries.
     */
    public final boolean execute(String sql) throws SQLException {
        spyLogger.println("\n"+this+".execute(String sql)");
        spyLogger.println("sql = "+sql);
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realStatement.execute(sql);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * The update counts are rendered by intArrayToString inside the parentheses, and the caller
     * receives the same array instance the driver returned.
     */
    public final int[] executeBatch() throws SQLException {
        spyLogger.println("\n"+this+".executeBatch()");
        spyLogger.backupAndClearLogWriter();
        int[] result;
        try {
            result = realStatement.executeBatch();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+spyLogger.intArrayToString(result)+")");
        return result;
    }

    /**
     * The driver's result set is wrapped only after restoreLogWriter, so the SpyResultSet
     * constructor runs outside the bracket; the OK line shows the wrapper's toString, not the
     * driver object.
     */
    public final ResultSet executeQuery(String sql) throws SQLException {
        spyLogger.println("\n"+this+".executeQuery(String sql)");
        spyLogger.println("sql = "+sql);
        spyLogger.backupAndClearLogWriter();
        ResultSet realResultSet;
        try {
            realResultSet = realStatement.executeQuery(sql);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        SpyResultSet result = new SpyResultSet(this, realResultSet, spyLogger, spyConnection);
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * The row count is logged in decimal; for example, an UPDATE touching four rows logs sql =
     * ..., then OK (4).
     */
    public final int executeUpdate(String sql) throws SQLException {
        spyLogger.println("\n"+this+".executeUpdate(String sql)");
        spyLogger.println("sql = "+sql);
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realStatement.executeUpdate(sql);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final Connection getConnection() throws SQLException {
        // The spy connection is returned without asking the driver, so the caller stays inside the
        // logged layer.
        spyLogger.println("\n"+this+".getConnection()");
        // No driver call is made, so there is no writer bracketing and no exception path; a spy
        // built with a null connection logs OK (null) and returns null.
        spyLogger.println("OK ("+spyConnection+")");
        return spyConnection;
    }

    /**
     * The int and boolean getters from here to getUpdateCount, except getResultSet, share one
     * shape: a header with no argument line, a bracketed driver call, then the value as OK (n).
     */
    public final int getFetchDirection() throws SQLException {
        spyLogger.println("\n"+this+".getFetchDirection()");
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realStatement.getFetchDirection();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final int getFetchSize() throws SQLException {
        spyLogger.println("\n"+this+".getFetchSize()");
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realStatement.getFetchSize();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final int getMaxFieldSize() throws SQLException {
        spyLogger.println("\n"+this+".getMaxFieldSize()");
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realStatement.getMaxFieldSize();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final int getMaxRows() throws SQLException {
        spyLogger.println("\n"+this+".getMaxRows()");
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realStatement.getMaxRows();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * Moving to the next result happens in the driver; this class does nothing to SpyResultSet
     * objects obtained earlier, and the boolean is logged as it is for execute.
     */
    public final boolean getMoreResults() throws SQLException {
        spyLogger.println("\n"+this+".getMoreResults()");
        spyLogger.backupAndClearLogWriter();
        boolean result;
        try {
            result = realStatement.getMoreResults();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final int getQueryTimeout() throws SQLException {
        spyLogger.println("\n"+this+".getQueryTimeout()");
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realStatement.getQueryTimeout();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final ResultSet getResultSet() throws SQLException {
        spyLogger.println("\n"+this+".getResultSet()");
        spyLogger.backupAndClearLogWriter();
        ResultSet realResultSet;
        try {
            realResultSet = realStatement.getResultSet();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // A null from the driver, meaning there is no current result set, passes through as null
        // and is logged as OK (null); otherwise a new SpyResultSet object is built on every call,
        // even for the same driver result set.
        SpyResultSet result = realResultSet == null ? null : new SpyResultSet(this, realResultSet, spyLogger, spyConnection);
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final int getResultSetConcurrency() throws SQLException {
        spyLogger.println("\n"+this+".getResultSetConcurrency()");
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realStatement.getResultSetConcurrency();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final int getResultSetType() throws SQLException {
        spyLogger.println("\n"+this+".getResultSetType()");
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realStatement.getResultSetType();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    /**
     * A -1 from the driver, meaning there is no update count, is logged as OK (-1).
     */
    public final int getUpdateCount() throws SQLException {
        spyLogger.println("\n"+this+".getUpdateCount()");
        spyLogger.backupAndClearLogWriter();
        int result;
        try {
            result = realStatement.getUpdateCount();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK ("+result+")");
        return result;
    }

    public final SQLWarning getWarnings() throws SQLException {
        spyLogger.println("\n"+this+".getWarnings()");
        spyLogger.backupAndClearLogWriter();
        SQLWarning result;
        try {
            result = realStatement.getWarnings();
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        // The warning chain is printed by printSqlWarning before the bare OK, not inside
        // parentheses, and the driver's SQLWarning object itself is returned.
        spyLogger.printSqlWarning(result);
        spyLogger.println("OK");
        return result;
    }

    /**
     * A null name is logged as name = null and still forwarded; the driver decides whether to
     * accept it.
     */
    public final void setCursorName(String name) throws SQLException {
        spyLogger.println("\n"+this+".setCursorName(String name)");
        spyLogger.println("name = "+name);
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.setCursorName(name);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * The flag is logged as enable = true or enable = false before the driver applies it.
     */
    public final void setEscapeProcessing(boolean enable) throws SQLException {
        spyLogger.println("\n"+this+".setEscapeProcessing(boolean enable)");
        spyLogger.println("enable = "+enable);
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.setEscapeProcessing(enable);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setFetchDirection(int direction) throws SQLException {
        spyLogger.println("\n"+this+".setFetchDirection(int direction)");
        spyLogger.println("direction = "+direction);
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.setFetchDirection(direction);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * Setters log their argument as given; for example, setFetchSize(100) logs rows = 100.
     * Negative or out-of-range values are left for the driver to reject.
     */
    public final void setFetchSize(int rows) throws SQLException {
        spyLogger.println("\n"+this+".setFetchSize(int rows)");
        spyLogger.println("rows = "+rows);
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.setFetchSize(rows);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setMaxFieldSize(int max) throws SQLException {
        spyLogger.println("\n"+this+".setMaxFieldSize(int max)");
        spyLogger.println("max = "+max);
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.setMaxFieldSize(max);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    public final void setMaxRows(int max) throws SQLException {
        spyLogger.println("\n"+this+".setMaxRows(int max)");
        spyLogger.println("max = "+max);
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.setMaxRows(max);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * For example, setQueryTimeout(30) logs seconds = 30; a driver rejection surfaces through the
     * catch block like any other failure.
     */
    public final void setQueryTimeout(int seconds) throws SQLException {
        spyLogger.println("\n"+this+".setQueryTimeout(int seconds)");
        spyLogger.println("seconds = "+seconds);
        spyLogger.backupAndClearLogWriter();
        try {
            realStatement.setQueryTimeout(seconds);
        } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    // JDBC 3.0 methods: nothing is forwarded, as in the other statement classes.
    public final boolean execute(String sql, int autoGeneratedKeys) throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    public final boolean execute(String sql, int[] columnIndexes) throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    public final boolean execute(String sql, String[] columnNames) throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    /**
     * None of these overloads calls the driver; if unsupportedJDBC30Method returns normally, the
     * executeUpdate forms return 0 and the execute forms false.
     */
    public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { spyLogger.unsupportedJDBC30Method(); return 0; }
    public final int executeUpdate(String sql, int[] columnIndexes) throws SQLException { spyLogger.unsupportedJDBC30Method(); return 0; }
    public final int executeUpdate(String sql, String[] columnNames) throws SQLException { spyLogger.unsupportedJDBC30Method(); return 0; }
    /**
     * Returns null without consulting the driver whenever unsupportedJDBC30Method returns
     * normally.
     */
    public final ResultSet getGeneratedKeys() throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final boolean getMoreResults(int current) throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    public final int getResultSetHoldability() throws SQLException { spyLogger.unsupportedJDBC30Method(); return 0; }

    // Methods of later JDBC versions, not supported.
    public final boolean isClosed() throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    public final void setPoolable(boolean poolable) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final boolean isPoolable() throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    /**
     * Like the rest of this group, it never reaches the driver, so isClosed above gives false
     * whenever the logger call returns, regardless of any earlier close().
     */
    public final void closeOnCompletion() throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final boolean isCloseOnCompletion() throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    public final <T> T unwrap(Class<T> iface) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * Neither isWrapperFor nor unwrap exposes the driver statement, so a caller cannot reach
     * realStatement through them.
     */
    public final boolean isWrapperFor(Class<?> iface) throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }

    /**
     * The only method in the class not declared final, so subclasses can change the label; every
     * logged header uses it, e.g. Statement[3].execute(String sql).
     */
    public String toString() {
        return "Statement["+id+"]";
    }

    /**
     * Protected and non-final so that instances built with the no-argument constructor can have
     * them assigned afterwards; the forwarding methods read realStatement and spyLogger without
     * null checks, so both must be set before the first call.
     */
    protected Statement realStatement;
    /**
     * Shared by the statement and by every SpyResultSet it creates, so their log lines go to the
     * same logger.
     */
    protected SpyLogger spyLogger;
    /**
     * Returned by getConnection and handed to each SpyResultSet; it may be null, as the
     * constructor notes.
     */
    protected SpyConnection spyConnection;

}
