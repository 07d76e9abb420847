/*
 * Callback contract for objects notified when recovery data is replaced.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.server.util.RecoveryData;

public interface RecoveryDataChangeListener
{
    public void recoveryDataChanged(RecoveryData newData);
}
