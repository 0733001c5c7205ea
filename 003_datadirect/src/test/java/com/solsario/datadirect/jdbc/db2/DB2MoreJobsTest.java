/*
 * Exercises the DB2 driver's catalog metadata, stored procedure calls, CLOB and BLOB values, JDBC
 * escape syntax, default package creation and its DataSource, all against one DB2Server started
 * for the class. The public static Java methods are not tests. Tests bind them to SQL names with
 * CREATE ALIAS and call them through CallableStatement, and their one-element arrays carry the OUT
 * values. The calls pass no marker for the Connection parameter of total and divs. The URL already
 * carries the credentials, and column() drains and closes a result set into a list of strings.
 */
package com.solsario.datadirect.jdbc.db2;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Reference;
import javax.sql.DataSource;
import javax.sql.rowset.serial.SerialClob;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.solsario.datadirect.jdbcx.db2.DB2DataSource;
import com.solsario.datadirect.jdbcx.db2.DB2DataSourceFactory;

import stubs.db2.DB2Server;

/** The DB2 driver's metadata, procedure, LOB, escape, package and DataSource jobs against the DRDA stand-in. */
public class DB2MoreJobsTest {
	/**
	 * Shared by all tests; started in start() and closed in stop().
	 */
	private static DB2Server server;
	/**
	 * Carries databaseName, user and password, so DriverManager.getConnection(url) logs on with no
	 * further properties; defaultPackage appends more properties to it.
	 */
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the server choose a free port, read back with getPort() for both the URL and
		// the DataSource.
		server = DB2Server.start(0, "db2user=Secret1");
		url = "jdbc:solsario:db2://localhost:" + server.getPort() + ";databaseName=sample;user=db2user;password=Secret1";
		// Loads the driver class so that DriverManager can resolve the jdbc:solsario:db2 URL.
		Class.forName("com.solsario.datadirect.jdbc.db2.DB2Driver");
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	/** Procedure ADDONE: OUT parameter next = n + 1. */
	public static void addOne(int n, int[] next) {
		// The result goes into element 0 of the array the caller passes; INC(41) in
		// callableStatement yields 42.
		next[0] = n + 1;
	}

	/** Procedure HALF: OUT parameter half = n / 2. */
	public static void half(int n, BigDecimal[] half) {
		// Dividing by 2 always terminates, so BigDecimal.divide without a scale cannot throw here,
		// and an odd n keeps its fraction: 7 gives 3.5.
		half[0] = BigDecimal.valueOf(n).divide(BigDecimal.valueOf(2));
	}

	/** Procedure TOTAL: OUT parameter sum = the sum of the salaries in PAY. */
	public static void total(Connection c, BigDecimal[] sum) throws SQLException {
		// Uses the connection it is given, so it sees the PAY rows inserted by the calling test:
		// 1000.50 + 2000.25 = 3000.75.
		try (ResultSet rs = c.createStatement().executeQuery("SELECT SUM(SAL) FROM PAY")) {
			rs.next();
			sum[0] = rs.getBigDecimal(1);
		}
	}

	/** Procedure BUMP: IN OUT parameter x, raised by the IN parameter that follows it. */
	public static void bump(Integer[] x, int by) {
		// Unboxes x[0], so a null IN value would throw NullPointerException; the test passes 41
		// and 1, giving 42.
		x[0] = x[0] + by;
	}

	/** Procedure WHEN_AT: OUT parameter 2024-03-0d 10:11:12. */
	public static void when(int d, Timestamp[] t) {
		// The date is built as text, so only a single digit 1 to 9 gives a valid timestamp; d = 5
		// gives 2024-03-05 10:11:12.
		t[0] = Timestamp.valueOf("2024-03-0" + d + " 10:11:12");
	}

	/** Procedure DIVS: the result set of the divisions from id min on. */
	public static ResultSet divs(Connection c, int min) throws SQLException {
		// The statement stays open because closing it would also close the result set returned to
		// the caller.
		PreparedStatement p = c.prepareStatement("SELECT ID, NAME FROM DIV WHERE ID >= ? ORDER BY ID");
		p.setInt(1, min);
		return p.executeQuery();
	}

	/**
	 * Collects the named column from every remaining row and closes the result set, so that
	 * callers can pass a metadata call's result inline.
	 */
	private static List<String> column(ResultSet rs, String label) throws SQLException {
		List<String> values = new ArrayList<>();
		while (rs.next()) values.add(rs.getString(label));
		rs.close();
		return values;
	}

