package com.solsario.datadirect.util;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Debug output of a connection, and debug assertions that report but never throw.
 */
public class UtilDebug
{
    private static String footprint = "$Revision:   1.0  $";

    /** Debug output; discards everything. */
    public PrintStream out = new PrintStream(OutputStream.nullOutputStream());

    /** Reports message on System.err when condition is false; callers carry on afterwards. */
    public static void assert_(String message, boolean condition)
    {
        if (!condition)
            System.err.println("Assertion failed: " + message);
    }
}
