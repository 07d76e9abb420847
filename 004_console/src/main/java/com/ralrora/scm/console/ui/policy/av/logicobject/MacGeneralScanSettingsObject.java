/*
 * Wraps MacGeneralScanSettings for the console. Scalar options follow the Opt-value-then-default
 * pattern, and the compressed-files and AP-action sections are exposed through child wrapper
 * objects created on first request. When those children are missing they are created and stored
 * back into the schema object, so the wrappers work on objects attached to the settings that
 * getSchemaObject returns.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings;

public class MacGeneralScanSettingsObject
{
	private MacGeneralScanSettings macGenScanSettings;
	/**
	 * Cached wrappers that stay null until the matching getter first runs; after that, each getter
	 * returns the same instance.
	 */
	private CompressedFilesObject  cmpFilesObj = null;
	private ApActionsObject apActionsObj = null;
	
	public MacGeneralScanSettingsObject(MacGeneralScanSettings macGenScanSettings)
	{
		if (macGenScanSettings == null) {
			macGenScanSettings = new MacGeneralScanSettings();
		}
		this.macGenScanSettings = macGenScanSettings;
	}

	public MacGeneralScanSettings getSchemaObject()
	{
		return macGenScanSettings;
	}
	
	public void setAllowScanSnooze(boolean isAllowScanSnooze) {
		this.macGenScanSettings.setOptAllowScanSnooze(isAllowScanSnooze);
	}

	public boolean getAllowScanSnooze() {
    	if( null == this.macGenScanSettings.getOptAllowScanSnooze())
    		return this.macGenScanSettings.getDefAllowScanSnooze(); 
		else 
			return this.macGenScanSettings.getOptAllowScanSnooze();
	}
	
	public void setAllowScanCancel(boolean isAllowScanCancel) {
		this.macGenScanSettings.setOptAllowScanCancel(isAllowScanCancel);
	}
	
	public boolean getAllowScanCancel() {
    	if( null == this.macGenScanSettings.getOptAllowScanCancel())
    		return this.macGenScanSettings.getDefAllowScanCancel();
		else 
			return this.macGenScanSettings.getOptAllowScanCancel();
	}
	
	/**
	 * Typed as Integer, so the chosen value is passed on boxed and never unboxed here; the setter
	 * also takes a boxed value.
	 */
	public Integer getScanResultsDisplay(){
		if( null == this.macGenScanSettings.getOptScanResultsDisplay())
			return this.macGenScanSettings.getDefScanResultsDisplay();
		else
			return this.macGenScanSettings.getOptScanResultsDisplay();
	}
	
	public void setScanResultsDisplay(Integer scanOption){
		this.macGenScanSettings.setOptScanResultsDisplay(scanOption);
	}
	public CompressedFilesObject getCompressedFilesObject()
	{
		// On the first call, reuse the schema's CompressedFiles if it has one, otherwise create
		// one and attach it, then wrap it. Later calls skip all of this and return the cached
		// wrapper.
		if( null == this.cmpFilesObj)
		{
			CompressedFiles cmpFiles = this.macGenScanSettings.getOptCompressedFiles();
			if( null == cmpFiles)
			{
				cmpFiles = new CompressedFiles();
				this.macGenScanSettings.setOptCompressedFiles(cmpFiles);
			}
			this.cmpFilesObj = new CompressedFilesObject(cmpFiles);
		}
		return this.cmpFilesObj;
	}
	
	public ApActionsObject getApActionsObject()
	{
		// Same first-call logic as getCompressedFilesObject, applied to the ApActions section.
		if( null == this.apActionsObj)
		{
			ApActions apActions = this.macGenScanSettings.getOptApActions();
			if( apActions == null)
			{
				apActions = new ApActions();
				this.macGenScanSettings.setOptApActions(apActions);
			}
			this.apActionsObj = new ApActionsObject(apActions);
		}
		return this.apActionsObj;
	}
}
