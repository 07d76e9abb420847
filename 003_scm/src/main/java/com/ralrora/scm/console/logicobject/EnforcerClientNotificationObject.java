package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.DhcpAuthSection;
import com.ralrora.scm.common.configobject.schema.EnforcerClientNotification;

/**
 * Class for enforcer client notification (auth section and DHCP auth section)
 */
public class EnforcerClientNotificationObject extends AbstractUIObject {
	/**
	 * Each getter falls back to the schema default when the optional value is unset.
	 */
	private EnforcerClientNotification clientNtf;
	
	/**
	 * Constructor
	 * @param clientNtf reference object for <code>EnforcerClientNotification</code>
	 */
	public EnforcerClientNotificationObject(EnforcerClientNotification clientNtf) {
		this.clientNtf = clientNtf;
	}
	
	/**
	 * Create a new instance of <code>EnforcerClientNotificationObject</code> from an auth section object
	 * @param authSection enforcer policy auth section object
	 * @return enforcer client notification object
	 */
	public static EnforcerClientNotificationObject newInstance(AuthSection authSection) {
		// The new notification is attached to the section before it is wrapped, so edits made
		// through the returned object reach that section.
		EnforcerClientNotification newNtf = new EnforcerClientNotification();
		authSection.setOptEnforcerClientNotification(newNtf);
		return new EnforcerClientNotificationObject(newNtf);
	}
	
	/**
	 * Create a new instance of <code>EnforcerClientNotificationObject</code> from a DHCP auth section object
	 * @param authSection DHCP auth section object
	 * @return enforcer client notification object
	 */
	public static EnforcerClientNotificationObject newInstance(DhcpAuthSection authSection) {
		EnforcerClientNotification newNtf = new EnforcerClientNotification();
		authSection.setOptEnforcerClientNotification(newNtf);
		return new EnforcerClientNotificationObject(newNtf);
	}
	
	/**
	 * Check if this notification is enabled
	 * @return is enabled or not
	 */
	public boolean isEnabled() {
		Boolean isEnabled = clientNtf.getOptEnable();
		if (isEnabled == null)
			isEnabled = clientNtf.getDefEnable();
		return isEnabled.booleanValue();
	}

	/**
	 * Get notification interval
	 * @return notification interval
	 */
	public String getInterval() {
		Integer interval = clientNtf.getOptInterval();
		if (interval == null)
			interval = clientNtf.getDefInterval();
		return interval.toString();
	}
		
	/**
	 * Get additional text for the notification
	 * @return additional text
	 */
	public String getAdditionalText() {
		String text = clientNtf.getOptAdditionalText();
		return text == null ? "" : text;
	}
	
	/**
	 * Set notification status
	 * @param isEnabled is enabled or not
	 */
	public void setEnabled(boolean isEnabled) {
		// The flag is written only when it changes the effective value, so an unset option keeps
		// following the default.
		if (isEnabled != isEnabled())
			clientNtf.setOptEnable(isEnabled);
	}
	
	/**
	 * Set notification interval
	 * @param interval notification interval
	 */
	public void setInterval(String interval) {
		// An empty string resets the value to the default. Non-numeric input throws
		// NumberFormatException.
		if (interval.length() == 0)
			interval = clientNtf.getDefInterval().toString();
		if (!interval.equals(getInterval()))
			clientNtf.setOptInterval(new Integer(interval));
	}

	
	/**
	 * Set additional text for this notification
	 * @param text additional text for the notification
	 */
	public void setAdditionalText(String text) {
		// An empty string is stored as null, which clears the optional text. Null input throws.
		if (!text.equals(getAdditionalText())) {
			text = text.length() == 0 ? null : text;
			clientNtf.setOptAdditionalText(text);
		}
	}	
}
