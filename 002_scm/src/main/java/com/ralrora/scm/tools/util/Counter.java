/*
 * Mutable int counter that anonymous callbacks can increase.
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
