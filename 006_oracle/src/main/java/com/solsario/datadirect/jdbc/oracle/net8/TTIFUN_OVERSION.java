/*
 * Requests the server version. streamOut writes fixed flags and a two-byte value. streamIn reads a
 * two-byte length, then that many characters into RdbmsVersion, then a four-byte value into
 * RetVerNum. Both public fields keep their defaults, null and 0, until streamIn runs.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

// implements TTIFUN, code 0x3b

public class TTIFUN_OVERSION extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.2  $";

    //        Fields

    public String RdbmsVersion; // The Rdbms Version as a long string
    public int RetVerNum;


    //        Constructor
    public TTIFUN_OVERSION() {
        TTCCode = OracleNet8Define.TTIFUN;
        FUNCode = OracleNet8Define.FUN_OVERSION;
    }

    public void streamIn(UtilByteOrderedDataReader reader)
            throws UtilException
	{
        short RdbmsVersionSize;

        RdbmsVersionSize = TTIDataPacket.readB2(reader);
        RdbmsVersion = reader.readString(RdbmsVersionSize);

        // This read comes after the version text, so the text must be consumed at exactly the
        // announced length first.
        RetVerNum = TTIDataPacket.readB4(reader);//Release Version Number returned
	}

    public void streamOut(UtilByteOrderedDataWriter writer)
            throws UtilException
	{
        TTIDataPacket.writeBoolean(writer,true);
        TTIDataPacket.writeB2(writer,(short) 0x0100);
        TTIDataPacket.writeBoolean(writer,true);
        TTIDataPacket.writeBoolean(writer,true);

	}
}
