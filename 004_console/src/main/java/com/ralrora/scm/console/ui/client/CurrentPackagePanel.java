/*
 * Shows the installed client packages in a table inside a titled task pane, and builds the side
 * menu tasks that act on them. getTaskList turns the table selection and the administrator's
 * permissions into TaskObjects tagged with one of the int task ids. executeTask later receives
 * that id and hands the work to the table panel, or to the local package-upgrade and
 * user-information helpers. readOnly is computed once in the constructor from the package
 * permission, and it decides both the table's mode and which tasks are offered.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.client.dlg.SetUserInfoDlg;
import com.ralrora.scm.console.ui.client.dlg.UpdatePackageWizard;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

public class CurrentPackagePanel extends ClientRightPanel {
	private static final long serialVersionUID = 657825696293828144L;
	/**
	 * Labels passed to setAutomationLabel or UIUtilities.setName to tag the task pane and each
	 * task entry.
	 */
	private static final String AUTOMATION_PACKAGE_TASK_PANEL = "PackageSideTaskMenuItem";
	private static final String AUTOMATION_PACKAGE_ADD = "PackageAdd";
	private static final String AUTOMATION_PACKAGE_EXPORT = "PackageExport";
	private static final String AUTOMATION_PACKAGE_DELETE = "PackageDelete";
	private static final String AUTOMATION_PACKAGE_PROPERTIES_EDIT = "EditPackageProperties";
	private static final String AUTOMATION_PACKAGE_PROPERTIES_VIEW = "ViewPackageProperties";
	private static final String AUTOMATION_PACKAGE_DEPLOY = "PackageDeploy";
	private static final String AUTOMATION_USER_COLLECTION = "UserInfomationCollection";
	/**
	 * Task ids carried by the TaskObjects built in getTaskList and switched on in executeTask; any
	 * other id makes executeTask throw IllegalArgumentException.
	 */
	private static final int CREATE_PACKAGE = 1;
	private static final int EXPORT_PACKAGE = 4;
	private static final int PROPS_PACKAGE = 6;
	private static final int UPDATE_PACKAGE_GROUPS_WIZARD = 9;
	private static final int SET_USER_INFO = 10;
	private static final int DELETE_PACKAGE = 11;
	
	// Variables declaration
	// The panel showing the list of packages
	CurrentPackageTablePanel tablePanel = null;

	// title
	HtmlPanel titlePane = null;
	/**
	 * True when the current privilege context lacks package FULL_ACCESS; it is set only in the
	 * constructor, so later permission changes are not seen.
	 */
	protected boolean readOnly;
	
	private CurrentPackageTaskPane rightPanel;

	/**
	 * Order matters: readOnly must be known before the table panel is built, and tablePanel must
	 * exist before the task pane, whose content panel adds it. Any exception is only logged, so
	 * the panel can be left without its table or layout.
	 */
	public CurrentPackagePanel(ListSelectionListener tableListener) {
		this.rightPanel = null;
		try {
			AuthorizationManager manager = AuthorizationManager.getInstance();
			PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
			readOnly = !manager.checkPermission(context, AuthorizationManager.PackagePermission.FULL_ACCESS);
			tablePanel = new CurrentPackageTablePanel(readOnly);
			rightPanel = new CurrentPackageTaskPane();
			jbInit();
			tablePanel.setListSelectionListener(tableListener);
		} catch (Exception e) {
			LoggerUtilities.logException(e);
		}
	}

	/**
	 * Does nothing; the table is reloaded through setSelectedItem instead.
	 */
	public void refresh() {
		// nothing to do for refresh
	}
	
	
	/**
	 * userObject is not used; each id maps to exactly one action, and the properties task covers
	 * both edit and view, since the table panel was built with readOnly.
	 */
	public void executeTask(int taskIndex, Object userObject) {
		switch (taskIndex) {
		case CREATE_PACKAGE:
			getCurrentPackageTablePanel().doNewPackage();
			break;
		case EXPORT_PACKAGE:
			getCurrentPackageTablePanel().doExport();
			break;
		case PROPS_PACKAGE:
			getCurrentPackageTablePanel().doProps();
			break;
		case UPDATE_PACKAGE_GROUPS_WIZARD:
			doPackageUpgrade(getCurrentPackageTablePanel().getSelectedPackaged());
			break;
		case SET_USER_INFO:
			setUserInformation();
			break;
		case DELETE_PACKAGE:
			getCurrentPackageTablePanel().doDeletePackages();
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	
    /**
     * cpo can be null, because getTaskList offers the upgrade task even when no package is
     * selected. The deploy list is refreshed only when the wizard reports isOk.
     */
    public void doPackageUpgrade(CurrentPackageObject cpo) {
        UpdatePackageWizard updatePackageWizard = new UpdatePackageWizard (cpo);
        if (updatePackageWizard.isOk()) {
            getCurrentPackageTablePanel().updateDeployList ();
        }
    }	
	

	/**
	 * -1 means this panel declares no task type.
	 */
	protected int getTaskType () {
		return -1;
	}
	
	/**
	 * Builds the title from the HTML template and renders it at once with updateText.
	 */
	protected void initTitlePane() {
		// init htmlpane to show message
		String titleTemplateName = "template_packagecurrent_title.htm";
		titlePane = new HtmlPanel(titleTemplateName);
		titlePane.updateText();
	}
		
    protected void jbInit() throws Exception {
    	this.setLayout(new BorderLayout());
    	// Borrows a fresh JScrollPane's default border so this panel gets a scroll-pane-like
    	// outline without scrolling.
    	this.setBorder(new JScrollPane().getBorder());
		JPanel panelMain = new JPanel();
		panelMain.setLayout(new BorderLayout());
		panelMain.add(rightPanel, BorderLayout.CENTER);
		UIUtilities.setName(panelMain, "packageManagement", UIUtilities.ComponentType.JPANEL,
				AUTOMATION_PACKAGE_TASK_PANEL);
    	this.add(panelMain, BorderLayout.CENTER);
   }

	/**
	 * System administrators get the common-task template; every other administrator gets the
	 * "nootherdomain" variant.
	 */
	protected String getHtmlTemplateFileName() {
		if (Manager.isSystemAdmin(DataobjectManager.getInstance().getCurrentAdministrator())) {
			return "template_packagecurrent_commontask.htm";
		} else {
			return "template_packagecurrent_commontask_nootherdomain.htm";
		}
	}

	/**
	 * HelpHandler Interface : context-sensitive help token for this pane
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_pane_install_packages_client_install_packages";
	}
	
	
	/**
	 * The dialog is filled from the collector returned for false, and on OK it writes into the one
	 * returned for true. After that the whole current domain is sent back with "Merge". The dialog
	 * is disposed whether or not OK was pressed.
	 */
	private void setUserInformation() {
		try {
			SemDomain curDomain = DataobjectManager.getInstance().getCurrentSemDomain();
			DomainObject curDomainObj = new DomainObject(curDomain);
			
			SetUserInfoDlg dlg = new SetUserInfoDlg(
				curDomainObj.getAdditionalUserInfoCollectorObject(false));
			if (dlg.isOk()) {
				dlg.updateData(curDomainObj.getAdditionalUserInfoCollectorObject(true));
				
				DataobjectManager.getInstance().updateSemDomain("Merge", 
					curDomain);
			}
			dlg.dispose();
		} catch (ConsoleException ex) {
			System.err.println("CurrentPackagePanel->executeTask: "
				+ "Can't set User Information Collection.");
			LoggerUtilities.logException(ex);
		}
	}
	
	/**
	 * All four checks must pass and are tried in order, stopping at the first false. Any exception
	 * gives false; a ConsoleException also shows an error dialog and returns to the login panel
	 * when needRelogin says so.
	 */
	private boolean allowUpgradeAndExportWizard() {
		try {
			return SoftwarePackageHandler.hasCurrentPackage()
				&& AdminPrivilegeObject.isCurrentAdminHasComputerUserPrivilege()
				&& AdminPrivilegeObject.isCurrentAdminHasFullAccessPackagePrivilege()
				&& AdminObject.retrieveCurrentAdminObject().hasGroupFullAccessRight();
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			if (ex instanceof ConsoleException) {
				JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.client",
								"CurrentPackagePanel.error"),
								JOptionPane.ERROR_MESSAGE);
				if (((ConsoleException) ex).needRelogin()) {
					Manager.getFrame().showLoginPanel();
				}
			}
		}
		return false;
	}
	
	/**
	 * Task pane that frames the package table with the localized title.
	 */
	private class CurrentPackageTaskPane extends TaskPanelBase {
		private static final long serialVersionUID = 6053414187800183603L;

		CurrentPackageTaskPane() {
			initialize ();
		}
		
		protected Component getContentPanel() {
			// Keeps a 5 pixel gap and a 5 pixel empty margin around the table.
			JPanel contentPanel = new JPanel(new BorderLayout(0, 5));
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			contentPanel.add(tablePanel, BorderLayout.CENTER);
			return contentPanel;
		}

		protected String getTitleName() {
			return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client", 
                    "CurrentPackagePanel.titleName");
		} 
	}
	
	/**
	 * Returns exactly two lists, firstList then secondList. With a package selected, firstList
	 * holds the selection tasks (export, delete, properties) and the general tasks go into
	 * secondList; without a selection, the general tasks fill firstList. For example, a writable,
	 * non-limited admin with the group permission and no selection gets firstList [upgrade,
	 * create] and secondList [set user info]. A read-only admin with no selection gets two empty
	 * lists.
	 */
	public List<List<TaskObject>> getTaskList (TreeItem item) {
	    List<List<TaskObject>> currentTaskList = new ArrayList<List<TaskObject>> ();
		List<TaskObject> firstList = new ArrayList<TaskObject>();	
	    List<TaskObject> secondList = new ArrayList<TaskObject>();

	    Icon addAction = new ImageIcon (Toolkit.getDefaultToolkit().getImage
                (ConsoleMain.class.getResource("add.png")));	    
	    Icon editAction = new ImageIcon (Toolkit.getDefaultToolkit().getImage
                (ConsoleMain.class.getResource("edit.png")));
	    Icon exportAction = new ImageIcon (Toolkit.getDefaultToolkit().getImage
                (ConsoleMain.class.getResource("export.png")));
	    Icon updateAction = new ImageIcon (Toolkit.getDefaultToolkit().getImage
                (ConsoleMain.class.getResource("updatePackage.png")));
	    Icon deleteAction = new ImageIcon (Toolkit.getDefaultToolkit().getImage
                (ConsoleMain.class.getResource("delete.png")));
	    Icon useraction  = new ImageIcon (Toolkit.getDefaultToolkit().getImage
                (ConsoleMain.class.getResource("set_user16a.png")));


	    List<TaskObject> listForDynTasks = null;
	    
	    if (tablePanel.isPackageSelected()) {
		    if (!readOnly) {
		    	// Export needs both the privilege checks and the table's exportable check, while
		    	// delete depends only on the table; writable admins always get edit properties.
		    	if (allowUpgradeAndExportWizard()) {
					if (tablePanel.isSelectedPackagesExportable()) {
						TaskObject task = new TaskObject(MessageResources.getInstance().getString(
						        "com.ralrora.scm.console.ui.client.client",
						        "CurrentPackagePanel.exportPackage"), EXPORT_PACKAGE, exportAction);
						task.setAutomationLabel(AUTOMATION_PACKAGE_EXPORT);
						firstList.add(task);
					}
		    	}

		    	if (tablePanel.isSelectedPackagesDeletable()) {
					TaskObject task = new TaskObject(MessageResources.getInstance().getString(
					        "com.ralrora.scm.console.ui.client.client",
					        "CurrentPackagePanel.deletePackage"), DELETE_PACKAGE, deleteAction);
					task.setAutomationLabel(AUTOMATION_PACKAGE_DELETE);
					firstList.add(task);
		    	}

		    	TaskObject task = new TaskObject(MessageResources.getInstance().getString(
		        "com.ralrora.scm.console.ui.client.client",
		        "CurrentPackagePanel.editProperties"), PROPS_PACKAGE, editAction);
				task.setAutomationLabel(AUTOMATION_PACKAGE_PROPERTIES_EDIT);
		    	firstList.add(task);
		    	

			} else {
				TaskObject task = new TaskObject(MessageResources.getInstance().getString(
				        "com.ralrora.scm.console.ui.client.client",
				        "CurrentPackagePanel.viewProperties"), PROPS_PACKAGE, editAction);
				task.setAutomationLabel(AUTOMATION_PACKAGE_PROPERTIES_VIEW);
		    	firstList.add(task);
			}
			// Tasks not tied to the selection go after the selection tasks by moving them into the
			// second list.
			listForDynTasks = secondList;
	    } else {
	    	listForDynTasks = firstList;
	    }
	    
		if (!readOnly) {
            PrivilegeContext context = DataobjectManager.getInstance()
                    .getCurrentPrivilegeContext();
			boolean hasPermission = AuthorizationManager.getInstance()
                    .checkPermission(context,
                            AuthorizationManager.SpecialPermission.ONE_GROUP_FULL_ACCESS);
			// No selection counts as upgradable, so only the permission decides; with a selection,
			// the package itself must be auto-upgradable.
			boolean isUpgradable = true;
			if (getCurrentPackageTablePanel().getSelectedPackaged() != null) {
				isUpgradable = PackageUtil.isPackageAutoUpgradable(
						getCurrentPackageTablePanel().getSelectedPackaged().getSoftwarePackage());
			}
			if (isUpgradable && hasPermission) {
				TaskObject task = new TaskObject(MessageResources.getInstance().getString(
				        "com.ralrora.scm.console.ui.client.client",
				        "CurrentPackagePanel.updatePackageMultiGroupsWizard"),
				        UPDATE_PACKAGE_GROUPS_WIZARD, updateAction);
				task.setAutomationLabel(AUTOMATION_PACKAGE_DEPLOY);
				listForDynTasks.add(task);
			}
		}
		

		if (!readOnly) {
			TaskObject task = new TaskObject(MessageResources.getInstance().getString(
			        "com.ralrora.scm.console.ui.client.client",
			        "CurrentPackagePanel.createPackage"), CREATE_PACKAGE, addAction);
			task.setAutomationLabel(AUTOMATION_PACKAGE_ADD);
			listForDynTasks.add(task);
			// Set user information always goes into secondList whatever the selection, and is
			// never offered to limited administrators.
			if (!AdminUtils.isLimitedAdmin(DataobjectManager.getInstance().getCurrentAdministrator())) {
				TaskObject task2 = new TaskObject(MessageResources.getInstance().getString(
				        "com.ralrora.scm.console.ui.client.client",
				        "CurrentPackagePanel.setUserInformation"), SET_USER_INFO, useraction);
				task2.setAutomationLabel(AUTOMATION_USER_COLLECTION);
				secondList.add(task2);
			}
		}
		currentTaskList.add(firstList);
		currentTaskList.add(secondList);
		return currentTaskList;
	}

	/**
	 * A null item is ignored; anything else makes the table reload for that item.
	 */
	public void setSelectedItem (Object item) {
		if (item == null) {
			return;
		} else {
			this.tablePanel.refresh(item);
		}
	}
	
	public CurrentPackageTablePanel getCurrentPackageTablePanel() {
		return tablePanel;
	}

}
