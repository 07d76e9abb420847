/*
 * Shows a dialog for editing floppy boot-virus settings held in a FloppySettingsObject. The
 * settings are a lock check box, a "check floppies" check box and an action combo box. setObject
 * stores the object and copies its values into the widgets through updatePanel. commit copies the
 * widget state back into the same object through saveData. The widgets are created lazily by
 * getSettingPane, which is reached through getContentPanel, and updatePanel uses them directly, so
 * they must already exist when setObject is called. The action combo is enabled only while the
 * check box is selected, and the action is saved only in that state.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.FloppySettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.FloppySettingsObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * AV AutoProtect Files and Processes Scan Details - Floppy settings
 * 
 */
public class FloppySettingDlg extends AvDialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * Localized combo labels, built once when the class loads: index 0 is the CLEAN entry and
     * index 1 the LEAVE_ALONE entry. The combo's selected index is stored directly as the
     * boot-virus action and read back the same way, so reordering this array changes which action
     * each label saves.
     */
    private static final String[] TYPES = {
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FloppySettingDlg.list." + FloppySettings.CLEAN) ,
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FloppySettingDlg.list." + FloppySettings.LEAVE_ALONE) };

    private DefaultComboBoxModel<String> actionModel;

    private AvTemplatePane contentPane;    

    private JPanel settingPane;

    private LockCheckBox lockCheckFloppyChk;

    private JCheckBox checkFloppyChk;

    private JComboBox<String> actionsComboBx;

    private FloppySettingsObject floppySettingsObj;

    /**
     * Constructor
     * 
     * @param title
     *            dialog title
     */
    public FloppySettingDlg(String title) {
        // Passes the title and two flags unchanged to AvDialogBase.
        super(title, true, true);
    }

    /**
     * floppySettingsObj must be non-null, because updatePanel dereferences it immediately along
     * with the widgets from getSettingPane.
     */
    public void setObject(FloppySettingsObject floppySettingsObj) {
        this.floppySettingsObj = floppySettingsObj;
        updatePanel();
    }

    /**
     * Writes the widget state into the object given to setObject, without any validation first.
     */
    protected void commit() {
        saveData();
    }

    /**
     * Built on the first call and cached, so later calls return the same pane with the same
     * widgets.
     */
    protected final JPanel getContentPanel() {
        if (this.contentPane == null) {
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FloppySettingDlg.label.floppySetting");
            String desc = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "FloppySettingDlg.label.floppySettingDesc");
            contentPane = new AvTemplatePane(
                    title, desc);
            contentPane.add(getSettingPane());            
        }
        return this.contentPane;
    }
    
    /**
     * The help token is fixed and does not depend on the dialog's state.
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_av_auto_protect_files_processes_scan_details_floppy_settings";
    }

    /**
     * Get the floppy settings panel
     * 
     * @return JPanel
     */
    private JPanel getSettingPane() {
        // Built once; the widget fields used by updatePanel and saveData are assigned only inside
        // this block.
        if (settingPane == null) {
            settingPane = new JPanel();
            settingPane.setLayout(new BorderLayout());
            JPanel pane = new JPanel();
            pane.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            // The same constraints object is reused for every cell; GridBagLayout copies the
            // constraints on each add, so changing c later doesn't move components already added.
            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            // The lock box starts unselected and shows the lock icon only while it is selected.
            lockCheckFloppyChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockCheckFloppyChk
                    .setSelectedIcon(AvConstants.lockIcon);
            pane.add(lockCheckFloppyChk, c);

            c.gridx = 1;
            c.gridy = 0;
            checkFloppyChk = new JCheckBox(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                                    "FloppySettingDlg.checkbox.check"));
            // Keeps the combo's enabled state in step with user clicks. Calling setSelected in
            // code does not fire an ActionEvent, which is why updatePanel sets the enabled state
            // itself.
            checkFloppyChk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (checkFloppyChk.isSelected()) {
                        actionsComboBx.setEnabled(true);
                    } else {
                        actionsComboBx.setEnabled(false);
                    }
                }
            });
            pane.add(checkFloppyChk, c);

            c.gridx = 1;
            c.gridy = 1;
            // A left inset of 20 indents the label and the combo under the check box text in
            // column 1.
            c.insets = new Insets(5, 20, 0, 0);
            JLabel label = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FloppySettingDlg.label.when"));
            pane.add(label, c);
            
            c.gridx = 1;
            c.gridy = 2;
            c.insets = new Insets(5, 20, 0, 0);
            // DefaultComboBoxModel built from a non-empty array selects its first entry, so the
            // combo shows CLEAN until updatePanel chooses another entry.
            actionModel = new DefaultComboBoxModel<String>(TYPES);
            actionsComboBx = new JComboBox<String>(actionModel);
            pane.add(actionsComboBx, c);

            // BEFORE_LINE_BEGINS keeps the grid at the leading edge instead of stretching it
            // across the dialog.
            settingPane.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
        }

        return settingPane;
    }

    /**
     * getActionForBootVirus must return 0, 1 or -1 (-1 clears the selection); any other index
     * makes setSelectedIndex throw IllegalArgumentException. When checking is off, the stored
     * action is not loaded and the combo keeps its current entry.
     */
    void updatePanel() {
        lockCheckFloppyChk.setSelected(floppySettingsObj
                .getLockCheckFloppiesForBootVirus());
        checkFloppyChk.setSelected(floppySettingsObj
                .getCheckFloppiesForBootVirus());
        if (floppySettingsObj.getCheckFloppiesForBootVirus()) {
            actionsComboBx.setEnabled(true);
            actionsComboBx.setSelectedIndex(floppySettingsObj
                    .getActionForBootVirus());
        } else {
            actionsComboBx.setEnabled(false);
        } 
    }

    /**
     * When checking is off, the object's existing action is left unchanged instead of being
     * overwritten by the disabled combo's selection.
     */
    void saveData() {
        floppySettingsObj.setLockCheckFloppiesForBootVirus(lockCheckFloppyChk
                .isSelected());
        floppySettingsObj.setCheckFloppiesForBootVirus(checkFloppyChk
                .isSelected());
        if (checkFloppyChk.isSelected()) {
            floppySettingsObj.setActionForBootVirus(actionsComboBx
                    .getSelectedIndex());
        }
    }

}
