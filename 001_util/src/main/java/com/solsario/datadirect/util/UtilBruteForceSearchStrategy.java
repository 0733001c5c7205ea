/*
 * Finds the first index at or after fromIndex where every pattern byte matches, comparing byte by
 * byte from each start.
 */
package com.solsario.datadirect.util;

/**
 * Naive byte pattern search, for short patterns.
 */
public class UtilBruteForceSearchStrategy implements UtilSearchStrategy
{
    private static String footprint = "$Revision:   1.0  $";

    public int find(byte[] source, byte[] pattern, int fromIndex) throws UtilException
    {
        if (source == null)
            return -1;
        if (pattern == null || fromIndex < 0)
            throw new UtilException(UtilException.INVALID_ARGUMENT);
        // The bound keeps the whole pattern inside source: with length 5 and a pattern of 2, i
        // runs 0 to 3. An empty pattern matches at fromIndex when fromIndex <= source.length.
        outer:
        for (int i = fromIndex; i + pattern.length <= source.length; i++)
        {
            for (int j = 0; j < pattern.length; j++)
                if (source[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
