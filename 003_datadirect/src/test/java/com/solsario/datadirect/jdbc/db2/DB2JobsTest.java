/*
 * Runs the DB2 driver's everyday jobs through DriverManager against one DB2Server shared by every
 * test in the class: logon, plain and prepared statements, small numeric types, an outer join over
 * LONG VARCHAR, transactions, error reporting and the driver's usage text. The server is started
 * once on a free port before all tests and closed after them. The URL built then is reused by
 * connect() and refused(). Each test creates tables under its own names, so the tests do not
 * collide while sharing one server. Every connection is opened in try-with-resources.
 */
package com.solsario.datadirect.jdbc.db2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.db2.DB2Server;

/** The DB2 driver's jobs, run as a user would through DriverManager against the DRDA stand-in. */
class DB2JobsTest {
	/**
	 * Shared by all tests; set in start() and closed in stop().
	 */
	private static DB2Server server;
	/**
	 * Base URL without credentials; connect() and refused() append user and password properties
	 * after the databaseName property, separated by semicolons.
	 */
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the server pick a free port, which is read back through getPort(); the
		// second argument is the user=password pair that connect() logs on with.
		server = DB2Server.start(0, "db2user=Secret1");
		url = "jdbc:solsario:db2://localhost:" + server.getPort() + ";databaseName=sample";
		// Loads the driver class so that DriverManager can find a driver for the jdbc:solsario:db2
		// URL.
		Class.forName("com.solsario.datadirect.jdbc.db2.DB2Driver");
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	/**
	 * Opens a new connection with the accepted credentials; each caller closes it.
	 */
	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(url + ";user=db2user;password=Secret1");
	}

	/**
	 * Asserts that connecting with the given property suffix throws SQLException and returns that
	 * exception; close() runs only if the connection unexpectedly succeeds, so such a connection
	 * is not left open.
	 */
	private static SQLException refused(String props) {
		return assertThrows(SQLException.class, () -> DriverManager.getConnection(url + props).close());
	}

	@Test
	void logon() throws Exception {
		try (Connection c = connect()) {
			// A successful logon is checked through the product name the server reports in the
			// metadata.
			assertEquals("DB2/6000", c.getMetaData().getDatabaseProductName());
		}
		// a missing user or password is sent empty, and the server refuses it
		String[][] logons = {{";user=db2user;password=secret1", "Password invalid"}, {";user=db2user", "Password invalid"}, {";password=Secret1", "Userid invalid"}};
		// Each pair is a property suffix and the text expected in the message: a password in the
		// wrong case and a missing password both give the password text, and a missing user gives
		// the userid text.
		for (String[] logon : logons) {
			SQLException e = refused(logon[0]);
			// Every refusal is expected as SQLSTATE 42505 with DB2 error code -922, whichever
			// credential was wrong.
			assertEquals("42505", e.getSQLState());
			assertEquals(-922, e.getErrorCode());
			assertTrue(e.getMessage().contains(logon[1]), e.getMessage());
		}
	}

	@Test
	void statement() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE ALLTYPES (S SMALLINT, I INTEGER NOT NULL, D DECIMAL(9,2), F DOUBLE, C CHAR(5), V VARCHAR(20), DT DATE, TM TIME, TS TIMESTAMP)");
			assertEquals(1, s.executeUpdate("INSERT INTO ALLTYPES VALUES (-7, 1, -123.45, 2.5, 'ab', 'hello', '2024-01-31', '10:15:30', '2024-01-31 10:15:30.123456')"));
			assertEquals(1, s.executeUpdate("INSERT INTO ALLTYPES (I) VALUES (2)"));
			assertEquals(2, s.executeUpdate("UPDATE ALLTYPES SET F = 3.5"));
			assertEquals(1, s.executeUpdate("DELETE FROM ALLTYPES WHERE I = 2"));
			// Inserted after the UPDATE, so its F stays null; with I = 2 deleted, the query sees
			// exactly the rows I = 1 and I = 3.
			assertEquals(1, s.executeUpdate("INSERT INTO ALLTYPES (I) VALUES (3)"));
			try (ResultSet rs = s.executeQuery("SELECT * FROM ALLTYPES ORDER BY I")) {
				ResultSetMetaData md = rs.getMetaData();
				// Expected JDBC type for each column in declaration order; the DOUBLE column is
				// expected as Types.FLOAT, not Types.DOUBLE.
				int[] types = {Types.SMALLINT, Types.INTEGER, Types.DECIMAL, Types.FLOAT, Types.CHAR, Types.VARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP};
				for (int i = 1; i <= types.length; i++) assertEquals(types[i - 1], md.getColumnType(i), md.getColumnName(i));
				assertEquals("DT", md.getColumnName(7));
				// DECIMAL(9,2) gives precision 9 and scale 2.
				assertEquals(9, md.getPrecision(3));
				assertEquals(2, md.getScale(3));
				assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(2));
				assertTrue(rs.next());
				assertEquals(-7, rs.getShort(1));
				assertEquals(new BigDecimal("-123.45"), rs.getBigDecimal(3));
				// 3.5 rather than the inserted 2.5, because the UPDATE set F on both rows that
				// existed then.
				assertEquals(3.5, rs.getDouble(4));
				// CHAR(5) comes back blank-padded: 'ab' followed by three spaces.
				assertEquals("ab   ", rs.getString(5));
				assertEquals("hello", rs.getString(6));
				assertEquals(Date.valueOf("2024-01-31"), rs.getDate(7));
				assertEquals(Time.valueOf("10:15:30"), rs.getTime(8));
				// All six fractional digits of the TIMESTAMP must survive the round trip.
				assertEquals(Timestamp.valueOf("2024-01-31 10:15:30.123456"), rs.getTimestamp(9));
				assertTrue(rs.next());
				assertEquals(3, rs.getInt(2));
				// The row with I = 3 set only I, so every later column must read back as null,
				// whatever its type.
				for (int i = 3; i <= 9; i++) assertNull(rs.getObject(i));
				assertFalse(rs.next());
			}
			s.executeUpdate("CREATE TABLE MANY (N INTEGER, V VARCHAR(100))");
			// 2000 rows with a 60-character value each; the loop below checks that every N from 1
			// to 2000 arrives once and in order, none lost or repeated.
			s.executeUpdate("INSERT INTO MANY SELECT X, REPEAT('x', 60) FROM SYSTEM_RANGE(1, 2000)");
			try (ResultSet rs = s.executeQuery("SELECT N, V FROM MANY ORDER BY N")) {
				int n = 0;
				while (rs.next()) assertEquals(++n, rs.getInt(1));
				assertEquals(2000, n);
			}
		}
	}

	@Test
	void preparedStatement() throws Exception {
		// Values in column order. The first row holds a non-ASCII VARCHAR and a one-microsecond
		// fraction. The second holds an empty string, a large negative double and a leap day.
		Object[][] rows = {{1, 10, new BigDecimal("-12.34"), 0.5, "ab   ", "grüße", Date.valueOf("2023-01-15"), Time.valueOf("23:59:00"), Timestamp.valueOf("2023-12-31 23:59:59.000001")},
			{2, 20, new BigDecimal("1234567.89"), -1e10, "cdefg", "", Date.valueOf("1999-12-31"), Time.valueOf("00:00:01"), Timestamp.valueOf("2000-02-29 12:00:00")}};
		// The second connection reads the rows back later and sees them only if they were
		// committed.
		try (Connection c = connect(); Connection other = connect()) {
			c.createStatement().executeUpdate("CREATE TABLE PARAMS (S SMALLINT, I INTEGER, D DECIMAL(9,2), F DOUBLE, C CHAR(5), V VARCHAR(20), DT DATE, TM TIME, TS TIMESTAMP)");
			PreparedStatement p = c.prepareStatement("INSERT INTO PARAMS VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
			for (Object[] row : rows) {
				// Column 1 is SMALLINT, so the Integer is set as a short; the other columns go
				// through setObject with their Java types.
				p.setShort(1, ((Integer) row[0]).shortValue());
				for (int i = 1; i < row.length; i++) p.setObject(i + 1, row[i]);
				assertEquals(1, p.executeUpdate());
			}
			// A third row with only I = 30 given; the nulls for columns 3 to 9 are typed VARCHAR
			// whatever the column's declared type.
			p.setNull(1, Types.SMALLINT);
			p.setInt(2, 30);
			for (int i = 3; i <= 9; i++) p.setNull(i, Types.VARCHAR);
			assertEquals(1, p.executeUpdate());
			// 168 parameters: two full groups of 84 descriptions, each with its own header
			PreparedStatement in = c.prepareStatement("SELECT COUNT(*) FROM PARAMS WHERE I IN (" + "?, ".repeat(167) + "?)");
			// Binds 10, 20, ..., 1680; the rows hold I = 10, 20 and 30, so the count is 3.
			for (int i = 1; i <= 168; i++) in.setInt(i, 10 * i);
			try (ResultSet rs = in.executeQuery()) {
				assertTrue(rs.next());
				assertEquals(3, rs.getInt(1));
			}
			// autocommit: the rows are committed while p is still open
			PreparedStatement q = other.prepareStatement("SELECT * FROM PARAMS WHERE I > ? AND S = ?");
			// Looks up each of the first two rows by S; the third row's S is null, so it never
			// matches, and each lookup must return exactly one row.
			for (Object[] row : rows) {
				q.setInt(1, 0);
				q.setShort(2, ((Integer) row[0]).shortValue());
				try (ResultSet rs = q.executeQuery()) {
					assertTrue(rs.next());
					// getObject must return values equal to those set, so the SMALLINT column
					// comes back as an Integer and the CHAR value keeps its padding.
					for (int i = 1; i <= row.length; i++) assertEquals(row[i - 1], rs.getObject(i), "column " + i);
					assertFalse(rs.next());
				}
			}
		}
	}

	@Test
	void smallNumbers() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			// B and F are SMALLINT columns, filled below from a byte and a boolean.
			s.executeUpdate("CREATE TABLE SMALLS (ID INTEGER, B SMALLINT, F SMALLINT)");
			PreparedStatement p = c.prepareStatement("INSERT INTO SMALLS VALUES (?, ?, ?)");
			p.setInt(1, 3);
			p.setByte(2, (byte) 7);
			// A true boolean is stored in the SMALLINT column as 1.
			p.setBoolean(3, true);
			assertEquals(1, p.executeUpdate());
			// 2.5e0 * ID is a double expression: with ID = 3 it reads back as 7.5.
			try (ResultSet rs = s.executeQuery("SELECT B, F, 2.5e0 * ID FROM SMALLS")) {
				assertTrue(rs.next());
				assertEquals(7, rs.getInt(1));
				assertEquals(1, rs.getInt(2));
				assertEquals(7.5, rs.getDouble(3));
			}
		}
	}

	/**
	 * Runs in a separate thread with a 20-second limit, so a read that stalls on the LONG VARCHAR
	 * or on the null join column fails the test instead of hanging it.
	 */
	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void outerJoinAndLongVarchar() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE NOTES (ID INTEGER NOT NULL, TEXT LONG VARCHAR)");
			s.executeUpdate("INSERT INTO NOTES VALUES (1, 'a long varchar')");
			// M.ID = 2 matches no row, so the left join yields one row with the NOTES text and a
			// null M.ID.
			try (ResultSet rs = s.executeQuery("SELECT N.TEXT, M.ID FROM NOTES N LEFT JOIN NOTES M ON M.ID = 2")) {
				assertTrue(rs.next());
				assertEquals("a long varchar", rs.getString(1));
				assertNull(rs.getObject(2));
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void transactions() throws Exception {
		try (Connection c = connect(); Connection other = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE TX (N INTEGER)");
			// With autocommit off, the inserts below stay invisible to other connections until
			// commit.
			c.setAutoCommit(false);
			s.executeUpdate("INSERT INTO TX VALUES (1)");
			// Discards value 1, so after the commit the table holds only value 2.
			c.rollback();
			s.executeUpdate("INSERT INTO TX VALUES (2)");
			// other cannot see the uncommitted insert, so it counts 0 rows.
			assertEquals(0, count(other));
			c.commit();
			assertEquals(1, count(other));
			// After the commit both connections count the single row, value 2.
			assertEquals(1, count(c));
		}
	}

	/**
	 * Returns the number of rows in TX as seen through connection c.
	 */
	private static int count(Connection c) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM TX")) {
			assertTrue(rs.next());
			return rs.getInt(1);
		}
	}

	@Test
	void badStatement() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			// A query on a missing table must carry DB2's undefined-name code -204, SQLSTATE
			// 42704, and the table's name in the message.
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM NOSUCH"));
			assertEquals(-204, e.getErrorCode());
			assertEquals("42704", e.getSQLState());
			assertTrue(e.getMessage().contains("NOSUCH"), e.getMessage());
			// OTHER goes out as CHAR(254) without a value: the request fails, and the connection stays
			PreparedStatement p = c.prepareStatement("SELECT COUNT(*) FROM SYSCAT.TABLES WHERE TABNAME = ?");
			p.setObject(1, "T", Types.OTHER);
			assertThrows(SQLException.class, p::executeQuery);
			// a value longer than a parameter can carry fails the insert instead of counting 0 rows
			s.executeUpdate("CREATE TABLE LONGS (V VARCHAR(40000))");
			p = c.prepareStatement("INSERT INTO LONGS VALUES (?)");
			p.setString(1, "x".repeat(40000));
			assertThrows(SQLException.class, p::executeUpdate);
			// The connection must still answer a query after both failed requests.
			assertTrue(s.executeQuery("SELECT COUNT(*) FROM SYSCAT.TABLES").next());
		}
	}

	@Test
	void driverInfo() {
		// Saves System.out so that finally restores it even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			// With no arguments, main prints usage text; the asserts check that it shows the URL
			// form and the databaseName property.
			DB2Driver.main(new String[0]);
		}
		finally {
			System.setOut(out);
		}
		assertTrue(b.toString().contains("jdbc:solsario:db2://host:port"), b.toString());
		assertTrue(b.toString().contains("databaseName"), b.toString());
	}
}
