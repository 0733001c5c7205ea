/*
 * Wraps one JDBC ResultSet for an interactive tool. Most operations first write a Java snippet of
 * the matching call through global.writeCode, then make the call and report success, failure or
 * the value through global. The cursor moves throw SQLException to their caller and keep a local
 * row counter and before flag; getRow, isBefore and isAfter replace these with the driver's own
 * answers. Column getters are static, take a column name or, when the name is null, a position,
 * and return the value as text, or null when the call fails. Dialog answers come back through
 * update, and the inspector, scroll and properties windows are each built on first use and then
 * reused.
 */
import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Extends Observable so that the frame given to the constructor, which is registered there as an
 * observer, can be told of changes. Implements Observer so that the text-entry dialogs opened here
 * can pass their answers to update.
 */
public class JDBCResults extends java.util.Observable implements Observer {

	/**
	 * The result set that every instance method works on; the static methods take their own result
	 * set as a parameter instead.
	 */
	private ResultSet results = null;

	private ResultSetMetaData rsmd = null;
	
	/**
	 * Parent frame for the dialogs. It is also added as an observer, so it must implement
	 * Observer.
	 */
	private Frame topLevel = null;

	/**
	 * Output pane taken from global at construction; instance methods append results and messages
	 * to it.
	 */
	private NFHistoryText outputText = null;
	
	private NFHistoryText codeText = null;

	private JDBCConfig config = null;

	private JDBCGlobal global = null;

	/**
	 * The inspector and scroll windows are each built on first request and afterwards only shown
	 * or hidden, never rebuilt, for as long as this object lives.
	 */
	private InspectResults inspectShell = null;

	private ScrollResults scrollShell = null;

	/**
	 * The most recent text-entry dialog. update compares the notifying argument with this field,
	 * so opening a new dialog replaces the one whose answer is accepted.
	 */
	private NFSimpleTextEntry ste = null;

	/**
	 * Dialog colours, chosen once in the constructor from the configuration and applied to every
	 * dialog this object opens.
	 */
	private Color panelBG;
	private Color textFG;
	private Color panelFG;
	private Color textBG;

	/**
	 * Properties window, built on the first call to properties and reused after that.
	 */
	private ResultSetProperties propsTrans = null;

	/**
	 * Dialog titles. update compares the title of the answering dialog with these to choose
	 * between the column-name lookup and the column-metadata report.
	 */
	private static String GETCOLUMNNAME = "Get Column Name";
	private static String GETCOLUMNMETA = "Get Column Number";

	/**
	 * Static, so one table is shared by every instance and by every call of the static
	 * showAllResults. It is emptied and refilled on each call.
	 */
	private static NFTable tbl = null;

	/**
	 * Row number as tracked by the cursor methods. It is 0 when the cursor is on no row,
	 * Integer.MAX_VALUE after a successful last, and otherwise counted up and down by the moves.
	 * getRow overwrites it with the driver's value when it can.
	 */
	private int currentRow = 0;
	
	/**
	 * True while the cursor is taken to be before the first row. It starts true because a result
	 * set opens in that position.
	 */
	private boolean before = true;

	/** 
	* Wraps a result set and picks the dialog colours from the configuration.
	*/
	public JDBCResults(
			Frame topLevel, 
			ResultSet results, 
			JDBCGlobal global) {

		this.topLevel = topLevel;
		this.results = results;
		this.outputText = global.getOutputText();
		this.codeText = global.getCodeText();
		// The cast throws ClassCastException unless the frame implements Observer, so the
		// constructor fails for any other frame.
		this.addObserver((Observer) topLevel);

		config = global.getConfig();

		this.global = global;

		// Only the exact string YES turns highlighting on; any other value, including yes in lower
		// case, uses the plain background colour. The text colour below follows the same rule with
		// the HighlightText key.
		if (config.getString("HighlightBorder").equals("YES"))
			panelBG = config.getColor("ConnectionColor");
		else
			panelBG = config.getColor("Background");

		panelFG = config.getColor("Foreground");

		if (config.getString("HighlightText").equals("YES"))
			textFG = config.getColor("ConnectionColor");
		else
			textFG = config.getColor("TextColor");

		textBG = config.getColor("TextBackground");
		
	}

	/**
	* Show the result inspector, hiding the scroll window.
	*/
	public void inspectResults() {

		// The two result windows are never shown together: the scroll window is hidden before the
		// inspector appears.
		if (scrollShell != null){
			scrollShell.hide();
		}
		if (inspectShell != null) {
			inspectShell.show();
			return;
		}

		// Built only once. Later calls take the branch above and show the same window again.
		inspectShell = new InspectResults(results, global, this);
		inspectShell.show();
	}

	// OPERATIONS

	/**
	* Position the cursor in the table.
	*/
	public boolean absolute(int num) throws SQLException {

		// The snippet is written before the call, so it appears even when absolute throws. In that
		// case the SQLException goes to the caller and doSuccess is skipped; every cursor move
		// below follows this pattern.
		global.writeCode(
				"// GET ROW ABSOLUTE \n" +
				"        boolean ret; \n" +
				"try { \n" +
				"    ret = results.absolute(row); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"    ret = false; \n" +
				"} \n");


		boolean ret = results.absolute(num);

		// The counter changes only on success, so a failed move leaves currentRow and before as
		// they were. A negative num, which JDBC counts back from the last row, is stored as it is:
		// absolute(-1) leaves currentRow at -1 until getRow asks the driver.
		if (ret) {
			currentRow = num;
			before = false;
		}
		global.doSuccess("absolute(row)");

		return ret;
	}

	/**
	* Position the cursor in the table
	*/
	public void afterLast() throws SQLException {

		global.writeCode(
				"// POSITION AFTER LAST ROW \n" +
				"try { \n" +
				"    results.afterLast(); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"    ret = false; \n" +
				"} \n");

		results.afterLast();

		// Past the end there is no current row, so the counter drops to 0. before stays false so
		// that this position is not mistaken for the one before row 1.
		currentRow = 0;

		before = false;

		global.doSuccess("afterLast()");
	}

	/**
	* Position the cursor before the first row in the 
	* result set table.
	*/
	public void beforeFirst() throws SQLException {

		global.writeCode(
				"// POSITION BEFORE FIRST ROW \n" +
				"try { \n" +
				"    results.beforeFirst(); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"    ret = false; \n" +
				"} \n");

		results.beforeFirst();

		// currentRow 0 with before true marks the position before row 1, which is the state a new
		// object starts in.
		currentRow = 0;

		before = true;

		global.doSuccess("beforeFirst()");
	}

	/**
	 * Hides the inspector, scroll and properties windows. Their references are kept, so the next
	 * request shows the same windows again rather than building new ones.
	 */
	public void cleanup() {

		if (inspectShell != null) inspectShell.hide();

		if (scrollShell != null) scrollShell.hide();

		if (propsTrans != null) propsTrans.hide();
	}

	/**
	* clearWarnings()
	**/
	public void clearWarnings() {

		// Delegates to the static form, which catches any Exception from the call itself and
		// reports it through global instead of throwing.
		clearWarnings(results, global);

	}

	/**
	* clearWarnings()
	*/
	static void clearWarnings(
			ResultSet results, 
			JDBCGlobal global) {

		global.writeCode(
				"// CLEAR WARNINGS \n"+
				"try {\n"+
				"    results.clearWarnings();\n"+
				"} catch (Exception e) {\n"+
				"    System.out.println(e);\n"+
				"}\n");

		// An SQLException goes to doFailure; anything else, such as a NullPointerException when
		// results is null, goes to doGeneralFailure. Nothing is rethrown.
		try {
			results.clearWarnings();
			global.doSuccess("clearWarnings()");
		} catch (SQLException e) {
			global.doFailure("clearWarnings()", e);
		} catch (Exception e) {
			global.doGeneralFailure("clearWarnings()", e);
		}

	}

