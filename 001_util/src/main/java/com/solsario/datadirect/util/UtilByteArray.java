package com.solsario.datadirect.util;

/**
 * Byte array helpers.
 */
public class UtilByteArray
{
    private static String footprint = "$Revision:   1.0  $";

    /** A new array holding a followed by b; null counts as empty. */
    public static byte[] concatenate(byte[] a, byte[] b)
    {
        a = a == null ? new byte[0] : a;
        b = b == null ? new byte[0] : b;
        byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
