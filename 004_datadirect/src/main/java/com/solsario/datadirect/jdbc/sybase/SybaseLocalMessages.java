/*
 * Supplies the Sybase-specific message texts, keyed by the decimal string of each code from 11002
 * to 11011; {0} marks where a caller's argument, such as a parameter index or a token type, is
 * placed.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseLocalMessages;

public class SybaseLocalMessages extends BaseLocalMessages {

    private static String footprint = "$Revision:   1.6  $";
    /**
     * First code of this message range; it equals the first message code.
     */
    protected static final int SybaseRangeBegin = 11002;
    public static final int CANNOT_ESTABLISH_SOCKET = 11002;
    public static final int ERROR_ON_DISCONNECT = 11003;
    public static final int UNEXPECTED_TOKEN_TYPE = 11004;
    public static final int ERROR_DURING_LOGON_ATTEMPT = 11005;
    public static final int PARAMETER_TOO_LONG = 11006;
    public static final int PARAMETER_NUMERIC_OVERFLOW = 11007;
    public static final int NULL_BIT_COLUMN = 11008;
    public static final int FRACTIONAL_SECOND_TRUNCATION = 11009;
    public static final int ERROR_NEGOTIATED_LOGIN = 11010;
    public static final int UNHANDLED_TOKEN_TYPE = 11011;


    /**
     * Each constant above has exactly one row here, so a new code needs both a constant and a
     * matching row with the same number.
     */
    public Object[][] getContents() {
        Object contents[][] = {{Integer.toString(11002), "Error establishing socket."},
                {Integer.toString(11003), "Error disconnecting socket."},
                {Integer.toString(11004), "Unexpected token type: {0}"},
                {Integer.toString(11005), "An error occured while attempting to log onto the database."},
                {Integer.toString(11006), "Parameter {0} is longer than 255 bytes."},
                {Integer.toString(11007), "Parameter {0} is numeric overflow."},
                {Integer.toString(11008), "Parameter {0}: NULL is not allowed for bit columns."},
                {Integer.toString(11009), "Fraction of second was truncated to 3 digits"},
                {Integer.toString(11010), "Negotiated Logins currently not supported"},
                {Integer.toString(11011), "Unhandled token type: {0}"},};
        return contents;
    }


}
