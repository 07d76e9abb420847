/*
 * Repeatedly waits a configurable delay and then calls GUIManager.keepAlive, until the shared
 * static action flag is set to STOP.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.util.GUIManager;

public class KeepAliveThread implements Runnable {
    public static int RUN = 1;
    public static int STOP = 0;
    /**
     * Static, so one setAction call stops every running KeepAliveThread; run resets it to RUN on
     * start.
     */
    public static int action = STOP;
    private int delay = 600000; // 10 minute

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public synchronized void setAction(int action) {

        KeepAliveThread.action = action;
    }

    @Override
    public void run() {
        action = RUN;

        while (action == RUN) {

            try {
                Thread.sleep(delay);
                GUIManager.keepAlive();
            } catch (Exception e) {

            }

            if (action == STOP) {
                break;
            }
        }
    }
}
