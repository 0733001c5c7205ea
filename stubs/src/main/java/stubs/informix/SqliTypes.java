// Stand-in for an Informix database server: its SQLI type layer, i.e. how the server describes
// columns (SQ_DESCRIBE), encodes row values (SQ_TUPLE), decodes bound values (SQ_BIND) and names
// its errors (SQ_ERR), written from the driver's decoder and encoder (InformixSQLIRequest.buildRow,
// InformixColumn.analyzeTypeInfo, InformixParameter.write, InformixSQLIRequest.processError).
package stubs.informix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

final class SqliTypes {
	static final Charset CS = StandardCharsets.ISO_8859_1;
	// Bound BYTE and TEXT values, whose data follow the parameters in an SQ_BBIND block.
	static final Object BYTE = new Object(), TEXT = new Object();

	/** One described column: Informix type code, qualifier, extended type id, bytes in a row. */
	static final class Col {
		final String name;
		final int jdbc, type, qual, extId, width;

		Col(String name, int jdbc, int type, int qual, int extId, int width) {
			this.name = name.matches("[A-Za-z_][A-Za-z0-9_$]*") ? name : "(expression)";
			this.jdbc = jdbc; this.type = type; this.qual = qual; this.extId = extId; this.width = width;
		}
	}

	/** Maps an H2 column or parameter (JDBC type, type name, precision, scale) to its Informix form. */
	static Col column(String name, int jdbc, String typeName, int prec, int scale, boolean autoInc) {
		switch (jdbc) {
			case Types.CHAR: {
				int n = Math.max(1, Math.min(prec, 32767));
				return new Col(name, jdbc, 0, n, 0, n);
			}
			case Types.TINYINT: case Types.SMALLINT: return new Col(name, jdbc, 1, 0, 0, 2);
			case Types.INTEGER: return new Col(name, jdbc, autoInc ? 6 : 2, 0, 0, 4);
			case Types.BIGINT: return new Col(name, jdbc, autoInc ? 18 : 17, 0, 0, 10);
			case Types.REAL: return new Col(name, jdbc, 4, 0, 0, 4);
			case Types.FLOAT: case Types.DOUBLE: return new Col(name, jdbc, 3, 0, 0, 8);
			case Types.DECIMAL: case Types.NUMERIC: {
				// Informix keeps at most 32 digits; wider or DECFLOAT columns become floating decimals.
				boolean floating = prec > 32 || prec <= 0 || "DECFLOAT".equals(typeName);
				int p = floating ? Math.min(Math.max(prec, 16), 32) : prec, s = floating ? 0xFF : scale;
				return new Col(name, jdbc, 5, p << 8 | s, 0, 1 + digitBytes(p, s) + (floating ? 1 : 0));
			}
			case Types.DATE: return new Col(name, jdbc, 7, 0, 0, 4);
			case Types.TIME: case Types.TIME_WITH_TIMEZONE: return new Col(name, jdbc, 10, 0x066A, 0, 4);	// hour to second
			case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: {
				int s = Math.min(scale, 5), len = 14 + s;	// year to second, or year to fraction(s)
				return new Col(name, jdbc, 10, len << 8 | (10 + s), 0, 1 + (len + 1) / 2);
			}
			case Types.BOOLEAN: case Types.BIT: return new Col(name, jdbc, 45, 1, 0, 6);
			case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return new Col(name, jdbc, 11, 0, 0, 56);	// byte
			case Types.BLOB: return new Col(name, jdbc, 41, 72, 10, 77);	// smart LOBs, extended types 10 and 11
			case Types.CLOB: return new Col(name, jdbc, 41, 72, 11, 77);
			case Types.NULL: return new Col(name, jdbc, 0, 1, 0, 1);
			default: {
				// Everything else goes as text: VARCHAR up to 255, LVARCHAR beyond, TEXT when longer than a row.
				if (prec <= 255) return new Col(name, Types.VARCHAR, 13, Math.max(prec, 1), 0, 1 + Math.max(prec, 1));
				if (prec > 32767) return new Col(name, Types.LONGVARCHAR, 12, 0, 0, 56);
				int n = Math.min(prec, 32767);
				return new Col(name, Types.VARCHAR, 40, n, 1, Math.min(5 + n, 32767));
			}
		}
	}

