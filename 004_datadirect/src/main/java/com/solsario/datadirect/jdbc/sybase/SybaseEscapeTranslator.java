/*
 * Translates ODBC escape sequences into Sybase SQL text: calls, functions, date/time literals and
 * outer-join markers. getTranslationNeeded reports a code of 1 or 2 for each escape type, and the
 * server version given to the constructor decides the code for type 5. Each translate method reads
 * the parsed escape object and builds a replacement string. Escape types or function types that
 * are not matched keep the escape's original text. insertOuterJoinOperator edits the caller's
 * buffer in place instead of returning a string.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseCallEscape;
import com.solsario.datadirect.jdbc.base.BaseEscape;
import com.solsario.datadirect.jdbc.base.BaseEscapeParseInfoTreeNode;
import com.solsario.datadirect.jdbc.base.BaseEscapeTranslator;
import com.solsario.datadirect.jdbc.base.BaseFunctionEscape;
import com.solsario.datadirect.jdbc.base.BaseSQLScanner;
import com.solsario.datadirect.jdbc.base.BaseSQLScanner_Full;
import com.solsario.datadirect.jdbc.base.BaseSQLToken;
import com.solsario.datadirect.jdbc.base.BaseTimestampEscape;

/**
* Class used to translate ODBC escape sequences to Sybase SQL.
**/

public class SybaseEscapeTranslator extends BaseEscapeTranslator
{
    private static String footprint = "$Revision:   1.8  $";
    /**
     * Set once by the constructor; only escape type 5 in getTranslationNeeded reads it.
     */
    int serverVersionNumber;

    public SybaseEscapeTranslator(int serverVersionNumber)
    {
        this.serverVersionNumber = serverVersionNumber;
    }

    /**
     * Returns the translation code for the specified escape type.
     *
     * @return  1 or 2, depending on the escape type and the server version.
     **/
    public int getTranslationNeeded(int escapeType)
    {
        // Types 1 and 2 get 1, and type 5 gets 1 on newer servers; every other type, including
        // unknown ones, gets 2.
        int translationNeeded;

        switch(escapeType)
        {
            case 1:
                translationNeeded = 1;
                break;
            case 2:
                translationNeeded = 1;
                break;
            case 3:
                translationNeeded = 2;
                break;
            case 4:
                translationNeeded = 2;
                break;
            // For example, a serverVersionNumber of 1150 falls below 1200, so type 5 gets 2 on
            // that server; 1200 or more gives 1.
            case 5:
                // depends on the server version
                if (serverVersionNumber >= 1200)
                    translationNeeded = 1;
                else
                    translationNeeded = 2;
                break;
            case 6:
                translationNeeded = 2;
                break;
            case 7:
                translationNeeded = 2;
                break;
            default:
                translationNeeded = 2;
                break;
        }

        return translationNeeded;
    }

    /**
     * Inserts the Sybase outer join operator into the proper place
     * of the specified SQL string.  Sybase specifies the outer join
     * operator as the "*" which is placed physically in the
     * SQL string at one side of the "=".
     *
     * @param sql a SQL string to modify for the proper Sybase format.
     * @param joinType the type of join.
     **/
    public void insertOuterJoinOperator(StringBuffer sql, int joinType)
    {
        // first see if we should return without doing anything
        if (joinType == BaseEscapeParseInfoTreeNode.FULL_OUTER_JOIN_OP)
            return;

        // The scanner works on a snapshot copy of the buffer, so inserting '*' into the buffer
        // does not change the tokens still to come; the offsets have to be adjusted by hand
        // instead.
        BaseSQLScanner sqlScanner = new BaseSQLScanner_Full();
        BaseSQLToken sqlToken;
        // Running sum of token lengths; when the tokens lie back to back it is the buffer offset
        // just past the current token.
        int charPosition = 0;

        sqlScanner.setup(sql.toString(),
                        '\'',
                        '"');

        // token type 8 ends the input
        while ((sqlToken = sqlScanner.getNextToken()).type != 8)
        {
            charPosition += sqlToken.value.length();

            // For example, with tokens "a", "=", "b" the offset is 2 after "="; a left join
            // inserts at 1, giving "a*=b", and any other non-full join inserts at 2, giving
            // "a=*b".
            if (sqlToken.value.charAt(0) == '=')
            {
                if (joinType == BaseEscapeParseInfoTreeNode.LEFT_OUTER_JOIN_OP)
                {
                    sql.insert((charPosition-1), '*');
                }
                else
                {
                    sql.insert(charPosition, '*');
                }

                // Accounts for the inserted '*' so that later tokens still map to the right buffer
                // offsets.
                charPosition++;
            }
        }
    }

