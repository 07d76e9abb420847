/*
 * Edits the purge settings of a CleanupOptions object through three identical PurgePanel groups,
 * for repaired, backed-up and quarantined files. getContentPanel builds the groups once. setObject
 * wraps the options in a CleanupOptionsObject and copies its values into the panels, and commit
 * copies the panel values back, so getCleanupOptions then returns the edited schema object. In
 * each group an enable checkbox gates a day spinner and a size checkbox, and the size checkbox in
 * turn gates the size field.
 */
package com.ralrora.scm.console.ui.policy.av.quarantine;

import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.NumberPlainDocument;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.CleanupOptionsObject;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Quarantine tab -> Cleanup dialog. Lets the user set the purge options
 * for repaired, backed up and quarantined files.
 */

public class CleanupDialog extends AvDialogBase {
	private static final long serialVersionUID = 1L;

	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String QUARANTINE ="com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine";
	
	private JPanel contentPane;
	
	private PurgePanel jPRepair;
	private PurgePanel jPBackup;
	private PurgePanel jPQuarantine;
		
	private CleanupOptionsObject optionsObj;
	
	/**
	 * Constructor.
	 */
	public CleanupDialog(String title) {
		super(title, true, true);
	}
	
	/**
	 * The panel fields are created only by getContentPanel, so that has to have run before this. A
	 * null argument is replaced by a new CleanupOptions, so the dialog then shows whatever that
	 * new object holds.
	 */
	public void setObject(CleanupOptions cleanupOptions) {
		if (cleanupOptions == null) {
			cleanupOptions = new CleanupOptions();
		}
		optionsObj = new CleanupOptionsObject(cleanupOptions);
		updatePanel();
	}

	public void commit() {
		saveData();
	}

	@Override
	protected JPanel getContentPanel() {
		// Built once; later calls return the same pane, so the jP fields keep pointing at the
		// panels actually shown.
		if (contentPane == null) {
			contentPane = new JPanel();
			contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
			
			contentPane.add(createRepairPane());
			contentPane.add(createBackupPane());
			contentPane.add(createQuarantinePane());
			contentPane.setBorder(
					BorderFactory.createEmptyBorder(0, 0, 5, 0));
		}
		return contentPane;
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_quarantine_clean_up";
	}

	private JPanel createRepairPane() {
		jPRepair = new PurgePanel(MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.checkbox.repairedEnable"));
		
		String title = MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.label.repaired");
		String desc = MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.label.repairedDesc");
		
		JPanel panel = new AvTemplatePane(title, desc);
		panel.add(jPRepair);
		return panel;
	}

	private JPanel createBackupPane() {
		jPBackup = new PurgePanel(MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.checkbox.backedupEnable"));
		
		String title = MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.label.backedup");
		String desc = MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.label.backedupDesc");
		
		JPanel panel = new AvTemplatePane(title, desc);
		panel.add(jPBackup);
		return panel;
	}
	private JPanel createQuarantinePane() {
		jPQuarantine =
			new PurgePanel(MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.checkbox.quarantineEnable"));
		
		String title = MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.label.quarantine");
		String desc = MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.label.quarantineDesc");
		
		JPanel panel = new AvTemplatePane(title, desc);
		panel.add(jPQuarantine);
		return panel;
	}
	
	private void updatePanel() {
		// Each group receives its enable flag, day count, size flag and size text, in that order.
		jPRepair.setValue(optionsObj.getAutoPurgeRepairedFiles(),
				optionsObj.getPurgeRepairFilesAfter(),
				optionsObj.isEnablePurgeRepairedFilesSize(),
				optionsObj.getPurgeRepairedFilesSize());
		
		jPBackup.setValue(optionsObj.getAutoPurgeBackupFiles(),
				optionsObj.getPurgeBackupFilesAfter(),
				optionsObj.isEnablePurgeBackupFilesSize(),
				optionsObj.getPurgeBackupFilesSize());
		
		jPQuarantine.setValue(optionsObj.getAutoPurgeQuarantinedFiles(),
				optionsObj.getPurgeQuarantinedFilesAfter(),
				optionsObj.isEnablePurgeQuarantinedFilesSize(),
				optionsObj.getPurgeQuarantinedFilesSize());
	}	
	
	public CleanupOptions getCleanupOptions() {
		// Holds the edited values only after commit; before that it still has the values that were
		// loaded.
		return optionsObj.getSchemaObject();
	}
	
	private void saveData() {
		// Every value is copied even when its control is disabled, so a disabled day or size keeps
		// the last value shown.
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
			// Starts at 30 and is limited to 1 to 30 in steps of 1. The int arguments make the
			// model hold Integer values, which getDay relies on when it casts.
			SpinnerModel model = new SpinnerNumberModel(30, 1, 30, 1);
			jSpnDay = new JSpinner(model);
			UIUtilities.enableOnlyValidEdits(jSpnDay);
			
			jChkSize =
				new JCheckBox(MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.checkbox.size"));
			jChkSize.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enableSizeChanged();
				}
			});
			// A 10-column field whose document is a NumberPlainDocument given Integer.MAX_VALUE as
			// a long.
			jTFSize = new JTextField(
					new NumberPlainDocument((long) Integer.MAX_VALUE, true), "", 10);		
			
			dayPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			dayPanel.add(new JLabel(
					MSGRES.getString(QUARANTINE,"QuarantineTab.dialog.cleanUp.label.day")));
			dayPanel.add(jSpnDay);
			
			JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			sizePanel.add(jChkSize);
			sizePanel.add(jTFSize);
			
			setLayout(new GridBagLayout());
			// Three stacked rows: the enable checkbox, then the day row indented 20 pixels, then
			// the size row indented 15 pixels.
			add(jChkEnable, new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			add(dayPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			add(sizePanel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		}
		
		public void setValue(boolean isEnable, Integer day, boolean isEnableSize, String size) {
			jChkEnable.setSelected(isEnable);
			// SpinnerNumberModel throws IllegalArgumentException for a null value, so day must not
			// be null.
			jSpnDay.setValue(day);
			jChkSize.setSelected(isEnableSize);
			jTFSize.setText(size);
			// setSelected does not fire action listeners, so the enabled states are refreshed
			// here; without this they would reflect the previous values.
			enableChanged();
		}
		
		public boolean isEnable() {
			return jChkEnable.isSelected();
		}

		public Integer getDay() {
			return (Integer)jSpnDay.getValue();
		}
		
		public boolean isEnableSize() {
			return jChkSize.isSelected();
		}

		public String getFolderSize() {
			// Trimmed, so a field of blanks comes back as an empty string.
			return jTFSize.getText().trim();
		}
		
		private void enableChanged() {
			boolean enable = jChkEnable.isSelected();
			// The enable box switches the day panel and the size checkbox together, then the size
			// field is recomputed from both.
			UIUtilities.setContainerStatus(dayPanel, enable);
			jChkSize.setEnabled(enable);
			enableSizeChanged();
		}
		
		private void enableSizeChanged() {
			// For example, with enable unticked and size ticked, the size checkbox is disabled, so
			// the field is disabled even though the size checkbox stays selected.
			jTFSize.setEnabled(jChkSize.isEnabled() && jChkSize.isSelected());
		}
	}
	
}
