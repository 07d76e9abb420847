/*
 * Maps scan and event source names to English display text. Unlike the other tables in this
 * package, riskSourceMap is keyed by the source's own text rather than by a number. Each value is
 * read once from the shared log bundle in the constructor. The public constants hold raw source
 * names: thirteen of them equal a key put below. One constant matches no key, and three keys are
 * put with no constant.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

@SuppressWarnings("serial")
public class LogRiskSourceDescription_en_us extends LogRiskActionDescription {

	/**
	 * These values must stay identical in every character and in case to the string literals used
	 * as keys in the constructor. The constructor repeats the text instead of referring to the
	 * constants, and String keys compare by exact text.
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
	 * This constant's text is not a key in riskSourceMap. The related entry below is keyed by
	 * SymELAM, so the two cannot be swapped in a lookup.
	 */
	public static final String RISK_LOG_SRC_ELAM = "Early Load Antimalware";

	/**
	 * Sixteen entries are put, with their string keys written out as literals. Renaming a source
	 * therefore means editing both the literal here and any constant above that mirrors it.
	 */
	public LogRiskSourceDescription_en_us(){
		riskSourceMap.put("Scheduled Scan", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.scheduledscan"));
		riskSourceMap.put("Manual Scan", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.manualscan"));
		riskSourceMap.put("Real Time Scan", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.realtimescan"));
		riskSourceMap.put("Heuristic Scan", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.heuristicscan"));
		riskSourceMap.put("Integrity Shield", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.integrityshield"));
		riskSourceMap.put("Console", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.console"));
		riskSourceMap.put("Definition downloader", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.defdownloader"));
		riskSourceMap.put("System", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.system"));
	    riskSourceMap.put("Startup Scan", MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
	      "LogRiskSourceDescription_en_us.startupscan"));
		riskSourceMap.put("Idle Scan", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.idlescan"));
		riskSourceMap.put("DefWatch", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.defwatch"));
		riskSourceMap.put("Manual Quarantine", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.manulaquarantine"));
		riskSourceMap.put("SymProtect", MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.symprotect"));
		// PowerEraser, SymELAM and EvidenceOfCompromise Scan have no matching constant above, so
		// code that names these sources must use the same literal text.
		riskSourceMap.put("PowerEraser", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.powereraser"));
		riskSourceMap.put("SymELAM", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.elam"));
		riskSourceMap.put("EvidenceOfCompromise Scan", MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.eocscan"));

	}
	
}
