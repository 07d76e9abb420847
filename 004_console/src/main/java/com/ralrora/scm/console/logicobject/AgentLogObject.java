/*
 * Provides a console-side view of an agent's log configuration, reading and writing fields of a
 * wrapped Log model object for upload size and for five log categories: security, system, traffic,
 * packet and behavior. Each category has a getter and setter pair for maximum size, maximum days,
 * damper period, damper idle time and an upload flag, plus one pair for the maximum upload size.
 * Getters return a fixed or schema-supplied default when the sub-setting or field is absent.
 * Setters first compare with the getter's result, then create the missing sub-setting on demand
 * and write into the shared Log in place.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BehaviorLogSetting;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LogUpload;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;

/**
 * This clss is ui class for agent log configuration
 * 
 *
 */
public class AgentLogObject extends AbstractUIObject {
    /**
     * The wrapped configuration that every getter reads and every setter mutates in place; it is
     * the same reference given to the constructor, so changes are visible to whoever holds that
     * Log.
     */
    private Log _log;
    
    
    
    /**
     * Leaves _log null, so any getter or setter called before a Log is supplied fails with a
     * NullPointerException when it dereferences the field.
     */
    public AgentLogObject() {
    }
    
    
    
    /**
     * Keeps the given reference rather than a copy; all later edits land directly in this Log
     * instance.
     */
    public AgentLogObject(Log agentLog) {
        _log = agentLog;        
    }
    
    
    
    
    /**
     * Returns the live wrapped model, including any sub-settings the setters created, so a caller
     * can persist the edited configuration.
     */
    public Log getLog() {
        return _log;
    }
    
    
    /**
     * Uses -1 to mean "no limit stored": it is returned when either the LogUpload node or its size
     * field is missing, and the stored Integer is unboxed otherwise.
     */
    public int getMaxUploadSize() {
        LogUpload logUpload = _log.getOptLogUpload();
        if ((logUpload != null) && (logUpload.getOptMaxUploadLogSize() != null)) {
            int size = logUpload.getOptMaxUploadLogSize();
            return size;
        }
        else {
            return -1;
        }
    }
    
    /**
     * Returns true only when the model was changed; the -1 value is mapped back to clearing the
     * field.
     */
    public boolean setMaxUploadSize(int newSize) {
        // Comparing against the getter rather than the raw field means a request equal to the
        // effective value, including -1 when nothing is stored, returns false without creating a
        // LogUpload node.
        int oldValue = getMaxUploadSize();
        if (oldValue == newSize) {
            return false;
        }
        
        // Reached only when the value really differs, so creating and attaching an empty LogUpload
        // here never happens for a no-op call.
        LogUpload logUpload = _log.getOptLogUpload();
        if (logUpload == null) {
            logUpload = new LogUpload();
            _log.setOptLogUpload(logUpload);
        }
        
        // Because of the early return, this branch runs only when a size was stored before; for
        // example a stored 100 and a call with -1 sets the field to null, and the getter then
        // reports -1 again.
        if (newSize == -1) {
            logUpload.setOptMaxUploadLogSize(null);
        }
        else {
            logUpload.setOptMaxUploadLogSize(Integer.valueOf(newSize));
        }
        return true;
    }
    
    /**
     * Divides the stored value by 1024 with integer division, so a stored 2048 reads as 2 and a
     * stored 1500 reads as 1; with no setting or no size field it reports 512 in the same divided
     * units.
     */
    public int getSecurityLogMaxSize() {
        SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
        if ((securityLog != null) && (securityLog.getOptMaxLogSize() != null)) {
            return securityLog.getOptMaxLogSize().intValue() / 1024;
        }
        else {
            return 512;
        }
    }
    
