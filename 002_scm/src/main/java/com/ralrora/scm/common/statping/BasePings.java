/*
 * Contract for ping collectors: submit to a manager, clear, and digest work items.
 */
package com.ralrora.scm.common.statping;

import java.io.IOException;

public interface BasePings {
    public void submitPings(IStatPingManager manager, String baseUrl, int limit) throws IOException;

    public void clearPings();

    public boolean digestWorkItem(Object workItem);
}
