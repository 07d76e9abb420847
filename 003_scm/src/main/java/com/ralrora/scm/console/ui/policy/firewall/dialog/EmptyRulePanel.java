/*
 * Shows a wizard step that tells the user a blank rule will be inserted: a logo header with
 * localized title and text, then a centered message. It is a final step, because it returns no
 * next panel; it only remembers the previous panel the wizard hands it. Listener calls are
 * accepted but ignored.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

class EmptyRulePanel extends JPanel implements WizardPanel
{

	private static final long	serialVersionUID	= 1L;

	/**
	 * Stays null until setPreviousPanel is called, so getPreviousPanel returns null for a panel
	 * that was never linked.
	 */
	private WizardPanel previousPanel = null;

	private DescriptionTextArea msgArea;

	public EmptyRulePanel()
	{
		// The text area must exist before initialize runs, since initialize sets its text and adds
		// it to the layout.
		msgArea = new DescriptionTextArea();
		initialize();
	}

	private void initialize()
	{
		String title = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"EmptyRulePanel.title.CreateBlankRule");
		String content = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "EmptyRulePanel.CanAddBlankRuleMessage");
		
		JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);

		// Vertical flow with zero gaps stacks the header above the message panel in the order they
		// are added.
		setLayout(new VerticalFlowLayout(0, 0));
		add(headPanel);

     	JPanel panel = new JPanel();
     	panel.setLayout(new GridBagLayout());
		msgArea.setText(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"EmptyRulePanel.label.BlankRuleWillBeInserted"));
     	panel.add(msgArea, getGridBagConstaint(0,0));


		add(panel);
	}
	
	/**
	 * Builds constraints for one grid cell, centered; the 50-pixel top inset pushes the message
	 * well below the header, with 2 pixels on the other sides.
	 */
	private GridBagConstraints getGridBagConstaint(int x, int y) {

		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = x;
		cons.gridy = y;
		cons.anchor = GridBagConstraints.CENTER;
		int left = 2;
		int right = 2;
		int top = 50;
		int bottom = 2;
		cons.insets = new Insets(top, left, bottom, right);
		return cons;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getNextPanel()
	 */
	public WizardPanel getNextPanel()
	{
		// Returning null means this panel names no following step.
		return null;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getPreviousPanel()
	 */
	public WizardPanel getPreviousPanel()
	{
		return previousPanel;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getWizardPreferredSize()
	 */
	public Dimension getWizardPreferredSize()
	{
		// Uses the Swing preferred size worked out from the layout and its children.
		return getPreferredSize();
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#setPreviousPanel(com.ralrora.scm.console.ui.policy.dialog.WizardPanel)
	 */
	public void setPreviousPanel(WizardPanel panel)
	{
		previousPanel = panel;	
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#addListener(com.ralrora.scm.console.ui.policy.dialog.WizardListener)
	 */
	public void addListener(WizardListener listener)
	{
		//	do nothing
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#removeListener(com.ralrora.scm.console.ui.policy.dialog.WizardListener)
	 */
	public void removeListener(WizardListener l)
	{
		//do nothing
	}
}
