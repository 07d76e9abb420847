/*
 * Holds a software package's product type, platform and language as one key, which getPFL reads
 * from the package info. Two keys are equal when their underscore-joined seeds match ignoring
 * case, so hashCode must fold case the same way.
 */
package com.ralrora.scm.common.logicalobject;

import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.util.AutoUpgradeUtils;

public class AutoUpgradePFL {
	
	String productType;
	String platform;
	String language;
	
	public static AutoUpgradePFL getPFL(SoftwarePackage sp){
		String productType = AutoUpgradeUtils.getPackageClientTypeValue(sp);
		String platform = sp.getPackageInfo().getOptPlatformType();
		String language = sp.getPackageInfo().getOptPackageLuInfo().getServerLanguage();
		return new AutoUpgradePFL(productType, platform, language);
	}

	public AutoUpgradePFL(String productType, String platform, String language){
		this.productType = productType;
		this.platform = platform;
		this.language = language;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof AutoUpgradePFL)){
			return false;
		}
		AutoUpgradePFL spt = (AutoUpgradePFL)obj;
		return getUniqueSeed().equalsIgnoreCase(spt.getUniqueSeed());
	}

	@Override
	public int hashCode() {
		String seed = getUniqueSeed();
		int h = 0;
		for (int i = 0; i < seed.length(); ) {
			int cp = seed.codePointAt(i);
			// Upper then lower case per code point mirrors the folding in equalsIgnoreCase, so
			// PFL[WIN,X86,EN] and PFL[win,x86,en] get one hash.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;
	}

	@Override
	public String toString() {
		return "PFL[" + productType + "," + platform + "," + language + "]" ;
	}

	public String getProductType() {
		return productType;
	}

	public String getPlatform() {
		return platform;
	}

	public String getLanguage() {
		return language;
	}
	
	/**
	 * A null field becomes the text "null", so two all-null keys are equal.
	 */
	private String getUniqueSeed(){
		return productType + "_" + platform + "_" + language;
	}	
}
