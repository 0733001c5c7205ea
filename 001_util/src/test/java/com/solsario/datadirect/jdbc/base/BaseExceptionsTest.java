/*
 * Checks that BaseExceptions builds SQLExceptions from a driver's message table, falling back to
 * the framework's own messages for codes the driver table lacks. It checks message arguments, SQL
 * states and error codes, chaining onto an earlier exception, and BaseWarnings turning a code into
 * a warning.
 */
package com.solsario.datadirect.jdbc.base;

import static org.junit.jupiter.api.Assertions.*;

import com.solsario.datadirect.util.UtilLocalMessages;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;

class BaseExceptionsTest {

  /** A driver table in the drivers' form: it replaces the framework's and has no 6001..11001 rows. */
  static class DriverMessages extends BaseLocalMessages {
    /**
     * Each row pairs a code, written as a string, with a pattern whose {0} takes the first
     * argument.
     */
    public Object[][] getContents() {
      return new Object[][] {{"-50002", "Unknown host {0}: check the server's name."}, {"11011", "Unhandled token type: {0}"}};
    }
  }

  @Test
  void driverKeysFrameworkCodesArgumentsAndStates() {
    BaseExceptions ex = new BaseExceptions(new DriverMessages());
    // The argument "db{1}" comes out as written, so placeholders inside an argument are not
    // expanded again.
    SQLException e = ex.getException(-50002, new String[] {"db{1}"}, "08001");
    assertEquals("Unknown host db{1}: check the server's name.", e.getMessage());
    assertEquals("08001", e.getSQLState());
    assertEquals(-50002, e.getErrorCode());
    // With one string after the code, "0xE3" is used as the message argument and the state
    // defaults to HY000.
    e = ex.getException(11011, "0xE3");
    assertEquals("Unhandled token type: 0xE3", e.getMessage());
    assertEquals("HY000", e.getSQLState());
    // The same call shape with "S1000" yields that string as the SQL state.
    assertEquals("S1000", ex.getException(11011, "S1000").getSQLState());
    // 6001 has no row in DriverMessages, so its text and 08003 state come from the framework
    // table.
    e = ex.getException(6001);
    assertEquals("Connection is closed.", e.getMessage());
    assertEquals("08003", e.getSQLState());
    // A code found in neither table still gives an exception, whose message is just the code in
    // brackets.
    assertEquals("[code 4711]", ex.getException(4711).getMessage());

    // A null first argument starts a new exception; passing that exception back chains the new one
    // behind it and returns the head.
    SQLException first = ex.getException(null, 6079, "HY008");
    assertSame(first, ex.getException(first, 6079, "HY008"));
    assertEquals("HY008", first.getNextException().getSQLState());
    BaseWarnings w = new BaseWarnings(ex);
    // The argument fills the whole warning text, and the warning gets state 01000.
    w.add(6002, new String[] {"Changed database to 'pubs'"});
    assertEquals("Changed database to 'pubs'", w.get().getMessage());
    assertEquals("01000", w.get().getSQLState());
  }
}
