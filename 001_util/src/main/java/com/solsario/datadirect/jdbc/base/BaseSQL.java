package com.solsario.datadirect.jdbc.base;

import java.sql.SQLException;
import java.util.Vector;

/**
 * One SQL statement as the drivers see it, or a batch of them: the JDBC escapes translated through the
 * driver's BaseEscapeTranslator, the parameter markers of the translated text, the statement type.
 * Texts are rebuilt from BaseSQLScanner_Full tokens, so the spacing of the original is kept.
 * Statement types: 1 select, 2 create table, 3 {call} or {? = call} escape, 0 anything else.
 */
public class BaseSQL
{
    private static String footprint = "$Revision:   1.0  $";

    /** Bit of the mode argument: leave the escapes as they are (Statement.setEscapeProcessing(false)). */
    public static final int NO_ESCAPE_PROCESSING = 1;

    // escape keywords in escape-type order; "?" opens {? = call}
    private static final String[] KEYWORDS = {"t", "d", "ts", "fn", "oj", "call", "?", "escape"};
    // words that end the WHERE clause, or mark where one goes, for the conditions of an {oj}
    private static final String CLAUSE_ENDS = " group having order union for ";

    private BaseEscapeTranslator translator;
    private char quotingChar;
    private BaseSQLToken[] tokens;
    private int pos;
    private int stop;
    private Vector joinConditions;

    private String original;
    private String verb;
    private int type;
    // tokens of the translated text; a marker token holds the text set for its parameter
    private BaseSQLToken[] formatted;
    private int[] markers;
    private BaseSQL[] batch;
    private int batchIndex = -1;

    public BaseSQL(String sql, int mode, char quotingChar, BaseEscapeTranslator translator,
                   BaseExceptions exceptions) throws SQLException
    {
        this.translator = translator;
        this.quotingChar = quotingChar;
        original = sql;
        try {
            tokens = scan(sql);
            formatted = (mode & NO_ESCAPE_PROCESSING) != 0 ? tokens : scan(level(null));
        }
        catch (RuntimeException e) {
            // our own syntax errors and the translators' failures on bad arguments: message 6002 "{0}"
            throw exceptions.getException(6002,
                new String[] {e.getMessage() != null ? e.getMessage() : e.toString()}, "42000");
        }
        Vector m = new Vector();
        for (int i = 0; i < formatted.length; i++)
            if (formatted[i].type == 6)
                m.addElement(Integer.valueOf(i));
        markers = new int[m.size()];
        for (int i = 0; i < markers.length; i++)
            markers[i] = ((Integer) m.elementAt(i)).intValue();
        int first = next(tokens, 0), i = first;
        while (tokens[i].value.equals("(") || tokens[i].value.equals("{"))
            i = next(tokens, i + 1);
        verb = tokens[i].value;
        String v = verb.toLowerCase();
        type = tokens[first].value.equals("{") && (v.equals("call") || v.equals("?")) ? 3
            : v.equals("select") ? 1
            : v.equals("create") && tokens[next(tokens, i + 1)].value.equalsIgnoreCase("table") ? 2 : 0;
    }

    /** A batch: nextBatchStatement makes each statement current in turn, starting with the first. */
    public BaseSQL(String[] sqls, int mode, char quotingChar, BaseEscapeTranslator translator,
                   BaseExceptions exceptions) throws SQLException
    {
        batch = new BaseSQL[sqls.length];
        for (int i = 0; i < sqls.length; i++)
            batch[i] = new BaseSQL(sqls[i], mode, quotingChar, translator, exceptions);
        load(batch[0]);
    }

    public int getType()
    {
        return type;
    }

    /** The first word, leading parentheses and braces skipped; "" for empty text. */
    public String getVerb()
    {
        return verb;
    }

    public String getOriginal()
    {
        return original;
    }

    /** The translated text, each marker replaced by the text set for it ("?" until set). */
    public String getFormatted()
    {
        return text(formatted, 0, formatted.length);
    }

    /** The markers of the translated text, a return-value marker included. */
    public int getParameterCount()
    {
        return markers.length;
    }

    /** index counts the markers from 0. */
    public void setParameter(int index, String text)
    {
        if (index >= 0 && index < markers.length)
            formatted[markers[index]].value = text;
    }

    public boolean isBatch()
    {
        return batch != null;
    }

    public int batchSize()
    {
        return batch == null ? 1 : batch.length;
    }

    public void nextBatchStatement()
    {
        if (batch != null)
            load(batch[batchIndex = (batchIndex + 1) % batch.length]);
    }

