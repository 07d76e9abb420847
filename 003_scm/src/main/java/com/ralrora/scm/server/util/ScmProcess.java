package com.ralrora.scm.server.util;

/**
 * A long-running server job that ProcessManager can find by name and stop.
 */
public interface ScmProcess {
    /**
     * The name ProcessManager registers the job under.
     */
    String getName();

    /**
     * Stops the job.
     */
    void stopProcess();
}
