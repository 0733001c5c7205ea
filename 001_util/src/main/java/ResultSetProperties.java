/*
 * Shows a result set's fetch settings and writes edits back through JDBCResults. refresh fills all
 * four fields on every show and when button 3 (Refresh) is pressed; button 1 (Set) sends only
 * direction and fetch size to setProps, and button 2 hides.
 */
import java.sql.ResultSet;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

/**
 * The "Results Properties" dialog: fetch direction and size can be set; type and concurrency are
 * shown.
 */
class ResultSetProperties extends SimpleForm implements Observer {

  private ResultSet rs;
  private JDBCGlobal global;
  private NFTransient topLevel;

  ResultSetProperties(ResultSet rs, JDBCGlobal global) {
    super(5, 1);
    this.rs = rs;
    this.global = global;
    global.styleForm(this);
    addEntry("direction", "Fetch Direction:", 10);
    addEntry("fetchsize", "Fetch Size:", 10);
    addLabel("type", "Type:");
    addLabel("concur", "Concurrency:");
    topLevel = global.makeDialog(this, this, "Results Properties", "Set", "Refresh");
  }

  public void show() {
    refresh();
    topLevel.show();
  }

  public void hide() {
    topLevel.hide();
  }

  /**
   * JDBCResults.getProps gives "direction^size^type^concurrency".
   */
  private void refresh() {
    String props = JDBCResults.getProps(rs, global);
    // On a null answer the fields keep their previous text.
    if (props == null) return;
    StringTokenizer st = new StringTokenizer(props, "^");
    setField("direction", st.nextToken());
    setField("fetchsize", st.nextToken());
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
      // Only the two editable fields are sent: "1001" and "20" go as "1001^20".
      JDBCResults.setProps(rs, getField("direction") + "^" + getField("fetchsize"), global);
    }
  }
}
