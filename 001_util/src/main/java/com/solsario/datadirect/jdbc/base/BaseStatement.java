/*
 * Runs SQL through a driver's BaseImplStatement and exposes its results through JDBC. Each
 * execution starts with begin(), which closes the previous result set and clears warnings. The
 * text is then parsed into a BaseSQL using the connection's quoting character and escape
 * translator, and run() copies the limits, arms an optional timeout and fetches the first result.
 * advance() turns each impl result into currentResultSet or updateCount, so at most one result is
 * held at a time. executeQuery and executeUpdate pass through query() and update(), and batches go
 * through runBatch().
 */
package com.solsario.datadirect.jdbc.base;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The public statement over a driver's BaseImplStatement. Each execution sets the impl's sql,
 * parameterSets and limits, calls execute() and then walks the results one at a time:
 * getNextResultType() 1 = none left, 2 = a result set, 3 = an update count.
 */
public class BaseStatement implements Statement
{
    private static String footprint = "$Revision:   1.0  $";
    // cancels the executions that run past their query timeout
    private static final Timer timeouts = new Timer("query timeout", true);

    BaseConnection connection;
    BaseImplStatement impl;
    BaseExceptions exceptions;
    BaseResultSet currentResultSet;
    /**
     * -1 means the current result is not an update count; begin() and advance() reset it before
     * each new result.
     */
    int updateCount = -1;
    int fetchSize;
    int maxRows;
    int maxFieldSize;
    // results are left to walk
    boolean more;
    private int queryTimeout;
    private boolean escapeProcessing = true;
    private boolean closed;
    private boolean closeOnCompletion;
    private boolean poolable;
    private ArrayList<String> batch = new ArrayList<String>();
    /**
     * A snapshot of the batch list taken by executeBatch, indexed by runBatchElement.
     */
    private String[] batchTexts;
    /**
     * The combined BaseSQL for all batch texts, or null when element texts run one by one.
     */
    private BaseSQL batchSQL;

    public BaseStatement(BaseConnection connection, BaseImplStatement impl)
    {
        this.connection = connection;
        this.impl = impl;
        exceptions = connection.getExceptions();
    }

    void checkOpen() throws SQLException
    {
        if (closed)
            throw exceptions.getException(6003);
    }

    private int mode()
    {
        // The flag is read at parse time, so setEscapeProcessing affects only later executions.
        return escapeProcessing ? 0 : BaseSQL.NO_ESCAPE_PROCESSING;
    }

    private BaseSQL parse(String sql) throws SQLException
    {
        return new BaseSQL(sql, mode(), connection.getImplConnection().quotingChar,
            connection.getEscapeTranslator(), exceptions);
    }

    // Readies an execution: the current result set is closed, the warnings cleared.
    void begin() throws SQLException
    {
        checkOpen();
        // The field is cleared before closing: if the close reports back through resultSetClosed,
        // the set no longer matches, and closeOnCompletion cannot close this statement while it is
        // being re-executed.
        BaseResultSet rs = currentResultSet;
        currentResultSet = null;
        if (rs != null)
            rs.close();
        impl.warnings.clear();
        updateCount = -1;
    }

    // Executes the impl as set up and moves to its first result.
    boolean run() throws SQLException
    {
        // The limits are copied on every run, so setter calls between executions reach the impl.
        impl.fetchSize = fetchSize;
        impl.maxRows = maxRows;
        impl.maxFieldSize = maxFieldSize;
        // This must be set before the first advance(), otherwise advance() would report no
        // results.
        more = true;
        TimerTask timeout = null;
        // Using 1000L keeps the product in long. For example, 3,000,000 seconds gives
        // 3,000,000,000 ms, which would overflow an int.
        if (queryTimeout > 0)
            timeouts.schedule(timeout = new TimerTask() {
                public void run()
                {
                    try
                    {
                        // This runs on the timer thread while the caller's thread is still inside
                        // execute().
                        impl.cancel();
                    }
                    catch (SQLException e)
                    {
                        // the execution then runs to its end
                    }
                }
            }, queryTimeout * 1000L);
        try
        {
            impl.execute();
            // The timeout covers execute() and the fetch of the first result only; the finally
            // block cancels the task, so later results run untimed.
            return advance();
        }
        catch (RuntimeException e)
        {
            // Runtime failures from the impl become SQLExceptions, and the walk ends so that later
            // advance() calls return false.
            more = false;
            throw exceptions.getException(e);
        }
        finally
        {
            if (timeout != null)
                timeout.cancel();
        }
    }

