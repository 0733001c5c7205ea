/*
 * Runs the spy driver through DriverManager against an in-memory H2 target, then checks the
 * written log with regexes, since the object numbers in brackets vary from run to run. Each test
 * opens a spy URL of the form jdbc:spy:{target}options. The tests then assert two things: that
 * results and exceptions come back as the target gives them, and that the options (log
 * destination, thread name, line limit, LOB and stream logging) shape the lines. Because the log
 * writer lives in DriverManager, which is shared, each test ends by clearing it.
 */
package com.solsario.jdbcspy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.util.Collections;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The driver path, run as a user would: DriverManager, a spy URL, H2 behind it. */
class SpyDriverTest {

    @TempDir Path dir;

    /**
     * Loading the class is expected to register the driver with DriverManager; no test creates a
     * SpyDriver itself.
     */
    @BeforeAll static void load() throws Exception {
        Class.forName("com.solsario.jdbcspy.SpyDriver");
    }

    /** The spy installs its log writer only when DriverManager has none: each test starts without. */
    @AfterEach void dropLog() {
        DriverManager.setLogWriter(null);
    }

    /**
     * Each regex only needs to be found somewhere in the log, not to match all of it; the failure
     * message prints the whole log.
     */
    private static void assertLogged(String log, String... regexes) {
        for (String r : regexes)
            assertTrue(Pattern.compile(r).matcher(log).find(), r + "\nnot in:\n" + log);
    }

    @Test void logsEachCallAndPassesResultsOn() throws Exception {
        Path f = dir.resolve("spy.log");
        // The log file sits in the per-test temp directory, and the options come after the closing
        // brace of the target URL.
        try (Connection c = DriverManager.getConnection("jdbc:spy:{jdbc:h2:mem:j1}log=(file)" + f + ";linelimit=0")) {
            c.setAutoCommit(false);
            Statement s = c.createStatement();
            assertEquals(0, s.executeUpdate("create table t(id int, name varchar(20))"));
            PreparedStatement ps = c.prepareStatement("insert into t values(?, ?)");
            ps.setInt(1, 7);
            ps.setString(2, "seven");
            assertEquals(1, ps.executeUpdate());
            c.commit();
            ps.setInt(1, 8);
            ps.executeUpdate();
            c.rollback();
            CallableStatement cs = c.prepareCall("call abs(?)");
            cs.setInt(1, -5);
            ResultSet crs = cs.executeQuery();
            assertTrue(crs.next());
            assertEquals(5, crs.getInt(1));
            ResultSet rs = s.executeQuery("select id, name from t");
            assertTrue(rs.next());
            assertEquals("seven", rs.getString("name"));
            assertFalse(rs.next());
            assertEquals("NAME", rs.getMetaData().getColumnName(2));
            // assertSame checks that navigating back from a result set or statement returns the
            // spy objects the test holds, not the target's.
            assertSame(s, rs.getStatement());
            assertSame(c, s.getConnection());
            assertTrue(c.getMetaData().getTables(null, null, "T", null).next());
        }
        // Each logged line starts with a newline and this prefix; without logTName there is no
        // thread name in it.
        String p = "\nspy>> ";
        assertLogged(Files.readString(f),
                p + "Statement\\[\\d+]\\.executeUpdate\\(String sql\\)" + p + "sql = create table t\\(id int, name varchar\\(20\\)\\)" + p + "OK \\(0\\)",
                p + "PreparedStatement\\[\\d+]\\.setString\\(int parameterIndex, String x\\)" + p + "parameterIndex = 2" + p + "x = seven" + p + "OK\n",
                p + "Connection\\[\\d+]\\.commit\\(\\)" + p + "OK\n",
                p + "Connection\\[\\d+]\\.rollback\\(\\)" + p + "OK\n",
                p + "CallableStatement\\[\\d+]\\.setInt\\(int parameterIndex, int x\\)" + p + "parameterIndex = 1" + p + "x = -5",
                p + "ResultSet\\[\\d+]\\.getInt\\(int columnIndex\\)" + p + "columnIndex = 1" + p + "OK \\(5\\)",
                p + "Statement\\[\\d+]\\.executeQuery\\(String sql\\)" + p + "sql = select id, name from t" + p + "OK \\(ResultSet\\[\\d+]\\)",
                p + "ResultSet\\[\\d+]\\.getString\\(String columnName\\)" + p + "columnName = name" + p + "OK \\(seven\\)",
                p + "ResultSetMetaData\\[\\d+]\\.getColumnName\\(int column\\)" + p + "column = 2" + p + "OK \\(NAME\\)",
                p + "Statement\\[\\d+]\\.getConnection\\(\\)" + p + "OK \\(Connection\\[\\d+]\\)",
                p + "DatabaseMetaData\\[\\d+]\\.getTables\\(");

        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        // Clears the writer the file-logging connection may have left, so the log=System.out
        // connection below installs its own.
        DriverManager.setLogWriter(null);
        try (Connection c = DriverManager.getConnection("jdbc:spy:{jdbc:h2:mem:j1}log=System.out")) {
            c.createStatement().execute("select 1");
        } finally {
            // Restored in finally so a failure cannot leave later tests writing into the buffer.
            System.setOut(out);
        }
        assertLogged(buf.toString(), p + "Statement\\[\\d+]\\.execute\\(String sql\\)" + p + "sql = select 1" + p + "OK \\(true\\)");
    }

