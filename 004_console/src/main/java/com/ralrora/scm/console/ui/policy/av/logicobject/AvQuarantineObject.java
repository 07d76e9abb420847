/*
 * Wraps an AvQuarantine schema object for UI editing. Getters return the stored optional value, or
 * the schema default when it is unset, and setters write optional values directly on the same
 * object that getSchemaObject hands back.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

public class AvQuarantineObject extends AbstractUIObject
{
	/**
	 * Held by reference, so every setter changes the caller's AvQuarantine instance directly.
	 */
	AvQuarantine avQuarantine;

	public AvQuarantineObject(AvQuarantine avQuarantineObj)
	{
		avQuarantine = avQuarantineObj;
	}

	public AvQuarantine getSchemaObject()
	{
		return avQuarantine;
	}

	public int getNewVirusDefArriveAction()
	{
		if(avQuarantine.getNewVirusDefArriveAction() != null)
			return avQuarantine.getNewVirusDefArriveAction();
		return avQuarantine.getDefNewVirusDefArriveAction();
	}

	public void setNewVirusDefArriveAction(int action)
	{
		avQuarantine.setNewVirusDefArriveAction(action);
	}

	/**
	 * This getter has no default fallback and returns null when no cleanup options are stored.
	 */
	public CleanupOptions getCleanupOptions()
	{
		if(avQuarantine.getOptCleanupOptions() != null)
			return avQuarantine.getOptCleanupOptions();
		return null;
	}

	public void setCleanupOptions(CleanupOptions options)
	{
		avQuarantine.setOptCleanupOptions(options);
	}

	public boolean isUseDefaultDirectory()
	{
		Boolean isDefDir = avQuarantine.getOptUseDefaultDirectory();
		if(isDefDir == null)
			return avQuarantine.getDefUseDefaultDirectory();
		return isDefDir.booleanValue();
	}

	public void setUseDefaultDirectory(boolean isDefDirectory)
	{
		avQuarantine.setOptUseDefaultDirectory(isDefDirectory);
	}

	/**
	 * An unset directory is reported as an empty string, and setQuarantineDirectory maps an empty
	 * string back to null, so reading an unset value and writing it back keeps it unset.
	 */
	public String getQuarantineDirectory()
	{
		String dir = avQuarantine.getOptQuarantineDirectory();
		if (dir == null)
			return "";
		return dir;
	}

	public void setQuarantineDirectory(String directory)
	{
		avQuarantine.setOptQuarantineDirectory(
			directory.length() == 0 ? null : directory);
	}

	public boolean isUserAllowedManageQuarantinedFiles()
	{
		Boolean isAllowed = avQuarantine.getOptAllowUserManageQuarantinedFiles();
		if(isAllowed == null)
			return avQuarantine.getDefAllowUserManageQuarantinedFiles();
		return isAllowed.booleanValue();
	}

	public void setAllowUserManageQuarantinedFiles(boolean isAllowed)
	{
		avQuarantine.setOptAllowUserManageQuarantinedFiles(isAllowed);
	}
}
