/*
 * Drives the JDBCTest tool end to end through its AWT windows against an in-memory H2 database. It
 * presses menus and dialog buttons, then checks the text written to the output areas, the log
 * files and DriverManager's state. One JDBCTest window is built in start from a written
 * configuration file, and every test shares it together with its connection list. Tests open
 * connection windows through connect, which reads the newest entry of that list. State a test
 * leaves behind, such as registered drivers, committed rows and open connections, stays visible to
 * the others. The quit path runs in a separate JVM through main, and the applet form is hosted by
 * hand.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of JDBCTest, done through its windows (under a display, e.g. xvfb-run) with H2.
 */
class JDBCTestJobsTest {

  /**
   * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while the JVM runs, even with no
   * connection open. Table T made in start is therefore still there for every later connection,
   * and the name reappears as the JOBS catalog checked in metaDataMenu.
   */
  static final String URL = "jdbc:h2:mem:jobs;DB_CLOSE_DELAY=-1";
  /**
   * Static, so JUnit makes one directory for the whole class. It holds the configuration written
   * in start and the log files of fileWindowHelpMenus, and it serves as the applet's document and
   * code base.
   */
  @TempDir static File dir;
  static JDBCTest app;
  /**
   * The first AWT List in the main window, read as the list of connections. Each successful
   * connect appends an item, and the newest is read from the end.
   */
  static List connections;

  @BeforeAll
  static void start() throws Exception {
    // Set before JDBCTest builds any window, so the log-file tests later meet these file dialogs.
    System.setProperty("sun.awt.disableGtkFileDialogs", "true");   // file dialogs made of AWT parts
    // The connection is left open. Rows 1 ALPHA and 2 BETA are what the query, scroll and inspect
    // checks of connectionWindow expect.
    DriverManager.getConnection(URL).createStatement().execute(
        "CREATE TABLE T(ID INT PRIMARY KEY, NAME VARCHAR(20)) AS VALUES (1, 'ALPHA'), (2, 'BETA')");
    File cfg = new File(dir, "jdbctest.properties");
    // Background=yellow is checked by startWithAndWithoutConfig and appletForm. DefaultDatabase is
    // the URL the connect dialogs show, which urlFieldShowsTheURL measures.
    Files.writeString(cfg.toPath(), "Background=yellow\nDefaultDriver=org.h2.Driver\nDefaultDatabase=" + URL + "\n");
    app = new JDBCTest("JDBCTest Tool", cfg.getPath());
    // Dismisses the splash panel; the connection list is shown only after that.
    Gui.press(app, "Press Here To Continue");
    connections = Gui.find(app, List.class).get(0);
  }

  /** Connects through Connect To DB; returns the window of the newest connection. */
  static Frame connect(String url) throws Exception {
    Gui.menu(app, "Connect To DB...");
    Gui.fill("Connect To DB", "url", url);
    Gui.press(Gui.window("Connect To DB"), "Connect");
    // If the connection fails, no item is added, so the lookup returns the window of the previous
    // newest connection.
    return Gui.window("Connection " + connections.getItem(connections.getItemCount() - 1));
  }

  /**
   * Each part doubles as the failure message, so a failed check names the missing text.
   */
  static void assertContains(String text, String... parts) {
    for (String part : parts) assertTrue(text.contains(part), part);
  }

  @Test
  void startWithAndWithoutConfig() throws Exception {
    assertEquals(Color.yellow, app.getBackground());
    // main with no arguments makes a second JDBCTest without a configuration file. It is found as
    // the showing JDBCTest window that is not app.
    JDBCTest.main(new String[0]);
    Frame plain = null;
    for (Window w : Window.getWindows()) {
      if (w instanceof JDBCTest && w != app && w.isShowing()) plain = (Frame) w;
    }
    // White is the background when no configuration sets one.
    assertEquals(Color.white, plain.getBackground());
    assertTrue(Gui.find(plain, SplashPanel.class).get(0).isVisible());
    Gui.press(plain, "Press Here To Continue");
    assertFalse(Gui.find(plain, SplashPanel.class).get(0).isVisible());
    // The shared window's connection list stays shown beside the second instance.
    assertTrue(connections.isShowing());
    // Disposed so that later window lookups by title do not meet a second JDBCTest.
    plain.dispose();
  }

