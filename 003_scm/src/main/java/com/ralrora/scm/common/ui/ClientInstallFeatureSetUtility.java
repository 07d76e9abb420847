/*
 * Builds and edits client install feature sets. A ClientInstallationFeatures holds one
 * EnabledClientFeatures unit per minimum client version, and each unit holds named ClientFeature
 * entries with an enabled flag. Factory methods fill units from hard-coded tables for the 11.0,
 * 12.0, 12.1 and 12.1 RU2 versions, compared through Utility.compareVersion. Conversion methods
 * carry a feature list over to another version's names and then call doDependencyCheck, which
 * turns on whatever the active features rely on. Lookups find a unit by version and a feature by
 * name, ignoring case; all mutable state lives in the objects passed in.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Every member except addVersionItemToFeatureSet is static, so that one method needs an instance
 * while the rest are called on the class.
 */
public class ClientInstallFeatureSetUtility {

	/**
	 * Holds the same value as VERSION_121RU2, so comparing against either constant gives the same
	 * result.
	 */
	public static final String CURRENT_VERSION = "12.1.2000.0";

	public static final String VERSION_121RU2 = "12.1.2000.0";

	public static final String VERSION_121 = "12.1.0.0";

	public static final String VERSION_110 = "11.0.0.0";

	public static final String VERSION_120 = "12.0.0.0";

	/**
	 * The option names below are looked up from the COMMONUI bundle once, during class
	 * initialization, so they carry the locale in force then; the getSBECDW methods match incoming
	 * option names against these resolved strings, ignoring case.
	 */
	private static final MessageResources MSGRES = MessageResources.getInstance();

	private static final String COMMONUI = "com.ralrora.scm.common.ui.ui";

	// -- CDW Protection
	// -- Custom Standard
	public static final String STANDARD_PROTECTION = MSGRES.getString(
			COMMONUI, "ClientInstallFeatureSetUtility.CDWCustomStandard");

	// --- Custom Email Security
	public static final String EMAIL_PROTECTION = MSGRES.getString(COMMONUI,
			"ClientInstallFeatureSetUtility.CDWCustomEmail");

	// --- Custom Basic Protection
	public static final String BASIC_PROTECTION = MSGRES.getString(COMMONUI,
			"ClientInstallFeatureSetUtility.CDWCustomBasic");

	/**
	 * Options that getSBECDWCustomOptions turns into feature sets, in the order the sets are
	 * returned.
	 */
	private static final String[] CDW_SBE_CUSTOM_OPTIONS = {
			STANDARD_PROTECTION, BASIC_PROTECTION };

	// -- SBE Recommendation
	// ---- All Protections
	public static int SBE_ALL_PROTECTION = 0;

	/**
	 * Together with SBE_ALL_PROTECTION and SBE_SERVER_BASIC this takes the values 0, 1 and 2,
	 * matching the positions of ALL_PROTECTION, SERVERS_FULL and SERVERS_BASIC in CDW_SBE_OPTIONS.
	 */
	public static int SBE_SEREVR_FULL = 1;

	public static int SBE_SERVER_BASIC = 2;

	public static final String ALL_PROTECTION = MSGRES
			.getString(COMMONUI,
					"ClientInstallFeatureSetUtility.SBELaptopDesktopWorkstation");

	// ---- Servers Full
	public static final String SERVERS_FULL = MSGRES.getString(COMMONUI,
			"ClientInstallFeatureSetUtility.SBEServers");

	// ---- SBE Basic
	public static final String SERVERS_BASIC = MSGRES.getString(COMMONUI,
			"ClientInstallFeatureSetUtility.SBEServerLimited");

	private static final String[] CDW_SBE_OPTIONS = { ALL_PROTECTION,
			SERVERS_FULL, SERVERS_BASIC };

	public static final String ALL_PROTECTION_DESC = MSGRES.getString(COMMONUI,
			"ClientInstallFeatureSetUtility.SBEAllProtectionDesc");

	public static final String SERVERS_FULL_DESC = MSGRES.getString(COMMONUI,
			"ClientInstallFeatureSetUtility.SBEServersDesc");

	public static final String SERVERS_BASIC_DESC = MSGRES.getString(COMMONUI,
			"ClientInstallFeatureSetUtility.SBEServerLimitedDesc");

	/**
	 * getSBECDWFeatureOptions reads this array with the same index as CDW_SBE_OPTIONS, so both
	 * arrays must keep the same length and order.
	 */
	private static final String[] CDW_SBE_OPTIONS_DESC = {
			ALL_PROTECTION_DESC, SERVERS_FULL_DESC, SERVERS_BASIC_DESC };

	/**
	 * create a new feature set
	 * 
	 * @return a new feature set holding the default features of each version
	 */
	public static ClientInstallationFeatures createNewFeatureSet() {
		// Three units are added, oldest version first. Per getDefaultEnabledFeatureObject, only
		// the RU2 unit comes back primary and editable, while the 11.0 and 12.1 units are fixed.
		// The name is empty and the id is a new GUID, so each call yields a distinct set.
		ClientInstallationFeatures newFeature = new ClientInstallationFeatures();
		EnabledClientFeatures featurer110 = getDefaultEnabledFeatureObject(VERSION_110);
		EnabledClientFeatures featurer121 = getDefaultEnabledFeatureObject(VERSION_121);
		EnabledClientFeatures featurer121Ru2 = getDefaultEnabledFeatureObject(VERSION_121RU2);
		newFeature.addEnabledClientFeatures(featurer110);		
		newFeature.addEnabledClientFeatures(featurer121);

		newFeature.addEnabledClientFeatures(featurer121Ru2);

		newFeature.setAppType("105");
		newFeature.setId(Utility.getGUIDString());
		newFeature.setName("");
		return newFeature;
	}

	/**
	 * create a client feature set with the default features of the given
	 * version
	 * 
	 * @param version
	 * 
	 * @param type
	 *            only type 105 is supported, otherwise null is returned
	 * 
	 * @return
	 */

	public static ClientInstallationFeatures createFeatureSetByVersion(
			String version, int type) {
		ClientInstallationFeatures newFeature = null;
		// Any other app type yields null rather than an empty set, so callers must check the
		// result.
		if (type != 105) {
			return null;
		}
		newFeature = getFeaturesSetByVersion(version);
		return newFeature;
	}

