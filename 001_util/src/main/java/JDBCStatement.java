/*
 * Wraps one JDBC statement, whether plain, prepared or callable, for an interactive tool. Its JDBC
 * operations write an equivalent Java snippet through global.writeCode, then make the real call
 * and report success, SQL failure or other failure through the global object. Static methods take
 * the statement and global explicitly and carry out single calls. Instance methods pick the field
 * that matches stmtType, store results, updateCount or updateCounts, and tell observers with the
 * strings GOTRESULTS, GOTUPDATE or NOMORERESULTS. Plain statements get their SQL from lazily built
 * dialogs, and update() later tells those dialogs apart by title. getProps and setProps move
 * statement settings as one caret-separated string.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Extends Observable so that the top-level frame, registered in initialize, hears about new
 * results and update counts. Implements Observer so that update() can act on button events from
 * the dialogs this object builds.
 */
public class JDBCStatement extends Observable implements Observer{

  // For getProps()
  static final String NULL_VALUE = "null";
  /**
   * Marker that getProps writes in place of an empty cursor name and setProps turns back into "".
   * StringTokenizer never returns empty tokens, so an empty field would make every later field
   * shift left by one. NULL_VALUE plays the same role for a null name.
   */
  static final String EMPTY_VALUE = "_*EMPTY*_";

  /**
   * Kinds of wrapped statement. stmtType holds one of them, and the type checks below use it to
   * choose between stmt, prepstmt and callstmt.
   */
  public static final int REGULAR_STMT = 0;
  public static final int PREPARED_STMT = 1;
  public static final int CALLABLE_STMT = 2;
  private int stmtType = REGULAR_STMT;
  
  /**
   * Every constructor sets this field. For prepared and callable statements it is the same object
   * as prepstmt or callstmt, so Statement-level calls such as cancel, close, clearBatch and
   * getMoreResults reach all three kinds through one field.
   */
  private Statement stmt = null;
  private PreparedStatement prepstmt = null;
  private CallableStatement callstmt = null;
  
  private Frame topLevel = null;
  private NFHistoryText outputText = null;
  private NFHistoryText codeText = null;
  private ResultSet results = null;			// null unless we got a resultset
  /**
   * Holds the last update count. executeUpdate stores -1 here after a failed call, while
   * executeSQL copies the statement's own getUpdateCount.
   */
  private int updateCount = 1;
  private int[] updateCounts = null; // null unless we got updateCounts
  private JDBCConfig config = null;
  private JDBCGlobal global = null;

  /**
   * Colors and fonts that initialize reads from config. The dialogs built later are styled with
   * them, and they stay null until initialize has run.
   */
  private Color textBG = null;
  private Color panelBG = null;
  private Color textFG = null;
  private Color panelFG = null;
  private Font textFont = null;
  private Font labelFont = null;
  private Font buttonFont = null;

  /**
   * Dialogs are created the first time they are requested and kept for reuse. They stay null until
   * then, which is why cleanup checks each one before hiding it.
   */
  private PreparedStmtParameters prepStmtTrans=null;
  private CallableStmtParameters callStmtTrans=null;
  private CallableResultParameters callResultsTrans=null;
  private StatementProperties propsTrans=null;
  private NFTransient SQLTrans = null;
  private NFTransient BatchStmtsTrans=null;
  private BatchParameters BatchPrepParamsTrans = null;
  private BatchParameters BatchCallParamsTrans = null;

  /**
   * Set when a callable statement run has produced a result set or an update count, and exposed
   * through hasOUT(). It is cleared at the start of each user-initiated addBatch, executeQuery,
   * executeSQL and executeUpdate request.
   */
  private boolean hasOUT=false;


  /**
   * Dialog titles that double as dispatch keys. update() compares a dialog's title with these
   * strings to choose the action its button runs, so editing one changes both the visible title
   * and the dispatch.
   */
  private static String EXECUTEQUERY = "Execute SQL Query";
  private static String EXECUTESQL = "Execute SQL";
  private static String EXECUTEUPDATE = "Execute Update";
  private static String ADDBATCH = "Add Batch";
  
  /**
   * Stores the callable statement both as callstmt and as its Statement view. config must be taken
   * from global before initialize runs, because initialize reads the colors and fonts from it.
   */
  public JDBCStatement(Frame topLevel, CallableStatement stmt, 
		       JDBCGlobal global){
    
    this.topLevel = topLevel;
    this.callstmt = stmt;

    outputText = global.getOutputText();
    codeText = global.getCodeText();
    this.stmt = (Statement)stmt;
    this.stmtType = CALLABLE_STMT;
    this.global = global;
    this.config = global.getConfig();
    initialize();
  }

  /**
   * Prepared-statement counterpart of the callable constructor. The same ordering holds here:
   * fields and config are set first and initialize runs last.
   */
  public JDBCStatement(Frame topLevel, PreparedStatement stmt, 
		       JDBCGlobal global){
    this.topLevel = topLevel;
    this.prepstmt = stmt;
    this.stmt = (Statement)stmt;
    
    outputText = global.getOutputText();
    codeText = global.getCodeText();
    this.stmtType = PREPARED_STMT;
    this.global = global;
    this.config = global.getConfig();
    initialize();
  }

  /**
   * Plain-statement constructor. prepstmt and callstmt stay null, so only the Statement-level
   * paths and the SQL-text dialogs apply to this kind.
   */
  public JDBCStatement(Frame topLevel, Statement stmt, 
		       JDBCGlobal global){
    this.topLevel = topLevel;
    this.stmt = stmt;

    outputText = global.getOutputText();
    codeText = codeText;
    this.stmtType = REGULAR_STMT;
    this.global = global;
    this.config = global.getConfig();
    initialize();
  }
  
  /**
   * Entry point for the Add Batch action. Plain statements need SQL text, so a dialog asks for it.
   * Prepared and callable statements open a batch-parameter dialog instead. hasOUT is cleared
   * first.
   */
  public void addBatch(){
    hasOUT=false;
    switch (stmtType){
    case REGULAR_STMT:
      getBatchStmtsFromUser(this.ADDBATCH);
      break;
    case PREPARED_STMT:
    case CALLABLE_STMT:
      getBatchParamsFromUser(this.ADDBATCH);
      break;
    default:
      // can't get here      
    }
  }

  /**
   * Runs when the Add button of the batch SQL dialog is pressed. All three branches resolve to the
   * static addBatch(String, Statement, JDBCGlobal) overload, because a PreparedStatement or
   * CallableStatement argument is also a Statement. The branches differ only in which field they
   * pass.
   */
  public void addBatch(NFHistoryText text){
    String sql = text.getText();
    if (stmtType == REGULAR_STMT)
      addBatch(sql, stmt, global);
    else if (stmtType == PREPARED_STMT){
      addBatch(sql, prepstmt, global);
    }
    else if (stmtType == CALLABLE_STMT){
      addBatch(sql, callstmt, global);
    }
  }

