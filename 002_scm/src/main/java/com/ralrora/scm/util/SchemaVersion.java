/*
 * Defines the known database schema version strings, names CURRENT_SCHEMA, and checks whether an
 * upgrade or restore from another install is allowed. isReleaseVersion reads the local settings
 * template to learn whether this install is a release or preview build, defaulting to release. The
 * nested enum lists the highest supported schema of each release series. Its isSupported overloads
 * decide either by build type (release versus preview, with preview builds needing an identical
 * server version) or by matching a version's first three parts against a series and comparing it
 * with that series' ceiling.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.util.EnumSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Version strings are dotted with four parts, and the last part may be multi-digit or zero-padded,
 * so the strings are compared through Utility.compareVersion rather than by text order.
 */
public class SchemaVersion {

	public static final String SEP_5_0_0_SCHEMA = "5.0.0";
	public static final String SEP_5_1_0_SCHEMA = "5.1.0";
	public static final String SEP_5_1_1_SCHEMA = "5.1.1";
	public static final String HAMLET_ET3_SCHEMA = "11.0.0.0";
	public static final String HAMLET_SCHEMA = "11.0.0.1";
	public static final String MR1_SCHEMA = "11.0.0.3";
	public static final String MR2_SCHEMA = "11.0.0.4";
	public static final String MR3_BETA_SCHEMA = "11.0.0.7";
	public static final String MR3_SCHEMA = "11.0.1.0";
	public static final String MR4_SCHEMA = "11.0.2.0";
	public static final String MR4MP1_SCHEMA = "11.0.2.1";
	public static final String MR4MP2_SCHEMA = "11.0.2.2";
	public static final String MR4MP3_SCHEMA = "11.0.2.4";
	public static final String MR5_SCHEMA = "11.0.3.0";
	public static final String MR5MP1_SCHEMA = "11.0.3.1";
	public static final String SANDIA_HOT_FIX_SCHEMA = "11.0.3.2";
	public static final String RU6_SCHEMA = "11.0.6.0";
	public static final String DIETCOKE_SCHEMA = "12.0.0.0";
	public static final String DIETCOKE_RU1_SCHEMA = "12.0.1.0";
	public static final String RU6MP1_SCHEMA = "11.0.6.1";
	public static final String RU6MP2_SCHEMA = "11.0.6.2";
	public static final String RU7_SCHEMA = "11.0.7.0";
	public static final String RU7MP1_SCHEMA = "11.0.7.1";
	public static final String RU7MP2_SCHEMA = "11.0.7.2";
	public static final String RU7MP4_SCHEMA = "11.0.7.4";
	public static final String AMBER_SCHEMA = "12.1.0.0";
	public static final String AMBER_SCHEMA_BETA1 = "12.1.0.1";
	public static final String AMBER_SCHEMA_BETA2 = "12.1.0.2";
	public static final String AMBER_SCHEMA_RC = "12.1.0.3";
	public static final String AMBER_SCHEMA_RU1 = "12.1.1.0";
	public static final String AMBER_SCHEMA_RU1_MP1 = "12.1.1.1";
	public static final String JAGUAR_SCHEMA_PFC = "12.1.2.0";
	public static final String JAGUAR_SCHEMA_BETA1 = "12.1.2.1";
	public static final String JAGUAR_SCHEMA_BETA2 = "12.1.2.2";
	public static final String MCLAREN_SCHEMA_RU3 = "12.1.3.0";
	public static final String TESLA_SCHEMA_RU4 = "12.1.4.0";
	public static final String LIGHTCYCLE_SCHEMA_RU4MP1 = "12.1.4.1";
	public static final String FERRARI_SCHEMA_PCC = "12.1.5.0";
	public static final String FERRARI_SCHEMA_ALPHA = "12.1.5.1";
	public static final String FERRARI_SCHEMA_BETA1 = "12.1.5.2";
	public static final String FERRARI_SCHEMA_BETA2 = "12.1.5.3";
	public static final String FERRARI_SCHEMA_RC = "12.1.5.4";
	public static final String PORSCHE_SCHEMA_BETA = "12.1.6.0";
	public static final String PORSCHE_SCHEMA_RC = "12.1.6.1";
	public static final String VROD_SCHEMA_RC = "12.1.6.2";
	/** Porsche MP2
	 * 
	 */
	public static final String PORSCHE_SCHEMA_MP2 = "12.1.6.3";	
	/** Porsche MP3
	 * 
	 */
	public static final String PORSCHE_SCHEMA_MP3 = "12.1.6.4";	
	/** Porsche MP4
	 * 
	 */
	public static final String PORSCHE_SCHEMA_MP4 = "12.1.6.5";	
	/** Porsche MP5
	 * 
	 */
	public static final String PORSCHE_SCHEMA_MP5 = "12.1.6.6";	
	/** Porsche MP6
	 * 
	 */
	public static final String PORSCHE_SCHEMA_MP6 = "12.1.6.7";
	/** Porsche MP7
	 * 
	 */
	public static final String PORSCHE_SCHEMA_MP7 = "12.1.6.8";
	/** Porsche MP8
	 * 
	 */
	public static final String PORSCHE_SCHEMA_MP8 = "12.1.6.9";
	/** POrsche MP9
	 * 
	 */
	public static final String PORSCHE_SCHEMA_MP9 = "12.1.6.10";
	/** Porsche MP10
	 * 
	 */
	public static final String PORSCHE_SCHEMA_MP10 = "12.1.6.11";
	public static final String LAMBORGHINI_CUSTOMER_PREVIEW_SCHEMA = "12.2.0.0";
	public static final String LAMBORGHINI_SCHEMA_BETA = "14.0.0.0";
	public static final String LAMBORGHINI_SCHEMA_RC = "14.0.0.1";
	public static final String LAMBORGHINI_SCHEMA_RC2 = "14.0.0.2";
	public static final String LAMBORGHINI_SCHEMA_MP1 = "14.0.0.3";
	public static final String LAMBORGHINI_SCHEMA_MP1_BOSCH_HOT_FIX="14.0.0.4";
	public static final String LAMBORGHINI_SCHEMA_MP2= "14.0.0.5";
	// Schema version for 14.0.1 
	public static final String LAMBORGHINI_SCHEMA_RU1 = "14.0.1.0";
	public static final String LAMBORGHINI_SCHEMA_RU1_RC = "14.0.1.1";
	public static final String LAMBORGHINI_SCHEMA_RU1_MP1= "14.0.1.2";
	public static final String LAMBORGHINI_SCHEMA_RU1_MP2= "14.0.1.3";
	
