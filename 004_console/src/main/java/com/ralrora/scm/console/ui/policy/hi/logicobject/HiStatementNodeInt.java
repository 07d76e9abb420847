/*
 * A copyable tree node for a script statement that can wrap itself in a script block.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.console.logicobject.HiTreeNodeInt;

public abstract interface HiStatementNodeInt extends HiTreeNodeInt, HiCopitableInt
{
    public abstract HiScriptBlock wrapWithABlock();
}
