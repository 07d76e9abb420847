/*
 * Wraps one client installation feature set as a two-column table row holding its name and
 * description, and edits the features stored under one version of that set. The currentVersion
 * field picks which version's enabled-feature list hasFeature, isFeatureEnabled and setFeature
 * read or change, so it must be set before those calls. Lookups of that list go through
 * ClientInstallFeatureSetUtility, and per-package lookups go through PackageUtil. The reference
 * count, name, description and attributes are read and written directly on the wrapped object.
 * Equality and hashing depend only on the set's id.
 */
package com.ralrora.scm.console.ui.admin.logicobject;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.PackageUtil;

public class ClientInstallationFeatureObject implements TableRow {
    
    /**
     * Starting value of currentVersion for every constructor except the one that takes a version
     * string.
     */
    public static final String DEFAULT_VERSION = "12.1.2000.0";
    
	/**
	 * Every getter and setter works on this instance directly, so its holder sees each edit, and
	 * setClientInstallationFeatures replaces it after a store.
	 */
	ClientInstallationFeatures _feature;
    private String currentVersion = DEFAULT_VERSION;
    
	public ClientInstallationFeatureObject() {
		_feature = createSAVFeature(DEFAULT_VERSION);
	}
    
    public ClientInstallationFeatureObject(String version) {
        _feature  = createSAVFeature(version);
        currentVersion = version;
    }

    /**
     * Wrapping an existing set leaves currentVersion at DEFAULT_VERSION; to edit another version,
     * call setCurrentVersion before using any feature method.
     */
    public ClientInstallationFeatureObject(ClientInstallationFeatures s) {
		_feature = s;
	}
    
    /**
     * A null count counts as 0, so the first call stores 1.
     */
    public void incRefCount() {
    	Integer ref = _feature.getOptRefCount();
    	if (ref == null) {
    		ref = 1;
    	} else {
    		ref++;
    	}
    	_feature.setOptRefCount(ref);
    }
    
    /**
     * A null count stays null, and the result never goes below zero: 2 becomes 1, while 0 or a
     * negative count is stored as 0.
     */
    public void decRefCount() {
    	Integer ref = _feature.getOptRefCount();
    	if (ref != null) {
    		if (ref <= 0) {
    			ref = 0;
    		} else {
    			ref--;
    		}
    		_feature.setOptRefCount(ref);
    	}
    }
    
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
    
    public String getCurrentVersion() {
        return currentVersion;
    }
    
    public EnabledClientFeatures getEnabledFeaturesByVersion(String version) {
        return PackageUtil.getEnabledFeaturesByVersion(_feature,version);
    }
    
    public EnabledClientFeatures getEnabledFeaturesByPackageVersion(String pkgVersion) {
        return PackageUtil.getEnabledFeaturesByPackageVersion(_feature,pkgVersion);
    }
    
    private ClientInstallationFeatures createSAVFeature(String version) {
        ClientInstallationFeatures newFeature = ClientInstallFeatureSetUtility.createNewFeatureSet();
        return newFeature;
    }
    
    /**
     * Searches the currentVersion list for the first feature whose name equals type, and returns
     * null when none matches. The version lookup must find a list, because its result is used
     * without a check.
     */
    private ClientFeature getClientFeature(String type) {
        EnabledClientFeatures eFeature = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(getCurrentVersion(), _feature);
        
        for (ClientFeature cFeature : eFeature.getClientFeature()) {
            if (type.equals(cFeature.getFeatureName())) {
               return cFeature;
            }
        }
        return null;
    }
    
    private void addFeature(ClientFeature feature) {
        // New features go into the same currentVersion list that getClientFeature searches, so a
        // later lookup of that name finds this entry.
        EnabledClientFeatures enabledFeature = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(getCurrentVersion(), _feature);
        enabledFeature.addClientFeature(feature);
    }
    
    /**
     * Returns the value of the element specified through location index.
     * 
     * @param index
     *            the location index of the element to be returned
     * @return the value of the element specified through location index.
     */
    @Override
	public Object getValueAt(int index) {
    	switch (index) {
    		case 0 : return getName();
    		case 1 : return getDescription();
    		// An index past column 1 yields an empty string instead of failing.
    		default:
    			return "";
    	}
    }

