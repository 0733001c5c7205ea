/*
 * Sends a message of the cancel message type without writing a payload of its own, then counts it
 * in the connection's shared cancel counter.
 */
package com.solsario.datadirect.jdbc.sybase.tds;

import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

public class SybaseTDSCancelRequest extends SybaseTDSRequest {

    private static String footprint = "$Revision:   1.0  $";

    public SybaseTDSCancelRequest(SybaseTDSCommunication communication) {
        super(communication, 6);
    }

    public void submitRequest() throws SQLException {
        try {
            // The send and the increment happen under the counter's lock, so other code locking
            // cancelInfo sees the count change only together with the sent message.
            synchronized(comm.cancelInfo) {
                comm.setMessageType(messageType);
                writer.send();
                // If send throws, this line is skipped and the count stays as it was.
                comm.cancelInfo.incrementCancelCount();
            }
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
    }

}
