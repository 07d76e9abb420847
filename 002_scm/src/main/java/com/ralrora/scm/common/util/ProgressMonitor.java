package com.ralrora.scm.common.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the percentage complete of a long task to the registered ProgressListeners.
 */
public class ProgressMonitor {
    /**
     * With copy-on-write, a listener can be added while setProgress is looping. The loop does not
     * fail and sees the list as it was when it started.
     */
    private final List<ProgressListener> listeners = new CopyOnWriteArrayList<ProgressListener>();

    public void addProgressListener(ProgressListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells every listener the percentage complete.
     */
    public void setProgress(int percentComplete) {
        for (ProgressListener listener : listeners) {
            listener.setPercentComplete(percentComplete);
        }
    }
}
