/*
 * Maps a 0/1 alert flag to display text from the log bundle, loaded at class load and reloadable
 * through setLocale. Lookups fall back to the id's decimal text and return null only for a null
 * id.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;

public class LogAlertDescription {

	private static final HashMap<Integer, String> alertMap = new HashMap<Integer, String>();
	
	static {
		setLocale (Locale.getDefault());
	}
	
	static public synchronized void setLocale (Locale l) {
		alertMap.put (0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogAlertDescription_en_US.False"));
		alertMap.put (1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogAlertDescription_en_US.True"));
	}
	
	static public synchronized String getDescription (Integer id) {
		
		if (id == null) {
			return null;
		}
		
		String desc = alertMap.get(id);
		
		if (desc == null) {
			desc = id.toString();
		}
		
		return desc;
	}
}
