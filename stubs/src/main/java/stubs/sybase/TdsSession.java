// Stand-in for a Sybase server's side of one TDS 5.0 connection, from the login record to
// LOGOUT, written from the driver's requests (SybaseTDSLoginRequest, SybaseTDSOptionCmdRequest,
// SybaseTDSExecuteRequest, SybaseTDSRPCRequest, SybaseParameter's PARAMFMT/PARAMS,
// SybaseTDSLogoutRequest, SybaseTDSCancelRequest). Each SQL text is cut into its statements and
// run by the server's H2 database; the commands the server itself answers (use, set textsize,
// set rowcount, set transaction isolation level, begin/commit/rollback transaction, print,
// SET FMTONLY)
// and the procedure sp_default_charset are run here.
package stubs.sybase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TdsSession implements Runnable {
	private static final Pattern FMTONLY = Pattern.compile("(?is)\\s*set\\s+fmtonly\\s+on\\s+(.*?)\\s*set\\s+fmtonly\\s+off\\s*");
	private static final Pattern USE = Pattern.compile("(?is)\\s*use\\s+(\\w+)");
	private static final Pattern SET = Pattern.compile("(?is)\\s*set\\s+(textsize|rowcount)\\s+(\\d+)");
	private static final Pattern ISOLATION = Pattern.compile("(?is)\\s*set\\s+transaction\\s+isolation\\s+level\\s+(read\\s+uncommitted|read\\s+committed|repeatable\\s+read|serializable)");
	private static final Pattern PRINT = Pattern.compile("(?is)\\s*print\\s+'((?:[^']|'')*)'");
	private static final Pattern TRAN = Pattern.compile("(?is)\\s*(begin|commit|rollback)\\s+tran(saction)?\\b");
	private static final Pattern DML = Pattern.compile("(?is)\\s*(insert|update|delete|merge)\\b.*");
	// Where a statement of a batch may begin: T-SQL batches need no separator between statements.
	private static final Pattern KEYWORD = Pattern.compile("(?i)\\b(select|insert|update|delete|create|drop|alter|truncate|exec|execute|declare|set|begin|commit|rollback|use|grant|revoke|print)\\b");
	// Text the statement cutter and the dialect shim skip: literals, quoted names, comments.
	private static final Pattern QUOTED = Pattern.compile("'(?:[^']|'')*'?|\"(?:[^\"]|\"\")*\"?|--[^\\n]*|/\\*.*?\\*/", Pattern.DOTALL);
	private static final Pattern SHIM = Pattern.compile("'(?:[^']|'')*'?|\"(?:[^\"]|\"\")*\"?|@p(\\d+)(\\s+output\\b)?|\\b0x([0-9a-fA-F]*)", Pattern.CASE_INSENSITIVE);

	private final SybaseServer server;
	private final Socket socket;
	private final TdsReply reply = new TdsReply();
	private InputStream in;
	private OutputStream out;
	private String serverName = "", database;
	private Connection db;
	private boolean wide;
	private int tranCount, rowCount;

	TdsSession(SybaseServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		try (Socket s = socket) {
			in = s.getInputStream();
			out = s.getOutputStream();
			if (login())
				while (request());
		}
		catch (IOException | SQLException e) {
			// the client went away
		}
		finally {
			try {
				if (db != null) db.close();
			}
			catch (SQLException e) {
				// nothing left to do
			}
		}
	}

	/** One message: its packets' payloads up to the one marked end of message; null at end of stream. */
	private byte[] message(int[] type) throws IOException {
		ByteArrayOutputStream m = new ByteArrayOutputStream();
		byte[] header = new byte[8];
		do {
			if (in.readNBytes(header, 0, 8) < 8)
				return null;
			if (m.size() == 0)
				type[0] = header[0];
			int length = ((header[2] & 0xFF) << 8 | header[3] & 0xFF) - 8;
			m.write(in.readNBytes(length));
		} while ((header[1] & 1) == 0);
		return m.toByteArray();
	}

	/** The login record and CAPABILITY token (SybaseTDSLoginRequest.submitRequest) and the reply. */
	private boolean login() throws IOException, SQLException {
		int[] type = new int[1];
		byte[] m = message(type);
		if (m == null || type[0] != 2 || m.length < 568 + 24)
			return false;
		String user = field(m, 31, 30), password = field(m, 62, 30);
		serverName = field(m, 171, 30);
		byte[] capability = java.util.Arrays.copyOfRange(m, 568, 568 + 24);
		wide = (capability[5 + 1] & 0x08) != 0;	// request bit 59, wide tables
		database = server.login(user, password);
		if (database == null) {
			reply.eed(4002, 14, "28000", "Login failed.", serverName);
			loginAck(6);
			reply.done(TdsReply.DONE, TdsReply.ERROR, 0);
			reply.send(out);
			return false;
		}
		db = server.connect();
		db.setSchema(database);
		loginAck(5);
		reply.envChange(1, database, "");
		// the capabilities granted are those asked for; no response capability is refused
		reply.write(capability, 0, 16);
		reply.write(new byte[8], 0, 8);
		reply.done(TdsReply.DONE, 0, 0);
		reply.send(out);
		return true;
	}

	private static String field(byte[] m, int offset, int width) {
		return new String(m, offset, Math.min(m[offset + width] & 0xFF, width), TdsReply.CS);
	}

	// LOGINACK: status, TDS version 5.0, program name and version 12.5.0
	private void loginAck(int status) {
		byte[] name = "TDS stand-in".getBytes(TdsReply.CS);
		reply.write(0xAD);
		TdsReply.int16(reply, 1 + 4 + 1 + name.length + 4);
		reply.write(status);
		reply.write(new byte[] {5, 0, 0, 0}, 0, 4);
		reply.write(name.length);
		reply.write(name, 0, name.length);
		reply.write(new byte[] {12, 5, 0, 0}, 0, 4);
	}

	/** Reads and answers one request; false after LOGOUT or at end of stream. */
	private boolean request() throws IOException, SQLException {
		int[] type = new int[1];
		byte[] m = message(type);
		if (m == null)
			return false;
		if (type[0] == 6) {	// attention: the reply was already complete
			reply.done(TdsReply.DONE, TdsReply.ATTN, 0);
			reply.send(out);
			return true;
		}
		DataInputStream r = new DataInputStream(new ByteArrayInputStream(m));
		int token = r.readUnsignedByte();
		switch (token) {
		case 0x21: {	// LANGUAGE
			byte[] sql = new byte[r.readInt() - 1];
			int status = r.readUnsignedByte();
			r.readFully(sql);
			language(new String(sql, TdsReply.CS), (status & 1) != 0 ? params(r) : new ArrayList<>());
			break;
		}
		case 0xE6: {	// DBRPC
			r.readUnsignedShort();
			byte[] name = new byte[r.readUnsignedByte()];
			r.readFully(name);
			List<Object> args = (r.readUnsignedShort() & 2) != 0 ? params(r) : new ArrayList<>();
			procedure(new String(name, TdsReply.CS), args);
			break;
		}
		case 0xA6:	// OPTIONCMD: acknowledged
			reply.done(TdsReply.DONE, 0, 0);
			break;
		case 0x71:	// LOGOUT
			reply.done(TdsReply.DONE, 0, 0);
			reply.send(out);
			return false;
		default:
			reply.eed(16, 16, "HY000", "Unsupported request token 0x" + Integer.toHexString(token) + ".", serverName);
			reply.done(TdsReply.DONE, TdsReply.ERROR, 0);
		}
		reply.send(out);
		return true;
	}

	/** PARAMFMT or PARAMFMT2, then PARAMS (SybaseParameter.writeFormats and writeData). */
	private static List<Object> params(DataInputStream r) throws IOException {
		boolean wide = r.readUnsignedByte() == 0x20;
		if (wide)
			r.readInt();
		else
			r.readUnsignedShort();
		int n = r.readUnsignedShort();
		int[][] formats = new int[n][];
		for (int i = 0; i < n; i++) {
			r.skipBytes(r.readUnsignedByte());	// name
			r.skipBytes(wide ? 4 : 1);	// status
			r.readInt();	// user type
			int type = r.readUnsignedByte(), scale = 0;
			switch (type) {
			case 0x26: case 0x27: case 0x25: case 0x2F: case 0x2D: case 0x6D: case 0x6E: case 0x6F:
				r.readUnsignedByte();
				break;
			case 0x6A: case 0x6C:
				r.readUnsignedByte();
				r.readUnsignedByte();
				scale = r.readUnsignedByte();
				break;
			default:	// fixed-length types carry no length
				break;
			}
			r.skipBytes(r.readUnsignedByte());	// locale
			formats[i] = new int[] {type, scale};
		}
		if (r.readUnsignedByte() != 0xD7)
			throw new EOFException("PARAMS expected");
		List<Object> values = new ArrayList<>();
		for (int[] f : formats)
			values.add(value(r, f[0], f[1]));
		return values;
	}

	private static Object value(DataInputStream r, int type, int scale) throws IOException {
		if (type == 0x32)
			return r.readUnsignedByte() != 0;
		int length = r.readUnsignedByte();
		if (length == 0)
			return null;
		switch (type) {
		case 0x26:
			return length == 1 ? r.readUnsignedByte() : length == 2 ? r.readShort() : length == 4 ? (Object) r.readInt() : (Object) r.readLong();
		case 0x6D:
			return length == 4 ? (Object) r.readFloat() : (Object) r.readDouble();
		case 0x6E:
			return BigDecimal.valueOf(length == 4 ? r.readInt() : r.readLong(), 4);
		case 0x6A:
		case 0x6C: {
			boolean negative = r.readUnsignedByte() == 1;
			byte[] mag = new byte[length - 1];
			r.readFully(mag);
			return new BigDecimal(new BigInteger(negative ? -1 : 1, mag), scale);
		}
		case 0x6F: {
			int days = length == 4 ? r.readUnsignedShort() : r.readInt();
			long millis = length == 4 ? r.readUnsignedShort() * 60000L : Math.round(r.readInt() * 10 / 3.0);
			return Timestamp.valueOf(TdsReply.BASE.atStartOfDay().plusDays(days).plusNanos(millis * 1000000));
		}
		case 0x25:
		case 0x2D:
			return r.readNBytes(length);
		default:	// char, varchar
			return new String(r.readNBytes(length), TdsReply.CS);
		}
	}

	/** DBRPC: the server's own procedures; sp_default_charset gives the character set. */
	private void procedure(String name, List<Object> args) throws IOException {
		if (!name.equalsIgnoreCase("sp_default_charset")) {
			error(2812, "Stored procedure '" + name + "' not found.", "42000");
			return;
		}
		TdsReply.Col[] cols = {new TdsReply.Col("charset", 0x27, 30)};
		reply.rowFormat(cols, wide);
		reply.row(cols, new Object[] {"iso_1"});
		reply.done(TdsReply.DONEINPROC, TdsReply.COUNT, 1);
		reply.returnStatus(0);
		reply.done(TdsReply.DONEPROC, 0, 0);
	}

	private void error(int number, String message, String sqlState) {
		reply.eed(number, 16, sqlState, message, serverName);
		reply.done(TdsReply.DONE, TdsReply.ERROR, 0);
	}

	/** LANGUAGE: runs the statements of the text one after the other; the first error ends it. */
	private void language(String sql, List<Object> params) throws IOException {
		// @pN names parameter N of the driver's statement; the values come in the order of N
		TreeMap<Integer, Object> byName = new TreeMap<>();
		Matcher m = SHIM.matcher(sql);
		while (m.find())
			if (m.group(1) != null)
				byName.put(Integer.valueOf(m.group(1)), null);
		int k = 0;
		for (Integer n : byName.keySet())
			byName.put(n, k < params.size() ? params.get(k++) : null);
		try {
			m = FMTONLY.matcher(sql);
			if (m.matches()) {
				describe(m.group(1), byName);
				return;
			}
			String rest = sql;
			while (!(rest = rest.trim()).isEmpty()) {
				if (rest.startsWith(";")) {
					rest = rest.substring(1);
					continue;
				}
				int end = command(rest);
				if (end < 0) {
					end = statementEnd(rest);
					execute(rest.substring(0, end), byName);
				}
				rest = rest.substring(end);
			}
			if (reply.size() == 0)
				reply.done(TdsReply.DONE, 0, 0);
		}
		catch (SQLException e) {
			sqlError(e);
		}
	}

	/** Runs a command the server answers itself at the start of s; the length it took, or -1. */
	private int command(String s) throws SQLException {
		Matcher m;
		if ((m = USE.matcher(s)).lookingAt()) {
			String name = m.group(1);
			if (!server.knows(name))
				throw new SQLException("Attempt to locate entry in sysdatabases for database '" + name + "' by name failed.", "08004", 911);
			db.setSchema(name);
			reply.envChange(1, name, database);
			database = name;
		}
		else if ((m = SET.matcher(s)).lookingAt()) {
			if (m.group(1).equalsIgnoreCase("rowcount"))
				rowCount = Integer.parseInt(m.group(2));
		}
		else if ((m = ISOLATION.matcher(s)).lookingAt()) {
			String level = m.group(1).toLowerCase().replaceAll("\\s+", " ");
			db.setTransactionIsolation(level.equals("read uncommitted") ? Connection.TRANSACTION_READ_UNCOMMITTED
				: level.equals("read committed") ? Connection.TRANSACTION_READ_COMMITTED
				: level.equals("repeatable read") ? Connection.TRANSACTION_REPEATABLE_READ : Connection.TRANSACTION_SERIALIZABLE);
		}
		else if ((m = PRINT.matcher(s)).lookingAt())
			reply.eed(0, 0, "ZZZZZ", m.group(1).replace("''", "'"), serverName);	// a message, not an error
		else if ((m = TRAN.matcher(s)).lookingAt()) {
			String verb = m.group(1).toLowerCase();
			if (verb.equals("begin")) {
				if (tranCount++ == 0)
					db.setAutoCommit(false);
			}
			else if (tranCount > 0 && (verb.equals("rollback") || --tranCount == 0)) {
				if (verb.equals("rollback"))
					db.rollback();
				db.setAutoCommit(true);
				tranCount = 0;
			}
		}
		else
			return -1;
		reply.done(TdsReply.DONE, 0, 0);
		return m.end();
	}

	/**
	 * Where the first statement of s ends: the whole text (up to a ';') when H2 can parse it,
	 * else the longest part up to a statement keyword that it can.
	 */
	private int statementEnd(String s) {
		List<Integer> cuts = new ArrayList<>();
		Matcher q = QUOTED.matcher(s), k = KEYWORD.matcher(s);
		int depth = 0, end = s.length();
		scan:
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (q.region(i, s.length()).lookingAt()) {
				i = q.end() - 1;
				continue;
			}
			switch (c) {
			case '(':
				depth++;
				break;
			case ')':
				depth--;
				break;
			case ';':
				if (depth == 0) {
					end = i;
					break scan;
				}
				break;
			default:
				if (depth == 0 && i > 0 && k.region(i, s.length()).lookingAt() && !Character.isLetterOrDigit(s.charAt(i - 1)) && s.charAt(i - 1) != '_' && s.charAt(i - 1) != '@')
					cuts.add(i);
			}
		}
		if (parses(s.substring(0, end)))
			return end;
		for (int i = cuts.size() - 1; i >= 0; i--)
			if (parses(s.substring(0, cuts.get(i))))
				return cuts.get(i);
		return end;
	}

	/** Whether H2 takes s as one statement (a missing table still counts as parsed). */
	private boolean parses(String s) {
		try (PreparedStatement p = db.prepareStatement(shim(s, null, null))) {
			return true;
		}
		catch (SQLException e) {
			return e.getErrorCode() != 42000 && e.getErrorCode() != 42001;
		}
	}

	/** The H2 form of a statement: @pN become markers (their values added to args), 0x.. binary literals. */
	private static String shim(String sql, TreeMap<Integer, Object> byName, List<Object> args) {
		StringBuilder b = new StringBuilder();
		Matcher m = SHIM.matcher(sql);
		int last = 0;
		while (m.find()) {
			b.append(sql, last, m.start());
			if (m.group(1) != null) {
				b.append('?');
				if (args != null)
					args.add(byName.get(Integer.valueOf(m.group(1))));
			}
			else if (m.group(3) != null)
				b.append("X'").append(m.group(3)).append('\'');
			else
				b.append(m.group());
			last = m.end();
		}
		return b.append(sql.substring(last)).toString();
	}

	/** One statement through H2: its rows (ROWFMT, ROW, DONE) or its count (DONE). */
	private void execute(String sql, TreeMap<Integer, Object> byName) throws SQLException, IOException {
		List<Object> args = new ArrayList<>();
		try (PreparedStatement p = db.prepareStatement(shim(sql, byName, args))) {
			for (int i = 0; i < args.size(); i++)
				p.setObject(i + 1, args.get(i));
			p.setMaxRows(rowCount);
			if (p.execute()) {
				try (ResultSet rs = p.getResultSet()) {
					List<Object[]> rows = new ArrayList<>();
					TdsReply.Col[] cols = TdsReply.describe(rs.getMetaData(), null, this::domainOf);
					while (rs.next()) {
						Object[] row = new Object[cols.length];
						for (int i = 0; i < row.length; i++)
							row[i] = TdsReply.read(rs, i + 1, cols[i]);
						rows.add(row);
					}
					cols = TdsReply.describe(rs.getMetaData(), rows, this::domainOf);
					reply.rowFormat(cols, wide);
					for (Object[] row : rows)
						reply.row(cols, row);
					reply.done(TdsReply.DONE, TdsReply.COUNT, rows.size());
				}
			}
			else
				reply.done(TdsReply.DONE, DML.matcher(sql).matches() ? TdsReply.COUNT : 0, p.getUpdateCount());
		}
	}

	/** SET FMTONLY ON <select> SET FMTONLY OFF: the select's column formats, no rows. */
	private void describe(String sql, TreeMap<Integer, Object> byName) throws SQLException, IOException {
		try (PreparedStatement p = db.prepareStatement(shim(sql, byName, new ArrayList<>()))) {
			ResultSetMetaData md = p.getMetaData();
			if (md != null)
				reply.rowFormat(TdsReply.describe(md, null, this::domainOf), wide);
		}
		reply.done(TdsReply.DONE, 0, 0);
	}

	private String domainOf(String schema, String table, String column) throws SQLException {
		if (table == null || table.isEmpty())
			return null;
		try (PreparedStatement p = db.prepareStatement("SELECT DOMAIN_NAME FROM \"INFORMATION_SCHEMA\".\"COLUMNS\" WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
			p.setString(1, schema);
			p.setString(2, table);
			p.setString(3, column);
			try (ResultSet r = p.executeQuery()) {
				return r.next() ? r.getString(1) : null;
			}
		}
	}

	/** An H2 error as the Sybase server message of the same kind (number, severity 16, H2's SQLState). */
	private void sqlError(SQLException e) {
		int number;
		switch (e.getErrorCode()) {
		case 911:
			number = 911;
			break;
		case 42000: case 42001:
			number = 102;
			break;
		case 42102: case 42104: case 90079:
			number = 208;
			break;
		case 42122:
			number = 207;
			break;
		case 23505:
			number = 2601;
			break;
		case 23502:
			number = 233;
			break;
		case 23503: case 23506:
			number = 546;
			break;
		case 22012:
			number = 3607;
			break;
		case 22003:
			number = 247;
			break;
		case 22018:
			number = 257;
			break;
		case 42101:
			number = 2714;
			break;
		case 40001:
			number = 1205;
			break;
		case 21002:
			number = 213;
			break;
		default:
			number = 3621;	// command aborted
		}
		String message = String.valueOf(e.getMessage());
		int cut = message.indexOf("; SQL statement:");
		error(number, cut < 0 ? message : message.substring(0, cut), e.getSQLState() == null ? "ZZZZZ" : e.getSQLState());
	}
}
