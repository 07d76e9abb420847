/*
 * Provides an abstract task panel that shows one kind of policy in a sortable single-selection
 * table, with right-click and task-list actions. Subclasses supply the columns, the row data
 * through refreshModel, the item type and the add, edit and delete actions. Each refresh records
 * the selected row, reloads the model, re-sorts it on the previous sort column and direction, and
 * hands the old row to retrieveTableSelection so the selection can be restored. When the privilege
 * context makes shared policies read-only, the title is reformatted and the popup menu leaves out
 * add and delete.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.explorer.common.dlg.LearnApplicationDialog;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public abstract class NonAppliablePolicyPanelBase extends TaskPanelBase implements ExplorerConstants, TaskPanel, ContentSensitiveHelpPage
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both the task handling and the popup use this table. Its model must be a SortableTableModel,
	 * which getContentPanel installs before refresh or getSelectedRow cast it.
	 */
	protected JTable jTTable = new StripesTable(true, true);

	/**
	 * Because this constant is false, the export menu item is added only when a subclass overrides
	 * getCanExport.
	 */
	private static final boolean canExport = false;

	public boolean getCanExport()
	{
		return canExport;
	}

	public boolean isSupportAboutDialog()
	{
		return false;
	}

	public NonAppliablePolicyPanelBase() {
		super();
	}

	@Override
	public void refresh()
	{
		updateTitle(getTitleName());
		SortableTableModel model = (SortableTableModel) jTTable.getModel();
		try {
			// If loading fails, the error is shown in a dialog and the table keeps its previous
			// rows.
			refreshModelAndSortData(model);
		}
		catch (ConsoleException ex) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							ex.getMessage(),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
									"NonAppliablePolicyPanelBase.consoleError"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Add a ListSelectionListener to the table
	 * 
	 * @param listener
	 *            ListSelectionListener
	 */
	public void addTableSelectionListener(ListSelectionListener listener)
	{
		// Assumes the table still has a DefaultListSelectionModel. The identity check below stops
		// the same listener from being registered twice, which would make it fire twice for each
		// selection change.
		DefaultListSelectionModel selModel = (DefaultListSelectionModel) jTTable.getSelectionModel();
		ListSelectionListener[] listeners = selModel.getListSelectionListeners();
		for (ListSelectionListener listener2 : listeners) {
			if (listener == listener2)
				return; // already there
		}
		selModel.addListSelectionListener(listener);
	}

	/**
	 * Executes tasks based on tasklist selection.
	 * 
	 * @param taskIndex
	 *            Task list index
	 * @param userObject
	 *            Parameter passed to task
	 */
	public void executeTask(int taskIndex, Object userObject)
	{
		// this makes sure that we always see fresh data
		refresh();
		if ((taskIndex == 0)) { // add
			doAdd();
		}
		else if (taskIndex == 14) {
			// Pops up the application learning dialog.
			new LearnApplicationDialog();
		}
		else {
			int selRowCount = jTTable.getSelectedRowCount();
			if (selRowCount == 0) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.policyDeleted"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.message"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			if ((taskIndex == 3) && isEditActionEnabled()) { // edit
				doEdit();
			}
			else if ((taskIndex == 4) && isDeleteActionEnabled()) { // delete
				doDelete();
			}
			else if ((taskIndex == 5)) { // export
				doExport();
			}
			else if ((taskIndex == 2)) { // about
				doAbout();
			}
		}
		// Reloads the table after the action so that rows added, changed or deleted by the action
		// are shown.
		refresh();
	}

	/**
	 * Return the type of the selected item, or -1 if no row is selected.
	 * 
	 * @return int constant value
	 */
	public int getTableSelectedItem()
	{
		if (jTTable.getSelectedRow() == -1)
			return -1;
		// Returns -1 when no row is selected, and otherwise the subclass's single item type,
		// whichever row is selected.
		return getItemType();
	}

	protected void setColumnRenderers(JTable thisTable)
	{

	}

	protected Component getContentPanel()
	{
		// Column names and the mapping from subclass data to columns both come from the subclass
		// and must be set before the model is attached to the table.
		SortableTableModel model = new SortableTableModel();
		model.setColumnNames(getTableColumnName());
		model.setColumnMapping(getTableColumnMapping());
		model.addMouseListenerToHeaderInTable(jTTable);
		jTTable.setModel(model);
		// Single selection keeps getSelectedRow and the popup actions tied to exactly one row.
		jTTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		MouseAdapter tableCellListener = new TableCellListener();
		jTTable.addMouseListener(tableCellListener);
		jTTable.addMouseMotionListener(tableCellListener);
		// This hook runs after the model is set, so that the table's columns exist when a subclass
		// installs its renderers.
		setColumnRenderers(jTTable);
		JScrollPane pane = UIUtilities.createScrollPaneWithoutBoard(jTTable);
		// The same listener is added to the scroll pane, so right-clicks on the pane outside the
		// table also open the popup. In that case no row is selected.
		pane.addMouseListener(tableCellListener);
		UIUtilities.resizeColumns(jTTable, getTableColumnWidths(), pane.getWidth());

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(pane);

		return panel;
	}

	protected String getTitleName()
	{
		String title = getPolicyTypeName();
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// In read-only mode the policy type name is the only argument given to the localized title
		// pattern.
		if (AdminACLUtils.isSharedPolicyReadOnly(context)) {
			Object args[] = { title };
			String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
					"NonAppliablePolicyPanelBase.readOnlyTitle");
			title = MessageFormat.format(pattern, args);
		}
		return title;
	}

	protected abstract void refreshModel(SortableTableModel model) throws ConsoleException;

	protected abstract String getHTMLName();

	protected abstract String getTitleAndDescription();

	protected abstract String[] getTableColumnName();

	protected abstract int[] getTableColumnMapping();

	protected abstract float[] getTableColumnWidths();

	protected abstract int getItemType();

	protected abstract boolean isActionEnabled();

	/**
	 * By default edit and delete follow the single isActionEnabled check. A subclass can override
	 * each one separately, together with the matching tooltip.
	 */
	protected boolean isEditActionEnabled()
	{
		return isActionEnabled();
	}

	protected String getEditDisabledToolTip()
	{
		return "";
	}

	protected boolean isDeleteActionEnabled()
	{
		return isActionEnabled();
	}

	protected String getDeleteDisabledToolTip()
	{
		return "";
	}

	protected abstract void doAdd();

	protected abstract void doEdit();

	protected abstract void doDelete();

	protected void doExport()
	{

	}

	protected void doAbout()
	{

	}

	protected abstract String getPolicyTypeName();

	protected abstract void retrieveTableSelection(TableRow aRow);

	/**
	 * Forwards clicks and pointer movement to the panel's protected handlers so that subclasses
	 * can override them.
	 */
	private class TableCellListener extends MouseAdapter
	{
		/**
		 * One of the mouse buttons has been clicked within the boundaries of a
		 * component
		 * 
		 * @see java.awt.event.MouseEvent
		 * @param e
		 *            Mouse event
		 */
		@Override
		public void mouseClicked(MouseEvent e)
		{
			NonAppliablePolicyPanelBase.this.mouseClicked(e);
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			NonAppliablePolicyPanelBase.this.mouseMoved(e);
		}
	}

	/**
	 * A popup menu for the rows in the table.
	 */
	private class TablePopupMenu extends JPopupMenu
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Menu items call executeTask with the same indices as the task list: add 0, delete 4,
		 * edit 3, export 5 and about 2. That routes them through the same selection checks and
		 * refreshes.
		 */
		public TablePopupMenu(boolean canEdit, String nonEditableToolTip, boolean canDelete, String nonDeletableToolTip) {
			JMenuItem add = new JMenuItem(UIText.get(5));
			add.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					executeTask(0, null);
				}
			});

			JMenuItem delete = new JMenuItem(UIText.get(769));
			delete.setEnabled(canDelete);
			// A tooltip is set only on a disabled item, and only when its text is non-empty.
			if (!canDelete && null != nonDeletableToolTip && nonDeletableToolTip.length() > 0) {
				delete.setToolTipText(nonDeletableToolTip);
			}
			delete.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					executeTask(4, null);
				}
			});

			JMenuItem edit = new JMenuItem(UIText.get(1024));
			edit.setEnabled(canEdit);
			if (!canEdit && null != nonEditableToolTip && nonEditableToolTip.length() > 0) {
				edit.setToolTipText(nonEditableToolTip);
			}
			edit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					executeTask(3, null);
				}
			});

			JMenuItem export = new JMenuItem(UIText.get(1031));
			export.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					executeTask(5, null);
				}
			});

			PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();

			boolean isReadOnly = AdminACLUtils.isSharedPolicyReadOnly(context);
			// Read-only mode hides add and delete but keeps edit, which stays subject to canEdit.
			// The items appear in the order add, edit, delete, export, about.
			if (!isReadOnly) {
				add(add);
			}
			add(edit);
			if (!isReadOnly) {
				add(delete);
			}
			// Export and about are enabled only while a row is selected.
			export.setEnabled(jTTable.getSelectedRow() != -1);
			if (NonAppliablePolicyPanelBase.this.getCanExport()) {
				add(export);
			}
			if (isSupportAboutDialog()) {
				JMenuItem props = new JMenuItem(UIText.get(3851));
				props.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						executeTask(2, null);
					}
				});
				props.setEnabled(jTTable.getSelectedRow() != -1);
				add(props);
			}
		}
	}

	/**
	 * One of the mouse buttons has been clicked within the boundaries of a
	 * component
	 * 
	 * @see java.awt.event.MouseEvent
	 * @param e
	 *            Mouse event
	 */
	protected void mouseClicked(MouseEvent e)
	{
		if (SwingUtilities.isRightMouseButton(e)) {
			int row = jTTable.rowAtPoint(e.getPoint());
			if (row != -1) {
				// Selecting the clicked row first means the popup actions and the selection check
				// in executeTask apply to the row under the pointer.
				jTTable.setRowSelectionInterval(row, row); // insure selection
			}
			TablePopupMenu pop = new TablePopupMenu(isEditActionEnabled(), getEditDisabledToolTip(), isDeleteActionEnabled(),
					getDeleteDisabledToolTip());
			pop.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * The mouse cursor has been moved onto a component but no buttons have been
	 * pushed.
	 * 
	 * @see java.awt.event.MouseEvent
	 * @param e
	 *            Mouse event
	 */
	protected void mouseMoved(MouseEvent e)
	{
	}

	private void refreshModelAndSortData(SortableTableModel model) throws ConsoleException
	{
		// The selection is captured before refreshModel replaces the rows, because the old row
		// index may no longer point to the same data afterwards.
		TableRow selectedRow = getSelectedRow();

		refreshModel(model);
		// Re-sorts on the column and direction that were in effect before the reload.
		model.sortTable(model.getSortedColumn(), model.getIsAscending());

		// Receives null when nothing was selected before the refresh.
		retrieveTableSelection(selectedRow);
	}

	/**
	 * Returns a model of the selected row in JTable instead of *ViewModel
	 * 
	 * @return TableRow to fire action on, null if no row selected
	 */
	private TableRow getSelectedRow()
	{
		int selRow = jTTable.getSelectedRow();
		if (selRow == -1) {
			return null;
		}
		else {
			SortableTableModel model = (SortableTableModel) jTTable.getModel();
			// The row comes from the model by view index, so it is the entry as it appears in the
			// sorted table.
			return model.getRow(selRow);
		}
	}
}
