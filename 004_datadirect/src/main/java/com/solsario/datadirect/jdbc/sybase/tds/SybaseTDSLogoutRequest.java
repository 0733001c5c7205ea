/*
 * Sends a logout: sets the message type, writes the logout token and a zero option byte, then
 * calls the super class submitRequest.
 */
package com.solsario.datadirect.jdbc.sybase.tds;

import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

/**
 * TDSLogoutRequest initiates a server logout.
 */
public class SybaseTDSLogoutRequest extends SybaseTDSRequest {

    private static String footprint = "$Revision:   1.3  $";

    public SybaseTDSLogoutRequest(SybaseTDSCommunication comm) {
        // Passes 15 as the message type, the same value the option-command and RPC requests use.
        super(comm, 15);
    }

    public void submitRequest() throws SQLException {
        try {
            comm.setMessageType(messageType);
            writer.writeInt8( 113); // Logout Token
            writer.writeInt8( 0); // Option indicator
            super.submitRequest();
        }
        catch (UtilException ex) {
            throw comm.exceptions.getException(ex);
        }
    }
}
