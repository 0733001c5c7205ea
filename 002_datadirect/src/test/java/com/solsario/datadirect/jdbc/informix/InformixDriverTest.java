/*
 * Runs the driver through java.sql.DriverManager against one InformixServer, which is started for
 * the whole class on a port the system picks and serves databases testdb and otherdb. Each test
 * opens its own connections through connect, which builds a URL of host and port followed by
 * semicolon-separated properties. The tests cover refused logins, plain and prepared statements
 * across the server's column types, isolation levels and catalog switching, server errors, and the
 * output of the driver's main method. All tests share the server, so each one creates tables under
 * names of its own.
 */
package com.solsario.datadirect.jdbc.informix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.sql.*;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.informix.InformixServer;

/** The driver's jobs through DriverManager, against the Informix stand-in on a free port. */
class InformixDriverTest {
	/**
	 * Shared by every test: it is started before all of them and closed after, so its databases
	 * and tables are shared too.
	 */
	static InformixServer server;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system choose a free port, which getPort reads back; the second argument
		// sets the login the tests use, and the rest name the databases.
		server = InformixServer.start(0, "tester=secret", "testdb", "otherdb");
		// Loading the driver class runs its static setup, which is how a JDBC driver registers
		// itself with DriverManager so that getConnection can find it by URL.
		Class.forName(InformixDriver.class.getName());
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	static Connection connect(String props) throws SQLException {
		// The URL holds host and port, then the properties as key=value pairs separated by
		// semicolons.
		return DriverManager.getConnection("jdbc:solsario:informix://localhost:" + server.getPort() + ";" + props);
	}

	static Connection connect() throws SQLException {
		return connect("informixServer=ol_test;databaseName=testdb;user=tester;password=secret");
	}

	/**
	 * The lambda closes the connection only if connect returned one; the check passes only if
	 * connect throws, and the exception must carry the given vendor code and a message containing
	 * the given text.
	 */
	static void assertRefused(String props, int code, String message) {
		SQLException e = assertThrows(SQLException.class, () -> connect(props).close());
		assertEquals(code, e.getErrorCode());
		assertTrue(e.getMessage().contains(message), e.getMessage());
	}

	@Test
	void connectAndClose() throws Exception {
		Connection c = connect();
		assertEquals("testdb", c.getCatalog());
		c.close();
		assertTrue(c.isClosed());
		// Each refusal leaves out or spoils one property: no informixServer gives -50000, no user
		// gives -50001, an unknown database gives -329 and a bad password gives -951.
		assertRefused("databaseName=testdb;user=tester", -50000, "Server name must be provided.");
		assertRefused("informixServer=ol_test;databaseName=testdb", -50001, "User name must be provided.");
		assertRefused("informixServer=ol_test;databaseName=nosuchdb;user=tester;password=secret", -329, "Database not found");
		assertRefused("informixServer=ol_test;databaseName=testdb;user=tester;password=WRONG", -951, "Incorrect password or user tester");
		// The cast needs a JVM on a Unix-like system that offers this com.sun.management
		// interface; on other systems it throws ClassCastException.
		com.sun.management.UnixOperatingSystemMXBean os = (com.sun.management.UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 10; i++)
			connect().close();
		// Ten connections that each kept their socket would raise the count by about ten; a rise
		// of less than five leaves room for descriptors that other parts of the JVM open.
		assertTrue(os.getOpenFileDescriptorCount() - open < 5, "sockets left open");
	}

