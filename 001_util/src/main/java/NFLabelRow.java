import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
*  A simple private label class that can be put into a mostly-static
* display panel with one function call.
*/

class NFLabelRow extends Canvas 
{
  private String str = null;

  /**
  *  The constructor. The only parameter besides the font is the string
  * to be displayed.
  */

  public NFLabelRow(String s, Font f)
  {
    super();
    str = s;
    if (f != null) setFont(f);
  }

  /** 
  *  Get the text of the documetn, if you need it.
  */

  public String getText()
  {
    return(str);
  }

  /**
  *  The paint method.
  */

  public void paint(Graphics g)
  {
    FontMetrics fm = g.getFontMetrics(g.getFont());
    // Drawing at the ascent puts the top of the text at y = 0.
    g.drawString(str, 0, fm.getAscent());
  }

  /**
  *  Get the preferred size of this label.
  */

  public Dimension preferredSize()
  {
    // getGraphics() is null until the component can be displayed, and then the Canvas default size
    // is used.
    Graphics g = getGraphics();
    try
    {
      return(preferredSize(g));
    }
    finally
    {
      if (g != null) g.dispose();
    }
  }

  /**
  *  The preferred size method, which returns the amount of space that this
  * object would like to take up to display.
  *
  *@param  g  the graphics context for the canvas
  */

  public Dimension preferredSize(Graphics g)
  {
    if (g == null)
    {
      return(super.preferredSize());
    }

    FontMetrics fm = g.getFontMetrics(g.getFont());
    Dimension dim = new Dimension(0,0);
    // For example, text 50 wide gives a preferred width of 54.
    dim.width = fm.stringWidth(str) + 4; // Add 2 points slop on each side
    dim.height = fm.getHeight(); 
    return(dim);
  }
}
