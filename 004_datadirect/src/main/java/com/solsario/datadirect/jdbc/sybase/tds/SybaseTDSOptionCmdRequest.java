package com.solsario.datadirect.jdbc.sybase.tds;

import com.solsario.datadirect.util.UtilDebug;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

/**
 * OptionCmd enables SET command functionality.
 */
public class SybaseTDSOptionCmdRequest extends SybaseTDSRequest {

    private static String footprint = "$Revision:   1.7  $";

    public SybaseTDSOptionCmdRequest(SybaseTDSCommunication comm) {
        super(comm, 15);
        // Fixed at PROCESS_TIL_END for every option command; the reply is processed inside setOption itself.
        processMode = PROCESS_TIL_END;
    }

    /*
     * Hands every reply token to the super class and always reports success.
     */
    public boolean processReplyToken(byte token) throws SQLException {
        // The super class result is ignored, so every token reports success.
        boolean result = super.processReplyToken(token);
        return true;
    }

    /**
     * setOption -- write an option to the server and process the reply.
     *
     * @param option
     *            The option code.
     * @param type
     *            The JDBC type of the value: -7 (boolean), -6 (byte),
     *            1 (string) or 4 (integer).
     * @param indicator
     *            The length in bytes of the value written.
     * @param value
     *            Dependent on the type parameter.
     * @throws SQLException
     *             Thrown if setting the option attribute fails.
     */
    public void setOption(byte option, int type, int indicator, Object value) throws SQLException {
        try {
          comm.setMessageType(messageType);
            writer.writeInt8( -90);
            // The length counts the command, option and indicator bytes plus the value. For
            // example, an integer value with indicator 4 gives 7. The indicator must equal the
            // bytes the value actually writes: 4 for an integer, 1 for a byte or boolean, or the
            // string's byte count.
            writer.writeInt16( 3 + indicator);
            writer.writeInt8( 1);
            writer.writeInt8( option);
            writer.writeInt8( indicator);
            // The value must be of the class matching type, or the cast throws ClassCastException.
            switch(type) {
                case 4:
                    writer.writeInt32( ((Integer) value).intValue());
                    break;
                case 1:
                    writer.writeString( (String) value);
                    break;
                case -6:
                    writer.writeInt8( ((Byte) value).byteValue());
                    break;
                case -7:
                    if (((Boolean) value).booleanValue())
                        writer.writeInt8( 1);
                    else
                        writer.writeInt8( 0);
                    break;
                default:
                    UtilDebug.assert_("Unexpected type for option", false);
            }
            // Sends and waits for the reply in one call, so an option is in effect when this
            // returns.
            super.submitRequest();
            processReply();
        }
        catch (UtilException ex) {
            throw comm.exceptions.getException(ex);
        }
    }
}
