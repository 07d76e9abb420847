/*
 * Wraps one ClientInstallationFeatures so it can be shown as a two-column table row (name,
 * description) and edited. A currentVersion string, kept only in this wrapper, selects which
 * enabled-feature version inside the set hasFeature, isFeatureEnabled and setFeature read and
 * change. It also adjusts the set's optional reference count, makes deep copies, and defines
 * equality by the set's id.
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

/**
 *
 * ClientInstallationFeatureObject class which is used to store a client installation feature set
 *
 */

public class ClientInstallationFeatureObject implements TableRow
{
    /**
     * The wrapped set; setClientInstallationFeatures replaces it after a pool merge.
     */
    ClientInstallationFeatures _feature;
    /**
     * Not stored in _feature. The constructor that wraps an existing set leaves it at this value,
     * and getCopy copies it explicitly.
     */
    private String currentVersion = "14.3.4000.0";
    
    public final static String DEFAULT_VERSION = "14.3.4000.0";

    public ClientInstallationFeatureObject()
    {
        // The version argument is not used by createSAVFeature, so this gets the same new set as
        // the other creating constructor.
        _feature = createSAVFeature(DEFAULT_VERSION);
    }
    
    /**
     * The version goes into currentVersion only; the new set comes from createNewFeatureSet.
     */
    public ClientInstallationFeatureObject(String version)
    {
        _feature = createSAVFeature(version);
        currentVersion = version;
    }
    
    public ClientInstallationFeatureObject(ClientInstallationFeatures s)
    {
        _feature = s;
    }
    
    /**
     * A null count counts as 0, so the first call stores 1; for example, 3 becomes 4.
     */
    public void incRefCount()
    {
        Integer ref = _feature.getOptRefCount();
        if (null==ref)
        {
            ref=1;
        }
        else
        {
            ref = ref.intValue()+1;
        }    
        _feature.setOptRefCount(ref);
    }
    
    /**
     * A null count stays null and is not written back. A count of 0 or less is stored as 0, and 2
     * becomes 1.
     */
    public void decRefCount()
    {
        Integer ref = _feature.getOptRefCount();
        if (ref!=null)
        {
            ref = (ref.intValue()<=0) ? 0 : ref.intValue()-1;
            _feature.setOptRefCount(ref);
        }
    }
    
    public void setCurrentVersion(String currentVersion)
    {
        this.currentVersion = currentVersion;
    }
    
    public String getCurrentVersion()
    {
        return currentVersion;
    }
    
    public EnabledClientFeatures getEnabledFeaturesByVersion(String version)
    {
        return PackageUtil.getEnabledFeaturesByVersion(_feature, version);
    }      
    
    public EnabledClientFeatures getEnabledFeaturesByPackageVersion(String pkgVersion)
    {
        return PackageUtil.getEnabledFeaturesByPackageVersion(_feature, pkgVersion);
    }
        
    private ClientInstallationFeatures createSAVFeature(String version)
    {
        return ClientInstallFeatureSetUtility.createNewFeatureSet();
    }
    
    /**
     * Searches the enabled-feature entry for currentVersion and returns the first feature whose
     * name exactly equals type, or null.
     */
    private ClientFeature getClientFeature(String type)
    {
        EnabledClientFeatures eFeature = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(getCurrentVersion(), _feature, false);

        for(ClientFeature cFeature : eFeature.getClientFeature())
        {
            if(type.equals(cFeature.getFeatureName()))
            {
                return cFeature;
            }
        }
        return null;
    }
    
    /**
     * Appends to the same version entry that getClientFeature searches, so later lookups find the
     * added feature.
     */
    private void addFeature(ClientFeature feature)
    {
        EnabledClientFeatures enabledFeature = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(getCurrentVersion(), _feature, false);
        enabledFeature.addClientFeature(feature);
    }

  /**
   * Column 0 is the name and column 1 the description; any other index gives an empty string.
   * getValueTypeAt reports String for every column.
   */
  @Override
  public Object getValueAt(int index) {

    switch (index)
    {
      case 0:
        return getName();
      case 1:
        return getDescription();
      default:
                return "";
    }
  }

