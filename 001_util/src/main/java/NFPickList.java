/*
 * Builds a pick list: a labelled AWT List above a labelled text field, shown inside an NFTransient
 * window, that reports choices to an Observer. Selecting an item copies it into the text field. A
 * list action event makes the private NFWindowCB notify the constructor's observer with this panel
 * as the argument. An update from an NFWindowCB whose argument is an NFTransient does the same
 * when its which value is 1, and hides that transient when it is 2. The constructor order matters
 * because buildShell and the setters use components that buildPanel creates.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Observable;
import java.util.Observer;

public class NFPickList extends Panel implements Observer
{
  private Label label = null;
  private Label selectionLabel = null;
  private List list = null;
  private TextField selection = null;
  private String listLabel = "List Items";
  private String selectionLabelStr = "Selection";
  private String title = "Pick List";
  /**
   * Never read in the code shown.
   */
  private int which = 1;
  private Panel flowPanel = null;
  private Panel buttonPanel = null;
  private NFTransient topLevel = null;
  private Observer observer = null;
  private NFWindowCB wcb = null;

  /**
   * The observer given here is the one wcb notifies, always with this pick list as the argument,
   * so it can call getValue.
   */
  public NFPickList(Observer observer)
  {
    this.observer = observer;
    buildPanel();
    buildShell();
    wcb = new NFWindowCB();
    wcb.addObserver(observer);
  }

  /**
   * Only action events whose target is the list are forwarded to the observer; every event still
   * passes to the superclass.
   */
  public boolean action(Event evt, Object w)
  {
    if (evt.target == list)
    {
      wcb.sendUpdate(this);
    }
    return(super.action(evt, w));
  }

  public void addItem(String item)
  {
    list.addItem(item);
  }

  public void buildPanel()
  {
    buttonPanel = new Panel();
    flowPanel = new Panel();

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.BOTH;
    label = new Label(listLabel);
    gridbag.setConstraints(label, c);
    add(label);

    // weighty stays 1.0 for the selection label row as well, so that row shares extra height with
    // the list; only the text field row resets it to 0.
    c.weighty = 1.0;
    c.gridy++;
    list = new List(10, false);
    gridbag.setConstraints(list, c);
    add(list);

    c.gridy++;
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.BOTH;
    selectionLabel = new Label(selectionLabelStr);
    gridbag.setConstraints(selectionLabel, c);
    add(selectionLabel);

    c.weightx = 1.0;
    c.gridy++;
    c.weighty = 0.0;
    selection = new TextField(30);
    gridbag.setConstraints(selection, c);
    add(selection);
  }

  public void buildShell()
  {
    // This panel is passed to the NFTransient twice and stored as its user data.
    topLevel = new NFTransient(this, this);
    topLevel.setTitle(title);
    topLevel.setUserData(this);
    topLevel.setOKString("OK");
    topLevel.setApplyString("Cancel");
    topLevel.showCancelButton(false);
  }

  public void clear()
  {
    list.clear();
  }

  public String getTitle()
  {
    return(title);
  }

  /**
   * Reads the list's selected item, not the text field, so edits made after
   * selectionEditable(true) are not returned; null if nothing is selected.
   */
  public String getValue()
  {
    return(list.getSelectedItem());
  }

  /**
   * LIST_SELECT mirrors each new selection into the text field before normal handling continues.
   */
  public boolean handleEvent(Event evt)
  {
    if (evt.id == Event.LIST_SELECT)
    {
      selection.setText(list.getSelectedItem());
    }
    return(super.handleEvent(evt));
  }

  public void hide()
  {
    topLevel.hide();
  }

  public void selectionEditable(boolean onOff)
  {
    selection.setEditable(onOff);
  }

  public void setColors(Color fore, Color back, Color backText, Color foreText)
  {
    flowPanel.setBackground(fore);
    buttonPanel.setBackground(fore);
    topLevel.setBackground(fore);
    flowPanel.setForeground(back);
    buttonPanel.setForeground(back);
    topLevel.setColors(fore, back);
    list.setBackground(backText);
    list.setForeground(foreText);
    selection.setBackground(backText);
    selection.setForeground(foreText);
  }

  public void setFonts(Font text, Font button, Font label)
  {
    selection.setFont(text);
    list.setFont(text);
    this.label.setFont(label);
    topLevel.setFonts(button);
    selectionLabel.setFont(label);
  }

  public void setSelectionLabel(String label)
  {
    selectionLabelStr = label;
    selectionLabel.setText(label);
  }

  public void setTitle(String title)
  {
    this.title = title;
    topLevel.setTitle(title);
  }

  public void show()
  {
    topLevel.show();
  }

  public void update(Observable ob, Object arg)
  {
    // The checks compare exact class names, so a subclass of NFWindowCB or NFTransient does not
    // match and the update is ignored.
    Class classV = ob.getClass();

    if (classV.getName().equals("NFWindowCB"))
    {
      Class argC = arg.getClass();
      String argCString = argC.getName();

      if (argCString.equals("NFTransient"))
      {
        NFTransient nftrans = (NFTransient)arg;

        //  Did they want to hide the window?

        if (nftrans.getWhich() == 2)
        {
          nftrans.hide();
        }
        else if (nftrans.getWhich() == 1)
        {
          // Forwards to this panel's own observer in the same way a list action event does.
          wcb.sendUpdate(this);
        }
      }
    }
  }
}
