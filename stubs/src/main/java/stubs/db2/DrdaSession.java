// Stand-in for a DB2 UDB server's side of one DRDA connection, written from the driver's request
// encoder (ddm/ddmDss, DB2Packet.readPacket, DB2Com) and reply decoder (DB2Packet.writeBody,
// ddmDss.Chk*): EXCSAT, ACCSEC, SECCHK+ACCRDB, PRPSQLSTT, DSCSQLSTT, OPNQRY, CNTQRY, CLSQRY,
// EXCSQLIMM, EXCSQLSTT, RDBCMM and RDBRLLBCK, package binding (BGNBND, BNDSQLSTT, ENDBND, and
// GRANT EXECUTE ON PACKAGE) and CALL. Each SQL text goes to the server's H2 database; its rows,
// counts and errors go back in the driver's encoding (DrdaTypes). A request chain is answered by
// one reply chain: every reply DSS but the last carries the chain bit. A procedure is a Java
// routine made with CREATE ALIAS that the stand-in runs as DB2 runs Java procedures: a leading
// Connection parameter gets the session's connection, array parameters are OUT (or IN OUT) parameters,
// and a returned ResultSet is the procedure's result set. A session starts in the schema named as its
// user (folded to upper case), as DB2's CURRENT SCHEMA does.
package stubs.db2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StandIn;

final class DrdaSession implements Runnable {
	private static final int EXCSAT = 0x1041, ACCSEC = 0x106D, SECCHK = 0x106E, ACCRDB = 0x2001, PRPSQLSTT = 0x200D,
		DSCSQLSTT = 0x2008, OPNQRY = 0x200C, CNTQRY = 0x2006, CLSQRY = 0x2005, EXCSQLIMM = 0x200A, EXCSQLSTT = 0x200B,
		RDBCMM = 0x200E, RDBRLLBCK = 0x200F, BGNBND = 0x2002, BNDSQLSTT = 0x2004, ENDBND = 0x2009;
	private static final int SVRCOD = 0x1149, RDBNAM = 0x2110, PKGNAMCT = 0x2112, PKGNAMCSN = 0x2113, PKGISOLVL = 0x2124,
		MAXSCTNBR = 0x2127, PRCNAM = 0x2138, SQLCARD = 0x2408, SQLDARD = 0x2411, QRYDTA = 0x241B, FDODSC = 0x0010, FDODTA = 0x147A;
	private static final byte[] NULL_SQLCA = {(byte) 0xFF};
	/** PKGISOLVL 0x2441 to 0x2445 as SYSCAT.PACKAGES.ISOLATION. */
	private static final String[] ISOLATIONS = {"UR", "CS", "RS", "RR", "NC"};
	private static final Pattern GRANT_PACKAGE = Pattern.compile("(?i)\\s*GRANT\\s+EXECUTE\\s+ON\\s+PACKAGE\\s+(\\S+)\\.(\\S+)\\s+TO\\s+(\\S+)\\s*"),
		LONG_VARCHAR = Pattern.compile("(?i)'(?:[^']|'')*'|\\bLONG\\s+VARCHAR\\b"), OUTER_JOIN = Pattern.compile("(?i)\\b(LEFT|RIGHT|FULL)\\s+(OUTER\\s+)?JOIN\\b");
	private static final int RPY = 2, OBJ = 3;
	/** Payload of one QRYDTA: a DSS holds at most 32767 bytes, 10 of them headers. */
	private static final int BLOCK = 32757;
	private static final Charset EBCDIC = Charset.forName("Cp037");
	private static final DrdaTypes.Col[] NONE = {};

	/** A DRDA section (package and section number): its prepared H2 statement, columns and open cursor. */
	private static final class Section {
		PreparedStatement ps;
		DrdaTypes.Col[] cols = NONE;
		ResultSet rs;
		byte[] pending;
		boolean held;

		void closeCursor() {
			try {
				if (rs != null) rs.close();
			}
			catch (SQLException e) {
				// gone with its statement
			}
			rs = null;
			pending = null;
		}
	}

	/** One request DSS: format byte, code point and the bytes after the code point. */
	private record Dss(int format, int cp, byte[] data) {
		boolean chained() {
			return (format & 0x40) != 0;
		}
	}

	private final DB2Server server;
	private final Socket socket;
	private DataInputStream in;
	private OutputStream out;
	private final List<byte[]> replies = new ArrayList<>();
	private final Map<String, Section> sections = new HashMap<>();
	private int corr = 1;
	private Dss back;
	private String isolation = "CS";
	private boolean refused;
	private String rdb = "", user = "";
	private Connection db;

