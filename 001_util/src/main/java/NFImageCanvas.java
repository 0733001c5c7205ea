import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

/*
* A simple class for displaying images in a reasonably clean and
* browser-independent manner.
*
* <dl compact>
* <dt><b>REQUIRES</b></dt>
*     <dd>JDBCGlobal.java</dd>
* </dl>
* This class makes the following assumptions:
* <ol>
*   <li> Image sites are relative to the directory in which the class files
*        have been stored.
*   <li> The current Applet has been passed in to the image display class.
* </ol>
*
* The current shape is justified to be horizontally centered (if the 
* image is narrower than the screen) and vertically centered (if the 
* image is short than the screen).
*/

public class NFImageCanvas extends Canvas implements ImageObserver
{
  /** 
  *  The image that will be displayed.
  */

  private Image im = null;

  /** 
  *  The URL of the image.  Null if the image could not be loaded.
  */

  private URL url = null;

  /** 
  *  How the image should be justified, if the window is wider or taller 
  * than the image.
  */

  private String justify = "Center";

  /** 
  *  Handle to the Applet that fired up the image canvas to get the image. 
  * A null value means that it was called from an application.
  */

  private Applet app = null;

  /**
   * A null app means images are loaded through the default Toolkit instead of the Applet.
   */
  public NFImageCanvas(Applet app) {
    this.app = app;
  }

  /**
  *  Get an image from a file.
  *
  *@param  app  the Applet that created the canvas
  *@param  src  the source of the image
  */


  public NFImageCanvas(Applet app, String src) 
  {
    this(app);
    getImage(src);
  }

  /**
  *  Make a canvas out of the image specified by the parameter.
  *
  *@param  app  the Applet that created the canvas
  *@param  src  the url of the image to load
  */


  public NFImageCanvas(Applet app, URL src) 
  {
    this(app);
    getImage(src);
  }

  /**
  *  Heavy lifting for getImage method.
  *
  *@param  theURL  String location of image
  */

  public void getImage(String theURL)
  {
    try 
    {
      // create the full URL for the file

      URL url = null;
      try {
	// The lookup is relative to this class's location. NoSuchMethodError is caught for runtimes
	// without getResource, and the finally block falls back whenever url is still null.
	url = getClass().getResource(theURL);
      } catch (NoSuchMethodError e) {
	// ignore
      } finally {
	if (url == null) {
	  String newURL = JDBCGlobal.getFileURL(app, theURL);
	  // A malformed result makes this throw MalformedURLException, which the outer catch only
	  // logs.
	  url = new URL(newURL);
	}
      }
      getImage(url);
    } catch (Exception e) {
      System.out.println("Unable to construct URL for " + theURL);
    }
  }

  /**
  *  Heavy lifting for getImage method.
  *
  *@param  theURL  the URL of the image to get.
  */

  public void getImage(URL theURL) 
  {
    try 
    {
      if (app != null)
        im = app.getImage(theURL);
      else
        im = Toolkit.getDefaultToolkit().getImage(theURL);
      // initiate the loading of the image

      prepareImage(im, this);
      // url is set only after a successful start and is used in the "Loading" message.
      url = theURL;
    } catch (Exception ex) {
      System.out.println("Unable to load "+theURL);
      im = null;
      url = null;
    }
  }

  /**
  *  Overridden method for the ImageObserver interface.  
  *
  *@param  checkimage  the image to check
  *@param  flags       flags for describing where we are right now 
  *@param  x1          starting x coordinate
  *@param  y1          starting y loation
  *@param  x2          ending x location
  *@param  y2          ending y location
  *@return             false once the image is complete, true otherwise
  *
  * Method imageUpdate overrides the same method in ImageObserver. Without overriding
  * this method, we'd have to use "checkImage"
  *
  */


