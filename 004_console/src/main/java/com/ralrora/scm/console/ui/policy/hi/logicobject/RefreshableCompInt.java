/*
 * Defines a single no-argument refresh operation for implementing components to provide.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

public interface RefreshableCompInt {
    void refresh();
}
