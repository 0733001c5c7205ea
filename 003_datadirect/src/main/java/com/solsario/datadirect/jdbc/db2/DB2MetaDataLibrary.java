package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseResultSetFilterDescriptor;
import com.solsario.datadirect.jdbc.base.BaseResultSetSortDescriptor;
import com.solsario.datadirect.jdbc.base.BaseTypeInfo;
import com.solsario.datadirect.jdbc.base.BaseTypeInfos;
import com.solsario.datadirect.util.UtilStringFunctions;

/**
 *
 * Builds the SQL used to query the DB2 (UDB and MVS) catalog.
 */
public class DB2MetaDataLibrary {

    private static String footprint = "$Revision:   1.25  $"; //$NON-NLS-1$
    /**
     * Catalog name written into the first result column of most queries and compared with catalog
     * restrictions. The constructor does not set it, so it stays null until assigned from outside,
     * and while it is null catalogNameMatches accepts every requested catalog.
     */
    public String catalogName = null;
    /**
     * Separator placed between SELECT branches; its leading and trailing spaces let builders
     * concatenate branches and restriction fragments with no extra whitespace. getUDBsUDTsString
     * also hands it to UtilStringFunctions.replaceStringDelimiters as a template.
     */
    public static String UNION_ALL = " UNION ALL "; //$NON-NLS-1$

    /**
     * Set once in the constructor. True selects the UDB rows in buildTypeInfo, the SYSCAT.TABLES
     * column names and templates in getTableString, and the seven-entry list in getTableTypeNames.
     * The separate getMVS* and getUDB* builders do not read it, so the caller chooses between
     * those.
     */
    public boolean isUDBCompatible;
    /**
     * When true, the two procedure-column builders build their ORDER BY from the sort descriptor
     * instead of the fixed default; it starts false and changes only through setUseSort.
     */
    private boolean useSort = false;

    /**
     * Copies the connection's UDB flag into this instance; the field is a primitive boolean, so
     * later changes on the connection are not seen here. catalogName is left null and has to be
     * assigned separately before catalog filtering compares anything.
     */
    DB2MetaDataLibrary(DB2ImplConnection connection) {
        isUDBCompatible = connection.isUDBCompatible;
    }

    /**
     * Collects restriction values into a String array and, for restrictions flagged as patterns,
     * decides whether the value really needs LIKE. With end > 0 it copies restrictions start..end
     * inclusive into slots 0..end-start; otherwise it ignores start and copies restrictions
     * 1..count into slots 0..count-1. Slot order matches the positions arrays given to
     * joinParameterSet, which reads paramStrings[i] for positions[i]. The flags it rewrites live
     * on the descriptor, so it must run before joinParameterSet and before removeAllRestrictions.
     */
    public static String[] buildParameterSet(BaseResultSetFilterDescriptor restrictions, int start, int end) {
        // Defaults to the descriptor's restriction count, which bounds the loop only in the
        // whole-descriptor branch below.
        int lastIndex = restrictions.getRestrictionCount();
        int index = start;
        int i = 0;

        String[] values;

        // Explicit range: for start 2 and end 4, lastIndex becomes 5 and the array has 3 slots, so
        // restrictions 2, 3 and 4 land in slots 0, 1 and 2.
        if (end > 0) {
            lastIndex = end + 1;
            values = new String[end - start + 1];
        } else if (lastIndex > 0) {
            // Whole-descriptor range, taken when end is 0 or negative: with 6 restrictions, index
            // runs 1 through 6 and restriction k lands in slot k-1, which is why the
            // cross-reference builders pass positions {-1, 2, 3, -1, 5, 6} with the -1 entries at
            // slots 0 and 3.
            index = 1;
            lastIndex += 1;
            values = new String[lastIndex - 1];
        } else {
            // No range and no restrictions gives null; with start 0, as the cross-reference
            // builders pass it, the loop test 0 < 0 fails and the null array is never written.
            values = null;
        }

        Object restriction = null;
        // index walks restriction positions while i walks array slots; they stay start apart in
        // the explicit branch and one apart in the whole-descriptor branch.
        while (index < lastIndex) {
            restriction = restrictions.getRestriction(index);
            // String, Integer and Boolean values become text; a restriction of any other type, or
            // a missing one, leaves its slot null, and joinParameterSet emits no predicate for a
            // null slot.
            if (restriction instanceof String) {
                values[i] = (String) restriction;
            } else if (restriction instanceof Integer) {
                values[i] = Integer.toString(((Integer) restriction).intValue());
            } else if (restriction instanceof Boolean) {
                values[i] = ((Boolean) restriction).toString();
            }
            // Only restrictions already flagged as patterns are re-examined; an unflagged value is
            // never promoted to LIKE, even if it contains %.
            if (restrictions.isPattern(index)) {
                if (values[i] != null) {
                    String tmpValue = values[i].trim();
                    int tmpIntVal = tmpValue.length();
                    // A flagged value that is empty or only blanks is demoted to an exact match,
                    // so joinParameterSet emits " = ? " for it.
                    if (tmpIntVal <= 0) {
                        restrictions.setPattern(index, false);
                    } else {
                        /* Check the string to see if it really is a pattern.
                         * % - MATCHES ZERO OR MORE CHARACTERS
                         * _ - MATCHES ONE CHARACTER EXACTLY
                         */
                        int found = -1;
                        // A backslash anywhere in the untrimmed value counts as a pattern, keeping
                        // the LIKE form, which is the form the ESCAPE '\' clause appended by
                        // several builders works with.
                        found = values[i].indexOf("\\"); //$NON-NLS-1$
                        if (found < 0) {
                            // The underscore test runs on the trimmed value with lastIndexOf, and
                            // an underscore only in the interior is taken as part of a name. For
                            // "MY_TABLE" the last underscore is at 2 of length 8, so 0 < 2 < 7
                            // resets found to -1; for "A_" it sits at 1 and 1 < 1 fails, so it
                            // stays a pattern; for "_X" it sits at 0, which the found > 0 test
                            // excludes, so that also stays a pattern.
                            found = tmpValue.lastIndexOf("_"); //$NON-NLS-1$
                            if (found > 0 && found < tmpIntVal - 1) {
                                found = -1;
                            }
                        }
                        // A percent sign anywhere still makes it a pattern, so "EMP%" (found 3)
                        // and "MY_T%" keep LIKE even though the interior underscore alone would
                        // not.
                        if (found < 0) {
                            found = values[i].indexOf("%"); //$NON-NLS-1$
                        }
                        // The decision is written back to the descriptor at this restriction's
                        // position, where joinParameterSet later reads it through isPattern.
                        if (found >= 0) {
                            restrictions.setPattern(index, true);
                        } else {
                            restrictions.setPattern(index, false);
                        }
                    }
                }
            }
            index++;
            i++;
        }

        // The array may hold null slots and is itself null only in the empty case above.
        return values;
    }

    /**
     * Builds the fixed type-info list: one of two hard-coded 16-column tables is chosen by
     * isUDBCompatible and each row is parsed into a BaseTypeInfo added in row order, so entries
     * come out in the table's order, ascending by the numeric second column.
     */
    public BaseTypeInfos buildTypeInfo() {
        BaseTypeInfos results = new BaseTypeInfos();
        String typeInfo[][] = null;
        if (isUDBCompatible) {

            // Column layout, matching the parse loop below: 0 type name, 1 data type, 2 maximum
            // precision, 3 and 4 literal prefix and suffix, 5 create parameters, 6 nullable, 7
            // case sensitive, 8 searchable, 9 unsigned, 10 fixed precision and scale, 11 auto
            // increment, 12 local type name, 13 and 14 minimum and maximum scale, 15 radix. Binary
            // types quote literals with X' and ', and date and time types use escape prefixes such
            // as {d ' with suffix '}.
            typeInfo = new String[][] {
                {"LONG VARCHAR FOR BIT DATA",
                "-4", "32700", "X'", "'", null, "1", "0", "1", null, "0", null, "LONG VARCHAR FOR BIT DATA",
                null, null, null},
                {"VARCHAR() FOR BIT DATA",
                "-3", "32704", "X'", "'", "Max length", "1", "0", "3", null, "0", null, "VARCHAR() FOR BIT DATA",
                null, null, null},
                {"CHAR() FOR BIT DATA",
                "-2", "254", "X'", "'", "length", "1", "0", "3", null, "0", null, "CHAR() FOR BIT DATA",
                null, null, null},
                {"LONG VARCHAR",
                "-1", "32700", "'", "'", null, "1", "1", "1", null, "0", null, "LONG VARCHAR", null,
                null, null},
                {"CHAR",
                "1", "254", "'", "'", "length", "1", "1", "3", null, "0", null, "CHAR", null, null,
                null},
                {"NUMERIC",
                "2", "15", null, null, "Precision, scale", "1", "0", "2", "0", "0", "0", "NUMERIC",
                "0", "15", "10"},
                {"DECIMAL",
                "3", "15", null, null, "Precision, scale", "1", "0", "2", "0", "0", "0", "DECIMAL",
                "0", "15", "10"},
                {"INTEGER",
                "4", "10", null, null, null, "1", "0", "2", "0", "0", "0", "INTEGER", "0", "0",
                "10"},
                {"SMALLINT",
                "5", "5", null, null, null, "1", "0", "2", "0", "0", "0", "SMALLINT", "0", "0",
                "10"},
                {"FLOAT",
                "6", "15", null, null, null, "1", "0", "2", "0", "0", "0", "FLOAT", null, null,
                "10"},
                {"REAL",
                "7", "7", null, null, null, "1", "0", "2", "0", "0", "0", "FLOAT(4)", null,
                null, "10"},
                {"DOUBLE",
                "8", "15", null, null, null, "1", "0", "2", "0", "0", "0", "DOUBLE", null, null,
                "10"},
                {"VARCHAR",
                "12", "32704", "'", "'", "Max length", "1", "1", "1", null, "0", null, "VARCHAR", null,
                null, null},
                {"DATE",
                "91", "10", "{d '", "'}", null, "1", "0", "2", null, "0", null, "DATE", null, null,
                null},
                {"TIME",
                "92", "8", "{t '", "'}", null, "1", "0", "2", null, "0", null, "TIME", null, null,
                null},
                {"TIMESTAMP",
                "93", "26", "{ts '", "'}", null, "1", "0", "2", null, "0", null, "TIMESTAMP", "6", "6",
                null},
                {"CLOB",
                "2005", "32700", "'", "'", null, "1", "1", "1", null, "0", null, "CLOB", null, null,
                null}
                };

        } else {

            // Same seventeen rows as the UDB table except that LONG VARCHAR FOR BIT DATA,
            // VARCHAR() FOR BIT DATA, LONG VARCHAR and VARCHAR report 32698 here instead of 32700
            // or 32704; CLOB keeps 32700 in both tables.
            typeInfo = new String[][] {
                {"LONG VARCHAR FOR BIT DATA",
                "-4", "32698", "X'", "'", null, "1", "0", "1", null, "0", null, "LONG VARCHAR FOR BIT DATA",
                null, null, null},
                {"VARCHAR() FOR BIT DATA",
                "-3", "32698", "X'", "'", "Max length", "1", "0", "3", null, "0", null, "VARCHAR() FOR BIT DATA",
                null, null, null},
                {"CHAR() FOR BIT DATA",
                "-2", "254", "X'", "'", "length", "1", "0", "3", null, "0", null, "CHAR() FOR BIT DATA",
                null, null, null},
                {"LONG VARCHAR",
                "-1", "32698", "'", "'", null, "1", "1", "1", null, "0", null, "LONG VARCHAR", null,
                null, null},
                {"CHAR",
                "1", "254", "'", "'", "length", "1", "1", "3", null, "0", null, "CHAR", null, null,
                null},
                {"NUMERIC",
                "2", "15", null, null, "Precision, scale", "1", "0", "2", "0", "0", "0", "NUMERIC",
                "0", "15", "10"},
                {"DECIMAL",
                "3", "15", null, null, "Precision, scale", "1", "0", "2", "0", "0", "0", "DECIMAL",
                "0", "15", "10"},
                {"INTEGER",
                "4", "10", null, null, null, "1", "0", "2", "0", "0", "0", "INTEGER", "0", "0",
                "10"},
                {"SMALLINT",
                "5", "5", null, null, null, "1", "0", "2", "0", "0", "0", "SMALLINT", "0", "0",
                "10"},
                {"FLOAT",
                "6", "15", null, null, null, "1", "0", "2", "0", "0", "0", "FLOAT", null, null,
                "10"},
                {"REAL",
                "7", "7", null, null, null, "1", "0", "2", "0", "0", "0", "FLOAT(4)", null,
                null, "10"},
                {"DOUBLE",
                "8", "15", null, null, null, "1", "0", "2", "0", "0", "0", "DOUBLE", null, null,
                "10"},
                {"VARCHAR",
                "12", "32698", "'", "'", "Max length", "1", "1", "1", null, "0", null, "VARCHAR", null,
                null, null},
                {"DATE",
                "91", "10", "{d '", "'}", null, "1", "0", "2", null, "0", null, "DATE", null, null,
                null},
                {"TIME",
                "92", "8", "{t '", "'}", null, "1", "0", "2", null, "0", null, "TIME", null, null,
                null},
                {"TIMESTAMP",
                "93", "26", "{ts '", "'}", null, "1", "0", "2", null, "0", null, "TIMESTAMP", "6", "6",
                null},
                {"CLOB",
                "2005", "32700", "'", "'", null, "1", "1", "1", null, "0", null, "CLOB", null, null,
                null}
                };
        }
        // A new BaseTypeInfo per row, so entries share no state with each other.
        for (int i = 0; i < typeInfo.length; i++) {
            final BaseTypeInfo info = new BaseTypeInfo();
            info.typeName = typeInfo[i][0];
            // Columns 1, 2, 6 and 8 are parsed with no null check; Short.valueOf and
            // Integer.valueOf throw NumberFormatException on null or non-numeric text, so every
            // row must fill them.
            info.dataType = Short.valueOf(typeInfo[i][1]); // short
            info.maxPrecision = Integer.valueOf(typeInfo[i][2]); // int
            info.literalPrefix = typeInfo[i][3];
            info.literalSuffix = typeInfo[i][4];
            info.createParams = typeInfo[i][5];
            info.nullable = Short.valueOf(typeInfo[i][6]); // short
            // Flag columns 7, 9, 10 and 11 are three-valued: "1" gives TRUE, any other non-null
            // text gives FALSE, and null stays null. For NUMERIC column 9 is "0", so
            // unsignedAttribute is FALSE; for CHAR it is null.
            if (typeInfo[i][7] != null) {
                if (typeInfo[i][7].equals("1")) //$NON-NLS-1$
                    info.caseSensitive = Boolean.TRUE;
                else
                    info.caseSensitive = Boolean.FALSE;
            } else
                info.caseSensitive = null;
            info.searchable = Short.valueOf(typeInfo[i][8]); // short
            if (typeInfo[i][9] != null) {
                if (typeInfo[i][9].equals("1")) //$NON-NLS-1$
                    info.unsignedAttribute = Boolean.TRUE;
                else
                    info.unsignedAttribute = Boolean.FALSE;
            } else
                info.unsignedAttribute = null;
            if (typeInfo[i][10] != null) {
                if (typeInfo[i][10].equals("1")) //$NON-NLS-1$
                    info.fixedPrecScale = Boolean.TRUE;
                else
                    info.fixedPrecScale = Boolean.FALSE;
            } else
                info.fixedPrecScale = null;
            if (typeInfo[i][11] != null) {
                if (typeInfo[i][11].equals("1")) //$NON-NLS-1$
                    info.autoIncrement = Boolean.TRUE;
                else
                    info.autoIncrement = Boolean.FALSE;
            } else
                info.autoIncrement = null;
            info.localTypeName = typeInfo[i][12];
            // Scale and radix columns are optional: null leaves the field null, otherwise the text
            // is parsed. TIMESTAMP carries "6" in both scale columns, while the character types
            // carry null in all three.
            if (typeInfo[i][13] == null)
                info.minimumScale = null;
            else
                info.minimumScale = Short.valueOf(typeInfo[i][13]); // short
            if (typeInfo[i][14] == null)
                info.maximumScale = null;
            else
                info.maximumScale = Short.valueOf(typeInfo[i][14]); // short
            if (typeInfo[i][15] == null)
                info.numPrecRadix = null;
            else
                info.numPrecRadix = Integer.valueOf(typeInfo[i][15]); // int
            // Appended in table order; the caller receives rows exactly as listed above.
            results.add(info);
        }
        return results;
    }


