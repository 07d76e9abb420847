/*
 * Dialog that edits purge settings for three file groups (repaired, backed up and quarantined),
 * each shown by a PurgePanel with an enable box, a day spinner and an optional size limit.
 * setObject wraps the given CleanupOptions, or a new one when null, in a CleanupOptionsObject and
 * loads it into the panels. commit writes the panels back into that wrapper, and getCleanupOptions
 * returns its schema object. The panels are created only inside getContentPanel, so that method
 * must have run before setObject or commit, or the panel fields are still null.
 */
package com.ralrora.scm.console.ui.policy.av.quarantine;

import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.NumberPlainDocument;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.CleanupOptionsObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class CleanupDialog extends AvDialogBase {

	private static final long serialVersionUID = 1L;

	private static final MessageResources MSGRES = MessageResources.getInstance();

	/**
	 * Resource bundle name used for every label in this dialog, including those built inside
	 * PurgePanel.
	 */
	private static final String QUARANTINE = "com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine";

	private JPanel contentPane;

	private PurgePanel jPRepair;

	private PurgePanel jPBackup;

	private PurgePanel jPQuarantine;

	/**
	 * Replaced on each setObject call; commit and getCleanupOptions dereference it, so they need
	 * setObject to have run first.
	 */
	private CleanupOptionsObject optionsObj;

	public CleanupDialog(String title) {
		super(title, true, true);
	}

	public void setObject(CleanupOptions cleanupOptions) {
		// A null argument becomes a fresh CleanupOptions, so the panels always have an object to
		// read and commit always has one to write.
		if (cleanupOptions == null) {
			cleanupOptions = new CleanupOptions();
		}

		optionsObj = new CleanupOptionsObject(cleanupOptions);
		updatePanel();
	}

	public void commit() {
		saveData();
	}

	protected JPanel getContentPanel() {
		// Built once and cached; the create methods also assign the PurgePanel fields that
		// updatePanel and saveData read.
		if (contentPane == null) {
			contentPane = new JPanel();
			contentPane.setLayout(new VerticalFlowLayout());

			contentPane.add(createRepairPane());
			contentPane.add(createBackupPane());
			contentPane.add(createQuarantinePane());
			contentPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		}
		return contentPane;
	}

	protected String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_quarantine_clean_up";
	}

	private JPanel createRepairPane() {
		jPRepair = new PurgePanel(MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.checkbox.repairedEnable"));

		String title = MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.label.repaired");
		String desc = MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.label.repairedDesc");

		JPanel panel = new AvTemplatePane(title, desc);
		panel.add(jPRepair);

		return panel;
	}

	private JPanel createBackupPane() {
		jPBackup = new PurgePanel(MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.checkbox.backedupEnable"));

		String title = MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.label.backedup");
		String desc = MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.label.backedupDesc");

		JPanel panel = new AvTemplatePane(title, desc);
		panel.add(jPBackup);

		return panel;
	}

	private JPanel createQuarantinePane() {
		jPQuarantine = new PurgePanel(MSGRES
				.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.checkbox.quarantineEnable"));

		String title = MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.label.quarantine");
		String desc = MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.label.quarantineDesc");

		JPanel panel = new AvTemplatePane(title, desc);
		panel.add(jPQuarantine);

		return panel;
	}

	private void updatePanel() {
		// Each group passes its enable flag, day count, size-limit flag and size text in the order
		// PurgePanel.setValue expects.
		jPRepair.setValue(optionsObj.getAutoPurgeRepairedFiles(), optionsObj.getPurgeRepairFilesAfter(), optionsObj
				.isEnablePurgeRepairedFilesSize(), optionsObj.getPurgeRepairedFilesSize());

		jPBackup.setValue(optionsObj.getAutoPurgeBackupFiles(), optionsObj.getPurgeBackupFilesAfter(), optionsObj
				.isEnablePurgeBackupFilesSize(), optionsObj.getPurgeBackupFilesSize());

		jPQuarantine.setValue(optionsObj.getAutoPurgeQuarantinedFiles(), optionsObj.getPurgeQuarantinedFilesAfter(),
				optionsObj.isEnablePurgeQuarantinedFilesSize(), optionsObj.getPurgeQuarantinedFilesSize());

	}

	public CleanupOptions getCleanupOptions() {
		// Reflects the panels only after commit has copied them into optionsObj.
		return optionsObj.getSchemaObject();
	}

	private void saveData() {
		// Copies every panel back even when its enable box is cleared, so a disabled group still
		// keeps the day and size it shows.
		optionsObj.setAutoPurgeRepairedFiles(jPRepair.isEnable());
		optionsObj.setPurgeRepairedFilesAfter(jPRepair.getDay());
		optionsObj.setEnablePurgeRepairedFilesSize(jPRepair.isEnableSize());
		optionsObj.setPurgeRepairedFilesSize(jPRepair.getFolderSize());

		optionsObj.setAutoPurgeBackupFiles(jPBackup.isEnable());
		optionsObj.setPurgeBackupFilesAfter(jPBackup.getDay());
		optionsObj.setEnablePurgeBackupFilesSize(jPBackup.isEnableSize());
		optionsObj.setPurgeBackupFilesSize(jPBackup.getFolderSize());

		optionsObj.setAutoPurgeQuarantinedFiles(jPQuarantine.isEnable());
		optionsObj.setPurgeQuarantinedFilesAfter(jPQuarantine.getDay());
		optionsObj.setEnablePurgeQuarantinedFilesSize(jPQuarantine.isEnableSize());
		optionsObj.setPurgeQuarantinedFilesSize(jPQuarantine.getFolderSize());
	}

	/**
	 * One purge group: the enable box gates the day spinner and the size box, and the size box in
	 * turn gates the size text field.
	 */
	private static class PurgePanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private JCheckBox jChkEnable;

		private JSpinner jSpnDay;

		private JCheckBox jChkSize;

		private JTextField jTFSize;

		private JPanel dayPanel;

		public PurgePanel(String enableText) {
			jChkEnable = new JCheckBox(enableText);
			jChkEnable.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enableChanged();
				}
			});

			// Starts at 30 and steps by 1 between 1 and 30; the model is built from int values, so
			// it holds Integer objects, which the cast in getDay relies on.
			SpinnerModel model = new SpinnerNumberModel(30, 1, 30, 1);
			jSpnDay = new JSpinner(model);
			UIUtilities.enableOnlyValidEdits(jSpnDay);

			jChkSize = new JCheckBox(MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.checkbox.size"));
			jChkSize.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enableSizeChanged();
				}
			});

			jTFSize = new JTextField(new NumberPlainDocument((long) Integer.MAX_VALUE, true), "", 10);

			dayPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			dayPanel.add(new JLabel(MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.cleanUp.label.day")));
			dayPanel.add(jSpnDay);

			JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			sizePanel.add(jChkSize);
			sizePanel.add(jTFSize);

			setLayout(new GridBagLayout());
			// Stacks the three rows in column 0 at their preferred sizes and left-aligned, with
			// the day and size rows indented under the enable box.
			add(jChkEnable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			add(dayPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

			add(sizePanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

		}

		public void setValue(boolean isEnable, Integer day, boolean isEnableSize, String size) {
			// setSelected does not fire the action listeners, so enableChanged is called at the
			// end to bring the enabled states in line with the loaded values.
			jChkEnable.setSelected(isEnable);
			jSpnDay.setValue(day);

			jChkSize.setSelected(isEnableSize);
			jTFSize.setText(size);

			enableChanged();
		}

		public boolean isEnable() {
			return jChkEnable.isSelected();
		}

		public Integer getDay() {
			return (Integer) jSpnDay.getValue();
		}

		public boolean isEnableSize() {
			return jChkSize.isSelected();
		}

		public String getFolderSize() {
			// Surrounding whitespace is trimmed before the text reaches the options object.
			return jTFSize.getText().trim();
		}

		private void enableChanged() {
			boolean enable = jChkEnable.isSelected();
			// Enables or disables the whole day row and the size box together, then recomputes the
			// text field, which depends on both.
			UIUtilities.setContainerStatus(dayPanel, enable);

			jChkSize.setEnabled(enable);

			enableSizeChanged();
		}

		private void enableSizeChanged() {
			// The field is editable only when the size box is both enabled and checked; with the
			// group enabled but size unchecked, or size checked but the group disabled, the field
			// is greyed out while the size box keeps its checked state.
			jTFSize.setEnabled(jChkSize.isEnabled() && jChkSize.isSelected());
		}
	}
}