    /** Moves to the next result; true when it is a result set. */
    boolean advance() throws SQLException
    {
        // Both fields are reset first so that the end of results reads as a null result set with
        // update count -1.
        currentResultSet = null;
        updateCount = -1;
        if (!more)
            return false;
        try
        {
            switch (impl.getNextResultType())
            {
            case 2:
                BaseImplResultSet rs = impl.getNextResultSet();
                // The impl result set shares the statement's warnings object, so its warnings
                // appear in getWarnings().
                rs.implStatement = impl;
                rs.warnings = impl.warnings;
                currentResultSet = new BaseResultSet(this, rs, impl.describeColumns(null));
                return true;
            case 3:
                updateCount = impl.getNextRowsAffectedCount();
                return false;
            default:
                // Any type other than 2 or 3 ends the walk, including 1 (none left).
                more = false;
                return false;
            }
        }
        catch (RuntimeException e)
        {
            more = false;
            throw exceptions.getException(e);
        }
    }

    // Walks past the results left (a callable statement's OUT values are complete after it).
    void drain() throws SQLException
    {
        // Every result set left is closed, and any remaining update counts are discarded.
        while (more)
        {
            BaseResultSet rs = currentResultSet;
            currentResultSet = null;
            if (rs != null)
                rs.close();
            advance();
        }
    }

    // The first result set, update counts before it skipped (executeQuery).
    ResultSet query(boolean isResultSet) throws SQLException
    {
        // This skips update counts until a result set arrives or the results end (advance()
        // returns false with updateCount -1). For example, with results [count 3, rows], execute
        // returns false with updateCount 3, and the next advance() returns true.
        while (!isResultSet && updateCount != -1)
            isResultSet = advance();
        if (!isResultSet)
            throw exceptions.getException(6014);
        return currentResultSet;
    }

    // The first update count, 0 when there is none (executeUpdate).
    int update(boolean isResultSet) throws SQLException
    {
        // Only the first result is checked; if it is a result set, it is closed before error 6015
        // is thrown.
        if (isResultSet)
        {
            BaseResultSet rs = currentResultSet;
            currentResultSet = null;
            rs.close();
            throw exceptions.getException(6015);
        }
        // With no update count, for example when the results are empty, the -1 becomes 0.
        return updateCount < 0 ? 0 : updateCount;
    }

    void resultSetClosed(BaseResultSet rs) throws SQLException
    {
        // Closing a result set other than the current one changes nothing.
        if (rs == currentResultSet)
        {
            currentResultSet = null;
            if (closeOnCompletion)
                close();
        }
    }

    public boolean execute(String sql) throws SQLException
    {
        begin();
        impl.sql = parse(sql);
        impl.parameterSets = null;
        return run();
    }

    public ResultSet executeQuery(String sql) throws SQLException
    {
        return query(execute(sql));
    }

    public int executeUpdate(String sql) throws SQLException
    {
        return update(execute(sql));
    }

    public void addBatch(String sql) throws SQLException
    {
        checkOpen();
        batch.add(sql);
    }

    public void clearBatch() throws SQLException
    {
        checkOpen();
        batch.clear();
    }

    /**
     * With a driver that takes batches, the first element runs the whole batch when the driver sends
     * it at once (its getBatchRowsAffectedCount() then gives the counts); otherwise each statement runs
     * on its own.
     */
    public int[] executeBatch() throws SQLException
    {
        begin();
        // The list is emptied before anything runs, so it is empty even if execution throws.
        batchTexts = batch.toArray(new String[0]);
        batch.clear();
        // A combined statement is built only for two or more texts; a single text always goes
        // through parse.
        batchSQL = batchTexts.length > 1 && impl.supportsBatchStatements()
            ? new BaseSQL(batchTexts, mode(), connection.getImplConnection().quotingChar,
                connection.getEscapeTranslator(), exceptions) : null;
        return runBatch(batchTexts.length);
    }

    // Runs element i of the batch, returns its update count.
    int runBatchElement(int i) throws SQLException
    {
        // Only element 0 can use the combined SQL.
        impl.sql = i == 0 && batchSQL != null ? batchSQL : parse(batchTexts[i]);
        impl.parameterSets = null;
        // An element that yields a result set fails through update() with error 6015 and is
        // counted as a batch failure.
        return update(run());
    }

    int[] runBatch(int n) throws SQLException
    {
        int[] counts = new int[n];
        BaseBatchUpdateException failure = null;
        for (int i = 0; i < n; i++)
        {
            try
            {
                counts[i] = runBatchElement(i);
                // runBatchElement does not call begin(), so draining here closes any results left
                // before the next element runs.
                drain();
                // When element 0 ran as a real batch, the impl's counts for all elements are
                // returned at once.
                int[] all = i == 0 && impl.sql.isBatch() ? impl.getBatchRowsAffectedCount() : null;
                if (all != null)
                    return all;
            }
            catch (BatchUpdateException e)
            {
                throw e;
            }
            catch (SQLException e)
            {
                if (connection.getBatchIsJDBCCompliant())
                    throw new BaseBatchUpdateException(e, Arrays.copyOf(counts, i));
                // Otherwise the batch continues, marking the failure and chaining its exception.
                // For example, the counts might end as [1, EXECUTE_FAILED, 4].
                counts[i] = EXECUTE_FAILED;
                if (failure == null)
                    failure = new BaseBatchUpdateException(e, null);
                else
                    failure.setNextException(e);
            }
        }
        if (failure != null)
        {
            // The full-length counts array is attached only after every element has run.
            failure.setUpdateCounts(counts);
            throw failure;
        }
        return counts;
    }

