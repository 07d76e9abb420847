/*
 * Wraps one OpRegistryAccess so the policy UI can copy and paste it, where pasting yields a new
 * wrapper around a duplicate of the entry instead of sharing the original.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.HashMap;
import java.util.Map;

public class OpRegistryAccessObject extends AbstractUIObject implements CopitableObject {

	private OpRegistryAccess regAccess;

	public OpRegistryAccessObject(OpRegistryAccess regAccess){
		super();
		this.regAccess = regAccess;
	}

	/**
     * Generate a Copied OpRegistryAccess
     */
	@Override
	public CopitableObject  getPastedObject() throws ConsoleException {
		// Each call passes a fresh empty map to WashIDHandler.duplicateObject; any failure,
		// including the cast of its result, is rethrown as a ConsoleException.
		try{
            WashIDHandler washer = new WashIDHandler();
	        Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
	        OpRegistryAccess newAl = (OpRegistryAccess)washer.duplicateObject(this.regAccess, createdObj);

	        return new OpRegistryAccessObject(newAl);
	    }catch(Exception ex){
	    	throw new ConsoleException(ex);
	    }
	}

	/**
	 * Returns the wrapped schema entry itself, not a copy, so changes to it affect this wrapper.
	 */
	public ConfigObject getSchemaObject(){
	    return this.regAccess;
	}
}
