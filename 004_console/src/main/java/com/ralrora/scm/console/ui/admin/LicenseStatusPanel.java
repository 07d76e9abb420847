/*
 * Shows license administration for the selected item: a detail panel sits above a help panel, and
 * both are built lazily and then kept for the life of this panel. setSelectedItem records which of
 * four license kinds was chosen, hands it to the detail panel and sets the help panel's type.
 * getTaskList and handleException read those recorded fields, so a selection must be made before
 * they give item-specific results. Tasks carry the integer constants declared here, and
 * executeTask maps them back to AdminPanel actions once a license-state check passes.
 */
package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.logicobject.UpgradeLicenseObject;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel class for the licenses panel.
 */
public class LicenseStatusPanel extends AdminBasePanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Overwritten on every getPanelName call and returned from there; nothing else here reads it.
	 */
	private String panelName;
	
    /**
     * setSelectedItem clears all four current* fields first and then sets at most one of them, so
     * at most one is non-null at any time.
     */
    private ElsLicenseObject currentLicense;
    private LicenseChainObject currentChain;
    private TrialwareLicenseObject currentTwLicense;
    private UpgradeLicenseObject currentUpgradeLicense;
    /**
     * Task indices stored in each TaskObject by getTaskList and matched again in executeTask.
     * Their values only need to be distinct, not consecutive.
     */
    protected static final int DELETE =                     2;
    protected static final int INPRODUCTACTIVATE =          8;
    protected static final int LICENSERENEW =               9;
    protected static final int RECOVER_LICENSE =           10;
    protected static final int PURCHASE_ADDITIONAL_LICENSES = 11;
    protected static final int EDIT_PARTNER_INFORMATION = 12;
    /**
     * Cached by getContentPanel so the same component tree is returned on every call.
     */
    private Component contentPanel = null;
    
    private LicenseDetailPanel detailPanel = null;
	private LicenseHelpPanel helpPanel = null;
	
	
	
	/**
	 * Built on first use with this panel as its owner and opened expanded, so the full help shows
	 * until the user collapses it.
	 */
	protected LicenseHelpPanel getHelpPanel() {
		if(helpPanel == null){
			helpPanel = new LicenseHelpPanel(this);
			helpPanel.setExpanded(true);
		}
		return helpPanel;
	}


    @Override
    protected Component getContentPanel(){
        // Built once: the license details fill the center and the help panel is docked at the
        // bottom. Both come from the lazy getters, so later calls reuse the same instances.
        if( contentPanel == null ){
        	JPanel panel = new JPanel(new BorderLayout());
        	panel.add(getStatusPanel(), BorderLayout.CENTER);
        	panel.add(getHelpPanel(), BorderLayout.SOUTH);
			panel.putClientProperty("cssClass", "licStatusPContentPanel");
			contentPanel = panel;
        }
        return contentPanel;
    }
    
    /**
     * Return a LicenseDetailPanel for displaying details about a license.
     * @return a LicenseDetailPanel for displaying details about a license.
     */
    protected LicenseDetailPanel getStatusPanel() {
        // Created lazily so setSelectedItem and getContentPanel share one detail panel, whichever
        // of them runs first.
        if (detailPanel == null) {
            detailPanel = new LicenseDetailPanel();
        }
        return detailPanel;
    }
    
    /**
     * Return the content-sensitive help token for this panel.
     * @return the content-sensitive help token for this panel.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_licenses";
    }


    @Override
    protected String getPanelName(Object item) {
        // Picks the title by the item's runtime type. The first matching branch wins, and any
        // other item, including null, gets an empty name.
        if (item != null && item instanceof ElsLicenseObject) {
        	panelName = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.admin" ,
                    "LicenseStatusPanel.licenseManagement");
        } else if (item != null && item instanceof LicenseChainObject) {
        	panelName = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.admin" ,
                    "LicenseStatusPanel.licenseChainManagement");
        } else if (item != null && item instanceof TrialwareLicenseObject) {
        	panelName = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.admin" ,
                    "LicenseStatusPanel.trialwareLicenseManagement");
        } else {
        	panelName = "";
        }
        return panelName;
    }

    @Override
    protected String getLeftTableContent(Object item) {
        return "";
    }
    
    public void setSelectedItem(Object item) {
        // The superclass is told about the selection before the local fields are reset and filled.
        super.setSelectedItem(item);
        currentLicense = null;
        currentChain = null;
        currentTwLicense = null;
        currentUpgradeLicense = null;
        // An item of a known kind whose id is null is handled like no selection: the detail panel
        // is emptied and the help type goes back to normal.
        if (item != null && item instanceof ElsLicenseObject &&
        		((ElsLicenseObject) item).getId() != null) {
            currentLicense = (ElsLicenseObject)item;
            getStatusPanel().setLicense(currentLicense);
            // Licenses and chains share the normal help. Trialware gets its own help, and upgrades
            // use TYPE_UPGRADE, which the help panel displays like normal. setType does nothing
            // when the type is unchanged.
            getHelpPanel().setType(LicenseHelpPanel.TYPE_NORMAL);
        } else if (item != null && item instanceof LicenseChainObject &&
        		((LicenseChainObject) item).getId() != null) {
            currentChain = (LicenseChainObject) item;
            getStatusPanel().setLicense(currentChain);
            getHelpPanel().setType(LicenseHelpPanel.TYPE_NORMAL);
        } else if (item != null && item instanceof TrialwareLicenseObject &&
        		((TrialwareLicenseObject) item).getId() != null) {
            currentTwLicense = (TrialwareLicenseObject) item;
            getStatusPanel().setLicense(currentTwLicense);
            getHelpPanel().setType(LicenseHelpPanel.TYPE_TRIALWARE);
        } else if (item != null && item instanceof UpgradeLicenseObject &&
        		((UpgradeLicenseObject) item).getId() != null) {
            currentUpgradeLicense = (UpgradeLicenseObject) item;
            getStatusPanel().setLicense(currentUpgradeLicense);
            getHelpPanel().setType(LicenseHelpPanel.TYPE_UPGRADE);
        } else {
            getStatusPanel().setEmpty();
            getHelpPanel().setType(LicenseHelpPanel.TYPE_NORMAL);
        }
    }

    @Override
    protected String getRightTableContent(Object item) {
        return "";
    }

    @Override
    protected void linkActivated(HyperlinkEvent e) {
        // do nothing
    }
    
    public void handleException(Exception ex) {
        if (ex instanceof ConsoleException) {
            int errorCode = ((ConsoleException)ex).getErrorCode();
            // A relogin error shows the message and then switches the frame to the login panel.
            // The early return skips the other error handling.
            if( ((ConsoleException)ex).needRelogin() ){
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        ex.getMessage(), 
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "LicenseStatusPanel.err_consoleError"),
                        JOptionPane.ERROR_MESSAGE
                        );
                Manager.getFrame().showLoginPanel();
                return;
            }
            
            // server status code: the license does not exist
            if (errorCode == 369164288) {
                // obj[0] is filled from whichever current* field is set. If nothing was selected
                // it stays null, and MessageFormat renders the placeholder as the text "null".
                Object[] obj = new Object[1];
                if (currentLicense != null) {
                    obj[0] = currentLicense.getName();
                }
                if (currentChain != null) {
                    obj[0] = currentChain.getName();
                }
                if (currentTwLicense != null) {
                    obj[0] = currentTwLicense.getName();
                }
                if (currentUpgradeLicense != null) {
                    obj[0] = currentUpgradeLicense.getName();
                }
                String msg = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "LicenseStatusPanel.err_LicenseNotExist"
                        );
                String fm = MessageFormat.format(msg, obj);
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        fm, 
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "LicenseStatusPanel.err_consoleError"),
                        JOptionPane.ERROR_MESSAGE
                        );
                // After the message is shown, the stale node is taken out of the admin tree, so
                // the user no longer sees a license the server cannot find.
                getAdminPanel().removeSelectedNode();
            } else {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        ex.getMessage(), 
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "LicenseStatusPanel.err_consoleError"),
                        JOptionPane.ERROR_MESSAGE
                        );
            }
        } else {
            // Non-console exceptions are only logged; the user sees no dialog for them.
            LoggerUtilities.logException(ex);
        }
    }

    public void executeTask(int taskIndex, Object userObject) {
    	AdminPanel adminPanel = getAdminPanel();
    	
    	// Every task is gated by this check. If it returns false, nothing runs, whatever the
    	// index.
    	if (!LicenseActivationHandler.checkLicenseValidState(this)) {
    		return;
    	}
    	
        // Indices without a case here fall to default and do nothing.
        switch(taskIndex){
            case DELETE:
	            adminPanel.deleteLicense();
	            break;
            case INPRODUCTACTIVATE:
            	adminPanel.inproductactivationLicense();
	            break;
            case RECOVER_LICENSE:
                adminPanel.recoverLicense();
                break;  
            case PURCHASE_ADDITIONAL_LICENSES:
            	adminPanel.purchaseAdditionalLicense();
                break;       
            case EDIT_PARTNER_INFORMATION:
            	adminPanel.editPartnerInformation();
            	break;
		default:
			break;
        }
    }

    /**
     * This panel has no table, so listeners are dropped without being registered.
     */
    @Override
    public void addTableSelectionListener(ListSelectionListener listener) {
        //no table
    }

    @Override
    public int getTableSelectedItem() {
        // With no table, 0 is always reported as the selected index.
        return 0;
    }



    @Override
    public List<List<TaskObject>> getTaskList(TreeItem item) {
        // The item argument is not consulted; the groups depend on the fields set by the last
        // setSelectedItem call. Tasks appear in the order they are added.
        List<List<TaskObject>> taskList = new ArrayList<List<TaskObject>>();
        // The delete group exists only while a license or chain is selected. For trialware,
        // upgrade or no selection, the list starts with group2.
        if (currentLicense != null || currentChain != null) {
        	ArrayList<TaskObject> group1 = new ArrayList<TaskObject>();
        	taskList.add(group1);
            group1.add(new TaskObject(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.admin.admin",
                            "LicenseStatusPanel.delete"),
                            DELETE, deleteIcon));
        }
        ArrayList<TaskObject> group2 = new ArrayList<TaskObject>();
        taskList.add(group2);
        group2.add(new TaskObject(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.admin",
                "LicenseStatusPanel.activatelicense"),
                INPRODUCTACTIVATE, addLicenseIcon));
        group2.add(new TaskObject(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.admin.admin",
           "LicenseStatusPanel.editPartnerInformation"),
           EDIT_PARTNER_INFORMATION, editAdminIcon));
        
        
        // A ConsoleException from the lookup is logged and then treated like an empty result, so
        // the task list is still built.
        ArrayList<ElsLicenseObject> recoverableLicenses = null;
        try {
            recoverableLicenses = LicenseActivationHandler.getRecoverableLicenses();
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
        }
        // Reactivation is offered only when at least one recoverable license is returned. For
        // example, an empty list or a failed lookup leaves group2 with three tasks instead of
        // four.
        if (recoverableLicenses != null && recoverableLicenses.size() > 0) {
            group2.add(new TaskObject(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.admin",
                    "LicenseStatusPanel.licenseReactivation"),
                    RECOVER_LICENSE, addLicenseIcon));
        }
        // Purchase is always the last task of group2, after the optional reactivation entry.
        group2.add(new TaskObject(MessageResources.getInstance().getString(
        				"com.ralrora.scm.console.ui.admin.admin",
        				"LicenseStatusPanel.purchaseLicense"),
        				PURCHASE_ADDITIONAL_LICENSES, purchaseLicenseLicenseIcon));

        return taskList;
    }

}
