/*
 * Shows a small top-level dialog with a prompt label, a 30-column text field and up to three
 * buttons, and reports the user's choice to an Observer. The constructor builds and lays out the
 * widgets, and show packs the frame before showing it. Each AWT 1.0 action event on the frame
 * records which button fired, passes this frame to wcb.sendUpdate and hides the window. After that
 * the receiver can read getWhich and getValue.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Observer;

public class NFSimpleTextEntry extends Frame
{
  /**
   * Holds the receiver registered in the constructor; action passes this frame to it on every
   * action event.
   */
  private NFWindowCB wcb = new NFWindowCB();
  private TextField tf = null;
  /**
   * Number 1 to 3 of the last button pressed. It stays -1 until a button fires, and keeps its old
   * value when an action comes from another source, such as Enter in the text field.
   */
  private int which = -1;
  /**
   * Each button stays null when its name is null, so code touching the buttons must check first.
   */
  private Button but1 = null;
  private Button but2 = null;
  private Button but3 = null;
  private String title = null;
  private Panel   buttonPanel = new Panel();
  private Panel   flowPanel = new Panel();

  public NFSimpleTextEntry(Frame parent,
                            Observer receiver,
                            String title,
                            String promptText,
                            String fieldDefault,
                            String but1Name, String but2Name, String but3Name)
  {
    super();

    // parent must not be null; the dialog opens 30 pixels right of and below the parent's top-left
    // corner.
    Rectangle rect = parent.bounds();
    this.move(rect.x + 30, rect.y + 30);

    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout layout = new GridBagLayout();

    wcb.addObserver(receiver);

    setTitle(title);
    setLayout(layout);

    Label promptLabel = new Label(promptText, Label.LEFT);
    c.gridx = 0;        c.gridy = 0; 
    c.fill = c.HORIZONTAL;
    c.anchor = c.NORTHEAST; 
    layout.setConstraints(promptLabel, c);
    add(promptLabel);

    tf = new TextField(30);
    if (fieldDefault != null)
    {
      tf.setText(fieldDefault);
    }
    // The field sits right of the label in row 0 and, with both weights 1.0, takes the extra space
    // when the frame grows.
    c.gridx = 1; 
    c.weightx = 1.0; c.weighty = 1.0;
    layout.setConstraints(tf, c);
    add(tf);

    GridLayout panelLayout = new GridLayout(1, 3, 5, 5);
    buttonPanel.setLayout(panelLayout);

    if (but1Name != null) 
    {
      but1 = new Button(but1Name); 
      buttonPanel.add(but1);
    }
    if (but2Name != null) 
    {
      but2 = new Button(but2Name); 
      buttonPanel.add(but2);
    }
    if (but3Name != null) 
    {
      but3 = new Button(but3Name); 
      buttonPanel.add(but3);
    }

    // Row 1 spans both columns. weighty 0.0 keeps the button row from growing vertically, and the
    // FlowLayout wrapper keeps the button grid at its preferred size.
    c.gridy = c.gridy + 1;
    c.gridx = 0;
    c.gridwidth = 2;
    c.weightx = 1.0; c.weighty = 0.0;
    flowPanel.setLayout(new FlowLayout());
    flowPanel.add(buttonPanel);

    layout.setConstraints(flowPanel, c);
    add(flowPanel);
  }

  public boolean action(Event event, Object obj)
  {
    // Every action event is handled, not only button clicks, so pressing Enter in the field also
    // notifies the receiver and closes the dialog, with which unchanged.
    if (event.id == Event.ACTION_EVENT)
    {
      if (event.target == but1)
      {
        which = 1;
      }
      else if (event.target == but2)
      {
        which = 2;
      }
      else if (event.target == but3)
      {
        which = 3;
      }
      wcb.sendUpdate(this);
      hide();
      // Returning true marks the event as consumed.
      return true;
    }
    return false;
  }

  public String getTitle()
  {
    return super.getTitle();
  }

  public String getValue()
  {
    return tf.getText();
  }

  public int getWhich()
  {
    return which;
  }

  public void hide()
  {
    super.hide();
  }

  public void setColors(Color background, Color forground,
                        Color fieldBackground, Color fieldForground)
  {
    flowPanel.setBackground(background);
    buttonPanel.setBackground(background);
    flowPanel.setForeground(forground);
    buttonPanel.setForeground(forground);
    setBackground(background);
    setForeground(forground);
    tf.setForeground(fieldForground);
    tf.setBackground(fieldBackground);
  }

  public void setFonts(Font fieldFont, Font buttonFont, Font labelFont)
  {
    tf.setFont(fieldFont);
    if (but1 != null) but1.setFont(buttonFont);
    if (but2 != null) but2.setFont(buttonFont);
    if (but3 != null) but3.setFont(buttonFont);
    // The prompt label has no font of its own, so it picks up labelFont from the frame.
    setFont(labelFont);
    repaint();
  }

  public void show()
  {
    // pack sizes the frame to its components' preferred sizes, so the window fits whatever buttons
    // were created.
    pack();
    super.show();
  }
}
