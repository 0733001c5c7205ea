/*
 * Drives smart large object operations on the server by calling its routines through the fast path
 * of an SQLI request. Each instance looks up the routine handles for open, stat, close, seek and
 * create on first use and caches them, so each lookup round trip happens once per instance. The
 * static lob methods each take that instance and a request. They write a fast-path execute with
 * host-variable arguments into the request's writer, submit it, then read the returned values from
 * the reader between two processReply calls. lobData differs: it sends a data packet for a
 * descriptor and copies the returned chunks into the caller's array.
 */
package com.solsario.datadirect.jdbc.informix.sqli;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

public class InformixSQLISmartLob
{

	private static String footprint = "$Revision:   1.3  $";
	/**
	 * Each handle is -1 until its lookup has run; after that the cached value is returned with no
	 * server round trip.
	 */
	int ifx_lo_open = -1;
	int ifx_lo_stat = -1;
	int ifx_lo_close = -1;
	int ifx_lo_seek = -1;
	int ifx_lo_create = -1;
	public InformixSQLISmartLob()
	{
	}


	/**
	 * The lookup writes a routine request, ends it with packet 12, submits it and processes the
	 * reply, which leaves the handle in req.fastpathRoutineHandle; the other getters follow the
	 * same pattern.
	 */
	public int getCloseHandle(InformixSQLIRequest req)
			throws SQLException, UtilException
	{
		if (ifx_lo_close == -1)
		{
			req.writeGetRoutine("function informix.ifx_lo_close(integer)", false);
			req.writePacket(12);
			req.submitRequest();
			req.processReply();
			ifx_lo_close = req.fastpathRoutineHandle;
		}
		return ifx_lo_close;
	}


	public int getCreateHandle(InformixSQLIRequest req)
			throws SQLException, UtilException
	{
		if (ifx_lo_create == -1)
		{
			req.writeGetRoutine("function informix.ifx_lo_create( ifx_lo_spec,integer,blob)", false);
			req.writePacket(12);
			req.submitRequest();
			req.processReply();
			ifx_lo_create = req.fastpathRoutineHandle;
		}
		return ifx_lo_create;
	}

	public int getOpenHandle(InformixSQLIRequest req)
			throws SQLException, UtilException
	{
		if (ifx_lo_open == -1)
		{
			req.writeGetRoutine("function informix.ifx_lo_open(blob ,integer)", false);
			req.writePacket(12);
			req.submitRequest();
			req.processReply();
			ifx_lo_open = req.fastpathRoutineHandle;
		}
		return ifx_lo_open;
	}

	public int getSeekHandle(InformixSQLIRequest req)
			throws SQLException, UtilException
	{
		if (ifx_lo_seek == -1)
		{
			req.writeGetRoutine("function informix.ifx_lo_seek(integer,int8,integer,int8)", false);
			req.writePacket(12);
			req.submitRequest();
			req.processReply();
			ifx_lo_seek = req.fastpathRoutineHandle;
		}
		return ifx_lo_seek;
	}

	public int getStatHandle(InformixSQLIRequest req)
			throws SQLException, UtilException
	{
		if (ifx_lo_stat == -1)
		{
			req.writeGetRoutine("function informix.ifx_lo_stat(int, ifx_lo_stat)", false);
			req.writePacket(12);
			req.submitRequest();
			req.processReply();
			ifx_lo_stat = req.fastpathRoutineHandle;
		}
		return ifx_lo_stat;
	}

	public static int lobClose(InformixSQLISmartLob smartHandles, InformixSQLIRequest req, int fd)
			throws SQLException, UtilException
	{
		// The handle getter runs as an argument, so any lookup round trip finishes before the
		// execute packet is started in the same request.
		req.writeExecuteFastPath(smartHandles.getCloseHandle(req), 1, false);
		UtilByteOrderedDataWriter writer = req.writer;
		UtilByteOrderedDataReader reader = req.reader;

		writer.writeInt16(5);     // FPP_HOSTVAR
		writer.writeInt16(1);     // FPP_NUM
		writer.writeInt16(2);     // FPP_INT4
		writer.writeInt32(0xa00);  // Returns a long
		writer.writeInt32(fd);    // File Descriptor
		req.writePacket(12);
		req.submitRequest();

		req.processReply();
		reader.readAndDiscardBytes(2 + 4); // FPP_INT4 and length
		int rc = reader.readInt32();

		// The second processReply consumes the rest of the reply once the return value has been
		// taken off the reader.
		req.processReply();
		return rc;
	}


