/*
 * Builds an AWT panel where the user picks a JDBC result-set type and concurrency, and turns those
 * picks into the matching java.sql.ResultSet constants. The constructor takes colors and fonts
 * from the configuration of the given JDBCGlobal. buildPanel then fills two Choice lists with the
 * constant names and stacks the given history text above a grid of labels and choices. The getters
 * read the current selection each time they are called, so they reflect the user's latest pick.
 */
import java.awt.Choice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.sql.ResultSet;

class PrepareScrollStatement extends Panel {
    private Choice rsType = new Choice();
    private Label rtLabel = new Label("resultSetType:", Label.RIGHT);
    private Choice rsConcur = new Choice();
    private Label rcLabel = new Label("resultSetConcurrency:", Label.RIGHT);

    private NFHistoryText outputText;
    private NFHistoryText codeText;
    private NFHistoryText ht = null;
    private JDBCGlobal global = null;
    private JDBCConfig config = null;

    private String TYPE_FORWARD_ONLY = "TYPE_FORWARD_ONLY";
    private String TYPE_SCROLL_INSENSITIVE = "TYPE_SCROLL_INSENSITIVE";
    private String TYPE_SCROLL_SENSITIVE = "TYPE_SCROLL_SENSITIVE";
    private String CONCUR_READ_ONLY = "CONCUR_READ_ONLY";
    private String CONCUR_UPDATABLE = "CONCUR_UPDATABLE";

    private Panel propsPanel;

    /**
     * config must be set before buildPanel, which reads colors and fonts from it; the given
     * history text goes into the panel and is what getNFHistoryText returns.
     */
    PrepareScrollStatement(JDBCGlobal g, NFHistoryText t) {
        config = g.getConfig();
        global = g;
        ht = t;
        buildPanel(); // Acutally builds the panel
    }

    private void buildPanel() {
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      Insets i = new Insets(5, 5, 5, 5);

      rsType.setBackground(config.getColor("TextBackground"));
      rsType.setForeground(config.getColor("TextColor"));
      rsType.setFont(config.getFont("TextFont"));

      rsConcur.setBackground(config.getColor("TextBackground"));
      rsConcur.setForeground(config.getColor("TextColor"));
      rsConcur.setFont(config.getFont("TextFont"));

      setFont(config.getFont("LabelFont"));

      // Item labels equal the constant names so the getters can map a selection back by string
      // comparison; an AWT Choice selects its first added item, so TYPE_FORWARD_ONLY and
      // CONCUR_READ_ONLY start selected.
      rsType.addItem(TYPE_FORWARD_ONLY);
      rsType.addItem(TYPE_SCROLL_INSENSITIVE);
      rsType.addItem(TYPE_SCROLL_SENSITIVE);

      rsConcur.addItem(CONCUR_READ_ONLY);
      rsConcur.addItem(CONCUR_UPDATABLE);

      // Prepare options Panel

      propsPanel = new Panel();
        GridBagLayout gbOpt = new GridBagLayout();
        GridBagConstraints cOpt = new GridBagConstraints();
        Insets iOpt = new Insets(5, 5, 5, 5);

        propsPanel.setLayout(gbOpt);

        // One constraints object is reused for all four cells; setConstraints keeps its own copy,
        // so later changes to cOpt only affect components set after them.
        cOpt.anchor = GridBagConstraints.NORTHWEST;
        cOpt.gridx = 0;
        cOpt.gridy = 0;
        cOpt.gridwidth = 1;
        cOpt.insets = iOpt;
        cOpt.fill = GridBagConstraints.BOTH;
        cOpt.weightx = 0.0;
        cOpt.weighty = 1.0;
        gbOpt.setConstraints(rtLabel, cOpt);
        propsPanel.add(rtLabel);

        cOpt.gridx = 1;
        // A row's vertical weight is the largest of its cells, so the label's 1.0 still lets this
        // row share extra height even though the choice has 0.0.
        cOpt.weighty = 0.0;
        gbOpt.setConstraints(rsType, cOpt);
        propsPanel.add(rsType);

        // Second row repeats the layout: label in column 0, choice in column 1.
        cOpt.gridy++;
        cOpt.gridx = 0;
        cOpt.weighty = 1.0;
        cOpt.weightx = 0.0;
        gbOpt.setConstraints(rcLabel, cOpt);
        propsPanel.add(rcLabel);

        cOpt.gridx = 1;
        cOpt.weighty = 0.0;
        gbOpt.setConstraints(rsConcur, cOpt);
        propsPanel.add(rsConcur);
      // End Prepare Option Panel

      setLayout(gb);

      // The constraints for the code panel
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.insets = i;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 0.0;
      c.weighty = 1.0;
      gb.setConstraints(ht, c);
      add(ht);

      // Constraints for the options panel
      c.gridy++;
      gb.setConstraints(propsPanel, c);
      add(propsPanel);

    }
    public NFHistoryText getNFHistoryText() {
        return ht;
    }

    public int getResultSetConcur() {
        String type;
        int result;

        type = rsConcur.getSelectedItem();
        // Any item other than CONCUR_READ_ONLY maps to CONCUR_UPDATABLE.
        if (type.equals(CONCUR_READ_ONLY)) {
            result = ResultSet.CONCUR_READ_ONLY;
        } else {
            result = ResultSet.CONCUR_UPDATABLE;
        }
        return result;
    }
    public int getResultSetType() {
        String type;
        int result;

        type = rsType.getSelectedItem();
        // Example: "TYPE_SCROLL_INSENSITIVE" fails this test and matches the next, giving
        // ResultSet.TYPE_SCROLL_INSENSITIVE; a selection matching neither ends as
        // TYPE_SCROLL_SENSITIVE.
        if (type.equals(TYPE_FORWARD_ONLY)) {
            result = ResultSet.TYPE_FORWARD_ONLY;
        } else if (type.equals(TYPE_SCROLL_INSENSITIVE)) {
            result = ResultSet.TYPE_SCROLL_INSENSITIVE;
        } else {
            result = ResultSet.TYPE_SCROLL_SENSITIVE;
        }
        return result;
    }
}
