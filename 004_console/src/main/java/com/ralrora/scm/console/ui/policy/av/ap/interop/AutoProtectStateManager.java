/*
 * Forwards auto-protect state changes to a set of registered handlers. A caller invokes
 * autoProtectStateChanged on the manager, which passes the same enabled and locked flags on to
 * each handler currently in the set. Because the manager implements the listener interface itself,
 * it can also be registered as a handler of another source.
 */
package com.ralrora.scm.console.ui.policy.av.ap.interop;

import com.ralrora.scm.console.util.ConsoleLogger;

import java.util.HashSet;
import java.util.Set;

public class AutoProtectStateManager implements AutoProtectStateChangedListener {
    
    /**
     * Handlers are kept in a HashSet, so registering the same instance twice stores it only once,
     * and the order in which handlers are called is not defined.
     */
    private Set<AutoProtectStateChangedListener> handlerSet;

    public AutoProtectStateManager() {
        handlerSet = new HashSet<>(4);
        ConsoleLogger.log("AutoProtectStateManager :: Creating instance of Auto protect state manager");
    }

    /**
     * Iterates the live set, so a handler that registers or unregisters handlers from inside this
     * callback would change the set mid-iteration, which the HashSet iterator rejects with
     * ConcurrentModificationException.
     */
    public void autoProtectStateChanged(boolean enabledAutoProtect, boolean lockAutoProtectCheckBox) {
        for (AutoProtectStateChangedListener apStateChangeListner : handlerSet) {
            apStateChangeListner.autoProtectStateChanged(enabledAutoProtect, lockAutoProtectCheckBox);
        }
    }

    public void registerAutoProtectHandler(AutoProtectStateChangedListener listener) {
        ConsoleLogger.log("AutoProtectStateManager :: registerAutoProtectHandler :: Registering new handler");
        handlerSet.add(listener);
    }
    
    public void removeAllHandlers() {
        handlerSet.clear();
    }

    public void unRegisterAutoProtectHandler(AutoProtectStateChangedListener handler) {
        ConsoleLogger.log("AutoProtectStateManager :: unregisterAutoProtectHandler :: UnRegistering existing handler");
        handlerSet.remove(handler);
    }
}
