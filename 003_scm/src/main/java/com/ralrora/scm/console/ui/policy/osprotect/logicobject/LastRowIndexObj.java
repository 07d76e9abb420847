package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

/**
 * Keeps the last row index for each kind of criteria
 * (registry, file, launch process, terminate process and module).
 */
public class LastRowIndexObj
{
	/**
	 * -1 means no row of that kind of criteria has been recorded yet, so the first real index is
	 * 0.
	 */
	private int regLastRowIndex = -1;
	private int fileLastRowIndex = -1;
	private int launchProcessLastRowIndex = -1;
	private int terminateProcessLastRowIndex = -1;
	private int moduleLastRowIndex = -1;
	
    /**
     * The no-argument form leaves all five indexes at -1.
     */
    public LastRowIndexObj()
    {        
    }
    /**
     * The arguments are taken in the order registry, file, launch process, terminate process and
     * module; swapping two compiles silently because all are int.
     */
    public LastRowIndexObj(int regIndex, int fileIndex,
        int launchProcessIndex, int terminateProcessIndex, int moduleIndex)
    {
        regLastRowIndex = regIndex;
        fileLastRowIndex = fileIndex;
        launchProcessLastRowIndex = launchProcessIndex;
        terminateProcessLastRowIndex = terminateProcessIndex;
        moduleLastRowIndex = moduleIndex;
    }
    
    /**
     * @return Returns the fileLastRowIndex.
     */
    public int getFileLastRowIndex()
    {
        return fileLastRowIndex;
    }
    /**
     * @return Returns the launchProcessLastRowIndex.
     */
    public int getLaunchProcessLastRowIndex()
    {
        return launchProcessLastRowIndex;
    }
    /**
     * @return Returns the moduleLastRowIndex.
     */
    public int getModuleLastRowIndex()
    {
        return moduleLastRowIndex;
    }
    /**
     * @return Returns the regLastRowIndex.
     */
    public int getRegLastRowIndex()
    {
        return regLastRowIndex;
    }
    /**
     * @return Returns the terminateProcessLastRowIndex.
     */
    public int getTerminateProcessLastRowIndex()
    {
        return terminateProcessLastRowIndex;
    }
    
    /**
     * @param fileLastRowIndex The fileLastRowIndex to set.
     */
    public void setFileLastRowIndex(int fileLastRowIndex)
    {
        // Any int is stored as given; no check keeps it at -1 or above.
        this.fileLastRowIndex = fileLastRowIndex;
    }
    /**
     * @param launchProcessLastRowIndex The launchProcessLastRowIndex to set.
     */
    public void setLaunchProcessLastRowIndex(int launchProcessLastRowIndex)
    {
        this.launchProcessLastRowIndex = launchProcessLastRowIndex;
    }
    /**
     * @param moduleLastRowIndex The moduleLastRowIndex to set.
     */
    public void setModuleLastRowIndex(int moduleLastRowIndex)
    {
        this.moduleLastRowIndex = moduleLastRowIndex;
    }
    /**
     * @param regLastRowIndex The regLastRowIndex to set.
     */
    public void setRegLastRowIndex(int regLastRowIndex)
    {
        this.regLastRowIndex = regLastRowIndex;
    }
    /**
     * @param terminateProcessLastRowIndex The terminateProcessLastRowIndex to set.
     */
    public void setTerminateProcessLastRowIndex(int terminateProcessLastRowIndex)
    {
        this.terminateProcessLastRowIndex = terminateProcessLastRowIndex;
    }
}
