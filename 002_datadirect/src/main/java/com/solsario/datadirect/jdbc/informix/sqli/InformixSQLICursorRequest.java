/*
 * Drives one server-side cursor for an SQL text. openCursor sends the text with a describe request
 * and reads that reply, then names and opens the cursor; openPreparedCursor names and opens an
 * already prepared statement. absolute, last and previous each send one scroll fetch and read its
 * reply, and closeCursor ends the cursor by name.
 */
package com.solsario.datadirect.jdbc.informix.sqli;

import com.solsario.datadirect.jdbc.informix.InformixImplStatement;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

public class InformixSQLICursorRequest extends InformixSQLIRequest
{
	private static String footprint = "$Revision:   1.5  $"; //NOI18N
	
	/**
	 * Null until a cursor is opened and cleared by closeCursor; it must be set before an SQ_CURNAM
	 * packet is written, since writePacket passes it to comm.writeString.
	 */
	protected String cursorName = null;
	private int resultSetType;
	private int resultSetConcurrency;

	public InformixSQLICursorRequest( InformixSQLICommunication comm, InformixImplStatement statement, String sql, int theResultSetType, int theResultSetConcurrency )
	{
		super( comm, statement );
		this.sql = sql;
		this.resultSetType = theResultSetType;
		this.resultSetConcurrency = theResultSetConcurrency;
	}

	public boolean absolute( int index ) throws SQLException, UtilException
	{
		// Cleared first so the result reflects only this fetch: the method returns true unless
		// processReply sets it.
		isDone = false;
		
		writer.writeInt16( InformixSQLIDefine.SQ_SFETCH );
		writer.writeInt16( 6 ); // absolute
		writer.writeInt32( index );
		writer.writeInt16( tupleBufferSize );
		writePacket( InformixSQLIDefine.SQ_EOT );
		submitRequest();
        
		processReply();
		return ( !isDone );
	}

	public void closeCursor() throws SQLException
	{
		// With no open cursor there is nothing to close, so repeated or early calls send nothing.
		if( cursorName == null )
			return;
	
		try
		{
			writePacket( InformixSQLIDefine.SQ_ID );
			writePacket( InformixSQLIDefine.SQ_CLOSE );
			writePacket( InformixSQLIDefine.SQ_EOT );

			writer.send();
			processReply();
            
            cursorName = null;
		}
		catch( UtilException ue )
		{
			throw comm.exceptions.getException( ue );
		}
		cursorName = null;
	}

	public boolean last() throws SQLException, UtilException
	{
		isDone = false;
		
		writer.writeInt16( InformixSQLIDefine.SQ_SFETCH );
		writer.writeInt16( 4 ); // last row
		writer.writeInt32( 0 );
		writer.writeInt16( tupleBufferSize );
		writePacket( InformixSQLIDefine.SQ_EOT );
		submitRequest();
        
		processReply();
		return ( !isDone );
	}

	public void openCursor() throws SQLException
	{
		try
		{
			writePacket( InformixSQLIDefine.SQ_COMMAND );
			writePacket( InformixSQLIDefine.SQ_NDESCRIBE );
			writePacket( InformixSQLIDefine.SQ_WANTDONE );
			writePacket( InformixSQLIDefine.SQ_EOT );
			submitRequest();
			
			processReply();
	
			// The name is built only after the describe reply, from the connection-wide counter,
			// so each open gets a new name; counter 12 gives "_ifx_12", seven characters, which
			// comm.writeString follows with one pad byte.
			cursorName = "_ifx_" + comm.getImplConnection().getNextCursorId();

			writePacket( InformixSQLIDefine.SQ_ID );
			writePacket( InformixSQLIDefine.SQ_CURNAM );
			writePacket( InformixSQLIDefine.SQ_OPEN );
			writePacket( InformixSQLIDefine.SQ_EOT );

			writer.send();
			processReply();
		}
		catch( UtilException ue )
		{
			throw comm.exceptions.getException( ue );
		}
	}

	public void openPreparedCursor() throws SQLException
	{
		try
		{
			// The statement must already be prepared. The rows of an earlier run are dropped.
			tupleWriteOffset = 0;
			numRowsProcessed = 0;
			numRowsFetched = 0;
			rowsInBuffer = 0;
			rowsPositionInBuffer = 0;
			isDone = false;
			cursorName = "_ifx_" + comm.getImplConnection().getNextCursorId();
			writePacket( InformixSQLIDefine.SQ_ID );
			writePacket( InformixSQLIDefine.SQ_CURNAM );
			
			// SQ_BIND goes out only when there are input parameters; with none, the packets are
			// just ID, cursor name, open and EOT.
			if( numInputs > 0 )
				writePacket( InformixSQLIDefine.SQ_BIND );

			writePacket( InformixSQLIDefine.SQ_OPEN );
			writePacket( InformixSQLIDefine.SQ_EOT );
			writer.send();

			processReply();
		}
		catch( UtilException ue )
		{
			throw comm.exceptions.getException( ue );
		}
	}

	public boolean previous() throws SQLException, UtilException
	{
		isDone = false;

		writer.writeInt16( InformixSQLIDefine.SQ_SFETCH );
		writer.writeInt16( 2 ); // previous row
		writer.writeInt32( 1 );
		writer.writeInt16( tupleBufferSize );
		writePacket( InformixSQLIDefine.SQ_EOT );
		submitRequest();
        
		processReply();
		return ( !isDone );
	}

	public void writePacket( int packetCode ) throws SQLException, UtilException
	{
		// Only SQ_CURNAM is written here, as its code and then the cursor name as a
		// length-prefixed string; every other code goes to the superclass.
		switch( packetCode ) {
			case InformixSQLIDefine.SQ_CURNAM:
				writer.writeInt16( packetCode );
				comm.writeString( cursorName );
				break;
			default:
				super.writePacket( packetCode );
		}
	}
}
