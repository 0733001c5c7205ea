/*
 * Wraps a JDBC Blob so that most Blob calls are written to a SpyLogger and then forwarded to the
 * wrapped Blob. Each forwarding method first logs a header naming this wrapper and the method,
 * then one line per argument. It brackets the real call with backupAndClearLogWriter and
 * restoreLogWriter, and on success logs "OK" with the result. A failure is converted by
 * spyLogger.sqlException and rethrown, so no OK line is written for it. A stream returned for
 * reading may be wrapped in SpyInputStream when the logger's logIS flag is set.
 */
package com.solsario.jdbcspy;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

class SpyBlob implements Blob
{
    /**
     * The driver's Blob that does the real work; every supported method forwards to it.
     */
    private Blob realBlob;
    private SpyLogger spyLogger;

    /** the id of the wrapped object, for logging purposes */
    private int id;
    /**
     * Class-wide counter shared by all SpyBlob instances; the first instance gets id 1, the next
     * 2, and so on.
     */
    private static int Id = 0;

    SpyBlob(Blob realBlob, SpyLogger spyLogger)
    {
        this.realBlob = realBlob;
        this.spyLogger = spyLogger;
        // The increment and read happen under the class lock, so two Blobs created on different
        // threads never receive the same id.
        synchronized (SpyBlob.class) {
            id = ++Id;
        }
    }

    public final InputStream getBinaryStream() throws SQLException {
        InputStream retValue;

        spyLogger.println("\n" + this + ".getBinaryStream()");
        // Called after the header is printed and before the driver call; both the normal path and
        // the catch path below call restoreLogWriter exactly once to match it.
        spyLogger.backupAndClearLogWriter();
        try {
            retValue = realBlob.getBinaryStream();
            // A null stream from the driver is returned as is; otherwise the stream is wrapped
            // only when logIS is set, so reads through the result can be logged by SpyInputStream.
            if ((spyLogger.logIS) && (retValue != null)) {
                retValue = new SpyInputStream(retValue, spyLogger);
            }
        } catch (Throwable t) {
            spyLogger.restoreLogWriter();
            // Any Throwable, including unchecked errors, is handed to sqlException and the
            // exception it returns is thrown instead; the restore above runs first so it has
            // happened before the error leaves this method.
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final byte[] getBytes(long pos, int length) throws SQLException {
        byte[] retValue;

        spyLogger.println("\n" + this + ".getBytes(long pos, int length)");
        spyLogger.println("pos = " + pos);
        spyLogger.println("length = " + length);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realBlob.getBytes(pos,length);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        // The returned bytes are logged through bytesToString rather than the array's default
        // toString.
        spyLogger.println("OK (" + spyLogger.bytesToString(retValue) + ")");
        return retValue;
    }

    public final long length() throws SQLException {
        long retValue;

        spyLogger.println("\n" + this + ".length()");
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realBlob.length();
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

    public final long position(Blob pattern, long start) throws SQLException {
        long retValue;

        spyLogger.println("\n" + this + ".position(byte[] pattern, long start)");
        spyLogger.println("pattern = "+ pattern);
        spyLogger.println("start = " + start);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realBlob.position(pattern,start);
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

    public final long position(byte[] pattern, long start) throws SQLException {
        long retValue;

        spyLogger.println("\n" + this + ".position(byte[] pattern, long start)");
        spyLogger.println("pattern = "+ spyLogger.bytesToString(pattern));
        spyLogger.println("start = " + start);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realBlob.position(pattern,start);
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

    public final OutputStream setBinaryStream(long pos) throws SQLException {
        OutputStream retValue;

        spyLogger.println("\n" + this + ".setBinaryStream(long pos)");
        spyLogger.println("pos = " + pos);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realBlob.setBinaryStream(pos);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        // The returned OutputStream is logged and handed back without a logging wrapper, so writes
        // through it are not logged by this class.
        spyLogger.println("OK (" + retValue + ")");
        return retValue;
    }

    public final int setBytes(long pos, byte[] bytes) throws SQLException {
        int retValue;

        spyLogger.println("\n" + this + ".setBytes(long pos, byte[] bytes)");
        spyLogger.println("pos = " + pos);
        spyLogger.println("bytes = " + spyLogger.bytesToString(bytes));
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realBlob.setBytes(pos,bytes);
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

    public final int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        int retValue;

        spyLogger.println("\n" + this + ".setBytes(long pos, byte[] bytes, int offset, int len)");
        spyLogger.println("pos = " + pos);
        spyLogger.println("bytes = " + spyLogger.bytesToString(bytes));
        spyLogger.println("offset = " + offset);
        spyLogger.println("len = " + len);
        spyLogger.backupAndClearLogWriter();
        try
        {
            retValue = realBlob.setBytes(pos,bytes,offset,len);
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
        // Used in every log header; for example, the third Blob created prints as
        // "Blob[3].length()".
        return "Blob[" + id + "]";
    }

    /**
     * Uses the same bracketing as the other methods, but there is no result, so the success line
     * is a bare "OK".
     */
    public final void truncate(long len) throws SQLException {
        spyLogger.println("\n" + this + ".truncate(long len)");
        spyLogger.println("len = " + len);
        spyLogger.backupAndClearLogWriter();
        try
        {
            realBlob.truncate(len);
        } 
        catch (Throwable t)
        {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(t);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    // Methods of later JDBC versions, not supported.
    public final void free() throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    /**
     * Returns null only if unsupportedJDBC30Method returns normally instead of throwing.
     */
    public final InputStream getBinaryStream(long pos, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
}
