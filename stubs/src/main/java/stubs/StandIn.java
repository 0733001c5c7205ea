// The part that the stand-in database servers of stubs.informix, stubs.db2, stubs.sybase and
// stubs.oracle share: the embedded in-memory H2 database that does the real work, and the
// loopback listener that runs a session of the server's wire protocol for each client.
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class StandIn implements Closeable {
	private static final AtomicInteger count = new AtomicInteger();
	private final String name;
	/** The URL of this server's H2 database, and the server's own session of it. */
	protected final String url;
	protected final Connection admin;
	private ServerSocket listener;
	private Thread acceptor;

	/** A new H2 database of its own, with the settings (each starting with ';') of the URL. */
	protected StandIn(String name, String settings) throws SQLException {
		this.name = name;
		url = "jdbc:h2:mem:" + name + count.incrementAndGet() + settings;
		admin = DriverManager.getConnection(url);
	}

	/** The protocol session of one client. */
	protected abstract Runnable session(Socket socket) throws IOException;

	/** Starts listening on port (0 = any free port) of the loopback address. */
	protected void listen(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(this::accept, name + "-stand-in-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	private void accept() {
		try {
			while (true) {
				Socket s = listener.accept();
				s.setTcpNoDelay(true);
				Thread t = new Thread(session(s), name + "-session");
				t.setDaemon(true);
				t.start();
			}
		}
		catch (IOException e) {
			// closed
		}
	}

	/** Waits until the server is closed. */
	protected void join() throws InterruptedException {
		acceptor.join();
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
}
