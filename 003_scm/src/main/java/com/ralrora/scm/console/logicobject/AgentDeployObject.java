/*
 * Holds a package name for agent deployment and returns it as its string form.
 */
package com.ralrora.scm.console.logicobject;

public class AgentDeployObject extends AbstractUIObject {

    public String packageName = "";

    public AgentDeployObject() {

    }
    @Override
    public String toString() {
        return packageName;
    }

    public void reset() {

    }
}
