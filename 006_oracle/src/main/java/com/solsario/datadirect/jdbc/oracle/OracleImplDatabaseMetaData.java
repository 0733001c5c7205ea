/*
 * Describes an Oracle data source to the JDBC metadata layer. The constructor fills the capability
 * flags, limits and term strings inherited from BaseImplDatabaseMetaData, and getResultSetSQL
 * turns a numbered catalog request into one Oracle data-dictionary query. Each query reads its
 * filters by position from a BaseResultSetFilterDescriptor and splices them into the SQL text
 * after escapeQuotes doubles any single quote. Except for the catalog and schema lists, each query
 * then clears the filters and marks the sort descriptor satisfied, because the SQL already filters
 * and orders its rows. Wherever a query reads a catalog filter, a non-empty value adds an
 * always-false predicate such as 1=0 or 1=2, which matches the unsupported-catalog flags set in
 * the constructor. getTableTypes and getTypeInfo build fixed lists afresh on each call.
 */
package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.base.BaseImplDatabaseMetaData;
import com.solsario.datadirect.jdbc.base.BaseResultSetFilterDescriptor;
import com.solsario.datadirect.jdbc.base.BaseResultSetSortDescriptor;
import com.solsario.datadirect.jdbc.base.BaseTableTypes;
import com.solsario.datadirect.jdbc.base.BaseTypeInfo;
import com.solsario.datadirect.jdbc.base.BaseTypeInfos;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Apart from the static footprint string, the class keeps no state of its own; it only fills
 * inherited fields in the constructor and builds new strings and lists in the other methods.
 */
public class OracleImplDatabaseMetaData extends BaseImplDatabaseMetaData {

	private static String footprint = "$Revision:   1.15  $";

	/**
	 * Only assigns inherited fields and opens no connection, so every capability answer is a fixed
	 * value rather than something read from the server.
	 */
	public OracleImplDatabaseMetaData() throws SQLException {
		// Init the SchemaTerm
		super.schemaTerm = "user";

		// Init the procedure term
		super.procedureTerm = "function";

		// catalog is not supported
		super.catalogTerm = "";

		// Init the Product Name/Version
		super.databaseProductName = "Oracle";
		super.databaseProductVersion = "07.30-00";

		// The data source is writable
		super.isReadOnly = Boolean.FALSE;

		// Init the NULL collation 
		super.nullsAreSortedHigh = Boolean.TRUE;
		// Only the high flag is true: nulls compare as larger than any value, so they come last in
		// ascending order and first in descending order.
		super.nullsAreSortedLow = Boolean.FALSE;
		super.nullsAreSortedAtStart = Boolean.FALSE;
		super.nullsAreSortedAtEnd = Boolean.FALSE;

		super.nullPlusNonNullIsNull = Boolean.TRUE;

		// identifier case
		super.storesUpperCaseIdentifiers = Boolean.TRUE;
		// Unquoted names are stored in upper case and quoted names keep their case;
		// supportsMixedCaseQuotedIdentifiers further down reports the same rule.
		super.storesLowerCaseIdentifiers = Boolean.FALSE;
		super.storesMixedCaseIdentifiers = Boolean.FALSE;
		super.storesUpperCaseQuotedIdentifiers = Boolean.FALSE;
		super.storesLowerCaseQuotedIdentifiers = Boolean.FALSE;
		super.storesMixedCaseQuotedIdentifiers = Boolean.TRUE;

		// Core keywords
		super.SQLKeywords =
			"ACCESS,AUDIT,BLOB,BFILE,CLOB,CLUSTER,COMMENT,COMPRESS,EXCLUSIVE,FILE,IDENTIFIED,INCREMENT,INITIAL,LOCK,LONG,MAXEXTENTS,MINUS,MODE,MODIFY,NOAUDIT,NOCOMPRESS,NOWAIT,NUMBER,OFFLINE,ONLINE,PCTFREE,RAW,RENAME,RESOURCE,ROW,ROWID,ROWLABEL,ROWNUM,SHARE,START,SUCCESSFUL,SYNONYM,SYSDATE,TRIGGER,UID,VALIDATE,VARCHAR2";

		// Scalar functions: numeric, string, system, time/date
		super.numericFunctions = "ABS,CEILING,COS,COT,EXP,FLOOR,LOG,LOG10,MOD,POWER,ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE";
		// Each list is a single comma-separated string of escape function names with no spaces
		// between entries.
		super.stringFunctions = "ASCII,BIT_LENGTH,CHAR,CONCAT,INSERT,LEFT,LOCATE,LOCATE2,LTRIM,LCASE,LENGTH,OCTET_LENGTH,REPEAT,REPLACE,RIGHT,RTRIM,SOUNDEX,SPACE,SUBSTRING,UCASE";
		super.systemFunctions = "IFNULL,USERNAME";
		super.timeDateFunctions = "NOW,CURDATE,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,MONTH,QUARTER,WEEK,YEAR,HOUR,MINUTE,SECOND,DAYNAME,MONTHNAME,CURRENT_DATE";

		// ANSI SQL
		super.supportsAlterTableWithAddColumn = Boolean.TRUE;
		super.supportsColumnAliasing = Boolean.TRUE;
		super.supportsTableCorrelationNames = Boolean.TRUE;
		super.supportsDifferentTableCorrelationNames = Boolean.TRUE;
		super.supportsExpressionsInOrderBy = Boolean.TRUE;
		super.supportsOrderByUnrelated = Boolean.TRUE;
		super.supportsGroupBy = Boolean.TRUE;
		super.supportsGroupByUnrelated = Boolean.TRUE;
		super.supportsGroupByBeyondSelect = Boolean.TRUE;
		super.supportsNonNullableColumns = Boolean.TRUE;
		super.supportsLikeEscapeClause = Boolean.TRUE;

		// SQL grammar levels and joins
		super.supportsMinimumSQLGrammar = Boolean.TRUE;
		super.supportsCoreSQLGrammar = Boolean.TRUE;
		super.supportsExtendedSQLGrammar = Boolean.TRUE;
		super.supportsANSI92EntryLevelSQL = Boolean.TRUE;
		// Only entry-level SQL-92 is claimed; the intermediate and full levels are reported as
		// false.
		super.supportsANSI92IntermediateSQL = Boolean.FALSE;
		super.supportsANSI92FullSQL = Boolean.FALSE;
		super.supportsOuterJoins = Boolean.TRUE;
		// Full, limited and plain outer joins are all reported as supported.
		super.supportsFullOuterJoins = Boolean.TRUE;
		super.supportsLimitedOuterJoins = Boolean.TRUE;
		super.supportsSchemasInDataManipulation = Boolean.TRUE;
		super.supportsSchemasInProcedureCalls = Boolean.TRUE;
		super.supportsSchemasInTableDefinitions = Boolean.TRUE;
		super.supportsSchemasInIndexDefinitions = Boolean.TRUE;
		super.supportsSchemasInPrivilegeDefinitions = Boolean.TRUE;

		// Catalogs, cursors, procedures and subqueries
		super.isCatalogAtStart = Boolean.FALSE;
		// Every catalog flag is false, which agrees with the empty catalogTerm and
		// catalogSeparator and with the always-false predicate getResultSetSQL adds when a catalog
		// filter is given.
		super.supportsCatalogsInDataManipulation = Boolean.FALSE;
		super.supportsCatalogsInProcedureCalls = Boolean.FALSE;
		super.supportsCatalogsInTableDefinitions = Boolean.FALSE;
		super.supportsCatalogsInIndexDefinitions = Boolean.FALSE;
		super.supportsCatalogsInPrivilegeDefinitions = Boolean.FALSE;
		super.supportsPositionedDelete = Boolean.FALSE;
		super.supportsPositionedUpdate = Boolean.FALSE;
		super.supportsSelectForUpdate = Boolean.FALSE;
		super.supportsStoredProcedures = Boolean.TRUE;
		super.supportsSubqueriesInComparisons = Boolean.TRUE;
		super.supportsSubqueriesInExists = Boolean.TRUE;
		super.supportsSubqueriesInIns = Boolean.TRUE;
		super.supportsSubqueriesInQuantifieds = Boolean.TRUE;

		super.supportsCorrelatedSubqueries = Boolean.TRUE;
		super.supportsUnion = Boolean.TRUE;
		super.supportsUnionAll = Boolean.TRUE;
		// Cursors and statements are reported as closed by both commit and rollback.
		super.supportsOpenCursorsAcrossCommit = Boolean.FALSE;
		super.supportsOpenCursorsAcrossRollback = Boolean.FALSE;
		super.supportsOpenStatementsAcrossCommit = Boolean.FALSE;
		super.supportsOpenStatementsAcrossRollback = Boolean.FALSE;

		// Limits; 0 means no limit or unknown
		super.maxBinaryLiteralLength = new Integer(0);
		super.maxCharLiteralLength = new Integer(0);
		// GROUP BY and ORDER BY are each capped at 255 columns and an index at 32 columns, while
		// the select-list and table counts are 0 (no limit or unknown).
		super.maxColumnsInGroupBy = new Integer(255);
		super.maxColumnsInOrderBy = new Integer(255);
		super.maxColumnsInSelect = new Integer(0);
		super.maxColumnsInTable = new Integer(1000);
		super.maxTablesInSelect = new Integer(0);
		super.maxColumnsInIndex = new Integer(32);
		// A row may hold 2000 bytes; doesMaxRowSizeIncludeBlobs, set further down, says LOB
		// columns are not counted in this figure.
		super.maxRowSize = new Integer(2000);
		super.maxCatalogNameLength = new Integer(128);
		// Column, cursor, schema, table and user names share a limit of 30 characters; procedure
		// names allow 61.
		super.maxColumnNameLength = new Integer(30);
		super.maxConnections = new Integer(0);
		super.maxStatements = new Integer(0);
		super.maxCursorNameLength = new Integer(30);
		super.maxIndexLength = new Integer(0);
		super.maxProcedureNameLength = new Integer(61);
		super.maxSchemaNameLength = new Integer(30);
		super.maxStatementLength = new Integer(65535);
		super.maxTableNameLength = new Integer(30);
		super.maxUserNameLength = new Integer(30);

		// SQL characters and terms
		super.identifierQuoteString = "\"";
		// This overrides the "function" value assigned at the top of the constructor, so
		// procedureTerm ends up as "procedure".
		super.procedureTerm = "procedure";
		super.catalogSeparator = "";
		// Backslash matches the ESCAPE '\' of every catalog query that takes patterns, so a caller
		// who escapes _ or % with it gets a literal match.
		super.searchStringEscape = "\\";
		// These are the characters allowed in unquoted names besides letters, digits and
		// underscore.
		super.extraNameCharacters = "$#";

		// Transactions
		super.supportsTransactions = Boolean.TRUE;
		super.supportsMultipleTransactions = Boolean.TRUE;

		// Isolation levels
		super.supportsTransactionIsolationLevelReadCommited = Boolean.TRUE;
		super.supportsTransactionIsolationLevelReadUncommited = Boolean.FALSE;
		super.supportsTransactionIsolationLevelRepeatableRead = Boolean.FALSE;
		super.supportsTransactionIsolationLevelSerializable = Boolean.TRUE;
		super.defaultTransactionIsolation = new Integer(2);            // TRANSACTION_READ_COMMITTED

		// Result set capabilities
		// Insensitive
		super.supportsResultSetTypeScrollInsensitive = Boolean.FALSE;
		super.ownUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
		super.ownDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
		super.ownInsertsAreVisibleScrollInsensitive = Boolean.FALSE;
		super.othersUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
		super.othersDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
		super.othersInsertsAreVisibleScrollInsensitive = Boolean.FALSE;
		super.updatesAreDetectedScrollInsensitive = Boolean.FALSE;
		super.deletesAreDetectedScrollInsensitive = Boolean.FALSE;
		super.insertsAreDetectedScrollInsensitive = Boolean.FALSE;
		// Sensitive
		super.supportsResultSetTypeScrollSensitive = Boolean.FALSE;
		super.ownUpdatesAreVisibleScrollSensitive = Boolean.FALSE;
		super.ownDeletesAreVisibleScrollSensitive = Boolean.FALSE;
		super.ownInsertsAreVisibleScrollSensitive = Boolean.FALSE;
		super.othersUpdatesAreVisibleScrollSensitive = Boolean.FALSE;
		super.othersDeletesAreVisibleScrollSensitive = Boolean.FALSE;
		super.othersInsertsAreVisibleScrollSensitive = Boolean.FALSE;
		super.updatesAreDetectedScrollSensitive = Boolean.FALSE;
		super.deletesAreDetectedScrollSensitive = Boolean.FALSE;
		super.insertsAreDetectedScrollSensitive = Boolean.FALSE;
		// Forward-only
		super.ownUpdatesAreVisibleForwardOnly = Boolean.FALSE;
		super.ownDeletesAreVisibleForwardOnly = Boolean.FALSE;
		super.ownInsertsAreVisibleForwardOnly = Boolean.FALSE;
		super.othersUpdatesAreVisibleForwardOnly = Boolean.FALSE;
		super.othersDeletesAreVisibleForwardOnly = Boolean.FALSE;
		super.othersInsertsAreVisibleForwardOnly = Boolean.FALSE;
		super.updatesAreDetectedForwardOnly = Boolean.FALSE;
		super.deletesAreDetectedForwardOnly = Boolean.FALSE;
		super.insertsAreDetectedForwardOnly = Boolean.FALSE;

		// Batch updates are reported as unsupported.
		super.supportsBatchUpdates = Boolean.FALSE;

		// Table storage usage
		super.usesLocalFiles = Boolean.FALSE;
		super.usesLocalFilePerTable = Boolean.FALSE;

		// Remaining capabilities
		super.allProceduresAreCallable = Boolean.TRUE;
		super.allTablesAreSelectable = Boolean.TRUE;
		super.supportsIntegrityEnhancementFacility = Boolean.TRUE;
		// DDL is reported to commit the open transaction, and both transaction-kind flags further
		// down are false.
		super.dataDefinitionCausesTransactionCommit = Boolean.TRUE;
		super.dataDefinitionIgnoredInTransactions = Boolean.FALSE;
		// CONVERT is reported as supported.
		super.supportsConvert = Boolean.TRUE;
		super.doesMaxRowSizeIncludeBlobs = Boolean.FALSE;
		super.supportsMixedCaseIdentifiers = Boolean.FALSE;
		super.supportsMixedCaseQuotedIdentifiers = Boolean.TRUE;

		// Columns can be added by ALTER TABLE (set near the top of the constructor) but not
		// dropped.
		super.supportsAlterTableWithDropColumn = Boolean.FALSE;
		super.supportsMultipleResultSets = Boolean.TRUE;
		super.supportsDataDefinitionAndDataManipulationTransactions = Boolean.FALSE;
		super.supportsDataManipulationTransactionsOnly = Boolean.FALSE;

	}

