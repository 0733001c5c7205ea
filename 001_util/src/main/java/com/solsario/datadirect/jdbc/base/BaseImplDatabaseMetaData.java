/*
 * Holds a driver's database metadata answers: nullable String, Integer and Boolean capability
 * fields, plus hooks that produce catalog SQL, table types and type info. setup stores the
 * connection, and getImplConnection reaches the driver session through it, so setup has to run
 * before any metadata call. A driver subclasses this, assigns the fields and overrides
 * getResultSetSQL, getTableTypes and getTypeInfo. The defaults here return null SQL and fresh
 * BaseTableTypes and BaseTypeInfos objects. supportsConvert(int, int) ignores both types and
 * reports the general supportsConvert field.
 */
package com.solsario.datadirect.jdbc.base;

import java.sql.SQLException;

/**
 * A driver's DatabaseMetaData. The driver sets the capability fields (null means not set, and
 * BaseDatabaseMetaData then answers false, 0 or "") and builds the catalog SQL of each metadata
 * result set in getResultSetSQL (the ids are those of BaseDatabaseMetaData).
 */
public class BaseImplDatabaseMetaData {
	private static String footprint = "$Revision:   1.0  $";

	/**
	 * Every field starts null because Java leaves object fields null. A driver may assign them in
	 * setup or in initializeNonResultSetMetaData, which runs before the first field is read.
	 */
	public String SQLKeywords, catalogSeparator, catalogTerm, databaseProductName, databaseProductVersion,
			extraNameCharacters, identifierQuoteString, numericFunctions, procedureTerm, schemaTerm,
			searchStringEscape, stringFunctions, systemFunctions, timeDateFunctions;

	/**
	 * These are boxed Integers so that an unset limit (null) can be told apart from a limit the
	 * driver really reports as 0.
	 */
	public Integer defaultTransactionIsolation, maxBinaryLiteralLength, maxCatalogNameLength,
			maxCharLiteralLength, maxColumnNameLength, maxColumnsInGroupBy, maxColumnsInIndex,
			maxColumnsInOrderBy, maxColumnsInSelect, maxColumnsInTable, maxConnections,
			maxCursorNameLength, maxIndexLength, maxProcedureNameLength, maxRowSize, maxSchemaNameLength,
			maxStatementLength, maxStatements, maxTableNameLength, maxTablesInSelect, maxUserNameLength;

	/**
	 * These are boxed Booleans so that null can mean "not set". The Boolean.TRUE.equals test in
	 * supportsConvert below shows the pattern: null and FALSE both read as false.
	 */
	public Boolean allProceduresAreCallable, allTablesAreSelectable, dataDefinitionCausesTransactionCommit,
			dataDefinitionIgnoredInTransactions, doesMaxRowSizeIncludeBlobs, isCatalogAtStart, isReadOnly,
			locatorsUpdateCopy, nullPlusNonNullIsNull, nullsAreSortedAtEnd, nullsAreSortedAtStart,
			nullsAreSortedHigh, nullsAreSortedLow,
			storesLowerCaseIdentifiers, storesLowerCaseQuotedIdentifiers, storesMixedCaseIdentifiers,
			storesMixedCaseQuotedIdentifiers, storesUpperCaseIdentifiers, storesUpperCaseQuotedIdentifiers,
			supportsANSI92EntryLevelSQL, supportsANSI92FullSQL, supportsANSI92IntermediateSQL,
			supportsAlterTableWithAddColumn, supportsAlterTableWithDropColumn, supportsBatchUpdates,
			supportsCatalogsInDataManipulation, supportsCatalogsInIndexDefinitions,
			supportsCatalogsInPrivilegeDefinitions, supportsCatalogsInProcedureCalls,
			supportsCatalogsInTableDefinitions, supportsColumnAliasing, supportsConvert, supportsCoreSQLGrammar,
			supportsCorrelatedSubqueries, supportsDataDefinitionAndDataManipulationTransactions,
			supportsDataManipulationTransactionsOnly, supportsDifferentTableCorrelationNames,
			supportsExpressionsInOrderBy, supportsExtendedSQLGrammar, supportsFullOuterJoins, supportsGroupBy,
			supportsGroupByBeyondSelect, supportsGroupByUnrelated, supportsIntegrityEnhancementFacility,
			supportsLikeEscapeClause, supportsLimitedOuterJoins, supportsMinimumSQLGrammar,
			supportsMixedCaseIdentifiers, supportsMixedCaseQuotedIdentifiers, supportsMultipleResultSets,
			supportsMultipleTransactions, supportsNonNullableColumns, supportsOpenCursorsAcrossCommit,
			supportsOpenCursorsAcrossRollback, supportsOpenStatementsAcrossCommit,
			supportsOpenStatementsAcrossRollback, supportsOrderByUnrelated, supportsOuterJoins,
			supportsPositionedDelete, supportsPositionedUpdate, supportsResultSetTypeScrollInsensitive,
			supportsResultSetTypeScrollSensitive, supportsSchemasInDataManipulation,
			supportsSchemasInIndexDefinitions, supportsSchemasInPrivilegeDefinitions,
			supportsSchemasInProcedureCalls, supportsSchemasInTableDefinitions, supportsSelectForUpdate,
			supportsStoredProcedures, supportsSubqueriesInComparisons, supportsSubqueriesInExists,
			supportsSubqueriesInIns, supportsSubqueriesInQuantifieds, supportsTableCorrelationNames,
			supportsTransactionIsolationLevel, supportsTransactionIsolationLevelReadCommited,
			supportsTransactionIsolationLevelReadUncommited, supportsTransactionIsolationLevelRepeatableRead,
			supportsTransactionIsolationLevelSerializable, supportsTransactions, supportsUnion, supportsUnionAll,
			usesLocalFilePerTable, usesLocalFiles;

