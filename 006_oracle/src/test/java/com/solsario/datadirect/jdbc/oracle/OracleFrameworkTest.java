package com.solsario.datadirect.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.oracle.OracleServer;

/** Framework jobs that the Oracle driver showed: getObject on numbers, rows read across fetches. */
class OracleFrameworkTest {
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

	static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:solsario:oracle://localhost:" + server.getPort() + ";SID=ORCL;user=scott;password=tiger");
	}

	@Test
	void getObjectGivesTheColumnClass() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table nums (n number(10,2), f float, v varchar2(5))");
			s.executeUpdate("insert into nums values (12.5, 2.25, 'x')");
			ResultSet r = s.executeQuery("select n, f, v from nums");
			assertTrue(r.next());
			for (int i = 1; i <= 3; i++)
				assertEquals(r.getMetaData().getColumnClassName(i), r.getObject(i).getClass().getName());
			assertEquals(2.25, r.getObject(2));
		}
	}

	@Test
	void everyRunReturnsAllRows() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table many (i number(10), name varchar2(40))");
			PreparedStatement p = c.prepareStatement("insert into many values (?, ?)");
			for (int i = 1; i <= 300; i++) {
				p.setInt(1, i);
				p.setString(2, "name number " + i);
				p.executeUpdate();
			}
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
