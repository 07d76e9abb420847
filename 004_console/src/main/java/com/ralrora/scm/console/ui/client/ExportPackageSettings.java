/*
 * Holds the options for one package export; export workers read them through getters. Each of the
 * three constructors sets a different subset of fields, and unset fields keep their declared
 * defaults, such as true for isManaged and isExportGroupPolicy. The first sets agentMode and the
 * communication flags, the second the content option, group policy, upgrade and macOS 10.15 flags,
 * and the third the install settings, features and append path.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;

import java.util.ArrayList;

public class ExportPackageSettings {
	private String exportedDir;
	private ArrayList<String> groups;
	private SoftwarePackageObject exportedPackage;
	/**
	 * Defaults to true. The first constructor sets it true, the second false, and the third takes
	 * it from its argument.
	 */
	private boolean isSingleExe = true;
	private boolean isManaged = true;
	private boolean isAddClientToGroup = true;
	private ClientInstallationSettingObject installSettings;
	private ClientInstallationFeatureObject featureSet;
	private boolean retainExistingClientFeatures;
	private boolean isSmallBusiness = false;
	private String strAppendPath;
	/**
	 * Stays 0 unless set: the first constructor takes it from its argument, the second fixes it at
	 * 1, and the third leaves it at 0.
	 */
	private int agentMode;
	private String clientExportZipFilePath = null;
	private boolean isExportGroupPolicy = true;

	/**
	 * isExcludeContent treats every value other than CONTENT_OPTION_FULL as excluding content, so
	 * an unlisted value such as 2 behaves like CONTENT_OPTION_BASIC.
	 */
	public static final int CONTENT_OPTION_FULL = 0;
    public static final int CONTENT_OPTION_BASIC = 1;
	
    private int contentOption = CONTENT_OPTION_FULL;
    
    private GroupObject groupObj = null;

    /**
     * Only the first constructor sets it to true; otherwise only the setter changes it.
     */
    private boolean isSepCommunicationUpdater = false;

    /**
     * Set only by the first constructor, from its isMac argument, and no setter exists.
     */
    private boolean isMacCommunicationSettings = false;
    
    /**
     * Defaults to true and can be changed only by the second constructor or the setter. The Mac
     * export passes it along when editing the setAid ini.
     */
    private boolean keepAllDataOnUpgrade = true;

    /**
     * The Mac export reads this flag to add a version subfolder to the path and to repack the
     * archive with file permissions instead of renaming it.
     */
    private boolean isMac1015OrUp = false;

    /*
     * @param exportedDir
     * @param groups
     * @param agentMode
     * @param isMac
     */
    public ExportPackageSettings(String exportedDir,
            ArrayList<String> groups, int agentMode, boolean isMac) {
        // Leaves exportedPackage, installSettings and featureSet null, and isManaged keeps its
        // default of true.
        this.exportedDir = exportedDir;
        this.groups = groups;
        isSingleExe = true;
        this.agentMode = agentMode;
        isSepCommunicationUpdater = true;
        this.isMacCommunicationSettings = isMac;
    }
	
	/*
	 * @param exportedPackage
	 * @param exportedDir
	 * @param groups
	 * @param contentOption
	 * @param isManaged
	 * @param isExportGroupPolicy
	 * @param keepAllDataOnUpgrade
	 * @param isMac1015OrUp
	 */
	public ExportPackageSettings(
	        SoftwarePackageObject exportedPackage,
			String exportedDir, ArrayList<String> groups, 
            int contentOption, boolean isManaged, boolean isExportGroupPolicy, boolean keepAllDataOnUpgrade, boolean isMac1015OrUp) {
		// Leaves installSettings and featureSet null and isSmallBusiness false; it is the only
		// constructor that sets keepAllDataOnUpgrade and isMac1015OrUp.
		this.exportedPackage = exportedPackage;
		this.groups = groups;
		this.exportedDir = exportedDir;
        this.keepAllDataOnUpgrade = keepAllDataOnUpgrade;
		isSingleExe = false;
		this.isManaged = isManaged;
		agentMode = 1;
		isAddClientToGroup = true;
        this.contentOption = contentOption;
        this.isExportGroupPolicy = isExportGroupPolicy;
        this.isMac1015OrUp = isMac1015OrUp;
	}

	/*
	 * @param exportedPackage
	 * 
	 * @param exportedDir
	 * 
	 * @param groups
	 * 
	 * @param isSingleExe
	 * 
	 * @param isManaged
	 * 
	 * @param isAddClientToGroup
	 * 
	 * @param installSettings
	 * 
	 * @param featureSet
	 * 
	 * @param isSmallBusiness
	 */
	public ExportPackageSettings(
			SoftwarePackageObject exportedPackage, String exportedDir,
			ArrayList<String> groups, boolean isSingleExe,
			boolean isManaged, boolean isAddClientToGroup,
			ClientInstallationSettingObject installSettings,
			ClientInstallationFeatureObject featureSet,
			boolean isSmallBusiness, String strAppendPath, int option, boolean retainExistingClientFeatures) {
		// Leaves agentMode, keepAllDataOnUpgrade, isExportGroupPolicy and isMac1015OrUp at their
		// defaults: 0, true, true and false.
		this.exportedPackage = exportedPackage;
		this.groups = groups;
		this.exportedDir = exportedDir;
		this.isSingleExe = isSingleExe;
		this.isManaged = isManaged;
		this.isAddClientToGroup = isAddClientToGroup;
		this.installSettings = installSettings;
		this.featureSet = featureSet;
		this.retainExistingClientFeatures = retainExistingClientFeatures;
		this.isSmallBusiness = isSmallBusiness;
		this.strAppendPath = strAppendPath;
        // Goes through the setter, with the same effect as assigning the field directly.
        this.setContentOption(option);
	}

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

	public void setInstallSettings(
			ClientInstallationSettingObject installSettings) {
		this.installSettings = installSettings;
	}

	public ClientInstallationFeatureObject getFeatureSet() {
		return featureSet;
	}

	public void setFeatureSet(ClientInstallationFeatureObject featureSet) {
		this.featureSet = featureSet;
	}

	public boolean isRetainExistingClientFeatures() {
		return retainExistingClientFeatures;
	}

	public void setRetainExistingClientFeatures(
			boolean retainExistingClientFeatures) {
		this.retainExistingClientFeatures = retainExistingClientFeatures;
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
		// Returns the list object itself, so a caller that changes it changes these settings as
		// well.
		return groups;
	}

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

	public int getAgentMode()
	{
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
     * Gives true for every content option except CONTENT_OPTION_FULL; for example, 1 gives true
     * and 0 gives false.
     */
    public boolean isExcludeContent()
    {
         boolean result = false;
         if (contentOption != CONTENT_OPTION_FULL)
         {
             result = true;
         }
         return result;
    }

    public String getClientExportZipFilePath() {
        // No constructor fills this; it is null until setClientExportZipFilePath is called.
        return clientExportZipFilePath;
    }

    public void setClientExportZipFilePath(String clientExportZipFilePath) {
        this.clientExportZipFilePath = clientExportZipFilePath;
    }
    
    public boolean isExportGroupPolicy(){
        // No setter exists, so only the second constructor can make this false.
        return isExportGroupPolicy;
    }

    public GroupObject getGroupObj() {
        // Null until setGroupObj is called, because no constructor sets it.
        return groupObj;
    }

    public void setGroupObj(GroupObject gpObj) {
        groupObj = gpObj;
    }

	public boolean isSepCommunicationUpdater() {
		return isSepCommunicationUpdater;
	}

	public void setSepCommunicationUpdater(boolean isSepcu) {
		this.isSepCommunicationUpdater = isSepcu;
    }

    public boolean isKeepAllDataOnUpgrade() {
        return keepAllDataOnUpgrade;
    }

    public boolean isMacCommunicationSettings() {
        return this.isMacCommunicationSettings;
    }

    public void setKeepAllDataOnUpgrade(boolean keepAllDataOnUpgrade) {
        this.keepAllDataOnUpgrade = keepAllDataOnUpgrade;     
    }

    public boolean isMac1015OrUp() {
        return this.isMac1015OrUp;
    }

    public void setMac1015OrUp(boolean isMac1015OrUp1) {
        this.isMac1015OrUp = isMac1015OrUp1;
    }
}
