/*
 * Wraps a CompressedFiles schema object for the UI, exposing the scan-inside flag, its lock and
 * the expand level, each read as the stored value or, if unset, the schema default.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

public class CompressedFilesObject extends AbstractUIObject
{
	private CompressedFiles compressedFilesObj;	

	public CompressedFilesObject(CompressedFiles compressedFilesObj)
	{
		// A null argument is replaced by a new CompressedFiles, so the getters below always have
		// an object to read. That new object is attached to nothing here and can be reached only
		// through getSchemaObject.
		if (compressedFilesObj == null)
			compressedFilesObj = new CompressedFiles();
		this.compressedFilesObj = compressedFilesObj;
	}

	public CompressedFiles getSchemaObject()
	{
		return compressedFilesObj;
	}

	public boolean getLockScanInsideCompressedFiles()
	{
		if(compressedFilesObj.getOptLockScanInsideCompressedFiles() == null)
			return compressedFilesObj.getDefLockScanInsideCompressedFiles();
		return compressedFilesObj.getOptLockScanInsideCompressedFiles();
	}

	public void setLockScanInsideCompressedFiles(boolean isLocked)
	{
		compressedFilesObj.setOptLockScanInsideCompressedFiles(isLocked);
	}

	public boolean getScanInsideCompressedFiles()
	{
		if(compressedFilesObj.getOptScanInsideCompressedFiles() == null)
			return compressedFilesObj.getDefScanInsideCompressedFiles();
		return compressedFilesObj.getOptScanInsideCompressedFiles();
	}

	public void setScanInsideCompressedFiles(boolean isLocked)
	{
		compressedFilesObj.setOptScanInsideCompressedFiles(isLocked);
	}

	/**
	 * Returns an Integer; when no level is stored, the default object is returned unchanged.
	 */
	public Integer getExpandLevels()
	{
		if(compressedFilesObj.getOptExpandLevels() == null)
			return compressedFilesObj.getDefExpandLevels();
		return compressedFilesObj.getOptExpandLevels();
	}

	public void setExpandLevels(int level)
	{
		compressedFilesObj.setOptExpandLevels(level);
	}
}
