/*
 * Builds an AWT form panel from caption/field pairs and reads or writes the fields by string key.
 * Each add method appends a right-aligned caption Label and then the field, in that order, so
 * SimpleLayout sees alternating label/entry components; the field is also stored in ht under its
 * key. getField and setField convert each component kind to and from a string, and check, clear,
 * getAllFields and makeURL all walk ht using them. Fonts and colors are read when a field is
 * added, so setFonts and setColors must come before the add calls they should affect.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

//=========================================================================
//
//          This class displays a GUI form of captioned fields,
//          kept in a HashTable by key.
//
//=========================================================================
class SimpleForm extends Panel {

    /**
     * Passed unchanged to SimpleLayout, which has matching values; justify decides where the whole
     * block of columns sits in the panel width.
     */
    public static final int LEFT   = 0;  // Col align types
    public static final int CENTER = 1;
    public static final int RIGHT  = 2;

    /**
     * ROWS fills pairs across each row in turn; COLS fills each column top to bottom before moving
     * right.
     */
    public static final int ROWS = 1;    // order constants
    public static final int COLS = 2;

    /**
     * Key to field component, used by getField, setField, check and makeURL. Adding a second field
     * under the same key replaces the mapping, but the earlier component stays on the panel.
     */
    private Hashtable ht = new Hashtable();
    /**
     * Key to the message check returns when that field is empty; keys absent here are optional.
     */
    private Hashtable required = new Hashtable();

    /**
     * Null means the add methods leave the component's own font or color alone. Label styling goes
     * to Checkbox and value Labels, field styling to the input components.
     */
    private Font labelFont = null;
    private Font fieldFont = null;
    private Color labelBG  = null;
    private Color labelFG  = null;
    private Color fieldBG  = null;
    private Color fieldFG  = null;
//=========================================================================
    public SimpleForm() {
        // Defaults: row order, 5-pixel gap, one column, left-justified.
        this(ROWS,5,1,LEFT);
    }
//=========================================================================
    public SimpleForm(int gap) {
        this(ROWS,gap,1,LEFT);
    }
//=========================================================================
    public SimpleForm(int gap,int cols) {
        this(ROWS,gap,cols,LEFT);
    }
//=========================================================================
    public SimpleForm(int gap,int cols, int justify) {
        this(ROWS,gap,cols,justify);
    }
//=========================================================================
    public SimpleForm(int order,int gap,int cols, int justify) {
        // A cols value of zero or less is ignored by SimpleLayout, which then keeps one column.
        setLayout(order,gap,cols,justify);
    }
//=========================================================================
    public Component addBlank() {
        // Two Blank components make one empty label/entry pair with no key in ht. In row order,
        // SimpleLayout lets the entry just before a run of blank pairs in the same row span those
        // columns.
        add(new Blank());
        add(new Blank());
        return null;
    }
//=========================================================================
    public Button addButton(String key, String caption) {

        Label lab;
        Button  b;

        // The caption is empty so the button sits in the entry column with nothing beside it.
        // getField reads a Button as null, so check never passes while a Button's key is required.
        lab = new Label("",Label.RIGHT);
          if (labelFont != null) {
            lab.setFont(labelFont);
          }
        add("entry",lab);

        b = new Button(caption);
        if (fieldFont != null) {
            b.setFont(fieldFont);
        }
        if (fieldBG != null) {
            b.setBackground(fieldBG);
        }
        if (fieldFG != null) {
            b.setForeground(fieldFG);
        }

        ht.put(key,b);
        add("entry",b);

        return b;
     }
//=========================================================================
    public Checkbox addCheckbox(String key,String caption,String title) {
        Label lab;
        Checkbox c;

        lab = new Label(caption,Label.RIGHT);
          if (labelFont != null) {
            lab.setFont(labelFont);
          }
        add("entry",lab);

        // getField has no Checkbox branch, so a Checkbox reads as null and clear leaves it
        // unchanged.
        c = new Checkbox(title);

        if (labelFont != null) {
            c.setFont(labelFont);
        }
        if (labelBG != null) {
            c.setBackground(labelBG);
        }
        if (labelFG != null) {
            c.setForeground(labelFG);
        }

        ht.put(key,c);
        add("entry",c);

        return c;
     }
