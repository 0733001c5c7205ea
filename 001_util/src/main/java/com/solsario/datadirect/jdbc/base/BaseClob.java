/*
 * Gives JDBC Clob access over a driver's LOB or over a copy of another Clob held in memory. Reads
 * go through read, which asks the LOB for bytes chunk by chunk and decodes them with the charset
 * the LOB names. position uses the LOB's own search when it offers one and otherwise scans the
 * full text. free closes the LOB and drops it, after which every call that needs it throws. The
 * in-memory Chars LOB refuses writes and truncation.
 */
package com.solsario.datadirect.jdbc.base;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * java.sql.Clob over a driver's BaseImplClob (native: getNativeImplClob returns it), or over a
 * String held in memory for a Clob that no driver made (getNativeImplClob returns null).
 */
public class BaseClob implements Clob {
	private static String footprint = "$Revision:   1.0  $";

	/**
	 * Null after free; impl() then raises error 6010 for every operation that needs the LOB.
	 */
	private BaseImplClob impl;
	private BaseExceptions exceptions;
	private boolean nativeClob = true;

	public BaseClob(BaseImplClob impl, BaseExceptions exceptions) {
		this.impl = impl;
		this.exceptions = exceptions;
	}

	/**
	 * Copies the whole foreign Clob into one String at construction, with its length cast to int;
	 * later changes to that Clob are not seen.
	 */
	public BaseClob(Clob clob, BaseExceptions exceptions) throws SQLException {
		this(clob.getSubString(1, (int) clob.length()), exceptions);
	}

	private BaseClob(String chars, BaseExceptions exceptions) {
		this(new Chars(chars, exceptions), exceptions);
		nativeClob = false;
	}

	public BaseImplClob getNativeImplClob() {
		return nativeClob ? impl : null;
	}

	private BaseImplClob impl() throws SQLException {
		if (impl == null)
			throw exceptions.getException(6010);
		return impl;
	}

	private Charset charset() throws SQLException {
		return Charset.forName(BaseImplClob.getEncodingName(impl().getCharacterEncoding()));
	}

	/**
	 * Positions count from 1, so pos 0 or a negative length raises 6023 with both values in the
	 * message.
	 */
	private void check(long pos, long length) throws SQLException {
		if (pos < 1 || length < 0)
			throw exceptions.getException(6023, new String[] {pos + ", " + length});
	}

	public long length() throws SQLException {
		return impl().getLength();
	}

	public String getSubString(long pos, int length) throws SQLException {
		check(pos, length);
		// The count is clipped to what remains after pos. For a LOB of 10 characters, pos 8 and
		// length 5 read min(5, 3) = 3 characters. pos 12 gives min(5, -1), which max lifts to 0,
		// so the result is "".
		return read(pos, (int) Math.max(0, Math.min(length, length() - pos + 1)));
	}

	/**
	 * Reads n characters from pos on in chunks of at most getMaxChunkSize bytes; fewer when the
	 * LOB ends.
	 */
	private String read(long pos, int n) throws SQLException {
		int bytesPerChar = BaseImplClob.getBytesPerChar(impl());
		// A maximum of 0 or less means no limit, so n is read in a single chunk.
		long max = impl.getMaxChunkSize();
		// Turns the byte limit into characters, with at least 1. For example, a limit of 8000
		// bytes at 2 bytes per character and n = 10000 gives chunks of 4000 characters and an
		// 8000-byte buffer. A limit smaller than one character still reads 1 character per round.
		int chunk = (int) (max > 0 ? Math.max(1, Math.min(n, max / bytesPerChar)) : n);
		byte[] buffer = new byte[chunk * bytesPerChar];
		StringBuilder chars = new StringBuilder(n);
		int got;
		// readData takes a count in characters but returns bytes. Each round decodes those bytes
		// and advances by the characters they decode to. The loop ends at n characters or when
		// readData returns 0 or less, so a LOB shorter than expected yields a shorter String.
		while (chars.length() < n && (got = impl.readData(buffer, 0, pos + chars.length(), Math.min(chunk, n - chars.length()))) > 0)
			chars.append(new String(buffer, 0, got, charset()));
		return chars.toString();
	}

