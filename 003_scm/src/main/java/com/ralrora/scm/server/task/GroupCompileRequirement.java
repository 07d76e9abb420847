/*
 * Holds, for one client group, whether a compile is required and whether the group or its
 * configuration changed. The constructor sets all four values and the getters return them. The
 * fields are package-private, so classes in this package can also change them directly.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;

/**
 * This class will keep status of CompileRequired for one GroupClient.
 */
class GroupCompileRequirement {
    SemClientGroup cGroup = null;
    boolean cRequired = false;
    boolean groupChanged = false;
    boolean configChanged = false;

    public GroupCompileRequirement(SemClientGroup group, boolean compileRequired, boolean gChanged,
                                   boolean cfgChanged) {
        cGroup = group;
        cRequired = compileRequired;

        groupChanged = gChanged;
        configChanged = cfgChanged;
    }

    public boolean getCompileRequired() {
        return cRequired;
    }

    public SemClientGroup getClientGroup() {
        return cGroup;
    }

    public boolean getGroupChanged() {
        return groupChanged;
    }

    public boolean getConfigChanged() {
        return configChanged;
    }

    /**
     * Calls cGroup.getName(), so an instance built with a null group throws NullPointerException
     * here.
     */
    public String toString() {
        return cGroup.getName() + "; CompileRequired=" + cRequired + "; groupChanged=" + groupChanged + "; configChanged="
                + configChanged;
    }
}
