// Stand-in for an Informix database server: one SQLI session, from the login packet to SQ_EXIT,
// written from the driver's requests (InformixSQLILoginRequest, InformixSQLIRequest,
// InformixSQLICursorRequest). Each SQL text is run by the server's H2 database; the statements the
// server itself answers (database, set isolation, begin/commit/rollback work) are run here.
package stubs.informix;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SqliSession implements Runnable {
	private static final Pattern LITERAL = Pattern.compile("'(?:[^']|'')*'?|[^']+");
	// Informix SQL that H2 words differently: DATETIME literals anywhere, type names in DDL.
	private static final String[][] LITERALS = {
		{"(?i)\\bdatetime\\s*\\(([^)]*)\\)\\s*(year|month|day)\\s+to\\s+(day|hour|minute|second|fraction)(\\s*\\(\\d\\))?", "TIMESTAMP '$1'"},
		{"(?i)\\bdatetime\\s*\\(([^)]*)\\)\\s*(hour|minute|second)\\s+to\\s+(second|fraction)(\\s*\\(\\d\\))?", "TIME '$1'"},
	};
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
	};

	private final InformixServer server;
	private final Socket socket;
	private DataInputStream in;
	private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(reply);
	private Connection db;
	private final Map<Integer, Stmt> stmts = new HashMap<>();

	/** A prepared statement: its H2 statement (null for those the server runs itself), describe and cursor. */
	private static final class Stmt {
		int id, type;
		String sql;
		PreparedStatement ps;
		SqliTypes.Col[] cols, rowCols;
		ResultSet rs;
		byte[] pending;
		boolean exhausted;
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
		SqliTypes.readS16(p, false);	// user
		SqliTypes.readS16(p, false);	// password
		p.skipBytes(32);
		SqliTypes.readS16(p, false);	// INFORMIXSERVER
		String database = SqliTypes.readS16(p, false);
		int err = 0;
		if (database.length() > 0 && !server.knows(database)) err = -329;	// database not found
		else {
			db = server.connect();
			if (database.length() > 0) db.setSchema(database.toLowerCase());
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
		while (true) {
			int token = in.readShort(), n = 0;
			String sql = null;
			Object[] values = null;
			switch (token) {
				case 1: case 2: in.readShort(); sql = SqliTypes.readS16(in, true); break;	// command, prepare
				case 3: SqliTypes.readS16(in, true); break;	// cursor name
				case 4: n = in.readShort(); break;	// statement id
				case 5: values = new Object[in.readShort()]; for (int i = 0; i < values.length; i++) values[i] = SqliTypes.value(in); break;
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
					case 5: bound = values; break;
					case 6: open(cur, bound); break;
					case 7: execute(cur, bound); break;
					case 9: fetch(cur, n); break;
					case 10: closeCursor(cur); break;
					case 11: release(cur); break;
					case 19: db.commit(); db.setAutoCommit(true); break;
					case 20: db.rollback(); db.setAutoCommit(true); break;
					case 35: db.setAutoCommit(false); break;
					case 22: SqliTypes.describe(out, cur.type, cur.id, cur.cols); break;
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
			if (md != null && md.getColumnCount() > 0) {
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
		for (s.id = 1; stmts.containsKey(s.id); s.id++);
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

	/** Informix SQL into H2's words, outside string literals. */
	static String rewrite(String sql, boolean ddl) {
		StringBuilder b = new StringBuilder();
		Matcher m = LITERAL.matcher(sql);
		while (m.find()) {
			String part = m.group();
			if (!part.startsWith("'")) {
				for (String[] r : LITERALS) part = part.replaceAll(r[0], r[1]);
				if (ddl) for (String[] r : TYPES) part = part.replaceAll(r[0], r[1]);
			}
			b.append(part);
		}
		return b.toString();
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

	/** SQ_EXECUTE: runs the statement and answers SQ_DONE with its count. */
	private void execute(Stmt s, Object[] values) throws SQLException, IOException {
		int count = 0;
		if (s.ps == null) special(s, true);
		else {
			closeCursor(s);
			bind(s, values);
			if (s.ps.execute()) s.rs = s.ps.getResultSet();
			else count = s.ps.getUpdateCount();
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
				for (int i = 0; i < s.rowCols.length; i++) SqliTypes.put(r, s.rowCols[i], s.rs, i + 1);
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
		if (s.exhausted) done(s.rows);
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