	/**
	 * Maps the request number i to the SQL text of one catalog query, built from the restrictions
	 * in filterDescriptor. A number with no case, such as 3, 4 or 17, leaves resultSetSQL null, so
	 * null is returned. Locals declared in one case, such as catalog, schema, having, having1,
	 * table and tableName, stay in scope in later cases under Java switch rules but are not
	 * initialised there. For that reason each case assigns them again before use, and a new case
	 * must do the same.
	 */
	protected String getResultSetSQL(int i, BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
		boolean addComments = false;		// determines whether to add table comments
		String resultSetSQL = null;

		switch (i) {
			case 1 : // tables
				// Set when the synonym UNION has to be appended: when the types array is null, or
				// when it contains SYNONYM.
				boolean synonymQuery = false;
				String catalog = (String) filterDescriptor.getRestriction(1);	// catalog is not supported
				// A null pattern becomes %, which LIKE matches against any name. The caller's own
				// _ and % stay wildcards, because escapeQuotes only doubles single quotes.
				String schema = escapeQuotes((String) filterDescriptor.getRestriction(2));	// schema pattern
				if (schema == null) schema = "%";
				String tableNamePattern = escapeQuotes((String) filterDescriptor.getRestriction(3)); // table name pattern
				if (tableNamePattern == null) tableNamePattern = "%";
				// A null array means no type filter. Any array, even an empty one, is turned into
				// an IN list below.
				String[] types = (String[]) filterDescriptor.getRestriction(4); // table types

				// Both forms produce the same five column aliases, and the ORDER BY at the end of
				// this case refers to those aliases.
				String table = (addComments) ? 
					"SELECT null AS TABLE_CAT, ao.owner AS TABLE_SCHEM, ao.object_name AS TABLE_NAME, ao.object_type AS TABLE_TYPE, atc.comments AS TABLE_REMARKS " +
					"FROM all_objects ao, all_tab_comments atc " 
					: 
					"SELECT null AS TABLE_CAT, ao.owner AS TABLE_SCHEM, ao.object_name AS TABLE_NAME, ao.object_type AS TABLE_TYPE, NULL AS TABLE_REMARKS " +
					"FROM all_objects ao ";

				StringBuffer tableSQL = new StringBuffer(table);

				// In the Java source ESCAPE '\\' reaches the SQL as ESCAPE '\', the same character
				// as searchStringEscape, so \_ in a pattern matches a literal underscore.
				tableSQL.append(
					"WHERE "+
					"ao.owner LIKE '"+schema+"' ESCAPE '\\' AND "+
					"ao.object_name LIKE '"+tableNamePattern+"' ESCAPE '\\' AND " );

				// no types given means TABLE and VIEW together with synonyms
				if (types != null) {
					// dummy first entry so that every requested type can follow a comma
					tableSQL.append("ao.object_type IN ('bosgalm'");
					// Example: types {"TABLE", "SYNONYM"} appends , 'TABLE' and sets synonymQuery,
					// so the main SELECT keeps tables and the synonym SELECT is added. SYNONYM is
					// never put in the IN list because synonyms come from the all_synonyms branch
					// instead.
					for (int h=0; h < types.length; h++) {
						// equals is case-sensitive, so a lower-case "synonym" does not set
						// synonymQuery and is added to the IN list as given.
						if (types[h].equals("SYNONYM"))
							synonymQuery = true;                            

						else
							tableSQL.append(", '"+escapeQuotes(types[h])+"'");
					}        
					// Closes the IN list; the trailing space separates it from whatever is
					// appended next.
					tableSQL.append(") ");
				}
				else {
					// With no type filter, tables and views come from all_objects and synonymQuery
					// adds the synonyms.
					tableSQL.append( "ao.object_type IN ('TABLE', 'VIEW') ");
					synonymQuery = true;
				}
				if (addComments)
					tableSQL.append(" AND ao.owner = atc.owner (+) AND ao.object_name = atc.table_name (+) ");
				// a catalog never matches
				if (catalog != null && catalog.length() > 0) {
					// A WHERE clause covers only its own SELECT, so the same false predicate is
					// added again to the synonym part below.
					tableSQL.append(" AND 1=0 ");
				}
				// This stays empty when synonymQuery is false. A non-empty catalog still appends
				// AND 1=0 to it, and that text lands right after the main WHERE clause, where it
				// has the same effect.
				StringBuffer tmpSQL = new StringBuffer(20);

				// The synonym SELECT supplies the same five columns by position, with the literal
				// 'SYNONYM' as the type. A synonym is listed only when its target is a TABLE or
				// VIEW in all_objects, and public synonyms are excluded.
				if (synonymQuery) {
					if (addComments) {
						tmpSQL.append("UNION ");
						tmpSQL.append("SELECT null, asy.owner, asy.synonym_name, 'SYNONYM', atc.comments ");
						tmpSQL.append("FROM all_synonyms asy, all_objects ao, all_tab_comments atc ");
						tmpSQL.append("WHERE asy.owner LIKE '"+schema+"' ESCAPE '\\' AND ");
						tmpSQL.append("asy.owner != 'PUBLIC' AND ");
						tmpSQL.append("asy.synonym_name LIKE '"+tableNamePattern+"' ESCAPE '\\' AND ");
						tmpSQL.append("asy.table_owner = ao.owner AND asy.table_name = ao.object_name AND ");
						tmpSQL.append("ao.object_type IN ('TABLE', 'VIEW') AND ao.owner = atc.owner (+) ");
						tmpSQL.append("AND ao.object_name = atc.table_name (+) ");
					}
					else {
						tmpSQL.append("UNION ");
						tmpSQL.append("SELECT null, asy.owner, asy.synonym_name, 'SYNONYM', NULL ");
						tmpSQL.append("FROM all_synonyms asy, all_objects ao ");
						tmpSQL.append("WHERE asy.owner LIKE '"+schema+"' ESCAPE '\\' AND ");
						tmpSQL.append("asy.owner != 'PUBLIC' AND ");
						tmpSQL.append("asy.synonym_name LIKE '"+tableNamePattern+"' ESCAPE '\\' AND ");
						tmpSQL.append("asy.table_owner = ao.owner AND asy.table_name = ao.object_name AND ");
						tmpSQL.append("ao.object_type IN ('TABLE', 'VIEW') ");
					}
				}

				// a catalog never matches
				if (catalog != null && catalog.length() > 0) {
					tmpSQL.append(" AND 1=0 ");
				}
				// The ORDER BY applies to the whole UNION and uses the first SELECT's aliases.
				// UNION also drops duplicate rows between the two parts.
				resultSetSQL = tableSQL.toString() + tmpSQL.toString() + "ORDER BY TABLE_TYPE, TABLE_SCHEM, TABLE_NAME";

				// The query already applies every restriction and its own order, so the filter
				// descriptor is emptied and the sort is marked as satisfied; the later cases end
				// the same way.
				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();

				break;
			case 2 : // columns
				catalog = (String) filterDescriptor.getRestriction(1);	// catalog is not supported
				schema = escapeQuotes((String) filterDescriptor.getRestriction(2));	// schema pattern
				if (schema == null) schema = "%";
				tableNamePattern = escapeQuotes((String) filterDescriptor.getRestriction(3)); // table name pattern
				if (tableNamePattern == null) tableNamePattern = "%";

				String columnNamePattern = escapeQuotes((String) filterDescriptor.getRestriction(4)); // column name pattern
				if (columnNamePattern == null) columnNamePattern = "%";

				// This text is placed between the owner and table-name predicates; for a non-empty
				// catalog it becomes 1=0 AND, which empties the result.
				String having = "";
				if (catalog != null && catalog.length() != 0) {
					having = " 1=0 AND ";
				}

				String histSQL1 =
					"SELECT ";
				// The first DECODE turns Oracle type names into java.sql.Types codes: CHAR 1,
				// VARCHAR2 12, NUMBER 3 (DECIMAL), LONG -1, DATE 93 (TIMESTAMP), RAW -3, LONG RAW
				// -4, FLOAT 6, and 1111 (OTHER) for anything else. column_size works like this:
				// NUMBER(10,2) gives 10 with decimal_digits 2 and radix 10, and NUMBER with no
				// precision gives 38 with scale 0. DATE gives 19 and LOB or LONG types give
				// 2147483647. Any other type uses data_length, with 0 turned into 1.
				String histSQL2 =
					"NULL AS table_cat, "+
					"t.owner AS table_schem,"+
					"t.table_name AS table_name,"+
					"t.column_name AS column_name, "+
					"DECODE (t.data_type, 'CHAR', 1, 'VARCHAR2', 12, 'NUMBER', 3, 'LONG', -1, 'DATE', 93, 'RAW', -3, 'LONG RAW', -4, 'FLOAT', 6, 1111) AS data_type, "+
					"t.data_type AS type_name, "+
					"decode(t.data_type, 'NUMBER', nvl(t.data_precision, 38), 'FLOAT', 15, 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', 2147483647, 'BLOB', 2147483647, 'LONG RAW', 2147483647, 'BFILE', 2147483647, 'DATE', 19, 'ROWID', 18, decode(t.data_length, 0, 1, t.data_length)) as column_size, "+
					"0 AS buffer_length, "+
					"decode(t.data_type, 'NUMBER', nvl(t.data_scale, 0), 'DATE', 0, NULL) AS decimal_digits, "+
					"decode(t.data_type, 'FLOAT', 10, 'NUMBER', 10, NULL) AS num_prec_radix, "+
					"DECODE (t.nullable, 'N', 0, 1) AS nullable, ";
				// char_octet_length is data_length for VARCHAR2 (0 becomes 1), CHAR and NCHAR,
				// 2147483647 for CLOB, NCLOB, LONG and BFILE, and NULL for any other type.
				// ordinal_position comes straight from column_id, and rows are ordered by schema,
				// table and then that position.
				String histSQL3 =
					"NULL AS column_def, "+
					"null AS sql_data_type, "+
					"null AS sql_datetime_sub, "+
					"decode(t.data_type, 'VARCHAR2', decode(t.data_length, 0, 1, t.data_length), 'CHAR', t.data_length, 'NCHAR', t.data_length, 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', 2147483647, 'BFILE', 2147483647, NULL) AS char_octet_length, "+
					"t.column_id AS ordinal_position, "+
					"DECODE (t.nullable, 'N', 'NO', 'YES') AS is_nullable "+

					"FROM all_tab_columns t "+

					"WHERE t.owner LIKE '"+schema+"' ESCAPE '\\' AND "+having+"t.table_name LIKE '"+tableNamePattern+"' ESCAPE '\\' AND "+
					"t.column_name LIKE '"+columnNamePattern+"' ESCAPE '\\' "+

					"ORDER BY table_schem, table_name, ordinal_position";
				// REMARKS is placed between the two halves so that the columns follow the
				// getColumns order: NULLABLE, REMARKS, COLUMN_DEF, SQL_DATA_TYPE,
				// SQL_DATETIME_SUB, CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE.
				resultSetSQL = histSQL1 + histSQL2 + "NULL AS remarks," + histSQL3;

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();

				break;
			case 5 : // procedures
				catalog = (String) filterDescriptor.getRestriction(1); // procedure catalog
				schema = escapeQuotes((String) filterDescriptor.getRestriction(2)); // procedure owner pattern
				if (schema == null) schema = "%";
				tableNamePattern = escapeQuotes((String) filterDescriptor.getRestriction(3)); // procedure name pattern
				if (tableNamePattern == null) tableNamePattern = "%";

				// Every SELECT added here uses the same eight-column layout, including three NULL
				// placeholders between procedure_name and remarks. procedure_type uses the
				// DatabaseMetaData codes: 1 procedureNoResult, 2 procedureReturnsResult, 0
				// procedureResultUnknown.
				StringBuffer procedureSQL = new StringBuffer();

				procedureSQL.append("SELECT "+
					"NULL AS procedure_cat, "+
					"owner AS procedure_schem, "+
					"object_name AS procedure_name, "+
					"NULL, NULL, NULL, " +
					"NULL AS remarks, " +
					"DECODE(object_type, 'PROCEDURE', 1, 'FUNCTION', 2, 0) AS procedure_type " +
					"FROM all_objects "+
					"WHERE (object_type = 'PROCEDURE' OR object_type = 'FUNCTION') AND "+
					"owner LIKE '"+schema+"' ESCAPE '\\' AND "+
					"object_name LIKE '"+tableNamePattern+"' ESCAPE '\\' " );

				// With a non-empty catalog only the standalone SELECT is kept, emptied by 1=0. The
				// packaged and synonym SELECTs are added only when no catalog is given. Package
				// members are named package.member and the name pattern is matched against that
				// joined string, so PKG.% lists every member of PKG.
				if (catalog != null && catalog.length() > 0) {
					procedureSQL.append("AND 1=0");
				} else {
					// packaged procedures without arguments
					procedureSQL.append(
						" UNION " +
						"SELECT "+
						"NULL AS procedure_cat, "+
						"owner AS procedure_schem, "+
						"package_name || '.' || object_name AS procedure_name, "+
						"NULL, NULL, NULL, " +
						"NULL AS remarks, " +
						"1 AS procedure_type " +
						"FROM all_arguments "+
						"WHERE argument_name IS NULL  AND data_type IS NULL AND "+
						"package_name IS NOT NULL AND "+
						"package_name || '.' || object_name LIKE '"+tableNamePattern+"' ESCAPE '\\' AND "+
						"owner LIKE '"+schema+"' ESCAPE '\\'");

					// packaged procedures with named arguments
					procedureSQL.append(
						" UNION " +
						"SELECT "+
						"NULL AS procedure_cat, "+
						"owner AS procedure_schem, "+
						"package_name || '.' || object_name AS procedure_name, "+
						"NULL, NULL, NULL, " +
						"NULL AS remarks, " +
						"1 AS procedure_type " +
						"FROM all_arguments "+
						"WHERE argument_name IS NOT NULL AND position = 1 AND position = sequence AND "+
						"package_name IS NOT NULL AND "+
						"package_name || '.' || object_name LIKE '"+tableNamePattern+"' ESCAPE '\\' AND "+
						"owner LIKE '"+schema+"' ESCAPE '\\'");

					// packaged functions (the unnamed OUT argument is the return value)
					procedureSQL.append(
						" UNION " +
						"SELECT "+
						"NULL AS procedure_cat, "+
						"owner AS procedure_schem, "+
						"package_name || '.' || object_name AS procedure_name, "+
						"NULL, NULL, NULL, " +
						"NULL AS remarks, " +
						"2 AS procedure_type " +
						"FROM all_arguments "+
						"WHERE argument_name IS NULL AND in_out = 'OUT' AND "+
						"package_name IS NOT NULL AND "+
						"package_name || '.' || object_name LIKE '"+tableNamePattern+"' ESCAPE '\\' AND "+
						"owner LIKE '"+schema+"' ESCAPE '\\'");

					// synonyms for procedures and functions
					procedureSQL.append(
						" UNION "+
						"SELECT "+
						"NULL AS procedure_cat, "+
						"c.owner AS procedure_schem, "+
						"c.synonym_name AS procedure_name, "+
						"NULL, NULL, NULL, " +
						"NULL AS remarks, " +
						"DECODE(a.object_type, 'PROCEDURE', 1, 'FUNCTION', 2, 0) AS procedure_type " +
						"from sys.all_objects a, sys.all_synonyms c " +
						"WHERE c.table_owner = a.owner "+ 
						"and c.table_name = a.object_name "+
						"and a.object_type IN ('FUNCTION','PROCEDURE') "+
						"and a.status = 'VALID' "+
						"AND c.synonym_name LIKE '"+tableNamePattern+"' ESCAPE '\\' AND  "+
						"c.owner LIKE '"+schema+"' ESCAPE '\\' ");
				}

				// UNION removes duplicate rows, so a packaged member that matches more than one
				// branch, or that has several overloads under one name, appears once.
				resultSetSQL = procedureSQL.toString();

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();

				break;
			case 6 : // procedure columns
				catalog = (String) filterDescriptor.getRestriction(1); // procedure catalog
				// having1 is placed inside each of the three WHERE clauses built below; for a
				// non-empty catalog, 1=2 empties all of them.
				String having1 = "";
				if (catalog != null && catalog.length() != 0) {
					having1 = " 1=2 AND ";
				}
				schema = escapeQuotes((String) filterDescriptor.getRestriction(2)); // procedure owner pattern
				if (schema == null) schema = "%";
				tableNamePattern = escapeQuotes((String) filterDescriptor.getRestriction(3)); // procedure name pattern
				if (tableNamePattern == null) tableNamePattern = "%";
				// Argument names are matched against this pattern, but each query also accepts
				// argument_name is null, so a function's unnamed return row is kept whatever the
				// pattern is.
				String columnNamePattern1 = escapeQuotes((String) filterDescriptor.getRestriction(4)); // column name pattern
				// In the shared column list that follows, min() collapses the repeated arg1 rows
				// produced by the arg2 self-join. COLUMN_TYPE maps IN to 1, IN/OUT to 2, a named
				// OUT to 4 and the unnamed OUT return value to 5, which gets the name
				// RETURN_VALUE. NUMBER(10,2) reports precision 10 and length 12: the precision
				// plus 2 when the scale is non-zero, or plus 1 when it is zero. FLOAT with no
				// precision reports type 6, precision 15 and length 8; otherwise it reports type
				// 3, precision 38 and length 39.
				if (columnNamePattern1 == null) columnNamePattern1 = "%";

				// argument columns shared by all three queries
				String argumentColumns =
					"min(nvl(arg1.argument_name, 'RETURN_VALUE')), "+
					"min(decode(arg1.in_out, 'IN', 1, 'OUT', decode(arg1.argument_name, NULL, 5, 4), 'IN/OUT', 2, 2)), " +
					"min(decode(arg1.data_type, 'BLOB', -4, 'LONG RAW', -4, 'BFILE', -4, 'RAW', -3, 'CLOB', -1, 'LONG', -1, 'NCLOB', -1, 'CHAR', 1, 'NCHAR', 1, 'NUMBER', 3, 'FLOAT', decode(arg1.data_precision, NULL, 6, 3), 'DATE', 93, 'VARCHAR2', 12, 'NVARCHAR2', 12, 12)), "+
					"min(decode(arg1.data_type, 'FLOAT', 'NUMBER', 'BINARY_INTEGER', 'VARCHAR2', 'PL/SQL RECORD', 'VARCHAR2', 'PL/SQL BOOLEAN', 'VARCHAR2', 'PL/SQL TABLE', 'VARCHAR2', 'MLSLABEL', 'VARCHAR2'," +
					" 'TABLE', 'VARCHAR2', 'VARRAY', 'VARCHAR2', 'REF', 'VARCHAR2', 'OBJECT', 'VARCHAR2'," +
					" arg1.data_type)), " +
					"min(decode(arg1.data_type, 'NUMBER', nvl(arg1.data_precision, 38), 'FLOAT', decode(arg1.data_precision, NULL, 15, 38), 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', 2147483647, 'BLOB', 2147483647, 'LONG RAW', 2147483647," +
					" 'BFILE', 2147483647, 'DATE', 19, 'VARCHAR2', 4000, 'CHAR', 2000, 'NCHAR', 2000, 'RAW', 2000," +
					" 'BINARY_INTEGER', 4000, 'PL/SQL RECORD', 4000, 'PL/SQL BOOLEAN', 4000, 'PL/SQL TABLE', 4000, 'MLSLABEL', 4000," +
					" 'TABLE', 4000, 'VARRAY', 4000, 'REF', 4000, 'OBJECT', 4000," +
					" arg1.data_length)), " +
					"min(decode(arg1.data_type, 'NUMBER', nvl(arg1.data_precision, 38) + decode(nvl(arg1.data_scale, 0), 0, 1, 2), 'FLOAT', decode(arg1.data_precision, NULL, 8, 39), 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', 2147483647, 'BLOB', 2147483647, 'LONG RAW', 2147483647," +
					" 'BFILE', 2147483647, 'DATE', 16, 'VARCHAR2', 4000, 'CHAR', 2000, 'NCHAR', 2000, 'RAW', 2000," +
					" 'BINARY_INTEGER', 4000, 'PL/SQL RECORD', 4000, 'PL/SQL BOOLEAN', 4000, 'PL/SQL TABLE', 4000, 'MLSLABEL', 4000," +
					" 'TABLE', 4000, 'VARRAY', 4000, 'REF', 4000, 'OBJECT', 4000," +
					" arg1.data_length)), " +
					"min(decode(arg1.data_type, 'CLOB', NULL, 'NCLOB', NULL, 'LONG', NULL, 'BLOB', NULL, 'LONG RAW', NULL," +
					" 'BFILE', NULL, 'DATE', 0, 'NUMBER', nvl(arg1.data_scale, 0), 'FLOAT', 0," +
					" arg1.data_scale)), " +
					"min(decode(arg1.data_type, 'FLOAT', 10, 'NUMBER', 10, NULL)), " +
					"1, " +
					"NULL, ";

				// standalone procedures and functions
				String procedureColumnsSQL =
					"select "+
					"null, "+
					"obj.owner, "+
					"obj.object_name, "+
					argumentColumns +
					"count(*)-decode(arg1.argument_name, NULL, 1, 0) "+

					"from all_objects obj, all_arguments arg1, all_arguments arg2 "+

					"where obj.object_type in ('FUNCTION','PROCEDURE') and obj.status = 'VALID' and "+
					having1 + "obj.owner like '"+schema+"' escape '\\' and "+
					"obj.object_name like '"+tableNamePattern+"' escape '\\' and "+
					"obj.object_id = arg1.object_id and obj.object_id = arg2.object_id and "+
					"((object_type = 'FUNCTION' and arg1.argument_name is not null and arg1.position > arg2.position) or "+
					" (object_type = 'FUNCTION' and arg1.argument_name is null and arg2.argument_name is null) or "+
					" (object_type = 'PROCEDURE' and arg1.position >= arg2.position)) and "+
					" (arg1.argument_name like '"+columnNamePattern1+"' escape '\\' OR arg1.argument_name is null) and "+
					"arg1.data_type <> 'REF CURSOR' and arg1.data_level = 0 and "+
					"arg2.data_type <> 'REF CURSOR' and arg2.data_level = 0 "+
					"group by obj.owner, obj.object_name, arg1.argument_name";

				// members of packages
				String packageColumnsSQL =
					"select "+
					"null, "+
					"obj.owner, arg1.package_name || '.' || arg1.object_name, "+
					argumentColumns +
					"count(*)-decode(arg1.argument_name, NULL, 1, 0) "+

					"from all_objects obj, all_arguments arg1, all_arguments arg2 "+

					"where obj.object_type = 'PACKAGE' and obj.status = 'VALID' and "+
					"obj.owner like '"+schema+"' escape '\\' and "+ having1 +
					"arg1.package_name || '.' || arg1.object_name like '"+tableNamePattern+"' escape '\\' and "+
					"obj.object_id = arg1.object_id and arg1.object_id = arg2.object_id and "+
					"arg1.object_name = arg2.object_name and "+
					"((exists(select object_id from all_arguments arg3 where arg3.argument_name is null and "+
					"  arg3.data_level = 0 and arg3.object_id = arg1.object_id and arg3.object_name = arg1.object_name) and "+
					"  arg1.argument_name is not null and arg1.argument_name like '"+columnNamePattern1+"' escape '\\' and (arg1.overload is null or arg1.overload = 1) and "+
					"  (arg2.overload is null or arg2.overload = 1) and arg1.position > arg2.position) or "+
					" (exists(select object_id from all_arguments arg3 where arg3.argument_name is null and "+
					"  arg3.data_level = 0 and arg3.object_id = arg1.object_id and arg3.object_name = arg1.object_name) and "+
					"  arg1.argument_name is null and arg2.argument_name is null and (arg1.overload is null or "+
					"  arg1.overload = 1) and (arg2.overload is null or arg2.overload = 1)) or "+
					" (not exists(select object_id from all_arguments arg3 where arg3.argument_name is null and "+
					"  arg3.data_level = 0 and arg3.object_id = arg1.object_id and arg3.object_name = arg1.object_name) and "+
					"  (arg1.overload is null or arg1.overload = 1) and (arg2.overload is null or arg2.overload = 1) and "+
					"(arg1.argument_name like '"+columnNamePattern1+"' escape '\\' OR arg1.argument_name is null) and "+
					"arg1.position >= arg2.position)) and arg1.data_type <> 'REF CURSOR' and "+
					"arg1.data_level = 0 and arg2.data_type <> 'REF CURSOR' and arg2.data_level = 0 "+
					"group by obj.owner, arg1.package_name || '.' || arg1.object_name, arg1.argument_name ";

				// synonyms for procedures and functions
				String synonymColumnsSQL =
					"select "+
					"null, "+
					"syn.owner, syn.synonym_name, "+
					argumentColumns +
					"count(*)-decode(arg1.argument_name, NULL, 1, 0) "+
					
					"from all_objects obj, all_synonyms syn, all_arguments arg1, all_arguments arg2 "+
					
					"where syn.table_owner = obj.owner and syn.table_name = obj.object_name and "+
					having1 +
					"syn.db_link is null and obj.status = 'VALID' and obj.object_type in ('FUNCTION','PROCEDURE') and "+
					"syn.owner like '"+schema+"' escape '\\' and "+
					"syn.synonym_name like '"+tableNamePattern+"' escape '\\' and "+
					"obj.object_id = arg1.object_id and obj.object_id = arg2.object_id and "+
					"((object_type = 'FUNCTION' and arg1.argument_name is not null and arg1.position > arg2.position) or "+
					" (object_type = 'FUNCTION' and arg1.argument_name is null and arg2.argument_name is null) or "+
					" (object_type = 'PROCEDURE' and arg1.position >= arg2.position)) and "+
					"(arg1.argument_name like '"+columnNamePattern1+"' escape '\\' OR arg1.argument_name is null) and "+
					"arg1.data_type <> 'REF CURSOR' and arg1.data_level = 0 and "+
					"arg2.data_type <> 'REF CURSOR' and arg2.data_level = 0 "+
					"group by syn.owner, syn.synonym_name, arg1.argument_name ";
				
				// Column 14 is the argument's ordinal, computed by count(*) over the arg2 rows
				// paired with each argument. For a function whose return row has position 0, a
				// named argument at position 2 pairs with positions 0 and 1, giving 2. The return
				// row pairs only with itself, giving 1 minus 1, so 0. For a procedure, the
				// argument at position 2 pairs with positions 1 and 2, giving 2.
				String sortSQL = " order by 2, 3, 14";

				// union all keeps every row from the standalone, package and synonym parts, and
				// the final ORDER BY sorts the combined rows. The package part uses only rows
				// whose overload is null or 1, so only the first overload of a name is described.
				// The synonym part requires db_link to be null, so only local synonyms are
				// included.
				resultSetSQL = procedureColumnsSQL + " union all " + packageColumnsSQL + " union all " + synonymColumnsSQL + sortSQL;
				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();

				break;
			case 7 : // best row identifier
				// This request numbers its restrictions differently: catalog, schema and table are
				// 9, 10 and 11, scope is 1, and the nullable flag is 12.
				catalog = (String) filterDescriptor.getRestriction(9);
				String having2 = "";
				if (catalog != null && catalog.length() != 0) { 
					having2 = " AND 1=2 ";
				}
				schema = escapeQuotes((String) filterDescriptor.getRestriction(10));
				// Schema and table are exact names compared with =, not patterns; a null drops the
				// predicate, so every schema or table qualifies.
				String schemaPredicate = schema == null ? "" :   " t.owner = '"+schema+"' AND ";
				String tableName = escapeQuotes((String) filterDescriptor.getRestriction(11));
				String tableNamePredicate = tableName == null ? "" : " t.table_name = '"+tableName+"' AND ";
				// scope1 is appended to the SQL as text. A scope of 0 or 1 gives 0 <= 1 or 1 <= 1
				// and returns rows, while 2 gives 2 <= 1 and returns none. A null scope prints
				// null, and null <= 1 is never true in SQL.
				Integer scope1 = (Integer) filterDescriptor.getRestriction(1); // scope of columns to return
				Boolean nullable1 = (Boolean) filterDescriptor.getRestriction(12); // if true, nullable columns are returned too

				// The first SELECT is a single ROWID pseudo-column row from DUAL, with scope 1
				// (bestRowTransaction) and pseudo_column 2 (bestRowPseudo).
				StringBuffer sb = new StringBuffer();
				sb.append(
					"SELECT 1 AS scope, "+
					"'ROWID' AS column_name, "+
					"12 AS data_type, "+
					"'ROWID' AS type_name, "+
					"18 AS column_size, "+
					"18 AS buffer_length, "+
					"to_number(null) AS decimal_digits, "+
					"2 AS pseudo_column "+
					"FROM DUAL "+
					"WHERE ").append(scope1).append(" <= 1 ").append(having2).append(" UNION ");

				// The second SELECT gives one row for each column of any index on the table, with
				// scope 2 and pseudo_column 1 (bestRowNotPseudo). When nullable1 is false, only
				// NOT NULL columns are kept. FLOAT is missing from this DECODE, so it reports
				// 1111. nullable1 is unboxed here, so restriction 12 must be present.
				sb.append(
					"SELECT 2 AS scope, "+
					"t.column_name, DECODE (t.data_type, 'CHAR', 1, 'VARCHAR2', 12, 'NUMBER', 3, 'LONG', -1, 'DATE', 93, 'RAW', -3, 'LONG RAW', -4, 1111)  AS data_type, "+
					"t.data_type AS type_name, DECODE (t.data_precision, null, t.data_length, t.data_precision) AS column_size, 0 AS buffer_length, t.data_scale AS decimal_digits, 1 AS pseudo_column "+
					"FROM all_tab_columns t, all_ind_columns i "+
					"WHERE ").append(scope1).append(" <= 1 AND ").append(tableNamePredicate).append(schemaPredicate).append(nullable1.booleanValue() ? "" : "t.nullable = 'N' AND ").append(" t.owner = i.table_owner "+
					"AND t.table_name = i.table_name AND t.column_name = i.column_name").append(having2);
				resultSetSQL = sb.toString();

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();
				break;
			case 8 : // catalogs; no restrictions needed
				// This case reads no restriction, and both descriptors are left as they are.
				resultSetSQL = "select '' as TABLE_CAT from dual";
				break;
			case 9 : // column privileges
				catalog = (String) filterDescriptor.getRestriction(1);
				String having3 = "";
				if (catalog != null && catalog.length() != 0) {
					having3 = " AND 1=2 ";
				}
				schema = escapeQuotes((String) filterDescriptor.getRestriction(2));								// schema
				// Schema and table are matched exactly and dropped when null; only the column name
				// is a LIKE pattern, which defaults to %.
				String schemaName = (schema == null) ? "" : "table_schema = '"+schema+"' AND ";
				tableName = escapeQuotes((String) filterDescriptor.getRestriction(3));							// table name
				tableNamePredicate = (tableName == null ) ? "" : "table_name = '"+tableName+"' AND ";
				columnNamePattern = escapeQuotes((String) filterDescriptor.getRestriction(4));							// column name pattern
				if (columnNamePattern == null) columnNamePattern = "%";

				resultSetSQL = "SELECT NULL AS table_cat, table_schema AS table_schem, "+
					"table_name, column_name, grantor, grantee, privilege, grantable AS is_grantable "+
					"FROM all_col_privs "+
					"WHERE "+schemaName+tableNamePredicate+"column_name LIKE '"+columnNamePattern+"' ESCAPE '\\' "+having3+
					"ORDER BY table_schem, table_name, column_name, privilege";

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();

				break;
			case 10 : // foreign keys restricted by primary and foreign table
				catalog = (String) filterDescriptor.getRestriction(1);
				String having4 = "";
				if (catalog != null && catalog.length() != 0) {
					having4 = " AND 1=2 ";
				}
				String pkSchema = escapeQuotes((String) filterDescriptor.getRestriction(2));
				// Primary-side schema and table are exact names; a null drops the predicate.
				String pkSchemaPredicate = pkSchema == null ? "" : "p.owner = '"+pkSchema+"' AND ";
				String pkTableName = escapeQuotes((String) filterDescriptor.getRestriction(3));
				String pkTableNamePredicate = pkTableName == null ? "" : "p.table_name = '"+pkTableName+"' AND ";

				// The foreign-side catalog, schema and table are restrictions 5, 6 and 7, and each
				// side has its own catalog check.
				String fkCatalog = (String) filterDescriptor.getRestriction(5);
				String having5 = "";
				if (fkCatalog != null && fkCatalog.length() != 0) {
					having5 = " AND 1=2 ";
				}
				schema = escapeQuotes((String) filterDescriptor.getRestriction(6));
				schemaPredicate = schema == null ? "" :   "f.owner = '"+schema+"' AND ";
				tableName = escapeQuotes((String) filterDescriptor.getRestriction(7));
				tableNamePredicate = tableName == null ? "" :   "f.table_name = '"+tableName+"' AND ";

				// f is the referencing constraint (type R), and p is the primary key it points to
				// through r_owner and r_constraint_name. pc and fc hold their columns, paired by
				// position, so a two-column key yields two rows with key_seq 1 and 2. delete_rule
				// CASCADE maps to 0 (importedKeyCascade) and anything else to 3
				// (importedKeyNoAction). deferrability DEFERRED maps to 5
				// (importedKeyInitiallyDeferred) and all other values to 6
				// (importedKeyInitiallyImmediate).
				resultSetSQL = "SELECT "+
					"NULL AS pktable_cat, "+
					"p.owner as pktable_schem, "+
					"p.table_name as pktable_name, "+
					"pc.column_name as pkcolumn_name, "+

					"NULL as fktable_cat, "+
					"f.owner as fktable_schem, "+
					"f.table_name as fktable_name, "+
					"fc.column_name as fkcolumn_name, "+
					"fc.position as key_seq, "+
					"NULL as update_rule, "+
					"decode (f.delete_rule, 'CASCADE', 0, 3) as delete_rule, "+
					"f.constraint_name as fk_name, "+
					"p.constraint_name as pk_name, "+
					"decode(f.deferred, 'DEFERRED', 5, 'IMMEDIATE', 6, 6) as deferrability "+
					"FROM all_cons_columns pc, all_constraints p, "+
					"all_cons_columns fc, all_constraints f "+
					"WHERE "+pkTableNamePredicate+pkSchemaPredicate+tableNamePredicate+schemaPredicate+"f.constraint_type = 'R' AND p.owner = f.r_owner "+having4+having5+"AND p.constraint_name = f.r_constraint_name "+
					"AND p.constraint_type = 'P' AND "+
					"pc.owner = p.owner AND pc.constraint_name = p.constraint_name "+
					"AND pc.table_name = p.table_name AND fc.owner = f.owner "+
					"AND fc.constraint_name = f.constraint_name AND fc.table_name = f.table_name "+
					"AND fc.position = pc.position "+
					"ORDER BY fktable_schem, fktable_name, key_seq";

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();

				break;
			case 11 : // foreign keys restricted by primary table
				catalog = (String) filterDescriptor.getRestriction(1);
				String having6 = "";
				// All the predicates are joined by AND, so having6 placed between the join
				// conditions has the same effect as it would at the end.
				if (catalog != null && catalog.length() != 0) 
					having6 = " AND 1=2 ";
				schema = escapeQuotes((String) filterDescriptor.getRestriction(2));
				schemaPredicate = schema == null ? "" :   "p.owner = '"+schema+"' AND ";
				tableName = escapeQuotes((String) filterDescriptor.getRestriction(3));
				tableNamePredicate = tableName == null ? "" :   "p.table_name = '"+tableName+"' AND ";
				// This is the cross-reference query filtered only on the primary side through
				// p.owner and p.table_name, and ordered by foreign table and key_seq.
				resultSetSQL = "SELECT "+
					"NULL AS pktable_cat, "+
					"p.owner as pktable_schem, "+
					"p.table_name as pktable_name, "+
					"pc.column_name as pkcolumn_name, "+

					"NULL as fktable_cat, "+
					"f.owner as fktable_schem, "+
					"f.table_name as fktable_name, "+
					"fc.column_name as fkcolumn_name, "+
					"fc.position as key_seq, "+
					"NULL as update_rule, "+
					"decode (f.delete_rule, 'CASCADE', 0, 3) as delete_rule, "+
					"f.constraint_name as fk_name, "+
					"p.constraint_name as pk_name, "+
					"decode(f.deferred, 'DEFERRED', 5, 'IMMEDIATE', 6, 6) "+
					"FROM all_cons_columns pc, all_constraints p, "+
					"all_cons_columns fc, all_constraints f "+
					"WHERE "+tableNamePredicate+schemaPredicate+"f.constraint_type = 'R' AND p.owner = f.r_owner "+
					"AND p.constraint_name = f.r_constraint_name "+
					"AND p.constraint_type = 'P' AND "+
					"pc.owner = p.owner AND pc.constraint_name = p.constraint_name "+
					"AND pc.table_name = p.table_name AND fc.owner = f.owner "+having6+
					"AND fc.constraint_name = f.constraint_name AND fc.table_name = f.table_name "+
					"AND fc.position = pc.position "+
					"ORDER BY fktable_schem, fktable_name, key_seq";

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();

				break;
			case 12 : // foreign keys restricted by foreign table
				// primary catalog, schema and table are ignored
				fkCatalog = (String) filterDescriptor.getRestriction(5);
				// having1 was declared in the procedure-columns case; switch scoping makes it
				// visible here but not initialised, so it must be assigned before it is read.
				having1 = "";
				if (fkCatalog != null && fkCatalog.length() != 0) {
					having1 = " AND 1=2 ";
				}
				String fkOwner = escapeQuotes((String) filterDescriptor.getRestriction(6));
				// The foreign-side owner and table are exact names and are dropped when null; the
				// primary-side restrictions are not read.
				String fkOwnerPredicate = fkOwner == null ? "" :   "f.owner = '"+fkOwner+"' AND ";
				String fkTableName = escapeQuotes((String) filterDescriptor.getRestriction(7));
				String fkTableNamePredicate = fkTableName == null ? "" : "f.table_name = '"+fkTableName+"' AND ";
				// Rows are ordered by primary table and key_seq, so the columns of each referenced
				// key come together.
				resultSetSQL = "SELECT "+
					"NULL AS pktable_cat, "+
					"p.owner as pktable_schem, "+
					"p.table_name as pktable_name, "+
					"pc.column_name as pkcolumn_name, "+

					"NULL as fktable_cat, "+
					"f.owner as fktable_schem, "+
					"f.table_name as fktable_name, "+
					"fc.column_name as fkcolumn_name, "+
					"fc.position as key_seq, "+
					"NULL as update_rule, "+
					"decode (f.delete_rule, 'CASCADE', 0, 3) as delete_rule, "+
					"f.constraint_name as fk_name, "+
					"p.constraint_name as pk_name, "+
					"decode(f.deferred, 'DEFERRED', 5, 'IMMEDIATE', 6, 6) "+
					"FROM all_cons_columns pc, all_constraints p, "+
					"all_cons_columns fc, all_constraints f "+
					"WHERE "+fkTableNamePredicate+fkOwnerPredicate+"f.constraint_type = 'R' AND p.owner = f.r_owner "+
					"AND p.constraint_name = f.r_constraint_name "+
					"AND p.constraint_type = 'P' AND "+
					"pc.owner = p.owner AND pc.constraint_name = p.constraint_name "+
					"AND pc.table_name = p.table_name AND fc.owner = f.owner "+
					"AND fc.constraint_name = f.constraint_name AND fc.table_name = f.table_name "+having1+
					"AND fc.position = pc.position "+
					"ORDER BY pktable_schem, pktable_name, key_seq";

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();

				break;
			case 13 : // index info
				catalog = (String) filterDescriptor.getRestriction(1);
				schema = escapeQuotes((String) filterDescriptor.getRestriction(2));
				// table is the String declared in the tables case, reused here as an exact name
				// compared with = in both SELECTs.
				table = escapeQuotes((String) filterDescriptor.getRestriction(3));
				// unique is unboxed below with booleanValue, so this restriction must be present.
				Boolean unique = (Boolean) filterDescriptor.getRestriction(4);
				// the approximate flag is read but does not change the query
				Boolean approximate = (Boolean) filterDescriptor.getRestriction(14);

				// The first SELECT is the table-statistics row: type 0 (tableIndexStatistic),
				// NON_UNIQUE 0 and no index name, with num_rows and blocks from all_tables as
				// cardinality and pages.
				String tableInfo = "select "+
					"null as table_cat, "+
					"i.owner as table_schem, "+
					"i.table_name, "+
					"0 as NON_UNIQUE, "+
					"null as index_qualifier, "+
					"null as index_name, "+
					"0 as type, "+
					"0 as ordinal_position, "+
					"null as column_name, "+
					"null as asc_or_desc, "+
					"i.num_rows as cardinality, "+
					"i.blocks as pages, "+
					"null as filter_condition "+
					"from all_tables i where i.table_name = '"+table+"' ";
	
				// The second SELECT gives one row per index column. NON_UNIQUE is 0 for UNIQUE
				// indexes and 1 otherwise, type is 1, and distinct_keys and leaf_blocks serve as
				// cardinality and pages.
				String indexInfo = "select "+
					"null as table_cat, "+
					"i.owner as table_schem, "+
					"i.table_name, "+
					"decode (i.uniqueness, 'UNIQUE', 0, 1), "+
					"null as index_qualifier, "+
					"i.index_name, "+
					"1 as type, "+
					"c.column_position as ordinal_position, "+
					"c.column_name, "+
					"null as asc_or_desc, "+
					"i.distinct_keys as cardinality, "+
					"i.leaf_blocks as pages, "+
					"null as filter_condition "+
					"from all_indexes i, all_ind_columns c "+
					"where i.table_name = '"+table+"' "+
					"and i.index_name = c.index_name and i.table_owner = c.table_owner "+
					"and i.table_name = c.table_name and i.owner = c.index_owner ";
	
				String tableConjunction = "";
				String indexConjunction = "";
				// The schema filters the statistics row on all_tables.owner and the index rows on
				// all_indexes.table_owner, which is the owner of the indexed table rather than of
				// the index.
				if (schema != null) {
					tableConjunction = "and i.owner = '"+schema+"' ";
					indexConjunction = "and i.table_owner = '"+schema+"' ";
				}
	
				String tableCatalog = "";
				// Added to both SELECTs, because each has its own WHERE clause.
				if (catalog != null && catalog.length() != 0) {
					tableCatalog = "and 1 = 2 ";
				}
	
				String uniqueRestrict = "";
				// Applies only to the index SELECT; the statistics row is returned either way.
				if (unique.booleanValue())
					uniqueRestrict = "and i.uniqueness = 'UNIQUE' ";
	
	
				// The statistics row has non_unique 0 and type 0, so it sorts before any index
				// row. Unique index rows (non_unique 0, type 1) come next, then non-unique ones,
				// each group ordered by index name and column position.
				String histSQL7 = tableInfo + tableConjunction + tableCatalog + 
					"UNION " +
					indexInfo + indexConjunction + tableCatalog + uniqueRestrict + 
					"order by non_unique, type, index_name, ordinal_position";

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();

				resultSetSQL = histSQL7;
				break;

			case 14 : // primary keys
				catalog = (String) filterDescriptor.getRestriction(1);
				// having was declared in the columns case and is reset here; the AND 1=2 form fits
				// its place after a join condition.
				having = "";
				if (catalog != null && catalog.length() != 0) {
					having = " AND 1=2 ";
				}
				schema = escapeQuotes((String) filterDescriptor.getRestriction(2));
				// Schema and table are exact names and are dropped when null.
				String schema1 = schema == null ? "" :   "k.owner = '"+schema+"' AND ";
				tableName = escapeQuotes((String) filterDescriptor.getRestriction(3));
				String tableName1 = tableName == null ? "" :   "k.table_name = '"+tableName+"' AND ";

				// k is a primary-key constraint (type P) and c lists its columns; key_seq is each
				// column's position in the key. Rows are ordered by column_name.
				resultSetSQL = 
					"SELECT NULL AS table_cat, "+
					"c.owner AS table_schem, "+
					"c.table_name, "+
					"c.column_name, "+
					"c.position AS key_seq, "+
					"c.constraint_name AS pk_name "+
					"FROM all_cons_columns c, all_constraints k "+
					"WHERE k.constraint_type = 'P' AND "+tableName1+schema1+
					"k.constraint_name = c.constraint_name AND "+
					"k.table_name = c.table_name "+having+
					"AND k.owner = c.owner "+
					"ORDER BY column_name";

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();

				break;
			case 15 : // schemas
				// Every username in all_users is listed. No filter is read, and the descriptors
				// are left untouched.
				resultSetSQL = "SELECT username AS TABLE_SCHEM FROM all_users ORDER BY TABLE_SCHEM";
				break;
			case 16 : // table privileges
				catalog = (String) filterDescriptor.getRestriction(1);
				having = "";
				if (catalog != null && catalog.length() != 0)
					having = " AND 1=2 ";
				schema = escapeQuotes((String) filterDescriptor.getRestriction(2));
				// Both are LIKE patterns that default to %, unlike the exact names used in column
				// privileges.
				if (schema == null) schema = "%";
				tableNamePattern = escapeQuotes((String) filterDescriptor.getRestriction(3));
				if (tableNamePattern == null) tableNamePattern = "%";
				resultSetSQL = "SELECT NULL AS table_cat, table_schema AS table_schem, "+
					"table_name,  grantor, grantee, privilege, grantable AS is_grantable "+
					"FROM all_tab_privs WHERE table_schema LIKE '"+schema+"' ESCAPE '\\' AND "+
					"table_name LIKE '"+tableNamePattern+"' ESCAPE '\\' "+having+
					"ORDER BY table_schem, table_name, privilege";

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();
				break;

			case 18 : // version columns: columns used by triggers
				// As in the best-row case, catalog, schema and table are restrictions 9, 10 and
				// 11.
				catalog = (String) filterDescriptor.getRestriction(9);
				having = "";
				if (catalog != null && catalog.length() != 0)
					having = " AND 1=2 ";
				schema = escapeQuotes((String) filterDescriptor.getRestriction(10));
				schemaPredicate = schema == null ? "" :  " c.owner = '"+schema+"' AND ";
				tableName = escapeQuotes((String) filterDescriptor.getRestriction(11));
				tableNamePredicate = tableName == null ? "" :  " t.table_name = '"+tableName+"' AND ";
				// Reports every column that a trigger on the table refers to, with type details
				// from all_tab_columns; scope and pseudo_column are both 0. Schema is checked on
				// c.owner and table on t.table_name, both exactly. The embedded newline is just
				// whitespace in the SQL.
				resultSetSQL = "SELECT 0 AS scope, t.column_name, DECODE (c.data_type, 'CHAR', 1, 'VARCHAR2', 12, 'NUMBER', 3, 'LONG', -1, 'DATE', 93, 'RAW', -3, 'LONG RAW', -4, 'FLOAT', 6, 1111) AS data_type, c.data_type AS type_name, DECODE (c.data_precision, null, c.data_length, c.data_precision) AS column_size, 0 as buffer_length, c.data_scale as decimal_digits, 0 as pseudo_column FROM all_trigger_cols t, all_tab_columns c WHERE "+tableNamePredicate+schemaPredicate+" t.table_owner = c.owner AND t.table_name = c.table_name\n  AND t.column_name = c.column_name"+having;

				filterDescriptor.removeAllRestrictions();
				sortDescriptor.setSatisfied();
				break;
		}
		// This is null for any request number that has no case.
		return resultSetSQL;
	}
	

