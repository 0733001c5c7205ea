/*
 * Shows a splash image with one continue button below it. When an action event reaches the panel,
 * it asks the observer to show the card named when the panel was built.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.util.Observer;

//=========================================================================
//
//          This class is used for the splash screen.
//
//=========================================================================
public class SplashPanel extends Panel {

    private Observer observer;
    private String   nextCard;

    public SplashPanel( JDBCConfig cfg, Applet applet,
                        Observer obj, String next) {
        observer = obj;
        nextCard = next;

        setLayout(new BorderLayout());
        setBackground(Color.white);
        setForeground(Color.black);

        // The font comes from cfg by name; the button inherits it from this panel.
        setFont(cfg.getFont("ButtonFont"));

        add("Center", new NFImageCanvas(applet,"images/jdbctest.gif"));


        Panel panel = new Panel();
        panel.add(new Button("Press Here To Continue"));

        add("South", panel);
     }
//=========================================================================
    public boolean action(Event evt, Object obj) {
      // The Observable argument is null and the next card's name is passed as the arg; returning
      // true consumes the event.
      observer.update(null,nextCard);
      return true;
    }
//=========================================================================
    public Dimension preferredSize() {
       // Fixed size, whatever the image's own dimensions.
       return new Dimension(400,450);
    }
//=========================================================================
}
