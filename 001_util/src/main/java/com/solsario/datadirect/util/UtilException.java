package com.solsario.datadirect.util;

/**
 * The checked exception of the util package: a reason code and an optional detail text.
 */
public class UtilException extends Exception
{
    private static String footprint = "$Revision:   1.0  $";

    /** No more data in the current message or stream (the reply loops absorb it). */
    public static final int END_OF_DATA = 1001;
    /** An input stream supplied fewer bytes than declared. */
    public static final int SHORT_INPUT = 1002;
    /** A real I/O failure or timeout (never 1001, so a dropped line is not taken for an end of reply). */
    public static final int IO_ERROR = 1003;
    /** No character set of that name. */
    public static final int UNKNOWN_CHARSET = 1004;
    /** Invalid arguments. */
    public static final int INVALID_ARGUMENT = 1005;

    private int reason;

    public UtilException(int reason)
    {
        this(reason, null);
    }

    public UtilException(int reason, String detail)
    {
        super(detail);
        this.reason = reason;
    }

    public int getReason()
    {
        return reason;
    }

    public String getMessage()
    {
        String detail = super.getMessage();
        if (detail != null)
            return detail;
        switch (reason)
        {
            case END_OF_DATA: return "End of data.";
            case SHORT_INPUT: return "The input stream supplied fewer bytes than declared.";
            case IO_ERROR: return "I/O error.";
            case UNKNOWN_CHARSET: return "Unknown character set.";
            case INVALID_ARGUMENT: return "Invalid argument.";
            default: return "Util error " + reason + ".";
        }
    }
}
