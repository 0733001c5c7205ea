/*
 * Reads the RXH header into public fields: flags, column count, iteration counts and buffer
 * length. streamOut writes nothing, so this packet is only received. The fields stay zero until
 * streamIn runs.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

/**
 * This class defines the RXH TTC data packet.
 */
public class TTIRXHDataPacket extends TTIDataPacket {
    private static String footprint = "$Revision:   1.2  $";

    public int Flags;
    public int NumColumns;
    public int Iterations;
    public int CurrIterations;
    public int BufferLen;



    ////////////////////////////////////////////////////////////////
    // Method   : TTIRXHDataPacket
    // Description: the constructor
    ////////////////////////////////////////////////////////////////
    public TTIRXHDataPacket() {
        TTCCode = OracleNet8Define.TTIRXH;
    }



    ////////////////////////////////////////////////////////////////
    // Method: streamIn
    // Desciption: read from the stream
    ////////////////////////////////////////////////////////////////
    public void streamIn(UtilByteOrderedDataReader readerInUse) throws UtilException {
        // The fields are read in stream order; changing the order would shift every later field
        // onto the wrong bytes.
        Flags = readB1(readerInUse);
        NumColumns = readB2(readerInUse);
        Iterations = readB2(readerInUse);
        CurrIterations = readB2(readerInUse);
        // Only CurrIterations has 256 added when it is negative (for example, -3 becomes 253);
        // zero and positive values are left unchanged.
        CurrIterations = (CurrIterations >= 0) ? CurrIterations : CurrIterations + 256;
        BufferLen = readB2(readerInUse);
    }



    ////////////////////////////////////////////////////////////////
    // Method: streamOut
    // Desciption: nothing is written for the RXH packet
    ////////////////////////////////////////////////////////////////
    public void streamOut(UtilByteOrderedDataWriter writer) throws UtilException {
    }


}
