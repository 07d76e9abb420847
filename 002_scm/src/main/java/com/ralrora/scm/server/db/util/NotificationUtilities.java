/*
 * Seeds and upgrades the predefined rows of the NOTIFICATION table. One private worker does the
 * work; the three public createPredefinedNotifications overloads pick between its fresh-install
 * path and its upgrade path. A fresh install inserts every predefined type with USN values
 * counting up from 1. An upgrade first reads which types already exist and the table's highest
 * USN, then inserts only the types that are missing for the one schema version it is given. Every
 * insert goes through createNotificationRecord, which first purges soft-deleted rows with the same
 * notification ID. The connection is always supplied by the caller, and so is any transaction.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 * Holds the notification defaults as constants, plus one mutable lastRun field that the upgrade
 * path overwrites. Because that field lives on the instance, a later call on the same object sees
 * the value set by an earlier upgrade.
 */
public class NotificationUtilities {

	/** SQL script to insert into Notification table. */
	private static final String sqlStr = "insert into NOTIFICATION "
			+ "(TZ_OFFSET, NOTAG_IDX, TYPE, USER_ID, COMPUTER, SERVERGROUP, "
			+ "CLIENTGROUP, PARENTSERVER, VIRUS, CATEGORY, SOURCE, ACTACTION, "
			+ "NTIMES, XMINUTES, EMAIL, HYPERLINK2, SYSTEM_EVENT, SECURITY_EVENT, DAMPER, "
			+ "USN, TIME_STAMP, NAME, IS_MAIL_TO_SYS_ADMIN, CLIENTPACKAGE_TYPE, LASTRUN) "
			+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Purges rows that share the given NOTAG_IDX and are marked deleted=1. The parameter is
	 * converted to a 32-character value before it is compared with the stored index.
	 */
	private static final String DELETE_DUPLICATE_NOTICATION_SQL = "DELETE FROM NOTIFICATION WHERE NOTAG_IDX=CONVERT(CHAR(32),?) and deleted=1";

	// //////////////////////
	// Computer Field
	// //////////////////////
	/** sql %; All computer */
	private final static String sComputer_All = "%";
	/** Nothing filled */
	private final static String sComputer_Nofil = "";

	// //////////////////////
	// Server Group
	// //////////////////////
	/** sql %; All servergroup */
	private final static String sServerGroup_All = "%";

	/** Nothing filled */
	private final static String sServerGroup_Nofil = "";

	// //////////////////////
	// Client Group
	// //////////////////////
	/** sql %; All clientgroup */
	private final static String sclientGroup_All = "%";

	/** Nothing filled */
	private final static String sclientGroup_Nofil = "";

	// //////////////////////
	// Parent Server
	// //////////////////////
	/** sql %; All parent server */
	private final static String sParentServer_All = "%";

	/** Nothing filled */
	private final static String sParentServer_Nofil = "";

	// //////////////////////
	// Virus
	// //////////////////////
	/** sql %; All virus */
	private final static String sVirus_All = "%";

	/** nothing filled */
	private final static String sVirus_Nofil = "";

	/** srring On */
	private final static String sVirusOn = "on";

	/** srring Off */
	private final static String sVirusOff = "off";

	/** Nothing filled */
	private final static String sCategory_Nofil = "";

	/** srring On */
	private final static String sCategoryON = "on";

	/** srring ">= -1 */
	private final static String sCategory_GtOREqlToOne = ">= -1";

	/** sql %; All source */
	private final static String sSource_All = "%";
	/** Nothing filled */
	private final static String sSource_Nofil = "";

	// //////////////////////
	// Action Action
	// //////////////////////
	/** sql %; All Action Action */
	private final static String sActAction_All = "%";

	/** Nothing filled */
	private final static String sActAction_Nofil = "";

	// //////////////////////////////
	// numer of times
	// /////////////////////////////
	/** Numer of times that is 0 */
	private final static int NTIMES_ZERO = 0;

	/** Numer of times that is 1 */
	private final static int NTIMES_ONE = 1;

	/** Numer of times that is 3 */
	private final static int NTIMES_THRESS = 3;

	/** Numer of times that is 100 */
	private final static int NTIMES_HUNDRED = 100;

	/** Numer of times that is 10 */
	private final static int NTIMES_TEN = 10;

	/** Numer of times that is 25 */
	private final static int NTIMES_TWENTYFIVE = 25;

	// //////////////////////////////
	// minutes
	// /////////////////////////////
	/** Minutes that is 0 */
	private final static int XMINUTES_ZERO = 0;

	/** Minutes that is 1 */
	private final static int XMINUTES_ONE = 1;

	/** Minutes that is 7 */
	private final static int XMINUTES_SEVEN = 7;

	/** Minutes that is 10 */
	private final static int XMINUTES_TEN = 10;

	/** Minutes that is 21 */
	private final static int XMINUTES_TWENTYONE = 21;

	/** System Event */
	private final static int systemEvent = 0;

	/** Security Event */
	private final static int securityEvent = 0;

	/**
	 * Passed as SECURITY_EVENT (0x40, that is 64) only for the PEP notification; every other
	 * predefined row passes securityEvent, which is 0.
	 */
	private final static int securityEventPEP = 0x40;

	/** damper zero minute */
	private final static int damperZero = 0;

