package com.ralrora.scm.server.report.logicalobject;

/**
 * A device that an enforcer detected on the LAN: its MAC address, dotted IP address and operating
 * system.
 */
public class DeviceObject {

	private String macAddress;
	private String ipAddress;
	private String os;

	public DeviceObject() {
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getOS() {
		return os;
	}

	public void setOS(String os) {
		this.os = os;
	}
}
