/*
 * Example of the AjaxSwing host's part for the web console (the host, a server that runs a Swing
 * application for each browser session and renders its screens in the browser, cannot be had
 * here): it starts the console's own start, ConsoleMain, the way the host starts a hosted
 * application for one session. For as long as that run lasts, the AjaxSwing stand-in reports that
 * AjaxSwing is running and hands the console the session's ClientAgent. There is no browser: the
 * session carries no browser request, and what the host would send to a browser is written to the
 * console's log.
 */
package com.syveza.ajaxswing.example;

import com.ralrora.scm.console.ConsoleMain;
import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.core.ClientAgentManager;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.syveza.ajaxswing.rendering.html.HTMLPage;

import java.util.TimeZone;

public class WebConsoleHost {

    public static void main(String[] args) {
        ClientAgentManager.setSessionAgent(new ClientAgent(new HttpRequestData(null), new HTMLPage(""), TimeZone.getDefault()));
        ConsoleMain.main(args);
    }
}
