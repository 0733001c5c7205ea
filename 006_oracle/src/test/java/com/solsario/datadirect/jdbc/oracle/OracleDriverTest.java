/*
 * Runs the Oracle driver's JDBC calls through DriverManager against an OracleServer that is
 * started once for the class with SID ORCL and account scott/tiger. Each test opens its own
 * connections through connect() and creates tables under names of its own. assertError checks the
 * error code, the SQLState and the ORA-nnnnn text of a failure. rows flattens chosen columns of a
 * result set into strings. The public static methods and the Touch class are made callable on the
 * server by "create alias" and "create trigger" statements that name them by class.
 */
package com.solsario.datadirect.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import stubs.oracle.OracleServer;

/** The driver's jobs through DriverManager, against the Oracle stand-in on a free port. */
public class OracleDriverTest {
	static OracleServer server;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 asks for any free port; getPort then gives the port actually bound, which
		// connect() puts into each URL.
		server = OracleServer.start(0, "ORCL", "scott/tiger");
		// Loads and initialises OracleDriver before the first connect().
		Class.forName(OracleDriver.class.getName());
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	static Connection connect(String password) throws SQLException {
		// User and password travel as ;key=value pairs in the URL rather than in Properties;
		// connectAndClose passes a wrong password here to get the logon refused.
		return DriverManager.getConnection("jdbc:solsario:oracle://localhost:" + server.getPort() + ";SID=ORCL;user=scott;password=" + password);
	}

	static void assertError(int code, String state, Executable call) {
		SQLException e = assertThrows(SQLException.class, call);
		assertEquals(code, e.getErrorCode());
		assertEquals(state, e.getSQLState());
		// %05d pads the code to five digits, so 942 must appear as "ORA-00942"; the full message
		// is the failure text.
		assertTrue(e.getMessage().contains(String.format("ORA-%05d", code)), e.getMessage());
	}

	/** The rows of r, each the values of the columns cols joined by blanks. */
	static List<String> rows(ResultSet r, int... cols) throws SQLException {
		List<String> rows = new ArrayList<>();
		while (r.next()) {
			StringBuilder row = new StringBuilder();
			for (int c : cols)
				row.append(row.length() == 0 ? "" : " ").append(r.getString(c));
			rows.add(row.toString());
		}
		// The result set is closed here, so callers pass a fresh one each time.
		r.close();
		return rows;
	}

	/** Java routines that the tests make H2 aliases of. */
	public static int raise(int salary) {
		// callableStatement calls this through the alias raised with 41 and expects 42.
		return salary + 1;
	}

	/** A trigger that the tests put on a table. */
	public static class Touch implements org.h2.api.Trigger {
		/**
		 * Does nothing; a_b only needs some row trigger before getVersionColumns is asked about
		 * it.
		 */
		public void fire(Connection c, Object[] oldRow, Object[] newRow) {
		}
	}

	/**
	 * The leading Connection is supplied on the call, so the SQL call lists only id, name and tag;
	 * the insert goes through that connection into the caller's called table.
	 */
	public static void addCalled(Connection c, int id, String name, String tag) throws SQLException {
		try (PreparedStatement p = c.prepareStatement("insert into called values (?, ?, ?)")) {
			p.setInt(1, id);
			p.setString(2, name);
			p.setString(3, tag);
			p.executeUpdate();
		}
	}

	@Test
	void connectAndClose() throws Exception {
		Connection c = connect("tiger");
		assertEquals("9.2.0.1.0", c.getMetaData().getDatabaseProductVersion());
		c.close();
		assertTrue(c.isClosed());
		// Error 1017 with SQLState 28000 is the refused logon.
		assertError(1017, "28000", () -> connect("lion"));
	}

