/*
 * Turns each browser location change into URLs and passes it to the first handler that claims it,
 * cancelling the page load before that handler runs. Handlers are tried in constructor order, so
 * that order sets their priority. A location that is not a valid URL stops all handling.
 */
package com.ralrora.scm.console.ui.monitoring.location;

import com.ralrora.scm.console.util.ConsoleLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

public class LocationChangeListener implements ChangeListener<String> {
    private final Worker<Void> loadWorker;
    private final LocationChangeHandler[] handlers;

    public LocationChangeListener(final Worker<Void> loadWorker,
                                  final LocationChangeHandler ... handlers) {
        Objects.requireNonNull(loadWorker, "loadWorker must not be null");
        Objects.requireNonNull(handlers, "handlers must not be null");

        this.loadWorker = loadWorker;
        this.handlers = handlers;
    }

    @Override
    public void changed(final ObservableValue<? extends String> observable, final String oldLocation, final String newLocation) {
        ConsoleLogger.log("Browser: Thread[" + Thread.currentThread().getName() + "] location changed! new location: " + newLocation); //$NON-NLS-1$ //$NON-NLS-2$

        final URL oldUrl;
        final URL newUrl;
        try {
            oldUrl = parseUrl(oldLocation);
            newUrl = parseUrl(newLocation);
        } catch (final MalformedURLException e) {
            // Either URL failing to parse skips every handler, not just the one that would have
            // used it.
            ConsoleLogger.log("skipping handling - could not parse urls: " + e.getMessage()); //$NON-NLS-1$
            return;
        }

        for (final LocationChangeHandler handler : this.handlers) {
            if (handler.canHandle(oldUrl, newUrl)) {
                // at this point the page should never continue loading, so be sure to
                // cancel any load operation.
                this.loadWorker.cancel();
                handler.handle(oldUrl, newUrl);
                // Later handlers are not consulted even if they would also match.
                break;
            }
        }
    }

    public static URL parseUrl(final String location) throws MalformedURLException {
        // A null location stays null, so handlers get null for an absent old or new location; a
        // string with no protocol or an unknown one throws.
        return (location == null) ? null : new URL(location);
    }
}
