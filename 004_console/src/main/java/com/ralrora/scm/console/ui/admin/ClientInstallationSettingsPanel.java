/*
 * Shows client installation settings in a sortable, single-selection table inside a titled task
 * panel. An admin can add, edit (or view) and delete settings from a right-click menu, a double
 * click, or the task objects that come back through executeTask. setSelectedItem fills the table
 * through refreshTable, which also creates the ClientInstallPoolObject that add, edit and delete
 * work on, so it must run before any of them. After each change the table is reloaded and
 * reselectTable selects the row whose id matches the changed object. The readOnly flag comes from
 * the current admin package privilege: it renames Edit to View and withholds or disables Add and
 * Delete.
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
import com.ralrora.scm.console.ui.admin.dlg.ClientInstallationSettingsDlg;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.client.PlatformIconNameCellRenderer;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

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

public class ClientInstallationSettingsPanel extends JPanel implements TabbedPageModel, TaskPanel, TaskList, ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    
    /**
     * Header labels, looked up through getString when the class loads. Their order fixes the
     * column indexes used below, where column 1 gets the platform renderer.
     */
    private static String[] TABLE_COLUMN = 
    {
        getString("ClientInstallationSettingsPanel.Name"), //$NON-NLS-1$
        getString("ClientInstallationSettingsPanel.Platform"), //$NON-NLS-1$
        getString("ClientInstallationSettingsPanel.Description"), //$NON-NLS-1$        
    };
    
    /**
     * Shares of the table's preferred viewport width for the three columns, in order; they add up
     * to 1.0, so a 500-pixel width gives 150, 100 and 250 pixels.
     */
    private static float[] COLUMN_SIZE = {0.3f, 0.2f, 0.5f};
    
    /**
     * Task codes carried by the TaskObjects built below and switched on in executeTask.
     */
    private static final int ADD = 1;
    private static final int DELETE = 2;
    private static final int EDIT = 3;
    
	private MyRightPanel rightPanel;
	private JScrollPane sPane;
	private JTable settingTable;
	private SortableTableModel settingTableModel;	
	private String titleString;
    private TaskObject addTask;
    private TaskObject deleteTask;
    private TaskObject editTask;
    private ClientInstallPoolObject settingPoolObj;
	private JPopupMenu popupMenu;
	private JMenuItem addMenu;
	private JMenuItem deleteMenu;
	private JMenuItem editMenu;
	/**
	 * True when the current admin package privilege equals READ_ONLY; it is evaluated once, when
	 * the panel is constructed, and not re-read afterwards.
	 */
	protected boolean readOnly = AdminPrivilegeObject.getCurrentAdminPackagePrivilege().intValue() 
    		== SemAdminPrivilege.READ_ONLY.intValue();
	
	/**
	 * The caller's listener goes on the same selection model as the panel's own listener, so both
	 * hear of every selection change.
	 */
	public ClientInstallationSettingsPanel(ListSelectionListener tableListener) 
	{
		super();	
		initialize();
		getTable().getSelectionModel().addListSelectionListener(tableListener);
	}
	
	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_pane_install_packages_client_installation_settings";
	}

	private void initialize() 
	{
		setLayout(new BorderLayout());
		add(getRightPanel());
	}

	/**
	 * Lazy getter: the panel is created on first call and the same instance is returned
	 * afterwards, like the other getters here.
	 */
	private MyRightPanel getRightPanel() 
	{
		if (rightPanel == null) 
		{
			rightPanel = new MyRightPanel();
		}
		return rightPanel;
	}
		
	private JScrollPane getScrollPane() 
	{
		if (sPane == null)
		{
			sPane = new JScrollPane();
			// Both press and release go to showPopup because, depending on the platform, the popup
			// trigger can arrive with either event.
			sPane.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					showPopup(e);
				}

				public void mouseReleased(MouseEvent e) {
					showPopup(e);
				}
			});
			sPane.getViewport().add(getTable());
		}
		return sPane;
	}

	private JTable getTable()
	{
		if (settingTable == null) 
		{
			SortableTableModel model = getTableModel();
			settingTable = new StripesTable(model, true, true);
			settingTable.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					showPopup(e);
				}

				public void mouseReleased(MouseEvent e) {
					showPopup(e);
				}
				
				// A double click opens the same dialog as the Edit or View menu item and task.
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() >= 2) {
						editInstallationSetting();
					}

				}
			});
			// Keeps the popup items' enabled state in step with the current selection.
			settingTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					tableSelectionChanged();
				}
			});
			model.addMouseListenerToHeaderInTable(settingTable);
			settingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Column 1 is the Platform column in TABLE_COLUMN.
			settingTable.getColumnModel().getColumn(1).setCellRenderer(new PlatformIconNameCellRenderer());
			UIUtilities.setTableColumnWidth(
				settingTable, 
				COLUMN_SIZE, 
				settingTable.getPreferredScrollableViewportSize().width				
			);
		}
		// Runs on every call, not only when the table is first built, so the same client property
		// is set again each time.
		settingTable.putClientProperty("cssClass", "clientInstallSettingsSettingTable"); //$NON-NLS-1$ //$NON-NLS-2$
		return settingTable;
	}
	
	/**
	 * Edit/View is enabled whenever a row is selected; Delete is enabled only when a row is
	 * selected and the panel is not read-only. Before the popup has been built both items are null
	 * and are skipped.
	 */
	protected void tableSelectionChanged() 
	{
		int index = getTable().getSelectedRow();
		boolean selected = (index != -1);
		
		if (editMenu != null) 
		{
			editMenu.setEnabled(selected);
		}
		if (deleteMenu != null) 
		{
			if (readOnly) 
			{
				deleteMenu.setEnabled(false);				
			}
			else 
			{
				deleteMenu.setEnabled(selected);
			}
		}
	}
	
	protected void showPopup(MouseEvent e) 
	{
		// The row under the pointer is selected before any menu appears, so the menu acts on that
		// row; a press over no row clears the selection, and tableSelectionChanged then disables
		// Edit and Delete.
		Point p = e.getPoint();				
		int row = getTable().rowAtPoint(p);
		if(row != -1)
		{
			getTable().setRowSelectionInterval(row, row);
		}
		else
		{
			getTable().clearSelection();		
		}
		if (e.isPopupTrigger()) 
		{
			getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	/**
	 * Built once. In read-only mode the edit item is labelled View but still calls
	 * editInstallationSetting, which opens the dialog in view mode.
	 */
	protected JPopupMenu getPopupMenu() 
	{
		if (popupMenu == null) 
		{
			popupMenu = new JPopupMenu();
			if (!readOnly) 
			{
				editMenu = new JMenuItem(getString("Edit")); //$NON-NLS-1$				
			}
			else 
			{
				editMenu = new JMenuItem(getString("View")); //$NON-NLS-1$				
			}
			editMenu.addActionListener(
				new AbstractAction() 
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) 
					{
						editInstallationSetting();
					}
				}
			);
			deleteMenu = new JMenuItem(getString("Delete")); //$NON-NLS-1$
			deleteMenu.addActionListener(
				new AbstractAction() 
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) 
					{
						deleteInstallationSetting();
					}
				}
			);			
			
			addMenu = new JMenuItem(getString("Add")); //$NON-NLS-1$
			addMenu.addActionListener(
				new AbstractAction() 
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) 
					{
						addInstallationSetting();
					}
				}
			);

			popupMenu.add(addMenu);
			popupMenu.addSeparator();
			popupMenu.add(editMenu);			
			popupMenu.add(deleteMenu);							
			
			// Sets the initial enabled state from the current selection now that the items exist;
			// read-only mode then turns Add and Delete off.
			tableSelectionChanged();
			if (readOnly) 
			{
			    addMenu.setEnabled(false);
			    deleteMenu.setEnabled(false);		        
			}
		}
		return popupMenu;
	}
	
	/**
	 * The model starts with column names only; refreshTable supplies the rows.
	 */
	private SortableTableModel getTableModel() 
	{
		if (settingTableModel == null) 
		{
			settingTableModel =	new SortableTableModel();
			settingTableModel.setColumnNames(TABLE_COLUMN);
		}
		return settingTableModel;
	}
	
	/**
	 * Supplies TaskPanelBase with its content, the scroll pane that holds the table, and a fixed
	 * title; setSelectedItem later replaces the title through setTitle.
	 */
	private class MyRightPanel extends TaskPanelBase 
	{
		private static final long serialVersionUID = 1L;

		MyRightPanel() 
		{
			super.initialize();
		}

		protected Component getContentPanel()
		{
			return getScrollPane();
		}

		protected String getTitleName() 
		{
			return "Client Installation Settings"; //$NON-NLS-1$
		}
	}
	
	/**
	 * Every label in this panel comes from the same admin resource bundle.
	 */
	private static String getString(String key) 
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin",key); //$NON-NLS-1$
	}	
	
	/**
	 * Does nothing; outside listeners are attached through the constructor instead.
	 */
	public void addTableSelectionListener(ListSelectionListener listener) 
	{
		//no-op		
	}

	public int getTableSelectedItem() 
	{
		return 0;
	}

	/**
	 * Returns task groups for the side pane. Example: with a row selected and full privilege the
	 * result is [[Edit, Delete], [Add]]; read-only with a row selected gives [[View]]; read-only
	 * with no row selected gives an empty list.
	 */
	public List<List<TaskObject>> getTaskList(TreeItem item) 
	{
		List<List<TaskObject>> result = new ArrayList<List<TaskObject>>();
		int index = getTable().getSelectedRow();
		if (index != -1)
		{
			List<TaskObject> taskList1 = new ArrayList<TaskObject>();
			taskList1.add(getEditAction());
			if (!readOnly) 
			{
				taskList1.add(getDeleteAction());
			}
			result.add(taskList1);
		}
	
		if (!readOnly) 
		{
			List<TaskObject> taskList2 = new ArrayList<TaskObject>();
			taskList2.add(getAddAction());	
			result.add(taskList2);			
		}
		return result;
	}	
	
	/**
	 * Icons are loaded from resources next to ConsoleMain. Each task object is created on first
	 * request and then reused.
	 */
	private TaskObject getAddAction()
	{
		if (addTask == null) 
		{
			Icon addAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("add.png"))); //$NON-NLS-1$
			addTask = new TaskObject(getString("ClientInstallationSettingsPanel.Add"), ADD, addAction); //$NON-NLS-1$
		}
		return addTask;
	}

	private TaskObject getDeleteAction()
	{
		if (deleteTask == null) 
		{
			Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.png"))); //$NON-NLS-1$
			deleteTask = new TaskObject(getString("ClientInstallationSettingsPanel.Delete"), DELETE, deleteAction); //$NON-NLS-1$
		}
		return deleteTask;
	}

	/**
	 * Whether the label reads Edit or View is decided when the task is first created, from
	 * readOnly.
	 */
	private TaskObject getEditAction()
	{
		if (editTask == null) 
		{
			Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png"))); //$NON-NLS-1$
			if (!readOnly) 
			{
				editTask = new TaskObject( getString("ClientInstallationSettingsPanel.Edit"), EDIT, editAction); //$NON-NLS-1$ 
			}
			else 
			{
				editTask = new TaskObject( getString("ClientInstallationSettingsPanel.View"), EDIT, editAction); //$NON-NLS-1$ 				
			}
		}
		return editTask;
	}
	
	private String getTitleString() 
	{
		if (titleString == null) 
		{
			titleString = getString("ClientInstallationSettingsPanel.Title"); //$NON-NLS-1$
		}
		return titleString;
	}

	/**
	 * The item argument is ignored: every call resets the title and reloads the table. On a
	 * ConsoleException the error is logged and, if the exception asks for it, the login panel is
	 * shown.
	 */
	public void setSelectedItem(Object item) 
	{
		getRightPanel().setTitle(getTitleString());
		try 
		{
			refreshTable();
		} 
		catch (ConsoleException e) 
		{
			ConsoleLogger.log(e);
			if (e.needRelogin()) 
		    {
		    	Manager.getFrame().showLoginPanel();
		    }	
		}
	}

	/**
	 * Codes other than ADD, DELETE and EDIT are ignored.
	 */
	public void executeTask(int taskIndex, Object userObject)
	{
		switch(taskIndex) 
		{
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
	 * The dialog works on a copy, so cancelling leaves the row's object unchanged. On OK the copy
	 * is sent to the pool, the table is reloaded, and the row with the original object's id is
	 * selected again.
	 */
	private void editInstallationSetting() 
	{
		int index = getTable().getSelectedRow();
		if (index == -1) 
		{
			return;
		}
		
		ClientInstallationSettingObject settingObj = (ClientInstallationSettingObject) getTableModel().getRow(index);
		try {
			ClientInstallationSettingObject newSettingObj = settingObj.getCopy();
			String title = "";
			if (!readOnly) 
			{
				title = getString("ClientInstallationSettingsPanel.edit_install"); //$NON-NLS-1$				
			}
			else 
			{
				title = getString("ClientInstallationSettingsPanel.view_install"); //$NON-NLS-1$				
			}
			ClientInstallationSettingsDlg dlg = new ClientInstallationSettingsDlg(Manager.getFrame(), title, true, 
					newSettingObj.isSystemObject()?false:readOnly, true);
			dlg.setObject(newSettingObj, newSettingObj.isSystemObject()?false:readOnly);
			dlg.setVisible(true);
			
			if (dlg.isOk()) 
			{
				settingPoolObj.updateClientInstallationSetting(newSettingObj);
				refreshTable();
				reselectTable(settingObj);
			}
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
			if (e.needRelogin()) 
		    {
		    	Manager.getFrame().showLoginPanel();
		    }	
		}
	
	}

	private void deleteInstallationSetting() 
	{	
		int index = getTable().getSelectedRow();
		if (index == -1) 
		{
			return;
		}
		ClientInstallationSettingObject settingObj = (ClientInstallationSettingObject) getTableModel().getRow(index);
		// Deletion is refused for system objects and for settings whose reference count is above
		// zero; a null count counts as not in use.
		if (settingObj.isSystemObject()) 
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), 
					getString("ClientInstallationFeaturesPanel.system_object"),
					getString("ClientInstallationFeaturesPanel.Error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (settingObj.getClientInstallationSettings().getOptRefCount() != null
				&& settingObj.getClientInstallationSettings().getOptRefCount() > 0) 
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), 
					getString("ClientInstallationFeaturesPanel.in_use_setting"),
					getString("ClientInstallationFeaturesPanel.Error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Any answer other than Yes, including closing the dialog, cancels the delete.
		int ret = JOptionPane.showConfirmDialog(Manager.getFrame(),
				getString("ClientInstallationSettingsPanel.are_you_sure_delete_install_setting"), //$NON-NLS-1$
				getString("ClientInstallationSettingsPanel.confirmDeletion"), //$NON-NLS-1$
				JOptionPane.YES_NO_OPTION
			);

			if (ret != JOptionPane.YES_OPTION) 
			{
				return;
			}
			try 
			{
				settingPoolObj.deleteClientInstallationSettings(settingObj);			
				refreshTable();
				reselectTable(settingObj);
			}
			catch (ConsoleException e) 
			{
				ConsoleLogger.log(e);
				if (e.needRelogin()) 
			    {
			    	Manager.getFrame().showLoginPanel();
			    }	
			}
	}

	/**
	 * The dialog fills in a new, empty object; the object is added through the current pool only
	 * when the dialog is confirmed.
	 */
	private void addInstallationSetting() 
	{
		ClientInstallationSettingObject settingObj = new ClientInstallationSettingObject();
		ClientInstallationSettingsDlg dlg = new ClientInstallationSettingsDlg(Manager.getFrame(),
				getString("ClientInstallationSettingsPanel.add_setting"), true, readOnly, false); //$NON-NLS-1$ 
		dlg.setObject(settingObj, readOnly);
		dlg.setVisible(true);
		
		if (dlg.isOk()) 
		{		
			try {
				settingPoolObj.addClientInstallationSettingObject(settingObj);
				refreshTable();
				reselectTable(settingObj);
			
			} catch (ConsoleException e) {
				ConsoleLogger.log(e);
				if (e.needRelogin()) 
			    {
			    	Manager.getFrame().showLoginPanel();
			    }	
			}
		}
		
	}
	
	/**
	 * Creates a new pool on every call. Later add, edit and delete calls therefore use the pool
	 * whose objects are shown in the table. The rows are copied into a Vector for the model.
	 */
	private void refreshTable() throws ConsoleException 
	{
		settingPoolObj = new ClientInstallPoolObject();
		
		Vector<TableRow> tableData = new Vector<TableRow>(settingPoolObj.getAllObjects());		
		getTableModel().setDataVector(tableData);
		getTableModel().fireTableDataChanged();
	}
	
	/**
	 * idx starts at -1 and is increased before each comparison, so a match in the first row gives
	 * 0 and a match in the third row gives 2. An empty table leaves idx at -1, and no row is
	 * selected.
	 */
	private void reselectTable(ClientInstallationSettingObject newSettingObj) 
	{
		List allData = getTableModel().getAllRows();
		int idx = -1;
		for (Iterator it = allData.iterator(); it.hasNext(); )
		{
			idx++;
			ClientInstallationSettingObject obj = (ClientInstallationSettingObject) it.next();
			if (obj.getId().equals(newSettingObj.getId())) 
			{
				break;
			}
		}
		
		if (idx != -1) 
		{
			getTable().setRowSelectionInterval(idx, idx);
		}
	}

	/**
	 * Does nothing; reloading happens in setSelectedItem.
	 */
	public void refresh() 
	{
		//no-op
	}
}
