/*
 * A PackageProgressListener for text mode. It prints each progress or finish message to standard
 * output and keeps a progress counter that runs from 0 towards 10. The counter is set to 10 when
 * showFinished is called.
 */
package com.ralrora.scm.console.ui.client;

/**
 * Package progress listener that prints progress messages to standard output.
 */
public class TextPackageProgressListener
implements PackageProgressListener {

    /**
     * The counter is not clamped to this value; three calls with value 4 bring it to 12.
     */
    private static final int MAX_VALUE_FOR_PACKAGE = 10;

    private int progressValue = 0;

    private boolean isCancelled = false;

    public void disposeUI() {
        // nothing
    }

    public int getMaxValue() {
        return MAX_VALUE_FOR_PACKAGE;
    }

    public int getMinValue() {
        return 0;
    }

    public int getProgressValue() {
        return this.progressValue;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setProgressMsg(String title,
                               String msg,
                               boolean bold,
                               boolean enableStopButton,
                               int value) {
        // Zero and negative values leave the counter unchanged, but the message is still printed.
        if (value > 0) {
            this.progressValue += value;
        }

        System.out.println(">>>TextPackageProgressListener:  " + msg);
    }

    public void showFinished(boolean isAllDone,
                             String strMessage) {
        this.progressValue = MAX_VALUE_FOR_PACKAGE;
        System.out.println(">>>TextPackageProgressListener:  " + strMessage);
    }

    public void stopInMiddle() {
        // Only sets the flag; the caller must poll isCancelled to stop its work.
        isCancelled = true;
    }

}
