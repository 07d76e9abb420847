/*
 * Wraps a site's LuConfig schema object so console screens can read and edit it, creating and
 * attaching an empty LuConfig when the site has none. Plain getters pass straight through to the
 * schema object. Most scalar setters first resolve the current value, using its default when the
 * optional one is unset, and write only on a real change. saveLanguages and saveContentTypes merge
 * edited UI lists back into the stored collections by key: stored entries that match are kept, new
 * keys are added, and stored keys not seen in the input are removed.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LuCategories;
import com.ralrora.scm.common.configobject.schema.LuCategory;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentSizeSelections;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatforms;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;

public class LuConfigObject extends AbstractUIObject
{

	/**
	 * The schema object held by the site; edits made here change the site's configuration
	 * directly.
	 */
	private LuConfig luConfig;
	
	/**
	 * The new config is attached to the site before it is kept, so luConfig is never null and
	 * later calls need no null checks.
	 */
	public LuConfigObject(SemSite site)
	{
		LuConfig config = site.getOptLuConfig();
		if(config == null)
		{
			config = new LuConfig();
			site.setOptLuConfig(config);
		}
		luConfig = config;
	}
	
	public LuConfig getSchemaObject()
	{
		return luConfig;
	}
	
	public Boolean getOptExtractFullPackage()
	{
		return luConfig.getOptExtractFullPackage();
	}
	
	public Integer getOptNumberOfRevisions()
	{
		return luConfig.getOptNumberOfRevisions();
	}

	public Integer getDefNumberOfRevisions()
	{
		return luConfig.getDefNumberOfRevisions();
	}
	
	public LuCategories getOptLuCategories()
	{
		return luConfig.getOptLuCategories();
	}
	
	public Vector<LuSupportLanguage> getLuSupportLanguage()
	{
		return luConfig.getLuSupportLanguage();
	}
	
	public LuDownloadSchedule getOptLuDownloadSchedule()
	{
		return luConfig.getOptLuDownloadSchedule();
	}
	
	public LuContentSourceInfo getOptLuContentSourceInfo()
	{
		return luConfig.getOptLuContentSourceInfo();
	}
	
	public LuSupportedClientPlatforms getOptLuSupportedClientPlatforms()
	{
		return luConfig.getOptLuSupportedClientPlatforms();
	}
	
	public LuContentSizeSelections getOptLuContentSizeSelections()
	{
		return luConfig.getOptLuContentSizeSelections();
	}
	
	public void setOptLuDownloadSchedule(LuDownloadSchedule luDownloadSchedule)
	{
		// Both schedules are reduced to a comparison string, with null for a null schedule, so a
		// write happens only when at least one listed field differs.
		String newLuDownload = this.getLuDownloadScheduleString(luDownloadSchedule);
		String oldLuDownload = this.getLuDownloadScheduleString(luConfig.getOptLuDownloadSchedule());
		if(!StringUtilities.isEqual(newLuDownload,oldLuDownload))
		{
			luConfig.setOptLuDownloadSchedule(luDownloadSchedule);
		}
	}
	
	public void setOptExtractFullPackage(boolean getOptExtractFullPackageNew)
	{
		// An unset optional flag counts as the default, so with opt null, def true and new true
		// nothing is written and the optional value stays unset.
		boolean getOptExtractFullPackageOld = Utility.getBooleanValue(luConfig.getOptExtractFullPackage(), luConfig.getDefExtractFullPackage());
		if(getOptExtractFullPackageOld != getOptExtractFullPackageNew)
			luConfig.setOptExtractFullPackage(getOptExtractFullPackageNew);
	}
	
	public void setOptNumberOfRevisions(Integer optNumberOfRevisions)
	{
		// Falls back to the default when unset, then compares by intValue rather than with ==,
		// because two Integer objects with the same value need not be the same instance.
		Integer oldNumberOfRevisions = luConfig.getOptNumberOfRevisions();
		if(oldNumberOfRevisions == null)
			oldNumberOfRevisions = luConfig.getDefNumberOfRevisions();
		if(oldNumberOfRevisions.intValue() != optNumberOfRevisions.intValue())
			luConfig.setOptNumberOfRevisions(optNumberOfRevisions);
	}
	
	public void setOptLuCategories(LuCategories categories)
	{
		luConfig.setOptLuCategories(categories);
	}
	
	public void setOptLuSupportedClientPlatforms(LuSupportedClientPlatforms luSupportedClientPlatforms)
	{
		luConfig.setOptLuSupportedClientPlatforms(luSupportedClientPlatforms);
	}
	
	public void setOptLuContentSizeSelections(LuContentSizeSelections luContentSizeSelections)
	{
		luConfig.setOptLuContentSizeSelections(luContentSizeSelections);
	}
	
	/**
	 * Reconciles stored languages with the list model by getI id. For example, stored ids [a, b,
	 * c] and model ids [b, d]: b's content is updated in place, d is added, and a and c are left
	 * in organizationIdList and removed in the second loop.
	 */
	public void saveLanguages(DefaultListModel<LuSupportLanguageObj> jListModel) {
		Vector<LuSupportLanguage> orgImportedPolicies = this.luConfig.getLuSupportLanguage();
		// Working list of stored ids; ids matched in the model are struck off, so what remains
		// marks the entries to delete.
		List<String> organizationIdList = this.getIlist(orgImportedPolicies);
		for (int i = 0; i < jListModel.size(); i++) {
			LuSupportLanguage config = jListModel.elementAt(i).getLanguage();
			String id = config.getI();
			if (organizationIdList.contains(id)) {
				LuSupportLanguage importedSiteObj = getLuSupportLanguage(
						id, orgImportedPolicies);
				// The stored object is kept and only its content is overwritten, so other fields
				// of the stored entry survive.
				if(!importedSiteObj.getContent().equals(config.getContent()))
					importedSiteObj.setContent(config.getContent());
				// Because id is a String, this uses List.remove(Object) and drops its first
				// occurrence.
				organizationIdList.remove(id);
			} else {
				this.luConfig.addLuSupportLanguage(config);
			}
		}
		// Each id still present had no counterpart in the model, so its stored entry is looked up
		// and removed from the config.
		for (int j = organizationIdList.size(); --j >= 0;) {
			String orgId = organizationIdList.get(j);
			LuSupportLanguage orgImportedPolicy = getLuSupportLanguage(orgId,
					orgImportedPolicies);
			this.luConfig.removeLuSupportLanguage(orgImportedPolicy);
		}
	}
	
	/**
	 * Merges both category lists into the stored LuCategories by category name, creating the
	 * container first if needed. The two lists share one list of names, so a stored name found in
	 * either list is kept. Stored categories with matching names are left as they are, not
	 * replaced.
	 */
	public void saveContentTypes(List<LuCategory> luTypes,List<LuCategory> unLicensedTypes)
	{
		LuCategories luCategories = this.luConfig.getOptLuCategories();
		if(luCategories == null)
		{
			luCategories = new LuCategories();
			this.luConfig.setOptLuCategories(luCategories);
		}
		Vector<LuCategory> orgImportedPolicies = luCategories.getLuCategory();
		List<String> organizationIdList = this.getCategoryNameList(orgImportedPolicies);
		
		this.saveContentType(organizationIdList,luTypes);
		this.saveContentType(organizationIdList,unLicensedTypes);
		
		for (int j = organizationIdList.size(); --j >= 0;) {
			String orgId = organizationIdList.get(j);
			LuCategory orgImportedPolicy = getLuCategory(orgId,
					orgImportedPolicies);
			// getLuCategory gives null when no stored category has the name, and the removal is
			// then skipped.
			if(orgImportedPolicy != null)
			this.luConfig.getOptLuCategories().removeLuCategory(orgImportedPolicy);
		}
	}
	
	/**
	 * Adds each category whose name is not in the remaining stored names. A name that matches is
	 * struck off so the caller will not delete it. A null list is skipped.
	 */
	private void saveContentType(List<String> organizationIdList,List<LuCategory> newTypes)
	{
		if(newTypes != null)
		{
			for (int i = 0; i < newTypes.size(); i++) {
				LuCategory config = newTypes.get(i);
				String id = config.getCategoryName();
				if (!organizationIdList.contains(id)) {
					this.luConfig.getOptLuCategories().addLuCategory(config);
				} else {
					organizationIdList.remove(id);
				}
			}
		}
	}
	
	/**
	 * Collects the getI value of each stored language, keeping stored order.
	 */
	private List<String> getIlist(Vector<LuSupportLanguage> configObjs) {
		List<String> organizationIdList = new ArrayList<String>();
		for (int i = 0; i < configObjs.size(); i++) {
			organizationIdList.add(configObjs.get(i)
					.getI());
		}
		return organizationIdList;
	}
	
	/**
	 * Linear search that returns the first language whose getI equals _i, or null when none
	 * matches.
	 */
	private LuSupportLanguage getLuSupportLanguage(String _i,
			Vector<LuSupportLanguage> luSupportLanguages) {
		for (LuSupportLanguage luSupportLanguage : luSupportLanguages) {
			if (_i.equals(luSupportLanguage.getI())) {
				return luSupportLanguage;
			}
		}
		return null;
	}
	
	private LuCategory getLuCategory(String name,
			Vector<LuCategory> luCategorys) {
		for (LuCategory luCategory : luCategorys) {
			if (name.equals(luCategory.getCategoryName())) {
				return luCategory;
			}
		}
		return null;
	}
	
	/**
	 * Collects category names in stored order, as the working list for saveContentTypes.
	 */
	private List<String> getCategoryNameList(Vector<LuCategory> luCategories) {
		List<String> organizationIdList = new ArrayList<String>();
		for (LuCategory config : luCategories) {
			organizationIdList.add(config.getCategoryName());
		}
		return organizationIdList;
	}
	
	/**
	 * Builds a comparison key by joining the schedule fields with no separators. Only the enabled
	 * flag is resolved against its default. The other fields are appended as they are, so an unset
	 * field appears as "null".
	 */
	private String getLuDownloadScheduleString(LuDownloadSchedule lusDownloadSchedule)
	{
		if(lusDownloadSchedule == null)
			return null;
		StringBuilder buffer = new StringBuilder();
		buffer.append(Utility.getBooleanValue(lusDownloadSchedule.getOptEnabled(), lusDownloadSchedule.getDefEnabled())).append(lusDownloadSchedule.getOptFrequency()) .
		append(lusDownloadSchedule.getOptFrequencyInterval()).append(lusDownloadSchedule.getOptSpecifyTimeRange()).append(lusDownloadSchedule.getOptStartTime()).append(lusDownloadSchedule.getOptEndTime()) .
		append(lusDownloadSchedule.getOptDayOfWeek()).append(lusDownloadSchedule.getOptAllowRetry()).append(lusDownloadSchedule.getOptRetryWindow()).append(lusDownloadSchedule.getOptRetryInterval()) .
		append(lusDownloadSchedule.getOptIsChangedByConsole()).append(lusDownloadSchedule.getOptIdleDetection());
		return buffer.toString();
	}
}
