package com.ralrora.scm.server.util.rmmutil;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * log4j logger whose info, warn and error calls carry a Windows event log event id and
 * category, sent to the appenders as SEPLoggingEvents. SEPLoggerFactory makes these loggers.
 */
public class SEPLogger extends Logger {
	/**
	 * Passing this class name lets log4j location info skip the frames inside this class and
	 * report the real caller.
	 */
	private static final String FQCN = SEPLogger.class.getName();

	public SEPLogger(String name) {
		super(name);
	}

	public void info(int eventId, int categoryId, Object message) {
		log(Level.INFO, eventId, categoryId, message);
	}

	public void warn(int eventId, int categoryId, Object message) {
		log(Level.WARN, eventId, categoryId, message);
	}

	public void error(int eventId, int categoryId, Object message) {
		log(Level.ERROR, eventId, categoryId, message);
	}

	private void log(Level level, int eventId, int categoryId, Object message) {
		// The same checks as Logger's own methods: the repository threshold first, then the
		// effective level.
		if (repository.isDisabled(level.toInt()) || !level.isGreaterOrEqual(getEffectiveLevel())) {
			return;
		}
		callAppenders(new SEPLoggingEvent(FQCN, this, level, eventId, categoryId, message));
	}
}
