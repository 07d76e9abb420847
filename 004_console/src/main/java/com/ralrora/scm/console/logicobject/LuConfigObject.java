/*
 * Edits the LuConfig held by a site. The constructor attaches a new empty LuConfig to the site
 * when it has none, so every later call works on the site's own config. Scalar setters write an
 * override only when the new value differs from the current effective one, which leaves untouched
 * defaults unset. saveLanguages and saveContentTypes reconcile lists edited in the UI with the
 * stored ones: items matched by key are kept or updated, new ones are added, and stored ones no
 * longer present are removed.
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

public class LuConfigObject extends AbstractUIObject {

	private LuConfig luConfig;
	
	public LuConfigObject(SemSite site) {
		LuConfig config = site.getOptLuConfig();
		if( config == null ) {
			config = new LuConfig();
			site.setOptLuConfig(config);
		}
		this.luConfig = config;
	}
	public LuConfig getSchemaObject() {
		return luConfig;
	}
	public Boolean getOptExtractFullPackage() {
		return luConfig.getOptExtractFullPackage();
	}
	
	public Integer getOptNumberOfRevisions() {
		return luConfig.getOptNumberOfRevisions();
	}

	public Integer getDefNumberOfRevisions() {
		return luConfig.getDefNumberOfRevisions();
	}

	public LuCategories getOptLuCategories() {
		return luConfig.getOptLuCategories();
	}
	
	public Vector<LuSupportLanguage> getLuSupportLanguage() {
		return luConfig.getLuSupportLanguage();
	}

	public LuDownloadSchedule getOptLuDownloadSchedule() {
		return luConfig.getOptLuDownloadSchedule();
	}

	public LuContentSourceInfo getOptLuContentSourceInfo() {
		return luConfig.getOptLuContentSourceInfo();
	}
	public LuSupportedClientPlatforms getOptLuSupportedClientPlatforms() {
		return luConfig.getOptLuSupportedClientPlatforms();
	}
	
	public LuContentSizeSelections getOptLuContentSizeSelections() {
		return luConfig.getOptLuContentSizeSelections();
	}
	
	
	/**
	 * Schedules are compared through their flattened strings, so the override is replaced only
	 * when some listed field differs.
	 */
	public void setOptLuDownloadSchedule(LuDownloadSchedule schedule) {
		String newScheduleStr = getLuDownloadScheduleString(schedule);
		String oldScheduleStr = getLuDownloadScheduleString(luConfig.getOptLuDownloadSchedule());
		if(!StringUtilities.isEqual(newScheduleStr, oldScheduleStr)) {
			luConfig.setOptLuDownloadSchedule(schedule);
		}
	}

	
	
	
	
	public void setOptExtractFullPackage(boolean extractFullPackage) {
		boolean isExtractFullPackage = Utility.getBooleanValue(luConfig.getOptExtractFullPackage(), luConfig.getDefExtractFullPackage());
		if(isExtractFullPackage != extractFullPackage) {
			luConfig.setOptExtractFullPackage(extractFullPackage);
		}
	}
	
	/**
	 * revision must be non-null. The current effective value is the override, or the default when
	 * no override is set.
	 */
	public void setOptNumberOfRevisions(Integer revision) {
		Integer revisions = luConfig.getOptNumberOfRevisions();
		if (revisions == null)
		{
			revisions = luConfig.getDefNumberOfRevisions();
		}
		if(revisions.intValue() != revision.intValue()) {
			luConfig.setOptNumberOfRevisions(revision);
		}
	}
	
	
	public void setOptLuCategories(LuCategories categories) {
		luConfig.setOptLuCategories(categories);
		
	}
	public void setOptLuSupportedClientPlatforms(LuSupportedClientPlatforms platforms) {
		luConfig.setOptLuSupportedClientPlatforms(platforms);
		
	}
	public void setOptLuContentSizeSelections(LuContentSizeSelections contentSizeSelections) {
		luConfig.setOptLuContentSizeSelections(contentSizeSelections);
		
	}
	
	
	/**
	 * Matches languages by getI. For example, stored ids a, b, c and model ids b, d update b's
	 * content, add d, and remove a and c. An id that appears twice in the model is added again on
	 * its second occurrence, because the first occurrence already removed it from ids.
	 */
	public void saveLanguages( DefaultListModel<LuSupportLanguageObj> model) {
		Vector<LuSupportLanguage> oldLanguages = luConfig.getLuSupportLanguage();
		List<String> ids = getIlist(oldLanguages);
		for(int i=0; i<model.size(); i++) {
			LuSupportLanguage language = model.elementAt(i).getLanguage();
			if(ids.contains(language.getI()) ) {
				LuSupportLanguage oldLanguage = getLuSupportLanguage(language.getI(), oldLanguages);
				if ( !oldLanguage.getContent().equals(language.getContent() )) {
					oldLanguage.setContent(language.getContent());
				}
				// Ticking off each matched id leaves in ids only the stored languages that are
				// absent from the model.
				ids.remove(language.getI());
			}
			else {
				luConfig.addLuSupportLanguage(language);
			}
		}
		int i = ids.size();
		// Walks ids from the end; each leftover id is looked up in the stored vector and removed
		// from the config.
		while (--i >= 0) {
			LuSupportLanguage language = getLuSupportLanguage(ids.get(i), oldLanguages);
			if( language != null) {
				luConfig.removeLuSupportLanguage(language);
			}
		}
	}

	
	/**
	 * Both lists consume names from one shared list, so a stored category survives if its name
	 * appears in either list. Names left over belong to categories that are then removed.
	 */
	public void saveContentTypes(List<LuCategory> luTypes, List<LuCategory> unLicensedTypes) {
		LuCategories luCategories = luConfig.getOptLuCategories();
		if( luCategories == null) {
			// Creates and attaches an empty category container when none exists, so the add and
			// remove calls below have a target.
			luCategories = new LuCategories();
			luConfig.setOptLuCategories(luCategories);
		}
		Vector<LuCategory> oldTypes = luCategories.getLuCategory();
		List<String> nameList = getCategoryNameList(oldTypes);
		saveContentType(nameList, luTypes);
		saveContentType(nameList, unLicensedTypes);
		
		//Categories left in the list will be removed.
		int i = nameList.size();
		while (--i >= 0) {
			LuCategory category = getLuCategory(nameList.get(i), oldTypes);
			if( category != null) {
				luConfig.getOptLuCategories().removeLuCategory(category);
			}
		}
	}
	/**
	 * A null list is skipped. Unknown names are added as new categories, and known names are
	 * removed from nameList so the stored category is kept as is.
	 */
	private void saveContentType(List<String> nameList, List<LuCategory> newTypes) {
		if(newTypes != null) {
			for (int i=0; i<newTypes.size(); i++ ) {
				LuCategory category = newTypes.get(i);
				if(!nameList.contains(category.getCategoryName()) ) {
					luConfig.getOptLuCategories().addLuCategory(category);
				}
				else {
					nameList.remove(category.getCategoryName());
				}
			}
		}
	}
	
	
	
	private List<String> getIlist(Vector<LuSupportLanguage> configObjs) {
		List<String> ids = new ArrayList<String>();
		for(int i=0; i<configObjs.size(); i++) {
			ids.add(configObjs.get(i).getI());
		}
		return ids;
	}
	private LuSupportLanguage getLuSupportLanguage(String _i, Vector<LuSupportLanguage> luSupportLanguages) {
		for(LuSupportLanguage luSupportLanguage : luSupportLanguages) {
			if (_i.equals(luSupportLanguage.getI()) ) {
				return luSupportLanguage;
			}
		}
		return null;
	}
	private LuCategory getLuCategory(String name, Vector<LuCategory> categories) {
		for(LuCategory category : categories) {
			if (name.equals(category.getCategoryName()) ) {
				return category;
			}
		}
		return null;
	}
	
	private List<String> getCategoryNameList(Vector<LuCategory> luCategories) {
		List<String> ids = new ArrayList<String>();
		for(LuCategory luCategory : luCategories) {
			ids.add(luCategory.getCategoryName());
		}
		return ids;
	}
	
	
	/**
	 * Joins the effective enabled flag with the raw override fields, with no separators and with
	 * unset fields rendered as "null". A null schedule yields null.
	 */
	private String getLuDownloadScheduleString(LuDownloadSchedule schedule) {
		if( schedule == null) return null;
		return  String.valueOf(Utility.getBooleanValue( schedule.getOptEnabled(), schedule.getDefEnabled())) + 
				schedule.getOptFrequency() + 
				schedule.getOptFrequencyInterval() + 
				schedule.getOptSpecifyTimeRange() + 
				schedule.getOptStartTime() +
				schedule.getOptEndTime() +
				schedule.getOptDayOfWeek() +
				schedule.getOptAllowRetry() +
				schedule.getOptRetryWindow() +
				schedule.getOptRetryInterval() +
				schedule.getOptIsChangedByConsole() +
				schedule.getOptIdleDetection();
	}
}
