/*
 * Registers a JDBC driver for URLs of the form jdbc:spy:{target-url}options and forwards
 * acceptsURL, connect and getPropertyInfo for the inner URL to the other registered drivers.
 * decodeURL splits the spy URL, may preload a target driver class by subprotocol, and passes any
 * options to the logger this instance shares with its connections. Each forwarding method logs the
 * call and its arguments, then calls backupAndClearLogWriter. It then runs the other drivers and
 * calls restoreLogWriter on both the success and the failure path before logging the result. These
 * methods are synchronized, so the backup and restore on the shared logger do not interleave
 * between them. A connection from a target driver is returned wrapped in SpyConnection.
 */
package com.solsario.jdbcspy;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/** Wrapper for JDBC driver that logs the flow between application programs and data sources. */
public class SpyDriver implements Driver
{
  /**
   * Registers one instance with DriverManager when the class is initialized, which is what loading
   * it by name relies on; a registration failure goes to the DriverManager log instead of being
   * thrown, so initialization still completes.
   */
  static
  {
    try
    {
      DriverManager.registerDriver(new SpyDriver());
    }
    catch (SQLException e)
    {
      DriverManager.println("SpyDriver: DriverManager.registerDriver() failed, " + e);
    }
  }


  /**
   * Public no-argument constructor used by the static initializer; each instance gets its own
   * logger.
   */
  public SpyDriver()
  {
  }


