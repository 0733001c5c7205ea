package com.solsario.datadirect.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.*;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import stubs.oracle.OracleServer;

/** The driver's jobs through DriverManager, against the Oracle stand-in on a free port. */
class OracleDriverTest {
	static OracleServer server;

	@BeforeAll
	static void start() throws Exception {
		server = OracleServer.start(0, "ORCL", "scott/tiger");
		Class.forName(OracleDriver.class.getName());
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	static Connection connect(String password) throws SQLException {
		return DriverManager.getConnection("jdbc:solsario:oracle://localhost:" + server.getPort() + ";SID=ORCL;user=scott;password=" + password);
	}

	static void assertError(int code, String state, Executable call) {
		SQLException e = assertThrows(SQLException.class, call);
		assertEquals(code, e.getErrorCode());
		assertEquals(state, e.getSQLState());
		assertTrue(e.getMessage().contains(String.format("ORA-%05d", code)), e.getMessage());
	}

	@Test
	void connectAndClose() throws Exception {
		Connection c = connect("tiger");
		assertEquals("9.2.0.1.0", c.getMetaData().getDatabaseProductVersion());
		c.close();
		assertTrue(c.isClosed());
		assertError(1017, "28000", () -> connect("lion"));
	}

	@Test
	void statement() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			assertEquals(0, s.executeUpdate("create table emp (id number(10) not null, sal number(10,2), name varchar2(200),"
					+ " code char(5), hired date, tag raw(4))"));
			assertEquals(1, s.executeUpdate("insert into emp values (1, 1234.56, 'alpha', 'ab',"
					+ " to_date('2024-03-05 10:20:30', 'YYYY-MM-DD HH24:MI:SS'), hextoraw('0A0B'))"));
			assertEquals(299, s.executeUpdate("insert into emp (id, name) select x, 'row number ' || x || rpad('.', 150, '.') from system_range(2, 300)"));
			assertEquals(2, s.executeUpdate("update emp set sal = -0.5 where id in (2, 3)"));
			assertEquals(1, s.executeUpdate("delete from emp where id = 3"));
			try (ResultSet r = s.executeQuery("select * from emp order by id")) {
				ResultSetMetaData md = r.getMetaData();
				int[] types = {Types.DECIMAL, Types.DECIMAL, Types.VARCHAR, Types.CHAR, Types.TIMESTAMP, Types.VARBINARY};
				String[] names = {"number", "number", "varchar2", "char", "date", "raw"};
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
				assertEquals("ab   ", r.getString("code"));
				assertEquals(Timestamp.valueOf("2024-03-05 10:20:30"), r.getTimestamp(5));
				assertArrayEquals(new byte[] {10, 11}, r.getBytes(6));
				assertTrue(r.next());
				assertEquals(-0.5, r.getDouble(2));
				assertNull(r.getString(4));
				assertNull(r.getTimestamp(5));
				assertNull(r.getBytes(6));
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
					BigDecimal amount = new BigDecimal("-12.34" + k);
					Timestamp at = Timestamp.valueOf("2024-0" + k + "-0" + k + " 0" + k + ":11:12");
					byte[] tag = {(byte) -k, 0, 7};
					p.setInt(1, k);
					p.setBigDecimal(2, amount);
					p.setString(3, k == 1 ? "name:1".repeat(500) : null);
					p.setString(4, "c" + k);
					p.setTimestamp(5, at);
					p.setBytes(6, tag);
					assertEquals(1, p.executeUpdate());
					q.setInt(1, k);
					q.setTimestamp(2, at);
					try (ResultSet r = q.executeQuery()) {
						assertTrue(r.next());
						assertEquals(amount, r.getBigDecimal(1));
						assertEquals(k == 1 ? "name:1".repeat(500) : null, r.getString(2));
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
		try (Connection c = connect("tiger"); Connection other = connect("tiger"); Statement s = c.createStatement();
				Statement o = other.createStatement()) {
			s.executeUpdate("create table tx (i number(3))");
			c.setAutoCommit(false);
			s.executeUpdate("insert into tx values (1)");
			c.rollback();
			s.executeUpdate("insert into tx values (2)");
			assertFalse(o.executeQuery("select i from tx").next());
			c.commit();
			ResultSet r = o.executeQuery("select i from tx");
			assertTrue(r.next());
			assertEquals(2, r.getInt(1));
			assertFalse(r.next());
			c.setAutoCommit(true);
			s.executeUpdate("insert into tx values (3)");
			assertTrue(o.executeQuery("select i from tx where i = 3").next());
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			c.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
			assertThrows(SQLException.class, () -> c.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED));
		}
	}

	@Test
	void badStatement() throws Exception {
		try (Connection c = connect("tiger"); Statement s = c.createStatement()) {
			assertError(942, "42S02", () -> s.executeQuery("select * from nosuch"));
			assertError(900, "42000", () -> s.executeUpdate("delete emp where"));
			assertEquals(1, s.executeQuery("select 1 from dual").getMetaData().getColumnCount());
		}
	}

	@Test
	void driverInfo() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try {
			OracleDriver.main(new String[0]);
		}
		finally {
			System.setOut(old);
		}
		assertTrue(text.toString().contains("jdbc:solsario:oracle://host:port"), text.toString());
		assertTrue(text.toString().contains("SID optional default=\"ORCL\""), text.toString());
	}
}
