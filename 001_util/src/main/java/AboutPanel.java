/*
 * Builds the About card: a text panel in the center shows the tool name and purpose, and an OK
 * button sits below it. Colors and fonts come from the JDBCConfig keys. Any action event that
 * reaches this panel calls the observer's update with a null Observable and the stored card name.
 * The panel keeps no other state.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;
import java.util.Observer;

//=========================================================================
//
//          The Help/About card: the version and what the tool is for.
//
//=========================================================================
public class AboutPanel extends Panel {

    /**
     * Gets nextCard on each action. No other call reaches it.
     */
    private Observer observer;
    private String   nextCard;

    public AboutPanel( JDBCConfig cfg, Applet applet,
                       Observer obj, String next) {
        observer = obj;
        nextCard = next;

        // With BorderLayout the text takes all the space left over, and the South row takes only
        // the height it needs.
        setLayout(new BorderLayout());
        setBackground(cfg.getColor("Background"));
        setForeground(cfg.getColor("Foreground"));
        setFont(cfg.getFont("ButtonFont"));

        // NFLabelPanel.setColors takes the background first.
        NFLabelPanel text = new NFLabelPanel(5, cfg.getColor("Background"), cfg.getColor("Foreground"));
        text.setFont(cfg.getFont("LabelFont"));
        text.addText("Center", "JDBCTest Tool 2.1\n\n"
                     + "Exercises JDBC drivers: register them, connect, and try\n"
                     + "statements, results and database metadata.");
        add("Center", text);

        // The button sits in its own Panel, whose default FlowLayout keeps it at its preferred
        // size. Added straight to South, it would be stretched across the whole width.
        Panel panel = new Panel();
        panel.add(new Button("OK"));
        add("South", panel);
    }
//=========================================================================
    public boolean action(Event evt, Object obj) {
      // Back to the card we came from; the event goes no further.
      observer.update(null, nextCard);
      return true;
    }
//=========================================================================
}
