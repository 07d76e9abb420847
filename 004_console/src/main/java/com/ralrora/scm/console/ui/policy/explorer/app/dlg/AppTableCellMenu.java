/*
 * Popup menu for a row of the application table that offers Add, Add From, Delete and Edit, each
 * acting on the AppTableModel passed in. The constructor stores the model and row before jbInit
 * builds the items, because jbInit reads the row to decide whether Delete and Edit start disabled.
 * setRow later moves the menu to another row and re-applies that rule. Add and Edit open
 * ApplicationObjectDialog on the same model, Delete removes the row directly, and Add From opens
 * FindApplicationDlg with this menu as the receiver of chosen learned applications.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.ui.policy.common.LearnedAppTakerInt;
import com.ralrora.scm.console.ui.policy.dialog.FindApplicationDlg;
import com.ralrora.scm.console.ui.policy.explorer.app.data.AppTableModel;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * POPUP menu for the Application table CELL. If cell is selected, the menu
 * items are enabled. If cell is not selected, Edit, Delete menu items are
 * disabled.
 */
public class AppTableCellMenu extends JPopupMenu implements LearnedAppTakerInt {
    private static final long serialVersionUID = 1L;
    
    /**
     * The order in which jbInit adds these items makes Delete component 2 and Edit component 3,
     * the indexes that adjustMenuitem and jbInit toggle, so reordering the add calls changes which
     * items get disabled.
     */
    JMenuItem addMenuItem      = new javax.swing.JMenuItem();
    JMenuItem addFromMenuItem  = new javax.swing.JMenuItem();
    JMenuItem deleteMenuItem   = new javax.swing.JMenuItem();
    JMenuItem editMenuItem     = new javax.swing.JMenuItem();

    boolean tableRowSelected = true;

    private AppTableModel appModel = null;
    /**
     * Model row that the Delete and Edit actions work on; -1 means no row.
     */
    int rowIndex = -1;

    /**
     * @param model
     * @param row
     */
    public AppTableCellMenu(AppTableModel model, int row) {
       
       super();

        // Errors while building the items are logged and the constructor still returns, so the
        // menu can come back without all of its items.
        try {
            appModel = model;
            rowIndex = row;
            jbInit();
        } catch (Exception e) {
            LoggerUtilities.logException(e);
        }
    }

    /* add all Learned applications into the old applications.
     * @see com.ralrora.scm.console.ui.policy.common.LearnedAppTakerInt#addLearnedApplication(com.ralrora.scm.console.logicobject.LearnedApplicationObject[])
     */
    @Override
    public int addLearnedApplication(LearnedApplicationObject[] allApps) {
        // Hands the whole array to the model and reports its length as the number added; allApps
        // must not be null, because its length is read.
        appModel.addLearnedApplications(allApps);
        return allApps.length;
    }

    void adjustMenuitem() {
        // Any row of 0 or more enables Delete and Edit, while -1 or any other negative row
        // disables them.
        if (rowIndex > -1){
        	 getComponent(2).setEnabled(true);
        	 getComponent(3).setEnabled(true);
        }else{
        	getComponent(2).setEnabled(false);
        	getComponent(3).setEnabled(false);
        }    	
    }
    
    public void setRow(int row){
    	rowIndex = row;
    	adjustMenuitem();
    }
    

    /* 
	 * @param e ActionEvent
	 */
    void addMenuItem_actionPerformed(ActionEvent e) {
    	// Opens the dialog in new mode on the same model, so a confirmed entry is added to the
    	// table; the dialog is modal, so setVisible blocks until it closes.
    	String dialogTitle =  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AppTableCellMenu.application");
		ApplicationObjectDialog newAppDlg =
			new ApplicationObjectDialog(Manager.getFrame(), dialogTitle, true, appModel);
		UiUtilities.centerComponent(newAppDlg);
		newAppDlg.setVisible(true);
    }

