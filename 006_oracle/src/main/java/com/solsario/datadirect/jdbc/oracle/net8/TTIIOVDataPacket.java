/*
 * A TTIDataPacket that carries the TTIIOV code instead of TTIFUN and sets no function code. Both
 * stream methods are empty, so it writes and reads no bytes of its own.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

public class TTIIOVDataPacket extends TTIDataPacket {
    private static String footprint = "$Revision:   1.2  $";

    //        Constructor
    public TTIIOVDataPacket() {
        TTCCode = OracleNet8Define.TTIIOV;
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
