/*
 * Writes a plain-text report of every site's configuration and its servers, reading everything
 * through a read-only ConfigManager. The constructor opens the report file under the server home,
 * writes a header and calls report(), which resolves each site reference and hands the SemSite to
 * reportSite. reportSite writes a heading and then, for sites that are not suspended, writes the
 * reporting servers, LiveUpdate settings, replication partnerships and each server's email,
 * directory, HTTP proxy and FTP proxy settings. Private helpers turn optional/default value pairs
 * and stored schedule numbers into display text.
 */
package com.ralrora.scm.tools.generic.report;

import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.FtpProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.LuCategoryName;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

public class SiteReport extends Report {

	/**
	 * Every lookup in this class goes through this read-only manager, so producing the report only
	 * reads configuration and changes nothing.
	 */
	private ConfigManager manager = ConfigManager
			.getReadonlyConfigManager();;

	public SiteReport(String serverHome) throws Exception {

		logger.log(Level.SEVERE, "Site Server Report begin.");

		try {
			// With serverHome "/opt/x" on a Unix file system this opens
			// "/opt/x/logs/SepmReport_Site_Server.txt"; File.separator keeps the path right on
			// Windows too.
			initReporter(serverHome + File.separator + "logs" + File.separator
					+ "SepmReport_Site_Server.txt");
			Report.report("", true);
			Report.report("====================================================",
					true);
			Report.report("Site Server Report", true);
			Report.report("====================================================",
					true);
			// If report() or any step before it throws, the exception is logged and rethrown, so
			// the constructor fails and the "finished" line is never logged.
			report();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred in Site Server Report ", e);
			throw(e);
		} finally {
			// Runs whether the report succeeded or threw, including when initReporter itself
			// failed, so the reporter is always closed.
			Report.closeReporter();
		}

		logger.log(Level.INFO, "Site Server Report finished.");
	}

	
	
	/**
	 * For every site, here are information to report: 
	 *     site and configuration
	 *     replication
	 *     servers
	 *
	 */
	public void report() throws Exception {
		
		
		//get schema array
		SemConfigRoot root = manager.getSemConfigRootObject();
		// Each entry in the site array is an ObjReference that holds only the target id, not the
		// site itself.
		SemSiteArray siteArray = root.getSemSiteArray();
			
		//get site object one by one.
		for (Object ref : siteArray.getObjReference()) {
			// Wraps each target id in a GUID to fetch the full site; sites are written in array
			// order, and an exception on one site stops all the sites after it.
			reportSite(manager.getSemSiteObject(new GUID(
					((ObjReference)ref).getTargetId())));
		}
		
	}

	
	private void reportSite(SemSite site) throws Exception {
		
		/** 
		 * whether or not the site is local site and whether it is suspended.
		 */ 
		boolean isLocalSite = isLocalSite(site.getId());
		// An unset suspension flag counts as not suspended.
		boolean isSuspended = isSuspendedSite(site.getOptSuspended());
		// Suspension takes precedence, so a suspended local site is labeled "suspended site", not
		// "local site".
		String siteFeature = isSuspended ? "suspended site"
				: isLocalSite ? "local site" : "remote site";
		
		Report.report("", false);			
		report("****************************************************", false);
		report("Site: [" + site.getName() + "] [" + siteFeature + "]", false);
		report("****************************************************", false);
		// A suspended site gets only its heading: no reporting, LiveUpdate, replication or server
		// lines.
		if(isSuspended) return;
	
		// getReportingServers returns an empty string when the site has no Reporting object, so
		// the line still appears with nothing after the colon.
		report("Reporting servers: " + getReportingServers(site), false);

		// reportLuConfig reads from this object at once without a null check, so every site that
		// is not suspended must carry a LiveUpdate configuration.
		reportLuConfig(site.getOptLuConfig());
		
		reportReplication(site.getReplication());
		
		report("Servers:", false);
		// Servers are listed in the order of the site's server array, each entry cast to
		// SemServer.
		for(Object server : site.getServerArray().getSemServer()) {
			reportServer((SemServer)server);
		}
	}
	
	
	private void reportLuConfig(LuConfig luConfig) throws Exception {
	
		report("LiveUpdate configuration: ", false);
		
		Integer revision = luConfig.getOptNumberOfRevisions();
		// The same optional-then-default pattern runs through the file: the optional value wins,
		// and the default is used only when the optional one is unset.
		if(revision == null) revision = luConfig.getDefNumberOfRevisions();
		report("    Number of content revisions to keeep: " + revision.intValue(), false);
		
		Boolean fullPackage = Utility.getBooleanValue(luConfig.getOptExtractFullPackage(), 
				luConfig.getDefExtractFullPackage());
		report("    Store client package unzipped: " + fullPackage.toString(), false);
		// reportLuSchedule reads the frequency from this object without a null check, so the
		// LiveUpdate configuration must include a download schedule.
		reportLuSchedule(luConfig.getOptLuDownloadSchedule());
		
		report("    Download content category: ", false);
		
		// An empty category or language list leaves only the heading line.
		for(Object cName : luConfig.getLuCategoryName()) {
			report("        " + ((LuCategoryName)cName).getContent(), false);
		}

		report("    Supported language: ", false);
		
		for(Object sLanguage : luConfig.getLuSupportLanguage()) {
			report("        " + ((LuSupportLanguage)sLanguage).getContent(), false);
		}
		report("    LiveUpdate Server: " + getLuSourceServer(luConfig), false);
	}

