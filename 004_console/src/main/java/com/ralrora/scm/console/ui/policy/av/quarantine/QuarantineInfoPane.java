package com.ralrora.scm.console.ui.policy.av.quarantine;

import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvQuarantineObject;
import com.ralrora.scm.console.ui.util.UIUtilities;

import javax.swing.JTabbedPane;

public class QuarantineInfoPane extends JTabbedPane implements
		ContentSensitiveHelpPage {
	/**
	 * Generated default serial version ID
	 */
	private static final long serialVersionUID = 1L;

	private QuarantinePane quarantinePane;

	private CleanupPane cleanupPane;

	private AvQuarantine avQuarantine;

	private AvQuarantineObject avQuarantineObj;

	public QuarantineInfoPane() {
		init();
	}

	/**
	 * Method sets the passed AvQuarantine object to be edited by the parent
	 * component.
	 * 
	 * @param avQurt The AvQuarantine object to set in the GUI.
	 */
	public void setQuarantineObject(AvQuarantine avQurt) {
		// A null argument becomes a fresh object with empty cleanup options, so the cleanup tab
		// always receives options to edit.
		if (avQurt == null) {
			avQurt = new AvQuarantine();
			avQurt.setOptCleanupOptions(new CleanupOptions());
		}
		this.avQuarantine = avQurt;
		this.avQuarantineObj = new AvQuarantineObject(this.avQuarantine);

		this.updateValues();
	}

	/**
	 * Saves the user provided data onto the object.
	 */
	public void save() {
		this.quarantinePane.save();
		// If the cleanup pane's save throws, the cleanup options below are not reassigned,
		// although the quarantine pane has already saved.
		this.cleanupPane.save();

		// The cleanup pane works on its own wrapper object, so its result is written back into the
		// quarantine object here.
		this.avQuarantine.setOptCleanupOptions(this.cleanupPane
				.getCleanupOptions());
	}

	/**
	 * Returns the ID of the content sensitive help page of the selected tab.
	 * 
	 * @return The ID of the associated help page.
	 */
	public String getContentSensitiveHelpToken() {
		return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
	}

	/**
	 * Only the quarantine tab is checked here; the cleanup tab's size check happens inside save.
	 */
	public boolean valuesValid() {
		return this.quarantinePane.valuesValid();
	}

	private void init() {
		this.quarantinePane = new QuarantinePane();
		this.cleanupPane = new CleanupPane();
		this.addTab(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine",
								"QuarantineTab.title.quarantine"),
				UIUtilities.createScrollPaneWithoutBoard(this.quarantinePane));
		this.addTab(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine",
								"QuarantineTab.title.cleanup"),
		UIUtilities.createScrollPaneWithoutBoard(cleanupPane));
	}

	/**
	 * The quarantine pane takes the raw object, while the cleanup pane takes options read through
	 * the wrapper.
	 */
	private void updateValues() {
		this.quarantinePane.setQuarantineObject(this.avQuarantine);
		this.cleanupPane.setObject(this.avQuarantineObj.getCleanupOptions());
	}
}
