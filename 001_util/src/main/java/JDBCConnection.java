/*
 * Static wrappers around Connection and DatabaseMetaData calls. Each one first writes a Java
 * snippet of the call through writeCode, then makes the real call. It reports the outcome through
 * doSuccess, doResults or doOutput, and failures through fail. Every snippet opens a try block
 * that the shared CATCH text closes. The snippets refer to the connection as con. The class holds
 * no state.
 */
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * The Connection calls of the tool, as JDBCStatement has them for statements: each one writes
 * its Java code, makes the call and reports the outcome. The creators return null on failure.
 */
public class JDBCConnection {

  /**
   * Ends each generated try block: the catch prints the exception and closes the block.
   */
  private static final String CATCH = "} catch (Exception e) {\n    System.out.println(e);\n}\n";

  /**
   * An SQLException goes to doFailure. Anything else, including a RuntimeException from a driver,
   * goes to doGeneralFailure.
   */
  private static void fail(String method, Exception e, JDBCGlobal global) {
    if (e instanceof SQLException) {
      global.doFailure(method, (SQLException) e);
    } else {
      global.doGeneralFailure(method, e);
    }
  }

  public static void closeConnection(Connection con, JDBCGlobal global) {
    // The code is written before the call, so the snippet appears in the code text even when the
    // call fails.
    global.writeCode("// CLOSE CONNECTION\ntry {\n    con.close();\n" + CATCH);
    try {
      con.close();
      global.doSuccess("close()");
    } catch (Exception e) {
      fail("close()", e, global);
    }
  }

  public static void showWarnings(Connection con, JDBCGlobal global) {
    global.writeCode("// GET CONNECTION WARNINGS\n" +
                     "try {\n" +
                     "    SQLWarning warning = con.getWarnings();\n" +
                     "    if (warning == null)\n" +
                     "        System.out.println(\"No Warnings\");\n" +
                     "    while (warning != null) {\n" +
                     "        System.out.println(\"Warning: \" + warning);\n" +
                     "        warning = warning.getNextWarning();\n" +
                     "    }\n" + CATCH);
    try {
      // getWarnings returns null when there are none. Otherwise the first warning, which heads the
      // chain, is handed to doWarnings.
      SQLWarning warning = con.getWarnings();
      if (warning == null) {
        global.doResults("getWarnings()", "No Warnings");
      } else {
        global.doWarnings("getWarnings()", warning);
      }
    } catch (Exception e) {
      fail("getWarnings()", e, global);
    }
  }

  public static void clearWarnings(Connection con, JDBCGlobal global) {
    global.writeCode("// CLEAR CONNECTION WARNINGS\ntry {\n    con.clearWarnings();\n" + CATCH);
    try {
      con.clearWarnings();
      global.doSuccess("clearWarnings()");
    } catch (Exception e) {
      fail("clearWarnings()", e, global);
    }
  }

  public static void commit(Connection con, JDBCGlobal global) {
    global.writeCode("// COMMIT\ntry {\n    con.commit();\n" + CATCH);
    try {
      con.commit();
      global.doSuccess("commit()");
    } catch (Exception e) {
      fail("commit()", e, global);
    }
  }

  public static void rollback(Connection con, JDBCGlobal global) {
    global.writeCode("// ROLLBACK\ntry {\n    con.rollback();\n" + CATCH);
    try {
      con.rollback();
      global.doSuccess("rollback()");
    } catch (Exception e) {
      fail("rollback()", e, global);
    }
  }

  public static void setAutoCommit(Connection con, boolean on, JDBCGlobal global) {
    global.writeCode("// SET AUTOCOMMIT\ntry {\n    con.setAutoCommit(" + on + ");\n" + CATCH);
    try {
      con.setAutoCommit(on);
      global.doSuccess("setAutoCommit()");
    } catch (Exception e) {
      fail("setAutoCommit()", e, global);
    }
  }

