package com.solsario.datadirect.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import stubs.sybase.SybaseServer;

/** A framework job that the Sybase driver showed: the query timeout. */
class SybaseFrameworkTest {
	static SybaseServer server;

	@BeforeAll
	static void start() throws Exception {
		server = SybaseServer.start(0, "tester=secret", "testdb");
		Class.forName(SybaseDriver.class.getName());
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	@Test
	@Timeout(30)
	void queryTimeoutCancelsTheQuery() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:solsario:sybase://localhost:" + server.getPort() + ";databaseName=testdb", "tester", "secret");
				Statement s = c.createStatement()) {
			s.executeUpdate("create table ten (x int)");
			for (int i = 0; i < 10; i++)
				s.executeUpdate("insert into ten values (" + i + ")");
			s.setQueryTimeout(1);
			SQLException e = assertThrows(SQLException.class,
					() -> s.executeQuery("select count(*) from ten a, ten b, ten c, ten d, ten e, ten f, ten g, ten h, ten i, ten j"));
			assertEquals("HY008", e.getSQLState());
			s.setQueryTimeout(0);
			ResultSet r = s.executeQuery("select count(*) from ten a, ten b");
			assertTrue(r.next());
			assertEquals(100, r.getInt(1));
		}
	}
}
