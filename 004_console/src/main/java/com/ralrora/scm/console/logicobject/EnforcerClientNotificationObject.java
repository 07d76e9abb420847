/*
 * Wraps an EnforcerClientNotification node holding an enable flag, an interval and an additional
 * text. The factories attach a new node to an AuthSection or a DhcpAuthSection. The getters return
 * values with defaults or "" filled in, and the setters accept form strings and write only when
 * the effective value changes.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.DhcpAuthSection;
import com.ralrora.scm.common.configobject.schema.EnforcerClientNotification;

/**
 * Logic Objects for EnforcerClientNotification object in Schema.
 */
public class EnforcerClientNotificationObject extends AbstractUIObject {

    private EnforcerClientNotification  clientNtf;

    public EnforcerClientNotificationObject(EnforcerClientNotification clientNtf) {
        this.clientNtf = clientNtf;
    }

    /**
     * Near duplicates of the following method:
     * <br>{@link #newInstance(DhcpAuthSection)}
     * <br> Change both methods consistently, if necessary.
     */
    public static EnforcerClientNotificationObject newInstance(AuthSection authSection) {
        EnforcerClientNotification newNtf = new EnforcerClientNotification();
        authSection.setOptEnforcerClientNotification(newNtf);
        return new EnforcerClientNotificationObject(newNtf);
    }

    /**
     * Near duplicates of the following method:
     * <br>{@link #newInstance(AuthSection)}
     * <br> Change both methods consistently, if necessary.
     */
    public static EnforcerClientNotificationObject newInstance(DhcpAuthSection authSection) {
        EnforcerClientNotification newNtf = new EnforcerClientNotification();
        authSection.setOptEnforcerClientNotification(newNtf);
        return new EnforcerClientNotificationObject(newNtf);
    }


    public boolean isEnabled() {
        Boolean isEnabled = clientNtf.getOptEnable();
        if (isEnabled == null) {
            isEnabled = clientNtf.getDefEnable();
        }
        return isEnabled;
    }

    /**
     * Returns the optional interval or the default as a decimal string; setInterval compares its
     * input against this text.
     */
    public String getInterval() {
        Integer interval = clientNtf.getOptInterval();
        if (interval == null) {
            interval = clientNtf.getDefInterval();
        }
        return interval.toString();
    }

    /**
     * An unset text reads as "", so the console never receives null here.
     */
    public String getAdditionalText() {
        String text = clientNtf.getOptAdditionalText();
        return (text == null) ? "" : text;
    }

    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            clientNtf.setOptEnable(isEnabled);
        }
    }

    /**
     * Empty input means the default: with a default of 30 and no option set, "" becomes "30",
     * equals getInterval, and nothing is written. "030" differs as text and writes 30, and
     * non-numeric input makes Integer.valueOf throw NumberFormatException.
     */
    public void setInterval(String interval) {
        if (interval.length()==0) {
            interval = clientNtf.getDefInterval().toString();
        }
        if (!interval.equals(getInterval())) {
            clientNtf.setOptInterval(Integer.valueOf(interval));
        }
    }

    /**
     * The input is compared with the "" that an unset value reads as, so passing "" when nothing
     * is stored writes nothing. Passing "" over stored text stores null, which clears it.
     */
    public void setAdditionalText(String text) {
        if (!text.equals(getAdditionalText())) {
            text = (text.length() == 0) ? null : text;
            clientNtf.setOptAdditionalText(text);
        }
    }
}
