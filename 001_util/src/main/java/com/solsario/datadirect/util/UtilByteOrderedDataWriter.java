package com.solsario.datadirect.util;

/**
 * Writes numbers and strings to a consumer in big-endian (the default) or little-endian order.
 * Strings are encoded by the transliterator, or as ISO-8859-1 while none is set.
 */
public class UtilByteOrderedDataWriter
{
    private static String footprint = "$Revision:   1.0  $";

    private UtilDataConsumer consumer;
    private UtilTransliterator transliterator;
    private boolean littleEndian;

    public UtilByteOrderedDataWriter(UtilDataConsumer consumer)
    {
        this.consumer = consumer;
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

    public void send() throws UtilException
    {
        consumer.send();
    }

    // the low n bytes of v in the current byte order
    private void write(long v, int n) throws UtilException
    {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++)
            b[littleEndian ? i : n - 1 - i] = (byte) (v >> (8 * i));
        consumer.putArrayOfBytes(b, 0, n);
    }

    public void writeInt8(int n) throws UtilException
    {
        consumer.putByte((byte) n);
    }

    public void writeInt16(int n) throws UtilException
    {
        write(n, 2);
    }

    public void writeInt32(int n) throws UtilException
    {
        write(n, 4);
    }

    public void writeInt64(long n) throws UtilException
    {
        write(n, 8);
    }

    public void writeIEEE32BitFloat(float f) throws UtilException
    {
        write(Float.floatToIntBits(f), 4);
    }

    public void writeIEEE64BitDouble(double d) throws UtilException
    {
        write(Double.doubleToLongBits(d), 8);
    }

    public void writeBytes(byte[] b) throws UtilException
    {
        consumer.putArrayOfBytes(b, 0, b.length);
    }

    public void writeBytes(byte[] b, int off, int len) throws UtilException
    {
        consumer.putArrayOfBytes(b, off, len);
    }

    /** count <= 0 writes nothing. */
    public void writeFillerBytes(byte value, int count) throws UtilException
    {
        if (count > 0)
        {
            byte[] b = new byte[count];
            java.util.Arrays.fill(b, value);
            consumer.putArrayOfBytes(b, 0, count);
        }
    }

    private byte[] encode(String s) throws UtilException
    {
        return transliterator == null ? s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1) : transliterator.encode(s);
    }

    /** Writes the encoded bytes, without length or terminator; returns their count. */
    public int writeString(String s) throws UtilException
    {
        byte[] b = encode(s);
        writeBytes(b);
        return b.length;
    }

    /** Writes the encoded byte length in 8 bits, then the bytes; returns their count. */
    public int writeStringWithLength8(String s) throws UtilException
    {
        byte[] b = encode(s);
        writeInt8(b.length);
        writeBytes(b);
        return b.length;
    }

    /** Writes the encoded byte length in 16 bits, then the bytes; returns their count. */
    public int writeStringWithLength16(String s) throws UtilException
    {
        byte[] b = encode(s);
        writeInt16(b.length);
        writeBytes(b);
        return b.length;
    }
}
