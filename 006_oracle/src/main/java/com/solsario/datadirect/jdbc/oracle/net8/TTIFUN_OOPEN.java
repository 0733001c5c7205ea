/*
 * Sends an open request made of a true flag and a two-byte zero. streamIn reads the two-byte value
 * the server returns into the public cid field, which callers read after the exchange.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

// implements TTIFUN, code 0x02, OOPEN

public class TTIFUN_OOPEN extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.1  $";

    //        Fields
    public short cid;

    //        Constructor
    public TTIFUN_OOPEN() {
        TTCCode = OracleNet8Define.TTIFUN;
        FUNCode = OracleNet8Define.FUN_OOPEN;

        // Stays -1 until streamIn stores the server's value.
        cid = -1;
    }

    public void streamIn(UtilByteOrderedDataReader reader)
            throws UtilException
	{
        cid = TTIDataPacket.readB2(reader);
	}

    public void streamOut(UtilByteOrderedDataWriter writer)
            throws UtilException
	{
        TTIDataPacket.writeBoolean(writer,true);
        TTIDataPacket.writeB2Zero(writer);
	}
}
