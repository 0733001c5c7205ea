/*
 * Supplies the pieces a base connection asks for: an escape translator, the implementation
 * connection, its metadata object and the offered connection properties.
 */
package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.base.BaseConnection;
import com.solsario.datadirect.jdbc.base.BaseConnectionProperties;
import com.solsario.datadirect.jdbc.base.BaseDriverPropertyInfos;
import com.solsario.datadirect.jdbc.base.BaseEscapeTranslator;
import com.solsario.datadirect.jdbc.base.BaseImplConnection;
import com.solsario.datadirect.jdbc.base.BaseImplDatabaseMetaData;

import java.sql.SQLException;

public class OracleConnection extends BaseConnection
{
	private static String footprint = "$Revision:   1.4  $";

	public OracleImplDatabaseMetaData oidm = null;
	public OracleImplConnection oic = null;
	// Constructor not required

	public BaseEscapeTranslator createEscapeTranslator() throws SQLException
	{
		return new OracleEscapeTranslator();
	}

	protected BaseImplConnection createImplConnection(BaseConnectionProperties cp) throws SQLException
	{
		// Keeps the new implementation connection in oic as well as returning it, because metadata
		// creation reads the version string from there.
		return oic = new OracleImplConnection(this);
	}

	public BaseImplDatabaseMetaData createImplDatabaseMetaData(BaseConnectionProperties cp) throws SQLException
	{
		// The version is copied only if createImplConnection ran first; otherwise
		// databaseProductVersion keeps its default.
		oidm = new OracleImplDatabaseMetaData();

		// Setup DB version info
		if (oic != null)
		{
			oidm.databaseProductVersion = oic.OraVersionString;
		}

		return oidm;
	}

	// Connection properties offered by the driver
	protected void getImplPropertyInfo(BaseDriverPropertyInfos info)
	{
		// portNumber and SID have defaults of 1521 and ORCL and pass false last; the other three
		// have empty defaults and pass true.
		info.put("user", "Oracle user","", null , true);
		info.put("password", "Oracle Password","", null, true);
		info.put("serverName", "Database Server Host Name","", null, true);
		info.put("portNumber", "Database Server Port Number", "1521", null, false);
		info.put("SID", "Oracle SID", "ORCL", null, false);
	}
}
