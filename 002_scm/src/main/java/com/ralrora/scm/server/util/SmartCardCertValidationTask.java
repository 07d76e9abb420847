package com.ralrora.scm.server.util;

import com.ralrora.scm.server.task.MonitoredTimerTask;

/**
 * Checks, once a day and again whenever an administrator who logs on with a smart card is added,
 * changed or removed (AdminUtil.restartTimerTaskIfSmartcardAdmin), that each such administrator's
 * smart-card certificate still chains to the uploaded smart-card CA certificates, and records the
 * result and the time on the administrator.
 */
public class SmartCardCertValidationTask extends MonitoredTimerTask {

    public SmartCardCertValidationTask() {
        super(SmartCardCertValidationTask.class.getSimpleName());
    }

    @Override
    public void execute() throws Exception {
        // The update is skipped when no administrator logs on with a smart card.
        if (AdminUtil.isAtleastOneSmartCardAdminPresent()) {
            AdminUtil.updateValidityForAllSmartcardAdmins();
        }
    }

    @Override
    public long getScheduledInterval() {
        // 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms between runs. The leading 24L keeps the
        // product in long arithmetic.
        return 24L * 60 * 60 * 1000;
    }

    @Override
    public long getScheduleDelay() {
        // The first run waits one minute (60,000 ms) after the task is scheduled.
        return 60000L;
    }
}
