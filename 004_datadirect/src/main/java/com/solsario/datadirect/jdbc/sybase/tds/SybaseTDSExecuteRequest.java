/*
 * Sends SQL text, with parameter formats and data when parameters are present, as one message of
 * the request's type; reading the reply is left to the base class.
 */
package com.solsario.datadirect.jdbc.sybase.tds;

import com.solsario.datadirect.jdbc.sybase.SybaseParameter;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

public class SybaseTDSExecuteRequest extends SybaseTDSRequest {

    private static String footprint = "$Revision:   1.10  $";

    String sql;

    public SybaseTDSExecuteRequest(SybaseTDSCommunication communication, String sql) {
	super(communication, 15);
	
	this.sql = sql;
        // Cleared so no column descriptions are held before this request's reply arrives.
        columnDescriptions = null;
    }

    public void submitRequest() throws SQLException {
	try {
	    comm.setMessageType(messageType);
	    writer.writeInt8(33);
	    // Counts the SQL characters plus the parameter-flag byte: 20-character SQL gives 21.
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
