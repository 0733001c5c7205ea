import java.awt.Color;
import java.util.Observable;
import java.util.Observer;

/**
 * Observable wrapper around a transient window holding a three-field form. Pressing OK notifies
 * the observers with the window title.
 */
class MDBasePanel extends Observable implements Observer {

    protected NFTransient topLevel = null;
    protected JDBCGlobal global = null;
    protected JDBCConfig config = null;
    protected SimpleForm sf = null;
    protected String title = null;
    protected String catalogCaption = null;
    protected String schemaCaption = null;
    protected String tableCaption = null;
    private Color panelBG,  textFG,  panelFG,  textBG;

    public MDBasePanel(
            JDBCGlobal global,
            Observer observer,
            String title,
            String catalogCaption,
            String schemaCaption,
            String tableCaption) {

        // Save the configuration object and the field labels.
        config = global.getConfig();
        this.global = global;
        this.title = title;
        this.catalogCaption = catalogCaption;
        this.schemaCaption = schemaCaption;
        this.tableCaption = tableCaption;

        // Save the observer.
        addObserver(observer);

        // Only an exact "YES" switches the panel background to ConnectionColor.
        if (config.getString("HighlightBorder").equals("YES")) {
            panelBG = config.getColor("ConnectionColor");
        } else {
            panelBG = config.getColor("Background");
        }
        panelFG = config.getColor("Foreground");

        // Only an exact "YES" draws the field text in ConnectionColor.
        if (config.getString("HighlightText").equals("YES")) {
            textFG = config.getColor("ConnectionColor");
        } else {
            textFG = config.getColor("TextColor");
        }
        textBG = config.getColor("TextBackground");


        // Colors are chosen before buildPanel, which uses them. buildShell must follow buildPanel
        // because the window is built around sf.
        buildPanel();

        // Build the transient window so that it appears like a modal dialogue.
        buildShell();
    }

    //-------------------------------------------------------
    //-------------------------------------------------------
    /**
     * Pull everything together.
     *
     * @return A panel containing a simple form.
     */
    public SimpleForm buildPanel() {

        // Create a form with the catalog, schema and table fields.
        sf = new SimpleForm(5, 1);
        sf.setColors(panelBG, panelFG, textBG, textFG);
        sf.setFonts(config.getFont("LabelFont"), config.getFont("TextFont"));
       
        // These keys must match the ones getCatalog, getSchema and getTable read.
        sf.addEntry("catalogname", catalogCaption, 20);
        sf.addEntry("schemaname", schemaCaption, 20);
        sf.addEntry("tablename", tableCaption, 20);

        return sf;
    }

    //-------------------------------------------------------
    //-------------------------------------------------------
    /**
     * Build the transient window holding the form.
     */
    public void buildShell() {
        // Create a transient window.

        topLevel = new NFTransient(this, sf);
        topLevel.setBackground(panelBG);
        topLevel.setForeground(panelFG);
        topLevel.setTitle(title);
        topLevel.setUserData(sf);
        topLevel.setOKString("Ok");
        topLevel.setApplyString("Close");
        topLevel.showCancelButton(false);
        topLevel.setColors(panelBG, panelFG);
        topLevel.setFonts(config.getFont("ButtonFont"));
    }

    //-------------------------------------------------------
    //-------------------------------------------------------
    /**
     *
     * @return The catalog name entered in the form.
     */
    public String getCatalog() {
        return sf.getField("catalogname");
    }

    //-------------------------------------------------------
    //-------------------------------------------------------
    /**
     *
     * @return The schema name entered in the form.
     */
    public String getSchema() {
        return sf.getField("schemaname");
    }

    //-------------------------------------------------------
    //-------------------------------------------------------
    /**
     *
     * @return The table name entered in the form.
     */
    public String getTable() {
        return sf.getField("tablename");
    }

    //-------------------------------------------------------
    //-------------------------------------------------------
    /**
     * Hide the transient window.
     */
    public void hide() {
        topLevel.hide();
    }

    //-------------------------------------------------------
    //-------------------------------------------------------
    /**
     * Show the transient window with the given title.
     */
    public void show(String title) {
        this.title = title;
        topLevel.setTitle(title);
        topLevel.show();
    }

    //-------------------------------------------------------
    //-------------------------------------------------------
    /**
     * Handle all of the observing.
     *
     * @param f The object acting.
     * @param d The object receiving.
     */
    public void update(Observable f, Object d) {

        // Matching is by exact class name, so subclasses of either class are ignored. A null
        // argument throws NullPointerException.
        if ((f.getClass().getName().equals("NFWindowCB")) &&
                (d.getClass().getName().equals("NFTransient"))) {
            NFTransient dialogue = (NFTransient) d;
            // Only the dialog whose title equals the current title is handled, and show(String)
            // updates that title. Any other button value leaves the dialog open and notifies no
            // one.
            if (dialogue.getTitle().equals(this.title)) {
                // 2 is the close button, 1 the OK button.
                if (dialogue.getWhich() == 2) {
                    dialogue.hide();
                } else if (dialogue.getWhich() == 1) {
                    // setChanged is required, or notifyObservers sends nothing. Observers receive
                    // the title string.
                    setChanged();
                    notifyObservers(title);
                    dialogue.hide();
                }
            }
        }
    }
}
