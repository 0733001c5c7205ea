/*
 * Gives the driver's fixed Sybase answers for DatabaseMetaData and the server-side text behind its
 * catalog result sets. The constructor sets every static answer in the base class's fields, but
 * not the product version. processServerInfo must run after construction to fill in the product
 * version and serverVersionNumber from the connection's TDS state. getResultSetSQL, getTableTypes
 * and getTypeInfo supply the raw material for the catalog calls. Filtering and ordering are left
 * to BaseImplDatabaseMetaData.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseImplDatabaseMetaData;
import com.solsario.datadirect.jdbc.base.BaseResultSetFilterDescriptor;
import com.solsario.datadirect.jdbc.base.BaseResultSetSortDescriptor;
import com.solsario.datadirect.jdbc.base.BaseTableTypes;
import com.solsario.datadirect.jdbc.base.BaseTypeInfo;
import com.solsario.datadirect.jdbc.base.BaseTypeInfos;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSCommunication;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Sybase answers for DatabaseMetaData. The catalog result sets come from the server's catalog
 * stored procedures (sp_tables, sp_columns, ...), whose result columns SybaseImplResultSet maps
 * to the JDBC layouts.
 */
public class SybaseImplDatabaseMetaData extends BaseImplDatabaseMetaData {

	private static String footprint = "$Revision:   1.0  $";

	/**
	 * Server version as major * 100 + minor, 1205 for 12.5; set by processServerInfo.
	 */
	int serverVersionNumber;

