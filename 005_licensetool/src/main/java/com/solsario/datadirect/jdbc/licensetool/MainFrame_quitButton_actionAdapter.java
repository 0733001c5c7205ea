/*
 * Forwards the Close button's action events to quitButton_actionPerformed on the MainFrame given
 * at construction.
 */
package com.solsario.datadirect.jdbc.licensetool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_quitButton_actionAdapter implements ActionListener {
	MainFrame adaptee;

	MainFrame_quitButton_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.quitButton_actionPerformed(e);
	}
}
