/*
 * Turns numeric codes and scan-source names found in risk log records into display text read from
 * the com.ralrora.scm.common.log.log message bundle. Seven static maps hold the texts; the static
 * initializer fills them once through setLocale, which runs one builder per map, and the two
 * lookup methods read them afterwards. getDescription picks an Integer-keyed map by a category
 * name, while getStrTranslation uses the one String-keyed map. Every method is static
 * synchronized, so lookups and refills all take the class monitor and a lookup never runs while a
 * refill is halfway through. Unknown codes and names come back as their own text instead of null.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;

/**
 * Holds no instance state; all members are static, so callers use the class directly.
 */
public class LogRiskActionDescription {
	/**
	 * Action code to text, read when getDescription gets the category "RiskActionType". Like the
	 * other maps it is a plain HashMap, so it is touched only inside synchronized methods.
	 */
	private static final HashMap<Integer, String> riskActionMap = new HashMap<>();

	/**
	 * Alert index 1 to 10 to text, for category "RiskAlertIdx".
	 */
	private static final HashMap<Integer, String> riskAlertIdxMap = new HashMap<>();

	/**
	 * Hash type 0 to 2 to text, for category "RiskHashType".
	 */
	private static final HashMap<Integer, String> riskHashTypeMap = new HashMap<>();

	/**
	 * Allow-list reason 0 and 100 to 102 to text, for category "RiskWhiteListReason", whose
	 * capital L differs from this field's name.
	 */
	private static final HashMap<Integer, String> riskWhitelistMap = new HashMap<>();

	/**
	 * App type 0, 1, 2 and 100 to text, for category "RiskAppType", the only category matched
	 * without regard to case.
	 */
	private static final HashMap<Integer, String> riskAppTypeMap = new HashMap<>();

	/**
	 * Detection type 0 to 5 to text, for category "RiskDetectType".
	 */
	private static final HashMap<Integer, String> riskDetectTypeMap = new HashMap<>();

	/**
	 * Scan-source name to text; the only map keyed by String, read solely by getStrTranslation and
	 * matched case-sensitively, so "manual scan" misses the "Manual Scan" entry.
	 */
	private static final HashMap<String, String> riskSourceMap = new HashMap<>();

	static {
		// Fills every map before any lookup can run, since class initialization completes before
		// other code may use the class; without it every lookup would fall back to the raw code or
		// name.
		setLocale(Locale.getDefault());
	}

	/**
	 * Refills all seven maps in one call. The builders only put fixed keys and never clear a map,
	 * so a repeat call overwrites each existing entry with a newly fetched text and leaves the key
	 * sets unchanged. Holding the class monitor across all seven builders keeps a concurrent
	 * lookup from seeing some maps refreshed and others not.
	 */
	public static synchronized void setLocale(Locale locale) {
		// The builders touch disjoint maps, so the order of these calls does not change the
		// result.
		newLogRiskActionDescription(locale);
		newLogRiskAlertDescription(locale);
		newLogRiskHashTypeDescription(locale);
		newLogRiskWhitelistDescription(locale);
		newLogRiskAppTypeDescription(locale);
		newLogRiskDetectTypeDescription(locale);
		newLogRiskSourceDescription(locale);
	}

	/**
	 * Translates a scan-source name. A null key gives null; a name with no entry is returned
	 * unchanged, so the caller always has something to show for a non-null key. For example
	 * "Startup Scan" yields the text stored for it, while "Nightly Scan" yields "Nightly Scan".
	 */
	public static synchronized String getStrTranslation(String key) {
		if (key == null) {
			return null;
		} else {
			String desc = riskSourceMap.get(key);
			// A stored null text would also land here and be replaced by the key.
			if (desc == null) {
				desc = key;
			}
			return desc;
		}
	}

