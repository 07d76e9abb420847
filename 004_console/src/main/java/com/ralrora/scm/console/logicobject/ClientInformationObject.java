/*
 * Wraps a ClientInformation schema object so console code can read and set its two verification
 * flags. newInstance creates an empty ClientInformation and attaches it to the given
 * NAPEnforcement before wrapping it, so later changes made through the wrapper show up in that
 * enforcement object. Each is...Enabled method reads the optional value and falls back to the
 * schema default when it is unset.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ClientInformation;
import com.ralrora.scm.common.configobject.schema.NAPEnforcement;

public class ClientInformationObject extends AbstractUIObject
{
	private ClientInformation clientInfo;
	
	public ClientInformationObject(ClientInformation clientInfo)
	{
		this.clientInfo = clientInfo;
	}
	
	public static ClientInformationObject newInstance(NAPEnforcement nap)
	{
		ClientInformation client = new ClientInformation();
		nap.setOptClientInformation(client);
		return new ClientInformationObject(client);
	}
	
	public void setClientInformation(ClientInformation clientInfo)
	{
		this.clientInfo = clientInfo;
	}
	
	public ClientInformation getClientInformation()
	{
		return this.clientInfo;
	}
	
	/**
	 * Sets both optional flags at once, so afterwards the defaults are no longer consulted.
	 */
	public void setClientInformation(boolean verifyPolicy, boolean verifyID)
	{
		clientInfo.setOptVerifyPolicyVersion(verifyPolicy);
		clientInfo.setOptVerifyClientID(verifyID);
	}
	
	public boolean isVerifyPolicyVersionEnabled()
	{
		Boolean tf = clientInfo.getOptVerifyPolicyVersion();
		if (tf == null)
		{
			tf = clientInfo.getDefVerifyPolicyVersion();
		}
		// Unboxing to boolean throws NullPointerException if the default is null as well.
		return tf;
	}
	
	public boolean isVerifyClientIDEnabled()
	{
		Boolean tf = clientInfo.getOptVerifyClientID();
		if (tf == null)
		{
			tf = clientInfo.getDefVerifyClientID();
		}
		return tf;
	}
	
}
