import java.awt.TextField;
import java.util.Observable;
import java.util.Observer;

/**
 * The "Connect To DB" dialog: URL, user name and password. Connect hides it and hands it to the
 * observer (the connection manager) through an NFWindowCB.
 */
public class DBSelect extends SimpleForm implements Observer {

  private NFTransient topLevel;
  private NFWindowCB wcb = new NFWindowCB();

  public DBSelect(JDBCGlobal global, Observer observer) {
    super(5, 1);
    wcb.addObserver(observer);
    global.styleForm(this);
    // A plain TextField: an NFTextField is as wide as its length cap, and the URL has no cap.
    addComponent("url", "URL:", new TextField(global.getConfig().getString("DefaultDatabase"), 80));
    addEntry("user", "User Name:", 30);
    ((NFTextField) addEntry("password", "Password:", 30)).setPassword(true);
    topLevel = global.makeDialog(this, this, "Connect To DB", "Connect", null);
  }

  public String getDBURL() {
    return getField("url");
  }

  /**
   * @return null when empty, for a connection by URL alone.
   */
  public String getUserName() {
    return getField("user");
  }

  public String getPassword() {
    return getField("password");
  }

  public void show() {
    topLevel.show();
  }

  public void hide() {
    topLevel.hide();
  }

  public void update(Observable o, Object arg) {
    if (arg == topLevel) {
      topLevel.hide();
      if (topLevel.getWhich() == 1) {
        wcb.sendUpdate(this);
      }
    }
  }
}
