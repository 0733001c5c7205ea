package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.util.UtilDataProvider;
import com.solsario.datadirect.util.UtilDepacketizingDataProvider;
import com.solsario.datadirect.util.UtilException;

/** Strips Sybase TDS packet headers from the incoming stream.

 Each packet starts with an 8 byte header:

	byte 0		packet type
	byte 1		status; 0x01 marks the last packet of the message
	bytes 2-3	packet length (big-endian), header included
	bytes 4-7	remaining header fields, not used here

*/

public class SybaseDepacketizingDataProvider extends UtilDepacketizingDataProvider {

	private static String footprint = "$Revision:   1.7  $"; 

	private int messageType;
    private int statusField;

	private byte[]	header;

    public SybaseDepacketizingDataProvider (UtilDataProvider inputStream) {
        super (inputStream);
		header = new byte[8];
    }

    // Signal the end of the current packet.
    protected void signalEndOfPacket () throws UtilException {
		super.signalEndOfPacket();
		// Only status bit 0x01 ends the message, and no further packet is read after it.
		if ((statusField & 0x0001) != 0) {
			super.noMoreDataToRead = true;
			}
    }
	
    protected void signalStartOfPacket () throws UtilException {
		int bytesRead;
        int bytesToRead = 8;
		
		// Read the packet header into buf, remove header from InputStream
		// Sybase has 8 byte headers!
		while (bytesToRead > 0) {
			bytesRead = super.dataProvider.getArrayOfBytes (header, 8 - bytesToRead, bytesToRead);
			bytesToRead = bytesToRead - bytesRead;
			}

        messageType = header[0];	// Get packet type
        statusField = header[1];	// determine if this is final packet in message response
		
		// Total size of this TDS packet, header included
        super.setPacketSize ((int) (((header[2] & 0xff)<<8)	+
									((int) (header[3] & 0xff))));
		
		// The header counts as already read, so the payload is the packet size minus 8.
		super.numBytesReadFromCurrentPacket = 8;
    }

 }
