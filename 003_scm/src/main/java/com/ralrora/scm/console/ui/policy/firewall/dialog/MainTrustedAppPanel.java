/*
 * Wizard page offering two ways to set up a trusted application: define it by hand, or pick it
 * from the learned-applications list. trustedAppSelected maps the selected radio button to one of
 * two pre-built follow-up panels, stores it as nextPanel and links it back to this page; it runs
 * once during construction and again on each click. The preferred size is the largest of this page
 * and both follow-ups.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class MainTrustedAppPanel extends JPanel implements WizardPanel {
	private static final long serialVersionUID = 1L;
	private WizardPanel previousPanel = null;
	private WizardPanel nextPanel = null;
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButton trustedApp1 = new JRadioButton(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainTrustedAppPanel.radio.GetAppsFromLearnedAppsList"));
	private DescriptionTextArea desc1 = new DescriptionTextArea(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainTrustedAppPanel.description.SearchForLearnedApps"));
	private JRadioButton trustedApp2 = new JRadioButton(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainTrustedAppPanel.radio.DefineApp"));
	private DescriptionTextArea desc2 = new DescriptionTextArea(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainTrustedAppPanel.description.DefineApp"));
	/**
	 * Index 0, the learned-list panel, goes with trustedApp1, and index 1, the manual panel, with
	 * trustedApp2.
	 */
	private WizardPanel[] nextPanels =
	{ new TrustedAppFromLearnedAppPanel(), new TrustedAppManualPanel() };

	public MainTrustedAppPanel() {
		super();
		initialize();
	}

	private void initialize() {
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"MainTrustedAppPanel.title.SpecifyAppInfo");
		String content = MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"MainTrustedAppPanel.description.LocateOrDefineLearnedAppInList");
		JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);
		setLayout(new VerticalFlowLayout(0, 0));
		add(headPanel);
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// A button must be selected before trustedAppSelected runs below; with neither selected,
		// nextPanel would stay null and setPreviousPanel would throw NullPointerException.
		this.trustedApp2.setSelected(true);
		this.buttonGroup.add(this.trustedApp2);
		this.buttonGroup.add(this.trustedApp1);
		// The manual option and its description take rows 0 and 1, and the learned-list option and
		// its description take rows 2 and 3.
		panel.add(this.trustedApp2, getGridBagConstaint(0, 0));
		panel.add(this.desc2, getGridBagConstaint(0, 1));
		panel.add(this.trustedApp1, getGridBagConstaint(0, 2));
		panel.add(this.desc1, getGridBagConstaint(0, 3));
		this.trustedApp1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				trustedAppSelected();
			}
		});
		this.trustedApp2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				trustedAppSelected();
			}
		});
		this.trustedAppSelected();
		add(panel);
	}

	/**
	 * Example: with trustedApp1 selected, nextPanel becomes the TrustedAppFromLearnedAppPanel, and
	 * that panel's previous panel becomes this page.
	 */
	protected void trustedAppSelected() {
		if (this.trustedApp1.isSelected())
			nextPanel = nextPanels[0];
		else if (this.trustedApp2.isSelected())
			nextPanel = nextPanels[1];
		nextPanel.setPreviousPanel(this); 
	}

	/**
	 * Radio-button rows are anchored west with a 20-pixel top gap; description rows 1 and 3 are
	 * centered, fill both ways, have no top gap and are indented 25 pixels so they sit under their
	 * buttons.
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
		if (y == 1 || y == 3) {
			left = 25;
			top = 0;
			cons.fill = GridBagConstraints.BOTH;
			cons.anchor = GridBagConstraints.CENTER;
		}
		cons.insets = new Insets(top, left, bottom, right);
		return cons;
	}

	// /////////////// WizardPanel Interface implementation ////////////////////
	public WizardPanel getNextPanel() {
		return nextPanel;
	}

	public WizardPanel getPreviousPanel() {
		return this.previousPanel;
	}

	public void setPreviousPanel(WizardPanel panel) {
		this.previousPanel = panel;
	}

	public void addListener(WizardListener listener) {
	}

	public void removeListener(WizardListener listener) {
	}

	/**
	 * Grows this page's preferred size to the largest size reported by either follow-up panel.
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
