/*
 * Edits the definition side of one module-access policy entry: its name, description and enable
 * flag, plus two lists of module match conditions, one for modules the entry applies to and one
 * for modules it excludes. initData must run first, because it caches the OpModuleAccess and its
 * OpTargetModule, and every list action then changes that cached target module. Each list row is
 * shown by position, so rows and stored entities are kept in the same order by loading, appending,
 * replacing in place and deleting by reference. commitData writes back only the three header
 * fields, since list changes are already applied to the target module when they are made.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpFileChecksumMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpModuleMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpTargetModule;
import com.ralrora.scm.common.configobject.schema.TargetModuleMatch;
import com.ralrora.scm.common.configobject.schema.TargetModuleNoMatch;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.StringConditionEditorDlg;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeListener;

public class ModuleDefinitionPanel extends DefinitionPanel {
    private static final long serialVersionUID = -1735889552230547238L;

    private OpModuleAccess opModuleAccess;

    private OpTargetModule opTargetModule;

    private boolean isReadonly;

    public ModuleDefinitionPanel(ChangeListener summaryListener, boolean isReadonly) {

        String description = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "DefinitionPanel.module.description");

        this.isReadonly = isReadonly;
        // The change listener is handed to the base panel; ModulePanel passes itself here so that
        // its summary text can be rebuilt.
        initialize(99, summaryListener, description, isReadonly);
    }

    public void initData(ConfigObject configuObj) {
        // The cast fails for any ConfigObject that is not an OpModuleAccess; the reference is kept
        // so that commitData and isValidate work on the same object.
        opModuleAccess = (OpModuleAccess) configuObj;
        // Every add, edit and delete below goes through this cached target module, so those
        // actions depend on initData having run.
        opTargetModule = opModuleAccess.getOpTargetModule();

        jTFName.setText(opModuleAccess.getName());
        setTADesc(opModuleAccess.getOptDescription());
        // true is passed as the fallback, so the checkbox is ticked when the entry does not state
        // whether it is enabled.
        jCbxEnable.setSelected(Utility.getBooleanValue(opModuleAccess.getOptEnable(), true));

        // init matching list;
        initMatchList();

        // init no matching list;
        initNoMatchList();
    }

    /**
     * Only name, description and enable are written here; the match and no-match lists are not
     * re-read from the UI because they were already changed in place.
     */
    public void commitData() {

        // set name;
        opModuleAccess.setName(jTFName.getText().trim());

        // set description;
        opModuleAccess.setOptDescription(jTADesc.getText().trim());

        // set enable;
        opModuleAccess.setOptEnable(jCbxEnable.isSelected());
    }

    protected void addMatch() {

        StringConditionEditorDlg dlg = new StringConditionEditorDlg(4);
        // When the dialog is not confirmed, nothing in the model or the list changes, and the
        // dialog is still disposed below.
        if(dlg.isOk()) {
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();
            TargetModuleMatch mMatch = opTargetModule.getOptTargetModuleMatch();
            // A target module with no match container yet gets a new one, which is attached to the
            // target module after the entity is added.
            if(mMatch == null) {
                mMatch = new TargetModuleMatch();
            }

            OpModuleMatchEntity moduleEntity = new OpModuleMatchEntity();
            moduleEntity.setOptOpFileNameMatchEntity(fileEntity);
            moduleEntity.setOptOpFileChecksumMatchEntity(checksumEntity);

            mMatch.addOpModuleMatchEntity(moduleEntity);

            opTargetModule.setOptTargetModuleMatch(mMatch);

            @SuppressWarnings("unchecked")
            DefaultListModel<String> model = (DefaultListModel<String>) jLMatch.getModel();
            // The new row goes at the end, in the same place the entity was added, so the row
            // index keeps lining up with the entity index that editMatch and deleteMatch use.
            model.addElement(getDisplayString(fileEntity, checksumEntity, null));
        }
        dlg.dispose();
    }

    protected void editMatch() {

        int selIndex = jLMatch.getMinSelectionIndex();

        TargetModuleMatch mMatch;
        // The dialog is given entities taken from a deep copy, so whatever it does before OK
        // leaves the stored conditions as they were; if the copy fails, the error is logged and
        // the edit is dropped.
        try {
            mMatch = (TargetModuleMatch) PolicyHandler
                    .getCopyOfObj(opTargetModule.getOptTargetModuleMatch());
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
            return;
        }

        // Indexes the copy, so the selected row must line up with the stored entity order.
        OpModuleMatchEntity mEntity = mMatch.getOpModuleMatchEntity(selIndex);

        OpFileNameMatchEntity file = mEntity.getOptOpFileNameMatchEntity();

        OpFileChecksumMatchEntity checksum = mEntity.getOptOpFileChecksumMatchEntity();

        StringConditionEditorDlg dlg = new StringConditionEditorDlg(
                4, file, checksum, null, isReadonly);
        if (dlg.isOk()) {
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();
            // On OK the live container is fetched again and the entity at the same index is
            // updated in place, so the entity keeps its position and its row.
            mMatch = opTargetModule.getOptTargetModuleMatch();

            mEntity = mMatch.getOpModuleMatchEntity(selIndex);
            mEntity.setOptOpFileNameMatchEntity(fileEntity);
            mEntity.setOptOpFileChecksumMatchEntity(checksumEntity);

            @SuppressWarnings("unchecked")
            DefaultListModel<String> model = (DefaultListModel<String>) jLMatch.getModel();
            model.setElementAt(getDisplayString(fileEntity, checksumEntity, null), selIndex);
        }
        dlg.dispose();
    }

    protected void deleteMatch() {

        // When canDelete returns false, no rows or entities are removed.
        if (!canDelete(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ModuleDefinitionPanel.title.DelMatchingDLLDefn"))) {
            return;
        }

        ArrayList<Object> itemList = new ArrayList<Object>();

        ArrayList<OpModuleMatchEntity> sEntityList = new ArrayList<OpModuleMatchEntity>();

        TargetModuleMatch tMatch = opTargetModule.getOptTargetModuleMatch();

        // Both the row index and the entity are collected before anything is removed, since
        // removing inside this loop would shift the indices still to be read.
        for (int i = jLMatch.getMinSelectionIndex(); i <= jLMatch.getMaxSelectionIndex(); i++) {
            if (jLMatch.isSelectedIndex(i)) {
                itemList.add(i);
                sEntityList.add(tMatch.getOpModuleMatchEntity(i));
            }
        }

        // Removal by row index, from the last selected row back, so the selected row goes.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            ((DefaultListModel<?>) jLMatch.getModel()).remove(((Integer)itemList.get(i)).intValue());
            // Entities are removed by reference rather than by index, so removing one does not
            // change which entity is removed next.
            tMatch.removeOpModuleMatchEntity(sEntityList.get(i));
        }
        // Called after the removals so that it sees the list as it is now.
        matchListSelected();
    }

    protected void addNoMatch() {

        StringConditionEditorDlg dlg = new StringConditionEditorDlg(4);
        if (dlg.isOk()) {
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();

            // This is the same pattern as addMatch, applied to the no-match container, which is
            // created and attached on first use.
            TargetModuleNoMatch mNoMatch = opTargetModule.getOptTargetModuleNoMatch();
            if(mNoMatch == null) {
                mNoMatch = new TargetModuleNoMatch();
            }

            OpModuleMatchEntity moduleEntity = new OpModuleMatchEntity();
            moduleEntity.setOptOpFileNameMatchEntity(fileEntity);
            moduleEntity.setOptOpFileChecksumMatchEntity(checksumEntity);

            mNoMatch.addOpModuleMatchEntity(moduleEntity);
            opTargetModule.setOptTargetModuleNoMatch(mNoMatch);

            @SuppressWarnings("unchecked")
            DefaultListModel<String> model = (DefaultListModel<String>) jLNoMatch.getModel();
            model.addElement(getDisplayString(fileEntity, checksumEntity, null));
        }
        dlg.dispose();
    }

    protected void editNoMatch() {

        int selIndex = jLNoMatch.getMinSelectionIndex();

        TargetModuleNoMatch mNoMatch;
        try {
            // As in editMatch, the dialog works on a copy, and only a confirmed edit is written
            // into the live no-match entity at the same index.
            mNoMatch = (TargetModuleNoMatch) PolicyHandler
                    .getCopyOfObj(opTargetModule.getOptTargetModuleNoMatch());
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
            return;
        }

        OpModuleMatchEntity mEntity = mNoMatch.getOpModuleMatchEntity(selIndex);

        OpFileNameMatchEntity file = mEntity.getOptOpFileNameMatchEntity();

        OpFileChecksumMatchEntity checksum = mEntity.getOptOpFileChecksumMatchEntity();

        StringConditionEditorDlg dlg = new StringConditionEditorDlg(
                4, file, checksum, null, isReadonly);
        if (dlg.isOk()) {
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();
            mNoMatch = opTargetModule.getOptTargetModuleNoMatch();

            mEntity = mNoMatch.getOpModuleMatchEntity(selIndex);
            mEntity.setOptOpFileNameMatchEntity(fileEntity);
            mEntity.setOptOpFileChecksumMatchEntity(checksumEntity);

            @SuppressWarnings("unchecked")
            DefaultListModel<String> model = (DefaultListModel<String>) jLNoMatch.getModel();
            model.setElementAt(getDisplayString(fileEntity, checksumEntity, null), selIndex);
        }
        dlg.dispose();
    }

    protected void deleteNoMatch() {

        if (!canDelete(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ModuleDefinitionPanel.title.DelNonMatchingDLLDefn"))) {
            return;
        }

        ArrayList<Object> itemList = new ArrayList<Object>();

        ArrayList<OpModuleMatchEntity> sEntityList = new ArrayList<OpModuleMatchEntity>();

        TargetModuleNoMatch mNoMatch = opTargetModule.getOptTargetModuleNoMatch();

        // Selected indices and their entities are collected in one pass and then removed last to
        // first, so the earlier indices in itemList stay valid.
        for (int i = jLNoMatch.getMinSelectionIndex(); i <= jLNoMatch.getMaxSelectionIndex(); i++) {
            if (jLNoMatch.isSelectedIndex(i)) {
                itemList.add(i);
                sEntityList.add(mNoMatch.getOpModuleMatchEntity(i));
            }
        }

        for (int i = itemList.size() - 1; i >= 0; i--) {
            ((DefaultListModel<?>) jLNoMatch.getModel()).remove(((Integer)itemList.get(i)).intValue());
            mNoMatch.removeOpModuleMatchEntity(sEntityList.get(i));
        }
        noMatchListSelected();
    }

    private void initMatchList() {

        @SuppressWarnings("unchecked")
        DefaultListModel<String> model = (DefaultListModel<String>) jLMatch.getModel();
        // Clearing first means a second initData call replaces the rows rather than adding to
        // them.
        model.clear();

        TargetModuleMatch tMatch = opTargetModule.getOptTargetModuleMatch();

        // When there is no match container, the list stays empty, though the selection handler
        // still runs.
        if (tMatch != null) {
            for (int i = 0; i < tMatch.getOpModuleMatchEntityCount(); i++) {
                OpModuleMatchEntity mEntity = tMatch.getOpModuleMatchEntity(i);
                OpFileNameMatchEntity fEntity = mEntity.getOptOpFileNameMatchEntity();

                // Entities with no file name entity get an empty row, so row indexes line up with
                // entity indexes.
                if (fEntity != null) {
                    model.addElement(getDisplayString(fEntity, mEntity
                            .getOptOpFileChecksumMatchEntity(), null));
                } else {
                    model.addElement("");
                }
            }
        }
        matchListSelected();
    }

    private void initNoMatchList() {

        @SuppressWarnings("unchecked")
        DefaultListModel<String> model = (DefaultListModel<String>) jLNoMatch.getModel();
        model.clear();

        // Same loading rule as the match list: one row per stored entity, in order, with an empty
        // row where the file-name entity is missing.
        TargetModuleNoMatch tNoMatch = opTargetModule.getOptTargetModuleNoMatch();

        if (tNoMatch != null) {
            for (int i = 0; i < tNoMatch.getOpModuleMatchEntityCount(); i++) {
                OpModuleMatchEntity mEntity = tNoMatch.getOpModuleMatchEntity(i);
                OpFileNameMatchEntity fEntity = mEntity.getOptOpFileNameMatchEntity();

                if (fEntity != null) {
                    model.addElement(getDisplayString(fEntity, mEntity
                            .getOptOpFileChecksumMatchEntity(), null));
                } else {
                    model.addElement("");
                }
            }
        }
        noMatchListSelected();
    }

    public boolean isValidate(List<String> existNames) {

        // The entry's own current name is taken out of the caller's list, so keeping the same name
        // does not count as a duplicate. List.remove drops only the first equal element, and the
        // caller's list is changed.
        existNames.remove(opModuleAccess.getName());

        if (!isValidName(existNames, false)) {
            return false;
        }
        return true;
    }

    /**
     * @return - the help topic key.
     */
    public String getContentSensitiveHelpToken() {
        // A fixed key for this tab; ModulePanel returns it when this tab is the selected one.
        return "sesm_policies_dialog_hdp_hardware_device_protection_add_dll_definition";
    }
}
