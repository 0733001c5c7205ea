/*
 * Runs one JDBC statement against an Oracle server over the Net8 TTI protocol, keeping a server
 * cursor opened in the constructor for the statement's lifetime. prepare parses SQL on that
 * cursor. execute binds parameters, rewriting procedure-call syntax into a BEGIN ... END block
 * whose argument list is rebuilt from SYS.ALL_ARGUMENTS, and records whether the result is a
 * cursor or a row count. fetchNext then pulls rows in array batches through a separate buffered
 * packet, while getNextResultType steps through ref-cursor out parameters and makes each one
 * current. Every round trip appends a function sub-packet, sends it, receives the reply and loops
 * over reply codes in processReply or processBufferedReply, with server errors collected in the
 * shared gTTIoer packet.
 */
package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.base.BaseColumns;
import com.solsario.datadirect.jdbc.base.BaseImplResultSet;
import com.solsario.datadirect.jdbc.base.BaseImplStatement;
import com.solsario.datadirect.jdbc.base.BaseParameter;
import com.solsario.datadirect.jdbc.base.BaseParameters;
import com.solsario.datadirect.jdbc.oracle.net8.OracleNet8Communication;
import com.solsario.datadirect.jdbc.oracle.net8.OracleNet8NSPTDAPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUNDataPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OALL7;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OCANCEL;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OCLOSE;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_ODNY;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OOPEN;
import com.solsario.datadirect.jdbc.oracle.net8.TTIOERDataPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIRXDDataPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIRXHDataPacket;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class OracleImplStatement extends BaseImplStatement
{
	private static String footprint =
	"$Revision:   1.22  $";

    public OracleNet8Communication comm;
    public SQLException myException;
    public OracleImplConnection implConn;

    private short Oracid; // Oracle's cursor id of this statement
    /**
     * Cursor that fetchNext reads and describeColumns describes. It is the statement's own Oracid
     * after a query or prepare, or a ref-cursor id taken from an out parameter by
     * getNextResultType, and it becomes 0 after closeResultset closes a separate cursor.
     */
    private short currentCursorId;
    /**
     * 1-based index in bParams of the ref cursor last handed out. The value -1 keeps
     * getNextResultType from scanning, and 0 makes it start at position 1.
     */
    private int currentRefCursorPos;
    /**
     * Value given by getNextRowsAffectedCount: the server's row number for DML and procedure
     * calls, -1 until a reply arrives, and 0 for a query or a newly found ref cursor.
     */
    private int rowsAffected;
    /**
     * Result kind that getNextResultType hands out once: 2 when a cursor can be fetched, 3 when a
     * row count is known (rowsAffected >= 0), and 1 otherwise, which is also the value left behind
     * after each call.
     */
    private int currentResult;
    /**
     * Rows from the last fetch reply that are still waiting in bufferedNSPTDAPacket; fetchNext
     * only goes to the network when this is 0.
     */
    private int rowsInBuffer;
    private int resultSetType;
    private int resultSetConcurrency;

    // used for SELECT
    private boolean CursorVarsDefined;
    /**
     * CursorVarsDefined above says whether oall7fetch already carries column definitions.
     * AllRowsFetched makes fetchNext return false at once, with no round trip.
     */
    private boolean AllRowsFetched;	

    // object for TTIOER data packets
    private TTIOERDataPacket gTTIoer;
    /**
     * Rows requested per fetch. It is set once per cursor when the columns are defined, and is
     * rescaled after replies when the user gave no fetch size.
     */
    private int arrayfetchsize = 0;		// computed for select/fetch
    private TTIFUN_OALL7 oall7fetch;	// oall fetch object
    private TTIRXHDataPacket fetchheader; // defines current fetch header
    private TTIRXDDataPacket fetchrows;	// subpacket for storing data rows
    /**
     * Column count from the describe, checked against the column count in every fetch header.
     */
    private int FetchcolCount;
    /**
     * Cached describe of the current cursor. execute and getNextResultType set it to null so that
     * the next describeColumns asks the server again.
     */
    public BaseColumns CurrentRSDescription;  // current resultset column descriptions
    /**
     * Parameter set of the last execute. After a procedure call it may be the list rebuilt by
     * getRealProcParams, and getNextResultType scans its output slots for ref cursors.
     */
    private BaseParameters bParams;
	
	/** Current OracleNet8 TTI-level packet being used to send SQL requests and to receive replies. */
	protected OracleNet8NSPTDAPacket NSPTDAPacket;

	/** OracleNet8 TTI-level packet used for fetch requests and break markers. */
	protected OracleNet8NSPTDAPacket bufferedNSPTDAPacket;

    /**
     * Opens a new server cursor with one OOPEN round trip and keeps its id in Oracid for every
     * later parse, execute and fetch. A server error is thrown as exception 6002 carrying the
     * server's message, SQL state and code, and is also stored in myException.
     */
    public OracleImplStatement(int resultSetType, int resultSetConcurrency, OracleNet8Communication comm, 
			       OracleImplConnection implConn) throws SQLException
    {		
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		this.comm = comm;
		this.implConn = implConn;
		CursorVarsDefined = false;
		AllRowsFetched = false;
		currentRefCursorPos = 0;
		bParams = null;

		// Both packets share one connection. The plain one carries open, parse, execute, describe
		// and close; the buffered one carries fetch requests and break markers, so fetched rows
		// stay readable there across several fetchNext calls.
		NSPTDAPacket = new OracleNet8NSPTDAPacket(this.comm, false);
		bufferedNSPTDAPacket = new OracleNet8NSPTDAPacket(this.comm, true);

		gTTIoer = new TTIOERDataPacket();
		TTIFUN_OOPEN oopen = new TTIFUN_OOPEN();
		
		NSPTDAPacket.appendTTISubPacket(oopen);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		// gTTIoer is reused by every call and only written when an error packet (code 4) arrives,
		// so its retCode is cleared before each reply; otherwise an earlier error would be thrown
		// again.
		gTTIoer.retCode = 0;
		processReply(oopen);		

		if (gTTIoer.retCode != 0) 
		{ 
			throw myException = this.comm.exceptions.getException(6002, 
									 new String[] {gTTIoer.errMsg}, 
									 gTTIoer.getSQLState(), 
									 gTTIoer.retCode);
		}
		
		// processReply hands code-8 sub-packets to oopen, so the cursor id can only be read from
		// it after that step.
		Oracid = oopen.cid;
    }

	//
	//  Statement API
	//

    public void cancel() throws SQLException
    {
		// The break marker goes out on the buffered packet, the one fetches also use; a
		// UtilException raised while sending is turned into a SQLException.
		try
		{
			bufferedNSPTDAPacket.SendBreakMarkerPacket(); 
		}
		catch (UtilException m)
		{
			throw comm.exceptions.getException(m);
		}
    } 

    /**
     * Closes the statement's own cursor. AllRowsFetched is then set so that any further fetchNext
     * returns false without a round trip.
     */
    public void close() throws SQLException			// Close statement
    {
		// close the statement cursor
		TTIFUN_OCLOSE oclose = new TTIFUN_OCLOSE(Oracid);
		
		NSPTDAPacket.appendTTISubPacket(oclose);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		gTTIoer.retCode = 0;
		processReply(oclose);				
		
		if (gTTIoer.retCode != 0) 
		{
			throw myException = comm.exceptions.getException(6002, 
									 new String[] {gTTIoer.errMsg}, 
									 gTTIoer.getSQLState(), 
									 gTTIoer.retCode);
		}
		
		AllRowsFetched = true;
    }


    /**
     * Works on whatever cursor is current, which may be the statement cursor or a ref cursor.
     */
    void closeResultset() throws SQLException
    { 
		closeResultset(currentCursorId);
    }


    /**
     * Cancels the given cursor in every case, but closes it only when it is a separate cursor such
     * as a ref cursor from an out parameter. The statement's own cursor (Oracid) is reused by
     * execute and is closed only by close(), and a cursor id of 0 is never closed.
     */
    void closeResultset(short cursorId) throws SQLException
    { 
    	// Cancel the cursor
    	TTIFUN_OCANCEL ocancel = new TTIFUN_OCANCEL(cursorId);
		
		NSPTDAPacket.appendTTISubPacket(ocancel);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		gTTIoer.retCode = 0;
		processReply(ocancel);				
		
		if (gTTIoer.retCode != 0) 
		{
			throw myException = comm.exceptions.getException(6002, 
									 new String[] {gTTIoer.errMsg}, 
									 gTTIoer.getSQLState(), 
									 gTTIoer.retCode);
		}	
		
		// Close the cursor if it is a separate resultset cursor
		if ((cursorId != Oracid) && (cursorId != 0))
		{
		    TTIFUN_OCLOSE oclose = new TTIFUN_OCLOSE(cursorId);
			
			NSPTDAPacket.appendTTISubPacket(oclose);
			NSPTDAPacket.sendRequest();
			NSPTDAPacket.receiveReply();
			gTTIoer.retCode = 0;
			processReply(oclose);				
			
			if (gTTIoer.retCode != 0) 
			{
				throw myException = comm.exceptions.getException(6002, 
										 new String[] {gTTIoer.errMsg}, 
										 gTTIoer.getSQLState(), 
										 gTTIoer.retCode);
			}
			// Marks the closed cursor as exhausted and drops its id, so nothing fetches from it
			// again.
			AllRowsFetched = true;	
			
			// Invalidate the cursor
			currentCursorId = 0;
		}
	}

    /**
     * When databaseMetaDataResultSet is 3 or 4, the caller's cols are returned with no round trip.
     * Otherwise a cached description is returned if there is one; if not, an ODNY describe fills
     * the cache. The fresh server description is returned only when databaseMetaDataResultSet is
     * 0; for any other value the caller's cols come back, but the cache is still filled for
     * fetchNext.
     */
    public BaseColumns describeColumns(BaseColumns cols) throws SQLException
    {
		if (super.databaseMetaDataResultSet == 3 ||
			super.databaseMetaDataResultSet == 4)
			return cols;

		if (CurrentRSDescription != null)
			return CurrentRSDescription;
		
	    // describe the columns
    	TTIFUN_ODNY odny = new TTIFUN_ODNY(currentCursorId);
		
		NSPTDAPacket.appendTTISubPacket(odny);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		gTTIoer.retCode = 0;
		processReply(odny);				
		
		CurrentRSDescription = odny.getColumnDescriptions();
		if (super.databaseMetaDataResultSet == 0)
			return CurrentRSDescription;

		return cols;
	}

    /**
     * Executes the statement on Oracid with one OALL7 request carrying the SQL text, the bind
     * definitions and, when there are parameters, their values; only the first parameter set is
     * used. Procedure calls (sql type 3) are rewritten into an anonymous block. For queries (type
     * 1) the statement cursor becomes current and a prefetch fills the row buffer. For anything
     * else the server's row count becomes rowsAffected.
     */
    public void execute() throws SQLException
    {
	// setup the bind parameters
	TTIFUN_OALL7 oall = new TTIFUN_OALL7(Oracid);

	bParams = null;
	String querystrbuff = null;
	// -1 means no ref-cursor scan; only a procedure call sets it to 0 further down.
	currentRefCursorPos = -1;
	boolean ParseStatement = false;

	if (super.parameterSets != null)
 		bParams = super.parameterSets.elementAt(0);
	
	if (super.sql.getType() == 3)
	{
	    // a procedure call statement is transformed to BEGIN ... END;
	    oall.SetOptions(33);	
	    
	    // first:  parse the string to see what user has entered
	    String procPackage = null;
	    String procHeader = null;
	    String procFullName = null;

	    // Worked example for {? = call scott.pkg.proc(?, ?)}: '=' at 3 comes before CALL at 5, so
	    // hasRetVal is true, and startProcName is 5+4+1 = 10. '(' at 24 comes before the space at
	    // 27, so the name is SCOTT.PKG.PROC. Its dots at 5 and 9 split it into owner SCOTT,
	    // package PKG and name PROC.
	    String origUpper = super.sql.getOriginal().toUpperCase();
	    int orignalLen = origUpper.length();

	    int startRetValPos = origUpper.indexOf("=");
	    int startCall = origUpper.indexOf("CALL");
	    // An '=' counts as a return value only when it is past position 0 and before CALL; an '='
	    // inside the argument list comes after CALL and does not count.
	    boolean hasRetVal = (startRetValPos > 0) && (startRetValPos < startCall);
	    boolean isQuoted = false;

	    // find start of call string
	    int startProcName = startCall + 4 + 1;
	    
	    // skip empty chars after the "call" keyword
	    while ( (origUpper.charAt(startProcName) == ' ') && (startProcName < orignalLen) )
			startProcName++;

	    int endProcName = startProcName;

	    // A quoted name ends at the next double quote and is cut from the original text, so it
	    // keeps its case. An unquoted name ends at the first '(', space or '}', with the string
	    // end standing in for any of these that is missing, and is cut from the upper-cased copy.
	    if (origUpper.charAt(startProcName) == '"')
	    {
			// procedure name is quoted
			startProcName++;
			endProcName = origUpper.indexOf("\"", startProcName);
			isQuoted = true;
	    }
	    else
	    {
		    int endProcName1 = origUpper.indexOf("(", startProcName);  // -1 means no parameters
		    // search for space:
	    	int endProcName2 = origUpper.indexOf(" ", startProcName);
		    // Search for end of call
		    int endProcName3 = origUpper.indexOf("}", startProcName);

		    if (endProcName3 < 0)
				endProcName3 = orignalLen;
		    if (endProcName1 < 0)
				endProcName1 = endProcName3;
		    if (endProcName2 < 0)
				endProcName2 = endProcName3;
		    endProcName = ( 
		    		(endProcName2 < endProcName1) ? endProcName2 : endProcName1
		    		);
	    }
	    
	    // now evaluate what is the Procedure name
	    if (isQuoted)
	    	procFullName = super.sql.getOriginal().substring(startProcName, endProcName);
	    else
	    	procFullName = origUpper.substring(startProcName,endProcName);
	    
	    String procName = procFullName;
	    int dotLoc;
	    int dotLastLoc;
	    
	    // see if the name is qualified by a package and an owner
	    dotLoc = dotLastLoc = -1;
	    // One dot means package.procedure. Two or more dots mean owner.package.procedure, taken at
	    // the first and last dots, so anything between those dots becomes the package.
	    if ((dotLoc = procFullName.indexOf('.')) > 0)
	    {
	    	// find second "." if exists
	    	if ((dotLastLoc = procFullName.lastIndexOf('.')) == dotLoc)
	    	{
	    		// package only 
	    		procPackage = procFullName.substring(0, dotLoc);
	    		procName = procFullName.substring(dotLoc+1);
	    	}
	    	else
	    	{
	    		// owner, then package
			    procHeader = procFullName.substring(0, dotLoc);
	    		procPackage = procFullName.substring(dotLoc+1, dotLastLoc);
	    		procName = procFullName.substring(dotLastLoc + 1);
	    	}
	    }
	    
	    Vector parenList = new Vector(bParams == null ? 0 : bParams.count());
	    int numCallDefinedParams = super.sql.getFirstTopLevelParenExpListCount(parenList) + (hasRetVal ? 1 : 0);
	    int numBindParams = bParams == null ? 0 : bParams.count();

	    // get the real parameter list and its parameter types from the server
	    if (procPackage == null || procPackage.compareToIgnoreCase("JAVA_XA") != 0)
	    {
		    // Except for the JAVA_XA package, the argument list is rebuilt from the server's
		    // catalog; if that lookup fails, the user's parameters come back unchanged.
		    bParams = getRealProcParams(procHeader, procPackage, procName, bParams, hasRetVal);
	    }		

		// build SQL string
 	    if (bParams != null)
 	    {
			int numRealCount;
			// With the example above and three entries in bParams, numRealCount is 2 and the text
			// becomes 'BEGIN :RETVAL := SCOTT.PKG.PROC ( :V1,  :V2); END;'.
			querystrbuff = "BEGIN ";
            
            // Check for return value
			if (hasRetVal)
				querystrbuff = querystrbuff + ":RETVAL := ";
			    
			querystrbuff = querystrbuff + (
						(procHeader == null) ? "" : (procHeader + ".")
						) +
						(
						(procPackage == null) ? "" : (procPackage + ".")
						) +
						procName + " (";
			
			// The return value has its own bind name, so it is left out of the argument list.
			numRealCount = bParams.count() 
					- (hasRetVal ? 1 : 0) ;  // correct for leading ":RETVAL :="
			
			for (int i = 0; i < numRealCount; i++)
			{
			    querystrbuff = querystrbuff + " :V"+(i+1);
			    if (i < (numRealCount - 1))
				querystrbuff = querystrbuff + ", ";
			}
 			querystrbuff = querystrbuff + "); END;";
 	    }
	    else
	    {
		querystrbuff = super.sql.getFormatted();
	    }
	}
	else
	{
		querystrbuff = super.sql.getFormatted();
		// Text ending in ';' is handled like a block: ParseStatement later selects the same bind
		// option as a procedure call.
		if (querystrbuff.trim().endsWith(";"))
		{
			ParseStatement = true;
			oall.SetOptions(33); 
		}
	}
	
	rowsAffected = -1;
	// fill up sql stuff
	oall.SetSqlStmt(querystrbuff, implConn.wireCSmatchesOracleCS);
	
	// fill up bind parameters
	int numRealParams = 0;
	int InCount = 0;
	int OutCount = 0;
	if (bParams != null)
	{
		numRealParams = bParams.count() ;
		
		// Each position is bound with an Oracle type code and a maximum length (oprecision) chosen
		// from its JDBC type. The bind option is 41 for procedure calls and ';'-terminated text
		// and 32809 otherwise.
		if (numRealParams > 0)
		{
			if (super.sql.getType() == 3)
			{
				oall.SetOptions(41);
			}
			else if (ParseStatement)
			{				
				oall.SetOptions(41);
			}
			else
			{			
				oall.SetOptions(32809);
			}
			oall.SetBindArraySize(numRealParams);

			// Only one long-style bind is allowed per execution: long binary, long text, or a
			// string or byte array promoted for being longer than 4000. A second one raises error
			// 11008.
			boolean haveLong = false;
	        for (int i = 1; i <= numRealParams; i++)
	        {                    
	        	// Slot 1 of position i holds an input and slot 2 an output. An empty slot 1 means
	        	// output-only, and both slots filled means in/out, which only changes the
	        	// CHAR/VARCHAR type code. InCount counts positions that have an input.
	        	BaseParameter mpar = bParams.get(i, 1);
                boolean outOnly = false;
				boolean haveInOut = false;
	        	if (mpar == null) // only an out parameter
	        	{
	        		outOnly = true;
	        	    mpar = bParams.get(i, 2);
	        	}
	        	else
	        	{
	        		if (bParams.get(i, 2) != null)
	        			haveInOut = true;
	        		InCount++;
	        	}

	        	// Negative scales are bound as 0; every branch below also sets precision to 0.
	        	if (mpar.scale < 0)
	        		mpar.scale = 0;
				
	        	int oSQLType = 1;
	        	int oprecision;
	        	switch (mpar.sqlType)
	        	{
				// Ref-cursor out parameters (JDBC type -999) are bound with type 102 and length 1;
				// getNextResultType later reads their returned values as cursor ids.
				case -999:		// ref cursor
				    oprecision = 1;
				    oSQLType = 102;
				    mpar.precision = 0;
				    break;

				case Types.BIT:
				case Types.TINYINT:
				case Types.BIGINT:
				case Types.INTEGER:
				case Types.SMALLINT:
					oprecision = 100;
				    mpar.precision = 0;
				    break;

				case Types.LONGVARBINARY:
				    oprecision = Integer.MAX_VALUE;
					mpar.precision = 0;
					oSQLType = 24;
					if (haveLong)
						throw comm.exceptions.getException(11008, "S1000");
					haveLong = true;
				    break;

				case Types.VARBINARY:
				case Types.BINARY:
					oprecision = 4000;
					oSQLType = 23;
					// A byte array longer than 4000, e.g. 5000 bytes, switches to the long binary
					// binding, and its sqlType is rewritten to LONGVARBINARY, so it counts against
					// the single long bind.
					if ((mpar.data != null) &&  
						(((byte[])(mpar.data)).length > oprecision))
					{
				    	if (haveLong)
							throw comm.exceptions.getException(11008, "S1000");
					    haveLong = true;
						oSQLType = 24;
						mpar.sqlType = Types.LONGVARBINARY;
				    	oprecision = Integer.MAX_VALUE;
					}
					mpar.precision = 0;
					break;

				case Types.LONGVARCHAR:
			    	oprecision = Integer.MAX_VALUE;
				    oSQLType = 8;
				    mpar.precision = 0;
					if (haveLong)
						throw comm.exceptions.getException(11008, "S1000");
					haveLong = true;
				    break;
			
				case Types.CHAR:
				case Types.VARCHAR:
					oSQLType = 96;
					// Input-only strings are bound as type 96 and any string with an output as
					// type 1. A string over 4000 characters becomes LONGVARCHAR, in the same way
					// as long byte arrays.
					if (outOnly || haveInOut)
						oSQLType = 1;
					oprecision = 4000;

					if ((mpar.data != null) &&
						(((String)(mpar.data)).length() > oprecision))
					{
				    	if (haveLong)
							throw comm.exceptions.getException(11008, "S1000");
					    haveLong = true;
						oSQLType = 8;
						mpar.sqlType = Types.LONGVARCHAR;
				    	oprecision = Integer.MAX_VALUE;
					}
				    mpar.precision = 0;
				    break;
				
				case Types.NUMERIC:
				case Types.DECIMAL:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
					if (outOnly && mpar.scale > 0 )
						mpar.scale = 0;
				    mpar.precision = 0;
				    oprecision = 130;
				    break;

				// Date, time and timestamp all use a 7-byte type-12 value, the same length
				// fetchNext defines for type 12.
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					oprecision = 7;
					oSQLType = 12;
				    mpar.precision = 0;
					break;

				case Types.BLOB:
				    oprecision = 86;
				    mpar.precision = 0;
				    oSQLType = 113;
				    break;
							    
				case Types.CLOB:
				    oprecision = 86;
				    mpar.precision = 0;
				    oSQLType = 112;
				    break;

				default:
				    oprecision = 4000;
				    mpar.precision = 0;
				    break;
	   	    	}
        
				oall.bindParam(i, oSQLType , mpar.precision, 
						mpar.scale, oprecision);
		    }
		}
	}
		
	// Send it over
	NSPTDAPacket.appendTTISubPacket(oall);
	// Parameter values travel in a second sub-packet of the same request, built from bParams.
	if (numRealParams > 0)	// parameter data
	{	
		TTIRXDDataPacket oparam = new TTIRXDDataPacket(bParams, this);
		oparam.setBaseExceptions(comm.exceptions);
		NSPTDAPacket.appendTTISubPacket(oparam);
	}
	
	NSPTDAPacket.sendRequest();
	NSPTDAPacket.receiveReply();
	
	// Clears the cached describe so the next describeColumns describes this execution's cursor.
	CurrentRSDescription = null;
	gTTIoer.retCode = 0;
	// processReply returns 7 when row data follows, which for a procedure call carries the
	// returned out values. An error leaves gTTIoer.retCode set, and it is thrown just below.
	int replycode = processReply(oall);
	if (gTTIoer.retCode != 0) 
	{
		throw myException = comm.exceptions.getException(6002, 
								 new String[] {gTTIoer.errMsg}, 
								 gTTIoer.getSQLState(), 
								 gTTIoer.retCode);
	}
	
	if (super.sql.getType() == 3)
	{
		// The out values are read into bParams, and processReply then runs again to consume the
		// rest of the reply.
		if (replycode == 7 && bParams != null)  // retrieve the returned parameter data
		{
			TTIRXDDataPacket oparam = new TTIRXDDataPacket(bParams, this);
			NSPTDAPacket.getNextNextTTISubpacket(oparam);
			processReply(oall);
		}
		
		// Position 0 makes getNextResultType start looking for ref-cursor out parameters at
		// position 1.
		if (bParams != null)
			currentRefCursorPos = 0;	// Can be many return values
		else
			currentRefCursorPos = -1;

		// E.g. a reply row number of 0 gives result kind 3 with count 0, while -1 gives kind 1.
		rowsAffected = gTTIoer.curRowNumber;
		
		if (rowsAffected >= 0)
		    currentResult = 3;
		else
			currentResult = 1;
	}
	else
	{
		if (super.sql.getType() == 1)
		{
			// set cid to cursor id
			currentCursorId = Oracid;
			// A query yields a result set on the statement cursor. Fetch state is reset so
			// fetchNext defines the columns anew, and the prefetch sends the first fetch and
			// leaves its rows buffered without reading one.
			currentResult = 2;

			CursorVarsDefined = false;
			currentRefCursorPos = -1;
			AllRowsFetched = false;
			rowsInBuffer = 0;
			rowsAffected = 0;

			// prefetch to see what the result set looks like
			fetchNext(true);
		}
		else
		{
			rowsAffected = gTTIoer.curRowNumber;
			if (rowsAffected >= 0)
				currentResult = 3;
			else
				currentResult = 1;
		}		
	} 	
    }

    
    boolean fetchNext() throws SQLException
    {
    	return (fetchNext(false));
	}

    /**
     * Returns true after one row has been moved from the buffered reply into fetchrows. When the
     * buffer is empty, a fetch round trip runs first: the first one per cursor defines every
     * column and the array size, and later ones resend the same OALL7 without the definitions.
     * With prefetchOnly only the round trip is done, and false is returned even when rows arrived;
     * execute uses this to load the first batch.
     */
    boolean fetchNext(boolean prefetchOnly) throws SQLException
    {
		boolean retVal = true;

		if (AllRowsFetched)
			return false;

		if (rowsInBuffer == 0)		// a network fetch is needed
		{
			if (!CursorVarsDefined)
			{
				// First fetch on this cursor: build the OALL7 with its column definitions,
				// describing the cursor first if nothing is cached.
				oall7fetch = new TTIFUN_OALL7(currentCursorId, 32848);
				fetchheader = new TTIRXHDataPacket();
				if (CurrentRSDescription == null)
					describeColumns(null);

				fetchrows = new TTIRXDDataPacket(CurrentRSDescription);
				
				FetchcolCount = CurrentRSDescription.count(0);

				oall7fetch.SetDefineArraySize(FetchcolCount);
				
				int estimatedColumnSize = 0;
				boolean haveLobData = false;

				for (int i = 0; i < FetchcolCount; i++)
				{
					OracleColumn desc = (OracleColumn)CurrentRSDescription.get(i+1);
					int ONativeType = desc.OCINativeType;
					int oprecision = desc.precision;
					int orippm = 0;
					int oscale = desc.scale;

					switch (desc.OCINativeType)
					{
					// NUMBER columns are fetched as text: precision 10 is fetched as 13
					// characters, and an unknown precision of 0 as 41.
					case 2:		// NUMBER is fetched as characters
						ONativeType = 1;
						desc.charSetId = 31;
						desc.charSetForm = 1;
						if (oprecision == 0)
							oprecision = 41;
						else
							oprecision += 3;
						oscale = 0;	
						break;
					// LONG, LONG RAW and LOB columns force a fetch size of 1 below; LOBs are
					// fetched as 86-byte locators.
					case 8:		// LONG
					case 24:	// LONG RAW
						oprecision = Integer.MAX_VALUE;
						haveLobData = true;
						break;
					case 12:	// DATE
						oprecision = 7;
						oscale = 0;
						break;
					case 112:	// CLOB
					case 113:	// BLOB
					case 114:	// BFILE
						haveLobData = true;
						oprecision = 86; // LOB locator
						break;
					default:
						break;
					}	

					// A zero length is raised to 1, and each column then adds its length plus 2 to
					// the per-row estimate.
					if (oprecision == 0)
					{
						oprecision = 1;
					}
					estimatedColumnSize += (oprecision + 2);
					
					oall7fetch.defineCol(i + 1,  /* colNumber */
								 ONativeType,  /* oracle native type */
								 orippm, 
								 oscale,  /* scale */
								 oprecision,  /* precision */
								 implConn.currentOraCharset,  /* conn character set */
								 1 /* conn character set form */ );
				}

				// Without LONG or LOB columns and without a user fetch size, 3000 bytes are
				// divided by the row estimate. A NUMBER(10) column plus a 20-character column
				// gives 15 + 22 = 37, so 3000 / 37 = 81 rows, with at least 1.
				if (haveLobData)
					arrayfetchsize = 1;
				else if (super.fetchSize > 0)	// user defined fetchsize
					arrayfetchsize = super.fetchSize;
				else
				{
					arrayfetchsize = 3000 / estimatedColumnSize;
					arrayfetchsize = (arrayfetchsize < 1) ? 1 : arrayfetchsize;
				}
				oall7fetch.SetFetchArraySize(arrayfetchsize);
			}
			else
			{
				// Later fetches on the same cursor: option 32832 and a define array size of 0 drop
				// the column definitions from the resent request.
				processReply(oall7fetch);
				oall7fetch.SetOptions(32832);	// options for subsequent fetches
				oall7fetch.SetDefineArraySize(0);
			}

			bufferedNSPTDAPacket.appendTTISubPacket(oall7fetch);
			bufferedNSPTDAPacket.sendRequest();
			bufferedNSPTDAPacket.receiveReply();
			
			gTTIoer.retCode = 0;
			int replycode = processBufferedReply(oall7fetch);

			// adapt the fetch array size to the reply size if the user did not set a fetch size
			if (super.fetchSize == 0)
			{
				// With no user fetch size, the batch is scaled by 1792 divided by the full reply
				// size whenever the reply was larger than the maximum packet size or more than 512
				// bytes below it. E.g. 81 rows in an oversized 4000-byte reply become (int)(81 *
				// 1792 / 4000) = 36. The new size takes effect from the next request.
				int ripreplysize = comm.depacketizer.FullReplySize;

				if (ripreplysize > comm.getMaxPacketSize() && arrayfetchsize > 1)
				{
					arrayfetchsize = (int)(arrayfetchsize * ((float)1792/ripreplysize));
					oall7fetch.SetFetchArraySize(arrayfetchsize);
				}
				else if (ripreplysize < comm.getMaxPacketSize() - 512 && arrayfetchsize > 1)
				{
					arrayfetchsize = (int)(arrayfetchsize * ((float)1792/ripreplysize));
					oall7fetch.SetFetchArraySize(arrayfetchsize);
				}
			}
			
			// Error 1403 marks the end of the data; it ends the cursor instead of being thrown.
			if (gTTIoer.retCode == 1403)	// no more data
			{
				AllRowsFetched = true;
				gTTIoer.retCode = 0;
			}
			if (gTTIoer.retCode != 0) 
			{
				throw myException = comm.exceptions.getException(6002, 
										 new String[] {gTTIoer.errMsg}, 
										 gTTIoer.getSQLState(), 
										 gTTIoer.retCode);
			}	
						
			CursorVarsDefined = true;
			// Any reply other than a row header means no rows, so the cursor is marked as
			// exhausted.
			if (replycode != 6)
			{
				rowsInBuffer = 0;
				AllRowsFetched = true;
				return false;
			}
			
			// The header gives the row count of this batch, which is then counted down by one per
			// returned row.
			bufferedNSPTDAPacket.getNextNextTTISubpacket(fetchheader);
			rowsInBuffer = fetchheader.CurrIterations;
			
			// verify that number of the fetched columns is the same as in the describe columns
			if (FetchcolCount != fetchheader.NumColumns)
			{
				// A header whose column count differs from the describe is treated as protocol
				// error 11004.
				throw implConn.exceptions.getException(11004, "08001");
			}
		}
		// Now try to fetch a row from the buffer

		if (prefetchOnly)
			return false;

		// Each row arrives as a code-7 sub-packet; any other code ends the cursor.
		if (processBufferedReply(oall7fetch) != 7)
		{
			rowsInBuffer = 0;
			retVal = false;
			AllRowsFetched = true;
		}
		else
		{
			bufferedNSPTDAPacket.getNextNextTTISubpacket(fetchrows);
			rowsInBuffer--;
		}
		return (retVal);
    }
    
    /**
     * Wraps the current cursor id in a result set: the statement cursor, or the ref cursor chosen
     * by getNextResultType.
     */
    public BaseImplResultSet getNextResultSet() throws SQLException
    {
		return new OracleImplResultset(currentCursorId);
    }
    
    /**
     * Returns the pending result kind once and leaves 1 behind; a pending kind of 1 also clears
     * the fetch flags. When a procedure call left currentRefCursorPos at 0 or above, the output
     * slots after that position are scanned. The first ref cursor found turns the result into 2,
     * resets the fetch state and makes its id current, and the loop stops there because
     * currentRefCursorPos has moved. Ref cursors at positions 2 and 4 are therefore returned by
     * two successive calls.
     */
    public int getNextResultType() throws SQLException
    {
		int retVal = currentResult;
		
		if (retVal == 1)
		{
			CursorVarsDefined = false;
	    	AllRowsFetched = false;
		}

		currentResult = 1;

		// Check for further ref cursors in the parameter list
		if (currentRefCursorPos >= 0)
		{
			int itr = currentRefCursorPos+1;
			int thisref = currentRefCursorPos;

			while ((itr <= bParams.count()) && (currentRefCursorPos == thisref))
			{
			   	BaseParameter mpar = bParams.get(itr, 2);
				if (mpar != null && mpar.sqlType == -999)
				{
					// Found another cursor in the parameter list
					retVal = 2;

					CurrentRSDescription = null;
					CursorVarsDefined = false;
			    	AllRowsFetched = false;
					rowsInBuffer = 0;
					rowsAffected = 0;
					currentRefCursorPos = itr;
					currentCursorId = mpar.getShort(comm.exceptions);
				}
				itr++;
			}
		}
		return (retVal);
	}

    public int getNextRowsAffectedCount() throws SQLException
    {
		return (rowsAffected);
    }
    
    /**
     * Rebuilds a stored procedure's parameter list from SYS.ALL_ARGUMENTS on a cursor of its own,
     * which is closed before returning. Rows arrive by descending POSITION, so the highest
     * position sizes the list and each row fills the next lower slot. Rows are matched from the
     * end against the arguments written in the call: bind markers take the user's parameters, also
     * from the end, and literals become VARCHAR inputs. If there is no row header or any exception
     * occurs, procParameters is returned unchanged.
     */
    private BaseParameters getRealProcParams(
					     String procHeader1,
					     String procPackage, 
					     String procName1, 
					     BaseParameters procParameters,
					     boolean hasRetVal) {

	BaseParameters retValParam = null; 

		// Names become SQL literals with single quotes doubled, so O'X becomes 'O''X'. The owner
		// and package filters are only added when they are present.
		String queryPackage = "SELECT UNIQUE POSITION, DATA_TYPE, IN_OUT " +
			"FROM SYS.ALL_ARGUMENTS WHERE DATA_LEVEL=0 ";
		boolean hasParamList = false;

		if (procPackage != null)
		queryPackage = queryPackage + "AND PACKAGE_NAME = '" + procPackage.replace("'", "''") + "' ";	
		if (procHeader1 != null)
		queryPackage = queryPackage + "AND OWNER = '" + procHeader1.replace("'", "''") + "' ";
		queryPackage += 
			" AND OBJECT_NAME = '" + procName1.replace("'", "''") + "' ORDER BY POSITION DESC";

		if (NSPTDAPacket == null)
			NSPTDAPacket = new OracleNet8NSPTDAPacket(comm);

		short descr_statement_cursor = 0;
		try {
		// open a separate cursor for the describe query
		TTIFUN_OOPEN oopen2 = new TTIFUN_OOPEN();
		
		NSPTDAPacket.appendTTISubPacket(oopen2);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		processReply(oopen2);

		descr_statement_cursor = oopen2.cid;
		// Fetches up to 1000 rows in one request, with all three columns defined as text of up to
		// 30 characters.
		TTIFUN_OALL7 descr_query = new TTIFUN_OALL7(descr_statement_cursor, 32881); 

		descr_query.SetSqlStmt(queryPackage, implConn.wireCSmatchesOracleCS);
		descr_query.SetBindArraySize(0);
		descr_query.SetDefineArraySize(3);

		descr_query.defineCol(
				      1,     /* colNumber */
				      1,     /* oracle native type */
				      0, 
				      0,   /* scale */
				      30,  /* precision */
				      implConn.currentOraCharset,  /* conn character set */
				      1 /* conn character set form */
				      );

		descr_query.defineCol(
				      2,     /* colNumber */
				      1,     /* oracle native type */
				      0, 
				      0,   /* scale */
				      30,  /* precision */
				      implConn.currentOraCharset,  /* conn character set */
				      1 /* conn character set form */
				      );

		descr_query.defineCol(
				      3,     /* colNumber */
				      1,     /* oracle native type */
				      0, 
				      0,   /* scale */
				      30,  /* precision */
				      implConn.currentOraCharset,  /* conn character set */
				      1 /* conn character set form */
				      );

		descr_query.SetFetchArraySize(1000);
		
		NSPTDAPacket.appendTTISubPacket(descr_query);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();

		if (processReply(descr_query) != 6)
		{
			if (descr_statement_cursor != 0)
			{
				TTIFUN_OCLOSE oclose = new TTIFUN_OCLOSE(descr_statement_cursor);
				
				NSPTDAPacket.appendTTISubPacket(oclose);
				NSPTDAPacket.sendRequest();
				NSPTDAPacket.receiveReply();
				processReply(oclose);			
			}
			return procParameters;
		}

		// Describe was successful
		TTIRXHDataPacket descr_fetchheader = new TTIRXHDataPacket();
		// The row header has to be consumed before the row data that follows it.
		NSPTDAPacket.getNextNextTTISubpacket(descr_fetchheader);

		// columns POSITION, DATA_TYPE and IN_OUT
		BaseColumns CRSDescription = new BaseColumns();
		// Each fetched row is decoded into these column objects, whose data is read back below as
		// strings.
		OracleColumn positionCol = new OracleColumn(1, "", 30, 0, 0, 0);
		CRSDescription.add(positionCol);
		OracleColumn dataTypeCol = new OracleColumn(1, "", 30, 0, 0, 0);
		CRSDescription.add(dataTypeCol);
		OracleColumn inOutCol = new OracleColumn(1, "", 30, 0, 0, 0);
		CRSDescription.add(inOutCol);

		// This replaces the fetchrows field; fetchNext rebuilds that field only when it defines
		// columns anew.
		fetchrows = new TTIRXDDataPacket(CRSDescription);

		// paramCount walks the user's parameters from the last one down, one step per bind marker.
		int paramCount = procParameters == null ? 0 : procParameters.count();
		int numBeforeParams = 0;
		int paramPos = 0;
		Vector v = null;

		while (processReply(descr_query) == 7)
		{
			// describe another row
			NSPTDAPacket.getNextNextTTISubpacket(fetchrows);

			int descr_Param_ID = Integer.parseInt(new String(positionCol.data));
			
			String inout = new String(inOutCol.data);
			boolean inOK = (inout.indexOf("IN")<0) ? false : true;
			boolean outOK = (inout.indexOf("OUT")<0) ? false : true;

			// Worked example: a call with a return value to a procedure whose highest POSITION is
			// 2 gives paramPos 3, so the list holds 3 slots, filled as 3, 2, 1 by successive rows.
			// numBeforeParams counts the arguments written in the call, used from the last one
			// back.
			if (retValParam == null)
			{
				// rows come by descending position, so the first one gives the count
				paramPos = descr_Param_ID + (hasRetVal ? 1 : 0);
				retValParam = new BaseParameters(paramPos);
				v = new Vector(paramPos);
				numBeforeParams = super.sql.getFirstTopLevelParenExpListCount(v);
			}

			// REF CURSOR arguments get a type -999 placeholder in both slots, which execute binds
			// as a cursor and getNextResultType later finds.
			if (new String(dataTypeCol.data).compareTo("REF CURSOR") == 0)
			{
			  retValParam.set(paramPos, 2, new BaseParameter(-999, 1010, null));
			  retValParam.set(paramPos, 1, new BaseParameter(-999, 1010, null));
			}
			else
			{
				// get the element from the call's parameter list
				String curParam = ":";
				// Takes this row's written argument, skipping empty leading tokens. With no
				// written arguments left, the value stays ':' and is handled as a bind marker.
				if (numBeforeParams > 0)
				{
					Vector element = super.sql.getFirstTopLevelParenExpListElement(v, numBeforeParams-1);
					numBeforeParams--;
					curParam = (String)element.firstElement();
					int i = 1;

					while (curParam.trim().length() == 0 && i < element.size())
					{
						curParam = (String)element.elementAt(i);
						i++;
					}
				}

				// An argument starting with ':' maps to the user's parameter at paramCount,
				// copying whichever of its input and output slots are present.
				if (curParam.charAt(0) == ':')
				{
					// bind marker: take the user's parameter
					if (procParameters != null)
					{
						BaseParameter mpar = procParameters.get(paramCount, 1);
						if (mpar != null)
							retValParam.set(paramPos, 1, mpar);
						BaseParameter mpar2 = procParameters.get(paramCount, 2);
						if (mpar2 != null)
							retValParam.set(paramPos, 2, mpar2);
						paramCount--;
					}
				}
				else
				{
					// literal value
					if (curParam.charAt(0) == '\'')
						curParam = curParam.substring(1, curParam.length()-1);
					// A quoted literal like 'abc' loses one quote at each end and is bound as
					// input VARCHAR abc; any other literal is bound as written.
					retValParam.set(paramPos, 1, new BaseParameter(Types.VARCHAR, 1, curParam));
				}
			}
			paramPos--;
		}

		if (descr_statement_cursor != 0)
		{
			TTIFUN_OCLOSE oclose = new TTIFUN_OCLOSE(descr_statement_cursor);
			
			NSPTDAPacket.appendTTISubPacket(oclose);
			NSPTDAPacket.sendRequest();
			NSPTDAPacket.receiveReply();
			processReply(oclose);			
		}
		return retValParam;
	} catch(Exception e){
		// Any failure falls back to the caller's parameters. The describe cursor is still closed
		// if it was opened, and errors from that close are ignored.
		e.printStackTrace(System.out);
		if (descr_statement_cursor != 0)
		{
			try {
				TTIFUN_OCLOSE oclose = new TTIFUN_OCLOSE(descr_statement_cursor);
				NSPTDAPacket.appendTTISubPacket(oclose);
				NSPTDAPacket.sendRequest();
				NSPTDAPacket.receiveReply();
				processReply(oclose);
			} catch(Exception e2) {}
		}
	    retValParam = procParameters;}
	
		return retValParam;
	}

    /**
     * Renames the parameter markers to :v0, :v1 and so on. Except for procedure calls, which
     * execute rewrites, it parses the SQL on the statement cursor with one OALL7 request, using
     * option 1 for text ending in ';' and 32769 otherwise, and makes that cursor current. A server
     * error is thrown as 6002.
     */
    public void prepare() throws SQLException
    {
		// replace the parameter markers with Oracle bind names
		int numparms = super.sql.getParameterCount();
		for (int i = 0; i < numparms; i++)
		{
		    super.sql.setParameter(i, ":v" + i); 
		}

		if (super.sql.getType() == 3)
		    return;		

		String formatStrBuff = super.sql.getFormatted();   
		TTIFUN_OALL7 oall;
		if (formatStrBuff.trim().endsWith(";"))
			oall = new TTIFUN_OALL7(Oracid, 1);
		else
			oall = new TTIFUN_OALL7(Oracid, 32769);
		
		// Fill up cursor and sql string
		oall.SetSqlStmt(formatStrBuff, implConn.wireCSmatchesOracleCS);
		
		NSPTDAPacket.appendTTISubPacket(oall);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		
		gTTIoer.retCode = 0;
		processReply(oall);		

		if (gTTIoer.retCode != 0) 
		{
			throw myException = comm.exceptions.getException(6002, 
									 new String[] {gTTIoer.errMsg}, 
									 gTTIoer.getSQLState(), 
									 gTTIoer.retCode);
		}	
		
		currentCursorId = Oracid;
	}
    
    //
	// Oracle-specific reply processing algorithms
	//

    private int processBufferedReply(TTIFUNDataPacket p) throws SQLException
    {
		// Reads TTC codes from the buffered packet until the reply ends. Codes 6 and 7 return at
		// once so the caller can read the row header or row data that follows, and code 8 is
		// parsed into p. An error packet (4) fills gTTIoer and, like -1 and 9, ends the loop with
		// 0; any other code throws 11004.
		boolean gotHeader = false;
		
		while (gotHeader == false)
		{
			int reply = bufferedNSPTDAPacket.getNextTTCCode();
			
			switch (reply)
			{
			case 4:		// error packet
				bufferedNSPTDAPacket.getNextNextTTISubpacket(gTTIoer);
				gotHeader = true;
				break;
			case -1:
			case 9:
				gotHeader = true;
				break;
			case 6:		// row header
			case 7:		// row data
				return reply;
			case 8:
				bufferedNSPTDAPacket.getNextNextTTISubpacket(p);
				break;
			default:
				throw implConn.exceptions.getException(11004, "08001");
			}
		}
		return 0;
    }


    private int processReply(TTIFUNDataPacket p) throws SQLException
    {
		// Same loop as processBufferedReply, but on NSPTDAPacket. Because a return of 0 does not
		// tell an error from a normal end, callers clear gTTIoer.retCode beforehand and check it
		// afterwards.
		boolean gotHeader = false;
		
		while (gotHeader == false)
		{
			int reply = NSPTDAPacket.getNextTTCCode();
			
			switch (reply)
			{
			case 4:		// error packet
				NSPTDAPacket.getNextNextTTISubpacket(gTTIoer);
				gotHeader = true;
				break;
			case -1:
			case 9:
				gotHeader = true;
				break;
			case 6:		// row header
			case 7:		// row data
				return reply;
			case 8:
				NSPTDAPacket.getNextNextTTISubpacket(p);
				break;
			default:
				throw implConn.exceptions.getException(11004, "08001");
			}
		}
		return 0;
    }

}
