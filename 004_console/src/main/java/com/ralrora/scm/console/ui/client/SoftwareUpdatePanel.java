/*
 * Shows the software deployments of the selected group in a five-column sortable table and lets
 * the administrator add, edit or view, and delete them through a popup menu, a double click or
 * numbered task indexes. setSelectedItem reads the group's deployment policy and fills two stores
 * together: the table model with PackageTableObject rows, and listDeploymentEntityObj, which keeps
 * each deployment entity with its resolved package and an availability flag. Row actions turn a
 * row index into a package id through the table model, then find the stored entity by matching
 * that id, so both stores must be rebuilt together. The readOnly flag is set per group and decides
 * which popup items are enabled and whether the edit item reads as view.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.client.dlg.DeployConfigurationDlg;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.AutoUpgradeUtils;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This panel lists the software packages deployed to a group
 * and lets the administrator add, edit and delete deployments.
 */
public class SoftwareUpdatePanel extends ClientRightPanel
{
    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Resource bundle name passed with every message key in this class.
     */
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client"; //$NON-NLS-1$

    /**
     * Built once by getPopupMenu; initialize calls it, so the three menu items exist before
     * setSelectedItem or validatePopup touch them.
     */
    private JPopupMenu popupMenu;

    private JMenuItem addMenu;
    private JMenuItem deleteMenu;
    private JMenuItem editMenu;

    private GroupObject groupObj;
    /**
     * One entry for each row setSelectedItem put into the table, cleared and refilled on every
     * selection; lookups go by package id rather than by list position.
     */
    private ArrayList<SoftwareDeploymentEntityObject> listDeploymentEntityObj = new ArrayList<SoftwareDeploymentEntityObject>();
    private JTable packageTable = new StripesTable(true, true);
    private JScrollPane packagePanel = new JScrollPane();
    private SortableTableModel tableModel = new SortableTableModel();
    /**
     * The order here must match PackageTableObject.getValueAt indexes 0 to 4 and the column
     * indexes 2 and 4 that initialize gives custom renderers.
     */
    private static final String[] COL_NAMES = {MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.packageName"), //$NON-NLS-1$
                                               MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.packageType"), //$NON-NLS-1$
                                               MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.version"), //$NON-NLS-1$
                                               MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.startTime"), //$NON-NLS-1$
                                               MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.availableOnServer")};  //$NON-NLS-1$
    private JLabel displayPackagesLbl = new JLabel();

    private String viewDot = MSGRES.getString(CLIENT, "SoftwareUpdatePanel.popupViewDot"); //$NON-NLS-1$
    private String editDot = MSGRES.getString(CLIENT, "SoftwareUpdatePanel.popupEditDot"); //$NON-NLS-1$
    /**
     * False until setSelectedItem evaluates the chosen group; it only changes there.
     */
    private boolean readOnly = false;

    public SoftwareUpdatePanel()
    {
        initialize();
    }

    /**
     * Dispatches on the task index: 18 deploys, 19 copies deployments through the client pane, 41
     * edits and 42 deletes the selected row; any other index does nothing. A ConsoleException from
     * any branch shows an error dialog and, when it asks for a relogin, returns to the login
     * panel.
     */
    public void executeTask(int taskIndex, Object userObject)
    {
        try
        {
            if (taskIndex == 18)
                doDeploy();
            else if (taskIndex == 19)
                getClientPane().doCopyDeployments();
            else if (taskIndex == 41)
                doEdit(getTable().getSelectedRow());
            else if (taskIndex == 42)
                doDelete(getTable().getSelectedRow());
        } catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                          MSGRES.getString(CLIENT, "SoftwareUpdatePanel.consoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Creates the menu on first call only and returns the same instance afterwards. The edit
     * item's label is chosen from readOnly at creation time; validatePopup keeps it in step later.
     * All three items share handlePopupAction, which tells them apart by event source.
     */
    protected JPopupMenu getPopupMenu()
    {
        if (popupMenu == null)
        {
            popupMenu = new JPopupMenu();

            if (readOnly)
                editMenu = new JMenuItem(viewDot);
            else
                editMenu = new JMenuItem(editDot);
            editMenu.addActionListener(new AbstractAction()
            {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e)
                {
                    handlePopupAction(e);
                }
            });

            deleteMenu = new JMenuItem(MSGRES.getString(CLIENT, "SoftwareUpdatePanel.popupDelete")); //$NON-NLS-1$
            deleteMenu.addActionListener(new AbstractAction()
            {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e)
                {
                    handlePopupAction(e);
                }
            });

            addMenu = new JMenuItem(MSGRES.getString(CLIENT, "SoftwareUpdatePanel.popupAddDot")); //$NON-NLS-1$
            addMenu.addActionListener(new AbstractAction()
            {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e)
                {
                    handlePopupAction(e);
                }
            });

            // Items appear in the order add, edit, delete.
            popupMenu.add(addMenu);
            popupMenu.add(editMenu);
            popupMenu.add(deleteMenu);

            // At construction no row is selected yet, so this leaves edit and delete disabled from
            // the start.
            validatePopup();
        }
        return popupMenu;
    }

