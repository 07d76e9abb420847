/*
 * Stand-in for the AjaxSwing library's HttpResponseData, which cannot be had here: what a client
 * session sends back to the browser, i.e. user parameters and an optional page body.
 */
package com.syveza.ajaxswing.core;

import java.util.HashMap;
import java.util.Map;

public class HttpResponseData {
    private final Map<String, String> params = new HashMap<String, String>();
    private String htmlPage;

    public Map<String, String> getParams() {
        return params;
    }

    public void setHtmlPage(String htmlPage) {
        this.htmlPage = htmlPage;
    }
}