  public boolean imageUpdate(Image checkimage,int flags, int x1,
                             int y1, int x2, int y2)
  {
    Container thisContainer = null;
    // Returning false stops further updates for this image, and returning true keeps them coming.
    // Every ancestor is laid out again so the real image size replaces the placeholder preferred
    // size.
    if((flags & ALLBITS) > 0)
    {

      //  The image is fully loaded.  The image canvas size may not be set
      // correctly, so we must request a layout on its parent's container
      // and let it choose its size.

      for (Component par=getParent(); par!=null; par=par.getParent())
      {
	if (par instanceof Container)
        {
	  thisContainer = (Container)par;
	  thisContainer.layout();
	}
      }
      repaint();
      return(false);
    }
    return(true);
  }


  /**
  *  Method to test the image canvas. Scale of image may be dependent
  *  upon window size.
  *
  *@param  args  the justification mode as first argument
  */


  static public void main(String args[]) {

    Frame theFrame;
    theFrame = new Frame("Image Canvas Test");
    NFImageCanvas nic = new NFImageCanvas(null, "../../../carnet/src/client/carnet.gif");
    // At least one argument must be given, or this throws ArrayIndexOutOfBoundsException.
    nic.setJustify(args[0]);

  //  Now, set the shape for the display

    theFrame.setLayout(new BorderLayout());
    theFrame.add("North", new Label("Image Canvas Test"));
    theFrame.add("South", nic);
    theFrame.resize(500,500);
    theFrame.show();
  }

  /** 
  *  Paint method for the image canvas.
  *
  *@param  g  the graphics context to paint into
  */

  public void paint(Graphics g) 
  {
    Dimension d = size();
    if (im == null) 
    {
      g.drawString("No image defined", 10, d.height/2);
      return;
    }
    // A null observer only queries the load status without registering for updates.
    int flags = checkImage(im, null);
    if ((flags & ALLBITS) == 0) {
      g.drawString("Loading " + url, 10, d.height/2);
      return;
    }
    else
    {
      int width = im.getWidth(null);   // Image::getWidth
      int height = im.getHeight(null); // Image::getHeight
      int startx = 0, starty = 0;
      // When the image is larger than the canvas, the offsets go negative and the image is
      // clipped. For example, a 400-wide image centered in a 300-wide canvas gets startx =
      // (300-400)/2 = -50.
      if (justify.equals("Left"))
      {
        startx = 0;
        starty = (d.height - height)/2;
      }
      else if (justify.equals("Right"))
      {
        startx = d.width - width;
        starty = (d.height - height)/2;
      }
      else if (justify.equals("Top"))
      {
        startx = (d.width - width)/2;
        starty = 0;
      }
      else if (justify.equals("Bottom"))
      {
        startx = (d.width - width)/2;
        starty = d.height-height;
      }
      else if (justify.equals("Fill"))
      {
        startx = 0;
        starty = 0;
        // Fill stretches the image to the canvas size without keeping its aspect ratio.
        width = d.width;
        height = d.height;
      }
      else
      {
        // Any other value, including "Center", centers the image on both axes.
        startx = (d.width - width)/2;
        starty = (d.height - height)/2;
      }
      g.drawImage(im, startx, starty, width, height, this);
    }
  }

  /** 
  *  Method to determine preferred size of window.
  *
  */

  public Dimension preferredSize() {
    if (im == null) {
      // The 300x100 placeholder is used until loading completes.
      return new Dimension(300, 100);
    }
    int flags = checkImage(im, null);
    if ((flags & ALLBITS) == 0) {
      // Image not fully loaded. Make up a size.
      return new Dimension(300, 100);
    }
    else
    {
      int width = im.getWidth(null);   // Image::getWidth
      int height = im.getHeight(null); // Image::getHeight
      return new Dimension(width, height);
    }
  }

  /** 
  *  Sets the location to justify the image in the case that the image is
  * smaller than the panel.
  */

  public void setJustify(String mode) 
  {
    justify = mode;
  }
}
