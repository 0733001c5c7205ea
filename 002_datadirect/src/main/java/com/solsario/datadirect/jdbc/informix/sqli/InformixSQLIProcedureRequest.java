package com.solsario.datadirect.jdbc.informix.sqli;

import com.solsario.datadirect.jdbc.informix.InformixImplStatement;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

/**
 * The SQLI request used to execute procedures and functions.
 * When the procedure returns columns, a cursor is opened on it;
 * otherwise it is simply executed.
 */
public class InformixSQLIProcedureRequest extends InformixSQLICursorRequest
{
	private static String footprint = "$Revision:   1.5  $";

	public InformixSQLIProcedureRequest(InformixSQLICommunication comm,
					    InformixImplStatement stmt, 
					    String sql,
					    int numColumns,
					    int numInputs)
	{
		super(comm, stmt, sql, numColumns, numInputs);
	}

	/**
	 * Opens a cursor only when the procedure returns columns; a complex return type costs a second
	 * round trip. A UtilException from the wire layer is rethrown as an SQLException.
	 */
	public void executePrepared() throws SQLException
	{
		isAutoRelease = false;

		try
		{

			if (numColumns > 0)
			{
				// Generate the cursor name we will use to create our cursor
				cursorName = new StringBuffer("_ifx_").append(comm.getImplConnection().getNextCursorId()).toString();
		
				writePacket(4);
				writePacket(3);
				if (numInputs > 0)
				{
					writePacket(5);
				}
				writePacket(6);
				writePacket(12);

				// Push the batched bytes out over the wire now.
				writer.send();
			}
			else
			{
				writePacket(4);
				if (numInputs > 0)
				{
					writePacket(5);
				}
				writePacket(7);
				writePacket(12);
			}

			submitRequest();

			processReply();
			
			handleTransactionChange();

			// A complex return type needs a second request that
			// describes the return type.
			if (hasComplexTypes)
			{
				writePacket(4);
				writeReturnType();
				writePacket(12);
				
				submitRequest();
				
				processReply();
				
				handleTransactionChange();
			}
		}
		catch (UtilException e)
		{
			 throw comm.exceptions.getException(e);
		}
	}
}
