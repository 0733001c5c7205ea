/*
 * Runs DriverManager calls chosen from the menu, writing each call as Java code through
 * JDBCGlobal.writeCode and its outcome through doSuccess, doResults or the failure methods.
 * Registering, the login timeout and the URL test open an NFSimpleTextEntry; selecting and
 * deregistering open one shared NFPickList of registered driver class names. Both kinds of dialog
 * report back to update, which chooses the action by the dialog's title. After a registration,
 * selection or deregistration, changed notifies the observers. The selected driver is held in one
 * field, which getDriverInfo and the URL test read.
 */
import java.awt.Frame;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

/**
 * The Driver menu: registering, listing, selecting and testing JDBC drivers. The main frame
 * observes it and rechecks its menus after every change of the registered or selected drivers.
 */
public class JDBCDriver extends Observable implements Observer {

  /**
   * These titles are both the dialog captions and the keys that update compares against to choose
   * the action, so a caption change alters the dispatch.
   */
  private static final String REGISTER = "Register Driver";
  private static final String LOGINTIMEOUT = "Set Login Timeout";
  private static final String TESTURL = "Test URL";
  private static final String DEREGISTER = "Deregister Driver";
  private static final String SELECT = "Select Driver";

  /**
   * Static, so one log stream is shared by every instance; setLogStream reads it to close the file
   * it replaces.
   */
  private static PrintStream logStream = null;

  private Frame parent;
  private JDBCGlobal global;
  private JDBCConfig config;
  /**
   * Made on the first pick and reused for Select and Deregister; its title tells update which one
   * was asked.
   */
  private NFPickList pick = null;
  /**
   * Null until Select picks a driver, and set back to null when that driver is deregistered.
   */
  private Driver selected = null;

  public JDBCDriver(Frame parent, NFHistoryText outputText, NFHistoryText codeText,
                    JDBCGlobal global) {
    this.parent = parent;
    this.global = global;
    config = global.getConfig();
    // The parent is cast to Observer, so a frame that does not implement it fails here with a
    // ClassCastException.
    addObserver((Observer) parent);
  }

  public boolean areDriversRegistered() {
    return DriverManager.getDrivers().hasMoreElements();
  }

  public Driver getSelectedDriver() {
    return selected;
  }

  public void registerDriver() {
    ask(REGISTER, "Enter the driver class name:", config.getString("DefaultDriver"));
  }

  public void setLoginTimeout() {
    ask(LOGINTIMEOUT, "Enter the login timeout (seconds):",
        String.valueOf(DriverManager.getLoginTimeout()));
  }

  public void acceptsURL() {
    ask(TESTURL, "Enter the URL:", config.getString("DefaultDatabase"));
  }

  public void deregisterDriver() {
    pick(DEREGISTER);
  }

  public void selectDriver() {
    pick(SELECT);
  }

