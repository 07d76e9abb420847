package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.FwIdsOnlineUpdate;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

/**
 * This is a class that wraps around the ids online update configeration object,
 * as well as provideing functions in order to retrieve member information
 * since this does not map directly to a persisted object in the database.
 */

public class IdsOnlineUpdateObject {

	/**
	 * The domain object that holds the online update configuration
	 */
	SemDomain _domain;
	/*
	 * The IDS online update configuration object 
	 */
	private FwIdsOnlineUpdate _idsOnlineUpdateObjct;

	
	/**
	 * Constructor of the IdsOnlineUpdateObjct for this domain
	 * @param domain the domain that this policy applies to
	 * @param idsOnlineUpdateObjct The online IDS update configeration object
	 */
	public IdsOnlineUpdateObject(SemDomain domain, FwIdsOnlineUpdate idsOnlineUpdateObjct) throws ConsoleException {
		// Only instances built with a domain can be saved, because saving merges _domain.
		_domain = domain;
		_idsOnlineUpdateObjct = idsOnlineUpdateObjct;

	}
        /**
	 * Constructor of the IdsOnlineUpdateObjct
	 * 
	 * @param idsOnlineUpdate
	 *            The online IDS update configeration object
	 */
	public IdsOnlineUpdateObject(FwIdsOnlineUpdate idsOnlineUpdate) {
		_idsOnlineUpdateObjct = idsOnlineUpdate;
	}

        

	/**
	 * Tell the configuration object to save the IDS online update schedule
	 * 
	 * @throws ConsoleException
	 */
	public void saveOnlineUpdateSchedule() throws ConsoleException {
		// The whole domain is merged. The update settings reach storage only because the wrapped
		// update object is attached to this domain, as getIdsOnlineUpdateObject arranges.
		DataobjectManager.getInstance().updateSemDomain("Merge", _domain);
	}

	/**
	 * Retrieves the IDS Online configeration object of the login domain
	 * 
	 * @return IdsOnlineUpdateObject the IDS Online update object whith the
	 *         populated setting
	 * @throws ConsoleException 
	 */
	public static IdsOnlineUpdateObject getIdsOnlineUpdateObject() throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		String domainId = data.getLoginInformation().getOptDomainGUID();
		
		SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", domainId);
		// Work on a copy, so that nothing is modified directly in the cache
		domain = (SemDomain) PolicyHandler.getCopyOfObj(domain);
		
		FwIdsOnlineUpdate fwIdOnlineUpdate = domain.getOptFwIdsOnlineUpdate();
		if(null == fwIdOnlineUpdate) {
			fwIdOnlineUpdate = new FwIdsOnlineUpdate();        
			domain.setOptFwIdsOnlineUpdate(fwIdOnlineUpdate);
			// A newly created configuration starts with automatic update off.
			fwIdOnlineUpdate.setOptAutomaticUpdate(Boolean.FALSE);
		}

		// create and return the object that wraps the fwIdOnlineUpdate object
		IdsOnlineUpdateObject idsOnlineUpdateObj = new IdsOnlineUpdateObject(domain, fwIdOnlineUpdate);

