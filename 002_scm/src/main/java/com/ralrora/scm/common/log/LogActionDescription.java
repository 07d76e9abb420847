/*
 * Turns an action code into display text, keeping separate tables for agent events and enforcer
 * events because the same number maps to different keys in each. For example, 0 reads the key
 * ending in Allowed for agents but the one ending in Blocked for enforcers. setLocale fills both
 * tables at class load and on later calls. Lookups lock on the class, so a refill and a read never
 * interleave.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;

public class LogActionDescription {

	private static final HashMap<Integer, String> agentActionMap = new HashMap<Integer, String>();
	private static final HashMap<Integer, String> enforcerActionMap = new HashMap<Integer, String>();
	
	static {
		setLocale (Locale.getDefault());
	}
	
	static public synchronized void setLocale (Locale l) {
		newAgentActionInstance (l);
		newEnforcerActionInstance (l);
	}
	
	/**
	 * isAgentEvent picks the table, e.g. (false, 1) reads enforcerActionMap and (true, 1) reads
	 * agentActionMap. An id absent from the chosen table, such as 4 for an enforcer, returns "4".
	 */
	static public synchronized String getDescription (boolean isAgentEvent, Integer id) {
		
		if (id == null) {
			return null;
		}
		
		String desc = null;
		
		if (isAgentEvent) {
			desc = agentActionMap.get(id);
		} else {
			desc = enforcerActionMap.get(id);
		}
		
		if (desc == null) {
			desc = id.toString();
		}
		
		return desc;
	}
	
	static private synchronized void newAgentActionInstance (Locale l) {
		agentActionMap.put (0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Allowed"));
		agentActionMap.put (1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Blocked"));
		agentActionMap.put (2, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Ask"));
		agentActionMap.put (3, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Continue"));
		agentActionMap.put (4, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Terminated"));
	}
	
	static private synchronized void newEnforcerActionInstance (Locale l) {
		enforcerActionMap.put (0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerActionDescription_en_US.Blocked"));
		enforcerActionMap.put (1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerActionDescription_en_US.Allowed"));
	}

}
