/*
 * Edits the advanced Auto-Protect scan settings of a policy: when files are scanned, files opened
 * for backup, safe process exclusion with an optional custom process list, leave-alone logging,
 * file-time preservation, floppy options and compressed files. getContentPanel builds every widget
 * and sub-pane once and adds only those that suit the platform type. setObject then copies an
 * AdvancedScanSettingsObject, and the drive types of the file-scan object, into the widgets.
 * commit writes the widgets back into the same object. isValidate rejects a custom process list
 * that is enabled but absent or empty.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.FileScanningOptions;
import com.ralrora.scm.common.configobject.schema.FloppySettings;
import com.ralrora.scm.common.configobject.schema.SafeProcessExclusionList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Advanced Scanning Dialog for Auto-Protect
 *
 */
public class AdvancedScanningDlg extends AvDialogBase {
	private static final long serialVersionUID = 1L;
	/**
	 * Built once by getContentPanel and returned again on every later call.
	 */
	private JPanel contentPane;
	
    private AvTemplatePane scanFilePane;
    private CompressedFilesPane compressedFilesPane;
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
     * Its content panel is embedded in this dialog, and its setObject and saveData are driven from
     * this dialog's updatePanel and saveData.
     */
    private FloppySettingDlg floppySettingDlg;
    
    /**
     * Source of the drive types from which the floppy settings are read, and to which they are
     * attached.
     */
    private ApFileScanDetailsObject fileScanObj;
    private AdvancedScanSettingsObject advancedScanSettingsObj;
    /**
     * Wraps the floppy settings being edited and is replaced on each updatePanel.
     */
    private FloppySettingsObject floppyObj;
    
    private JCheckBox enableCustomProcessListChk;
    private JButton jBCustomProcessList;
    /**
     * Working copy of the custom process list. It is loaded by updatePanel, replaced when the
     * process list dialog is confirmed with OK, and written back by saveData. It may be null.
     */
    private SafeProcessExclusionList customProcessList;
    
    /**
     * fileScanObj is kept for updatePanel; the settings object itself arrives later through
     * setObject.
     */
    public AdvancedScanningDlg(String title, ApFileScanDetailsObject fileScanObj, int platformType) {
        super(title, true, true, true, false, platformType);
        this.fileScanObj = fileScanObj;
    }
    
    
    /**
     * getContentPanel must already have run, because updatePanel writes straight into widgets and
     * sub-dialogs that only getContentPanel creates; until then they are null.
     */
    public void setObject(AdvancedScanSettingsObject advancedScanSettingsObj) {
        this.advancedScanSettingsObj = advancedScanSettingsObj;
        updatePanel();
    }
    
    @Override
    protected boolean isValidate() {
        // The check fails only when the custom list box is ticked and there is no list or the list
        // has no names. For example, enable ticked with a list of 0 names shows the error and
        // returns false; an unticked box passes whatever the list holds.
        if (enableCustomProcessListChk.isSelected() && 
                (customProcessList == null || customProcessList.getSafeProcessNameCount() == 0)) {
            JOptionPane.showMessageDialog(Manager.getFrame(), 
                    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.err.processListEmpty"), 
                    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "error"), 
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    public void commit() {
       // Writes back every widget, including the platform-specific ones, whether or not they were
       // added to the visible panel.
       saveData();
    }

    @Override
    protected JPanel getContentPanel() {
        if (contentPane == null) {
            contentPane = new JPanel();
            contentPane.setLayout(new VerticalFlowLayout());
            contentPane.add(getScanFilePane());
            // All three optional panes are built on every platform, even those not added, so that
            // updatePanel and saveData always find their widgets and sub-dialogs.
            JPanel floppyPane = getFloppySettingPane();
            JPanel otherPane = getOtherPane();
            JPanel compressedPane = getScanFileCompressedPane();
            // platform type 1 is Windows, 3 is Linux
            if(1 == getPlatFormType()) {
            	contentPane.add(floppyPane);
            	contentPane.add(otherPane);
            } else if (3 == getPlatFormType()){
                contentPane.add(compressedPane);
            }

        }
        return contentPane;
    }
    
    /**
     * Embeds the content panel of a FloppySettingDlg created with an empty title, so the floppy
     * options appear inline rather than in a window of their own. The FloppySettingDlg is created
     * only once.
     */
    private JPanel getFloppySettingPane() {
        if (floppySettingDlg == null) {
            floppySettingDlg = new FloppySettingDlg("");
        }
        return floppySettingDlg.getContentPanel();
    }

    /**
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    @Override
    public String getContentSensitiveHelpToken() {
        // Platform type 3 gets the Linux help topic; every other type gets the default one.
        if (3 == getPlatFormType()){
            return "linux_sesm_policies_dialog_av_auto_protect_files_processes_scan_details_advanced_settings";
        } else {
            return "sesm_policies_dialog_av_auto_protect_files_processes_scan_details_advanced_settings";
        }
    }

    /**
     * Unlike the other panes, the titled wrapper is created anew on each call, and only the
     * CompressedFilesPane inside it is kept. getContentPanel calls this method once, while
     * building its cached panel.
     */
    private JPanel getScanFileCompressedPane() {

        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                "AdvancedScanningDlg.label.scanCompressedFileTitle");
        String description = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                "AdvancedScanningDlg.label.scanCompressedFileDesc");

        AvTemplatePane pane = new AvTemplatePane(title, description);
        if (compressedFilesPane == null) {
            compressedFilesPane = new CompressedFilesPane(false, getPlatFormType());
        }
        pane.add(compressedFilesPane);
        return pane;
    }

