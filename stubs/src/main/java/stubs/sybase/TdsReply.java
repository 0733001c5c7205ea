// Stand-in for a Sybase server's reply tokens (TDS 5.0), written from what the driver's
// SybaseTDSRequest, SybaseTDSLoginRequest and SybaseColumn read: ROWFMT/ROWFMT2 with their column
// formats, ROW values of the types H2 returns, DONE, EED, ENVCHANGE, RETURNSTATUS, PARAMFMT and
// PARAMS of output parameters, and CURINFO. Every integer on the wire is big-endian; strings go in
// the server's character set, iso_1.
package stubs.sybase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

final class TdsReply extends ByteArrayOutputStream {
	static final Charset CS = StandardCharsets.ISO_8859_1;
	static final LocalDate BASE = LocalDate.of(1900, 1, 1);
	static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
	static final int MORE = 0x01, ERROR = 0x02, COUNT = 0x10, ATTN = 0x20;

	private int lastDone = -1;

	/** A column format and how its values are read from H2 and written. */
	static final class Col {
		String label, name = "", catalog = "", schema = "", table = "";
		int type, userType, maxLength, precision, scale;
		boolean nullable = true, identity;

		Col(String label, int type, int maxLength) {
			this.label = label;
			this.type = type;
			this.maxLength = maxLength;
		}
	}

	/**
	 * The format of each column of an H2 result; rows (when given) decide whether a long string
	 * or binary type fits the short form. Tinyint and money columns are SMALLINT and NUMERIC
	 * columns of the domains tinyint, money and smallmoney (domain names by base column, looked
	 * up through domainOf).
	 */
	static Col[] describe(ResultSetMetaData md, List<Object[]> rows, DomainLookup domains) throws SQLException {
		Col[] cols = new Col[md.getColumnCount()];
		for (int i = 1; i <= cols.length; i++) {
			int p = md.getPrecision(i), s = md.getScale(i);
			String label = md.getColumnLabel(i);
			Col c;
			switch (md.getColumnType(i)) {
			case Types.BOOLEAN:
			case Types.BIT:
				c = new Col(label, 0x32, -1);
				break;
			case Types.TINYINT:
				c = new Col(label, 0x26, 1);
				break;
			case Types.SMALLINT:
				c = new Col(label, 0x26, "tinyint".equalsIgnoreCase(domains.domainOf(md.getSchemaName(i), md.getTableName(i), md.getColumnName(i))) ? 1 : 2);
				break;
			case Types.INTEGER:
				c = new Col(label, 0x26, 4);
				break;
			case Types.REAL:
				c = new Col(label, 0x6D, 4);
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				c = new Col(label, 0x6D, 8);
				break;
			case Types.BIGINT:	// as numeric(19,0)
				p = 19;
				s = 0;
				// falls through
			case Types.NUMERIC:
			case Types.DECIMAL:
				String domain = s == 4 && (p == 19 || p == 10) ? domains.domainOf(md.getSchemaName(i), md.getTableName(i), md.getColumnName(i)) : null;
				if ("money".equalsIgnoreCase(domain) || "smallmoney".equalsIgnoreCase(domain)) {
					c = new Col(label, 0x6E, p == 19 ? 8 : 4);
					c.scale = 4;
					break;
				}
				c = new Col(label, md.getColumnType(i) == Types.DECIMAL ? 0x6A : 0x6C, 17);
				c.precision = Math.max(1, Math.min(p, 38));
				c.scale = Math.min(s, c.precision);
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				// datetime, or smalldatetime for timestamps without fractions
				c = new Col(label, 0x6F, md.getColumnType(i) == Types.TIMESTAMP && s == 0 ? 4 : 8);
				break;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				c = new Col(label, fits(rows, i, p) ? 0x25 : 0x22, Math.max(1, Math.min(p, 255)));
				c.userType = md.getColumnType(i) == Types.BINARY ? 3 : 4;
				break;
			default:
				c = new Col(label, fits(rows, i, p) ? 0x27 : 0x23, Math.max(1, Math.min(p, 255)));
				c.userType = md.getColumnType(i) == Types.CHAR ? 1 : 2;
				break;
			}
			if (c.type == 0x22 || c.type == 0x23)
				c.maxLength = Integer.MAX_VALUE;
			c.name = md.getColumnName(i);
			c.table = md.getTableName(i);
			// the H2 schema is the database; its tables belong to dbo
			c.catalog = md.getSchemaName(i);
			c.schema = c.table.isEmpty() ? "" : "dbo";
			c.nullable = md.isNullable(i) != ResultSetMetaData.columnNoNulls;
			c.identity = md.isAutoIncrement(i);
			cols[i - 1] = c;
		}
		return cols;
	}