    /* Open the find dialog to pick learned applications to add
	 * @param e ActionEvent
	 */
    void addFromMenuItem_actionPerformed(ActionEvent e) {
    	
    	String dialogTitle =  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AppTableCellMenu.learnedApplication");
		// Hands this menu to the dialog as its LearnedAppTakerInt, whose addLearnedApplication
		// here forwards the applications to the model.
		FindApplicationDlg findAppDlg = new FindApplicationDlg(Manager.getFrame(), dialogTitle, true);
		findAppDlg.setLearnedAppTaker(this);
		findAppDlg.setVisible(true);
    }

    /* delete 1 application at row
     * @param e ActionEvent
     */
    void deleteMenuItem_actionPerformed(ActionEvent e) {
		// Uses the row stored by the constructor or by the last setRow call; this item is disabled
		// while that row is negative.
		appModel.deleteApplicationObjectAtRow(rowIndex);
    }

    /* Edit the application at the row
	 * @param e ActionEvent
	 */
    void editMenuItem_actionPerformed(ActionEvent e) {
    	
        String dialogTitle =  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AppTableCellMenu.appliation");
		// The extra arguments put the dialog in edit mode for rowIndex, so it prefills from that
		// row and writes changes back into the same object instead of adding one.
		ApplicationObjectDialog newAppDlg =
			new ApplicationObjectDialog(Manager.getFrame(), dialogTitle, true, appModel,true,rowIndex);
		UiUtilities.centerComponent(newAppDlg);
		newAppDlg.setVisible(true);
    }
    
    private void jbInit() throws Exception {

        addMenuItem.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AppTableCellMenu.menu.add")); 
        addMenuItem.addActionListener(new AppTableCellMenu_addMenuItem_actionAdapter(this));
        addFromMenuItem.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AppTableCellMenu.menu.addFrom")); 
        addFromMenuItem.addActionListener(new AppTableCellMenu_addFromMenuItem_actionAdapter(this));
        deleteMenuItem.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AppTableCellMenu.menu.delete")); 
        deleteMenuItem.addActionListener(new AppTableCellMenu_deleteMenuItem_actionAdapter(this));
        editMenuItem.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AppTableCellMenu.menu.edit")); 
        editMenuItem.addActionListener(new AppTableCellMenu_editMenuItem_actionAdapter(this));

        add(addMenuItem);
        add(addFromMenuItem);
        add(deleteMenuItem);
        add(editMenuItem);
        
        // At construction only exactly -1 disables Delete and Edit; later changes go through
        // adjustMenuitem.
        if (rowIndex ==-1){
        	getComponent(2).setEnabled(false);
        	getComponent(3).setEnabled(false);
        }
    }

    /**
     * Each of the four adapters keeps the menu and forwards its item's event to the matching
     * handler method.
     */
    static class AppTableCellMenu_addMenuItem_actionAdapter implements ActionListener {
        AppTableCellMenu adaptee;

        AppTableCellMenu_addMenuItem_actionAdapter(AppTableCellMenu adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.addMenuItem_actionPerformed(e);
        }
    }

    static class AppTableCellMenu_addFromMenuItem_actionAdapter implements ActionListener {
        AppTableCellMenu adaptee;

        AppTableCellMenu_addFromMenuItem_actionAdapter(AppTableCellMenu adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.addFromMenuItem_actionPerformed(e);
        }
    }

    static class AppTableCellMenu_deleteMenuItem_actionAdapter implements ActionListener {
        AppTableCellMenu adaptee;

        AppTableCellMenu_deleteMenuItem_actionAdapter(AppTableCellMenu adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.deleteMenuItem_actionPerformed(e);
        }
    }

    static class AppTableCellMenu_editMenuItem_actionAdapter implements ActionListener {
        AppTableCellMenu adaptee;

        AppTableCellMenu_editMenuItem_actionAdapter(AppTableCellMenu adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.editMenuItem_actionPerformed(e);
        }
    }

	/**
	 * Only stores the flag; which items are enabled is decided from the row in setRow and jbInit.
	 */
	public void setTableRowSelected(boolean selected) {
		this.tableRowSelected = selected;
	}
}
