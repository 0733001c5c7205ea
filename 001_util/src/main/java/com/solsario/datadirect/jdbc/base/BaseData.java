/*
 * Holds one value with its type code and converts it on demand to whatever a JDBC getter asks for.
 * Numeric getters go through number(), which turns any number, boolean or numeric text into a
 * BigDecimal; integral() then truncates that and checks its range. Date and time getters go
 * through timestamp(), which picks a parser by the separators in the text. The text, byte and
 * stream getters read streams and LOBs to the end, and value() first wraps the driver's own LOB
 * objects into BaseBlob or BaseClob. A NULL value answers false, 0 or null, and every failure is
 * built by the BaseExceptions passed in.
 */
package com.solsario.datadirect.jdbc.base;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * A typed value and its conversions. The type codes: 1001 Byte, 1002 byte[], 1003 Short, 1004 Integer,
 * 1005 Long, 1006 Float, 1007 Double, 1008 BigDecimal, 1009 Boolean, 1010 String, 1011 Date, 1012 Time,
 * 1013 Timestamp, 1014 binary stream, 1015 ASCII stream, 1016 unicode stream, 1017 any object,
 * 1018 Reader, 1019 null, 1020 BLOB, 1021 CLOB. Conversions go by the class of the value held, since
 * drivers do not always store it under its own code; only streams take their encoding from the code.
 */
public class BaseData
{
    private static String footprint = "$Revision:   1.0  $";

    /**
     * One of the codes listed above. setData(Object) picks it with getJavaObjectType, while
     * setData(int, Object) takes the caller's code as given, unchecked against the data.
     */
    public int type;
    /**
     * The value itself. A null here counts as SQL NULL whatever the type code says, as isNull
     * shows.
     */
    public Object data;

    // classes of the codes 1001 to 1013, in code order
    static final Class<?>[] CLASSES = {Byte.class, byte[].class, Short.class, Integer.class,
        Long.class, Float.class, Double.class, BigDecimal.class, Boolean.class, String.class,
        Date.class, Time.class, Timestamp.class};
    /**
     * Byte arrays, binary streams and BLOBs become text as two upper-case hex digits per byte, so
     * {0x0A, (byte) 0xFF} reads as "0AFF".
     */
    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    public BaseData(Object data)
    {
        setData(data);
    }

    public BaseData(int type, Object data)
    {
        setData(type, data);
    }

    public void setData(Object data)
    {
        // Types.OTHER is not a character type, so a stream stored this way always gets 1014,
        // binary; a text stream needs a code passed to setData(int, Object).
        setData(getJavaObjectType(data, Types.OTHER), data);
    }

    public void setData(int type, Object data)
    {
        this.type = type;
        this.data = data;
    }

    public static int getJavaObjectType(Object value, int jdbcType)
    {
        if (value == null)
            return 1019;
        // Date, Time and Timestamp are subclasses of java.util.Date, so they must meet their own
        // entries here before the java.util.Date test below. For example an Integer matches the
        // fourth entry, index 3, and gets 1004.
        for (int i = 0; i < CLASSES.length; i++)
        {
            if (CLASSES[i].isInstance(value))
                return 1001 + i;
        }
        // A BigInteger is counted as BigDecimal, the type that number() widens it to.
        if (value instanceof BigInteger)
            return 1008;
        if (value instanceof java.util.Date)
            return 1013;
        // Only a stream's code depends on jdbcType: under CHAR, VARCHAR, LONGVARCHAR or CLOB it is
        // ASCII text (1015), and under any other type it is bytes (1014).
        if (value instanceof InputStream)
            return (jdbcType == Types.CHAR || jdbcType == Types.VARCHAR || jdbcType == Types.LONGVARCHAR
                || jdbcType == Types.CLOB) ? 1015 : 1014;
        if (value instanceof Reader)
            return 1018;
        // Public LOBs and the driver's own LOB objects share one code; value() wraps the driver's
        // objects when they are read.
        if (value instanceof Blob || value instanceof BaseImplBlob)
            return 1020;
        if (value instanceof Clob || value instanceof BaseImplClob)
            return 1021;
        return 1017;
    }

