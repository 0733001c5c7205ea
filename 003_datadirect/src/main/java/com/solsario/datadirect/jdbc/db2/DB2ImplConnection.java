/*
 * Maintains one DB2 connection over DRDA. open reads the connection properties, opens a DB2Com
 * link and runs logon to exchange server attributes and security data. When asked to, it then
 * binds default packages A, B and C and reads their isolation and section count back from the
 * catalog. Statements created through createImplStatement are kept in the statements table, so
 * close, commit and rollback can reach each one. The section arrays record which package sections
 * cursors hold, through getSecNum and setSecNum. open must run before the other methods, since it
 * creates the statements table, the section arrays and the EBCDIC transliterator they rely on.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseImplConnection;
import com.solsario.datadirect.jdbc.base.BaseImplResultSet;
import com.solsario.datadirect.jdbc.base.BaseImplStatement;
import com.solsario.datadirect.jdbc.base.BaseParameter;
import com.solsario.datadirect.jdbc.base.BaseParameters;
import com.solsario.datadirect.jdbc.base.BaseSQL;
import com.solsario.datadirect.jdbc.base.BaseTypeInfo;
import com.solsario.datadirect.jdbc.base.BaseTypeInfos;
import com.solsario.datadirect.jdbc.db2.ddm.ddmDss;
import com.solsario.datadirect.jdbc.db2.ddm.ddmPkgCsn;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilDataConversions;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilStringFunctions;
import com.solsario.datadirect.util.UtilTransliterator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DB2ImplConnection extends BaseImplConnection 
{
  static private String footprint = "$Revision:   1.65  $";

  protected UtilDataConversions convert;
  /**
   * Created in open from the identifier "37". getStringBytes uses it whenever abbreviateCntrl is
   * true, so location, collection and package names sent to the server pass through it.
   */
  public UtilTransliterator EBCDICTransliterator;
  /**
   * Built by setSupportedCharSet from the value the DB2Com link reports for code 4508, after the
   * matching Java encoding name has been checked.
   */
  public UtilTransliterator ServerCharSetTransliterator;
  /**
   * dataWriter writes into dataConsumer, so writeStaticFdoDescriptors fills the writer and then
   * takes the finished bytes from dataConsumer.getBuffer.
   */
  protected DB2BufferedDataConsumer dataConsumer;
  protected UtilByteOrderedDataWriter dataWriter;
  public DB2Connection db2Connection;
  
  protected DB2Com db2Com;
  
  public static ddmDss drdaApi;
  protected String user;
  protected String password;
  protected String serverName;
  protected String portNumber;
  protected String locationName;  
  protected String databaseName;
  protected String collectionId;
  protected String packageName;
  protected String versionName;
  protected String Db2SrvType;
  
  /**
   * Obtained from DB2Com right after the link is opened in open, and returned by
   * getStringProperty(1).
   */
  protected String addressToken;
  // db2 members
   protected String connectSqlState = null;
  /**
   * createDefaultPackage and cursorsWithHold are read from connection properties in open.
   */
  protected boolean createDefaultPackage,
                    dropDefaultPackage,
                    cursorsWithHold;
  String addToCreateTable;
  
  
  /**
   * Used as a set: each registered statement is a key with the value "". The table is created in
   * open, so registerStatement called before open stores nothing.
   */
  protected Hashtable statements;   // Collection of stmts to update on commit/rollback
  /**
   * Per-section usage marks, CSR_UNUSED or CSR_USED, indexed by section number minus one.
   * getCSRSection picks one array by cursor operation. initSectionNumbers sizes A and B to the
   * package section count and C to 2.
   */
  protected int section_A[];
  protected int section_B[];
  protected int section_C[];
  protected String productClass;
  protected String productName;  
  protected String productVersion;
  protected String packageIsolation;
  /**
   * Section count of the package. checkPackageNameInfo compares it with the catalog count, so the
   * section arrays are rebuilt only when that count changes.
   */
  protected int packageTotalSections;
  /**
   * True after open and after stopManualTransactionMode, false after startManualTransactionMode.
   * While it is false, createImplStatement puts each new statement into transaction mode.
   */
  protected boolean inAutoCommit;
  
  /**
   * Set first in open from whether a databaseName property exists, then set again in logon from
   * the server's product class.
   */
  protected boolean isUDBCompatible;
  
	/**
	 * Values read by setSupportedCharSet for the entries of type 4508, 4509 and 4510 and returned
	 * by supportsCharSet; each stays 0 until set.
	 */
	protected int  supportsSBCS;
	protected int  supportsDBCS;
	protected int  supportsMBCS;
  
  /**
   * Passed to updateTransaction on each registered statement, by commit and by rollback
   * respectively.
   */
  public static int TRANS_COMMIT = 0;
  public static int TRANS_ROLLBAK = 1;
  
  /**
   * Maps each type name to its data type as a Short. It is filled by buildTypeInfo and handed to
   * each new statement as a shallow clone.
   */
  protected Hashtable typeInfo;
  /**
   * Chosen in logon from the server's product class; the value 3 makes logon send security check
   * and database access as two separate requests.
   */
  protected int serverType;
  
  
  /**
   * The single quote becomes the quoting character passed into every BaseSQL built here.
   */
  public DB2ImplConnection(DB2Connection db2Connection) {
    this.db2Connection = db2Connection;
    super.quotingChar = '\'';
    dataConsumer = new DB2BufferedDataConsumer ();
    dataWriter = new UtilByteOrderedDataWriter(dataConsumer);
  }
  
  /**
   * Binds the default SQL for one package part and returns how many sections were bound;
   * createDefaultPackage passes that count on to DrdaEndBind. For A and B, the template PACKET_A
   * or PACKET_B is formatted once per dynamic section, with the one-based section number as
   * argument 0. So dynamicSections 3 binds sections 1, 2 and 3 and returns 3. For C, two fixed
   * CALL statements are bound as sections 1 and 2, and 2 is returned. A missing template, or any
   * other operation, returns 0.
   */
  private int bindDefaultSQL(String operation) throws SQLException {
    String sqlString = null;     
    int dynamicSections = getNumberProperty(DB2Constants.NUMB_DYNAMICSECTIONS);
    int sectionCount = 0;
    ResourceBundle sqlStatements = new DB2LocalMessages();
       
    try { 
       // A missing resource is caught and leaves sqlString null, which makes the A and B branch
       // bind nothing.
       sqlString = sqlStatements.getString("PACKET_"+operation);  // grab SQL from packetData
    } catch (MissingResourceException x) {
	}
	
     if (operation.equals("A") || operation.equals("B")) {
       if (sqlString != null) {
         String[] mfArgs = new String[1];
         for (int i=0;i<dynamicSections;i++) {
           mfArgs[0]= String.valueOf(i+1);
           ddmDss.DrdaBndSqlStt(this,operation,MessageFormat.format (sqlString, mfArgs),i+1,null);
           sectionCount++;
         }
       }
     } else if (operation.equals("C")){

        sqlString = "CALL :H";
	 	    String sqlString1 = "CALL :H USING DESCRIPTOR :H";
        // Each CALL is bound with a descriptor that writeStaticFdoDescriptors builds from a
        // parameter set of one or two entries.
        DB2Parameters fdas = new DB2Parameters(null, this, new BaseParameters(1), null, 1);  //CALL :H
        fdas.set(1, 1, new BaseParameter(1, 1010, "spName"));
        ddmDss.DrdaBndSqlStt(this,operation,sqlString,1,writeStaticFdoDescriptors(fdas)); //section 1

        DB2Parameters fdas2 = new DB2Parameters(null, this, new BaseParameters(2), null, 2); //CALL :H USING DESCRIPTOR :H
        fdas2.set(1, 1, new BaseParameter(1, 1010, "spName"));
        fdas2.set(2, 1, new BaseParameter(1111, 1010, "spSqlDa"));
        ddmDss.DrdaBndSqlStt(this,operation,sqlString1,2,writeStaticFdoDescriptors(fdas2)); //section 2.
        sectionCount=2;
     } 
     return sectionCount;
  }


  /**
   * Asks DB2MetaDataLibrary for the server's types and stores each name with its data type in
   * typeInfo. Null entries are skipped, and a repeated name keeps the last value. An existing
   * table is added to rather than replaced.
   */
  void buildTypeInfo() throws SQLException {
		BaseTypeInfos ti = new DB2MetaDataLibrary(this).buildTypeInfo();
		
		int count = ti.count();
	
		if (typeInfo == null) {
		  typeInfo = new Hashtable();
        }
	    for(int i=0;i<count;i++) {    
            BaseTypeInfo tmp;	    
            tmp = ti.get(i);
            if(tmp != null) {
                String typeName = tmp.typeName;
        	    Short  type = tmp.dataType;
        	    typeInfo.put(typeName, type);
            }
        }
	}
  
  /**
   * Queries the catalog for the A package of the configured collection and package name, and
   * returns true only when a row comes back. From the first row it takes the isolation into
   * packageIsolation, along with the section count. It rebuilds the section arrays when that count
   * differs from packageTotalSections. If executing the query throws, the statement is closed and
   * the method returns false instead of throwing. Every path that reaches the end finishes with a
   * commit.
   */
  boolean checkPackageNameInfo() throws SQLException {
   String sqlString;
   String[] oa;
   int totalSections = 0;
   boolean success = false;

     DB2ImplStatement createDBstat = (DB2ImplStatement) createImplStatement(1000, 1003);
     createDBstat.setup(this, warnings);
	
		// collectionId and packageName hold values padded to 18 characters by getStringProperty,
		// so they are trimmed before use in the query. Only the package with suffix A is looked
		// up.
		String tmpcollId = collectionId.trim();
		String tmpsReserveName1 = packageName.trim()+"A";
		String tmpVersId = versionName.trim();
		// UDB-compatible servers are queried through SYSCAT.PACKAGES. Others are queried through
		// SYSIBM.SYSPACKAGE joined with SYSPACKSTMT at the highest section number. oa starts with
		// the marker "?", followed by the values replaceStringDelimiters uses to build the
		// executed text.
		if (this.isUDBCompatible()) {
		   oa = new String[3];
           oa[0]="?";
		   oa[1]=tmpcollId;
		   oa[2]=tmpsReserveName1;
		   String sql = "SELECT VALID, ISOLATION, TOTAL_SECT, FORMAT FROM SYSCAT.PACKAGES WHERE PKGSCHEMA = ? AND PKGNAME = ? FOR FETCH ONLY";
           StringBuffer execSql = new StringBuffer();
 		   UtilStringFunctions.replaceStringDelimiters(sql, oa, execSql, true);
           sqlString = execSql.toString();
		} else {
		   oa = new String[5];
		   oa[0]="?";
		   oa[1]=tmpcollId;
		   oa[2]=tmpsReserveName1;
		   oa[3]=tmpcollId;
		   oa[4]=tmpsReserveName1;
		   String sql = "SELECT A.VALID, A.ISOLATION, B.SECTNO, 3 FROM SYSIBM.SYSPACKAGE A,SYSIBM.SYSPACKSTMT B WHERE A.COLLID = ? AND A.NAME = ? AND A.COLLID = B.COLLID AND A.NAME = B.NAME AND B.SECTNO IN (SELECT MAX(SECTNO) AS SECTNO FROM SYSIBM.SYSPACKSTMT WHERE COLLID = ? AND NAME = ?)";
  		   StringBuffer execSql = new StringBuffer();
 		   UtilStringFunctions.replaceStringDelimiters(sql, oa, execSql, true);
           sqlString = execSql.toString();
  		}
  		createDBstat.resetSQL(new BaseSQL(sqlString, 0, quotingChar, new DB2EscapeTranslator(), exceptions));
        try {
           createDBstat.execute();
        } catch (Exception e) {
           try {
              createDBstat.close();
           } catch (Exception ce) {}
           createDBstat = null;
        }
        if (createDBstat != null) {
          // Only result type 2 leads to reading a result set; any other type leaves success false.
          if (createDBstat.getNextResultType() == 2 ) {
           BaseImplResultSet rsImpl = createDBstat.getNextResultSet();
		   // positionCursor(0) must succeed for success to become true; an empty result leaves the
		   // package counted as missing.
		   if (rsImpl != null && rsImpl.positionCursor(0)) { 
           success =true;
			  BaseData cur1Data = rsImpl.getData(1, 1010);
              BaseData cur2Data = rsImpl.getData(2, 1010);
              BaseData cur3Data = rsImpl.getData(3, 1010);
              BaseData cur4Data = rsImpl.getData(4, 1010);
              cur1Data.getString(-1, this.exceptions); 
              String col2 = cur2Data.getString(-1, this.exceptions); 
              String col3 = cur3Data.getString(-1, this.exceptions); 
              cur4Data.getString(-1, this.exceptions); 

              if (col2 != null) {
                 // DB2 for MVS reports single-letter isolation codes
                 if (this.isUDBCompatible() == false) {
                    // Example: an MVS catalog value S becomes CS and R becomes RR, while values
                    // from UDB-compatible servers are kept as returned.
                    if (col2.equalsIgnoreCase("R")) { 
                       col2 = "RR";
                    } else if (col2.equalsIgnoreCase("T")) {
                       col2 = "RS";
                    } else if (col2.equalsIgnoreCase("S")) {
                       col2 = "CS";
                    } else if (col2.equalsIgnoreCase("U")) {
                       col2 = "UR";
                    } 
                 }
                 packageIsolation = col2;
              }
              if (col3 != null){  
                 // A non-numeric count throws NumberFormatException out of this method.
                 totalSections = Integer.parseInt(col3.trim());
              }
           }
           // A count of 0, or an unchanged count, keeps the current section arrays and their usage
           // marks.
           if (totalSections > 0 && (packageTotalSections != totalSections)){           
              packageTotalSections =totalSections;
              initSectionNumbers( packageTotalSections);
           }
          }
           createDBstat.close();
        }
        // The catalog read is committed even when the query failed.
        commit();
	return success;
  }

