/*
 * The first wizard step, where a group of four radio buttons picks the firewall rule type: trusted
 * application, trusted host, trusted service or blank. Each change goes through ruletypeChanged.
 * It takes the button index as the next panel from nextPanels, records the index in
 * FirewallRuleHandler, updates the message and links the next panel back to this one. RULE_TYPE,
 * ruleButtons and nextPanels share the indexes 0 to 3 and must stay in the same order. The
 * preferred size reported to the wizard also takes all four next panels into account.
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
	private WizardPanel previousPanel = null;
	private WizardPanel nextPanel = null;
	private WizardListener listener = null;
	/**
	 * Index 3, the blank rule, is the entry that ruletypeChanged gives its own message; the order
	 * here must match nextPanels.
	 */
	private static final String[] RULE_TYPE = {
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"MainRulePanel.combo.RuleType.TrustedApplication"),
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"MainRulePanel.combo.RuleType.TrustedHost"),
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"MainRulePanel.combo.RuleType.TrustedService"),
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"MainRulePanel.combo.RuleType.BlankRule") };

	//UI components for this panel
	private JLabel selectRuleTypeLabel = new JLabel(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"MainRulePanel.label.SelectFirewallRuleType"));
	private JLabel ruleTypeLabel = new JLabel(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"MainRulePanel.label.RuleType"));
	private JComboBox ruleTypeCmbBox = new JComboBox(RULE_TYPE);
	private DescriptionTextArea msgArea = new DescriptionTextArea(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"MainRulePanel.AllTrafficFromTrustedAppsAllowed"));

	private static final boolean isInuse= true;  
	private JPanel buttonPanel= null;
	/**
	 * Must not exceed the RULE_TYPE length of 4, or RULE_TYPE[i] in getButtonPanel goes out of
	 * bounds.
	 */
	private static final int MAX_BUTTONS= 4;
	private JRadioButton[] ruleButtons = new JRadioButton[MAX_BUTTONS]; 
	/**
	 * The group keeps at most one rule button selected at a time.
	 */
	private ButtonGroup buttonGroup= new ButtonGroup();
	
	// Array of wizard panels for the rule selection type option
	private WizardPanel[] nextPanels = { new MainTrustedAppPanel(),
			new MainTrustedHostPanel(), new MainTrustedServicePanel(),
			new EmptyRulePanel() };

	/**
	 * default constructor
	 */
	public MainRulePanel() {
		initialize();
	}

	/**
	 * initialize the panel
	 *  
	 */
	private void initialize() {
		JPanel create = UIUtilities
				.getTopBannerWithLogo(
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
										"MainRulePanel.title.SelectRuleType"),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
										"MainRulePanel.SelectFirewallRuleTypeHere"));
		this.setLayout(new VerticalFlowLayout(0, 0));
		add(create);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		mainPanel.add(selectRuleTypeLabel, getGridBagConstaint(0, 0));

		mainPanel.add(getButtonPanel(), getGridBagConstaint(0, 1));

		mainPanel.add(msgArea, getGridBagConstaint(0, 2));

		this.add(mainPanel);

		// Calling setSelected does not fire an ActionEvent, so this call sets nextPanel and the
		// message for the default button 0; without it getNextPanel returns null until the user
		// clicks.
		ruletypeChanged();
	}

	private JPanel getButtonPanel() {
		String bPanelTitle= MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","MainRulePanel.title.SelectRuleType");
		// getButtonPanel builds new buttons each time it runs; it is called once, from initialize.
		if (buttonPanel==null) buttonPanel = new JPanel();;
		buttonPanel.setLayout(new BorderLayout());
		JPanel bPanel = new JPanel();
		GridLayout grid = new GridLayout(MAX_BUTTONS,1);
		grid.setVgap(5);
		bPanel.setLayout(grid);
		bPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), bPanelTitle));
		for (int i=0; i< MAX_BUTTONS; i++)
		{
			ruleButtons[i] = new JRadioButton(RULE_TYPE[i]);
		 	ruleButtons[i].addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent evt) { ruletypeChanged(); }
			});
		 	bPanel.add(ruleButtons[i]);
		 	buttonGroup.add(ruleButtons[i]);
		}
		ruleButtons[0].setSelected(true);
		buttonPanel.add(bPanel, BorderLayout.CENTER);
		return buttonPanel;
	}
	
	/**
	 * With the ButtonGroup keeping at most one button selected, this returns that button's index,
	 * or 0 when none is selected.
	 */
	private int getOptionIndex()
	{
		int index= 0;
		for (int i=0; i<MAX_BUTTONS; i++)
		{
			if (ruleButtons[i].isSelected()) { index= i; }
		}
		return index;
	}
	
	/**
	 * Method to update the UI for the type of rule (trusted app/ host/ service /blank) has been selected.
	 */
	protected void ruletypeChanged() {
        int selIndex = getOptionIndex();
		// E.g. picking the second button (index 1) makes MainTrustedHostPanel the next panel and
		// records selection 1 in the handler.
		nextPanel = nextPanels[selIndex];

		FirewallRuleHandler.getInstance()
				.setRuleTypeSelection(selIndex);
		// Puts the lower-cased rule type name into the message pattern.
		String descString = MessageFormat
				.format(
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
										"MainRulePanel.SPAWillAllowTrafficAssociatedWithTheNamedRuleType"),
						RULE_TYPE[selIndex].toLowerCase());
		if (selIndex == 3) {
			descString = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"MainRulePanel.OptionCreatesBlankFirewallRule");
		}
		msgArea.setText(descString);
		// Runs on every change, so whichever shared next panel is chosen points back here.
		nextPanel.setPreviousPanel(this);
	}

	/**
	 * Every cell is anchored west with a 20-pixel top inset. Cell (0,0) spans the rest of its row,
	 * and row 2 spans it too and stretches both ways for the message.
	 */
	private GridBagConstraints getGridBagConstaint(int xPos, int yPos) {
		GridBagConstraints gridBagConstaint = new GridBagConstraints();
		gridBagConstaint.gridx = xPos;
		gridBagConstaint.gridy = yPos;
		gridBagConstaint.anchor = GridBagConstraints.WEST ;
		int left = 2;
		int right = 2;
		int top = 20;
		int bottom = 2;
		double weightx = 2.0;
		double weighty = 2.0;
		
		if (xPos == 0 && yPos == 0)
		{
			gridBagConstaint.gridwidth = GridBagConstraints.REMAINDER;
		}
		// Every caller passes xPos 0, so every cell fills horizontally.
		if (xPos >= 0 )
		{
			gridBagConstaint.fill = GridBagConstraints.HORIZONTAL;
		}	
		if (yPos == 2)
		{
			gridBagConstaint.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstaint.fill = GridBagConstraints.BOTH;
		}
			
		gridBagConstaint.insets = new Insets(top, left, bottom, right);

		return gridBagConstaint;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getNextPanel()
	 */
	public WizardPanel getNextPanel() {
		return nextPanel;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getPreviousPanel()
	 */
	public WizardPanel getPreviousPanel() {
		return previousPanel;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#setPreviousPanel(com.ralrora.scm.console.ui.policy.dialog.WizardPanel)
	 */
	public void setPreviousPanel(WizardPanel prev) {
		previousPanel = prev;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#addListener(com.ralrora.scm.console.ui.policy.dialog.WizardListener)
	 */
	public void addListener(WizardListener listener) {
		// Stores only one listener; a later call replaces the earlier one.
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#removeListener(com.ralrora.scm.console.ui.policy.dialog.WizardListener)
	 */
	public void removeListener(WizardListener listener) {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getWizardPreferredSize()
	 */
	public Dimension getWizardPreferredSize() {
		// Combines this panel's size with each next panel's through getMaxDimension, so the wizard
		// can be sized to fit any rule type the user picks.
		Dimension dim = this.getPreferredSize();
		for (int i = 0; i < nextPanels.length; i++) {
			dim = UIUtilities.getMaxDimension(dim, nextPanels[i]
					.getWizardPreferredSize());
		}
		return dim;
	}
}
