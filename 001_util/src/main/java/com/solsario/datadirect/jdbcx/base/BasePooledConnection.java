package com.solsario.datadirect.jdbcx.base;

import com.solsario.datadirect.jdbc.base.BaseConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * The PooledConnection of a BaseDataSource: it holds a physical connection and hands out a logical
 * one whose close leaves the physical connection open and tells each listener connectionClosed.
 * A new getConnection closes the handle before it, silently; close closes the physical connection.
 */
public class BasePooledConnection implements PooledConnection {
	private static String footprint = "$Revision:   1.0  $";

	protected BaseConnection connection;
	private CopyOnWriteArrayList<ConnectionEventListener> listeners = new CopyOnWriteArrayList<ConnectionEventListener>();
	/** The open handle's closed flag: a new getConnection sets it. */
	private boolean[] handleClosed;
	private boolean closed;

	BasePooledConnection(BaseConnection connection) {
		this.connection = connection;
	}

	public synchronized Connection getConnection() throws SQLException {
		if (closed)
			throw connection.getExceptions().getException(6001);
		if (handleClosed != null)
			handleClosed[0] = true;
		boolean[] handleClosed = this.handleClosed = new boolean[1];
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("isClosed"))
						return handleClosed[0] || connection.isClosed();
					if (name.equals("close")) {
						if (!handleClosed[0]) {
							handleClosed[0] = true;
							for (ConnectionEventListener listener : listeners)
								listener.connectionClosed(new ConnectionEvent(this));
						}
						return null;
					}
					if (handleClosed[0] && method.getDeclaringClass() != Object.class)
						throw connection.getExceptions().getException(6001);
					try {
						return method.invoke(connection, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	public synchronized void close() throws SQLException {
		closed = true;
		connection.close();
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		listeners.add(listener);
	}

	public void removeConnectionEventListener(ConnectionEventListener listener) {
		listeners.remove(listener);
	}

	public void addStatementEventListener(StatementEventListener listener) {
	}

	public void removeStatementEventListener(StatementEventListener listener) {
	}
}
