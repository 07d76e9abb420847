/*
 * Maps scan-source names to English text. Unlike the sibling tables, riskSourceMap is keyed by the
 * String constants declared here rather than by numeric codes. The constructor reads one bundle
 * entry per constant and stores it under that constant, so the map holds thirteen entries, one for
 * each constant.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

public class LogRiskSourceDescription_en_US extends LogRiskActionDescription {
	/**
	 * These public static final constants are initialised with literals, so Java inlines them into
	 * any class that reads them at compile time; changing a value means recompiling those classes
	 * too. They are also the lookup keys, and a Map compares keys with equals. So "Real Time Scan"
	 * finds its entry, while "Real-Time Scan" or "real time scan" does not.
	 */
	public static final String RISK_LOG_SRC_SCHEDULED_SCAN = "Scheduled Scan";
	public static final String RISK_LOG_SRC_MANUAL_SCAN = "Manual Scan";
	public static final String RISK_LOG_SRC_REAL_TIME_SCAN = "Real Time Scan";
	public static final String RISK_LOG_SRC_HEURISTIC_SCAN = "Heuristic Scan";
	public static final String RISK_LOG_SRC_INTEGRITY_SHIELD = "Integrity Shield";
	public static final String RISK_LOG_SRC_CONSOLE = "Console";
	public static final String RISK_LOG_SRC_DEF_DOWNLOADER = "Definition downloader";
	public static final String RISK_LOG_SRC_SYSTEM = "System";
	public static final String RISK_LOG_SRC_STARTUP_SCAN = "Startup Scan";
	public static final String RISK_LOG_SRC_IDLE_SCAN = "Idle Scan";
	public static final String RISK_LOG_SRC_DEFWATCH = "DefWatch";
	public static final String RISK_LOG_SRC_MANUAL_QUARANTINE = "Manual Quarantine";
	public static final String RISK_LOG_SRC_SYMPROTECT = "SymProtect";
	
	/**
	 * Changing a constant's text changes both what callers compare against and the map key, while
	 * the displayed description still comes from the bundle.
	 */
	public LogRiskSourceDescription_en_US(){
		// The bundle keys in this file use the prefix "LogRiskSourceDescription_en_us." with a
		// lowercase "us", unlike the "_en_US" prefix in the sibling files, so the bundle entries
		// must use this exact spelling.
		riskSourceMap.put(
			RISK_LOG_SRC_SCHEDULED_SCAN,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.scheduledscan"));
		riskSourceMap.put(
			RISK_LOG_SRC_MANUAL_SCAN,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.manualscan"));
		riskSourceMap.put(
			RISK_LOG_SRC_REAL_TIME_SCAN,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.realtimescan"));
		riskSourceMap.put(
			RISK_LOG_SRC_HEURISTIC_SCAN,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.heuristicscan"));
		riskSourceMap.put(
			RISK_LOG_SRC_INTEGRITY_SHIELD,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.integrityshield"));
		riskSourceMap.put(
			RISK_LOG_SRC_CONSOLE,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.console"));
		riskSourceMap.put(
			RISK_LOG_SRC_DEF_DOWNLOADER,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.defdownloader"));
		riskSourceMap.put(
			RISK_LOG_SRC_SYSTEM,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.system"));
		riskSourceMap.put(
			RISK_LOG_SRC_STARTUP_SCAN,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.startupscan"));
		riskSourceMap.put(
			RISK_LOG_SRC_IDLE_SCAN,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.idlescan"));
		riskSourceMap.put(
			RISK_LOG_SRC_DEFWATCH,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.defwatch"));
		// The key suffix is spelled "manulaquarantine", and that exact string is what the bundle
		// is searched for.
		riskSourceMap.put(
			RISK_LOG_SRC_MANUAL_QUARANTINE,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.manulaquarantine"));
		riskSourceMap.put(
			RISK_LOG_SRC_SYMPROTECT,
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log",
					"LogRiskSourceDescription_en_us.symprotect"));
	}
	
}
