/*
 * Wraps an AmlLowBandwidth for the console. Each getter returns the override value when set and
 * the default otherwise. Each setter always writes the override, even when it equals the default.
 * getClone builds a new wrapper around the object returned by PolicyHandler.getCopyOfObj.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;

public class LowBandwidthObject extends AbstractUIObject{
	
	/**
	 * Held by reference, so the setters change this schema object in place.
	 */
	AmlLowBandwidth amlLowBandwidth;
	
	public LowBandwidthObject(AmlLowBandwidth amlLowBandwidth) {
		this.amlLowBandwidth	= amlLowBandwidth;
	}
	
	public LowBandwidthObject getClone () throws ConsoleException
	{
		// A ConsoleException passes through unchanged; any other exception, including a failed
		// cast, is wrapped in a ConsoleException.
		try 
		{
			AmlLowBandwidth newAmlLowBandwidth	= (AmlLowBandwidth)PolicyHandler.getCopyOfObj(this.amlLowBandwidth);
			return new LowBandwidthObject(newAmlLowBandwidth);
		} 
		catch (ConsoleException cex) 
		{
			throw cex;
		}
		catch (Exception ex) 
		{
			throw new ConsoleException(ex);
		}
	}

	public Boolean isLowBandwidthEnabled() {
		Boolean value	= amlLowBandwidth.getOptEnableLowBandwidth();
		if (value == null)
			value = amlLowBandwidth.getDefEnableLowBandwidth();
		return value;
	}

	public void setEnableLowBandwidth(boolean value) {
		amlLowBandwidth.setOptEnableLowBandwidth(value);
	}
	

	public Boolean isLowConnectivityEnabled() {
		Boolean value	= amlLowBandwidth.getOptEnableLowConnectivity();
		if (value == null)
			value = amlLowBandwidth.getDefEnableLowConnectivity();
		return value;
	}

	public void setEnableLowConnectivity(boolean value) {
		amlLowBandwidth.setOptEnableLowConnectivity(value);
	}

	public Boolean isLowConnectivityClientEnabled() {
		Boolean value	= amlLowBandwidth.getOptEnableLowConnectivityClient();
		if (value == null)
			value = amlLowBandwidth.getDefEnableLowConnectivityClient();
		return value;
	}

	public void setEnableLowConnectivityClient(boolean value) {
		amlLowBandwidth.setOptEnableLowConnectivityClient(value);
	}

	public Integer getNetworkWeeklyBandwidthLimitKb() {
		Integer value	= amlLowBandwidth.getOptNetworkWeeklyBandwidthLimitKb();
		if (value == null)
			value = amlLowBandwidth.getDefNetworkWeeklyBandwidthLimitKb();
		return value;
	}

	public void setNetworkWeeklyBandwidthLimitKb(int value) {
		amlLowBandwidth.setOptNetworkWeeklyBandwidthLimitKb(value);
	}		
}