	/*****************************************
	 * Common Default Features
	 ******************************************/
	public static EnabledClientFeatures getDefaultEnabledFeatureObject(
			String version) {
		// Picks a feature table by comparing version with the 12.1 and RU2 constants, and adds
		// every table entry enabled. A version between those two, such as 12.1.1000.0, or one
		// above RU2 matches no branch. It then gets a unit with no features, only its min version
		// set, and primary and editable left unset.
		EnabledClientFeatures cFeature = new EnabledClientFeatures();
		// Feature for version before 12.1
		if (Utility.compareVersion(version, VERSION_121) < 0) {
			addNewFeature("SAVMain", cFeature);
			addNewFeature("EMailTools", cFeature);
			addNewFeature("OutlookSnapin", cFeature);
			addNewFeature("NotesSnapin", cFeature);
			addNewFeature("Pop3Smtp", cFeature);

			addNewFeature("ITPMain", cFeature);
			addNewFeature("Firewall", cFeature);

			addNewFeature("PTPMain", cFeature);
			addNewFeature("COHMain", cFeature);

			addNewFeature("DCMain", cFeature);

			cFeature.setOptPrimary(false);
			cFeature.setOptEditable(false);
		} else if (Utility.compareVersion(version, VERSION_121) == 0) // Version
																		// 12.1.0.0
		{
			// Define as default
			addNewFeature("Core", cFeature);
			addNewFeature("SAVMain", cFeature);
			addNewFeature("Download", cFeature);
			addNewFeature("OutlookSnapin", cFeature);
			addNewFeature("NotesSnapin", cFeature);
			addNewFeature("Pop3Smtp", cFeature);

			addNewFeature("PTPMain", cFeature);
			addNewFeature("TruScan", cFeature);

			addNewFeature("DCMain", cFeature);
			addNewFeature("NTPMain", cFeature);

			addNewFeature("Firewall", cFeature);
			addNewFeature("ITPMain", cFeature);

			// Same feature table as the RU2 branch below, but the 12.1 unit is marked neither
			// editable nor primary.
			cFeature.setOptEditable(false);
			cFeature.setOptPrimary(false);
		} else if (Utility.compareVersion(version, VERSION_121RU2) == 0) {
			// Define as default
			addNewFeature("Core", cFeature);
			addNewFeature("SAVMain", cFeature);
			addNewFeature("Download", cFeature);
			addNewFeature("OutlookSnapin", cFeature);
			addNewFeature("NotesSnapin", cFeature);
			addNewFeature("Pop3Smtp", cFeature);

			addNewFeature("PTPMain", cFeature);
			addNewFeature("TruScan", cFeature);

			addNewFeature("DCMain", cFeature);
			addNewFeature("NTPMain", cFeature);

			addNewFeature("Firewall", cFeature);
			addNewFeature("ITPMain", cFeature);

			cFeature.setOptEditable(true);
			cFeature.setOptPrimary(true);

		}
		// The min version is stored exactly as passed, without normalization;
		// findFeatureVersionFromFeatureSet later matches units on this string.
		cFeature.setOptMinVersion(version);

		return cFeature;
	}

	/*
	 * Mac SNAC Feature.
	 */
	public static EnabledClientFeatures getDefaultMACSNACFeatures() {
		// Holds only SAVMain, enabled, and sets no version, primary or editable flag.
		EnabledClientFeatures cFeature = new EnabledClientFeatures();
		addNewFeature("SAVMain", cFeature);

		return cFeature;
	}

	/*****************************************
	 * Different sets of features of all versions
	 ******************************************/

	// get the added features in the version
	public static java.util.List<Object> getDefaultNewFeaturesinVersion(
			String version) {
		java.util.List<Object> nameList = new ArrayList<Object>();
		if (Utility.compareVersion(version, CURRENT_VERSION) < 0
				&& Utility.compareVersion(version, VERSION_121) >= 0) {
			// 12.1
			nameList.add("Core");
			nameList.add("Download");
			nameList.add("NTPMain");

		}

		return nameList;
	}

	/**
	 * get the feature list with dependency on this one
	 * 
	 * @param name
	 * @param version
	 * @return
	 */
	public static java.util.List<Object> getDependantFeatureList(String name,
			String version) {
		// Answers which features need the named one. Names are compared ignoring case and name
		// must be non-null; an unknown name, or a version that hits no branch, gives an empty
		// list. getDependingFeatureList holds the same pairs seen from the other side.
		java.util.List<Object> nameList = new ArrayList<Object>();

		// Base on version, we return different dependency
		if (Utility.compareVersion(version, VERSION_121) < 0) {
			if (name.compareToIgnoreCase("SAVMain") == 0) {
				nameList.add("COHMain");
			} else if (name.compareToIgnoreCase("ITPMain") == 0
					|| name.compareToIgnoreCase("Firewall") == 0) {
				nameList.add("DCMain");
			}
		} else if (Utility.compareVersion(version, VERSION_121) == 0) {
			// 12.1
			if (name.compareToIgnoreCase("Download") == 0
					|| name.compareToIgnoreCase("SAVMain") == 0) {
				// In 12.1 both TruScan and ITPMain rely on SAVMain or Download; in the RU2 branch
				// below only TruScan does.
				nameList.add("TruScan");
				nameList.add("ITPMain");
			}
		} else if (Utility.compareVersion(version, VERSION_121RU2) == 0) {
			// 12.1 RU2
			if (name.compareToIgnoreCase("Download") == 0
					|| name.compareToIgnoreCase("SAVMain") == 0) {
				nameList.add("TruScan");
			}
		}
		return nameList;
	}

	/**
	 * get all of depending feature List
	 * 
	 * @param name
	 * @param version
	 * @return
	 */
	public static java.util.List<Object> getDependingFeatureList(String name,
			String version) {
		// Given a feature, lists what it relies on. Before 12.1, COHMain needs SAVMain and DCMain
		// needs ITPMain. For 12.1, TruScan or ITPMain gives SAVMain and Download; for RU2 only
		// TruScan does.
		java.util.List<Object> nameList = new ArrayList<Object>();
		// Base on version, we return different dependent lists
		if (Utility.compareVersion(version, VERSION_121) < 0) {
			if (name.compareToIgnoreCase("COHMain") == 0) {
				nameList.add("SAVMain");
			} else if (name.compareToIgnoreCase("DCMain") == 0) {
				nameList.add("ITPMain");
			}
		} else if (Utility.compareVersion(version, VERSION_121) == 0) {
			// 12.1
			if (name.compareToIgnoreCase("TruScan") == 0) {
				nameList.add("SAVMain");
				nameList.add("Download");
			} else if (name.compareToIgnoreCase("ITPMain") == 0) {
				nameList.add("SAVMain");
				nameList.add("Download");
			}
		} else if (Utility.compareVersion(version, VERSION_121RU2) == 0) {
			// 12.1 Ru2
			if (name.compareToIgnoreCase("TruScan") == 0) {
				nameList.add("SAVMain");
				nameList.add("Download");
			}
		}
		return nameList;
	}

	/***************************************************************************
	 * CDW Candidate Feature sets: Minimum Feature + Option1 + Option2....
	 ****************************************************************************/

