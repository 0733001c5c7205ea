import java.applet.Applet;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.util.Observable;
import java.util.Observer;

// The main body of the program.

public class JDBCTest extends Frame implements Observer {

  // Instance data, for the main frame.
  private MenuBar mb;

  private JDBCConnectionMgr connection;
  private JDBCDriver driver;
  private NFHistoryText outputText;
  private NFHistoryText codeText;
  private NFHistoryText inputText;
  private List connectionList = null;
  private Label connectionLabel = null;
  private String configFileURL = null;
  private JDBCConfig config = null;
  private JDBCGlobal global = null;
  private Panel mainPanel = null;
  private AboutPanel aboutPanel = null;
  private Applet app = null;
  private NFSimpleTextEntry ste;

  // Flags for the log files.
  private boolean isCodeFile = false;
  private boolean isOutputFile = false;
  private Menu fileMenu;
  private Menu connectionMenu;
  private Menu driverMenu;
  private Menu windowMenu;

  // File menu strings.
  private static final String SETDRIVERLOGFILE = "Set Driver Log File...";
  private static final String SETLOGFILE = "Set Log File...";
  private static final String SETCODELOGFILE = "Set Code Log File...";
  private static final String CODEFILECLOSE = "Close Code Log File";
  private static final String FILECLOSE = "Close Log File";
  private static final String QUIT = "Quit";
  private static final String WRITELOGSTREAM = "Write To Log Stream...";

  // Driver menu strings.
  private static final String REGISTERDRIVER = "Register Driver...";
  private static final String GETDRIVERS = "Get Drivers";
  private static final String SETDRIVERLOGIN = "Set Login Timeout...";
  private static final String DEREGISTERDRIVER = "Deregister Driver...";
  private static final String SELECTDRIVER = "Select Driver...";
  private static final String TESTURL = "Test URL...";
  private static final String DRIVERINFO = "Show Driver Info";
  private static final String DRIVERCONNECT = "Connect...";

  // Connection menu strings.
  private static final String CONNECTTODB = "Connect To DB...";
  private static final String CONNECTWPROPS = "Connect To DB Detailed...";
  private static final String CLOSECONNECT = "Close Selected Connection";

