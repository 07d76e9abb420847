/*
 * Maps enforcer type codes 0 to 5 to display names from the log bundle, at class load and again on
 * each setLocale call. getDescription returns null for a null id and the id's decimal text for any
 * code outside the table, e.g. 6 gives "6". Both methods lock on the class, so a reload is never
 * seen half done.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;

public class LogEnforcerTypeDescription {

	private static final HashMap<Integer, String> enforcerTypeMap = new HashMap<Integer, String>();
	
	static {
		setLocale (Locale.getDefault());
	}
		
	/**
	 * Each call puts the same six keys again, replacing the old texts rather than adding entries.
	 */
	static public synchronized void setLocale (Locale l) {
		enforcerTypeMap.put (0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.GatewayEnforcer"));
		enforcerTypeMap.put (1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.LANEnforcer"));
		enforcerTypeMap.put (2, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.DHCPEnforcer"));
		enforcerTypeMap.put (3, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.IntegratedEnforcer"));
		enforcerTypeMap.put (4, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.NAPEnforcer"));
		enforcerTypeMap.put (5, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.PeerToPeerEnforcer"));
	}
	
	static public synchronized String getDescription (Integer id) {
		
		if (id == null) {
			return null;
		}
		
		String desc = enforcerTypeMap.get(id);
		
		if (desc == null) {
			desc = id.toString();
		}
		
		return desc;
	}
	
}
