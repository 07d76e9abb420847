/*
 * Edits the applied-content part of an LU policy, which holds a list of entries that each pair a
 * moniker with a sequence number, plus a list of obsolete items. Callers add, update or remove
 * entries by moniker, matching it without regard to case. verify prunes entries whose sequence
 * number is empty and clears every obsolete item. The version selection type decides how entries
 * are filled: latest empties the list, while named or engine version sets an entry for each client
 * moniker of the content category from LuUtility lookups. Every change is made directly on the
 * wrapped LuAppliedContent.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.List;

public class LuAppliedContentObject extends AbstractUIObject {
	private LuAppliedContent luContent;

	public LuAppliedContentObject(LuAppliedContent luContent) {
		this.luContent = luContent;
	}
	
	/**
	 * Walks from the last index down, so no removal shifts an entry that has not yet been visited.
	 */
	public void removeAllContents(){
		int i = this.luContent.getContentVersionInfoCount();
		for (--i; i >= 0; i--) {
			this.luContent.removeContentVersionInfo(this.luContent.getContentVersionInfo(i));
		}
	}

	/**
	 * Appends without checking for an entry with the same moniker, so repeated calls can produce
	 * duplicates; updateContent looks up the moniker first.
	 */
	public void addContent(String moniker, String sequenceNum) {
		ContentVersionInfo info = new ContentVersionInfo();
		info.setMoniker(moniker);
		info.setSequenceNum(sequenceNum);
		this.luContent.addContentVersionInfo(info);
	}

	/**
	 * Finds the first entry whose moniker matches ignoring case; moniker must be non-null. If
	 * found and sequenceNum is empty, the entry is removed; if found with a different number, the
	 * number is replaced. If not found, a new entry is appended even when sequenceNum is empty,
	 * and removeInvalidContents drops it later.
	 */
	public void updateContent(String moniker, String sequenceNum) {
		boolean bExist = false;
		ContentVersionInfo info = new ContentVersionInfo();
		for (int i = 0; i < this.luContent.getContentVersionInfoCount(); i++) {
			info = this.luContent.getContentVersionInfo(i);
			if (moniker.equalsIgnoreCase(info.getMoniker())) {
				bExist = true;
				break;
			}
		}
		if (bExist) {
			if (StringUtilities.isEmpty(sequenceNum)) {
				// an entry without a sequence number is dropped
				this.luContent.removeContentVersionInfo(info);
			} else {
				if (!sequenceNum.equalsIgnoreCase(info.getSequenceNum())) {
					info.setSequenceNum(sequenceNum);
				}
			}
		} else {
			info = new ContentVersionInfo();
			info.setMoniker(moniker);
			info.setSequenceNum(sequenceNum);
			this.luContent.addContentVersionInfo(info);
		}
	}

	/**
	 * Removes only the first match; returning right after the removal keeps the forward loop from
	 * running over shifted indices.
	 */
	public boolean removeContent(String moniker) {
		for (int i = 0; i < this.luContent.getContentVersionInfoCount(); i++) {
			ContentVersionInfo info = this.luContent.getContentVersionInfo(i);
			if (moniker.equalsIgnoreCase(info.getMoniker())) {
				this.luContent.removeContentVersionInfo(info);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scans backward for the same reason as removeAllContents; afterwards every obsolete item is
	 * removed too, not only invalid ones.
	 */
	public void removeInvalidContents(){
		int i = this.luContent.getContentVersionInfoCount();
		ContentVersionInfo info = null;
		for (--i; i >= 0; i--) {
			info = this.luContent.getContentVersionInfo(i);
			if(StringUtilities.isEmpty(info.getSequenceNum())){
				// drop entries without a sequence number
				this.luContent.removeContentVersionInfo(info);
			}
		}
		
		int j = this.luContent.getObsoleteItemCount();
		for (--j; j >= 0; j--) {
			this.luContent.removeObsoleteItem(this.luContent.getObsoleteItem(j));
		}
	}

	/**
	 * Prunes the content list and then returns true whatever the pruning found.
	 */
	public boolean verify() {
		removeInvalidContents();		
		return true;
	}

	public LuAppliedContent getSchemaObject() {
		return luContent;
	}

	public boolean isEnabled() {
		return Utility.getBooleanValue(this.luContent.getOptEnabled(), this.luContent.getDefEnabled());
	}
	
	public boolean isUseLastestVersion(){
		// An unset selection type counts as latest, so for a fresh object this check is true while
		// the named and engine checks are false.
		Integer type = luContent.getOptVersionSelectionType();
		return (type == null || type.equals(LuAppliedContent.LATEST));
	}
	
	public boolean isUseNamedVersion(){
		Integer type = luContent.getOptVersionSelectionType();
		return (type != null && type.equals(LuAppliedContent.NAMEDVERSION));
	}
	
	public boolean isUseEngineVersion(){
		Integer type = luContent.getOptVersionSelectionType();
		return (type != null && type.equals(LuAppliedContent.ENGINEVERSION));
	}
	

	public void setEnabled(boolean isEnabled) {
		// A value equal to the schema default is stored as null rather than explicitly. Example
		// with default true and no explicit value: setEnabled(false) stores FALSE because
		// isEnabled() is true; a later setEnabled(true) stores null, because isEnabled() is then
		// false.
		Boolean isenable = (isEnabled == this.luContent.getDefEnabled()
				.booleanValue()) ? null : Boolean.valueOf(isEnabled);
		if (isenable == null && !isEnabled()  || (isenable != null && isenable.booleanValue() != isEnabled())) 
			this.luContent.setOptEnabled(isenable);
	}

	public void setVersionSelectionType(Integer selectionType){		
		// Acts only when the passed value is not the one stored. Example: switching to named
		// version, with client monikers A and B and an entry only for A, updates A's sequence
		// number and appends B; a moniker with no known version gets an empty string and is
		// dropped on the next removeInvalidContents.
		if(selectionType != this.luContent.getOptVersionSelectionType()){
			this.luContent.setOptVersionSelectionType(selectionType);
			if(LuAppliedContent.LATEST.equals(selectionType)){
				removeAllContents();		
			}
			else {				
				List<String> monikers = LuUtility.getAllClientMonikersForLuContentPolicyForEachCategory(getCategoryType());			
				for(String moniker: monikers){
					String seq = getLatestVersionForMoniker(selectionType, moniker);								
					ContentVersionInfo cvi = LuUtility.getContentVersionInfo(moniker, this);					
					if(cvi != null){						
						cvi.setSequenceNum(seq);						
					}
					else {
						addContent(moniker, seq);
					}
				}				
			}
		}		
	}
	
	
	public int getAllContentsCount()
	{
		return this.luContent.getContentVersionInfoCount();
	}
	
	public ContentVersionInfo getContentVersionInfo(int index)
	{
		return this.luContent.getContentVersionInfo(index);
	}

	public String getContentMoniker(int index) {
		ContentVersionInfo info = this.luContent.getContentVersionInfo(index);
		return info.getMoniker();
	}
	
	
	public String getContentSequence(int index) {
		ContentVersionInfo info = this.luContent.getContentVersionInfo(index);
		return info.getSequenceNum();
	}
	
	public String getCategoryType(){
		return this.luContent.getContentCategory();
	}
	
	/**
	 * Returns the named sequence or the engine version according to the type. A null or empty
	 * result, or any other type, gives an empty string, so callers never receive null.
	 */
	private String getLatestVersionForMoniker(Integer versionSelectionType, String moniker){
		String version = null;
		if(LuAppliedContent.NAMEDVERSION.equals(versionSelectionType)){
			version = LuUtility.getLatestAvailableContentSeqForMoniker(moniker);
		}
		else if(LuAppliedContent.ENGINEVERSION.equals(versionSelectionType)){
			version = LuUtility.getLatestAvailableContentEngineForMoniker(moniker);		
		}
		return StringUtilities.isEmpty(version)?"":version;
	}
	
}
