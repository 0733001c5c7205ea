package com.solsario.datadirect.jdbcx.informix;

import com.solsario.datadirect.jdbcx.base.BaseDataSource;
import com.solsario.datadirect.jdbcx.base.BaseDataSourceFactory;

import javax.naming.Reference;

/**
 *	An Informix implementation of a DataSourceFactory
 *
 */
public class InformixDataSourceFactory extends BaseDataSourceFactory
{
	private static String footprint = "$Revision:   1.1  $";

	protected void implLoadProperties(Reference ref, BaseDataSource ds)
	{
		InformixDataSource idb = (InformixDataSource) ds;

		try
		{
			// Reference.get returns null for an absent address, and the NullPointerException that
			// follows leaves informixServer unset.
			idb.informixServer = (String) ref.get("informixServer").getContent();
		}
		catch(java.lang.NullPointerException e)
		{	// The property is not present in the reference.
		}
	}

}
