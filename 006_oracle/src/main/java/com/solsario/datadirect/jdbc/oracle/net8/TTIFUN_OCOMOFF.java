package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

/**
 * Function code 0x0d. Nothing is written or read for it, so both stream methods stay empty.
 */
public class TTIFUN_OCOMOFF extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.1  $";

    //        Constructor
    public TTIFUN_OCOMOFF() {
        TTCCode = 0x03;
        FUNCode = 0x0d;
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
