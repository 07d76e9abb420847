/*
 * Stand-in for the AjaxSwing library's NameUtils, which cannot be had here: the name a component
 * is known by in the browser page, its own name or else one made from its class and identity.
 */
package com.syveza.ajaxswing.core;

import java.awt.Component;

public class NameUtils {
    private NameUtils() {
    }

    public static String getComponentName(Component component) {
        String name = component.getName();
        if (name == null || name.isEmpty()) {
            name = component.getClass().getSimpleName() + Integer.toHexString(System.identityHashCode(component));
        }
        return name;
    }
}
