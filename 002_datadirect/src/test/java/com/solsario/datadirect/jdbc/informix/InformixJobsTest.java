/*
 * Exercises the driver through InformixDataSource instead of a URL, against an InformixServer that
 * holds the single database jobsdb. Every test gets a fresh data source from dataSource, so one
 * test can change its port without touching the others. rows flattens a result set into strings,
 * so whole results can be compared with List.of. The server runs squares and note once the
 * procedures test has created aliases for them, and both methods read or write tables that test
 * creates first. The hang-up test puts a relay, built by relay and pipe, between the driver and
 * the server, and the relay drops traffic once a shared flag is set.
 */
package com.solsario.datadirect.jdbc.informix;

import static org.junit.jupiter.api.Assertions.*;

import com.solsario.datadirect.jdbcx.base.BaseXid;
import com.solsario.datadirect.jdbcx.informix.InformixDataSource;
import com.solsario.datadirect.jdbcx.informix.InformixDataSourceFactory;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.*;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.informix.InformixServer;

/**
 * Catalog, procedure, escape, LOB, DataSource, pooled and XA jobs through the driver against the
 * stand-in, and a server that hangs up.
 * Public, with public procedures: the stand-in's H2 calls squares and note as Java function aliases.
 */
public class InformixJobsTest {
	/**
	 * Shared by every test in the class, so each test creates tables under names of its own.
	 */
	static InformixServer server;

