/*
 * Works out which content definition files a client package should keep, based on the package's
 * minimum version, its own version and which client features are enabled. cleanupContents runs two
 * version-gated routines, and only one of them acts for a given non-null feature set. Each routine
 * builds ContentFileCleaner objects that pair a list of file paths under contentFileDir with a
 * list of feature names, then hands them all to one ContentFileCleanerWorker and starts it.
 * getPackageLuContentFileNames builds a set of bare file names in a similar way: some names depend
 * only on version, and grouped names are added only when at least one feature in the group's
 * required set is enabled.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class PackageContentsUtil {

	/**
	 * Cleans up the package content files according to the enabled features.
	 *  
	 * @param contentFileDir The directory where the package content files are located.
	 * @param enabledFeatures The enabled features for the package.
	 */

    public static void cleanupContents(String contentFileDir, EnabledClientFeatures enabledFeatures) {
    	cleanupContents_current(contentFileDir, enabledFeatures);
        cleanupContents_legacy(contentFileDir, enabledFeatures);
    }
	
    private static void cleanupContents_current(String contentFileDir, EnabledClientFeatures enabledFeatures) {
    	if (null == enabledFeatures) return;
    	
    	// Utility.compareVersion is read like a comparator here, with a negative result meaning
    	// the first version is lower. A negative result means this package belongs to the legacy
    	// routine.
    	if (Utility.compareVersion(enabledFeatures.getOptMinVersion(), "12.1.0.0") < 0) return;
    	
    	// Each cleaner takes file paths first and feature names second. The AV, Bash and Iron
    	// groups share the same six core feature names; AV and Bash also list Intrusion
    	// Prevention.
    	ContentFileCleaner virusContentCleaner = new ContentFileCleaner (new String[] {
    		contentFileDir + File.separator + "VDefs.zip",
    		contentFileDir + File.separator + "rvdefs.zip",
    		contentFileDir + File.separator + "VDefHub.zip",
    		contentFileDir + File.separator + "V15Defs.zip",
    		contentFileDir + File.separator + "V3Defs.zip",
    		contentFileDir + File.separator + "AdvMLStaticDefs.zip",
    		contentFileDir + File.separator + "ApPortalDefs.zip",
    		contentFileDir + File.separator + "SMRDefs.zip"
    	}, new String[] {
    		"SAVMain",
    		"Download",
    		"OutlookSnapin",
    		"NotesSnapin",
    		"Pop3Smtp",
    		"TruScan",
    		"Intrusion Prevention"
    	});
    	
    	ContentFileCleaner bashContentCleaner = new ContentFileCleaner(new String[]{
    		contentFileDir + File.separator + "BashDefs.zip",
    		contentFileDir + File.separator + "EDRDefs.zip"
    	}, new String[] {
    		"SAVMain",
    		"Download",
    		"OutlookSnapin",
    		"NotesSnapin",
    		"Pop3Smtp",
    		"TruScan",
    		"Intrusion Prevention"
    	});
    	
    	// The IDS group uses its own feature list, which includes ITPMain and leaves out SAVMain
    	// and the mail snap-ins.
    	ContentFileCleaner idsContentCleaner = new ContentFileCleaner(new String[]{
    		contentFileDir + File.separator + "IDSDefs.zip",
    		contentFileDir + File.separator + "IDSHub.zip"
    	}, new String[] {
    			"Download", "TruScan", "Intrusion Prevention", "ITPMain"
    	});
    	
    	// Unlike the AV and Bash groups, the Iron group does not list Intrusion Prevention.
    	ContentFileCleaner ironContentCleaner = new ContentFileCleaner(new String[]{
    		contentFileDir + File.separator + "IronDefs.zip",
			contentFileDir + File.separator + "IronWLDefs.zip",
    		contentFileDir + File.separator + "IronRevokeDefs.zip"
    	}, new String[] {
    		"SAVMain",
    		"Download",
    		"OutlookSnapin",
    		"NotesSnapin",
    		"Pop3Smtp",
    		"TruScan"
    	});
    	
    	// All cleaners share one worker and one enabledFeatures object, so the feature check is
    	// made against the same set for every group.
    	ContentFileCleaner.ContentFileCleanerWorker worker = new ContentFileCleaner.ContentFileCleanerWorker(
    		new ContentFileCleaner[] { virusContentCleaner, bashContentCleaner, idsContentCleaner, ironContentCleaner }, enabledFeatures ); 
    	worker.startWork();
    }

    private static void cleanupContents_legacy(String contentFileDir, EnabledClientFeatures enabledFeatures) {
    	
    	if (null == enabledFeatures) return;
    	
    	if (Utility.compareVersion(enabledFeatures.getOptMinVersion(), "12.1.0.0") >= 0) return;
    	
    	ContentFileCleaner viriusContentCleaner = new ContentFileCleaner (new String[] {
    			contentFileDir + File.separator + "VDefHub.zip",
    			contentFileDir + File.separator + "VDefs.zip"
    	}, new String[] {
    			"SAVMain",
    			"OutlookSnapin",
    			"NotesSnapin",
    			"Pop3Smtp",
    			"TruScan"
    	});
    	
    	// The legacy IPS definitions are tied only to the Firewall feature.
    	ContentFileCleaner ipsContentCleaner = new ContentFileCleaner(new String[]{
    			contentFileDir + File.separator + "IPSDef.zip"
    	}, new String[] {
    			"Firewall", 
    	});
    	
    	ContentFileCleaner.ContentFileCleanerWorker worker = new ContentFileCleaner.ContentFileCleanerWorker(
        		new ContentFileCleaner[] { viriusContentCleaner, ipsContentCleaner }, enabledFeatures ); 
        	worker.startWork();    	
    }
    
    
    // Hard coded content file names
    
    //////////////////////////////////////////////////////////////////////////////////////////////////
    //  AV content files
	private static final String SEMECLIENT_CONTENT_FILE_VDEFS_FILE = "VDefs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_RVDEFS_FILE = "rvdefs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_V15DEFS_FILE = "V15Defs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_V3DEFS_FILE = "V3Defs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_ADVMLSTATIC_FILE = "AdvMLStaticDefs.zip";

	//  IDS contents
	private static final String SEMECLIENT_CONTENT_FILE_STIC_FILE = "STICDefs.zip";


	//////////////////////////////////////////////////////////////////////////////////////////////////
	//  AV content files - 12.1 version
	private static final String SEMECLIENT_CONTENT_FILE_VDEFS_FILE_121 = "VDefs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_RVDEFS_FILE_121 = "rvdefs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_V15DEFS_FILE_121 = "V15Defs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_V3DEFS_FILE_121 = "V3Defs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_EFAVTDEFS_FILE_121 = "EFAVTDefs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_APPORTAL_FILE_121 = "ApPortalDefs.zip"; 
	private static final String SEMECLIENT_CONTENT_FILE_SMR_FILE_121 = "SMRDefs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_HI_FILE_121 = "HIDefs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_ADVMLSTATIC_FILE_121 = "AdvMLStaticDefs.zip";

	//  IDS contents 12.1
	private static final String SEMECLIENT_CONTENT_FILE_IDSDEFS_FILE_121 = "IDSDefs.zip";

	//	12.2
	private static final String SEMECLIENT_CONTENT_FILE_BASHDEFS_FILE_122 = "BashDefs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_IRONWL_FILE_122 = "IronWLDefs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_IRONDefs_FILE_122 = "IronDefs.zip";
	private static final String SEMECLIENT_CONTENT_FILE_IRONREVOKE_FILE_122 = "IronRevokeDefs.zip";

	//----------------------------------------------
	// 14.2
	private static final String SEMECLIENT_CONTENT_FILE_TDADDEFS_FILE_142 = "TDADDefs.zip";

	//----------------------------------------------
	public static boolean isAVDefsFile( String luFileName ) {
		// Matching ignores case, so "vdefs.ZIP" counts as an AV file. A null or empty name, as
		// judged by StringUtilities.isEmpty, gives false.
		boolean result = false;
		if (!StringUtilities.isEmpty( luFileName ) ) {
			// Only these five AV names match. ApPortalDefs.zip, for instance, returns false even
			// though getPackageLuContentFileNames puts it in the AV group.
			if ( luFileName.equalsIgnoreCase( SEMECLIENT_CONTENT_FILE_VDEFS_FILE ) 
					|| luFileName.equalsIgnoreCase( SEMECLIENT_CONTENT_FILE_RVDEFS_FILE )
				    || luFileName.equalsIgnoreCase( SEMECLIENT_CONTENT_FILE_V15DEFS_FILE ) 
				    || luFileName.equalsIgnoreCase( SEMECLIENT_CONTENT_FILE_V3DEFS_FILE )
				    || luFileName.equalsIgnoreCase( SEMECLIENT_CONTENT_FILE_ADVMLSTATIC_FILE ) ) {
				result = true;
			}
		}
		else {
			result = false;
		}
		return result;
	}

	//----------------------------------------------
	public static Set<String> getPackageLuContentFileNames( EnabledClientFeatures enabledFeatures, boolean reduced, String packageVersion, boolean useLbContent ) {
		// Returns an empty set when enabledFeatures is null or the minimum version is below
		// 12.1.0.0.
		Set<String> contentNames = new HashSet<String>();
		
		if (enabledFeatures == null )
			return contentNames;
		
		if (Utility.compareVersion(enabledFeatures.getOptMinVersion(), "12.1.0.0") < 0) return contentNames;

		// This check needs an exact version match: EFAVTDefs.zip is added only when the minimum
		// version compares equal to 12.1.2000.0.
		if (Utility.compareVersion( enabledFeatures.getOptMinVersion(), "12.1.2000.0") == 0) {
			contentNames.add( SEMECLIENT_CONTENT_FILE_EFAVTDEFS_FILE_121 );
		}
		
		// The names added from here through the 14.2 block depend only on packageVersion and are
		// added whatever features are enabled.
		if (Utility.compareVersion(packageVersion, "12.1.4400.5000") >= 0) {
		    contentNames.add(SEMECLIENT_CONTENT_FILE_SMR_FILE_121);
		}
		
		if (Utility.compareVersion(packageVersion, "12.1.5394.6000") >= 0) {
			contentNames.add(SEMECLIENT_CONTENT_FILE_HI_FILE_121);
		}
		
		if (Utility.compareVersion(packageVersion, "12.2.0.0") >= 0) {
			contentNames.add(SEMECLIENT_CONTENT_FILE_STIC_FILE);
			contentNames.add("EDRDefs.zip");
		}
		
		// This comparison is strict, so a package at exactly 14.0.0.1000 does not get NTRDefs.zip.
		if (Utility.compareVersion(packageVersion, "14.0.0.1000") > 0){
			contentNames.add("NTRDefs.zip");
		}
		
		if (Utility.compareVersion(packageVersion, "14.2.0.1000", true) >= 0) {
			contentNames.add("PCHDefs.zip");
			contentNames.add(SEMECLIENT_CONTENT_FILE_TDADDEFS_FILE_142);
		}
		
		// AV.
		Set<String> av = new HashSet<String>();
		if (Utility.compareVersion(packageVersion, "12.2.0.0") < 0) {
			if ( !reduced )
				av.add( SEMECLIENT_CONTENT_FILE_VDEFS_FILE_121 );
			else
				av.add( SEMECLIENT_CONTENT_FILE_RVDEFS_FILE_121 );
			
		} else if (Utility.compareVersion(packageVersion, "12.2.0.0") >= 0) {
			
			if (!reduced) {
				av.add(SEMECLIENT_CONTENT_FILE_V15DEFS_FILE_121);
			} else if (useLbContent){
				if (Utility.compareVersion(packageVersion, "14.0.0.1000", true) >= 0) {
					av.add(SEMECLIENT_CONTENT_FILE_ADVMLSTATIC_FILE_121);
				} else {
					av.add(SEMECLIENT_CONTENT_FILE_V3DEFS_FILE_121);
				}
			} else {
				av.add(SEMECLIENT_CONTENT_FILE_V3DEFS_FILE_121);
			}
		}

		// ApPortalDefs.zip joins the AV group in every case, so it is added exactly when the AV
		// files are.
		av.add(SEMECLIENT_CONTENT_FILE_APPORTAL_FILE_121);  
	
		
		// Intrusion Prevention is not in this set, so that feature alone does not pull in the AV
		// files.
		Set<String> avReqFeatures = new HashSet<String>();
		avReqFeatures.add("SAVMain");
		avReqFeatures.add("Download");
		avReqFeatures.add("OutlookSnapin");
		avReqFeatures.add("NotesSnapin");
		avReqFeatures.add("Pop3Smtp");
		avReqFeatures.add("TruScan");
		// The four groups are each added only if one of their required features is enabled. Adding
		// to a HashSet removes duplicate names between groups.
		getPackageLuContentFileNames(contentNames, av, avReqFeatures, enabledFeatures);

		// Bash
		Set<String> bash = new HashSet<String>();
		bash.add( SEMECLIENT_CONTENT_FILE_BASHDEFS_FILE_122 );
		
		Set<String> bashReqFeatures = new HashSet<String>();
		bashReqFeatures.add("SAVMain");
		bashReqFeatures.add("Download");
		bashReqFeatures.add("OutlookSnapin");
		bashReqFeatures.add("NotesSnapin");
		bashReqFeatures.add("Pop3Smtp");
		bashReqFeatures.add("TruScan");

		getPackageLuContentFileNames(contentNames, bash, bashReqFeatures, enabledFeatures);

		// NETWORK THREAT PROTECTION IDS
		Set<String> ids = new HashSet<String>();
		ids.add(SEMECLIENT_CONTENT_FILE_IDSDEFS_FILE_121);

		
		// IDSDefs.zip needs Download, TruScan or ITPMain to be enabled.
		Set<String> idsReqFeatures = new HashSet<String>();
		idsReqFeatures.add("Download");
		idsReqFeatures.add("TruScan");
		idsReqFeatures.add("ITPMain");

		getPackageLuContentFileNames(contentNames, ids, idsReqFeatures, enabledFeatures);
		
		// Iron
		Set<String> iron = new HashSet<String>();
		// The three Iron files are kept or dropped together as one group.
		iron.add( SEMECLIENT_CONTENT_FILE_IRONDefs_FILE_122 );
		iron.add( SEMECLIENT_CONTENT_FILE_IRONWL_FILE_122 );
		iron.add( SEMECLIENT_CONTENT_FILE_IRONREVOKE_FILE_122 );
		
		Set<String> ironReqFeatures = new HashSet<String>();
		ironReqFeatures.add("SAVMain");
		ironReqFeatures.add("Download");
		ironReqFeatures.add("OutlookSnapin");
		ironReqFeatures.add("NotesSnapin");
		ironReqFeatures.add("Pop3Smtp");
		ironReqFeatures.add("TruScan");
		
		getPackageLuContentFileNames(contentNames, iron, ironReqFeatures, enabledFeatures);
		
		// The set has no order and is empty when no rule applied.
		return contentNames;
	}

	
	/**
	 * This function modifies contentNames set based on the defContentNames, defReqFeatures and enabledFeatures.
	 *  
	 * @param contentNames
	 * 				Content file names to be added.
	 * @param defContentNames
	 * 				Content file names that should be added.
	 * @param defReqFeatures
	 * 				The required features corresponding to the content file names.
	 * @param enabledFeatures
	 * 				The enabled features for the package.
	 */
	private static void getPackageLuContentFileNames(Set<String> contentNames, Set<String> defContentNames, Set<String> defReqFeatures, EnabledClientFeatures enabledFeatures) {

		// Add the contents only when one of the required features is enabled
		boolean found = false;
		// A feature counts only when getOptEnabled is true and its name exactly matches an entry
		// in the required set. The loop stops at the first match. enabledFeatures is already known
		// to be non-null here, because the public caller returns early on null.
		for (ClientFeature clientFeature : enabledFeatures.getClientFeature()) {
			if (clientFeature.getOptEnabled() && defReqFeatures.contains(clientFeature.getFeatureName())) {
				found = true;
				break;
			}
		}
		
		// The whole group is added or none of it is. An empty feature list adds nothing.
		if (found) {
			contentNames.addAll(defContentNames);
		}
	}
}
