package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionListener;

/**
 * <P>
 * ClientTaskPanel provides UI functionalities of Client tab
 */
public class ClientTaskPanel extends TaskPanelBase implements TaskPanel,
		ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;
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

	private Icon iconUser;
	private Icon iconOU;

	private String selectedId;

	/**
	 * constructor
	 * 
	 * @param panelClient
	 */
	public ClientTaskPanel(ClientPanel panelClient) {
		this.panelClient = panelClient;
		// initialize() must run first, since it builds cuPanel and packagePanel, which
		// addTableSelectionListener uses.
		initialize();
		
		panelClient.putClientProperty("cssClass", "clientTaskPanelPanelClient");
		addTableSelectionListener(panelClient);
	}
	
	/**
	 * Each call starts a new worker and never cancels earlier ones; synchronized only serializes
	 * creating and starting them, not the polling.
	 */
	private synchronized void addSerialNumberRefreshThread() {
		
		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
			String latestSerialNumber = null;
			String currentSelectedId = null;
			@Override
			protected Object doInBackground() throws Exception {
				// Exits once a non-empty serial is read; while selectedId is null the loop spins
				// without sleeping.
				while (StringUtilities.isEmpty(latestSerialNumber)) {
					// Polls once a second until the selected group reports a serial number;
					// the loop has no upper bound.
					try {
						if (selectedId != null) {
							// Records which group this worker polls, so done() can tell whether
							// the selection moved on meanwhile.
							currentSelectedId = selectedId;
							GroupObject gpObj = GroupHandler.getGroupById(selectedId);
							// The sleep comes after the group lookup, so each pass reads a
							// GroupObject fetched up to a second earlier; if getSerialNumbers() is
							// empty, [0] throws and the worker ends without retrying, as only the
							// interrupt and ConsoleException cases are caught.
							Thread.sleep(1000);
							latestSerialNumber = gpObj.getSerialNumbers()[0];	
						}						
					} catch (InterruptedException ie) {
						break;
					} catch (ConsoleException ce) {
						break;
					}
				}
				return latestSerialNumber;
			}
			
			protected void done() {
				super.done();
				// selectedId may have changed while polling ran; the label is updated only when it
				// still names the group this worker polled, so a late result never shows on
				// another group.
				if (currentSelectedId != null && currentSelectedId.equals(selectedId)) {
					//Just ignore the case if user has already clicked other group in the tree.
					updateGroupSeriaNumber(latestSerialNumber);
				}
			}
			
		};
		
		worker.execute();
		
	}
	
	/**
	 * Executes task
	 * 
	 * @param taskIndex
	 * @param userObject
	 */
	public void executeTask(final int taskIndex,
			final Object userObject) {
		getSelectedPanel().executeTask(taskIndex, userObject);
	}

	/**
	 * Adds table selection listener
	 *
	 * @param listener
	 * 		the table selection listener
	 * @see javax.swing.event.ListSelectionListener
	 */
	public void addTableSelectionListener(final ListSelectionListener listener) {
		cuPanel.addTableSelectionListener(listener);
		packagePanel.addTableSelectionListener(listener);
	}

	/**
	 * Gets table selected item
	 *
	 * @return
	 * 		the selected item
	 */
	public int getTableSelectedItem() {
		return getSelectedPanel().getTableSelectedItem();
	}
	
	/**
	 * get the content sensitive help token of the selected panel.
	 * 
	 * @return
	 * 		String
	 */
	public String getContentSensitiveHelpToken() {
		return getSelectedPanel().getContentSensitiveHelpToken();
	}

	/**
	 * get the content panel.
	 *
	 * @return
	 * 		Component of content panel
	 * @see com.ralrora.scm.console.ui.util.TaskPanelBase#getContentPanel()
	 */
	protected Component getContentPanel() {
		detailPanel = new GroupStatusPanel();
		cuPanel = new ClientComputersPanel();
		packagePanel = new SoftwareUpdatePanel();
		policyPanel = new PolicyDeploymentPanel();
		jTBClient = new JTabbedPane();
		
		detailPanel.putClientProperty("cssClass", "clientTaskPaneldetailPanel");
		cuPanel.putClientProperty("cssClass", "clientTaskPanelcuPanel");
		packagePanel.putClientProperty("cssClass", "clientTaskPanelpackagePanel");
		policyPanel.putClientProperty("cssClass", "clientTaskPanelpolicyPanel");
		jTBClient.putClientProperty("cssClass", "clientTaskPaneljTBClient");
		
		// The empty border is applied only outside AjaxSwing; under AjaxSwing spacing is left to
		// the cssClass properties set above.
		if(!AjaxSwingManager.isAjaxSwingRunning()) jTBClient.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));

		jTBClient.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				ClientRightPanel panel = getSelectedPanel();
				if (panel != null) {
					boolean startup = true;
					String eventId = null;
					String scenarioName = null;

					// A null group means nothing is chosen yet, so no monitoring scenario is
					// started and the stop calls below are skipped too.
					GroupObject grpObj = panelClient.getSelectedGroup(false);
					if (grpObj != null) {
						startup = false;
						scenarioName = grpObj.getName() + "_Task_"
								+ getSelectedPanel().getTaskType();
						MonitorAgent.getInstance().startScenario(scenarioName,
								"SEPM_Java");
						eventId = MonitorAgent.getInstance().startEvent(
								"UIRequest", null);
					}

					// The group is looked up again here instead of reusing grpObj.
					panel.setSelectedItem(panelClient.getSelectedGroup(false));
					getClientPanel().updateTask(getSelectedPanel().getTaskType());

					// Start and stop calls stay paired: stop runs only when start ran above.
					if (!startup) {
						MonitorAgent.getInstance().stopEvent(eventId);
						MonitorAgent.getInstance().stopScenario(scenarioName);
					}
				}
			}
		});
		
		// Tab order follows the order of these add calls; a tab appears only when its privilege
		// check passes, and the detail and package tabs also need a non-SB license.
		boolean hasClientPrivilege = AdminPrivilegeObject.isCurrentAdminHasComputerUserPrivilege();

		if (hasClientPrivilege) {
			if (LIC_OBJ.isSBProduct())
				jTBClient.add(MSGRES.getString(CLIENT,
						"ClientRightTabsPanel.usersOrComputersTab"), cuPanel);
			else
				jTBClient.add(MSGRES.getString(CLIENT,
						"clientRightTabsPanel.usersOrClientsTab"), cuPanel);
		}
		
		if( AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege() )
			jTBClient.add( MSGRES.getString(CLIENT,
					"ClientRightTabsPanel.policyTab"),	policyPanel );

		final boolean hasPackagePrivilege = AdminPrivilegeObject
				.isCurrentAdminHasPackagePrivilege();

		if (hasClientPrivilege && !LIC_OBJ.isSBProduct()) {
			jTBClient.add(MSGRES.getString(CLIENT,
					"ClientRightTabsPanel.detailTab"), detailPanel);
		}

		if (hasPackagePrivilege && !LIC_OBJ.isSBProduct()) {
			jTBClient.add(MSGRES.getString(CLIENT,
					"ClientRightTabsPanel.packageTab"), packagePanel);
		}
		JLabel rightTitle = getRightLabel();
		
		rightTitle.setFont(rightTitle.getFont().deriveFont(CustomLookAndFeel.getStandFontSize()+1f));
		return jTBClient;
	}

	/**
	 * get title icon file name
	 *
	 * @return
	 * 		String of icon file name
	 * @see com.ralrora.scm.console.ui.util.TaskPanelBase#getTitleIconName()
	 */
	protected String getTitleIconName() {
		return "client_group_24.gif";
	}

	/**
	 * get title name
	 *
	 * @return
	 * 		String of title
	 * @see com.ralrora.scm.console.ui.util.TaskPanelBase#getTitleName()
	 */
	protected String getTitleName() {
		return "";
	}

	/**
	 * get the client panel
	 *
	 * @return
	 * 		ClientPanel
	 */
	public ClientPanel getClientPanel() {
		return panelClient;
	}

	/**
	 * get computers panel
	 *
	 * @return
	 * 		ClientComputersPanel
	 */
	public ClientComputersPanel getComputersPanel() {
		return cuPanel;
	}

	/**
	 * go to group panel
	 *
	 * @param item
	 */
	public void gotoGroupPanel(Object item) {
		detailPanel.setSelectedItem(item);
		jTBClient.setSelectedComponent(detailPanel);
	}

	/**
	 * go to computer panel
	 *
	 * @param item
	 */
	public void gotoComputersPanel(Object item) {
		cuPanel.setSelectedItem(item);
		// Assumes the computers/users tab sits at index 0, which holds only when the admin has the
		// computer/user privilege; otherwise another tab is at 0.
		jTBClient.setSelectedIndex(PANEL_INDEX_COMPUTERS_USERS);
	}

	/**
	 * go to deployment panel
	 *
	 * @param item
	 */
	public void gotoDeploymentPanel(Object item) {
		packagePanel.setSelectedItem(item);
		// Selects the packages tab wherever it sits. It exists only for a non-SB product and an
		// admin with the package privilege; elsewhere this throws, as gotoGroupPanel does on SB.
		jTBClient.setSelectedComponent(packagePanel);
	}

	/**
	 * get the selected panel
	 *
	 * @return
	 * 		ClientRightPanel
	 */
	public ClientRightPanel getSelectedPanel() {
		// Returns null when no tab was added, which the change listener checks but the other
		// callers do not.
		return (ClientRightPanel) jTBClient.getSelectedComponent();
	}

	/**
	 * is group panel selected
	 *
	 * @return boolean
	 */
	public boolean isGroupPanelSelected() {
		return jTBClient.getSelectedComponent() == detailPanel;
	}

	/**
	 * is computers panel selected
	 *
	 * @return boolean
	 */
	public boolean isComputersPanelSelected() {
		return jTBClient.getSelectedComponent() == cuPanel;
	}

	/**
	 * is deployment panel selected
	 *
	 * @return boolean
	 */
	public boolean isDeploymentPanelSelected() {
		return jTBClient.getSelectedComponent() == packagePanel;
	}

	/**
	 * set selected item for the selected ClientRightPanel
	 *
	 * @param item the selected tree item
	 *
	 */
	public void setSelectedItem(TreeItem item) {
		// refresh task panel title, icon
		updateTitle(createTitle(item));
		setIcon(getIcon(item));

		getSelectedPanel().setSelectedItem(item);
		
		updateGroupSerialNumber(item);
		// Stored after updateGroupSerialNumber, so a worker started there can still see the
		// previous id on its first pass.
		selectedId = item.getId();
	}

	protected void updateGroupSerialNumber(TreeItem item) {
		String groupPolicySerial = null;
		// A group with no serial numbers leaves the value null, which shows as an empty serial in
		// the label.
		if (item != null && item instanceof GroupObject) {
			if (((GroupObject)item).getSerialNumbers().length > 0)
				groupPolicySerial = ((GroupObject)item).getSerialNumbers()[0];
		}
		updateGroupSeriaNumber(groupPolicySerial);
		// Polling starts even when a serial was already found here; the worker keeps going until
		// it reads one itself.
		addSerialNumberRefreshThread();
	}
	
	public void updateGroupSeriaNumber(String serialNo) {
		String format = MSGRES.getString(CLIENT,
		"ClientTaskPanel.groupPolicySerial");
		// Empty or null serials are formatted with "" so the label keeps its text pattern instead
		// of showing "null".
		if (!StringUtilities.isEmpty(serialNo)) {
			getRightLabel().setText(MessageFormat.format(format, serialNo));
		}else {
			getRightLabel().setText(MessageFormat.format(format, ""));
		}
		getRightLabel().setVisible(true);
	}
	
	private Icon getIcon(TreeItem item) {
		// item type 11: organizational unit
		if (item.getItemType() == 11) {
			if (iconOU != null) {
				return iconOU;
			}
			iconOU = new ImageIcon(java.awt.Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("org_unit_24.gif")));
			return iconOU;
		} else {
			if (iconUser != null) {
				return iconUser;
			}
			iconUser = new ImageIcon(java.awt.Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_group_24.gif")));
			return iconUser;
		}
	}

	/**
	 * Re-reads the group by id so the serial label reflects server changes; a lookup failure is
	 * only printed and the label keeps its old text.
	 */
	public void refresh() {
		getSelectedPanel().refresh();
		if (selectedId != null) {
			try {
				updateGroupSerialNumber(GroupHandler.getGroupById(selectedId));
			}
			catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	private String createTitle(TreeItem item) {
		// Every item passed in is cast to GroupObject; any other TreeItem throws
		// ClassCastException.
		GroupObject groupObj = (GroupObject) item;
		// access constraint 2: read-only group
		if (groupObj.getAccessConstraint() == 2) {
			Object[] obj = {groupObj.getDisplayName()};
			String str = MSGRES.getString(CLIENT, "ClientTaskPanel.readOnlyTitle");
			return MessageFormat.format(str, obj);
		}
		else {
			return groupObj.getDisplayName();
		}
	}
}
