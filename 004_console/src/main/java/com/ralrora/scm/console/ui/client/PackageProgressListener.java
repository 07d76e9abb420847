package com.ralrora.scm.console.ui.client;

/**
 * <p>
 *  This interface is for listener to get progress change of the
 *  SwingWorker.
 * </p>
 *
 */
public interface PackageProgressListener  {
    
    /**
     * <p>
     * set a progress message about the swing worker.
     * </p>
     * @param title the title of the progress message
     * @param msg the progress message
     * @param isIndeterminate is it determinate or indeterminate.
     * @param showProgressBar should it show progress bar.
     * @param value the current percentage value of the progress.
     */
    void setProgressMsg(String title, 
                        String msg, 
                        boolean isIndeterminate,
                        boolean showProgressBar,
                        int value);
    
    /**
     * <p>
     * need to know current percentage value of the progress 
     * bar.
     * </p>
     * @return the current percentage value of the progress bar.
     */
    int getProgressValue();
    
    /**
     * <p>
     * need to know the min percentage value of the progress 
     * bar.
     * </p>
     * @return the min percentage value of the progress bar.
     */
    int getMinValue();
    
    /**
     * <p>
     * need to know the max percentage value of the progress 
     * bar.
     * </p>
     * @return the max percentage value of the progress bar.
     */
    int getMaxValue();
    
    /**
     * <p>
     * Indicates the package worker task has been finished.
     * </p>
     * @param isOK whether the task has been ok.
     * @param msg the message description about the task if any.
     */
    void showFinished(boolean isOK, String msg);
    
    /**
     * <p>
     * Indicates the package worker task has been stopped.
     * </p>
     */
    void stopInMiddle();
    
    /**
     * <p>
     * check whether the package worker task has been cancelled.
     * </p>
     */
    boolean isCancelled();
    
    /**
     * <p>
     * Dispose the UI about the package worker task.
     * </p>
     */
    void disposeUI();
}
