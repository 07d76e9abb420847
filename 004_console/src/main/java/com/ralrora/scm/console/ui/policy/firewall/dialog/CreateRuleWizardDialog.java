/*
 * A modal wizard that builds a firewall rule one step at a time. It starts on a welcome panel and
 * then follows each panel's getNextPanel link. Each step stores its answers in the
 * FirewallRuleHandler singleton through addData, after its isValidData check where the panel has
 * one. When the current panel has no next panel, nextAction copies everything from the handler
 * into the FirewallRuleObject and clears isCancel. The constructors do not show the dialog, so
 * callers make it visible, then check isCancelled and read getObject.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;

/**
 * Wizard dialog for creating a firewall rule.
 */
public class CreateRuleWizardDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept in a field so that backAction can put the image panel back into the split pane after
	 * nextAction has dropped it.
	 */
	JPanel leftPane;

	/**
	 * The panel currently displayed; it starts as the welcome panel and decides which addData runs
	 * and where next and back lead.
	 */
	private WizardPanel currentOne;

	private JPanel mainPnl = null;

	private JPanel centerPnl = null;

	private JButton backBtn;

	private JPanel bottomPnl = null;

	JButton[] buttons = null;

	private JSplitPane sPane = null;

	private FirewallRuleObject ruleObject = null;

	/**
	 * This starts true so that closing through the window frame also counts as cancelled; only the
	 * finish path in nextAction sets it to false.
	 */
	boolean isCancel = true;

	boolean listenerAdded = false;

	RuleWizardWelcomePanel ruleWelcomePanel = null;

	boolean addmore = false;

	/**
	 * Passed unchanged to the welcome panel's constructor.
	 */
	private boolean isMacRulePanel = false;
    
    /**
     * Consulted at finish time to decide whether application settings are copied into the rule.
     */
    private LicenseObject licenseObject = LicenseObject.getInstance();

	/**
	 * The given rule object must be non-null, because building the welcome panel reads its name
	 * and finishing writes the results into it.
	 */
	public CreateRuleWizardDialog(FirewallRuleObject ruleObject, boolean isMacRulePanel) {
		super(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
                "CreateRuleWizardDialog.title.CreateRuleFirewallPolicy"), true); //$NON-NLS-1$
		this.ruleObject = ruleObject;
		this.isMacRulePanel = isMacRulePanel;
		init();
	}

	/**
	 * Starts from a new, unnamed rule, since the welcome panel reads getObject().getName() during
	 * init and finishing writes the result into it.
	 */
	public CreateRuleWizardDialog() {
        super(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
                "CreateRuleWizardDialog.title.CreateRuleFirewallPolicy"), true); //$NON-NLS-1$
		this.ruleObject = new FirewallRuleObject();
		init();
	}

	/**
	 * The central pane is built before the bottom pane, but backBtn only exists after
	 * getBottomPane, so disabling it has to come after both calls. pack then sizes the dialog from
	 * the welcome panel's preferred size.
	 */
	private void init() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel centralPanel = new JPanel(new BorderLayout());
		centralPanel.add(getCentralPane(), BorderLayout.CENTER);
		centralPanel.add(getBottomPane(), BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(centralPanel, BorderLayout.CENTER);
		pack();

		// The dialog opens on the welcome panel, so back starts disabled; backAction and
		// nextAction later set it from each panel's getPreviousPanel.
		backBtn.setEnabled(false);

		UiUtilities.centerComponent(this);
	}

	private JComponent getCentralPane() {
		centerPnl = new JPanel(new BorderLayout());
		sPane = new JSplitPane();
		leftPane = getLeftPane();
		sPane.add(leftPane, JSplitPane.LEFT);
		sPane.add(getMainPanel(), JSplitPane.RIGHT);
		// The image column is fixed at 175 pixels, and a divider size of 0 hides the divider so it
		// cannot be dragged.
		sPane.setDividerLocation(175);
		sPane.setDividerSize(0);

        Border outer = BorderFactory.createEtchedBorder();
		sPane.setBorder(outer);

		centerPnl.add(sPane, BorderLayout.CENTER);
		return centerPnl;
	}

	private JPanel getLeftPane() {
		return new LeftPanel();
	}

	private JPanel getMainPanel() {
		mainPnl = new JPanel(new BorderLayout());

		// The welcome panel goes in the NORTH region; later steps replace it in CENTER after
		// mainPnl.removeAll.
		ruleWelcomePanel = getRuleWizardWelcomePanel();
		mainPnl.add(ruleWelcomePanel, BorderLayout.NORTH);
		currentOne = ruleWelcomePanel;

        Border outer = BorderFactory.createEtchedBorder();
		mainPnl.setBorder(outer);

		return mainPnl;
	}

	private RuleWizardWelcomePanel getRuleWizardWelcomePanel() {
		// The cached panel is returned so that only one welcome panel is built.
		if (ruleWelcomePanel != null) {
			return ruleWelcomePanel;
		}
		// The handler is seeded with the rule's current name before the welcome panel is
		// constructed, so the handler already holds that name when the panel is created.
		FirewallRuleHandler.getInstance().setFireWallRuleName(
			getObject().getName());
		ruleWelcomePanel = new RuleWizardWelcomePanel(isMacRulePanel);
		// The panel's preferred size is set to its wizard size so that pack sizes the whole dialog
		// around it.
		ruleWelcomePanel.setPreferredSize(ruleWelcomePanel
				.getWizardPreferredSize());
		return ruleWelcomePanel;
	}

	private JComponent getBottomPane() {
		Action back = new AbstractAction(UIText.get(256)) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ev) {
				this_backAction(ev);
			}
		};

		Action next = new AbstractAction(UIText.get(3328)) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ev) {
				this_nextAction(ev);
			}
		};

		Action cancel = new AbstractAction(UIText.get(512)) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ev) {
				this_cancelAction(ev);
			}
		};
		buttons = new JButton[3];
		buttons[0] = new JButton(back);
		buttons[1] = new JButton(next);
		buttons[2] = new JButton(cancel);

		backBtn = buttons[0];

		bottomPnl = getWizardButtonPanel(buttons);

		// Making next the default button lets Enter advance the wizard.
		UiUtilities.setDefaultButton(this, buttons[1]);
		return bottomPnl;
	}

	/**
	 * This is used for creating wizard button panel, which includes back,
	 * next/finish and cancel buttons.
	 * 
	 * int index 0:Back Button index 1:Next & Finish Button index 2:Cancel
	 * Button
	 * 
	 * @param btns
	 * @return JPanel
	 */
	private JPanel getWizardButtonPanel(JButton[] btns) {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(btns[0]);
		buttonPanel.add(Box.createHorizontalStrut(2));
		buttonPanel.add(btns[1]);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(btns[2]);
		return buttonPanel;
	}

	protected void this_backAction(ActionEvent ev) {
		backAction();
	}

	void backAction() {
		// A null previous panel, or one that is not a JPanel, leaves the display unchanged.
		WizardPanel prePane = currentOne.getPreviousPanel();
		if (prePane != null) {
			if (prePane instanceof JPanel) {
				JPanel panel = (JPanel) prePane;
				mainPnl.removeAll();
				mainPnl.add(panel, BorderLayout.CENTER);
				centerPnl.removeAll();
				// nextAction places mainPnl alone in centerPnl, dropping the split pane and its
				// image. Going back from SelectRuleActionPanel rebuilds the split pane with the
				// image, while other back steps keep the single-pane layout.
				if (currentOne instanceof SelectRuleActionPanel) {
					sPane.removeAll();
					sPane.add(leftPane, JSplitPane.LEFT);
					sPane.add(mainPnl, JSplitPane.RIGHT);
					sPane.updateUI();
					centerPnl.add(sPane, BorderLayout.CENTER);
					centerPnl.updateUI();
				} else {
					centerPnl.add(mainPnl, BorderLayout.CENTER);
				}

				// Back stays enabled only while the target panel has a predecessor of its own.
				boolean backEnable = prePane.getPreviousPanel() != null;
				backBtn.setEnabled(backEnable);
				currentOne = prePane;
				// The button shows one UIText entry when the panel is the last in the chain and
				// another otherwise; the next press then finishes or advances to match.
				if (currentOne.getNextPanel() == null) {
					buttons[1].setText(UIText.get(1281));
					bottomPnl.updateUI();
				} else {
					buttons[1].setText(UIText.get(3328));
					bottomPnl.updateUI();
				}
				mainPnl.updateUI();
			}
		}
	}

	void this_nextAction(ActionEvent ev) {
		nextAction();
	}

	private void nextAction() {
		// The current panel's answers are saved before moving on. Where a panel has isValidData, a
		// false result returns early and the user stays on the same step. The action and logging
		// panels save without a check, and any other panel type saves nothing.
		if (currentOne instanceof RuleWizardWelcomePanel) {
			if (!((RuleWizardWelcomePanel) currentOne).isValidData()) {
				return;
			}
			((RuleWizardWelcomePanel) currentOne).addData();
		} else if (currentOne instanceof SelectRuleActionPanel) {
			((SelectRuleActionPanel) currentOne).addData();
		} else if (currentOne instanceof SelectRuleApplicationPanel) {
			if (!((SelectRuleApplicationPanel) currentOne).isValidData()) {
				return;
			}
			((SelectRuleApplicationPanel) currentOne).addData();
		} else if (currentOne instanceof SelectRuleHostPanel) {
			if (!((SelectRuleHostPanel) currentOne).isValidData()) {
				return;
			}
			((SelectRuleHostPanel) currentOne).addData();
		} else if (currentOne instanceof SelectRuleNetworkServicePanel) {
			if (!((SelectRuleNetworkServicePanel) currentOne).isValidData()) {
				return;
			}
			
			((SelectRuleNetworkServicePanel) currentOne).addData();
		} else if (currentOne instanceof ConfigureRuleLoggingPanel) {
			((ConfigureRuleLoggingPanel) currentOne).addData();
		}

		// The next link is read after addData, so it reflects the answers just saved.
		WizardPanel nextPane = currentOne.getNextPanel();
		if (nextPane != null) {
			if (nextPane instanceof JPanel) {
				JPanel panel = (JPanel) nextPane;
				mainPnl.removeAll();
				mainPnl.add(panel, BorderLayout.CENTER);
				centerPnl.removeAll();
				centerPnl.add(mainPnl, BorderLayout.CENTER);

				boolean backEnable = nextPane.getPreviousPanel() != null;
				backBtn.setEnabled(backEnable);
				currentOne = nextPane;
				if (currentOne.getNextPanel() == null) {
					buttons[1].setText(UIText.get(1281));
					bottomPnl.updateUI();
				} else {
					buttons[1].setText(UIText.get(3328));
					bottomPnl.updateUI();
				}
				// The host panel is refreshed each time it is entered, after currentOne already
				// points to it.
				if (nextPane instanceof SelectRuleHostPanel) {
					((SelectRuleHostPanel) nextPane).refresh();
				}
				mainPnl.updateUI();
			}
		} else {
			// The rule object is filled in before isCancel is cleared and the dialog disposed, so
			// a caller that sees isCancelled false also finds a completed object.
			System.out.println("Finished"); //$NON-NLS-1$

			createRuleObject();
			isCancel = false;
			this.dispose();
		}
	}

	void this_cancelAction(ActionEvent ev) {
		isCancel = true;
		this.dispose();
	}

	/**
	 * Copies settings in this order: name, action, applications, hosts, services, logging.
	 * Application settings are skipped when isSBProduct is true. Logging runs after the action has
	 * been set because it writes its flags through ruleObject.getAction().
	 */
	private void createRuleObject() {
		ruleObject.setName(FirewallRuleHandler.getInstance()
				.getFireWallRuleName());

		setRuleActionSettings();

        if (!licenseObject.isSBProduct()) {
            setRuleApplicationSettings();
        }

		setRuleHostSettings();

		setRuleNetworkServicesSettings();

		setRuleLoggingSettings();
	}

	private void setRuleActionSettings() {
		String actionString;
		// The handler's code is mapped to a string: 1 gives "Allow", 2 gives "Block", and any
		// other value, for example 0 or 3, gives "Ask".
		if (FirewallRuleHandler.getInstance().getRuleAction() == 1)
			actionString = "Allow"; //$NON-NLS-1$
		else if (FirewallRuleHandler.getInstance().getRuleAction() == 2)
			actionString = "Block"; //$NON-NLS-1$
		else
			actionString = "Ask"; //$NON-NLS-1$
		ruleObject.setAction(actionString);
	}

	private void setRuleApplicationSettings() {
		FirewallRuleHandler firewallRuleHandler = FirewallRuleHandler
				.getInstance();
		// Both conditions must hold. If selected applications are requested but the list is empty,
		// nothing is written and the rule keeps whatever trigger and application list it already
		// had.
		if (firewallRuleHandler.isApplyToSelectedApplications()
				&& (firewallRuleHandler.getApplicationObjects().size() > 0)) {
			ruleObject.setApplicationTrigger(firewallRuleHandler
					.getApplicationTrigger());
			ruleObject.setApplications(firewallRuleHandler
					.getApplicationObjects());
		}
	}

	private void setRuleHostSettings() {
		FirewallRuleHandler firewallRuleHandler = FirewallRuleHandler
				.getInstance();
		if (firewallRuleHandler.isApplyToSelectedHosts()
				&& (firewallRuleHandler.getHostObjects().size() > 0)) {
			ruleObject.setHostTrigger(firewallRuleHandler.getHostTrigger());
			ruleObject.setHosts(firewallRuleHandler.getHostObjects());
		}
	}

	private void setRuleNetworkServicesSettings() {
		FirewallRuleHandler firewallRuleHandler = FirewallRuleHandler
				.getInstance();

		int serviceSelectionIndex = firewallRuleHandler
				.getServiceSelectionIndex();
		// Only selection indexes 2 and 3 copy services, and only with at least one protocol
		// container. For example, index 1 with three containers writes nothing.
		if (((serviceSelectionIndex == 2) || (serviceSelectionIndex == 3))
				&& (firewallRuleHandler.getProtocolContainers().size() > 0)) {
			ruleObject.setServiceTrigger(firewallRuleHandler
					.getServiceTrigger());
			ruleObject.setProtocolContainers(firewallRuleHandler
					.getProtocolContainers());
		}
	}

	private void setRuleLoggingSettings() {
		FirewallRuleHandler firewallRuleHandler = FirewallRuleHandler
				.getInstance();

		// The traffic log flag follows the choice stored by ConfigureRuleLoggingPanel.addData.
		if (firewallRuleHandler.isLoggingEnabled())
			ruleObject.getAction().setTrafficLog(true);
		else
			ruleObject.getAction().setTrafficLog(false);

		// Packet logging is always turned off.
		ruleObject.getAction().setPacketLog(false);
	}

	public FirewallRuleObject getObject() {

		return ruleObject;
	}

	/**
	 * Stays true unless the finish path in nextAction ran, which includes closing through Cancel
	 * or the window frame.
	 */
	public boolean isCancelled() {
		return isCancel;
	}

	/*
	 * The left panel with the image
	 */
	static class LeftPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		/**
		 * Static, so the image is loaded once for all instances, from the "side.jpg" resource
		 * resolved relative to ConsoleMain.
		 */
		private static ImageIcon leftImage = new ImageIcon(Toolkit
				.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("side.jpg"))); //$NON-NLS-1$

		public LeftPanel() {
			// With a null layout and no opaque background, the panel only shows the image that
			// paint draws.
			setLayout(null);
			setOpaque(false);
		}

        @Override
		public void paint(Graphics graphics) {
			// The image is stretched to the panel's current width and height; super.paint then
			// draws any children over it.
			graphics.drawImage(leftImage.getImage(), 0, 0, this.getWidth(),
					this.getHeight(), this);
			super.paint(graphics);
		}
	}
}
