/*
 * Wraps an AllowNonWindows schema node so the console can read and change its enable flag, with an
 * unset optional value falling back to the node's default. The newInstance factories create a
 * fresh node, attach it to an AuthSection or a DhcpAuthSection, and wrap that same node.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AllowNonWindows;
import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.DhcpAuthSection;

/**
 * Logic Objects for AllowNonWindows object in Schema.
 */
public class EnforcerAllowNonWindowsObject extends AbstractUIObject {

    private AllowNonWindows     nonWindows;

    public EnforcerAllowNonWindowsObject(AllowNonWindows nonWindows) {
        this.nonWindows = nonWindows;
    }

    /**
     * Hands a new empty node to the section's setOptAllowNonWindows and wraps that same instance,
     * so later writes through the wrapper land in the section.
     */
    public static EnforcerAllowNonWindowsObject newInstance(AuthSection authSection) {
        AllowNonWindows newNonWindows = new AllowNonWindows();
        authSection.setOptAllowNonWindows(newNonWindows);
        return new EnforcerAllowNonWindowsObject(newNonWindows);
    }

    public static EnforcerAllowNonWindowsObject newInstance(DhcpAuthSection authSection) {
        AllowNonWindows newNonWindows = new AllowNonWindows();
        authSection.setOptAllowNonWindows(newNonWindows);
        return new EnforcerAllowNonWindowsObject(newNonWindows);
    }

    public boolean isEnabled() {
        Boolean isEnabled = nonWindows.getOptEnable();
        if (isEnabled == null) {
            isEnabled = nonWindows.getDefEnable();
        }
        return isEnabled;
    }

    /**
     * Writes only when the value differs from the effective one, so if the option is unset and the
     * default already matches, the option stays null.
     */
    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            nonWindows.setOptEnable(isEnabled);
        }
    }
}
