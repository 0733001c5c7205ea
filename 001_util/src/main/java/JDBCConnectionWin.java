/*
 * Puts one connection in a window: a statement list, an output text and a code text, with menus
 * built from label arrays. action dispatches each menu label to JDBCConnection, the selected
 * JDBCStatement or the current JDBCResults. update takes notices from statements, the metadata
 * form and the prepare dialog. The window holds one current result set and the statement that owns
 * it. checkMenus runs after each action, selection change and statement notice, so items are
 * enabled only when their target exists. A JDBCGlobal made here sends all output and code to this
 * window's own texts.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The window of one connection: its statement list, its own output and code texts, and the
 * Connection, Statement, Results and MetaData menus. The statements and results it makes report
 * to it (GOTRESULTS, GOTUPDATE, NOMORERESULTS) and open their dialogs over it.
 */
public class JDBCConnectionWin extends Frame implements Observer {

  /**
   * Items labeled "-" appear as separators. The other labels must match the strings action
   * compares, character for character.
   */
  private static final String CONNECTION_ITEMS[] = {
    "Create Statement", "Prepare Statement...", "Prepare Call...", "-",
    "Commit", "Rollback", "Set AutoCommit True", "Set AutoCommit False", "Get AutoCommit", "-",
    "Get Connection Warnings", "Clear Connection Warnings", "-", "Close Connection"};
  private static final String STATEMENT_ITEMS[] = {
    "Execute Query...", "Execute...", "Execute Update...", "Get More Results", "Get Update Count", "-",
    "Set Parameters...", "Set Callable Parameters...", "Get OUT Parameters...", "OUT Parameter Was Null", "-",
    "Add Batch...", "Clear Batch", "Execute Batch", "-",
    "Get Statement Warnings", "Clear Statement Warnings", "Statement Properties...", "-",
    "Cancel Statement", "Close Statement"};
  private static final String RESULTS_ITEMS[] = {
    "Show All Results", "Inspect Results...", "Scroll Results...", "-",
    "Find Column...", "Get Column Count", "Get Column MetaData...", "Results Was Null", "-",
    "Get Results Warnings", "Clear Results Warnings", "Results Properties...", "-", "Close Results"};
  private static final String METADATA_ITEMS[] = {
    "Get Tables...", "Get Columns...", "Get Primary Keys...", "Get Procedures...", "-",
    "Get Catalogs", "Get Schemas", "Get Table Types", "Get Type Info", "-", "Get DB Info"};

  private Connection conn;
  private JDBCGlobal global;
  private NFHistoryText outputText;
  private NFHistoryText codeText;
  /**
   * Row i of stmtList and element i of statements always refer to the same statement. Both only
   * grow, because closing a statement marks its row instead of removing it.
   */
  private List stmtList = new List(4, false);
  private Vector statements = new Vector();
  /**
   * Gives the number shown at the start of each row, starting at 1.
   */
  private int stmtCount = 0;
  /**
   * Only one result set is current for the whole window. resultsOwner records the statement it
   * came from, so that only later notices from that statement can drop it.
   */
  private JDBCResults results = null;
  private Observable resultsOwner = null;
  private Observer observer = null;
  /**
   * Stored by setObserver and sent back, minus one, when the connection is closed.
   */
  private int which = 0;
  private Hashtable items = new Hashtable();
  private Menu stmtMenu;
  private Menu resultsMenu;
  private MDBasePanel mdPanel = null;
  private PrepareScrollStatement prepPanel = null;
  private NFTransient prepareTrans = null;

  public JDBCConnectionWin(String title, Connection conn, JDBCGlobal g) {
    super(title);
    this.conn = conn;
    JDBCConfig config = g.getConfig();
    // HighlightBorder set to YES gives the panel ConnectionColor; any other value gives the usual
    // Background color.
    Color panelBG = config.getColor(config.getString("HighlightBorder").equals("YES")
                                    ? "ConnectionColor" : "Background");
    Color textFG = config.getColor(config.getString("HighlightText").equals("YES")
                                   ? "ConnectionColor" : "TextColor");
    setBackground(panelBG);
    setForeground(config.getColor("Foreground"));
    setFont(config.getFont("LabelFont"));

    outputText = makeText("JDBC/Database Output", config, panelBG, textFG);
    codeText = makeText("Java Code", config, panelBG, textFG);
    // The JDBCGlobal passed in only supplies the config. Calls on this connection report through
    // this new one, which writes to this window's texts.
    global = new JDBCGlobal(config, outputText, codeText);
    stmtList.setBackground(config.getColor("TextBackground"));
    stmtList.setForeground(textFG);
    stmtList.setFont(config.getFont("TextFont"));

    // One column: the label keeps its height, the list and the texts share the rest.
    GridBagLayout gl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gl);
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    Label label = new Label("Statement List", Label.LEFT);
    gl.setConstraints(label, gbc);
    add(label);
    gbc.weighty = 1.0;
    gl.setConstraints(stmtList, gbc);
    add(stmtList);
    gl.setConstraints(outputText, gbc);
    add(outputText);
    gl.setConstraints(codeText, gbc);
    add(codeText);

