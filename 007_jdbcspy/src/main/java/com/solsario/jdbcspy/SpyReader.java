/*
 * Wraps a character Reader so that each call on it is written to a SpyLogger and then passed on
 * unchanged to the wrapped reader. Each forwarding method follows the same order: print a header
 * naming this instance and the method, print any arguments, call backupAndClearLogWriter,
 * delegate, call restoreLogWriter, and finally print "OK", "OK (result)" or, inside the try
 * blocks, the exception between "***" marks. The writer cleared by backupAndClearLogWriter is put
 * back by restoreLogWriter, so the two calls stay paired on each exit path of those try blocks.
 * Instances are told apart in the log by a number taken from a counter shared by all instances.
 */
package com.solsario.jdbcspy;

import java.io.IOException;
import java.io.Reader;

/**
 * Package-private, so instances can only be created by code in this package; every overriding
 * method is final.
 */
class SpyReader extends Reader {

   /**
    * The reader that all calls are forwarded to; its results and IOExceptions, runtime exceptions
    * and errors reach the caller unchanged.
    */
   private Reader realReader;

   /**
    * Receives the call trace and the results; its log writer is cleared around each delegated call
    * and restored afterwards.
    */
   private SpyLogger spyLogger;

   /**
    * Per-instance number that toString() shows as Reader[id].
    */
   private int id;

   /**
    * Class-wide counter behind id; it is read and bumped only inside the synchronized block of the
    * constructor.
    */
   private static int Id = 0;

   /**
    * Neither argument is checked here; a null reader or logger shows up only when a method is
    * first called.
    */
   SpyReader(Reader realReader, SpyLogger spyLogger) {

      this.realReader = realReader;
      this.spyLogger = spyLogger;
      // Locking on the class object makes the pre-increment atomic across threads, so two readers
      // built at once never share an id; the first reader built gets 1, the next 2.
      synchronized(SpyReader.class) {
         this.id = ++Id;
      }

   }

   /**
    * The header is printed before delegating, so a close that blocks or fails still leaves a trace
    * of the attempt.
    */
   public final void close() throws IOException {

      spyLogger.println(new StringBuffer("\n").append(this).append(".close()")
                                              .toString());
      // From here until restoreLogWriter the logger's writer stays cleared; each catch below
      // restores it first, so the "***" line is printed with the restored writer.
      spyLogger.backupAndClearLogWriter();

      try {
         realReader.close();
      } catch(IOException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         // The exception is rethrown as is, so its trace still starts inside the wrapped
         // reader.
         throw e;
      } catch(RuntimeException e) {
         // Unchecked exceptions and errors are logged the same way and rethrown unchanged, so
         // callers see exactly what the wrapped reader threw.
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Error e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Throwable e) {
         // Any other Throwable is handed to the logger's sqlException method and replaced by a new
         // Error that has no message and no cause.
         spyLogger.restoreLogWriter();
         spyLogger.sqlException(e);
         throw new Error();
      }

      // Reached only when the delegated call returned normally; the restore comes before the OK
      // line.
      spyLogger.restoreLogWriter();
      spyLogger.println("OK");

   }

