/*
 * Carries the FUN_OLOGOFF function code with no arguments. The constructor sets only the two
 * codes, and neither stream method writes or reads any bytes of its own.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

public class TTIFUN_OLOGOFF extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.1  $";

    //        Constructor
    public TTIFUN_OLOGOFF() {
        TTCCode = OracleNet8Define.TTIFUN;
        FUNCode = OracleNet8Define.FUN_OLOGOFF;
    }

    public void streamIn(UtilByteOrderedDataReader reader)
            throws UtilException
	{
	}

    public void streamOut(UtilByteOrderedDataWriter writer)
            throws UtilException
	{
	}
}
