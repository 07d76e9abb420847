/*
 * Wraps an HTTP redirect setting for the console, and each getter falls back to the schema default
 * when the optional value is unset. Setters write only when the new value differs from the
 * effective one, so choosing the default leaves the optional field unset. newInstance attaches a
 * fresh redirect to an AuthSection and wraps it.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.HttpRedirect;

/**
 *  Enforcement HTTP redirection config logic object.
 *
 */
public class EnforcerHttpRedirectObject extends AbstractUIObject {
    private HttpRedirect httpRedirect;

    /**
     *  Constructor
     *  @param httpRedirect      HttpRedirect data object.
     */
    public EnforcerHttpRedirectObject(HttpRedirect httpRedirect) {
        this.httpRedirect = httpRedirect;
    }

    /**
     *  Create new instance of EnforcerHttpRedirectObject
     */
    public static EnforcerHttpRedirectObject newInstance(AuthSection authSection) {
        HttpRedirect newHttpRedirect = new HttpRedirect();
        authSection.setOptHttpRedirect(newHttpRedirect);
        return new EnforcerHttpRedirectObject(newHttpRedirect);
    }

    // -------------------------------------------------------------------------
    // Methods to get configuration detailed information.
    // -------------------------------------------------------------------------

    public boolean isEnabled() {
        Boolean isEnabled = httpRedirect.getOptEnable();
        if (isEnabled == null) {
            isEnabled = httpRedirect.getDefEnable();
        }
        return isEnabled;
    }

    public String getUrl() {
        String url = httpRedirect.getUrl();
        // Null comes back as "", so setUrl's comparison and the display never see null.
        return url == null ? "" : url; // never "null" here!!
    }

    public Integer getPort() {
        Integer port = httpRedirect.getOptPort();
        return port == null ? httpRedirect.getDefPort() : port;
    }

    // -------------------------------------------------------------------------
    // Methods used to fit Java GUI.
    // -------------------------------------------------------------------------

    public HttpRedirect getSchemaObject() {
        // Returns the live data object, so changes made through it skip the setters' comparison.
        return httpRedirect;
    }

    // -------------------------------------------------------------------------
    // Methods to set configuration detailed information.
    // -------------------------------------------------------------------------

    public void setEnabled(boolean isEnabled) {
        // Compares with the effective value: with a false default and no option set,
        // setEnabled(false) writes nothing.
        if (isEnabled != isEnabled()) {
            httpRedirect.setOptEnable(isEnabled);
        }
    }

    public void setUrl(String url) {
        // url must not be null, since equals is called on it.
        if (!url.equals(getUrl())) {
            httpRedirect.setUrl(url);
        }
    }

    public void setPort(Integer port) {
        // port must not be null; a port equal to the current effective port, default included,
        // leaves the option untouched.
        if (!port.equals(getPort())) {
            httpRedirect.setOptPort(port);
        }
    }
}
