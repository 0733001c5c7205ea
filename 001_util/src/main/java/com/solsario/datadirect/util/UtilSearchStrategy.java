package com.solsario.datadirect.util;

/**
 * Finds a byte pattern in a byte array.
 */
public interface UtilSearchStrategy
{
    /** Returns the 0-based index of the first occurrence at or after fromIndex, or -1. */
    int find(byte[] source, byte[] pattern, int fromIndex) throws UtilException;
}