    /**
     * Uses the same divided units as the getter; when the requested value equals what the getter
     * reports, nothing is written and false is returned.
     */
    public boolean setSecurityLogMaxSize(int newSize) {
        int oldValue = getSecurityLogMaxSize();
        if (oldValue == newSize) {
            return false;
        }
        
        SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
        if (securityLog == null) {
            securityLog = new SecurityLogSetting();
            _log.setOptSecurityLogSetting(securityLog);
        }
        
        // Multiplies back by 1024, so 3 is stored as 3072; int arithmetic wraps for inputs above
        // 2097151. A stored 1500 followed by a call with 1 keeps 1500, since the getter already
        // reports 1 and the early return fires.
        securityLog.setOptMaxLogSize(Integer.valueOf(newSize * 1024));
        return true;        
    }
    
    
    /**
     * Reports 0 when the security setting or its days field is absent, so 0 and "not stored" read
     * the same.
     */
    public int getSecurityLogMaxDays() {
        SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
        if ((securityLog != null) && (securityLog.getOptMaxLogDays() != null)) {
            return securityLog.getOptMaxLogDays().intValue();
        }
        else {
            return 0;
        }
    }
    
    /**
     * A call with 0 on a model with no stored days returns false and creates no
     * SecurityLogSetting, because the getter already reports 0.
     */
    public boolean setSecurityLogMaxDays(int newSize) {
        int oldValue = getSecurityLogMaxDays();
        if (oldValue == newSize) {
            return false;
        }
        
        SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
        if (securityLog == null) {
            securityLog = new SecurityLogSetting();
            _log.setOptSecurityLogSetting(securityLog);
        }
        
        securityLog.setOptMaxLogDays(Integer.valueOf(newSize));
        return true;        
    }
    
    
    /**
     * The stored Integer is auto-unboxed; the fallback comes from a freshly built
     * SecurityLogSetting rather than a literal, so the default stays whatever that schema class
     * defines.
     */
    public int getSecurityLogDamperPeriod() {
        SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
        if ((securityLog != null) && (securityLog.getOptMaxLogDamperPeriod() != null)) {
            return securityLog.getOptMaxLogDamperPeriod();
        }
        else {
            return new SecurityLogSetting().getDefMaxLogDamperPeriod();
        }
    }
    
    /**
     * Compares with the schema default when nothing is stored, so passing that default value
     * leaves the model untouched and returns false.
     */
    public boolean setSecurityLogDamperPeriod(int newSize) {
        int oldValue = getSecurityLogDamperPeriod();
        if (oldValue == newSize) {
            return false;
        }
        
        SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
        if (securityLog == null) {
            securityLog = new SecurityLogSetting();
            _log.setOptSecurityLogSetting(securityLog);
        }
        
        securityLog.setOptMaxLogDamperPeriod(Integer.valueOf(newSize));
        return true;        
    }
    
    
    
    /**
     * Falls back to the default idle time declared by a new SecurityLogSetting when either the
     * node or the field is missing.
     */
    public int getSecurityLogDamperIdle() {
        SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
        if ((securityLog != null) && (securityLog.getOptMaxLogDamperIdleTime() != null)) {
            return securityLog.getOptMaxLogDamperIdleTime().intValue();
        }
        else {
            return new SecurityLogSetting().getDefMaxLogDamperIdleTime();
        }
    }
    
    /**
     * Same compare, create-if-missing, then write sequence as the other setters; the value is
     * stored without any conversion.
     */
    public boolean setSecurityLogDamperIdle(int newSize) {
        int oldValue = getSecurityLogDamperIdle();
        if (oldValue == newSize) {
            return false;
        }
        
        SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
        if (securityLog == null) {
            securityLog = new SecurityLogSetting();
            _log.setOptSecurityLogSetting(securityLog);
        }
        
        securityLog.setOptMaxLogDamperIdleTime(Integer.valueOf(newSize));
        return true;        
    }    
        
    
    /**
     * Treats a missing node or a null flag as false, so upload is off unless explicitly set to
     * true.
     */
    public boolean isSecurityLogUpload() {
        SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
        if ((securityLog != null) && (securityLog.getOptUploadIt() != null)) {
            return securityLog.getOptUploadIt().booleanValue();
        }
        else {
            return false;
        }
    }
    
