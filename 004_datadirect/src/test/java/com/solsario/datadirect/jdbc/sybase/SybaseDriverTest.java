/*
 * Runs the Sybase driver end to end through DriverManager, data sources and XA against a
 * SybaseServer that is started once for the whole class. It checks plain and prepared SQL, type
 * mapping, metadata, procedures, server cursors, text/image streams, batches, cancel, escapes and
 * driver info. Every test opens its own connections and creates tables and aliases under names no
 * other test uses, so the tests can share the one server in any order. The public static methods
 * are bound as procedures by class and method name, so their names and signatures must stay as
 * they are.
 */
package com.solsario.datadirect.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.*;

import com.solsario.datadirect.jdbcx.sybase.SybaseDataSource;
import com.solsario.datadirect.jdbcx.sybase.SybaseDataSourceFactory;
import com.solsario.datadirect.jdbcx.sybase.SybaseXid;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.*;
import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import stubs.sybase.SybaseServer;

/** The driver's jobs through DriverManager, against the Sybase stand-in on a free port (public: its procedures are H2 aliases). */
public class SybaseDriverTest {
	/**
	 * The server is shared by every test; it is set by start before any test runs and closed by
	 * stop after all of them.
	 */
	static SybaseServer server;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the server choose a free port, which getPort reports back; the login and the
		// two databases named here are all the tests use, and getCatalogs also lists master.
		server = SybaseServer.start(0, "tester=secret", "testdb", "otherdb");
		// Loading the driver class before the first connect lets DriverManager find the driver for
		// the jdbc:solsario:sybase URLs.
		Class.forName(SybaseDriver.class.getName());
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	static Connection connect(String password) throws SQLException {
		// Connection properties follow the host and port as ";name=value" pairs.
		return DriverManager.getConnection("jdbc:solsario:sybase://localhost:" + server.getPort() + ";databaseName=testdb;user=tester;password=" + password);
	}

	static Connection connect(String password, String property) throws SQLException {
		// The extra property, for example "selectMethod=cursor", is appended as one more pair.
		return DriverManager.getConnection("jdbc:solsario:sybase://localhost:" + server.getPort() + ";databaseName=testdb;user=tester;password=" + password + ";" + property);
	}

	/** The given columns of the rows left, as "a,b|c,d|". */
	static String rows(ResultSet rs, int... cols) throws SQLException {
		// Example: two rows read with columns 1 and 3 give "a,c|d,f|"; an empty result gives "".
		// The result set is consumed in the process, and SQL null shows as "null".
		StringBuilder b = new StringBuilder();
		while (rs.next()) {
			for (int i = 0; i < cols.length; i++)
				b.append(i > 0 ? "," : "").append(rs.getString(cols[i]));
			b.append('|');
		}
		return b.toString();
	}

	// procedures, as H2 aliases: return status x + 1 and output x * 10; rows 1 to n
	public static Integer[] scale(int x, Integer[] out) {
		// scale(7) returns {8, 70}: 8 becomes the return status and 70 the output parameter, as
		// callable checks.
		return new Integer[] {x + 1, x * 10};
	}

	public static ResultSet upTo(Connection c, int n) throws SQLException {
		// upTo(3) yields the three rows 1, 2 and 3.
		PreparedStatement p = c.prepareStatement("select x from system_range(1, ?)");
		p.setInt(1, n);
		return p.executeQuery();
	}

