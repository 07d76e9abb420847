/*
 * One rule in a chain: canHandle tests a location change, handle reacts.
 */
package com.ralrora.scm.console.ui.monitoring.location;

import java.net.URL;

public interface LocationChangeHandler {
    boolean canHandle(final URL oldUrl, final URL newUrl);
    void handle(final URL oldUrl, final URL newUrl);
}