//=========================================================================
    public Choice addChoice(String key,String caption,Choice choice) {

        Label lab;
        Choice c;

        lab = new Label(caption,Label.RIGHT);
          if (labelFont != null) {
            lab.setFont(labelFont);
          }
        add("entry",lab);

        // The caller's Choice is used with its items as they are; only font and colors are applied
        // here.
        c = choice;
        if (fieldFont != null) {
            c.setFont(fieldFont);
        }
        if (fieldBG != null) {
            c.setBackground(fieldBG);
        }
        if (fieldFG != null) {
            c.setForeground(fieldFG);
        }

        ht.put(key,c);
        add("entry",c);

        return c;
     }
//=========================================================================
    public Component addComponent(String key,String caption,Component comp) {

        Label lab;
        Component c;

        lab = new Label(caption,Label.RIGHT);
          if (labelFont != null) {
            lab.setFont(labelFont);
          }
        add("entry",lab);

        // Any Component can be registered, but getField and setField only act on TextField,
        // TextArea, Label, Choice and List, and clear on all of these but Label; other kinds read
        // as null.
        c = comp;
        if (fieldFont != null) {
            c.setFont(fieldFont);
        }
        if (fieldBG != null) {
            c.setBackground(fieldBG);
        }
        if (fieldFG != null) {
            c.setForeground(fieldFG);
        }

        ht.put(key,c);
        add("entry",c);

        return c;
     }
//=========================================================================
    public TextField addEntry(String key,String caption,int len) {
         // Passes a null option, so setMode is not called.
         return addEntry(key,caption,len, null);
     }
//=========================================================================
    public TextField addEntry(String key,String caption,int len,String option) {
        Label lab;
        TextField t;

        lab = new Label(caption,Label.RIGHT);
          if (labelFont != null) {
            lab.setFont(labelFont);
          }
        add("entry",lab);

        // NFTextField is a TextField, so getField, setField and clear handle it through their
        // TextField branches.
        t = new NFTextField(len);
        if (fieldFont != null) {
            t.setFont(fieldFont);
        }
        if (fieldBG != null) {
            t.setBackground(fieldBG);
        }
        if (fieldFG != null) {
            t.setForeground(fieldFG);
        }

        ht.put(key,t);
        add("entry",t);

        // setMode finds the field through ht, so this has to follow the put above.
        if (option != null) setMode(key, option);

        return t;
    }
//=========================================================================
    public Label addLabel(String key,String caption) {
        Label lab;
        Label dummy;

        lab = new Label(caption,Label.RIGHT);
          if (labelFont != null) {
            lab.setFont(labelFont);
          }
        add("entry",lab);

        // The value Label starts empty and is filled by setField, which prefixes a protect space;
        // until then getField reads it as null.
        dummy = new Label("");
        if (labelFont != null) {
            dummy.setFont(labelFont);
        }
        if (labelBG != null) {
            dummy.setBackground(labelBG);
        }
        if (labelFG != null) {
            dummy.setForeground(labelFG);
        }

        ht.put(key,dummy);
        add("entry",dummy);

        // Returns null, not the value Label; reach that through getComponent(key).
        return null;
     }
//=========================================================================
    public List addList(String key,String caption,List list) {

        Label lab;
        List l;

        lab = new Label(caption,Label.RIGHT);
          if (labelFont != null) {
            lab.setFont(labelFont);
          }
        add("entry",lab);

        // The caller's List keeps its items; setField selects among them.
        l = list;
        if (fieldFont != null) {
            l.setFont(fieldFont);
        }
        if (fieldBG != null) {
            l.setBackground(fieldBG);
        }
        if (fieldFG != null) {
            l.setForeground(fieldFG);
        }

        ht.put(key,l);
        add("entry",l);

        return l;
     }
//=========================================================================
    public TextArea addTextArea(String key,String caption,int rows,int len) {
        Label lab;
        TextArea ta;

        lab = new Label(caption,Label.RIGHT);
          if (labelFont != null) {
            lab.setFont(labelFont);
          }
        add("entry",lab);

        // rows and len are the row and column counts; newlines in the text are stored as '^' by
        // getField and restored by setField.
        ta = new TextArea(rows,len);
        if (fieldFont != null) {
            ta.setFont(fieldFont);
        }
        if (fieldBG != null) {
            ta.setBackground(fieldBG);
        }
        if (fieldFG != null) {
            ta.setForeground(fieldFG);
        }

        ht.put(key,ta);
        add("entry",ta);

        return ta;
     }