  @Test
  void driverMenu() throws Exception {
    Gui.menu(app, "Register Driver...");
    // Answered with null. The check after the second registration shows that the driver registered
    // this way is org.h2.Driver.
    Gui.answer("Register Driver", null);
    Gui.menu(app, "Get Drivers");
    // Test URL... stays disabled until a driver is picked in Select Driver.
    assertFalse(Gui.item(app, "Test URL...").isEnabled());
    Gui.menu(app, "Select Driver...");
    Gui.select(Gui.find(Gui.window("Select Driver"), List.class).get(0), 0);
    Gui.press(Gui.window("Select Driver"), "OK");
    Gui.menu(app, "Test URL...");
    Gui.answer("Test URL", null);
    Gui.menu(app, "Show Driver Info");
    Gui.menu(app, "Set Login Timeout...");
    Gui.answer("Set Login Timeout", "7");
    // The timeout lives in DriverManager, which is global to the JVM, so the 7 stays set for the
    // tests that follow.
    assertEquals(7, DriverManager.getLoginTimeout());
    Gui.menu(app, "Deregister Driver...");
    Gui.select(Gui.find(Gui.window("Deregister Driver"), List.class).get(0), 0);
    Gui.press(Gui.window("Deregister Driver"), "OK");
    // After deregistering the first listed driver, DriverManager holds no driver at all, and Test
    // URL... is disabled again.
    assertFalse(DriverManager.getDrivers().hasMoreElements());
    assertFalse(Gui.item(app, "Test URL...").isEnabled());
    // Registering again is needed because later tests connect through DriverManager, which would
    // otherwise find no driver for the H2 URL.
    Gui.menu(app, "Register Driver...");
    Gui.answer("Register Driver", null);
    assertTrue(DriverManager.getDrivers().nextElement() instanceof org.h2.Driver);
    assertContains(Gui.output(app), "registerDriver() Succeeded", "getDrivers() Result: org.h2.Driver",
        "acceptsURL() Result: true", "getMajorVersion() Result: 2", "deregisterDriver() Succeeded");
  }

  @Test
  void connectionMenu() throws Exception {
    JDBCConnectionWin win = (JDBCConnectionWin) connect(URL);
    // No registered driver accepts this URL, so the failure goes to the main output and the
    // connection list does not grow.
    connect("jdbc:nosuch:db");
    assertContains(Gui.output(app), "getConnection() Failed: No suitable driver found for jdbc:nosuch:db");
    Gui.menu(app, "Connect To DB Detailed...");
    // The properties text is passed with the URL. IFEXISTS=TRUE lets H2 open only an existing
    // database, which jobs is. Such connections are listed with the suffix (props).
    Gui.enter("Connect To DB Detailed", "user=\nIFEXISTS=TRUE\n", "Connect");
    int n = connections.getItemCount();
    assertTrue(connections.getItem(n - 1).endsWith(URL + " (props)"));
    // With n items, n-1 is the detailed connection and n-2 is the one opened first above, since
    // the failed connect added none. Closing it removes its item, hides its window and closes its
    // JDBC connection.
    Gui.select(connections, n - 2);
    Gui.menu(app, "Close Selected Connection");
    assertFalse(win.isShowing());
    assertTrue(win.getConnection().isClosed());
    assertEquals(n - 1, connections.getItemCount());
  }

  /** The URL field of both connect dialogs shows the whole default URL. */
  @Test
  void urlFieldShowsTheURL() throws Exception {
    for (String title : new String[] {"Connect To DB", "Connect To DB Detailed"}) {
      Gui.menu(app, title + "...");
      Component url = Gui.form(title).getComponent("url");
      // Passes only if the field is wider in pixels than the default URL drawn in the field's own
      // font.
      assertTrue(url.getWidth() > url.getFontMetrics(url.getFont()).stringWidth(URL), title);
      // Closing each dialog keeps the next title lookup from finding a leftover window.
      Gui.press(Gui.window(title), "Close");
    }
  }

