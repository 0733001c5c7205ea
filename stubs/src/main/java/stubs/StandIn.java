// The part that the stand-in database servers of stubs.informix, stubs.db2, stubs.sybase and
// stubs.oracle share: the embedded in-memory H2 database that does the real work, the loopback
// listener that runs a session of the server's wire protocol for each client, and the running of
// a procedure's Java routine (an H2 alias) itself, where H2's CALL would hand it copies of its
// array parameters, which are its OUT ones.
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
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

	/** The public static Java method of the alias [schema.]name that takes n SQL parameters (a leading Connection aside); null if none. */
	public static Method routine(Connection db, String name, int n) throws SQLException {
		int dot = name.indexOf('.');
		String query = "SELECT EXTERNAL_NAME FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA = COALESCE(?, CURRENT_SCHEMA) AND ROUTINE_NAME = ?"
			+ " AND EXTERNAL_NAME IS NOT NULL";
		try (PreparedStatement q = db.prepareStatement(query)) {
			q.setString(1, dot < 0 ? null : name.substring(0, dot));
			q.setString(2, name.substring(dot + 1));
			try (ResultSet rs = q.executeQuery()) {
				while (rs.next()) {
					String ext = rs.getString(1).split("\\(")[0];
					int cut = ext.lastIndexOf('.');
					for (Method m : Class.forName(ext.substring(0, cut)).getMethods())
						if (m.getName().equals(ext.substring(cut + 1)) && Modifier.isStatic(m.getModifiers())
							&& Arrays.stream(m.getParameterTypes()).filter(t -> t != Connection.class).count() == n) return m;
				}
			}
		}
		catch (ClassNotFoundException e) {
			throw new SQLException(e.toString(), "42724");
		}
		return null;
	}

	/**
	 * Runs the routine m with the values in, one per SQL parameter, each converted by H2 to its parameter's type: a
	 * leading Connection parameter gets db, an array parameter an array of one element that starts as the value sent
	 * for it (IN OUT) and is read back from args. What the routine throws comes as an SQLException (38000 unless its own).
	 */
	public static Object call(Connection db, Method m, Object[] in, Object[] args) throws SQLException {
		Class<?>[] types = m.getParameterTypes();
		try (PreparedStatement q = db.prepareStatement("SELECT ?")) {
			for (int i = 0, j = 0; i < types.length; i++) {
				Class<?> t = types[i].isArray() ? types[i].getComponentType() : types[i];
				Object v = t == Connection.class ? db : in[j++];
				if (v != null && t != Connection.class) {
					q.setObject(1, v);
					try (ResultSet rs = q.executeQuery()) {
						rs.next();
						v = rs.getObject(1, MethodType.methodType(t).wrap().returnType());
					}
				}
				args[i] = types[i].isArray() ? Array.newInstance(t, 1) : v;
				if (types[i].isArray() && v != null) Array.set(args[i], 0, v);
			}
			return m.invoke(null, args);
		}
		catch (InvocationTargetException e) {
			throw e.getCause() instanceof SQLException x ? x : new SQLException(String.valueOf(e.getCause()), "38000");
		}
		catch (ReflectiveOperationException | IllegalArgumentException e) {
			throw new SQLException(e.toString(), "38000");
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
}
