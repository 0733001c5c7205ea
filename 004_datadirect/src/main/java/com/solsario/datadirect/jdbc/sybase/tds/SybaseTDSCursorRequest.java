/*
 * Runs a query through a server-side cursor. openCursor writes a declare and an open in a single
 * submit and reads the reply, whose cursor-info token sets cursorId; it then sends a
 * rows-per-fetch setting, reads that reply, and sends a first fetch without reading its reply.
 * getRow takes rows from the base class and, when they run out, sends one more fetch and tries
 * once again. closeCursor sends a close only for a valid cursor, and close also discards the reply
 * bytes left over.
 */
package com.solsario.datadirect.jdbc.sybase.tds;

import com.solsario.datadirect.jdbc.sybase.SybaseParameter;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

public class SybaseTDSCursorRequest extends SybaseTDSRequest {

    private static String footprint = "$Revision:   1.15  $";

    String sql;
    String cursorName;
    boolean isValid;
    int cursorId;
    private int resultSetType;
    private int resultSetConcurrency;
    private int fetchSize;

    private static final int defaultFetchSize = 128;

    /**
     * Static, so every instance draws from it: the first cursor is named S1000, the next S1001.
     */
    static int cursorNumber = 1000;

    /**
     * Copied at construction, so the declare format does not follow later changes to the
     * connection's flag.
     */
    public boolean cachedSupportsWideTables;

    public SybaseTDSCursorRequest(SybaseTDSCommunication communication, String sql, int resultSetType, int resultSetConcurrency) {
	super(communication, 15);
	
	this.sql = sql;
	this.resultSetType = resultSetType;
	this.resultSetConcurrency = resultSetConcurrency;
	cursorName = null;
	// Stays -1 until a reply carries the cursor-info token handled in processReplyToken.
	cursorId = -1;
	processMode = PROCESS_TIL_END;
	fetchSize = 0;

	isValid = false;

	cachedSupportsWideTables = communication.supportsWideTables;
    }

    public void close() throws SQLException {
	closeCursor();
	discardReplyBytes();
    }

    public void closeCursor() throws SQLException {
	// isValid becomes true only after the open reply is read, so a failed or never-run open makes
	// this a no-op.
	if (! isValid) {
	    return;
	}

	try {
	    comm.setMessageType(messageType);
	    writer.writeInt8(-128);
	    // The 5 is the 4-byte cursor id plus the 1-byte value that follows it.
	    writer.writeInt16(1 + 4);
	    writer.writeInt32(cursorId);
	    writer.writeInt8(1);
	    super.submitRequest();
	    processReply();
	    // Cleared only after the reply is read without error; if processReply throws, the cursor
	    // still counts as valid.
	    isValid = false;
	} catch (UtilException e) {
	    throw comm.exceptions.getException(e);
	}
    }

    public boolean getRow() throws SQLException {
	if (super.getRow()) {
	    return true;
	}

	// Only one fetch is sent, so a false result from the second attempt is taken as the end of the
	// rows.
	sendCursorFetch();

	return super.getRow();
    }

    public void openCursor() throws SQLException {
	cursorName = new StringBuffer("S").append(String.valueOf(cursorNumber)).toString();
	cursorNumber++;

	try {
	    //
	    // Set message type
	    //

	    comm.setMessageType(messageType);

	    //
	    // Declare the cursor
	    //
	    if (cachedSupportsWideTables) {
		// Both length fields count characters: for name S1000 and 10-character SQL this one is
		// 1+5+2+4+10+2 = 24 and the narrow form below gives 1+5+2+2+10+1 = 21.
		writer.writeInt8(35);
		writer.writeInt32(1 + cursorName.length() + 
				  2 + 4 + 
				  sql.length() + 2);
	    } else {
		writer.writeInt8(-122);
		writer.writeInt16(1 + cursorName.length() + 
				  2 + 2 + 
				  sql.length() + 1);
	    }

	    writer.writeInt8(cursorName.length());
	    writer.writeString(cursorName);
	    writer.writeInt8(1);

	    writer.writeInt8(params == null? 0 : 1);

	    if (cachedSupportsWideTables) {
		writer.writeInt32(sql.length());
		writer.writeString(sql);
		writer.writeInt16(0);
	    } else {
		writer.writeInt16(sql.length());
		writer.writeString(sql);
		writer.writeInt8(0);
	    }

	    SybaseParameter.writeFormats(params, comm, writer);

	    //
	    // Open the cursor
	    //

	    writer.writeInt8(-124);
	    // Covers the 4-byte zero, the name length byte, the name and the parameter flag: 11 for
	    // the name S1000.
	    writer.writeInt16(5 + cursorName.length() + 1);
	    writer.writeInt32(0);
	    writer.writeInt8(cursorName.length());
	    writer.writeString(cursorName);
	    writer.writeInt8(params == null? 0 : 1);
	    SybaseParameter.writeFormats(params, comm, writer);

	    // Formats go into both the declare and the open, but the data only once, after the open,
	    // and a single submit carries all of it.
	    SybaseParameter.writeData(params, writer);

	    super.submitRequest();
	    processReply();

	    // Set before the fetch setup so that a failure from here on still lets closeCursor close
	    // the cursor.
	    isValid = true;

	    //
	    // Set the number of rows per fetch and send the fetch cursor
	    //

	    comm.setMessageType(messageType);
	    writer.writeInt8(-125);
	    // 11 is the 4-byte cursor id plus the 1-, 2- and 4-byte fields written after it.
	    writer.writeInt16(11);
	    writer.writeInt32(cursorId);
	    writer.writeInt8(1);
	    writer.writeInt16(32);
	    // A fetch size of 0 means none was set, so 128 rows per fetch are requested.
	    if (fetchSize == 0) {
		writer.writeInt32(defaultFetchSize);
	    } else {
		writer.writeInt32(fetchSize);
	    }

	    super.submitRequest();
	    processReply();

	    // The reply to this fetch is not read here; getRow reads the rows through the base class.
	    sendCursorFetch();

	    resultType = 0;
	} catch (UtilException e) {
	    throw comm.exceptions.getException(e);
	}
    }

    public boolean processReplyToken(byte token) throws SQLException {
	try {
	    short cursorTokenLength;

	    switch (token) {
	    case -125:
		// Cursor info: remember the cursor id
		cursorTokenLength = reader.readInt16();
		// Each cursor-info token overwrites the id, so the last one in a reply wins.
		cursorId = reader.readInt32();
		reader.readInt8();
		reader.readInt16();

		// Length 11 carries an extra 4-byte field, which is read and dropped; any other length is
		// read as 7 bytes.
		if (cursorTokenLength == 11) {
		    reader.readInt32();
		}

		return true;

	    default:
		return super.processReplyToken(token);
	    }
	} catch (UtilException e) {
	    throw comm.exceptions.getException(e);
	}
    }

    private void sendCursorFetch() throws SQLException {
	try {
	    comm.setMessageType(messageType);
	    writer.writeInt8(-126);
	    writer.writeInt16(1 + 4);
	    writer.writeInt32(cursorId);
	    writer.writeInt8(1);
	    super.submitRequest();
	} catch (UtilException e) {
	    throw comm.exceptions.getException(e);
	}
    }

    public void setFetchSize(int fetchSize) {
	// Read only by openCursor, so it must be set before the cursor is opened; 0 selects the
	// default.
	this.fetchSize = fetchSize;
    }

}