	// CDW Custom options
	public static java.util.List<Object> getSBECDWCustomOptions() {
		// Each call builds new sets with new GUIDs, and passes emailOn as false so the mail
		// features are listed but disabled.
		java.util.List<Object> options = new ArrayList<Object>();
		for (int i = 0; i < CDW_SBE_CUSTOM_OPTIONS.length; i++) {

			ClientInstallationFeatures cif = null;
			cif = getSBECDWCustomFeatureSet(CDW_SBE_CUSTOM_OPTIONS[i], false);
			options.add(cif);
		}

		return options;
	}

	public static ClientInstallationFeatures getSBECDWCustomFeatureSet(
			String option, boolean emailOn) {
		// The set holds three units, for RU2, 12.1 and 12.0, added newest first and each built
		// from the same option and emailOn flag.
		ClientInstallationFeatures newFeature = new ClientInstallationFeatures();
		newFeature.setAppType("105");
		newFeature.setId(Utility.getGUIDString());
		newFeature.setName(option);

		EnabledClientFeatures ecf121Ru2 = getSBECDWCustomFeatures(option,
				emailOn, VERSION_121RU2);
		EnabledClientFeatures ecf = getSBECDWCustomFeatures(option, emailOn,
				VERSION_121);
		EnabledClientFeatures ecf_old = getSBECDWCustomFeatures(option,
				emailOn, VERSION_120);

		newFeature.addEnabledClientFeatures(ecf121Ru2);
		newFeature.addEnabledClientFeatures(ecf);
		newFeature.addEnabledClientFeatures(ecf_old);

		return newFeature;
	}

	/*
	 * Build the CDW Custom option Feature Sets
	 */
	protected static EnabledClientFeatures getSBECDWCustomFeatures(
			String option, boolean emailOn, String version) {
		// Option is matched against the resolved STANDARD_PROTECTION and BASIC_PROTECTION strings,
		// ignoring case; any other option gives an empty unit with no min version. Features are
		// added with an explicit flag, so a switched-off feature still appears in the unit with
		// its enabled flag false.
		EnabledClientFeatures cFeature = new EnabledClientFeatures();
		if (option.compareToIgnoreCase(STANDARD_PROTECTION) == 0) {
			// Every version from 12.1 up, RU2 included, shares the else table, so the 12.1 and RU2
			// units differ only in their min version.
			if (Utility.compareVersion(version, VERSION_121) < 0) {
				addNewFeature("SAVMain", true, cFeature);
				// With emailOn false, EMailTools, OutlookSnapin and Pop3Smtp are present but
				// disabled. NotesSnapin is disabled in Standard whatever emailOn is.
				addNewFeature("EMailTools", emailOn, cFeature);
				addNewFeature("OutlookSnapin", emailOn, cFeature);
				addNewFeature("NotesSnapin", false, cFeature);
				addNewFeature("Pop3Smtp", emailOn, cFeature);

				addNewFeature("PTPMain", true, cFeature);
				addNewFeature("Firewall", true, cFeature);
				addNewFeature("COHMain", true, cFeature);

				cFeature.setOptPrimary(false);
				cFeature.setOptEditable(false);

			} else {

				addNewFeature("SAVMain", true, cFeature);

				addNewFeature("Download", true, cFeature);
				addNewFeature("OutlookSnapin", emailOn, cFeature);
				addNewFeature("NotesSnapin", false, cFeature);
				addNewFeature("Pop3Smtp", emailOn, cFeature);
				addNewFeature("PTPMain", true, cFeature);

				addNewFeature("TruScan", true, cFeature);
				addNewFeature("NTPMain", true, cFeature);
				addNewFeature("Firewall", true, cFeature);
				addNewFeature("ITPMain", true, cFeature);

				cFeature.setOptPrimary(true);
				cFeature.setOptEditable(true);

			}
			cFeature.setOptMinVersion(version);

		} else if (option.compareToIgnoreCase(BASIC_PROTECTION) == 0) {
			// Basic keeps SAVMain plus the mail features, and here NotesSnapin follows emailOn.
			if (Utility.compareVersion(version, VERSION_121) < 0) {
				addNewFeature("SAVMain", true, cFeature);
				addNewFeature("EMailTools", emailOn, cFeature);
				addNewFeature("OutlookSnapin", emailOn, cFeature);
				addNewFeature("NotesSnapin", emailOn, cFeature);
				addNewFeature("Pop3Smtp", emailOn, cFeature);

				cFeature.setOptPrimary(false);
				cFeature.setOptEditable(false);
			} else {

				addNewFeature("SAVMain", true, cFeature);
				addNewFeature("OutlookSnapin", emailOn, cFeature);
				addNewFeature("NotesSnapin", emailOn, cFeature);
				addNewFeature("Pop3Smtp", emailOn, cFeature);

				cFeature.setOptPrimary(true);
				cFeature.setOptEditable(true);

			}
			cFeature.setOptMinVersion(version);

		}

		return cFeature;
	}

	// --------------SBE Feature List--------------------------------//
	public static java.util.List<Object> getSBECDWFeatureOptions() {
		// CDW_SBE_OPTIONS[i] is paired with CDW_SBE_OPTIONS_DESC[i]; a shorter description array
		// would throw ArrayIndexOutOfBoundsException.
		java.util.List<Object> options = new ArrayList<Object>();
		for (int i = 0; i < CDW_SBE_OPTIONS.length; i++) {

			ClientInstallationFeatures cif = null;

			cif = getSBECDWFeatureSet(CDW_SBE_OPTIONS[i],
					CDW_SBE_OPTIONS_DESC[i]);
			options.add(cif);
		}
		return options;
	}

	public static ClientInstallationFeatures getSBECDWFeatureSet(String name,
			String desc) {
		// Besides the name, this also stores the description. Units are added RU2, then 12.1, then
		// 12.0.
		ClientInstallationFeatures newFeature = new ClientInstallationFeatures();
		newFeature.setAppType("105");
		newFeature.setId(Utility.getGUIDString());
		newFeature.setName(name);
		newFeature.setOptDescription(desc);

		EnabledClientFeatures ecf121Ru2 = getSBECDWDefaultFeatures(name,
				VERSION_121RU2);
		EnabledClientFeatures ecf = getSBECDWDefaultFeatures(name, VERSION_121);
		EnabledClientFeatures ecf_old = getSBECDWDefaultFeatures(name,
				VERSION_120);

		newFeature.addEnabledClientFeatures(ecf121Ru2);
		newFeature.addEnabledClientFeatures(ecf);
		newFeature.addEnabledClientFeatures(ecf_old);
		return newFeature;
	}

