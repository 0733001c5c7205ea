package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

// ************************************************************
//
//  This class implements the Client ANO authentication functionality
//
// ************************************************************

public class TTIANODataPacket extends TTIDataPacket {
	private static String footprint = "$Revision:   1.1  $";
	public TTIANODataPacket() {
        offsets = new byte[] { 0x00, 0x04, 0x00, 0x01, 0x00, 0x02, 0x00, 0x03 };
        TTCCode = OracleNet8Define.TTIANO;
	}

    /**
     * Nothing is read for this packet.
     */
    public void streamIn(UtilByteOrderedDataReader reader) throws UtilException {
    }

    public void streamOut(UtilByteOrderedDataWriter writer) throws UtilException {

        // fixed 0xADBEEF header followed by the ANO sub-packets
        writer.writeBytes (adbeef);
                writer.writeInt16 (0x008A);
                writer.writeInt32 (0x08105000);
                writer.writeInt16 (0x0004);
                writer.writeInt8 (0x00);
                writer.writeInt16 (0x04);
                writer.writeInt16 (0x0003);
                writer.writeInt32 (0x00);
            writer.writeInt16 (0x0004);
            writer.writeInt16 (0x0005);
            
            writer.writeInt32 (0x08010500);

                writer.writeInt16 (0x08);
                writer.writeInt16 (1);
                writer.writeBytes  (anoData);
                writer.writeInt16 (0x12);
                writer.writeInt16 (0x0001);
                writer.writeInt32 (0xdeadbeef);
                writer.writeInt16 (0x0003);
                writer.writeInt32 (0x04);
                writer.writeBytes (offsets);
            writer.writeInt16 (0x0001);
            writer.writeInt16 (0x0003);
            writer.writeInt16 (0x00);
            writer.writeInt32 (0x04);
            writer.writeInt16 (0x0005);
            writer.writeInt8 (0x08);
            writer.writeInt8 (0x10);
            writer.writeInt8 (0x50);
            writer.writeInt8 (0x00);
            writer.writeInt16 (0x0002);
            writer.writeInt16 (0x0003);
                writer.writeInt8 (0xe0);
                writer.writeInt8 (0xe1);
            writer.writeInt16 (0x0002);
            writer.writeInt16 (0x0006);
                writer.writeInt8 (0xfc);
                writer.writeInt8 (0xff);
            writer.writeInt16 (0x0002);
            writer.writeInt16 (0x0002);
                writer.writeInt32 (0x00);
                writer.writeInt16 (0x0004);
                writer.writeInt16 (0x0005);
                writer.writeInt8 (0x08);
                writer.writeInt8 (0x10);
                writer.writeInt8 (0x50);
                writer.writeInt8 (0x00);
                writer.writeInt16 (0x0005);
                writer.writeInt16 (0x0001);
                writer.writeInt16 (0x01);
                writer.writeInt8 (0x02);
                writer.writeInt8 (0x03);
                writer.writeInt8 (0x08);
                writer.writeInt16 (0x0003);
                writer.writeInt16 (0x0002);
                    writer.writeInt32 (0x00);
                    writer.writeInt16 (0x0004);
                    writer.writeInt16 (0x0005);
                    writer.writeInt8 (0x08);
                    writer.writeInt8 (0x10);
                    writer.writeInt8 (0x50);
                    writer.writeInt8 (0x00);
            writer.writeInt16 (0x0002);
            writer.writeInt16 (0x0001);
            writer.writeInt16 (0x0001);

    }
    
    private  byte[] adbeef = new byte[] { (byte)0xad, (byte)0xbe, (byte)0xef };
		private  byte[] anoData = new byte[] { 0x09, 0x09, 0x09, 0x09, 0x09, 0x09, 0x09, 0x09 };
		private  byte[] offsets;

}