    /**
     * Despite the parameter name this takes the desired flag; setting false on a model with
     * nothing stored returns false and adds no node.
     */
    public boolean setSecurityLogUpload(boolean newSize) {
        boolean oldValue = isSecurityLogUpload();
        if (oldValue == newSize) {
            return false;
        }
        
        SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
        if (securityLog == null) {
            securityLog = new SecurityLogSetting();
            _log.setOptSecurityLogSetting(securityLog);
        }
        
        securityLog.setOptUploadIt(Boolean.valueOf(newSize));
        return true;        
    }    
    
    
    
    
    /**
     * Same divide-by-1024 reading as the security size getter, with 512 as the default when the
     * system setting or its size is absent.
     */
    public int getSystemLogMaxSize() {
        SystemLogSetting systemLog = _log.getOptSystemLogSetting();
        if ((systemLog != null) && (systemLog.getOptMaxLogSize() != null)) {
            return systemLog.getOptMaxLogSize().intValue() / 1024;
        }
        else {
            return 512;
        }
    }
    
    /**
     * A stored system size of 5120 reads as 5, so a call with 5 returns false and leaves the model
     * as is.
     */
    public boolean setSystemLogMaxSize(int newSize) {
        int oldValue = getSystemLogMaxSize();
        if (oldValue == newSize) {
            return false;
        }
        
        SystemLogSetting systemLog = _log.getOptSystemLogSetting();
        if (systemLog == null) {
            systemLog = new SystemLogSetting();
            _log.setOptSystemLogSetting(systemLog);
        }
        
        // Stores the value times 1024, for example 10 becomes 10240; very large inputs wrap in int
        // arithmetic.
        systemLog.setOptMaxLogSize(Integer.valueOf( newSize * 1024));
        return true;
    }
    
    
    
    /**
     * Absent node or field reads as 0, matching the other categories' days getters.
     */
    public int getSystemLogMaxDays() {
        SystemLogSetting systemLog = _log.getOptSystemLogSetting();
        if ((systemLog != null) && (systemLog.getOptMaxLogDays() != null)) {
            return systemLog.getOptMaxLogDays().intValue();
        }
        else {
            return 0;
        }
    }
    
    /**
     * Writes the days value unchanged after creating the SystemLogSetting if needed.
     */
    public boolean setSystemLogMaxDays(int newSize) {
        int oldValue = getSystemLogMaxDays();
        if (oldValue == newSize) {
            return false;
        }
        
        SystemLogSetting systemLog = _log.getOptSystemLogSetting();
        if (systemLog == null) {
            systemLog = new SystemLogSetting();
            _log.setOptSystemLogSetting(systemLog);
        }
        
        systemLog.setOptMaxLogDays(Integer.valueOf(newSize));
        return true;        
    }    

    
    
    /**
     * Unlike the security and traffic getters, the system fallback is the literal 7200 rather than
     * a schema-provided default.
     */
    public int getSystemLogDamperPeriod() {
        SystemLogSetting systemLog = _log.getOptSystemLogSetting();
        if ((systemLog != null) && (systemLog.getOptMaxLogDamperPeriod() != null)) {
            return systemLog.getOptMaxLogDamperPeriod().intValue();
        }
        else {
            return 7200;
        }
    }
    
    /**
     * Passing 7200 when nothing is stored returns false, since the getter's literal fallback
     * already matches.
     */
    public boolean setSystemLogDamperPeriod(int newSize) {
        int oldValue = getSystemLogDamperPeriod();
        if (oldValue == newSize) {
            return false;
        }
        
        SystemLogSetting systemLog = _log.getOptSystemLogSetting();
        if (systemLog == null) {
            systemLog = new SystemLogSetting();
            _log.setOptSystemLogSetting(systemLog);
        }
        
        systemLog.setOptMaxLogDamperPeriod(Integer.valueOf(newSize));
        return true;        
    }    
    
    
    
    /**
     * Uses the literal 60 as the fallback idle time when the system node or field is absent.
     */
    public int getSystemLogDamperIdle() {
        SystemLogSetting systemLog = _log.getOptSystemLogSetting();
        if ((systemLog != null) && (systemLog.getOptMaxLogDamperIdleTime() != null)) {
            return systemLog.getOptMaxLogDamperIdleTime().intValue();
        }
        else {
            return 60;
        }
    }
    
