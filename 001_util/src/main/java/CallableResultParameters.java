/*
 * Shows a form for reading one OUT parameter of a callable statement: index, type, scale and time
 * zone. Its NFTransient dialog reports each button press through update, which branches on
 * getWhich. A read looks up the static JDBCStatement method "get" + type by reflection, using the
 * variant that takes a zone for Date, Time and Timestamp. The string it returns goes to doResults,
 * and any exception goes to doGeneralFailure.
 */
import java.sql.CallableStatement;
import java.util.Observable;
import java.util.Observer;

/**
 * The "Get OUT Parameters" dialog: Get reads one OUT parameter with the JDBCStatement getter of
 * the chosen type, Was Null tells whether the last one read was NULL.
 */
class CallableResultParameters extends SimpleForm implements Observer {

  /**
   * Each entry must name a static JDBCStatement get<Type> method with the matching parameter list.
   * If none exists, getMethod throws, and the catch below reports it as a failure.
   */
  private static final String TYPES[] = {"String", "Int", "Long", "Short", "Byte", "Boolean",
    "Float", "Double", "BigDecimal", "Date", "Time", "Timestamp", "Bytes", "Object"};

  private CallableStatement cstmt;
  private JDBCGlobal global;
  private NFTransient topLevel;

  CallableResultParameters(CallableStatement cstmt, JDBCGlobal global) {
    super(5, 1);
    this.cstmt = cstmt;
    this.global = global;
    global.styleForm(this);
    addEntry("pos", "Parameter Index:", 6).setText("1");
    addChoice("type", "Type:", JDBCGlobal.makeChoice(TYPES));
    addEntry("scale", "Scale:", 6);
    addEntry("zone", "Time Zone:", 20);
    topLevel = global.makeDialog(this, this, "Get OUT Parameters", "Get", "Was Null");
  }

  public void show() {
    topLevel.show();
  }

  public void hide() {
    topLevel.hide();
  }

  public void update(Observable o, Object arg) {
    // Notices that do not come from this form's own dialog are ignored.
    if (arg != topLevel) return;
    // A choice of 2 only hides the dialog, 3 runs wasNull, and any other value does a read.
    if (topLevel.getWhich() == 2) {
      topLevel.hide();
    } else if (topLevel.getWhich() == 3) {
      JDBCStatement.wasNull(cstmt, global);
    } else {
      String type = getField("type");
      String scale = getField("scale");
      String zone = getField("zone");
      try {
        // A non-numeric index throws NumberFormatException, which the catch below reports.
        int pos = Integer.parseInt(getField("pos"));
        String v;
        // The JDBCStatement getter named after the type; Date, Time and Timestamp take the zone.
        if (type.equals("BigDecimal") && scale != null) {
          v = JDBCStatement.getBigDecimal(cstmt, Integer.parseInt(scale), pos, global);
        } else if (zone != null && (type.equals("Date") || type.startsWith("Time"))) {
          v = (String) JDBCStatement.class.getMethod("get" + type, CallableStatement.class, int.class,
              String.class, JDBCGlobal.class).invoke(null, cstmt, pos, zone, global);
        } else {
          v = (String) JDBCStatement.class.getMethod("get" + type, CallableStatement.class, int.class,
              JDBCGlobal.class).invoke(null, cstmt, pos, global);
        }
        // A null value is shown as the text "null".
        global.doResults("get" + type + "(" + pos + ")", (v == null) ? "null" : v);
      } catch (Exception e) {
        global.doGeneralFailure("get" + type + "()", e);
      }
    }
  }
}