	DrdaSession(DB2Server server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		try (Socket s = socket) {
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new BufferedOutputStream(s.getOutputStream());
			for (Dss d; (d = read()) != null; ) {
				// A command's objects (SQLSTT, SQLDTA, ...) follow it in the chain; the first is handed on.
				Dss last = d, o = null;
				while (last.chained() && (back = read()) != null && (back.format & 0x0F) == OBJ) {
					if (o == null) o = back;
					last = back;
					back = null;
				}
				int mark = replies.size();
				try {
					handle(d, o);
				}
				catch (SQLException | RuntimeException e) {
					replies.subList(mark, replies.size()).clear();
					reply(OBJ, SQLCARD, DrdaTypes.error(e instanceof SQLException x ? x : new SQLException(e.toString()), rdb));
				}
				if (!last.chained()) flush();
			}
		}
		catch (IOException e) {
			// the client is gone
		}
		finally {
			try {
				if (db != null) {
					db.rollback();
					db.close();
				}
			}
			catch (SQLException e) {
				// the database is shut down
			}
		}
	}

	private void handle(Dss d, Dss o) throws SQLException {
		Map<Integer, byte[]> p = params(d.data);
		Section s = sections.get(key(p));
		switch (d.cp) {
			case EXCSAT -> reply(RPY, 0x1443, new DrdaTypes.Out().param(0x115E, ebcdic("DB2STANDIN"))
				.param(0x1404, new DrdaTypes.Out().u16(0x1403).u16(5).u16(0x1474).u16(5).u16(0x2407).u16(5).u16(0x240F).u16(3)
					.u16(0x1440).u16(5).u16(0x14C0).u16(0).u16(0x14C1).u16(0).toByteArray())
				.param(0x1147, ebcdic("QDB2/6000")).param(0x116D, ebcdic("STANDIN")).param(0x115A, ebcdic("SQL07010")).toByteArray());
			case ACCSEC -> reply(RPY, 0x14AC, new DrdaTypes.Out().param16(0x11A2, 3).toByteArray());
			case SECCHK -> {
				user = text(p.get(0x11A0)).trim().toUpperCase();
				int code = server.check(user, text(p.get(0x11A1)));
				refused = code != 0;
				reply(RPY, 0x1219, new DrdaTypes.Out().param16(SVRCOD, refused ? 8 : 0).param8(0x11A4, code).toByteArray());
			}
			case ACCRDB -> {
				if (refused) return;
				rdb = text(p.get(RDBNAM)).trim();
				db = server.connect(user);
				reply(RPY, 0x2201, new DrdaTypes.Out().param16(SVRCOD, 0).param(0x112E, ebcdic("SQL07010")).param(0x002F, ebcdic("QTDSQLASC"))
					.param(0x0035, new DrdaTypes.Out().param16(0x119C, 1208).param16(0x119D, 1200).param16(0x119E, 1208).toByteArray()).toByteArray());
			}
			case PRPSQLSTT -> {
				if (s != null) close(s);
				sections.remove(key(p));
				s = new Section();
				String sql = sql(o);
				s.ps = db.prepareStatement(sql);
				s.cols = DrdaTypes.columns(s.ps.getMetaData(), OUTER_JOIN.matcher(sql).find());
				s.held = text(Arrays.copyOfRange(p.get(PKGNAMCSN), 36, 54)).trim().endsWith("B");
				sections.put(key(p), s);
				reply(OBJ, SQLDARD, DrdaTypes.sqldard(s.cols));
			}
			case DSCSQLSTT -> reply(OBJ, SQLDARD, DrdaTypes.sqldard(s == null ? NONE : s.cols));
			case OPNQRY -> {
				prepared(s).closeCursor();
				bind(s.ps, o);
				s.rs = s.ps.executeQuery();
				reply(RPY, 0x2205, new DrdaTypes.Out().param16(SVRCOD, 0).param16(0x2102, 0x2417).toByteArray());
				reply(OBJ, 0x241A, DrdaTypes.qrydsc(s.cols));
				block(s);
			}
			case CNTQRY -> {
				if (s == null || s.rs == null) reply(RPY, 0x2202, new DrdaTypes.Out().param16(SVRCOD, 8).toByteArray());
				else block(s);
			}
			case CLSQRY -> {
				if (s != null) s.closeCursor();
				reply(OBJ, SQLCARD, new byte[] {(byte) 0xFF});
			}
			case EXCSQLIMM -> {
				Matcher g = GRANT_PACKAGE.matcher(sql(o));
				if (g.matches()) {
					String insert = "INSERT INTO SYSCAT.PACKAGEAUTH (PKGSCHEMA, PKGNAME, GRANTEE, EXECUTEAUTH) VALUES (?, ?, ?, 'Y')";
					try (PreparedStatement ps = db.prepareStatement(insert)) {
						for (int i = 1; i <= 3; i++) ps.setString(i, g.group(i).toUpperCase());
						ps.executeUpdate();
					}
					updated(0);
				}
				else try (Statement st = db.createStatement()) {
					updated(st.execute(sql(o)) ? 0 : st.getUpdateCount());
				}
			}
			case EXCSQLSTT -> {
				if (p.containsKey(PRCNAM)) call(p, o);
				else {
					bind(prepared(s).ps, o);
					updated(s.ps.execute() ? 0 : s.ps.getUpdateCount());
				}
			}
			case BGNBND -> {
				isolation = ISOLATIONS[u16(p.get(PKGISOLVL)) - 0x2441];
				reply(OBJ, SQLCARD, NULL_SQLCA);
			}
			case BNDSQLSTT -> reply(OBJ, SQLCARD, NULL_SQLCA);
			case ENDBND -> {
				byte[] ct = p.get(PKGNAMCT);
				try (PreparedStatement ps = db.prepareStatement("MERGE INTO SYSCAT.PACKAGES KEY (PKGSCHEMA, PKGNAME) VALUES (?, ?, 'Y', ?, ?, '0')")) {
					ps.setString(1, text(Arrays.copyOfRange(ct, 18, 36)).trim());
					ps.setString(2, text(Arrays.copyOfRange(ct, 36, 54)).trim());
					ps.setString(3, isolation);
					ps.setInt(4, u16(p.get(MAXSCTNBR)));
					ps.executeUpdate();
				}
				reply(OBJ, SQLCARD, NULL_SQLCA);
			}
			case RDBCMM, RDBRLLBCK -> {
				if (d.cp == RDBCMM) db.commit();
				else db.rollback();
				for (Section c : sections.values()) if (d.cp == RDBRLLBCK || !c.held) c.closeCursor();
				reply(RPY, 0x220C, new DrdaTypes.Out().param16(SVRCOD, 4).param8(0x2115, 1).toByteArray());
				reply(OBJ, SQLCARD, new byte[] {(byte) 0xFF});
			}
			default -> reply(RPY, 0x1250, new DrdaTypes.Out().param16(SVRCOD, 8).param16(0x000C, d.cp).toByteArray());
		}
	}

