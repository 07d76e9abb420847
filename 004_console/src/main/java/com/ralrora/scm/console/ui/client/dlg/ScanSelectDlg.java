/*
 * Asks the user to pick a quick, full or custom scan in a modal dialog and turns that choice into
 * a scan name string. getScanNameFromDialog builds a fresh dialog, sets whether the scan follows
 * an update, and shows it. Once the dialog closes, it returns null unless isOk reports true, and
 * the scan name otherwise. commit maps the selected radio button and the doUpdate flag to one of
 * six names. init lays out the buttons with platform labels and indented descriptions.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.CreateOSLabelUtil;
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

public class ScanSelectDlg extends DialogBase {

	private static final long serialVersionUID = 1L;

	JPanel cntPane = new JPanel();

	/**
	 * Holds the quick-scan name until commit runs, even when doUpdate is true.
	 */
	String name = "ScanNow_Quick";

	/**
	 * Must be set before commit runs, since it decides whether the "Update_" prefixed names are
	 * chosen.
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

	protected void commit() {
		// Example: with doUpdate true and the full-scan button selected, name becomes
		// "Update_ScanNow_Full". Any state other than quick or full selected falls through to the
		// custom name.
		if (!doUpdate) {
			if (quickScan.isSelected()) {
				name = "ScanNow_Quick";
			} else if (fullScan.isSelected()) {
				name = "ScanNow_Full";
			} else {
				name = "ScanNow_Custom";
			}
		} else {
			if (quickScan.isSelected()) {
				name = "Update_ScanNow_Quick";
			} else if (fullScan.isSelected()) {
				name = "Update_ScanNow_Full";
			} else {
				name = "Update_ScanNow_Custom";
			}
		}
	}

	protected void init() {

		String quickScanStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectDlg.quickScan");
		String fullScanStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectDlg.fullScan");
		String customScanStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectDlg.customScan");
		String quickScanDescStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectDlg.quickScanDesc");
		String fullScanDescStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectDlg.fullScanDesc");
		String customScanDescStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectDlg.customScanDesc");

		quickScan = new JRadioButton(quickScanStr);
		fullScan = new JRadioButton(fullScanStr);
		customScan = new JRadioButton(customScanStr);

		quickScan.setSelected(true);

		// The three buttons share one ButtonGroup, so selecting one clears the others; quick
		// starts selected.
		ButtonGroup group = new ButtonGroup();
		quickScan.setSelected(true);
		group.add(quickScan);
		group.add(fullScan);
		group.add(customScan);

		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new GridBagLayout());

		JPanel messagePanel = new JPanel();

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		JLabel quickScanDescLabel = new JLabel(quickScanDescStr);
		JLabel fullScanDescLabel = new JLabel(fullScanDescStr);
		JLabel customScanDescLabel = new JLabel(customScanDescStr);

		// The quick row carries Windows and Mac labels and the full row adds Linux, while the
		// custom button is placed alone with no platform labels.
		JPanel quickScanPanel = new JPanel();
		quickScanPanel.add(quickScan);
		quickScanPanel.add(CreateOSLabelUtil.createWinLabel());
		quickScanPanel.add(CreateOSLabelUtil.createMacLabel());
		JPanel fullScanPanel = new JPanel();
		fullScanPanel.add(fullScan);
		fullScanPanel.add(CreateOSLabelUtil.createWinLabel());
		fullScanPanel.add(CreateOSLabelUtil.createMacLabel());
		fullScanPanel.add(CreateOSLabelUtil.createLinuxLabel());

		// First row is quickScan
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 0, 0);
		selectPanel.add(quickScanPanel, c);

		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(0, 22, 0, 0);
		selectPanel.add(quickScanDescLabel, c);

		// Second row is fullScan
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(5, 0, 0, 0);
		selectPanel.add(fullScanPanel, c);

		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(0, 22, 0, 0);
		selectPanel.add(fullScanDescLabel, c);

		// Third row is customScan
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(5, 0, 0, 0);
		selectPanel.add(customScan, c);

		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(0, 22, 5, 0);
		selectPanel.add(customScanDescLabel, c);

		Container ct = getContentPane();
		ct.setLayout(new GridBagLayout());

		// The empty messagePanel sits in row 0 above the choices, selectPanel is row 1 with
		// 37-pixel side margins, and the button panel is row 2.
		GridBagConstraints gbc1 = new GridBagConstraints(0, 1, 1, 1, 1.0, 0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(
						0, 37, 22, 37), 0, 0);
		GridBagConstraints gbc2 = new GridBagConstraints(0, 2, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0);
		GridBagConstraints gbc3 = new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0);

		ct.setLayout(new GridBagLayout());
		ct.add(messagePanel, gbc3);
		ct.add(selectPanel, gbc1);
		ct.add(this.getButtonPanel(), gbc2);

		this.pack();

		UiUtilities.centerComponent(this);
	}

	public static String getScanNameFromDialog(boolean doUpdate) {
		String dlgTitle = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectDlg.selectScanTypeDlgTitle");
		ScanSelectDlg dlg = new ScanSelectDlg(Manager.getFrame(), dlgTitle,
				true);
		// doUpdate is set after construction but before the modal setVisible call, which blocks
		// until the dialog closes.
		dlg.setDoUpdate(doUpdate);
		dlg.setVisible(true);

		// Closing the dialog without confirming yields null rather than a scan name.
		if (!dlg.isOk())
			return null;
		return dlg.getScanName();
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_client_tree_dialog_endpoint_actions_for_group_scan_group_now";
	}
}
