package com.solsario.datadirect.jdbc.informix;

import static org.junit.jupiter.api.Assertions.*;

import com.solsario.datadirect.jdbcx.informix.InformixDataSource;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.informix.InformixServer;

/** Framework jobs that the Informix driver showed: pooled connections, LOB parameters, a server that hangs up. */
class InformixFrameworkTest {
	static InformixServer server;

	@BeforeAll
	static void start() throws Exception {
		server = InformixServer.start(0, "tester=secret", "fwdb");
		Class.forName(InformixDriver.class.getName());
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	static Connection connect(int port) throws SQLException {
		return DriverManager.getConnection("jdbc:solsario:informix://localhost:" + port
				+ ";informixServer=ol_test;databaseName=fwdb;user=tester;password=secret");
	}

	static InformixDataSource dataSource() {
		InformixDataSource ds = new InformixDataSource();
		ds.setServerName("localhost");
		ds.setPortNumber(server.getPort());
		ds.setDatabaseName("fwdb");
		ds.setInformixServer("ol_test");
		ds.setUser("tester");
		ds.setPassword("secret");
		return ds;
	}

	@Test
	void pooledAndXAConnectionsHandOutLogicalConnections() throws Exception {
		for (PooledConnection pc : new PooledConnection[] {dataSource().getPooledConnection(), dataSource().getXAConnection()}) {
			List<Object> closedBy = new ArrayList<>();
			pc.addConnectionEventListener(new ConnectionEventListener() {
				public void connectionClosed(ConnectionEvent event) { closedBy.add(event.getSource()); }
				public void connectionErrorOccurred(ConnectionEvent event) { }
			});
			Connection first = pc.getConnection();
			first.close();
			assertTrue(first.isClosed());
			assertEquals(List.of(pc), closedBy);
			Connection second = pc.getConnection();
			assertTrue(second.createStatement().executeQuery("select count(*) from informix.systables").next());
			Connection third = pc.getConnection();
			assertTrue(second.isClosed());
			assertThrows(SQLException.class, second::createStatement);
			assertEquals(1, closedBy.size());
			pc.close();
			assertTrue(third.isClosed());
			assertThrows(SQLException.class, pc::getConnection);
		}
	}

	@Test
	void blobAndClobParameters() throws Exception {
		try (Connection c = connect(server.getPort()); Statement s = c.createStatement()) {
			s.executeUpdate("create table lobs (id integer, b blob, c clob)");
			PreparedStatement p = c.prepareStatement("insert into lobs values (?, ?, ?)");
			p.setInt(1, 1);
			p.setBlob(2, new SerialBlob(new byte[] {1, 2, 3}));
			p.setClob(3, new SerialClob("serial".toCharArray()));
			assertEquals(1, p.executeUpdate());
			ResultSet r = s.executeQuery("select b, c from lobs");
			assertTrue(r.next());
			p.setInt(1, 2);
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
		// a relay to the stand-in that closes the client's socket at the first request after the logon
		ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		boolean[] hangUp = new boolean[1];
		new Thread(() -> {
			try (Socket client = relay.accept(); Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getPort())) {
				new Thread(() -> pipe(back, client, new boolean[1])).start();
				pipe(client, back, hangUp);
			} catch (Exception e) {
				// the test then fails on its own
			}
		}).start();
		try (Connection c = connect(relay.getLocalPort())) {
			hangUp[0] = true;
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("create table never (i integer)"));
			assertTrue(e.getMessage().contains("Connection closed by the server."), e.getMessage());
		}
		finally {
			relay.close();
		}
	}

	// Copies from's bytes to to until from ends, or until stop is set when bytes arrive.
	static void pipe(Socket from, Socket to, boolean[] stop) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0 && !stop[0]; )
				out.write(buffer, 0, n);
			from.close();
			to.close();
		} catch (Exception e) {
			// closed
		}
	}
}
