package com.solsario.datadirect.jdbcx.informix;

import com.solsario.datadirect.jdbc.base.BaseConnection;
import com.solsario.datadirect.jdbc.base.BaseConnectionProperties;
import com.solsario.datadirect.jdbc.informix.InformixConnection;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICommunication;
import com.solsario.datadirect.jdbcx.base.BaseImplXAResource;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * An Informix implementation of the <code>XAResource</code> interface.
 * 
 *
 */

public class InformixImplXAResource extends BaseImplXAResource
{
	private static String footprint = "$Revision:   1.2  $";

	BaseConnectionProperties connectProps; // Cached Connection properties

	// The time out value for a transaction.
	int timeout;

	// Request object to be reused.
	InformixSQLIXARequest request;

	// Saves off the Xid of any transaction that fails to end properly, so that it can be rolled back appropriately
	Xid failedTxnXid;

	/**
	 * Initializes the <code>InformixXAResource</code> object.
	 *
	 * @param connection the <code>Connection</code> object within which the transaction will occur
	 */
	public InformixImplXAResource(BaseConnection connection)
	{
		super.connection = connection;
		connectProps = connection.getConnectProperties();
		InformixSQLICommunication comm = ((InformixConnection) connection).getCommunication();
		// Every XA call reuses this one request, so its xid, flags and status are overwritten on
		// each call.
		request = new InformixSQLIXARequest(comm);
		failedTxnXid = null;
	}

	void checkStatus()
			throws XAException
	{
		// A negative status is a failure and becomes the XAException error code; zero and positive
		// values pass.
		if (request.xaStatus >= 0)
			return;
		throw new XAException(request.xaStatus);
	}

	/**
	 * Any exception from the wire, SQLException included, is reported as XAER_RMERR without its
	 * cause. The other XA methods do the same.
	 */
	protected void commit(Xid xid, boolean onePhase)
			throws XAException
	{
		try
		{
			int flags = onePhase ? 0x40000000 : 0; // TMONEPHASE
			request.executeXA(67, xid, flags);
		}
		catch (Exception e)
		{
			throw new XAException(-3); // XAER_RMERR
		}
		checkStatus();
	}

	/**
	 * Only one failed Xid is remembered; a second TMFAIL replaces the first.
	 */
	protected void end(Xid xid, int flags) throws XAException
	{
		try
		{
			request.executeXA(68, xid, flags);
		}
		catch (Exception e)
		{
			throw new XAException(-3); // XAER_RMERR
		}
		checkStatus();
		if (flags == 0x20000000) // TMFAIL: an error occurred, so this is the transaction to roll back.  
		{
			failedTxnXid = xid; 
		}
		else if (xid.equals(failedTxnXid))  // This is the previously failed transaction, so it was actually successfully rolled back. 
		{
			failedTxnXid = null; 
		}
	}

	protected void forget(Xid xid)
			throws XAException
	{
		try
		{
			request.executeXA(69, xid, 0);
		}
		catch (Exception e)
		{
			throw new XAException(-3); // XAER_RMERR
		}
		checkStatus();
	}

	protected String getRmIdentification()
		throws XAException
	{
		String serverName = connectProps.get("serverName");
		String portNumber = connectProps.get("portNumber");
		String databaseName = connectProps.get("databaseName");
		// With serverName "db1", portNumber "1526" and databaseName "stores" this gives
		// "db1_1526_stores"; a missing value appears as "null".
		return new StringBuffer(String.valueOf(serverName)).append("_").append(portNumber).append("_").append(databaseName).toString();
	}

	protected int getTransactionTimeout()
			throws XAException
	{
		return timeout;
	}

	protected int prepare(Xid xid)
			throws XAException
	{
		try
		{
			request.executeXA(70, xid, 0);
		}
		catch (Exception e)
		{
			throw new XAException(-3); // XAER_RMERR
		}
		checkStatus();
		return (request.xaStatus == 0) ? 0 : 3; // XA_OK : XA_RDONLY
	}

	protected Xid[] recover(int flags)
			throws XAException
	{
		try
		{
			request.executeXA(71, null, flags);
		}
		catch (Exception e)
		{
			throw new XAException(-3); // XAER_RMERR
		}

		checkStatus();
		return request.recoverXids;
	}


	/**
	 * A Xid recorded by a failed end is only cleared here; no rollback request is sent for it.
	 */
	protected void rollback(Xid xid)
			throws XAException
	{
		if (xid.equals(failedTxnXid)) // If the Xid is the one that failed to end properly (and thus must be rolled back now)
		{ 
			failedTxnXid = null;         
			return; 
		}        
		
		try
		{
			request.executeXA(65, xid, 0);
		}
		catch (Exception e)
		{
			throw new XAException(-3); // XAER_RMERR
		}                 
		checkStatus();        
	}

	protected boolean setTransactionTimeout(int timeout)
			throws XAException
	{
		// The timeout is only stored. Returning false tells the transaction manager it was not set
		// on the resource manager. Until it is set, getTransactionTimeout returns 0.
		if (timeout < 0)
			throw new XAException(-5); // XAER_INVAL
		this.timeout = timeout;
		return false;
	}

	protected void start(Xid xid, int flags)
			throws XAException
	{
		try
		{
			request.executeXA(72, xid, flags);
		}
		catch (Exception e)
		{
			throw new XAException(-3); // XAER_RMERR
		}
		checkStatus();
	}
}
