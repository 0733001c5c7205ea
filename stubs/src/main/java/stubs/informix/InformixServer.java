// Stand-in for an Informix database server, which can't be had here: it listens on a loopback
// port, speaks the part of SQLI that the project's Informix driver uses (SqliSession) and hands
// every SQL text to one embedded in-memory H2 database, in which each Informix database is a
// schema. Start: java stubs.informix.InformixServer <port> [database ...] (port 0 = any free
// port; the port is printed; default database "testdb").
package stubs.informix;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class InformixServer implements Closeable {
	private static final AtomicInteger count = new AtomicInteger();

	private final String url;
	private final Connection admin;
	private final Set<String> databases = new TreeSet<>();
	private final ServerSocket listener;
	private final Thread acceptor;

	private InformixServer(int port, String... names) throws IOException, SQLException {
		url = "jdbc:h2:mem:informix" + count.incrementAndGet() + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";
		admin = DriverManager.getConnection(url);
		try (Statement s = admin.createStatement()) {
			// The locale row that the driver reads right after login (InformixSQLILoginRequest).
			s.execute("CREATE SCHEMA informix");
			s.execute("CREATE TABLE informix.systables (tabname VARCHAR(128), owner CHAR(32), tabid INT, tabtype CHAR(1), site VARCHAR(18))");
			for (String name : names) {
				if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new IllegalArgumentException("database name " + name);
				databases.add(name.toLowerCase());
				s.execute("CREATE SCHEMA \"" + name.toLowerCase() + "\"");
			}
		}
		try (PreparedStatement p = admin.prepareStatement("INSERT INTO informix.systables VALUES (?, 'informix', ?, 'L', 'en_US.819')")) {
			p.setString(1, " GL_COLLATE");
			p.setInt(2, 90);
			p.execute();
			p.setString(1, " GL_CTYPE");
			p.setInt(2, 91);
			p.execute();
		}
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(this::accept, "informix-stand-in-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts a server on port (0 = any free port) holding the given databases. */
	public static InformixServer start(int port, String... databases) throws IOException, SQLException {
		return new InformixServer(port, databases);
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	private void accept() {
		try {
			while (true) {
				Socket s = listener.accept();
				s.setTcpNoDelay(true);
				Thread t = new Thread(new SqliSession(this, s), "informix-session");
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

	boolean knows(String database) {
		return databases.contains(database.toLowerCase());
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
		String[] names = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[] {"testdb"};
		InformixServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, names);
		System.out.println("Informix stand-in on 127.0.0.1 port " + server.getPort() + ", databases " + server.databases);
		server.acceptor.join();
	}
}
