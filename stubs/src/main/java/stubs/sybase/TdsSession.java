// Stand-in for a Sybase server's side of one TDS 5.0 connection, from the login record to
// LOGOUT, written from the driver's requests (SybaseTDSLoginRequest, SybaseTDSOptionCmdRequest,
// SybaseTDSExecuteRequest, SybaseTDSRPCRequest, SybaseParameter's PARAMFMT/PARAMS with TDS_BLOB
// chunks, SybaseTDSCursorRequest, SybaseTDSBatchRequest, SybaseTDSLogoutRequest,
// SybaseTDSCancelRequest). Each SQL text is cut into its statements and run by the server's H2
// database; the commands the server itself answers (use, set textsize, set rowcount, set
// transaction isolation level, begin/commit/rollback transaction, print, SET FMTONLY, exec) are
// run here. Procedures (exec and DBRPC) are sp_default_charset, the DTM procedures of XA, the
// catalog procedures (views in master, see SybaseServer) and the H2 aliases of the database (an
// alias returning a ResultSet gives rows; one returning an array runs as its Java method and gives
// the return status, then the output parameters' values, its array parameters being its output
// parameters, each holding at the start the value sent for it; one returning a number gives the
// return status). A reader thread takes the client's messages, so that an
// attention cancels the running statement.
package stubs.sybase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import stubs.StandIn;

final class TdsSession implements Runnable {
	private static final Pattern FMTONLY = Pattern.compile("(?is)\\s*set\\s+fmtonly\\s+on\\s+(.*?)\\s*set\\s+fmtonly\\s+off\\s*");
	private static final Pattern USE = Pattern.compile("(?is)\\s*use\\s+(\\w+)");
	private static final Pattern SET = Pattern.compile("(?is)\\s*set\\s+(textsize|rowcount)\\s+(\\d+)");
	private static final Pattern ISOLATION = Pattern.compile("(?is)\\s*set\\s+transaction\\s+isolation\\s+level\\s+(read\\s+uncommitted|read\\s+committed|repeatable\\s+read|serializable)");
	private static final Pattern PRINT = Pattern.compile("(?is)\\s*print\\s+'((?:[^']|'')*+)'");
	private static final Pattern TRAN = Pattern.compile("(?is)\\s*(begin|commit|rollback)\\s+tran(saction)?\\b");
	private static final Pattern EXEC = Pattern.compile("(?is)\\s*exec(?:ute)?\\s+(?:@\\w+\\s*=\\s*)?([\\w$#]+)");
	// an argument of exec: [@name =] a literal, null or @pN [output], then a comma if more follow
	private static final Pattern ARG = Pattern.compile("(?is)\\s*(?:@(\\w+)\\s*=\\s*)?('(?:[^']|'')*+'|-?[\\d.]+|null\\b|@p(\\d+))(?:\\s+output\\b)?\\s*(,)?");
	private static final Pattern DML = Pattern.compile("(?is)\\s*(insert|update|delete|merge)\\b.*");
	// Where a statement of a batch may begin: T-SQL batches need no separator between statements.
	private static final Pattern KEYWORD = Pattern.compile("(?i)\\b(select|insert|update|delete|create|drop|alter|truncate|exec|execute|declare|set|begin|commit|rollback|use|grant|revoke|print)\\b");
	// Text the statement cutter and the dialect shim skip: literals, quoted names, comments.
	private static final Pattern QUOTED = Pattern.compile("'(?:[^']|'')*+'?|\"(?:[^\"]|\"\")*+\"?|--[^\\n]*|/\\*.*?\\*/", Pattern.DOTALL);
	private static final Pattern SHIM = Pattern.compile("'(?:[^']|'')*+'?|\"(?:[^\"]|\"\")*+\"?|@p(\\d+)(\\s+output\\b)?|\\b0x([0-9a-fA-F]*)"
		+ "|\\b(datepart|datename|convert|replicate|stuff|db_name|suser_name)\\s*\\(", Pattern.CASE_INSENSITIVE);
	// H2's complaint about a text it can't take as a datetime, when that text is a time of day
	private static final Pattern TIME = Pattern.compile("\"TIMESTAMP\" constant \"(\\d{1,2}:\\d{2}(?::\\d{2}(?:\\.\\d*)?)?)\"");

