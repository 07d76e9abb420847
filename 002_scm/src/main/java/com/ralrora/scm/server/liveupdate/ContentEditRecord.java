package com.ralrora.scm.server.liveupdate;

import com.ralrora.scm.common.configobject.schema.IncrementalForwardDelta;
import com.ralrora.scm.common.configobject.schema.IncrementalReverseDelta;
import com.ralrora.scm.common.configobject.schema.ObjReference;

/**
 * The change to one stored content revision that a new revision brings: its new incremental
 * forward and/or reverse delta, a new full file, or the removal of its full file. The references
 * the change replaces are the files to remove.
 */
public class ContentEditRecord {

    private final LuContentFacade content;
    private IncrementalForwardDelta forwardDelta;
    private IncrementalReverseDelta reverseDelta;
    private ObjReference fullReference;
    private boolean isFullRemovalRequired;

    public ContentEditRecord(LuContentFacade content) {
        // Every getter and getReplaced* reads the content, so it must never be null.
        if (content == null) {
            throw new IllegalArgumentException("content argument is null");
        }
        this.content = content;
    }

    public LuContentFacade getContent() {
        return content;
    }

    public Integer getRevision() {
        return content.getRevision();
    }

    public IncrementalForwardDelta getForwardDelta() {
        return forwardDelta;
    }

    public void setForwardDelta(IncrementalForwardDelta forwardDelta) {
        this.forwardDelta = forwardDelta;
    }

    public IncrementalReverseDelta getReverseDelta() {
        return reverseDelta;
    }

    public void setReverseDelta(IncrementalReverseDelta reverseDelta) {
        this.reverseDelta = reverseDelta;
    }

    public ObjReference getFullReference() {
        return fullReference;
    }

    public void setFullReference(ObjReference fullReference) {
        this.fullReference = fullReference;
    }

    public boolean isFullRemovalRequired() {
        return isFullRemovalRequired;
    }

    public void setFullRemovalRequired(boolean isFullRemovalRequired) {
        this.isFullRemovalRequired = isFullRemovalRequired;
    }

    /** @return the forward delta this edit replaces, or null. */
    public IncrementalForwardDelta getReplacedForwardDelta() {
        // The current forward delta of the content counts as replaced only when a new one is set.
        return forwardDelta != null ? content.getIncrementalForwardDelta() : null;
    }

    /** @return the reverse delta this edit replaces, or null. */
    public IncrementalReverseDelta getReplacedReverseDelta() {
        return reverseDelta != null ? content.getIncrementalReverseDelta() : null;
    }

    /** @return the full file reference this edit replaces or removes, or null. */
    public ObjReference getReplacedFullReference() {
        // The current full file is returned both when a new full file replaces it and when it is
        // only removed.
        return (fullReference != null || isFullRemovalRequired) ? content.getObjReference(LuContentFacade.FILE_TYPE.FULL) : null;
    }

    @Override
    public String toString() {
        return "ContentEditRecord [revision=" + content.getRevision()
                + (forwardDelta != null ? ", FWD " + forwardDelta.getSource() + "->" + forwardDelta.getTarget() : "")
                + (reverseDelta != null ? ", REV " + reverseDelta.getSource() + "->" + reverseDelta.getTarget() : "")
                + (fullReference != null ? ", FULL " + fullReference.getTargetId() : "")
                + (isFullRemovalRequired ? ", remove FULL" : "") + "]";
    }
}