//=========================================================================
    // check for required fields
    public String check() {
        String key;
        String val;
        String msg = null;

        // Walks keys in Hashtable order, which is not insertion order, so when several required
        // fields are empty the one reported need not be the first on screen. Returns null when no
        // required field is empty.
        for (Enumeration e = ht.keys() ; e.hasMoreElements() ;) {
           key = (String) e.nextElement();
           val = getField(key);
           // A Label set to an empty string holds only its leading protect space, so that also
           // counts as missing.
           if (val == null || (ht.get(key) instanceof Label && val.equals(" "))) {
               // Empty optional fields are skipped; for a required one, focus moves to that field
               // before its message is returned.
               msg = (String) required.get(key);
               if (msg != null) {
                   Component comp = (Component) ht.get(key);
                   comp.requestFocus();
                   return msg;
               }
           }
        }

        return null;
     }
//=========================================================================
     public void clear() {

        // Labels, Buttons and Checkboxes keep their contents; see clear(Component).
        for (Enumeration e = ht.elements() ; e.hasMoreElements() ;) {
            clear((Component) e.nextElement());
        }
     }
//=========================================================================
     public void clear(Component comp) {

        if (comp == null) return;

        if (comp instanceof TextField) {
            ((TextField) comp).setText("");
            return;
        }
        if (comp instanceof TextArea) {
            ((TextArea) comp).setText("");
            return;
        }
        if (comp instanceof Choice) {
            // Only a Choice that has items is reset to its first one.
            if (((Choice) comp).getItemCount() > 0) ((Choice) comp).select(0);
            return;
        }
        if (comp instanceof List) {
            ((List) comp).select(0);
            ((List) comp).makeVisible(0);
            return;
        }
     }
//=========================================================================
     public void clear(String key) {
        // An unknown key gives null, which clear(Component) ignores.
        clear((Component) ht.get(key));
     }
//=========================================================================
     public String getAllFields() {
        // Builds key=value pairs joined by '|'. Example: name "Ann" and notes "a\nb" give
        // "name=Ann|notes=a^b", in whatever order the Hashtable yields; an empty field gives
        // "key=" with nothing after it.
        StringBuffer buf = new StringBuffer("");
        String key,val;
        int i = 0;

        for (Enumeration e = ht.keys() ; e.hasMoreElements() ;) {
            key = (String) e.nextElement();
            val = getField(key);

            // i counts written pairs, so the separator goes only between them.
            if (i > 0) buf.append('|');

            buf.append(key);
            buf.append("=");

            if (val != null) {
                // getField already turns TextArea newlines into '^'; this also covers newlines
                // held by other kinds of field.
                buf.append(val.replace('\n','^'));
            }
            i++;
        }
        return buf.toString();
     }
//=========================================================================
     public Component getComponent(String key) {
        // Null for a key that was never added, and addBlank pairs have no key at all.
        return (Component)(ht.get(key));
     }
//=========================================================================
     public String getField(Component comp) {
        // Starts empty so kinds without a branch, such as Button or Checkbox, fall through to the
        // null case below.
        String v = "";

        if (comp == null) return null;

        if (comp instanceof TextField) { // Also, NFTextField
            v = ((TextField) comp).getText();
        } else
        if (comp instanceof TextArea) {
            v = ((TextArea) comp).getText();
            v = v.replace('\n','^');
        } else
        if (comp instanceof Label) {
            v = ((Label) comp).getText();
            // Remove the first char (the "protect" space).
            if (v != null && v.length() > 1) {
                // Example: " Smith" reads as "Smith"; a lone " " is left as it is, which check
                // treats as empty.
                v = v.substring(1);
            }
        } else
        if (comp instanceof Choice) {
            // Choice and List give their selected item, or null when nothing is selected.
            v = ((Choice) comp).getSelectedItem();
        } else
        if (comp instanceof List) {
            v = ((List) comp).getSelectedItem();
        }
        // Every empty result becomes null, so callers only need to test for null.
        if (v == null || v.length() < 1) {
            v = null;
        }
        return v;
     }
//=========================================================================
     public String getField(String key) {
         Component comp = (Component)(ht.get(key));
         return getField(comp);
     }
//=========================================================================
     public String makeURL(String action, boolean blanks) {
        // Example: with action "find", name="a b" and an empty id, the result is
        // "find?name=a+b&id=" when blanks is true and "find?name=a+b" when it is false. Pair order
        // follows the Hashtable. Values are URL-encoded.
        StringBuffer buf = new StringBuffer(action);
        String key, val;
        int    i = 0;

        for (Enumeration e = ht.keys() ; e.hasMoreElements() ;) {
            key = (String) e.nextElement();
            val = getField(key);
            if (val == null && !blanks) continue;

            // i counts only written pairs, so skipping an empty first field still leaves '?'
            // before the first pair that is written.
            buf.append(i == 0 ? "?" : "&");
            buf.append(key);
            buf.append("=");
            if (val != null) {
                // URL-encode the value; spaces become "+"
                buf.append(URLEncoder.encode(val));
            }
            i++;
        }

        return buf.toString();
     }
