/*
 * Holds the choices for one client-package export as mutable state, which the code performing the
 * export reads back through getters. Three constructors fill different subsets of the fields: one
 * for a communication-settings export with a password, one for a package export that fixes
 * agentMode to 1 and turns the single executable off, and one that also takes install settings and
 * features. Any field a constructor skips keeps its initializer value. The content option alone
 * drives isExcludeContent.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;

import java.util.ArrayList;

public class ExportPackageSettings {
	/**
	 * isExcludeContent treats only FULL as keeping content, so BASIC and any other number both
	 * exclude it.
	 */
	public final static int CONTENT_OPTION_FULL						=	0;
	public final static int CONTENT_OPTION_BASIC					=	1;
	
	private String exportedDir;
	private ArrayList<String> groups;
	private SoftwarePackageObject exportedPackage;
	/**
	 * These initializer values stay in force for every field a constructor leaves alone; for
	 * example, after the eleven-argument constructor isExportGroupPolicy is still true and
	 * agentMode is still 0.
	 */
	private boolean isSingleExe = true;
	private boolean isManaged = true;
	private boolean isAddClientToGroup = true;
	private ClientInstallationSettingObject installSettings;
	private ClientInstallationFeatureObject featureSet;
	private boolean isSmallBusiness = false;
	private String strAppendPath;
	private int agentMode;
	
	private String clientExportZipFilePath = null;
	/**
	 * Has no setter, so only the seven-argument constructor can change it from true.
	 */
	private boolean isExportGroupPolicy = true;
	
	private int contentOption = CONTENT_OPTION_FULL;
	
	private GroupObject groupObj = null;
	
	private boolean isSepCommunicationUpdater = false;
	private String sepPassword = null;
	
	/**
	 * Has no setter and is only assigned by the five-argument constructor, so it stays false for
	 * the other two.
	 */
	private boolean isMacCommunicationSettings = false;

	private boolean keepAllDataOnUpgrade = true;
	
	public boolean isSingleExe() {
		return isSingleExe;
	}

	public void setSingleExe(boolean isSingleExe) {
		this.isSingleExe = isSingleExe;
	}

	public boolean isManaged() {
		return isManaged;
	}

	public void setManaged(boolean isManaged) {
		this.isManaged = isManaged;
	}

	public boolean isAddClientToGroup() {
		return isAddClientToGroup;
	}

	public void setAddClientToGroup(boolean isAddClientToGroup) {
		this.isAddClientToGroup = isAddClientToGroup;
	}

	public ClientInstallationSettingObject getInstallSettings() {
		return installSettings;
	}

	public void setInstallSettings(ClientInstallationSettingObject installSettings) {
		this.installSettings = installSettings;
	}

	public ClientInstallationFeatureObject getFeatureSet() {
		return featureSet;
	}

	public void setFeatureSet(ClientInstallationFeatureObject featureSet) {
		this.featureSet = featureSet;
	}

	public boolean isSmallBusiness() {
		return isSmallBusiness;
	}

	public void setSmallBusiness(boolean isSmallBusiness) {
		this.isSmallBusiness = isSmallBusiness;
	}

	public String getExportedDir() {
		return exportedDir;
	}

	public void setExportedDir(String exportedDir) {
		this.exportedDir = exportedDir;
	}

	public ArrayList<String> getGroups() {
		return groups;
	}

	/**
	 * The list is kept by reference, so later changes the caller makes to it are seen through
	 * getGroups.
	 */
	public void setGroups(ArrayList<String> groups) {
		this.groups = groups;
	}

	public SoftwarePackageObject getExportedPackage() {
		return exportedPackage;
	}

	public void setExportedPackage(SoftwarePackageObject exportedPackage) {
		this.exportedPackage = exportedPackage;
	}

	public String getStrAppendPath() {
		return strAppendPath;
	}

	public void setStrAppendPath(String strAppendPath) {
		this.strAppendPath = strAppendPath;
	}
	
	/**
	 * The package-export constructor always sets it to 1.
	 */
	public int getAgentMode() {
		return agentMode;
	}

	public void setAgentMode(int agentMode) {
		this.agentMode = agentMode;
	}
	
	public void setContentOption(int contentOption) {
		this.contentOption = contentOption;
	}

	public int getContentOption() {
		return contentOption;
	}
	
	/**
	 * Returns true for every option except CONTENT_OPTION_FULL: 0 gives false, 1 gives true, and
	 * an unchecked value such as 7 also gives true.
	 */
	public boolean isExcludeContent(){
		boolean result = false;
		if (this.contentOption != CONTENT_OPTION_FULL){
			result = true;
		}
		return result;
	}
	
	
	public String getClientExportZipFilePath() {
		return clientExportZipFilePath;
	}

	public void setClientExportZipFilePath(String clientExportZipFilePath) {
		this.clientExportZipFilePath = clientExportZipFilePath;
	}
	
	public boolean isExportGroupPolicy() {
		return this.isExportGroupPolicy;
	}

	public GroupObject getGroupObj() {
		return groupObj;
	}

	public void setGroupObj(GroupObject gpObj) {
		this.groupObj = gpObj;
	}
	
	public boolean isSepCommunicationUpdater() {
		return isSepCommunicationUpdater;
	}

	public void setSepCommunicationUpdater(boolean isSepCommunicationUpdater) {
		this.isSepCommunicationUpdater = isSepCommunicationUpdater;
	}

	public String getSepPassword() {
		return sepPassword;
	}

	public void setSepPassword(String sepPassword) {
		this.sepPassword = sepPassword;
	}

	public boolean isKeepAllDataOnUpgrade() {
		return keepAllDataOnUpgrade;
	}

	public boolean isMacCommunicationSettings() {
		return isMacCommunicationSettings;
	}
	
	public void setKeepAllDataOnUpgrade(boolean keepAllDataOnUpgrade) {
		this.keepAllDataOnUpgrade = keepAllDataOnUpgrade;
	}

	/**
	 * Sets up a communication-settings export by switching the SEP communication updater on and
	 * storing the password and Mac flag, while exportedPackage stays null and contentOption stays
	 * FULL.
	 */
	public ExportPackageSettings(String exportedDir, ArrayList<String> groups, int agentMode, String password, boolean isMac){
		this.exportedDir = exportedDir;
		this.groups = groups;
		// Repeats the field default, so this kind of export is always a single executable.
		isSingleExe = true;
		this.agentMode = agentMode;
		isSepCommunicationUpdater = true;
		this.sepPassword = password;
		isMacCommunicationSettings = isMac;
	}
	
	/**
	 * Sets up a package export with a fixed layout: not a single executable, agentMode 1, and
	 * clients always added to a group, while install settings, feature set and append path stay
	 * null.
	 */
	public ExportPackageSettings(SoftwarePackageObject exportedPackage, String exportedDir, ArrayList<String> groups, int contentOption, boolean isManaged, boolean isExportGroupPolicy, boolean keepAllDataOnUpgrade) {
		this.exportedPackage = exportedPackage;
		this.groups = groups;
		this.exportedDir = exportedDir;
		this.keepAllDataOnUpgrade = keepAllDataOnUpgrade;
		isSingleExe = false;
		this.isManaged = isManaged;
		this.agentMode = 1;
		this.isAddClientToGroup = true;
		this.contentOption = contentOption;
		this.isExportGroupPolicy = isExportGroupPolicy;
	}

	/**
	 * It is used to export the package
	 * @param exportedPackage
	 * @param exportedDir
	 * @param groups
	 * @param isSingleExe
	 * @param isManaged
	 * @param isAddClientToGroup
	 * @param installSettings
	 * @param featureSet
	 * @param isSmallBusiness
	 * @param strAppendPath
	 * @param option
	 */
	public ExportPackageSettings(SoftwarePackageObject exportedPackage, String exportedDir, ArrayList<String> groups,
			boolean isSingleExe, boolean isManaged, boolean isAddClientToGroup,
			ClientInstallationSettingObject installSettings,
			ClientInstallationFeatureObject featureSet,
			boolean isSmallBusiness, String strAppendPath, int option) {
		// Leaves agentMode at 0, keeps isExportGroupPolicy and keepAllDataOnUpgrade at true, and
		// leaves the SEP fields unset, since this constructor does not assign them.
		this.exportedPackage = exportedPackage;
		this.groups = groups;
		this.exportedDir = exportedDir;
		this.isSingleExe = isSingleExe;
		this.isManaged = isManaged;
		this.isAddClientToGroup = isAddClientToGroup;
		this.installSettings = installSettings;
		this.featureSet = featureSet;
		this.isSmallBusiness = isSmallBusiness;
		this.strAppendPath = strAppendPath;
		// Goes through the setter, which stores the option without checking it, so any value other
		// than CONTENT_OPTION_FULL later makes isExcludeContent return true.
		setContentOption(option);		
	}
}
