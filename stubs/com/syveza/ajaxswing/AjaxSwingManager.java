/*
 * Stand-in for the AjaxSwing library's AjaxSwingManager, which cannot be had here. AjaxSwing is
 * running while a host runs the application for a session (ClientAgentManager.setSessionAgent,
 * which the example com.syveza.ajaxswing.example.WebConsoleHost calls); no browser renders the
 * screens, so the operation brackets have nothing to hold back.
 */
package com.syveza.ajaxswing;

import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.core.ClientAgentManager;

public class AjaxSwingManager {

    private AjaxSwingManager() {
    }

    /** True while a host runs the application for a session. */
    public static boolean isAjaxSwingRunning() {
        return ClientAgentManager.getSessionAgent() != null;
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