		return idsOnlineUpdateObj;
	}

	/**
	 * Gets the automatic update state
	 * @return True if the automatic update is on else false
	 */
	public boolean getAutomaticUpdate() {
		boolean autoUpdate = false;
		Boolean val = (Boolean) _idsOnlineUpdateObjct.getOptAutomaticUpdate();
		if(val == null){
			// If no value is set, the schema default is used.
			val = (Boolean) _idsOnlineUpdateObjct.getDefAutomaticUpdate();
		}
		autoUpdate = val.booleanValue();
		return autoUpdate;
	}

	/**
	 * Gets the Url that can hold the latest updates for the IDS library
	 * @return The update URL
	 */
	public String getUpdateUrl() {
		boolean useRalroraUrl = isUsingDefaultUrl();

		// Whenever the use-default flag is on, the fixed default location is returned. Any stored
		// custom URL is kept but ignored.
		if(useRalroraUrl) return "https://updates.example/notify/idsupdate/idslibinfo.txt";

		return this._idsOnlineUpdateObjct.getOptUpdateUrl();
	}

	/**
	 * Gets the user specified url of the update info file for the ids library
	 * @return The original URL
	 */
	public String getOptUpdateUrl() {
		return this._idsOnlineUpdateObjct.getOptUpdateUrl();
	}

	/**
	 * Checks if the IDSFramework is using the default Update Url to acquire the
	 * latest updates or the user specified URL
	 * @return true default update url else user specified url
	 */
	public boolean isUsingDefaultUrl() {
		boolean useRalroraUrl = false;
		
		// If the flag is unset, the schema default decides.
		if(this._idsOnlineUpdateObjct.getOptUseDefaultUrl() == null){
			useRalroraUrl = this._idsOnlineUpdateObjct.getDefUseDefaultUrl().booleanValue();
		}
		else{
			useRalroraUrl = this._idsOnlineUpdateObjct.getOptUseDefaultUrl().booleanValue();
		}
		return useRalroraUrl;
	}

	/**
	 * Gets the Schedule Object holding the time of day and day of the week to update
	 * the IDS library, creating a default one if none is set
	 * @return The schedule
	 */
	public Schedule getSchedule() {
		// Reading the schedule attaches a default one if none exists: start hour "0", minute 0,
		// day of week "6". getUpdateFrequency does not do this; it returns 0 instead.
		Schedule schedule = this._idsOnlineUpdateObjct.getOptSchedule();
		if(schedule == null) {
			schedule = new Schedule();
			schedule.setOptStartHour("0");
			schedule.setOptStartMinute(0);
			schedule.setOptStartDayOfWeek("6");
			this._idsOnlineUpdateObjct.setOptSchedule(schedule);
		}
		return schedule;
	}

	/**
	 * Sets the time of day and day of the week to update the IDS library
	 * @param schedule The Schedule Object for the IDS library update
	 */
	public void setSchedule(Schedule schedule) {
		this._idsOnlineUpdateObjct.setOptSchedule(schedule);
	}

	/**
	 * Sets the Url that can hold the latest updates for the IDS library
	 * @param url This must be a complete URL
	 */
	public void setUpdateUrl(String url) {
		_idsOnlineUpdateObjct.setOptUpdateUrl(url);
	}
	/**
	 * Sets whether the default update URL or the specified one is used
	 * @param value
	 */
	public void setUseDefaultUrl(Boolean value) {
		_idsOnlineUpdateObjct.setOptUseDefaultUrl(value);
	}

	/**
	 * Sets the automatic update state
	 * @param value true if scheduled automatic update is enabled else false
	 */
	public void setAutomaticUpdate(boolean value) {
		_idsOnlineUpdateObjct.setOptAutomaticUpdate(value);
	}

	/**
	 * Get Update Frequency - Scheduled time of day in seconds
	 * 
	 * @return The frequency
	 */
	public int getUpdateFrequency() {
		int frequency;
		Schedule schedule = this._idsOnlineUpdateObjct.getOptSchedule();
		if (schedule == null) {
			return 0;
		}
		int hours = 0;
		if (schedule.getOptStartHour() != null) {
			try {
				// A non-numeric hour is logged and counted as 0.
				hours = Integer.parseInt(schedule.getOptStartHour());
			} catch (NumberFormatException ex1) {
				System.err.println("Error:IdsOnlineUpdate:Could not retrieve StartHour");
				hours = 0;
			}
		}
		int minutes = 0;
		if (schedule.getOptStartMinute() != null) {
			minutes = schedule.getOptStartMinute().intValue();
		}

		// This is seconds after midnight. For example, hour 2 and minute 30 give 2*3600 + 30*60 =
		// 9000.
		frequency = (hours * 3600) + (minutes * 60);
		return frequency;
	}

	/**
	 * Set Update Frequency - Scheduled time of day in seconds
	 *
	 * @param frequency
	 */
	public void setUpdateFrequency(int frequency) {
		Schedule schedule = this._idsOnlineUpdateObjct.getOptSchedule();
		if (schedule == null) {
			schedule = new Schedule();
			this._idsOnlineUpdateObjct.setOptSchedule(schedule);
		}
		
		// This is the inverse of getUpdateFrequency: 9000 gives hours 2, a remainder of 1800 and
		// minutes 30. Leftover seconds under a minute are dropped. The day of week is left
		// unchanged, or unset if the schedule was just created.
		int hours = frequency / 3600;
		int remaining = frequency - (hours * 3600);
		int minutes = remaining / 60;

		schedule.setOptStartHour(String.valueOf(hours));
		schedule.setOptStartMinute(minutes);
	}
}
