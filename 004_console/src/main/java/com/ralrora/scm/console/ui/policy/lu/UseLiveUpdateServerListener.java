package com.ralrora.scm.console.ui.policy.lu;

/**
 * Notified with both the enabled state and the use-server choice together.
 */
public interface UseLiveUpdateServerListener {
    
    //When use liveupdate server setting is changed,this listener will be called.
    public void enableAndUseLiveUpdateServerChanged(boolean enable, boolean useLiveUpdateServer);
}
