/*
 * Builds the first page of the firewall rule creation wizard: a heading, description text and a
 * rule-name field laid out in a GridBagLayout. The constructor also builds the following
 * SelectRuleActionPanel and links it back to this page, so getNextPanel and getWizardPreferredSize
 * both depend on that step having run. The wizard is meant to call isValidData before addData.
 * Validation rejects blank names and names the firewall rules model already holds. addData then
 * writes the trimmed name into the shared FirewallRuleHandler singleton, which is also where the
 * name field takes its initial text.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class RuleWizardWelcomePanel extends javax.swing.JPanel implements WizardPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Heading text, read from the resource bundle once, when the panel is built.
     */
    private String title = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "RuleWizardWelcomePanel.title.CreateRuleWizardWelcome");

    private javax.swing.JLabel headingLbl = new javax.swing.JLabel();

    private javax.swing.JPanel headrPanel = new javax.swing.JPanel();

    /**
     * Stays null unless the wizard calls setPreviousPanel, since this page opens the sequence.
     */
    private WizardPanel previousPanel = null;

    /**
     * Assigned at the end of initPanel and never replaced.
     */
    private WizardPanel nextPanel = null;

    private javax.swing.JLabel label1;

    private javax.swing.JLabel nameLabel = null;

    private javax.swing.JTextField nameField = null;

    /**
     * Each description text gets a leading space, as does the rule name label.
     */
    private DescriptionTextArea descArea1 = new DescriptionTextArea(
	    " "
		    + com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
			    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			    "RuleWizardWelcomePanel.description.CreateRuleWizard1"));

    private DescriptionTextArea descArea2 = new DescriptionTextArea(
	    " "
		    + com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
			    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			    "RuleWizardWelcomePanel.description.CreateRuleWizard2"));

    private DescriptionTextArea descArea3 = new DescriptionTextArea(
	    " "
		    + com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
			    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			    "RuleWizardWelcomePanel.description.CreateRuleWizard3"));

    /**
     * Creates the welcome panel and the next wizard panel that follows it.
     */
    public RuleWizardWelcomePanel(boolean isMacRulePanel)
    {
	initPanel(isMacRulePanel);

    }

    /**
     * this method is used to initialise the components of the panel
     */
    private void initPanel(boolean isMacRulePanel)
    {
	this.setLayout(new GridBagLayout());

	// Fixed preferred size; getWizardPreferredSize adds 50 to this width.
	this.setPreferredSize(new Dimension(625, 405));

	headingLbl.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
	headingLbl.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
	headingLbl.setText(title);

	headrPanel.setLayout(new BorderLayout());
	headrPanel.add(headingLbl, BorderLayout.WEST);

	StringBuffer labelTitle = new StringBuffer(300);
	labelTitle.append("<HTML><span ").append(com.ralrora.scm.util.HTMLUtilities.HTML_TITLE_FONT_STYLE).append("\">")
		.append(
			com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"RuleWizardWelcomePanel.label.CreateRuleWizardWelcome")).append("</span></HTML>");
	label1 = new com.ralrora.scm.common.ui.HtmlEnabledJLabel(labelTitle.toString());

	// Grid rows from top: 0 header, 1 title label, 2 descArea1, 3 descArea3, 4 name row, 5
	// descArea2, 6 glue. descArea3 therefore sits above descArea2 on screen.
	this.add(headrPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));

	this.add(label1, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 8, 2, 2), 0, 0));

	this.add(descArea1, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(40, 8, 2, 2), 0, 0));
	this.add(descArea3, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(25, 8, 2, 2), 0, 0));

	javax.swing.JPanel parentPanel = com.ralrora.scm.console.ui.util.UIUtilities.getPanel(new javax.swing.JComponent[] { getRuleNameLabel(),
		getRuleNameField() }, 0);
	// Unlike the other rows, the name row spans one column and keeps a 20 px right inset.
	this.add(parentPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
		10, 5, 0, 20), 0, 0));

	this.add(descArea2, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(60, 8, 2, 2), 0, 0));

	// The last row holds glue with a 100 px top inset, which adds space below descArea2.
	this.add(javax.swing.Box.createGlue(), new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(100, 8, 2, 2), 0, 0));

	// Building this page also builds the next one, and the flag is only passed on to it.
	this.nextPanel = new SelectRuleActionPanel(isMacRulePanel);
	// Back link, so going back from the action page returns here.
	this.nextPanel.setPreviousPanel(this);
    }

    public WizardPanel getNextPanel()
    {

	return this.nextPanel;
    }

    public WizardPanel getPreviousPanel()
    {
	return this.previousPanel;
    }

    public void setPreviousPanel(WizardPanel panel)
    {

	this.previousPanel = panel;
    }

    public void addListener(WizardListener listener)
    {
    }

    public void removeListener(WizardListener listener)
    {
    }

    public java.awt.Dimension getWizardPreferredSize()
    {

	// use the larger of this panel's widened size and the SelectRuleActionPanel size
	java.awt.Dimension dim = this.getPreferredSize();
	// Example: the preferred size 625x405 becomes 675x405 before it is compared with the next
	// panel's size.
	dim.setSize(dim.getWidth() + 50, dim.getHeight());

	return com.ralrora.scm.console.ui.util.UIUtilities.getMaxDimension(dim, this.nextPanel.getWizardPreferredSize());

    }

    public void addData()
    {

	// No check happens here, so a name is only known to be non-blank and unused after isValidData
	// has returned true.
	FirewallRuleHandler.getInstance().setFireWallRuleName(this.getRuleNameField().getText().trim());
    }

    /**
     * Validation reads the raw field text; trimming is done inside validateRuleName.
     */
    public boolean isValidData()
    {
	// we need to validate the name
	return validateRuleName(this.getRuleNameField().getText());
    }

    private boolean validateRuleName(String ruleName)
    {
	// Trimming makes "   " count as empty and checks "  Web  " as "Web", the same value addData
	// stores.
	ruleName = ruleName.trim();
	if (ruleName.length() == 0)
	{
	    // The empty-name message uses the dialog's default title and type, unlike the error dialog
	    // for a name already in use.
	    javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "RuleWizardWelcomePanel.message.RuleNameFieldEmpty"));

	    // Focus goes back to the field in both failure branches so the user can correct the name.
	    this.getRuleNameField().requestFocus();
	    return false;
	} else
	if (doesNameExist(ruleName))
	{
	    String msg = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "RuleWizardWelcomePanel.message.RuleNameAlreadyInUse");
	    String title = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "RuleWizardWelcomePanel.message.title.error");
	    javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, title, javax.swing.JOptionPane.ERROR_MESSAGE);

	    this.getRuleNameField().requestFocus();
	    return false;
	}

	return true;
    }

    private boolean doesNameExist(final String ruleName)
    {
	// Asks the firewall rules model whether the name is already taken; the -1 argument is passed
	// as it stands.
	if (FirewallRuleHandler.getInstance().getFirewallRulesModel().isNameExisting(ruleName, -1))
	{
	    return true;
	}
	return false;
    }

    private javax.swing.JLabel getRuleNameLabel()
    {
	if (nameLabel == null)
	{
	    nameLabel = new javax.swing.JLabel();
	    nameLabel.setText(" "
		    + com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
			    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "RuleWizardWelcomePanel.label.RuleName"));
	    nameLabel.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
	    // An empty 10 px border on the right separates the label from the text field.
	    nameLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 10));
	}
	return nameLabel;
    }

    private javax.swing.JTextField getRuleNameField()
    {
	if (nameField == null)
	{
	    nameField = new javax.swing.JTextField();
	    // The field's content is governed by a RestrictedPlainDocument configured with 256 and a
	    // set of characters.
	    com.ralrora.scm.console.ui.util.RestrictedPlainDocument doc = new com.ralrora.scm.console.ui.util.RestrictedPlainDocument(256);
	    doc.setValidator("\"/\\*?<>|:^'", false);
	    nameField.setDocument(doc);
	    // The field is pre-filled with the name the handler currently holds, the same value
	    // addData writes.
	    nameField.setText((FirewallRuleHandler.getInstance()).getFireWallRuleName());
	}
	return nameField;
    }
}
