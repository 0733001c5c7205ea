/*
 * Serves reads from an in-memory array through a position cursor, either over a fixed array or
 * over a copy of another provider's message. In source mode, receive() drains that message into a
 * buffer that doubles whenever it is full. Reads then only move the cursor, and empty() sets the
 * cursor to the end before passing the call on to the source.
 */
package com.solsario.datadirect.util;

/**
 * Serves bytes from an array: either a given one, or, in source mode, the whole current message of
 * another provider, read in full by receive().
 */
public class UtilByteArrayDataProvider implements UtilDataProvider
{
    private static String footprint = "$Revision:   1.0  $";

    private UtilDataProvider source;
    private byte[] data;
    private int length;
    private int position;

    public UtilByteArrayDataProvider(byte[] data)
    {
        this.data = data;
        length = data.length;
    }

    /** Reads nothing until receive(). */
    public UtilByteArrayDataProvider(UtilDataProvider source)
    {
        this.source = source;
        data = new byte[0];
    }

    public void receive() throws UtilException
    {
        if (source == null)
            return;
        source.receive();
        position = 0;
        length = 0;
        data = new byte[4096];
        try
        {
            while (true)
            {
                // The buffer doubles only after the last read filled every free byte (4096 to
                // 8192), so each read gets room above zero.
                if (length == data.length)
                    data = java.util.Arrays.copyOf(data, 2 * length);
                int n = source.getArrayOfBytes(data, length, data.length - length);
                if (n <= 0)
                    break;
                length += n;
            }
        }
        catch (UtilException e)
        {
            // The source may signal the end of its message either with this reason or with a
            // return <= 0. Both end the copy; any other failure propagates.
            if (e.getReason() != UtilException.END_OF_DATA)
                throw e;
        }
    }

    public void empty() throws UtilException
    {
        // Later reads throw END_OF_DATA until the next receive() reloads the array.
        position = length;
        if (source != null)
            source.empty();
    }

    public int getArrayOfBytes(byte[] dst, int off, int len) throws UtilException
    {
        if (len <= 0)
            return 0;
        if (position >= length)
            throw new UtilException(UtilException.END_OF_DATA);
        int n = Math.min(len, length - position);
        System.arraycopy(data, position, dst, off, n);
        position += n;
        return n;
    }

    public byte getByte() throws UtilException
    {
        if (position >= length)
            throw new UtilException(UtilException.END_OF_DATA);
        return data[position++];
    }
}
