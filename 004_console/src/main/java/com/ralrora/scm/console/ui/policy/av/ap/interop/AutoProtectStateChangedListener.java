package com.ralrora.scm.console.ui.policy.av.ap.interop;

/**
 * Callback for a change in Auto-Protect state; both flags arrive together so a listener can update
 * the checkbox and its lock in one pass.
 */
public interface AutoProtectStateChangedListener {
    /**
     * @param enabledAutoProtect true = enable AP, false = disable AP
     * @param lockAutoProtectCheckBox true = locked, false = unlocked
     */
    public void autoProtectStateChanged(boolean enabledAutoProtect, boolean lockAutoProtectCheckBox);
}