    public boolean isNull()
    {
        // Either signal means NULL, so every getter checks this before it touches data.
        return type == 1019 || data == null;
    }

    public BaseData copy()
    {
        // The copy keeps the same data reference, so a stream or LOB held here is shared between
        // both holders, not duplicated.
        return new BaseData(type, data);
    }

    public boolean getBoolean(BaseExceptions ex) throws SQLException
    {
        if (isNull())
            return false;
        if (data instanceof Boolean)
            return ((Boolean) data).booleanValue();
        if (data instanceof String)
        {
            // Text is trimmed and the words are compared case-insensitively: " 1 " and "TRUE" give
            // true, while "yes" or "2" fall through to the invalid-value error.
            String s = ((String) data).trim();
            if (s.equals("1") || s.equalsIgnoreCase("true"))
                return true;
            if (s.equals("0") || s.equalsIgnoreCase("false"))
                return false;
            throw invalid("boolean", ex);
        }
        // Any other value goes through number(), so 0 and 0.0 give false and -2 or 0.5 give true;
        // a Date ends in the unsupported-conversion error.
        return number("boolean", ex).signum() != 0;
    }

    public byte getByte(BaseExceptions ex) throws SQLException
    {
        // Each integral getter passes its own type's bounds to integral(), so getByte on 200
        // overflows while getShort on 200 returns it.
        return (byte) integral(Byte.MIN_VALUE, Byte.MAX_VALUE, "byte", ex);
    }

    public short getShort(BaseExceptions ex) throws SQLException
    {
        return (short) integral(Short.MIN_VALUE, Short.MAX_VALUE, "short", ex);
    }

    public int getInteger(BaseExceptions ex) throws SQLException
    {
        return (int) integral(Integer.MIN_VALUE, Integer.MAX_VALUE, "int", ex);
    }

    public long getLong(BaseExceptions ex) throws SQLException
    {
        return integral(Long.MIN_VALUE, Long.MAX_VALUE, "long", ex);
    }

    public float getFloat(BaseExceptions ex) throws SQLException
    {
        if (isNull())
            return 0;
        if (data instanceof Float)
            return ((Float) data).floatValue();
        // Anything but a Float goes through getDouble and must then fit a float. A Double of 1e39
        // exceeds Float.MAX_VALUE and overflows, while an infinite Double, which getDouble returns
        // as it is, stays infinite.
        double d = getDouble(ex);
        if (!Double.isInfinite(d) && Math.abs(d) > Float.MAX_VALUE)
            throw overflow(ex);
        return (float) d;
    }

    public double getDouble(BaseExceptions ex) throws SQLException
    {
        if (isNull())
            return 0;
        if (data instanceof Float || data instanceof Double)
            return ((Number) data).doubleValue();
        // Other values pass through number(); a BigDecimal of 1E+400 has no finite double and so
        // overflows.
        double d = number("double", ex).doubleValue();
        if (Double.isInfinite(d))
            throw overflow(ex);
        return d;
    }

    public BigDecimal getBigDecimal(BaseExceptions ex) throws SQLException
    {
        return isNull() ? null : number("BigDecimal", ex);
    }

    public BigDecimal getBigDecimal(int scale, BaseExceptions ex) throws SQLException
    {
        BigDecimal d = getBigDecimal(ex);
        // HALF_UP rounds 2.345 at scale 2 to 2.35 and -2.345 to -2.35; a negative scale leaves the
        // value unchanged.
        return (d == null || scale < 0) ? d : d.setScale(scale, RoundingMode.HALF_UP);
    }

    public Date getDate(BaseExceptions ex) throws SQLException
    {
        if (isNull())
            return null;
        if (data instanceof Date)
            return (Date) data;
        // Other values become a Timestamp first, and only its local date part is kept; text
        // holding only a time therefore gives the epoch day.
        return Date.valueOf(timestamp("Date", ex).toLocalDateTime().toLocalDate());
    }

