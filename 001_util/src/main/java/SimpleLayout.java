import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.List;
import java.awt.TextArea;

//=========================================================================
//
//          This class is used to layout a Panel that is holding
//          Field Entries, TextAreas, CheckBoxes, Radios and Buttons.
//
//          - Works for Multiple Columns.
//
//          - Default size is Rows, 1 columns
//
//          - To make sure everything in a col lines up, make
//            all the Labels the same size (left and right justified).
//
//          - Normally, you will add a Panel then layout this
//            Panel to get multiple column formats.
//
//          Notes:
//              - Make the first value of each row is the Caption.
//                (ex.  add("entry",new Label("Value Added:",Label.RIGHT));
//
//              - Col Align (justify) is set in the layout, not in
//                the Component.
//
//              - You put the components in you just put them in the panel
//                in the order they come, Row by Row. (ex. Col 1 Row 1,
//                Col 2 Row 1, Col 1 Row 2, Col 2 Row 2 etc.)
//
//              - It is not perfect, only use for dialog popups and such.
//
//=========================================================================
class SimpleLayout implements LayoutManager {

    public static final int LEFT   = 0; // Col align (justify) types
    public static final int CENTER = 1;
    public static final int RIGHT  = 2;

    public static final int ROWS = 1;   // order constants
    public static final int COLS = 2;