    public int getCreateTableColumnSpecificationCount()
    {
        return type == 2 ? list(false).size() : 0;
    }

    /** The tokens of column definition i (from 0), inner whitespace included. */
    public Vector getCreateTableColumnSpecification(int i)
    {
        return elementTokens(list(false), i);
    }

    public void setCreateTableColumnSpecification(int i, String text)
    {
        replace(list(false), i, text);
    }

    /** The tokens of select-list item i (from 0); null past the end. */
    public Vector getSelectColumnSpecification(int i)
    {
        return elementTokens(list(true), i);
    }

    public void setSelectColumnSpecification(int i, String text)
    {
        replace(list(true), i, text);
    }

    /** Fills cache with one Vector of token texts per element of the first parenthesised list. */
    public int getFirstTopLevelParenExpListCount(Vector cache)
    {
        cache.removeAllElements();
        Vector r = list(false);
        for (int i = 0; i < r.size(); i++)
            cache.addElement(elementTokens(r, i));
        return cache.size();
    }

    public Vector getFirstTopLevelParenExpListElement(Vector cache, int i)
    {
        if (cache.isEmpty())
            getFirstTopLevelParenExpListCount(cache);
        return i >= 0 && i < cache.size() ? (Vector) cache.elementAt(i) : null;
    }

    private void load(BaseSQL s)
    {
        original = s.original;
        verb = s.verb;
        type = s.type;
        formatted = s.formatted;
        markers = s.markers;
    }

    private BaseSQLToken[] scan(String sql)
    {
        BaseSQLScanner scanner = new BaseSQLScanner_Full();
        scanner.setup(sql, quotingChar, quotingChar == '"' ? '\'' : '"');
        Vector v = new Vector();
        BaseSQLToken t;
        do
            v.addElement(t = scanner.getNextToken());
        while (t.type != 8);
        if (scanner.unterminated)
            throw new IllegalArgumentException("Unterminated quote or comment");
        BaseSQLToken[] a = new BaseSQLToken[v.size()];
        v.copyInto(a);
        return a;
    }

    private static int next(BaseSQLToken[] t, int i)
    {
        while (t[i].type == 7)
            i++;
        return i;
    }

