/*
 * Builds display text for URL security fields by joining a fixed key prefix to an id and reading
 * the result through one MessageResourcesFile. getDescription is the single lookup point and turns
 * a null key or any lookup exception into an empty string.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.util.HashSet;
import java.util.Set;

public class LogCategoryDescription {
	private static final MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.common.log.log");

	private static final String URL_HID_LEVEL_PREF = "AgentSecurityCategoryDescription.UrlHidLevel";
	private static final String URL_RISK_SCORE_PREF = "AgentSecurityCategoryDescription.UrlRiskScore";
	private static final String URL_CATEGORY_PREF = "AgentSecurityCategoryDescription.UrlCategory";
	
	public static String getDescription (String key) {
		String desc = "";
		try {
			if (key != null) {
				desc = res.getString(key.trim());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return desc;
	}

	public static String getUrlHidLevelDescription (Integer id) {
		// A null id is read as 0, so null becomes the key ending in UrlHidLevel0.
		return getDescription(URL_HID_LEVEL_PREF + (id != null ? id.intValue() : 0));
	}

	public static String getUrlRiskScoreDescription (Integer id) {
		return getDescription(URL_RISK_SCORE_PREF + (id != null ? id.intValue() : 0));
	}

	public static String getUrlCategoryDescription (String idList) {
		if (idList == null || idList.isEmpty()) {
			idList = "NotApplicable";
		}
		// Each comma-separated id is looked up on its own and empty results are dropped. The
		// HashSet removes duplicate texts but keeps no input order, so "3,1" may join in either
		// order.
		String[] ids = idList.split(",");
		Set<String> values = new HashSet<String>();
		for (String id : ids) {
			String value = getDescription(URL_CATEGORY_PREF + id.trim());
			if (value != null && ! value.isEmpty()) {
				values.add(value);
			}
		}
		return String.join(", ", values);
	}
}
