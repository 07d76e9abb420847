/*
 * Wraps an ApAdvancedScanSettings schema object for the console UI and keeps references to its
 * four option groups (file scanning, heuristics, compressed files, virus-like activity) in fields.
 * The constructor fills any missing group: the first three are taken from the default AV policy's
 * auto-protect file scan settings, and compressed files get a new CompressedFiles(false). Getters
 * return the explicit "Opt" value when it is set and otherwise the group's "Def" value; setters
 * write the Opt value straight into the held group. getSchemaObject writes three of the group
 * references back before returning the wrapped object.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.ApAdvancedScanSettings;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.FileScanningOptions;
import com.ralrora.scm.common.configobject.schema.HeuristicsOptions;
import com.ralrora.scm.common.configobject.schema.SafeProcessExclusionList;
import com.ralrora.scm.common.configobject.schema.VirusLikeActivityOptions;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.HashMap;

public class AdvancedScanSettingsObject extends AbstractUIObject {

	/**
	 * The wrapped schema object; the four fields below point at its own sub-objects, so setters on
	 * them change this object in place.
	 */
	private ApAdvancedScanSettings advancedScanSettingsObj;
	private FileScanningOptions fOptions;
	private HeuristicsOptions hOptions;
	private CompressedFiles cOptions;
	private VirusLikeActivityOptions vOptions;

	public AdvancedScanSettingsObject(
			ApAdvancedScanSettings advancedScanSettingsObj) {

		this.advancedScanSettingsObj = advancedScanSettingsObj;
		fOptions = advancedScanSettingsObj.getFileScanningOptions();
		hOptions = advancedScanSettingsObj.getHeuristicsOptions();
		cOptions = advancedScanSettingsObj.getOptCompressedFiles();
		vOptions = advancedScanSettingsObj.getVirusLikeActivityOptions();
		
		// The default policy is looked up at most once, and only when at least one group is
		// missing; a fully populated object skips the lookup.
		if (fOptions == null || hOptions == null || vOptions == null || cOptions == null) {
			try {
				// If this returns null, the first three branches are skipped and only the
				// compressed-files branch below can fill a gap.
				AvPolicy defaultAvPolicy = PolicyHandler.getDefaultAvPolicy(new HashMap<>());
				if (fOptions == null && defaultAvPolicy != null) {
					// The reference returned by the end of this chain is stored in both the field
					// and the schema object. A null link anywhere in the chain throws into the
					// catch below, and the branches after it are not run.
					fOptions = 
						defaultAvPolicy
						.getOptAvAutoProtect()
						.getOptAvFileAp()
						.getOptApFileScanDetails()
						.getOptApAdvancedScanSettings()
						.getFileScanningOptions();
					advancedScanSettingsObj.setFileScanningOptions(fOptions);
				}
				if (hOptions == null && defaultAvPolicy != null) {
					hOptions = 
						defaultAvPolicy
						.getOptAvAutoProtect()
						.getOptAvFileAp()
						.getOptApFileScanDetails()
						.getOptApAdvancedScanSettings()
						.getHeuristicsOptions();
					advancedScanSettingsObj.setHeuristicsOptions(hOptions);
				}
				if (vOptions == null && defaultAvPolicy != null) {
					vOptions = 
						defaultAvPolicy
						.getOptAvAutoProtect()
						.getOptAvFileAp()
						.getOptApFileScanDetails()
						.getOptApAdvancedScanSettings()
						.getVirusLikeActivityOptions();
					advancedScanSettingsObj.setVirusLikeActivityOptions(vOptions);
				}
				// Unlike the three groups above, compressed files do not depend on the default
				// policy. A new CompressedFiles(false) is built even when the lookup returned
				// null.
				if (cOptions == null) {
					cOptions = new CompressedFiles(false);					
					advancedScanSettingsObj.setOptCompressedFiles(cOptions);
				}
			} 
			catch (Exception e) {
				// The exception is only logged, so construction always completes; groups filled
				// before the failure are kept, and the rest stay as they were.
				LoggerUtilities.logException(e);
			}
		}

	}

	/**
	 * The three groups are written back because setHeuristicsOptions can replace hOptions after
	 * construction. Compressed files are not written back, since cOptions is assigned only in the
	 * constructor.
	 */
	public ApAdvancedScanSettings getSchemaObject() {
		advancedScanSettingsObj.setFileScanningOptions(fOptions);
		advancedScanSettingsObj.setHeuristicsOptions(hOptions);
		advancedScanSettingsObj.setVirusLikeActivityOptions(vOptions);
		return advancedScanSettingsObj;
	}

	/**
	 * Each getter of this form treats a null Opt value as unset and falls back to the Def value.
	 * For example, with Opt null and Def true the result is true; once the setter stores false,
	 * the result is false.
	 */
	public boolean getLockScanFilesOpenedForBackup() {
		if (fOptions.getOptLockScanFilesOpenedForBackup() == null) {
			return fOptions.getDefLockScanFilesOpenedForBackup();
		}
		return fOptions.getOptLockScanFilesOpenedForBackup();
	}

	public void setLockScanFilesOpenedForBackup(boolean isLocked) {
		fOptions.setOptLockScanFilesOpenedForBackup(isLocked);
	}

	public boolean getLockWhenToScanFiles() {
		if (fOptions.getOptLockWhenToScanFiles() == null) {
			return fOptions.getDefLockWhenToScanFiles();
		}
		return fOptions.getOptLockWhenToScanFiles();
	}

	public void setLockWhenToScanFiles(boolean isLocked) {
		fOptions.setOptLockWhenToScanFiles(isLocked);
	}

	/**
	 * One flag drives both locks: locking enable also locks the list, and passing false unlocks
	 * both.
	 */
	public void setLockSafeProcessExclusion(boolean isLocked) {
		fOptions.setOptLockEnableSafeProcessExclusion(isLocked);

		// Always lock list as well, don't allow editing list if enable is locked
		fOptions.setOptLockEnableSafeProcessExclusionList(isLocked);
	}

	public boolean getLockSafeProcessExclusion() {
		if (fOptions.getOptLockEnableSafeProcessExclusion() == null) {
			return fOptions.getDefLockEnableSafeProcessExclusion();
		}
		return fOptions.getOptLockEnableSafeProcessExclusion();
	}

	/**
	 * Despite the parameter name, this writes the enable value, not a lock.
	 */
	public void setSafeProcessExclusion(boolean isLocked) {
		fOptions.setOptEnableSafeProcessExclusion(isLocked);
	}

	public Boolean getSafeProcessExclusion() {
		if (fOptions.getOptEnableSafeProcessExclusion() == null) {
			return fOptions.getDefEnableSafeProcessExclusion();
		}
		return fOptions.getOptEnableSafeProcessExclusion();
	}

	public void setEnableCustomProcessList(boolean isEnabled) {
		fOptions.setOptEnableSafeProcessExclusionList(isEnabled);
	}

	public Boolean getEnableCustomProcessList() {
		if (fOptions.getOptEnableSafeProcessExclusionList() == null) {
			return fOptions.getDefEnableSafeProcessExclusionList();
		}
		return fOptions
				.getOptEnableSafeProcessExclusionList();
	}

	/**
	 * An empty list is never stored. Null, or a list with zero process names, clears the Opt
	 * value, so getCustomProcessList then returns null.
	 */
	public void setCustomProcessList(SafeProcessExclusionList list) {
		// If we're clearing the list, set it back to null
		if (list == null || list.getSafeProcessNameCount() == 0) {
			fOptions.setOptSafeProcessExclusionList(null);
		}
		else {
			fOptions.setOptSafeProcessExclusionList(list);	
		}
	}

	public SafeProcessExclusionList getCustomProcessList() {
		return fOptions.getOptSafeProcessExclusionList();
	}

	/**
	 * This value has no Opt/Def pair; it is passed through as an Integer and may be null.
	 */
	public Integer getWhenToScanFiles() {
		return fOptions.getWhenToScanFiles();
	}

	public void setWhenToScanFiles(Integer when) {
		fOptions.setWhenToScanFiles(when);
	}

	public boolean getScanFilesOpenedForBackup() {
		if (fOptions.getOptScanFilesOpenedForBackup() == null) {
			return fOptions.getDefScanFilesOpenedForBackup();
		}
		return fOptions.getOptScanFilesOpenedForBackup();
	}

	public void setScanFilesOpenedForBackup(boolean isSelected) {
		fOptions.setOptScanFilesOpenedForBackup(isSelected);
	}

	/************ Compressed Files methods *******************/
	public CompressedFiles getCompressedFiles() {
		// Returns the held group itself, so changes made through it reach the wrapped schema
		// object.
		return cOptions;
	}

	public boolean getLockScanInsideCompressedFiles() {
		if (cOptions.getOptLockScanInsideCompressedFiles() == null) {
			return cOptions.getDefLockScanInsideCompressedFiles();
		}
		return cOptions.getOptLockScanInsideCompressedFiles();
	}

	public void setLockScanInsideCompressedFiles(boolean isLocked) {
		cOptions.setOptLockScanInsideCompressedFiles(isLocked);
	}

	public boolean getScanInsideCompressedFiles() {
		if (cOptions.getOptScanInsideCompressedFiles() == null) {
			return cOptions.getDefScanInsideCompressedFiles();
		}
		return cOptions.getOptScanInsideCompressedFiles();
	}

	/**
	 * Despite the parameter name, this sets whether compressed files are scanned, not the lock.
	 */
	public void setScanInsideCompressedFiles(boolean isLocked) {
		cOptions.setOptScanInsideCompressedFiles(isLocked);
	}

	/**
	 * The Integer Opt value is unboxed into the int result; Def is used only when Opt is null.
	 */
	public int getExpandLevels() {
		if (cOptions.getOptExpandLevels() == null) {
			return cOptions.getDefExpandLevels();
		}
		return cOptions.getOptExpandLevels();
	}

	public void setExpandLevels(int level) {
		cOptions.setOptExpandLevels(level);
	}

	/************ Heuristics Options methods ************************/
	public boolean getLockBloodhoundOptions() {
		if (hOptions.getOptLockBloodhoundOptions() == null) {
			return hOptions.getDefLockBloodhoundOptions();
		}
		return hOptions.getOptLockBloodhoundOptions();
	}

	public void setLockBloodhoundOptions(boolean isLocked) {
		hOptions.setOptLockBloodhoundOptions(isLocked);
	}

	public boolean getEnableBloodhound() {
		if (hOptions.getOptEnableBloodhound() == null) {
			return hOptions.getDefEnableBloodhound();
		}
		return hOptions.getOptEnableBloodhound();
	}

	public void setEnableBloodhound(boolean isEnabled) {
		hOptions.setOptEnableBloodhound(isEnabled);
	}

	/**
	 * Same fallback as the other getters: the stored level when set, otherwise the Def level.
	 */
	public int getBloodhoundLevel() {
		if (hOptions.getOptBloodhoundLevel() == null) {
			return hOptions.getDefBloodhoundLevel();
		}
		return hOptions.getOptBloodhoundLevel();
	}

	public void setBloodhoundLevel(int level) {
		hOptions.setOptBloodhoundLevel(level);
	}

	/********************* virus activity methods ***********************/
	public boolean getLockLowLevelFormatOfHardDiskAction() {
		if (vOptions.getOptLockLowLevelFormatOfHardDiskAction() == null) {
			return vOptions.getDefLockLowLevelFormatOfHardDiskAction();
		}
		return vOptions.getOptLockLowLevelFormatOfHardDiskAction();
	}

	public void setLockLowLevelFormatOfHardDiskAction(boolean isLocked) {
		vOptions.setOptLockLowLevelFormatOfHardDiskAction(isLocked);
	}

	public boolean getLockWriteToFloppyDiskBootRecordsAction() {
		if (vOptions.getOptLockWriteToFloppyDiskBootRecordsAction() == null) {
			return vOptions.getDefLockWriteToFloppyDiskBootRecordsAction();
		}
		return vOptions.getOptLockWriteToFloppyDiskBootRecordsAction();
	}

	public void setLockWriteToFloppyDiskBootRecordsAction(boolean isLocked) {
		vOptions.setOptLockWriteToFloppyDiskBootRecordsAction(isLocked);
	}

	public boolean getLockWriteToHardDiskBootRecordsAction() {
		if (vOptions.getOptLockWriteToHardDiskBootRecordsAction() == null) {
			return vOptions.getDefLockWriteToHardDiskBootRecordsAction();
		}
		return vOptions.getOptLockWriteToHardDiskBootRecordsAction();
	}

	public void setLockWriteToHardDiskBootRecordsAction(boolean isLocked) {
		vOptions.setOptLockWriteToHardDiskBootRecordsAction(isLocked);
	}

	/**
	 * The action values are ints kept as given; no range is checked here or in the setter.
	 */
	public int getLowLevelFormatOfHardDiskAction() {
		if (vOptions.getOptLowLevelFormatOfHardDiskAction() == null) {
			return vOptions.getDefLowLevelFormatOfHardDiskAction();
		}
		return vOptions.getOptLowLevelFormatOfHardDiskAction();
	}

	public void setLowLevelFormatOfHardDiskAction(int level) {
		vOptions.setOptLowLevelFormatOfHardDiskAction(level);
	}

	public int getWriteToFloppyDiskBootRecordsAction() {
		if (vOptions.getOptWriteToFloppyDiskBootRecordsAction() == null) {
			return vOptions.getDefWriteToFloppyDiskBootRecordsAction();
		}
		return vOptions.getOptWriteToFloppyDiskBootRecordsAction();
	}

	public void setWriteToFloppyDiskBootRecordsAction(int level) {
		vOptions.setOptWriteToFloppyDiskBootRecordsAction(level);
	}

	public int getWriteToHardDiskBootRecordsAction() {
		if (vOptions.getOptWriteToHardDiskBootRecordsAction() == null) {
			return vOptions.getDefWriteToHardDiskBootRecordsAction();
		}
		return vOptions.getOptWriteToHardDiskBootRecordsAction();
	}

	public void setWriteToHardDiskBootRecordsAction(int level) {
		vOptions.setOptWriteToHardDiskBootRecordsAction(level);
	}
	
	/**
	 * The lock and value setters from here on write to the file scanning group, not the virus-like
	 * activity group above them.
	 */
	public void setLockForLeaveAloneDeleteInfectedOnCreate(boolean isLocked) {
		fOptions.setOptLockForLeaveAloneDeleteInfectedOnCreate(isLocked);
	}
	
	public void setPreserveFileTimes(boolean isEnabled) {
		fOptions.setOptPreserveFileTimes(isEnabled);
	}
	
	public void setLockPreserveFileTimes(boolean isEnabled) {
		fOptions.setOptLockPreserveFileTimes(isEnabled);
	}
	
	public void setForLeaveAloneDeleteInfectedOnCreate(boolean isEnabled) {
		fOptions.setOptForLeaveAloneDeleteInfectedOnCreate(isEnabled);
	}
	
	public void setForLeaveAloneDeleteInfectedOnCreateSRT(boolean isEnabled) {
		fOptions.setOptForLeaveAloneDeleteInfectedOnCreateSRT(isEnabled);
	}
	
	public boolean getLockForLeaveAloneDeleteInfectedOnCreate() {
		// Same Opt-then-Def fallback written as a ternary; the Opt getter is called once to test
		// and again to read.
		return fOptions.getOptLockForLeaveAloneDeleteInfectedOnCreate() != null ?
				fOptions.getOptLockForLeaveAloneDeleteInfectedOnCreate() : 
					fOptions.getDefLockForLeaveAloneDeleteInfectedOnCreate();		
	}
		
	public boolean getPreserveFileTimes() {
		return fOptions.getOptPreserveFileTimes() != null ?
				fOptions.getOptPreserveFileTimes() : 
					fOptions.getDefPreserveFileTimes();		
	}
	
	public boolean getForLeaveAloneDeleteInfectedOnCreate() {
		return fOptions.getOptForLeaveAloneDeleteInfectedOnCreate() != null ?
				fOptions.getOptForLeaveAloneDeleteInfectedOnCreate() : 
					fOptions.getDefForLeaveAloneDeleteInfectedOnCreate();
	}
	
	public boolean getForLeaveAloneDeleteInfectedOnCreateSRT() {
		return fOptions.getOptForLeaveAloneDeleteInfectedOnCreateSRT() != null ?
				fOptions.getOptForLeaveAloneDeleteInfectedOnCreateSRT() : 
					fOptions.getDefForLeaveAloneDeleteInfectedOnCreateSRT();
	}
	
	public boolean getLockPreserveFileTimes() {
		return fOptions.getOptLockPreserveFileTimes() != null ?
				fOptions.getOptLockPreserveFileTimes() : 
					fOptions.getDefLockPreserveFileTimes();
	}

	public HeuristicsOptions getHeuristicsOptions() {
		// Returns the current heuristics group, which may be one taken from the default policy
		// during construction.
		return this.hOptions;
	}
	
	public void setHeuristicsOptions(HeuristicsOptions h) {
		// Replaces only the field; the wrapped schema object receives the new group when
		// getSchemaObject is next called, and a null argument is written back as null.
		hOptions = h;
	}
}
