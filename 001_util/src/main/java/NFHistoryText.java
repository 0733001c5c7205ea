import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
*  NFHistoryText is meant to be used where textarea's should have history built 
* in when multiple segments of text need to be displayed one at a time (as 
* with a server log).  NFHistoryText is a TextArea with buttons (defined in a 
* panel) that allow you to scroll through the segmented list or view things
* in a continuous fashion.  If the text segments are decided by the caller, 
* then you get much more integrated behavior.  If done on a line-by-line 
* basis, the segments will probably be at the level of the line number.
* <p>
* This text area remembers the text that has been displayed.
* <p>
* You can also use this class for archiving text to a file.
*/

public class NFHistoryText extends Panel
{
  /**
   * ALWAYS_SEGMENTED and ALLOW_SEGMENT_OR_CONCAT store every appended text as a segment.
   * ALWAYS_CONCATENATED stores none, so navigation and userData are unavailable in that mode.
   */
  public static final int ALWAYS_SEGMENTED = 1;	      // Segmented when created
  public static final int ALWAYS_CONCATENATED = 2;    // Concatenated when created
  public static final int ALLOW_SEGMENT_OR_CONCAT = 3;// Allow user to decide

  private int textMode = ALLOW_SEGMENT_OR_CONCAT;

  /** 
  *  Flag indicating current mode for text area.  
  */

  private boolean isSegmented;

  /**
  *  The text area to display information in.
  */

  private TextArea ta = null;

  /** 
  *  The number of rows of text that ta should occupy.
  */

  private int nrows = 15;

  /**
  *  The number of columsn of test that ta should occupy.
  */

  private int ncols = 40;

  /** 
  *  The label at the top of the text area.
  */

  private Label taLabel = null;  // Label at top of text area (usually user supplied)

  /** 
  *  The collection of text segments displayed so far.
  */

  private Vector textSegments;

  /** 
  *  The index of the current segment. 
  */

  private int segmentIndex = -1;

  /** 
  *  The checkbox that controls whether displayed data is segmented or not.
  * (you can only set the status, not get it)
  */

  private Checkbox segmentedCB;  

  /** 
  *  A panel to store the segmented navigation buttons in.
  */

  private Panel sbuttonPanel = new Panel();

  /** 
  *  The button that displays the previous segment in the text area.
  */

  private Button prev = null;

  /** 
  *  The button that displays the next segment in the text area.
  */

  private Button next = null;

  /** 
  *  The button that displays the last segment in the text area.
  */

  private Button last = null;

  /** 
  *  The button that selects the first segment in the text area.
  */

  private Button first = null;

  /** 
  *  The button that clears all text entries.
  */

  private Button clear = null;

  /**
  *  The file descriptor for the history file.
  */

  private FileOutputStream historyFileFOS;

  /**
  *  The print stream descriptor for the history file.
  */

  private PrintStream historyFilePS;

  /**
  *  The name of the history file, if any.
  */

  private String historyFileName = null;

  /**
  *  The descriptor for the history file, if any.
  */

  private File historyFile = null;

  /**
  *  The file descriptor of the history file (for saving).
  */

  private FileDescriptor fdObj           = null;

  /** 
  *  The file delimitter (used when concatenated files are being dumped to an
  * output file.
  */

  private String historyFileDelimiter = "";

  /**
  *  The maximum number of segments to remember for this history listing.
  * If this number is reached, the oldest segment is thrown away.
  */

  private int maxSegments = 50;

  /**
  *  A void segment to insert as the last entry before returning.
  */

  private NFHistoryTextSegment pending = new NFHistoryTextSegment(null, "");

  /**
  *  Flag for determining that this text history buffer is piggy-backing onto
  * another HistoryText.
  */

  private boolean joinedFiles = false;

  /**
  *  The simple constructor.
  */

  public NFHistoryText() 
  {
    // The mode must be set before initialize(), which reads it to choose the starting view and
    // which controls to add.
    textMode = ALLOW_SEGMENT_OR_CONCAT;
    initialize();
  }

