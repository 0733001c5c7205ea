/*
 * Serves as the base JDBC driver for every sub-protocol, working out each subclass's connection
 * class, sub-protocol and product name from its own class and package names. Registration keeps
 * one driver per class in a shared list, guarded by that list's monitor. To connect, it loads and
 * instantiates the connection class by reflection, has it describe its properties, merges those
 * with the URL and connect properties, and then calls open. getPropertyInfo takes the same path
 * but stops before open.
 */
package com.solsario.datadirect.jdbc.base;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver of every sub-protocol. For a driver class p.q.NameDriver the connection class is
 * p.q.NameConnection and the URL is jdbc:solsario:q://host[:port][;name=value]... (host and port
 * become serverName and portNumber). Properties are merged: connect info over URL over the defaults
 * the connection class declares.
 */
public class BaseDriver implements java.sql.Driver
{
    private static String footprint = "$Revision:   1.0  $";

    public static final int MAJOR_VERSION = 3;
    public static final int MINOR_VERSION = 0;

    /**
     * Holds at most one driver per exact class; it is read and written only inside a block
     * synchronized on the list itself.
     */
    private static ArrayList<BaseDriver> drivers = new ArrayList<BaseDriver>();

    /** Registers driver with the DriverManager once per driver class; failures are only logged. */
    public static void registerDriver(BaseDriver driver)
    {
        synchronized (drivers) {
            // Compares exact classes, so a subclass instance counts as a different driver from its
            // parent.
            for (BaseDriver registered : drivers)
                if (registered.getClass() == driver.getClass())
                    return;
            try {
                DriverManager.registerDriver(driver);
                // Added only after DriverManager accepts it, so a class that failed to register
                // can be tried again.
                drivers.add(driver);
            }
            catch (SQLException e) {
                DriverManager.println("Registering " + driver.getClass().getName() + " failed: " + e.getMessage());
            }
        }
    }

    /** Prints the driver's name and version, its URL syntax and its connection properties. */
    public static void dumpDriverInfo(BaseDriver driver) throws Exception
    {
        System.out.println(driver.getProductName() + " JDBC driver " + MAJOR_VERSION + "." + MINOR_VERSION);
        System.out.println("URL: " + driver.getURLPrefix() + "//host:port[;name=value]...");
        // Passing the bare prefix means parseURL yields no properties, so the listing shows only
        // the connection class's declared properties.
        for (DriverPropertyInfo info : driver.getPropertyInfo(driver.getURLPrefix(), null)) {
            String line = "  " + info.name + (info.required ? " required" : " optional") + " default=\"" + (info.value == null ? "" : info.value) + "\"";
            if (info.choices != null)
                line += " choices=" + String.join("|", info.choices);
            System.out.println(line + " : " + info.description);
        }
    }

    protected String getConnectionClassName()
    {
        String name = getClass().getName();
        // Cuts at the last "Driver", e.g. p.q.OracleDriver becomes p.q.OracleConnection; a class
        // name without "Driver" makes substring throw.
        return name.substring(0, name.lastIndexOf("Driver")) + "Connection";
    }

    protected String getSubProtocol()
    {
        String pkg = getClass().getPackage().getName();
        // Uses the last package segment in lower case, e.g. package com.x.Oracle gives "oracle".
        return pkg.substring(pkg.lastIndexOf('.') + 1).toLowerCase();
    }

    protected String getProductName()
    {
        String name = getClass().getSimpleName();
        return name.substring(0, name.lastIndexOf("Driver"));
    }

    private String getURLPrefix()
    {
        return "jdbc:solsario:" + getSubProtocol() + ":";
    }

    public boolean acceptsURL(String url)
    {
        String prefix = getURLPrefix();
        // Matches the prefix ignoring case; a null or foreign URL gives false, and connect then
        // returns null.
        return url != null && url.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /** The properties of url: serverName, portNumber and the name=value pairs. */
    Properties parseURL(String url) throws SQLException
    {
        Properties props = new Properties();
        String rest = url.substring(getURLPrefix().length());
        int semi = rest.indexOf(';');
        String server = semi < 0 ? rest : rest.substring(0, semi);
        if (server.startsWith("//")) {
            int colon = server.indexOf(':');
            String host = colon < 0 ? server.substring(2) : server.substring(2, colon);
            if (host.length() > 0)
                props.setProperty("serverName", host);
            if (colon >= 0)
                props.setProperty("portNumber", server.substring(colon + 1));
        }
        else if (server.length() > 0)
            throw new BaseExceptions(null).getException(6016, new String[] {url}, "08001");
        for (String pair : semi < 0 ? new String[0] : rest.substring(semi + 1).split(";")) {
            int eq = pair.indexOf('=');
            // Empty segments, such as one left by a trailing ';', are skipped. Names are trimmed
            // but values are not, and a repeated name keeps its last value.
            if (eq < 0 && pair.trim().length() > 0)
                throw new BaseExceptions(null).getException(6016, new String[] {url}, "08001");
            if (eq >= 0)
                props.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1));
        }
        return props;
    }

    private BaseConnection newConnection() throws SQLException
    {
        try {
            // Loads through the driver's own class loader and needs a no-argument constructor.
            return (BaseConnection) Class.forName(getConnectionClassName(), true, getClass().getClassLoader()).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
            throw new BaseExceptions(null).getException(e, "08001");
        }
    }

    private BaseConnectionProperties merge(String url, Properties info, BaseDriverPropertyInfos infos) throws SQLException
    {
        BaseConnectionProperties props = new BaseConnectionProperties(infos);
        props.putAll(parseURL(url));
        props.putAll(info);
        return props;
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        BaseConnection connection = newConnection();
        BaseDriverPropertyInfos infos = new BaseDriverPropertyInfos();
        // Must run before merge, because the defaults in the merged properties come from infos.
        connection.getImplPropertyInfo(infos);
        connection.open(this, url, merge(url, info, infos));
        return connection;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        BaseDriverPropertyInfos infos = new BaseDriverPropertyInfos();
        newConnection().getImplPropertyInfo(infos);
        // A URL this driver does not accept falls back to the bare prefix instead of failing, so
        // only the info values override the defaults.
        return infos.toDriverPropertyInfo(merge(acceptsURL(url) ? url : getURLPrefix(), info, infos));
    }

    public int getMajorVersion()
    {
        return MAJOR_VERSION;
    }

    public int getMinorVersion()
    {
        return MINOR_VERSION;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
