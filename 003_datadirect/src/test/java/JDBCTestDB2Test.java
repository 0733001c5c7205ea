import org.junit.jupiter.api.Test;
import stubs.db2.DB2Server;

/** JDBCTest registers the DB2 driver, connects to its stand-in and runs a query through its menus. */
class JDBCTestDB2Test {

  @Test
  void queryThroughJDBCTest() throws Exception {
    try (DB2Server server = DB2Server.start(0, "db2user=Secret1")) {
      String url =
          "jdbc:solsario:db2://localhost:" + server.getPort() + ";databaseName=sample";
      Gui.queryThroughJDBCTest("com.solsario.datadirect.jdbc.db2.DB2Driver", url, "db2user", "Secret1");
    }
  }
}
