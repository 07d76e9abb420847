/*
 * Adds two kind checks, isStatement and isCondition, to CopitableObject.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.console.ui.policy.common.CopitableObject;

public interface HiCopitableInt extends CopitableObject {
    public boolean isStatement();
    public boolean isCondition();
}
