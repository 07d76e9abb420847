/*
 * Wraps one OpProcessAccess used as a terminate entry so the policy UI can copy and paste it,
 * where pasting yields a new wrapper around a duplicate of the entry.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.HashMap;
import java.util.Map;

public class TerminateProcessAccessObject extends AbstractUIObject implements CopitableObject{

	private OpProcessAccess processAccess;

	public TerminateProcessAccessObject(OpProcessAccess processAccess){
		super();
		this.processAccess = processAccess;
	}

	/**
     * Generate a Copied OpProcessAccess
     */
	@Override
	public CopitableObject  getPastedObject() throws ConsoleException {
		// A new empty map is created for every paste and handed to WashIDHandler.duplicateObject;
		// any exception, including a failed cast, surfaces as a ConsoleException.
		try{
            WashIDHandler washer = new WashIDHandler();
	        Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
	        OpProcessAccess newAl = (OpProcessAccess)washer.duplicateObject(this.processAccess, createdObj);

	        return new TerminateProcessAccessObject(newAl);
	    }catch(Exception ex){
	    	throw new ConsoleException(ex);
	    }
	}

	/**
	 * Hands back the wrapped entry itself rather than a copy.
	 */
	public ConfigObject getSchemaObject(){
	    return this.processAccess;
	}
}
