/*
 * Holds five separate int indexes, one each for registry, file, launch-process, terminate-process
 * and module rows. Each is read and written on its own through a getter and setter pair, and no
 * method links one field to another.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

public class LastRowIndexObj
{
	/**
	 * All five fields start at -1 unless the five-argument constructor sets them.
	 */
	private int regLastRowIndex = -1;
	private int fileLastRowIndex = -1;
	private int launchProcessLastRowIndex = -1;
	private int terminateProcessLastRowIndex = -1;
	private int moduleLastRowIndex = -1;
	
	public LastRowIndexObj()
	{}
	
	/**
	 * Arguments go in the order registry, file, launch process, terminate process, module, and no
	 * value is range-checked.
	 */
	public LastRowIndexObj(int registryLastRowIndex, 
		int fileLastRowIndex, int launchProcessLastRowIndex,
			int terminateProcessLastRowIndex, int moduleLastRowIndex)
	{
		this.regLastRowIndex = registryLastRowIndex;
		this.fileLastRowIndex = fileLastRowIndex;
		this.launchProcessLastRowIndex = launchProcessLastRowIndex;
		this.terminateProcessLastRowIndex = terminateProcessLastRowIndex;
		this.moduleLastRowIndex = moduleLastRowIndex;
	}

	public int getRegLastRowIndex()
	{
		return regLastRowIndex;
	}
	
	public int getFileLastRowIndex()
	{
		return fileLastRowIndex;
	}
	
	public int getLaunchProcessLastRowIndex()
	{
		return launchProcessLastRowIndex;
	}
	
	public int getTerminateProcessLastRowIndex()
	{
		return terminateProcessLastRowIndex;
	}
	
	public int getModuleLastRowIndex()
	{
		return moduleLastRowIndex;
	}
	
	/**
	 * Like the other setters, this accepts any int, negative values included.
	 */
	public void setRegLastRowIndex(int regLastRowIndex)
	{
		this.regLastRowIndex = regLastRowIndex;
	}
	
	public void setFileLastRowIndex(int fileLastRowIndex)
	{
		this.fileLastRowIndex = fileLastRowIndex;
	}
	
	public void setLaunchProcessLastRowIndex(int launchProcessLastRowIndex)
	{
		this.launchProcessLastRowIndex = launchProcessLastRowIndex;
	}
	
	public void setTerminateProcessLastRowIndex(int terminateProcessLastRowIndex)
	{
		this.terminateProcessLastRowIndex = terminateProcessLastRowIndex;
	}
	
	public void setModuleLastRowIndex(int moduleLastRowIndex)
	{
		this.moduleLastRowIndex = moduleLastRowIndex;
	}
}
