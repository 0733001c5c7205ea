package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseImplConnection;
import com.solsario.datadirect.jdbc.base.BaseImplDatabaseMetaData;
import com.solsario.datadirect.jdbc.base.BaseImplStatement;
import com.solsario.datadirect.jdbc.base.BaseWarnings;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSCommunication;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSExecuteRequest;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSLoginRequest;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSLogoutRequest;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSOptionCmdRequest;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSRequest;

import java.sql.SQLException;

/**
* Implementation of java.sql.Connection interface methods mapped to
* protocol-specific commands.
*
**/
public class SybaseImplConnection extends BaseImplConnection
{
    private static String footprint = "$Revision:   1.31  $";

    SybaseConnection connection;
    SybaseTDSCommunication comm;
    public String user;
    public String database;
    boolean useServerSideCursor;
    int serverVersionNumber;

    static final int defaultMaxRows = 0;
    static final int defaultMaxFieldSize = 1048576;
    int maxRows;
    int maxFieldSize;
    int transactionIsolation = 2;


    /*
    ============================================================
    ================= Connection management ====================
    ============================================================
    */
    public SybaseImplConnection(SybaseConnection connection)
    {
            this.connection = connection;
    }

    /**
    *
    * Close the connection with the database
    */
    public void close() throws SQLException
    {
        // The logout is sent before the socket closes. If submitting it fails, the socket is
        // still closed before the exception leaves.
        SybaseTDSLogoutRequest logoutRequest = new SybaseTDSLogoutRequest(comm);
        logoutRequest.setWarnings(warnings);
        try
        {
            logoutRequest.submitRequest();
        }
        catch (SQLException e)
        {
            try
            {
                comm.getSocket().close();
            }
            catch (Exception ignored)
            {
            }
            throw e;
        }
        try
        {
            comm.getSocket().close();
        }
        catch (Exception e)
        {
            // Any failure while closing the socket is reported as exception 11003.
            throw exceptions.getException(11003);
        }
    }
    

    /*
    ============================================================
    ========== Database and environment metadata ===============
    ============================================================
    */

    /**
    * 
    * Returns the name of the current database
    */
    protected String getCatalog() throws SQLException
    {
        return database;
    }

    /**
     * Always 2 for this driver.
     */
    public int getEmptyRowInsertSyntax()
    {
        return 2;
    }

    
    /*
    ============================================================
    =========== Connection transaction management ==============
    ============================================================
    */


    /**
    *
    * Commit current transaction
    */
    protected void commitTransaction() throws SQLException
    {
        // A new transaction begins straight after the commit so the connection stays in manual
        // mode. rollbackTransaction does the same.
        executeSQL("commit transaction");
        executeSQL("begin transaction");
    }



    /**
    *
    * Return the transaction isolation mode
    */
    protected int getTransactionIsolation() throws SQLException
    {
        // The level setTransactionIsolation sent last, read committed until then.
        return transactionIsolation;
    }


    /**
    *
    * Roll back the current transaction
    */
    protected void rollbackTransaction() throws SQLException
    {
        executeSQL("rollback transaction");
        executeSQL("begin transaction");
    }




    /**
    *
    * Set the current database
    */
    protected void setCatalog(String database) throws SQLException
    {
        // The name is inserted into the statement as given, without quoting.
        executeSQL(new StringBuffer("use ").append(database).toString());
        this.database = database;
    }




    /**
    *
    * Set the transaction isolation mode
    */
    protected void setTransactionIsolation(int level) throws SQLException
    {
        // The levels 1, 2, 4 and 8 match java.sql.Connection's TRANSACTION_ constants. Any other
        // value sends the statement with no level appended.
        String sql = new String("set transaction isolation level ");

        switch (level)
        {
            case 1:
                sql += "read uncommitted";
                break;
            case 2:
                sql += "read committed";
                break;
            case 4:
                sql += "repeatable read";
                break;
            case 8:
                sql += "serializable";
                break;
            default:
                break;
        }

        executeSQL(sql);
        transactionIsolation = level;
    }




    /**
    *
    * Turn on manual transaction mode.
    * This is a protected method invoked by the java.sql.Connection class.
    */
    protected void startManualTransactionMode() throws SQLException
    {
        executeSQL("begin transaction");
    }



