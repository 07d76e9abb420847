/*
 * Edits which content engine version each client's content is pinned to, on top of VersionDialog's
 * table of content rows. Each row holds a client moniker and a sequence number. The versions
 * offered for a moniker come from LuUtility, with the UNLOCKED_SEQ sentinel added. The sentinel is
 * shown as a localized label instead of a converted engine number. On commit, a sentinel row
 * removes the client's entry from appliedContentObject, while any other row stores its sequence
 * number there.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.console.logicobject.RevisionObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.ContentVersionInfoTableRow;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

/**
 * add content engine to be versioned
 */
public class EngineVersionDialog extends VersionDialog {
    /** Sequence number marking an engine version as unlocked */
    public static final String UNLOCKED_SEQ = "99999999";
    private static final long serialVersionUID = 1606164724360319277L;

    /**
     * Returns help token for the dialog
     * @return helptoken
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_lunv_add_engine_version_component";
    }

    /**
     * Constructor for version dialog
     * @param luCategory
     */
    public EngineVersionDialog(LuContentCategory luCategory) {
        super(luCategory);
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.lu.VersionDialog#commit()
     */
    @Override
    protected void commit() {
        // The pre-decrement in the loop test starts i at rowCount-1 and stops after row 0, so rows
        // are visited last to first and an empty table does nothing.
        int i = tableModel.getRowCount();

        while (--i >= 0) {
            ContentVersionInfoTableRow obj =
                (ContentVersionInfoTableRow) tableModel.getRow(i);

            // The sentinel is never stored as a version: a row set to UNLOCKED_SEQ calls
            // removeContent for its moniker, and a row set to, say, another sequence number calls
            // updateContent with that number.
            if (obj.getSequenceNum().equals(UNLOCKED_SEQ)) {
                appliedContentObject.removeContent(obj.getClientMoniker());
            } else {
                appliedContentObject.updateContent(obj.getClientMoniker(), 
                                                       obj.getSequenceNum());
            }
        }
    }

    /**
     * get the dialog title
     * @return
     */
    protected String createTitle() {
    	
        // The category's localized display name is the single argument that MessageFormat
        // substitutes into the title pattern read below.
        Object[] obj = 
            {LuUtility.getLocalizedString(luCategory.getLocalizedStrings()).getOptDisplayName()};
        String msg = MSGRES.getString(
                "com.ralrora.scm.console.ui.policy.lu.lu",
        		"EngineVersionDialog.title");
        return MessageFormat.format(msg, obj);
    }

    protected String[] createTableColumnNames() {
        return new String[] {
        		MSGRES.getString("com.ralrora.scm.console.ui.policy.lu.lu","VersionDialog.table.content"),
        		MSGRES.getString("com.ralrora.scm.console.ui.policy.lu.lu","EngineVersionDialog.table.engineNum")
        };
    }

    /**
     * Returns dialog information panel
     * @return
     */
    protected JPanel createDescriptionPanel() {
        return new AvTemplatePane(
        		MSGRES.getString("com.ralrora.scm.console.ui.policy.lu.lu","EngineVersionDialog.versionPanel.title"),
        		MSGRES.getString("com.ralrora.scm.console.ui.policy.lu.lu","EngineVersionDialog.versionPanel.desc"),
            false);
    }

    /**
     * Returns versions available for client
     * @param moniker the client moniker
     * @return the versions available
     */
    protected List<String> getAvailableVersions(String moniker) {
        List<String> versions = 
            LuUtility.getAllAvailableContentEngineVersions(moniker, luCategory);

        // The sentinel is added only when at least one real engine version exists, so an empty
        // list stays empty and canAddtoTableModel can rely on its size. Where the sentinel ends up
        // after sorting is decided by the comparator from VersionDialog.
        if (versions.size() > 0) {
            versions.add(UNLOCKED_SEQ);
            Collections.sort(versions, getVersionComparator());
        }

        return versions;
    }

    /**
     * Returns readable sequence number
     * @param sequenceNum
     * @return
     */
    protected String getDisplaySequenceNum(String sequenceNum) {
        // The sentinel gets a localized label because it is not an engine number and cannot be
        // converted to the UI format.
        if (sequenceNum.equals(UNLOCKED_SEQ)) {
            return MSGRES.getString("com.ralrora.scm.console.ui.policy.lu.lu","EngineVersionDialog.unlocked");
        } else {
            return RevisionObject.convertEngineNumToUIFormat(sequenceNum);
        }
    }

    protected boolean isCorrectVersionType() {
        // Without an applied content object the check is false instead of failing on null.
        return appliedContentObject != null &&
               appliedContentObject.isUseEngineVersion();
    }

    protected boolean canAddtoTableModel(String moniker) {
        // This builds the whole version list just to test it. Because the sentinel is only added
        // to a non-empty list, this is true exactly when LuUtility reports at least one engine
        // version for the moniker.
        return getAvailableVersions(moniker).size() > 0;
    }
}