    public Time getTime(BaseExceptions ex) throws SQLException
    {
        if (isNull())
            return null;
        if (data instanceof Time)
            return (Time) data;
        // Only the local time of day is kept: the date is dropped, and so is any fraction of a
        // second.
        return Time.valueOf(timestamp("Time", ex).toLocalDateTime().toLocalTime());
    }

    public Timestamp getTimestamp(BaseExceptions ex) throws SQLException
    {
        return isNull() ? null : timestamp("Timestamp", ex);
    }

    /** maxLength -1 means no limit; a longer value is cut to maxLength characters. */
    public String getString(int maxLength, BaseExceptions ex) throws SQLException
    {
        // value() wraps driver LOBs first, so they take the Clob and Blob branches below.
        Object v = value(ex);
        String s;
        if (v == null)
            return null;
        try
        {
            // BigDecimal uses toPlainString, so 1E+3 reads as "1000". A stream is read to its end
            // and so consumed: as text in charset() for codes 1015 and 1016, as hex for any other
            // code. A CLOB or BLOB is read whole from position 1, with its length cast to int.
            if (v instanceof String)
                s = (String) v;
            else if (v instanceof byte[])
                s = HEX.formatHex((byte[]) v);
            else if (v instanceof BigDecimal)
                s = ((BigDecimal) v).toPlainString();
            else if (v instanceof InputStream)
                s = type == 1015 || type == 1016 ? new String(((InputStream) v).readAllBytes(), charset())
                    : HEX.formatHex(((InputStream) v).readAllBytes());
            else if (v instanceof Reader)
            {
                StringWriter w = new StringWriter();
                ((Reader) v).transferTo(w);
                s = w.toString();
            }
            else if (v instanceof Clob)
                s = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
            else if (v instanceof Blob)
                s = HEX.formatHex(((Blob) v).getBytes(1, (int) ((Blob) v).length()));
            else
                s = v.toString();
        }
        catch (IOException e)
        {
            throw ex.getException(e);
        }
        // The cut counts chars: "abcdef" with maxLength 3 gives "abc", and maxLength 0 gives an
        // empty string.
        return (maxLength >= 0 && s.length() > maxLength) ? s.substring(0, maxLength) : s;
    }

    /** maxLength -1 means no limit; a longer value is cut to maxLength bytes. */
    public byte[] getBytes(int maxLength, BaseExceptions ex) throws SQLException
    {
        Object v = value(ex);
        byte[] b;
        if (v == null)
            return null;
        try
        {
            // Only bytes, text (encoded as UTF-8), streams (read to the end) and BLOBs convert; a
            // number or a date ends in the unsupported-conversion error.
            if (v instanceof byte[])
                b = (byte[]) v;
            else if (v instanceof String)
                b = ((String) v).getBytes(StandardCharsets.UTF_8);
            else if (v instanceof InputStream)
                b = ((InputStream) v).readAllBytes();
            else if (v instanceof Blob)
                b = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
            else
                throw unsupported("byte[]", ex);
        }
        catch (IOException e)
        {
            throw ex.getException(e);
        }
        // Arrays.copyOf returns a new array with the first maxLength bytes; an array within the
        // limit is returned itself.
        return (maxLength >= 0 && b.length > maxLength) ? Arrays.copyOf(b, maxLength) : b;
    }

    public InputStream getBinaryStream(BaseExceptions ex) throws SQLException
    {
        Object v = value(ex);
        if (v instanceof InputStream || v == null)
            return (InputStream) v;
        // Other values go through getBytes, so a String becomes its UTF-8 bytes and a number
        // throws.
        return v instanceof Blob ? ((Blob) v).getBinaryStream() : new ByteArrayInputStream(getBytes(-1, ex));
    }

