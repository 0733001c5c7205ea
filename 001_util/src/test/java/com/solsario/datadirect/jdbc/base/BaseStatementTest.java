/*
 * Drives BasePreparedStatement and BaseCallableStatement over a scripted driver statement. It
 * checks how execute, getMoreResults, getUpdateCount and getResultSet walk a mix of update counts
 * and result sets, how executeQuery and executeUpdate pick their result, and when OUT parameter
 * values become readable.
 */
package com.solsario.datadirect.jdbc.base;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.Test;

class BaseStatementTest {

    /**
     * Shared by the connection stub and the scripts, with framework messages only.
     */
    static final BaseExceptions EX = new BaseExceptions(null);

    /**
     * Every factory returns null; the tests hand the statement its Script directly, so nothing
     * else is needed.
     */
    static class Connection extends BaseConnection {
        public BaseExceptions getExceptions() { return EX; }
        public BaseEscapeTranslator createEscapeTranslator() { return null; }
        protected BaseImplConnection createImplConnection(BaseConnectionProperties props) { return null; }
        public BaseImplDatabaseMetaData createImplDatabaseMetaData(BaseConnectionProperties props) { return null; }
        protected void getImplPropertyInfo(BaseDriverPropertyInfos infos) { }
    }

    /** Gives its results in turn: an Integer is an update count, a List of rows a result set; then
     *  stores 42 into the OUT slot of parameter 1, as Sybase does once the results are read. */
    static class Script extends BaseImplStatement {
        Object[] results;
        Object current;
        /**
         * Index of the next result to hand out; execute resets it so the same script can be
         * replayed.
         */
        int next;

        Script(String sql, Object... results) throws SQLException {
            setup(null, new BaseWarnings(EX));
            // Parsed with no translator, so the script SQL must hold no escapes.
            this.sql = new BaseSQL(sql, 0, '\'', null, EX);
            this.results = results;
        }

        public void prepare() { }
        public void execute() { next = 0; }
        public void close() { }

        public int getNextResultType() {
            // Result codes: 1 when the script is exhausted, 3 for an update count, 2 for a result
            // set.
            current = next < results.length ? results[next++] : null;
            if (current == null && parameterSets != null)
                parameterSets.get(0).get(1, 2).setData(42);
            return current == null ? 1 : current instanceof Integer ? 3 : 2;
        }

        @SuppressWarnings("unchecked")
        public BaseImplResultSet getNextResultSet() { return new BaseMemoryImplResultSet((List<Object[]>) current); }
        public int getNextRowsAffectedCount() { return (Integer) current; }

        /**
         * Every statement describes a single INTEGER column, whatever columns is passed.
         */
        public BaseColumns describeColumns(BaseColumns columns) {
            BaseColumns c = new BaseColumns();
            c.add(new BaseColumn(Types.INTEGER));
            return c;
        }
    }

    @Test
    void resultTypeWalk() throws SQLException {
        List<Object[]> rows = List.of(new Object[] {1}, new Object[] {2});
        BasePreparedStatement s = new BasePreparedStatement(new Connection(), new Script("x", 5, rows, 7));
        // The first result is the update count 5, so execute returns false.
        assertFalse(s.execute());
        assertEquals(5, s.getUpdateCount());
        assertTrue(s.getMoreResults());
        assertEquals(-1, s.getUpdateCount());
        ResultSet rs = s.getResultSet();
        assertTrue(rs.next());
        assertEquals("1", rs.getString(1));
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(1));
        assertFalse(rs.next());
        // Moving on to the count 7 closes the open result set, as the next assert checks.
        assertFalse(s.getMoreResults());
        assertTrue(rs.isClosed());
        assertEquals(7, s.getUpdateCount());
        // Past the last result: no count (-1) and no result set.
        assertFalse(s.getMoreResults());
        assertEquals(-1, s.getUpdateCount());
        assertNull(s.getResultSet());

        // executeQuery skips the update count before the result set; executeUpdate refuses one
        assertTrue(s.executeQuery().next());
        s = new BasePreparedStatement(new Connection(), new Script("x", rows));
        // The only result is a result set, so executeUpdate fails with code 6015.
        assertEquals(6015, assertThrows(SQLException.class, s::executeUpdate).getErrorCode());

        // an OUT value is read once the results left are walked
        BaseCallableStatement c = new BaseCallableStatement(new Connection(), new Script("call p(?)", rows, 3));
        c.registerOutParameter(1, Types.INTEGER);
        // true because the first result is rows; getInt then yields 42, which Script stores only
        // at exhaustion, and the following -1 shows the trailing count 3 was consumed.
        assertTrue(c.execute());
        assertEquals(42, c.getInt(1));
        assertFalse(c.wasNull());
        assertEquals(-1, c.getUpdateCount());
    }
}
