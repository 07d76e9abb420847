/*
 * Sends any navigation that leaves the console's own pages to the desktop's default browser, then
 * blanks the embedded page and hides the dialog that hosted it.
 */
package com.ralrora.scm.console.ui.monitoring.location;

import com.ralrora.scm.console.ui.monitoring.PopupEngineCallbacks;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.Desktop;
import java.awt.Dialog;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Objects;

import javafx.scene.web.WebEngine;

public class ExternalLinkHandler implements LocationChangeHandler {
    private final String internalPrefix;
    private final String serverHostname;
    private final WebEngine webEngine;
    private final Dialog dialog;

    public ExternalLinkHandler(final String internalPrefix,
                               final String serverHostname,
                               final WebEngine webEngine,
                               final Dialog dialog) {
        // All four collaborators are required up front, so handle never meets a null field.
        Objects.requireNonNull(internalPrefix, "internalPrefix must not be null");
        Objects.requireNonNull(serverHostname, "serverHostname must not be null");
        Objects.requireNonNull(webEngine, "webEngine must not be null");
        Objects.requireNonNull(dialog, "dialog must not be null");

        this.internalPrefix = internalPrefix;
        this.serverHostname = serverHostname;
        this.webEngine = webEngine;
        this.dialog = dialog;
    }

    @Override
    public boolean canHandle(final URL oldUrl, final URL newUrl) {
        // Internal is decided by PopupEngineCallbacks from the given prefix and server hostname; a
        // null new URL is never claimed.
        return (newUrl != null) && !PopupEngineCallbacks.isLinkInternalToSEPM(newUrl.toString(), this.internalPrefix, this.serverHostname);
    }

    @Override
    public void handle(final URL oldUrl, final URL newUrl) {
        try {
            // toURI fails for URLs that break URI syntax, such as one with an unescaped space.
            Desktop.getDesktop().browse(newUrl.toURI());
        } catch (final IOException | URISyntaxException e) {
            // Only these two checked failures are caught; after logging, the page is still cleared
            // and the dialog hidden.
            ConsoleLogger.log("failed to load external hyperlink " + newUrl + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // first, replace loaded content so a reload of the dialog will not load the link again.
        this.webEngine.loadContent("<div id=\"hideJDialogAfterOpeningUrlInBrowser\" />"); //$NON-NLS-1$
        // then hide the dialog.
        this.dialog.setVisible(false);
    }
}