  @Override
  public Class<String> getValueTypeAt(int index) {
    switch(index)
    {
      case 0:
        return String.class;  
      case 1:
        return String.class;
      default:
        return String.class;
    }
  }

  /**
   * Ignores the value, so table-cell edits do not change the feature set.
   */
  @Override
  public void setValueAt(Object value, int index) {
    
  }

  public String getName()
  {
    return _feature.getName();
  }

  public String getDescription()
  {
    String desc = _feature.getOptDescription();
    // A missing description shows as an empty string instead of null.
    return desc == null ? "" : desc;
  }

  public void setName(String name)
  {
    _feature.setName(name);
  }

  public void setDescription(String desc)
  {
    _feature.setOptDescription(desc);
  }

  public ClientInstallationFeatures getClientInstallationFeatures()
  {
    return _feature;
  }

  public void setClientInstallationFeatures(ClientInstallationFeatures settings)
  {
    _feature = settings;
  }

    public String getId()
    {
      return _feature.getId();
    }
    
    public boolean hasFeature(String featureType)
    {
        ClientFeature feature = getClientFeature(featureType);
        return (feature!=null);
    }
    
    /**
     * The optional enabled flag overrides the default one; a feature missing from the current
     * version counts as disabled.
     */
    public boolean isFeatureEnabled(String featureType)
    {
        ClientFeature feature = getClientFeature(featureType);
        if(feature!=null)
        {
          Boolean enabled = feature.getOptEnabled();
          if(enabled==null)
          {
              enabled=feature.getDefEnabled();
          }
          return enabled.booleanValue();
        }
        return false;
    }
    
    /**
     * If the current version lacks the feature, it is added first. Setting the optional flag makes
     * it override the default read by isFeatureEnabled.
     */
    public void setFeature(String type, boolean enabled)
    {
        ClientFeature feature = getClientFeature(type);
        if(feature==null)
        {
          feature = new ClientFeature();
          feature.setFeatureName(type);
          addFeature(feature);
        }
        
        feature.setOptEnabled(enabled);
    }

  /**
   * Deep-copies the set through PolicyHandler. The copy keeps the same id, so equals treats the
   * copy and the original as equal.
   */
  public ClientInstallationFeatureObject getCopy() throws ConsoleException {
    ClientInstallationFeatures newSetting = (ClientInstallationFeatures)PolicyHandler.getCopyOfObj(_feature);
    ClientInstallationFeatureObject newObj = new ClientInstallationFeatureObject(newSetting);
    newObj.setCurrentVersion(currentVersion);
    return newObj;
  }

  @Override
  public String toString()
  {
    return getName();
  }
  
  /**
   * True only when the optional attributes value is present and equals 1.
   */
  public boolean isSystemObject()
  {
    Long attr = _feature.getOptObjAttributes();
    if(attr!=null)
    {
        return (attr.intValue()==1)?true:false;
    }
    
    return false;
  }
  
  //Indicates whether it has done the customization for its features.
  //Only application type 105 has customized features.
  public static boolean hasCustomizedFeatures(int appType)
  {
	  if(appType == 105)
		  return true;
	  return false;
  }

  	
  //Only Windows package platforms support the included features.
  public static boolean isSupportedByPlatform(String packagePlatform)
  {	  
	  // Exact, case-sensitive match on the two Windows platform strings; null gives false.
	  return "WIN32BIT".equals(packagePlatform) || "WIN64BIT".equals(packagePlatform) ;
  }
  
  /**
   * Equality depends only on the set's id. The other object's id must be non-null, because equals
   * is called on it. hashCode maps a null id to 0.
   */
  @Override
  public boolean equals(Object obj)
  {
	  if ( obj == null )
		  return false;
	  if ( this == obj )
		  return true;
	  if ( obj instanceof ClientInstallationFeatureObject )
	  {
		  ClientInstallationFeatureObject anotherCIF = (ClientInstallationFeatureObject)obj;
		  if (anotherCIF.getId().equals(this.getId()))
			  return true;
	  }
	  return false;
  }
  
  @Override
  public int hashCode()
  {
	  String id = getId();
	  return id == null ? 0 : id.hashCode();
  }
}
