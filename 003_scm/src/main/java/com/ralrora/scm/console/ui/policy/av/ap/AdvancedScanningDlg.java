/*
 * Builds and runs a dialog that edits advanced scan settings: when files are scanned, backup-open
 * and safe-process options, leave-alone and file-time options, floppy settings, a heuristic level
 * and compressed-file scanning. getContentPanel creates every control once but shows only the
 * panes the platform type selects. updatePanel and saveData always touch all of these controls, so
 * values on hidden controls still pass through them on load and save. setObject loads an
 * AdvancedScanSettingsObject into the controls and commit writes them back into that same object,
 * and both need getContentPanel to have run first, since the controls they use are created there.
 * Floppy settings come from the drive types of the ApFileScanDetailsObject given to the
 * constructor and are edited through an embedded FloppySettingDlg, while compressed-file settings
 * go through a CompressedFilesPane.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.FileScanningOptions;
import com.ralrora.scm.common.configobject.schema.FloppySettings;
import com.ralrora.scm.common.configobject.schema.HeuristicsOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.CompressedFilesPane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdvancedScanSettingsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.DriveTypesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.FloppySettingsObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AdvancedScanningDlg extends AvDialogBase {
    private static final long serialVersionUID = 1L;

    private JPanel contentPane;
    private AvTemplatePane scanFilePane;
    private CompressedFilesPane compressedFilesPane;
    private AvTemplatePane heuristicSeetingsPane;
    private LockCheckBox lockEnableBloodhoundChk;
    private JCheckBox enableBloodhoundChk;
    private JComboBox<String> protectionLevelComboBx;
    private DefaultComboBoxModel<String> protectionLevelModel;
    /**
     * Combo labels filled once at class load; their order matters because getBloodhoundLevelInput
     * and getBloodhoundLevelIndex map combo index 0 to level 2 and index 1 to level 3.
     */
    private static final String[] PROTECTION_LEVEL = new String[] {
	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.list.protectionLevel.automatic"),
	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.list.protectionLevel.aggressive") };
    private JLabel protectionLevelLabel;
    private AvTemplatePane otherPane;
    private LockCheckBox lockWhenToScanChk;
    private LockCheckBox lockWhenAccessedChk;
    private JCheckBox whenAccessedChk;
    private LockCheckBox lockSafeProcessExclusionChk;
    private JCheckBox safeProcessExclusionChk;
    private LockCheckBox lockLeaveAloneLogChk;
    private LockCheckBox lockPreserveFileTimesChk;
    private JCheckBox leaveAloneLogChk;
    private JCheckBox leaveAloneLogSRTChk;
    private JCheckBox preserveFileTimesChk;
    private JRadioButton whenOpenedRadioBtn;
    private JRadioButton whenModifiedRadioBtn;

    /**
     * Created lazily by getFloppySettingPane; only its content panel is placed in this dialog, and
     * updatePanel and saveData drive its setObject and saveData.
     */
    private FloppySettingDlg floppySettingDlg;

    /**
     * Source of the drive types that the floppy settings are read from and attached to in
     * updatePanel.
     */
    private ApFileScanDetailsObject fileScanObj;
    private AdvancedScanSettingsObject advancedScanSettingsObj;
    /**
     * Wraps the FloppySettings object found on, or attached to, the drive types during the last
     * updatePanel.
     */
    private FloppySettingsObject floppyObj;

    /**
     * platformType goes to the base class, and getPlatFormType later chooses which panes are shown
     * and which help token is returned.
     */
    public AdvancedScanningDlg(String title, ApFileScanDetailsObject fileScanObj, int platformType) {
	super(title, true, true, true, false, platformType);
	this.fileScanObj = fileScanObj;
    }

    /**
     * Must run after getContentPanel, because updatePanel dereferences the controls,
     * floppySettingDlg and compressedFilesPane that are created there.
     */
    public void setObject(AdvancedScanSettingsObject advancedScanSettingsObj) {
	this.advancedScanSettingsObj = advancedScanSettingsObj;
	updatePanel();
    }

    /**
     * Writes every control back into the object passed to setObject, so setObject must have been
     * called first.
     */
    public void commit() {
	saveData();
    }

    protected JPanel getContentPanel() {

	// Built only once; later calls return the same panel, so the platform check below is evaluated
	// a single time.
	if (contentPane == null) {
	    contentPane = new JPanel();
	    contentPane.setLayout(new VerticalFlowLayout());
	    contentPane.add(getScanFilePane());

	    JPanel floppyPane = getFloppySettingPane();
	    // getOtherPane runs after getScanFilePane and assigns the leave-alone and preserve-times
	    // check boxes that updatePanel and saveData read, so this call order decides which
	    // controls hold those values.
	    JPanel otherPane = getOtherPane();
	    JPanel compressedPane = getScanFileCompressedPane();
	    // the heuristic controls are built for updatePanel/saveData but not shown
	    getBloodHoundScanSettingPane();
	    // Platform 1 adds the floppy and other-options panes, platform 3 adds only the
	    // compressed-files pane, and any other value shows just the scan-file pane.
	    if (1 == getPlatFormType()) {
		  contentPane.add(floppyPane);
		  contentPane.add(otherPane);
	    } else if (3 == getPlatFormType()) {
		contentPane.add(compressedPane);
	    }
        }
	return contentPane;
    }

    /**
     * Reuses one FloppySettingDlg and hands back its content panel for embedding; the empty title
     * is never displayed here.
     */
    private JPanel getFloppySettingPane() {
	if (floppySettingDlg == null) {
	    floppySettingDlg = new FloppySettingDlg("");
	}
	return floppySettingDlg.getContentPanel();
    }

    /**
     * Platform 3 gets its own help token; every other platform type shares the second one.
     */
    protected String getContentSensitiveHelpToken() {
	if (3 == getPlatFormType()) {
	    return "linux_sesm_policies_dialog_av_auto_protect_files_processes_scan_details_advanced_settings";
	} else {
	    return "sesm_policies_dialog_av_auto_protect_files_processes_scan_details_advanced_settings";
	}
    }

    /**
     * The enable check box drives the enabled state of the level label and combo, and the level
     * row is placed under the check box with a wider left inset so it reads as a sub-option.
     */
    private JPanel getBloodHoundScanSettingPane() {

	if (heuristicSeetingsPane == null) {
	    String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.label.HeuristicScanSetting");
	    heuristicSeetingsPane = new AvTemplatePane(title, null);

	    lockEnableBloodhoundChk = new LockCheckBox(false);
	    lockEnableBloodhoundChk.setSelectedIcon(AvConstants.lockIcon);

	    enableBloodhoundChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.checkbox.enableBloodhound"));
	    // Keeps the level controls enabled only while the check box is ticked, whenever the user
	    // clicks it.
	    enableBloodhoundChk.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    enableBloodhoundChkSelected();
		};
	    });

	    protectionLevelModel = new DefaultComboBoxModel<String>();
	    for (int i = 0; i < PROTECTION_LEVEL.length; i++) {
		protectionLevelModel.addElement(PROTECTION_LEVEL[i]);
	    }
	    protectionLevelComboBx = new JComboBox<String>(protectionLevelModel);
	    protectionLevelLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.label.selectDesiredLevel"));
	    JPanel desiredLevelPane = new JPanel();
	    desiredLevelPane.setLayout(new BoxLayout(desiredLevelPane, BoxLayout.LINE_AXIS));
	    desiredLevelPane.add(protectionLevelLabel);
	    desiredLevelPane.add(protectionLevelComboBx);

	    JPanel pane = new JPanel(new GridBagLayout());

	    GridBagConstraints c = new GridBagConstraints();
	    c.anchor = GridBagConstraints.LINE_START;
	    c.insets = new Insets(5, 0, 0, 0);

	    c.gridx = 0;
	    c.gridy = 0;
	    pane.add(lockEnableBloodhoundChk, c);

	    c.gridx = 1;
	    c.gridy = 0;
	    pane.add(enableBloodhoundChk, c);

	    c.gridx = 1;
	    c.gridy = 1;
	    // Left inset of 23 lines the level row up under the check box text in column 1 rather than
	    // under the lock icon.
	    c.insets = new Insets(5, 23, 0, 0);
	    pane.add(desiredLevelPane, c);

	    JPanel p = new JPanel();
	    p.setLayout(new BorderLayout());
	    // Placing the grid at the leading edge of a BorderLayout keeps it at its preferred size
	    // instead of letting it stretch across the pane.
	    p.add(pane, BorderLayout.BEFORE_LINE_BEGINS);

	    heuristicSeetingsPane.add(p);
	}
	return heuristicSeetingsPane;
    }

    /**
     * Also called from updatePanel, because JCheckBox.setSelected fires no ActionEvent, so the
     * listener alone would leave the combo state stale after loading.
     */
    private void enableBloodhoundChkSelected() {
	if (enableBloodhoundChk.isSelected() == true) {
	    protectionLevelComboBx.setEnabled(true);
	    protectionLevelLabel.setEnabled(true);
	} else {
	    protectionLevelComboBx.setEnabled(false);
	    protectionLevelLabel.setEnabled(false);
	}
    }

    /**
     * A new titled wrapper is made on each call while the inner CompressedFilesPane is created
     * once and reused; adding the reused pane to a new wrapper takes it out of any earlier one.
     */
    private JPanel getScanFileCompressedPane() {
	String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.label.scanCompressedFileTitle");
	String description = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.label.scanCompressedFileDesc");
	AvTemplatePane pane = new AvTemplatePane(title, description);
	if (compressedFilesPane == null) {
	    compressedFilesPane = new CompressedFilesPane(false, getPlatFormType());
	}
	pane.add(compressedFilesPane);

	return pane;
    }

    /**
     * Lock boxes sit in column 0 and the options they guard in column 1, one row per option.
     */
    private JPanel getScanFilePane() {
	if (scanFilePane == null) {
	    String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.label.scanFile");
	    String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.label.scanFileDesc");
	    scanFilePane = new AvTemplatePane(title, desc);

	    lockWhenToScanChk = new LockCheckBox(false);
	    lockWhenToScanChk.setSelectedIcon(AvConstants.lockIcon);

	    whenOpenedRadioBtn = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.radio.accessedOrModified"));
	    whenModifiedRadioBtn = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.radio.modified"));

	    // Grouping the two radio buttons makes them mutually exclusive, so saveData can treat
	    // "opened not selected" as "modified".
	    ButtonGroup group = new ButtonGroup();
	    group.add(whenOpenedRadioBtn);
	    group.add(whenModifiedRadioBtn);

	    lockWhenAccessedChk = new LockCheckBox(false);
	    lockWhenAccessedChk.setSelectedIcon(AvConstants.lockIcon);
	    whenAccessedChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.checkbox.accessed"));

	    lockSafeProcessExclusionChk = new LockCheckBox(false);
	    lockSafeProcessExclusionChk.setSelectedIcon(AvConstants.lockIcon);
	    safeProcessExclusionChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.checkbox.processExclusion"));

	    lockLeaveAloneLogChk = new LockCheckBox(false);
	    lockLeaveAloneLogChk.setSelectedIcon(AvConstants.lockIcon);

	    lockPreserveFileTimesChk = new LockCheckBox(false);
	    lockPreserveFileTimesChk.setSelectedIcon(AvConstants.lockIcon);

	    leaveAloneLogChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.checkbox.leaveAloneLog"));
	    preserveFileTimesChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.checkbox.preserveFileTimes"));

	    JPanel pane = new JPanel(new GridBagLayout());

	    GridBagConstraints c = new GridBagConstraints();
	    c.anchor = GridBagConstraints.LINE_START;
	    c.insets = new Insets(5, 0, 0, 0);

	    c.gridx = 0;
	    c.gridy = 0;
	    pane.add(lockWhenToScanChk, c);

	    c.gridx = 1;
	    c.gridy = 0;
	    pane.add(whenOpenedRadioBtn, c);

	    c.gridx = 1;
	    c.gridy = 1;
	    pane.add(whenModifiedRadioBtn, c);

	    // The backup-open and safe-process rows are shown only on platform 1; elsewhere their
	    // controls still exist and still take part in load and save.
	    if (1 == getPlatFormType()) {
		c.gridx = 0;
		c.gridy = 2;
		pane.add(lockWhenAccessedChk, c);

		c.gridx = 1;
		c.gridy = 2;
		pane.add(whenAccessedChk, c);

		c.gridx = 0;
		c.gridy = 3;
		pane.add(lockSafeProcessExclusionChk, c);

		c.gridx = 1;
		c.gridy = 3;
		pane.add(safeProcessExclusionChk, c);
	    }

	    JPanel p = new JPanel();
	    p.setLayout(new BorderLayout());
	    p.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
	    scanFilePane.add(p);
	}
	return scanFilePane;
    }

    /**
     * Creates the leave-alone check box with a dependent SRT check box beneath it, plus the
     * preserve-file-times option, each paired with a lock box.
     */
    private JPanel getOtherPane() {
	if (otherPane == null) {
	    String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.label.otherOptions");
	    otherPane = new AvTemplatePane(title, null);

	    lockLeaveAloneLogChk = new LockCheckBox(false);
	    lockLeaveAloneLogChk.setSelectedIcon(AvConstants.lockIcon);

	    lockPreserveFileTimesChk = new LockCheckBox(false);
	    lockPreserveFileTimesChk.setSelectedIcon(AvConstants.lockIcon);

	    leaveAloneLogChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.checkbox.leaveAloneLog"));
	    // A user click passes true so that unticking the parent also clears the SRT box, not just
	    // disables it.
	    leaveAloneLogChk.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    resetLeaveAloneLogSRTChk(true);
		}
	    });
	    leaveAloneLogSRTChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.checkbox.leaveAloneLog.SRT"));
	    preserveFileTimesChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.checkbox.preserveFileTimes"));

	    JPanel pane = new JPanel(new GridBagLayout());

	    GridBagConstraints c = new GridBagConstraints();
	    c.anchor = GridBagConstraints.LINE_START;
	    c.insets = new Insets(5, 0, 0, 0);

	    c.gridx = 0;
	    c.gridy = 0;
	    pane.add(lockLeaveAloneLogChk, c);

	    c.gridx = 1;
	    c.gridy = 0;
	    pane.add(leaveAloneLogChk, c);

	    // The 20-pixel indent marks the SRT box as dependent on the box above; the insets are
	    // restored afterwards because the same constraints object is reused for later rows.
	    c.insets = new Insets(5, 20, 0, 0);
	    c.gridx = 1;
	    c.gridy = 1;
	    pane.add(leaveAloneLogSRTChk, c);

	    c.insets = new Insets(5, 0, 0, 0);
	    c.gridx = 0;
	    c.gridy = 2;
	    pane.add(lockPreserveFileTimesChk, c);

	    c.gridx = 1;
	    c.gridy = 2;
	    pane.add(preserveFileTimesChk, c);

	    JPanel p = new JPanel();
	    p.setLayout(new BorderLayout());
	    p.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
	    otherPane.add(p);
	}
	return otherPane;
    }

    /**
     * The SRT box is enabled only while the leave-alone box is ticked; when it is not, resetValue
     * decides whether its tick is also cleared. For example, updatePanel passes false so a saved
     * SRT value survives loading even when its parent is off.
     */
    private void resetLeaveAloneLogSRTChk(boolean resetValue) {
	if (true == leaveAloneLogChk.isSelected()) {
	    leaveAloneLogSRTChk.setEnabled(true);
	} else {
	    leaveAloneLogSRTChk.setEnabled(false);
	    if (resetValue == true) {
		leaveAloneLogSRTChk.setSelected(false);
	    }
	}
    }

    /**
     * Copies the settings object into the controls; every control and nested pane must already
     * exist.
     */
    private void updatePanel() {
	lockWhenToScanChk.setSelected(advancedScanSettingsObj.getLockWhenToScanFiles());
	lockWhenAccessedChk.setSelected(advancedScanSettingsObj.getLockScanFilesOpenedForBackup());
	whenAccessedChk.setSelected(advancedScanSettingsObj.getScanFilesOpenedForBackup());
	safeProcessExclusionChk.setSelected(advancedScanSettingsObj.getSafeProcessExclusion());
	lockSafeProcessExclusionChk.setSelected(advancedScanSettingsObj.getLockSafeProcessExclusion());
	// Only ON_MODIFIED selects the modified button; any other value, null included, selects the
	// opened button, which saveData writes back as ON_ACCESSED_OR_MODIFIED.
	if (FileScanningOptions.ON_MODIFIED.equals(advancedScanSettingsObj.getWhenToScanFiles())) {
	    whenModifiedRadioBtn.setSelected(true);
	} else {
	    whenOpenedRadioBtn.setSelected(true);
	}

	lockLeaveAloneLogChk.setSelected(advancedScanSettingsObj.getLockForLeaveAloneDeleteInfectedOnCreate());
	leaveAloneLogChk.setSelected(advancedScanSettingsObj.getForLeaveAloneDeleteInfectedOnCreate());
	leaveAloneLogSRTChk.setSelected(advancedScanSettingsObj.getForLeaveAloneDeleteInfectedOnCreateSRT());
	// Syncs the SRT box's enabled state after loading without clearing the loaded value.
	resetLeaveAloneLogSRTChk(false);

	preserveFileTimesChk.setSelected(advancedScanSettingsObj.getPreserveFileTimes());
	lockPreserveFileTimesChk.setSelected(advancedScanSettingsObj.getLockPreserveFileTimes());

	DriveTypesObject driveTypesObj = new DriveTypesObject(fileScanObj.getDriveTypes());
	// When the drive types carry no floppy settings, a fresh FloppySettings object is attached to
	// them so the floppy dialog always has an object to edit and its edits are kept.
	if (driveTypesObj.getFloppySettings() == null) {
	    floppyObj = new FloppySettingsObject(new FloppySettings());
	    driveTypesObj.setFloppySettings(floppyObj);
	} else {
	    floppyObj = new FloppySettingsObject(driveTypesObj.getFloppySettings());
	}

	// Passes the floppy dialog the same object that is attached to the drive types, so its
	// saveData changes land there.
	floppySettingDlg.setObject(floppyObj);

	lockEnableBloodhoundChk.setSelected(advancedScanSettingsObj.getLockBloodhoundOptions());
	enableBloodhoundChk.setSelected(advancedScanSettingsObj.getEnableBloodhound());
	// Level 2 loads as index 0 and level 3 as index 1; out-of-range levels are clamped by
	// getBloodhoundLevelIndex.
	protectionLevelComboBx.setSelectedIndex(getBloodhoundLevelIndex(advancedScanSettingsObj));
	// Needed because setSelected above does not fire the check box's action listener.
	enableBloodhoundChkSelected();
	compressedFilesPane.setObject(new CompressedFilesObject(advancedScanSettingsObj
		.getCompressedFiles()));
    }

    /**
     * Mirrors updatePanel control by control, then lets the floppy dialog and the compressed-files
     * pane save their own state.
     */
    private void saveData() {
	advancedScanSettingsObj.setLockWhenToScanFiles(lockWhenToScanChk.isSelected());
	advancedScanSettingsObj.setLockScanFilesOpenedForBackup(lockWhenAccessedChk.isSelected());
	advancedScanSettingsObj.setScanFilesOpenedForBackup(whenAccessedChk.isSelected());

	advancedScanSettingsObj.setLockSafeProcessExclusion(lockSafeProcessExclusionChk.isSelected());
	advancedScanSettingsObj.setSafeProcessExclusion(safeProcessExclusionChk.isSelected());

	// With the grouped buttons, a loaded value other than ON_MODIFIED is saved back as
	// ON_ACCESSED_OR_MODIFIED.
	if (whenOpenedRadioBtn.isSelected()) {
	    advancedScanSettingsObj.setWhenToScanFiles(FileScanningOptions.ON_ACCESSED_OR_MODIFIED);
	} else {
	    advancedScanSettingsObj.setWhenToScanFiles(FileScanningOptions.ON_MODIFIED);
	}

	advancedScanSettingsObj.setLockForLeaveAloneDeleteInfectedOnCreate(lockLeaveAloneLogChk.isSelected());
	advancedScanSettingsObj.setForLeaveAloneDeleteInfectedOnCreate(leaveAloneLogChk.isSelected());
	advancedScanSettingsObj.setForLeaveAloneDeleteInfectedOnCreateSRT(leaveAloneLogSRTChk.isSelected());

	advancedScanSettingsObj.setPreserveFileTimes(preserveFileTimesChk.isSelected());
	advancedScanSettingsObj.setLockPreserveFileTimes(lockPreserveFileTimesChk.isSelected());

	floppySettingDlg.saveData();

	advancedScanSettingsObj.setEnableBloodhound(enableBloodhoundChk.isSelected());
	advancedScanSettingsObj.setBloodhoundLevel(getBloodhoundLevelInput());

	compressedFilesPane.save();
    }

    private int getBloodhoundLevelInput() {
	// combo index 0 maps to level 2
	int level = this.protectionLevelComboBx.getSelectedIndex() + 2;
	// The shifted index is clamped into the range from HeuristicsOptions.DEFAULT to HIGH; with no
	// selection the index is -1, giving level 1 before clamping.
	if (level < HeuristicsOptions.DEFAULT.intValue())
	    level = HeuristicsOptions.DEFAULT;
	else if (level > HeuristicsOptions.HIGH.intValue())
	    level = HeuristicsOptions.HIGH;
	return level;
    }

    /**
     * Inverse of getBloodhoundLevelInput, clamped to the two combo entries. Levels 2 and 3 give
     * indexes 0 and 1; level 4 gives 2, clamped to 1; levels 1 and 0 give 0 and -1, both ending at
     * 0.
     */
    private int getBloodhoundLevelIndex(AdvancedScanSettingsObject obj) {
	int bloodhoundLevel = obj.getBloodhoundLevel();
	// Levels above 1 shift down by two to match the input mapping; lower levels shift by one, and
	// the clamp below lifts any negative result to 0.
	int index = bloodhoundLevel > 1 ? bloodhoundLevel - 2 : bloodhoundLevel - 1;
	if (index < 0)
	    index = 0;
	else if (index > PROTECTION_LEVEL.length - 1)
	    index = PROTECTION_LEVEL.length - 1;
	return index;
    }

}
