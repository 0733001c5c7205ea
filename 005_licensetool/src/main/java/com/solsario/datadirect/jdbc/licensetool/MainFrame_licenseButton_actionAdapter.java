/*
 * Forwards the Finish button's action events to licenseButton_actionPerformed on the MainFrame
 * given at construction.
 */
package com.solsario.datadirect.jdbc.licensetool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_licenseButton_actionAdapter implements ActionListener {
	MainFrame adaptee;

	MainFrame_licenseButton_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.licenseButton_actionPerformed(e);
	}
}
