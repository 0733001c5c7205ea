/*
 * Answers java.sql.DatabaseMetaData for one connection from a driver's BaseImplDatabaseMetaData.
 * The capability getters read public fields of that object through m(), which runs the driver's
 * initialization once before the first read, and they turn unset fields into false, 0 or an empty
 * string. Each catalog getter that is offered calls query() with its restriction ordinals. query()
 * builds typed columns from LAYOUTS and gets the rows either from the driver's lists or by running
 * its SQL in rows(). It then drops the rows the filter rejects, sorts by SORTS when needed, and
 * returns the rows from memory. The features not offered throw SQLFeatureNotSupportedException.
 */
package com.solsario.datadirect.jdbc.base;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * java.sql.DatabaseMetaData over a driver's BaseImplDatabaseMetaData. Capabilities come from its
 * fields. A catalog method gives the driver its arguments as a filter descriptor and the JDBC order
 * as a sort descriptor, runs the SQL of getResultSetSQL (ids 3 and 4 come from getTableTypes and
 * getTypeInfo instead), reads the rows, then filters and sorts them for whatever the driver's SQL
 * left undone.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData {
	private static String footprint = "$Revision:   1.0  $";

	/**
	 * The JDBC 2.0 columns of each result set id, "NAME" for VARCHAR, "NAME:S" SMALLINT, ":I"
	 * INTEGER, ":B" BIT.
	 */
	private static final String[] LAYOUTS = {null,
		/* 1 tables */ "TABLE_CAT TABLE_SCHEM TABLE_NAME TABLE_TYPE REMARKS",
		/* 2 columns */ "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE:S TYPE_NAME COLUMN_SIZE:I BUFFER_LENGTH:I"
			+ " DECIMAL_DIGITS:I NUM_PREC_RADIX:I NULLABLE:I REMARKS COLUMN_DEF SQL_DATA_TYPE:I SQL_DATETIME_SUB:I"
			+ " CHAR_OCTET_LENGTH:I ORDINAL_POSITION:I IS_NULLABLE",
		/* 3 table types */ "TABLE_TYPE",
		/* 4 type info */ "TYPE_NAME DATA_TYPE:S PRECISION:I LITERAL_PREFIX LITERAL_SUFFIX CREATE_PARAMS NULLABLE:S"
			+ " CASE_SENSITIVE:B SEARCHABLE:S UNSIGNED_ATTRIBUTE:B FIXED_PREC_SCALE:B AUTO_INCREMENT:B LOCAL_TYPE_NAME"
			+ " MINIMUM_SCALE:S MAXIMUM_SCALE:S SQL_DATA_TYPE:I SQL_DATETIME_SUB:I NUM_PREC_RADIX:I",
		/* 5 procedures */ "PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME RESERVED1 RESERVED2 RESERVED3 REMARKS PROCEDURE_TYPE:S",
		/* 6 procedure columns */ "PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME COLUMN_NAME COLUMN_TYPE:S DATA_TYPE:S TYPE_NAME"
			+ " PRECISION:I LENGTH:I SCALE:S RADIX:S NULLABLE:S REMARKS",
		/* 7 best row */ "SCOPE:S COLUMN_NAME DATA_TYPE:S TYPE_NAME COLUMN_SIZE:I BUFFER_LENGTH:I DECIMAL_DIGITS:S PSEUDO_COLUMN:S",
		/* 8 catalogs */ "TABLE_CAT",
		/* 9 column privileges */ "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME GRANTOR GRANTEE PRIVILEGE IS_GRANTABLE",
		/* 10 cross reference */ "PKTABLE_CAT PKTABLE_SCHEM PKTABLE_NAME PKCOLUMN_NAME FKTABLE_CAT FKTABLE_SCHEM FKTABLE_NAME"
			+ " FKCOLUMN_NAME KEY_SEQ:S UPDATE_RULE:S DELETE_RULE:S FK_NAME PK_NAME DEFERRABILITY:S",
		/* 11 exported keys */ null,
		/* 12 imported keys */ null,
		/* 13 index info */ "TABLE_CAT TABLE_SCHEM TABLE_NAME NON_UNIQUE:B INDEX_QUALIFIER INDEX_NAME TYPE:S ORDINAL_POSITION:S"
			+ " COLUMN_NAME ASC_OR_DESC CARDINALITY:I PAGES:I FILTER_CONDITION",
		/* 14 primary keys */ "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME KEY_SEQ:S PK_NAME",
		/* 15 schemas */ "TABLE_SCHEM",
		/* 16 table privileges */ "TABLE_CAT TABLE_SCHEM TABLE_NAME GRANTOR GRANTEE PRIVILEGE IS_GRANTABLE",
		/* 17 UDTs */ "TYPE_CAT TYPE_SCHEM TYPE_NAME CLASS_NAME DATA_TYPE:I REMARKS",
		/* 18 version columns */ null};

	/** The JDBC order of each result set id, as column ordinals. */
	private static final int[][] SORTS = {null, {4, 1, 2, 3}, {1, 2, 3, 17}, {1}, {2}, {2, 3}, {2, 3}, {1}, {1}, {4, 7},
		{5, 6, 7, 9}, {5, 6, 7, 9}, {1, 2, 3, 9}, {4, 7, 6, 8}, {4}, {1}, {1, 2, 3, 6}, {5, 1, 2, 3}, {}};

	/**
	 * Supplies the driver, URL, properties, exceptions and the statements that run catalog SQL.
	 */
	private BaseConnection connection;
	/**
	 * The catalog queries call this object directly without m(), so they never trigger its
	 * initialization; the capability getters reach it only after m() has run.
	 */
	private BaseImplDatabaseMetaData meta;
	/**
	 * Whether m() has already run the driver's one-time initialization; nothing resets it.
	 */
	private boolean initialized;

	/**
	 * Stores both objects; nothing is read from meta until the first getter runs.
	 */
	public BaseDatabaseMetaData(BaseConnection connection, BaseImplDatabaseMetaData meta) {
		this.connection = connection;
		this.meta = meta;
	}

	/**
	 * The driver's object, after its initializeNonResultSetMetaData(0). Use it as the first
	 * argument: Java evaluates arguments left to right, so the fields read after it are set.
	 */
	private BaseImplDatabaseMetaData m() throws SQLException {
		if (!initialized)
			meta.initializeNonResultSetMetaData(0);
		// The flag is set only after the call returns, so an initialization that throws is tried
		// again on the next read.
		initialized = true;
		return meta;
	}

	private static boolean b(Boolean value) {
		// An unset flag reads as false.
		return value != null && value.booleanValue();
	}

	private static int i(Integer value) {
		// An unset limit reads as 0, which JDBC takes to mean no limit or unknown.
		return value == null ? 0 : value.intValue();
	}

	private static String s(String value) {
		// An unset text reads as an empty string, not null.
		return value == null ? "" : value;
	}

	private boolean byType(int type, Boolean forwardOnly, Boolean scrollInsensitive, Boolean scrollSensitive) {
		// A type other than the three JDBC result set types selects null, and so gives false.
		return b(type == ResultSet.TYPE_FORWARD_ONLY ? forwardOnly : type == ResultSet.TYPE_SCROLL_INSENSITIVE
				? scrollInsensitive : type == ResultSet.TYPE_SCROLL_SENSITIVE ? scrollSensitive : null);
	}

	// ------------------------------------------------------------------------------ catalog queries

	/**
	 * Result set id with the restrictions values at the column ordinals cols; patterns lists the
	 * ordinals (1 to 9) whose value is a LIKE pattern.
	 */
	private ResultSet query(int id, int[] cols, Object[] values, String patterns) throws SQLException {
		// '0' + cols[c] is the char code of the ordinal's digit, so ordinal 2 is a pattern when
		// patterns holds '2'. Ordinals above 9 land on chars that are not digits and are never
		// patterns.
		boolean[] isPattern = new boolean[cols.length];
		for (int c = 0; c < cols.length; c++)
			isPattern[c] = patterns.indexOf('0' + cols[c]) >= 0;
		BaseResultSetFilterDescriptor filter = new BaseResultSetFilterDescriptor(cols, values, isPattern);
		// SORTS holds the JDBC order as ordinals; for tables it is {4, 1, 2, 3}, that is type,
		// catalog, schema and name.
		BaseResultSetSortDescriptor sort = new BaseResultSetSortDescriptor(SORTS[id]);
		BaseColumns columns = new BaseColumns();
		// Exported and imported keys share the cross-reference layout, and version columns share
		// the best-row layout.
		String[] layout = LAYOUTS[id == 11 || id == 12 ? 10 : id == 18 ? 7 : id].split(" ");
		for (int c = 0; c < layout.length; c++) {
			// Appending ":V" gives an untyped name the VARCHAR letter: "TABLE_CAT" splits into
			// TABLE_CAT and V, while "DATA_TYPE:S" splits into DATA_TYPE, S and V, where index 1
			// holds S.
			String[] nameType = (layout[c] + ":V").split(":");
			BaseColumn column = new BaseColumn(new int[] {Types.VARCHAR, Types.SMALLINT, Types.INTEGER, Types.BIT}["VSIB".indexOf(nameType[1])]);
			column.name = column.label = nameType[0];
			columns.add(column);
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		// Table types and type info come from the driver's own lists with no SQL; in type info,
		// SQL_DATA_TYPE and SQL_DATETIME_SUB stay null.
		if (id == 3)
			for (String type : meta.getTableTypes())
				rows.add(new Object[] {type});
		else if (id == 4)
			for (BaseTypeInfo t : meta.getTypeInfo())
				rows.add(new Object[] {t.typeName, t.dataType, t.maxPrecision, t.literalPrefix, t.literalSuffix,
						t.createParams, t.nullable, t.caseSensitive, t.searchable, t.unsignedAttribute, t.fixedPrecScale,
						t.autoIncrement, t.localTypeName, t.minimumScale, t.maximumScale, null, null, t.numPrecRadix});
		else {
			// The driver builds its SQL from the id and gets the filter and sort descriptors along
			// with it.
			String sql = meta.getResultSetSQL(id, filter, sort);
			// A null or blank statement gives no rows, but the empty result still carries the
			// layout's columns.
			if (sql != null && sql.trim().length() > 0)
				rows = rows(id, sql, columns, filter.getRowLength());
		}
		// getImportedKeys restricts 5 to 7 (DB2 reads the same values at 1 to 3)
		for (Iterator<Object[]> it = rows.iterator(); it.hasNext();)
			if (!filter.matches(it.next(), id == 12 ? 5 : 1))
				it.remove();
		// Rows are sorted here only when the sort descriptor reports that the order they arrived
		// in is not enough.
		if (!sort.isSatisfied())
			sort.sort(rows);
		// The rows live in memory, so the catalog statement that produced them is already closed
		// at this point.
		return new BaseResultSet(null, new BaseMemoryImplResultSet(rows), columns);
	}

	/**
	 * Runs the catalog SQL of result set id on a statement of its own and reads all its rows, each
	 * at least rowLength columns long.
	 */
	List<Object[]> rows(int id, String sql, BaseColumns columns, int rowLength) throws SQLException {
		// Each catalog query gets its own statement from the connection's driver object and closes
		// it before returning.
		BaseImplConnection impl = connection.getImplConnection();
		BaseExceptions exceptions = connection.getExceptions();
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			// The statement is forward-only and read-only, since the rows are read once from first
			// to last.
			BaseImplStatement statement = impl.createImplStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			try {
				// Warnings raised while the SQL runs collect here, and the result set below shares
				// the same object.
				BaseWarnings warnings = new BaseWarnings(exceptions);
				statement.setup(impl, warnings);
				// Tells the statement which catalog result id it is producing.
				statement.databaseMetaDataResultSet = id;
				// The SQL goes through the connection's escape translator and the driver's quoting
				// char.
				statement.sql = new BaseSQL(sql, 0, impl.quotingChar, connection.getEscapeTranslator(), exceptions);
				statement.execute();
				int type;
				// Counts of affected rows that come before the first result set are read and
				// dropped. After them, a result of any kind but 2 means the SQL produced no rows,
				// and the empty list is returned.
				while ((type = statement.getNextResultType()) == 3)
					statement.getNextRowsAffectedCount();
				if (type != 2)
					return rows;
				BaseImplResultSet result = statement.getNextResultSet();
				// Links the driver's result to the statement and the warnings created here.
				result.implStatement = statement;
				result.warnings = warnings;
				// The statement describes its result columns into the columns that query() built
				// from the layout.
				statement.describeColumns(columns);
				try {
					// n is the wider of the described columns and the filter's row length, so
					// every ordinal the filter restricts has a slot in each row, even past the
					// last column.
					int n = Math.max(columns.count(0), rowLength);
					// Rows are numbered from 1 and read until positionCursor reports that there is
					// no such row.
					for (int row = 1; result.positionCursor(row); row++) {
						Object[] values = new Object[n];
						for (int c = 0; c < n; c++) {
							// Code 1017 asks for each value as the object it is; a missing holder
							// or a NULL code is stored as null.
							BaseData data = result.getData(c + 1, 1017);
							values[c] = data == null || data.type == 1019 ? null : data.data;
						}
						rows.add(values);
					}
				} finally {
					// The result closes before its statement, and both close even when reading
					// fails.
					result.close();
				}
			} finally {
				statement.close();
			}
		} catch (RuntimeException e) {
			// Runtime failures from the driver become SQLExceptions through the connection's
			// exceptions; an SQLException passes through unchanged.
			throw exceptions.getException(e);
		}
		return rows;
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws SQLException {
		// The catalog is matched exactly, while schema and table (ordinals 2 and 3) are patterns;
		// the types array restricts TABLE_TYPE at 4.
		return query(1, new int[] {1, 2, 3, 4}, new Object[] {catalog, schemaPattern, tableNamePattern, types}, "23");
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
			throws SQLException {
		// Schema, table and column names are patterns; the catalog is matched exactly.
		return query(2, new int[] {1, 2, 3, 4}, new Object[] {catalog, schemaPattern, tableNamePattern, columnNamePattern}, "234");
	}

	public ResultSet getTableTypes() throws SQLException {
		// Table types, type info, catalogs and the bare schema list pass no restrictions, so the
		// filter keeps every row.
		return query(3, new int[0], new Object[0], "");
	}

	public ResultSet getTypeInfo() throws SQLException {
		return query(4, new int[0], new Object[0], "");
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		// Schema and procedure names are patterns; the catalog is matched exactly.
		return query(5, new int[] {1, 2, 3}, new Object[] {catalog, schemaPattern, procedureNamePattern}, "23");
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
			String columnNamePattern) throws SQLException {
		// As in getColumns, every name but the catalog is a pattern.
		return query(6, new int[] {1, 2, 3, 4}, new Object[] {catalog, schemaPattern, procedureNamePattern, columnNamePattern}, "234");
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
			throws SQLException {
		// The names restrict ordinals 9 to 11, past the 8 visible columns, scope restricts SCOPE
		// at 1, and nullable restricts ordinal 12; none of them is a pattern.
		return query(7, new int[] {9, 10, 11, 1, 12}, new Object[] {catalog, schema, table, scope, nullable}, "");
	}

	public ResultSet getCatalogs() throws SQLException {
		return query(8, new int[0], new Object[0], "");
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
			throws SQLException {
		// Only the column name is a pattern; schema and table are matched exactly.
		return query(9, new int[] {1, 2, 3, 4}, new Object[] {catalog, schema, table, columnNamePattern}, "4");
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException {
		// Parent names restrict the PKTABLE columns at 1 to 3 and foreign names the FKTABLE
		// columns at 5 to 7, all matched exactly.
		return query(10, new int[] {1, 2, 3, 5, 6, 7},
				new Object[] {parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable}, "");
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		// Exported keys restrict the primary-key side of the cross-reference layout, ordinals 1 to
		// 3.
		return query(11, new int[] {1, 2, 3}, new Object[] {catalog, schema, table}, "");
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		// The same catalog, schema and table fill both sides, and the row check in query() starts
		// at ordinal 5 for this id.
		return query(12, new int[] {1, 2, 3, 5, 6, 7}, new Object[] {catalog, schema, table, catalog, schema, table}, "");
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException {
		// unique restricts NON_UNIQUE at 4, and approximate restricts ordinal 14, past the 13
		// layout columns.
		return query(13, new int[] {1, 2, 3, 4, 14}, new Object[] {catalog, schema, table, unique, approximate}, "");
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		return query(14, new int[] {1, 2, 3}, new Object[] {catalog, schema, table}, "");
	}

	public ResultSet getSchemas() throws SQLException {
		return query(15, new int[0], new Object[0], "");
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		// The schema pattern restricts TABLE_SCHEM, ordinal 1, and is marked as a pattern.
		return query(15, new int[] {1}, new Object[] {schemaPattern}, "1");
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		// Schema and table names are patterns; the catalog is matched exactly.
		return query(16, new int[] {1, 2, 3}, new Object[] {catalog, schemaPattern, tableNamePattern}, "23");
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		// Schema and type names are patterns, and the types array restricts ordinal 4.
		return query(17, new int[] {1, 2, 3, 4}, new Object[] {catalog, schemaPattern, typeNamePattern, types}, "23");
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		// As in getBestRowIdentifier, the names restrict ordinals 9 to 11, beyond the 8 columns of
		// the shared layout.
		return query(18, new int[] {9, 10, 11}, new Object[] {catalog, schema, table}, "");
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		// The supertype, supertable, attribute, client-info, function and pseudo-column queries
		// are not offered and throw.
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
			String columnNamePattern) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	// ------------------------------------------------------------------------------ the connection and driver

	public Connection getConnection() throws SQLException {
		return connection;
	}

	public String getURL() throws SQLException {
		return connection.getURL();
	}

	public String getUserName() throws SQLException {
		return connection.getConnectProperties().get("user");
	}

	public String getDriverName() throws SQLException {
		// The driver's product name with " JDBC Driver" appended.
		return connection.getDriver().getProductName() + " JDBC Driver";
	}

	public String getDriverVersion() throws SQLException {
		// Joins the two numbers with a dot, so major 3 and minor 5 give "3.5".
		return getDriverMajorVersion() + "." + getDriverMinorVersion();
	}

	public int getDriverMajorVersion() {
		return connection.getDriver().getMajorVersion();
	}

	public int getDriverMinorVersion() {
		return connection.getDriver().getMinorVersion();
	}

	// ------------------------------------------------------------------------------ capabilities

	public String getDatabaseProductName() throws SQLException { return s(m().databaseProductName); }
	/**
	 * Like the getter above, each string capability reads its field after m() and answers "" when
	 * the field is unset.
	 */
	public String getDatabaseProductVersion() throws SQLException { return s(m().databaseProductVersion); }
	public String getSQLKeywords() throws SQLException { return s(m().SQLKeywords); }
	public String getCatalogSeparator() throws SQLException { return s(m().catalogSeparator); }
	public String getCatalogTerm() throws SQLException { return s(m().catalogTerm); }
	public String getExtraNameCharacters() throws SQLException { return s(m().extraNameCharacters); }
	public String getIdentifierQuoteString() throws SQLException { return s(m().identifierQuoteString); }
	public String getNumericFunctions() throws SQLException { return s(m().numericFunctions); }
	public String getProcedureTerm() throws SQLException { return s(m().procedureTerm); }
	public String getSchemaTerm() throws SQLException { return s(m().schemaTerm); }
	public String getSearchStringEscape() throws SQLException { return s(m().searchStringEscape); }
	public String getStringFunctions() throws SQLException { return s(m().stringFunctions); }
	public String getSystemFunctions() throws SQLException { return s(m().systemFunctions); }
	public String getTimeDateFunctions() throws SQLException { return s(m().timeDateFunctions); }

	public int getDefaultTransactionIsolation() throws SQLException {
		Integer level = m().defaultTransactionIsolation;
		// A driver that leaves the level unset is taken to default to READ_COMMITTED.
		return level == null ? Connection.TRANSACTION_READ_COMMITTED : level.intValue();
	}

	/**
	 * Each limit getter reads its Integer field after m(), and an unset limit answers 0.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException { return i(m().maxBinaryLiteralLength); }
	public int getMaxCatalogNameLength() throws SQLException { return i(m().maxCatalogNameLength); }
	public int getMaxCharLiteralLength() throws SQLException { return i(m().maxCharLiteralLength); }
	public int getMaxColumnNameLength() throws SQLException { return i(m().maxColumnNameLength); }
	public int getMaxColumnsInGroupBy() throws SQLException { return i(m().maxColumnsInGroupBy); }
	public int getMaxColumnsInIndex() throws SQLException { return i(m().maxColumnsInIndex); }
	public int getMaxColumnsInOrderBy() throws SQLException { return i(m().maxColumnsInOrderBy); }
	public int getMaxColumnsInSelect() throws SQLException { return i(m().maxColumnsInSelect); }
	public int getMaxColumnsInTable() throws SQLException { return i(m().maxColumnsInTable); }
	public int getMaxConnections() throws SQLException { return i(m().maxConnections); }
	public int getMaxCursorNameLength() throws SQLException { return i(m().maxCursorNameLength); }
	public int getMaxIndexLength() throws SQLException { return i(m().maxIndexLength); }
	public int getMaxProcedureNameLength() throws SQLException { return i(m().maxProcedureNameLength); }
	public int getMaxRowSize() throws SQLException { return i(m().maxRowSize); }
	public int getMaxSchemaNameLength() throws SQLException { return i(m().maxSchemaNameLength); }
	public int getMaxStatementLength() throws SQLException { return i(m().maxStatementLength); }
	public int getMaxStatements() throws SQLException { return i(m().maxStatements); }
	public int getMaxTableNameLength() throws SQLException { return i(m().maxTableNameLength); }
	public int getMaxTablesInSelect() throws SQLException { return i(m().maxTablesInSelect); }
	public int getMaxUserNameLength() throws SQLException { return i(m().maxUserNameLength); }

	/**
	 * Each flag getter reads its Boolean field after m(), and an unset flag answers false.
	 */
	public boolean allProceduresAreCallable() throws SQLException { return b(m().allProceduresAreCallable); }
	public boolean allTablesAreSelectable() throws SQLException { return b(m().allTablesAreSelectable); }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return b(m().dataDefinitionCausesTransactionCommit); }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return b(m().dataDefinitionIgnoredInTransactions); }
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return b(m().doesMaxRowSizeIncludeBlobs); }
	public boolean isCatalogAtStart() throws SQLException { return b(m().isCatalogAtStart); }
	public boolean isReadOnly() throws SQLException { return b(m().isReadOnly); }
	public boolean locatorsUpdateCopy() throws SQLException { return b(m().locatorsUpdateCopy); }
	public boolean nullPlusNonNullIsNull() throws SQLException { return b(m().nullPlusNonNullIsNull); }
	public boolean nullsAreSortedAtEnd() throws SQLException { return b(m().nullsAreSortedAtEnd); }
	public boolean nullsAreSortedAtStart() throws SQLException { return b(m().nullsAreSortedAtStart); }
	public boolean nullsAreSortedHigh() throws SQLException { return b(m().nullsAreSortedHigh); }
	public boolean nullsAreSortedLow() throws SQLException { return b(m().nullsAreSortedLow); }
	public boolean storesLowerCaseIdentifiers() throws SQLException { return b(m().storesLowerCaseIdentifiers); }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return b(m().storesLowerCaseQuotedIdentifiers); }
	public boolean storesMixedCaseIdentifiers() throws SQLException { return b(m().storesMixedCaseIdentifiers); }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return b(m().storesMixedCaseQuotedIdentifiers); }
	public boolean storesUpperCaseIdentifiers() throws SQLException { return b(m().storesUpperCaseIdentifiers); }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return b(m().storesUpperCaseQuotedIdentifiers); }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { return b(m().supportsANSI92EntryLevelSQL); }
	public boolean supportsANSI92FullSQL() throws SQLException { return b(m().supportsANSI92FullSQL); }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { return b(m().supportsANSI92IntermediateSQL); }
	public boolean supportsAlterTableWithAddColumn() throws SQLException { return b(m().supportsAlterTableWithAddColumn); }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { return b(m().supportsAlterTableWithDropColumn); }
	public boolean supportsBatchUpdates() throws SQLException { return b(m().supportsBatchUpdates); }
	public boolean supportsCatalogsInDataManipulation() throws SQLException { return b(m().supportsCatalogsInDataManipulation); }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return b(m().supportsCatalogsInIndexDefinitions); }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return b(m().supportsCatalogsInPrivilegeDefinitions); }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { return b(m().supportsCatalogsInProcedureCalls); }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { return b(m().supportsCatalogsInTableDefinitions); }
	public boolean supportsColumnAliasing() throws SQLException { return b(m().supportsColumnAliasing); }
	public boolean supportsConvert() throws SQLException { return b(m().supportsConvert); }
	/**
	 * Decided by the driver's own method for the pair of types rather than by a field.
	 */
	public boolean supportsConvert(int fromType, int toType) throws SQLException { return m().supportsConvert(fromType, toType); }
	public boolean supportsCoreSQLGrammar() throws SQLException { return b(m().supportsCoreSQLGrammar); }
	public boolean supportsCorrelatedSubqueries() throws SQLException { return b(m().supportsCorrelatedSubqueries); }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return b(m().supportsDataDefinitionAndDataManipulationTransactions); }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return b(m().supportsDataManipulationTransactionsOnly); }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { return b(m().supportsDifferentTableCorrelationNames); }
	public boolean supportsExpressionsInOrderBy() throws SQLException { return b(m().supportsExpressionsInOrderBy); }
	public boolean supportsExtendedSQLGrammar() throws SQLException { return b(m().supportsExtendedSQLGrammar); }
	public boolean supportsFullOuterJoins() throws SQLException { return b(m().supportsFullOuterJoins); }
	public boolean supportsGroupBy() throws SQLException { return b(m().supportsGroupBy); }
	public boolean supportsGroupByBeyondSelect() throws SQLException { return b(m().supportsGroupByBeyondSelect); }
	public boolean supportsGroupByUnrelated() throws SQLException { return b(m().supportsGroupByUnrelated); }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { return b(m().supportsIntegrityEnhancementFacility); }
	public boolean supportsLikeEscapeClause() throws SQLException { return b(m().supportsLikeEscapeClause); }
	public boolean supportsLimitedOuterJoins() throws SQLException { return b(m().supportsLimitedOuterJoins); }
	public boolean supportsMinimumSQLGrammar() throws SQLException { return b(m().supportsMinimumSQLGrammar); }
	public boolean supportsMixedCaseIdentifiers() throws SQLException { return b(m().supportsMixedCaseIdentifiers); }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return b(m().supportsMixedCaseQuotedIdentifiers); }
	public boolean supportsMultipleResultSets() throws SQLException { return b(m().supportsMultipleResultSets); }
	public boolean supportsMultipleTransactions() throws SQLException { return b(m().supportsMultipleTransactions); }
	public boolean supportsNonNullableColumns() throws SQLException { return b(m().supportsNonNullableColumns); }
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return b(m().supportsOpenCursorsAcrossCommit); }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return b(m().supportsOpenCursorsAcrossRollback); }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return b(m().supportsOpenStatementsAcrossCommit); }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return b(m().supportsOpenStatementsAcrossRollback); }
	public boolean supportsOrderByUnrelated() throws SQLException { return b(m().supportsOrderByUnrelated); }
	public boolean supportsOuterJoins() throws SQLException { return b(m().supportsOuterJoins); }
	public boolean supportsPositionedDelete() throws SQLException { return b(m().supportsPositionedDelete); }
	public boolean supportsPositionedUpdate() throws SQLException { return b(m().supportsPositionedUpdate); }
	public boolean supportsSchemasInDataManipulation() throws SQLException { return b(m().supportsSchemasInDataManipulation); }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { return b(m().supportsSchemasInIndexDefinitions); }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return b(m().supportsSchemasInPrivilegeDefinitions); }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { return b(m().supportsSchemasInProcedureCalls); }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { return b(m().supportsSchemasInTableDefinitions); }
	public boolean supportsSelectForUpdate() throws SQLException { return b(m().supportsSelectForUpdate); }
	public boolean supportsStoredProcedures() throws SQLException { return b(m().supportsStoredProcedures); }
	public boolean supportsSubqueriesInComparisons() throws SQLException { return b(m().supportsSubqueriesInComparisons); }
	public boolean supportsSubqueriesInExists() throws SQLException { return b(m().supportsSubqueriesInExists); }
	public boolean supportsSubqueriesInIns() throws SQLException { return b(m().supportsSubqueriesInIns); }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { return b(m().supportsSubqueriesInQuantifieds); }
	public boolean supportsTableCorrelationNames() throws SQLException { return b(m().supportsTableCorrelationNames); }
	public boolean supportsTransactions() throws SQLException { return b(m().supportsTransactions); }
	public boolean supportsUnion() throws SQLException { return b(m().supportsUnion); }
	public boolean supportsUnionAll() throws SQLException { return b(m().supportsUnionAll); }
	public boolean usesLocalFilePerTable() throws SQLException { return b(m().usesLocalFilePerTable); }
	public boolean usesLocalFiles() throws SQLException { return b(m().usesLocalFiles); }

	/**
	 * NONE when transactions are not supported; a level's own field, or the general one when the
	 * driver left it unset.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		BaseImplDatabaseMetaData m = m();
		// NONE is supported exactly when transactions are not.
		if (level == Connection.TRANSACTION_NONE)
			return !b(m.supportsTransactions);
		// An unknown level selects FALSE rather than null, so it never falls back to the general
		// flag below.
		Boolean supported = level == Connection.TRANSACTION_READ_UNCOMMITTED ? m.supportsTransactionIsolationLevelReadUncommited
				: level == Connection.TRANSACTION_READ_COMMITTED ? m.supportsTransactionIsolationLevelReadCommited
				: level == Connection.TRANSACTION_REPEATABLE_READ ? m.supportsTransactionIsolationLevelRepeatableRead
				: level == Connection.TRANSACTION_SERIALIZABLE ? m.supportsTransactionIsolationLevelSerializable : Boolean.FALSE;
		// For example, SERIALIZABLE with its own field unset and the general flag TRUE answers
		// true; with its own field set to FALSE, it answers false whatever the general flag says.
		return b(supported != null ? supported : m.supportsTransactionIsolationLevel);
	}

	public boolean supportsResultSetType(int type) throws SQLException {
		// Forward-only is always supported. m() is the first argument, so the driver is
		// initialized before meta's scroll-sensitive field is read.
		return byType(type, Boolean.TRUE, m().supportsResultSetTypeScrollInsensitive, meta.supportsResultSetTypeScrollSensitive);
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// Only read-only concurrency is accepted, and only on a supported type.
		return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		// This getter and the visibility and detection getters below pick the forward-only,
		// scroll-insensitive or scroll-sensitive field by type; they read meta directly because
		// m() has already run in the first argument.
		return byType(type, m().ownUpdatesAreVisibleForwardOnly, meta.ownUpdatesAreVisibleScrollInsensitive, meta.ownUpdatesAreVisibleScrollSensitive);
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return byType(type, m().ownDeletesAreVisibleForwardOnly, meta.ownDeletesAreVisibleScrollInsensitive, meta.ownDeletesAreVisibleScrollSensitive);
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return byType(type, m().ownInsertsAreVisibleForwardOnly, meta.ownInsertsAreVisibleScrollInsensitive, meta.ownInsertsAreVisibleScrollSensitive);
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return byType(type, m().othersUpdatesAreVisibleForwardOnly, meta.othersUpdatesAreVisibleScrollInsensitive, meta.othersUpdatesAreVisibleScrollSensitive);
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return byType(type, m().othersDeletesAreVisibleForwardOnly, meta.othersDeletesAreVisibleScrollInsensitive, meta.othersDeletesAreVisibleScrollSensitive);
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return byType(type, m().othersInsertsAreVisibleForwardOnly, meta.othersInsertsAreVisibleScrollInsensitive, meta.othersInsertsAreVisibleScrollSensitive);
	}

	public boolean updatesAreDetected(int type) throws SQLException {
		return byType(type, m().updatesAreDetectedForwardOnly, meta.updatesAreDetectedScrollInsensitive, meta.updatesAreDetectedScrollSensitive);
	}

	public boolean deletesAreDetected(int type) throws SQLException {
		return byType(type, m().deletesAreDetectedForwardOnly, meta.deletesAreDetectedScrollInsensitive, meta.deletesAreDetectedScrollSensitive);
	}

	public boolean insertsAreDetected(int type) throws SQLException {
		return byType(type, m().insertsAreDetectedForwardOnly, meta.insertsAreDetectedScrollInsensitive, meta.insertsAreDetectedScrollSensitive);
	}

	// ------------------------------------------------------------------------------ JDBC 3 and later

	public boolean supportsSavepoints() throws SQLException { return false; }
	/**
	 * These later JDBC features are reported as absent with fixed answers that do not depend on
	 * the driver.
	 */
	public boolean supportsNamedParameters() throws SQLException { return false; }
	public boolean supportsMultipleOpenResults() throws SQLException { return false; }
	public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
	public boolean supportsStatementPooling() throws SQLException { return false; }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
	public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
	/**
	 * Only CLOSE_CURSORS_AT_COMMIT is accepted, matching what getResultSetHoldability reports.
	 */
	public boolean supportsResultSetHoldability(int holdability) throws SQLException { return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	public int getResultSetHoldability() throws SQLException { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	/**
	 * sqlStateSQL is the DatabaseMetaData constant for SQLSTATE codes that follow the SQL
	 * standard.
	 */
	public int getSQLStateType() throws SQLException { return sqlStateSQL; }
	public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
	/**
	 * Database and JDBC version numbers are not reported, and these getters throw.
	 */
	public int getDatabaseMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getDatabaseMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getJDBCMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getJDBCMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only an interface or class this object itself implements unwraps; there is no inner
		// object to reach.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
