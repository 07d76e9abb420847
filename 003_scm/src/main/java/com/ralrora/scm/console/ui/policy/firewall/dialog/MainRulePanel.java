/*
 * Wizard page where four radio buttons choose a firewall rule type, and the chosen index selects
 * which of four pre-built follow-up panels getNextPanel returns. ruletypeChanged runs once at the
 * end of construction and again on each button click: it reads the selected index, sets nextPanel
 * from nextPanels, rewrites the description text and links the chosen panel back to this one.
 * getWizardPreferredSize takes the largest size of this page and all follow-ups, so one wizard
 * size fits every path.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

class MainRulePanel extends JPanel implements WizardPanel {
	private static final long serialVersionUID = 1L;
	private WizardPanel previousPanel = null;
	private WizardPanel nextPanel = null;
	/** Names of the rule types, one per radio button */
	private static final String[] RULE_TYPE =
	{ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainRulePanel.combo.RuleType.TrustedApplication"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"MainRulePanel.combo.RuleType.TrustedHost"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"MainRulePanel.combo.RuleType.TrustedService"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"MainRulePanel.combo.RuleType.BlankRule") };
	private JLabel label1 = new JLabel(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainRulePanel.label.SelectFirewallRuleType"));
	private JLabel label2 = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainRulePanel.label.RuleType"));
	private JComboBox<String> ruleTypeCmbBox = new JComboBox<String>(RULE_TYPE);
	private DescriptionTextArea msgArea = new DescriptionTextArea(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainRulePanel.AllTrafficFromTrustedAppsAllowed"));
	private static final boolean isInuse = true;
	private JPanel buttonPanel = null;
	/**
	 * The loops index RULE_TYPE, ruleButtons and nextPanels from 0 to MAX_BUTTONS - 1, so all
	 * three must have at least four entries in the same order.
	 */
	private static final int MAX_BUTTONS = 4;
	private JRadioButton[] ruleButtons = new JRadioButton[MAX_BUTTONS];
	private ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * next panels for trusted application, Trusted host ,trusted service and
	 * empty rule
	 */
	private WizardPanel[] nextPanels =
	{ new MainTrustedAppPanel(), new MainTrustedHostPanel(), new MainTrustedServicePanel(), new EmptyRulePanel() };

	public MainRulePanel() {
		initialize();
	}

	private void initialize() {
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"MainRulePanel.title.SelectRuleType");
		String content =
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"MainRulePanel.SelectFirewallRuleTypeHere");
		JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);
		setLayout(new VerticalFlowLayout(0, 0));
		add(headPanel);
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(this.label1, getGridBagConstaint(0, 0));
		panel.add(getButtonPanel(), getGridBagConstaint(0, 1));
		panel.add(this.msgArea, getGridBagConstaint(0, 2));
		add(panel);
		// Called after the buttons exist and button 0 is selected, so nextPanel and the message
		// are set before the user clicks anything.
		ruletypeChanged();
	}

	/**
	 * Each call builds four new radio buttons and adds them to buttonGroup and to a fresh inner
	 * panel; initialize calls it once.
	 */
	private JPanel getButtonPanel() {
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"MainRulePanel.title.SelectRuleType");
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
		}
		buttonPanel.setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		GridLayout g = new GridLayout(MAX_BUTTONS, 1);
		g.setVgap(5);
		panel.setLayout(g);
		panel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), title));
		// Each button's listener calls ruletypeChanged, so a click re-links the next panel at
		// once.
		for (int i = 0; i < MAX_BUTTONS; i++) {
			ruleButtons[i] = new JRadioButton(RULE_TYPE[i]);
			ruleButtons[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ruletypeChanged();
				}
			});
			panel.add(ruleButtons[i]);
			buttonGroup.add(ruleButtons[i]);
		}
		// Default choice is the first rule type, which makes getOptionIndex return 0 until the
		// user picks another.
		ruleButtons[0].setSelected(true);
		buttonPanel.add(panel, BorderLayout.CENTER);
		return buttonPanel;
	}

	/**
	 * Returns the index of the selected button, or 0 if none is selected; the ButtonGroup allows
	 * at most one selected button.
	 */
	private int getOptionIndex() {
		int index = 0;
		for (int i = 0; i < MAX_BUTTONS; i++) {
			if (ruleButtons[i].isSelected())
				index = i;
		}
		return index;
	}

	/**
	 * Example: clicking the second button gives index 1, so nextPanel becomes the
	 * MainTrustedHostPanel and the message is filled with RULE_TYPE[1] in lower case; index 3
	 * replaces that message with the blank-rule text. The final setPreviousPanel lets the chosen
	 * panel return here.
	 */
	protected void ruletypeChanged() {
		int index = 0;
		index = getOptionIndex();
		this.nextPanel = nextPanels[index];
		String msg =
				MessageFormat
						.format(MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
										"MainRulePanel.SPAWillAllowTrafficAssociatedWithTheNamedRuleType"), new Object[]
								{RULE_TYPE[index].toLowerCase()});
		if (index == 3)
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"MainRulePanel.OptionCreatesBlankFirewallRule");
		msgArea.setText(msg);
		nextPanel.setPreviousPanel(this);
	}

	/**
	 * Every cell is anchored west with a 20-pixel top inset and 2-pixel sides and bottom; x is
	 * never negative here, so every cell fills horizontally, and row 2, the message, fills both
	 * ways and spans the rest of the row, like row 0.
	 */
	private GridBagConstraints getGridBagConstaint(int x, int y) {
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = x;
		cons.gridy = y;
		cons.anchor = GridBagConstraints.WEST;
		int left, right, top, bottom;
		left = 2;
		right = 2;
		top = 20;
		bottom = 2;
		if (x == 0 && y == 0)
			cons.gridwidth = GridBagConstraints.REMAINDER; // end row
		if (x >= 0)
			cons.fill = GridBagConstraints.HORIZONTAL;
		if (y == 2) {
			cons.gridwidth = GridBagConstraints.REMAINDER;
			cons.fill = GridBagConstraints.BOTH;
		}
		cons.insets = new Insets(top, left, bottom, right);
		return cons;
	}

	// /////////// WizardPanel implemenation /////////////////
	public WizardPanel getNextPanel() {
		return this.nextPanel;
	}

	public WizardPanel getPreviousPanel() {
		return previousPanel;
	}

	public void setPreviousPanel(WizardPanel panel) {
		previousPanel = panel;
	}

	public void addListener(WizardListener listener) {
	}

	public void removeListener(WizardListener listener) {
	}

	/**
	 * Takes the max over this page and each follow-up; MainTrustedAppPanel does the same over its
	 * own follow-ups, so the result covers the deepest panels as well.
	 */
	public Dimension getWizardPreferredSize() {
		Dimension d = getPreferredSize();
		int len = nextPanels.length;
		for (int i = 0; i < len; i++) {
			d = UIUtilities.getMaxDimension(d, nextPanels[i].getWizardPreferredSize());
		}
		return d;
	}
}
