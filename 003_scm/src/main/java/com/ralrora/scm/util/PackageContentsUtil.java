package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Util related with contents in a package.
 */
public class PackageContentsUtil {

	/**
	 * Clean up the package contents folder based on enabled features.
	 * 
	 * @param contentFileDir
	 *            - Package content file folder.
	 * @param enabledFeatures
	 *            - features that used to compare to content files.
	 */
	public static void cleanupContents(String contentFileDir, EnabledClientFeatures enabledFeatures) {
		// cleanup content files for new clients.
		cleanupContents_current(contentFileDir, enabledFeatures);
		// cleanup content files for legacy clients.
		cleanupContents_legacy(contentFileDir, enabledFeatures);
	}

	/**
	 * Internal method; cleanup package contents for clients of version 12.1.0.0 or later. The method calls
	 * <code>ContentFileCleanerWorker</code>'s <code>startWork</code> method to check and possibly delete the specified
	 * content files based on enabled features.
	 * 
	 * @param contentFileDir
	 *            - content file folder
	 * @param enabledFeatures
	 *            base features used to compare to the content files.
	 */
	private static void cleanupContents_current(String contentFileDir, EnabledClientFeatures enabledFeatures) {
		if (null == enabledFeatures || Utility.compareVersion(enabledFeatures.getOptMinVersion(), "12.1.0.0") < 0) {
			// do not try to cleanup contents for legacys at this moment.
			return;
		}
		// create and init remover instances
		ContentFileCleaner viriusContentCleaner = new ContentFileCleaner(new String[] { contentFileDir + File.separator
				+ "VDefs.zip", contentFileDir + File.separator + "rvdefs.zip",
				contentFileDir + File.separator + "VDefHub.zip",
				contentFileDir + File.separator + "ApPortalDefs.zip",
				contentFileDir + File.separator + "SMRDefs.zip" }, new String[] { "SAVMain", "Download", "OutlookSnapin",
				"NotesSnapin", "Pop3Smtp", "TruScan", "Intrusion Prevention" });

		// Each cleaner pairs a group of content files with the features that need them; the worker
		// decides per group from the enabled features whether those files stay.
		ContentFileCleaner bashContentCleaner = new ContentFileCleaner(new String[] { contentFileDir + File.separator
				+ "BashDefs.zip" }, new String[] { "SAVMain", "Download", "OutlookSnapin", "NotesSnapin",
				"Pop3Smtp", "TruScan", "Intrusion Prevention" });

		// Intrusion definitions depend on a different feature list than the virus groups,
		// including "ITPMain" and "Intrusion Prevention".
		ContentFileCleaner idsContentCleaner = new ContentFileCleaner(new String[] { contentFileDir + File.separator
				+ "IDSDefs.zip", contentFileDir + File.separator + "IDSHub.zip" },
				new String[] { "Download", "TruScan", "Intrusion Prevention", "ITPMain" });

		ContentFileCleaner ironContentCleaner = new ContentFileCleaner(new String[] { contentFileDir + File.separator
				+ "IronDefs.zip", contentFileDir + File.separator + "IronWLDefs.zip",
				contentFileDir + File.separator + "IronRevokeDefs.zip" }, new String[] { "SAVMain", "Download",
				"OutlookSnapin", "NotesSnapin", "Pop3Smtp", "TruScan" });

		// All groups are handed to one worker so a single pass checks them against the same
		// enabled feature set.
		ContentFileCleaner.ContentFileCleanerWorker worker = new ContentFileCleaner.ContentFileCleanerWorker(new ContentFileCleaner[] { viriusContentCleaner, bashContentCleaner,
				idsContentCleaner, ironContentCleaner }, enabledFeatures);
		worker.startWork();
	}

	/**
	 * Internal method; cleanup package content files for legacy clients (older than 12.1.0.0); the method calls
	 * <code>ContentFileCleanerWorker</code>'s <code>startWork</code> method to check and possibly delete the specified
	 * content files based on enabled features.
	 * 
	 * @param contentFileDir
	 *            - content file folder.
	 * @param enabledFeatures
	 *            - base features, used to compare to the content files.
	 */
	private static void cleanupContents_legacy(String contentFileDir, EnabledClientFeatures enabledFeatures) {
		if (null == enabledFeatures || Utility.compareVersion(enabledFeatures.getOptMinVersion(), "12.1.0.0") >= 0) {
			// we can't cleanup content files for new clients at this moment
			return;
		}
		// create and set virius instances and the remover
		ContentFileCleaner viriusContentCleaner = new ContentFileCleaner(new String[] { contentFileDir + File.separator
				+ "VDefHub.zip", contentFileDir + File.separator + "VDefs.zip" },
				new String[] { "SAVMain", "OutlookSnapin", "NotesSnapin", "Pop3Smtp", "TruScan" });

		// In legacy packages the IPS definitions depend only on the "Firewall" feature.
		ContentFileCleaner ipsContentCleaner = new ContentFileCleaner(new String[] { contentFileDir + File.separator
				+ "IPSDef.zip" }, new String[] { "Firewall" });

		ContentFileCleaner.ContentFileCleanerWorker worker = new ContentFileCleaner.ContentFileCleanerWorker(new ContentFileCleaner[] { viriusContentCleaner, ipsContentCleaner },
				enabledFeatures);
		worker.startWork();
	}

