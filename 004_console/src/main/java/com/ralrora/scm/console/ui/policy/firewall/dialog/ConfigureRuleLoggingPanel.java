/*
 * Builds the wizard's last step, where the user chooses whether a new firewall rule logs traffic,
 * and copies that choice into the shared FirewallRuleHandler singleton when addData runs. A banner
 * sits above an inner panel that holds a question label, two radio buttons and a closing label.
 * The buttons are mutually exclusive, and "disable" is selected at the start. getNextPanel returns
 * null, so the wizard treats this panel as its final step. Listener registration is accepted and
 * ignored.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class ConfigureRuleLoggingPanel extends JPanel implements WizardPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Back-navigation link; it stays null until setPreviousPanel is called, and the wizard
	 * disables its back button when the panel it moves to reports null here.
	 */
	private WizardPanel previousPanel = null;

	/**
	 * Holds both radio buttons so that selecting one clears the other, which means exactly one
	 * answer reaches addData.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();

	private JRadioButton allowLogging = new JRadioButton(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ConfigureRuleLoggingPanel.radio.AllowLogging")); //$NON-NLS-1$ //$NON-NLS-2$

	private JRadioButton disableLogging = new JRadioButton(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ConfigureRuleLoggingPanel.radio.DisableLogging")); //$NON-NLS-1$ //$NON-NLS-2$

	private JLabel label = new JLabel(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ConfigureRuleLoggingPanel.label.DoYouWantToAllowOrDisable")); //$NON-NLS-1$ //$NON-NLS-2$

	private JLabel clickOnFinishLabel = new JLabel(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ConfigureRuleLoggingPanel.label.ClickOnFinish")); //$NON-NLS-1$ //$NON-NLS-2$

	public ConfigureRuleLoggingPanel() {
		initialize();
	}

	private void initialize() {
		String header = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ConfigureRuleLoggingPanel.title.ConfigureRuleLogging"); //$NON-NLS-1$ //$NON-NLS-2$
		String title = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ConfigureRuleLoggingPanel.description.ConfigureRuleLoggingDesc"); //$NON-NLS-1$ //$NON-NLS-2$

		JPanel headPanel = UIUtilities.getTopBannerWithLogo(header, title);

		setLayout(new GridBagLayout());
		add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
			0, 0), 0, 0));

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// Preselecting "disable" means addData writes false unless the user actively picks
		// "allow".
		disableLogging.setSelected(true);

		buttonGroup.add(allowLogging);
		buttonGroup.add(disableLogging);

		// Rows 0 to 4 run top to bottom; getGridBagConstaint chooses the insets and weights from
		// the row index alone.
		panel.add(label, getGridBagConstaint(0, 0));
		panel.add(allowLogging, getGridBagConstaint(0, 1));
		panel.add(disableLogging, getGridBagConstaint(0, 2));
		panel.add(clickOnFinishLabel, getGridBagConstaint(0, 3));
		// The glue in row 4 takes every spare pixel of height, which keeps the label and buttons
		// packed at the top.
		panel.add(Box.createGlue(), getGridBagConstaint(0, 4));

		// A weighty of 1.0 lets the inner panel fill the height left under the banner, with a
		// 40-pixel gap on the left, top and right.
		add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(40, 40, 0, 40), 0,
			0));
	}

	/**
	 * Returns west-anchored, horizontally filling constraints with insets that depend on the row.
	 * For example, y=0 gives (2,2,10,2), y=1 or 2 gives (2,12,2,2) to indent the radio buttons,
	 * y=3 gives (20,2,2,2), and y=4 adds weighty 1.0 with fill BOTH. The x argument is passed
	 * through unchanged.
	 */
	private GridBagConstraints getGridBagConstaint(int x, int y) {
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = x;
		cons.gridy = y;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1.0;

		int left = 2;
		int right = 2;
		int top = 2;
		int bottom = 2;

		switch (y) {
		case 0:
			bottom = 10;
			break;
		case 3:
			top = 20;
			break;
		case 4:
			cons.weighty = 1.0;
			cons.fill = GridBagConstraints.BOTH;
			break;
		default:
			left += 10;
			break;
		}

		cons.insets = new Insets(top, left, bottom, right);

		return cons;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getNextPanel()
	 */
	public WizardPanel getNextPanel() {
		// A null next panel makes CreateRuleWizardDialog switch its next button to the finish
		// text, and pressing it then builds the rule.
		return null;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getPreviousPanel()
	 */
	public WizardPanel getPreviousPanel() {
		return previousPanel;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#setPreviousPanel(WizardPanel)
	 */
	public void setPreviousPanel(WizardPanel panel) {
		previousPanel = panel;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#addListener(WizardListener)
	 */
	public void addListener(WizardListener listener) {
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#removeListener(WizardListener)
	 */
	public void removeListener(WizardListener listener) {
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getWizardPreferredSize()
	 */
	public Dimension getWizardPreferredSize() {
		return UIUtilities.getMaxDimension(getPreferredSize(), null);
	}

	public void addData() {
		// Stores true only when "allow" is selected; CreateRuleWizardDialog reads the value back
		// through isLoggingEnabled when it finishes.
		FirewallRuleHandler.getInstance().setLoggingEnabled(allowLogging.isSelected());
	}
}