    MenuBar mb = new MenuBar();
    mb.setFont(config.getFont("ButtonFont"));
    mb.add(makeMenu("Connection", CONNECTION_ITEMS));
    mb.add(stmtMenu = makeMenu("Statement", STATEMENT_ITEMS));
    mb.add(resultsMenu = makeMenu("Results", RESULTS_ITEMS));
    mb.add(makeMenu("MetaData", METADATA_ITEMS));
    setMenuBar(mb);
    // Runs before the first show: with no statement and no results, the Statement and Results
    // menus start fully disabled.
    checkMenus();
    pack();
    show();
  }

  private NFHistoryText makeText(String label, JDBCConfig config, Color panelBG, Color textFG) {
    NFHistoryText t = new NFHistoryText(NFHistoryText.ALLOW_SEGMENT_OR_CONCAT, 4, 50);
    t.setEditable(false);
    t.setLabel(label, 0);
    t.setColors(panelBG, config.getColor("Foreground"), config.getColor("TextBackground"), textFG);
    t.setFonts(config.getFont("TextFont"), config.getFont("ButtonFont"), config.getFont("LabelFont"));
    return t;
  }

  private Menu makeMenu(String title, String labels[]) {
    Menu m = new Menu(title);
    for (int i = 0; i < labels.length; i++) {
      // Each MenuItem is stored under its label. The repeated "-" labels overwrite one another,
      // which is harmless because enable is only called with unique labels.
      items.put(labels[i], m.add(new MenuItem(labels[i])));
    }
    return m;
  }

  public void setObserver(Observer o, int which) {
    observer = o;
    this.which = which;
  }

  public Connection getConnection() {
    return conn;
  }

  /**
   * The main window's log files get this window's texts too; joining copies what the text
   * already holds, so a text stays as it is while its file is the same.
   */
  public void joinLogFiles(NFHistoryText out, NFHistoryText code) {
    if (outputText.getPS() != out.getPS()) outputText.joinHistoryFileOutput(out);
    if (codeText.getPS() != code.getPS()) codeText.joinHistoryFileOutput(code);
  }

  /**
   * Hides every dialog of this connection.
   */
  public void cleanup() {
    for (int i = 0; i < statements.size(); i++) {
      ((JDBCStatement) statements.elementAt(i)).cleanup();
    }
    if (results != null) results.cleanup();
    if (mdPanel != null) mdPanel.hide();
    if (prepareTrans != null) prepareTrans.hide();
  }

  private JDBCStatement selected() {
    int i = stmtList.getSelectedIndex();
    // getSelectedIndex returns -1 when no row is selected. selected then returns null, and
    // checkMenus uses that to disable the Statement menu.
    return (i < 0) ? null : (JDBCStatement) statements.elementAt(i);
  }

  private void enable(String label, boolean on) {
    ((MenuItem) items.get(label)).enable(on);
  }

  /**
   * Statement items need a selected statement (parameters by its type, OUT values once it has
   * run), Results items a current result set.
   */
  private void checkMenus() {
    JDBCStatement s = selected();
    // Every statement item is set first. The four parameter items are then set again by statement
    // type.
    for (int i = 0; i < stmtMenu.countItems(); i++) {
      stmtMenu.getItem(i).enable(s != null);
    }
    for (int i = 0; i < resultsMenu.countItems(); i++) {
      resultsMenu.getItem(i).enable(results != null);
    }
    if (s != null) {
      boolean call = s.getType() == JDBCStatement.CALLABLE_STMT;
      enable("Set Parameters...", s.getType() == JDBCStatement.PREPARED_STMT);
      enable("Set Callable Parameters...", call);
      enable("Get OUT Parameters...", call && s.hasOUT());
      enable("OUT Parameter Was Null", call);
    }
  }

  private void addStatement(JDBCStatement s, String text) {
    statements.addElement(s);
    // stmtCount is incremented before use, so the first row reads "1: Statement". Selecting the
    // new row makes the Statement items act on it straight away.
    stmtList.addItem((++stmtCount) + ": " + text);
    stmtList.select(statements.size() - 1);
    checkMenus();
  }

  public boolean handleEvent(Event e) {
    if (e.id == Event.WINDOW_DESTROY) {
      // Only hidden: a double click on its row in the main window brings it back.
      hide();
      return true;
    }
    // A change in selection changes which statement the Statement items act on and which parameter
    // items apply.
    if (e.id == Event.LIST_SELECT || e.id == Event.LIST_DESELECT) {
      checkMenus();
    }
    return super.handleEvent(e);
  }

  /**
   * Menu items, by label.
   */
  public boolean action(Event e, Object o) {
    // Non-menu actions return false, so AWT passes them on.
    if (!(e.target instanceof MenuItem)) {
      return false;
    }
    String l = (String) o;
    // s and r may be null. The Statement and Results branches below rely on checkMenus having
    // disabled those items in that case.
    JDBCStatement s = selected();
    JDBCResults r = results;

    // Connection
    if (l.equals("Create Statement")) {
      Statement stmt = JDBCConnection.createStatement(conn, global);
      if (stmt != null) addStatement(new JDBCStatement(this, stmt, global), "Statement");
    } else if (l.equals("Prepare Statement...") || l.equals("Prepare Call...")) {
      // One dialog is built on first use and reused by both prepare items. Only its title tells
      // them apart.
      if (prepareTrans == null) {
        NFHistoryText sql = new NFHistoryText(NFHistoryText.ALWAYS_SEGMENTED, 5, 50);
        sql.setLabel("Enter SQL Here:", 0);
        sql.setColors(getBackground(), getForeground(), stmtList.getBackground(), stmtList.getForeground());
        sql.setFonts(stmtList.getFont(), global.getConfig().getFont("ButtonFont"), getFont());
        prepPanel = new PrepareScrollStatement(global, sql);
        prepareTrans = new NFTransient(this, prepPanel);
        prepareTrans.setColors(getBackground(), getForeground());
        prepareTrans.setFonts(global.getConfig().getFont("ButtonFont"));
        prepareTrans.setOKString("Prepare");
        prepareTrans.setApplyString("Close");
        prepareTrans.showCancelButton(false);
      }
      // Dropping the "..." leaves "Prepare Statement" or "Prepare Call", the title that update
      // compares.
      prepareTrans.setTitle(l.substring(0, l.length() - 3));
      prepareTrans.show();
    } else if (l.equals("Commit")) {
      JDBCConnection.commit(conn, global);
    } else if (l.equals("Rollback")) {
      JDBCConnection.rollback(conn, global);
    } else if (l.startsWith("Set AutoCommit ")) {
      // "Set AutoCommit True" passes true; "Set AutoCommit False" passes false.
      JDBCConnection.setAutoCommit(conn, l.endsWith("True"), global);
    } else if (l.equals("Get AutoCommit")) {
      JDBCConnection.getAutoCommit(conn, global);
    } else if (l.equals("Get Connection Warnings")) {
      JDBCConnection.showWarnings(conn, global);
    } else if (l.equals("Clear Connection Warnings")) {
      JDBCConnection.clearWarnings(conn, global);
    } else if (l.equals("Close Connection")) {
      JDBCConnection.closeConnection(conn, global);
      // The statements stay in the list. cleanup only hides their dialogs and the other open
      // dialogs.
      cleanup();
      hide();
      // The manager numbers the rows from the number it gets plus one.
      if (observer != null) observer.update(null, Integer.valueOf(which - 1));
    }

    // Statement
    else if (l.equals("Execute Query...")) s.executeQuery();
    else if (l.equals("Execute...")) s.executeSQL();
    else if (l.equals("Execute Update...")) s.executeUpdate();
    else if (l.equals("Get More Results")) s.getMoreResults();
    else if (l.equals("Get Update Count")) s.getUpdateCount();
    else if (l.equals("Set Parameters...")) s.prepStmtParameters();
    else if (l.equals("Set Callable Parameters...")) s.callStmtParameters();
    else if (l.equals("Get OUT Parameters...")) s.callResultsParameters();
    else if (l.equals("OUT Parameter Was Null")) s.wasNull();
    else if (l.equals("Add Batch...")) s.addBatch();
    else if (l.equals("Clear Batch")) s.clearBatch();
    else if (l.equals("Execute Batch")) s.executeBatch();
    else if (l.equals("Get Statement Warnings")) s.showWarnings();
    else if (l.equals("Clear Statement Warnings")) s.clearWarnings();
    else if (l.equals("Statement Properties...")) s.properties();
    else if (l.equals("Cancel Statement")) s.cancel();
    else if (l.equals("Close Statement")) {
      // close sends the JDBC close; cleanup then hides that statement's dialogs.
      s.close();
      s.cleanup();
      // The row stays, so later calls show the driver's answer for a closed statement.
      int i = stmtList.getSelectedIndex();
      stmtList.replaceItem(stmtList.getItem(i) + " --- CLOSED", i);
      // select(i) keeps the marked row as the selected statement.
      stmtList.select(i);
    }

    // Results
    else if (l.equals("Show All Results")) r.showAllResults();
    else if (l.equals("Inspect Results...")) r.inspectResults();
    else if (l.equals("Scroll Results...")) r.scrollResults();
    else if (l.equals("Find Column...")) r.findColumn();
    else if (l.equals("Get Column Count")) r.getColumnCount();
    else if (l.equals("Get Column MetaData...")) r.getColumnMetaData();
    else if (l.equals("Results Was Null")) r.wasNull();
    else if (l.equals("Get Results Warnings")) r.getWarnings();
    else if (l.equals("Clear Results Warnings")) r.clearWarnings();
    else if (l.equals("Results Properties...")) r.properties();
    else if (l.equals("Close Results")) r.close();

    // MetaData: the form asks for catalog, schema and name for the items with "...".
    else if (l.equals("Get DB Info")) {
      JDBCConnection.getDBInfo(conn, global);
    } else if (l.endsWith("...")) {
      if (mdPanel == null) {
        // The form is built once, with the first label. show(l) tells it which item the next
        // request is for.
        mdPanel = new MDBasePanel(global, this, l, "Catalog:", "Schema Pattern:", "Name Pattern:");
      }
      mdPanel.show(l);
    } else {
      // For example, "Get Catalogs" calls getCatalogs with null catalog, schema and name.
      JDBCConnection.getMetaData(conn, method(l), null, null, null, global);
    }
    // An action can add a statement or change the result set, so the menus are checked again after
    // each one.
    checkMenus();
    return true;
  }

  /**
   * "Get Primary Keys..." gives "getPrimaryKeys".
   */
  private static String method(String label) {
    // For example, "Get Table Types": substring(4) gives "Table Types", nothing is left for the
    // "..." removal, and removing the space gives "TableTypes", so the result is getTableTypes.
    return "get" + label.substring(4).replace("...", "").replace(" ", "");
  }

  /**
   * Statements (their results come and go), the metadata form and the prepare dialog.
   */
  public void update(Observable o, Object arg) {
    if (o instanceof JDBCStatement) {
      // A new result set from any statement replaces the current one, and the old one's dialogs
      // are hidden first.
      if ("GOTRESULTS".equals(arg)) {
        if (results != null) results.cleanup();
        results = new JDBCResults(this, ((JDBCStatement) o).getResults(), global);
        resultsOwner = o;
      } else if (resultsOwner == o) {
        results.cleanup();
        results = null;
        resultsOwner = null;
      }
      checkMenus();
    } else if (o instanceof MDBasePanel) {
      String name = mdPanel.getTable();
      // An empty name (null) becomes "%" to match all names. "Get Primary Keys..." is left out
      // because getPrimaryKeys takes a table name, not a pattern.
      if (name == null && !arg.equals("Get Primary Keys...")) name = "%";
      JDBCConnection.getMetaData(conn, method((String) arg), mdPanel.getCatalog(),
                                 mdPanel.getSchema(), name, global);
    } else if (arg == prepareTrans) {
      // A choice of 2 only hides the dialog. Any other choice prepares the SQL.
      if (prepareTrans.getWhich() == 2) {
        prepareTrans.hide();
        return;
      }
      String sql = prepPanel.getNFHistoryText().getText();
      int type = prepPanel.getResultSetType();
      int concur = prepPanel.getResultSetConcur();
      // The title set in action decides between prepareStatement and prepareCall.
      if (prepareTrans.getTitle().equals("Prepare Statement")) {
        PreparedStatement ps = JDBCConnection.prepareStatement(conn, sql, type, concur, global);
        // A row is added only on success. On failure JDBCConnection has already reported the error
        // and returned null.
        if (ps != null) addStatement(new JDBCStatement(this, ps, global), "PreparedStatement: " + sql);
      } else {
        CallableStatement cs = JDBCConnection.prepareCall(conn, sql, type, concur, global);
        if (cs != null) addStatement(new JDBCStatement(this, cs, global), "CallableStatement: " + sql);
      }
    }
  }
}
