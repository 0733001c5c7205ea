import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

/**
 * Drives the windows of JDBCTest as a user would: the events of a chosen menu item, a pressed
 * button or a clicked list row go through the AWT event queue to the handlers.
 */
class Gui {

  static void post(AWTEvent e) throws Exception {
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
    EventQueue.invokeAndWait(() -> { });
  }

  /** Chooses the menu item of that label, which must be enabled. */
  static void menu(Frame f, String label) throws Exception {
    MenuItem item = item(f, label);
    assertTrue(item != null && item.isEnabled(), label);
    post(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
  }

  static MenuItem item(Frame f, String label) {
    MenuBar mb = f.getMenuBar();
    for (int i = 0; i < mb.getMenuCount(); i++) {
      for (int j = 0; j < mb.getMenu(i).getItemCount(); j++) {
        if (mb.getMenu(i).getItem(j).getLabel().equals(label)) return mb.getMenu(i).getItem(j);
      }
    }
    return null;
  }

  static void press(Container w, String label) throws Exception {
    for (Button b : find(w, Button.class)) {
      if (b.getLabel().equals(label) && b.isShowing()) {
        post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
        return;
      }
    }
    throw new AssertionError("no button " + label);
  }

  /** Clicks a row of the list. */
  static void select(List list, int row) throws Exception {
    list.select(row);
    post(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, row, ItemEvent.SELECTED));
  }

  /** The showing window whose title starts so. */
  static Frame window(String title) {
    for (Window w : Window.getWindows()) {
      if (w.isShowing() && w instanceof Frame && ((Frame) w).getTitle().startsWith(title)) return (Frame) w;
    }
    throw new AssertionError("no window " + title);
  }

  /** The form of the showing dialog of that title. */
  static SimpleForm form(String title) {
    return (SimpleForm) ((NFTransient) window(title)).getPanel();
  }

  /** Fills fields (key, value, key, value...) of the showing dialog form of that title. */
  static void fill(String title, String... fields) {
    SimpleForm f = form(title);
    for (int i = 0; i < fields.length; i += 2) f.setField(fields[i], fields[i + 1]);
  }

  /** Types the text (null: keeps the default) into the one-line entry dialog and presses OK. */
  static void answer(String title, String text) throws Exception {
    Frame w = window(title);
    if (text != null) find(w, TextField.class).get(0).setText(text);
    press(w, "OK");
  }

  /** Types the text into the dialog's text area and presses the button. */
  static void enter(String title, String text, String button) throws Exception {
    Frame w = window(title);
    find(w, TextArea.class).get(0).setText(text);
    press(w, button);
  }

  /**
   * Answers the showing file dialog: types the path and presses Save, or Cancel for null. The
   * test sets sun.awt.disableGtkFileDialogs, so that the dialog is made of AWT components.
   */
  static void chooseFile(String path) throws Exception {
    for (Window w : Window.getWindows()) {
      if (w instanceof FileDialog && w.isShowing()) {
        for (TextField t : find(w, TextField.class)) {
          if (t.getText().equals(((FileDialog) w).getFile())) t.setText(String.valueOf(path));
        }
        press(w, path == null ? "Cancel" : "Save");
        return;
      }
    }
    throw new AssertionError("no file dialog");
  }

  /** What the window's output text shows. */
  static String output(Container w) {
    return find(w, TextArea.class).get(0).getText();
  }

  /**
   * A table of one row made through the driver, then JDBCTest started: it registers the driver,
   * connects to the URL through Connect To DB, runs a query and shows all its results.
   */
  static void queryThroughJDBCTest(String driver, String url, String user, String password) throws Exception {
    Class.forName(driver);
    try (java.sql.Connection c = java.sql.DriverManager.getConnection(url, user, password)) {
      c.createStatement().executeUpdate("create table gui(id int, name varchar(10))");
      c.createStatement().executeUpdate("insert into gui values (7, 'SEVEN')");
    }
    JDBCTest app = new JDBCTest();
    press(app, "Press Here To Continue");
    menu(app, "Register Driver...");
    answer("Register Driver", driver);
    menu(app, "Connect To DB...");
    fill("Connect To DB", "url", url, "user", user, "password", password);
    press(window("Connect To DB"), "Connect");
    List connections = find(app, List.class).get(0);
    assertTrue(connections.getItemCount() > 0, output(app));
    Frame w = window("Connection " + connections.getItem(connections.getItemCount() - 1));
    menu(w, "Create Statement");
    menu(w, "Execute Query...");
    enter("Execute SQL Query", "select id, name from gui", "Submit");
    menu(w, "Show All Results");
    String shown = output(w);
    assertTrue(shown.contains("7") && shown.contains("SEVEN"), shown);
    menu(w, "Execute Query...");
    enter("Execute SQL Query", "select name from gui", "Submit");
    menu(w, "Inspect Results...");
    press(window("Inspect Results"), "Next");
    fill("Inspect Results", "type", "UnicodeStream");
    press(window("Inspect Results"), "Get");
    assertTrue(output(w).contains("getUnicodeStream() Succeeded"), output(w));
    menu(w, "Close Connection");
    app.dispose();
  }

  static <T> ArrayList<T> find(Container c, Class<T> type) {
    ArrayList<T> found = new ArrayList<>();
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) found.add(type.cast(k));
      if (k instanceof Container) found.addAll(find((Container) k, type));
    }
    return found;
  }
}