	// --Pre Defined Default Features Set for CDW---
	/*
	 * build default CDW feature set for the given option and version
	 */
	public static EnabledClientFeatures getSBECDWDefaultFeatures(String option,
			String version) {
		// The option must equal ALL_PROTECTION, SERVERS_FULL or SERVERS_BASIC, ignoring case;
		// otherwise the unit is empty and has no min version. Every feature added here is enabled.
		EnabledClientFeatures cFeature = new EnabledClientFeatures();
		if (option.compareToIgnoreCase(ALL_PROTECTION) == 0) { // == 12.1 or
																// 12.0
			if (Utility.compareVersion(version, VERSION_121) < 0) {
				// --- 12.0
				addNewFeature("SAVMain", true, cFeature);
				addNewFeature("EMailTools", true, cFeature);
				addNewFeature("OutlookSnapin", true, cFeature);

				addNewFeature("Pop3Smtp", true, cFeature);

				addNewFeature("ITPMain", true, cFeature);

				addNewFeature("Firewall", true, cFeature);
				addNewFeature("PTPMain", true, cFeature);

				addNewFeature("COHMain", true, cFeature);

				cFeature.setOptPrimary(false);
				cFeature.setOptEditable(false);
			} else {
				// --- 12.1
				addNewFeature("SAVMain", true, cFeature);

				addNewFeature("Download", true, cFeature);
				addNewFeature("OutlookSnapin", true, cFeature);

				addNewFeature("Pop3Smtp", true, cFeature);

				addNewFeature("PTPMain", true, cFeature);

				addNewFeature("TruScan", true, cFeature);
				addNewFeature("NTPMain", true, cFeature);
				addNewFeature("Firewall", true, cFeature);
				addNewFeature("ITPMain", true, cFeature);

				cFeature.setOptPrimary(true);
				cFeature.setOptEditable(true);

			}
			cFeature.setOptMinVersion(version);
		} else if (option.compareToIgnoreCase(SERVERS_FULL) == 0) {
			// Neither server table holds mail features; the 12.1 table has TruScan, Download and
			// NTPMain where the 12.0 table has COHMain.
			if (Utility.compareVersion(version, VERSION_121) < 0) {

				// ---12.0
				addNewFeature("SAVMain", true, cFeature);

				addNewFeature("ITPMain", true, cFeature);

				addNewFeature("Firewall", true, cFeature);
				addNewFeature("PTPMain", true, cFeature);

				addNewFeature("COHMain", true, cFeature);

				cFeature.setOptPrimary(false);
				cFeature.setOptEditable(false);
			} else {

				// -- 12.1
				addNewFeature("SAVMain", true, cFeature);

				addNewFeature("Download", true, cFeature);

				addNewFeature("PTPMain", true, cFeature);

				addNewFeature("TruScan", true, cFeature);
				addNewFeature("NTPMain", true, cFeature);
				addNewFeature("Firewall", true, cFeature);
				addNewFeature("ITPMain", true, cFeature);

				cFeature.setOptPrimary(true);
				cFeature.setOptEditable(true);

			}
			cFeature.setOptMinVersion(version);
		} else if (option.compareToIgnoreCase(SERVERS_BASIC) == 0) {
			// SERVERS_BASIC uses one table for every version; only the primary and editable flags
			// depend on whether version is at least 12.1.
			addNewFeature("SAVMain", true, cFeature);
			boolean isCurrent = Utility.compareVersion(version, VERSION_121) >= 0;
			cFeature.setOptPrimary(isCurrent);
			cFeature.setOptEditable(isCurrent);
			cFeature.setOptMinVersion(version);
		}
		return cFeature;
	}

	/*
	 * Build default feature sets for the given version
	 */
	public static ClientInstallationFeatures getFeaturesSetByVersion(
			String version) {
		// The set gets app type "105" and a GUID but no name. It holds the single unit from
		// getDefaultEnabledFeatureObject, which is featureless for a version that matches none of
		// that method's branches.
		ClientInstallationFeatures newFeature = new ClientInstallationFeatures();
		newFeature.setAppType("105");
		newFeature.setId(Utility.getGUIDString());
		EnabledClientFeatures cFeature = getDefaultEnabledFeatureObject(version);
		newFeature.addEnabledClientFeatures(cFeature);
		return newFeature;
	}

	/**
	 * Appends without looking for an existing entry of the same name, so adding one feature twice
	 * leaves duplicates and findFeature would see only the first.
	 */
	private static void addNewFeature(String feature, boolean on,
			EnabledClientFeatures cFeature) {
		ClientFeature f = new ClientFeature();
		f.setFeatureName(feature);
		f.setOptEnabled(on);
		cFeature.addClientFeature(f);
	}

	/**
	 * Same as the three-argument form with on fixed to true.
	 */
	private static void addNewFeature(String feature,
			EnabledClientFeatures cFeature) {
		ClientFeature f = new ClientFeature();
		f.setFeatureName(feature);
		f.setOptEnabled(true);
		cFeature.addClientFeature(f);
	}

	/**
	 * get the feature name list associating with the given version
	 * 
	 * @param version
	 */
	public static java.util.List<Object> getFeaturesListByVersion(String version) {
		// Lists feature names only, with no enabled flags. Versions before 12.1 get the old table;
		// versions from 12.1 up to just below RU2 and RU2 itself get the same newer names;
		// anything above RU2 gets an empty list.
		java.util.List<Object> featureList = new ArrayList<Object>();
		if (Utility.compareVersion(version, VERSION_121) < 0) {
			featureList.add("SAVMain");

			featureList.add("EMailTools");
			featureList.add("OutlookSnapin");
			featureList.add("NotesSnapin");
			featureList.add("Pop3Smtp");

			featureList.add("ITPMain");

			featureList.add("Firewall");
			featureList.add("PTPMain");

			featureList.add("COHMain");
			featureList.add("DCMain");
		} else if (Utility.compareVersion(version, VERSION_121RU2) < 0) {

			featureList.add("Core");
			featureList.add("SAVMain");
			featureList.add("Download");
			featureList.add("OutlookSnapin");
			featureList.add("NotesSnapin");
			featureList.add("Pop3Smtp");

			featureList.add("PTPMain");
			featureList.add("TruScan");

			featureList.add("DCMain");
			featureList.add("NTPMain");

			featureList.add("Firewall");
			featureList.add("ITPMain");
		} else if (Utility.compareVersion(version, VERSION_121RU2) == 0) {

			featureList.add("Core");
			featureList.add("SAVMain");
			featureList.add("Download");
			featureList.add("OutlookSnapin");
			featureList.add("NotesSnapin");
			featureList.add("Pop3Smtp");

			featureList.add("PTPMain");
			featureList.add("TruScan");

			featureList.add("DCMain");
			featureList.add("NTPMain");

			featureList.add("Firewall");
			featureList.add("ITPMain");
		}
		return featureList;
	}

