import org.junit.jupiter.api.Test;
import stubs.sybase.SybaseServer;

/** JDBCTest registers the Sybase driver, connects to its stand-in and runs a query through its menus. */
class JDBCTestSybaseTest {

  @Test
  void queryThroughJDBCTest() throws Exception {
    try (SybaseServer server = SybaseServer.start(0, "tester=secret", "testdb")) {
      String url =
          "jdbc:solsario:sybase://localhost:" + server.getPort() + ";databaseName=testdb";
      Gui.queryThroughJDBCTest("com.solsario.datadirect.jdbc.sybase.SybaseDriver", url, "tester", "secret");
    }
  }
}
