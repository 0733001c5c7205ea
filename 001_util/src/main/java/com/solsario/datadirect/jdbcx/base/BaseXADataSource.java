package com.solsario.datadirect.jdbcx.base;

import com.solsario.datadirect.jdbc.base.BaseConnection;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * A DataSource whose driver runs distributed transactions: the XAConnection holds a physical
 * connection and the driver's BaseImplXAResource over it.
 */
public abstract class BaseXADataSource extends BaseDataSource implements XADataSource {
	private static String footprint = "$Revision:   1.0  $";

	/**
	 * The driver's XA operations on the physical, open connection.
	 */
	protected abstract BaseImplXAResource createImplXAResource(BaseConnection connection);

	public XAConnection getXAConnection() throws SQLException {
		return getXAConnection(getUser(), getPassword());
	}

	public XAConnection getXAConnection(String user, String password) throws SQLException {
		BaseConnection connection = physicalConnection(user, password);
		return new BaseXAConnection(connection, createImplXAResource(connection));
	}
}
