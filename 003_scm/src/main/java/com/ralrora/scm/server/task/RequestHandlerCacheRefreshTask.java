package com.ralrora.scm.server.task;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.RequestHandlerCache;

/**
 * Keeps the request handler's cache of the configuration root, the system administrators and the
 * domains and administrator states of logged-on sessions in step with the configuration.
 */
public class RequestHandlerCacheRefreshTask extends MonitoredTimerTask {
    public RequestHandlerCacheRefreshTask() {
        super("RequestHandlerCacheRefreshTask");
    }

    @Override
    protected void execute() throws Throwable {
        RequestHandlerCache cache = RequestHandlerCache.getInstance();
        // The cache is only read into, so the read-only manager suffices.
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        // Each run replaces the root and the administrators with the current ones. If a step
        // throws, the later steps wait for the next run.
        cache.setRootObj(manager.getSemConfigRootObject());
        cache.setSysAdministratorArray(manager.getSysAdministratorArray());
        cache.refreshDomains();
        cache.refreshAdminState();
    }
}