	/**
	 * Looks up the text for a numeric code within a named category. Either argument null gives
	 * null. Otherwise the result is never null: an unknown category, or a code absent from its
	 * map, yields the code's decimal text, e.g. ("RiskHashType", 7) gives "7" and
	 * ("RiskActionType", -1) gives the text stored for -1.
	 */
	public static synchronized String getDescription(String itemType, Integer id) {
		if (itemType != null && id != null) {
			// Stays null when no category below matches, which sends the call to the numeric
			// fallback.
			String desc = null;
			// Category names are compared exactly here and in every branch except RiskAppType.
			if (itemType.equals("RiskActionType")) {
				desc = riskActionMap.get(id);
			} else if (itemType.equals("RiskAlertIdx")) {
				desc = riskAlertIdxMap.get(id);
			} else if (itemType.equalsIgnoreCase("RiskAppType")) {
				// Reached for "RiskAppType" in any case, so ("riskapptype", 2) finds the entry
				// stored under 2.
				desc = riskAppTypeMap.get(id);
			} else if (itemType.equals("RiskDetectType")) {
				desc = riskDetectTypeMap.get(id);
			} else if (itemType.equals("RiskHashType")) {
				desc = riskHashTypeMap.get(id);
			} else if (itemType.equals("RiskWhiteListReason")) {
				// The category must be "RiskWhiteListReason" with a capital L;
				// "RiskWhitelistReason" matches no branch and falls back to the number.
				desc = riskWhitelistMap.get(id);
			}

			// Covers both an unmatched category and a missing code; e.g. action code 8 is not
			// stored, so ("RiskActionType", 8) returns "8".
			if (desc == null) {
				desc = id.toString();
			}
			return desc;
		} else {
			return null;
		}
	}

