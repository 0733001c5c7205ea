/*
 * Shows a statement's properties and writes edits back through JDBCStatement. show and button 3
 * (Refresh) reload the fields from getProps; button 1 (Set) joins the cursor, the escape checkbox
 * and the numeric fields with '^' and passes the result to setProps; button 2 hides. Reading and
 * writing both rely on NUMBERS following the token order of getProps and setProps.
 */
import java.awt.Checkbox;
import java.sql.Statement;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

/**
 * The "Statement Properties" dialog. It reads the eight fields of JDBCStatement.getProps
 * (cursor, max field size, max rows, query timeout, fetch direction, fetch size, result set type
 * and concurrency) and writes the seven of JDBCStatement.setProps (cursor, escape processing,
 * max field size, max rows, query timeout, fetch direction, fetch size).
 */
class StatementProperties extends SimpleForm implements Observer {

  /**
   * Their order is the token order on both read and write, so reordering shifts every value into
   * the wrong field.
   */
  private static final String NUMBERS[] = {"maxfield", "maxrows", "timeout", "direction", "fetchsize"};

  private Statement stmt;
  private JDBCGlobal global;
  private NFTransient topLevel;
  private Checkbox escape;

  StatementProperties(Statement stmt, JDBCGlobal global) {
    super(5, 1);
    this.stmt = stmt;
    this.global = global;
    global.styleForm(this);
    addEntry("cursor", "Cursor Name:", 30);
    escape = addCheckbox("escape", "", "Escape Processing");
    // Starts checked; refresh never sets it, so it keeps the user's last choice.
    escape.setState(true);
    addEntry("maxfield", "Max Field Size:", 10);
    addEntry("maxrows", "Max Rows:", 10);
    addEntry("timeout", "Query Timeout:", 10);
    addEntry("direction", "Fetch Direction:", 10);
    addEntry("fetchsize", "Fetch Size:", 10);
    addLabel("type", "Result Set Type:");
    addLabel("concur", "Result Set Concurrency:");
    topLevel = global.makeDialog(this, this, "Statement Properties", "Set", "Refresh");
  }

  public void show() {
    refresh();
    topLevel.show();
  }

  public void hide() {
    topLevel.hide();
  }

  private void refresh() {
    String props = JDBCStatement.getProps(stmt, global);
    if (props == null) return;
    StringTokenizer st = new StringTokenizer(props, "^");
    String cursor = st.nextToken();
    // The EMPTY_VALUE and NULL_VALUE markers are shown as an empty field.
    setField("cursor", cursor.equals(JDBCStatement.EMPTY_VALUE) || cursor.equals(JDBCStatement.NULL_VALUE) ? "" : cursor);
    for (int i = 0; i < NUMBERS.length; i++) {
      setField(NUMBERS[i], st.nextToken());
    }
    setField("type", st.nextToken());
    setField("concur", st.nextToken());
  }

  public void update(Observable o, Object arg) {
    if (arg != topLevel) return;
    if (topLevel.getWhich() == 2) {
      topLevel.hide();
    } else if (topLevel.getWhich() == 3) {
      refresh();
    } else {
      String cursor = getField("cursor");
      // A null cursor field is sent as the EMPTY_VALUE marker and the checkbox as true or false,
      // e.g. "c1^true^0^100^30^1000^10".
      String props = ((cursor == null) ? JDBCStatement.EMPTY_VALUE : cursor) + "^" + escape.getState();
      for (int i = 0; i < NUMBERS.length; i++) {
        String v = getField(NUMBERS[i]);
        // An empty numeric field is sent as "0" so every token is present.
        props += "^" + ((v == null) ? "0" : v);
      }
      JDBCStatement.setProps(stmt, props, global);
    }
  }
}