	/**
	 * Each super field holds one DatabaseMetaData answer, as a Boolean, Integer or String;
	 * databaseProductVersion is the one left unset here for processServerInfo to fill.
	 */
	public SybaseImplDatabaseMetaData() throws SQLException {
		super.databaseProductName = "Sybase";
		super.schemaTerm = "owner";
		super.procedureTerm = "stored procedure";
		super.catalogTerm = "database";
		super.catalogSeparator = ".";
		// With "." as separator and the catalog first, a fully qualified name reads
		// database.owner.table.
		super.isCatalogAtStart = Boolean.TRUE;
		super.identifierQuoteString = "\"";
		// In catalog name patterns, a backslash makes the next wildcard literal: "my\_t%" matches
		// names that begin with "my_t".
		super.searchStringEscape = "\\";
		// These are the characters allowed in unquoted names besides letters, digits and
		// underscore.
		super.extraNameCharacters = "@#$";
		super.isReadOnly = Boolean.FALSE;

		super.nullsAreSortedHigh = Boolean.FALSE;
		// Sorted low means nulls come first in an ascending ORDER BY and last in a descending one.
		super.nullsAreSortedLow = Boolean.TRUE;
		super.nullsAreSortedAtStart = Boolean.FALSE;
		super.nullsAreSortedAtEnd = Boolean.FALSE;
		// Concatenating or adding a null to a non-null value yields null.
		super.nullPlusNonNullIsNull = Boolean.TRUE;

		// Names keep the case they are written in, quoted or not
		super.supportsMixedCaseIdentifiers = Boolean.TRUE;
		super.supportsMixedCaseQuotedIdentifiers = Boolean.TRUE;
		super.storesMixedCaseIdentifiers = Boolean.TRUE;
		super.storesMixedCaseQuotedIdentifiers = Boolean.TRUE;
		super.storesUpperCaseIdentifiers = Boolean.FALSE;
		super.storesLowerCaseIdentifiers = Boolean.FALSE;
		super.storesUpperCaseQuotedIdentifiers = Boolean.FALSE;
		super.storesLowerCaseQuotedIdentifiers = Boolean.FALSE;

		// This comma-separated list holds the server's reserved words beyond the SQL-92 keywords.
		super.SQLKeywords = "ARITH_OVERFLOW,BREAK,BROWSE,BULK,CHAR_CONVERT,CHECKPOINT,CLUSTERED,COMPUTE,CONFIRM,CONTROLROW,DATABASE,DBCC,DISK,DUMMY,DUMP,ENDTRAN,ERRLVL,ERRORDATA,ERROREXIT,EXIT,FILLFACTOR,HOLDLOCK,IDENTITY_INSERT,IF,KILL,LINENO,LOAD,MAX_ROWS_PER_PAGE,MIRROR,MIRROREXIT,NOHOLDLOCK,NONCLUSTERED,NUMERIC_TRUNCATION,OFF,OFFSETS,ONCE,ONLINE,OVER,PARTITION,PERM,PERMANENT,PLAN,PRINT,PROC,PROCESSEXIT,RAISERROR,READ,READTEXT,RECONFIGURE,REPLACE,RESERVED_PGS,RETURN,ROLE,ROWCNT,ROWCOUNT,RULE,SAVE,SETUSER,SHARED,SHUTDOWN,SOME,STATISTICS,STRIPE,SYB_IDENTITY,SYB_RESTREE,SYB_TERMINATE,TEXTSIZE,TRAN,TRIGGER,TRUNCATE,TSEQUAL,UNPARTITION,USE,USED_PGS,USER_OPTION,WAITFOR,WHILE,WRITETEXT";
		// These four lists name the {fn ...} escape functions the driver accepts;
		// SybaseDriverTest.escapes calls several of them, such as mod, ucase, concat, ifnull and
		// timestampadd.
		super.numericFunctions = "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,MOD,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN";
		super.stringFunctions = "ASCII,CHAR,CONCAT,DIFFERENCE,INSERT,LCASE,LENGTH,LOCATE,LTRIM,REPEAT,RIGHT,RTRIM,SOUNDEX,SPACE,SUBSTRING,UCASE";
		super.systemFunctions = "DATABASE,IFNULL,USER";
		super.timeDateFunctions = "CURDATE,CURTIME,DAYNAME,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,HOUR,MINUTE,MONTH,MONTHNAME,NOW,QUARTER,SECOND,TIMESTAMPADD,TIMESTAMPDIFF,WEEK,YEAR";

		super.supportsAlterTableWithAddColumn = Boolean.TRUE;
		super.supportsAlterTableWithDropColumn = Boolean.FALSE;
		super.supportsColumnAliasing = Boolean.TRUE;
		super.supportsTableCorrelationNames = Boolean.TRUE;
		// False means a correlation name may not differ from the table name it stands for.
		super.supportsDifferentTableCorrelationNames = Boolean.FALSE;
		super.supportsExpressionsInOrderBy = Boolean.TRUE;
		super.supportsOrderByUnrelated = Boolean.TRUE;
		super.supportsGroupBy = Boolean.TRUE;
		super.supportsGroupByUnrelated = Boolean.TRUE;
		super.supportsGroupByBeyondSelect = Boolean.TRUE;
		super.supportsNonNullableColumns = Boolean.TRUE;
		super.supportsLikeEscapeClause = Boolean.TRUE;
		super.supportsConvert = Boolean.TRUE;
		super.supportsUnion = Boolean.TRUE;
		super.supportsUnionAll = Boolean.TRUE;

		super.supportsMinimumSQLGrammar = Boolean.TRUE;
		super.supportsCoreSQLGrammar = Boolean.TRUE;
		super.supportsExtendedSQLGrammar = Boolean.FALSE;
		super.supportsANSI92EntryLevelSQL = Boolean.TRUE;
		super.supportsANSI92IntermediateSQL = Boolean.FALSE;
		super.supportsANSI92FullSQL = Boolean.FALSE;
		super.supportsIntegrityEnhancementFacility = Boolean.TRUE;
		super.supportsOuterJoins = Boolean.TRUE;
		super.supportsFullOuterJoins = Boolean.FALSE;
		// Left and right outer joins are supported, full outer joins are not.
		super.supportsLimitedOuterJoins = Boolean.TRUE;

		super.supportsSchemasInDataManipulation = Boolean.TRUE;
		super.supportsSchemasInProcedureCalls = Boolean.TRUE;
		super.supportsSchemasInTableDefinitions = Boolean.TRUE;
		super.supportsSchemasInIndexDefinitions = Boolean.TRUE;
		super.supportsSchemasInPrivilegeDefinitions = Boolean.TRUE;
		super.supportsCatalogsInDataManipulation = Boolean.TRUE;
		super.supportsCatalogsInProcedureCalls = Boolean.TRUE;
		super.supportsCatalogsInTableDefinitions = Boolean.TRUE;
		// Index definitions are the one place where a database qualifier is refused.
		super.supportsCatalogsInIndexDefinitions = Boolean.FALSE;
		super.supportsCatalogsInPrivilegeDefinitions = Boolean.TRUE;

		// There are no positioned updates or deletes and no SELECT FOR UPDATE, which fits the
		// read-only result sets declared further down.
		super.supportsPositionedDelete = Boolean.FALSE;
		super.supportsPositionedUpdate = Boolean.FALSE;
		super.supportsSelectForUpdate = Boolean.FALSE;
		super.supportsStoredProcedures = Boolean.TRUE;
		super.allProceduresAreCallable = Boolean.TRUE;
		super.allTablesAreSelectable = Boolean.TRUE;
		super.supportsSubqueriesInComparisons = Boolean.TRUE;
		super.supportsSubqueriesInExists = Boolean.TRUE;
		super.supportsSubqueriesInIns = Boolean.TRUE;
		super.supportsSubqueriesInQuantifieds = Boolean.TRUE;
		super.supportsCorrelatedSubqueries = Boolean.TRUE;
		// One execute can return several result sets and update counts in turn, as
		// SybaseDriverTest.statement walks through.
		super.supportsMultipleResultSets = Boolean.TRUE;
		super.supportsBatchUpdates = Boolean.TRUE;
		// Open cursors close at commit and rollback, while the statements themselves stay open.
		super.supportsOpenCursorsAcrossCommit = Boolean.FALSE;
		super.supportsOpenCursorsAcrossRollback = Boolean.FALSE;
		super.supportsOpenStatementsAcrossCommit = Boolean.TRUE;
		super.supportsOpenStatementsAcrossRollback = Boolean.TRUE;

		// Limits; 0 means no limit or unknown
		super.maxBinaryLiteralLength = new Integer(0);
		super.maxCharLiteralLength = new Integer(0);
		// The 30-character limit applies to column, cursor, owner, procedure, database, table and
		// user names alike.
		super.maxColumnNameLength = new Integer(30);
		super.maxColumnsInGroupBy = new Integer(16);
		super.maxColumnsInIndex = new Integer(16);
		super.maxColumnsInOrderBy = new Integer(16);
		super.maxColumnsInSelect = new Integer(250);
		super.maxColumnsInTable = new Integer(250);
		super.maxConnections = new Integer(0);
		super.maxCursorNameLength = new Integer(30);
		super.maxIndexLength = new Integer(255);
		super.maxSchemaNameLength = new Integer(30);
		super.maxProcedureNameLength = new Integer(30);
		super.maxCatalogNameLength = new Integer(30);
		// The 1962-byte row limit leaves out text and image data, as the next line states.
		super.maxRowSize = new Integer(1962);
		super.doesMaxRowSizeIncludeBlobs = Boolean.FALSE;
		super.maxStatementLength = new Integer(0);
		// Server-side cursors allow any number; SybaseImplConnection.open sets 1 otherwise
		super.maxStatements = new Integer(0);
		super.maxTableNameLength = new Integer(30);
		super.maxTablesInSelect = new Integer(16);
		super.maxUserNameLength = new Integer(30);

		super.supportsTransactions = Boolean.TRUE;
		super.supportsMultipleTransactions = Boolean.TRUE;
		super.supportsTransactionIsolationLevelReadUncommited = Boolean.TRUE;
		super.supportsTransactionIsolationLevelReadCommited = Boolean.TRUE;
		super.supportsTransactionIsolationLevelRepeatableRead = Boolean.TRUE;
		super.supportsTransactionIsolationLevelSerializable = Boolean.TRUE;
		super.defaultTransactionIsolation = new Integer(2);	// TRANSACTION_READ_COMMITTED
		// Only DML belongs in a transaction; DDL neither commits it nor is ignored.
		super.supportsDataDefinitionAndDataManipulationTransactions = Boolean.FALSE;
		super.supportsDataManipulationTransactionsOnly = Boolean.TRUE;
		super.dataDefinitionCausesTransactionCommit = Boolean.FALSE;
		super.dataDefinitionIgnoredInTransactions = Boolean.FALSE;

		// Only forward-only, read-only result sets: nothing is visible or detected
		super.supportsResultSetTypeScrollInsensitive = Boolean.FALSE;
		super.supportsResultSetTypeScrollSensitive = Boolean.FALSE;
		super.ownUpdatesAreVisibleForwardOnly = Boolean.FALSE;
		super.ownDeletesAreVisibleForwardOnly = Boolean.FALSE;
		super.ownInsertsAreVisibleForwardOnly = Boolean.FALSE;
		super.othersUpdatesAreVisibleForwardOnly = Boolean.FALSE;
		super.othersDeletesAreVisibleForwardOnly = Boolean.FALSE;
		super.othersInsertsAreVisibleForwardOnly = Boolean.FALSE;
		super.updatesAreDetectedForwardOnly = Boolean.FALSE;
		super.deletesAreDetectedForwardOnly = Boolean.FALSE;
		super.insertsAreDetectedForwardOnly = Boolean.FALSE;

		super.usesLocalFiles = Boolean.FALSE;
		super.usesLocalFilePerTable = Boolean.FALSE;
	}

