/*
 * Checks BaseSQL parsing: JDBC escapes are rewritten through a recording translator, parameter
 * markers are counted outside quotes and comments, and statement type and verb are found. It also
 * edits column lists in CREATE TABLE and SELECT, reads call argument lists and batches, and
 * expects errors for malformed text.
 */
package com.solsario.datadirect.jdbc.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class BaseSQLTest
{
    // shows what each escape handed over; the call and join escapes keep the base defaults
    static class Translator extends BaseEscapeTranslator
    {
        /**
         * Returned for every escape type: 2 has each escape translated, 1 leaves its body as plain
         * text without braces or keyword, and 0 makes any escape an error.
         */
        int needed = 2;

        public int getTranslationNeeded(int escapeType)
        {
            return needed;
        }

        public String translateFunctionEscape(BaseFunctionEscape f)
        {
            // Prints the function type number, the upper-cased name, then the parameters between
            // angle brackets, e.g. "23UCASE<a>"; an unknown function such as myf gets type 0.
            StringBuffer sb = new StringBuffer(f.getFunctionType() + f.getFunctionTypeText() + "<");
            for (int i = 1; i <= f.getParameterCount(); i++)
                sb.append(i > 1 ? "|" : "").append(f.getParameter(i));
            return sb.append(">").toString();
        }

        public String translateTimestampEscape(BaseTimestampEscape t)
        {
            // Escape type is 2 for d, 1 for t and 3 for ts; a part the literal lacks prints as
            // null.
            return t.getEscapeType() + ":" + t.getDate() + "," + t.getTime() + "," + t.getSecondsFraction();
        }

        public void insertOuterJoinOperator(StringBuffer condition, int joinOperator)
        {
            // The number shows the join kind passed in: 1 for LEFT, 2 for RIGHT, 3 for FULL in the
            // expected outputs below.
            condition.append(" +").append(joinOperator);
        }
    }

    private final Translator translator = new Translator();

    private BaseSQL sql(String text) throws SQLException
    {
        // BaseExceptions(null) has no driver table, so errors carry the framework's messages.
        return new BaseSQL(text, 0, '\'', translator, new BaseExceptions(null));
    }

    @Test
    void translatesEachEscapeKindInnermostFirst() throws SQLException
    {
        // The ucase inside concat appears already translated in concat's parameter, so inner
        // escapes go first, and the quoted 'x,(y' stays one parameter despite its comma and
        // parenthesis.
        assertEquals("select 6CONCAT<23UCASE<a>|'x,(y'>, 0myf<>, 2:2001-02-03,null,null, 1:null,04:05:06,null,"
            + " 3:2001-02-03,04:05:06,789 from t where a like 'x%' escape '\\'",
            sql("select {fn concat({FN ucase(a)}, 'x,(y')}, {fn myf()}, {d '2001-02-03'}, {t '04:05:06'},"
                + " {ts '2001-02-03 04:05:06.789'} from t where a like 'x%' {escape '\\'}").getFormatted());
        // The outer joins become a comma table list and their ON conditions move into WHERE. There
        // they are ANDed with the existing condition, which is parenthesised so its OR keeps its
        // meaning, and ORDER BY stays last.
        assertEquals("select * from A a, B, C c where (a.x = B.y +1) AND (B.y = c.z +2) AND ( a.q = 1 or a.q = 2) order by 1",
            sql("select * from {oj A a LEFT OUTER JOIN B ON a.x = B.y RIGHT JOIN C c ON B.y = c.z}"
                + " where a.q = 1 or a.q = 2 order by 1").getFormatted());
        // The subquery had no WHERE, so one is added inside its closing parenthesis.
        assertEquals("select * from (select * from A, B WHERE (x = y +3)) q",
            sql("select * from (select * from {oj A FULL OUTER JOIN B ON x = y}) q").getFormatted());
        // The call escape keeps the base default, but the nested fn is still translated; the
        // return marker counts as a parameter, giving 3.
        BaseSQL call = sql("{?= call p(?, {fn ucase(?)})}");
        assertEquals("? = call p(?, 23UCASE<?>)", call.getFormatted());
        assertEquals(3, call.getParameterCount());
        assertEquals(3, call.getType());
        // From here escapes are unwrapped instead of translated.
        translator.needed = 1;
        assertEquals("'2001-02-03' ucase(a) A LEFT OUTER JOIN B ON x=y call p(?) ?=call q",
            sql("{d '2001-02-03'} {fn ucase(a)} {oj A LEFT OUTER JOIN B ON x=y} {call p(?)} {?=call q}").getFormatted());
    }

    @Test
    void countsMarkersOutsideQuotesAndComments() throws SQLException
    {
        // Only the first and last ? count: those in the doubled-quote string, the quoted
        // identifier and both comment kinds are skipped.
        BaseSQL s = sql("select ?, '?''?', \"?\" /* ? */ -- ?\n from t where x = ?");
        assertEquals(2, s.getParameterCount());
        // Parameter indexes are 0-based, so 1 replaces the second marker.
        s.setParameter(1, "@p2");
        assertEquals("select ?, '?''?', \"?\" /* ? */ -- ?\n from t where x = @p2", s.getFormatted());
        assertEquals(1, s.getType());
        assertEquals(2, sql("CREATE TABLE t (a int)").getType());
        // Leading spaces and an opening parenthesis are skipped when finding the verb; types here
        // are 0 for insert, 1 for select and 2 for create.
        BaseSQL insert = sql(" (insert into t values (?))");
        assertEquals(0, insert.getType());
        assertEquals("insert", insert.getVerb());
    }

    @Test
    void listsColumnsAndParenthesisedElements() throws SQLException
    {
        BaseSQL create = sql("create table t (a int, b varchar(10) not null)");
        assertEquals(2, create.getCreateTableColumnSpecificationCount());
        // Specifications are 0-based, and each is split into tokens with whitespace and
        // parentheses kept as separate tokens.
        assertEquals("[b,  , varchar, (, 10, ),  , not,  , null]", create.getCreateTableColumnSpecification(1).toString());
        create.setCreateTableColumnSpecification(0, "a int null");
        assertEquals("create table t (a int null, b varchar(10) not null)", create.getFormatted());
        BaseSQL select = sql("select distinct *, f(b, c) x from t");
        assertEquals("[*]", select.getSelectColumnSpecification(0).toString());
        // Replacing index 1 drops the alias x along with the expression, while DISTINCT stays.
        select.setSelectColumnSpecification(1, "g(b)");
        assertEquals("select distinct *, g(b) from t", select.getFormatted());
        BaseSQL call = sql("{call p(?, 'x')}");
        call.setParameter(0, ":v0");
        Vector cache = new Vector();
        // The cache gets each top-level argument as a token list, after the parameter substitution
        // above.
        assertEquals(2, call.getFirstTopLevelParenExpListCount(cache));
        assertEquals("[[:v0], ['x']]", cache.toString());
        // After two nextBatchStatement calls the batch holds both statements; the count of 1
        // matches the insert's single marker.
        BaseSQL batch = new BaseSQL(new String[] {"select 1", "insert into t values (?)"}, 0, '\'', translator, null);
        batch.nextBatchStatement();
        batch.nextBatchStatement();
        assertEquals(2, batch.batchSize());
        assertEquals(1, batch.getParameterCount());
    }

    @Test
    void malformedSqlIsAnError()
    {
        // In turn: an unclosed escape, an unknown escape keyword, an unclosed quote and an
        // incomplete date literal.
        for (String bad : new String[] {"select {fn ucase(x) from t", "select {xx 1}", "select 'abc", "{d '2001-02'}"})
            assertThrows(SQLException.class, () -> sql(bad));
        SQLException e = assertThrows(SQLException.class, () -> sql("select {fn ucase(x) from t"));
        assertTrue(e.getMessage().contains("Unterminated escape") && "42000".equals(e.getSQLState()), e.getMessage());
        translator.needed = 0;
        // With translation set to 0, even a well-formed escape is refused.
        assertThrows(SQLException.class, () -> sql("{fn ucase(x)}"));
    }
}
