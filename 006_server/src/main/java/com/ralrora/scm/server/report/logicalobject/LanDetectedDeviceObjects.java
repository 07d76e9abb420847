/*
 * Mutable per-computer record of LAN-detected devices. It holds an id, a name, an IP kept as a
 * long, the known and unknown device counts, and a raw list of unknown devices. The no-arg
 * constructor leaves everything unset, so setters fill it in. The list reference is stored and
 * returned exactly as it was given.
 */
package com.ralrora.scm.server.report.logicalobject;

import java.util.ArrayList;

public class LanDetectedDeviceObjects {

	private String computerId;
	private String computerName;
	private long computerIp;
	/**
	 * Both counts start at 0, so a record that is never updated reports zero devices. The
	 * unknown-device list, by contrast, stays null until setUnkownDevices is called.
	 */
	private int knownDeviceCnt = 0;
	private int unKnownDeviceCnt = 0;
	private ArrayList unkownDevices;

	public LanDetectedDeviceObjects() {
	}

	public void setComputerId(String computerId) {
		this.computerId = computerId;
	}

	public void setComputerIp(long computerIp) {
		this.computerIp = computerIp;
	}

	public void setComputerName(String computerName) {
		this.computerName = computerName;
	}

	public void setKnownDeviceCnt(int knownDeviceCnt) {
		this.knownDeviceCnt = knownDeviceCnt;
	}

	public void setUnKnownDeviceCnt(int unKnownDeviceCnt) {
		this.unKnownDeviceCnt = unKnownDeviceCnt;
	}

	public void setUnkownDevices(ArrayList unkownDevices) {
		this.unkownDevices = unkownDevices;
	}

	public long getComputerIp() {
		return this.computerIp;
	}

	public String getComputerName() {
		return this.computerName;
	}

	public int getKnownDeviceCnt() {
		return this.knownDeviceCnt;
	}

	public int getUnKnownDeviceCnt() {
		return this.unKnownDeviceCnt;
	}
	
	public ArrayList getUnKnownDevices() {
		return this.unkownDevices;
	}

}