    /**
     * True when value equals catalogName exactly (case-sensitive String.equals) and also whenever
     * either side is null, so an unset catalogName accepts everything. With catalogName "CAT",
     * "CAT" matches and "cat" does not.
     */
    boolean catalogNameMatches(String value) {
        boolean ret = false;
        if (value != null && catalogName != null) {
            if (value.equals(catalogName)) {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    } // end catalogNameMatches()

    /**
     * Procedure-column query over SYSIBM.SYSPROCEDURES: one row per procedure with PARMLIST in the
     * column-name position and constants in most other positions, filtered by schema and name from
     * restrictions 2 and 3.
     */
    public String getMVS5ProcedureColumnsString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        // The sort descriptor is only marked satisfied; its entries are not read, and ordering
        // comes from the fixed ORDER BY below.
        sorts.setSatisfied();

        // Restriction 1 holds the requested catalog and is cast to String.
        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null && !catalogNameMatches(catalogValue)) {
            // Clearing before the early null return leaves the descriptor empty for the next
            // builder, as on the normal path.
            restrictions.removeAllRestrictions();
            return null;
        }
        // Without a catalog restriction the configured catalogName fills the literal first column.
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        final int [] positions = {2, 3};
        // Restrictions 2 and 3 land in slots 0 and 1, lining up with positions {2, 3} and the two
        // column fragments in the same order.
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3); // PROCEDURE_SCHEM and PROCEDURE_NAME
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND AUTHID ", " AND PROCEDURE "}, paramStrings, positions);

