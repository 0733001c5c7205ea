/*
 * Supplies DB2 metadata: the SQL text behind each catalog query and a fixed set of capability
 * values. setup runs the base setup and then initMetaData, which builds the DB2MetaDataLibrary
 * held in mdLib from the connection, records isUDBCompatible and productVersion, and fills the
 * inherited capability fields. getResultSetSQL maps a numeric result set ID to one of the query
 * methods. Each query method asks mdLib for either its UDB or its MVS variant according to
 * isUDBCompatible, and the procedure queries also check productVersion. setup must finish before
 * any query method is called, because mdLib stays null until then.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseConnection;
import com.solsario.datadirect.jdbc.base.BaseExceptions;
import com.solsario.datadirect.jdbc.base.BaseImplDatabaseMetaData;
import com.solsario.datadirect.jdbc.base.BaseResultSetFilterDescriptor;
import com.solsario.datadirect.jdbc.base.BaseResultSetSortDescriptor;
import com.solsario.datadirect.jdbc.base.BaseTableTypes;
import com.solsario.datadirect.jdbc.base.BaseTypeInfos;

import java.sql.SQLException;

public class DB2ImplDatabaseMetaData extends BaseImplDatabaseMetaData {
   private static String footprint = "$Revision:   1.50  $";

   protected BaseExceptions exceptions;

   /**
    * Static, so every instance shares it: each initMetaData call overwrites it with the catalog of
    * the connection being set up, replacing the single-space starting value.
    */
   public static String catalogName = " ";
   /**
    * Chooses between the UDB and MVS variants in nearly every query method, and between two sets
    * of function lists and limits in initMetaData; it stays false until initMetaData copies it
    * from the connection.
    */
   public boolean isUDBCompatible;
   /**
    * Copied from conn.getProductVersion() in initMetaData. On the non-UDB path, a value of 15
    * selects the MVS5 procedure queries and shorter function lists; on the UDB path, 27 raises
    * maxProcedureNameLength from 18 to 128.
    */
   public int productVersion;
   /**
    * Source of all query text, table type names and type info; created by initMetaData, so every
    * method that uses it throws NullPointerException if setup has not run.
    */
   protected DB2MetaDataLibrary mdLib;

   /**
    * Does no setup of its own; the object gets its state only when setup is called later.
    */
   public DB2ImplDatabaseMetaData() throws SQLException {
   }

   /**
    * Every query method follows this pattern: the flag fixed at setup picks the UDB or MVS
    * builder, and the filter and sort descriptors are passed through unchanged, so the SQL text
    * comes entirely from mdLib. getResultSetSQL reaches this method for ID 7.
    */
   public String getBestRowIdentifierString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBBestRowIdentifierString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSBestRowIdentifierString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Reached from getResultSetSQL for ID 8; the value returned here may be blank, which
    * getResultSetSQL turns into null.
    */
   public String getCatalogString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBCatalogString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSCatalogString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Reached from getResultSetSQL for ID 9.
    */
   public String getColumnPrivilegeString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBColumnPrivilegeString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSColumnPrivilegeString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Reached from getResultSetSQL for ID 2.
    */
   public String getColumnString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBColumnString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSColumnString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Reached from getResultSetSQL for ID 10; the descriptors must already carry any primary and
    * foreign table filters, since nothing is added here.
    */
   public String getCrossReferenceString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBCrossReferenceString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSCrossReferenceString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Reached from getResultSetSQL for ID 11.
    */
   public String getExportedKeysString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBExportedKeysString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSExportedKeysString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Reached from getResultSetSQL for ID 12.
    */
   public String getImportedKeysString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBImportedKeysString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSImportedKeysString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Reached from getResultSetSQL for ID 13.
    */
   public String getIndexInfoString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBIndexInfoString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSIndexInfoString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Reached from getResultSetSQL for ID 14.
    */
   public String getPrimaryKeysString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBPrimaryKeysString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSPrimaryKeysString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Has three branches instead of two. For example, with isUDBCompatible false and productVersion
    * 15, the MVS5 builder is used; with false and any other version, the general MVS builder is
    * used; with true, the version is ignored. Reached from getResultSetSQL for ID 6.
    */
   public String getProcedureColumnsString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBProcedureColumnsString(filterDescriptor, sortDescriptor);
      } else {
         if (productVersion == 15) {
            return mdLib.getMVS5ProcedureColumnsString(filterDescriptor, sortDescriptor);
         } else {
            return mdLib.getMVSProcedureColumnsString(filterDescriptor, sortDescriptor);
         }
      }
   }

   /**
    * Uses the same three-way choice as getProcedureColumnsString, so the two procedure queries
    * always come from matching builders. Reached for ID 5.
    */
   public String getProcedureString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBProcedureString(filterDescriptor, sortDescriptor);
      } else {
         if (productVersion == 15) {
            return mdLib.getMVS5ProcedureString(filterDescriptor, sortDescriptor);
         } else {
            return mdLib.getMVSProcedureString(filterDescriptor, sortDescriptor);
         }
      }
   }

   /**
    * Returns null for any ID without a case, such as 3, 4 or 17, because catalog starts as null
    * and the switch has no default. getUDTsString has no case here, so it can only be reached by
    * calling it directly.
    */
   public String getResultSetSQL(int resultSetID,
                                 BaseResultSetFilterDescriptor filterDescriptor,
                                 BaseResultSetSortDescriptor sortDescriptor) {
      String catalog = null;

      switch (resultSetID) {
         case 8:
            catalog = getCatalogString(filterDescriptor, sortDescriptor);
            break;

         case 9:
            catalog = getColumnPrivilegeString(filterDescriptor, sortDescriptor);
            break;
         case 2:
            catalog = getColumnString(filterDescriptor, sortDescriptor);
            break;

         case 10:
            catalog = getCrossReferenceString(filterDescriptor, sortDescriptor);
            break;

         case 11:
            catalog = getExportedKeysString(filterDescriptor, sortDescriptor);
            break;

         case 12:
            catalog = getImportedKeysString(filterDescriptor, sortDescriptor);
            break;

         case 13:
            catalog = getIndexInfoString(filterDescriptor, sortDescriptor);
            break;

         case 14:
            catalog = getPrimaryKeysString(filterDescriptor, sortDescriptor);
            break;

         case 6:
            catalog = getProcedureColumnsString(filterDescriptor, sortDescriptor);
            break;

         case 5:
            catalog = getProcedureString(filterDescriptor, sortDescriptor);
            break;

         case 15:
            catalog = getSchemaString(filterDescriptor, sortDescriptor);
            break;

         case 16:
            catalog = getTablePrivilegeString(filterDescriptor, sortDescriptor);
            break;

         case 1:
            catalog = getTableString(filterDescriptor, sortDescriptor);
            break;

         case 7:
            catalog = getBestRowIdentifierString(filterDescriptor, sortDescriptor);
            break;

         case 18:
            catalog = getVersionColumnString(filterDescriptor, sortDescriptor);
            break;
      }

      // Normalises blank text to null, so callers need only one check. For example, a builder that
      // returns "  " gives length 0 after trim and yields null, while null from a builder passes
      // through unchanged.
      if (catalog != null) {
         if (catalog.trim().length() == 0)
            catalog = null;
      }
      return catalog;
   }

   /**
    * Reached from getResultSetSQL for ID 15.
    */
   public String getSchemaString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBSchemaString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSSchemaString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Reached from getResultSetSQL for ID 16.
    */
   public String getTablePrivilegeString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBTablePrivilegeString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSTablePrivilegeString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * The one query method that ignores isUDBCompatible: both server families use the same mdLib
    * builder. Reached for ID 1.
    */
   public String getTableString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      return mdLib.getTableString(filterDescriptor, sortDescriptor);
   }

   /**
    * Copies the names from mdLib in array order into a new BaseTableTypes on each call. An empty
    * array gives an empty result, and a null array throws NullPointerException at the length
    * check.
    */
   protected BaseTableTypes getTableTypes() {
      BaseTableTypes tableTypes = new BaseTableTypes();
      String tableTypeNames[] = mdLib.getTableTypeNames();
      for (int ndx = 0; ndx < tableTypeNames.length; ndx++) {
         tableTypes.add(tableTypeNames[ndx]);
      }
      return tableTypes;
   }

   /**
    * The type list of this connection's server family, through mdLib.
    */
   protected BaseTypeInfos getTypeInfo() {
      return mdLib.buildTypeInfo();
   }

   /**
    * Same UDB or MVS choice as the other query methods, but called directly and not through
    * getResultSetSQL.
    */
   public String getUDTsString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBsUDTsString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSsUDTsString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Reached from getResultSetSQL for ID 18.
    */
   public String getVersionColumnString(
           BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor) {
      if (isUDBCompatible) {
         return mdLib.getUDBVersionColumnString(filterDescriptor, sortDescriptor);
      } else {
         return mdLib.getMVSVersionColumnString(filterDescriptor, sortDescriptor);
      }
   }

   /**
    * Must run only once the implementation connection is available, because it creates mdLib first
    * and then reads the product name, version, package isolation, dynamicSections property and
    * catalog from conn. The catalog goes into both the static catalogName and mdLib.catalogName.
    * After conn.removeReference(), the method still reads conn.cursorsWithHold for the cursor-hold
    * flag further down.
    */
   private void initMetaData(DB2ImplConnection conn) throws SQLException {
      // The inherited capability fields are assigned Boolean objects, so every TRUE or FALSE below
      // shares one of these two instances.
      Boolean TRUE = new Boolean(true);
      Boolean FALSE = new Boolean(false);
      mdLib = new DB2MetaDataLibrary(conn);

      allProceduresAreCallable = FALSE;
      allTablesAreSelectable = FALSE;
      isReadOnly = FALSE;
      nullsAreSortedHigh = TRUE;
      nullsAreSortedLow = FALSE;
      nullsAreSortedAtStart = FALSE;
      nullsAreSortedAtEnd = FALSE;
      // trim is called on these connection strings without a null check, so a null product name,
      // version or package isolation throws NullPointerException here, before any later field is
      // set.
      databaseProductName = conn.productName.trim();
      databaseProductVersion = conn.productVersion.trim();
      String isolation = conn.packageIsolation.trim();
      // Parsed now but used only at the end to size maxStatements; parsing fails with an exception
      // if the property text is not a valid integer.
      int dynamicSections = (new Integer(conn.connectProps.get("dynamicSections"))).intValue();
      String catalog = conn.getCatalog();
      catalogName = catalog;
      isUDBCompatible = conn.isUDBCompatible();
      productVersion = conn.getProductVersion();
      // mdLib is built before the catalog is known, so the catalog has to be copied into it here,
      // before any query method runs.
      mdLib.catalogName = catalog;
      conn.removeReference();

      usesLocalFiles = FALSE;
      usesLocalFilePerTable = FALSE;

      // Unquoted identifiers are reported as stored in upper case only; quoted identifiers are
      // reported as mixed-case supported, with no storage case flag set.
      supportsMixedCaseIdentifiers = FALSE;
      storesUpperCaseIdentifiers = TRUE;
      storesLowerCaseIdentifiers = FALSE;
      storesMixedCaseIdentifiers = FALSE;
      supportsMixedCaseQuotedIdentifiers = TRUE;
      storesUpperCaseQuotedIdentifiers = FALSE;
      storesLowerCaseQuotedIdentifiers = FALSE;
      storesMixedCaseQuotedIdentifiers = FALSE;

      identifierQuoteString = "\"";

      // The same keyword text is used for every server family and product version; only the
      // function lists below vary.
      SQLKeywords =
              " ADD, ALL, ALTER, AND, ANY, AS, AUDIT, " +
                      " BETWEEN, BUFFERPOOL, BY, CALL, CASE, CAPTURE, CHAR, CHARACTER, CHECK, CLUSTER, COLLECTION, COLUMN, CONCAT, CONSTRAINT, " +
                      "COUNT, CURRENT, CURRENT_DATE, CURRENT_TIME, CURRENT_TIMESTAMP, CURSOR, DATABASE, DAY, DAYS, DEFAULT, DELETE, DESCRIPTOR, " +
                      "DISTINCT, DOUBLE, DROP, EDITPROC, END-EXEC (1), ERASE , SCAPE,  EXCEPT, EXECUTE, EXISTS, FIELDPROC, " +
                      "FOR , FROM, FULL, GO, GOTO, GRANT, GROUP, HAVING, HOUR, HOURS, IMMEDIATE, IN, INDEX, INNER, INOUT, INSERT, INTO, " +
                      "IS, JOIN, KEY, LEFT, LIKE, LOCKMAX, LOCKSIZE, MICROSECOND, MICROSECONDS, MINUTE, MINUTES, MONTH, MONTHS, " +
                      "NOT, NULL, NUMPARTS, OBID, OF, ON, OPTIMIZE, OR, ORDER, OUT, OUTER, PACKAGE, PART, PLAN, PRECISION, PRIQTY, PRIVILEGES, " +
                      "PROGRAM, REFERENCES, RIGHT, SECOND, SECONDS, SECQTY, SELECT, SET, SOME, STOGROUP, SUBPAGES, SYNONYM, TABLE, " +
                      "TABLESPACE, TO, UNION, UNIQUE, UPDATE, USER, USING, VALIDPROC, VALUES, VCAT, VIEW, VOLUMES, WHERE, WITH, YEAR, YEARS";

      // Three branches set the four function lists: UDB-compatible, non-UDB with productVersion
      // 15, and every other non-UDB server. For example, a non-UDB server at version 15 reports
      // only four numeric functions.
      if (isUDBCompatible) {
         numericFunctions = "ABS, ABSVAL, ACOS, ASCII, ASIN, ATAN, ATAN2, BIGINT, CEIL, CEILING, COS, COT, " +
                 "DECIMAL, DEGREES, DIGITS, DOUBLE, EXP, FLOAT, FLOOR, INTEGER, LN, LOG, LOG10, MOD, POWER, " +
                 "RADIANS, RAND, REAL, ROUND, SIGN, SIN, SMALLINT, SQRT, TAN";

         stringFunctions = "BLOB, CHAR, CHR, CLOB, CONCAT, DBCLOB, DIFFERENCE, GRAPHIC, HEX, INSERT, LCASE, " +
                 "LOWER, LEFT, LENGTH, LOCATE, LONG_VARCHAR, LONG_VARGRAPHIC, LTRIM, POSSTR, REPEAT, " +
                 "REPLACE, RIGHT, RTRIM, SOUNDEX, SPACE, SUBSTR, TRUNCATE, TRUNC, UCASE, UPPER, VARCHAR, VARGRAPHIC";

         systemFunctions = "COALESCE, DEREF, DLCOMMENT, DLLINKTYPE, DLURLCOMPLETE, DLURLPATH, " +
                 "DLURLPATHONLY, DLURLSCHEME, DLURLSERVER, DLVALUE, EVENT_MON_STATE, " +
                 "GENERATE_UNIQUE, NODENUMBER, NULLIF, PARTITION, RAISE_ERROR, TABLE_NAME, " +
                 "TABLE_SCHEMA, TRANSLATE, TYPE_ID, TYPE_NAME, TYPE_SCHEMA, VALUE";

         timeDateFunctions = "DATE, DAY, DAYNAME, DAYOFWEEK, DAYOFYEAR, DAYS, HOUR, JULIAN_DAY, " +
                 "MICROSECOND, MIDNIGHT_SECONDS, MINUTE, MONTH, MONTHNAME, QUARTER, " +
                 "SECOND, TIME, TIMESTAMP, TIMESTAMP_ISO, TIMESTAMPDIFF, WEEK, YEAR,";
      } else if (productVersion == 15) {
         numericFunctions =
                 "DECIMAL, DIGITS, FLOAT, INTEGER";

         stringFunctions =
                 "CHAR, HEX, LENGTH, SUBSTR, STRIP, " +
                         "VARGRAPHIC";

         systemFunctions = "COALESCE, NULLIF, VALUE";

         timeDateFunctions =
                 "DATE, DAY, DAYS, HOUR, MICROSECOND, MINUTE, MONTH, SECOND, " +
                         "TIME, TIMESTAMP, YEAR,";
      } else {
         numericFunctions =
                 "ABS, ABSVAL, ACOS, ASIN, ATAN, ATANH, ATAN2, BIGINT, CEIL, CEILING, COS, COSH, CURRENCY, DEC, DECIMAL, " +
                         "DEGREES, DIGITS, DOUBLE, DOUBLE_PRECISION, EXP, FLOAT, FLOOR, INT, INTEGER, LN, LOG, LOG10, " +
                         "MOD, POWER, RADIANS, RAND, REAL, ROUND, ROWID, " +
                         "SIGN, SIN, SINH, SMALLINT, SQRT, TAN, TANH";
         stringFunctions =
                 "BLOB, CHAR, CLOB, CONCAT, DBCLOB, GRAPHIC, HEX, INSERT, LCASE, " +
                         "LOWER, LEFT, LENGTH, LOCATE, LTRIM, POSSTR, REPEAT, " +
                         "REPLACE, RIGHT, RTRIM, SPACE, SUBSTR, STRIP, TRUNCATE, " +
                         "TRUNC, UCASE, UPPER, VARCHAR, VARGRAPHIC";
         systemFunctions = "COALESCE, IFNULL, NULLIF, RAISE_ERROR, TABLE_NAME,  TABLE_LOCATION, TABLE_SCHEMA, " +
                 "TRANSLATE, VALUE";

         timeDateFunctions = "ALTDATE, ALTTIME, DATE, DAY, DAYOFMONTH, DAYOFWEEK, DAYOFYEAR, DAYS, HOUR, " +
                 "JULIAN_DAY, MICROSECOND, MIDNIGHT_SECONDS, MINUTE, MONTH, MONTHNAME, QUARTER, " +
                 "SECOND, TIME, TIMESTAMP, WEATHER, WEEK, YEAR,";

      }

      // Backslash is reported as the escape for wildcard characters in metadata search patterns.
      searchStringEscape = "\\";
      extraNameCharacters = "$, #, @";

      supportsAlterTableWithAddColumn = TRUE;
      supportsAlterTableWithDropColumn = FALSE;
      supportsColumnAliasing = TRUE;
      nullPlusNonNullIsNull = TRUE;
      supportsConvert = TRUE;
      supportsTableCorrelationNames = TRUE;
      supportsDifferentTableCorrelationNames = FALSE;
      supportsExpressionsInOrderBy = TRUE;
      supportsOrderByUnrelated = FALSE;
      supportsGroupBy = TRUE;
      supportsGroupByUnrelated = FALSE;
      supportsGroupByBeyondSelect = TRUE;
      supportsLikeEscapeClause = TRUE;
      supportsMultipleResultSets = TRUE;
      supportsMultipleTransactions = TRUE;
      supportsNonNullableColumns = TRUE;
      supportsMinimumSQLGrammar = TRUE;
      supportsCoreSQLGrammar = TRUE;
      supportsExtendedSQLGrammar = TRUE;
      supportsANSI92EntryLevelSQL = TRUE;
      supportsANSI92IntermediateSQL = FALSE;
      supportsANSI92FullSQL = FALSE;
      supportsIntegrityEnhancementFacility = TRUE;
      supportsOuterJoins = TRUE;
      supportsFullOuterJoins = FALSE;
      supportsLimitedOuterJoins = TRUE;

      // schemaTerm and procedureTerm are the same for both families; only catalogTerm depends on
      // isUDBCompatible.
      schemaTerm = "schema";
      procedureTerm = "STORED PROCEDURE";

      if (isUDBCompatible) {

         catalogTerm = "DATABASE";
      } else {
         catalogTerm = "LOCATION";
      }

      // Catalogs are reported as trailing and joined with a dot, yet every supportsCatalogsIn flag
      // below is false.
      isCatalogAtStart = FALSE;
      catalogSeparator = ".";
      supportsSchemasInDataManipulation = TRUE;
      supportsSchemasInProcedureCalls = FALSE;
      supportsSchemasInTableDefinitions = TRUE;
      supportsSchemasInIndexDefinitions = TRUE;
      supportsSchemasInPrivilegeDefinitions = TRUE;
      supportsCatalogsInDataManipulation = FALSE;
      supportsCatalogsInProcedureCalls = FALSE;
      supportsCatalogsInTableDefinitions = FALSE;
      supportsCatalogsInIndexDefinitions = FALSE;
      supportsCatalogsInPrivilegeDefinitions = FALSE;
      supportsPositionedDelete = FALSE;
      supportsPositionedUpdate = FALSE;
      supportsSelectForUpdate = FALSE;
      supportsStoredProcedures = TRUE;
      supportsSubqueriesInComparisons = TRUE;
      supportsSubqueriesInExists = TRUE;
      supportsSubqueriesInIns = TRUE;
      supportsSubqueriesInQuantifieds = TRUE;
      supportsCorrelatedSubqueries = TRUE;
      supportsUnion = TRUE;
      supportsUnionAll = TRUE;
      // The only capability taken from connection state rather than from a constant or the server
      // family: it follows the connection's cursorsWithHold setting.
      supportsOpenCursorsAcrossCommit = conn.cursorsWithHold ? TRUE : FALSE;
      supportsOpenCursorsAcrossRollback = FALSE;
      supportsOpenStatementsAcrossCommit = TRUE;
      supportsOpenStatementsAcrossRollback = TRUE;
      // Limits differ by family. For example, a maximum column name length of 30 is reported for
      // UDB and 18 otherwise, and the column-count limits are 500 and 750. Under JDBC, a
      // maxConnections of 0 means no known limit.
      if (isUDBCompatible) {
         maxBinaryLiteralLength = new Integer(254);
         maxCharLiteralLength = new Integer(254);
         maxColumnNameLength = new Integer(30);
         maxColumnsInGroupBy = new Integer(500);
         maxColumnsInIndex = new Integer(16);
         maxColumnsInOrderBy = new Integer(500);
         maxColumnsInSelect = new Integer(500);
         maxColumnsInTable = new Integer(500);
         maxConnections = new Integer(0);
         maxCursorNameLength = new Integer(18);
         maxIndexLength = new Integer(1024);
         maxCatalogNameLength = new Integer(16);
         maxSchemaNameLength = new Integer(8);
         // The only per-version limit on the UDB path: version 27 reports 128 and every other UDB
         // version reports 18.
         if (productVersion == 27) {
            maxProcedureNameLength = new Integer(128);
         } else {
            maxProcedureNameLength = new Integer(18);
         }

      } else {
         maxBinaryLiteralLength = new Integer(254);
         maxCharLiteralLength = new Integer(254);
         maxColumnNameLength = new Integer(18);
         maxColumnsInGroupBy = new Integer(750);
         maxColumnsInIndex = new Integer(64);
         maxColumnsInOrderBy = new Integer(750);
         maxColumnsInSelect = new Integer(750);
         maxColumnsInTable = new Integer(750);
         maxConnections = new Integer(0);
         maxCursorNameLength = new Integer(18);
         maxIndexLength = new Integer(254);
         maxCatalogNameLength = new Integer(16);
         maxSchemaNameLength = new Integer(8);
         maxProcedureNameLength = new Integer(18);
      }
      // Under JDBC, a zero maximum means no limit or an unknown one, which is how maxRowSize,
      // maxTableNameLength and maxTablesInSelect are reported.
      maxRowSize = new Integer(0);
      doesMaxRowSizeIncludeBlobs = TRUE;
      maxStatementLength = new Integer(32765);
      // Uses the connection's dynamicSections property when it is positive. For example, 100 gives
      // maxStatements 100, while 0 or a negative value falls back to 32.
      if (dynamicSections > 0)
         maxStatements = new Integer(dynamicSections);
      else
         maxStatements = new Integer(32);

      maxTableNameLength = new Integer(0);
      maxTablesInSelect = new Integer(0);
      maxUserNameLength = new Integer(8);
      // 2 equals java.sql.Connection.TRANSACTION_READ_COMMITTED.
      defaultTransactionIsolation = new Integer(2);
      supportsTransactions = TRUE;
      supportsTransactionIsolationLevel = TRUE;
      // All four levels start false. Only the package isolation below can turn one on.
      supportsTransactionIsolationLevelReadUncommited = FALSE;
      supportsTransactionIsolationLevelReadCommited = FALSE;
      supportsTransactionIsolationLevelRepeatableRead = FALSE;
      supportsTransactionIsolationLevelSerializable = FALSE;

      // Matching ignores case. CHG or NC enables read uncommitted, CS enables read committed, and
      // ALL enables repeatable read, and RR serializable. Any other value leaves all four false.
      if (isolation != null) {
         // Each test is separate rather than else-if, but one string can match only one of these
         // values, so at most one level becomes true.
         if (isolation.equalsIgnoreCase("CHG") ||
                 isolation.equalsIgnoreCase("NC")) {
            supportsTransactionIsolationLevelReadUncommited = TRUE;
         }
         if (isolation.equalsIgnoreCase("CS")) {
            supportsTransactionIsolationLevelReadCommited = TRUE;
         }
         if (isolation.equalsIgnoreCase("ALL")) {
            supportsTransactionIsolationLevelRepeatableRead = TRUE;
         }
         if (isolation.equalsIgnoreCase("RR")) {
            supportsTransactionIsolationLevelSerializable = TRUE;
         }
      }
      supportsDataDefinitionAndDataManipulationTransactions = TRUE;
      supportsDataManipulationTransactionsOnly = FALSE;
      dataDefinitionCausesTransactionCommit = FALSE;
      dataDefinitionIgnoredInTransactions = FALSE;
      // Scrollable result set types are reported as unsupported, and every own or others
      // visibility flag and every detection flag is false for all three result set types.
      supportsResultSetTypeScrollInsensitive = FALSE;
      supportsResultSetTypeScrollSensitive = FALSE;
      ownUpdatesAreVisibleForwardOnly = FALSE;
      ownUpdatesAreVisibleScrollInsensitive = FALSE;
      ownUpdatesAreVisibleScrollSensitive = FALSE;
      ownDeletesAreVisibleForwardOnly = FALSE;
      ownDeletesAreVisibleScrollInsensitive = FALSE;
      ownDeletesAreVisibleScrollSensitive = FALSE;
      ownInsertsAreVisibleForwardOnly = FALSE;
      ownInsertsAreVisibleScrollInsensitive = FALSE;
      ownInsertsAreVisibleScrollSensitive = FALSE;
      othersUpdatesAreVisibleForwardOnly = FALSE;
      othersUpdatesAreVisibleScrollInsensitive = FALSE;
      othersUpdatesAreVisibleScrollSensitive = FALSE;
      othersDeletesAreVisibleForwardOnly = FALSE;
      othersDeletesAreVisibleScrollInsensitive = FALSE;
      othersDeletesAreVisibleScrollSensitive = FALSE;
      othersInsertsAreVisibleForwardOnly = FALSE;
      othersInsertsAreVisibleScrollInsensitive = FALSE;
      othersInsertsAreVisibleScrollSensitive = FALSE;
      updatesAreDetectedForwardOnly = FALSE;
      updatesAreDetectedScrollInsensitive = FALSE;
      updatesAreDetectedScrollSensitive = FALSE;
      deletesAreDetectedForwardOnly = FALSE;
      deletesAreDetectedScrollInsensitive = FALSE;
      deletesAreDetectedScrollSensitive = FALSE;
      insertsAreDetectedForwardOnly = FALSE;
      insertsAreDetectedScrollInsensitive = FALSE;
      insertsAreDetectedScrollSensitive = FALSE;
      // Batch updates are reported as unsupported, and locatorsUpdateCopy is reported true.
      supportsBatchUpdates = FALSE;
      locatorsUpdateCopy = TRUE;

   }

   /**
    * Intentionally empty: all non-result-set metadata is already filled by initMetaData during
    * setup, so tableNumber is ignored and no per-table work happens here.
    */
   public void initializeNonResultSetMetaData(int tableNumber) throws SQLException {

   }

   /**
    * super.setup must run first so that getImplConnection returns the connection initMetaData
    * reads from. The cast throws ClassCastException if that connection is not a DB2ImplConnection.
    */
   public void setup(BaseConnection conn) throws SQLException {
      super.setup(conn);
      initMetaData((DB2ImplConnection) getImplConnection());
   }

   /**
    * Returns true for every pair of types without checking fromType or toType, which matches the
    * supportsConvert flag set to TRUE in initMetaData.
    */
   public boolean supportsConvert(int fromType, int toType) throws SQLException {
      return true;
   }
}
