/*
 * Contract for parameter panels: setObject supplies a HiCALLObject, and validateInput returns a
 * boolean or throws GUICheckException.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;

public abstract interface HiParamPanelInt
{
  public void setObject(HiCALLObject paramHiCALLObject);
  
  public boolean validateInput() throws GUICheckException;
}
