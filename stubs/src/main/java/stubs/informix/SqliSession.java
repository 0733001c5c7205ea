// Stand-in for an Informix database server: one SQLI session, from the login packet to SQ_EXIT,
// written from the driver's requests (InformixSQLILoginRequest, InformixSQLIRequest,
// InformixSQLICursorRequest, InformixSQLISmartLob, InformixSQLIXARequest). Each SQL text is run by
// the server's H2 database; the statements the server itself answers (database, set isolation,
// begin/commit/rollback work), the smart-LOB routines and XA branches are run here.
package stubs.informix;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SqliSession implements Runnable {
	private static final Pattern LITERAL = Pattern.compile("'(?:[^']|'')*'?"), MASKED = Pattern.compile("\u0001(\\d+)\u0002");
	// Informix SQL that H2 words differently: DATETIME literals, procedure calls and the functions of
	// the driver's escapes anywhere, type names in DDL.
	private static final String[][] REWRITES = {
		{"(?i)\\bdatetime\\s*\\(([^)]*)\\)\\s*(year|month|day)\\s+to\\s+(day|hour|minute|second|fraction)(\\s*\\(\\d\\))?", "TIMESTAMP '$1'"},
		{"(?i)\\bdatetime\\s*\\(([^)]*)\\)\\s*(hour|minute|second)\\s+to\\s+(second|fraction)(\\s*\\(\\d\\))?", "TIME '$1'"},
		{"(?i)^\\s*execute\\s+(procedure|function)\\b", "CALL"},
		{"(?i)\\bsysmaster:", "sysmaster."},
		{"(?i)\\btoday\\b", "CURRENT_DATE"},
		{"(?i)\\bcurrent\\s+hour\\s+to\\s+second\\b", "LOCALTIME"},
		{"(?i)\\bcurrent\\b", "LOCALTIMESTAMP"},
		{"(?i)\\blogn\\s*\\(", "LN("},
		{"(?i)\\bpow\\s*\\(", "POWER("},
		{"(?i)\\bweekday\\s*\\(([^()]*)\\)", "MOD(ISO_DAY_OF_WEEK($1), 7)"},
		{"([\\w.]+)\\[(\\d+),(\\d+)\\]", "SUBSTRING($1, $2, $3 - $2 + 1)"},
		{"(?i)\\(date\\(([^()]*)\\)\\s*\\+\\s*([^()]*?)\\s+units\\s+(day|month|year)\\)", "DATEADD($3, $2, CAST($1 AS DATE))"},
		{"(?i)\\(date\\(([^()]*)\\)\\s*-\\s*date\\(([^()]*)\\)\\)", "DATEDIFF(DAY, CAST($2 AS DATE), CAST($1 AS DATE))"},
		{"(?i)(?<![.\\w@\"])user\\b(?![\"(])", "@login"},
	};
	// "a, outer(b) ... where (c) [and ...]", the driver's outer join: c becomes the join's condition.
	private static final Pattern OUTER = Pattern.compile("(?i),\\s*outer\\s*\\(([^()]*)\\)(.*?)\\s+where\\s+\\(([^()]*)\\)(\\s+and\\b)?");
	private static final Pattern CREATED = Pattern.compile("(?i)create\\s+(?:temp\\s+)?(?:table|view|alias)\\s+(?:if\\s+not\\s+exists\\s+)?(\"[^\"]+|[\\w$]+)");
	private static final String[] ROUTINES = {"ifx_lo_close(", "ifx_lo_create(", "ifx_lo_open(", "ifx_lo_seek(", "ifx_lo_stat("};
	private static final String[][] TYPES = {
		{"(?i)\\bdatetime\\s+(year|month|day)\\s+to\\s+fraction\\s*\\((\\d)\\)", "TIMESTAMP($2)"},
		{"(?i)\\bdatetime\\s+(year|month|day)\\s+to\\s+fraction\\b", "TIMESTAMP(3)"},
		{"(?i)\\bdatetime\\s+(year|month|day)\\s+to\\s+(hour|minute|second)\\b", "TIMESTAMP(0)"},
		{"(?i)\\bdatetime\\s+(year|month|day)\\s+to\\s+(year|month|day)\\b", "DATE"},
		{"(?i)\\bdatetime\\s+(hour|minute|second)\\s+to\\s+(hour|minute|second|fraction(\\s*\\(\\d\\))?)", "TIME"},
		{"(?i)\\bmoney\\s*\\(\\s*(\\d+)\\s*\\)", "DECIMAL($1,2)"},
		{"(?i)\\bmoney\\b(?!\\s*\\()", "DECIMAL(16,2)"},
		{"(?i)\\bmoney\\b", "DECIMAL"},
		{"(?i)\\bsmallfloat\\b", "REAL"},
		{"(?i)\\bserial8\\b", "BIGSERIAL"},
		{"(?i)\\bint8\\b", "BIGINT"},
		{"(?i)(?<=\\w\\s{1,20})byte\\b", "VARBINARY"},	// as the type after a column name
		{"(?i)(?<=\\w\\s{1,20})text\\b", "VARCHAR"},
	};

	private final InformixServer server;
	private final Socket socket;
	private DataInputStream in;
	private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(reply);
	private Connection db;
	private String user;
	private String branch;	// the XA branch started on this session, until it is prepared or finished
	private final Map<Integer, Stmt> stmts = new HashMap<>();
	// BYTE, TEXT and smart-LOB data by descriptor; a smart LOB's file descriptor is its index + 1.
	private final List<byte[]> lobs = new ArrayList<>();
	private final Map<Integer, Integer> positions = new HashMap<>();
	private int created;

	/** A prepared statement: its H2 statement (null for those the server runs itself), describe and cursor. */
	private static final class Stmt {
		int id, type;
		String sql;
		PreparedStatement ps;
		SqliTypes.Col[] cols, rowCols;
		ResultSet rs;
		byte[] pending;
		boolean exhausted, release;
		int rows;
	}

	SqliSession(InformixServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		try (Socket s = socket) {
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			if (login(s.getOutputStream()))
				while (request(s.getOutputStream()));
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

	/** The login packet (InformixSQLILoginRequest.openConnection) and its reply. */
	private boolean login(OutputStream o) throws IOException, SQLException {
		byte[] packet = new byte[in.readUnsignedShort() - 2];
		in.readFully(packet);
		DataInputStream p = new DataInputStream(new ByteArrayInputStream(packet));
		p.skipBytes(77);
		user = SqliTypes.readS16(p, false);
		String password = SqliTypes.readS16(p, false);
		p.skipBytes(32);
		SqliTypes.readS16(p, false);	// INFORMIXSERVER
		String database = SqliTypes.readS16(p, false);
		int err = 0;
		if (!server.login(user, password)) err = -951;	// incorrect password or user not known
		else if (database.length() > 0 && !server.knows(database)) err = -329;	// database not found
		else {
			db = server.connect();
			if (database.length() > 0) db.setSchema(database.toLowerCase());
			try (PreparedStatement s = db.prepareStatement("SET @login = ?")) {
				s.setString(1, user);
				s.execute();
			}
		}
		String[] info = {"Informix Dynamic Server Version 9.40.UC1", "H2 stand-in", "en_US.819"};
		int length = 2 + 34 + 50 + 6;
		for (String s : info) length += s.length() + 3;
		out.writeShort(length);
		out.write(new byte[34]);
		for (String s : info) {
			out.writeShort(s.length() + 1);
			out.write((s + "\0").getBytes(SqliTypes.CS));
		}
		out.write(new byte[50]);
		out.writeShort(err);
		out.writeShort(0);
		out.writeShort(0);	// not an ANSI database
		flush(o);
		return err == 0;
	}

	/** Reads one request up to SQ_EOT (or SQ_EXIT), acting on each element in turn, and replies. */
	private boolean request(OutputStream o) throws IOException {
		Object[] err = null;
		Stmt cur = null;
		Object[] bound = new Object[0];
		boolean rows = false;	// an SQ_EXECUTE of this request left rows
		while (true) {
			int token = in.readShort(), n = 0;
			String sql = null;
			Object arg = null;
			switch (token) {
				case 1: case 2: in.readShort(); sql = SqliTypes.readS16(in, true); break;	// command, prepare
				case 3: SqliTypes.readS16(in, true); break;	// cursor name
				case 4: n = in.readShort(); break;	// statement id
				case 5: bound = new Object[in.readShort()]; for (int i = 0; i < bound.length; i++) bound[i] = SqliTypes.value(in, lobs); break;
				case 41: longData(bound); break;	// the BYTE and TEXT values of the bind
				case 38: {	// fetch the data of a BYTE or TEXT descriptor
					byte[] d = new byte[56];
					in.readFully(d);
					n = (int) ByteBuffer.wrap(d).getLong(2);
					break;
				}
				case 97: arg = loData(); break;
				case 101: arg = SqliTypes.readS16(in, true); in.readShort(); break;	// routine name
				case 102: arg = fastPathArgs(); break;
				case 65: case 67: case 68: case 69: case 70: case 72: arg = xid(); break;
				case 71: in.readInt(); in.readInt(); arg = new Object[] {"", in.readInt()}; break;	// recover
				case 9: n = in.readShort(); in.readShort(); break;	// fetch with buffer size
				case 20: in.readShort(); break;	// rollback work
				case 100: returnTypes(); break;
				case 6: case 7: case 10: case 11: case 19: case 22: case 35: case 49: case 84: break;
				case 12: case 56:
					if (err != null) error(err);
					out.writeShort(12);
					flush(o);
					return token == 12;
				default: throw new IOException("SQLI token " + token + " not served");
			}
			try {
				if (err != null) {
					if (token == 11 && cur != null) release(cur);	// a failed immediate statement is still released
					continue;
				}
				switch (token) {
					case 1: case 2: cur = prepare(sql); break;
					case 4:
						cur = stmts.get(n);
						if (cur == null) throw new SQLException("", "IFX", -258);	// invalid statement id
						break;
					case 6: open(cur, bound); break;
					case 7:
						execute(cur, bound);
						rows = cur.rs != null && cur.rowCols.length > 0;
						break;
					case 9: fetch(cur, n); break;
					case 10: closeCursor(cur); break;
					case 11:	// an unprepared call's rows are fetched after its release (InformixImplStatement.execute, G-S3)
						if (rows) cur.release = true;
						else release(cur);
						break;
					case 19: db.commit(); db.setAutoCommit(true); break;
					case 20: db.rollback(); db.setAutoCommit(true); break;
					case 35: db.setAutoCommit(false); break;
					case 22: SqliTypes.describe(out, cur.type, cur.id, cur.cols); break;
					case 38:
						send(lobs.get(n), 0, lobs.get(n).length, true);
						out.writeShort(39);
						out.writeShort(0);
						break;
					case 97: {
						out.writeShort(97);
						out.writeShort(0);
						if (arg instanceof byte[]) {	// written into the LOB just created
							lobs.set(created, (byte[]) arg);
							out.writeInt(((byte[]) arg).length);
							break;
						}
						int fd = ((int[]) arg)[0], at = positions.getOrDefault(fd, 0);
						int k = Math.max(0, Math.min(((int[]) arg)[1], lobs.get(fd - 1).length - at));
						out.writeInt(k);
						send(lobs.get(fd - 1), at, k, false);
						positions.put(fd, at + k);
						break;
					}
					case 101:
						for (n = 0; n < ROUTINES.length && !((String) arg).contains("informix." + ROUTINES[n]); n++);
						if (n == ROUTINES.length) throw new SQLException((String) arg, "IFX", -674);	// routine not found
						out.writeShort(101);
						out.writeInt(n + 1);
						break;
					case 102: fastPath((Object[]) arg); break;
					case 65: case 67: case 68: case 69: case 70: case 71: case 72: xa(token, (Object[]) arg); break;
				}
			}
			catch (SQLException e) {
				err = SqliTypes.error(e);
			}
		}
	}

	/** SQ_RET_TYPE, sent before each fetch of a result with extended types; read and ignored. */
	private void returnTypes() throws IOException {
		in.readShort();
		for (int i = in.readShort(); i > 0; i--) {
			int type = in.readShort();
			if (type == 43 || type == 44) { SqliTypes.readS16(in, true); SqliTypes.readS16(in, true); }
			in.readInt();
		}
	}

	private Stmt prepare(String sql) throws SQLException {
		Stmt s = new Stmt();
		s.sql = sql.trim();
		String word = s.sql.split("[\\s(]", 2)[0].toLowerCase();
		s.type = word.matches("select|with|values") ? 2 : word.equals("update") ? 4 : word.equals("delete") ? 5
				: word.equals("insert") ? 6 : word.matches("execute|call") ? 56 : 0;
		s.cols = s.rowCols = new SqliTypes.Col[0];
		if (!special(s, false)) {
			s.ps = db.prepareStatement(rewrite(s.sql, word.matches("create|alter")));
			ResultSetMetaData md = s.ps.getMetaData();
			// A call of a procedure returning nothing (a void Java alias) has one NULL column.
			if (md != null && md.getColumnCount() > 0 && !(s.type == 56 && md.getColumnType(1) == Types.NULL)) {
				s.cols = s.rowCols = new SqliTypes.Col[md.getColumnCount()];
				for (int i = 1; i <= s.cols.length; i++)
					s.cols[i - 1] = SqliTypes.column(md.getColumnLabel(i), md.getColumnType(i), md.getColumnTypeName(i),
							md.getPrecision(i), md.getScale(i), md.isAutoIncrement(i));
			}
			else if (s.type == 4 || s.type == 6) {
				// IFX_UPDDESC=1: INSERT and UPDATE describe their inputs, one column per parameter.
				ParameterMetaData pm = s.ps.getParameterMetaData();
				s.cols = new SqliTypes.Col[pm.getParameterCount()];
				for (int i = 1; i <= s.cols.length; i++)
					s.cols[i - 1] = SqliTypes.column("(expression)", pm.getParameterType(i), pm.getParameterTypeName(i),
							pm.getPrecision(i), pm.getScale(i), false);
			}
		}
		for (s.id = 1; stmts.containsKey(s.id) && !(stmts.get(s.id).release && stmts.get(s.id).exhausted); s.id++);
		stmts.put(s.id, s);
		return s;
	}

	/** Recognises (and when run is true, runs) the statements the server answers itself. */
	private boolean special(Stmt s, boolean run) throws SQLException {
		String[] w = s.sql.toLowerCase().split("\\s+");
		if (w[0].equals("database") && w.length >= 2) {
			if (!run) return true;
			if (!server.knows(w[1])) throw new SQLException("", "IFX", -329);
			db.setSchema(w[1]);
		}
		else if (s.sql.toLowerCase().matches("set\\s+isolation\\s+to\\s+.*")) {
			if (!run) return true;
			String level = String.join(" ", java.util.Arrays.copyOfRange(w, 3, w.length));
			int i = level.equals("dirty read") ? Connection.TRANSACTION_READ_UNCOMMITTED
					: level.matches("committed read|cursor stability") ? Connection.TRANSACTION_READ_COMMITTED
					: level.equals("repeatable read") ? Connection.TRANSACTION_REPEATABLE_READ : -1;
			if (i < 0) throw new SQLException("", "IFX", -201);
			db.setTransactionIsolation(i);
		}
		else if (w.length == 2 && w[1].equals("work") && w[0].matches("begin|commit|rollback")) {
			if (!run) return true;
			if (w[0].equals("begin")) db.setAutoCommit(false);
			else {
				if (w[0].equals("commit")) db.commit();
				else db.rollback();
				db.setAutoCommit(true);
			}
		}
		else return false;
		return true;
	}

	/** Informix SQL into H2's words, outside string literals (set aside meanwhile). */
	static String rewrite(String sql, boolean ddl) {
		List<String> literals = new ArrayList<>();
		String s = LITERAL.matcher(sql).replaceAll(m -> {
			literals.add(m.group());
			return "\u0001" + (literals.size() - 1) + "\u0002";
		});
		for (String[] r : REWRITES) s = s.replaceAll(r[0], r[1]);
		if (ddl) for (String[] r : TYPES) s = s.replaceAll(r[0], r[1]);
		s = OUTER.matcher(s).replaceAll(m -> Matcher.quoteReplacement(" LEFT JOIN " + m.group(1) + " ON " + m.group(3) + m.group(2)
				+ (m.group(4) != null ? " WHERE" : "")));
		return MASKED.matcher(s).replaceAll(m -> Matcher.quoteReplacement(literals.get(Integer.parseInt(m.group(1)))));
	}

	private void bind(Stmt s, Object[] values) throws SQLException {
		for (int i = 0; i < values.length; i++) s.ps.setObject(i + 1, values[i]);
	}

	/** SQ_OPEN: runs the query and keeps its rows as the statement's cursor. */
	private void open(Stmt s, Object[] values) throws SQLException {
		closeCursor(s);
		if (s.ps == null) throw new SQLException("", "IFX", -363);	// cursor not on a select statement
		bind(s, values);
		s.rs = s.ps.executeQuery();
	}

	/** SQ_EXECUTE: runs the statement and answers SQ_DONE with its count; records who created an object. */
	private void execute(Stmt s, Object[] values) throws SQLException, IOException {
		int count = 0;
		if (s.ps == null) special(s, true);
		else {
			closeCursor(s);
			bind(s, values);
			if (s.ps.execute()) s.rs = s.ps.getResultSet();
			else count = s.ps.getUpdateCount();
			Matcher m = CREATED.matcher(s.sql);
			if (m.lookingAt())
				try (PreparedStatement p = db.prepareStatement("MERGE INTO sysmaster.owners KEY (dbname, tabname) VALUES (?, ?, ?)")) {
					p.setString(1, db.getSchema());
					p.setString(2, m.group(1).startsWith("\"") ? m.group(1).substring(1) : m.group(1).toLowerCase());
					p.setString(3, user);
					p.execute();
				}
		}
		done(count);
	}

	/**
	 * SQ_NFETCH: rows while they fit the driver's tuple buffer (size bytes, size/4 rows), then
	 * SQ_DONE once the rows are exhausted; every later fetch gets SQ_DONE again.
	 */
	private void fetch(Stmt s, int size) throws SQLException, IOException {
		if (s.rs == null) throw new SQLException("", "IFX", -259);	// cursor not open
		int used = 0, rows = 0;
		while (!s.exhausted) {
			if (s.pending == null) {
				if (!s.rs.next()) {
					s.exhausted = true;
					break;
				}
				ByteArrayOutputStream row = new ByteArrayOutputStream();
				DataOutputStream r = new DataOutputStream(row);
				for (int i = 0; i < s.rowCols.length; i++) SqliTypes.put(r, s.rowCols[i], s.rs, i + 1, lobs);
				s.pending = row.toByteArray();
			}
			int padded = s.pending.length + s.pending.length % 2;
			if (rows > 0 && (used + padded > size || rows + 1 >= size / 4)) break;
			out.writeShort(14);
			out.writeShort(0);
			out.writeInt(s.pending.length);
			out.write(s.pending);
			if (s.pending.length % 2 == 1) out.write(0);
			used += padded;
			rows++;
			s.rows++;
			s.pending = null;
		}
		if (s.exhausted) {
			done(s.rows);
			if (s.release) s.ps.close();	// its id is free again, but later fetches are still answered
		}
	}

	/** SQ_BBIND: the data of the bound BYTE and TEXT values, each ended by an empty SQ_BLOB chunk, then one more. */
	private void longData(Object[] values) throws IOException {
		for (int k = in.readShort(), i = 0; k > 0; i++)
			if (values[i] == SqliTypes.BYTE || values[i] == SqliTypes.TEXT) {
				byte[] v = chunks();
				values[i] = values[i] == SqliTypes.TEXT ? new String(v, SqliTypes.CS) : v;
				k--;
			}
		chunks();
	}

	private byte[] chunks() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; in.readShort() == 39 && (n = in.readShort()) > 0; ) {
			byte[] d = new byte[n + n % 2];
			in.readFully(d);
			b.write(d, 0, n);
		}
		return b.toByteArray();
	}

	/** Sends n bytes of v from at in chunks of 32000 (each after SQ_BLOB for BYTE and TEXT), odd ones padded. */
	private void send(byte[] v, int at, int n, boolean blob) throws IOException {
		for (int k; n > 0; at += k, n -= k) {
			k = Math.min(n, 32000);
			if (blob) out.writeShort(39);
			out.writeShort(k);
			out.write(v, at, k);
			if (k % 2 == 1) out.write(0);
		}
	}

	/** SQ_LODATA: a read request (descriptor and length), or the data written into the LOB just created. */
	private Object loData() throws IOException {
		boolean write = in.readShort() == 2;
		int fd = in.readShort(), n = in.readInt();
		in.readShort();	// chunk size
		if (!write) return new int[] {fd, n};
		byte[] v = new byte[n];
		for (int got = 0, k; got < n; got += k) {
			k = in.readShort();
			in.readFully(v, got, k);
			if (k % 2 == 1 && got + k == n) in.read();
		}
		return v;
	}

	/** SQ_EXFPROUTINE: routine handle and return count, then the arguments (int, int8 or an extended type's bytes). */
	private Object[] fastPathArgs() throws IOException {
		int handle = in.readInt(), returns = in.readShort();
		in.readShort();
		in.readShort();	// host variables
		Object[] a = new Object[2 + in.readShort()];
		a[0] = handle;
		a[1] = returns;
		for (int i = 2; i < a.length; i++) {
			int type = in.readShort();
			if (type == 44) {
				in.readShort();
				SqliTypes.readS16(in, true);
				in.readInt();
				in.readFully((byte[]) (a[i] = new byte[in.readInt()]));
				continue;
			}
			in.readInt();	// precision
			if (type != 17) a[i] = in.readInt();
			else {
				in.readShort();
				long low = in.readInt() & 0xFFFFFFFFL;
				a[i] = ((long) in.readInt() << 32) | low;
			}
		}
		return a;
	}

	/** The smart-LOB routines by handle: 1 close, 2 create, 3 open, 4 seek, 5 stat; raw results after SQ_FPROUTINE. */
	private void fastPath(Object[] a) throws IOException {
		out.writeShort(103);
		out.writeShort((Integer) a[1]);
		switch ((Integer) a[0]) {
			case 1: positions.remove(a[2]); int4(0); break;
			case 2: {
				byte[] locator = new byte[72];
				ByteBuffer.wrap(locator).putShort((short) 1).putLong(created = lobs.size());
				lobs.add(new byte[0]);
				out.write(new byte[] {0, 0x2C, 0, 0, 0, 0, 0, 0, 0, 0x48});
				out.write(locator);
				out.writeInt(0);
				int4(created + 1);
				break;
			}
			case 3: int4((int) ByteBuffer.wrap((byte[]) a[2]).getLong(2) + 1); break;
			case 4: {
				long at = (Long) a[3];
				positions.put((Integer) a[2], (int) at);
				out.writeShort(17);
				out.writeInt(0x1300);
				out.writeShort(1);
				out.writeInt((int) at);
				out.writeInt((int) (at >>> 32));
				int4(0);
				break;
			}
			case 5:	// ifx_lo_stat: the size is the second int of the status
				out.write(new byte[10]);
				out.writeInt(12);
				out.writeInt(0);
				out.writeInt(lobs.get((Integer) a[2] - 1).length);
				int4(0);
				break;
		}
	}

	private void int4(int v) throws IOException {
		out.writeShort(2);
		out.writeInt(4);
		out.writeInt(v);
	}

	/** An XA request's xid (format id, lengths, 128 bytes) as the name of its H2 transaction, and its flags. */
	private Object[] xid() throws IOException {
		int format = in.readInt(), g = in.readInt(), b = in.readInt();
		byte[] d = new byte[128];
		in.readFully(d);
		in.readInt();	// resource manager id
		HexFormat h = HexFormat.of();
		return new Object[] {String.format("x%08x", format) + h.formatHex(d, 0, g) + "_" + h.formatHex(d, g, g + b), in.readInt()};
	}

	/**
	 * XA on H2's two-phase commit: a prepared branch is an in-doubt H2 transaction, finished on the
	 * session that prepared it (server.branches), whichever session asks; once that session is
	 * closed, on the asking one (H2 finishes an in-doubt transaction from any session).
	 */
	private void xa(int token, Object[] a) throws IOException {
		String name = (String) a[0];
		int flags = (Integer) a[1], status = 0;
		List<String> xids = new ArrayList<>();
		try {
			Connection owner = server.branches.getOrDefault(name, db);
			switch (token) {
				case 72: db.setAutoCommit(false); branch = name; break;	// start
				case 68:	// end; TMFAIL rolls the branch back
					if (flags == 0x20000000) {
						db.rollback();
						db.setAutoCommit(true);
					}
					break;
				case 70:	// prepare
					try (Statement st = db.createStatement()) {
						st.execute("PREPARE COMMIT " + name);
					}
					server.branches.put(name, db);
					branch = null;
					break;
				case 67: case 65:	// commit (TMONEPHASE: not prepared), rollback
					if (server.branches.remove(name) != null)
						try (Statement st = (owner.isClosed() ? db : owner).createStatement()) {
							st.execute((token == 67 ? "COMMIT" : "ROLLBACK") + " TRANSACTION " + name);
						}
					else if (!name.equals(branch)) status = -4;	// XAER_NOTA: no such branch
					else if (token == 67) db.commit();
					else db.rollback();
					if (status == 0 && !owner.isClosed()) owner.setAutoCommit(true);
					if (status == 0 && owner == db) branch = null;
					break;
				case 71: if ((flags & 0x01000000) != 0) xids.addAll(server.branches.keySet()); break;	// recover, TMSTARTRSCAN
			}
		}
		catch (SQLException e) {
			status = -3;	// XAER_RMERR
		}
		out.writeShort(73);
		out.writeShort(token == 71 ? Math.min(xids.size(), 10) : status);
		for (String x : xids.subList(0, Math.min(xids.size(), 10))) {
			String[] p = x.substring(9).split("_", -1);
			byte[] g = HexFormat.of().parseHex(p[0]), b = HexFormat.of().parseHex(p[1]);
			out.writeInt(Integer.parseUnsignedInt(x.substring(1, 9), 16));
			out.writeInt(g.length);
			out.writeInt(b.length);
			out.write(g);
			out.write(b);
			out.write(new byte[128 - g.length - b.length]);
		}
	}

	private void release(Stmt s) throws SQLException {
		closeCursor(s);
		stmts.remove(s.id);
		if (s.ps != null) s.ps.close();
	}

	private void closeCursor(Stmt s) throws SQLException {
		if (s.rs != null) s.rs.close();
		s.rs = null;
		s.pending = null;
		s.exhausted = false;
		s.rows = 0;
	}

	private void done(int rows) throws IOException {
		out.writeShort(15);
		out.writeShort(0);
		out.writeInt(rows);
		out.writeInt(0);
		out.writeInt(0);
	}

	/** SQ_ERR: SQLCODE, ISAM code, offset, then the message argument. */
	private void error(Object[] e) throws IOException {
		out.writeShort(13);
		out.writeShort((Integer) e[0]);
		out.writeShort((Integer) e[1]);
		out.writeShort(0);
		SqliTypes.writeS16p(out, (String) e[2]);
	}

	private void flush(OutputStream o) throws IOException {
		reply.writeTo(o);
		o.flush();
		reply.reset();
	}
}
