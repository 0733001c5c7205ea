/*
 * Handles the protocol version exchange: streamOut sends the client version list and banner bytes,
 * and streamIn parses the server's reply. The oracleVersion given to the constructor decides which
 * pair of client arrays is sent. streamIn keeps the server version byte, a zero-terminated banner,
 * the character-set id, flags and the element count. It reads past the character-set elements and
 * a trailing length-prefixed block without storing their contents.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

/**
 * Represents an Oracle NET8 TTC-Version data packet.
 */
public class TTIPRODataPacket extends TTIDataPacket {
    private static String footprint = "$Revision:   1.2  $";

    /**
     * Each version list and banner array ends in a zero byte, and streamOut writes each array
     * exactly as it stands.
     */
    private byte[] proCliVerTTC7 = {4, 3, 2, 1, 0};
    private byte[] proCliStrTTC7 = {0x4A, 0x61, 0x76, 0x61, 0x5F, 0x54, 0x54, 0x43, 0x2D, 0x37, 0x2E, 0x32, 0x2E, 0x30, 0x00};

    private byte[] proCliVerTTC8 = {5, 4, 3, 2, 1, 0};
    private byte[] proCliStrTTC8 = {0x4A, 0x61, 0x76, 0x61, 0x5F, 0x54, 0x54, 0x43, 0x2D, 0x38, 0x2E, 0x30, 0x2E, 0x30, 0x00};

    private int oracleVersion;

    public int proSrvVer;
    public String proSrvStr;
    public int srvCharSet;
    public int srvFlags;
    public int noCharSetElems;
    public byte[] charSetElems;



    ////////////////////////////////////////////////////////////////
    // method: TTIPRODataPacket
    // description: the constructor
    ////////////////////////////////////////////////////////////////
    public TTIPRODataPacket(int oracleVersion) {
        this.oracleVersion = oracleVersion;

        TTCCode = OracleNet8Define.TTIPRO;
    }



    ////////////////////////////////////////////////////////////////
    // method: readNullTerminatedString
    // description: get a null terminated string from the DB
    ////////////////////////////////////////////////////////////////
    private String readNullTerminatedString(UtilByteOrderedDataReader reader) throws UtilException {
        // Each byte is read as unsigned and cast straight to char, so bytes become characters 0 to
        // 255 with no charset decoding. Reading stops at the first zero byte, which is consumed
        // but not kept.
        StringBuffer buf = new StringBuffer(40);
        short ch;
        while ((ch = reader.readUnsignedInt8()) != 0) {
            buf.append((char) ch);
        }
        return buf.toString();
    }


    public void streamIn(UtilByteOrderedDataReader reader) throws UtilException {
        this.proSrvVer = reader.readInt8();
        // A second byte follows the server version; it is read only to keep the stream aligned and
        // is then dropped.
        reader.readInt8();

        this.proSrvStr = readNullTerminatedString(reader);

        this.srvCharSet = reader.readInt16();
        this.srvFlags = reader.readInt8();

        this.noCharSetElems = reader.readInt16();
        // Each element is one byte plus a four-byte value, and both are discarded. A count of zero
        // or less skips the loop entirely.
        for (int i = 0; i < noCharSetElems; i++) {
            reader.readInt8();
            reader.readInt32();
        }

        // The two-byte length is built high byte first. For example, bytes 0x01 and 0x2C give 256
        // + 44 = 300.
        int len = reader.readUnsignedInt8() * 256;
        len = len + reader.readUnsignedInt8();
        // A 100-byte scratch buffer is reused for every chunk, so a length of 300 is consumed as
        // 100, 100 and 100 and then thrown away.
        byte[] da = new byte[100];
        while (len > 0) {
            int chunk = Math.min(len, da.length);
            reader.readBytes(da, 0, chunk);
            len -= chunk;
        }
    }


    ////////////////////////////////////////////////////////////////
    // method: streamOut
    // description: write the client TTC version and banner
    ////////////////////////////////////////////////////////////////
    public void streamOut(UtilByteOrderedDataWriter writer) throws UtilException {
        // Only the value 7 selects the first pair of arrays; any other oracleVersion sends the
        // second pair.
        if (oracleVersion == 7) {
            writer.writeBytes(proCliVerTTC7);
            writer.writeBytes(proCliStrTTC7);
        } else {
            writer.writeBytes(proCliVerTTC8);
            writer.writeBytes(proCliStrTTC8);
        }

    }


}