//=========================================================================
    public void setColors(Color labelBG, Color labelFG, Color fieldBG, Color fieldFG) {

        // Label colors also become the panel's own background and foreground, which shows in the
        // gaps between components. All four are kept for later add calls; fields already added are
        // not restyled, and a null argument leaves that setting as it was.
        if (labelBG != null) {
           setBackground(labelBG);
           this.labelBG = labelBG;
        }
        if (labelFG != null) {
           setForeground(labelFG);
           this.labelFG = labelFG;
        }
        if (fieldBG != null) {
           this.fieldBG = fieldBG;
        }
        if (fieldFG != null) {
           this.fieldFG = fieldFG;
        }
     }
//=========================================================================
    public void setField(String key, String val) {
        // Unknown keys are ignored, and Button and Checkbox components are left unchanged. Each
        // branch undoes what getField does: a TextArea turns '^' back into newlines and a Label
        // gets the protect space in front.
        Component comp = (Component)(ht.get(key));
        if (comp == null) return;

        if (comp instanceof TextField) {
            ((TextField) comp).setText(val);
            return;
        }
        if (comp instanceof TextArea) {
            ((TextArea) comp).setText(val.replace('^','\n'));
            return;
        }
        if (comp instanceof Label) {
            ((Label) comp).setText(" " + val);
            return;
        }
        if (comp instanceof Choice) {
            ((Choice) comp).select(val);
            return;
        }
        if (comp instanceof List) {
            List list = (List) comp;
            // Selects the exact match and scrolls it into view; with no match the first item is
            // selected instead, and an empty List is left alone.
            int j = list.countItems();
            for (int i = 0; i < j;i++) {
               if (list.getItem(i).equals(val)) {
                  list.select(i);
                  list.makeVisible(i);
                  return;
               }
            }
            if (j > 0) {
                list.select(0);
                list.makeVisible(0);
            }
            return;
        }

     }
//=========================================================================
    public void setField(Hashtable htVals) {
        String key;
        String val;

        // Each value is cast to String; keys not in this form are ignored by setField(String,
        // String).
        for (Enumeration e = htVals.keys() ; e.hasMoreElements() ;) {
           key = (String) e.nextElement();
           val = (String) htVals.get(key);
           setField(key,val);
        }
     }
//=========================================================================
    public void setFonts(Font labelFont,Font fieldFont) {
        // Only affects components added afterwards; null for either keeps the components' own
        // font.
        this.labelFont = labelFont;
        this.fieldFont = fieldFont;
    }
//=========================================================================
    // Convenience overload that installs a SimpleLayout.
    public void setLayout(int order, int gap, int cols, int justify) {
        setLayout(new SimpleLayout(order,gap,cols,justify));
    }
//=========================================================================
    public void setMode(String key,String option) {
        Component comp = (Component) ht.get(key);
        // Only NFTextField entries respond; other components and unknown keys are ignored.
        if (comp == null || !(comp instanceof NFTextField)) return;

        NFTextField field = (NFTextField) comp;

        // Option names match exactly and case-sensitively; any other string selects STRING mode. A
        // leading '+' means the same mode with negatives turned off.
        if (option.equals("Integer")) {
            field.setMode(NFTextField.INTEGER);
        } else
        if (option.equals("+Integer")) {
            field.setMode(NFTextField.INTEGER);
            field.negativeAllowed(false);
        } else
        if (option.equals("Year")) {
            field.setMode(NFTextField.INTEGER);
            field.numberAutoFormat(false);
            field.negativeAllowed(false);
        } else
        if (option.equals("Float")) {
            field.setMode(NFTextField.FLOAT);
        } else
        if (option.equals("Money")) {
            field.setMode(NFTextField.MONEY);
        } else
        if (option.equals("+Money")) {
            field.setMode(NFTextField.MONEY);
            field.negativeAllowed(false);
        } else {
            field.setMode(NFTextField.STRING);  // default
        }
     }
//=========================================================================
    // Set Required msg.
    public void setRequired(String key,String msg) {

        // A later call for the same key replaces the message. The key need not be added yet, since
        // check only looks it up while walking ht.
        required.put(key,msg);
    }
//=========================================================================
}
