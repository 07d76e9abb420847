/*
 * Wraps one LanDeviceExcluded row for the console, either around an existing row or by building a
 * new one whose address fields depend on an exclude mode. The four mode constants decide which
 * optional fields hold the address: a MAC string, a single IP, a start and end IP, or an IP with a
 * subnet mask. getDisplayIpAddress and getMacAddress read the stored mode back to choose which
 * fields to format, so a row's mode and its filled fields must agree.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.LanDeviceExcluded;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

public class LanDeviceExcludedObject extends AbstractUIObject {
	/**
	 * Mode codes stored through setExcludeMode and compared with equals on the passed or stored
	 * mode, so that mode must not be null.
	 */
	public static final Integer MAC_ADDRESS_MODE = 0;
	public static final Integer IP_ADDRESS_MODE = 1;
	public static final Integer IP_RANGE_MODE = 2;
	public static final Integer IP_SUBNET_MODE = 3;

	/**
	 * The wrapped row. Every getter reads from it, and getLanDeviceExcluded returns this same
	 * instance.
	 */
	private LanDeviceExcluded lanDevice;

	public LanDeviceExcludedObject(LanDeviceExcluded lanDevice) {
		this.lanDevice = lanDevice;
	}

	// Creates a new excluded device entry for a MAC or IP address.
	public LanDeviceExcludedObject(String hashId, Integer mode, String address) {
		// A new row gets a fresh GUID id, the server time as its time stamp, USN 0 and deleted
		// flag 0, the same defaults the range/subnet constructor sets.
		lanDevice = new LanDeviceExcluded();
		lanDevice.setExcludedId(new GUIDGenerator().getGUIDString());
		lanDevice.setHash(hashId);
		lanDevice.setTimeStamp(TimeUtil.getServerTime());
		lanDevice.setUSN(0L);
		lanDevice.setDeleted(0);

		// update address according to display mode
		if (mode.equals(MAC_ADDRESS_MODE)) {
			lanDevice.setOptMacAddress(address);
		} else if (mode.equals(IP_ADDRESS_MODE)) {
			// If the IP cannot be converted, the error is only printed, and the row keeps its mode
			// with no IP address.
			try {
				lanDevice.setOptIpAddress(Utility.getIpAddressAsBytes(address));
			} catch (Exception ex) {
				System.err
						.println("LanDeviceExcludedObject->Constructor1: Can't set IP address.");
			}
		}

		// set the mode
		lanDevice.setExcludeMode(mode);
	}

	// Creates a new excluded entry for an IP range or IP subnet.
	public LanDeviceExcludedObject(String hashId, Integer mode, String addr1,
			String addr2) {
		lanDevice = new LanDeviceExcluded();
		lanDevice.setExcludedId(new GUIDGenerator().getGUIDString());
		lanDevice.setHash(hashId);
		lanDevice.setTimeStamp(TimeUtil.getServerTime());
		lanDevice.setUSN(0L);
		lanDevice.setDeleted(0);

		// One try covers both addresses, so a failure on the second leaves the first in place; for
		// example, in range mode a valid start and a bad end keep only the start.
		try {
			// update address according to display mode
			if (mode.equals(IP_RANGE_MODE)) {
				lanDevice.setOptIpRangeStart(Utility.getIpAddressAsBytes(addr1));
				lanDevice.setOptIpRangeEnd(Utility.getIpAddressAsBytes(addr2));
			} else if (mode.equals(IP_SUBNET_MODE)) {
				lanDevice.setOptIpAddress(Utility.getIpAddressAsBytes(addr1));
				// The mask is kept as a long from getIpLong rather than as bytes, which is why
				// getDisplayIpAddress formats it with getIPString.
				lanDevice.setOptSubnetMask(Utility.getIpLong(addr2));
			}
		} catch (Exception ex) {
			System.err
					.println("LanDeviceExcludedObject->Constructor2: Can't set IP range/subnet address.");
		}

		// set the mode
		lanDevice.setExcludeMode(mode);
	}

	// Returns the wrapped lan device object.
	public LanDeviceExcluded getLanDeviceExcluded() {
		return lanDevice;
	}

	// Returns display IP address.
	public String getDisplayIpAddress() {
		// Picks the format by mode: a single IP as its literal, a range as start-end, and a subnet
		// as ip/mask. MAC mode or any other code yields an empty string.
		Integer mode = lanDevice.getExcludeMode();
		if (mode.equals(IP_ADDRESS_MODE)) {
			return Utility.getIpAddressLiteral(lanDevice.getOptIpAddress());
		} else if (mode.equals(IP_RANGE_MODE)) {
			byte[] start = lanDevice.getOptIpRangeStart();
			byte[] end = lanDevice.getOptIpRangeEnd();
			return Utility.getIpAddressLiteral(start) + "-"
					+ Utility.getIpAddressLiteral(end);
		} else if (mode.equals(IP_SUBNET_MODE)) {
			byte[] ip = lanDevice.getOptIpAddress();
			long mask = lanDevice.getOptSubnetMask();
			return Utility.getIpAddressLiteral(ip) + "/"
					+ Utility.getIPString(mask);
		}
		return "";
	}

	// Returns the hash.
	public String getHash() {
		return lanDevice.getHash();
	}

	public String getMacAddress() {
		// Returns the stored MAC only in MAC mode and an empty string otherwise, so IP-mode rows
		// never show a MAC.
		return lanDevice.getExcludeMode().equals(MAC_ADDRESS_MODE) ? lanDevice
				.getOptMacAddress() : "";
	}
}
