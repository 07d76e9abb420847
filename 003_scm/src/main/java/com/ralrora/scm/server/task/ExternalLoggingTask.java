package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.ExternalLogging;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

/**
 * Sends the server's logs to the external log destinations (syslog, dump files) that the local
 * site's external logging settings name. Each run reads the settings afresh, so a change takes
 * effect on the next run.
 */
public class ExternalLoggingTask extends MonitoredTimerTask {
    public ExternalLoggingTask() {
        super("ExternalLoggingTask");
    }

    @Override
    protected void execute() throws Throwable {
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        // The site comes from the local settings' site id, read anew on each run.
        SemSite site = manager.getSemSiteObject(new GUID(manager.getSemLocalSettings().getSiteId()));
        ExternalLogging logging = site == null ? null : site.getOptExternalLogging();
        // With no site or no external logging settings, nothing is sent this run.
        if (logging == null) {
            return;
        }
        // A new worker is made each run and runs on the task's thread.
        new ExternalLoggingWorker(logging).run();
    }
}