        // The WHERE clause opens with a predicate of its own so the " AND AUTHID ..." fragments
        // can follow it directly; the catalog appears inside single quotes as the first column.
        final String tmp_select = "SELECT '"
            + catalogValue
            + "', AUTHID, PROCEDURE, ' ', "
            + 0 + ", 0, PARMLIST, 0, 0, 0, 0,"
            + 2 + ", ' '"
            + " FROM SYSIBM.SYSPROCEDURES WHERE ASUTIME >= 0";
        // Orders by result columns 2 and 3; FOR FETCH ONLY declares the cursor read-only.
        String tmpOrderByString = " ORDER BY 2, 3" + " FOR FETCH ONLY"; // procedure_schem, proc_name
        // Every fragment starts with " AND ", so " LIKE " can only be found past index 0 and > 0
        // means at least one LIKE predicate exists; the ESCAPE clause is added once after the
        // whole restriction string, before ORDER BY.
        if (finalRestrictions.indexOf(" LIKE ") > 0) {
            finalRestrictions = finalRestrictions + " ESCAPE '\\'";
        }

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        // Restrictions were cleared above, after the fragment was built and before returning.
        return tmp_select + finalRestrictions + tmpOrderByString;
    }    // getMVS5ProcedureColumnsString()

    /**
     * Procedure list from SYSIBM.SYSPROCEDURES split into two branches by RESULT_SETS: zero rows
     * get procedure type 1 and more than zero get 2, per the inline comments.
     */
    public String getMVS5ProcedureString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        // Same mapping as the column variant: restrictions 2 and 3 filter AUTHID and PROCEDURE.
        final int [] positions = {2, 3};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3); // PROCEDURE_SCHEM and PROCEDURE_NAME
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND AUTHID ", " AND PROCEDURE "}, paramStrings, positions);

        final String tmp_select1 = "SELECT '"
            + catalogValue
            + "', AUTHID, PROCEDURE, 0, 0, 0, ' ', "
            + 1 // java.sql.DatabaseMetaData.procedureNoResult
            + " FROM SYSIBM.SYSPROCEDURES WHERE RESULT_SETS = 0 ";

        final String tmp_select2 = "SELECT '"
            + catalogValue
            + "', AUTHID, PROCEDURE, 0, 0, 0, ' ', "
            + 2 // java.sql.DatabaseMetaData.procedureReturnsResult
            + " FROM SYSIBM.SYSPROCEDURES WHERE RESULT_SETS > 0 ";

        // Ordered by schema and name; this builder adds no ESCAPE clause.
        String tmpOrderByString = " ORDER BY 2, 3 FOR FETCH ONLY"; // procedure_schem, proc_name
        // The one fragment is appended to both branches so each is filtered the same way.
        String sqlString = tmp_select1
            + finalRestrictions
            + UNION_ALL
            + tmp_select2
            + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }    // getMVS5ProcedureString()

    /**
     * Best-row-identifier query over SYSIBM.SYSCOLUMNS. Schema and table come from restrictions 10
     * and 11, the scope from restriction 1 as an Integer and the nullable flag from restriction 12
     * as a Boolean; no catalog restriction is checked. Each branch emits a literal 0, 1 or 2 in
     * its first column.
     */
    public String getMVSBestRowIdentifierString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        final int [] positions = {10, 11};
        final String [] paramStrings = buildParameterSet(restrictions, 10, 11); // schema and table_name
        String finalRestrictions = joinParameterSet(
            restrictions, new String [] {" AND CT.TBCREATOR ", " AND CT.TBNAME "},
            paramStrings,
            positions);

        // Read before removeAllRestrictions below, which would drop them.
        final int scope = ((Integer) restrictions.getRestriction(1)).intValue();
        final boolean onlyNullable = ((Boolean) restrictions.getRestriction(12)).booleanValue();

        // Branch 1 returns every column of the table; branch 2 only columns whose NULLS is 'N'.
        final String tmp_select1 =
            "SELECT 0, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE, 0"
            + " FROM  SYSIBM.SYSCOLUMNS CT WHERE CT.TBNAME <> ' '";

        final String tmp_select2 =
            "SELECT 1, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE, 0"
            + " FROM  SYSIBM.SYSCOLUMNS CT WHERE CT.NULLS = 'N'";

        // Branch 3 returns columns whose name is a key column of an index, joining SYSKEYS to
        // SYSINDEXES by index creator and name; branch 4 returns every column of a table that has
        // an index with UNIQUERULE 'P' or 'U'.
        final String tmp_select3 =
            "SELECT 1, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE,1"
            + " FROM SYSIBM.SYSCOLUMNS CT, SYSIBM.SYSKEYS KT, SYSIBM.SYSINDEXES IT "
            + "WHERE KT.IXCREATOR = IT.CREATOR AND KT.IXNAME = IT.NAME AND KT.COLNAME = CT.NAME";

        final String tmp_select4 =
            "SELECT 2, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE, 1"
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSCOLUMNS CT WHERE IT.TBCREATOR = CT.TBCREATOR AND IT.TBNAME = CT.TBNAME AND (IT.UNIQUERULE = 'P' OR IT.UNIQUERULE = 'U')";

        String sqlString;
        // Orders by the first column, so the branch literals 0, 1 and 2 group the rows.
        String tmpOrderByString = " ORDER BY 1" + " FOR FETCH ONLY"; // scope

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        // Create the appropriate scope SQL query string
        if (onlyNullable && scope == 0) {
            sqlString = tmp_select1 + finalRestrictions;
        } else {
            // Any case other than onlyNullable with scope 0 starts from the non-nullable branch 2.
            sqlString = tmp_select2 + finalRestrictions;
        }
        // Scope 1 adds branch 3 and scope 2 adds branch 4; for scope 2 with onlyNullable false the
        // result is branch 2, fragment, UNION ALL, branch 4, fragment, then ORDER BY 1. Scope 0
        // adds nothing.
        if (scope == 1) { // scope_transaction
            sqlString += UNION_ALL + tmp_select3 + finalRestrictions;
        }

        if (scope == 2) { // scope_session
            sqlString += UNION_ALL + tmp_select4 + finalRestrictions;
        }

        sqlString += tmpOrderByString;

        return sqlString;
    }    // getMVSBestRowIdentifierString()

    /**
     * One-row query naming catalogName, selected from SYSIBM.SYSDUMMY1; restrictions are neither
     * read nor cleared.
     */
    public String getMVSCatalogString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String tmpString = "SELECT DISTINCT '"
            + catalogName
            + "' FROM SYSIBM.SYSDUMMY1"
            + " ORDER BY 1" + " FOR FETCH ONLY";

        return tmpString;
    }    // getMVSCatalogString()

    /**
     * Column privileges from SYSIBM.SYSCOLAUTH: PRIVILEGE ' ' rows are reported as UPDATE and 'R'
     * rows as REFERENCE, with 'YES' in the grantable column in both branches.
     */
    public String getMVSColumnPrivilegeString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        final int [] positions = {2, 3, 4};
        // Restrictions 2, 3 and 4 go to slots 0, 1 and 2 and filter CREATOR, TNAME and COLNAME.
        final String [] paramStrings = buildParameterSet(restrictions, 2, 4); // (schema, table, & column)

        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND CREATOR ", " AND TNAME ", " AND COLNAME "}, paramStrings, positions);

        final String tmp_select1 = "SELECT '"
            + catalogValue
            + "', CREATOR, TNAME, COLNAME, "
            + "GRANTOR, GRANTEE, 'UPDATE', 'YES'"
            + " FROM SYSIBM.SYSCOLAUTH WHERE PRIVILEGE = ' '";
        final String tmp_select2 = "SELECT '"
            + catalogValue
            + "', CREATOR, TNAME, COLNAME, "
            + "GRANTOR, GRANTEE, 'REFERENCE', 'YES'"
            + " FROM SYSIBM.SYSCOLAUTH WHERE PRIVILEGE = 'R'";

        // Column name then privilege (positions 4 and 7); no ESCAPE clause is added in this
        // builder.
        String tmpOrderByString = " ORDER BY 4, 7" + " FOR FETCH ONLY"; // column_name and privilege
        String sqlString = tmp_select1
            + finalRestrictions + UNION_ALL + tmp_select2 + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }    // getMVSColumnPrivilegeString()

    /**
     * Column metadata from SYSIBM.SYSCOLUMNS in 18 result columns, split on NULLS: values
     * containing Y give nullable 1 and 'YES', values containing N give 0 and 'NO'. Restrictions 2
     * to 4 filter creator, table and column name.
     */
    public String getMVSColumnString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        final int [] positions = {2, 3, 4};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 4); // schema, table_name and column_name

        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND TBCREATOR ", " AND TBNAME ", " AND NAME "}, paramStrings, positions);

        // Position 17 is COLNO in both branches, so rows within a table follow the catalog column
        // number.
        String tmpOrderByString =
            " ORDER BY 2, 3, 17"
            + " FOR FETCH ONLY"; // table_schem, table_name, ordinal

        final String tmp_select1 =
            "SELECT '"
            + catalogValue
            + "', TBCREATOR, TBNAME, NAME, "
            + "0, COLTYPE, LENGTH, "
            + 0 + // BUFFER_LENGTH
            ", SCALE, "
            + 10 + // NUM_PREC_RADIX
            ", "
            + 1 + // columnNullable
            ", REMARKS, DEFAULT, "
            + 0 + // SQL_DATA_TYPE
            ", "
            + 0 + // SQL_DATETIME_SUB
            ", "
            + 0 + // CHAR_OCTET_LENGTH
            ", "
            + "COLNO, 'YES' FROM SYSIBM.SYSCOLUMNS"
            + " WHERE NULLS LIKE '%Y%'";
        final String tmp_select2 =
            "SELECT '"
            + catalogValue
            + "', TBCREATOR, TBNAME, NAME, "
            + "0, COLTYPE, LENGTH, "
            + 0 + // BUFFER_LENGTH
            ", SCALE, "
            + 10 + // NUM_PREC_RADIX
            ", "
            + 0 + // columnNoNulls
            ", REMARKS, DEFAULT, "
            + 0 + // SQL_DATA_TYPE
            ", "
            + 0 + // SQL_DATETIME_SUB
            ", "
            + 0 + // CHAR_OCTET_LENGTH
            ", "
            + "COLNO, 'NO' FROM SYSIBM.SYSCOLUMNS"
            + " WHERE NULLS LIKE '%N%'";
        // The same fragment follows both branches; this MVS builder adds no ESCAPE clause.
        String sqlString = tmp_select1 + finalRestrictions
            + UNION_ALL + tmp_select2 + finalRestrictions + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }    // getMVSColumnString()

    /**
     * Cross-reference query over SYSIBM.SYSINDEXES, SYSKEYS, SYSRELS and SYSFOREIGNKEYS.
     * Restrictions 1 and 5 are both checked with catalogNameMatches, and restrictions 2, 3, 5 and
     * 6 then filter RT.REFTBCREATOR, RT.REFTBNAME, RT.CREATOR and RT.TBNAME.
     */
    public String getMVSCrossReferenceString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String schema1 = (String) restrictions.getRestriction(1);
        final String schema5 = (String) restrictions.getRestriction(5);

        // only the catalog of this connection is supported
        if ((schema1 != null && !catalogNameMatches(schema1))
                || !catalogNameMatches(schema5)) {
            // now clean up restriction descriptor for next time
            restrictions.removeAllRestrictions();
            // Cleared before returning null so the descriptor starts empty next time.
            return null;
        }
        // The same value fills both catalog columns of every branch.
        if (schema1 == null) {
            schema1 = catalogName;
        }

        // Entries of -1 are skipped by joinParameterSet, so slots 0 and 3, holding restrictions 1
        // and 4, produce no predicate.
        final int [] positions = {-1, 2, 3, -1, 5, 6};
        // end 0 takes the whole-descriptor branch, so slot k-1 holds restriction k and the six
        // positions line up with six slots.
        final String [] paramStrings = buildParameterSet(restrictions, 0, 0); // schemas & table name
        final String finalRestrictions = joinParameterSet(restrictions, new String [] {"",
                " AND RT.REFTBCREATOR ", " AND RT.REFTBNAME ",
                "", " AND RT.CREATOR ", " AND RT.TBNAME "},
                paramStrings,
                positions);

        // The four branches differ only in RT.DELETERULE and the constant in result column 11: 'A'
        // importedKeyNoAction, 'C' importedKeyCascade, 'N' importedKeySetNull, 'R'
        // importedKeyRestrict; the update rule is importedKeyNoAction and deferrability
        // importedKeyNotDeferrable in all four. Primary-key columns from SYSKEYS of the 'P' index
        // pair with foreign-key columns by equal COLSEQ.
        final String tmp_select1 = "SELECT '"
            + schema1
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + schema1
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND FT.TBNAME = RT.TBNAME"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'A'";

        final String tmp_select2 = "SELECT '"
            + schema1
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + schema1
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeyCascade
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND FT.TBNAME = RT.TBNAME"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'C'";

        final String tmp_select3 = "SELECT '"
            + schema1
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + schema1
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeySetNull
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND FT.TBNAME = RT.TBNAME"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'N'";

        final String tmp_select4 = "SELECT '"
            + schema1
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + schema1
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeyRestrict
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND FT.TBNAME = RT.TBNAME"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'R'";

        // order by fktable_schem, fktable_name, key_seq
        final String tmpOrderByString =
            " ORDER BY 6, 7, 9"
            + " FOR FETCH ONLY";

        // Each branch receives the same fragment; a relationship row has one DELETERULE, so it
        // meets the condition of one branch.
        final String sqlString =
            tmp_select1 + finalRestrictions
            + UNION_ALL + tmp_select2 + finalRestrictions
            + UNION_ALL + tmp_select3 + finalRestrictions
            + UNION_ALL + tmp_select4 + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }    // getMVSCrossReferenceString()

    /**
     * Exported keys: the same four-branch delete-rule split as the cross reference, filtered on
     * the referenced table through RT.REFTBCREATOR and RT.REFTBNAME from restrictions 2 and 3.
     */
    public String getMVSExportedKeysString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalog = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalog != null
                && !catalogNameMatches(catalog)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalog == null) {
            catalog = catalogName;
        }

        final int [] positions = {2, 3};
        // Restrictions 2 and 3 become slots 0 and 1.
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3); // schema and table_name
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND RT.REFTBCREATOR ", " AND RT.REFTBNAME "}, paramStrings, positions);

        final String tmp_select1 = "SELECT '"
            + catalog
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'A'";

        final String tmp_select2 = "SELECT '"
            + catalog
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeyCascade
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'C'";

        final String tmp_select3 = "SELECT '"
            + catalog
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeySetNull
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'N'";

        final String tmp_select4 = "SELECT '"
            + catalog
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeyRestrict
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'R'";

        // order by fktable_schem, fktable_name, key_seq
        final String tmpOrderByString =
            " ORDER BY 6, 7, 9"
            + " FOR FETCH ONLY";

        // Ordered by foreign-key schema, table and key sequence (positions 6, 7 and 9).
        final String sqlString =
            tmp_select1 + finalRestrictions
            + UNION_ALL + tmp_select2 + finalRestrictions
            + UNION_ALL + tmp_select3 + finalRestrictions
            + UNION_ALL + tmp_select4 + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }

    /**
     * Imported keys: the same branches, filtered on the dependent side through RT.CREATOR and
     * RT.TBNAME from restrictions 2 and 3, and ordered by the primary side's schema and table
     * (positions 2 and 3) and key sequence.
     */
    public String getMVSImportedKeysString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalog = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalog != null
                && !catalogNameMatches(catalog)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalog == null) {
            catalog = catalogName;
        }

        final int [] positions = {2, 3};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3); // schema and table_name
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND RT.CREATOR ", " AND RT.TBNAME "}, paramStrings, positions);

        final String tmp_select1 = "SELECT '"
            + catalog
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'A'";

        final String tmp_select2 = "SELECT '"
            + catalog
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeyCascade
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'C'";

        final String tmp_select3 = "SELECT '"
            + catalog
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeySetNull
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'N'";

        final String tmp_select4 = "SELECT '"
            + catalog
            + "', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ,"
            + java.sql.DatabaseMetaData.importedKeyNoAction
            + ", "
            + java.sql.DatabaseMetaData.importedKeyRestrict
            + ", RT.RELNAME, IT.NAME, "
            + java.sql.DatabaseMetaData.importedKeyNotDeferrable
            + " FROM SYSIBM.SYSINDEXES IT, SYSIBM.SYSKEYS PT, SYSIBM.SYSRELS RT, SYSIBM.SYSFOREIGNKEYS FT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
            + " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
            + " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
            + " AND PT.COLSEQ = FT.COLSEQ"
            + " AND RT.DELETERULE = 'R'";

        // order by pktable_schem, pktable_name, key_seq
        final String tmpOrderByString =
            " ORDER BY 2, 3, 9"
            + " FOR FETCH ONLY";

        // Four branches, one fragment each, then ORDER BY.
        final String sqlString =
            tmp_select1 + finalRestrictions
            + UNION_ALL + tmp_select2 + finalRestrictions
            + UNION_ALL + tmp_select3 + finalRestrictions
            + UNION_ALL + tmp_select4 + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }

    /**
     * Index info from SYSKEYS joined to SYSINDEXES, plus one statistic row per table from
     * SYSTABLES. Restrictions 2 and 3 filter schema and table; restriction 4, a Boolean, asks for
     * unique indexes only.
     */
    public String getMVSIndexInfoString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null
                && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        final int [] positions = {2, 3};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3);

        // Read before removeAllRestrictions, which would drop it.
        final boolean unique = ((Boolean) restrictions.getRestriction(4)).booleanValue();

        // Branches 1 and 3 report non-unique 1 for every index, with type 1 for IT.CLUSTERED 'Y'
        // and 3 otherwise; branches 2 and 4 report 0 and exclude UNIQUERULE 'D'. Position 4 is the
        // NON_UNIQUE column sorted first.
        final String tmp_select1 = "SELECT '"
            + catalogValue
            + "', IT.TBCREATOR, IT.TBNAME, 1,"
            + " ' ', IT.NAME, "
            + 1 // tableIndexClustered
            + ","
            + " KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '"
            + " FROM SYSIBM.SYSKEYS KT, SYSIBM.SYSINDEXES IT WHERE KT.IXNAME = IT.NAME"
            + " AND KT.IXCREATOR = IT.CREATOR AND IT.CLUSTERED = 'Y'";

        final String tmp_select2 = "SELECT '"
            + catalogValue
            + "', IT.TBCREATOR, IT.TBNAME, 0,"
            + " ' ', IT.NAME, "
            + 1 // tableIndexClustered
            + ","
            + " KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '"
            + " FROM SYSIBM.SYSKEYS KT, SYSIBM.SYSINDEXES IT WHERE KT.IXNAME = IT.NAME"
            + " AND KT.IXCREATOR = IT.CREATOR AND IT.CLUSTERED = 'Y' AND IT.UNIQUERULE <> 'D'";

        final String tmp_select3 = "SELECT '"
            + catalogValue
            + "', IT.TBCREATOR, IT.TBNAME, 1,"
            + " ' ', IT.NAME, "
            + 3 // tableIndexOther
            + ","
            + " KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '"
            + " FROM SYSIBM.SYSKEYS KT, SYSIBM.SYSINDEXES IT WHERE KT.IXNAME = IT.NAME"
            + " AND KT.IXCREATOR = IT.CREATOR AND IT.CLUSTERED <> 'Y'";

        final String tmp_select4 = "SELECT '"
            + catalogValue
            + "', IT.TBCREATOR, IT.TBNAME, 0,"
            + " ' ', IT.NAME, "
            + 3 // tableIndexOther
            + ","
            + " KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '"
            + " FROM SYSIBM.SYSKEYS KT, SYSIBM.SYSINDEXES IT WHERE KT.IXNAME = IT.NAME"
            + " AND KT.IXCREATOR = IT.CREATOR AND IT.CLUSTERED <> 'Y' AND IT.UNIQUERULE <> 'D'";

        // Built twice from the same paramStrings with different column names, since the index
        // branches use alias IT while SYSTABLES uses CREATOR and NAME; both calls read pattern
        // flags, so both come before removeAllRestrictions.
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND IT.CREATOR ", " AND IT.TBNAME "}, paramStrings, positions);

        // Statistic row: one per table, type 0, with NULLIF('','') giving null where the row has
        // no value.
        final String tmp_select5 = "SELECT '"
            + catalogValue
            + "', CREATOR, NAME, 0,"
            + " NULLIF('',''), NULLIF('',''), "
            + 0 // tableIndexStatistic
            + ","
            + " 0, NULLIF('',''), NULLIF('',''), 0, 0, NULLIF('','')"
            + " FROM SYSIBM.SYSTABLES WHERE NAME <> ' '";

        String finalRestrictions2 = joinParameterSet(restrictions, new String [] {" AND CREATOR ", " AND NAME "}, paramStrings, positions);

        final String tmpOrderByString =
            " ORDER BY 4, 7, 6, 8" // NON_UNIQUE, TYPE, INDEX_NAME, ORDINAL_POSITION
            + " FOR FETCH ONLY";

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        String sqlString = null;
        // unique gives branches 2, 4 and 5; otherwise branches 1, 3 and 5. The else-if test holds
        // whenever the first one fails, so sqlString is set before ORDER BY 4, 7, 6, 8 is
        // appended.
        if (unique) {
            sqlString = tmp_select2 + finalRestrictions
                + UNION_ALL + tmp_select4 + finalRestrictions
                + UNION_ALL + tmp_select5 + finalRestrictions2;
        } else if (!unique) {
            sqlString = tmp_select1 + finalRestrictions
                + UNION_ALL + tmp_select3 + finalRestrictions
                + UNION_ALL + tmp_select5 + finalRestrictions2;
        }

        return sqlString + tmpOrderByString;
    }    // end getMVSIndexInfo()

    /**
     * Primary keys: SYSKEYS columns of indexes with UNIQUERULE 'P', DISTINCT removing duplicate
     * rows, ordered by column name at position 4.
     */
    public String getMVSPrimaryKeysString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null && !catalogNameMatches(catalogValue)) {
            // now clean up restriction descriptor for next time
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        final int [] positions = {2, 3};
        // all table_names and table_schemas
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3);

        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND IT.TBCREATOR ", " AND IT.TBNAME "}, paramStrings, positions);

        final String tmp_select2 = "SELECT DISTINCT '"
            + catalogValue
            + "', IT.TBCREATOR, IT.TBNAME, KT.COLNAME, KT.COLSEQ, IT.NAME"
            + " FROM SYSIBM.SYSKEYS KT, SYSIBM.SYSINDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.CREATOR = KT.IXCREATOR AND KT.IXNAME = IT.NAME";

        final String tmpOrderByString = " ORDER BY 4"
            + " FOR FETCH ONLY";

        // create the primaryKeys query statement
        String sqlString = tmp_select2 + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }    // end getMVSPrimaryKeys()


    /**
     * Procedure parameters from SYSROUTINES joined to SYSPARMS. Unlike most builders it reads the
     * sort descriptor before marking it satisfied, because with useSort on the sort entries become
     * the ORDER BY.
     */
    public String getMVSProcedureColumnsString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null
                && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        String tmpOrderByString = null;

        // create the ORDER BY column list if passed in
        if (this.useSort) {
            // With useSort on and ordinals 2 and 6, the result is " ORDER BY 2,6 FOR FETCH ONLY".
            // Entries with ordinal 0 or less are skipped, and a comma precedes every kept entry
            // after index 0.
            if (sorts.getSortCount() > 0) {
                String sortString = " ORDER BY "; // position on which to sort

                for (int i = 0; i < sorts.getSortCount(); i++) {
                    int sortOrdinal = sorts.getSortColumnOrdinal(i);
                    if (sortOrdinal > 0) {
                        String temp = String.valueOf(sortOrdinal);
                        if (i == 0) {
                            sortString += temp;
                        } else {
                            sortString += "," + temp;
                        }
                    }
                }    // end for

                // Set only when there is at least one sort entry; otherwise it stays null and the
                // default below applies.
                tmpOrderByString = sortString + " FOR FETCH ONLY";
            }
        }

        sorts.setSatisfied();

        final int [] positions = {2, 3, 4};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 4); // schema, procedure and column name
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND P.SCHEMA ", " AND P.NAME ", " AND P.PARMNAME "}, paramStrings, positions);

        // Six branches cover ROWTYPE 'P', 'O' and 'B' with column-type literals 1, 4 and 2, each
        // split on R.NULL_CALL: 'N' gives nullable 0 and 'Y' gives 1.
        final String tmp_select1 = "SELECT '"
            + catalogValue
            + "', P.SCHEMA, P.NAME, P.PARMNAME, "
            + 1 + ", P.ORDINAL, P.TYPENAME, P.LENGTH, P.LENGTH, P.SCALE, 10," // procedureColumnIn
            + 0 + ", NULLIF('','')"
            + " FROM SYSIBM.SYSROUTINES R, SYSIBM.SYSPARMS P WHERE R.SCHEMA = P.SCHEMA AND R.NAME = P.NAME"
            + " AND R.ROUTINETYPE = P.ROUTINETYPE AND R.NULL_CALL = 'N' AND P.ROWTYPE = 'P'"
            + " AND P.ROUTINETYPE = 'P'";

        final String tmp_select2 = "SELECT '"
            + catalogValue
            + "', P.SCHEMA, P.NAME, P.PARMNAME, "
            + 1 + ", P.ORDINAL, P.TYPENAME, P.LENGTH, P.LENGTH, P.SCALE, 10," // procedureColumnIn
            + 1 + ", NULLIF('','')"
            + " FROM SYSIBM.SYSROUTINES R, SYSIBM.SYSPARMS P WHERE R.SCHEMA = P.SCHEMA AND R.NAME = P.NAME"
            + " AND R.ROUTINETYPE = P.ROUTINETYPE AND R.NULL_CALL = 'Y' AND P.ROWTYPE = 'P'"
            + " AND P.ROUTINETYPE = 'P'";

        final String tmp_select3 = "SELECT '"
            + catalogValue
            + "', P.SCHEMA, P.NAME, P.PARMNAME, "
            + 4 + ", P.ORDINAL, P.TYPENAME, P.LENGTH, P.LENGTH, P.SCALE, 10," // procedureColumnOut
            + 0 + ", NULLIF('','')"
            + " FROM SYSIBM.SYSROUTINES R, SYSIBM.SYSPARMS P WHERE R.SCHEMA = P.SCHEMA AND R.NAME = P.NAME"
            + " AND R.ROUTINETYPE = P.ROUTINETYPE AND R.NULL_CALL = 'N' AND P.ROWTYPE = 'O'"
            + " AND P.ROUTINETYPE = 'P'";

        final String tmp_select4 = "SELECT '"
            + catalogValue
            + "', P.SCHEMA, P.NAME, P.PARMNAME, "
            + 4 + ", P.ORDINAL, P.TYPENAME, P.LENGTH, P.LENGTH, P.SCALE, 10," // procedureColumnOut
            + 1 + ", NULLIF('','')"
            + " FROM SYSIBM.SYSROUTINES R, SYSIBM.SYSPARMS P WHERE R.SCHEMA = P.SCHEMA AND R.NAME = P.NAME"
            + " AND R.ROUTINETYPE = P.ROUTINETYPE AND R.NULL_CALL = 'Y' AND P.ROWTYPE = 'O'"
            + " AND P.ROUTINETYPE = 'P'";

        final String tmp_select5 = "SELECT '"
            + catalogValue
            + "', P.SCHEMA, P.NAME, P.PARMNAME, "
            + 2 + ", P.ORDINAL, P.TYPENAME, P.LENGTH, P.LENGTH, P.SCALE, 10," // procedureColumnInOut
            + 0 + ", NULLIF('','')"
            + " FROM SYSIBM.SYSROUTINES R, SYSIBM.SYSPARMS P WHERE R.SCHEMA = P.SCHEMA AND R.NAME = P.NAME"
            + " AND R.ROUTINETYPE = P.ROUTINETYPE AND R.NULL_CALL = 'N' AND P.ROWTYPE = 'B'"
            + " AND P.ROUTINETYPE = 'P'";

        final String tmp_select6 = "SELECT '"
            + catalogValue
            + "', P.SCHEMA, P.NAME, P.PARMNAME, "
            + 2 + ", P.ORDINAL, P.TYPENAME, P.LENGTH, P.LENGTH, P.SCALE, 10," // procedureColumnInOut
            + 1 + ", NULLIF('','')"
            + " FROM SYSIBM.SYSROUTINES R, SYSIBM.SYSPARMS P WHERE R.SCHEMA = P.SCHEMA AND R.NAME = P.NAME"
            + " AND R.ROUTINETYPE = P.ROUTINETYPE AND R.NULL_CALL = 'Y' AND P.ROWTYPE = 'B'"
            + " AND P.ROUTINETYPE = 'P'";

        // do the ORDER BY here
        if (tmpOrderByString == null) {
            // Default order: schema, procedure name, parameter ordinal.
            tmpOrderByString = " ORDER BY 2, 3, 6"
                + " FOR FETCH ONLY"; // procedure_schem, proc_name, ordinal
        }

        // Added to the fragment before concatenation, so all six branches carry the ESCAPE clause.
        if (finalRestrictions.indexOf(" LIKE ") > 0) {
            finalRestrictions = finalRestrictions + " ESCAPE '\\'";
        }

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        // in, in-out and out parameters
        String sqlString = tmp_select1 + finalRestrictions
            + UNION_ALL + tmp_select2 + finalRestrictions
            + UNION_ALL + tmp_select5 + finalRestrictions
            + UNION_ALL + tmp_select6 + finalRestrictions
            + UNION_ALL + tmp_select3 + finalRestrictions
            + UNION_ALL + tmp_select4 + finalRestrictions
            + tmpOrderByString;

        // Branches are concatenated in order 1, 2, 5, 6, 3, 4; final row order comes from the
        // ORDER BY.
        return sqlString;
    }    // getMVSProcedureColumnsString()

    /**
     * Procedure list from SYSIBM.SYSROUTINES, RESULT_SETS zero giving 1 and more than zero giving
     * 2, with REMARKS in the remarks column; no ESCAPE clause is added.
     */
    public String getMVSProcedureString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null
                && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        final int [] positions = {2, 3};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3); // schema and procedure

        // Restrictions 2 and 3 filter SCHEMA and NAME.
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND SCHEMA ", " AND NAME "}, paramStrings, positions);

        final String tmp_select1 = "SELECT '"
            + catalogValue
            + "', SCHEMA, NAME, 0, 0, 0, REMARKS, "
            + 1 // procedureNoResult
            + " FROM SYSIBM.SYSROUTINES WHERE RESULT_SETS = 0 ";

        // if result sets exist
        final String tmp_select2 = "SELECT '"
            + catalogValue
            + "', SCHEMA, NAME, 0, 0, 0, REMARKS, "
            + 2 // procedureReturnsResult
            + " FROM SYSIBM.SYSROUTINES WHERE RESULT_SETS > 0 ";

        String tmpOrderByString = " ORDER BY 2, 3 FOR FETCH ONLY"; // procedure_schem, proc_name

        // create the procedure query statement
        String sqlString = tmp_select1 + finalRestrictions
            + UNION_ALL + tmp_select2 + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }

    /**
     * Distinct CREATOR values of SYSIBM.SYSTABLES; restrictions are neither read nor cleared.
     */
    public String getMVSSchemaString(BaseResultSetFilterDescriptor restrictions, BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        // add distinct to the string in case there is more than one schema
        String tmpString = "SELECT DISTINCT CREATOR"
            + " FROM SYSIBM.SYSTABLES"
            + " ORDER BY 1" // TABLE_SCHEM is required
            + " FOR FETCH ONLY";

        return tmpString;
    }    // getMVSSchemaString()

    public String getMVSTablePrivilegeString(BaseResultSetFilterDescriptor restrictions, BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String s = (String) restrictions.getRestriction(1);
        // Compared with equals instead of catalogNameMatches: when catalogName is null, any
        // non-null catalog restriction is rejected here, whereas the other builders accept it.
        String target = catalogName;

        // are we filtering on catalog? and filter doesn't match db's
        if (s != null && !s.equals(target)) {
            // now clean up restriction descriptor for next time
            restrictions.removeAllRestrictions();
            return null;
        }
        if (s == null) {
            s = target;
        }

        final int [] positions = {2, 3};
        // table_schem and table_name
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3);
        // Restrictions 2 and 3 filter TCREATOR and TTNAME.
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND TCREATOR ", " AND TTNAME "}, paramStrings, positions);

        // Fourteen branches, two per privilege: an AUTH column of 'G' gives grantable 'YES' and
        // 'Y' gives 'NO'. The REFERENCES and UPDATE branches also skip rows whose REFCOLS or
        // UPDATECOLS is '*'.
        final String tmp_select1 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'ALTER','YES' FROM SYSIBM.SYSTABAUTH WHERE ALTERAUTH = 'G'";

        final String tmp_select2 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'ALTER', 'NO' FROM SYSIBM.SYSTABAUTH WHERE ALTERAUTH = 'Y'";

        final String tmp_select3 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'DELETE','YES' FROM SYSIBM.SYSTABAUTH WHERE DELETEAUTH = 'G'";

        final String tmp_select4 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'DELETE', 'NO' FROM SYSIBM.SYSTABAUTH WHERE DELETEAUTH = 'Y'";

        final String tmp_select5 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'INDEX','YES' FROM SYSIBM.SYSTABAUTH WHERE INDEXAUTH = 'G'";

        final String tmp_select6 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'INDEX', 'NO' FROM SYSIBM.SYSTABAUTH WHERE INDEXAUTH = 'Y'";

        final String tmp_select7 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'INSERT','YES' FROM SYSIBM.SYSTABAUTH WHERE INSERTAUTH = 'G'";

        final String tmp_select8 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'INSERT', 'NO' FROM SYSIBM.SYSTABAUTH WHERE INSERTAUTH = 'Y'";

        final String tmp_select9 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'REFERENCES','YES' FROM SYSIBM.SYSTABAUTH WHERE REFERENCESAUTH = 'G' AND REFCOLS <> '*'";

        final String tmp_select10 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'REFERENCES', 'NO' FROM SYSIBM.SYSTABAUTH WHERE REFERENCESAUTH = 'Y' AND REFCOLS <> '*'";

        final String tmp_select11 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'SELECT','YES' FROM SYSIBM.SYSTABAUTH WHERE SELECTAUTH = 'G'";

        final String tmp_select12 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'SELECT', 'NO' FROM SYSIBM.SYSTABAUTH WHERE SELECTAUTH = 'Y'";

        final String tmp_select13 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'UPDATE','YES' FROM SYSIBM.SYSTABAUTH WHERE UPDATEAUTH = 'G' AND UPDATECOLS <> '*'";

        final String tmp_select14 = "SELECT '"
            + s
            + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,"
            + "'UPDATE', 'NO' FROM SYSIBM.SYSTABAUTH WHERE UPDATEAUTH = 'Y' AND UPDATECOLS <> '*'";

        // Schema, table and privilege at positions 2, 3 and 6.
        String tmpOrderByString = " ORDER BY 2, 3, 6 FOR FETCH ONLY";

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        // Select statement
        String sqlString = tmp_select1 + finalRestrictions
            + UNION_ALL + tmp_select2 + finalRestrictions
            + UNION_ALL + tmp_select3 + finalRestrictions
            + UNION_ALL + tmp_select4 + finalRestrictions
            + UNION_ALL + tmp_select5 + finalRestrictions
            + UNION_ALL + tmp_select6 + finalRestrictions
            + UNION_ALL + tmp_select7 + finalRestrictions
            + UNION_ALL + tmp_select8 + finalRestrictions
            + UNION_ALL + tmp_select9 + finalRestrictions
            + UNION_ALL + tmp_select10 + finalRestrictions
            + UNION_ALL + tmp_select11 + finalRestrictions
            + UNION_ALL + tmp_select12 + finalRestrictions
            + UNION_ALL + tmp_select13 + finalRestrictions
            + UNION_ALL + tmp_select14 + finalRestrictions
            + tmpOrderByString;

        return sqlString;
    }    // getMVSTablePrivilegeString()


    /**
     * Version columns: non-nullable SYSIBM.SYSCOLUMNS rows whose DEFAULT is 'S' or 'U'.
     * Restriction 1 is checked but not defaulted, since the select has no catalog column;
     * restrictions 10 and 11 fill the schema and table placeholders. No ORDER BY or FOR FETCH ONLY
     * is added.
     */
    public String getMVSVersionColumnString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String q = (String) restrictions.getRestriction(1);

        if (q != null && !catalogNameMatches(q)) {
            restrictions.removeAllRestrictions();
            return null;
        }

        // Copied into a local array before removeAllRestrictions clears the descriptor.
        final String [] restrictionValues = new String[3];
        restrictionValues[0] = (String) restrictions.getRestriction(9);
        restrictionValues[1] = (String) restrictions.getRestriction(10);
        restrictionValues[2] = (String) restrictions.getRestriction(11);

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        String sql = "SELECT 0, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE, 0"
            + " FROM SYSIBM.SYSCOLUMNS CT WHERE CT.NULLS = 'N' AND CT.DEFAULT IN ('S', 'U')";

        // Exact-match placeholders, with no pattern test; the replacement array lists the
        // placeholder text first and then restrictions 10 and 11, one per occurrence.
        final String restString = " AND CT.TBCREATOR = ? AND CT.TBNAME = ? ";
        StringBuffer buffer = new StringBuffer();
        UtilStringFunctions.replaceStringDelimiters(restString,
            new String [] {"?", restrictionValues[1], restrictionValues[2]}, buffer, true);
        String finalRestrictions = buffer.toString();

        return sql + finalRestrictions;
    }    // getMVSVersionColumnString()


    public String getMVSsUDTsString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {
        // Returns null and leaves both descriptors as they are.
        return null;
    }

    /**
     * Table list for either catalog: isUDBCompatible picks SYSCAT.TABLES with DEFINER and TABNAME
     * or SYSIBM.SYSTABLES with CREATOR and NAME, and restriction 4, a String array of table types,
     * picks which UNION ALL branches appear.
     */
    public String getTableString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        // Restriction column fragments for the UDB catalog; the pair below serves the MVS table.
        final String colOne_MVS8 = " AND DEFINER ";
        final String colTwo_MVS8 = " AND TABNAME ";

        final String colOne_MVS = " AND CREATOR ";
        final String colTwo_MVS = " AND NAME ";

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null
                && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        // Built once before the flag check; only the join for the active catalog is run, so one of
        // the two fragment variables stays null.
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3);
        final int [] positions = {2, 3};

        String optionsSelect = null;
        String finalRestrictions_MVS = null;
        String optionsSelect8 = null;
        String finalRestrictions_MVS8 = null;

        if (isUDBCompatible) {
            optionsSelect8 = "SELECT '"
                + catalogValue
                + "', DEFINER, TABNAME,";
            finalRestrictions_MVS8 = joinParameterSet(restrictions,
                new String [] {colOne_MVS8, colTwo_MVS8}, paramStrings, positions);
        } else {
            optionsSelect = "SELECT '"
                + catalogValue
                + "', CREATOR, NAME,";
            finalRestrictions_MVS = joinParameterSet(restrictions,
                new String [] {colOne_MVS, colTwo_MVS}, paramStrings, positions);
        }

        // the "?" is replaced with the catalog table name below
        final String tmpTable = " 'TABLE', REMARKS FROM ? WHERE TYPE = 'T' AND NOT (CREATOR IN ('SYSIBM', 'SYSCAT'))";
        // Each template begins with a space and continues the select list, which ends with a
        // comma; the UDB variants of TABLE and SYSTEM TABLE test DEFINER where the MVS ones test
        // CREATOR.
        final String tmpTable8 = " 'TABLE', REMARKS FROM ? WHERE TYPE = 'T' AND NOT (DEFINER IN ('SYSIBM', 'SYSCAT'))";
        final String tmpView = " 'VIEW', REMARKS FROM ? WHERE TYPE = 'V'";
        final String tmpAlias = " 'ALIAS', REMARKS FROM ? WHERE TYPE = 'A'";
        // The synonym template has no TYPE condition and emits ' ' as remarks.
        final String tmpSynonym = " 'SYNONYM', ' ' FROM ? ";
        final String tmpHierarchy = " 'HIERARCHY', REMARKS FROM ? WHERE TYPE = 'H'";
        final String tmpNickname = " 'NICKNAME', REMARKS FROM ? WHERE TYPE = 'N'";
        final String tmpSummaryTable = " 'SUMMARY', REMARKS FROM ? WHERE TYPE = 'S'";
        final String tmpSystemTable = " 'SYSTEM TABLE', REMARKS FROM ? WHERE CREATOR = 'SYSIBM'";
        final String tmpSystemTable8 = " 'SYSTEM TABLE', REMARKS FROM ? WHERE DEFINER = 'SYSIBM'";
        // Type, schema, table at positions 4, 2 and 3.
        final String tmpOrderByString = " ORDER BY 4, 2, 3" + " FOR FETCH ONLY"; // type, table_schem, table_name

        // Read before clearing; a null array means every type from getTableTypeNames.
        final String[] tableTypes = (String[]) restrictions.getRestriction(4);
        restrictions.removeAllRestrictions();

        // Starts with the UDB values and swaps in the MVS ones when the flag is false.
        String sysTables = "SYSCAT.TABLES";
        String selectString = optionsSelect8;
        String finalRestrictions = finalRestrictions_MVS8;
        if (!isUDBCompatible) {
            sysTables = "SYSIBM.SYSTABLES";
            selectString = optionsSelect;
            finalRestrictions = finalRestrictions_MVS;
        }

        // Added before the loop so each branch receives the same ESCAPE clause.
        if (finalRestrictions.indexOf(" LIKE ") > 0) {
            finalRestrictions = finalRestrictions + " ESCAPE '\\'";
        }

        // set up the replacement values
        final String [] tablesString = new String [] {"?", sysTables};

        // Collects the branches; its length decides whether a separator is needed.
        StringBuffer buffer = new StringBuffer();
        String[] typeArray;
        if (tableTypes == null) {
            typeArray = this.getTableTypeNames();
        } else {
            typeArray = tableTypes;
        }

        // Names are matched with case-sensitive equals; a name with no template, such as
        // "TEMPORARY TABLE" from the MVS list, adds no branch, and a repeated name adds a repeated
        // branch.
        for (int i = 0; i < typeArray.length; i++) {
            String tmpString = null;

            if (typeArray[i].equals("TABLE")) {
                if (isUDBCompatible) {
                    tmpString = selectString + tmpTable8;
                } else {
                    tmpString = selectString + tmpTable;
                }
            }
            if (typeArray[i].equals("VIEW")) {
                tmpString = selectString + tmpView;
            }
            if (typeArray[i].equals("ALIAS")) {
                tmpString = selectString + tmpAlias;
            }
            if (typeArray[i].equals("SYNONYMS")) {
                tmpString = selectString + tmpSynonym;
            }
            if (typeArray[i].equals("NICKNAME")) {
                tmpString = selectString + tmpNickname;
            }
            if (typeArray[i].equals("SUMMARY TABLE")) {
                tmpString = selectString + tmpSummaryTable;
            }
            if (typeArray[i].equals("HIERARCHY TABLE")) {
                tmpString = selectString + tmpHierarchy;
            }
            if (typeArray[i].equals("SYSTEM TABLE")) {
                if (isUDBCompatible) {
                    tmpString = selectString + tmpSystemTable8;
                } else {
                    tmpString = selectString + tmpSystemTable;
                }
            }

            // Example on MVS with types {"VIEW"} and catalog CAT: "SELECT 'CAT', CREATOR, NAME,
            // 'VIEW', REMARKS FROM SYSIBM.SYSTABLES WHERE TYPE = 'V'", then the fragment.
            if (tmpString != null) {
                StringBuffer tmpBuff = new StringBuffer();
                UtilStringFunctions.replaceStringDelimiters(tmpString, tablesString, tmpBuff, false);
                tmpString = tmpBuff.toString() + finalRestrictions;

                // A separator precedes every branch except the first.
                if (buffer.length() > 0) {
                    buffer.append(UNION_ALL);
                }
                buffer.append(tmpString);
            }
        }

        String sqlString = buffer.toString();
        // When no type matched, the empty string is returned with no ORDER BY.
        if (sqlString != null && sqlString.trim().length() > 0) {
            sqlString = sqlString + tmpOrderByString;
        }

        return sqlString;
    }

    /**
     * Returns a new array each call: seven type names when isUDBCompatible, five otherwise.
     */
    public String[] getTableTypeNames() {
        String [] toReturn = null;

        if (isUDBCompatible) {
            toReturn = new String[] {"ALIAS", "HIERARCHY TABLE", "NICKNAME", "SUMMARY TABLE", "SYSTEM TABLE", "TABLE", "VIEW"}; // TABLE_TYPES UDB values
        } else {
            toReturn = new String[] {"ALIAS", "SYSTEM TABLE", "TABLE", "TEMPORARY TABLE", "VIEW"}; // MVS values
        }
        return toReturn;
    }

    /**
     * UDB form of the best-row query over SYSCAT.COLUMNS, using TABSCHEMA and TABNAME from
     * restrictions 10 and 11 and the same scope and nullable selection as the MVS form.
     */
    public String getUDBBestRowIdentifierString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        final int [] positions = {10, 11};
        final String [] paramStrings = buildParameterSet(restrictions, 10, 11); // schema and table_name
        String finalRestrictions = joinParameterSet(
            restrictions, new String [] {" AND CT.TABSCHEMA ", " AND CT.TABNAME "},
            paramStrings,
            positions);

        final int scope = ((Integer) restrictions.getRestriction(1)).intValue();
        final boolean onlyNullable = ((Boolean) restrictions.getRestriction(12)).booleanValue();

        final String tmp_select1 =
            "SELECT 0, CT.COLNAME, 0, CT.TYPENAME, CT.LENGTH, 0, CT.SCALE, 0"
            + " FROM  SYSCAT.COLUMNS CT WHERE CT.TABNAME <> ' '";

        final String tmp_select2 =
            "SELECT 1, CT.COLNAME, 0, CT.TYPENAME, CT.LENGTH, 0, CT.SCALE, 0"
            + " FROM  SYSCAT.COLUMNS CT WHERE CT.NULLS = 'N'";

        // Branch 3 joins SYSCAT.KEYCOLUSE by schema, table and column name; branch 4 returns every
        // column of a table with an index whose UNIQUERULE is 'P' or 'U'.
        final String tmp_select3 =
            "SELECT 1, CT.COLNAME, 0, CT.TYPENAME, CT.LENGTH, 0, CT.SCALE,1"
            + " FROM SYSCAT.COLUMNS CT, SYSCAT.KEYCOLUSE CU "
            + "WHERE CU.TABSCHEMA = CT.TABSCHEMA AND CU.TABNAME = CT.TABNAME AND CU.COLNAME = CT.COLNAME";

        final String tmp_select4 =
            "SELECT 2, CT.COLNAME, 0, CT.TYPENAME, CT.LENGTH, 0, CT.SCALE, 1"
            + " FROM SYSCAT.INDEXES IT, SYSCAT.COLUMNS CT WHERE IT.TABSCHEMA = CT.TABSCHEMA AND IT.TABNAME = CT.TABNAME AND (IT.UNIQUERULE = 'P' OR IT.UNIQUERULE = 'U')";

        String sqlString;
        String tmpOrderByString = " ORDER BY 1" // scope
            + " FOR FETCH ONLY";

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        // Create the appropriate scope SQL query string
        if (onlyNullable && scope == 0) {
            sqlString = tmp_select1 + finalRestrictions;
        } else {
            sqlString = tmp_select2 + finalRestrictions;
        }
        // Scope 1 adds branch 3 and scope 2 adds branch 4, exactly as in the MVS form.
        if (scope == 1) { // scope_transaction
            sqlString += UNION_ALL + tmp_select3 + finalRestrictions;
        }

        if (scope == 2) { // scope_session
            sqlString += UNION_ALL + tmp_select4 + finalRestrictions;
        }

        sqlString += tmpOrderByString;

        return sqlString;
    }    // getUDBBestRowIdentifierString()

    /**
     * DISTINCT over SYSCAT.TABLES collapses the per-table rows into one row naming catalogName;
     * restrictions are neither read nor cleared.
     */
    public String getUDBCatalogString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        final String tmpString =
            "SELECT DISTINCT '"
            + catalogName
            + "' FROM SYSCAT.TABLES ORDER BY 1"
            + " FOR FETCH ONLY";

        return tmpString;
    }    // getUDBCatalogString()

    /**
     * UDB column privileges in ten branches: UPDATE and REFERENCE from SYSCAT.COLAUTH by PRIVTYPE
     * 'U' or 'R', each split on GRANTABLE 'G' for 'YES' and 'N' for 'NO'.
     */
    public String getUDBColumnPrivilegeString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null
                && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        final int [] positions = {2, 3, 4};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 4); // (schema, table, & column)

        // Restrictions 2, 3 and 4 filter C.TABSCHEMA, C.TABNAME and T.COLNAME.
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND C.TABSCHEMA ", " AND C.TABNAME ", " AND T.COLNAME "}, paramStrings, positions);

        final String tmp_select1 = "SELECT '"
            + catalogValue
            + "',C.TABSCHEMA, C.TABNAME, T.COLNAME, "
            + "C.GRANTOR, C.GRANTEE, 'UPDATE', 'YES'"
            + " FROM SYSCAT.COLAUTH C, SYSCAT.COLUMNS T WHERE C.COLNAME = T.COLNAME AND C.TABNAME = T.TABNAME AND C.PRIVTYPE = 'U' AND C.GRANTABLE = 'G'";
        final String tmp_select2 = "SELECT '"
            + catalogValue
            + "',C.TABSCHEMA, C.TABNAME, T.COLNAME, "
            + "C.GRANTOR, C.GRANTEE, 'UPDATE', 'NO'"
            + " FROM SYSCAT.COLAUTH C, SYSCAT.COLUMNS T WHERE C.COLNAME = T.COLNAME AND C.TABNAME = T.TABNAME AND C.PRIVTYPE = 'U' AND C.GRANTABLE = 'N'";
        final String tmp_select3 = "SELECT '"
            + catalogValue
            + "',C.TABSCHEMA, C.TABNAME, T.COLNAME, "
            + "C.GRANTOR, C.GRANTEE, 'REFERENCE', 'YES'"
            + " FROM SYSCAT.COLAUTH C, SYSCAT.COLUMNS T WHERE C.COLNAME = T.COLNAME AND C.TABNAME = T.TABNAME AND C.PRIVTYPE = 'R' AND C.GRANTABLE = 'G'";
        final String tmp_select4 = "SELECT '"
            + catalogValue
            + "',C.TABSCHEMA, C.TABNAME, T.COLNAME, "
            + "C.GRANTOR, C.GRANTEE, 'REFERENCE', 'NO'"
            + " FROM SYSCAT.COLAUTH C, SYSCAT.COLUMNS T WHERE C.COLNAME = T.COLNAME AND C.TABNAME = T.TABNAME AND C.PRIVTYPE = 'R' AND C.GRANTABLE = 'N'";
        // Table-level SELECT, INSERT and DELETE grants from SYSCAT.TABAUTH are joined to
        // SYSCAT.COLUMNS on schema and table, yielding one row per column of the table; 'G' gives
        // 'YES' and 'Y' gives 'NO'.
        final String tmp_select5 = "SELECT '"
            + catalogValue
            + "',C.TABSCHEMA, C.TABNAME, T.COLNAME, "
            + "C.GRANTOR, C.GRANTEE, 'SELECT', 'YES'"
            + " FROM SYSCAT.TABAUTH C, SYSCAT.COLUMNS T WHERE C.TABSCHEMA = T.TABSCHEMA AND C.TABNAME = T.TABNAME AND C.SELECTAUTH = 'G'";
        final String tmp_select6 = "SELECT '"
            + catalogValue
            + "',C.TABSCHEMA, C.TABNAME, T.COLNAME, "
            + "C.GRANTOR, C.GRANTEE, 'SELECT', 'NO'"
            + " FROM SYSCAT.TABAUTH C, SYSCAT.COLUMNS T WHERE C.TABSCHEMA = T.TABSCHEMA AND C.TABNAME = T.TABNAME AND C.SELECTAUTH = 'Y'";
        final String tmp_select7 = "SELECT '"
            + catalogValue
            + "',C.TABSCHEMA, C.TABNAME, T.COLNAME, "
            + "C.GRANTOR, C.GRANTEE, 'INSERT', 'YES'"
            + " FROM SYSCAT.TABAUTH C, SYSCAT.COLUMNS T WHERE C.TABSCHEMA = T.TABSCHEMA AND C.TABNAME = T.TABNAME AND C.INSERTAUTH = 'G'";
        final String tmp_select8 = "SELECT '"
            + catalogValue
            + "',C.TABSCHEMA, C.TABNAME, T.COLNAME, "
            + "C.GRANTOR, C.GRANTEE, 'INSERT', 'NO'"
            + " FROM SYSCAT.TABAUTH C, SYSCAT.COLUMNS T WHERE C.TABSCHEMA = T.TABSCHEMA AND C.TABNAME = T.TABNAME AND C.INSERTAUTH = 'Y'";
        final String tmp_select9 = "SELECT '"
            + catalogValue
            + "',C.TABSCHEMA, C.TABNAME, T.COLNAME, "
            + "C.GRANTOR, C.GRANTEE, 'DELETE', 'YES'"
            + " FROM SYSCAT.TABAUTH C, SYSCAT.COLUMNS T WHERE C.TABSCHEMA = T.TABSCHEMA AND C.TABNAME = T.TABNAME AND C.DELETEAUTH = 'G'";
        final String tmp_select10 = "SELECT '"
            + catalogValue
            + "',C.TABSCHEMA, C.TABNAME, T.COLNAME, "
            + "C.GRANTOR, C.GRANTEE, 'DELETE', 'NO'"
            + " FROM SYSCAT.TABAUTH C, SYSCAT.COLUMNS T WHERE C.TABSCHEMA = T.TABSCHEMA AND C.TABNAME = T.TABNAME AND C.DELETEAUTH = 'Y'";

        String tmpOrderByString = " ORDER BY 4, 7" + " FOR FETCH ONLY"; // column_name and privilege

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        // Appended after clearing the descriptor; this is safe for the result because the fragment
        // is already built.
        if (finalRestrictions.indexOf(" LIKE ") > 0) {
            finalRestrictions = finalRestrictions + " ESCAPE '\\'";
        }

        String sqlString =
            tmp_select1 + finalRestrictions
            + UNION_ALL + tmp_select2 + finalRestrictions
            + UNION_ALL + tmp_select3 + finalRestrictions
            + UNION_ALL + tmp_select4 + finalRestrictions
            + UNION_ALL + tmp_select5 + finalRestrictions
            + UNION_ALL + tmp_select6 + finalRestrictions
            + UNION_ALL + tmp_select7 + finalRestrictions
            + UNION_ALL + tmp_select8 + finalRestrictions
            + UNION_ALL + tmp_select9 + finalRestrictions
            + UNION_ALL + tmp_select10 + finalRestrictions
            + tmpOrderByString;

        return sqlString;
    }    // getUDBColumnPrivilegeString()

    /**
     * UDB columns from SYSCAT.COLUMNS in the same 18 positions as the MVS form, split on NULLS,
     * with TYPENAME in the type column.
     */
    public String getUDBColumnString(BaseResultSetFilterDescriptor restrictions, BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null
                && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        final int [] positions = {2, 3, 4};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 4); // schema, table_name and column_name

        // Position 17 is COLNO + 1, so the ordinal is one greater than the catalog's column number
        // and ORDER BY 2, 3, 17 sorts on it.
        final String tmp_select1 =
            "SELECT '"
            + catalogValue
            + "', TABSCHEMA, TABNAME, COLNAME, "
            + 0 + ", TYPENAME, LENGTH, "
            + 0 + // BUFFER_LENGTH
            ", SCALE, "
            + 10 + // NUM_PREC_RADIX
            ", "
            + 1 + // columnNullable
            ", REMARKS, DEFAULT, "
            + 0 + // SQL_DATA_TYPE
            ", "
            + 0 + // SQL_DATETIME_SUB
            ", "
            + 0 + // CHAR_OCTET_LENGTH
            ", "
            + "COLNO + 1, 'YES' FROM SYSCAT.COLUMNS"
            + " WHERE NULLS LIKE '%Y%'";
        final String tmp_select2 =
            "SELECT '"
            + catalogValue
            + "', TABSCHEMA, TABNAME, COLNAME, "
            + 0 + ", TYPENAME, LENGTH, "
            + 0 + // BUFFER_LENGTH
            ", SCALE, "
            + 10 + // NUM_PREC_RADIX
            ", "
            + 0 + // columnNoNulls
            ", REMARKS, DEFAULT, "
            + 0 + // SQL_DATA_TYPE
            ", "
            + 0 + // SQL_DATETIME_SUB
            ", "
            + 0 + // CHAR_OCTET_LENGTH
            ", "
            + "COLNO + 1, 'NO' FROM SYSCAT.COLUMNS"
            + " WHERE NULLS LIKE '%N%'";

        // Restrictions 2 to 4 filter TABSCHEMA, TABNAME and COLNAME.
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND TABSCHEMA ", " AND TABNAME ", " AND COLNAME "}, paramStrings, positions);

        String tmpOrderByString = " ORDER BY 2, 3, 17" + " FOR FETCH ONLY"; // table_schem, table_name, ordinal

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        if (finalRestrictions.indexOf(" LIKE ") > 0) {
            finalRestrictions = finalRestrictions + " ESCAPE '\\'";
        }

        String sqlString = tmp_select1 + finalRestrictions + UNION_ALL
            + tmp_select2
            + finalRestrictions
            + tmpOrderByString;

        return sqlString;
    }    // getUDBColumnString()

    /**
     * UDB cross reference over SYSCAT.REFERENCES, KEYCOLUSE and INDEXES. Both catalog restrictions
     * 1 and 5 are null-checked before matching; restrictions 2, 3, 5 and 6 filter RT.REFTABSCHEMA,
     * RT.REFTABNAME, RT.TABSCHEMA and RT.TABNAME.
     */
    public String getUDBCrossReferenceString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue1 = (String) restrictions.getRestriction(1);
        final String catalogValue2 = (String) restrictions.getRestriction(5);

        // only the catalog of this connection is supported
        if ((catalogValue1 != null && !catalogNameMatches(catalogValue1))
                || (catalogValue2 != null && !catalogNameMatches(catalogValue2))) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue1 == null) {
            catalogValue1 = catalogName;
        }

        final int [] positions = {-1, 2, 3, -1, 5, 6};
        // Whole-descriptor range again: slot k-1 holds restriction k, and the -1 positions skip
        // slots 0 and 3.
        final String [] paramStrings = buildParameterSet(restrictions, 0, 0); // schemas, table & foreign table
        final String finalRestrictions = joinParameterSet(restrictions, new String [] {
                "", " AND RT.REFTABSCHEMA ", " AND RT.REFTABNAME ",
                "", " AND RT.TABSCHEMA ", " AND RT.TABNAME "},
            paramStrings,
            positions);

        // Rule columns are written as literals: update rule "3" everywhere, delete rule chosen by
        // RT.DELETERULE ('A' 3, 'C' 0, 'N' 2, 'R' 1) and deferrability "7". Key column lists come
        // from PK_COLNAMES and FK_COLNAMES, with KT.COLSEQ as the sequence.
        final String tmp_select1 = "SELECT '"
            + catalogValue1
            + "', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES,"
            + " '"
            + catalogValue1
            + "', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ,"
            + "3"
            + ", "
            + "3"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE KT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME"
            + " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME"
            + " AND RT.DELETERULE = 'A'";

        final String tmp_select2 = "SELECT '"
            + catalogValue1
            + "', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES,"
            + " '"
            + catalogValue1
            + "', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ,"
            + "3"
            + ", "
            + "0"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE KT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME"
            + " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME"
            + " AND RT.DELETERULE = 'C'";

        final String tmp_select3 = "SELECT '"
            + catalogValue1
            + "', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES,"
            + " '"
            + catalogValue1
            + "', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ,"
            + "3"
            + ", "
            + "2"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE KT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME"
            + " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME"
            + " AND RT.DELETERULE = 'N'";

        final String tmp_select4 = "SELECT '"
            + catalogValue1
            + "', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES,"
            + " '"
            + catalogValue1
            + "', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ,"
            + "3"
            + ", "
            + "1"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE KT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME"
            + " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME"
            + " AND RT.DELETERULE = 'R'";

        // order by fktable_schem, fktable_name, key_seq
        final String tmpOrderByString = " ORDER BY 6, 7, 9"
            + " FOR FETCH ONLY";

        // create the crossReference query statement
        final String sqlString =
            tmp_select1
            + finalRestrictions
            + UNION_ALL + tmp_select2
            + finalRestrictions
            + UNION_ALL + tmp_select3
            + finalRestrictions
            + UNION_ALL + tmp_select4
            + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }    // getUDBCrossReferenceString()


    /**
     * UDB exported keys: two KEYCOLUSE aliases supply the primary (PT) and foreign (FT) columns,
     * filtered on the index side through IT.DEFINER and IT.TABNAME from restrictions 2 and 3.
     */
    public String getUDBExportedKeysString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalog = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalog != null
                && !catalogNameMatches(catalog)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalog == null) {
            catalog = catalogName;
        }

        final int [] positions = {2, 3};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3); // schema and table_name
        String finalRestrictions =
            joinParameterSet(restrictions,
                new String [] {" AND IT.DEFINER ", " AND IT.TABNAME "},
                paramStrings,
                positions);

        // PT is bound to RT.REFKEYNAME and FT to RT.CONSTNAME, and equal COLSEQ pairs each primary
        // column with its foreign column; delete-rule literals follow the same 'A', 'C', 'N', 'R'
        // mapping as the cross reference.
        final String tmp_select1 = "SELECT '"
            + catalog
            + "', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ,"
            + "3"
            + ", "
            + "3"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE PT, SYSCAT.KEYCOLUSE FT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME"
            + " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME"
            + " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME"
            + " AND PT.COLSEQ = FT.COLSEQ AND PT.CONSTNAME = RT.REFKEYNAME AND FT.CONSTNAME = RT.CONSTNAME"
            + " AND RT.DELETERULE = 'A'";

        final String tmp_select2 = "SELECT '"
            + catalog
            + "', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ,"
            + "3"
            + ", "
            + "0"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE PT, SYSCAT.KEYCOLUSE FT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME"
            + " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME"
            + " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME"
            + " AND PT.COLSEQ = FT.COLSEQ AND PT.CONSTNAME = RT.REFKEYNAME AND FT.CONSTNAME = RT.CONSTNAME"
            + " AND RT.DELETERULE = 'C'";

        final String tmp_select3 = "SELECT '"
            + catalog
            + "', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ,"
            + "3"
            + ", "
            + "2"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE PT, SYSCAT.KEYCOLUSE FT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME"
            + " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME"
            + " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME"
            + " AND PT.COLSEQ = FT.COLSEQ AND PT.CONSTNAME = RT.REFKEYNAME AND FT.CONSTNAME = RT.CONSTNAME"
            + " AND RT.DELETERULE = 'N'";

        final String tmp_select4 = "SELECT '"
            + catalog
            + "', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ,"
            + "3"
            + ", "
            + "1"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE PT, SYSCAT.KEYCOLUSE FT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME"
            + " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME"
            + " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME"
            + " AND PT.COLSEQ = FT.COLSEQ AND PT.CONSTNAME = RT.REFKEYNAME AND FT.CONSTNAME = RT.CONSTNAME"
            + " AND RT.DELETERULE = 'R'";

        // order by fktable_schem, fktable_name, key_seq
        final String tmpOrderByString = " ORDER BY 6, 7, 9"
            + " FOR FETCH ONLY";

        // create the exportedKeys query statement
        final String sqlString =
            tmp_select1
            + finalRestrictions
            + UNION_ALL + tmp_select2
            + finalRestrictions
            + UNION_ALL + tmp_select3
            + finalRestrictions
            + UNION_ALL + tmp_select4
            + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }

    /**
     * UDB imported keys: the same joins, filtered on the dependent table through FT.TABSCHEMA and
     * FT.TABNAME, ordered by primary schema, table and key sequence.
     */
    public String getUDBImportedKeysString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalog = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalog != null
                && !catalogNameMatches(catalog)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalog == null) {
            catalog = catalogName;
        }

        final int [] positions = {2, 3};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3); // schema and table_name
        String finalRestrictions =
            joinParameterSet(restrictions,
                new String [] {" AND FT.TABSCHEMA ", " AND FT.TABNAME "},
                paramStrings,
                positions);

        final String tmp_select1 = "SELECT '"
            + catalog
            + "', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ,"
            + "3"
            + ", "
            + "3"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE PT, SYSCAT.KEYCOLUSE FT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME"
            + " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME"
            + " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME"
            + " AND PT.COLSEQ = FT.COLSEQ AND PT.CONSTNAME = RT.REFKEYNAME AND FT.CONSTNAME = RT.CONSTNAME"
            + " AND RT.DELETERULE = 'A'";

        final String tmp_select2 = "SELECT '"
            + catalog
            + "', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ,"
            + "3"
            + ", "
            + "0"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE PT, SYSCAT.KEYCOLUSE FT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME"
            + " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME"
            + " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME"
            + " AND PT.COLSEQ = FT.COLSEQ AND PT.CONSTNAME = RT.REFKEYNAME AND FT.CONSTNAME = RT.CONSTNAME"
            + " AND RT.DELETERULE = 'C'";

        final String tmp_select3 = "SELECT '"
            + catalog
            + "', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ,"
            + "3"
            + ", "
            + "2"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE PT, SYSCAT.KEYCOLUSE FT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME"
            + " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME"
            + " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME"
            + " AND PT.COLSEQ = FT.COLSEQ AND PT.CONSTNAME = RT.REFKEYNAME AND FT.CONSTNAME = RT.CONSTNAME"
            + " AND RT.DELETERULE = 'N'";

        final String tmp_select4 = "SELECT '"
            + catalog
            + "', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME,"
            + " '"
            + catalog
            + "', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ,"
            + "3"
            + ", "
            + "1"
            + ","
            + " RT.CONSTNAME, IT.INDNAME, "
            + "7"
            + " FROM SYSCAT.REFERENCES RT, SYSCAT.KEYCOLUSE PT, SYSCAT.KEYCOLUSE FT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME"
            + " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME"
            + " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME"
            + " AND PT.COLSEQ = FT.COLSEQ AND PT.CONSTNAME = RT.REFKEYNAME AND FT.CONSTNAME = RT.CONSTNAME"
            + " AND RT.DELETERULE = 'R'";

        // order by pktable_schem, pktable_name, key_seq
        final String tmpOrderByString = " ORDER BY 2, 3, 9"
            + " FOR FETCH ONLY";

        // create the importedKeys query statement
        final String sqlString =
            tmp_select1
            + finalRestrictions
            + UNION_ALL + tmp_select2
            + finalRestrictions
            + UNION_ALL + tmp_select3
            + finalRestrictions
            + UNION_ALL + tmp_select4
            + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }

    /**
     * UDB index info from SYSCAT.INDEXCOLUSE joined to SYSCAT.INDEXES, plus a statistic row per
     * table from SYSCAT.TABLES; restriction 4 is the unique-only Boolean.
     */
    public String getUDBIndexInfoString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null
                && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        final int [] positions = {2, 3};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3);

        final boolean unique = ((Boolean) restrictions.getRestriction(4)).booleanValue();

        // Branches 1 and 3 compute NON_UNIQUE with CASE: UNIQUERULE 'D' gives 1, anything else 0.
        // INDEXTYPE 'CLUS' maps to type 1 and 'REG' to type 3; branches 2 and 4 emit 0 and exclude
        // 'D'.
        final String tmp_select1 = "SELECT '"
            + catalogValue
            + "', IT.TABSCHEMA, IT.TABNAME, CASE IT.UNIQUERULE WHEN 'D' THEN 1 ELSE 0 END,"
            + " ' ', IT.INDNAME, "
            + 1 // tableIndexClustered
            + ","
            + " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES, ' '"
            + " FROM SYSCAT.INDEXCOLUSE IU, SYSCAT.INDEXES IT WHERE IU.INDNAME = IT.INDNAME"
            + " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'CLUS'";

        final String tmp_select2 = "SELECT '"
            + catalogValue
            + "', IT.TABSCHEMA, IT.TABNAME, 0,"
            + " ' ', IT.INDNAME, "
            + 1 // tableIndexClustered
            + ","
            + " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES , ' '"
            + " FROM SYSCAT.INDEXCOLUSE IU, SYSCAT.INDEXES IT WHERE IU.INDNAME = IT.INDNAME"
            + " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'CLUS' AND IT.UNIQUERULE <> 'D'";

        final String tmp_select3 = "SELECT '"
            + catalogValue
            + "', IT.TABSCHEMA, IT.TABNAME, CASE IT.UNIQUERULE WHEN 'D' THEN 1 ELSE 0 END,"
            + " ' ', IT.INDNAME, "
            + 3 // tableIndexOther
            + ","
            + " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES , ' '"
            + " FROM SYSCAT.INDEXCOLUSE IU, SYSCAT.INDEXES IT WHERE IU.INDNAME = IT.INDNAME"
            + " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'REG'";

        final String tmp_select4 = "SELECT '"
            + catalogValue
            + "', IT.TABSCHEMA, IT.TABNAME, 0,"
            + " ' ', IT.INDNAME, "
            + 3 // tableIndexOther
            + ","
            + " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES , ' '"
            + " FROM SYSCAT.INDEXCOLUSE IU, SYSCAT.INDEXES IT WHERE IU.INDNAME = IT.INDNAME"
            + " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'REG' AND IT.UNIQUERULE <> 'D'";

        // Index branches filter IT.DEFINER and IT.TABNAME; the statistic branch gets its own
        // fragment on TABSCHEMA and TABNAME below, both built before clearing.
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND IT.DEFINER ", " AND IT.TABNAME "}, paramStrings, positions);

        final String tmp_select5 =
            "SELECT '"
            + catalogValue
            + "', TABSCHEMA, TABNAME, 0,"
            + " NULLIF('',''), NULLIF('',''), "
            + 0 // tableIndexStatistic
            + ","
            + " 0, NULLIF('',''), NULLIF('',''), 0, 0, NULLIF('','')"
            + " FROM SYSCAT.TABLES WHERE TABNAME <> ' '";

        String finalRestrictions2 = joinParameterSet(restrictions, new String [] {" AND TABSCHEMA ", " AND TABNAME "}, paramStrings, positions);

        String tmpOrderByString = " ORDER BY 4, 7, 6, 8" + " FOR FETCH ONLY"; // NON_UNIQUE, TYPE, INDEX_NAME, ORDINAL_POSITION

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        String sqlString = null;
        // unique gives branches 2, 4 and 5, otherwise 1, 3 and 5; either way the string is set
        // before ORDER BY is appended.
        if (unique) {
            sqlString = tmp_select2 + finalRestrictions
                + UNION_ALL + tmp_select4 + finalRestrictions
                + UNION_ALL + tmp_select5 + finalRestrictions2;
        } else if (!unique) {
            sqlString = tmp_select1 + finalRestrictions
                + UNION_ALL + tmp_select3 + finalRestrictions
                + UNION_ALL + tmp_select5 + finalRestrictions2;
        }

        return sqlString + tmpOrderByString;
    }    // end getUDBIndexInfo()

    /**
     * UDB primary keys: INDEXCOLUSE columns of indexes with UNIQUERULE 'P', joined by index schema
     * and name, DISTINCT, ordered by column name.
     */
    public String getUDBPrimaryKeysString(BaseResultSetFilterDescriptor restrictions, BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue1 = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue1 != null
                && !catalogNameMatches(catalogValue1)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue1 == null) {
            catalogValue1 = catalogName;
        }

        final int [] positions = {2, 3};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3);

        final String tmp_select2 = "SELECT DISTINCT '"
            + catalogValue1
            + "', IT.TABSCHEMA, IT.TABNAME, KT.COLNAME, KT.COLSEQ, IT.INDNAME"
            + " FROM SYSCAT.INDEXCOLUSE KT, SYSCAT.INDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P'"
            + " AND IT.INDSCHEMA = KT.INDSCHEMA AND KT.INDNAME = IT.INDNAME";

        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND IT.TABSCHEMA ", " AND IT.TABNAME "}, paramStrings, positions);

        final String tmpOrderByString = " ORDER BY 4"
            + " FOR FETCH ONLY";

        // create the primaryKeys query statement
        final String sqlString = tmp_select2 + finalRestrictions
            + tmpOrderByString;

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        return sqlString;
    }    // end getUDBPrimaryKeysString()


    /**
     * UDB procedure parameters from SYSCAT.PROCPARMS, with the same useSort handling and default
     * order as the MVS form.
     */
    public String getUDBProcedureColumnsString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null
                && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        String tmpOrderByString = null;
        // create the ORDER BY column list if passed in
        if (this.useSort) {
            // Same ORDER BY construction as the MVS form: ordinals 3 and 2 give " ORDER BY 3,2 FOR
            // FETCH ONLY", and ordinals of 0 or less are skipped.
            if (sorts.getSortCount() > 0) {
                String sortString = " ORDER BY "; // position on which to sort

                for (int i = 0; i < sorts.getSortCount(); i++) {
                    int sortOrdinal = sorts.getSortColumnOrdinal(i);
                    if (sortOrdinal > 0) {
                        String temp = String.valueOf(sortOrdinal);
                        if (i == 0) {
                            sortString += temp;
                        } else {
                            sortString += "," + temp;
                        }
                    }
                }    // end for

                tmpOrderByString = sortString + " FOR FETCH ONLY";
            }
        }

        sorts.setSatisfied();

        final int [] positions = {2, 3, 4};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 4); // schema, procedure and column name

        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND PROCSCHEMA ", " AND PROCNAME ", " AND PARMNAME "}, paramStrings, positions);

        // Branches split on PARM_MODE and NULLS: IN rows match '%IN%' but not 'INOUT', OUT rows
        // match 'OUT%', INOUT rows match 'INOUT%'; NULLS containing N gives nullable 0 and Y gives
        // 1.
        final String tmp_select1 = "SELECT '"
            + catalogValue
            + "', PROCSCHEMA, PROCNAME, PARMNAME, "
            + 1 + ", ORDINAL, TYPENAME, LENGTH, LENGTH, SCALE, 10," // procedureColumnIn
            + 0 + ", ' '"
            + " FROM SYSCAT.PROCPARMS WHERE NULLS LIKE '%N%' AND PARM_MODE LIKE '%IN%' AND NOT (PARM_MODE IN ('INOUT'))";

        final String tmp_select2 = "SELECT '"
            + catalogValue
            + "', PROCSCHEMA, PROCNAME, PARMNAME, "
            + 1 + ", ORDINAL, TYPENAME, LENGTH, LENGTH, SCALE, 10," // procedureColumnIn
            + 1 + ", ' '"
            + " FROM SYSCAT.PROCPARMS WHERE NULLS LIKE '%Y%' AND PARM_MODE LIKE '%IN%' AND NOT (PARM_MODE IN ('INOUT'))";

        final String tmp_select3 = "SELECT '"
            + catalogValue
            + "', PROCSCHEMA, PROCNAME, PARMNAME, "
            + 4 + ", ORDINAL, TYPENAME, LENGTH, LENGTH, SCALE, 10," // procedureColumnOut
            + 0 + ", ' '"
            + " FROM SYSCAT.PROCPARMS WHERE NULLS LIKE '%N%' AND PARM_MODE LIKE 'OUT%'";

        final String tmp_select4 = "SELECT '"
            + catalogValue
            + "', PROCSCHEMA, PROCNAME, PARMNAME, "
            + 4 + ", ORDINAL, TYPENAME, LENGTH, LENGTH, SCALE, 10," // procedureColumnOut
            + 1 + ", ' '"
            + " FROM SYSCAT.PROCPARMS WHERE NULLS LIKE '%Y%' AND PARM_MODE LIKE 'OUT%'";

        final String tmp_select5 = "SELECT '"
            + catalogValue
            + "', PROCSCHEMA, PROCNAME, PARMNAME, "
            + 2 + ", ORDINAL, TYPENAME, LENGTH, LENGTH, SCALE, 10," // procedureColumnInOut
            + 0 + ", ' '"
            + " FROM SYSCAT.PROCPARMS WHERE NULLS LIKE '%N%' AND PARM_MODE LIKE 'INOUT%'";

        final String tmp_select6 = "SELECT '"
            + catalogValue
            + "', PROCSCHEMA, PROCNAME, PARMNAME, "
            + 2 + ", ORDINAL, TYPENAME, LENGTH, LENGTH, SCALE, 10," // procedureColumnInOut
            + 1 + ", ' '"
            + " FROM SYSCAT.PROCPARMS WHERE NULLS LIKE '%Y%' AND PARM_MODE LIKE 'INOUT%'";

        // do the ORDER BY here
        if (tmpOrderByString == null) {
            tmpOrderByString = " ORDER BY 2, 3, 6"
                + " FOR FETCH ONLY"; // procedure_schem, proc_name, ordinal
        }

        // Added before concatenation so all six branches carry it.
        if (finalRestrictions.indexOf(" LIKE ") > 0) {
            finalRestrictions = finalRestrictions + " ESCAPE '\\'";
        }

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        // in, in-out and out parameters
        String sqlString = tmp_select1 + finalRestrictions
            + UNION_ALL + tmp_select2 + finalRestrictions
            + UNION_ALL + tmp_select5 + finalRestrictions
            + UNION_ALL + tmp_select6 + finalRestrictions
            + UNION_ALL + tmp_select3 + finalRestrictions
            + UNION_ALL + tmp_select4 + finalRestrictions
            + tmpOrderByString;

        return sqlString;
    }    // getUDBProcedureColumnsString()

    /**
     * UDB procedures from SYSCAT.PROCEDURES by RESULT_SETS, zero giving 1 and more than zero 2,
     * filtered by PROCSCHEMA and PROCNAME.
     */
    public String getUDBProcedureString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalogValue = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalogValue != null
                && !catalogNameMatches(catalogValue)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalogValue == null) {
            catalogValue = catalogName;
        }

        final int [] positions = {2, 3};
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3); // schema and procedure

        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND PROCSCHEMA ", " AND PROCNAME "}, paramStrings, positions);

        final String tmp_select1 = "SELECT '"
            + catalogValue
            + "', PROCSCHEMA, PROCNAME, 0, 0, 0, REMARKS, " + 1
            + " FROM SYSCAT.PROCEDURES WHERE RESULT_SETS = 0 ";

        // if result sets exist
        final String tmp_select2 = "SELECT '"
            + catalogValue
            + "', PROCSCHEMA, PROCNAME, 0, 0, 0, REMARKS, " + 2
            + " FROM SYSCAT.PROCEDURES WHERE RESULT_SETS > 0 ";

        // This order string carries no FOR FETCH ONLY, unlike most builders.
        String tmpOrderByString = " ORDER BY 2, 3"; // procedure_schem, proc_name

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        if (finalRestrictions.indexOf(" LIKE ") > 0) {
            finalRestrictions = finalRestrictions + " ESCAPE '\\'";
        }

        // create the procedure query statement
        final String sqlString = tmp_select1 + finalRestrictions
            + UNION_ALL + tmp_select2 + finalRestrictions
            + tmpOrderByString;

        return sqlString;
    }

    /**
     * Distinct DEFINER values of SYSCAT.TABLES; restrictions are neither read nor cleared.
     */
    public String getUDBSchemaString(BaseResultSetFilterDescriptor restrictions, BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        // add distinct to the string in case there is more than one schema
        String tmpString = "SELECT DISTINCT DEFINER"
            + " FROM SYSCAT.TABLES"
            + " ORDER BY 1" // TABLE_SCHEM is required
            + " FOR FETCH ONLY";

        return tmpString;
    }

    /**
     * UDB table privileges from SYSCAT.TABAUTH in fourteen branches, two per privilege, filtered
     * on TABSCHEMA and TABNAME from restrictions 2 and 3.
     */
    public String getUDBTablePrivilegeString(BaseResultSetFilterDescriptor restrictions, BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalog = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalog != null
                && !catalogNameMatches(catalog)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalog == null) {
            catalog = catalogName;
        }

        final int [] positions = {2, 3};
        // table_schem and table_name
        final String [] paramStrings = buildParameterSet(restrictions, 2, 3);
        String finalRestrictions = joinParameterSet(restrictions, new String [] {" AND TABSCHEMA ", " AND TABNAME "}, paramStrings, positions);

        String tmpOrderByString = " ORDER BY 2, 3, 6 FOR FETCH ONLY";

        // A 'YES' row needs the privilege column to contain G and CONTROLAUTH to contain Y; a 'NO'
        // row needs it to contain Y and CONTROLAUTH to contain N.
        final String tmp_select2 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'ALTER','YES' FROM SYSCAT.TABAUTH"
            + " WHERE ALTERAUTH LIKE '%G%' AND CONTROLAUTH LIKE '%Y%'";

        final String tmp_select3 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'ALTER','NO' FROM SYSCAT.TABAUTH"
            + " WHERE ALTERAUTH LIKE '%Y%' AND CONTROLAUTH LIKE '%N%'";

        final String tmp_select4 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'DELETE','YES' FROM SYSCAT.TABAUTH"
            + " WHERE DELETEAUTH LIKE '%G%' AND CONTROLAUTH LIKE '%Y%'";

        final String tmp_select5 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'DELETE','NO' FROM SYSCAT.TABAUTH"
            + " WHERE DELETEAUTH LIKE '%Y%' AND CONTROLAUTH LIKE '%N%'";

        final String tmp_select6 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'INDEX','YES' FROM SYSCAT.TABAUTH"
            + " WHERE INDEXAUTH LIKE '%G%' AND CONTROLAUTH LIKE '%Y%'";

        final String tmp_select7 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'INDEX','NO' FROM SYSCAT.TABAUTH"
            + " WHERE INDEXAUTH LIKE '%Y%' AND CONTROLAUTH LIKE '%N%'";

        final String tmp_select8 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'INSERT','YES' FROM SYSCAT.TABAUTH"
            + " WHERE INSERTAUTH LIKE '%G%' AND CONTROLAUTH LIKE '%Y%'";

        final String tmp_select9 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'INSERT','NO' FROM SYSCAT.TABAUTH"
            + " WHERE INSERTAUTH LIKE '%Y%' AND CONTROLAUTH LIKE '%N%'";

        final String tmp_select10 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'REFERENCE','YES' FROM SYSCAT.TABAUTH"
            + " WHERE REFAUTH LIKE '%G%' AND CONTROLAUTH LIKE '%Y%'";

        final String tmp_select11 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'REFERENCE','NO' FROM SYSCAT.TABAUTH"
            + " WHERE REFAUTH LIKE '%Y%' AND CONTROLAUTH LIKE '%N%'";

        final String tmp_select12 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'SELECT','YES' FROM SYSCAT.TABAUTH"
            + " WHERE SELECTAUTH LIKE '%G%' AND CONTROLAUTH LIKE '%Y%'";

        final String tmp_select13 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'SELECT','NO' FROM SYSCAT.TABAUTH"
            + " WHERE SELECTAUTH LIKE '%Y%' AND CONTROLAUTH LIKE '%N%'";

        final String tmp_select14 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'UPDATE','YES' FROM SYSCAT.TABAUTH"
            + " WHERE UPDATEAUTH LIKE '%G%' AND CONTROLAUTH LIKE '%Y%'";

        final String tmp_select15 = "SELECT '"
            + catalog
            + "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'UPDATE','NO' FROM SYSCAT.TABAUTH"
            + " WHERE UPDATEAUTH LIKE '%Y%' AND CONTROLAUTH LIKE '%N%'";

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        // Added once to the fragment, so each of the fourteen branches carries it.
        if (finalRestrictions.indexOf(" LIKE ") > 0) {
            finalRestrictions = finalRestrictions + " ESCAPE '\\'";
        }

        // Select statement
        final String sqlString = tmp_select2 + finalRestrictions
            + UNION_ALL + tmp_select3 + finalRestrictions
            + UNION_ALL + tmp_select4 + finalRestrictions
            + UNION_ALL + tmp_select5 + finalRestrictions
            + UNION_ALL + tmp_select6 + finalRestrictions
            + UNION_ALL + tmp_select7 + finalRestrictions
            + UNION_ALL + tmp_select8 + finalRestrictions
            + UNION_ALL + tmp_select9 + finalRestrictions
            + UNION_ALL + tmp_select10 + finalRestrictions
            + UNION_ALL + tmp_select11 + finalRestrictions
            + UNION_ALL + tmp_select12 + finalRestrictions
            + UNION_ALL + tmp_select13 + finalRestrictions
            + UNION_ALL + tmp_select14 + finalRestrictions
            + UNION_ALL + tmp_select15 + finalRestrictions
            + tmpOrderByString;

        return sqlString;
    }    // getUDBTablePrivilegeString()


    /**
     * UDB version columns: non-nullable SYSCAT.COLUMNS rows with HIDDEN 'Y' and GENERATED 'A',
     * filtered by exact schema and table from restrictions 10 and 11; no ORDER BY is added.
     */
    public String getUDBVersionColumnString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String q = (String) restrictions.getRestriction(1);

        if (q != null && !catalogNameMatches(q)) {
            restrictions.removeAllRestrictions();
            return null;
        }

        // Copied before removeAllRestrictions clears the descriptor.
        final String [] restrictionValues = new String[3];
        restrictionValues[0] = (String) restrictions.getRestriction(9);
        restrictionValues[1] = (String) restrictions.getRestriction(10);
        restrictionValues[2] = (String) restrictions.getRestriction(11);

        // now clean up restriction descriptor for next time
        restrictions.removeAllRestrictions();

        String sql = "SELECT 0, CT.COLNAME, 0, CT.TYPENAME, CT.LENGTH, 0, CT.SCALE, 0"
            + " FROM  SYSCAT.COLUMNS CT WHERE CT.NULLS = 'N' AND CT.HIDDEN = 'Y' AND CT.GENERATED = 'A'";

        final String restString = " AND CT.TABSCHEMA = ? AND CT.TABNAME = ? ";
        StringBuffer buffer = new StringBuffer();
        UtilStringFunctions.replaceStringDelimiters(restString,
            new String [] {"?", restrictionValues[1], restrictionValues[2]}, buffer, true);
        String finalRestrictions = buffer.toString();

        return sql + finalRestrictions;
    }    // getUDBVersionColumnString()


    /**
     * UDB user-defined types from SYSCAT.TYPEMAPPINGS. Restrictions 2 and 3 always fill LIKE
     * placeholders for schema and name, and restriction 4, an int array, adds one TYPEID branch
     * per entry.
     */
    public String getUDBsUDTsString(
            BaseResultSetFilterDescriptor restrictions
            , BaseResultSetSortDescriptor sorts) {

        sorts.setSatisfied();

        String catalog = (String) restrictions.getRestriction(1);

        // only the catalog of this connection is supported
        if (catalog != null
                && !catalogNameMatches(catalog)) {
            restrictions.removeAllRestrictions();
            return null;
        }
        if (catalog == null) {
            catalog = catalogName;
        }

        // catalog, type schema and type name
        final String [] paramStrings = buildParameterSet(restrictions, 1, 3);
        final int [] valuesToReturn = (int[]) restrictions.getRestriction(4); // data types

        // remove restrictions after getting all parameters
        restrictions.removeAllRestrictions();

        final String restString =
            "SELECT '"
            + catalog
            + "', TYPESCHEMA, TYPENAME, REMOTE_TYPNAME, "
            + 0 + ", REMARKS FROM SYSCAT.TYPEMAPPINGS";
        final String restString1 = " WHERE TYPESCHEMA LIKE ? AND TYPENAME LIKE ? ";
        final String restString2 = " AND TYPEID = ? ";

        final String orderByString = " ORDER BY 2, 3 FOR FETCH ONLY";
        // Reused across loop passes; slot 1 is overwritten with each type id.
        final String [] typeParams = new String [] {"?", "0"};

        StringBuffer buffer = new StringBuffer();
        // Always LIKE here, whatever the pattern flag says.
        UtilStringFunctions.replaceStringDelimiters(restString1, new String [] {"?", paramStrings[1], paramStrings[2]}, buffer, true);
        final String finalRestrictions1 = buffer.toString();
        // Emptied so the same buffer can collect the branches.
        buffer.delete(0, buffer.length());

        if (valuesToReturn == null) {
            buffer.append(restString + finalRestrictions1);
        } else {
            // For type ids {5, 9}, two branches are written, ending in " AND TYPEID = 5 " and "
            // AND TYPEID = 9 ", joined by UNION ALL.
            for (int i = 0; i < valuesToReturn.length; i++) {
                if (buffer.length() > 0) {
                    // A separator is written before every branch except the first; the template
                    // has no placeholder and the replacement array is null.
                    UtilStringFunctions.replaceStringDelimiters(UNION_ALL, null, buffer, true);
                }
                String tmpString = restString + finalRestrictions1 + restString2;
                typeParams[1] = String.valueOf(valuesToReturn[i]);
                UtilStringFunctions.replaceStringDelimiters(tmpString, typeParams, buffer, false);
            }
        }

        // Any written branch is far longer than 20 characters, so null comes back only when
        // nothing was written, such as for an empty type array.
        if (buffer != null && buffer.length() > 20) {
            buffer.append(orderByString);
            return buffer.toString();
        }

        return null;
    }

    /**
     *
     * Join the non-null parameters at index and replace the parameters with the actual strings.
     */
    public static String joinParameterSet(BaseResultSetFilterDescriptor descriptor,
            String[] columnStrings, String[] paramStrings, int[] parameterIndexes) {

        // Turns each non-null parameter into one predicate and concatenates them in positions
        // order. Example: columns {" AND AUTHID ", " AND PROCEDURE "}, values {"SYS%", null}, with
        // restriction 2 flagged: only " AND AUTHID  LIKE ? " is produced, with its placeholder
        // filled by "SYS%".
        String result;
        StringBuffer buffer = new StringBuffer();

        int length = parameterIndexes.length;
        for (int i = 0; i < length; i++) {
            // Positions of 0 or less are placeholders; they consume a slot of paramStrings and
            // columnStrings but emit nothing.
            if (parameterIndexes[i] > 0) {
                // The flag is the one buildParameterSet may have rewritten, so that call has to
                // come first.
                boolean isPattern = descriptor.isPattern(parameterIndexes[i]);
                if (paramStrings[i] != null) {
                    String tmpString;
                    if (isPattern) {
                        tmpString = columnStrings[i] + " LIKE ? "; //$NON-NLS-1$
                    } else {
                        tmpString = columnStrings[i] + " = ? "; //$NON-NLS-1$
                    }
                    // The value goes through UtilStringFunctions.replaceStringDelimiters into the
                    // shared buffer, one predicate after another.
                    UtilStringFunctions.replaceStringDelimiters(tmpString, new String [] {"?", paramStrings[i]}, buffer, true); //$NON-NLS-1$
                }
            }
        }    // end for

        // Empty when every slot was null or skipped, which builders rely on when testing indexOf("
        // LIKE ") > 0.
        result = buffer.toString();

        return result;
    }

    /**
     * Sets the useSort.
     * @param useSort The useSort to set
     */
    public void setUseSort(boolean useSort) {
        // Read only by the two procedure-column builders, on their next call.
        this.useSort = useSort;
    }

}