	/** damper 10 hour */
	private final static int damperSixHundred = 10*60;

	/**
	 * 24*60 gives 1440. The upgrade path writes the literal 1440 for the same notification types,
	 * so the two must be kept equal by hand.
	 */
	private final static int damperFourteenHundredforty = 24*60;
	
	/**
	 * 7*24*60 gives 10080, the damper used for CE11X. The upgrade path repeats 10080 as a literal.
	 */
	private final static int damperSevenDays = 10080;
	
	/**
	 * Stored in the LASTRUN column of each inserted row. It stays 0 for a fresh install; the
	 * upgrade path sets it to the current time in milliseconds before inserting anything.
	 */
	private long lastRun = 0;
	
	
	/**
	 * The CLIENTPACKAGE_TYPE written for NS rows when they are inserted. It is also the default in
	 * updateSoftwarePackageNotifications.
	 */
	private final static byte CLIENT_PACKAGE_ACTIVITY = 1;
	
	/**
	 * Written to existing NS rows by updateSoftwarePackageNotifications only when the previous
	 * version did not support licensing.
	 */
	private final static byte CLIENT_PACKAGE_AND_SECURITY_DEFINITIONS_ACTIVITY = 3;

	// ////////////////////////////
	// Internal functions
	// ////////////////////////////

