/*
 * Maps a 0/1 test-mode flag to display text from the log message bundle. The static block fills
 * the map once at class load, setLocale can refill it later, and both public methods lock on the
 * class.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;

public class AgentBehaviorTestModeDescription {

	private static final HashMap<Integer, String> modeMap = new HashMap<Integer, String>();
	
	static {
		setLocale (Locale.getDefault());
	}
	
	static public synchronized void setLocale (Locale l) {
		modeMap.put (0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorTestModeDescription_en_US.False"));
		modeMap.put (1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorTestModeDescription_en_US.True"));
	}
	
	static public synchronized String getDescription (Integer id) {
		
		if (id == null) {
			return null;
		}
		
		String desc = modeMap.get(id);
		
		// An unknown id such as 7 comes back as its decimal text "7", so only a null id yields
		// null.
		if (desc == null) {
			desc = id.toString();
		}
		
		return desc;
	}
}