    /** Stands in for a class named by load=: constructing it is all that load does. */
    public static class Loaded {
        /**
         * Static, because the driver builds its own instance from the class name, and the test can
         * only see the result after the connection closes.
         */
        static boolean made;
        public Loaded() { made = true; }
    }

    @Test void optionsShapeTheLog() throws Exception {
        Path f = dir.resolve("o.log");
        // The URL ends at logIS= so that the second connection below can reuse it with a different
        // value.
        String url = "jdbc:spy:{jdbc:h2:mem:j2}log=(file)" + f + ";logTName=yes;linelimit=60;logLobs=yes;load=" + Loaded.class.getName() + ";logIS=";
        // Long enough that its logged line runs past the 60-character limit; column 3 repeats b.
        String sql = "select b, c, b from l where b is not null and c is not null";
        try (Connection c = DriverManager.getConnection(url + "yes")) {
            Statement s = c.createStatement();
            s.execute("create table l(b blob, c clob)");
            s.execute("insert into l values(X'010203', 'abc')");
            PreparedStatement ps = c.prepareStatement("insert into l(b) values(?)");
            ps.setBinaryStream(1, new ByteArrayInputStream(new byte[] {4}), 1);
            ps.executeUpdate();
            ResultSet rs = s.executeQuery(sql);
            assertTrue(rs.next());
            InputStream in = rs.getBinaryStream(1);
            assertEquals(1, in.read());
            // The blob holds 3 bytes and one was read already, so a 5-byte buffer gets 2.
            assertEquals(2, in.read(new byte[5]));
            assertEquals('a', rs.getCharacterStream(2).read());
            assertArrayEquals(new byte[] {1, 2, 3}, rs.getBlob(3).getBytes(1, 3));
            assertEquals("abc", rs.getClob(2).getSubString(1, 3));
            // Opening another connection with logIS=NoSingleRead while this one is still open
            // changes what the second stream's reads log, as the counts below require.
            DriverManager.getConnection(url + "NoSingleRead").close();
            in = rs.getBinaryStream(3);
            assertEquals(1, in.read());
            assertEquals(2, in.read(new byte[5]));
        }
        assertTrue(Loaded.made);
        String log = Files.readString(f);
        String p = "\nspy(" + Thread.currentThread().getName() + ")>> ";
        // The expected text is the first 60 characters of the line, counting its leading newline,
        // followed by "..".
        assertTrue(log.contains((p + "sql = " + sql).substring(0, 60) + "..\n"));
        p = Pattern.quote(p);
        assertLogged(log, p + "InputStream\\[\\d+]\\.read\\(\\)" + p + "OK \\(1\\)",
                p + "Reader\\[\\d+]\\.read\\(\\)" + p + "OK \\(97\\)",
                p + "PreparedStatement\\[\\d+]\\.setBinaryStream\\(int param\\.\\." + p + "parameterIndex = 1" + p + "x = InputStream\\[\\d+]",
                p + "Blob\\[\\d+]\\.getBytes\\(long pos, int length\\)" + p + "pos = 1",
                p + "Clob\\[\\d+]\\.getSubString\\(long pos, int length\\)" + p + "pos = 1");
        // Only the first stream's single-byte read is logged, so the count is one, while both
        // buffer reads appear, giving two.
        assertEquals(1, Pattern.compile("InputStream\\[\\d+]\\.read\\(\\)").matcher(log).results().count());
        assertEquals(2, Pattern.compile("InputStream\\[\\d+]\\.read\\(byte b\\[]\\)").matcher(log).results().count());
    }