	/**
	 * Create predefined notifications for either a fresh install or an upgrade.<br/>
	 * During a fresh install all new notifications are added; during an
	 * upgrade only new notifications are added if needed.<br/>
	 * The calendar is used to set the time zone offset.
	 * 
	 * @param conn
	 * @param isFreshInstall
	 * @param isSbE
	 * @param isOldVersionSupportsLicense
	 * @param schemaVersion
	 * @throws SQLException
	 */
	private void createPredefinedNotifications(Connection conn,
			boolean isFreshInstall, boolean isSbE, boolean isOldVersionSupportsLicense, String schemaVersion)
			throws SQLException {
		// This method does not use schemaVersion when isFreshInstall is true; only the upgrade
		// branch compares it against fixed version strings.
		ServerLogger.log(Level.INFO, "In NotificationUtilities. createPredefinedNotifications()");
		
		// Calendar.getInstance() uses the default time zone and the current time, so the offset
		// computed below includes whatever daylight saving is in effect at the moment of the call.
		Calendar calendar = Calendar.getInstance();
		// Fresh installs number rows 1, 2, 3 and so on through usn++. That gives 14 rows, or 15
		// when the PEP license is active. The upgrade branch replaces this starting value.
		long usn = 1;
		//Install vs Upgrade use different message bundles
		String messageFileName = null;
		// The display names below are read from the install bundle or the upgrade bundle. Each
		// name is stored in the NAME column and is also one of the inputs to the notification ID.
		if (isFreshInstall){
			messageFileName = "com.ralrora.scm.install.install";
		}
		else{
			messageFileName = "com.ralrora.scm.server.upgrade.upgrade";
		}
		// Every name is loaded up front, even though an upgrade may end up inserting none of them.
		// updateMemNotifications also reuses PEPOutbreak to rename existing PEP rows.
		String PEPOutbreak = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.PEP_Outbreak");
		String serverHealth = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Server_Health");
		String virusOutOfDate = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Virus_Definitions_Out_of_date");
		String lowBandwidthOutOfDate = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.LowBandwidth_Definitions_Out_of_date");
		String clientReputation = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Client_Reputation");
		String riskOutbreak = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Risk_Outbreak");
		String newClientSoftware = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.New_Client_Software");
		String paidLicense = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Paid_License");
		String overDeployed = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Overdeployment_Issue");
		String trialware = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Trialware_License_Expiration");
		String clientListChanged = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Client_List_Changed");
		String upgradeLicense = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Upgrade_License");
		String powerEraserRecommended = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Power_Eraser_Recommended");
		String networkUsage = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Network_Usage");
		String clients11xExists = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Clients_11x_Exists");
		String lockedContentPolicy = MessageResources.getInstance().getString(messageFileName, "NotificationUtilities.Locked_Content_Policy");
		// Converts milliseconds to minutes and inverts the sign. For example, a zone at UTC+2
		// without DST gives -(7200000 + 0) / 60000 = -120; the cast to short happens at each call
		// site.
		int offSet = -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))/60000;
		String logLicensingNotifications = "";
		String logNotifications = "database";
		// Written to IS_MAIL_TO_SYS_ADMIN. Fresh installs leave it at 1 for every row, while the
		// upgrade branch drops it to 0 and raises it only around specific inserts.
		byte sendEmailToAdmin = 1;
		byte emailLicensingNotificationsToAdmin = 0;
		byte clientpackageTpe = CLIENT_PACKAGE_ACTIVITY;
		boolean pepLicenseActivated = LicenseManager.isPEPLicenseActivated();

		if (isFreshInstall) {
			ServerLogger.log(Level.INFO, "In NotificationUtilities. createPredefinedNotifications() Fresh Install");
			// Apart from this assignment, the fresh-install branch passes logNotifications for
			// every row, including the licensing rows further down.
			logLicensingNotifications = "database";
			//server health
			createNotificationRecord(
					conn,
					(short) offSet,
					"DF",
					sComputer_All,
					sServerGroup_All,
					sclientGroup_All,
					sParentServer_All,
					sVirus_All,
					sCategory_Nofil, // LEAVE blank
					"", // LEAVE blank
					"", // LEAVE blank
					NTIMES_ZERO, // LEAVE 0
					XMINUTES_ZERO, // LEAVE 0
					logNotifications,
					"/System/SiteStatusReport.php",
					systemEvent, securityEvent, damperSixHundred, usn++,
					serverHealth, sendEmailToAdmin, (byte)0, lastRun);

			// ID row: virus "on", category "on", and a threshold of 3 occurrences within 7
			// minutes.
			createNotificationRecord(
					conn,
					(short) offSet,
					"ID",
					sComputer_All,
					sServerGroup_All,
					sclientGroup_All,
					sParentServer_All,
					sVirusOn, sCategoryON, sSource_All, sActAction_All,
					NTIMES_THRESS,
					XMINUTES_SEVEN,
					logNotifications,
					"/inventory/response_events.php?notagType=ID",
					systemEvent, securityEvent, damperSixHundred, usn++,
					virusOutOfDate, 
					sendEmailToAdmin, (byte)0, lastRun);

			createNotificationRecord(
					conn,
					(short) offSet,
					"LB",
					sComputer_All,
					sServerGroup_All,
					sclientGroup_All,
					sParentServer_All,
					sVirus_Nofil, sCategoryON, sSource_All, sActAction_All,
					NTIMES_TEN, XMINUTES_TWENTYONE,
					logNotifications,
					"/inventory/response_events.php?notagType=LB",
					systemEvent, securityEvent, damperSixHundred, usn++,
					lowBandwidthOutOfDate, sendEmailToAdmin, (byte)0, lastRun);

			// CR row: fires on a single occurrence (NTIMES_ONE) with no time window, and is damped
			// for 1440.
			createNotificationRecord(conn,
					(short) offSet,
					"CR",sComputer_All, sServerGroup_All, sclientGroup_All,
					sParentServer_All, sVirusOn,
					sCategoryON,sSource_All,sActAction_All,
					NTIMES_ONE, XMINUTES_ZERO, logNotifications,
					"/inventory/response_events.php?notagType=CR",
					systemEvent, securityEvent, damperFourteenHundredforty, usn++, clientReputation, sendEmailToAdmin, (byte)0, lastRun);
			
			// VO row: the category filter is the comparison text ">= -1" instead of a wildcard,
			// with a threshold of 10 within 1 minute and no damper.
			createNotificationRecord(
					conn,
					(short) offSet,
					"VO",
					sComputer_All,
					sServerGroup_All,
					sclientGroup_All,
					sParentServer_All,
					sVirus_All,
					sCategory_GtOREqlToOne, sSource_All, sActAction_All,
					NTIMES_TEN, XMINUTES_ONE,
					logNotifications,
					"/reports/response_events.php",
					systemEvent, securityEvent, damperZero, usn++,
					riskOutbreak, 
					sendEmailToAdmin, (byte)0, lastRun);
			
			// PEP is inserted only when the PEP license is active. Otherwise the USN sequence
			// simply continues with CL, so the numbers have no gap.
			if(pepLicenseActivated){				
				createNotificationRecord(conn,
						(short) offSet,
						"PEP",
						sComputer_All,
						sServerGroup_All,
						sclientGroup_All,
						sParentServer_All,
						sVirus_Nofil,
						sCategory_Nofil,
						sSource_All,
						sActAction_All,
						NTIMES_THRESS,
						XMINUTES_ONE,
						logNotifications,
						"/firewall/response_events.php",
						systemEvent, securityEventPEP, damperZero, usn++,
						PEPOutbreak,
						sendEmailToAdmin, (byte)0, lastRun);
			}
			
			createNotificationRecord(conn, 
					(short) offSet, 
					"CL", sComputer_All, 
					sServerGroup_All, 
					sclientGroup_All, 
					sParentServer_All, 
					sVirus_Nofil, sCategory_Nofil, sSource_All, sActAction_All, 
					NTIMES_ZERO, 
					XMINUTES_ZERO, 
					logNotifications, 
					"/System/response_events.php?notagType=CL", 
					systemEvent, 
					securityEvent, 
					damperZero, 
					usn++, 
					clientListChanged,
					sendEmailToAdmin, (byte)0, lastRun);
            
			// NS is the only predefined row whose CLIENTPACKAGE_TYPE is not 0. All of its filter
			// fields and its hyperlink are empty, and its damper is 0.
			createNotificationRecord(
					conn,
					(short) offSet,
					"NS",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					0,
					0,
					logNotifications,
					"",
					systemEvent,
					securityEvent,
					0,
					usn++,
					newClientSoftware,
					sendEmailToAdmin,
					clientpackageTpe,
					lastRun);
			
                        // LE, ODC and TLE use the same pattern: empty computer, group, server,
                        // virus and category filters; "%" for source and action; no threshold; a
                        // damper of 1440.
                        createNotificationRecord(
                                        conn,
                                        (short) offSet,
                                        "LE",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "%",
                                        "%",
                                        0,
                                        0,
                                        logNotifications,
                                        "/inventory/license-expire-notification.php",
                                        systemEvent,
                                        securityEvent,
                                        damperFourteenHundredforty,
                                        usn++,
                                        paidLicense,
                                        sendEmailToAdmin, (byte)0, lastRun);

                        createNotificationRecord(
                                        conn,
                                        (short) offSet,
                                        "ODC",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "%",
                                        "%",
                                        0,
                                        0,
                                        logNotifications,
                                        "/inventory/over-deployed-notification.php",
                                        systemEvent,
                                        securityEvent,
                                        damperFourteenHundredforty,
                                        usn++,
                                        overDeployed,
                                        sendEmailToAdmin, (byte)0, lastRun);
			
                        createNotificationRecord(
                                        conn,
                                        (short) offSet,
                                        "TLE",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "%",
                                        "%",
                                        0,
                                        0,
                                        logNotifications,
                                        "",
                                        systemEvent,
                                        securityEvent,
                                        damperFourteenHundredforty,
                                        usn++,
                                        trialware,
                                        sendEmailToAdmin, (byte)0, lastRun);
			
			// SMR row: category ">= -1", no virus filter, no threshold, damped for 1440.
			createNotificationRecord(conn, 
					(short) offSet, 
					"SMR", sComputer_All, 
					sServerGroup_All, 
					sclientGroup_All, 
					sParentServer_All, 
					sVirus_Nofil, sCategory_GtOREqlToOne, sSource_All, sActAction_All, 
					NTIMES_ZERO, 
					XMINUTES_ZERO, 
					logNotifications, 
					"", 
					systemEvent, 
					securityEvent, 
					damperFourteenHundredforty, 
					usn++, 
					powerEraserRecommended,
					sendEmailToAdmin, (byte)0, lastRun);
			
			// NU row: the threshold is 25 occurrences within 10 minutes, with no damper.
			createNotificationRecord(
					conn,
					(short) offSet,
					"NU",
					sComputer_All,
					sServerGroup_All,
					sclientGroup_All,
					sParentServer_All,
					sVirusOn, 
					sCategoryON, 
					sSource_All,
					sActAction_All,
					NTIMES_TWENTYFIVE,
					XMINUTES_TEN,//ten minute 
					logNotifications,
					"/System/response_events.php?notagType=NU",
					systemEvent, securityEvent, damperZero, usn++,
					networkUsage, 
					sendEmailToAdmin, (byte)0, lastRun);
			
			// CE11X row: no threshold and no time period, damped for the seven days held in
			// damperSevenDays.
			createNotificationRecord(conn, 
					(short) offSet, 
					"CE11X", "", 
					"", 
					"", 
					"", 
					"", "", "%", "%",
					NTIMES_ZERO, //no threshold time
					XMINUTES_ZERO, // no time period
					logNotifications,
					"/System/response_events.php?notagType=CE11X",
					systemEvent, securityEvent, damperSevenDays, usn++,
					clients11xExists, sendEmailToAdmin, (byte)0, lastRun);
			
			// LCP row: every filter field and the hyperlink are empty, and the security event and
			// damper are literal zeros.
			createNotificationRecord(
					conn,
					(short) offSet,
					"LCP", "", "", "", "", "","", "", "",0,0,
					logNotifications, "",
					systemEvent,0,0,usn++, 
					lockedContentPolicy,sendEmailToAdmin, (byte)0, lastRun);
		} else {
			// Upgrade path. Unlike the fresh path, only types missing from the table are inserted,
			// and a single call runs at most one of the version blocks because each compares
			// schemaVersion for equality with a different string.
			ServerLogger.log(Level.INFO, "In NotificationUtilities. createPredefinedNotifications() Upgrade");
			logNotifications = "database";
			// Rows added on upgrade default to not mailing the administrator. The NS, NU, PEP, LB
			// and LCP inserts switch this to 1 around their own call, and SMR and CE11X pass a
			// literal 1.
			sendEmailToAdmin = 0;
			// Round-trips through Timestamp to get the current epoch milliseconds. The value is
			// kept in the instance field and shared by every row inserted during this call.
			lastRun = new Timestamp(new Date().getTime()).getTime();
			// Writes to standard output, not to ServerLogger.
			System.out.println("createPredefinedNotifications() Upgrade logLicensingNotifications="
					+ logLicensingNotifications + emailLicensingNotificationsToAdmin);
			
			// get existing notifications
			List<String> notificationTypes = getExistingNotifications(conn);
		    // get max usn so that new notifications have consecutive numbers.
		    usn = DatabaseUtilities.getTableMaxUsn(conn, "NOTIFICATION") + 1;

		    // The comparison ignores case. This block covers the full set of older types, and it
		    // also runs when the three-argument public overload supplies its default version.
		    if ("12.1.0.0".equalsIgnoreCase(schemaVersion)) {
                String logUpgradeLicensingNotifications = "database";
                byte emailUpgradeLicensingToAdmin = 1;
		            // Runs before the inserts below, so it only changes NS rows that already
		            // existed. A newly inserted NS row keeps the values passed to
		            // createNotificationRecord.
		            updateSoftwarePackageNotifications(conn, isOldVersionSupportsLicense);
		            // If the previous version had no license support, the licensing rows added
		            // below get the "database" EMAIL value and mail the administrator.
		            if (!isOldVersionSupportsLicense) {
		                logLicensingNotifications = "database";
		                emailLicensingNotificationsToAdmin = 1;
		            }
		            
				    // add those that are not existent
		    		if (!notificationTypes.contains("DF")) {
		    			createNotificationRecord(
		    					conn,
		    					(short) offSet,
		    					"DF",
		    					"%",
		    					"%",
		    					"%",
		    					"%",
		    					"",
		    					"",
		    					"", // LEAVE blank
		    					"", // LEAVE blank
		    					0, // LEAVE 0
		    					0, // LEAVE 0
		    					logNotifications,
		    					"/System/SiteStatusReport.php",
		    					0,
		    					0,
		    					600,
		    					usn++,
		    					serverHealth,
		    					sendEmailToAdmin, (byte)0, lastRun);			
		    		}
		    		if (!notificationTypes.contains("ID")) {
		    			createNotificationRecord(
		    					conn,
		    					(short) offSet,
		    					"ID",
		    					"%",
		    					"%",
		    					"%",
		    					"%",
		    					"off",
		    					"on",
		    					"%",
		    					"%",
		    					3,
		    					7,
		    					logNotifications,
		    					"/inventory/response_events.php",
		    					0,
		    					0,
		    					600,
		    					usn++,
		    					virusOutOfDate,sendEmailToAdmin, (byte)0, lastRun);			
		    		}
		    		if (!notificationTypes.contains("VO")) {
		    			createNotificationRecord(
		    					conn,
		    					(short) offSet,
		    					"VO",
		    					"%",
		    					"%",
		    					"%",
		    					"%",
		    					"%",
		    					">= -1",
		    					"%",
		    					"%",
		    					10,
		    					1,
		    					logNotifications,
		    					"/reports/response_events.php",
		    					0,
		    					0,
		    					0,
		    					usn++,
		    					riskOutbreak,sendEmailToAdmin, (byte)0, lastRun);			
		    		}
		    		
		    		// sendEmailToAdmin is raised to 1 just for NS and reset afterwards, so the CL
		    		// and later inserts in this block still pass 0.
		    		if (!notificationTypes.contains("NS")) {
		    			logNotifications = "database";
		    			sendEmailToAdmin = 1;
		    			createNotificationRecord(
		    					conn,
		    					(short) offSet,
		    					"NS",
		    					"",
		    					"",
		    					"",
		    					"",
		    					"",
		    					"",
		    					"",
		    					"",
		    					0,
		    					0,
		    					logNotifications,
		    					"",
		    					0,
		    					0,
		    					0,
		    					usn++,
		    					newClientSoftware,
		    					sendEmailToAdmin,
		    					clientpackageTpe,
		    					lastRun);
		    			sendEmailToAdmin = 0;
		    		}
		    		
		    		if (!notificationTypes.contains("CL")) {
		    			createNotificationRecord(
		    					conn,
		    					(short) offSet,
		    					"CL",
		    					"%",
		    					"%",
		    					"%",
		    					"%",
		    					"",
		    					"",
		    					"%",
		    					"%",
		    					0,
		    					0,
		    					logNotifications,
		    					"/System/response_events.php?notagType=CL",
		    					0,
		    					0,
		    					0,
		    					usn++,
		    					clientListChanged,sendEmailToAdmin, (byte)0, lastRun);
		    		}
		    		
		    		// LE and ODC take their EMAIL value and mail flag from the licensing variables
		    		// set above, not from logNotifications and sendEmailToAdmin.
		    		if (!notificationTypes.contains("LE")) {
		    			createNotificationRecord(conn, (short) offSet, "LE", "", "", "", "", "", "", "%",
						"%", 0, 0, logLicensingNotifications, "/inventory/license-expire-notification.php", 0, 0,
						1440, usn++, paidLicense, emailLicensingNotificationsToAdmin, (byte)0, lastRun);
		    		}
		    		if (!notificationTypes.contains("ODC")) {
		    			createNotificationRecord(conn, (short) offSet, "ODC", "", "", "", "", "", "", "%", "%", 0, 0,
						logLicensingNotifications, "/inventory/over-deployed-notification.php", 0, 0, 1440, usn++,
						overDeployed, emailLicensingNotificationsToAdmin, (byte)0, lastRun);
		    		}
			
				    //OLE should never be included in a sbe notification
					if (!notificationTypes.contains("OLE") && !isSbE) {
		    				// OLE uses its own local values, so it always logs to "database" and
		    				// mails the administrator, whatever isOldVersionSupportsLicense is.
		    				createNotificationRecord(conn, (short) offSet, "OLE", "", "", "", "", "", "", "%", 
		    						"%", 0, 0, logUpgradeLicensingNotifications, "", 0, 0, 1440,
						usn++, upgradeLicense, emailUpgradeLicensingToAdmin, (byte)0, lastRun);
		    		}

					// TLE is considered only when the old version supported licenses. Even then it
					// is inserted only if a non-deleted LICENSE row has type "A".
					if (isOldVersionSupportsLicense) {
						if (!notificationTypes.contains("TLE")) {
							// only added when a license of type "A" exists
							List<String> licenseTypes = getExistingValidLicenses(conn);
							if (licenseTypes.contains("A")) {
								createNotificationRecord(conn, (short) offSet, "TLE", "", "", "", "", "", "", "%",
										"%", 0, 0, logLicensingNotifications, "", 0, 0, 1440, usn++, trialware,
										emailLicensingNotificationsToAdmin, (byte)0, lastRun);
							}
						}
					}
		    }
		    
    		// SMR is inserted with the mail flag fixed at 1, without changing sendEmailToAdmin.
    		if ("12.1.5.0".equalsIgnoreCase(schemaVersion)) {
    			if (!notificationTypes.contains("SMR")) {
    				createNotificationRecord(conn, (short) offSet, "SMR", "%", sServerGroup_All, sclientGroup_All,  
    			    		"%", "", ">= -1", "%", "%", 
    			    		NTIMES_ZERO, 
    						XMINUTES_ZERO, 
    						logNotifications, 
    						"", 
    						systemEvent, 
    						securityEvent, 
    						1440, 
    						usn++, 
    						powerEraserRecommended,
    						(byte)1, (byte)0, lastRun);
    			}
    		}

    		// NU gets "database" and mail flag 1. No other insert follows in this block, so
    		// leaving sendEmailToAdmin at 1 has no effect on this call.
    		if ("12.1.6.0".equalsIgnoreCase(schemaVersion)) {
    			if (!notificationTypes.contains("NU")) {
    	    		logNotifications = "database";
    	    		sendEmailToAdmin = 1;
    	    		createNotificationRecord(
    					conn,
    					(short) offSet,
    					"NU",
    					"%",
    					"%",
    					"%",
    					"%",
    					"on", 
    					"on", 
    					"%",
    					"%",
    					25,
    					10,//ten minute 
    					logNotifications,
    					"/System/response_events.php?notagType=NU",
    					0,	
    					0,	
    					0, 
    					usn++,
    					networkUsage, sendEmailToAdmin, (byte)0, lastRun);
    			}
    		}
    		

    		// This block can add PEP, CE11X and CR. PEP resets sendEmailToAdmin to 0 after its
    		// insert, so CR is inserted with the flag at 0.
    		if ("14.0.0.0".equalsIgnoreCase(schemaVersion)) {
    			if (!notificationTypes.contains("PEP")) {
    				
    				if (pepLicenseActivated) {
    		    		sendEmailToAdmin = 1;
    		    		createNotificationRecord(conn,
    							(short) offSet,
    							"PEP",
    							sComputer_All,	  
    							sServerGroup_All,
    							sclientGroup_All,
    					    	sParentServer_All,
    							sVirus_Nofil,
    							sCategory_Nofil,
    							sSource_All,
    							sActAction_All,
    							3,
    							1,
    							logNotifications,
    							"/firewall/response_events.php",
    							systemEvent, securityEventPEP, damperZero,  usn++,
    							PEPOutbreak,
                                                        sendEmailToAdmin, (byte)0, lastRun);
    		    		//switch back
    		    		sendEmailToAdmin = 0;
    	    		}			
    			}
                                // CE11X passes a literal mail flag of 1 and the seven-day damper
                                // of 10080.
                                if (!notificationTypes.contains("CE11X")) {
                                        createNotificationRecord(conn, 
                                                        (short) offSet, 
                                                        "CE11X", "", 
                                                        "", 
                                                        "", 
                                                        "", 
                                                        "", "", "%", "%",
                                                        0, //no threshold time
                                                        0, // no time period
                                                        logNotifications,
                                                        "/System/response_events.php?notagType=CE11X",
                                                        systemEvent, securityEvent, 10080, usn++,
                                                        clients11xExists, (byte)1, (byte)0, lastRun);
                                }
                                //check if CLIENT_REPUTATION notification type in DB
    			if (!notificationTypes.contains("CR")) {
    					// The missing CR row is logged as a warning before it is added. The
    					// upgraded row uses virus "off", where a fresh install writes "on".
    					ServerLogger
								.log(
										Level.WARNING,
										"No CLIENT_REPUTATION notification type found in database when upgrade to 12.2, add it...");
								createNotificationRecord(
										conn,
										(short) offSet,
										"CR",
										sComputer_All,
										sServerGroup_All,  
										sclientGroup_All,
										sParentServer_All,
										sVirusOff, 
										sCategoryON,
										sSource_All,
										sActAction_All,
										1,
										0,
										logNotifications,
										"/inventory/response_events.php?notagType=CR",
										systemEvent,
										securityEvent,
										1440,
										usn++,
                                                                                clientReputation, sendEmailToAdmin, (byte)0, lastRun);
    			}
    		}

    		// LB gets XMinutes = 10 * 2 + 1 = 21, the same window a fresh install gives it, and
    		// sendEmailToAdmin is switched back to 0 after the insert.
    		if ("14.0.1.0".equalsIgnoreCase(schemaVersion)) {		
    			if (!notificationTypes.contains("LB")) {
    	    		sendEmailToAdmin = 1;
					createNotificationRecord(
							conn,
							(short) offSet,
							"LB",
							sComputer_All,
							sServerGroup_All,
							sclientGroup_All,
							sParentServer_All,
							sVirus_Nofil, sCategoryON, sSource_All,
							sActAction_All, NTIMES_TEN,
							(NTIMES_TEN * 2 + XMINUTES_ONE),
							logNotifications,
							"/inventory/response_events.php?notagType=LB",
							systemEvent,
							securityEvent,
							600,
                                                        usn++,
                                                        lowBandwidthOutOfDate,
                                                        sendEmailToAdmin, (byte)0, lastRun);
				//Switch back
	    		sendEmailToAdmin = 0;   				
    			}
    			//update PEP notification name
    			if (notificationTypes.contains("PEP")) {
    				// Existing PEP rows are renamed to the current upgrade-bundle text, so their
    				// NAME matches what a fresh PEP row would get.
    				updateMemNotifications(conn, PEPOutbreak);
    			}				
    		}
    		// LCP is the only type this version adds. It mails the administrator and has no
    		// filters, hyperlink or damper.
    		if("14.0.1.2".equalsIgnoreCase(schemaVersion)){
    			if (!notificationTypes.contains("LCP")) {
    				sendEmailToAdmin = 1;
    				createNotificationRecord(conn,(short) offSet,"LCP", "", "", "", "", 
            				"","", "", "",0,0,
            				logNotifications, "", systemEvent,0,0,usn++,
            				lockedContentPolicy, sendEmailToAdmin, (byte)0, lastRun);
    				
    				
    			}
    		}
    		
		}
	}
	
	/**
	 * Create predefined notifications for a fresh installation.<br/>
	 * The calendar is used to set the time zone offset.
	 */
	public void createPredefinedNotifications(Connection conn, boolean isSbE)
			throws SQLException {

		// Runs the fresh-install path; the version string passed here is ignored on that path. Any
		// exception, including SQLException, is printed and swallowed, so callers of this overload
		// never see a failure.
		try {
			createPredefinedNotifications(conn, true, isSbE,false,"12.1.0.0");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Create predefined notifications for an upgrade installation.<br/>
	 * The calendar is used to set the time zone offset.
     * @param conn
     * @param isSbE
     * @param isOldVersionSupportsLicense
     * @param schemaVersion
     * @throws SQLException
     */
    public void createPredefinedNotifications(Connection conn, boolean isSbE,
            boolean isOldVersionSupportsLicense, String schemaVersion) throws SQLException {
    	// Exceptions thrown here propagate to the caller, unlike the fresh-install overload.
    	createPredefinedNotifications(conn, false, isSbE, isOldVersionSupportsLicense, schemaVersion);

	}
    
	/**
	 * Create predefined notifications for an upgrade installation. with the default schema version 12.1.0.0.<br/>
	 * The calendar is used to set the time zone offset.
	 */
    public void createPredefinedNotifications(Connection conn,
            boolean isSbE, boolean isOldVersionSupportsLicense) throws SQLException {
		createPredefinedNotifications(conn, false, isSbE, isOldVersionSupportsLicense,"12.1.0.0");
	}
    
	/**
	 * Create a notification record.
	 */
	private void createNotificationRecord(Connection conn,
			short offSet,
			String type, String computer,
			String servergroup, String clientGroup, String parentServer,
			String virus, String category, String source, String actAction,
			int nTimes, int XMinutes, String email, String hperlink2,
			int systemEvent, int securityEvent,
			int damper, long usn, String name, byte ismailToSysAdmin, byte clientpackageTpe, long lastRun)
			throws SQLException {
		
		// The NOTAG_IDX value is computed from the type code and the display name. Changing either
		// one, for example through a bundle translation, gives a different ID.
		String notificationID = DeterministicIdWasher.resetNotificationIDs(type, name);
		
		//before insert, need to check table if there's duplicate deleted values first
		removeDuplicateDeletedNotification(conn, notificationID);
		
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setShort(1, offSet);
			pstmt.setString(2, notificationID);
			pstmt.setString(3, type);
			// Every predefined row is stored under this fixed USER_ID, and
			// getExistingNotifications filters on the same literal, so the two must change
			// together.
			pstmt.setString(4, "AF3C39A10A320801000000DBF200C60A");
			pstmt.setString(5, computer);
			pstmt.setString(6, servergroup);
			pstmt.setString(7, clientGroup);
			pstmt.setString(8, parentServer);
			pstmt.setString(9, virus);
			pstmt.setString(10, category);
			pstmt.setString(11, source);
			pstmt.setString(12, actAction);
			pstmt.setInt(13, nTimes);
			pstmt.setInt(14, XMinutes);
			pstmt.setString(15, email);
			pstmt.setString(16, hperlink2);
			pstmt.setInt(17, systemEvent);
			pstmt.setInt(18, securityEvent);
			pstmt.setInt(19, damper);
			pstmt.setLong(20, usn);

			// TIME_STAMP records when the row was inserted. It is separate from lastRun, which is
			// 0 on fresh install and the upgrade start time otherwise.
			long timeStamp = System.currentTimeMillis();
			pstmt.setLong(21, timeStamp);
			pstmt.setString(22, name);
			pstmt.setByte(23, ismailToSysAdmin);
			pstmt.setByte(24, clientpackageTpe);
			pstmt.setLong(25, lastRun);
			pstmt.executeUpdate();
		} finally {
			// The statement is closed even if executeUpdate throws; the SQLException still reaches
			// the caller.
			DatabaseUtilities.closeStatement(pstmt);
		}

	}
	
	/**
	 * Remove all deleted duplicate notifications if exist
	 * @param conn
	 * @param notificationId
	 * @throws SQLException
	 */
	private void removeDuplicateDeletedNotification(Connection conn, String notificationId) throws SQLException{
		//Defensive code
		if(StringUtilities.isEmpty(notificationId))
		{
			// When StringUtilities.isEmpty reports the ID as empty, nothing is deleted and no
			// statement is prepared.
			return;
		}
		
		PreparedStatement pstmt =null;
		try {
			pstmt = conn.prepareStatement(DELETE_DUPLICATE_NOTICATION_SQL );
			pstmt.setString(1, notificationId);
			pstmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * Retrieve existing notifications from database and keep the notification
	 * types in a list.
	 * 
	 * @param conn
	 * @return
	 *         A list of notification types.
	 * @throws SQLException
	 */
	private List<String> getExistingNotifications(Connection conn) throws SQLException {
		ServerLogger.log(Level.INFO, "In NotificationUtilities. getExistingNotifications()");
		List<String> notificationTypes = new ArrayList<String>();

		// Only non-deleted rows with the predefined USER_ID count as existing, so a soft-deleted
		// type is treated as missing and inserted again. The list can hold repeated types; callers
		// only use contains.
		String sqlSelectStr = "select type from NOTIFICATION " +
					"where USER_ID='AF3C39A10A320801000000DBF200C60A' and deleted=0";

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlSelectStr);
			// If the driver returns no result set, the list stays empty, and the upgrade then
			// treats every type as missing.
			if (rs != null) {
				while (rs.next()) {
					notificationTypes.add(rs.getString(1));
				}
			}

		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}

		return notificationTypes;
	}


	private void updateSoftwarePackageNotifications(Connection conn, boolean isOldVersionWithLicense) throws SQLException{
		Statement stmt = null;
        PreparedStatement pre = null;
        
		byte clientpackageType =CLIENT_PACKAGE_ACTIVITY ;
		String logNotifications = "database";
		byte sendEmailToAdmin = 1;
		try {
			ServerLogger.log(Level.INFO, "Updating the fields " + 
					"CLIENTPACKAGE_TYPE=" + clientpackageType + " where type=NS");
			
			stmt = conn.createStatement();
			if(!isOldVersionWithLicense){
				clientpackageType = CLIENT_PACKAGE_AND_SECURITY_DEFINITIONS_ACTIVITY;

				// This update has no WHERE clause, so it clears IS_MAIL_TO_SYS_ADMIN on every row.
				// It must run before the NS update below, or the NS mail flag of 1 would be wiped
				// out.
				stmt.executeUpdate("UPDATE NOTIFICATION " + 
						"SET IS_MAIL_TO_SYS_ADMIN=0");
			}
			// clientpackageType is concatenated into the statement as either 1 or 3, and the mail
			// flag is always 1 for NS rows.
			stmt.executeUpdate("UPDATE NOTIFICATION " + 
					"SET CLIENTPACKAGE_TYPE=" + clientpackageType +", IS_MAIL_TO_SYS_ADMIN=" + sendEmailToAdmin +
					" where TYPE='NS'");
			
		    // Appends ",database" to the EMAIL of NS rows that do not already contain "database".
		    // For example, "x" becomes "x,database", while "database" stays as it is, so running
		    // the upgrade again adds nothing.
		    String sqlStr = "UPDATE NOTIFICATION " + 
		    		  "SET EMAIL= EMAIL + ? " + 
		    		  "where TYPE= ? and " +
					  "EMAIL NOT LIKE ?";
		    
		    pre = conn.prepareStatement(sqlStr);
		    pre.setString(1, "," + logNotifications);
		    pre.setString(2, "NS");//type NS
		    pre.setString(3, "%" + logNotifications + "%");
		    pre.executeUpdate();                  
            
            
		} finally {
			// Both statements are closed in the finally block, whichever update failed.
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeStatement(pre);
		}
		
	}
	
	/**
	 * Sets NAME on every PEP row. There is no deleted filter, so soft-deleted PEP rows are renamed
	 * too.
	 */
	private void updateMemNotifications(Connection conn, String notificationName) throws SQLException{
        PreparedStatement pre = null;
         
		try {
			ServerLogger.log(Level.INFO, "Updating the fields Name =" + notificationName + " where TYPE='PEP'");
		    
		    
			String sqlStr = "UPDATE NOTIFICATION " + 
		    		  "SET NAME= ? " + 
		    		  "where TYPE='PEP'";
		    
		    pre = conn.prepareStatement(sqlStr);
		    pre.setString(1, notificationName); 
		    pre.executeUpdate();               
		} finally {
			DatabaseUtilities.closeStatement(pre);
		}		
	}

	/**
	 * Collects the type of every non-deleted LICENSE row. The only caller uses it to check whether
	 * an "A" license exists before inserting TLE.
	 */
	private List<String> getExistingValidLicenses(Connection conn) throws SQLException {
		ServerLogger.log(Level.INFO, "In NotificationUtilities. getExistingValidLicenses()");
		List<String> licenseTypes = new ArrayList<String>();

		String sqlSelectStr = "select type from LICENSE where deleted=0";

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlSelectStr);
			// If no result set is returned, the list stays empty, and TLE is then not inserted.
			if (rs != null) {
				while (rs.next()) {
					licenseTypes.add(rs.getString(1));
				}
			}

		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}

		return licenseTypes;
	}
}
