/*
 * Wraps a LuContentSelection schema value in an AbstractUIObject subclass, keeping the instance
 * given to the constructor.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

public class LuContentSelectionObject extends AbstractUIObject {
	
	private LuContentSelection content;
	
	public LuContentSelectionObject(LuContentSelection content){
		// Stores the given reference as is, with no null check.
		this.content = content;
	}
}
