package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.util.List;
import java.util.Vector;

public class LiveUpdateContentObject extends PolicyIntObjectBase
{
	/**
	 * constructor of LiveUpdateContentObject
	 *
	 * @param policy reference to the content policy
	 */
	public LiveUpdateContentObject(TopLevelObject policy)
	{
		super(policy);
	}

	/**
	 * clear all applied content of this live update policy
	 */
	public void clearLuAppliedContent()
	{
		// Removes from the last index down so that removals do not shift the entries still to be
		// visited.
		int i = ((LuContentPolicy)policy).getLuAppliedContentCount();
		for (--i; i >= 0; --i) {
			((LuContentPolicy)policy).removeLuAppliedContent(((LuContentPolicy)policy).getLuAppliedContent(i));
		}
	}

	/**
	 * add applied content to this live update policy
	 * @param contentsList list of applied content list
	 */
	public void addLuAppliedContent(List<List<LuAppliedContentObject>> contentsList)
	{
		// Entries are appended without checking for categories already on the policy;
		// clearLuAppliedContent is the way to start empty.
		for (int i = 0; i < contentsList.size(); i ++) {
			List<LuAppliedContentObject> contents = contentsList.get(i);
			for (int j = 0; j < contents.size(); j ++) {
				LuAppliedContentObject contentObj = contents.get(j);
				((LuContentPolicy)policy).addLuAppliedContent(contentObj.getSchemaObject());
			}
		}
	}

	/**
	 * update applied content of this live update policy
	 * 1. for existed content, if there is any modification, set it to underlying.
	 * 2. for removed content, remove it.
	 * 3. for newcome content, add it
	 * @param contentsList list of applied content list
	 */
	public void updLuAppliedContent(List<List<LuAppliedContentObject>> contentsList)
	{
		// Step.1: update the existed
		// if old content is contained by new content, then update with new content
		// if old content is not contained by new content, then remove old content
		LuContentPolicy luContentPolicy = ((LuContentPolicy)policy);
		// The count is read on every pass because entries can be removed inside the loop.
		for (int k = 0; k < luContentPolicy.getLuAppliedContentCount(); k ++) {
			LuAppliedContent exAppliedContent = luContentPolicy.getLuAppliedContent(k);				
			String category = exAppliedContent.getContentCategory();
			boolean bExisted = false;
			LuAppliedContent appliedContent = null;
			// seek in applied content from UI
			for ( int i = 0; i < contentsList.size(); i++ ) {
				List<LuAppliedContentObject> contents = contentsList.get(i);
				for ( int j = 0; j < contents.size(); j++ ) {
					LuAppliedContentObject contentObj = contents.get(j);
					appliedContent = contentObj.getSchemaObject();
					// compare content category
					if ( category.equalsIgnoreCase(appliedContent.getContentCategory()) ) {
						bExisted = true;
						break;
					}
				}
				if ( bExisted ) {
					// if existed, break from loop
					break;
				}
			}
			if ( bExisted ) {
				// only update modification for applicable content
				boolean bModified = false;
				// A different T value or number of version infos counts as a change without
				// comparing each version.
				if ( exAppliedContent.getT() != appliedContent.getT() ||
					 exAppliedContent.getContentVersionInfoCount() != appliedContent.getContentVersionInfoCount() )
				{
					bModified = true;
				}

				// check each the version information
				if ( !bModified ) {
					for ( int i = 0; i < exAppliedContent.getContentVersionInfoCount(); i++ ) {
						ContentVersionInfo exInfo = exAppliedContent.getContentVersionInfo(i);
						String moniker = exInfo.getMoniker();
						for ( int j = 0; j < appliedContent.getContentVersionInfoCount(); j++ ) {
							// Versions are paired by moniker, ignoring case; a moniker that
							// appears on only one side does not count as a change here.
							if ( moniker.equalsIgnoreCase( appliedContent.getContentVersionInfo(j).getMoniker() ) &&
								 exInfo.getT() != appliedContent.getContentVersionInfo(j).getT() )
							{
								bModified = true;
								break;
							}
						}
						if ( bModified ) {
							break;
						}
					}
				}
				// relace the duplicate content if modified
				if ( bModified ) {
					// The whole entry at index k is replaced by the UI schema object, not merged
					// field by field.
					luContentPolicy.setLuAppliedContent(k, appliedContent);
				}
			} else {
				// appliedContent is null only when the UI list is empty, in which case nothing is
				// removed.
				if (!bExisted && appliedContent != null) {
					// remove it.
					appliedContent = luContentPolicy.getLuAppliedContent(k);
					// After this removal k is stepped back, so the entry that moves into index k is
					// checked on the next pass.
					luContentPolicy.removeLuAppliedContent(appliedContent);
					k--;
				}
			}
		}

		// Step.2: add newcome content from UI
		// check if there is new content added
		for (int i = 0; i < contentsList.size(); i ++) {
			List<LuAppliedContentObject> contents = contentsList.get(i);
			for (int j = 0; j < contents.size(); j ++) {
                // check if contains idenitifed category
                LuAppliedContentObject contentObj = contents.get(j);
                String category = contentObj.getSchemaObject().getContentCategory();
                boolean bExisted = false;
                LuAppliedContent appliedContent = null;
                // seek in original content instances
                for ( int k = 0; k < luContentPolicy.getLuAppliedContentCount(); k++ ) {
                    appliedContent = luContentPolicy.getLuAppliedContent(k);
                    // Matching again ignores case, so a UI entry differing only in case from an
                    // existing one is not added.
                    if ( category.equalsIgnoreCase( appliedContent.getContentCategory() ) ) {
                        bExisted = true;
                        break;
                    }
                }

                // if it is newly-added
                if (!bExisted) {
                    // add new applied content
                    appliedContent = contentObj.getSchemaObject();
                    luContentPolicy.addLuAppliedContent(appliedContent);
                }
            }
		}
	}

