/*
 * Runs one SQL statement over the shared InformixSQLICommunication and picks the request class
 * from the parsed SQL type. Type 1 uses a cursor request, and type 3 uses a cursor or procedure
 * request that produces rows only if it reports columns. Every other type uses an execute request.
 * prepare builds and prepares the request once, and each later execute binds the first parameter
 * set and runs it. Without prepare, each execute closes the previous request and builds a new one.
 * execute leaves a result kind that getNextResultType hands out once, and getNextResultSet wraps
 * the current request.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseColumns;
import com.solsario.datadirect.jdbc.base.BaseImplResultSet;
import com.solsario.datadirect.jdbc.base.BaseImplStatement;
import com.solsario.datadirect.jdbc.base.BaseParameters;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICommunication;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICursorRequest;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIExecuteRequest;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIProcedureRequest;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIRequest;

import java.sql.SQLException;

public class InformixImplStatement extends BaseImplStatement
{
	private static String footprint = "$Revision:   1.29  $";

	/**
	 * -1 until setStatementId assigns it; reset to -1 when an unprepared execute discards the old
	 * request.
	 */
	private int stmtId = -1;

	/**
	 * Set through setStatementType; the value 2 makes getNextRowsAffectedCount answer -1.
	 */
	private int stmtType = 0;

	/**
	 * Set by prepare and never cleared in this class, so every later execute takes the prepared
	 * path.
	 */
	private boolean isPrepared = false;

	/**
	 * SQL the current request was prepared with; prepare does nothing further when the new SQL
	 * matches it.
	 */
	private String preparedSql="";

	private String nativeSql="";

	/**
	 * Result kind handed out by getNextResultType: 2 when a row set results, otherwise 3, and 1
	 * after it has been read once.
	 */
	private int resultType = 0;

	private int numRows = 0;

	/**
	 * Parameter count from the parsed SQL, fixed at prepare time; zero skips parameter binding in
	 * execute.
	 */
	private int numInputs = 0;

	InformixImplConnection implConnection = null;

	InformixSQLICommunication comm = null;

	InformixSQLIRequest request = null;

	boolean isCursor;

	private int resultSetType;

	private int resultSetConcurrency;

	InformixImplStatement (InformixImplConnection implConnection,
						   InformixSQLICommunication comm,
						   int resultSetType,
						   int resultSetConcurrency)
	{
		this.implConnection = implConnection;
		this.comm = comm;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
	}

	/**
	* Close Statement  */
	public void
	close ()
	throws SQLException
	{
        // Clearing preparedSql forces the next prepare to build a new request even for the same
        // SQL, because the server-side statement has just been closed.
        if (request != null)
			request.closeStatement();

		preparedSql = "";
	}

	public BaseColumns describeColumns (BaseColumns columns)
	throws SQLException
	{
		// Metadata result sets keep the columns the caller supplied; with no request there are no
		// columns to describe.
		if (super.databaseMetaDataResultSet != 0)
			return columns;
		if(request == null)
			return null;
		return request.columns;
	}

	/**
	* Execute on Statement  */
	public void execute ()
		throws SQLException
	{
		InformixImplConnection implConn = implConnection;
		
		if (isPrepared)
		{
			// Only the first parameter set is bound, converted against the request's columns and
			// statement type.
			if (numInputs > 0)
			{
				InformixParameter[] iParms = 
					InformixParameter.prepareParamData((BaseParameters) super.parameterSets.elementAt(0),
													   request.columns, 
													   stmtType,
													   comm.exceptions,
													   comm.warnings);
				request.setInputParameters(iParms);
			}

			resultType = 3;

			// Type 1 opens the prepared cursor, so the result is always a row set.
			if (super.sql.getType() == 1)
			{
				((InformixSQLICursorRequest) request).openPreparedCursor ();
				resultType   = 2;
				isCursor = true;
			}
			else if (super.sql.getType() == 3)
			{
				// Type 3 counts as a row set only if the request reports columns after running.
				request.executePrepared ();
				if(request.getNumberOfColumns() > 0)
				{
					resultType = 2;
					isCursor = true;
				}
			}

			else // must be using ExecuteRequest
				request.executePrepared ();
		}
		else
		{
			// The previous request is closed on the server before a new one replaces it.
			if(request != null)
			{
				request.closeStatement();
				request = null;
				stmtId = -1;
			}
			nativeSql = processSQL();
			resultType = 3;
			isCursor = false;
			if (super.sql.getType() == 1)
			{
				request = new InformixSQLICursorRequest(comm, this, nativeSql,
														resultSetType,
														resultSetConcurrency);
				// The base fetch size is applied before the cursor is opened.
				request.setFetchSize (super.fetchSize);

				((InformixSQLICursorRequest) request).openCursor ();
				resultType = 2;
				isCursor = true;
			}
			else if(super.sql.getType() == 3)
			{
				request = new InformixSQLICursorRequest(comm, this, nativeSql,
														resultSetType,
														resultSetConcurrency);
				request.setFetchSize (super.fetchSize);
				request.execute ();
				if(request.getNumberOfColumns() > 0)
				{
					resultType = 2;
					isCursor = true;
				}
			}
			else // must be using ExecuteRequest
			{
				request = new InformixSQLIExecuteRequest(comm, this, nativeSql);
				request.setFetchSize (super.fetchSize);
				request.execute();
			}
		}
	}

	/**
	 * Builds a new wrapper over the current request on every call and sets the exceptions mapper,
	 * which the result-set constructor does not take.
	 */
	public BaseImplResultSet getNextResultSet ()
	throws SQLException
	{
		InformixImplResultSet resultSet = new InformixImplResultSet (request, resultSetType,
									 resultSetConcurrency);
		resultSet.exceptions = comm.exceptions;
		return resultSet;
	}

	public int getNextResultType ()
	throws SQLException
	{
		// For example, after a query execute stores 2: the first call returns 2 and the next
		// returns 1.
		int resultType = this.resultType;
		this.resultType   = 1;
		return resultType;
	}

	public int getNextRowsAffectedCount ()
	throws SQLException
	{
		// Rows-affected comes from the request unless there is none or the statement type is 2;
		// then -1.
		if (request != null && stmtType != 2)
			return request.getRowsAffected();
		else
			return -1;
	}

	public String getRowIdColumnName ()
	{
		return "rowid";
	}

	public int getStatementId ()
	{
		return stmtId;
	}

	public int getStatementType ()
	{
		return stmtType;
	}

	private boolean isAutoCommit ()
	{
		return implConnection.isAutoCommit;
	}

	private boolean isQuery ()
	{
		return super.sql.getType () == 1;
	}

	public void prepare ()
	throws SQLException
	{
		isPrepared = true;

		nativeSql = super.sql.getFormatted ();

		// If the sql is the same, the prepared sql is still valid.
		if (request != null && nativeSql.equals(preparedSql))
			return;

		if (request != null)
		{
			request.closeStatement();
			request = null;
		}

		// The parameter count is passed to each request class before its prepare call.
		numInputs = super.sql.getParameterCount();
		preparedSql = nativeSql;
		resultType = 3;
		isCursor = false;
		if (super.sql.getType() == 1)
		{
			request = new InformixSQLICursorRequest(comm, this,
													preparedSql, resultSetType, resultSetConcurrency);
			((InformixSQLICursorRequest) request).setInputParameterCount(numInputs);
			request.setFetchSize (super.fetchSize);
			((InformixSQLICursorRequest) request).prepare ();
			resultType = 2;
			isCursor = true;
		}
		else if(super.sql.getType() == 3)
		{
			// Type 3 SQL uses a procedure request when prepared, but a cursor request on the
			// unprepared path of execute.
			request = new InformixSQLIProcedureRequest(comm, this,
														preparedSql,
														resultSetType,
														resultSetConcurrency);
			((InformixSQLIProcedureRequest) request).setInputParameterCount(numInputs);
			request.setFetchSize (super.fetchSize);
			((InformixSQLIProcedureRequest) request).prepare ();
			if(request.getNumberOfColumns() > 0)
			{
				resultType = 2;
				isCursor = true;
			}
		}
		else // must be using ExecuteRequest
		{
			request = new InformixSQLIExecuteRequest (comm, this, preparedSql);
			((InformixSQLIExecuteRequest) request).setInputParameterCount (numInputs);
			request.setFetchSize (super.fetchSize);
			((InformixSQLIExecuteRequest) request).prepare();
		}
	}

	private String processSQL ()
	throws SQLException
	{
		return super.sql.getFormatted ();
	}

	public void setStatementId (int id)
	{
		stmtId = id;
	}

	public void setStatementType (int type)
	{
		stmtType = type;
	}

	public boolean supportsDefaultKeyword ()
	{
		return false;
	}
}
