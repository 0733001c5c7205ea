/*
 * Wraps a driver's ResultSet so that each JDBC call made on it is written to a SpyLogger and then
 * forwarded. A forwarding method prints a header naming this result set and the call, prints its
 * arguments, and brackets the driver call with backupAndClearLogWriter and restoreLogWriter. On
 * success it then prints OK with the result; on failure it throws whatever spyLogger.sqlException
 * builds. Streams, readers, LOBs and metadata returned by the driver are swapped for Spy wrappers
 * when the logger's flags allow, so later reads on them are logged as well. The statement is
 * wrapped lazily on the first getStatement call unless the creator passed one in. Methods this
 * class does not forward call unsupportedJDBC30Method and then return a null, false or zero
 * default where they have a result.
 */
package com.solsario.jdbcspy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * All public methods are final, so a subclass cannot bypass the header, bracket and OK sequence
 * they share. The static counter Id is shared by every instance. The id, the logger, the
 * connection and the statement wrapper belong to one instance: the constructors set them, and
 * getStatement may set the statement wrapper later.
 */
public class SpyResultSet implements java.sql.ResultSet {
    
    /**
     * The driver object that every forwarded call goes to. Within this class only the constructor
     * assigns it. It has package access rather than private, so other classes in this package can
     * read it directly without going through the logging methods.
     */
    java.sql.ResultSet realResultSet;
    /**
     * Source of all output and of the logIS and logLobs flags. The flags are read again on each
     * call that returns or accepts a stream or LOB. Changing them therefore affects only results
     * fetched and arguments passed after the change.
     */
    private SpyLogger spyLogger;
    /**
     * Read only in getStatement, where it is handed to a newly built SpyStatement; no forwarding
     * method in this class uses it otherwise.
     */
    private SpyConnection spyConnection;
    /**
     * Holds either the wrapper given to the four-argument constructor or one built by
     * getStatement. It stays null when the driver reports no statement, and getStatement then
     * returns null.
     */
    private SpyStatement spyStatement;
    /**
     * A flag is needed because null is a valid outcome of the lookup. When the driver has no
     * statement, spyStatement stays null, and only this flag stops getStatement from asking the
     * driver again on every call.
     */
    private boolean spyStatementSet;    // Used to see if spyStatement has
                                        // been set or not
    
    private int id; // ResultSet ID
    /**
     * Read and incremented only inside the block synchronized on SpyResultSet.class, so concurrent
     * constructions never get the same id. It is an int, so after 2147483647 instances the
     * pre-increment wraps to negative values.
     */
    private static int Id = 0;  // number of ResultSets created
    
    /**
     * Used when the caller already holds the SpyStatement that produced this result set. Chaining
     * first assigns the id and the other fields. Setting spyStatementSet afterwards means
     * getStatement returns the given wrapper, even a null one, and never builds a second wrapper
     * for the same statement.
     */
    SpyResultSet(SpyStatement spyStatement,
                 java.sql.ResultSet realResultSet, 
                 SpyLogger spyLogger, 
                 SpyConnection spyConnection) throws SQLException {
        
        this(realResultSet, spyLogger, spyConnection);
        this.spyStatement = spyStatement;
        this.spyStatementSet = true;
    }       
    
    /**
     * Leaves spyStatement null and spyStatementSet false, so the first getStatement call looks the
     * statement up. No argument is checked here. A null logger surfaces as a NullPointerException
     * on the first logged call, and a null driver result set makes the first forwarded call throw
     * inside its try, where it is converted like any driver failure.
     */
    SpyResultSet(java.sql.ResultSet realResultSet, 
                 SpyLogger spyLogger, 
                 SpyConnection   spyConnection) throws SQLException {
        this.realResultSet = realResultSet;
        this.spyConnection = spyConnection;
        this.spyLogger = spyLogger;
        // Locking the class object rather than this is what makes the increment atomic across
        // instances, since Id is static. The first three result sets get ids 1, 2 and 3, and
        // toString shows them as ResultSet[1], ResultSet[2] and ResultSet[3].
        synchronized (SpyResultSet.class) {
            id = ++Id;
        }
    }     
    
