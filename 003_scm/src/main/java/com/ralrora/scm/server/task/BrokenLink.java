package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.ObjReference;

/**
 * A content reference whose target is missing: a physical file object that is gone
 * (PHYSICAL_FILE, the container is the downloaded content that refers to it) or a binary file
 * without data (BINARY_FILE, the container is the physical file). Two broken links are equal when
 * they have the same type and target.
 */
public class BrokenLink {
    public enum TYPE {
        PHYSICAL_FILE, BINARY_FILE
    }

    /**
     * May be null; a null link counts as a null target id in equals, hashCode and toString.
     */
    private final ObjReference link;

    private final AbstractSchema container;

    private final TYPE brokenLinkType;

    /**
     * Instances come only from newInstance.
     */
    private BrokenLink(ObjReference link, AbstractSchema container, TYPE brokenLinkType) {
        this.link = link;
        this.container = container;
        this.brokenLinkType = brokenLinkType;
    }

    public static BrokenLink newInstance(ObjReference link, AbstractSchema container, TYPE brokenLinkType) {
        return new BrokenLink(link, container, brokenLinkType);
    }

    public ObjReference getLink() {
        return link;
    }

    public AbstractSchema getContainer() {
        return container;
    }

    public TYPE getBrokenLinkType() {
        return brokenLinkType;
    }

    /**
     * Whether there is nothing to fix: no container or no type.
     */
    public boolean isNull() {
        // A link without a target still counts as something to fix when it has a container and a
        // type.
        return container == null || brokenLinkType == null;
    }

    private String getTargetId() {
        return link == null ? null : link.getTargetId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BrokenLink)) {
            return false;
        }
        BrokenLink other = (BrokenLink) o;
        String id = getTargetId();
        // The container is left out of equality, so the same missing target reached from two
        // containers counts once in a set. A null target id equals only another null.
        return brokenLinkType == other.brokenLinkType && (id == null ? other.getTargetId() == null : id.equals(other.getTargetId()));
    }

    @Override
    public int hashCode() {
        String id = getTargetId();
        // Uses the same two fields as equals, so equal links hash alike.
        return (brokenLinkType == null ? 0 : brokenLinkType.hashCode()) * 31 + (id == null ? 0 : id.hashCode());
    }

    @Override
    public String toString() {
        return "BrokenLink[type=" + brokenLinkType + ", target=" + getTargetId() + ", container="
               + (container == null ? null : container.getClass().getSimpleName()) + "]";
    }
}
