package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.List;

/**
 * Wraps an applied content schema object and keeps its list of moniker and sequence number
 * entries.
 */
public class LuAppliedContentObject extends AbstractUIObject {

    private LuAppliedContent luContent = null;

    /** Constructor */
    public LuAppliedContentObject(LuAppliedContent luContent) {
        this.luContent = luContent;
    }

    /** remove all contents in the applied LU content */
    public void removeAllContents() {
        int i = luContent.getContentVersionInfoCount();

        // Walks from the last index down so each removal leaves the remaining lower indexes
        // unchanged.
        while (--i >= 0) {
            luContent.removeContentVersionInfo(luContent.getContentVersionInfo(i));
        }
    }

    /** add a content */
    public void addContent(String moniker, String sequenceNum) {
        ContentVersionInfo info = new ContentVersionInfo();
        info.setMoniker(moniker);
        info.setSequenceNum(sequenceNum);
        luContent.addContentVersionInfo(info);
    }

    /** add a content, if it exist then update the SeqNumber only */
    public void addOrUpdateContent(String moniker, String sequenceNum) {
        boolean bExist = false;
        ContentVersionInfo info = new ContentVersionInfo();

        for (int i = 0; i < luContent.getContentVersionInfoCount(); i++) {
            info = luContent.getContentVersionInfo(i);
            // Monikers are matched without regard to case, and the first match wins.
            if (moniker.equalsIgnoreCase(info.getMoniker())) {
                bExist = true;
                break;
            }
        }

        if (bExist) {
            // Throws NullPointerException if sequenceNum is null; the entry is only written when
            // the value differs ignoring case.
            if (!sequenceNum.equalsIgnoreCase(info.getSequenceNum()))
                info.setSequenceNum(sequenceNum);
        } else {
            info = new ContentVersionInfo();
            info.setMoniker(moniker);
            info.setSequenceNum(sequenceNum);
            luContent.addContentVersionInfo(info);
        }

    }

    /** verify content */
    public boolean verify() {
        return true;
    }

    /** get schema object for the applied content */
    public LuAppliedContent getSchemaObject() {
        return luContent;
    }

    public boolean isEnabled() {
        return Utility.getBooleanValue(luContent.getOptEnabled(), luContent.getDefEnabled());
    }

    public boolean isUseLastestVersion() {
        Integer type = luContent.getOptVersionSelectionType();
        // An unset selection type counts as latest.
        return (type == null || type.equals(LuAppliedContent.LATEST));
    }

    /** enabled the applied content */
    public void setEnabled(boolean isEnabled) {
        // A value equal to the default is stored as null, so only non-default choices are written
        // to the schema.
        Boolean isenable = isEnabled == luContent.getDefEnabled().booleanValue() ? null : Boolean.valueOf(isEnabled);
        // Writes only when the effective value would change, e.g. storing null when currently
        // false and the default is true.
        if (isEnabled() != isEnabled)
            luContent.setOptEnabled(isenable);

    }

    /** Update versionSelectionType of the applied content */
    public void setVersionSelectionType(boolean isUseLastest) {
        Integer selectionType = LuAppliedContent.LATEST;
        if (!isUseLastest)
            selectionType = LuAppliedContent.NAMEDVERSION;

        // Compares Integer references, not values, so equal values that are not the same instance
        // still count as a change and rewrite the type.
        if (selectionType != luContent.getOptVersionSelectionType()) {
            // version selection type not equal
            luContent.setOptVersionSelectionType(selectionType);

            // Switching to latest clears every stored entry, so pinned versions are lost.
            if (LuAppliedContent.LATEST.equals(luContent.getOptVersionSelectionType())) {
                // remove all moniker if using latest
                removeAllContents();
            } else if (getAllContentsCount() <= 0) {

                // use named version, and no contents in it, then init with all client moniker
                // with the latest available content sequence number
                List<String> monikers = LuUtility.getAllClientMonikersForLuContentPolicyForEachCategory(getCategoryType());
                for (String moniker : monikers) {
                    String seq = LuUtility.getLatestAvailableContentSeqForMoniker(moniker);

                    // A moniker with no available sequence number gets no entry.
                    if (!StringUtilities.isEmpty(seq)) {
                        addContent(moniker, seq);
                    }
                }
            }
        }
    }

    /** get contents count */
    public int getAllContentsCount() {
        return luContent.getContentVersionInfoCount();
    }

    /** get content by index */
    public ContentVersionInfo getContentVersionInfo(int index) {
        return luContent.getContentVersionInfo(index);
    }

    /** return moniker of the idx-th contentverioninfo within the applied content */
    public String getContentMoniker(int index) {
        ContentVersionInfo info = luContent.getContentVersionInfo(index);
        return info.getMoniker();
    }

    /** return sequence of the idx-th contentverioninfo within the applied content */
    public String getContentSequence(int index) {
        ContentVersionInfo info = luContent.getContentVersionInfo(index);
        return info.getSequenceNum();
    }

    /** return the category string from applied LU content */
    public String getCategoryType() {
        return luContent.getContentCategory();
    }
}
