package com.solsario.datadirect.jdbc.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {d 'yyyy-mm-dd'}, {t 'hh:mm:ss'} or {ts 'yyyy-mm-dd hh:mm:ss[.f...]'}. Every part is returned as
 * written, without quotes; parts the escape lacks are null.
 */
public class BaseTimestampEscape extends BaseEscape
{
    private static String footprint = "$Revision:   1.0  $";

    private static final Pattern DATE = Pattern.compile("(\\d+)-(\\d+)-(\\d+)");
    private static final Pattern TIME = Pattern.compile("((\\d+):(\\d+):(\\d+))(?:\\.(\\d+))?");

    private String timestamp;
    private String date;
    private String time;
    // year, month, day, hour, minutes, seconds, fraction
    private String[] parts = new String[7];

    BaseTimestampEscape(int type, String value)
    {
        escapeType = type;
        timestamp = value;
        String[] s = value.split(" +");
        Matcher d = DATE.matcher(s[0]), t = TIME.matcher(s[s.length - 1]);
        if (s.length != (type == 3 ? 2 : 1) || type != 1 && !d.matches() || type != 2 && !t.matches())
            throw new IllegalArgumentException("Invalid date or time in escape: '" + value + "'");
        if (type != 1) {
            date = s[0];
            for (int i = 0; i < 3; i++)
                parts[i] = d.group(i + 1);
        }
        if (type != 2) {
            time = t.group(1);
            for (int i = 3; i < 7; i++)
                parts[i] = t.group(i - 1);
        }
    }

    /** The whole value; for {d} the date, for {t} the time. */
    public String getTimestamp() { return timestamp; }
    public String getDate() { return date; }
    /** hh:mm:ss without the fraction. */
    public String getTime() { return time; }
    public String getYear() { return parts[0]; }
    public String getMonth() { return parts[1]; }
    public String getDay() { return parts[2]; }
    public String getHour() { return parts[3]; }
    public String getMinutes() { return parts[4]; }
    public String getSeconds() { return parts[5]; }
    /** The digits after the '.', or null when there is no fraction. */
    public String getSecondsFraction() { return parts[6]; }
}