  /**
  *  The more complex constructor.
  *
  *     - the textMode parameter should be 
  *           NFHistoryText.ALWAYS_CONCATENATED, 
  *           NFHistoryText.ALWAYS_SEGMENTED, or 
  *           NFHistoryText.ALLOW_SEGMENT_OR_CONCAT.
  *     - the rows and columns (respectively)
  */

  public NFHistoryText(int textMode, int rows, int columns) 
  {
    // All three fields must be set before initialize(), which creates the TextArea with nrows and
    // ncols and builds the layout from textMode.
    ncols = columns;  
    nrows = rows;
    this.textMode = textMode;
    initialize();
  }

  /** 
  *  Handle the button pushes for moving to various strings in the vector.
  */

  public boolean action(Event event, Object whatAction) 
  {
    boolean handled = false;

    //  Determine the button that was pressed and call proper method

    if (event.id == Event.ACTION_EVENT) 
    {
      // For a Button the action argument is its label, which processButtonEvent matches against
      // the five label strings.
      if (event.target instanceof Button)
      {
	processButtonEvent((String) whatAction);
      }
      else if(event.target instanceof Checkbox)
      {
        // The checkbox is labeled "Concatenate", so its Boolean state is true when the view is
        // concatenated.
        processModeChange((Boolean) whatAction);
      }

      // Every ACTION_EVENT is reported as handled, whatever its target.
      handled = true;
    }
    return(handled);
  }

  /** 
  *  Append text to the texarea, without setting the user data.
  */

  public void appendText(String text) 
  {
    appendText(text, null);
  } 

  /** 
  *  Append text to the texarea, with the indicated user data.
  */

  public void appendText(String text, Object userData) 
  {
    // The history step must run before the file step: appendTextToFile writes a delimiter only
    // when segmentIndex > 0, so the index must already count this segment. For example, the first
    // append raises the index to 0 and writes no delimiter; the second raises it to 1 and writes
    // one.
    appendTextToHistory(text, userData);
    appendTextToFile(text);
    // A segmented view shows only the newest text, while a concatenated view adds it to what is
    // already shown.
    if (isSegmented == true) ta.setText(text);
    else ta.appendText(text);
    checkButtons();
  }

  /**
  *  Appends some new text to the currently opened history file, if any.
  */

  private void appendTextToFile(String text)
  {
    if (historyFilePS == null) return;
    // The delimiter goes before each segment except the first, and println ends it with a line
    // separator. In ALWAYS_CONCATENATED mode segmentIndex stays -1, so no delimiter is ever
    // written.
    if (segmentIndex > 0)
    {
      historyFilePS.println(historyFileDelimiter);
    }
    historyFilePS.print(text);
    // Flushing after every write keeps the file current even if it is never closed.
    historyFilePS.flush();
  }

  /**
  *  Appends some new text to the text segments vector, if segmented mode 
  * is on.
  */

  private void appendTextToHistory(String text, Object userData)
  {
    if (textMode == ALWAYS_SEGMENTED ||
        textMode == ALLOW_SEGMENT_OR_CONCAT)
    {
      textSegments.addElement(new NFHistoryTextSegment(userData, text));
      // A maxSegments of -1 means the history is unbounded.
      if (maxSegments != -1)
      {
        // Once over the cap, the oldest segment is dropped and the index is not advanced, because
        // the removal shifts every element down one. With a cap of 50, the 51st add briefly makes
        // 51 entries; removing entry 0 leaves 50.
        if (textSegments.size() > maxSegments) 
        {
          textSegments.removeElementAt(0);
        } 
        else
        {
          segmentIndex++;
        }
      }
      else
      {
        segmentIndex++;
      }
      segmentIndex = textSegments.size() - 1;
    }
  }

  /** 
  *  After text is appended, check the state of the navigation buttons and
  * decide whether they should be active or inactive.
  */

  private void checkButtons()
  {
    // Every button is enabled first, and then the rules below disable some of them.
    last.enable();
    next.enable();
    prev.enable();
    first.enable();
    clear.enable();

  //  Enable/disable pushbuttons

    if (segmentIndex == -1 || isSegmented == false)
    {
      first.disable();
      prev.disable();
      next.disable();
      last.disable();
      if (segmentIndex == -1) clear.disable();
    }
    else
    {
      if (segmentIndex == 0)
      {
        prev.disable();
	first.disable();
      }
      if (segmentIndex == (textSegments.size() - 1))
      {
        next.disable();
        last.disable();
      }
    }
  }