  @Test
  void connectionWindow() throws Exception {
    Frame w = connect(URL);
    // Execute Update... needs the plain statement made here.
    Gui.menu(w, "Create Statement");
    // With autocommit off, Rollback undoes the insert of row 9; the final check that no OMEGA
    // appears in the output confirms it.
    Gui.menu(w, "Set AutoCommit False");
    Gui.menu(w, "Execute Update...");
    Gui.enter("Execute Update", "INSERT INTO T VALUES (9, 'OMEGA')", "Submit");
    Gui.menu(w, "Rollback");
    Gui.menu(w, "Get AutoCommit");
    // The query is run anew before each action, so each action starts from its own fresh result
    // set.
    for (String then : new String[] {"Show All Results", "Find Column..."}) {
      Gui.menu(w, "Execute Query...");
      Gui.enter("Execute SQL Query", "SELECT * FROM T ORDER BY ID", "Submit");
      Gui.menu(w, then);
    }
    // The Find Column dialog is answered with NAME, which the output reports at position 2 of the
    // query's columns.
    Gui.answer("Get Column Name", "NAME");
    Gui.menu(w, "Get Column MetaData...");
    Gui.answer("Get Column Number", "2");
    Gui.menu(w, "Inspect Results...");
    // Next moves to row 1. Column 2 then reads ALPHA, and column 1 read as BigDecimal with scale 2
    // gives 1.00.
    Gui.press(Gui.window("Inspect Results"), "Next");
    Gui.fill("Inspect Results", "pos", "2");
    Gui.press(Gui.window("Inspect Results"), "Get");
    Gui.fill("Inspect Results", "pos", "1", "type", "BigDecimal", "scale", "2");
    Gui.press(Gui.window("Inspect Results"), "Get");
    Gui.menu(w, "Results Properties...");
    Gui.fill("Results Properties", "fetchsize", "5");
    Gui.press(Gui.window("Results Properties"), "Set");
    Gui.menu(w, "Get Results Warnings");
    Gui.menu(w, "Statement Properties...");
    Gui.fill("Statement Properties", "maxrows", "200");
    Gui.press(Gui.window("Statement Properties"), "Set");
    // The field is checked after Refresh, so it must still read 200 once the form is reloaded.
    Gui.press(Gui.window("Statement Properties"), "Refresh");
    assertEquals("200", Gui.form("Statement Properties").getField("maxrows"));
    Gui.menu(w, "Get Statement Warnings");
    Gui.menu(w, "Close Statement");

    // a scrollable prepared query with a parameter
    Gui.menu(w, "Prepare Statement...");
    // A scroll-insensitive result set is needed for the Last and First moves of the scroll window.
    Gui.find(Gui.window("Prepare Statement"), Choice.class).get(0).select("TYPE_SCROLL_INSENSITIVE");
    Gui.enter("Prepare Statement", "SELECT * FROM T WHERE ID < ? ORDER BY ID", "Prepare");
    Gui.menu(w, "Set Parameters...");
    // ID < 3 keeps both rows, so Last shows row 2 (BETA) and First shows row 1 (ALPHA).
    Gui.fill("Set Parameters", "type", "Int", "value", "3");
    Gui.press(Gui.window("Set Parameters"), "Set");
    // Nothing is entered this time; the scroll window then shows the query prepared above with its
    // parameter.
    Gui.menu(w, "Execute Query...");
    Gui.menu(w, "Scroll Results...");
    Gui.press(Gui.window("Scroll Result Set"), "Last");
    Gui.press(Gui.window("Scroll Result Set"), "First");
    // The scroll list is captured now, before the statement is replaced, and checked at the end.
    String rows = String.join("\n", Gui.find(Gui.window("Scroll Result Set"), List.class).get(0).getItems());

    // a batch
    Gui.menu(w, "Prepare Statement...");
    Gui.find(Gui.window("Prepare Statement"), Choice.class).get(0).select("TYPE_FORWARD_ONLY");
    Gui.enter("Prepare Statement", "INSERT INTO T VALUES (?, 'NEW')", "Prepare");
    Gui.menu(w, "Add Batch...");
    // Each id is set as the parameter and added, giving a batch of two inserts whose update counts
    // are 1 and 1. Commit keeps rows 4 and 5 in the shared database.
    for (String id : new String[] {"4", "5"}) {
      Gui.fill("Batch Parameters", "type", "Int", "value", id);
      Gui.press(Gui.window("Batch Parameters"), "Set");
      Gui.press(Gui.window("Batch Parameters"), "Add Batch");
    }
    Gui.menu(w, "Execute Batch");
    Gui.menu(w, "Commit");

    // a call with an OUT parameter
    Gui.menu(w, "Prepare Call...");
    // Parameter 1 is the OUT result of ABS and parameter 2 is its IN argument; with -5 the OUT
    // value read back is 5.
    Gui.enter("Prepare Call", "{? = CALL ABS(?)}", "Prepare");
    Gui.menu(w, "Set Callable Parameters...");
    Gui.fill("Set Callable Parameters", "mode", "OUT", "sqltype", "INTEGER");
    Gui.press(Gui.window("Set Callable Parameters"), "Set");
    Gui.fill("Set Callable Parameters", "mode", "IN", "pos", "2", "type", "Int", "value", "-5");
    Gui.press(Gui.window("Set Callable Parameters"), "Set");
    // Get OUT Parameters... stays disabled until the call has been executed.
    assertFalse(Gui.item(w, "Get OUT Parameters...").isEnabled());
    Gui.menu(w, "Execute...");
    Gui.menu(w, "Get OUT Parameters...");
    Gui.fill("Get OUT Parameters", "type", "Int");
    Gui.press(Gui.window("Get OUT Parameters"), "Get");
    Gui.menu(w, "Get Connection Warnings");
    Gui.menu(w, "Close Connection");

    String out = Gui.output(w);
    assertContains(out, "getAutoCommit() Result: false", "1   ALPHA\n2   BETA", "\"NAME\" found at position 2",
        "Column Name          NAME", "next() Result: true", "getString() Result: ALPHA",
        "getBigDecimal() Result: 1.00", "setFetchSize() Succeeded", "getWarnings() Result: No Warnings",
        "setMaxRows() Succeeded", "UPDATE COUNTS\n-------------\n1\n1\n", "commit() Succeeded",
        "getInt(1) Result: 5", "close() Succeeded");
    assertFalse(out.contains("OMEGA"));
    assertContains(rows, "last:2                  2  BETA", "first:1                 1  ALPHA");
    // The first item of the window's own list is the statement closed by Close Statement.
    assertTrue(Gui.find(w, List.class).get(0).getItem(0).endsWith("Statement --- CLOSED"));
    assertFalse(w.isShowing());
    // Closing the connection also closes its open dialogs, so looking one up fails.
    assertThrows(AssertionError.class, () -> Gui.window("Get OUT Parameters"));   // closed with the rest
    // The main list keeps the closed connection, marked as closed.
    assertTrue(connections.getItem(connections.getItemCount() - 1).endsWith("--- CLOSED"));
  }

