/*
 * Wraps an LuPolicy schema object for the console and prepares its content-source,
 * download-schedule and general-config sections for the base, Mac and Linux parts. Built from a
 * TopLevelObject, it finds each section and creates and attaches an empty one where missing, so
 * just opening a policy can add children to the schema object. Each section is then wrapped in a
 * UI object that the getters at the end return. The Mac and Linux policy fields must be filled
 * before their section getters run, because those getters read them.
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
import com.ralrora.scm.util.Utility;

public class LiveUpdateObject extends PolicyIntObjectBase {

    /**
     * Set only by initialize, so these stay null for objects built with the no-argument or
     * PolicyIntObjectBase constructor.
     */
    private LuContentSourceInfoObject sourceInfoObj;
    private LuDownloadScheduleObject  scheduleObj;
    private LuGeneralConfigObject     generalConfig;

    /**
     * Cached by initialize so the Mac section getters can reach it without casting the policy
     * again.
     */
    private MacLuPolicy macLuPolicy;

    private MacLuContentSourceInfoObject macSourceInfoObj;
    private MacLuDownloadScheduleObject  macScheduleObj;
    private MacLuGeneralConfigObject     macGeneralConfig;

    private LinuxLuPolicy linuxLuPolicy;

    /**
     * Linux sections reuse the generic wrapper types, while Mac has its own wrapper classes.
     */
    private LuContentSourceInfoObject linuxSourceInfoObj;
    private LuDownloadScheduleObject  linuxScheduleObj;
    private LuGeneralConfigObject     linuxGeneralConfig;

    /**
     * Constructor
     */
    public LiveUpdateObject() {

    }

    /**
     * Skips initialize, so every section getter at the end returns null for an object built this
     * way.
     */
    public LiveUpdateObject(PolicyIntObjectBase policyObject) {
        super(policyObject);
    }

    /**
     * Constructor
     * 
     * @param luPolicy The schema object that holds the Live Update Policy data
     */
    public LiveUpdateObject(TopLevelObject luPolicy) {
        super(luPolicy);
        // initialize reads the policy field through casts, so it has to run after the superclass
        // constructor.
        initialize();
    }

    /*===========================
     * Overridden methods
     *===========================*/
    protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj) throws ConsoleException {
        // Any schema object that is not an LuPolicy is rejected before a wrapper is built.
        if (!(policyObj instanceof LuPolicy)) {
            throw new ConsoleException(302645248, 32);
        }

        // Uses the TopLevelObject constructor so the new object is fully initialized.
        return new LiveUpdateObject(policyObj);
    }

    /**
     * Initializes object attributes based on values in the LuPolicy schema object
     */
    private void initialize() {
        // Create the representative objects for each object found in the policy 
        // This will create any sub-objects that are missing
        sourceInfoObj = new LuContentSourceInfoObject(getLuContentSourceInfo());
        scheduleObj = new LuDownloadScheduleObject(getLuDownloadSchedule());
        generalConfig = new LuGeneralConfigObject(getLuGeneralConfig());

        // Must come before the three Mac getters below, which dereference macLuPolicy and would
        // throw NullPointerException if it were still unset.
        macLuPolicy = getMacLuPolicy();
        macSourceInfoObj = new MacLuContentSourceInfoObject(getMacLuContentSourceInfo());
        macScheduleObj = new MacLuDownloadScheduleObject(getMacLuDownloadSchedule());
        macGeneralConfig = new MacLuGeneralConfigObject(getMacLuGeneralConfig());

        // Same ordering rule as for Mac: the Linux section getters read linuxLuPolicy.
        linuxLuPolicy = getLinuxLuPolicy();
        linuxSourceInfoObj = new LuContentSourceInfoObject(getLinuxLuContentSourceInfo());
        linuxScheduleObj = new LuDownloadScheduleObject(getLinuxLuDownloadSchedule());
        linuxGeneralConfig = new LuGeneralConfigObject(getLinuxLuGeneralConfig());

    }

    private LuContentSourceInfo getLuContentSourceInfo() {
        // Each helper below reads an optional section, creates it if absent and stores it back, so
        // it never returns null.
        LuContentSourceInfo sourceInfo = ((LuPolicy) policy).getOptLuContentSourceInfo();

        if (sourceInfo == null) {
            sourceInfo = new LuContentSourceInfo();
            ((LuPolicy) policy).setOptLuContentSourceInfo(sourceInfo);
        }

        return sourceInfo;
    }

    private LuDownloadSchedule getLuDownloadSchedule() {
        LuDownloadSchedule schedule = ((LuPolicy) policy).getOptLuDownloadSchedule();

        if (schedule == null) {
            schedule = new LuDownloadSchedule();
            // Only the base schedule created here gets allow-retry turned on; the Mac and Linux
            // schedules created below keep whatever LuDownloadSchedule starts with.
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
        // The local variable shadows the field; initialize stores the result into the field
        // afterward.
        MacLuPolicy macLuPolicy = ((LuPolicy) policy).getOptMacLuPolicy();

        if (macLuPolicy == null) {
            macLuPolicy = new MacLuPolicy();
            ((LuPolicy) policy).setOptMacLuPolicy(macLuPolicy);
        }

        return macLuPolicy;
    }

    private LuGeneralConfig getMacLuGeneralConfig() {
        // Depends on macLuPolicy already being set by initialize.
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
        LinuxLuPolicy linuxLuPolicy = ((LuPolicy) policy).getOptLinuxLuPolicy();

        if (linuxLuPolicy == null) {
            linuxLuPolicy = new LinuxLuPolicy();
            ((LuPolicy) policy).setOptLinuxLuPolicy(linuxLuPolicy);
        }

        return linuxLuPolicy;
    }

    private LuGeneralConfig getLinuxLuGeneralConfig() {
        // Depends on linuxLuPolicy already being set by initialize.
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

    /*__________________________________________________________________
     * Overridden methods for setting/getting information to/from the 
     * schema object
     *__________________________________________________________________*/
    public boolean getEnabled() {
        // Passes both the stored optional flag and the schema default to Utility.getBooleanValue.
        return Utility.getBooleanValue(((LuPolicy) policy).getOptEnable(), ((LuPolicy) policy).getDefEnable());
    }

    /**
     * Always writes an explicit value, even when it equals the schema default.
     */
    public void setEnabled(boolean isEnabled) {

        ((LuPolicy) policy).setOptEnable(isEnabled);

    }

    public String getCreator() {
        return ((LuPolicy) policy).getOptCreator();
    }

    public void setCreator(String creator) {
        ((LuPolicy) policy).setOptCreator(creator);
    }

    public String getTypeDesc() {
        // The description comes from the message bundle rather than from the policy data.
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.lu.lu", "LiveUpdateObject.luPolicyDescription");
    }

    /**
     * These fixed identifiers name the schema type and the link names used when this policy is
     * applied, suspended or stored locally.
     */
    public String getTargetType() {
        return "LuPolicy";
    }

    public String getTargetName() {
        return "LuPolicyApplied";
    }

    public String getRefTargetName() {
        return "SuspendedLuPolicyLink";
    }

    public int getItemType() {
        return 144;
    }

    public String getLocalReferenceName() {
        return "LocalLuPolicy";
    }

    /**
     * Written straight into the schema object; this class has no matching getter.
     */
    public void setDescription(String newValue) {
        ((LuPolicy) policy).setOptDescription(newValue);
    }

    /*_________________________________________________
     * Methods for getting attribute objects 
     *_________________________________________________*/
    public LuContentSourceInfoObject getLuContentSourceInfoObject() {
        // Each getter returns the same wrapper on every call, built once by initialize.
        return sourceInfoObj;
    }

    public LuDownloadScheduleObject getLuDownloadScheduleObject() {
        return scheduleObj;
    }

    public LuGeneralConfigObject getLuGeneralConfigObject() {
        return generalConfig;
    }

    public MacLuGeneralConfigObject getMacLuGeneralConfigObject() {
        return macGeneralConfig;
    }

    public MacLuContentSourceInfoObject getMacLuContentSourceInfoObject() {
        return macSourceInfoObj;
    }

    public MacLuDownloadScheduleObject getMacLuDownloadScheduleObject() {
        return macScheduleObj;
    }

    /**
     * The Linux getters return the generic wrapper types, unlike the Mac ones.
     */
    public LuGeneralConfigObject getLinuxLuGeneralConfigObject() {
        return linuxGeneralConfig;
    }

    public LuContentSourceInfoObject getLinuxLuContentSourceInfoObject() {
        return linuxSourceInfoObj;
    }

    public LuDownloadScheduleObject getLinuxLuDownloadScheduleObject() {
        return linuxScheduleObj;
    }

}
