package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseImplBlob;
import com.solsario.datadirect.jdbc.base.BaseInputStreamWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class DB2ImplBlob extends BaseImplBlob {

	private static String footprint = "$Revision:   1.1  $";

        private long length = -1;
	private byte[] blobData;

	/**
	 * Construction always throws exception 6004 and the stream is never read.
	 */
	public DB2ImplBlob(InputStream inputStream, DB2ImplConnection connection)
            throws SQLException {
		super(connection.exceptions);

		try {
			throw exceptions.getException(6004);
		} catch (SQLException e) {
			throw e;
		}
	}
	/**
	 * After close, readData fails with exception 6010.
	 */
	public void close() throws SQLException
	{
		blobData = null;
	}

        public long getLength() throws SQLException {
	  return length;
	}

	/**
	 * The stream must report its size up front. Only BaseInputStreamWrapper and
	 * ByteArrayInputStream qualify; any other stream is rejected before a byte is read.
	 */
	private void initBlobData(InputStream inputStream) throws SQLException {

		if (inputStream instanceof BaseInputStreamWrapper) {
			length = ((BaseInputStreamWrapper)inputStream).length();
		} else if (inputStream instanceof ByteArrayInputStream) { 
			length = ((ByteArrayInputStream)inputStream).available();
		} else {
			// We cannot support a Blob if we don't know the size.
			throw new SQLException("Cannot determine Blob Length.");
		}

		// This check comes before the long-to-int conversion, so maxLength always equals length.
		if (length > 32000) {
			throw new SQLException("BLOB data exceeds maximum size limit" +
								   " of 32000.");
		}

		int maxLength = new Long(length).intValue();
		blobData = new byte[maxLength];

		try {
			for (int i = 0; i < maxLength; i++) {
				blobData[i] = new Integer(inputStream.read()).byteValue();
			}
		} catch (IOException e) {
			// Dropping the data makes later reads fail with 6010 instead of returning partial
			// bytes.
			blobData = null;
			throw new SQLException("Error reading blob data.");
		}


	}

 /**
  * The offset is 1-based, so offset 1 copies from blobData[0]. The returned count is the requested
  * length.
  */
 public int readData(byte[] dest, int offsetdest, long offset,
		    		int length) throws SQLException
 {
 		if (blobData == null) {
			throw exceptions.getException(6010);
		}					

		// Now offset can be more than the integer range, hence
		// make an integer assignment.
		int newOffset = new Long(offset - 1).intValue();

		System.arraycopy(blobData, newOffset, dest, offsetdest, length);

		return length;
     	    }

		


	/* 
	 * To truncate, create a new byte[] of the new size and populate it with old 
	 * data.
	 */
	public void truncate(long newLength) throws SQLException {

		// Now offset can be more than the integer range, hence make an 
		// integer assignment.
		int maxLength = new Long(newLength).intValue();

		// newLength must not exceed the stored data, or arraycopy throws
		// IndexOutOfBoundsException.
		byte[] newData = new byte[maxLength];
		System.arraycopy(blobData, 0, newData, 0, maxLength);
		blobData = newData;
		length = newLength;
	}


	public int writeData(long offset, byte[] src, int offsetsrc, int length)
		 	throws SQLException {      	
		// Always returns -1 and leaves the data unchanged.
		try {
			throw exceptions.getException(6004);
		} catch (Throwable e) {
			// Writing is not supported; the exception is swallowed.
		}
		return -1;
	}
}
