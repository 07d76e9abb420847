/*
 * Wizard page that lists learned applications in a sortable table, where selecting a row flips
 * that row's checked flag, and hands the checked rows to the shared FirewallRuleHandler. The rows
 * live in resultModel, and index 6 of each row serves as the checked flag, read and written by the
 * selection handler and unCheckAll. addData sends the rows whose getSelected is true to the
 * handler, and clearData empties the table and gives the handler an empty list. The listener
 * methods do nothing, and nextPanel is never assigned in this class, so getNextPanel returns null.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LearnedAppSearchResultsPanel extends JPanel implements
		WizardPanel {
	private static final long serialVersionUID = 1L;
	private static final String[] COL_NAMES =
	{ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"LearnedAppSearchResultsPanel.column.Selected"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"LearnedAppSearchResultsPanel.column.FileName"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"LearnedAppSearchResultsPanel.column.Description"), MessageResources.getInstance()
					.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"LearnedAppSearchResultsPanel.column.Size") };
	/**
	 * Pairs with COL_NAMES by position, so both arrays must keep four entries in the same order;
	 * the first shown column, Selected, maps to row index 6, which is the flag toggled below.
	 */
	private static final int[] COL_MAPPING =
	{6, 1, 2, 3};
	private WizardPanel previousPanel = null;
	private WizardPanel nextPanel = null;
	private JLabel label1 = new JLabel(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"LearnedAppSearchResultsPanel.label.SelectTrustedApps"));
	/**
	 * Initial text of msgArea below the table; msgArea gets it once, when the field is built.
	 */
	private String results =
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"LearnedAppSearchResultsPanel.ZeroMatchingResults");
	private DescriptionTextArea msgArea = new DescriptionTextArea(results);
	private JTable resultTable = new JTable();
	private JScrollPane resultScrollPane = new JScrollPane();
	private SortableTableModel resultModel = new SortableTableModel();

	public LearnedAppSearchResultsPanel() {
		initialize();
	}

	/**
	 * Events are skipped while the selection is still adjusting, so a press-and-drag toggles only
	 * once; getSelectedRow returns -1 when nothing is selected, and that case does nothing.
	 */
	protected void resultSelectionChanged(ListSelectionEvent le) {
		if (le.getValueIsAdjusting())
			return;
		int index;
		index = resultTable.getSelectedRow();
		if (index >= 0) {
			// Assumes every row in resultModel is an ApplicationObject, or the cast throws
			// ClassCastException.
			ApplicationObject rowObj = (ApplicationObject) resultModel.getRow(index);
			// column 6 holds the row's selection flag; toggle it
			if (((Boolean) rowObj.getValueAt(6)).booleanValue()) {
				rowObj.setValueAt(Boolean.FALSE, 6);
			} else {
				rowObj.setValueAt(Boolean.TRUE, 6);
			}
			// Tells the table that every row may have changed, so the checkbox column is redrawn
			// with the new flag.
			resultModel.fireTableDataChanged();
		}
	}

	/**
	 * Passes an empty list (capacity 2 only) so the handler holds no applications after a clear.
	 */
	public void clearData() {
		resultModel.removeAll();
		FirewallRuleHandler.getInstance().addAllApplicationObjects(new ArrayList<ApplicationObject>(2));
	}

	/**
	 * Walks the model's full data vector and keeps only the rows whose getSelected is true; with
	 * none checked, the handler receives an empty list.
	 */
	public void addData() {
		Vector<TableRow> vector = resultModel.getDataVector();
		Vector<ApplicationObject> selectedData = new Vector<ApplicationObject>();
		Iterator<TableRow> it = vector.iterator();
		ApplicationObject obj;
		while (it.hasNext()) {
			obj = (ApplicationObject) it.next();
			if (obj.getSelected())
				selectedData.add(obj);
		}

		FirewallRuleHandler.getInstance().addAllApplicationObjects(new ArrayList<ApplicationObject>(selectedData));
	}

	/**
	 * Resets index 6 to FALSE on every row from getAllRows.
	 */
	public void unCheckAll() {
		List<TableRow> rows = resultModel.getAllRows();
		TableRow row;
		for (int i = 0; i < rows.size(); i++) {
			row = rows.get(i);
			row.setValueAt(Boolean.FALSE, 6);
		}
	}

	// ///////////// Implementation of the WizardPanel interface///////////
	public void addListener(WizardListener listener) {
	}

	public void removeListener(WizardListener listener) {
	}

	// ////// UI Initialization Methods.//////////////////
	private void initialize() {
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"LearnedAppSearchResultsPanel.title.SelectLearnedApps");
		String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"LearnedAppSearchResultsPanel.SelectLearnedApps");
		JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);
		setLayout(new VerticalFlowLayout(0, 0));
		add(headPanel);
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(label1, getGridBagConstaint(0, 0));
		resultModel.setColumnNames(COL_NAMES);
		resultModel.setColumnMapping(COL_MAPPING);
		resultModel.setEditMode(false);
		resultTable.setModel(resultModel);
		resultModel.addMouseListenerToHeaderInTable(resultTable);
		resultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				resultSelectionChanged(e);
			}
		});
		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		resultTable.setShowGrid(true);
		resultScrollPane.getViewport().add(resultTable);
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		// Fixes the scroll pane's preferred size at 305 by 150 pixels.
		resultScrollPane.setPreferredSize(new Dimension(305, 150));
		// One fraction per column in COL_NAMES order; together they total 0.9.
		float[] colSizes =
		{.15f, .45f, .2f, .10f};
		// The scroll pane has not been laid out yet while the constructor runs, so its width is 0
		// and the 470-pixel fallback is used.
		int width = resultScrollPane.getWidth();
		if (width == 0)
			width = 470;
		UIUtilities.resizeColumns(resultTable, colSizes, width);
		panel.add(resultScrollPane, getGridBagConstaint(0, 1));
		panel.add(msgArea, getGridBagConstaint(0, 2));
		add(panel);
	}

	/**
	 * Every cell fills its row horizontally with weight 1, 20-pixel left and right insets and
	 * 2-pixel top and bottom insets; only cell (0,0), the label, gets a 10-pixel top inset to
	 * separate it from the header.
	 */
	private GridBagConstraints getGridBagConstaint(int x, int y) {
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = x;
		cons.gridy = y;
		int left, right, top, bottom;
		left = 20;
		right = 20;
		top = 2;
		bottom = 2;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1;
		if (x == 0 && y == 0)
			top = 10;
		cons.insets = new Insets(top, left, bottom, right);
		return cons;
	}

	// /////// WizardPanel Interface implementation ////////////////
	public WizardPanel getNextPanel() {
		return nextPanel;
	}

	public WizardPanel getPreviousPanel() {
		return previousPanel;
	}

	public void setPreviousPanel(WizardPanel panel) {
		previousPanel = panel;
	}

	public Dimension getWizardPreferredSize() {
		return getPreferredSize();
	}
}
