package com.solsario.datadirect.jdbc.base;

/**
 * The scanner that returns every character of the text: whitespace and comments come back as type 7
 * tokens, so the values of all tokens joined give the text again. Callers sum value lengths to find
 * buffer offsets.
 */
public class BaseSQLScanner_Full extends BaseSQLScanner
{
    private static String footprint = "$Revision:   1.0  $";

    // two-character operators that stay one token, so their '=' is never the first character
    private static final String OPERATORS = " <= >= <> != !< !> || ";

    public BaseSQLToken getNextToken()
    {
        int n = sql.length(), start = pos, type;
        if (pos >= n)
            return new BaseSQLToken(8, "");
        char c = sql.charAt(pos++);
        if (Character.isWhitespace(c)) {
            while (pos < n && Character.isWhitespace(sql.charAt(pos)))
                pos++;
            type = 7;
        }
        else if (c == '-' && sql.startsWith("-", pos)) {
            while (pos < n && sql.charAt(pos) != '\n')
                pos++;
            type = 7;
        }
        else if (c == '/' && sql.startsWith("*", pos)) {
            int end = sql.indexOf("*/", pos + 1);
            unterminated |= end < 0;
            pos = end < 0 ? n : end + 2;
            type = 7;
        }
        else if (c == literalQuote || c == identifierQuote) {
            // a doubled quote stands for the quote itself: 'it''s' is one token
            while (true) {
                int end = sql.indexOf(c, pos);
                if (end < 0) {
                    unterminated = true;
                    pos = n;
                    break;
                }
                pos = end + 1;
                if (pos >= n || sql.charAt(pos) != c)
                    break;
                pos++;
            }
            type = c == literalQuote ? 1 : 3;
        }
        else if (c == '?')
            type = 6;
        else if (isWordStart(c)) {
            // dotted parts join the word: dbo.proc, t.col
            do {
                while (pos < n && (isWordStart(sql.charAt(pos)) || Character.isDigit(sql.charAt(pos))))
                    pos++;
            } while (pos + 1 < n && sql.charAt(pos) == '.' && isWordStart(sql.charAt(pos + 1)) && ++pos > 0);
            type = 2;
        }
        else if (Character.isDigit(c) || c == '.' && pos < n && Character.isDigit(sql.charAt(pos))) {
            boolean dot = c == '.';
            while (pos < n && (Character.isDigit(sql.charAt(pos)) || !dot && (dot = sql.charAt(pos) == '.')))
                pos++;
            int e = pos + 1;
            if (e < n && (sql.charAt(e) == '+' || sql.charAt(e) == '-'))
                e++;
            if (pos < n && (sql.charAt(pos) == 'e' || sql.charAt(pos) == 'E') && e < n && Character.isDigit(sql.charAt(e)))
                for (pos = e; pos < n && Character.isDigit(sql.charAt(pos)); )
                    pos++;
            type = 4;
        }
        else {
            if (pos < n && OPERATORS.indexOf(" " + c + sql.charAt(pos) + " ") >= 0)
                pos++;
            type = 5;
        }
        return new BaseSQLToken(type, sql.substring(start, pos));
    }

    private static boolean isWordStart(char c)
    {
        return Character.isLetter(c) || c == '_' || c == '$' || c == '#' || c == '@';
    }
}
