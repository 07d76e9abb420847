/*
 * First wizard page: shows help text and a short list, and moving forward from it starts the SEM
 * service. The content is built once, on first display. getNextIndex always returns panel 2. It
 * fixes the wizard type at 1 unless isSBProduct holds, in which case it resets the root and leaves
 * the type alone. configure applies the configuration's deploy option and then starts the service
 * the same way.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.server.util.SemServiceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

public class WizardWelcomePanel extends DMWizardPanel {
	private static final long serialVersionUID = -1572609582631511406L;


	private JLabel helpLabel, listLabel1, listLabel2;
	/**
	 * Created with the field rather than in initComponents; both layout branches add it as the
	 * last row.
	 */
	private JLabel nextLabel = new JLabel(ConfigUtil.getRes("welcomePanelNextLabelText"));
	private boolean init = false;

	public WizardWelcomePanel(DMWizard wizard) {
		super(wizard);
	}

	public boolean panelHiddenOnNext() {
		// Called both when leaving forward and from configure, so the service is started on each
		// of those paths.
		SemServiceManager.startSemSrv();
		
		return true;
	}

	public void panelShown() {
		if (!init) { // initialize on first use
			setupPanel();
			init = true;
		}

	}

	private void initComponents() {
		helpLabel = new JLabel(ConfigUtil.getRes("welcomePanelHelpLabelTextSB"));

		helpLabel = new JLabel(ConfigUtil.getRes("welcomePanelHelpLabelText"));

		listLabel1 = new JLabel("<html><li>" + ConfigUtil.getRes("welcomePanelListLabel1Text") + "</li></html>");
		listLabel2 = new JLabel("<html><li>" + ConfigUtil.getRes("welcomePanelListLabel2Text") + "</li></html>");

	}

	public int getPrevIndex() {
		return 0;
	}

	private void clearGroupPoliciesMapIfNecessary(int newType) {
		if (getWizard().getWizardType() != newType) {
			getWizard().resetRoot();
		}
	}

	public int getNextIndex() {

		// The SB path resets the root every time; the other path resets it only when the type is
		// not already 1.
		if (getWizard().isSBProduct()) {
			getWizard().resetRoot();
			return returnMigrationPanel();
		} else {
			clearGroupPoliciesMapIfNecessary(1);
			getWizard().setWizardType(1);
			return returnMigrationPanel();
		}

	}

	private int returnMigrationPanel() {
		return 2;
	}

	private void setupPanel() {
		initComponents();

		setLayout(new BorderLayout());

		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;

		// Running row counter, so rows stack in the order they are added whichever branch runs.
		int gridy = 0;

		c.insets = new Insets(10, 0, 0, 0);
		c.gridx = 0;
		c.gridy = gridy++;

		p.add(helpLabel, c);

		c.insets = new Insets(10, 0, 0, 0);
		c.gridx = 0;
		c.gridy = gridy++;

		p.add(listLabel1, c);

		// The upgrade case and installation type 0 show only the first list item and the next
		// label. Otherwise the second item, the instructions pane and then the next label follow.
		if (getWizard().isUpgradeFromSSEP5x() || getWizard().getInstallationType() == 0) {
			// The negative top inset pulls this row 15 pixels up toward the list item above it.
			c.insets = new Insets(-15, 0, 0, 0);
			c.gridx = 0;
			c.gridy = gridy++;
			p.add(nextLabel, c);
		} else {
			c.insets = new Insets(-15, 0, 0, 0);
			c.gridx = 0;
			c.gridy = gridy++;

			p.add(listLabel2, c);

			/* ADD SACM Instruction Link here */
			c.insets = new Insets(5, 0, 0, 0);
			c.gridx = 0;
			c.gridy = gridy++;

			final JEditorPane ep = new JEditorPane("text/html", "<html><body>"
					+ ConfigUtil.getRes("sacmInstructions") + "<a href=\""
					+ ConfigUtil.getRes("sacmInstructionsLink") + "\">"
					+ ConfigUtil.getRes("sacmInstructionsLinkName") + "</a></body></html>");

			/* Apply default font to new JEditorPane to match default UI */
			Font font = UIManager.getFont("Label.font");
			// The CSS body rule is built from the look-and-feel Label.font family and point size.
			String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";
			((HTMLDocument) ep.getDocument()).getStyleSheet().addRule(bodyRule);
			ep.setPreferredSize(new Dimension(600, 70));
			ep.setFont(p.getFont());
			ep.setBackground(p.getBackground());
			ep.setEditable(false);
			ep.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only ACTIVATED events open the link, by handing the URL to rundll32; any
					// failure is only printed.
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

			ep.setVisible(false);
			p.add(ep, c);

			c.insets = new Insets(10, 0, 0, 0);
			c.gridx = 0;
			c.gridy = gridy++;

			p.add(nextLabel, c);
		}

		JPanel result = new JPanel(new BorderLayout());
		result.add(p, BorderLayout.NORTH);

		setBorder(BorderFactory.createEmptyBorder(30, 20, 0, 20));
		// Both titles get result passed to getBoldLabel; the SB product uses its own title
		// resource.
		if (getWizard().isSBProduct()) {
			add(ConfigUtil.getBoldLabel(ConfigUtil.getRes("welcomePanelTitleSB"), result), BorderLayout.NORTH);
		} else {
			add(ConfigUtil.getBoldLabel(ConfigUtil.getRes("welcomePanelTitle"), result), BorderLayout.NORTH);
		}
		add(result, BorderLayout.WEST);
	}

	/**
	 * Returns panelHiddenOnNext's result, so configuring also starts the SEM service.
	 */
	public boolean configure() {

		int type = getWizard().getConfiguration().getDeployOption();
		clearGroupPoliciesMapIfNecessary(type);
		getWizard().setWizardType(type);
		return panelHiddenOnNext();
	}

}
