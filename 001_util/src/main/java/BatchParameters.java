import java.sql.PreparedStatement;

/**
 * The "Batch Parameters" dialog of a prepared or callable statement: Set sets one parameter,
 * Add Batch adds the set of parameters to the batch.
 */
class BatchParameters extends PreparedStmtParameters {

  BatchParameters(PreparedStatement stmt, JDBCGlobal global) {
    super(stmt, global, "Batch Parameters", "Add Batch");
  }

  protected void cancel() {
    JDBCStatement.addBatch(pstmt, global);
  }
}
