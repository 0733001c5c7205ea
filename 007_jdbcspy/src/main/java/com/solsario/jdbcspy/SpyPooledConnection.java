/*
 * Wraps a PooledConnection so that each call is logged through a SpyLoggerForDataSource before it
 * is forwarded. Each connection handed out is wrapped in a SpyConnection that uses the same
 * logger. When the logger's logCEL flag is set, event listeners are registered as
 * SpyConnectionEventListener wrappers, kept in a table keyed by the caller's listener so that a
 * later remove can find the wrapper. Each instance gets a sequential id, shown by toString, which
 * tags its log lines.
 */
package com.solsario.jdbcspy;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/** ****************************************************************************
 * SpyPooledConnection acts as a wrapper for PooledConnections.
 */

public class SpyPooledConnection implements PooledConnection
{

   protected PooledConnection realPooledConnection;
   protected SpyLoggerForDataSource spyLogger;
   /**
    * Maps each caller's listener to its wrapper; it exists only when logCEL was set at
    * construction.
    */
   protected Hashtable hash;

   private int id;
   private static int Id = 0;


   /**
    * Create an instance with no values - just used by classes derived from
    * this one
    */
   protected SpyPooledConnection()
   {
   }

   public SpyPooledConnection (PooledConnection pc, SpyLoggerForDataSource spyParam)
   {
      this.realPooledConnection = pc;
      this.spyLogger = spyParam;

      if ( spyParam.logCEL )
        this.hash = new Hashtable();
      // The class lock keeps concurrent constructions from sharing an id; the first instance gets
      // 1.
      synchronized (SpyPooledConnection.class)
      {
         this.id = ++Id;
      }
   }


   public void addConnectionEventListener (ConnectionEventListener connectionEventListener)
   {
      this.spyLogger.println("\n" + this + ".addConnectionEventListener(ConnectionEventListener connectionEventListener)");

      if (this.spyLogger.logCEL)
      {
         // don't associate 2 listeners with the same underlying listener!
         SpyConnectionEventListener scel = (SpyConnectionEventListener)this.hash.get( connectionEventListener );
         // Adding the same listener again reuses its wrapper, so one listener never gets two
         // wrappers.
         if (scel == null)
         {
            scel = new SpyConnectionEventListener( connectionEventListener, this, this.spyLogger );
            this.hash.put( connectionEventListener, scel );
         }

         this.spyLogger.println( "connectionEventListener = " + scel + " = " + connectionEventListener );
         this.realPooledConnection.addConnectionEventListener(scel);
      }
      else
         this.realPooledConnection.addConnectionEventListener(connectionEventListener);
      this.spyLogger.println("OK");
   }


   public final void close() throws SQLException
   {
      this.spyLogger.println("\n" + this + ".close()");
      try
      {
         this.realPooledConnection.close();
      }
      catch (Throwable e)
      {
         // Any Throwable, including runtime exceptions and errors, goes to sqlException, and
         // whatever that returns is thrown.
         throw this.spyLogger.sqlException(e);
      }
      this.spyLogger.println("OK");
   }


   public final Connection getConnection() throws SQLException
   {
      this.spyLogger.println("\n" + this + ".getConnection()");
      Connection realConnection;
      try
      {
         realConnection = this.realPooledConnection.getConnection();
      }
      catch (Throwable e)
      {
         throw this.spyLogger.sqlException(e);
      }
      // The real connection is wrapped so that calls on it are logged with the same logger.
      SpyConnection c = new SpyConnection(realConnection, this.spyLogger);
      this.spyLogger.println("OK (" + c + ")");
      return c;
   }


   public void removeConnectionEventListener (ConnectionEventListener connectionEventListener)
   {
      this.spyLogger.println("\n" + this + ".removeConnectionEventListener(ConnectionEventListener connectionEventListener)");

      if (this.spyLogger.logCEL)
      {
         SpyConnectionEventListener scel = (SpyConnectionEventListener)this.hash.get( connectionEventListener );
         // A listener that has no wrapper is passed straight through to the real connection, in
         // case it was registered there unwrapped.
         if (scel == null)
         {
            this.spyLogger.println( "connectionEventListener = (not registered) " + connectionEventListener );
            this.realPooledConnection.removeConnectionEventListener(connectionEventListener);
            this.spyLogger.println("OK");
            return;
         }
         this.spyLogger.println( "connectionEventListener = " + scel );
         this.realPooledConnection.removeConnectionEventListener(scel);
         // The map entry is dropped so that a later add builds a fresh wrapper.
         this.hash.remove( connectionEventListener );
      }
      else
         this.realPooledConnection.removeConnectionEventListener(connectionEventListener);
      this.spyLogger.println("OK");
   }


   public String toString()
   {
      // Gives, for example, "PooledConnection[3]" for the third instance created.
      return "PooledConnection[" + this.id + "]";
   }

   // Methods of later JDBC versions, not supported.
   public void addStatementEventListener(javax.sql.StatementEventListener listener) { }
   /**
    * Like the add method above it, this accepts the listener and does nothing; statement events
    * are not forwarded to the wrapped connection.
    */
   public void removeStatementEventListener(javax.sql.StatementEventListener listener) { }

}