	/**
	 * Unlike rows, this reads only the current row, every column, each followed by '|'.
	 */
	static String row(ResultSet rs) throws SQLException {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
			Object o = rs.getObject(i);
			// A byte[] is printed through Arrays.toString, so 0x0a0b padded to three bytes reads
			// "[10, 11, 0]".
			b.append(o instanceof byte[] ? java.util.Arrays.toString((byte[]) o) : o).append('|');
		}
		return b.toString();
	}

	@Test
	void connectAndClose() throws Exception {
		Connection c = connect("secret");
		assertEquals("testdb", c.getCatalog());
		c.close();
		assertTrue(c.isClosed());
		// A wrong password fails the login with error 4002 and SQLState 08001.
		SQLException e = assertThrows(SQLException.class, () -> connect("wrong"));
		assertEquals(4002, e.getErrorCode());
		assertEquals("08001", e.getSQLState());
		assertTrue(e.getMessage().contains("Login failed."), e.getMessage());
	}

	@Test
	void statement() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			// DDL reports an update count of 0.
			assertEquals(0, s.executeUpdate("create table kinds (ti tinyint, si smallint, i int, n numeric(8,2), m money, f float, r real,"
					+ " c char(4), v varchar(20), b bit, dt datetime, sd smalldatetime, bin binary(3))"));
			assertEquals(1, s.executeUpdate("insert into kinds values (200, -3, 70000, -12.5, 1234.5678, 2.5, 0.25, 'ab', 'xyz', 1,"
					+ " '2024-02-29 13:14:15.250', '1999-12-31 23:59', 0x0a0b)"));
			assertEquals(1, s.executeUpdate("insert into kinds (i, b) values (2, 0)"));
			assertEquals(2, s.executeUpdate("update kinds set si = 4"));
			// Sorting on i descending puts the 70000 row first.
			ResultSet rs = s.executeQuery("select * from kinds order by i desc");
			ResultSetMetaData md = rs.getMetaData();
			String[] names = {"tinyint", "smallint", "int", "numeric", "money", "float", "real", "char", "varchar", "bit", "datetime", "smalldatetime", "binary"};
			int[] types = {Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.NUMERIC, Types.DECIMAL, Types.FLOAT, Types.REAL, Types.CHAR,
					Types.VARCHAR, Types.BIT, Types.TIMESTAMP, Types.TIMESTAMP, Types.BINARY};
			for (int i = 1; i <= names.length; i++) {
				assertEquals(names[i - 1], md.getColumnTypeName(i));
				assertEquals(types[i - 1], md.getColumnType(i));
			}
			assertEquals("ti", md.getColumnName(1));
			assertEquals(2, md.getScale(4));
			// The bit column reports no nulls, matching addType's rule for BIT.
			assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(10));
			assertTrue(rs.next());
			// Several values change on the way back: numeric(8,2) turns -12.5 into -12.50, char(4)
			// pads "ab" to "ab  ", binary(3) pads 0x0a0b to [10, 11, 0], the .250 milliseconds
			// print as .25 and smalldatetime gains zero seconds.
			assertEquals("200|4|70000|-12.50|1234.5678|2.5|0.25|ab  |xyz|true|2024-02-29 13:14:15.25|1999-12-31 23:59:00.0|[10, 11, 0]|", row(rs));
			assertTrue(rs.next());
			// Only i and b were inserted, plus si from the update; every other column is null.
			assertEquals("null|4|2|null|null|null|null|null|null|false|null|null|null|", row(rs));
			assertFalse(rs.next());
			// The three statements in one text come back in order as a result set (count 2), an
			// update count of 1 from the delete, and a result set holding the 70000 left over.
			assertTrue(s.execute("select count(*) from kinds delete from kinds where i = 2 select i from kinds"));
			assertEquals(2, first(s.getResultSet()));
			assertFalse(s.getMoreResults());
			assertEquals(1, s.getUpdateCount());
			assertTrue(s.getMoreResults());
			assertEquals(70000, first(s.getResultSet()));
			assertFalse(s.getMoreResults());
			// A false getMoreResults together with an update count of -1 marks the end of the
			// results.
			assertEquals(-1, s.getUpdateCount());
		}
	}

	static int first(ResultSet rs) throws SQLException {
		assertTrue(rs.next());
		return rs.getInt(1);
	}

	@Test
	void prepared() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.executeUpdate("create table params (ti tinyint, si smallint, i int, n numeric(8,2), m money, f float, r real,"
					+ " c char(4), v varchar(20), b bit, dt datetime, sd smalldatetime, bin binary(3))");
			PreparedStatement p = c.prepareStatement("insert into params values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			// Each of the two passes reuses the same prepared statement and sets all 13
			// parameters. On the second pass setNull then replaces parameters 3, 4, 9 and 11.
			for (int k = 0; k < 2; k++) {
				p.setByte(1, (byte) (5 + k));
				p.setShort(2, (short) -300);
				p.setInt(3, 70000 + k);
				p.setBigDecimal(4, new BigDecimal("-12.34"));
				p.setBigDecimal(5, new BigDecimal("99.1234"));
				p.setDouble(6, 1.5e10);
				p.setFloat(7, 2.5f);
				p.setString(8, "ab");
				p.setString(9, "it's");
				p.setBoolean(10, k == 0);
				p.setTimestamp(11, Timestamp.valueOf("2021-03-04 05:06:07.5"));
				p.setTimestamp(12, Timestamp.valueOf("1999-12-31 23:59:00"));
				// Two bytes go into binary(3) and come back padded as [-1, 1, 0], with 0xff read
				// as the signed byte -1.
				p.setBytes(13, new byte[] {(byte) 0xff, 1});
				if (k == 1) {
					p.setNull(3, Types.INTEGER);
					p.setNull(4, Types.NUMERIC);
					p.setNull(9, Types.VARCHAR);
					p.setNull(11, Types.TIMESTAMP);
				}
				assertEquals(1, p.executeUpdate());
			}
			PreparedStatement q = c.prepareStatement("select * from params where ti = ? or v = ?");
			// The column metadata is available before any execution.
			assertEquals(13, q.getMetaData().getColumnCount());
			assertEquals("money", q.getMetaData().getColumnTypeName(5));
			String[] expected = {"5|-300|70000|-12.34|99.1234|1.5E10|2.5|ab  |it's|true|2021-03-04 05:06:07.5|1999-12-31 23:59:00.0|[-1, 1, 0]|",
					"6|-300|null|null|99.1234|1.5E10|2.5|ab  |null|false|null|1999-12-31 23:59:00.0|[-1, 1, 0]|"};
			for (int k = 0; k < 2; k++) {
				q.setByte(1, (byte) (5 + k));
				// No row has v = 'none', so each query finds its row by ti alone.
				q.setString(2, "none");
				ResultSet rs = q.executeQuery();
				assertTrue(rs.next());
				assertEquals(expected[k], row(rs));
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void setObjectAndLongString() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.executeUpdate("create table objs (i int, v varchar(3000), f float, dt datetime, b bit)");
			PreparedStatement p = c.prepareStatement("insert into objs values (?, ?, ?, ?, ?)");
			// setObject without a type relies on the Java classes: Integer, String, Double,
			// Timestamp and Boolean.
			Object[] values = {4, "four", 4.5, Timestamp.valueOf("2024-01-02 03:04:05"), true};
			for (int i = 0; i < values.length; i++)
				p.setObject(i + 1, values[i]);
			assertEquals(1, p.executeUpdate());
			// over 255 characters the value goes inline, as a literal
			String text = "it's ".repeat(500);
			p.setString(2, text);
			assertEquals(1, p.executeUpdate());
			// Ordering by length puts the "four" row before the 2500-character one.
			ResultSet rs = s.executeQuery("select * from objs order by char_length(v)");
			assertTrue(rs.next());
			assertEquals("4|four|4.5|2024-01-02 03:04:05.0|true|", row(rs));
			assertTrue(rs.next());
			assertEquals(text, rs.getString(2));
		}
	}

	@Test
	void setObjectWithType() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.executeUpdate("create table typed (v varchar(10), n numeric(8,0), b image)");
			PreparedStatement p = c.prepareStatement("insert into typed values (?, ?, ?)");
			// The int 42 sent as VARCHAR comes back as the string "42".
			p.setObject(1, 42, Types.VARCHAR);
			// 1E+3 has a negative scale, yet numeric(8,0) stores it as 1000.
			p.setBigDecimal(2, new BigDecimal("1E+3"));
			p.setObject(3, new byte[] {1, 2}, Types.LONGVARBINARY);
			assertEquals(1, p.executeUpdate());
			ResultSet rs = s.executeQuery("select * from typed");
			assertTrue(rs.next());
			assertEquals("42|1000|[1, 2]|", row(rs));
		}
	}

	@Test
	void transactions() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.executeUpdate("create table tx (x int)");
			// With autocommit off, the insert of 1 is undone by the rollback.
			c.setAutoCommit(false);
			s.executeUpdate("insert into tx values (1)");
			c.rollback();
			// Three inserts in one text are committed together.
			s.executeUpdate("insert into tx values (2) insert into tx values (3) insert into tx values (4)");
			c.commit();
			c.setAutoCommit(true);
			// The rows 2, 3 and 4 give the count of 3.
			assertEquals(3, first(s.executeQuery("select count(*) from tx where x > 1")));
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
			// maxRows 2 caps the three rows of tx at two.
			s.setMaxRows(2);
			ResultSet rs = s.executeQuery("select x from tx");
			assertTrue(rs.next() && rs.next());
			assertFalse(rs.next());
			// After the switch to otherdb, the tx table created in testdb cannot be found, so the
			// next query fails.
			c.setCatalog("otherdb");
			assertEquals("otherdb", c.getCatalog());
			assertThrows(SQLException.class, () -> s.executeQuery("select x from tx"));
		}
	}

	@Test
	void errorsAndWarnings() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			// An unknown table gives error 208 and SQLState 42S02.
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("select * from nosuch"));
			assertEquals(208, e.getErrorCode());
			assertEquals("42S02", e.getSQLState());
			assertTrue(e.getMessage().contains("nosuch"), e.getMessage());
			// A syntax error gives error 102 and SQLState 42000; the connection still carries the
			// "Database changed to" warning from its login.
			e = assertThrows(SQLException.class, () -> s.execute("selec 1"));
			assertEquals(102, e.getErrorCode());
			assertEquals("42000", e.getSQLState());
			assertTrue(c.getWarnings().getMessage().contains("Database changed to"));
			// A print message arrives as a warning on the statement, not as an error.
			s.execute("print 'half done'");
			assertEquals("half done", s.getWarnings().getMessage());
			assertEquals(1, first(s.executeQuery("select 1")));
		}
	}

	@Test
	void metaData() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.executeUpdate("create table mdp (id int primary key, name varchar(20) not null)");
			s.executeUpdate("create table mdc (id int primary key, pid int references mdp(id), note text)");
			s.executeUpdate("create index mdc_pid on mdc (pid)");
			s.executeUpdate("grant select on mdp to public");
			// mdproc binds scale, giving a procedure with an input parameter and an output
			// parameter.
			s.executeUpdate("create alias mdproc for \"" + SybaseDriverTest.class.getName() + ".scale\"");
			DatabaseMetaData md = c.getMetaData();
			// The rows come back filtered by catalog, owner, name pattern and type, and ordered by
			// table name.
			assertEquals("mdc|mdp|", rows(md.getTables("testdb", "dbo", "md%", new String[] {"TABLE"}), 3));
			assertEquals("", rows(md.getTables(null, null, "md%", new String[] {"VIEW"}), 3));
			// Columns 4, 5 and 6 are name, JDBC type and type name; text maps to -1, LONGVARCHAR.
			assertEquals("id,4,int|pid,4,int|note,-1,text|", rows(md.getColumns("testdb", null, "mdc", "%"), 4, 5, 6));
			assertEquals("id|", rows(md.getPrimaryKeys(null, null, "mdc"), 4));
			// The selected columns are primary-key table and column, foreign-key table and column,
			// key sequence 1 and deferrability 7, importedKeyNotDeferrable.
			assertEquals("mdp,id,mdc,pid,1,7|", rows(md.getImportedKeys(null, null, "mdc"), 3, 4, 7, 8, 9, 14));
			assertEquals("mdp,id,mdc,pid,1,7|", rows(md.getExportedKeys(null, "dbo", "mdp"), 3, 4, 7, 8, 9, 14));
			// Column 9 is the column name, and the null first row is the table statistics row.
			// Asking for unique indexes only leaves the primary key's id.
			assertEquals("null|id|pid|pid|", rows(md.getIndexInfo(null, null, "mdc", false, true), 9));
			assertEquals("null|id|", rows(md.getIndexInfo(null, null, "mdc", true, true), 9));
			assertEquals("mdproc|", rows(md.getProcedures(null, null, "mdp%"), 3));
			// Column 5 gives @p1 as 1, procedureColumnIn, and @p2 as 4, procedureColumnOut; both
			// have data type 4, INTEGER.
			assertEquals("@p1,1,4|@p2,4,4|", rows(md.getProcedureColumns("testdb", null, "mdproc", "%"), 4, 5, 6));
			// bestRowSession selects @scope 'T' in getResultSetSQL.
			assertEquals("id,4,int|", rows(md.getBestRowIdentifier(null, null, "mdc", DatabaseMetaData.bestRowSession, false), 2, 3, 4));
			assertEquals("master|otherdb|testdb|", rows(md.getCatalogs(), 1));
			assertEquals("dbo|", rows(md.getSchemas(), 1));
			assertEquals("SYSTEM TABLE|TABLE|VIEW|", rows(md.getTableTypes(), 1));
			ResultSet types = md.getTypeInfo();
			assertTrue(types.next());
			// bit comes first: its code, -7, is the lowest of the types getTypeInfo adds.
			assertEquals("bit", types.getString(1));
			assertEquals("public,SELECT|", rows(md.getTablePrivileges(null, null, "mdp"), 5, 6));
			assertEquals("name,public,SELECT|", rows(md.getColumnPrivileges(null, null, "mdp", "na%"), 4, 6, 7));
			// The name comes from the constructor and "12.5.0" from processServerInfo with this
			// server.
			assertEquals("Sybase 12.5.0", md.getDatabaseProductName() + " " + md.getDatabaseProductVersion());
			assertTrue(md.supportsBatchUpdates() && md.supportsStoredProcedures());
			// Without selectMethod=cursor the connection reports 1, unlike the 0 in
			// dataSourceAndJndi.
			assertEquals(1, md.getMaxStatements());
		}
	}

	@Test
	void callable() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.execute("create alias scale for \"" + SybaseDriverTest.class.getName() + ".scale\"");
			s.execute("create alias upto for \"" + SybaseDriverTest.class.getName() + ".upTo\"");
			// Parameter 1 takes the return status, 2 is the input and 3 the output; scale(7) gives
			// 8 and 70.
			CallableStatement cs = c.prepareCall("{?= call scale(?, ?)}");
			cs.registerOutParameter(1, Types.INTEGER);
			cs.setInt(2, 7);
			cs.registerOutParameter(3, Types.INTEGER);
			cs.execute();
			assertEquals(8, cs.getInt(1));
			assertEquals(70, cs.getInt(3));
			cs = c.prepareCall("{call upto(?)}");
			cs.setInt(1, 3);
			assertEquals("1|2|3|", rows(cs.executeQuery(), 1));
			// a statement that ran a procedure runs other SQL next
			assertTrue(rows(s.executeQuery("exec sp_databases"), 1).contains("testdb|"));
			assertEquals(1, first(s.executeQuery("select 1")));
		}
	}

	// procedures with a NUMERIC and a VARCHAR output, and an IN OUT one: the returned array holds the status, then the outputs
	public static Object[] price(int q, BigDecimal[] total, String[] label) {
		// q = 7 gives 1234.50 * 7 = 8641.50 and "qty 7"; q = 8 gives 9876.00 and "qty 8".
		return new Object[] {0, new BigDecimal("1234.50").multiply(BigDecimal.valueOf(q)), "qty " + q};
	}

	public static Integer[] bump(Integer[] x) {
		// bump(41) returns status 0 and output 42.
		return new Integer[] {0, x[0] + 1};
	}

	@Test
	void outParameters() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.execute("create alias p_price for \"" + SybaseDriverTest.class.getName() + ".price\"");
			s.execute("create alias p_bump for \"" + SybaseDriverTest.class.getName() + ".bump\"");
			CallableStatement cs = c.prepareCall("{call p_price(?, ?, ?)}");
			cs.registerOutParameter(2, Types.DECIMAL, 2);
			cs.registerOutParameter(3, Types.VARCHAR);
			String[] expected = {"8641.50|qty 7", "9876.00|qty 8"};
			// Both executes reuse the same CallableStatement, relying on the output registrations
			// to stay in place between them.
			for (int q = 7; q <= 8; q++) {
				cs.setInt(1, q);
				cs.execute();
				assertEquals(expected[q - 7], cs.getBigDecimal(2) + "|" + cs.getString(3));
			}
			cs = c.prepareCall("{call p_bump(?)}");
			// Setting a value and also registering it as output makes parameter 1 an IN OUT
			// parameter.
			cs.setInt(1, 41);
			cs.registerOutParameter(1, Types.INTEGER);
			cs.execute();
			assertEquals(42, cs.getInt(1));
		}
	}

	@Test
	void serverCursor() throws Exception {
		try (Connection c = connect("secret", "selectMethod=cursor"); Statement s = c.createStatement(); Statement other = c.createStatement()) {
			s.executeUpdate("create table cur (x int)");
			s.executeUpdate("insert into cur values (1) insert into cur values (2) insert into cur values (3) insert into cur values (4) insert into cur values (5)");
			// With a fetch size of 2, the first two next calls use up the first batch, so reading
			// row 3 needs a further fetch after the other statement has run.
			s.setFetchSize(2);
			ResultSet rs = s.executeQuery("select x from cur order by x");
			assertTrue(rs.next() && rs.next());
			// a second cursor in between leaves the first one where it was
			assertEquals(5, first(other.executeQuery("select count(*) from cur")));
			assertEquals(2, rs.getInt(1));
			assertEquals("3|4|5|", rows(rs, 1));
		}
	}

	@Test
	void textAndImage() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.executeUpdate("create table lobs (id int, t text, i image)");
			// Each repeat is 6 characters including an é, so the text is 3000 characters with
			// non-ASCII content.
			String text = "text\u00e9 ".repeat(500);
			byte[] image = new byte[5000];
			for (int i = 0; i < image.length; i++)
				image[i] = (byte) i;
			PreparedStatement p = c.prepareStatement("insert into lobs values (?, ?, ?)");
			p.setInt(1, 1);
			p.setCharacterStream(2, new StringReader(text), text.length());
			p.setBinaryStream(3, new ByteArrayInputStream(image), image.length);
			assertEquals(1, p.executeUpdate());
			p.setInt(1, 2);
			// Replacing é with e keeps the first 255 characters within ASCII, one byte each, so
			// the stream length of 255 holds.
			p.setAsciiStream(2, new ByteArrayInputStream(text.substring(0, 255).replace('\u00e9', 'e').getBytes()), 255);
			p.setBinaryStream(3, new ByteArrayInputStream(image, 0, 255), 255);
			assertEquals(1, p.executeUpdate());
			ResultSet rs = s.executeQuery("select t, i from lobs order by id");
			assertTrue(rs.next());
			StringWriter w = new StringWriter();
			rs.getCharacterStream(1).transferTo(w);
			assertEquals(text, w.toString());
			assertArrayEquals(image, rs.getBinaryStream(2).readAllBytes());
			assertTrue(rs.next());
			assertEquals(text.substring(0, 255).replace('\u00e9', 'e'), new String(rs.getAsciiStream(1).readAllBytes()));
			assertArrayEquals(java.util.Arrays.copyOf(image, 255), rs.getBinaryStream(2).readAllBytes());
		}
	}

	@Test
	void batch() throws Exception {
		// The same batch runs once with the workaround off and once with it on, each against its
		// own table.
		for (String workaround : new String[] {"false", "true"})
			try (Connection c = connect("secret", "batchPerformanceWorkaround=" + workaround); Statement s = c.createStatement()) {
				s.executeUpdate("create table batch_" + workaround + " (x int)");
				s.addBatch("insert into batch_" + workaround + " values (1)");
				s.addBatch("insert into batch_" + workaround + " values (2)");
				s.addBatch("update batch_" + workaround + " set x = x + 10");
				s.addBatch("delete from batch_" + workaround + " where x = 12");
				// The counts are 1 and 1 for the inserts, 2 for the update of both rows, and 1 for
				// the delete of x = 12 (2 + 10), which leaves 11.
				assertArrayEquals(new int[] {1, 1, 2, 1}, s.executeBatch());
				assertEquals("11|", rows(s.executeQuery("select x from batch_" + workaround), 1));
			}
		// an error in a batch sent at once: the counts of the statements before it, each run once
		try (Connection c = connect("secret", "batchPerformanceWorkaround=true"); Statement s = c.createStatement()) {
			s.executeUpdate("create table batch_error (x int)");
			s.addBatch("insert into batch_error values (8)");
			s.addBatch("insert into batch_error values (9)");
			s.addBatch("insert into nosuch values (1)");
			BatchUpdateException e = assertThrows(BatchUpdateException.class, s::executeBatch);
			assertArrayEquals(new int[] {1, 1}, e.getUpdateCounts());
			// The table keeps 8 and 9, so the statements before the error were neither repeated
			// nor undone.
			assertEquals("8|9|", rows(s.executeQuery("select x from batch_error order by x"), 1));
		}
	}

	@Test
	@Timeout(60)
	void cancel() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.executeUpdate("create table ten (x int)");
			for (int i = 0; i < 10; i++)
				s.executeUpdate("insert into ten values (" + i + ")");
			// A background thread calls cancel 500 ms after start, while the long query is
			// running.
			new Thread(() -> {
				try {
					Thread.sleep(500);
					s.cancel();
				}
				catch (Exception e) {
					// the query then runs to its end
				}
			}).start();
			long start = System.nanoTime();
			SQLException e = assertThrows(SQLException.class,
					() -> s.executeQuery("select count(*) from ten a, ten b, ten c, ten d, ten e, ten f, ten g, ten h, ten i, ten j"));
			// A cancelled query fails with SQLState HY008, well within the 10-second bound checked
			// next.
			assertEquals("HY008", e.getSQLState());
			assertTrue(System.nanoTime() - start < 10_000_000_000L);
			// The statement remains usable after a cancel.
			assertEquals(10, first(s.executeQuery("select count(*) from ten")));
			// the query timeout cancels the same way
			s.setQueryTimeout(1);
			start = System.nanoTime();
			e = assertThrows(SQLException.class,
					() -> s.executeQuery("select count(*) from ten a, ten b, ten c, ten d, ten e, ten f, ten g, ten h, ten i, ten j"));
			assertEquals("HY008", e.getSQLState());
			assertTrue(System.nanoTime() - start < 10_000_000_000L);
		}
	}

	@Test
	void escapes() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.executeUpdate("create table esc1 (id int, name varchar(10), d datetime, t time)");
			s.executeUpdate("create table esc2 (id int, v varchar(10))");
			// The {ts}, {d} and {t} escapes supply datetime and time literals.
			s.executeUpdate("insert into esc1 values (1, 'ab', {ts '2024-02-29 13:14:15'}, {t '13:14:15'})"
					+ " insert into esc1 values (2, 'cd', {d '2024-03-01'}, {t '13:14:15'}) insert into esc2 values (1, 'x')");
			// For row 1: ucase gives AB, concat gives abz, substring(ab, 2, 1) gives b, mod(7, 3)
			// gives 1, ifnull finds x, one day after 2024-02-29 13:14:15 is 2024-03-01, and
			// Thursday is day 5 counting from Sunday as 1. Row 2 has no esc2 match, so it gets
			// "none", and it is a Friday, day 6.
			ResultSet rs = s.executeQuery("select a.id, {fn ucase(a.name)}, {fn concat(a.name, 'z')}, {fn substring(a.name, 2, 1)},"
					+ " {fn mod(7, 3)}, {fn ifnull(b.v, 'none')}, {fn timestampadd(SQL_TSI_DAY, 1, a.d)}, {fn dayofweek(a.d)}"
					+ " from {oj esc1 a left outer join esc2 b on a.id = b.id} where a.d >= {d '2024-02-29'} and a.t = {t '13:14:15'} order by a.id");
			assertTrue(rs.next());
			assertEquals("1|AB|abz|b|1|x|2024-03-01 13:14:15.0|5|", row(rs));
			assertTrue(rs.next());
			assertEquals("2|CD|cdz|d|1|none|2024-03-02 00:00:00.0|6|", row(rs));
			// functions the server has under other names, or with other arguments, than H2
			s.executeUpdate("insert into esc1 (id, d) values (3, {t '13:45:56'})");
			rs = s.executeQuery("select {fn repeat(name, 2)}, {fn insert(name, 2, 1, 'XY')}, {fn database()}, {fn user()}, {fn hour(d)},"
					+ " {fn week(d)}, {fn quarter(d)}, {fn monthname(d)}, {fn dayname(d)}, {fn curdate()}, {fn curtime()} from esc1 where id = 1");
			assertTrue(rs.next());
			// repeat gives abab and insert replaces the "b" with XY to give aXY. The remaining
			// fields are 13, 9, 1, February and Thursday for 2024-02-29. curdate and curtime
			// change from day to day, so only their formats are checked.
			assertTrue(row(rs).matches("abab\\|aXY\\|testdb\\|tester\\|13\\|9\\|1\\|February\\|Thursday\\|\\d{4}\\.\\d\\d\\.\\d\\d\\|\\d\\d:\\d\\d:\\d\\d\\|"), row(rs));
			assertEquals("1900-01-01 13:45:56.0|", rows(s.executeQuery("select d from esc1 where id = 3"), 1));
		}
	}

	static SybaseDataSource dataSource() {
		// These settings give the same server, database and login as connect.
		SybaseDataSource ds = new SybaseDataSource();
		ds.setServerName("localhost");
		ds.setPortNumber(server.getPort());
		ds.setDatabaseName("testdb");
		ds.setUser("tester");
		ds.setPassword("secret");
		return ds;
	}

	@Test
	void dataSourceAndJndi() throws Exception {
		SybaseDataSource ds = dataSource();
		ds.setSelectMethod("cursor");
		// The data source's Reference is rebuilt through the factory, and the loop checks that
		// both copies connect the same way.
		DataSource back = (DataSource) new SybaseDataSourceFactory().getObjectInstance(ds.getReference(), null, null, null);
		for (DataSource d : new DataSource[] {ds, back})
			try (Connection c = d.getConnection()) {
				assertEquals("testdb", c.getCatalog());
				// server cursors take any number of statements
				assertEquals(0, c.getMetaData().getMaxStatements());
			}
	}

	@Test
	void xa() throws Exception {
		// The XA branch runs on c, while other, a plain connection, looks at the table from
		// outside the branch.
		XAConnection xc = dataSource().getXAConnection();
		XAResource xa = xc.getXAResource();
		try (Connection c = xc.getConnection(); Connection other = connect("secret"); Statement s = c.createStatement();
				Statement o = other.createStatement()) {
			o.executeUpdate("create table xat (x int)");
			// The arguments are the format id, the global transaction id and the branch qualifier.
			Xid one = new SybaseXid(7, new byte[] {1, 2, 3}, new byte[] {4}), two = new SybaseXid(7, new byte[] {5, 6, 7}, new byte[] {8});
			xa.start(one, XAResource.TMNOFLAGS);
			s.executeUpdate("insert into xat values (1)");
			xa.end(one, XAResource.TMSUCCESS);
			assertEquals(XAResource.XA_OK, xa.prepare(one));
			// After prepare and before commit, the insert is not yet visible to the other
			// connection.
			assertEquals("", rows(o.executeQuery("select x from xat"), 1));
			Xid[] prepared = xa.recover(XAResource.TMSTARTRSCAN);
			assertEquals(1, prepared.length);
			assertArrayEquals(new byte[] {1, 2, 3}, prepared[0].getGlobalTransactionId());
			xa.commit(one, false);
			xa.start(two, XAResource.TMNOFLAGS);
			s.executeUpdate("insert into xat values (2)");
			xa.end(two, XAResource.TMSUCCESS);
			// Rolling back the second branch leaves nothing to recover and keeps only the
			// committed 1.
			xa.rollback(two);
			assertEquals(0, xa.recover(XAResource.TMSTARTRSCAN).length);
			assertEquals("1|", rows(o.executeQuery("select x from xat"), 1));
			// a format id with its top bit set comes back from recover
			Xid high = new SybaseXid(0x80000001, new byte[] {9}, new byte[] {9});
			xa.start(high, XAResource.TMNOFLAGS);
			xa.end(high, XAResource.TMSUCCESS);
			xa.prepare(high);
			// 0x80000001 is negative as an int, and recover returns it unchanged.
			assertEquals(0x80000001, xa.recover(XAResource.TMSTARTRSCAN)[0].getFormatId());
			// The rollback leaves no prepared branch behind for a later recover.
			xa.rollback(high);
		}
	}

	@Test
	void driverInfo() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// System.out is redirected to an autoflushing buffer so that what main prints can be
		// checked.
		System.setOut(new PrintStream(out, true));
		try {
			SybaseDriver.main(new String[0]);
		}
		finally {
			// The finally block restores System.out even if main throws.
			System.setOut(old);
		}
		// The printed usage shows the URL form and portNumber's default of 5000.
		assertTrue(out.toString().contains("jdbc:solsario:sybase://"), out.toString());
		assertTrue(out.toString().contains("portNumber optional default=\"5000\""), out.toString());
	}
}
