import java.awt.List;
import java.util.Vector;

/**
 * The rows of a scrolled result set as lines of fixed-width columns under a header line.
 */
class RecordList extends List {

  private Vector names = new Vector();
  // Column widths, negative for a right-justified column.
  private Vector widths = new Vector();

  RecordList(int rows) {
    super(rows, false);
  }

  /**
   * Forgets the columns and the lines. List.removeAll() calls this, so it must not call
   * removeAll() itself.
   */
  public void clear() {
    super.clear();
    names.removeAllElements();
    widths.removeAllElements();
  }

  /**
   * A column as wide as its name or its display size (at most 30).
   */
  void addColumn(String name, boolean leftJustify, int displaySize) {
    int width = Math.max(name.length(), Math.min(displaySize, 30));
    names.addElement(name);
    widths.addElement(Integer.valueOf(leftJustify ? width : -width));
  }

  /**
   * Only the header line.
   */
  void initialize() {
    super.clear();
    String header[] = new String[names.size()];
    names.copyInto(header);
    addItem(line(header));
  }

  void addRecord(String values[]) {
    addMessage(line(values));
  }

  void addMessage(String text) {
    addItem(text);
    makeVisible(countItems() - 1);
  }

  /**
   * All lines but the header.
   */
  void removeRecords() {
    if (countItems() > 1) {
      delItems(1, countItems() - 1);
    }
  }

  private String line(String values[]) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < values.length && i < widths.size(); i++) {
      int w = ((Integer) widths.elementAt(i)).intValue();
      String v = (values[i] == null) ? "" : values[i];
      if (v.length() > Math.abs(w)) {
        v = v.substring(0, Math.abs(w));
      }
      String pad = " ".repeat(Math.abs(w) - v.length());
      sb.append(i > 0 ? "  " : "").append(w < 0 ? pad + v : v + pad);
    }
    return sb.toString();
  }
}
