/*
 * Serves as the JDBC connection on top of a driver's impl connection. open must run first: it
 * loads the driver's messages, creates and opens the impl, then builds the impl metadata and
 * escape translator. Statements come from an impl statement built forward only and read only, are
 * prepared with the SQL after escape translation, and are recorded in openStatements. close uses
 * that list to close statements before the impl. Transaction calls pass to the impl only when the
 * autocommit state requires it, and most other features raise SQLFeatureNotSupportedException.
 */
package com.solsario.datadirect.jdbc.base;

import com.solsario.datadirect.util.UtilLocalMessages;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The public connection of every driver. A driver subclasses it only for the four hooks: the impl
 * connection (made before it opens), the impl metadata (asked for after it opened), the escape
 * translator (after the metadata) and the property declarations (on an instance not yet opened).
 * Every statement is forward only and read only.
 */
public abstract class BaseConnection implements java.sql.Connection
{
    private static String footprint = "$Revision:   1.0  $";

    private BaseDriver driver;
    private String url;
    private BaseConnectionProperties connectProps;
    private BaseExceptions exceptions;
    private BaseWarnings warnings;
    private BaseImplConnection impl;
    private BaseImplDatabaseMetaData implMetaData;
    private BaseDatabaseMetaData metaData;
    private BaseEscapeTranslator escapeTranslator;
    /**
     * A new connection starts in autocommit, so commit and rollback do nothing until
     * setAutoCommit(false).
     */
    private boolean autoCommit = true;
    /**
     * Only stored and reported; it is never passed to the impl.
     */
    private boolean readOnly;
    private boolean closed;
    /**
     * Stored and returned as given; setTypeMap replaces the map object itself.
     */
    private Map<String, Class<?>> typeMap = new HashMap<String, Class<?>>();
    /**
     * Shared between registration, removeStatement and close, always under its own lock.
     */
    private ArrayList<BaseStatement> openStatements = new ArrayList<BaseStatement>();

    public abstract BaseEscapeTranslator createEscapeTranslator() throws SQLException;
    protected abstract BaseImplConnection createImplConnection(BaseConnectionProperties props) throws SQLException;
    public abstract BaseImplDatabaseMetaData createImplDatabaseMetaData(BaseConnectionProperties props) throws SQLException;
    protected abstract void getImplPropertyInfo(BaseDriverPropertyInfos infos);

    /**
     * Opens the connection: messages from the driver's LocalMessages class, the impl connection made
     * and opened (a runtime failure of the driver becomes an 08001 SQLException), then the metadata
     * and the escape translator.
     */
    public void open(BaseDriver driver, String url, BaseConnectionProperties props) throws SQLException
    {
        this.driver = driver;
        this.url = url;
        connectProps = props;
        // The class name must contain Connection; the text before its last occurrence gets
        // LocalMessages appended. For example, a.b.MyConnection loads a.b.MyLocalMessages with
        // this class's loader.
        String name = getClass().getName();
        UtilLocalMessages messages = null;
        try {
            messages = (UtilLocalMessages) Class.forName(name.substring(0, name.lastIndexOf("Connection")) + "LocalMessages", true, getClass().getClassLoader()).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
        }
        // A messages class that cannot be found or built leaves messages null, and BaseExceptions
        // is made with null.
        exceptions = new BaseExceptions(messages);
        warnings = new BaseWarnings(exceptions);
        impl = createImplConnection(props);
        // The properties, exceptions and warnings are set before impl.open, so the impl can use
        // them while it opens.
        impl.connectProps = props;
        impl.exceptions = exceptions;
        impl.warnings = warnings;
        try {
            impl.open();
        }
        catch (SQLException | RuntimeException e) {
            // The impl is closed on failure, and any error from that close is dropped, so the
            // caller sees the open error.
            try {
                impl.close();
            }
            catch (Exception ignored) {
            }
            // Both SQL and runtime failures become an SQLException with state 08001.
            throw exceptions.getException(e, "08001");
        }
        implMetaData = createImplDatabaseMetaData(props);
        // A driver that returns no metadata gets a plain BaseImplDatabaseMetaData, so implMetaData
        // is never null once open returns.
        if (implMetaData == null)
            implMetaData = new BaseImplDatabaseMetaData();
        implMetaData.setup(this);
        // The translator may be null; it goes to BaseSQL as returned.
        escapeTranslator = createEscapeTranslator();
        if (escapeTranslator != null)
            escapeTranslator.warnings = warnings;
    }

