/*
 * Edits one process access rule: initData takes an OpProcessAccess, shows its name, description
 * and enable flag, and fills two lists with one row per process condition entity in the target
 * process's match and no-match sets. The add, edit and delete handlers change those entity sets on
 * the held OpTargetProcess straight away. They keep each list model in step row by row, so row i
 * shows entity i. commitData writes back only the name, description and enable flag. initData has
 * to run first, since commitData, isValidate and every list handler read opProcessAccess or
 * opTargetProcess.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpFileChecksumMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpProcessArgumentMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcessMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpTargetProcess;
import com.ralrora.scm.common.configobject.schema.TargetProcessMatch;
import com.ralrora.scm.common.configobject.schema.TargetProcessNoMatch;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.StringConditionEditorDlg;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeListener;

public class ProcessDefinitionPanel extends DefinitionPanel {
	private static final long serialVersionUID = 6815701201607636297L;

    /**
     * The rule being edited, set by initData; its target process below is taken from it once, so
     * condition edits land on that object.
     */
    private OpProcessAccess opProcessAccess;
    private OpTargetProcess opTargetProcess;
    /**
     * Chooses the description text, the editor dialog flag and the help token branch.
     */
    private boolean isLaunchProcess;
    /**
     * Kept for the edit dialogs, which receive it so existing conditions open read-only.
     */
    private boolean isReadonly;

    public ProcessDefinitionPanel(boolean isLaunchProcess, ChangeListener summaryListener, boolean isReadonly) {
        this.isLaunchProcess = isLaunchProcess;
        // A launch panel uses the launch description key; any other panel uses the terminate key.
        String resource = "DefinitionPanel.launch.description";
        if (!isLaunchProcess)
            resource = "DefinitionPanel.terminate.description";
        String description = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", resource);
        this.isReadonly = isReadonly;
        // 97 is the permission type for process definitions
        initialize(97, summaryListener, description, isReadonly);
    }

    public void initData(ConfigObject configuObj) {
        // The cast assumes the caller passes an OpProcessAccess; any other ConfigObject type fails
        // here with a ClassCastException.
        opProcessAccess = (OpProcessAccess) configuObj;
        opTargetProcess = opProcessAccess.getOpTargetProcess();
        jTFName.setText(opProcessAccess.getName());
        setTADesc(opProcessAccess.getOptDescription());
        // The checkbox state comes from Utility.getBooleanValue over the rule's optional enable
        // value and its default enable value.
        jCbxEnable.setSelected(Utility.getBooleanValue(opProcessAccess.getOptEnable(), opProcessAccess.getDefEnable()));
        // Both list fillers read opTargetProcess, so it must be set before these calls.
        initMatchList();
        initNoMatchList();
    }

    public void commitData() {
        // Name and description are stored trimmed; the condition lists need no commit step because
        // add, edit and delete have already changed opTargetProcess.
        opProcessAccess.setName(jTFName.getText().trim());
        opProcessAccess.setOptDescription(jTADesc.getText().trim());
        opProcessAccess.setOptEnable(jCbxEnable.isSelected());
    }

    protected void addMatch() {
        // isOk is read as soon as the dialog is constructed; when it is false, neither the rule
        // nor the list changes, and the dialog is disposed either way.
        StringConditionEditorDlg dlg = new StringConditionEditorDlg(getProcessFlag());
        if (dlg.isOk()) {
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();
            OpProcessArgumentMatchEntity arguEntity = dlg.getProcessArgumentMatchEntity();
            TargetProcessMatch tMatch = opTargetProcess.getOptTargetProcessMatch();
            // A rule with no match set yet gets a fresh one, which the setter below attaches; for
            // an existing set the setter stores the same object again.
            if (tMatch == null)
                tMatch = new TargetProcessMatch();
            OpProcessMatchEntity processEntity = new OpProcessMatchEntity();
            processEntity.setOptOpFileNameMatchEntity(fileEntity);
            processEntity.setOptOpFileChecksumMatchEntity(checksumEntity);
            processEntity.setOptOpProcessArgumentMatchEntity(arguEntity);
            tMatch.addOpProcessMatchEntity(processEntity);
            opTargetProcess.setOptTargetProcessMatch(tMatch);
            DefaultListModel model = (DefaultListModel) jLMatch.getModel();
            // The new row goes at the end of the list, next to the entity just added, because edit
            // and delete look entities up by row index.
            model.addElement(getDisplayString(fileEntity, checksumEntity, arguEntity));
        }
        dlg.dispose();
    }

    protected void editMatch() {
        // Only the lowest selected row is edited; any other selected rows are ignored.
        int selIndex = jLMatch.getMinSelectionIndex();
        TargetProcessMatch tMatch;
		try {
			// The dialog is fed entities read from the object that PolicyHandler.getCopyOfObj
			// returns, not from the rule's own match set; if that call throws, the failure is
			// logged and the method returns without showing a dialog.
			tMatch = (TargetProcessMatch)PolicyHandler.getCopyOfObj(opTargetProcess.getOptTargetProcessMatch());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			return;
		}
        OpProcessMatchEntity pEntity = tMatch.getOpProcessMatchEntity(selIndex);
        OpFileNameMatchEntity file = pEntity.getOptOpFileNameMatchEntity();
        OpFileChecksumMatchEntity checksum = pEntity.getOptOpFileChecksumMatchEntity();
        OpProcessArgumentMatchEntity argu = pEntity.getOptOpProcessArgumentMatchEntity();
        StringConditionEditorDlg dlg = new StringConditionEditorDlg(getProcessFlag(), file, checksum, argu , isReadonly);
        if (dlg.isOk()) {
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();
            OpProcessArgumentMatchEntity arguEntity = dlg.getProcessArgumentMatchEntity();
            // On OK the rule's own match set is read again and its entity at the same index takes
            // the three entities from the dialog; if the rule has no match set, neither the rule
            // nor the row changes.
            tMatch = opTargetProcess.getOptTargetProcessMatch();
            if (tMatch != null) {
                pEntity = tMatch.getOpProcessMatchEntity(selIndex);
                pEntity.setOptOpFileNameMatchEntity(fileEntity);
                pEntity.setOptOpFileChecksumMatchEntity(checksumEntity);
                pEntity.setOptOpProcessArgumentMatchEntity(arguEntity);
                DefaultListModel model = (DefaultListModel) jLMatch.getModel();
                // The row is replaced in place, so its index still matches the entity.
                model.setElementAt(getDisplayString(fileEntity, checksumEntity, arguEntity), selIndex);
            }
        }
        dlg.dispose();
    }

    protected void deleteMatch() {
        // canDelete shows the confirmation text from the resource bundle; a refusal leaves the
        // rule and the list untouched.
        if (!canDelete(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ProcessDefinitionPanel.DelMatchingProcessDefn")))
            return;
        ArrayList itemList = new ArrayList();
        ArrayList sEntityList = new ArrayList();
        TargetProcessMatch tMatch = opTargetProcess.getOptTargetProcessMatch();
        // Only rows between the lowest and highest selected index are checked, and each selected
        // one is recorded with its entity before any removal, so all recorded indices refer to the
        // list as it was.
        for (int i = jLMatch.getMinSelectionIndex(); i <= jLMatch.getMaxSelectionIndex(); i++)
            if (jLMatch.isSelectedIndex(i)) {
                itemList.add(i);
                sEntityList.add(tMatch.getOpProcessMatchEntity(i));
            }
        // Rows are removed from the last recorded one back to the first, so earlier indices stay
        // valid. With rows 1 and 3 selected, row 3 goes first, then row 1; removing row 1 first
        // would shift the old row 3 to index 2. Entities are removed by object, not by index.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            ((DefaultListModel) jLMatch.getModel()).remove(((Integer)itemList.get(i)).intValue());
            tMatch.removeOpProcessMatchEntity((OpProcessMatchEntity) sEntityList.get(i));
        }
        // Runs once the rows are gone, with the list's selection as it now stands.
        matchListSelected();
    }

    protected void addNoMatch() {
        StringConditionEditorDlg dlg = new StringConditionEditorDlg(getProcessFlag());
        if (dlg.isOk()) {
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();
            OpProcessArgumentMatchEntity arguEntity = dlg.getProcessArgumentMatchEntity();
            // Same steps as addMatch, but on the no-match set: a missing set is created and then
            // attached by the setter a few lines down.
            TargetProcessNoMatch tNoMatch = opTargetProcess.getOptTargetProcessNoMatch();
            if (tNoMatch == null)
                tNoMatch = new TargetProcessNoMatch();
            OpProcessMatchEntity processEntity = new OpProcessMatchEntity();
            processEntity.setOptOpFileNameMatchEntity(fileEntity);
            processEntity.setOptOpFileChecksumMatchEntity(checksumEntity);
            processEntity.setOptOpProcessArgumentMatchEntity(arguEntity);
            tNoMatch.addOpProcessMatchEntity(processEntity);
            opTargetProcess.setOptTargetProcessNoMatch(tNoMatch);
            DefaultListModel model = (DefaultListModel) jLNoMatch.getModel();
            model.addElement(getDisplayString(fileEntity, checksumEntity, arguEntity));
        }
        dlg.dispose();
    }

    protected void editNoMatch() {
        int selIndex = jLNoMatch.getMinSelectionIndex();
        TargetProcessNoMatch tNoMatch;
		try {
			// As in editMatch, the dialog reads from what getCopyOfObj returns, and a failure
			// there is logged and ends the method.
			tNoMatch = (TargetProcessNoMatch)PolicyHandler.getCopyOfObj(opTargetProcess.getOptTargetProcessNoMatch());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			return;
		}
        OpProcessMatchEntity pEntity = tNoMatch.getOpProcessMatchEntity(selIndex);
        OpFileNameMatchEntity file = pEntity.getOptOpFileNameMatchEntity();
        OpFileChecksumMatchEntity checksum = pEntity.getOptOpFileChecksumMatchEntity();
        OpProcessArgumentMatchEntity argu = pEntity.getOptOpProcessArgumentMatchEntity();
        StringConditionEditorDlg dlg = new StringConditionEditorDlg(getProcessFlag(), file, checksum, argu , isReadonly);
        if (dlg.isOk()) {
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();
            OpProcessArgumentMatchEntity arguEntity = dlg.getProcessArgumentMatchEntity();
            // On OK the rule's own no-match set is read again; if there is none, neither the rule
            // nor the row changes.
            tNoMatch = opTargetProcess.getOptTargetProcessNoMatch();
            if (tNoMatch != null) {
                pEntity = tNoMatch.getOpProcessMatchEntity(selIndex);
                pEntity.setOptOpFileNameMatchEntity(fileEntity);
                pEntity.setOptOpFileChecksumMatchEntity(checksumEntity);
                pEntity.setOptOpProcessArgumentMatchEntity(arguEntity);
                DefaultListModel model = (DefaultListModel) jLNoMatch.getModel();
                model.setElementAt(getDisplayString(fileEntity, checksumEntity, arguEntity), selIndex);
            }
        }
        dlg.dispose();
    }

    /**
     * This mirrors deleteMatch, with the same collect-then-remove order and the same removal of
     * rows by index, from the last.
     */
    protected void deleteNoMatch() {
        if (!canDelete(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ProcessDefinitionPanel.DelNonMatchingProcessDefn")))
            return;
        ArrayList itemList = new ArrayList();
        ArrayList sEntityList = new ArrayList();
        TargetProcessNoMatch tNoMatch = opTargetProcess.getOptTargetProcessNoMatch();
        for (int i = jLNoMatch.getMinSelectionIndex(); i <= jLNoMatch.getMaxSelectionIndex(); i++)
            if (jLNoMatch.isSelectedIndex(i)) {
                itemList.add(i);
                sEntityList.add(tNoMatch.getOpProcessMatchEntity(i));
            }
        for (int i = itemList.size() - 1; i >= 0; i--) {
            ((DefaultListModel) jLNoMatch.getModel()).remove(((Integer)itemList.get(i)).intValue());
            tNoMatch.removeOpProcessMatchEntity((OpProcessMatchEntity) sEntityList.get(i));
        }
        noMatchListSelected();
    }

    /**
     * Entities without a file-name condition get an empty row, so list indices used by edit and
     * delete stay in step with the entities.
     */
    private void initMatchList() {
        DefaultListModel model = (DefaultListModel) jLMatch.getModel();
        // Clearing first means a repeated initData call replaces the rows instead of adding to
        // them.
        model.clear();
        TargetProcessMatch tMatch = opTargetProcess.getOptTargetProcessMatch();
        if (tMatch != null) {
            for (int i = 0; i < tMatch.getOpProcessMatchEntityCount(); i++) {
                OpProcessMatchEntity pEntity = tMatch.getOpProcessMatchEntity(i);
                OpFileNameMatchEntity fEntity = pEntity.getOptOpFileNameMatchEntity();
                if (fEntity != null)
                    model
                        .addElement(getDisplayString(
                            fEntity,
                            pEntity.getOptOpFileChecksumMatchEntity(),
                            pEntity.getOptOpProcessArgumentMatchEntity()));
                else
                    model.addElement("");
            }
        }
        // Runs after filling, so it sees the freshly loaded list.
        matchListSelected();
    }

    /**
     * Same rule as initMatchList: entities with no file-name condition get an empty row.
     */
    private void initNoMatchList() {
        DefaultListModel model = (DefaultListModel) jLNoMatch.getModel();
        // Cleared for the same reason as the match list.
        model.clear();
        TargetProcessNoMatch tNoMatch = opTargetProcess.getOptTargetProcessNoMatch();
        if (tNoMatch != null) {
            for (int i = 0; i < tNoMatch.getOpProcessMatchEntityCount(); i++) {
                OpProcessMatchEntity pEntity = tNoMatch.getOpProcessMatchEntity(i);
                OpFileNameMatchEntity fEntity = pEntity.getOptOpFileNameMatchEntity();
                if (fEntity != null)
                    model
                        .addElement(getDisplayString(
                            fEntity,
                            pEntity.getOptOpFileChecksumMatchEntity(),
                            pEntity.getOptOpProcessArgumentMatchEntity()));
                else
                    model.addElement("");
            }
        }
        // Runs after filling, as in initMatchList.
        noMatchListSelected();
    }

    /**
     * Condition editor flag: 2 for launched processes, 3 for terminated ones.
     */
    private int getProcessFlag() {
        return isLaunchProcess ? 2 : 3;
    }

    public boolean isValidate(List<String> existNames) {
        // List.remove drops the first entry equal to this rule's current name, so the rule is not
        // counted as a clash with itself; this changes the caller's list.
        existNames.remove(opProcessAccess.getName());
        if (!isValidName(existNames, false))
            return false;

        return true;
    }
    /**
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken() {
        // Launch and terminate definitions return the same help token.
        if (isLaunchProcess) {   
		    return "sesm_policies_dialog_hdp_hardware_device_protection_add_process_definition";        
        } else {
            return "sesm_policies_dialog_hdp_hardware_device_protection_add_process_definition";
        }     
    }


}