/**
 * Closes every registered statement first, then closes the DB2Com link in the finally block, so
 * the link is closed even when closing a statement throws. An IOException from the link is raised
 * as error -924 with SQLState 58006, with the I/O message as its argument.
 */
public void close() throws SQLException
  {

    try {
    closeAllStatements();
    } finally {
	try{
	   if (db2Com != null){
		  db2Com.close();  
	  }
	}catch (IOException e)
	{   
		   String[] args = new String[1];
		   args[0] = e.getMessage();
        throw exceptions.getException(-924, args, "58006", -1);
	}
    }
    
    }

  	
  /** Close all statements started off of this network connection. */
  public void closeAllStatements() throws SQLException
  {
    if (statements.size() == 0)
      return ;

    // close is called on each registered statement in the order the table enumerates its keys.
    for (Enumeration enum1 = statements.keys(); enum1.hasMoreElements(); )
      ((DB2ImplStatement)enum1.nextElement()).close();
  }

  /**
   Commit the current unit of work and notify the registered statements.
   @exception SQLException Something happened.
  */
  public void commit() throws SQLException {
    // The commit request for locationName goes to the server before the statements hear of it; if
    // the request throws, no statement is notified.
    ddmDss.DrdaRdbcommit(this,locationName);
    updateStatementsInTransaction(TRANS_COMMIT);
  }

  protected void commitTransaction() throws SQLException {
    commit();
  }

  /**
   * Binds parts A, B and C in turn, each between DrdaBeginBind and DrdaEndBind, using the section
   * count from bindDefaultSQL and followed by a commit. It then grants execute on all three and
   * commits again. An SQLException is printed and swallowed, so open carries on to
   * checkPackageNameInfo even when binding failed.
   */
  private void createDefaultPackage(){
   String pkgSect[] = {"A", "B", "C"};

   try { 
      for (int x = 0; x < pkgSect.length; x++ ) {
     	  byte[] bindWhichSql = ddmDss.DrdaBeginBind(this,pkgSect[x],locationName, serverType );
     	  int maxSq = bindDefaultSQL(pkgSect[x]);
          ddmDss.DrdaEndBind(this,bindWhichSql,maxSq,locationName);
          commit();
      }
      grantPackagePrivileges(pkgSect);
      commit();
      
      return;
   } catch (SQLException e) {
     e.printStackTrace();
     return;
   } 
  }

  
  /**
   * Every statement made here is registered for close, commit and rollback notices. Each gets its
   * own clone of typeInfo, so changes to its table leave the connection's table alone.
   */
  public BaseImplStatement createImplStatement(
      int resultSetType,
      int resultSetConcurrency) throws SQLException {
    DB2ImplStatement stmt = new DB2ImplStatement(this, resultSetType, resultSetConcurrency);
    if (stmt != null) {
      // Statements created while inAutoCommit is false start in transaction mode.
      if (!inAutoCommit()) 
         ((DB2ImplStatement) stmt).setTransactionMode(true);
      if(typeInfo != null)
      	 stmt.setTypeInfo((Hashtable)(typeInfo.clone()));
      registerStatement(stmt);}
    return stmt;
  }  


  /**
   * Builds the package name token. The package string from ddmPkgCsn is uppercased and padded to
   * 18 characters by fixPropertyWidth, so a six-character string gets twelve trailing spaces. The
   * location, collection and package strings are then encoded through getStringBytes with the
   * EBCDIC transliterator and no length prefix. If fixPropertyWidth throws, the trace is printed
   * and the null string yields a null package id.
   */
  public byte[] createPakageName( short bindLevel, String packageOp, int statementsLen) {
    
    String packageName2 = this.packageName;
    ddmPkgCsn tmpPkgName = new ddmPkgCsn(bindLevel,packageName2.trim(),packageOp,statementsLen);
    String csnName = tmpPkgName.getPackageString();
    
    try {
     csnName= fixPropertyWidth("packageName",csnName,18,17);
    } catch (SQLException sqlx) {
	    sqlx.printStackTrace();
    }
    tmpPkgName.setRdbName(getStringBytes(locationName,true,false));
    tmpPkgName.setCollId(getStringBytes(collectionId,true,false));
    tmpPkgName.setPackageId(getStringBytes(csnName,true,false));
    return tmpPkgName.getPkgNameCsn(); 
  }
  
    
  /**
   * Does nothing when the table is not yet created or the statement is not in it.
   */
  public void deregisterStatement(DB2ImplStatement stmt) {
    if (statements == null
        ||
        statements.get(stmt) == null)
      return ;

    statements.remove(stmt);
  }

  /**
   * Drops packages A, B and C of the configured collection and package name on one statement, then
   * commits. The first DROP that throws stops the loop before the later ones run.
   */
  private void dropDefaultPackage() throws SQLException {
     String pkgSect[] = {"A", "B", "C"};
     String pkgBase ="DROP PACKAGE ";
     String tmpPkgName;
     String tmpCollName;

     DB2ImplStatement createDBstat = (DB2ImplStatement) createImplStatement(1000, 1003);
     createDBstat.setup(this, warnings);
     // The collection and package are joined with a dot and uppercased, and each DROP appends one
     // of the suffixes.
     tmpCollName = getStringProperty(DB2Constants.STRN_COLLID) + "." + getStringProperty(DB2Constants.STRN_PACKAGENAME);
     tmpCollName = tmpCollName.toUpperCase();
     
     for (int x = 0; x < pkgSect.length; x++ ) {
	     tmpPkgName = pkgBase+tmpCollName+pkgSect[x];
         createDBstat.resetSQL(new BaseSQL(tmpPkgName, 0, quotingChar, new DB2EscapeTranslator(), exceptions));
         createDBstat.execute();
     }
     createDBstat.close();
     commit();
  }

    /**
     * Uppercases a property value and right-pads it with spaces to totalLen; values already that
     * long or longer are returned without trimming. Property types 24 and 18, the user and
     * password cases of getStringProperty, keep their case. For example, "abc" with totalLen 18
     * and type 4 becomes "ABC" followed by fifteen spaces. A null value throws error 5002 naming
     * propName.
     */
    public String fixPropertyWidth(String propName, String inPropVal, int totalLen, int propType) throws SQLException {
        String newPropVal = null;
	    if ( inPropVal != null ) { 
		      if ((propType != 24) && (propType != 18) ) {
			    inPropVal = inPropVal.toUpperCase();
		      }
              int propLen = inPropVal.length();
              newPropVal=inPropVal;
              if (propLen < totalLen ) {
                 for (int x = 0; x < (totalLen-propLen); x++ ) {
                    newPropVal = newPropVal+" ";
                 }
              }
           } else {
             String excpMsg = "Property Name ["+propName+"] not specified"; 
             String[] args = new String[1];
			 args[0] =  excpMsg;
             throw exceptions.getException(5002, args, "57015", -923);
		   }
		return newPropVal;
	}

  /** Get the value of a boolean property. */
  public boolean getBooleanProperty( int property) {
    String stringValue = null;
    boolean boolValue = false;
    switch (property) {
    case 1:
      stringValue = (String) connectProps.get("createDefaultPackage");
      break;
    case 2:
      stringValue = (String) connectProps.get("dropDefaultPackage");
      break;
	case 3:	 
      stringValue = (String) connectProps.get("explainStatements");
      break;
	case 4:	 
      stringValue = (String) connectProps.get("forceFixRow");
      break;
	case 5:	 
      stringValue = (String) connectProps.get("grantExecute");
      break;
	case 6:	 
      stringValue = (String) connectProps.get("withHoldCursors");
      break;
	case 7:	 
      stringValue = (String) connectProps.get("releaseAtCommit");
      break;
	case 8:	 
      stringValue = (String) connectProps.get("replacePackage");
      break;
	case 9:	 
      stringValue = (String) connectProps.get("revokePackageAuthorization");
      break;
	default:
    }
    if (stringValue == null) {
      boolValue = false;
    } else if (stringValue.equals("1")) {
		  boolValue = true;
    } else if (stringValue.equals("0")) {
      boolValue = false;
    } else 
      boolValue = (new Boolean(stringValue)).booleanValue();
		
		return boolValue;
  }
  
  /**
   * Returns the live usage array for a cursor operation, compared without case, so getSecNum and
   * setSecNum change the connection's marks directly. An unknown operation gets a new empty array.
   */
  protected int[] getCSRSection(String csrOp) {
     int section[]=new int[0];
	 if (csrOp.equalsIgnoreCase(DB2ImplStatement.CSR_CLOSE_STR)){
       section = section_A;
	 } else if (csrOp.equalsIgnoreCase(DB2ImplStatement.CSR_PRESERVE_STR)){
       section = section_B;
	 } else if (csrOp.equalsIgnoreCase(DB2ImplStatement.CSR_STOREPROC_STR)){
       section = section_C;
	 } 
	 return section;
        

  }
  
  public String getCatalog() throws SQLException {
    // Surrounding spaces are removed from the value, and a null property is returned unchanged.
    String catalog = getStringProperty(DB2Constants.STRN_LOCATION);
    if (catalog != null)
      catalog = catalog.trim();
    return catalog;
  }

  public DB2Com getDb2Communication(){
      return db2Com;
  }
   
  /**
   * Number 1 reads decimalPrecision and 2 reads dynamicSections. An unset property or any other
   * number gives 0, and non-numeric text throws NumberFormatException.
   */
  public int getNumberProperty(int property) {
    String stringValue = null;
    int intValue = 0;
    if (property == 1){
      stringValue = (String) connectProps.get("decimalPrecision");
    }
    if ( property == 2 ) {
	  stringValue = (String) connectProps.get("dynamicSections");
    }
    if (stringValue != null) 
      intValue = Integer.parseInt(stringValue);
    return intValue;
  }


  /**
   * Looks for the digits 5, 6 and 7, in that order, anywhere after the first character of
   * productVersion, and combines the match with the server kind. For example, "SQL06010" gives 26
   * on a UDB-compatible server and 16 otherwise. No match gives 0, and productVersion must already
   * have been set by logon.
   */
  public int getProductVersion() {
  	int ver = 0;
  	if ( productVersion.indexOf("5") > 0){
  			ver = 15;
  	}else if ( productVersion.indexOf("6") > 0){
  		if(this.isUDBCompatible()){
	  			ver = 26;
  		}else{
  			ver = 16;
  		}
    }else if ( productVersion.indexOf("7") > 0){
  		if (this.isUDBCompatible()){
  				ver = 27;
  		}else{
  			ver = 17;
  		}
    }  	
  	return ver;
  }
  
  /**
   * With a section number of 0 or less, it claims the first unused slot, marks it used and returns
   * its one-based position. For example, if section_A reads USED, UNUSED, USED, a call with
   * CSR_CLOSE_STR returns 2. If no slot is free, the input number comes back unchanged. A positive
   * number is marked used as given and must not exceed the array length.
   */
  public int getSecNum(String csrOp, int sectionNumber) {
	 int csrPosition = sectionNumber;
     int section[] = getCSRSection(csrOp);

     if (csrPosition <=0) { 
        for(int i=0;i<section.length;i++) {
          if(section[i] == DB2ImplStatement.CSR_UNUSED){
             csrPosition = i+1;
             section[csrPosition-1] = DB2ImplStatement.CSR_USED;
		     break;
	      }   
        }
	 } else {
	    csrPosition = sectionNumber;
        section[csrPosition-1] = DB2ImplStatement.CSR_USED;
	 }
	 return csrPosition;
  }

  /**
   * Turns a string into bytes for the server. Carriage returns, line feeds and tabs become spaces.
   * The text is encoded with the EBCDIC transliterator when abbreviateCntrl is true, or with the
   * platform default charset otherwise. needsLength prepends a four-byte big-endian length, so
   * three encoded bytes give 00 00 00 03 followed by the three bytes. Null input returns null, and
   * a failed transliteration leaves an empty array, or just the zero length prefix.
   */
  public byte[] getStringBytes(String tmp, boolean abbreviateCntrl, boolean needsLength) {
     byte[] newData = null;
     byte[] byteData = null;
	 boolean addLength = needsLength;
     int dataLength = 0;	  
     if(tmp == null) 
	   return null;

     StringBuffer tmpStr = new StringBuffer(tmp);
     int strLen = tmpStr.length();
     int lastIndex;
     int lfIndex = -1;
     int tabIndex = -1;
     // replace carriage returns, line feeds and tabs with spaces
     while ((lastIndex = tmp.indexOf(13)) >= 0 
		|| (lfIndex = tmp.indexOf(10)) >= 0
		|| (tabIndex = tmp.indexOf(9)) >= 0) {

        // The replacements keep the length, so strLen stays valid for the inner loop, which
        // rebuilds tmp after each change so that indexOf finds the next occurrence.
        int realIndex = lastIndex;
        int realChar = 13;
        if ((lfIndex >= 0 && lfIndex < realIndex) || realIndex < 0 ) {
           realIndex = lfIndex;
           realChar = 10;
        }
        if ((tabIndex >= 0 && tabIndex < realIndex) || realIndex < 0 ) {
           realIndex = tabIndex;
           realChar = 9;
        }
        if (realIndex < 0 )
           realIndex=0;
         
         for(int i=realIndex; i< strLen && i >= 0; i=tmp.indexOf(realChar)) {
            tmpStr.setCharAt(i,' ');
            tmp = tmpStr.toString();         
         }         
     }
	 newData = new byte[0]; 
     byteData = new byte[0]; 
     dataLength = 0;	  
     if(tmp != null) {
      try {
         if (abbreviateCntrl ==true){
          byteData = EBCDICTransliterator.encode(tmp);
         } else {
		   byteData = tmp.getBytes();
	     }
       } catch (UtilException e) {}
       if(byteData != null) {       
         dataLength = byteData.length;
         if(addLength) {
            newData = new byte[dataLength + 4];
            newData[0] = (byte)((dataLength >>> 24) & 0xff);
            newData[1] = (byte)((dataLength >>> 16) & 0xff);
       		newData[2] = (byte)((dataLength >>> 8) & 0xff);
            newData[3] = (byte)((dataLength >>> 0) & 0xff);
            System.arraycopy(byteData, 0, newData, 4, byteData.length);
         } else{
    		newData= new byte[byteData.length];
    		System.arraycopy(byteData, 0, newData, 0	, byteData.length);
         }
      }
    }  
   return newData;
  }

  /**
   * Maps a property number to its value. collectionId, databaseName, locationName and packageName
   * go through fixPropertyWidth, so they come back uppercased and padded to 18 characters, and
   * they throw when unset. Number 13 reads locationName for non-UDB servers and databaseName for
   * UDB-compatible ones. Numbers 14 and 15 read the JVM's os.arch and os.name, while 6 and unknown
   * numbers return null.
   */
  public String getStringProperty (int property) throws SQLException {
    String stringValue = null;
    switch (property) {
    case 1:	 // internal use
	      stringValue = addressToken;
      break;
    case 2:	 
	      stringValue = (String) connectProps.get("addToCreateTable");
      break;
    case 3:	 
	      stringValue = (String) connectProps.get("blockProtocol");
      break;
    case 4:	 
        stringValue = fixPropertyWidth("collectionId", (String) connectProps.get("collectionId"),18,property);
      break;
    case 5:	 
	      stringValue = (String) connectProps.get("createControl");
      break;
    case 7:	 
        stringValue = fixPropertyWidth("databaseName", (String) connectProps.get("databaseName"),18,property);
      break;
    case 8:	 
	      stringValue = (String) connectProps.get("dateFormat");
      break;
    case 9:	 
	      stringValue = (String) connectProps.get("decimalDelimiter");
      break;
    case 10:	 
	      stringValue = (String) connectProps.get("defaultCharSubtype");
      break;
    case 11:	 
        stringValue = (String) connectProps.get("grantee");
      break;
    case 12:	 
	      stringValue = (String) connectProps.get("isolationLevel");
      break;
    case 13:	 
        if (isUDBCompatible == false) { 
           stringValue = fixPropertyWidth("locationName", (String) connectProps.get("locationName"),18,property);
        } else {
	    stringValue = fixPropertyWidth("databaseName", (String) connectProps.get("databaseName"),18,property);
        }
      break;
    case 14: //internal use
      stringValue = System.getProperty("os.arch");
      break;
    case 15: //internal use
      stringValue = System.getProperty("os.name");
      break;
    case 16:	 
        stringValue = (String) connectProps.get("packageOwner");
      break;
    case 17:	 
        stringValue = fixPropertyWidth("packageName", (String) connectProps.get("packageName"),18,property);
      break;
    case 18:	 
        stringValue = (String) connectProps.get("password");
      break;
    case 19:    
        stringValue = (String) connectProps.get("portNumber");
      break;
    case 20:	 
	     stringValue = (String) connectProps.get("defaultQualifier");
     break;
    case 21:	 
        stringValue = (String) connectProps.get("ServerName");
      break;
    case 22:	 
        stringValue = (String) connectProps.get("stringDelimiter");
      break;
    case 23:	 
        stringValue = (String) connectProps.get("timeFormat");
      break;
    case 24:	 
	    stringValue = (String) connectProps.get("user");
	    break;
    case 25:	 
	    stringValue = (String) connectProps.get("versionName");
      break;
    
    default:
    }
    return stringValue;
  }


  /**
   * Maps packageIsolation to the isolation levels of java.sql.Connection: CS to 2, RS to 4, RR to
   * 8, UR to 1, and any other value to 2. open defaults packageIsolation to CS, so it is set once
   * open has finished.
   */
  protected int getTransactionIsolation() throws SQLException {
    
    int level = 2;
    
    if (packageIsolation.equalsIgnoreCase("CS")) //isolation level 2
      level = 2;
    if (packageIsolation.equalsIgnoreCase("RS")) //isolation level 4
      level = 4;
    if (packageIsolation.equalsIgnoreCase("RR")) //isolation level 8
      level = 8;
    if (packageIsolation.equalsIgnoreCase("UR")) //isolation level 1
      level = 1;
    
    return level;

  }


