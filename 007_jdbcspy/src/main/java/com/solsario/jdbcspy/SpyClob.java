/*
 * Wraps a JDBC Clob and logs each call before and after forwarding it to the wrapped Clob, in the
 * same pattern as the Blob wrapper. Each call logs a header with this wrapper's id and the method
 * name, then one line per argument. The driver call is bracketed by backupAndClearLogWriter and
 * restoreLogWriter, and "OK" with the result is logged last. Character data is logged as plain
 * strings, so a setString or getSubString call writes its text to the log. Both read streams,
 * ASCII and character, may be replaced by logging wrappers when the logger's logIS flag is set,
 * while the write streams are returned unwrapped.
 */
package com.solsario.jdbcspy;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

class SpyClob implements Clob
{
    /**
     * The driver's Clob; all supported methods delegate to it and return its results unchanged,
     * apart from wrapping the read streams.
     */
    private Clob realClob;
    private SpyLogger spyLogger;

    /** the id of the wrapped object, for logging purposes */
    private int id;
    /**
     * Counter shared by all SpyClob instances but separate from the Blob counter, so a Blob and a
     * Clob can both carry id 1.
     */
    private static int Id = 0;

    SpyClob(Clob realClob, SpyLogger spyLogger)
    {
        this.realClob = realClob;
        this.spyLogger = spyLogger;
        // Synchronizing on the class makes the increment atomic across threads, giving each Clob a
        // distinct id starting at 1; after Integer.MAX_VALUE instances the counter wraps to
        // negative values.
        synchronized (SpyClob.class) {
            id = ++Id;
        }
    }

    public final InputStream getAsciiStream() throws SQLException {
        InputStream retValue;

        spyLogger.println("\n" + this + ".getAsciiStream()");
        // The backup happens after the header line and before the driver call; the catch block and
        // the normal path each restore once, keeping the two calls paired.
        spyLogger.backupAndClearLogWriter();
        try {
            retValue = realClob.getAsciiStream();
            // An InputStream from the driver is wrapped in SpyInputStream only if logIS is set and
            // the stream is non-null; a null result passes through.
            if ((spyLogger.logIS) && (retValue != null)) {
                retValue = new SpyInputStream(retValue, spyLogger);
            }
        } catch (Throwable t) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final Reader getCharacterStream() throws SQLException {
        Reader retValue;

        spyLogger.println("\n" + this + ".getCharacterStream()");
        spyLogger.backupAndClearLogWriter();
        try {
            retValue = realClob.getCharacterStream();
            // A Reader is wrapped in SpyReader rather than SpyInputStream, under the same logIS
            // and null checks.
            if ((spyLogger.logIS) && (retValue != null)) {
                retValue = new SpyReader(retValue, spyLogger);
            }
        } catch (Throwable t) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final String getSubString(long pos, int length) throws SQLException {
        String retValue;

        spyLogger.println("\n" + this + ".getSubString(long pos, int length)");
        spyLogger.println("pos = " + pos);
        spyLogger.println("length = " + length);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realClob.getSubString(pos,length);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            // Any Throwable from the driver, checked or not, is replaced by the exception that
            // sqlException returns, and that exception is thrown; the log writer is restored
            // first, so this happens before the method exits.
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        // The substring itself is logged, so a null result prints as "OK (null)".
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final long length() throws SQLException {
        long retValue;

        spyLogger.println("\n" + this + ".length()");
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realClob.length();
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final long position(String searchstr, long start) throws SQLException {
        long retValue;

        spyLogger.println("\n" + this + ".position(String searchstr, long start)");
        spyLogger.println("searchstr = "+ searchstr);
        spyLogger.println("start = " + start);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realClob.position(searchstr,start);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final long position(Clob searchstr, long start) throws SQLException {
        long retValue;

        spyLogger.println("\n" + this + ".position(Clob searchstr, long start)");
        // The pattern Clob is logged through its own toString; if it is another SpyClob this shows
        // its id, for example "Clob[2]".
        spyLogger.println("searchstr = "+ searchstr);
        spyLogger.println("start = " + start);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realClob.position(searchstr,start);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final OutputStream setAsciiStream(long pos) throws SQLException {
        OutputStream retValue;

        spyLogger.println("\n" + this + ".setAsciiStream(long pos)");
        spyLogger.println("pos = " + pos);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realClob.setAsciiStream(pos);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        // The OutputStream is logged and returned without a logging wrapper, unlike the read
        // streams above.
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final Writer setCharacterStream(long pos) throws SQLException {
        Writer retValue;

        spyLogger.println("\n" + this + ".setCharacterStream(long pos)");
        spyLogger.println("pos = " + pos);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realClob.setCharacterStream(pos);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final int setString(long pos, String str) throws SQLException {
        int retValue;

        spyLogger.println("\n" + this + ".setString(long pos, String str)");
        spyLogger.println("pos = " + pos);
        spyLogger.println("str = " + str);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realClob.setString(pos,str);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final int setString(long pos, String str, int offset, int len) throws SQLException {
        int retValue;

        spyLogger.println("\n" + this + ".setString(long pos, String str, int offset, int len)");
        spyLogger.println("pos = " + pos);
        spyLogger.println("str = " + str);
        spyLogger.println("offset = " + offset);
        spyLogger.println("len = " + len);
        spyLogger.backupAndClearLogWriter();
        try
        {
            // This wrapper does no range checking of its own on offset and len; the caller sees
            // the driver's result or exception.
            retValue = realClob.setString(pos,str,offset,len);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final String toString()
    {
        // Prefix of every log header, for example "Clob[5].length()".
        return "Clob[" + id + "]";
    }

    public final void truncate(long len) throws SQLException {
        spyLogger.println("\n" + this + ".truncate(long len)");
        spyLogger.println("len = " + len);
        spyLogger.backupAndClearLogWriter();
        try
        {
            realClob.truncate(len);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        // There is no result to report, so only "OK" is logged on success.
        spyLogger.println("OK");
    }

    // Methods of later JDBC versions, not supported.
    public final void free() throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    /**
     * Returns null only if unsupportedJDBC30Method returns instead of throwing.
     */
    public final Reader getCharacterStream(long pos, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
}
