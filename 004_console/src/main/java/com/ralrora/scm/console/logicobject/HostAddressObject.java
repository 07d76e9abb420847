/*
 * Wraps a HostAddress model (host text plus optional HTTP and HTTPS ports) for editing and
 * display. The isHttps flag, kept only on this wrapper, decides which port toString appends. The
 * setters write to the model and return whether the value changed. Copies go either through
 * PolicyHandler.getCopyOfObj or, for paste, through WashIDHandler.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.HashMap;
import java.util.Map;

public class HostAddressObject extends AbstractUIObject implements
		DeletableObjInt, CopitableObject {
	/**
	 * This flag is not stored in the model; getPastedObject carries it to the copy, while
	 * getClone's copy starts with false.
	 */
	private boolean isHttps = false;
	HostAddress _address;

	public HostAddressObject(HostAddress address) {
		_address = address;
	}

	public HostAddressObject() {
		_address = new HostAddress();
	}

	/**
	 * A host containing a colon is bracketed before the port is added, so "fe80::1" with port 443
	 * in HTTPS mode gives "[fe80::1]:443". When the selected port is not set, only the host is
	 * shown.
	 */
	public String toString() {
		String server = _address.getContent();
		if (server == null) {
			server = "";
		}

		if (server.contains(":")) {
			server = "[" + server + "]";
		}
		
		if (isHttps) {
			Integer port = _address.getOptSecurePort();
			if (port != null) {
				server = server + ":" + port.toString();
			}
		} else {
			Integer port = _address.getOptPort();
			if (port != null) {
				server = server + ":" + port.toString();
			}
		}

		return server;
	}

	public String getAddress() {
		return _address.getContent();
	}

	/**
	 * Returns false when nothing changes, meaning both values are null or the strings are equal.
	 * An old value "a" with a new null calls setContent(null) and returns true. The two port
	 * setters follow the same rule.
	 */
	public boolean setAddress(String newValue) {
		String oldValue = getAddress();
		if (oldValue == null && newValue == null) {
			return false;
		}
		if (oldValue != null) {
			if (oldValue.equals(newValue)) {
				return false;
			}
		}

		_address.setContent(newValue);
		return true;
	}

	public HostAddress getHostAddress() {
		return _address;
	}

	public HostAddressObject getClone() throws ConsoleException {
		HostAddress newAddr = (HostAddress) PolicyHandler
				.getCopyOfObj(_address);
		return new HostAddressObject(newAddr);
	}

	public void setHostAddress(HostAddressObject newObj) {
		_address = newObj.getHostAddress();
	}

	public void delete() {
		_address.getParent().removeChild(_address);
	}

	/**
	 * Duplicates the model through WashIDHandler into a fresh map of created objects, keeps the
	 * HTTPS flag, and wraps any failure in a ConsoleException.
	 */
	public CopitableObject getPastedObject() throws ConsoleException {

		try {
			WashIDHandler washer = new WashIDHandler();
			Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
			HostAddress newAl = (HostAddress) washer.duplicateObject(_address,
					createdObj);
			HostAddressObject newObj = new HostAddressObject(newAl);
			newObj.setHttps(isHttps);
			return newObj;
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	public Integer getHttpPort() {
		return _address.getOptPort();
	}
	
	public boolean setHttpPort(Integer newValue) {
		Integer oldPort = getHttpPort();
		if (oldPort == null && newValue == null) {
			return false;
		}
		if (oldPort != null) {
			if (oldPort.equals(newValue)) {
				return false;
			}
		}

		_address.setOptPort(newValue);
		return true;
	}
	
	public Integer getHttpsPort() {
		return _address.getOptSecurePort();
	}
	
	public boolean setHttpsPort(Integer newValue) {
		Integer oldPort = getHttpsPort();
		if (oldPort == null && newValue == null) {
			return false;
		}
		if (oldPort != null) {
			if (oldPort.equals(newValue)) {
				return false;
			}
		}

		_address.setOptSecurePort(newValue);
		return true;
	}
	
	public void setHttps(boolean isHttps) {
		this.isHttps = isHttps;
	}
}