/**
 * Issues one GRANT EXECUTE per suffix on a single statement. For example, collection COLL, package
 * PKG, suffix A and grantee PUBLIC give GRANT EXECUTE ON PACKAGE COLL.PKGA TO PUBLIC. collectionId
 * and packageName are trimmed because they are stored padded to 18 characters; the grantee is used
 * as read.
 */
void grantPackagePrivileges(String inSectArray[]) throws SQLException {
     DB2ImplStatement createDBstat =(DB2ImplStatement) createImplStatement(1000, 1003);
	 createDBstat.setup(this, warnings);
 
     String grantPrefix = "GRANT EXECUTE ON PACKAGE ";
     String tmpCollId =collectionId.trim();
     String tmpPkgName =packageName.trim();
     String grantee = getStringProperty(DB2Constants.STRN_GRANTEE);
     String grantSuffix = " TO " + grantee;
     
     for (int x=0; x < inSectArray.length ; x++) {
       String grantStmt = grantPrefix + tmpCollId +"."+tmpPkgName+inSectArray[x]+grantSuffix;
       createDBstat.resetSQL(new BaseSQL(grantStmt, 0, quotingChar, new DB2EscapeTranslator(), exceptions));
       createDBstat.execute();
     }       
     createDBstat.close(); 

 }

   
  public boolean inAutoCommit() { 
    return inAutoCommit;
  }  

  /**
   * Replaces all three usage arrays with fresh ones marked CSR_UNUSED, so earlier marks are lost.
   * A and B get totalSections slots, or 32 when it is 0 or less. C always gets 2, matching the two
   * sections bindDefaultSQL binds for part C.
   */
  void initSectionNumbers(int totalSections) {
     int altSectionSize = totalSections;
     Object sectionTypes[] = new Object[3];
     if (altSectionSize <=0) {
	    altSectionSize = 32;
     }
     section_A = new int[altSectionSize]; 
     section_B = new int[altSectionSize]; 
     section_C = new int[2]; 
     sectionTypes[0] = section_A;
     sectionTypes[1] = section_B;
     sectionTypes[2] = section_C;
	 int[] sections;
     
	 for(int j=0;j<sectionTypes.length;j++){  
		   sections = (int[])sectionTypes[j];
     
		   for(int i=0;i<sections.length;i++){
			   sections[i] = DB2ImplStatement.CSR_UNUSED;
		   }
     }
  }


  public  boolean isUDBCompatible(){
     return isUDBCompatible;
  }
  
  
  
  
  /**
   * Sends the client attributes, reads the server's product class, name and version, classifies
   * the server and checks the license. It then exchanges security data and opens database access.
   * Any SQLException, including the license one, closes the connection and is rethrown as message
   * 5000 or 5001. Its arguments are user, masked password, server, port, location, collection,
   * package and cause.
   */
  private void logon() throws SQLException {
   
    // Send EXCSAT containing the client information.
    try { 
       //send the external manager level
       String tmpOS = getStringProperty(DB2Constants.STRN_OSNAME);
       String tmpOS2 = getStringProperty(DB2Constants.STRN_OSARCH);
       String[] serverString = ddmDss.logonExcSat(this, tmpOS, tmpOS2);
       if (serverString != null ) {
            this.productClass= serverString[0]; //product Class
   		    this.productName= serverString[1]; //product Name
   		    this.productVersion = serverString[2]; //product version
            this.Db2SrvType = this.productClass;
       }

       // The five listed classes mark UDB-compatible servers. productName drops the first
       // character, so QDB2/NT becomes DB2/NT with serverType 1, and the data encoding follows the
       // JVM's file.encoding. Every other class is treated as DB2/MVS with serverType 3.
       if (Db2SrvType.equalsIgnoreCase("QDB2/NT") ||  
           Db2SrvType.equalsIgnoreCase("QDB2/LINUX") ||  
           Db2SrvType.equalsIgnoreCase("QDB2/6000") ||  
           Db2SrvType.equalsIgnoreCase("QDB2/SUN") ||  
           Db2SrvType.equalsIgnoreCase("QDB2/HPUX")) {
           productName = Db2SrvType.substring(1);
   		   if (Db2SrvType.indexOf("NT") > 0) 
              serverType = 1;
           else if (Db2SrvType.indexOf("6000") > 0) 
              serverType= 2;
		   else if (Db2SrvType.indexOf("SUN") > 0) 
              serverType= 5;
		   else if (Db2SrvType.indexOf("HPUX") > 0) 
              serverType= 6;
		   else if (Db2SrvType.indexOf("LINUX") > 0) 
              serverType= 4; 
           isUDBCompatible= true;             
           String userEncoding;
           userEncoding = System.getProperty("file.encoding");
           
           db2Com.setDataEncoding( userEncoding);
       } else {
           productName= "DB2/MVS";
           serverType= 3;
           isUDBCompatible = false;             
       }   
       try {
           // DB2License is loaded by name. When the class is absent no check runs; when it is
           // present, its connection type must agree with the server kind found above.
           DB2License mvsTest = (DB2License)Class.forName("com.solsario.datadirect.jdbc.db2.DB2License").newInstance();
           if ( mvsTest != null) {
               int connType = mvsTest.getConnectionType();
               if ( connType == DB2License.CONNECT_TO_UDB){
                   if (isUDBCompatible() == false ) {
                      throw new SQLException("Driver not licensed", "57015", -923);
                   } 
               }else 
               if ( connType == DB2License.CONNECT_TO_MVS){
                   if (isUDBCompatible() == true ) {
                      throw new SQLException("Driver not licensed", "57015", -923);
                   }
               }   
           }
       } catch (ClassNotFoundException licCnfx){}
       catch (InstantiationException licIex){
           throw exceptions.getException(licIex);
       }
       catch (IllegalAccessException licAex){
           throw exceptions.getException(licAex);
       }
       // sent security information to the server.  
       ddmDss.logonAccSec(this,locationName);
       // serverType 3 sends security check and database access as separate requests; other servers
       // send them together.
       if(serverType == 3) {
    		ddmDss.logonSecchk(this,serverType);
    		ddmDss.logonAccrDb(this,locationName,serverType);
       } else {
      		 ddmDss.logonSecchkAccrDb(this,locationName,serverType);
       }      
   }
   catch (SQLException e) {
    
    String msg = "";
    
    StringBuffer propString = new StringBuffer();
    int errorCode = e.getErrorCode();
    String[] args = new String[8];
    // The name shown is labelled databaseName or locationName to match the property the user set.
    if (this.isUDBCompatible) {
	   propString.append("databaseName=");
	   propString.append(this.locationName.trim());
    } else {
	   propString.append("locationName=");
	   propString.append(this.locationName.trim());
    }
    
    // Format Exception message
    args[0] = user;
    args[1] = "********";
    args[2] = serverName;
    args[3] = portNumber;
    args[4] = propString.toString();
    args[5] = collectionId.trim();
    args[6] = packageName.trim();
    args[7] = msg;
    close();

    // Server errors below -1 keep their SQLState and code, so the license failure above, with code
    // -923 and state 57015, comes out as message 5000 with that state and code. Other errors use
    // state 08001 and code -1: message 5000 when there is text, 5001 when there is none.
    if (errorCode < -1){
       connectSqlState = e.getSQLState();
       args[7]=e.getMessage();
       throw exceptions.getException(5000, args, connectSqlState, errorCode);
    }
    msg    = e.getMessage(); 
    connectSqlState = "08001";
    if (msg!= null) {
      args[7]= msg ;
	  throw exceptions.getException(5000, args, connectSqlState, -1);
    }
      throw exceptions.getException(5001, args, connectSqlState, -1);
    
  }
   } 
 

  /**
   * Opens the connection in a fixed order: read properties, create the DB2Com link, size the
   * section arrays from dynamicSections and create the statements table. It then logs on, handles
   * the default package and loads type information. collectionId and packageName must be set, or
   * fixPropertyWidth throws before the link is opened.
   */
  public void open() throws SQLException {
    
    collectionId = getStringProperty(DB2Constants.STRN_COLLID);
    try {
    	EBCDICTransliterator = UtilTransliterator.GetNewTransliterator( "37");
    } catch (UtilException e) {
	    throw new SQLException (e.getMessage());
    }     
    try {
       // An unset databaseName makes getStringProperty throw, which is what selects the
       // locationName branch and non-UDB mode; logon later resets isUDBCompatible from the server.
       databaseName = getStringProperty(DB2Constants.STRN_DATABASENAME);
       if (databaseName != null){
         locationName = databaseName;   	
         isUDBCompatible = true;             
       }
    } catch (Exception e){ 	
       locationName = getStringProperty(DB2Constants.STRN_LOCATION);
       isUDBCompatible = false;           
    }
	packageName = getStringProperty(DB2Constants.STRN_PACKAGENAME);
    password =getStringProperty(DB2Constants.STRN_PASSWORD);
    portNumber = getStringProperty(DB2Constants.STRN_PORTNUMBER);
    serverName = getStringProperty(DB2Constants.STRN_SERVERNAME);
    user = getStringProperty(DB2Constants.STRN_USER);
    versionName = getStringProperty(DB2Constants.STRN_VERSIONNAME);
    cursorsWithHold = getBooleanProperty(DB2Constants.BOOL_WITHHOLDCURSORS);
    createDefaultPackage = getBooleanProperty(DB2Constants.BOOL_CREATEPACKAGE);
     try {
        db2Com = new DB2Com(this, serverName, portNumber);  //create connection
        addressToken = db2Com.getAddressToken();
     } catch (SQLException e){
        throw e;
     }
    this.packageTotalSections = getNumberProperty(DB2Constants.NUMB_DYNAMICSECTIONS);
    initSectionNumbers(this.packageTotalSections);
    statements =new Hashtable();
	
    logon(); 
    
    inAutoCommit = true;
    // With createDefaultPackage on, either a missing package or replacePackage set to true causes
    // parts A, B and C to be bound and the catalog reread for isolation and sections. An existing
    // package with replacePackage off throws error -719 with SQLState 42710.
    if(this.createDefaultPackage){
	    boolean tmpPackageExists = checkPackageNameInfo();
       // if the package doesn't exist or the "ReplacePackage" property is set to true then create the package.
       if ((getBooleanProperty(DB2Constants.BOOL_REPLACEPACKAGE) == true ) || (tmpPackageExists == false )) { 
	    	createDefaultPackage(); //create
            checkPackageNameInfo(); //sets the isolation level for the package
       } else {
		   int pkgError = -719;
		   if (tmpPackageExists) {
            String[] args = new String[1];
            args[0] =packageName;
			throw exceptions.getException(pkgError, args, "42710", pkgError);
		   }
	   }	  
	}
	// When no catalog row set it, including when createDefaultPackage is off, CS is assumed.
	if (packageIsolation == null) packageIsolation = "CS";
	packageTotalSections =32;
    buildTypeInfo();
  }


  /**
   * The value "" only marks membership; before open the table is null and nothing is stored.
   */
  protected void registerStatement(DB2ImplStatement stmt) {
    if (statements != null)
      statements.put(stmt, "");
  }


  /**
   * Rolls back on the server first and only then tells each statement, as commit does.
   */
  public void rollback() throws SQLException {
    ddmDss.DrdaRdbRollback(this, locationName);
    updateStatementsInTransaction(TRANS_ROLLBAK);
  }

  protected void rollbackTransaction() throws SQLException {
    rollback();
  }

  /**
   DB2 does not support catalogs.
   @exception SQLException With message "setCatalog() Not supported."
   */
  protected void setCatalog(String catalog) throws SQLException {
    throw exceptions.getException(new SQLException ("setCatalog() Not supported."));
  }

  /**
   Not supported; always throws.
   @exception SQLException With message "setTransactionIsolation() Not supported."
  */
  protected void setTransactionIsolation(int level) throws SQLException {
    throw exceptions.getException(new SQLException("setTransactionIsolation() Not supported."));

  }
    
  /**
   * Stores number directly in the live array chosen by getCSRSection at one-based position;
   * position must be between 1 and that array's length.
   */
  public void setSecNum(int position, int number, String op) {
     int section[] = getCSRSection(op);
     section[position-1] = number;
  }

  /**
   * Reads up to three entries of three 16-bit values from the server's reply, ignoring the first
   * value of each. It stops at a type of 0 or less or at any read error. Type 4508 sets
   * supportsSBCS and the Java encoding name: 1208 gives UTF8, and any other id gives Cp plus the
   * id, with one zero added before ids shorter than three digits. For example, 37 gives Cp037 and
   * 500 gives Cp500. Types 4509 and 4510 set supportsDBCS and supportsMBCS.
   */
  public void setSupportedCharSet( byte[] inSupportedCharSet) throws SQLException {
		String tmpStr = "Cp";
		String bcsid ="Cp";
		String mbcsid ="Cp";

	    DB2BufferedDataProvider defaultCLASS = new DB2BufferedDataProvider(inSupportedCharSet);
	    UtilByteOrderedDataReader iS = new UtilByteOrderedDataReader(defaultCLASS);
	    try {
		    for (int x=0; x<3;x++){ 
			    iS.readInt16();
			    short codePageType = iS.readInt16();
			    if (codePageType <= 0 )					    
				    break;
			    short tmpcounter = iS.readInt16();
					    
			    if (codePageType==4508) {
				    supportsSBCS = tmpcounter;
				    Short tmpId = new Short((short)supportsSBCS);
				    String codeId = tmpId.toString();
				    if (codeId.equals("1208")){
					    tmpStr = "UTF8";
				    } else { 
				    if ( codeId.length() <3){ 
					    tmpStr = tmpStr + "0"+codeId;
				    } else 
					    tmpStr = tmpStr + codeId;
				    }
			    } 
			    if (codePageType==4509) {
				    supportsDBCS = tmpcounter;
			    }
						
			    if (codePageType==4510) {
					supportsMBCS = tmpcounter;				
			    }     
			}
	    } catch (Exception  ex){}
							  
	    if  (tmpStr != null)	{
		    try {
			    // check that the encoding is available
			    "JDBC4DB2".getBytes(tmpStr);
		    	
			    // Reaching this line means the encoding name is usable. The transliterator is then
			    // built from the code page that DB2Com's connection reports for 4508, and a
			    // transliterator failure becomes a plain SQLException.
			    Short serverCCSID = new Short ((short)db2Com.connection.supportsCharSet(4508));
			    ServerCharSetTransliterator = UtilTransliterator.GetNewTransliterator( new String(serverCCSID.toString()));
		    }catch (UnsupportedEncodingException  e){
        		// An encoding Java cannot handle is reported as error -30073 with SQLState 58017.
        		String[] args = new String[1];
   		  	    args[0] = "CCSID X'119C:01'";
        		throw exceptions.getException(-30073, args, "58017", -30073);
    		}catch (UtilException e){
			    throw new SQLException (e.getMessage());
		    }
	    }

    }
    
  /**
   * Only the flag changes; nothing is sent to the server.
   */
  protected void startManualTransactionMode() throws SQLException {
    inAutoCommit = false;
  } 
    
  protected void stopManualTransactionMode() throws SQLException {
    inAutoCommit = true ;
  }  

  /**
   * Returns the value stored by setSupportedCharSet for 4508, 4509 or 4510, narrowed to short, and
   * 0 for any other code.
   */
  public short supportsCharSet(int charCode) {
		if  (charCode == 4508){
		   return (short)supportsSBCS;
		}else  if (charCode  == 4509){
			return (short)supportsDBCS;
		}else if (charCode  == 4510){
			return (short)supportsMBCS;				
		}else 
			return (short)0;				  
   }
  
  /** Notify every registered statement of a commit or rollback. */
  public void updateStatementsInTransaction(int transactionOp) throws SQLException {
    // The table is created in open, so this relies on open having run; an empty table returns at
    // once.
    if (statements.size() == 0)
      return ;

    for (Enumeration enum1 = statements.keys(); enum1.hasMoreElements(); ) {
      ((DB2ImplStatement)enum1.nextElement()).updateTransaction(transactionOp);
    }
  }



