/*
 * Implements java.sql.Blob by delegating to a BaseImplBlob, either one a driver supplied or the
 * private read-only Bytes copy made from another Blob. Positions are 1-based, and check rejects
 * positions below 1 and negative lengths before any work. Reads go through read, which fetches in
 * chunks, and Stream reads lazily through the same method. free closes and drops the
 * implementation, after which every call that needs it gets exception 6010 from impl().
 */
package com.solsario.datadirect.jdbc.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;

/**
 * java.sql.Blob over a driver's BaseImplBlob (native: getNativeImplBlob returns it), or over bytes
 * held in memory for a Blob that no driver made (getNativeImplBlob returns null).
 */
public class BaseBlob implements Blob {
	private static String footprint = "$Revision:   1.0  $";

	private BaseImplBlob impl;
	private BaseExceptions exceptions;
	/**
	 * Cleared only by the byte-copy constructor, so getNativeImplBlob never exposes the Bytes
	 * copy.
	 */
	private boolean nativeBlob = true;

	public BaseBlob(BaseImplBlob impl, BaseExceptions exceptions) {
		this.impl = impl;
		this.exceptions = exceptions;
	}

	public BaseBlob(Blob blob, BaseExceptions exceptions) throws SQLException {
		// Copies the whole source blob into memory, its length cast to int.
		this(blob.getBytes(1, (int) blob.length()), exceptions);
	}

	private BaseBlob(byte[] bytes, BaseExceptions exceptions) {
		this(new Bytes(bytes, exceptions), exceptions);
		nativeBlob = false;
	}

	public BaseImplBlob getNativeImplBlob() {
		return nativeBlob ? impl : null;
	}

	private BaseImplBlob impl() throws SQLException {
		if (impl == null)
			throw exceptions.getException(6010);
		return impl;
	}

	private void check(long pos, long length) throws SQLException {
		if (pos < 1 || length < 0)
			throw exceptions.getException(6023, new String[] {pos + ", " + length});
	}

	public long length() throws SQLException {
		return impl().getLength();
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		check(pos, length);
		// The length is clipped to what remains: with length() 10, getBytes(8, 5) reads 3 bytes
		// (10 - 8 + 1), and a start past the end reads none.
		return read(pos, (int) Math.max(0, Math.min(length, length() - pos + 1)));
	}

	/**
	 * Reads n bytes from pos on in chunks of at most getMaxChunkSize; fewer when the LOB ends.
	 */
	private byte[] read(long pos, int n) throws SQLException {
		byte[] bytes = new byte[n];
		// A chunk size of zero or less means one request for the whole remainder.
		long chunk = impl().getMaxChunkSize();
		int done = 0, got;
		// Stops once readData returns zero or less, so a LOB that ends early just yields fewer
		// bytes.
		while (done < n && (got = impl.readData(bytes, done, pos + done, (int) (chunk > 0 ? Math.min(chunk, n - done) : n - done))) > 0)
			done += got;
		return done < n ? Arrays.copyOf(bytes, done) : bytes;
	}

	public InputStream getBinaryStream() throws SQLException {
		return new Stream(1, length());
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		check(pos, length);
		// The stream's range is clipped to the end of the LOB, as in getBytes.
		return new Stream(pos, Math.min(length, length() - pos + 1));
	}

	public long position(byte[] pattern, long start) throws SQLException {
		check(start, 0);
		// A searching implementation does the work itself; otherwise the whole LOB is read into
		// memory.
		if (impl().supportsSearch())
			return impl.find(pattern, start);
		// ISO-8859-1 maps each byte to one char, so String.indexOf searches the bytes
		int i = new String(read(1, (int) length()), StandardCharsets.ISO_8859_1)
				.indexOf(new String(pattern, StandardCharsets.ISO_8859_1), (int) start - 1);
		// Converts indexOf's 0-based result to 1-based: a match at index 3 is returned as 4.
		return i < 0 ? -1 : i + 1;
	}

	public long position(Blob pattern, long start) throws SQLException {
		return position(pattern.getBytes(1, (int) pattern.length()), start);
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		return setBytes(pos, bytes, 0, bytes.length);
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		check(pos, len);
		return impl().writeData(pos, bytes, offset, len);
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate(long len) throws SQLException {
		impl().truncate(len);
	}

	public void free() throws SQLException {
		// Calling free twice is harmless, the second call finding impl null.
		if (impl != null)
			impl.close();
		impl = null;
	}

	/**
	 * Reads the range [pos, pos + length) through readData as it is consumed.
	 */
	private class Stream extends InputStream {
		private long pos, end;

		Stream(long pos, long length) {
			this.pos = pos;
			// A negative length gives an empty range.
			end = pos + Math.max(0, length);
		}

		public int read() throws IOException {
			byte[] b = new byte[1];
			// The mask returns bytes 0x80 to 0xFF as 128 to 255, so only -1 means end of stream.
			return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			try {
				// Each call asks only for what is left of the range, so reading stops at end.
				byte[] got = BaseBlob.this.read(pos, (int) Math.min(len, end - pos));
				if (got.length == 0)
					return len == 0 ? 0 : -1;
				System.arraycopy(got, 0, b, off, got.length);
				pos += got.length;
				return got.length;
			} catch (SQLException e) {
				throw new IOException(e);
			}
		}
	}

	/**
	 * The read-only in-memory LOB of a Blob that no driver made.
	 */
	private static class Bytes extends BaseImplBlob {
		private byte[] bytes;

		Bytes(byte[] bytes, BaseExceptions exceptions) {
			super(exceptions);
			this.bytes = bytes;
		}

		public long getLength() {
			return bytes.length;
		}

		public int readData(byte[] buffer, int bufferOffset, long position, int length) {
			// Clips to the bytes left from the 1-based position: with 10 bytes, position 9 and
			// length 5, two bytes are copied from index 8.
			length = (int) Math.max(0, Math.min(length, bytes.length - position + 1));
			System.arraycopy(bytes, (int) position - 1, buffer, bufferOffset, length);
			return length;
		}

		public int writeData(long position, byte[] buffer, int bufferOffset, int length) throws SQLException {
			// Writes and truncation always fail here, the copy being read-only.
			throw exceptions.getException(6004);
		}

		public void truncate(long length) throws SQLException {
			throw exceptions.getException(6004);
		}

		public void close() {
		}
	}
}