	/**
	 * Takes the server version from the login acknowledgement: 12.5.0 gives version "12.5.0" and
	 * serverVersionNumber 1205.
	 */
	void processServerInfo(SybaseTDSCommunication comm) {
		// Example: version 15.0 gives 1500 and 12.5 gives 1205. Comparing these numbers keeps
		// version order only while the minor part stays below 100.
		serverVersionNumber = comm.majorServerVersion * 100 + comm.minorServerVersion;
		// The ints are joined with dots, so major 15, minor 0 and patch 2 give "15.0.2".
		super.databaseProductVersion = comm.majorServerVersion + "." + comm.minorServerVersion + "." + comm.patchServerVersion;
	}

	/**
	 * The catalog procedure call for result set id. The calls carry none of the caller's values:
	 * the procedures answer for every object of the current database, and the framework keeps the
	 * rows that match the restrictions and puts them in the JDBC order. Only the modes chosen by
	 * the caller's flags go in, as constants.
	 */
	protected String getResultSetSQL(int id, BaseResultSetFilterDescriptor filter, BaseResultSetSortDescriptor sort) {
		// Ids not listed here, such as 3, 4 and 17, fall to the default and get null.
		switch (id) {
			case 1 : // tables
				return "exec sp_tables";
			case 2 : // columns
				return "exec sp_columns";
			case 5 : // procedures
				return "exec sp_stored_procedures";
			case 6 : // procedure columns
				return "exec sp_sproc_columns";
			case 7 : // best row identifier
			case 18 : // version columns
				// called without a table, the procedure adds each row's qualifier, owner and table
				// name as columns 9 to 11, where the framework finds the restrictions
				filter.setRowLength(11);
				// The version-column call takes neither scope nor nullable, so it is complete at
				// this point.
				if (id == 18)
					return "exec sp_special_columns @col_type = 'V'";
				// scope 0 (the current row) is 'C', session and transaction are 'T'
				Integer scope = (Integer) filter.getRestriction(1);
				// For getBestRowIdentifier(..., bestRowSession, false), scope 1 and a nullable
				// flag other than TRUE give "exec sp_special_columns @col_type = 'R', @scope =
				// 'T', @nullable = 'U'". A missing scope is treated the same as 0.
				return "exec sp_special_columns @col_type = 'R', @scope = '" + (scope == null || scope.intValue() == 0 ? "C" : "T") +
					"', @nullable = '" + (Boolean.TRUE.equals(filter.getRestriction(12)) ? "O" : "U") + "'";
			case 8 : // catalogs
				return "exec sp_databases";
			case 9 : // column privileges
				return "exec sp_column_privileges";
			case 10 : // cross reference
			case 11 : // exported keys
			case 12 : // imported keys
				// Cross reference, exported keys and imported keys all share one call;
				// SybaseDriverTest gets the same mdp/mdc row from getImportedKeys and
				// getExportedKeys.
				return "exec sp_fkeys";
			case 13 : // index info
				// With restrictions 4 and 14 both TRUE, the text is "exec sp_statistics @is_unique
				// = 'Y', @accuracy = 'Q'"; with both false it is "exec sp_statistics @accuracy =
				// 'E'". The optional part carries its own leading space and trailing comma.
				return "exec sp_statistics" + (Boolean.TRUE.equals(filter.getRestriction(4)) ? " @is_unique = 'Y'," : "") +
					" @accuracy = '" + (Boolean.TRUE.equals(filter.getRestriction(14)) ? "Q" : "E") + "'";
			case 14 : // primary keys
				return "exec sp_pkeys";
			case 15 : // schemas: the owners of the current database
				// This id alone is a plain query rather than a procedure, and it reads the current
				// database's sysusers, so the owners listed follow the catalog in use.
				return "select name from sysusers where suid >= -1 order by name";
			case 16 : // table privileges
				return "exec sp_table_privileges";
			default :
				return null;
		}
	}

