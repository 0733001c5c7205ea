/*
 * Puts bytes into a buffered stream over the socket's output, which is opened at the first put or
 * send. send() flushes them. Each IOException is turned into an IO_ERROR carrying the exception's
 * text.
 */
package com.solsario.datadirect.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Writes bytes to a socket; send() flushes them.
 */
public class UtilSocketDataConsumer implements UtilDataConsumer
{
    private static String footprint = "$Revision:   1.0  $";

    private Socket socket;
    private OutputStream out;

    public UtilSocketDataConsumer(Socket socket)
    {
        this.socket = socket;
    }

    private OutputStream out() throws IOException
    {
        // Created once and reused, so puts may stay buffered until send() or until the buffer
        // fills.
        if (out == null)
            out = new BufferedOutputStream(socket.getOutputStream());
        return out;
    }

    public void putByte(byte b) throws UtilException
    {
        try
        {
            out().write(b);
        }
        catch (IOException e)
        {
            throw new UtilException(UtilException.IO_ERROR, e.toString());
        }
    }

    public void putArrayOfBytes(byte[] bytes, int startIndex, int byteCount) throws UtilException
    {
        try
        {
            out().write(bytes, startIndex, byteCount);
        }
        catch (IOException e)
        {
            throw new UtilException(UtilException.IO_ERROR, e.toString());
        }
    }

    public void send() throws UtilException
    {
        try
        {
            out().flush();
        }
        catch (IOException e)
        {
            throw new UtilException(UtilException.IO_ERROR, e.toString());
        }
    }
}
