/*
 * Wraps a driver's DatabaseMetaData so that each call made through it is written to a SpyLogger
 * before and after it is passed on. Most methods follow one sequence: print a header built from
 * this object's toString and the method signature, print each argument as name = value, call
 * backupAndClearLogWriter, invoke the same method on the wrapped object, call restoreLogWriter on
 * both the normal and the throwing path, then print OK with the result and return it. Any
 * Throwable from the wrapped object goes to spyLogger.sqlException, and whatever that returns is
 * thrown in its place. Methods that return a ResultSet wrap it in a SpyResultSet that shares this
 * object's logger and spy connection before logging and returning it. A separate group of methods
 * never reaches the wrapped object: each calls unsupportedJDBC30Method and, if that returns, hands
 * back null, 0 or false. Each constructor call takes a number from a class-wide counter, and
 * toString uses that number to tell instances apart in the log.
 */
package com.solsario.jdbcspy;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

public class SpyDatabaseMetaData implements DatabaseMetaData {
	/**
	 * Package-private, so only code in com.solsario.jdbcspy creates these. The three references are
	 * stored as given and never replaced afterwards.
	 */
	SpyDatabaseMetaData(DatabaseMetaData realDatabaseMetaData, 
	    SpyLogger spyLogger, SpyConnection spyConnection) {
	    // The delegate every forwarding method below calls; it is kept as passed and is the only
	    // route to the driver's answers.
	    this.realDatabaseMetaData = realDatabaseMetaData;
	    // The same logger object is later handed to every SpyResultSet built here, so headers,
	    // arguments, results and the wrapped result sets all write through one logger.
	    this.spyLogger = spyLogger;
	    // Stored so that getConnection can return it and so that every SpyResultSet created here
	    // receives it as its connection.
	    this.spyConnection = spyConnection;
        // Id is static and shared by every instance, so the read-increment-write runs under the
        // class lock; without it, two threads building instances at once could read the same old
        // value and end up with equal ids in the log.
        synchronized (SpyDatabaseMetaData.class) {
            // Pre-increment stores the value after adding one, so on a fresh class load the first
            // instance gets 1 and the second gets 2; ordinary int arithmetic wraps to
            // Integer.MIN_VALUE after Integer.MAX_VALUE instances.
            id = ++Id;
        }
	}
	
	/**
	 * Sets the pattern most methods below repeat. For instance number 3 the log gets a blank line,
	 * then DatabaseMetaData[3].allProceduresAreCallable(), and on success OK (true) or OK (false);
	 * if the driver throws, only the header is written here.
	 */
	public final boolean allProceduresAreCallable() throws java.sql.SQLException {
	    // The leading newline separates this call's block from the previous log entry, and
	    // concatenating this calls toString, which yields DatabaseMetaData[id].
	    spyLogger.println("\n" + this + ".allProceduresAreCallable()");
        
	    // Every backupAndClearLogWriter must be matched by restoreLogWriter on each exit; the code
	    // does this with one restore at the start of the catch block and one right after the try
	    // block, rather than with finally.
	    spyLogger.backupAndClearLogWriter();
	    // Declared without an initializer; Java's definite-assignment rule accepts the later read
	    // because the catch block can only leave by throwing.
	    boolean allProceduresAreCallable;
	    try {
		allProceduresAreCallable = realDatabaseMetaData.allProceduresAreCallable();
	    }
	    catch (Throwable e) {
	    	// The restore comes before sqlException is called, so whatever that call does happens
	    	// with the writer already restored.
	    	spyLogger.restoreLogWriter();
	    	
	    	// What the caller receives is the object spyLogger.sqlException builds from e; the
	    	// driver's Throwable is never rethrown directly here.
	    	throw spyLogger.sqlException(e);
	    }
	    // Reached only when the delegate returned normally; this is the success-side half of the
	    // backup and restore pair.
	    spyLogger.restoreLogWriter();
	    // A boolean concatenates as the word true or false, so the line reads OK (true) or OK
	    // (false).
	    spyLogger.println("OK" + " (" + allProceduresAreCallable + ")");
		
        return allProceduresAreCallable;
    }
    
