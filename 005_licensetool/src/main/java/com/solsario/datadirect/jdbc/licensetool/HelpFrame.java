/*
 * Shows the tool's HTML help, read from the licensetoolhelp.htm resource, in a read-only editor
 * pane inside a scroll pane. The frame is built hidden at 651x584. Each time it is shown it moves
 * to screen position (50, 50). On its first attachment to a native peer, addNotify grows it by the
 * window insets and any menu bar height so that the content area keeps the requested size.
 */
package com.solsario.datadirect.jdbc.licensetool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.InputStream;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.text.html.HTMLEditorKit;

public class HelpFrame extends JFrame {

    private static String footprint = "$Revision:   1.0  $";
    /**
     * Guards addNotify so the inset growth is applied only once, even if the peer is created
     * again.
     */
    boolean frameSizeAdjusted = false;
    JScrollPane scrollPane = new JScrollPane();
    JEditorPane helpPane = new JEditorPane();
    EtchedBorder etchedBorder1 = new EtchedBorder();

    //Construct the frame
    public HelpFrame() {
        setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("icon.gif")));

        setTitle("JDBC License Tool Help");
        getContentPane().setLayout(new BorderLayout(0, 0));
        setSize(651,584);
        setVisible(false);

        scrollPane.setOpaque(true);
        getContentPane().add("Center", scrollPane);
        scrollPane.setBounds(0,0,651,559);
        helpPane.setEditable(false);
        helpPane.setBorder(etchedBorder1);
        scrollPane.getViewport().add(helpPane);
        helpPane.setBounds(0,0,648,556);
        // Any exception while installing the HTML kit or reading the resource leaves the pane
        // showing a fallback message instead.
        try
        {
            helpPane.setEditorKit(new HTMLEditorKit());
            InputStream is = getClass().getResourceAsStream("licensetoolhelp.htm");
            helpPane.read(is, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            helpPane.setText("Unable to load help text");
        }
    }

    public void setVisible(boolean b)
    {
        if(b)
        {
            setLocation(50, 50);
        }
        super.setVisible(b);
    }

    public void addNotify()
    {
        // The size is read before super.addNotify because insets are only known once the peer
        // exists; for example, 651x584 with insets of 30 at the top and 4 elsewhere becomes
        // 659x618.
        Dimension size = getSize();
        super.addNotify();
        if (frameSizeAdjusted)
            return;
        frameSizeAdjusted = true;
        // Adjust size of frame
        Insets insets = getInsets();
        // If the JMenuBar doesn't exist yet, we want to use the size returned from getSize().
        // We just won't worry about it.
        JMenuBar menuBar = getRootPane().getJMenuBar();
        int menuBarHeight = 0;
        if (menuBar != null)
            menuBarHeight = menuBar.getPreferredSize().height;
        setSize(insets.left + insets.right + size.width,
                insets.top + insets.bottom + size.height + menuBarHeight);
    }
}