	/** Digit bytes of a DECIMAL(p,s) value (InformixSQLIRequest.buildRow case 5). */
	static int digitBytes(int p, int s) {
		return (p + 1) / 2 + ((s != 0xFF && s % 2 == 1 && p % 2 == 0) ? 1 : 0);
	}

	/** SQ_DESCRIBE: statement type and id, row length, then the columns and their names. */
	static void describe(DataOutputStream o, int stmtType, int id, Col[] cols) throws IOException {
		StringBuilder names = new StringBuilder();
		int rowLength = 0;
		for (Col c : cols) rowLength += c.width;
		o.writeShort(8);
		o.writeShort(stmtType);
		o.writeShort(id);
		o.writeInt(0);
		o.writeShort(Math.min(rowLength, 32767));
		o.writeShort(cols.length);
		for (Col c : cols) names.append(c.name).append('\0');
		o.writeShort(names.length());
		int offset = 0, data = 0;
		for (Col c : cols) {
			o.writeShort(offset);
			o.writeInt(data);
			o.writeShort(c.type);
			o.writeInt(c.extId);
			writeS16p(o, c.extId > 0 ? "informix" : "");
			writeS16p(o, c.extId == 0 ? "" : c.extId == 1 ? "lvarchar" : c.extId == 10 ? "blob" : "clob");
			o.writeShort(0);
			o.writeShort(0);
			o.writeInt(0);
			o.writeInt(c.qual);
			offset += c.name.length() + 1;
			data += c.width;
		}
		writeS16p(o, names.toString(), false);
	}

	/**
	 * Appends the value of column i of the current H2 row in the Informix row encoding; the data
	 * of BYTE, TEXT, BLOB and CLOB values go into lobs, and the row carries their index there.
	 */
	static void put(DataOutputStream o, Col c, ResultSet rs, int i, List<byte[]> lobs) throws IOException, SQLException {
		switch (c.type) {
			case 11: case 12: case 41: {
				// A 56-byte descriptor (BYTE, TEXT) or a 72-byte locator after a null flag and length.
				byte[] v = c.type == 11 || c.extId == 10 ? rs.getBytes(i) : rs.getString(i) == null ? null : rs.getString(i).getBytes(CS);
				byte[] d = new byte[c.type == 41 ? 72 : 56];
				if (v != null) {
					ByteBuffer.wrap(d).putShort((short) 1).putLong(lobs.size());
					lobs.add(v);
				}
				if (c.type == 41) {
					o.write(v == null ? 1 : 0);
					o.writeInt(v == null ? 0 : 72);
				}
				if (c.type != 41 || v != null) o.write(d);
				break;
			}
			case 0: {
				String v = c.jdbc == Types.NULL ? null : rs.getString(i);
				o.write(v == null ? new byte[c.qual] : fit(v, c.qual, (byte) ' '));
				break;
			}
			case 13: {
				String v = rs.getString(i);
				byte[] b = v == null ? new byte[0] : v.getBytes(CS);
				o.write(v == null ? 1 : Math.min(b.length, c.qual));
				o.write(fit(v == null ? "" : v, c.qual, (byte) 0));
				break;
			}
			case 40: {
				String v = rs.getString(i);
				byte[] b = v == null ? new byte[0] : v.getBytes(CS);
				o.write(v == null ? 1 : 0);
				o.writeInt(b.length);
				o.write(b);
				break;
			}
			case 1: { short v = rs.getShort(i); o.writeShort(rs.wasNull() ? Short.MIN_VALUE : v); break; }
			case 2: case 6: { int v = rs.getInt(i); o.writeInt(rs.wasNull() ? Integer.MIN_VALUE : v); break; }
			case 17: case 18: {
				long v = rs.getLong(i);
				long m = Math.abs(v);
				o.writeShort(rs.wasNull() ? 0 : v < 0 ? -1 : 1);
				o.writeInt((int) m);
				o.writeInt((int) (m >>> 32));
				break;
			}
			case 3: { double v = rs.getDouble(i); if (rs.wasNull()) o.writeLong(-1L); else o.writeDouble(v); break; }
			case 4: { float v = rs.getFloat(i); if (rs.wasNull()) o.writeInt(-1); else o.writeFloat(v); break; }
			case 5: o.write(decimal(rs.getBigDecimal(i), c.qual)); break;
			case 7: {
				LocalDate d = rs.getObject(i, LocalDate.class);
				o.writeInt(d == null ? Integer.MIN_VALUE : (int) (d.toEpochDay() + 25568));
				break;
			}
			case 10: {
				// Start unit code 199 (year) or 195 (hour), then one byte per field down to the qualifier's end.
				int n = ((c.qual >> 8) + 1) / 2;
				int[] f;
				if (c.qual == 0x066A) {
					LocalTime t = rs.getObject(i, LocalTime.class);
					f = t == null ? null : new int[] {195, t.getHour(), t.getMinute(), t.getSecond()};
				}
				else {
					LocalDateTime t = rs.getObject(i, LocalDateTime.class);
					int ns = t == null ? 0 : t.getNano();
					f = t == null ? null : new int[] {199, t.getYear() / 100, t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(),
							t.getHour(), t.getMinute(), t.getSecond(), ns / 10000000, ns / 100000 % 100, ns / 1000 % 100};
				}
				for (int k = 0; k <= n; k++) o.write(f == null ? 0 : f[k]);
				break;
			}
			case 45: {
				boolean v = rs.getBoolean(i);
				if (rs.wasNull()) { o.write(1); o.writeInt(0); }
				else { o.write(0); o.writeInt(1); o.write(v ? 't' : 'f'); }
				break;
			}
			default: throw new IOException("no row encoding for type " + c.type);
		}
	}