	// Schema version for Rainier - 14.2.0
	public static final String RAINIER_SCHEMA = "14.2.0.0";
	public static final String RAINIER_SCHEMA_MP1 = "14.2.0.2";
	
	/**
	 * From here the fourth part grows to four digits (1000, 1100), so comparing these as plain
	 * text would not order them the same way as the older one-digit builds.
	 */
	public static final String EVERGREEN_SCHEMA = "14.2.1.1000";
	public static final String EVERGREEN_SCHEMA_MP1 = "14.2.1.1100";
	//The first schema for 14.2.2 series
	public static final String SAHYADRI_SCHEMA = "14.2.2.2000";
	public static final String SAHYADRI_SCHEMA_MP1 = "14.2.2.2100";
	
	public static final String OLYMPUS_SCHEMA = "14.3.0.0000";
	public static final String OLYMPUS_SCHEMA_MP1 = "14.3.0.0100";
	public static final String SCHEMA_143_RU1 = "14.3.1.1000";
	public static final String SCHEMA_143_RU1_MP1 = "14.3.1.1100";
	/**
	 * Both markers share the value of SCHEMA_143_RU1, so code comparing against either one reacts
	 * at the same schema.
	 */
	public static final String SCHEMA_VERSION_REMOVE_EMBEDDEDDB = "14.3.1.1000";
	public static final String SCHEMA_VERSION_UPGRADE_NEED_DBA = "14.3.1.1000";
	
	/**
	 * This is the schema of the running code; the first constant of the enum below mirrors it, so
	 * changing it moves the top of the supported range as well.
	 */
	public static final String CURRENT_SCHEMA = SCHEMA_143_RU1_MP1;
	
	/**Return true, if the current EM installed is a release build;
	 * if fail to check the DB, return default value true. 
	 */
	public static final boolean isReleaseVersion(){
		// Starts as true so that a missing settings object or any failure while reading it reports
		// a release build.
		boolean isReleaseVersion = true;
		Template slsTmpl = null;
		try{
			// The boolean argument is passed through to TemplateManager unchanged; the template's
			// XML is parsed back into a SemLocalSettings object.
			slsTmpl = TemplateManager.getSemLocalSettingsTemplate(false);
			SemLocalSettings semLocalSettings = (SemLocalSettings)AbstractSchema.readXML(slsTmpl.getXML());
			// An explicitly set optional value takes precedence; the default value is used only
			// when the optional one is null.
			if (semLocalSettings != null)
				isReleaseVersion = semLocalSettings.getOptReleaseVersion()==null? semLocalSettings.getDefReleaseVersion(): semLocalSettings.getOptReleaseVersion();
		} catch (Exception e){
			// Errors are printed and swallowed, so callers never see an exception from this check
			// and simply get the default.
			e.printStackTrace();
		}	
		
		// Returns the stored flag, or true if it could not be read.
		return isReleaseVersion;			
	}
	
