/*
 * Table-driven checks of BaseData conversions. Each row wraps a value with a type code, calls one
 * getter and compares the result. A second table lists conversions that must fail with a given
 * error code and SQLState. The getters share one BaseExceptions, and the errors they throw carry
 * the codes read back in refusedConversions. Values are compared through their printed form, which
 * makes arrays compare by content and decimals by scale.
 */
package com.solsario.datadirect.jdbc.base;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;
import org.junit.jupiter.api.Test;

class BaseDataTest {

    interface Getter {
        Object get(BaseData d) throws SQLException;
    }

    static final BaseExceptions EX = new BaseExceptions(null);
    /**
     * STRING and BYTES pass -1 as the length, which keeps whole values, while a positive length
     * cuts the result ("abc" with 2 gives "ab"). BLOB reads three bytes from position 1, as Blob
     * positions start at 1.
     */
    static final Getter BOOLEAN = d -> d.getBoolean(EX), BYTE = d -> d.getByte(EX), SHORT = d -> d.getShort(EX),
        INT = d -> d.getInteger(EX), LONG = d -> d.getLong(EX), FLOAT = d -> d.getFloat(EX),
        DOUBLE = d -> d.getDouble(EX), DECIMAL = d -> d.getBigDecimal(EX), STRING = d -> d.getString(-1, EX),
        BYTES = d -> d.getBytes(-1, EX), DATE = d -> d.getDate(EX), TIME = d -> d.getTime(EX),
        TIMESTAMP = d -> d.getTimestamp(EX), BLOB = d -> d.getBlob(EX).getBytes(1, 3);

    @Test
    void conversionsEachGetterAllows() throws SQLException {
        Timestamp ts = Timestamp.valueOf("2020-01-02 03:04:05.5");
        Object[][] table = {
            // getter, code, value held, expected
            {BOOLEAN, 1010, " TRUE ", true}, {BOOLEAN, 1010, "0", false}, {BOOLEAN, 1004, 2, true},
            {BOOLEAN, 1008, BigDecimal.ZERO, false},
            {BYTE, 1010, " -12 ", (byte) -12}, {SHORT, 1007, 3.9, (short) 3}, {INT, 1009, true, 1},
            {INT, 1008, new BigDecimal("-7.5"), -7}, {LONG, 1006, 1e10f, 10000000000L},
            {FLOAT, 1010, "1.5", 1.5f}, {DOUBLE, 1004, 4, 4.0}, {DOUBLE, 1008, new BigDecimal("0.25"), 0.25},
            {DECIMAL, 1007, 1.25, new BigDecimal("1.25")}, {DECIMAL, 1005, 9L, BigDecimal.valueOf(9)},
            {DECIMAL, 1010, "1e3", new BigDecimal("1e3")},
            {STRING, 1004, 5, "5"}, {STRING, 1002, new byte[] {1, (byte) 0xAB}, "01AB"},
            {STRING, 1008, new BigDecimal("1E+3"), "1000"}, {STRING, 1013, ts, "2020-01-02 03:04:05.5"},
            {STRING, 1018, new StringReader("chars"), "chars"},
            {STRING, 1015, new ByteArrayInputStream(new byte[] {'a', (byte) 0xE9}), "a\u00e9"},
            {STRING, 1021, new SerialClob("clob".toCharArray()), "clob"},
            {BYTES, 1010, "h\u00e9", new byte[] {'h', (byte) 0xC3, (byte) 0xA9}},
            {BYTES, 1014, new ByteArrayInputStream(new byte[] {7}), new byte[] {7}},
            {BYTES, 1020, new SerialBlob(new byte[] {1, 2}), new byte[] {1, 2}},
            {BLOB, 1020, new SerialBlob(new byte[] {1, 2, 3}), new byte[] {1, 2, 3}},
            {DATE, 1010, " 2020-01-02 ", Date.valueOf("2020-01-02")}, {DATE, 1013, ts, Date.valueOf("2020-01-02")},
            {TIME, 1010, "10:11:12", Time.valueOf("10:11:12")}, {TIME, 1013, ts, Time.valueOf("03:04:05")},
            // Informix keeps a Time under the TIMESTAMP code: the class held decides
            {TIMESTAMP, 1013, Time.valueOf("10:11:12"), new Timestamp(Time.valueOf("10:11:12").getTime())},
            {TIMESTAMP, 1010, "2020-01-02", Timestamp.valueOf("2020-01-02 00:00:00")},
            {TIMESTAMP, 1011, Date.valueOf("2020-01-02"), Timestamp.valueOf("2020-01-02 00:00:00")},
            {INT, 1019, null, 0}, {STRING, 1010, null, null},
        };
        for (Object[] row : table) {
            // deepToString of a one-element array prints byte arrays by content and keeps a
            // BigDecimal's scale, so 1.25 and 1.250 would differ. The whole row is the failure
            // message.
            Object got = ((Getter) row[0]).get(new BaseData((Integer) row[1], row[2]));
            assertEquals(Arrays.deepToString(new Object[] {row[3]}), Arrays.deepToString(new Object[] {got}),
                Arrays.deepToString(row));
        }
        assertEquals(Integer.valueOf(7), new BaseData(1010, "7").getObject(1004, -1, null, EX));
        // The result 1.26, not 1.25, shows the double is taken by its decimal form 1.255 before
        // rounding to scale 2, not by its binary value just below it.
        assertEquals(new BigDecimal("1.26"), new BaseData(1007, 1.255).getObject(1008, 2, null, EX));
        assertEquals("ab", new BaseData(1015, new ByteArrayInputStream("ab".getBytes())).getObject(1017, -1, null, EX));
        assertEquals("ab", new BaseData(1010, "abc").getString(2, EX));
        assertEquals(1015, BaseData.getJavaObjectType(new ByteArrayInputStream(new byte[0]), Types.VARCHAR));
        // The one-argument constructor picks the type code from the value itself; null gets 1019,
        // the code the table pairs with null.
        assertEquals(1019, new BaseData(null).type);
    }

    @Test
    void refusedConversions() {
        Object[][] table = {
            // getter, value held, error code, SQLState
            {INT, Date.valueOf("2020-01-02"), 6011, "07006"}, {DATE, 5, 6011, "07006"}, {BLOB, "x", 6011, "07006"},
            {BYTES, 1.5, 6011, "07006"}, {INT, "12x", 6011, "22018"}, {BOOLEAN, "yes", 6011, "22018"},
            {BYTE, 300, 6012, "22003"}, {INT, 3e10, 6012, "22003"}, {FLOAT, 1e300, 6012, "22003"},
            {DATE, "2020-13-45x", 6013, "22007"},
        };
        for (Object[] row : table) {
            // Each row must throw. 07006 marks a type that cannot convert and 22018 text that does
            // not parse. 22003 marks a number out of range: 300 over a byte, 3e10 over an int,
            // 1e300 over a float. 22007 marks a bad date.
            SQLException e = assertThrows(SQLException.class, () -> ((Getter) row[0]).get(new BaseData(row[1])));
            assertEquals(row[2], e.getErrorCode(), Arrays.toString(row));
            assertEquals(row[3], e.getSQLState(), Arrays.toString(row));
        }
    }
}
