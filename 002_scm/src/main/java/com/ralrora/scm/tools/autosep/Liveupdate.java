/*
 * Builds LiveUpdate policy objects in memory for a scripted tool. create_lu_policy makes a new
 * enabled policy, create_central_lu_srv and create_download_schedule build a server entry and a
 * schedule, and set_lupolicy_options writes those pieces into the policy's schema object along
 * with the content-source and general flags. The server and schedule must be built before
 * set_lupolicy_options, since they are its arguments. add_central_server appends further servers
 * to the same content-source list. No method here saves anything; each one only mutates or returns
 * the objects handed to it or created by it.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.LuDownloadRandomness;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.console.ui.policy.lu.logiobject.CentralLuServerObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuDownloadScheduleObject;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

public class Liveupdate {
	public Liveupdate() {
	}

	/**
	 * Fills a fresh LuPolicy with a newly generated GUID as its id, the given name, enabled set to
	 * true, empty metadata attributes and the current administrator's name as creator, then wraps
	 * it in a LiveUpdateObject; nothing here persists it.
	 */
	public LiveUpdateObject create_lu_policy(String name) {
		LuPolicy lupolicy = new LuPolicy();
		String id = (new GUIDGenerator()).getGUIDString();
		lupolicy.setId(id);
		lupolicy.setName(name);
		lupolicy.setOptEnable(java.lang.Boolean.TRUE);
		MetadataAttributes metadataattributes = new MetadataAttributes();
		lupolicy.setMetadataAttributes(metadataattributes);
		lupolicy.setOptCreator(DataobjectManager.getInstance().getCurrentAdministrator().getName());
		return new LiveUpdateObject(lupolicy);
	}

	/**
	 * Mutates the schema object inside luobj and returns that same instance. A non-null lu_server
	 * turns the LiveUpdate-server source on and appends its schema object to the list, while a
	 * null one only turns that source off. The master-client host and port are set only when
	 * gup_host is non-empty, so gup_port is ignored otherwise. server_type is upper-cased before
	 * it reaches the setter, so its case does not matter, but a null server_type throws
	 * NullPointerException, which the catch below does not cover.
	 */
	public LiveUpdateObject set_lupolicy_options(LiveUpdateObject luobj,
			String desc, boolean use_mgmt_server,
			CentralLuServerObject lu_server, String gup_host, String gup_port,
			boolean enable_third_party, LuDownloadSchedule schedule,
			boolean patch, boolean manual_lu, boolean local_schedule,
			String server_type) {
		luobj.setDescription(desc);

		// set the central lu server
		if (lu_server != null) {
			((LuPolicy) luobj.getSchemaObj()).getOptLuContentSourceInfo()
					.setOptUseLiveUpdateServer(true);
			((LuPolicy) luobj.getSchemaObj()).getOptLuContentSourceInfo()
					.addCentralLuServer(lu_server.getSchemaObject());
		} else {
			((LuPolicy) luobj.getSchemaObj()).getOptLuContentSourceInfo()
					.setOptUseLiveUpdateServer(false);
		}

		// set item 2 , the use the GUP Master Host
		if ((gup_host != null) && !gup_host.equals("")) {
			((LuPolicy) luobj.getSchemaObj()).getOptLuContentSourceInfo()
					.setOptUseMasterClient(true);
			((LuPolicy) luobj.getSchemaObj()).getOptLuContentSourceInfo()
					.setOptMasterClientHost(gup_host);
			((LuPolicy) luobj.getSchemaObj()).getOptLuContentSourceInfo()
					.setOptMasterClientPort(gup_port);
		} else {
			((LuPolicy) luobj.getSchemaObj()).getOptLuContentSourceInfo()
					.setOptUseMasterClient(false);
		}

		// item 3, use to lumf server
		((LuPolicy) luobj.getSchemaObj()).getOptLuContentSourceInfo()
				.setOptEnabled3rdPartyManagement(enable_third_party);

		// item 4, use mgmt server
		((LuPolicy) luobj.getSchemaObj()).getOptLuContentSourceInfo()
				.setOptUseManagementServer(use_mgmt_server);

		// item 5
		((LuPolicy) luobj.getSchemaObj()).getOptLuGeneralConfig()
				.setOptAllowPatchByLiveUpdate(patch);

		// item 6
		((LuPolicy) luobj.getSchemaObj()).getOptLuGeneralConfig()
				.setOptAllowManualLiveUpdate(manual_lu);

		// item 7
		((LuPolicy) luobj.getSchemaObj()).getOptLuGeneralConfig()
				.setOptAllowLocalScheduleChange(local_schedule);

		// item 8
		try {
			((LuPolicy) luobj.getSchemaObj())
					.getOptLuContentSourceInfo()
					.setOptLiveUpdateServerTypeValue(server_type.toUpperCase());
		} catch (ValidationException ex) {
			// A rejected server type is only printed; every option set above stays applied and the
			// method still returns luobj.
			ex.printStackTrace();
		}

		// item 9
		((LuPolicy) luobj.getSchemaObj()).setOptLuDownloadSchedule(schedule);

		return luobj;
	}

	/**
	 * Appends to the central server list reached through the content-source wrapper; nothing here
	 * checks whether the same server is already present.
	 */
	public void add_central_server(LiveUpdateObject luobj,
			CentralLuServerObject lusrvobj) {
		// when enable the lu server list option, then run this line.
		luobj.getLuContentSourceInfoObject().getSchemaObject()
				.addCentralLuServer(lusrvobj.getSchemaObject());
	}

	/**
	 * Builds the schema schedule through a LuDownloadScheduleObject wrapper, so setters on the
	 * wrapper land in ludownschedule, which is what is returned. The type is matched
	 * case-insensitively against CONTINUOUS, HOURLY, DAILY and WEEKLY. Any other value sets no
	 * frequency and applies no caps, and a null type throws NullPointerException.
	 */
	public LuDownloadSchedule create_download_schedule(String type,
			boolean enable, int retry_window, int randomizer, int start_day,
			int start_hour, int start_minute, int interval) {
		LuDownloadSchedule ludownschedule = new LuDownloadSchedule();
		LuDownloadScheduleObject ludownloadscheduleobj = new LuDownloadScheduleObject(
				ludownschedule);

		// item 1. enabled
		ludownloadscheduleobj.setEnabled(enable);

		// item 2. CONTINUOUS, ignore all the other schedule items
		// item 3. DAILY,ignore the interval
		// item 4. WEEKLY,ignore the interval
		// item 5. HOURLY, ignore the start_hour

		// item 6. start time, in seconds
		long start_time = (start_hour * 60L * 60) + (start_minute * 60) + 0;
		// Seconds since midnight: start_hour 2 and start_minute 30 give 7200 + 1800 = 9000.
		ludownloadscheduleobj.setStartTime(start_time);

		// item 7. day of week
		ludownloadscheduleobj.setDayOfWeek(start_day);

		// CONTINUOUS overwrites the start time and day just set with 0 and zeroes both retry and
		// randomizer, so those arguments have no effect.
		if (type.equalsIgnoreCase("CONTINUOUS")) {
			ludownloadscheduleobj.setFrequency(LuDownloadSchedule.CONTINUOUS);
			ludownloadscheduleobj.setStartTime(0);
			ludownloadscheduleobj.setDayOfWeek(0);

			retry_window = 0;
			randomizer = 0;
		}

		// Caps the retry window at interval hours expressed in minutes, e.g. interval 4 with
		// retry_window 300 gives 240; randomization is always turned off for hourly schedules.
		if (type.equalsIgnoreCase("HOURLY")) {
			ludownloadscheduleobj.setFrequency(LuDownloadSchedule.HOURLY);
			if (retry_window > (interval * 60)) {
				retry_window = interval * 60;
			}

			ludownloadscheduleobj.setFrequencyInterval(interval);

			randomizer = 0;
		}

		// Daily caps are a randomizer of at most 720 minutes and a retry of at most 1440 minutes,
		// e.g. a 2000-minute retry becomes 1440.
		if (type.equalsIgnoreCase("DAILY")) {
			ludownloadscheduleobj.setFrequency(LuDownloadSchedule.DAILY);
			if (randomizer > 720) {
				randomizer = 720;
			}
			if (retry_window > (24 * 60)) {
				retry_window = 24 * 60;
			}
		}

		// Weekly caps are a randomizer of at most 4320 minutes and a retry of at most 10080
		// minutes (7 × 24 × 60).
		if (type.equalsIgnoreCase("WEEKLY")) {
			ludownloadscheduleobj.setFrequency(LuDownloadSchedule.WEEKLY);
			if (randomizer > 4320) {
				randomizer = 4320;
			}
			if (retry_window > (7 * 24 * 60)) {
				retry_window = 7 * 24 * 60;
			}
		}

		// item 8: retry ,minutes, 0 - 7 days(10080 minutes)
		if (retry_window != 0) {
			// A zero retry window, including one forced by CONTINUOUS, turns retry off; any other
			// value is stored as the window after the caps above.
			ludownloadscheduleobj.setAllowRetry(true);
			ludownschedule.setOptRetryWindow(retry_window);
		} else {
			ludownschedule.setOptAllowRetry(false);
		}

		// item 9: randomize start time between now and the randomize value,
		// in minutes
		LuDownloadRandomness rdn = new LuDownloadRandomness();
		// As with retry, zero turns randomization off; the randomness object is built fresh and
		// replaces whatever the schedule held.
		if (randomizer != 0) {
			rdn.setOptEnabled(true);
			rdn.setOptRandomizeTime(randomizer);
		} else {
			rdn.setOptEnabled(false);
		}

		ludownschedule.setOptLuDownloadRandomness(rdn);

		return ludownschedule;
	}

	/**
	 * Copies the given fields onto a new server object. The protocol is matched case-insensitively
	 * against HTTP, HTTPS, FTP and LAN. An unmatched value leaves the protocol as the object was
	 * constructed with, and a null protocol throws NullPointerException.
	 */
	public CentralLuServerObject create_central_lu_srv(String srv_name,
			String desc, String URL, String username, String password,
			String protocol) {
		CentralLuServerObject lusrvobj = new CentralLuServerObject();

		// first block
		lusrvobj.setName(srv_name);
		lusrvobj.setDescription(desc);

		// second block
		lusrvobj.setURL(URL);

		// third block
		lusrvobj.setUserName(username);
		lusrvobj.setPassword(password);

		// protocol
		if (protocol.equalsIgnoreCase("HTTP"))
			lusrvobj.setProtocol(CentralLuServer.HTTP);

		if (protocol.equalsIgnoreCase("HTTPS"))
			lusrvobj.setProtocol(CentralLuServer.HTTPS);

		if (protocol.equalsIgnoreCase("FTP"))
			lusrvobj.setProtocol(CentralLuServer.FTP);

		if (protocol.equalsIgnoreCase("LAN"))
			lusrvobj.setProtocol(CentralLuServer.LAN);

		return lusrvobj;
	}
}