	/**
	 * Highest schema version of each release series from which upgrade or restore is supported.
	 */
	public static enum UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS {
		
		/**
		 * Constants are visited in declaration order by EnumSet, and the lookup stops at the first
		 * series matching major, minor and RU parts, so this entry wins over SERIES_143RU1_SCHEMA,
		 * which holds the same value.
		 */
		CURRENT_SCHEMA(SchemaVersion.CURRENT_SCHEMA),
		SERIES_143RU1_SCHEMA(SCHEMA_143_RU1_MP1),
		SERIES_143_SCHEMA(OLYMPUS_SCHEMA_MP1),
		SERIES_142RU2_SCHEMA(SAHYADRI_SCHEMA_MP1),
		SERIES_142RU1_SCHEMA(EVERGREEN_SCHEMA_MP1),
		SERIES_142_SCHEMA(RAINIER_SCHEMA_MP1),
		SERIES_140RU1_SCHEMA(LAMBORGHINI_SCHEMA_RU1_MP2),
		SERIES_140_SCHEMA(LAMBORGHINI_SCHEMA_MP2),
		SERIES_122_SCHEMA(LAMBORGHINI_CUSTOMER_PREVIEW_SCHEMA), //12.2.0.0,
		/**
		 * This oldest series is matched only at its exact version, as enforced in
		 * isSupported(String).
		 */
		SERIES_121RU6_SCHEMA(PORSCHE_SCHEMA_MP10); //12.1.6.11
		
		/**
		 * Stored version string of the series' highest supported schema, compared part by part in
		 * isSupported(String).
		 */
		private final String versionNumber;
		
		UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS(String versionNumber) {
			this.versionNumber = versionNumber;
		}
		
		public String getVersionNumber() {
			return versionNumber;
		}

		/**
		 * Derives the source's release flag the same way isReleaseVersion does, takes the target's
		 * flag from this install, and delegates to the four-argument overload. The exception
		 * clause is declared, but the shown body throws nothing itself.
		 */
		public static boolean isSupported(SemLocalSettings semLocalSettingsFrom, String serverVersionTo) throws Exception {
			
			boolean isSupported = true;
			// A null source settings object is treated as supported, so the check is skipped
			// rather than failing.
			if (semLocalSettingsFrom!=null) {
				boolean isReleaseVersionFrom = semLocalSettingsFrom.getOptReleaseVersion()==null? semLocalSettingsFrom.getDefReleaseVersion(): semLocalSettingsFrom.getOptReleaseVersion();
				boolean isReleaseVersionTo = SchemaVersion.isReleaseVersion();
				System.out.println("SchemaVersion>> isSupported> isReleaseVersionFrom: " + isReleaseVersionFrom + ", isReleaseVersionTo: " + isReleaseVersionTo);
				// Only the optional server version is read for the source; it may be null.
				String serverVersionFrom = semLocalSettingsFrom.getOptServerVersion();
				isSupported = isSupported(isReleaseVersionFrom, isReleaseVersionTo, serverVersionFrom, serverVersionTo);
				
			} else {
				System.out.println("SchemaVersion>> isSupported> ignored, semLocalSettingsFrom is null!");
			}
			return isSupported;
		}
		
		/**
		 * Only the source build type restricts the result. From a release build, always true. From
		 * preview to release, false. From preview to preview, true only when serverVersionTo is
		 * null or equal to serverVersionFrom, e.g. "a" to "a" true, "a" to "b" false.
		 */
		public static boolean isSupported(boolean isReleaseVersionFrom, boolean isReleaseVersionTo, String serverVersionFrom, String serverVersionTo) {
			boolean isSupported = true;
			System.out.println("SchemaVersion>> isSupported> isReleaseVersionFrom: " + isReleaseVersionFrom + ", isReleaseVersionTo: " + isReleaseVersionTo);
			if (!isReleaseVersionFrom) {
				if (isReleaseVersionTo) {
					isSupported = false;
					System.out.println("SchemaVersion>> isSupported> Preview build to Release Build is not allowed!");
				} else { // to check the buildNumber  
					System.out.println("SchemaVersion>> isSupported> Preview build to Preview Build, to Preview Build: " + serverVersionTo + ", from Preview Build: " + serverVersionFrom);
					// A null target version skips the build comparison and leaves the result true.
					if (serverVersionTo != null && !serverVersionTo.equals(serverVersionFrom)) {
						// if we have a different build, restore is not allowed
						isSupported = false;
						System.out.println("SchemaVersion>> isSupported> Preview Build to Preview Build is not allowed when build number is not same!");
					}
				}
			}
			return isSupported;		
		}
		