	public static java.util.List<Object> getDefaultFirstLevelFeatureList(
			String version) {
		java.util.List<Object> featureList = new ArrayList<Object>();
		// Top-level groups of a version's feature tree; getDefaultSecondLevelFeatureList gives the
		// children of each.
		if (Utility.compareVersion(version, VERSION_121) < 0) {
			featureList.add("SAVMain");
			featureList.add("ITPMain");
			featureList.add("PTPMain");
		} else {
			featureList.add("SAVMain");
			featureList.add("PTPMain");
			featureList.add("NTPMain");
		}

		return featureList;
	}

	public static java.util.List<Object> getDefaultSecondLevelFeatureList(
			String version, String feature) {
		// Any feature other than the first two named falls to the else branch, so the third
		// group's list includes the group's own name. For example, PTPMain before 12.1 yields
		// PTPMain, COHMain and DCMain, and an unknown name gets that same list.
		java.util.List<Object> featureList = new ArrayList<Object>();
		if (Utility.compareVersion(version, VERSION_121) < 0) {
			if (feature.compareToIgnoreCase("SAVMain") == 0) {
				featureList.add("OutlookSnapin");
				featureList.add("NotesSnapin");
				featureList.add("Pop3Smtp");
			} else if (feature.compareToIgnoreCase("ITPMain") == 0) {
				featureList.add("Firewall");
			} else {
				featureList.add("PTPMain");

				featureList.add("COHMain");
				featureList.add("DCMain");
			}
		} else {
			if (feature.compareToIgnoreCase("SAVMain") == 0) {
				featureList.add("Download");
				featureList.add("OutlookSnapin");
				featureList.add("NotesSnapin");
				featureList.add("Pop3Smtp");
			} else if (feature.compareToIgnoreCase("NTPMain") == 0) {
				featureList.add("Firewall");
				featureList.add("ITPMain");
			} else {
				featureList.add("PTPMain");
				featureList.add("TruScan");

				featureList.add("DCMain");
			}
		}
		return featureList;
	}

	/**
	 * build ClientInstallationFeatures Set to Map
	 */

	public static Map<Object, CategoryList> getFeatureSetsMap(Vector<Object> sets) {
		// Groups sets by name. The first set for a name creates the CategoryList and later sets
		// with that name are added to it, so the category comes from the first set only. A null or
		// empty vector returns null rather than an empty map, and null elements are skipped. Every
		// other element must be a ClientInstallationFeatures or the cast throws.
		Map<Object, CategoryList> featureSetMap = new HashMap<Object, CategoryList>();
		if (sets == null || sets.size() < 1) {
			return null;
		}
		for (int i = 0; i < sets.size(); i++) {
			ClientInstallationFeatures obj = (ClientInstallationFeatures) sets
					.get(i);
			if (obj != null) {

				String key = obj.getName();
				CategoryList cat = new CategoryList(key, obj);

				// The app type is parsed as an int, and a missing or unparsable value falls back
				// to 105; for example "abc" gives 105.
				if (obj.getAppType() == null) {
					cat.setCategory(105);
				} else {
					try {
						int type = Integer.parseInt(obj.getAppType());
						cat.setCategory(type);
					} catch (Exception e) {
						cat.setCategory(105);
					}

				}

				// HashMap accepts a null key, so all sets without a name group together under
				// null.
				if (featureSetMap.containsKey(key)) {
					CategoryList list = featureSetMap.get(key);
					list.addItem(obj);

				} else {
					featureSetMap.put(key, cat);
				}
			}
		}

		return featureSetMap;
	}

	/**
	 * add a new client feature to its container
	 * 
	 * @param obj
	 * @param ecf
	 * @return
	 */
	public boolean addVersionItemToFeatureSet(ClientInstallationFeatures obj,
			EnabledClientFeatures ecf) {
		// Replaces the unit of ecf's version in obj, or adds ecf if no unit matches. Returns true
		// only when ecf has no min version, in which case obj is left unchanged; after a replace
		// or an add it returns false.
		boolean tf = false;

		String version = ecf.getOptMinVersion();
		if (version == null) {
			return true;
		}

		// The lookup goes through findFeatureVersionFromFeatureSet, so its version normalization
		// and its 11.0/12.0 matching rules decide which unit is removed.
		EnabledClientFeatures item = findEnabledFeaturesByVersion(version, obj);

		if (item != null) {
			obj.removeEnabledClientFeatures(item);
		}
		// ecf goes to the end of the unit list, so replacing a unit also changes the order of the
		// units.
		obj.addEnabledClientFeatures(ecf);

		return tf;
	}

	/**
	 * find a featureunit of category by Version name
	 * 
	 * @param version
	 * @return
	 */

	public static EnabledClientFeatures findEnabledFeaturesByVersion(
			String version, ClientInstallationFeatures cif) {

		// Delegates unchanged to findFeatureVersionFromFeatureSet.
		EnabledClientFeatures cfeature = null;

		cfeature = findFeatureVersionFromFeatureSet(version, cif);

		return cfeature;
	}

	// get the feature item on a version
	public static EnabledClientFeatures findFeatureVersionFromFeatureSet(
			String version, ClientInstallationFeatures features) {
		// version is normalized by Utility.getFeatureSetVersion before matching. Units are then
		// tried in vector order and the first match wins. features must return a non-null unit
		// vector.
		version = Utility.getFeatureSetVersion(version);
		Vector<?> allList = features.getEnabledClientFeatures();
		EnabledClientFeatures ecf = null;
		EnabledClientFeatures cfeature = null;
		if (allList.size() > 0) {
			for (int i = 0; i < allList.size(); i++) {
				ecf = (EnabledClientFeatures) allList.get(i);
				if (ecf != null) {
					String minVer = ecf.getOptMinVersion();
					if (minVer != null
							&& minVer.compareToIgnoreCase(version) == 0) {
						cfeature = ecf;
						break;
					} else if (version.equalsIgnoreCase(VERSION_120)
							&& Utility.compareVersion(minVer, VERSION_110) == 0) {
						// for old version format
						cfeature = ecf;
						break;
					} else if (Utility.compareVersion(version, VERSION_110) == 0
							&& Utility.compareVersion(version, minVer) < 0
							&& Utility.compareVersion(minVer, VERSION_121) < 0) {
						cfeature = ecf;
						break;
					}
				}
			}
		}
		return cfeature;
	}

	/*
	 * get a list of active features associating with the given Enabled feature
	 * list
	 */
	public static Vector<ClientFeature> getActiveFeatures(EnabledClientFeatures ef) {
		// Returns the ClientFeature objects themselves, in their stored order. A feature is active
		// when its optional enabled flag is true, or when that flag is null and its default flag
		// is true. A null or empty feature list yields an empty vector, never null.
		Vector<ClientFeature> activeList = new Vector<ClientFeature>();
		Vector<?> all = ef.getClientFeature();
		if (all == null || all.isEmpty()) {
			return activeList;
		}
		ClientFeature cf = null;
		boolean enabled = false;
		for (int i = 0; i < all.size(); i++) {
			cf = (ClientFeature) all.get(i);
			// --- add the enabled feature
			enabled = cf.getOptEnabled() == null ? cf.getDefEnabled()
					.booleanValue() : cf.getOptEnabled().booleanValue();
			if (enabled) {
				activeList.add(cf);
			}
		}
		return activeList;
	}