	private final SybaseServer server;
	private final Socket socket;
	private final TdsReply reply = new TdsReply();
	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
	private final Map<Integer, Cursor> cursors = new HashMap<>();
	private InputStream in;
	private OutputStream out;
	private String serverName = "", database, userName;
	// the session's own H2 session, and the one statements run on (a DTM transaction's while attached)
	private Connection own, db;
	private boolean wide, busy;
	private volatile boolean attention;
	private volatile Statement running;
	private int tranCount, rowCount, cursorCount;

	/** A parameter: its name (without @), whether it is an output, its format and value. */
	private static final class Arg {
		String name = "";
		boolean out;
		int type, length = -1, precision, scale;
		Object value;
	}

	/** A server cursor: the open H2 result, its formats and the rows per fetch. */
	private static final class Cursor {
		PreparedStatement statement;
		ResultSet rows;
		TdsReply.Col[] cols;
		int fetch = 128;
	}

	TdsSession(SybaseServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		try (Socket s = socket) {
			in = s.getInputStream();
			out = s.getOutputStream();
			if (login()) {
				Thread reader = new Thread(this::read, "sybase-session-reader");
				reader.setDaemon(true);
				reader.start();
				for (byte[] m; (m = queue.take()).length > 0 && request(m);)
					;
			}
		}
		catch (IOException | SQLException | InterruptedException e) {
			// the client went away
		}
		finally {
			try {
				if (own != null) own.close();
			}
			catch (SQLException e) {
				// nothing left to do
			}
		}
	}

	/**
	 * Takes the client's messages: requests go to the queue; an attention cancels the running
	 * statement, and the reply in progress ends with its acknowledgement (or, between requests,
	 * the acknowledgement is sent at once).
	 */
	private void read() {
		try {
			int[] type = new int[1];
			for (byte[] m; (m = message(type)) != null;)
				synchronized (this) {
					if (type[0] != 6) {
						busy = true;
						queue.add(m);
					}
					else if (busy) {
						attention = true;
						Statement st = running;
						if (st != null)
							st.cancel();
					}
					else {
						TdsReply ack = new TdsReply();
						ack.done(TdsReply.DONE, TdsReply.ATTN, 0);
						ack.send(out);
					}
				}
		}
		catch (IOException | SQLException e) {
			// the client went away
		}
		queue.add(new byte[0]);
	}

