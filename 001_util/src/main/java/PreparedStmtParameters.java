/*
 * Builds a form for the parameter index, Java type, value, time zone, SQL type and scale, and
 * turns the dialog's buttons into JDBC calls. update dispatches on the pressed button: 2 hides the
 * dialog, 3 calls cancel, and any other calls set. cancel and set are protected hooks, and the
 * protected constructor lets subclasses give their own title and cancel label. setParameter
 * converts the value text to the chosen type and passes it to the matching JDBCStatement setter,
 * which reports its own outcome; conversion errors are reported here.
 */
import java.awt.Choice;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Observable;
import java.util.Observer;

/**
 * The "Set Parameters" dialog of a prepared statement: Set sets one parameter from the form,
 * Clear Parameters clears them all. CallableStmtParameters and BatchParameters reuse the form.
 */
class PreparedStmtParameters extends SimpleForm implements Observer {

  /**
   * setParameter compares the chosen item against these exact strings, and any text without its
   * own branch falls through to setUnicodeStream.
   */
  private static final String TYPES[] = {"String", "Int", "Long", "Short", "Byte", "Boolean",
    "Float", "Double", "BigDecimal", "Date", "Time", "Timestamp", "Bytes", "Object", "Null",
    "AsciiStream", "BinaryStream", "CharacterStream", "UnicodeStream"};

  protected PreparedStatement pstmt;
  protected JDBCGlobal global;
  protected NFTransient topLevel;

  PreparedStmtParameters(PreparedStatement pstmt, JDBCGlobal global) {
    this(pstmt, global, "Set Parameters", "Clear Parameters");
  }

  protected PreparedStmtParameters(PreparedStatement pstmt, JDBCGlobal global, String title,
                                   String cancel) {
    super(5, 1);
    this.pstmt = pstmt;
    this.global = global;
    global.styleForm(this);
    // Starts at "1", JDBC parameter indexes being 1-based.
    addEntry("pos", "Parameter Index:", 6).setText("1");
    addChoice("type", "Type:", JDBCGlobal.makeChoice(TYPES));
    addEntry("value", "Value:", 60);
    addEntry("zone", "Time Zone:", 20);
    // The java.sql.Types names, for Null, Object with a scale and OUT parameters.
    Choice sqlTypes = new Choice();
    // Every public field of java.sql.Types is listed by name; sqlType looks the chosen name up
    // again by reflection, so "VARCHAR" yields Types.VARCHAR.
    Field fields[] = Types.class.getFields();
    for (int i = 0; i < fields.length; i++) {
      sqlTypes.addItem(fields[i].getName());
    }
    sqlTypes.select("VARCHAR");
    addChoice("sqltype", "SQL Type:", sqlTypes);
    addEntry("scale", "Scale:", 6);
    // The OK button, labelled Set here, reports which 1.
    topLevel = global.makeDialog(this, this, title, "Set", cancel);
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
      cancel();
    } else {
      set();
    }
  }

  protected void cancel() {
    JDBCStatement.clearParameters(pstmt, global);
  }

  protected void set() {
    setParameter();
  }

  protected int position() {
    // A non-numeric index throws NumberFormatException, which setParameter catches and reports.
    return Integer.parseInt(getField("pos"));
  }

  protected int sqlType() throws Exception {
    // getInt(null) reads the static field, no instance being needed.
    return Types.class.getField(getField("sqltype")).getInt(null);
  }

  /**
   * Sets the parameter through the JDBCStatement setter of the chosen type; streams and bytes
   * carry the value one byte a character.
   */
  protected boolean setParameter() {
    String type = getField("type");
    String zone = getField("zone");
    String scale = getField("scale");
    String v = getField("value");
    // A null value field is taken as the empty string, which the numeric parsers still reject.
    if (v == null) v = "";
    try {
      int pos = position();
      // Computed before the type branches so Bytes and both byte streams share it; ISO-8859-1
      // gives one byte per character, so bytes.length equals v.length().
      byte bytes[] = v.getBytes("ISO-8859-1");
      if (type.equals("String")) return JDBCStatement.setString(pstmt, pos, v, global);
      if (type.equals("Int")) return JDBCStatement.setInt(pstmt, pos, Integer.parseInt(v), global);
      if (type.equals("Long")) return JDBCStatement.setLong(pstmt, pos, Long.parseLong(v), global);
      if (type.equals("Short")) return JDBCStatement.setShort(pstmt, pos, Short.parseShort(v), global);
      if (type.equals("Byte")) return JDBCStatement.setByte(pstmt, pos, Byte.parseByte(v), global);
      // Boolean.valueOf is true only for "true" in any case; every other text gives false, never
      // an error.
      if (type.equals("Boolean")) return JDBCStatement.setBoolean(pstmt, pos, Boolean.valueOf(v).booleanValue(), global);
      if (type.equals("Float")) return JDBCStatement.setFloat(pstmt, pos, Float.parseFloat(v), global);
      if (type.equals("Double")) return JDBCStatement.setDouble(pstmt, pos, Double.parseDouble(v), global);
      if (type.equals("BigDecimal")) return JDBCStatement.setBigDecimal(pstmt, pos, new BigDecimal(v), global);
      if (type.equals("Date")) {
        // A null zone field uses the zone-less setter, a filled one the overload taking the zone
        // text; Date.valueOf needs yyyy-[m]m-[d]d.
        return (zone == null) ? JDBCStatement.setDate(pstmt, pos, Date.valueOf(v), global)
                              : JDBCStatement.setDate(pstmt, pos, zone, Date.valueOf(v), global);
      }
      if (type.equals("Time")) {
        return (zone == null) ? JDBCStatement.setTime(pstmt, pos, Time.valueOf(v), global)
                              : JDBCStatement.setTime(pstmt, pos, zone, Time.valueOf(v), global);
      }
      if (type.equals("Timestamp")) {
        // Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss with optional fractional seconds.
        return (zone == null) ? JDBCStatement.setTimestamp(pstmt, pos, Timestamp.valueOf(v), global)
                              : JDBCStatement.setTimestamp(pstmt, pos, zone, Timestamp.valueOf(v), global);
      }
      if (type.equals("Bytes")) return JDBCStatement.setBytes(pstmt, pos, bytes, global);
      if (type.equals("Object")) {
        // With no scale the value goes as a String object; with one, the chosen SQL type and the
        // parsed scale go too.
        return (scale == null) ? JDBCStatement.setObject(pstmt, pos, v, global)
                               : JDBCStatement.setObject(pstmt, pos, v, sqlType(), Integer.parseInt(scale), global);
      }
      if (type.equals("Null")) return JDBCStatement.setNull(pstmt, pos, sqlType(), global);
      if (type.equals("AsciiStream")) {
        return JDBCStatement.setAsciiStream(pstmt, pos, new ByteArrayInputStream(bytes), bytes.length, global);
      }
      if (type.equals("BinaryStream")) {
        return JDBCStatement.setBinaryStream(pstmt, pos, new ByteArrayInputStream(bytes), bytes.length, global);
      }
      if (type.equals("CharacterStream")) {
        // The length passed is the character count of the value.
        return JDBCStatement.setCharacterStream(pstmt, pos, new StringReader(v), v.length(), global);
      }
      return JDBCStatement.setUnicodeStream(pstmt, pos, v, global);
    } catch (Exception e) {
      // The failure names the setter after the type: type "Int" with value "abc" reports setInt()
      // with the NumberFormatException.
      global.doGeneralFailure("set" + type + "()", e);
      return false;
    }
  }
}
