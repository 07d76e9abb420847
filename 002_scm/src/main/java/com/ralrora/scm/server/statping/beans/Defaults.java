/*
 * Mutable holder for one long probability value, with final getter and setter.
 */
package com.ralrora.scm.server.statping.beans;

public class Defaults {
    private long probability;

    public final long getProbability() {
        return probability;
    }

    public final void setProbability(final long probability) {
        this.probability = probability;
    }
}