    /**
     * Edit stays enabled whenever a row is selected, even in read-only mode, where its label
     * switches to view. In writable mode add is always enabled and delete needs a selection; in
     * read-only mode both are disabled whatever the selection.
     */
    public void validatePopup()
    {
        boolean isEnabled = (getTable().getSelectedRow() >= 0);
        editMenu.setEnabled(isEnabled);
        if (!readOnly)
        {
            editMenu.setText(editDot);
            addMenu.setEnabled(true);
            deleteMenu.setEnabled(isEnabled);
        } else
        {
            editMenu.setText(viewDot);
            addMenu.setEnabled(false);
            deleteMenu.setEnabled(false);
        }
    }

    public void handlePopupAction(ActionEvent e)
    {
        try
        {
            // Re-evaluates the item states before acting; the row used by edit and delete is the
            // one selected when the action fires.
            validatePopup();
            if (e.getSource() == addMenu)
                doDeploy();
            else if (e.getSource() == editMenu)
                doEdit(getTable().getSelectedRow());
            else if (e.getSource() == deleteMenu)
                doDelete(getTable().getSelectedRow());
        } catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                          MSGRES.getString(CLIENT, "SoftwareUpdatePanel.consoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        }
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_compusers_pane_install_packages"; //$NON-NLS-1$
    }

    protected String getHtmlTemplateFileName()
    {
        // No HTML template is used by this panel.
        return null;
    }

    protected int getTaskType() {
    	return 5;
    }
    /**
     * Lays out a label in grid row 0 and the scrolled table from row 1, spanning two columns and
     * three rows with weighty 3.0 so the table takes the vertical space. It then wires the model,
     * the version column renderer, the availability check box column, the column widths and the
     * popup menu.
     */
    private void initialize()
    {
        setLayout(new GridBagLayout());

        String dispStr = MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.presentPackages"); //$NON-NLS-1$
        displayPackagesLbl.setText(dispStr);

        add(displayPackagesLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 0), 0, 0));
        add(packagePanel, new GridBagConstraints(0, 1, 2, 3, 1.0, 3.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                 new Insets(0, 0, 0, 0), 0, 0));

        packagePanel.getViewport().add(packageTable, null);
        // The listener sits on the viewport too, so clicks in empty space below the last row also
        // reach popupMenuListener.
        packagePanel.getViewport().addMouseListener(new popupMenuListener());
        packageTable.setModel(tableModel);
        tableModel.setColumnNames(COL_NAMES);
        TableColumnModel columnModel = packageTable.getColumnModel();
        // Columns 2 and 4 are fetched by index, so this relies on the five columns from COL_NAMES
        // already being in place after setColumnNames.
        TableColumn versionColumn = columnModel.getColumn(2);
        JLegacyPkgVersionCellRender render = new JLegacyPkgVersionCellRender();
        versionColumn.setCellRenderer(render);
        // Registering the renderer as a model listener makes its tableChanged run on every
        // fireTableDataChanged from setSelectedItem.
        tableModel.addTableModelListener(render);
        packageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        packageTable.addMouseListener(new popupMenuListener());
        tableModel.addMouseListenerToHeaderInTable(packageTable);
        // Splits the preferred viewport width in the fractions 15, 35, 10, 30 and 10 percent, one
        // value per column in COL_NAMES order.
        UIUtilities.setTableColumnWidth(packageTable, new float[] {0.15f, 0.35f, 0.10f, 0.30f, 0.1f}, (int) packageTable
                                                                          .getPreferredScrollableViewportSize().getWidth());

