/*
 * Mutable int counter, starting at zero, that anonymous callbacks can increment.
 */
package com.ralrora.scm.tools.util;

class Counter {
    private int i = 0;

    public int getI() {
        return i;
    }

    public void increase() {
        i++;
    }
}