	/**
	* close()
	**/
	public void close() {

		close(results, global);

		setChanged();
		clearChanged();

	}

	/**
	* close()
	*/
	public static void close(
			ResultSet results, 
			JDBCGlobal global) {

		global.writeCode(
				"// CLOSE RESULT SET \n" +
				"try { \n" +
				"    results.close(); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"} \n");

		// Driver errors from close are reported through global and then swallowed, so the caller
		// gets no sign that the close failed.
		try {
			results.close();
			global.doSuccess("close()");
		} catch (SQLException e) {
			global.doFailure("close()", e);
		} catch (Exception e) {
			global.doGeneralFailure("close()", e);
		}

	}

	/**
	* void findColumn()
	**/
	public void findColumn() {

		// Opens a new prompt on each call. Its answer comes back through update, which matches the
		// GETCOLUMNNAME title and then calls findColumn(String).
		ste = new NFSimpleTextEntry(
				topLevel, 
				this, 
				GETCOLUMNNAME, 
				"Enter the column name:", 
				"",
				"OK","Cancel", null);

		ste.setColors(panelBG, panelFG, textBG, textFG);

		ste.setFonts(config.getFont("TextFont"),
				config.getFont("ButtonFont"),
				config.getFont("LabelFont"));

		ste.show();

	}
	
	/**
	 * void findColumn(String)
	 **/
	public void findColumn(String columnName) {

		// The returned position is dropped here because the static form has already reported it.
		findColumn(results, columnName, global);

	}

	/**
	* findColumn()
	*/
	public static int findColumn(
			ResultSet results,
			String columnName, 
			JDBCGlobal global) {

		// The name is inserted as given, between double quotes, into the generated snippet.
		global.writeCode(
				"// FIND COLUMN INDEX BY NAME \n" +
				"int colIndex= -1; \n" +
				"try { \n" +
				"    colIndex = results.findColumn(\"" + columnName + "\"); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"} \n");

		// -1 is returned when the lookup throws. JDBC column positions start at 1, so -1 can never
		// be a real position. For example, a column named ID in second place is reported as "ID"
		// found at position 2, and 2 is returned.
		int position = -1;
		try {
			position = results.findColumn(columnName);
			global.doResults(
					"findColumn",
					"\"" + 
					columnName + 
					"\" found at position " + 
					position);
		} catch (SQLException e) {
			global.doFailure("findColumn()", e);
		} catch (Exception e) {
			global.doGeneralFailure("findColumn()", e);
		}
		return position;
	}

	/**
	* Position the cursor in the result set.
	*/
	public boolean first() throws SQLException {

		global.writeCode(
				"// GET FIRST ROW \n" +
				"        boolean ret; \n" +
				"try { \n" +
				"    ret = results.first(); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"    ret = false; \n" +
				"} \n");

		boolean ret = results.first();
		// before becomes false even when first returns false on an empty result set; the counter
		// is then 0, the value for no row.
		before = false;
		currentRow = ret ? 1 : 0;

		global.doSuccess("first()");

		return ret;
	}

	/**
	* getASCIIStream()
	**/
	public static String getAsciiStream(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET ASCII STREAM \n" +
				"StringBuffer buf = null; \n" +
				"InputStream ras; \n" +
				"String value = null; \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        ras = results.getAsciiStream(colName); \n" +
				"    else \n" +
				"        ras = results.getAsciiStream(pos); \n" +
				"    DataInputStream in = new DataInputStream(ras); \n" +
				"    String s = in.readLine(); \n" +
				"    buf = new StringBuffer(); \n" +
				"    while(s != null){ \n" +
				"        buf.append(s); \n" +
				"        s = in.readLine(); \n" +
				"    } \n" +
				"    value = buf.toString(); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		// value stays null if the stream cannot be opened or the first read fails. An IOException
		// later in the loop keeps the text read so far, and that text is returned.
		StringBuffer value = null;
		InputStream ras;

		try {

			// A non-null columnName always wins; position is used only when the name is null.
			// Every getter below follows the same rule.
			if (columnName != null)
				ras = results.getAsciiStream(columnName);
			else
			ras = results.getAsciiStream(position);
            // If the driver returns a null stream for a SQL NULL, the wrapper still builds, but
            // the first readLine throws NullPointerException and the method ends in
            // doGeneralFailure with a null result.
            DataInputStream in = new DataInputStream(ras);
            // DataInputStream.readLine turns each byte into one char and strips line endings, and
            // the loop joins the lines with no separator. For example, the bytes ab, newline, cd
            // come back as abcd.
            String s = in.readLine();
            value = new StringBuffer();
			while (s != null){
				value.append(s);
				s = in.readLine();
			}
			global.doSuccess("getAsciiStream()");
		} catch (SQLException e) {
			global.doFailure("getAsciiStream()", e);
		} catch (java.io.IOException e2){
			global.getOutputText().appendText(
					"Read From getAsciiStream() Failed: " + e2 + "\n");
		}	catch (Exception e3) {
			global.doGeneralFailure("getAsciiStream()", e3);
		} finally {
		}

		if (value != null) return value.toString();
		return null;
	}

	/**
	* BigDecimal getBigDecimal(int columnIndex, int scale) 
	**/
	public static String getBigDecimal(
			ResultSet results, 
			int position, 
			int scale,
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT BIG DECIMAL \n" +
				"BigDecimal rn; \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rn = results.getBigDecimal(colName, scale); \n" +
				"    else \n" +
				"        rn = results.getBigDecimal(pos, scale); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		BigDecimal value = null;
		NFHistoryText outputText = global.getOutputText();

		// Unlike the other getters, errors are written straight to the output pane without a
		// trailing newline and without doFailure, and success logs no doSuccess.
		try {
			if (columnName != null)
				value = results.getBigDecimal(columnName, scale);
			else
				value = results.getBigDecimal(position, scale);
		} catch (Exception e) {
			outputText.appendText(
					"getBigDecimal() Failed: " + e);
			return null;
		}
		// A SQL NULL comes back as a null BigDecimal, so null is returned with no message, just as
		// on failure.
		return (value == null) ? null : value.toString();
	}

	/**
	* BigDecimal getBigDecimal(int columnIndex) 
	**/
	public static String getBigDecimal(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT BIG DECIMAL \n" +
				"BigDecimal rn; \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rn = results.getBigDecimal(colName); \n" +
				"    else \n" +
				"        rn = results.getBigDecimal(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		BigDecimal value = null;
		NFHistoryText outputText = global.getOutputText();

		// Same handling as the scale form above, but it calls getBigDecimal without a scale.
		try {
			if (columnName != null)
				value = results.getBigDecimal(columnName);
			else
				value = results.getBigDecimal(position);
		} catch (Exception e) {
			outputText.appendText(
					"getBigDecimal() Failed: " + e);
			return null;
		}
		return (value == null) ? null : value.toString();
	}

