/*
 * Presents a character large object, named by a locator taken from a fetched row, as a read-only
 * BaseImplClob. It opens, uses and closes a handle on each call, in the same way as the blob
 * class. No handle is held between calls, so close has nothing to release. A length fetched once
 * is reused after that, and truncate and writeData always throw the mapped 6004 error.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseImplClob;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICommunication;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIRequest;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLISmartLob;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

public class InformixImplClob extends BaseImplClob
{
	private static String footprint = "$Revision:   1.2  $";

	InformixSQLICommunication comm;

	byte [] locator;

	InformixSQLISmartLob smartLob;

	InformixSQLIRequest request;

	/**
	 * Info reply kept after the first getLength, so the length is fixed from then on.
	 */
	byte [] blobInfo = null;

	// This constructor is for a locator
	public InformixImplClob (InformixSQLICommunication comm, byte [] locator)
	{
		super (comm.exceptions);
		this.comm     = comm;
		this.locator  = locator;

		this.smartLob = comm.getSmartLob();
		this.request  = new InformixSQLIRequest (comm, null);
	}

	public void close ()
	throws SQLException
	{
	}

	public int getCharacterEncoding ()
	{
		return 1;
	}

	public long getLength ()
	throws SQLException
	{
		int handle = -1;
		try
		{
			// Only the first call opens a handle, asks for the info and closes the handle.
			if (blobInfo == null)
			{
				if(handle == -1)
					handle = InformixSQLISmartLob.lobOpen (smartLob, request, locator);

				blobInfo = InformixSQLISmartLob.lobInfo (smartLob, request, handle);

				InformixSQLISmartLob.lobClose (smartLob, request, handle);
			}
			// Same big-endian reading of bytes 8 to 11 as for blobs; for example 00 00 01 00
			// yields 256.
			return ((blobInfo[8] & 0xFF) << 24) + ((blobInfo[9] & 0xFF) << 16)
					+ ((blobInfo[10] & 0xFF) << 8) + (blobInfo[11] & 0xFF);
		}
		catch (UtilException e)
		{
			if (handle != -1)
				closeHandleQuietly (handle);
			throw super.exceptions.getException (e);
		}
	}

	/**
	 * Catches every Exception, not only UtilException, so a failing close cannot hide the error
	 * that led to it.
	 */
	private void closeHandleQuietly (int handle)
	{
		try
		{
			InformixSQLISmartLob.lobClose (smartLob, request, handle);
		}
		catch (Exception ignored)
		{
		}
	}

	public byte [] getLocator ()
	{
		return locator;
	}

	/**
	 * Opens a new handle, seeks to startLocation, reads up to nbrOfBytesToRead bytes into bytes at
	 * offset, then closes the handle before returning the count.
	 */
	public int readData(byte [] bytes,
						int offset,
						long startLocation,
						int nbrOfBytesToRead)
	throws java.sql.SQLException
	{
		int handle = -1;
		try
		{
			if (handle == -1)
				handle = InformixSQLISmartLob.lobOpen(smartLob, request,locator);

			InformixSQLISmartLob.lobSeek(smartLob, request, handle, startLocation);

			int dataRead = InformixSQLISmartLob.lobData(smartLob, request, handle, bytes,
					    			   offset, nbrOfBytesToRead);

			InformixSQLISmartLob.lobClose(smartLob, request, handle);

			return(dataRead);
		}
		catch (UtilException e)
		{
			if (handle != -1)
				closeHandleQuietly (handle);
			throw super.exceptions.getException (e);
		}
	}

	/**
	 * Rejected with the mapped 6004 error without contacting the server.
	 */
	public void truncate(long location)
	throws java.sql.SQLException
	{
		throw(super.exceptions.getException(6004));
	}

	public int writeData(long location,
			  			 byte [] b,
						 int offset,
						 int nbrOfBytesToWrite)
	throws java.sql.SQLException
	{
		throw(super.exceptions.getException(6004));
	}
}
