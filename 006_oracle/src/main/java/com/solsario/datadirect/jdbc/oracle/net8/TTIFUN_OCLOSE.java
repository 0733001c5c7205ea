/*
 * Sends a close request for one handle, which the constructor stores in cid and streamOut writes
 * as its only two-byte field. streamIn reads nothing back.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

public class TTIFUN_OCLOSE extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.1  $";

    // Fields
    private short cid;

    //        Constructor
    public TTIFUN_OCLOSE(short handle) {
        TTCCode = OracleNet8Define.TTIFUN;
        FUNCode = OracleNet8Define.FUN_OCLOSE;

        this.cid = handle;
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
