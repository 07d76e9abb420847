/*
 * Builds the antivirus quarantine clean-up tab as three identical purge panels, one each for
 * repaired, backed-up and quarantined files. Each panel has an enable checkbox, an age in days and
 * an optional folder size limit in MB. setObject wraps the given CleanupOptions in a
 * CleanupOptionsObject and pushes its values into the panels. save copies the panel state back
 * into that wrapper, and getCleanupOptions hands out the wrapped schema object. setObject must run
 * first, because optionsObj is null until then.
 */
package com.ralrora.scm.console.ui.policy.av.quarantine;

import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.NumberPlainDocument;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.CleanupOptionsObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.HierarchyListenerImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class CleanupPane extends JPanel implements ContentSensitiveHelpPage {

	/** Generated default serial version ID */
	private static final long serialVersionUID = 1L;

	private static final MessageResources MSGRES = MessageResources.getInstance();

	/**
	 * Bundle name passed with every message key looked up in this file, including those inside
	 * PurgePanel.
	 */
	private static final String QUARANTINE = "com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine";

	private PurgePanel jPRepair;

	private PurgePanel jPBackup;

	private PurgePanel jPQuarantine;

	/**
	 * Null until setObject runs, so calling updatePanel, save or getCleanupOptions before then
	 * throws a NullPointerException.
	 */
	private CleanupOptionsObject optionsObj;

	public CleanupPane() {
		initGUI();
	}

	/**
	 * Returns the ID of the content sensitive help page for this tab.
	 * 
	 * @return The ID of the associated help page.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_quarantine_clean_up";
	}

	private void initGUI() {
		// Panels stack top to bottom in the order added: repaired, backed-up, quarantined.
		this.setLayout(new VerticalFlowLayout());
		this.add(createRepairPane());
		this.add(createBackupPane());
		this.add(createQuarantinePane());
	}

	private JPanel createRepairPane() {
		this.jPRepair = new PurgePanel(MSGRES.getString(QUARANTINE,
				"QuarantineTab.dialog.cleanUp.checkbox.repairedEnable"));
		String title = MSGRES.getString(QUARANTINE,
				"QuarantineTab.dialog.cleanUp.label.repaired");
		String desc = MSGRES.getString(QUARANTINE,
				"QuarantineTab.dialog.cleanUp.label.repairedDesc");

		// Only the repaired-files panel registers this listener; the backup and quarantine panels
		// do not.
		this.jPRepair.addHierarchyListener(new HierarchyListenerImpl());

		JPanel panel = new AvTemplatePane(title, desc);
		panel.add(this.jPRepair);
		return panel;
	}

	private JPanel createBackupPane() {
		this.jPBackup = new PurgePanel(MSGRES.getString(QUARANTINE,
				"QuarantineTab.dialog.cleanUp.checkbox.backedupEnable"));
		String title = MSGRES.getString(QUARANTINE,
				"QuarantineTab.dialog.cleanUp.label.backedup");
		String desc = MSGRES.getString(QUARANTINE,
				"QuarantineTab.dialog.cleanUp.label.backedupDesc");

		JPanel panel = new AvTemplatePane(title, desc);
		panel.add(this.jPBackup);
		return panel;
	}

	private JPanel createQuarantinePane() {
		this.jPQuarantine = new PurgePanel(MSGRES.getString(QUARANTINE,
				"QuarantineTab.dialog.cleanUp.checkbox.quarantineEnable"));
		String title = MSGRES.getString(QUARANTINE,
				"QuarantineTab.dialog.cleanUp.label.quarantine");
		String desc = MSGRES.getString(QUARANTINE,
				"QuarantineTab.dialog.cleanUp.label.quarantineDesc");

		JPanel panel = new AvTemplatePane(title, desc);
		panel.add(this.jPQuarantine);
		return panel;
	}

	private void updatePanel() {
		// Each setValue call ends in enableChanged, so the enabled state of the day and size
		// controls follows the loaded checkbox values.
		this.jPRepair.setValue(this.optionsObj.getAutoPurgeRepairedFiles(),
				this.optionsObj.getPurgeRepairFilesAfter(),
				this.optionsObj.isEnablePurgeRepairedFilesSize(),
				this.optionsObj.getPurgeRepairedFilesSize());
		this.jPBackup.setValue(this.optionsObj.getAutoPurgeBackupFiles(),
				this.optionsObj.getPurgeBackupFilesAfter(),
				this.optionsObj.isEnablePurgeBackupFilesSize(),
				this.optionsObj.getPurgeBackupFilesSize());
		this.jPQuarantine.setValue(this.optionsObj
				.getAutoPurgeQuarantinedFiles(), this.optionsObj
				.getPurgeQuarantinedFilesAfter(), this.optionsObj
				.isEnablePurgeQuarantinedFilesSize(), this.optionsObj
				.getPurgeQuarantinedFilesSize());
	}

	/**
	 * Name: getCleanupOptions
	 * 
	 * Description: get the cleanup options held by this pane.
	 * 
	 * @return CleanupOptions
	 */
	public CleanupOptions getCleanupOptions() {
		// Reflects the panel contents only after a successful save; before that it holds whatever
		// setObject loaded.
		return this.optionsObj.getSchemaObject();
	}

	/**
	 * Name: setObject
	 * 
	 * Description: set the object.
	 * 
	 * @param cleanupOptions :
	 *            CleanupOptions
	 */
	public void setObject(CleanupOptions cleanupOptions) {
		// A null argument is replaced by a default CleanupOptions, so the panels show the values
		// that constructor produces.
		if (cleanupOptions == null) {
			cleanupOptions = new CleanupOptions();
		}
		this.optionsObj = new CleanupOptionsObject(cleanupOptions);
		updatePanel();
	}

	/**
	 * Name: save
	 * 
	 * Description: save the data to object. Shows an error and throws a
	 * NumberFormatException if any folder size field is empty.
	 */
	public void save() {
		// All three trimmed size fields must be non-empty, even where the size checkbox is
		// unticked. For example, a backup size of "  " trims to "" and takes the else branch. Then
		// none of the twelve values is stored, not even those of the panels that were filled in.
		if (this.jPRepair.getFolderSize().length() > 0
				&& this.jPBackup.getFolderSize().length() > 0
				&& this.jPQuarantine.getFolderSize().length() > 0) {
			this.optionsObj.setAutoPurgeRepairedFiles(this.jPRepair.isEnable());
			this.optionsObj.setPurgeRepairedFilesAfter(this.jPRepair.getDay());
			this.optionsObj.setEnablePurgeRepairedFilesSize(this.jPRepair
					.isEnableSize());
			this.optionsObj.setPurgeRepairedFilesSize(this.jPRepair
					.getFolderSize());
			this.optionsObj.setAutoPurgeBackupFiles(this.jPBackup.isEnable());
			this.optionsObj.setPurgeBackupFilesAfter(this.jPBackup.getDay());
			this.optionsObj.setEnablePurgeBackupFilesSize(this.jPBackup
					.isEnableSize());
			this.optionsObj.setPurgeBackupFilesSize(this.jPBackup
					.getFolderSize());
			this.optionsObj.setAutoPurgeQuarantinedFiles(this.jPQuarantine
					.isEnable());
			this.optionsObj.setPurgeQuarantinedFilesAfter(this.jPQuarantine
					.getDay());
			this.optionsObj.setEnablePurgeQuarantinedFilesSize(this.jPQuarantine
					.isEnableSize());
			this.optionsObj.setPurgeQuarantinedFilesSize(this.jPQuarantine
					.getFolderSize());
		} else {
			JOptionPane.showMessageDialog(this, MSGRES.getString(QUARANTINE,
					"QuarantineTab.dialog.cleanUp.size.errormessage"),
					MSGRES.getString(QUARANTINE,
							"QuarantineTab.dialog.error.title"),
					JOptionPane.ERROR_MESSAGE);
			// The dialog has already told the user. The exception, with an empty message, is the
			// only signal to the caller that nothing was saved.
			throw new NumberFormatException("");
		}
	}

	/**
	 * One purge row set: the enable checkbox on top, then the day spinner row and the size row,
	 * both indented beneath it.
	 */
	private static class PurgePanel extends JPanel {

		/** Generated default serial version ID */
		private static final long serialVersionUID = 1L;

		private JCheckBox jChkEnable;

		private JSpinner jSpnDay;

		private JCheckBox jChkSize;

		private JTextField jTFSize;

		private JPanel dayPanel;

		private JPanel sizePanel;

		private JLabel mbLabel;

		public PurgePanel(String enableText) {
			super();

			this.jChkEnable = new JCheckBox(enableText);
			this.jChkEnable.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enableChanged();
				}
			});

			// Initial value 30 days, range 1 to 9999, step 1.
			SpinnerModel model = new SpinnerNumberModel(30, 1, 9999, 1);

			this.jSpnDay = new JSpinner(model);
			UIUtilities.enableOnlyValidEdits(this.jSpnDay);

			this.jChkSize = new JCheckBox(MSGRES.getString(QUARANTINE,
					"QuarantineTab.dialog.cleanUp.checkbox.size"));
			this.jChkSize.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enableSizeChanged();
				}
			});
			// The document is given Integer.MAX_VALUE, widened to long, as its limit. The field
			// starts empty and is sized for five columns.
			this.jTFSize = new JTextField(new NumberPlainDocument(
					(long) Integer.MAX_VALUE, true), "", 5);

			this.dayPanel = new JPanel(new GridBagLayout());

			// This one constraints object is reused for both sub-panels, and each add copies its
			// current settings. Any field not reset, such as ipadx, therefore carries over to
			// later components.
			GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.FIRST_LINE_START;
			gc.insets = new Insets(10, 0, 0, 0);
			gc.gridx = 0;
			gc.gridy = 0;
			gc.gridwidth = 1;
			this.dayPanel.add(new JLabel(MSGRES.getString(QUARANTINE,
					"QuarantineTab.dialog.cleanUp.label.day")), gc);

			gc.insets = new Insets(5, 5, 0, 0);
			gc.gridx = 1;
			gc.gridy = 0;
			this.dayPanel.add(this.jSpnDay, gc);

			gc.insets = new Insets(10, 5, 0, 0);
			gc.gridx = 2;
			gc.gridy = 0;
			// ipadx stays at 5 after this, which is why it is reset to 0 before the size row is
			// laid out.
			gc.ipadx = 5;
			this.dayPanel.add(new JLabel(MSGRES.getString(QUARANTINE,
					"QuarantineTab.dialog.cleanUp.combobox.item.days")), gc);

			this.sizePanel = new JPanel(new GridBagLayout());

			gc.anchor = GridBagConstraints.FIRST_LINE_START;
			gc.insets = new Insets(5, 0, 0, 0);
			gc.gridx = 0;
			gc.gridy = 0;
			gc.ipadx = 0;
			this.sizePanel.add(this.jChkSize, gc);

			gc.insets = new Insets(5, 5, 0, 0);
			gc.gridx = 1;
			gc.gridy = 0;
			this.sizePanel.add(this.jTFSize, gc);

			gc.insets = new Insets(8, 5, 0, 0);
			gc.gridx = 2;
			gc.gridy = 0;
			gc.ipadx = 5;
			this.mbLabel = new JLabel(MSGRES.getString(QUARANTINE,
					"QuarantineTab.label.mb"));
			this.sizePanel.add(this.mbLabel, gc);

			// --- Layout
			this.setLayout(new GridBagLayout());
			// Only the enable row gets weight 1.0, so it takes any extra space. The day and size
			// rows keep their natural size and are indented 25 pixels.
			this.add(this.jChkEnable, new GridBagConstraints(0, 0, 1, 1, 1.0,
					1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			this.add(this.dayPanel, new GridBagConstraints(0, 1, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 25, 0, 0), 0, 0));
			this.add(this.sizePanel, new GridBagConstraints(0, 2, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 25, 0, 0), 0, 0));

		}

		public void setValue(boolean isEnable, Integer day, boolean isEnableSize,
				String size) {
			this.jChkEnable.setSelected(isEnable);
			// SpinnerNumberModel rejects a null value with an IllegalArgumentException, so day
			// must not be null.
			this.jSpnDay.setValue(day);
			this.jChkSize.setSelected(isEnableSize);
			this.jTFSize.setText(size);
			// setSelected does not fire action events, so the enable cascade has to be run by hand
			// to match the new checkbox states.
			this.enableChanged();
		}

		public boolean isEnable() {
			return this.jChkEnable.isSelected();
		}

		public Integer getDay() {
			// The model was built from int arguments, so the spinner's values are Integer and this
			// cast holds.
			return (Integer) this.jSpnDay.getValue();
		}

		public boolean isEnableSize() {
			return this.jChkSize.isSelected();
		}

		public String getFolderSize() {
			// Trimmed here, which is what lets save treat a field of only spaces as empty.
			return this.jTFSize.getText().trim();
		}

		private void enableChanged() {
			this.jChkEnable.setFocusPainted(true);
			boolean enable = this.jChkEnable.isSelected();
			// When the enable box is unticked, the day and size rows are switched off together.
			UIUtilities.setContainerStatus(this.dayPanel, enable);
			UIUtilities.setContainerStatus(this.sizePanel, enable);
			// The size checkbox is set explicitly so enableSizeChanged can test its enabled state.
			this.jChkSize.setEnabled(enable);
			enableSizeChanged();
		}

		private void enableSizeChanged() {
			// The text field is enabled only when the size box is both enabled and ticked. With
			// enable on and size off, the field is disabled. With enable off and size ticked, the
			// size box itself is disabled, so the field is disabled too.
			boolean enabled = this.jChkSize.isEnabled()
					&& this.jChkSize.isSelected();
			this.jTFSize.setEnabled(enabled);
		}
	}
}
