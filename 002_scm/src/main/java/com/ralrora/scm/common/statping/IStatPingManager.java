/*
 * Services a ping collector needs: settings checks, product-type checks and sending a request.
 */
package com.ralrora.scm.common.statping;

import java.io.IOException;

public interface IStatPingManager {
    public boolean shouldSendPing(int moduleId, int subModuleId);

    public void sendUrlRequest(String url) throws IOException;

    public boolean isSBProduct();

    public boolean isSNACOnlyProduct();
}