	@Test
	void statement() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			assertEquals(0, s.executeUpdate("create table emp (id number(10) not null, sal number(10,2), name varchar2(200),"
					+ " code char(5), hired date, tag raw(4))"));
			assertEquals(1, s.executeUpdate("insert into emp values (1, 1234.56, 'alpha', 'ab',"
					+ " to_date('2024-03-05 10:20:30', 'YYYY-MM-DD HH24:MI:SS'), hextoraw('0A0B'))"));
			// system_range(2, 300) gives ids 2 to 300, which is 299 rows; rpad('.', 150, '.')
			// appends 150 dots to each name.
			assertEquals(299, s.executeUpdate("insert into emp (id, name) select x, 'row number ' || x || rpad('.', 150, '.') from system_range(2, 300)"));
			assertEquals(2, s.executeUpdate("update emp set sal = -0.5 where id in (2, 3)"));
			// This leaves ids 1, 2 and 4 to 300, so 299 rows remain.
			assertEquals(1, s.executeUpdate("delete from emp where id = 3"));
			try (ResultSet r = s.executeQuery("select * from emp order by id")) {
				ResultSetMetaData md = r.getMetaData();
				int[] types = {Types.DECIMAL, Types.DECIMAL, Types.VARCHAR, Types.CHAR, Types.TIMESTAMP, Types.VARBINARY};
				String[] names = {"number", "number", "varchar2", "char", "date", "raw"};
				// The date column reports TIMESTAMP with precision 19, the length of "yyyy-mm-dd
				// hh:mm:ss"; only id is declared not null.
				int[] precisions = {10, 10, 200, 5, 19, 4};
				for (int i = 1; i <= 6; i++) {
					assertEquals(types[i - 1], md.getColumnType(i));
					assertEquals(names[i - 1], md.getColumnTypeName(i));
					assertEquals(precisions[i - 1], md.getPrecision(i));
					assertEquals(i == 1 ? ResultSetMetaData.columnNoNulls : ResultSetMetaData.columnNullable, md.isNullable(i));
				}
				assertEquals("NAME", md.getColumnName(3));
				assertEquals(2, md.getScale(2));
				assertTrue(r.next());
				assertEquals(1, r.getInt(1));
				assertEquals(new BigDecimal("1234.56"), r.getBigDecimal(2));
				assertEquals("alpha", r.getString(3));
				// char(5) pads 'ab' with three blanks.
				assertEquals("ab   ", r.getString("code"));
				assertEquals(Timestamp.valueOf("2024-03-05 10:20:30"), r.getTimestamp(5));
				assertArrayEquals(new byte[] {10, 11}, r.getBytes(6));
				assertTrue(r.next());
				assertEquals(-0.5, r.getDouble(2));
				assertNull(r.getString(4));
				assertNull(r.getTimestamp(5));
				assertNull(r.getBytes(6));
				// Two rows have been read; ids 4 to 300 add 297 more, so the count reaches 299.
				// The message names the row that failed.
				int rows = 2;
				while (r.next())
					assertEquals("row number " + r.getInt(1) + ".".repeat(150), r.getString(3), "row " + ++rows);
				assertEquals(299, rows);
			}
		}
	}

	@Test
	void preparedStatement() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("create table params (id number(10), amount number(8,3), name varchar2(4000), code char(3), at date, tag raw(8))");
			try (PreparedStatement p = c.prepareStatement("insert into params values (?, ?, ?, ?, ?, ?)");
					PreparedStatement q = c.prepareStatement("select amount, name, code, at, tag from params where id = ? and at = ?")) {
				for (int k = 1; k <= 2; k++) {
					// Two rounds: amounts -12.341 and -12.342, times 2024-01-01 01:11:12 and
					// 2024-02-02 02:11:12, tags {-1,0,7} and {-2,0,7}.
					BigDecimal amount = new BigDecimal("-12.34" + k);
					Timestamp at = Timestamp.valueOf("2024-0" + k + "-0" + k + " 0" + k + ":11:12");
					byte[] tag = {(byte) -k, 0, 7};
					p.setInt(1, k);
					p.setBigDecimal(2, amount);
					// In round 1 the name is "name:1" repeated 500 times, 3000 characters, which
					// fits varchar2(4000); round 2 binds null. Both statements are reused, so
					// round 2 rebinds every parameter.
					p.setString(3, k == 1 ? "name:1".repeat(500) : null);
					p.setString(4, "c" + k);
					p.setTimestamp(5, at);
					p.setBytes(6, tag);
					assertEquals(1, p.executeUpdate());
					q.setInt(1, k);
					// The query also matches on the timestamp, so the bound date must round-trip
					// exactly to the second.
					q.setTimestamp(2, at);
					try (ResultSet r = q.executeQuery()) {
						assertTrue(r.next());
						assertEquals(amount, r.getBigDecimal(1));
						assertEquals(k == 1 ? "name:1".repeat(500) : null, r.getString(2));
						// char(3) pads "c1" to "c1 ".
						assertEquals("c" + k + " ", r.getString(3));
						assertEquals(at, r.getTimestamp(4));
						assertArrayEquals(tag, r.getBytes(5));
						assertFalse(r.next());
					}
				}
			}
		}
	}

	@Test
	void transactions() throws Exception {
		// Two connections let the test check that c's uncommitted rows stay invisible to other.
		try (Connection c = connect("tiger"); Connection other = connect("tiger"); Statement s = c.createStatement();
				Statement o = other.createStatement()) {
			s.executeUpdate("create table tx (i number(3))");
			c.setAutoCommit(false);
			s.executeUpdate("insert into tx values (1)");
			c.rollback();
			s.executeUpdate("insert into tx values (2)");
			// Row 1 was rolled back and row 2 is not committed yet, so other sees no rows.
			assertFalse(o.executeQuery("select i from tx").next());
			c.commit();
			ResultSet r = o.executeQuery("select i from tx");
			assertTrue(r.next());
			assertEquals(2, r.getInt(1));
			assertFalse(r.next());
			c.setAutoCommit(true);
			// With autocommit back on, row 3 is visible to other without a commit.
			s.executeUpdate("insert into tx values (3)");
			assertTrue(o.executeQuery("select i from tx where i = 3").next());
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
			c.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
			// SERIALIZABLE and READ_COMMITTED are accepted and reported back; READ_UNCOMMITTED is
			// refused.
			assertThrows(SQLException.class, () -> c.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED));
		}
	}

	@Test
	void badStatement() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			assertError(942, "42S02", () -> s.executeQuery("select * from nosuch"));
			assertError(900, "42000", () -> s.executeUpdate("delete emp where"));
			// The statement must still work after two failed calls.
			assertEquals(1, s.executeQuery("select 1 from dual").getMetaData().getColumnCount());
		}
	}

	@Test
	void driverInfo() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try {
			// main prints the driver's usage text to System.out, which is captured and restored in
			// finally.
			OracleDriver.main(new String[0]);
		}
		finally {
			System.setOut(old);
		}
		assertTrue(text.toString().contains("jdbc:solsario:oracle://host:port"), text.toString());
		assertTrue(text.toString().contains("SID optional default=\"ORCL\""), text.toString());
	}

	@Test
	void metaData() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("create table dept (deptno number(4) primary key, dname varchar2(30))");
			s.executeUpdate("create table staff (id number(6) primary key, deptno number(4) references dept on delete cascade, name varchar2(40))");
			s.executeUpdate("create index staff_name on staff (name)");
			s.executeUpdate("create view staff_v as select id, name from staff");
			s.executeUpdate("grant select on staff to public");
			s.executeUpdate("create alias raise for \"" + OracleDriverTest.class.getName() + ".raise\"");
			DatabaseMetaData md = c.getMetaData();
			// Unquoted names are stored in upper case under schema SCOTT. STAFF% matches both
			// STAFF and STAFF_V, and null types means all types.
			assertEquals(List.of("STAFF TABLE", "STAFF_V VIEW"), rows(md.getTables(null, "SCOTT", "STAFF%", null), 3, 4));
			assertEquals(List.of("STAFF_V"), rows(md.getTables(null, "SCOTT", "ST%", new String[] {"VIEW"}), 3));
			// Columns 4, 5, 6, 7 and 11 are COLUMN_NAME, DATA_TYPE, TYPE_NAME, COLUMN_SIZE and
			// NULLABLE: 3 is DECIMAL, 12 is VARCHAR, and the primary key ID gives 0 (no nulls).
			assertEquals(List.of("ID 3 NUMBER 6 0", "DEPTNO 3 NUMBER 4 1", "NAME 12 VARCHAR2 40 1"), rows(md.getColumns(null, "SCOTT", "STAFF", "%"), 4, 5, 6, 7, 11));
			assertEquals(List.of("STAFF ID 1"), rows(md.getPrimaryKeys(null, "SCOTT", "STAFF"), 3, 4, 5));
			String key = "DEPT DEPTNO STAFF DEPTNO 1 0";
			// Columns 3, 4, 7, 8, 9 and 11 are PKTABLE_NAME, PKCOLUMN_NAME, FKTABLE_NAME,
			// FKCOLUMN_NAME, KEY_SEQ and DELETE_RULE. A DELETE_RULE of 0 is importedKeyCascade,
			// from "on delete cascade".
			assertEquals(List.of(key), rows(md.getImportedKeys(null, "SCOTT", "STAFF"), 3, 4, 7, 8, 9, 11));
			assertEquals(List.of(key), rows(md.getExportedKeys(null, "SCOTT", "DEPT"), 3, 4, 7, 8, 9, 11));
			assertEquals(List.of(key), rows(md.getCrossReference(null, "SCOTT", "DEPT", null, "SCOTT", "STAFF"), 3, 4, 7, 8, 9, 11));
			// keys of two columns: the rows of each foreign table together
			s.executeUpdate("create table pk2 (a number(2), b number(2), primary key (a, b))");
			s.executeUpdate("create table zref (a number(2), b number(2), foreign key (a, b) references pk2)");
			s.executeUpdate("create table aref (a number(2), b number(2), foreign key (a, b) references pk2)");
			List<String> byForeignTable = List.of("AREF 1", "AREF 2", "ZREF 1", "ZREF 2");
			// Columns 7 and 9 are FKTABLE_NAME and KEY_SEQ. AREF sorts before ZREF even though it
			// was created later, because JDBC orders these rows by foreign table and then KEY_SEQ.
			assertEquals(byForeignTable, rows(md.getExportedKeys(null, "SCOTT", "PK2"), 7, 9));
			assertEquals(byForeignTable, rows(md.getCrossReference(null, "SCOTT", "PK2", null, "SCOTT", null), 7, 9));
			// Columns 4, 6, 7 and 9 are NON_UNIQUE, INDEX_NAME, TYPE and COLUMN_NAME; the
			// non-unique flag of staff_name reads as 1.
			assertTrue(rows(md.getIndexInfo(null, "SCOTT", "STAFF", false, false), 4, 6, 7, 9).contains("1 STAFF_NAME 1 NAME"));
			// "_" matches one character. Column 8, PROCEDURE_TYPE, is 2, procedureReturnsResult.
			assertEquals(List.of("RAISE 2"), rows(md.getProcedures(null, "SCOTT", "RAIS_"), 3, 8));
			// Column 5 is COLUMN_TYPE: 5 is procedureColumnReturn and 1 is procedureColumnIn;
			// column 6 is DATA_TYPE 3, DECIMAL.
			assertEquals(List.of("RETURN_VALUE 5 3", "P1 1 3"), rows(md.getProcedureColumns(null, "SCOTT", "RAISE", "%"), 4, 5, 6));
			assertTrue(rows(md.getSchemas(), 1).containsAll(List.of("SCOTT", "SYS")));
			assertEquals(List.of("SYNONYM", "SYSTEM TABLE", "TABLE", "VIEW"), rows(md.getTableTypes(), 1));
			// JDBC orders type info by DATA_TYPE, so LONG RAW, at -4 (LONGVARBINARY), must come
			// first.
			assertEquals("LONG RAW -4", rows(md.getTypeInfo(), 1, 2).get(0));
			assertEquals(List.of("STAFF PUBLIC SELECT"), rows(md.getTablePrivileges(null, "SCOTT", "STAFF"), 3, 5, 6));
			// A grant on the whole table shows up for each column that matches NA%.
			assertEquals(List.of("NAME PUBLIC SELECT"), rows(md.getColumnPrivileges(null, "SCOTT", "STAFF", "NA%"), 4, 6, 7));
			// Column 8 is PSEUDO_COLUMN: ROWID is 2 (bestRowPseudo), and ID is 1
			// (bestRowNotPseudo).
			assertEquals(List.of("ROWID 2", "ID 1"), rows(md.getBestRowIdentifier(null, "SCOTT", "STAFF", DatabaseMetaData.bestRowTransaction, false), 2, 8));
			assertEquals("Oracle", md.getDatabaseProductName());
			assertTrue(md.supportsStoredProcedures() && md.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
			assertEquals(30, md.getMaxColumnNameLength());
			// names with "_" that the reported escape makes literal
			s.executeUpdate("create table a_b (x number(1))");
			s.executeUpdate("grant select on a_b to public");
			s.executeUpdate("create alias a_bp for \"" + OracleDriverTest.class.getName() + ".raise\"");
			// In patterns "_" would match any character; prefixing it with this escape makes it
			// match only "_", in table, procedure and privilege lookups alike.
			String e = md.getSearchStringEscape();
			assertEquals(List.of("A_B X"), rows(md.getColumns(null, "SCOTT", "A" + e + "_B", "%"), 3, 4));
			assertEquals(List.of("A_BP"), rows(md.getProcedures(null, "SCOTT", "A" + e + "_BP"), 3));
			assertEquals(List.of("A_B PUBLIC SELECT"), rows(md.getTablePrivileges(null, "SCOTT", "A" + e + "_B"), 3, 5, 6));
			s.executeUpdate("create trigger a_b_touch before update on a_b for each row call \"" + Touch.class.getName() + "\"");
			// Columns 2, 3 and 4 are COLUMN_NAME, DATA_TYPE and TYPE_NAME; X is reported once a_b
			// has the row trigger.
			assertEquals(List.of("X 3 NUMBER"), rows(md.getVersionColumns(null, "SCOTT", "A_B"), 2, 3, 4));
		}
	}

	@Test
	void callableStatement() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("create table called (id number(6), name varchar2(20), tag varchar2(10))");
			s.executeUpdate("create alias add_called for \"" + OracleDriverTest.class.getName() + ".addCalled\"");
			// A literal argument mixed with markers: only the two "?" are bound. execute returns
			// false because the call yields no result set.
			try (CallableStatement p = c.prepareCall("{call add_called(?, ?, 'lit')}")) {
				p.setInt(1, 7);
				p.setString(2, "seven");
				assertFalse(p.execute());
			}
			PrintStream old = System.out;
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			System.setOut(new PrintStream(text, true));
			try (CallableStatement p = c.prepareCall("{call add_called(8, 'eight', 'lit')}")) {
				assertFalse(p.execute());
			}
			finally {
				System.setOut(old);
			}
			// The all-literal call must write nothing to System.out.
			assertEquals("", text.toString());
			assertEquals(List.of("7 seven lit", "8 eight lit"), rows(s.executeQuery("select * from called order by id"), 1, 2, 3));
			// An anonymous begin ... end block sent through an ordinary PreparedStatement also
			// runs the procedure.
			try (PreparedStatement p = c.prepareStatement("begin add_called(9, 'nine', 'blk'); end;")) {
				assertFalse(p.execute());
			}
			assertEquals(List.of("9 nine blk"), rows(s.executeQuery("select * from called where id = 9"), 1, 2, 3));
			s.executeUpdate("create alias raised for \"" + OracleDriverTest.class.getName() + ".raise\"");
			// In the return-value escape, parameter 1 is the registered OUT result and parameter 2
			// the IN argument: raise(41) gives 42.
			try (CallableStatement p = c.prepareCall("{? = call raised(?)}")) {
				p.registerOutParameter(1, Types.INTEGER);
				p.setInt(2, 41);
				p.execute();
				assertEquals(42, p.getInt(1));
			}
		}
	}

	/** A procedure with a scalar IN parameter and two OUT ones, and one with an IN OUT parameter. */
	public static void price(int q, String[] label, BigDecimal[] total) {
		// One-element arrays carry the OUT values back to the caller.
		label[0] = "qty " + q;
		total[0] = new BigDecimal("1234.50").multiply(BigDecimal.valueOf(q));
	}

	public static void bump(int[] x) {
		// Parameter 1 is both set and registered, so it is IN OUT: 41 comes back as 42.
		x[0] = x[0] + 1;
	}

	public static void picture(byte[][] b) {
		// The byte[][] OUT value is registered and read as a BLOB.
		b[0] = new byte[] {1, 2, 3};
	}

	@Test
	void outAndInOutParameters() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("create alias price for \"" + OracleDriverTest.class.getName() + ".price\"");
			s.executeUpdate("create alias bump for \"" + OracleDriverTest.class.getName() + ".bump\"");
			try (CallableStatement p = c.prepareCall("{call price(?, ?, ?)}")) {
				p.setInt(1, 7);
				p.registerOutParameter(2, Types.VARCHAR);
				p.registerOutParameter(3, Types.NUMERIC);
				p.execute();
				assertEquals("qty 7", p.getString(2));
				// 1234.50 × 7 gives 8641.50, but BigDecimal equals depends on scale, so the value
				// must come back with one decimal, as 8641.5.
				assertEquals(new BigDecimal("8641.5"), p.getBigDecimal(3));
			}
			try (CallableStatement p = c.prepareCall("{call bump(?)}")) {
				p.setInt(1, 41);
				p.registerOutParameter(1, Types.INTEGER);
				p.execute();
				assertEquals(42, p.getInt(1));
			}
			s.executeUpdate("create alias picture for \"" + OracleDriverTest.class.getName() + ".picture\"");
			try (CallableStatement p = c.prepareCall("{call picture(?)}")) {
				p.registerOutParameter(1, Types.BLOB);
				p.execute();
				assertArrayEquals(new byte[] {1, 2, 3}, p.getBlob(1).getBytes(1, 3));
			}
			// The array parameters P2 and P3 report COLUMN_TYPE 2, procedureColumnInOut, not OUT.
			assertEquals(List.of("P1 1", "P2 2", "P3 2"), rows(c.getMetaData().getProcedureColumns(null, "SCOTT", "PRICE", "%"), 4, 5));
		}
	}

	@Test
	void lobs() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("create table docs (id number(3), b blob, t clob)");
			byte[] bytes = new byte[3000];
			// i * 7 wraps at 256, so the pattern repeats every 256 bytes.
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) (i * 7);
			// Each unit "lob text é " is 11 characters, so 500 of them make 5500; é is outside
			// ASCII.
			String text = "lob text \u00e9 ".repeat(500);
			try (PreparedStatement p = c.prepareStatement("insert into docs values (1, ?, ?)")) {
				p.setBytes(1, bytes);
				p.setString(2, text);
				p.executeUpdate();
			}
			ResultSet r = s.executeQuery("select b, t from docs");
			assertTrue(r.next());
			Blob b = r.getBlob(1);
			Clob t = r.getClob(2);
			assertEquals(3000, b.length());
			// Positions start at 1, so bytes 2 to 4 are indexes 1 to 3: 7, 14 and 21.
			assertArrayEquals(new byte[] {7, 14, 21}, b.getBytes(2, 3));
			assertArrayEquals(bytes, b.getBinaryStream().readAllBytes());
			// The same pair occurs 256 bytes earlier, at position 1745; starting at 1999 skips it
			// and finds 2001.
			assertEquals(2001, b.position(new byte[] {bytes[2000], bytes[2001]}, 1999));
			assertEquals(text.length(), t.length());
			// Position 4005 is index 4004 = 11 × 364, the start of a unit, so 14 characters give
			// one unit plus "lob".
			assertEquals("lob text \u00e9 lob", t.getSubString(4005, 14));
			StringWriter all = new StringWriter();
			t.getCharacterStream().transferTo(all);
			assertEquals(text, all.toString());
			// Starting at 2 skips the first "lob"; the next unit starts at index 11, which is
			// position 12.
			assertEquals(12, t.position("lob", 2));
			b.setBytes(2, new byte[] {-1, -2});
			// setBytes overwrites bytes 2 and 3, giving {0, -1, -2, 21, ...}; truncate keeps the
			// first four bytes.
			b.truncate(4);
			t.setString(1, "LOB");
			// "LOB" replaces the first three characters, and truncating to 6 leaves "LOB te".
			t.truncate(6);
			// The edited Blob and Clob are written back as parameters and read again as plain
			// bytes and text.
			try (PreparedStatement p = c.prepareStatement("update docs set b = ?, t = ?")) {
				p.setBlob(1, b);
				p.setClob(2, t);
				assertEquals(1, p.executeUpdate());
			}
			r = s.executeQuery("select b, t from docs");
			assertTrue(r.next());
			assertArrayEquals(new byte[] {0, -1, -2, 21}, r.getBytes(1));
			assertEquals("LOB te", r.getString(2));
		}
	}

	@Test
	void escapes() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			ResultSet r = s.executeQuery("select {fn ucase('abc')}, {fn concat('a', 'b')}, {fn locate('b', 'abc')}, {fn dayofmonth({d '2024-03-05'})},"
					+ " {fn ifnull(null, 'x')}, {fn user()}, {d '2024-03-05'}, {t '10:20:30'}, {ts '2024-03-05 10:20:30'}, {fn repeat('ab', 3)},"
					+ " {fn curdate()} from dual");
			assertTrue(r.next());
			// locate('b', 'abc') is 2, the day of 2024-03-05 is 5, and user() gives the logon name
			// in upper case.
			assertEquals(List.of("ABC", "ab", "2", "5", "x", "SCOTT"), List.of(r.getString(1), r.getString(2), r.getString(3), r.getString(4), r.getString(5), r.getString(6)));
			assertEquals(Date.valueOf("2024-03-05"), r.getDate(7));
			assertEquals(Time.valueOf("10:20:30"), r.getTime(8));
			assertEquals(Timestamp.valueOf("2024-03-05 10:20:30"), r.getTimestamp(9));
			assertEquals("ababab", r.getString(10));
			assertEquals(Timestamp.valueOf(java.time.LocalDate.now().atStartOfDay()), r.getTimestamp(11));
		}
	}

	@Test
	void cancel() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			AtomicBoolean running = new AtomicBoolean(true);
			// Cancels every 200 ms until told to stop, so that one cancel arrives while the long
			// query is running.
			Thread canceller = new Thread(() -> {
				try {
					while (running.get()) {
						Thread.sleep(200);
						s.cancel();
					}
				}
				catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			canceller.start();
			try {
				// The cross join counts 14000 × 14000 = 196,000,000 rows, long enough to be
				// cancelled. Error 1013 with HY008 is the cancelled call.
				assertError(1013, "HY008", () -> s.executeQuery("select count(*) from system_range(1, 14000), system_range(1, 14000)"));
			}
			finally {
				// Stopping and joining the canceller in finally keeps it from cancelling the
				// statement that follows.
				running.set(false);
				canceller.join();
			}
			// The same statement must still run after the cancel.
			assertEquals(List.of("1"), rows(s.executeQuery("select 1 from dual"), 1));
		}
	}

	@Test
	void getObjectGivesTheColumnClass() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("create table nums (n number(10,2), f float, v varchar2(5))");
			s.executeUpdate("insert into nums values (12.5, 2.25, 'x')");
			ResultSet r = s.executeQuery("select n, f, v from nums");
			assertTrue(r.next());
			for (int i = 1; i <= 3; i++)
				assertEquals(r.getMetaData().getColumnClassName(i), r.getObject(i).getClass().getName());
			// The float column comes back as Double 2.25.
			assertEquals(2.25, r.getObject(2));
		}
	}

	@Test
	void everyRunReturnsAllRows() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("create table many (i number(10), name varchar2(40))");
			PreparedStatement p = c.prepareStatement("insert into many values (?, ?)");
			for (int i = 1; i <= 300; i++) {
				p.setInt(1, i);
				p.setString(2, "name number " + i);
				p.executeUpdate();
			}
			// The same statement runs the query three times; each run must return all 300 rows.
			for (int run = 0; run < 3; run++) {
				ResultSet r = s.executeQuery("select i, name from many");
				int rows = 0;
				while (r.next())
					rows++;
				assertEquals(300, rows);
			}
		}
	}
}