    private JPanel getScanFilePane() {
        if (scanFilePane == null) {
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.label.scanFile");
            String desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.label.scanFileDesc");
            scanFilePane = new AvTemplatePane(title, desc);
            lockWhenToScanChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockWhenToScanChk.setSelectedIcon(AvConstants.lockIcon);
            whenOpenedRadioBtn = new JRadioButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.radio.accessedOrModified"));
            whenModifiedRadioBtn = new JRadioButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.radio.modified"));
            // Grouping makes the two radio buttons mutually exclusive, so exactly one scan trigger
            // is chosen once updatePanel selects a button.
            ButtonGroup group = new ButtonGroup();
            group.add(whenOpenedRadioBtn);
            group.add(whenModifiedRadioBtn);
            
            
            lockWhenAccessedChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockWhenAccessedChk.setSelectedIcon(AvConstants.lockIcon);
            whenAccessedChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.checkbox.accessed"));
            
            lockSafeProcessExclusionChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockSafeProcessExclusionChk.setSelectedIcon(AvConstants.lockIcon);
            safeProcessExclusionChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.checkbox.processExclusion"));
            // Ticking or unticking the exclusion box enables or disables the custom process list
            // controls beneath it.
            safeProcessExclusionChk.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e) {
                    safeProcessExclusionChanged();
                }
            });
            enableCustomProcessListChk =  new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.checkbox.enableCustomProcessList"));
            
            jBCustomProcessList = new JButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                        "AdvancedScanningDlg.button.CustomProcessList"));
            // The button opens the process list editor, which may replace customProcessList and
            // untick the enable box.
            jBCustomProcessList.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e) {
                    showProcessList();
                }
            });
            
            lockLeaveAloneLogChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockLeaveAloneLogChk.setSelectedIcon(AvConstants.lockIcon);
            
            lockPreserveFileTimesChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockPreserveFileTimesChk.setSelectedIcon(AvConstants.lockIcon);
            leaveAloneLogChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.checkbox.leaveAloneLog"));
            preserveFileTimesChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.checkbox.preserveFileTimes"));
            
            // The lock boxes sit in column 0 and the controls in column 1, spanning two columns,
            // which leaves column 2 free for the custom list button in row 4.
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.insets = new Insets(5, 0, 0, 0);
            
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 1;
            JPanel pane = new JPanel(new GridBagLayout());
            // The single lock at row 0 governs both radio rows below it.
            pane.add(lockWhenToScanChk, c);
            c.gridx = 1;
            c.gridy = 0;
            c.gridwidth = 2;
            pane.add(whenOpenedRadioBtn, c);
            c.gridx = 1;
            c.gridy = 1;
            pane.add(whenModifiedRadioBtn, c);
            
            // Rows 2 to 4, covering files opened for backup, safe process exclusion and its custom
            // list, are laid out only for platform type 1.
            if (1 == getPlatFormType()){
                c.gridx = 0;
                c.gridy = 2;
                c.gridwidth = 1;
                pane.add(lockWhenAccessedChk, c);
                c.gridx = 1;
                c.gridy = 2;
                c.gridwidth = 2;
                pane.add(whenAccessedChk, c);
                
                c.gridx = 0;
                c.gridy = 3;
                c.gridwidth = 1;
                pane.add(lockSafeProcessExclusionChk, c);
                c.gridx = 1;
                c.gridy = 3;
                c.gridwidth = 2;
                pane.add(safeProcessExclusionChk, c);
                // A 20-pixel left inset indents the custom list checkbox under the exclusion box.
                // The inset is restored before the button is added, so the button in column 2 is
                // not indented again.
                c.insets = new Insets(5, 20, 0, 0);
                c.gridx = 1;
                c.gridy = 4;
                c.gridwidth = 1;
                pane.add(enableCustomProcessListChk, c);
                c.insets = new Insets(5, 0, 0, 0);
                c.gridx = 2;
                c.gridy = 4;
                pane.add(jBCustomProcessList, c);
            }
            
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            // Placing the grid at the leading edge keeps it at its preferred width within the
            // template pane.
            panel.add(pane,BorderLayout.BEFORE_LINE_BEGINS);
            scanFilePane.add(panel);
        }
        return scanFilePane;
    }
    
    /**
     * Keeps the custom list checkbox and button enabled only while safe process exclusion is
     * ticked. Their selection and the stored list are left as they are.
     */
    private void safeProcessExclusionChanged() {
        jBCustomProcessList.setEnabled(safeProcessExclusionChk.isSelected());
        enableCustomProcessListChk.setEnabled(safeProcessExclusionChk.isSelected());
        
    }

    private JPanel getOtherPane() {
        if (otherPane == null) {
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.label.otherOptions");
            // A null description gives this section a title only.
            otherPane = new AvTemplatePane(title, null);
            lockLeaveAloneLogChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockLeaveAloneLogChk.setSelectedIcon(AvConstants.lockIcon);
            
            lockPreserveFileTimesChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockPreserveFileTimesChk.setSelectedIcon(AvConstants.lockIcon);
            leaveAloneLogChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.checkbox.leaveAloneLog"));
            // Unticking leave-alone logging disables the SRT sub-option and clears it; ticking
            // enables it again.
            leaveAloneLogChk.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    resetLeaveAloneLogSRTChk(true);
                }
            });
            leaveAloneLogSRTChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.checkbox.leaveAloneLog.SRT"));
            preserveFileTimesChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.checkbox.preserveFileTimes"));
            
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            JPanel pane = new JPanel(new GridBagLayout());
            pane.add(lockLeaveAloneLogChk, c);
            c.gridx = 1;
            c.gridy = 0;
            pane.add(leaveAloneLogChk, c);
            // The SRT option is indented 20 pixels as a sub-option of leave-alone logging, and the
            // inset is reset before the file-times row.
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
            
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.add(pane,BorderLayout.BEFORE_LINE_BEGINS);
            otherPane.add(panel);
        }
        return otherPane;
    }
    
    /**
     * Enables the SRT checkbox only while leave-alone logging is ticked. When it is disabled,
     * resetValue decides whether its tick is also cleared: true from a click, false from
     * updatePanel so that a stored value survives loading. For example, a policy with logging off
     * and SRT on shows SRT ticked but greyed.
     */
    private void resetLeaveAloneLogSRTChk(boolean resetValue) {
        if (leaveAloneLogChk.isSelected()) {
            leaveAloneLogSRTChk.setEnabled(true);
        } else {
            leaveAloneLogSRTChk.setEnabled(false);
            if (resetValue) {
                leaveAloneLogSRTChk.setSelected(false);
                
            }
        }
    }

    /**
     * Copies the settings object into the widgets. The SRT box is set before
     * resetLeaveAloneLogSRTChk(false) runs, so its enabled state follows the freshly loaded
     * logging value without clearing the loaded tick.
     */
    private void updatePanel() {
        lockWhenToScanChk.setSelected(advancedScanSettingsObj.getLockWhenToScanFiles());
        lockWhenAccessedChk.setSelected(advancedScanSettingsObj.getLockScanFilesOpenedForBackup());
        whenAccessedChk.setSelected(advancedScanSettingsObj.getScanFilesOpenedForBackup());
        safeProcessExclusionChk.setSelected(advancedScanSettingsObj.getSafeProcessExclusion());
        lockSafeProcessExclusionChk.setSelected(advancedScanSettingsObj.getLockSafeProcessExclusion());
        enableCustomProcessListChk.setSelected(advancedScanSettingsObj.getEnableCustomProcessList());
        customProcessList = advancedScanSettingsObj.getCustomProcessList();
        
        // Only ON_MODIFIED selects the modified button. Any other stored value, null included,
        // falls back to the accessed-or-modified button, which saveData then writes back as
        // ON_ACCESSED_OR_MODIFIED.
        if (FileScanningOptions.ON_MODIFIED.equals(advancedScanSettingsObj.getWhenToScanFiles())) {
            whenModifiedRadioBtn.setSelected(true);
        } else {
            whenOpenedRadioBtn.setSelected(true);
        }
        lockLeaveAloneLogChk.setSelected(advancedScanSettingsObj.getLockForLeaveAloneDeleteInfectedOnCreate());
        leaveAloneLogChk.setSelected(advancedScanSettingsObj.getForLeaveAloneDeleteInfectedOnCreate());
        leaveAloneLogSRTChk.setSelected(advancedScanSettingsObj.getForLeaveAloneDeleteInfectedOnCreateSRT());
        resetLeaveAloneLogSRTChk(false);
        preserveFileTimesChk.setSelected(advancedScanSettingsObj.getPreserveFileTimes());
        lockPreserveFileTimesChk.setSelected(advancedScanSettingsObj.getLockPreserveFileTimes());
        // A new DriveTypesObject wraps the drive types of fileScanObj on every load, and the
        // floppy settings are taken from it.
        DriveTypesObject driveTypesObj = new DriveTypesObject(fileScanObj.getDriveTypes());
        // A missing floppy setting is replaced with a fresh FloppySettings object, attached to the
        // drive types, so the floppy dialog always gets an object to edit and its edits are kept.
        if (driveTypesObj.getFloppySettings() == null) {
            floppyObj = new FloppySettingsObject(new FloppySettings());
            driveTypesObj.setFloppySettings(floppyObj);
        } else {
            floppyObj = new FloppySettingsObject(driveTypesObj.getFloppySettings());
        }
        floppySettingDlg.setObject(floppyObj);
        // The compressed-file settings are wrapped afresh on each load; saveData later calls
        // compressedFilesPane.save.
        compressedFilesPane.setObject(new CompressedFilesObject(
                advancedScanSettingsObj.getCompressedFiles()));
    }

    /**
     * Writes every widget back into the settings object, the inverse of updatePanel, and then has
     * the floppy dialog and the compressed-files pane save their own state.
     */
    private void saveData(){
        advancedScanSettingsObj.setLockWhenToScanFiles(lockWhenToScanChk.isSelected());
        advancedScanSettingsObj.setLockScanFilesOpenedForBackup(lockWhenAccessedChk.isSelected());
        advancedScanSettingsObj.setScanFilesOpenedForBackup(whenAccessedChk.isSelected());
        advancedScanSettingsObj.setLockSafeProcessExclusion(lockSafeProcessExclusionChk.isSelected());
        advancedScanSettingsObj.setSafeProcessExclusion(safeProcessExclusionChk.isSelected());
      
        advancedScanSettingsObj.setEnableCustomProcessList(enableCustomProcessListChk.isSelected());
        // The list is stored as held, whether or not enable is ticked, and may be null if no list
        // was loaded or confirmed.
        advancedScanSettingsObj.setCustomProcessList(customProcessList);

        // The radio pair maps back to two values: accessed-or-modified when the first button is
        // selected, otherwise ON_MODIFIED.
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
        compressedFilesPane.save();
    }
    
    /**
     * Opens the process list editor with the current names, or with null when there is no list,
     * and reads its result right after setVisible returns. On OK the working list is replaced, and
     * a null or empty result unticks the enable box so that isValidate will not then reject the
     * dialog. Without OK nothing changes.
     */
    private void showProcessList() {    
        SafeProcessExclusionDialog hDialog = new SafeProcessExclusionDialog(Manager.getFrame(),
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                "AdvancedScanningDlg.title.CustomProcessList"), 
                customProcessList == null?null:customProcessList.getSafeProcessName());
        hDialog.setVisible(true);
        
        if(hDialog.isOk()){
            customProcessList = hDialog.getCustomProcessList();
            if (customProcessList ==null || customProcessList.getSafeProcessNameCount() == 0) {
                enableCustomProcessListChk.setSelected(false);
            }
        }
    }

}
