/*
 * Wraps one LuHttpProxy schema object for the console UI, reading its mode, address,
 * authentication and lock settings and writing edits back into that same object. Getters fill
 * gaps: credential strings turn null into "", while authentication type, require-authentication
 * and lock mode fall back to the schema's default value when no override is stored. Setters write
 * an override only when the new value differs from what the matching getter reports.
 * setSchemaObject swaps the wrapped object, so every later call acts on the new one.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.util.Utility;

public class LuHttpProxyObject extends AbstractUIObject {

    protected LuHttpProxy proxy;

    public LuHttpProxyObject(LuHttpProxy proxy) {
        this.proxy = proxy;
    }

    public boolean isNoProxy() {
        return proxy.getMode().equals(LuHttpProxy.NONE);
    }

    public boolean isSystemProxy() {
        return proxy.getMode().equals(LuHttpProxy.SYSTEM);
    }

    public boolean isCustomProxy() {
        return proxy.getMode().equals(LuHttpProxy.CUSTOM);
    }

    /**
     * When no override is stored, the schema default decides. NTLM.equals is called on the
     * constant, so a null default gives false instead of an exception.
     */
    public boolean isNtlmAuthentication() {
        if (proxy.getOptAuthenticationType() == null) {
            return LuHttpProxy.NTLM.equals(proxy.getDefAuthenticationType());
        }
        return proxy.getOptAuthenticationType().equals(LuHttpProxy.NTLM);
    }

    public String getNtlmUserName() {
        String name = proxy.getOptNtlmUserName();
        return (name == null ? "" : name);
    }

    public String getNtlmPassword() {
        String psw = proxy.getOptNtlmPassword();
        return (psw == null ? "" : psw);
    }

    public String getNtlmDomainName() {
        String domain = proxy.getOptNtlmDomainName();
        return (domain == null ? "" : domain);
    }

    public void setAuthenticationType(Integer authenticationType) {
        proxy.setOptAuthenticationType(authenticationType);
    }

    public void setNtlmUserName(String ntlmUserName) {
        // The comparison is against the getter, which maps null to "", so passing "" while nothing
        // is stored leaves the field null rather than writing an empty string. The argument must
        // be non-null because equals is called on it.
        if (!ntlmUserName.equals(getNtlmUserName())) {
            proxy.setOptNtlmUserName(ntlmUserName);
        }
    }

    public void setNtlmPassword(String ntlmPassword) {
        if (!ntlmPassword.equals(getNtlmPassword())) {
            proxy.setOptNtlmPassword(ntlmPassword);
        }
    }

    public void setNtlmDomainName(String ntlmDomainName) {
        if (!ntlmDomainName.equals(getNtlmDomainName())) {
            proxy.setOptNtlmDomainName(ntlmDomainName);
        }
    }

    public String getHost() {
        return proxy.getOptHost();
    }

    public String getPort() {
        return proxy.getOptPort();
    }

    public String getHttpsPort() {
        return proxy.getOptHttpsPort();
    }

    public boolean isAuthenticated() {
        return Utility.getBooleanValue(proxy.getOptRequireAuthentication(),
                proxy.getDefRequireAuthentication());
    }

    public String getUserName() {
        String name = proxy.getOptUserName();
        return (name == null ? "" : name);
    }

    public String getPassword() {
        String psw = proxy.getOptPassword();
        return (psw == null ? "" : psw);
    }

    public void setMode(Integer mode) {
        proxy.setMode(mode);
    }

    public void setHost(String host) {
        // getHost returns the raw stored value. When no host is stored, host.equals(null) is
        // false, so even "" gets written.
        if (!host.equals(getHost())) {
            proxy.setOptHost(host);
        }
    }

    public void setPort(String port) {
        if (!port.equals(getPort())) {
            proxy.setOptPort(port);
        }
    }

    public void setHttpsPort(String httpsPort) {
        if (!httpsPort.equals(getHttpsPort())) {
            proxy.setOptHttpsPort(httpsPort);
        }
    }

    /**
     * Stores null when the choice matches the schema default, which clears the override. With a
     * default of true, passing true stores null and passing false stores Boolean.FALSE.
     * isAuthenticated then reads that override together with the default.
     */
    public void setAuthentication(boolean isAuth) {
        Boolean auth = (isAuth == proxy.getDefRequireAuthentication()
                .booleanValue()) ? null : Boolean.valueOf(isAuth);
        proxy.setOptRequireAuthentication(auth);
    }

    public void setUserName(String userName) {
        if (!userName.equals(getUserName())) {
            proxy.setOptUserName(userName);
        }
    }

    public void setPassword(String password) {
        if (!password.equals(getPassword())) {
            proxy.setOptPassword(password);
        }
    }

    public void setOptLockHttpProxyMode(boolean lockMode) {
        proxy.setOptLockMode(lockMode);
    }

    /**
     * A null override falls back to the default, and either one is unboxed into the primitive
     * result.
     */
    public boolean getOptLockHttpProxyMode() {
        return proxy.getOptLockMode() == null ? proxy.getDefLockMode()
                : proxy.getOptLockMode();
    }

    public LuHttpProxy getSchemaObject() {
        return proxy;
    }

    /**
     * The argument is cast to LuHttpProxy, so any other ConfigObject type throws
     * ClassCastException.
     */
    public void setSchemaObject(ConfigObject proxy) {
        this.proxy = (LuHttpProxy) proxy;
    }
}