    /**
     * Formats the SQL statement to call a stored procedure to the proper
     * syntax as required by the specified driver.
     *
     * @param callEscape The BaseCallEscape to translate.
     * @return  A String containing the translated call escape.
     **/
    public String translateCallEscape(BaseCallEscape callEscape)
    {
        // The result is "execute ", then "?=" for escape type 7, then the procedure name, a space
        // and the parameter text.
        String sql = new String("execute ");

        // if we have an output parameter, we must add the
        // parameter to the front of the procedure.
        if (((BaseEscape)callEscape).getEscapeType() == 7)
            sql += "?=";

        sql += callEscape.getProcedureName() + " " + callEscape.getAllParameters();
        return sql;
    }

    /**
     * Formats the SQL function escape syntax to the one of the
     * specified driver.
     *
     * @param functionEscape    The BaseFunctionEscape to convert to the proper syntax.
     * @return                  The String representing the function escape in the proper syntax for the JDBC Driver.
     **/
    public String translateFunctionEscape(BaseFunctionEscape functionEscape)
    {
        String translatedString = new String();
        int functionType = functionEscape.getFunctionType();

        // Each case builds Sybase text from the escape's parameters; function types with no case
        // fall to default and keep their original text.
        switch (functionType)
        {
            // Each operand is wrapped in its own parentheses so that operators inside a parameter
            // bind before '%', e.g. a+1 and b give "((a+1)%(b))".
            case 37:
                translatedString = new StringBuffer("").append("((").append(functionEscape.getParameter(1)).append(")%(").append(functionEscape.getParameter(2)).append("))").toString();
                break;
            case 4:
            case 5:
                translatedString = new StringBuffer("").append("char_length(").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 6:
                translatedString = new StringBuffer("").append("((").append(functionEscape.getParameter(1)).append(")+").append("(").append(functionEscape.getParameter(2)).append("))").toString();
                break;
            case 8:
                translatedString = new StringBuffer("").append("stuff(").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 9:
                translatedString = new StringBuffer("").append("lower(").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 10:
                // Takes the first n characters: parameters s and 3 give "substring(s,1,3)".
                translatedString = new StringBuffer("").append("substring(").append(functionEscape.getParameter(1)).append(",1,").append(functionEscape.getParameter(2)).append(")").toString();
                break;
            case 11:
                translatedString = new StringBuffer("").append("char_length(").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 12:
                // Only the two-parameter form, or a third parameter of exactly "1", becomes
                // charindex; a third parameter such as "5" leaves the escape's original text
                // untouched.
                if (functionEscape.getParameterCount() == 3 && !functionEscape.getParameter(3).toString().equals("1"))
                    translatedString = functionEscape.getFunctionText();
                else
                    translatedString = new StringBuffer("").append("charindex(").append(functionEscape.getParameter(1)).append(",").append(functionEscape.getParameter(2)).append(")").toString();

                break;
            case 16:
                translatedString = new StringBuffer("").append("replicate(").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 23:
                translatedString = new StringBuffer("").append("upper(").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            // For all of these types the Sybase function shares the escape's name, so the
            // lowercased type text is emitted with the parameters unchanged.
            case 1:
            case 3:
            case 7:
            case 13:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                // the function keeps its name, in lower case
                translatedString = new StringBuffer("").append(functionEscape.getFunctionTypeText().toLowerCase()).append("(").append(functionEscape.getAllParameters()).append(")").toString();
                break;

            case 51:
                translatedString = "convert(varchar, getdate(), 102)";
                break;
            case 52:
                translatedString = "convert(varchar, getdate(), 108)";
                break;
            case 53:
                translatedString = new StringBuffer("").append("datename(weekday,").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 55:
                translatedString = new StringBuffer("").append("datepart(dw,").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 54:
                translatedString = new StringBuffer("").append("datepart(day,").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 56:
                translatedString = new StringBuffer("").append("datepart(dy,").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 58:
            case 59:
            case 60:
            case 63:
            case 64:
            case 67:
            case 68:
                // The lowercased type text is used as the datepart argument, followed by the
                // escape's parameters.
                translatedString = new StringBuffer("").append("datepart(").append(functionEscape.getFunctionTypeText().toLowerCase()).append(",").append(functionEscape.getAllParameters()).append(")").toString();
                break;

            case 61:
                translatedString = new StringBuffer("").append("datename(month,").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 62:
                translatedString = "getdate()";
                break;
            case 65:
            case 66:
            {        
                // The first parameter names the interval; names not in this list are passed
                // through unchanged.
                String s = functionEscape.getParameter(1).toString();
                
                if (s.equals("SQL_TSI_FRAC_SECOND"))
                    s = "ms";
                else if (s.equals("SQL_TSI_SECOND"))
                    s = "ss";
                else if (s.equals("SQL_TSI_MINUTE"))
                    s = "mi";
                else if (s.equals("SQL_TSI_HOUR"))
                    s = "hh";
                else if (s.equals("SQL_TSI_DAY"))
                    s = "dd";
                else if (s.equals("SQL_TSI_WEEK"))
                    s = "wk";
                else if (s.equals("SQL_TSI_MONTH"))
                    s = "mm";
                else if (s.equals("SQL_TSI_QUARTER"))
                    s = "qq";
                else if (s.equals("SQL_TSI_YEAR"))
                    s = "yy";
                
                // Type 65 gives dateadd and 66 gives datediff; parameters 2 and 3 keep their
                // order, so SQL_TSI_DAY, 1, d under type 65 gives "dateadd(dd,1,d)".
                translatedString =
                    new StringBuffer(
                        functionEscape.getFunctionType() == 65
                        ? "dateadd"
                        : "datediff")
                        .append("(")
                        .append(s)
                        .append(",")
                        .append(functionEscape.getParameter(2))
                        .append(",")
                        .append(functionEscape.getParameter(3))
                            .append(")").toString();
                }
                break;

            case 69:
                translatedString = "db_name()";
                break;
            case 70:
                translatedString = new StringBuffer("").append("isnull(").append(functionEscape.getAllParameters()).append(")").toString();
                break;
            case 71:
                translatedString = "suser_name()";
                break;
            case 72:
                {
                    // translate the parameter
                    String s = functionEscape.getParameter(2).toString();
                    // Parameter 2 is the target type name. The listed names are replaced; any
                    // other name is passed on and lowercased, so "INTEGER" becomes "integer".
                    if (s.equals("DECIMAL"))
                        s = "decimal(8,4)";
                    else if (s.equals("DOUBLE"))
                        s = "float";
                    else if (s.equals("LONGVARCHAR"))
                        s = "text";
                    else if (s.equals("LONGVARBINARY"))
                        s = "image";

                    // The operands are swapped, so the type comes first: value v with type DOUBLE
                    // gives "convert(float,v)".
                    translatedString =
                        new StringBuffer("convert(")
                            .append(s.toLowerCase())
                            .append(",")
                            .append(functionEscape.getParameter(1))
                            .append(")").toString();
                }
                break;
            
            default:
                translatedString = functionEscape.getFunctionText();
        }
        return translatedString;
    }


