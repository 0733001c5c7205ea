package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffers bytes into 1024-byte chunks. Each chunk is sent as 39, a 16-bit length, the data and a
 * pad byte when the length is odd.
 */
public class InformixLongOutputStream extends OutputStream 
{
    private static String footprint = "$Revision:   1.2  $";
    public static final int CHUNKSIZE = 1024;
    private byte[] chunk = new byte[1024];        // data storage
    private int chunkLength = 0;                  // Keeps track of data size in array
    UtilByteOrderedDataWriter writer;

    InformixLongOutputStream(UtilByteOrderedDataWriter writer) {
        this.writer = writer;
    }

    /**
     * Sends any partial chunk, then a zero-length chunk that ends the data.
     */
    public void close() throws IOException {
        try {
            if (this.chunkLength > 0) {
                // The following block of code sends an individual data chunk
            writer.writeInt16(39);
            writer.writeInt16(this.chunkLength);
            writer.writeBytes(this.chunk, 0, this.chunkLength);
            if (this.chunkLength % 2 == 1) 
                writer.writeInt8(0);
            }
            writer.writeInt16(39);
            writer.writeInt16(0);
        } catch (UtilException e) {
            throw new IOException();
        }
    }

    public void write (int data) throws IOException {
        try {
            // With 1023 bytes buffered, the new byte completes a full chunk and is sent directly
            // instead of stored. 1024 is even, so no pad byte is needed.
            if (this.chunkLength + 1 == CHUNKSIZE) {
                // The following block of code sends an individual data chunk
                writer.writeInt16(39);
                writer.writeInt16(CHUNKSIZE);
                writer.writeBytes(this.chunk, 0, this.chunkLength);
                writer.writeInt8(data);
                this.chunkLength = 0;   // Set back to zero since data was sent
            } else {
                this.chunk[this.chunkLength ++] = (byte)data;
            }
        } catch (UtilException e) {
            throw new IOException();
        }
    }

    public void write(byte b[], int offset, int len) throws IOException {
        try {
            // Tops up the buffered bytes from b to make one full chunk. For example, with 300
            // buffered and len 900, it sends 300 + 724 and leaves 176.
            if (this.chunkLength != 0 && len + this.chunkLength >= CHUNKSIZE) {
                // The following block of code sends an individual data chunk
                writer.writeInt16(39);
                writer.writeInt16(CHUNKSIZE);
                writer.writeBytes(this.chunk, 0, this.chunkLength); // flush old data in buffer
                writer.writeBytes(b, offset, CHUNKSIZE  - chunkLength); // add new
                offset += CHUNKSIZE  - chunkLength;
                len -= CHUNKSIZE  - chunkLength;
                chunkLength = 0;
            }
            // Full chunks are sent straight from b without copying.
            while (len >= CHUNKSIZE) {
                // The following block of code sends an individual data chunk
                writer.writeInt16(39);
                writer.writeInt16(CHUNKSIZE);
                writer.writeBytes(b, offset, CHUNKSIZE);
                offset += CHUNKSIZE;
                len -= CHUNKSIZE;
            }
            // The remainder is always less than 1024 and is kept until the next write or close.
            if (len > 0) {
                System.arraycopy(b, offset, this.chunk, this.chunkLength, len);
                this.chunkLength += len; 
            }
        } catch (UtilException e) {
            throw new IOException();
        }
    }
}