	@BeforeAll
	static void start() throws Exception {
		// Serves one database, jobsdb, with the login tester/secret; port 0 lets the system pick a
		// free port.
		server = InformixServer.start(0, "tester=secret", "jobsdb");
		Class.forName(InformixDriver.class.getName());
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	static Connection connect() throws SQLException {
		// Each call makes a new data source and opens a new connection.
		return dataSource().getConnection();
	}

	/**
	 * Returns a new, unshared object, so a caller may change a property such as the port without
	 * affecting other tests.
	 */
	static InformixDataSource dataSource() {
		InformixDataSource ds = new InformixDataSource();
		ds.setServerName("localhost");
		ds.setPortNumber(server.getPort());
		ds.setDatabaseName("jobsdb");
		ds.setInformixServer("ol_test");
		ds.setUser("tester");
		ds.setPassword("secret");
		return ds;
	}

	/** The rows left in r, each as its columns' values joined by "|". */
	static List<String> rows(ResultSet r, String... columns) throws SQLException {
		// Each value goes through getObject and String.valueOf, so an SQL null shows as the text
		// null and a number shows in its Java toString form.
		List<String> rows = new ArrayList<>();
		while (r.next()) {
			StringJoiner row = new StringJoiner("|");
			for (String column : columns)
				row.add(String.valueOf(r.getObject(column)));
			rows.add(row.toString());
		}
		// Closing here lets callers pass executeQuery results inline without leaving them open.
		r.close();
		return rows;
	}

	/**
	 * Leaves the statement open, because closing it would also close the result set it returns. It
	 * reads psrc, so it works only after procedures has created and filled that table.
	 */
	public static ResultSet squares(Connection c, int n) throws SQLException {
		PreparedStatement p = c.prepareStatement("select i, i * i sq from psrc where i <= ? order by i");
		p.setInt(1, n);
		return p.executeQuery();
	}

	/**
	 * The procedure is called with only id and text, both in SQL and in the metadata below, so the
	 * Connection argument is supplied by the server.
	 */
	public static void note(Connection c, int id, String text) throws SQLException {
		try (PreparedStatement p = c.prepareStatement("insert into pnotes values (?, ?)")) {
			p.setInt(1, id);
			p.setString(2, text);
			p.execute();
		}
	}

	@Test
	void databaseMetaData() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			// These objects feed the metadata queries: a parent with a primary key, a child with a
			// serial column, a cascading foreign key and a two-column index, a view, a public
			// grant and a procedure alias.
			s.executeUpdate("create table mparent (id integer primary key, name varchar(20) not null, price decimal(8,2))");
			s.executeUpdate("create table mchild (cid serial, pid integer references mparent(id) on delete cascade, note char(4))");
			s.executeUpdate("create index mchild_x on mchild (note desc, cid)");
			s.executeUpdate("create view mview as select id, name from mparent");
			s.executeUpdate("grant select on mchild to public");
			s.executeUpdate("create alias mnote for 'com.solsario.datadirect.jdbc.informix.InformixJobsTest.note'");
			DatabaseMetaData md = c.getMetaData();
			// The TABLE type filter leaves out mview, and the schema shown is the user who created
			// the tables, tester.
			assertEquals(List.of("jobsdb|tester|mchild|TABLE", "jobsdb|tester|mparent|TABLE"),
					rows(md.getTables(null, null, "m%", new String[] {"TABLE"}), "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE"));
			assertEquals(List.of("mview|VIEW"), rows(md.getTables(null, "tester", "mv%", null), "TABLE_NAME", "TABLE_TYPE"));
			// NULLABLE is 0 for columnNoNulls and 1 for columnNullable: the primary key id and the
			// not null name give 0, and price gives 1.
			assertEquals(List.of("id|4|integer|0", "name|12|varchar|0", "price|3|decimal|1"),
					rows(md.getColumns(null, null, "mparent", "%"), "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "NULLABLE"));
			assertEquals(List.of("8|2"), rows(md.getColumns(null, null, "mparent", "pr%"), "COLUMN_SIZE", "DECIMAL_DIGITS"));
			assertEquals(List.of("id|1"), rows(md.getPrimaryKeys(null, null, "mparent"), "COLUMN_NAME", "KEY_SEQ"));
			// DELETE_RULE 0 is DatabaseMetaData.importedKeyCascade, which comes from on delete
			// cascade.
			assertEquals(List.of("mparent|id|mchild|pid|0"), rows(md.getImportedKeys(null, null, "mchild"),
					"PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_NAME", "FKCOLUMN_NAME", "DELETE_RULE"));
			assertEquals(List.of("mchild|pid"), rows(md.getExportedKeys(null, null, "mparent"), "FKTABLE_NAME", "FKCOLUMN_NAME"));
			// containsAll lets the result hold other index rows; ASC_OR_DESC follows the note
			// desc, cid order of mchild_x.
			assertTrue(rows(md.getIndexInfo(null, null, "mchild", false, false), "INDEX_NAME", "COLUMN_NAME", "ORDINAL_POSITION",
					"ASC_OR_DESC", "NON_UNIQUE").containsAll(List.of("mchild_x|note|1|D|true", "mchild_x|cid|2|A|true")));
			// PROCEDURE_TYPE 1 is procedureNoResult, which matches note's void return.
			assertEquals(List.of("mnote|1"), rows(md.getProcedures(null, null, "mn%"), "PROCEDURE_NAME", "PROCEDURE_TYPE"));
			// Only id and text are listed; note's Connection parameter is not a procedure column.
			assertEquals(List.of("4|integer", "12|varchar"), rows(md.getProcedureColumns(null, null, "mnote", "%"), "DATA_TYPE", "TYPE_NAME"));
			assertTrue(rows(md.getSchemas(), "TABLE_SCHEM").containsAll(List.of("informix", "tester")));
			assertEquals(List.of("jobsdb"), rows(md.getCatalogs(), "TABLE_CAT"));
			// The table types come back sorted by name.
			assertEquals(List.of("SYNONYM", "SYSTEM TABLE", "TABLE", "VIEW"), rows(md.getTableTypes(), "TABLE_TYPE"));
			assertTrue(rows(md.getTypeInfo(), "TYPE_NAME").containsAll(List.of("blob", "datetime year to fraction(5)", "serial")));
			List<String> grants = rows(md.getTablePrivileges(null, null, "mchild"), "GRANTEE", "PRIVILEGE", "IS_GRANTABLE");
			// mchild has eight grant rows, among them the owner's grantable REFERENCES and the
			// not-grantable public SELECT made by the grant above.
			assertEquals(8, grants.size());
			assertTrue(grants.containsAll(List.of("tester|REFERENCES|YES", "public|SELECT|NO")), grants.toString());
			assertTrue(rows(md.getColumnPrivileges(null, null, "mchild", "note"), "COLUMN_NAME", "GRANTEE", "PRIVILEGE")
					.contains("note|public|SELECT"));
			assertEquals("Informix Dynamic Server", md.getDatabaseProductName());
			assertEquals(":", md.getCatalogSeparator());
			assertTrue(md.supportsOuterJoins() && !md.supportsFullOuterJoins() && md.storesLowerCaseIdentifiers());
		}
	}

	@Test
	void procedures() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table psrc (i integer)");
			s.executeUpdate("insert into psrc values (1), (2), (3)");
			s.executeUpdate("create table pnotes (id integer, text varchar(20))");
			s.executeUpdate("create alias squares for 'com.solsario.datadirect.jdbc.informix.InformixJobsTest.squares'");
			s.executeUpdate("create alias note for 'com.solsario.datadirect.jdbc.informix.InformixJobsTest.note'");
			// The call escape also works through a plain Statement; squares(2) returns rows for i
			// = 1 and 2 together with their squares.
			assertEquals(List.of("1|1", "2|4"), rows(s.executeQuery("{call squares(2)}"), "i", "sq"));
			try (CallableStatement p = c.prepareCall("{call squares(?)}")) {
				p.setInt(1, 3);
				assertEquals(List.of("1|1", "2|4", "3|9"), rows(p.executeQuery(), "i", "sq"));
			}
			// The native execute procedure form, used once as plain text and once with parameter
			// markers.
			s.executeUpdate("execute procedure note(1, 'plain')");
			try (PreparedStatement p = c.prepareStatement("execute procedure note(?, ?)")) {
				p.setInt(1, 2);
				p.setString(2, "prepared");
				p.executeUpdate();
			}
			assertEquals(List.of("1|plain", "2|prepared"), rows(s.executeQuery("select id, text from pnotes order by id"), "id", "text"));
			// OUT values are not read back: an OUT-only parameter is refused
			try (CallableStatement p = c.prepareCall("{call note(?, ?)}")) {
				p.registerOutParameter(1, Types.INTEGER);
				p.setString(2, "out");
				// 0A000 is the SQLState class for a feature that is not supported.
				assertEquals("0A000", assertThrows(SQLException.class, p::execute).getSQLState());
			}
		}
	}

	@Test
	void escapes() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table eleft (i integer, v varchar(10), d date)");
			s.executeUpdate("create table eright (i integer, w varchar(10))");
			// Only row 1 passes the where clause below; its v, ' abc ', has a space at each end,
			// which the string functions bring out.
			s.executeUpdate("insert into eleft values (1, ' abc ', '2024-01-31'), (2, 'x', '2024-03-01')");
			s.executeUpdate("insert into eright values (1, 'r1')");
			ResultSet r = s.executeQuery("select {fn concat(v, 'z')}, {fn left(v, 3)}, {fn substring(v, 2, 3)}, {fn ltrim(v)},"
					+ " {fn rtrim(v)}, {fn repeat('ab', 2)}, {fn space(2)}, {fn floor(2.7)}, {fn power(2, 3)}, {fn log(1)},"
					+ " {fn truncate(2.567, 1)}, {fn dayofmonth(d)}, {fn dayofweek(d)}, {fn timestampadd(SQL_TSI_MONTH, 1, d)},"
					+ " {fn timestampdiff(SQL_TSI_DAY, d, {d '2024-03-01'})}, {fn database()}, {fn user()}, {fn cot(1)},"
					+ " {fn curdate()}, {fn curtime()}, {fn floor(-2.7)} from eleft where d = {d '2024-01-31'} and {fn now()} > {ts '2000-01-02 03:04:05'}");
			assertTrue(r.next());
			// For v = ' abc ' and d = 2024-01-31: left 3 gives ' ab' and substring from 2 for 3
			// gives 'abc'. dayofweek counts Sunday as 1, so this Wednesday gives 4. Adding a month
			// lands on 2024-02-29 in the leap year, and 2024-01-31 to 2024-03-01 is 29 + 1 = 30
			// days.
			String[] expected = {" abc z", " ab", "abc", "abc ", " abc", "abab", "  ", "2", "8.0", "0.0", "2.5", "31", "4", "2024-02-29",
					"30", "jobsdb", "tester"};
			for (int i = 0; i < expected.length; i++)
				assertEquals(expected[i], r.getString(i + 1), "column " + (i + 1));
			// cot(1) is compared as a double within 1e-9 rather than as text.
			assertEquals(1 / Math.tan(1), r.getDouble(18), 1e-9);
			assertEquals(Date.valueOf(LocalDate.now()), r.getDate(19));
			assertNotNull(r.getTime(20));
			// floor rounds -2.7 down to -3, not toward zero.
			assertEquals("-3", r.getString(21));
			assertFalse(r.next());
			// Row 2 has no match in eright, so the outer join gives null for w, which rows shows
			// as null.
			assertEquals(List.of("1|r1", "2|null"),
					rows(s.executeQuery("select l.i, r.w from {oj eleft l left outer join eright r on l.i = r.i} order by l.i"), "i", "w"));
		}
	}

	@Test
	void byteAndText() throws Exception {
		// The cast keeps the low eight bits of i, so the values cycle through the byte range and a
		// shifted or cut-short copy would not compare equal.
		byte[] big = new byte[40000];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) i;
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table simple (id integer, b byte, t text)");
			try (PreparedStatement p = c.prepareStatement("insert into simple values (?, ?, ?)")) {
				p.setInt(1, 1);
				p.setBytes(2, big);
				p.setString(3, "from a string");
				p.executeUpdate();
				// Rows 2 and 3 use stream setters whose lengths equal their content: 3 bytes, then
				// 13 and 10 characters.
				p.setInt(1, 2);
				p.setBinaryStream(2, new ByteArrayInputStream(new byte[] {1, 2, 3}), 3);
				p.setCharacterStream(3, new StringReader("from a reader"), 13);
				p.executeUpdate();
				p.setInt(1, 3);
				// Row 3 stores a null BYTE, which reads back as a null stream.
				p.setNull(2, Types.LONGVARBINARY);
				p.setAsciiStream(3, new ByteArrayInputStream("from ascii".getBytes()), 10);
				p.executeUpdate();
			}
			ResultSet r = s.executeQuery("select b, t from simple order by id");
			assertTrue(r.next());
			assertArrayEquals(big, r.getBinaryStream(1).readAllBytes());
			assertEquals("from a string", new String(r.getAsciiStream(2).readAllBytes()));
			assertTrue(r.next());
			assertArrayEquals(new byte[] {1, 2, 3}, r.getBinaryStream("b").readAllBytes());
			char[] text = new char[13];
			// A single read call has to return all 13 characters for this check to pass.
			assertEquals(13, r.getCharacterStream("t").read(text));
			assertEquals("from a reader", new String(text));
			assertTrue(r.next());
			assertNull(r.getBinaryStream(1));
			assertEquals("from ascii", r.getString(2));
			assertFalse(r.next());
		}
	}

	@Test
	void smartLobs() throws Exception {
		// 70000 bytes, more than the BYTE test's 40000; each value is i * 7 cut to a byte.
		byte[] big = new byte[70000];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) (i * 7);
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table smart (id integer, b blob, c clob)");
			try (PreparedStatement p = c.prepareStatement("insert into smart values (?, ?, ?)")) {
				p.setInt(1, 1);
				p.setBytes(2, big);
				p.setString(3, "clob text");
				p.executeUpdate();
				p.setInt(1, 2);
				p.setBinaryStream(2, new ByteArrayInputStream(new byte[] {4, 5}), 2);
				p.setCharacterStream(3, new StringReader("from a reader"), 13);
				p.executeUpdate();
				p.setInt(1, 3);
				p.setBytes(2, new byte[] {6});
				p.setAsciiStream(3, new ByteArrayInputStream("from ascii".getBytes()), 10);
				p.executeUpdate();
			}
			ResultSet r = s.executeQuery("select b, c from smart order by id");
			assertTrue(r.next());
			Blob b = r.getBlob("b");
			assertEquals(big.length, b.length());
			// Blob positions start at 1, so positions 101 to 40100 are array indexes 100 to 40099,
			// the same range that copyOfRange(100, 40100) takes.
			assertArrayEquals(Arrays.copyOfRange(big, 100, 40100), b.getBytes(101, 40000));
			assertArrayEquals(big, b.getBinaryStream().readAllBytes());
			Clob text = r.getClob(2);
			assertEquals(9, text.length());
			// In 'clob text', position 6 starts the four characters 'text'.
			assertEquals("text", text.getSubString(6, 4));
			assertTrue(r.next());
			assertArrayEquals(new byte[] {4, 5}, r.getBlob(1).getBytes(1, 2));
			Reader reader = r.getClob(2).getCharacterStream();
			char[] chars = new char[13];
			assertEquals(13, reader.read(chars));
			assertEquals("from a reader", new String(chars));
			assertTrue(r.next());
			assertEquals("from ascii", r.getClob(2).getSubString(1, 10));
			assertFalse(r.next());
		}
	}

	@Test
	void dataSourceAndReference() throws Exception {
		InformixDataSource ds = dataSource();
		// The factory rebuilds a data source from getReference's Reference, as a JNDI lookup
		// would; the rebuilt object keeps informixServer and connects as tester.
		DataSource back = (DataSource) new InformixDataSourceFactory().getObjectInstance(ds.getReference(), null, null, null);
		assertEquals("ol_test", ((InformixDataSource) back).getInformixServer());
		for (DataSource d : List.of(ds, back))
			try (Connection c = d.getConnection()) {
				assertEquals("jobsdb", c.getCatalog());
				// The tabname filter picks one systables row, so user() yields one value.
				assertEquals(List.of("tester"), rows(c.createStatement().executeQuery("select {fn user()} u from informix.systables"
						+ " where tabname = ' GL_COLLATE'"), "u"));
			}
	}

	@Test
	void xa() throws Exception {
		// x1 runs the branches and x2 only recovers and finishes them; c is a plain connection
		// used to see which rows are committed.
		XAConnection x1 = dataSource().getXAConnection(), x2 = dataSource().getXAConnection();
		try (Connection c = connect(); Statement s = c.createStatement(); Statement s1 = x1.getConnection().createStatement()) {
			s.executeUpdate("create table xat (i integer)");
			XAResource r1 = x1.getXAResource(), r2 = x2.getXAResource();
			// Format id 7 with byte arrays for the global id and the branch qualifier; recover has
			// to return these same three values.
			Xid a = new BaseXid(7, new byte[] {1, 2}, new byte[] {3}), b = new BaseXid(7, new byte[] {4}, new byte[] {5, 6});
			r1.start(a, XAResource.TMNOFLAGS);
			s1.executeUpdate("insert into xat values (1)");
			r1.end(a, XAResource.TMSUCCESS);
			assertEquals(XAResource.XA_OK, r1.prepare(a));
			// Between prepare and commit, the inserted row stays invisible to the other
			// connection.
			assertFalse(s.executeQuery("select i from xat").next());
			// false asks for a two-phase commit of the prepared branch.
			r1.commit(a, false);
			r1.start(b, XAResource.TMNOFLAGS);
			s1.executeUpdate("insert into xat values (2)");
			r1.end(b, XAResource.TMSUCCESS);
			r1.prepare(b);
			// A second connection finds the prepared branch and rolls it back.
			Xid[] doubt = r2.recover(XAResource.TMSTARTRSCAN);
			assertEquals(1, doubt.length);
			assertEquals(7, doubt[0].getFormatId());
			assertArrayEquals(new byte[] {4}, doubt[0].getGlobalTransactionId());
			assertArrayEquals(new byte[] {5, 6}, doubt[0].getBranchQualifier());
			r2.rollback(doubt[0]);
			assertEquals(0, r2.recover(XAResource.TMSTARTRSCAN).length);
			assertEquals(List.of("1"), rows(s.executeQuery("select i from xat"), "i"));
			// After the rollback the branch no longer exists, so committing b, here in one phase,
			// fails with XAER_NOTA.
			assertEquals(XAException.XAER_NOTA, assertThrows(XAException.class, () -> r2.commit(b, true)).errorCode);
			// A branch prepared on a connection since closed is committed from another.
			r1.start(b, XAResource.TMNOFLAGS);
			s1.executeUpdate("insert into xat values (3)");
			r1.end(b, XAResource.TMSUCCESS);
			r1.prepare(b);
			// Closing x1 leaves the prepared branch for recovery. The finally block closes x1
			// again, so a second close must not throw.
			x1.close();
			r2.commit(r2.recover(XAResource.TMSTARTRSCAN)[0], false);
			assertEquals(List.of("1", "3"), rows(s.executeQuery("select i from xat order by i"), "i"));
		}
		finally {
			x1.close();
			x2.close();
		}
	}

	@Test
	void pooledAndXAConnectionsHandOutLogicalConnections() throws Exception {
		// The same checks run for a pooled connection and an XA connection, since both are
		// PooledConnections.
		for (PooledConnection pc : new PooledConnection[] {dataSource().getPooledConnection(), dataSource().getXAConnection()}) {
			List<Object> closedBy = new ArrayList<>();
			pc.addConnectionEventListener(new ConnectionEventListener() {
				public void connectionClosed(ConnectionEvent event) { closedBy.add(event.getSource()); }
				public void connectionErrorOccurred(ConnectionEvent event) { }
			});
			Connection first = pc.getConnection();
			first.close();
			assertTrue(first.isClosed());
			// Closing a logical connection fires connectionClosed with the pooled connection as
			// its source.
			assertEquals(List.of(pc), closedBy);
			Connection second = pc.getConnection();
			assertTrue(second.createStatement().executeQuery("select count(*) from informix.systables").next());
			// Handing out a third logical connection closes the second one without firing an
			// event, which is why closedBy still holds one entry.
			Connection third = pc.getConnection();
			assertTrue(second.isClosed());
			assertThrows(SQLException.class, second::createStatement);
			assertEquals(1, closedBy.size());
			// Closing the pooled connection closes its current logical connection, and no further
			// one can be obtained.
			pc.close();
			assertTrue(third.isClosed());
			assertThrows(SQLException.class, pc::getConnection);
		}
	}

	@Test
	void blobAndClobParameters() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table lobs (id integer, b blob, c clob)");
			// Row 1 takes its values from javax.sql.rowset.serial objects. Row 2 takes them from
			// the driver's own Blob and Clob read back from row 1, passed once by setBlob and once
			// by setObject.
			PreparedStatement p = c.prepareStatement("insert into lobs values (?, ?, ?)");
			p.setInt(1, 1);
			p.setBlob(2, new SerialBlob(new byte[] {1, 2, 3}));
			p.setClob(3, new SerialClob("serial".toCharArray()));
			assertEquals(1, p.executeUpdate());
			ResultSet r = s.executeQuery("select b, c from lobs");
			assertTrue(r.next());
			p.setInt(1, 2);
			// r is still open on row 1 while its Blob and Clob serve as parameters.
			p.setBlob(2, r.getBlob(1));
			p.setObject(3, r.getClob(2));
			assertEquals(1, p.executeUpdate());
			r = s.executeQuery("select id, b, c from lobs order by id");
			for (int id = 1; id <= 2; id++) {
				assertTrue(r.next());
				assertArrayEquals(new byte[] {1, 2, 3}, r.getBlob(2).getBytes(1, 3));
				assertEquals("serial", r.getClob(3).getSubString(1, 6));
			}
		}
	}

	@Test
	void serverThatHangsUpIsAnError() throws Exception {
		// A one-element array, so the test thread can change the relay's behaviour after the
		// connection is up.
		boolean[] hangUp = new boolean[1];
		ServerSocket relay = relay(hangUp);
		InformixDataSource ds = dataSource();
		ds.setPortNumber(relay.getLocalPort());
		try (Connection c = ds.getConnection()) {
			// From here on the relay drops the next request and closes both sockets, so the update
			// sees the server end the connection.
			hangUp[0] = true;
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("create table never (i integer)"));
			assertTrue(e.getMessage().contains("Connection closed by the server."), e.getMessage());
		}
		finally {
			relay.close();
		}
		// a hang-up while a BYTE value is fetched fails the read
		relay = relay(hangUp);
		ds.setPortNumber(relay.getLocalPort());
		hangUp[0] = false;
		try {
			// left open: its close would send the cursor's close to the closed socket
			Connection c = ds.getConnection();
			Statement s = c.createStatement();
			s.executeUpdate("create table hung (b byte)");
			try (PreparedStatement p = c.prepareStatement("insert into hung values (?)")) {
				p.setBytes(1, new byte[] {1, 2, 3});
				p.executeUpdate();
			}
			ResultSet r = s.executeQuery("select b from hung");
			assertTrue(r.next());
			// The flag is set after the stream is obtained, so the check needs read to go to the
			// server rather than return bytes it already holds.
			InputStream in = r.getBinaryStream(1);
			hangUp[0] = true;
			assertThrows(java.io.IOException.class, in::read);
		}
		finally {
			relay.close();
		}
	}

	// A relay to the stand-in that closes the client's socket at the first request once hangUp is set.
	static ServerSocket relay(boolean[] hangUp) throws Exception {
		// Port 0 with a backlog of 1 on loopback; the thread below accepts only one client.
		ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket client = relay.accept(); Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getPort())) {
				// Replies from the server flow back through a second thread whose stop flag is
				// never set, while requests pass through this thread under hangUp.
				new Thread(() -> pipe(back, client, new boolean[1])).start();
				pipe(client, back, hangUp);
			} catch (Exception e) {
				// the test then fails on its own
			}
		}).start();
		return relay;
	}

	// Copies from's bytes to to until from ends, or until stop is set when bytes arrive.
	static void pipe(Socket from, Socket to, boolean[] stop) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			// stop is checked after each read returns, so the bytes read when the flag is found
			// set are dropped, not sent. A read of -1 at end of stream also ends the loop.
			for (int n; (n = in.read(buffer)) > 0 && !stop[0]; )
				out.write(buffer, 0, n);
			// Closing both sockets also ends the pipe running the other way, whose read then fails
			// or returns end of stream.
			from.close();
			to.close();
		} catch (Exception e) {
			// closed
		}
	}
}
