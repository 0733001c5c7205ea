/*
 * Builds the license tool's main window, with a key field, a driver combo box, an
 * installation-directory field with a directory picker, and Finish, Close and Help buttons. Text
 * changes in the watched fields all pass through the DocumentListener methods to one check that
 * enables Finish only when both the key and the directory are non-empty. Button clicks reach the
 * *_actionPerformed methods through small adapter classes. Finish hands the collected values to a
 * LicenseBrander, Help shows one shared HelpFrame, and Close or closing the window ends the JVM.
 * TimerListener polls a progress monitor and the brander on each tick.
 */
package com.solsario.datadirect.jdbc.licensetool;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MainFrame extends JFrame implements DocumentListener
{

    /**
     * The key field's document rejects any insert that would push its text past 8 characters.
     */
    private static final int MAX_KEY_NUM = 8;
    private static final int ONE_SECOND = 1000;
    private final JFileChooser fc = new JFileChooser();
    /**
     * Static, so every MainFrame in the JVM shares one help window, created lazily by showHelp.
     */
    private static HelpFrame hf = null;
    /**
     * While running, this timer fires TimerListener every 100 ms; the listener's stop() call ends
     * the polling.
     */
    private final Timer timer = new Timer(100, new TimerListener());
    private LicenseBrander license;
    private ProgressMonitor progressMonitor;
    private boolean inGUI = true;
    public static boolean isComplete = false;

    JPanel contentPane;
    BorderLayout contentLayout = new BorderLayout();
    JPanel mainPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JPanel keyPanel = new JPanel();
    JLabel keyLabel = new JLabel();
    /**
     * The CharacterLimitedDocument is passed in at construction, so every insert into this field
     * is checked against the 8-character limit.
     */
    JTextField keyField = new JTextField(new CharacterLimitedDocument(MAX_KEY_NUM), null, 0);
    Component keyStrut;
    /**
     * The combo box lists these entries in this order, and the first one is selected at start.
     */
    String[] driverChoice =
        {
            "EVAL", "pack", "db2", "db2OS390", "informix", "oracle", "sqlserver", "sybase" };
    JComboBox driverChoiceList = new JComboBox<String>(driverChoice);
    JPanel driverChoicePanel = new JPanel();
    JLabel driverChoiceLabel = new JLabel();
    JTextField driverChoiceField = new JTextField();
    Component driverChoiceStrut;
    JPanel installDirPanel = new JPanel();
    JLabel installDirLabel = new JLabel();
    JTextField installDirField = new JTextField();
    JButton installDirButton = new JButton();
    Component installDirStrut;
    JButton licenseButton = new JButton();
    JButton quitButton = new JButton();
    JButton helpButton = new JButton();
    FlowLayout keyLayout = new FlowLayout();
    FlowLayout installDirLayout = new FlowLayout();
    FlowLayout driverChoiceLayout = new FlowLayout();
    FlowLayout buttonLayout = new FlowLayout();
    BoxLayout mainLayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);

    //Construct the frame
    public MainFrame()
    {
        // Needed so that processWindowEvent receives window events even though no WindowListener
        // is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        try
        {
            // The layout is built first and the document listeners are attached only afterwards,
            // so the "EVAL" text set inside jbInit fires no update and Finish stays disabled until
            // a watched field changes.
            jbInit();
            setResizable(false);

            // Listen for text changes
            keyField.getDocument().addDocumentListener(this);
            // Changes here also re-run the Finish check, although that check never reads this
            // field.
            driverChoiceField.getDocument().addDocumentListener(this);
            installDirField.getDocument().addDocumentListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception
    {
        setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("icon.gif")));
        contentPane = (JPanel) getContentPane();

        // Eight-pixel struts indent each row's label from the left edge of its FlowLayout row.
        keyStrut = Box.createHorizontalStrut(8);
        driverChoiceStrut = Box.createHorizontalStrut(8);
        installDirStrut = Box.createHorizontalStrut(8);
        contentPane.setLayout(contentLayout);
        setSize(new Dimension(360, 284));
        setTitle("JDBC License Tool");
        mainPanel.setLayout(mainLayout);
        keyLabel.setMaximumSize(new Dimension(90, 17));
        keyLabel.setPreferredSize(new Dimension(150, 17));
        keyLabel.setToolTipText("");
        keyLabel.setText("Key:  (click Help for info)");
        keyField.setPreferredSize(new Dimension(120, 21));
        // This preset key fits within the 8-character document limit, so the field accepts it.
        keyField.setText("EVAL");
        driverChoiceLabel.setMaximumSize(new Dimension(90, 17));
        driverChoiceLabel.setPreferredSize(new Dimension(150, 17));
        driverChoiceLabel.setToolTipText("");
        driverChoiceLabel.setText("Driver:  (click Help for info)");
        driverChoiceField.setPreferredSize(new Dimension(120, 21));
        installDirLabel.setMaximumSize(new Dimension(90, 17));
        installDirLabel.setPreferredSize(new Dimension(150, 17));
        installDirLabel.setText("Installation Directory:");
        installDirField.setPreferredSize(new Dimension(120, 21));
        installDirButton.setMinimumSize(new Dimension(30, 21));
        installDirButton.setPreferredSize(new Dimension(30, 21));
        installDirButton.setText("...");
        installDirButton.addActionListener(new MainFrame_installDirButton_actionAdapter(this));
        // Starts disabled; handleLicenseButtonActivation is the only place in this class that
        // turns it on.
        licenseButton.setEnabled(false);
        licenseButton.setAlignmentX((float) 0.5);
        licenseButton.setText("Finish");
        licenseButton.addActionListener(new MainFrame_licenseButton_actionAdapter(this));
        quitButton.setAlignmentX((float) 0.5);
        quitButton.setText("Close");
        quitButton.addActionListener(new MainFrame_quitButton_actionAdapter(this));
        helpButton.setAlignmentX((float) 0.5);
        helpButton.setText("Help");
        helpButton.addActionListener(new MainFrame_helpButton_actionAdapter(this));
        keyPanel.setLayout(keyLayout);
        installDirPanel.setLayout(installDirLayout);
        driverChoicePanel.setLayout(driverChoiceLayout);
        buttonPanel.setLayout(buttonLayout);
        keyLayout.setAlignment(FlowLayout.LEFT);
        installDirLayout.setAlignment(FlowLayout.LEFT);
        driverChoiceLayout.setAlignment(FlowLayout.LEFT);
        buttonLayout.setAlignment(FlowLayout.CENTER);

        // The file chooser picks directories only.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        keyPanel.setMinimumSize(new Dimension(150, 35));
        keyPanel.setPreferredSize(new Dimension(150, 35));

        installDirPanel.setMinimumSize(new Dimension(150, 35));
        installDirPanel.setPreferredSize(new Dimension(150, 35));

        driverChoicePanel.setMinimumSize(new Dimension(150, 35));
        driverChoicePanel.setPreferredSize(new Dimension(150, 35));

        buttonPanel.setMinimumSize(new Dimension(150, 35));
        buttonPanel.setPreferredSize(new Dimension(150, 35));

        // Rows stack top to bottom in BoxLayout order (key, driver, directory, buttons), and each
        // row's children appear left to right in the order they are added.
        contentPane.add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(keyPanel, null);
        keyPanel.add(keyStrut, null);
        keyPanel.add(keyLabel, null);
        keyPanel.add(keyField, null);
        mainPanel.add(driverChoicePanel, null);
        driverChoicePanel.add(driverChoiceStrut, null);
        driverChoicePanel.add(driverChoiceLabel, null);
        driverChoicePanel.add(driverChoiceList, null);
        mainPanel.add(installDirPanel, null);
        installDirPanel.add(installDirStrut, null);
        installDirPanel.add(installDirLabel, null);
        installDirPanel.add(installDirField, null);
        installDirPanel.add(installDirButton, null);
        mainPanel.add(buttonPanel, null);
        buttonPanel.add(licenseButton, null);
        buttonPanel.add(quitButton, null);
        buttonPanel.add(helpButton, null);
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e)
    {
        // The superclass runs first so that registered window listeners see the closing event
        // before the JVM exits.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            System.exit(0);
        }
    }

    void installDirButton_actionPerformed(ActionEvent e)
    {
        // Set again on every click as well as in jbInit, so the chooser is in directory mode
        // whenever it opens.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Modal: returns only after the user approves or cancels the dialog.
        int returnVal = fc.showOpenDialog(MainFrame.this);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                // The canonical path resolves relative parts and links; setText here fires the
                // document listener, which can enable Finish.
                installDirField.setText(fc.getSelectedFile().getCanonicalPath());
            }
            catch (IOException ex)
            {
                // On IOException, or when the dialog is cancelled, the field keeps its previous
                // text.
                ;
            }
        }
    }

    void licenseButton_actionPerformed(ActionEvent e)
    {
        // A new brander is created on each click from the current key text, the combo's selected
        // driver name and the directory text, replacing the one that TimerListener reads.
        license = new LicenseBrander(this, inGUI, keyField.getText(),
                                     driverChoiceList.getSelectedItem().toString(),
                                     installDirField.getText());

        // go() runs only when the new brander reports that it is not already done.
        if (!license.done())
        {
            license.go();
        }
    }

    void helpButton_actionPerformed(ActionEvent e)
    {
        // Any exception from building or showing the help frame is dropped, so the main window
        // keeps running.
        try
        {
            showHelp();
        }
        catch (Exception ex)
        {
        }
    }

    public void showHelp()
    {
        // The first call builds the frame and later calls reuse it; setVisible moves it back to
        // (50, 50) each time.
        if (hf == null)
        {
            hf = new HelpFrame();
        }
        hf.setVisible(true);
    }

    void quitButton_actionPerformed(ActionEvent e)
    {
        System.exit(0);
    }

    //-------------------------------------------------------------------------------
    // For DocumentListener
    //-------------------------------------------------------------------------------

    public void insertUpdate(DocumentEvent event)
    {
        handleLicenseButtonActivation();
    }

    public void changedUpdate(DocumentEvent event)
    {
        handleLicenseButtonActivation();
    }

    public void removeUpdate(DocumentEvent event)
    {
        handleLicenseButtonActivation();
    }

    /**
     * Turns Finish off without rechecking the fields, so the next text change in any watched field
     * can turn it back on.
     */
    public void deactivateLicenseButton()
    {
        licenseButton.setEnabled(false);
    }

    /**
     * For example, key "EVAL" with directory "" disables Finish, and typing "C" into the directory
     * then enables it; the driver is not consulted.
     */
    private void handleLicenseButtonActivation()
    {
        // Activate or deactivate the 'Finish' button based on the onscreen fields
        if (keyField.getText().equals("") || installDirField.getText().equals(""))
        {
            licenseButton.setEnabled(false);
        }
        else
        {
            licenseButton.setEnabled(true);
        }
    }

    class TimerListener implements ActionListener
    {

        public void actionPerformed(ActionEvent evt)
        {
            // Polling ends when the user cancels the monitor or the brander reports done; the
            // brander is cancelled only if it was still running.
            if (progressMonitor.isCanceled() || license.done())
            {
                progressMonitor.close();

                if (!license.done())
                {
                    license.cancel();
                }

                timer.stop();
            }
            else
            {
                // Otherwise copies the brander's current progress into the monitor's bar.
                progressMonitor.setProgress(license.getProgress());
            }
        }
    }
}
