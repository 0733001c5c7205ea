package com.solsario.datadirect.util;

/**
 * A sink of bytes; send() transmits what was put.
 */
public interface UtilDataConsumer
{
    void putByte(byte b) throws UtilException;

    void putArrayOfBytes(byte[] bytes, int startIndex, int byteCount) throws UtilException;

    void send() throws UtilException;
}