	interface DomainLookup {
		String domainOf(String schema, String table, String column) throws SQLException;
	}

	private static boolean fits(List<Object[]> rows, int col, int precision) {
		if (precision <= 255)
			return true;
		if (rows == null)
			return false;
		for (Object[] row : rows) {
			Object v = row[col - 1];
			if ((v instanceof String ? ((String) v).getBytes(CS).length : v instanceof byte[] ? ((byte[]) v).length : 0) > 255)
				return false;
		}
		return true;
	}

	/** The value of column i of the current row, as written by value(). */
	static Object read(ResultSet rs, int i, Col c) throws SQLException {
		switch (c.type) {
		case 0x27:
		case 0x23:
			return rs.getString(i);
		case 0x25:
		case 0x22:
			return rs.getBytes(i);
		case 0x6F:
			Object v = rs.getObject(i);
			if (v instanceof java.sql.Time)
				return BASE.atTime(((java.sql.Time) v).toLocalTime());
			if (v instanceof java.sql.Date)
				return ((java.sql.Date) v).toLocalDate().atStartOfDay();
			return v == null ? null : rs.getObject(i, LocalDateTime.class);
		default:
			return rs.getObject(i);
		}
	}

	void rowFormat(Col[] cols, boolean wide) throws IOException {
		format(wide ? 0x61 : 0xEE, cols);
	}

