/*
 * Stand-in for the AjaxSwing library's AbstractDocument (the page a client session renders),
 * which cannot be had here. It keeps which components must be rendered again and hands out
 * per-key component name indexes.
 */
package com.syveza.ajaxswing.rendering;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class AbstractDocument {
    private final Set<Component> dirtyComponents =
        java.util.Collections.newSetFromMap(new WeakHashMap<Component, Boolean>());
    private final Map<Object, Integer> nameIndexes = new HashMap<Object, Integer>();

    public synchronized void setComponentDirty(Component component, boolean dirty) {
        if (dirty) {
            dirtyComponents.add(component);
        } else {
            dirtyComponents.remove(component);
        }
    }

    public synchronized int getNextComponentNameIndex(Object key) {
        int next = nameIndexes.getOrDefault(key, 0);
        nameIndexes.put(key, next + 1);
        return next;
    }
}
