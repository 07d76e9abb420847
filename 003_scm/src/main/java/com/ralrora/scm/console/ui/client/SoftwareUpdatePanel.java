/*
 * Shows the software packages deployed to one selected group in a five-column table, and lets the
 * user add, edit and delete those deployments through a popup menu, double-clicks or numbered
 * tasks. setSelectedItem loads the group's deployment policy, builds one PackageTableObject row
 * for each entity it shows, and keeps a parallel list of SoftwareDeploymentEntityObject entries
 * that later actions find again by the selected row's package id. doDeploy, doEdit and doDelete
 * open dialogs, push changes through SoftwarePackageHandler and log an admin event; deploy and
 * delete then call refresh. The readOnly flag, set for each group, decides whether the popup
 * offers edit or view and whether add and delete are enabled. A renderer on the version column
 * watches the model and shows a legacy-package notice when legacy and other non-Mac packages are
 * mixed.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.LegacyPackageDlg;
import com.ralrora.scm.console.ui.client.dlg.DeployConfigurationDlg;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.AutoUpgradeUtils;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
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
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SoftwareUpdatePanel extends ClientRightPanel {

	private static final long serialVersionUID = 1L;

	private static final MessageResources MSGRES = MessageResources.getInstance();

	/**
	 * Bundle name passed to every MessageResources lookup in this panel.
	 */
	private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";


	private JPopupMenu popupMenu;
	private JMenuItem addMenu;
	private JMenuItem deleteMenu;
	private JMenuItem editMenu;
	private GroupObject groupObj;

	/**
	 * Holds one entry for each row that setSelectedItem adds to the table, in the same order; it
	 * is cleared and rebuilt on each group change, and the edit, delete and deploy paths read
	 * package ids from it.
	 */
	private ArrayList<SoftwareDeploymentEntityObject> listDeploymentEntityObj = new ArrayList<SoftwareDeploymentEntityObject>();

	private JTable packageTable = new JTable();
	private JScrollPane packagePanel = new JScrollPane();
	private SortableTableModel tableModel = new SortableTableModel();

	/**
	 * The order of these names must match the column indexes handled by
	 * PackageTableObject.getValueAt and by the renderers attached in initialize (2 for version, 4
	 * for availability).
	 */
	private static final String[] COL_NAMES = {
		MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.packageName"), //$NON-NLS-1$
		MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.packageType"), //$NON-NLS-1$
		MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.version"), //$NON-NLS-1$
		MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.startTime"), //$NON-NLS-1$
		MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.availableOnServer") //$NON-NLS-1$
	};
    private JLabel displayPackagesLbl = new JLabel();
    private HtmlEnabledJLabel legacyPackageLbl = new HtmlEnabledJLabel();

	private String viewDot = MSGRES.getString(CLIENT, "SoftwareUpdatePanel.popupViewDot");
	private String editDot = MSGRES.getString(CLIENT, "SoftwareUpdatePanel.popupEditDot");

	/**
	 * Set in setSelectedItem and read by validatePopup; while true, the edit item reads as view
	 * and add and delete are disabled.
	 */
	private boolean readOnly = false;

	public SoftwareUpdatePanel() {
		super();
		initialize();
	}

	/**
	 * Runs the deployment task with the given index.
	 *
	 * @param taskIndex int
	 * @param workingObj Object
	 */
	@Override
	public void executeTask(int taskIndex, Object workingObj) {
		// Each branch can throw ConsoleException; the catch reports it in a dialog and sends the
		// user to the login panel when the exception asks for a relogin.
		try {
			// Only the indexes 18, 19, 41 and 42 are handled; any other index does nothing. Edit
			// and delete act on the table's current selection, which is -1 when no row is
			// selected.
			if (taskIndex  == 18) {
				doDeploy();
			} else if (taskIndex == 19) {
				getClientPane().doCopyDeployments();
			} else if (taskIndex == 41) {
				doEdit(getTable().getSelectedRow());
			} else if (taskIndex == 42) {
				doDelete(getTable().getSelectedRow());
			}
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString(CLIENT, "SoftwareUpdatePanel.consoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
	}

	/**
	 * Builds the menu once and caches it. The edit item's first label depends on readOnly at build
	 * time, and validatePopup corrects it later if readOnly changes.
	 */
	protected JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();

			if (readOnly) {
				editMenu = new JMenuItem(viewDot);
			} else {
				editMenu = new JMenuItem(editDot);
			}

			editMenu.addActionListener(new AbstractAction(){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					handlePopupAction(e);
				}
			});

			deleteMenu = new JMenuItem(MSGRES.getString(CLIENT, "SoftwareUpdatePanel.popupDelete"));
			deleteMenu.addActionListener(new AbstractAction(){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					handlePopupAction(e);
				}
			});

			addMenu = new JMenuItem(MSGRES.getString(CLIENT, "SoftwareUpdatePanel.popupAddDot"));
			addMenu.addActionListener(new AbstractAction(){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					handlePopupAction(e);
				}
			});

			popupMenu.add(addMenu);
			popupMenu.add(editMenu);
			popupMenu.add(deleteMenu);

			// Menu items are set to enabled or disabled right away, so a menu shown before any
			// group is selected already matches the empty selection.
			validatePopup();
		}
		return popupMenu;
	}

	public void validatePopup() {
		// A selected row index of -1 means no selection, so edit (and delete, when writable) is
		// disabled.
		boolean isEnabled = (getTable().getSelectedRow() >= 0) ? true : false;
		editMenu.setEnabled(isEnabled);

		if (! readOnly) {
			editMenu.setText(editDot);
			addMenu.setEnabled(true);
			deleteMenu.setEnabled(isEnabled);
		} else {
			editMenu.setText(viewDot);
			addMenu.setEnabled(false);
			deleteMenu.setEnabled(false);
		}
	}

	public void handlePopupAction(ActionEvent e) {
		try {
			// Re-evaluates the enabled states before dispatching on the item that fired the event.
			validatePopup();
			if (e.getSource() == addMenu) {
				doDeploy();
			} else if (e.getSource() == editMenu ) {
				doEdit(getTable().getSelectedRow());
			} else if (e.getSource() == deleteMenu) {
				doDelete(getTable().getSelectedRow());
			}
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString(CLIENT, "SoftwareUpdatePanel.consoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_compusers_pane_install_packages";
	}

	protected String getHtmlTemplateFileName() {
		return null;
	}

	protected int getTaskType() {
		return 5;
	}

	private void initialize() {
		setLayout(new GridBagLayout());

        // Row 0 holds the caption on the left and the legacy notice on the right; row 1 holds the
        // table, which spans both columns.
        final String dispStr = MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.presentPackages"); //$NON-NLS-1$
        displayPackagesLbl.setText(dispStr);
        legacyPackageLbl.setIcon(ConsoleMain.legacySettingIcon);
        // Hidden until the version renderer's tableChanged finds both legacy and other non-Mac
        // packages in the model.
        legacyPackageLbl.setVisible(false);
        final String legacyPkgText = MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.LegacyPackage");
        legacyPackageLbl.setText(legacyPkgText);
        legacyPackageLbl.setToolTipText(MessageResources.getInstance().getString(CLIENT, "SoftwareUpdatePanel.LegacyPackageTipText"));

        // Underlines the label while the pointer is over it by switching to HTML text, restores
        // the plain text on exit, and opens the summary dialog on click.
        legacyPackageLbl.addMouseListener(new MouseAdapter(){
        	@Override
        	public void mouseExited(MouseEvent e) {
        		legacyPackageLbl.setText(legacyPkgText);
        		super.mouseExited(e);
        	}
        	@Override
        	public void mouseEntered(MouseEvent e) {
        		legacyPackageLbl.setText("<html><body><u>" + legacyPkgText + "</u></body></html>");
        		super.mouseEntered(e);
        	}
        	@Override
        	public void mouseClicked(MouseEvent e) {
        		LegacyPackageDlg dlg = new LegacyPackageDlg(MSGRES.getString(CLIENT, "SoftwareUpdatePanel.SummaryInformation"), 0);
        		dlg.setVisible(true);
        	}
        });

        add(displayPackagesLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,10,0),0,0));
        add(legacyPackageLbl, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5,5,10,0),0,0));
		// The scroll pane gets all the extra width and the only vertical weight, so it absorbs
		// resizing while the labels keep their height.
		add(packagePanel, new GridBagConstraints(0, 1, 2, 3, 1.0, 3.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),0,0));
		packagePanel.getViewport().add(packageTable, null);
		packagePanel.getViewport().setBackground(Color.WHITE);

		// The same listener is also added to the table itself; this one covers clicks on the empty
		// viewport area below the last row, where rowAtPoint returns -1 and the selection is left
		// alone.
		packagePanel.getViewport().addMouseListener(new popupMenuListener());

		// add the table model to the table
		packageTable.setModel(tableModel);

		// The column model is read after the names are set, because renderers are attached to
		// columns 2 and 4 of the five.
		tableModel.setColumnNames(COL_NAMES);

		TableColumnModel columnModel = packageTable.getColumnModel();
		TableColumn versionColumn = columnModel.getColumn(2);
		JLegacyPkgVersionCellRender render = new JLegacyPkgVersionCellRender();
		versionColumn.setCellRenderer(render);
		// Registering the renderer as a model listener lets it recompute its legacy flag and the
		// notice's visibility each time the data changes.
		tableModel.addTableModelListener(render);

		packageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		packageTable.addMouseListener(new popupMenuListener());

		tableModel.addMouseListenerToHeaderInTable(packageTable);

		// Width shares for the five columns, in COL_NAMES order; they add up to 1.0 of the
		// viewport's preferred width.
		UIUtilities.setTableColumnWidth(packageTable, new float[] {0.15f, 0.35f, 0.1f, 0.3f, 0.1f}, (int)packageTable.getPreferredScrollableViewportSize().getWidth());

		TableColumn column = packageTable.getColumnModel().getColumn(4);

		// render the availability column as a check box
		column.setCellRenderer(new CheckBoxRenderer(false,false));

		// Building the menu here also creates addMenu and deleteMenu, which setSelectedItem
		// enables or disables directly.
		popupMenu = getPopupMenu();
		packageTable.add(getPopupMenu());
	}

	/**
	 * A double left-click edits the selected row; any other button selects the row under the
	 * pointer, if there is one, and shows the popup there.
	 */
	private class popupMenuListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (e.getClickCount() == 2) {
					try {
						if (packageTable.getSelectedRowCount() > 0) {
							doEdit(packageTable.getSelectedRow());
						}
					} catch (ConsoleException ex) {
						JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString(CLIENT, "SoftwareUpdatePanel.consoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
						if (ex.needRelogin()) {
							Manager.getFrame().showLoginPanel();
						}
					}
				}
			} else {
				int row = packageTable.rowAtPoint(e.getPoint());
				if (row >= 0) {
					packageTable.setRowSelectionInterval(row, row);
				}
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				// Called after show so the enabled states reflect the row just selected.
				validatePopup();
			}
		}
	}


	protected void doUpdateCommonTaskText() {
	}


	protected void doCommonTasks(String commonTaskText) {
	}

	/**
	 * A null item leaves the panel unchanged. The item is cast to GroupObject, so any other type
	 * throws ClassCastException here, outside the try block.
	 */
	public void setSelectedItem(Object item) {
		if (item == null) {
			return;
		}
		groupObj = (GroupObject)item;

		// Read-only when the group's access constraint equals 2 or the current admin lacks the
		// full package privilege; either condition alone is enough.
		readOnly = ((groupObj.getAccessConstraint() == 2) || !AdminPrivilegeObject.isCurrentAdminHasFullAccessPackagePrivilege()) ? true : false;

		addMenu.setEnabled(!readOnly);
		deleteMenu.setEnabled(!readOnly);

		try {
			// The entity list is cleared before reloading so it stays in step with the rows built
			// below.
			listDeploymentEntityObj.clear();
			SemGroupPolicy groupPolicy = SoftwarePackageHandler.getGroupPolicy(groupObj);
			SoftwareDeploymentPolicy swDeploymentPolicy = SoftwarePackageHandler.getSoftwareDeploymentPolicy(groupPolicy);

			Vector<TableRow> data = new Vector<TableRow>();

			if (swDeploymentPolicy != null) {
				for (SoftwareDeploymentEntity entity  : swDeploymentPolicy.getSoftwareDeploymentEntity()) {
					long creationTime = entity.getCreationTime();

					SoftwarePackage softwarePackage = null;
					boolean isAvailable = true;

					//1. get SoftwarePackage from the entity if available, if not get it from SiteReplicationCache
					softwarePackage = SoftwarePackageHandler.getSoftwarePackageFromDeploymentEntity(entity, false);
					// A package that is missing from the entity or is suspended is looked up again
					// in the replication cache; a package taken that way is always marked
					// unavailable, even when the lookup succeeds.
					if ((softwarePackage == null) || Utility.getBooleanValue(softwarePackage.getOptSuspended(), false)) {
						try {
							softwarePackage = SoftwarePackageHandler.getSoftwarePackageFromSiteReplicaitonCache(entity);
						} catch (ConsoleException ex) {
							ConsoleLogger.log("setSelectedItem:  cannot find the SoftwarePackage from replication cache, skip...");
						}
						isAvailable = false;
					}

					//2. if still no SoftwarePackage found or the one found is suspended, skip it (not to show this entity in the GUI)
					if ((softwarePackage == null) || Utility.getBooleanValue(softwarePackage.getOptSuspended(), false)) {
						continue;
					}


					//broken list check
					if (GUIManager.isSoftwarePackageBroken(softwarePackage.getId())) {
						// A package on the broken list is still shown but marked unavailable,
						// which makes doEdit refuse to open it.
						isAvailable = false;
					}

					//3. add the package to the table view
					data.addElement(new PackageTableObject(softwarePackage, creationTime, isAvailable));

					//4. After add to the table view, add the deployment entity to the internal list for the mapping with selected table index
					SoftwareDeploymentEntityObject entityObj = new SoftwareDeploymentEntityObject(entity, softwarePackage, isAvailable);
					listDeploymentEntityObj.add(entityObj);
				}
			}

			tableModel.setDataVector(data);
			// Firing the change also triggers the version renderer's tableChanged, which updates
			// the legacy notice.
			tableModel.fireTableDataChanged();

			// The first row is selected after each load so edit and delete have a target.
			if (packageTable.getRowCount() > 0) {
				packageTable.setRowSelectionInterval(0, 0);

			}

		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString(CLIENT, "SoftwareUpdatePanel.consoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Matches by package id, ignoring case; returns null when the list is empty or no entry
	 * matches.
	 */
	private SoftwareDeploymentEntityObject findEntityObject(String pkgId) {
		SoftwareDeploymentEntityObject entity = null;

		if (!listDeploymentEntityObj.isEmpty()) {
			for (int i=0; i<listDeploymentEntityObj.size(); i++) {
				SoftwareDeploymentEntityObject oneEntity = (SoftwareDeploymentEntityObject) listDeploymentEntityObj.get(i);
				if (oneEntity == null) {
					return null;
				}

				if (oneEntity.getSoftwarePackage().getId().compareToIgnoreCase(pkgId) == 0) {
					entity = oneEntity;
				}
			}
		}


		return entity;
	}

	/**
	 * Resolves a table row to its list entry through the row's package id, not through the row
	 * index; a negative index or an unknown id gives null.
	 */
	private SoftwareDeploymentEntityObject getSoftwareDeploymentEntityObject(int index) {
		String pkgobj = getCurrentSelectedPackageId(index);

		if (pkgobj == null) {
			return null;
		}

		SoftwareDeploymentEntityObject entity = findEntityObject(pkgobj);

		if (entity == null) {
			return null;
		}

        return entity;
    }

	/**
	 * Same lookup as getSoftwareDeploymentEntityObject, returning only the package; doDelete uses
	 * it to get the name for its confirmation text.
	 */
	private SoftwarePackage getSoftwarePackage(int index) {
		String pkgobj = getCurrentSelectedPackageId(index);

		if (pkgobj == null) {
			return null;
		}

		SoftwareDeploymentEntityObject entity = findEntityObject(pkgobj);

		if (entity == null) {
			return null;
		}

        return entity.getSoftwarePackage();
	}

	/**
	 * Same lookup again, returning the wrapped deployment entity that doDelete passes to the
	 * handler.
	 */
	private SoftwareDeploymentEntity getSoftwareDeploymentEntity(int index) {
		String pkgobj = getCurrentSelectedPackageId(index);

		if (pkgobj == null) {
			return null;
		}

		SoftwareDeploymentEntityObject entity = findEntityObject(pkgobj);

		if (entity == null) {
			return null;
		}

        return entity.getSoftwareDeploymentEntity();
	}

	/**
	 * Collects the ids of the packages already deployed to this group, in list order, so doDeploy
	 * can ask only for packages not yet assigned.
	 */
	private ArrayList<String> getDeployedPackageIdList() {
		int size = listDeploymentEntityObj.size();
		ArrayList<String> list = new ArrayList<String>(size);

		for (int ii = 0; ii< size; ii++)
		{
			SoftwareDeploymentEntityObject entity = listDeploymentEntityObj.get(ii);

			list.add(entity.getSoftwarePackage().getId());
		}

		return list;
	}

	/**
	 * Returns early with a dialog when no current package exists, or when every current package is
	 * already deployed to the group.
	 */
	private void doDeploy() throws ConsoleException {
		if (!SoftwarePackageHandler.hasCurrentPackage()) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENT, "SoftwareUpdatePanel.createSoftwarePackageFirstMsg"), MSGRES.getString(CLIENT, "SoftwareUpdatePanel.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		ArrayList<CurrentPackageObject> listUndeployedPackages = SoftwarePackageHandler.getUnAssignedCurrentSoftwarePackages(getDeployedPackageIdList());
		if ((listUndeployedPackages == null) || (listUndeployedPackages.size() < 1)) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENT, "SoftwareUpdatePanel.allAreDeployedMsg"), MSGRES.getString(CLIENT, "SoftwareUpdatePanel.warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}


		DeployConfigurationDlg dlg = new DeployConfigurationDlg( listUndeployedPackages, groupObj);
		// isOk is read right after the dialog is built; when it is false, nothing is written, but
		// the dialog is still disposed and the table refreshed.
		if (dlg.isOk()) {
			SoftwareDeploymentEntity entityNew = dlg.generateNewEntity();
			SoftwareDeploymentEntity entityDup = dlg.getDuplicatedEntity();
			// The policy is fetched or created only after the user confirms, so cancelling never
			// creates one.
			SoftwareDeploymentPolicy policy = SoftwarePackageHandler.retrieveOrCreateSoftwareDeploymentPolicy(groupObj);

			if (policy == null) {
				Object[] obj = new Object[] { groupObj.getName() };
				String str = MSGRES.getString(CLIENT, "SoftwareUpdatePanel.failedRetriveOrCreatePolicyUnderGroup0Msg");
				String fm = MessageFormat.format(str, obj);

			    JOptionPane.showMessageDialog(Manager.getFrame(), fm,
			    							  MSGRES.getString(CLIENT, "SoftwareUpdatePanel.error"), JOptionPane.ERROR_MESSAGE);
			    return;
			}

			// An entity the dialog reports as a duplicate is deleted before the new one is added,
			// so the policy ends up with the new entity in its place.
			if (entityDup != null) {
				SoftwarePackageHandler.deleteSoftwareDeploymentEntity(policy, entityDup);
			}
			SoftwarePackageHandler.addSoftwareDeploymentEntity(policy, entityNew);
			ConsoleLogger.logAdminEvent(12296);
		}

		dlg.dispose();

		// Refresh reloads the rows; the last row is then selected, on the assumption that it holds
		// the new deployment.
		refresh();
		int lastRowIndex = packageTable.getRowCount() - 1;
		if (lastRowIndex > 0) {
			packageTable.setRowSelectionInterval(lastRowIndex, lastRowIndex);
		}
	}

	/**
	 * Does nothing for a row with no matching entry; a package marked unavailable at load time
	 * gets an error dialog and cannot be edited.
	 */
	private void doEdit(int index) throws ConsoleException {

		SoftwareDeploymentEntityObject entityObj = getSoftwareDeploymentEntityObject(index);

		if (entityObj == null) {
			return;
		}

		if (!entityObj.isSoftwarePackageAvailable()) {
			UIUtilities.showErrorDialog(MSGRES.getString(CLIENT, "SoftwareUpdatePanel.softwarePackageNotAvailable"));
			return;
		}

		DeployConfigurationDlg dlg = new DeployConfigurationDlg(entityObj, groupObj);
		if (!dlg.isOk()) {
			return;
		}

		// The dialog writes its settings into the existing entry's entity, and that same entity
		// object is then sent to the handler to be saved.
		dlg.modifyExistingEntity(entityObj);
		SoftwarePackageHandler.updateSoftwareDeploymentEntity(entityObj.getSoftwareDeploymentEntity());
		ConsoleLogger.logAdminEvent(12298);

		dlg.dispose();

		// The table is not reloaded after an edit; the edited row is selected again by its index.
		getTable().setRowSelectionInterval(index, index);
	}

	private void doDelete(int index) throws ConsoleException {
		// Deletion is refused for a group whose access constraint equals 2, with a message naming
		// the group.
		if (groupObj.getAccessConstraint() == 2) {
			Object[] obj = new Object[] { groupObj.getName() };
			String str = MSGRES.getString(CLIENT, "SoftwareUpdatePanel.cantDeleteDeploymentPackage");
			String fm = MessageFormat.format(str, obj);

		    JOptionPane.showMessageDialog(Manager.getFrame(), fm,
		                                  MSGRES.getString(CLIENT, "SoftwareUpdatePanel.error"),
		                                  JOptionPane.ERROR_MESSAGE);
		    return;
		}

		SoftwarePackage sp = getSoftwarePackage(index);
		if (sp == null) {
			ConsoleLogger.log("SoftwareUpdatePanel>> doDelete: Error-> SoftwarePackage is null!! index=" + index);
			return;
		}

		Object[] obj = new Object[] { sp.getName() };
		String str = MSGRES.getString(CLIENT, "SoftwareUpdatePanel.wantToDeleteDeploymentForPackage0Msg");
		String fm = MessageFormat.format(str, obj);

		// showConfirmDialog returns 0 for the yes option, so any other answer, including closing
		// the dialog, cancels the delete.
		if (0 != JOptionPane.showConfirmDialog(Manager.getFrame(), fm,
                							   MSGRES.getString(CLIENT, "SoftwareUpdatePanel.deleteDeploymentMsg"),
                							   JOptionPane.YES_NO_OPTION)) {
			return;
		}

		ConsoleLogger.log("SoftwareUpdatePanel>> doDelete: index=" + index + ", package=" + sp.getName() + ", group="  + groupObj.getName());
		SoftwareDeploymentEntity entity = getSoftwareDeploymentEntity(index);
		// Unlike doDeploy, which deletes through the policy, this deletes through the group
		// object; refresh then rebuilds the rows and the entity list.
		SoftwarePackageHandler.deleteSoftwareDeploymentEntity(groupObj, entity);
		ConsoleLogger.logAdminEvent(12297);

		refresh();
	}

	/**
	 * Renders the version text and adds the legacy icon to rows of legacy Windows packages, but
	 * only while the model mixes legacy and other non-Mac packages.
	 */
	private class JLegacyPkgVersionCellRender extends JLabel implements TableCellRenderer, TableModelListener {
		private static final long serialVersionUID = 1L;
		private boolean isMultiplePkgVersion = false;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque(true);
			setHorizontalTextPosition(SwingConstants.LEADING);

			// A null value gives an empty cell and returns before colours and icon are set.
			if (value == null) {
				setText("");
				return this;
			}

			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			}
			else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}

			boolean isLegacy = false;
			if (value instanceof String) {
				setText((String)value);
			} else {
				setText("");
			}

			// The legacy test reads the row object straight from the model's data vector, using
			// the row index passed to the renderer.
			TableModel tm = table.getModel();
			if (tm instanceof SortableTableModel) {
				SortableTableModel stm = (SortableTableModel)tm;
				Vector <PackageTableObject> data = Cast.cast(stm.getDataVector());
				PackageTableObject pto = data.get(row);
				isLegacy = pto.isLegacyWindowsPkg();
			}

			if (isMultiplePkgVersion && isLegacy) {
				setIcon(ConsoleMain.legacySettingIcon);
			} else {
				setIcon(null);
			}

			return this;
		}

		/**
		 * Mac packages are ignored. The result is true as soon as at least one legacy Windows
		 * package and one other package have both been seen. Example: legacy, Mac gives false;
		 * legacy, Mac, regular becomes true at the third row.
		 */
		private boolean containMultipleWindowsPackageVersion(TableModel tm) {

			if (tm instanceof SortableTableModel) {
				SortableTableModel model = (SortableTableModel)tm;
				Vector <PackageTableObject> data = Cast.cast(model.getDataVector());
				int legacyWinPkgNum = 0;
				int pkgNum = 0;

				for (PackageTableObject pkgObj : data) {
					if (pkgObj.isMacPkg()) {
						continue;
					}

					if (pkgObj.isLegacyWindowsPkg()) {
						legacyWinPkgNum++;
					} else {
						pkgNum++;
					}

					if ((legacyWinPkgNum > 0) && (pkgNum > 0)) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Runs on every model change, so the flag and the notice label always follow the latest
		 * data.
		 */
		public void tableChanged(TableModelEvent e) {
			TableModel tm = (TableModel)e.getSource();
			isMultiplePkgVersion =containMultipleWindowsPackageVersion(tm);
			legacyPackageLbl.setVisible(isMultiplePkgVersion);
		}

	}

	/**
	 * One table row, read-only; it wraps the package, the entity's creation time and the
	 * availability flag computed in setSelectedItem.
	 */
	private static class PackageTableObject implements TableRow {
		private SoftwarePackage sp;
		private boolean isAvailable;
		private long time;

		public PackageTableObject(SoftwarePackage sp, long time, boolean isAvailable ) {
			this.sp = sp;
			this.time = time;
			this.isAvailable = isAvailable;
		}

		public boolean isLegacyWindowsPkg() {
			return AutoUpgradeUtils.isLegacyWindowsPackageForAutoUpgrade(sp);
		}

		public boolean isMacPkg() {
			return AutoUpgradeUtils.isMacSoftwarePackage(sp);
		}

		/**
		 * The table does not write back to rows, so setting a value does nothing.
		 */
		public void setValueAt(Object value, int index) {
		}

		public SoftwarePackage getSoftwarePackage() {
			return sp;
		}

		/**
		 * Indexes follow COL_NAMES; column 3 is the creation time formatted as a string, and
		 * column 4 is a boxed Boolean for the check box renderer. Any other index gives null.
		 */
		public Object getValueAt(int index) {
			switch(index) {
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
			}
			return null;
		}

		public Class<?> getValueTypeAt(int index) {
			switch(index) {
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
			}
			return null;
		}


	}

    public JTable getTable() {
    		return packageTable;
    }

    public void addTableSelectionListener(ListSelectionListener listener) {
    		getTable().getSelectionModel().addListSelectionListener(listener);
    }

    /**
     * Returns 5 when no row is selected and 7 otherwise; the table allows only a single selection.
     */
    public int getTableSelectedItem() {
    		int item = 7;

    		switch (getTable().getSelectedRow()) {
    			case -1:
    				// case where selection is cleared
    				// treat as select none, set item to select none
    				item = 5;
    				break;
    			default:
    				// we have a selection of 1
    				// (value in item already set to the single selection value)
    		}
    		return item;
    }

	/**
	 * A negative row gives null; otherwise the id comes from the row's package, and it stays null
	 * when the row or its package is null.
	 */
	public String getCurrentSelectedPackageId(int rowSelected) {
			String pkgId = null;

			if (rowSelected< 0 ) {
				return null;
			}


			PackageTableObject obj = (PackageTableObject)tableModel.getRow(rowSelected);
			if (obj != null) {
				SoftwarePackage pkg = obj.getSoftwarePackage();
				if (pkg != null) {
					pkgId = pkg.getId();
				}
			}
			return pkgId;

	}

}
