package com.solsario.datadirect.jdbc.base;

import java.sql.SQLException;

/**
 * A driver's CLOB. Lengths and positions (1-based) count characters; readData returns and
 * writeData takes bytes in the encoding given by getCharacterEncoding: 1 = one byte per
 * character (ISO8859_1), 2 = two bytes per character (UnicodeBigUnmarked).
 */
public abstract class BaseImplClob {
	private static String footprint = "$Revision:   1.0  $";

	protected BaseExceptions exceptions;

	public BaseImplClob(BaseExceptions exceptions) {
		this.exceptions = exceptions;
	}

	public static String getEncodingName(int encoding) {
		return encoding == 1 ? "ISO8859_1" : "UnicodeBigUnmarked";
	}

	public static int getBytesPerChar(BaseImplClob clob) {
		return clob.getCharacterEncoding() == 1 ? 1 : 2;
	}

	public abstract int getCharacterEncoding();

	public abstract long getLength() throws SQLException;

	/**
	 * Reads up to length characters from position on into buffer and returns the bytes placed.
	 */
	public abstract int readData(byte[] buffer, int bufferOffset, long position, int length) throws SQLException;

	/**
	 * Writes length characters encoded in buffer and returns the characters written.
	 */
	public abstract int writeData(long position, byte[] buffer, int bufferOffset, int length) throws SQLException;

	public abstract void truncate(long length) throws SQLException;

	public abstract void close() throws SQLException;

	/**
	 * When false the framework searches itself instead of calling find.
	 */
	public boolean supportsSearch() {
		return false;
	}

	/**
	 * The 1-based position of pattern at or after start, or -1.
	 */
	public long find(String pattern, long start) throws SQLException {
		return -1;
	}

	/**
	 * The most bytes a single readData may return, 0 for no limit.
	 */
	public long getMaxChunkSize() {
		return 0;
	}
}