	/**
	 * Here are possible settings
	 * - continuous (every 15 minutes)
	 * - Hourly (every n hours)
	 * - Daily (every day, optionally within a time range)
	 * - Weekly (every given day, optionally within a time range)
	 */
	private void reportLuSchedule(LuDownloadSchedule luSchedule) throws Exception {
		
		Integer freq = luSchedule.getOptFrequency();
		if(freq == null) freq = luSchedule.getDefFrequency();
		
		// The frequency is compared with equals against the four schedule constants; a value that
		// matches none of them prints no schedule line at all.
		if(freq.equals(LuDownloadSchedule.CONTINUOUS)) {
			report("    Schedule: continous (every 15 minutes)", false);
			
		} else if(freq.equals(LuDownloadSchedule.HOURLY)) {

			// With integer division an interval of 150 prints as "every 2 hour(s)", and any value
			// under 60 prints as 0 hours.
			Integer interval = luSchedule.getOptFrequencyInterval();
			if(interval == null) interval = luSchedule.getDefFrequencyInterval();
			
			//interval is minutes
			report("    Schedule: every " + interval.intValue()/60 + " hour(s).", false);;

		} else if(freq.equals(LuDownloadSchedule.DAILY)) {
			
			// hasTimeRange treats an unset flag as true, so a schedule with no flag is printed
			// with start and end times; unset times fall back to the formatter's pm default.
			if(hasTimeRange(luSchedule.getOptSpecifyTimeRange())) {
				report("    Schedule: daily from " + 
						getLuScheduleTime(luSchedule.getOptStartTime()) + " to " +
						getLuScheduleTime(luSchedule.getOptEndTime()), false);
				
			} else {
				report("    Schedule: daily without time range.", false);
			}
			
		} else if(freq.equals(LuDownloadSchedule.WEEKLY)) {
			
			if(hasTimeRange(luSchedule.getOptSpecifyTimeRange())) {
				report("    Schedule: every " + 
					getLuScheduleDay(luSchedule) + " from " +
					getLuScheduleTime(luSchedule.getOptStartTime()) + " to " +
					getLuScheduleTime(luSchedule.getOptEndTime()), false);
				
			} else {
				report("    Schedule: every " +  getLuScheduleDay(luSchedule) 
						+ " without time range.", false);
			}
		}
	}

	private void reportReplication(Replication replication) throws Exception {
		
		Vector<ReplicationPartnership> repPartners = getReplicationPartnerShip(replication);
		// Null covers three cases: no Replication object, no partner array, or an array with zero
		// partnerships. All three print "not set up".
		if(repPartners == null) {
			report("Replication configuration: not set up.", false);
			
		} else {
			report("Replication configuration: ", false);
			
			for(Object p : repPartners) {
				ReplicationPartnership partner = (ReplicationPartnership)p;
				boolean enabled = Utility.getBooleanValue(partner.getOptEnable(), partner.getDefEnable());
				// Disabled partnerships are skipped without a line, so if all of them are disabled
				// only the heading is printed.
				if(enabled) {
					report("    Partnership: " + partner.getPartnerSiteName(), false);				
					String schedule = getReplicationSchedule(partner.getOptSchedule());
					report("        Schedule: " + schedule, false);
				}
			}
		}				
	}
	
