/*
 * Stand-in for the AjaxSwing library's AjaxSwingManager, which cannot be had here. It is a plain
 * stand-in: no AjaxSwing host renders the Swing screens in a browser, so AjaxSwing reports that
 * it is not running and the operation brackets have nothing to hold back.
 */
package com.syveza.ajaxswing;

import com.syveza.ajaxswing.core.ClientAgent;

public class AjaxSwingManager {

    private AjaxSwingManager() {
    }

    /** True only inside an AjaxSwing host, which this stand-in never is. */
    public static boolean isAjaxSwingRunning() {
        return false;
    }

    public static void beginOperation() {
    }

    public static void endOperation() {
    }

    public static void endOperation(boolean endAfterNextModalDialog) {
    }

    /** Hands the URL to the browser session of the current thread, if there is one. */
    public static void openInNewTab(String url) {
        ClientAgent agent = ClientAgent.getCurrentInstance();
        if (agent != null) {
            agent.openInNewTab(url);
        }
    }
}
