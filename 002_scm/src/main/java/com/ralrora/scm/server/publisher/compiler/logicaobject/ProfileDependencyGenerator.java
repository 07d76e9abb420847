package com.ralrora.scm.server.publisher.compiler.logicaobject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the policy compilers whose output needs downloaded LiveUpdate content on the agent. Each
 * dependency maps a content moniker to the sequence number required, or to null for any sequence;
 * Spa50ProfileCompiler gathers the maps into the profile's DependsOn string
 * ("LiveUpdate<moniker[,sequence]>,...").
 */
public abstract class ProfileDependencyGenerator {
    private final Map<String, String> dependencyMap = new HashMap<String, String>();

    /**
     * A second call for the same moniker replaces its sequence. Pass null to accept any sequence
     * of that content.
     */
    protected void addDependencyContent(String moniker, String sequence) {
        dependencyMap.put(moniker, sequence);
    }

    /**
     * Returns the map itself, not a copy, so callers see later additions and can change it.
     */
    public Map<String, String> getDependencyMap() {
        return dependencyMap;
    }
}
