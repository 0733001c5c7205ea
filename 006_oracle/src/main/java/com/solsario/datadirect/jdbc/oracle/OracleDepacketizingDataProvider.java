package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.util.UtilBufferedDataProvider;
import com.solsario.datadirect.util.UtilDataProvider;
import com.solsario.datadirect.util.UtilDepacketizingDataProvider;
import com.solsario.datadirect.util.UtilException;

import java.io.IOException;
import java.net.Socket;

/**
 * Strips the 8-byte header from each packet. The size is a big-endian 16-bit value in header bytes
 * 0 and 1, and the packet type is in byte 4.
 */
public class OracleDepacketizingDataProvider extends UtilDepacketizingDataProvider
{
	private static String footprint = "$Revision:   1.5  $";
	
	private byte[] header;
	private int NSPacketType;
	private int maxPacketSize;
	int FullReplySize;
	public int FullPacketSize;
	private Socket ourSocket;
    private boolean PiggybackedPacketComing;
    private boolean cleaningup;

	public OracleDepacketizingDataProvider(UtilDataProvider dp)
	{
		super(dp);
		FullReplySize=0;
		header=new byte[8];
		// A packet exactly this size means another packet may follow in the same reply. A shorter
		// one ends the reply.
		maxPacketSize=2047;
        PiggybackedPacketComing = false;
        cleaningup = false;
	}
	
	public void empty () throws UtilException
	{
		
		if (super.noMoreDataToRead)
		{
			return;
		}

        // A piggybacked packet is pending and the current packet was not full size, so nothing is
        // left to drain.
        if (PiggybackedPacketComing && FullPacketSize != maxPacketSize)
            return;

		int stillInThisPacket = super.packetSize - super.numBytesReadFromCurrentPacket;
		
		// More bytes were read than the packet holds, so there is nothing to discard.
		if (stillInThisPacket < 0)
			return;
		byte[] skipped = new byte[stillInThisPacket];
	
		getArrayOfBytes(skipped,0,stillInThisPacket);
		
		if (FullPacketSize==maxPacketSize)
		{
			//Skip over the rest of the current packet and every following full-size packet,
			//  reading each 8-byte header and then its data.
			int nextLength = FullPacketSize;
			int depacketizeDataLength;
            // While cleaningup is set, signalStartOfPacket does not read a header, because this
            // loop reads each header itself.
            cleaningup = true;
			// Stops at the first packet shorter than maxPacketSize. With 2047, headers of 2047,
			// 2047 and 300 drain three packets.
			while (nextLength==maxPacketSize)
			{
				super.dataProvider.getArrayOfBytes(header,0,8);
				// Size is byte0*256 + byte1, so 0x07, 0xFF gives 2047.
				nextLength=((header[0] & 0xFF)<<8)+(header[1] & 0xFF);
				depacketizeDataLength = nextLength-8;
				skipped = new byte[depacketizeDataLength];
				getArrayOfBytes(skipped,0,depacketizeDataLength);
			} 
    		cleaningup = false;
		}
				
	}
	
	public int getNSPTPacketType ()
	{
		return this.NSPacketType;
	}
	
	
	//Reads the 8-byte packet header and sets up the size of the packet.
	public void receive() throws UtilException
	{
		super.receive();
        PiggybackedPacketComing = false;
		super.dataProvider.getArrayOfBytes(header,0,8);
		
		NSPacketType=header[4];
		//Retrieve the Full packet size and store it
		FullPacketSize=((header[0] & 0xFF)<<8)+(header[1] & 0xFF);
		//If there is no extra data in the packet, signal both the start and end of a packet
		if (FullPacketSize==8)
		{
			signalStartOfPacket();
			signalEndOfPacket();
			super.packetSize=FullPacketSize-8;
		}
		else
		{
			setPacketSize(FullPacketSize - 8);
		}
	}

	public void setMaxPacketSize (int sizeInBytes)
	{
		this.maxPacketSize=sizeInBytes;
	}
	
	public void setNSPTPacketType (int packetType)
	{ 	
		this.NSPacketType=packetType; 
	}
	public void setSocket (Socket socket)
	{
		this.ourSocket=socket;	
	}

	protected void signalEndOfPacket() throws UtilException
	{
		super.numBytesReadFromCurrentPacket = 0;
		PiggybackedPacketComing = true;

    	if (FullPacketSize < maxPacketSize)
		{
			super.noMoreDataToRead = true;
				
		}
		else
		{
			// A full packet above the limit but below 2048 raises the limit to that size. Later
			// packets of that size then count as full.
			if (FullPacketSize > maxPacketSize && FullPacketSize < 2048)
				maxPacketSize = FullPacketSize;

			//Give a following packet a moment to arrive before checking the socket.
            try {
    			try
    			{
    				Thread.currentThread().sleep(50);
    			}
    			catch (Exception ex)
    			{
    			}

    			// Waits up to 2000 ms in 100 ms steps after the first 50 ms. Data in the buffered
    			// cache counts as more to read.
    			if (ourSocket.getInputStream().available() <= 0 && ((UtilBufferedDataProvider) super.dataProvider).isCacheEmpty())// nothing waiting yet, wait up to 2 seconds for more data
    			{
    				int timeSlept = 0, timeToSleep = 100;

    				while (timeSlept < 2000 && ourSocket.getInputStream().available() == 0)
    				{
    					timeSlept += timeToSleep;
    					try
    					{
    						Thread.currentThread().sleep(timeToSleep);
    					}
    					catch (Exception ex)
    					{
    					}
    				}
    				if (ourSocket.getInputStream().available() > 0)
    				{
    					// Another packet is waiting in the input stream
    					super.noMoreDataToRead = false;
    				}
    				else
    				{
    					// Nothing is waiting in the input stream
    					super.noMoreDataToRead = true;
    				}
    			}
    			else
    			{
    				super.noMoreDataToRead = false;
    			}
            }
            catch (IOException e) {
                // A socket error ends the reply.
                super.noMoreDataToRead = true;
            }
		}
		// Accumulates across packets of one reply; it is reset when a non-piggybacked packet
		// starts.
		FullReplySize+=this.FullPacketSize;
	}
	
	public void signalStartOfPacket() throws UtilException
	{	
		// The header of a piggybacked packet is read here, except while empty() is draining.
		if (PiggybackedPacketComing && ! cleaningup)
		{
            // we are in a piggybacked packet.  Read in its header.
            super.dataProvider.getArrayOfBytes (header, 0, 8);
            NSPacketType = header[4];
            // The data length below subtracts the 8-byte header, plus the two skipped bytes for type 6.
            if (NSPacketType == 6)// skip the two bytes that follow the header of this packet type
            {
                super.dataProvider.getByte();
                super.dataProvider.getByte();
            }

            FullPacketSize = ((header[0] & 0xFF)<<8)+(header[1] & 0xFF);//Retrieve the packet size and store it
            setPacketSize(FullPacketSize - (NSPacketType == 6 ? 10 : 8));
		} else
		{
			FullReplySize=0;//Starting a new reply/command
		}
		PiggybackedPacketComing = false;
	}
	
}
