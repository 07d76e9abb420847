/*
 * Edits the Mac settings of an admin defined scan that AdminScanDialog holds: the scan
 * destinations, the idle time scan check box and the advanced throttling options. updatePanel
 * reads the dialog's Mac scan details into the components, and saveObject writes them back into
 * that same object. The advOptions field carries the throttling between updatePanel, the advanced
 * button and saveObject, so updatePanel should run before either of the other two is used.
 * valuesValid lets the dialog check the destination choice before it saves.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.Throttling;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class MacScanDetailsPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;
	private MacScanDestinationSelectionPane scanDestinationSelectionPane;
	private AdminScanDialog adminScanDialog; // Parent object
	/**
	 * Throttling being edited; null until updatePanel runs, replaced only when the advanced dialog
	 * closes with OK.
	 */
	private Throttling advOptions;

	private AlwaysEnabledButton advScanButton;

	private JLabel jlIdleScanDescription;
	private JCheckBox jcbIdleScan;

	public MacScanDetailsPanel(AdminScanDialog adminScanDialog) {
		this.adminScanDialog = adminScanDialog;

		setupPanel();
	}

	/**
	 * Writes destinations, the idle time flag and advOptions from the advanced dialog back into
	 * the dialog's Mac scan details.
	 */
	public void saveObject() {

		// Writes go straight into the object the dialog returns, so no separate result is handed
		// back.
		MacAdminDefinedScanDetails macScanDetails = adminScanDialog
				.getMacScanDetails();

		scanDestinationSelectionPane.saveObject(macScanDetails);
		macScanDetails.setOptIdleTimeScan(jcbIdleScan.isSelected());
		macScanDetails.setOptThrottling(advOptions);

	}

	public void updatePanel() {
		MacAdminDefinedScanDetails macScanDetails = adminScanDialog
				.getMacScanDetails();

		scanDestinationSelectionPane.updatePanel(macScanDetails);

		advOptions = adminScanDialog.getMacScanDetails()
				.getOptThrottling();
		
		// A missing throttling setting becomes a fresh Throttling, so the advanced dialog always
		// gets an object to edit; saveObject then stores it even if that dialog is never opened.
		if(advOptions==null)
			advOptions = new Throttling();
		
		Boolean isSelected = macScanDetails.getOptIdleTimeScan();

		// Idle time scan is on unless explicitly configured otherwise
		jcbIdleScan.setSelected(isSelected != null ? isSelected : true);
		
		

	}

	private void setupComponents() {

		scanDestinationSelectionPane = new MacScanDestinationSelectionPane();

		jlIdleScanDescription = new JLabel(AdminScanDialog
				.getMacRes("label.idleTimeScanDescription"));

		jcbIdleScan = new JCheckBox(AdminScanDialog
				.getMacRes("label.idleTimeScan"));

		advScanButton = new AlwaysEnabledButton(AdminScanDialog
				.getRes("button.advScan"));
		advScanButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MacAdvancedScanningOptionsDialog asod = new MacAdvancedScanningOptionsDialog(
						AdminScanDialog.getRes("label.advScanTitle"));
				// The dialog starts from the current options; on Cancel advOptions keeps its
				// previous value.
				asod.setObject(advOptions);
				asod.setVisible(true);
				if (asod.isOk())
					advOptions = asod.getObject();
			}
		});

	}

	private JPanel getTopDetailsPane() {
		JPanel p = new JPanel(new GridBagLayout());

		JPanel result = new JPanel(new BorderLayout());
		result.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
		result.add(p, BorderLayout.LINE_START);
		return result;
	}
	
	private JPanel getScanDetailsPane() {
		AvTemplatePane result = new AvTemplatePane(AdminScanDialog
				.getRes("MacAdminScanDialog.","label.scanDetailsTitle"), null);

		JPanel p = new JPanel(new GridBagLayout());
		
		// One constraints object is reused for every cell, so anchor and fill carry over unless a
		// later step changes them.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 0);		
		c.gridx = 0; c.gridy = 0; c.gridwidth = 5;
		// The destination pane spans five columns of row 0 above the idle time rows.
		p.add(scanDestinationSelectionPane, c);

		// Idle time scan description
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(10, 0, 0, 0);
		c.gridx = 0; c.gridy = 1; c.gridwidth = 1;
		p.add(jlIdleScanDescription, c);

		// Idle time scan check box
		c.insets = new Insets(5, 0, 0, 0);
		c.gridx = 0; c.gridy = 2; c.gridwidth = 1;
		p.add(jcbIdleScan, c);
		
		// Shares the check box's cell, pushed below it by the top inset
		c.insets = new Insets(35, 0, 0,200);
		c.gridx = 0; c.gridy = 2; c.gridwidth = 1;
		// Fill stays horizontal, so the right inset of 200 keeps the button from stretching across
		// the cell.
		p.add(advScanButton, c);

		JPanel temp = new JPanel(new BorderLayout());
		temp.add(p, BorderLayout.LINE_START);

		result.add(temp);

		return result;
	}

	private void setupPanel() {
		// Components must exist before the pane builders add them.
		setupComponents();

		// Panes stack top to bottom in the order they are added.
		setLayout(new VerticalFlowLayout());

		add(getTopDetailsPane());

		add(getScanDetailsPane());

	}

	public boolean valuesValid() {

		// Only the destination pane is checked; the idle flag and throttling accept any value.
		if (!scanDestinationSelectionPane.valuesValid())
			return false;

		return true;
	}
	
	@Override
	public String getContentSensitiveHelpToken() {
		return "mac_sesm_policies_dialog_av_ads_scans_edit_scan_scan_details";
	}
}