	/**
	 * The three names are given in alphabetical order, which is the order
	 * SybaseDriverTest.metaData expects back.
	 */
	protected BaseTableTypes getTableTypes() {
		BaseTableTypes types = new BaseTableTypes();
		types.add("SYSTEM TABLE");
		types.add("TABLE");
		types.add("VIEW");
		return types;
	}

	/**
	 * The Sybase types in ascending order of JDBC type code.
	 */
	protected BaseTypeInfos getTypeInfo() {
		BaseTypeInfos infos = new BaseTypeInfos();
		// A precision of Integer.MAX_VALUE marks image and text as having no practical length
		// bound.
		addType(infos, "image", Types.LONGVARBINARY, Integer.MAX_VALUE, "0x", null, null, false, 0, null, null);
		addType(infos, "varbinary", Types.VARBINARY, 255, "0x", null, "max length", false, 2, null, null);
		addType(infos, "binary", Types.BINARY, 255, "0x", null, "length", false, 2, null, null);
		addType(infos, "text", Types.LONGVARCHAR, Integer.MAX_VALUE, "'", "'", null, true, 1, null, null);
		addType(infos, "char", Types.CHAR, 255, "'", "'", "length", true, 3, null, null);
		// Numeric and decimal take any scale from 0 up to their precision of 38.
		addType(infos, "numeric", Types.NUMERIC, 38, null, null, "precision,scale", false, 2, 0, 38);
		addType(infos, "decimal", Types.DECIMAL, 38, null, null, "precision,scale", false, 2, 0, 38);
		// The money types pass a scale of 4 as both minimum and maximum, and they take "$" as
		// literal prefix.
		addType(infos, "money", Types.DECIMAL, 19, "$", null, null, false, 2, 4, 4);
		addType(infos, "smallmoney", Types.DECIMAL, 10, "$", null, null, false, 2, 4, 4);
		addType(infos, "int", Types.INTEGER, 10, null, null, null, false, 2, 0, 0);
		addType(infos, "smallint", Types.SMALLINT, 5, null, null, null, false, 2, 0, 0);
		addType(infos, "float", Types.FLOAT, 15, null, null, null, false, 2, null, null);
		addType(infos, "real", Types.REAL, 7, null, null, null, false, 2, null, null);
		// sysname's 30-character length matches the 30-character name limits set in the
		// constructor.
		addType(infos, "sysname", Types.VARCHAR, 30, "'", "'", null, true, 3, null, null);
		addType(infos, "varchar", Types.VARCHAR, 255, "'", "'", "max length", true, 3, null, null);
		// A precision of 23 is the length of "yyyy-mm-dd hh:mm:ss.fff", whose scale 3 is the
		// milliseconds; 16 is "yyyy-mm-dd hh:mm", with no fraction.
		addType(infos, "datetime", Types.TIMESTAMP, 23, "'", "'", null, false, 2, 3, 3);
		addType(infos, "smalldatetime", Types.TIMESTAMP, 16, "'", "'", null, false, 2, 0, 0);
		addType(infos, "tinyint", Types.TINYINT, 3, null, null, null, false, 2, 0, 0);
		addType(infos, "bit", Types.BIT, 1, null, null, null, false, 2, 0, 0);
		return infos;
	}

