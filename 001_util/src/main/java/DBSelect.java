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
    // NFTextField keeps at most as many characters as its length, unless its cap is removed.
    NFTextField url = (NFTextField) addEntry("url", "URL:", 80);
    url.setMaxChars(0);
    url.setText(global.getConfig().getString("DefaultDatabase"));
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
