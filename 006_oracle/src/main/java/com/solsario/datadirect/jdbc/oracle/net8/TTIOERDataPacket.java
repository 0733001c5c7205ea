/*
 * Holds the error and status block the server sends back and turns its return code into a SQLSTATE
 * string. streamIn fills the public fields one by one from the byte stream, and other code then
 * reads them directly or calls getSQLState. Until streamIn runs, every numeric field is zero and
 * errMsg is null, so getSQLState gives "HY000". streamOut writes nothing, so this packet is only
 * ever received, never sent.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

/**
 * This class defines the packet structure for Oracle Error Data.
 */
public class TTIOERDataPacket extends TTIDataPacket {
    private static String footprint = "$Revision:   1.4  $";

    /**
     * The fields are declared in the order streamIn reads them, and each Java type matches its
     * reader call: int for readB4, short for readB2 and byte for readB1.
     */
    public int curRowNumber;
    public short retCode;
    public short arrayElemWError;
    public short arrayElemErrNo;
    public short currCursID;
    public short errorPosition;
    public byte sqlType;
    public byte oerFatal;
    public short flags;
    public short userCursorOpt;
    public byte upiParam;
    public byte warningFlag;
    public int rid_ti5_rba;
    public short rid_ti5_partionID;
    public byte rid_tableID;
    public int rid_blockNumber;
    public short rid_slotNumber;
    public int osError;
    public byte stmtNumber;
    public byte callNumber;
    public short pad1;
    public int successIters;
    /**
     * Set only when streamIn sees a nonzero retCode; when retCode is zero, streamIn leaves this
     * field as it was.
     */
    public String errMsg;


    ////////////////////////////////////////////////////////////////
    // Method: TTIOERDataPacket
    // Description: the constructor
    ////////////////////////////////////////////////////////////////
    public TTIOERDataPacket() {
        this.curRowNumber = 0;
        this.retCode = 0;
        this.arrayElemWError = 0;
        this.arrayElemErrNo = 0;
        this.currCursID = 0;
        this.errorPosition = 0;
        this.sqlType = 0;
        this.oerFatal = 0;
        this.flags = 0;
        this.userCursorOpt = 0;
        this.upiParam = 0;
        this.warningFlag = 0;
        this.rid_ti5_rba = 0;
        this.rid_ti5_partionID = 0;
        this.rid_tableID = 0;
        this.rid_blockNumber = 0;
        this.rid_slotNumber = 0;
        this.osError = 0;
        this.stmtNumber = 0;
        this.callNumber = 0;
        this.pad1 = 0;
        this.successIters = 0;

        // TTCCode is inherited from TTIDataPacket and tags this instance as the error packet type.
        TTCCode = OracleNet8Define.TTIOER;
    }



    ////////////////////////////////////////////////////////////////
    // method: getSQLState
    //
    // description: return the SQLState associated with this
    // error packet.
    //
    ////////////////////////////////////////////////////////////////
    public String getSQLState() {
        // Starts from "HY000", and the switch replaces it for each listed retCode. For example,
        // retCode 942 gives "42S02". Several codes share a state: 1, 1400 and 2291 all give
        // "23000", and 604 and 1013 both give "HY008".
        String state = "HY000";
        switch (this.retCode) {
            case (1):
                state = "23000";
                break;

            case (900):
                state = "42000";
                break;

            case (903):
                state = "42000";
                break;

            case (904):
                state = "42S22";
                break;

            case (942):
                state = "42S02";
                break;

            case (955):
                state = "42S01";
                break;

            case (1008):
                state = "07S01";
                break;

            case (911):
                state = "42000";
                break;

            case (913):
                state = "21S01";
                break;

            case (947):
                state = "21S01";
                break;

            case (1002):
                state = "HY010";
                break;

            case (1017):
                state = "28000";
                break;

            case (1034):
                state = "08001";
                break;

            case (1400):
                state = "23000";
                break;

            case (1438):
                state = "22003";
                break;

            case (1476):
                state = "22012";
                break;

            case (1418):
                state = "42S12";
                break;

            case (1426):
                state = "22003";
                break;

            case (1430):
                state = "42S21";
                break;

            case (1722):
                state = "22018";
                break;

            case (1730):
                state = "21S02";
                break;

            case (2291):
                state = "23000";
                break;

            case (604):
                state = "HY008";
                break;

            case (1013):
                state = "HY008";
                break;

            case (256):
                state = "HYC00";
                break;
            default:
                // Any code not listed, including 0, lands here, so the result is always one of the
                // literal strings in this switch.
                state = "HY000"; //unknown, unspecified, or none
                break;
        }
        return state;
    }



    ////////////////////////////////////////////////////////////////
    // method: streamIn
    //
    // description: reads the Oracle Error Data
    //
    ////////////////////////////////////////////////////////////////
    public void streamIn(UtilByteOrderedDataReader reader) throws UtilException {
        // The fields are read strictly in stream order. Reordering, adding or dropping a read
        // would shift every later field onto the wrong bytes.
        this.curRowNumber = readB4(reader);
        this.retCode = readB2(reader);
        this.arrayElemWError = readB2(reader);
        this.arrayElemErrNo = readB2(reader);
        this.currCursID = readB2(reader);
        this.errorPosition = readB2(reader);
        this.sqlType = readB1(reader);
        this.oerFatal = readB1(reader);
        this.flags = readB2(reader);
        this.userCursorOpt = readB2(reader);
        this.upiParam = readB1(reader);
        this.warningFlag = readB1(reader);
        this.rid_ti5_rba = readB4(reader);
        this.rid_ti5_partionID = readB2(reader);
        this.rid_tableID = readB1(reader);
        this.rid_blockNumber = readB4(reader);
        this.rid_slotNumber = readB2(reader);
        this.osError = readB4(reader);
        this.stmtNumber = readB1(reader);
        this.callNumber = readB1(reader);
        this.pad1 = readB2(reader);
        this.successIters = readB4(reader);
        // The message text is read only when retCode is nonzero; for zero, reading stops right
        // after successIters.
        if (this.retCode != 0) {
            // 1024 is the length limit passed to readCLR. The bytes are then decoded with the
            // reader's transliterator rather than a fixed charset.
            byte[] _bytes = readCLR(reader, 1024);
            this.errMsg = reader.getTransliterator().decode(_bytes, 0, _bytes.length);
        }
    }




    ////////////////////////////////////////////////////////////////
    // method: streamOut
    //
    // description: do nothing for this data packet
    //
    ////////////////////////////////////////////////////////////////
    public void streamOut(UtilByteOrderedDataWriter writer) throws UtilException {
    }


}
