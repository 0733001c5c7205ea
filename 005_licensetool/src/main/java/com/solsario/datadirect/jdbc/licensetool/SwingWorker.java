package com.solsario.datadirect.jdbc.licensetool;

/**
 * Runs construct() on a thread of its own, off the event dispatch thread, once start() is called.
 */
public abstract class SwingWorker {

  public abstract Object construct();

  public void start() {
    new Thread(this::construct).start();
  }
}
