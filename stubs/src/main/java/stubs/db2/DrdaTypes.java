// Stand-in for DB2's data formats as the project's DB2 driver reads and writes them: result columns
// in SQLDARD (DB2Packet.updateColumnsDesc, SQLAM 5 layout) and QRYDSC (DB2Packet.setDesc), rows in
// QRYDTA (DB2ResultSetCache, DB2RecordCache.getData), parameters in FDODSC/FDODTA
// (DB2ImplStatement.writeFdoDescriptors, writeParameterData) and the SQLCA (DB2Packet.processSqlCa).
// All numbers big-endian, character data UTF-8 (CCSID 1208); SQL text, names, SQLCA strings and
// date/time text in the driver's JVM default charset, which the stand-in takes to be its own.
package stubs.db2;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DrdaTypes {
	static final Charset TEXT = Charset.defaultCharset(), UTF8 = StandardCharsets.UTF_8;
	private static final int INT = 0, SMALL = 1, BOOL = 2, DEC = 3, DOUBLE = 4, REAL = 5, CHAR = 6, VARCHAR = 7, LONGVAR = 8,
		BIN = 9, VARBIN = 10, LONGVARBIN = 11, DATE = 12, TIME = 13, TIMESTAMP = 14, CLOB = 15, BLOB = 16;
	/**
	 * Per kind: FD:OCA type and SQLTYPE (both not null; +1 = nullable), SQLCCSID. LOBs are described as CLOB or BLOB,
	 * their values go as LONG VARCHAR or LONG VARBINARY.
	 */
	private static final int[][] KINDS = {{0x02, 496, 0}, {0x04, 500, 0}, {0x04, 500, 0}, {0x0E, 484, 0}, {0x0A, 480, 0},
		{0x0C, 480, 0}, {0x30, 452, 1208}, {0x32, 448, 1208}, {0x34, 456, 1208}, {0x26, 452, 0xFFFF}, {0x28, 448, 0xFFFF},
		{0x2A, 456, 0xFFFF}, {0x20, 384, 0}, {0x22, 388, 0}, {0x24, 392, 0}, {0x34, 408, 1208}, {0x2A, 404, 0xFFFF}};
	/** Per kind: the Java class a value is read as. */
	private static final Class<?>[] CLASSES = {Integer.class, Short.class, Boolean.class, BigDecimal.class, Double.class, Float.class,
		String.class, String.class, String.class, byte[].class, byte[].class, byte[].class, LocalDate.class, LocalTime.class,
		LocalDateTime.class, String.class, byte[].class};
	/** H2 SQLSTATE, DB2 SQLCODE and SQLSTATE. */
	private static final String[][] ERRORS = {{"42S02", "-204", "42704"}, {"42S22", "-206", "42703"}, {"42000", "-104", "42601"},
		{"42001", "-104", "42601"}, {"42S01", "-601", "42710"}, {"23505", "-803", "23505"}, {"23502", "-407", "23502"},
		{"23503", "-530", "23503"}, {"23506", "-530", "23503"}, {"22001", "-302", "22001"}, {"22012", "-802", "22012"},
		{"22018", "-420", "22018"}, {"22003", "-413", "22003"}, {"40001", "-911", "40001"}, {"HYT00", "-911", "40001"}, {"26501", "-514", "26501"}};
	private static final List<Integer> NUMBERS = List.of(Types.BOOLEAN, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
		Types.DECIMAL, Types.NUMERIC, Types.REAL, Types.FLOAT, Types.DOUBLE);
	private static final Pattern QUOTED = Pattern.compile("\"((?:[^\"]|\"\")*)\"");
	private static final int LONG = 32700;

	/** A result column: kind, length as QRYDSC gives it (DECIMAL: precision << 8 | scale), nullability, name. */
	static final class Col {
		int kind, len;
		boolean nullable;
		String name;
	}

	/** Big-endian writer for replies. */
	static final class Out extends ByteArrayOutputStream {
		Out u8(int v) {
			write(v);
			return this;
		}

		Out u16(int v) {
			return u8(v >> 8).u8(v);
		}

		Out u32(int v) {
			return u16(v >>> 16).u16(v);
		}

		Out u64(long v) {
			return u32((int) (v >>> 32)).u32((int) v);
		}

		Out bytes(byte[] b) {
			write(b, 0, b.length);
			return this;
		}

		/** A DDM parameter: LL, code point, data. */
		Out param(int cp, byte[] data) {
			return u16(4 + data.length).u16(cp).bytes(data);
		}

		Out param16(int cp, int v) {
			return u16(6).u16(cp).u16(v);
		}

		Out param8(int cp, int v) {
			return u16(5).u16(cp).u8(v);
		}

		/** Length-prefixed bytes, cut to a LONG VARCHAR's 32700. */
		Out var(byte[] b) {
			int n = Math.min(b.length, LONG);
			u16(n).write(b, 0, n);
			return this;
		}
	}

	private DrdaTypes() {
	}

	/** The columns of md; outer: nulls can come from an outer join, where H2 calls a NOT NULL column of the joined table not null. */
	static Col[] columns(ResultSetMetaData md, boolean outer) throws SQLException {
		Col[] cols = new Col[md == null ? 0 : md.getColumnCount()];
		for (int i = 0; i < cols.length; i++) {
			Col c = cols[i] = new Col();
			int j = i + 1, p = Math.max(md.getPrecision(j), 1), dp = Math.min(p, 31);
			c.name = md.getColumnLabel(j);
			c.nullable = outer || md.isNullable(j) != ResultSetMetaData.columnNoNulls;
			// H2's DECFLOAT (such as 2.5e0 * n) is DB2's floating point
			switch (md.getColumnTypeName(j).equals("DECFLOAT") ? Types.DOUBLE : md.getColumnType(j)) {
				case Types.INTEGER -> set(c, INT, 4);
				case Types.SMALLINT, Types.TINYINT -> set(c, SMALL, 2);
				case Types.BOOLEAN, Types.BIT -> set(c, BOOL, 2);
				case Types.BIGINT -> set(c, DEC, 19 << 8);
				case Types.DECIMAL, Types.NUMERIC -> set(c, DEC, dp << 8 | Math.max(0, Math.min(md.getScale(j), dp)));
				case Types.DOUBLE, Types.FLOAT -> set(c, DOUBLE, 8);
				case Types.REAL -> set(c, REAL, 4);
				case Types.CHAR, Types.NCHAR -> set(c, p <= 254 ? CHAR : p <= 32672 ? VARCHAR : LONGVAR, Math.min(p, LONG));
				case Types.BINARY -> set(c, p <= 254 ? BIN : p <= 32672 ? VARBIN : LONGVARBIN, Math.min(p, LONG));
				case Types.VARBINARY, Types.LONGVARBINARY -> set(c, p <= 32672 ? VARBIN : LONGVARBIN, Math.min(p, LONG));
				case Types.CLOB -> set(c, CLOB, LONG);
				case Types.BLOB -> set(c, BLOB, LONG);
				case Types.DATE -> set(c, DATE, 10);
				case Types.TIME -> set(c, TIME, 8);
				case Types.TIMESTAMP -> set(c, TIMESTAMP, 26);
				default -> set(c, p <= 32672 ? VARCHAR : LONGVAR, Math.min(p, LONG));
			}
		}
		return cols;
	}

	private static void set(Col c, int kind, int len) {
		c.kind = kind;
		c.len = len;
	}

	/** SQLDARD: null SQLCA, column count, per column SQLPRECISION, SQLSCALE, SQLLENGTH, SQLTYPE, SQLCCSID, name, no label, no comment. */
	static byte[] sqldard(Col[] cols) {
		Out o = new Out().u8(0xFF).u16(cols.length);
		for (Col c : cols) {
			boolean dec = c.kind == DEC;
			o.u16(dec ? c.len >> 8 : 0).u16(dec ? c.len & 0xFF : 0).u32(c.len).u16(KINDS[c.kind][1] + (c.nullable ? 1 : 0)).u16(KINDS[c.kind][2]);
			names(o, c);
		}
		return o.toByteArray();
	}

	/** SQLCINRD (a procedure's result set): the column count and per column only the names of an SQLDARD row. */
	static byte[] sqlcinrd(Col[] cols) {
		Out o = new Out().u16(cols.length);
		for (Col c : cols) names(o, c);
		return o.toByteArray();
	}

	private static void names(Out o, Col c) {
		byte[] name = c.name.getBytes(TEXT);
		o.u16(name.length).bytes(name).u16(0).u32(0).u32(0);
	}

	/** The columns an FDODSC describes, one per (type, length) triplet. */
	static Col[] params(byte[] dsc) throws SQLException {
		List<Col> l = new ArrayList<>();
		for (int off = 0; off + 3 <= dsc.length && (dsc[off + 1] == 0x76 || dsc[off + 1] == 0x7F); off += dsc[off] & 0xFF) {
			for (int t = off + 3; t + 3 <= off + (dsc[off] & 0xFF); t += 3) {
				Col c = new Col();
				while (c.kind < KINDS.length && KINDS[c.kind][0] != (dsc[t] & 0xFE)) c.kind++;
				if (c.kind == KINDS.length)
					throw new SQLException("FD:OCA type " + Integer.toHexString(dsc[t] & 0xFF) + " not supported", "HY004");
				c.len = (dsc[t + 1] & 0xFF) << 8 | dsc[t + 2] & 0xFF;
				c.nullable = (dsc[t] & 1) != 0;
				l.add(c);
			}
		}
		return l.toArray(new Col[0]);
	}

	/** QRYDSC: groups of at most 84 triplets (type, length) after a GDA header, then the row's RLO triplet. */
	static byte[] qrydsc(Col[] cols) {
		Out o = new Out();
		for (int i = 0; i < cols.length; i++) {
			if (i % 84 == 0) o.u8(3 * Math.min(84, cols.length - i) + 3).u8(i == 0 ? 0x76 : 0x7F).u8(i == 0 ? 0xD0 : 0);
			o.u8(KINDS[cols[i].kind][0] + (cols[i].nullable ? 1 : 0)).u16(cols[i].len);
		}
		return o.u8(6).u8(0x71).u8(0xE4).u8(0xD0).u8(0).u8(1).toByteArray();
	}

	/** The current row of rs, each value as the Java class of its column's kind. */
	static Object[] values(ResultSet rs, Col[] cols) throws SQLException {
		Object[] v = new Object[cols.length];
		for (int i = 0; i < cols.length; i++) v[i] = rs.getObject(i + 1, CLASSES[cols[i].kind]);
		return v;
	}

	/** One QRYDTA row (or a reply's FDODTA): FF (no SQLCA) 00 (data follows), then per column [null indicator] value. */
	static byte[] row(Object[] v, Col[] cols) throws SQLException {
		Out o = new Out().u8(0xFF).u8(0);
		for (int i = 0; i < cols.length; i++) {
			Col c = cols[i];
			Object x = v[i];
			if (x == null) {
				o.u8(0xFF);
				continue;
			}
			if (c.nullable) o.u8(0);
			switch (c.kind) {
				case INT -> o.u32(((Number) x).intValue());
				case SMALL -> o.u16(((Number) x).shortValue());
				case BOOL -> o.u16((Boolean) x ? 1 : 0);
				case DEC -> o.bytes(packed(new BigDecimal(x.toString()), c.len >> 8, c.len & 0xFF));
				case DOUBLE -> o.u64(Double.doubleToLongBits(((Number) x).doubleValue()));
				case REAL -> o.u32(Float.floatToIntBits(((Number) x).floatValue()));
				case CHAR -> {
					byte[] b = x.toString().getBytes(UTF8), f = Arrays.copyOf(b, c.len);
					Arrays.fill(f, Math.min(b.length, c.len), c.len, (byte) ' ');
					o.bytes(f);
				}
				case BIN -> o.bytes(Arrays.copyOf((byte[]) x, c.len));
				case VARBIN, LONGVARBIN, BLOB -> o.var((byte[]) x);
				case DATE -> o.bytes(x.toString().getBytes(TEXT));
				case TIME -> {
					LocalTime t = (LocalTime) x;
					o.bytes(String.format("%02d.%02d.%02d", t.getHour(), t.getMinute(), t.getSecond()).getBytes(TEXT));
				}
				case TIMESTAMP -> {
					LocalDateTime t = x instanceof Timestamp ts ? ts.toLocalDateTime() : (LocalDateTime) x;
					o.bytes(String.format("%s-%02d.%02d.%02d.%06d", t.toLocalDate(), t.getHour(), t.getMinute(), t.getSecond(), t.getNano() / 1000).getBytes(TEXT));
				}
				default -> o.var(x.toString().getBytes(UTF8));
			}
		}
		return o.toByteArray();
	}

	/** Packed decimal of precision p: p/2+1 bytes, digits high nibble first, sign nibble C or D last; a wider value is an error. */
	static byte[] packed(BigDecimal v, int p, int s) throws SQLException {
		int n = p / 2 + 1;
		String u = v.setScale(s, RoundingMode.HALF_UP).unscaledValue().abs().toString();
		if (u.length() > p) throw new SQLException("Value " + v + " out of range for DECIMAL(" + p + ", " + s + ")", "22003");
		String d = "0".repeat(2 * n) + u;
		d = d.substring(d.length() - 2 * n + 1);
		byte[] b = new byte[n];
		for (int i = 0; i < 2 * n; i++) {
			int nib = i < 2 * n - 1 ? d.charAt(i) - '0' : v.signum() < 0 ? 0xD : 0xC;
			b[i / 2] |= i % 2 == 0 ? nib << 4 : nib;
		}
		return b;
	}

	/**
	 * Binds the parameters of an SQLDTA. Bytes bound to a number are read as the characters they hold: the driver
	 * sends a boolean as the byte of '1' or '0' in the server's code page.
	 */
	static void bind(PreparedStatement ps, byte[] dsc, byte[] dta) throws SQLException {
		Object[] v = decode(dsc, dta);
		for (int j = 0; j < v.length; j++) {
			if (v[j] == null) ps.setNull(j + 1, Types.NULL);
			else if (v[j] instanceof byte[] b && NUMBERS.contains(ps.getParameterMetaData().getParameterType(j + 1))) ps.setString(j + 1, new String(b, TEXT));
			else ps.setObject(j + 1, v[j]);
		}
	}

	/** The values of an SQLDTA: FDODSC describes each one (all nullable), FDODTA holds 00 then per parameter FF (null) or 00 + value. */
	static Object[] decode(byte[] dsc, byte[] dta) throws SQLException {
		ByteBuffer b = ByteBuffer.wrap(dta);
		b.get();
		Col[] cols = params(dsc);
		Object[] v = new Object[cols.length];
		for (int j = 0; j < cols.length; j++) {
			int len = cols[j].len;
			if (b.get() == (byte) 0xFF) continue;
			v[j] = switch (KINDS[cols[j].kind][0]) {
				case 0x02 -> b.getInt();
				case 0x04 -> b.getShort();
				case 0x0A -> b.getDouble();
				case 0x0C -> b.getFloat();
				case 0x0E -> unpacked(bytes(b, (len >> 8) / 2 + 1), len & 0xFF);
				case 0x20 -> LocalDate.parse(new String(bytes(b, 10), TEXT));
				case 0x22 -> LocalTime.parse(new String(bytes(b, 8), TEXT).replace('.', ':'));
				case 0x24 -> {
					String s = new String(bytes(b, 26), TEXT);
					yield LocalDateTime.parse(s.substring(0, 10) + 'T' + s.substring(11, 19).replace('.', ':') + s.substring(19));
				}
				case 0x26 -> bytes(b, len);
				case 0x28, 0x2A -> bytes(b, b.getShort() & 0xFFFF);
				case 0x30 -> new String(bytes(b, len), UTF8);
				default -> new String(bytes(b, b.getShort() & 0xFFFF), UTF8);
			};
		}
		return v;
	}

	private static byte[] bytes(ByteBuffer b, int n) {
		byte[] r = new byte[n];
		b.get(r);
		return r;
	}

	private static BigDecimal unpacked(byte[] b, int scale) {
		StringBuilder d = new StringBuilder();
		for (int i = 0; i < 2 * b.length - 1; i++) d.append((b[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0xF);
		BigDecimal v = new BigDecimal(new BigInteger(d.toString()), scale);
		int sign = b[b.length - 1] & 0xF;
		return sign == 0xD || sign == 0xB ? v.negate() : v;
	}

	/** A full SQLCA: SQLCODE, SQLSTATE, SQLERRPROC, then the extended group with SQLRDBNAME, SQLERRD3 = count and the message tokens. */
	static byte[] sqlca(int code, String state, int count, String rdb, String... tokens) {
		Out m = new Out();
		for (int k = 0; k < tokens.length; k++) {
			if (k > 0) m.u8(0xFF);
			m.bytes(tokens[k].getBytes(TEXT));
		}
		return new Out().u8(0).u32(code).bytes(fixed(state, 5)).bytes(fixed("STANDIN", 8)).u8(0).bytes(fixed(rdb, 18))
			.u32(0).u32(0).u32(count).u32(0).u32(0).u32(0).bytes(fixed("", 11)).u16(m.size()).bytes(m.toByteArray()).u16(0).toByteArray();
	}

	/** The SQLCA of an H2 error: DB2's SQLCODE and SQLSTATE for it, the names it quotes (else its text) as message tokens. */
	static byte[] error(SQLException e, String rdb) {
		String msg = String.valueOf(e.getMessage()), state = e.getSQLState() == null ? "58004" : e.getSQLState();
		int cut = msg.indexOf("; SQL statement:");
		if (cut >= 0) msg = msg.substring(0, cut);
		int code = -99999;
		for (String[] m : ERRORS) {
			if (m[0].equals(state)) {
				code = Integer.parseInt(m[1]);
				state = m[2];
			}
		}
		List<String> tokens = new ArrayList<>();
		for (Matcher q = QUOTED.matcher(msg); q.find(); ) tokens.add(q.group(1));
		if (code == -601) tokens.add(msg.split(" ")[0].toUpperCase());
		return sqlca(code, state, 0, rdb, tokens.isEmpty() ? new String[] {msg} : tokens.toArray(new String[0]));
	}

	private static byte[] fixed(String s, int n) {
		byte[] b = s.getBytes(TEXT), f = Arrays.copyOf(b, n);
		Arrays.fill(f, Math.min(b.length, n), n, (byte) ' ');
		return f;
	}
}
