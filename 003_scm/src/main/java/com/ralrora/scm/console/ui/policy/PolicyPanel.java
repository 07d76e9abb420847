/*
 * Policy page of the console: a PagePanel whose side bar lists policy views and whose task area
 * shows the pane for the selected tree item. initPanel builds the page once. refreshTaskBarViews
 * checks the current admin's policy privilege on each call and, when it is missing, shows an
 * access-denied panel and empties the side bar's task list. setCurrentTaskPanel routes each tree
 * item by its item type to the handler that builds its pane, then registers this panel as a table
 * selection listener on that pane.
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
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;

public class PolicyPanel extends PagePanel {
    private static final long serialVersionUID = 1L;

    private PolicyAccessDeniedPanel policyAccessDeniedPanel = new PolicyAccessDeniedPanel();
    
    /**
     * Initializes the policy page panel.
     */
    public void initPanel() {

        // initialize runs first because sideBar is used on the next lines without a null check, so
        // it must exist by then.
        initialize();

       ScheduledScanTaskPopupMenu scheduledScanTaskpopupMenu = 
                                              new ScheduledScanTaskPopupMenu();
       sideBar.setScheduledScanTaskPopupMenu(scheduledScanTaskpopupMenu);

        // The privilege check already runs during setup, so an admin without policy privilege sees
        // the denied panel from the start.
        refreshTaskBarViews();

        setName(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.policiesName"));
        
        FunctionType.resetConditionFuncPanel();

        validate();

        // The flag is set last, only after every step above has finished.
        isInitialized = true;
    }

    /**
     * Method setCurrentTaskPanel.
     *
     * @param treeItem
     */
    public void setCurrentTaskPanel(TreeItem treeItem) {
        // An item type with no handler gets a BlankPanel, so component is normally non-null; the
        // check covers handlers that return null.
        JComponent component = getPolicyPoolPane(treeItem, this);
        if (component != null) {
            setCurrentTaskPanel(component);
            // The panel listens to the pane's table selection only when the pane is a TaskPanel;
            // on a BlankPanel the registration does nothing.
            if (component instanceof TaskPanel)
                ((TaskPanel)component).addTableSelectionListener(this);
        }
    }
    
    /**
     * @see com.ralrora.scm.console.ui.util.PagePanel#refreshTaskBarViews()
     */
    public void refreshTaskBarViews() {
        super.refreshTaskBarViews();

        try {
            // The admin is reloaded before the check so that privilege changes take effect. A
            // failed reload is logged, and the check then runs on whatever admin data is already
            // loaded.
            AdminHandler.refreshCurrentAdmin();
        } catch (ConsoleException e) {
            ConsoleLogger.log(e);
        }
        
        // Without privilege, the denied panel is loaded, shown, and the side bar's tasks are
        // emptied. With privilege while the denied panel is still showing, the first side bar
        // button is selected to leave it. That cast relies on createSideBar returning a
        // PolicySideBar.
        if(!AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege()) {
            policyAccessDeniedPanel.load();
            setCurrentTaskPanel(policyAccessDeniedPanel);
            if(sideBar != null)
                sideBar.updateTasks(new ArrayList());
        } else if(getCurrentTaskPanel() instanceof PolicyAccessDeniedPanel && sideBar != null) {
            ((PolicySideBar)sideBar).selectFirstButton();
        }
    }

    /**
     * Method createSideBar.
     *
     * @return SideBar
     */
    protected SideBar createSideBar() {
        return new PolicySideBar(this, getSideBarViewPaneTitle(), getSideBarTaskPaneTitle());
    }

    protected String getSideBarViewPaneTitle() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.viewPolicies");
    }

    protected String getSideBarTaskPaneTitle() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.taskList");
    }
    
    /**
     * Groups of item types share a handler, and BasePolicyHandler picks its instance by the type
     * itself, so types 57 and 58 get separate instances. Only the IDS library and LiveUpdate
     * handlers receive the panel.
     */
    private JComponent getPolicyPoolPane(TreeItem treeItem, PolicyPanel policyPanel) {
        switch (treeItem.getItemType()) {
            case 57 :
            case 58 :
            case 61 :
            case 64 :
            case 125 :
            case 127:
            case 129:
            case 136:
            case 142:
            case 401:
                return BasePolicyHandler.getInstance(treeItem.getItemType()).getPolicyPoolPane(treeItem);

            case 62 :
                return ServiceTypeHandler.getInstance().getComponent(treeItem);

            case 66:
            case 305:
                return IDSLibraryHandler.getInstance().getPolicyPoolPane(treeItem, policyPanel);

            case 145:
            case 149:
                return LuPolicyHandler.getInstance().getPolicyPoolPane(treeItem, policyPanel);

            case 100:
                return NetworkAdapterHandler.getInstance().getComponent(treeItem);

            case 101:
                return HardwareDeviceHandler.getInstance().getComponent(treeItem);

            case 91:
                return WhiteListHandler.getComponent(treeItem);

            case 152:
                return HostGroupHandler.getInstance().getHostGroupPanel();

            default :
                // Any unlisted type gets a new placeholder panel holding a localized label.
                BlankPanel panel = new BlankPanel();
                panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.underDevelopment")));
                return panel;
        }
    }

    /**
     * Placeholder TaskPanel whose methods do nothing; getTableSelectedItem returns -1 since it has
     * no table.
     */
    private static class BlankPanel extends JPanel implements TaskPanel {
        private static final long serialVersionUID = 1L;

        public void executeTask(int taskIndex, Object userObject) {
        }

        public void addTableSelectionListener(ListSelectionListener listener) {
        }

        public int getTableSelectedItem() {
            return -1;
        }

        public void refresh() {
        }

    }

}
