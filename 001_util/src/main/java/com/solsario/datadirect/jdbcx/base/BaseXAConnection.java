package com.solsario.datadirect.jdbcx.base;

import com.solsario.datadirect.jdbc.base.BaseConnection;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The XAConnection of a BaseXADataSource and its XAResource: getConnection gives the physical
 * connection, and the XAResource methods are the driver's BaseImplXAResource ones.
 */
public class BaseXAConnection implements XAConnection, XAResource {
	private BaseConnection connection;
	private BaseImplXAResource impl;

	BaseXAConnection(BaseConnection connection, BaseImplXAResource impl) {
		this.connection = connection;
		this.impl = impl;
	}

	public XAResource getXAResource() {
		return this;
	}

	public Connection getConnection() {
		return connection;
	}

	public void close() throws SQLException {
		connection.close();
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
	}

	public void removeConnectionEventListener(ConnectionEventListener listener) {
	}

	public void addStatementEventListener(StatementEventListener listener) {
	}

	public void removeStatementEventListener(StatementEventListener listener) {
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