  /**
   * Writes the snippet before making the call, so the code view shows it even when the real call
   * fails. The SQL is pasted into the snippet between quotes exactly as given. NoSuchMethodError
   * is an Error, not an Exception, so it needs its own catch clause; it is raised when the loaded
   * driver class lacks the method.
   */
  public static void addBatch(String sql, Statement stmt, JDBCGlobal global){
    // update the code text
    global.writeCode(" // ADD BATCH \n" +
		     "try {\n"+
		     "    stmt.addBatch(\"" +
		     sql+"\")\n"+
		     "} catch (Exception e){\n"+
		     "    System.out.println(e);\n"+		       
		     "}\n\n");     
    
    try{ // call the jdbc method
      stmt.addBatch(sql);
      global.doSuccess("addBatch()");
    }
    catch (SQLException e){
      global.doFailure("addBatch()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("addBatch()", e);
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("addBatch()", e);
    }
  }

  /**
   * Adds the statement's current parameter values to its batch. This is the parameter-based
   * counterpart of the SQL-text overload and uses the same three failure channels.
   */
  public static void addBatch(PreparedStatement stmt, JDBCGlobal global){
    // update the code text
    global.writeCode("// ADD BATCH \n"+
		     "try { \n"+
		     "    prepstmt.addBatch(); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      stmt.addBatch();
      global.doSuccess("addBatch");
    }
    catch (SQLException e){
      global.doFailure("addBatch()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("addBatch()", e);
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("addBatch()", e);
    }
  }

  /**
   * Shows the dialog for CallableResultParameters. It is built against callstmt and global only on
   * the first call; later calls show the same instance again.
   */
  public void callResultsParameters(){
    if (callResultsTrans != null){
      callResultsTrans.show();
      return;
    }

    // if it is null, then we need to create one.
    callResultsTrans = 
      new CallableResultParameters(callstmt, global);
    callResultsTrans.show();
  }
    
  /**
   * Same create-once-then-show pattern as callResultsParameters, here for the
   * CallableStmtParameters dialog.
   */
  public void callStmtParameters(){
    if (callStmtTrans != null){
      callStmtTrans.show();
      return;
    }

    // if it is null, then we need to create one.
    callStmtTrans = 
      new CallableStmtParameters(callstmt, global);
    callStmtTrans.show();
  }
  
  /**
   * Observers receive NOMORERESULTS after the cancel whether or not it succeeded, because the
   * static call reports failures only through global and returns nothing.
   */
  public void cancel(){
    cancel(stmt, global);
    // setChanged must come before notifyObservers, because Observable skips notification unless
    // the object is marked as changed.
    setChanged();
    notifyObservers("NOMORERESULTS");
    clearChanged();    
  }

  /**
   * Static form that works on any Statement without a wrapper instance. SQLException goes to
   * doFailure and any other exception goes to doGeneralFailure.
   */
  public static void cancel(Statement stmt, JDBCGlobal global){
    
    // update the code text
    global.writeCode("// CANCEL STATEMENT \n"+
		     "try {\n"+
		     "    stmt.cancel();\n" +
		     "} catch (Exception e) {\n"+
		     "   System.out.println(e); \n}\n");
    
    
    try{ // call the jdbc method
      stmt.cancel();
      global.doSuccess("cancel()");
    }
    catch (SQLException e){
      global.doFailure("cancel()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("cancel()", e);
    }
  }
  
  /**
   * Hides each dialog that has been created so far. Fields for dialogs that were never requested
   * are still null and are skipped.
   */
  public void cleanup(){
    if (prepStmtTrans != null)
      prepStmtTrans.hide(); 
    if (callStmtTrans != null)
      callStmtTrans.hide(); 
    if (callResultsTrans != null)
      callResultsTrans.hide();
    if (propsTrans != null)
      propsTrans.hide();
    if (SQLTrans != null)
      SQLTrans.hide();
    if (BatchStmtsTrans != null)
      BatchStmtsTrans.hide();
    if (BatchPrepParamsTrans != null)
      BatchPrepParamsTrans.hide();
    if (BatchCallParamsTrans != null)
      BatchCallParamsTrans.hide();
  }

  /**
   * Uses stmt rather than a type-specific field, because clearBatch is declared on Statement and
   * so applies to all three kinds.
   */
  public void clearBatch(){
    clearBatch(stmt, global);
  }

  public static void clearBatch(Statement stmt, JDBCGlobal global){
    // update the code text
    global.writeCode(" // CLEAR BATCH \n"+
		     "try {\n"+
		     "    stmt.clearBatch()\n"+
		     "} catch (Exception e){\n"+
		     "    System.out.println(e);\n"+		       
		     "}\n\n");     
    
    try{ // call the jdbc method
      stmt.clearBatch();
      global.doSuccess("clearBatch()");
    }
    catch (SQLException e){
      global.doFailure("clearBatch()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("clearBatch()", e);
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("clearBatch()", e);
    }
  }

  /**
   * Resets the parameter values set so far on a prepared statement. This class offers only this
   * static form, so callers pass the prepared statement directly.
   */
  public static void clearParameters(PreparedStatement stmt, JDBCGlobal global){
    // update the code text
    global.writeCode("// CLEAR PARAMETERS \n"+
		     "try { \n"+
		     "    prepstmt.clearParameters(); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      stmt.clearParameters();
      global.doSuccess("clearParameters");
    }
    catch (SQLException e){
      global.doFailure("clearParameters()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("clearParameters()", e);
    }    
  } 
  
  public void clearWarnings(){
    clearWarnings(stmt, global);
  }
  public static void clearWarnings(Statement stmt, JDBCGlobal global){
    
    // update the code text
    global.writeCode("// CLEAR WARNINGS \n"+
		     "try {\n"+
		     "    stmt.clearWarnings();\n"+
		     "} catch (Exception e) {\n"+
		     "   System.out.println(e); \n"+
		     "}\n");
    
    
    try{ // call the jdbc method
      stmt.clearWarnings();
      global.doSuccess("clearWarnings()");
    }
    catch (SQLException e){
      global.doFailure("clearWarnings()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("clearWarnings()", e);
    }
  }

  
  /**
   * As with cancel, observers receive NOMORERESULTS regardless of whether the close succeeded.
   */
  public void close(){
    close(stmt, global);
    setChanged();
    notifyObservers("NOMORERESULTS");
    clearChanged();    
  }

  public static void close(Statement stmt, JDBCGlobal global){
    
    // update the code text
    global.writeCode("// CLOSE STATEMENT \n"+
		     "try {\n"+
		     "    stmt.close();\n" +
		     "} catch (Exception e) {\n"+
		     "    System.out.println(e);\n}\n");
    
    
    try{ // call the jdbc method
      stmt.close();
      global.doSuccess("close()");
    }
    catch (SQLException e){
      global.doFailure("close()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("close()", e);
    }
  }
  
    /**
     * Runs the batch on the field that matches stmtType and appends one count per line under a
     * header. For example, counts {1, 0, 3} append "UPDATE COUNTS", a dashed line, and then 1, 0
     * and 3 on separate lines. A failed run leaves updateCounts null, so nothing is appended.
     */
    public void executeBatch(){
      if (stmtType == REGULAR_STMT)
	updateCounts = executeBatch(stmt, global);
      else if (stmtType == PREPARED_STMT){
	updateCounts = executeBatch(prepstmt, global);
      }
      else if (stmtType == CALLABLE_STMT){
	updateCounts = executeBatch(callstmt, global);
      }
      if (updateCounts != null){
	String res = "UPDATE COUNTS\n-------------\n";
	for (int i=0; i<updateCounts.length; i++)
	  res = res + updateCounts[i] + "\n";
	outputText.appendText(res);
      }	
    }

  
  /**
   * Returns the driver's per-command counts, or null after any caught failure; the instance method
   * relies on that null to skip printing. One method serves all three kinds, because executeBatch
   * is declared on Statement.
   */
  public static int[] executeBatch(Statement stmt, JDBCGlobal global){
    int[] updateCounts;
    // update the code text
    global.writeCode(" // EXECUTE QUERY \n"+
		     "int[] updateCounts;\n"+
		     "try {\n"+
		     "    updateCounts = stmt.executeBatch()\n"+
		     "} catch (Exception e){\n"+
		     "    System.out.println(e);\n"+		       
		     "}\n\n");     
    
    try{ // call the jdbc method
      updateCounts = stmt.executeBatch();
      global.doResults("executeBatch()", 
		       "Returned array of updateCounts");      
      return updateCounts;
    }
    catch (SQLException e){
      global.doFailure("executeBatch()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("executeBatch()", e);
      return null;
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("executeBatch()", e);
      return null;
    }
  }  
  
  /**
   * Plain statements need SQL text, so the shared SQL dialog opens with the query title. Prepared
   * and callable statements already hold their SQL and run at once with a null history text. That
   * is safe because only the plain-statement branch reads the text.
   */
  public void executeQuery(){
    hasOUT = false;
    switch (stmtType){
    case REGULAR_STMT:
      getSQLFromUser(this.EXECUTEQUERY);
      break;
    case PREPARED_STMT:
    case CALLABLE_STMT:
      executeQuery(null);
      break;
    default:
      // can't get here      
    }
  }

  /**
   * Stores the result set in results, or null after a failure. A successful callable run also sets
   * hasOUT. GOTRESULTS fires only when a result set came back, and observers can then obtain it
   * through getResults().
   */
  public void executeQuery(NFHistoryText historyText){
    if (stmtType == REGULAR_STMT)
      results = executeQuery(historyText.getText(), stmt, global);
    else if (stmtType == PREPARED_STMT){
      results = executeQuery(prepstmt, global);
    }
    else if (stmtType == CALLABLE_STMT){
      results = executeQuery(callstmt, global);
      if (results != null) // it may have failed
	hasOUT=true;
    }
    // fire an event if the query returned results
    if (results != null){
	setChanged();
	notifyObservers("GOTRESULTS");
	clearChanged();
      }
  }

  /**
   * Returns null after any caught failure instead of throwing, and the instance method uses that
   * null to decide whether to notify observers.
   */
  public static ResultSet executeQuery(String sql, Statement stmt, JDBCGlobal global){
    ResultSet result = null;
    // update the code text
    global.writeCode(" // EXECUTE QUERY \n"+
		     "ResultSet results;\n"+
		     "try {\n"+
		     "    results = stmt.executeQuery(\"" +
		     sql+"\")\n"+
		     "} catch (Exception e){\n"+
		     "    System.out.println(e);\n"+		       
		     "}\n\n");     
    
    try{ // call the jdbc method
      result = stmt.executeQuery(sql);
      global.doResults("executeQuery()", "Returned ResultSet");      
    }
    catch (SQLException e){
      global.doFailure("executeQuery()", e);
      result = null;
    }
    catch (Exception e){
      global.doGeneralFailure("executeQuery()", e);
      result = null;
    }
    return result;
  }
  
  /**
   * Callable form. It takes no SQL because the statement already holds its SQL, and it keeps the
   * same null-on-failure contract as the SQL-text form.
   */
  public static ResultSet executeQuery(CallableStatement stmt, JDBCGlobal global){
    ResultSet result = null;
    // update the code text
    global.writeCode(" // EXECUTE CALLABLE STATEMENT QUERY \n"+
		     "ResultSet results;\n"+
		     "try {\n"+
		     "    results = callstmt.executeQuery()\n"+
		     "} catch (Exception e){\n"+
		     "    System.out.println(e);\n"+		       
		     "}\n\n");     
    
    try{ // call the jdbc method
      result = stmt.executeQuery();
      global.doResults("executeQuery()", "Returned ResultSet");      
    }
    catch (SQLException e){
      global.doFailure("executeQuery()", e);
      result = null;
    }
    catch (Exception e){
      global.doGeneralFailure("executeQuery()", e);
      result = null;
    }
    return result;
  }
  
  /**
   * Prepared form with the same null-on-failure contract. The statement supplies both the SQL and
   * whatever parameters were set beforehand.
   */
  public static ResultSet executeQuery(PreparedStatement stmt, JDBCGlobal global){
    ResultSet result = null;
    // update the code text
    global.writeCode(" // EXECUTE PREPARED STATEMENT QUERY \n"+
		     "ResultSet results;\n"+
		     "try {\n"+
		     "    results = prepstmt.executeQuery()\n"+
		     "} catch (Exception e){\n"+
		     "    System.out.println(e);\n"+		       
		     "}\n\n");     
    
    try{ // call the jdbc method
      result = stmt.executeQuery();
      global.doResults("executeQuery()", "Returned ResultSet");      
    }
    catch (SQLException e){
      global.doFailure("executeQuery()", e);
      result = null;
    }
    catch (Exception e){
      global.doGeneralFailure("executeQuery()", e);
      result = null;
    }
    return result;
  }
  
  /**
   * Same dispatch as executeQuery(). Plain statements open the SQL dialog titled Execute SQL, and
   * the other kinds run at once with null text.
   */
  public void executeSQL(){
    hasOUT = false;
    switch (stmtType){
    case REGULAR_STMT:
      getSQLFromUser(this.EXECUTESQL);
      break;
    case PREPARED_STMT:
    case CALLABLE_STMT:
      executeSQL(null);
      break;
    default:
      // can't get here      
    }
  }

  /**
   * Runs execute() on the matching statement and then follows its boolean. True means the first
   * result is a result set, which is fetched from the same statement and announced with
   * GOTRESULTS. False means an update count, which is read and announced with GOTUPDATE. The
   * static helpers also return false after a caught failure, so that case takes the update branch
   * too.
   */
  public void executeSQL(NFHistoryText historyText){
    boolean hasResults=false;
    
    if (stmtType == REGULAR_STMT)
      hasResults = executeSQL(historyText.getText(), stmt, global);
    else if (stmtType == PREPARED_STMT){
      hasResults = executeSQL(prepstmt, global);
    }
    else if (stmtType == CALLABLE_STMT){
      hasResults = executeSQL(callstmt, global);
    }
    // The follow-up getters can throw SQLException. Any failure in this block is printed to
    // standard output rather than reported through global.
    try{      
      if (hasResults){ // there was a result, which do I fetch?
	if (stmtType == REGULAR_STMT)
	  results = stmt.getResultSet();
	else if (stmtType == PREPARED_STMT)
	  results = prepstmt.getResultSet();
	else if (stmtType == CALLABLE_STMT){
	  results = callstmt.getResultSet();
	  // A non-null result set from a callable statement marks its OUT values as available through
	  // hasOUT().
	  if (results != null)
	    hasOUT = true;
	}
	// fire an event about getting results
	setChanged();
	notifyObservers("GOTRESULTS");
	clearChanged();
      }
      else{ // no results, which stmt do I use
	if (stmtType == REGULAR_STMT)
	  updateCount = stmt.getUpdateCount();
	else if (stmtType == PREPARED_STMT)
	  updateCount = prepstmt.getUpdateCount();
	else if (stmtType == CALLABLE_STMT){
	  updateCount = callstmt.getUpdateCount();
	  // A getUpdateCount value of -1 means no update count is available, so hasOUT stays false in
	  // that case.
	  if (updateCount!=-1)
	    hasOUT=true;
	}
	// fire an event about getting the update count
	setChanged();
	notifyObservers("GOTUPDATE");
	clearChanged();
      }
    }catch(Exception e){
      System.out.println("executeSQL failed: "+e);
    }
  }

  /**
   * Reports either that a result set came back or how many rows changed. For example, an UPDATE
   * touching 4 rows returns false and reports "4 Records Updated". When true is returned, the
   * caller fetches the result set itself.
   */
  public static boolean executeSQL(String sql, Statement stmt, JDBCGlobal global){
 // update the code text
    boolean ret=false;
    ResultSet results = null;
    int updateCount=0;
    global.writeCode("// EXECUTE SQL \n"+
		     "boolean ret = false; \n"+
		     "ResultSet results = null; \n"+
		     "int updateCount = 0; \n"+
		     "try { \n"+
		     "    ret = stmt.execute(\""+sql+"\"); \n"+
		     "    if (ret == true){ \n"+
		     "        results = stmt.getResultSet(); \n"+
		     "    } \n"+
		     "    else{ \n"+
		     "        updateCount = stmt.getUpdateCount(); \n"+
		     "    } \n"+
		     "    return ret; \n"+
		     "} catch(Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "    return false; \n"+
		     "} \n");
    
    try{
      ret = stmt.execute(sql);
      if (ret == true){
	global.doResults("execute()", "Returned ResultSet");      
      }
      else{
	updateCount = stmt.getUpdateCount();
	global.doResults("execute()", updateCount+" Records Updated");
      }
    }
    catch (SQLException e){
    global.doFailure("execute", e);
    ret = false;  }
    catch (Exception e){
    global.doGeneralFailure("executeSQL()", e);
    ret = false;
    }
    
    return ret;
  } 

  /**
   * Same contract as the SQL-text form, for a callable statement that already holds its SQL. It
   * returns false both for an update count and after a caught failure.
   */
  public static boolean executeSQL(CallableStatement stmt, JDBCGlobal global){
 // update the code text
    boolean ret=false;
    ResultSet results = null;
    int updateCount=0;
    global.writeCode("// EXECUTE CALLABLE STATEMENT SQL \n"+
		     "boolean ret = false; \n"+
		     "ResultSet results = null; \n"+
		     "int updateCount = 0; \n"+
		     "try { \n"+
		     "    ret = callstmt.execute(); \n"+		     
		     "    if (ret == true){ \n"+
		     "        results = callstmt.getResultSet(); \n"+
		     "    } \n"+
		     "    else{ \n"+
		     "        updateCount = callstmt.getUpdateCount(); \n"+
		     "    } \n"+
		     "    return ret; \n"+
		     "} catch(Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{
      ret = stmt.execute();
      if (ret == true){
	global.doResults("execute()", "Returned ResultSet");      
      }
      else{
	updateCount = stmt.getUpdateCount();
	global.doResults("execute()", updateCount+" Records Updated");
      }
    }
    catch (SQLException e){
    global.doFailure("execute()", e);
    ret = false;  }
    catch (Exception e){
    global.doGeneralFailure("execute()", e);
    ret = false;
    }
    
    return ret;
  }  
  
  /**
   * Same contract as the SQL-text form, for a prepared statement that already holds its SQL and
   * parameters.
   */
  public static boolean executeSQL(PreparedStatement stmt, JDBCGlobal global){
    // update the code text
    boolean ret=false;
    ResultSet results = null;
    int updateCount=0;
    global.writeCode("// EXECUTE PREPARED SQL \n"+
		     "boolean ret = false; \n"+
		     "ResultSet results = null; \n"+
		     "int updateCount = 0; \n"+
		     "try { \n"+
		     "    ret = prepstmt.execute(); \n"+
		     "    if (ret == true){ \n"+
		     "        results = prepstmt.getResultSet(); \n"+
		     "    } \n"+
		     "    else{ \n"+
		     "        updateCount = prepstmt.getUpdateCount(); \n"+
		     "    } \n"+
		     "} catch(Exception e){ \n"+
		     "    system.out.println(e); \n"+
		     "} \n");
    
    try{
      ret = stmt.execute();
      if (ret == true){
	global.doResults("execute()", "Returned ResultSet");      
      }
      else{
	updateCount = stmt.getUpdateCount();
	global.doResults("execute()", updateCount+" Records Updated");
      }
    }
    catch (SQLException e){
    global.doFailure("execute()", e);
    ret = false;  }
    catch (Exception e){
    global.doGeneralFailure("execute()", e);
    ret = false;
    }
    
    return ret;
  }    
  
  /**
   * Same dispatch as executeQuery(). Plain statements open the SQL dialog titled Execute Update,
   * and the other kinds run at once with null text.
   */
  public void executeUpdate(){
    hasOUT = false;
    switch (stmtType){
    case REGULAR_STMT:
      getSQLFromUser(this.EXECUTEUPDATE);
      break;
    case PREPARED_STMT:
    case CALLABLE_STMT:
      executeUpdate(null);
      break;
    default:
      // can't get here      
    }
  }

  /**
   * The static helpers return -1 on failure. GOTUPDATE therefore fires only after a successful
   * update, and only then is hasOUT set for callable statements. A successful update that changes
   * 0 rows still notifies observers.
   */
  public void executeUpdate(NFHistoryText historyText){
    if (stmtType == REGULAR_STMT)
      updateCount = executeUpdate(historyText.getText(), stmt, global);
    else if (stmtType == PREPARED_STMT){
      updateCount = executeUpdate(prepstmt, global);
    }
    else if (stmtType == CALLABLE_STMT){
      updateCount = executeUpdate(callstmt, global);
      if (updateCount!=-1)
	hasOUT=true;
    }
    // fire an event if the update succeeded
    if (updateCount != -1){
      setChanged();
      notifyObservers("GOTUPDATE");
      clearChanged();
    }
  }
  
  /**
   * Returns the row count, or -1 after any caught failure. A successful JDBC executeUpdate returns
   * zero or more, so -1 cannot be mistaken for a real count.
   */
  public static int executeUpdate(String sql, Statement stmt, JDBCGlobal global){
    int results=-1;
    // update the code text
    global.writeCode(" // EXECUTE UPDATE \n"+
		     "int results;\n"+
		     "try {\n"+
		     "    results = stmt.executeUpdate(\"" +
		     sql+"\")\n"+
		     "} catch (Exception e){\n"+
		     "    System.out.println(e);\n"+		       
		     "}\n\n");     
    
    try{ // call the jdbc method
      results = stmt.executeUpdate(sql);
      global.doResults("executeUpdate()", results+" Records Updated.");      
    }
    catch (SQLException e){
      global.doFailure("executeUpdate()", e);
      results = -1;
    }
    catch (Exception e){
      global.doGeneralFailure("executeUpdate()", e);
      results = -1;
    }
    return results;
  }
  
  /**
   * Callable form of executeUpdate, with the same -1-on-failure contract.
   */
  public static int executeUpdate(CallableStatement stmt, JDBCGlobal global){
    int results=-1;
    // update the code text
    global.writeCode(" // EXECUTE CALLABLE STATEMENT UPDATE \n"+
		     "int results;\n"+
		     "try {\n"+
		     "    results = callstmt.executeUpdate()\n"+
		     "} catch (Exception e){\n"+
		     "    System.out.println(e);\n"+		       
		     "}\n\n");     
    
    try{ // call the jdbc method
      results = stmt.executeUpdate();
      global.doResults("executeUpdate()", results+" Records Updated");      
    }
    catch (SQLException e){
      global.doFailure("executeUpdate()", e);
      results = -1;
    }
    catch (Exception e){
      global.doGeneralFailure("executeUpdate()", e);
      results = -1;
    }
    return results;
  }
  
  /**
   * Prepared form of executeUpdate, with the same -1-on-failure contract.
   */
  public static int executeUpdate(PreparedStatement stmt, JDBCGlobal global){
    int results=-1;
    // update the code text
    global.writeCode(" // EXECUTE PREPARED UPDATE \n"+
		     "int results;\n"+
		     "try {\n"+
		     "    results = prepstmt.executeUpdate()\n"+
		     "} catch (Exception e){\n"+
		     "    System.out.println(e);\n"+		       
		     "}\n\n");     
    
    try{ // call the jdbc method
      results = stmt.executeUpdate();
      global.doResults("executeUpdate()", results+" Records Updated.");      
    }
    catch (SQLException e){
      global.doFailure("executeUpdate()", e);
      results = -1;
    }
    catch (Exception e){
      global.doGeneralFailure("executeUpdate()", e);
      results = -1;
    }
    return results;
  }

  /**
   * Opens the batch-parameter dialog for the current kind, with one instance per kind kept in its
   * own field. Plain statements match neither branch, so nothing opens for them.
   */
  public void getBatchParamsFromUser(String title){
    if (stmtType == PREPARED_STMT){
      if (BatchPrepParamsTrans != null){
	BatchPrepParamsTrans.show();
	return;
      }
      BatchPrepParamsTrans = 
        new BatchParameters(prepstmt, global);
      BatchPrepParamsTrans.show();
    }
    else if (stmtType == CALLABLE_STMT){
      if (BatchCallParamsTrans != null){
	BatchCallParamsTrans.show();
	return;
      }
      BatchCallParamsTrans = 
        new BatchParameters(callstmt, global);
      BatchCallParamsTrans.show();
    }
  }
  
  /**
   * Builds the Add Batch SQL dialog once, with buttons labeled Add and Close and no Cancel button.
   * The history text is also stored as user data, so update() can pull the SQL back out when Add
   * is pressed. When the dialog is reused, only its title is refreshed.
   */
  public void getBatchStmtsFromUser(String title){
    if (BatchStmtsTrans != null){
      BatchStmtsTrans.setTitle(title);
      BatchStmtsTrans.show();
      return;
    }
    
    NFHistoryText his = new NFHistoryText(NFHistoryText.ALWAYS_SEGMENTED, 5, 50);
    his.setLabel("Enter SQL Here:", 0);
    // Relies on initialize having set textBG, which every constructor calls before returning.
    his.setColors(panelBG, panelFG,
                  textBG.darker(), textFG);    
    his.setFonts(textFont, buttonFont, labelFont);
    
    BatchStmtsTrans = new NFTransient(this, his);
    BatchStmtsTrans.setColors(panelBG, panelFG);
    BatchStmtsTrans.setFonts(buttonFont);
    BatchStmtsTrans.setTitle(title);
    BatchStmtsTrans.setUserData(his);
    BatchStmtsTrans.showCancelButton(false);
    BatchStmtsTrans.setOKString("Add");
    BatchStmtsTrans.setApplyString("Close");
    BatchStmtsTrans.show();
  }

  /**
   * Reads a numeric OUT value through the older getBigDecimal(pos, scale), with scale digits after
   * the decimal point. SQL NULL yields null. Failures here are appended to the output text
   * directly, and no success is reported.
   */
  public static String getBigDecimal(CallableStatement cstmt, int scale, 
				     int pos, JDBCGlobal global){
    java.math.BigDecimal rn = null;
    // update the code text
    global.writeCode("// GET OUT BIG DECIMAL \n"+
        	     "BigDecimal rn \n"+
        	     "try { \n"+
        	     "    rn = callstmt.getBigDecimal(pos, scale); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");

    try{ // call the jdbc method
      rn = cstmt.getBigDecimal(pos, scale);
      if (rn == null)
	return null;
      else
	return rn.toString();
    }
    catch (Exception e){
      global.getOutputText().appendText("getBigDecimal()"+e);
      return null;
    }
  }
	
  /**
   * Full-precision form. SQL NULL and failures are handled the same way as in the scaled version.
   */
  public static String getBigDecimal(CallableStatement cstmt, int pos,
				     JDBCGlobal global){
    java.math.BigDecimal rn = null;
    // update the code text
    global.writeCode("// GET OUT BIG DECIMAL \n"+
        	     "BigDecimal rn \n"+
        	     "try { \n"+
        	     "    rn = callstmt.getBigDecimal(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");

    try{ // call the jdbc method
      rn = cstmt.getBigDecimal(pos);
      if (rn == null)
	return null;
      else
	return rn.toString();
    }
    catch (Exception e){
      global.getOutputText().appendText("getBigDecimal()"+e);
      return null;
    }
  }
  
  /**
   * A primitive getter cannot return SQL NULL: JDBC gives false for it, and wasNull() is how a
   * real false is told apart from NULL. A failure returns null, which differs from both "true" and
   * "false".
   */
  public static String getBoolean(CallableStatement cstmt, int pos, 
				  JDBCGlobal global) {
    boolean rb;
    // update the code text
    global.writeCode("// GET OUT BOOLEAN \n"+
        	     "boolean rb; \n"+
        	     "try { \n"+
        	     "    rb = callstmt.getBoolean(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");

    
    try{ // call the jdbc method
      rb = cstmt.getBoolean(pos);
      global.doSuccess("getBoolean()");
      return String.valueOf(rb);
    }
    catch (SQLException e){
      global.doFailure("getBoolean()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getBoolean()", e);
      return null;
    }
  }
	
	
  /**
   * Turns the byte into a one-character string with the String(byte[], int) constructor and a high
   * byte of 0, so a byte b becomes the character with code b & 0xff. For example, 65 gives "A" and
   * -1 gives the character with code 255.
   */
  public static String getByte(CallableStatement cstmt, int pos, 
			       JDBCGlobal global){
    byte rby;
    byte[] bytes = new byte[1];
    // update the code text
    global.writeCode("// GET OUT BYTE \n"+
		     "byte rby; \n"+
        	     "try { \n"+
        	     "    rby = callstmt.getByte(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    
		     
    
    try{ // call the jdbc method
      rby = cstmt.getByte(pos);
      global.doSuccess("getByte()");
      bytes[0]=rby;
      return new String(bytes, 0);
    }
    catch (SQLException e){
      global.doFailure("getByte()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getByte()", e);
      return null;
    }
  }


  /**
   * Converts the whole array one character per byte with the same zero high byte, so {72, 105}
   * becomes "Hi". SQL NULL gives a null array, which the constructor rejects, so that case ends in
   * the general-failure branch and returns null.
   */
  public static String getBytes(CallableStatement cstmt, int pos, 
				JDBCGlobal global){
    byte [] rbys = new byte[100];
    byte[] rs;
    // update the code text
    global.writeCode("// GET OUT BYTES \n"+
        	     "byte rbys[] = new byte[100]; \n"+
        	     "try { \n"+
        	     "    rbys = callstmt.getBytes(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    
    try{ // call the jdbc method
      rs = cstmt.getBytes(pos);
      global.doSuccess("getBytes()");
      return new String(rs, 0);
    }
    catch (SQLException e){
      global.doFailure("getBytes()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getBytes()", e);
      return null;
    }
  }
	
  /**
   * java.sql.Date.toString gives the yyyy-mm-dd form, and SQL NULL comes back as null.
   */
  public static String getDate(CallableStatement cstmt, int pos, 
			       JDBCGlobal global) {
    java.sql.Date rd;
    // update the code text
    global.writeCode("// GET OUT DATE \njava.sql.Date rd \n"+
		     "try { \n"+
        	     "    rd = callstmt.getDate(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    

    try{ // call the jdbc method
      rd = cstmt.getDate(pos);
      global.doSuccess("getDate()");
      if (rd == null)
	return null;
      else
	return rd.toString();
    }
    catch (SQLException e){
      global.doFailure("getDate()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getDate()", e);
      return null;
    }
  }

  /**
   * Interprets the stored date in the named zone through a Calendar. TimeZone.getTimeZone falls
   * back to GMT for an ID it does not recognize, so a mistyped zone reads as GMT instead of
   * failing. The Calendar overload belongs to JDBC 2.0, which is why NoSuchMethodError is caught.
   */
  public static String getDate(CallableStatement cstmt, int pos, 
			       String zone,
			       JDBCGlobal global) {
    java.sql.Date rd;
    // update the code text
    global.writeCode("// GET OUT DATE USING CALENDAR \njava.sql.Date rd \n"+
		     "try { \n"+
		     "    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone); \n"+
		     "    java.util.Calendar cal = java.util.Calendar.getInstance(tz); \n"+
        	     "    rd = callstmt.getDate(pos, cal); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    

    try{ // call the jdbc method
      rd = cstmt.getDate(pos, 
			 java.util.Calendar.getInstance(TimeZone.getTimeZone(zone))
			 );
      global.doSuccess("getDate()");
    if (rd == null)
      return null;
    else
      return rd.toString();
    }
    catch (SQLException e){
      global.doFailure("getDate()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getDate()", e);
      return null;
    }
    catch (NoSuchMethodError e){
      global.doGeneralError("getDate()", e);
      return null;
    }
  }
	
  /**
   * Returns String.valueOf of the value, so 2.5 becomes "2.5". SQL NULL reads as 0.0, and only
   * wasNull() reveals it.
   */
  public static String getDouble(CallableStatement cstmt, int pos, 
				 JDBCGlobal global){
    double rdo;
    // update the code text
    global.writeCode("// GET OUT DOUBLE \n"+
        	     "double rdo \n"+
        	     "try { \n"+
        	     "    if (colName != null) \n"+
        	     "        rdo = callstmt.getDouble(colName); \n"+
        	     "    else \n"+
        	     "        rdo = callstmt.getDouble(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    
    
    
    try{ // call the jdbc method
      rdo = cstmt.getDouble(pos);
      global.doSuccess("getDouble()");
      return String.valueOf(rdo);
    }
    catch (SQLException e){
      global.doFailure("getDouble()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getDouble()", e);
      return null;
    }
  }
	
  /**
   * Same pattern as getDouble. String.valueOf(float) prints the shortest form that identifies the
   * value, so 1.5f gives "1.5".
   */
  public static String getFloat(CallableStatement cstmt, int pos, 
				JDBCGlobal global){
    float rf;
    // update the code text
    global.writeCode("// GET OUT FLOAT \n"+
        	     "float rf \n"+
        	     "try { \n"+
        	     "    rf = callstmt.getFloat(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    
    
    try{ // call the jdbc method
      rf = cstmt.getFloat(pos);
      global.doSuccess("getFloat()");
      return String.valueOf(rf);
    }
    catch (SQLException e){
      global.doFailure("getFloat()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getFloat()", e);
      return null;
    }
  }
	
  /**
   * A failure returns null rather than a number string, so callers can tell a failure from a real
   * 0.
   */
  public static String getInt(CallableStatement cstmt, int pos, 
			      JDBCGlobal global) {
    int ri;
    // update the code text
    global.writeCode("// GET OUT INT \n"+
        	     "int ri \n"+
        	     "try { \n"+
        	     "    ri = callstmt.getInt(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    
    
    try{ // call the jdbc method
      ri = cstmt.getInt(pos);
      global.doSuccess("getInt()");
      return String.valueOf(ri);
    }
    catch (SQLException e){
      global.doFailure("getInt()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getInt()", e);
      return null;
    }
  }
	
  public static String getLong(CallableStatement cstmt, int pos, 
			       JDBCGlobal global) {
    long rl;
    // update the code text
    global.writeCode("// GET OUT LONG \n"+
        	     "long rl \n"+
        	     "try { \n"+
        	     "    rl = callstmt.getLong(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    
    
    try{ // call the jdbc method
      rl = cstmt.getLong(pos);
      global.doSuccess("getLong()");
      return String.valueOf(rl);
    }
    catch (SQLException e){
      global.doFailure("getLong()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getLong()", e);
      return null;
    }
  }
	
  /**
   * Advances the shared Statement view to its next result. True means a result set, which is
   * stored in results and announced with GOTRESULTS. False means either an update count or the end
   * of the results, and both are announced as GOTUPDATE. A caught failure in the static call also
   * returns false and so also fires GOTUPDATE.
   */
  public void getMoreResults(){
    try{
      if (getMoreResults(stmt, global)){ // there are more results
	results = stmt.getResultSet();
	// fire an event about getting results
	setChanged();
	notifyObservers("GOTRESULTS");
	clearChanged();
      }
      else{ // no more results, trigger update
	setChanged();
	notifyObservers("GOTUPDATE");
	clearChanged();
      }
    }catch(Exception e){
      System.out.println("getMoreResults failed: "+e);
    }
  }

  /**
   * Returns false after any caught failure as well as when the next result is not a result set.
   */
  public static boolean getMoreResults(Statement stmt, JDBCGlobal global){
 // update the code text
    boolean ret=false;
    global.writeCode("// GET MORE RESULTS \n"+
		     "boolean b;\n"+
		     "try {\n"+
		     "    b = stmt.getMoreResults();\n"+
		     "} catch (Exception e) {\n"+
		     "    System.out.println(e);\n"+
		     "}\n");
    
    try{ // call the jdbc method
      ret = stmt.getMoreResults();
      if (ret == true)
	global.doResults("getMoreResults()", "Returned ResultSet");
      else
	global.doResults("getMoreResults()", "No More ResultSets");
    }
    catch (SQLException e){
      global.doFailure("getMoreResults()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("getMoreResults()", e);
    }    
    return ret;
  }
  
  /**
   * Uses toString of whatever object the driver returns, so the text depends on the driver's Java
   * mapping of the parameter's SQL type. SQL NULL gives null.
   */
  public static String getObject(CallableStatement cstmt, int pos, JDBCGlobal global) {
    Object ro;
    // update the code text
    global.writeCode("// GET OUT OBJECT \n"+
        	     "Object ro \n"+
        	     "try { \n"+
        	     "    ro = callstmt.getObject(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    
    
    try{ // call the jdbc method
      ro = cstmt.getObject(pos);
      global.doSuccess("getObject()");
      if (ro == null)
	return null;
      else
	return ro.toString();
    }
    catch (SQLException e){
      global.doFailure("getObject()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getObject()", e);
      return null;
    }
  }

  /**
   * Collects the current statement settings into one caret-separated string, in this order: cursor
   * name, max field size, max rows, query timeout, fetch direction, fetch size, result set type
   * and concurrency. Each getter has its own try block, so a failure leaves only its own slot at 0
   * while the others are still read. sum counts the successful reads.
   */
  public static String getProps(Statement stmt, JDBCGlobal global){
    // update the code text
    global.writeCode("// GET PROPERTIES \n"+
		     "String cursorName; \n"+
		     "boolean escapeProcessing; \n"+
		     "int maxFieldSize; \n"+
		     "int maxRows; \n"+
		     "int queryTimeout; \n"+
		     "// JDBC 2.0 \n"+
		     "int fetchDirection; \n"+
		     "int fetchSize; \n"+
		     "int rsType; \n"+
		     "int rsConcur; \n"+
		     "try { \n"+
		     "   // cursorName = stmt.getCursorName(); NOT IMPLEMENTED IN JDBC\n"+
		     "   // escapeProcessing = stmt.getEscapeProcessing(); NOT IMPLEMENTED IN JDBC\n"+
		     "    maxFieldSize = stmt.getMaxFieldSize(); \n"+
		     "    maxRows = stmt.getMaxRows(); \n"+
		     "    queryTimeout = stmt.getQueryTimeout(); \n"+
		     "   // JDBC 2.0 \n"+
		     "    fetchDirection = stmt.getFetchDirection(); \n"+
		     "    fetchSize = stmt.getFetchSize(); \n"+
		     "    rsType = stmt.getResultSetType(); \n"+
		     "    rsConcur = stmt.getResultSetConcur(); \n"+
		     "} catch (Exception e) { \n"+
		     "    System.out.println(e);\n"+
		     "} \n");

    // lets get everything back into one string
    String res="";
    // JDBC offers no getter for the cursor name, so curName is never read from the statement and
    // always reaches the empty marker below.
    String curName="";
    int maxField=0;
    int maxRow=0;
    int to = 0;
    String sep="^";
    int sum = 0;
    int dir = 0;
    int fetchSize=0;
    int rsType = 0;
    int rsConcur=0;
    try{	
      maxField=stmt.getMaxFieldSize();  
      sum++;
      global.doSuccess("getMaxFieldSize()");
    }
    catch (SQLException e){
      global.doFailure("getMaxFieldSize()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("getMaxFieldSize()", e);
    }
    try{	
      maxRow=stmt.getMaxRows();    
      sum++;
      global.doSuccess("getMaxRows()");
    }
    catch (SQLException e){
      global.doFailure("getMaxRows() ", e);
    }
    catch (Exception e){
      global.doGeneralFailure("getMaxRows()", e);
    }
    try{
      to=stmt.getQueryTimeout();    
      sum++;
      global.doSuccess("getQueryTimeout()");
    }
    catch (SQLException e){
      global.doFailure("getQueryTimeout() ", e);
    }
    catch (Exception e){
      global.doGeneralFailure("getQueryTimeout()", e);
    }
    
    // JDBC 2.0
    try{
      // The getters from here on exist only in JDBC 2.0 drivers. An older driver class raises
      // NoSuchMethodError, which is an Error rather than an Exception and so needs the separate
      // catch clause.
      dir = stmt.getFetchDirection();
      sum++;
      global.doSuccess("getFetchDirection()");
    }
    catch (SQLException e){
      global.doFailure("getFetchDirection()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("getFetchDirection()", e);
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("getFetchDirection()", e);
    }
    try{
      fetchSize = stmt.getFetchSize();
      sum++;
      global.doSuccess("getFetchSize()");
    }
    catch (SQLException e){
      global.doFailure("getFetchSize() ", e);
    }
    catch (Exception e){
      global.doGeneralFailure("getFetchSize()", e);
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("getFetchSize()", e);
    }

    try{
      rsType = stmt.getResultSetType();
      sum++;
      global.doSuccess("getResultSetType()");
    }
    catch (SQLException e){
      global.doFailure("getResultSetType() ", e);
    }
    catch (Exception e){
      global.doGeneralFailure("getResultSetType()", e);
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("getResultSetType()", e);
    }

    try{
      rsConcur = stmt.getResultSetConcurrency();
      sum++;
      global.doSuccess("getResultSetConcurrency()");
    }
    catch (SQLException e){
      global.doFailure("getConcurrency() ", e);
    }
    catch (Exception e){
      global.doGeneralFailure("getResultSetConcurrency()", e);
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("getResultSetConcurrency()", e);
    }
    
    // Null means that no setting could be read at all. A partial read still returns a full string,
    // with zeros in the failed slots.
    if (sum==0)
      return null;
    
    // Replacing null and empty names with markers keeps the number of tokens fixed when the string
    // is split again.
    if (curName==null)
      curName=NULL_VALUE;
    if (curName.compareTo("")==0)
      curName=EMPTY_VALUE;
    // For example, a max field size of 0, max rows 50, timeout 30, fetch direction 2, fetch size
    // 10, type 4 and concurrency 5 give "_*EMPTY*_^0^50^30^2^10^4^5".
    res = new String(curName+sep+
                     maxField+sep+
		     maxRow+sep+
		     to+sep+
		     dir+sep+
		     fetchSize+sep+
		     rsType+sep+
		     rsConcur);
    return res;
  }

  /**
   * Returns the last result set stored by executeQuery, executeSQL or getMoreResults. executeQuery
   * overwrites it with null on failure, while the other two leave it unchanged when no result set
   * is produced.
   */
  public ResultSet getResults(){
    return results;
  }
  
  /**
   * One SQL entry dialog serves Execute SQL Query, Execute SQL and Execute Update. It is built
   * once, later calls only change its title, and update() reads that title back to choose the
   * action. The history text is kept as user data so the submitted SQL can be retrieved.
   */
  public void getSQLFromUser(String title){
    if (SQLTrans != null){
      SQLTrans.setTitle(title);
      SQLTrans.show();
      return;
    }
    
    NFHistoryText his = new NFHistoryText(NFHistoryText.ALWAYS_SEGMENTED, 5, 50);
    his.setLabel("Enter SQL Here:", 0);
    his.setColors(panelBG, panelFG,
                  textBG.darker(), textFG);    
    his.setFonts(textFont, buttonFont, labelFont);
    
    SQLTrans = new NFTransient(this, his);
    SQLTrans.setColors(panelBG, panelFG);
    SQLTrans.setFonts(buttonFont);
    SQLTrans.setTitle(title);
    SQLTrans.setUserData(his);
    SQLTrans.showCancelButton(false);
    SQLTrans.setOKString("Submit");
    SQLTrans.setApplyString("Close");
    SQLTrans.show();
  }

  public static String getShort(CallableStatement cstmt, int pos, JDBCGlobal global) {
    short rs;
    // update the code text
    global.writeCode("// GET OUT SHORT \n"+
        	     "short rs \n"+
        	     "try { \n"+
        	     "    rs = callstmt.getShort(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    
    
    try{ // call the jdbc method
      rs = cstmt.getShort(pos);
      global.doSuccess("getShort()");
      return String.valueOf(rs);
    }
    catch (SQLException e){
      global.doFailure("getShort()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getShort()", e);
      return null;
    }
  }
	
  /**
   * Returns the driver's string unchanged, so SQL NULL and a failure both come back as null. Only
   * the success or failure report tells the two apart.
   */
  public static String getString(CallableStatement cstmt, int pos, JDBCGlobal global){
    String rst;
    // update the code text
    global.writeCode("// GET OUT STRING \n"+
        	     "String rst \n"+
        	     "try { \n"+
        	     "    rst = callstmt.getString(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    
    
    
    try{ // call the jdbc method
      rst = cstmt.getString(pos);
      global.doSuccess("getString");
        return rst;
    }
    catch (SQLException e){
      global.doFailure("getString()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getString()", e);
      return null;
    }
  }
  

  /**
   * java.sql.Time.toString gives the hh:mm:ss form, and SQL NULL comes back as null.
   */
  public static String getTime(CallableStatement cstmt, int pos, 
			       JDBCGlobal global) {
    java.sql.Time rt;
    // update the code text
    global.writeCode("// GET OUT TIME \n"+
        	     "Time rt \n"+
        	     "try { \n"+
        	     "    rt = callstmt.getTime(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");
    
    
    try{ // call the jdbc method
      rt = cstmt.getTime(pos);
      global.doSuccess("getTime()");
      if (rt == null)
	return null;
      else
	return rt.toString();
    }
    catch (SQLException e){
      global.doFailure("getTime()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getTime()", e);
      return null;
    }
  }

  /**
   * Zone-aware read with the same GMT fallback for unrecognized IDs as getDate. The Calendar
   * overload is JDBC 2.0, which is why NoSuchMethodError is caught.
   */
  public static String getTime(CallableStatement cstmt, int pos, 
			       String zone,
			       JDBCGlobal global) {
    java.sql.Time rt;
    // update the code text
    global.writeCode("// GET OUT TIME USING CALENDAR \n"+
		     "Time rt \n"+
		     "try { \n"+
		     "    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone); \n"+
		     "    java.util.Calendar cal = java.util.Calendar.getInstance(tz); \n"+

		     "    rt = callstmt.getTime(pos, cal); \n"+
		     "} catch (Exception e) { \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    
    try{ // call the jdbc method
      rt = cstmt.getTime(pos, 
			 java.util.Calendar.getInstance(TimeZone.getTimeZone(zone))
			 );
      global.doSuccess("getTime()");
      if (rt == null)
	return null;
      else
	return rt.toString();      
    }
    catch (SQLException e){
      global.doFailure("getTime()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getTime()", e);
      return null;
    }
    catch (NoSuchMethodError e){
      global.doGeneralError("getTime()", e);
      return null;
    }
  }
	
  /**
   * Timestamp.toString gives the date, the time and fractional seconds. SQL NULL comes back as
   * null.
   */
  public static String getTimestamp(CallableStatement cstmt, int pos, 
				    JDBCGlobal global) {
    java.sql.Timestamp rts;
    // update the code text
    global.writeCode("// GET OUT TIMESTAMP \n"+
        	     "Timestamp rts \n"+
        	     "try { \n"+
        	     "    rts = callstmt.getTimestamp(pos); \n"+
        	     "} catch (Exception e) { \n"+
        	     "    System.out.println(e); \n"+
        	     "} \n");

    

    try{ // call the jdbc method
      rts = cstmt.getTimestamp(pos);
      global.doSuccess("getTimestamp()");
      if (rts == null)
	return null;
      else
	return rts.toString();
    }
    catch (SQLException e){
      global.doFailure("getTimestamp()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getTimestamp()", e);
      return null;
    }
  }

  /**
   * Zone-aware Timestamp read. An unknown zone ID becomes GMT, and an older driver ends in the
   * NoSuchMethodError branch.
   */
  public static String getTimestamp(CallableStatement cstmt, int pos,
				    String zone,
				    JDBCGlobal global) {
    java.sql.Timestamp rts;
    // update the code text
    global.writeCode("// GET OUT TIMESTAMP USING CALENDAR \n"+
        	     "Timestamp rts \n"+
		     "try { \n"+
		     "    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone); \n"+
		     "    java.util.Calendar cal = java.util.Calendar.getInstance(tz); \n"+

		     "    rts = callstmt.getTimestamp(pos, cal); \n"+
		     "} catch (Exception e) { \n"+		     
		     "    System.out.println(e); \n"+
		     "} \n");
    
    
    
    try{ // call the jdbc method
      rts = cstmt.getTimestamp(pos, 
			       java.util.Calendar.getInstance(TimeZone.getTimeZone(zone))
			       );
      global.doSuccess("getTimestamp()");
      if (rts == null)
	return null;
      else
	return rts.toString();
    }
    catch (SQLException e){
      global.doFailure("getTimestamp()", e);
      return null;
    }
    catch (Exception e){
      global.doGeneralFailure("getTimestamp()", e);
      return null;
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("getTimestamp()", e);
      return null;
    }
  }
  
  public int getType(){  return  stmtType; }
  
  /**
   * The count is only reported through global. The returned value is discarded, and the
   * updateCount field is not changed.
   */
  public void getUpdateCount(){
    getUpdateCount(stmt, global);
  }
  
  /**
   * Returns the JDBC count, where -1 means the current result is a result set or no results
   * remain. A caught failure returns 0.
   */
  public static int getUpdateCount(Statement stmt, JDBCGlobal global){
  // update the code text
    int i=0;
    global.writeCode("// GET UPDATE COUNT \n"+
		     "int i;\n"+
		     "try {\n"+
		     "    i = stmt.getUpdateCount();\n"+
		     "} catch (Exception e) {\n"+
		     "    System.out.println(e);\n"+
		     "}\n");
    global.getOutputText();
    
    try{ // call the jdbc method
      i = stmt.getUpdateCount();
      global.doResults("getUpdateCount", i+" Records Updated.\n");
    }
    catch (SQLException e){
      global.doFailure("GetUpdateCount()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("GetUpdateCount()", e);
    }
    return i;
  } 

  public boolean hasOUT() { return hasOUT; }

  /**
   * Registers the top-level frame as an observer first, so the frame must implement Observer or
   * the cast throws ClassCastException. With HighlightBorder or HighlightText set to YES,
   * ConnectionColor replaces the panel background or the text color respectively.
   */
  public void initialize(){
    addObserver((Observer)topLevel);

    // setup the colors
    if (config.getString("HighlightBorder").equals("YES"))
    panelBG=config.getColor("ConnectionColor");
    else
    panelBG=config.getColor("Background");

    if (config.getString("HighlightText").equals("YES"))
    textFG=config.getColor("ConnectionColor");
    else
    textFG=config.getColor("TextColor");

    textBG=config.getColor("TextBackground");
    panelFG=config.getColor("Foreground");
    labelFont=config.getFont("LabelFont");
    buttonFont=config.getFont("ButtonFont");
    textFont=config.getFont("TextFont");

  }

  /**
   * Builds the parameter dialog for prepared statements on the first call; later calls show the
   * same instance again.
   */
  public void prepStmtParameters(){
    if (prepStmtTrans != null){
      prepStmtTrans.show();
      return;
    }
    // if it is null, then we need to create one.
    prepStmtTrans = 
      new PreparedStmtParameters(prepstmt, global);
    prepStmtTrans.show();
  }

  /**
   * The properties dialog works on the Statement view, so it serves all three kinds.
   */
  public void properties(){
    if (propsTrans != null){
      propsTrans.show();
      return;
    }
    // if it is null, then we need to create one.
    propsTrans = 
      new StatementProperties(stmt, global);
    propsTrans.show();
  }

  /**
   * Passes length bytes of value to the driver as the parameter at pos. It returns true only when
   * the driver accepted the call, and false after any caught failure.
   */
  public static boolean setAsciiStream(PreparedStatement pstmt, int pos, 
				       InputStream value, int length,
				       JDBCGlobal global){
    boolean ret=false;
    // update the code text
    global.writeCode("// SET ASCII INPUT STREAM \n"+
		     "try { \n"+
		     "    prepstmt.setAsciiStream(pos, value, length); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
		     
    
    try{ // call the jdbc method
      pstmt.setAsciiStream(pos, value, length);
      global.doSuccess("setAsciitream()");
      ret=true;
    }
    catch (SQLException e){
      global.doFailure("setAsciiStream()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setAsciiStream()", e);
    }
    return ret;
  }
	
  /**
   * The parameter setters return true on success and false after any caught failure. Failures are
   * also reported through global.
   */
  public static boolean setBigDecimal(PreparedStatement pstmt, int pos, 
				      java.math.BigDecimal value,
				      JDBCGlobal global){
    // update the code text
    global.writeCode("// SET BIGNUM PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setBigDecimal(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
		     
    
    try{ // call the jdbc method
      pstmt.setBigDecimal(pos, value);
      global.doSuccess("setBigDecimal()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setBigDecimal()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setBigDecimal()", e);
      return(false);
    }
  }
	
  /**
   * Binary counterpart of setAsciiStream, also taking its byte count from length. The same
   * true-or-false result applies.
   */
  public static boolean setBinaryStream(PreparedStatement pstmt, int pos, 
				      java.io.InputStream value, int length,
					JDBCGlobal global){
    boolean ret=false;
    // update the code text
    global.writeCode("// SET BINARY INPUT STREAM \n"+
		     "try { \n"+
		     "    prepstmt.setBinaryStream(pos, value, length); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
		     
    
    try{ // call the jdbc method
      pstmt.setBinaryStream(pos, value, length);
      global.doSuccess("setBinaryStream()");
      ret=true;
    }
    catch (SQLException e){
      global.doFailure("setBinaryStream()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setBinaryStream()", e);
    }
    return ret;
  }
	 
  public static boolean setBoolean(PreparedStatement pstmt, int pos, 
				   boolean value,
				   JDBCGlobal global){
    // update the code text
    global.writeCode("// SET BOOLEAN PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setBoolean(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "   System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      pstmt.setBoolean(pos, value);
      global.doSuccess("setBoolean()");
      return true;
    }
    catch (SQLException e){
      global.doFailure("setBoolean()", e);
      return false;
    }
    catch (Exception e){
      global.doGeneralFailure("setBoolean()", e);
      return false;
    }
  }
	
  public static boolean setByte(PreparedStatement pstmt, int pos, 
				byte value,
				JDBCGlobal global){
    // update the code text
    global.writeCode("// SET BYTE PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setByte(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      pstmt.setByte(pos, value);
      global.doSuccess("setByte()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setByte()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setByte()", e);
      return(false);
    }
  }
	
  public static boolean setBytes(PreparedStatement pstmt, int pos, 
				 byte[] value,
				 JDBCGlobal global){
    // update the code text
    global.writeCode("// SET BYTES PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setBytes(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      pstmt.setBytes(pos, value);
      global.doSuccess("setBytes()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setBytes()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setBytes()", e);
      return(false);
    }
  }
	
  /**
   * Reader-based stream setter that takes length characters, with the same true-or-false result.
   */
  public static boolean setCharacterStream(PreparedStatement pstmt, int pos, 
					   java.io.Reader value, int length,
					   JDBCGlobal global){
    boolean ret=false;
    // update the code text
    global.writeCode("// SET CHARACTER INPUT STREAM \n"+
		     "try { \n"+
		     "    prepstmt.setCharacterStream(e); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
		     
    
    try{ // call the jdbc method
      pstmt.setCharacterStream(pos, value, length);
      global.doSuccess("setCharacterStream()");
      ret=true;
    }
    catch (SQLException e){
      global.doFailure("setCharacterStream()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setCharacterStream()", e);
    }
    return ret;
  }
	
  /**
   * Zone-aware form: the Calendar built from zone tells the driver how to convert value. An
   * unrecognized zone ID becomes GMT. The Calendar overload is JDBC 2.0, which is why
   * NoSuchMethodError is caught.
   */
  public static boolean setDate(PreparedStatement pstmt, int pos, String zone,
				java.sql.Date value,
				JDBCGlobal global){
    // update the code text
    global.writeCode("// SET DATE PARAMETER \n"+
		     "try { \n"+
		     "    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone); \n"+
		     "    java.util.Calendar cal = java.util.Calendar.getInstance(tz); \n"+
		     "    prepstmt.setDate(pos, value, cal); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    
    try{ // call the jdbc method
      pstmt.setDate(pos, value, Calendar.getInstance(TimeZone.getTimeZone(zone)));
      global.doSuccess("setDate()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setDate()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setDate()", e);
      return(false);
    }
    catch (NoSuchMethodError e){
      global.doGeneralError("setDate()", e);
      return false;
    }
  }
	
  /**
   * Without a Calendar, the driver applies the JVM's default time zone when storing the date.
   */
  public static boolean setDate(PreparedStatement pstmt, int pos, 
				java.sql.Date value,
				JDBCGlobal global){
    // update the code text
    global.writeCode("// SET DATE PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setDate(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    
    try{ // call the jdbc method
      pstmt.setDate(pos, value);
      global.doSuccess("setDate()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setDate()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setDate()", e);
      return(false);
    }    
  }
	
  public static boolean setDouble(PreparedStatement pstmt, int pos, 
				  double value,
				  JDBCGlobal global){
    // update the code text
    global.writeCode("// SET DOUBLE PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setDouble(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      pstmt.setDouble(pos, value);
      global.doSuccess("setDouble()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setDouble()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setDouble()", e);
      return(false);
    }    
  }
	
  public static boolean setFloat(PreparedStatement pstmt, int pos, 
				 float value,
				 JDBCGlobal global){
    // update the code text
    global.writeCode("// SET FLOAT PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setFloat(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      pstmt.setFloat(pos, value);
      global.doSuccess("setFloat()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setFloat()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setFloat()", e);
      return(false);
    }
  }
	
  public static boolean setInt(PreparedStatement pstmt, int pos, 
			       int value,
			       JDBCGlobal global){
    // update the code text
    global.writeCode("// SET INT PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setInt(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      pstmt.setInt(pos, value);
      global.doSuccess("setInt()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setInt()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setInt()", e);
      return(false);
    }
  }
	
  public static boolean setLong(PreparedStatement pstmt, int pos, 
				long value,
				JDBCGlobal global){
    // update the code text
    global.writeCode("// SET LONG PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setLong(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      pstmt.setLong(pos, value);
      global.doSuccess("setLong()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setLong()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setLong()", e);
      return(false);
    }
  }
	
  /**
   * sqlType is a java.sql.Types code that names the type of the NULL being sent.
   */
  public static boolean setNull(PreparedStatement pstmt, int pos, 
				int sqlType,
				JDBCGlobal global){
    boolean ret=false;
    // update the code text
    global.writeCode("// SET NULL \n"+
		     "try { \n"+
		     "    prepstmt.setNull(pos, sqlType); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
		     
    
    try{ // call the jdbc method
      pstmt.setNull(pos, sqlType);
      global.doSuccess("setNull()");
      ret=true;
    }
    catch (SQLException e){
      global.doFailure("setNull()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setNull()", e);
    }
    return ret;
  }
	
  /**
   * Asks the driver to convert value to targetSqlType before sending it. scale matters only for
   * DECIMAL and NUMERIC targets.
   */
  public static boolean setObject(PreparedStatement pstmt, int pos, 
				  java.lang.Object value,
				  int targetSqlType, int scale,
				  JDBCGlobal global){
    boolean ret=false;
    // update the code text
    global.writeCode("// SET OBJECT \n"+
		     "try { \n"+
		     "    prepstmt.setObject(pos, value, targetSQLType, scale); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
		     
    
    try{ // call the jdbc method
      pstmt.setObject(pos, value, targetSqlType, scale);
      global.doSuccess("setObject()");
      ret=true;
    }
    catch (SQLException e){
      global.doFailure("setObject()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setObject()", e);
    }
    return ret;
  }
	
  /**
   * Lets the driver infer the SQL type from value's Java class.
   */
  public static boolean setObject(PreparedStatement pstmt, int pos, 
				  java.lang.Object value,
				  JDBCGlobal global){
    boolean ret=false;
    // update the code text
    global.writeCode("// SET OBJECT \n"+
		     "try { \n"+
		     "    prepstmt.setObject(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
		     
    
    try{ // call the jdbc method
      pstmt.setObject(pos, value);
      global.doSuccess("setObject()");
      ret=true;
    }
    catch (SQLException e){
      global.doFailure("setObject()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setObject()", e);
    }
    return ret;
  }
		
  /**
   * Argument order is scale before pos, which differs from registerOutParameter(pos, sqlType,
   * scale), so callers must follow this method's order.
   */
  public static boolean setOutParameter(CallableStatement cstmt, int scale, 
					int pos, int sqlType,
					 JDBCGlobal global ){
    // update the code text
    global.writeCode("// SET OUT PARAMETER \n"+
		     "try { \n"+
		     "    callstmt.registerOutParameter(pos, type, scale); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      cstmt.registerOutParameter(pos, sqlType, scale);
      global.doSuccess("registerOutParameter()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("registerOutParameter()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("registerOutParameter()", e);
      return(false);
    }
  }
	
  /**
   * An OUT parameter must be registered before the callable statement runs; only then can the OUT
   * getters above read its value.
   */
  public static boolean setOutParameter(CallableStatement cstmt, int pos, 
					int sqlType,
					JDBCGlobal global ){
    // update the code text
    global.writeCode("// SET OUT PARAMETER \n"+
		     "try { \n"+
		     "    callstmt.registerOutParameter(pos, type); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      cstmt.registerOutParameter(pos, sqlType);
      global.doSuccess("registerOutParameter()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("registerOutParameter()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("registerOutParameter()", e);
      return(false);
    }
  }
	
  /**
   * Parses a caret-separated string in this order: cursor name, escape-processing flag, max field
   * size, max rows, query timeout, fetch direction and fetch size. It then applies each setting in
   * its own try block, so one rejection does not stop the rest. Any parse error, such as too few
   * tokens or a non-number, appends a message and returns before anything is set.
   */
  public static void setProps(Statement stmt, String props, JDBCGlobal global){
    int maxField=0;
    int maxRow=0;
    int to = 0;
    String curName="";
    boolean esProc=false;
    String sep="^";
    int fetchDir=0;
    int fetchSize=0;
    
    // A null string, which getProps returns when nothing could be read, leaves nothing to apply.
    if (props==null)
      return;
    // get back out of the string
    try{
      StringTokenizer st =
	new StringTokenizer(props, sep);
      curName=st.nextToken();
      // Undoes the markers: the null marker restores a null name and the empty marker restores an
      // empty one.
      if (NULL_VALUE.equals(curName))
	curName=null;
      if (EMPTY_VALUE.equals(curName))
	curName="";
      // Only the exact text "true" turns escape processing on; anything else, including "TRUE",
      // turns it off.
      String a = st.nextToken();
      if (a.equals("true"))
	esProc=true;
      else
	esProc=false;
      // For example, "c1^true^0^50^30^2^20" yields name c1, escape processing on, max field size
      // 0, max rows 50, timeout 30, fetch direction 2 and fetch size 20. Tokens after the seventh
      // are never read.
      maxField=Integer.parseInt(st.nextToken());
      maxRow=Integer.parseInt(st.nextToken());
      to = Integer.parseInt(st.nextToken());      
      fetchDir=Integer.parseInt(st.nextToken());      
      fetchSize=Integer.parseInt(st.nextToken());      
    }
    catch(Exception e){
      global.getOutputText().appendText("String not parsed:"+e);
      return;
    }

    // set it, check none were null exceptions
    // update the code text
    global.writeCode("// SET PROPERTIES \n"+
		     "try { \n"+
		     "    stmt.setCursorName(cursorName); \n"+
		     "    stmt.setEscapeProcessing(escapeProcessing); \n"+
		     "    stmt.setMaxFieldSize(maxFieldSize); \n"+
		     "    stmt.setMaxRows(maxRows); \n"+
		     "    stmt.setQueryTimeout(queryTimeout); \n"+
		     "    // JDBC 2.0 \n"+
		     "    stmt.setFetchDirection(fetchDiretion); \n"+
		     "    stmt.setFetchSize(fetchSize); \n"+
		     "} catch (Exception e) { \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    int sum=0;
    try{	
      stmt.setCursorName(curName);  
      sum++;
      global.doSuccess("setCursorName()");
    }
    catch (SQLException e){
      global.doFailure("setCursorName()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setCursorName()", e);
    }
    
    try{	
      stmt.setEscapeProcessing(esProc); 
      sum++;
      global.doSuccess("setEscapeProcessing()");
    }
    catch (SQLException e){
      global.doFailure("setEscapeProcessing() ", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setEscapeProcessing()", e);
    }
    try{	
      stmt.setMaxFieldSize(maxField);             
      sum++;
      global.doSuccess("setMaxFieldSize()");
    }
    catch (SQLException e){
      global.doFailure("setMaxFieldSize() ", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setMaxFieldSize()", e);
    }
    try{	
      stmt.setMaxRows(maxRow);               
      sum++;
      global.doSuccess("setMaxRows()");
    }
    catch (SQLException e){
      global.doFailure("setMaxRows() ", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setMaxRows()", e);
    }
    try{
      stmt.setQueryTimeout(to);             
      sum++;
      global.doSuccess("setQueryTimeout()");
    }
    catch (SQLException e){
      global.doFailure("setQueryTimeout()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setQueryTimeout()", e);
    }
    try{
      // The fetch setters are JDBC 2.0. An older driver raises NoSuchMethodError, which is caught
      // separately because it is not an Exception.
      stmt.setFetchDirection(fetchDir);
      sum++;
      global.doSuccess("setFetchDirection()");
    }
    catch (SQLException e){
      global.doFailure("setFetchDirection()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setFetchDirection()", e);
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("setFetchDirection()", e);
    }
    try{
      stmt.setFetchSize(fetchSize);             
      sum++;
      global.doSuccess("setFetchSize()");
    }
    catch (SQLException e){
      global.doFailure("setFetchSize() ", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setFetchSize()", e);
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("setFetchSize()", e);
    }
  }
	
  public static boolean setShort(PreparedStatement pstmt, int pos, 
				 short value,
				 JDBCGlobal global){
    // update the code text
    global.writeCode("// SET SHORT PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setShort(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      pstmt.setShort(pos, value);
      global.doSuccess("setShort()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setShort()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setShort()", e);
      return(false);
    }
  }
	
  public static boolean setString(PreparedStatement pstmt, int pos, 
		       String value,
		       JDBCGlobal global){
    // update the code text
    global.writeCode("// SET STRING PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setString(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    try{ // call the jdbc method
      pstmt.setString(pos, value);
      global.doSuccess("setString()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setString()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setString()", e);
      return(false);
    }
  }
	
  /**
   * Same zone handling as the zone-aware setDate, including the GMT fallback and the
   * NoSuchMethodError clause.
   */
  public static boolean setTime(PreparedStatement pstmt, int pos, String zone,
				java.sql.Time value,
				JDBCGlobal global){
    // update the code text
    global.writeCode("// SET TIME PARAMETER \n"+
		     "try { \n"+
		     "    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone); \n"+
		     "    java.util.Calendar cal = java.util.Calendar.getInstance(tz); \n"+
		     "    prepstmt.setTime(pos, value, cal); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    
    try{ // call the jdbc method
      pstmt.setTime(pos, value, Calendar.getInstance(TimeZone.getTimeZone(zone)));
      global.doSuccess("setTime()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setTime()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setTime()", e);
      return(false);
    }
    catch (NoSuchMethodError e){
      global.doGeneralError("setTime()", e);
      return false;
    }
  }
	
  public static boolean setTime(PreparedStatement pstmt, int pos, 
				java.sql.Time value,
				JDBCGlobal global){
    // update the code text
    global.writeCode("// SET TIME PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setTime(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    
    try{ // call the jdbc method
      pstmt.setTime(pos, value);
      global.doSuccess("setTime()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setTime()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setTime()", e);
      return(false);
    }    
  }
  
  /**
   * Same zone handling as the zone-aware setDate, applied to a Timestamp parameter.
   */
  public static boolean setTimestamp(PreparedStatement pstmt, int pos, 
				     String zone,
				     java.sql.Timestamp value,
				     JDBCGlobal global){
    // update the code text
    global.writeCode("// SET TIMESTAMP PARAMETER \n"+
		     "try { \n"+
		     "    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone); \n"+
		     "    java.util.Calendar cal = java.util.Calendar.getInstance(tz); \n"+
		     "    prepstmt.setTimestamp(pos, value, cal); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    
    try{ // call the jdbc method
      pstmt.setTimestamp(pos, value, Calendar.getInstance(TimeZone.getTimeZone(zone)));
      global.doSuccess("setTimestamp()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setTimestamp()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setTimestamp()", e);
      return(false);
    }
    catch (NoSuchMethodError e){ // jdbc 1.0 ok!
      global.doGeneralError("setTimestamp()", e);
      return(false);
    } 
  }
  
  public static boolean setTimestamp(PreparedStatement pstmt, int pos, 
				     java.sql.Timestamp value,
				     JDBCGlobal global){
    // update the code text
    global.writeCode("// SET TIMESTAMP PARAMETER \n"+
		     "try { \n"+
		     "    prepstmt.setTimestamp(pos, value); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
    
    try{ // call the jdbc method
      pstmt.setTimestamp(pos, value);
      global.doSuccess("setTimestamp()");
      return(true);
    }
    catch (SQLException e){
      global.doFailure("setTimestamp()", e);
      return(false);
    }
    catch (Exception e){
      global.doGeneralFailure("setTimestamp()", e);
      return(false);
    }
  }

  /**
   * Encodes each char as two bytes, high byte first, which matches big-endian UTF-16 code units,
   * and passes the byte count as the length. For "Hi" the bytes are 0, 72, 0, 105 and the length
   * is 4.
   */
  public static boolean setUnicodeStream(PreparedStatement pstmt, int pos, 
					 String value,
					 JDBCGlobal global){
    boolean ret=false;
    // update the code text
    global.writeCode("// SET UNICODE INPUT STREAM \n"+
		     "try { \n"+
		     "    prepstmt.setUnicodeStream(e); \n"+
		     "} catch (Exception e){ \n"+
		     "    System.out.println(e); \n"+
		     "} \n");
    
		     
    
    try{ // call the jdbc method
      // first we'll just translate the string to bytes
      char[] carray = value.toCharArray();
      // Two bytes per char make the array twice the string's length. A null value throws here and
      // ends in the general-failure branch.
      byte[] barray = new byte[value.length()*2];
      // loop through, converting as you go
      for (int i=0; i<value.length(); i++){
	// The unsigned shift by 8 keeps the high byte of the 16-bit char; the cast on the next line
	// keeps only the low byte.
	barray[i*2] = (byte)(carray[i]>>>8);
	barray[i*2+1] = (byte)carray[i];
      }

      // now lets try and set it
      pstmt.setUnicodeStream(pos, 
			     new ByteArrayInputStream(barray),
			     barray.length
			     );

      global.doSuccess("setUnicodeStream()");
      return true;
    }
    catch (SQLException e){
      global.doFailure("setUnicodeStream()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("setUnicodeStream()", e);
    }
    // Reached only after a caught failure, so this returns false.
    return ret;
  }

  public void showWarnings(){
    showWarnings(stmt, global); 
  }

  /**
   * Passes only the first warning to global; it links to the rest of the chain through
   * getNextWarning. A null first warning is reported as No Warnings and the method returns early.
   */
  public static void showWarnings(Statement stmt, JDBCGlobal global){  
    // update the code text
    global.writeCode("// GET STATEMENT WARNINGS\n"+
		     "SQLWarning warning = null;\n"+
		     "try {\n"+
		     "    warning = stmt.getWarnings();\n\n"+
                     "    if (warning == null){\n"+
		     "        System.out.println(\"No Warnings\");\n"+
		     "        return;\n    }\n\n"+
                     "    while (warning != null) {\n"+
                     "        System.out.println(\"Warning: \"+warning);\n"+
		     "        warning = warning.getNextWarning();\n"+
		     "    }\n"+
                     "} catch (Exception e){\n"+
                     "    System.out.println(e);\n"+
                     "}\n");
    
    SQLWarning warning = null;
    try{
      warning = stmt.getWarnings();
      
      if (warning == null){
	global.doResults("getWarnings()", "No Warnings");
	return;
      }
      global.doWarnings("getWarnings()", warning);
    }
    catch (SQLException e){
      global.doFailure("getWarnings()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("getWarnings()", e);
    }      
  }   

  /**
   * Acts only when the observable's class is NFWindowCB and the argument is an NFTransient. Both
   * are compared by exact class name, so subclasses of either are ignored. The dialog's title
   * picks the action. Button 2 hides the dialog, and any other button runs the action with the
   * dialog's history text.
   */
  public void update(Observable obs, Object obj){ 

    String objName=obs.getClass().getName();
    // called from a transient object returning
    if (!objName.equals("NFWindowCB"))
      return;
    String param = obj.getClass().getName();
    if (!param.equals("NFTransient"))
      return;
    
    NFTransient transObj = (NFTransient)obj;
    
    // which 2 is the Close button
    if (transObj.getTitle().equals(this.EXECUTEQUERY)){
      if(transObj.getWhich()==2){
	transObj.hide();
	return;
      }	
      executeQuery((NFHistoryText)transObj.getUserData());
      return;
    }
    if (transObj.getTitle().equals(this.EXECUTESQL)){
      if(transObj.getWhich()==2){
	transObj.hide();
	return;
      }	
      executeSQL((NFHistoryText)transObj.getUserData());
      return;
    }
    if (transObj.getTitle().equals(this.EXECUTEUPDATE)){
      if(transObj.getWhich()==2){
	transObj.hide();
	return;
      }	
      executeUpdate((NFHistoryText)transObj.getUserData());
      return;
    }
    if (transObj.getTitle().equals(this.ADDBATCH)){
      if(transObj.getWhich()==2){
	transObj.hide();
	return;
      }	
	addBatch((NFHistoryText)transObj.getUserData());
      return;
     } 
  }
  
  /**
   * Uses callstmt, so this applies to callable statements. For the other kinds callstmt is null,
   * and the call ends in the general-failure branch.
   */
  public void wasNull(){
     	wasNull(callstmt, global); 
  }
    
  /**
   * wasNull refers to the most recent getter call on the statement, so it must follow the OUT
   * getter whose value is in question.
   */
  public static void wasNull(CallableStatement stmt, JDBCGlobal global){
    // update the code text
    global.writeCode("// WAS OUT PARAMETER NULL \n"+
		     "try {\n"+
		     "    callstmt.wasNull();\n" +
		     "} catch (Exception e) {\n"+
		     "    System.out.println(e);\n"+
		     "}\n");
    
    try{ // call the jdbc method
      global.doResults("wasNull()", String.valueOf(stmt.wasNull()));
    }
    catch (SQLException e){
      global.doFailure("wasNull()", e);
    }
    catch (Exception e){
      global.doGeneralFailure("wasNull()", e);
    }
  }    
}
