/*
 * Serves as the abstract base for TTI packets and holds the TTC code field that subclasses set. It
 * also provides static helpers that encode and decode integers and byte strings in length-prefixed
 * form. Integers are written as a count byte followed by that many big-endian bytes. Byte strings
 * are written as a length byte, or in 0xFE-marked chunks ended by a zero length. Subclasses build
 * streamIn and streamOut from these helpers.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

//----------------------------------------
// TTIDataPacket is a base class for all TTI packets
//----------------------------------------

public
abstract class TTIDataPacket {

    //----------
    // Variable Declarations
    //----------
    private static String footprint = "$Revision:   1.7  $";
    /**
     * Holds the packet's TTC code. It stays 0 unless a subclass constructor sets it, as
     * TTIDTYDataPacket does.
     */
    public int TTCCode;

    //----------
    // Static Methods
    //----------
    protected
    static byte readB1(UtilByteOrderedDataReader reader) 
    	 throws UtilException {
    	return reader.readInt8();
    }

    protected
    static short readB2(UtilByteOrderedDataReader reader) 
    	 throws UtilException {
        // The first byte is the count of value bytes, and its high bit marks a negative value. For
        // example, 82 01 2C gives count 2, negative, 0x012C = 300, and so -300. Counts other than
        // 0 to 2 leave the value at 0 and read no further bytes.
        int readcount = reader.readUnsignedInt8();
        boolean negative = false;

        if (readcount > 0x7F) {
            negative = true;
            readcount = readcount - 0x80;
        }

        short tempshort = 0;
        switch (readcount) {
        case 0:
            tempshort = 0x0000;
            break;
        case 1:
            tempshort = reader.readUnsignedInt8();
            break;
        case 2:
            tempshort = reader.readUnsignedInt8();
            // Puts the first byte in the high half of the short. A value of 0x8000 or more wraps
            // negative in the short, so 02 80 00 yields -32768.
            tempshort = (short)(tempshort << 8);
            tempshort |= reader.readUnsignedInt8();
            break;
        }
        if (negative) {
            tempshort = (short)(tempshort * -1);
        }
        return tempshort;
    }

    protected
    static int readB4(UtilByteOrderedDataReader reader) 
    	 throws UtilException {
	// The count is read as a signed byte and has no sign flag. For example, 03 01 00 00 yields
	// 65536. Counts outside 0 to 4 return 0 and read no further bytes, and four bytes with a top
	// byte of 0x80 or more give a negative int.
	int readcount = reader.readInt8();
        int tempint = 0;
        switch (readcount) {
        case 0:
            tempint = 0x00000000;
            break;
        case 1:
            tempint = reader.readUnsignedInt8();
            break;
        case 2:
            tempint = reader.readUnsignedInt8();
            tempint = tempint<<8 | reader.readUnsignedInt8()&0xFF;
            break;
        case 3:
            tempint = reader.readUnsignedInt8();
            tempint = (tempint<<8 | reader.readUnsignedInt8());
 	    tempint = (tempint<<8 | reader.readUnsignedInt8());
            break;
	case 4:
	    tempint = reader.readUnsignedInt8();
            tempint = (tempint<<8 | reader.readUnsignedInt8());
 	    tempint = (tempint<<8 | reader.readUnsignedInt8());
            tempint = (tempint<<8 | reader.readUnsignedInt8());
            break;
        }
        return tempint;
    }

    protected
    static boolean readBoolean(UtilByteOrderedDataReader reader) 
    	throws UtilException {
    	// any non-zero byte is true
        return (reader.readInt8() != 0x00);
    }

    protected
    static byte[] readCLR(UtilByteOrderedDataReader reader, int arraysize) 
    	throws UtilException {
        // A first byte of 0, 0xFD or 0xFF yields an empty array. 0xFE starts chunked data. Any
        // other value is the length of a single run of bytes that follows.
        short readcount = reader.readUnsignedInt8();
        short chunksize;
        byte databuffer[] = null;

	int arrayindex = 0;
        if ((readcount != 0) && (readcount != 0xFD) && (readcount != 0xFF)) {
	    if (readcount == 0xFE) {
		// the buffer starts at most one chunk long and grows with the data received
		databuffer = new byte[Math.max(0, Math.min(arraysize, 0xFF))];
		arraysize = databuffer.length;
		// chunked data, terminated by a zero length chunk
        	while ((chunksize = reader.readUnsignedInt8()) > 0) {
		    if (arrayindex + chunksize > arraysize) { // not enough room
			// Grows the buffer eightfold, or to the exact size needed if that is larger. With a
			// hint of 1000 the buffer starts at 255. Chunks of 200 and then 100 need 300 bytes, so
			// the buffer grows to max(2040, 300) = 2040. With a hint of 0, a first chunk of 50
			// grows it to 50.
			int newsize = Math.max(8*arraysize, arrayindex + chunksize);
			byte tempbuffer[] = new byte[newsize];
 		    	System.arraycopy(databuffer, 0,
 		    		   tempbuffer, 0,
 		    		   arraysize);
		        arraysize = newsize;
			databuffer = tempbuffer;
		    }
		    arrayindex += reader.readBytes(databuffer, arrayindex, chunksize);
        	}
		// Trims the result to the bytes actually received, so its length is the data length and
		// not the buffer capacity.
		byte finalbuffer[] = new byte[arrayindex];
 		System.arraycopy( databuffer, 0,
 				  finalbuffer, 0,
 				  arrayindex);
		databuffer = finalbuffer;
	    } else { // It's just a one chunked array!
	        databuffer = new byte[readcount];
        	reader.readBytes(databuffer, 0, readcount);
	    }
        } else { // These indicate zero length data, even if they say otherwise
            databuffer = new byte[0];
        }

        return databuffer;
    }

    protected
    static int readCLRInBuf(UtilByteOrderedDataReader reader, byte buf[], int arraysize) 
    	 throws UtilException {
        // Uses the same framing as readCLR but stores into the caller's buffer and returns how
        // many bytes were stored. Empty markers return 0.
        short readcount = reader.readUnsignedInt8();
        short chunksize;
	int arrayindex = 0;

        if ((readcount != 0) && (readcount != 0xFD) && (readcount != 0xFF)) {
	    if (readcount == 0xFE) {
		// chunked data, terminated by a zero length chunk
	        while ((chunksize = reader.readUnsignedInt8()) > 0) {
		    arrayindex += readIntoBuf(reader, buf, arrayindex, chunksize);
	        }
	    } else { // It's just a one chunked array!
	        arrayindex = readIntoBuf(reader, buf, 0, readcount);
	    }
	}
	return arrayindex;
    }

    private
    static int readIntoBuf(UtilByteOrderedDataReader reader, byte buf[], int offset, int count)
    	 throws UtilException {
	// Stores only what fits after offset. For a 10-byte buffer at offset 8 with count 5, 2 bytes
	// are stored and 3 are read into a scratch array. The extra bytes are still consumed, so the
	// stream stays aligned for the next field.
	int fit = Math.max(0, Math.min(count, buf.length - offset));
	int stored = 0;
	if (fit > 0) {
	    stored = reader.readBytes(buf, offset, fit);
	}
	if (count > fit) {
	    byte rest[] = new byte[count - fit];
	    reader.readBytes(rest, 0, rest.length);
	}
	return stored;
    }

    protected
    static byte[] readVCS(UtilByteOrderedDataReader reader) 
    	 throws UtilException {
      byte databuffer[] = null;
        // The readB4 value is used both as an emptiness check and as readCLR's size hint. A zero
        // length consumes only its single 00 byte and reads no data field.
        int chunksize = readB4(reader);
        if (chunksize == 0) {
	    databuffer = new byte[0];
	} else {
    	    databuffer = readCLR(reader, chunksize);
	}
	return databuffer;
    }
    
    //----------
    // Non-Static Methods
    //----------
    public abstract void streamIn(UtilByteOrderedDataReader reader) throws UtilException;
    public abstract void streamOut(UtilByteOrderedDataWriter writer) throws UtilException;

    //----------
    // Static Methods
    //----------
    protected
    static void writeB1(UtilByteOrderedDataWriter writer, byte outdata) throws UtilException {
    	// Writes the byte as is, with no count prefix.
    	writer.writeInt8(outdata);
    }

    protected
    static void writeB1Zero(UtilByteOrderedDataWriter writer) throws UtilException {
    	// Writes one zero byte, which readB2 and readB4 both decode as 0.
    	writer.writeInt8(0x00);
    }

    protected
    static void writeB2(UtilByteOrderedDataWriter writer, short outdata) throws UtilException {
        boolean wrote = false;

        // Leading zero bytes are skipped, but once the high byte is written the low byte always
        // follows. For example, 300 gives 02 01 2C, 5 gives 01 05, 0 gives 00, and -1 gives 02 FF
        // FF.
        int tempoutdata = outdata & 0xFF00;
        if (tempoutdata != 0) {
            wrote = true;
            writer.writeInt8(0x02);
            tempoutdata = outdata >>> 8 & 0x000000FF;
            writer.writeInt8(tempoutdata);
        }
        tempoutdata = outdata & 0xFF;
        if ((tempoutdata != 0) || (wrote)) {
            if (!wrote) {
                wrote = true;
                writer.writeInt8(0x01);
            }
            tempoutdata = outdata & 0xFF;
            writer.writeInt8(tempoutdata);
        }
        if (!wrote) {
            writer.writeInt8(0x00);
        }
    }

    protected
    static void writeB2Zero(UtilByteOrderedDataWriter writer) throws UtilException {
        writer.writeInt8(0x00);
    }

    protected static void writeB4(UtilByteOrderedDataWriter writer, int outdata) throws UtilException {
        boolean wrote = false;
        // Works from the most significant byte down. The first non-zero byte sets the count, and
        // every byte below it is then written even if it is zero. For example, 0x00010000 gives 03
        // 01 00 00, and 0x01000001 gives 04 01 00 00 01.
        int tempoutdata = outdata & 0xFF000000;
        if (tempoutdata != 0) {
            wrote = true;
            writer.writeInt8(0x04);
            tempoutdata = outdata >>> 24 & 0x000000FF;
            writer.writeInt8(tempoutdata);
        }
        tempoutdata = outdata & 0xFF0000;
        if ((tempoutdata != 0) || (wrote)) {
            if (!wrote) {
                wrote = true;
                writer.writeInt8(0x03);
            }
            tempoutdata = outdata >>> 16 & 0x000000FF;
            writer.writeInt8(tempoutdata);
        }
        tempoutdata = outdata & 0xFF00;
        if ((tempoutdata != 0) || (wrote)) {
            if (!wrote) {
                wrote = true;
                writer.writeInt8(0x02);
            }
            tempoutdata = outdata >>> 8 & 0x000000FF;
            writer.writeInt8(tempoutdata);
        }

        tempoutdata = outdata & 0xFF;
        if ((tempoutdata != 0) || (wrote)) {
            if (!wrote) {
                wrote = true;
                writer.writeInt8(0x01);
            }
            tempoutdata = outdata & 0x000000FF;
            writer.writeInt8(tempoutdata);
        }
        if (!wrote) {
            writer.writeInt8(0x00);
        }
    }

    protected
    static void writeB4Zero(UtilByteOrderedDataWriter writer) throws UtilException {
        writer.writeInt8(0x00);
    }

    protected
    static void writeBoolean(UtilByteOrderedDataWriter writer, boolean outdata) throws UtilException {
        // Writes 01 for true and 00 for false. readBoolean accepts any non-zero byte as true.
        if (outdata) {
    	    writer.writeInt8(0x01);
        } else {
    	    writer.writeInt8(0x00);
        }
    }

    protected
    static int writeCLR(UtilByteOrderedDataWriter writer, byte outdata[]) throws UtilException {
	// more than 64 bytes are sent in chunks of at most 64, ended by a zero length
        int bytesWritten = outdata.length;
        short chunksize;
	int arrayindex = 0;
	// Up to 64 bytes go out as a length byte and the data, and an empty array becomes a single 00,
	// which readCLR reads back as empty. Longer data takes the 0xFE form that readCLR reassembles.
	// For 150 bytes the output is FE, 40 and 64 bytes, 40 and 64 bytes, 16 and 22 bytes, then 00.
	if (bytesWritten > 64) {
	    writer.writeInt8(0xFE);
	    do {
		if (( bytesWritten - arrayindex ) > 64) {
		    chunksize = 64;
		} else {
	    	    chunksize = (short)( bytesWritten - arrayindex );
		}
		writer.writeInt8(chunksize);
		writer.writeBytes(outdata, arrayindex, chunksize);
		arrayindex += chunksize;
	    } while ( arrayindex < bytesWritten );
	    writer.writeInt8(0x00);
	} else {
	    writer.writeInt8(bytesWritten);
	    writer.writeBytes(outdata);
	}
        // Returns the data length, not counting the length and marker bytes written.
        return bytesWritten;
    }

}
