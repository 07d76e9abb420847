/*
 * Shows the details of one selected license-tree item: a LicenseDetailPanel above a
 * LicenseHelpPanel that is opened expanded. setSelectedItem clears the four current-item fields,
 * keeps at most one that matches the item's class and has a non-null id, passes it to the detail
 * panel and picks the help panel type. Those fields then drive getTaskList, which offers delete
 * only for plain licenses and chains, and handleException, which names the item in a not-found
 * error. executeTask checks license validity through LicenseActivationHandler before handing the
 * chosen task to AdminPanel.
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
 * The Serial Number detail panel. This class is intended for displaying the details of a single serial number.
 */
public class LicenseStatusPanel extends AdminBasePanel
{
	private static final long serialVersionUID = 1L;
	private String panelName;
	/**
	 * At most one of these four fields is non-null at a time, because setSelectedItem clears all
	 * of them before setting one.
	 */
	private ElsLicenseObject currentLicense;
	private LicenseChainObject currentChain;
	private TrialwareLicenseObject currentTwLicense;
	private UpgradeLicenseObject currentUpgradeLicense;

	/**
	 * Specifies the delete operation.
	 */
	protected final static int DELETE = 2;

	/**
	 * Specifies the in-product activation operation.
	 */
	protected final static int INPRODUCTACTIVATE = 8;

	/**
	 * Has no case in executeTask, so that index falls to the default branch and does nothing.
	 */
	protected final static int LICENSERENEW = 9;
	
	protected static final int RECOVER_LICENSE = 10;
	
	protected static final int PURCHASE_ADDITIONAL_LICENSES = 11;
	
	protected static final int EDIT_PARTNER_INFORMATION = 12;
	
	/**
	 * Built lazily by the getters below and reused for the life of this panel.
	 */
	private Component contentPanel;
	private LicenseDetailPanel detailPanel;
	private LicenseHelpPanel helpPanel;

	/**
	 * Created on first use with this panel as owner and expanded once; later calls return the same
	 * instance, so its expanded state stays until its own links change it.
	 */
	protected LicenseHelpPanel getHelpPanel()
	{
		if(helpPanel == null) {
			helpPanel = new LicenseHelpPanel(this);
			helpPanel.setExpanded(true);
		}
		return helpPanel;
	}

