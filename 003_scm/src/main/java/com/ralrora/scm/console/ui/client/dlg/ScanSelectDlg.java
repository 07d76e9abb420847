/*
 * Lets the user pick a quick, full or custom scan and turns the choice into a scan command name.
 * getScanNameFromDialog builds the modal dialog, sets the update flag, shows it, and returns null
 * unless the user confirmed; otherwise it returns the name commit derived from the selected radio
 * button and the update flag. init only lays out and packs the components, and showing is left to
 * the caller.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class is about scan UI get scan type from user
 */

public class ScanSelectDlg extends DialogBase {
	private static final long serialVersionUID = 1L;
	JPanel cntPane = new JPanel();

	/**
	 * Default result; getScanName returns this until commit has run.
	 */
	String name = "ScanNow_Quick";
	/**
	 * Chooses the "Update_" prefixed names in commit, so it must be set before commit runs.
	 */
	boolean doUpdate = false;

	JRadioButton quickScan;
	JRadioButton fullScan;
	JRadioButton customScan;
	
	public ScanSelectDlg(JFrame frame, String title, boolean modal) {
		super(frame, title, modal);
		init();
	}

	public String getScanName() {
		return name;
	}

	public void setDoUpdate(boolean doUpdate) {
		this.doUpdate = doUpdate;
	}

	/**
	 * Maps the selection to one of six names; the ButtonGroup keeps exactly one button selected,
	 * so anything not quick or full is treated as custom. Example: doUpdate true with full
	 * selected gives "Update_ScanNow_Full".
	 */
	protected void commit() {
		if (doUpdate == false) {
			if (quickScan.isSelected())
				name = "ScanNow_Quick";
			else if (fullScan.isSelected())
				name = "ScanNow_Full";
			else
				name = "ScanNow_Custom";
		} else {
			if (quickScan.isSelected())
				name = "Update_ScanNow_Quick";
			else if (fullScan.isSelected())
				name = "Update_ScanNow_Full";
			else
				name = "Update_ScanNow_Custom";
		}
	}

	// Initialize the UI component
	protected void init() {
		String quickScanStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectDlg.quickScan");
		String fullScanStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectDlg.fullScan");
		String customScanStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectDlg.customScan");

		String quickScanDescStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectDlg.quickScanDesc");
		String fullScanDescStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectDlg.fullScanDesc");
		String customScanDescStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectDlg.customScanDesc");

		// Create radio buttons for Quick, Full and custom scan selection
		quickScan = new JRadioButton(quickScanStr);
		fullScan = new JRadioButton(fullScanStr);
		customScan = new JRadioButton(customScanStr);
		quickScan.setSelected(true);

		// The ButtonGroup makes the three buttons mutually exclusive, with quick selected at the
		// start.
		ButtonGroup group = new ButtonGroup();
		quickScan.setSelected(true);
		group.add(quickScan);
		group.add(fullScan);
		group.add(customScan);

		// Select Radio button panel creation and initialization
		JPanel selectPanel = new JPanel();

		selectPanel.setLayout(new GridBagLayout());

		JPanel messagePanel = new JPanel();

		// One constraints object is reused for every add; GridBagLayout copies the constraints
		// when a component is added, so later changes do not move earlier components. Each
		// description sits in the row under its button, indented 22 pixels.
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.FIRST_LINE_START;

		JLabel quickScanDescLabel = new JLabel(quickScanDescStr);
		JLabel fullScanDescLabel = new JLabel(fullScanDescStr);
		JLabel customScanDescLabel = new JLabel(customScanDescStr);

		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 0, 0);
		selectPanel.add(quickScan, c);

		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(0, 22, 0, 0);
		selectPanel.add(quickScanDescLabel, c);

		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(5, 0, 0, 0);
		selectPanel.add(fullScan, c);

		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(0, 22, 0, 0);
		selectPanel.add(fullScanDescLabel, c);

		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(5, 0, 0, 0);
		selectPanel.add(customScan, c);

		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(0, 22, 5, 0);
		selectPanel.add(customScanDescLabel, c);

		// The content pane has three rows: messagePanel, which holds nothing here, at row 0, the
		// radio panel at row 1 with 37-pixel side margins and 22 below, and the buttons at row 2.
		Container ct = this.getContentPane();
		ct.setLayout(new GridBagLayout());

		// Add Radio Button panel to Scan Select Dialog Panel
		GridBagConstraints gbc1 = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 37, 22, 37), 0, 0);

		// Add Button panel to Scan Select Dialog Panel
		GridBagConstraints gbc2 = new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0);

		// Add MessagePanel to Scan Select Dialog Message Panel
		GridBagConstraints gbc3 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0);

		ct.setLayout(new GridBagLayout());
		ct.add(messagePanel, gbc3);
		ct.add(selectPanel, gbc1);
		ct.add(this.getButtonPanel(), gbc2);

		this.pack();
		UiUtilities.centerComponent(this);
	}

	/**
	 * setDoUpdate comes before setVisible because commit reads the flag; since the dialog is
	 * modal, setVisible blocks until it closes, so isOk and getScanName see the final state.
	 * Returns null whenever isOk is false.
	 */
	public static String getScanNameFromDialog(boolean doUpdate) {
		String dlgTitle = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectDlg.selectScanTypeDlgTitle");
		ScanSelectDlg dlg = new ScanSelectDlg(Manager.getFrame(), dlgTitle, true);
		dlg.setDoUpdate(doUpdate);
		dlg.setVisible(true);
		if (!dlg.isOk())
			return null;

		return dlg.getScanName();
	}

	/**
	 * Returns the string token for the help topic associated with this dialog. Subclasses should override this to return a
	 * token specific to themselves, or a parent token if this dialog is not the last in a sequence of dialogs such as in a
	 * wizard.
	 * 
	 * @return String.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_client_tree_dialog_endpoint_actions_for_group_scan_group_now";
	}

}