	// the type-dependent ones: ForwardOnly, ScrollInsensitive, ScrollSensitive
	public Boolean deletesAreDetectedForwardOnly, deletesAreDetectedScrollInsensitive, deletesAreDetectedScrollSensitive,
			insertsAreDetectedForwardOnly, insertsAreDetectedScrollInsensitive, insertsAreDetectedScrollSensitive,
			updatesAreDetectedForwardOnly, updatesAreDetectedScrollInsensitive, updatesAreDetectedScrollSensitive,
			othersDeletesAreVisibleForwardOnly, othersDeletesAreVisibleScrollInsensitive, othersDeletesAreVisibleScrollSensitive,
			othersInsertsAreVisibleForwardOnly, othersInsertsAreVisibleScrollInsensitive, othersInsertsAreVisibleScrollSensitive,
			othersUpdatesAreVisibleForwardOnly, othersUpdatesAreVisibleScrollInsensitive, othersUpdatesAreVisibleScrollSensitive,
			ownDeletesAreVisibleForwardOnly, ownDeletesAreVisibleScrollInsensitive, ownDeletesAreVisibleScrollSensitive,
			ownInsertsAreVisibleForwardOnly, ownInsertsAreVisibleScrollInsensitive, ownInsertsAreVisibleScrollSensitive,
			ownUpdatesAreVisibleForwardOnly, ownUpdatesAreVisibleScrollInsensitive, ownUpdatesAreVisibleScrollSensitive;

	/**
	 * Null until setup runs; getImplConnection depends on it.
	 */
	private BaseConnection connection;

	/**
	 * Does nothing, because everything is configured afterwards through setup and the public
	 * fields.
	 */
	public BaseImplDatabaseMetaData() {
	}

	/**
	 * Called once the connection is open, before any metadata call.
	 */
	public void setup(BaseConnection connection) throws SQLException {
		// Only the reference is kept, so later calls see the connection's current state.
		this.connection = connection;
	}

	public BaseImplConnection getImplConnection() throws SQLException {
		// If setup has not run, connection is still null and this throws NullPointerException.
		// Each call asks the connection again rather than caching the result.
		return connection.getImplConnection();
	}

	/**
	 * The SQL of metadata result set id. The driver calls filter.removeAllRestrictions() and
	 * sort.setSatisfied() for what its SQL does itself; null or blank gives an empty result set.
	 */
	protected String getResultSetSQL(int id, BaseResultSetFilterDescriptor filter, BaseResultSetSortDescriptor sort)
			throws SQLException {
		// With this default, every id yields an empty result set and filter and sort are left
		// unchanged. A driver that can answer a catalog call has to override this.
		return null;
	}

	protected BaseTableTypes getTableTypes() throws SQLException {
		// Each call allocates a new object, so callers do not share one instance between calls.
		return new BaseTableTypes();
	}

	protected BaseTypeInfos getTypeInfo() throws SQLException {
		// Like getTableTypes, this returns a new object on every call.
		return new BaseTypeInfos();
	}

	/**
	 * Called once before the first capability field is read, with 0.
	 */
	public void initializeNonResultSetMetaData(int id) throws SQLException {
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		// Both type codes are ignored, so the answer is the same for every pair. For example,
		// (Types.INTEGER, Types.VARCHAR) gives true only when the field is Boolean.TRUE, and false
		// when it is FALSE or null.
		return Boolean.TRUE.equals(supportsConvert);
	}
}
