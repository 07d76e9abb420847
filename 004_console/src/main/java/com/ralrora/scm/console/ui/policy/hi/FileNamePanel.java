/*
 * Builds a vertical form for a file name: a "get path from registry" checkbox, a
 * RegistryValueNamePanel, a label-and-field row and, under a firewall-policy license only, a
 * button that opens FindApplicationDlg. The panel passes itself to that dialog as the
 * LearnedAppTakerInt that receives chosen applications. The constructor creates every component
 * before initialize() lays them out, and initialize() reads each field.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.common.LearnedAppTakerInt;
import com.ralrora.scm.console.ui.policy.dialog.FindApplicationDlg;
import com.ralrora.scm.console.util.UIText;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel for entering a file name, optionally taken from a registry value.
 */

public class FileNamePanel extends JPanel implements LearnedAppTakerInt {

	/**
	 * Package-private so other classes in this package can read and set the form's state directly.
	 */
	JCheckBox getRegistryChkBox;

	RegistryValueNamePanel registryPanel;

	JLabel nameLbl;

	JTextField nameField;
	
	JButton appFindBtn;

	public FileNamePanel() {
		getRegistryChkBox = new JCheckBox(MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.hi.hi",
						"FileNamePanel.checkbox.GetPathFromRegistry"));
		registryPanel = new RegistryValueNamePanel();
		nameLbl = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.hi.hi",
				"FileNamePanel.label.FileName"));
		nameField = new JTextField();
		appFindBtn = new JButton(UIText.get(2816));
		initialize();
	}

	private void initialize() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// In a Y_AXIS BoxLayout, children with different alignmentX values are placed at different
		// offsets, so each added block is set to left alignment to keep their left edges flush.
		getRegistryChkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(getRegistryChkBox);
		this.add(Box.createRigidArea(new Dimension(0, 5)));

		registryPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(registryPanel);
		this.add(Box.createRigidArea(new Dimension(0, 5)));

		JPanel nameFieldPanel = new JPanel(new GridBagLayout());
		nameFieldPanel.add(nameLbl, getGridBagConstaint(0));
		nameFieldPanel.add(nameField, getGridBagConstaint(1));
		nameFieldPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(nameFieldPanel);

		this.add(Box.createRigidArea(new Dimension(0, 5)));
		appFindBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The license is checked once here, so the button stays hidden for the life of this panel
		// even if the license changes later.
		if ((LicenseObject.getInstance()).isFirewallPolicy()) {
		    this.add(appFindBtn);
			appFindBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getLearnedApplication();
				}

			}); 
		
		}
		
	}
	protected void getLearnedApplication() {
		FindApplicationDlg dlg = new FindApplicationDlg(Manager.frame, MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.hi.hi",
						"FileNamePanel.title.AppFilter"),
				true);
		// Registers this panel as the receiver of applications chosen in the dialog.
		dlg.setLearnedAppTaker(this);
		dlg.setVisible(true);
	}

	/**
	 * @param col
	 *            the grid column
	 * @return the constraints for the given column
	 */
	private GridBagConstraints getGridBagConstaint(int col) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = col;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		// The label column gets no left inset, so the label lines up with the checkbox above it.
		if (col == 0)
			c.insets = new Insets(2, 0, 2, 2);
		else
			c.insets = new Insets(2, 2, 2, 2);
		c.weighty = 0.5;
		// Only column 1 has a non-zero weightx, so GridBagLayout gives all spare width to the text
		// field. For example, in a 400-pixel row with a 60-pixel label, the field gets the
		// remaining width minus insets.
		if (col == 1) {
			c.weightx = 0.5;
			c.fill = GridBagConstraints.HORIZONTAL;
		}
		return c;
	}
	/**
	 * Returns 0 without reading lapp.
	 */
	public int addLearnedApplication(LearnedApplicationObject[] lapp) {
		return 0;
	}
}