	private void reportServer(SemServer server) throws Exception {
		
		report("    Server name: " + server.getName(), false);
		
		String smtpAddress;
		EmailServerConfig emailConfig = server.getOptEmailServerConfig();
		// The assignment to smtpAddress inside the condition is only reached when emailConfig is
		// non-null; an empty address is treated like a missing configuration.
		if(emailConfig == null || (smtpAddress = emailConfig.getSmtpServerAddress()) == null || smtpAddress.length() == 0) {
			report("        No email configuration.", false);
		} else {
			report("        Email configuration: ", false);
			report("            Server address: " + smtpAddress, false);
	
			Integer port = emailConfig.getOptSmtpServerPort();
			// A null port prints as an empty value rather than the text "null".
			report("            Port: " + (port == null ? "" : port.toString()), false);
			report("            User name: " + emailConfig.getOptUserName(), false);
		}
		
		 
		DirectoryServerIntegration ldap = server.getOptDirectoryServerIntegration();
		// An integration object with zero directory servers is reported the same way as a missing
		// one.
		if(ldap == null || ldap.getDirectoryServerCount() <= 0) {
			report("        No AD(LDAP) configuration.", false);

		} else {
			
			report("        AD(LDAP) configuration:", false);
			report("            AD(LDAP) servers:", false);	
			for(int i = 0; i < ldap.getDirectoryServerCount(); i++) {
				DirectoryServer ad = ldap.getDirectoryServer(i);
				// Any type other than DirectoryServer.ADDC gets the second label.
				String type = ad.getType() == DirectoryServer.ADDC ?
						"Active Directory" : "LADP";
				boolean ssl = Utility.getBooleanValue(ad.getOptUseSSL(), ad.getDefUseSSL());
				String connection = ssl ?
						"use secure connection" : "no secure connection";
					
				report("                " + ad.getName() + "(" + type + 
						", " + connection + ")", false);
			}
			report("            Synchronize with Directory Server:" + 
					Utility.getBooleanValue(ldap.getOptEnable(), ldap.getDefEnable()), false);	
		// This block sits inside the else branch, so the sync frequency appears only when
		// directory servers exist; a null or 0 frequency is shown as the automatic 24-hour
		// setting.
		Integer freq = ldap.getOptSyncFreq();
		if(freq == null || freq.intValue() == 0) {
			report("            Synchronize frequency: auto (every 24 hours)", false);
		} else {
			report("            Synchronize frequency: " + freq.intValue() + " hour(s)", false);
		}
		}
		
		
		ProxyServerConfig http = server.getOptProxyServerConfig();
		// An HTTP proxy is reported only when the config exists, its usage is set and equals
		// USE_CUSTOM, and its address is non-empty; failing any one of these prints "No HTTP
		// proxy".
		if(http == null || http.getOptUsage() == null || 
				!http.getOptUsage().equals(ProxyServerConfig.USE_CUSTOM) ||
				http.getProxyServerAddress() == null || 
				http.getProxyServerAddress().length() <= 0) {
			report("        No HTTP proxy.", false);
			
		} else {
			report("        HTTP proxy configuration:", false);
			report("            Proxy server: " + http.getProxyServerAddress(), false);

			boolean auth = Utility.getBooleanValue(
					http.getOptNeedAuthentication(), http.getDefNeedAuthentication());
			if(!auth) {
				report("            Proxy Authentication: no", false);
			} else {
				Integer authType = http.getOptProxyAuthenticationType();
				if(authType == null) authType = http.getDefProxyAuthenticationType();
				
				// authentication type 0 is Basic, anything else NTLM
				report("            Proxy Authentication: " +
						(authType.intValue() == 0 ? "Basic" : "NTLM"), false);
			}
		}

		FtpProxyServerConfig ftp = server.getOptFtpProxyServerConfig();
		// FTP uses the same four conditions as HTTP, but only the address is reported, with no
		// authentication details.
		if(ftp == null || ftp.getOptUsage() == null || 
				!ftp.getOptUsage().equals(FtpProxyServerConfig.USE_CUSTOM) ||
				ftp.getProxyServerAddress() == null || ftp.getProxyServerAddress().length() <= 0) {
			report("        No FTP proxy.", false);
		} else {
			report("        FTP proxy configuration:", false);
			report("            Proxy server: " + ftp.getProxyServerAddress(), false);
		}
	}
	
	
	/**
	 * Help methods to get the string or process the value of objects.
	 *  
	 */