    public ResultSet getResultSet() throws SQLException
    {
        checkOpen();
        return currentResultSet;
    }

    public int getUpdateCount() throws SQLException
    {
        checkOpen();
        return updateCount;
    }

    public boolean getMoreResults() throws SQLException
    {
        checkOpen();
        BaseResultSet rs = currentResultSet;
        currentResultSet = null;
        if (rs != null)
            rs.close();
        // This returns false both for an update count and for the end; callers tell them apart by
        // whether getUpdateCount() is -1.
        return advance();
    }

    public boolean getMoreResults(int current) throws SQLException
    {
        if (current != CLOSE_CURRENT_RESULT)
            throw new SQLFeatureNotSupportedException();
        return getMoreResults();
    }

    public void close() throws SQLException
    {
        // A second close does nothing.
        if (closed)
            return;
        closed = true;
        try
        {
            BaseResultSet rs = currentResultSet;
            currentResultSet = null;
            if (rs != null)
                rs.close();
        }
        finally
        {
            connection.removeStatement(this);
            impl.close();
        }
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    public void cancel() throws SQLException
    {
        checkOpen();
        impl.cancel();
    }

    // a negative limit is refused
    private int limit(int n) throws SQLException
    {
        checkOpen();
        // Negative values are rejected with error 6023, which carries the value; zero is accepted
        // and passed to the impl as is.
        if (n < 0)
            throw exceptions.getException(6023, new String[] {Integer.toString(n)});
        return n;
    }

    public void setMaxFieldSize(int max) throws SQLException { maxFieldSize = limit(max); }
    public int getMaxFieldSize() throws SQLException { checkOpen(); return maxFieldSize; }
    public void setMaxRows(int max) throws SQLException { maxRows = limit(max); }
    public int getMaxRows() throws SQLException { checkOpen(); return maxRows; }
    public void setFetchSize(int rows) throws SQLException { fetchSize = limit(rows); }
    public int getFetchSize() throws SQLException { checkOpen(); return fetchSize; }
    public void setQueryTimeout(int seconds) throws SQLException { queryTimeout = limit(seconds); }
    public int getQueryTimeout() throws SQLException { checkOpen(); return queryTimeout; }
    public void setEscapeProcessing(boolean enable) throws SQLException { checkOpen(); escapeProcessing = enable; }
    public void setCursorName(String name) throws SQLException { checkOpen(); }
    public void setFetchDirection(int direction) throws SQLException { checkOpen(); }
    public int getFetchDirection() throws SQLException { checkOpen(); return ResultSet.FETCH_FORWARD; }
    public int getResultSetConcurrency() throws SQLException { checkOpen(); return ResultSet.CONCUR_READ_ONLY; }
    public int getResultSetType() throws SQLException { checkOpen(); return ResultSet.TYPE_FORWARD_ONLY; }
    public int getResultSetHoldability() throws SQLException { checkOpen(); return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
    public Connection getConnection() throws SQLException { checkOpen(); return connection; }
    public SQLWarning getWarnings() throws SQLException { checkOpen(); return impl.warnings.get(); }
    public void clearWarnings() throws SQLException { checkOpen(); impl.warnings.clear(); }
    public void setPoolable(boolean poolable) throws SQLException { checkOpen(); this.poolable = poolable; }
    public boolean isPoolable() throws SQLException { checkOpen(); return poolable; }
    public void closeOnCompletion() throws SQLException { checkOpen(); closeOnCompletion = true; }
    public boolean isCloseOnCompletion() throws SQLException { checkOpen(); return closeOnCompletion; }

    public boolean execute(String sql, int keys) throws SQLException
    {
        // Only NO_GENERATED_KEYS is accepted; any other request throws before anything runs.
        if (keys != NO_GENERATED_KEYS)
            throw new SQLFeatureNotSupportedException();
        return execute(sql);
    }

    public int executeUpdate(String sql, int keys) throws SQLException
    {
        if (keys != NO_GENERATED_KEYS)
            throw new SQLFeatureNotSupportedException();
        return executeUpdate(sql);
    }

    public boolean execute(String sql, int[] columns) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean execute(String sql, String[] columns) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int executeUpdate(String sql, int[] columns) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int executeUpdate(String sql, String[] columns) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // This unwraps only to interfaces or classes this object already implements.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLFeatureNotSupportedException(iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }
}
