package com.solsario.datadirect.util;

/**
 * Calendar helpers for datetime encodings based on the year 1753.
 */
public class UtilDateAndTimeFunctions
{
    private static String footprint = "$Revision:   1.0  $";

    /** Days before each month (index 1..12) of a common year; index 0 is unused. */
    public static final int[] JulianDays = {0, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /** Number of leap years among the nYears years from 1753 on. */
    public static int leapCount(int nYears)
    {
        return leaps(1752 + nYears) - leaps(1752);
    }

    // leap years from year 1 to year y
    private static int leaps(int y)
    {
        return y / 4 - y / 100 + y / 400;
    }

    public static boolean isLeapYear(int year)
    {
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }
}
