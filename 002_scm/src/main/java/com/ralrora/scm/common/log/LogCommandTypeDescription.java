/*
 * Translates command type names such as ScanNow_Full into display text from the log bundle, keyed
 * by the raw string rather than a number. The static block runs setLocale, which fills the map
 * through newLogCommandTypeDescription. getStrTranslation reads that map, and both public methods
 * hold the class lock.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;

public class LogCommandTypeDescription {

	/**
	 * Keys are the exact command strings, so lookups are case-sensitive: "reboot" misses where
	 * "Reboot" hits.
	 */
	private static final HashMap<String, String> commandTypeMap = new HashMap<String, String>();


	static {
		setLocale (Locale.getDefault());
	}

	static public synchronized void setLocale (Locale l) {
		newLogCommandTypeDescription (l);
	}

	/**
	 * Returns null only for null input. An unknown name such as "Wipe" is returned unchanged, so a
	 * non-null command never yields null.
	 */
	static public synchronized String getStrTranslation (String str) {

		if (str == null) {
			return null;
		}

		String desc = commandTypeMap.get(str);

		if (desc == null) {
			desc = str;
		}

		return desc;
	}

	/**
	 * Each bundle key is the map key with the LogCommandTypeDescription_en_US. prefix, so adding a
	 * command needs both a put here and a matching bundle entry. Calling this again overwrites the
	 * same keys in place, and entries are never removed.
	 */
	static private synchronized void newLogCommandTypeDescription (Locale l) {

		commandTypeMap.put ("ApOff", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ApOff"));
		commandTypeMap.put ("ApOn", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ApOn"));
		commandTypeMap.put ("CancelScan", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.CancelScan"));
		commandTypeMap.put ("FwOff", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.FwOff"));
		commandTypeMap.put ("FwOn", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.FwOn"));
		commandTypeMap.put ("Reboot", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.Reboot"));
		commandTypeMap.put ("ScanNow_Custom", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ScanNow_Custom"));
		commandTypeMap.put ("ScanNow_Full", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ScanNow_Full"));
		commandTypeMap.put ("ScanNow_Quick", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ScanNow_Quick"));
		commandTypeMap.put ("Update_Now", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.Update_Now"));
		commandTypeMap.put ("Update_ScanNow_Custom", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.Update_ScanNow_Custom"));
		commandTypeMap.put ("Update_ScanNow_Full", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.Update_ScanNow_Full"));
		commandTypeMap.put ("Update_ScanNow_Quick", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.Update_ScanNow_Quick"));
		commandTypeMap.put ("DeleteQuarantine", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.DeleteQuarantine"));
		commandTypeMap.put ("ScanNow_PowerEraser", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ScanNow_PowerEraser"));
	}
}