	@Test
	void statement() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			// DDL reports 0 rows; the serial id column numbers rows from 1 in the order they are
			// inserted.
			assertEquals(0, s.executeUpdate("create table kinds (id serial, i integer, si smallint, d decimal(8,2), m money(10,2),"
					+ " f float, sf smallfloat, c char(5), v varchar(20), dt date, ts datetime year to second)"));
			assertEquals(1, s.executeUpdate("insert into kinds (i, si, d, m, f, sf, c, v, dt, ts) values (7, -3, -1.5, 1234.56,"
					+ " 2.5, 0.25, 'ab', 'xyz', '2024-02-29', '2024-02-29 13:14:15')"));
			// kinds holds one row, so each half of the union yields one row and two rows go in
			// with ids 2 and 3. The delete below removes id 3, which leaves ids 1 and 2; row 2 has
			// only id, i and v set.
			assertEquals(2, s.executeUpdate("insert into kinds (i) select 8 from kinds union all select 8 from kinds"));
			assertEquals(2, s.executeUpdate("update kinds set v = 'new' where i = 8"));
			assertEquals(1, s.executeUpdate("delete from kinds where id = 3"));
			// A fetch size of 1 hints that rows be fetched one at a time, so the second row comes
			// from a later fetch if the driver follows the hint.
			s.setFetchSize(1);
			try (ResultSet r = s.executeQuery("select * from kinds order by id")) {
				ResultSetMetaData md = r.getMetaData();
				String[] names = {"serial", "integer", "smallint", "decimal", "decimal", "float", "smallfloat", "char", "varchar",
						"date", "datetime year to second"};
				// These are java.sql.Types codes: 4 INTEGER, 5 SMALLINT, 3 DECIMAL, 6 FLOAT, 7
				// REAL, 1 CHAR, 12 VARCHAR, 91 DATE and 93 TIMESTAMP. Money is reported as decimal
				// and serial as INTEGER.
				int[] types = {4, 4, 5, 3, 3, 6, 7, 1, 12, 91, 93};
				for (int i = 1; i <= 11; i++) {
					assertEquals(names[i - 1], md.getColumnTypeName(i));
					assertEquals(types[i - 1], md.getColumnType(i));
				}
				assertEquals("id", md.getColumnName(1));
				assertTrue(md.isAutoIncrement(1));
				// Precision 8 and scale 2 come from the decimal(8,2) declaration.
				assertEquals(8, md.getPrecision(4));
				assertEquals(2, md.getScale(4));
				assertTrue(r.next());
				assertEquals(1, r.getInt("id"));
				assertEquals("7", r.getString(2));
				assertEquals(-3, r.getInt(3));
				// getBigDecimal keeps the column's scale of 2, so -1.5 comes back as -1.50;
				// BigDecimal.equals also compares scale, so the scale must match.
				assertEquals(new BigDecimal("-1.50"), r.getBigDecimal(4));
				assertEquals(new BigDecimal("1234.56"), r.getBigDecimal(5));
				assertEquals(2.5, r.getDouble(6));
				assertEquals(0.25f, r.getFloat(7));
				// char(5) pads 'ab' with three trailing spaces.
				assertEquals("ab   ", r.getString(8));
				assertEquals("xyz", r.getString(9));
				assertEquals(Date.valueOf("2024-02-29"), r.getDate(10));
				assertEquals(Timestamp.valueOf("2024-02-29 13:14:15"), r.getTimestamp(11));
				assertTrue(r.next());
				assertEquals("new", r.getString("v"));
				// The second row holds nulls in every column except id, i and v.
				assertNull(r.getBigDecimal(4));
				assertNull(r.getTimestamp(11));
				// A null integer reads as 0, and only wasNull tells it apart from a stored 0.
				assertEquals(0, r.getInt(3));
				assertTrue(r.wasNull());
				assertFalse(r.next());
			}
		}
	}

	@Test
	void preparedStatement() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table times (id integer, t datetime hour to second)");
			try (PreparedStatement p = c.prepareStatement("insert into times values (?, ?)");
					PreparedStatement q = c.prepareStatement("select t from times where id <= ? order by id")) {
				// Inserts id 1 at 01:09:10 and id 2 at 02:09:10; the "0" + k prefix only works for
				// single-digit k.
				for (int k = 1; k <= 2; k++) {
					p.setInt(1, k);
					p.setTime(2, Time.valueOf("0" + k + ":09:10"));
					p.executeUpdate();
				}
				// With id <= 2 both rows match, but only one is read before close, so re-running q
				// must work after a partly read result set is closed.
				q.setInt(1, 2);
				ResultSet r = q.executeQuery();
				assertTrue(r.next());
				r.close();
				// With id <= 1 only the 01:09:10 row is left.
				q.setInt(1, 1);
				r = q.executeQuery();
				assertTrue(r.next());
				assertEquals(Time.valueOf("01:09:10"), r.getTime(1));
				assertFalse(r.next());
			}
			s.executeUpdate("create table params (i integer, si smallint, d decimal(8,2), m money(10,2), f float, sf smallfloat,"
					+ " c char(4), v varchar(20), dt date, ts datetime year to fraction(3))");
			try (PreparedStatement p = c.prepareStatement("insert into params values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
					PreparedStatement q = c.prepareStatement("select * from params where i = ? and si = ? and d = ? and f = ?"
							+ " and sf = ? and c = ? and dt = ? and ts = ?")) {
				for (int k = 1; k <= 2; k++) {
					// k = 1 gives -12.31 and k = 2 gives -12.32; the timestamps end in .341 and
					// .342, which fraction(3) holds exactly.
					BigDecimal d = new BigDecimal("-12.3" + k);
					Date dt = Date.valueOf("2024-01-0" + k);
					Timestamp ts = Timestamp.valueOf("2024-01-0" + k + " 10:11:12.34" + k);
					// The float and smallfloat values k / 4.0 and k / 8f are exact binary
					// fractions, so the equality tests in q can match them. Money gets a scale-0
					// BigDecimal and reads back with scale 2, for example 1000.00.
					Object[] values = {k, (short) -k, d, new BigDecimal(k * 1000), k / 4.0, k / 8f, "c" + k, "v" + k, dt, ts};
					for (int i = 0; i < values.length; i++)
						p.setObject(i + 1, values[i]);
					// Overrides the varchar just set, so row 2 stores a null v.
					if (k == 2) p.setNull(8, Types.VARCHAR);
					assertEquals(1, p.executeUpdate());
					// The keys leave out m and v: v is null in row 2, and = never matches a null.
					Object[] keys = {k, (short) -k, d, k / 4.0, k / 8f, "c" + k, dt, ts};
					for (int i = 0; i < keys.length; i++)
						q.setObject(i + 1, keys[i]);
					try (ResultSet r = q.executeQuery()) {
						assertTrue(r.next());
						assertEquals(d, r.getBigDecimal("d"));
						assertEquals(new BigDecimal(k * 1000 + ".00"), r.getBigDecimal("m"));
						assertEquals(k == 1 ? "v1" : null, r.getString("v"));
						assertEquals(ts, r.getTimestamp("ts"));
						assertEquals(dt, r.getDate("dt"));
						assertFalse(r.next());
					}
				}
			}
		}
	}

	@Test
	void transactions() throws Exception {
		try (Connection c = connect(); Connection other = connect(); Statement s = c.createStatement();
				Statement o = other.createStatement()) {
			s.executeUpdate("create table tx (i integer)");
			// With autocommit off, the rolled-back insert of 1 disappears, and the insert of 2
			// stays uncommitted until commit.
			c.setAutoCommit(false);
			s.executeUpdate("insert into tx values (1)");
			c.rollback();
			s.executeUpdate("insert into tx values (2)");
			other.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, other.getTransactionIsolation());
			// READ_UNCOMMITTED lets other see c's uncommitted row 2.
			assertTrue(o.executeQuery("select i from tx where i = 2").next());
			other.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			// Under READ_COMMITTED there is no row: 1 was rolled back and 2 is not yet committed.
			assertFalse(o.executeQuery("select i from tx where i >= 1").next());
			c.commit();
			c.setAutoCommit(true);
			ResultSet r = o.executeQuery("select i from tx");
			assertTrue(r.next());
			assertEquals(2, r.getInt(1));
			assertFalse(r.next());
			// Switching the catalog moves other to otherdb. Metadata, the database() escape and
			// name lookup all follow that switch, so tx, which exists only in testdb, fails with
			// -206.
			other.setCatalog("otherdb");
			assertEquals("otherdb", other.getCatalog());
			ResultSet t = other.getMetaData().getTables(null, null, "systables", null);
			assertTrue(t.next());
			assertEquals("otherdb", t.getString("TABLE_CAT"));
			// The tabname filter picks a single systables row, so the escape yields one value.
			t = o.executeQuery("select {fn database()} from informix.systables where tabname = ' GL_COLLATE'");
			assertTrue(t.next());
			assertEquals("otherdb", t.getString(1));
			assertEquals(-206, assertThrows(SQLException.class, () -> o.executeQuery("select i from tx")).getErrorCode());
			other.setCatalog("testdb");
			assertTrue(o.executeQuery("select i from tx where i > 1").next());
		}
	}

	@Test
	void serverError() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table errs (i integer)");
			// The server gives the prepared statement the id that the update had.
			PreparedStatement p = c.prepareStatement("select i from errs");
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("select * from nosuch"));
			assertEquals(-206, e.getErrorCode());
			// 42S02 is the SQLState for a table or view that is not found.
			assertEquals("42S02", e.getSQLState());
			assertTrue(e.getMessage().contains("The specified table (nosuch) is not in the database."), e.getMessage());
			// After the error, the same Statement still runs queries.
			assertTrue(s.executeQuery("select site from informix.systables").next());
			s.executeUpdate("insert into errs values (1)");
			// p was prepared before the failing query and still runs afterwards.
			assertTrue(p.executeQuery().next());
		}
	}

	@Test
	void driverMain() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Captures standard output; the finally block restores it even if main throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			InformixDriver.main(new String[0]);
		}
		finally {
			System.setOut(out);
		}
		assertTrue(bytes.toString().contains("Informix JDBC driver"), bytes.toString());
		// main with no arguments prints the driver's name and a notice that informixServer is
		// required.
		assertTrue(bytes.toString().contains("informixServer required"), bytes.toString());
	}
}
