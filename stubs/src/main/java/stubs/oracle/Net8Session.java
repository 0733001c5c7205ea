// Stand-in for an Oracle server's side of one Net8 connection: TNS CONNECT/ACCEPT and DATA packets
// (OracleNet8NSPTCNPacket, OraclePacketizingDataConsumer, OracleDepacketizingDataProvider) and the
// TTI calls that the driver's net8 classes write (TTIPRODataPacket, TTIDTYDataPacket, TTIFUN_*,
// TTIRXDDataPacket), answered as those classes and OracleImplStatement read them back. Each SQL
// text runs on the server's H2 database; rows, counts and errors come back from H2. A block that
// calls one procedure or function runs as an H2 CALL of a Java alias, a function's value going back
// as the OUT value of :RETVAL, or, when the alias's Java method has array parameters, as that method:
// its array parameters are the OUT ones, IN OUT when the driver sends their values, and the first
// element of each goes back after :RETVAL; the dbms_lob blocks of OracleImplBlob and
// OracleImplClob work on the session's copies of the LOB values it has sent, and a break marker
// (Statement.cancel) cancels the running H2 statement.
package stubs.oracle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import stubs.StandIn;

final class Net8Session implements Runnable {
	private static final byte[] ACCEPT = {1, 0x34, 0, 0, 8, 0, 0x7F, (byte) 0xFF, 1, 0, 0, 0, 0, 0, 0, 0};
	private static final String BANNER = "H2 stand-in Release 9.2.0.1.0 - Production";
	private static final int CHARSET = 871; // UTF-8, which the driver reads as "ORA871"
	private static final int DATA = 1990; // TTI bytes in a full DATA packet of 2000 bytes
	private static final Pattern SID = Pattern.compile("\\(SID=([^)]*)\\)");
	private static final Pattern LITERAL = Pattern.compile("'(?:[^']|'')*'?|\"[^\"]*\"?|[^'\"]+");
	private static final Pattern BIND = Pattern.compile(":[A-Za-z][A-Za-z0-9_$#]*");
	private static final Pattern BLOCK = Pattern.compile("(?is)\\s*BEGIN\\s+(:RETVAL\\s*:=\\s*)?([\\w$#.\"]+\\s*\\(.*\\))\\s*;\\s*END\\s*;\\s*");
	private static final Pattern TRUNC_J = Pattern.compile("(?i)\\bTRUNC\\s*\\(([^(),']+),\\s*'J'\\s*\\)");
	private static final Pattern DBMS_LOB = Pattern.compile("dbms_lob\\.(\\w+)");
	// H2 error code -> ORA code, so that the driver's TTIOERDataPacket.getSQLState finds its state.
	private static final int[][] ORA_CODES = {{23505, 1}, {23502, 1400}, {23503, 2291}, {23506, 2291}, {42000, 900},
		{42001, 900}, {42102, 942}, {42104, 942}, {42122, 904}, {42101, 955}, {22012, 1476}, {22018, 1722}, {22003, 1438},
		{21002, 947}, {57014, 1013}};

	private final OracleServer server;
	private final Socket socket;
	private DataInputStream in;
	private OutputStream out;
	private byte[] msg;
	private int pos;
	private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
	private Connection db;
	private String user;
	private byte[] sessionKey;
	private final Map<Integer, Cursor> cursors = new HashMap<>();
	private int lastCursor;
	// the LOB values sent in rows, each a byte[] (BLOB) or a String (CLOB); a locator is the index as text
	private final List<Object> lobs = new ArrayList<>();
	private String lobCall; // the dbms_lob block whose values come in the next message
	private boolean broken; // a break marker came while a statement ran: the reply starts with a reset marker

	/** An OOPEN cursor: its H2 statement, the result set being fetched and the fetch's define types. */
	private static final class Cursor {
		PreparedStatement ps;
		ResultSet rs;
		int[] defines;
	}

	Net8Session(OracleServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		try (Socket s = socket) {
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new BufferedOutputStream(s.getOutputStream());
			while (true) {
				int type = readMessage();
				if (type == 1)
					connect();
				else if (type == 6)
					request();
				// markers and other packets between statements are dropped; execute serves a break during one
			}
		}
		catch (IOException e) {
			// the client went away
		}
		finally {
			try {
				if (db != null) db.close();
			}
			catch (SQLException e) {
				// closed already
			}
		}
	}

