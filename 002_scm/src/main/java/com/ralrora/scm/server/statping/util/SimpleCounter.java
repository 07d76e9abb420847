/*
 * Holds a mutable int counter that callers can read, increment or overwrite.
 */
package com.ralrora.scm.server.statping.util;

public class SimpleCounter {
    private int i = 0;
    
    public int getI() {
        return i;
    }
    
    public void increase() {
        i++;
    }
    
    public void setI(int i) {
        this.i = i;
    }
}
