import org.junit.jupiter.api.Test;
import stubs.informix.InformixServer;

/** JDBCTest registers the Informix driver, connects to its stand-in and runs a query through its menus. */
class JDBCTestInformixTest {

  @Test
  void queryThroughJDBCTest() throws Exception {
    try (InformixServer server = InformixServer.start(0, "tester=secret", "testdb")) {
      String url =
          "jdbc:solsario:informix://localhost:" + server.getPort() + ";informixServer=ol_test;databaseName=testdb";
      Gui.queryThroughJDBCTest("com.solsario.datadirect.jdbc.informix.InformixDriver", url, "tester", "secret");
    }
  }
}
