package com.solsario.datadirect.util;

/**
 * String helpers.
 */
public class UtilStringFunctions
{
    private static String footprint = "$Revision:   1.0  $";

    /**
     * Appends template to out with each occurrence of values[0] replaced by values[1], values[2],
     * ... in order (purely textually, quotes included); delimiters left over once the values run
     * out stay. With quoteValues each value is written as an SQL string literal; a null value is
     * written as NULL. values == null appends template unchanged.
     */
    public static void replaceStringDelimiters(String template, String[] values, StringBuffer out, boolean quoteValues)
    {
        if (values == null)
        {
            out.append(template);
            return;
        }
        String delimiter = values[0];
        int from = 0;
        for (int v = 1, at; v < values.length && (at = template.indexOf(delimiter, from)) >= 0; v++)
        {
            out.append(template, from, at);
            if (values[v] == null)
                out.append("NULL");
            else if (quoteValues)
                out.append('\'').append(values[v].replace("'", "''")).append('\'');
            else
                out.append(values[v]);
            from = at + delimiter.length();
        }
        out.append(template.substring(from));
    }

    /** Index of the first case-insensitive occurrence of pattern in text, or -1. */
    public static int searchStringCi(String text, String pattern)
    {
        for (int i = 0; i + pattern.length() <= text.length(); i++)
            if (text.regionMatches(true, i, pattern, 0, pattern.length()))
                return i;
        return -1;
    }

    /** Strips chars <= ' ': trimType 0 at both ends, 1 leading, 2 trailing. */
    public static String trim(String s, int trimType)
    {
        int start = 0;
        int end = s.length();
        if (trimType != 2)
            while (start < end && s.charAt(start) <= ' ')
                start++;
        if (trimType != 1)
            while (end > start && s.charAt(end - 1) <= ' ')
                end--;
        return s.substring(start, end);
    }
}