  /** The output viewed segment by segment: new output is the newest segment, Prev goes one back. */
  @Test
  void outputSegments() throws Exception {
    Frame w = connect(URL);
    NFHistoryText out = Gui.find(w, NFHistoryText.class).get(0);
    Checkbox concatenate = Gui.find(out, Checkbox.class).get(0);
    // AWT fires no ItemEvent when setState is called from code, so the event is posted by hand for
    // the panel to switch concatenation off.
    concatenate.setState(false);
    Gui.post(new ItemEvent(concatenate, ItemEvent.ITEM_STATE_CHANGED, concatenate.getLabel(), ItemEvent.DESELECTED));
    Gui.menu(w, "Get Connection Warnings");
    Gui.menu(w, "Set AutoCommit True");
    // First moves the view to the oldest segment. The rollback output then brings the view back to
    // the newest, so Prev lands on the autocommit segment.
    Gui.press(out, "First");
    Gui.menu(w, "Rollback");
    Gui.press(out, "Prev");
    assertEquals("setAutoCommit() Succeeded\n", Gui.output(w));
  }

  @Test
  void metaDataMenu() throws Exception {
    Frame w = connect(URL);
    for (String item : new String[] {"Get Tables...", "Get Columns...", "Get Primary Keys...", "Get Procedures..."}) {
      Gui.menu(w, item);
      // Procedures are asked for with an empty name; each dialog is titled like its menu item.
      Gui.fill(item, "schemaname", "PUBLIC", "tablename", item.equals("Get Procedures...") ? "" : "T");
      Gui.press(Gui.window(item), "Ok");
    }
    for (String item : new String[] {"Get Catalogs", "Get Schemas", "Get Table Types", "Get Type Info", "Get DB Info"}) {
      Gui.menu(w, item);
    }
    // The 12 beside NAME is the java.sql.Types code for VARCHAR. JOBS is the catalog named by the
    // in-memory URL.
    assertContains(Gui.output(w), "PUBLIC       T           BASE TABLE", "T           NAME         12",
        "T           ID           1", "getProcedures() Succeeded", "TABLE_CAT\n---------\nJOBS",
        "INFORMATION_SCHEMA", "LOCAL TEMPORARY", "CHARACTER VARYING", "Database Product Name:        H2");
  }

