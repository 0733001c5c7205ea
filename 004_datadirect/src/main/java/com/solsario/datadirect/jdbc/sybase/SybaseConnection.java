/*
 * Links the generic connection base to the Sybase classes. createImplConnection builds the
 * SybaseImplConnection and keeps it. createEscapeTranslator takes the server version from the
 * metadata field, and getImplPropertyInfo lists the connection properties the driver accepts.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseConnection;
import com.solsario.datadirect.jdbc.base.BaseConnectionProperties;
import com.solsario.datadirect.jdbc.base.BaseDriverPropertyInfos;
import com.solsario.datadirect.jdbc.base.BaseEscapeTranslator;
import com.solsario.datadirect.jdbc.base.BaseImplConnection;
import com.solsario.datadirect.jdbc.base.BaseImplDatabaseMetaData;

import java.sql.SQLException;

/**
 * Driver connection class.
 */
public class SybaseConnection extends BaseConnection {

    private static String footprint = "$Revision:   1.8  $";

    /**
     * Starts null and is handed back unchanged by createImplDatabaseMetaData;
     * createEscapeTranslator reads it, so it must be set before a translator is made.
     */
    SybaseImplDatabaseMetaData databaseMetaData = null;
    SybaseImplConnection     implConnection = null;
    // Overriden BaseConnection methods

    public BaseEscapeTranslator createEscapeTranslator() throws SQLException
        {
        return new SybaseEscapeTranslator (databaseMetaData.serverVersionNumber);
        }

    protected BaseImplConnection createImplConnection (BaseConnectionProperties props)
        {
        // The new implementation is stored in implConnection as well as returned.
        implConnection = new SybaseImplConnection (this);
        return implConnection;
        }

    public BaseImplDatabaseMetaData createImplDatabaseMetaData (BaseConnectionProperties props) 
	throws SQLException
		{
        return databaseMetaData;
		
        }

    public boolean getBatchIsJDBCCompliant()
        {
        // Always reports batch handling as not JDBC compliant.
        return false;
        }

    protected void getImplPropertyInfo (BaseDriverPropertyInfos b)
        {
		// serverName and portNumber are the host and port of the URL; 5000 is the usual port
		b.put ("serverName", "Database Server Host Name", "",
			null, false);
		b.put ("portNumber", "Database Server Port Number", "5000",
			null, false);
		// Only user and password pass true as the last argument.
		b.put ("user", "Login ID", "",
			null, true);
		b.put ("password", "Login Password", "",
			null, true);
		b.put ("databaseName","Database Name","",
			null,false);
		// Limits selectMethod to the two listed choices, with direct as the default.
		b.put ("selectMethod","Select Method","direct",
			new String[] {"cursor","direct"},
			false);
        }
    
}
