/*
 * Mutable holder for the settings of one export or transfer step: a temp folder, a starting USN,
 * flags saying whether logs, packages and LU contents are included, excluded IDs, partner and
 * remote client details, and content revisions. Callers fill it through the setters and read it
 * back through the getters.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import java.util.Vector;

class ParameterBean {

	private String tempFolder;

	/**
	 * Until a setter is called, the numeric field is 0, the flags are false and the object fields
	 * are null.
	 */
	private long startUSN;

	/**
	 * Unlike the include flags, this one marks whether the parameters are meant for an install.
	 */
	private boolean forInstall;

	private boolean includeLogs;

	private boolean includePackages;

	private boolean includeLuContents;

	/**
	 * The getter returns this same Vector and the setter stores the reference it is given. Changes
	 * made through either side are therefore seen by every holder of the list.
	 */
	private Vector<String> excludedIDs;
	
	private String partnerName;

	/**
	 * The partner site ID is kept as a string, separate from the partner name above.
	 */
	private String partnerSiteId;
	
	private String remoteClientIp;
	
	private String contentRevs;

	public String getTempFolder() {
		return tempFolder;
	}

	public void setTempFolder(String tempFolder) {
		this.tempFolder = tempFolder;
	}

	public long getStartUSN() {
		return startUSN;
	}

	public void setStartUSN(long startUSN) {
		this.startUSN = startUSN;
	}

	public boolean isForInstall() {
		return forInstall;
	}

	public void setForInstall(boolean forInstall) {
		this.forInstall = forInstall;
	}

	public boolean isIncludeLogs() {
		return includeLogs;
	}

	public void setIncludeLogs(boolean includeLogs) {
		this.includeLogs = includeLogs;
	}

	public boolean isIncludePackages() {
		return includePackages;
	}

	public void setIncludePackages(boolean includePackages) {
		this.includePackages = includePackages;
	}

	public boolean isIncludeLuContents() {
		return includeLuContents;
	}

	public void setIncludeLuContents(boolean includeLuContents) {
		this.includeLuContents = includeLuContents;
	}

	public Vector<String> getExcludedIDs() {
		return excludedIDs;
	}

	public void setExcludedIDs(Vector<String> excludedIDs) {
		this.excludedIDs = excludedIDs;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getPartnerSiteId() {
		return partnerSiteId;
	}

	public void setPartnerSiteId(String partnerSiteId) {
		this.partnerSiteId = partnerSiteId;
	}

	public String getRemoteClientIp() {
		return remoteClientIp;
	}

	public void setRemoteClientIp(String remoteClientIp) {
		this.remoteClientIp = remoteClientIp;
	}

	public String getContentRevs() {
		return contentRevs;
	}

	public void setContentRevs(String contentRevs) {
		this.contentRevs = contentRevs;
	}
}
