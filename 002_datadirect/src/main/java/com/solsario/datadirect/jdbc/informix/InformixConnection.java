/*
 * Builds the Informix-specific parts of a connection for BaseConnection. createImplConnection
 * makes an InformixImplConnection and keeps it, and getCommunication later reads that object's
 * comm, so createImplConnection must run first. The escape translator and
 * createImplDatabaseMetaData both use the same databaseMetaData field. Six connection properties
 * are declared for the driver's property info.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseConnection;
import com.solsario.datadirect.jdbc.base.BaseConnectionProperties;
import com.solsario.datadirect.jdbc.base.BaseDriverPropertyInfos;
import com.solsario.datadirect.jdbc.base.BaseEscapeTranslator;
import com.solsario.datadirect.jdbc.base.BaseImplConnection;
import com.solsario.datadirect.jdbc.base.BaseImplDatabaseMetaData;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICommunication;

import java.sql.SQLException;

public class InformixConnection extends BaseConnection
{
    private static String footprint = "$Revision:   1.5  $";
    
    InformixImplConnection implConnection = null;
    InformixImplDatabaseMetaData databaseMetaData = null;
    
    public BaseEscapeTranslator createEscapeTranslator() throws SQLException
    {
        return new InformixEscapeTranslator(this.databaseMetaData);
    }
    
    protected BaseImplConnection createImplConnection(BaseConnectionProperties props)
    {
        this.implConnection = new InformixImplConnection(this);
        return this.implConnection;
    }
    
    public BaseImplDatabaseMetaData createImplDatabaseMetaData(BaseConnectionProperties props) throws SQLException
    {
        // Returns whatever the field holds when called; no new object is created here.
        return this.databaseMetaData;
    }
    
    public InformixSQLICommunication getCommunication()
    {
        return this.implConnection.comm;
    }
    
    protected void getImplPropertyInfo(BaseDriverPropertyInfos infos)
    {
        // Six properties are registered with empty defaults. The last argument is true for user,
        // password, informixServer and databaseName, and false for host and port.
        infos.put("serverName", "Database Server Host Name", "", null, false);
        infos.put("portNumber", "Database Server Port Number", "", null, false);
        infos.put("user", "Login ID", "", null, true);
        infos.put("password", "Login Password", "", null, true);
        infos.put("informixServer", "Informix Server Name", "", null, true);
        infos.put("databaseName", "Database Name", "", null, true);
    }
}
