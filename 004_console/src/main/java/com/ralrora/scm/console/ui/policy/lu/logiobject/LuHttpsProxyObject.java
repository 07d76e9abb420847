/*
 * Presents one LuHttpsProxy schema object to the console UI through the same getter and setter
 * shape as the HTTP proxy wrapper, without a separate HTTPS port. Mode checks compare the stored
 * mode with the NONE, SYSTEM and CUSTOM constants. Authentication type, require-authentication and
 * lock mode read a stored override and fall back to the schema default when it is absent.
 * Credential getters report "" for null. Each string setter writes only when its argument differs
 * from the getter's answer, so unchanged form values leave the schema untouched.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.LuHttpsProxy;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.util.Utility;

public class LuHttpsProxyObject extends AbstractUIObject {

    protected LuHttpsProxy proxy;

    public LuHttpsProxyObject(LuHttpsProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * equals is called on the stored mode, so the mode must be set before any of the three mode
     * checks run.
     */
    public boolean isNoProxy() {
        return proxy.getMode().equals(LuHttpsProxy.NONE);
    }

    public boolean isSystemProxy() {
        return proxy.getMode().equals(LuHttpsProxy.SYSTEM);
    }

    public boolean isCustomProxy() {
        return proxy.getMode().equals(LuHttpsProxy.CUSTOM);
    }

    public boolean isNtlmAuthentication() {
        if (proxy.getOptAuthenticationType() == null) {
            return LuHttpsProxy.NTLM.equals(proxy.getDefAuthenticationType());
        }
        return proxy.getOptAuthenticationType().equals(LuHttpsProxy.NTLM);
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
        if (!ntlmUserName.equals(getNtlmUserName())) {
            proxy.setOptNtlmUserName(ntlmUserName);
        }
    }

    public void setNtlmPassword(String ntlmPassword) {
        // getNtlmPassword reports "" for a null field, so saving an empty password over an unset
        // one writes nothing and the field stays null.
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
        if (!host.equals(getHost())) {
            proxy.setOptHost(host);
        }
    }

    public void setPort(String port) {
        // getPort returns the stored value unchanged. With no port stored, any non-null argument
        // differs from null and is written.
        if (!port.equals(getPort())) {
            proxy.setOptPort(port);
        }
    }

    public void setAuthentication(boolean isAuth) {
        // An override is kept only when it departs from the default. With a default of false,
        // passing false stores null and passing true stores Boolean.TRUE.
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

    public void setOptLockHttpsProxyMode(boolean lockMode) {
        proxy.setOptLockMode(lockMode);
    }

    public boolean getOptLockHttpsProxyMode() {
        // When the stored lock flag is null, the schema default is returned instead.
        return proxy.getOptLockMode() == null ? proxy.getDefLockMode()
                : proxy.getOptLockMode();
    }

    public LuHttpsProxy getSchemaObject() {
        return proxy;
    }

    public void setSchemaObject(ConfigObject proxy) {
        // Casting through Object makes this a plain runtime check, and an argument of any other
        // type throws ClassCastException.
        this.proxy = (LuHttpsProxy) (Object) proxy;
    }
}
