/*
 * Streams a LOB value to a byte-ordered writer as a three-byte header, then length-prefixed chunks
 * of at most 2048 bytes, then a zero length. Writes are buffered in chunk and sent once a full
 * chunk is available. close sends the remaining bytes and the terminator, so it must be called
 * after the last write to finish the stream.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.io.IOException;
import java.io.OutputStream;

public class SybaseLobOutputStream extends OutputStream {

    private static String footprint = "$Revision:   1.1  $";
    public static final int CHUNKSIZE = 2048;
    private byte chunk[] = new byte[CHUNKSIZE];
    private int chunkLength = 0;
    private int blobType;
    /**
     * Counts accepted bytes so that close can tell an empty LOB apart from one whose last chunk
     * has already been sent.
     */
    private long totalWritten = 0;
    private boolean header;
    UtilByteOrderedDataWriter writer;


    SybaseLobOutputStream(UtilByteOrderedDataWriter w, int blobType) {
        writer = w;
        header = false;  // write the TDS LOB header before first chunk
    }


    public void close() throws IOException {
        try {
            writeHeader();
            if (totalWritten == 0) {
                // nothing was written: send a chunk header with no data
                writer.writeInt32(0x80000000);
            } else {
                if (chunkLength > 0) {
                    // Each chunk is prefixed with 0x80000000 plus its byte count.
                    writer.writeInt32(0x80000000 + chunkLength);
                    writer.writeBytes(chunk, 0, chunkLength);
                }
            }
            // null chunk signifies end of LOB stream
            writer.writeInt32(0);
        } catch (UtilException e) {
            throw new IOException();
        }
    }


    public void write(int b) throws IOException {
        try {
            totalWritten++;
            writeHeader();
            // A full buffer is sent only when the next byte arrives, so a filled chunk waits for
            // the next write or for close.
            if (chunkLength == CHUNKSIZE) {
                writer.writeInt32(0x80000000 + chunkLength);
                writer.writeBytes(chunk, 0, chunkLength);
                chunkLength = 0;
            }
            chunk[chunkLength++] = (byte) b;
        } catch (UtilException e) {
            throw new IOException();
        }
    }


    public void write(byte b[], int off, int len) throws IOException {
        try {
            totalWritten += len;
            writeHeader();
            // For example, with 1500 bytes pending and len 1000, a 2048-byte chunk is sent from
            // the 1500 pending bytes plus 548 from b, leaving 452 to buffer.
            if (chunkLength != 0 && ((chunkLength + len) > CHUNKSIZE)) {
                // fill up the pending chunk and send it as one full chunk
                writer.writeInt32(0x80000000 + CHUNKSIZE);
                writer.writeBytes(chunk, 0, chunkLength);
                writer.writeBytes(b, off, CHUNKSIZE - chunkLength);
                off += CHUNKSIZE - chunkLength;
                len -= CHUNKSIZE - chunkLength;
                chunkLength = 0;
            }

            // For example, a 5000-byte write with nothing pending sends two full chunks and
            // buffers the remaining 904 bytes.
            while (len >= CHUNKSIZE) {
                // write the whole thing...
                writer.writeInt32(0x80000000 + CHUNKSIZE);
                writer.writeBytes(b, off, CHUNKSIZE);
                off += CHUNKSIZE;
                len -= CHUNKSIZE;
            }

            if (len > 0) {
                // just append...
                System.arraycopy(b, off, chunk, chunkLength, len);
                chunkLength += len;
            }
        } catch (UtilException e) {
            throw new IOException();
        }
    }


    private void writeHeader() throws UtilException {
        if (header == false) {  // three-byte LOB header, written only once
            writer.writeInt8(0);
            writer.writeInt8(0);
            writer.writeInt8(0);
            header = true;
        }
    }


}
