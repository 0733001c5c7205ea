/*
 * Carries the FUN_OCOMMIT function code with no arguments. The constructor sets only the two
 * codes, and neither stream method writes or reads any bytes of its own.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

public class TTIFUN_OCOMMIT extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.1  $";

    //        Constructor
    public TTIFUN_OCOMMIT() {
        TTCCode = OracleNet8Define.TTIFUN;
        FUNCode = OracleNet8Define.FUN_OCOMMIT;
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
