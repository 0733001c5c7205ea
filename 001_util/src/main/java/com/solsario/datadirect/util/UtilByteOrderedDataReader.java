/*
 * Decodes typed values from a provider's current message, taking every byte through getByte() or
 * getArrayOfBytes(), so the provider decides where packets and messages end. One helper builds an
 * unsigned value from n bytes, the signed readers narrow it with a cast, and the float readers
 * reuse those bits. Byte order and transliterator are read on each call, so changing them
 * mid-message affects only later values. Streams from getInputStream() share the same provider
 * cursor.
 */
package com.solsario.datadirect.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads numbers and strings from a provider in big-endian (the default) or little-endian order.
 * Strings are decoded by the transliterator, or as ISO-8859-1 while none is set.
 */
public class UtilByteOrderedDataReader
{
    private static String footprint = "$Revision:   1.0  $";

    private UtilDataProvider provider;
    private UtilTransliterator transliterator;
    private boolean littleEndian;

    public UtilByteOrderedDataReader(UtilDataProvider provider)
    {
        this.provider = provider;
    }

    public UtilByteOrderedDataReader(UtilDataProvider provider, UtilTransliterator transliterator)
    {
        this.provider = provider;
        this.transliterator = transliterator;
    }

    public void setToBigEndian()
    {
        littleEndian = false;
    }

    public void setToLittleEndian()
    {
        littleEndian = true;
    }

    public void setTransliterator(UtilTransliterator transliterator)
    {
        this.transliterator = transliterator;
    }

    public UtilTransliterator getTransliterator()
    {
        return transliterator;
    }

    public void receive() throws UtilException
    {
        provider.receive();
    }

    public void empty() throws UtilException
    {
        provider.empty();
    }

    // n bytes as an unsigned number in the current byte order
    private long read(int n) throws UtilException
    {
        long v = 0;
        for (int i = 0; i < n; i++)
        {
            long b = provider.getByte() & 0xFF;
            // Little-endian puts byte i at bits 8i, big-endian shifts the earlier bytes up: bytes
            // 01 02 give 0x0201 or 0x0102.
            v = littleEndian ? v | (b << (8 * i)) : (v << 8) | b;
        }
        return v;
    }

    public byte readInt8() throws UtilException
    {
        return provider.getByte();
    }

    public short readUnsignedInt8() throws UtilException
    {
        return (short) (provider.getByte() & 0xFF);
    }

    public short readInt16() throws UtilException
    {
        // The cast keeps the low 16 bits as two's complement, so big-endian FF FE gives -2 here
        // and 65534 from readUnsignedInt16.
        return (short) read(2);
    }

    public int readUnsignedInt16() throws UtilException
    {
        return (int) read(2);
    }

    public int readInt32() throws UtilException
    {
        return (int) read(4);
    }

    public long readUnsignedInt32() throws UtilException
    {
        return read(4);
    }

    public long readInt64() throws UtilException
    {
        // Eight bytes fill the long, so the high bit of the most significant byte becomes the sign
        // without a cast.
        return read(8);
    }

    public float readIEEE32BitFloat() throws UtilException
    {
        return Float.intBitsToFloat(readInt32());
    }

    public double readIEEE64BitDouble() throws UtilException
    {
        return Double.longBitsToDouble(readInt64());
    }

    /** Reads exactly len bytes and returns len. */
    public int readBytes(byte[] b, int off, int len) throws UtilException
    {
        for (int done = 0; done < len; )
        {
            int n = provider.getArrayOfBytes(b, off + done, len - done);
            // A return <= 0 means the end of data; raising the exception also stops the loop from
            // spinning.
            if (n <= 0)
                throw new UtilException(UtilException.END_OF_DATA);
            done += n;
        }
        return len;
    }

    public void readAndDiscardBytes(int n) throws UtilException
    {
        if (n > 0)
            readBytes(new byte[n], 0, n);
    }

    /** Decodes the next nBytes bytes; nBytes <= 0 gives "". */
    public String readString(int nBytes) throws UtilException
    {
        if (nBytes <= 0)
            return "";
        byte[] b = new byte[nBytes];
        readBytes(b, 0, nBytes);
        if (transliterator == null)
            return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
        return transliterator.decode(b, 0, nBytes);
    }

    /**
     * A stream over exactly the next len bytes, read as it is read. It has to be closed (which
     * skips what is left) before this reader reads anything further.
     */
    public InputStream getInputStream(final int len) throws UtilException
    {
        return new InputStream()
        {
            private int left = len;

            public int read() throws IOException
            {
                byte[] b = new byte[1];
                // Going through the array form keeps the left count in one place, and the mask
                // yields 0 to 255 as InputStream requires.
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
            }

            public int read(byte[] b, int off, int n) throws IOException
            {
                // Once the declared length is used up, the stream reports its end even if the
                // message holds more bytes.
                if (left <= 0)
                    return -1;
                try
                {
                    // readBytes either returns the full count or throws, so n is never more than
                    // left.
                    n = readBytes(b, off, Math.min(n, left));
                }
                catch (UtilException e)
                {
                    throw new IOException(e.getMessage(), e);
                }
                left -= n;
                return n;
            }

            public void close() throws IOException
            {
                try
                {
                    // Consumes the unread remainder so that the reader's cursor ends just past the
                    // len bytes: a 10-byte stream read to 4 discards 6. A second close discards
                    // nothing.
                    readAndDiscardBytes(left);
                }
                catch (UtilException e)
                {
                    throw new IOException(e.getMessage(), e);
                }
                left = 0;
            }
        };
    }
}
