/*
 * Mutable HTTPS proxy settings: an enabled flag, an address and a port. Until a setter changes
 * them, the proxy is disabled, the address is empty and the port is 0.
 */
package com.ralrora.scm.common.valueobject;

public class ProxySettingsVO extends ValueObject {
    private static final long serialVersionUID = -5738215704655510624L;

    private boolean enabled = false;

    private String httpsAddress = "";

    /**
     * Primitive, so it reads 0 when never set.
     */
    private int httpsPort;

    public ProxySettingsVO() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHttpsAddress() {
        return httpsAddress;
    }

    public void setHttpsAddress(String httpsAddress) {
        this.httpsAddress = httpsAddress;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }
}