    public BaseConnectionProperties getConnectProperties()
    {
        return connectProps;
    }

    /** True: a batch stops at its first failure. */
    public boolean getBatchIsJDBCCompliant()
    {
        return true;
    }

    public BaseImplConnection getImplConnection()
    {
        return impl;
    }

    public BaseExceptions getExceptions()
    {
        return exceptions;
    }

    public BaseEscapeTranslator getEscapeTranslator()
    {
        return escapeTranslator;
    }

    public String getURL()
    {
        return url;
    }

    public BaseDriver getDriver()
    {
        return driver;
    }

    private void checkOpen() throws SQLException
    {
        if (closed)
            throw exceptions.getException(6001);
    }

    void removeStatement(BaseStatement statement)
    {
        synchronized (openStatements) {
            openStatements.remove(statement);
        }
    }

    /** A new setup impl statement; other types and concurrencies than forward only, read only warn. */
    private BaseImplStatement createImplStatement(int type, int concurrency) throws SQLException
    {
        checkOpen();
        // The requested type or concurrency only causes a warning with state 01S02 on the
        // connection. The impl statement is created forward only and read only in every case.
        if (type != ResultSet.TYPE_FORWARD_ONLY || concurrency != ResultSet.CONCUR_READ_ONLY)
            warnings.add(6021, null, "01S02", 6021);
        BaseImplStatement implStatement = impl.createImplStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // Each statement gets its own BaseWarnings sharing the connection's exceptions, so its
        // warnings stay apart from the connection's.
        implStatement.setup(impl, new BaseWarnings(exceptions));
        return implStatement;
    }

    /** An impl statement with sql set and prepared. */
    private BaseImplStatement prepareImplStatement(String sql, int type, int concurrency) throws SQLException
    {
        BaseImplStatement implStatement = createImplStatement(type, concurrency);
        try {
            // The SQL is parsed with the impl's quoting character and the escape translator before
            // the impl prepares it.
            implStatement.sql = new BaseSQL(sql, 0, impl.quotingChar, escapeTranslator, exceptions);
            implStatement.prepare();
        }
        catch (SQLException | RuntimeException e) {
            // On failure the impl statement is closed before the error is rethrown, so no
            // registered statement exists for it.
            implStatement.close();
            throw exceptions.getException(e);
        }
        return implStatement;
    }

    private <T extends BaseStatement> T register(T statement)
    {
        synchronized (openStatements) {
            // The statement is recorded before the caller gets it, so a later close of the
            // connection reaches it; removeStatement is the matching removal.
            openStatements.add(statement);
        }
        return statement;
    }

    public Statement createStatement(int type, int concurrency) throws SQLException
    {
        return register(new BaseStatement(this, createImplStatement(type, concurrency)));
    }

    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException
    {
        return register(new BasePreparedStatement(this, prepareImplStatement(sql, type, concurrency)));
    }

    public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException
    {
        return register(new BaseCallableStatement(this, prepareImplStatement(sql, type, concurrency)));
    }

