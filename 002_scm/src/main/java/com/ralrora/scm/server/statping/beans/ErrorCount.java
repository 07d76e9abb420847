/*
 * Mutable holder for one long defaults count, with final getter and setter.
 */
package com.ralrora.scm.server.statping.beans;

public class ErrorCount {
    private long defaults;

    public final long getDefaults() {
        return defaults;
    }

    public final void setDefaults(final long defaults) {
        this.defaults = defaults;
    }

}
