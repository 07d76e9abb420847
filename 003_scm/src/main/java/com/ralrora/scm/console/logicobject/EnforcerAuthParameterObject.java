package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AuthParameter;

/**
 * UI logic object for the enforcer authentication parameters
 */
public class EnforcerAuthParameterObject extends AbstractUIObject {
	/**
	 * The getters fall back to the schema default when the optional value is unset. Each assumes
	 * that default is not null.
	 */
	private AuthParameter authParameter;
	/**
	 * Constructor
	 * @param authParameter object for <code>AuthParameter</code>
	 */
	public EnforcerAuthParameterObject(AuthParameter authParameter) {
		this.authParameter = authParameter;
	}
	
	/**
	 * Get the authentication port
	 * @return authentication port
	 */
	public String getAuthPort() {
		Integer authPort = authParameter.getOptAuthPort();
		if (authPort == null)
			authPort = authParameter.getDefAuthPort();
		return authPort.toString();
	}

	/**
	 * Get the authentication packet
	 * @return authentication packet
	 */
	public String getAuthPacket() {
		Integer authPacket = authParameter.getOptAuthPacket();
		if (authPacket == null)
			authPacket = authParameter.getDefAuthPacket();
		return authPacket.toString();
	}

	/**
	 * Get the packet interval
	 * @return packet interval
	 */
	public String getPacketInterval() {
		Integer interval = authParameter.getOptPacketInterval();
		if (interval == null)
			interval = authParameter.getDefPacketInterval();
		return interval.toString();
	}	

	/**
	 * Get the reject time
	 * @return reject time
	 */
	public String getRejectTime() {
		Integer time = authParameter.getOptRejectTime();
		if (time == null)
			time = authParameter.getDefRejectTime();
		return time.toString();
	}	

	/**
	 * Get the allow time
	 * @return allow time
	 */
	public String getAllowTime() {
		Integer time = authParameter.getOptAllowTime();
		if (time == null)
			time = authParameter.getDefAllowTime();
		return time.toString();
	}	

	/**
	 * Set the authentication port
	 * @param authPort new authentication port
	 */
	public void setAuthPort(String authPort) {
		// An empty string restores the default. An explicit value is stored only when it differs
		// from the current effective value, so typing the default leaves the option unset.
		// Non-numeric text throws NumberFormatException, and null text throws.
		if (authPort.length() == 0)
			authPort = authParameter.getDefAuthPort().toString();
		if (!authPort.equals(getAuthPort()))
			authParameter.setOptAuthPort(new Integer(authPort));
	}	

	/**
	 * Set the authentication packet
	 * @param authPacket new authentication packet
	 */
	public void setAuthPacket(String authPacket) {
		if (authPacket.length() == 0)
			authPacket = authParameter.getDefAuthPacket().toString();
		if (!authPacket.equals(getAuthPacket()))
			authParameter.setOptAuthPacket(new Integer(authPacket));
	}	

	/**
	 * Set the packet interval
	 * @param interval interval between authentication packets
	 */
	public void setPacketInterval(String interval) {
		if (interval.length() == 0)
			interval = authParameter.getDefPacketInterval().toString();
		if (!interval.equals(getPacketInterval()))
			authParameter.setOptPacketInterval(new Integer(interval));	
	}

	/**
	 * Set the reject time
	 * @param rejectTime new reject time
	 */
	public void setRejectTime(String rejectTime) {
		if (rejectTime.length() == 0)
			rejectTime = authParameter.getDefRejectTime().toString();
		if (!rejectTime.equals(getRejectTime()))
			authParameter.setOptRejectTime(new Integer(rejectTime));
	}	

	/**
	 * Set the allow time
	 * @param allowTime new allow time
	 */
	public void setAllowTime(String allowTime) {
		if (allowTime.length() == 0)
			allowTime = authParameter.getDefAllowTime().toString();
		if (!allowTime.equals(getAllowTime()))
			authParameter.setOptAllowTime(new Integer(allowTime));
	}	
}