	/** The next rows of an open cursor as one QRYDTA of whole rows; when they run out, ENDQRYRM and SQLCARD +100 follow. */
	private void block(Section s) throws SQLException {
		DrdaTypes.Out b = new DrdaTypes.Out();
		boolean end = false;
		while (true) {
			if (s.pending == null) {
				if (!s.rs.next()) {
					end = true;
					break;
				}
				s.pending = DrdaTypes.row(DrdaTypes.values(s.rs, s.cols), s.cols);
			}
			if (b.size() > 0 && b.size() + s.pending.length > BLOCK) break;
			b.bytes(s.pending);
			s.pending = null;
		}
		if (b.size() > 0) reply(OBJ, QRYDTA, b.toByteArray());
		if (end) {
			s.closeCursor();
			reply(RPY, 0x220B, new DrdaTypes.Out().param16(SVRCOD, 4).toByteArray());
			reply(OBJ, SQLCARD, DrdaTypes.sqlca(100, "02000", 0, rdb));
		}
	}

	/**
	 * CALL of the procedure PRCNAM with the parameters of the SQLDTA. Replies: [RSLSETRM naming this section for the
	 * result set | RDBUPDRM if there are parameters] [SQLDTARD: all parameters, the OUT ones with values] SQLCARD, then for
	 * a result set SQLRSLRD, OPNQRYRM, SQLCINRD, QRYDSC and its first rows.
	 */
	private void call(Map<Integer, byte[]> p, Dss sqldta) throws SQLException {
		String name = text(p.get(PRCNAM)).trim();
		byte[] dsc = sqldta == null ? new byte[0] : params(sqldta.data).get(FDODSC);
		Object[] in = sqldta == null ? new Object[0] : DrdaTypes.decode(dsc, params(sqldta.data).get(FDODTA));
		Object[] out = new Object[in.length];
		Method m = StandIn.routine(db, name, in.length);
		if (m == null) throw new SQLException("No procedure " + name + " with " + in.length + " parameters", "42884");
		Class<?>[] types = m.getParameterTypes();
		Object[] args = new Object[types.length];
		Object r = StandIn.call(db, m, in, args);
		for (int i = 0, j = 0; i < types.length; i++) if (types[i] != Connection.class) out[j++] = types[i].isArray() ? Array.get(args[i], 0) : null;
		Section s = null;
		if (r instanceof ResultSet rs) {
			Section old = sections.put(key(p), s = new Section());
			if (old != null) close(old);
			s.rs = rs;
			s.cols = DrdaTypes.columns(rs.getMetaData(), true);
			byte[] pkgsnlst = new DrdaTypes.Out().param(PKGNAMCSN, p.get(PKGNAMCSN)).toByteArray();
			reply(RPY, 0x2219, new DrdaTypes.Out().param16(SVRCOD, 0).param(0x2139, pkgsnlst).toByteArray());
		}
		else if (in.length > 0) reply(RPY, 0x2218, new DrdaTypes.Out().param16(SVRCOD, 0).toByteArray());
		if (in.length > 0)
			reply(OBJ, 0x2413, new DrdaTypes.Out().param(FDODSC, dsc).param(FDODTA, DrdaTypes.row(out, DrdaTypes.params(dsc))).toByteArray());
		reply(OBJ, SQLCARD, NULL_SQLCA);
		if (s == null) return;
		reply(OBJ, 0x240E, new DrdaTypes.Out().u16(1).u32(1).u16(0).u16(0).u32(-1).toByteArray());
		reply(RPY, 0x2205, new DrdaTypes.Out().param16(SVRCOD, 0).param16(0x2102, 0x2417).toByteArray());
		reply(OBJ, 0x240B, DrdaTypes.sqlcinrd(s.cols));
		reply(OBJ, 0x241A, DrdaTypes.qrydsc(s.cols));
		block(s);
	}

