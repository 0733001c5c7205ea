/*
 * Wraps an H2 PooledConnection in SpyPooledConnection, with a logger that writes to the
 * DataSource's log writer, here a StringWriter. One pooled connection is then driven through a
 * full cycle: register a listener, get a connection, run a query, close, unregister, close the
 * pool side. The assertions check the close event and the log text.
 */
package com.solsario.jdbcspy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.regex.Pattern;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

/** The DataSource path: a pool's PooledConnection wrapped, logging to the DataSource's writer. */
class SpyPooledConnectionTest {

    @Test void logsPooledConnectionCallsAndEvents() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL("jdbc:h2:mem:j6");
        StringWriter log = new StringWriter();
        ds.setLogWriter(new PrintWriter(log));
        // The logger takes its writer from the DataSource, so every spy line ends up in log.
        PooledConnection pc = new SpyPooledConnection(ds.getPooledConnection(), new SpyLoggerForDataSource(ds));
        // A one-element array lets the anonymous listener hand the event source back to the test.
        Object[] closedBy = new Object[1];
        ConnectionEventListener l = new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) { closedBy[0] = event.getSource(); }
            public void connectionErrorOccurred(ConnectionEvent event) { }
        };
        pc.addConnectionEventListener(l);
        Connection c = pc.getConnection();
        ResultSet rs = c.createStatement().executeQuery("select 42");
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));
        c.close();
        // The listener must see the spy wrapper as the event source, not H2's pooled connection.
        assertSame(pc, closedBy[0]);
        pc.removeConnectionEventListener(l);
        pc.close();

        // Quoted because a thread name may contain regex metacharacters.
        String p = "\nspy\\(" + Pattern.quote(Thread.currentThread().getName()) + "\\)>> ";
        for (String r : new String[] {
                p + "PooledConnection\\[\\d+]\\.addConnectionEventListener\\(ConnectionEventListener connectionEventListener\\)" + p + "connectionEventListener = ConnectionEventListener\\[\\d+] = ",
                p + "PooledConnection\\[\\d+]\\.getConnection\\(\\)" + p + "OK \\(Connection\\[\\d+]\\)",
                p + "Statement\\[\\d+]\\.executeQuery\\(String sql\\)" + p + "sql = select 42" + p + "OK \\(ResultSet\\[\\d+]\\)",
                p + "Connection\\[\\d+]\\.close\\(\\)\n[^\n]*ConnectionEventListener\\[\\d+]\\.connectionClosed\\(ConnectionEvent connectionEvent\\)",
                p + "PooledConnection\\[\\d+]\\.removeConnectionEventListener\\(ConnectionEventListener connectionEventListener\\)" + p + "connectionEventListener = ConnectionEventListener\\[\\d+]\n",
                p + "PooledConnection\\[\\d+]\\.close\\(\\)" + p + "OK" })
            assertTrue(Pattern.compile(r).matcher(log.toString()).find(), r + "\nnot in:\n" + log);
    }
}