	/** Sends the reply of the request, ending it with the acknowledgement of an attention. */
	private synchronized void send() throws IOException {
		if (attention)
			reply.done(TdsReply.DONE, TdsReply.ATTN, 0);
		attention = false;
		reply.send(out);
		busy = false;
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
		userName = user;
		own = db = server.connect();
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

	/** Answers one request; false after LOGOUT. */
	private boolean request(byte[] m) throws IOException, SQLException {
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
			List<Arg> args = (r.readUnsignedShort() & 2) != 0 ? params(r) : new ArrayList<>();
			try {
				procedure(new String(name, TdsReply.CS), args);
			}
			catch (SQLException e) {
				sqlError(e);
			}
			break;
		}
		case 0x86:	// CURDECLARE, then CUROPEN (SybaseTDSCursorRequest.openCursor)
		case 0x23: {	// CURDECLARE2
			boolean wide = token == 0x23;
			if (wide)
				r.readInt();
			else
				r.readUnsignedShort();
			r.skipBytes(r.readUnsignedByte());	// name
			r.readUnsignedByte();	// options: read only
			boolean args = (r.readUnsignedByte() & 1) != 0;
			byte[] sql = new byte[wide ? r.readInt() : r.readUnsignedShort()];
			r.readFully(sql);
			r.skipBytes(wide ? 2 : 1);	// no columns for update
			if (args)
				formats(r);	// CUROPEN repeats them with the values
			r.readUnsignedByte();	// CUROPEN
			r.readUnsignedShort();
			r.readInt();
			r.skipBytes(r.readUnsignedByte());
			List<Arg> params = (r.readUnsignedByte() & 1) != 0 ? params(r) : new ArrayList<>();
			try {
				open(new String(sql, TdsReply.CS), params);
			}
			catch (SQLException e) {
				sqlError(e);
			}
			break;
		}
		case 0x83: {	// CURINFO: the rows per fetch
			int length = r.readUnsignedShort();
			Cursor c = cursors.get(r.readInt());
			r.readUnsignedByte();
			r.readUnsignedShort();
			if (c != null && length == 11)
				c.fetch = r.readInt();
			reply.done(TdsReply.DONE, 0, 0);
			break;
		}
		case 0x82: {	// CURFETCH: the next rows, without their formats
			r.readUnsignedShort();
			Cursor c = cursors.get(r.readInt());
			int n = 0;
			for (; c != null && n < c.fetch && c.rows.next(); n++)
				reply.row(c.cols, values(c.rows, c.cols));
			reply.done(TdsReply.DONE, TdsReply.COUNT, n);
			break;
		}
		case 0x80: {	// CURCLOSE
			r.readUnsignedShort();
			Cursor c = cursors.remove(r.readInt());
			if (c != null)
				c.statement.close();
			reply.done(TdsReply.DONE, 0, 0);
			break;
		}
		case 0xA6:	// OPTIONCMD: acknowledged
			reply.done(TdsReply.DONE, 0, 0);
			break;
		case 0x71:	// LOGOUT
			reply.done(TdsReply.DONE, 0, 0);
			send();
			return false;
		default:
			reply.eed(16, 16, "HY000", "Unsupported request token 0x" + Integer.toHexString(token) + ".", serverName);
			reply.done(TdsReply.DONE, TdsReply.ERROR, 0);
		}
		send();
		return true;
	}

	/** PARAMFMT or PARAMFMT2, then PARAMS (SybaseParameter.writeFormats and writeData). */
	private static List<Arg> params(DataInputStream r) throws IOException {
		List<Arg> args = formats(r);
		if (r.readUnsignedByte() != 0xD7)
			throw new EOFException("PARAMS expected");
		for (Arg a : args)
			a.value = value(r, a.type, a.type == 0x24 ? a.length : a.scale);
		return args;
	}

	private static List<Arg> formats(DataInputStream r) throws IOException {
		boolean wide = r.readUnsignedByte() == 0x20;
		if (wide)
			r.readInt();
		else
			r.readUnsignedShort();
		List<Arg> args = new ArrayList<>();
		for (int n = r.readUnsignedShort(); n > 0; n--) {
			Arg a = new Arg();
			a.name = new String(r.readNBytes(r.readUnsignedByte()), TdsReply.CS).replaceFirst("^@", "");
			a.out = ((wide ? r.readInt() : r.readUnsignedByte()) & 1) != 0;
			r.readInt();	// user type
			a.type = r.readUnsignedByte();
			switch (a.type) {
			case 0x26: case 0x27: case 0x25: case 0x2F: case 0x2D: case 0x6D: case 0x6E: case 0x6F:
				a.length = r.readUnsignedByte();
				break;
			case 0x6A: case 0x6C:
				a.length = r.readUnsignedByte();
				a.precision = r.readUnsignedByte();
				a.scale = r.readUnsignedByte();
				break;
			case 0x24:	// TDS_BLOB: 3 text or 4 image, and an empty class id
				a.length = r.readUnsignedByte();
				r.skipBytes(r.readUnsignedShort());
				break;
			default:	// fixed-length types carry no length
				break;
			}
			r.skipBytes(r.readUnsignedByte());	// locale
			args.add(a);
		}
		return args;
	}

	/** A value of PARAMS; scale is the blob type of TDS_BLOB. */
	private static Object value(DataInputStream r, int type, int scale) throws IOException {
		if (type == 0x32)
			return r.readUnsignedByte() != 0;
		if (type == 0x24) {	// a 3-byte header, then chunks of 0x80000000 + length up to a zero length
			r.skipBytes(3);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n; (n = r.readInt()) != 0;)
				b.write(r.readNBytes(n & 0x7FFFFFFF));
			return scale == 3 ? b.toString(TdsReply.CS) : b.toByteArray();
		}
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

	/** A procedure (exec or DBRPC): its rows, return status and output parameters. */
	private void procedure(String name, List<Arg> args) throws SQLException, IOException {
		int status = 0;
		if (name.equalsIgnoreCase("sp_default_charset")) {
			TdsReply.Col[] cols = {new TdsReply.Col("charset", 0x27, 30)};
			reply.rowFormat(cols, wide);
			reply.row(cols, new Object[] {"iso_1"});
			reply.done(TdsReply.DONEINPROC, TdsReply.COUNT, 1);
		}
		else if (name.startsWith("$") && name.endsWith("SybDtmXact"))
			status = dtm(name.substring(1, name.length() - 10), (String) args.get(0).value, ((Number) args.get(1).value).intValue());
		else if (name.matches("(?i)sp_\\w+") && first("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'master' AND TABLE_NAME = ?", name) != null) {
			// a catalog view: arguments named like its character columns restrict it, as patterns
			StringBuilder q = new StringBuilder("SELECT * FROM master.").append(name).append(" WHERE 1 = 1");
			Set<String> columns = new HashSet<>();
			try (PreparedStatement p = db.prepareStatement(q.toString())) {
				for (int i = 1; i <= p.getMetaData().getColumnCount(); i++)
					if (p.getMetaData().getColumnType(i) == java.sql.Types.VARCHAR)
						columns.add(p.getMetaData().getColumnLabel(i).toLowerCase());
			}
			List<Object> values = new ArrayList<>();
			for (Arg a : args)
				if (a.value != null && columns.contains(a.name.toLowerCase())) {
					q.append(" AND ").append(a.name).append(" LIKE ?");
					values.add(a.value);
				}
			if (name.equalsIgnoreCase("sp_transactions") && !args.isEmpty() && "xa_recover".equals(args.get(0).value))
				q.append(" AND state = 7");	// prepared
			try (PreparedStatement p = db.prepareStatement(q.toString())) {
				for (int i = 0; i < values.size(); i++)
					p.setObject(i + 1, values.get(i));
				try (ResultSet rs = p.executeQuery()) {
					rows(rs, TdsReply.DONEINPROC);
				}
			}
		}
		else {
			String result = first("SELECT COALESCE(DATA_TYPE, 'TABLE') FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA = CURRENT_SCHEMA AND ROUTINE_NAME = ?", name);
			if (result == null) {
				error(2812, "Stored procedure '" + name + "' not found.", "42000");
				return;
			}
			Object[] values = null;
			Method m = result.equals("ARRAY") ? StandIn.routine(db, name, args.size()) : null;
			StringBuilder call = new StringBuilder("CALL \"").append(name.replace("\"", "\"\"")).append("\"(");
			for (int i = 0; i < args.size(); i++)
				call.append(i == 0 ? "?" : ", ?");
			if (m != null) {	// run as its Java method: H2's CALL would give the returned array one type, an array parameter no value
				Object r = StandIn.call(db, m, args.stream().map(a -> a.value).toArray(), new Object[m.getParameterCount()]);
				values = r == null ? new Object[1] : IntStream.range(0, Array.getLength(r)).mapToObj(i -> Array.get(r, i)).toArray();
			}
			else try (PreparedStatement p = db.prepareStatement(call.append(')').toString())) {
				for (int i = 0; i < args.size(); i++)
					p.setObject(i + 1, args.get(i).value);
				running = p;
				try (ResultSet rs = p.executeQuery()) {
					if (result.equals("TABLE"))
						rows(rs, TdsReply.DONEINPROC);
					else if (rs.next()) {
						Object v = rs.getObject(1);
						values = v instanceof java.sql.Array ? (Object[]) ((java.sql.Array) v).getArray() : new Object[] {v};
					}
				}
				finally {
					running = null;
				}
			}
			if (values != null) {
				status = values[0] == null ? 0 : new BigDecimal(values[0].toString()).intValue();
				int k = 1;
				for (Arg a : args)
					if (a.out)
						a.value = k < values.length ? values[k++] : null;
			}
		}
		reply.returnStatus(status);
		List<TdsReply.Col> cols = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (Arg a : args)
			if (a.out) {
				TdsReply.Col c = new TdsReply.Col(a.name, a.type, a.length);
				c.precision = a.precision;
				c.scale = a.scale;
				cols.add(c);
				values.add(a.value instanceof Timestamp ? ((Timestamp) a.value).toLocalDateTime() : a.value != null && a.type == 0x27 ? a.value.toString() : a.value);
			}
		if (!cols.isEmpty()) {
			reply.format(0xEC, cols.toArray(new TdsReply.Col[0]));
			reply.row(0xD7, cols.toArray(new TdsReply.Col[0]), values.toArray());
		}
		reply.done(TdsReply.DONEPROC, 0, 0);
	}

	/**
	 * A DTM procedure (begin, attach, detach, prepare, commit, rollback, forget) on the transaction
	 * name, whose H2 session the statements run on while attached; its return code (status when
	 * detaching: 2 detached, 3 suspended, 101 failed).
	 */
	private int dtm(String op, String name, int status) throws SQLException {
		Connection x = server.xacts.get(name);
		if (op.equals("begin")) {
			if (x != null)
				return -3;
			x = server.connect();
			x.setSchema(database);
			x.setAutoCommit(false);
			server.xacts.put(name, x);
			server.xact(name, 1);
			db = x;
			return 0;
		}
		if (x == null)
			return -2;
		if (op.equals("attach")) {
			db = x;
			return server.xact(name, 1);
		}
		if (db == x)
			db = own;
		if (op.equals("detach") || op.equals("prepare")) {
			server.xact(name, op.equals("prepare") ? 7 : status);
			return 0;
		}
		if (op.equals("commit"))
			x.commit();
		else
			x.rollback();
		x.close();
		server.xacts.remove(name);
		server.xact(name, null);
		return 0;
	}

	/** The first column of the first row of a query with one argument, or null. */
	private String first(String sql, String arg) throws SQLException {
		try (PreparedStatement p = db.prepareStatement(sql)) {
			p.setString(1, arg);
			try (ResultSet r = p.executeQuery()) {
				return r.next() ? r.getString(1) : null;
			}
		}
	}

	private void error(int number, String message, String sqlState) {
		reply.eed(number, 16, sqlState, message, serverName);
		reply.done(TdsReply.DONE, TdsReply.ERROR, 0);
	}

	/** @pN names parameter N of the driver's statement; the parameters come in the order of N. */
	private static TreeMap<Integer, Arg> byName(String sql, List<Arg> params) {
		TreeMap<Integer, Arg> byName = new TreeMap<>();
		Matcher m = SHIM.matcher(sql);
		while (m.find())
			if (m.group(1) != null)
				byName.put(Integer.valueOf(m.group(1)), null);
		int k = 0;
		for (Integer n : byName.keySet())
			byName.put(n, k < params.size() ? params.get(k++) : new Arg());
		return byName;
	}

	/** LANGUAGE: runs the statements of the text one after the other; the first error or an attention ends it. */
	private void language(String sql, List<Arg> params) throws IOException {
		TreeMap<Integer, Arg> byName = byName(sql, params);
		try {
			Matcher m = FMTONLY.matcher(sql);
			if (m.matches()) {
				describe(m.group(1), byName);
				return;
			}
			String rest = sql;
			while (!attention && !(rest = rest.trim()).isEmpty()) {
				if (rest.startsWith(";")) {
					rest = rest.substring(1);
					continue;
				}
				int end = command(rest, byName);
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
			if (!attention)
				sqlError(e);
		}
	}

	/** Runs a command the server answers itself at the start of s; the length it took, or -1. */
	private int command(String s, TreeMap<Integer, Arg> byName) throws SQLException, IOException {
		Matcher m;
		if ((m = EXEC.matcher(s)).lookingAt()) {
			List<Arg> args = new ArrayList<>();
			int end = m.end();
			for (Matcher a = ARG.matcher(s); a.region(end, s.length()).lookingAt();) {
				Arg arg = a.group(3) != null ? byName.get(Integer.valueOf(a.group(3))) : new Arg();
				if (a.group(3) == null && !a.group(2).equalsIgnoreCase("null"))
					arg.value = a.group(2).startsWith("'") ? a.group(2).substring(1, a.group(2).length() - 1).replace("''", "'") : a.group(2);
				if (a.group(1) != null)
					arg.name = a.group(1);
				args.add(arg);
				end = a.end();
				if (a.group(4) == null)
					break;
			}
			procedure(m.group(1), args);
			return end;
		}
		else if ((m = USE.matcher(s)).lookingAt()) {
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

	/**
	 * The H2 form of a statement: @pN become markers (their values added to args), 0x.. binary
	 * literals, and the server's functions that H2 lacks or has otherwise their H2 forms.
	 */
	private String shim(String sql, TreeMap<Integer, Arg> byName, List<Object> args) {
		StringBuilder b = new StringBuilder();
		Matcher m = SHIM.matcher(sql);
		int last = 0;
		while (m.find()) {
			b.append(sql, last, m.start());
			if (m.group(1) != null) {
				b.append('?');
				if (args != null)
					args.add(byName.get(Integer.valueOf(m.group(1))).value);
			}
			else if (m.group(3) != null)
				b.append("X'").append(m.group(3)).append('\'');
			else if (m.group(4) != null) {
				List<String> a = new ArrayList<>();
				int end = call(sql, m.end(), a);
				String h2 = function(m.group(4).toLowerCase(), a, args);
				if (h2 != null) {
					b.append(shim(h2, byName, args));
					m.region(last = end, sql.length());
					continue;
				}
				b.append(m.group());
			}
			else
				b.append(m.group());
			last = m.end();
		}
		return b.append(sql.substring(last)).toString();
	}

	/** The argument texts of the call whose '(' ends before from, into a; where the call ends. */
	private static int call(String sql, int from, List<String> a) {
		Matcher q = QUOTED.matcher(sql);
		int depth = 0;
		for (int i = from; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (q.region(i, sql.length()).lookingAt())
				i = q.end() - 1;
			else if (c == '(')
				depth++;
			else if (c == ')' && depth > 0)
				depth--;
			else if (depth == 0 && (c == ',' || c == ')')) {
				a.add(sql.substring(from, i).trim());
				from = i + 1;
				if (c == ')')
					return from;
			}
		}
		return sql.length();
	}

	/**
	 * The H2 form of a call of the server's function name with the argument texts a, or null to
	 * leave it to H2: weekdays count from Sunday, week 1 holds 1 January, names are English.
	 */
	private String function(String name, List<String> a, List<Object> args) {
		switch (name) {
		case "replicate":
			return "REPEAT(" + String.join(", ", a) + ")";
		case "stuff":
			return "INSERT(" + String.join(", ", a) + ")";
		case "db_name":
			return "CURRENT_SCHEMA";
		case "suser_name":
			if (args != null)
				args.add(userName);
			return "CAST(? AS VARCHAR(30))";
		case "convert":	// styles 102 and 108: the date and the time of day as text
			if (a.size() != 3 || !a.get(2).matches("102|108"))
				return null;
			return "FORMATDATETIME(CAST(" + a.get(1) + " AS TIMESTAMP), '" + (a.get(2).equals("102") ? "yyyy.MM.dd" : "HH:mm:ss") + "')";
		default:	// datepart, datename
			if (a.size() != 2)
				return null;
			String part = a.get(0).toLowerCase(), x = a.get(1), day = "MOD(EXTRACT(ISO_DAY_OF_WEEK FROM " + x + "), 7)";
			String value = part.matches("dw|weekday") ? "(" + day + " + 1)"
				: part.matches("wk|week") ? "((EXTRACT(DAY_OF_YEAR FROM " + x + ") - " + day + " + 12) / 7)"
				: "EXTRACT(" + (part.equals("qq") ? "QUARTER" : part) + " FROM " + x + ")";
			if (name.equals("datepart"))
				return value;
			return part.matches("mm|month") ? "MONTHNAME(" + x + ")" : part.matches("dw|weekday") ? "DAYNAME(" + x + ")" : "CAST(" + value + " AS VARCHAR)";
		}
	}

	/** One statement through H2: its rows (ROWFMT, ROW, DONE) or its count (DONE). */
	private void execute(String sql, TreeMap<Integer, Arg> byName) throws SQLException, IOException {
		List<Object> args = new ArrayList<>();
		try (PreparedStatement p = db.prepareStatement(shim(sql, byName, args))) {
			for (int i = 0; i < args.size(); i++)
				p.setObject(i + 1, args.get(i));
			p.setMaxRows(rowCount);
			running = p;
			if (p.execute()) {
				try (ResultSet rs = p.getResultSet()) {
					rows(rs, TdsReply.DONE);
				}
			}
			else
				reply.done(TdsReply.DONE, DML.matcher(sql).matches() ? TdsReply.COUNT : 0, p.getUpdateCount());
		}
		catch (SQLException e) {
			// the server takes a time of day alone, as a datetime, for that time on 1 January 1900
			Matcher t = TIME.matcher(String.valueOf(e.getMessage()));
			if (e.getErrorCode() != 22007 || !t.find() || !sql.contains("'" + t.group(1) + "'"))
				throw e;
			execute(sql.replace("'" + t.group(1) + "'", "'1900-01-01 " + t.group(1) + "'"), byName);
		}
		finally {
			running = null;
		}
	}

	/** The rows of a result (ROWFMT, ROW...) and their count in a DONE-family token. */
	private void rows(ResultSet rs, int done) throws SQLException, IOException {
		List<Object[]> rows = new ArrayList<>();
		TdsReply.Col[] cols = TdsReply.describe(rs.getMetaData(), null, this::domainOf);
		while (rs.next())
			rows.add(values(rs, cols));
		cols = TdsReply.describe(rs.getMetaData(), rows, this::domainOf);
		reply.rowFormat(cols, wide);
		for (Object[] row : rows)
			reply.row(cols, row);
		reply.done(done, TdsReply.COUNT, rows.size());
	}

	private static Object[] values(ResultSet rs, TdsReply.Col[] cols) throws SQLException {
		Object[] row = new Object[cols.length];
		for (int i = 0; i < row.length; i++)
			row[i] = TdsReply.read(rs, i + 1, cols[i]);
		return row;
	}

	/** Opens a server cursor on a select: CURINFO with its id, its formats, DONE. */
	private void open(String sql, List<Arg> params) throws SQLException, IOException {
		List<Object> args = new ArrayList<>();
		Cursor c = new Cursor();
		c.statement = db.prepareStatement(shim(sql, byName(sql, params), args));
		try {
			for (int i = 0; i < args.size(); i++)
				c.statement.setObject(i + 1, args.get(i));
			c.rows = c.statement.executeQuery();
			c.cols = TdsReply.describe(c.rows.getMetaData(), null, this::domainOf);
		}
		catch (SQLException e) {
			c.statement.close();
			throw e;
		}
		cursors.put(++cursorCount, c);
		reply.cursorInfo(cursorCount);
		reply.rowFormat(c.cols, wide);
		reply.done(TdsReply.DONE, 0, 0);
	}

	/** SET FMTONLY ON <select> SET FMTONLY OFF: the select's column formats, no rows. */
	private void describe(String sql, TreeMap<Integer, Arg> byName) throws SQLException, IOException {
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
