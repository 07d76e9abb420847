/*
 * Mutable holder for one computer's name, its IP held as a long, and its known-device count.
 * Setters fill it, and the IP is read back through getComputerIp1. The fields have package access,
 * so classes in the same package can also set them directly.
 */
package com.ralrora.scm.server.report.logicalobject;

public class KnownDeviceCntObject {

	String computerName;
	long computerIp;
	int knownDeviceCnt;
	
	public void setComputerName(String computerName) {
		this.computerName = computerName;
	}
	
	public void setComputerIp(long computerIp) {
		this.computerIp = computerIp;
	}
	
	public void setKnownDeviceCnt(int knownDeviceCnt) {
		this.knownDeviceCnt = knownDeviceCnt;
	}

	
	public String getComputerName() {
		return this.computerName;
	}
	
	public long getComputerIp1() {
		return this.computerIp;
	}
	
	public int getKnownDeviceCnt() {
		return this.knownDeviceCnt;
	}
}
