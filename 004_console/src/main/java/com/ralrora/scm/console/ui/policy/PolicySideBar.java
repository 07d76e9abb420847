/*
 * Builds the policy page's side bar: a vertical list of radio-style policy buttons, filtered by
 * license flags and the current admin's privileges, followed by an expandable list of shared
 * policy components. The constructor creates the buttons once and lays them out through
 * updateViews. It then creates the task helper and clicks the first shown button. Each rebuild
 * makes a new button group and registers every shown button through setUpPolicyButton, which also
 * records the first and last buttons, before handing the new panel to the base class. Clicking a
 * button points the page panel at that button's tree item and refreshes the task pane from the
 * group's selected action command.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.SideBar;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 *
 * The side bar of the policy page. It contains a series of buttons, the top
 * level tree items.
 *
 */
public class PolicySideBar extends SideBar {
    private static final long serialVersionUID = 1L;

	/**
	 * Automation name given to the upgrade policy button through UIUtilities.setName.
	 */
	private static final String AUTOMATION_ID_UPGRADE_BUTTON = "UpgradePolicyButton";

	/**
	 * Automation name for the arrow button that expands and collapses the shared component list.
	 */
	private static final String AUTOMATION_ID_POLICY_COMPONENTS_ARROW_BUTTON = "PolicyComponentsArrowButton";

	private static final MessageResources MSG_RES = MessageResources.getInstance();

    /**
     * Toggle row for the shared component list; it is never passed to setUpPolicyButton, so it is
     * never in policyGroup and never becomes the selection that updateTasks reads.
     */
    private ArrowButton sharedComponentPanel;

    /*
     * Every policy button
     */
    private PolicyButton antiVirus;
    /**
     * Except liveUpdate, each of these stays null unless initializeViews finds its license flag,
     * and updateViews skips the null ones.
     */
    private PolicyButton firewall;
    private PolicyButton intrusionProtect;
    private PolicyButton hostIntegrity;
    private PolicyButton hardwareDevicePro;
    private PolicyButton liveUpdate;
    private PolicyButton policyOverride;
    private PolicyButton upgradePolicy;
    private PolicyButton memoryExploitMitigation;
    private PolicyButton ntrButton;
    private PolicyButton adaptivePolicy;

    //group for the top level tree item button
    private ButtonGroup policyGroup = new ButtonGroup();
    /**
     * Maps a selected button's leaf type to its task pane; it is still null while initialize runs,
     * and selectFirstButton is its first user.
     */
    private PolicyTask policyTask;

    //first and last button in an UI update
    private PolicyButton firstButton;
    /**
     * Both are reset and set again on every rebuild, and only these two carry the edge-key
     * adapters; a click also makes the clicked button firstButton until the next rebuild.
     */
    private PolicyButton lastButton;

    //Disables "up arrow" and "left arrow" key
    private DisableUpAndLeftKeyAdapter disableUpAndLeftKeyAdapter = new DisableUpAndLeftKeyAdapter();

    //Disables "down arrow" and "right arrow" key
    private DisableDownAndRightKeyAdapter disableDownAndRightKeyAdapter = new DisableDownAndRightKeyAdapter();

    //input is by key board or not
    private boolean inputIsKeyBoard = false;

    /*
     * the direction when selecting a new item.
     * -1 up
     * 1  down
     * 0  not selected yet
     */
    private int keySelectionDirection = 0;

    /**
     * Create the side bar for the policy page
     *
     * @param pagePanel
     *            The page panel holding this side bar
     * @param titleView
     *            The title text
     * @param titleTask
     *            The text in the task pane
     */
    public PolicySideBar(PagePanel pagePanel, String titleView, String titleTask) {
        // initialize calls updateViews, which reads the license and privilege objects and adds
        // sharedComponentPanel, so all buttons exist before policyTask does.
        super(pagePanel, titleView, titleTask,
                false);
        initialize();
        // Must come before selectFirstButton, whose click reaches updateTasks and so calls
        // policyTask.getTask.
        policyTask = new PolicyTask(pagePanel);

        selectFirstButton();
    }

