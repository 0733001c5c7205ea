package com.solsario.datadirect.util;

/**
 * A source of bytes, read one message (reply) at a time.
 */
public interface UtilDataProvider
{
    /** Discards the rest of the current message. */
    void empty() throws UtilException;

    /** Reads up to len bytes; may return fewer, and a return <= 0 means the end of data. */
    int getArrayOfBytes(byte[] dst, int off, int len) throws UtilException;

    byte getByte() throws UtilException;

    /** A new message is about to be read. */
    void receive() throws UtilException;
}
