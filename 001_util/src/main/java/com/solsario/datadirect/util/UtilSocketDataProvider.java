package com.solsario.datadirect.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * Reads bytes from a socket. A raw stream has no message boundaries, so receive() and empty() do
 * nothing.
 */
public class UtilSocketDataProvider implements UtilDataProvider
{
    private static String footprint = "$Revision:   1.0  $";

    private Socket socket;
    private InputStream in;

    public UtilSocketDataProvider(Socket socket)
    {
        this.socket = socket;
    }

    /** Read timeout in milliseconds, 0 = none. */
    public void setTimeoutValue(int millis)
    {
        try
        {
            socket.setSoTimeout(millis);
        }
        catch (SocketException e)
        {
        }
    }

    public void empty() throws UtilException
    {
    }

    public void receive() throws UtilException
    {
    }

    public int getArrayOfBytes(byte[] dst, int off, int len) throws UtilException
    {
        int n;
        try
        {
            if (in == null)
                in = socket.getInputStream();
            n = in.read(dst, off, len);
        }
        catch (IOException e)
        {
            // Timeouts and dropped connections are I/O errors, never an end of reply.
            throw new UtilException(UtilException.IO_ERROR, e.toString());
        }
        // a socket closed mid-reply is a dropped connection too
        if (n < 0)
            throw new UtilException(UtilException.IO_ERROR, "Connection closed by the server.");
        return n;
    }

    public byte getByte() throws UtilException
    {
        byte[] b = new byte[1];
        getArrayOfBytes(b, 0, 1);
        return b[0];
    }
}
