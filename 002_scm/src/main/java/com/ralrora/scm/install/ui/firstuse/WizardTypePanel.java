/*
 * Wizard page where the user picks a deployment type. The controls are built once, on first
 * display, and the layout depends on installation type and isUpgradeFromSSEP5x: type 0 and the
 * upgrade case show only explanatory text, and the other case shows radio buttons plus a SACM
 * instructions link. getNextIndex turns the selection into a wizard type, a last-panel value and a
 * next panel index, resetting the wizard root when the type changes. configure takes the type from
 * the saved configuration without any UI.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

public class WizardTypePanel extends DMWizardPanel {
	private static final long serialVersionUID = -1082011827238909712L;

	/**
	 * All five buttons share one ButtonGroup and deployButton starts selected, so exactly one is
	 * selected at any time.
	 */
	private JRadioButton deployButton;
	private JRadioButton newMacPackageRButton;
	private JRadioButton importSAVRButton;
	private JRadioButton importLDAPRButton;
	private JRadioButton importSACMRButton;

	private boolean init = false;

	public WizardTypePanel(DMWizard owner) {

		super(owner);
	}

	public boolean panelHiddenOnNext() {
		return true;
	}

	public void panelShown() {
		if (!init) { // initialize on first use
			setupPanel();
			init = true;
		}

		// This runs on every showing, not just the first, so the SAV choice follows the current
		// installation type and upgrade flag.
		importSAVRButton.setEnabled(getWizard().getInstallationType() != 0
				&& !getWizard().isUpgradeFromSSEP5x());
	}

	private void initComponents() {
		deployButton = new JRadioButton(ConfigUtil.getRes("newType"));
		newMacPackageRButton = new JRadioButton(ConfigUtil.getRes("newTypeMac"));
		importSAVRButton = new JRadioButton(ConfigUtil.getRes("savType"));
		importLDAPRButton = new JRadioButton(ConfigUtil.getRes("ldapType"));
		importSACMRButton = new JRadioButton(ConfigUtil.getRes("sacmType"));

		ButtonGroup bg = new ButtonGroup();
		bg.add(deployButton);
		bg.add(newMacPackageRButton);
		bg.add(importSAVRButton);
		bg.add(importLDAPRButton);
		bg.add(importSACMRButton);

		deployButton.setSelected(true);
	}

	public int getPrevIndex() {
		return 0;
	}

	/**
	 * The root is reset only on a real change of type, so groups and policies built for the same
	 * type survive going back and forward.
	 */
	private void clearGroupPoliciesMapIfNecessary(int newType) {
		if (getWizard().getWizardType() != newType) {
			getWizard().resetRoot();
		}
	}

	public int getNextIndex() {
		// 10 is recorded before branching; the SACM and Mac branches overwrite it with their own
		// values.
		DMWizard.setLastPanel(10);
		
		// Any selection not matched here falls to the else branch, including the LDAP button,
		// which gives type 2 and panel 5. For example, picking the Mac package resets the root
		// unless the type is already 4, then sets type 4 and last panel 121, and returns 120.
		if (deployButton.isSelected()) {
			clearGroupPoliciesMapIfNecessary(0);
			getWizard().setWizardType(0);
			return 4;
	    } else if (importSAVRButton.isSelected()) {            
            clearGroupPoliciesMapIfNecessary(1);
            getWizard().setWizardType(1);
            return 2;
		} else if (importSACMRButton.isSelected()) {
			// This branch sets type 3 without calling clearGroupPoliciesMapIfNecessary, so the
			// existing root is kept.
			DMWizard.setLastPanel(107);
			getWizard().setWizardType(3);
			return 102;
		} else if (newMacPackageRButton.isSelected()) {
            clearGroupPoliciesMapIfNecessary(4);
            DMWizard.setLastPanel(121);
            getWizard().setWizardType(4);
            return 120;		
		}
		else {
			clearGroupPoliciesMapIfNecessary(2);
			getWizard().setWizardType(2);
			return 5;
		}

	}

	private void setupPanel() {
		initComponents();

		setLayout(new BorderLayout());

		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		p.add(new JLabel(ConfigUtil.getRes("typePanelTitleDesc")), c);

		// In the upgrade case no buttons are added, deployButton stays selected, and getNextIndex
		// takes the deploy branch. Installation types other than 1 or 2 add nothing but the title
		// row.
		if (getWizard().getInstallationType() != 0) {
			if (getWizard().isUpgradeFromSSEP5x()) {
				if (getWizard().getInstallationType() == 2) {
					c.insets = new Insets(20, 0, 0, 0);
					c.gridx = 0;
					c.gridy = 1;
					c.fill = GridBagConstraints.BOTH;
					// The text area is read-only, wraps at word boundaries, and uses the panel's
					// background and font so it reads like a label.
					JTextArea ta = new JTextArea(ConfigUtil.getRes("snacAndSavDeployment"), 3, 40);
					ta.setBackground(p.getBackground());
					ta.setFont(p.getFont());
					ta.setLineWrap(true);
					ta.setWrapStyleWord(true);
					ta.setEditable(false);
					p.add(ta, c);
				} else if (getWizard().getInstallationType() == 1) {
					c.insets = new Insets(20, 0, 0, 0);
					c.gridx = 0;
					c.gridy = 1;
					c.fill = GridBagConstraints.BOTH;
					JTextArea ta = new JTextArea(ConfigUtil.getRes("savOnlyDeployment"), 3, 40);
					ta.setBackground(p.getBackground());
					ta.setFont(p.getFont());
					ta.setLineWrap(true);
					ta.setWrapStyleWord(true);
					ta.setEditable(false);
					p.add(ta, c);
				}
			} else {

				c.insets = new Insets(20, 0, 0, 0);
				c.gridx = 0;
				c.gridy = 1;
				p.add(deployButton, c);

				c.insets = new Insets(5, 0, 0, 0);
				c.gridx = 0;
				c.gridy = 2;
				p.add(newMacPackageRButton, c);

				c.insets = new Insets(5, 0, 0, 0);
				c.gridx = 0;
				c.gridy = 3;
				p.add(importSAVRButton, c);

				c.insets = new Insets(5, 0, 0, 0);
				c.gridx = 0;
				c.gridy = 4;
				p.add(importSACMRButton, c);

				c.insets = new Insets(5, 0, 0, 0);
				c.gridx = 0;
				c.gridy = 5;

				final JEditorPane ep = new JEditorPane("text/html", "<html><body>"
						+ ConfigUtil.getRes("sacmInstructions") + "<a href=\""
						+ ConfigUtil.getRes("sacmInstructionsLink") + "\">"
						+ ConfigUtil.getRes("sacmInstructionsLinkName") + "</a></body></html>");

				/* Apply default font to new JEditorPane to match default UI */
				Font font = UIManager.getFont("Label.font");
				// For a Label.font of family F and size 12, this builds "body { font-family: F;
				// font-size: 12pt; }".
				String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize()
						+ "pt; }";
				((HTMLDocument) ep.getDocument()).getStyleSheet().addRule(bodyRule);
				ep.setPreferredSize(new Dimension(600, 70));
				ep.setFont(p.getFont());
				ep.setBackground(p.getBackground());
				ep.setEditable(false);
				ep.addHyperlinkListener(new HyperlinkListener() {
					public void hyperlinkUpdate(HyperlinkEvent e) {
						// Only ACTIVATED events open the link. The URL is passed to rundll32, so
						// this depends on that Windows command; any failure is only printed.
						if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
							try {
								// following code is for windows
								String[] cmd = new String[3];
								cmd[0] = "rundll32";
								cmd[1] = "url.dll,FileProtocolHandler";
								cmd[2] = e.getURL().toString();
								Runtime.getRuntime().exec(cmd);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});
				
				// The pane starts hidden. The change listener below shows it while the SACM
				// button's model is selected and hides it again when another button is chosen.
				ep.setVisible(false);
				p.add(ep, c);

				importSACMRButton.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent changEvent) {
						AbstractButton aButton = (AbstractButton) changEvent.getSource();
						ButtonModel aModel = aButton.getModel();
						if (aModel.isSelected()) {
							ep.setVisible(true);
						} else {
							ep.setVisible(false);
						}
					}
				});


			}
		} else {
			c.insets = new Insets(20, 0, 0, 0);
			c.gridx = 0;
			c.gridy = 1;
			c.fill = GridBagConstraints.BOTH;
			JTextArea ta = new JTextArea(ConfigUtil.getRes("snacOnlyDeployment"), 3, 40);
			ta.setBackground(p.getBackground());
			ta.setFont(p.getFont());
			ta.setLineWrap(true);
			ta.setWrapStyleWord(true);
			ta.setEditable(false);
			p.add(ta, c);
		}

		JPanel result = new JPanel(new BorderLayout());
		result.add(p, BorderLayout.NORTH);

		setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
		add(ConfigUtil.getBigLabel(ConfigUtil.getRes("typeTitle")), BorderLayout.NORTH);
		add(result, BorderLayout.WEST);
	}

	/**
	 * Applies the same root-reset rule as getNextIndex and returns true, but sets no last-panel
	 * value and picks no next panel.
	 */
	public boolean configure() {
		int type = getWizard().getConfiguration().getDeployOption();
		clearGroupPoliciesMapIfNecessary(type);
		getWizard().setWizardType(type);
		return true;
	}

}