	private boolean isLocalSite(String id) throws Exception {
		
		String localSiteId = manager.getSemLocalSettings().getSiteId();
		// Calls equals on the configured id, so the local settings must hold a non-null site id.
		return localSiteId.equals(id);
	}

	private boolean isSuspendedSite(Boolean isSuspended) {
		return (isSuspended != null && isSuspended);
	}

	private String getReportingServers(SemSite site) {
		
		Reporting reporting;
		if ((reporting = site.getOptReporting()) != null)
			return reporting.getReportingServer();

		return "";
	}

	private boolean hasTimeRange(Boolean isTimeRange) {
		// Only an explicit false means there is no time range; both null and true count as having
		// one.
		return (isTimeRange == null || isTimeRange.booleanValue());
	}

	/**
	 * Formats seconds since midnight without zero padding, e.g. 5:2pm.
	 */
	private String getLuScheduleTime(Long time) {
		// The "h" pattern is passed to both Utility conversions, one for the displayed hour and
		// one for the am/pm flag.
		String hourPattern = "h";
				
		int hour = Utility.convertHourFrom_H_Pattern(0, hourPattern);
		int minute = 0;
		// When time is null, ampm stays 1 so the suffix is "pm", and the hour is whatever the
		// conversion gives for hour 0.
		int ampm = 1;		//default is pm

		if(time != null) {
			int startTime = time.intValue();
			// Worked example: 61320 seconds gives hourOfDay 17 and minute (61320 - 61200) / 60 =
			// 2, and the minute is printed without zero padding.
			int hourOfDay = startTime/3600;
			ampm = Utility.getAmpmFrom_H_Pattern(hourOfDay, hourPattern);
			hour = Utility.convertHourFrom_H_Pattern(hourOfDay, hourPattern);
			
			minute = (startTime - hourOfDay*3600)/60;
		}
		
		return (hour + ":" + minute + (ampm == 0 ? "am" : "pm"));
	}

	// defaults to Tuesday when no day is set
	private String getLuScheduleDay(LuDownloadSchedule luSchedule) throws Exception {

		String day = luSchedule.getOptDayOfWeekValue();
		// Any non-null value is returned as stored, so the day name is whatever the schedule
		// holds.
		return day == null ? "Tuesday" : day;
	}