	/**
	 * Provide a determination of content file names in the package lu method. Use a unified location to make sure
	 * the code is consistent between the generation of lu and the server side.
	 * 
	 * @param enabledFeatures
	 *            - The feature to compare to content files.
	 * @param reduced
	 *            - whether the reduced virus definitions are used.
	 * @return the content file names required by the enabled features; empty for legacy clients.
	 */
	public static Set<String> getPackageLuContentFileNames(EnabledClientFeatures enabledFeatures, boolean reduced) {
		// Filled by the helper below; stays empty for a null feature set or a client older than
		// 12.1.0.0.
		Set<String> contentNames = new HashSet<String>();
		// get content file names with respect to the client version
		if (null == enabledFeatures || Utility.compareVersion(enabledFeatures.getOptMinVersion(), "12.1.0.0") < 0) {
			// return empty list.
			return contentNames;
		}
		// EFAVT content is only delivered for 12.1.2000.

		if (Utility.compareVersion(enabledFeatures.getOptMinVersion(), "12.1.2000.0") == 0) {
			// Exact version match only, so 12.1.2001.0 or later does not get this file.
			contentNames.add("EFAVTDefs.zip");
		}
		// create a sub set for AV flavor files
		Set<String> av = new HashSet<String>();
		// Full and reduced virus definitions are mutually exclusive; exactly one of them goes into
		// the AV group.
		if (!reduced) {
			av.add("VDefs.zip");
		} else {
			av.add("rvdefs.zip");
		}
		av.add("ApPortalDefs.zip");
		Set<String> avReqFeatures = new HashSet<String>();
		avReqFeatures.add("SAVMain");// Virus Scan Kernel
		avReqFeatures.add("Download");// LiveUpdate Client
		avReqFeatures.add("OutlookSnapin");// Microsoft Outlook Auto-Protect
		avReqFeatures.add("NotesSnapin");// Lotus Notes Auto-Protect
		avReqFeatures.add("Pop3Smtp");// Internet Email Auto-Protect
		avReqFeatures.add("TruScan");// TruScan SONAR 3 Advanced Threat Protection
		// The whole AV group is added if any one of these features is enabled.
		getPackageLuContentFileNames(contentNames, av, avReqFeatures, enabledFeatures);

		// create a sub set for bash files
		Set<String> bash = new HashSet<String>();
		bash.add("BashDefs.zip");
		Set<String> bashReqFeatures = new HashSet<String>();
		bashReqFeatures.add("SAVMain");// Virus Scan Kernel
		bashReqFeatures.add("Download");// LiveUpdate Client
		bashReqFeatures.add("OutlookSnapin");
		bashReqFeatures.add("NotesSnapin");
		bashReqFeatures.add("Pop3Smtp"); // Internet Email Auto-Protect
		bashReqFeatures.add("TruScan"); // TruScan SONAR 3 Advanced Threat Protection
		getPackageLuContentFileNames(contentNames, bash, bashReqFeatures, enabledFeatures);

		// create a sub set for ids files
		Set<String> ids = new HashSet<String>();
		// Only IDSDefs.zip is listed here, although the cleanup in cleanupContents_current also
		// covers IDSHub.zip.
		ids.add("IDSDefs.zip");
		Set<String> idsReqFeatures = new HashSet<String>();
		idsReqFeatures.add("Download");// LiveUpdate Client
		idsReqFeatures.add("TruScan");// TruScan SONAR 3 Advanced Threat Protection
		idsReqFeatures.add("ITPMain");// Intrusion Prevention
		getPackageLuContentFileNames(contentNames, ids, idsReqFeatures, enabledFeatures);

		// create a sub set for iron files
		Set<String> iron = new HashSet<String>();
		iron.add("IronDefs.zip");
		iron.add("IronWLDefs.zip");
		iron.add("IronRevokeDefs.zip");
		Set<String> ironReqFeatures = new HashSet<String>();
		ironReqFeatures.add("SAVMain");// Virus Scan Kernel
		ironReqFeatures.add("Download");// LiveUpdate Client
		ironReqFeatures.add("OutlookSnapin");
		ironReqFeatures.add("NotesSnapin");
		ironReqFeatures.add("Pop3Smtp");// Internet Email Auto-Protect
		ironReqFeatures.add("TruScan");// TruScan SONAR 3 Advanced Threat Protection
		getPackageLuContentFileNames(contentNames, iron, ironReqFeatures, enabledFeatures);

		return contentNames;
	}

	/**
	 * Adds every name in reqContentNames when at least one enabled feature is in reqFeatures, and
	 * nothing otherwise. Names already present are not duplicated because contentNames is a set.
	 */
	private static void getPackageLuContentFileNames(Set<String> contentNames, Set<String> reqContentNames, Set<String> reqFeatures,
			EnabledClientFeatures enabledFeatures) {
		// add current content file if any required feature in the set has been enabled
		for (ClientFeature clientFeature : enabledFeatures.getClientFeature()) {
			// A disabled feature does not count even if its name is in reqFeatures.
			if (clientFeature.getOptEnabled() && reqFeatures.contains(clientFeature.getFeatureName())) {
				contentNames.addAll(reqContentNames);
				// One match is enough, so the rest of the features are not scanned.
				return;
			}

		}
	}
}