	/**
	 * Lazily stacks the detail panel in CENTER, which takes the spare space, over the help panel
	 * in SOUTH at its preferred height.
	 */
	protected Component getContentPanel()
	{
		if(contentPanel == null) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(getStatusPanel(), BorderLayout.CENTER);
			panel.add(getHelpPanel(), BorderLayout.SOUTH);
			panel.putClientProperty("cssClass","licStatusPContentPanel");
			contentPanel = panel;
		}
		return contentPanel;
	}
	
	protected LicenseDetailPanel getStatusPanel() {
		if(detailPanel == null) {
			detailPanel = new LicenseDetailPanel();
		}
		return detailPanel;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.admin.AdminBasePanel#getContentSensitiveHelpToken()
	 */
	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_pane_licenses";
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.admin.AdminBasePanel#getPanelName(java.lang.Object)
	 */
	protected String getPanelName(Object item)
	{
		if(item != null && item instanceof ElsLicenseObject) {
			panelName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.licenseManagement");
		} else if(item != null && item instanceof LicenseChainObject) {
			panelName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.licenseChainManagement");
		} else if(item != null && item instanceof TrialwareLicenseObject) {
			panelName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.trialwareLicenseManagement");
		} else {
			panelName = "";
		}
		return panelName;
	}

	/**
	 * Returns an empty string. Tables are not used on the serial number panel.
	 */
	protected String getLeftTableContent(Object item)
	{
		return "";
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.admin.AdminBasePanel#setSelectedItem(java.lang.Object)
	 */
	public void setSelectedItem(Object item)
	{
		// The superclass runs first, then all four fields are cleared so an item from an earlier
		// selection cannot reach getTaskList or handleException.
		super.setSelectedItem(item);
		currentLicense = null;
		currentChain = null;
		currentTwLicense = null;
		currentUpgradeLicense = null;
		// A matching item with a null id skips its branch and lands in the final one, which
		// empties the detail panel and sets the help type to normal.
		if(item != null && item instanceof ElsLicenseObject && ((ElsLicenseObject)item).getId() !=null) {
			currentLicense = (ElsLicenseObject)item;
			getStatusPanel().setLicense(currentLicense);
			getHelpPanel().setType(LicenseHelpPanel.TYPE_NORMAL);
		} else if(item != null && item instanceof LicenseChainObject && ((LicenseChainObject) item).getId() != null) {
			currentChain = (LicenseChainObject) item;
			getStatusPanel().setLicense(currentChain);
			getHelpPanel().setType(LicenseHelpPanel.TYPE_NORMAL);
		} else if(item != null && item instanceof TrialwareLicenseObject && ((TrialwareLicenseObject) item).getId() != null) {
			currentTwLicense = (TrialwareLicenseObject) item;
			getStatusPanel().setLicense(currentTwLicense);
			getHelpPanel().setType(LicenseHelpPanel.TYPE_TRIALWARE);
		}else if(item != null && item instanceof UpgradeLicenseObject && ((UpgradeLicenseObject) item).getId() != null) {
			currentUpgradeLicense = (UpgradeLicenseObject) item;
			getStatusPanel().setLicense(currentUpgradeLicense);
			// LicenseHelpPanel.updateType shows TYPE_UPGRADE through its normal view; only
			// trialware gets a distinct view.
			getHelpPanel().setType(LicenseHelpPanel.TYPE_UPGRADE);
		}else {
			getStatusPanel().setEmpty();
			getHelpPanel().setType(LicenseHelpPanel.TYPE_NORMAL);
		}
	}

	/**
	 * Returns an empty string. Tables are not used on the serial number panel.
	 */
	protected String getRightTableContent(Object item)
	{
		return "";
	}

	/**
	 * Do nothing. HTML is not displayed on the serial number panel.
	 */
	protected void linkActivated(HyperlinkEvent e)
	{
	}

	/**
	 * A ConsoleException has three outcomes: a relogin error shows its message and returns to the
	 * login panel, the not-found code names the item and removes its tree node, and any other code
	 * just shows its message. Other exceptions are only printed.
	 */
	public void handleException(Exception ex)
	{
		if(ex instanceof ConsoleException) {
			int errorCode = ((ConsoleException)ex).getErrorCode();
			if(((ConsoleException) ex).needRelogin()) {
				JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.err_consoleError"), JOptionPane.ERROR_MESSAGE);
				Manager.getFrame().showLoginPanel();
			} else if(errorCode == 369164288) {
				// the selected license no longer exists on the server
				Object[] obj = new Object[1];
				// Each check overwrites obj[0], and setSelectedItem leaves at most one field set,
				// so that field supplies the name; with none set obj[0] stays null and
				// MessageFormat prints it as null.
				if(currentLicense != null) {
					obj[0] = currentLicense.getName();
				}
				if(currentChain != null) {
					obj[0] = currentChain.getName();
				}
				if(currentTwLicense != null) {
					obj[0] = currentTwLicense.getName();
				}
				if(currentUpgradeLicense != null) {
					obj[0] = currentUpgradeLicense.getName();
				}
				String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.err_LicenseNotExist");
				String fm = MessageFormat.format(msg, obj);
				JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.err_consoleError"), JOptionPane.ERROR_MESSAGE);
				// The node is removed only after the user closes the dialog, because
				// showMessageDialog blocks until then.
				this.getAdminPanel().removeSelectedNode();
			} else {
				JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.err_consoleError"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			ex.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.admin.AdminBasePanel#executeTask(int, java.lang.Object)
	 */
	public void executeTask(int taskIndex, Object userObject)
	{
		AdminPanel adminPanel = this.getAdminPanel();
		//if license is invalid, can't do anything
		boolean canDoOp = LicenseActivationHandler.checkLicenseValidState(this);
		if(!canDoOp) {
			return;
		}
		switch(taskIndex) {
		case DELETE:
			adminPanel.deleteLicense();
			break;
		case INPRODUCTACTIVATE:
			adminPanel.inproductactivationLicense();
			break;
		case PURCHASE_ADDITIONAL_LICENSES:
			adminPanel.purchaseAdditionalLicense();
			break;
		case EDIT_PARTNER_INFORMATION:
			adminPanel.editPartnerInformation();
			break;
		case RECOVER_LICENSE:
			adminPanel.recoverLicense();
			break;
		default:
		}
	}

	public void addTableSelectionListener(ListSelectionListener listener)
	{
	}

	/**
	 * Returns 0. Tables are not used on the serial number panel.
	 */
	public int getTableSelectedItem()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.admin.AdminBasePanel#getTaskList(com.ralrora.scm.console.logicobject.TreeItem)
	 */
	public List<List<TaskObject>> getTaskList(TreeItem item)
	{
		// The optional first group holds only delete and is added only when a plain license or
		// chain is selected; the item argument is not consulted, the current-item fields decide.
		List<List<TaskObject>> taskList = new ArrayList<List<TaskObject>>();
		if(this.currentLicense != null || this.currentChain !=null) {
			List<TaskObject> group = new ArrayList<TaskObject>();
			taskList.add(group);
	
			//task for delete license
			group.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.delete"), DELETE, deleteIcon));
		}
		

		// The second group is always present: activate and edit partner information, recover when
		// at least one recoverable license exists, then purchase.
		List<TaskObject> group1 = new ArrayList<TaskObject>();
		taskList.add(group1);
		
		//task to activate license
		group1.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.activatelicense"), INPRODUCTACTIVATE, addLicenseIcon));
		
		//task for edit partner information
		group1.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.editPartnerInformation"), EDIT_PARTNER_INFORMATION, editAdminIcon));

		// Collect all recoverable licenses
		ArrayList<ElsLicenseObject> recoverableLicenses = null;
		
		 // A ConsoleException from the lookup is printed and leaves the list null, so the recover
		 // task is left out.
		 try
		 {
			 recoverableLicenses = LicenseActivationHandler.getRecoverableLicenses();
		 }
		 catch(ConsoleException e)
		 {
			 e.printStackTrace();
		 }
		 
		 if((recoverableLicenses != null) && (recoverableLicenses.size() > 0))
		{

			// Add task to trigger recover license sequence
			group1.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.licenseReactivation"), RECOVER_LICENSE, addLicenseIcon));	
		}
		// Add task to trigger purchase additional license sequence
		group1.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.purchaseLicense"), PURCHASE_ADDITIONAL_LICENSES, purchaseLicenseLicenseIcon));
		
		return taskList;
	}
}