  public static void getAutoCommit(Connection con, JDBCGlobal global) {
    global.writeCode("// GET AUTOCOMMIT\ntry {\n    boolean b = con.getAutoCommit();\n" + CATCH);
    try {
      // The value is reported as the text "true" or "false". The generated code only stores it in
      // a local variable.
      global.doResults("getAutoCommit()", String.valueOf(con.getAutoCommit()));
    } catch (Exception e) {
      fail("getAutoCommit()", e, global);
    }
  }

  public static Statement createStatement(Connection con, JDBCGlobal global) {
    global.writeCode("// CREATE STATEMENT\nStatement stmt;\ntry {\n    stmt = con.createStatement();\n" + CATCH);
    try {
      Statement stmt = con.createStatement();
      global.doSuccess("createStatement()");
      return stmt;
    } catch (Exception e) {
      fail("createStatement()", e, global);
      return null;
    }
  }

  /**
   * The plain form for a forward-only, read-only statement, else the JDBC 2 form.
   */
  public static PreparedStatement prepareStatement(Connection con, String sql, int type,
                                                   int concur, JDBCGlobal global) {
    // plain is true only for the JDBC default pair. For example, TYPE_FORWARD_ONLY with
    // CONCUR_READ_ONLY calls prepareStatement(sql), and the snippet shows one argument. Any other
    // pair calls the three-argument form, and the snippet shows the two constants as their int
    // values.
    boolean plain = type == ResultSet.TYPE_FORWARD_ONLY && concur == ResultSet.CONCUR_READ_ONLY;
    global.writeCode("// PREPARE STATEMENT\nPreparedStatement prepstmt;\ntry {\n" +
                     "    prepstmt = con.prepareStatement(\"" + sql + "\"" +
                     (plain ? "" : ", " + type + ", " + concur) + ");\n" + CATCH);
    try {
      PreparedStatement stmt = plain ? con.prepareStatement(sql)
                                     : con.prepareStatement(sql, type, concur);
      global.doSuccess("prepareStatement()");
      return stmt;
    } catch (Exception e) {
      fail("prepareStatement()", e, global);
      return null;
    } catch (NoSuchMethodError e) { // jdbc 1.0 ok!
      global.doGeneralError("prepareStatement()", e);
      return null;
    }
  }

  public static CallableStatement prepareCall(Connection con, String sql, int type,
                                              int concur, JDBCGlobal global) {
    // Same rule as in prepareStatement: only the default type and concurrency use the one-argument
    // prepareCall.
    boolean plain = type == ResultSet.TYPE_FORWARD_ONLY && concur == ResultSet.CONCUR_READ_ONLY;
    global.writeCode("// PREPARE CALL\nCallableStatement callstmt;\ntry {\n" +
                     "    callstmt = con.prepareCall(\"" + sql + "\"" +
                     (plain ? "" : ", " + type + ", " + concur) + ");\n" + CATCH);
    try {
      CallableStatement stmt = plain ? con.prepareCall(sql) : con.prepareCall(sql, type, concur);
      global.doSuccess("prepareCall()");
      return stmt;
    } catch (Exception e) {
      fail("prepareCall()", e, global);
      return null;
    } catch (NoSuchMethodError e) { // jdbc 1.0 ok!
      global.doGeneralError("prepareCall()", e);
      return null;
    }
  }