	/**
	 * One type; searchable is a DatabaseMetaData code (0 none, 1 LIKE only, 2 all but LIKE, 3
	 * all). Money is the only fixed-scale type, bit the only one without nulls.
	 */
	private static void addType(BaseTypeInfos infos, String name, int type, int precision, String prefix, String suffix,
			String createParams, boolean caseSensitive, int searchable, Integer minScale, Integer maxScale) {
		BaseTypeInfo info = new BaseTypeInfo();
		info.typeName = name;
		// The java.sql.Types codes used here all fit in a short.
		info.dataType = new Short((short) type);
		info.maxPrecision = new Integer(precision);
		info.literalPrefix = prefix;
		info.literalSuffix = suffix;
		info.createParams = createParams;
		// The code 0 is typeNoNulls and 1 is typeNullable, so bit is reported as not nullable.
		info.nullable = new Short((short) (type == Types.BIT ? 0 : 1));
		info.caseSensitive = Boolean.valueOf(caseSensitive);
		info.searchable = new Short((short) searchable);
		// Any type given a minimum scale counts as numeric here, including datetime and
		// smalldatetime.
		boolean numeric = minScale != null;
		// Example: tinyint gives TRUE, int and float give FALSE, and varchar gives null because it
		// is neither numeric nor floating.
		info.unsignedAttribute = numeric || type == Types.FLOAT || type == Types.REAL ? Boolean.valueOf(type == Types.TINYINT || type == Types.BIT) : null;
		// The suffix test makes both money and smallmoney fixed-scale.
		info.fixedPrecScale = Boolean.valueOf(name.endsWith("money"));
		// autoIncrement is FALSE for the numeric and floating types and null for every other type.
		info.autoIncrement = numeric || type == Types.FLOAT || type == Types.REAL ? Boolean.FALSE : null;
		info.localTypeName = name;
		// A null scale passes through as null, which leaves the scale columns empty for the
		// character, binary and floating types.
		info.minimumScale = minScale == null ? null : new Short(minScale.shortValue());
		info.maximumScale = maxScale == null ? null : new Short(maxScale.shortValue());
		// Radix 10 goes to the same group that receives an unsignedAttribute.
		info.numPrecRadix = numeric || type == Types.FLOAT || type == Types.REAL ? new Integer(10) : null;
		infos.add(info);
	}
}
