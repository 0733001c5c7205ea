/*
 * Wraps a real JDBC Connection so that each delegated call is written to a SpyLogger, and returns
 * spy wrappers for the statements and metadata the real connection creates. Most delegating
 * methods follow one sequence: print the call name and its arguments, back up and clear the
 * logger's log writer, call the real connection, restore the writer, then print "OK" with any
 * result. If the real call throws any Throwable, the writer is restored first. The Throwable is
 * then passed to the logger's sqlException, and its result is thrown. Each instance takes a number
 * from a class-wide counter, and toString uses it to tag the log lines.
 */
package com.solsario.jdbcspy;

import com.solsario.SlExtensionInterface;
import com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

/** The Spy <code>Connection</code> class. The Spy
<code>Connection</code> class implements the
<code>Connection</code> interface and delegates most of its
method calls to a real underlying <code>Connection</code> object,
logging each delegated call.
*/
public class SpyConnection
implements Connection, SlExtensionInterface,
             intersolv.jdbc.SlExtensionInterface,
             ExtEmbeddedConnection {
  /** The real Connection object.
  */
  private Connection realConnection;

  /** The SpyLogger to use for logging.
  */
  private SpyLogger spyLogger;

  /** The id for this Connection, used for printing out the identity
  *   of this Connection in output messages.
  */
  private int id;

  /** The Id counter.
  */
  private static int Id = 0;

  /** Create a SpyConnection object.
  */
  public SpyConnection(Connection realConnection, SpyLogger spyLogger) {
    this.realConnection = realConnection;
    this.spyLogger = spyLogger;
    // The counter is static and shared by every SpyConnection, so the increment runs under the
    // class lock; without it, two connections built at the same time could get the same number.
    // Ids start at 1 because the pre-increment runs on an initial 0, so the third connection
    // created gets 3.
    synchronized (SpyConnection.class) {
      this.id = ++Id;
    }
  }

  /**
   * Logs the call as "\nConnection[n].clearWarnings()", so each logged call starts on a fresh
   * line. On success only "OK" follows, because there is no result to show.
   */
  public final void clearWarnings()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".clearWarnings()");
    // The writer is cleared only around the real call and must be restored on both exits. The
    // catch block restores it before throwing because the restore after the try is skipped when
    // the real call fails.
    this.spyLogger.backupAndClearLogWriter();
  
    try {
      this.realConnection.clearWarnings();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
    this.spyLogger.println("OK");
  }
  
  /**
   * This class keeps no list of the spy statements it has handed out, so closing touches only the
   * real connection and the log.
   */
  public final void close()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".close()");
    this.spyLogger.backupAndClearLogWriter();
  
    try {
      this.realConnection.close();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
    this.spyLogger.println("OK");
  }
  
  /**
   * Commits through the real connection. Any error it raises comes back through the logger's
   * sqlException after the writer has been restored.
   */
  public final void commit()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".commit()");
    this.spyLogger.backupAndClearLogWriter();
  
    try {
      this.realConnection.commit();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
    this.spyLogger.println("OK");
  }
  
  /**
   * Returns a SpyStatement around the real statement instead of the real one, built with the same
   * logger and with this connection passed in. The wrapper is created only after the writer is
   * restored.
   */
  public final Statement createStatement()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".createStatement()");
    this.spyLogger.backupAndClearLogWriter();
  
    Statement realStatement;
  
    try {
      realStatement = this.realConnection.createStatement();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
  
    SpyStatement spyStatement =
      new SpyStatement(realStatement, this.spyLogger, this);
  
    // The OK line prints the new wrapper, so the log shows which statement object this call
    // produced.
    this.spyLogger.println("OK (" + spyStatement + ")");
  
    return spyStatement;
  }
  
  /**
   * Same sequence as createStatement(). The result set type and concurrency are written to the log
   * before the real call and passed to it unchanged.
   */
  @Override
  public final Statement createStatement(int resultSetType, int resultSetConcurrency)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency)");
    this.spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
    this.spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
    this.spyLogger.backupAndClearLogWriter();
  
    Statement realStatement;
  
    try {
      realStatement =
        this.realConnection.createStatement(
          resultSetType, resultSetConcurrency);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }
  
    this.spyLogger.restoreLogWriter();

    SpyStatement spyStatement =
      new SpyStatement(realStatement, this.spyLogger, this);

    this.spyLogger.println("OK (" + spyStatement + ")");

    return spyStatement;
  }
  
  @Override
  public final Statement createStatement(
    int resultSetType,
    int resultSetConcurrency,
    int resultSetHoldability)
  throws SQLException {
    return null;
  }

  /**
   * Returns the real connection's flag unchanged and echoes it in the OK line, e.g. "OK (true)".
   */
  @Override
  public final boolean getAutoCommit()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".getAutoCommit()");
    this.spyLogger.backupAndClearLogWriter();
  
    boolean autoCommit;
  
    try {
      autoCommit = this.realConnection.getAutoCommit();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
  
    this.spyLogger.println("OK (" + autoCommit + ")");

    return autoCommit;
  }
  
  /**
   * A null catalog from the real connection is returned as null and logged as "OK (null)" by
   * string concatenation.
   */
  @Override
  public final String getCatalog()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".getCatalog()");
    this.spyLogger.backupAndClearLogWriter();
  
    String catalog;
  
    try {
      catalog = this.realConnection.getCatalog();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }
  
    this.spyLogger.restoreLogWriter();
  
    this.spyLogger.println("OK (" + catalog + ")");
  
    return catalog;
  }
  
  public final int getHoldability()
  throws SQLException {
    return 0;
  }

  /**
   * Wraps the real DatabaseMetaData in a SpyDatabaseMetaData built with the same logger and this
   * connection, so the caller receives the wrapper from here.
   */
  public final DatabaseMetaData getMetaData()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".getMetaData()");
    this.spyLogger.backupAndClearLogWriter();

    DatabaseMetaData realDbmd;
  
    try {
      realDbmd = this.realConnection.getMetaData();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
  
    SpyDatabaseMetaData spyDbmd =
      new SpyDatabaseMetaData(realDbmd, this.spyLogger, this);
  
    this.spyLogger.println("OK (" + spyDbmd + ")");
  
    return spyDbmd;
  }
  
  /**
   * The level is logged as the raw int rather than a constant name, e.g. "OK (2)" for
   * Connection.TRANSACTION_READ_COMMITTED.
   */
  @Override
  public final int getTransactionIsolation()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".getTransactionIsolation()");
    this.spyLogger.backupAndClearLogWriter();
  
    int ti;
  
    try {
      ti = this.realConnection.getTransactionIsolation();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
  
    this.spyLogger.println("OK (" + ti + ")");

    return ti;
  }
  
  /**
   * The map is returned exactly as the real connection gave it and is printed through its own
   * toString in the OK line.
   */
  @Override
  public final Map getTypeMap()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".getTypeMap()");
    this.spyLogger.backupAndClearLogWriter();
  
    Map map;
  
    try {
      map = this.realConnection.getTypeMap();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }
  
    this.spyLogger.restoreLogWriter();
  
    this.spyLogger.println("OK (" + map + ")");
  
    return map;
  }
  
  /**
   * Unlike the other getters, this one hands the result to the logger's printSqlWarning after the
   * writer is restored, and its OK line carries no value. The real warning chain, which may be
   * null, is returned as is.
   */
  @Override
  public final SQLWarning getWarnings()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".getWarnings()");
    this.spyLogger.backupAndClearLogWriter();
  
    SQLWarning warnings;
  
    try {
      warnings = this.realConnection.getWarnings();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();

    this.spyLogger.printSqlWarning(warnings);
  
    this.spyLogger.println("OK");
  
    return warnings;
  }

  /**
   * Asks the real connection instead of keeping a local closed flag, so the answer reflects the
   * real connection's state however it was closed.
   */
  @Override
  public final boolean isClosed()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".isClosed()");
    this.spyLogger.backupAndClearLogWriter();
  
    boolean isClosed;
  
    try {
      isClosed = this.realConnection.isClosed();
    } 
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
  
    this.spyLogger.println("OK (" + isClosed + ")");
  
    return isClosed;
  }
  
  /**
   * Returns the real connection's read-only flag unchanged and echoes it in the OK line.
   */
  @Override
  public final boolean isReadOnly()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".isReadOnly()");
    this.spyLogger.backupAndClearLogWriter();
  
    boolean isReadOnly;
  
    try {
      isReadOnly = this.realConnection.isReadOnly();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();

    this.spyLogger.println("OK (" + isReadOnly + ")");

    return isReadOnly;
  }

  /**
   * The SQL is logged twice: as given, on a "sql = " line before the call, and as translated by
   * the real driver in the OK line, so the two can be compared.
   */
  public final String nativeSQL(String sql)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".nativeSQL(String sql)");
    this.spyLogger.println("sql = " + sql);
    this.spyLogger.backupAndClearLogWriter();

    String realSql;
  
    try {
      realSql = this.realConnection.nativeSQL(sql);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }
  
    this.spyLogger.restoreLogWriter();
  
    this.spyLogger.println("OK (" + realSql + ")");
  
    return realSql;
  }
  
  /**
   * Returns a SpyCallableStatement around the real CallableStatement. The SQL is logged before the
   * call, so it appears in the log even when preparing fails.
   */
  @Override
  public final CallableStatement prepareCall(String sql)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareCall(String sql)");
    this.spyLogger.println("sql = " + sql);
    this.spyLogger.backupAndClearLogWriter();

    CallableStatement realStatement;

    try {
      realStatement = this.realConnection.prepareCall(sql);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();

    SpyCallableStatement spyStatement =
      new SpyCallableStatement(
      realStatement,
      this.spyLogger,
        this);

    this.spyLogger.println("OK (" + spyStatement + ")");

    return spyStatement;
  }
  
  /**
   * Passes sql, type and concurrency through unchanged and wraps the result the same way as the
   * one-argument form.
   */
  @Override
  public final CallableStatement prepareCall(
    String sql,
    int resultSetType,
    int resultSetConcurrency)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency)");
    this.spyLogger.println("\n" + this + "sql = " + sql);
    this.spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
    this.spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
    this.spyLogger.backupAndClearLogWriter();

    CallableStatement realStatement;

    try {
      realStatement = this.realConnection.prepareCall(
        sql, resultSetType, resultSetConcurrency);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }
  
    this.spyLogger.restoreLogWriter();
  
    SpyCallableStatement spyStatement =
      new SpyCallableStatement(
      realStatement,
      this.spyLogger,
        this);
  
    this.spyLogger.println("OK (" + spyStatement + ")");
  
    return spyStatement;
  }
  
  @Override
  public final CallableStatement prepareCall(
    String sql,
    int resultSetType,
    int resultSetConcurrency,
    int resultSetHoldability)
  throws SQLException {
    return null;
  }

  /**
   * Wraps the real PreparedStatement in a SpyPreparedStatement. The SQL is logged before any
   * driver error, and that error is then rethrown through the logger.
   */
  @Override
  public final PreparedStatement prepareStatement(String sql)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareStatement(String sql)");
    this.spyLogger.println("sql = " + sql);
    this.spyLogger.backupAndClearLogWriter();

    PreparedStatement realStatement;

    try {
      realStatement = this.realConnection.prepareStatement(sql);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();

    SpyPreparedStatement spyStatement =
    new SpyPreparedStatement(
    realStatement,
    this.spyLogger,
       this);

    this.spyLogger.println("OK (" + spyStatement + ")");

    return spyStatement;
  }
  
  @Override
  public final PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
  throws SQLException {
    return null;
  }

  /**
   * The type and concurrency are passed unchanged to the real driver, which decides whether the
   * combination is accepted.
   */
  @Override
  public final PreparedStatement prepareStatement(
    String sql,
    int resultSetType,
    int resultSetConcurrency)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)");
    this.spyLogger.println("\n" + this + "sql = " + sql);
    this.spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
    this.spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
    this.spyLogger.backupAndClearLogWriter();
  
    PreparedStatement realStatement;
  
    try {
      realStatement =
        this.realConnection.prepareStatement(
          sql, resultSetType, resultSetConcurrency);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }
  
    this.spyLogger.restoreLogWriter();
  
    SpyPreparedStatement spyStatement =
      new SpyPreparedStatement(realStatement, this.spyLogger, this);

    this.spyLogger.println("OK (" + spyStatement + ")");

    return spyStatement;
  }

  @Override
  public final PreparedStatement prepareStatement(
  String sql,
  int resultSetType,
  int resultSetConcurrency,
  int resultSetHoldability)
  throws SQLException {
    return null;
  }
  
  @Override
  public final PreparedStatement prepareStatement(String sql, int[] columnIndexes)
  throws SQLException {
    return null;
  }
 
  @Override
  public final PreparedStatement prepareStatement(String sql, String[] columnNames)
  throws SQLException {
    return null;
  }
 
  public final void releaseSavepoint(Savepoint savepoint)
  throws SQLException {
  }
    
  /**
   * Rolls back the current transaction through the real connection, using the same logging and
   * error path as commit.
   */
  public final void rollback()
  throws SQLException {
    this.spyLogger.println("\n" + this + ".rollback()");
    this.spyLogger.backupAndClearLogWriter();

    try {
      this.realConnection.rollback();
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
    this.spyLogger.println("OK");
  }
  
  public final void rollback(Savepoint savepoint)
  throws SQLException {
  }
  
  /**
   * Not logged and not final, unlike most methods here. The real connection is first tested
   * against the SlExtensionInterface imported at the top, then against the interface of the same
   * name from the other package. A connection implementing both uses the first; one implementing
   * neither gets an SQLException.
   */
  public void setApplicationId(String applicationId)
  throws SQLException {
    if (this.realConnection instanceof SlExtensionInterface)
      ((SlExtensionInterface)this.realConnection).setApplicationId(
        applicationId);
    else if (this.realConnection instanceof intersolv.jdbc.SlExtensionInterface)
      ((intersolv.jdbc.SlExtensionInterface)this.realConnection).setApplicationId(
        applicationId);
    else
      throw new SQLException("This method can not be called on this driver");
  }
    
  /**
   * The new flag is logged before the call, so the log shows the requested value even when the
   * real connection rejects it.
   */
  @Override
  public final void setAutoCommit(boolean autoCommit)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".setAutoCommit(boolean autoCommit)");
    this.spyLogger.println("autoCommit = " + autoCommit);
    this.spyLogger.backupAndClearLogWriter();

    try {
      this.realConnection.setAutoCommit(autoCommit);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
    this.spyLogger.println("OK");
  }
  
  /**
   * A null catalog is logged as "catalog = null" and passed through unchanged.
   */
  @Override
  public final void setCatalog(String catalog)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".setCatalog(String catalog)");
    this.spyLogger.println("catalog = " + catalog);
    this.spyLogger.backupAndClearLogWriter();

    try {
      this.realConnection.setCatalog(catalog);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
    this.spyLogger.println("OK");
  }

  public final void setHoldability(int holdability)
  throws SQLException {
  }
  
  /**
   * Uses the same dispatch as setApplicationId: the first matching extension interface receives
   * the id, and otherwise an SQLException is thrown. Nothing is logged.
   */
  public void setOemId(String oemId)
  throws SQLException {
    if (this.realConnection instanceof SlExtensionInterface)
      ((SlExtensionInterface)this.realConnection).setOemId(
        oemId);
    else if (this.realConnection instanceof intersolv.jdbc.SlExtensionInterface)
      ((intersolv.jdbc.SlExtensionInterface)this.realConnection).setOemId(
        oemId);
    else
      throw new SQLException("This method can not be called on this driver");
  }
    
  /**
   * Logs the requested mode, then applies it to the real connection.
   */
  public final void setReadOnly(boolean readOnly)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".setReadOnly(boolean readOnly)");
    this.spyLogger.println("readOnly = " + readOnly);
    this.spyLogger.backupAndClearLogWriter();

    try {
      this.realConnection.setReadOnly(readOnly);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
    this.spyLogger.println("OK");
  }
  
  public final Savepoint setSavepoint()
  throws SQLException {
    return null;
  }
  
  public final Savepoint setSavepoint(String name)
  throws SQLException {
    return null;
  }
  
  /**
   * The level is passed through as given. Checking that it is one of the Connection.TRANSACTION_*
   * values is left to the real driver, whose error is rethrown via the logger.
   */
  @Override
  public final void setTransactionIsolation(int level)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".setTransactionIsolation(int level)");
    this.spyLogger.println("level = " + level);
    this.spyLogger.backupAndClearLogWriter();

    try {
      this.realConnection.setTransactionIsolation(level);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
    this.spyLogger.println("OK");
  }
  
  /**
   * The map is printed with its own toString before delegating, so a large map produces a long log
   * line.
   */
  @Override
  public final void setTypeMap(Map map)
  throws SQLException {
    this.spyLogger.println("\n" + this + ".setTypeMap(java.util.Map map)");
    this.spyLogger.println("map = " + map);
    this.spyLogger.backupAndClearLogWriter();

    try {
      this.realConnection.setTypeMap(map);
    }
    catch (Throwable t) {
      this.spyLogger.restoreLogWriter();
      throw this.spyLogger.sqlException(t);
    }

    this.spyLogger.restoreLogWriter();
    this.spyLogger.println("OK");
  }

  /**
   * Used as the prefix of this class's log lines, e.g. "Connection[3].commit()" for the third
   * connection created. The number differs per instance because of the locked counter in the
   * constructor.
   */
  @Override
  public final String toString() {
    return "Connection[" + this.id + "]";
  }

  /**
   * Only a real connection implementing ExtEmbeddedConnection can be unlocked, and its boolean
   * result is returned as is. Any other driver gets an SQLException. The key is neither logged nor
   * stored.
   */
  public boolean unlock(String key)
  throws SQLException {
    if (this.realConnection instanceof ExtEmbeddedConnection)
      return ((ExtEmbeddedConnection)this.realConnection).unlock(key);
    throw new SQLException("This method can not be called on this driver");
  }

  // Methods of later JDBC versions, not supported.
  public final boolean isValid(int timeout) throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return false; }
  public final void abort(java.util.concurrent.Executor executor) throws SQLException { this.spyLogger.unsupportedJDBC30Method(); }
  public final java.sql.Clob createClob() throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return null; }
  public final java.sql.Blob createBlob() throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return null; }
  public final java.sql.NClob createNClob() throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return null; }
  public final java.sql.SQLXML createSQLXML() throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return null; }
  public final java.util.Properties getClientInfo() throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return null; }
  public final String getClientInfo(String name) throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return null; }
  public final java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return null; }
  public final java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return null; }
  public final void setSchema(String schema) throws SQLException { this.spyLogger.unsupportedJDBC30Method(); }
  public final String getSchema() throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return null; }
  public final void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException { this.spyLogger.unsupportedJDBC30Method(); }
  public final int getNetworkTimeout() throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return 0; }
  public final <T> T unwrap(Class<T> iface) throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return null; }
  public final boolean isWrapperFor(Class<?> iface) throws SQLException { this.spyLogger.unsupportedJDBC30Method(); return false; }
  public final void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException { throw new java.sql.SQLClientInfoException(); }
  public final void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException { throw new java.sql.SQLClientInfoException(); }
}