  /**
  *  Called when an object goes out of scope to close down log files.
  */

  public void cleanup() 
  {
    try 
    {
      // The reference is not nulled if close() throws. Once it is nulled, a second call does
      // nothing.
      if (historyFileFOS != null) historyFileFOS.close();
      historyFileFOS = null;
      historyFilePS = null;
    } 
    catch (Exception e) 
    {
      System.out.println("NFHistoryText: Can't close file");
    }
  }

  /**
  *  Clear the contents of the textarea only.
  */

  public void clear()
  {
    ta.setText("");
  }

  public void clearAll()
  {

  }

  /**
  *  Clear the log file, if there is one.
  */

  public void clearFile()
  {

  }

  /**
  *  Clear all of the text segments (but not the text area).
  */

  public void clearHistory() 
  {
    // segmentIndex is left unchanged here, so callers such as Reset must set it to -1 themselves.
    textSegments = new Vector();
  }

  /** 
  *  Closes the log file for the text area.
  */

  public void closeLogFile() 
  {
    try 
    {
      if (historyFileFOS != null) historyFileFOS.close();
      historyFileFOS = null;
      historyFilePS = null;
    } 
    catch (Exception e) 
    {
      System.out.println("NFHistoryText: Can't close file");
    }
  }

  /** 
  *  Returns the log file output stream to other objects.
  */

  public FileOutputStream getFOS()
  {
    // joinHistoryFileOutput shares this stream object, so closing it through either panel closes
    // it for both.
    return(historyFileFOS);
  }

  /**
  *  Returns the delimiter used between concatenated segments in a log file.
  */

  public String getFileDelimiter()
  {
    return(historyFileDelimiter);
  }

  /** 
  *  Returns the name of the output file, if text is being logged.
  */

  public String getFileName()
  {
    return(historyFileName);
  }

  /** 
  *  Returns the PrintStream descriptor to other objects in case they want
  * to share the log file.
  */

  public PrintStream getPS()
  {
    return(historyFilePS); 
  }

  /**
  *  Return the current text in the window to the caller, storing it as a
  * new segment, writing it to the log file and clearing the text area.
  */

  public String getText()
  {
    int size;
    String text;

    text = ta.getText();
    // Empty text returns at once, with no change to the history, the file or the buttons.
    if (text.length() < 1) return(text);

    size = textSegments.size();
    NFHistoryTextSegment nfhts = new NFHistoryTextSegment(null, text);
    // The last entry is removed only when it is the pending placeholder from an earlier call; a
    // segment added by appendText is kept.
    if (size > 0 && textSegments.lastElement() == pending) textSegments.removeElementAt(size - 1);
    if (maxSegments != -1)
    {
      if (textSegments.size() > maxSegments)
      {
        textSegments.removeElementAt(0);
      }
    }

    textSegments.addElement(nfhts);
    // The history therefore always ends with the shared empty pending segment, and the index
    // points at it. This matches the text area that clear() empties below.
    textSegments.addElement(pending);
    segmentIndex = textSegments.size() - 1;
    // At least two entries exist here, so segmentIndex is at least 1 and a delimiter always comes
    // before this text in the file.
    appendTextToFile(text);
    clear(); 
    checkButtons();
    return(text);
  }

  /**
  *  Return the userData object at the current segment of the history window.
  * We can only return an Object pointer and then let the user cast it back 
  * to what they need it to be.
  */

  public Object getUserData() 
  {
    return(getUserData(segmentIndex));
  }

  /** 
  *  Return the object at a specified index.
  */

  public Object getUserData(int index) 
  {
    // Concatenated mode keeps no segments, so it has no user data to return.
    if (textMode == ALWAYS_CONCATENATED) 
    {
      System.out.println("NFHistoryText: userData not supported" + 
  	          "in ALWAYS_CONCATENATED mode");
      return(null);
    }
    else
    {
      // The result is also null for the pending placeholder and for text added through
      // appendText(String).
      if (index >= 0 && index < textSegments.size())
      {
	return(((NFHistoryTextSegment) textSegments.elementAt(index)).userData);
      }
      else
      {
	System.out.println("NFHistoryText: Invalid userData index: " + index);
	return(null);
      }
    }
  }

