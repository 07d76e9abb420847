package com.ralrora.scm.console.util;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExceptionHandler {

	public static void handleConsoleException(ConsoleException ex,
			String dialogTitle) {
		// The exception is logged before the null check. Only an exception that needs a relogin
		// leads to a dialog and the login panel.
		ConsoleLogger.log(ex);
		if (ex != null && ex.needRelogin()) {
			if (isNeedShowDialog()) {
				UIUtilities.showInfoMessageDialog(Manager.getFrame(),
						ex, dialogTitle);
			}
			// The login panel is shown even when the dialog is skipped because the console has
			// logged out.
			Manager.getFrame().showLoginPanel();
		}
	}
	
	public static void handleConsoleException(ConsoleException ex,
			String resourceFile, String errorCode) {
		ConsoleLogger.log(ex);
		if (ex != null && ex.needRelogin()) {
			if (isNeedShowDialog()) {
				UIUtilities.showInfoMessageDialog(Manager.getFrame(),
						ex, resourceFile, errorCode);
			}
			Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * Log console exceptions, show info messahe dialog, and handle the need-relogin exception;
	 * 
	 * @param ex The catched exception.
	 * @param dialogTitle the dialog title that will show when prompt a info message 
	 * 			dialog to the user.
	 */
	public static void handleConsoleExceptionWithInfoDialog(
			ConsoleException ex, String dialogTitle) {
		ConsoleLogger.log(ex);
		if (isNeedShowDialog()) {
			UIUtilities.showInfoMessageDialog(Manager.getFrame(),
					ex, dialogTitle);
		}
		// The dialog is shown for every exception, and the relogin check happens after it. A null
		// ex still reaches the dialog call.
		handleConsoleExceptionWithoutDialog(ex);
	}
	
	public static void handleConsoleExceptionWithInfoDialog(
			ConsoleException ex, String resourceFile, String errorCode) {
		ConsoleLogger.log(ex);
		if (isNeedShowDialog()) {
			UIUtilities.showInfoMessageDialog(Manager.getFrame(),
					ex, resourceFile, errorCode);
		}
		handleConsoleExceptionWithoutDialog(ex);
	}
	
	public static void handleConsoleExceptionWithErrorDialog(
			ConsoleException ex, String dialogTitle) {
		ConsoleLogger.log(ex);
		if (isNeedShowDialog()) {
			UIUtilities.showErrorMessageDialog(Manager.getFrame(),
					ex, dialogTitle);
		}
		handleConsoleExceptionWithoutDialog(ex);
	}
	
	public static void handleConsoleExceptionWithErrorDialog(ConsoleException e, String resourceFile, String errorCode) {
		ConsoleLogger.log(e);
		if (isNeedShowDialog()) {
			UIUtilities.showErrorMessageDialog(Manager.getFrame(),
					e, resourceFile, errorCode);
		}
		handleConsoleExceptionWithoutDialog(e);
	}

	public static void handleConsoleExceptionWithoutDialog(
			ConsoleException e) {
		if (e != null && e.needRelogin()) {
			Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * @return false if the console has logged out and no message dialog
	 *         should be shown; otherwise true;
	 */
	public static boolean isNeedShowDialog() {
		boolean ret = true;
		// While the console is logged out, every dialog is suppressed and only a log line is
		// written.
		if (Manager.isConsoleLogout()) {
			ret = false;
			ConsoleLogger.log("Console has logout, don't show message dialog!");
		}
		return ret;
	}

	public static void handleCancellationException(CancellationException ex) {
		ConsoleLogger
				.log("A background query operation was cancelled by user.");
	}

	/**
	 * Print out the root cause that triggers a background task's exception
	 * 
	 * @param logger
	 * 		Target logger
	 * @param ex
	 * 		Exception encountered in background task
	 */
	public static void logCommunicationException(Logger logger, Exception ex) {
		// Only the root cause's message is logged, with no stack trace. Any other exception type,
		// or a CommunicationException with no cause, logs nothing.
		if (ex instanceof CommunicationException
				&& ((CommunicationException) ex).getThrown() != null) {
			logger.log(Level.SEVERE, "Root cause of the exception: "
					+ ((CommunicationException) ex).getThrown().getMessage());
		}
	}
}
