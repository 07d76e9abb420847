/*
 * Keeps one shared instance that, on every call, asks AjaxSwing whether it is running and, if so,
 * forwards to AjaxSwing's current client agent. When AjaxSwing is not running, getters return
 * local defaults (the JVM time zone, a fresh page, response data or properties, an interval of 1,
 * or null), and setters and handler registrations do nothing. openInNewTab is the only action with
 * a real fallback, opening the URL through URLUtility. The running check is repeated on each call,
 * so no state is cached apart from the singleton.
 */
package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.core.AjaxSwingProperties;
import com.syveza.ajaxswing.core.FastSubmitHandler;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.syveza.ajaxswing.core.HttpResponseData;
import com.syveza.ajaxswing.core.KeepAliveEventHandler;
import com.syveza.ajaxswing.core.URLParameterHandler;
import com.syveza.ajaxswing.rendering.AbstractDocument;
import com.ralrora.scm.util.URLUtility;

import java.awt.Component;
import java.util.Optional;
import java.util.TimeZone;

/** Delegates to the AjaxSwing client agent while AjaxSwing is running, otherwise falls back to local defaults. */
public class ClientAgent {
  /**
   * The only instance, since the constructor is private; it has no fields, so sharing it carries
   * no per-user state.
   */
  private static final ClientAgent INSTANCE = new ClientAgent();

  private ClientAgent() {
  }

  public static ClientAgent getCurrentInstance() {
    return INSTANCE;
  }

  private Optional<com.syveza.ajaxswing.core.ClientAgent> internalGetAjaxswingClientAgent() {
    // Optional.of(this) only serves as a carrier: the filter empties it when AjaxSwing is not
    // running, and map swaps it for AjaxSwing's agent, giving empty also if that agent is null.
    return Optional.of(this)
        .filter(clientAgent -> com.syveza.ajaxswing.AjaxSwingManager.isAjaxSwingRunning())
        .map(clientAgent -> com.syveza.ajaxswing.core.ClientAgent.getCurrentInstance());
  }

  public com.syveza.ajaxswing.core.ClientAgent getAjaxswingClientAgent() {
    // Gives null rather than an empty Optional, which ClientAgentManager checks to skip
    // registration.
    return internalGetAjaxswingClientAgent().orElse(null);
  }

  public void openInNewTab(String url) {
    // Outside AjaxSwing the URL goes to URLUtility.showURL, so the request is never silently
    // dropped.
    internalGetAjaxswingClientAgent().ifPresentOrElse(
        ajaxswingClientAgent -> ajaxswingClientAgent.openInNewTab(url), () -> URLUtility.showURL(url));
  }

  public Optional<HttpRequestData> getRequestData() {
    return internalGetAjaxswingClientAgent().map(ajaxswingClientAgent -> ajaxswingClientAgent.getRequestData());
  }

  public TimeZone getTimeZone() {
    // The default-zone argument to orElse is evaluated on every call, but it is returned only when
    // no AjaxSwing zone is available.
    return internalGetAjaxswingClientAgent().map(ajaxswingClientAgent -> ajaxswingClientAgent.getTimeZone())
        .orElse(TimeZone.getDefault());
  }

  public AbstractDocument getHTMLPage() {
    // Because orElse is used, a new WebconsoleHTMLDocument is built on each call even when
    // AjaxSwing's page is returned; the fallback page is never reused.
    return internalGetAjaxswingClientAgent().map(ajaxswingClientAgent -> ajaxswingClientAgent.getHTMLPage())
        .orElse(createWebConsoleHTMLPage());
  }

  private AbstractDocument createWebConsoleHTMLPage() {
    return new WebconsoleHTMLDocument();
  }

  public void setUpdateBrowser(boolean updateBrowser) {
    // Without AjaxSwing this and the other setters are no-ops, so a later getter still returns its
    // default.
    internalGetAjaxswingClientAgent().ifPresent(ajaxswingClientAgent -> ajaxswingClientAgent.setUpdateBrowser(updateBrowser));
  }

  public void addFastSubmitHandler(FastSubmitHandler customJavascriptHandler, String fastSubmitId) {
    internalGetAjaxswingClientAgent()
        .ifPresent(ajaxswingClientAgent -> ajaxswingClientAgent.addFastSubmitHandler(customJavascriptHandler, fastSubmitId));
  }

  public HttpResponseData getResponseData() {
    return internalGetAjaxswingClientAgent().map(ajaxswingClientAgent -> ajaxswingClientAgent.getResponseData())
        .orElse(createWebConsoleHttpResponseData());
  }

  private HttpResponseData createWebConsoleHttpResponseData() {
    return new HttpResponseData();
  }

  public int getUpdateBrowserInterval() {
    // Falls back to 1: after setUpdateBrowserInterval(5) without AjaxSwing, this still returns 1.
    return internalGetAjaxswingClientAgent().map(ajaxswingClientAgent -> ajaxswingClientAgent.getUpdateBrowserInterval()).orElse(1);
  }

  public void setUpdateBrowserInterval(int interval) {
    internalGetAjaxswingClientAgent().ifPresent(ajaxswingClientAgent -> ajaxswingClientAgent.setUpdateBrowserInterval(interval));
  }

  public void setExitPage(String exitPageRelativeUrl) {
    internalGetAjaxswingClientAgent().ifPresent(ajaxswingClientAgent -> ajaxswingClientAgent.setExitPage(exitPageRelativeUrl));
  }

  public void addURLParamHandler(URLParameterHandler paramHandler, String string) {
    internalGetAjaxswingClientAgent().ifPresent(ajaxswingClientAgent -> ajaxswingClientAgent.addURLParamHandler(paramHandler, string));
  }

  public void appendJavaScript(String javaScriptCode) {
    internalGetAjaxswingClientAgent().ifPresent(ajaxswingClientAgent -> ajaxswingClientAgent.appendJavaScript(javaScriptCode));
  }

  public void addKeepAliveEventHandler(KeepAliveEventHandler keepAliveEventHandler) {
    internalGetAjaxswingClientAgent()
        .ifPresent(ajaxswingClientAgent -> ajaxswingClientAgent.addKeepAliveEventHandler(keepAliveEventHandler));
  }

  public AjaxSwingProperties getProps() {
    return internalGetAjaxswingClientAgent().map(ajaxswingClientAgent -> ajaxswingClientAgent.getProps())
        .orElse(createWebConsoleProperties());
  }

  private AjaxSwingProperties createWebConsoleProperties() {
    return new AjaxSwingProperties();
  }

  public String getComponentProperty(Component component, String propertyName) {
    // Null both when AjaxSwing is not running and when its agent returns null for the property.
    return internalGetAjaxswingClientAgent()
        .map(ajaxswingClientAgent -> ajaxswingClientAgent.getComponentProperty(component, propertyName)).orElse(null);
  }

  /**
   * Fallback page for use outside AjaxSwing; it gives index 0 for every key.
   */
  private static class WebconsoleHTMLDocument extends AbstractDocument {
    @Override
    public int getNextComponentNameIndex(Object key) {
      return 0;
    }
  }
}
