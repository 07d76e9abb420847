/*
 * Maps network protocol codes 0 to 9 to display names from the log bundle. The static block runs
 * setLocale once at class load to fill the map. Later setLocale calls overwrite the same ten
 * entries, and getDescription reads them under the same class lock.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;

public class LogNetworkProtocolDescription {

	private static final HashMap<Integer, String> networkProtocolMap = new HashMap<Integer, String>();
	
	static {
		setLocale (Locale.getDefault());
	}
	
	/**
	 * The puts are not in numeric order, with 0 added after 4, but HashMap lookup does not depend
	 * on insertion order, so reordering these lines changes nothing.
	 */
	static public synchronized void setLocale (Locale l) {
		networkProtocolMap.put (1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.OTHERS"));
		networkProtocolMap.put (2, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.TCP"));
		networkProtocolMap.put (3, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.UDP"));
		networkProtocolMap.put (4, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.ICMP"));
		networkProtocolMap.put (0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.Unknown"));
		networkProtocolMap.put (5, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.PING"));
		networkProtocolMap.put (6, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.IPV6"));
		networkProtocolMap.put (7, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.ETHERNET"));
		networkProtocolMap.put (8, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.IP"));
		networkProtocolMap.put (9, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.ICMPv6"));
	}
	
	static public synchronized String getDescription (Integer id) {
		
		if (id == null) {
			return null;
		}
		
		// A code outside 0 to 9, e.g. 12, is not in the map and comes back as "12"; only a null id
		// yields null.
		String desc = networkProtocolMap.get(id);
		
		if (desc == null) {
			desc = id.toString();
		}
		
		return desc;
	}
}
