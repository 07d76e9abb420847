/*
 * Tree-node contract for nodes that take a HiScriptBlockObject plus an int argument through
 * addBlock.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.console.logicobject.HiScriptBlockObject;
import com.ralrora.scm.console.logicobject.HiTreeNodeInt;

public interface HiAddStatementNodeInt extends HiTreeNodeInt
{
  public abstract void addBlock(HiScriptBlockObject paramHiScriptBlockObject, int paramInt);
}