	/** Reads one packet, or for DATA all packets of a message: each one flagged 0x20 is followed by another. */
	private int readMessage() throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int type;
		byte[] header = new byte[8];
		do {
			in.readFully(header);
			type = header[4];
			byte[] body = new byte[((header[0] & 0xFF) << 8 | header[1] & 0xFF) - 8];
			in.readFully(body);
			data.write(body, type == 6 ? 2 : 0, body.length - (type == 6 ? 2 : 0));
			if (type != 6 || (body[1] & 0x20) == 0) break;
		} while (more());
		msg = data.toByteArray();
		pos = 0;
		return type;
	}

	/** The driver flags every exactly full packet, the last one of a message too: wait briefly for a next one. */
	private boolean more() throws IOException {
		socket.setSoTimeout(300);
		try {
			in.mark(1);
			if (in.read() < 0) throw new EOFException();
			in.reset();
			return true;
		}
		catch (SocketTimeoutException e) {
			return false;
		}
		finally {
			socket.setSoTimeout(0);
		}
	}

	private void packet(int type, byte[] b, int off, int len) throws IOException {
		int size = 8 + (type == 6 ? 2 : 0) + len;
		out.write(new byte[] {(byte) (size >> 8), (byte) size, 0, 0, (byte) type, 0, 0, 0});
		if (type == 6) out.write(new byte[2]);
		out.write(b, off, len);
	}

	/**
	 * Sends the reply in DATA packets of 2000 bytes but the last, which must be shorter: only a short
	 * packet ends a reply for the driver, so a reply filling its last packet gets a filler byte.
	 */
	private void send() throws IOException {
		if (broken) packet(12, new byte[] {1, 0, 2}, 0, 3);
		broken = false;
		if (reply.size() % DATA == 0) reply.write(0);
		byte[] b = reply.toByteArray();
		reply.reset();
		for (int i = 0; i < b.length; i += DATA)
			packet(6, b, i, Math.min(DATA, b.length - i));
		out.flush();
	}

	/** CONNECT: ACCEPT for this server's SID, else REFUSE. */
	private void connect() throws IOException {
		Matcher m = SID.matcher(new String(msg, StandardCharsets.ISO_8859_1));
		if (m.find() && m.group(1).equalsIgnoreCase(server.sid)) {
			packet(2, ACCEPT, 0, ACCEPT.length);
		}
		else {
			byte[] text = "(DESCRIPTION=(ERR=12505)(VSNNUM=0))".getBytes(StandardCharsets.ISO_8859_1);
			byte[] body = Arrays.copyOf(new byte[] {1, 0, 0, (byte) text.length}, 4 + text.length);
			System.arraycopy(text, 0, body, 4, text.length);
			packet(4, body, 0, body.length);
		}
		out.flush();
	}

	// TTI fields as TTIDataPacket writes them: B2 and B4 are a count of bytes, then the bytes high first.
	private int u8() {
		return msg[pos++] & 0xFF;
	}

	private int num() {
		int v = 0;
		for (int n = u8(); n > 0; n--)
			v = v << 8 | u8();
		return v;
	}

	private byte[] bytes(int n) {
		pos += n;
		return Arrays.copyOfRange(msg, pos - n, pos);
	}

	/** A CLR value; null for an empty one, which is SQL NULL. */
	private byte[] clr() {
		int n = u8();
		if (n == 0 || n == 0xFD || n == 0xFF) return null;
		if (n != 0xFE) return bytes(n);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		while ((n = u8()) > 0)
			b.writeBytes(bytes(n));
		return b.size() == 0 ? null : b.toByteArray();
	}

	/** B2/B4 as TTIDataPacket reads them; a negative value (B2 only) carries the sign flag 0x80. */
	private void num(int v) {
		int m = Math.abs(v), n = (39 - Integer.numberOfLeadingZeros(m)) / 8;
		reply.write(v < 0 ? 0x80 | n : n);
		for (int i = n - 1; i >= 0; i--)
			reply.write(m >>> 8 * i);
	}

	/** CLR: up to 252 bytes behind one length byte, longer ones in chunks of 64 ended by a 0 length. */
	private void clr(byte[] b) {
		if (b == null || b.length <= 252) {
			reply.write(b == null ? 0 : b.length);
			if (b != null) reply.writeBytes(b);
			return;
		}
		reply.write(0xFE);
		for (int i = 0; i < b.length; i += 64) {
			reply.write(Math.min(64, b.length - i));
			reply.write(b, i, Math.min(64, b.length - i));
		}
		reply.write(0);
	}

	/** The error packet that ends every reply (TTIOERDataPacket): row count, code, 20 zero fields, message. */
	private void oer(int rows, int code, String message) {
		reply.write(4);
		num(rows);
		num(code);
		reply.write(new byte[20], 0, 20);
		if (code != 0) clr(message.getBytes(StandardCharsets.UTF_8));
	}

	private void ok() {
		oer(0, 0, null);
	}

	/** One request; a failure in it is answered with an ORA error, ORA-00600 for one that is not H2's. */
	private void request() throws IOException {
		try {
			serve(u8());
		}
		catch (SQLException | RuntimeException e) {
			reply.reset();
			int ora = e instanceof SQLException ? 20000 : 600;
			for (int[] c : ORA_CODES)
				if (e instanceof SQLException && c[0] == ((SQLException) e).getErrorCode()) ora = c[1];
			oer(0, ora, String.format("ORA-%05d: %s", ora, e instanceof SQLException ? e.getMessage() : e));
		}
		send();
	}

	private void serve(int code) throws SQLException, IOException {
		if (code == 1) {
			// TTIPRO: version 6, banner, LE16 charset, flags, LE16 element count, 2-byte length of what follows
			reply.writeBytes(new byte[] {1, 6, 0});
			reply.writeBytes("H2-STANDIN-9.2.0".getBytes(StandardCharsets.ISO_8859_1));
			reply.writeBytes(new byte[] {0, (byte) CHARSET, (byte) (CHARSET >> 8), 0, 0, 0, 0, 0});
		}
		else if (code == 2) {
			reply.writeBytes(new byte[] {2, 0, 0}); // TTIDTY: the driver skips to two zero bytes
		}
		else if (code == 7 && lobCall != null) {
			lob();
		}
		else if (code == 3) {
			int fun = u8();
			u8();
			call(fun);
		}
		else {
			oer(0, 3115, "ORA-03115: unsupported network datatype or representation");
		}
	}

	private void call(int fun) throws SQLException, IOException {
		Cursor c;
		switch (fun) {
		case 0x52: // O3LOGA: the session key, encrypted with the user's verifier
			String name = logon()[0];
			byte[] verifier = server.verifierOf(name);
			if (verifier == null) {
				denied();
				break;
			}
			user = name;
			sessionKey = new byte[8];
			new SecureRandom().nextBytes(sessionKey);
			reply.write(8);
			num(8);
			reply.writeBytes(OracleServer.des(Cipher.ENCRYPT_MODE, verifier, sessionKey));
			ok();
			break;
		case 0x51: // O3LOGON: hex of the DES-CBC password under the session key, then the count of filler bytes
			String[] up = logon();
			String hex = up[1];
			byte[] v = sessionKey == null || !up[0].equals(user) || hex.length() % 16 != 1 ? null : server.verifierOf(user);
			if (v != null) {
				byte[] cipher = new byte[hex.length() / 2];
				for (int i = 0; i < cipher.length; i++)
					cipher[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
				byte[] pw = OracleServer.des(Cipher.DECRYPT_MODE, sessionKey, cipher);
				String password = new String(pw, 0, Math.max(0, pw.length - Character.digit(hex.charAt(cipher.length * 2), 16)), StandardCharsets.ISO_8859_1);
				if (!Arrays.equals(v, OracleServer.verifier(user, password))) v = null;
			}
			sessionKey = null;
			if (v == null) {
				denied();
				break;
			}
			db = server.connect(user);
			ok();
			break;
		case 0x3b: // OVERSION
			byte[] banner = BANNER.getBytes(StandardCharsets.ISO_8859_1);
			reply.write(8);
			num(banner.length);
			reply.writeBytes(banner);
			num(0x09200100);
			ok();
			break;
		case 0x02: // OOPEN
			cursors.put(++lastCursor, new Cursor());
			reply.write(8);
			num(lastCursor);
			ok();
			break;
		case 0x08: // OCLOSE
			c = cursors.remove(num());
			if (c != null) {
				closeResults(c);
				if (c.ps != null) c.ps.close();
			}
			ok();
			break;
		case 0x14: // OCANCEL: the result set is closed, the cursor stays
			c = cursors.get(num());
			if (c != null) closeResults(c);
			ok();
			break;
		case 0x0c: // OCOMON
		case 0x0d: // OCOMOFF
			db.setAutoCommit(fun == 0x0c);
			ok();
			break;
		case 0x0e: // OCOMMIT
			db.commit();
			ok();
			break;
		case 0x0f: // OROLLBACK
			db.rollback();
			ok();
			break;
		case 0x09: // OLOGOFF
			if (db != null) db.close();
			db = null;
			ok();
			break;
		case 0x62: // ODNY
			u8();
			c = cursors.get(num());
			if (c == null || c.ps == null) {
				invalidCursor();
				break;
			}
			describe(c.rs != null ? c.rs.getMetaData() : c.ps.getMetaData());
			break;
		case 0x47:
			all7();
			break;
		default:
			oer(0, 3115, "ORA-03115: unsupported network datatype or representation");
		}
	}

	/** User and password of an O3LOG request; the other fields are skipped (TTIFUN_O3LOG.streamOut). */
	private String[] logon() {
		u8();
		int userLength = num();
		u8();
		int passwordLength = num();
		// n = number, f = flag, F = flag and number
		for (char k : "nnnfFFFnFFnnfnfnf".toCharArray()) {
			if (k != 'n') u8();
			if (k != 'f') num();
		}
		String name = new String(bytes(userLength), StandardCharsets.UTF_8).toUpperCase();
		return new String[] {name, new String(bytes(passwordLength), StandardCharsets.UTF_8)};
	}

	private void denied() {
		oer(0, 1017, "ORA-01017: invalid username/password; logon denied");
	}

	private void invalidCursor() {
		oer(0, 1001, "ORA-01001: invalid cursor");
	}

	/** ODNY reply, per column as TTIFUN_ODNY.streamIn reads it. */
	private void describe(ResultSetMetaData md) throws SQLException {
		int n = md.getColumnCount();
		int[][] types = new int[n][];
		for (int i = 0; i < n; i++)
			types[i] = oracleType(md, i + 1);
		reply.write(8);
		num(n);
		for (int i = 0; i < n; i++) {
			int[] t = types[i];
			boolean text = t[0] == 1 || t[0] == 96;
			reply.write(t[0]);
			reply.write(0);
			reply.write(text ? 1 : 0); // charset form
			if (t[0] == 2) num(t[2]); else reply.write(0); // precision
			num(t[1]); // width
			reply.writeBytes(new byte[] {0, 0, 0, 0}); // cont size, cont flags, an empty VCS, ver
			num(text ? CHARSET : 0);
			reply.write(md.isNullable(i + 1) == ResultSetMetaData.columnNoNulls ? 0 : 1);
			reply.write(t[3]); // scale, -127 for floating numbers
			reply.write(0);
			byte[] label = md.getColumnLabel(i + 1).getBytes(StandardCharsets.UTF_8);
			num(label.length);
			if (label.length > 0) clr(label);
			reply.writeBytes(new byte[] {0, 0});
		}
		ok();
	}

	/** {Oracle type, width, precision, scale} of an H2 column. */
	private static int[] oracleType(ResultSetMetaData md, int i) throws SQLException {
		int p = md.getPrecision(i), width = Math.max(1, Math.min(p, 4000));
		switch (md.getColumnType(i)) {
		case Types.CHAR:
			return new int[] {96, width, 0, 0};
		case Types.NUMERIC:
		case Types.DECIMAL:
			// wider than NUMBER's 38 digits (a BigDecimal function): a floating NUMBER
			if (!"DECFLOAT".equals(md.getColumnTypeName(i)) && p <= 38) return new int[] {2, 22, p, md.getScale(i)};
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return new int[] {2, 22, 0, -127};
		case Types.TINYINT:
			return new int[] {2, 22, 3, 0};
		case Types.SMALLINT:
			return new int[] {2, 22, 5, 0};
		case Types.INTEGER:
			return new int[] {2, 22, 10, 0};
		case Types.BIGINT:
			return new int[] {2, 22, 19, 0};
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return new int[] {12, 7, 0, 0};
		case Types.BINARY:
		case Types.VARBINARY:
			return new int[] {23, width, 0, 0};
		case Types.BLOB:
			return new int[] {113, 86, 0, 0};
		case Types.CLOB:
			return new int[] {112, 86, 0, 0};
		default:
			return new int[] {1, width, 0, 0};
		}
	}

	/** OALL7 (TTIFUN_OALL7.streamOut), with bind values in a TTIRXD right behind it. */
	private void all7() throws SQLException, IOException {
		int options = num(), cursor = num();
		u8();
		int sqlLength = num();
		u8();
		num(); // dbLink
		u8();
		int[] inVector = new int[num()];
		u8();
		num(); // out vector
		u8();
		u8();
		int[] defines = new int[num()];
		u8();
		int[] binds = new int[num()];
		String sql = new String(bytes(sqlLength), StandardCharsets.UTF_8);
		for (int i = 0; i < inVector.length; i++)
			inVector[i] = num();
		for (int i = 0; i < defines.length; i++) {
			defines[i] = u8();
			for (char k : "fffnnnfnnf".toCharArray())
				if (k == 'f') u8(); else num();
		}
		for (int i = 0; i < binds.length; i++) {
			binds[i] = u8();
			for (char k : "fffnnnnnff".toCharArray())
				if (k == 'f') u8(); else num();
		}
		if ((options & 1024) != 0) { // a dbms_lob block: its values come in the next message
			lobCall = sql;
			ok();
			return;
		}
		Matcher block = BLOCK.matcher(sql);
		int out = block.matches() && block.group(1) != null ? 1 : 0; // a function's :RETVAL, OUT only: no value comes for it
		List<byte[]> values = new ArrayList<>(); // one for each bind that the user set a value of
		if (binds.length > 0 && u8() == 7)
			while (pos < msg.length)
				values.add(clr());
		Cursor c = cursors.get(cursor);
		if (c == null) {
			invalidCursor();
			return;
		}
		Method m = (options & 32) != 0 && block.matches() ? StandIn.routine(db, block.group(2).replaceFirst("\\s*\\(.*", ""), binds.length - out) : null;
		if (m != null && Arrays.stream(m.getParameterTypes()).anyMatch(Class::isArray)) {
			call(m, binds, out, values);
			return;
		}
		int rows = 0;
		if ((options & 1) != 0 && sqlLength > 0) { // parse
			closeResults(c);
			if (c.ps != null) c.ps.close();
			c.ps = null;
			c.ps = db.prepareStatement(h2Sql(sql));
		}
		if ((options & 32) != 0) { // execute
			closeResults(c);
			for (int i = 0; i < values.size(); i++)
				bind(c.ps, i + 1, binds[i + out], values.get(i));
			if (execute(c.ps))
				c.rs = c.ps.getResultSet();
			else
				rows = c.ps.getUpdateCount();
		}
		if ((options & 16) != 0) c.defines = defines;
		if ((options & 64) != 0)
			fetch(c, inVector[1]);
		else if (out > 0 && c.rs.next()) { // the function's value as the OUT value of :RETVAL
			byte[] v = value(c.rs, 1, binds[0]);
			reply.write(7);
			clr(v);
			num(v == null ? -1 : 0);
			ok();
		}
		else
			oer(rows, 0, null);
	}

	/**
	 * Runs the Java method m of a procedure or function with array parameters, which H2's CALL gives no way back from
	 * (StandIn.call). The driver sends the values of the binds that the user set: of the scalar parameters, which are IN
	 * ones, and, for IN OUT array parameters, of those; it must be all array parameters or none. Each value is read as
	 * H2 takes its bind, selected as "?"; the OUT values (:RETVAL, each array's element) go back as their binds' types:
	 * 07 with those in bind order, then OER.
	 */
	private void call(Method m, int[] binds, int out, List<byte[]> values) throws SQLException {
		Class<?>[] types = m.getParameterTypes();
		int first = types[0] == Connection.class ? 1 : 0, d = first - out; // types[k + d] takes bind k
		boolean inOut = values.size() == binds.length - out;
		if (!inOut && values.size() != Arrays.stream(types, first, types.length).filter(t -> !t.isArray()).count()) {
			oer(0, 1008, "ORA-01008: not all variables bound");
			return;
		}
		Object[] in = new Object[binds.length - out], args = new Object[types.length];
		try (PreparedStatement q = db.prepareStatement("SELECT " + String.join(", ", Collections.nCopies(binds.length, "?")))) {
			q.setNull(1, Types.NULL); // :RETVAL
			for (int k = out, j = 0; k < binds.length; k++)
				bind(q, k + 1, binds[k], types[k + d].isArray() && !inOut ? null : values.get(j++));
			ResultSet rs = q.executeQuery();
			rs.next();
			for (int k = out; k < binds.length; k++)
				in[k - out] = rs.getObject(k + 1);
			q.setObject(1, StandIn.call(db, m, in, args));
			for (int k = out; k < binds.length; k++)
				q.setObject(k + 1, types[k + d].isArray() ? Array.get(args[k + d], 0) : null);
			rs = q.executeQuery();
			rs.next();
			reply.write(7);
			for (int k = 0; k < binds.length; k++)
				if (k < out || types[k + d].isArray()) {
					byte[] v = value(rs, k + 1, binds[k]);
					clr(v);
					num(v == null ? -1 : 0);
				}
		}
		ok();
	}

	/**
	 * Runs the statement while watching the socket: a break marker that the driver's cancel sends
	 * meanwhile cancels it.
	 */
	private boolean execute(PreparedStatement ps) throws SQLException, IOException {
		FutureTask<Boolean> run = new FutureTask<>(ps::execute);
		Thread t = new Thread(run, "oracle-execute");
		t.setDaemon(true);
		t.start();
		while (true) {
			try {
				return run.get(20, TimeUnit.MILLISECONDS);
			}
			catch (TimeoutException e) {
				if (in.available() > 0 && readMessage() == 12 && msg.length == 3 && msg[2] == 1) {
					ps.cancel();
					broken = true;
				}
			}
			catch (ExecutionException e) {
				throw e.getCause() instanceof SQLException ? (SQLException) e.getCause() : new SQLException(e.getCause());
			}
			catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
	}

	/**
	 * Bind names (":v0", ":name") outside quotes become H2's "?", in order; SELECT UNIQUE is SELECT
	 * DISTINCT, a block that calls one procedure or function is a CALL, and TRUNC(date, 'J') (to the
	 * day) is H2's TRUNC(date).
	 */
	private static String h2Sql(String sql) {
		Matcher block = BLOCK.matcher(sql);
		sql = block.matches() ? "CALL " + block.group(2) : sql.replaceFirst("(?is)^\\s*SELECT\\s+UNIQUE\\b", "SELECT DISTINCT");
		sql = TRUNC_J.matcher(sql).replaceAll("TRUNC($1)");
		StringBuilder b = new StringBuilder();
		Matcher m = LITERAL.matcher(sql);
		while (m.find()) {
			String part = m.group();
			b.append(part.startsWith("'") || part.startsWith("\"") ? part : BIND.matcher(part).replaceAll("?"));
		}
		return b.toString();
	}

	/** A bind value as TTIRXDDataPacket.streamOut writes it for the bind type; a LOB locator binds the LOB's value. */
	private void bind(PreparedStatement ps, int i, int type, byte[] v) throws SQLException {
		if (v == null)
			ps.setNull(i, Types.NULL);
		else if (type == 112 || type == 113)
			ps.setObject(i, lobs.get(number(v)));
		else if (type == 12)
			ps.setTimestamp(i, Timestamp.valueOf(LocalDateTime.of(((v[0] & 0xFF) - 100) * 100 + (v[1] & 0xFF) - 100, v[2], v[3], v[4] - 1, v[5] - 1, v[6] - 1)));
		else if (type == 23 || type == 24)
			ps.setBytes(i, v);
		else
			ps.setString(i, new String(v, StandardCharsets.UTF_8));
	}

	/** Up to max rows: RXH, an RXD per row (each value a CLR and its null indicator), OER; 1403 once no row is left. */
	private void fetch(Cursor c, int max) throws SQLException {
		if (c.rs == null || c.defines == null) {
			oer(0, 1002, "ORA-01002: fetch out of sequence");
			return;
		}
		List<byte[][]> rows = new ArrayList<>();
		while (rows.size() < max && c.rs.next()) {
			byte[][] row = new byte[c.defines.length][];
			for (int i = 0; i < row.length; i++)
				row[i] = value(c.rs, i + 1, c.defines[i]);
			rows.add(row);
		}
		if (rows.isEmpty()) {
			oer(0, 1403, "ORA-01403: no data found");
			return;
		}
		reply.write(6);
		reply.write(0);
		num(c.defines.length);
		num(rows.size());
		num(rows.size());
		num(0);
		for (byte[][] row : rows) {
			reply.write(7);
			for (byte[] v : row) {
				clr(v);
				num(v == null ? -1 : 0);
			}
		}
		ok();
	}

	/** A column value in the define's type: DATE as 7 bytes, RAW as bytes, a LOB as its locator, anything else as text. */
	private byte[] value(ResultSet rs, int i, int type) throws SQLException {
		if (type == 12) {
			Timestamp ts = rs.getTimestamp(i);
			if (ts == null) return null;
			LocalDateTime t = ts.toLocalDateTime();
			return new byte[] {(byte) (t.getYear() / 100 + 100), (byte) (t.getYear() % 100 + 100), (byte) t.getMonthValue(),
				(byte) t.getDayOfMonth(), (byte) (t.getHour() + 1), (byte) (t.getMinute() + 1), (byte) (t.getSecond() + 1)};
		}
		if (type == 23 || type == 24) return rs.getBytes(i);
		if (type == 112 || type == 113) {
			Object lob = type == 113 ? rs.getBytes(i) : rs.getString(i);
			if (lob == null) return null;
			lobs.add(lob);
			return Integer.toString(lobs.size() - 1).getBytes(StandardCharsets.US_ASCII);
		}
		Object o = rs.getObject(i);
		String text = o instanceof Number ? new BigDecimal(o.toString()).stripTrailingZeros().toPlainString() : rs.getString(i);
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The values of the pending dbms_lob block (one CLR each, to the end of the message): 07 with
	 * its OUT values in bind order, then OER. BLOB offsets and lengths count bytes, CLOB ones
	 * characters, from 1.
	 */
	private void lob() {
		List<byte[]> in = new ArrayList<>();
		while (pos < msg.length)
			in.add(clr());
		Matcher m = DBMS_LOB.matcher(lobCall);
		String call = m.find() ? m.group(1) : "";
		lobCall = null;
		int id = in.isEmpty() || in.get(0) == null ? -1 : number(in.get(0));
		if (id < 0 || id >= lobs.size() || !call.matches("getlength|instr|read|trim|write")) {
			oer(0, 22275, "ORA-22275: invalid LOB locator specified");
			return;
		}
		boolean blob = lobs.get(id) instanceof byte[];
		Charset cs = blob ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
		String v = blob ? new String((byte[]) lobs.get(id), cs) : (String) lobs.get(id);
		int at = in.size() > 2 ? Math.min(number(in.get(2)) - 1, v.length()) : 0;
		reply.write(7);
		switch (call) {
		case "getlength":
			out(Integer.toString(v.length()).getBytes(cs));
			break;
		case "instr":
			out(Integer.toString(v.indexOf(new String(in.get(1), cs), at) + 1).getBytes(cs));
			break;
		case "read":
			String part = v.substring(at, Math.min(v.length(), at + number(in.get(1))));
			out(Integer.toString(part.length()).getBytes(cs));
			out(part.getBytes(cs));
			break;
		default: // trim and write answer the locator
			String data = call.equals("write") ? new String(in.get(3), cs) : null;
			v = data == null ? v.substring(0, Math.min(v.length(), number(in.get(1))))
				: v.substring(0, at) + data + v.substring(Math.min(v.length(), at + data.length()));
			lobs.set(id, blob ? v.getBytes(cs) : v);
			out(in.get(0));
		}
		ok();
	}

	/** An OUT value: CLR and a zero (not null) indicator. */
	private void out(byte[] v) {
		clr(v);
		num(0);
	}

	private static int number(byte[] text) {
		return Integer.parseInt(new String(text, StandardCharsets.US_ASCII).trim());
	}

	private static void closeResults(Cursor c) throws SQLException {
		if (c.rs != null) c.rs.close();
		c.rs = null;
	}
}
