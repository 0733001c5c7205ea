/*
 * Stands between a pooled connection's real event listener and the events it receives. It logs
 * each event and forwards a new ConnectionEvent whose source is the SpyPooledConnection instead of
 * the original source. Each listener takes a number from a class-wide counter for its log prefix.
 */
package com.solsario.jdbcspy;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

public class SpyConnectionEventListener
implements ConnectionEventListener {

  private ConnectionEventListener realConnectionEventListener;
  private SpyPooledConnection spyPooledConnection;
  private SpyLogger spyLogger;
  private int id;

  public SpyConnectionEventListener(
    ConnectionEventListener connectionEventListener,
    SpyPooledConnection spyPooledConnection,
    SpyLogger spyLogger) {
    this.realConnectionEventListener = connectionEventListener;
    this.spyPooledConnection = spyPooledConnection;
    this.spyLogger = spyLogger;
    // The shared static counter is declared at the end of the class. The lock keeps ids distinct
    // across threads, and they start at 1.
    synchronized (SpyConnectionEventListener.class) {
      this.id = ++Id;
    }
  }

  public final void connectionClosed(ConnectionEvent connectionEvent) {
    this.spyLogger.println(
      this + ".connectionClosed(ConnectionEvent connectionEvent)");

    ConnectionEvent spyConnectionEvent =
      new ConnectionEvent(this.spyPooledConnection);

    this.realConnectionEventListener.connectionClosed(spyConnectionEvent);
  }

  public final void connectionErrorOccurred(ConnectionEvent connectionEvent) {
    this.spyLogger.println(
      this +
        ".connectionErrorOccurred(ConnectionEvent connectionEvent)");
    this.spyLogger.println(
      "connectionEvent.getSQLException() = " +
        connectionEvent.getSQLException());


    // The original SQLException is carried over unchanged; only the event source is replaced.
    ConnectionEvent spyConnectionEvent =
      new ConnectionEvent(
        this.spyPooledConnection,
        connectionEvent.getSQLException());

    this.realConnectionEventListener.connectionErrorOccurred(
      spyConnectionEvent);
  }

  public final String toString() {
    return "ConnectionEventListener[" + id + "]";
  }

  /** The Id counter.
  */
  private static int Id = 0;
}
