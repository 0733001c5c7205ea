/*
 * Adds JDBC-facing helpers to the DDM packet type. Two static routines turn a server error, taken
 * from a reply packet or from an SQLCA group, into an SQLException built by the connection's
 * exceptions factory. parseMsg splits the server's error text into message arguments for that
 * factory. The instance methods read or transmit the next packet through the DB2Packet base, cast
 * the result back to this type, and turn any failure into SQLException.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.db2.ddm.DB2Packet;
import com.solsario.datadirect.jdbc.db2.ddm.ddmSqlCaGroup;

import java.sql.SQLException;
import java.util.StringTokenizer;


public class DB2JdbcPacket extends DB2Packet {

    private static String footprint = "$Revision:   1.12  $";

    DB2JdbcPacket(DB2Com com, String defaultDbName) {
        super(com, defaultDbName);
    }

    DB2JdbcPacket(DB2Com com, short packetLen, short version, int bufLen, String packetName) {
        super(com, packetLen, version, bufLen, packetName);
    }

    /**
     * The packet's reason key selects the message, its X/Open state and native code go with it,
     * and its error text is split on '?' into substitution arguments. A null result from the
     * factory means nothing is thrown.
     */
    public static void ExceptionMessage(DB2JdbcPacket par1, DB2ImplConnection con1) throws SQLException {

        SQLException sqlex = null;
        String msgP = null;
        String ss = par1.getXOpenState();
        int iSserverIssuedCode = par1.getNativeCode();
        int msgClass = par1.getReasonKey();

        msgP = par1.getErrorMsg();
        String[] msgPA = parseMsg(msgP, "?");

        try {
            sqlex = con1.exceptions.getException(msgClass, msgPA, ss, iSserverIssuedCode);
        } catch (Exception ms) {
            // If building the requested exception fails, code 5002 is used instead, with the same
            // arguments, state and native code.
            throw con1.exceptions.getException(5002, msgPA, ss, iSserverIssuedCode);
        }

        if (sqlex != null)
            throw sqlex;
    }

    /**
     * Follows the same flow as the packet overload, but the SQLCA's SQL code serves as both the
     * message key and the native code.
     */
    public static void ExceptionMessage(ddmSqlCaGroup SqlCaData, DB2ImplConnection con1) throws SQLException {

        SQLException sqlex = null;
        String msgP = null;
        String ss = SqlCaData.getSqlState();
        int iSserverIssuedCode = SqlCaData.getSqlCode();
        int msgClass = SqlCaData.getSqlCode();

        String sqlmsg = SqlCaData.getSqlErrorMessage();
        String[] msgPA = parseMsg(sqlmsg, "?");

        try {
            sqlex = con1.exceptions.getException(msgClass, msgPA, ss, iSserverIssuedCode);
        } catch (Exception ms) {
            throw con1.exceptions.getException(5002, msgPA, ss, iSserverIssuedCode);
        }

        if (sqlex != null)
            throw sqlex;
    }

    /**
     * True only when c is a space or one of the fifteen listed punctuation marks.
     */
    static boolean isValidChar(char c) {
        char cc[] = {' ', '(', ')', '>', '<', '=', '-', '+', '/', '\\' , ':', '&', '#', '*', '_', '.'};
        boolean match = false;

        for (int i = 0; i < cc.length; i++) {
            if (c == cc[i])
                match = true;
        }

        return match;
    }

    /**
     * Returns null for null input. Text that holds no tokens, such as "??" with delimiter "?",
     * comes back whole as a one-element array; otherwise each token fills one slot, so "a?b?c"
     * gives {"a","b","c"}. If nextToken throws, the array is returned as filled so far.
     */
    public static String[] parseMsg(String str, String delims) {

        String msgArray[] = null;

        if (str != null) {
            StringTokenizer stMsg = new StringTokenizer(str, delims);
            int cnt = stMsg.countTokens();

            if (cnt <= 0) {
                msgArray = new String[1];
                msgArray[0] = str;
            } else {
                msgArray = new String[cnt];

                try {
                    for (cnt = 0; cnt < msgArray.length; cnt++)
                        msgArray[cnt] = stMsg.nextToken();

                } catch (Exception e) {
                    return msgArray;
                }
            }
        }
        return msgArray;
    }

    public DB2JdbcPacket readNextJDBCPacket() throws SQLException {
        return readNextJDBCPacket(true);
    }

    public DB2JdbcPacket readNextJDBCPacket(boolean flag) throws SQLException {

        DB2JdbcPacket par;

        try {
            // Any failure here, including the cast when the base returns another packet type,
            // becomes an SQLException that carries only the original message.
            par = (DB2JdbcPacket)super.getNextPacket(flag);
        } catch (Exception e) {
            throw new SQLException(e.getMessage());
        }

        return par;
    }

    public DB2JdbcPacket transmitJDBC() throws SQLException {
        return transmitJDBC(true);
    }

    public DB2JdbcPacket transmitJDBC(boolean flag) throws SQLException {
        DB2JdbcPacket db2jdbcpacket = null;

        try {
            db2jdbcpacket = (DB2JdbcPacket)super.transmit(flag);
        } catch (Exception e) {
            throw new SQLException(e.getMessage());
        }
        return db2jdbcpacket;
    }
}
