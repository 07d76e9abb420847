/*
 * Adapts a LuContentSelection configuration object to the console's AbstractUIObject type; it is
 * built from one LuContentSelection.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

public class LuContentSelectionObject extends AbstractUIObject{

	public LuContentSelectionObject(LuContentSelection luContentSelection) {
		
	}

}
