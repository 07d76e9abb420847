/*
 * Contract for a parent panel that can be told to save its data.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

public interface HiParentPanelInt
{

    public abstract void saveData();
}
