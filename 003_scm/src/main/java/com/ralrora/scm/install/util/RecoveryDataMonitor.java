/*
 * Keeps two separate listener lists and sends each event to the matching list. Recovery-data
 * changes go to the change listeners, and reload requests carrying a wizard source and an option
 * go to the reload listeners. Delivery is synchronous, in the order the listeners were registered.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.server.util.RecoveryData;

import java.util.Vector;

public class RecoveryDataMonitor
{
    /**
     * Duplicates are allowed, so a listener registered twice is notified twice and must be removed
     * twice.
     */
    private Vector<RecoveryDataChangeListener> listeners = new Vector<RecoveryDataChangeListener>();
    private Vector<DataReloadListener> reloadListeners = new Vector<DataReloadListener>();
    
    /**
     * With no listeners registered the loop does nothing.
     */
    public void fireRecoveryDataChanged(RecoveryData newData)
    {
        for(RecoveryDataChangeListener listener:listeners)
            listener.recoveryDataChanged(newData);
    }
    
    public void fireDataReload(WizardInterface source, DataReloadListener.ReloadOption option)
    {
        for(DataReloadListener listener:reloadListeners)
            listener.reloadData(source, option);
    }
    
    public boolean addRecoveryDataListener(RecoveryDataChangeListener listener)
    {
        return listeners.add(listener);
    }
    /**
     * Returns false when the listener was never registered; only the first matching entry is
     * removed.
     */
    public boolean removeRecoveryDataListener(RecoveryDataChangeListener listener)
    {
        return listeners.remove(listener);
    }
    public void removeAllRecoveryDataListener()
    {
        listeners.removeAllElements();
    }
    
    public boolean addDataReloadListener(DataReloadListener listener)
    {
        return reloadListeners.add(listener);
    }
    public boolean removeDataReloadListener(DataReloadListener listener)
    {
        return reloadListeners.remove(listener);
    }
    public void removeAllDataReloadListener()
    {
        reloadListeners.removeAllElements();
    }
}