	/** RDBUPDRM and an SQLCARD with the update count in SQLERRD3. */
	private void updated(int count) {
		reply(RPY, 0x2218, new DrdaTypes.Out().param16(SVRCOD, 0).toByteArray());
		reply(OBJ, SQLCARD, DrdaTypes.sqlca(0, "00000", count, rdb));
	}

	private static void bind(PreparedStatement ps, Dss sqldta) throws SQLException {
		if (sqldta == null) return;
		Map<Integer, byte[]> p = params(sqldta.data);
		DrdaTypes.bind(ps, p.get(FDODSC), p.get(FDODTA));
	}

	private static Section prepared(Section s) throws SQLException {
		if (s == null) throw new SQLException("The statement of this section is not prepared", "26501");
		return s;
	}

	private static void close(Section s) throws SQLException {
		s.closeCursor();
		if (s.ps != null) s.ps.close();
	}

	/** SQLSTT: a 4-byte length and the SQL text; DB2's LONG VARCHAR, which H2 lacks, becomes VARCHAR(32700) outside string literals. */
	private static String sql(Dss sqlstt) {
		return LONG_VARCHAR.matcher(new String(sqlstt.data, 4, sqlstt.data.length - 4, DrdaTypes.TEXT))
			.replaceAll(m -> m.group().startsWith("'") ? Matcher.quoteReplacement(m.group()) : "VARCHAR(32700)");
	}

	/** The section a command names: package id, consistency token and section number of its PKGNAMCSN. */
	private static String key(Map<Integer, byte[]> p) {
		byte[] csn = p.get(PKGNAMCSN);
		return csn == null || csn.length < 64 ? "" : new String(csn, 36, 28, Charset.forName("ISO-8859-1"));
	}

	private static int u16(byte[] b) {
		return (b[0] & 0xFF) << 8 | b[1] & 0xFF;
	}

	private static byte[] ebcdic(String s) {
		return s.getBytes(EBCDIC);
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b, EBCDIC);
	}

	private Dss read() throws IOException {
		if (back != null) {
			Dss d = back;
			back = null;
			return d;
		}
		int len;
		try {
			len = in.readUnsignedShort();
		}
		catch (EOFException e) {
			return null;
		}
		in.readUnsignedByte();
		int format = in.readUnsignedByte();
		corr = in.readUnsignedShort();
		byte[] b = new byte[len - 6];
		in.readFully(b);
		return new Dss(format, (b[2] & 0xFF) << 8 | b[3] & 0xFF, Arrays.copyOfRange(b, 4, b.length));
	}

	/** The parameters of a command or object by code point; a later one of the same code point wins. */
	private static Map<Integer, byte[]> params(byte[] b) {
		Map<Integer, byte[]> m = new HashMap<>();
		for (int off = 0, ll; off + 4 <= b.length && (ll = (b[off] & 0xFF) << 8 | b[off + 1] & 0xFF) >= 4 && off + ll <= b.length; off += ll)
			m.put((b[off + 2] & 0xFF) << 8 | b[off + 3] & 0xFF, Arrays.copyOfRange(b, off + 4, off + ll));
		return m;
	}

	private void reply(int type, int cp, byte[] body) {
		byte[] d = new DrdaTypes.Out().u16(10 + body.length).u8(0xD0).u8(type).u16(corr).u16(4 + body.length).u16(cp).bytes(body).toByteArray();
		replies.add(d);
	}

	private void flush() throws IOException {
		for (int i = 0; i < replies.size(); i++) {
			byte[] d = replies.get(i);
			if (i < replies.size() - 1) d[3] |= 0x40;
			out.write(d);
		}
		out.flush();
		replies.clear();
	}
}
