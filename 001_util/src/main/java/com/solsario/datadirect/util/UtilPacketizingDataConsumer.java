package com.solsario.datadirect.util;

/**
 * Splits the bytes put into packets of packetSize bytes, headers included. Subclasses write a
 * header in signalStartOfPacket() (adding its length to numBytesInCurrentPacket) and patch it in
 * signalEndOfPacket(). A full packet is closed only when the next byte arrives, so the last packet
 * is always ended by send() with signalEndOfPacket(true).
 */
public abstract class UtilPacketizingDataConsumer implements UtilDataConsumer
{
    private static String footprint = "$Revision:   1.0  $";

    protected UtilDataConsumer dataConsumerObject;
    protected int packetSize;
    protected int numBytesInCurrentPacket;
    protected int numPacketsCreatedSinceSend;
    private int nextPacketSize;
    private boolean sendPacketWhenFull = true;

    public UtilPacketizingDataConsumer(UtilDataConsumer dataConsumerObject, int packetSize)
    {
        this.dataConsumerObject = dataConsumerObject;
        this.packetSize = nextPacketSize = packetSize;
    }

    /** Takes effect from the next packet. */
    public void setPacketSize(int packetSize)
    {
        nextPacketSize = packetSize;
        if (numBytesInCurrentPacket == 0)
            this.packetSize = packetSize;
    }

    /** With false, packets accumulate in the next consumer until send(). */
    public void setSendPacketWhenFull(boolean sendPacketWhenFull)
    {
        this.sendPacketWhenFull = sendPacketWhenFull;
    }

    protected abstract void signalStartOfPacket() throws UtilException;

    public abstract void signalEndOfPacket(boolean lastPacket) throws UtilException;

    /** Raw byte, outside the packet accounting (for headers). */
    protected void writeInt8(int n) throws UtilException
    {
        dataConsumerObject.putByte((byte) n);
    }

    /** Raw big-endian 16 bits, outside the packet accounting (for headers). */
    protected void writeInt16(int n) throws UtilException
    {
        dataConsumerObject.putByte((byte) (n >> 8));
        dataConsumerObject.putByte((byte) n);
    }

    // Closes a full packet and opens a new one as needed; returns the room left in the packet.
    private int room() throws UtilException
    {
        if (numBytesInCurrentPacket >= packetSize)
        {
            signalEndOfPacket(false);
            if (sendPacketWhenFull)
                dataConsumerObject.send();
            numBytesInCurrentPacket = 0;
        }
        if (numBytesInCurrentPacket == 0)
        {
            packetSize = nextPacketSize;
            signalStartOfPacket();
            numPacketsCreatedSinceSend++;
        }
        return packetSize - numBytesInCurrentPacket;
    }

    public void putByte(byte b) throws UtilException
    {
        room();
        dataConsumerObject.putByte(b);
        numBytesInCurrentPacket++;
    }

    public void putArrayOfBytes(byte[] bytes, int startIndex, int byteCount) throws UtilException
    {
        while (byteCount > 0)
        {
            int n = Math.min(byteCount, room());
            dataConsumerObject.putArrayOfBytes(bytes, startIndex, n);
            numBytesInCurrentPacket += n;
            startIndex += n;
            byteCount -= n;
        }
    }

    public void send() throws UtilException
    {
        if (numBytesInCurrentPacket > 0)
            signalEndOfPacket(true);
        dataConsumerObject.send();
        numBytesInCurrentPacket = 0;
        numPacketsCreatedSinceSend = 0;
    }
}
