/*
 * Pairs each SecurityRiskOverride scan-category constant with its localized label. The labels are
 * resolved once, when the enum class loads. fromInteger maps stored integers back to constants,
 * and toString returns the label for display.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.common.i18n.MessageResources;

public enum SecurityRiskScanCategoryUIObject {
	GESC_AP(SecurityRiskOverride.GESC_AP, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "SecurityRiskScanCategoryUIObject.ScanCat.AP")),
	GESC_MANUAL(SecurityRiskOverride.GESC_MANUAL, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "SecurityRiskScanCategoryUIObject.ScanCat.Manual")),
	GESC_ALL(SecurityRiskOverride.GESC_ALL, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "SecurityRiskScanCategoryUIObject.ScanCat.All"));

	/**
	 * Matches the fallback that fromInteger uses for unrecognized values.
	 */
	public static final SecurityRiskScanCategoryUIObject DEFAULT_CATEGORY_UI_OBJECT = GESC_ALL;

	private final int gehScanCategories;
	private final String dispStr;

	SecurityRiskScanCategoryUIObject(int gehScanCategories, String dispStr) {
		this.gehScanCategories = gehScanCategories;
		this.dispStr = dispStr;
	}

	public int getGehScanCategories() {
		return gehScanCategories;
	}

	/**
	 * Returns the localized label rather than the constant name, and getScanCategoriesDispStr
	 * relies on this.
	 */
	@Override
	public String toString() {
		return dispStr;
	}

	/**
	 * Convert an int data to SecurityRiskScanCategoryUIObject
	 */
	public static SecurityRiskScanCategoryUIObject fromInteger(int gehScanCategories) {
		// Compares for exact equality only. Any other integer, including a combination of values,
		// maps to GESC_ALL. For example, passing GESC_MANUAL gives GESC_MANUAL, and passing -1
		// gives GESC_ALL.
		if (gehScanCategories == SecurityRiskOverride.GESC_AP) {
			return GESC_AP;
		} else if (gehScanCategories == SecurityRiskOverride.GESC_MANUAL) {
			return GESC_MANUAL;
		}
		return GESC_ALL;
	}
}
