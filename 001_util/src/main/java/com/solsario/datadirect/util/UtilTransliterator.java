package com.solsario.datadirect.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Converts between Java strings and the bytes of a database character set. Malformed or
 * unmappable data becomes a replacement character, never an exception.
 */
public class UtilTransliterator
{
    private static String footprint = "$Revision:   1.0  $";

    // server names that Java does not know under that name: Oracle charset ids ("ORA" + id),
    // Sybase names, Informix code-set numbers and DB2 CCSIDs; other numbers are looked up as "Cp" + n
    private static final String[] ALIASES = {
        "", "ISO-8859-1", "iso_1", "ISO-8859-1", "roman8", "ISO-8859-1", "ascii_8", "ISO-8859-1",
        "mac", "x-MacRoman", "ORA1", "US-ASCII", "ORA31", "ISO-8859-1", "ORA178", "windows-1252",
        "ORA871", "UTF-8", "ORA873", "UTF-8", "ORA2000", "UTF-16BE", "ORA832", "Shift_JIS",
        "ORA830", "EUC-JP", "ORA852", "GBK", "57372", "UTF-8", "1208", "UTF-8", "1200", "UTF-16BE",
        "13488", "UTF-16BE", "932", "MS932"
    };

    private Charset charset;

    private UtilTransliterator(Charset charset)
    {
        this.charset = charset;
    }

    /** Throws UtilException for a name no character set answers to. */
    public static UtilTransliterator GetNewTransliterator(String name) throws UtilException
    {
        String javaName = name.matches("[0-9]{1,5}") ? String.format("Cp%03d", Integer.parseInt(name)) : name;
        for (int i = 0; i < ALIASES.length; i += 2)
            if (ALIASES[i].equalsIgnoreCase(name))
                javaName = ALIASES[i + 1];
        try
        {
            return new UtilTransliterator(Charset.forName(javaName));
        }
        catch (IllegalArgumentException e)
        {
            throw new UtilException(UtilException.UNKNOWN_CHARSET, "Unknown character set: " + name);
        }
    }

    public String decode(byte[] b, int off, int len) throws UtilException
    {
        return new String(b, off, len, charset);
    }

    public byte[] encode(String s) throws UtilException
    {
        return s.getBytes(charset);
    }

    /**
     * Encodes up to length chars of r, stopping quietly at its end, to out; out is neither
     * flushed nor closed.
     */
    public void encode(Reader r, int length, OutputStream out) throws UtilException
    {
        // flush() of the writer must not reach out
        Writer w = new OutputStreamWriter(new FilterOutputStream(out)
        {
            public void write(byte[] b, int off, int len) throws IOException
            {
                out.write(b, off, len);
            }

            public void flush()
            {
            }
        }, charset);
        char[] buf = new char[8192];
        try
        {
            for (int n; length > 0 && (n = r.read(buf, 0, Math.min(length, buf.length))) > 0; length -= n)
                w.write(buf, 0, n);
            w.flush();
        }
        catch (IOException e)
        {
            throw new UtilException(UtilException.IO_ERROR, e.toString());
        }
    }

    /** As encode(Reader, ...) for an ASCII stream: each byte is one char. */
    public void encode(InputStream asciiIn, int length, OutputStream out) throws UtilException
    {
        encode(new InputStreamReader(asciiIn, StandardCharsets.ISO_8859_1), length, out);
    }

    /** One byte per decoded char: up to 0xFF as itself, anything else as '?'. */
    public InputStream decodeAsAsciiStream(InputStream in) throws UtilException
    {
        final Reader r = decodeAsReader(in);
        return new InputStream()
        {
            public int read() throws IOException
            {
                int c = r.read();
                return c > 0xFF ? '?' : c;
            }

            public void close() throws IOException
            {
                r.close();
            }
        };
    }

    public Reader decodeAsReader(InputStream in) throws UtilException
    {
        return new InputStreamReader(in, charset);
    }

    public int getMaxBytesPerChar()
    {
        return Math.max(1, (int) Math.ceil(charset.newEncoder().maxBytesPerChar()));
    }

    /** True for the single-byte character sets. */
    public boolean isFixedBytesPerChar()
    {
        return getMaxBytesPerChar() == 1;
    }

    /** Conversion buffers are sized per call; nothing to set. */
    public void setCacheSize(int size)
    {
    }
}