	// update the feature sets for on version
	public static boolean updateFeatureSet(String featureSetVersion,
			ClientInstallationFeatures cif, EnabledClientFeatures selected) {
		boolean tf = false;
		// Replaces the first unit whose min version equals featureSetVersion, ignoring case and
		// without the normalization findFeatureVersionFromFeatureSet applies. If nothing matches,
		// selected is not added. The result is false either way.
		Vector<?> allList = cif.getEnabledClientFeatures();
		if (allList.size() > 0) {
			EnabledClientFeatures ecf = null;
			for (int i = 0; i < allList.size(); i++) {
				ecf = (EnabledClientFeatures) allList.get(i);
				if (ecf != null
						&& ecf.getOptMinVersion().equalsIgnoreCase(
								featureSetVersion)) {
					// The method returns straight after this change, so removing from the vector
					// being walked does not skip or repeat an element.
					cif.removeEnabledClientFeatures(ecf);
					cif.addEnabledClientFeatures(selected);
					return tf;
				}
			}
		}
		return tf;
	}

	public static boolean saveFeatureSet(ClientInstallationFeatures obj) {
		boolean tf = false;

		return tf;
	}

	/**
	 * get version list
	 */

	public static Vector<String> getVersionList(boolean isSBE) {
		// Versions come newest first; SBE lists 12.0 as its oldest version and other callers get
		// 11.0.
		Vector<String> vList = new Vector<String>(10, 10);

		if (isSBE) {

			vList.add(VERSION_121RU2);
			vList.add(VERSION_121);
			vList.add(VERSION_120);
		} else {
			vList.add(VERSION_121RU2);
			vList.add(VERSION_121);
			vList.add(VERSION_110);

		}

		return vList;
	}

	/**
	 * Names are matched ignoring case, and a null or empty feature list gives false. Every listed
	 * feature must have a non-null name.
	 */
	public static boolean containsFeature(EnabledClientFeatures ecf, String feature) {
		boolean tf = false;
		Vector<?> list = ecf.getClientFeature();
		if (list != null && list.size() > 0) {
			ClientFeature cf = null;
			for (int i = 0; i < list.size(); i++) {
				cf = (ClientFeature) list.get(i);
				if (cf.getFeatureName().compareToIgnoreCase(feature) == 0) {
					tf = true;
					break;
				}
			}
		}
		return tf;

	}

	/**
	 * Returns the first entry whose name matches, ignoring case, or null; later duplicates are
	 * never seen.
	 */
	public static ClientFeature findFeature(EnabledClientFeatures ecf, String feature) {
		ClientFeature retFeature = null;
		Vector<?> list = ecf.getClientFeature();
		if (list != null && list.size() > 0) {
			ClientFeature cf = null;
			for (int i = 0; i < list.size(); i++) {
				cf = (ClientFeature) list.get(i);
				if (cf.getFeatureName().compareToIgnoreCase(feature) == 0) {
					retFeature = cf;
					break;
				}
			}
		}
		return retFeature;
	}

	public static EnabledClientFeatures autoConvertFeatures(EnabledClientFeatures ecf,
			String toVersion) {

		// Works on ecf itself rather than a new unit, so the caller's unit is changed as well as
		// returned.
		EnabledClientFeatures retFeatures = ecf;

		// Going below 12.1 removes the four features that version lacks, and only the first entry
		// of each name is removed. When TruScan was present, COHMain is added or switched on in
		// its place. For example, [SAVMain, TruScan, Core] converted to 12.0 becomes [SAVMain,
		// COHMain].
		if (Utility.compareVersion(toVersion, VERSION_121) < 0) {

			ClientFeature core = findFeature(ecf, "Core");
			if (core != null) {
				retFeatures.removeClientFeature(core);
			}

			ClientFeature cf = findFeature(ecf, "Download");
			if (cf != null) {
				retFeatures.removeClientFeature(cf);
			}

			ClientFeature ntp = findFeature(ecf, "NTPMain");
			if (ntp != null) {
				retFeatures.removeClientFeature(ntp);
			}

			ClientFeature sonar = findFeature(ecf, "TruScan");
			if (sonar != null) {
				retFeatures.removeClientFeature(sonar);

				turnOnOff("COHMain", retFeatures, true);
			}
		}
		// Runs after the removals, so dependencies follow the target version's rules. The unit
		// then always comes back non-editable and non-primary and tagged with toVersion, even when
		// toVersion is 12.1 or later and nothing was removed.
		retFeatures = doDependencyCheck(retFeatures, toVersion);

		retFeatures.setOptEditable(false);

		retFeatures.setOptMinVersion(toVersion);

		retFeatures.setOptPrimary(false);
		return retFeatures;
	}

	public static EnabledClientFeatures autoConvertFeaturesFromList(List<ClientFeature> l,
			String toVersion, boolean editable) {
		// A new unit is built, but the caller's ClientFeature objects from l are added to it and
		// may be renamed in place.
		EnabledClientFeatures ecf = new EnabledClientFeatures();
		ecf.setOptMinVersion(toVersion);
		// The skip list is always the 12.1 additions Core, Download and NTPMain, whatever
		// toVersion is; doDependencyCheck can add them back as fresh entries.
		List<Object> newList = getDefaultNewFeaturesinVersion(ClientInstallFeatureSetUtility.VERSION_121);

		ecf.setOptEditable(editable);
		// The unit is primary only when the target is 12.1 or later; editable comes from the
		// caller.
		boolean isTo121Version = Utility.compareVersion(toVersion,
				VERSION_121) >= 0 ? true : false;
		ecf.setOptPrimary(isTo121Version);

		if (l != null && !l.isEmpty()) {
			for (ClientFeature cf : l) {

				if (null != cf) {
					String name = cf.getFeatureName();
					// Entries with an empty name are dropped, and a null name would throw here.
					if (name.isEmpty() || newList.contains(name)) {
						continue;// next feature name
					}
					// TruScan and COHMain are swapped between the two naming schemes: TruScan
					// becomes COHMain below 12.1, and COHMain becomes TruScan at 12.1 or later.
					// For example, converting enabled [SAVMain, COHMain, Core] to 12.1 drops Core
					// and renames COHMain. The dependency check then turns on Download and Core,
					// giving SAVMain, TruScan, Download and Core.
					if (name.compareToIgnoreCase("TruScan") == 0
							&& !isTo121Version) {// COHMain
						cf.setFeatureName("COHMain");
						ecf.addClientFeature(cf);
						continue;

					} else if (name.compareToIgnoreCase("COHMain") == 0
							&& isTo121Version) {
						// 11->12.1
						cf.setFeatureName("TruScan");
						ecf.addClientFeature(cf);
						continue;

					}

					ecf.addClientFeature(cf);
				}
			}
		}

		ecf = doDependencyCheck(ecf, toVersion);

		return ecf;
	}

