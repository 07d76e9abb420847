/*
 * Holds the settings for deploying an agent package as a UI object, shown by its package name.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;

public class AgentDeployObject extends AbstractUIObject {

	public String packageName = "";

	public SemClientGroup group = null;
	
	public String desc = "";
	
	public boolean bRalroraServer = false;
	
	public String externURL = "";
	
	public String toString()
	{
		return packageName;
	}
	/**
	 * Leaves every field as it is.
	 */
	public void reset() {
	}

}
