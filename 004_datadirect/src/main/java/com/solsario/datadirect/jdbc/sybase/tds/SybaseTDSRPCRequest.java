package com.solsario.datadirect.jdbc.sybase.tds;

import com.solsario.datadirect.jdbc.sybase.SybaseParameter;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

/**
 * RPCRequest sends a remote procedure call, with its parameters if any, to the server.
 */
public class SybaseTDSRPCRequest extends SybaseTDSRequest {

    private static String footprint = "$Revision:   1.11  $";

    public SybaseTDSRPCRequest(SybaseTDSCommunication comm, String name) {
        super(comm, 15);
        this.procedureName = name;
    }

    /**
     * submitRequest sends RPC messages to the server.
     *
     * @throws SQLException
     *             Thrown if writing data to the server fails.
     */
    public void submitRequest() throws SQLException {
        try {
            comm.setMessageType(messageType);
            // -26 is the signed-byte form of 0xE6. The length covers the name-length byte, the
            // name and the 2-byte options. For "sp_default_charset", that is 1 + 18 + 2 = 21.
            writer.writeInt8( -26);
            writer.writeInt16( 1 + procedureName.length() + 2);
            writer.writeInt8( procedureName.length());
            writer.writeString( procedureName);
            if (params == null || params.length == 0)
                writer.writeInt16( 0); // Write options.
            else {
                // Parameter formats must be written before their data.
                writer.writeInt16( 2); // Write options; parameters follow
                SybaseParameter.writeFormats(params, comm, writer);
                SybaseParameter.writeData(params, writer);
            }
            super.submitRequest();
        }
        catch (UtilException ex) {
            throw comm.exceptions.getException(ex);
        }
    }
}
