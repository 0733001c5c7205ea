/*
 * Executes SQL for a DB2 connection over DRDA. Each statement is classified as select, non-select
 * or call and is then either run immediately or prepared, described and opened through ddmDss.
 * Results come back as DB2ImplResultSet objects and affected-row counts. Parameters pass through
 * mapParam, which gives each value one Java class per JDBC type. writeFdoDescriptors then encodes
 * their descriptor bytes and writeFdoParamerterData the matching value bytes, and
 * readFdoParameterData decodes returned output values back into the parameters. For procedure
 * calls, prepare runs a catalog query on a second statement to learn the declared parameters, and
 * setPackageSet with getNextResultType steps through several returned result sets. Fields such as
 * stmtType, iSecNumb, PackNameCsn, sqlCa and affectedCount are shared state written by these
 * steps; setStmtType runs inside execute or prepare before any DRDA call because every later
 * branch depends on stmtType.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseClob;
import com.solsario.datadirect.jdbc.base.BaseColumns;
import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseImplResultSet;
import com.solsario.datadirect.jdbc.base.BaseImplStatement;
import com.solsario.datadirect.jdbc.base.BaseParameter;
import com.solsario.datadirect.jdbc.base.BaseParameters;
import com.solsario.datadirect.jdbc.base.BaseResultSetFilterDescriptor;
import com.solsario.datadirect.jdbc.base.BaseResultSetSortDescriptor;
import com.solsario.datadirect.jdbc.base.BaseSQL;
import com.solsario.datadirect.jdbc.base.BaseWarnings;
import com.solsario.datadirect.jdbc.db2.ddm.DB2Packet;
import com.solsario.datadirect.jdbc.db2.ddm.DB2RecordCache;
import com.solsario.datadirect.jdbc.db2.ddm.DB2ResultSetCache;
import com.solsario.datadirect.jdbc.db2.ddm.ddmDss;
import com.solsario.datadirect.jdbc.db2.ddm.ddmPkgCsn;
import com.solsario.datadirect.jdbc.db2.ddm.ddmSqlCaGroup;
import com.solsario.datadirect.jdbc.db2.ddm.ddmSqlCaXGroup;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilDataConversions;
import com.solsario.datadirect.util.UtilException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class DB2ImplStatement extends BaseImplStatement
{    

    private static String footprint = "$Revision:   1.100  $";
    /**
     * Section number obtained from the connection with getSecNum. A value of zero or less means no
     * section is held: execute and prepare request one only in that case, and releaseCursor
     * returns it and resets it to 0.
     */
    private int iSecNumb = 0;

    /**
     * Cursor state codes. stmtType holds CSR_UNUSED, CSR_NONSELECT, CSR_SELECT or CSR_CALLABLE,
     * and releaseCursor passes CSR_UNUSED to setSecNum to free a section.
     */
    public static int CSR_UNUSED = -1;
    public static int CSR_USED = 0;
    public static int CSR_NONSELECT = 1;
    public static int CSR_SELECT = 2;
    public static int CSR_CALLABLE = 3;  

    /**
     * Cursor kinds passed to getSecNum and createPakageName. A is the default, B is chosen for
     * select statements when hold cursors are enabled, and C is used for procedure calls; close
     * commits under autocommit for A and C.
     */
    public static String CSR_CLOSE_STR = "A";
    public static String CSR_PRESERVE_STR = "B";
    public static String CSR_STOREPROC_STR = "C";

    public static int PREPARED_STMT = 0;
    public static int CALLABLE_STMT = 1;
    public String ProcedureName;
    /**
     * Set by setPackageSet, with one package entry per result set returned by a procedure. While
     * it is non-null, callable statements read result sets through procPackNameCsn instead of
     * PackNameCsn.
     */
    protected ddmPkgCsn[] multiplePackageSet;

    /**
     * multipleResultSetCount counts the result sets not yet handed out and is decremented by
     * getResultSetIndex. multipleResultSetIndex is the 1-based position last handed out.
     * multiInitializedCount counts the multiResultSet slots that initResultSet has filled. clear
     * resets all three.
     */
    int multipleResultSetCount = 0;
    int multipleResultSetIndex = 0;
    int multiInitializedCount = 0;
    /**
     * Result set slots: one slot for a single result, or one per package entry after
     * setPackageSet.
     */
    protected DB2ImplResultSet[] multiResultSet;
    ddmDss drdaApi;
    protected DB2ImplConnection con;
    protected String[] columnInfo;
    protected DB2Com db2Com;   
    protected BaseWarnings warnings;
    /**
     * Package name of the result set currently selected from multiplePackageSet; PackNameCsn holds
     * the statement's own prepared package name.
     */
    protected byte[] procPackNameCsn;
    protected byte[] PackNameCsn;
    /**
     * Starts as CSR_UNUSED; execute and executePrepared neither query nor update while it keeps
     * that value.
     */
    public int stmtType = CSR_UNUSED;
    public String cursorType = CSR_CLOSE_STR;
    public boolean hasResultSet;
    public boolean WithHoldCursor;
    public boolean blockCursor;
    protected boolean isPrepared;
    protected boolean closed;
    protected boolean inTransaction;
    /**
     * Current result set. clear closes it, updateTransaction marks it closed after a commit or
     * rollback, and describeColumns prefers its column descriptions.
     */
    protected DB2ImplResultSet tempRs;
    /**
     * A value of -1 means no update count is pending; storedAffectedCount keeps the last count
     * reported by getNextRowsAffectedCount.
     */
    protected int affectedCount;
    protected int storedAffectedCount;
    protected int queryColumnCount;
    protected int paramCount;
    protected ddmSqlCaGroup sqlCa;
    protected DB2Columns columns;
    protected DB2Parameters params ;
    protected DB2BufferedDataProvider dp;	
    protected UtilByteOrderedDataReader dr;
    protected DB2BufferedDataConsumer dc;
    protected UtilByteOrderedDataWriter dw;    
    // Parameter descriptions of the called procedure
    protected Vector callInfoVec;
    /**
     * Argument texts of a CALL whose parameter-marker count differs from its argument list count;
     * prepare fills it and initParams hands it to DB2Parameters.
     */
    protected String[] paramStr;

    public int maxFieldSize = 0;
    /**
     * Maps upper-case SQL type names to Short JDBC type codes. fetchCallParameterInfo uses it to
     * type each procedure parameter, and a missing map or name gives code 0.
     */
    protected Hashtable typeInfo;

    /** 
     * Returns whether any selected column is a BLOB.
     */
    private boolean checkForBlobs()
    {
		// Columns are 1-based up to queryColumnCount, so the description must be filled (by
		// describe) before this is called.
		for (int i = 1; i <= this.queryColumnCount; i++)
		{
	    if (this.columns.get(i).type == Types.BLOB)
			return true;
		}
		return false;
    }

    /** 
     * Returns whether any selected column is a CLOB.
     */
    private boolean checkForClobs()
    {
	    for (int i = 1; i <= this.queryColumnCount; i++)
	    {
		if (this.columns.get(i).type == Types.CLOB)
		    return true;
	    }
	    return false;
    }
    /**
     * Creates a new <code>DB2ImplStatement</code> instance.
     *
     * @param connection a <code>DB2ImplConnection</code> value
     * @param resultSetType an <code>int</code> value
     * @param resultSetConcurrency an <code>int</code> value
     */
    DB2ImplStatement(DB2ImplConnection connection,
                     int resultSetType, int resultSetConcurrency)
    {
        // WithHoldCursor, read from the connection property, later decides whether select
        // statements use a B cursor. Both affected counts start at -1, meaning nothing is reported
        // yet.
        con = connection;
        isPrepared = false;
        WithHoldCursor = connection.getBooleanProperty(DB2Constants.BOOL_WITHHOLDCURSORS);
        blockCursor = false;
        closed = false;
        inTransaction = false;
        affectedCount = -1;
        storedAffectedCount = -1;
	    columns = new DB2Columns();
	    db2Com = connection.getDb2Communication();
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    protected void clear()  throws SQLException
    {        
        boolean blob = this.hasResultSet;

        // A pending result that was never fetched is built here so it can be closed;
        // getNextResultSet also resets hasResultSet and the column count.
        if (this.hasResultSet && tempRs == null) {
            tempRs = (DB2ImplResultSet) getNextResultSet();
	}
        if (tempRs != null && ! tempRs.isClose()) {
            tempRs.close();
	    tempRs = null;
	}

        // A block cursor under autocommit is committed here, ending the previous unit of work
        // before the next execution reuses the statement.
        if (blockCursor && con.inAutoCommit()) {
	    con.commit();
	}
        
        clearWarnings();
        sqlCa = null;

        // MultiThread Statement - CallableStatement stuff

        multipleResultSetIndex = 0;
        // Resetting these makes initResultSet treat the next execution as single-result until
        // setPackageSet is called again.
        multipleResultSetCount = 0;
        multiInitializedCount = 0;
        multiplePackageSet = null;
        multiResultSet = null;
        blockCursor = false;
        hasResultSet = false; 
    } 

    void clearWarnings()
    {
	if (warnings != null)
	    warnings.clear();
    }

    /**
     * A <code>'C'</code> type cursor and a prepared sql statement is closed on autocommit.
     *
     * @exception SQLException if an error occurs
     */
    public void close()  throws SQLException
    {
	// Only the first call does server-side work. Later calls skip it but still run the field
	// clearing below.
	if (! closed) {
	    
        closed = true;
        clear();
        hasResultSet = false;
        
	    // Prepared or block-cursor statements commit under autocommit for A and C cursors, and a
	    // failed commit is ignored so close can finish. The section is released and the statement
	    // deregistered only outside transaction mode, so in a transaction the connection keeps it
	    // registered.
	    if (blockCursor || isPrepared)  {
		if ((cursorType.equals(CSR_CLOSE_STR) || cursorType.equals(CSR_STOREPROC_STR)) && con.inAutoCommit()) {
		    // need to close the result set
		    try {
			con.commit();
		    } catch (SQLException e) {}
		}	

		if (!inTransactionMode())  {
		    releaseCursor();
		    con.deregisterStatement(this);
		}
        }	else if (inTransactionMode() && ! con.isUDBCompatible())
		{
           // do nothing...
		} else	{
        // Reached by non-prepared statements outside transaction mode, or in transaction mode on a
        // UDB-compatible server.
        releaseCursor();
        con.deregisterStatement(this);
		}
	}

	// columns becomes null here, so after close getColumnsDesc returns null.
	closed = true;
	
	// Get rid of extranous garbage
	warnings = null;
	PackNameCsn = null;
	tempRs = null;
	sqlCa = null;
	columns = null;
	multiplePackageSet = null;
	multipleResultSetCount = 0;

    }
    public BaseColumns describeColumns(BaseColumns colDescs) throws SQLException
    {
        // With no caller-supplied description, the current result set's columns are used, or else
        // the prepared description.
        if (colDescs == null) {
	    if (tempRs != null) {
		return tempRs.getColumnDescriptions();
		
	    } else {
		return getColumnsDesc();
	    }
	}

        // throw an exception if colDescs incorrectly describes current RS
	BaseColumns beforeCols = null;
        if (tempRs != null) { // MetaData May not have resultset selected yet.
            beforeCols = tempRs.getColumnDescriptions();

	    // A caller description whose column count differs from the open result raises driver error
	    // 8718 carrying the caller's count.
	    if (colDescs.count(0) != beforeCols.count(0)) {
		String errorMsg[] = {
		    String.valueOf(colDescs.count(0))
		};
		throw this.con.exceptions.getException(8718, errorMsg);
	    }
	}

	return colDescs;
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    public void execute()  throws SQLException
    {
        // Prepared statements skip reclassification. Otherwise the SQL is classified again on
        // every call, and setStmtType may append the create-table clause to the text before it is
        // sent.
        if (isPrepared)
	    executePrepared();
        else	{
        clear();
            
            String verb = super.sql.getVerb();
            String sqlStr = setStmtType(super.sql.getFormatted(), verb);
        
        if (stmtType == CSR_SELECT) {
            cursorType = CSR_CLOSE_STR;
            
            if (WithHoldCursor)
                cursorType = CSR_PRESERVE_STR;
            
            // The section number is reused across executions and requested only when none is held;
            // a select under hold cursors asks for a B section.
            if (iSecNumb <= 0)
                iSecNumb = con.getSecNum(cursorType, 0);
            
            executeQuery(sqlStr);
        } else if (stmtType != CSR_UNUSED)	{
            cursorType = CSR_CLOSE_STR;
            if (iSecNumb <= 0)
                iSecNumb = con.getSecNum(cursorType, 0);
            executeUpdate(sqlStr);
        }
        }
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    protected void executePrepared() throws SQLException
    {
	clear();

	// BLOB select columns are rejected before the cursor opens. For CLOB columns the select is
	// rewritten with LONG VARCHAR casts, prepared again and described again, so the fetched
	// columns arrive as strings.
	if (stmtType == CSR_SELECT) 
	{
      if (this.checkForBlobs())
	  {
		throw new SQLException("BLOB types are not supported.");
	   }
       if (this.checkForClobs()) 
      {
                PackNameCsn = ddmDss.DrdaPrepareStmt(this, this.makeClobSQLStatement(super.sql.getFormatted()),
                                                 iSecNumb);
                this.setColumnCount(ddmDss.DrdaDescribeStmt(this, PackNameCsn));
      }
	    
	    // When describe reported no columns, the count falls back to the stored column
	    // description.
	    if (getColumnCount() <= 0 && this.columns != null) {
            setColumnCount(((BaseColumns) this.columns).count(0));
	    }
	}

 	   // Parameters must be mapped and wrapped in DB2Parameters before the open or execute
 	   // request, which reads params and paramCount.
 	   initParams();

	if (stmtType == CSR_SELECT) {
	    hasResultSet = ddmDss.DrdaOpenQuery(this, PackNameCsn,
			    this.paramCount);
	} else if (stmtType != CSR_UNUSED) {
	    // A return of 1 means the execution produced a result set. Negative returns leave
	    // affectedCount unchanged, and only a return of 0 leads to the autocommit commit.
	    int ret;
	    hasResultSet = false;
	    ret = ddmDss.DrdaExcSqlStt(this, PackNameCsn,
			   this.paramCount);
			   
		if (ret == 1) 
        hasResultSet = true;
	if (ret >= 0) 
    {
        if (this.sqlCa != null)
        {
            if (hasResultSet == false)
            {
                if (this.sqlCa.sqlCaXGroup != null)
                {
                    // Without a result set, the affected count comes from getErr(3) of the SQLCA
                    // extension group.
                    affectedCount = this.sqlCa.sqlCaXGroup.getErr(3);
                }
                else if (sqlCa.getSqlCode() == 0)
                { // if no sqlXGroup and sqlcode == 0 then rowcount is 0;
                    affectedCount =0;
                }
            }
        }
        else
            affectedCount = 0; // no SQLCA returned
    }
	// Under autocommit, a prepared statement without result set is committed as executeUpdate does.
	if (ret == 0 && con.inAutoCommit())
	    con.commit();
	}
    }
   
    /**
     *
     * @param sql
     * @exception SQLException if an error occurs
     */
    protected void executeQuery(String sql) throws SQLException
    {
	// A select is first prepared and described so its column types can be checked. With CLOB
	// columns it is prepared a second time under the rewritten text before the cursor opens with
	// no parameters.
	PackNameCsn = ddmDss.DrdaPrepareStmt(this, sql, iSecNumb);
	setColumnCount(ddmDss.DrdaDescribeStmt(this, PackNameCsn));
	if (this.checkForBlobs())
	{
	    throw new SQLException("BLOB types are not supported.");
	}
	if (this.checkForClobs()) 
    {
	    PackNameCsn = ddmDss.DrdaPrepareStmt(this, this.makeClobSQLStatement(sql),
                                                 iSecNumb);
	    this.setColumnCount(ddmDss.DrdaDescribeStmt(this, PackNameCsn));
    }

	hasResultSet = ddmDss.DrdaOpenQuery(this, PackNameCsn, 0);
    }
    
    /**
     *
     * @param sql
     * @exception SQLException if an error occurs
     */
    protected void executeUpdate(String sql) throws SQLException
    {
	// Runs without a prepare step. A return of 0 takes the count from the SQLCA as executePrepared
	// does. The finally block commits under autocommit even when execution throws, and the
	// exception is still propagated.
	int ret =0;

	try {
	    ret = ddmDss.DrdaExcSqlImm(this, sql, iSecNumb, 0);

	    if (ret == 0 ) {
		if (sqlCa != null) {
		    if (sqlCa.sqlCaXGroup != null)
			affectedCount = sqlCa.sqlCaXGroup.getErr(3);
		    else if (sqlCa.getSqlCode() == 0) {
			// if no sqlXGroup and sqlcode == 0 then rowcount is 0;
			affectedCount =0;
		    }
		} else {
		    // no SQLCA returned
		    affectedCount = 0;
		}
	    }

	} catch (SQLException sqle) {
	    throw sqle;

	} finally {
	    if (con.inAutoCommit()) {		
		con.commit();
	    }
	}
    }

    /**
     * Fills callInfoVec with one Object[] per declared procedure parameter by running a
     * procedure-columns catalog query. On UDB-compatible servers the schema defaults to the
     * connection user. A qualified name such as PAYROLL.GETPAY splits into schema PAYROLL and name
     * GETPAY, but a leading dot (index 0) is not treated as a separator.
     */
    void fetchCallParameterInfo(String procCallName) throws SQLException {
	DB2MetaDataLibrary metaImpl =
	    new DB2MetaDataLibrary(con);
	metaImpl.catalogName = con.getCatalog();

        metaImpl.isUDBCompatible = con.isUDBCompatible();
        
        String schemaPattern = null;
        if (metaImpl.isUDBCompatible) {
            schemaPattern = con.getStringProperty(DB2Constants.STRN_USER);
        }
        
        int dotIndex = procCallName.indexOf(".");
        if (dotIndex > 0) {
            schemaPattern = procCallName.substring(0, dotIndex);
            procCallName = procCallName.substring(dotIndex + 1);
        }
        
	// catalog, schema, procedure name, column name
	int filterCols[] = new int[] {1, 2, 3, 4};

	// Catalog, schema and procedure name are matched exactly, while the column name uses the
	// pattern % so every parameter row is returned.
	Object filterData[] = new Object[] { metaImpl.catalogName, schemaPattern,
                                              procCallName, "%"};

	boolean filterSearch[] = new boolean[] {false, false, false, true};
	BaseResultSetFilterDescriptor filter = new BaseResultSetFilterDescriptor(filterCols, filterData, filterSearch);

	// sorted by column type
	int sortCols[] = new int[] {6};
	// Rows are ordered by catalog column 6 so parameters come back in declaration order.
	metaImpl.setUseSort(true);
	BaseResultSetSortDescriptor sort = new BaseResultSetSortDescriptor(sortCols);

	DB2ImplStatement impStmt;
        
        String sql = null;
        
	// The catalog SQL differs for UDB-compatible servers, product version 15, and other servers.
	if (metaImpl.isUDBCompatible)
            sql =
		    metaImpl.getUDBProcedureColumnsString(filter, sort);
        else if   
                (con.getProductVersion() == 15)
		    sql =
			metaImpl.getMVS5ProcedureColumnsString(filter, sort);
	else
	    sql =
		metaImpl.getMVSProcedureColumnsString(filter, sort);
	// A separate statement runs the catalog query so this statement's SQL, cursor and result state
	// stay untouched; the finally block closes it even when the query fails.
	impStmt = (DB2ImplStatement)
	    con.createImplStatement(1000, 1003);
	impStmt.resetSQL(new BaseSQL(sql, 0,
				 this.con.quotingChar, new DB2EscapeTranslator(),
				 this.con.exceptions));
	try {
	impStmt.execute();

	// Rows are read only when the executed query reports a result set; otherwise callInfoVec stays
	// unset.
	if (impStmt.getNextResultType() == 2) {
	    BaseImplResultSet paramInfoRs = 
		impStmt.getNextResultSet();
	    callInfoVec = new Vector();

	    // positionCursor(0) advances one row until it returns false. Each row describes one
	    // parameter, except on version-15 servers, where one row's type name may list every
	    // parameter.
	    while (paramInfoRs.positionCursor(0)){
		Integer colType;
		String  typeName;
		Integer precision;
		Integer length;
		Integer scale;
		String remarks;				

		// Catalog columns 5, 7, 8, 9, 10 and 12 are read as the type code, type name, precision,
		// length, scale and remarks respectively.
		BaseData colTypeCol = paramInfoRs.getData(5, 1004);
		BaseData typeNameCol = paramInfoRs.getData(7, 1010);
		BaseData precisionCol = paramInfoRs.getData(8, 1004);
		BaseData lengthCol = paramInfoRs.getData(9, 1004);
		BaseData scaleCol = paramInfoRs.getData(10, 1004);
		BaseData remarksCol = paramInfoRs.getData(12, 1010);
		colType = new Integer(colTypeCol.getInteger(this.con.exceptions));
		typeName = typeNameCol.getString(-1, this.con.exceptions);
		precision = new Integer(
		    precisionCol.getInteger(this.con.exceptions));
		length = new Integer(lengthCol.getInteger(this.con.exceptions));
		scale = new Integer(scaleCol.getInteger(this.con.exceptions));
		remarks = remarksCol.getString(-1, this.con.exceptions);

		boolean isBigType = false;
		int k = 1;
		String paramTypeArray[] = null;
		Short paramTypeCodeArray[] = null;
		Integer paramTypeCol1[]=null;
		Integer paramTypeCol2[]= null;
		Integer paramTypeCol3[]= null;
		Integer paramTypeCol4[]= null;
		Integer paramTypeCol5[]= null;
		String remarkArray[] = null;

		// Commas inside parentheses are kept and the rest become '/', so StringTokenizer splits
		// one token per parameter. For example, "P1 DECIMAL(7,2) IN, P2 INTEGER OUT" becomes "P1
		// DECIMAL(7,2) IN/ P2 INTEGER OUT", giving k = 2.
		if (! con.isUDBCompatible() && (typeName != null) && (con.getProductVersion() == 15)) {
				// MVS V5 describes all parameters in one comma separated type name
				int BigTypeTest = typeName.indexOf(",");
				if (BigTypeTest > 0)
				isBigType = true;

				// split on commas outside of parentheses
				StringBuffer sb = new StringBuffer(typeName);
				boolean nullCheck = false;
				int stringLen = sb.length();
				for (int i = 0; i < stringLen; i++) {
					String charCheck = String.valueOf(sb.charAt(i));
					if (charCheck.equals(",")) {
						if (nullCheck == false)
							sb.setCharAt(i, '/');
					} else if (charCheck.equals("("))
						nullCheck = true;
					else if (charCheck.equals(")"))
						nullCheck = false;
				}
				typeName = sb.toString();

				StringTokenizer st = new StringTokenizer(typeName, "/");
				k = st.countTokens();
				paramTypeArray = new String[k];
				paramTypeCodeArray = new Short[k];
				paramTypeCol1 = new Integer[k];
				paramTypeCol2 = new Integer[k];
				paramTypeCol3 = new Integer[k];
				paramTypeCol4 = new Integer[k];
				paramTypeCol5 = new Integer[k];
				remarkArray = new String[k];

				for (int i = 0; i < k; i++) {
					String tok = null;
					if (st.hasMoreTokens()) {
						tok = st.nextToken();

						if (tok != null) {
							tok = tok.toUpperCase();
							tok = tok.trim();
							int errIdx = -1;
							int idx = -1;
							// The mode is read from the last INOUT, IN or OUT found after the
							// start of the token: 2, 1 and 4 respectively. The token is then cut
							// before the mode word, so "P1 DECIMAL(7,2) IN" becomes "P1
							// DECIMAL(7,2)".
							if ((idx = tok.lastIndexOf("INOUT")) > 0)
							paramTypeCol1[i] = new Integer(2);
							else if ((idx = (tok + " ").lastIndexOf(" IN ")) > 0)
							paramTypeCol1[i] = new Integer(1);
							else if ((idx = tok.lastIndexOf("OUT")) > 0)
								paramTypeCol1[i] = new Integer(4);

							int bestPartIndex = tok.length();
							if (idx > 0) {
								tok = tok.substring(0, idx);
								bestPartIndex = idx;
							}

							idx = tok.indexOf("(");

							int parensIndex = -1;
							// The type name ends at the first '(' if there is one, otherwise at
							// FOR, otherwise at the token end.
							int bestParensIndex = tok.indexOf("FOR");

							if (idx > 0) {
								parensIndex = tok.indexOf(")", idx);
								bestPartIndex = idx;
							} else if (bestParensIndex > 0) {
								bestPartIndex = bestParensIndex;
							} else {
								bestPartIndex = tok.length();
							}

							// Inside the parentheses, "7,2" gives precision and length 7 and scale
							// 2, and "10" gives 10 with scale 0; without parentheses all three are
							// 0.
							if ((idx > 0) && (parensIndex > 0)) {
								String element1 = tok.substring(idx + 1, parensIndex);
								element1 = element1.trim();
								String element2 = "0";
								int commaLoc = element1.indexOf(",");
								if (commaLoc > 0) {
									element2 = element1.substring(commaLoc + 1);
									element2 = element2.trim();
									element1 = element1.substring(0, commaLoc);
									element1 = element1.trim();
								}
								paramTypeCol2[i] = new Integer(element1);
								paramTypeCol3[i] = new Integer(element1);
								paramTypeCol4[i] = new Integer(element2);
							} else {

								paramTypeCol2[i] = new Integer(0);
								paramTypeCol3[i] = new Integer(0);
								paramTypeCol4[i] = new Integer(0);
							}

							String forBit = null;
							// Text after FOR containing BIT is kept as FOR BIT DATA, so "P4
							// CHAR(8) FOR BIT DATA" yields the type "CHAR FOR BIT DATA".
							if (bestParensIndex > 0) {
								String forBitTest = tok.substring(bestParensIndex);
								idx = forBitTest.indexOf("BIT");
								if (idx > 0)
									forBit = "FOR BIT DATA";
							}
							tok = tok.substring(0, bestPartIndex);
							// The type starts after the first space, dropping the parameter name,
							// so "P1 DECIMAL" gives "DECIMAL".
							paramTypeArray[i] = tok.substring(tok.indexOf(" "));
							paramTypeArray[i] = paramTypeArray[i].trim();
							if (forBit != null)
								paramTypeArray[i] += " " + forBit;

							// Synonyms are folded to one spelling for the typeInfo lookup. FLOAT
							// of length 4 becomes FLOAT(4), DOUBLE becomes FLOAT, and BIGINT
							// becomes DECIMAL with precision 19 and scale 0.
							if (paramTypeArray[i].equals("CHARACTER")) {
								paramTypeArray[i] = "CHAR";
							} else if (paramTypeArray[i].equals("DEC")) {
								paramTypeArray[i] = "DECIMAL";
							} else if (paramTypeArray[i].equals("REAL")) {
								paramTypeArray[i] = "FLOAT(4)";
							} else if (paramTypeArray[i].equals("FLOAT")
								&& (paramTypeCol3[i].intValue() == 4)) {
								paramTypeArray[i] = "FLOAT(4)";
							} else if (
								(paramTypeArray[i].equals("DOUBLE PRECISION"))
							|| (paramTypeArray[i].equals("DOUBLE"))) {
								paramTypeArray[i] = "FLOAT";
							} else if (paramTypeArray[i].equals("INT")) {
								paramTypeArray[i] = "INTEGER";
							} else if (paramTypeArray[i].equals("BIGINT")) {
							paramTypeArray[i] = "DECIMAL";
							paramTypeCol2[i] = new Integer(19);
							paramTypeCol3[i] = new Integer(19);
							paramTypeCol4[i] = new Integer(0);
						}

							remarkArray[i] = remarks;
						}
					}
				}
		} else {
				// In this branch each catalog row is exactly one parameter (k stays 1), and the
				// catalog's mode, precision, length and scale are taken directly.
				paramTypeArray = new String[k];
				paramTypeCodeArray = new Short[k];
				paramTypeCol1 = new Integer[k];
				paramTypeCol2 = new Integer[k];
				paramTypeCol3 = new Integer[k];
				paramTypeCol4 = new Integer[k];
				paramTypeCol5 = new Integer[k];
				remarkArray = new String[k];
				paramTypeCol1[0] = colType;
				paramTypeCol2[0] = precision;
				paramTypeCol3[0] = length;
				paramTypeCol4[0] = scale;
				remarkArray[0] = remarks;
				if (typeName != null) {
					paramTypeArray[0] = typeName.trim();
					if (paramTypeArray[0].equals("CHARACTER")) {
						paramTypeArray[0] = "CHAR";
					} else if (paramTypeArray[0].equals("DEC")) {
						paramTypeArray[0] = "DECIMAL";
					} else if (paramTypeArray[0].equals("REAL")) {
						paramTypeArray[0] = "FLOAT(4)";
					} else if (
						paramTypeArray[0].equals("FLOAT")
						&& (paramTypeCol3[0].intValue() == 4)) {
						paramTypeArray[0] = "FLOAT(4)";
					} else if (
						(paramTypeArray[0].equals("DOUBLE PRECISION"))
							|| (paramTypeArray[0].equals("DOUBLE"))) {
						paramTypeArray[0] = "FLOAT";
					} else if (paramTypeArray[0].equals("INT")) {
						paramTypeArray[0] = "INTEGER";
					} else if (paramTypeArray[0].equals("BIGINT")) {
						paramTypeArray[0] = "DECIMAL";
						paramTypeCol2[0] = new Integer(19);
						paramTypeCol3[0] = new Integer(19);
						paramTypeCol4[0] = new Integer(0);
					}
				}
		}

		// Each entry is {mode, JDBC type, remarks, precision, length, scale}. writeFdoDescriptors
		// reads index 0 as the mode, index 1 as the declared type, and indexes 4 and 5 as the
		// length and scale it uses for precision and scale.
		for (int i = 0; i < k; i++) {
			Short jDBCtype = null;

			if (typeInfo != null)
				jDBCtype = (Short) typeInfo.get(paramTypeArray[i]);

			if (jDBCtype != null) {
				paramTypeCodeArray[i] = jDBCtype;
			} else {
				paramTypeCodeArray[i] = new Short("0");
			}

			// MVS V5 specific: take the length from the DRDA type
			if (! con.isUDBCompatible() && (con.getProductVersion() == 15)) {
				int jdbctype = paramTypeCodeArray[i].intValue();
				if (((jdbctype > 3) && (jdbctype <= 8))
					|| (jdbctype >= Types.DATE)) {
					int[] neededType = ddmDss.jdbc2DrdaType(jdbctype, true);
					paramTypeCol2[i] = new Integer(neededType[1]);
					paramTypeCol3[i] = new Integer(neededType[1]);
				}
			}

			Object[] inArry =
				new Object[] {
					paramTypeCol1[i],
					paramTypeCodeArray[i],
					remarkArray[i],
					paramTypeCol2[i],
					paramTypeCol3[i],
					paramTypeCol4[i]};
			callInfoVec.addElement(inArry);
		}
	    }
	}
    } finally {
    impStmt.close();
    }
    }

    public int getColumnCount()
    {
	return queryColumnCount;
    }

    public DB2Columns getColumnsDesc()
    {
        return columns;
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    public DB2ImplConnection getConnection() throws SQLException
    {
        return con;
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    public DB2ImplConnection getImplConnection() throws SQLException
    {
        return con;
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    public BaseImplResultSet getNextResultSet() throws SQLException
    {
    	// Callable statements with several result sets use the package of the set chosen by the
    	// last getNextResultType. Afterwards hasResultSet and the column count are reset, so a
    	// second call returns null until another result becomes pending.
    	DB2ImplResultSet rs = null;
        byte[] csn = null;
	if (hasResultSet || getColumnCount() > 0)
    {              
	    // stored procedures with several result sets use the package of the current result set
        if (stmtType == CSR_CALLABLE && multiplePackageSet != null)
        {
		    csn = this.procPackNameCsn;
        }
        else    
        {               
            csn = PackNameCsn;
        }

	    rs = initResultSet(csn);
	}
    
    hasResultSet = false;
    setColumnCount(0);
        
        return rs;
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    public int getNextResultType() throws SQLException
    {
        // Calling this has a side effect for callable statements with a package set: each call
        // advances to the next result set. With two sets, successive calls select index 1, then 2,
        // then 0, which ends the package path.
        int nType = 0;
        DB2ImplResultSet rs = null;

	if (this.stmtType == CSR_CALLABLE)
	{
	    boolean USE_PACKAGE = false;
	    int rsIdx = 0;

	    if (multiplePackageSet != null)
	    {
		    USE_PACKAGE = true;

		    rsIdx = getResultSetIndex();

		    // Index rsIdx selects multiplePackageSet[rsIdx-1] and multiResultSet[rsIdx-1]; the
		    // column count copied from that pre-built set makes the result type 2.
		    if (rsIdx > 0)
		        procPackNameCsn = multiplePackageSet[rsIdx-1].getPkgNameCsn();
		    else
                USE_PACKAGE = false;

		if (USE_PACKAGE)
		{
		    rs = multiResultSet[rsIdx-1];

		    if (rs != null)
		    {
			    setColumnCount(rs.getColumnCount());
		    }
		}
	    }

	    if (USE_PACKAGE == false)
	    {
		    hasResultSet = false;

		    // Past the first result set, a stale update count is dropped so the call reports no
		    // result instead of the earlier count.
		    if (rsIdx > 1) // no update counts from stored procedures for the first
            {
			    affectedCount = -1;
		    }
		}
	}

	// 2 = result set, 3 = update count, 1 = no result
	if (hasResultSet == true || getColumnCount() > 0)
	    {
		nType = 2;
	    }
	else
	    {
		if (affectedCount >= 0)
		    nType = 3;
		else
		    nType = 1;
	    }
	return nType;
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    public int getNextRowsAffectedCount() throws SQLException
    {
	// The pending count moves into storedAffectedCount and is marked consumed. A later call with
	// nothing pending returns the same stored value again, so 5 followed by 5 rather than -1.
	if (this.affectedCount != -1)
	    this.storedAffectedCount = this.affectedCount;
	this.affectedCount = -1;
	return this.storedAffectedCount;
    }

    public byte[] getPackageId() {
	return PackNameCsn;
    }

    /**
     * Returns the next 1-based result set position and decrements the remaining count. With a
     * count of 2, calls return 1, then 2, then 0 from then on.
     */
    int getResultSetIndex()
    {
        int i = 0;

        if (multipleResultSetCount == 0)
            return 0;
        i = ++multipleResultSetIndex;
        --multipleResultSetCount;

	return i;
    }

    /**
     * Gets the stmtType attribute of the DB2Statement object
     *
     * @return The stmtType value
     */
    public int getStmtType()
    {
	return stmtType;
    }

    public boolean inTransactionMode()
    {
	return inTransaction;
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    private void initParams() throws SQLException
    {

	// Only the first parameter set is used because of the break. Parameters of kinds 1, 2 and 4 at
	// every index are normalized before DB2Parameters wraps the set along with the call
	// descriptions.
	if (super.parameterSets != null) {
	    for (Enumeration e = super.parameterSets.elements(); e.hasMoreElements(); ) {
		BaseParameters currentSet = (BaseParameters) e.nextElement();

		for (int j = 1;
		     j < currentSet.count() + 1;
		     j++) {
		    mapParam((BaseParameter) currentSet.get(j, 1));
		    mapParam((BaseParameter) currentSet.get(j, 2));
		    mapParam((BaseParameter) currentSet.get(j, 4));
		}

		params = new DB2Parameters(this, getImplConnection(),
					   currentSet, paramStr, paramCount);

		params.setCallParameterInfo(callInfoVec);
		break;
	    }
	}
    }

    /**
     *
     * @param csn
     * @exception SQLException if an error occurs
     */
    public DB2ImplResultSet initResultSet(byte[] csn) throws SQLException
    {
        // Chooses the slot to fill. Without multiple sets, slot 1 of a one-element array is used.
        // A null csn while sets remain uninitialized takes the next slot. A non-null csn after all
        // slots are filled reuses the current index and only updates its package ID.
        int multiRsIdx = 0;
        boolean setCsn = false;
	/*
	 * check if there is a resultset initialized and no packageSet and not multithreaded
	 */
        if(multipleResultSetCount <= 0 && multiInitializedCount <= 0)
        {
            if (multiResultSet == null)
            {
                multiResultSet = new DB2ImplResultSet[1];
            }
            multiRsIdx = 1;
        }
	else
	    if (csn == null && multiInitializedCount < multipleResultSetCount)
	    {
		multiInitializedCount++;
		multiRsIdx = multiInitializedCount;
	    }
	else
	    if (csn != null && multiInitializedCount > multipleResultSetCount)
	    {
		if(multipleResultSetIndex > 0)
		    multiRsIdx = multipleResultSetIndex;
		else
		    multiRsIdx = 1;
		setCsn = true;
	    }
	// An existing slot object is reused rather than replaced, so an earlier DB2ImplResultSet for
	// the same slot is set up again in place.
	if (tempRs == null|| multiRsIdx > 0) {
	    // Check if this result was already initialized
	    if (multiResultSet[multiRsIdx - 1] == null)
	    {
		tempRs = multiResultSet[multiRsIdx - 1] = new DB2ImplResultSet();
	    }
	    else
	    {
		tempRs = multiResultSet[multiRsIdx - 1];
	    }
	    if (setCsn) {
		tempRs.setPackageId(csn);
	    } else {
		// A non-zero databaseMetaDataResultSet marks the result as catalog metadata, and a result
		// built with nothing pending starts closed.
		boolean isDatabaseMetaDataResultSet = false;
		
		if (super.databaseMetaDataResultSet != 0) {
		    isDatabaseMetaDataResultSet = true;
		}
		tempRs.setup(this, db2Com, this.columns, csn, isDatabaseMetaDataResultSet);
                
		if (! hasResultSet)
		    tempRs.setCloseState(true);
	    }
	}
        
	return tempRs;
    }

    /**
     * Casts the CLOB columns of the select list to LONG VARCHAR
     *
     */
    private String makeClobSQLStatement(String _sqlstr) throws SQLException
    {

        // Rewrites the select so CLOB columns come back as LONG VARCHAR. For *, a list such as ID,
        // NOTE (a CLOB) becomes "Select ID, CAST ( NOTE AS LONG VARCHAR )" plus the original text
        // from the first " from" onward, and super.sql is replaced. Otherwise each CLOB select
        // item is wrapped in place; the formatted text is returned.
        SQLException ex;
        try{
            // If selecting a *, add a cast to each column.
            if (((String) super.sql.getSelectColumnSpecification(0).
                    elementAt(0)).equalsIgnoreCase("*"))
            {
                // The * rewrite happens only when fewer create-table column specifications exist
                // than described columns.
                if (super.sql.getCreateTableColumnSpecificationCount() < queryColumnCount)
                {
                    StringBuffer newcolumns = new StringBuffer("Select ");
                    for (int i = 1; i <= queryColumnCount; i++)
                    {
                        if (this.columns.get(i).type == Types.CLOB)
                        	newcolumns.append("CAST ( " + this.columns.get(i).name + " AS LONG VARCHAR )");
                        else
        		    newcolumns.append(this.columns.get(i).name);
			if (i != queryColumnCount)
			    newcolumns.append(", ");
		    }
                    StringBuffer _sqlstr1 = new StringBuffer(super.sql.getFormatted());
                    for (int i=0;i<_sqlstr1.length();i++)
                    {
                        if (_sqlstr1.substring(i,i+5).equalsIgnoreCase(" from"))
                        {
                            newcolumns.append(_sqlstr1.substring(i));
                            break;
                        }
                    }
                    super.sql = new BaseSQL(newcolumns.toString(), 0,
                                 this.con.quotingChar, new DB2EscapeTranslator(),
                                 this.con.exceptions);
                }
            }
            else // Otherwise, add a cast to each CLOB item being selected.
            {
                for (int i = 1; i <= queryColumnCount; i++)
		{
		    String currentColumnName = new String();

                    if (this.columns.get(i).type == Types.CLOB)
			currentColumnName = ("CAST ( " + String.join("", super.sql.getSelectColumnSpecification(i-1)) + " AS LONG VARCHAR )");
		    else
		        continue;

		    super.sql.setSelectColumnSpecification(i-1,
                                              currentColumnName);
		}
	    }
        }catch(SQLException e){
            ex = e;
            throw ex;
        }
       return super.sql.getFormatted();
    }

   /**
    * Gives each parameter's data one Java class per JDBC type and stamps the base type code used
    * later by writeFdoDescriptors and writeFdoParamerterData. Null data stays null, but the type
    * code is still set. TINYINT is retyped as SMALLINT, and CLOB as VARCHAR holding the full text.
    */
   final void mapParam(BaseParameter param) throws SQLException
    {
	if (param == null)
	    return;
	int jdbcType = param.sqlType;
	switch (jdbcType)
	{	    
	    case Types.BIT:			
		{		    
		    if (((BaseData)param).data != null)
			((BaseData)param).data = new Boolean(((BaseData)param).getBoolean(this.con.exceptions));
		    ((BaseData)param).type = 1009;
		    break;
		}		
	     case Types.CHAR:
	     case Types.VARCHAR:
	     case Types.LONGVARCHAR:
		 {
		     if (((BaseData)param).data != null)
			 ((BaseData)param).data = ((BaseData)param).getString(-1, this.con.exceptions);
		     ((BaseData)param).type = 1010;
		     break;
		 }
	     case Types.INTEGER:
		 {
		     if (((BaseData)param).data != null)
			 ((BaseData)param).data = new Integer(((BaseData)param).getInteger(this.con.exceptions));
		     ((BaseData)param).type = 1004;
		     break;
		 }
	     case Types.TINYINT:
	     case Types.SMALLINT:
		 {
		     if (((BaseData)param).data != null)
			 ((BaseData)param).data = new Short(((BaseData)param).getShort(this.con.exceptions));
		     ((BaseData)param).type = 1003;
		     param.sqlType = Types.SMALLINT;
		     break;
		 }
	     case Types.REAL:
		 {
		     if (((BaseData)param).data != null)
			 ((BaseData)param).data = new Float(((BaseData)param).getFloat(this.con.exceptions));
		     ((BaseData)param).type = 1006;
		     break;
		 }
	    case Types.FLOAT:
	    case Types.DOUBLE:
		{
		    if (((BaseData)param).data != null)
			((BaseData)param).data = new Double(((BaseData)param).getDouble(this.con.exceptions));
		    ((BaseData)param).type = 1007;
		    break;
	       }
	    case Types.DECIMAL:
	    case Types.NUMERIC:
	    case Types.BIGINT:
		{
		    if (((BaseData)param).data != null)
			((BaseData)param).data = ((BaseData)param).getBigDecimal(this.con.exceptions);
		    ((BaseData)param).type = 1008;	    
		    break;
		}
	    case Types.BINARY:
	    case Types.VARBINARY:
	    case Types.LONGVARBINARY:
	    case Types.BLOB:
		{
		    if (((BaseData)param).data != null) 
			((BaseData)param).data = ((BaseData)param).getBytes(-1, this.con.exceptions);
		    ((BaseData)param).type = 1002;
		    break;
		}
	    case Types.CLOB:
		// CLOB values are sent as VARCHAR strings
		if (((BaseData)param).data != null) 
                {
                  // The CLOB length is narrowed to int and the whole value is read with
                  // getSubString starting at position 1.
                  int clobLen = new Long(((BaseClob)((BaseData)param).data).length()).intValue();
                  byte[] valbuf = new byte[clobLen];
                  ((BaseData)param).data = ((BaseClob)(((BaseData)param).data)).getSubString(1,clobLen);

                }
                // Retyped as VARCHAR so that the descriptor and data steps handle it as a
                // string, a null as well.
                param.sqlType = Types.VARCHAR;
		((BaseData)param).type = 1010;
		break;
	    case Types.DATE:
		{
		    if (((BaseData)param).data != null)
			((BaseData)param).data = ((BaseData)param).getDate(this.con.exceptions);
		    ((BaseData)param).type = 1011;
		    break;
		}
	    case Types.TIME:
		{
		    if (((BaseData)param).data != null)
			((BaseData)param).data = ((BaseData)param).getTime(this.con.exceptions);
		    ((BaseData)param).type = 1012;
		    break;
		}
	    case Types.TIMESTAMP:
		{
		    if (((BaseData)param).data != null)
			((BaseData)param).data = ((BaseData)param).getTimestamp(this.con.exceptions);
		    ((BaseData)param).type = 1013;
		    break;
		}
	default:
	    break;
	}
    }

    /**
     * Prepare a statements sql string
     */
    public void prepare() throws SQLException    
    {
    	// Marks the statement prepared before classifying it. Call text is not sent for
    	// preparation: its procedure name is parsed, the declared parameters are fetched, and a
    	// package name is built for a C section. Other statements are prepared and described
    	// immediately.
    	isPrepared = true;
    	
    	String verb = super.sql.getVerb();
        String sqlStr = setStmtType(super.sql.getFormatted(), verb);
    	
    	if (stmtType == CSR_CALLABLE) {
	    int i = 0;
	    int begin = sqlStr.indexOf("{");
	    int end = sqlStr.indexOf("}");
	    
	    // Surrounding braces are dropped by removing the first and last characters. "{CALL
	    // PAYROLL.GETPAY(?, ?)}" becomes "CALL PAYROLL.GETPAY(?, ?)", and the name is read from
	    // five characters after CALL up to "(", giving PAYROLL.GETPAY.
	    if (begin > -1)
		sqlStr = sqlStr.substring(1);
	    if (end > -1)
		sqlStr = sqlStr.substring(0, sqlStr.length()-1);

	    i = sqlStr.indexOf("CALL");
	    begin = sqlStr.indexOf("(");
	    i = i+5;
	    ProcedureName = "";
	    if(begin < 0)
		ProcedureName = sqlStr.substring(i);
	    else 
		ProcedureName = sqlStr.substring(i, begin);

	    if (ProcedureName != null)
		ProcedureName = ProcedureName.trim();

        paramCount = super.sql.getParameterCount();
        Vector dummyVector = new Vector();
        
        int parenLevelCount = super.sql.getFirstTopLevelParenExpListCount(dummyVector);
		// When the marker count differs from the argument count, as in "CALL P(?, 5)" with 1
		// marker and 2 arguments, each argument's first element is kept in paramStr and paramCount
		// becomes 2.
		if (paramCount != parenLevelCount)
		{
			paramStr = null;
			paramStr = new String[parenLevelCount];
		
			for (i = 0; i < parenLevelCount; i++) 
			{
				Vector paramElementVec = super.sql.getFirstTopLevelParenExpListElement(dummyVector, i);
				if (paramElementVec != null)
					 paramStr[i] = (String)paramElementVec.elementAt(0);
			}

			paramCount = parenLevelCount;
		}

        if (paramCount > 0) 
            fetchCallParameterInfo(ProcedureName);
	
	    // The catalog lookup above used the unmodified name; only afterwards is the name passed
	    // through fixPropertyWidth with width 18.
	    ProcedureName = con.fixPropertyWidth("ProcedureName", ProcedureName, 18, 0);
        
	    cursorType = CSR_STOREPROC_STR;
	    // The section kind passed to getSecNum is 1 for calls without parameters and 2 for calls
	    // with parameters.
	    if (paramCount <= 0) 
            iSecNumb = con.getSecNum(cursorType, 1);
        else
            iSecNumb = con.getSecNum(cursorType, 2);
 
	    PackNameCsn = con.createPakageName(
					       (short) 8467, CSR_STOREPROC_STR, iSecNumb);

	} else {
    	
        // A select uses a B cursor under hold cursors and otherwise keeps the current cursorType.
        // A failed prepare marks the statement closed before the exception propagates.
        paramCount = super.sql.getParameterCount();        
	    
	    if (stmtType == CSR_SELECT && WithHoldCursor) {
	        cursorType = CSR_PRESERVE_STR;
        }
	    
	    if (iSecNumb <= 0) 
            iSecNumb = con.getSecNum(cursorType, 0);
	    
	    try
	    {
	    	PackNameCsn = ddmDss.DrdaPrepareStmt(this, sqlStr, iSecNumb);
	    }
	    catch (SQLException sqx) { this.closed = true; throw sqx; }
	    
	    setColumnCount(ddmDss.DrdaDescribeStmt(this, PackNameCsn)); 	    
	}    	
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    public void readFdoDescriptions(DB2ResultSetCache resultSetCache)
		throws SQLException
   {
	// Positions the record reader on the returned descriptor, and DB2Packet.setDesc reads
	// parameter descriptions into params. Failures are wrapped into driver SQLExceptions.
	try {
	    dr = (UtilByteOrderedDataReader) resultSetCache.getRecordReader();
	} catch (Exception e) {
	    throw this.con.exceptions.getException(e);
	}
	try {
	    DB2Packet.setDesc(dr, params, paramCount);
	} catch (Exception e) { 
		throw this.con.exceptions.getException(e);
        }
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    public void readFdoParameterData(DB2ResultSetCache resultSetCache)
		throws SQLException
    {
        // Decodes returned parameter values. The first byte flags an SQLCA, which is processed
        // through setSqlCa and cut off by refilling the cache with the remaining bytes. The next
        // byte flags a data row, and when data is present, column offsets are computed and each
        // output parameter gets its decoded value.
        BaseParameter param;
	UtilDataConversions util = new UtilDataConversions();
	byte indicatorByte[] = new byte[2];       
	byte fdoIndicatorByte, sqlCaByte;
	
	try {
            // With no parameters there is nothing to decode, and the cache is left unread.
            if (this.params == null)
            {
                return;
            }
	int tLength = resultSetCache.getBufferLength();

        resultSetCache.readBytes(indicatorByte, 0, 1);
        sqlCaByte = indicatorByte[0];
       
        if((sqlCaByte & 0xff) != 0xff)
        {

        dr = (UtilByteOrderedDataReader) resultSetCache.getRecordReader();
        this.setSqlCa(DB2Packet.processSqlCa(db2Com,dr, (short)0,true));
	
	    try {				
            byte[] marrayCacheCopy = new byte[tLength];
            int i = resultSetCache.readBytes(marrayCacheCopy, 0, tLength);
            resultSetCache.clear();
            byte[] dataBuffer = new byte[i];
            System.arraycopy(marrayCacheCopy, 0, dataBuffer, 0, i);            
            resultSetCache.updateResulSetCache(dataBuffer);
        } catch (Exception e) {                
            e.printStackTrace();
        }	    
        }
        // A missing data-indicator byte is treated as no parameter data.
        try{resultSetCache.readBytes(indicatorByte, 1, 1);}catch(Exception e){return;}

        fdoIndicatorByte = indicatorByte[1];
        
        if((fdoIndicatorByte & 0xff) != 0xff)
        {
            if(resultSetCache.getBufferLength() <= 0)
                    return;
                  
	    DB2BufferedDataConsumer dc = new DB2BufferedDataConsumer();
	    UtilByteOrderedDataWriter dw = new UtilByteOrderedDataWriter(dc);
	    resultSetCache.computeColumnOffSets(params,dw, this.params.count(),0);
	    byte[] darray2 = dc.getBuffer();
       
            for (int i = 0; i < this.paramCount; i++) 
            {
	    boolean isOutMode = false;
    	    // Kind-2 parameters are outputs; kind-1 parameters are input-only and are skipped
    	    // after the null check.
    	    param = this.params.getIndexedParameter(i+1, 2);
    		if(param == null) 
    		{
        	    	param = this.params.getIndexedParameter(i+1, 1);
    		}
		else 
		    isOutMode = true;

		if(param != null && darray2 != null) 
		{
			int _type = param.sqlType;
			int _nullindicator = DB2RecordCache.getCount(param, darray2);
			int _offset = param.dataOffset;
			int _scale = param.scale;
			int _paramlength = _nullindicator;

			// A negative null indicator means SQL NULL: outputs are set to null and nothing is
			// copied.
			if(_nullindicator < 0)
			{
				if(isOutMode) 
					((BaseData)param).setData(null);
				continue;
			}
		
		/* 
		   Add 2 bytes for the length of variable length types
		*/
			if(_type== Types.VARCHAR ||
			    _type== Types.LONGVARCHAR ||
			    _type== Types.VARBINARY ||
			    _type== Types.LONGVARBINARY)
    				_paramlength += 2;
   
			if(isOutMode)
			    {
				byte[] databuffer = new byte[_paramlength];
				// The value is copied from one byte past its dataOffset and is decoded by
				// DB2RecordCache.getData with the parameter's type and scale.
				System.arraycopy( darray2, _offset + 1, databuffer, 0, _paramlength );
    				Object data1 = DB2RecordCache.getData(db2Com, _type, _scale, _nullindicator, databuffer, null, false);
				int base = ddmDss.Jdbc2BaseType(_type);

				// When the parameter's base code is the character code that mapParam assigns but
				// the decoded type maps to the byte code, the bytes are converted with the
				// connection's data encoding. An encoding failure stores null.
				if(base != ((BaseData)param).type && 
				    ((BaseData)param).type == 1010
				    && base == 1002) {
					String enc = null;
					if(data1 != null)
					{
					    try {
						enc = util.BytesToChars(
						    db2Com.getDataEncoding(),
						    (byte[])data1);
					    }catch(UnsupportedEncodingException ueex){}
						data1 = enc;
					}
    				}

				((BaseData)param).setData(data1);
			    }
		}
            }
             return;
        }
    	}
    	catch (Exception e) 
    	{
           throw this.con.exceptions.getException(e);
       	}

    }


    /**
     * Turn off the 'C' cursor
     */
    void releaseCursor()
    {
	// Only A cursors return their section to the connection; B and C sections stay held.
	if (iSecNumb > 0) {
            if (cursorType.equals(CSR_CLOSE_STR)) {
                con.setSecNum(iSecNumb, CSR_UNUSED, cursorType);
                iSecNumb = 0;
	    }
        }
    }

    void resetSQL(BaseSQL _sql)
    {
        super.sql = _sql;
    }

    public void setColumnCount(int count)
    {
	queryColumnCount = count;
    }

    public void setMaxFieldSize(int max) throws SQLException
    {
	maxFieldSize = max;
    }

    public void setPackageSet(ddmPkgCsn[] pkgSet)
    {

        // pkgSet must be non-null; its length becomes the number of result sets, and all result
        // slots are recreated empty.
        multiplePackageSet = pkgSet;
        multipleResultSetCount = multiplePackageSet.length;
        multiResultSet = new DB2ImplResultSet[multipleResultSetCount];
    }

    /**
     * A negative SQL code is passed to DB2JdbcPacket.ExceptionMessage. A positive code other than
     * 100 becomes a warning. Code 0 with extension warnings adds one warning per set flag,
     * numbered 5010 plus its index, so flag 3 gives 5013.
     */
    public void setSqlCa(ddmSqlCaGroup sqlca) throws SQLException
    {
	this.sqlCa = null;
	if (sqlca != null)
	{
		this.sqlCa = sqlca;

		int sqlCode = this.sqlCa.getSqlCode();

		if (sqlCode < 0)
		{
			// DB2 DDM Error exception integration:
			DB2JdbcPacket.ExceptionMessage(this.sqlCa, this.con);
		}
		else if (sqlCode > 0 && sqlCode != 100)
		{
			this.addWarning(this.sqlCa.getSqlCode(), this.sqlCa.getSqlState(), 0);
		} 
		else 
		if (sqlCode != 100 && this.sqlCa.sqlCaXGroup != null && this.sqlCa.sqlCaXGroup.gotWarnings())
		{
            		for (int i=1; i < ddmSqlCaXGroup.WARN_SET_SIZE; i++) 
			{
                		if (this.sqlCa.sqlCaXGroup.getWarn(i) != null)
					this.addWarning(5010+i, this.sqlCa.getSqlState(), 0);
			}
		}
	}
    }

    /**
     * Depending on statement, sets up package attributes
     */
    String setStmtType(String sqlS, String verb) throws SQLException
    {
        // statement types: 1 = select, 2 = non-select, 3 = call, 0 = unknown
        if (super.sql.getType() == 1)
           stmtType = CSR_SELECT;
        else if (super.sql.getType() == 2) {
            // On servers that are not UDB-compatible, a non-empty create-table property is
            // appended to non-select SQL after a space.
            stmtType = CSR_NONSELECT;
            if (! con.isUDBCompatible()) {
                String lockWaitClause =
                    con.getStringProperty(DB2Constants.STRN_ADDTOCREATETABLE);
                if (lockWaitClause != null &&
                    lockWaitClause.trim().length() > 0)
                    sqlS = sqlS + " " + lockWaitClause;
            }
        }
        else if (super.sql.getType() == 3)
             stmtType = CSR_CALLABLE;
        else if (super.sql.getType() == 1)
             stmtType = CSR_SELECT;
        else if (super.sql.getType() == 0)
        {
            // For unknown SQL types the verb decides: text containing SELECT becomes a select,
            // CALL a call, and anything else a non-select.
            String upperVerb;
            if ( (upperVerb = verb.trim().toUpperCase()) != null)
            {
                if ( upperVerb.indexOf("SELECT") > -1 )
                    stmtType = CSR_SELECT;
                else if ( upperVerb.indexOf("CALL") > -1 )
                    stmtType = CSR_CALLABLE;
                else
                    stmtType = CSR_NONSELECT;
            }
            else if ( sqlS != null) {
                if ( sqlS.trim().toUpperCase().startsWith("SELECT") )
                    stmtType = CSR_SELECT;
                else
                    stmtType = CSR_NONSELECT;
            }
        }

        return sqlS; // with lock wait clause if necessary
    }

    public void setTransactionMode(boolean state)
    {
	inTransaction = state;
    }

    public void setTypeInfo(Hashtable typeInfo)
    {
        this.typeInfo = typeInfo;
    }

   /**
    * Update statement and cursor state based on the transaction type
    * which was just sucessfully com to the server.
    */
    public void updateTransaction(int type) throws SQLException
    {	
	// A commit closes the current result unless hold cursors are on; a rollback closes it in every
	// case.
	if (type == DB2ImplConnection.TRANS_COMMIT)
	    {
		if (tempRs != null && !WithHoldCursor)
		{		
			tempRs.setCloseState(true);
		}
	    }
	else if (type == DB2ImplConnection.TRANS_ROLLBAK)
	    {
		if (tempRs != null)
		{		
			tempRs.setCloseState(true);
		}
	    }

	this.hasResultSet = false;

	// server cursor state was 'C', statement already closed
	if (this.closed)
	    {
		// A statement closed during a transaction is released and deregistered here, once the
		// transaction outcome is known.
		releaseCursor();  // Turn off the CURSOR
		con.deregisterStatement(this);		
	    }
	else if (! con.isUDBCompatible() && this.isPrepared &&
		 stmtType != CSR_CALLABLE &&
                 !(WithHoldCursor && stmtType == CSR_SELECT))
            {
		// On servers that are not UDB-compatible, prepared statements other than calls and
		// hold-cursor selects are prepared again, getting a new section and package name.
		prepare(); // Cursor was released during the autocommit call
            }
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    public byte[] writeFdoDescriptors()  throws SQLException
    {
         // Encodes the parameter descriptor. A 3-byte group header is followed by 3 bytes per
         // parameter (a type byte plus scale and length, or a 16-bit length), and each group holds
         // at most 84 parameters. With 5 parameters the first header length is 5*3+3 = 18; with 84
         // or more it is 255 (84*3+3).
         int firstSdaLen = 0;     
	 boolean firstSda = false;
	 int contSdcDesc = 0;
	 byte[] marray = null;
 
	 dc = new DB2BufferedDataConsumer();
	 dw = new UtilByteOrderedDataWriter(dc);	 
	 dw.setTransliterator(db2Com.connection.ServerCharSetTransliterator);

	 int remdr = 0;
	 // one descriptor group holds at most 84 parameters
	 contSdcDesc = (this.paramCount / 84);

	 if(contSdcDesc > 0) 
	 {
	    firstSda = true;
       }
	
	// contSdcDesc counts the groups after the first. For 200 parameters, 200/84 = 2 and the
	// remainder is 32, so two more headers follow. For 168, the remainder is 0, so the count drops
	// to 1.
	remdr = (this.paramCount % 84);

	if (remdr == 0) 
	{
	    contSdcDesc--;
	}
       
       if (firstSda) 
       {
		firstSdaLen = (255);
       }
       else 
       {
	   firstSdaLen = this.paramCount * 3 + 3;
       }
	try {
	if(params != null)
	{
			dw.writeInt8(firstSdaLen);
			dw.writeInt8(118);
			dw.writeInt8(208);

            if(this.paramCount > 0)
            {
                Object[] barray = new Object[this.paramCount];
                    for(int i = 0; i < this.paramCount; i ++) 
                    {
                        // Each further block of 84 gets its own header. Its length is 255 while
                        // more than one group remains or the last group is full, otherwise
                        // remdr*3+3 (99 for the 32 left of 200).
                        if(firstSda && (i >= 84) && (i % 84) == 0) 
                        {
                    	   int _left = 0;
						   if(contSdcDesc > 1 || remdr == 0)
                           {
                                	  _left = 255;
                           }
                           else if(remdr> 0)
                           {
                               _left = remdr * 3 + 3;
                           }
                           if(_left > 0)
                           {
                               dw.writeInt8(_left);
							   dw.writeInt8(127);
							   dw.writeInt8(0);
                           }

                           if(contSdcDesc  > 0) 
                           {
                               contSdcDesc--;
                           }
                        }
                                
        				boolean nullFlag = true;    
	        			boolean passCheck = true;
	        			boolean isOutParam = false;

				        int _nparams  = (i+1);
						Object[] callParamInfo = null;
						int inOutParam  = 0;
						if (this.stmtType == CSR_CALLABLE )
						{
							callParamInfo = params.getCallParameterInfo(_nparams);
							if (callParamInfo != null)
							{
								inOutParam = ((Integer)callParamInfo[0]).intValue();
							}
						}

						int _datalength = 0;
						boolean isBinary = false;

						// The input entry (kind 1) is preferred. An output-only parameter (kind 2)
						// gets a descriptor but no value check, and a parameter with neither
						// raises error -301 with SQLSTATE 42895 and its position.
						BaseParameter param = params.getIndexedParameter(_nparams, 1);
                        if (param == null) 
						{
							param = params.getIndexedParameter(_nparams, 2);
							passCheck = false;
						}
						if(param == null)
						{
                            String errorMsg[] = new String[] { String.valueOf(_nparams) };
							throw this.con.exceptions.getException(-301, errorMsg, "42895", -301);
						}
						int _jtyp = param.sqlType;
						int _scale = ((param.scale < 0) ? 0:param.scale);

    					// Parameters whose base type code is 1019 are described but their value is
    					// not read.
    					if (passCheck && ((BaseData)param).type == 1019)
    						passCheck = false;

					// CHAR, BINARY and Integer.MAX_VALUE SQL types are replaced by the JDBC type
					// derived from the parameter's base type code.
					if (_jtyp == Types.CHAR || _jtyp == Types.BINARY || _jtyp == Integer.MAX_VALUE) 
					{
						_jtyp = ddmDss.Base2JdbcType(((BaseData)param).type);
					}

                        try
                        {
		                    if (passCheck) 
                            {	
                                // The value is read here only to size the descriptor; a conversion
                                // failure is rethrown with the parameter position added.
                                barray[i] = ((BaseData)param).getObject( 
                                    ((BaseData)param).type,
                                    -1, 
                                    this.con.db2Connection,
                                    this.con.exceptions);                
		                    }
                        }
                        catch (Exception e)
                        {
                            throw new SQLException(e.getMessage() + " Position: (" + _nparams + ")");
                        }
                            
						if (barray[i] == null) 
						{
							passCheck = false;
						}

		      			if(_jtyp != Types.CHAR &&
						   _jtyp != Types.BINARY &&
						   _jtyp != Types.VARCHAR &&
						   _jtyp != Types.VARBINARY &&
						   _jtyp != Types.LONGVARCHAR &&
						   _jtyp != Types.LONGVARBINARY)     
			   			{
			   				// integer types follow the declared type of the procedure parameter
			   				if ((_jtyp == Types.INTEGER || _jtyp == Types.SMALLINT) && callParamInfo != null)
			   				{
			   					Short declaredType = (Short) callParamInfo[1];
			   					int declared = 0;
			   					if (declaredType != null)
			   						declared = declaredType.intValue();
			   					if (_jtyp != declared)
			   					{
			   						if (declared == Types.SMALLINT)
			   							_jtyp = Types.SMALLINT;
			   						else if (declared == Types.INTEGER)
			   							_jtyp = Types.INTEGER;
			   						if (param != null)
			   							param.sqlType = _jtyp;
			   					}
			   				}
			   			}
			   			else
			   			{
                        	switch(_jtyp)
			    			{
					    case Types.BINARY:
					    case Types.VARBINARY:
					    case Types.LONGVARBINARY:
						    {
							    if (passCheck)
								    _datalength = ((byte[])barray[i]).length;
							    isBinary = true;
							    break;
						    }  
					    case Types.CHAR:
					    case Types.VARCHAR:
					    case Types.LONGVARCHAR:      
                        {
	                        // Character length counts encoded bytes in the server character set,
	                        // not Java characters.
	                        if (passCheck)
								_datalength =
		   		                    db2Com.connection.ServerCharSetTransliterator.encode((String)barray[i]).length;
	                        break;
	                    }
			       	    default:
						break;
				}

				if(inOutParam == 4 || inOutParam == 2)
				{
					isOutParam = true;
				}

				// Lengths select the wire type. A non-empty input of 254 bytes or less becomes
				// fixed CHAR or BINARY for non-call statements, while outputs and empty values use
				// VARCHAR or VARBINARY. Up to 32672 bytes use VARCHAR or VARBINARY, and larger
				// values use the LONG types. For example, 10 bytes gives CHAR, 300 gives VARCHAR,
				// and 40000 gives LONGVARCHAR.
				if(_datalength <= 254) 
				{
					if (!isOutParam && _datalength != 0)
					{
						if(this.stmtType != CSR_CALLABLE)
						{
							_jtyp = (isBinary) ? Types.BINARY : Types.CHAR;
						}
					}
					else
					{
						_jtyp = (isBinary) ? Types.VARBINARY : Types.VARCHAR;
					}
				}
				else if(_datalength <= 32672) 
				{
					_jtyp = (isBinary) ? Types.VARBINARY : Types.VARCHAR;
				}
				else if(_datalength > 32672) 
				{
					_jtyp = (isBinary) ? Types.LONGVARBINARY : Types.LONGVARCHAR;
				}

				// Storing the chosen type in the parameter makes writeFdoParamerterData encode the
				// same type that this descriptor declares.
				param.sqlType = _jtyp;
			    }
								
				// nullFlag is always true here, so every descriptor entry uses the nullable DRDA
				// type, matching the null indicator byte written before each value.
				int[] coldesc = ddmDss.jdbc2DrdaType(_jtyp, nullFlag);
				int typesdt = coldesc[0];
				int _paramlength = coldesc[1];
				
				dw.writeInt8(typesdt);
				
				if(_jtyp != Types.CHAR &&
				   _jtyp != Types.BINARY &&
				   _jtyp != Types.VARCHAR &&
				   _jtyp != Types.VARBINARY &&
				   _jtyp != Types.LONGVARCHAR &&
				   _jtyp != Types.LONGVARBINARY)
				{
					// Numeric types other than decimals send scale then length; decimals send
					// precision then scale.
					if (_jtyp != Types.DECIMAL && _jtyp != Types.NUMERIC && _jtyp != Types.BIGINT)
					{
						dw.writeInt8(_scale);
						dw.writeInt8(_paramlength);
					}
					else
					{
					boolean callParamFlag = false;
					int exportScale = 0;
					int exportPrecision = 0;

					// Declared call parameters of modes 1, 2 or 4 supply an export precision from
					// index 4 and an export scale from index 5 of their description.
					if (callParamInfo != null                          
                        && (inOutParam == 2                                  
	                                    || inOutParam == 4 
	                                    || inOutParam == 1))
					{
						exportPrecision  = ((Integer)callParamInfo[4]).intValue();
						exportScale  = ((Integer)callParamInfo[5]).intValue();
						callParamFlag = true;
					}

                    if (passCheck) 
                    {
                        
                        BigDecimal _to = null;
                        if(barray[i] instanceof BigDecimal)
                        {
                            _to = (BigDecimal)barray[i];
                        }
						else if(barray[i] instanceof Long)
						{
							// A Long value is turned into a BigDecimal stored back in the
							// parameter and retyped DECIMAL, so the data step packs it as a
							// decimal.
							Long _convert = (Long)barray[i];
							_to = new BigDecimal(_convert.toString());
							if(_jtyp == Types.BIGINT)
							{
								_to.setScale(0);
							}
							((BaseData)param).setData(_to);
							param.sqlType = Types.DECIMAL;
						}
                            String _tstr = _to.toString();
                            boolean _negFlag = (_tstr.startsWith("-"));
                            if(callParamFlag) 
                            {
                                if(_scale < exportScale) 
                                {
                                    _to.setScale(exportScale);
                                }

                                _tstr = _to.toString();
                            }
                            
                            // Precision is the digit count: "-123.45" has 7 characters, minus 1
                            // for the sign and 1 for the point, giving 5 with scale 2. It is
                            // raised to the export precision and stored in param.precision, which
                            // the packed-decimal encoder uses for zero padding.
                            _scale = _to.scale();
                            _paramlength = _tstr.length();
                            if (_negFlag) _paramlength--;
                            if (_scale > 0) _paramlength--;
                            
                            if (_paramlength < exportPrecision) _paramlength = exportPrecision;

                            if (param.precision < _paramlength) 
                            {
                                param.precision = _paramlength;
                            }

                           } 
                        else 
                        {
                            // Without a value, precision and scale come from the declaration,
                            // BIGINT is fixed at 19 and 0, and a scale larger than the precision
                            // widens the precision to scale+2.
                            if(callParamFlag) 
                            { //Override the precision and scale to be the output values
                                _paramlength =  exportPrecision;
                                _scale =  exportScale;
                            }

                            if (_jtyp == Types.BIGINT) 
                            {
                                _paramlength = 19;
                                _scale = 0;
                            }

                            if (_scale > 0) 
                            {
                                if(_scale > _paramlength) 
                                {
                                    _paramlength = _scale  + 2; // 0.xxx
                                }
                            }
                        }
			                
			                dw.writeInt8(_paramlength);
					dw.writeInt8(_scale);
					}
				}
				else
				{
						// The declared length from the call description replaces the type-table
						// length. A shorter input shrinks it to the data length, and data longer
						// than the declared length is rejected.
						if (callParamInfo != null)
							_paramlength  = ((Integer)callParamInfo[4]).intValue();
						
						if (passCheck) 
						{
						if (!isOutParam && _datalength < _paramlength)
							_paramlength = _datalength;
						else if (_datalength > _paramlength)
						{
							throw new SQLException("Invalid parameter length");
						}
					}
                    // Character and binary entries carry a 16-bit length instead of scale and
                    // length bytes.
                    dw.writeInt16(_paramlength);
				}
				} 
            }
                    // A fixed 6-byte trailer ends the descriptor after all parameter entries.
                    dw.writeInt8(6);
                    dw.writeInt8(113);
                    dw.writeInt8(228);
                    dw.writeInt8(208);
                    dw.writeInt8(0);
                    dw.writeInt8(1);
            }
		marray = dc.getBuffer();
	    }catch(UtilException ex){ throw this.con.exceptions.getException(ex); }
	    
        return marray;
    }

    /**
     *
     * @exception SQLException if an error occurs
     */
    public byte[] writeFdoParamerterData() throws SQLException
    {
         // Encodes the values that match writeFdoDescriptors. A leading 0 byte is followed, per
         // parameter, by 255 for a null or an unsent value, or by 0 and the encoded value. It
         // reads param.sqlType as writeFdoDescriptors left it, so descriptors must be written
         // first.
         byte[] oData = null;
	 dc = new DB2BufferedDataConsumer();
	 dw = new UtilByteOrderedDataWriter(dc);
	 dw.setTransliterator(db2Com.connection.ServerCharSetTransliterator);
	 
	 Object[] pobjects = null;
	 try {

		if(params != null) {

                    dw.writeInt8(0);
		    pobjects = new Object[this.paramCount];	

            BaseParameter param;                              
		    for(int i=0; i<this.paramCount; i++) 
		    {		       	    	
			    	boolean isOutMode = false;
    	 	   		// Output-only parameters (kind 2 with no kind 1 entry) are always written as
    	 	   		// null, as are values with base type code 1019.
    	 	   		param = this.params.getIndexedParameter(i+1, 1);

	        		if(param == null) 
	        		{
	        		    	param = this.params.getIndexedParameter(i+1, 2);
	        		    	isOutMode = true;
	        		} 

			        if(param != null) 
				{
				    int jtyp;
				    if( (jtyp = param.sqlType) == Integer.MAX_VALUE)
				 	jtyp = ddmDss.Base2JdbcType(((BaseData)param).type);

				    boolean passCheck = true;

				    if(isOutMode)
					passCheck = false;
				    else
				    if(((BaseData)param).type == 1019)
					passCheck = false;

				    if(passCheck) 
					pobjects[i] =
					((BaseData)param).getObject( 
								    ((BaseData)param).type,
								     -1, 
								     this.con.db2Connection,
								    this.con.exceptions);

				    if(pobjects[i] == null)
						passCheck = false;

				    if(passCheck == false)
					dw.writeInt8(255);
				    else 
				    {
					dw.writeInt8(0);
					this.writeParameterData(pobjects[i], jtyp, param);
				    }
                                }
            }
        }
	oData = dc.getBuffer();
	}catch (UtilException ex){ ex.printStackTrace(); }

	return oData;
    }

    private void writeParameterData(Object data, int type, BaseParameter param) throws SQLException
    {
        // Values go into the writer created by the current writeFdo call; with none, nothing is
        // written.
        if(dw == null)
            return;

       // Numbers use the server's byte order; length prefixes for variable-length strings and
       // binaries switch the writer to big-endian.
       if(!db2Com.isInBigEndian)
           dw.setToLittleEndian();
		try {
			switch(type)
			{
			    case Types.BIT:
			    {
				    // A boolean is sent as one byte, with different byte values for UDB-compatible
				    // servers and for others.
				    if (((Boolean) data).booleanValue())
				    {
					    if (con.isUDBCompatible())
						    dw.writeInt8(49);
					    else
						    dw.writeInt8(241);
				    }
				    else
				    {
					    if (con.isUDBCompatible())
						    dw.writeInt8(48);
					    else
						    dw.writeInt8(240);
				    }
				    break;
			    }
			    case Types.BIGINT:
			    case Types.NUMERIC:
			    case Types.DECIMAL:
			    {
				    // packed decimal
				    BigDecimal decimal = (BigDecimal) data;
				    // Packs digits two per byte with a sign nibble last, 12 for positive and 13
				    // for negative. Take 123.45 with precision 5: the digits are "12345", the
				    // nibbles "123450", and the result is 3 bytes, 0x12 0x34 0x5C. A precision
				    // above the digit count adds leading zeros, so precision 7 packs "0012345".
				    int precision = 0;
				    boolean negative = false;
				    String digits = decimal.toString();
				    int scale = decimal.scale();
				    int length = digits.length();
				    if (scale > 0)
				    {
					    int dotIndex = digits.indexOf(".");
					    String fraction = null;
					    if (dotIndex > 0)
					    {
						    String whole = digits.substring(0, dotIndex);
						    if (dotIndex < length)
							    fraction = digits.substring(dotIndex + 1);
						    digits = whole + fraction;
					    }
					    else if (dotIndex == 0)
					    {
						    digits = digits.substring(0);
					    }
				    }
				    if (digits.startsWith("-"))
				    {
					    digits = digits.substring(1);
					    negative = true;
				    }
				    if (param != null)
					    precision = param.precision;
				    int digitCount = digits.length();
				    if (precision > digitCount)
				    {
					    int padCount = precision - digitCount;
					    String padding = "";
					    for (int i = 0; i < padCount; i++)
						    padding = padding + "0";
					    digits = padding + digits;
					    digitCount = digits.length();
				    }
				    // the trailing nibble is replaced by the sign
				    String nibbles = digits + "0";
				    int nibbleCount = nibbles.length();
				    int pos = nibbleCount;
				    // An even digit count leaves one spare high nibble: "1234" packs as 0x01 0x23
				    // 0x4C.
				    if (digitCount % 2 != 0)
					    digitCount--;
				    int byteCount = digitCount / 2 + 1;
				    byte[] packed = new byte[byteCount];
				    for (int i = byteCount - 1; i >= 0; i--)
				    {
					    byte high = 0;
					    byte low = 0;
					    if (pos <= nibbleCount)
					    {
						    if (pos > 0)
						    {
							    pos--;
							    low = (byte) nibbles.charAt(pos);
						    }
						    if (pos > 0)
						    {
							    pos--;
							    high = (byte) nibbles.charAt(pos);
						    }
					    }
					    int highNibble = high & 0xf;
					    int lowNibble = low & 0xf;
					    // In the last byte the low nibble is the sign, which replaces the padding
					    // '0' nibble appended to the digits.
					    if (i == byteCount - 1)
					    {
						    int sign = negative ? 13 : 12;
						    packed[i] = (byte) ((highNibble << 4) + sign);
					    }
					    else
					    {
						    packed[i] = (byte) ((highNibble << 4) + lowNibble);
					    }
				    }
				    dw.writeBytes(packed);
				    break;
			    }
			    case Types.VARBINARY:
			    case Types.LONGVARBINARY:
			    { 
				    byte[] bytes = (byte[]) data;
				    if (!db2Com.isInBigEndian)
					    dw.setToBigEndian();
				    dw.writeInt16(bytes.length);
				    dw.writeBytes(bytes);
				    break;
			    }
			    case Types.BINARY:
			    {
				    dw.writeBytes((byte[]) data);
				    break;
			    }
			    case Types.VARCHAR:
			    case Types.LONGVARCHAR:
			    {
				    if (!db2Com.isInBigEndian)
					    dw.setToBigEndian();
				    String str = (String) data;
				    // On servers that are not UDB-compatible, strings are converted by
				    // con.getStringBytes and length-prefixed with their byte count; otherwise the
				    // writer's own 16-bit length form is used.
				    if (!con.isUDBCompatible)
				    {
					    byte[] stringBytes = con.getStringBytes(str, true, false);
					    dw.writeInt16(stringBytes.length);
					    dw.writeBytes(stringBytes);
					    break;
				    }
				    dw.writeStringWithLength16(str);
				    break;
			    }
			    case Types.CHAR:
			    {
				    String str = (String) data;
				    if (!con.isUDBCompatible)
				    {
					    byte[] stringBytes = con.getStringBytes(str, true, false);
					    dw.writeBytes(stringBytes);
					    break;
				    }
				    dw.writeString(str);
				    break;
			    }
			    case Types.INTEGER:
			    {
				    Integer intValue = null;
				    // Both Short and Integer values are accepted, because writeFdoDescriptors may
				    // retype SMALLINT and INTEGER parameters to follow the procedure's
				    // declaration.
				    if (data instanceof Short)
					    intValue = new Integer(((Short) data).intValue());
				    else if (data instanceof Integer)
					    intValue = (Integer) data;
				    dw.writeInt32(intValue);
				    break;
			    }
			    case Types.SMALLINT:
			    {
				    Short shortValue = null;
				    if (data instanceof Short)
					    shortValue = (Short) data;
				    else if (data instanceof Integer)
					    shortValue = new Short(((Integer) data).shortValue());
				    dw.writeInt16(shortValue.shortValue());
				    break;
			    }
			    case Types.FLOAT:
			    case Types.DOUBLE:
			    {
				    Double d = (Double) data;
				    dw.writeIEEE64BitDouble(d);
				    break;
			    }
			    case Types.REAL:
			    {
				    Float f = (Float) data;
				    dw.writeIEEE32BitFloat(f);
				    break;
			    }
			    case Types.DATE:
			    {
				    String str = ((Date) data).toString();
				    if (!con.isUDBCompatible)
				    {
					    byte[] stringBytes = con.getStringBytes(str, true, false);
					    dw.writeBytes(stringBytes);
					    break;
				    }
				    dw.writeBytes(str.getBytes());
				    break;
			    }
			    case Types.TIME:
			    {
				    // hh.mm.ss
				    Time time = (Time) data;
				    // Time.toString gives hh:mm:ss, and the colons at positions 2 and 5 become
				    // dots.
				    StringBuffer sb = new StringBuffer(time.toString());
				    sb.setCharAt(2, '.');
				    sb.setCharAt(5, '.');
				    String str = sb.toString();
				    if (!con.isUDBCompatible)
				    {
					    byte[] stringBytes = con.getStringBytes(str, true, false);
					    dw.writeBytes(stringBytes);
					    break;
				    }
				    dw.writeBytes(str.getBytes());
				    break;
			    }
			    case Types.TIMESTAMP:
			    {
				    // yyyy-mm-dd-hh.mm.ss.ffffff
				    String str = ((Timestamp) data).toString();
				    // The first 20 characters of Timestamp.toString are kept, and the fraction is
				    // padded with zeros or cut to 6 digits, so ".5" becomes "500000". Positions
				    // 10, 13 and 16 are then rewritten to give yyyy-mm-dd-hh.mm.ss.ffffff.
				    String fraction = str.substring(str.lastIndexOf(".") + 1);
				    if (str.length() > 20)
					    str = str.substring(0, 20);
				    if (fraction.length() <= 6)
				    {
					    while (fraction.length() < 6)
						    fraction = fraction + "0";
				    }
				    else
				    {
					    fraction = fraction.substring(0, 6);
				    }
				    StringBuffer sb = new StringBuffer(str + fraction);
				    sb.setCharAt(10, '-');
				    sb.setCharAt(13, '.');
				    sb.setCharAt(16, '.');
				    String tsStr = sb.toString();
				    if (!con.isUDBCompatible)
				    {
					    byte[] stringBytes = con.getStringBytes(tsStr, true, false);
					    dw.writeBytes(stringBytes);
					    break;
				    }
				    dw.writeBytes(tsStr.getBytes());
				    break;
			    }
			    // Types not listed write no bytes, although the null indicator 0 was already
			    // written for them.
			    default:
                break;
            }
	} catch (UtilException e) { throw this.con.exceptions.getException(e); }
    }

}