    /**
     * A call with 60 on an empty model is a no-op returning false; any other value creates the
     * node if needed and stores it.
     */
    public boolean setSystemLogDamperIdle(int newSize) {
        int oldValue = getSystemLogDamperIdle();
        if (oldValue == newSize) {
            return false;
        }
        
        SystemLogSetting systemLog = _log.getOptSystemLogSetting();
        if (systemLog == null) {
            systemLog = new SystemLogSetting();
            _log.setOptSystemLogSetting(systemLog);
        }
        
        systemLog.setOptMaxLogDamperIdleTime(Integer.valueOf(newSize));
        return true;        
    }    
    
    
    /**
     * Missing system node or flag reads as false.
     */
    public boolean isSystemLogUpload() {
        SystemLogSetting systemLog = _log.getOptSystemLogSetting();
        if ((systemLog != null) && (systemLog.getOptUploadIt() != null)) {
            return systemLog.getOptUploadIt().booleanValue();
        }
        else {
            return false;
        }
    }
    
    
    /**
     * Only a change from the effective flag value causes a write; the flag is stored boxed as a
     * Boolean.
     */
    public boolean setSystemLogUpload(boolean newSize) {
        boolean oldValue = isSystemLogUpload();

        if (oldValue == newSize) {
            return false;
        }
        
        SystemLogSetting systemLog = _log.getOptSystemLogSetting();
        if (systemLog == null) {
            systemLog = new SystemLogSetting();
            _log.setOptSystemLogSetting(systemLog);
        }
        
        systemLog.setOptUploadIt(Boolean.valueOf(newSize));
        return true;        
    }        

    
    
    
    /**
     * Reads the traffic size in units of 1024 with truncation, defaulting to 512 when absent.
     */
    public int getTrafficLogMaxSize() {
        TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
        if ((trafficLog != null) && (trafficLog.getOptMaxLogSize() != null)) {
            return trafficLog.getOptMaxLogSize().intValue() / 1024;
        }
        else {
            return 512;
        }
    }    
    
    
    
    /**
     * Compares in the same truncated units the getter reports, so small differences below 1024 in
     * the stored value are not seen.
     */
    public boolean setTrafficLogMaxSize(int newSize) {
        int oldValue = getTrafficLogMaxSize();
        if (oldValue == newSize) {
            return false;
        }
        
        TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
        if (trafficLog == null) {
            trafficLog = new TrafficLogSetting();
            _log.setOptTrafficLogSetting(trafficLog);
        }
        
        // Stores newSize times 1024; for example 512 becomes 524288.
        trafficLog.setOptMaxLogSize(Integer.valueOf(newSize * 1024));
        return true;
    }
    
    
    
    
    /**
     * Absent traffic node or days field reads as 0.
     */
    public int getTrafficLogMaxDays() {
        TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
        if ((trafficLog != null) && (trafficLog.getOptMaxLogDays() != null)) {
            return trafficLog.getOptMaxLogDays().intValue();
        }
        else {
            return 0;
        }
    }
    
    
    /**
     * Creates the TrafficLogSetting lazily and stores the days value as given.
     */
    public boolean setTrafficLogMaxDays(int newSize) {
        int oldValue = getTrafficLogMaxDays();
        if (oldValue == newSize) {
            return false;
        }
        
        TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
        if (trafficLog == null) {
            trafficLog = new TrafficLogSetting();
            _log.setOptTrafficLogSetting(trafficLog);
        }
        
        trafficLog.setOptMaxLogDays(Integer.valueOf(newSize));
        return true;        
    }    
    
    
    
    /**
     * Like the security variant, the fallback is read from a newly constructed TrafficLogSetting's
     * declared default.
     */
    public int getTrafficLogDamperPeriod() {
        TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
        if ((trafficLog != null) && (trafficLog.getOptMaxLogDamperPeriod() != null)) {
            return trafficLog.getOptMaxLogDamperPeriod();
        }
        else {
            return new TrafficLogSetting().getDefMaxLogDamperPeriod();
        }
    }
    