	/**
	 * build an enabled feature list for the given version from a feature
	 * list, skipping features new in that version
	 * 
	 * @param l
	 * @param toVersion
	 * @param editable
	 * @return
	 */

	public static EnabledClientFeatures autoConvert121Ru2FeaturesFromList(
			List<ClientFeature> l, String toVersion, boolean editable) {
		EnabledClientFeatures ecf = new EnabledClientFeatures();
		ecf.setOptMinVersion(toVersion);
		// getDefaultNewFeaturesinVersion returns an empty list for VERSION_121RU2, since it is not
		// below CURRENT_VERSION. So only entries with an empty name are skipped, and no feature is
		// renamed here.
		List<Object> newList = getDefaultNewFeaturesinVersion(ClientInstallFeatureSetUtility.VERSION_121RU2);

		ecf.setOptEditable(editable);
		// The unit is primary only when the target is at least RU2.
		boolean isTo121Ru2Version = Utility.compareVersion(toVersion,
				VERSION_121RU2) >= 0 ? true : false;
		ecf.setOptPrimary(isTo121Ru2Version);
		if (l != null && !l.isEmpty()) {
			ClientFeature cf = null;
			String name = null;
			// No null-entry check is made, so l must hold no null ClientFeature.
			for (int i = 0; i < l.size(); i++) {
				cf = l.get(i);
				name = cf.getFeatureName();
				if (name.isEmpty() || newList.contains(name)) {
					continue;// next feature name
				}
				ecf.addClientFeature(cf);
			}

		}
		ecf = doDependencyCheck(ecf, toVersion);
		return ecf;
	}

	/**
	 * check the dependency on this feature
	 * 
	 * @param ecf
	 * @param toVersion
	 * @return
	 */
	public static EnabledClientFeatures doDependencyCheck(EnabledClientFeatures ecf,
			String toVersion) {
		// Changes ecf in place and returns it. The active features are captured once, before the
		// loop, and turning a feature on does not add it to that snapshot, so such a feature is
		// not expanded in this pass. A version matching no branch, such as 12.1.1000.0, comes back
		// unchanged; with no active features nothing is turned on, not even Core.
		EnabledClientFeatures retValue = ecf;
		Vector<ClientFeature> fList = getActiveFeatures(retValue);

		if (fList != null) {
			ClientFeature f = null;
			for (int i = 0; i < fList.size(); i++) {
				f = (ClientFeature) fList.get(i);
				String feature = f.getFeatureName();

				// Before 12.1, COHMain needs SAVMain, DCMain needs ITPMain and Firewall, and
				// ITPMain and Firewall each switch the other on.
				if (Utility.compareVersion(toVersion, VERSION_121) < 0) {
					// 12.0
					if (feature.compareToIgnoreCase("COHMain") == 0) {
						turnOn("SAVMain", retValue);
					} else if (feature.compareToIgnoreCase("DCMain") == 0) {
						turnOn("ITPMain", retValue);

						turnOn("Firewall", retValue);
					} else if (feature.compareToIgnoreCase("ITPMain") == 0) {
						turnOn("Firewall", retValue);
					} else if (feature.compareToIgnoreCase("Firewall") == 0) {
						turnOn("ITPMain", retValue);
					}

				} else if (Utility.compareVersion(toVersion, VERSION_121) == 0) {
					// 12.1
					if (feature.compareToIgnoreCase("TruScan") == 0
							|| feature.compareToIgnoreCase("ITPMain") == 0) {

						turnOn("SAVMain", retValue);

						turnOn("Download", retValue);
					}
					// Firewall or ITPMain bring in NTPMain. 12.1 differs from RU2 only in that
					// ITPMain also pulls in SAVMain and Download.
					if (feature.compareToIgnoreCase("Firewall") == 0
							|| feature.compareToIgnoreCase("ITPMain") == 0) {

						turnOn("NTPMain", retValue);
					}
					// always turn on the Core
					turnOn("Core", retValue);

				} else if (Utility.compareVersion(toVersion, VERSION_121RU2) == 0) {

					if (feature.compareToIgnoreCase("TruScan") == 0) {

						turnOn("SAVMain", retValue);

						turnOn("Download", retValue);

					}
					if (feature.compareToIgnoreCase("Firewall") == 0
							|| feature.compareToIgnoreCase("ITPMain") == 0) {

						turnOn("NTPMain", retValue);

					}
					// Core is turned on once per active feature, but turnOn finds the existing
					// entry after the first time, so only one Core entry is ever added.
					turnOn("Core", retValue);
				}
			} // end for
		}
		return retValue;
	}

	/**
	 * turn on the specified feature
	 * 
	 * @param feature
	 * @param ecf
	 */
	public static void turnOn(String feature, EnabledClientFeatures ecf) {
		// If no entry matches, ignoring case, a new enabled entry with the given spelling is
		// appended; otherwise the first match is enabled and keeps its own spelling.
		ClientFeature cf = findFeature(ecf, feature);
		if (cf == null) {
			cf = new ClientFeature();
			cf.setFeatureName(feature);
			cf.setOptEnabled(true);
			ecf.addClientFeature(cf);
		} else {
			cf.setOptEnabled(true);
		}
	}

	/**
	 * Works like turnOn, with the flag chosen by the caller, so it can also add a feature that is
	 * switched off.
	 */
	public static void turnOnOff(String feature, EnabledClientFeatures ecf, boolean onoff) {
		ClientFeature cf = findFeature(ecf, feature);
		if (cf == null) {
			cf = new ClientFeature();
			cf.setFeatureName(feature);
			cf.setOptEnabled(onoff);
			ecf.addClientFeature(cf);
		} else {
			cf.setOptEnabled(onoff);
		}
	}

	/**
	 * find and return a feature for the given version, feature sets and feature
	 * name
	 * 
	 * @param feature
	 *            -String feature name
	 * @param version
	 *            -String version of the feature unit to search
	 * @return- the feature with the specified name, or null
	 */

	public static ClientFeature findFeature(String feature, String version,
			ClientInstallationFeatures cif) {
		ClientFeature cf = null;
		// Null when no unit matches the version or the unit lacks the feature.
		EnabledClientFeatures ecf = findFeatureVersionFromFeatureSet(version,
				cif);
		if (ecf != null) {
			cf = findFeature(ecf, feature);
		}
		return cf;
	}

