import java.applet.Applet;

/**
 * This is one of many possible approaches to the problem of getting
 * an applet to start a program that has a top-level Frame inside of
 * it.
 *
 */

public class JDBCTestApplet extends java.applet.Applet {

  JDBCTest topFrame = null;

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * For our Applet implementation, all we need to do is
   * create the JDBCTest object.  The interesting stuff
   * is then just like the application version.
   */
  @Override
  public void init() {
    // This constructor reads the ConfigFile applet parameter before building the window, which is
    // already packed and shown during construction.
    topFrame = new JDBCTest("JDBC Test", this);
    topFrame.pack();
    topFrame.show();
  }

}
