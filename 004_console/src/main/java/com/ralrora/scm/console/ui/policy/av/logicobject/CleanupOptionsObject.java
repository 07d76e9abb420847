/*
 * Edits a CleanupOptions schema object for three kinds of files: repaired, backup and quarantined.
 * Each kind has the same four settings: auto purge, a purge-after value, whether a size limit is
 * enabled, and the size limit itself. Getters prefer the stored optional value and fall back to
 * the schema default, while setters store the optional value. Size limits pass to and from the UI
 * as strings, converted with Integer.toString and Integer.parseInt.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.util.Utility;

public class CleanupOptionsObject  extends AbstractUIObject
{
	private CleanupOptions options;

	public CleanupOptionsObject(CleanupOptions cleanupOptionsObj)
	{
		options = cleanupOptionsObj;
	}

	public CleanupOptions getSchemaObject()
	{
		return options;
	}

	/*Cleanup options for Repaired files
	Auto Delete - Delete Repaired Files
	*/
	public boolean getAutoPurgeRepairedFiles()
	{
		// A null optional flag is replaced by the default before unboxing; for example, an unset
		// flag with a default of false yields false.
		Boolean b = options.getOptAutoPurgeRepairedFiles();
		if (b == null)
			b = options.getDefAutoPurgeRepairedFiles();
		return b.booleanValue();
	}

	public void setAutoPurgeRepairedFiles(boolean b)
	{
		 options.setOptAutoPurgeRepairedFiles(b);
	}

	//After
	public Integer getPurgeRepairFilesAfter()
	{
		// Returns the Integer itself rather than an int, so when nothing is stored the caller
		// receives the default object.
		Integer i = options.getOptPurgeRepairedFilesAfter();
		if (i == null)
			i = options.getDefPurgeRepairedFilesAfter();
		return i;
	}

	public void setPurgeRepairedFilesAfter(Integer i)
	{
		options.setOptPurgeRepairedFilesAfter(i);
	}

	//Or if larger than and mbytes
	public boolean isEnablePurgeRepairedFilesSize()
	{
		return Utility.getBooleanValue(
			options.getOptEnablePurgeRepairedFilesSize(),
			options.getDefEnablePurgeRepairedFilesSize());
	}

	public void setEnablePurgeRepairedFilesSize(boolean enable)
	{
		options.setOptEnablePurgeRepairedFilesSize(enable);
	}

	//Purge Repaired Files Size
	public String getPurgeRepairedFilesSize()
	{
		// A stored size of 50 yields "50"; when the size is unset, the default is converted
		// instead.
		Integer size = options.getOptPurgeRepairedFilesSize();
		if(size == null)
			return options.getDefPurgeRepairedFilesSize().toString();
		return size.toString();
	}

	/**
	 * The text must parse as a decimal int: "100" stores 100, while an empty or non-numeric string
	 * throws NumberFormatException and stores nothing.
	 */
	public void setPurgeRepairedFilesSize(String size)
	{
		options.setOptPurgeRepairedFilesSize(Integer.parseInt(size));
	}

	/*Cleanup options for Backup files.
	Auto Delete - Delete Backup Files
	*/
	public boolean getAutoPurgeBackupFiles()
	{
		Boolean b = options.getOptAutoPurgeBackupFiles();
		if (b == null)
			b = options.getDefAutoPurgeBackupFiles();
		return b.booleanValue();
	}

	public void setAutoPurgeBackupFiles(boolean b)
	{
		options.setOptAutoPurgeBackupFiles(b);
	}

	//After
	public Integer getPurgeBackupFilesAfter()
	{
		Integer i = options.getOptPurgeBackupFilesAfter();
		if (i == null)
			i = options.getDefPurgeBackupFilesAfter();
		return i;
	}

	public void setPurgeBackupFilesAfter(Integer i)
	{
		options.setOptPurgeBackupFilesAfter(i);
	}

	//Or if larger than and mbytes
	public boolean isEnablePurgeBackupFilesSize()
	{
		return Utility.getBooleanValue(
			options.getOptEnablePurgeBackupFilesSize(),
			options.getDefEnablePurgeBackupFilesSize());
	}

	public void setEnablePurgeBackupFilesSize(boolean enable)
	{
		options.setOptEnablePurgeBackupFilesSize(enable);
	}

	//Purge Backup files Size
	public String getPurgeBackupFilesSize()
	{
		Integer size = options.getOptPurgeBackupFilesSize();
		if(size == null)
			return options.getDefPurgeBackupFilesSize().toString();
		return size.toString();
	}
	
	public void setPurgeBackupFilesSize(String size)
	{
		// Follows the same parsing rule as setPurgeRepairedFilesSize; a string that is not numeric
		// throws before anything is stored.
		options.setOptPurgeBackupFilesSize(Integer.parseInt(size));
	}

	/*Cleanup options for Quarantined files.
	AutoPurge Quarantined Files
	*/
	public boolean getAutoPurgeQuarantinedFiles()
	{
		Boolean b = options.getOptAutoPurgeQuarantinedFiles();
		if (b == null)
			b = options.getDefAutoPurgeQuarantinedFiles();
		return b.booleanValue();
	}
	
	public void setAutoPurgeQuarantinedFiles(boolean b)
	{
		options.setOptAutoPurgeQuarantinedFiles(b);
	}

	//After
	public Integer getPurgeQuarantinedFilesAfter()
	{
		Integer i = options.getOptPurgeQuarantinedFilesAfter();
		if (i == null)
			i = options.getDefPurgeQuarantinedFilesAfter();
		return i;
	}
	
	public void setPurgeQuarantinedFilesAfter(Integer i)
	{
		options.setOptPurgeQuarantinedFilesAfter(i);
	}

	//Or if larger than and mbytes
	public boolean isEnablePurgeQuarantinedFilesSize()
	{
		return Utility.getBooleanValue(
			options.getOptEnablePurgeQuarantinedFilesSize(),
			options.getDefEnablePurgeQuarantinedFilesSize());
	}

	public void setEnablePurgeQuarantinedFilesSize(boolean enable)
	{
		options.setOptEnablePurgeQuarantinedFilesSize(enable);
	}

	//Purge Quarantined files Size
	public String getPurgeQuarantinedFilesSize()
	{
		Integer size = options.getOptPurgeQuarantinedFilesSize();
		if(size == null)
			return options.getDefPurgeQuarantinedFilesSize().toString();
		return size.toString();
	}
	
	public void setPurgeQuarantinedFilesSize(String size)
	{
		// Follows the same parsing rule as the other size setters, so "0" stores zero and ""
		// throws.
		options.setOptPurgeQuarantinedFilesSize(Integer.parseInt(size));
	}
}
