import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Observable;
import java.util.Observer;

/**
 * The "Inspect Results" dialog: Get reads one column of the current row with the JDBCResults
 * getter of the chosen type (by name when a column name is given, else by number), Next moves
 * to the next row.
 */
class InspectResults extends SimpleForm implements Observer {

  private static final String TYPES[] = {"String", "Int", "Long", "Short", "Byte", "Boolean",
    "Float", "Double", "BigDecimal", "Date", "Time", "Timestamp", "Object", "Bytes",
    "AsciiStream", "BinaryStream", "CharacterStream", "UnicodeStream"};

  private ResultSet results;
  private JDBCGlobal global;
  private JDBCResults parent;
  private NFTransient topLevel;

  InspectResults(ResultSet results, JDBCGlobal global, JDBCResults parent) {
    super(5, 1);
    this.results = results;
    this.global = global;
    this.parent = parent;
    global.styleForm(this);
    addEntry("pos", "Column Number:", 6).setText("1");
    addEntry("name", "Column Name:", 30);
    addChoice("type", "Type:", JDBCGlobal.makeChoice(TYPES));
    addEntry("scale", "Scale:", 6);
    addEntry("zone", "Time Zone:", 20);
    topLevel = global.makeDialog(this, this, "Inspect Results", "Get", "Next");
  }

  public void show() {
    topLevel.show();
  }

  public void hide() {
    topLevel.hide();
  }

  public void update(Observable o, Object arg) {
    if (arg != topLevel) return;
    if (topLevel.getWhich() == 2) {
      topLevel.hide();
    } else if (topLevel.getWhich() == 3) {
      // Through the parent, which counts the rows for Scroll Results.
      try {
        global.doResults("next()", String.valueOf(parent.next()));
      } catch (SQLException e) {
        global.doFailure("next()", e);
      }
    } else {
      String type = getField("type");
      String name = getField("name");
      String scale = getField("scale");
      String zone = getField("zone");
      try {
        int pos = (name == null) ? Integer.parseInt(getField("pos")) : 0;
        String v;
        // The JDBCResults getter named after the type; Date, Time and Timestamp take the zone.
        if (type.equals("BigDecimal") && scale != null) {
          v = JDBCResults.getBigDecimal(results, pos, Integer.parseInt(scale), name, global);
        } else if (zone != null && (type.equals("Date") || type.startsWith("Time"))) {
          v = (String) JDBCResults.class.getMethod("get" + type, ResultSet.class, int.class,
              String.class, String.class, JDBCGlobal.class).invoke(null, results, pos, name, zone, global);
        } else {
          v = (String) JDBCResults.class.getMethod("get" + type, ResultSet.class, int.class,
              String.class, JDBCGlobal.class).invoke(null, results, pos, name, global);
        }
        global.doResults("get" + type + "()", (v == null) ? "null" : v);
      } catch (Exception e) {
        global.doGeneralFailure("get" + type + "()", e);
      }
    }
  }
}
