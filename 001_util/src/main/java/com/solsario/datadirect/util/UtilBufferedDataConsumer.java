package com.solsario.datadirect.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Collects bytes in a growable array; send() passes every placed byte on to the next consumer
 * and then starts the next message at offset 0. setPosition() lets packetizers patch header
 * fields in place.
 */
public class UtilBufferedDataConsumer implements UtilDataConsumer
{
    private static String footprint = "$Revision:   1.0  $";

    private UtilDataConsumer next;
    private byte[] buffer = new byte[4096];
    // next byte written goes here; lies before numBytesPlaced after setPosition() moved back
    private int insertPosition;
    // only grows until send()
    private int numBytesPlaced;
    private PrintWriter debugOutput;
    private boolean printDebugInfo;

    public UtilBufferedDataConsumer(UtilDataConsumer next)
    {
        this.next = next;
    }

    public int getPosition()
    {
        return insertPosition;
    }

    /** Below 0 gives 0; past the placed data or Integer.MAX_VALUE gives the end. */
    public void setPosition(int pos)
    {
        if (pos < 0)
            insertPosition = 0;
        else if (pos <= numBytesPlaced && pos != Integer.MAX_VALUE)
            insertPosition = pos;
        else
            insertPosition = numBytesPlaced;
    }

    /** Starts a hex dump of every send() to UtilBufferedDataConsumer.out in java.io.tmpdir. */
    public void enableDebugInfo() throws IOException
    {
        if (debugOutput == null)
            debugOutput = new PrintWriter(new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "UtilBufferedDataConsumer.out")));
        printDebugInfo = true;
    }

    public void disableDebugInfo()
    {
        printDebugInfo = false;
        if (debugOutput != null)
        {
            debugOutput.close();
            debugOutput = null;
        }
    }

    public void putByte(byte b) throws UtilException
    {
        ensureSpace(1);
        buffer[insertPosition++] = b;
        numBytesPlaced = Math.max(numBytesPlaced, insertPosition);
    }

    public void putArrayOfBytes(byte[] bytes, int startIndex, int byteCount) throws UtilException
    {
        if (byteCount <= 0)
            return;
        ensureSpace(byteCount);
        System.arraycopy(bytes, startIndex, buffer, insertPosition, byteCount);
        insertPosition += byteCount;
        numBytesPlaced = Math.max(numBytesPlaced, insertPosition);
    }

    private void ensureSpace(int count)
    {
        if (insertPosition + count > buffer.length)
            buffer = java.util.Arrays.copyOf(buffer, Math.max(2 * buffer.length, insertPosition + count));
    }

    /** Sends all placed bytes, even when the insert position was left inside the buffer. */
    public void send() throws UtilException
    {
        if (printDebugInfo)
        {
            debugOutput.print("\n\n*************** Writing " + numBytesPlaced + " bytes ***************");
            for (int i = 0; i < numBytesPlaced; i++)
                debugOutput.print((i % 20 == 0 ? "\n" : "") + String.format("%02x ", buffer[i] & 0xFF));
            debugOutput.flush();
        }
        next.putArrayOfBytes(buffer, 0, numBytesPlaced);
        next.send();
        insertPosition = 0;
        numBytesPlaced = 0;
    }
}