  /**
   * Returns true if the URL is a spy URL whose target URL is accepted by another registered driver.
   * @see Driver#acceptsURL */
  public final synchronized boolean acceptsURL(String url) throws SQLException
  {
    spyLogger.println("\nDriver.acceptsURL(String url)");
    spyLogger.println("url = " + url);
    boolean acceptsRt;
    // The writer is cleared only around the forwarded work and is restored on both exits before
    // anything more is logged.
    spyLogger.backupAndClearLogWriter();
    try
    {
      // A URL that is not jdbc:spy: gives null and the answer false, but a jdbc:spy: URL without
      // the {target} braces throws, so a malformed spy URL surfaces as an SQLException instead of
      // a refusal.
      String[] newUrls = decodeURL(url);
      if (newUrls == null)
      {
        acceptsRt = false;
      }
      else
      {
        acceptsRt = tryAcceptsURL(newUrls[0]);
      }
    }
    catch (Throwable throwable)
    {
      spyLogger.restoreLogWriter();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.restoreLogWriter();
    spyLogger.println("OK (" + acceptsRt + ")");
    return acceptsRt;
  }


  /**
   * @see Driver#connect */
  public final synchronized Connection connect(String url, Properties info) throws SQLException
  {
    spyLogger.println("\nDriver.connect(String url, Properties info)");
    spyLogger.println("url = " + url);
    spyLogger.println("info = " + info);
    Connection actualConnection;
    spyLogger.backupAndClearLogWriter();
    try
    {
      String[] newUrls = decodeURL(url);
      if (newUrls == null)
      {
        // Null tells DriverManager, per the Driver contract, that this driver does not handle the
        // URL.
        actualConnection = null;
      }
      else
      {
        actualConnection = tryConnect(newUrls[0], info);
      }
    }
    catch (Throwable throwable)
    {
      spyLogger.restoreLogWriter();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.restoreLogWriter();
    Connection spyConnection;
    // A target connection is wrapped with this driver's logger so calls on it are logged the same
    // way; null passes through unwrapped.
    if  (actualConnection != null)
    {
      spyLogger.println("Connection accepted by " + actualConnection.getClass());
      spyConnection = new SpyConnection(actualConnection, spyLogger);
    }
    else
    {
      spyConnection = null;
    }
    spyLogger.println("OK (" + spyConnection + ")");
    return spyConnection;
  }


  /**
   * Preloads a target driver for two subprotocols: for "jdbc:odbc:mydb" the text between the first
   * and second colon is "odbc", and creating an instance of the named class runs its static
   * initializer. A missing class or any other failure is ignored, and other subprotocols are left
   * to drivers already registered.
   */
  private void decodeTargetURL(String u)
  {
    String url = u;
    int idx = url.indexOf(':');
    if (idx == -1)
    {
      return;
    }
    if (!url.substring(0, idx).equalsIgnoreCase("jdbc"))
    {
      return;
    }
    url = url.substring(idx + 1, url.length());
    idx = url.indexOf(':');
    if (idx == -1)
    {
      return;
    }
    url = url.substring(0, idx);
    if (url.equalsIgnoreCase("sequelink"))
    {
      try
      {
        Class.forName("com.solsario.sequelink.jdbc.SequeLinkDriver").newInstance();
      }
      catch (Exception cnfe)
      {
      }
      return;
    }
    if (url.equalsIgnoreCase("odbc"))
    {
      try
      {
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver").newInstance();
      }
      catch (Exception cnfe)
      {
      }
      return;
    }
  }


  /**
   * Splits a spy URL into target URL and option string: "jdbc:spy:{jdbc:odbc:db};a=1" gives
   * {"jdbc:odbc:db", ";a=1"}. "jdbc" and "spy" match regardless of case, and the first '}' ends
   * the target URL. Returns null for a URL that is not jdbc:spy: and throws for a spy URL lacking
   * the braces.
   */
  private String[] decodeURL(String u) throws SQLException
  {
    String[] newUrls = new String[2];
    String url = u;
    int idx = url.indexOf(':');
    if (idx == -1)
    {
      return null;
    }
    if (!url.substring(0, idx).equalsIgnoreCase("jdbc"))
    {
      return null;
    }
    url = url.substring(idx + 1, url.length());
    idx = url.indexOf(':');
    if (idx == -1)
    {
      return null;
    }
    if (!url.substring(0, idx).equalsIgnoreCase("spy"))
    {
      return null;
    }
    url = url.substring(idx + 1, url.length());
    if (url.startsWith("{") == false)
    {
      throw invalidUrlSyntax();
    }
    idx = url.indexOf('}');
    if (idx == -1)
    {
      throw invalidUrlSyntax();
    }
    newUrls[0] = url.substring(1, idx);
    // Runs before any caller scans DriverManager, so a driver it loads is already in the list that
    // the try methods walk.
    decodeTargetURL(newUrls[0]);
    newUrls[1] = url.substring(idx + 1, url.length());
    // Options change the logger shared by this driver and all its connections for every later
    // call, not only for this URL.
    if (newUrls[1].length() != 0)
    {
      spyLogger.setOptions(makeProperties(newUrls[1]));
    }
    return newUrls;
  }


  /**
   * @return The major version of the Spy.
   * @see Driver#getMajorVersion */
  public final int getMajorVersion()
  {
    spyLogger.println("\nDriver.getMajorVersion()");
    spyLogger.println("Note: because the spy cannot determine target class, this is the version of the Spy");
    // Fixed numbers of the spy, whatever the target driver would report.
    return 5;
  }


  /**
   * @return The minor version of the Spy.
   * @see Driver#getMinorVersion */
  public final int getMinorVersion()
  {
    spyLogger.println("\nDriver.getMinorVersion()");
    spyLogger.println("Note: because the spy cannot determine target class, this is the version of the Spy");
    return 0;
  }


  /**
   * Forwards to the first other driver that accepts the target URL; a non-spy URL yields an empty
   * array instead of null.
   */
  public final synchronized DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
  {
    spyLogger.println("\nDriver.getPropertyInfo(String url, Properties info)");
    spyLogger.println("url = " + url);
    spyLogger.println("info = " + info);
    DriverPropertyInfo[] propertyInfoRt;
    spyLogger.backupAndClearLogWriter();
    try
    {
      String[] newUrls = decodeURL(url);
      if (newUrls == null)
      {
        // dummy return to avoid error
        propertyInfoRt = new DriverPropertyInfo[0];
      }
      else
      {
        propertyInfoRt = tryGetPropertyInfo(newUrls[0], info);
      }
    }
    catch (Throwable throwable)
    {
      spyLogger.restoreLogWriter();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.restoreLogWriter();
    spyLogger.println("OK");
    return propertyInfoRt;
  }


  /**
   * Only builds the exception; decodeURL throws it.
   */
  private SQLException invalidUrlSyntax()
  {
    final String msg = "SpyDriver: url syntax must be jdbc:spy:{target-url};options";
    return new SQLException(msg);
  }


  public final boolean jdbcCompliant()
  {
    spyLogger.println("Driver.jdbcCompliant()");
    spyLogger.println("Note: cannot determine target class");
    // Always true, since the target driver is not known here.
    return true;
  }


  /**
   * Turns ";a=1;b;c=x=y" into a="1" and c="x=y": the leading ';' yields no token, "b" has no '='
   * and is skipped, and only the first '=' splits. A repeated key keeps its last value.
   */
  private Properties makeProperties(String options)
  {
    final Properties p = new Properties();
    StringTokenizer t = new StringTokenizer(options, ";");
    while (t.hasMoreTokens())
    {
      String tk = t.nextToken();
      int idx = tk.indexOf('=');
      if (idx == -1)
      {
        continue;
      }
      p.put(tk.substring(0, idx), tk.substring(idx + 1));
    }
    return p;
  }


  /**
   * Walks DriverManager's drivers in the order it returns them; skipping this instance keeps a
   * nested spy URL from being answered by the spy itself. An SQLException from one driver just
   * moves on to the next.
   */
  private boolean tryAcceptsURL(String url) throws SQLException
  {
    Enumeration e = DriverManager.getDrivers();
    while (e.hasMoreElements())
    {
      Driver drv = (Driver) e.nextElement();
      if (drv == this)
      {
        continue;
      }
      try
      {
        if (drv.acceptsURL(url))
        {
          return true;
        }
      }
      catch (SQLException sqe)
      {
      }
    }
    return false;
  }


  private Connection tryConnect(String url, Properties info) throws SQLException
  {
    // Uses the same order as tryAcceptsURL. Returns the first non-null connection. If there is
    // none, throws the first driver's SQLException, or returns null if no driver threw.
    SQLException reason = null;
    Enumeration e = DriverManager.getDrivers();
    while (e.hasMoreElements())
    {
      final Driver drv = (Driver) e.nextElement();
      // Skipped for the same reason as in tryAcceptsURL.
      if (drv == this)
      {
        continue;
      }
      try
      {
        Connection conn = drv.connect(url, info);
        if (conn != null)
        {
          return conn;
        }
      }
      catch (SQLException sqe)
      {
        if (reason == null)
        {
          reason = sqe;
        }
      }
    }
    if (reason != null)
    {
      throw reason;
    }
    return null;
  }


  /**
   * Returns the property info of the first other driver that accepts the target URL; drivers that
   * throw are passed over, and with no acceptor the result is an empty array.
   */
  private DriverPropertyInfo[] tryGetPropertyInfo(String url, Properties info) throws SQLException
  {
    Enumeration e = DriverManager.getDrivers();
    while (e.hasMoreElements())
    {
      Driver drv = (Driver) e.nextElement();
      if (drv == this)
      {
        continue;
      }
      try
      {
        if (drv.acceptsURL(url))
        {
          return drv.getPropertyInfo(url, info);
        }
      }
      catch (SQLException sqe)
      {
      }
    }
    // dummy return to avoid error
    return new DriverPropertyInfo[0];
  }


  /**
   * One logger per driver instance, handed to each SpyConnection it creates, so options set
   * through decodeURL affect all of them.
   */
  private SpyLoggerForDriver spyLogger = new SpyLoggerForDriver();
  static String copyright = "Spy for JDBC, (c) Copyright Acme Software, 1997 - 1999";

  // Methods of later JDBC versions, not supported.
  public final java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw new java.sql.SQLFeatureNotSupportedException(); }
}