    public Statement createStatement() throws SQLException
    {
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public CallableStatement prepareCall(String sql) throws SQLException
    {
        return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Holdability is ignored; getHoldability always reports CLOSE_CURSORS_AT_COMMIT.
     */
    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException
    {
        return createStatement(type, concurrency);
    }

    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException
    {
        return prepareStatement(sql, type, concurrency);
    }

    public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException
    {
        return prepareCall(sql, type, concurrency);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        // Only NO_GENERATED_KEYS is accepted; any other flag throws before anything is prepared.
        if (autoGeneratedKeys != Statement.NO_GENERATED_KEYS)
            throw new SQLFeatureNotSupportedException();
        return prepareStatement(sql);
    }

    public String nativeSQL(String sql) throws SQLException
    {
        checkOpen();
        // Returns the SQL as BaseSQL formats it after escape translation, without touching the
        // impl.
        return new BaseSQL(sql, 0, impl.quotingChar, escapeTranslator, exceptions).getFormatted();
    }

    /** Leaving autocommit starts a manual transaction; returning to it ends one (drivers commit). */
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        checkOpen();
        // Setting the current mode again does not call the impl at all.
        if (autoCommit == this.autoCommit)
            return;
        if (autoCommit)
            impl.stopManualTransactionMode();
        else
            impl.startManualTransactionMode();
        this.autoCommit = autoCommit;
    }

    public boolean getAutoCommit() throws SQLException
    {
        checkOpen();
        return autoCommit;
    }

    /** No-op in autocommit mode (the drivers begin a new transaction inside commitTransaction). */
    public void commit() throws SQLException
    {
        checkOpen();
        if (!autoCommit)
            impl.commitTransaction();
    }

    public void rollback() throws SQLException
    {
        checkOpen();
        if (!autoCommit)
            impl.rollbackTransaction();
    }

    /** Closes the open statements, then the impl connection; closed even when that fails. */
    public void close() throws SQLException
    {
        if (closed)
            return;
        ArrayList<BaseStatement> statements;
        synchronized (openStatements) {
            // A copy is iterated, so the loop neither holds the lock nor walks a list that changes
            // while statements close.
            statements = new ArrayList<BaseStatement>(openStatements);
        }
        try {
            // If one statement's close throws, the rest are skipped, but the finally block still
            // marks the connection closed and closes the impl before the error propagates.
            for (BaseStatement statement : statements)
                statement.close();
        }
        finally {
            // closed is set before impl.close, so the connection counts as closed even when that
            // call throws.
            closed = true;
            impl.close();
        }
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        checkOpen();
        // Built once on first request and reused afterwards.
        if (metaData == null)
            metaData = new BaseDatabaseMetaData(this, implMetaData);
        return metaData;
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        checkOpen();
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() throws SQLException
    {
        checkOpen();
        return readOnly;
    }

    public void setCatalog(String catalog) throws SQLException
    {
        checkOpen();
        impl.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException
    {
        checkOpen();
        return impl.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        checkOpen();
        // Only the four standard levels pass. TRANSACTION_NONE (0) or any other value throws with
        // state HY024 and never reaches the impl.
        if (level != TRANSACTION_READ_UNCOMMITTED && level != TRANSACTION_READ_COMMITTED
            && level != TRANSACTION_REPEATABLE_READ && level != TRANSACTION_SERIALIZABLE)
            throw exceptions.getException(6018, new String[] {String.valueOf(level)}, "HY024");
        impl.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException
    {
        checkOpen();
        return impl.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        return warnings.get();
    }

    public void clearWarnings() throws SQLException
    {
        checkOpen();
        warnings.clear();
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        checkOpen();
        return typeMap;
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        checkOpen();
        typeMap = map;
    }

    public int getHoldability() throws SQLException
    {
        checkOpen();
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public boolean isValid(int timeout) throws SQLException
    {
        // The timeout is not used; the answer comes only from the closed flag, with no call to the
        // server.
        return !closed;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        // Only this object itself can be unwrapped; no inner object is exposed.
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    public void setHoldability(int holdability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Savepoint setSavepoint(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void rollback(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * The client-info setters report failure as SQLClientInfoException, as their JDBC signatures
     * require, while the getters throw SQLFeatureNotSupportedException.
     */
    public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public String getClientInfo(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setSchema(String schema) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void abort(Executor executor) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
