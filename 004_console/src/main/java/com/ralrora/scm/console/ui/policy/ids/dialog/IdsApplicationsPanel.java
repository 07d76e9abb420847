/*
 * Shows an application container's entries in a single-selection Swing table with Add, Edit and
 * Delete, offered both as buttons and as a right-click popup menu. Both use the same Action
 * objects. Components are built lazily by their getters; the constructor starts the chain init →
 * getCenterPanel → getApplicationsTable → getTableModel, which loads rows from the container. Add,
 * edit and delete each write to both the table model and the container. The selection listener
 * enables Edit and Delete only for rows that are not system-predefined.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.ids.IdsPopupMenu;
import com.ralrora.scm.console.ui.policy.ids.logicobject.ApplicationContainerObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IdsApplicationsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// resource bundle holding the IDS texts
	private static final String IDS = "com.ralrora.scm.console.ui.policy.ids.ids";

	/**
	 * Header texts are looked up from the bundle once per instance; column 0 holds the enabled
	 * flag and is the only column the table model lets the user edit.
	 */
	private String[] COLUMN_NAMES = new String[] {
									MessageResources.getInstance().getString(IDS, "IdsApplicationsPanel.label.Enabled"),
									MessageResources.getInstance().getString(IDS, "IdsApplicationsPanel.label.Name"),
									MessageResources.getInstance().getString(IDS, "IdsApplicationsPanel.label.Desc")
							};
	private JTable applicationsTable;
    private SortableTableModel tableModel;
    private IdsPopupMenu popupMenu;
    private JButton addButton;
	private JButton deleteButton;
    private JButton editButton;
	private Action addAction;
	private Action deleteAction;
    private Action editAction;
	private JPanel centerPanel;
	private JPanel buttonPanel;

	// business logic
    private ApplicationContainerObject appContainerObject;
    /**
     * Number of system-predefined applications, recounted by getApplications; editApplication
     * subtracts it from a table row to get the container index, e.g. 2 predefined and table row 5
     * give container index 3.
     */
    private int systemLibraryAppCnt = 0;

	/**
	 * The container must be stored before init, because building the table model reads its
	 * applications; a null container fails there with a NullPointerException.
	 */
	public IdsApplicationsPanel(ApplicationContainerObject appContainerObject) {
		this.appContainerObject = appContainerObject;
		init();
	}

	public void init() {
        // initialize the panel
        setLayout(new BorderLayout());
        add(getCenterPanel(), BorderLayout.CENTER);
	}

	private JPanel getCenterPanel() {

    	// Built only on the first call, so later calls return the same panel without adding
    	// listeners again.
    	if (null == this.centerPanel) {
			centerPanel = new JPanel();
			centerPanel.setLayout(new BorderLayout());

	        JScrollPane scroll = new JScrollPane();
	        UiUtilities.setupScrollPane(scroll, this.getApplicationsTable());
	        // This listener is on the viewport, so it sees clicks on empty space below the rows;
	        // clearing the selection first makes the selection listener disable Edit and Delete,
	        // leaving only Add usable in the popup.
	        scroll.getViewport().addMouseListener(new MouseAdapter() {
	            public void mouseClicked(MouseEvent e) {
	                // Exact equality means only a plain right click matches; a right click with
	                // Shift or Ctrl held carries extra modifier bits and is ignored.
	                if (e.getModifiers() == MouseEvent.BUTTON3_MASK) { // right button click
	                    getApplicationsTable().clearSelection();
	                    getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
	                }
	            }
	        });

			centerPanel.add(scroll, BorderLayout.CENTER);
	        centerPanel.add(getButtonPanel(), BorderLayout.SOUTH);
    	}
		return centerPanel;
	}
	
	private JTable getApplicationsTable() {

        if (null == this.applicationsTable) {
            this.applicationsTable = new StripesTable();
            this.applicationsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.applicationsTable.setModel(getTableModel());

            this.applicationsTable.addMouseListener(getTableMouseListener());
            this.applicationsTable.getSelectionModel().addListSelectionListener(getListSelectionListener());
        }

        // This check runs on every call, not only at creation: whenever the table is empty, an
        // enabled "*" entry is added to the container and the model. So after the last row is
        // deleted, the next call through this getter adds it again.
        if (this.applicationsTable.getRowCount() < 1) {
        	ApplicationObject appObject = new ApplicationObject();
        	appObject.setEnabled(true);
        	appObject.setName("*");
        	// The container gets the entry first and the model row second, the same order the Add
        	// action uses.
        	appContainerObject.addApplication(appObject.getExecutable());
        	getTableModel().addRow(appObject);
        }
        return this.applicationsTable;
    }

    private SortableTableModel getTableModel () {

        if (null == this.tableModel) {
            this.tableModel = new SortableTableModel() {

				private static final long serialVersionUID = 1L;

				// Only column 0 can be edited, so the enabled checkbox can be toggled in place
				// while name and description change only through the dialog.
				public boolean isCellEditable(int row, int column) {
                	return (column == 0 ? true : false); // 0 = enable/disable
                }
            };
            this.tableModel.setColumnNames(COLUMN_NAMES);
            // Loading goes through getApplications, so systemLibraryAppCnt is counted at the
            // moment the model is filled.
            this.tableModel.setDataVector((Vector) Cast.cast(getApplications()));
        }
        return this.tableModel;
    }

	private MouseListener getTableMouseListener() {

        MouseListener tableMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {

                Point point = e.getPoint();
                // rowAtPoint gives -1 when the click is below the last row.
                int row = getApplicationsTable().rowAtPoint(point);
                if (e.getModifiers() == MouseEvent.BUTTON3_MASK ) {
                    // A right click on a row selects it first, so the popup's actions act on that
                    // row; a click outside the rows keeps the current selection.
                    if (row >= 0) {
                        getApplicationsTable().getSelectionModel().setSelectionInterval(row, row);
                    }
                    getPopupMenu().show(e.getComponent(), e.getX(), e.getY());

                } else if (e.getClickCount() == 2) {
                    //for double click
                    ApplicationObject appObj = (ApplicationObject)getTableModel().getRow(row);
                    // Double clicks open the editor only for rows the user defined;
                    // editApplication then acts on the table's selected row, which the first click
                    // of the double click has set.
                    if (appObj.isSystemPredefined() == false) {
                    	editApplication();
                    } 
                }
            }
        };
        return tableMouseListener;
    }
    
    /**
     * Counts predefined entries in the container's vector and resets the count each time. It runs
     * when the model is filled and every time a dialog asks for the name list.
     */
    private Vector<ApplicationObject> getApplications() {
    	
    	Vector<ApplicationObject> apps = appContainerObject.getApplications();
    	systemLibraryAppCnt = 0;
    	for (int i = 0; i < apps.size(); i++) {
    		ApplicationObject app = apps.get(i);
    		if (app.isSystemPredefined() == true) {
    			systemLibraryAppCnt++;
    		}
    	}
    	return appContainerObject.getApplications();
    }
    
    /**
     * The popup holds the same Action instances as the buttons, so enabling or disabling an action
     * changes both places at once.
     */
    private JPopupMenu getPopupMenu() {
        if (null == this.popupMenu) {
        	// Add the actions.
            Action[] actions = new Action[] { 
            		getAddAction(), 
            		getEditAction(),
            		getDeleteAction(),
            };

            // Create the popup menu.
            this.popupMenu = new IdsPopupMenu (actions);
        }
        return popupMenu;
    }
    
    private JPanel getButtonPanel() {

    	if (null == this.buttonPanel) {
    		// Add the buttons
            JButton[] buttons = new JButton[] { 
            		getAddButton(),
            		getEditButton(),
            		getDeleteButton(),          
            };
            
            // Create the button panel.
            this.buttonPanel = new ButtonPane(buttons, 1);
            // Nothing is selected when the panel first appears, so only Add starts enabled.
            getDeleteAction().setEnabled(false);
            getEditAction().setEnabled(false);
        }
        return this.buttonPanel;
    }
	
	private JButton getAddButton () {
        if (null == this.addButton) {
            this.addButton = new JButton(getAddAction());           
        }
        return this.addButton;
    }
   
    private JButton getDeleteButton () {
        if (null == this.deleteButton) {
            this.deleteButton = new JButton(getDeleteAction());
        }
        return this.deleteButton;
    }
    
    private JButton getEditButton () {
        if (null == this.editButton) {
            this.editButton = new JButton(getEditAction());
        }
        return this.editButton;
    }
    
	private Action getAddAction () {
        if (null == this.addAction) {
            this.addAction = new AbstractAction (UIText.get(5)) {
				
				private static final long serialVersionUID = 1L;

				// The dialog fills the new object in place; only when it is not cancelled is the
				// object appended to the container and then to the model. Passing null to
				// getAllAppNames keeps every existing name in the list.
				public void actionPerformed (ActionEvent e) {                 	
                	ApplicationObject appObject = new ApplicationObject();
                	IdsApplicationDialog dialog = new IdsApplicationDialog(MessageResources.getInstance().getString(IDS, "IdsApplicationsPanel.title.AddAppl"), appObject,
                			getAllAppNames(null));
                	if (dialog.isCancelled() == false) {
                		appContainerObject.addApplication(appObject.getExecutable());
	                    getTableModel().addRow(appObject);
                	}
                }
            };
        }
        return this.addAction;
    }
    
    private Action getDeleteAction () {
        if (null == this.deleteAction) {
            this.deleteAction = new AbstractAction (UIText.get(769)) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed (ActionEvent e) {            
                    int index = getApplicationsTable().getSelectedRow();
                    // getSelectedRow returns -1 with no selection, which stops the action before
                    // any confirmation prompt.
                    if (index == -1) {
                    	JOptionPane.showMessageDialog(IdsApplicationsPanel.this, 
                    			MessageResources.getInstance().getString(IDS, "IdsApplicationsPanel.error.SelectApplToEdit"));
                        return;
                    }
                    
                	String message = MessageResources.getInstance().getString(IDS, "IdsApplicationsPanel.ConfirmApplDelete"); 
    				
    				int confirmOption = JOptionPane.showConfirmDialog(
    						IdsApplicationsPanel.this, message, MessageResources.getInstance().getString(IDS, 
    								"IdsApplicationsPanel.title.Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    				if (confirmOption == JOptionPane.OK_OPTION) {
    					// The row is read before it is removed, because the container entry is
    					// deleted by that row's executable. Both actions are then disabled, since
    					// no row is selected any more.
    					ApplicationObject appObject = (ApplicationObject)getTableModel().getRow(index);
	                    appContainerObject.deleteApplication(appObject.getExecutable());
	                    getTableModel().removeRow(index);
	                    getEditAction().setEnabled(false);
	                    getDeleteAction().setEnabled(false);
    				}
                }
            };
        }
        return this.deleteAction;
    }
   
    private Action getEditAction () {
        if (null == this.editAction) {
            this.editAction = new AbstractAction (UIText.get(1024)) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed (ActionEvent e) {                 
                    editApplication();
                }
            };
        }
        return this.editAction;
    }
    
    /**
     * Edits a clone, so a cancelled dialog leaves the table row and the container untouched. On
     * confirm, the clone replaces the table row and its executable is written at the container
     * index, which is the table index minus the predefined count.
     */
    private void editApplication() {
    	
    	int index = getApplicationsTable().getSelectedRow();
        if (index == -1) {
        	JOptionPane.showMessageDialog(this, 
        			MessageResources.getInstance().getString(IDS, "IdsApplicationsPanel.error.SelectApplToEdit"));
            return;
        }
        ApplicationObject appObject = (ApplicationObject)getTableModel().getRow(index);
        try {
        	ApplicationObject appObjectCopy = appObject.getClone();
        	// The edited entry's own name is left out of the list, so keeping the name unchanged
        	// is not treated as a clash with itself.
        	IdsApplicationDialog dialog = new IdsApplicationDialog(MessageResources.getInstance().getString(IDS, "IdsApplicationsPanel.title.EditAppl"), 
        			appObjectCopy, getAllAppNames(appObjectCopy.getName()));
        	if (dialog.isCancelled() == false) {
        		getTableModel().setRow(index, appObjectCopy);
	        	int rowNum = index - systemLibraryAppCnt;
	        	appContainerObject.setApplicaiton(rowNum, appObjectCopy.getExecutable());
        	}
    	} catch (Exception ex) {
        	LoggerUtilities.logException(ex);
        	System.out.println("Failed to copy protocol object for edit" + ex.getMessage());
    	}      	
    }
    
    /**
     * Collects every application name except curApp; with curApp null, equals never matches, so
     * all names are returned.
     */
    private List<String> getAllAppNames(String curApp) {
    	
    	List<String> nameList = new ArrayList<String>();
    	Vector<ApplicationObject> apps = getApplications();
    	Iterator<ApplicationObject> it = apps.iterator();
    	while (it.hasNext()) {
    		ApplicationObject appObj = it.next();
    		String name = appObj.getName();
    		if (name.equals(curApp) == false) {
    			nameList.add(name);
    		}
    	}    	
    	return nameList;
    }
    
    private ListSelectionListener getListSelectionListener() {

    	ListSelectionListener listSelectionListener=new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
            	// Intermediate events from a drag are skipped, so the buttons update once the
            	// selection settles.
            	if (e.getValueIsAdjusting()) {
                 	return;
        		}
    	        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
    	        if (lsm.isSelectionEmpty()) {
    	        	getEditAction().setEnabled(false);
       	        	getDeleteAction().setEnabled(false);
    	        } 
    	        else {
    	            int row = lsm.getMinSelectionIndex();
    	            if (row >= 0) {
    	            	ApplicationObject appObj = (ApplicationObject)getTableModel().getRow(row);  
	    	            // Predefined rows can be neither edited nor deleted, so both actions
	    	            // follow that flag for the first selected row.
	    	            getEditAction().setEnabled(appObj.isSystemPredefined() == true ? false : true);
	       	        	getDeleteAction().setEnabled(appObj.isSystemPredefined() == true ? false : true);
	           	        // Resets the selection to just this row, so only a single row ends up
	           	        // selected.
	           	        getApplicationsTable().getSelectionModel().setSelectionInterval(row, row);
    	            }
    	        }
            }
        };
        return listSelectionListener;        
    }
}
