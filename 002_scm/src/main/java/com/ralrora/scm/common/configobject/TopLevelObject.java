/*
 * Base for configuration objects that carry their own ID and a metadata block; clone and equals
 * extend ConfigObject's versions so the metadata is covered too.
 */
package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.util.GUID;

public abstract class TopLevelObject extends ConfigObject {

    private static final long serialVersionUID = 6793690106586167574L;

    private MetadataAttributes metadata;

    public abstract String getId();

    public abstract void setId(String id);

    @Override
    public MetadataAttributes getMetadataAttributes() {
        return metadata;
    }

    public void setMetadataAttributes(MetadataAttributes metadata) {
        this.metadata = metadata;
    }

    /**
     * Metadata must be set first; the object counts as private only when an owner GUID exists and
     * prints as a non-empty string.
     */
    public boolean isPrivateObject() {
        if (metadata == null) {
            throw new IllegalStateException("metadata is not set!");
        }
        GUID owner = metadata.getOwner();
        return owner != null && owner.toString().length() > 0;
    }

    @Override
    public Object clone() {
        TopLevelObject obj = (TopLevelObject) super.clone();
        if (metadata != null) {
            // The copy gets its own metadata clone instead of sharing this instance's metadata.
            obj.metadata = (MetadataAttributes) metadata.clone();
        }
        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj != null && obj instanceof TopLevelObject) {
            if (super.equals(obj)) {
                TopLevelObject other = (TopLevelObject) obj;

                // Equal only when ConfigObject's comparison succeeds and the metadata, compared
                // through ConfigObjectUtils.isEqual, also agree.
                if (!ConfigObjectUtils.isEqual(metadata, other.metadata)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
