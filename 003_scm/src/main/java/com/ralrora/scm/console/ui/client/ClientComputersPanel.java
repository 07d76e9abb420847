/*
 * A client panel that shows the computers table for a selected group and turns numbered tasks into
 * actions. setSelectedItem stores the group and refreshes the table. executeTask sends group-wide
 * actions to the parent client pane and actions on selected rows to the table panel. The network
 * audit task uses the last stored group. The selection queries and the listener registration pass
 * straight to the table panel.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditHandler;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.event.ListSelectionListener;

public class ClientComputersPanel extends ClientRightPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Created once with the panel and refreshed for each new group rather than replaced.
	 */
	private ClientComputersTablePanel tablePanel = new ClientComputersTablePanel();
	/**
	 * Stays null until a non-null item is selected, so an audit started before any selection
	 * receives null.
	 */
	private GroupObject groupObject = null;
	
	public ClientComputersPanel() {
		
		initialize();
	}


    
	@Override
	public void setSelectedItem(Object item) {
		
	    // A null item is ignored, which keeps the previous group and table contents; any non-null
	    // item must be a GroupObject or the cast throws ClassCastException.
	    if (item == null) return;
		groupObject = (GroupObject) item;
		tablePanel.refresh(item);
	}
	
	public ClientComputersTablePanel getComputersTablePanel() {
		return tablePanel;
	}
	
	@Override
	protected String getHtmlTemplateFileName() {
		return null;
	}

	@Override
	protected int getTaskType() {

		return 0;
	}


	public String getContentSensitiveHelpToken() {
	    return "sesm_compusers_pane_comp_user";
	}
	
	/**
	 * Adding, searching, importing and group edits go to getClientPane(); delete, move, LAN sensor
	 * settings, filter, properties and commands 21-28 act on the table panel; indices not listed
	 * do nothing.
	 */
	public void executeTask(int taskIndex, Object userObject) {

		if (taskIndex ==  10) {
		    getClientPane().doAddComputer();

		} else if (taskIndex == 48) {
		    getClientPane().doAddNewComputers();
			
		} else if (taskIndex ==  9) {
		    getClientPane().doAddGroup();

		} else if (taskIndex ==  12) {
		    getClientPane().doAddUser();

		} else if (taskIndex ==  29 ||
				   taskIndex ==  30 ||
				   taskIndex ==  31 ||
				   taskIndex ==  32 ||
				   taskIndex ==  33 || 
				   taskIndex ==  34 ||
				   taskIndex ==  35 ||
				   taskIndex ==  36
				   ) {
			// command tasks handled by the client pane
		    getClientPane().executeCommandTask(taskIndex);
			
		} else if (taskIndex == 1) {
		    getClientPane().doImportLdapUsers();
			
	    } else if (taskIndex ==  4) {
	    	tablePanel.doDelete();

	    } else if (taskIndex ==  5) {
	    	tablePanel.doMove();
	    	
	    } else if (taskIndex == 13) {
	    	tablePanel.doEnableLANSensor();
		    	
	    } else if (taskIndex == 14) {
	    	tablePanel.doDisableLANSensor();
	    	
	    } else if (taskIndex == 15) {
	    	tablePanel.doConfigLANSensor();
	    	
	    } else if (taskIndex == 16) {
            getClientPane().doSearch();
	    	
	    } else if (taskIndex == 17) {
	    	tablePanel.setDisplayFilter();
	    	
	    } else if (taskIndex ==  3) {
    	    tablePanel.doProps();
    	    
	    } else if (taskIndex ==  21 ||
                    taskIndex ==  22 ||
                    taskIndex ==  23 ||
                    taskIndex ==  24 ||
                    taskIndex ==  25 ||
                    taskIndex ==  26 ||
                    taskIndex ==  27 ||
                    taskIndex ==  28
    	        ) {
	    	// command tasks handled by the table panel
	    	tablePanel.executeCommandTask(taskIndex);
    	
        } else if (taskIndex == 37) {
            // Audits the group stored by the last setSelectedItem, not a table selection.
            NetworkAuditHandler.getInstance().startAudit(groupObject);
         }
    	else if (taskIndex == 43) {
    		getClientPane().doImportOU();
    	}
    	else if (taskIndex == 46) {
    		getClientPane().doEditProps();
    	}
    	else if (taskIndex == 47) {
    		getClientPane().doDeleteGroup();
    	}
		
	}

	@Override
	public void addTableSelectionListener(ListSelectionListener listener) {

		tablePanel.addTableSelectionListener(listener);
	}

	public int getTableSelectedItem() {

		return tablePanel.getTableSelectedItem();
	}

	public boolean isSelectedOneUserMode() {
		
		return tablePanel.isSelectedOneUserMode();
	}
	
	public boolean isSelectedOneLanSensor() {
		
		return tablePanel.isSelectedOneLanSensor();
	}
	
	public boolean isSelectedOneMacClient() {
	    
	    return tablePanel.isSelectedOneMacClient();
	}
	
    private void initialize() {

        setBackground(Color.WHITE);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new GridBagLayout());
        // One GridBag cell weighted 1.0 in both directions with BOTH fill, so the table takes all
        // space inside the 5-pixel border.
        add(tablePanel, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
    	
    }
}