	/**
	* getBinaryStream()
	**/
	public static String getBinaryStream(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET BINARY STREAM \n" +
				"StringBuffer buf = null; \n" +
				"InputStream ras; \n" +
				"String value = null; \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        ras = results.getBinaryStream(colName); \n" +
				"    else \n" +
				"        ras = results.getBinaryStream(pos); \n" +
				"    DataInputStream in = new DataInputStream(ras); \n" +
				"    String s = in.readLine(); \n" +
				"    buf = new StringBuffer(); \n" +
				"    while(s != null){ \n" +
				"        buf.append(s); \n" +
				"        s = in.readLine(); \n" +
				"    } \n" +
				"    value = buf.toString(); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		StringBuffer value = null;
		InputStream ras;

		try {

			if (columnName != null)
				ras = results.getBinaryStream(columnName);
			else
				ras = results.getBinaryStream(position);
			// Read line by line like the ASCII stream, so each byte becomes one char and the
			// line-end bytes 10 and 13 are dropped from the result.
			DataInputStream in = new DataInputStream(ras);
            String s = in.readLine();
            value = new StringBuffer();
			while (s != null){
				value.append(s);
				s = in.readLine();
			}
			global.doSuccess("getBinaryStream()");
		} catch (SQLException e) {
			global.doFailure("getBinaryStream()", e);
		} catch (java.io.IOException e2){
			global.getOutputText().appendText(
					"Read From getBinaryStream() Failed: " + e2 + "\n");
		}	catch (Exception e3) {
			global.doGeneralFailure("getBinaryStream()", e3);
		} finally {
		}

		if (value != null) return value.toString();
		return null;
	}

	/**
	* boolean getBoolean()
	**/
	public static String getBoolean(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT BOOLEAN \n" +
				"boolean rb; \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rb = results.getBoolean(colName); \n" +
				"    else \n" +
				"        rb = results.getBoolean(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		boolean retBool;
		try {
			if (columnName != null)
				retBool = results.getBoolean(columnName);
			else
				retBool = results.getBoolean(position);

			global.doSuccess("getBoolean()");

			// The text is true or false from String.valueOf, and null means the call failed. JDBC
			// reads a SQL NULL as false, so only wasNull can tell the two apart.
			return String.valueOf(retBool);
		} catch (SQLException e) {
			global.doFailure("getBoolean()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getBoolean()", e2);
		}
		return null;
	}

	/**
	* byte getByte()
	**/
	public static String getByte(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT BYTE \n" +
				"byte rby; \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rby = results.getByte(colName); \n" +
				"    else \n" +
				"        rby = results.getByte(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		// A one-element array lets the single byte go through the String(byte[], int hibyte)
		// constructor.
		byte[] rb = new byte[1];
		try {
			byte retByte;
			if (columnName != null)
				retByte = results.getByte(columnName);
			else
				retByte = results.getByte(position);

			global.doSuccess("getByte()");

			rb[0] = retByte;

			// With hibyte 0, each char is the byte's unsigned value: 65 gives "A" and -1 gives
			// char 0xFF. A SQL NULL reads as 0 and gives a one-char string holding char 0.
			return new String(rb, 0);
		} catch (SQLException e) {
			global.doFailure("getByte()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getByte()", e2);
		}
		return null;
	}

	/**
	* getBytes()
	**/
	public static String getBytes(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT BYTES \n" +
				"byte rbys[] = new byte[100]; \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rbys = results.getBytes(colName); \n" +
				"    else \n" +
				"        rbys = results.getBytes(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		byte[] rb = new byte[100];
		try {
			if (columnName != null) {
				rb = results.getBytes(columnName);
			} else {
				rb = results.getBytes(position);
			}

			global.doSuccess("getBytes()");

			// Each byte becomes one char, as in getByte. For a SQL NULL, getBytes returns null,
			// this constructor throws NullPointerException, and the method reports a general
			// failure and returns null.
			return new String(rb, 0);
		} catch (SQLException e) {
			global.doFailure("getBytes()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getBytes()", e2);
		}
		return null;
	}

	/**
	* getCharacterStream()
	**/
	public static String getCharacterStream(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET CHARACTER STREAM \n" +
				"StringBuffer buf = null; \n" +
				"InputStream ras; \n" +
				"String value = null; \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        ras = results.getCharacterStream(colName); \n" +
				"    else \n" +
				"        ras = results.getCharacterStream(pos); \n" +
				"    DataInputStream in = new DataInputStream(ras); \n" +
				"    String s = in.readUTF(); \n" +
				"    buf = new StringBuffer(); \n" +
				"    while(s != null){ \n" +
				"        buf.append(s); \n" +
				"        s = in.readLine(); \n" +
				"    } \n" +
				"    value = buf.toString(); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		StringBuffer value = null;
		Reader cs;
		try {

			if (columnName != null)
				cs = results.getCharacterStream(columnName);
			else
				cs = results.getCharacterStream(position);
			// Unlike the byte-stream getters, this reads the Reader one char at a time until -1,
			// so line breaks are kept: ab, newline, cd comes back as those five characters. A null
			// Reader makes the BufferedReader constructor throw, which ends in doGeneralFailure.
			BufferedReader br = new BufferedReader(cs);
			int ch = br.read();
            value = new StringBuffer();
			while (ch != -1){
				value.append((char) ch);
				ch = br.read();
			} 
			global.doSuccess("getCharacterStream()");
		} catch (SQLException e) {
			global.doFailure("getCharacterStream()", e);
		} catch (java.io.IOException e2){
			global.getOutputText().appendText(
					"Read From getCharacterStream() Failed: " + e2 + "\n");
		}	catch (Exception e3) {
			global.doGeneralFailure("getCharacterStream()", e3);
		} finally {
		}

		if (value != null) return value.toString();
		return null;
	}

	/**
	* void getColumnCount()
	**/
	public void getColumnCount() {

		getColumnCount(results, global);

	}
	/**
	* getColumnCount()
	*/
	public static void getColumnCount(
			ResultSet results, 
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT SET COLUMN COUNT \n" +
				"try { \n" +
				"     \n" +
				"    ResultSetMetaData rsmd; \n" +
				"    int ncols; \n" +
				"    rsmd = results.getMetaData(); \n" +
				"    ncols = rsmd.getColumnCount(); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"} \n");
		