     /**
      * Logs the requested row before forwarding. For absolute(-1) on ResultSet[4], the log gets a
      * blank line, then ResultSet[4].absolute(int row), then row = -1. After that comes OK (true)
      * if the driver reached a row, or OK (false) if it did not.
      */
     public final boolean absolute(int row) throws SQLException {
         spyLogger.println("\n" + this + ".absolute(int row)");
         spyLogger.println("row = " + row);
         // The header and argument lines are printed before the writer is backed up and cleared.
         // restoreLogWriter then runs exactly once on each exit from the try, normal or thrown, so
         // the two calls stay paired. Every forwarding method below repeats this order.
         spyLogger.backupAndClearLogWriter();
         boolean res;
         try {
              // The catch takes Throwable, not only SQLException, so driver runtime exceptions and
              // errors also pass through the restore step. They leave as the object
              // spyLogger.sqlException returns for them, not as e itself.
              res = realResultSet.absolute(row);
         } catch (Throwable e) {
              // Restoring inside the catch is required because the throw exits at once. The
              // restore after the try never runs on this path, so without this line the backup
              // call would be left unpaired.
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         // The OK line is printed only on success and only after the restore. When the driver
         // fails, this method's own output stops at the header and argument lines.
         spyLogger.println("OK (" + res + ")");
         return res;
     }

     /**
      * A void call has no result to show, so success is logged as a bare OK. The cursor position
      * reached is not logged and can only be inferred from later entries such as isAfterLast.
      */
     public final void afterLast() throws SQLException {
          spyLogger.println("\n" + this + ".afterLast()");
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.afterLast();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
     }

     /**
      * Under JDBC a forward-only result set rejects this call. Such a rejection comes through the
      * catch and is rethrown, so the log has the header but no OK line.
      */
     public final void beforeFirst() throws SQLException {
          spyLogger.println("\n" + this + ".beforeFirst()");
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.beforeFirst();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
     }

     /**
      * No arguments are logged, so this entry is identified only by the result set id and the
      * method name. The values being discarded appear only in the earlier updateXxx entries that
      * set them.
      */
     public final void cancelRowUpdates() throws SQLException {
          spyLogger.println("\n" + this + ".cancelRowUpdates()");
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.cancelRowUpdates();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
     }

     /**
      * Clears the driver's warning chain without reading it first. Warnings never fetched through
      * getWarnings therefore disappear without leaving anything in the log.
      */
     public final void clearWarnings() throws SQLException {
          spyLogger.println("\n" + this + ".clearWarnings()");
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.clearWarnings();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
     }

     /**
      * Closes only the driver result set. The id, the logger and any SpyStatement built by
      * getStatement are left as they are. Later calls on this wrapper still print their headers
      * before the driver decides how to answer on a closed set.
      */
     public final void close() throws SQLException {
         spyLogger.println("\n" + this + ".close()");
         spyLogger.backupAndClearLogWriter();
         try {
              realResultSet.close();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK");
     }

     /**
      * The deleted row is not identified in the log. A reader has to look back to the last
      * navigation entry with the same ResultSet[id] to see which row the cursor was on.
      */
     public final void deleteRow() throws SQLException {
          spyLogger.println("\n" + this + ".deleteRow()");
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.deleteRow();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
     }

     /**
      * The resolved index is echoed in the OK line, so columnName = NAME followed by OK (2) shows
      * that the driver placed that column second. A name the driver does not know fails through
      * the catch instead.
      */
     public final int findColumn(String columnName) throws SQLException {
          spyLogger.println("\n" + this + ".findColumn(String columnName)");
          spyLogger.println("columnName = " + columnName);
          spyLogger.backupAndClearLogWriter();
          int res;
          try {
               res = realResultSet.findColumn(columnName);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * The boolean is logged as OK (true) or OK (false); false is what the driver returns when the
      * result set has no rows.
      */
     public final boolean first() throws SQLException {
         spyLogger.println("\n" + this + ".first()");
         spyLogger.backupAndClearLogWriter();
         boolean res;
         try {
              res = realResultSet.first();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
     }

     /**
      * The Array is returned exactly as the driver gave it, unlike Blob and Clob, so calls made on
      * it later are not logged. Only its toString appears in the OK line.
      */
     public final Array getArray(int i) throws SQLException {
        spyLogger.println("\n" + this + ".getArray(int i)");
        spyLogger.println("i = " + i);
        spyLogger.backupAndClearLogWriter();
        Array res;
        try {
             res = realResultSet.getArray(i);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + res + ")");
        return res;
    }

     /**
      * Named-column twin of getArray(int i). The argument line prints colName = followed by the
      * name as given; a null name prints as colName = null through string concatenation.
      */
     public final Array getArray(String colName) throws SQLException {
          spyLogger.println("\n" + this + ".getArray(String colName)");
          spyLogger.println("colName = " + colName);
          spyLogger.backupAndClearLogWriter();
          Array res;
          try {
               res = realResultSet.getArray(colName);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * A stream is wrapped in SpyInputStream only when logIS is on and the driver returned one. A
      * SQL NULL column comes back as null, is returned as null whatever logIS says, and is logged
      * as OK (null).
      */
     public final InputStream getAsciiStream( int columnIndex) throws SQLException {
           spyLogger.println("\n" + this + ".getAsciiStream(int columnIndex)");
           spyLogger.println("columnIndex = " + columnIndex);
           spyLogger.backupAndClearLogWriter();
           InputStream res;
           try {
                res = realResultSet.getAsciiStream(columnIndex);
                // The wrapping sits inside the try, so an exception while building SpyInputStream
                // is restored and converted exactly like a driver failure.
                if (spyLogger.logIS && res != null)
                    res = new SpyInputStream(res, spyLogger);
           } catch (Throwable e) {
                spyLogger.restoreLogWriter();
                throw spyLogger.sqlException(e);
           }
           spyLogger.restoreLogWriter();
           spyLogger.println("OK (" + res + ")");
           return res;
    }

    /**
     * Same wrapping rule as the index variant. Which variant ran shows in the argument line, which
     * prints columnName = followed by the name.
     */
    public final InputStream getAsciiStream(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getAsciiStream(int columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         InputStream res;
         try {
              res = realResultSet.getAsciiStream(columnName);
              if (spyLogger.logIS && res != null)
               res = new SpyInputStream(res, spyLogger);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * The OK line uses BigDecimal.toString, so a value of 12.50 keeps its two-digit scale, and
     * very large or small values can show in exponent form such as 1E+3.
     */
    public final BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        spyLogger.println("\n" + this + ".getBigDecimal(int columnIndex)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.backupAndClearLogWriter();
        BigDecimal res;
        try {
             res = realResultSet.getBigDecimal(columnIndex);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + res + ")");
        return res;
    }

    /**
     * This overload is deprecated in JDBC but is still forwarded. The scale gets its own line, so
     * a call with columnIndex 2 and scale 3 logs columnIndex = 2 and scale = 3 before the result.
     */
    public final BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
         spyLogger.println("\n" + this + ".getBigDecimal(int columnIndex, int scale)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.println("scale = " + scale);
         spyLogger.backupAndClearLogWriter();
         BigDecimal res;
         try {
              res = realResultSet.getBigDecimal(columnIndex, scale);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Named-column form of getBigDecimal. The logged value is the one returned, so whatever
     * rounding the driver applied is what the log shows.
     */
    public final BigDecimal getBigDecimal(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getBigDecimal(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         BigDecimal res;
         try {
              res = realResultSet.getBigDecimal(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Deprecated scale variant by name, forwarded with both arguments after they have been printed
     * on separate lines.
     */
    public final BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
         spyLogger.println("\n" + this + ".getBigDecimal(String columnName, int scale)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.println("scale = " + scale);
         spyLogger.backupAndClearLogWriter();
         BigDecimal res;
         try {
              res = realResultSet.getBigDecimal(columnName, scale);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Same rule as getAsciiStream: with logIS on, the caller receives the SpyInputStream in place
     * of the driver stream, so every read reaches the driver stream only through the wrapper.
     */
    public final InputStream getBinaryStream(int columnIndex) throws SQLException {
          spyLogger.println("\n" + this + ".getBinaryStream(int columnIndex)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.backupAndClearLogWriter();
          InputStream res;
          try {
               res = realResultSet.getBinaryStream(columnIndex);
               if (spyLogger.logIS && res != null)
                    res = new SpyInputStream(res, spyLogger);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
    }

    /**
     * Named-column variant of getBinaryStream, with the same null check and logIS test inside the
     * try.
     */
    public final InputStream getBinaryStream( String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getBinaryStream(int columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         InputStream res;
         try {
              res = realResultSet.getBinaryStream(columnName);
              if (spyLogger.logIS && res != null)
                   res = new SpyInputStream(res, spyLogger);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Blob wrapping is governed by logLobs, not logIS, so stream logging and LOB logging can be
     * switched separately. With logLobs off, the caller gets the driver's own Blob.
     */
    public final Blob getBlob(int i) throws SQLException {
          spyLogger.println("\n" + this + ".getBlob(int i)");
          spyLogger.println("i = " + i);
          spyLogger.backupAndClearLogWriter();
          Blob res;
          try {
               res = realResultSet.getBlob(i);
               // The null test comes first, so a SQL NULL Blob is returned as null however logLobs
               // is set.
               if (res != null && spyLogger.logLobs)
                    res = new SpyBlob(res, spyLogger);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
    }

    /**
     * By-name variant with the same null-first test and logLobs switch as getBlob(int i).
     */
    public final Blob getBlob( String colName) throws SQLException {
         spyLogger.println("\n" + this + ".getBlob(String colName)");
         spyLogger.println("colName = " + colName);
         spyLogger.backupAndClearLogWriter();
         Blob res;
         try {
              res = realResultSet.getBlob(colName);
              if (res != null && spyLogger.logLobs)
                   res = new SpyBlob(res, spyLogger);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * A SQL NULL arrives from the driver as false, so the log shows OK (false) in both cases. Only
     * a following wasNull call, which is logged too, tells them apart.
     */
    public final boolean getBoolean(int columnIndex) throws SQLException {
          spyLogger.println("\n" + this + ".getBoolean(int columnIndex)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.backupAndClearLogWriter();
          boolean res;
          try {
               res = realResultSet.getBoolean(columnIndex);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * By-name variant; the boolean is concatenated directly into the OK line as true or false.
      */
     public final boolean getBoolean(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getBoolean(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         boolean res;
         try {
              res = realResultSet.getBoolean(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * The byte is concatenated as a signed decimal, so a stored 0xFF shows as OK (-1) and a SQL
     * NULL as OK (0).
     */
    public final byte getByte(int columnIndex) throws SQLException {
         spyLogger.println("\n" + this + ".getByte(int columnIndex)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.backupAndClearLogWriter();
         byte res;
         try {
              res = realResultSet.getByte(columnIndex);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * By-name variant with the same signed output, so values 128 to 255 from an unsigned source
     * appear as -128 to -1.
     */
    public final byte getByte(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getByte(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         byte res;
         try {
              res = realResultSet.getByte(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * The array is formatted by spyLogger.bytesToString instead of being concatenated.
     * Concatenating a byte[] prints only its type and identity hash, not its contents.
     */
    public final byte[] getBytes(int columnIndex) throws SQLException {
          spyLogger.println("\n" + this + ".getBytes(int columnIndex)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.backupAndClearLogWriter();
          byte[] res;
          try {
               res = realResultSet.getBytes(columnIndex);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + spyLogger.bytesToString(res) + ")");
          return res;
    }

    /**
     * By-name variant. The same bytesToString call formats the result, and the array returned to
     * the caller is the one the driver gave.
     */
    public final byte[] getBytes(String columnName) throws SQLException {
        spyLogger.println("\n" + this + ".getBytes(String columnName)");
        spyLogger.println("columnName = " + columnName);
        spyLogger.backupAndClearLogWriter();
        byte[] res;
        try {
             res = realResultSet.getBytes(columnName);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + spyLogger.bytesToString(res) + ")");
        return res;
    }

    /**
     * Readers are wrapped in SpyReader, but under the same logIS flag as byte streams, so one
     * switch controls both kinds. A null reader is returned unwrapped.
     */
    public final Reader getCharacterStream(int columnIndex) throws SQLException {
         spyLogger.println("\n" + this + ".getCharacterStream(int columnIndex)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.backupAndClearLogWriter();
         Reader res;
         try {
              res = realResultSet.getCharacterStream(columnIndex);
              if (spyLogger.logIS && res != null)
                   res = new SpyReader(res, spyLogger);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * By-name variant of getCharacterStream. The wrapping is inside the try, so a failure while
     * building the wrapper is converted by sqlException.
     */
    public final Reader getCharacterStream(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getCharacterStream(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         Reader res;
         try {
              res = realResultSet.getCharacterStream(columnName);
              if (spyLogger.logIS && res != null)
                   res = new SpyReader(res, spyLogger);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Mirrors getBlob, using SpyClob. The null check comes first, then logLobs decides whether the
     * caller gets the wrapper or the driver's Clob.
     */
    public final Clob getClob(int i) throws SQLException {
          spyLogger.println("\n" + this + ".getClob(int i)");
          spyLogger.println("i = " + i);
          spyLogger.backupAndClearLogWriter();
          Clob res;
          try {
               res = realResultSet.getClob(i);
               if (res != null && spyLogger.logLobs)
                    res = new SpyClob(res, spyLogger);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
    }

     /**
      * By-name variant of getClob with the same order of tests.
      */
     public final Clob getClob(String colName) throws SQLException {
         spyLogger.println("\n" + this + ".getClob(String colName)");
         spyLogger.println("colName = " + colName);
         spyLogger.backupAndClearLogWriter();
         Clob res;
         try {
              res = realResultSet.getClob(colName);
              if (res != null && spyLogger.logLobs)
               res = new SpyClob(res, spyLogger);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * The result is logged as the raw int constant from ResultSet, for example OK (1007) for
     * CONCUR_READ_ONLY, not by name.
     */
    public final int getConcurrency() throws SQLException {
         spyLogger.println("\n" + this + ".getConcurrency()");
         spyLogger.backupAndClearLogWriter();
         int res;
         try {
              res = realResultSet.getConcurrency();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * A null cursor name is logged as OK (null) and returned as null.
     */
    public final String getCursorName() throws SQLException {
        spyLogger.println("\n" + this + ".getCursorName()");
        spyLogger.backupAndClearLogWriter();
        String res;
        try {
             res = realResultSet.getCursorName();
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK (" + res + ")");
        return res;
    }

    /**
     * java.sql.Date.toString prints yyyy-mm-dd using the JVM default time zone, so the logged text
     * is the date as the JVM renders it.
     */
    public final Date getDate(int columnIndex) throws SQLException {
         spyLogger.println("\n" + this + ".getDate(int columnIndex)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.backupAndClearLogWriter();
         Date res;
         try {
              res = realResultSet.getDate(columnIndex);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * The Calendar is logged through its own toString, which for a GregorianCalendar is a long
     * dump of its fields. It is then passed to the driver unchanged.
     */
    public final Date getDate(int columnIndex, Calendar cal) throws SQLException {
         spyLogger.println("\n" + this + ".getDate(int columnIndex, java.util.Calendar cal)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.println("cal = " + cal);
         spyLogger.backupAndClearLogWriter();
         Date res;
         try {
              res = realResultSet.getDate(columnIndex, cal);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * By-name variant; a SQL NULL date is returned and logged as null.
     */
    public final Date getDate(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getDate(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         Date res;
         try {
              res = realResultSet.getDate(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * By-name variant with a Calendar. Both the name and the full Calendar dump are printed before
     * the call.
     */
    public final Date getDate(String columnName, Calendar cal) throws SQLException {
         spyLogger.println("\n" + this + ".getDate(String columnName, java.util.Calendar cal)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.println("cal = " + cal);
         spyLogger.backupAndClearLogWriter();
         Date res;
         try {
              res = realResultSet.getDate(columnName, cal);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * NaN and infinities from the driver appear as NaN and Infinity through concatenation. A SQL
     * NULL arrives as 0.0 and is logged as OK (0.0).
     */
    public final double getDouble(int columnIndex) throws SQLException {
          spyLogger.println("\n" + this + ".getDouble(int columnIndex)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.backupAndClearLogWriter();
          double res;
          try {
               res = realResultSet.getDouble(columnIndex);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
    }

    /**
     * By-name variant. Doubles print through Double.toString, so 0.1 shows as 0.1 and ten billion
     * shows in exponent form as 1.0E10.
     */
    public final double getDouble(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getDouble(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         double res;
         try {
              res = realResultSet.getDouble(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * The direction is logged as the raw int, for example OK (1000) for FETCH_FORWARD.
      */
     public final int getFetchDirection() throws SQLException {
         spyLogger.println("\n" + this + ".getFetchDirection()");
         spyLogger.backupAndClearLogWriter();
         int res;
         try {
              res = realResultSet.getFetchDirection();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * A result of 0 is passed through and logged as OK (0); in JDBC it means the driver picks the
      * size itself.
      */
     public final int getFetchSize() throws SQLException {
         spyLogger.println("\n" + this + ".getFetchSize()");
         spyLogger.backupAndClearLogWriter();
         int res;
         try {
              res = realResultSet.getFetchSize();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Floats print through Float.toString, so a stored 0.1f shows as 0.1 even though its exact
     * binary value differs slightly.
     */
    public final float getFloat(int columnIndex) throws SQLException {
         spyLogger.println("\n" + this + ".getFloat(int columnIndex)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.backupAndClearLogWriter();
         float res;
         try {
              res = realResultSet.getFloat(columnIndex);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * By-name variant; a SQL NULL arrives as 0.0, exactly as in getFloat(int columnIndex).
     */
    public final float getFloat(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getFloat(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         float res;
         try {
              res = realResultSet.getFloat(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * A full trace: getInt(3) on ResultSet[2] returning 42 writes a blank line,
     * ResultSet[2].getInt(int columnIndex), columnIndex = 3, and, after the bracketed driver call,
     * OK (42).
     */
    public final int getInt(int columnIndex) throws SQLException {
          spyLogger.println("\n" + this + ".getInt(int columnIndex)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.backupAndClearLogWriter();
          int res;
          try {
               res = realResultSet.getInt(columnIndex);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
    }

    /**
     * By-name variant. A SQL NULL integer comes back as 0, so OK (0) is ambiguous without a
     * following wasNull.
     */
    public final int getInt(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getInt(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         int res;
         try {
              res = realResultSet.getInt(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * The long is concatenated in full, so values beyond the int range, such as 3000000000, appear
     * exactly.
     */
    public final long getLong(int columnIndex) throws SQLException {
          spyLogger.println("\n" + this + ".getLong(int columnIndex)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.backupAndClearLogWriter();
          long res;
          try {
               res = realResultSet.getLong(columnIndex);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * By-name variant of getLong; the value is logged and returned without conversion.
      */
     public final long getLong(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getLong(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         long res;
         try {
              res = realResultSet.getLong(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Unlike the other getters, the result is wrapped after the try and without checking any flag.
     * Metadata calls are always routed through SpyResultSetMetaData, and an exception from its
     * constructor is not converted by sqlException.
     */
    public final java.sql.ResultSetMetaData getMetaData() throws SQLException {
         spyLogger.println("\n" + this + ".getMetaData()");
         spyLogger.backupAndClearLogWriter();
         java.sql.ResultSetMetaData res;
         try {
              res = realResultSet.getMetaData();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         // The wrapper is created even when the driver returns null, so the caller always receives
         // a non-null SpyResultSetMetaData object.
         SpyResultSetMetaData spyMetaData = new SpyResultSetMetaData(res, spyLogger);
         spyLogger.println("OK (" + spyMetaData + ")");
         return spyMetaData;
    }

    /**
     * After the bracketed call, the value goes through spyLogger.loggedRetrievedObject outside the
     * try. That method's return value is both logged and handed to the caller, so it may stand in
     * place of the driver's object.
     */
    public final Object getObject(int columnIndex) throws SQLException {
          spyLogger.println("\n" + this + ".getObject(int columnIndex)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.backupAndClearLogWriter();
          Object res;
          try {
               res = realResultSet.getObject(columnIndex);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          // Applied after the restore. An exception thrown here propagates without the
          // sqlException conversion the driver call gets.
          res = spyLogger.loggedRetrievedObject(res);
          spyLogger.println("OK (" + res + ")");
          return res;
    }

    /**
     * The type map is printed with Map.toString before forwarding, so a map with many entries
     * makes a long argument line; i is the column index.
     */
    public final Object getObject(int i, java.util.Map map) throws SQLException {
         spyLogger.println("\n" + this + ".getObject(int i, java.util.Map map)");
         spyLogger.println("i = " + i);
         spyLogger.println("map = " + map);
         spyLogger.backupAndClearLogWriter();
         Object res;
         try {
              res = realResultSet.getObject(i, map);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         res = spyLogger.loggedRetrievedObject(res);
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * By-name variant with the same loggedRetrievedObject step after the restore.
     */
    public final Object getObject(String columnName) throws SQLException {
          spyLogger.println("\n" + this + ".getObject(String columnName)");
          spyLogger.println("columnName = " + columnName);
          spyLogger.backupAndClearLogWriter();
          Object res;
          try {
               res = realResultSet.getObject(columnName);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          res = spyLogger.loggedRetrievedObject(res);
          spyLogger.println("OK (" + res + ")");
          return res;
    }

    /**
     * By-name variant with a type map. Both the column name and the whole map are printed, and the
     * result passes through loggedRetrievedObject.
     */
    public final Object getObject(String colName, java.util.Map map) throws SQLException {
         spyLogger.println("\n" + this + ".getObject(String colName, java.util.Map map)");
         spyLogger.println("colName = " + colName);
         spyLogger.println("map = " + map);
         spyLogger.backupAndClearLogWriter();
         Object res;
         try {
              res = realResultSet.getObject(colName, map);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         res = spyLogger.loggedRetrievedObject(res);
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Ref results are returned as the driver gave them, without any wrapper.
     */
    public final Ref getRef(int i) throws SQLException {
          spyLogger.println("\n" + this + ".getRef(int i)");
          spyLogger.println("i = " + i);
          spyLogger.backupAndClearLogWriter();
          Ref res;
          try {
               res = realResultSet.getRef(i);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
    }

    /**
     * By-name variant of getRef; only the Ref's toString reaches the log.
     */
    public final Ref getRef(String colName) throws SQLException {
         spyLogger.println("\n" + this + ".getRef(String colName)");
         spyLogger.println("colName = " + colName);
         spyLogger.backupAndClearLogWriter();
         Ref res;
         try {
              res = realResultSet.getRef(colName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * In JDBC a result of 0 means there is no current row, for example before the first row or
      * after the last, and it is logged as OK (0).
      */
     public final int getRow() throws SQLException {
         spyLogger.println("\n" + this + ".getRow()");
         spyLogger.backupAndClearLogWriter();
         int res;
         try {
              res = realResultSet.getRow();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * Shorts are logged in signed decimal; a SQL NULL arrives as 0.
      */
     public final short getShort(int columnIndex) throws SQLException {
           spyLogger.println("\n" + this + ".getShort(int columnIndex)");
           spyLogger.println("columnIndex = " + columnIndex);
           spyLogger.backupAndClearLogWriter();
           short res;
           try {
                res = realResultSet.getShort(columnIndex);
           } catch (Throwable e) {
                spyLogger.restoreLogWriter();
                throw spyLogger.sqlException(e);
           }
           spyLogger.restoreLogWriter();
           spyLogger.println("OK (" + res + ")");
           return res;
    }

    /**
     * By-name variant of getShort with identical logging.
     */
    public final short getShort(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getShort(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         short res;
         try {
              res = realResultSet.getShort(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Returns the cached wrapper once the lookup is done. This method prints a header and an OK
     * line but no argument line, and it does not bracket its one driver call.
     */
    public final Statement getStatement() throws SQLException {
         spyLogger.println("\n" + this + ".getStatement()");
         // The flag is set even when the driver returns null. A result set without a statement is
         // therefore looked up once and afterwards answers null from the cache.
         if (!spyStatementSet) { // Check if spyStatement already set
           // This driver call is outside any try, so an exception from it passes through
           // unconverted. spyStatementSet is still false in that case, and the next call tries
           // again.
           Statement s = realResultSet.getStatement();
           if (s != null) {
             // The new SpyStatement shares this result set's logger and connection, so calls on it
             // are written through the same SpyLogger.
             this.spyStatement = new SpyStatement(s, this.spyLogger, this.spyConnection);
           }
           this.spyStatementSet = true;
         }
         spyLogger.println("OK (" + spyStatement + ")");
         return this.spyStatement;
    }

    /**
     * A SQL NULL is logged as OK (null). Text values are concatenated in full, so a long value
     * ends up on one long OK line.
     */
    public final String getString(int columnIndex) throws SQLException {
         spyLogger.println("\n" + this + ".getString(int columnIndex)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.backupAndClearLogWriter();
         String res;
         try {
              res = realResultSet.getString(columnIndex);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
     }

     /**
      * By-name variant; the string returned to the caller is the driver's object unchanged.
      */
     public final String getString(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getString(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         String res;
         try {
              res = realResultSet.getString(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * java.sql.Time.toString prints hh:mm:ss, so any fractional seconds in the value do not appear
     * in the log.
     */
    public final Time getTime(int columnIndex) throws SQLException {
          spyLogger.println("\n" + this + ".getTime(int columnIndex)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.backupAndClearLogWriter();
          Time res;
          try {
               res = realResultSet.getTime(columnIndex);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * Calendar variant; the Calendar is printed before the call and forwarded as is.
      */
     public final Time getTime(int columnIndex, Calendar cal) throws SQLException {
         spyLogger.println("\n" + this + ".getTime(int columnIndex, java.util.Calendar cal)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.println("cal = " + cal);
         spyLogger.backupAndClearLogWriter();
         Time res;
         try {
              res = realResultSet.getTime(columnIndex, cal);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * By-name variant; a SQL NULL time is logged as OK (null).
      */
     public final Time getTime(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getTime(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         Time res;
         try {
              res = realResultSet.getTime(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * By-name Calendar variant, with the same two argument lines as getDate with a Calendar.
      */
     public final Time getTime(String columnName, Calendar cal) throws SQLException {
         spyLogger.println("\n" + this + ".getTime(String columnName, java.util.Calendar cal)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.println("cal = " + cal);
         spyLogger.backupAndClearLogWriter();
         Time res;
         try {
              res = realResultSet.getTime(columnName, cal);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * Timestamp.toString includes fractional seconds, so unlike getTime the log shows sub-second
      * precision.
      */
     public final Timestamp getTimestamp(int columnIndex) throws SQLException {
          spyLogger.println("\n" + this + ".getTimestamp(int columnIndex)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.backupAndClearLogWriter();
          Timestamp res;
          try {
               res = realResultSet.getTimestamp(columnIndex);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * Calendar variant. The Calendar is handed to the driver, and the OK line shows the resulting
      * Timestamp rendered in the JVM default zone.
      */
     public final Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
         spyLogger.println("\n" + this + ".getTimestamp(int columnIndex, java.util.Calendar cal)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.println("cal = " + cal);
         spyLogger.backupAndClearLogWriter();
         Timestamp res;
         try {
              res = realResultSet.getTimestamp(columnIndex, cal);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * By-name variant; a SQL NULL timestamp is logged and returned as null.
     */
    public final Timestamp getTimestamp(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getTimestamp(String columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         Timestamp res;
         try {
              res = realResultSet.getTimestamp(columnName);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * By-name Calendar variant; the column name, the Calendar and then the result each get their
     * own line.
     */
    public final Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
         spyLogger.println("\n" + this + ".getTimestamp(String columnName, java.util.Calendar cal)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.println("cal = " + cal);
         spyLogger.backupAndClearLogWriter();
         Timestamp res;
         try {
              res = realResultSet.getTimestamp(columnName, cal);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Logged as the raw int, for example OK (1003) for TYPE_FORWARD_ONLY.
     */
    public final int getType() throws SQLException {
         spyLogger.println("\n" + this + ".getType()");
         spyLogger.backupAndClearLogWriter();
         int res;
         try {
              res = realResultSet.getType();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

    /**
     * Nothing is printed and the driver is not called; only unsupportedJDBC30Method runs. If that
     * returns, the caller receives null whatever the column holds.
     */
    public final java.net.URL getURL(int columnIndex) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    /**
     * By-name form, handled the same way with no header or argument line.
     */
    public final java.net.URL getURL(String columnName) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
        return null;
    }

    /**
     * Deprecated in JDBC but treated exactly like getAsciiStream, including SpyInputStream
     * wrapping under logIS.
     */
    public final InputStream getUnicodeStream(int columnIndex) throws SQLException {
          spyLogger.println("\n" + this + ".getUnicodeStream(int columnIndex)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.backupAndClearLogWriter();
          InputStream res;
          try {
               res = realResultSet.getUnicodeStream(columnIndex);
               if (spyLogger.logIS && res != null)
                    res = new SpyInputStream(res, spyLogger);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

    /**
     * By-name variant with the same null check and logIS test.
     */
    public final InputStream getUnicodeStream(String columnName) throws SQLException {
         spyLogger.println("\n" + this + ".getUnicodeStream(int columnName)");
         spyLogger.println("columnName = " + columnName);
         spyLogger.backupAndClearLogWriter();
         InputStream res;
         try {
              res = realResultSet.getUnicodeStream(columnName);
              if (spyLogger.logIS && res != null)
               res = new SpyInputStream(res, spyLogger);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * The warning chain is printed by printSqlWarning after the restore, followed by a bare OK
      * instead of OK with the result. The SQLWarning itself is returned unwrapped, and it is null
      * when there are none.
      */
     public final SQLWarning getWarnings() throws SQLException {
          spyLogger.println("\n" + this + ".getWarnings()");
          spyLogger.backupAndClearLogWriter();
          SQLWarning res;
          try {
               res = realResultSet.getWarnings();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.printSqlWarning(res);
          spyLogger.println("OK");
          return res;
     }

     /**
      * In JDBC this call is valid only while positioned on the insert row after moveToInsertRow.
      * The spy does not track the cursor, so a misplaced call is reported by the driver through
      * the catch.
      */
     public final void insertRow() throws SQLException {
          spyLogger.println("\n" + this + ".insertRow()");
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.insertRow();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
     }

     /**
      * For an empty result set this returns false, so OK (false) alone does not show that rows
      * remain.
      */
     public final boolean isAfterLast() throws SQLException {
          spyLogger.println("\n" + this + ".isAfterLast()");
          spyLogger.backupAndClearLogWriter();
          boolean res;
          try {
               res = realResultSet.isAfterLast();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * As with isAfterLast, false is also the answer for an empty result set.
      */
     public final boolean isBeforeFirst() throws SQLException {
          spyLogger.println("\n" + this + ".isBeforeFirst()");
          spyLogger.backupAndClearLogWriter();
          boolean res;
          try {
               res = realResultSet.isBeforeFirst();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * Takes no arguments, so the entry is the header followed by the driver's boolean once the
      * restore has run.
      */
     public final boolean isFirst() throws SQLException {
          spyLogger.println("\n" + this + ".isFirst()");
          spyLogger.backupAndClearLogWriter();
          boolean res;
          try {
               res = realResultSet.isFirst();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * Forwarded with no arguments; the answer is logged just before it is returned.
      */
     public final boolean isLast() throws SQLException {
          spyLogger.println("\n" + this + ".isLast()");
          spyLogger.backupAndClearLogWriter();
          boolean res;
          try {
               res = realResultSet.isLast();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * OK (false) here means the result set has no rows to land on.
      */
     public final boolean last() throws SQLException {
          spyLogger.println("\n" + this + ".last()");
          spyLogger.backupAndClearLogWriter();
          boolean res;
          try {
               res = realResultSet.last();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * Returns from the insert row to the remembered position. There is no result, so success is a
      * bare OK.
      */
     public final void moveToCurrentRow() throws SQLException {
          spyLogger.println("\n" + this + ".moveToCurrentRow()");
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.moveToCurrentRow();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
     }

     /**
      * Positions on the insert row. After this, updateXxx calls set the new row's values and
      * insertRow writes it, and each of those steps is logged as a separate entry.
      */
     public final void moveToInsertRow() throws SQLException {
          spyLogger.println("\n" + this + ".moveToInsertRow()");
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.moveToInsertRow();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
     }

    /**
     * Each row read adds a header and an OK line, so a loop over three rows logs OK (true) three
     * times and then OK (false).
     */
    public final boolean next() throws SQLException {
         spyLogger.println("\n" + this + ".next()");
         spyLogger.backupAndClearLogWriter();
         boolean res;
         try {
              res = realResultSet.next();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * Moves back one row. On a forward-only result set the driver fails, and that failure
      * surfaces through the catch.
      */
     public final boolean previous() throws SQLException {
          spyLogger.println("\n" + this + ".previous()");
          spyLogger.backupAndClearLogWriter();
          boolean res;
          try {
               res = realResultSet.previous();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * Reloads the current row. Nothing about the reloaded values is logged here; only later
      * getter entries show them.
      */
     public final void refreshRow() throws SQLException {
          spyLogger.println("\n" + this + ".refreshRow()");
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.refreshRow();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
     }

     /**
      * rows may be negative to move back or 0 to stay on the current row. relative(-2) logs rows =
      * -2 and then the driver's boolean.
      */
     public final boolean relative(int rows) throws SQLException {
         spyLogger.println("\n" + this + ".relative(int rows)");
         spyLogger.println("rows = " + rows);
         spyLogger.backupAndClearLogWriter();
         boolean res;
         try {
              res = realResultSet.relative(rows);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * The three row-state queries share the same shape: no arguments, then the driver's boolean
      * in the OK line.
      */
     public final boolean rowDeleted() throws SQLException {
         spyLogger.println("\n" + this + ".rowDeleted()");
         spyLogger.backupAndClearLogWriter();
         boolean res;
         try {
              res = realResultSet.rowDeleted();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * True only for the row the driver reports as inserted; logged as returned.
      */
     public final boolean rowInserted() throws SQLException {
         spyLogger.println("\n" + this + ".rowInserted()");
         spyLogger.backupAndClearLogWriter();
         boolean res;
         try {
              res = realResultSet.rowInserted();
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK (" + res + ")");
         return res;
    }

     /**
      * Reports on the current row only; logged as returned.
      */
     public final boolean rowUpdated() throws SQLException {
          spyLogger.println("\n" + this + ".rowUpdated()");
          spyLogger.backupAndClearLogWriter();
          boolean res;
          try {
               res = realResultSet.rowUpdated();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

     /**
      * The constant is logged as an int, so FETCH_REVERSE shows as direction = 1001.
      */
     public final void setFetchDirection(int direction) throws SQLException {
         spyLogger.println("\n" + this + ".setFetchDirection(int direction)");
         spyLogger.println("direction = " + direction);
         spyLogger.backupAndClearLogWriter();
         try {
              realResultSet.setFetchDirection(direction);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK");
    }

     /**
      * The hint is logged before forwarding; under JDBC, rows = 0 leaves the choice to the driver.
      */
     public final void setFetchSize(int rows) throws SQLException {
         spyLogger.println("\n" + this + ".setFetchSize(int rows)");
         spyLogger.println("rows = " + rows);
         spyLogger.backupAndClearLogWriter();
         try {
              realResultSet.setFetchSize(rows);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK");
    }

     /**
      * Every header line starts with this text, which carries only the id. Entries showing the
      * same ResultSet[n] therefore come from the same wrapper, as long as the counter has not
      * wrapped.
      */
     public final String toString() {
         return "ResultSet[" + id + "]";
    }

     /**
      * Not forwarded: only unsupportedJDBC30Method runs, with no header, so the driver never
      * receives the array.
      */
     public final void updateArray(int columnIndex,
    		 						   Array x) throws SQLException {
         spyLogger.unsupportedJDBC30Method();
    }

    /**
     * By-name form, likewise never forwarded.
     */
    public final void updateArray(String columnName,
    							  Array x) throws SQLException {
         spyLogger.unsupportedJDBC30Method();
    }

    /**
     * Unlike the getters, this method wraps the caller's stream before anything is printed and
     * outside the try. The x = line therefore shows the wrapper's toString, and the driver reads
     * the data through SpyInputStream.
     */
    public final void updateAsciiStream(int columnIndex, 
    								    InputStream x, 
    								    int length) throws SQLException {
         // The null test keeps a null stream null, which is then passed to the driver as null with
         // the length unchanged.
         if (spyLogger.logIS && x != null)
    	     x = new SpyInputStream(x, spyLogger);
         spyLogger.println("\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.println("x = " + x);
         spyLogger.println("length = " + length);
         spyLogger.backupAndClearLogWriter();
         try {
              realResultSet.updateAsciiStream(columnIndex, x, length);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK");
    }

    /**
     * By-name twin of the method above, with the same wrap-first order.
     */
    public final void updateAsciiStream(String columnName, 
    									InputStream x,
    									int length) throws SQLException {
    	if (spyLogger.logIS && x != null)
    		x = new SpyInputStream(x, spyLogger);
    	spyLogger.println("\n" + this + ".updateAsciiStream(String columnName, java.io.InputStream x, int length)");
        spyLogger.println("columnName = " + columnName);
        spyLogger.println("x = " + x);
        spyLogger.println("length = " + length);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateAsciiStream(columnName, x, length);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * Both the index and the BigDecimal are printed before forwarding; a null x prints as x = null
     * and is forwarded unchanged.
     */
    public final void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateBigDecimal(int columnIndex, BigDecimal x)");
     	spyLogger.println("columnIndex = " + columnIndex);
     	spyLogger.println("x = " + x);
     	spyLogger.backupAndClearLogWriter();
     	try {
        	realResultSet.updateBigDecimal(columnIndex, x);
     	} catch (Throwable e) {
         	spyLogger.restoreLogWriter();
         	throw spyLogger.sqlException(e);
     	}
     	spyLogger.restoreLogWriter();
     	spyLogger.println("OK");
    }

    /**
     * By-name variant; x prints through BigDecimal.toString, so its scale is visible, for example
     * x = 1.50.
     */
    public final void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateBigDecimal(String columnName, BigDecimal x)");
    	spyLogger.println("columnName = " + columnName);
    	spyLogger.println("x = " + x);
    	spyLogger.backupAndClearLogWriter();
    	try {
       		realResultSet.updateBigDecimal(columnName, x);
    	} catch (Throwable e) {
        	spyLogger.restoreLogWriter();
        	throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK");
    }

    /**
     * Same wrap-first order as updateAsciiStream; the driver consumes the bytes through
     * SpyInputStream when logIS is on.
     */
    public final void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
           if (spyLogger.logIS && x != null)
               x = new SpyInputStream(x, spyLogger);
           spyLogger.println("\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)");
           spyLogger.println("columnIndex = " + columnIndex);
           spyLogger.println("x = " + x);
           spyLogger.println("length = " + length);
           spyLogger.backupAndClearLogWriter();
           try {
                realResultSet.updateBinaryStream(columnIndex, x, length);
           } catch (Throwable e) {
                spyLogger.restoreLogWriter();
                throw spyLogger.sqlException(e);
           }
           spyLogger.restoreLogWriter();
       spyLogger.println("OK");
    }

    /**
     * By-name variant of updateBinaryStream with the same null test before wrapping.
     */
    public final void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
  	   if (spyLogger.logIS && x != null)
  		   x = new SpyInputStream(x, spyLogger);
  	   spyLogger.println("\n" + this + ".updateBinaryStream(String columnName, java.io.InputStream x, int length)");
       spyLogger.println("columnName = " + columnName);
       spyLogger.println("x = " + x);
       spyLogger.println("length = " + length);
       spyLogger.backupAndClearLogWriter();
       try {
            realResultSet.updateBinaryStream(columnName, x, length);
       } catch (Throwable e) {
            spyLogger.restoreLogWriter();
            throw spyLogger.sqlException(e);
       }
       spyLogger.restoreLogWriter();
       spyLogger.println("OK");
    }

    /**
     * Not forwarded; only the unsupported call runs, so a Blob passed here never reaches the
     * driver.
     */
    public final void updateBlob(int columnIndex, Blob x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    /**
     * By-name form, likewise not forwarded.
     */
    public final void updateBlob(String columnName, Blob x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    /**
     * updateBoolean(1, true) on ResultSet[5] logs ResultSet[5].updateBoolean(int columnIndex,
     * boolean x), columnIndex = 1 and x = true, then OK once the driver accepts it.
     */
    public final void updateBoolean(int columnIndex, boolean x) throws SQLException {
        spyLogger.println("\n" + this + ".updateBoolean(int columnIndex, boolean x)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.println("x = " + x);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateBoolean(columnIndex, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * By-name variant of updateBoolean with the same three lines before the call.
     */
    public final void updateBoolean(String columnName, boolean x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateBoolean(String columnName, boolean x)");
    	spyLogger.println("columnName = " + columnName);
    	spyLogger.println("x = " + x);
    	spyLogger.backupAndClearLogWriter();
    	try {
       		realResultSet.updateBoolean(columnName, x);
    	} catch (Throwable e) {
        	spyLogger.restoreLogWriter();
        	throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK");
    }

    /**
     * The byte is printed as a signed decimal, so (byte) 200 shows as x = -56.
     */
    public final void updateByte(int columnIndex, byte x) throws SQLException {
        spyLogger.println("\n" + this + ".updateByte(int columnIndex, byte x)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.println("x = " + x);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateByte(columnIndex, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * By-name variant with the same signed output.
     */
    public final void updateByte(String columnName, byte x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateByte(String columnName, byte x)");
    	spyLogger.println("columnName = " + columnName);
    	spyLogger.println("x = " + x);
    	spyLogger.backupAndClearLogWriter();
    	try {
       		realResultSet.updateByte(columnName, x);
    	} catch (Throwable e) {
        	spyLogger.restoreLogWriter();
        	throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK");
    }

    /**
     * The argument is formatted with bytesToString, as in getBytes, and the same array reference
     * is passed to the driver.
     */
    public final void updateBytes(int columnIndex, byte[] x) throws SQLException {
        spyLogger.println("\n" + this + ".updateBytes(int columnIndex, byte[] x");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.println("x = " + spyLogger.bytesToString(x));
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateBytes(columnIndex, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * By-name variant; the array is formatted before the bracket and forwarded as given.
     */
    public final void updateBytes(String columnName, byte[] x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateBytes(String columnName, byte[] x)");
    	spyLogger.println("columnName = " + columnName);
    	spyLogger.println("x = " + spyLogger.bytesToString(x));
    	spyLogger.backupAndClearLogWriter();
    	try {
       		realResultSet.updateBytes(columnName, x);
    	} catch (Throwable e) {
        	spyLogger.restoreLogWriter();
        	throw spyLogger.sqlException(e);
    	}
    	spyLogger.restoreLogWriter();
    	spyLogger.println("OK");
    }

    /**
     * The reader is wrapped in SpyReader under logIS before it is printed, so the driver pulls
     * characters through the wrapper.
     */
    public final void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
           if (spyLogger.logIS && x != null)
               x = new SpyReader(x, spyLogger);
           spyLogger.println("\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x, int length)");
           spyLogger.println("columnIndex = " + columnIndex);
           spyLogger.println("x = " + x);
           spyLogger.println("length = " + length);
           spyLogger.backupAndClearLogWriter();
           try {
                realResultSet.updateCharacterStream(columnIndex, x, length);
           } catch (Throwable e) {
                spyLogger.restoreLogWriter();
                throw spyLogger.sqlException(e);
           }
           spyLogger.restoreLogWriter();
           spyLogger.println("OK");
    }

    /**
     * This overload names its argument reader, so the argument line prints reader = rather than x
     * =.
     */
    public final void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
  	    if (spyLogger.logIS && reader != null)
  	    	reader = new SpyReader(reader, spyLogger);
  	    spyLogger.println("\n" + this + ".updateCharacterStream(String columnName, java.io.Reader reader, int length)");
        spyLogger.println("columnName = " + columnName);
        spyLogger.println("reader = " + reader);
        spyLogger.println("length = " + length);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateCharacterStream(columnName, reader, length);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * Not forwarded; a Clob passed here never reaches the driver.
     */
    public final void updateClob(int columnIndex, Clob x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    /**
     * By-name form, likewise not forwarded.
     */
    public final void updateClob(String columnName, Clob x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    /**
     * x prints as yyyy-mm-dd through java.sql.Date.toString before it is forwarded.
     */
    public final void updateDate(int columnIndex, Date x) throws SQLException {
        spyLogger.println("\n" + this + ".updateDate(int columnIndex, java.sql.Date x)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.println("x = " + x);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateDate(columnIndex, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * By-name variant of updateDate; a null x prints as x = null.
     */
    public final void updateDate(String columnName, Date x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateDate(String columnName, java.sql.Date x)");
      	spyLogger.println("columnName = " + columnName);
      	spyLogger.println("x = " + x);
      	spyLogger.backupAndClearLogWriter();
      	try {
        	realResultSet.updateDate(columnName, x);
      	} catch (Throwable e) {
        	spyLogger.restoreLogWriter();
        	throw spyLogger.sqlException(e);
      	}
      	spyLogger.restoreLogWriter();
      	spyLogger.println("OK");
    }

    /**
     * x is concatenated through Double.toString, so ten billion shows as x = 1.0E10.
     */
    public final void updateDouble(int columnIndex, double x) throws SQLException {
         spyLogger.println("\n" + this + ".updateDouble(int columnIndex, double x)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.println("x = " + x);
         spyLogger.backupAndClearLogWriter();
         try {
              realResultSet.updateDouble(columnIndex, x);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK");
    }

    /**
     * By-name variant of updateDouble with the same formatting.
     */
    public final void updateDouble(String columnName, double x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateDouble(String columnName, double x)");
        spyLogger.println("columnName = " + columnName);
        spyLogger.println("x = " + x);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateDouble(columnName, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * Float.toString prints 0.1f as x = 0.1.
     */
    public final void updateFloat(int columnIndex, float x) throws SQLException {
         spyLogger.println("\n" + this + ".updateFloat(int columnIndex, float x)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.println("x = " + x);
         spyLogger.backupAndClearLogWriter();
         try {
              realResultSet.updateFloat(columnIndex, x);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK");
    }

    /**
     * By-name variant of updateFloat.
     */
    public final void updateFloat(String columnName, float x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateFloat(String columnName, float x)");
        spyLogger.println("columnName = " + columnName);
        spyLogger.println("x = " + x);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateFloat(columnName, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * updateInt(2, 7) on ResultSet[5] logs columnIndex = 2 and x = 7 under the header, then OK
     * after the restore.
     */
    public final void updateInt(int columnIndex, int x) throws SQLException {
         spyLogger.println("\n" + this + ".updateInt(int columnIndex, int x)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.println("x = " + x);
         spyLogger.backupAndClearLogWriter();
         try {
              realResultSet.updateInt(columnIndex, x);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK");
    }

    /**
     * By-name variant of updateInt.
     */
    public final void updateInt(String columnName, int x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateInt(String columnName, int x)");
        spyLogger.println("columnName = " + columnName);
        spyLogger.println("x = " + x);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateInt(columnName, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * The long prints in full, so x = 3000000000 appears exactly.
     */
    public final void updateLong(int columnIndex, long x) throws SQLException {
         spyLogger.println("\n" + this + ".updateLong(int columnIndex, long x)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.println("x = " + x);
         spyLogger.backupAndClearLogWriter();
         try {
              realResultSet.updateLong(columnIndex, x);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK");
    }

    /**
     * By-name variant of updateLong.
     */
    public final void updateLong(String columnName, long x) throws SQLException {
        spyLogger.println("\n" + this + ".updateLong(String columnName, long x)");
        spyLogger.println("columnName = " + columnName);
        spyLogger.println("x = " + x);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateLong(columnName, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * Only the column is logged, since the value written is SQL NULL.
     */
    public final void updateNull(int columnIndex) throws SQLException {
         spyLogger.println("\n" + this + ".updateNull(int columnIndex)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.backupAndClearLogWriter();
         try {
              realResultSet.updateNull(columnIndex);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK");
    }

    /**
     * By-name variant; the entry shows just the header and columnName =.
     */
    public final void updateNull(String columnName) throws SQLException {
      spyLogger.println("\n" + this + ".updateNull(String columnName)");
      spyLogger.println("columnName = " + columnName);
      spyLogger.backupAndClearLogWriter();
      try {
           realResultSet.updateNull(columnName);
      } catch (Throwable e) {
           spyLogger.restoreLogWriter();
           throw spyLogger.sqlException(e);
      }
      spyLogger.restoreLogWriter();
      spyLogger.println("OK");
    }

    /**
     * loggedInputObject runs first, outside the try. Its result r is what gets printed and passed
     * to the driver, so any replacement it makes reaches the database instead of x.
     */
    public final void updateObject(int columnIndex, Object x) throws SQLException {
          // An exception thrown here leaves before the header is printed and without the
          // sqlException conversion.
          Object r = spyLogger.loggedInputObject(x);
          spyLogger.println("\n" + this + ".updateObject(int columnIndex, Object x)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.println("x = " + r);
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.updateObject(columnIndex, r);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
    }

    /**
     * Same substitution as the two-argument form; scale is forwarded unchanged after its own log
     * line.
     */
    public final void updateObject(int columnIndex, Object x, int scale) throws SQLException {
          Object r = spyLogger.loggedInputObject(x);
          spyLogger.println("\n" + this + ".updateObject(int columnIndex, Object x, int scale)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.println("x = " + r);
          spyLogger.println("scale = " + scale);
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.updateObject(columnIndex, r, scale);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
    }

    /**
     * By-name variant. The driver receives r from loggedInputObject, not the caller's x.
     */
    public final void updateObject(String columnName, Object x) throws SQLException {
      Object r = spyLogger.loggedInputObject(x);
      spyLogger.println("\n" + this + ".updateObject(String columnName, Object x)");
      spyLogger.println("columnName = " + columnName);
      spyLogger.println("x = " + r);
      spyLogger.backupAndClearLogWriter();
      try {
           realResultSet.updateObject(columnName, r);
      } catch (Throwable e) {
           spyLogger.restoreLogWriter();
           throw spyLogger.sqlException(e);
      }
      spyLogger.restoreLogWriter();
      spyLogger.println("OK");
    }

    /**
     * By-name scale variant, with the substitution and the scale line as above.
     */
    public final void updateObject(String columnName, Object x, int scale) throws SQLException {
      Object r = spyLogger.loggedInputObject(x);
      spyLogger.println("\n" + this + ".updateObject(String columnName, Object x, int scale)");
      spyLogger.println("columnName = " + columnName);
      spyLogger.println("x = " + r);
      spyLogger.println("scale = " + scale);
      spyLogger.backupAndClearLogWriter();
      try {
           realResultSet.updateObject(columnName, r, scale);
      } catch (Throwable e) {
           spyLogger.restoreLogWriter();
           throw spyLogger.sqlException(e);
      }
      spyLogger.restoreLogWriter();
      spyLogger.println("OK");
    }

    /**
     * Not forwarded; a Ref passed here never reaches the driver.
     */
    public final void updateRef(int columnIndex, Ref x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

    /**
     * By-name form, likewise not forwarded.
     */
    public final void updateRef(String columnName, Ref x) throws SQLException {
        spyLogger.unsupportedJDBC30Method();
    }

     /**
      * In JDBC the values set by the updateXxx calls reach the database here, so a write failure
      * on the row usually shows up on this entry rather than on the earlier update lines.
      */
     public final void updateRow() throws SQLException {
          spyLogger.println("\n" + this + ".updateRow()");
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.updateRow();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
     }

     /**
      * Shorts print in signed decimal, for example x = -1.
      */
     public final void updateShort(int columnIndex, short x) throws SQLException {
          spyLogger.println("\n" + this + ".updateShort(int columnIndex, short x)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.println("x = " + x);
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.updateShort(columnIndex, x);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
    }

    /**
     * By-name variant of updateShort.
     */
    public final void updateShort(String columnName, short x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateShort(String columnName, short x)");
        spyLogger.println("columnName = " + columnName);
        spyLogger.println("x = " + x);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateShort(columnName, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * A null x prints as x = null and is forwarded unchanged.
     */
    public final void updateString(int columnIndex, String x) throws SQLException {
         spyLogger.println("\n" + this + ".updateString(int columnIndex, String x)");
         spyLogger.println("columnIndex = " + columnIndex);
         spyLogger.println("x = " + x);
         spyLogger.backupAndClearLogWriter();
         try {
              realResultSet.updateString(columnIndex, x);
         } catch (Throwable e) {
              spyLogger.restoreLogWriter();
              throw spyLogger.sqlException(e);
         }
         spyLogger.restoreLogWriter();
         spyLogger.println("OK");
    }

    /**
     * By-name variant; the string is printed in full on one line.
     */
    public final void updateString(String columnName, String x) throws SQLException {
      spyLogger.println("\n" + this + ".updateString(String columnName, String x)");
      spyLogger.println("columnName = " + columnName);
      spyLogger.println("x = " + x);
      spyLogger.backupAndClearLogWriter();
      try {
           realResultSet.updateString(columnName, x);
      } catch (Throwable e) {
           spyLogger.restoreLogWriter();
           throw spyLogger.sqlException(e);
      }
      spyLogger.restoreLogWriter();
      spyLogger.println("OK");
    }

    /**
     * x prints as hh:mm:ss through java.sql.Time.toString.
     */
    public final void updateTime(int columnIndex, Time x) throws SQLException {
          spyLogger.println("\n" + this + ".updateTime(int columnIndex, java.sql.Time x)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.println("x = " + x);
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.updateTime(columnIndex, x);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
    }

    /**
     * By-name variant of updateTime.
     */
    public final void updateTime(String columnName, Time x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateTime(String columnName, java.sql.Time x)");
        spyLogger.println("columnName = " + columnName);
        spyLogger.println("x = " + x);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateTime(columnName, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

    /**
     * Timestamp.toString includes fractional seconds, so the argument line shows sub-second
     * precision.
     */
    public final void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
          spyLogger.println("\n" + this + ".updateTimestamp(int columnIndex, java.sql.Timestamp x)");
          spyLogger.println("columnIndex = " + columnIndex);
          spyLogger.println("x = " + x);
          spyLogger.backupAndClearLogWriter();
          try {
               realResultSet.updateTimestamp(columnIndex, x);
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK");
    }

    /**
     * By-name variant of updateTimestamp.
     */
    public final void updateTimestamp(String columnName, Timestamp x) throws SQLException {
    	spyLogger.println("\n" + this + ".updateTimestamp(String columnName, java.sql.Timestamp x)");
        spyLogger.println("columnName = " + columnName);
        spyLogger.println("x = " + x);
        spyLogger.backupAndClearLogWriter();
        try {
             realResultSet.updateTimestamp(columnName, x);
        } catch (Throwable e) {
             spyLogger.restoreLogWriter();
             throw spyLogger.sqlException(e);
        }
        spyLogger.restoreLogWriter();
        spyLogger.println("OK");
    }

     /**
      * wasNull refers to the last column read. Each getter here makes exactly one read on
      * realResultSet, so the column it reports on is the one the caller last asked for.
      */
     public final boolean wasNull() throws SQLException {
          spyLogger.println("\n" + this + ".wasNull()");
          spyLogger.backupAndClearLogWriter();
          boolean res;
          try {
               res = realResultSet.wasNull();
          } catch (Throwable e) {
               spyLogger.restoreLogWriter();
               throw spyLogger.sqlException(e);
          }
          spyLogger.restoreLogWriter();
          spyLogger.println("OK (" + res + ")");
          return res;
     }

    // Methods of later JDBC versions, not supported.
    public final <T> T getObject(int columnIndex, Class<T> type) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * None of these methods reaches realResultSet. Each calls unsupportedJDBC30Method and, if that
     * returns, yields null, false or 0, or nothing for void methods.
     */
    public final <T> T getObject(String columnLabel, Class<T> type) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * false is a constant here, not the driver's state, so it is also the answer after close has
     * been forwarded.
     */
    public final boolean isClosed() throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
    /**
     * The 0 returned is a constant, not the driver's holdability.
     */
    public final int getHoldability() throws SQLException { spyLogger.unsupportedJDBC30Method(); return 0; }
    public final java.sql.RowId getRowId(int columnIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final java.sql.RowId getRowId(String columnLabel) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final java.sql.NClob getNClob(int columnIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final java.sql.NClob getNClob(String columnLabel) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final String getNString(int columnIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final String getNString(String columnLabel) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final Reader getNCharacterStream(int columnIndex) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    public final Reader getNCharacterStream(String columnLabel) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * These long-length and length-free overloads are neither wrapped nor forwarded, unlike the
     * int-length versions above, which wrap the stream under logIS.
     */
    public final void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateCharacterStream(int columnIndex, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    /**
     * The stream-based LOB setters are handled like updateBlob(int columnIndex, Blob x): only the
     * unsupported call runs.
     */
    public final void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateClob(int columnIndex, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateClob(int columnIndex, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateClob(String columnLabel, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateClob(String columnLabel, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNClob(int columnIndex, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNClob(String columnLabel, Reader reader) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    /**
     * The RowId, NString, NClob and SQLXML setters are not forwarded either, so the value never
     * reaches the driver.
     */
    public final void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNString(int columnIndex, String nString) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNString(String columnLabel, String nString) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    public final void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException { spyLogger.unsupportedJDBC30Method(); }
    /**
     * unwrap does not return realResultSet, so callers cannot reach the driver object through this
     * method.
     */
    public final <T> T unwrap(Class<T> iface) throws SQLException { spyLogger.unsupportedJDBC30Method(); return null; }
    /**
     * Answers false as a constant, whatever interface is asked about.
     */
    public final boolean isWrapperFor(Class<?> iface) throws SQLException { spyLogger.unsupportedJDBC30Method(); return false; }
}
