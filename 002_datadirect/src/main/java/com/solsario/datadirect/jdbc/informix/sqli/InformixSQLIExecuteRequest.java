/*
 * Holds one SQL text in the inherited sql field; all sending and reply handling comes from
 * InformixSQLIRequest.
 */
package com.solsario.datadirect.jdbc.informix.sqli;

import com.solsario.datadirect.jdbc.informix.InformixImplStatement;

public class InformixSQLIExecuteRequest extends InformixSQLIRequest
{
	private static String footprint = "$Revision:   1.1  $"; //NOI18N

	public InformixSQLIExecuteRequest( InformixSQLICommunication comm, InformixImplStatement statement, String sql )
	{
		super( comm, statement );
		this.sql = sql;
	}
}
