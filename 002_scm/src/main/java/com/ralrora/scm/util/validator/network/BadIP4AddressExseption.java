/*
 * Thrown by IP4Address validation when an octet count or range is rejected, carrying only the
 * message.
 */
package com.ralrora.scm.util.validator.network;

public class BadIP4AddressExseption extends IpValidationException {

	public BadIP4AddressExseption(String msg) {
		super(msg);
	}
}
