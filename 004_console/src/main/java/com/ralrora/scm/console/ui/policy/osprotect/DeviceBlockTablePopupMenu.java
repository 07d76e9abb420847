/*
 * Builds a right-click menu with an add item and a delete item for one device table. Both actions
 * go to the owning DeviceBlockPanel along with the isBlock flag given at construction. The delete
 * item is enabled only when the table had a selected row at the time the menu was built.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.console.util.UIText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class DeviceBlockTablePopupMenu extends JPopupMenu 
{
    private static final long serialVersionUID = 523448803956661673L;

    private JMenuItem     jMIAdd    = new JMenuItem(UIText.get(5));
    private JMenuItem     jMIDelete = new JMenuItem(UIText.get(769));
    
    private DeviceBlockPanel  parentPanel;
    private JTable            table;    
    private boolean           isBlock; 
            
    public DeviceBlockTablePopupMenu(DeviceBlockPanel parentDlg, JTable table, boolean isBlock){
        this.parentPanel = parentDlg;
        this.table = table;
        this.isBlock = isBlock;        
        initialize();    
    }

    private void initialize(){
        setupMenuItemListener();
        setupMenuItems();
        checkMenuItem();
    }

    private void setupMenuItemListener(){
        jMIAdd.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // The table's model is handed over so the parent adds the new device to this
                // table; delete passes only the flag.
                parentPanel.addDevice(table.getModel(), isBlock);
            }
        });
        
        jMIDelete.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                parentPanel.deleteDevice(isBlock);
            }
        });
    }
    
    private void setupMenuItems(){
        add(jMIAdd); 
        add(jMIDelete);
    }

    private void checkMenuItem(){
        // This check runs once, from the constructor; getSelectedRow returns -1 when nothing is
        // selected, so delete stays disabled for that menu.
        int selIndex = table.getSelectedRow();
        boolean isSelected = (selIndex != -1);
        jMIDelete.setEnabled(isSelected);

    }
}