		try {
			// The count comes from the metadata, so it does not depend on where the cursor is.
			int pos = results.getMetaData().getColumnCount();
			global.doResults("getColumnCount()", String.valueOf(pos));
		} catch (SQLException e) {
			global.doFailure("getColumnCount()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getColumnCount()", e2);
		}
	}

	/**
	 * void getColumnMetaData()
	 **/
	public void getColumnMetaData() {

		// Same prompt pattern as findColumn(). update passes the typed answer, still as text, to
		// getColumnMetaData(String).
		ste = new NFSimpleTextEntry(
				topLevel, 
				this, 
				GETCOLUMNMETA, 
				"Enter the column number:", 
				"",
				"OK","Cancel",
				null);

		ste.setColors(panelBG, panelFG, textBG, textFG);

		ste.setFonts(config.getFont("TextFont"),
				config.getFont("ButtonFont"),
				config.getFont("LabelFont"));

		ste.show();

	}
	
	/**
	 * void getColumnMetaData(String)
	 **/
	public void getColumnMetaData(String position) {

		try {
			// Any parse error, such as abc or an empty entry, lands in the catch below, which
			// prints Invalid Column Number with the entry in quotes. Spaces around a number also
			// fail, because parseInt does not trim.
			int pos = Integer.parseInt(position);

			String retval = 
				getColumnResultsMetaData(results, global, pos);
			// Null means the metadata itself could not be fetched, and the static method has
			// already reported that.
			if (retval == null) return;
			outputText.appendText(retval);

		} catch (Exception e) {
			outputText.appendText(
					"Invalid Column Number: " + "\"" +
					position + "\"");
		}
	}

	/**
	* getColumnResultsMetaData()
	*/
	public static String getColumnResultsMetaData(
			ResultSet results, 
			JDBCGlobal global, 
			int position) {

		ResultSetMetaData rsmd = null;

		// All property lines are gathered here and returned as one string; the caller decides
		// where to print it.
		StringBuffer buf = new StringBuffer();

		global.writeCode(
				"// GET COLUMN RESULTS META DATA \n"+
				"int ival; \n"+
				"String sval; \n"+
				"boolean bval; \n"+
				" \n"+
				"try { \n" +
				"    rsmd = results.getMetaData(); \n" +
				"    sval = rsmd.getCatalogName(colPos); \n" +
				"    ival = rsmd.getColumnDisplaySize(colPos); \n" +
				"    sval = rsmd.getColumnLabel(colPos); \n" +
				"    sval = rsmd.getColumnName(colPos); \n" +
				"    ival = rsmd.getColumnType(colPos); \n" +
				"    sval = rsmd.getColumnTypeName(colPos); \n" +
				"    ival = rsmd.getPrecision(colPos); \n" +
				"    ival = rsmd.getScale(colPos); \n" +
				"    sval = rsmd.getSchemaName(colPos); \n" +
				"    sval = rsmd.getTableName(colPos); \n" +
				"    bval = rsmd.isAutoIncrement(colPos); \n" +
				"    bval = rsmd.isCaseSensitive(colPos); \n" +
				"    bval = rsmd.isCurrency(colPos); \n" +
				"    bval = rsmd.isDefinitelyWritable(colPos); \n" +
				"    ival = rsmd.isNullable(colPos); \n" +
				"    bval = rsmd.isReadOnly(colPos); \n" +
				"    bval = rsmd.isSearchable(colPos); \n" +
				"    bval = rsmd.isSigned(colPos); \n" +
				"    bval = rsmd.isWritable(colPos); \n" +
				"    // JDBC 2.0 \n" +
				"    sval = rsmd.getColumnClassName(colPos); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"} \n");

		try {
			// No property can be read without the metadata, so a failure here returns null at
			// once.
			rsmd = results.getMetaData();
			global.doSuccess("getMetaData()");
		} catch (SQLException e) {
			global.doFailure("getMetaData()", e);
			return null;
		} catch (Exception e2) {
			global.doGeneralFailure("getMetaData()", e2);
			return null;
		}

		String s;
		String sval;
		int i;
		boolean b;

		// Each property has its own try block, so a failing or unsupported call adds one Failed
		// line and the remaining properties are still read. A column number the driver rejects
		// therefore gives a report made of Failed lines, not null.
		try {
			sval = rsmd.getCatalogName(position);
			// Each label goes through global.sizeField with a space fill and width 20, and the
			// value follows after one space; every property below is formatted the same way.
			s = global.sizeField("Catalog Name", ' ', false, 20);
			buf.append(s + " " + sval + "\n");
		} catch (Exception e){
			buf.append("getCatalogName() Failed: " + e + "\n");
		}

		try {
			i = rsmd.getColumnDisplaySize(position);
			s = global.sizeField("Column Display Size", ' ', false, 20);
			buf.append(s + " " + i + "\n");
		} catch (Exception e){
			buf.append("getColumnDisplaySize Failed: " + e + "\n");
		}

		try {
			sval = rsmd.getColumnLabel(position);
			s = global.sizeField("Column Label", ' ', false, 20);
			buf.append(s + " " + sval + "\n");
		} catch (Exception e){
			buf.append("getColumnLabel() Failed: " + e + "\n");
		}

		try {
			sval = rsmd.getColumnName(position);
			s = global.sizeField("Column Name", ' ', false, 20);
			buf.append(s + " " + sval + "\n");
		} catch (Exception e){
			buf.append("getColumnName() Failed: " + e + "\n");
		}

		try {
			// The type is printed as its raw java.sql.Types int code; the next block adds the
			// driver's name for the type.
			i = rsmd.getColumnType(position);
			s = global.sizeField("Column Type", ' ', false, 20);
			buf.append(s + " " + i + "\n");
		} catch (Exception e) {
			buf.append("getColumnType() Failed: " + e + "\n");
		}

		try {
			sval = rsmd.getColumnTypeName(position);
			s = global.sizeField("Column Type Name", ' ', false, 20);
			buf.append(s + " " + sval + "\n");
		} catch (Exception e){
			buf.append("getColumnTypeName() Failed: " + e + "\n");
		}

		try {
			i = rsmd.getPrecision(position);
			s = global.sizeField("Precision", ' ', false, 20);
			buf.append(s + " " + i + "\n");
		} catch (Exception e){
			buf.append("getPrecision() Failed: " + e + "\n");
		}

		try {
			i = rsmd.getScale(position);
			s = global.sizeField("Scale", ' ', false, 20);
			buf.append(s + " " + i + "\n");
		} catch (Exception e){
			buf.append("getScale() Failed: " + e + "\n");
		}

		try {
			sval = rsmd.getSchemaName(position);
			s = global.sizeField("Schema Name", ' ', false, 20);
			buf.append(s + " " + sval + "\n");
		} catch (Exception e){
			buf.append("getSchemaName() Failed: " + e + "\n");
		}

		try {
			sval = rsmd.getTableName(position);
			s = global.sizeField("Table Name", ' ', false, 20);
			buf.append(s + " " + sval + "\n");
		} catch (Exception e){
			buf.append("getTableName() Failed: " + e + "\n");
		}

		try {
			b = rsmd.isAutoIncrement(position);
			s = global.sizeField("Auto Increment", ' ', false, 20);
			buf.append(s + " " + b + "\n");
		} catch (Exception e){
			buf.append("isAutoIncrement() Failed: " + e + "\n");
		}

		try {
			b = rsmd.isCaseSensitive(position);
			s = global.sizeField("Case Sensitive", ' ', false, 20);
			buf.append(s + " " + b + "\n");
		} catch (Exception e){
			buf.append("isCaseSensitive() Failed: " + e + "\n");
		}

		try {
			b = rsmd.isCurrency(position);
			s = global.sizeField("Is Currency", ' ', false, 20);
			buf.append(s + " " + b + "\n");
		} catch (Exception e){
			buf.append("isCurrency() Failed: " + e + "\n");
		}

		try {
			b = rsmd.isDefinitelyWritable(position);
			s = global.sizeField("Definitely Writable", ' ', false, 20);
			buf.append(s + " " + b + "\n");
		} catch (Exception e){
			buf.append("isDefinitelyWritable() Failed: " + e + "\n");
		}

		try {
			// isNullable returns an int code rather than a boolean, so it is read into i.
			i = rsmd.isNullable(position);
			s = global.sizeField("Is Nullable", ' ', false, 20);
			buf.append(s + " " + i + "\n");
		} catch (Exception e) {
			buf.append("isNullable() Failed: " + e + "\n");
		}

		try {
			b = rsmd.isReadOnly(position);
			s = global.sizeField("Read Only", ' ', false, 20);
			buf.append(s + " " + b + "\n");
		} catch (Exception e) {
			buf.append("isReadOnly() Failed: " + e + "\n");
		}

		try {
			b = rsmd.isSearchable(position);
			s = global.sizeField("Searchable", ' ', false, 20);
			buf.append(s + " " + b + "\n");
		} catch (Exception e){
			buf.append("isSearchable() Failed: " + e + "\n");
		}

		try {
			b = rsmd.isSigned(position);
			s = global.sizeField("Is Signed", ' ', false, 20);
			buf.append(s + " " + b + "\n");
		} catch (Exception e){
			buf.append("isSigned() Failed: " + e + "\n");
		}

		try {
			b = rsmd.isWritable(position);
			s = global.sizeField("Is Writable", ' ', false, 20);
			buf.append(s + " " + b + "\n");
		} catch (Exception e){
			buf.append("isWritable() Failed: " + e + "\n");
		}

		try {
			sval = rsmd.getColumnClassName(position);
			s = global.sizeField("Column Class Name", ' ', false, 20);
			buf.append(s + " " + sval + "\n");
		} catch (Exception e){
			buf.append("getColumnClassName() Failed: " + e + "\n");
		} catch (java.lang.NoSuchMethodError e2){
			buf.append("Can't Get getColumnClassName: " + e2 + "\n");
		}

		return buf.toString();
	}

	/**
	 * Date getDate()
	 **/
	public static String getDate(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT DATE \n" +
				"java.sql.Date rd \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rd = results.getDate(colName); \n" +
				"    else \n" +
				"        rd = results.getDate(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		Date rdate;
		try {
			if (columnName != null)
				rdate = results.getDate(columnName);
			else
				rdate = results.getDate(position);

			global.doSuccess("getDate()");
			// Date.toString gives yyyy-mm-dd. A SQL NULL gives a null Date and so a null return,
			// which looks like a failure apart from the doSuccess already logged.
			return ((rdate == null) ? null : (rdate.toString()));
		} catch (SQLException e) {
			global.doFailure("getDate()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getDate()", e2);
		}
		return null;
	}

	/**
	 * Date getDate() using Calendar
	 **/
	public static String getDate(
			ResultSet results, 
			int position, 
			String columnName, 
			String timeZone,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT DATE USING CALENDAR \n" +
				"java.sql.Date rd \n" +
				"try { \n" +
				"    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone); \n" +
				"    java.util.Calendar cal = java.util.Calendar.getInstance(tz); \n" +
				"    if (colName != null) \n" +
				"        rd = results.getDate(colName, cal); \n" +
				"    else \n" +
				"        rd = results.getDate(pos, cal); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		Date rdate;
		try {
			// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a
			// misspelt zone gives a GMT reading and no error.
			Calendar cal = 
				Calendar.getInstance(TimeZone.getTimeZone(timeZone));

			if (columnName != null)
				rdate = results.getDate(columnName, cal);
			else
				rdate = results.getDate(position, cal);

			global.doSuccess("getDate()");
			return ((rdate == null) ? null : (rdate.toString()));
		} catch (SQLException e) {
			global.doFailure("getDate()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getDate()", e2);
		} catch (java.lang.NoSuchMethodError e3) {
			// Caught on its own because NoSuchMethodError is not an Exception. It signals a driver
			// without the Calendar form of getDate.
			global.doGeneralError("getDate()", e3);
		}
		return null;
	}

	/**
	 * double getDouble()
	 **/
	public static String getDouble(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT DOUBLE \n" +
				"double rdo \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rdo = results.getDouble(colName); \n" +
				"    else \n" +
				"        rdo = results.getDouble(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		try {
			double rdouble;

			if (columnName != null)
				rdouble = results.getDouble(columnName);
			else
				rdouble = results.getDouble(position);

			global.doSuccess("getDouble()");

			// A SQL NULL reads as 0.0. String.valueOf switches to exponent form for large values:
			// 1e10 prints as 1.0E10.
			return String.valueOf(rdouble);
		} catch (SQLException e) {
			global.doFailure("getDouble()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getDouble()", e2);
		}
		return null;
	}

	/**
	* float getFloat()
	**/
	public static String getFloat(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT FLOAT \n" +
				"float rf \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rf = results.getFloat(colName); \n" +
				"    else \n" +
				"        rf = results.getFloat(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		float rfloat;
		try {
			if (columnName != null)
				rfloat = results.getFloat(columnName);
			else
				rfloat = results.getFloat(position);

			global.doSuccess("getFloat()");
			// As with getDouble, a SQL NULL reads as 0.0, and the text comes from String.valueOf
			// on the float.
			return String.valueOf(rfloat);
		} catch (SQLException e) {
			global.doFailure("getFloat()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getFloat()", e2);
		}
		return null;
	}

	/**
	* int getInt()
	**/
	public static String getInt(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT INT \n" +
				"int ri \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        ri = results.getInt(colName); \n" +
				"    else \n" +
				"        ri = results.getInt(pos); \n" +
				"} catch (Exception e) { \n" +
				"    outputText.appendText(\"getInt Failed\"); \n" +
				"} \n");

		int rint;
		try {
			if (columnName != null)
				rint = results.getInt(columnName);
			else
				rint = results.getInt(position);

			global.doSuccess("getInt()");

			// A SQL NULL reads as 0, so a zero and a null column value give the same text here.
			return String.valueOf(rint);
		} catch (SQLException e) {
			global.doFailure("getInt()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getInt()", e2);
		}
		return null;
	}

	/**
	 * long getLong()
	 **/
	public static String getLong(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT LONG \n" +
				"long rl \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rl = results.getLong(colName); \n" +
				"    else \n" +
				"        rl = results.getLong(pos); \n" +
				"} catch (Exception e) { \n" +
				"    system.out.println(e); \n" +
				"} \n");

		long rlong;
		try {
			if (columnName != null)
				rlong = results.getLong(columnName);
			else
				rlong = results.getLong(position);

			global.doSuccess("getLong()");

			// As with getInt, a SQL NULL reads as 0.
			return String.valueOf(rlong);
		} catch (SQLException e) {
			global.doFailure("getLong()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getLong()", e2);
		}
		return null;
	}

	/**
	 * Object getObject()
	 **/
	public static String getObject(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT OBJECT \n" +
				"Object ro \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        ro = results.getObject(colName); \n" +
				"    else \n" +
				"        ro = results.getObject(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		Object rObj;
		try {
			if (columnName != null)
				rObj = results.getObject(columnName);
			else
				rObj = results.getObject(position);

			global.doSuccess("getObject()");
			// The text is whatever the driver's object returns from toString, so its format
			// depends on the column type and the driver.
			return ((rObj == null) ? null : (rObj.toString()));
		} catch (SQLException e) {
			global.doFailure("getObject()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getObject()", e2);
		}
		return null;
	}

	/**
	 * Returns fetch direction, fetch size, type and concurrency
	 * joined by "^", or null if none of them could be read.
	 */
	public static String getProps(
			ResultSet rs,
			JDBCGlobal global) {

		global.writeCode(
				"// GET PROPERTIES \n" +
				"int fetchDirection; \n" +
				"int fetchSize; \n" +
				"int rsType; \n" +
				"int rsConcur; \n" +
				"try { \n" +
				"    fetchDirection = results.getFetchDirection(); \n" +
				"    fetchSize = results.getFetchSize(); \n" +
				"    rsType = results.getType(); \n" +
				"    rsConcur = results.getConcurrency(); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e);\n" +
				"} \n");

		// A field that cannot be read keeps 0 in its slot of the result.
		int fetchDirection = 0;
		int fetchSize = 0;
		int rsType = 0;
		int rsConcur = 0;

		String sep = "^";

		// ok counts the reads that succeed; the string is built as long as at least one of them
		// does.
		int ok = 0;

		try {
			fetchDirection = rs.getFetchDirection();
			ok++;
			global.doSuccess("getFetchDirection()");
		} catch (SQLException e) {
			global.doFailure("getFetchDirection()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getFetchDirection()", e2);
		} catch (java.lang.NoSuchMethodError e3) {
			// Each read also catches NoSuchMethodError, which drivers without these JDBC 2 methods
			// raise, so one missing method does not stop the others.
			global.doGeneralError("getFetchDirection()", e3);
		}

		try {
			fetchSize = rs.getFetchSize();
			ok++;
			global.doSuccess("getFetchSize()");
		} catch (SQLException e) {
			global.doFailure("getFetchSize() ", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getFetchSize()", e2);
		} catch (java.lang.NoSuchMethodError e3) {
			global.doGeneralError("getFetchSize()", e3);
		}

		try {
			rsType = rs.getType();
			ok++;
			global.doSuccess("getType()");
		} catch (SQLException e) {
			global.doFailure("getType() ", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getType()", e2);
		} catch (java.lang.NoSuchMethodError e3) {
			global.doGeneralError("getType()", e3);
		}

		try {
			rsConcur = rs.getConcurrency();
			ok++;
			global.doSuccess("getConcurrency()");
		} catch (SQLException e) {
			global.doFailure("getConcurrency() ", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getConcurrency()", e2);
		} catch (java.lang.NoSuchMethodError e3) {
			global.doGeneralError("getConcurrency()", e3);
		}

		if (ok == 0) return null;

		// The order is direction, size, type, concurrency. With direction 1000, size 50, type 1003
		// and concurrency 1007 the result is 1000^50^1003^1007; if only getFetchSize failed, it
		// would be 1000^0^1003^1007.
		return (new String(
				fetchDirection + sep + fetchSize 
				+ sep + rsType + sep + rsConcur));
	}

	/**
	* int getRow()
	**/
	public int getRow() {
		// Starts from the tracked counter so that every failure path can fall back to it.
		int row = currentRow;
		try {
			// The driver's answer wins when available and is copied back into currentRow at the
			// end. This also replaces the Integer.MAX_VALUE marker left by last with the real row
			// number.
			row = results.getRow();
		} catch (SQLException e) {
			// Driver errors and missing methods fall back quietly; only an unexpected Exception is
			// reported.
			row = currentRow;
		} catch (Exception e2) {
			global.doGeneralFailure("getRow()", e2);
			row = currentRow;
		} catch (java.lang.NoSuchMethodError e3) {
			row = currentRow;
		}
		currentRow = row;
		return row;
	}

	/**
	* short getShort()
	**/
	public static String getShort(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT SHORT \n" +
				"short rs \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rs = results.getShort(colName); \n" +
				"    else \n" +
				"        rs = results.getShort(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		try {
			short rshort;
			if (columnName != null)
				rshort = results.getShort(columnName);
			else
				rshort = results.getShort(position);

			global.doSuccess("getShort()");
			// A SQL NULL reads as 0 here, as with the other numeric getters.
			return String.valueOf(rshort);
		} catch (SQLException e) {
			global.doFailure("getShort()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getShort()", e2);
		}
		return null;
	}

	/**
	* String getString()
	**/
	public static String getString(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT STRING \n" +
				"String rst \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rst = results.getString(colName); \n" +
				"    else \n" +
				"        rst = results.getString(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		try {
			String rstr;

			if (columnName != null)
				rstr = results.getString(columnName);
			else
				rstr = results.getString(position);

			global.doSuccess("getString()");
			// Returned exactly as the driver gives it. A SQL NULL gives null, just as a failure
			// does.
			return rstr;
		} catch (SQLException e) {
			global.doFailure("getString()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getString()", e2);
		}
		return null;
	}

	/**
	 * Time getTime()
	 **/
	public static String getTime(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT TIME \n" +
				"Time rt \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rt = results.getTime(colName); \n" +
				"    else \n" +
				"        rt = results.getTime(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		Time rtime;
		try {
			if (columnName != null)
				rtime = results.getTime(columnName);
			else
				rtime = results.getTime(position);

			global.doSuccess("getTime()");

			// Time.toString gives hh:mm:ss. A SQL NULL gives null.
			return ( (rtime == null) ? null : ((rtime.toString()) ) );

		} catch (SQLException e) {
			global.doFailure("getTime()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getTime()", e2);
		}
		return null;
	}

	/**
	* Time getTime() using Calendar
	**/
	public static String getTime(
			ResultSet results, 
			int position, 
			String columnName, 
			String timeZone,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT TIME USING CALENDAR \n" +
				"Time rt \n" +
				"try { \n" +
				"    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone); \n" +
				"    java.util.Calendar cal = java.util.Calendar.getInstance(tz); \n" +
				"    if (colName != null) \n" +
				"        rt = results.getTime(colName, cal); \n" +
				"    else \n" +
				"        rt = results.getTime(pos, cal); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		Time rtime;
		try {
			// Same zone handling as the calendar form of getDate: an unknown ID means GMT.
			Calendar cal = 
				Calendar.getInstance(TimeZone.getTimeZone(timeZone));

			if (columnName != null)
				rtime = results.getTime(columnName, cal);
			else
				rtime = results.getTime(position, cal);

			global.doSuccess("getTime()");

			return ((rtime == null) ? null : (rtime.toString()));

		} catch (SQLException e) {
			global.doFailure("getTime()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getTime()", e2);
		} catch (java.lang.NoSuchMethodError e3) {
			global.doGeneralError("getTime()", e3);
		}
		return null;
	}

	/**
	 * Timestamp getTimestamp()
	 **/
	public static String getTimestamp(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT TIMESTAMP \n" +
				"Timestamp rts; \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        rts = results.getTimestamp(colName); \n" +
				"    else \n" +
				"        rts = results.getTimestamp(pos); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		Timestamp rtimestamp;
		try {
			if (columnName != null)
				rtimestamp = results.getTimestamp(columnName);
			else
				rtimestamp = results.getTimestamp(position);

			global.doSuccess("getTimestamp()");
			// Timestamp.toString gives the date, the time and the fractional seconds, in the form
			// yyyy-mm-dd hh:mm:ss.f.
			return ((rtimestamp == null) ? null : (rtimestamp.toString()));

		} catch (SQLException e) {
			global.doFailure("getTimestamp()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getTimestamp()", e2);
		}
		return null;
	}

	/**
	 * Timestamp getTimestamp() using Calendar
	 **/
	public static String getTimestamp(
			ResultSet results, 
			int position, 
			String columnName, 
			String timeZone,
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT TIMESTAMP USING CALENDAR \n" +
				"Timestamp rts; \n" +
				"try { \n" +
				"    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone); \n" +
				"    java.util.Calendar cal = java.util.Calendar.getInstance(tz); \n" +
				"    if (colName != null) \n" +
				"        rts = results.getTimestamp(colName, cal); \n" +
				"    else \n" +
				"        rts = results.getTimestamp(pos, cal); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		Timestamp rtimestamp;
		try {
			// Same zone handling as the calendar form of getDate: an unknown ID means GMT.
			Calendar cal = 
				Calendar.getInstance(TimeZone.getTimeZone(timeZone));

			if (columnName != null)
				rtimestamp = results.getTimestamp(columnName, cal);
			else
				rtimestamp = results.getTimestamp(position, cal);

			global.doSuccess("getTimestamp()");
			return ((rtimestamp == null) ? null : (rtimestamp.toString()));

		} catch (SQLException e) {
			global.doFailure("getTimestamp()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getTimestamp()", e2);
		} catch (java.lang.NoSuchMethodError e3) {
			global.doGeneralError("getTimestamp()", e3);
		}
		return null;
	}

	/**
	* getUnicodeStream()
	**/
	public static String getUnicodeStream(
			ResultSet results, 
			int position, 
			String columnName,
			JDBCGlobal global) {

		global.writeCode(
				"// GET UNICODE STREAM \n" +
				"StringBuffer buf = null; \n" +
				"InputStream ras; \n" +
				"String value = null; \n" +
				"try { \n" +
				"    if (colName != null) \n" +
				"        ras = results.getUnicodeStream(colName); \n" +
				"    else \n" +
				"        ras = results.getUnicodeStream(pos); \n" +
				"    DataInputStream in = new DataInputStream(ras); \n" +
				"    String s = in.readUTF(); \n" +
				"    buf = new StringBuffer(); \n" +
				"    while(s != null){ \n" +
				"        buf.append(s); \n" +
				"        s = in.readLine(); \n" +
				"    } \n" +
				"    value = buf.toString(); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		StringBuffer value = null;
		InputStream ras;
		try {

			if (columnName != null)
				ras = results.getUnicodeStream(columnName);
			else
				ras = results.getUnicodeStream(position);
            DataInputStream in = new DataInputStream(ras);
            // readChar takes two bytes per char, high byte first, so a stream of odd length ends
            // on a single byte that raises EOFException and is not appended.
            char ch = in.readChar();
            value = new StringBuffer();
			while (ch != -1){
				value.append(ch);
				ch = in.readChar();
			}
			global.doSuccess("getUnicodeStream()");

		} catch (SQLException e) {
			global.doFailure("getUnicodeStream()", e);
		} catch (java.io.EOFException end) {
			// readChar ends the stream with EOFException, not with -1.
			global.doSuccess("getUnicodeStream()");
		} catch (java.io.IOException e2) {
			global.getOutputText().appendText(
					"Read From getUnicodeStream() Failed: " + e2 + "\n");
		} catch (Exception e3) {
			global.doGeneralFailure("getUnicodeStream()", e3);
		} finally {
		}

		if (value != null) return value.toString();
		return null;
	}

	/**
	* Wrapper
	*/
	public void getWarnings() {

		// Same as calling the static showWarnings, which also writes the snippet.
		showWarnings(results, global);

	}

	/**
        * isAfterLast()
        **/
	public boolean isAfter() {
		
		// A driver that throws, or that lacks isAfterLast, reads as false.
		boolean ret = false;
		try {
			ret = results.isAfterLast();
		} catch (SQLException e){
			ret = false;
		} catch (Exception e2) {
			global.doGeneralFailure("isAfter()", e2);
			ret = false;
		} catch (java.lang.NoSuchMethodError e3){
			ret = false;
		}
		before = ret;
		return ret;
	}

	/**
        * boolean isBeforeFirst()
        **/
	public boolean isBefore() {
		
		boolean ret = false;
		try {
			ret = results.isBeforeFirst();
		} catch (SQLException e){
			ret = false;
		} catch (Exception e2) {
			global.doGeneralFailure("isBefore()", e2);
			ret = false;
		} catch (java.lang.NoSuchMethodError e3){
			ret = false;
		}
		// Replaces the tracked before flag with the driver's answer, which corrects any drift from
		// the counting done in the move methods.
		before = ret;
		return ret;
	}

	/**
	* last()
	**/
	public boolean last() throws SQLException {

		global.writeCode(
				"// GET LAST ROW \n" +
				"        boolean ret; \n" +
				"try { \n" +
				"    ret = results.last(); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"    ret = false; \n" +
				"} \n");

		boolean ret = results.last();

		if (ret) {
			// The row count is not known here, so Integer.MAX_VALUE stands for the last row until
			// getRow reads the real number. An empty result set gives false and the no-row value
			// 0.
			currentRow = Integer.MAX_VALUE;
			before = false;
		} else {
			currentRow = 0;
			before = false;
		}
		global.doSuccess("last()");

		return ret;

	}

	/**
	* boolean next()
	**/
	public boolean next() throws SQLException {

		global.writeCode(
				"// GET NEXT ROW \n" + 
				"        boolean ret; \n" +
				"try { \n" +
				"    ret = results.next(); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"    ret = false; \n" +
				"} \n");

		boolean ret = results.next();

		before = false;

		// The count is right only if every move goes through this object; a move made straight on
		// the result set goes unseen until getRow. Past the end, the counter resets to 0.
		if (ret)
			currentRow++;
		else 
			currentRow = 0;
		global.doSuccess("next()");

		return ret;

	}

	/**
	* boolean previous()
	**/
	public boolean previous() throws SQLException {

		global.writeCode(
				"// GET PREVIOUS ROW \n" +
				"        boolean ret; \n" +
				"try { \n" +
				"    ret = results.previous(); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"    ret = false; \n" +
				"} \n");

		boolean ret = results.previous();

		// Example: from row 3, a successful previous gives row 2. On false the cursor sits before
		// the first row, which matches the 0 and true set below.
		if (ret) {
			currentRow--;
			before = (currentRow == 0);
		} else {
			currentRow = 0;
			before = true;
		}

		global.doSuccess("previous()");

		return ret;

	}

	/**
	* properties
	**/
	public void properties() {

		if (propsTrans != null) {
			propsTrans.show();
			return;
		}
		// Built once over this object's result set. Later calls only show it again, and cleanup
		// hides it.
		propsTrans = new ResultSetProperties(results, global);

		propsTrans.show();

	}

	/**
	* relative()
	**/
	public boolean relative(int num) throws SQLException {

		global.writeCode(
				"// GET ROW RELATIVE \n" + 
				"        boolean ret; \n" +
				"try { \n" +
				"    ret = results.relative(rows); \n" +
				"} catch (Exception e){ \n" +
				"    System.out.println(e); \n" +
				"    ret = false; \n" +
				"} \n");
		// Example: on row 4, a successful relative(-2) sets currentRow to 2. On false, the counter
		// and before are left unchanged.
		boolean ret = results.relative(num);

		if (ret){
			currentRow = (currentRow + num);
			before = false;
		}

		global.doSuccess("relative(rows)");
		return ret;

	}

	/**
	* boolean rowDeleted()
	**/
	public boolean rowDeleted() {

		boolean ret;

		try {
			// Errors and drivers without the method read as false, the same as a row that was not
			// deleted. Nothing is logged and no snippet is written for this check.
			ret = results.rowDeleted();
		} catch (SQLException e) {
			ret = false;
		} catch (Exception e2){
			global.doGeneralFailure("rowDeleted()", e2);
			ret = false;
		} catch (java.lang.NoSuchMethodError e3){
			ret = false;
		}
		return ret;

	}

	/**
	 * Show the scrolling results window, hiding the inspector.
	 **/
	public void scrollResults() {

		// The mirror of inspectResults: it hides the inspector, then shows the scroll window,
		// building it on first use.
		if (inspectShell != null) inspectShell.hide();

		if (scrollShell != null) {
			scrollShell.show();
			return;
		}
		scrollShell = new ScrollResults(results, global, this);
		scrollShell.show();

	}

	/**
	* setProps
	**/
	public static void setProps(
			ResultSet rs,
			String props,
			JDBCGlobal global) {

		String sep = "^";

		// A null string means there is nothing to set, which is what getProps returns when no
		// property could be read.
		if (props == null) return;

		int fetchDirection;
		int fetchSize;

		try {

			// StringTokenizer skips empty tokens, so only the first two non-empty fields are used:
			// 1000^50^1003^1007 sets direction 1000 and size 50, and the last two fields are
			// ignored. A string such as ^50 yields one token, so the second nextToken throws and
			// the method stops after printing String not parsed.
			StringTokenizer parser = new StringTokenizer(props, sep);

			fetchDirection = Integer.parseInt(parser.nextToken());
			fetchSize = Integer.parseInt(parser.nextToken());


		} catch (Exception e){
			global.getOutputText().appendText("String not parsed:" + e);
			return;
		}

		// The snippet is written only once parsing has succeeded.
		global.writeCode(
				"// SET PROPERTIES \n" + 
				"try { \n" +
				"    results.setFetchDirection(fetchDirection); \n" +
				"    results.setFetchSize(fetchSize); \n" +
				"} catch (Exception e) { \n" +
				"    System.out.println(e); \n" +
				"} \n");

		int ok = 0;
		try {
			// The two setters are tried separately, so a rejected direction does not stop the size
			// from being set.
			rs.setFetchDirection(fetchDirection);
			ok++;
			global.doSuccess("setFetchDirection()");
		} catch (SQLException e) {
			global.doFailure("setFetchDirection()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("setFetchDirection()", e2);
		} catch (java.lang.NoSuchMethodError e3) {
			global.doGeneralError("setFetchDirection()", e3);
		}

		try {
			rs.setFetchSize(fetchSize);
			ok++;
			global.doSuccess("setFetchSize()");
		} catch (SQLException e) {
			global.doFailure("setFetchSize() ", e);
		} catch (Exception e2) {
			global.doGeneralFailure("setFetchSize()", e2);
		} catch (java.lang.NoSuchMethodError e3) {
			global.doGeneralError("setFetchSize()", e3);
		}
	}

	/**
	* showAllResults()
	*/
	public void showAllResults() {

		// The static call closes the result set; cleanup then hides the windows built over it.
		String ret = showAllResults(results, global);

		if (ret != null){
			outputText.appendText(ret);
		}

		setChanged();
		clearChanged();

		cleanup();

	}

	/**
	 * Builds a table of at most "ResultRows" rows and closes the result set.
	 **/
	public static String showAllResults(
			ResultSet results, 
			JDBCGlobal global) {

		// The row cap is read from the configuration on every call, and the same number is written
		// into the generated snippet.
		int limit = global.getConfig().getInteger("ResultRows");
		
		global.writeCode(
				"// GET ALL RESULTS \n" +
				"StringBuffer buf = new StringBuffer();\n" +
				"try {\n" +
				"    ResultSetMetaData rsmd = results.getMetaData();\n" +
				"    int numCols = rsmd.getColumnCount();\n" +
				"    int i, rowcount = 0;\n" +
				"\n" +
				"   // get column header info\n" +
				"    for (i=1; i <= numCols; i++){\n" +
				"        if (i > 1) buf.append(\",\");\n" +
				"        buf.append(rsmd.getColumnLabel(i));\n" +
				"    }\n" +
				"    buf.append(\"\\n\");\n" +
				"\n" +
				"    // break it off at "+limit+" rows max\n" +
				"    while (results.next() && rowcount < "+limit+"){\n" +
				"        // Loop through each column, getting the column\n" +
				"        // data and displaying\n" +
				"\n" +
				"        for (i=1; i <= numCols; i++) {\n" +
				"            if (i > 1) buf.append(\",\");\n" +
				"            buf.append(results.getString(i));\n" +
				"        }\n" +
				"        buf.append(\"\\n\");\n" +
				"        rowcount++;\n" +
				"    }\n" +
				"    results.close();\n" +
				"} catch (Exception e) {\n" +
				"    System.out.println(e);\n" +
				"    return;\n" +
				"}\n");

		try {
			ResultSetMetaData rsmd = results.getMetaData();

			int numCols = rsmd.getColumnCount();
			int count = 0;

			// Created on first use; otherwise emptied, so that columns and rows from an earlier
			// call do not carry over.
			if (tbl == null){
                tbl = new NFTable();
            } else {
				tbl.clear();
			}


			/* Get Col info */
			for (int i = 1; i <= numCols; i++){
				// Column labels, not column names, head the table.
				tbl.addColumn(rsmd.getColumnLabel(i));
			}
			//count row
			while (results.next() && count < limit){
				// Each row is added empty and then filled cell by cell at row index count.
				tbl.addRecord((Hashtable)null);
				/* Loop through each column, getting the
				* column data and add it to the table */
				for (int i = 1; i <= numCols; i++) {
                    // JDBC positions start at 1 but table columns start at 0, hence i-1.
                    tbl.setItem(i-1, count, results.getString(i));
                }
				count++;
            }
			// The result set is closed only on this path. If an exception is thrown earlier, the
			// catch blocks return null and the set stays open.
			results.close();

			global.doSuccess("Show All Results");

			String onelastthing = "";
			// With limit 0, the loop adds no rows and the banner still appears, since 0 >= 0.
			if (count >= limit){
                onelastthing = "***** OUTPUT TRUNCATED AT "
				+limit+" ROWS *****\n";
            }

			return tbl.toString() + onelastthing;

		} catch (SQLException e) {
			global.doFailure("Show All Results", e);
			return null;
		} catch (Exception e2) {
			global.doGeneralFailure("Show All Results", e2);
			return null;
		}

	}

	/**
	 * showWarnings()
	 */
	public static void showWarnings(
			ResultSet results, 
			JDBCGlobal global) {

		global.writeCode(
				"// GET RESULT SET WARNINGS\n" +
				"SQLWarning warning = null;\n"+
				"try {\n" +
				"    warning = results.getWarnings();\n" +
				"\n" +
				"    if (warning == null){\n" +
				"        System.out.println(\"No Warnings\");\n" +
				"        return;\n" +
				"    }\n" +
				"\n" +
				"    while (warning != null) {\n" +
				"        System.out.println(\"Warning: \"+warning);\n" +
				"        warning = warning.getNextWarning();\n" +
				"    }\n" +
				"} catch (Exception e){\n" +
				"    System.out.println(e);\n" +
				"}\n");

		SQLWarning warning = null;
		try {
			warning = results.getWarnings();

			// With no warnings, a single No Warnings result is reported. Otherwise the head of the
			// warning chain is passed to doWarnings.
			if (warning == null){
				global.doResults("getWarnings()", "No Warnings");
				return;
			}

			global.doWarnings("getWarnings()", warning);

		} catch (SQLException e) {
			global.doFailure("getWarnings", e);
		} catch (Exception e2) {
			global.doGeneralFailure("getWarnings()", e2);
		}
	}

	/**
	 * Handles the answer of the column name and column number dialogs.
	 */
	public void update(Observable obj, Object arg) {

		// Only answers from the most recent dialog are handled; notifications about anything else
		// are ignored.
		if (arg == ste){

			String title = ste.getTitle();
			int opt = ste.getWhich();
			String value = ste.getValue();
			// The title tells the two dialogs apart. A choice of 2 is the second button, which
			// both dialogs were given as Cancel, and it returns without acting.
			if (title.equals(GETCOLUMNNAME)){

				if (opt == 2) return;

				findColumn(value);

			} else if (title.equals(GETCOLUMNMETA)){

				if (opt == 2) return;
				getColumnMetaData(value);

			}
		}
	}

	/**
	* wasNull()
	**/
	public void wasNull() {

		// The static form shows the boolean in the output pane, and the result is dropped here.
		wasNull(results, global);

	}

	/**
	* wasNull()
	*/
	public static boolean wasNull(
			ResultSet results, 
			JDBCGlobal global) {

		global.writeCode(
				"// WAS LAST COLUMN READ NULL \n" + 
				"boolean b = false; \n" +
				"try { \n" +
				"    b = results.wasNull(); \n" +
				"} catch (SQLException e){ \n" +
				"    System.out.println(e); \n" +
				"} finally { \n" +
				"    return b; \n" +
				"} \n");

		boolean ret = false;
		try {	
			// wasNull refers to the column most recently read by a getter on this result set, so
			// it has meaning only right after such a read.
			ret = results.wasNull();

			global.doSuccess("wasNull()");

			global.getOutputText().appendText(
					"Last Column Was Null: " + ret + "\n");

		} catch (SQLException e) {
			global.doFailure("wasNull()", e);
		} catch (Exception e2) {
			global.doGeneralFailure("wasNull()", e2);
		} finally {
		}
		// false is returned both for a non-null value and after a failure.
		return ret;
	}

}
