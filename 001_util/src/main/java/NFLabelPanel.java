import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Panel;
import java.util.StringTokenizer;

/**
*  NFLabelPanel is a simple class for building panels to hold labels displayed
* from within an applet.  This class will be most helpfil to people building 
* a string two-dimensional array to use for their display.
*
* <BR><B>REQUIRES: </B>NFLabelRow.java, NFRowLayout.java
*/

public class NFLabelPanel extends Panel
{
  private int gap = 0;
  private int margin = 5;
  private Font font = null;
  /**
   * The layout is built with the initial gap of 0 and margin of 5. setGap and setMargin pass later
   * changes on to it.
   */
  private NFRowLayout layout = new NFRowLayout(gap, margin);

  /**
  *  The simple constructor.
  */

  public NFLabelPanel()
  {
    super();
    setLayout(layout);
  }

  /**
  *  A more complex constructor that lets you specify the gap between lines and
  * the colors used in the panel.
  */

  public NFLabelPanel(int gap, Color fg, Color bg)
  {
    super();
    setLayout(layout);
    setGap(gap);
    setColors(fg, bg);
  }

  /** 
  *  Add a new text item to the current panel, possibly with special justification.
  *
  *@param  justify  the justification mode for the text
  *@param  s        the string of text to add to the list
  */

  public void addText(String justify, String s)
  {
    // Null or empty text still adds one blank row, which takes up a line.
    if (s == null || s.length() < 1)
    {
      add(justify, new NFLabelRow("", font));
    }
    else
    {
      // The newlines come back as tokens. After a text token the newline that ends it is consumed,
      // so only extra newlines add blank rows. For example, "a\n\nb" gives the rows "a", "", "b".
      StringTokenizer cl = new StringTokenizer(s, "\n", true);
      String str;
      while(cl.hasMoreTokens())
      {
        str = cl.nextToken();
        if (str.equals("\n"))
        {
          add(justify, new NFLabelRow("", font));
        }
        else
        {
          add(justify, new NFLabelRow(str, font));
          if (cl.hasMoreTokens()) cl.nextToken();
        }
      }
    }
  } 

  /** 
  *  Remove all of the items from this panel.
  */

  public void clear()
  {
    removeAll();
  }

  /** 
  *  Get the text of the entire panel back as a string (for things like 
  * printing).
  */

  public String getText()
  {
    StringBuffer sb = new StringBuffer();
    Component cl[] = getComponents();

    for (int i = 0; i < cl.length; i++)
    {
      if (i > 0) sb.append('\n');
      // Every child must be an NFLabelRow, or this cast throws ClassCastException.
      sb.append(((NFLabelRow)cl[i]).getText());
    }
    return(sb.toString());
  }

  /** 
  *  Set the colors for this panel.
  */

  public void setColors(Color fg, Color bg)
  {
    // fg is used as the background and bg as the foreground.
    setBackground(fg);
    setForeground(bg);
  }

  /** 
  *  Set the font for this panel.
  */

  public void setFont(Font font)
  {
    // The font only affects rows added after this call and is not passed on to the panel itself.
    this.font = font;
  }

  /**
  *  Set the gap between the subpanels contained in this panel.
  */

  public void setGap(int gap)
  {
    this.gap = gap;
    layout.setGap(gap);
  }

  /** 
  *  Set the margin for this panel.
  */

  public void setMargin(int margin)
  { 
    this.margin = margin;
    layout.setMargin(margin);
  }
}
