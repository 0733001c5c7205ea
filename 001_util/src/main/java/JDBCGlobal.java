import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Observer;

/**
 * The resources one window shares with its helpers: the configuration, the output text (results
 * and messages) and the code text (the Java code of each JDBC call).
 */
public class JDBCGlobal {

  private JDBCConfig config;
  private NFHistoryText outputText;
  private NFHistoryText codeText;

  public JDBCGlobal(JDBCConfig config, NFHistoryText outputText, NFHistoryText codeText) {
    this.config = config;
    this.outputText = outputText;
    this.codeText = codeText;
  }

  /**
   * Without texts: the connection window makes its own global from this one's configuration.
   */
  public JDBCGlobal(JDBCConfig config) {
    this(config, null, null);
  }

  /**
   * Turns a file name into a URL string: relative to the applet's code base, else the name
   * itself when it is already a URL, else the file's URL.
   */
  public static String getFileURL(Applet app, String name) {
    try {
      if (app != null) {
        return new URL(app.getCodeBase(), name).toString();
      }
      try {
        return new URL(name).toString();
      } catch (java.net.MalformedURLException e) {
        return new File(name).toURI().toURL().toString();
      }
    } catch (Exception e) {
      return name;
    }
  }

  public JDBCConfig getConfig() {
    return config;
  }

  public NFHistoryText getOutputText() {
    return outputText;
  }

  public NFHistoryText getCodeText() {
    return codeText;
  }

  public void writeCode(String code) {
    codeText.appendText(code);
  }

  public void doOutput(String text) {
    outputText.appendText(text);
  }

  public void doSuccess(String method) {
    doOutput(method + " Succeeded\n");
  }

  public void doResults(String method, String result) {
    doOutput(method + " Result: " + result + "\n");
  }

  /**
   * One line for the exception and one for each chained one.
   */
  public void doFailure(String method, SQLException e) {
    for (; e != null; e = e.getNextException()) {
      doOutput(method + " Failed: " + e.getMessage() + " (SQLState " + e.getSQLState()
               + ", Error Code " + e.getErrorCode() + ")\n");
    }
  }

  public void doGeneralFailure(String method, Exception e) {
    doOutput(method + " Failed: " + e + "\n");
  }

  /**
   * For a NoSuchMethodError: the driver lacks a JDBC 2 method.
   */
  public void doGeneralError(String method, Error e) {
    doOutput(method + " Failed: " + e + "\n");
  }

  public void doWarnings(String method, SQLWarning w) {
    for (; w != null; w = w.getNextWarning()) {
      doOutput(method + " Warning: " + w.getMessage() + " (SQLState " + w.getSQLState()
               + ", Error Code " + w.getErrorCode() + ")\n");
    }
  }

  /**
   * Pads s with pad up to width, before s when rightJustify; a longer s stays as it is.
   */
  public String sizeField(String s, char pad, boolean rightJustify, int width) {
    StringBuffer sb = new StringBuffer();
    for (int i = s.length(); i < width; i++) {
      sb.append(pad);
    }
    return rightJustify ? sb + s : s + sb;
  }

  //-------------------------------------------------------
  // Dialog forms (SimpleForm in an NFTransient), coloured like MDBasePanel.

  private Color panelBG() {
    return config.getColor(config.getString("HighlightBorder").equals("YES")
                           ? "ConnectionColor" : "Background");
  }

  /**
   * Colours and fonts of a form; call it before the fields are added.
   */
  void styleForm(SimpleForm sf) {
    sf.setColors(panelBG(), config.getColor("Foreground"), config.getColor("TextBackground"),
                 config.getColor(config.getString("HighlightText").equals("YES")
                                 ? "ConnectionColor" : "TextColor"));
    sf.setFonts(config.getFont("LabelFont"), config.getFont("TextFont"));
  }

  /**
   * The window of a form: OK labelled ok (which 1), Apply labelled "Close" (which 2), Cancel
   * labelled cancel (which 3) or hidden when cancel is null.
   */
  NFTransient makeDialog(SimpleForm sf, Observer observer, String title, String ok, String cancel) {
    NFTransient t = new NFTransient(observer, sf);
    t.setColors(panelBG(), config.getColor("Foreground"));
    t.setFonts(config.getFont("ButtonFont"));
    t.setTitle(title);
    t.setOKString(ok);
    t.setApplyString("Close");
    if (cancel == null) {
      t.showCancelButton(false);
    } else {
      t.setCancelString(cancel);
    }
    return t;
  }

  static Choice makeChoice(String items[]) {
    Choice c = new Choice();
    for (int i = 0; i < items.length; i++) {
      c.addItem(items[i]);
    }
    return c;
  }
}
