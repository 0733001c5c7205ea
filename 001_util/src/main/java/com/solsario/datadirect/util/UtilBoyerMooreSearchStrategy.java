package com.solsario.datadirect.util;

/**
 * Boyer-Moore byte pattern search (bad-character rule), for longer patterns.
 */
public class UtilBoyerMooreSearchStrategy implements UtilSearchStrategy
{
    private static String footprint = "$Revision:   1.0  $";

    public int find(byte[] source, byte[] pattern, int fromIndex) throws UtilException
    {
        if (source == null)
            return -1;
        if (pattern == null || fromIndex < 0)
            throw new UtilException(UtilException.INVALID_ARGUMENT);
        int m = pattern.length;
        // last index of each byte value in the pattern, -1 if absent
        int[] last = new int[256];
        java.util.Arrays.fill(last, -1);
        for (int j = 0; j < m; j++)
            last[pattern[j] & 0xFF] = j;
        for (int i = fromIndex; i + m <= source.length; )
        {
            int j = m - 1;
            while (j >= 0 && source[i + j] == pattern[j])
                j--;
            if (j < 0)
                return i;
            i += Math.max(1, j - last[source[i + j] & 0xFF]);
        }
        return -1;
    }
}
