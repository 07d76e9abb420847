/*
 * Contract for panels handed a RefreshableCompInt, passed as their parent.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

public interface ConfigPanelInt
{
  public void setRefreshComponent(RefreshableCompInt parent);
}