    public InputStream getAsciiStream(BaseExceptions ex) throws SQLException
    {
        Object v = value(ex);
        // A stream is handed back as it is unless it is a unicode stream (1016). Byte arrays pass
        // raw, and other values become ISO-8859-1 text, where a character the charset lacks turns
        // into a replacement byte.
        if ((v instanceof InputStream && type != 1016) || v == null)
            return (InputStream) v;
        if (v instanceof Clob)
            return ((Clob) v).getAsciiStream();
        return new ByteArrayInputStream(v instanceof byte[] ? (byte[]) v
            : getString(-1, ex).getBytes(StandardCharsets.ISO_8859_1));
    }

    public InputStream getUnicodeStream(BaseExceptions ex) throws SQLException
    {
        if (isNull())
            return null;
        // Only a stream already marked 1016 is returned unchanged. Everything else, an ASCII
        // stream included, is read as text through getString and re-encoded as UTF-16BE, two bytes
        // per char.
        if (data instanceof InputStream && type == 1016)
            return (InputStream) data;
        return new ByteArrayInputStream(getString(-1, ex).getBytes(StandardCharsets.UTF_16BE));
    }

    public Reader getCharacterStream(BaseExceptions ex) throws SQLException
    {
        Object v = value(ex);
        if (v instanceof Reader || v == null)
            return (Reader) v;
        // Values that are not readers go through getString, so bytes arrive as their hex text.
        return v instanceof Clob ? ((Clob) v).getCharacterStream() : new StringReader(getString(-1, ex));
    }

    public Blob getBlob(BaseExceptions ex) throws SQLException
    {
        Object v = value(ex);
        if (v instanceof Blob || v == null)
            return (Blob) v;
        // No conversion builds a Blob from other data, and getClob below works the same way for
        // Clob.
        throw unsupported("Blob", ex);
    }

    public Clob getClob(BaseExceptions ex) throws SQLException
    {
        Object v = value(ex);
        if (v instanceof Clob || v == null)
            return (Clob) v;
        throw unsupported("Clob", ex);
    }

    /**
     * The value as the Java class of code targetType; 1017 (and codes that are not value codes) give the
     * value as it is, with driver LOBs wrapped and streams read into a String or byte[]. scale -1 leaves a
     * BigDecimal's scale unchanged.
     */
    public Object getObject(int targetType, int scale, BaseConnection connection, BaseExceptions ex)
        throws SQLException
    {
        if (isNull())
            return null;
        switch (targetType)
        {
        case 1001: return Byte.valueOf(getByte(ex));
        // Targets 1002 and 1010 pass -1, no length limit, and 1008 hands the caller's scale on to
        // getBigDecimal.
        case 1002: return getBytes(-1, ex);
        case 1003: return Short.valueOf(getShort(ex));
        case 1004: return Integer.valueOf(getInteger(ex));
        case 1005: return Long.valueOf(getLong(ex));
        case 1006: return Float.valueOf(getFloat(ex));
        case 1007: return Double.valueOf(getDouble(ex));
        case 1008: return getBigDecimal(scale, ex);
        case 1009: return Boolean.valueOf(getBoolean(ex));
        case 1010: return getString(-1, ex);
        case 1011: return getDate(ex);
        case 1012: return getTime(ex);
        case 1013: return getTimestamp(ex);
        case 1014: return getBinaryStream(ex);
        case 1015: return getAsciiStream(ex);
        case 1016: return getUnicodeStream(ex);
        case 1018: return getCharacterStream(ex);
        case 1019: return null;
        case 1020: return getBlob(ex);
        case 1021: return getClob(ex);
        default:
            // For 1017 or an unknown code, streams and readers are read to the end: text streams
            // and readers give a String, other streams give byte[].
            if (data instanceof Reader || (data instanceof InputStream && (type == 1015 || type == 1016)))
                return getString(-1, ex);
            if (data instanceof InputStream)
                return getBytes(-1, ex);
            return value(ex);
        }
    }

    // The value, with a driver LOB wrapped into the public one.
    private Object value(BaseExceptions ex)
    {
        if (isNull())
            return null;
        // Each call makes a new wrapper around the same driver object.
        if (data instanceof BaseImplBlob)
            return new BaseBlob((BaseImplBlob) data, ex);
        if (data instanceof BaseImplClob)
            return new BaseClob((BaseImplClob) data, ex);
        return data;
    }

