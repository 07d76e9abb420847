package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.console.logicobject.HiTreeNodeInt;

/**
 * Node that can be negated.
 */
public interface HiNotNodeInt extends HiTreeNodeInt { 
	 /**
	  * Turn a HiScriptBlock into NOTCondition
	  */
    public void setNotCondition();

}