		/* method to check if the upgrade or restore is supported (specific version/build number) */
		public static boolean isSupported(String versionToBeSupported) {

			// Stays false for a null or empty argument, or when no series shares the argument's
			// first three parts.
			boolean upgradeRestoreSupportedForTheGivenVersion = false;

			String majorVersionToBeSupported = null;

			String minorVersionToBeSupported = null;

			String ruVersionToBeSupported = null;

			String majorVersion = null;

			String minorVersion = null;

			String ruVersion = null;

			StringTokenizer tokenizer = null;

			if (!StringUtilities.isEmpty(versionToBeSupported)) {
				Set<UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS> versions = EnumSet.allOf(UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.class);
				
				System.out.println("VersionToBeSupported: " + versionToBeSupported);
				
				// Only the first three tokens are kept; the fourth part is never used for
				// matching, only in the later comparison of full strings.
				tokenizer = new StringTokenizer(versionToBeSupported, ".");
				
				if (tokenizer.hasMoreTokens()) {
					majorVersionToBeSupported = tokenizer.nextToken();
				}
				
				if (tokenizer.hasMoreTokens()) {
					minorVersionToBeSupported = tokenizer.nextToken();
				}
				
				if (tokenizer.hasMoreTokens()) {
					ruVersionToBeSupported = tokenizer.nextToken();
				}
				
				// Every branch inside a match ends with break, so at most one series decides the
				// result.
				for (UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS version : versions) {
					String versionNumber = version.getVersionNumber();
			        // The major, minor and RU variables are reused across iterations and are
			        // overwritten only when a token is present.
			        tokenizer = new StringTokenizer(versionNumber, ".");
			        
			        if (tokenizer.hasMoreTokens()) {
			        	majorVersion = tokenizer.nextToken();
			        }
			        
			        if (tokenizer.hasMoreTokens()) {
			        	minorVersion = tokenizer.nextToken();
			        }
			        
			        if (tokenizer.hasMoreTokens()) {
			        	ruVersion = tokenizer.nextToken();
			        }
			        
			        /* match the major, minor and RU parts of the series */
			        if (majorVersion.equals(majorVersionToBeSupported) && minorVersion.equals(minorVersionToBeSupported)
			        		&& ruVersion.equals(ruVersionToBeSupported)) {
			        	
			        	/* for the Porsche MP10 series only that exact version is supported */	
				        if ((PORSCHE_SCHEMA_MP10.equalsIgnoreCase(versionNumber)) && (Utility.compareVersion(versionNumber, versionToBeSupported) != 0)) {
				        	
				        	System.out.println("SchemaVersion>> isSupported> versionToBeSupported '" + versionToBeSupported + "' is not supported, only version >= '" 
				        			+ PORSCHE_SCHEMA_MP10 + "' is supported.");
				        	upgradeRestoreSupportedForTheGivenVersion =  false;
				        	
				        	break;
				        }
				        
				        /* versions above the highest supported one of the series are not supported */
				        if (Utility.compareVersion(versionNumber, versionToBeSupported) == -1) {
				        	
				        	System.out.println("SchemaVersion>> isSupported> versionToBeSupported '" + versionToBeSupported + "' is greater than the current highest supported version '"
				        						+ versionNumber + "' for this release.");
				        	// A compareVersion result of -1 is taken to mean the given version
				        	// lies above the series ceiling, as the log message states.
				        	upgradeRestoreSupportedForTheGivenVersion =  false;
				        	
				        	break;
				        } else {
				        	
				        	System.out.println("SchemaVersion>> isSupported> versionToBeSupported '" + versionToBeSupported + "  is supported for this release");
				        	// Any other compareVersion result, equal or below the ceiling, counts
				        	// as supported.
				        	upgradeRestoreSupportedForTheGivenVersion =  true;
				        	
				        	break;
				        }
			        }
			    }
			}
			
			// False unless a matching series accepted the version.
			return upgradeRestoreSupportedForTheGivenVersion;
		}
		
	}
}
