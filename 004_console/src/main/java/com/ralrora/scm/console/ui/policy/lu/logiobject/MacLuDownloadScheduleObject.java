/*
 * Reads a download schedule with its own fallbacks. An unset schedule is enabled, hourly and
 * without retry. Randomness counts as off unless a randomness object exists and its enabled flag
 * is true.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LuDownloadRandomness;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.util.Utility;

public class MacLuDownloadScheduleObject extends LuDownloadScheduleObject {

    public MacLuDownloadScheduleObject(LuDownloadSchedule schedule) {
        super(schedule);
    }

    @Override
    public boolean getEnabled() {
        Boolean enabled = schedule.getOptEnabled();
        return enabled == null ? true : enabled.booleanValue();
    }

    @Override
    public Integer getFrequency() {
        Integer freq = schedule.getOptFrequency();
        return freq == null ? LuDownloadSchedule.HOURLY : freq;
    }

    @Override
    public Integer getFrequencyInterval() {
        Integer interval = schedule.getOptFrequencyInterval();
        int ninterval = 0;
        if (null == interval) {
            // With nothing stored, 1440 / 6 gives 240, and the division below turns that into 4.
            ninterval = 1440 / 6;
        } else {
            ninterval = interval.intValue();
        }
        // Integer division drops any remainder, so a stored 90 yields 1 and a stored 30 yields 0.
        return ninterval / 60;
    }

    @Override
    public boolean isAllowRetry() {
        Boolean allowRetry = schedule.getOptAllowRetry();
        return allowRetry == null ? false : allowRetry.booleanValue();
    }

    @Override
    public boolean isRandomness() {
        LuDownloadRandomness random = schedule.getOptLuDownloadRandomness();
        // A missing randomness object gives false. Otherwise its enabled flag decides, with false
        // when that flag is unset.
        return random == null ? Boolean.valueOf(false).booleanValue()
                : Utility
                        .getBooleanValue(random.getOptEnabled(), Boolean
                                .valueOf(false));
    }
}
