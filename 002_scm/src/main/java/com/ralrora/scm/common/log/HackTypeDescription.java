/*
 * Translates a hack type code into display text, choosing the table by event id: event 209 reads
 * hackTypeMap, event 206 reads hackTypeIpsMap, and any other event reads neither. The static block
 * fills both tables through setLocale.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;

public class HackTypeDescription {
	final private static String PROCESS_NOT_RUN = "";
	final private static String SIG_OUT_OF_DATE = "";
	
	private static final HashMap<Integer, String> hackTypeMap = new HashMap<Integer, String>();
	private static final HashMap<Integer, String> hackTypeIpsMap = new HashMap<Integer, String>();
 	
	static {
		setLocale (Locale.getDefault());
	}
	
	static public synchronized void setLocale (Locale l) {
		hackTypeMap.put (1, PROCESS_NOT_RUN);
		hackTypeMap.put (3, SIG_OUT_OF_DATE);
		
		hackTypeIpsMap.put (1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Blocked"));
		hackTypeIpsMap.put (2, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Allowed"));
	}
	
	/**
	 * Returns the map held by the class, not a copy, so a caller's changes are seen by later
	 * lookups.
	 */
	public static HashMap<Integer, String> getAgentSecurityHackTypes() {
		return hackTypeMap;
	}
	
	
	static public String getDescription (Integer hackTypeId, Integer eventId) {
		
		if (hackTypeId == null) {
			return null;
		}
		String desc = null;
		
		// eventId must be non-null because it is unboxed here.
		int eId = eventId;
		if (eId==209 ) {
			desc = hackTypeMap.get(hackTypeId);	
		} else if (eId == 206) {
			if (hackTypeId != null) {
				desc = hackTypeIpsMap.get(hackTypeId);
			}
		}
		
		// A miss yields an empty string instead of the id, e.g. event 206 with type 5 gives "".
		if (desc == null) {
			desc = "";
		}
		
		return desc;
	}
}