        TableColumn column = packageTable.getColumnModel().getColumn(4);
        // Column 4 holds the Boolean availability value, shown through a check box renderer.
        column.setCellRenderer(new CheckBoxRenderer(false, false, true));

        // The second getPopupMenu call returns the instance created here rather than building a
        // new one.
        popupMenu = getPopupMenu();
        packageTable.add(getPopupMenu());
    }

    /**
     * Opens the edit dialog on a left double click and shows the popup menu on other button clicks
     */
    private class popupMenuListener extends MouseAdapter
    {
        /**
         * A left double click edits the selected row if there is one; single left clicks are left
         * to the table's own selection handling. Any other button first selects the row under the
         * pointer, then shows the menu and re-evaluates its items. rowAtPoint gives -1 below the
         * last row, and in that case the existing selection is kept.
         */
        public void mouseClicked(MouseEvent e)
        {
            if (e.getButton() == MouseEvent.BUTTON1) // left button double click edits
            {
                if (e.getClickCount() == 2)
                {
                    try
                    {
                        if (packageTable.getSelectedRowCount() > 0)
                        {
                            doEdit(packageTable.getSelectedRow());
                        }
                    } catch (ConsoleException ex)
                    {
                        JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                                      MSGRES.getString(CLIENT, "SoftwareUpdatePanel.consoleError"),
                                                      JOptionPane.ERROR_MESSAGE);
                        if (ex.needRelogin())
                            Manager.getFrame().showLoginPanel();
                    }
                }
            } else
            // other button click shows popup menu
            {
                int row = packageTable.rowAtPoint(e.getPoint());
                if (row >= 0)
                    packageTable.setRowSelectionInterval(row, row);
                getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
                validatePopup();
            }
        }
    }

    protected void doUpdateCommonTaskText() {}
    protected void doCommonTasks(String command) {}

    /**
     * A null item is ignored and the previous group's rows stay in place. Otherwise the argument
     * must be a GroupObject, or the cast throws.
     */
    public void setSelectedItem(Object item)
    {
        if (item == null)
            return;

        groupObj = (GroupObject) item;
        // read only when the group is read only or the admin lacks full package privilege
        readOnly = (groupObj.getAccessConstraint() == 2
                    || !AdminPrivilegeObject.isCurrentAdminHasFullAccessPackagePrivilege());
        // Only add and delete are set here; the edit item's label follows at the next
        // validatePopup.
        addMenu.setEnabled(!readOnly);
        deleteMenu.setEnabled(!readOnly);

        try
        {
            // Cleared before the lookups so the entity list is rebuilt from scratch in the same
            // pass that builds the rows.
            listDeploymentEntityObj.clear();
            SemGroupPolicy groupPolicy = SoftwarePackageHandler.getGroupPolicy(groupObj);
            SoftwareDeploymentPolicy swDeploymentPolicy = SoftwarePackageHandler.getSoftwareDeploymentPolicy(groupPolicy);

            Vector<TableRow> data = new Vector<TableRow>();
            if (swDeploymentPolicy != null)
            {
                for (SoftwareDeploymentEntity entity : swDeploymentPolicy.getSoftwareDeploymentEntity())
                {
                    long creationTime = entity.getCreationTime();
                    SoftwarePackage softwarePackage = null;
                    boolean isAvailable = true;

                    // The local lookup is tried first; the replication cache is only consulted
                    // when it fails or finds a suspended package.
                    softwarePackage = SoftwarePackageHandler.getSoftwarePackageFromDeploymentEntity(entity, false);
                    if (softwarePackage == null
                        || Utility.getBooleanValue(softwarePackage.getOptSuspended(), false))
                    {
                        // not found or suspended: look it up in the site replication cache and mark it unavailable
                        try
                        {
                            // If the cache lookup throws, softwarePackage keeps its earlier value,
                            // null or the suspended package, and the check below then skips the
                            // entity. Example: a package missing locally but found in the cache
                            // and not suspended is still listed, with isAvailable false.
                            softwarePackage = SoftwarePackageHandler.getSoftwarePackageFromSiteReplicaitonCache(
                                                                                                                entity);
                        } catch (ConsoleException ex)
                        {
                            ConsoleLogger
                                         .log("setSelectedItem:  cannot find the SoftwarePackage from replication cache, skip..."); //$NON-NLS-1$
                        }
                        isAvailable = false;
                    }

                    // Only packages that exist and are not suspended get a row; a package that is
                    // suspended both locally and in the cache is left out entirely.
                    if (softwarePackage != null
                        && !Utility.getBooleanValue(softwarePackage.getOptSuspended(), false))
                    {
                        // A package reported as broken is listed but marked unavailable, which
                        // blocks editing it in doEdit.
                        if (GUIManager.isSoftwarePackageBroken(softwarePackage.getId()))
                            isAvailable = false;

                        data.add(new PackageTableObject(softwarePackage, creationTime, isAvailable));
                        SoftwareDeploymentEntityObject entityObj = new SoftwareDeploymentEntityObject(entity,
                                                                                                      softwarePackage,
                                                                                                      isAvailable);
                        listDeploymentEntityObj.add(entityObj);
                    }
                }
            }

            // Setting the new rows and firing the change also triggers the version renderer's
            // tableChanged through its model listener.
            tableModel.setDataVector(data);
            tableModel.fireTableDataChanged();

            // The first row is selected only when the table has rows; an empty table keeps no
            // selection.
            if (packageTable.getRowCount() > 0)
                packageTable.setRowSelectionInterval(0, 0);
        } catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                          MSGRES.getString(CLIENT, "SoftwareUpdatePanel.consoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        } catch (Throwable ex)
        {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Scans the whole list with a case-insensitive comparison, so an id of "ABC" matches a stored
     * "abc". When several entries match, the last one wins; a null entry ends the scan at once
     * with null, and an empty list also gives null.
     */
    private SoftwareDeploymentEntityObject findEntityObject(String pkgId)
    {
        SoftwareDeploymentEntityObject entity = null;
        if (!listDeploymentEntityObj.isEmpty())
        {
            for (int i = 0; i < listDeploymentEntityObj.size(); i++)
            {
                SoftwareDeploymentEntityObject oneEntity = listDeploymentEntityObj.get(i);
                if (oneEntity == null)
                    return null;

                if (oneEntity.getSoftwarePackage().getId().compareToIgnoreCase(pkgId) == 0)
                {
                    entity = oneEntity;
                }
            }
        }
        return entity;
    }

    /**
     * Follows the shared path from row index to package id to stored entity, returning null when
     * the row is negative, the row has no package or no entity matches.
     */
    private SoftwareDeploymentEntityObject getSoftwareDeploymentEntityObject(int index)
    {
        String pkgobj = getCurrentSelectedPackageId(index);
        if (pkgobj == null)
            return null;
        SoftwareDeploymentEntityObject entity = findEntityObject(pkgobj);
        if (entity == null)
            return null;
        return entity;
    }

    /**
     * Same lookup path as getSoftwareDeploymentEntityObject, returning only the entity's package.
     */
    private SoftwarePackage getSoftwarePackage(int index)
    {
        String pkgobj = getCurrentSelectedPackageId(index);
        if (pkgobj == null)
            return null;
        SoftwareDeploymentEntityObject entity = findEntityObject(pkgobj);
        if (entity == null)
            return null;
        return entity.getSoftwarePackage();
    }

    /**
     * Same lookup path, returning only the deployment entity used by doDelete.
     */
    private SoftwareDeploymentEntity getSoftwareDeploymentEntity(int index)
    {
        String pkgobj = getCurrentSelectedPackageId(index);
        if (pkgobj == null)
            return null;
        SoftwareDeploymentEntityObject entity = findEntityObject(pkgobj);
        if (entity == null)
            return null;
        return entity.getSoftwareDeploymentEntity();
    }

    /**
     * Collects package ids in list order; doDeploy passes the list to the handler when asking for
     * the current packages it may offer.
     */
    private ArrayList<String> getDeployedPackageIdList()
    {
        int size = listDeploymentEntityObj.size();
        ArrayList<String> list = new ArrayList<String>(size);

        for (int i = 0; i < size; i++)
        {
            SoftwareDeploymentEntityObject entity = listDeploymentEntityObj.get(i);
            list.add(entity.getSoftwarePackage().getId());
        }
        return list;
    }

    /**
     * Stops with an error when there are no current packages, and with a warning when the handler
     * returns null or an empty list. Otherwise the dialog is opened; only an OK answer changes the
     * policy. Dispose and refresh then run whether the dialog was confirmed or cancelled.
     */
    private void doDeploy() throws ConsoleException
    {
        if (!SoftwarePackageHandler.hasCurrentPackage())
        {
            // should ask the user to create current packages first
            JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENT, "SoftwareUpdatePanel.createSoftwarePackageFirstMsg"), //$NON-NLS-1$
                                          MSGRES.getString(CLIENT, "SoftwareUpdatePanel.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            return;
        }

        ArrayList<CurrentPackageObject> listUndeployedPackages = SoftwarePackageHandler
                                                                                        .getUnAssignedCurrentSoftwarePackages(getDeployedPackageIdList());

        if (listUndeployedPackages == null || listUndeployedPackages.size() < 1)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENT, "SoftwareUpdatePanel.allAreDeployedMsg"),//$NON-NLS-1$
                                          MSGRES.getString(CLIENT, "SoftwareUpdatePanel.warning"), JOptionPane.WARNING_MESSAGE);//$NON-NLS-1$
            return;
        }

        DeployConfigurationDlg dlg = new DeployConfigurationDlg(listUndeployedPackages, groupObj);

        if (dlg.isOk())
        {
            SoftwareDeploymentEntity entityNew = dlg.generateNewEntity();
            // The dialog can report an existing entity as duplicated; it is deleted from the
            // policy before the new entity is added.
            SoftwareDeploymentEntity entityDup = dlg.getDuplicatedEntity();

            SoftwareDeploymentPolicy policy = SoftwarePackageHandler.retrieveOrCreateSoftwareDeploymentPolicy(groupObj);
            // A null policy ends the method with an error dialog naming the group, before any
            // entity is deleted or added.
            if (policy == null)
            {
                Object[] obj = {groupObj.getName()};
                String str = MSGRES.getString(CLIENT, "SoftwareUpdatePanel.failedRetriveOrCreatePolicyUnderGroup0Msg"); //$NON-NLS-1$
                String fm = MessageFormat.format(str, obj).toString();

                JOptionPane.showMessageDialog(Manager.getFrame(), fm, MSGRES.getString(CLIENT, "SoftwareUpdatePanel.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                return;
            }

            if (entityDup != null)
                SoftwarePackageHandler.deleteSoftwareDeploymentEntity(policy, entityDup);

            SoftwarePackageHandler.addSoftwareDeploymentEntity(policy, entityNew);
            // The event code is logged only after the new entity was added.
            ConsoleLogger.logAdminEvent(12296);
        }

        dlg.dispose();

        // refresh the data in table
        refresh();

        // Selects the last row only when lastRowIndex is above 0; for example with 3 rows row 2 is
        // selected, while with a single row the index is 0 and nothing is selected here.
        int lastRowIndex = packageTable.getRowCount() - 1;
        if (lastRowIndex > 0)
            packageTable.setRowSelectionInterval(lastRowIndex, lastRowIndex);
    }

    /**
     * A row with no matching entity returns silently, and a package marked unavailable shows an
     * error instead of the dialog. After OK, the dialog writes its values into entityObj and the
     * entity is sent to the handler; the table is not refreshed here, and the same row index is
     * selected again.
     */
    private void doEdit(int index) throws ConsoleException
    {
        SoftwareDeploymentEntityObject entityObj = getSoftwareDeploymentEntityObject(index);

        if (entityObj == null)
            return;

        if (!entityObj.isSoftwarePackageAvailable())
        {
            UIUtilities.showErrorDialog(MSGRES
                                              .getString(CLIENT, "SoftwareUpdatePanel.softwarePackageNotAvailable")); //$NON-NLS-1$
            return;
        }

        DeployConfigurationDlg dlg = new DeployConfigurationDlg(entityObj, groupObj);

        if (!dlg.isOk())
            return;

        // The edits go into the existing entity object in place, so the update call below sends
        // the changed entity.
        dlg.modifyExistingEntity(entityObj);

        SoftwarePackageHandler.updateSoftwareDeploymentEntity(entityObj.getSoftwareDeploymentEntity());
        ConsoleLogger.logAdminEvent(12298);
        dlg.dispose();

        getTable().setRowSelectionInterval(index, index); // row stay still
    }

    /**
     * Reached from both the popup and executeTask. Only the group's access constraint is checked
     * here, not the privilege part of readOnly; a constraint of 2 shows an error naming the group
     * and deletes nothing.
     */
    private void doDelete(int index) throws ConsoleException
    {
    	if (groupObj.getAccessConstraint() == 2)
    	{
    		Object[] obj = {groupObj.getName()};
    		String str = MSGRES.getString(CLIENT, "SoftwareUpdatePanel.cantDeleteDeploymentPackage");
            String fm = MessageFormat.format(str, obj).toString();
            JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                                          MSGRES.getString(CLIENT, "SoftwareUpdatePanel.error"), JOptionPane.ERROR_MESSAGE);
    		return;
    	}
        SoftwarePackage sp = getSoftwarePackage(index);
        // A row without a resolvable package is logged with its index and ignored.
        if (sp == null)
        {
            ConsoleLogger.log("SoftwareUpdatePanel>> doDelete: Error-> SoftwarePackage is null!! index=" + index); //$NON-NLS-1$
            return;
        }

        Object[] obj = {sp.getName()};
        String str = MSGRES.getString(CLIENT, "SoftwareUpdatePanel.wantToDeleteDeploymentForPackage0Msg"); //$NON-NLS-1$
        String fm = MessageFormat.format(str, obj).toString();
        MultiLineLabel multiL = new MultiLineLabel(fm);

        // Only the Yes answer goes on to delete. No, or closing the dialog, returns.
        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(), multiL, MSGRES
                                                                                        .getString(CLIENT,
                                                                                                                                "SoftwareUpdatePanel.deleteDeploymentMsg"), //$NON-NLS-1$
                                               JOptionPane.YES_NO_OPTION))
            return;

        ConsoleLogger.log("SoftwareUpdatePanel>> doDelete: index=" + index //$NON-NLS-1$
                          + ", package=" + sp.getName() //$NON-NLS-1$
                          + ", group=" + groupObj.getName()); //$NON-NLS-1$

        // The entity is looked up again with the same row index after the confirmation, and is
        // then deleted through the group rather than through a policy object.
        SoftwareDeploymentEntity entity = getSoftwareDeploymentEntity(index);
        SoftwarePackageHandler.deleteSoftwareDeploymentEntity(groupObj, entity);
        ConsoleLogger.logAdminEvent(12297);

        // refresh the data in table
        refresh();
    }

    /**
     * Renders the version column and tracks whether the table mixes legacy and
     * non-legacy Windows packages
     */
    private class JLegacyPkgVersionCellRender extends JLabel implements TableCellRenderer, TableModelListener
    {
        private static final long serialVersionUID = 1L;
        /**
         * Recomputed on each model change by tableChanged.
         */
        private boolean isMultiplePkgVersion = false;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column)
        {
            // Opaque so the selection and normal background colours set below are painted.
            setOpaque(true);
            setHorizontalTextPosition(JLabel.LEADING);

            // A null cell returns early with blank text, before the colours are set.
            if (value == null)
            {
                setText("");
                return this;
            }

            if (isSelected)
            {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else
            {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }

            // Only String values are shown; any other value renders as blank text.
            if (value instanceof String)
            {
                setText((String) value);
            } else
            {
                setText("");
            }

            // Reads the PackageTableObject at the same row index from the model's data vector.
            TableModel tm = table.getModel();
            if (tm instanceof SortableTableModel)
            {
                SortableTableModel stm = (SortableTableModel) tm;
                Vector<PackageTableObject> data = (Vector<PackageTableObject>) Cast.cast(stm.getDataVector());
                PackageTableObject pto = data.get(row);
                pto.isLegacyWindowsPkg();
            }

            // The label instance is shared across cells, so the icon is cleared on every call.
            setIcon(null);
            return this;
        }

        public void tableChanged(TableModelEvent e)
        {
            // The event source is always cast to TableModel; containMultipleWindowsPackageVersion
            // then returns false for any model that is not a SortableTableModel.
            TableModel tm = (TableModel) e.getSource();
            isMultiplePkgVersion = containMultipleWindowsPackageVersion(tm);
        }
    }

    /**
     * Mac packages are skipped; other packages count as legacy Windows or as non-legacy, and the
     * method returns true as soon as both counts are above zero. Example: rows Mac, legacy,
     * non-legacy give legacy 1 and non-legacy 1 at the third row, so true; rows legacy, legacy
     * give false, as does an empty table.
     */
    private boolean containMultipleWindowsPackageVersion(TableModel tm)
    {
        if (tm instanceof SortableTableModel)
        {
            SortableTableModel model = (SortableTableModel) tm;
            Vector<PackageTableObject> data = (Vector<PackageTableObject>) Cast.cast(model.getDataVector());
            int legacyWinPkgNum = 0;
            int pkgNum = 0;

            for (PackageTableObject pkgObj : data)
            {
                if (pkgObj.isMacPkg())
                    continue;
                else if (pkgObj.isLegacyWindowsPkg())
                    legacyWinPkgNum++;
                else
                    pkgNum++;

                // both legacy and non-legacy Windows packages are present
                if (legacyWinPkgNum > 0 && pkgNum > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * One table row, holding the resolved package, the deployment entity's creation time and the
     * availability flag chosen in setSelectedItem.
     */
    private static class PackageTableObject implements TableRow
    {
        private SoftwarePackage sp;
        private boolean isAvailable;
        private long time;

        public PackageTableObject(SoftwarePackage sp, long time, boolean isAvailable)
        {
            this.sp = sp;
            this.time = time;
            this.isAvailable = isAvailable;
        }

        public boolean isLegacyWindowsPkg()
        {
            return AutoUpgradeUtils.isLegacyWindowsPackageForAutoUpgrade(sp);
        }

        public boolean isMacPkg()
        {
            return AutoUpgradeUtils.isMacSoftwarePackage(sp);
        }

        /**
         * Ignores writes, so edits through the table model never change a row.
         */
        public void setValueAt(Object value, int index)
        {
        }

        public SoftwarePackage getSoftwarePackage()
        {
            return sp;
        }

        public Object getValueAt(int index)
        {
            // Index 1 turns the package's integer type into a display string, index 3 formats the
            // stored creation time, and index 4 returns the availability flag boxed as a Boolean
            // for the check box column; any other index gives null.
            switch (index)
            {
                case 0:
                    return sp.getName();
                case 1:
                    return SoftwarePackageObject.getTypeDisplayString(sp.getPackageInfo().getType().intValue());
                case 2:
                    return sp.getPackageInfo().getVersion();
                case 3:
                    return Utility.getLongDateTimeString(time, null);
                case 4:
                    return isAvailable;
                default:
                    return null;
            }
        }

        /**
         * Reports a type for each of the five columns and null for any other index.
         */
        public Class<?> getValueTypeAt(int index)
        {
            switch (index)
            {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
                case 3:
                    return Date.class;
                case 4:
                    return Boolean.class;
                default:
                    return null;
            }
        }
    }

    public JTable getTable()
    {
        return packageTable;
    }

    public void addTableSelectionListener(ListSelectionListener listener)
    {
        // The listener goes on the table's selection model, so it fires on every selection change,
        // including the selections set by setSelectedItem, doDeploy and doEdit.
        getTable().getSelectionModel().addListSelectionListener(listener);
    }

    public int getTableSelectedItem()
    {
        // Returns 5 when no row is selected (getSelectedRow is -1) and 7 for any selected row.
        switch (getTable().getSelectedRow())
        {
            case -1:
                return 5;

            default:
                return 7;
        }
    }

    /**
     * @param rowSelected the current selected package row
     * @return the current selected package id
     */
    public String getCurrentSelectedPackageId(int rowSelected)
    {
        // A negative index, such as the -1 from getSelectedRow with no selection, gives null at
        // once, which makes doEdit return without action. Otherwise the model row is cast to
        // PackageTableObject, and a null row or package also gives null.
        String pkgId = null;
        if (rowSelected < 0)
            return null;
        PackageTableObject obj = (PackageTableObject) tableModel.getRow(rowSelected);
        if (obj != null)
        {
            SoftwarePackage pkg = obj.getSoftwarePackage();
            if (pkg != null)
                pkgId = pkg.getId();
        }
        return pkgId;
    }

}
