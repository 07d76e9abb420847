/*
 * Stand-in for the AjaxSwing library's ComponentRenderer interface, which cannot be had here:
 * renders one Swing component as HTML.
 */
package com.syveza.ajaxswing.v4.render;

import com.syveza.ajaxswing.v4.ComponentGraphics;

import java.awt.Component;

public interface ComponentRenderer {
    void initialize();

    void renderComponent(ComponentGraphics g, Component component) throws Exception;
}
