/*
 * Writes large-object data to a UtilByteOrderedDataWriter in a chunked layout. A one-time header
 * carrying totalLength comes first, then chunks of at most CHUNKSIZE bytes, each preceded by a
 * 16-bit length. Bytes are held in the chunk buffer and sent only once a full chunk is known, or
 * at close. close must therefore be called for the final partial chunk to be written.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.io.IOException;
import java.io.OutputStream;

public class InformixLobOutputStream extends OutputStream
{
	private static String footprint = "$Revision:   1.1  $";

	/**
	 * Full chunks have this even size, so only the last chunk written by close can need a pad
	 * byte.
	 */
	public static final int CHUNKSIZE = 32000;

	private byte [] chunk = new byte[CHUNKSIZE];

	private int chunkLength = 0;

	/**
	 * Sent in the header before any data bytes.
	 */
	private int totalLength;

	/**
	 * Set once the header has been written, so writeHeader emits it at most once per stream.
	 */
	private boolean header;

	UtilByteOrderedDataWriter writer;

	InformixLobOutputStream(UtilByteOrderedDataWriter writer, int totalLength)
	{
		this.writer = writer;
		this.totalLength = totalLength;
		this.header = false;
	}

	/**
	 * Writes the header even when no data came, then the buffered rest plus a zero pad byte when
	 * its length is odd; for example 5 remaining bytes go out as length 5, the five bytes, then 0.
	 * The writer itself is left open.
	 */
	public void close()
	throws IOException
	{
		try
		{
			writeHeader();
			if (chunkLength > 0)
			{
				writer.writeInt16(chunkLength);
				writer.writeBytes(chunk, 0, chunkLength);
				if (chunkLength % 2 == 1)
				{
					writer.writeInt8(0);
				}
			}
		}
		catch (UtilException e)
		{
			throw new IOException();
		}
	}

	public void write(int b)
	throws IOException
	{
		try
		{
			writeHeader();
			// A full buffer is sent only when another byte arrives, so exactly CHUNKSIZE pending
			// bytes wait for the next write or close.
			if (chunkLength == CHUNKSIZE)
			{
				writer.writeInt16(CHUNKSIZE);
				writer.writeBytes(chunk, 0, chunkLength);
				chunkLength = 0;
			}
			chunk[chunkLength++] = (byte)b;
		}
		catch (UtilException e)
		{
			throw new IOException();
		}
	}

	public void write(byte [] b, int off, int len)
	throws IOException
	{
		try
		{
			writeHeader();
			// Example: with 30000 bytes buffered and len 5000, those 30000 plus the first 2000 new
			// bytes go out as one 32000-byte chunk, and 3000 are left to buffer.
			if ((chunkLength != 0) && (len + chunkLength > CHUNKSIZE))
			{
				writer.writeInt16(CHUNKSIZE);
				writer.writeBytes(chunk, 0, chunkLength);
				writer.writeBytes(b, off, CHUNKSIZE - chunkLength);
				off += CHUNKSIZE - chunkLength;
				len -= CHUNKSIZE - chunkLength;
				chunkLength = 0;
			}
			// Whole chunks are written straight from the caller's array without copying.
			while (len >= CHUNKSIZE)
			{
				writer.writeInt16(CHUNKSIZE);
				writer.writeBytes(b, off, CHUNKSIZE);
				off += CHUNKSIZE;
				len -= CHUNKSIZE;
			}
			// Whatever is shorter than a chunk is copied into the buffer behind any bytes already
			// held.
			if (len > 0)
			{
				System.arraycopy(b, off, chunk, chunkLength, len);
				chunkLength += len;
			}
		}
		catch (UtilException e)
		{
			throw new IOException();
		}
	}

	// Writes the header that precedes the chunked data, once
	private void writeHeader()
	throws UtilException
	{
		// Every write path calls this first, so the header always comes before the first chunk.
		if (!header)
		{
			writer.writeInt16(97);
			writer.writeInt16(2);
			writer.writeInt16(0);
			writer.writeInt32(totalLength);
			writer.writeInt16(CHUNKSIZE);
			header = true;
		}
	}
}
