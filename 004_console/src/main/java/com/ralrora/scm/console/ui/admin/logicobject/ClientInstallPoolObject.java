/*
 * Manages the current login domain's pool of references to client installation settings, following
 * the same pattern as the feature-set pool. The constructor caches the domain and its settings
 * pool. Add and delete change the reference list and then merge the domain and the settings
 * together. Reads resolve each reference by target id and can filter by package platform. Settings
 * that use the reduced install size are dropped when the license reports a SNAC-only product.
 */
package com.ralrora.scm.console.ui.admin.logicobject;

import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettingsPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClientInstallPoolObject {
    /**
     * Null until the domain has a settings pool; addClientInstallationSettingObject creates and
     * attaches one on first use.
     */
    ClientInstallationSettingsPool pool;
    /**
     * Loaded once by initializeData and submitted by add and delete as the holder of the pool.
     */
    SemDomain myDomain;

  public ClientInstallPoolObject() throws ConsoleException
  {

    initializeData();
  }


   /**
    * Adds a reference keyed by the settings id, then merges the domain (flag 0) and the settings
    * (flag 1) in one call. The merged copy read back by that id replaces the wrapped settings.
    */
   public void addClientInstallationSettingObject(ClientInstallationSettingObject settingObj) throws ConsoleException
  {
    if(pool==null)
        {
        pool = new ClientInstallationSettingsPool();
        ObjectPool objPool = myDomain.getObjectPool();
        objPool.setOptClientInstallationSettingsPool(pool);
        }

    ClientInstallationSettings settings = settingObj.getClientInstallationSettings();

    //Then we create a reference to it in the domain object
    ObjReference objRef = new ObjReference();
    objRef.setName("ClientInstallationSettings");
    objRef.setTargetType("ClientInstallationSettings");
    objRef.setTargetId(settings.getId());
    pool.addObjReference(objRef);
    //Add domain data
    List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
    DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(myDomain, 0);
    updateList.add(entry);
    //Add client install settings data
    entry = new DataobjectManager.UpdateObjectEntry(settings, 1);
    updateList.add(entry);
    Map<String, Object> resultTable = DataobjectManager.getInstance().updateObject("Merge", updateList);
    settingObj.setClientInstallationSetting((ClientInstallationSettings)resultTable.get(settings.getId()));
  }

  /**
   * Sends only the settings through updateClientInstallationSettings and stores the returned
   * object; the pool is not touched because the reference id stays the same.
   */
  public void updateClientInstallationSetting(ClientInstallationSettingObject newSettingObj) throws ConsoleException
  {
    ClientInstallationSettings settings = newSettingObj.getClientInstallationSettings();
    ClientInstallationSettings newSettings = DataobjectManager.getInstance().updateClientInstallationSettings("Merge", settings);

    newSettingObj.setClientInstallationSetting(newSettings);

  }

  /**
   * Requires a non-null pool. It removes the first reference whose target is this id, then merges
   * the domain (flag 0) and the settings (flag 2) together. The domain is still submitted when
   * nothing matched.
   */
  public void deleteClientInstallationSettings(ClientInstallationSettingObject settingObj) throws ConsoleException
  {
    ClientInstallationSettings settings = settingObj.getClientInstallationSettings();
    String curId = settingObj.getId();

    List<ObjReference> objRefs = pool.getObjReference();

    for(ObjReference objRef : objRefs)
    {
        String targetId = objRef.getTargetId();

        if( targetId.equals(curId))
        {
                 pool.removeObjReference(objRef);
                 break;
        }

    }
    List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
    //Add domain data
    DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(myDomain, 0);
    updateList.add(entry);
    //Add client install settings data
    entry = new DataobjectManager.UpdateObjectEntry(settings, 2);
    updateList.add(entry);
    DataobjectManager.getInstance().updateObject("Merge", updateList);


  }

  /**
   * Reads the domain by the login's domain GUID and caches its settings pool, which may be null.
   */
  private void initializeData() throws ConsoleException
  {
    DataobjectManager data = DataobjectManager.getInstance();
    //Obtain the current user's domain
    myDomain = (SemDomain)data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
    //Retrieve the domain's pool object - this is where available objects are referenced
    ObjectPool objPool = myDomain.getObjectPool();
    this.pool = objPool.getOptClientInstallationSettingsPool();

  }

  /**
   * Passing null turns off the platform filter, but the reduced-size check still applies.
   */
  public List<ClientInstallationSettingObject> getAllObjects() throws ConsoleException
  {
      return getObjectsByPlatform(null);
  }

  /**
   * Returns an empty list when pool is null. Each reference causes one fetch by target id before
   * the filters run.
   */
  public List<ClientInstallationSettingObject> getObjectsByPlatform(String softwarePackagePlatformStr) throws ConsoleException
  {
      List<ClientInstallationSettingObject> all = new ArrayList<ClientInstallationSettingObject>();
            if (null != pool)
            {
                //Iterate through each set of references of a specific type
                DataobjectManager manager = DataobjectManager.getInstance();
                for(ObjReference objRef : pool.getObjReference())
                {
                    //Retrieve the Client installation object
                    ClientInstallationSettings installSettings = manager.getClientInstallationSettings(objRef.getTargetId());
                    if(softwarePackagePlatformStr!=null)
                    {
                        // The optional platform overrides the default one. The chosen value must
                        // be non-null, because equals is called on it.
                        Integer platform = installSettings.getOptPlatform();
                        if(platform==null)
                        {
                            platform = installSettings.getDefPlatform();
                        }
                        // Compares against the mapped platform. For example, "WIN64BIT" maps to
                        // WINDOWS, so only settings whose platform is WINDOWS are kept. An
                        // unmapped string maps to null, equals(null) is false, and every settings
                        // object is skipped.
                        if(!platform.equals(getClientInstallPlatfform(softwarePackagePlatformStr)))
                        {
                            continue;
                        }
                    }

                    //Skip reduced-size installation settings for SNAC-only products
                    Boolean reduced=installSettings.getInstallationOption().getOptSpecifyReducedInstallSize();
                    if( reduced!=null && 
                        reduced.booleanValue() &&
                        LicenseObject.getInstance().isSNACOnlyProduct() )                        
                    {
                        continue;
                    }
                    
                    //Retrieve the Client installation object, and add to collection
                    ClientInstallationSettingObject sObj = new ClientInstallationSettingObject(installSettings);
                    all.add(sObj);
                }
            }
        return all;
  }
  
  /**
   * "WIN32BIT" and "WIN64BIT" both map to WINDOWS and "Mac" maps to MAC. The match is exact and
   * case-sensitive, and any other value, including null, gives null.
   */
  public static Integer getClientInstallPlatfform(String softwarePackagePlatformStr) throws ConsoleException 
  {
      Integer retValue = null;
      if( ("WIN32BIT".equals(softwarePackagePlatformStr)) ||("WIN64BIT".equals(softwarePackagePlatformStr))) 
      {
         retValue = ClientInstallationSettings.WINDOWS;
      }else if( "Mac".equals(softwarePackagePlatformStr)) 
      {
          retValue = ClientInstallationSettings.MAC;
      }              
      return retValue;
  }

    /**
     * Loads the domain again instead of using instance state, and lists the names of all
     * referenced settings except curId. curId must be non-null. No platform or license filter is
     * applied.
     */
    public static List<String> getAllNames(String curId) throws ConsoleException
    {
        List<String> all = new ArrayList<String>();
            DataobjectManager data = DataobjectManager.getInstance();
            //Obtain the current user's domain
            SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
            //Retrieve the domain's pool object - this is where available objects are referenced
            ObjectPool objPool = domain.getObjectPool();
            ClientInstallationSettingsPool cpool = objPool.getOptClientInstallationSettingsPool();
            if (null != cpool)
            {
                //Iterate through each set of references of a specific type
                DataobjectManager manager = DataobjectManager.getInstance();
                for(ObjReference objRef : cpool.getObjReference())
                {
                   String targetId = objRef.getTargetId();
                   if( !curId.equals(targetId)){
                        ClientInstallationSettings installSettings = manager.getClientInstallationSettings(objRef.getTargetId());
                        all.add(installSettings.getName());
                   }
                }
            }
        
        return all;
    }
}