	/**
	 * fd is an output array: after 10 reply bytes are skipped, 72 bytes are copied into it, so it
	 * must hold at least 72. The INT4 that follows is returned.
	 */
	public static int lobCreate(InformixSQLISmartLob smartHandles, InformixSQLIRequest req, byte[] fd)
			throws SQLException, UtilException
	{
		req.writeExecuteFastPath(smartHandles.getCreateHandle(req), 3, false);
		UtilByteOrderedDataWriter writer = req.writer;
		UtilByteOrderedDataReader reader = req.reader;

		writer.writeInt16(5);     // FPP_HOSTVAR
		writer.writeInt16(3);     // num bind variables
		writer.writeInt16(44);    // Type
		writer.writeInt16(0);
		writer.writeInt16(11); // Length
		writer.writeString("ifx_lo_spec");
		writer.writeInt8(0);
		writer.writeInt32(0);
		writer.writeInt32(0x254); // This is the length of the request for createSpec request
		writer.writeInt16(0xdada);
		writer.writeInt16(0xfeed);
		writer.writeInt32(0);   // lo_createflags;
		writer.writeInt32(0);   // lo_filesizehint;
		writer.writeInt32(1);   // lo_extsize;
		writer.writeInt32(0);   // lo_sbspace;
		writer.writeInt16(-1);
		writer.writeInt16(0x0000);
		writer.writeInt32(1);
		writer.writeInt32(0);
		writer.writeInt16(-1);
		writer.writeInt16(0x0000);
		writer.writeInt16(-1);
		writer.writeInt16(-1);
		writer.writeFillerBytes((byte) 0x00, 0x214);
		writer.writeInt32(0xffffffff);
		writer.writeInt32(0xffffffff);
		writer.writeInt32(0);
		writer.writeInt32(0);
		writer.writeInt32(0);
		writer.writeInt32(0);
		writer.writeInt16(2); // FPP_INT4
		writer.writeInt32(0xa00); // Output Return value (filedescription)
		writer.writeInt32(8);
		writer.writeInt16(44);    // Start of blob definition
		writer.writeInt16(0);     // CLM number
		writer.writeInt16(4); // LVARCHAR
		writer.writeString("blob");
		writer.writeInt32(0);
		writer.writeInt32(0x48);
		// These 72 zero bytes reserve the blob output, the same size later copied into fd.
		writer.writeFillerBytes((byte) 0x00, 0x48);

		req.writePacket(12);
		req.submitRequest();

		req.processReply();

		reader.readAndDiscardBytes(10);

		reader.readBytes(fd, 0, 72);
		// The int after the handle is read and not used.
		reader.readInt32();
		reader.readAndDiscardBytes(2 + 4); // FPP_INT4 and length
		int rc = reader.readInt32();
		req.processReply();
		return rc;
	}


	/**
	 * Copies up to length bytes for descriptor fd into data starting at offset and returns the
	 * count copied. The count is 0 when the reply token is not 0x61 or the reply reports no data.
	 */
	public static int lobData(InformixSQLISmartLob smartHandles, InformixSQLIRequest req, int fd, byte[] data, int offset, int length)
			throws SQLException, UtilException
	{
			int maximumLobDataPerFpp = 32000;
			UtilByteOrderedDataWriter writer = req.writer;
			UtilByteOrderedDataReader reader = req.reader;

			writer.writeInt16(0x61); // DATA
			writer.writeInt16(0);    // num bind variables
			writer.writeInt16(fd);   // FD
			writer.writeInt32(length);  // bytecount
			writer.writeInt16(maximumLobDataPerFpp);  // data chunk size
			req.writePacket(12);
			req.submitRequest();

			int dataRead = 0;
			req.processReply();
			if (req.token == 0x61)
			{
				reader.readInt16();
				int dataLength = reader.readInt32();
				if (dataLength > 0)
				{
					int chunkSize;
					// If the server sends full chunks, a length of 70000 arrives as 32000, 32000
					// and 6000. The loop ends after the 6000-byte chunk because dataRead reaches
					// dataLength.
					do
					{
						chunkSize = reader.readInt16();
						// Rejects a negative chunk or one that would run past the end of data,
						// keeping each copy inside the array.
						if (chunkSize < 0 || chunkSize > data.length - offset)
						{
							throw new SQLException("Invalid chunk size in large object reply: " + chunkSize);
						}
						reader.readBytes(data, offset, chunkSize);	// Read into the right place
						if (chunkSize % 2 == 1) reader.readInt8();	// and discard the padding
						offset += chunkSize;
						dataRead += chunkSize;
					} while (dataRead < dataLength && 
							 chunkSize == maximumLobDataPerFpp);
					// Stop once all data is read or a chunk is shorter than the maximum
				}
				// Only reached after a 0x61 token; it consumes the remainder of the reply.
				req.processReply();
			}
			return dataRead;
	}

