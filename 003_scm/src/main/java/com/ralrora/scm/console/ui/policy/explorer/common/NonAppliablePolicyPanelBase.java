package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.explorer.common.dlg.LearnApplicationDialog;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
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
import javax.swing.event.ListSelectionListener;

/**
 * Base class for the panel which will list non-applicable policies.
 */
public abstract class NonAppliablePolicyPanelBase extends TaskPanelBase implements ExplorerConstants, TaskPanel,
        ContentSensitiveHelpPage {

    /**
     * The value is fixed at false and cannot be changed by subclasses. Only an override of
     * getCanExport can show the export item.
     */
    private final static boolean canExport = false; // default is to disable
    private static final long serialVersionUID = 1L;

    public boolean getCanExport() {
        return canExport;
    }

    /** Display property about or not */
    public boolean isSupportAboutDialog() {
        return false;
    }

    /** Reset policy pool pane data and re-generated local data model */
    public void refresh() {
        updateTitle(getTitleName());

        SortableTableModel model = (SortableTableModel) jTTable.getModel();

        try {
            refreshModelAndSortData(model);

        } catch (ConsoleException e) {
            // Load failures show up as an error dialog rather than propagating, and the table
            // keeps its previous contents.
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "NonAppliablePolicyPanelBase.consoleError"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Add ListSelectionListener for table selection change action to view table.
     * 
     * @param listener - listener
     */
    public void addTableSelectionListener(ListSelectionListener listener) {
        // The cast assumes the table keeps its default selection model.
        DefaultListSelectionModel selModel = (DefaultListSelectionModel) jTTable.getSelectionModel();

        // check duplicated
        ListSelectionListener[] listeners = selModel.getListSelectionListeners();

        // Listeners are compared by identity. Registering the same instance twice is ignored, so
        // it is not notified twice per change.
        for (ListSelectionListener existing : listeners) {
            if (listener == existing) {
                return;
            }
        }

        selModel.addListSelectionListener(listener);

    }

    /**
     * Execute corresponding task according to the parameters.
     * 
     * @param taskType - anaction type in TaskPanel
     * @param userObject - any data object, if needed
     */
    public void executeTask(int taskType, Object userObject) {
        // Refreshing before the task makes the selected-row check below run against current data,
        // so a row removed elsewhere ends in the message instead of an action on a stale row.
        refresh();

        if (taskType == 0) {
            doAdd();
        } else if (taskType == 14) {
            new LearnApplicationDialog();
        } else {
            int selRowCount = jTTable.getSelectedRowCount();

            // With nothing selected, every task other than add (0) and learn (14) stops here with
            // the message and skips the second refresh. Edit (3) and delete (4) also need their
            // enabled check to pass, so a disabled action does nothing.
            if (selRowCount == 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                "PolicyPoolPane.policyDeleted"), MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.message"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                if (taskType == 3 && isEditActionEnabled()) {
                    doEdit();
                } else if (taskType == 4 && isDeleteActionEnabled()) {
                    doDelete();
                } else if (taskType == 5) {
                    doExport();
                } else if (taskType == 2) {
                    doAbout();
                }
            }
        }

        // Refreshing again after the task picks up whatever the add, edit, delete, export or about
        // action changed, and puts the previous selection back.
        refresh();
    }

    public int getTableSelectedItem() {
        // Returns -1 when nothing is selected, otherwise the subclass item type, which is the same
        // for every row.
        if (jTTable.getSelectedRow() == -1) {
            return -1;
        }

        return getItemType();
    }

    protected Component getContentPanel() {

        // Create data model and table for showing
        SortableTableModel model = new SortableTableModel();

        // Set column name of table
        model.setColumnNames(getTableColumnName());

        model.setColumnMapping(getTableColumnMapping());

        // The header listener has to be attached to the table here, before the model is set, so
        // that header clicks reach the sortable model.
        model.addMouseListenerToHeaderInTable(jTTable);

        jTTable.setModel(model);

        UIUtilities.setBigHeadNoBoardTable(jTTable, 5);

        // Single selection is required because getSelectedRow and retrieveTableSelection work with
        // exactly one row.
        jTTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jTTable.addMouseListener(getTableCellListener());

        // Mouse listener for double click
        jTTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // If this is not the left button, Discard it directly.
                if (e.getClickCount() != 2 || (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
                    return;
                }

                int row = jTTable.rowAtPoint(e.getPoint());

                // A double click outside any row maps to -1 and does nothing.
                if (row >= 0) {
                    executeTask(3, null);
                }
            }
        });

        // Add into JScrollpane and then into JPanel
        JScrollPane jScrollPane = UIUtilities.createScrollPaneWithoutBoard(jTTable);

        // The same kind of listener goes on the scroll pane so that a right click in the empty
        // area under the rows still opens the menu for adding.
        jScrollPane.addMouseListener(getTableCellListener());

        // Adjust columns in table
        UIUtilities.resizeColumns(jTTable, getTableColumnWidths(), jScrollPane.getWidth());

        JPanel jPanel = new JPanel(new BorderLayout());
        jPanel.setBackground(Color.WHITE);
        jPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel.add(jScrollPane);

        return jPanel;
    }

    protected String getTitleName() {
        String policyType = getPolicyTypeName();
        PrivilegeContext ctx = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        boolean readonly = AdminACLUtils.isSharedPolicyReadOnly(ctx);

        // When shared policies are read-only for the current privilege context, the type name is
        // wrapped in the read-only title template, with the name as argument {0}.
        if (!readonly) {
            return policyType;
        }

        Object[] msgObjs = { policyType };

        String template = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "NonAppliablePolicyPanelBase.readOnlyTitle");

        return MessageFormat.format(template, msgObjs);
    }

    /**
     * Construct the table data model to show.
     * 
     * @param model - the data model to fill
     */
    protected abstract void refreshModel(SortableTableModel model) throws ConsoleException;

    /** get help page name */
    protected abstract String getHTMLName();

    /** Get panel title and description */
    protected abstract String getTitleAndDescription();

    /**
     * Get array of table column name.
     * 
     * @return String[] - array of table column names in string
     */
    protected abstract String[] getTableColumnName();

    /**
     * Get array which declares the mapping between column name and column value in table row.
     * 
     * @return int[] - array fo interger
     */
    protected abstract int[] getTableColumnMapping();

    /** Width of every table column */
    protected abstract float[] getTableColumnWidths();

    /** Get type of item in policy pool. */
    protected abstract int getItemType();

    /** When delete/edit action is allowed */
    protected abstract boolean isActionEnabled();

    /**
     * By default edit and delete share one rule. Override these to allow one action without the
     * other.
     */
    protected boolean isEditActionEnabled() {
        return isActionEnabled();
    }

    protected String getEditDisabledToolTip() {
        return "";
    }

    protected boolean isDeleteActionEnabled() {
        return isActionEnabled();
    }

    protected String getDeleteDisabledToolTip() {
        return "";
    }

    /**
     * Edit item user selected in policy pool, and current working model currently. Implementation should know exactly
     * what items user selected in table and the item user want to edit.
     */
    protected abstract void doEdit();

    /**
     * Delete items user selected in table, and then update working model with operation on delete.
     * Implementation should know exactly what items user selected in table and the item user want to delete.
     */
    protected abstract void doDelete();

    /**
     * Add new item and update working model.
     */
    protected abstract void doAdd();

    /**
     * Export items user selected in table, and then update working model with operation on export.
     * Implementation should know exactly what items user selected in table and the items user want to export.
     */
    protected void doExport() {
    }

    /** ABOUT dlg */
    protected void doAbout() {

    }

    /** Name of policy type */
    protected abstract String getPolicyTypeName();

    /**
     * Retrieve table selection(one row) after the table data was refreshed, based on the last selected row.
     * 
     * @param selectRow - the last selected row
     */
    protected abstract void retrieveTableSelection(TableRow selectRow);

    /*
     * Implement the corresponding action to listen user's mouse movement, buttons and click
     */
    protected MouseAdapter getTableCellListener() {
        return new TableCellListener();
    }

    private class TableCellListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            // Only clicks that carry the right button open the menu. Left double-clicks are
            // handled by the listener added in getContentPanel.
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                return;
            }

            // Select that row before pop up
            int popupRow = jTTable.rowAtPoint(e.getPoint());

            // A click below the last row leaves the current selection as it is, and the menu still
            // opens.
            if (popupRow != -1)
                jTTable.setRowSelectionInterval(popupRow, popupRow);

            // The enabled flags and tooltips are read fresh on every click, so the menu reflects
            // the current selection and privileges.
            new TablePopupMenu(isEditActionEnabled(), getEditDisabledToolTip(), isDeleteActionEnabled(),
                    getDeleteDisabledToolTip()).show(e.getComponent(), e.getX(), e.getY());
        }
    }

    protected JTable jTTable = new JTable();

    /**
     * To refresh data in model and sort it.
     * 
     * @param model - SortableTableModel
     * @throws ConsoleException
     * @see SortableTableModel#sortTable(int,boolean)
     */
    private void refreshModelAndSortData(SortableTableModel model) throws ConsoleException {
        // The selection has to be captured before refreshModel replaces the rows, because the row
        // index would point at different data afterwards.
        TableRow selectRow = getSelectedRow();

        // Refresh model, which prepared in subclasses
        refreshModel(model);

        // sorted content
        int sortColumn = model.getSortedColumn();
        boolean ascSort = model.getIsAscending();

        // The sort is reapplied with the model's current column and direction so that a refresh
        // does not undo the ordering the user picked from the header.
        model.sortTable(sortColumn, ascSort);

        // Subclasses get the old row, or null when nothing was selected, and must find it again
        // among the new rows.
        retrieveTableSelection(selectRow);
    }

    /**
     * Helper method use to get the selected row in table
     */
    private TableRow getSelectedRow() {
        int selRow = jTTable.getSelectedRow();

        if (selRow == -1)
            return null;

        SortableTableModel model = (SortableTableModel) jTTable.getModel();

        return model.getRow(selRow);
    }

    /**
     * Inner class to build up popup menu
     */
    private class TablePopupMenu extends JPopupMenu {
        private static final long serialVersionUID = 1L;

        public TablePopupMenu(boolean canEdit, String nonEditableToolTip, boolean canDelete,
                String nonDeletableToolTip) {
            JMenuItem add = new JMenuItem(UIText.get(5));
            add.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    executeTask(0, null);
                }
            });

            JMenuItem delete = new JMenuItem(UIText.get(769));
            delete.setEnabled(canDelete);
            // A tooltip is only set when the item is disabled and the text is non-empty, so the
            // default empty tooltip methods add nothing.
            if (!canDelete && null != nonDeletableToolTip && nonDeletableToolTip.length() > 0) {
                delete.setToolTipText(nonDeletableToolTip);
            }
            delete.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    executeTask(4, null);
                }
            });

            JMenuItem edit = new JMenuItem(UIText.get(1024));
            edit.setEnabled(canEdit);
            if (!canEdit && null != nonEditableToolTip && nonEditableToolTip.length() > 0) {
                edit.setToolTipText(nonEditableToolTip);
            }
            edit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    executeTask(3, null);
                }
            });

            JMenuItem export = new JMenuItem(UIText.get(1031));
            export.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    executeTask(5, null);
                }
            });

            PrivilegeContext ctx = DataobjectManager.getInstance().getCurrentPrivilegeContext();

            boolean readonly = AdminACLUtils.isSharedPolicyReadOnly(ctx);

            // //////1.ADD
            if (!readonly)
                add(add);

            // //////2.edit
            add(edit);

            // //////3.delete
            if (!readonly)
                add(delete);

            // Export needs a selected row. It is only shown when getCanExport returns true, which
            // this class keeps false.
            export.setEnabled(jTTable.getSelectedRow() != -1);

            if (getCanExport()) {
                add(export);
            }

            // ////////////ABOUT dialog
            if (isSupportAboutDialog()) {
                JMenuItem props = new JMenuItem(UIText.get(3851));

                props.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        executeTask(2, null);
                    }
                });
                add(props);
            }
        }
    }

}
