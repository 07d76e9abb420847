/*
 * Presents a snooze setting to the console: each optional value overrides its default, and the
 * reminder period is stored in seconds but shown and entered in minutes. Each setter writes the
 * optional value only when it differs from the current effective value.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoSnooze;

public class AdditionalUserInfoSnoozeObject extends AbstractUIObject {

    // Seconds per minute
    public static final int TIME_IN_SECOND_PER_ONE_SECOND = 60;

    private AdditionalUserInfoSnooze snooze;

    public AdditionalUserInfoSnoozeObject(AdditionalUserInfoSnooze snooze) {
        this.snooze = snooze;
    }

    public boolean isEnabled() {
        Boolean enable = snooze.getOptEnable();

        if (enable == null) {
            enable = snooze.getDefEnable();
        }
        return enable;
    }

    public String getRemindMePeriod() {
        Integer enable = snooze.getOptRemindMePeriod();

        if (enable == null) {
            enable = snooze.getDefRemindMePeriod();
        }
        // Integer division truncates, so 150 stored seconds show as "2".
        return String.valueOf(enable / TIME_IN_SECOND_PER_ONE_SECOND);
    }

    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            snooze.setOptEnable(isEnabled);
        }
    }

    public void setRemindMePeriod(String period) {
        // The check compares text, so "05" against "5" still writes; a non-numeric period makes
        // parseInt throw NumberFormatException.
        if (!period.equals(getRemindMePeriod())) {
            snooze.setOptRemindMePeriod(Integer.parseInt(period) * TIME_IN_SECOND_PER_ONE_SECOND);
        }
    }
}
