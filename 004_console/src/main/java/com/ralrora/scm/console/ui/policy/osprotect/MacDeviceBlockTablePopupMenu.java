/*
 * Right-click menu for one device table of MacDeviceBlockPanel. Its Add, Edit and Delete items
 * call back into the panel's addDevice, editDevice and deleteDevice, using the table and block
 * flag given to the constructor. Item states are set once, from the table's selection when the
 * menu is built, and the panel builds a new menu for each popup.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.console.util.UIText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * This <code>MacDeviceBlockTablePopupMenu</code> class is the popup menu displayed when Mac device block table rows
 * are right-clicked.
 */
public class MacDeviceBlockTablePopupMenu extends JPopupMenu {
    private static final long serialVersionUID = -8275544744576494313L;
    /**
     * The labels use the same UIText ids as the panel's add, delete and edit buttons.
     */
    private JMenuItem jMIAdd = new JMenuItem(UIText.get(5));
    private JMenuItem jMIDelete = new JMenuItem(UIText.get(769));
    private JMenuItem jMIEdit = new JMenuItem(UIText.get(1024));

    private MacDeviceBlockPanel parentPanel;
    private JTable table;
    private boolean isBlock;

    /**
     * The constructor stores the table and flag before initialize, because the listeners and
     * checkMenuItem read them.
     */
    public MacDeviceBlockTablePopupMenu(MacDeviceBlockPanel parentDlg, JTable table, boolean isBlock) {
        super();
        this.parentPanel = parentDlg;
        this.table = table;
        this.isBlock = isBlock;
        initialize();
    }

    private void initialize() {
        setupMenuItemListener();
        setupMenuItems();
        checkMenuItem();
    }

    private void setupMenuItemListener() {
        jMIAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.addDevice(isBlock);
            }
        });

        jMIDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.deleteDevice(isBlock);
            }
        });

        jMIEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	parentPanel.editDevice(table, isBlock);
            }
        });
    }

    private void setupMenuItems() {
        add(jMIAdd);
        add(jMIEdit);
        add(jMIDelete);
    }

    /**
     * Add is always enabled. Delete and Edit are enabled for any non-empty selection, and with
     * several rows selected editDevice works on the lowest one.
     */
    private void checkMenuItem() {
        int selIndex = table.getSelectedRow();
        boolean isSelected = (selIndex == -1 ? false : true);
        jMIDelete.setEnabled(isSelected);
        jMIEdit.setEnabled(isSelected);
    }
}