    private static String text(BaseSQLToken[] t, int from, int to)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = from; i < to; i++)
            sb.append(t[i].value);
        return sb.toString();
    }

    /**
     * Splits the tokens from i into top-level comma-separated elements, up to the ")" closing the
     * list, a top-level FROM when select is set, or the end; stop is left on that token. Each element
     * is {first, last + 1} of its non-blank tokens ({0, 0} if empty); "()" gives none.
     */
    private Vector ranges(BaseSQLToken[] t, int i, boolean select)
    {
        Vector r = new Vector();
        int depth = 0, first = 0, end = 0;
        boolean any = false;
        for (;; i++) {
            String v = t[i].value;
            boolean last = t[i].type == 8 || depth == 0 && (v.equals(")") || select && v.equalsIgnoreCase("from"));
            if (last || depth == 0 && v.equals(",")) {
                r.addElement(new int[] {first, end});
                first = end = 0;
                any |= !last;
                if (last)
                    break;
                continue;
            }
            if (v.equals("("))
                depth++;
            else if (v.equals(")"))
                depth--;
            if (t[i].type != 7 && v.length() > 0) {
                if (end == 0)
                    first = i;
                end = i + 1;
                any = true;
            }
        }
        stop = i;
        if (!any)
            r.removeAllElements();
        return r;
    }

    // ranges() of the arguments after the "(" at t[i]; an unclosed list is an error
    private Vector arguments(BaseSQLToken[] t, int i)
    {
        Vector r = ranges(t, i + 1, false);
        if (!t[stop].value.equals(")"))
            throw new IllegalArgumentException("Missing ) in escape");
        return r;
    }

    // the select-list items, or the elements of the first parenthesised list, of the formatted text
    private Vector list(boolean select)
    {
        int i = 0;
        while (formatted[i].type != 8 && !formatted[i].value.equalsIgnoreCase(select ? "select" : "("))
            i++;
        if (formatted[i].type == 8)
            return new Vector();
        i = next(formatted, i + 1);
        if (select && (formatted[i].value.equalsIgnoreCase("all") || formatted[i].value.equalsIgnoreCase("distinct")))
            i++;
        return ranges(formatted, i, select);
    }

    private Vector elementTokens(Vector r, int i)
    {
        if (i < 0 || i >= r.size())
            return null;
        int[] e = (int[]) r.elementAt(i);
        Vector v = new Vector();
        for (int k = e[0]; k < e[1]; k++)
            if (formatted[k].value.length() > 0)
                v.addElement(formatted[k].value);
        return v;
    }

    private void replace(Vector r, int i, String text)
    {
        if (i >= 0 && i < r.size()) {
            int[] e = (int[]) r.elementAt(i);
            for (int k = e[0]; k < e[1]; k++)
                formatted[k].value = k == e[0] ? text : "";
        }
    }

    /**
     * Translates the tokens from pos up to the closer of this level (")" or "}"; null for the whole
     * text) and leaves pos on it. Escapes are translated innermost first. The ON conditions of
     * translated {oj} escapes are ANDed into the WHERE clause of the same level, or make one.
     */
    private String level(String closer)
    {
        StringBuffer out = new StringBuffer();
        // Object[] {end offset, "w"} after WHERE, {offset, "e"} before a clause end, {null, conditions}
        Vector marks = new Vector();
        int significant = 0;
        while (true) {
            BaseSQLToken t = tokens[pos];
            String v = t.value;
            if (t.type == 8 || closer != null && (v.equals(closer) || v.equals("}")))
                break;
            pos++;
            if (v.equals("{")) {
                String body = level("}");
                if (tokens[pos].type == 8)
                    throw new IllegalArgumentException("Unterminated escape: {" + body);
                pos++;
                joinConditions = null;
                out.append(escape(body));
                if (joinConditions != null)
                    marks.addElement(new Object[] {null, joinConditions});
            }
            else {
                String word = t.type == 2 ? " " + v.toLowerCase() + " " : "";
                if (word.equals(" where "))
                    marks.addElement(new Object[] {Integer.valueOf(out.length() + v.length()), "w"});
                else if (word.length() > 0 && CLAUSE_ENDS.indexOf(word) >= 0)
                    marks.addElement(new Object[] {Integer.valueOf(significant), "e"});
                out.append(v);
                if (v.equals("(")) {
                    out.append(level(")"));
                    if (tokens[pos].value.equals(")"))
                        out.append(tokens[pos++].value);
                }
            }
            if (t.type != 7)
                significant = out.length();
        }
        marks.addElement(new Object[] {Integer.valueOf(significant), "e"});
        String pending = null;
        boolean close = false;
        for (int i = 0, shift = 0; i < marks.size(); i++) {
            Object[] m = (Object[]) marks.elementAt(i);
            String insert = null;
            if (m[0] == null) {
                Vector c = (Vector) m[1];
                for (int k = 0; k < c.size(); k++)
                    pending = (pending == null ? "(" : pending + " AND (") + c.elementAt(k) + ")";
            }
            else if (close && m[1].equals("e")) {
                insert = ")";
                close = false;
            }
            else if (pending != null) {
                close = m[1].equals("w");
                insert = close ? " " + pending + " AND (" : " WHERE " + pending;
                pending = null;
            }
            if (insert != null) {
                out.insert(((Integer) m[0]).intValue() + shift, insert);
                shift += insert.length();
            }
        }
        return out.toString();
    }

    // translates one escape from the text between its braces
    private String escape(String body)
    {
        BaseSQLToken[] b = scan(body);
        int i = next(b, 0), type = 0;
        for (int k = 0; k < KEYWORDS.length; k++)
            if (b[i].value.equalsIgnoreCase(KEYWORDS[k]))
                type = k + 1;
        if (type == 7 && !(b[i = next(b, i + 1)].value.equals("=") && b[i = next(b, i + 1)].value.equalsIgnoreCase("call")))
            type = 0;
        if (type == 0)
            throw new IllegalArgumentException("Unknown escape: {" + body + "}");
        int needed = translator.getTranslationNeeded(type);
        if (needed != 1 && needed != 2)
            throw new IllegalArgumentException("Unsupported escape: {" + body + "}");
        if (needed == 1 || type == 8)
            return type >= 6 ? body.trim() : text(b, i + 1, b.length).trim();
        i = next(b, i + 1);
        if (type <= 3) {
            String v = b[i].value;
            if (b[i].type != 1 || b[next(b, i + 1)].type != 8)
                throw new IllegalArgumentException("Invalid date or time in escape: {" + body + "}");
            return translator.translateTimestampEscape(new BaseTimestampEscape(type, v.substring(1, v.length() - 1).trim()));
        }
        if (type == 4) {
            if (b[i].type != 2)
                throw new IllegalArgumentException("Invalid function escape: {" + body + "}");
            int k = next(b, i + 1);
            Vector r = new Vector(), p = new Vector();
            String all = "";
            if (b[k].value.equals("(")) {
                r = arguments(b, k);
                all = text(b, k + 1, stop).trim();
                k = next(b, stop + 1);
            }
            if (b[k].type != 8)
                throw new IllegalArgumentException("Invalid function escape: {" + body + "}");
            for (int a = 0; a < r.size(); a++)
                p.addElement(text(b, ((int[]) r.elementAt(a))[0], ((int[]) r.elementAt(a))[1]));
            return translator.translateFunctionEscape(new BaseFunctionEscape(text(b, i, b.length).trim(), b[i].value, all, p));
        }
        if (type == 5)
            return join(b, i, body);
        BaseCallEscape c = new BaseCallEscape();
        c.escapeType = type;
        int start = i;
        while (b[i].type != 8 && b[i].type != 7 && !b[i].value.equals("("))
            i++;
        c.procedureName = text(b, start, i);
        c.allParameters = "";
        if (c.procedureName.length() == 0)
            throw new IllegalArgumentException("Missing procedure name: {" + body + "}");
        if (b[i = next(b, i)].value.equals("(")) {
            arguments(b, i);
            c.allParameters = text(b, i + 1, stop).trim();
        }
        return translator.translateCallEscape(c);
    }

    // {oj}: the FROM-clause text; the translated ON conditions are left in joinConditions
    private String join(BaseSQLToken[] b, int i, String body)
    {
        BaseJoinEscape j = new BaseJoinEscape();
        i = joinReference(b, i, j, 0, body);
        while (b[i].type != 8) {
            int op = joinOperator(b, i);
            i = next(b, i + 1);
            if (b[i].value.equalsIgnoreCase("outer"))
                i = next(b, i + 1);
            if (op == 0 || !b[i].value.equalsIgnoreCase("join"))
                throw new IllegalArgumentException("Invalid outer join escape: {" + body + "}");
            i = joinReference(b, next(b, i + 1), j, op, body);
            if (!b[i].value.equalsIgnoreCase("on"))
                throw new IllegalArgumentException("Invalid outer join escape: {" + body + "}");
            int start = i = next(b, i + 1);
            for (int depth = 0; b[i].type != 8 && (depth > 0 || joinOperator(b, i) == 0); i++)
                depth += b[i].value.equals("(") ? 1 : b[i].value.equals(")") ? -1 : 0;
            ((Object[]) j.refs.lastElement())[3] = text(b, start, i).trim();
        }
        String from = translator.translateJoinEscapeFromClause(j);
        joinConditions = new Vector();
        for (int k = 1; k < j.refs.size(); k++) {
            Object[] r = (Object[]) j.refs.elementAt(k);
            StringBuffer condition = new StringBuffer((String) r[3]);
            translator.insertOuterJoinOperator(condition, ((Integer) r[2]).intValue());
            joinConditions.addElement(condition.toString());
        }
        return from;
    }

    // reads "table [[AS] correlation]" at b[i]; returns the index of the token after it
    private int joinReference(BaseSQLToken[] b, int i, BaseJoinEscape j, int op, String body)
    {
        if (b[i].type != 2 && b[i].type != 3)
            throw new IllegalArgumentException("Invalid outer join escape: {" + body + "}");
        String name = b[i].value, correlation = null;
        i = next(b, i + 1);
        if (b[i].value.equalsIgnoreCase("as"))
            i = next(b, i + 1);
        if ((b[i].type == 2 || b[i].type == 3) && !b[i].value.equalsIgnoreCase("on") && joinOperator(b, i) == 0) {
            correlation = b[i].value;
            i = next(b, i + 1);
        }
        j.refs.addElement(new Object[] {name, correlation, Integer.valueOf(op), null});
        return i;
    }

    // the operator of a LEFT|RIGHT|FULL [OUTER] JOIN starting at b[i], else 0
    private static int joinOperator(BaseSQLToken[] b, int i)
    {
        String v = b[i].value;
        int op = b[i].type != 2 ? 0
            : v.equalsIgnoreCase("left") ? BaseEscapeParseInfoTreeNode.LEFT_OUTER_JOIN_OP
            : v.equalsIgnoreCase("right") ? BaseEscapeParseInfoTreeNode.RIGHT_OUTER_JOIN_OP
            : v.equalsIgnoreCase("full") ? BaseEscapeParseInfoTreeNode.FULL_OUTER_JOIN_OP : 0;
        String w = op == 0 ? "" : b[next(b, i + 1)].value;
        return w.equalsIgnoreCase("outer") || w.equalsIgnoreCase("join") ? op : 0;
    }
}
