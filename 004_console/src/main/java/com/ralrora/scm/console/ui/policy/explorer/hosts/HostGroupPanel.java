/*
 * Table panel listing network host groups loaded from the database, with a name column and a
 * content column. executeTask maps toolbar task indexes to add, import, learn-application, edit,
 * delete and export, and refreshes the table before and after each task. After an add or import it
 * finds the new group's row by id and selects it. retrieveTableSelection uses the same id match to
 * restore a selected row.
 */
package com.ralrora.scm.console.ui.policy.explorer.hosts;

import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.HostGroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.explorer.common.NonAppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.policy.explorer.common.dlg.LearnApplicationDialog;
import com.ralrora.scm.console.ui.policy.hostgroup.HostGroupObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.Vector;

import javax.swing.JOptionPane;

public class HostGroupPanel extends NonAppliablePolicyPanelBase {
    private static final long serialVersionUID = 1L;

    /**
     * Must be declared above TABLE_COLUMN_NAME, because static fields initialize in textual order
     * and the header array reads from res while it is built.
     */
    private static final MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.explorer.explorer");

	private static final String[] TABLE_COLUMN_NAME = {
			res.getString("HostGroupPanel.column.name"),
			res.getString("HostGroupPanel.column.content") };

	/**
	 * Identity mapping: table column i shows field i of each row.
	 */
	private static final int[] TABLE_COLUMN_MAP = { 0, 1 };

	/**
	 * Fractions of the table width that add up to 1.0, so the name column gets 30% and the content
	 * column 70%.
	 */
	private static final float[] TABLE_COLUMN_WIDTHS = { 0.3f, 0.7f };

	public HostGroupPanel() {
		initialize();
	}