  /**
  *  Set up the layout of internal TextArea and Buttons.
  */
 
  private void initialize() 
  {
    Panel buttonPanel = new Panel();

    textSegments = new Vector();
 
  //  Allocate the ScrollText and its various buttons

    isSegmented = !(textMode == ALLOW_SEGMENT_OR_CONCAT);
    ta = new TextArea(nrows, ncols);
    taLabel = new Label("");
    segmentedCB = new Checkbox("Concatenate");
    // The checkbox means "concatenated", so its state is the inverse of isSegmented.
    segmentedCB.setState(!isSegmented);

    setLayout(new BorderLayout());
    add("North", taLabel);
    add("Center", ta);
    first = new Button("First");
    prev = new Button("Prev");
    next = new Button("Next");
    last = new Button("Last");
    clear = new Button("Reset");
    // With a nonzero row count, GridLayout ignores the column count, so all five buttons share one
    // row.
    sbuttonPanel.setLayout(new GridLayout(1,4));
    sbuttonPanel.add(first);
    sbuttonPanel.add(prev);
    sbuttonPanel.add(next);
    sbuttonPanel.add(last);
    sbuttonPanel.add(clear);
    // setFonts touches every button and the checkbox, so it must run after all of them are
    // created.
    setFonts(new Font("Courier", Font.PLAIN, 14), 
		     new Font("TimesRoman", Font.BOLD, 14), 
		     new Font("TimesRoman", Font.BOLD, 14));
  
    //  Result depends on whether we're operating segmented or not.

    if (textMode == ALWAYS_SEGMENTED || textMode == ALLOW_SEGMENT_OR_CONCAT)
    {
      buttonPanel.add(sbuttonPanel);
    }
    if (textMode == ALLOW_SEGMENT_OR_CONCAT)
    {
      buttonPanel.add(segmentedCB);
    }
    // The inverted test above leaves ALWAYS_CONCATENATED marked as segmented, and this corrects
    // it.
    if (textMode == ALWAYS_CONCATENATED)
    {
      isSegmented = false;
    } 
    add("South", buttonPanel);
    // segmentIndex is still -1 here, so every button starts disabled.
    checkButtons();
  }

  /** 
  *  Shares the log file of another history text and writes the segments
  * of this one to it.
  */

  public void joinHistoryFileOutput(NFHistoryText otherHF)
  {
    // After this call both panels write through the same streams, so their later appends
    // interleave in one file.
    int size = textSegments.size();

    //  Copy the Stream descriptors from the other history ta and copy
    // all of it's data into this file

    historyFileFOS = otherHF.getFOS();
    historyFilePS = otherHF.getPS();
    historyFileName = otherHF.getFileName();
    historyFileDelimiter = otherHF.getFileDelimiter();
    if (historyFilePS == null) return;
    for (int i = 0; i < size; i++)
    {
      if (i > 0) historyFilePS.println(historyFileDelimiter);
      historyFilePS.print(((NFHistoryTextSegment)textSegments.elementAt(i)).text);
    }
  }

  /**
  *  Process any events that occur on the button's labels.
  */

  private void processButtonEvent(String whatButton) 
  {
    int size = textSegments.size();

    // An empty history returns before any label is checked, so Reset then does nothing.
    if (size < 1)
    {
      System.out.println("NFHistoryText is empty\n");
      return;
    }
    try
    {
      if (whatButton.equals("First")) 
      {
	segmentIndex = 0;
      }
      else if (whatButton.equals("Last")) 
      {
	segmentIndex = size - 1;
      }
      else if (whatButton.equals("Next")) 
      {
	segmentIndex++;
      }
      else if (whatButton.equals("Prev"))
      {
	segmentIndex--; 
      }
      else if (whatButton.equals("Reset"))
      {
	segmentIndex = -1;
	clear();
	clearHistory();
	checkButtons();
	return;
      }
      else
      {
	return;
      }
      // The index is clamped to 0..size-1, so Next on the last segment or Prev on the first stays
      // in place.
      if (segmentIndex < 0) segmentIndex = 0;
      if (segmentIndex >= size) segmentIndex = size - 1;
      checkButtons();
      NFHistoryTextSegment s = (NFHistoryTextSegment) 
		textSegments.elementAt(segmentIndex);
      ta.setText(s.text);
    }
    catch (Exception e) 
    {
      System.out.println("NFHistoryText: Errors retrieving text");
    }
  }

