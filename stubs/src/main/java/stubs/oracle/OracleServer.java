// Stand-in for an Oracle database server, which can't be had here: it listens on a loopback port,
// speaks the part of TNS and TTI that the project's Oracle driver uses (Net8Session) and hands
// every SQL text to one embedded in-memory H2 database in Oracle mode, in which each user is a
// schema. It keeps its own user table (user -> DES password verifier) for the logon exchange.
// Start: java stubs.oracle.OracleServer <port> [SID [user/password ...]] (port 0 = any free port;
// the port is printed; defaults SID ORCL and user scott/tiger).
package stubs.oracle;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class OracleServer implements Closeable {
	private static final AtomicInteger count = new AtomicInteger();
	private static final byte[] INITIAL_KEY = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

	final String sid;
	private final String url;
	private final Connection admin;
	private final Map<String, byte[]> users = new TreeMap<>();
	private final ServerSocket listener;
	private final Thread acceptor;

	private OracleServer(int port, String sid, String... logons) throws IOException, SQLException {
		this.sid = sid;
		url = "jdbc:h2:mem:oracle" + count.incrementAndGet() + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
		admin = DriverManager.getConnection(url);
		try (Statement s = admin.createStatement()) {
			for (String logon : logons) {
				String[] up = logon.split("/", 2);
				if (up.length < 2 || !up[0].matches("[A-Za-z][A-Za-z0-9_]*")) throw new IllegalArgumentException("user/password " + logon);
				String user = up[0].toUpperCase();
				users.put(user, verifier(user, up[1]));
				s.execute("CREATE SCHEMA IF NOT EXISTS \"" + user + "\"");
			}
		}
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(this::accept, "oracle-stand-in-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts a server on port (0 = any free port) for the given SID and "user/password" logons. */
	public static OracleServer start(int port, String sid, String... logons) throws IOException, SQLException {
		return new OracleServer(port, sid, logons);
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	private void accept() {
		try {
			while (true) {
				Socket s = listener.accept();
				s.setTcpNoDelay(true);
				Thread t = new Thread(new Net8Session(this, s), "oracle-session");
				t.setDaemon(true);
				t.start();
			}
		}
		catch (IOException e) {
			// closed
		}
	}

	/** The stored verifier of a user, null for an unknown one. */
	byte[] verifierOf(String user) {
		return users.get(user.toUpperCase());
	}

	/** A new H2 session working in the user's schema. */
	Connection connect(String user) throws SQLException {
		Connection c = DriverManager.getConnection(url);
		c.setSchema(user.toUpperCase());
		return c;
	}

	/**
	 * The DES password verifier that the driver's logon derives too (its sec.C1.m): UTF-16BE of the
	 * upper-case user and password, zero-padded to 8, run through DES-CBC under a fixed key and
	 * then under the last block of that pass; the last block of the second pass.
	 */
	static byte[] verifier(String user, String password) {
		byte[] text = (user + password).toUpperCase().getBytes(StandardCharsets.UTF_16BE);
		byte[] padded = Arrays.copyOf(text, (text.length + 7) / 8 * 8);
		byte[] first = des(Cipher.ENCRYPT_MODE, INITIAL_KEY, padded);
		byte[] second = des(Cipher.ENCRYPT_MODE, Arrays.copyOfRange(first, first.length - 8, first.length), padded);
		return Arrays.copyOfRange(second, second.length - 8, second.length);
	}

	/** DES-CBC with a zero IV and no padding, as the driver's logon uses it. */
	static byte[] des(int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(new byte[8]));
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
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
		String[] logons = args.length > 2 ? Arrays.copyOfRange(args, 2, args.length) : new String[] {"scott/tiger"};
		OracleServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "ORCL", logons);
		System.out.println("Oracle stand-in on 127.0.0.1 port " + server.getPort() + ", SID " + server.sid + ", users " + server.users.keySet());
		server.acceptor.join();
	}
}
