package com.ralrora.scm.console.ui.client.networkaudit;

/**
 * Receives the state changes and the entries found by a network audit search.
 *
 */
public interface NetworkAuditSearchListener
{
    /**
     * The current state of the computer search operation changed.
     * @param state
     */
    public void stateChanged(int state);
    
    /**
     * A new entry was found during the entry search operation.
     * @param cpInfo
     */
    public void entryFound(NetworkAuditObject cpInfo);
}
