package com.solsario.datadirect.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.*;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.sybase.SybaseServer;

/** The driver's jobs through DriverManager, against the Sybase stand-in on a free port. */
class SybaseDriverTest {
	static SybaseServer server;

	@BeforeAll
	static void start() throws Exception {
		server = SybaseServer.start(0, "tester=secret", "testdb", "otherdb");
		Class.forName(SybaseDriver.class.getName());
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	static Connection connect(String password) throws SQLException {
		return DriverManager.getConnection("jdbc:solsario:sybase://localhost:" + server.getPort() + ";databaseName=testdb;user=tester;password=" + password);
	}

	static String row(ResultSet rs) throws SQLException {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
			Object o = rs.getObject(i);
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
		SQLException e = assertThrows(SQLException.class, () -> connect("wrong"));
		assertEquals(4002, e.getErrorCode());
		assertEquals("08001", e.getSQLState());
		assertTrue(e.getMessage().contains("Login failed."), e.getMessage());
	}

	@Test
	void statement() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			assertEquals(0, s.executeUpdate("create table kinds (ti tinyint, si smallint, i int, n numeric(8,2), m money, f float, r real,"
					+ " c char(4), v varchar(20), b bit, dt datetime, sd smalldatetime, bin binary(3))"));
			assertEquals(1, s.executeUpdate("insert into kinds values (200, -3, 70000, -12.5, 1234.5678, 2.5, 0.25, 'ab', 'xyz', 1,"
					+ " '2024-02-29 13:14:15.250', '1999-12-31 23:59', 0x0a0b)"));
			assertEquals(1, s.executeUpdate("insert into kinds (i, b) values (2, 0)"));
			assertEquals(2, s.executeUpdate("update kinds set si = 4"));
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
			assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(10));
			assertTrue(rs.next());
			assertEquals("200|4|70000|-12.50|1234.5678|2.5|0.25|ab  |xyz|true|2024-02-29 13:14:15.25|1999-12-31 23:59:00.0|[10, 11, 0]|", row(rs));
			assertTrue(rs.next());
			assertEquals("null|4|2|null|null|null|null|null|null|false|null|null|null|", row(rs));
			assertFalse(rs.next());
			assertTrue(s.execute("select count(*) from kinds delete from kinds where i = 2 select i from kinds"));
			assertEquals(2, first(s.getResultSet()));
			assertFalse(s.getMoreResults());
			assertEquals(1, s.getUpdateCount());
			assertTrue(s.getMoreResults());
			assertEquals(70000, first(s.getResultSet()));
			assertFalse(s.getMoreResults());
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
			assertEquals(13, q.getMetaData().getColumnCount());
			assertEquals("money", q.getMetaData().getColumnTypeName(5));
			String[] expected = {"5|-300|70000|-12.34|99.1234|1.5E10|2.5|ab  |it's|true|2021-03-04 05:06:07.5|1999-12-31 23:59:00.0|[-1, 1, 0]|",
					"6|-300|null|null|99.1234|1.5E10|2.5|ab  |null|false|null|1999-12-31 23:59:00.0|[-1, 1, 0]|"};
			for (int k = 0; k < 2; k++) {
				q.setByte(1, (byte) (5 + k));
				q.setString(2, "none");
				ResultSet rs = q.executeQuery();
				assertTrue(rs.next());
				assertEquals(expected[k], row(rs));
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void transactions() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			s.executeUpdate("create table tx (x int)");
			c.setAutoCommit(false);
			s.executeUpdate("insert into tx values (1)");
			c.rollback();
			s.executeUpdate("insert into tx values (2) insert into tx values (3) insert into tx values (4)");
			c.commit();
			c.setAutoCommit(true);
			assertEquals(3, first(s.executeQuery("select count(*) from tx where x > 1")));
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
			s.setMaxRows(2);
			ResultSet rs = s.executeQuery("select x from tx");
			assertTrue(rs.next() && rs.next());
			assertFalse(rs.next());
			c.setCatalog("otherdb");
			assertEquals("otherdb", c.getCatalog());
			assertThrows(SQLException.class, () -> s.executeQuery("select x from tx"));
		}
	}

	@Test
	void errorsAndWarnings() throws Exception {
		try (Connection c = connect("secret"); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("select * from nosuch"));
			assertEquals(208, e.getErrorCode());
			assertEquals("42S02", e.getSQLState());
			assertTrue(e.getMessage().contains("nosuch"), e.getMessage());
			e = assertThrows(SQLException.class, () -> s.execute("selec 1"));
			assertEquals(102, e.getErrorCode());
			assertEquals("42000", e.getSQLState());
			assertTrue(c.getWarnings().getMessage().contains("Database changed to"));
			s.execute("print 'half done'");
			assertEquals("half done", s.getWarnings().getMessage());
			assertEquals(1, first(s.executeQuery("select 1")));
		}
	}

	@Test
	void driverInfo() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			SybaseDriver.main(new String[0]);
		}
		finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("jdbc:solsario:sybase://"), out.toString());
		assertTrue(out.toString().contains("portNumber optional default=\"5000\""), out.toString());
	}
}
