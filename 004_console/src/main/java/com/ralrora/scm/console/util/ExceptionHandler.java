package com.ralrora.scm.console.util;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.monitoring.Browser;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to handle ConsoleException globally
 */
public class ExceptionHandler {
	
	/**
	 * Handle ConsoleException and go to the login panel if needed.
	 * @param e : The ConsoleException.
	 * @param title : Title for the dialog
	 */
    public static void handleConsoleException(ConsoleException e, String title) {
        // A null exception, or one not needing relogin, is ignored entirely, without even being
        // logged.
        if (null != e && e.needRelogin()) {
            // Log the exception, show an info message dialog and show the login panel.
            ConsoleLogger.log(e);
            if (isNeedShowDialog()) {
                UIUtilities.showInfoMessageDialog(Manager.getFrame(), e, title);
            }
            Manager.getFrame().showLoginPanel();
        }
    }
    
    /**
	 * Handle ConsoleException and go to the login panel if needed.
	 * @param e : The ConsoleException.
	 * @param resourceFile : ResourceBundle file name
	 * @param resourceKey : ResourceBundle key
	 */
    public static void handleConsoleException(ConsoleException e, String resourceFile, String resourceKey) {
        if (null != e && e.needRelogin()) {
        	// Marks logout in progress before the dialog and login panel appear; the title-only
        	// overload does not do this.
        	Browser.setLogOutInProgress(true);
            // Log the exception, show an info message dialog and show the login panel.
            ConsoleLogger.log(e);
            if (isNeedShowDialog()) {
                UIUtilities.showInfoMessageDialog(Manager.getFrame(), e, resourceFile, resourceKey);
            }
            Manager.getFrame().showLoginPanel();
        }
    }
    
    /**
	 * Handle ConsoleException and go to the login panel if needed, show ConsoleException in an Information Message Dialog..
	 * @param e : The ConsoleException.
	 * @param title : Title for the dialog
	 */
    public static void handleConsoleExceptionWithInfoDialog(ConsoleException e, String title) {
        // Log the exception, show an info message dialog and show the login panel if needed.
        ConsoleLogger.log(e);
        // The dialog is shown for every exception; only the switch to the login panel depends on
        // needRelogin().
        if (isNeedShowDialog()) {
            UIUtilities.showInfoMessageDialog(Manager.getFrame(), e, title);
        }
        handleConsoleExceptionWithoutDialog(e);
    }
    
    /**
	 * Handle ConsoleException and go to the login panel if needed, show ConsoleException in an Information Message Dialog..
	 * @param e : The ConsoleException.
	 * @param resourceFile : ResourceBundle file name
	 * @param resourceKey : ResourceBundle key
	 */
    public static void handleConsoleExceptionWithInfoDialog(ConsoleException e, String resourceFile, String resourceKey) {
        // Log the exception, show an info message dialog and show the login panel if needed.
        ConsoleLogger.log(e);
        if (isNeedShowDialog()) {
            UIUtilities.showInfoMessageDialog(Manager.getFrame(), e, resourceFile, resourceKey);
        }
        handleConsoleExceptionWithoutDialog(e);
    }
    
    /**
	 * Handle ConsoleException and go to the login panel if needed, show ConsoleException in an Error Message Dialog..
	 * @param e : The ConsoleException.
	 * @param title : Title for the dialog
	 */
    public static void handleConsoleExceptionWithErrorDialog(ConsoleException e, String title) {
        ConsoleLogger.log(e);
        if (isNeedShowDialog()) {
            UIUtilities.showErrorMessageDialog(Manager.getFrame(), e, title);
        }
        handleConsoleExceptionWithoutDialog(e);
    }

    /**
	 * Handle ConsoleException and go to the login panel if needed, show ConsoleException in an Error Message Dialog..
	 * @param e : The ConsoleException.
	 * @param resourceFile : ResourceBundle file name
	 * @param resourceKey : ResourceBundle key
	 */
    public static void handleConsoleExceptionWithErrorDialog(ConsoleException e, String resourceFile, String resourceKey) {
        // Log the exception, show an error message dialog and show the login panel if needed.
    	ConsoleLogger.log(e);
        if (isNeedShowDialog()) {
            UIUtilities.showErrorMessageDialog(Manager.getFrame(), e, resourceFile, resourceKey);
        }
        handleConsoleExceptionWithoutDialog(e);
    }

    /**
	 * Handle ConsoleException and go to the login panel if needed. 
	 * @param e : The ConsoleException.
	 */
    public static void handleConsoleExceptionWithoutDialog(ConsoleException e) {
        if (null != e && e.needRelogin()) {
            Manager.getFrame().showLoginPanel();        
        }
    }
    
    

    /**
     * Return true if it need to show a dialog.
     */
    public static boolean isNeedShowDialog() {
        // Dialogs are suppressed once the console has logged out, so no messages appear over the
        // login screen.
        boolean ret = true;
        if (Manager.isConsoleLogout()) {
            ret = false;
            ConsoleLogger.log("Console has logout, don't show message dialog!");
        }
        return ret;
    }

    /**
     * Handle CancellationException.
     */
    public static void handleCancellationException(CancellationException e) {
    	ConsoleLogger.log("A background query operation was cancelled by user.");
    }    
    
    public static void logCommunicationException(Logger logger, Exception ex) {
        // Logs only the message of the wrapped cause; anything other than a CommunicationException
        // with a cause produces no output.
        if (ex instanceof CommunicationException && ((CommunicationException) ex).getThrown() != null) {
        	logger.log(Level.SEVERE, "Root cause of the exception: " + ((CommunicationException) ex).getThrown().getMessage());
        }	    
    }
    
}