  public void getDrivers() {
    global.writeCode("// GET DRIVERS\n" +
                     "Enumeration drivers = DriverManager.getDrivers();\n" +
                     "while (drivers.hasMoreElements())\n" +
                     "    System.out.println(drivers.nextElement().getClass().getName());\n");
    // Each registered driver adds one result line holding its class name.
    for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements();) {
      global.doResults("getDrivers()", e.nextElement().getClass().getName());
    }
  }

  public void getDriverInfo() {
    global.writeCode("// GET DRIVER INFO\n" +
                     "int major = driver.getMajorVersion();\n" +
                     "int minor = driver.getMinorVersion();\n" +
                     "boolean compliant = driver.jdbcCompliant();\n");
    global.doResults("getMajorVersion()", String.valueOf(selected.getMajorVersion()));
    global.doResults("getMinorVersion()", String.valueOf(selected.getMinorVersion()));
    global.doResults("jdbcCompliant()", String.valueOf(selected.jdbcCompliant()));
  }

  /**
   * Sends the DriverManager log to the file, or stops it when fileName is null. The previous log
   * file is closed.
   */
  public static void setLogStream(String fileName, JDBCGlobal global) {
    global.writeCode("// SET LOG STREAM\n" +
                     "try {\n" +
                     "    DriverManager.setLogStream(new PrintStream(new FileOutputStream(\"" +
                     fileName + "\"), true));\n" +
                     "} catch (Exception e) {\n" +
                     "    System.out.println(e);\n" +
                     "}\n");
    try {
      PrintStream old = logStream;
      // Opened with autoflush on, so each log line reaches the file as it is written; a null name
      // turns logging off.
      logStream = (fileName == null) ? null : new PrintStream(new FileOutputStream(fileName), true);
      // The new stream is installed before the old one is closed, so DriverManager is never left
      // holding a closed stream.
      DriverManager.setLogStream(logStream);
      if (old != null) {
        old.close();
      }
      global.doSuccess("setLogStream()");
    } catch (Exception e) {
      global.doGeneralFailure("setLogStream()", e);
    }
  }

  /**
   * Answers of the text entries (by title) and of the pick list.
   */
  public void update(Observable o, Object arg) {
    if (arg instanceof NFSimpleTextEntry) {
      NFSimpleTextEntry ste = (NFSimpleTextEntry) arg;
      // An answer with which 2 ends here without any call or code text.
      if (ste.getWhich() == 2) {
        return;
      }
      if (ste.getTitle().equals(REGISTER)) {
        register(ste.getValue().trim());
      } else if (ste.getTitle().equals(LOGINTIMEOUT)) {
        // The code text shows the value as typed, while the call parses it trimmed: " 30 " becomes
        // 30, and "abc" reaches doGeneralFailure as a NumberFormatException.
        global.writeCode("// SET LOGIN TIMEOUT\nDriverManager.setLoginTimeout(" + ste.getValue() + ");\n");
        try {
          DriverManager.setLoginTimeout(Integer.parseInt(ste.getValue().trim()));
          global.doSuccess("setLoginTimeout()");
        } catch (Exception e) {
          global.doGeneralFailure("setLoginTimeout()", e);
        }
      } else if (ste.getTitle().equals(TESTURL)) {
        global.writeCode("// TEST URL\n" +
                         "try {\n" +
                         "    boolean b = driver.acceptsURL(\"" + ste.getValue() + "\");\n" +
                         "} catch (Exception e) {\n" +
                         "    System.out.println(e);\n" +
                         "}\n");
        try {
          global.doResults("acceptsURL()", String.valueOf(selected.acceptsURL(ste.getValue())));
        } catch (SQLException e) {
          global.doFailure("acceptsURL()", e);
        }
      }
    } else if (arg == pick) {
      // The pick value is a class name; find maps it back to a registered driver, and a name no
      // longer registered leaves the list open and does nothing.
      Driver d = find(pick.getValue());
      if (d == null) {
        return;
      }
      pick.hide();
      if (pick.getTitle().equals(SELECT)) {
        selected = d;
        global.doResults("Select Driver", d.getClass().getName());
      } else {
        global.writeCode("// DEREGISTER DRIVER\n" +
                         "try {\n" +
                         "    DriverManager.deregisterDriver(driver);\n" +
                         "} catch (Exception e) {\n" +
                         "    System.out.println(e);\n" +
                         "}\n");
        try {
          DriverManager.deregisterDriver(d);
          // Dropping the selection with its driver keeps selected among the registered drivers.
          if (d == selected) {
            selected = null;
          }
          global.doSuccess("deregisterDriver()");
        } catch (SQLException e) {
          global.doFailure("deregisterDriver()", e);
        }
      }
      // Runs even when deregistration failed, so observers always recheck after a pick.
      changed();
    }
  }

  /**
   * Loads the class, which normally registers itself; if it did not, registers an instance.
   */
  private void register(String name) {
    global.writeCode("// REGISTER DRIVER\n" +
                     "try {\n" +
                     "    Class.forName(\"" + name + "\");\n" +
                     "} catch (Exception e) {\n" +
                     "    System.out.println(e);\n" +
                     "}\n");
    try {
      // Loading the class runs its static initializer, which usually registers the driver; the
      // scan checks whether any registered driver is of this class, and only if none is does it
      // construct and register one, so a self-registering driver is not registered twice.
      Class cls = Class.forName(name);
      boolean found = false;
      for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements();) {
        found |= cls.isInstance(e.nextElement());
      }
      if (!found) {
        DriverManager.registerDriver((Driver) cls.getDeclaredConstructor().newInstance());
      }
      global.doSuccess("registerDriver()");
    } catch (SQLException e) {
      global.doFailure("registerDriver()", e);
    } catch (Exception e) {
      global.doGeneralFailure("registerDriver()", e);
    }
    // Notifies whether or not registration succeeded.
    changed();
  }

  private Driver find(String name) {
    for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements();) {
      Driver d = (Driver) e.nextElement();
      // Exact, case-sensitive match; of two drivers of the same class, the first enumerated is
      // returned.
      if (d.getClass().getName().equals(name)) {
        return d;
      }
    }
    return null;
  }

  private void changed() {
    setChanged();
    notifyObservers();
  }

  private void ask(String title, String prompt, String value) {
    // A new entry dialog for every question, prefilled with value and observed by this object, so
    // its answer arrives in update.
    NFSimpleTextEntry ste = new NFSimpleTextEntry(parent, this, title, prompt, value,
                                                  "OK", "Cancel", null);
    ste.setColors(config.getColor("Background"), config.getColor("Foreground"),
                  config.getColor("TextBackground"), config.getColor("TextColor"));
    ste.setFonts(config.getFont("TextFont"), config.getFont("ButtonFont"),
                 config.getFont("LabelFont"));
    ste.show();
  }

  private void pick(String title) {
    if (pick == null) {
      pick = new NFPickList(this);
      pick.setColors(config.getColor("Background"), config.getColor("Foreground"),
                     config.getColor("TextBackground"), config.getColor("TextColor"));
      pick.setFonts(config.getFont("TextFont"), config.getFont("ButtonFont"),
                    config.getFont("LabelFont"));
    }
    pick.setTitle(title);
    // Cleared and refilled on every open, so the list shows the drivers registered now.
    pick.clear();
    for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements();) {
      pick.addItem(e.nextElement().getClass().getName());
    }
    pick.show();
  }
}
