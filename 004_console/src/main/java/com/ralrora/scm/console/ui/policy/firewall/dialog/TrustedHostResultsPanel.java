/*
 * Shows the trusted hosts in a two-column table that can be sorted by clicking a header but cannot
 * be edited. The rows always come from the host list held by FirewallRuleHandler. addHostObject()
 * adds a host to that list and reloads the table, and it remembers the host so that
 * removeLastRecord() can take it out of the handler and the table again. The add-more button does
 * not add anything; it only asks the registered listener to enable the Next button. No next panel
 * is ever assigned.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TrustedHostResultsPanel extends JPanel implements WizardPanel {

	private WizardPanel previousPanel = null;
	/**
	 * Never assigned in this class, so getNextPanel() returns null.
	 */
	private WizardPanel nextPanel = null;
	
	/**
	 * Set by addListener(); while it is null, the add-more button does nothing.
	 */
	private WizardListener listener = null;

	private JButton addmoreBtn = new JButton(UIText.get(7) + "...");

	private DescriptionTextArea msgArea = new DescriptionTextArea(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.description.AllowTraffic"));

		private JLabel label2 = new JLabel(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.label.AddMoreHosts"));
	/**
	 * Static, so the column titles are resolved once when the class loads.
	 */
	private static final String[] COL_NAMES = new String[] {
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.column.Type"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.column.Content")};
	private JTable resultTable = new JTable();
	
	private JScrollPane resultScrollPane = new JScrollPane();
	private SortableTableModel resultModel = new SortableTableModel();
	/**
	 * Holds the host last passed to addHostObject(); removeLastRecord() uses it and leaves it in
	 * place after removal.
	 */
	private HostObject hostObject = null;
	public TrustedHostResultsPanel() {
		super();
		initialize();
	}

	private void initialize() {
		JPanel panel1 = UIUtilities.getTopBannerWithLogo(
				MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.title.TrustedHostsList"), 
				MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.description.TrustedHostsList"));
		this.setLayout(new VerticalFlowLayout(0, 0));
		this.add(panel1);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// The model gets its column titles, is made read-only, and its header listener adds
		// click-to-sort on the table.
		resultModel.setColumnNames(COL_NAMES);
		resultModel.setEditMode(false);
		resultTable.setModel(resultModel);
		resultModel.addMouseListenerToHeaderInTable(resultTable);
		resultTable
				.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		resultTable.setShowGrid(true);
		resultScrollPane.getViewport().add(resultTable);

		JPanel tablepanel = new JPanel();
		tablepanel.setLayout(new BorderLayout());

		// Preferred, minimum and maximum sizes are all 300x150, which fixes the scroll pane at
		// that size.
		resultScrollPane.setPreferredSize(new Dimension(300, 150));
		resultScrollPane.setMinimumSize(new Dimension(300, 150));
		resultScrollPane.setMaximumSize(new Dimension(300, 150));

		// split the column widths 30/70, using a default width before layout
		float[] f = {0.3f, 0.7f};
		// Before layout the width is 0, so 410 is used instead; the 0.3 and 0.7 fractions then
		// work out to about 123 and 287 pixels.
		int w = resultScrollPane.getWidth();
		if (w == 0) {
			w = 410;
		}
		
		UIUtilities.resizeColumns(resultTable, f, w);
		tablepanel.add(resultScrollPane, java.awt.BorderLayout.CENTER);
		addmoreBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				this_addmoreBtnAction(e);
			}
		});

		// The message goes in row 0, the table in row 1 and the button in row 2;
		// getGridBagConstaint() sets the insets and fill for each row.
		panel.add(msgArea, getGridBagConstaint(0, 0));
		panel.add(resultScrollPane, getGridBagConstaint(0, 1));
		panel.add(addmoreBtn, getGridBagConstaint(0, 2));
		this.add(panel);
	}

	/**
	 * This only re-enables Next through the listener; new hosts arrive later through
	 * addHostObject().
	 */
	private void this_addmoreBtnAction(java.awt.event.ActionEvent e) {
		if ( listener != null){
			listener.enableNextBtn(true);
		}
	}

	public void enableBtn(boolean bTrue) {
		addmoreBtn.setEnabled(bTrue);
	}

	/**
	 * The whole handler list is reloaded each time. An empty list leaves the model unchanged, so
	 * rows that are already shown stay visible.
	 */
	public void setData() {
		
		ArrayList hostObjectArray = null;
		hostObjectArray = FirewallRuleHandler.getInstance().gethostObjectArray();

		int n = hostObjectArray.size();
		if (n > 0) {
			// The list is copied into a Vector because setDataVector() takes one.
			Vector vec = new Vector(hostObjectArray);
			resultModel.setDataVector(vec);
		}
	}
	/**
	 * The order is: remember the host, add it to the handler, then reload, so the new host appears
	 * in the refreshed table.
	 */
	public void addHostObject(HostObject host){
		hostObject = host;
		FirewallRuleHandler.getInstance().addHostObject(host);
		this.setData();
	}
	
	/**
	 * The host is removed from the handler first, then its row is found by object in the model and
	 * removed.
	 */
	public void removeLastRecord(){
		FirewallRuleHandler.getInstance().removeHostObject(hostObject);
		resultModel.removeRow(resultModel.getRowIndex(hostObject));
	}
	
	/**
	 * Every cell gets 20-pixel left and right insets and 2-pixel top and bottom insets and fills
	 * both ways. Cell (0,0) gets a 15-pixel top inset and RELATIVE width. Row 2 is not stretched
	 * and is anchored south-east, which puts the button at the bottom right.
	 */
	private GridBagConstraints getGridBagConstaint(int posX, int posY) {
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = posX;
		gc.gridy = posY;

		int leftInset = 20;
		int rightInset = 20;
		int topInset = 2;
		int bottomInset = 2;

		gc.fill = GridBagConstraints.BOTH;

		if (posX == 0 && posY == 0) {
			topInset = 15;
			gc.gridwidth = GridBagConstraints.RELATIVE;
		}

		if (posY == 2) {
			gc.fill = GridBagConstraints.NONE;
			gc.anchor = GridBagConstraints.SOUTHEAST;
		}

		gc.insets = new Insets(topInset, leftInset, bottomInset, rightInset);

		return gc;
	}

	public WizardListener getListener() {
		return listener;
	}
	public WizardPanel getNextPanel() {
		return nextPanel;
	}

	public WizardPanel getPreviousPanel() {
		return previousPanel;
	}

	public void setPreviousPanel(WizardPanel previousPanel) {
		this.previousPanel = previousPanel;
	}

	public void addListener(WizardListener listener){
		this.listener = listener;
	}
	
	/**
	 * The argument is ignored, so the listener set by addListener() stays in place.
	 */
	public void removeListener(WizardListener listener){
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getWizardPreferredSize()
	 */
	public Dimension getWizardPreferredSize() {
		// There is no next panel to combine with, so only this panel's own preferred size is
		// returned.
		return getPreferredSize();
	}

}
