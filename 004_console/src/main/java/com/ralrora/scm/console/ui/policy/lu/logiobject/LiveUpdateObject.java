/*
 * Wraps an LuPolicy schema object and builds editable logic objects for its main, Mac and Linux
 * sections. The TopLevelObject constructor runs initialize, which fetches each section from the
 * policy. Where the policy has no such section, initialize first creates an empty one and attaches
 * it, so every wrapper refers to a section stored inside the policy itself. Callers then get those
 * wrappers through the section getters, while the enable, creator and description setters write
 * straight into the same policy. The Mac and Linux section helpers read their sub-policy fields,
 * so those fields must be assigned before the helpers are called.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.LinuxLuPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuGeneralConfig;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacLuPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

public class LiveUpdateObject extends PolicyIntObjectBase {

	/**                
	 * The content source Logi object
	 */
	private LuContentSourceInfoObject sourceInfoObj;
	private LuDownloadScheduleObject scheduleObj;
	private LuGeneralConfigObject generalConfig;
	private MacLuPolicy macLuPolicy;
	private MacLuContentSourceInfoObject macSourceInfoObj;
	private MacLuDownloadScheduleObject macScheduleObj;
	private LinuxLuPolicy linuxLuPolicy;
	private LuContentSourceInfoObject linuxSourceInfoObj;
	private LuDownloadScheduleObject linuxScheduleObj;
	private LuGeneralConfigObject linuxGeneralConfig;

	public LiveUpdateObject() {
	}

	/**
	 * Does not call initialize, so every section wrapper field stays null and the section getters
	 * return null for an object built this way.
	 */
	public LiveUpdateObject(PolicyIntObjectBase policyObject) {
		super(policyObject);
	}

	/**
	 *Constructor
	 *
	 * @param luPolicy
	 */
	public LiveUpdateObject(TopLevelObject luPolicy) {
		super(luPolicy);
		initialize();
	}

	@Override
	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
			throws ConsoleException {
		// Any schema object that is not an LuPolicy is rejected, since every accessor in this
		// class casts policy to LuPolicy.
		if (!(policyObj instanceof LuPolicy)) {
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}

		// Goes through the TopLevelObject constructor, so the returned wrapper has all its section
		// objects built.
		return new LiveUpdateObject(policyObj);

	}

	/**
	 * Fills every section field once, using the get helpers below, so each wrapper holds a section
	 * object that is never null.
	 */
	private void initialize() {
		// content source information
		this.sourceInfoObj = new LuContentSourceInfoObject(
				getLuContentSourceInfo());

		// schedule
		this.scheduleObj = new LuDownloadScheduleObject(getLuDownloadSchedule());

		// general configuration
		this.generalConfig = new LuGeneralConfigObject(getLuGeneralConfig());

		// Mac LU
		macLuPolicy = this.getMacLuPolicy();
		// macLuPolicy must already be assigned here, because getMacLuContentSourceInfo and
		// getMacLuDownloadSchedule dereference that field.
		macSourceInfoObj = new MacLuContentSourceInfoObject(
				this.getMacLuContentSourceInfo());
		macScheduleObj = new MacLuDownloadScheduleObject(
				this.getMacLuDownloadSchedule());

		// Linux LU
		this.linuxLuPolicy = this.getLinuxLuPolicy();
		// linuxLuPolicy is assigned just above for the same reason: the Linux helpers read the
		// field rather than the policy.
		this.linuxSourceInfoObj = new LuContentSourceInfoObject(
				this.getLinuxLuContentSourceInfo());
		this.linuxScheduleObj = new LuDownloadScheduleObject(
				this.getLinuxLuDownloadSchedule());
		this.linuxGeneralConfig = new LuGeneralConfigObject(
				this.getLinuxLuGeneralConfig());

	}

	/**
	 * Each get helper follows one pattern: return the section already in the policy, or else
	 * create an empty one, attach it to the policy and return it, so later calls find the same
	 * instance and edits made through a wrapper land in the policy.
	 */
	private LuContentSourceInfo getLuContentSourceInfo() {
		LuContentSourceInfo sourceInfo = ((LuPolicy) policy)
			.getOptLuContentSourceInfo();
		if (sourceInfo == null) {
			sourceInfo = new LuContentSourceInfo();
			((LuPolicy) policy).setOptLuContentSourceInfo(sourceInfo);
		}

		return sourceInfo;
	}

	private LuDownloadSchedule getLuDownloadSchedule() {
		LuDownloadSchedule schedule = ((LuPolicy) policy)
			.getOptLuDownloadSchedule();
		if (schedule == null) {
			schedule = new LuDownloadSchedule();
			// Only a newly created main schedule starts with retry allowed; the Mac and Linux
			// schedule helpers leave a fresh schedule as the schema constructor built it.
			schedule.setOptAllowRetry(true);
			((LuPolicy) policy).setOptLuDownloadSchedule(schedule);
		}

		return schedule;
	}

	private LuGeneralConfig getLuGeneralConfig() {
		LuGeneralConfig config = ((LuPolicy) policy).getOptLuGeneralConfig();
		if (config == null) {
			config = new LuGeneralConfig();
			((LuPolicy) policy).setOptLuGeneralConfig(config);
		}

		return config;
	}

	private MacLuPolicy getMacLuPolicy() {
		MacLuPolicy config = ((LuPolicy) policy).getOptMacLuPolicy();
		if (config == null) {
			config = new MacLuPolicy();
			((LuPolicy) policy).setOptMacLuPolicy(config);
		}

		return config;
	}

	private LuGeneralConfig getMacLuGeneralConfig() {
		LuGeneralConfig config = macLuPolicy.getOptLuGeneralConfig();
		if (config == null) {
			config = new LuGeneralConfig();
			macLuPolicy.setOptLuGeneralConfig(config);
		}

		return config;
	}

	private LuContentSourceInfo getMacLuContentSourceInfo() {
		LuContentSourceInfo config = macLuPolicy.getOptLuContentSourceInfo();
		if (config == null) {
			config = new LuContentSourceInfo();
			macLuPolicy.setOptLuContentSourceInfo(config);
		}

		return config;
	}

	private LuDownloadSchedule getMacLuDownloadSchedule() {
		LuDownloadSchedule config = macLuPolicy.getOptLuDownloadSchedule();
		if (config == null) {
			config = new LuDownloadSchedule();
			macLuPolicy.setOptLuDownloadSchedule(config);
		}

		return config;
	}

	private LinuxLuPolicy getLinuxLuPolicy() {
		LinuxLuPolicy config = ((LuPolicy) policy).getOptLinuxLuPolicy();
		if (config == null) {
			config = new LinuxLuPolicy();
			((LuPolicy) policy).setOptLinuxLuPolicy(config);
		}

		return config;
	}

	private LuGeneralConfig getLinuxLuGeneralConfig() {
		LuGeneralConfig config = linuxLuPolicy.getOptLuGeneralConfig();
		if (config == null) {
			config = new LuGeneralConfig();
			linuxLuPolicy.setOptLuGeneralConfig(config);
		}

		return config;
	}

	private LuContentSourceInfo getLinuxLuContentSourceInfo() {
		LuContentSourceInfo config = linuxLuPolicy.getOptLuContentSourceInfo();
		if (config == null) {
			config = new LuContentSourceInfo();
			linuxLuPolicy.setOptLuContentSourceInfo(config);
		}

		return config;
	}

	private LuDownloadSchedule getLinuxLuDownloadSchedule() {
		LuDownloadSchedule config = linuxLuPolicy.getOptLuDownloadSchedule();
		if (config == null) {
			config = new LuDownloadSchedule();
			linuxLuPolicy.setOptLuDownloadSchedule(config);
		}

		return config;
	}

	@Override
	public boolean getEnabled() {
		// Passes both the explicit enable flag and its schema default to Utility.getBooleanValue
		// rather than reading either alone.
		return Utility.getBooleanValue(((LuPolicy) policy).getOptEnable(),
				((LuPolicy) policy).getDefEnable());
	}

	/**
	 * Always stores an explicit value, even when it equals the default, unlike
	 * LuAppliedContentObject.setEnabled.
	 */
	@Override
	public void setEnabled(boolean isEnabled) {
		((LuPolicy) policy).setOptEnable(isEnabled);
	}

	@Override
	public String getCreator() {
		return ((LuPolicy) policy).getOptCreator();
	}

	@Override
	public void setCreator(String creator) {
		((LuPolicy) policy).setOptCreator(creator);
	}

	@Override
	public String getTypeDesc() {
		// Localized text, looked up by bundle name and key through MessageResources.
		return MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.lu.lu",
						"LiveUpdateObject.luPolicyDescription");
	}

	/**
	 * These overrides return constant literals to the base class, the same on every call.
	 */
	@Override
	public String getTargetType() {
		return "LuPolicy";
	}

	@Override
	public String getTargetName() {
		return "LuPolicyApplied";
	}

	@Override
	public String getRefTargetName() {
		return "SuspendedLuPolicyLink";
	}

	@Override
	public int getItemType() {
		return 144;
	}

	@Override
	public String getLocalReferenceName() {
		return "LocalLuPolicy";
	}

	public void setDescription(String newValue) {
		((LuPolicy) policy).setOptDescription(newValue);
	}

	/**
	 * The section getters return the wrappers built in initialize, or null when the object came
	 * from a constructor that skipped initialize.
	 */
	public LuContentSourceInfoObject getLuContentSourceInfoObject() {
		return sourceInfoObj;
	}

	public LuDownloadScheduleObject getLuDownloadScheduleObject() {
		return scheduleObj;
	}

	public LuGeneralConfigObject getLuGeneralConfigObject() {
		return generalConfig;
	}

	public MacLuContentSourceInfoObject getMacLuContentSourceInfoObject() {
		return macSourceInfoObj;
	}

	public MacLuDownloadScheduleObject getMacLuDownloadScheduleObject() {
		return macScheduleObj;
	}

	public LuGeneralConfigObject getLinuxLuGeneralConfigObject() {
		return linuxGeneralConfig;
	}

	public LuContentSourceInfoObject getLinuxLuContentSourceInfoObject(){
		return linuxSourceInfoObj;
	}

	public LuDownloadScheduleObject getLinuxLuDownloadScheduleObject(){
		return linuxScheduleObj;
	}

}