	/**
	 * Builds a new list on each call, with the four names in alphabetical order. SYNONYM is
	 * handled by the tables query through its all_synonyms branch, while the other names go into
	 * its object_type IN list.
	 */
	protected BaseTableTypes getTableTypes() {

		BaseTableTypes tableTypes = new BaseTableTypes();
		tableTypes.add("SYNONYM");
		tableTypes.add("SYSTEM TABLE");
		tableTypes.add("TABLE");
		tableTypes.add("VIEW");

		return tableTypes;
	}

	// entries are ordered by data type
	protected BaseTypeInfos getTypeInfo() throws SQLException {
	    // These boxed values are shared by the entries below. nullable 1 is
	    // DatabaseMetaData.typeNullable. Searchable 3 is typeSearchable, 2 is typePredBasic (every
	    // comparison except LIKE), and 0 is typePredNone.
	    Short typeNullable            = new Short( (short)1);
		Short typeSearchable        = new Short( (short)3);
		Short typeSearchWithWhereOnly        = new Short( (short)2);
		Short typePredNone            = new Short( (short)0);
		Integer numPrecRadix         = new Integer(10);

	    // Entries are added in ascending dataType: LONG RAW -4, RAW -3, LONG -1, CHAR and NCHAR 1,
	    // NUMBER as DECIMAL 3, NUMBER as FLOAT 6, VARCHAR2 and NVARCHAR2 12, DATE 93, BLOB and
	    // BFILE 2004, CLOB and NCLOB 2005. A new entry has to go where its code fits.
	    BaseTypeInfos typeInfos = new BaseTypeInfos();
		BaseTypeInfo typeInfo;
		typeInfo = new BaseTypeInfo();
        // Integer.MAX_VALUE is the size reported for every LOB and LONG type, the same figure the
        // column and argument queries give; these types are not searchable.
        typeInfo.typeName = "LONG RAW";
		typeInfo.dataType = new Short((short)Types.LONGVARBINARY);
		typeInfo.maxPrecision = new Integer(Integer.MAX_VALUE);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = null;
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.FALSE;
		typeInfo.searchable  = typePredNone;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;	
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        // createParams names what a declaration of this type takes; RAW takes a maximum length of
        // up to 2000.
        typeInfo.typeName = "RAW";
		typeInfo.dataType = new Short((short)Types.VARBINARY);
		typeInfo.maxPrecision = new Integer(2000);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = "max length";
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.FALSE;
		typeInfo.searchable  = typeSearchable;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;	
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        // LONG is case-sensitive like the other character types, but it cannot be used in a WHERE
        // clause (typePredNone).
        typeInfo.typeName = "LONG";
		typeInfo.dataType = new Short((short)Types.LONGVARCHAR);
		typeInfo.maxPrecision = new Integer(Integer.MAX_VALUE);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = null;
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.TRUE;
		typeInfo.searchable  = typePredNone;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;	
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "CHAR";
		typeInfo.dataType = new Short((short)Types.CHAR);
		typeInfo.maxPrecision = new Integer(2000);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = "length";
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.TRUE;
		typeInfo.searchable  = typeSearchable;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;	
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
		// NCHAR shares code 1 with CHAR, so both rows sit together in dataType order.
		typeInfo.typeName = "NCHAR";
		typeInfo.dataType = new Short((short)Types.CHAR);
		typeInfo.maxPrecision = new Integer(2000);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = "length";
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.TRUE;
		typeInfo.searchable  = typeSearchable;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;	
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        // NUMBER as DECIMAL allows precision up to 38 and scale from -84 to 127. It has no literal
        // prefix or suffix, because numbers are written without quotes.
        typeInfo.typeName = "NUMBER";
		typeInfo.dataType =new Short((short)Types.DECIMAL);
		typeInfo.maxPrecision = new Integer(38);
		typeInfo.literalPrefix = null;
		typeInfo.literalSuffix = null;
		typeInfo.createParams = "precision,scale";
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.FALSE;
		typeInfo.searchable  = typeSearchWithWhereOnly;
		typeInfo.unsignedAttribute = Boolean.FALSE;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = Boolean.FALSE;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = new Short((short)-84);
		typeInfo.maximumScale = new Short((short)127);
		typeInfo.numPrecRadix = numPrecRadix;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        // The second NUMBER entry describes the FLOAT form, with precision 15, the same size the
        // columns query reports for FLOAT.
        typeInfo.typeName = "NUMBER";
		typeInfo.dataType = new Short((short)Types.FLOAT);
		typeInfo.maxPrecision = new Integer(15);
		typeInfo.literalPrefix = null;
		typeInfo.literalSuffix = null;
		typeInfo.createParams = null;
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.FALSE;
		typeInfo.searchable  = typeSearchWithWhereOnly;
		typeInfo.unsignedAttribute = Boolean.FALSE;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = Boolean.FALSE;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;
		typeInfo.numPrecRadix = numPrecRadix;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        // 4000 matches the VARCHAR2 length that the procedure-columns query reports.
        typeInfo.typeName = "VARCHAR2";
		typeInfo.dataType =new Short((short)Types.VARCHAR);
		typeInfo.maxPrecision = new Integer(4000);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = "max length";
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.TRUE;
		typeInfo.searchable  = typeSearchable;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "NVARCHAR2";
		typeInfo.dataType =new Short((short)Types.VARCHAR);
		typeInfo.maxPrecision = new Integer(4000);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = "max length"; 
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.TRUE;
		typeInfo.searchable  = typeSearchable;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        // DATE is reported as TIMESTAMP with precision 19, the size the columns query gives DATE.
        // Literals use the JDBC {ts '...'} escape, and the scale is fixed at 0.
        typeInfo.typeName = "DATE";
		typeInfo.dataType = new Short((short)Types.TIMESTAMP);
		typeInfo.maxPrecision = new Integer(19);
		typeInfo.literalPrefix = "{ts '";
		typeInfo.literalSuffix = "'}";
		typeInfo.createParams = null;
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.FALSE;
		typeInfo.searchable  = typeSearchWithWhereOnly;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;  
		typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = new Short((short)0);
		typeInfo.maximumScale = new Short((short)0);
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        // BLOB and BFILE both map to Types.BLOB and cannot be searched.
        typeInfo.typeName = "BLOB";
		typeInfo.dataType = new Short((short)Types.BLOB);
		typeInfo.maxPrecision = new Integer(Integer.MAX_VALUE);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = null;
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.FALSE;
		typeInfo.searchable  = typePredNone;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;	
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "BFILE";
		typeInfo.dataType = new Short((short)Types.BLOB);
		typeInfo.maxPrecision = new Integer(Integer.MAX_VALUE);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = null;
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.FALSE;
		typeInfo.searchable  = typePredNone;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;	
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
        // CLOB and NCLOB both map to Types.CLOB; they are case-sensitive but cannot be searched.
        typeInfo.typeName = "CLOB";
		typeInfo.dataType = new Short((short)Types.CLOB);
		typeInfo.maxPrecision = new Integer(Integer.MAX_VALUE);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = null;
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.TRUE;
		typeInfo.searchable  = typePredNone;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		typeInfo = new BaseTypeInfo();
		typeInfo.typeName = "NCLOB";
		typeInfo.dataType = new Short((short)Types.CLOB);
		typeInfo.maxPrecision = new Integer(Integer.MAX_VALUE);
		typeInfo.literalPrefix = "'";
		typeInfo.literalSuffix = "'";
		typeInfo.createParams = null;
		typeInfo.nullable = typeNullable;
		typeInfo.caseSensitive = Boolean.TRUE;
		typeInfo.searchable  = typePredNone;
		typeInfo.unsignedAttribute = null;
		typeInfo.fixedPrecScale = Boolean.FALSE;
		typeInfo.autoIncrement = null;
		typeInfo.localTypeName = typeInfo.typeName;
		typeInfo.minimumScale = null;
		typeInfo.maximumScale = null;
		typeInfo.numPrecRadix = null;
		typeInfos.add(typeInfo);

		// A new list is returned on each call, so callers can change it without affecting later
		// calls.
		return typeInfos;
	
	}

	// doubles single quotes so that a value can be placed inside an SQL string literal
	private static String escapeQuotes(String value) {
		// Returns the same reference when there is nothing to double, including null, which
		// callers then replace with % or use to drop a predicate. Example: O'BRIEN becomes
		// O''BRIEN. Backslash, % and _ are left as they are, so wildcards and escapes in a pattern
		// keep working.
		if (value == null || value.indexOf('\'') < 0) {
			return value;
		}
		// Eight extra characters of initial capacity cover a few doubled quotes; the buffer grows
		// if more are needed.
		StringBuffer escaped = new StringBuffer(value.length() + 8);
		for (int k = 0; k < value.length(); k++) {
			char ch = value.charAt(k);
			escaped.append(ch);
			if (ch == '\'') {
				escaped.append('\'');
			}
		}
		return escaped.toString();
	}
}
