/*
 * Manages one session with an Informix server. open reads the connect properties, connects an
 * InformixSQLICommunication and logs in. It then records the product name and version, whether the
 * database is ANSI, and a metadata object on the owning InformixConnection. After that, a single
 * shared request carries commits, rollbacks, catalog switches, isolation changes and the
 * disconnect, so these methods need a successful open first. On non-ANSI databases each manual
 * commit or rollback is followed by a new startTransaction.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseImplConnection;
import com.solsario.datadirect.jdbc.base.BaseImplStatement;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICommunication;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLILoginRequest;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIRequest;

import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;

public class InformixImplConnection extends BaseImplConnection
{
	private static String footprint = "$Revision:   1.18  $";

	InformixConnection connection;

	InformixSQLICommunication comm;

	/**
	 * Read by statements through their implConnection; start and stopManualTransactionMode switch
	 * it.
	 */
	public boolean isAutoCommit = true;

	/**
	 * Static, so one counter serves every connection in the class loader; the post-increment hands
	 * out 1, then 2, then 3.
	 */
	private static int cursorNumber = 1;

	/**
	 * Created in open after login succeeds; null before that and after close.
	 */
	private InformixSQLIRequest staticRequest=null;

	private String host;
	private int port;
	private String server;
	public String database;
	public String username;
	String password;

	String databaseProductName = "";
	String databaseProductVersion = "";
	/**
	 * Taken from the login reply; when true, commit and rollback are not followed by
	 * startTransaction.
	 */
	public boolean isAnsiDatabase;
	/**
	 * Holds the JDBC level last requested, not the Informix level that was sent.
	 */
	private int isolation = Connection.TRANSACTION_READ_COMMITTED;

	InformixImplConnection (InformixConnection connection)
	{
		this.connection = connection;
	}

	/**
	 * Every exception is swallowed, including the case where open never created staticRequest or
	 * close was already called. The socket is closed in any case.
	 */
	public void close ()
	{
		try
		{
			staticRequest.closeConnection();
			staticRequest = null;
		}
		catch (Exception ignoredException)
		{
		}
		try
		{
			comm.close();
		}
		catch (Exception ignoredException)
		{
		}
	}

	protected void commitTransaction ()
	throws SQLException
	{
		// On a non-ANSI database a new transaction is started right after the commit, so
		// statements in manual mode keep running inside a transaction.
		staticRequest.commitTransaction();

		if (!isAnsiDatabase)
			staticRequest.startTransaction();
	}

	protected BaseImplStatement createImplStatement (int resultSetType,
													 int resultSetConcurrency)
	throws SQLException
	{
		return new InformixImplStatement (this, comm, resultSetType, resultSetConcurrency);
	}

	protected String getCatalog ()
	throws SQLException
	{
		return database;
	}

	public int getNextCursorId ()
	{
		return cursorNumber++;
	}

	/**
	 * Reports the level setTransactionIsolation last sent, READ_COMMITTED before that.
	 */
	protected int getTransactionIsolation ()
	throws SQLException
	{
		return isolation;
	}

	public void open ()
	throws SQLException
	{
		host = super.connectProps.get ("serverName");
		// parseInt runs before the try block, so a non-numeric portNumber comes out as
		// NumberFormatException and is not mapped to an SQLException.
		port = Integer.parseInt(super.connectProps.get ("portNumber"));
		server = super.connectProps.get ("informixServer");
		database = super.connectProps.get ("databaseName");
		username = super.connectProps.get("user");
		password = super.connectProps.get("password");

		// Empty server or user names are rejected before any socket is opened.
		if (server.length() == 0)
			throw(super.exceptions.getException(InformixLocalMessages.MUST_PROVIDE_SERVER));
		if (username.length() == 0)
			throw(super.exceptions.getException(InformixLocalMessages.MUST_PROVIDE_USER));

		// Apart from an unknown host, every failure from here on is reported with SQL state 08001.
		try
		{
			comm = new InformixSQLICommunication(host, port, super.debug, this);

			InformixSQLILoginRequest request = new InformixSQLILoginRequest (comm, username, password, server, database);

			request.submitRequest();

			databaseProductName = request.getDatabaseProductName ();
			databaseProductVersion = request.getDatabaseProductVersion ();

			isAnsiDatabase = request.getIsAnsiDatabase();

			staticRequest = new InformixSQLIRequest(comm, null);

			// The metadata object takes the database and user names from the login reply, not from
			// the connect properties.
			InformixImplDatabaseMetaData idmd;
			idmd = new InformixImplDatabaseMetaData ();
			idmd.databaseName = request.getDatabaseName();
			idmd.userName = request.getUsername();
			connection.databaseMetaData = idmd;

			request = null;
		}
		catch(UnknownHostException e)
		{
			String [] messageArgs = {e.getMessage()};
			throw(super.exceptions.getException(InformixLocalMessages.UNKNOWN_HOST, messageArgs, "08001"));
		}
		catch (Exception e)
		{
			throw super.exceptions.getException (e, "08001");
		}
	}

	protected void rollbackTransaction ()
	throws SQLException
	{
		// As in commit, a non-ANSI database gets a fresh transaction so manual mode continues.
		staticRequest.rollbackTransaction();

		if (!isAnsiDatabase)
			staticRequest.startTransaction();
	}

	protected void setCatalog (String catalog)
	throws SQLException
	{
		// The database statement runs first, and the stored names change only if it succeeds, so a
		// failed switch keeps the old catalog.
		staticRequest.executeSQL ("database " + catalog);
		database = catalog;
		connection.databaseMetaData.databaseName = catalog;
	}

	protected void setTransactionIsolation (int level)
	throws SQLException
	{
		String sql = new String ("set isolation to ");

		switch (level)
		{
			case Connection.TRANSACTION_READ_UNCOMMITTED:
				sql += "dirty read";
				break;
			case Connection.TRANSACTION_READ_COMMITTED:
				sql += "committed read";
				break;
			case Connection.TRANSACTION_REPEATABLE_READ:
				sql += "repeatable read";
				break;
			case Connection.TRANSACTION_SERIALIZABLE:
				// SERIALIZABLE is mapped to repeatable read
				sql += "repeatable read";
				break;
		}

		staticRequest.executeSQL (sql);
		// Stored only after the statement succeeds, so a SERIALIZABLE request is reported back as
		// SERIALIZABLE even though repeatable read was sent.
		isolation = level;
	}

	protected void startManualTransactionMode ()
	throws SQLException
	{
		// ANSI databases skip startTransaction; isAutoCommit changes only after the call has
		// succeeded.
		if (!isAnsiDatabase)
			staticRequest.startTransaction();

		isAutoCommit = false;
	}

	protected void stopManualTransactionMode ()
	throws SQLException
	{
		// Commits pending work but starts no new transaction, which puts the connection back in
		// auto-commit.
		staticRequest.commitTransaction();

		isAutoCommit = true;
	}
}
