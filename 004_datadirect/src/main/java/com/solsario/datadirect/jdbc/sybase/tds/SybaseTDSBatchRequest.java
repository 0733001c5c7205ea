package com.solsario.datadirect.jdbc.sybase.tds;

import com.solsario.datadirect.jdbc.base.BaseBatchUpdateException;
import com.solsario.datadirect.jdbc.sybase.SybaseParameter;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

/**
 * Sends one language request for a whole batch, records one update count per counted done token,
 * and gathers every error into a single batch exception thrown once the reply has been read.
 */
public class SybaseTDSBatchRequest extends SybaseTDSRequest {

    private static String footprint = "$Revision:   1.1  $";

    String sql;
    int statementIndex, batchSize;
    int[] batchUpdateCount;
    BaseBatchUpdateException batchException;

    public SybaseTDSBatchRequest(SybaseTDSCommunication communication, String sql, int batchSize) {
	super(communication, 15);
	
	this.sql = sql;
	this.batchSize = batchSize;
	// One slot per batched statement; each counted done token fills the next slot, and counted
	// done tokens beyond batchSize are not recorded.
	batchUpdateCount = new int[batchSize];
	statementIndex = 0;
	batchException = null;
	setProcessMode(PROCESS_TIL_END);
    }

    /**
     * The first error starts the batch exception and later ones are chained behind it in arrival
     * order.
     */
    public void addBatchException(SQLException e) {
	if (batchException == null) {
	    batchException = new BaseBatchUpdateException(e, null);
	} else {
	    batchException.setNextException(e);
	}
    }

    public int[] getBatchUpdateCount() {
	return batchUpdateCount;
    }

    public void processReply() throws SQLException {
	// The whole reply is consumed before any batch error is thrown, so the connection is
	// positioned after this reply. The base rethrows the last error once the reply is read; the
	// batch exception, which holds it, takes its place.
	try {
	    super.processReply();
	} catch (SQLException e) {
	    if (batchException == null)
		throw e;
	}

	if (batchException != null) {
	    //
	    // Do not deliver information about statements after the failed one
	    //

	    Object o = null;
	    // Only counts recorded before the error are reported; with two counts recorded, the
	    // exception carries a two-element array.
	    int[] updateCounts = new int[statementIndex];
	    for (int i=0; i<statementIndex; ++i) {
		updateCounts[i] = batchUpdateCount[i];
	    }
	    batchException.setUpdateCounts(updateCounts);

	    throw batchException;
	}
    }

    public boolean processReplyToken(byte token) throws SQLException {
	try {
	    int statusValue;
	    int tokenLength;

	    switch (token) {
	    case -47:
		// Skip the token contents
		tokenLength = reader.readInt16();
		reader.readAndDiscardBytes(tokenLength);
		return true;

	    case -18:
		// Skip the token and record an error for the batch
		tokenLength = reader.readInt16();
		reader.readAndDiscardBytes(tokenLength);
		exception = comm.exceptions.getException(6054);
		addBatchException(exception);
		return true;

	    case -3:
            case -2:
            case -1:
		statusValue = reader.readUnsignedInt16();
		reader.readUnsignedInt16();
		numRowsAffected = reader.readInt32();				    
		resultType = 3;

		// Only done tokens with status bit 0x10 set add an update count; the rest leave
		// statementIndex unchanged.
		if ( ( ((short)statusValue & 0x10) ==
		       16 ) && (statementIndex < batchSize) ) {
		    //
		    // Update the update count array with statement related info
		    //

		    batchUpdateCount[statementIndex++] = numRowsAffected;
		}

		// A zero-status done token that follows a -1 token is consumed here and clears the flag.
		if ((statusValue == 0) &&
		    (skipFinalDoneToken)) {
		    skipFinalDoneToken = false;
		    return true;
		}

		// Only a -1 token sets the flag; any other done token clears it.
		skipFinalDoneToken = (token == -1);

		if (token == -2) {
		    return true;
		}
		return true;
   

	    case 97:
		// Skip the token and record an error for the batch
		tokenLength = reader.readInt32();
		reader.readAndDiscardBytes(tokenLength);
		exception = comm.exceptions.getException(6054);
		addBatchException(exception);
		return true;


	    default:
		//
		// Add any exception to the batch exception
		//

		try {
		    // If the base handling throws, the error is added to the batch and reading continues
		    // with the next token.
		    return super.processReplyToken(token);
		} catch (SQLException e) {
		    addBatchException(e);
		}

		return true;
	    }
	} catch (UtilException e) {
	    throw comm.exceptions.getException(e);
	}
    }

    public void submitRequest() throws SQLException {
	try {
	    comm.setMessageType(messageType);
	    writer.writeInt8(33);
	    // Length counts the leading flag byte plus the SQL characters: 10 characters give 11.
	    writer.writeInt32(sql.length() + 1);
	    writer.writeInt8(params == null? 0 : 1); // Two different formats
	    writer.writeString(sql);
	    SybaseParameter.writeFormats(params, comm, writer);
	    SybaseParameter.writeData(params, writer);
	    super.submitRequest();
	} catch (UtilException e) {
	    throw comm.exceptions.getException(e);
	}
    }


    }
