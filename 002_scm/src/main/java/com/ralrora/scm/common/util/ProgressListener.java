package com.ralrora.scm.common.util;

/**
 * Callback that reports progress as a percentage of the work completed.
 */
public interface ProgressListener
{
    /**
     * Notifies the ProgressListener with progress in percentage complete.
     *
     * @param percentComplete percentage complete.
     */
    public void setPercentComplete(final int percentComplete);
}
