/*
 * Tree-node contract for conditions that are also copyable, report their kind through
 * HiCopitableInt, and can produce a HiConditionBlock.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.console.logicobject.HiTreeNodeInt;

public interface HiConditionNodeInt extends HiTreeNodeInt, HiCopitableInt { 

    /**
     * Wraps this condition into a HiConditionBlock.
     */
    public HiConditionBlock wrapWithBlock();
}
