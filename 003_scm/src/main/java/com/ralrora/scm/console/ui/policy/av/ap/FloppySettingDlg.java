/*
 * Edits the floppy boot-virus check settings held in a FloppySettingsObject through a lock
 * checkbox, a checkbox that turns the check on, and a combo box that picks the action.
 * getContentPanel builds the controls lazily inside an AvTemplatePane. setObject copies the
 * object's values into them through updatePanel, and commit writes them back through saveData. The
 * controls exist only after getContentPanel has run, so it must be called before setObject. The
 * combo's selected index is the stored action value, so the order of TYPES defines that mapping.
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

public class FloppySettingDlg extends AvDialogBase 
{
    private static final long serialVersionUID = 1L;
    /**
     * Combo labels looked up by the CLEAN and LEAVE_ALONE keys. A label's position here is the
     * action number that is saved and loaded, so CLEAN maps to 0 and LEAVE_ALONE to 1. Reordering
     * the array changes what stored values mean.
     */
    private static final String[] TYPES = 
        {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "FloppySettingDlg.list." +FloppySettings.CLEAN),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "FloppySettingDlg.list." +FloppySettings.LEAVE_ALONE)
    };

    private DefaultComboBoxModel<String> actionModel;
    private AvTemplatePane contentPane;  
    private JPanel settingPane; 
    private LockCheckBox lockCheckFloppyChk;
    private JCheckBox checkFloppyChk;
    private JComboBox<String> actionsComboBx;
    
    /**
     * Object edited by the dialog; setObject sets it and saveData writes to it, and the dialog
     * itself never replaces it.
     */
    private FloppySettingsObject floppySettingsObj;

    public FloppySettingDlg(String title) 
    {
        super(title, true, true);
    }

    /**
     * Stores the object and at once pushes its values into the controls, so the controls built by
     * getSettingPane must already exist.
     */
    public void setObject(FloppySettingsObject floppySettingsObj) 
    {
        this.floppySettingsObj = floppySettingsObj;
        updatePanel();
    }

    @Override
    protected void commit() 
    {
        saveData();
    }

    @Override
    protected final JPanel getContentPanel() 
    {
        // Built once and reused on later calls, so the controls keep their identity for
        // updatePanel and saveData.
        if (contentPane == null) {
            String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "FloppySettingDlg.label.floppySetting");
            String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "FloppySettingDlg.label.floppySettingDesc");
            contentPane = new AvTemplatePane(title, desc);
            contentPane.add(getSettingPane());
        }
        return contentPane;
    }

    @Override
    protected String getContentSensitiveHelpToken() 
    {
        return "sesm_policies_dialog_av_auto_protect_files_processes_scan_details_floppy_settings";
    }

    private JPanel getSettingPane() 
    {
        if (settingPane == null) {
            settingPane = new JPanel();
            settingPane.setLayout(new BorderLayout());
            JPanel pane = new JPanel();
            pane.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            lockCheckFloppyChk = new LockCheckBox(Boolean.FALSE);
            lockCheckFloppyChk.setSelectedIcon(AvConstants.lockIcon);
            pane.add(lockCheckFloppyChk, c);
            c.gridx = 1;
            c.gridy = 0;
            checkFloppyChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "FloppySettingDlg.checkbox.check"));
            // Keeps the action combo usable only while the check is on. It reacts only to user
            // clicks, because setSelected fires no action event; that is why updatePanel sets the
            // enabled state itself.
            checkFloppyChk.addActionListener(new ActionListener() 
            {
            	public void actionPerformed(ActionEvent e)
            	{
            		if(checkFloppyChk.isSelected())         
            		{
            			actionsComboBx.setEnabled(true);
            		}
            		else
            		{
            			actionsComboBx.setEnabled(false);
            		}
            	}
            });
            pane.add(checkFloppyChk, c);
            c.gridx = 1;
            c.gridy = 1;
            // A 20-pixel left inset indents the label and the combo under the checkbox in column
            // 1; column 0 holds only the lock box, in row 0.
            c.insets = new Insets(5, 20, 0, 0);
            JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "FloppySettingDlg.label.when"));
            pane.add(label, c);
            c.gridx = 1;
            c.gridy = 2;
            c.insets = new Insets(5, 20, 0, 0);
            actionModel = new DefaultComboBoxModel<>(TYPES);
            actionsComboBx = new JComboBox<>(actionModel);
            pane.add(actionsComboBx, c);

            // BEFORE_LINE_BEGINS keeps the grid at the leading edge rather than stretched across
            // the centre.
            settingPane.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
        }
        return settingPane;
    }

    void updatePanel() 
    {
    	lockCheckFloppyChk.setSelected(floppySettingsObj.getLockCheckFloppiesForBootVirus());
    	checkFloppyChk.setSelected(floppySettingsObj.getCheckFloppiesForBootVirus());
    	// When the check is off, the combo selection is left as it was. An action value outside
    	// 0..1 would make setSelectedIndex throw IllegalArgumentException.
    	if(floppySettingsObj.getCheckFloppiesForBootVirus())
    	{
            actionsComboBx.setEnabled(true);
            actionsComboBx.setSelectedIndex(floppySettingsObj.getActionForBootVirus());
        }
    	else
    	{
    		actionsComboBx.setEnabled(false);
    	}
    }
    
    void saveData() 
    {
    	floppySettingsObj.setLockCheckFloppiesForBootVirus(lockCheckFloppyChk.isSelected());
        floppySettingsObj.setCheckFloppiesForBootVirus(checkFloppyChk.isSelected());
        // The action is written only while the check is on, so turning the check off keeps the
        // object's previous action rather than the combo's current index.
        if(checkFloppyChk.isSelected())
        { 
            floppySettingsObj.setActionForBootVirus(actionsComboBx.getSelectedIndex());
        }
    }
}
