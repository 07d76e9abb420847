/*
 * Builds the right-click menu for the OS protection rule table, where each item forwards to a
 * matching method on the owning OSProtectionPanel. Enabled states are worked out once, in the
 * constructor, from the read-only flag, the table's selected row and whether PolicyHandler holds a
 * copied entity object. The menu shows the selection as it was when it was built, so it has to be
 * created after the row is selected to show current states.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpAppProtBlockEntityObject;
import com.ralrora.scm.console.util.UIText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class OSProtectionTablePopupMenu 
extends JPopupMenu 
{
	private static final long serialVersionUID = 418784835113688905L;
	
	private JMenuItem jMIAdd = new JMenuItem(UIText.get(5));
    private JMenuItem jMIEdit = new JMenuItem(UIText.get(1024));
    private JMenuItem jMIImport = new JMenuItem(UIText.get(2049));
    private JMenuItem jMIExport = new JMenuItem(UIText.get(1031));
    private JMenuItem jMIUp = new JMenuItem(UIText.get(3075));
    private JMenuItem jMIDown = new JMenuItem(UIText.get(3074));
    private JMenuItem jMIDelete = new JMenuItem(UIText.get(769));
    private JMenuItem jMICopy = new JMenuItem(UIText.get(520));
    private JMenuItem jMIPaste = new JMenuItem(UIText.get(3840));

    private OSProtectionPanel parentPanel;
    private JTable table;

    /**
     * parentDlg receives every menu action, table is read only for its selection and row count,
     * and isReadonly switches off the items that change the rule list.
     */
    public OSProtectionTablePopupMenu(OSProtectionPanel parentDlg, JTable table, boolean isReadonly){
        this.parentPanel = parentDlg;
        this.table = table;
        initialize(isReadonly);
    }

    /**
     * Listeners and layout come first, and enabled states last, which reads the table at this
     * moment.
     */
    private void initialize(boolean isReadonly){
    	setupMenuItemListener();
    	setupMenuItems();
    	checkMenuItem(isReadonly);
    }

    private void setupMenuItemListener(){
        jMIAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.addRule();
            }
        });
        jMIEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.editRule();
            }
        });
        jMIImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.importCompoundRule();
            }
        });
        jMIExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.exportCompoundRule();
            }
        });
        jMIUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.moveUpRule();
            }
        });
        jMIDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.moveDownRule();
            }
        });
        jMIDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.deleteRule();
            }
        });
        jMICopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.copyRule();
            }
        });
        jMIPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.pasteRule(-1);
            }
        });
    }
    
    /**
     * Layout is Add, Edit, Delete, Import, Export, Up, Down, Copy, Paste, with separators at
     * component indices 3, 6 and 9.
     */
    private void setupMenuItems(){
    	add(jMIAdd);
        add(jMIEdit);
        add(jMIDelete);
        addSeparator(); // #3 -------------
        add(jMIImport);
        add(jMIExport);
        addSeparator(); // #6 -------------
        add(jMIUp);
        add(jMIDown);
        addSeparator(); // #9 -------------
        add(jMICopy);
        add(jMIPaste);
    }

    private void checkMenuItem(boolean isReadonly){
    	// JTable returns -1 when nothing is selected, and with several rows selected only the
    	// first selected index is used.
    	int selIndex = table.getSelectedRow();
    	boolean isSelected = (selIndex != -1);
    	
    	// In read-only mode Edit, Export and Copy stay usable when a row is selected, while Add,
    	// Import, Delete, Up, Down and Paste are disabled.
    	jMIAdd.setEnabled(!isReadonly);
		jMIEdit.setEnabled(isSelected);
		jMIImport.setEnabled(!isReadonly);
		jMIExport.setEnabled(isSelected);
		jMIDelete.setEnabled(isSelected && !isReadonly);
		jMICopy.setEnabled(isSelected);
		// Example: with 5 rows and row 4 selected, Up is enabled because 4 > 0, but Down is not
		// because 4 < 4 fails. A single-row table disables both.
		jMIUp.setEnabled(isSelected && selIndex > 0 && !isReadonly );
		jMIDown.setEnabled(isSelected && selIndex < (table.getRowCount() - 1) && !isReadonly);
		// Paste depends on whether an OpAppProtBlockEntityObject has been copied, not on the
		// selection.
		jMIPaste.setEnabled(PolicyHandler.hasCopiedObject(OpAppProtBlockEntityObject.class) && !isReadonly);
    }
    
}
