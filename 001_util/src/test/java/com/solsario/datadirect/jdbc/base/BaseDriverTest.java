/*
 * Checks how BaseDriver parses its URL and reports properties, using a TestDriver whose connection
 * class declares four properties. getPropertyInfo returns them in declared order. It takes
 * defaults first, then URL settings, then the connect info, matching names without regard to case.
 * URLs of another sub-protocol are ignored, and malformed ones are refused with SQLState 08001.
 */
package com.solsario.datadirect.jdbc.base;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class BaseDriverTest {

  /** Sub-protocol "base" (the package); its connection class is TestConnection beside it. */
  public static class TestDriver extends BaseDriver {}

  public static class TestConnection extends BaseConnection {
    public BaseEscapeTranslator createEscapeTranslator() { return null; }
    protected BaseImplConnection createImplConnection(BaseConnectionProperties props) { return null; }
    public BaseImplDatabaseMetaData createImplDatabaseMetaData(BaseConnectionProperties props) { return null; }
    /**
     * The third argument is the default reported when neither the URL nor info sets a property, as
     * portNumber 1521 and the empty serverName show.
     */
    protected void getImplPropertyInfo(BaseDriverPropertyInfos infos) {
      infos.put("serverName", "host", "", null, true);
      infos.put("portNumber", "port", "1521", null, false);
      infos.put("user", "login", null, null, true);
      infos.put("selectMethod", "cursor or direct", "direct", new String[] {"cursor", "direct"}, false);
    }
  }

  /**
   * Throws AssertionError naming a property missing from the result.
   */
  private static String value(DriverPropertyInfo[] infos, String name) {
    for (DriverPropertyInfo i : infos) if (i.name.equals(name)) return i.value;
    throw new AssertionError(name);
  }

  @Test
  void urlPropertiesMergeOverDefaultsAndUnderConnectInfo() throws SQLException {
    BaseDriver d = new TestDriver();
    Properties info = new Properties();
    info.setProperty("USER", "scott");
    info.setProperty("portnumber", "7000");
    // Worked merge: port 9088 from the host part loses to portnumber 7000 in info, and user x
    // loses to USER scott. " selectmethod " is trimmed and matched, and the empty segment and
    // extra=a=b add nothing.
    DriverPropertyInfo[] p = d.getPropertyInfo("JDBC:solsario:base://db.local:9088;User=x; selectmethod =cursor;;extra=a=b", info);
    assertArrayEquals(new String[] {"serverName", "portNumber", "user", "selectMethod"},
        java.util.Arrays.stream(p).map(i -> i.name).toArray());
    assertEquals("db.local", value(p, "serverName"));
    assertEquals("7000", value(p, "portNumber"));
    assertEquals("scott", value(p, "user"));
    assertEquals("cursor", value(p, "selectMethod"));
    // With no host after the colon and null info, defaults fill the gaps.
    p = d.getPropertyInfo("jdbc:solsario:base:;user=u", null);
    assertEquals("1521", value(p, "portNumber"));
    assertEquals("", value(p, "serverName"));
    assertEquals("u", value(p, "user"));
  }

  @Test
  void foreignUrlIgnoredAndBadUrlRefused() throws SQLException {
    BaseDriver d = new TestDriver();
    assertFalse(d.acceptsURL("jdbc:solsario:informix://h:1"));
    // connect returns null for a URL of another sub-protocol.
    assertNull(d.connect("jdbc:solsario:db2://h:1", new Properties()));
    // A property without = and a URL missing // are both refused, and the message quotes the URL.
    for (String bad : new String[] {"jdbc:solsario:base://h:1;databaseName", "jdbc:solsario:base:h:1"}) {
      SQLException e = assertThrows(SQLException.class, () -> d.connect(bad, new Properties()));
      assertEquals("08001", e.getSQLState());
      assertTrue(e.getMessage().contains(bad), e.getMessage());
    }
  }
}
