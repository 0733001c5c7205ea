/*
 * Adds an informixServer property to the base XA data source and supplies Informix XA resources
 * for its connections.
 */
package com.solsario.datadirect.jdbcx.informix;

import com.solsario.datadirect.jdbc.base.BaseConnection;
import com.solsario.datadirect.jdbcx.base.BaseImplXAResource;
import com.solsario.datadirect.jdbcx.base.BaseXADataSource;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * An Informix implementation of a DataSource
 *
 */
public class InformixDataSource extends BaseXADataSource
{
	private static String footprint = "$Revision:   1.7  $";

	String informixServer;	// Informix datasource property

	protected BaseImplXAResource createImplXAResource(BaseConnection conn)
	{
		return new InformixImplXAResource(conn);
	}

	public String getInformixServer()
	{
		return informixServer;
	}

	/**
	 * Stores informixServer in the JNDI reference only when set, so a null value adds no address.
	 */
	protected void implAddProperties(Reference ref)
	{
		if (informixServer != null)
			ref.add(new StringRefAddr("informixServer", informixServer));
	}

	/**
	 * Returns an empty string when informixServer is null, otherwise the single pair
	 * informixServer=value with no separator.
	 */
	protected String implGetPropertyNameValuePairs()
			throws SQLException
	{
		String rc = "";
		if (informixServer != null)
			rc += "informixServer=" + informixServer;
		return rc;
	}

	public void setInformixServer(String inInformixServer)
	{
		informixServer = inInformixServer;
	}
}
