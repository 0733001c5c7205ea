import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Hashtable;

/**
*  A simple row-oriented Layout model.  It uses only ordinary Java 1
* component methods.
*/

public class NFRowLayout implements LayoutManager
{
  private int gap;
  private int margin;
  private Hashtable justs = new Hashtable();

  /** 
  *  The constructor for the layout.  You need to pass in the gap size 
  * between components and the margin, which will be added to the container 
  * it's laid out in.
  */

  public NFRowLayout(int gap, int margin)
  {
    this.gap = gap;
    this.margin = margin;
  }

  /** 
  *  Add a component to the layout with its desired justification.  The
  * justification can be one of "Left", "Center", or "Right" (the first 
  * character must be capitalized).
  */

  public void addLayoutComponent(String justify, Component comp)
  {
    // The justification string comes from Container.add(String, Component). A missing or unknown
    // value is laid out as "Left".
    justs.put(comp, justify);
  }

  /** 
  *  Lay out the container: each component is given its preferred size,
  * placed horizontally according to its justification, and stacked
  * vertically with gap amounts between each one.
  */

  public void layoutContainer(Container thisContainer)
  {
    Dimension d = thisContainer.size();
    Component componentArray[] = thisContainer.getComponents();
    Dimension dim;
    // The first row starts one margin down, and each later row starts its height plus gap below
    // the previous one.
    int mh = margin;
    int mw = 0;
    
    for(int i=0; i<componentArray.length; i++)
    {
      dim = componentArray[i].preferredSize();
      String just = (String)justs.get(componentArray[i]);
      if (just == null || just.equals("Left"))
      {
        mw = margin;
      }
      else if (just.equals("Center"))
      {
        // Centering uses the full width and ignores the margin.
        mw = (d.width - dim.width)/2;
      }
      else if (just.equals("Right"))
      {
        mw = d.width - dim.width - margin;
      }
      else
      {
        mw = margin;
      }

      // No component starts left of the margin, even one wider than the container. For example, a
      // 120-wide component centered in a 100-wide container computes -10 and is moved to 5 when
      // the margin is 5.
      if (mw < margin) mw = margin;
      componentArray[i].reshape(mw, mh,
	                        dim.width, dim.height);
      mh += dim.height + gap;
    }

  }

  /**
  *  Return the minimum space that this container must have to lay out all of
  * it's components. 
  *
  *@param  aContainer  the container to calculate the size for
  *@return             the same size as the preferred layout size
  */

  public Dimension minimumLayoutSize(Container aContainer) 
  {
    // The minimum size is the same as the preferred size, so the container never asks for less
    // space.
    return preferredLayoutSize(aContainer);
  }

  /**
  *  Return the preferred space that this container would like to have to 
  * lay out all of it's components.  
  *
  *@param  aContainer  the container to calculate the size for
  *@return             the widest component width and the summed heights, plus margins
  */

  public Dimension preferredLayoutSize(Container aContainer)
  {
    Dimension result = new Dimension(0,0);
    Component componentArray[] = aContainer.getComponents();
    
    for(int i=0; i<componentArray.length; i++)
    {
      Dimension d = componentArray[i].preferredSize();
      if (d.width > result.width) result.width = d.width;
      // A gap is added after every component, the last one included. For example, three 20-high
      // rows with gap 2 and margin 5 give a height of 60 + 6 + 10 = 76.
      result.height += (d.height + gap);
    }

    // Add space for margin (top, left, right, bottom)
    result.width += 2*margin;
    result.height += 2*margin;	
    return result;
  }

  /** 
  *  Remove a component from this layout and the list of justification modes
  * for the layout.
  */

  public void removeLayoutComponent(Component c)
  {
    justs.remove(c);
  }

  /** 
  *  Set the white space between components in this layout.
  */

  public void setGap(int g)
  {
    gap = g;
  }

  /** 
  *  Set the margin that will be added to this layout.
  */

  public void setMargin(int m)
  {
    margin = m;
  }
}
