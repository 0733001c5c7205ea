/*
 * Wraps an InputStream and writes each call, its arguments and its result to a SpyLogger,
 * delegating the real work to the wrapped stream. Each method logs the call, then calls
 * backupAndClearLogWriter before delegating and restoreLogWriter after it. On success it logs "OK"
 * with the result; on failure it logs the exception between asterisks and rethrows it. SpyLogger
 * creates these wrappers in loggedInputObject and loggedRetrievedObject when logIS is set. A
 * class-wide counter numbers the instances, and toString puts that number in every log line.
 */
package com.solsario.jdbcspy;

import java.io.IOException;
import java.io.InputStream;

class SpyInputStream extends InputStream
{
  SpyInputStream(InputStream is, SpyLogger sl)
  {
    realInputStream = is;
    spyLogger = sl;
    // The counter is bumped and read under the class lock, so streams made on different threads
    // get distinct ids, the first being 1.
    synchronized (SpyInputStream.class) { id = ++Id; }
  }


  /** @see InputStream#available(); */
  public final int available() throws IOException
  {
    spyLogger.println("\n" + this + ".available()");
    int availableRt;
    // Each catch below restores the writer first, so the exception line is written with it back in
    // place.
    spyLogger.backupAndClearLogWriter();
    try
    {
      availableRt = realInputStream.available();
    }
    catch (IOException ioe)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + ioe.toString() + "***");
      throw ioe;
    }
    catch (RuntimeException re)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + re.toString() + "***");
      throw re;
    }
    catch (Error err)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + err.toString() + "***");
      throw err;
    }
    catch (Throwable throwable)
    {
      spyLogger.restoreLogWriter();
      spyLogger.sqlException(throwable);
      throw new Error();
    }
    spyLogger.restoreLogWriter();
    spyLogger.println("OK (" + availableRt + ")");
    return availableRt;
  }


  /** @see InputStream#close(); */
  public final void close() throws IOException
  {
    spyLogger.println("\n" + this + ".close()");
    spyLogger.backupAndClearLogWriter();
    try
    {
      realInputStream.close();
    }
    catch (IOException ioe)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + ioe.toString() + "***");
      throw ioe;
    }
    catch (RuntimeException re)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + re.toString() + "***");
      throw re;
    }
    catch (Error err)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + err.toString() + "***");
      throw err;
    }
    catch (Throwable throwable)
    {
      spyLogger.restoreLogWriter();
      spyLogger.sqlException(throwable);
      throw new Error();
    }
    spyLogger.restoreLogWriter();
    spyLogger.println("OK");
  }


  /** @see InputStream#mark(int readlimit); */
  public final void mark(int readlimit)
  {
    spyLogger.println("\n" + this + ".mark(int readlimit)");
    spyLogger.println("readlimit = " + readlimit);
    spyLogger.backupAndClearLogWriter();
    // mark and markSupported declare no checked exception and delegate without the catch chain.
    realInputStream.mark(readlimit);
    spyLogger.restoreLogWriter();
    spyLogger.println("OK");
  }


  /** @see InputStream#markSupported(); */
  public final boolean markSupported()
  {
    spyLogger.println("\n" + this + ".markSupported()");
    spyLogger.backupAndClearLogWriter();
    boolean markSupportedRt = realInputStream.markSupported();
    spyLogger.restoreLogWriter();
    spyLogger.println("OK (" + markSupportedRt + ")");
    return markSupportedRt;
  }


  /** @see InputStream#read(); */
  public final int read() throws IOException
  {
    // The call and result lines appear only when logSingleRead is set, while failures are logged
    // either way. The result is a byte from 0 to 255, or -1 at end of stream.
    if (spyLogger.logSingleRead)
    {
      spyLogger.println("\n" + this + ".read()");
    }
    int readRt;
    spyLogger.backupAndClearLogWriter();
    try
    {
      readRt = realInputStream.read();
    }
    catch (IOException ioe)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + ioe.toString() + "***");
      throw ioe;
    }
    catch (RuntimeException re)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + re.toString() + "***");
      throw re;
    }
    catch (Error err)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + err.toString() + "***");
      throw err;
    }
    catch (Throwable throwable)
    {
      spyLogger.restoreLogWriter();
      spyLogger.sqlException(throwable);
      throw new Error();
    }
    spyLogger.restoreLogWriter();
    if (spyLogger.logSingleRead)
    {
      spyLogger.println("OK (" + readRt + ")");
    }
    return readRt;
  }


  /** @see InputStream#read(byte b[]); */
  public final int read(byte[] b) throws IOException
  {
    spyLogger.println("\n" + this + ".read(byte b[])");
    // Only the buffer length is logged, never its contents; a null buffer is logged as such and
    // still handed to the wrapped stream.
    if (b != null)
    {
      spyLogger.println("b.length = " + b.length);
    }
    else
    {
      spyLogger.println("b = null");
    }
    spyLogger.backupAndClearLogWriter();
    int readRt;
    try
    {
      readRt = realInputStream.read(b);
    }
    catch (IOException ioe)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + ioe.toString() + "***");
      throw ioe;
    }
    catch (RuntimeException re)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + re.toString() + "***");
      throw re;
    }
    catch (Error err)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + err.toString() + "***");
      throw err;
    }
    catch (Throwable throwable)
    {
      spyLogger.restoreLogWriter();
      spyLogger.sqlException(throwable);
      throw new Error();
    }
    spyLogger.restoreLogWriter();
    // The value logged is what the wrapped stream returned: -1 at end of stream, otherwise the
    // number of bytes stored into b.
    spyLogger.println("OK (" + readRt + ")");
    return readRt;
  }


  /** @see InputStream#read(byte b[], int off, int len); */
  public final int read(byte[] b, int off, int len) throws IOException
  {
    spyLogger.println("\n" + this + ".read(byte b[], int off, int len)");
    if (b != null)
    {
      spyLogger.println("b.length = " + b.length);
    }
    else
    {
      spyLogger.println("b = null");
    }
    spyLogger.println("off = " + off);
    spyLogger.println("len = " + len);
    int readRt;
    spyLogger.backupAndClearLogWriter();
    try
    {
      // off and len are passed as given, so checking their range is left to the wrapped stream.
      readRt = realInputStream.read(b,off,len);
    }
    catch (IOException ioe)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + ioe.toString() + "***");
      throw ioe;
    }
    catch (RuntimeException re)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + re.toString() + "***");
      throw re;
    }
    catch (Error err)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + err.toString() + "***");
      throw err;
    }
    catch (Throwable throwable)
    {
      spyLogger.restoreLogWriter();
      spyLogger.sqlException(throwable);
      throw new Error();
    }
    spyLogger.restoreLogWriter();
    spyLogger.println("OK (" + readRt + ")");
    return readRt;
  }


  /** @see InputStream#reset(); */
  public final synchronized void reset() throws IOException
  {
    spyLogger.println("\n" + this + ".reset()");
    spyLogger.backupAndClearLogWriter();
    try
    {
      // Whether a reset returns to a mark depends on the wrapped stream; an IOException it throws
      // is logged and rethrown.
      realInputStream.reset();
    }
    catch (IOException ioe)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + ioe.toString() + "***");
      throw ioe;
    }
    catch (RuntimeException re)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + re.toString() + "***");
      throw re;
    }
    catch (Error err)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + err.toString() + "***");
      throw err;
    }
    catch (Throwable throwable)
    {
      spyLogger.restoreLogWriter();
      spyLogger.sqlException(throwable);
      throw new Error();
    }
    spyLogger.restoreLogWriter();
    spyLogger.println("OK");
  }


  /** @see InputStream#skip(long n); */
  public final long skip(long n) throws IOException
  {
    spyLogger.println("\n" + this + ".skip(long n)");
    spyLogger.println("n = " + n);
    long skipRt;
    spyLogger.backupAndClearLogWriter();
    try
    {
      skipRt = realInputStream.skip(n);
    }
    catch (IOException ioe)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + ioe.toString() + "***");
      throw ioe;
    }
    catch (RuntimeException re)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + re.toString() + "***");
      throw re;
    }
    catch (Error err)
    {
      spyLogger.restoreLogWriter();
      spyLogger.println("***" + err.toString() + "***");
      throw err;
    }
    catch (Throwable throwable)
    {
      spyLogger.restoreLogWriter();
      spyLogger.sqlException(throwable);
      throw new Error();
    }
    spyLogger.restoreLogWriter();
    // The logged count is what the wrapped stream actually skipped and may be smaller than n.
    spyLogger.println("OK (" + skipRt + ")");
    return skipRt;
  }


  public final String toString()
  {
    // Starts every call line, e.g. "InputStream[3].read(byte b[])", so calls on one stream can be
    // followed in a shared log.
    return "InputStream[" + id + "]";
  }


  private InputStream realInputStream;
  private SpyLogger spyLogger;
  private int id;
  /**
   * Class-wide counter, touched only inside the constructor's lock on SpyInputStream.class.
   */
  private static int Id = 0;
}
