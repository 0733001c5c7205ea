/*
 * Forwards the directory button's action events to installDirButton_actionPerformed on the
 * MainFrame given at construction.
 */
package com.solsario.datadirect.jdbc.licensetool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_installDirButton_actionAdapter implements ActionListener {
	MainFrame adaptee;

	MainFrame_installDirButton_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.installDirButton_actionPerformed(e);
	}
}
