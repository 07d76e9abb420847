/*
 * Keeps two independent listener lists, one for recovery data changes and one for reload requests,
 * and each fire method calls every listener in its own list, in the order they were added.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.server.util.RecoveryData;

import java.util.Vector;

/**
 * Keeps the registered listeners and notifies them of changes to
 * RecoveryData objects and of data reload requests.
 */
public class RecoveryDataMonitor
{
  /**
   * Vector.add accepts duplicates, so a listener added twice is notified twice per change.
   */
  private Vector<RecoveryDataChangeListener> listeners = new Vector<RecoveryDataChangeListener>();
  private Vector<DataReloadListener> reloadListeners = new Vector<DataReloadListener>();



  public RecoveryDataMonitor()
  {
  }

  public void fireRecoveryDataChanged(RecoveryData newData)
  {
    for (RecoveryDataChangeListener listener : listeners)
    {
      listener.recoveryDataChanged(newData);
    }
  }

  /**
   * Each reload listener receives the same source wizard and option unchanged.
   */
  public void fireDataReload(WizardInterface source, DataReloadListener.ReloadOption option)
  {
    for (DataReloadListener listener : reloadListeners)
    {
      listener.reloadData(source, option);
    }
  }

  public boolean addRecoveryDataListener(RecoveryDataChangeListener listener)
  {
    return listeners.add(listener);
  }

  public boolean removeRecoveryDataListener(RecoveryDataChangeListener listener)
  {
    // Removes only the first equal entry and returns false when the listener was never added.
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
