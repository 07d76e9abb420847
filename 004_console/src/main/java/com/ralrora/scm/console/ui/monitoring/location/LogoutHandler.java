/*
 * Turns navigation to a login or logout page inside the embedded browser into a console logout.
 */
package com.ralrora.scm.console.ui.monitoring.location;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.monitoring.Browser;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.net.URL;
import java.util.Locale;

public class LogoutHandler implements LocationChangeHandler {
    @Override
    public boolean canHandle(final URL oldUrl, final URL newUrl) {
        if (newUrl == null) return false;

        // The match ignores case and looks at the path only, never the query.
        final String path = newUrl.getPath().toLowerCase(Locale.ROOT);
        return path.endsWith("logout.php") || //$NON-NLS-1$
               path.endsWith("login.php"); //$NON-NLS-1$
    }

    @Override
    public void handle(final URL oldUrl, final URL newUrl) {
        // Returning here keeps repeated matching events from starting a second logout while one is
        // running or once the login panel is shown.
        if (Manager.getFrame().isInLoginPanel() || Browser.isLogOutInProgress()) {
            return;
        }

        ConsoleLogger.log("LOGOUT : JavaFX location change event"); //$NON-NLS-1$
        Manager.getFrame().logOutAndShowLoginPage();
    }
}
