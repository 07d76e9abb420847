package com.ralrora.scm.server.azure.event;

/**
 * One event event queued by AzureEventManager for sending to the Azure event hub: the event
 * text as it is sent.
 */
public class AzureEventMessage {

	private final String message;

	public AzureEventMessage(String message) {
		// The text is kept as given; null and empty are not rejected here.
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