	private Vector<ReplicationPartnership> getReplicationPartnerShip(Replication replication) {
	
			if(replication != null) {
				
				ReplicationPartnerArray array = replication.getReplicationPartnerArray();
				// A non-null array with no partnerships is treated the same as no array, so
				// callers need to test only for null.
				if(array != null && array.getReplicationPartnershipCount() > 0)
					return array.getReplicationPartnership();
			}
			
			return null;

	}
	
	
	private String getReplicationSchedule(Schedule schedule) throws Exception {
		
		// A missing schedule or a disabled one, judged on its optional and default enable flags,
		// is reported as the automatic schedule.
		if(schedule == null || !Utility.getBooleanValue(schedule.getOptEnable(), schedule.getDefEnable()))
			return "Auto schedule (every 5 minutes).";
		
		// These frequency codes are local to this method and only steer which display format is
		// returned.
		final int HOURLY = 0, DAILY = 1, WEEKLY=2;
		
		String hourPattern = "h";
		
		// A non-blank day selects weekly, otherwise a non-blank hour selects daily, otherwise
		// hourly; the weekly branch parses both the day and the hour, so both must be numeric
		// strings or parseInt throws.
		String dayOfWeek = schedule.getOptStartDayOfWeek();
		String startHour = schedule.getOptStartHour();
		Integer startMinute = schedule.getOptStartMinute() != null ? schedule.getOptStartMinute() : schedule.getDefStartMinute();
		int frequency = -1;
		int day = 0, hour = 0, minute = 0, ampm = 0;

		if(dayOfWeek != null && dayOfWeek.trim().length() > 0) { 
			frequency = WEEKLY;
			// The stored values are read as GMT and moved into the JVM's default zone, so the day
			// can shift: day 0 at hour 23 in a GMT+2 zone becomes day 1 at 1 am.
			Calendar calendar = changeTimeZone(Integer.parseInt(dayOfWeek), Integer.parseInt(startHour), startMinute,
					Calendar.getInstance(TimeZone.getTimeZone("GMT")),
					Calendar.getInstance());
			
			hour = Utility.convertHourFrom_H_Pattern(calendar.get(Calendar.HOUR_OF_DAY), hourPattern);
			// The calendar minute is autoboxed and is never null, so minute always takes the
			// converted calendar minute.
			startMinute = (Integer)calendar.get(Calendar.MINUTE);
			minute = startMinute == null ? 0 : startMinute.intValue();
			ampm = Utility.getAmpmFrom_H_Pattern(calendar.get(Calendar.HOUR_OF_DAY), hourPattern);
			// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, and subtracting 1 gives back the
			// 0-based index that changeTimeZone adds 1to.
			day = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		} else if(startHour != null && startHour.trim().length() > 0) {
			frequency = DAILY;
			// Daily passes day 0 only to fill the calendar; after the conversion only the hour and
			// minute are used.
			Calendar calendar = changeTimeZone(0, Integer.parseInt(startHour), startMinute,
					Calendar.getInstance(TimeZone.getTimeZone("GMT")),
					Calendar.getInstance());

			hour = Utility.convertHourFrom_H_Pattern(calendar.get(Calendar.HOUR_OF_DAY), hourPattern);
			startMinute = (Integer)calendar.get(Calendar.MINUTE);
			minute = startMinute == null ? 0 : startMinute.intValue();
			ampm = Utility.getAmpmFrom_H_Pattern(calendar.get(Calendar.HOUR_OF_DAY), hourPattern);
			day = 0;
		
		} else {
			frequency = HOURLY;
			hour = Utility.convertHourFrom_H_Pattern(0, hourPattern);
			// In the hourly branch startMinute (the default 0 when not set) is shown as
			// the interval in minutes rather than as a clock time.
			minute = startMinute.intValue();
			ampm = Utility.getAmpmFrom_H_Pattern(0, hourPattern);
			day = 0;
		}
		
		if(frequency == WEEKLY) {
				
			// LuDownloadSchedule maps the day index to its name
			LuDownloadSchedule luSchedule = new LuDownloadSchedule();
			luSchedule.setOptDayOfWeek(day);
			
			return "every " + luSchedule.getOptDayOfWeekValue() + 
				" at " + hour + ":" + minute + (ampm == 0 ? "am" : "pm");
			
		} else if(frequency == DAILY) {
			
			return "every day at " + hour + ":" + minute + (ampm == 0 ? "am" : "pm");
		}
					
		// Only the hourly case reaches here, because each branch above assigns one of the three
		// codes, so -1 never survives.
		return "every " + minute + " minute(s)";
	}
	
	
	/**
	 * Converts a day and time given in the "from" calendar's time zone
	 * into the "to" calendar.
	 */
	private Calendar changeTimeZone(int dayOfWeek, int hour, int minute,
			Calendar from, Calendar to) {

		// Day, hour and minute are all set before getTime so the computed instant includes all
		// three, while seconds and milliseconds keep the current time's values; "to" receives the
		// same instant and reports it in its own zone.
		from.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);
		from.set(Calendar.HOUR_OF_DAY, hour);
		from.set(Calendar.MINUTE, minute);
		to.setTime(from.getTime());

		return to;
	}
	
	/**
	 *  return 
	 * 1. default Symantec 
	 * 2.Symantec Early Adopter 
	 * 3. a specified internal
	 * LiveUpdate server.
	 */
	private String getLuSourceServer(LuConfig luConfig) {
		
		// Missing source info means the default LiveUpdate server.
		LuContentSourceInfo info = luConfig.getOptLuContentSourceInfo();
		
		if(info == null)
			return "default Symantec LiveUpdate server.";
		
		Integer serverType = info.getOptLiveUpdateServerType();

		// A null type also means the default; the codes are compared by intValue rather than as
		// Integer objects, and any code other than the two known ones is reported as an internal
		// server.
		if(serverType == null || 
				serverType.intValue() == LuContentSourceInfo.SYMANTEC.intValue())
			return "default Symantec LiveUpdate server.";	
		else if(serverType.intValue() == LuContentSourceInfo.EAS.intValue())
			return "Symantec Early Adopter server.";
		
		return "a specified internal LiveUpdate server.";
	}
	
}