  // Window menu strings.
  private static final String SHOWCONNLIST = "Show Connection List";
  private static final String HIDECONNLIST = "Hide Connection List";
  private static final String SHOWOUTPUT = "Show DB Output";
  private static final String HIDEOUTPUT = "Hide DB Output";
  private static final String SHOWCODE = "Show Code Output";
  private static final String HIDECODE = "Hide Code Output";

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * The default constructor: call our parent, then initialize
   */
  public JDBCTest() {
    super("JDBCTest Tool");
    makeWindow();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * This constructor allows us to supply a title string
   *
   * @param title Our title string
   */
  public JDBCTest(String title) {
    // call our parent and initialize
    super(title);
    makeWindow(); // create the entire window
  }

	//-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * This constructor is special for the Applet version.
   * We get the appropriate title and pick up the applet.
   *
   * @param title The Frame title string.
   * @param app The Applet.
   */
  public JDBCTest(String title, Applet app) {

    // call our parent and look up some stuff.
    super(title);
    this.app = app;
    // app must be set and the config name read before makeWindow, since initialize uses both.
    configFileURL = app.getParameter("ConfigFile");

    // Create the entire window.
    makeWindow();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Another constructor that allows us to set the initial title
   * string and configuration filename.
   *
   * @param title The initial title for this application.
   * @param configFileURL the name of the configuration file.
   */
  public JDBCTest(String title, String configFileURL) {

    // call our parent and look up some stuff.
    super(title);
    // Set before makeWindow, whose initialize loads this file when it is non-null.
    this.configFileURL = configFileURL;

    // Create the entire window.
    makeWindow();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * We catch selections in the connection list and the menu
   * items of the menu bar.
   *
   * @param e The Java event.
   * @param o The selected menu item string.
   * @return True or False depending on whether we do something or not.
   */
  public boolean action(Event e, Object o) {

    // If we got a SELECT event for the List, pass it to the connection
    // manager to cause it to toggle to the selected connection.
    if (e.id == Event.ACTION_EVENT) {
      // Events from the connection list switch connections and skip both the menu dispatch and
      // checkMenus below.
      if (e.target == connectionList) {
        connection.show(connectionList.getSelectedIndex());
        checkConnectionMenu();
        return true;
      }

      // Any other action event is treated as a menu selection whose argument is the item label. A
      // non-String argument throws ClassCastException.
      String s = (String) o;

      // Attempt to connect.
      if (s.equals(CONNECTTODB)) {
        connection.doDBConnect();
      }
      if (s.equals(CONNECTWPROPS)) {
        connection.doDBConnectWithProperties();
      }

      // Attempt to close the selected connection.
      else if (s.equals(CLOSECONNECT)) {
        connection.closeConnection(connectionList.getSelectedIndex());
      }

      // Register the selected driver with the JDBC core.
      else if (s.equals(REGISTERDRIVER)) {
        driver.registerDriver();
      }

      // Deregister a driver from the JDBC Driver Manager.
      else if (s.equals(DEREGISTERDRIVER)) {
        driver.deregisterDriver();
      }

      // Set the code log file.
      else if (s.equals(SETCODELOGFILE)) {
        setCodeLogFile();
      }

      // Set the output log file.
      else if (s.equals(SETLOGFILE)) {
        setOutputLogFile();
      }

      // Set the log stream for the selected driver.
      else if (s.equals(SETDRIVERLOGFILE)) {
        setDriverLogFile();
      }

      // Close the code log file.
      else if (s.equals(CODEFILECLOSE)) {
        closeCodeLogFile();
      }

      // Close the output log file.
      else if (s.equals(FILECLOSE)) {
        closeOutputLogFile();
      }

      // Another driver selected.
      else if (s.equals(SELECTDRIVER)) {
        driver.selectDriver();
      }

      // Test out a URL.
      else if (s.equals(TESTURL)) {
        driver.acceptsURL();
      }

      // Show some driver information.
      else if (s.equals(DRIVERINFO)) {
        driver.getDriverInfo();
      }

      // Convert all registered drivers by the JDBC core to a list of names.
      else if (s.equals(GETDRIVERS)) {
        driver.getDrivers();
      }

      // Set the timeout on DB logins.
      else if (s.equals(SETDRIVERLOGIN)) {
        driver.setLoginTimeout();
      }

      // Exit this program!
      else if (s.equals(QUIT)) {
        quit();
      }

      // Hide/show various parts of the user interface.
      else if ((s.equals(HIDECONNLIST))
              || (s.equals(SHOWCONNLIST))
              || (s.equals(HIDEOUTPUT))
              || (s.equals(SHOWOUTPUT))
              || (s.equals(HIDECODE))
              || (s.equals(SHOWCODE))) {
        layoutChange(s);
      }

      // Show the about panel.
      else if (s.equals("About")) {
        ((CardLayout) getLayout()).show(this, "about");
      }

      // Fix up the menus.
      checkMenus();

      // Every action event is consumed here, even one with an unrecognised label, and the menus
      // are rechecked after any command.
      return true;
    } else {
      // Non-action events are reported as unhandled, so AWT keeps delivering them.
      return false;
    }
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Enables/disables the Connection menu items based on the
   * currently selected connection.
   */
  private void checkConnectionMenu() {
    // Item 2 is the close entry. getSelectedIndex returns -1 when no row is selected, which
    // disables it.
    if (connectionList.getSelectedIndex() >= 0) {
      connectionMenu.getItem(2).enable();
    } else {
      connectionMenu.getItem(2).disable();
    }
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Enables/disables the driver menu items based on driver
   * availability and state, and selected driver.
   */
  private void checkDriverMenu() {

    // Turn off all the driver menu items, then turn back on the
    // ones we can.
    menuEnableAll(driverMenu, false);
    // Indices follow the add order in makeMenuBar: 0 register, 1 get drivers, 2 login timeout, 3
    // deregister, 4 select, 5 test URL, 6 driver info. Register stays available with no drivers,
    // so the first driver can be added.
    driverMenu.getItem(0).enable(); // register driver
    if (!driver.areDriversRegistered()) { // no drivers
      // With no registered drivers every Connection item is turned off, including close.
      // checkMenus then runs checkConnectionMenu, which turns close back on if a list row is
      // selected.
      menuEnableAll(connectionMenu, false); // get rid of connections
      return;
    } else { // some drivers
      connectionMenu.getItem(0).enable(); // connect to DB
      connectionMenu.getItem(1).enable();
      driverMenu.getItem(1).enable(); // get drivers
      driverMenu.getItem(2).enable(); // set login timeout
      driverMenu.getItem(3).enable();
      driverMenu.getItem(4).enable();
      if (driver.getSelectedDriver() == null) { // no driver selected
        return; // we're all done here
      } else { // a driver is selected
        driverMenu.getItem(4).enable();
        // Test URL and driver info need a selected driver and stay disabled otherwise.
        driverMenu.getItem(5).enable();
        driverMenu.getItem(6).enable();
      }
    }
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Enables/disables the File menu items based on the open
   * log files.
   *
   */
  private void checkFileMenu() {

    // Make sure we're all enabled.
    fileMenu.getItem(0).enable(true);

    // If we have an output or code file, use the proper close
    // menu item, etc.
    fileMenu.getItem(1).enable(!isOutputFile);
    // Item indices count separators: 0 driver log, 1 set log, 2 set code log, 3 separator, 4 close
    // log, 5 close code log, 6 separator, 7 quit. Each set item and its close item are enabled in
    // opposite states, so a log file must be closed before another is chosen.
    fileMenu.getItem(4).enable(isOutputFile);

    fileMenu.getItem(2).enable(!isCodeFile);
    fileMenu.getItem(5).enable(isCodeFile);
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Check out the top level menus in some order
   *
   */
  private void checkMenus() {
    // The order matters: checkConnectionMenu must follow checkDriverMenu so the close item
    // reflects the list selection rather than the blanket disable.
    checkDriverMenu();
    checkConnectionMenu();
    checkFileMenu();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Close the code log file and join the two output logs
   */
  private void closeCodeLogFile() {
    // After the code log closes, the connection manager gets both text areas again so its logging
    // follows the new state.
    codeText.closeLogFile();
    if (connection != null) {
      connection.joinLogFiles(outputText, codeText);
    }
    // Clearing the flag re-enables the set item and disables the close item in checkFileMenu.
    isCodeFile = false;
    checkFileMenu();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Close the output log file and join the two output logs
   */
  private void closeOutputLogFile() {
    outputText.closeLogFile();
    if (connection != null) {
      connection.joinLogFiles(outputText, codeText);
    }
    isOutputFile = false;
    checkFileMenu();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Catch selection events for the connection list to update the
   * Connection menu, and quit when the window is destroyed.
   *
   * @param e The Java event object
   * @return The returned flag from super.handleEvent(e).
   */
  public boolean handleEvent(Event e) {
    if (e.id == Event.LIST_SELECT) {
      checkConnectionMenu();
    } else if (e.id == Event.LIST_DESELECT) {
      checkConnectionMenu();
    } else if (e.id == Event.WINDOW_DESTROY) {
      // quit calls System.exit, so super.handleEvent is never reached for this event.
      quit();
    }
    // Selection events still go to super, so action() is still called for them.
    return super.handleEvent(e);
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Initialize the elements of the application.  This includes the
   * JDBCConfig object, all the menus and dialogues.
   */
  protected void initialize() {
    // The order below is required. Config colors are read before any panel is built, makeMainPanel
    // creates the list and text areas that global, connection and driver receive, and the menus
    // must exist before checkMenus touches them.
    config = new JDBCConfig();
    if (configFileURL != null) {
      // For the non-applet constructors app is null, so the name is resolved without an applet.
      configFileURL = JDBCGlobal.getFileURL(app, configFileURL);
      config.loadConfigFile(configFileURL);
    }
    setBackground(config.getColor("Background"));
    setForeground(config.getColor("Foreground"));

    setLayout(new CardLayout());

    // CardLayout shows the first card added, so the window opens on the splash panel. The splash
    // and about panels get the name of the card to return to.
    add("splash", new SplashPanel(config, app, this, "mainPanel"));
    add("about", aboutPanel = new AboutPanel(config, app, this, "mainPanel"));
    add("mainPanel", makeMainPanel());

    global = new JDBCGlobal(config, outputText, codeText);
    connection = new JDBCConnectionMgr(this, connectionList, global);
    driver = new JDBCDriver(this, outputText, codeText, global);

    makeMenuBar();
    setMenuBar(mb);
    checkMenus();
    pack();
    show();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Hide or show a part of the main panel, then rebuild the
   * Window menu to match what is visible.
   *
   * @param s The string we're processing.
   */
  private void layoutChange(String s) {
    if (s.equals(HIDECONNLIST)) {
      connectionLabel.hide();
      connectionList.hide();
    } else if (s.equals(SHOWCONNLIST)) {
      connectionLabel.show();
      connectionList.show();
    } else if (s.equals(HIDEOUTPUT)) {
      outputText.hide();
    } else if (s.equals(SHOWOUTPUT)) {
      outputText.show();
    } else if (s.equals(HIDECODE)) {
      codeText.hide();
    } else if (s.equals(SHOWCODE)) {
      codeText.show();
    }

    // Each entry is the opposite of the current state, e.g. a visible code pane yields HIDECODE.
    // The connection label is hidden and shown together with the list, so the list alone decides
    // its entry.
    windowMenu.add(connectionList.isVisible() ? HIDECONNLIST : SHOWCONNLIST);
    windowMenu.add(outputText.isVisible() ? HIDEOUTPUT : SHOWOUTPUT);
    windowMenu.add(codeText.isVisible() ? HIDECODE : SHOWCODE);
    // The three new entries were appended after the old ones, so removing index 0 three times
    // drops exactly the old set. This keeps the Window menu at three items in the same order, and
    // it relies on the menu holding exactly three items before the call.
    windowMenu.remove(0);
    windowMenu.remove(0);
    windowMenu.remove(0);

    // Hidden components no longer take room in the grid bag, so the panel is laid out again and
    // the frame revalidated, letting the remaining rows take the space.
    mainPanel.layout();
    validate();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Create a new JDBCTest object.  If any arguments are specified,
   * the first one is assumed to be the name of the configuration
   * file and passed to the constructors.
   *
   * @param argv[] The array of arguments
   */
  public static void main(String argv[]) {

    // Create a new JDBCTest object based on the presence of command
    // line arguments.
    if (argv.length > 0) {
      // Only the first argument is used; any further arguments are ignored.
      new JDBCTest("JDBCTest Tool", argv[0]);
    } else {
      new JDBCTest();
    }
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Build the main panel with the connection list, the
   * database output and the Java code output.
   *
   * @return The main panel, all set up.
   */
  protected Component makeMainPanel() {
    GridBagConstraints gbc = new GridBagConstraints();
    GridBagLayout gl = new GridBagLayout();
    mainPanel = new Panel();
    mainPanel.setLayout(gl);

    // Set the colors and fonts.
    mainPanel.setBackground(config.getColor("Background"));
    mainPanel.setForeground(config.getColor("Foreground"));
    mainPanel.setFont(config.getFont("LabelFont"));

    // Connection List is weird, so we're gonna handle it here.
    connectionLabel = new Label("Connection List", Label.LEFT);
    connectionList = new List(5, false);
    connectionList.setBackground(config.getColor("TextBackground"));
    connectionList.setForeground(config.getColor("TextColor"));
    connectionList.setFont(config.getFont("TextFont"));

    // Output Text, can't change.
    outputText = new NFHistoryText(NFHistoryText.ALLOW_SEGMENT_OR_CONCAT, 4, 50);
    outputText.setEditable(false);
    outputText.setLabel("JDBC/Database Output", 0);
    outputText.setColors(config.getColor("Background"),
            config.getColor("Foreground"),
            config.getColor("TextBackground"),
            config.getColor("TextColor"));
    outputText.setFonts(config.getFont("TextFont"),
            config.getFont("ButtonFont"),
            config.getFont("LabelFont"));

    // Code Text, can't change.
    codeText = new NFHistoryText(NFHistoryText.ALLOW_SEGMENT_OR_CONCAT, 4, 50);
    codeText.setEditable(false);
    codeText.setLabel("Java Code", 0);
    codeText.setColors(config.getColor("Background"),
            config.getColor("Foreground"),
            config.getColor("TextBackground"),
            config.getColor("TextColor"));
    codeText.setFonts(config.getFont("TextFont"),
            config.getFont("ButtonFont"),
            config.getFont("LabelFont"));

    // Place everything in position.  This is a 1-column grid bag
    // layout.
    gbc.gridy = 0; // start at the top!
    // One constraints object is reused and only gridy and weighty change per row, so every row
    // fills the full width.
    gbc.weighty = 0.0; // connection label will not grow
    gbc.weightx = 1.0; // all will grow horizontally
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.BOTH; // all will grow
    gl.setConstraints(connectionLabel, gbc);
    mainPanel.add(connectionLabel);

    gbc.gridy++;
    // From here on weighty stays 1.0, so the list and both text panes share spare height equally
    // while the label keeps its natural height.
    gbc.weighty = 1.0; // connection list will grow
    gl.setConstraints(connectionList, gbc);
    mainPanel.add(connectionList);

    gbc.gridy++;
    gl.setConstraints(outputText, gbc);
    mainPanel.add(outputText);

    gbc.gridy++;
    gl.setConstraints(codeText, gbc);
    mainPanel.add(codeText);

    return mainPanel;
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Build the menu bar at the top of our JDBCTest window.
   */
  protected void makeMenuBar() {
    // Create the menu bar at the top of the screen.
    mb = new MenuBar();
    mb.setFont(config.getFont("ButtonFont"));

    // Fill the menus, and their menu items.
    fileMenu = new Menu("File");
    // The add order here fixes the item indices used by checkFileMenu, checkDriverMenu and
    // checkConnectionMenu. Separators take indices too.
    fileMenu.add(SETDRIVERLOGFILE);
    fileMenu.add(SETLOGFILE);
    fileMenu.add(SETCODELOGFILE);
    fileMenu.addSeparator();
    fileMenu.add(FILECLOSE);
    fileMenu.add(CODEFILECLOSE);
    fileMenu.addSeparator();
    fileMenu.add(QUIT);
    mb.add(fileMenu);
    driverMenu = new Menu("Driver");

    // Create all the menu items for our Driver menu.
    driverMenu.add(REGISTERDRIVER);
    driverMenu.add(GETDRIVERS);
    driverMenu.add(SETDRIVERLOGIN);
    driverMenu.add(DEREGISTERDRIVER);
    driverMenu.add(SELECTDRIVER);
    driverMenu.add(TESTURL);
    driverMenu.add(DRIVERINFO);
    mb.add(driverMenu);

    // Create the menu items for our Connection menu.
    connectionMenu = new Menu("Connection");
    connectionMenu.add(CONNECTTODB);
    connectionMenu.add(CONNECTWPROPS);
    connectionMenu.add(CLOSECONNECT);
    mb.add(connectionMenu);

    // Add the menu items for the window menu.  This menu will get
    // munged every time a member of it is selected.
    windowMenu = new Menu("Window");
    // The Window menu starts with hide entries, matching all parts visible. layoutChange rewrites
    // it on every change.
    windowMenu.add(HIDECONNLIST);
    windowMenu.add(HIDEOUTPUT);
    windowMenu.add(HIDECODE);
    mb.add(windowMenu);

    // Now finish the MenuBar with the Help menu.
    Menu hm = new Menu("Help");
    hm.add("About");
    mb.setHelpMenu(hm);
    mb.add(hm);
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Build the window, set its title and hide the parts the
   * configuration turns off.
   */
  protected void makeWindow() {
    initialize();
    setTitleString();

    // Do some layout changes as necessary.
    if (!(config.getString("ShowConnectionList")).equals("YES")) {
      // Hiding runs after initialize because layoutChange needs the menus and the main panel. Any
      // value other than exactly "YES" hides that part.
      layoutChange(HIDECONNLIST);
    }

    if (!(config.getString("ShowOutputText")).equals("YES")) {
      layoutChange(HIDEOUTPUT);
    }

    if (!(config.getString("ShowCodeText")).equals("YES")) {
      layoutChange(HIDECODE);
    }
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Simple enough.  Enable or disable all items of a menu.
   *
   * @param m The Menu being affected.
   * @param whatNot The enable/disable flag.
   */
  private void menuEnableAll(Menu m, boolean whatNot) {
    int i;
    // countItems includes separators, so they are enabled or disabled too.
    int n = m.countItems();

    for (i = 0; i < n; ++i) {
      m.getItem(i).enable(whatNot);
    }
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Hide the main display and exit with a 0 status.
   *
   */
  public void quit() {
    // Hidden first so the window disappears before the process exits with status 0.
    hide(); // disappear
    System.exit(0);
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Save the applet to the package object.
   *
   * @param app The Applet.
   */
  public void setApplet(Applet app) {
    this.app = app;
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Use the AWT's file dialog to ask the user for
   * a log file.
   *
   */
  private void setCodeLogFile() {

    // Ask for the output file name.
    FileDialog fd = new FileDialog(this, "Get Code Log File", FileDialog.SAVE);
    fd.setFile("CodeLog.txt");
    fd.show();

    // Parse out what the user gave us.
    String fileName = fd.getFile();
    String directoryName = fd.getDirectory();

    // A cancelled dialog (no file name) or a false result leaves isCodeFile and the menus unchanged.
    if (fileName == null || codeText.setHistoryOutputFile(directoryName + fileName, "") != true) {
      return;
    }

    isCodeFile = true; // disable opening a new log file
    // connection is null until initialize creates it.
    if (connection != null) {
      connection.joinLogFiles(outputText, codeText);
    }

    checkFileMenu();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Ask for a log file for the current driver.
   *
   */
  private void setDriverLogFile() {
    // Ask for the output file name.
    FileDialog fd = new FileDialog(this, "Get Driver Log Filename", FileDialog.SAVE);
    fd.setFile("DriverLog.txt");
    fd.show();

    // Parse out what the user gave us; a cancel leaves null, which stops the driver log.
    String fileName = fd.getFile();
    if (fileName != null) fileName = fd.getDirectory() + fileName;

    // setLogStream is static on JDBCDriver and does not go through the driver instance held by
    // this frame.
    JDBCDriver.setLogStream(fileName, global);
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Use the AWT's file dialog to ask the user for
   * a log file.
   *
   */
  private void setOutputLogFile() {

    // Ask for the output file name.
    FileDialog fd =
            new FileDialog(this, "Get Output Log Filename", FileDialog.SAVE);
    fd.setFile("OutputLog.txt");
    fd.show();

    // Parse out what the user gave us.
    String fileName = fd.getFile();
    String directoryName = fd.getDirectory();

    if (fileName == null || outputText.setHistoryOutputFile(directoryName + fileName, "") != true) {
      return;
    }

    isOutputFile = true; // disable opening a new log file
    if (connection != null) {
      connection.joinLogFiles(outputText, codeText);
    }

    checkFileMenu();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Compose and set out title string.
   *
   */
  public void setTitleString() {
    String codeString = "";
    String outputString = "";
    String s;

    // Build up the filename elements.
    codeString = codeText.getFileName();
    outputString = outputText.getFileName();

    // Now add in the program name and version.
    s = "JDBCTest Tool 2.1 ";

    // Finally, include the filenames for the logs.
    if (outputString != null) {
      // Each log file name appears only when its text area reports one.
      s += " - Log File: " + outputString;
    }
    if (codeString != null) {
      s += " - Code Log File: " + codeString;
    }

    // ...and set our title.
    setTitle(s);
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  /**
   * Somebody wanted to talk to us...
   *
   * @param who The Observable object.
   * @param what The goodies.
   */
  public void update(Observable who, Object what) {
    // A null Observable with a String payload names a card to show, e.g. "mainPanel" or "about".
    // The menu bar is set again before the switch.
    if ((who == null) && (what instanceof String)) {
      setMenuBar(mb);
      CardLayout cardLayout = (CardLayout) getLayout();
      cardLayout.show(this, (String) what);
      return;
    }
    // Only notifications from the driver refresh menus here, through checkDriverMenu, which also
    // sets the Connection menu.
    if (who == driver) {
      checkDriverMenu();
    }
  }
}
