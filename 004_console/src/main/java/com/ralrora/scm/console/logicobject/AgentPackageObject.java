/*
 * Holds an agent package's settings in public fields that default to empty strings or false; its
 * text form is the package name.
 */
package com.ralrora.scm.console.logicobject;

public class AgentPackageObject extends AbstractUIObject
{
	public String packageName = "";
	public String srcDir = "";
	public String desc = "";
	public boolean bExport = false;
	public String exportDir = "";

	public String serverList = "";

	public AgentPackageObject()
	{
	}

	public void reset()
	{

	}

	@Override
	public String toString()
	{
		return packageName;
	}
}