	public Reader getCharacterStream() throws SQLException {
		return new Stream(1, length());
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		check(pos, length);
		return new Stream(pos, Math.min(length, length() - pos + 1));
	}

	public InputStream getAsciiStream() throws SQLException {
		// The whole content is encoded as ISO-8859-1, where any character outside that set becomes
		// the byte '?'.
		return new ByteArrayInputStream(getSubString(1, (int) length()).getBytes(StandardCharsets.ISO_8859_1));
	}

	public long position(String pattern, long start) throws SQLException {
		check(start, 0);
		if (impl().supportsSearch())
			return impl.find(pattern, start);
		// Without native search the full text is loaded and scanned from the character at start.
		// Example: pattern "cd" in "abcde" with start 1 is found at index 2 and reported as
		// position 3; no match gives -1.
		int i = read(1, (int) length()).indexOf(pattern, (int) start - 1);
		return i < 0 ? -1 : i + 1;
	}

	public long position(Clob pattern, long start) throws SQLException {
		return position(pattern.getSubString(1, (int) pattern.length()), start);
	}

	public int setString(long pos, String str) throws SQLException {
		return setString(pos, str, 0, str.length());
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		check(pos, len);
		// Only the slice offset to offset + len of str is encoded, in the LOB's own charset,
		// before writeData stores it at pos.
		return impl().writeData(pos, str.substring(offset, offset + len).getBytes(charset()), 0, len);
	}

	public OutputStream setAsciiStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Writer setCharacterStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate(long len) throws SQLException {
		impl().truncate(len);
	}

	/**
	 * Calling free again is harmless: with impl already null nothing is closed.
	 */
	public void free() throws SQLException {
		if (impl != null)
			impl.close();
		impl = null;
	}

	/**
	 * Reads the range [pos, pos + length) through readData as it is consumed.
	 */
	private class Stream extends Reader {
		private long pos, end;

		Stream(long pos, long length) {
			this.pos = pos;
			end = pos + Math.max(0, length);
		}

		public int read(char[] c, int off, int len) throws IOException {
			try {
				// Each call reads at most the smaller of len and the characters left before end,
				// starting at the current pos.
				String got = BaseClob.this.read(pos, (int) Math.min(len, end - pos));
				if (got.length() == 0)
					return len == 0 ? 0 : -1;
				got.getChars(0, got.length(), c, off);
				pos += got.length();
				return got.length();
			} catch (SQLException e) {
				// SQL failures surface through the Reader contract as IOException with the
				// SQLException as cause.
				throw new IOException(e);
			}
		}

		public void close() {
		}
	}

	/**
	 * The read-only in-memory LOB of a Clob that no driver made, two bytes per character.
	 */
	private static class Chars extends BaseImplClob {
		/**
		 * Never changes: writeData and truncate raise 6004.
		 */
		private String chars;

		Chars(String chars, BaseExceptions exceptions) {
			super(exceptions);
			this.chars = chars;
		}

		public int getCharacterEncoding() {
			return 2;
		}

		public long getLength() {
			return chars.length();
		}

		public int readData(byte[] buffer, int bufferOffset, long position, int length) {
			// position is 1-based. For example, "abc" with position 2 and length 5 takes
			// substring(1, 3) = "bc", which is 4 bytes in UTF-16BE; readData returns 4.
			byte[] bytes = chars.substring((int) position - 1, (int) Math.min(chars.length(), position - 1 + length)).getBytes(StandardCharsets.UTF_16BE);
			System.arraycopy(bytes, 0, buffer, bufferOffset, bytes.length);
			return bytes.length;
		}

		public int writeData(long position, byte[] buffer, int bufferOffset, int length) throws SQLException {
			throw exceptions.getException(6004);
		}

		public void truncate(long length) throws SQLException {
			throw exceptions.getException(6004);
		}

		public void close() {
		}
	}
}