  /** 
  *  Processes mode change events.
  */

  private void processModeChange(boolean segmentedMode) 
  {
    // The argument is the "Concatenate" state, so true selects the concatenated view.
    isSegmented = !segmentedMode;
    try 
    {
      if (isSegmented == false)
      {
	NFHistoryTextSegment textSegment;
        int i, size = textSegments.size();
	
	ta.setText("");
	// The concatenated view is rebuilt from every stored segment in order, with no delimiters.
	for (i = 0; i < size; i++)
        {
	  textSegment = (NFHistoryTextSegment)textSegments.elementAt(i);
	  ta.appendText(textSegment.text);
        }
      }
      else
      {
	NFHistoryTextSegment textSegment;
	// When segmentIndex is -1 this throws, and the catch below only logs the error.
	textSegment = (NFHistoryTextSegment)
	  textSegments.elementAt(segmentIndex);
	ta.setText(textSegment.text);
      }
    }
    catch (Exception e) 
    {
      System.out.println("NFHistoryText: Errors retrieving text");
    }
    checkButtons();
  }

  /** 
  *  Method to set the colors of the scrolltext.
  */

  public void setColors(Color pfg, Color pbg, Color tfg, Color tbg) 
  {
    // pfg is the panel and button panel background and pbg the panel foreground. tfg is the text
    // area background and tbg its foreground.
    setBackground(pfg);
    setForeground(pbg);
    sbuttonPanel.setBackground(pfg);
    ta.setBackground(tfg);
    ta.setForeground(tbg);
  }

  /** 
  *  Set the text area to be editable or not editable.
  */

  public void setEditable(boolean makeEditable) 
  {
    ta.setEditable(makeEditable);
  }

  /** 
  *  Set the fonts for the components of the text area.
  */

  public void setFonts(Font taFont, Font bFont, Font lFont) 
  {
    ta.setFont(taFont);
    taLabel.setFont(lFont);
    first.setFont(bFont);
    prev.setFont(bFont);
    next.setFont(bFont);
    last.setFont(bFont);
    clear.setFont(bFont);
    segmentedCB.setFont(lFont);
  }

  /**
  *  Sets the name of the log file for the text area and opens the file.
  * If the textarea is segmented, dump all of the current contents
  * to the file.
  */

  public boolean setHistoryOutputFile(String fileName, String fileDelimiter)
  {
    try 
    {
      // Opening by name truncates an existing file. The PrintStream is created with autoflush on.
      FileOutputStream fos = new FileOutputStream(fileName);
      closeLogFile();
      historyFileFOS = fos;
      historyFilePS = new PrintStream(historyFileFOS, true);
    } 
    catch (Exception e) 
    {
      System.out.println("NFHistoryText: Can't open \"" + 
			 fileName + "\" for writing");
      return(false);
    }
    historyFileName = fileName;
    historyFileDelimiter = fileDelimiter;
    // Concatenated mode keeps no segments, so the visible text is written in one piece with no
    // delimiters.
    if (textMode == ALWAYS_CONCATENATED)
    {
      historyFilePS.print(ta.getText());
    }
    else
    {
      int size = textSegments.size();
      for (int i = 0; i < size; i++)
      {
        if (i > 0) historyFilePS.println(historyFileDelimiter);
        historyFilePS.print(((NFHistoryTextSegment)textSegments.elementAt(i)).text);
      }
    }
    return(true);
  }

  /** 
  *  Set the label for the text area.
  */

  public void setLabel(String label, int justify) 
  {
    taLabel.setText(label);
    taLabel.setAlignment(justify);
  }

  /** 
  *  Sets the maximum number of text segments for this text area.
  */

  public void setMaxSegments(int maxSegments) 
  {
    this.maxSegments = maxSegments;
  }
}
