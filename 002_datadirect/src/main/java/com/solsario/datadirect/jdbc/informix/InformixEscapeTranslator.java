/*
 * Rewrites JDBC escape clauses into Informix SQL. Calls become "execute procedure", scalar
 * functions are mapped to Informix expressions, outer joins are written as outer(...) in the FROM
 * clause, and timestamps become DATETIME literals. The metadata passed to the constructor supplies
 * the database name for function 69.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseCallEscape;
import com.solsario.datadirect.jdbc.base.BaseEscapeParseInfoTreeNode;
import com.solsario.datadirect.jdbc.base.BaseEscapeTranslator;
import com.solsario.datadirect.jdbc.base.BaseFunctionEscape;
import com.solsario.datadirect.jdbc.base.BaseJoinEscape;
import com.solsario.datadirect.jdbc.base.BaseTimestampEscape;

import java.util.Vector;

public class InformixEscapeTranslator extends BaseEscapeTranslator
{
    private static String footprint = "$Revision:   1.3  $";

    InformixEscapeTranslator(InformixImplDatabaseMetaData informixImplDatabaseMetaData)
    {
        super();
        this.databaseMetaData = informixImplDatabaseMetaData;
    }
    
    /**
     * Escape types 1 and 2 report 1 and every other type reports 2.
     */
    public int getTranslationNeeded(int escapeType)
    {
        switch (escapeType) {
        case 1:
        case 2:
            return 1;

        default:
            return 2;
        }
    }
    
    /**
     * Left empty; outer joins are written as outer(...) by translateJoinEscapeFromClause instead.
     */
    public void insertOuterJoinOperator
        (StringBuffer sb, int caretPosition)
    {
    // do nothing
    }

    /**
     * The procedure name is followed by the parameter text exactly as getAllParameters returns it,
     * inside parentheses.
     */
    public String translateCallEscape
        (BaseCallEscape callEscape)
    {
        StringBuffer translatedCall = new StringBuffer();
        translatedCall.append("execute procedure ")
            .append((Object) callEscape.getProcedureName())
            .append("(")
            .append(callEscape.getAllParameters())
            .append(")");
        return translatedCall.toString();
    }
    
    public String translateFunctionEscape
        (BaseFunctionEscape fo)
    {
        // Codes with no case keep the original function text. Every result gets a trailing space
        // so it stays apart from following tokens.
        String ret = fo.getFunctionText();
        int functionType = fo.getFunctionType();

        switch (functionType) {
        case 6: // string concatenation
            ret = fo.getParameter(1) + "||" + fo.getParameter(2);
            break;

        case 10: // leftmost characters
            // Informix subscript syntax: LEFT(s, 3) becomes s[1,3].
            ret = fo.getParameter(1) + "[1," + fo.getParameter(2) + "]";
            break;

        case 13:
            ret = "trim(leading from " + fo.getParameter(1) + ")";
            break;

        case 16: // repeat the string
            // A count of 3 gives "(s||s||s)"; a count of 0 or less leaves the original text.
            int order = Integer.parseInt(fo.getParameter(2).toString());
            if (order > 0) {
                StringBuffer stringBuf = new StringBuffer();
                stringBuf.append('(');
                for (int j = 0; j < order; j++) {
                    if (j > 0)
                        stringBuf.append("||");
                    stringBuf.append(fo.getParameter(1));
                }

                stringBuf.append(')');
                ret = stringBuf.toString();
            }
            break;

        case 19:
            ret = "trim(trailing from " + fo.getParameter(1) + ")";
            break;

        case 21: // literal of blanks
            // A count of 3 gives a quoted literal of three blanks.
            int count = Integer.parseInt(fo.getParameter(1).toString());
            StringBuffer s = new StringBuffer(count);
            s.append('\'');
            for (int i = 0; i < count; i++)
                s.append(' ');

            s.append('\'');
            ret = s.toString();
            break;

        case 22: // substring
            try {
                // The end index is start + length - 1, so start 2 with length 3 gives s[2,4].
                // Non-numeric arguments keep the original text.
                int end = Integer.parseInt(fo.getParameter(2).toString())
                        + Integer.parseInt(fo.getParameter(3).toString()) - 1;
                ret = fo.getParameter(1) + "[" + fo.getParameter(2) + "," + end + "]";
            }
            catch (Exception ex) {
                break;
            }
            break;

        case 31:
            ret = "(1/tan(" + fo.getAllParameters() + "))";
            break;

        case 34:
            // trunc goes toward zero, so a negative value with a fraction takes 1 more off.
            ret = "(trunc(" + fo.getParameter(1) + ",0)-case when " + fo.getParameter(1) + "<trunc(" + fo.getParameter(1)
                + ",0) then 1 else 0 end)";
            break;

        case 35:
            ret = "logn(" + fo.getAllParameters() + ")";
            break;

        case 39:
            ret = "pow(" + (fo.getAllParameters()) + ")";
            break;

        case 47:
            ret = "trunc(" + fo.getAllParameters() + ")";
            break;

        case 51:
            ret = "today";
            break;

        case 52:
            ret = "current hour to second";
            break;

        case 54:
            ret = "day(" + fo.getAllParameters() + ")";
            break;

        case 55:
            // Adds 1 to the weekday value, so a weekday of 0 becomes 1.
            ret = "(weekday(" + fo.getAllParameters() + ")+1)";
            break;

        case 62:
            ret = "current";
            break;

        case 65: // add an interval to a date
            // Drops the first eight characters of the interval keyword, so SQL_TSI_DAY yields DAY.
            // Intervals other than DAY, MONTH or YEAR keep the original text.
            String interval = fo.getParameter(1).toString().substring(8);
            if (interval.equals("DAY") || interval.equals("MONTH") || interval.equals("YEAR")) {
                ret = "(date(" + fo.getParameter(3) + ") " + "+ " + fo.getParameter(2) + " units " + interval.toLowerCase() + ")";
            }
            break;

        case 66: // difference of two dates in intervals
            interval = fo.getParameter(1).toString().substring(8);
            // Months and years are approximated as 30 and 365 days, and the quotient is truncated:
            // 400 days in YEAR gives 1.
            int divfactor = 0;
            if (interval.equals("DAY")) {
            	divfactor = 1;
            }
            else if (interval.equals("MONTH")) {
                divfactor = 30;
            }
            else if (interval.equals("YEAR")) {
                divfactor = 365;
            }
            else
                break;
            ret = "trunc((date(" + fo.getParameter(3) + ")-date(" + fo.getParameter(2) + "))/" + divfactor + ")";
            break;

        case 69:
            ret = "'"+this.databaseMetaData.databaseName+"'";
            break;

        case 71:
            ret = "user";
            break;
        }
        return ret + " ";
    }
    
    /**
     * Builds the FROM list from each table reference in turn, with the correlation name after the
     * table name.
     */
    public String translateJoinEscapeFromClause
        (BaseJoinEscape joinEscape)
    {
        int currentJoinOperator;
        String currentTableName;
        String currentCorrelationName;
        Vector notOuterTables = new Vector();
        StringBuffer sb = new StringBuffer();
        while (joinEscape.moveToNextTableReference()) {
            currentJoinOperator = joinEscape.getCurrentJoinOperator();
            currentTableName = joinEscape.getCurrentTableName();
            currentCorrelationName = joinEscape.getCurrentCorrelationName();
            if (currentCorrelationName != null) {
                currentTableName = currentTableName + " " + currentCorrelationName;
            }
            if (sb.length() == 0) {
                sb.append(currentTableName);
            }
            else if (currentJoinOperator == BaseEscapeParseInfoTreeNode.LEFT_OUTER_JOIN_OP) {
                // A left outer join appends the new table wrapped in outer(...).
                sb.append(", outer(");
                sb.append(currentTableName);
                sb.append(')');
            }
            else {
                // Any other join puts the new table first and wraps everything gathered so far:
                // after "a", table b gives "b, outer(a)".
                sb.insert(0, ", outer(");
                sb.insert(0, currentTableName);
                sb.append(')');
            }
        }
        return sb.toString();
    }

    public String translateTimestampEscape
        (BaseTimestampEscape timestampEscape)
    {
        String tmp = timestampEscape.getTimestamp();
        if (tmp != null)
        {
            // Values of other lengths are padded with the tail of this template or cut to 25
            // characters, so the literal always has five fraction digits. A 21-character value
            // gets the last four template characters.
            String templ = "1900-01-01 00:00:00.00000";
            int len = tmp.length();
            if (len == 19) {
                return "DATETIME ("+tmp+") YEAR TO SECOND";
            }
            else {
                if (len < 25) {
                    tmp = tmp + templ.substring(len);
                }
                else {
                    tmp = tmp.substring(0, 25);
                }
                return "DATETIME ("+tmp+") YEAR TO FRACTION(5)";
            }
        }
        // Reached only when the escape has no timestamp, so null is returned.
        return tmp;
    }
    
    /**
     * Set by the constructor; used to get the database name for function 69.
     */
    InformixImplDatabaseMetaData databaseMetaData;
}