	private static byte[] fit(String v, int n, byte fill) {
		byte[] b = v.getBytes(CS), r = new byte[n];
		java.util.Arrays.fill(r, fill);
		System.arraycopy(b, 0, r, 0, Math.min(n, b.length));
		return r;
	}

	/** DECIMAL(p,s) bytes: sign and base-100 exponent, then base-100 digits (99-complemented when negative). */
	static byte[] decimal(BigDecimal v, int qual) throws SQLException {
		int p = qual >> 8, s = qual & 0xFF, k = digitBytes(p, s);
		byte[] b = new byte[1 + k + (s == 0xFF ? 1 : 0)];
		if (v == null) return b;
		BigDecimal u = v.abs();
		int e = s != 0xFF ? (p - s + 1) / 2 : u.signum() == 0 ? 0 : Math.floorDiv(u.precision() - u.scale() - 1, 2) + 1;
		BigInteger n = u.movePointRight(2 * (k - e)).setScale(0, RoundingMode.HALF_UP).toBigInteger();
		boolean neg = v.signum() < 0 && n.signum() > 0;
		if (neg) n = n.subtract(BigInteger.ONE);
		String d = n.toString();
		if (d.length() > 2 * k || e < -64 || e > 63) throw new SQLException("", "IFX", -1226);
		d = "0".repeat(2 * k - d.length()) + d;
		b[0] = (byte) (neg ? (e + 64) ^ 0x7F : 0x80 | (e + 64));
		for (int j = 0; j < k; j++) {
			int pair = Integer.parseInt(d.substring(2 * j, 2 * j + 2));
			b[1 + j] = (byte) (neg ? 99 - pair : pair);
		}
		return b;
	}

	/** Reads one bound value (InformixParameter.write) as the Java object given to H2; smart LOB locators index lobs. */
	static Object value(DataInputStream in, List<byte[]> lobs) throws IOException {
		int type = in.readShort();
		String ext = type == 45 || type == 44 ? readS16(in, false) + readS16(in, false) : "";	// extended type owner and name
		boolean isNull = in.readShort() == -1;
		in.readShort();	// precision
		if (isNull) return null;
		switch (type) {
			case 0: case 13: return readS16(in, true);
			case 1: return in.readShort();
			case 2: return in.readInt();
			case 3: return in.readDouble();
			case 4: return in.readFloat();
			case 7: return LocalDate.ofEpochDay(in.readInt() - 25568L);
			case 17: {
				in.readShort();
				long low = in.readInt() & 0xFFFFFFFFL;
				return ((long) in.readInt() << 32) | low;
			}
			case 11: case 12: in.readFully(new byte[56]); return type == 11 ? BYTE : TEXT;	// data in SQ_BBIND
			case 44: {
				byte[] locator = new byte[72];
				in.readFully(locator);
				in.readInt();
				byte[] v = lobs.get((int) ByteBuffer.wrap(locator).getLong(2));
				return ext.endsWith("clob") ? new String(v, CS) : v;
			}
			case 45: {
				in.readInt();
				boolean v = in.read() != 0;
				in.read();
				return v;
			}
			case 5: case 10: {
				byte[] b = new byte[in.readUnsignedShort()];
				in.readFully(b);
				if (b.length % 2 == 1) in.read();
				return type == 5 ? fromDecimal(b) : fromDatetime(b);
			}
			default: throw new IOException("no bind decoding for type " + type);
		}
	}