	/* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.PolicyPanelBase#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_pane_policy_components";
    }


    protected void refreshModel(SortableTableModel model)
			throws ConsoleException {
		// Replaces the whole data vector with a fresh copy of the database host groups, then
		// signals the view to redraw every row.
		model.setDataVector(new Vector<>(HostGroupHandler
				.getInstance().getHostGroupsFromDB()));
		model.fireTableDataChanged();
	}

	protected String getHTMLName() {
		return "";
	}

	protected String getTitleAndDescription() {
		return "";
	}

	protected String[] getTableColumnName() {
		return TABLE_COLUMN_NAME;
	}

	protected int[] getTableColumnMapping() {
		return TABLE_COLUMN_MAP;
	}

	protected float[] getTableColumnWidths() {
		return TABLE_COLUMN_WIDTHS;
	}

	protected int getItemType() {
		return 9;
	}

	protected boolean isActionEnabled() {
		// getSelectedRow returns -1 when nothing is selected, so actions are enabled only while a
		// row is selected.
		int selIndex = jTTable.getSelectedRow();
		return selIndex >= 0;
	}

	public void executeTask(int taskIndex, Object userObject) {
		// Refreshing first makes the selection checks below run against current database content.
		refresh();
		// Indexes 0, 1 and 14 need no selection. Every other index first requires at least one
		// selected row, and indexes other than 3, 4 and 5 only refresh. For example, task 4 with
		// one row selected runs doDelete and then refreshes again.
		if (taskIndex == 0) {
			doAdd();
		} else if (taskIndex == 1) {
			doImport();
		} else if (taskIndex == 14) {
			new LearnApplicationDialog();
		} else {
			int selRowCount = jTTable.getSelectedRowCount();
			if (selRowCount == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.explorer.explorer",
												"PolicyPoolPane.policyDeleted"),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.explorer.explorer",
												"PolicyPoolPane.message"),
								JOptionPane.ERROR_MESSAGE);
				return;
			}

			if (taskIndex == 3) {
				doEdit();
			} else if (taskIndex == 4) {
				doDelete();
			} else if (taskIndex == 5) {
				doExport();
			}
		}
		refresh();
	}

	protected void doExport() {
		// If no row is selected, an error dialog is shown and nothing is exported.
		HostGroupObject selectedHostGroup = getSelectedHostGroup();
		if (selectedHostGroup == null) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.explorer.explorer",
											"PolicyPoolPane.policyDeleted"),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.explorer.explorer",
											"PolicyPoolPane.message"),
							JOptionPane.ERROR_MESSAGE);
			return;
		}

		PolicyHandler.exportPolicy(selectedHostGroup.getHostGroup(),
				selectedHostGroup.getName());
	}

	private void doImport() {
		FwNetworkHostGroup newHostGroup = (FwNetworkHostGroup) HostGroupHandler
				.getInstance().importHostGroup();

		// A null result means no group was imported, so the table is left as it was.
		if (newHostGroup == null)
			return;

		// The table is rebuilt first so the imported group has a row to select; the loop stops at
		// the first row whose id matches, and if none matches the selection is left unchanged.
		refresh();

		SortableTableModel model = (SortableTableModel) jTTable.getModel();
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			HostGroupObject hostGroupObj = (HostGroupObject) model.getRow(i);
			if (hostGroupObj.getHostGroup().getId().equals(
					newHostGroup.getId())) {
				jTTable.setRowSelectionInterval(i, i);
				break;
			}
		}
	}

	protected void doAdd() {
		// Works like doImport, but the new group comes from addHostGroup, which is given the
		// table.
		FwNetworkHostGroup newHostGroup = (FwNetworkHostGroup) HostGroupHandler
				.getInstance().addHostGroup(jTTable);

		if (newHostGroup == null)
			return;

		refresh();

		SortableTableModel model = (SortableTableModel) jTTable.getModel();
		int rowCount = model.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			HostGroupObject hostGroupObj = (HostGroupObject) model.getRow(i);
			if (hostGroupObj.getHostGroup().getId().equals(
					newHostGroup.getId())) {
				jTTable.setRowSelectionInterval(i, i);
				break;
			}
		}
	}

	protected void doEdit() {
		HostGroupObject selectedHostGroup = getSelectedHostGroup();
		if (selectedHostGroup == null) {
			JOptionPane.showMessageDialog(Manager.getFrame(), res
					.getString("ServiceTypePanel.cantEditNetworkService"), res
					.getString("ServiceTypePanel.editNetworkService"),
					JOptionPane.PLAIN_MESSAGE);
			return;
		}

		HostGroupHandler.getInstance().editHostGroup(selectedHostGroup);
	}

	protected void doDelete() {
		HostGroupObject selectedHostGroup = getSelectedHostGroup();
		// Uses whatever row is selected; executeTask has already checked that at least one row is
		// selected before it calls this.
		HostGroupHandler.getInstance().deleteHostGroup(selectedHostGroup);
	}

	protected String getPolicyTypeName() {
		return res.getString("HostGroupPanel.title");
	}

	private HostGroupObject getSelectedHostGroup() {
		int selRow = jTTable.getSelectedRow();
		// -1 is how JTable reports that no row is selected.
		if (selRow == -1)
			return null;

		SortableTableModel model = (SortableTableModel) jTTable.getModel();
		return (HostGroupObject) model.getRow(selRow);
	}

	/**
	 * After the model is rebuilt its row objects can be new instances, so the earlier selection is
	 * found again by host group id rather than by object identity.
	 */
	protected void retrieveTableSelection(TableRow selectedRow) {
		if (selectedRow == null)
			return;

		HostGroupObject selHostGroup = (HostGroupObject) selectedRow;

		SortableTableModel model = (SortableTableModel) jTTable.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			HostGroupObject hostGroupObj = (HostGroupObject) model.getRow(i);
			if (hostGroupObj.getHostGroup().getId().equals(
					selHostGroup.getHostGroup().getId())) {
				jTTable.setRowSelectionInterval(i, i);
				break;
			}
		}
	}

}