/**
 * Encodes a parameter set as a static descriptor block for bindDefaultSQL. It writes a 16-bit
 * count, then for each parameter: precision, scale, and a field of 64 bits when db2Com.ddmLevel is
 * 6 or more and 32 bits below. Then come the DDM type, a code page, the value as length-prefixed
 * bytes, and two 16-bit zeros. UDB-compatible servers switch the writer to little-endian first.
 * Any exception, including a parameter set at neither direction, is swallowed and null is
 * returned.
 */
public byte[] writeStaticFdoDescriptors(DB2Parameters Fdas) {
  byte[] dataBuffer = null;
  String tmpData = null;
  int jdbcType = 0;
  BaseParameter jdbcData = null;
  try {        
   if ( isUDBCompatible() ) {
    dataWriter.setToLittleEndian();
   } 
   dataWriter.writeInt16(Fdas.count());
  for (int y=0;y<Fdas.count();y++) {
    int jdbcCount = y +1;
    int params_direction =1;
    int jdbcScale = 0;
    int jdbcPrecision = 0;
    int jdbcDdmType = 0;
   
    // Each index is looked up as direction 1 first and as direction 2 when absent; a negative
    // scale is treated as 0.
    jdbcData = Fdas.getIndexedParameter(jdbcCount,params_direction);
    if (jdbcData == null)
    {
        params_direction = 2;
        jdbcData = Fdas.getIndexedParameter(jdbcCount,params_direction);
    }
    if (jdbcData == null) 
       throw new SQLException ("Parameters ("+ jdbcCount+") Not set");
	else {
	    jdbcType = jdbcData.sqlType;
	    if (jdbcData.scale < 0 ) {
            jdbcScale = 0;
        } else {
            jdbcScale = (int)(jdbcData.scale);
        } 
    }

    // parameters without a value are described as direction 2
    if (params_direction ==1 && ((BaseData) jdbcData). type == 1019)
        params_direction = 2;
    // An sqlType of Integer.MAX_VALUE is replaced by a type derived from the stored data's type
    // through Base2JdbcType.
    if (jdbcType == Integer.MAX_VALUE ) { 
        jdbcType = ddmDss.Base2JdbcType(((BaseData) jdbcData). type);
    }    
    Object objData = ((BaseData) jdbcData).getObject(((BaseData) jdbcData). type,-1,db2Connection, exceptions);
    if ( objData == null ) 
        params_direction = 2;
    jdbcDdmType = ddmDss.JdbcToDB2Type( jdbcType,false);
    // For types 2 and 3 with a value, precision is the length of the BigDecimal text without a
    // leading minus sign, and scale comes from the value. For example, -12.34 gives text of length
    // 6, precision 5 and scale 2. Without a value, a positive scale s gives precision s+2. All
    // other types send 0 and 0.
    switch (jdbcType) {
    case 2:
    case 3:
        if (params_direction==1){ 
            BigDecimal decimalData = (BigDecimal)objData;
            jdbcScale  = decimalData.scale();
            String decimalText = decimalData.toString();
            jdbcPrecision = decimalText.length();
            if (decimalText.startsWith("-"))
               jdbcPrecision--;
        } else if (jdbcScale > 0) {
           jdbcPrecision = jdbcScale+2;
        }
        break;
    default:
        jdbcScale = 0;
        jdbcPrecision = 0;
      }
	dataWriter.writeInt16(jdbcPrecision);
	dataWriter.writeInt16(jdbcScale);

    // Type 1111 gets 0 in this field, every other type 0x2c.
    if (db2Com.ddmLevel >= 6) {
      if (jdbcType != 1111)
        dataWriter.writeInt64(0x2c);
      else
        dataWriter.writeInt64(0x00);
    } else {
      if (jdbcType != 1111)
        dataWriter.writeInt32(0x2c);
      else
        dataWriter.writeInt32(0x00);
    }

    dataWriter.writeInt16(jdbcDdmType);

    // code page
    if (jdbcType != 1111) {
        // Type 1111 gets code page 0, all others 1208.
        dataWriter.writeInt16(1208);  
     } else {
          dataWriter.writeInt16(0);
     }      
        
     // The value's text is sent as platform-charset bytes with a four-byte length from
     // getStringBytes; with no text, only a 16-bit 0 is written.
     tmpData = ((BaseData)jdbcData).getString(-1, this.exceptions);
     if(tmpData != null) {       
        byte[] localData = getStringBytes(tmpData,false, true); 
        dataWriter.writeBytes(localData);  
     } else {
        dataWriter.writeInt16(0);
     }  
     dataWriter.writeInt16(0);
     dataWriter.writeInt16(0);
  }
  // The finished bytes are taken from dataConsumer, which dataWriter has been writing into.
  dataBuffer = dataConsumer.getBuffer();


  } catch (Exception e) {  }
  
  return(dataBuffer);

}

}