	/**
	 * Returns a new array of the reported length whose bytes from index 4 on hold the status data,
	 * with bytes 0 to 3 left zero. Example: a reported length of 0x284 gives a 644-byte array with
	 * 640 bytes read into it.
	 */
	public static byte[] lobInfo(InformixSQLISmartLob smartHandles, InformixSQLIRequest req, int fd)
			throws SQLException, UtilException
	{
		req.writeExecuteFastPath(smartHandles.getStatHandle(req), 2, false);
		UtilByteOrderedDataWriter writer = req.writer;
		UtilByteOrderedDataReader reader = req.reader;

		writer.writeInt16(5);     // HOSTVAR
		writer.writeInt16(2);     // num bind variables
		writer.writeInt16(2);     // INT4
		writer.writeInt32(0xa00);  // Returns a long
		writer.writeInt32(fd);    // File Descriptor
		writer.writeInt16(44);    // Start of type definition
		writer.writeInt16(0);     // CLM number
		writer.writeInt16(11); // LVARCHAR
		writer.writeString("ifx_lo_stat");
		writer.writeInt8(0);
		writer.writeInt32(0);
		writer.writeInt32(0x284); // Length of the ifx_lo_stat data
		writer.writeFillerBytes((byte) 0x00, 0x284);
		req.writePacket(12);
		req.submitRequest();

		req.processReply();

		reader.readAndDiscardBytes(10);
		int dataLength = reader.readInt32();
		// A length under 4 is refused because the copy would ask for dataLength-4 bytes, a
		// negative count.
		if (dataLength < 4)
		{
			throw new SQLException("Invalid length in large object status reply: " + dataLength);
		}
		byte[] rc = new byte[dataLength];
		reader.readBytes(rc, 4, dataLength-4); // the length itself is counted in the data
		reader.readAndDiscardBytes(2+4); // FPP_INT4 and length
		// The INT4 return value is discarded; only the status bytes are returned.
		reader.readInt32();

		req.processReply();
		return rc;
	}


	/**
	 * lofd is sent whole as the blob argument, with its length taken from the array. The INT4 read
	 * back from the reply is returned.
	 */
	public static int lobOpen(InformixSQLISmartLob smartHandles, InformixSQLIRequest req, byte[] lofd)
			throws SQLException, UtilException
	{
		req.writeExecuteFastPath(smartHandles.getOpenHandle(req), 2, false);
		UtilByteOrderedDataWriter writer = req.writer;
		UtilByteOrderedDataReader reader = req.reader;

		writer.writeInt16(5);     // FPP_HOSTVAR
		writer.writeInt16(2);     // num bind variables
		writer.writeInt16(44);    // Start of blob definition
		writer.writeInt16(0);     // CLM number
		writer.writeInt16(4); // LVARCHAR
		writer.writeString("blob");
		writer.writeInt32(0);
		writer.writeInt32(lofd.length); // Length of the large object handle
		writer.writeBytes(lofd);
		writer.writeInt16(2); // FPP_INT4
		writer.writeInt32(0xa00); // Return value from function
		writer.writeInt32(4);
		req.writePacket(12);
		req.submitRequest();

		req.processReply();

		reader.readAndDiscardBytes(2 + 4); // FPP_INT4 and length
		int rc = reader.readInt32();
		req.processReply();
		return rc; // Return the filedescriptor
	}
	

	/**
	 * Takes a 1-based position, sends it 0-based and adds 1 to the result, so position 1 is sent
	 * as 0 and a reply of 0 returns 1. The whence argument is always 0.
	 */
	public static long lobSeek(InformixSQLISmartLob smartHandles, InformixSQLIRequest req, int fd, long position)
			throws SQLException, UtilException
	{
		req.writeExecuteFastPath(smartHandles.getSeekHandle(req), 4, false);
		UtilByteOrderedDataWriter writer = req.writer;
		UtilByteOrderedDataReader reader = req.reader;

		// Arguments: file descriptor, offset, whence and an int8 output for the new position.
		writer.writeInt16(5);         // FPP_HOSTVAR
		writer.writeInt16(4);         // num bind variables
		writer.writeInt16(2);         // FPP_INT4
		writer.writeInt32(0xa00);      // Returns a long
		writer.writeInt32(fd);        // File Descriptor
		position = position - 1;
		writer.writeInt16(17);   // FPP_INT8
		writer.writeInt32(0x1300);
		writer.writeInt16(1);     // one column
		// The 64-bit offset is written low word first, then high word; position 5 becomes 4 and
		// then 0.
		writer.writeInt32((int) (position & 0xFFFFFFFFL));
		writer.writeInt32((int) (position >> 32));
		writer.writeInt16(2);         // FPP_INT4 input
		writer.writeInt32(0xa00);
		writer.writeInt32(0);         // whence
		writer.writeInt16(17);   // FPP_INT8
		writer.writeInt32(0x1300);
		writer.writeInt16(1);     // one column
		writer.writeInt32(0);
		writer.writeInt32(0);

		req.writePacket(12);
		req.submitRequest();

		req.processReply();

		reader.readAndDiscardBytes(2 + 4); // FPP_INT4 and length
		short positivePosition = reader.readInt16();
		// The int16 and two unsigned words are combined: the high word is shifted by 32 and
		// multiplied by the int16, then added to the low word.
		long rc = reader.readUnsignedInt32() + (((long) reader.readUnsignedInt32()) << 32)*positivePosition;

		reader.readAndDiscardBytes(2 + 4); // FPP_INT4 and length
		// The trailing INT4 return value is read and discarded before the final processReply.
		reader.readInt32();

		req.processReply();
		rc = rc + 1;
		return rc;

	}

}
