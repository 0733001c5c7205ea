package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseImplClob;
import com.solsario.datadirect.util.UtilBoyerMooreSearchStrategy;
import com.solsario.datadirect.util.UtilBruteForceSearchStrategy;
import com.solsario.datadirect.util.UtilDebug;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilSearchStrategy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Clob held in a fixed 32700-byte buffer, one byte per character. find, readData and writeData
 * take 1-based offsets.
 */
public class DB2ImplClob extends BaseImplClob {
	private static String footprint = "$Revision:   1.6  $";

	/* The length of the clob data; each character is stored as one byte.
	 */
	private long length = -1;

	/* An internal byte[] representation of the clob data.
	 */
	private byte[] clobData = null;

	/* Size of the internal clob buffer.
	 */
	private static final int MAX_CLOB_SIZE = 32700;

	public DB2ImplClob(Reader reader, DB2ImplConnection connection) 
			throws SQLException {

		super(connection.exceptions);

	
		try {
			/* Init with the data filled in a reader. 
			 */
			initClobData(reader);
		} catch (SQLException e) {
			/* If there was an error, forward it.
			 */
			throw e;
		}
		
	}

	/* A close call for the clob.
	 */
	public void close() throws SQLException {

		clobData = null;
	}

	/**
	 * fromOffset is 1-based and so is the result, with -1 meaning no match. For example, a match
	 * at clobData[4] returns 5. The pattern is converted with the platform default charset.
	 */
	public long find(String pattern, long fromOffset) throws SQLException {

		UtilSearchStrategy searchEngine;

		if (pattern.length() > 2) {
			searchEngine = new UtilBoyerMooreSearchStrategy();
		} else {
			/* If the pattern length is 2 or less, use this engine.
			 */
			searchEngine = new UtilBruteForceSearchStrategy(); 
		}

		int position = -1;

		/* Offset from 1.
		 */
		long fromIndex = fromOffset - 1;

		try {			
			position = searchEngine.find (clobData, pattern.getBytes(), 
											new Long(fromIndex).intValue());
		} catch (UtilException e) {
			throw new SQLException(e.getMessage());
		}

		// Since DB2 server reports character's from 1, and, find returns the
		// position from 0, hence increment if it is != -1.
		if (position != -1) {
			return (new Integer(position + 1)).longValue();
		} else {
			return (new Integer(position)).longValue();
		}
	}

	/** This routine returns the char-representation/encoding scheme that 
	 * this Clob uses.
	 */
	public int getCharacterEncoding() {
			return 1;
	}


	public long getLength() throws SQLException{
		return length;
	}

	/**
	 * Only the low 8 bits of each character are kept, so 0x0141 is stored as 0x41. More than
	 * MAX_CLOB_SIZE characters overflows the array.
	 */
	private void initClobData(Reader reader) throws SQLException {

		int i = 0;
		BufferedReader bufferedReader = new BufferedReader(reader);

		// We will assume tha the server will not send grater than the 
		// max size of the clob data.
		clobData = new byte[MAX_CLOB_SIZE];

		try {
			int buffer = bufferedReader.read();

			while (buffer != -1) {
				clobData[i++] =  new Integer(buffer & 0xFF).byteValue();
				buffer = bufferedReader.read();
			} 

			/* The length is always i.
			 */
			length = i;

		} catch (IOException e) {
			// A read failure trips a debug assertion and is reported to the caller.
			UtilDebug.assert_("Error reading clob data", false);
			clobData = null;
			throw new SQLException(e.getMessage());
		}
	}

	/* A method to retrieve data from the internal clob buffer, without having 
	 * to make a call to the server.
	 */
    public int readData(byte[] dest, int offsetdest, long offset, int length)
    throws SQLException {

		if (clobData == null) {
			throw exceptions.getException(6010);
		}					

		// Now offset can be more than the integer range, hence
		// make an integer assignment.
		int newOffset = new Long(offset - 1).intValue();

		System.arraycopy(clobData, newOffset, dest, offsetdest, length);

    	return length;
    }


	public boolean supportsSearch() {
			return true;
	}


	/**
	 * The buffer keeps its size; only the bytes from newlength up to the old length are zeroed.
	 * For example, length 10 truncated to 4 clears clobData[4..9]. A newlength at or above length
	 * only resets length.
	 */
	public void truncate(long newlength) throws SQLException {

	    /*
	     *  Zero out the bytes from the new length to the old length.
         */

        long offset = newlength;

        while (offset < length) {
            clobData[new Long(offset).intValue()] = 0;
            offset++;
        }

		length = newlength;
	}


   	public int writeData(long offset, byte[] src, int offsetsrc, int length)
	throws SQLException {

		if (clobData == null) {
			throw exceptions.getException(6010);
		}

		if ((offset - 1 + length) > MAX_CLOB_SIZE) {
			throw new SQLException("Cannot write greater than " + 
									MAX_CLOB_SIZE + " bytes to a clob.");
		}

		System.arraycopy(src, offsetsrc, clobData, 
							new Long(offset - 1).intValue(), length);

		// An empty clob takes the end of the write as its new length.
		if (this.length == 0) {
			this.length = (offset - 1 + length);
		} else if ((offset - 1 + length) > this.length) {
			this.length = (offset - 1 + length);
		}

		return length;
    }
}
