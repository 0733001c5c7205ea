package com.solsario.datadirect.jdbc.licensetool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Help button clicks to MainFrame.helpButton_actionPerformed, which opens the help frame.
 */
class MainFrame_helpButton_actionAdapter implements ActionListener {
	MainFrame adaptee;

	MainFrame_helpButton_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.helpButton_actionPerformed(e);
	}
}
