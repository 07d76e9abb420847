package com.ralrora.scm.server.task;

import com.ralrora.scm.server.logreader.ILogHandler;

/**
 * One registered agent log handler as RegisteredHandlers iterates them: its inbox, the file
 * extensions it reads, the sort order of the inbox files and the handler itself.
 */
public interface IRegisteredLogHandler {
    String getInbox();

    /**
     * Callers must handle the IllegalArgumentException that this signature declares.
     */
    ILogHandler getHandler() throws IllegalArgumentException;

    String[] getFileExtensions();

    /**
     * True sorts the inbox files in descending order.
     */
    boolean isSortDesc();
}