	/**
	 * Creates a live update content object for the given content policy
	 */
	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
			throws ConsoleException
	{
		if (!(policyObj instanceof LuContentPolicy)) {
			// Only LuContentPolicy objects can be wrapped, since every other method casts policy
			// to that type.
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}

		return new LiveUpdateContentObject(policyObj);
	}

	public boolean getEnabled() 
	{
		// The optional enable flag is used when set; otherwise the default enable value applies.
		return Utility.getBooleanValue(
				((LuContentPolicy)policy).getOptEnable(), 
				((LuContentPolicy)policy).getDefEnable());
	}
	
	public void setEnabled(boolean isEnabled)
	{
		((LuContentPolicy)policy).setOptEnable(isEnabled);
	}
	
	public String getCreator()
	{
		return ((LuContentPolicy)policy).getOptCreator();
	}
	
	public void setCreator(String creator)
	{
		((LuContentPolicy)policy).setOptCreator(creator);
	}
	
	/**
	 * Gets the type of the policy
	 *
	 * @return String An internationalized description of the live update content policy type
	 */
	public String getTypeDesc()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.lu.lu",
													    "LiveUpdateContentObject.luContentPolicyDescription");
	}

	public String getTargetType()
	{
		return "LuContentPolicy";
	}

	public String getTargetName()
	{
		return "LuContentPolicyApplied";
	}

	public String getRefTargetName()
	{
		return "SuspendedLuContentPolicyLink";
	}

	public int getItemType()
	{
		// The same item type number is passed to the pool in LiveUpdateContentPolicyPool and must
		// stay in step with it.
		return 148;
	}

	public String getLocalReferenceName()
	{
		// no local reference name for this policy
		return "";
	}

	public LuAppliedContentObject getAppliedContent(String categoryName)
	{
		Vector<LuAppliedContent> contents = ((LuContentPolicy)this.policy).getLuAppliedContent();
		for (int i = 0; i < contents.size(); i ++) {
			LuAppliedContent content = contents.get(i);
			// Unlike updLuAppliedContent, this match is case-sensitive, and a new wrapper is made
			// on each call.
			if (content.getContentCategory().equals(categoryName)) {
				return new LuAppliedContentObject(content);
			}
		}

		return null;
	}

	public void setDescription(String newValue)
	{
		((LuContentPolicy)policy).setOptDescription(newValue);
	}
}
