/*
 * Sends a cancel request for the statement given by cid, writing only that value as a two-byte
 * field. streamIn reads nothing from the reply.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

// implements TTIFUN, code 0x14

public class TTIFUN_OCANCEL extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.1  $";

    // Fields
    private short cid;

    //        Constructor
    public TTIFUN_OCANCEL(short cid) {
        TTCCode = OracleNet8Define.TTIFUN;
        FUNCode = OracleNet8Define.FUN_OCANCEL;

        this.cid = cid;
    }

    public void streamIn(UtilByteOrderedDataReader reader)
            throws UtilException
	{
	}

    public void streamOut(UtilByteOrderedDataWriter writer)
            throws UtilException
	{
        TTIDataPacket.writeB2(writer,cid);
	}
}