    /**
     * Return the class definition of value of the element specified through
     * location index.
     * 
     * @param index
     *            the location index of the inner array
     * @return the class object having the class definition of the element as
     *         specified by the location index.
     */
    @Override
	public Class<String> getValueTypeAt(int index) {
    	// Every column, including out-of-range indexes, reports String.
    	switch (index) {
    		case 0 : return String.class;
    		case 1 : return String.class;
    		default:
    			return String.class;
    	}
    }

    /**
     * Sets the value of the element to the Object with specified location
     * index.
     * 
     * @param value
     *            the object to be set
     * @param index
     *            the location index of the inner array
     */
    @Override
	public void setValueAt(Object value, int index) {
    	//do nothing
    }

    public String getName() {
    	return _feature.getName();
    }

    public String getDescription() {
        String desc = _feature.getOptDescription();
        // Never returns null, so table cells and callers get an empty string for a missing
        // description.
        return desc == null ? "" : desc;
    }
    
    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
    	_feature.setName(name);
    }

    /**
     * @param desc
     *            The description to set.
     */
    public void setDescription(String desc) {
    	_feature.setOptDescription(desc);
    }

    public ClientInstallationFeatures getClientInstallationFeatures() {
    	return _feature;
    }
    
    public void setClientInstallationFeatures(ClientInstallationFeatures settings) {
    	_feature = settings;
    }
    
    public String getId() {
    	return _feature.getId();
    }
    
    public boolean hasFeature(String featureType) {
    	ClientFeature feature = getClientFeature(featureType);
    	if (feature != null) {
    		return true;
    	}
    	return false;
    }

    /**
     * An explicit optEnabled value wins; when it is unset, the feature's default is used. A
     * feature missing from the current version counts as disabled.
     */
    public boolean isFeatureEnabled(String featureType) {
    	ClientFeature feature = getClientFeature(featureType);
    	if (feature != null) {
    		// maybe null, get the default
    		Boolean enabled = feature.getOptEnabled();
    		if (enabled == null) {
    			enabled = feature.getDefEnabled();
    		}
    		return enabled.booleanValue();
    	}
    	
    	return false;
    }
    
    /**
     * Creates the named feature in the currentVersion list if it is absent, then sets its explicit
     * flag, which overrides the default in isFeatureEnabled.
     */
    public void setFeature(String type, boolean enabled) {
    	ClientFeature feature = getClientFeature(type);
    	if (feature == null) {
    		feature = new ClientFeature();
    		feature.setFeatureName(type);
    		addFeature(feature);
    	}
    	
    	feature.setOptEnabled(enabled);
    }
    
    public ClientInstallationFeatureObject getCopy() throws ConsoleException {
    	ClientInstallationFeatures newSetting = (ClientInstallationFeatures)PolicyHandler.getCopyOfObj(_feature);
    	ClientInstallationFeatureObject newObj = new ClientInstallationFeatureObject(newSetting);
    	// Carries currentVersion over, because the wrapping constructor would otherwise reset the
    	// copy to DEFAULT_VERSION.
    	newObj.setCurrentVersion(currentVersion);
    	return newObj;
    }

    @Override
	public String toString() {
    	return getName();
    }
    
    public boolean isSystemObject() {
    	boolean b = false;

		Long attr = _feature.getOptObjAttributes();
        if (attr != null) {
        	// attribute value 1 marks a system object
        	b = (attr.intValue() == 1);
        }
        return b;
    }

    /**
     * Only the value 105 returns true; every other appType returns false.
     */
    public static boolean hasCustomizedFeatures (int appType) {        
        if(appType == 105) { 
            return true;
        }
        
        return false;
    }
    
	/**
	 * Two wrappers are equal when their feature sets share an id, whatever their currentVersion or
	 * content.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
		if (this == obj) { return true; }
		if (obj instanceof ClientInstallationFeatureObject) {
			ClientInstallationFeatureObject anotherCIF = (ClientInstallationFeatureObject)obj;
			if ((anotherCIF.getId()).equals(this.getId())) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Hashes the same id that equals compares, so equal wrappers hash alike; a null id hashes to
	 * 0.
	 */
	@Override
	public int hashCode() {
		String id = getId();
		return id == null ? 0 : id.hashCode();
	}
}
