/*
 * Exposes a SeClientActivityLogSetting to the console: enable and upload flags, a maximum log size
 * and a maximum number of days. newInstance attaches a new setting to the policy's SeLog. The size
 * is stored in bytes but read and written here in kilobytes, and unset flags and size fall back to
 * the defaults.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SeClientActivityLogSetting;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;

/**
 * Logic Objects for SeClientActivityLogSetting object in Schema.
 */
public class EnforcerClientActivityLogObject extends AbstractUIObject {

    private SeClientActivityLogSetting  log;

    public EnforcerClientActivityLogObject(SeClientActivityLogSetting log) {
        this.log = log;
    }

    public static EnforcerClientActivityLogObject newInstance(SeEnforcerPolicy policy) {
        SeLog log = policy.getSeLog();
        SeClientActivityLogSetting clientLog = new SeClientActivityLogSetting();
        log.setOptSeClientActivityLogSetting(clientLog);
        return new EnforcerClientActivityLogObject(clientLog);
    }

    public boolean isEnabled() {
        Boolean isEnabled = log.getOptEnable();
        if (isEnabled == null) {
            isEnabled = log.getDefEnable();
        }
        return isEnabled;
    }

    public boolean isUpload() {
        Boolean isUpload = log.getOptUploadIt();
        if (isUpload == null) {
            isUpload = log.getDefUploadIt();
        }
        return isUpload;
    }

    /**
     * Integer division drops the remainder: a stored 1500 bytes reads as 1, and a default below
     * 1024 reads as 0.
     */
    public long getMaxLogSize() {
        Long size = log.getOptMaxLogSize();
        if (size == null) {
            size = log.getDefMaxLogSize();
        }
        long kbyte = (size / 1024);
        return kbyte;
    }

    /**
     * No default is consulted; -1 signals that no day limit is set.
     */
    public int getMaxLogDays() {
        Integer size = log.getOptMaxLogDays();
        return size == null ? -1 : size.intValue();
    }

    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            log.setOptEnable(isEnabled);
        }
    }

    public void setUpload(boolean isUpload) {
        if (isUpload != isUpload()) {
            log.setOptUploadIt(isUpload);
        }
    }

    /**
     * Takes kilobytes, and a negative argument means the default: a default of 2048 bytes gives 2,
     * which is compared with getMaxLogSize and stored back as 2048. Because getMaxLogSize rounds
     * down, a stored 1500 and an argument of 1 compare equal, and nothing is written.
     */
    public void setMaxLogSize(long maxLogSize) {
        if (maxLogSize < 0)
            maxLogSize = (log.getDefMaxLogSize() / 1024);
        if (maxLogSize != getMaxLogSize()) {
            log.setOptMaxLogSize((maxLogSize * 1024));
        }
    }


    /**
     * Negative values, including the -1 that getMaxLogDays returns when unset, are ignored, so
     * this setter cannot clear the limit.
     */
    public void setMaxLogDays(int maxLogDays) {
        if(maxLogDays != getMaxLogDays() && maxLogDays >= 0) {
            Integer logDays = maxLogDays;
            log.setOptMaxLogDays(logDays);
        }
    }
 }