	/** ROWFMT, ROWFMT2 or PARAMFMT (whose parameters have the layout of ROWFMT's columns). */
	void format(int token, Col[] cols) throws IOException {
		boolean wide = token == 0x61;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Col c : cols) {
			if (wide) {
				string8(b, c.label);
				string8(b, c.catalog);
				string8(b, c.schema);
				string8(b, c.table);
				string8(b, c.name);
				int32(b, status(c));
			}
			else {
				string8(b, c.label);
				b.write(status(c));
			}
			int32(b, c.userType);
			b.write(c.type);
			if (c.type == 0x22 || c.type == 0x23) {
				int32(b, c.maxLength);
				byte[] t = c.table.getBytes(CS);
				int16(b, t.length);
				b.write(t);
			}
			else if (c.maxLength >= 0)
				b.write(c.maxLength);
			if (c.type == 0x6A || c.type == 0x6C) {
				b.write(c.precision);
				b.write(c.scale);
			}
			b.write(0);	// locale
		}
		write(token);
		if (wide)
			int32(this, b.size() + 2);
		else
			int16(this, b.size() + 2);
		int16(this, cols.length);
		b.writeTo(this);
	}

	private static int status(Col c) {
		return (c.nullable ? 0x20 : 0) | (c.identity ? 0x40 : 0);
	}

	void row(Col[] cols, Object[] row) throws IOException {
		row(0xD1, cols, row);
	}

	/** ROW, or PARAMS with the values of the parameters of a PARAMFMT. */
	void row(int token, Col[] cols, Object[] row) throws IOException {
		write(token);
		for (int i = 0; i < cols.length; i++)
			value(cols[i], row[i]);
	}

	/** One value in the column's format (SybaseTDSRequest.getDataValue reads it back). */
	void value(Col c, Object v) throws IOException {
		if (v == null) {
			write(0);	// a zero length (or text pointer length); false for bit
			return;
		}
		switch (c.type) {
		case 0x32:
			write(Boolean.TRUE.equals(v) || v instanceof Number && ((Number) v).intValue() != 0 ? 1 : 0);
			break;
		case 0x26:
			write(c.maxLength);
			long n = ((Number) v).longValue();
			if (c.maxLength == 1)
				write((int) n);
			else if (c.maxLength == 2)
				int16(this, (int) n);
			else
				int32(this, (int) n);
			break;
		case 0x6D:
			write(c.maxLength);
			if (c.maxLength == 4)
				int32(this, Float.floatToIntBits(((Number) v).floatValue()));
			else
				int64(((Number) v).doubleValue());
			break;
		case 0x6E: {
			long m = new BigDecimal(v.toString()).setScale(4, RoundingMode.HALF_UP).unscaledValue().longValue();
			write(c.maxLength);
			if (c.maxLength == 8)
				int32(this, (int) (m >> 32));
			int32(this, (int) m);
			break;
		}
		case 0x6A:
		case 0x6C: {
			BigDecimal d = new BigDecimal(v.toString()).setScale(c.scale, RoundingMode.HALF_UP);
			byte[] mag = d.unscaledValue().abs().toByteArray();
			write(mag.length + 1);
			write(d.signum() < 0 ? 1 : 0);
			write(mag);
			break;
		}
		case 0x6F: {
			LocalDateTime t = (LocalDateTime) v;
			long days = ChronoUnit.DAYS.between(BASE, t.toLocalDate());
			write(c.maxLength);
			if (c.maxLength == 4) {
				int minutes = (int) Math.round(t.toLocalTime().toSecondOfDay() / 60.0);
				int16(this, (int) days + minutes / 1440);
				int16(this, minutes % 1440);
			}
			else {
				long ticks = Math.round(t.toLocalTime().toNanoOfDay() * 300 / 1e9);
				int32(this, (int) (days + ticks / 25920000));
				int32(this, (int) (ticks % 25920000));
			}
			break;
		}
		case 0x27:
		case 0x25: {
			byte[] b = v instanceof byte[] ? (byte[]) v : ((String) v).getBytes(CS);
			// a zero length means NULL, so an empty value goes as one blank (or zero byte)
			if (b.length == 0)
				b = c.type == 0x27 ? new byte[] {' '} : new byte[1];
			write(Math.min(b.length, 255));
			write(b, 0, Math.min(b.length, 255));
			break;
		}
		default: {	// text and image: text pointer, timestamp, length, data
			byte[] b = v instanceof byte[] ? (byte[]) v : ((String) v).getBytes(CS);
			write(16);
			write(new byte[16 + 8]);
			int32(this, b.length);
			write(b);
			break;
		}
		}
	}

	/** A DONE-family token; the DONE before it gets the MORE bit. */
	void done(int token, int status, int count) {
		if (lastDone >= 0)
			buf[lastDone + 2] |= MORE;
		lastDone = size();
		write(token);
		int16(this, status);
		int16(this, 0);
		int32(this, count);
	}

	/** EED: an error (severity over 10) or a message. */
	void eed(int number, int severity, String sqlState, String message, String server) {
		byte[] st = sqlState.getBytes(CS), m = message.getBytes(CS), srv = server.getBytes(CS);
		if (m.length > 1024)
			m = java.util.Arrays.copyOf(m, 1024);
		write(0xE5);
		int16(this, 4 + 3 + st.length + 1 + 2 + 2 + m.length + 1 + srv.length + 1 + 2);
		int32(this, number);
		write(1);	// state
		write(severity);
		write(st.length);
		write(st, 0, st.length);
		write(0);	// status: no parameters follow
		int16(this, 0);
		int16(this, m.length);
		write(m, 0, m.length);
		write(srv.length);
		write(srv, 0, srv.length);
		write(0);	// procedure
		int16(this, 1);
	}

	void envChange(int type, String newValue, String oldValue) {
		byte[] n = newValue.getBytes(CS), o = oldValue.getBytes(CS);
		write(0xE3);
		int16(this, 3 + n.length + o.length);
		write(type);
		write(n.length);
		write(n, 0, n.length);
		write(o.length);
		write(o, 0, o.length);
	}

	/** CURINFO: the id of a cursor just opened. */
	void cursorInfo(int id) {
		write(0x83);
		int16(this, 7);
		int32(this, id);
		write(4);	// command: inform
		int16(this, 0);
	}

	void returnStatus(int status) {
		write(0x79);
		int32(this, status);
	}

	/** Sends the reply as one message of 512-byte packets, the last one marked end of message. */
	void send(OutputStream out) throws IOException {
		int off = 0, size = size();
		do {
			int n = Math.min(504, size - off);
			out.write(new byte[] {4, (byte) (off + n == size ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, 0, 0});
			out.write(buf, off, n);
			off += n;
		} while (off < size);
		out.flush();
		discard();
	}

	void discard() {
		reset();
		lastDone = -1;
	}

	private void int64(double d) {
		long l = Double.doubleToLongBits(d);
		int32(this, (int) (l >> 32));
		int32(this, (int) l);
	}

	static void int16(OutputStream o, int v) {
		try {
			o.write(v >> 8);
			o.write(v);
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void int32(OutputStream o, int v) {
		int16(o, v >> 16);
		int16(o, v);
	}

	private static void string8(OutputStream o, String s) throws IOException {
		byte[] b = (s == null ? "" : s).getBytes(CS);
		o.write(Math.min(b.length, 255));
		o.write(b, 0, Math.min(b.length, 255));
	}
}
