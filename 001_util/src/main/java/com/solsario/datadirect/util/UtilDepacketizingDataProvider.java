package com.solsario.datadirect.util;

/**
 * Strips packet headers from the bytes of another provider. Subclasses read a header in
 * signalStartOfPacket() (setting packetSize, and numBytesReadFromCurrentPacket when the header
 * counts toward the size) and decide in signalEndOfPacket() whether the message ends
 * (noMoreDataToRead).
 */
public abstract class UtilDepacketizingDataProvider implements UtilDataProvider
{
    private static String footprint = "$Revision:   1.0  $";

    protected UtilDataProvider dataProvider;
    protected int packetSize;
    protected int numBytesReadFromCurrentPacket;
    // true until receive(): nothing is pending before the first message
    protected boolean noMoreDataToRead = true;
    // receive() was called and the first header is still unread
    private boolean startPending;

    public UtilDepacketizingDataProvider(UtilDataProvider dataProvider)
    {
        this.dataProvider = dataProvider;
    }

    /** Size of the current packet; a subclass may set it in receive(), having read the header itself. */
    public void setPacketSize(int packetSize)
    {
        this.packetSize = packetSize;
    }

    protected abstract void signalStartOfPacket() throws UtilException;

    protected void signalEndOfPacket() throws UtilException
    {
        numBytesReadFromCurrentPacket = 0;
    }

    /** Starts a message; its first header is read lazily, by the first read. */
    public void receive() throws UtilException
    {
        dataProvider.receive();
        noMoreDataToRead = false;
        packetSize = 0;
        numBytesReadFromCurrentPacket = 0;
        startPending = true;
    }

    // Moves to a packet with unread bytes, or throws 1001 at the end of the message.
    private void ensureData() throws UtilException
    {
        // checked first: signalEndOfPacket() resets the count of the packet that ended the message
        if (noMoreDataToRead)
            throw new UtilException(UtilException.END_OF_DATA);
        // the start of a message is signalled even when receive() already set the packet size
        if (startPending)
        {
            startPending = false;
            signalStartOfPacket();
        }
        while (numBytesReadFromCurrentPacket >= packetSize)
        {
            signalEndOfPacket();
            if (noMoreDataToRead)
                throw new UtilException(UtilException.END_OF_DATA);
            signalStartOfPacket();
        }
    }

    public byte getByte() throws UtilException
    {
        ensureData();
        byte b = dataProvider.getByte();
        numBytesReadFromCurrentPacket++;
        return b;
    }

    /** Reads len bytes across packets; fewer only when the message ends part-way. */
    public int getArrayOfBytes(byte[] dst, int off, int len) throws UtilException
    {
        int done = 0;
        while (done < len)
        {
            try
            {
                ensureData();
            }
            catch (UtilException e)
            {
                if (done == 0 || e.getReason() != UtilException.END_OF_DATA)
                    throw e;
                break;
            }
            int n = dataProvider.getArrayOfBytes(dst, off + done, Math.min(len - done, packetSize - numBytesReadFromCurrentPacket));
            if (n <= 0)
                throw new UtilException(UtilException.END_OF_DATA);
            numBytesReadFromCurrentPacket += n;
            done += n;
        }
        return done;
    }

    /** Skips the rest of the current message. */
    public void empty() throws UtilException
    {
        byte[] skip = new byte[512];
        while (!noMoreDataToRead)
        {
            if (startPending)
            {
                startPending = false;
                signalStartOfPacket();
            }
            while (numBytesReadFromCurrentPacket < packetSize)
            {
                int n = dataProvider.getArrayOfBytes(skip, 0, Math.min(skip.length, packetSize - numBytesReadFromCurrentPacket));
                if (n <= 0)
                    throw new UtilException(UtilException.END_OF_DATA);
                numBytesReadFromCurrentPacket += n;
            }
            signalEndOfPacket();
            if (!noMoreDataToRead)
                signalStartOfPacket();
        }
    }
}