    /**
     * Translates any timestamp escape syntax to the appropriate 
     * Sybase string representation.
     *
     * @param timestampEscape   The timestamp escape sequence to translate.
     * @return                  The proper String representation for the specified escape.
     **/
    public String translateTimestampEscape(BaseTimestampEscape timestampEscape)
    {
        String translatedString;
        // Escape type 2 takes the date part, 1 takes the time part, and any other type takes the
        // full timestamp; each result is wrapped in single quotes.
        int timestampType = ((BaseEscape)timestampEscape).getEscapeType();
        switch (timestampType)
        {
            case 2:
                translatedString = new StringBuffer("").append("'").append(timestampEscape.getDate()).append("'").toString();
                break;
            case 1:
                translatedString = new StringBuffer("").append("'").append(timestampEscape.getTime()).append("'").toString();
                break;
            default:
                String timestamp = timestampEscape.getTimestamp();
                String fraction = timestampEscape.getSecondsFraction();
                // A fraction of three digits or fewer is kept whole.
                if (fraction != null && fraction.length() > 3)
                {
                    // keep milliseconds only
                    timestamp = timestamp.substring(0, 23);
                    // The warning goes into the inherited warnings collection, so the caller sees
                    // that precision was dropped rather than getting an error.
                    super.warnings.add(11009);
                }
                translatedString = new StringBuffer("").append("'").append(timestamp).append("'").toString();
        }
        return translatedString;
    }
}
