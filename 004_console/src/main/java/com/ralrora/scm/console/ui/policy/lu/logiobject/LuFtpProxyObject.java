/*
 * Wraps a LuFtpProxy for console editing: mode checks compare the stored mode with the NONE,
 * SYSTEM and CUSTOM constants, and a null user name or password reads as an empty string. The
 * string setters write only when the new value differs from the getter's result, so setting "" on
 * a null user name leaves it null. Authentication and lock mode read the opt value with a def
 * fallback.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.util.Utility;

public class LuFtpProxyObject extends AbstractUIObject  {

	private LuFtpProxy proxy;

	public LuFtpProxyObject(LuFtpProxy proxy) {
		this.proxy = proxy;
	}
	public boolean isNoProxy() {
		return proxy.getMode().equals(LuFtpProxy.NONE);
	}
	
	public boolean isSystemProxy() {
		return proxy.getMode().equals(LuFtpProxy.SYSTEM);
	}

	public boolean isCustomProxy() {
		return proxy.getMode().equals(LuFtpProxy.CUSTOM);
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
		return (name == null) ? "" : name;
	}

	public String getPassword() {
		String psw = proxy.getOptPassword();
		return (psw == null) ? "" : psw;
	}

	public void setMode(Integer mode) {
		proxy.setMode(mode);
	}
	
	public void setHost(String host) { 
		// Calls equals on the argument, so host must not be null.
		if (!host.equals(getHost()))
			proxy.setOptHost(host);
	}

	public void setPort(String port){
		if (!port.equals(getPort()))
			proxy.setOptPort(port);
	}
	
	public void setAuthentication(boolean isAuth) {
		// Stores null when the choice equals the default, so the setting keeps following the def
		// value instead of holding an explicit override.
		Boolean auth = (isAuth == proxy.getDefRequireAuthentication().booleanValue()) ? null : Boolean.valueOf(isAuth);
		proxy.setOptRequireAuthentication(auth);
	}
	
	public void setUserName(String userName) {
		if (!userName.equals(getUserName()))
			proxy.setOptUserName(userName);
	}

	public void setPassword(String password) {
		if (!password.equals(getPassword()))
			proxy.setOptPassword(password);
	}
	
	public void setOptLockFtpProxyMode(boolean lockMode) {
    	proxy.setOptLockMode(lockMode);
    }
	
	public boolean getOptLockFtpProxyMode() {
    	return (proxy.getOptLockMode() == null) ? proxy.getDefLockMode() : proxy.getOptLockMode().booleanValue();
    }
}