  @Test
  void fileWindowHelpMenus() throws Exception {
    String out = dir + "/out.txt", code = dir + "/code.txt", driver = dir + "/driver.txt";
    Gui.menu(app, "Set Log File...");
    Gui.chooseFile(null);
    Gui.menu(app, "Set Code Log File...");
    Gui.chooseFile(null);
    // Leaving a file dialog with no file must keep both menus usable.
    assertTrue(Gui.item(app, "Set Log File...").isEnabled() && Gui.item(app, "Set Code Log File...").isEnabled());
    Gui.menu(app, "Set Log File...");
    Gui.chooseFile(out);
    Gui.menu(app, "Set Code Log File...");
    Gui.chooseFile(code);
    Gui.menu(app, "Set Driver Log File...");
    Gui.chooseFile(driver);
    // From here until the logs are closed, the connection and Get AutoCommit are written to them.
    Frame w = connect(URL);
    Gui.menu(w, "Get AutoCommit");
    Gui.menu(app, "Close Log File");
    Gui.menu(app, "Close Code Log File");
    // Choosing no driver log file ends driver logging, so the second connect below is not
    // recorded. The driver log then holds exactly one getConnection for URL.
    Gui.menu(app, "Set Driver Log File...");
    Gui.chooseFile(null);
    connect(URL);
    // Commit on the first window comes after both logs were closed and must appear in neither.
    Gui.menu(w, "Commit");
    String log = Files.readString(Path.of(out)), codeLog = Files.readString(Path.of(code));
    assertContains(log, "getConnection() Succeeded", "getAutoCommit() Result: true");
    // Counts matches: n occurrences split the text into n+1 pieces.
    assertEquals(1, codeLog.split("con.getAutoCommit\\(\\)").length - 1);
    assertFalse(log.contains("commit() Succeeded") || codeLog.contains("con.commit()"));
    assertEquals(1, Files.readString(Path.of(driver)).split("DriverManager.getConnection\\(\"" + URL).length - 1);

    Gui.menu(app, "Hide DB Output");
    assertFalse(Gui.find(app, NFHistoryText.class).get(0).isVisible());
    Gui.menu(app, "Show DB Output");
    assertTrue(Gui.find(app, NFHistoryText.class).get(0).isVisible());
    Gui.menu(app, "About");
    assertTrue(Gui.find(app, AboutPanel.class).get(0).isVisible());
    Gui.press(app, "OK");
    assertTrue(connections.isShowing());

    // The child JVM's class path is built from the code locations of the tool, Gui and H2.
    String cp = "";
    for (Class<?> c : new Class<?>[] {JDBCTest.class, Gui.class, org.h2.Driver.class}) {
      cp += new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator;
    }
    // Runs this class's main in a JVM of its own, since quitting ends the whole process.
    Process quit = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
        "JDBCTestJobsTest").inheritIO().start();
    // Waits up to 60 seconds. The forced kill only matters if the child hung, which the next check
    // then reports.
    boolean ended = quit.waitFor(60, TimeUnit.SECONDS);
    quit.destroyForcibly();
    assertTrue(ended);
    assertEquals(0, quit.exitValue());
  }

  /** File/Quit in a JDBCTest of its own: quitting ends the process with 0. */
  public static void main(String[] args) throws Exception {
    // Exit code 3 marks the posted Quit returning without ending the process; the parent test
    // expects 0.
    Gui.post(new ActionEvent(Gui.item(new JDBCTest(), "Quit"), ActionEvent.ACTION_PERFORMED, "Quit"));
    System.exit(3);
  }

  /** The applet form; this test plays the host: the ConfigFile parameter, the code base, images. */
  @Test
  void appletForm() throws Exception {
    JDBCTestApplet applet = new JDBCTestApplet();
    URL base = dir.toURI().toURL();
    // Answers getImage through the default Toolkit and every other context method with null.
    AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AppletContext.class}, (proxy, method, args) ->
        method.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL) args[0]) : null);
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      // ConfigFile names the file written in start, found in the temporary directory that serves
      // as document and code base. The yellow background checked below shows it was read.
      public String getParameter(String name) { return name.equals("ConfigFile") ? "jdbctest.properties" : null; }
      public AppletContext getAppletContext() { return context; }
      public void appletResize(int width, int height) { }
    });
    applet.init();
    // init shows the tool in a frame of its own.
    assertTrue(applet.topFrame.isShowing());
    assertEquals(Color.yellow, applet.topFrame.getBackground());
    applet.topFrame.dispose();
  }
}