	static BigDecimal fromDecimal(byte[] b) {
		BigInteger n = BigInteger.ZERO;
		boolean pos = (b[0] & 0x80) != 0, zero = true;
		for (int j = 1; j < b.length; j++) zero &= b[j] == 0;
		if (zero) return BigDecimal.ZERO;
		for (int j = 1; j < b.length; j++) n = n.multiply(BigInteger.valueOf(100)).add(BigInteger.valueOf(pos ? b[j] & 0xFF : 99 - (b[j] & 0xFF)));
		if (!pos) n = n.add(BigInteger.ONE).negate();
		int e = ((pos ? b[0] : b[0] ^ 0x7F) & 0x7F) - 64;
		return new BigDecimal(n, 2 * (b.length - 1 - e));
	}

	/** A DATETIME value: start unit code (199 year ... 190 fraction digits 5-6), then its fields. */
	static Object fromDatetime(byte[] b) {
		int[] f = {1900, 1, 1, 0, 0, 0, 0};	// year, month, day, hour, minute, second, nanos
		int start = b[0] & 0xFF;
		for (int j = 1; j < b.length; j++) {
			int u = start - j + 1, x = b[j] & 0xFF;
			if (u == 199) f[0] = x * 100;
			else if (u == 198) f[0] = (f[0] / 100) * 100 + x;
			else if (u >= 193) f[198 - u] = x;
			else if (u >= 190) f[6] += x * (u == 192 ? 10000000 : u == 191 ? 100000 : 1000);
		}
		LocalTime t = LocalTime.of(f[3], f[4], f[5], f[6]);
		return start >= 196 ? LocalDateTime.of(LocalDate.of(f[0], f[1], f[2]), t) : t;
	}

	/** The SQLCODE, ISAM code and message argument of an H2 error (Informix codes pass through). */
	static Object[] error(SQLException e) {
		String m = e.getMessage() == null ? "" : e.getMessage();
		if ("IFX".equals(e.getSQLState())) return new Object[] {e.getErrorCode(), 0, m};
		int q = m.indexOf('"'), q2 = q < 0 ? -1 : m.indexOf('"', q + 1);
		String name = q2 > q ? m.substring(q + 1, q2) : "";
		switch (e.getErrorCode()) {
			case 23505: return new Object[] {-239, -100, name};
			case 23502: return new Object[] {-391, 0, name};
			case 23503: case 23506: return new Object[] {-691, -111, name};
			case 42102: case 42104: return new Object[] {-206, -111, name};
			case 42122: return new Object[] {-217, 0, name};
			case 42101: return new Object[] {-310, 0, name};
			case 42111: return new Object[] {-316, 0, name};
			case 42112: return new Object[] {-319, 0, name};
			case 42121: return new Object[] {-328, 0, name};
			case 42000: case 42001: return new Object[] {-201, 0, ""};
			case 22018: return new Object[] {-1213, 0, ""};
			case 21002: return new Object[] {-236, 0, ""};
			case 90022: return new Object[] {-674, 0, name};
			case 40001: return new Object[] {-143, 0, ""};
			case 50200: return new Object[] {-154, 0, ""};
			default: {
				int end = m.indexOf("; SQL statement:");
				return new Object[] {-746, 0, end < 0 ? m : m.substring(0, end)};
			}
		}
	}

	/** A length-prefixed string, with the pad byte of an odd length when padded. */
	static String readS16(DataInputStream in, boolean padded) throws IOException {
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		if (padded && b.length % 2 == 1) in.read();
		String s = new String(b, CS);
		return s.endsWith("\0") ? s.substring(0, s.length() - 1) : s;
	}

	static void writeS16p(DataOutputStream o, String s) throws IOException {
		writeS16p(o, s, true);
	}

	/** Writes the bytes of s, after its length when withLength, and a pad byte for an odd length. */
	static void writeS16p(DataOutputStream o, String s, boolean withLength) throws IOException {
		byte[] b = s.getBytes(CS);
		if (withLength) o.writeShort(b.length);
		o.write(b);
		if (b.length % 2 == 1) o.write(0);
	}
}
