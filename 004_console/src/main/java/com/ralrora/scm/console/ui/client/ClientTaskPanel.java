package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Component;
import java.awt.Font;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

/**
 * class description: This panel is part of the right panel of the client
 * screen. Its sub pages are: Computers/Users, Policies, Group details and
 * Package deployment
 * 
 * 
 */
public class ClientTaskPanel extends TaskPanelBase implements TaskPanel, ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    private static final String AUTOMATION_CLIENT_TASK_PANEL = "ClientTaskPanel";
    private static final String AUTOMATION_CLIENT_TASK_PACKAGE = "ClientPackage";
    private static final String AUTOMATION_CLIENT_TASK_POLICIES = "ClientPolicies";
    
    private static final int PANEL_INDEX_COMPUTERS_USERS = 0;
    private static final MessageResources MSGRES = MessageResources
	    .getInstance();
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";
    private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();
    private GroupStatusPanel detailPanel;
    private ClientComputersPanel cuPanel;
    private SoftwareUpdatePanel packagePanel;
    private PolicyDeploymentPanel policyPanel;
    private ClientPanel panelClient;
    private JTabbedPane jTBClient;
    private String selectedId;

    /**
     * The constructor
     * 
     * @param panelClient
     */
    public ClientTaskPanel(ClientPanel panelClient) {
	this.panelClient = panelClient;
	initialize();
	panelClient.putClientProperty("cssClass", "clientTaskPanelPanelClient");
	addTableSelectionListener(panelClient);
    }
    
    /**
     * Starts a background poll that fills in the group policy serial once the server reports one.
     * Each call starts a new worker; earlier ones are not cancelled and keep polling until they
     * end on their own.
     */
    private synchronized void addSerialNumberRefreshThread(){
            SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>()
            {                
                String latestSerialNumber = null;
                String currentSelectedId = null;
                
                @Override
                protected Object doInBackground() throws Exception {
                   
                    // Polls until the group reports a non-empty first serial number; there is no
                    // retry limit, so the loop stops only on a serial, an interruption or a
                    // ConsoleException. While selectedId is null the loop spins without sleeping.
                    while(StringUtilities.isEmpty(latestSerialNumber))
                    {
                        try {
                            if (selectedId != null) {
                                // Remembers which group this poll belongs to, so done() can drop
                                // the result if the selection has since moved to another group.
                                currentSelectedId = selectedId;
                                GroupObject gpObj = GroupHandler.getGroupById(selectedId);
                                Thread.sleep(1000);// give some time
                                // Reads the serial from the object fetched before the sleep, so
                                // each pass needs a fresh lookup to see a newly assigned serial. A
                                // group with no serial numbers makes this index throw, which
                                // neither catch handles and which ends the worker.
                                latestSerialNumber = gpObj.getSerialNumbers()[0];
                            } 
                        } catch (InterruptedException ie)
                        {
                            break;
                        } catch (ConsoleException ce) {
                            break;
                        }
                    }
                    return latestSerialNumber;
                }
                
                @Override
                protected void done()
                {
                    super.done();
                    // Shows the polled serial only when the group polled is still the selected
                    // one; otherwise a slow poll for an earlier group would overwrite the label of
                    // the current one.
                    if(currentSelectedId != null && currentSelectedId.equals(selectedId))
                    {
                        updateGroupSeriaNumber(latestSerialNumber);
                    }
                }
                
            };
            SwingWorkerExecutor.getInstance().execute(worker);
    }

    /**
     * Execute tasks
     * 
     * @param index
     * @param param
     */
    public void executeTask(int index, Object param) {
	getSelectedPanel().executeTask(index, param);
    }

    /**
     * Add table selection listener to the 2 table panels.
     * 
     * @param listener
     *            The listener
     */
    public void addTableSelectionListener(ListSelectionListener listener) {
	cuPanel.addTableSelectionListener(listener);
	packagePanel.addTableSelectionListener(listener);
    }

    /**
     * Get the selected item from the table
     * 
     * @return int
     */
    public int getTableSelectedItem() {
	return getSelectedPanel().getTableSelectedItem();
    }

    /**
     * Get the help token of the selected panel
     * 
     * @return String
     */
    public String getContentSensitiveHelpToken() {
	return getSelectedPanel().getContentSensitiveHelpToken();
    }

    /**
     * Get the main panel of the group
     * 
     * @return Component
     */
    protected Component getContentPanel() {
	jTBClient = new JTabbedPane();
	detailPanel = new GroupStatusPanel();
	cuPanel = new ClientComputersPanel();
	packagePanel = new SoftwareUpdatePanel();
	policyPanel = new PolicyDeploymentPanel();
	UIUtilities.setName(this.jTBClient, "clientPage", UIUtilities.ComponentType.JMENUITEM, AUTOMATION_CLIENT_TASK_PANEL);
	UIUtilities.setName(this.policyPanel, "clientPage", UIUtilities.ComponentType.JPANEL, AUTOMATION_CLIENT_TASK_POLICIES);
	detailPanel.putClientProperty("cssClass", "clientTaskPaneldetailPanel");
	cuPanel.putClientProperty("cssClass", "clientTaskPanelcuPanel");
	packagePanel.putClientProperty("cssClass", "clientTaskPanelpackagePanel");
	policyPanel.putClientProperty("cssClass", "clientTaskPanelpolicyPanel");
	jTBClient.putClientProperty("cssClass", "clientTaskPaneljTBClient");
	AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(() -> jTBClient.setBorder(BorderFactory.createEmptyBorder(10, 10,
        10, 10)));
	// On every tab switch, passes the tree's current group to the newly shown panel and updates
	// the task for its type. Monitoring runs only when a group is selected; with none the start
	// and stop calls are both skipped, so they stay paired.
	jTBClient.addChangeListener(new ChangeListener() {
	    /**
	     * @see ChangeListener#stateChanged
	     */
	    public void stateChanged(ChangeEvent e) {
		// Get the selected panel
		ClientRightPanel panel = getSelectedPanel();

		if (panel != null) {
		    boolean startup = true;
		    String eventId = null;
		    String scenarioName = null;
		    
            GroupObject grpObj = panelClient.getSelectedGroup(false);
            if (grpObj!=null)
            {
		        startup = false;
		        // Scenario name is the group name, "_Task_" and the task type, for example
		        // "Sales_Task_3" for group "Sales" and task type 3.
		        scenarioName = grpObj.getName() + "_Task_" + getSelectedPanel().getTaskType();
		        MonitorAgent.getInstance().startScenario(scenarioName, "SEPM_Java");
		        eventId = MonitorAgent.getInstance()
		            .startEvent("UIRequest", null);
            }
		    
		    // Get the selected item from the client tree
		    panel.setSelectedItem(panelClient.getSelectedGroup(false));

		    getClientPanel().updateTask(getSelectedPanel().getTaskType());
		    
		    if (!startup){
		        MonitorAgent.getInstance().stopEvent(eventId);
		        MonitorAgent.getInstance().stopScenario(scenarioName);		
		    }
		}
	    }
	});

	// Which tabs exist and in what order depends on privileges and licence, so tab indexes are not
	// fixed; tabs are found by their panel. Only the computers tab, added first when present, is
	// always at index 0.
	boolean hasClientPrivilege = AdminPrivilegeObject
	        .isCurrentAdminHasComputerUserPrivilege();

	if (hasClientPrivilege) {
	    if (LIC_OBJ.isSBProduct()) {
		    jTBClient.add(MSGRES.getString(CLIENT,
		    "ClientRightTabsPanel.usersOrComputersTab"), cuPanel);
	    } else {
		    jTBClient.add(MSGRES.getString(CLIENT,
		    "clientRightTabsPanel.usersOrClientsTab"), cuPanel);
	    }
	}

	if (AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege()){
		// Added with a null title so a custom bold label can be set as the tab component; the tab
		// just added is the last one, hence getTabCount() - 1.
		jTBClient.addTab(null, policyPanel);
		JLabel panelTitle = new JLabel(MSGRES.getString(CLIENT,
	    "ClientRightTabsPanel.policyTab"));
	    Font font = panelTitle.getFont();
	    // always bold
	    panelTitle.setFont(font.deriveFont(font.getStyle() | Font.BOLD));
	    UIUtilities.setName(panelTitle, "clientPage", UIUtilities.ComponentType.JMENUITEM, AUTOMATION_CLIENT_TASK_POLICIES);
		jTBClient.setTabComponentAt (jTBClient.getTabCount() - 1, panelTitle);
	}

	boolean hasPackagePrivilege = AdminPrivilegeObject
	        .isCurrentAdminHasPackagePrivilege();

	if (hasClientPrivilege) {
		if (!LIC_OBJ.isSBProduct()) {
		    jTBClient.add(MSGRES.getString(CLIENT,
		    	"ClientRightTabsPanel.detailTab"), detailPanel);
		}
	}

	if (hasPackagePrivilege) {
		if (!LIC_OBJ.isSBProduct()) {
		// Same null title and bold custom label as the policy tab; the packages tab exists only
		// for non-SB products.
		jTBClient.addTab(null, packagePanel);
		JLabel packagePanelTitle = new JLabel(MSGRES.getString(CLIENT,
		"ClientRightTabsPanel.packageTab"));
		Font font = packagePanelTitle.getFont();
		// always bold
		packagePanelTitle.setFont(font.deriveFont(font.getStyle() | Font.BOLD));
		UIUtilities.setName(packagePanelTitle, "clientPage", UIUtilities.ComponentType.JMENUITEM, AUTOMATION_CLIENT_TASK_PACKAGE);
			jTBClient.setTabComponentAt (jTBClient.getTabCount() - 1, packagePanelTitle);
		}
	}
	return jTBClient;
    }

    /**
     * Get the titile icon name
     */
    protected String getTitleIconName() {
	return "client_group_24.gif";
    }

    /**
     * Get the title name
     */
    protected String getTitleName() {
	return "";
    }

    /**
     * Get the client panel
     * 
     * @return ClientPanel
     */
    public ClientPanel getClientPanel() {
	return panelClient;
    }

    /**
     * Get the computers panel
     * 
     * @return ClientComputersPanel
     */
    public ClientComputersPanel getComputersPanel() {
	return cuPanel;
    }

    /**
     * Go to the group panel (details)
     * 
     * @param item
     *            TreeItem
     */
    public void gotoGroupPanel(Object item) {
	detailPanel.setSelectedItem(item);
	jTBClient.setSelectedComponent(detailPanel);
    }

    /**
     * Go to the computers (computer/users) panel
     */
    public void gotoComputersPanel(Object item) {
	cuPanel.setSelectedItem(item);
	// Selects by fixed index, which is the computers tab only when the admin has the computer/user
	// privilege.
	jTBClient.setSelectedIndex(PANEL_INDEX_COMPUTERS_USERS);
    }

    /**
     * Go to the package deployment panel
     */
    public void gotoDeploymentPanel(Object item) {
    	packagePanel.setSelectedItem(item);
    	// Selects the packages tab wherever it sits. It exists only for a non-SB product and an
    	// admin with the package privilege; elsewhere this throws, as gotoGroupPanel does on SB.
    	jTBClient.setSelectedComponent(packagePanel);
    }

    /**
     * Get the selected panel
     * 
     * @return ClientRightPanel
     */
    public ClientRightPanel getSelectedPanel() {
	// The cast assumes every tab holds a ClientRightPanel. Returns null when no tab exists, and
	// callers that dereference it then fail.
	return (ClientRightPanel) jTBClient.getSelectedComponent();
    }

    /**
     * Check if the group panel is selected
     * 
     * @return boolean
     */
    public boolean isGroupPanelSelected() {
	return (jTBClient.getSelectedComponent() == detailPanel);
    }

    /**
     * Check if the computers panel is selected
     * 
     * @return boolean
     */
    public boolean isComputersPanelSelected() {
	return (jTBClient.getSelectedComponent() == cuPanel);
    }

    /**
     * Check if the deployment panel is selected
     * 
     * @return boolean
     */
    public boolean isDeploymentPanelSelected() {
	return (jTBClient.getSelectedComponent() == packagePanel);
    }

    /**
     * Set the selected item
     */
    public void setSelectedItem(TreeItem item) {
    // The title is set first; createTitle casts to GroupObject, so a TreeItem of any other type
    // fails here before the panel is updated.
    updateTitle(createTitle(item));
    getSelectedPanel().setSelectedItem(item);
    updateGroupSerialNumber(item);
    // selectedId is set after the refresh worker starts; the worker reads it on each pass, so it
    // may briefly poll for the previous group.
    selectedId = item.getId();
    }

        protected void updateGroupSerialNumber(TreeItem item)
        {
                String groupPolicySerial = null;
        // A non-group item or an empty serial list leaves the serial null, which shows as an empty
        // value; the refresh poll then starts either way.
        if ((item != null) && ((item instanceof GroupObject))) {
            if (((GroupObject) item).getSerialNumbers().length > 0)
                groupPolicySerial = ((GroupObject) item).getSerialNumbers()[0];
            }
            updateGroupSeriaNumber(groupPolicySerial);
            addSerialNumberRefreshThread();
        }

    /**
     * Show the group policy serial number in the right label
     */
    public void updateGroupSeriaNumber(String groupPolicySerial)
    {
        String format = MSGRES.getString(CLIENT,"ClientTaskPanel.groupPolicySerial");
        // An empty or null serial fills the message with "", so the label stays visible with an
        // empty value rather than being hidden.
        if (!StringUtilities.isEmpty(groupPolicySerial))
        {
            getRightLabel().setText(MessageFormat.format(format, groupPolicySerial));
        } else
        {
            getRightLabel().setText(MessageFormat.format(format, ""));            
        }
        getRightLabel().setVisible(true);
    }
    
    /**
     * Refresh the selected panel and the group serial number.
     * 
     * @see com.ralrora.scm.console.ui.util.TaskPanel#refresh()
     */
    public void refresh()
    {            
        getSelectedPanel().refresh();
        // Without a selected group, only the panel is refreshed; a lookup failure is logged and
        // the serial label keeps its old text.
        if(selectedId != null)
        {
            try {
                updateGroupSerialNumber(GroupHandler.getGroupById(selectedId));
            } catch (ConsoleException e) {               
                LoggerUtilities.logException(e);
            }
        }                
    }
    /**
     * Build the title for the group, marked when the group is read-only.
     * 
     * @param item
     * @return String
     */
    private String createTitle(TreeItem item) {
    	// The item must be a GroupObject; any other TreeItem throws ClassCastException.
    	GroupObject groupObj = (GroupObject) item;
    	// 2 is the read-only access constraint
    	if (groupObj.getAccessConstraint() == 2) {
    		Object[] args = {groupObj.getDisplayName()};
    		String readOnlyFormat = MSGRES.getString(CLIENT,
    		    	"ClientTaskPanel.readOnlyTitle");
    		return MessageFormat.format(readOnlyFormat, args);
    		
    	}
    	return groupObj.getDisplayName();
    }
}
