// Stand-in for a DB2 UDB database server, which can't be had here: it listens on a loopback port,
// presents itself as DB2 UDB (server class QDB2/6000, release SQL07010), speaks the part of DRDA
// that the project's DB2 driver writes and reads (DrdaSession) and hands every SQL text to one
// embedded in-memory H2 database; every database name leads to it. It keeps its own user table
// for the password check. Start: java stubs.db2.DB2Server <port> [user=password ...] (port 0 = any
// free port; the port is printed).
package stubs.db2;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class DB2Server implements Closeable {
	private static final AtomicInteger count = new AtomicInteger();

	private final String url;
	private final Connection admin;
	private final Map<String, String> users = new HashMap<>();
	private final ServerSocket listener;
	private final Thread acceptor;

	private DB2Server(int port, String... users) throws IOException, SQLException {
		for (String u : users) {
			int eq = u.indexOf('=');
			if (eq <= 0) throw new IllegalArgumentException("not user=password: " + u);
			this.users.put(u.substring(0, eq).toUpperCase(), u.substring(eq + 1));
		}
		url = "jdbc:h2:mem:db2_" + count.incrementAndGet() + ";MODE=DB2;DB_CLOSE_DELAY=-1";
		admin = DriverManager.getConnection(url);
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(this::accept, "db2-stand-in-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts a server on port (0 = any free port) that knows the given users, each "name=password". */
	public static DB2Server start(int port, String... users) throws IOException, SQLException {
		return new DB2Server(port, users);
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	private void accept() {
		try {
			while (true) {
				Socket s = listener.accept();
				s.setTcpNoDelay(true);
				Thread t = new Thread(new DrdaSession(this, s), "db2-session");
				t.setDaemon(true);
				t.start();
			}
		}
		catch (IOException e) {
			// closed
		}
	}

	/** A new H2 session of this server's database; commits come from the client. */
	Connection connect() throws SQLException {
		Connection c = DriverManager.getConnection(url);
		c.setAutoCommit(false);
		return c;
	}

	/** The SECCHKCD for a logon: 0 = accepted, 0x13 = unknown user id, 0x0F = wrong password. User ids fold to upper case. */
	int check(String user, String password) {
		String known = users.get(user.trim().toUpperCase());
		return known == null ? 0x13 : known.equals(password) ? 0 : 0x0F;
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
		DB2Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0]);
		System.out.println("DB2 stand-in on 127.0.0.1 port " + server.getPort() + ", users " + server.users.keySet());
		server.acceptor.join();
	}
}
