package com.ralrora.scm.server.azure.event;

/**
 * One health event queued by AzureEventManager for sending to the Azure event hub: the event
 * text as it is sent.
 */
public class AzureHealthMessage {

	private final String message;

	public AzureHealthMessage(String message) {
		// The text is kept as given; null and empty are not rejected here.
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
