package com.ralrora.scm.console.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.core.ClientAgentManager;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.syveza.ajaxswing.rendering.html.HTMLPage;

import java.lang.reflect.Proxy;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The web console's login: run by the AjaxSwing host for a browser session, the console's login
 * request tells the server which browser host the session serves. The session is set as the host
 * sets it (stubs/com/syveza/ajaxswing/example/WebConsoleHost); the console reads AjaxSwing's
 * running state once, so this must be the first test of the run to ask it (no other test does).
 */
class WebConsoleLoginTest {

    @AfterEach
    void endSession() {
        // Clear the session agent so later tests do not run as if inside a browser session.
        ClientAgentManager.setSessionAgent(null);
    }

    @Test
    void loginUrlUnderTheHostCarriesTheBrowsersHost() {
        HttpServletRequest browserRequest = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpServletRequest.class },
                (proxy, method, args) -> "getRemoteHost".equals(method.getName()) ? "browser.example" : null);
        ClientAgentManager.setSessionAgent(new ClientAgent(new HttpRequestData(browserRequest), new HTMLPage(""), TimeZone.getDefault()));

        // The browser's host is appended as remote_ajaxswing_ip after the query parameters already
        // in the URL.
        assertEquals("/servlet/ConsoleServlet?ActionType=Login&remote_ajaxswing_ip=browser.example",
                GUIManager.buildURLForWebConsole("/servlet/ConsoleServlet?ActionType=Login"));
    }
}
