/*
 * Stand-in for the AjaxSwing library's HTMLPage (an HTML page rendered for a client session),
 * which cannot be had here. Images are served under the page's base URL by their identity.
 */
package com.syveza.ajaxswing.rendering.html;

import com.syveza.ajaxswing.rendering.AbstractDocument;

import java.awt.Image;

public class HTMLPage extends AbstractDocument {
    private final String baseUrl;

    public HTMLPage(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getImageUrl(Image image) {
        return baseUrl + "/image/" + Integer.toHexString(System.identityHashCode(image));
    }
}