  /**
   * Calls the DatabaseMetaData method of that name and prints its ResultSet. getTables,
   * getColumns, getPrimaryKeys and getProcedures take the catalog, schema and name (pattern);
   * getCatalogs, getSchemas, getTableTypes and getTypeInfo take nothing.
   */
  public static void getMetaData(Connection con, String method, String cat, String schema,
                                 String name, JDBCGlobal global) {
    // args only builds the text of the generated call. The real call below chooses its own
    // arguments.
    String args = "";
    if (method.equals("getTables") || method.equals("getColumns")
        || method.equals("getPrimaryKeys") || method.equals("getProcedures")) {
      // For example, getColumns with cat null, schema "APP" and name "T%" gives args null, "APP",
      // "T%", "%". getTables appends null for the table types, and the other two get nothing more.
      args = quote(cat) + ", " + quote(schema) + ", " + quote(name)
             + (method.equals("getTables") ? ", null" : method.equals("getColumns") ? ", \"%\"" : "");
    }
    global.writeCode("// " + method.toUpperCase() + "\nResultSet rs;\ntry {\n" +
                     "    DatabaseMetaData dmd = con.getMetaData();\n" +
                     "    rs = dmd." + method + "(" + args + ");\n" + CATCH);
    try {
      DatabaseMetaData dmd = con.getMetaData();
      ResultSet rs;
      // The method name is matched exactly. Any name not listed falls through to getTypeInfo.
      if (method.equals("getTables")) {
        rs = dmd.getTables(cat, schema, name, null);
      } else if (method.equals("getColumns")) {
        rs = dmd.getColumns(cat, schema, name, "%");
      } else if (method.equals("getPrimaryKeys")) {
        rs = dmd.getPrimaryKeys(cat, schema, name);
      } else if (method.equals("getProcedures")) {
        rs = dmd.getProcedures(cat, schema, name);
      } else if (method.equals("getCatalogs")) {
        rs = dmd.getCatalogs();
      } else if (method.equals("getSchemas")) {
        rs = dmd.getSchemas();
      } else if (method.equals("getTableTypes")) {
        rs = dmd.getTableTypes();
      } else {
        rs = dmd.getTypeInfo();
      }
      // Success is reported as soon as the ResultSet is obtained, before its rows are read.
      global.doSuccess(method + "()");
      // When showAllResults returns null, nothing is printed.
      String table = JDBCResults.showAllResults(rs, global);
      if (table != null) {
        global.doOutput(table);
      }
    } catch (Exception e) {
      fail(method + "()", e, global);
    }
  }

  /**
   * A few facts about the database and the driver, one line each.
   */
  public static void getDBInfo(Connection con, JDBCGlobal global) {
    global.writeCode("// GET DB INFO\ntry {\n" +
                     "    DatabaseMetaData dmd = con.getMetaData();\n" +
                     "    System.out.println(dmd.getDatabaseProductName());\n" +
                     "    System.out.println(dmd.getDatabaseProductVersion());\n" +
                     "    System.out.println(dmd.getDriverName());\n" +
                     "    System.out.println(dmd.getDriverVersion());\n" +
                     "    System.out.println(dmd.getURL());\n" +
                     "    System.out.println(dmd.getUserName());\n" +
                     "    System.out.println(dmd.isReadOnly());\n" +
                     "    System.out.println(dmd.supportsTransactions());\n" + CATCH);
    try {
      DatabaseMetaData dmd = con.getMetaData();
      // Every getter runs while the array is built, before any line is printed. A failure on any
      // one fact therefore prints none of them.
      String info[][] = {
        {"Database Product Name:", dmd.getDatabaseProductName()},
        {"Database Product Version:", dmd.getDatabaseProductVersion()},
        {"Driver Name:", dmd.getDriverName()},
        {"Driver Version:", dmd.getDriverVersion()},
        {"URL:", dmd.getURL()},
        {"User Name:", dmd.getUserName()},
        {"Read Only:", String.valueOf(dmd.isReadOnly())},
        {"Supports Transactions:", String.valueOf(dmd.supportsTransactions())}};
      for (int i = 0; i < info.length; i++) {
        // Each label goes through sizeField with width 30 and a space filler, so the values line
        // up in one column.
        global.doOutput(global.sizeField(info[i][0], ' ', false, 30) + info[i][1] + "\n");
      }
    } catch (Exception e) {
      // Any failure is reported under the name getMetaData(), whichever getter threw.
      fail("getMetaData()", e, global);
    }
  }

  private static String quote(String s) {
    // A null becomes the bare literal null in the generated code; any other value is wrapped in
    // double quotes.
    return (s == null) ? "null" : "\"" + s + "\"";
  }
}