	/**
	 * map old client installation feature to enabled client features.
	 * 
	 * @param installFeature -
	 *            the client installation feature to be mapped.
	 * @return true if mapped, false if not.
	 */
	public static boolean mapClientInstallationFeatures(
			ClientInstallationFeatures installFeature) {
		// Returns false for a null set, or for any set with zero, two or more units. A set already
		// mapped now has two units, so a later call leaves it alone.
		boolean updated = false;

		if (installFeature == null)
			return false;

		Vector<?> vFeatures = installFeature.getEnabledClientFeatures();

		// a single feature unit is converted to the versioned layout
		if (vFeatures != null && vFeatures.size() == 1) {
			// An object-attributes value of exactly 1 is cleared to null; any other value is kept.
			if (installFeature.getOptObjAttributes() != null
					&& installFeature.getOptObjAttributes().longValue() == 1) {
				installFeature.setOptObjAttributes(null);
			}
			EnabledClientFeatures ecf = installFeature
					.getEnabledClientFeatures(0);
			// If unit 0 is null, nothing else is changed and false is returned, though the object
			// attributes may already have been cleared above.
			if (ecf == null) { // invalid father node, do nothing
				return false;
			}

			// update version and precedence.
			ecf.setOptEditable(false);
			// The lone unit becomes the fixed 11.0 unit with every feature enabled, which also
			// makes each feature active for the conversion below.
			ecf.setOptMinVersion(VERSION_110);
			ecf.setOptPrimary(false);
			Vector<?> vFeat = ecf.getClientFeature();
			for (int iFeat = 0; vFeat != null && iFeat < vFeat.size(); iFeat++) {
				ClientFeature feature = (ClientFeature) vFeat.get(iFeat);
				feature.setOptEnabled(true);
			}

			// Add 12.1.0.0 feature.
			EnabledClientFeatures ecf121 = autoConvertFeaturesFromList(ecf
					.getClientFeature(), VERSION_121, true);
			// The added 12.1 unit is editable. It comes from autoConvertFeaturesFromList, which
			// turns COHMain into TruScan, skips Core, Download and NTPMain, and reruns the
			// dependency check for 12.1.
			installFeature.addEnabledClientFeatures(ecf121);

			updated = true;
		}

		return updated;
	}

	/**
	 * validate feature names.
	 * 
	 * @param clientFeatures -
	 *            the feature set to validate.
	 * @param correct -
	 *            a flag telling whether or not to correct mis-named features.
	 * @return true if has invalid feature names, false if not.
	 */
	public static boolean validateClientFeatureNames(
			ClientInstallationFeatures clientFeatures, boolean correct) {
		// Checks units by their exact min version string, ignoring case: 11.0 units must not hold
		// TruScan, and 12.1 and RU2 units must not hold EMailTools. Other units are not checked.
		// Fixes happen only when correct is true and the set is not read-only, and the result
		// reports invalid names found either way.
		boolean hasInvalid = false;

		try {
			Vector<?> vFeatures = clientFeatures.getEnabledClientFeatures();
			for (int iEnabled = 0; vFeatures != null
					&& iEnabled < vFeatures.size(); iEnabled++) {
				EnabledClientFeatures features = (EnabledClientFeatures) vFeatures
						.get(iEnabled);

				// for versions prior to 12.1, the "TruScan" is actually
				// "COHMain".
				if (VERSION_110
						.equalsIgnoreCase(features.getOptMinVersion())) {
					Vector<?> vFeatureUnit = features.getClientFeature();
					boolean updated = false;
					for (int iFeatureUnit = 0; vFeatureUnit != null
							&& iFeatureUnit < vFeatureUnit.size(); iFeatureUnit++) {
						ClientFeature clientFeature = (ClientFeature) vFeatureUnit
								.get(iFeatureUnit);
						if ("TruScan".equalsIgnoreCase(clientFeature
								.getFeatureName())) {
							// The rename keeps the entry and its enabled flag; the dependency
							// check after the loop then turns on SAVMain for the new COHMain.
							if (correct && !clientFeatures.isReadonly()) {
								clientFeature.setFeatureName("COHMain");
								updated = true;
							}
							hasInvalid = true;
						}
					}
					if (updated) {
						doDependencyCheck(features, VERSION_110);
					}
				} else if (VERSION_121
						.equalsIgnoreCase(features.getOptMinVersion())) {
					Vector<?> vFeatureUnit = features.getClientFeature();

					// Invalid entries are gathered first and removed after the loop, so the vector
					// is not changed while it is being walked.
					java.util.List<ClientFeature> invalidFeatures = new ArrayList<ClientFeature>();
					for (int iFeatureUnit = 0; vFeatureUnit != null
							&& iFeatureUnit < vFeatureUnit.size(); iFeatureUnit++) {
						ClientFeature clientFeature = (ClientFeature) vFeatureUnit
								.get(iFeatureUnit);
						if ("EMailTools".equalsIgnoreCase(clientFeature
								.getFeatureName())) {
							invalidFeatures.add(clientFeature);
							hasInvalid = true;
						}
					}
					// hasInvalid also carries over from earlier units, so this block can run for a
					// unit with nothing to remove; the removal list is then empty and only the
					// dependency check runs.
					if (correct && hasInvalid && !clientFeatures.isReadonly()) {
						for (int i = 0; i < invalidFeatures.size(); i++) {
							features.removeClientFeature(invalidFeatures.get(i));
						}
						doDependencyCheck(features, VERSION_121);
					}
				} else if (VERSION_121RU2
						.equalsIgnoreCase(features.getOptMinVersion())) {
					Vector<?> vFeatureUnit = features.getClientFeature();

					java.util.List<ClientFeature> invalidFeatures = new ArrayList<ClientFeature>();
					for (int iFeatureUnit = 0; vFeatureUnit != null
							&& iFeatureUnit < vFeatureUnit.size(); iFeatureUnit++) {
						ClientFeature clientFeature = (ClientFeature) vFeatureUnit
								.get(iFeatureUnit);
						if ("EMailTools".equalsIgnoreCase(clientFeature
								.getFeatureName())) {
							invalidFeatures.add(clientFeature);
							hasInvalid = true;
						}
					}
					if (correct && hasInvalid && !clientFeatures.isReadonly()) {
						for (int i = 0; i < invalidFeatures.size(); i++) {
							features.removeClientFeature(invalidFeatures.get(i));
						}
						doDependencyCheck(features, VERSION_121RU2);
					}
				}
			}
		} catch (Exception e) {
			// Any exception stops validation and its stack trace is printed. The result reflects
			// only what was found before the failure, and corrections already made stay in place.
			e.printStackTrace();
		}

		return hasInvalid;
	}
}
