/*
 * Keeps an in-memory table of string cells with named columns and formats it as aligned plain-text
 * lines. Columns are registered first. Each row is a String[] sized to the column count at the
 * moment the row is created, and cells are read and written by column index or name plus row
 * index, with out-of-range positions ignored or answered with null. toStringArray measures each
 * column, then lets appendItems and padAppend split multi-line cells into physical lines, pad them
 * to the column's justification and wrap them in the delimiters. load rebuilds the table from a
 * one-value-per-line stream, and main builds a sample table and shows it on standard output and in
 * an AWT List.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NFTable
{
  // Flags for toStringArraysFlag
  public final static int HEADER      = 1;
  /**
   * Bit flags combined with | to choose what toStringArray emits: header row, dash line under the
   * header, data rows, a dash line after each row, and output even when there are no rows.
   */
  public final static int HEADERLINE  = 2;
  public final static int ROWS        = 4;
  public final static int ROWLINE     = 8;
  public final static int ALLWAYS     = 16;

  /**
   * ALL sets every bit up to 0xffff, so it includes ALLWAYS.
   */
  public final static int ALL = 0xffff;

  /**
   * Each element is a String[] whose length is the column count when that row was added. Columns
   * added later are not appended to existing rows, which is why getItem checks the array length.
   */
  private Vector records = new Vector();

  /**
   * colByIndex and colByName are filled together by addColumn. With a duplicate name, both entries
   * stay in colByIndex while colByName maps to the newer index.
   */
  private Vector     colByIndex = new Vector();
  private Hashtable  colByName  = new Hashtable();

  /**
   * Keyed by column name. padAppend knows "Right" and "Center" and treats any other value, or
   * none, as left.
   */
  private Hashtable colJust = new Hashtable();

  private String delimBegin  = "";
  /**
   * The delimiters surround and separate columns in toStringArray only; print ignores them. A null
   * delimiter is skipped.
   */
  private String delimMiddle = "  ";
  private String delimEnd    = "";

  public NFTable()
  {
    clear();
  }

  public void addColumn(String name)
  {
    addColumn(name, null);
  }

  public void addColumn(String name, String justification)
  {
    // The new column takes the next index; for example, the fourth column added gets index 3.
    int index = getColCount();
    colByIndex.addElement(name);
    colByName.put(name, new Integer(index));
    if (justification != null) setColJust(name, justification);
  }

  public void addColumn(String names[])
  {
    for (int i = 0; i < names.length; ++i)
    {
      addColumn(names[i], null);
    }
  }

  public void addRecord(Hashtable values)
  {
    // A row is added even when values is null or empty, leaving all its cells null. Keys that name
    // no column resolve to index -1, and setItem drops them.
    int row = addRow();
    if (values == null) return;
    Enumeration enm = values.keys();
    while (enm.hasMoreElements())
    {
      String name = (String)enm.nextElement();
      String value = (String)values.get(name);
      setItem(name, row, value);
    }
  }

  public void addRecord(String values[])
  {
    // Values map to columns by position. Values beyond the column count are dropped, and missing
    // ones leave null cells. With no columns the row index is -1 and nothing is stored.
    int row = addRow();
    if (values == null) return;
    for (int i = 0; i < values.length; ++i)
    {
      setItem(i, row, values[i]);
    }
  }

  /**
  * Will not add a row if NO columns are defined.
  */
  private int addRow()
  {
    int columns = getColCount();
    if (columns == 0)
    {
      return -1;
    }
    // New cells start null.
    String[] data = new String[columns];
    records.addElement(data);
    return records.size() - 1;
  }

  private void appendChar(StringBuffer buffing, char ch, int count)
  {
    while (count-- > 0) buffing.append(ch);
  }

  /**
   * Renders one table row, whose cells may hold newlines, as one or more output lines appended to
   * added. For cells "a" and "b\nc" with widths 1 and 1 and the default delimiters, this yields "a
   * b" and "   c". If every cell is an empty string, the height is 0 and nothing is appended.
   */
  private void appendItems(Vector added,
                           String[] items,
                           int[] columnWidth,
                           String[] justifyFlag)
  {
    // 1. Build the StringBuffers for each output line and 2. find
    // the longest line

    int items_length = items.length;
    int maxheight = 0;
    for (int index = 0;
    index < items_length; ++index)
    {
      int height = strHeight(items[index]);
      if (height > maxheight) maxheight = height;
    }

    StringBuffer buff[] = new StringBuffer[maxheight];

    for (int row = 0; row < maxheight; row++)
      buff[row] = new StringBuffer();

    // 3. Add the beginning of the row delim to each output line
    if (delimBegin != null)
      for (int row = 0; row < maxheight; row++)
        buff[row].append(delimBegin);

    // 4. Merge the one line string to the new multi-line result buffers
    for (int column = 0; column < items_length; column++)
    {
      if (column > 0)
      {
        // Column delim
        if (delimMiddle != null)
          for (int row = 0; row < maxheight; row++)
            buff[row].append(delimMiddle);
      }
      // Each call writes exactly one padded segment into every one of the maxheight buffers, which
      // keeps all lines of the row the same length.
      padAppend(buff,     maxheight,
                items[column],    columnWidth[column], justifyFlag[column]);
    }

    // 5. Add the end of the row delim to each output line
    if (delimEnd != null)
      for (int row = 0; row < maxheight; row++)
        buff[row].append(delimEnd);

    // 6. Add the result buffers to the Vector
    for (int row = 0; row < maxheight; row++)
      added.addElement(buff[row].toString());
  }

  public void clear()
  {
    // Clears rows, columns and justifications; the delimiters keep their current values.
    records.removeAllElements();
    colByIndex.removeAllElements();
    colByName.clear();
    colJust.clear();
  }

  public int getColCount()
  {
    return colByIndex.size();
  }

  public int getColIndex(String name)
  {
    Integer integer = (Integer)colByName.get(name);
    if (integer == null)
    {
      return -1;
    }
    else
    {
      return integer.intValue();
    }
  }

  public String getColJust(int index)
  {
    // Justification is stored by name, so the index is first turned into the column's name.
    if (index < 0 || index >= getColCount()) return null;
    return getColJust(getColName(index));
  }

  public String getColJust(String name)
  {
    return (String)colJust.get(name);
  }

  public String getColName(int index)
  {
    if (index < 0 || index >= getColCount()) return null;
    return (String)colByIndex.elementAt(index);
  }

  public int getColWidth(int index)
  {
    // The width is the longest line among the header and all cells, measured per line, so a
    // multi-line cell counts only its widest line. A null cell counts as the four characters of
    // "null". A negative index, such as -1 for an unknown name, gives -1.
    if (index < 0) return -1;

    int width = strWidth(getColName(index));
    int rows = getRowCount();
    for (int row = 0; row < rows; ++row)
    {
      String value = getItem(index, row);
      if (value == null) value = "null";
      int items_width = strWidth(value);
      if (items_width > width)
      {
        width = items_width;
      }
    }
    return width;
  }

  public int getColWidth(String name)
  {
    return getColWidth(getColIndex(name));
  }

  public String[] getColumn(int index)
  {
    if (index < 0 || index >= getColCount()) return null;

    int len = getRowCount();
    String[] retval = new String[len];
    for (int row = 0; row < len; ++row)
    {
      retval[row] = getItem(index, row);
    }
    return retval;
  }

  public String[] getColumn(String name)
  {
    return getColumn(getColIndex(name));
  }

  public String getItem(int col)
  {
    // Reads row 0.
    return getItem(col, 0);
  }

  public String getItem(int col, int row)
  {
    if (row < 0 || row >= getRowCount()) return null;
    if (col < 0 || col >= getColCount()) return null;
    // Rows created before later columns were added are shorter than the column count, and such
    // cells read as null.
    if (col >= getRow(row).length) return null;
    return getRow(row)[col];
  }

  public String getItem(String col)
  {
    return getItem(col, 0);
  }

  public String getItem(String col, int row)
  {
    return getItem(getColIndex(col), row);
  }

  public Hashtable getRecord(int row)
  {
    if (row < 0 || row >= getRowCount()) return null;
    // Maps every column name to that row's cell.
    Hashtable retval = new Hashtable();
    int columns = getColCount();
    for (int index = 0; index < columns; ++index)
    {
      String value = getItem(index, row);
      String name = getColName(index);
      retval.put(name, value);
    }
    return retval;
  }

  public String[] getRow(int index)
  {
    if (index < 0 || index >= getRowCount()) return null;
    return (String[])records.elementAt(index);
  }

  public int getRowCount()
  {
    return records.size();
  }

  /**
  * Will not add a row if NO columns are defined.
  */
  public int insertRecord(int row, String values[])
  {
    // row must be between 0 and the row count, otherwise Vector.insertElementAt throws
    // ArrayIndexOutOfBoundsException. Rows at and after it shift down by one. Returns -1 when
    // there are no columns.
    row = insertRow(row);
    if (row < 0) return row;
    if (values == null) return row;
    for (int index = 0; index < values.length; ++index)
    {
      setItem(index, row, values[index]);
    }
    return row;
  }

  private int insertRow(int index)
  {
    int columns = getColCount();
    if (columns == 0)
    {
      return -1;
    }
    String[] data = new String[columns];
    records.insertElementAt(data, index);
    return index;
  }

  /**
   * Expects one value per line: the row count, the column count, that many column names, then the
   * cells row by row in column order. Existing content is cleared first. A count line that is not
   * an integer makes parseInt throw NumberFormatException.
   */
  public void load(DataInputStream stream)
  throws Exception
  {
    clear();
    int rows = Integer.parseInt(stream.readLine());
    int cols = Integer.parseInt(stream.readLine());
    for (int col = 0; col < cols; ++col)
    {
      addColumn(stream.readLine());
    }
    for (int row = 0; row < rows; ++row)
    {
      addRow();
      for (int col = 0; col < cols; ++col)
      {
        setItem(col, row, stream.readLine());
      }
    }
  }

  public static void main(String args[])
  {
    Frame   frame = new Frame("NFTable Test");

    NFTable table = new NFTable();
    String[] cols = new String[] {"Col1", "Col2", "Col3"};
    // record1 has four values, which is why Col4 is added before the records.
    String[] record1 = new String[] {"Fred",
                                     "Sally\n\n\n\nLast Line",
                                     "Jim-Bob\nIs\n\nIn Trouble\n", "Oscar"};
    String[] record2 = new String[] {"Hello", "12.34", "\n\n\n"};

    table.addColumn(cols);
    table.addColumn("Col4");
    table.addRecord(record1);
    table.addRecord(record2);

    Hashtable table1 = new Hashtable();
    table1.put("Col2", "Howdy\nDowdy\nTime");
    // Fred names no column, so addRecord ignores this entry.
    table1.put("Fred", "Dowdy");
    table1.put("Col4", "Time");
    table.addRecord(table1);

    table.setColJust("Col2", "Right");
    table.setColJust("Col3", "Center");
    table.setDelim("ROW = | ", " | ", " |");
    table.print();
    System.out.print(table);

    List list = new List();
    list.setFont(new Font("Courier", Font.PLAIN, 14));

    String[] lines = table.toStringArray(null, ALL);
    for (int i = 0; i < lines.length; ++i)
    {
      list.addItem(lines[i]);
    }

    frame.setLayout(new BorderLayout());
    frame.add("North", new Label("NFTable Test"));
    frame.add("Center", list);
    frame.resize(500, 500);
    frame.show();
  }

  /**
   * Writes len chars of buff from offset into string, padded with spaces to width. Center puts
   * spare / 2 spaces on each side and the odd leftover on the right: width 7 and len 2 give 2
   * spaces, the text, then 3 spaces. When len exceeds width, no padding is added. flag must not be
   * null.
   */
  private void padAppend(StringBuffer string, char buff[],
                         int offset, int len,
                         int width, String flag)
  {
    if (flag.equals("Right"))
    {
      for (int index = len; index < width; ++index) string.append(' ');
      if ((buff != null) && (len > 0)) string.append(buff, offset, len);
    }
    else if (flag.equals("Center"))
    {
      int spare = width - len;
      for (int index = spare / 2; index > 0; --index) string.append(' ');
      if ((buff != null) && (len > 0)) string.append(buff, offset, len);
      for (int index = spare / 2; index > 0; --index) string.append(' ');
      if (spare % 2 > 0) string.append(' ');
    }
    else
    {
      if ((buff != null) && (len > 0)) string.append(buff, offset, len);
      for (int index = len; index < width; ++index) string.append(' ');
    }
  }

  /**
   * Splits value at each newline and writes the segments to successive buffers. It then pads the
   * remaining buffers with blank segments, so each of the strings buffers gets exactly one entry.
   * A trailing newline adds no segment, matching strHeight: "Jim-Bob\nIs\n\nIn Trouble\n" fills
   * four buffers, the third blank.
   */
  private void padAppend(StringBuffer multi_string[], int strings,
                         String value, int width, String flag)
  {
    int len = 0;
    char buff[] = null;
    int offset = 0;
    int string_index = 0;

    if (flag == null) flag = "Left";
    if (value == null) value = "";
    len = value.length();
    // Null or empty text still needs a blank padded segment in every line.
    if (len < 1)
    {
      for (string_index = 0;
      string_index < strings; ++string_index)
        padAppend(multi_string[string_index],
                  null, 0, 0, width, flag);
      return;
    }

    buff = new char[len];
    value.getChars(0, len, buff, 0);
    offset = 0;
    len = 0;
    string_index = 0;
    for (int index = 0; index < buff.length; ++index)
    {
      if (buff[index] == '\n')
      {
        padAppend(multi_string[string_index++],
                  buff, offset, len, width, flag);
        // Skips past the segment and its newline. Consecutive newlines give zero-length segments,
        // which pad as blank lines.
        offset += len + 1;
        len = 0;
      }
      else
      {
        ++len;
      }
    }
    // Write the last string...
    if (len > 0)
    {
      padAppend(multi_string[string_index++],
                buff, offset, len, width, flag);
    }
    for (; string_index < strings; ++string_index)
      padAppend(multi_string[string_index],
                null, 0, 0, width, flag);
  }

  public void print()
  {
    print(System.out);
  }

  /**
   * A raw dump for inspection: header names and cells joined by "|", with each row prefixed by
   * ROW(n). No widths, justification or delimiters are applied, and null cells print as "null".
   */
  public void print(PrintStream stream)
  {
    int cols = getColCount();

    for (int col = 0; col < cols; ++col)
    {
      if (col > 0) stream.print("|");
      stream.print(getColName(col));
    }
    stream.println("");

    int rows = getRowCount();
    for (int row = 0; row < rows; ++row)
    {
      stream.print(new StringBuffer("ROW(").append(row).append(")").toString());
      for (int col = 0; col < cols; ++col)
      {
        stream.print(new StringBuffer("|").append(getItem(col, row)).toString());
      }
      stream.println("");
    }
  }

  public void removeRecord(int index) throws ArrayIndexOutOfBoundsException
  {
    // Throws ArrayIndexOutOfBoundsException for an index outside the current rows.
    records.removeElementAt(index);
  }

  public void removeRecords()
  {
    // Drops all rows but keeps the columns and their justifications.
    records.removeAllElements();
  }

  public void setColJust(String name, String value)
  {
    colJust.put(name, value);
  }

  public void setDelim(String begin, String middle, String end)
  {
    delimBegin  = begin;
    delimMiddle = middle;
    delimEnd    = end;
  }

  public void setItem(int col, int row, String value)
  {
    // An out-of-range row or column, including -1 from an unknown name, is silently ignored.
    if (row < 0 || row >= getRowCount()) return;
    if (col < 0 || col >= getColCount()) return;
    getRow(row)[col] = value;
  }

  public void setItem(int index, String value)
  {
    // index is the row; the column is always 0.
    setItem(0, index, value);
  }

  public void setItem(String col, int row, String value)
  {
    setItem(getColIndex(col), row, value);
  }

  public void setItem(String col, String value)
  {
    // Writes row 0.
    setItem(col, 0, value);
  }

  private int strHeight(String value)
  {
    // A line is counted at the first character and at each character that follows a newline, so a
    // trailing newline adds nothing. null gives 1, "" gives 0, "a\n" gives 1 and "\n\n\n" gives 3.
    if (value == null) return 1;
    int result = 0;
    int len = value.length();
    boolean last_line = true;
    for (int index = 0; index < len; ++index)
    {
      if (last_line)
      {
        ++result;
        last_line = false;
      }
      if (value.charAt(index) == '\n') last_line = true;
    }
    return result;
  }

  private int strWidth(String value)
  {
    // Returns the length of the longest newline-separated line; null gives 0.
    if (value == null) return 0;
    int result = 0;
    int len = value.length();
    int local_width = 0;
    for (int index = 0; index < len; ++index)
    {
      if (value.charAt(index) == '\n')
      {
        if (local_width > result) result = local_width;
        local_width = 0;
      }
      else
      {
        ++local_width;
      }
    }
    if (local_width > result) result = local_width;
    return result;
  }

  public String toString()
  {
    // Header, dash line and rows, each output line ending in "\n". An empty table gives only the
    // notice line.
    String multiline[] = toStringArray(null, HEADER | HEADERLINE | ROWS);
    String retval = "";
    for (int index = 0; index < multiline.length; ++index)
    {
      retval = new StringBuffer(retval).append(multiline[index].toString()).append("\n").toString();
    }
    return retval;
  }

  public String[] toStringArray()
  {
    return toStringArray(null);
  }

  public String[] toStringArray(String[] cols)
  {
    return toStringArray(cols, ROWS);
  }

  public String[] toStringArray(String[] cols, int toStringArraysFlag)
  {
    int rows = getRowCount();
    // Unless ALLWAYS is set, an empty table yields only a notice line, even when a header was
    // requested.
    if (((toStringArraysFlag & ALLWAYS) == 0) && (rows == 0))
    {
      String[] notice = new String[1];
      notice[0] = new String("No Data Was Returned.");
      return notice;
    }

    int cols_size = 0;
    if (cols == null)
    {
      cols_size = getColCount();
    }
    else
    {
      cols_size = cols.length;
    }
    int[]    colIndex = new int[cols_size];
    int[]    columnWidth = new int[cols_size];
    String[] justifyFlag = new String[cols_size];
    int col = 0;
    for (int index = 0; index < cols_size; ++index)
    {
      if (cols == null)
      {
        colIndex[index] = index;
      }
      else
      {
        // A name with no column gives index -1, width -1 and a null header, so it renders as an
        // empty, unpadded column between its delimiters.
        colIndex[index] = getColIndex(cols[index]);
      }
      columnWidth[index] = getColWidth(colIndex[index]);
      justifyFlag[index] = getColJust(colIndex[index]);
    }

    Vector     multi_string_vector  = new Vector();
    String[]   items = new String[cols_size];
    if ((toStringArraysFlag & HEADER) > 0)
    {
      for (col = 0; col < cols_size; ++col)
      {
        items[col] = getColName(colIndex[col]);
      }
      appendItems(multi_string_vector,
                  items, columnWidth, justifyFlag);
    }

    String    dashes = null;    // Dash delim line
    // The dash line matches the width of every rendered line: delimBegin and delimEnd are kept as
    // text, while each middle delimiter becomes dashes of its length. With setDelim("ROW = | ", "
    // | ", " |") and widths 4 and 5, it is "ROW = | " plus 12 dashes plus " |".
    if ((toStringArraysFlag & (HEADERLINE | ROWLINE)) > 0)
    {
      // Build Dash Delim Line
      StringBuffer dash_delim = new StringBuffer();
      if (delimBegin != null) dash_delim.append(delimBegin);

      for (col = 0; col < cols_size; col++)
      {
        if (col > 0)
        {
          // Column delim
          if (delimMiddle != null)
            appendChar(dash_delim,
                       '-', delimMiddle.length());
        }
        appendChar(dash_delim,
                   '-', columnWidth[col]);
      }

      if (delimEnd != null) dash_delim.append(delimEnd);

      dashes = dash_delim.toString();
    }

    if ((toStringArraysFlag & HEADERLINE) > 0)
    {
      multi_string_vector.addElement(dashes);
    }

    if ((toStringArraysFlag & ROWS) > 0)
    {
      rows = getRowCount();
      for (int row = 0; row < rows; ++row)
      {
        for (col = 0; col < cols_size; ++col)
        {
          // items is reused from the header pass; every slot is overwritten for each row.
          items[col] = getItem(colIndex[col], row);
        }

        appendItems(multi_string_vector,
                    items, columnWidth, justifyFlag);
        if ((toStringArraysFlag & ROWLINE) > 0)
        {
          multi_string_vector.addElement(dashes);
        }
      }
    }

    // Copies the Vector into an array. The array may be empty, for example when no flag selecting
    // output is set.
    String[] multi_string = new String[multi_string_vector.size()];
    for (int index = 0; index < multi_string.length; ++index)
    {
      multi_string[index] = (String)multi_string_vector.elementAt(index);
    }
    return multi_string;
  }

}
