package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

/**
 * The scheduler's once-a-minute task for content events (the CONTENT_EVENTS table, read by the
 * content download statistics). Nothing in this program hands content events to the server, so
 * a run has nothing to process and only logs that it ran.
 */
public class ContentEventsProcessingTask extends MonitoredTimerTask {
	public ContentEventsProcessingTask() {
		super("ContentEventsProcessingTask");
	}

	public void execute() {
		// Logged at FINEST so a run every minute adds nothing at normal log levels.
		ServerLogger.debugThread(Level.FINEST, "ContentEventsProcessingTask: no content events to process.");
	}
}
