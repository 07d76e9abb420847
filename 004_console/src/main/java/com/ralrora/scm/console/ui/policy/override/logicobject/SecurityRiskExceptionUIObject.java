/*
 * Adds a scan-category integer to an exception entry. It defaults to GESC_ALL and is turned into
 * localized text through SecurityRiskScanCategoryUIObject.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;

public abstract class SecurityRiskExceptionUIObject 
extends ExceptionUIObject 
{
	private int gehScanCategories = SecurityRiskOverride.GESC_ALL;

	public int getGehScanCategories() {
		return gehScanCategories;
	}

	public void setGehScanCategories(int gehScanCategories) {
		this.gehScanCategories = gehScanCategories;
	}

	/**
	 * Return display string of gehScanCategories. 
	 */
	public String getScanCategoriesDispStr() {
		// Any value other than GESC_AP or GESC_MANUAL shows the "All" text.
		return SecurityRiskScanCategoryUIObject.fromInteger(gehScanCategories).toString();
	}
}
