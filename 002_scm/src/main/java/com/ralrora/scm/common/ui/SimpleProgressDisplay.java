package com.ralrora.scm.common.ui;

import java.util.HashMap;

/**
 * Progress display shared by the dialog and panel implementations; done() sets the bar to 100.
 */
public interface SimpleProgressDisplay
{
	/**
	 * Sets the text to display, including word wrapping.
	 */
	void setText(String text);

	/**
	 * Sets visibility of the Cancel button.
	 */
	void setCancelVisible(boolean visible);

	/**
	 * Sets the enabled state of the Cancel button.
	 */
	void setCancelEnabled(boolean enabled);

	/**
	 * Returns true if the operation being monitored was cancelled, i.e. the cancel() method was called.
	 */
	boolean isCancelled();

	/**
	 * Marks the operation being monitored as cancelled and stops the monitor.
	 */
	void cancel();

	/**
	 * Causes the monitor to stop.
	 */
	void stop();

	/**
	 * Restarts the monitor.
	 */
	void start();

	void setProgressMessage(String message);
	
	/**
	 * Maps a progress message to the percentage the bar should show when that message arrives; the
	 * display switches to determinate mode.
	 */
	void enablePercentage(HashMap<String, Integer> progressInfo);
	void done();
}