    /**
     * select the first button
     */
    public void selectFirstButton() {
        //select the first policy
        if (firstButton != null) {
            // doClick runs the button's actionPerformed, which loads its task pane; setSelected
            // then makes sure the group holds it as the selection that updateTasks reads.
            firstButton.doClick();
            firstButton.setSelected(true);
        } else {
            // Reached when the last rebuild registered no button at all, neither a top-level
            // policy nor a shared component.
            ConsoleLogger.log("Error: There is no button to select while initializing PolicySideBar!!");
        }
    }

	/**
	 * Rebuilds the whole list from scratch on every call; the order of the blocks below is the
	 * on-screen order and also decides which shown button becomes firstButton.
	 */
	@Override
	public void updateViews() {
        //make sure only one policy in this group
        policyGroup = new ButtonGroup();

        //remove the listeners
        if (firstButton != null) {
            // Listeners come off the old ends first, since this rebuild may pick different first
            // and last buttons.
            firstButton.removeKeyListener(disableUpAndLeftKeyAdapter);
        }

        firstButton = null;

        if (lastButton != null) {
            lastButton.removeKeyListener(disableDownAndRightKeyAdapter);
        }
        lastButton = null;

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each button fills its own row;
        // gridy starts at 0 and grows by one per added row.
        GridBagConstraints gridbag = new GridBagConstraints(0, 0, 0, 1, 1.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.putClientProperty("cssClass", "PolicySideBarContainer2");

        // The policies for which a user has priviliges would be added in
        // updateViews() whenever it happens.
        if (adaptivePolicy != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x32")) {
            setUpPolicyButton(adaptivePolicy);
            panel.add(adaptivePolicy, gridbag);
        }

        if (antiVirus != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x22")) {
            setUpPolicyButton(antiVirus);
            gridbag.gridy++;
            panel.add(antiVirus, gridbag);
        }

        if (firewall != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")) {
            setUpPolicyButton(firewall);
            gridbag.gridy++;
            panel.add(firewall, gridbag);
        }

        if (intrusionProtect != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24")) {
            setUpPolicyButton(intrusionProtect);
            gridbag.gridy++;
            panel.add(intrusionProtect, gridbag);
        }

        // These two also require isSBProduct to report false, even when the license flag created
        // the button.
        if (hardwareDevicePro != null && !LicenseObject.getInstance().isSBProduct() &&
                AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25")) {
            setUpPolicyButton(hardwareDevicePro);
            gridbag.gridy++;
            panel.add(hardwareDevicePro, gridbag);
        }

        if (hostIntegrity != null && !LicenseObject.getInstance().isSBProduct() &&
                AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x28")) {
            setUpPolicyButton(hostIntegrity);
            gridbag.gridy++;
            panel.add(hostIntegrity, gridbag);
        }

        if (liveUpdate != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x26")) {
            setUpPolicyButton(liveUpdate);
            gridbag.gridy++;
            panel.add(liveUpdate, gridbag);
        }

        if (memoryExploitMitigation != null && AdminPrivilegeObject.
        		isCurrentAdminHasPolicyTypePrivilege("0x29")) {
            setUpPolicyButton(memoryExploitMitigation);
            gridbag.gridy++;
            panel.add(memoryExploitMitigation, gridbag);
        }

        if (ntrButton != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x30")) {
            setUpPolicyButton(ntrButton);
            gridbag.gridy++;
            panel.add(ntrButton, gridbag);
        }

        if (policyOverride != null && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x27")) {
            setUpPolicyButton(policyOverride);
            gridbag.gridy++;
            panel.add(policyOverride, gridbag);
        }

        if (upgradePolicy != null  && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x31")) {
            setUpPolicyButton(upgradePolicy);
            gridbag.gridy++;
            panel.add(upgradePolicy, gridbag);
        }

        //show the policy component panel only if the admin
        //has policy privileges
        if (!LicenseObject.getInstance().isSBProduct() && AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege()) {
            // The arrow row and the component list take two consecutive rows after the last policy
            // button.
            gridbag.gridy++;
            panel.add(sharedComponentPanel, gridbag);

            //expand the component panel
            if (firstButton == null && !sharedComponentPanel.isExpand()) {
                // With no top-level button shown, the list is opened automatically so there is
                // still something to pick; a list already open is left alone, since expand
                // toggles.
                sharedComponentPanel.expand();
            }

            gridbag.gridy++;

            // createSharedComponentPanel builds new buttons each time and registers them through
            // setUpPolicyButton, so when no top-level button exists its first component becomes
            // firstButton and is what selectFirstButton clicks.
            if (sharedComponentPanel.isExpand()) {
                panel.add(createSharedComponentPanel(), gridbag);
            }
        }

        //add listeners again
        if (firstButton != null) {
            // Re-attached only after every button, shared components included, has been
            // registered, so the adapters sit on the real ends of the list.
            firstButton.addKeyListener(disableUpAndLeftKeyAdapter);
        }
        if (lastButton != null) {
            lastButton.addKeyListener(disableDownAndRightKeyAdapter);
        }
        // Hands the finished panel to the base class's updateViews(JPanel) overload.
        updateViews(panel);
    }

	/**
	 * Reads the action command of the group's selected button, which PolicyButton sets to its leaf
	 * type, and shows that type's task; with no selection nothing changes. For example, a button
	 * built with leaf type 145 carries the command "145", which parses back to 145.
	 */
	@Override
	public void updateTasks() {
        // Set the selected policy configuration panel.
        ButtonModel model = policyGroup.getSelection();
        if (model != null) {
            int type = Integer.parseInt(model.getActionCommand());
            updateTasks(policyTask.getTask(type));
        }
    }

    /**
     * Runs the base initialization first, then creates and lays out the buttons; it is called from
     * the constructor before policyTask exists.
     */
    @Override
	protected void initialize() {
        // Initialize the upper panel and task panel.
        super.initialize();

        initializeViews();
    }

    /**
     * Creates each top-level button once, only when its license flag is set, while liveUpdate and
     * the arrow row are always created; later rebuilds reuse these objects and only decide which
     * of them to show.
     */
    private void initializeViews() {
        LicenseObject licenseObject = LicenseObject.getInstance();

        // avPolicy is displayed only if there is a relevant license
        if (licenseObject.isAvPolicy()) {
            antiVirus = new PolicyButton(125,
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.antiVirus"));
            antiVirus.putClientProperty("cssClass", "policySideBarAntiVirus");
        }

        //IPS Policy displays if the IPS is enabled.
        if (licenseObject.isIntrusionPreventionEnabled()) {
            intrusionProtect = new PolicyButton(66,
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.ipsLib"));
        }

        if (licenseObject.isFirewallPolicy()) {
            firewall = new PolicyButton(57,
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.firewall"));
        }

        if (licenseObject.isOSPretectionPolicy()) {
            hardwareDevicePro = new PolicyButton(64,
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy",
                        "PolicySideBar.hardwareDeviceProtection"));
        }

        if (licenseObject.isMemPolicy()) {
            memoryExploitMitigation = new PolicyButton(
            		170,
            		MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy",
                    "PolicySideBar.memoryExploitMitigation"));
        }

        if (licenseObject.isNtrPolicy()) {
            ntrButton = new PolicyButton(172,
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.ntr"));
        }

        if (licenseObject.isPolicyOverride()) {
            policyOverride = new PolicyButton(136,
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.policyOverrides"));
        }

        if (licenseObject.isUpgradePolicy()) {
            upgradePolicy = new PolicyButton(310,
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.upgradePolicy"));
            UIUtilities.setName(upgradePolicy, "policyPage",
                    UIUtilities.ComponentType.BUTTON, AUTOMATION_ID_UPGRADE_BUTTON);
        }

        if (licenseObject.isAdaptivePolicy()) {
            adaptivePolicy = new PolicyButton(314,
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy",
                        "PolicySideBar.adaptivePolicy"));
        }

        // checked in the setup time before adding it to UI
        if (licenseObject.isHostIntegrityPolicy()) {
            hostIntegrity = new PolicyButton(58,
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.hostIntegrity"));
        }

        // sharedComponentPanel must exist before the updateViews call below, which adds it to the
        // panel.
        liveUpdate = new PolicyButton(145,
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.liveUpdate"));
        sharedComponentPanel = new ArrowButton(
                MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.policyComponents"));
        UIUtilities.setName(sharedComponentPanel, "policyPage", UIUtilities.ComponentType.JRADIOBUTTON,
        		AUTOMATION_ID_POLICY_COMPONENTS_ARROW_BUTTON);
        updateViews();
    }

    /**
     * Builds a new indented panel of component buttons on each call, gated by the same privilege
     * codes the top-level buttons use; srvListPool is always included, and when isSNACOnlyProduct
     * reports true the list stops right after it.
     */
    private JPanel createSharedComponentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        LicenseObject licenseObject = LicenseObject.getInstance();

        GridBagConstraints gridbag = new GridBagConstraints(0, 0, 0, 1, 1.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

        // avPolicy scan are displayed only if the license is valid for that license feature flag.
        if (licenseObject.isAvPolicy() && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x22")) {
            PolicyButton avScanPool = new PolicyButton(142,
                    MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.antiVirusScan"));
            setUpPolicyButton(avScanPool);
            panel.add(avScanPool, gridbag);
        }

        // Always added and always placed at row 1, whether or not row 0 was filled.
        PolicyButton srvListPool = new PolicyButton(61,
               MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.securityManagerList"));
        setUpPolicyButton(srvListPool);
        gridbag.gridy++;
        panel.add(srvListPool, gridbag);

        if (licenseObject.isSNACOnlyProduct()) {
            panel.putClientProperty("cssClass", "policySideBarContainer");
            // A 10-pixel left matte border in the side bar's background colour indents the
            // components under the arrow row.
            panel.setBorder(BorderFactory.createMatteBorder(0, 10,
                    0, 0, getBackground()));
            return panel;
        }

        // File fingerprint lists are displayed if the current admin has the
        // hardware device protection privilege.
        if (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25")) {
            // The same privilege code is checked again for devicePool below, so these two rows
            // appear or vanish together but sit at different positions.
            PolicyButton fileFingerPrintPool = new PolicyButton(91,
                    MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.fileFingerprintList"));
            UIUtilities.setName(fileFingerPrintPool, "policyPage", UIUtilities.ComponentType.JRADIOBUTTON,
                    "PolicyComponentsFileFingerprintLists");
            setUpPolicyButton(fileFingerPrintPool);
            gridbag.gridy++;
            panel.add(fileFingerPrintPool, gridbag);
        }

        // Host Group is displayed if the current admin has Policy
        // privileges for IPS or Firewall.
        if (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24")
        		|| AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")) {
            PolicyButton hstGrpPool = new PolicyButton(152,
                    MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.hostGroups"));
            setUpPolicyButton(hstGrpPool);
            gridbag.gridy++;
            panel.add(hstGrpPool, gridbag);
        }

        // the network services shows up if the current admin has firewall's privilege
        if (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")) {
            // With every earlier row present, these two take rows 4 and 5 and devicePool takes row
            // 6.
            PolicyButton serviceTypePool = new PolicyButton(62,
                    MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.networkServices"));
            setUpPolicyButton(serviceTypePool);
            gridbag.gridy++;
            panel.add(serviceTypePool, gridbag);

            PolicyButton adapterPool = new PolicyButton(100,
                    MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.networkAdapters"));
            setUpPolicyButton(adapterPool);
            gridbag.gridy++;
            panel.add(adapterPool, gridbag);
        }

        //hardware devices show up if the current admin has the hardware device protection privilege
        if (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25")) {
            PolicyButton devicePool = new PolicyButton(101,
                    MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySideBar.hardwareDevices"));
            setUpPolicyButton(devicePool);
            gridbag.gridy++;
            panel.add(devicePool, gridbag);
        }

        panel.putClientProperty("cssClass", "policySideBarContainer");
        panel.setBorder(BorderFactory.createMatteBorder(0, 10,
                0, 0, getBackground()));
        return panel;
    }

    /**
     * Registers a button for the current rebuild: it adds the button to the new policyGroup and
     * tracks call order, so the first call of a rebuild sets firstButton and each call moves
     * lastButton.
     */
    private void setUpPolicyButton(final PolicyButton policyButton) {
        // The listeners are added only once per button, since the same buttons are set up again
        // on every rebuild.
        if (policyButton.getClientProperty("policySideBarListenersAdded") == null) {
            policyButton.putClientProperty("policySideBarListenersAdded", Boolean.TRUE);
            // When a button becomes selected, clicking it runs actionPerformed so its task panel
            // loads even when the selection did not come from a mouse click; the keyboard flag is
            // then cleared.
            policyButton.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ev) {
                    if (ev.getStateChange() == ItemEvent.SELECTED) {
                        policyButton.doClick();

                        if (inputIsKeyBoard) {
                            inputIsKeyBoard = false;
                        }
                    }
                }
            });
            policyButton.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent ev) {
                    // Marks the input as keyboard-driven and records the arrow direction, -1 for
                    // left or up and 1 for right or down; other keys leave the direction as it
                    // was.
                    inputIsKeyBoard = true;

                    if ((ev.getKeyCode() == KeyEvent.VK_LEFT)
                            || (ev.getKeyCode() == KeyEvent.VK_UP)) {
                        keySelectionDirection = -1;
                    } else if ((ev.getKeyCode() == KeyEvent.VK_RIGHT)
                            || (ev.getKeyCode() == KeyEvent.VK_DOWN)) {
                        keySelectionDirection = 1;
                    }
                }
            });
        }
        // Buttons shown in earlier rebuilds are added again here, so each rebuild's group holds
        // the buttons registered in that pass.
        policyGroup.add(policyButton);

        if (firstButton == null) {
            firstButton = policyButton;
        }

        lastButton = policyButton;
    }

    /**
     * The button in the side bar, which presents a policy.
     *
     */
    private class PolicyButton extends JRadioButton implements ActionListener {
        private static final long serialVersionUID = 1L;
        /**
         * Tree item handed to the page panel on click; it is built from the leaf type and the
         * display name.
         */
        private TreeItem treeItem;

        /* Constructor
         * @param Leaf type of the policy
         * @param Icon  icon of the policy
         * @param Name Name of the policy
         */
        public PolicyButton(int leafType, Icon icon, String policyName) {
            super(policyName, icon);
            // The leaf type is kept both in the tree item and as the action command string, which
            // updateTasks parses back into an int.
            treeItem = new ContainerObject(leafType, policyName);
            setActionCommand(String.valueOf(leafType));
            addActionListener(this);
            putClientProperty("cssClass", "policySideBarPolicyButton");
            setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));
            // Takes the enclosing side bar's background so the button matches it.
            setBackground(PolicySideBar.this.getBackground());
        }

        /* Constructor
         * @param Leaf type of the policy
         * @param Name Name of the policy
         */
        public PolicyButton(int leafType, String name) {
            this(leafType, null, name);
        }

        /**
         * Swing's UIManager looks up the button's UI delegate by this key instead of the
         * radio-button default.
         */
        @Override
		public String getUIClassID() {
            return "PolicyButtonUI";
        }

        /**
         * The listener of the button. When clicked, it will inform the page
         * panel to change to another task panel
         *
         * @param ev
         *            click on the policy button
         */
        @Override
		public void actionPerformed(ActionEvent ev) {
            // The current cursor is saved so it can be put back once the task panel has been
            // switched.
            Cursor curCursor = Manager.getFrame().getCursor();
            Manager.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            String item = treeItem.getName();
            String evtID = null;
            boolean isVN = false;

            // The Virus and Spyware policy is not monitored here.
            if (item.equals("Virus and Spyware")) {
                // This is an exact match on the display name; for that name evtID stays null and
                // the stop calls below are skipped.
                isVN = true;
            } else {
                MonitorAgent monitor = MonitorAgent.getInstance();
                // The scenario name is built from the display name: a button named Foo starts
                // PolicyPanel_Foo_Load, and the same string stops it below.
                monitor.startScenario("PolicyPanel_" + item + "_Load", "SEPM_Java");
                evtID = monitor.startEvent("UIRequest", null);
            }

            // setCurrentTaskPanel runs before updateTasks, and the cursor is restored only after
            // both have returned.
            pagePanel.setCurrentTaskPanel(treeItem);
            updateTasks();
            Manager.getFrame().setCursor(curCursor);
            firstButton = this;

            if (!isVN) {
                MonitorAgent.getInstance().stopEvent(evtID);
                MonitorAgent.getInstance().stopScenario("PolicyPanel_" + item + "_Load");
            }
        }
    }

    /**
     * Toggle row for the shared components. It keeps its own expanded flag, paints an up or down
     * arrow, and its click rebuilds the side bar instead of opening a task panel. The inherited
     * constructor registers the button as its own action listener, so this class's actionPerformed
     * override is what runs on click.
     */
    private class ArrowButton extends PolicyButton {
		private static final long serialVersionUID = 1L;
		// 1: collapsed (down arrow), 5: expanded (up arrow)
		private int direction = 1;
        /**
         * Starts false and is flipped only by expand, which keeps direction in step with it.
         */
        private boolean isExpand;

        @Override
		public String getUIClassID() {
            return "ArrowButtonUI";
        }

        @Override
		public void actionPerformed(ActionEvent ev) {
            // Toggling first means updateViews sees the new state and adds or drops the component
            // list to match.
            expand();
            updateViews();
        }

        public ArrowButton(String name) {
            // Leaf type -1 and no icon; because the button never joins policyGroup, updateTasks
            // never reads this action command.
            super(-1, null, name);
        }

        /**
         * paint understands 1 and 5; any other value leaves the arrow image null.
         */
        public void setDirection(int left) {
            direction = left;
            repaint();
        }

        @Override
		public void paint(Graphics g) {
            super.paint(g);

            Dimension size = new Dimension();
            Rectangle viewRect = new Rectangle();
            Rectangle iconRect = new Rectangle();
            Rectangle textRect = new Rectangle();

            // view the button as a text label without icon.
            size = getSize(size);
            // viewRect covers the whole button from its top-left corner, with no insets taken off.
            viewRect.x = 0;
            viewRect.y = 0;
            viewRect.width = size.width - viewRect.x;
            viewRect.height = size.height - viewRect.y;
            // Laid out with a null icon and a zero gap; only textRect is used, to find where the
            // title ends so the arrow can follow it.
            SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(),
                    getText(), null, getVerticalAlignment(),
                    getHorizontalAlignment(), getVerticalTextPosition(),
                    getHorizontalTextPosition(), viewRect, iconRect, textRect, 0);

            // 2. draw the icon.
            Image image = null;

            // Get the image based on the expand state of shared components.
            switch (direction) {
            case 1:
                image = CustomLookAndFeel.DOWN_ARROW_IMAGE;

                break;

            case 5:
                image = CustomLookAndFeel.UP_ARROW_IMAGE;

                break;

            default:
                image = null;

                break;
            }

            int ih = 10;

            if (image != null) {
                ih = image.getHeight(null);
            }

            // For a 30-pixel-high button and a 10-pixel image, iy = (30 - 10) / 2 + 2 = 12; with
            // no image, the height is taken as 10.
            int iy = (getSize().height - ih) / 2 + 2; //+2 to get the arrow located vertically at the center of the title.
            // Draw the Expand/Collapse arrow 50 pixels right of the end of the title.
            g.drawImage(image, textRect.x + textRect.width + 50, iy, null);
        }

        public void expand() {
            // Each call flips the state, so a second call collapses the list again; updateViews
            // checks isExpand first when it only wants to open it.
            isExpand = !isExpand;
            setDirection(isExpand ? 5 : 1);
        }

        public boolean isExpand() {
            return isExpand;
        }
    }

    /**
     * Prevents the "up arrow" or "left arrow" keys
     */
    private static class DisableUpAndLeftKeyAdapter extends KeyAdapter {
        /**
         * Consuming left and up on the first button stops Swing's arrow-key handling there, so
         * navigation cannot move past the top of the list; other keys pass through.
         */
        @Override
        public void keyPressed(KeyEvent ev) {
            if ((ev.getKeyCode() == KeyEvent.VK_LEFT)
                    || (ev.getKeyCode() == KeyEvent.VK_UP)) {
                ev.consume();
            }
        }
    }

    /**
     * Prevents the "down arrow" or "right arrow" keys
     */
    private static class DisableDownAndRightKeyAdapter extends KeyAdapter {
        /**
         * Does the same for right and down on lastButton, at the bottom of the list.
         */
        @Override
        public void keyPressed(KeyEvent ev) {
            if ((ev.getKeyCode() == KeyEvent.VK_RIGHT)
                    || (ev.getKeyCode() == KeyEvent.VK_DOWN)) {
                ev.consume();
            }
        }
    }
}
