import java.sql.CallableStatement;

/**
 * The "Set Callable Parameters" dialog: the prepared statement form with a mode. IN sets the
 * value, OUT registers the SQL type (with the scale when given), INOUT does both.
 */
class CallableStmtParameters extends PreparedStmtParameters {

  private CallableStatement cstmt;

  CallableStmtParameters(CallableStatement cstmt, JDBCGlobal global) {
    super(cstmt, global, "Set Callable Parameters", "Clear Parameters");
    this.cstmt = cstmt;
    addChoice("mode", "Mode:", JDBCGlobal.makeChoice(new String[] {"IN", "OUT", "INOUT"}));
  }

  protected void set() {
    String mode = getField("mode");
    if (!mode.equals("OUT")) {
      setParameter();
    }
    if (!mode.equals("IN")) {
      try {
        String scale = getField("scale");
        if (scale == null) {
          JDBCStatement.setOutParameter(cstmt, position(), sqlType(), global);
        } else {
          JDBCStatement.setOutParameter(cstmt, Integer.parseInt(scale), position(), sqlType(), global);
        }
      } catch (Exception e) {
        global.doGeneralFailure("registerOutParameter()", e);
      }
    }
  }
}
