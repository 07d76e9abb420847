/*
 * Insertion-ordered string set capped at maxSize members.
 */
package com.ralrora.scm.server.util;

import java.util.LinkedHashSet;

public class HostIdSet extends LinkedHashSet<String> {
    private static final long serialVersionUID = 1L;
    private int               maxSize;

    public HostIdSet(int max) {
        this.maxSize = max;
    }

    /**
     * Returns true if o was already present. Once the set is full, new strings are dropped and
     * false is returned.
     */
    public boolean add(String o) {
        boolean contains = contains(o);
        if (size() < maxSize) {
            super.add(o);
        }
        return contains;
    }
}