    /**
    *
    * Turn off manual transaction mode.
    * This is a protected method invoked by the java.sql.Connection class.
    */
    protected void stopManualTransactionMode() throws SQLException
    {
        executeSQL("commit transaction");
    }
    





    /*
    ============================================================
    =========== Internal protocol-level methods ================
    ============================================================
    */


    /**
    *
    * Creates a SybaseImplStatement
    */
    protected BaseImplStatement createImplStatement(int resultSetType,
                                            int concurrency)
                                                throws SQLException
    {
        return new SybaseImplStatement(comm, resultSetType, concurrency);
    }


    /**
    * 
    * This method is used internally to execute statements.
    * It may be used by the driver to perform protocol requests
    * such as commit and rollback.
    **/
    SybaseTDSRequest executeSQL(String sql) throws SQLException
    {
        return executeSQL(sql,warnings);
    }

    /**
    * 
    * This method is used internally to execute statements.
    * It may be used by the driver to perform protocol requests
    * such as commit and rollback.
    **/
    SybaseTDSRequest executeSQL(String sql, BaseWarnings warnings) throws SQLException
    {
        // The reply is processed before returning, so the statement has finished on the server
        // when the caller gets the request.
        SybaseTDSExecuteRequest request = new SybaseTDSExecuteRequest(comm, sql);
        request.setWarnings(warnings);
        request.submitRequest();
        request.processReply(SybaseTDSRequest.PROCESS_TIL_END);
        return request;
    }





    /*
    ============================================================
    =========== Initialization / Termination ===================
    ============================================================
    */

    /**
    *
    * Open a connection to a Sybase database
    */
    public void open() throws SQLException
    {
        // First, try to establish a connection
        String serverName = connectProps.get("serverName");
        String pn = connectProps.get("portNumber");
        // Only selectMethod equal to "cursor", in any case, turns on server-side cursors. The
        // property must not be null here, and the same holds for databaseName below.
        useServerSideCursor = connectProps.get("selectMethod").equalsIgnoreCase("cursor");
        comm = new SybaseTDSCommunication(serverName, pn, useServerSideCursor, debug, exceptions, warnings);

        // Now that we have a network-level connection, go ahead and log in to the server.
        user = connectProps.get("user");
        String pwd = connectProps.get("password");
        String sn = connectProps.get("serverName");
        SybaseTDSLoginRequest loginRequest = new SybaseTDSLoginRequest(comm, user, pwd, sn);
        loginRequest.setWarnings(warnings);
        loginRequest.submitRequest();
        loginRequest.processReply();


        // Set up connection options
        SybaseTDSOptionCmdRequest optionCmdRequest = new SybaseTDSOptionCmdRequest(comm);
        optionCmdRequest.setWarnings(warnings);
        optionCmdRequest.setOption((byte) 35, -7, 1, Boolean.TRUE);
        // Choose which quote character to use
        quotingChar = '\'';
        optionCmdRequest.setOption((byte) 34, -7, 1, Boolean.TRUE);

        // Set the correct database
        database = connectProps.get("databaseName");
        // A blank or whitespace-only name keeps the database the server reported at login.
        // Otherwise a "use" statement switches to it.
        if ((database.trim()).length() > 0)
            executeSQL(new StringBuffer("use ").append(database).toString());
        else
            database = loginRequest.getDatabase();

        // Get information about wide table support
        comm.supportsWideTables = loginRequest.getRequestBit((byte) 59);


        // Get a databaseMetaData object in the connection
        SybaseImplDatabaseMetaData implDatabaseMetaData = new SybaseImplDatabaseMetaData();
        implDatabaseMetaData.processServerInfo(comm);
        // Without server-side cursors, the metadata reports a limit of one statement.
        if (!useServerSideCursor)
            ((BaseImplDatabaseMetaData) implDatabaseMetaData).maxStatements = new Integer(1);
        connection.databaseMetaData = implDatabaseMetaData;

        // This must come after processServerInfo, which is where the metadata gets its version
        // number.
        serverVersionNumber = implDatabaseMetaData.serverVersionNumber;

        // initialize maxRows to its default value
        maxRows = defaultMaxRows;

        // set up transliteration
        loginRequest.setupTransliteration();

        // set up textsize
        maxFieldSize = defaultMaxFieldSize;
        // 1048576 is 1024 * 1024, so text values are limited to 1 MB per column by default.
        executeSQL(new StringBuffer("set textsize ").append(maxFieldSize).toString());
    }

}
