/*
 * A Swing admin panel that lists client installation feature sets in a sortable, single-selection
 * table and lets the user add, edit or view, and delete them. Actions can start from a right-click
 * popup menu, a double-click, or task objects that the host hands back through executeTask. Every
 * action goes through a ClientInstallFeaturePoolObject, saves or removes the object, then reloads
 * the table through refreshTable. That pool is only created in refreshTable, so setSelectedItem
 * must run before any add, edit or delete. Read-only privilege disables add and delete and turns
 * edit into view.
 */
package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.admin.dlg.ClientInstallationSAVFeaturesDlg;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ClientInstallationFeaturesPanel extends JPanel implements
        TabbedPageModel, TaskPanel, TaskList, ContentSensitiveHelpPage {

	private static final long serialVersionUID = -401854696135071134L;

	/**
	 * Column headers are looked up in the admin resource bundle once, when the class loads; their
	 * order must match COLUMN_SIZE and the TableRow columns.
	 */
	static private String[] TABLE_COLUMN = { getString("ClientInstallationSettingsPanel.Name"),
			getString("ClientInstallationSettingsPanel.Description") };

	/**
	 * Relative widths of the Name and Description columns (30% and 70%), passed with the table's
	 * preferred viewport width to setTableColumnWidth.
	 */
	static private float[] COLUMN_SIZE = { 0.3f, 0.7f };

	/**
	 * Task ids carried by the TaskObjects and matched in executeTask, so ADD, DELETE and EDIT must
	 * stay distinct.
	 */
	static private final int ADD = 1;

	static private final int DELETE = 2;

	static private final int EDIT = 3;

	private MyRightPanel rightPanel;

	// panel's components
	private JScrollPane sPane;

	private JTable settingTable;

	private SortableTableModel settingTableModel;

	// task objects
	private java.lang.String titleString;

	private TaskObject addTask;

	private TaskObject deleteTask;

	private TaskObject editTask;

	private String currentVersion = new String("14.3.5000.0");

	/**
	 * Replaced with a fresh instance on every refreshTable and null before the first one; the add,
	 * edit and delete methods all use whichever instance the last refresh created.
	 */
	private ClientInstallFeaturePoolObject settingPoolObj;

	private JPopupMenu popupMenu;

	private JMenuItem addMenu;

	private JMenuItem deleteMenu;

	private JMenuItem editMenu;

	/**
	 * Read once, when the panel is created, so a later privilege change does not affect an
	 * existing panel.
	 */
	protected boolean readOnly = (AdminPrivilegeObject
			.getCurrentAdminPackagePrivilege().intValue() == SemAdminPrivilege.READ_ONLY
			.intValue());

	/**
	 * The caller's listener is attached to the same selection model the panel already listens to,
	 * so an outside view can follow row selection.
	 */
	public ClientInstallationFeaturesPanel(ListSelectionListener tableListener) {
		initialize();
		getTable().getSelectionModel().addListSelectionListener(tableListener);
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_admin_pane_install_packages_client_installation_features";
	}

	private void initialize() {
		setLayout(new BorderLayout());
		add(getRightPanel());
	}

	/**
	 * Built lazily and added once by initialize.
	 */
	private MyRightPanel getRightPanel() {
		if (rightPanel == null) {
			rightPanel = new MyRightPanel();
		}
		return rightPanel;
	}

	/**
	 * The scroll pane gets the same popup handling as the table, so presses outside the table's
	 * rows still clear the selection and can open the menu.
	 */
	private JScrollPane getScrollPane() {
		if (sPane == null) {
			sPane = new JScrollPane();
			sPane.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					showPopup(event);
				}

				public void mouseReleased(MouseEvent event) {
					showPopup(event);
				}
			});
			sPane.getViewport().add(getTable());
		}
		// Set on every call, not only when the pane is first created.
		sPane.putClientProperty("cssClass",
				"clientInstallFeaturessPane");
		return sPane;
	}

	private JTable getTable() {
		if (settingTable == null) {
			SortableTableModel model = getTableModel();
			settingTable = new StripesTable(model, true, true);
			settingTable.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					showPopup(event);
				}

				public void mouseReleased(MouseEvent event) {
					showPopup(event);
				}

				public void mouseClicked(MouseEvent event) {
					// A click count of two or more opens the edit or view dialog for the row the
					// first click selected.
					if (event.getClickCount() >= 2) {
						editInstallationSetting();
					}
				}
			});
			settingTable.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e1) {
							tableSelectionChanged();
						}
					});
			// Lets the model sort rows when a column header is clicked.
			model.addMouseListenerToHeaderInTable(settingTable);
			settingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			UIUtilities.setTableColumnWidth(settingTable, COLUMN_SIZE,
					settingTable.getPreferredScrollableViewportSize().width);
		}
		settingTable.putClientProperty("cssClass",
				"clientInstallFeaturesSettingTable");
		return settingTable;
	}

	/**
	 * Edit/View only needs a selected row, because viewing is allowed in read-only mode, while
	 * Delete stays disabled in read-only mode whatever is selected. Both items are null until
	 * getPopupMenu first builds them, which is why each is checked.
	 */
	protected void tableSelectionChanged() {
		int index = getTable().getSelectedRow();
		boolean selected = index != -1;
		if (editMenu != null) {
			editMenu.setEnabled(selected);
		}
		if (deleteMenu != null) {
			if (readOnly) {
				// always false if readonly
				deleteMenu.setEnabled(false);
			} else {
				deleteMenu.setEnabled(selected);
			}
		}
	}

	/**
	 * Runs on both press and release because isPopupTrigger can be true on either, depending on
	 * the platform. The row under the pointer is selected first so the menu acts on it; a point
	 * outside any row clears the selection, so Edit and Delete end up disabled.
	 */
	protected void showPopup(MouseEvent event) {
		Point p1 = event.getPoint();
		int row = getTable().rowAtPoint(p1);
		if (row != -1) {
			getTable().setRowSelectionInterval(row, row);
		} else {
			getTable().clearSelection();
		}
		if (event.isPopupTrigger()) {
			getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
		}
	}

	/**
	 * The menu is built once and reused, so its labels and read-only state are fixed at first use.
	 */
	protected JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			if (!readOnly) {
				editMenu = new JMenuItem(getString("Edit"));
			} else {
				editMenu = new JMenuItem(getString("View"));
			}
			editMenu.addActionListener(new AbstractAction() {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e1) {
					editInstallationSetting();
				}
			});
			deleteMenu = new JMenuItem(getString("Delete"));
			deleteMenu.addActionListener(new AbstractAction() {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e1) {
					deleteInstallationSetting();
				}
			});
			addMenu = new JMenuItem(getString("Add"));
			addMenu.addActionListener(new AbstractAction() {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e1) {
					addInstallationSetting();
				}
			});
			popupMenu.add(addMenu);
			popupMenu.addSeparator();
			popupMenu.add(editMenu);
			popupMenu.add(deleteMenu);
			// Syncs Edit and Delete with a selection that may already exist when the menu is first
			// built; the read-only block below then also turns off Add.
			tableSelectionChanged();

			if (readOnly) {
				addMenu.setEnabled(false);
				deleteMenu.setEnabled(false);
			}
		}
		return popupMenu;
	}

	private SortableTableModel getTableModel() {
		if (settingTableModel == null) {
			settingTableModel = new SortableTableModel();
			settingTableModel.setColumnNames(TABLE_COLUMN);
		}
		return settingTableModel;
	}

	/**
	 * Supplies the scroll pane, and with it the table, as the content of TaskPanelBase. The title
	 * shown is later set by setSelectedItem.
	 */
	class MyRightPanel extends TaskPanelBase {
		private static final long serialVersionUID = 1L;

		MyRightPanel() {
			super.initialize();
		}

		protected Component getContentPanel() {
			return getScrollPane();
		}

		protected String getTitleName() {
			return "Client Installation Features";
		}
	}

	/**
	 * Every string in this panel comes from the one admin bundle.
	 */
	private static String getString(String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.admin", key);
	}

	/**
	 * Builds up to two groups of tasks. For example, with a row selected and full rights the
	 * result is [[Edit, Delete], [Add]]. In read-only mode with a row selected it is [[View]], and
	 * in read-only mode with nothing selected it is an empty list.
	 */
	public java.util.List<List<TaskObject>> getTaskList(TreeItem item) {
		java.util.List<List<TaskObject>> taskList = new ArrayList<List<TaskObject>>();
		// first task group
		int index = getTable().getSelectedRow();
		if (index != -1) {
			java.util.List<TaskObject> first = new ArrayList<TaskObject>();
			first.add(getEditAction());
			if (!readOnly) {
				first.add(getDeleteAction());
			}
			taskList.add(first);
		}
		if (!readOnly) {
			// second task group
			java.util.List<TaskObject> second = new ArrayList<TaskObject>();
			second.add(getAddAction());
			taskList.add(second);
		}
		return taskList;
	}

	/**
	 * The icon is loaded relative to ConsoleMain, and the TaskObject is created once and cached.
	 */
	private TaskObject getAddAction() {
		if (addTask == null) {
			Icon addAction = new ImageIcon(Toolkit.getDefaultToolkit()
					.getImage(ConsoleMain.class.getResource("add.png")));
			addTask = new TaskObject(
					getString("ClientInstallationFeaturesPanel.Add"), ADD,
					addAction);
		}
		return addTask;
	}

	private TaskObject getDeleteAction() {
		if (deleteTask == null) {
			Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit()
					.getImage(ConsoleMain.class.getResource("delete.png")));
			deleteTask = new TaskObject(
					getString("ClientInstallationFeaturesPanel.Delete"),
					DELETE, deleteAction);
		}
		return deleteTask;
	}

	/**
	 * The label, Edit or View, is chosen from readOnly when the task is first created.
	 */
	private TaskObject getEditAction() {
		if (editTask == null) {
			Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit()
					.getImage(ConsoleMain.class.getResource("edit.png")));
			if (!readOnly) {
				editTask = new TaskObject(
						getString("ClientInstallationFeaturesPanel.Edit"),
						EDIT, editAction);
			} else {
				editTask = new TaskObject(
						getString("ClientInstallationFeaturesPanel.View"),
						EDIT, editAction);
			}
		}
		return editTask;
	}

	private String getTitleString() {
		if (titleString == null) {
			titleString = getString("ClientInstallationFeaturesPanel.Title");
		}
		return titleString;
	}

	public void addTableSelectionListener(ListSelectionListener listener) {
	}

	public int getTableSelectedItem() {
		return 0;
	}

	/**
	 * Each call resets the title and reloads all rows from a new pool, whatever the item is. If
	 * the load fails, the table keeps its old rows, the error is logged, and the login panel is
	 * shown when the session needs a relogin.
	 */
	public void setSelectedItem(Object item) {
		getRightPanel().setTitle(getTitleString());
		try {
			refreshTable();
		} catch (ConsoleException e1) {
			LoggerUtilities.logException(e1);
			if (e1.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
	}

	public void refresh() {
	}

	/**
	 * A new pool object is created on every call, and its objects are copied into a Vector as the
	 * model's rows. fireTableDataChanged then tells the table to redraw from the new data.
	 */
	private void refreshTable() throws ConsoleException {
		settingPoolObj = new ClientInstallFeaturePoolObject();
		Vector<TableRow> tableData = new Vector<TableRow>(settingPoolObj
				.getAllObjects());
		getTableModel().setDataVector(tableData);
		getTableModel().fireTableDataChanged();
	}

	/**
	 * Task ids other than the three constants are ignored.
	 */
	public void executeTask(int taskIndex, Object userObject) {
		switch (taskIndex) {
		case ADD:
			addInstallationSetting();
			break;
		case DELETE:
			deleteInstallationSetting();
			break;
		case EDIT:
			editInstallationSetting();
			break;
		}
	}

	/**
	 * The dialog edits a copy, so cancelling or a failed save leaves the table row unchanged. On
	 * success the updated copy is saved through the pool, the table reloads, and the same object
	 * is selected again by id.
	 */
	private void editInstallationSetting() {
		int index = getTable().getSelectedRow();
		if (index == -1) {
			return;
		}
		ClientInstallationFeatureObject settingObj;
		settingObj = (ClientInstallationFeatureObject) getTableModel()
				.getRow(index);
		ClientInstallationFeatureObject newSettingObj = null;
		String oldDesc = null;
		try {
			newSettingObj = settingObj
					.getCopy();

			String title = "";
			if (!readOnly) {
				title = getString("ClientInstallationFeaturesPanel.edit_install");
			} else {
				title = getString("ClientInstallationFeaturesPanel.view_install");
			}
			// Kept so that the copy's description can be put back if the update fails.
			oldDesc = newSettingObj.getDescription();
			ClientInstallationSAVFeaturesDlg dlg = new ClientInstallationSAVFeaturesDlg(
					Manager.getFrame(), title, true,
					newSettingObj.isSystemObject() ? true : readOnly,
					newSettingObj.getName());
			dlg.setObject(newSettingObj);
			dlg.setVisible(true);
			if (dlg.isOk()) {
				settingPoolObj
						.updateClientInstallationSetting(newSettingObj);
				refreshTable();
				reselectTable(newSettingObj);
			}
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), getString("AdminPanel.error"),
					JOptionPane.ERROR_MESSAGE);
			LoggerUtilities.logException(e);
			if (newSettingObj != null) {
				newSettingObj.setDescription(oldDesc);
			}
			if (e.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
	}

	/**
	 * Walks the rows in model order, counting positions, and stops at the first row whose id
	 * equals the given object's id. idx stays -1 only when the table has no rows. Every row must
	 * have a non-null id, because equals is called on it.
	 */
	private void reselectTable(ClientInstallationFeatureObject newSettingObj) {
		List<?> allData = getTableModel().getAllRows();
		Iterator<?> it = allData.iterator();
		int idx = -1;
		while (it.hasNext()) {
			idx++;
			ClientInstallationFeatureObject obj = (ClientInstallationFeatureObject) it
					.next();
			if (obj.getId().equals(newSettingObj.getId())) {
				break;
			}
		}
		if (idx != -1) {
			getTable().setRowSelectionInterval(idx, idx);
		}
	}

	/**
	 * Checks run in this order: a row must be selected, it must not be a system object, it must
	 * not be in use, and the user must confirm. Only then is the object deleted and the table
	 * reloaded. A failed delete is logged but not shown to the user.
	 */
	private void deleteInstallationSetting() {
		int index = getTable().getSelectedRow();
		if (index == -1) {
			return;
		}
		ClientInstallationFeatureObject settingObj;
		settingObj = (ClientInstallationFeatureObject) getTableModel()
				.getRow(index);
		if (settingObj.isSystemObject()) {
			JOptionPane.showMessageDialog(Manager.getFrame(),
					getString("ClientInstallationFeaturesPanel.system_object"), getString("ClientInstallationFeaturesPanel.Error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A null reference count counts as not in use. Any count above zero blocks the delete.
		if (settingObj.getClientInstallationFeatures().getOptRefCount() != null
				&& settingObj.getClientInstallationFeatures().getOptRefCount()
						.intValue() > 0) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							getString("ClientInstallationFeaturesPanel.in_use_feature"),
							getString("ClientInstallationFeaturesPanel.Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Any answer other than Yes, including closing the dialog, cancels the delete.
		int ret = JOptionPane.showConfirmDialog(
				Manager.getFrame(),
				getString("ClientInstallationFeaturesPanel.are_you_sure_delete_install_setting"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.admin.admin",
								"ClientInstallationFeaturesPanel.confirmDeletion"),
				JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			settingPoolObj.deleteClientInstallationFeatures(settingObj);
			refreshTable();
		} catch (ConsoleException e) {
			LoggerUtilities.logException(e);
			if (e.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}

	}

	/**
	 * A new object starts with the OutlookSnapin and NotesSnapin features off and an empty name.
	 * It is saved only if the dialog ends with OK. After a successful add the table reloads and
	 * the new row is selected by id.
	 */
	private void addInstallationSetting() {
		ClientInstallationFeatureObject settingObj = new ClientInstallationFeatureObject();
		settingObj.setFeature("OutlookSnapin", false);
		settingObj.setFeature("NotesSnapin", false);

		ClientInstallationSAVFeaturesDlg dlg = new ClientInstallationSAVFeaturesDlg(
				Manager.getFrame(),
				getString("ClientInstallationFeaturesPanel.add_setting"), true,
				readOnly, "");
		dlg.setObject(settingObj);
		dlg.setVisible(true);
		if (dlg.isOk()) {
			try {
				settingPoolObj.addClientInstallationSettingObject(settingObj);
				refreshTable();
				reselectTable(settingObj);
			} catch (ConsoleException e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), getString("AdminPanel.error"),
						JOptionPane.ERROR_MESSAGE);
				LoggerUtilities.logException(e);
				if (e.needRelogin()) {
					Manager.getFrame().showLoginPanel();
				}
			}
		}
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getCurrentVersion() {
		return this.currentVersion;
	}
}
