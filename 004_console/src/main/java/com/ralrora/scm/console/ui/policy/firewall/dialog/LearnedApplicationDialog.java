/*
 * A modal dialog owned by Manager.frame and titled from the firewall dialog resource bundle. init
 * puts the getLeftPanel result into the content pane, sizes the dialog to 300 by 200 and shows it.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;

import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LearnedApplicationDialog extends JDialog {

	private JTextField fileNameTextField;
	private JTextField descriptionTextField;
	private JPanel leftPanel;

	public LearnedApplicationDialog() {
		// The final true makes the dialog modal, so setVisible(true) in init blocks the
		// constructor until the dialog is closed.
		super(Manager.frame,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
								"LearnedApplicationDialog.title.LearnedApplicationList"),
				true);
		init();

	}

	private void init() {
		// get content panel for adding components
		Container p = getContentPane();

		// Closing the dialog disposes it instead of only hiding it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		//add components
		p.add(getLeftPanel());

		setSize(300, 200);
		setVisible(true);

	}

	private JPanel getLeftPanel() {
		if (leftPanel == null) {}
		return this.leftPanel;
	}
}