    /**
     * Equality with that schema default on an empty model returns false without attaching a node.
     */
    public boolean setTrafficLogDamperPeriod(int newSize) {
        int oldValue = getTrafficLogDamperPeriod();
        if (oldValue == newSize) {
            return false;
        }
        
        TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
        if (trafficLog == null) {
            trafficLog = new TrafficLogSetting();
            _log.setOptTrafficLogSetting(trafficLog);
        }
        
        trafficLog.setOptMaxLogDamperPeriod(Integer.valueOf(newSize));
        return true;        
    }    
    
    
    
    
    
    
    /**
     * Falls back to the default idle time declared by a new TrafficLogSetting.
     */
    public int getTrafficLogDamperIdle() {
        TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
        if ((trafficLog != null) && (trafficLog.getOptMaxLogDamperIdleTime()!= null)) {
            return trafficLog.getOptMaxLogDamperIdleTime().intValue();
        }
        else {
            return new TrafficLogSetting().getDefMaxLogDamperIdleTime();
        }
    }
    
    /**
     * Stores the idle time unchanged once the node exists; returns true only after a write.
     */
    public boolean setTrafficLogDamperIdle(int newSize) {
        int oldValue = getTrafficLogDamperIdle();
        if (oldValue == newSize) {
            return false;
        }
        
        TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
        if (trafficLog == null) {
            trafficLog = new TrafficLogSetting();
            _log.setOptTrafficLogSetting(trafficLog);
        }
        
        trafficLog.setOptMaxLogDamperIdleTime(Integer.valueOf(newSize));
        return true;        
    }    
    
    
    
    
    
    
    
    /**
     * A missing traffic node or null flag is reported as upload off.
     */
    public boolean isTrafficLogUpload() {
        TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
        if ((trafficLog != null) && (trafficLog.getOptUploadIt() != null)) {
            return trafficLog.getOptUploadIt().booleanValue();
        }
        else {
            return false;
        }
    }
    
    
    /**
     * Writes only when the requested flag differs from the effective one.
     */
    public boolean setTrafficLogUpload(boolean newSize) {
        boolean oldValue = isTrafficLogUpload();

        if (oldValue == newSize) {
            return false;
        }
        
        TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
        if (trafficLog == null) {
            trafficLog = new TrafficLogSetting();
            _log.setOptTrafficLogSetting(trafficLog);
        }
        
        trafficLog.setOptUploadIt(Boolean.valueOf(newSize));
        return true;        
    }        
    
    
    
    
    
    /**
     * Same truncating divide by 1024 as the other size getters, defaulting to 512.
     */
    public int getPacketLogMaxSize() {
        PacketLogSetting packetLog = _log.getOptPacketLogSetting();
        if ((packetLog != null) && (packetLog.getOptMaxLogSize() != null)) {
            return packetLog.getOptMaxLogSize().intValue() / 1024;
        }
        else {
            return 512;
        }
    }    
    
    
    /**
     * On an empty model, 512 is a no-op returning false; any other value creates the
     * PacketLogSetting and stores the value times 1024.
     */
    public boolean setPacketLogMaxSize(int newSize) {
        int oldValue = getPacketLogMaxSize();
        if (oldValue == newSize) {
            return false;
        }
        
        PacketLogSetting packetLog = _log.getOptPacketLogSetting();
        if (packetLog == null) {
            packetLog = new PacketLogSetting();
            _log.setOptPacketLogSetting(packetLog);
        }
        
        packetLog.setOptMaxLogSize(Integer.valueOf(newSize * 1024));
        return true;
    }
    
    
    