   public final void mark(int readAheadLimit) throws IOException {

      spyLogger.println(new StringBuffer("\n").append(this)
                                              .append(".mark(int readAheadLimit)")
                                              .toString());
      // The argument is logged on its own line, such as "readAheadLimit = 100", after the header
      // and before the writer is cleared.
      spyLogger.println(new StringBuffer("readAheadLimit = ")
                                        .append(readAheadLimit).toString());
      spyLogger.backupAndClearLogWriter();

      try {
         // Whether marking works is decided by the wrapped reader; a refusal arrives as an
         // IOException and is logged like any other.
         realReader.mark(readAheadLimit);
      } catch(IOException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(RuntimeException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Error e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Throwable e) {
         spyLogger.restoreLogWriter();
         spyLogger.sqlException(e);
         throw new Error();
      }

      spyLogger.restoreLogWriter();
      spyLogger.println("OK");

   }

   /**
    * Unlike the other forwarding methods there is no try block here, and the result is logged as
    * "OK (true)" or "OK (false)".
    */
   public final boolean markSupported() {

      spyLogger.println(new StringBuffer("\n").append(this)
                                              .append(".markSupported()")
                                              .toString());
      spyLogger.backupAndClearLogWriter();

      boolean returnValue = realReader.markSupported();
      spyLogger.restoreLogWriter();
      spyLogger.println(new StringBuffer("OK (").append(returnValue)
                                                .append(")").toString());
      return returnValue;

   }

   public final int read() throws IOException {

      // Single-character reads are logged only when the logger's logSingleRead flag is set; the
      // writer is still backed up and restored either way, and exceptions are logged regardless of
      // the flag.
      if(spyLogger.logSingleRead)
         spyLogger.println(new StringBuffer("\n").append(this).append(".read()")
                                                 .toString());

      spyLogger.backupAndClearLogWriter();

      int returnValue;
      try {
         returnValue = realReader.read();
      } catch(IOException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(RuntimeException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Error e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Throwable e) {
         spyLogger.restoreLogWriter();
         spyLogger.sqlException(e);
         throw new Error();
      }

      spyLogger.restoreLogWriter();
      // A return of -1 means end of stream and shows as "OK (-1)" when the flag is set.
      if(spyLogger.logSingleRead)
         spyLogger.println(new StringBuffer("OK (").append(returnValue)
                                                   .append(")").toString());
      return returnValue;

   }

   public final int read(char[] cbuf) throws IOException {

      spyLogger.println(new StringBuffer("\n").append(this)
                                              .append(".read(char[] cbuf)")
                                              .toString());

      // The array is passed on even when null; only its length is logged, never its contents, so a
      // 4096-char buffer shows as "cbuf.length = 4096".
      if(cbuf != null)
         spyLogger.println(new StringBuffer("cbuf.length = ")
                                           .append(cbuf.length).toString());
      else
         spyLogger.println("cbuf = null");

      spyLogger.backupAndClearLogWriter();

      int returnValue;
      try {
         returnValue = realReader.read(cbuf);
      } catch(IOException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(RuntimeException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Error e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Throwable e) {
         spyLogger.restoreLogWriter();
         spyLogger.sqlException(e);
         throw new Error();
      }

      spyLogger.restoreLogWriter();
      // The logged count is the wrapped reader's return value: the number of chars read, or -1 at
      // end of stream.
      spyLogger.println(new StringBuffer("OK (").append(returnValue)
                                                .append(")").toString());

      return returnValue;

   }

   public final int read(char cbuf[], int off, int len) throws IOException {

      spyLogger.println(new StringBuffer("\n").append(this)
                                              .append(".read(char[] cbuf, int off, int len)")
                                              .toString());

      if(cbuf != null)
         spyLogger.println(new StringBuffer("cbuf.length = ")
                                           .append(cbuf.length).toString());
      else
         spyLogger.println("cbuf = null");
      // off and len are logged as given, without being checked against cbuf.length; range checks
      // are left to the wrapped reader.
      spyLogger.println(new StringBuffer("off = ").append(off).toString());
      spyLogger.println(new StringBuffer("len = ").append(len).toString());

      spyLogger.backupAndClearLogWriter();

      int returnValue;
      try {
         returnValue = realReader.read(cbuf, off, len);
      } catch(IOException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(RuntimeException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Error e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Throwable e) {
         spyLogger.restoreLogWriter();
         spyLogger.sqlException(e);
         throw new Error();
      }

      spyLogger.restoreLogWriter();
      // For example a call with len = 10 that reaches the end after 3 chars logs "OK (3)", while a
      // call at the end logs "OK (-1)".
      spyLogger.println(new StringBuffer("OK (").append(returnValue)
                                                .append(")").toString());
      return returnValue;
 
   }

   public final boolean ready() throws IOException {

      spyLogger.println(new StringBuffer("\n").append(this)
                                              .append(".ready()").toString());

      spyLogger.backupAndClearLogWriter();

      boolean returnValue;
      try {
         // The logged value is whatever the wrapped reader answers about whether the next read can
         // proceed without blocking.
         returnValue = realReader.ready();
      } catch(IOException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(RuntimeException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Error e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Throwable e) {
         spyLogger.restoreLogWriter();
         spyLogger.sqlException(e);
         throw new Error();
      }

      spyLogger.restoreLogWriter();
      spyLogger.println(new StringBuffer("OK (").append(returnValue)
                                                .append(")").toString());
      return returnValue;
 
   }

   public final void reset() throws IOException {

      spyLogger.println(new StringBuffer("\n").append(this)
                                              .append(".reset()").toString());

      spyLogger.backupAndClearLogWriter();

      try {
         // A reset the wrapped reader cannot honour, such as one without a prior mark, comes back
         // as an IOException that is logged and rethrown.
         realReader.reset();
      } catch(IOException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(RuntimeException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Error e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Throwable e) {
         spyLogger.restoreLogWriter();
         spyLogger.sqlException(e);
         throw new Error();
      }

      spyLogger.restoreLogWriter();
      spyLogger.println("OK");

   }

   public final long skip(long n) throws IOException {

      spyLogger.println(new StringBuffer("\n").append(this)
                                              .append(".skip(long n)")
                                              .toString());
      // n is logged before the call and the returned count after it; the count can be smaller than
      // n, so "n = 100" may be followed by "OK (40)" when only 40 chars remained.
      spyLogger.println(new StringBuffer("n = ").append(n).toString());

      spyLogger.backupAndClearLogWriter();
      long returnValue;
      try {
         returnValue = realReader.skip(n);
      } catch(IOException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(RuntimeException e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Error e) {
         spyLogger.restoreLogWriter();
         spyLogger.println(new StringBuffer("***").append(e.toString())
                                                  .append("***").toString());
         throw e;
      } catch(Throwable e) {
         spyLogger.restoreLogWriter();
         spyLogger.sqlException(e);
         throw new Error();
      }

      spyLogger.restoreLogWriter();
      spyLogger.println(new StringBuffer("OK (").append(returnValue)
                                                .append(")").toString());
      return returnValue;

   }

   /**
    * Used in every header line, so an entry reads like "Reader[3].read()"; only the id is shown,
    * not the wrapped reader.
    */
   public final String toString() {

      return new StringBuffer("Reader[").append(id).append("]").toString();

   }

}
