/*
 * Builds the policy page of the console. initPanel sets up the side bar, a scheduled-scan context
 * menu and the page name, and refreshTaskBarViews swaps in an access-denied view when the current
 * administrator lacks policy privilege. When an item is chosen, setCurrentTaskPanel asks
 * getPolicyPoolPane for the matching content component, which dispatches on item type to a shared
 * policy handler or a specific handler. The page then registers itself for table selection events,
 * and unhandled types get a placeholder panel.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.HardwareDeviceHandler;
import com.ralrora.scm.console.handler.HostGroupHandler;
import com.ralrora.scm.console.handler.NetworkAdapterHandler;
import com.ralrora.scm.console.handler.ServiceTypeHandler;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.ids.IDSLibraryHandler;
import com.ralrora.scm.console.ui.policy.explorer.lu.LuPolicyHandler;
import com.ralrora.scm.console.ui.policy.hi.logicobject.FunctionType;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.SideBar;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;

/**
 * The main panel for policy page when user click policy in the sidebar.
 */
public class PolicyPanel extends PagePanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Name given to the side bar through UIUtilities.setName in createSideBar.
	 */
	private static final String AUTOMATION_ID_POLICY_SIDE_BAR = "PolicySideBar";

	/**
	 * Created once and reloaded each time the privilege is found to be missing.
	 */
	private PolicyAccessDeniedPanel policyAccessDeniedPanel = new PolicyAccessDeniedPanel();
	
	/**
	 * Initializes the <code>PolicyPanel</code>.
	 */
	public void initPanel() {
		initialize();

		// Add in the scheduled scan task context menu
		ScheduledScanTaskPopupMenu scheduledScanTaskpopupMenu = new ScheduledScanTaskPopupMenu();
		// sideBar is used right after initialize(), so it must exist by then or this call throws.
		sideBar.setScheduledScanTaskPopupMenu(scheduledScanTaskpopupMenu);
		 
		// init the current left bar data
		refreshTaskBarViews();
		setName(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.policy",
				"PolicyPanel.policiesName"));
		
		FunctionType.resetConditionFuncPanel();
		
		validate();
		
		// Set initialized to true
		isInitialized = true;
	}

	/**
	 * Does nothing when no component is produced; when the component is a TaskPanel, this page
	 * listens to its table selections.
	 */
	public void setCurrentTaskPanel(TreeItem item) {
		// get the policy panel for the item
		JComponent com = getPolicyPoolPane(item, this);
		// does task panel exist, reset the content
		if (com != null) {
			// set the task panel
			setCurrentTaskPanel(com);
			// if the task panel has a table, add listener to it
			if (com instanceof TaskPanel) {
				((TaskPanel) com).addTableSelectionListener(this);
			}
		} // end of if (com != null)
	}

	public void refreshTaskBarViews() {
		super.refreshTaskBarViews();
		
		try{
			// The admin is refreshed first so the privilege check below uses current data; a
			// failure is only logged, and the check then runs on the admin data already held.
			AdminHandler.refreshCurrentAdmin();
		}catch(ConsoleException e){
			ConsoleLogger.log(e);
		}

		// Without privilege the task list is emptied; with privilege, a page still showing the
		// denied panel is restored by selecting the first side bar button.
		if(!AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege()){
			policyAccessDeniedPanel.load();
			// show the access denied panel
			setCurrentTaskPanel(policyAccessDeniedPanel);
			
			//parepare the emptied side bar menu
			if(sideBar != null){
				sideBar.updateTasks("policyPage", new ArrayList());
			}
		}else if(getCurrentTaskPanel() instanceof PolicyAccessDeniedPanel && sideBar != null){
			((PolicySideBar)sideBar).selectFirstButton();
		}
	}

	/**
	 * create the sub sidbar panel for policy page
	 */
	protected SideBar createSideBar() {
		SideBar acSideBar = new PolicySideBar(this,
				getSideBarViewPaneTitle(), getSideBarTaskPaneTitle());
		UIUtilities.setName(acSideBar,"policyPage",UIUtilities.ComponentType.JPANEL,AUTOMATION_ID_POLICY_SIDE_BAR);
		return acSideBar;
	}

	protected String getSideBarViewPaneTitle() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.policy",
				"PolicyPanel.viewPolicies");
	}

	protected String getSideBarTaskPaneTitle() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.taskList");
	}

	/**
	 * Item types in the first group share BasePolicyHandler, looked up by the type itself; for
	 * example, 310 goes to BasePolicyHandler.getInstance(310).
	 */
	private JComponent getPolicyPoolPane(TreeItem treeItem, PolicyPanel policyPanel) {
		switch (treeItem.getItemType()) {
		case 57:
		case 58:
		case 61:
		case 64:
		case 125:
		case 127:
		case 129:
        case 136:
        case 142:
        case 170:
        case 172:
        case 310:
        case 314:
        case 401:

			return BasePolicyHandler.getInstance(treeItem.getItemType()).getPolicyPoolPane(treeItem);

		case 100:
			return NetworkAdapterHandler.getInstance().getComponent(treeItem);

        case 101:
        	return HardwareDeviceHandler.getInstance().getComponent(treeItem);
        	       	
        case 62:
        	return ServiceTypeHandler.getInstance().getComponent(treeItem);
        		
		case 91:
				return WhiteListHandler.getComponent(treeItem);
			
        // The LiveUpdate and IDS library panes also receive this page.
        case 145: 
        case 149: 
        	return LuPolicyHandler.getInstance().getPolicyPoolPane(treeItem, policyPanel); 
        		
        case 152: 
            return HostGroupHandler.getInstance().getHostGroupPanel();
        	
        case 66: 
        case 305:
        	return IDSLibraryHandler.getInstance().getPolicyPoolPane(treeItem, policyPanel);
        
        	
		default:
			// Any unlisted type gets a new placeholder with an under-development label instead of
			// null.
			BlankPanel comPanel = new BlankPanel();
			comPanel.add(new JLabel(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicyPanel.underDevelopment")));
			return comPanel;
		}
	}
	
	/**
	 * TaskPanel for the placeholder whose task methods do nothing; it ignores listeners, so the
	 * registration in setCurrentTaskPanel has no effect on it.
	 */
	private static class BlankPanel extends JPanel implements TaskPanel{
		private static final long serialVersionUID = 1L;

		public void executeTask(int taskIndex, Object userObject) {
			
		}

		public void addTableSelectionListener(ListSelectionListener listener) {
			
		}

		/**
		 * -1 reports that no row is selected.
		 */
		public int getTableSelectedItem() {
			return -1;
		}

		public void refresh() {
			
		}
	}

}