    private int gap     = 0;   // Space between and around the components.
    private int cols    = 1;
    private int justify = 0;
    private int order   = ROWS;

//=========================================================================
    SimpleLayout(int order, int gap, int cols,int justify) {
        this.order   = order;
        this.gap     = gap;
        this.justify = justify;
        // A column count below 1 is ignored, leaving one column.
        if (cols > 0) this.cols = cols;
    }
//=========================================================================
    public void addLayoutComponent(String name, Component comp) {  }
//=========================================================================
    // Make sure any Column ColSpans are big enough
    private void doColSpan(Component comps[], int labWidths[], int entWidths[]) {
        int j = 0;
        int colspan;

        // Step through the components two at a time (Lab, Ent)
        for (int i = 0; i < comps.length; i+=2) {
           if (j >= cols) j = 0;
           colspan = getColSpan(comps,i,j);
           if (colspan < 2) {
               j++;
               continue;
           }
           // The caption's width, minus the spanned entries and the labels between them, is what
           // still has to fit; it widens the last spanned entry column. Example: with a span of 2
           // at column 0, a 300-wide caption, entWidths[0]=50 and labWidths[1]=80 leave 170, so
           // entWidths[1] becomes at least 170.
           Dimension lab = comps[i+0].preferredSize();
           // Stops early once the caption already fits.
           for (int k  = 0; k < colspan-1 && lab.width > 0; k++) {
              lab.width -= entWidths[j+k];
              lab.width -= labWidths[j+k+1];
           }
           if (lab.width > entWidths[j+colspan-1]) {
               entWidths[j+colspan-1] = lab.width;
           }
           j++;
        }
        return;
    }
//=========================================================================
    // Count how many Col spots do we combine together.
    private int getColSpan(Component comps[],int i,int j) {
       int  colSpan = 1;

       // A pair whose own entry is a Blank starts no span. Only Blank entries after a real one
       // extend the span, and never past the row's last column.
       if (isBlank(comps[i+1])) return 1;
       i+=2;
       j++;
       for (; i < comps.length && j < cols;) {
           if (isBlank(comps[i+1])) {
               colSpan++;
           } else {
               return colSpan;
           }
           i+=2;
           j++;
       }
       return colSpan;
    }
//=========================================================================
    // Get the component width and height
    private Dimension getCompDim(Component ent, int maxWidth) {
        Dimension v = ent.preferredSize();

        // Only text areas, lists and labels stretch to the column width; other components keep
        // their preferred width.
        if (maxWidth > v.width &&
            (ent instanceof TextArea ||
            ent instanceof List ||
            ent instanceof Label)
            ) {
            v.width = maxWidth;
        }
        return v;
    }
//=========================================================================
    // Find widest (of all the comp) item in each Col (cls). Return
    // the total Row height.
    private int getWidths(Component comps[], int labWidths[], int entWidths[]) {
        int j      = 0;           // Col counter
        int nRow   = 0;
        int nCols  = (comps.length/2 + cols - 1) / cols;  // total elements in each col
        int totHeight = 0;
        int rowHeight = 0;
        int lheight   = 0;

        // In COLS order, pairs fill a column from top to bottom before moving right.
        if (order == COLS) {
            for (int i = 0; i < comps.length; i+=2) {
               if (nRow >= nCols) {  // Switch Cols
                   if (lheight > totHeight) {
                       totHeight = lheight;
                   }
                   lheight = 0;
                   j++;
                   nRow = 0;
               }

               // Get the widgets (Components)
               Dimension lab = comps[i+0].preferredSize();
               Dimension ent = comps[i+1].preferredSize();

               if (lab.width > labWidths[j]) labWidths[j] = lab.width;
               if (ent.width > entWidths[j]) entWidths[j] = ent.width;

               if (lab.height > ent.height) {
                   lheight += (lab.height + gap);
               } else {
                   lheight += (ent.height + gap);
               }
               nRow++;
            }
            if (lheight > totHeight) {
                totHeight = lheight;
            }
            return totHeight;
        }

        // Go through and find the widest widgets for each col
        for (int i = 0; i < comps.length; i+=2) {
           if (j >= cols) {   // Switch Rows
               totHeight += rowHeight;
               rowHeight = 0;
               j = 0;
           }

           // Get the widgets (Components)
           Dimension lab = comps[i+0].preferredSize();
           Dimension ent = comps[i+1].preferredSize();

           if (lab.width > labWidths[j]) labWidths[j] = lab.width;
           // An entry that starts a span does not widen its own column; doColSpan sizes the
           // spanned columns afterwards.
           if (getColSpan(comps,i,j) < 2) {
               if (ent.width > entWidths[j]) entWidths[j] = ent.width;
           }

           if (lab.height > ent.height) {
               if (lab.height + gap > rowHeight) rowHeight = lab.height + gap;
           } else {
               if (ent.height + gap > rowHeight) rowHeight = ent.height + gap;
           }

           j++;
        }

        totHeight += rowHeight;

        // This must run after every column width is known, because it subtracts them.
        doColSpan(comps,labWidths,entWidths);

        return totHeight;
    }
//=========================================================================
    private boolean isBlank(Component comp) {
        return (comp instanceof Blank);
    }
//=========================================================================
    public void layoutContainer(Container target) {
        Dimension d    = target.size();
        int labWidths[] = new int[cols];
        int entWidths[] = new int[cols];
        int maxHeight  = 0;
        int maxWidth   = 0;
        int j          = 0;
        int fx, fy;
        int x = 0;
        int y = 0;

        // Components are taken as label/entry pairs in the order they were added: the label at an
        // even index and its entry at the next odd index. An odd count makes comps[i+1] run past
        // the end.
        Component comps[] = target.getComponents();
        // Pairs per column for COLS order. Example: 10 components make 5 pairs; with 2 columns,
        // (5+2-1)/2 = 3, so the first column gets 3 pairs and the second gets 2.
        int nCols  = (comps.length/2 + cols - 1) / cols;  // total elements in each col

        // Clear out the col widths
        for (int i = 0; i < cols; i++) {
            labWidths[i] = 0;
            entWidths[i] = 0;
        }

        getWidths(comps, labWidths, entWidths); // get widths of cols
        for (int i = 0; i < cols; i++) { // get total width
           maxWidth += (labWidths[i]+entWidths[i]);
           if (i > 0) maxWidth += gap;
        }

        x = gap;
        y = gap;

        // maxWidth leaves out the outer gaps, so RIGHT sits flush with the right edge while LEFT
        // keeps a gap margin. A justify value other than the three constants keeps x = gap.
        switch(justify) {
        case LEFT: x = gap;
                   break;
        case RIGHT: x = d.width - maxWidth;
                   break;
        case CENTER:x = (d.width - maxWidth)/2;
                   break;
        }
        // A form wider than the container is pinned to the left edge.
        if (x < 0) x = 0;
        fx = x;
        fy = y;

        j  = 0;
        int nRow = 0;

        if (order == COLS) {
            x += labWidths[j]; // Put space between the Lab/Ent
            for (int i = 0; i < comps.length; i+=2) {
               if (nRow >= nCols) {  // Switch Cols
                   x += entWidths[j] + gap;
                   j++;
                   x += labWidths[j];
                   nRow = 0;
                   y = gap;
               }

               // Get the widgets (Component) and move them.
               Component lab = comps[i+0];
               Dimension labdim = lab.preferredSize();
               Component ent = comps[i+1];
               Dimension entdim = getCompDim(ent, entWidths[j]);

               lab.reshape(x-labdim.width-gap/2,y,labdim.width,labdim.height);
               ent.reshape(x+gap/2,y,entdim.width,entdim.height);

               if (labdim.height > entdim.height) {
                   y += labdim.height;
               } else {
                   y += entdim.height;
               }
               y += gap;
               nRow++;
            }
            return;
        }

        for (int i = 0; i < comps.length; i+=2) {
           if (j >= cols) {
               // The next row starts below the tallest label or entry of this row.
               fy += (maxHeight + gap);
               x = fx;
               j = 0;
               maxHeight = 0;
           }

           x += labWidths[j];
           // Get the widgets (Components) and move them.
           Component lab = comps[i+0];
           Dimension labdim = lab.preferredSize();
           Component ent = comps[i+1];
           Dimension entdim = getCompDim(ent, entWidths[j]);

           // x is the seam between a column's label and its entry: the label ends gap/2 left of it
           // and the entry starts gap/2 right of it. Example: x=100, gap 6 and a label 60 wide put
           // the label at 37 and the entry at 103.
           lab.reshape(x-labdim.width-gap/2,fy,labdim.width,labdim.height);
           ent.reshape(x+gap/2,fy,entdim.width,entdim.height);

           if (labdim.height > maxHeight) maxHeight = labdim.height;
           if (entdim.height > maxHeight) maxHeight = entdim.height;

           x += (entWidths[j] + gap);
           j++;
        }
    }
//=========================================================================
    public Dimension minimumLayoutSize(Container target) {
        // The layout reports no smaller minimum than its preferred size.
        return preferredLayoutSize(target);
    }
//=========================================================================
    public Dimension preferredLayoutSize(Container target) {
        int labWidths[] = new int[cols];
        int entWidths[] = new int[cols];
        Dimension d = new Dimension(0, 0);

        Component comps[] = target.getComponents();
        d.height = getWidths(comps, labWidths, entWidths);

        for (int i = 0; i < cols; i++) { // get total width
           // Each column counts its label, its entry and a gap after each, plus one gap between
           // columns. Example: 2 columns of 60+100 with gap 5 give 170 + 175 = 345.
           d.width += (labWidths[i]+gap+entWidths[i]+gap);
           if (i > 0) d.width += gap;
        }
        return d;
    }
//=========================================================================
    public void removeLayoutComponent(Component comp) {  }
//=========================================================================
}
