/*
 * Modal dialog owned by the application frame that offers either all groups or a chosen set of
 * groups from a checkbox tree. init loads the tree for the admin's domain, hides nodes according
 * to a privilege object, checks the given groups, and sets the radio buttons. monitorTypeChanged
 * turns tree checking on only in chosen-groups mode. isValidate then requires at least one checked
 * group unless all groups is chosen.
 */
package com.ralrora.scm.console.ui.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class GroupSelectionDlg extends DomainGroupSelectionDlg
{
	private GroupCheckBoxTree groupTree = new GroupCheckBoxTree();
	/**
	 * Holds the caller's list itself, as passed to init.
	 */
	private ArrayList         selectionGroups;
	private ArrayList         allowedAccessGroups;
	private ArrayList         disallowedAccessGroups;
	
	/** Construct */
	public GroupSelectionDlg(String title) 
	{
		super(Manager.frame, title, true);
		initialize();
	}
	
	/**
	 * A null privilege object falls back to the admin's own privileges. When the tree cannot be
	 * loaded, the dialog is disposed and false is returned.
	 */
	public boolean init( AdminObject admin
	                   , AdminPrivilegeObject adminPrivilegeObject
	                   , ArrayList selectionGroups
	                   , boolean isMonitorAll
	                   ) throws Exception
	{	
		boolean r = false;
		
		if ( adminPrivilegeObject == null )
		{
			adminPrivilegeObject = admin.getAdminPrivilege();
		}
		
        try 
        { 
        	r = groupTree.init(admin.getDomainId(), false);
        }
        catch(Exception e)
        {
            dispose();
            throw e;
        }
        finally
        {        
        	if (!r)
        	{ 
        		dispose();
        		return r; 
        	}
        }
	
		jRBAll.setSelected( isMonitorAll);
		jRBSelect.setSelected( !isMonitorAll);
		
		this.selectionGroups = selectionGroups;
		groupTree.updateTreeNodeVisibility(adminPrivilegeObject);
		groupTree.setSelected(this.selectionGroups, true, true);
		groupTree.expandAll();
		
		// Sets the tree's checkable state to match the mode selected just above.
		monitorTypeChanged();
		
		return true;
	}

    public boolean getSelection(ArrayList groups, boolean isSlot)
    {
		// The tree call is the left operand of the || operator, so it always runs and fills
		// groups, even in all-groups mode, where the result is true regardless.
		return groupTree.getSelection(groups, isSlot) || isMonitorAllGroupsChecked();
    }
    
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_admin_dialog_properties_email_notification_group_selection";
    }    

    protected void monitorTypeChanged()
    {
		groupTree.setCheckable( !isMonitorAllGroupsChecked() );  
    }	
    
    protected JScrollPane getTreeScrollPane()
    {
		JScrollPane sp = new JScrollPane(groupTree);
		sp.setPreferredSize( new Dimension(350, 400) );
		return sp;
    }
    
    protected boolean isValidate()
    {
    	if ( isMonitorAllGroupsChecked() ) return true;
    	
    	// at least one have to be checked:
		ArrayList any_checked_groups = new ArrayList();
		// The boolean result is ignored; only how many groups were added to the list decides
		// validity.
		getSelection(any_checked_groups, false);
		if( any_checked_groups == null || any_checked_groups.size() < 1)
		{
			
			JOptionPane.showMessageDialog( Manager.frame
					                     , MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "GroupSelectionDlg.selectAtLeastOneGroupMsg")
					                     , MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "GroupSelectionDlg.error")
                                         , JOptionPane.ERROR_MESSAGE
                                         );
            return false;
        }
        return true;
    }
}
