/*
 * Holds one restore action of a policy: an overall enable flag, an optional download step with its
 * URL, an optional execute step with its command line, and an integer user context. Both
 * constructors leave the user context at 0. A caller that needs a specific context must call one
 * of the context setters afterwards. setUserContextForEnforcePathInstall and
 * isUserContextSystemForEnforcePathInstall translate between that integer and the
 * EnforcePatchInstallation SYSTEM and CURRENT_USER values.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.hi.library.EnforcePatchInstallation;

public class RestoreObject {
    private boolean enable;

    private boolean enableDownload;

    private String downloadURL;

    private boolean enableExecute;

    private String executeLine;

    private int userContext;

    public RestoreObject() {
        enable = false;
        enableDownload = false;
        downloadURL = "";
        enableExecute = false;
        executeLine = "";
        userContext = 0;
    }

    public RestoreObject(boolean e, boolean eDownload, String dlURL, boolean eExe, String cmd) {
        enable = e;
        enableDownload = eDownload;
        downloadURL = dlURL;
        enableExecute = eExe;
        executeLine = cmd;
        userContext = 0;
    }

    /**
     * @return Returns the enable.
     */
    public boolean getEnable() {
        return enable;
    }

    /**
     * @param newValue
     *            The enable to set.
     */
    public void setEnable(boolean newValue) {
        enable = newValue;
    }

    /**
     * @return Returns the enableDownload.
     */
    public boolean getEnableDownload() {
        return enableDownload;
    }

    /**
     * @param newValue
     *            The enableDownload to set.
     */
    public void setEnableDownload(boolean newValue) {
        enableDownload = newValue;
    }

    /**
     * @return Returns the enableExe.
     */
    public boolean getEnableExe() {
        return enableExecute;
    }

    /**
     * @param newValue
     *            The enableExe to set.
     */
    public void setEnableExe(boolean newValue) {
        enableExecute = newValue;
    }

    /**
     * @return Returns the downloadURL.
     */
    public String getDownloadURL() {
        return downloadURL;
    }

    /**
     * @param newValue
     *            The downloadURL to set.
     */
    public void setDownloadURL(String newValue) {
        downloadURL = newValue;
    }

    /**
     * @return Returns the cmd.
     */
    public String getCmd() {
        return executeLine;
    }

    /**
     * @param newValue
     *            The cmd to set.
     */
    public void setCmd(String newValue) {
        executeLine = newValue;
    }

    /**
     * Stores SYSTEM's int value for true and CURRENT_USER's for false. setUserContext below
     * accepts any int without a check, so a raw value may match neither constant.
     */
    public void setUserContextForEnforcePathInstall(boolean system) {
        userContext = (system ? EnforcePatchInstallation.SYSTEM.intValue() : EnforcePatchInstallation.CURRENT_USER.intValue());
    }

    public void setUserContext(int userContext) {
        this.userContext = userContext;
    }

    public int getUserContext() {
        return userContext;
    }

    /**
     * True only when the stored int equals SYSTEM's value; CURRENT_USER or any other value gives
     * false.
     */
    public boolean isUserContextSystemForEnforcePathInstall() {
        return userContext == EnforcePatchInstallation.SYSTEM.intValue();
    }

    /**
     * This is an overload, not an override of Object.equals, so Java picks it only when the
     * argument's static type is RestoreObject. It rejects null, then compares the three flags,
     * then both strings through PolicyHandler.compareTwoObject, where any result other than 0
     * means different, and finally the user context.
     */
    public boolean equals(RestoreObject other) {
        if (other == null) {
            return false;
        }
        if ((enableDownload != other.enableDownload) || (enableExecute != other.enableExecute) || (enable != other.enable)) {
            return false;
        }
        if (PolicyHandler.compareTwoObject(downloadURL, other.downloadURL) != 0) {
            return false;
        }
        if (PolicyHandler.compareTwoObject(executeLine, other.executeLine) != 0) {
            return false;
        }
        if (getUserContext() != other.getUserContext()) {
            return false;
        }
        return true;
    }

    /**
     * Keeps Object's identity test. Calls made through an Object reference, including those from
     * collections, therefore treat two separate instances as unequal even when the overload above
     * would match them.
     */
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Identity hash, consistent with the identity-based equals(Object) above.
     */
    public int hashCode() {
        return super.hashCode();
    }
}
