/*
 * Stand-in for the AjaxSwing library's ClientAgent, which cannot be had here: the state of one
 * browser session of a Swing application hosted by AjaxSwing. Outside a host run no thread has a
 * current agent and getCurrentInstance() returns null. An agent keeps what it is given; nothing
 * is rendered, and what the host would send to the browser is written to the application's log
 * (standard output).
 */
package com.syveza.ajaxswing.core;

import com.syveza.ajaxswing.rendering.AbstractDocument;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JComponent;

public class ClientAgent {
    private final HttpRequestData requestData;
    private final HttpResponseData responseData = new HttpResponseData();
    private final AjaxSwingProperties props = new AjaxSwingProperties();
    private final AbstractDocument htmlPage;
    private final TimeZone timeZone;
    private final List<KeepAliveEventHandler> keepAliveEventHandlers = new ArrayList<KeepAliveEventHandler>();
    private final Map<String, FastSubmitHandler> fastSubmitHandlers = new HashMap<String, FastSubmitHandler>();
    private final Map<String, URLParameterHandler> urlParamHandlers = new HashMap<String, URLParameterHandler>();
    private boolean updateBrowser;
    private int updateBrowserInterval;
    private String exitPage;

    public ClientAgent(HttpRequestData requestData, AbstractDocument htmlPage, TimeZone timeZone) {
        this.requestData = requestData;
        this.htmlPage = htmlPage;
        this.timeZone = timeZone;
    }

    /** The agent of the session the current thread works for, or null outside any session. */
    public static ClientAgent getCurrentInstance() {
        return ClientAgentManager.getMyAgent(Thread.currentThread());
    }

    public void openInNewTab(String url) {
        System.out.println("AjaxSwing> to the browser: open in a new tab " + url);
    }

    public HttpRequestData getRequestData() {
        return requestData;
    }

    public HttpResponseData getResponseData() {
        return responseData;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public AbstractDocument getHTMLPage() {
        return htmlPage;
    }

    public void setUpdateBrowser(boolean updateBrowser) {
        this.updateBrowser = updateBrowser;
    }

    public int getUpdateBrowserInterval() {
        return updateBrowserInterval;
    }

    public void setUpdateBrowserInterval(int updateBrowserInterval) {
        this.updateBrowserInterval = updateBrowserInterval;
    }

    public void setExitPage(String exitPage) {
        this.exitPage = exitPage;
    }

    public void addFastSubmitHandler(FastSubmitHandler handler, String fastSubmitId) {
        fastSubmitHandlers.put(fastSubmitId, handler);
    }

    public void addURLParamHandler(URLParameterHandler handler, String paramKey) {
        urlParamHandlers.put(paramKey, handler);
    }

    public void addKeepAliveEventHandler(KeepAliveEventHandler handler) {
        keepAliveEventHandlers.add(handler);
    }

    public void appendJavaScript(String javaScriptCode) {
        System.out.println("AjaxSwing> to the browser: script " + javaScriptCode);
    }

    public AjaxSwingProperties getProps() {
        return props;
    }

    /**
     * A per-component setting: a client property "ajaxswing.&lt;name&gt;" on the component, else
     * the application setting of that name; null when neither is set.
     */
    public String getComponentProperty(Component component, String propertyName) {
        if (component instanceof JComponent) {
            Object value = ((JComponent) component).getClientProperty("ajaxswing." + propertyName);
            if (value != null) {
                return value.toString();
            }
        }
        return props.getProperty(propertyName);
    }
}
