/*
 * Renders a WebViewPanel as an iframe that shows its last page, moved to the configured host if
 * one is set. A script placed before the iframe forwards postMessage data from that iframe to the
 * server through doFastSubmit. The iframe takes the panel's current pixel size.
 */
package com.syveza.sepm.ajaxswing.v4.render;

import com.syveza.ajaxswing.core.NameUtils;
import com.syveza.ajaxswing.v4.ComponentGraphics;
import com.syveza.ajaxswing.v4.render.ComponentRenderer;
import com.syveza.sepm.ajaxswing.support.WebViewPanel;

import java.awt.Component;
import java.net.URL;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewRenderer implements ComponentRenderer {

	@Override
	public void initialize() {
	}

	@Override
	public void renderComponent(ComponentGraphics g, Component component) throws Exception {
	  WebViewPanel webViewPanel = (WebViewPanel) (Object) component;
	  URL url = new URL(webViewPanel.getLastPage());
	  String host = url.getHost();
	  // With no host configured the address is kept; otherwise the first literal match of the
	  // page's host is replaced, leaving port and path intact.
	  String newHost = WebViewPanel.getUrlHost();

	  // replace the page's host with the configured one, if any
	  String newUrl = Optional.ofNullable(newHost)
	      .map(nh -> url.toString().replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(nh)))
	      .orElse(url.toString());
	  // Ampersand is escaped first so the entities added after it are not escaped again.
	  String escapedUrl = newUrl.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	  String frameId = NameUtils.getComponentName(component) + "Browser";
	  // Backslash goes first for the same reason, so the id fits inside a single-quoted script
	  // string and cannot close the script element.
	  String frameIdJS = frameId.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C").replace("\"", "\\x22");
	  // Messages from any window other than this iframe are ignored.
	  String externalListenerJS = "<script>function receiveMsgFromFrame(event) { var frame = document.getElementById('" + frameIdJS
	      + "'); if (!frame || event.source !== frame.contentWindow) { return; } window.doFastSubmit('ajaxSwingCommandHandler', {parameters:event.data}); }window.addEventListener(\"message\", receiveMsgFromFrame, false);</script>";
	  String htmlToAppend = externalListenerJS + "<iframe src=\"" + escapedUrl + "\" id=\""
	      + frameId + "\" style=\"width:" + webViewPanel.getWidth() + "px;height:"
	      + webViewPanel.getHeight() + "px;overflow-y:hidden\">  onclick=\"return cancelBubbleEvent(event);\"</iframe>";
    g.append(htmlToAppend);
	}

}
