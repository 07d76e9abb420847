package com.ralrora.scm.install.util;

import com.ralrora.scm.server.util.RecoveryData;

/**
 * Implemented by parties that want to be notified of changes to
 * RecoveryData objects.
 */
public interface RecoveryDataChangeListener
{
  /**
   * Called once per registered listener each time the monitor fires a change.
   */
  public void recoveryDataChanged(RecoveryData data);
}