    private Charset charset()
    {
        // Decides how getString decodes stream text: UTF-16BE for unicode streams, ISO-8859-1 for
        // every other code.
        return type == 1016 ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1;
    }

    private long integral(long min, long max, String target, BaseExceptions ex) throws SQLException
    {
        if (isNull())
            return 0;
        // Integral boxes skip number() and its parsing; all other values, text included, go
        // through it.
        BigDecimal d = (data instanceof Integer || data instanceof Short || data instanceof Byte
            || data instanceof Long) ? BigDecimal.valueOf(((Number) data).longValue()) : number(target, ex);
        // Truncation goes toward zero before the range check: 3.9 gives 3 and -3.9 gives -3, so
        // 127.9 still fits a byte.
        d = d.setScale(0, RoundingMode.DOWN);
        if (d.compareTo(BigDecimal.valueOf(min)) < 0 || d.compareTo(BigDecimal.valueOf(max)) > 0)
            throw overflow(ex);
        return d.longValue();
    }

    // A number, a boolean (1 / 0) or number text as a BigDecimal.
    private BigDecimal number(String target, BaseExceptions ex) throws SQLException
    {
        try
        {
            if (data instanceof BigDecimal)
                return (BigDecimal) data;
            if (data instanceof BigInteger)
                return new BigDecimal((BigInteger) data);
            // Going through toString keeps the decimal as written: 0.1f becomes 0.1, not the
            // binary expansion that new BigDecimal(double) would give. NaN and infinity fail to
            // parse and end in the invalid-value error.
            if (data instanceof Float || data instanceof Double)
                return new BigDecimal(data.toString());
            // Any other Number, such as an AtomicLong, is read through longValue, which drops any
            // fraction.
            if (data instanceof Number)
                return BigDecimal.valueOf(((Number) data).longValue());
            if (data instanceof Boolean)
                return ((Boolean) data).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
            // Text is trimmed, so " 42 " parses, while "1,000" ends in the invalid-value error.
            if (data instanceof String)
                return new BigDecimal(((String) data).trim());
        }
        catch (NumberFormatException e)
        {
            throw invalid(target, ex);
        }
        // Reached by every class not handled above, such as a Date or a byte[].
        throw unsupported(target, ex);
    }

    private Timestamp timestamp(String target, BaseExceptions ex) throws SQLException
    {
        if (data instanceof Timestamp)
            return (Timestamp) data;
        if (data instanceof java.util.Date)
            return new Timestamp(((java.util.Date) data).getTime());
        if (!(data instanceof String))
            throw unsupported(target, ex);
        String s = ((String) data).trim();
        try
        {
            // The separators pick the parser. Text with no ':' is read as a date (yyyy-mm-dd);
            // text with ':' but no '-' is read as a time (hh:mm:ss) on the epoch day; text with
            // both is read as a full timestamp.
            if (s.indexOf(':') < 0)
                return new Timestamp(Date.valueOf(s).getTime());
            return s.indexOf('-') < 0 ? new Timestamp(Time.valueOf(s).getTime()) : Timestamp.valueOf(s);
        }
        catch (IllegalArgumentException e)
        {
            // Text that does not parse is reported with code 6013 and the trimmed text.
            throw ex.getException(6013, new String[] {s});
        }
    }

    private SQLException unsupported(String target, BaseExceptions ex)
    {
        // Names the held class and the target, so a Date asked for as byte[] reports java.sql.Date
        // and byte[].
        return ex.getException(6011, new String[] {data.getClass().getName(), target});
    }

    // text that does not read as the target type
    private SQLException invalid(String target, BaseExceptions ex)
    {
        // Quotes the value as it was held and passes the SQL state "22018" as a third argument.
        return ex.getException(6011, new String[] {"\"" + data + "\"", target}, "22018");
    }

    private SQLException overflow(BaseExceptions ex)
    {
        return ex.getException(6012, new String[] {String.valueOf(data)});
    }
}
