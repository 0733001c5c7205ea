package com.solsario.datadirect.jdbc.base;

import java.sql.SQLException;

/**
 * A driver's BLOB: positions are 1-based byte offsets into the LOB.
 */
public abstract class BaseImplBlob {
	private static String footprint = "$Revision:   1.0  $";

	protected BaseExceptions exceptions;

	public BaseImplBlob(BaseExceptions exceptions) {
		this.exceptions = exceptions;
	}

	public abstract long getLength() throws SQLException;

	/**
	 * Copies up to length bytes from position on into buffer and returns how many it copied.
	 */
	public abstract int readData(byte[] buffer, int bufferOffset, long position, int length) throws SQLException;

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
	public long find(byte[] pattern, long start) throws SQLException {
		return -1;
	}

	/**
	 * The most a single readData may ask for, 0 for no limit.
	 */
	public long getMaxChunkSize() {
		return 0;
	}
}
