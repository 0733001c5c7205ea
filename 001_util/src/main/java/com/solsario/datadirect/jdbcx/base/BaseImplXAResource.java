package com.solsario.datadirect.jdbcx.base;

import com.solsario.datadirect.jdbc.base.BaseConnection;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * A driver's XA operations on its physical connection, the methods of javax.transaction.xa.XAResource;
 * BaseXAConnection calls them.
 */
public abstract class BaseImplXAResource {
	private static String footprint = "$Revision:   1.0  $";

	protected BaseConnection connection;

	protected abstract void commit(Xid xid, boolean onePhase) throws XAException;

	protected abstract void end(Xid xid, int flags) throws XAException;

	protected abstract void forget(Xid xid) throws XAException;

	/**
	 * Equal for the connections of one resource manager.
	 */
	protected abstract String getRmIdentification() throws XAException;

	protected abstract int getTransactionTimeout() throws XAException;

	protected abstract int prepare(Xid xid) throws XAException;

	/**
	 * The prepared transactions, or null for none.
	 */
	protected abstract Xid[] recover(int flag) throws XAException;

	protected abstract void rollback(Xid xid) throws XAException;

	protected abstract boolean setTransactionTimeout(int seconds) throws XAException;

	protected abstract void start(Xid xid, int flags) throws XAException;
}
