// Stand-in for a Sybase database server (TDS 5.0), which can't be had here: it listens on a
// loopback port, speaks the part of TDS 5.0 that the project's Sybase driver uses (TdsSession)
// and hands every SQL text to one embedded in-memory H2 database, in which each Sybase database
// is a schema. The logins live in the table master.syslogins.
// Start: java stubs.sybase.SybaseServer <port> [user=password ...] [database ...]
// (port 0 = any free port, the port is printed; without users, "sa" with an empty password; the
// database "master" always exists).
package stubs.sybase;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

public final class SybaseServer implements Closeable {
	private static final AtomicInteger count = new AtomicInteger();

	private final String url;
	private final Connection admin;
	private final ServerSocket listener;
	private final Thread acceptor;

	private SybaseServer(int port, String... args) throws IOException, SQLException {
		url = "jdbc:h2:mem:sybase" + count.incrementAndGet()
			+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
		admin = DriverManager.getConnection(url);
		try (Statement s = admin.createStatement()) {
			createDatabase(s, "master");
			s.execute("CREATE TABLE master.syslogins (name VARCHAR(30) PRIMARY KEY, password VARCHAR(30), dbname VARCHAR(30))");
			boolean users = false;
			for (String arg : args)
				if (arg.indexOf('=') > 0) {
					addLogin(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
					users = true;
				}
				else
					createDatabase(s, arg);
			if (!users)
				addLogin("sa", "");
		}
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(this::accept, "sybase-stand-in-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts a server on port (0 = any free port); args as on the command line. */
	public static SybaseServer start(int port, String... args) throws IOException, SQLException {
		return new SybaseServer(port, args);
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	// a database is a schema holding, as domains, the Sybase types that H2 lacks or has otherwise
	private static void createDatabase(Statement s, String name) throws SQLException {
		if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new IllegalArgumentException("database name " + name);
		s.execute("CREATE SCHEMA " + name);
		s.execute("CREATE DOMAIN " + name + ".money AS NUMERIC(19,4)");
		s.execute("CREATE DOMAIN " + name + ".smallmoney AS NUMERIC(10,4)");
		s.execute("CREATE DOMAIN " + name + ".tinyint AS SMALLINT CHECK (VALUE BETWEEN 0 AND 255)");
	}

	private void addLogin(String user, String password) throws SQLException {
		try (PreparedStatement p = admin.prepareStatement("INSERT INTO master.syslogins VALUES (?, ?, 'master')")) {
			p.setString(1, user);
			p.setString(2, password);
			p.execute();
		}
	}

	private void accept() {
		try {
			while (true) {
				Socket s = listener.accept();
				s.setTcpNoDelay(true);
				Thread t = new Thread(new TdsSession(this, s), "sybase-session");
				t.setDaemon(true);
				t.start();
			}
		}
		catch (IOException e) {
			// closed
		}
	}

	/** A new H2 session of this server's database. */
	Connection connect() throws SQLException {
		return DriverManager.getConnection(url);
	}

	/** The default database of a login whose password matches, else null. */
	String login(String user, String password) throws SQLException {
		try (PreparedStatement p = admin.prepareStatement("SELECT dbname FROM master.syslogins WHERE name = ? AND password = ?")) {
			p.setString(1, user);
			p.setString(2, password);
			try (ResultSet r = p.executeQuery()) {
				return r.next() ? r.getString(1) : null;
			}
		}
	}

	boolean knows(String database) throws SQLException {
		try (PreparedStatement p = admin.prepareStatement("SELECT 1 FROM \"INFORMATION_SCHEMA\".\"SCHEMATA\" WHERE SCHEMA_NAME = ?")) {
			p.setString(1, database);
			try (ResultSet r = p.executeQuery()) {
				return r.next();
			}
		}
	}

	public void close() throws IOException {
		listener.close();
		try (Statement s = admin.createStatement()) {
			s.execute("SHUTDOWN");
		}
		catch (SQLException e) {
			// already gone
		}
	}

	public static void main(String[] args) throws Exception {
		SybaseServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
			args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[0]);
		System.out.println("Sybase stand-in on 127.0.0.1 port " + server.getPort());
		server.acceptor.join();
	}
}
