import java.awt.TextArea;
import java.awt.TextField;
import java.io.StringReader;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/**
 * The "Connect To DB Detailed" dialog: URL and connection properties, one name=value a line
 * (user and password among them). Connect hides it and hands it to the observer.
 */
public class DBSelectProps extends SimpleForm implements Observer {

  private NFTransient topLevel;
  private NFWindowCB wcb = new NFWindowCB();
  private TextArea props;

  public DBSelectProps(JDBCGlobal global, Observer observer) {
    super(5, 1);
    wcb.addObserver(observer);
    global.styleForm(this);
    addComponent("url", "URL:", new TextField(global.getConfig().getString("DefaultDatabase"), 80));
    props = addTextArea("props", "Properties:", 5, 40);
    props.setText("user=\npassword=\n");
    topLevel = global.makeDialog(this, this, "Connect To DB Detailed", "Connect", null);
  }

  public String getDBURL() {
    return getField("url");
  }

  public Properties getProperties() {
    Properties p = new Properties();
    try {
      p.load(new StringReader(props.getText()));
    } catch (java.io.IOException e) {
      // not from a StringReader
    }
    return p;
  }

  public void show() {
    topLevel.show();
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
