/*
 * Shows the wizard's telemetry opt-in step: a heading, an option panel preset from the frame's
 * configuration, a filler that takes spare height and a footer pinned bottom-right. Next stores
 * the choice in the configuration, but only for a new server, then returns stage 99. Back leads to
 * a stage chosen from the frame's mode flags. updateTelemetryOptions clears and rebuilds the
 * content with a new preset value.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.common.ui.TelemetryOptionPanel;
import com.ralrora.scm.common.ui.UIFontUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel used for letting the user choose the telemetry opt-in option
 * 
 */
public class TelemetryPanel extends JPanel implements WizardInterface {

	private static final long serialVersionUID = 1L;
	private static final MessageResourcesFile MSG_RES_UTIL = new MessageResourcesFile(
			"com.ralrora.scm.util.util");

	private ReadOnlyTextArea telemetryHeading;

	/**
	 * Owns the opt-in state; isTelemetryOptedIn and saveStage both read it.
	 */
	private TelemetryOptionPanel telemetryOptionsPanel;
	private MainFrame mainFrame;
	
	// footer
	private JLabel footerLabel;
	
	public TelemetryPanel(MainFrame parent) {
		try {
			this.mainFrame = parent;

			// The preset comes from the configuration. If building throws, the trace is printed
			// and the panel is left as far as it got.
			jbInit(false, parent.getConfiguration().isTelemetryOptIn());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit(boolean isEnrolledInCloud, boolean isTelemetryIn)
			throws Exception {

		telemetryHeading = new ReadOnlyTextArea(this);
		telemetryHeading.setText(MSG_RES_UTIL.getString("TelemetryPanel.heading"));
		telemetryHeading.setFont(UIFontUtilities.TITLE_FONT);

		telemetryOptionsPanel = new TelemetryOptionPanel();
		telemetryOptionsPanel.setTelemetryOptedIn(isTelemetryIn);

		footerLabel = new JLabel(MSG_RES_UTIL.getString("TelemetryPanel.footer"));

		setLayout(new GridBagLayout());

		// heading goes at top
		int gridy = 0;
		// gridy is advanced after each add, so the components stack in the order they are added.
		this.add(telemetryHeading, new GridBagConstraints(0, gridy++, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(20, 20, 0, 10), 0, 0));

		this.add(telemetryOptionsPanel,
				new GridBagConstraints(0, gridy++, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 15, 0, 10), 0, 0));

	
		/**
		 * place filler between telemetryOptionsPanel and
		 * footer
		 */
		JPanel emptyPanel = new JPanel(new GridBagLayout());
		// Weight 1.0 vertically lets this empty panel absorb extra height, which keeps the footer
		// at the bottom.
		this.add(emptyPanel, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						10, 0, 300, 10), 0, 0));

		/**
		 * add footer to bottom panel
		 */
		this.add(footerLabel, new GridBagConstraints(0, gridy++, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(
						20, 20, 0, 10), 0, 0));
		
	}
	
	/** Get the current stage */
	@Override
	public int getCurrentStage() {
		return 19;
	}

	/** Get the Back button id, the stage id */
	@Override
	public int getBackStage() {

		// A new server goes back to 18. Otherwise simple goes to 12 and advanced to 4. Add-site
		// overrides this with 10 for an embedded database or 8 otherwise, and reconfigure with 7
		// or 8.
		int backStage = 18;

		if (!mainFrame.isNewServer()) {
			backStage = 12;
			if (!mainFrame.isSimple()) {
				backStage = 4;
			}
			if (mainFrame.isAddSite()) {
				backStage = mainFrame.isEmbeddedDB() ? 10
						: 8;
			} else if (mainFrame.isReconfig()) {
				backStage = mainFrame.isEmbeddedDB() ? 7
						: 8;
			}
		}

		return backStage;

	}

	@Override
	public void setBackStage(int stage) {
		// unused
	}

	/** Get the next stage */
	@Override
	public int getNextStage() {
		saveStage();
		return 99;
	}

	/** Set focus on the stage */
	@Override
	public void setFocus() {
		mainFrame.setFocusNext();

	}

	public boolean isTelemetryOptedIn() {
		return telemetryOptionsPanel.isTelemetryOptedIn();
	}

	/**
	 * Rebuilds the panel with the given telemetry option.
	 */
	public void updateTelemetryOptions(boolean isTelemetryInFromDB, boolean isEnrolledInCloud) {
		System.out.println("Updating TelemetryOptions");
		// Old children are removed before jbInit adds new ones. validate and repaint afterwards
		// lay out and draw the replaced content.
		removeAll();
		try {
			System.out
				.println("TelemetryPanel> updateTelemetryOptions>> isEnrolledInCloud = "
						+ isEnrolledInCloud + " ,isTelemetryInFromDB="
						+ isTelemetryInFromDB);
			jbInit(isEnrolledInCloud, isTelemetryInFromDB);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		validate();
		repaint();
		System.out.println("Updating TelemetryOptions done");
	}

	private void saveStage() {
		// For servers that are not new, the configuration value is not changed here.
		if (mainFrame.isNewServer()) {
			mainFrame.getConfiguration().setTelemetryOptIn(
					telemetryOptionsPanel.isTelemetryOptedIn());
		}
	}
}
