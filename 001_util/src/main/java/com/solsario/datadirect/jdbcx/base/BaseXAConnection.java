package com.solsario.datadirect.jdbcx.base;

import com.solsario.datadirect.jdbc.base.BaseConnection;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The XAConnection of a BaseXADataSource and its XAResource: a BasePooledConnection over the physical
 * connection, whose XAResource methods are the driver's BaseImplXAResource ones.
 */
public class BaseXAConnection extends BasePooledConnection implements XAConnection, XAResource {
	private static String footprint = "$Revision:   1.0  $";

	private BaseImplXAResource impl;

	BaseXAConnection(BaseConnection connection, BaseImplXAResource impl) {
		super(connection);
		this.impl = impl;
	}

	public XAResource getXAResource() {
		return this;
	}

	public void commit(Xid xid, boolean onePhase) throws XAException { impl.commit(xid, onePhase); }
	public void end(Xid xid, int flags) throws XAException { impl.end(xid, flags); }
	public void forget(Xid xid) throws XAException { impl.forget(xid); }
	public int getTransactionTimeout() throws XAException { return impl.getTransactionTimeout(); }
	public int prepare(Xid xid) throws XAException { return impl.prepare(xid); }
	public void rollback(Xid xid) throws XAException { impl.rollback(xid); }
	public boolean setTransactionTimeout(int seconds) throws XAException { return impl.setTransactionTimeout(seconds); }
	public void start(Xid xid, int flags) throws XAException { impl.start(xid, flags); }

	public Xid[] recover(int flag) throws XAException {
		Xid[] xids = impl.recover(flag);
		return xids == null ? new Xid[0] : xids;
	}

	public boolean isSameRM(XAResource other) throws XAException {
		return other instanceof BaseXAConnection
				&& impl.getRmIdentification().equals(((BaseXAConnection) other).impl.getRmIdentification());
	}
}
