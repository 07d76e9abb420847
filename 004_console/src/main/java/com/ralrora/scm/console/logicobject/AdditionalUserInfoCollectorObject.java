package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoCollector;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoFieldMap;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoSnooze;

/**
 * This object is wrapper for AdditionalUserInfoCollector configuration object.
 */
public class AdditionalUserInfoCollectorObject extends AbstractUIObject {

    private AdditionalUserInfoCollector collector;

    /**
     * Create an AdditionalUserInfoCollectorObject for the given AdditionalUserInfoCollector
     * configuration object.
     */
    public AdditionalUserInfoCollectorObject(AdditionalUserInfoCollector collector) {
        super();
        this.collector = collector;
    }

    /**
     * Obtain if enabled.
     */
    public boolean isEnabled() {
        // The optional value wins if it is set, otherwise the default is used. The default must be
        // non-null, or unboxing throws.
        Boolean enable = this.collector.getOptEnable();
        if (enable == null)
            enable = this.collector.getDefEnable();
        return enable.booleanValue();
    }

    /**
     * Obtain AdditionalUserInfoSnoozeObject.
     *
     * @param alwayGet  If the AdditionalUserInfoSnooze does not exist, and alwayGet is true,
     *   then create it.
     */
    public AdditionalUserInfoSnoozeObject getAdditionalUserInfoSnoozeObject(boolean alwayGet) {
        AdditionalUserInfoSnooze snooze = this.collector.getOptAdditionalUserInfoSnooze();
        // With alwayGet set, a missing snooze object is created and stored in the collector, so
        // later calls see the same instance. Without it, null is returned.
        if (snooze == null && alwayGet) {
            snooze = new AdditionalUserInfoSnooze();
            this.collector.setOptAdditionalUserInfoSnooze(snooze);
        }
        return (snooze == null ? null : new AdditionalUserInfoSnoozeObject(snooze));
    }

    /**
     * Obtain AdditionalUserInfoFieldMapObject.
     *
     * @param alwayGet  If the AdditionalUserInfoFieldMap does not exist, and alwayGet is true,
     *   then create it.
     */
    public AdditionalUserInfoFieldMapObject getAdditionalUserInfoFieldMapObject(boolean alwayGet) {
        AdditionalUserInfoFieldMap fieldMap = this.collector.getOptAdditionalUserInfoFieldMap();
        // With alwayGet set, a missing field map is created and stored on the collector. Otherwise
        // null is returned when none exists.
        if (fieldMap == null && alwayGet) {
            fieldMap = new AdditionalUserInfoFieldMap();
            this.collector.setOptAdditionalUserInfoFieldMap(fieldMap);
        }
        return (fieldMap == null ? null : new AdditionalUserInfoFieldMapObject(fieldMap));
    }

    /**
     * Set enable.
     */
    public void setEnabled(boolean isEnabled) {
        // The optional value is only written when it differs from the effective value, so a value
        // equal to the default leaves the optional unset.
        if (isEnabled != isEnabled())
            this.collector.setOptEnable(isEnabled);
    }

    /**
     * Obtain additional text.
     */
    public String getAdditionalText() {
        // A missing collector or missing text both give "" rather than null.
        if (this.collector != null && this.collector.getOptAdditionalText() != null)
            return this.collector.getOptAdditionalText();
        else
            return "";
    }

    /**
     * Set additional text.
     */
    public void setAdditionalText(String text) {
        // With no collector, the call does nothing.
        if (this.collector == null) {
            return;
        }
        this.collector.setOptAdditionalText(text);
    }
}
