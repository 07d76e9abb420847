/*
 * Builds the policy section's navigation sidebar, a column of mutually exclusive radio buttons,
 * one per policy type, plus a collapsible group of shared component buttons. Which buttons exist
 * depends on license flags checked once at construction; which are shown depends on license and
 * current admin privileges, rechecked on every updateViews call. Clicking a button sets the page
 * panel's current task panel and refreshes the task list through PolicyTask, using the button's
 * numeric action command as the key. The field firstButton is shared by all of these: layout fills
 * it with the first visible button, a click overwrites it, and selectFirstButton clicks it.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.SideBar;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class PolicySideBar extends SideBar {

	private static final long serialVersionUID = 1L;

	/**
	 * Left indent in pixels for the separator and for the expanded shared component rows.
	 */
	private static final int INDENT_DETAIL = 30;
	/**
	 * Negative top inset that pulls each button row up against the row above it.
	 */
	private static final int BUTTON_TOP_INSETS = -5;
	
	private static final MessageResources MSG_RES = MessageResources.getInstance();

    private static ImageIcon intrusionProtectIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
    		ConsoleMain.class.getResource("intrusion_prevention_group.gif")));
	
    private static ImageIcon antiVirusIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
    		ConsoleMain.class.getResource("av_policy_group.gif")));
    
    private static ImageIcon firewallIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
    		ConsoleMain.class.getResource("firewall_policy_group.gif")));
    
    private static ImageIcon hostIntegrityIcon= new ImageIcon(Toolkit.getDefaultToolkit().getImage(
    		ConsoleMain.class.getResource("host_integrity_pol_group.gif")));
    
    private static ImageIcon hardwareDeviceProIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
    		ConsoleMain.class.getResource("os_protection_pol_group.gif")));
    
    private static ImageIcon liveUpdateIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
    		ConsoleMain.class.getResource("Policy_LiveUpdate_16b.gif")));
    
    private static ImageIcon policyOverrideIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
    		ConsoleMain.class.getResource("policy_override_group.gif")));
    
    private static ImageIcon sharedCompIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
    		ConsoleMain.class.getResource("policy_components.gif")));

	/**
	 * Header with an arrow toggle; its expanded state decides whether updateViews adds the shared
	 * component rows beneath it.
	 */
	private GroupPanel sharedComponentPanel;

	private PolicyButton antiVirus;
	private PolicyButton firewall;
	private PolicyButton intrusionProtect;
	private PolicyButton hostIntegrity;
	private PolicyButton hardwareDevicePro;
	private PolicyButton liveUpdate;
	private PolicyButton policyOverride;

	/**
	 * Holds every PolicyButton, each added in its constructor, so that only one is selected at a
	 * time; updateTasks reads the selection from here.
	 */
	private ButtonGroup policyGroup = new ButtonGroup();
	private PolicyTask   policyTask;

	/**
	 * The button selectFirstButton will click: the first visible one after layout, or the one most
	 * recently clicked.
	 */
	private PolicyButton firstButton;


	/**
	 * The order matters: initialize builds and lays out the buttons, and policyTask must exist
	 * before selectFirstButton, because the click reaches updateTasks, which calls
	 * policyTask.getTask.
	 */
	public PolicySideBar(PagePanel pagePanel, String titleView, String titleTask) {
		super(pagePanel, titleView, titleTask, false);
		initialize();
		policyTask = new PolicyTask(pagePanel);

		selectFirstButton();
	}
	
	/**
	 * doClick runs the button's actionPerformed, which loads its task panel; setSelected(true)
	 * then marks the button selected in policyGroup.
	 */
	public void selectFirstButton() {
		if(firstButton != null) {
			firstButton.doClick();
			firstButton.setSelected(true);
		} else
			ConsoleLogger.log("Error: There is no button to select while initializing PolicySideBar!!");
	}

	/**
	 * Rebuilds the whole view panel from scratch; each top-level button is shown only if it was
	 * created under the license and the current admin holds the matching policy type privilege,
	 * and rows are placed in this fixed order.
	 */
	public void updateViews() {
		JPanel viewPanel = new JPanel(new GridBagLayout());
		viewPanel.putClientProperty("cssClass", "PolicySideBarContainer2");
		
		int y = -1;
		
		if(antiVirus != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x22")) {
			viewPanel.add(antiVirus, new GridBagConstraints(0, y++, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, y, 0, 0), 0, 0));
			// Each branch sets firstButton only while it is still null, so the earliest visible
			// button in this order becomes the default selection.
			if(firstButton == null)
				firstButton = antiVirus;
		}
		
		if(firewall != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")) {
			viewPanel.add(firewall, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
			if(firstButton == null)
				firstButton = firewall;
		}
		
		if(intrusionProtect != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24")) {
			viewPanel.add(intrusionProtect, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
			if(firstButton == null)
				firstButton = intrusionProtect;
		}
		
		// The hardware device and host integrity buttons are also hidden when the license reports
		// isSBProduct.
		if(hardwareDevicePro != null && !LicenseObject.getInstance().isSBProduct() && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25")) {
			viewPanel.add(hardwareDevicePro, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
			if(firstButton == null)
				firstButton = hardwareDevicePro;
		}
		
		if(hostIntegrity != null && !LicenseObject.getInstance().isSBProduct() && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x28")) {
			viewPanel.add(hostIntegrity, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(antiVirus == null ? 2 : BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
			if(firstButton == null)
				firstButton = hostIntegrity;
		}
		
		if(liveUpdate != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x26")) {
			viewPanel.add(liveUpdate, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
			if(firstButton == null)
				firstButton = liveUpdate;
		}
		
		if(policyOverride != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x27")) {
			viewPanel.add(policyOverride, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
			if(firstButton == null)
				firstButton = policyOverride;
		}
	
		// The separator and the shared components group appear only for non-SB licenses and admins
		// with policy privilege.
		if(!LicenseObject.getInstance().isSBProduct() && AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege()) {
			JSeparator sp = new JSeparator();
			
			// The separator is 40 pixels narrower than the panel's current preferred width, since
			// INDENT_DETAIL * 4 / 3 is 30 * 4 / 3 = 40 in integer arithmetic.
			sp.setPreferredSize(new Dimension(viewPanel.getPreferredSize().width
								- (INDENT_DETAIL * 4 / 3), 1));
			viewPanel.add(sp, new GridBagConstraints(0, ++y, 1, 1, 1, 0, 
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, INDENT_DETAIL, 0, INDENT_DETAIL), 0, 0));
	
			viewPanel.add(sharedComponentPanel, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 0, 0, 0), 0, 0));
			
			// When no top-level button was visible, the group is opened so that its rows can
			// supply a default button; the server list row is added whenever those rows are built.
			if(firstButton == null && !sharedComponentPanel.isExpand())
				sharedComponentPanel.expand();
			
			if(sharedComponentPanel.isExpand()) {
				// Each rebuild while expanded creates new buttons, and each joins policyGroup
				// through the PolicyButton constructor.
				JPanel panel = this.createSharedComponentPanel();
				viewPanel.add(panel, new GridBagConstraints(0, ++y, 1, 1, 0.0,
					0.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(-2, INDENT_DETAIL, 0, 0), 0, 0));
			}
		}

		// viewPanel sits in NORTH of bottom1 so that it stays at the top, and bottom1 sits in WEST
		// of bottom2 so that it keeps its preferred width at the left instead of stretching.
		JPanel bottom1 = new JPanel(new BorderLayout());
		bottom1.setOpaque(false);
		bottom1.add(viewPanel, BorderLayout.NORTH);
		
		bottom1.putClientProperty("cssClass", "policySiedBarWrapper1");
		
		JPanel bottom2 = new JPanel(new BorderLayout());
		bottom2.setOpaque(false);
		bottom2.add(bottom1, BorderLayout.WEST);
		bottom2.putClientProperty("cssClass", "policySiedBarWrapper2");
		
		super.updateViews(bottom2);
	}
	
	/**
	 * Does nothing when no button is selected; otherwise the action command holds the policy
	 * number set in the PolicyButton constructor, so "57" parses back to 57 for
	 * policyTask.getTask.
	 */
	public void updateTasks() { 
		ButtonModel model = policyGroup.getSelection();
		if(model != null) {
			int policyType = Integer.parseInt(model.getActionCommand());		
			updateTasks(policyTask.getTask(policyType));
		}
	}
	
	protected void initialize() {
		super.initialize();

		initializeViews();
	}

	/**
	 * Buttons are created only for license-enabled features and stay null otherwise, which is why
	 * updateViews checks each for null; the live update button and the shared components group are
	 * always created.
	 */
	private void initializeViews() {
		LicenseObject lo = LicenseObject.getInstance();

		if (lo.isAvPolicy()) {
			antiVirus = new PolicyButton(125,
					antiVirusIcon, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.antiVirus"));
			antiVirus.putClientProperty("cssClass", "policySideBarAntiVirus");
		}

		if (lo.isIntrusionPreventionEnabled()) {
			intrusionProtect = new PolicyButton(66,
					intrusionProtectIcon, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.ipsLib"));
		}

		if(lo.isFirewallPolicy()) {
			firewall= new PolicyButton(57,
						firewallIcon, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.firewall"));
		}
		
		if(lo.isOSPretectionPolicy()) {
			hardwareDevicePro = new PolicyButton(
					64,
					hardwareDeviceProIcon, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.hardwareDeviceProtection"));
		}
		
		if(lo.isPolicyOverride()) {
			policyOverride = new PolicyButton(
					136,
					policyOverrideIcon, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.policyOverrides"));
		} 
		
		if(lo.isHostIntegrityPolicy()) {
			hostIntegrity = new PolicyButton(58, 
					hostIntegrityIcon, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.hostIntegrity"));
		}
		
		liveUpdate = new PolicyButton(145,
				liveUpdateIcon, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.liveUpdate"));

		sharedComponentPanel = new GroupPanel(sharedCompIcon,
					MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.policyComponents")); 

		// Lays out the sidebar for the first time, which also fills in firstButton before the
		// constructor calls selectFirstButton.
		updateViews();
	}

	/**
	 * Builds the rows shown under an expanded shared components header, with each row gated by the
	 * same privilege strings as the top-level buttons; the server list row needs no privilege, so
	 * the panel always contains at least one button.
	 */
	private JPanel createSharedComponentPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		LicenseObject lo = LicenseObject.getInstance();
		int y = -1;

		if(lo.isAvPolicy() && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x22")) {
			PolicyButton avScanPool = new PolicyButton(142, null,
					MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.antiVirusScan"));
			panel.add(avScanPool, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			if(firstButton == null)
				firstButton = avScanPool;
		}

		PolicyButton srvListPool = new PolicyButton(61, null,
				MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.securityManagerList"));
		panel.add(srvListPool, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
		if(firstButton == null)
			firstButton = srvListPool;

		// For licenses reporting isSNACOnlyProduct, only the antivirus scan and server list rows
		// can appear.
		if (!lo.isSNACOnlyProduct()) {
			
			if (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25")) {
				PolicyButton button = new PolicyButton(91,
						null,
						MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.fileFingerprintList"));
				panel.add(button, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
			}
			
			// The host groups row is shown when the admin holds either of the two privileges.
			if(AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24") 
					|| AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")) {
				PolicyButton button = new PolicyButton(152, 
						null, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.hostGroups"));
				panel.add(button, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
			}
			
			if (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")) {
				PolicyButton button = new PolicyButton(62, 
						null, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.networkServices"));
				panel.add(button, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
				
				button = new PolicyButton(100, 
						null, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.networkAdapters"));
				panel.add(button, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
			}
			
	
			if (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25")) {
				PolicyButton button = new PolicyButton(
						101, null, MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.hardwareDevices"));
				panel.add(button, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(BUTTON_TOP_INSETS, 0, 0, 0), 0, 0));
			}
		}

		panel.putClientProperty("cssClass", "policySideBarContainer");
		return panel;
	}

	/**
	 * Header row of the shared components group: a label and an arrow button, and clicking either
	 * one toggles the expanded state and rebuilds the sidebar.
	 */
	private class GroupPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * Starts false, so the group is collapsed and its arrow points NORTH until the first
		 * toggle.
		 */
		private boolean isExpand;

		private ArrowButton button;

		public GroupPanel (Icon icon, String title) {
			JLabel label = new JLabel(title, icon, SwingConstants.LEADING);
			label.putClientProperty("cssClass", "policySideBarLabel");
			button = new ArrowButton(SwingConstants.NORTH);

			label.setIconTextGap(10);
			label.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// Toggling first and then calling updateViews is needed because updateViews
					// reads isExpand to decide whether to add the rows.
					PolicySideBar.GroupPanel.this.expand();
					updateViews();
				}
			});

			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					PolicySideBar.GroupPanel.this.expand();
					updateViews();
				}
			});

			this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
			putClientProperty("cssClass", "policySideBarGroupPanel");
			
			this.add(label);
			this.add(button);
		}

		/**
		 * Flips the state each time it is called, so a second call collapses the group again; the
		 * arrow points SOUTH when expanded and NORTH when collapsed.
		 */
		public void expand() {
			isExpand = !isExpand;

			button.setDirection(isExpand ? SwingConstants.SOUTH
											: SwingConstants.NORTH);
		}

		public boolean isExpand() {

			return isExpand;
		}
	}

	/**
	 * Radio button that stands for one policy type number: it joins policyGroup, wraps the number
	 * and title in a ContainerObject for the page panel, and stores the number as its action
	 * command.
	 */
	private class PolicyButton extends JRadioButton implements ActionListener {

		private static final long serialVersionUID = 1L;

		private TreeItem    treeItem;

		public PolicyButton(int policy, Icon icon, String title) {
			super(title, icon);

			policyGroup.add(this);
			treeItem = new ContainerObject(policy, title);

			setIconTextGap(10);
			setActionCommand(String.valueOf(policy));
			setUI(new SideBarButtonUI(true));

			addActionListener(this);
			putClientProperty("cssClass", "policySideBarPolicyButton");
		}

		/**
		 * Shows a wait cursor while the task panel and task list load, then restores the cursor
		 * that was saved beforehand.
		 */
		public void actionPerformed(ActionEvent e) {
			Cursor curCursor = Manager.getFrame().getCursor();
			Manager.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

			String item = treeItem.getName();
			String eventId = null;
			// Monitoring is skipped for the item named "Virus and Spyware"; for other items a
			// scenario and an event wrap the load, and the stop calls rebuild the same scenario
			// key from the name.
			if (!item.equals("Virus and Spyware")) { //$NON-NLS-1$
				MonitorAgent.getInstance().startScenario(
										"PolicyPanel_" + item+ "_Load", "SEPM_Java"); //$NON-NLS-1$ //$NON-NLS-2$
				eventId = MonitorAgent.getInstance().startEvent("UIRequest", null); //$NON-NLS-1$
			}
			
			pagePanel.setCurrentTaskPanel(treeItem);
			updateTasks();
			Manager.getFrame().setCursor(curCursor);
			// Remembering the clicked button makes later selectFirstButton calls click it again
			// instead of the layout default.
			firstButton = this;
						
			if (!item.equals("Virus and Spyware")) { //$NON-NLS-1$
				MonitorAgent.getInstance().stopEvent(eventId);
				MonitorAgent.getInstance().stopScenario("PolicyPanel_" + item+ "_Load"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	/**
	 * Borderless button that draws only a small black triangle, since paint is overridden without
	 * calling the superclass; the direction uses the SwingConstants values that JButton inherits.
	 */
	public static class ArrowButton extends JButton {

		private static final long serialVersionUID = 1L;

		private int direction;
		public ArrowButton(int direction) {
			this.direction = direction;
		}

		/**
		 * Repaints at once so that the arrow turns as soon as the group is toggled.
		 */
		public void setDirection(int direction) {
			this.direction = direction;
			repaint();
		}

		public int getDirection() {

			return direction;
		}

		public void paint(Graphics g) {
			// Draws a five-row triangle with its origin moved 3 pixels right and 4 down inside the
			// button.
			paintTriangle(g, 3, 4, 5, direction, true);
		}

		// Draws a small black triangle, apex up for NORTH and apex down for SOUTH
		public void paintTriangle(Graphics g, int x, int y, int size,
				int direction, boolean isEnabled) {
			Color oldColor = g.getColor();
			// Row i spans from mid - i to mid + i; with mid 1 and size 5, NORTH draws a single
			// pixel at x 1 in row 0 and x -3 to 5 in row 4, relative to the moved origin.
			int mid, i, j;

			j = 0;
			mid = 1;

			// The origin is moved here and moved back before returning, so the caller's Graphics
			// ends with its original origin and color.
			g.translate(x, y);

			g.setColor(Color.BLACK);
			switch (direction) {
			case NORTH:
				for (i = 0; i < size; i = i + 1) {
					g.drawLine(mid - i, i, mid + i, i);
				}
				break;

			case SOUTH:
				j = 0;
				// SOUTH draws the same rows in reverse order, so the widest row is at the top and
				// the single pixel at the bottom, and j counts the rows down from 0.
				for (i = size - 1; i >= 0; i = i - 1) {
					g.drawLine(mid - i, j, mid + i, j);
					j++;
				}
				break;

			// Any other direction draws nothing.
			default:
				break;
		}
		
		g.translate(-x, -y);
		g.setColor(oldColor);
		}
	}
}
