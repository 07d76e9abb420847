/*
 * Concrete version dialog whose choices are the content sequence numbers available for each
 * moniker of one category, sorted largest first. It supplies the base dialog's title, column
 * names, description panel and display formatting. It treats the applied object as matching only
 * when that object uses named versions. On commit, each table row's moniker and chosen sequence
 * number are written into the applied content object.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.ContentVersionInfoTableRow;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

public class NamedVersionDialog extends VersionDialog {
    private static final long serialVersionUID = 1596164724360319277L;

    public NamedVersionDialog(LuContentCategory luCategory)  {
        super(luCategory);
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_lunv_add_named_version_component";
    }

    @Override
    protected void commit() {
        // Walks the rows from last to first. Every row is written, so the order only changes the
        // sequence of updateContent calls, and an empty table writes nothing.
        int i = tableModel.getRowCount();
        while (--i >= 0) {
            ContentVersionInfoTableRow obj = (ContentVersionInfoTableRow)tableModel.getRow(i);
            appliedContentObject.updateContent(obj.getClientMoniker(), obj.getSequenceNum());
        }
    }

    @Override
    protected String createTitle() {
        Object[] obj = new Object[1];
        // The category's localized display name fills the single argument of the title pattern.
        obj[0] = LuUtility.getLocalizedString(luCategory.getLocalizedStrings()).getOptDisplayName();
        String msg = MSGRES.getString(LU, "NamedVersionDialog.title");
        return MessageFormat.format(msg, obj);
    }

    @Override
    protected String[] createTableColumnNames() {
        return new String[] { MSGRES.getString(LU, "VersionDialog.table.content"),
            MSGRES.getString(LU, "NamedVersionDialog.table.seqNum") };
    }

    @Override
    protected JPanel createDescriptionPanel() {
        return new AvTemplatePane(MSGRES.getString(LU, "NamedVersionDialog.versionPanel.title"),
            MSGRES.getString(LU, "NamedVersionDialog.versionPanel.desc"), false);
    }

    @Override
    protected List<String> getAvailableVersions(String moniker) {
        List<String> versions = LuUtility.getAllAvailableContentSeqNums(moniker, luCategory);
        // Sorts the returned list in place with the base comparator, so "3", "10", "7" becomes
        // "10", "7", "3".
        Collections.sort(versions, getVersionComparator());

        return versions;
    }

    @Override
    protected String getDisplaySequenceNum(String sequenceNum) {
        return LuUtility.getDisplaySequenceNum(sequenceNum);
    }

    @Override
    protected boolean isCorrectVersionType() {
        // Null-safe check. When true, the base editor keeps the currently applied sequence number
        // among the choices even if it is no longer available.
        return appliedContentObject != null && appliedContentObject.isUseNamedVersion();
    }

    @Override
    protected boolean canAddtoTableModel(String moniker) {
        // Every moniker is accepted, so rows are filtered only by the base class rules.
        return true;
    }
}
