/*
 * Reads a long column value lazily: the first read sends a request for it and then buffers the
 * whole value in memory before returning any bytes. The reply comes as length-prefixed chunks
 * ending with a zero-length one, and the chunks are joined into one array. Both read methods then
 * serve bytes from that array, with numBytesRead as the position. Close marks the stream as
 * fetched and exhausted without contacting the server, so any read after close returns -1.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICommunication;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

public class InformixLongInputStream extends InputStream {
    private static String footprint = "$Revision:   1.0  $";
    private InformixImplStatement stmt;
    private InformixSQLICommunication comm;
    protected UtilByteOrderedDataReader reader = null;
    protected UtilByteOrderedDataWriter writer = null;
    private byte[] blobRequestData;
    private byte[] blobData;
    private boolean isFetched;   // Has the data has been fetched from the server.
    private int totalDataSize;
    private int numBytesRead;

    InformixLongInputStream(InformixImplStatement stmt, byte[] blobRequestData) {
        this.stmt = stmt;
        this.blobRequestData = blobRequestData;
        comm = stmt.comm;
        reader = comm.getReader();
        writer = comm.getWriter();
        totalDataSize = 0;
        numBytesRead = 0;
        isFetched = false;
        blobData = null;
    }

    public void close() {
        isFetched = true;
        numBytesRead = totalDataSize;
    }

    private void fetchLongData()
        throws UtilException, SQLException
    {
        // This is set before any I/O, so a fetch is attempted at most once per stream.
        isFetched = true;
        byte[] data;

        // Request the blob data from the server
        stmt.request.writePacket(4);

        writer.writeInt16(38);
        writer.writeBytes(blobRequestData, 0, blobRequestData.length);

        stmt.request.writePacket(12);

        writer.send();

        Vector vectorOfBlobData = null;
        int fetchedSize = 0;
        // Read all the data
        while (true) {
            // The first 16-bit value of each chunk header is read and discarded; the second is the
            // chunk's byte count.
            reader.readInt16();
            short dataSize = reader.readInt16();

            if (dataSize == 0)
                break;

            if (vectorOfBlobData == null)
                vectorOfBlobData = new Vector();

            data = new byte[dataSize];
            reader.readBytes(data, 0, dataSize);
            vectorOfBlobData.addElement(data);

            // A chunk with an odd length is followed by one pad byte. For example, 5 data bytes
            // are followed by 1 pad byte, so the next header is read from the right place.
            if (dataSize % 2 == 1) {
                // pad byte
                reader.readInt8();
            }
            fetchedSize += dataSize;
        }

        // The reply is processed only after the zero-length terminator has been consumed.
        stmt.request.processReply();
        totalDataSize = fetchedSize;

        blobData = new byte[totalDataSize];
        // With no chunks the vector is still null, so this returns early and leaves an empty
        // array.
        if (totalDataSize == 0) return;
        int numArrays = vectorOfBlobData.size();
        int index = 0;

        for (int i = 0; i < numArrays; i ++) {
            data = (byte[])vectorOfBlobData.elementAt(i);
            System.arraycopy(data, 0, blobData, index, data.length);
            index += data.length;
        }
    }

    public int read() throws IOException {
        try {
            if (!isFetched)
                fetchLongData();
            // Masking with 0xff maps signed bytes to 0–255, so -1 signals only the end of the
            // data.
            if (numBytesRead >= totalDataSize)
                return -1;
            else
                return blobData[numBytesRead++] & 0xff;
        } catch (SQLException e) {
            // Server and protocol errors are reported as read failures.
            throw new IOException(e.getMessage());
        } catch (UtilException e) {
            throw new IOException(e.getMessage());
        }
    }


    public int read(byte b[], int offset, int len) throws IOException {
        try {
            if (!isFetched)
                fetchLongData();
            if (numBytesRead >= totalDataSize)
                return -1;
            else {
                // The request is clamped to the bytes that remain. For example, with totalDataSize
                // 10, numBytesRead 8 and len 5, two bytes are copied and 2 is returned.
                if (len > (totalDataSize - numBytesRead))
                    len = (totalDataSize - numBytesRead);
                System.arraycopy(blobData, numBytesRead, b, offset, len);
                numBytesRead += len;
                return len;
            }
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        } catch (UtilException e) {
            throw new IOException(e.getMessage());
        }
    }
}