    /**
     * Absent packet node or days field reads as 0.
     */
    public int getPacketLogMaxDays() {
        PacketLogSetting packetLog = _log.getOptPacketLogSetting();
        if ((packetLog != null) && (packetLog.getOptMaxLogDays() != null)) {
            return packetLog.getOptMaxLogDays().intValue();
        }
        else {
            return 0;
        }
    }
    
    
    /**
     * Stores the days value as given after ensuring the node exists.
     */
    public boolean setPacketLogMaxDays(int newSize) {
        int oldValue = getPacketLogMaxDays();
        if (oldValue == newSize) {
            return false;
        }
        
        PacketLogSetting packetLog = _log.getOptPacketLogSetting();
        if (packetLog == null) {
            packetLog = new PacketLogSetting();
            _log.setOptPacketLogSetting(packetLog);
        }
        
        packetLog.setOptMaxLogDays(Integer.valueOf(newSize));
        return true;        
    }    
    
    
    /**
     * Packet uses the literal 7200 fallback, like system and behavior, not a schema default.
     */
    public int getPacketLogDamperPeriod() {
        PacketLogSetting packetLog = _log.getOptPacketLogSetting();
        if ((packetLog != null) && (packetLog.getOptMaxLogDamperPeriod() != null)) {
            return packetLog.getOptMaxLogDamperPeriod().intValue();
        }
        else {
            return 7200;
        }
    }
    
    /**
     * Returns false when the value matches the stored period or, if none is stored, the 7200
     * fallback.
     */
    public boolean setPacketLogDamperPeriod(int newSize) {
        int oldValue = getPacketLogDamperPeriod();
        if (oldValue == newSize) {
            return false;
        }
        
        PacketLogSetting packetLog = _log.getOptPacketLogSetting();
        if (packetLog == null) {
            packetLog = new PacketLogSetting();
            _log.setOptPacketLogSetting(packetLog);
        }
        
        packetLog.setOptMaxLogDamperPeriod(Integer.valueOf(newSize));
        return true;        
    }    
    
    /**
     * Packet idle time falls back to the literal 60.
     */
    public int getPacketLogDamperIdle() {
        PacketLogSetting packetLog = _log.getOptPacketLogSetting();
        if ((packetLog != null) && (packetLog.getOptMaxLogDamperIdleTime()!= null)) {
            return packetLog.getOptMaxLogDamperIdleTime().intValue();
        }
        else {
            return 60;
        }
    }
    
    
    /**
     * Creates the packet node only for a real change, then stores the idle time unchanged.
     */
    public boolean setPacketLogDamperIdle(int newSize) {
        int oldValue = getPacketLogDamperIdle();
        if (oldValue == newSize) {
            return false;
        }
        
        PacketLogSetting packetLog = _log.getOptPacketLogSetting();
        if (packetLog == null) {
            packetLog = new PacketLogSetting();
            _log.setOptPacketLogSetting(packetLog);
        }
        
        packetLog.setOptMaxLogDamperIdleTime(Integer.valueOf(newSize));
        return true;        
    }    
    
    
    
    
    
    
    
    /**
     * A missing packet node or flag reads as false.
     */
    public boolean isPacketLogUpload() {
        PacketLogSetting packetLog = _log.getOptPacketLogSetting();
        if ((packetLog != null) && (packetLog.getOptUploadIt() != null)) {
            return packetLog.getOptUploadIt().booleanValue();
        }
        else {
            return false;
        }
    }
    
    
    /**
     * Compares against the effective flag first, so redundant calls never add a packet node.
     */
    public boolean setPacketLogUpload(boolean newSize) {
        boolean oldValue = isPacketLogUpload();
        if (oldValue == newSize) {
            return false;
        }
        
        PacketLogSetting packetLog = _log.getOptPacketLogSetting();
        if (packetLog == null) {
            packetLog = new PacketLogSetting();
            _log.setOptPacketLogSetting(packetLog);
        }
        
        packetLog.setOptUploadIt(Boolean.valueOf(newSize));
        return true;        
    }     
    
    
  /**
   * Behavior size reads in units of 1024 with truncation, defaulting to 512 like the other four
   * categories.
   */
  public int getBehaviorLogMaxSize() {
        BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
        if ((behaviorLog != null) && (behaviorLog.getOptMaxLogSize() != null)) {
            return behaviorLog.getOptMaxLogSize().intValue() / 1024;
        }
        else {
            return 512;
        }
    }    
    
    
    /**
     * Writes newSize times 1024 only when it differs from the truncated effective value.
     */
    public boolean setBehaviorLogMaxSize(int newSize) {
        int oldValue = getBehaviorLogMaxSize();
        if (oldValue == newSize) {
            return false;
        }
        
        BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
        if (behaviorLog == null) {
            behaviorLog = new BehaviorLogSetting();
            _log.setOptBehaviorLogSetting(behaviorLog);
        }
        
        behaviorLog.setOptMaxLogSize(Integer.valueOf(newSize * 1024));
        return true;
    }
    
    
    