    /**
     * Same sequence as allProceduresAreCallable; a driver answering false leaves OK (false) under
     * the header DatabaseMetaData[n].allTablesAreSelectable().
     */
    public final boolean allTablesAreSelectable() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".allTablesAreSelectable()");

    	spyLogger.backupAndClearLogWriter();
	boolean allTablesAreSelectable;
	try {
	    allTablesAreSelectable = realDatabaseMetaData.allTablesAreSelectable();
	}
	catch (Throwable e) {
	    	spyLogger.restoreLogWriter();
	    	
	    	// As in every catch block here, the restore above must stay ahead of this throw, or
	    	// the writer would stay in its backed-up state after a failure.
	    	throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + allTablesAreSelectable + ")");
		
        return allTablesAreSelectable;
    }
    
    /**
     * No arguments, so the header is followed straight away by the backup; the driver's boolean is
     * logged and returned unchanged.
     */
    public final boolean dataDefinitionCausesTransactionCommit() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".dataDefinitionCausesTransactionCommit()");

    	spyLogger.backupAndClearLogWriter();
	boolean dataDefinitionCausesTransactionCommit;
	try {
	    dataDefinitionCausesTransactionCommit = realDatabaseMetaData.dataDefinitionCausesTransactionCommit();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + dataDefinitionCausesTransactionCommit + ")");
		
        return dataDefinitionCausesTransactionCommit;
    }
    
    /**
     * Forwards with no arguments and no caching, so each call asks the driver again and adds a
     * fresh block to the log.
     */
    public final boolean dataDefinitionIgnoredInTransactions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".dataDefinitionIgnoredInTransactions()");

    	spyLogger.backupAndClearLogWriter();
	boolean dataDefinitionIgnoredInTransactions;
	try {
	    dataDefinitionIgnoredInTransactions = realDatabaseMetaData.dataDefinitionIgnoredInTransactions();
	}
	catch (Throwable e) {
	    	spyLogger.restoreLogWriter();
	    	
	    	throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + dataDefinitionIgnoredInTransactions + ")");
		
        return dataDefinitionIgnoredInTransactions;
    }
    
    /**
     * The type argument is logged as a raw int before the backup, so it is recorded even when the
     * driver throws; ResultSet.TYPE_SCROLL_INSENSITIVE, which is 1004, appears as type = 1004.
     */
    public final boolean deletesAreDetected(int type) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".deletesAreDetected(int type)");
    	spyLogger.println("type = " + type);

    	spyLogger.backupAndClearLogWriter();
	boolean deletesAreDetected;
	try {
	    deletesAreDetected = realDatabaseMetaData.deletesAreDetected(type);
	}
	catch (Throwable e) {
	    	spyLogger.restoreLogWriter();
	    	
	    	throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + deletesAreDetected + ")");
		
        return deletesAreDetected;
    }
    
    /**
     * The boolean comes back from the driver unchanged and is logged as OK (true) or OK (false).
     */
    public final boolean doesMaxRowSizeIncludeBlobs() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".doesMaxRowSizeIncludeBlobs()");

    	spyLogger.backupAndClearLogWriter();
	boolean doesMaxRowSizeIncludeBlobs;
	try {
	    doesMaxRowSizeIncludeBlobs = realDatabaseMetaData.doesMaxRowSizeIncludeBlobs();
	}
	catch (Throwable e) {
	    	spyLogger.restoreLogWriter();
	    	
	    	throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + doesMaxRowSizeIncludeBlobs + ")");
		
        return doesMaxRowSizeIncludeBlobs;
    }
    
    /**
     * Never reaches the wrapped object and writes no header of its own; once
     * unsupportedJDBC30Method returns, the caller gets null rather than a SpyResultSet, so code
     * calling this wrapper must expect null.
     */
    public final ResultSet getAttributes(String catalog, String schema, String typeNamePattern, String attributeNamePattern) throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return null;
    }
    
    /**
     * Each of the five arguments is logged on its own line in parameter order; with scope
     * DatabaseMetaData.bestRowSession, which is 2, and nullable true the lines read scope = 2 and
     * nullable = true, and a null catalog prints as catalog = null because string concatenation
     * renders null that way.
     */
    public final ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schema = " + schema);
    	spyLogger.println("table = " + table);
    	spyLogger.println("scope = " + scope);
    	spyLogger.println("nullable = " + nullable);

    	spyLogger.backupAndClearLogWriter();
	ResultSet bestRowIdentifier;
	try {
	    // Arguments are passed on exactly as received, with no defaulting or trimming, so the
	    // driver sees the same nulls and patterns that were logged above.
	    bestRowIdentifier = realDatabaseMetaData.getBestRowIdentifier(catalog, schema, table, scope, nullable);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// Wrapping happens after restoreLogWriter and before the OK line, so the log shows the
	// wrapper's own toString rather than the driver's; there is no null check, so a null result
	// from the driver is still wrapped.
	bestRowIdentifier = new SpyResultSet(bestRowIdentifier, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + bestRowIdentifier + ")");
		
        return bestRowIdentifier;
    }
    
    /**
     * The separator string is logged verbatim between the parentheses; a driver returning a dot
     * logs OK (.), and a null result logs OK (null).
     */
    public final String getCatalogSeparator() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getCatalogSeparator()");

    	spyLogger.backupAndClearLogWriter();
	String catalogSeparator;
	try {
	    catalogSeparator = realDatabaseMetaData.getCatalogSeparator();
	}
	catch (Throwable e) {
	    	spyLogger.restoreLogWriter();
	    	
	    	throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + catalogSeparator + ")");
		
        return catalogSeparator;
    }
    
    /**
     * The driver's term is returned unchanged; string concatenation keeps a null result printable
     * as OK (null) instead of throwing.
     */
    public final String getCatalogTerm() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getCatalogTerm()");

    	spyLogger.backupAndClearLogWriter();
	String catalogTerm;
	try {
	    catalogTerm = realDatabaseMetaData.getCatalogTerm();
	}
	catch (Throwable e) {
	    	spyLogger.restoreLogWriter();
	    	
	    	throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + catalogTerm + ")");
		
        return catalogTerm;
    }
    
    /**
     * No arguments; the catalogs ResultSet is wrapped in a SpyResultSet that shares this object's
     * logger and spy connection before it is logged and returned.
     */
    public final ResultSet getCatalogs() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getCatalogs()");

    	spyLogger.backupAndClearLogWriter();
	ResultSet catalogs;
	try {
	    catalogs = realDatabaseMetaData.getCatalogs();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// The local variable is reassigned to the wrapper, so both the OK line and the return value
	// refer to the SpyResultSet, not the driver's object.
	catalogs = new SpyResultSet(catalogs, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + catalogs + ")");
		
        return catalogs;
    }
    
    /**
     * table is a plain name while columnNamePattern is a pattern; both are logged and passed on
     * unchanged, so a pattern of % shows up as columnNamePattern = %.
     */
    public final ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schema = " + schema);
    	spyLogger.println("table = " + table);
    	spyLogger.println("columnNamePattern = " + columnNamePattern);

	spyLogger.backupAndClearLogWriter();
	ResultSet columnPrivileges;
	try {
	    columnPrivileges = realDatabaseMetaData.getColumnPrivileges(catalog, schema, table, columnNamePattern);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// Same wrapping step as getCatalogs; the wrapper receives the shared logger and spyConnection
	// fields as they were set by the constructor.
	columnPrivileges = new SpyResultSet(columnPrivileges, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + columnPrivileges + ")");
		
        return columnPrivileges;
    }
    
    /**
     * The schema, table and column pattern arguments are logged verbatim, so wildcards such as %
     * or _ appear in the log exactly as the driver receives them.
     */
    public final ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schemaPattern = " + schemaPattern);
    	spyLogger.println("tableNamePattern = " + tableNamePattern);
    	spyLogger.println("columnNamePattern = " + columnNamePattern);

    	spyLogger.backupAndClearLogWriter();
	ResultSet columns;
	try {
	    columns = realDatabaseMetaData.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
	}
	catch (Throwable e) {
	    	spyLogger.restoreLogWriter();
	    	
	    	throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// Wrapping here means the ResultSet given to the caller is a SpyResultSet built on the
	// driver's, sharing this object's logger and spy connection.
	columns = new SpyResultSet(columns, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + columns + ")");
		
        return columns;
    }
    
    /**
     * Never calls the delegate, so there is no backup and restore pair and no driver exception can
     * arise; it returns the SpyConnection given to the constructor, not the driver's own
     * Connection.
     */
    public final Connection getConnection() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getConnection()");
		
    	// The OK line shows spyConnection's toString, so the log names the wrapper connection that
    	// was handed back.
    	spyLogger.println("OK" + " (" + spyConnection + ")");
		
        return spyConnection;
    }
    
    /**
     * Six arguments, the primary-side three first and the foreign-side three next, are logged in
     * the same order in which they are passed on.
     */
    public final ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)");
    	spyLogger.println("primaryCatalog = " + primaryCatalog);
    	spyLogger.println("primarySchema = " + primarySchema);
    	spyLogger.println("primaryTable = " + primaryTable);
    	spyLogger.println("foreignCatalog = " + foreignCatalog);
    	spyLogger.println("foreignSchema = " + foreignSchema);
    	spyLogger.println("foreignTable = " + foreignTable);

    	spyLogger.backupAndClearLogWriter();
	ResultSet crossReference;
	try {
	    crossReference = realDatabaseMetaData.getCrossReference(primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// The cross-reference result is wrapped exactly like the other metadata result sets before
	// being logged and returned.
	crossReference = new SpyResultSet(crossReference, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + crossReference + ")");
		
        return crossReference;
    }
    
    /**
     * Once unsupportedJDBC30Method returns, 0 is returned whatever the database is, and the
     * wrapped object is not consulted.
     */
    public final int getDatabaseMajorVersion() throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return 0;    
    }
    
    /**
     * Same as getDatabaseMajorVersion: a constant 0 once unsupportedJDBC30Method returns, with no
     * header line written here.
     */
    public final int getDatabaseMinorVersion() throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return 0;    
    }
    
    /**
     * The product name reported by the driver is logged verbatim on the OK line and returned
     * unchanged.
     */
    public final String getDatabaseProductName() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getDatabaseProductName()");

    	spyLogger.backupAndClearLogWriter();
	String databaseProductName;
	try {
	    databaseProductName = realDatabaseMetaData.getDatabaseProductName();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + databaseProductName + ")");
		
        return databaseProductName;
    }
    
    /**
     * The version string is returned as the driver gives it; the OK line records it between
     * parentheses.
     */
    public final String getDatabaseProductVersion() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getDatabaseProductVersion()");

    	spyLogger.backupAndClearLogWriter();
	String databaseProductVersion;
	try {
	    databaseProductVersion = realDatabaseMetaData.getDatabaseProductVersion();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + databaseProductVersion + ")");
		
        return databaseProductVersion;
    }
    
    /**
     * The isolation level comes back as a raw int; a driver whose default is
     * Connection.TRANSACTION_READ_COMMITTED, which is 2, logs OK (2).
     */
    public final int getDefaultTransactionIsolation() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getDefaultTransactionIsolation()");

    	spyLogger.backupAndClearLogWriter();
	int defaultTransactionIsolation;
	try {
	    defaultTransactionIsolation = realDatabaseMetaData.getDefaultTransactionIsolation();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + defaultTransactionIsolation + ")");
		
        return defaultTransactionIsolation;
    }
    
    /**
     * The interface method declares no checked exception, so the call is not in a try block and no
     * conversion through sqlException takes place; an unchecked exception from the driver passes
     * through as thrown.
     */
    public final int getDriverMajorVersion() {
    	spyLogger.println("\n" + this + ".getDriverMajorVersion()");

    	spyLogger.backupAndClearLogWriter();
	// Backup and restore sit directly around this one call, with nothing between them.
	int driverMajorVersion = realDatabaseMetaData.getDriverMajorVersion();
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + driverMajorVersion + ")");
		
        return driverMajorVersion;
    }
    
    /**
     * Same shape as getDriverMajorVersion, with no try block because the interface method declares
     * no SQLException.
     */
    public final int getDriverMinorVersion() {
    	spyLogger.println("\n" + this + ".getDriverMinorVersion()");

    	spyLogger.backupAndClearLogWriter();
	int driverMinorVersion = realDatabaseMetaData.getDriverMinorVersion();
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + driverMinorVersion + ")");
		
        return driverMinorVersion;
    }
    
    /**
     * The driver's name string is returned unchanged and recorded on the OK line.
     */
    public final String getDriverName() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getDriverName()");

    	spyLogger.backupAndClearLogWriter();
	String driverName;
	try {
	    driverName = realDatabaseMetaData.getDriverName();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + driverName + ")");
		
        return driverName;
    }
    
    /**
     * Returned as the driver reports it; like other string results, null prints as OK (null).
     */
    public final String getDriverVersion() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getDriverVersion()");

    	spyLogger.backupAndClearLogWriter();
	String driverVersion;
	try {
	    driverVersion = realDatabaseMetaData.getDriverVersion();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + driverVersion + ")");
		
        return driverVersion;
    }
    
    /**
     * catalog, schema and table are logged one per line, then passed on; the result is wrapped in
     * a SpyResultSet before logging.
     */
    public final ResultSet getExportedKeys(String catalog, String schema, String table) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getExportedKeys(String catalog, String schema, String table)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schema = " + schema);
    	spyLogger.println("table = " + table);

    	spyLogger.backupAndClearLogWriter();
	ResultSet exportedKeys;
	try {
	    exportedKeys = realDatabaseMetaData.getExportedKeys(catalog, schema, table);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// Wrapping after the restore keeps the logger state for the OK line the same as for the header
	// lines above.
	exportedKeys = new SpyResultSet(exportedKeys, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + exportedKeys + ")");
		
        return exportedKeys;
    }
    
    /**
     * The extra characters are logged as one string inside the parentheses of the OK line.
     */
    public final String getExtraNameCharacters() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getExtraNameCharacters()");

    	spyLogger.backupAndClearLogWriter();
	String extraNameCharacters;
	try {
	    extraNameCharacters = realDatabaseMetaData.getExtraNameCharacters();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + extraNameCharacters + ")");
		
        return extraNameCharacters;
    }
    
    /**
     * A driver using the double quote as its identifier quote string logs OK (") on the result
     * line.
     */
    public final String getIdentifierQuoteString() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getIdentifierQuoteString()");

    	spyLogger.backupAndClearLogWriter();
	String identifierQuoteString;
	try {
	    identifierQuoteString = realDatabaseMetaData.getIdentifierQuoteString();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + identifierQuoteString + ")");
		
        return identifierQuoteString;
    }
    
    /**
     * Same argument logging and result wrapping as getExportedKeys, forwarding to the driver's
     * getImportedKeys.
     */
    public final ResultSet getImportedKeys(String catalog, String schema, String table) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getImportedKeys(String catalog, String schema, String table)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schema = " + schema);
    	spyLogger.println("table = " + table);

    	spyLogger.backupAndClearLogWriter();
	ResultSet importedKeys;
	try {
	    importedKeys = realDatabaseMetaData.getImportedKeys(catalog, schema, table);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	importedKeys = new SpyResultSet(importedKeys, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + importedKeys + ")");
		
        return importedKeys;
    }
    
    /**
     * The unique and approximate flags are logged as true or false before the call, so a failing
     * lookup still leaves its inputs in the log.
     */
    public final ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schema = " + schema);
    	spyLogger.println("table = " + table);
    	spyLogger.println("unique = " + unique);
    	spyLogger.println("approximate = " + approximate);

    	spyLogger.backupAndClearLogWriter();
	ResultSet indexInfo;
	try {
	    indexInfo = realDatabaseMetaData.getIndexInfo(catalog, schema, table, unique, approximate);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// The index-info result set is wrapped with the shared logger and spy connection before being
	// logged and returned.
	indexInfo = new SpyResultSet(indexInfo, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + indexInfo + ")");
		
        return indexInfo;
    }
    
    /**
     * A constant 0 once unsupportedJDBC30Method returns; the driver's own JDBC version is never
     * read.
     */
    public final int getJDBCMajorVersion() throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return 0;
    }
    
    /**
     * Pairs with getJDBCMajorVersion and likewise returns 0 without consulting the wrapped object.
     */
    public final int getJDBCMinorVersion() throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return 0;
    }
    
    /**
     * The limit is logged and returned as the driver gives it; a driver reporting 0 logs OK (0).
     */
    public final int getMaxBinaryLiteralLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxBinaryLiteralLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxBinaryLiteralLength;
	try {
	    maxBinaryLiteralLength = realDatabaseMetaData.getMaxBinaryLiteralLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxBinaryLiteralLength + ")");
		
        return maxBinaryLiteralLength;
    }
    
    /**
     * Forwards with no caching, so each call asks the driver again and logs a fresh block.
     */
    public final int getMaxCatalogNameLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxCatalogNameLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxCatalogNameLength;
	try {
	    maxCatalogNameLength = realDatabaseMetaData.getMaxCatalogNameLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxCatalogNameLength + ")");
		
        return maxCatalogNameLength;
    }
    
    /**
     * The int result passes through unchanged, e.g. a reported limit of 4000 logs OK (4000).
     */
    public final int getMaxCharLiteralLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxCharLiteralLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxCharLiteralLength;
	try {
	    maxCharLiteralLength = realDatabaseMetaData.getMaxCharLiteralLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxCharLiteralLength + ")");
		
        return maxCharLiteralLength;
    }
    
    /**
     * Same int pass-through as the other length limits; the OK line shows the driver's number as
     * is.
     */
    public final int getMaxColumnNameLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxColumnNameLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxColumnNameLength;
	try {
	    maxColumnNameLength = realDatabaseMetaData.getMaxColumnNameLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxColumnNameLength + ")");
		
        return maxColumnNameLength;
    }
    
    /**
     * No arguments; the driver's int is returned exactly and recorded on the OK line.
     */
    public final int getMaxColumnsInGroupBy() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxColumnsInGroupBy()");

    	spyLogger.backupAndClearLogWriter();
	int maxColumnsInGroupBy;
	try {
	    maxColumnsInGroupBy = realDatabaseMetaData.getMaxColumnsInGroupBy();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxColumnsInGroupBy + ")");
		
        return maxColumnsInGroupBy;
    }
    
    /**
     * The count is not interpreted or adjusted here; OK (0) appears when the driver reports 0.
     */
    public final int getMaxColumnsInIndex() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxColumnsInIndex()");

    	spyLogger.backupAndClearLogWriter();
	int maxColumnsInIndex;
	try {
	    maxColumnsInIndex = realDatabaseMetaData.getMaxColumnsInIndex();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxColumnsInIndex + ")");
		
        return maxColumnsInIndex;
    }
    
    /**
     * Forwards to the driver's method of the same name and logs its int result.
     */
    public final int getMaxColumnsInOrderBy() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxColumnsInOrderBy()");

    	spyLogger.backupAndClearLogWriter();
	int maxColumnsInOrderBy;
	try {
	    maxColumnsInOrderBy = realDatabaseMetaData.getMaxColumnsInOrderBy();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxColumnsInOrderBy + ")");
		
        return maxColumnsInOrderBy;
    }
    
    /**
     * The int comes straight from the delegate, with the backup and restore pair around the call
     * as in the other getters.
     */
    public final int getMaxColumnsInSelect() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxColumnsInSelect()");

    	spyLogger.backupAndClearLogWriter();
	int maxColumnsInSelect;
	try {
	    maxColumnsInSelect = realDatabaseMetaData.getMaxColumnsInSelect();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxColumnsInSelect + ")");
		
        return maxColumnsInSelect;
    }
    
    /**
     * Any Throwable from the driver goes through restore and sqlException, exactly as in the other
     * forwarding methods.
     */
    public final int getMaxColumnsInTable() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxColumnsInTable()");

    	spyLogger.backupAndClearLogWriter();
	int maxColumnsInTable;
	try {
	    maxColumnsInTable = realDatabaseMetaData.getMaxColumnsInTable();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxColumnsInTable + ")");
		
        return maxColumnsInTable;
    }
    
    /**
     * A driver reporting 100 logs OK (100); the number is returned as is.
     */
    public final int getMaxConnections() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxConnections()");

    	spyLogger.backupAndClearLogWriter();
	int maxConnections;
	try {
	    maxConnections = realDatabaseMetaData.getMaxConnections();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxConnections + ")");
		
        return maxConnections;
    }
    
    /**
     * The length limit passes through unchanged and is logged on one OK line.
     */
    public final int getMaxCursorNameLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxCursorNameLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxCursorNameLength;
	try {
	    maxCursorNameLength = realDatabaseMetaData.getMaxCursorNameLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxCursorNameLength + ")");
		
        return maxCursorNameLength;
    }
    
    /**
     * Each call reaches the driver; nothing is stored between calls.
     */
    public final int getMaxIndexLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxIndexLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxIndexLength;
	try {
	    maxIndexLength = realDatabaseMetaData.getMaxIndexLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxIndexLength + ")");
		
        return maxIndexLength;
    }
    
    /**
     * Same pass-through as the other name-length getters, logging the driver's int.
     */
    public final int getMaxProcedureNameLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxProcedureNameLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxProcedureNameLength;
	try {
	    maxProcedureNameLength = realDatabaseMetaData.getMaxProcedureNameLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxProcedureNameLength + ")");
		
        return maxProcedureNameLength;
    }
    
    /**
     * The row-size limit is returned unchanged; the log records it as OK followed by the number in
     * parentheses.
     */
    public final int getMaxRowSize() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxRowSize()");

    	spyLogger.backupAndClearLogWriter();
	int maxRowSize;
	try {
	    maxRowSize = realDatabaseMetaData.getMaxRowSize();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxRowSize + ")");
		
        return maxRowSize;
    }
    
    /**
     * Forwards with no arguments and logs the int the driver returns.
     */
    public final int getMaxSchemaNameLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxSchemaNameLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxSchemaNameLength;
	try {
	    maxSchemaNameLength = realDatabaseMetaData.getMaxSchemaNameLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxSchemaNameLength + ")");
		
        return maxSchemaNameLength;
    }
    
    /**
     * A reported limit of 0 is logged as OK (0) and returned as 0; no substitute value is applied.
     */
    public final int getMaxStatementLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxStatementLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxStatementLength;
	try {
	    maxStatementLength = realDatabaseMetaData.getMaxStatementLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxStatementLength + ")");
		
        return maxStatementLength;
    }
    
    /**
     * The driver's count is returned as is, after restoreLogWriter has run on the success path.
     */
    public final int getMaxStatements() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxStatements()");

    	spyLogger.backupAndClearLogWriter();
	int maxStatements;
	try {
	    maxStatements = realDatabaseMetaData.getMaxStatements();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxStatements + ")");
		
        return maxStatements;
    }
    
    /**
     * Same int getter shape: header, backup, delegate call, restore, OK line, return.
     */
    public final int getMaxTableNameLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxTableNameLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxTableNameLength;
	try {
	    maxTableNameLength = realDatabaseMetaData.getMaxTableNameLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxTableNameLength + ")");
		
        return maxTableNameLength;
    }
    
    /**
     * Forwards and logs the driver's limit; a failure leaves only the header line from this
     * method.
     */
    public final int getMaxTablesInSelect() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxTablesInSelect()");

    	spyLogger.backupAndClearLogWriter();
	int maxTablesInSelect;
	try {
	    maxTablesInSelect = realDatabaseMetaData.getMaxTablesInSelect();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxTablesInSelect + ")");
		
        return maxTablesInSelect;
    }
    
    /**
     * The returned int is the driver's own value, logged on the OK line.
     */
    public final int getMaxUserNameLength() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getMaxUserNameLength()");

    	spyLogger.backupAndClearLogWriter();
	int maxUserNameLength;
	try {
	    maxUserNameLength = realDatabaseMetaData.getMaxUserNameLength();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + maxUserNameLength + ")");
		
        return maxUserNameLength;
    }
    
    /**
     * The driver's function list is logged whole on one OK line, so a long comma-separated list
     * makes one long log line.
     */
    public final String getNumericFunctions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getNumericFunctions()");

    	spyLogger.backupAndClearLogWriter();
	String numericFunctions;
	try {
	    numericFunctions = realDatabaseMetaData.getNumericFunctions();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + numericFunctions + ")");
		
        return numericFunctions;
    }
    
    /**
     * The header line is followed by the three arguments on their own lines, so catalog, schema
     * and table are all in the log before the call.
     */
    public final ResultSet getPrimaryKeys(String catalog, String schema, String table) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getPrimaryKeys()");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schema = " + schema);
    	spyLogger.println("table = " + table);

    	spyLogger.backupAndClearLogWriter();
	ResultSet primaryKeys;
	try {
	    primaryKeys = realDatabaseMetaData.getPrimaryKeys(catalog, schema, table);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// The primary-key result set is wrapped with the shared logger and spy connection like the
	// other metadata result sets.
	primaryKeys = new SpyResultSet(primaryKeys, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + primaryKeys + ")");
		
        return primaryKeys;
    }
    
    /**
     * Four arguments are logged, the last three being patterns passed on verbatim; the result set
     * is wrapped before logging.
     */
    public final ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schemaPattern = " + schemaPattern);
    	spyLogger.println("procedureNamePattern = " + procedureNamePattern);
    	spyLogger.println("columnNamePattern = " + columnNamePattern);

    	spyLogger.backupAndClearLogWriter();
	ResultSet procedureColumns;
	try {
	    procedureColumns = realDatabaseMetaData.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// Wrapping before the OK line means the logged value is the SpyResultSet's toString.
	procedureColumns = new SpyResultSet(procedureColumns, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + procedureColumns + ")");
		
        return procedureColumns;
    }
    
    /**
     * The driver's term string is returned unchanged and logged inside parentheses.
     */
    public final String getProcedureTerm() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getProcedureTerm()");

    	spyLogger.backupAndClearLogWriter();
	String procedureTerm;
	try {
	    procedureTerm = realDatabaseMetaData.getProcedureTerm();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + procedureTerm + ")");
		
        return procedureTerm;
    }
    
    /**
     * Three arguments are logged and passed on; the procedures result set is wrapped in a
     * SpyResultSet before it is returned.
     */
    public final ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getProcedures(String catalog, String schemaPattern, String procedureNamePattern)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schemaPattern = " + schemaPattern);
    	spyLogger.println("procedureNamePattern = " + procedureNamePattern);

    	spyLogger.backupAndClearLogWriter();
	ResultSet procedures;
	try {
	    procedures = realDatabaseMetaData.getProcedures(catalog, schemaPattern, procedureNamePattern);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// Same wrap-then-log step as the other ResultSet methods, with no null check before wrapping.
	procedures = new SpyResultSet(procedures, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + procedures + ")");
		
        return procedures;
    }
    
    /**
     * Returns 0 once unsupportedJDBC30Method returns; the wrapped object is not asked.
     */
    public final int getResultSetHoldability() throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return 0;
    }
    
    /**
     * The keyword list comes back from the driver as a single string and is logged whole on the OK
     * line.
     */
    public final String getSQLKeywords() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getSQLKeywords()");

    	spyLogger.backupAndClearLogWriter();
	String SQLKeywords;
	try {
	    SQLKeywords = realDatabaseMetaData.getSQLKeywords();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + SQLKeywords + ")");
		
        return SQLKeywords;
    }
    
    /**
     * A constant 0 once unsupportedJDBC30Method returns, with no header line from this method.
     */
    public final int getSQLStateType() throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return 0;
    }
    
    /**
     * Forwards to the driver and logs its term; a null result prints as OK (null).
     */
    public final String getSchemaTerm() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getSchemaTerm()");

    	spyLogger.backupAndClearLogWriter();
	String schemaTerm;
	try {
	    schemaTerm = realDatabaseMetaData.getSchemaTerm();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + schemaTerm + ")");
		
        return schemaTerm;
    }
    
    /**
     * The no-argument overload; it forwards to the driver and wraps the result, unlike the
     * two-argument overload further down.
     */
    public final ResultSet getSchemas() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getSchemas()");
    
    	spyLogger.backupAndClearLogWriter();
	ResultSet schemas;
	try {
	    schemas = realDatabaseMetaData.getSchemas();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// The schemas result set receives the shared logger and spy connection through the wrapper.
	schemas = new SpyResultSet(schemas, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + schemas + ")");
		
        return schemas;
    }
    
    /**
     * The escape string is logged verbatim, so a backslash reported by the driver logs OK (\).
     */
    public final String getSearchStringEscape() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getSearchStringEscape()");
    
    	spyLogger.backupAndClearLogWriter();
    	String searchStringEscape;
    	try {
    	    searchStringEscape = realDatabaseMetaData.getSearchStringEscape();
    	}
    	catch (Throwable e) {
    	    spyLogger.restoreLogWriter();
    	    	
    	    throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + searchStringEscape + ")");
    		
        return searchStringEscape;
    }
    
    /**
     * The driver's string-function list is returned unchanged and logged on one line.
     */
    public final String getStringFunctions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getStringFunctions()");
    
    	spyLogger.backupAndClearLogWriter();
    	String stringFunctions;
    	try {
    	    stringFunctions = realDatabaseMetaData.getStringFunctions();
    	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + stringFunctions + ")");
		
        return stringFunctions;
    }
    
    /**
     * Returns null once unsupportedJDBC30Method returns; no SpyResultSet is built and the driver
     * is not called.
     */
    public final ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return null;
    }
    
    /**
     * Same as getSuperTables: a null result, no header line and no delegate call.
     */
    public final ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return null;
    }
    
    /**
     * The system-function list passes straight through and is recorded on the OK line.
     */
    public final String getSystemFunctions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getSystemFunctions()");
    
    	spyLogger.backupAndClearLogWriter();
	String systemFunctions;
	try {
	    systemFunctions = realDatabaseMetaData.getSystemFunctions();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + systemFunctions + ")");
		
        return systemFunctions;
    }
    
    /**
     * catalog and two patterns are logged and forwarded; the table-privileges result is wrapped
     * before being returned.
     */
    public final ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schemaPattern = " + schemaPattern);
    	spyLogger.println("tableNamePattern = " + tableNamePattern);

    	spyLogger.backupAndClearLogWriter();
	ResultSet tablePrivileges;
	try {
	    tablePrivileges = realDatabaseMetaData.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// Wrapping follows the restore, keeping the same order as every other ResultSet-returning
	// method here.
	tablePrivileges = new SpyResultSet(tablePrivileges, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + tablePrivileges + ")");
		
        return tablePrivileges;
    }
    
    /**
     * No arguments; the table-types result set is wrapped in a SpyResultSet sharing this object's
     * logger and spy connection.
     */
    public final ResultSet getTableTypes() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getTableTypes()");
    
    	spyLogger.backupAndClearLogWriter();
	ResultSet tableTypes;
	try {
	    tableTypes = realDatabaseMetaData.getTableTypes();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	tableTypes = new SpyResultSet(tableTypes, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + tableTypes + ")");
		
        return tableTypes;
    }
    
    /**
     * The types array is forwarded as the same reference it arrived as; only its rendering in the
     * log differs from the string arguments.
     */
    public final ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[]) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getTables(String catalog, String schemaPattern, String tableNamePattern, String types[])");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schemaPattern = " + schemaPattern);
    	spyLogger.println("tableNamePattern = " + tableNamePattern);
    	// Arrays.toString renders a null array as null and an array of TABLE and VIEW as [TABLE,
    	// VIEW]; plain concatenation of the array would print only its type and hash code.
    	spyLogger.println("types = " + java.util.Arrays.toString(types));

    	spyLogger.backupAndClearLogWriter();
	ResultSet tables;
	try {
	    tables = realDatabaseMetaData.getTables(catalog, schemaPattern, tableNamePattern, types);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// The tables result set is wrapped after the restore and before the OK line, like the other
	// metadata lookups.
	tables = new SpyResultSet(tables, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + tables + ")");
		
        return tables;
    }
    
    /**
     * The time and date function list comes back unchanged and is logged on the OK line.
     */
    public final String getTimeDateFunctions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getTimeDateFunctions()");
    
    	spyLogger.backupAndClearLogWriter();
	String timeDateFunctions;
	try {
	    timeDateFunctions = realDatabaseMetaData.getTimeDateFunctions();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + timeDateFunctions + ")");
		
        return timeDateFunctions;
    }
    
    /**
     * No arguments; the type-info result set is wrapped before it is logged and returned.
     */
    public final ResultSet getTypeInfo() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getTypeInfo()");
    
    	spyLogger.backupAndClearLogWriter();
	ResultSet typeInfo;
	try {
	    typeInfo = realDatabaseMetaData.getTypeInfo();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	typeInfo = new SpyResultSet(typeInfo, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + typeInfo + ")");
		
        return typeInfo;
    }
    
    /**
     * Like getTables, but the types argument is an int array whose rendering is delegated to the
     * logger.
     */
    public final ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schemaPattern = " + schemaPattern);
    	spyLogger.println("typeNamePattern = " + typeNamePattern);
    	// Formatting of the int array is left to spyLogger.intArrayToString rather than done with
    	// Arrays.toString.
    	spyLogger.println("types = " + spyLogger.intArrayToString(types));

    	spyLogger.backupAndClearLogWriter();
	ResultSet UDTs;
	try {
	    UDTs = realDatabaseMetaData.getUDTs(catalog, schemaPattern, typeNamePattern, types);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	// The UDT result set receives the shared logger and spy connection through the wrapper.
	UDTs = new SpyResultSet(UDTs, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + UDTs + ")");
		
        return UDTs;
    }
    
    /**
     * The URL string the driver reports is written in full to the log on the OK line and then
     * returned.
     */
    public final String getURL() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getURL()");

    	spyLogger.backupAndClearLogWriter();
	String URL;
	try {
	    URL = realDatabaseMetaData.getURL();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + URL + ")");
		
        return URL;
    }
    
    /**
     * The user name reported by the driver is logged verbatim and returned unchanged.
     */
    public final String getUserName() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getUserName()");

    	spyLogger.backupAndClearLogWriter();
	String userName;
	try {
	    userName = realDatabaseMetaData.getUserName();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + userName + ")");
		
        return userName;
    }
    
    /**
     * Same argument logging and result wrapping as getExportedKeys, forwarding to the driver's
     * getVersionColumns.
     */
    public final ResultSet getVersionColumns(String catalog, String schema, String table) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".getVersionColumns(String catalog, String schema, String table)");
    	spyLogger.println("catalog = " + catalog);
    	spyLogger.println("schema = " + schema);
    	spyLogger.println("table = " + table);

    	spyLogger.backupAndClearLogWriter();
	ResultSet versionColumns;
	try {
	    versionColumns = realDatabaseMetaData.getVersionColumns(catalog, schema, table);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
	versionColumns = new SpyResultSet(versionColumns, spyLogger, spyConnection);
    	spyLogger.println("OK" + " (" + versionColumns + ")");
		
        return versionColumns;
    }
    
    /**
     * The type argument is logged as a raw int, e.g. ResultSet.TYPE_FORWARD_ONLY, which is 1003,
     * appears as type = 1003.
     */
    public final boolean insertsAreDetected(int type) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".insertsAreDetected(int type)");
    	spyLogger.println("type = " + type);

    	spyLogger.backupAndClearLogWriter();
	boolean insertsAreDetected;
	try {
	    insertsAreDetected = realDatabaseMetaData.insertsAreDetected(type);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + insertsAreDetected + ")");
		
        return insertsAreDetected;
    }
    
    /**
     * No arguments; the driver's boolean is logged as OK (true) or OK (false) and returned.
     */
    public final boolean isCatalogAtStart() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".isCatalogAtStart()");

    	spyLogger.backupAndClearLogWriter();
	boolean catalogAtStart;
	try {
	    catalogAtStart = realDatabaseMetaData.isCatalogAtStart();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + catalogAtStart + ")");
		
        return catalogAtStart;
    }
    
    /**
     * Forwards to the wrapped metadata and reports its answer unchanged.
     */
    public final boolean isReadOnly() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".isReadOnly()");

    	spyLogger.backupAndClearLogWriter();
	boolean readOnly;
	try {
	    readOnly = realDatabaseMetaData.isReadOnly();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + readOnly + ")");
		
        return readOnly;
    }
    
    /**
     * Same boolean getter shape: header, backup, delegate call, restore on both paths, OK line,
     * return.
     */
    public final boolean locatorsUpdateCopy() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".locatorsUpdateCopy()");

    	spyLogger.backupAndClearLogWriter();
	boolean locatorsUpdateCopy;
	try {
	    locatorsUpdateCopy = realDatabaseMetaData.locatorsUpdateCopy();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + locatorsUpdateCopy + ")");
		
        return locatorsUpdateCopy;
    }
    
    /**
     * The driver's answer is returned as is; nothing here overrides it.
     */
    public final boolean nullPlusNonNullIsNull() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".nullPlusNonNullIsNull()");

    	spyLogger.backupAndClearLogWriter();
	boolean nullPlusNonNullIsNull;
	try {
	    nullPlusNonNullIsNull = realDatabaseMetaData.nullPlusNonNullIsNull();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + nullPlusNonNullIsNull + ")");
		
        return nullPlusNonNullIsNull;
    }
    
    /**
     * Each call reaches the driver; no answer is stored between calls.
     */
    public final boolean nullsAreSortedAtEnd() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".nullsAreSortedAtEnd()");

    	spyLogger.backupAndClearLogWriter();
	boolean nullsAreSortedAtEnd;
	try {
	    nullsAreSortedAtEnd = realDatabaseMetaData.nullsAreSortedAtEnd();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + nullsAreSortedAtEnd + ")");
		
        return nullsAreSortedAtEnd;
    }
    
    /**
     * Forwards and logs the boolean, with any driver failure turned into whatever sqlException
     * returns.
     */
    public final boolean nullsAreSortedAtStart() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".nullsAreSortedAtStart()");

    	spyLogger.backupAndClearLogWriter();
	boolean nullsAreSortedAtStart;
	try {
	    nullsAreSortedAtStart = realDatabaseMetaData.nullsAreSortedAtStart();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + nullsAreSortedAtStart + ")");
		
        return nullsAreSortedAtStart;
    }
    
    /**
     * The boolean passes straight through after restoreLogWriter on the success path.
     */
    public final boolean nullsAreSortedHigh() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".nullsAreSortedHigh()");

    	spyLogger.backupAndClearLogWriter();
	boolean nullsAreSortedHigh;
	try {
	    nullsAreSortedHigh = realDatabaseMetaData.nullsAreSortedHigh();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + nullsAreSortedHigh + ")");
		
        return nullsAreSortedHigh;
    }
    
    /**
     * Same as nullsAreSortedHigh but forwarding to the driver's nullsAreSortedLow.
     */
    public final boolean nullsAreSortedLow() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".nullsAreSortedLow()");

    	spyLogger.backupAndClearLogWriter();
	boolean nullsAreSortedLow;
	try {
	    nullsAreSortedLow = realDatabaseMetaData.nullsAreSortedLow();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + nullsAreSortedLow + ")");
		
        return nullsAreSortedLow;
    }
    
    /**
     * The type argument is logged before the backup, so it stays in the log even if the driver
     * throws.
     */
    public final boolean othersDeletesAreVisible(int type) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".othersDeletesAreVisible(int type)");
    	spyLogger.println("type = " + type);

    	spyLogger.backupAndClearLogWriter();
	boolean othersDeletesAreVisible;
	try {
	    othersDeletesAreVisible = realDatabaseMetaData.othersDeletesAreVisible(type);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + othersDeletesAreVisible + ")");
		
        return othersDeletesAreVisible;
    }
    
    /**
     * Logs type as a raw int, e.g. type = 1005 for ResultSet.TYPE_SCROLL_SENSITIVE, then forwards
     * it unchanged.
     */
    public final boolean othersInsertsAreVisible(int type) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".othersInsertsAreVisible(int type)");
    	spyLogger.println("type = " + type);

    	spyLogger.backupAndClearLogWriter();
	boolean othersInsertsAreVisible;
	try {
	    othersInsertsAreVisible = realDatabaseMetaData.othersInsertsAreVisible(type);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + othersInsertsAreVisible + ")");
		
        return othersInsertsAreVisible;
    }
    
    /**
     * Same single-int-argument shape as othersDeletesAreVisible, for the driver's
     * othersUpdatesAreVisible.
     */
    public final boolean othersUpdatesAreVisible(int type) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".othersUpdatesAreVisible(int type)");
    	spyLogger.println("type = " + type);

    	spyLogger.backupAndClearLogWriter();
	boolean othersUpdatesAreVisible;
	try {
	    othersUpdatesAreVisible = realDatabaseMetaData.othersUpdatesAreVisible(type);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + othersUpdatesAreVisible + ")");
		
        return othersUpdatesAreVisible;
    }
    
    /**
     * The driver's boolean for the given type is returned unchanged and logged on the OK line.
     */
    public final boolean ownDeletesAreVisible(int type) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".ownDeletesAreVisible(int type)");
    	spyLogger.println("type = " + type);

    	spyLogger.backupAndClearLogWriter();
	boolean ownDeletesAreVisible;
	try {
	    ownDeletesAreVisible = realDatabaseMetaData.ownDeletesAreVisible(type);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + ownDeletesAreVisible + ")");
		
        return ownDeletesAreVisible;
    }
    
    /**
     * Forwards type to the driver's ownInsertsAreVisible and logs the answer.
     */
    public final boolean ownInsertsAreVisible(int type) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".ownInsertsAreVisible(int type)");
    	spyLogger.println("type = " + type);

    	spyLogger.backupAndClearLogWriter();
	boolean ownInsertsAreVisible;
	try {
	    ownInsertsAreVisible = realDatabaseMetaData.ownInsertsAreVisible(type);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + ownInsertsAreVisible + ")");
		
        return ownInsertsAreVisible;
    }
    
    /**
     * Same shape as the other own and others visibility checks, for updates.
     */
    public final boolean ownUpdatesAreVisible(int type) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".ownUpdatesAreVisible(int type)");
    	spyLogger.println("type = " + type);

    	spyLogger.backupAndClearLogWriter();
	boolean ownUpdatesAreVisible;
	try {
	    ownUpdatesAreVisible = realDatabaseMetaData.ownUpdatesAreVisible(type);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + ownUpdatesAreVisible + ")");
		
        return ownUpdatesAreVisible;
    }
    
    /**
     * No arguments; the driver's boolean comes back unchanged and is logged.
     */
    public final boolean storesLowerCaseIdentifiers() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".storesLowerCaseIdentifiers()");

    	spyLogger.backupAndClearLogWriter();
	boolean storesLowerCaseIdentifiers;
	try {
	    storesLowerCaseIdentifiers = realDatabaseMetaData.storesLowerCaseIdentifiers();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + storesLowerCaseIdentifiers + ")");
		
        return storesLowerCaseIdentifiers;
    }
    
    /**
     * Forwards with the usual backup and restore pair; the catch block restores before converting
     * the Throwable.
     */
    public final boolean storesLowerCaseQuotedIdentifiers() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".storesLowerCaseQuotedIdentifiers()");

    	spyLogger.backupAndClearLogWriter();
	boolean storesLowerCaseQuotedIdentifiers;
	try {
	    storesLowerCaseQuotedIdentifiers = realDatabaseMetaData.storesLowerCaseQuotedIdentifiers();
	}
	catch (Throwable e) {
		spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + storesLowerCaseQuotedIdentifiers + ")");
		
        return storesLowerCaseQuotedIdentifiers;
    }
    
    /**
     * Returns the driver's answer as is, logging it as OK (true) or OK (false).
     */
    public final boolean storesMixedCaseIdentifiers() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".storesMixedCaseIdentifiers()");

    	spyLogger.backupAndClearLogWriter();
	boolean storesMixedCaseIdentifiers;
	try {
	    storesMixedCaseIdentifiers = realDatabaseMetaData.storesMixedCaseIdentifiers();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + storesMixedCaseIdentifiers + ")");
		
        return storesMixedCaseIdentifiers;
    }
    
    /**
     * Same boolean pass-through as storesMixedCaseIdentifiers, for quoted identifiers.
     */
    public final boolean storesMixedCaseQuotedIdentifiers() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".storesMixedCaseQuotedIdentifiers()");

    	spyLogger.backupAndClearLogWriter();
	boolean storesMixedCaseQuotedIdentifiers;
	try {
	    storesMixedCaseQuotedIdentifiers = realDatabaseMetaData.storesMixedCaseQuotedIdentifiers();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + storesMixedCaseQuotedIdentifiers + ")");
		
        return storesMixedCaseQuotedIdentifiers;
    }
    
    /**
     * Each call goes to the driver; the OK line records the answer for that call.
     */
    public final boolean storesUpperCaseIdentifiers() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".storesUpperCaseIdentifiers()");

    	spyLogger.backupAndClearLogWriter();
	boolean storesUpperCaseIdentifiers;
	try {
	    storesUpperCaseIdentifiers = realDatabaseMetaData.storesUpperCaseIdentifiers();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + storesUpperCaseIdentifiers + ")");
		
        return storesUpperCaseIdentifiers;
    }
    
    /**
     * Forwards and logs; a driver failure leaves only the header line from this method in the log.
     */
    public final boolean storesUpperCaseQuotedIdentifiers() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".storesUpperCaseQuotedIdentifiers()");

    	spyLogger.backupAndClearLogWriter();
	boolean storesUpperCaseQuotedIdentifiers;
	try {
	    storesUpperCaseQuotedIdentifiers = realDatabaseMetaData.storesUpperCaseQuotedIdentifiers();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + storesUpperCaseQuotedIdentifiers + ")");
		
        return storesUpperCaseQuotedIdentifiers;
    }
    
    /**
     * The driver's boolean is returned unchanged; the header names the method so log readers can
     * match it to the OK line below.
     */
    public final boolean supportsANSI92EntryLevelSQL() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsANSI92EntryLevelSQL()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsANSI92EntryLevelSQL;
	try {
	    supportsANSI92EntryLevelSQL = realDatabaseMetaData.supportsANSI92EntryLevelSQL();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsANSI92EntryLevelSQL + ")");
		
        return supportsANSI92EntryLevelSQL;
    }
    
    /**
     * Same shape as supportsANSI92EntryLevelSQL, forwarding to the full-level check.
     */
    public final boolean supportsANSI92FullSQL() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsANSI92FullSQL()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsANSI92FullSQL;
	try {
	    supportsANSI92FullSQL = realDatabaseMetaData.supportsANSI92FullSQL();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsANSI92FullSQL + ")");
		
        return supportsANSI92FullSQL;
    }
    
    /**
     * Forwards to the intermediate-level check and logs the answer.
     */
    public final boolean supportsANSI92IntermediateSQL() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsANSI92IntermediateSQL()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsANSI92IntermediateSQL;
	try {
	    supportsANSI92IntermediateSQL = realDatabaseMetaData.supportsANSI92IntermediateSQL();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsANSI92IntermediateSQL + ")");
		
        return supportsANSI92IntermediateSQL;
    }
    
    /**
     * Returns the driver's boolean as is, after the restore on the success path.
     */
    public final boolean supportsAlterTableWithAddColumn() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsAlterTableWithAddColumn()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsAlterTableWithAddColumn;
	try {
	    supportsAlterTableWithAddColumn = realDatabaseMetaData.supportsAlterTableWithAddColumn();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsAlterTableWithAddColumn + ")");
		
        return supportsAlterTableWithAddColumn;
    }
    
    /**
     * Same pass-through as supportsAlterTableWithAddColumn, for drop column.
     */
    public final boolean supportsAlterTableWithDropColumn() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsAlterTableWithDropColumn()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsAlterTableWithDropColumn;
	try {
	    supportsAlterTableWithDropColumn = realDatabaseMetaData.supportsAlterTableWithDropColumn();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsAlterTableWithDropColumn + ")");
		
        return supportsAlterTableWithDropColumn;
    }
    
    /**
     * The driver's answer is logged and returned; nothing here checks it against other
     * capabilities.
     */
    public final boolean supportsBatchUpdates() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsBatchUpdates()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsBatchUpdates;
	try {
	    supportsBatchUpdates = realDatabaseMetaData.supportsBatchUpdates();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsBatchUpdates + ")");
		
        return supportsBatchUpdates;
    }
    
    /**
     * No arguments; a driver answering true logs OK (true).
     */
    public final boolean supportsCatalogsInDataManipulation() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsCatalogsInDataManipulation()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsCatalogsInDataManipulation;
	try {
	    supportsCatalogsInDataManipulation = realDatabaseMetaData.supportsCatalogsInDataManipulation();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsCatalogsInDataManipulation + ")");
		
        return supportsCatalogsInDataManipulation;
    }
    
    /**
     * Forwards with the usual header, backup, call, restore and OK sequence.
     */
    public final boolean supportsCatalogsInIndexDefinitions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsCatalogsInIndexDefinitions()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsCatalogsInIndexDefinitions;
	try {
	    supportsCatalogsInIndexDefinitions = realDatabaseMetaData.supportsCatalogsInIndexDefinitions();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsCatalogsInIndexDefinitions + ")");
		
        return supportsCatalogsInIndexDefinitions;
    }
    
    /**
     * Returns the driver's boolean unchanged.
     */
    public final boolean supportsCatalogsInPrivilegeDefinitions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsCatalogsInPrivilegeDefinitions()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsCatalogsInPrivilegeDefinitions;
	try {
	    supportsCatalogsInPrivilegeDefinitions = realDatabaseMetaData.supportsCatalogsInPrivilegeDefinitions();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsCatalogsInPrivilegeDefinitions + ")");
		
        return supportsCatalogsInPrivilegeDefinitions;
    }
    
    /**
     * Same catalog-support shape as the neighbouring methods, for procedure calls.
     */
    public final boolean supportsCatalogsInProcedureCalls() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsCatalogsInProcedureCalls()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsCatalogsInProcedureCalls;
	try {
	    supportsCatalogsInProcedureCalls = realDatabaseMetaData.supportsCatalogsInProcedureCalls();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsCatalogsInProcedureCalls + ")");
		
        return supportsCatalogsInProcedureCalls;
    }
    
    /**
     * Forwards and logs the answer for table definitions.
     */
    public final boolean supportsCatalogsInTableDefinitions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsCatalogsInTableDefinitions()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsCatalogsInTableDefinitions;
	try {
	    supportsCatalogsInTableDefinitions = realDatabaseMetaData.supportsCatalogsInTableDefinitions();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsCatalogsInTableDefinitions + ")");
		
        return supportsCatalogsInTableDefinitions;
    }
    
    /**
     * The boolean passes straight through; the catch block still restores before converting any
     * Throwable.
     */
    public final boolean supportsColumnAliasing() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsColumnAliasing()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsColumnAliasing;
	try {
	    supportsColumnAliasing = realDatabaseMetaData.supportsColumnAliasing();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsColumnAliasing + ")");
		
        return supportsColumnAliasing;
    }
    
    /**
     * The no-argument overload; it forwards to the driver's no-argument supportsConvert, separate
     * from the two-int overload below.
     */
    public final boolean supportsConvert() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsConvert()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsConvert;
	try {
	    supportsConvert = realDatabaseMetaData.supportsConvert();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsConvert + ")");
		
        return supportsConvert;
    }
    
    /**
     * Both type codes are logged as raw ints, so Types.INTEGER to Types.VARCHAR appears as
     * fromType = 4 and toType = 12 before the driver's answer.
     */
    public final boolean supportsConvert(int fromType, int toType) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsConvert(int fromType, int toType)");
    	spyLogger.println("fromType = " + fromType);
    	spyLogger.println("toType = " + toType);

    	spyLogger.backupAndClearLogWriter();
	boolean supportsConvert;
	try {
	    supportsConvert = realDatabaseMetaData.supportsConvert(fromType, toType);
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsConvert + ")");
		
        return supportsConvert;
    }
    
    /**
     * Returns the driver's answer unchanged and logs it.
     */
    public final boolean supportsCoreSQLGrammar() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsCoreSQLGrammar()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsCoreSQLGrammar;
	try {
	    supportsCoreSQLGrammar = realDatabaseMetaData.supportsCoreSQLGrammar();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsCoreSQLGrammar + ")");
		
        return supportsCoreSQLGrammar;
    }
    
    /**
     * Forwards with the usual backup and restore pair around the call.
     */
    public final boolean supportsCorrelatedSubqueries() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsCorrelatedSubqueries()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsCorrelatedSubqueries;
	try {
	    supportsCorrelatedSubqueries = realDatabaseMetaData.supportsCorrelatedSubqueries();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsCorrelatedSubqueries + ")");
		
        return supportsCorrelatedSubqueries;
    }
    
    /**
     * The driver's boolean is logged as OK (true) or OK (false) and returned as is.
     */
    public final boolean supportsDataDefinitionAndDataManipulationTransactions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsDataDefinitionAndDataManipulationTransactions()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsDataDefinitionAndDataManipulationTransactions;
	try {
	    supportsDataDefinitionAndDataManipulationTransactions = realDatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsDataDefinitionAndDataManipulationTransactions + ")");
		
        return supportsDataDefinitionAndDataManipulationTransactions;
    }
    
    /**
     * Same shape as the neighbouring transaction capability checks.
     */
    public final boolean supportsDataManipulationTransactionsOnly() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsDataManipulationTransactionsOnly()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsDataManipulationTransactionsOnly;
	try {
	    supportsDataManipulationTransactionsOnly = realDatabaseMetaData.supportsDataManipulationTransactionsOnly();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsDataManipulationTransactionsOnly + ")");
		
        return supportsDataManipulationTransactionsOnly;
    }
    
    /**
     * Each call asks the driver again; no value is kept here.
     */
    public final boolean supportsDifferentTableCorrelationNames() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsDifferentTableCorrelationNames()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsDifferentTableCorrelationNames;
	try {
	    supportsDifferentTableCorrelationNames = realDatabaseMetaData.supportsDifferentTableCorrelationNames();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsDifferentTableCorrelationNames + ")");
		
        return supportsDifferentTableCorrelationNames;
    }
    
    /**
     * Forwards and logs; the header, backup, call, restore order is the same as in every
     * forwarding method.
     */
    public final boolean supportsExpressionsInOrderBy() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsExpressionsInOrderBy()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsExpressionsInOrderBy;
	try {
	    supportsExpressionsInOrderBy = realDatabaseMetaData.supportsExpressionsInOrderBy();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsExpressionsInOrderBy + ")");
		
        return supportsExpressionsInOrderBy;
    }
    
    /**
     * Returns the driver's boolean for the extended grammar level unchanged.
     */
    public final boolean supportsExtendedSQLGrammar() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsExtendedSQLGrammar()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsExtendedSQLGrammar;
	try {
	    supportsExtendedSQLGrammar = realDatabaseMetaData.supportsExtendedSQLGrammar();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsExtendedSQLGrammar + ")");
		
        return supportsExtendedSQLGrammar;
    }
    
    /**
     * Forwards to the driver and reports its answer on the OK line.
     */
    public final boolean supportsFullOuterJoins() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsFullOuterJoins()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsFullOuterJoins;
	try {
	    supportsFullOuterJoins = realDatabaseMetaData.supportsFullOuterJoins();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsFullOuterJoins + ")");
		
        return supportsFullOuterJoins;
    }
    
    /**
     * Returns false once unsupportedJDBC30Method returns, whatever the driver would say; the
     * driver is not called.
     */
    public final boolean supportsGetGeneratedKeys() throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return false;
    }

    /**
     * No arguments; the driver's answer is returned and logged.
     */
    public final boolean supportsGroupBy() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsGroupBy()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsGroupBy;
	try {
	    supportsGroupBy = realDatabaseMetaData.supportsGroupBy();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsGroupBy + ")");
		
        return supportsGroupBy;
    }
    
    /**
     * Same boolean pass-through as supportsGroupBy.
     */
    public final boolean supportsGroupByBeyondSelect() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsGroupByBeyondSelect()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsGroupByBeyondSelect;
	try {
	    supportsGroupByBeyondSelect = realDatabaseMetaData.supportsGroupByBeyondSelect();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsGroupByBeyondSelect + ")");
		
        return supportsGroupByBeyondSelect;
    }
    
    /**
     * Forwards with the usual pairing of backup and restore.
     */
    public final boolean supportsGroupByUnrelated() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsGroupByUnrelated()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsGroupByUnrelated;
	try {
	    supportsGroupByUnrelated = realDatabaseMetaData.supportsGroupByUnrelated();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsGroupByUnrelated + ")");
		
        return supportsGroupByUnrelated;
    }
    
    /**
     * Returns the driver's boolean unchanged after logging it.
     */
    public final boolean supportsIntegrityEnhancementFacility() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsIntegrityEnhancementFacility()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsIntegrityEnhancementFacility;
	try {
	    supportsIntegrityEnhancementFacility = realDatabaseMetaData.supportsIntegrityEnhancementFacility();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsIntegrityEnhancementFacility + ")");
		
        return supportsIntegrityEnhancementFacility;
    }
    
    /**
     * Each call reaches the driver and produces its own log block.
     */
    public final boolean supportsLikeEscapeClause() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsLikeEscapeClause()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsLikeEscapeClause;
	try {
	    supportsLikeEscapeClause = realDatabaseMetaData.supportsLikeEscapeClause();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsLikeEscapeClause + ")");
		
        return supportsLikeEscapeClause;
    }
    
    /**
     * Forwards and logs the answer as OK (true) or OK (false).
     */
    public final boolean supportsLimitedOuterJoins() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsLimitedOuterJoins()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsLimitedOuterJoins;
	try {
	    supportsLimitedOuterJoins = realDatabaseMetaData.supportsLimitedOuterJoins();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsLimitedOuterJoins + ")");
		
        return supportsLimitedOuterJoins;
    }
    
    /**
     * Same shape as the other grammar-level checks; a driver failure ends with the conversion in
     * the catch block.
     */
    public final boolean supportsMinimumSQLGrammar() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsMinimumSQLGrammar()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsMinimumSQLGrammar;
	try {
	    supportsMinimumSQLGrammar = realDatabaseMetaData.supportsMinimumSQLGrammar();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
    	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsMinimumSQLGrammar + ")");
		
        return supportsMinimumSQLGrammar;
    }
    
    /**
     * Returns the driver's answer as is.
     */
    public final boolean supportsMixedCaseIdentifiers() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsMixedCaseIdentifiers()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsMixedCaseIdentifiers;
	try {
	    supportsMixedCaseIdentifiers = realDatabaseMetaData.supportsMixedCaseIdentifiers();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsMixedCaseIdentifiers + ")");
		
        return supportsMixedCaseIdentifiers;
    }
    
    /**
     * Same as supportsMixedCaseIdentifiers but for quoted identifiers.
     */
    public final boolean supportsMixedCaseQuotedIdentifiers() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsMixedCaseQuotedIdentifiers()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsMixedCaseQuotedIdentifiers;
	try {
	    supportsMixedCaseQuotedIdentifiers = realDatabaseMetaData.supportsMixedCaseQuotedIdentifiers();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsMixedCaseQuotedIdentifiers + ")");
		
        return supportsMixedCaseQuotedIdentifiers;
    }
    
    /**
     * Returns false once unsupportedJDBC30Method returns, without asking the driver.
     */
    public final boolean supportsMultipleOpenResults() throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return false;
    }
    
    /**
     * Forwards to the driver's supportsMultipleResultSets and logs its boolean.
     */
    public final boolean supportsMultipleResultSets() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsMultipleResultSets()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsMultipleResultSets;
	try {
	    supportsMultipleResultSets = realDatabaseMetaData.supportsMultipleResultSets();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsMultipleResultSets + ")");
		
        return supportsMultipleResultSets;
    }
    
    /**
     * The answer comes straight from the delegate and is logged before return.
     */
    public final boolean supportsMultipleTransactions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsMultipleTransactions()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsMultipleTransactions;
	try {
	    supportsMultipleTransactions = realDatabaseMetaData.supportsMultipleTransactions();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsMultipleTransactions + ")");
		
        return supportsMultipleTransactions;
    }
    
    /**
     * A constant false once unsupportedJDBC30Method returns; no header line is written here.
     */
    public final boolean supportsNamedParameters() throws java.sql.SQLException {
	spyLogger.unsupportedJDBC30Method();
	
	return false;
    }
    
    /**
     * Forwards with the usual backup and restore pair and logs the boolean.
     */
    public final boolean supportsNonNullableColumns() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsNonNullableColumns()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsNonNullableColumns;
	try {
	    supportsNonNullableColumns = realDatabaseMetaData.supportsNonNullableColumns();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsNonNullableColumns + ")");
		
        return supportsNonNullableColumns;
    }
    
    /**
     * Returns the driver's answer unchanged.
     */
    public final boolean supportsOpenCursorsAcrossCommit() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsOpenCursorsAcrossCommit()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsOpenCursorsAcrossCommit;
	try {
	    supportsOpenCursorsAcrossCommit = realDatabaseMetaData.supportsOpenCursorsAcrossCommit();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsOpenCursorsAcrossCommit + ")");
		
        return supportsOpenCursorsAcrossCommit;
    }
    
    /**
     * Same shape as supportsOpenCursorsAcrossCommit, for rollback.
     */
    public final boolean supportsOpenCursorsAcrossRollback() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsOpenCursorsAcrossRollback()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsOpenCursorsAcrossRollback;
	try {
	    supportsOpenCursorsAcrossRollback = realDatabaseMetaData.supportsOpenCursorsAcrossRollback();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsOpenCursorsAcrossRollback + ")");
		
        return supportsOpenCursorsAcrossRollback;
    }
    
    /**
     * Forwards and logs the driver's boolean.
     */
    public final boolean supportsOpenStatementsAcrossCommit() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsOpenStatementsAcrossCommit()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsOpenStatementsAcrossCommit;
	try {
	    supportsOpenStatementsAcrossCommit = realDatabaseMetaData.supportsOpenStatementsAcrossCommit();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsOpenStatementsAcrossCommit + ")");
		
        return supportsOpenStatementsAcrossCommit;
    }
    
    /**
     * Same as supportsOpenStatementsAcrossCommit but for rollback.
     */
    public final boolean supportsOpenStatementsAcrossRollback() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsOpenStatementsAcrossRollback()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsOpenStatementsAcrossRollback;
	try {
	    supportsOpenStatementsAcrossRollback = realDatabaseMetaData.supportsOpenStatementsAcrossRollback();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsOpenStatementsAcrossRollback + ")");
		
        return supportsOpenStatementsAcrossRollback;
    }
    
    /**
     * Returns the driver's answer as is after the restore.
     */
    public final boolean supportsOrderByUnrelated() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsOrderByUnrelated()");

    	spyLogger.backupAndClearLogWriter();
	boolean supportsOrderByUnrelated;
	try {
	    supportsOrderByUnrelated = realDatabaseMetaData.supportsOrderByUnrelated();
	}
	catch (Throwable e) {
	    spyLogger.restoreLogWriter();
	    	
	    throw spyLogger.sqlException(e);
	}
	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsOrderByUnrelated + ")");
		
        return supportsOrderByUnrelated;
    }
    
    /**
     * Forwards to the driver; any Throwable is converted after the restore.
     */
    public final boolean supportsOuterJoins() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsOuterJoins()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsOuterJoins;
    	try {
    		supportsOuterJoins = realDatabaseMetaData.supportsOuterJoins();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();
	    	
    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsOuterJoins + ")");
		
    	return supportsOuterJoins;
    }
    
    /**
     * Returns the driver's boolean unchanged and logs it.
     */
    public final boolean supportsPositionedDelete() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsPositionedDelete()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsPositionedDelete;
    	try {
    		supportsPositionedDelete = realDatabaseMetaData.supportsPositionedDelete();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();
	    	
    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsPositionedDelete + ")");
		
    	return supportsPositionedDelete;
    }
    
    /**
     * Same positioned-operation check as supportsPositionedDelete, for updates.
     */
    public final boolean supportsPositionedUpdate() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsPositionedUpdate()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsPositionedUpdate;
    	try {
    		supportsPositionedUpdate = realDatabaseMetaData.supportsPositionedUpdate();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();
	    	
    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();

    	spyLogger.println("OK" + " (" + supportsPositionedUpdate + ")");
		
    	return supportsPositionedUpdate;
    }
    
    /**
     * Both ints are logged raw, so ResultSet.TYPE_FORWARD_ONLY with ResultSet.CONCUR_READ_ONLY
     * appears as type = 1003 and concurrency = 1007, and both are passed on in that order.
     */
    public final boolean supportsResultSetConcurrency(int type, int concurrency) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsResultSetConcurrency(int type)");
    	spyLogger.println("type = " + type);
    	spyLogger.println("concurrency = " + concurrency);
	
    	spyLogger.backupAndClearLogWriter();
    	boolean supportsResultSetConcurrency;
    	try {
    		supportsResultSetConcurrency = realDatabaseMetaData.supportsResultSetConcurrency(type, concurrency);
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsResultSetConcurrency + ")");
		
    	return supportsResultSetConcurrency;
    }
    
    /**
     * Returns false once unsupportedJDBC30Method returns; the holdability argument is neither
     * logged nor forwarded.
     */
    public final boolean supportsResultSetHoldability(int holdability) throws java.sql.SQLException {
    	spyLogger.unsupportedJDBC30Method();
	
    	return false;
    }
    
    /**
     * The type argument is logged raw, e.g. type = 1004 for ResultSet.TYPE_SCROLL_INSENSITIVE,
     * then forwarded.
     */
    public final boolean supportsResultSetType(int type) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsResultSetType(int type)");
    	spyLogger.println("type = " + type);

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsResultSetType;
    	try {
    		supportsResultSetType = realDatabaseMetaData.supportsResultSetType(type);
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsResultSetType + ")");
		
    	return supportsResultSetType;
    }
    
    /**
     * A constant false once unsupportedJDBC30Method returns, without reaching the driver.
     */
    public final boolean supportsSavepoints() throws java.sql.SQLException {
    	spyLogger.unsupportedJDBC30Method();
	
    return false;
    }
    
    /**
     * Forwards and logs the driver's answer for schemas in data manipulation.
     */
    public final boolean supportsSchemasInDataManipulation() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsSchemasInDataManipulation()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsSchemasInDataManipulation;
    	try {
    		supportsSchemasInDataManipulation = realDatabaseMetaData.supportsSchemasInDataManipulation();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
   	spyLogger.println("OK" + " (" + supportsSchemasInDataManipulation + ")");
		
        return supportsSchemasInDataManipulation;
    }
    
    /**
     * Same schema-support shape as the neighbouring methods, for index definitions.
     */
    public final boolean supportsSchemasInIndexDefinitions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsSchemasInIndexDefinitions()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsSchemasInIndexDefinitions;
    	try {
    		supportsSchemasInIndexDefinitions = realDatabaseMetaData.supportsSchemasInIndexDefinitions();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsSchemasInIndexDefinitions + ")");
		
    	return supportsSchemasInIndexDefinitions;
    }
    
    /**
     * Returns the driver's boolean unchanged.
     */
    public final boolean supportsSchemasInPrivilegeDefinitions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsSchemasInPrivilegeDefinitions()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsSchemasInPrivilegeDefinitions;
    	try {
    		supportsSchemasInPrivilegeDefinitions = realDatabaseMetaData.supportsSchemasInPrivilegeDefinitions();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsSchemasInPrivilegeDefinitions + ")");
		
    	return supportsSchemasInPrivilegeDefinitions;
    }
    
    /**
     * Forwards with the usual backup and restore pair.
     */
    public final boolean supportsSchemasInProcedureCalls() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsSchemasInProcedureCalls()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsSchemasInProcedureCalls;
    	try {
    		supportsSchemasInProcedureCalls = realDatabaseMetaData.supportsSchemasInProcedureCalls();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
     	spyLogger.println("OK" + " (" + supportsSchemasInProcedureCalls + ")");
		
        return supportsSchemasInProcedureCalls;
    }
    
    /**
     * Returns the driver's answer for table definitions and logs it.
     */
    public final boolean supportsSchemasInTableDefinitions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsSchemasInTableDefinitions()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsSchemasInTableDefinitions;
    	try {
    		supportsSchemasInTableDefinitions = realDatabaseMetaData.supportsSchemasInTableDefinitions();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsSchemasInTableDefinitions + ")");
		
    	return supportsSchemasInTableDefinitions;
    }
    
    /**
     * Forwards and logs the boolean as OK (true) or OK (false).
     */
    public final boolean supportsSelectForUpdate() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsSelectForUpdate()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsSelectForUpdate;
    	try {
    		supportsSelectForUpdate = realDatabaseMetaData.supportsSelectForUpdate();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsSelectForUpdate + ")");
		
    	return supportsSelectForUpdate;
    }
    
    /**
     * Returns the driver's answer as is.
     */
    public final boolean supportsStoredProcedures() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsStoredProcedures()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsStoredProcedures;
    	try {
    		supportsStoredProcedures = realDatabaseMetaData.supportsStoredProcedures();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsStoredProcedures + ")");
		
    	return supportsStoredProcedures;
    }
    
    /**
     * Same subquery-support shape as the three methods that follow.
     */
    public final boolean supportsSubqueriesInComparisons() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsSubqueriesInComparisons()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsSubqueriesInComparisons;
    	try {
    		supportsSubqueriesInComparisons = realDatabaseMetaData.supportsSubqueriesInComparisons();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsSubqueriesInComparisons + ")");
		
    	return supportsSubqueriesInComparisons;
    }
    
    /**
     * Forwards to the driver's supportsSubqueriesInExists and logs the result.
     */
    public final boolean supportsSubqueriesInExists() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsSubqueriesInExists()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsSubqueriesInExists;
    	try {
    		supportsSubqueriesInExists = realDatabaseMetaData.supportsSubqueriesInExists();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsSubqueriesInExists + ")");
		
    	return supportsSubqueriesInExists;
    }
    
    /**
     * Returns the driver's boolean unchanged.
     */
    public final boolean supportsSubqueriesInIns() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsSubqueriesInIns()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsSubqueriesInIns;
    	try {
    		supportsSubqueriesInIns = realDatabaseMetaData.supportsSubqueriesInIns();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsSubqueriesInIns + ")");
		
    	return supportsSubqueriesInIns;
    }
    
    /**
     * Forwards and logs the answer for quantified subqueries.
     */
    public final boolean supportsSubqueriesInQuantifieds() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsSubqueriesInQuantifieds()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsSubqueriesInQuantifieds;
    	try {
    		supportsSubqueriesInQuantifieds = realDatabaseMetaData.supportsSubqueriesInQuantifieds();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsSubqueriesInQuantifieds + ")");
		
    	return supportsSubqueriesInQuantifieds;
    }
    
    /**
     * Returns the driver's answer after the restore on the success path.
     */
    public final boolean supportsTableCorrelationNames() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsTableCorrelationNames()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsTableCorrelationNames;
    	try {
    		supportsTableCorrelationNames = realDatabaseMetaData.supportsTableCorrelationNames();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsTableCorrelationNames + ")");
		
    	return supportsTableCorrelationNames;
    }
    
    /**
     * The level is logged raw, so Connection.TRANSACTION_SERIALIZABLE appears as level = 8 before
     * the driver's answer.
     */
    public final boolean supportsTransactionIsolationLevel(int level) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsTransactionIsolationLevel(int level)");
    	spyLogger.println("level = " + level);

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsTransactionIsolationLevel;
    	try {
    		supportsTransactionIsolationLevel = realDatabaseMetaData.supportsTransactionIsolationLevel(level);
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsTransactionIsolationLevel + ")");
		
    	return supportsTransactionIsolationLevel;
    }
    
    /**
     * Forwards and logs whether the driver reports transaction support.
     */
    public final boolean supportsTransactions() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsTransactions()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsTransactions;
    	try {
    		supportsTransactions = realDatabaseMetaData.supportsTransactions();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsTransactions + ")");
		
    	return supportsTransactions;
    }
    
    /**
     * Returns the driver's boolean unchanged.
     */
    public final boolean supportsUnion() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsUnion()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsUnion;
    	try {
    		supportsUnion = realDatabaseMetaData.supportsUnion();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsUnion + ")");
		
    	return supportsUnion;
    }
    
    /**
     * Same as supportsUnion but forwarding to supportsUnionAll.
     */
    public final boolean supportsUnionAll() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".supportsUnionAll()");

    	spyLogger.backupAndClearLogWriter();
    	boolean supportsUnionAll;
    	try {
    		supportsUnionAll = realDatabaseMetaData.supportsUnionAll();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + supportsUnionAll + ")");
		
        	return supportsUnionAll;
    }
    
    /**
     * Used by every header line through string concatenation; it depends only on id, so the
     * instance created fourth prints DatabaseMetaData[4] and never touches the driver.
     */
    public final String toString() {
	return "DatabaseMetaData[" + id + "]";
    }
    
    /**
     * The type argument is logged raw and forwarded; the driver's boolean is returned unchanged.
     */
    public final boolean updatesAreDetected(int type) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".updatesAreDetected(int type)");
    	spyLogger.println("type = " + type);

    	spyLogger.backupAndClearLogWriter();
    	boolean updatesAreDetected;
    	try {
    		updatesAreDetected = realDatabaseMetaData.updatesAreDetected(type);
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + updatesAreDetected + ")");
		
        	return updatesAreDetected;
    }
    
    /**
     * Forwards and logs the driver's answer.
     */
    public final boolean usesLocalFilePerTable() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".usesLocalFilePerTable()");

    	spyLogger.backupAndClearLogWriter();
    	boolean usesLocalFilePerTable;
    	try {
    		usesLocalFilePerTable = realDatabaseMetaData.usesLocalFilePerTable();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + usesLocalFilePerTable + ")");
		
        	return usesLocalFilePerTable;
    }
    
    /**
     * Returns the driver's boolean as is, after the usual logging sequence.
     */
    public final boolean usesLocalFiles() throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".usesLocalFiles()");

    	spyLogger.backupAndClearLogWriter();
    	boolean usesLocalFiles;
    	try {
    		usesLocalFiles = realDatabaseMetaData.usesLocalFiles();
    	}
    	catch (Throwable e) {
    		spyLogger.restoreLogWriter();

    		throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK" + " (" + usesLocalFiles + ")");
		
        	return usesLocalFiles;
    }
    
    /**
     * Set once in the constructor; every forwarding method reads it.
     */
    private DatabaseMetaData realDatabaseMetaData;
    /**
     * Shared with every SpyResultSet this object creates, so their output goes through the same
     * logger.
     */
    private SpyLogger spyLogger;
    /**
     * Returned by getConnection and given to each SpyResultSet created here.
     */
    private SpyConnection spyConnection;
    /**
     * This instance's number, set once in the constructor and read only by toString.
     */
    private int id;
    /**
     * Class-wide counter, starting at 0 and raised only inside the synchronized block in the
     * constructor.
     */
    private static int Id = 0;

    // Methods of later JDBC versions, not supported.
    public final ResultSet getSchemas(String catalog, String schemaPattern) throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * Returns false once unsupportedJDBC30Method returns, without calling the driver.
     */
    public final boolean supportsStatementPooling() throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    /**
     * Returns null once unsupportedJDBC30Method returns.
     */
    public final java.sql.RowIdLifetime getRowIdLifetime() throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * A constant false once unsupportedJDBC30Method returns.
     */
    public final boolean supportsStoredFunctionsUsingCallSyntax() throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    /**
     * Returns false without asking the driver.
     */
    public final boolean autoCommitFailureClosesAllResultSets() throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    /**
     * Returns null rather than a SpyResultSet once unsupportedJDBC30Method returns.
     */
    public final ResultSet getClientInfoProperties() throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * Returns null; no header, arguments or result are logged here.
     */
    public final ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * Returns null once unsupportedJDBC30Method returns.
     */
    public final ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * Returns null; the driver is not asked for pseudo columns.
     */
    public final ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * A constant false once unsupportedJDBC30Method returns.
     */
    public final boolean generatedKeyAlwaysReturned() throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    /**
     * Returns null for any requested interface once unsupportedJDBC30Method returns, so the
     * driver's object cannot be reached through this method.
     */
    public final <T> T unwrap(Class<T> iface) throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * Returns false for any interface once unsupportedJDBC30Method returns.
     */
    public final boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
}
