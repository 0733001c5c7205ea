package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseConnection;
import com.solsario.datadirect.jdbc.base.BaseImplDatabaseMetaData;
import com.solsario.datadirect.jdbc.base.BaseResultSetFilterDescriptor;
import com.solsario.datadirect.jdbc.base.BaseResultSetSortDescriptor;
import com.solsario.datadirect.jdbc.base.BaseTableTypes;
import com.solsario.datadirect.jdbc.base.BaseTypeInfo;
import com.solsario.datadirect.jdbc.base.BaseTypeInfos;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIRequest;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Informix answers for DatabaseMetaData: the capability fields, the catalog queries over the
 * informix.sys* tables of the current database, and fetch, which turns each catalog row into its
 * JDBC form (one catalog row may give several result rows, queued in the result set's multiRowData).
 * The queries carry no caller values: the framework filters the rows on the restricted result
 * columns, and fetch applies the restrictions that have no result column (ids 7 and 13).
 */
public class InformixImplDatabaseMetaData extends BaseImplDatabaseMetaData
{
	private static String footprint = "$Revision:   1.0  $";

	// Set by InformixImplConnection.open: the database and user of the login.
	String databaseName;
	String userName;

	// Per result-set id, the restrictions fetch applies itself (copied by getResultSetSQL).
	private Object[][] ownRestrictions = new Object[19][];

	private static final String TABLES = " FROM informix.systables t";
	private static final String USER_TABLES = " WHERE t.tabname NOT LIKE ' %'";

	public InformixImplDatabaseMetaData ()
	throws SQLException
	{
		Boolean TRUE = Boolean.TRUE;
		Boolean FALSE = Boolean.FALSE;

		// Flags left null answer false: every scroll, update visibility and detection flag, since
		// result sets are forward-only and read-only.
		isReadOnly = FALSE;
		nullsAreSortedLow = TRUE;
		nullPlusNonNullIsNull = TRUE;

		// Unquoted names are stored in lower case; the login sets DELIMIDENT, so double quotes
		// delimit identifiers that keep their case.
		storesLowerCaseIdentifiers = TRUE;
		supportsMixedCaseQuotedIdentifiers = TRUE;
		storesMixedCaseQuotedIdentifiers = TRUE;
		identifierQuoteString = "\"";
		searchStringEscape = "\\";
		extraNameCharacters = "$";

		SQLKeywords = "ALIGNMENT,ANSI,ATTACH,BEFORE,BYTE,CLUSTER,DATABASE,DATETIME,DBA,DETACH,DIRTY,"
			+ "DISTRIBUTIONS,DOCUMENT,EXCLUSIVE,EXIT,EXPLAIN,EXTENT,FRACTION,FRAGMENT,INDEXES,INT8,"
			+ "LOCK,LVARCHAR,MATCHES,MODE,MODIFY,MONEY,NCHAR,NVARCHAR,OPTIMIZATION,RAISE,RECOVER,"
			+ "RESOURCE,RETURNING,ROBIN,ROWID,SERIAL,SERIAL8,SHARE,SMALLFLOAT,STATISTICS,SYNONYM,"
			+ "TEMP,TEXT,TODAY,TRACE,UNITS,UNLOCK,WAIT,WORK";

		// Exactly the functions InformixEscapeTranslator.translateFunctionEscape rewrites.
		stringFunctions = "CONCAT,LEFT,LTRIM,REPEAT,RTRIM,SPACE,SUBSTRING";
		numericFunctions = "COT,FLOOR,LOG,POWER,TRUNCATE";
		timeDateFunctions = "CURDATE,CURTIME,DAYOFMONTH,DAYOFWEEK,NOW,TIMESTAMPADD,TIMESTAMPDIFF";
		systemFunctions = "DATABASE,USER";

		supportsAlterTableWithAddColumn = TRUE;
		supportsAlterTableWithDropColumn = TRUE;
		supportsColumnAliasing = TRUE;
		supportsTableCorrelationNames = TRUE;
		supportsOrderByUnrelated = TRUE;
		supportsGroupBy = TRUE;
		supportsGroupByBeyondSelect = TRUE;
		supportsLikeEscapeClause = TRUE;
		supportsMultipleTransactions = TRUE;
		supportsNonNullableColumns = TRUE;
		supportsMinimumSQLGrammar = TRUE;
		supportsCoreSQLGrammar = TRUE;
		supportsANSI92EntryLevelSQL = TRUE;
		supportsIntegrityEnhancementFacility = TRUE;
		// Outer joins are written as outer(...), so no full outer join.
		supportsOuterJoins = TRUE;
		supportsLimitedOuterJoins = TRUE;

		schemaTerm = "owner";
		procedureTerm = "procedure";
		catalogTerm = "database";
		isCatalogAtStart = TRUE;
		catalogSeparator = ":";
		supportsSchemasInDataManipulation = TRUE;
		supportsSchemasInProcedureCalls = TRUE;
		supportsSchemasInTableDefinitions = TRUE;
		supportsSchemasInIndexDefinitions = TRUE;
		supportsCatalogsInDataManipulation = TRUE;
		supportsSelectForUpdate = TRUE;
		supportsStoredProcedures = TRUE;
		supportsSubqueriesInComparisons = TRUE;
		supportsSubqueriesInExists = TRUE;
		supportsSubqueriesInIns = TRUE;
		supportsSubqueriesInQuantifieds = TRUE;
		supportsCorrelatedSubqueries = TRUE;
		supportsUnion = TRUE;
		supportsUnionAll = TRUE;
		supportsOpenStatementsAcrossCommit = TRUE;
		supportsOpenStatementsAcrossRollback = TRUE;

		maxColumnNameLength = new Integer (128);
		maxColumnsInIndex = new Integer (16);
		maxColumnsInTable = new Integer (32767);
		maxCursorNameLength = new Integer (128);
		maxIndexLength = new Integer (390);
		maxCatalogNameLength = new Integer (128);
		maxSchemaNameLength = new Integer (32);
		maxProcedureNameLength = new Integer (128);
		maxRowSize = new Integer (32767);
		// SQL text goes with a 16-bit length.
		maxStatementLength = new Integer (32767);
		maxTableNameLength = new Integer (128);
		maxUserNameLength = new Integer (32);

		// Connections start in read committed; serializable runs as repeatable read.
		defaultTransactionIsolation = new Integer (java.sql.Connection.TRANSACTION_READ_COMMITTED);
		supportsTransactions = TRUE;
		supportsTransactionIsolationLevel = TRUE;
		supportsTransactionIsolationLevelReadUncommited = TRUE;
		supportsTransactionIsolationLevelReadCommited = TRUE;
		supportsTransactionIsolationLevelRepeatableRead = TRUE;
		supportsTransactionIsolationLevelSerializable = TRUE;
		supportsDataDefinitionAndDataManipulationTransactions = TRUE;
	}

	/**
	 * The product name and version come from the login reply.
	 */
	public void setup (BaseConnection connection)
	throws SQLException
	{
		super.setup (connection);
		InformixImplConnection implConnection = (InformixImplConnection) getImplConnection ();
		databaseProductName = implConnection.databaseProductName;
		databaseProductVersion = implConnection.databaseProductVersion;
		implConnection.removeReference ();
	}

	/**
	 * The catalog query for result set id; null (an empty result) for 3, 4, 17 and 18, since
	 * Informix has no user types and no automatically updated columns. Each query returns at
	 * least the JDBC columns, in their order, with raw catalog values that fetch translates.
	 */
	protected String getResultSetSQL (int id, BaseResultSetFilterDescriptor filter, BaseResultSetSortDescriptor sort)
	{
		switch (id) {
			case 1: // tables
				return "SELECT t.tabname, t.owner, t.tabname, t.tabtype, t.tabid" + TABLES + USER_TABLES;

			case 2: // columns
				return "SELECT t.tabname, t.owner, t.tabname, c.colname, c.coltype, c.colname, c.collength, c.colno,"
					+ " c.colno, c.colno, c.colno, c.colname, c.colname, c.colno, c.colno, c.colno, c.colno, c.colname,"
					+ " c.extended_id" + TABLES + ", informix.syscolumns c" + USER_TABLES + " AND c.tabid = t.tabid";

			case 5: // procedures
				return "SELECT p.procname, p.owner, p.procname, p.procid, p.procid, p.procid, p.procname, p.isproc"
					+ " FROM informix.sysprocedures p";

			case 6: // procedure columns, one row per procedure; fetch expands paramtypes
				return "SELECT p.procname, p.owner, p.procname, p.paramtypes, p.procid, p.procid, p.procname,"
					+ " p.procid, p.procid, p.procid, p.procid, p.procid, p.procname FROM informix.sysprocedures p";

			case 7: // best row identifier: the primary key, else the first unique constraint
				ownRestrictions[7] = new Object[] {filter.getRestriction (9), filter.getRestriction (10), filter.getRestriction (11),
					filter.getRestriction (12)};
				return byKeyPart ("SELECT 2, c.colname, c.coltype, c.colname, c.collength, c.colno, c.colno, 1, t.tabname,"
					+ " t.owner, c.extended_id" + TABLES + ", informix.sysconstraints k, informix.sysindexes i,"
					+ " informix.syscolumns c WHERE k.tabid = t.tabid AND k.constrname = (SELECT MIN(k2.constrname)"
					+ " FROM informix.sysconstraints k2 WHERE k2.tabid = t.tabid AND k2.constrtype = (SELECT"
					+ " MIN(k3.constrtype) FROM informix.sysconstraints k3 WHERE k3.tabid = t.tabid AND k3.constrtype"
					+ " IN ('P', 'U'))) AND i.idxname = k.idxname AND i.tabid = t.tabid AND c.tabid = t.tabid"
					+ " AND c.colno = ABS(i.part#)");

			case 8: // catalogs
				return "SELECT name FROM sysmaster:sysdatabases";

			case 9: // column privileges: column grants, then table grants, which cover every column
				return "SELECT t.tabname, t.owner, t.tabname, c.colname, a.grantor, a.grantee, a.colauth, t.tabname"
					+ TABLES + ", informix.syscolumns c, informix.syscolauth a WHERE a.tabid = t.tabid"
					+ " AND c.tabid = t.tabid AND a.colno = c.colno UNION ALL SELECT t.tabname, t.owner, t.tabname,"
					+ " c.colname, a.grantor, a.grantee, a.tabauth, t.tabname" + TABLES + ", informix.syscolumns c,"
					+ " informix.systabauth a WHERE a.tabid = t.tabid AND c.tabid = t.tabid";

			case 10: // cross reference
			case 11: // exported keys
			case 12: // imported keys
				return byKeyPart ("SELECT pt.tabname, pt.owner, pt.tabname, pc.colname, ft.tabname, ft.owner, ft.tabname,"
					+ " fc.colname, #, r.updrule, r.delrule, fk.constrname, pk.constrname, 7 FROM informix.systables pt,"
					+ " informix.sysconstraints pk, informix.sysindexes pi, informix.syscolumns pc, informix.systables ft,"
					+ " informix.sysconstraints fk, informix.sysindexes fi, informix.syscolumns fc, informix.sysreferences r"
					+ " WHERE fk.constrtype = 'R' AND r.constrid = fk.constrid AND r.primary = pk.constrid"
					+ " AND pk.tabid = pt.tabid AND fk.tabid = ft.tabid AND pi.idxname = pk.idxname AND pi.tabid = pt.tabid"
					+ " AND fi.idxname = fk.idxname AND fi.tabid = ft.tabid AND pc.tabid = pt.tabid AND fc.tabid = ft.tabid"
					+ " AND pc.colno = ABS(pi.part#) AND fc.colno = ABS(fi.part#)");

			case 13: // index info
				ownRestrictions[13] = new Object[] {filter.getRestriction (4)};
				return byKeyPart ("SELECT t.tabname, t.owner, t.tabname, i.idxtype, i.owner, i.idxname, i.clustered, #,"
					+ " c.colname, i.part#, t.nrows, t.npused, t.tabname" + TABLES + ", informix.sysindexes i,"
					+ " informix.syscolumns c WHERE i.tabid = t.tabid AND c.tabid = t.tabid AND c.colno = ABS(i.part#)");

			case 14: // primary keys
				return byKeyPart ("SELECT t.tabname, t.owner, t.tabname, c.colname, #, k.constrname" + TABLES
					+ ", informix.sysconstraints k, informix.sysindexes i, informix.syscolumns c WHERE k.tabid = t.tabid"
					+ " AND k.constrtype = 'P' AND i.idxname = k.idxname AND i.tabid = t.tabid AND c.tabid = t.tabid"
					+ " AND c.colno = ABS(i.part#)");

			case 15: // schemas
				return "SELECT DISTINCT t.owner" + TABLES;

			case 16: // table privileges
				return "SELECT t.tabname, t.owner, t.tabname, a.grantor, a.grantee, a.tabauth, t.tabname" + TABLES
					+ ", informix.systabauth a WHERE a.tabid = t.tabid";

			default:
				return null;
		}
	}

	/**
	 * An index names its columns in part1 to part16: one UNION ALL branch per part, # being the
	 * part number.
	 */
	private static String byKeyPart (String branch)
	{
		StringBuffer sql = new StringBuffer ();
		for (int part = 1; part <= 16; part++) {
			if (part > 1) sql.append (" UNION ALL ");
			sql.append (branch.replace ("#", Integer.toString (part)));
		}
		return sql.toString ();
	}

	protected BaseTableTypes getTableTypes ()
	{
		BaseTableTypes types = new BaseTableTypes ();
		types.add ("SYNONYM");
		types.add ("SYSTEM TABLE");
		types.add ("TABLE");
		types.add ("VIEW");
		return types;
	}

	/**
	 * One row per Informix type, ordered by JDBC type code, with the codes of
	 * InformixColumn.analyzeTypeInfo.
	 */
	protected BaseTypeInfos getTypeInfo ()
	throws SQLException
	{
		BaseTypeInfos infos = new BaseTypeInfos ();
		addType (infos, "boolean", Types.BIT, 1, null, null, false, 2);
		addType (infos, "int8", Types.BIGINT, 19, null, null, false, 2);
		addType (infos, "serial8", Types.BIGINT, 19, null, null, true, 2);
		addType (infos, "byte", Types.LONGVARBINARY, Integer.MAX_VALUE, null, null, false, 0);
		addType (infos, "lvarchar", Types.LONGVARCHAR, 2048, "'", "max length", false, 3);
		addType (infos, "text", Types.LONGVARCHAR, Integer.MAX_VALUE, "'", null, false, 0);
		addType (infos, "char", Types.CHAR, 32767, "'", "length", false, 3);
		addType (infos, "nchar", Types.CHAR, 32767, "'", "length", false, 3);
		addType (infos, "decimal", Types.DECIMAL, 32, null, "precision,scale", false, 2);
		addType (infos, "money", Types.DECIMAL, 32, null, "precision,scale", false, 2);
		addType (infos, "integer", Types.INTEGER, 10, null, null, false, 2);
		addType (infos, "serial", Types.INTEGER, 10, null, null, true, 2);
		addType (infos, "smallint", Types.SMALLINT, 5, null, null, false, 2);
		addType (infos, "float", Types.FLOAT, 15, null, null, false, 2);
		addType (infos, "smallfloat", Types.REAL, 7, null, null, false, 2);
		addType (infos, "varchar", Types.VARCHAR, 255, "'", "max length", false, 3);
		addType (infos, "nvarchar", Types.VARCHAR, 255, "'", "max length", false, 3);
		addType (infos, "date", Types.DATE, 10, "'", null, false, 2);
		addType (infos, "datetime hour to second", Types.TIME, 8, "'", null, false, 2);
		addType (infos, "datetime year to fraction(5)", Types.TIMESTAMP, 25, "'", null, false, 2);
		addType (infos, "blob", Types.BLOB, Integer.MAX_VALUE, null, null, false, 0);
		addType (infos, "clob", Types.CLOB, Integer.MAX_VALUE, null, null, false, 0);
		return infos;
	}

	private static void addType (BaseTypeInfos infos, String name, int dataType, int maxPrecision,
								 String quote, String createParams, boolean autoIncrement, int searchable)
	{
		BaseTypeInfo info = new BaseTypeInfo ();
		boolean isText = "'".equals (quote);
		info.typeName = name;
		info.localTypeName = name;
		info.dataType = new Short ((short) dataType);
		info.maxPrecision = new Integer (maxPrecision);
		info.literalPrefix = quote;
		info.literalSuffix = quote;
		info.createParams = createParams;
		info.nullable = new Short ((short) (autoIncrement ? 0 : 1));
		info.caseSensitive = Boolean.valueOf (isText && dataType != Types.DATE && dataType != Types.TIME && dataType != Types.TIMESTAMP);
		info.searchable = new Short ((short) searchable);
		info.unsignedAttribute = Boolean.valueOf (searchable != 2 || autoIncrement);
		info.fixedPrecScale = Boolean.valueOf (name.equals ("money"));
		info.autoIncrement = Boolean.valueOf (autoIncrement);
		info.minimumScale = new Short ((short) 0);
		info.maximumScale = new Short ((short) (dataType == Types.DECIMAL ? 32 : dataType == Types.TIMESTAMP ? 5 : 0));
		info.numPrecRadix = new Integer (10);
		infos.add (info);
	}

	/**
	 * Moves the next result row of a metadata result set into the columns of its request: first
	 * the rows queued by an earlier catalog row, else the translation of the next catalog row that
	 * gives any. False when the catalog rows are exhausted.
	 */
	static boolean fetch (InformixImplResultSet rs)
	throws SQLException, UtilException
	{
		InformixImplStatement implStatement = rs.getStatement ();
		InformixImplDatabaseMetaData metaData = implStatement.implConnection.connection.databaseMetaData;
		InformixSQLIRequest request = rs.request;
		if (rs.multiRowData == null)
			rs.multiRowData = new Vector ();

		while (rs.multiRowData.isEmpty ()) {
			request.fetch ();
			if (request.isDoneFetching ())
				return false;
			request.buildRow ();
			metaData.translate (implStatement.databaseMetaDataResultSet, (InformixColumns) request.columns, rs.multiRowData);
		}

		Object[] row = (Object[]) rs.multiRowData.remove (0);
		InformixColumns columns = (InformixColumns) request.columns;
		for (int i = 0; i < row.length; i++) {
			Object value = row[i];
			int code = value == null ? 1019 : value instanceof String ? 1010 : value instanceof Short ? 1003
				: value instanceof Boolean ? 1009 : 1004;
			columns.setObject (i + 1, value, code);
		}
		return true;
	}

	/**
	 * Appends the result rows that one catalog row (in columns) gives for result set id.
	 */
	private void translate (int id, InformixColumns columns, Vector rows)
	{
		switch (id) {
			case 1: {
				String type = text (columns, 4);
				if (type.equals ("T"))
					type = number (columns, 5) < 100 ? "SYSTEM TABLE" : "TABLE";
				else if (type.equals ("V"))
					type = "VIEW";
				else if (type.equals ("S") || type.equals ("P"))
					type = "SYNONYM";
				else
					return;
				rows.addElement (new Object[] {databaseName, text (columns, 2), text (columns, 3), type, null});
				break;
			}

			case 2: {
				int coltype = number (columns, 5);
				InformixColumn type = typeOf (coltype, number (columns, 7), number (columns, 19));
				boolean nullable = (coltype & 0x100) == 0;
				rows.addElement (new Object[] {databaseName, text (columns, 2), text (columns, 3), text (columns, 4),
					new Short ((short) type.type), type.typeName, new Integer (type.precision), null, scaleOf (type),
					isNumeric (type) ? new Integer (10) : null, new Integer (nullable ? 1 : 0), null, null, null, null,
					isText (type) ? new Integer (type.precision) : null, new Integer (number (columns, 17)),
					nullable ? "YES" : "NO"});
				break;
			}

			case 5:
				rows.addElement (new Object[] {databaseName, text (columns, 2), text (columns, 3), null, null, null, null,
					new Short ((short) (text (columns, 8).equalsIgnoreCase ("t") ? 1 : 2))});
				break;

			case 6: {
				String types = text (columns, 4);
				if (types.length () == 0)
					return;
				// Split at the commas outside parentheses: "integer,decimal(8,2)".
				String[] params = types.split (",(?![^(]*\\))");
				for (int i = 0; i < params.length; i++) {
					InformixColumn type = new InformixColumn ();
					type.buildTypeInfo (params[i].trim ());
					rows.addElement (new Object[] {databaseName, text (columns, 2), text (columns, 3), "",
						new Short ((short) 1), new Short ((short) type.type), type.typeName, new Integer (type.precision),
						new Integer (type.precision), scaleOf (type) == null ? null : new Short ((short) type.scale),
						new Short ((short) 10), new Short ((short) 2), null});
				}
				break;
			}

			case 7: {
				Object[] own = ownRestrictions[7];
				int coltype = number (columns, 3);
				if ((own[0] != null && ((String) own[0]).length () > 0 && !own[0].equals (databaseName)) || (own[1] != null && !text (columns, 10).equals (own[1]))
						|| !text (columns, 9).equals (own[2]) || (Boolean.FALSE.equals (own[3]) && (coltype & 0x100) == 0))
					return;
				InformixColumn type = typeOf (coltype, number (columns, 5), number (columns, 11));
				Object scale = scaleOf (type);
				rows.addElement (new Object[] {new Short ((short) 2), text (columns, 2), new Short ((short) type.type),
					type.typeName, new Integer (type.precision), null, scale == null ? null : new Short ((short) type.scale),
					new Short ((short) 1)});
				break;
			}

			case 8:
			case 15:
				rows.addElement (new Object[] {text (columns, 1)});
				break;

			case 9:
				privileges (rows, columns, new Object[] {databaseName, text (columns, 2), text (columns, 3),
					text (columns, 4), text (columns, 5), text (columns, 6), null, null}, 7);
				break;

			case 10:
			case 11:
			case 12:
				rows.addElement (new Object[] {databaseName, text (columns, 2), text (columns, 3), text (columns, 4),
					databaseName, text (columns, 6), text (columns, 7), text (columns, 8),
					new Short ((short) number (columns, 9)), rule (text (columns, 10)), rule (text (columns, 11)),
					text (columns, 12), text (columns, 13), new Short ((short) 7)});
				break;

			case 13: {
				boolean unique = text (columns, 4).equalsIgnoreCase ("U");
				if (Boolean.TRUE.equals (ownRestrictions[13][0]) && !unique)
					return;
				int part = number (columns, 10);
				rows.addElement (new Object[] {databaseName, text (columns, 2), text (columns, 3), Boolean.valueOf (!unique),
					text (columns, 5), text (columns, 6), new Short ((short) (text (columns, 7).equalsIgnoreCase ("C") ? 1 : 3)),
					new Short ((short) number (columns, 8)), text (columns, 9), part < 0 ? "D" : "A",
					new Integer (number (columns, 11)), new Integer (number (columns, 12)), null});
				break;
			}

			case 14:
				rows.addElement (new Object[] {databaseName, text (columns, 2), text (columns, 3), text (columns, 4),
					new Short ((short) number (columns, 5)), text (columns, 6)});
				break;

			case 16:
				privileges (rows, columns, new Object[] {databaseName, text (columns, 2), text (columns, 3),
					text (columns, 4), text (columns, 5), null, null}, 6);
				break;
		}
	}

	/**
	 * One row per privilege letter of the grant in column authColumn (s, u, i, d, x, a, r; upper
	 * case when grantable), written into the last two values of row.
	 */
	private static void privileges (Vector rows, InformixColumns columns, Object[] row, int authColumn)
	{
		String letters = "suidxar";
		String[] names = {"SELECT", "UPDATE", "INSERT", "DELETE", "INDEX", "ALTER", "REFERENCES"};
		String auth = text (columns, authColumn);
		for (int i = 0; i < auth.length (); i++) {
			int privilege = letters.indexOf (Character.toLowerCase (auth.charAt (i)));
			if (privilege < 0)
				continue;
			Object[] copy = (Object[]) row.clone ();
			copy[row.length - 2] = names[privilege];
			copy[row.length - 1] = Character.isUpperCase (auth.charAt (i)) ? "YES" : "NO";
			rows.addElement (copy);
		}
	}

	/**
	 * A referential rule letter as a DatabaseMetaData constant: C cascade, N set null, else restrict.
	 */
	private static Short rule (String letter)
	{
		return new Short ((short) (letter.equals ("C") ? 0 : letter.equals ("N") ? 2 : 1));
	}

	/**
	 * The JDBC type of a catalog column type (coltype without its not-null bit, collength, and
	 * extended type id), as InformixColumn describes a result column.
	 */
	private static InformixColumn typeOf (int coltype, int collength, int extId)
	{
		InformixColumn column = new InformixColumn ();
		column.nativeType = coltype & 0xFF;
		// A VARCHAR collength holds the reserved length in its high byte.
		column.qualifier = (column.nativeType == 13 || column.nativeType == 16) ? collength & 0xFF : collength;
		column.extId = extId;
		column.analyzeTypeInfo ();
		return column;
	}

	private static boolean isNumeric (InformixColumn column)
	{
		switch (column.type) {
			case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT: case Types.DECIMAL:
				return true;
			default:
				return false;
		}
	}

	private static boolean isText (InformixColumn column)
	{
		return column.type == Types.CHAR || column.type == Types.VARCHAR || column.type == Types.LONGVARCHAR;
	}

	private static Integer scaleOf (InformixColumn column)
	{
		return (isNumeric (column) || column.type == Types.TIMESTAMP || column.type == Types.TIME)
			? new Integer (column.scale) : null;
	}

	private static String text (InformixColumns columns, int column)
	{
		Object value = columns.getObject (column);
		return value == null ? "" : value.toString ().trim ();
	}

	private static int number (InformixColumns columns, int column)
	{
		Object value = columns.getObject (column);
		return value == null ? 0 : ((Number) value).intValue ();
	}
}