    /**
     * Absent behavior node or days field reads as 0.
     */
    public int getBehaviorLogMaxDays() {
        BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
        if ((behaviorLog != null) && (behaviorLog.getOptMaxLogDays() != null)) {
            return behaviorLog.getOptMaxLogDays().intValue();
        }
        else {
            return 0;
        }
    }
    
    
    /**
     * A call with 0 on an empty model returns false; otherwise the days value is stored as given.
     */
    public boolean setBehaviorLogMaxDays(int newSize) {
        int oldValue = getBehaviorLogMaxDays();
        if (oldValue == newSize) {
            return false;
        }
        
        BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
        if (behaviorLog == null) {
            behaviorLog = new BehaviorLogSetting();
            _log.setOptBehaviorLogSetting(behaviorLog);
        }
        
        behaviorLog.setOptMaxLogDays(Integer.valueOf(newSize));
        return true;        
    }    
    
    
    /**
     * Behavior uses the literal 7200 fallback when the period is not stored.
     */
    public int getBehaviorLogDamperPeriod() {
        BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
        if ((behaviorLog != null) && (behaviorLog.getOptMaxLogDamperPeriod() != null)) {
            return behaviorLog.getOptMaxLogDamperPeriod().intValue();
        }
        else {
            return 7200;
        }
    }
    
    /**
     * Returns true only after storing a period that differs from the effective one.
     */
    public boolean setBehaviorLogDamperPeriod(int newSize) {
        int oldValue = getBehaviorLogDamperPeriod();
        if (oldValue == newSize) {
            return false;
        }
        
        BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
        if (behaviorLog == null) {
            behaviorLog = new BehaviorLogSetting();
            _log.setOptBehaviorLogSetting(behaviorLog);
        }
        
        behaviorLog.setOptMaxLogDamperPeriod(Integer.valueOf(newSize));
        return true;        
    }    
    
    /**
     * Behavior idle time falls back to the literal 60.
     */
    public int getBehaviorLogDamperIdle() {
        BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
        if ((behaviorLog != null) && (behaviorLog.getOptMaxLogDamperIdleTime()!= null)) {
            return behaviorLog.getOptMaxLogDamperIdleTime().intValue();
        }
        else {
            return 60;
        }
    }
    
    
    /**
     * Ensures the BehaviorLogSetting exists, then stores the idle time without conversion.
     */
    public boolean setBehaviorLogDamperIdle(int newSize) {
        int oldValue = getBehaviorLogDamperIdle();
        if (oldValue == newSize) {
            return false;
        }
        
        BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
        if (behaviorLog == null) {
            behaviorLog = new BehaviorLogSetting();
            _log.setOptBehaviorLogSetting(behaviorLog);
        }
        
        behaviorLog.setOptMaxLogDamperIdleTime(Integer.valueOf(newSize));
        return true;        
    }    
    
    
    
    
    /**
     * A missing behavior node or null flag is reported as false.
     */
    public boolean isBehaviorLogUpload() {
        BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
        if ((behaviorLog != null) && (behaviorLog.getOptUploadIt() != null)) {
            return behaviorLog.getOptUploadIt().booleanValue();
        }
        else {
            return false;
        }
    }
    
    
    /**
     * Last of the paired setters; like the rest it writes only on a real change and attaches a new
     * BehaviorLogSetting to the shared Log if none exists.
     */
    public boolean setBehaviorLogUpload(boolean newSize) {
        boolean oldValue = isBehaviorLogUpload();
        if (oldValue == newSize) {
            return false;
        }
        
        BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
        if (behaviorLog == null) {
            behaviorLog = new BehaviorLogSetting();
            _log.setOptBehaviorLogSetting(behaviorLog);
        }
        
        behaviorLog.setOptUploadIt(Boolean.valueOf(newSize));
        return true;        
    }     
    
    
    
    
}
