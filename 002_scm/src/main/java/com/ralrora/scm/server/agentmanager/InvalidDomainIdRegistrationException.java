/*
 * Reports a rejected domain id during registration, carrying the client name alongside the message
 * and domain id that are passed to InvalidDomainIdException, so the caller can tell which client
 * failed.
 */
package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.server.util.InvalidDomainIdException;

public class InvalidDomainIdRegistrationException extends InvalidDomainIdException {

	private static final long serialVersionUID = 1L;
	private String clientName; // Used to keep track of registration failure

	public InvalidDomainIdRegistrationException(final String message, final String domainId, final String clientName) {
		super(message, domainId);
		this.clientName = clientName;
	}

	public String getClientName() {
		return clientName;
	}
}