	/**
	 * Action codes are sparse. They are -1, 1-7, 9-25, 98-101, 110, 111, 200, 500 and 1000, and
	 * anything else falls back to the number itself. Each text is fetched from the
	 * com.ralrora.scm.common.log.log bundle by the key given here.
	 */
	private static synchronized void newLogRiskActionDescription(Locale locale) {
		// Each put fetches its text through MessageResources at the moment the builder runs, so
		// the stored texts are those returned during the latest setLocale call.
		riskActionMap.put(-1, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.actioninvalid"));
		riskActionMap.put(1, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.quarantined"));
		riskActionMap.put(2, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.renamed"));
		riskActionMap.put(3, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.deleted"));
		riskActionMap.put(4, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.leftalone"));
		riskActionMap.put(5, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.cleaned"));
		riskActionMap.put(6, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.macrosdeleted"));
		riskActionMap.put(7, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.saved"));
		riskActionMap.put(9, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.movedback"));
		riskActionMap.put(10, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.renamedback"));
		riskActionMap.put(11, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.undone"));
		riskActionMap.put(12, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.bad"));
		riskActionMap.put(13, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.backup"));
		riskActionMap.put(14, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.pendingrepair"));
		riskActionMap.put(15, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.partiallyrepaired"));
		riskActionMap.put(16, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.pendingrestart"));
		riskActionMap.put(17, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.excluded"));
		riskActionMap.put(18, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.restartprocessing"));
		riskActionMap.put(19, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.cleanedbydeletion"));
		riskActionMap.put(20, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.accessdenied"));
		riskActionMap.put(21, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.processterminated"));
		riskActionMap.put(22, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.norepairavailable"));
		riskActionMap.put(23, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.allactionsfailed"));
		riskActionMap.put(24, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.blockedPowerEraser"));
		riskActionMap.put(25, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				"LogRiskActionDescription_en_US.norepairavailablePowerEraser"));
		riskActionMap.put(98, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.suspicious"));
		riskActionMap.put(99, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.detailspending"));
		riskActionMap.put(100, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.idsblock"));
		riskActionMap.put(101, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.firewallviolation"));
		riskActionMap.put(110, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.notapplicable110"));
		riskActionMap.put(111, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.notapplicable111"));
		// Insertion order has no effect on a HashMap, so 1000 being put ahead of 200 and 500
		// changes no lookup.
		riskActionMap.put(1000, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.notapplicable1000"));
		riskActionMap.put(200, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.attachmentstripped"));
		riskActionMap.put(500, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskActionDescription_en_US.unknown"));
	}

	/**
	 * Fills the alert map with the ten consecutive indices 1 through 10; 0 and anything above 10
	 * fall back to the number.
	 */
	private static synchronized void newLogRiskAlertDescription(Locale locale) {
		riskAlertIdxMap.put(1, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAlertDescription_en_US.virusfound"));
		riskAlertIdxMap.put(2, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAlertDescription_en_US.securityrisk"));
		riskAlertIdxMap.put(3, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAlertDescription_en_US.firewallviolation"));
		riskAlertIdxMap.put(4, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAlertDescription_en_US.idsevent"));
		riskAlertIdxMap.put(5, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAlertDescription_en_US.commercialwatchlist"));
		riskAlertIdxMap.put(6, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAlertDescription_en_US.adminwatchlist"));
		riskAlertIdxMap.put(7, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAlertDescription_en_US.detectionallowlist"));
		riskAlertIdxMap.put(8, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAlertDescription_en_US.potentialRiskFound"));
		riskAlertIdxMap.put(9, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAlertDescription_en_US.riskSubmitted"));
		riskAlertIdxMap.put(10, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAlertDescription_en_US.compressedFile"));
	}

	/**
	 * Codes start at 0 here, unlike the alert indices, so 0 has text while 3 falls back to "3".
	 */
	private static synchronized void newLogRiskHashTypeDescription(Locale locale) {
		riskHashTypeMap.put(0, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskHashTypeDescription_en_US.hashmds"));
		riskHashTypeMap.put(1, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskHashTypeDescription_en_US.hashsha1"));
		riskHashTypeMap.put(2, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskHashTypeDescription_en_US.hashsha256"));
	}

	/**
	 * Keys jump from 0 to 100, so codes 1 through 99 and anything past 102 fall back to their
	 * number.
	 */
	private static synchronized void newLogRiskWhitelistDescription(Locale locale) {
		riskWhitelistMap.put(0, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskWhitelistDescription_en_US.notonallowlist"));
		riskWhitelistMap.put(100, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskWhitelistDescription_en_US.symantecallowlist"));
		riskWhitelistMap.put(101, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskWhitelistDescription_en_US.adminallowlist"));
		riskWhitelistMap.put(102, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskWhitelistDescription_en_US.userallowlist"));
	}

	/**
	 * Codes 0 and 1 map to two different message keys; the gap from 3 to 99 and anything past 100
	 * fall back to the number.
	 */
	private static synchronized void newLogRiskAppTypeDescription(Locale locale) {
		riskAppTypeMap.put(0, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAppTypeDescription_en_US.trojan0"));
		riskAppTypeMap.put(1, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAppTypeDescription_en_US.trojan1"));
		riskAppTypeMap.put(2, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAppTypeDescription_en_US.keylogger"));
		riskAppTypeMap.put(100, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskAppTypeDescription_en_US.remotecontrol"));
	}

	/**
	 * Six detection types keyed 0 through 5 with no gaps.
	 */
	private static synchronized void newLogRiskDetectTypeDescription(Locale locale) {
		riskDetectTypeMap.put(0, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskDetectTypeDescription_en_US.heuristic"));
		riskDetectTypeMap.put(1, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskDetectTypeDescription_en_US.commercial"));
		riskDetectTypeMap.put(2, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskDetectTypeDescription_en_US.policyenforcementbpe"));
		riskDetectTypeMap.put(3, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskDetectTypeDescription_en_US.systemchangedns"));
		riskDetectTypeMap.put(4, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskDetectTypeDescription_en_US.systemchangehostfile"));
		riskDetectTypeMap.put(5, MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskDetectTypeDescription_en_US.trackingcookie"));
	}

	/**
	 * Keys are exact source names matched by String.equals, so spaces and case must agree. These
	 * sixteen entries are the only names getStrTranslation translates; any other name is echoed
	 * back.
	 */
	private static synchronized void newLogRiskSourceDescription(Locale locale) {
		riskSourceMap.put("Scheduled Scan", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.scheduledscan"));
		riskSourceMap.put("Manual Scan", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.manualscan"));
		riskSourceMap.put("Real Time Scan", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.realtimescan"));
		riskSourceMap.put("Heuristic Scan", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.heuristicscan"));
		riskSourceMap.put("Integrity Shield", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.integrityshield"));
		riskSourceMap.put("Console", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.console"));
		riskSourceMap.put("Definition downloader", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.defdownloader"));
		riskSourceMap.put("System", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.system"));
		riskSourceMap.put("Startup Scan", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.startupscan"));
		riskSourceMap.put("Idle Scan", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.idlescan"));
		riskSourceMap.put("DefWatch", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.defwatch"));
		riskSourceMap.put("Manual Quarantine", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.manulaquarantine"));
		riskSourceMap.put("SymProtect", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.symprotect"));
		riskSourceMap.put("PowerEraser", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.powereraser"));
		riskSourceMap.put("SymELAM", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.elam"));
		// This key joins its words before "Scan", so a caller passing "Evidence Of Compromise
		// Scan" gets its input back unchanged.
		riskSourceMap.put("EvidenceOfCompromise Scan", MessageResources.getInstance()
				.getString("com.ralrora.scm.common.log.log", "LogRiskSourceDescription_en_us.eocscan"));
	}
}
