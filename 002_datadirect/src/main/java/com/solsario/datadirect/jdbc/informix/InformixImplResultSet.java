/*
 * Hands rows fetched by an InformixSQLIRequest to the base result-set layer, moving forward one
 * fetch at a time. The statement creates it in getNextResultSet, which also sets the exceptions
 * mapper. positionCursor advances the request, or passes metadata result sets on to
 * InformixImplDatabaseMetaData. getData turns the current row's raw column value into the column's
 * BaseData, wrapping long and locator values as streams, readers or lob objects.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseColumn;
import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseExceptions;
import com.solsario.datadirect.jdbc.base.BaseImplResultSet;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIRequest;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;
import java.util.Vector;

public class InformixImplResultSet extends BaseImplResultSet
{
	private static String footprint = "$Revision:   1.16  $";

	/**
	 * The constructor leaves this null; getNextResultSet sets it before returning, and both catch
	 * blocks use it.
	 */
	BaseExceptions exceptions;

	Vector multiRowData;

	/**
	 * The request is shared with the statement that created this result set; close closes its
	 * cursor, not the statement.
	 */
	InformixSQLIRequest request;

	private int resultSetType;

	private int resultSetConcurrency;

	public InformixImplResultSet (InformixSQLIRequest request,
								  int resultSetType,
								  int resultSetConcurrency)
	{
		this.request = request;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;

		multiRowData = null;
	}

	public void close ()
	throws SQLException
	{
		request.closeCursor ();
	}

	public int getColumnAccess ()
	{
		return 2;
	}

	public BaseData getData (int columnIndex, int targetType)
	throws SQLException
	{
		InformixColumn column;

		request.buildRow();

		try
		{
			InformixImplStatement implStmt = (InformixImplStatement) super.implStatement;
			// Columns come from the statement's current request, not from this.request, and are
			// looked up by columnIndex.
			column = (InformixColumn) implStmt.request.columns.get (columnIndex);
			// SQL NULL is returned as type 1019 with null data, and the native type is not
			// examined.
			if(column.data == null)
			{
				column.baseData.setData(1019, null);
				return column.baseData;
			}
			switch (column.nativeType)
			{
				// For native type 12, values pass through the backend transliterator: target type
				// 1015 gets an ASCII stream and every other target gets a reader.
				case 12:
					if (targetType == 1015)
						column.baseData.setData(1015, implStmt.comm.backendTransliterator.decodeAsAsciiStream(new InformixLongInputStream(implStmt, (byte[])column.data)));
					else
						column.baseData.setData(1018, implStmt.comm.backendTransliterator.decodeAsReader(new InformixLongInputStream(implStmt, (byte[])column.data)));
					break;
				// For native type 11, values are returned as a raw byte stream with no character
				// decoding.
				case 11:
					column.baseData.setData(1014, new InformixLongInputStream(implStmt, (byte[])column.data));
					break;
				// The column bytes are used as a locator; extended type 11 makes a clob and any
				// other value makes a blob, both bound to the statement's comm.
				case 44:
					if (column.extId == 11)
						column.baseData.setData(1021, new InformixImplClob(implStmt.comm, (byte[])column.data));
					else
						column.baseData.setData(1020, new InformixImplBlob(implStmt.comm, (byte[])column.data));
					break;
				default:
					// Other types are passed on as the column's stored value, tagged with its
					// baseDataType.
					column.baseData.setData(((BaseColumn) column).baseDataType, column.data);
					break;
			}
			return column.baseData;
		}
		catch (UtilException e)
		{
			throw exceptions.getException (e);
		}
	}

	public int getScrollType ()
	{
		return 1003;
	}

	InformixImplStatement getStatement ()
	{
		return (InformixImplStatement) super.implStatement;
	}

	public boolean positionCursor (int rowOffset)
	throws SQLException
	{
		InformixImplStatement implStatement =
			(InformixImplStatement) super.implStatement;

		try
		{
			// A non-zero flag means a metadata result set; its rows are produced by
			// InformixImplDatabaseMetaData, not fetched from the server request.
			if (implStatement.databaseMetaDataResultSet != 0)
				return InformixImplDatabaseMetaData.fetch (this);

			request.fetch ();

			// Returns true while the request still has rows after this fetch.
			return !request.isDoneFetching();
		}
		catch (UtilException e)
		{
			throw exceptions.getException (e);
		}
	}

	public void setFetchSize(int n)
	{
		// Ignored when there is no request.
		if (request != null)
			request.setFetchSize (n);
	}
}
