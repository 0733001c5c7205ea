import org.junit.jupiter.api.Test;
import stubs.oracle.OracleServer;

/** JDBCTest registers the Oracle driver, connects to its stand-in and runs a query through its menus. */
class JDBCTestOracleTest {

  @Test
  void queryThroughJDBCTest() throws Exception {
    try (OracleServer server = OracleServer.start(0, "ORCL", "scott/tiger")) {
      String url =
          "jdbc:solsario:oracle://localhost:" + server.getPort() + ";SID=ORCL";
      Gui.queryThroughJDBCTest("com.solsario.datadirect.jdbc.oracle.OracleDriver", url, "scott", "tiger");
    }
  }
}
