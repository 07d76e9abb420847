package com.ralrora.scm.util.mail;

import com.ralrora.scm.common.valueobject.EmailServerSettingsVO;

import javax.mail.MessagingException;

/**
 * An EmptyEmail allows the caller to create an Email object built only from the server settings;
 * setting content on it is not supported.
 */
public class EmptyEmail extends Email {

	public EmptyEmail (EmailServerSettingsVO settings) {
		super (settings);
	}
	
	/**
	 * Because this Email class is empty we do not want to construct it like a normal Mime object
	 */
	@Override
	protected void setContent () throws MessagingException {
		// Any attempt to build message content fails at runtime; only the settings passed to the
		// constructor are usable.
		throw new UnsupportedOperationException("cannot set content on an EmptyEmail");
	}
}
