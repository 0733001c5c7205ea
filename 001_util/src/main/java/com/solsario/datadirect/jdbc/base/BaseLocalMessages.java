package com.solsario.datadirect.jdbc.base;

import com.solsario.datadirect.util.UtilLocalMessages;

/**
 * Message table of the framework, codes 6001 to 11001. Each row is {code, text, default SQLState};
 * the bundle reads the first two columns, BaseExceptions the third. The drivers' tables replace
 * this one, so BaseExceptions always keeps an instance of its own.
 */
public class BaseLocalMessages extends UtilLocalMessages
{
    private static String footprint = "$Revision:   1.0  $";

    static final Object[][] contents = {
        {"6001", "Connection is closed.", "08003"},
        {"6002", "{0}", "HY000"},
        {"6003", "Statement is closed.", "HY010"},
        {"6004", "Operation not supported.", "0A000"},
        {"6005", "Result set is closed.", "HY010"},
        {"6006", "Invalid column index: {0}.", "07009"},
        {"6007", "Invalid parameter index: {0}.", "07009"},
        {"6008", "Column not found: {0}.", "42S22"},
        {"6009", "Parameter {0} is not set.", "07001"},
        {"6010", "Object is closed; its data is no longer available.", "HY010"},
        {"6011", "Unsupported conversion from {0} to {1}.", "07006"},
        {"6012", "Numeric overflow: {0}.", "22003"},
        {"6013", "Invalid date or time value: {0}.", "22007"},
        {"6014", "No result set was produced.", "07005"},
        {"6015", "A result set was produced by executeUpdate.", "07005"},
        {"6016", "Invalid URL: {0}.", "08001"},
        {"6017", "Property {0} is not specified.", "08001"},
        {"6018", "Invalid transaction isolation level: {0}.", "HY024"},
        {"6019", "Feature not supported.", "0A000"},
        {"6020", "The cursor is not positioned on a row.", "24000"},
        {"6021", "Result set type or concurrency changed to forward only, read only.", "01S02"},
        {"6022", "Data truncated.", "01004"},
        {"6023", "Invalid argument value: {0}.", "HY024"},
        {"6024", "Column {0} was already read.", "07009"},
        {"6025", "Unexpected exception: {0}.", "HY000"},
        {"6026", "Batch element failed: {0}.", "HY000"},
        {"6027", "Stream length mismatch.", "22001"},
        {"6054", "An error occurred in a batch statement.", "HY000"},
        {"6079", "Operation cancelled.", "HY008"},
    };

    public Object[][] getContents()
    {
        return contents;
    }

    /** Default SQLState of a framework code, "HY000" when the table has none. */
    static String getSQLState(int code)
    {
        String key = String.valueOf(code);
        for (int i = 0; i < contents.length; i++)
            if (contents[i][0].equals(key))
                return (String) contents[i][2];
        return "HY000";
    }
}
