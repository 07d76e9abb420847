/*
 * Holds an agent policy so the policy editor can copy and paste it. getPastedObject duplicates the
 * policy through WashIDHandler, passing in a map, and hands that map to the new wrapper's
 * addNewObject. That method records the entries in the wrapper's own newObjSet and in
 * PolicyHandler's shared new-object pool, then empties the map.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.HashMap;
import java.util.Map;

public class AgentPolicyObject extends AbstractUIObject implements CopitableObject
{
	private SemAgentPolicy _semAgentPolicy = null;
	
	/**
	 * Map object has new object IDs and its SCM Config object.
	 */
	private Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
	
	public AgentPolicyObject(SemAgentPolicy semPolicy)
	{
		_semAgentPolicy = semPolicy;
	}
	
	@Override
	public CopitableObject getPastedObject() throws ConsoleException 
	{
		WashIDHandler washer = new WashIDHandler();
		Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
		try
		{
			// Any failure while copying, including a failed cast, is rethrown wrapped in
			// ConsoleException.
			SemAgentPolicy newLoc = (SemAgentPolicy)washer.duplicateObject(_semAgentPolicy, createdObj);
			AgentPolicyObject newLocObj = new AgentPolicyObject(newLoc);
			newLocObj.addNewObject(createdObj);
			return newLocObj;
		}
		catch(Exception ex)
		{
			throw new ConsoleException(ex);
		}
	}
	
	public void addNewObject(Map<String, TopLevelObject> newObjectMap) 
	{
		// Both dumps run before the clear, so each one sees the full map; the caller's map is
		// empty on return.
		PolicyHandler.dumpObjects(newObjectMap, newObjSet);
		PolicyHandler.dumpObjects(newObjectMap, PolicyHandler.getNewObjectPool());
		newObjectMap.clear();
	}

    public Object getId()
    {
        // Needs a non-null wrapped policy; it is dereferenced without a check.
        return _semAgentPolicy.getId();
    }
    
	public SemAgentPolicy getSemAgentPolicy()
	{
		return _semAgentPolicy;
	}
	
	public Map<String,TopLevelObject> getNewObjSet()
	{
		return newObjSet;
	}
}
