/*
 * Presents a large object on the server, named by the locator bytes from a fetched row, as a
 * read-only BaseImplBlob. getLength and readData each open a handle on the locator through
 * InformixSQLISmartLob, use it, and close it again. All of this runs over the connection's
 * InformixSQLICommunication and one request built in the constructor. truncate and writeData throw
 * the mapped 6004 error on every call.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseImplBlob;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICommunication;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIRequest;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLISmartLob;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

public class InformixImplBlob extends BaseImplBlob
{
	private static String footprint = "$Revision:   1.4  $";

	/**
	 * Channel of the connection that produced the row; its exceptions mapper is passed to the base
	 * class.
	 */
	InformixSQLICommunication comm;

	byte [] locator;

	InformixSQLISmartLob smartLob;

	/**
	 * One request object shared by every open, seek, read, info and close call made for this blob.
	 */
	InformixSQLIRequest request;

	/**
	 * close sends lobClose only when this holds a handle other than -1.
	 */
	int blobHandle = -1;

	/**
	 * Info reply cached by the first getLength, so later calls decode the length without a server
	 * round trip.
	 */
	byte [] blobInfo = null;

	// This constructor is for a locator
	public InformixImplBlob (InformixSQLICommunication comm, byte [] locator)
	{
		super (comm.exceptions);
		this.comm   = comm;
		this.locator  = locator;

		this.smartLob = comm.getSmartLob();
		this.request  = new InformixSQLIRequest(comm, null);
	}

	public void close ()
	throws java.sql.SQLException
	{
		try
		{
			if (blobHandle != -1)
				InformixSQLISmartLob.lobClose (smartLob, request, blobHandle);
		}
		catch (UtilException e)
		{
			throw super.exceptions.getException (e);
		}
	}

	public long getLength ()
	throws java.sql.SQLException
	{
		int handle = -1;
		try
		{
			// Only the first call reaches the server: it opens a handle, fetches the info, then
			// closes that handle.
			if (blobInfo == null)
			{
				if (handle == -1)
					handle = InformixSQLISmartLob.lobOpen (smartLob, request, locator);
				blobInfo = InformixSQLISmartLob.lobInfo (smartLob, request, handle);
				InformixSQLISmartLob.lobClose (smartLob, request, handle);
			}
			// Bytes 8 to 11 of the info reply form a big-endian length; for example 00 01 00 10
			// gives 65536 + 16 = 65552.
			return ((blobInfo[8] & 0xFF) << 24) + ((blobInfo[9] & 0xFF) << 16)
					+ ((blobInfo[10] & 0xFF) << 8) + (blobInfo[11] & 0xFF);
		}
		catch (UtilException e)
		{
			// Closes a handle opened before the failure and swallows any second error, so the
			// original failure is what gets reported.
			if (handle != -1)
			{
				try { InformixSQLISmartLob.lobClose (smartLob, request, handle); }
				catch (UtilException ignored) {}
			}
			throw super.exceptions.getException (e);
		}
	}

	public byte [] getLocator ()
	{
		return locator;
	}

	/**
	 * Each call opens its own handle, seeks to startLocation, reads up to nbrOfBytesToRead bytes
	 * into bytes at offset, closes the handle and returns the count lobData reported.
	 */
	public int readData (byte [] bytes,
						 int offset,
						 long startLocation,
						 int nbrOfBytesToRead)
	throws java.sql.SQLException
	{
		int handle = -1;
		try
		{
			if (handle == -1)
				handle = InformixSQLISmartLob.lobOpen (smartLob, request,locator);
			InformixSQLISmartLob.lobSeek (smartLob, request, handle, startLocation);
			int dataRead = InformixSQLISmartLob.lobData (smartLob, request, handle, bytes,
					    				offset, nbrOfBytesToRead);
			// The handle is closed before returning, and also when a UtilException is raised.
			InformixSQLISmartLob.lobClose (smartLob, request, handle);
			return(dataRead);
		}
		catch (UtilException e)
		{
			if (handle != -1)
			{
				try { InformixSQLISmartLob.lobClose (smartLob, request, handle); }
				catch (UtilException ignored) {}
			}
			throw super.exceptions.getException (e);
		}
	}

	/**
	 * Nothing is sent to the server; the mapped 6004 error is thrown at once.
	 */
	public void truncate (long location)
	throws java.sql.SQLException
	{
		throw(super.exceptions.getException(6004));
	}

	public int writeData (long location,
			  			  byte [] b,
						  int offset,
						  int nbrOfBytesToWrite)
	throws java.sql.SQLException
	{
		throw(super.exceptions.getException(6004));
	}
}