    @Test void spyPropertiesInTheWorkingDirectory() throws Exception {
        // The spy URL below carries no options, so the log settings come only from this file in
        // the child's working directory.
        Files.writeString(dir.resolve("spy.properties"), "log=(file)spy.log\nlogTName=yes\nlinelimit=50\n");
        StringJoiner cp = new StringJoiner(File.pathSeparator);
        // Builds the child's class path from the location that loaded each of these classes.
        for (Class<?> k : new Class<?>[] {SpyDriver.class, org.h2.Driver.class, com.solsario.SlExtensionInterface.class,
                com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection.class})
            cp.add(Path.of(k.getProtectionDomain().getCodeSource().getLocation().toURI()).toString());
        // A separate JVM with the temp directory as its working directory; jdbc.drivers makes
        // DriverManager load the spy driver, and H2's Shell runs one query.
        Process pr = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp.toString(),
                "-Djdbc.drivers=com.solsario.jdbcspy.SpyDriver", "org.h2.tools.Shell",
                "-url", "jdbc:spy:{jdbc:h2:mem:p}", "-user", "sa", "-sql", "select 6*7 as answer")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(pr.getInputStream().readAllBytes());
        // The process output serves as the failure message, so a crash shows its own trace.
        assertEquals(0, pr.waitFor(), out);
        assertTrue(out.contains("42"), out);
        // The limit of 50 cuts the Driver.connect header to "Propertie..". In the fresh JVM the
        // first statement is numbered 1.
        assertLogged(Files.readString(dir.resolve("spy.log")), "\nspy\\(main\\)>> Driver\\.connect\\(String url, Propertie\\.\\.\n",
                "\nspy\\(main\\)>> Statement\\[1]\\.execute\\(String sql\\)\nspy\\(main\\)>> sql = select 6\\*7 as answer\n");
    }

    @Test void urlSyntax() throws Exception {
        // Without braces around the target URL, getConnection fails with this fixed message.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:spy:jdbc:h2:mem:x"));
        assertEquals("SpyDriver: url syntax must be jdbc:spy:{target-url};options", e.getMessage());
        Driver spy = Collections.list(DriverManager.getDrivers()).stream().filter(d -> d instanceof SpyDriver).findFirst().get();
        // The prefix test ignores case; a URL without the spy prefix is refused, and connect
        // returns null as JDBC expects.
        assertTrue(spy.acceptsURL("JDBC:SPY:{jdbc:h2:mem:x}"));
        assertFalse(spy.acceptsURL("jdbc:h2:mem:x"));
        assertNull(spy.connect("jdbc:h2:mem:x", new Properties()));
    }

    @Test void targetErrorsAreLoggedAndRethrown() throws Exception {
        Path f = dir.resolve("e.log");
        try (Connection c = DriverManager.getConnection("jdbc:spy:{jdbc:h2:mem:j5}log=(file)" + f + ";linelimit=0")) {
            // The misspelled keyword makes H2 raise its syntax error, 42001.
            SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("selec 1"));
            assertEquals(42001, e.getErrorCode());
            // The exception that reaches the caller is H2's own class, with its own stack trace,
            // and is not wrapped by the spy.
            assertTrue(e.getClass().getName().startsWith("org.h2."));
            assertTrue(Files.readString(f).contains("\nspy>> " + e + " ErrorCode=42001 SQLState=42001\n" + e + "\n\tat "));
            assertTrue(e.getStackTrace()[0].getClassName().startsWith("org.h2."));
        }
        // A failure while connecting to the target comes through unchanged, with H2's code for an
        // unknown setting.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:spy:{jdbc:h2:mem:j5;NOSUCHSETTING=1}"));
        assertEquals(90113, e.getErrorCode());
    }
}