	@Test
	void metaData() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			// DEPT and EMP supply a primary key, a cascading foreign key and a column default for
			// the metadata calls below.
			s.executeUpdate("CREATE TABLE DEPT (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20) DEFAULT 'none')");
			s.executeUpdate("CREATE TABLE EMP (NO INTEGER NOT NULL PRIMARY KEY, DEPT INTEGER REFERENCES DEPT (ID) ON DELETE CASCADE, NICK VARCHAR(10))");
			// A unique descending index, read back below with ASC_OR_DESC D.
			s.executeUpdate("CREATE UNIQUE INDEX EMP_NICK ON EMP (NICK DESC)");
			s.executeUpdate("CREATE VIEW EMPV AS SELECT NO FROM EMP");
			s.executeUpdate("GRANT SELECT ON DEPT TO PUBLIC");
			// Binds addOne as procedure ADDONE in the user's schema for getProcedures and
			// getProcedureColumns.
			s.executeUpdate("CREATE ALIAS ADDONE FOR \"" + getClass().getName() + ".addOne\"");
			DatabaseMetaData md = c.getMetaData();
			// The schema is the user name in upper case; EM% matches both EMP and EMPV, and the
			// TABLE filter keeps only EMP.
			assertEquals(List.of("EMP"), column(md.getTables(null, "DB2USER", "EM%", new String[] {"TABLE"}), "TABLE_NAME"));
			// With no type filter both names match, expected with the table before the view.
			assertEquals(List.of("TABLE", "VIEW"), column(md.getTables(null, null, "EMP%", null), "TABLE_TYPE"));
			try (ResultSet rs = md.getColumns(null, "DB2USER", "DEPT", "%")) {
				assertTrue(rs.next());
				assertEquals("ID", rs.getString("COLUMN_NAME"));
				assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
				assertEquals("NO", rs.getString("IS_NULLABLE"));
				assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
				assertEquals(1, rs.getInt("ORDINAL_POSITION"));
				assertTrue(rs.next());
				assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
				assertEquals(DatabaseMetaData.columnNullable, rs.getInt("NULLABLE"));
				assertEquals(2, rs.getInt("ORDINAL_POSITION"));
				assertEquals(20, rs.getInt("COLUMN_SIZE"));
				// COLUMN_DEF holds the default as SQL text, quotes included.
				assertEquals("'none'", rs.getString("COLUMN_DEF"));
				assertFalse(rs.next());
			}
			assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, "DB2USER", "DEPT"), "COLUMN_NAME"));
			try (ResultSet rs = md.getImportedKeys(null, "DB2USER", "EMP")) {
				assertTrue(rs.next());
				assertEquals("DEPT.ID", rs.getString("PKTABLE_NAME") + "." + rs.getString("PKCOLUMN_NAME"));
				assertEquals("EMP.DEPT", rs.getString("FKTABLE_NAME") + "." + rs.getString("FKCOLUMN_NAME"));
				assertEquals(DatabaseMetaData.importedKeyCascade, rs.getInt("DELETE_RULE"));
				assertFalse(rs.next());
			}
			assertEquals(List.of("EMP"), column(md.getExportedKeys(null, "DB2USER", "DEPT"), "FKTABLE_NAME"));
			// the schema given is the foreign key table's, not the primary key table's
			s.executeUpdate("CREATE SCHEMA OTHER");
			s.executeUpdate("CREATE TABLE OTHER.BOSS (ID INTEGER NOT NULL PRIMARY KEY)");
			s.executeUpdate("CREATE TABLE MGR (BOSS INTEGER REFERENCES OTHER.BOSS (ID))");
			assertEquals(List.of("BOSS"), column(md.getImportedKeys(null, "DB2USER", "MGR"), "PKTABLE_NAME"));
			// With unique set to true, the first row is the table statistic, followed by one row
			// per column of each unique index.
			try (ResultSet rs = md.getIndexInfo(null, "DB2USER", "EMP", true, false)) {
				assertTrue(rs.next());
				assertEquals(DatabaseMetaData.tableIndexStatistic, rs.getShort("TYPE"));
				for (String index : new String[] {"EMP_NICK NICK D", "PRIMARY_KEY NO A"}) {
					assertTrue(rs.next());
					// Strips a trailing underscore and digits so that a generated primary key
					// index name compares as PRIMARY_KEY.
					assertEquals(index, rs.getString("INDEX_NAME").replaceAll("_\\d+$", "") + " " + rs.getString("COLUMN_NAME") + " " + rs.getString("ASC_OR_DESC"));
					assertFalse(rs.getBoolean("NON_UNIQUE"));
				}
				assertFalse(rs.next());
			}
			// With unique set to false, a fourth row appears and it is the only one reported as
			// non-unique.
			assertEquals(List.of("0", "0", "0", "1"), column(md.getIndexInfo(null, "DB2USER", "EMP", false, false), "NON_UNIQUE"));
			assertEquals(List.of("ADDONE"), column(md.getProcedures(null, "DB2USER", "ADD%"), "PROCEDURE_NAME"));
			try (ResultSet rs = md.getProcedureColumns(null, "DB2USER", "ADDONE", "%")) {
				assertTrue(rs.next());
				// addOne's int is the IN parameter and its array the OUT parameter, both typed
				// INTEGER.
				assertEquals(DatabaseMetaData.procedureColumnIn, rs.getInt("COLUMN_TYPE"));
				assertTrue(rs.next());
				assertEquals(DatabaseMetaData.procedureColumnOut, rs.getInt("COLUMN_TYPE"));
				assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
				assertFalse(rs.next());
			}
			assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("DB2USER"));
			assertTrue(column(md.getTableTypes(), "TABLE_TYPE").containsAll(List.of("TABLE", "VIEW", "SYSTEM TABLE")));
			assertTrue(column(md.getTypeInfo(), "TYPE_NAME").containsAll(List.of("INTEGER", "VARCHAR", "CLOB")));
			assertEquals(List.of("PUBLIC"), column(md.getTablePrivileges(null, "DB2USER", "DEPT"), "GRANTEE"));
			// The GRANT above gave PUBLIC SELECT without the grant option.
			assertEquals(List.of("NO"), column(md.getTablePrivileges(null, "DB2USER", "DEPT"), "IS_GRANTABLE"));
			// One SELECT privilege for each DEPT column, ID and NAME.
			assertEquals(List.of("SELECT", "SELECT"), column(md.getColumnPrivileges(null, "DB2USER", "DEPT", "%"), "PRIVILEGE"));
			// The second call passes no schema and must return the same list as the first.
			assertEquals(List.of("ID", "ID", "NAME"), column(md.getBestRowIdentifier(null, "DB2USER", "DEPT", DatabaseMetaData.bestRowSession, false), "COLUMN_NAME"));
			assertEquals(List.of("ID", "ID", "NAME"), column(md.getBestRowIdentifier(null, null, "DEPT", DatabaseMetaData.bestRowSession, false), "COLUMN_NAME"));
			assertEquals(List.of(), column(md.getVersionColumns(null, "DB2USER", "DEPT"), "COLUMN_NAME"));
			assertTrue(md.supportsStoredProcedures());
			assertFalse(md.supportsBatchUpdates());
			assertEquals("\"", md.getIdentifierQuoteString());
			assertEquals(32, md.getMaxStatements());
			// a mainframe connection's library leaves this UDB connection's catalog form alone
			new DB2MetaDataLibrary(new DB2ImplConnection(null));
			assertTrue(column(md.getTableTypes(), "TABLE_TYPE").contains("NICKNAME"));
		}
	}

	@Test
	void callableStatement() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE DIV (ID INTEGER, NAME VARCHAR(20))");
			s.executeUpdate("INSERT INTO DIV VALUES (1, 'one'), (2, 'two'), (3, 'three')");
			s.executeUpdate("CREATE ALIAS PUBLIC.INC FOR \"" + getClass().getName() + ".addOne\"");
			s.executeUpdate("CREATE ALIAS PUBLIC.DIVS FOR \"" + getClass().getName() + ".divs\"");
			s.executeUpdate("CREATE ALIAS PUBLIC.HALF FOR \"" + getClass().getName() + ".half\"");
			CallableStatement call = c.prepareCall("{call PUBLIC.INC(?, ?)}");
			call.setInt(1, 41);
			call.registerOutParameter(2, Types.INTEGER);
			call.execute();
			assertEquals(42, call.getInt(2));
			call = c.prepareCall("{call PUBLIC.HALF(?, ?)}");
			call.setInt(1, 7);
			call.registerOutParameter(2, Types.DECIMAL);
			call.execute();
			// compareTo ignores scale, so 3.5 matches whatever scale the DECIMAL comes back with.
			assertEquals(0, new BigDecimal("3.5").compareTo(call.getBigDecimal(2)));
			call = c.prepareCall("{call PUBLIC.DIVS(?)}");
			call.setInt(1, 2);
			// execute returns true because DIVS yields a result set; with min = 2 it holds ids 2
			// and 3.
			assertTrue(call.execute());
			assertEquals(List.of("two", "three"), column(call.getResultSet(), "NAME"));
			s.executeUpdate("CREATE TABLE PAY (EMPNO INT, SAL DECIMAL(9,2))");
			s.executeUpdate("INSERT INTO PAY VALUES (1, 1000.50), (2, 2000.25)");
			s.executeUpdate("CREATE ALIAS TOTAL FOR \"" + getClass().getName() + ".total\"");
			s.executeUpdate("CREATE ALIAS BUMP FOR \"" + getClass().getName() + ".bump\"");
			s.executeUpdate("CREATE ALIAS WHEN_AT FOR \"" + getClass().getName() + ".when\"");
			// unqualified: in the user's schema
			call = c.prepareCall("{call TOTAL(?)}");
			// Scale 2 matches SAL's DECIMAL(9,2).
			call.registerOutParameter(1, Types.DECIMAL, 2);
			call.execute();
			assertEquals(0, new BigDecimal("3000.75").compareTo(call.getBigDecimal(1)));
			call = c.prepareCall("{call BUMP(?, ?)}");
			call.setInt(1, 41);
			call.setInt(2, 1);
			// Parameter 1 is both set to 41 and registered OUT, which makes it IN OUT; BUMP adds
			// parameter 2 to it.
			call.registerOutParameter(1, Types.INTEGER);
			call.execute();
			assertEquals(42, call.getInt(1));
			call = c.prepareCall("{call WHEN_AT(?, ?)}");
			call.setInt(1, 5);
			call.registerOutParameter(2, Types.TIMESTAMP);
			call.execute();
			assertEquals(Timestamp.valueOf("2024-03-05 10:11:12"), call.getTimestamp(2));
			// a decimal wider than DB2's 31 digits is an overflow, not cut
			assertEquals("22003", assertThrows(SQLException.class, () -> s.executeQuery("SELECT CAST(1E35 AS DECIMAL(40, 0)) FROM PAY").next()).getSQLState());
		}
	}

	@Test
	void lobs() throws Exception {
		// Ten characters repeated 500 times gives a 5000-character CLOB.
		String text = "CLOB text ".repeat(500);
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE DOCS (ID INTEGER, DOC CLOB, IMG BLOB)");
			PreparedStatement p = c.prepareStatement("INSERT INTO DOCS (ID, DOC) VALUES (?, ?)");
			p.setInt(1, 1);
			// SerialClob holds the characters in memory for setClob.
			p.setClob(2, new SerialClob(text.toCharArray()));
			assertEquals(1, p.executeUpdate());
			p.setInt(1, 2);
			// The second row's DOC is a null typed as CLOB.
			p.setNull(2, Types.CLOB);
			assertEquals(1, p.executeUpdate());
			s.executeUpdate("UPDATE DOCS SET IMG = X'0102' WHERE ID = 1");
			// LENGTH(DOC) computed by the server is checked against the Java length, and the CAST
			// makes getString read a CLOB column.
			try (ResultSet rs = s.executeQuery("SELECT ID, LENGTH(DOC), DOC, CAST('short' AS CLOB) FROM DOCS ORDER BY ID")) {
				assertTrue(rs.next());
				assertEquals(text.length(), rs.getInt(2));
				Clob doc = rs.getClob(3);
				assertEquals(text.length(), doc.length());
				// Clob positions start at 1, so this reads the whole value.
				assertEquals(text, doc.getSubString(1, text.length()));
				assertEquals("short", rs.getString(4));
				assertTrue(rs.next());
				assertNull(rs.getClob(3));
			}
			try (ResultSet rs = s.executeQuery("SELECT IMG FROM DOCS ORDER BY ID")) {
				assertTrue(rs.next());
				assertArrayEquals(new byte[] {1, 2}, rs.getBytes(1));
				assertTrue(rs.next());
				// The UPDATE set IMG only where ID = 1, so row 2 reads back as null.
				assertNull(rs.getBytes(1));
			}
		}
	}

	@Test
	void escapes() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE ESC (V VARCHAR(10), D DATE, T TIME, TS TIMESTAMP)");
			// The {d}, {t} and {ts} escapes must reach the server as date, time and timestamp
			// values that match the WHERE clause below.
			s.executeUpdate("INSERT INTO ESC VALUES ('abc', {d '2024-01-31'}, {t '10:15:30'}, {ts '2024-01-31 10:15:30.25'})");
			// LOCATE gives the 1-based position of 'c' in 'abc', which is 3; CURDATE is only
			// checked for being non-null.
			try (ResultSet rs = s.executeQuery("SELECT {fn UCASE(V)}, {fn LOCATE('c', V)}, {fn CURDATE()}, D, T, TS FROM ESC"
				+ " WHERE D = {d '2024-01-31'} AND T = {t '10:15:30'} AND TS = {ts '2024-01-31 10:15:30.25'}")) {
				assertTrue(rs.next());
				assertEquals("ABC", rs.getString(1));
				assertEquals(3, rs.getInt(2));
				assertNotNull(rs.getDate(3));
				assertEquals(Date.valueOf("2024-01-31"), rs.getDate(4));
				assertEquals(Time.valueOf("10:15:30"), rs.getTime(5));
				assertEquals(Timestamp.valueOf("2024-01-31 10:15:30.25"), rs.getTimestamp(6));
			}
		}
	}

	@Test
	void defaultPackage() throws Exception {
		// Asks the driver to create packages at connect time, named from packageName; the query
		// finds them in schema DEFAULT.
		String pkg = url + ";createDefaultPackage=true;packageName=JDBCPKG";
		try (Connection c = DriverManager.getConnection(pkg); Statement s = c.createStatement()) {
			try (ResultSet rs = s.executeQuery("SELECT P.PKGNAME, ISOLATION, TOTAL_SECT, GRANTEE FROM SYSCAT.PACKAGES P, SYSCAT.PACKAGEAUTH A"
				+ " WHERE P.PKGSCHEMA = 'DEFAULT' AND A.PKGSCHEMA = P.PKGSCHEMA AND A.PKGNAME = P.PKGNAME ORDER BY 1")) {
				// Expects three packages, suffixed A, B and C, all with isolation CS and granted
				// to PUBLIC: A and B with 32 sections each, C with 2.
				for (String row : new String[] {"JDBCPKGA CS 32 PUBLIC", "JDBCPKGB CS 32 PUBLIC", "JDBCPKGC CS 2 PUBLIC"}) {
					assertTrue(rs.next());
					assertEquals(row, rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt(3) + " " + rs.getString(4));
				}
				assertFalse(rs.next());
			}
		}
		// A second connection with the same package name fails because the packages already exist:
		// -719 with SQLSTATE 42710.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(pkg));
		assertEquals(-719, e.getErrorCode());
		assertEquals("42710", e.getSQLState());
		// isolationLevel=RR maps to TRANSACTION_SERIALIZABLE and ALL to
		// TRANSACTION_REPEATABLE_READ; each uses a fresh package name so that it does not hit the
		// duplicate error above.
		try (Connection c = DriverManager.getConnection(url + ";createDefaultPackage=true;packageName=RRPKG;isolationLevel=RR")) {
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
		}
		try (Connection c = DriverManager.getConnection(url + ";createDefaultPackage=true;packageName=RSPKG;isolationLevel=ALL")) {
			assertEquals(Connection.TRANSACTION_REPEATABLE_READ, c.getTransactionIsolation());
		}
	}

	@Test
	void dataSource() throws Exception {
		// Configured through setters instead of a URL; the same logon properties must reach the
		// connection.
		DB2DataSource ds = new DB2DataSource();
		ds.setServerName("localhost");
		ds.setPortNumber(server.getPort());
		ds.setDatabaseName("sample");
		ds.setUser("db2user");
		ds.setPassword("Secret1");
		// The Reference records the properties; the factory rebuilds a DataSource from it, and the
		// loop connects through both.
		Reference ref = ds.getReference();
		for (DataSource source : new DataSource[] {ds, (DataSource) new DB2DataSourceFactory().getObjectInstance(ref, null, null, null)}) {
			// A catalog count above 0 shows the connection works; the exact count is not fixed.
			try (Connection c = source.getConnection(); ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM SYSCAT.TABLES")) {
				assertTrue(rs.next());
				assertTrue(rs.getInt(1) > 0);
			}
		}
	}
}
