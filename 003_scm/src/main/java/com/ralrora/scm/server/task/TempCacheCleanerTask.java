package com.ralrora.scm.server.task;

import com.ralrora.scm.server.liveupdate.delta.TempCacheCleaner;

/**
 * Removes the content delta files in the temporary file system cache that are older than their
 * configured life time.
 */
public class TempCacheCleanerTask extends MonitoredTimerTask {
    public TempCacheCleanerTask() {
        // Name handed to MonitoredTimerTask for this task.
        super("TempCacheCleanerTask");
    }

    @Override
    protected void execute() throws Throwable {
        // A new cleaner is built on every run, so no cleaner state carries over from one run to
        // the next.
        new TempCacheCleaner().process();
    }
}
