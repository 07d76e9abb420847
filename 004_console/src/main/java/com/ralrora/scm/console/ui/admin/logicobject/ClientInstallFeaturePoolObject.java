/*
 * Manages the current login domain's pool of references to client installation feature sets. The
 * constructor loads the domain and its feature-set pool through DataobjectManager, and later calls
 * work on that cached pool. Add and delete first change the pool's reference list, then send the
 * domain and the feature set together in one "Merge" update. The read methods turn each
 * reference's target id into a fetched ClientInstallationFeatures. The static getAllNames ignores
 * the cached state and loads the domain again.
 */
package com.ralrora.scm.console.ui.admin.logicobject;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * ClientInstallFeaturePoolObject class which is used to store client installation feature set object
 *
 */
public class ClientInstallFeaturePoolObject {
    /**
     * Null when the domain has no feature-set pool yet; addClientInstallationSettingObject creates
     * it on first use, and getAllObjects treats null as having nothing to return.
     */
    ClientInstallationFeaturesPool pool;
    /**
     * Loaded once by initializeData; add and delete change its object pool and submit this same
     * instance.
     */
    SemDomain myDomain;
    public ClientInstallFeaturePoolObject() throws ConsoleException
    {
        initializeData();
    }

    /**
     * Looks up the domain by the login's domain GUID. Runs only from the constructor, so the
     * domain and pool are read once per instance.
     */
    private void initializeData() throws ConsoleException
  {
    DataobjectManager data = DataobjectManager.getInstance();
    //Obtain the current user's domain
    myDomain = (SemDomain)data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
    //Retrieve the domain's pool object - this is where available objects are referenced
    ObjectPool objPool = myDomain.getObjectPool();
    this.pool = objPool.getOptClientInstallationFeaturesPool();

  }

  public void addClientInstallationSettingObject(ClientInstallationFeatureObject settingObj) throws ConsoleException
  {
    ObjReference objRef = null;
    try{
        // If the domain has no pool yet, a new one is attached to the domain's object pool, so the
        // domain merge below carries it.
        if(pool==null)
        {
        pool = new ClientInstallationFeaturesPool();
        ObjectPool objPool = myDomain.getObjectPool();
        objPool.setOptClientInstallationFeaturesPool(pool);
        }

        // The feature set's id is the reference's target and is also the key used to read the
        // merged copy back from resultTable.
        ClientInstallationFeatures settings = settingObj.getClientInstallationFeatures();

        //Then we create a reference to it in the domain object
        objRef = new ObjReference();
        objRef.setName("ClientInstallationFeatures");
        objRef.setTargetType("ClientInstallationFeatures");
        objRef.setTargetId(settings.getId());
        pool.addObjReference(objRef);
        //Add domain data
        List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
        // Domain entry (flag 0) and feature set entry (flag 1) go in one updateObject call, so the
        // new reference and the object it points to are submitted together.
        DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(myDomain, 0);
        updateList.add(entry);
        //Add client install settings data
        entry = new DataobjectManager.UpdateObjectEntry(settings, 1);
        updateList.add(entry);
        Map<String, Object> resultTable = DataobjectManager.getInstance().updateObject("Merge", updateList);
        // Replaces the wrapped object with the merged copy found by id; if resultTable has no
        // entry for that id, the wrapper is given null.
        settingObj.setClientInstallationFeatures((ClientInstallationFeatures)resultTable.get(settings.getId()));

    } catch(ConsoleException ex){

      // If the update failed after the reference was added, it is taken out of the in-memory pool
      // so the cached pool matches the stored domain before the exception is rethrown.
      if(null!=objRef)
        {
          pool.removeObjReference(objRef);
      }

      throw ex;
    }
  }

    /**
     * Sends only the feature set through updateClientInstallationFeatures; the domain is not
     * submitted because the reference by id does not change. The returned object replaces the
     * wrapped one.
     */
    public void updateClientInstallationSetting(ClientInstallationFeatureObject newSettingObj) throws ConsoleException
  {
    ClientInstallationFeatures settings = newSettingObj.getClientInstallationFeatures();
    ClientInstallationFeatures newSettings = DataobjectManager.getInstance().updateClientInstallationFeatures("Merge", settings);

    newSettingObj.setClientInstallationFeatures(newSettings);
  }

  /**
   * Requires a non-null pool, because pool.getObjReference() is called directly. If no reference
   * matches the id, the domain is still submitted, with flag 0, together with the feature set,
   * with flag 2.
   */
  public void deleteClientInstallationFeatures(ClientInstallationFeatureObject settingObj) throws ConsoleException
  {
    ClientInstallationFeatures settings = settingObj.getClientInstallationFeatures();
    String curId = settingObj.getId();

    List<ObjReference> objRefs = pool.getObjReference();

    for(ObjReference objRef : objRefs)
    {
        String targetId = objRef.getTargetId();

        if( targetId.equals(curId))
        {
                 pool.removeObjReference(objRef);
                 // Stops at the first match, so at most one reference is removed even if several
                 // share the id.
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
     * Returns an empty list when pool is null, but returns null when the pool exists with no
     * references; callers check for both. Each reference causes one fetch by target id.
     */
    public List<ClientInstallationFeatureObject> getAllObjects() throws ConsoleException
  {
        List<ClientInstallationFeatureObject> all = new ArrayList<ClientInstallationFeatureObject>();
            if (null != pool)
            {
                DataobjectManager manager = DataobjectManager.getInstance();
                List<ObjReference> allRef = pool.getObjReference();
                //Make sure we have some reference data
                if( (allRef == null) || (allRef.size()<1))
                {
                    return null;
                }
                //Iterate through each object reference
                for (int i=0; i<allRef.size(); i++)
                {
                    ObjReference objRef = allRef.get(i);
                    ClientInstallationFeatures installFeatures = manager.getClientInstallationFeatures(objRef.getTargetId());
                    // Keeps only sets with more than 5 enabled-feature entries. For example, a set
                    // with 5 entries is printed to stdout and skipped, and one with 6 is returned.
                    if(installFeatures.getEnabledClientFeatures().size()>5)
                    {
                        //Retrieve the Client installation object, and add to collection
                        ClientInstallationFeatureObject sObj = new ClientInstallationFeatureObject(installFeatures);
                        all.add(sObj);
                    }else
                    {
                        //Hide feature sets with too few feature versions
                        System.out.println("Hide Invalid Client Install Feature Set - " + installFeatures.getName() + "[id="+installFeatures.getId() +"], it's feature version size is "+ installFeatures.getEnabledClientFeatures().size());
                    }

               }
            }
        return all;
  }
    /**
     * Finds the first set in pool order whose name exactly equals featureSetName. A
     * ConsoleException is logged and gives null, so null means either no match or a failed read.
     */
    public ClientInstallationFeatureObject getFeatureByName(String featureSetName)
    {
        try
        {
            List<ClientInstallationFeatureObject> allFeatures = getAllObjects();
            if (allFeatures == null)
            {
                return null;
            }
            for (ClientInstallationFeatureObject sObj : allFeatures) {
                if(sObj.getName().equals(featureSetName))
                {
                    return sObj;
                }
            }
        }catch(ConsoleException e)
        {
            ConsoleLogger.log(e);
        }
        return null;
    }
	
    /**
     * Returns the first set in pool order for which isSystemObject is true. On error it logs the
     * exception and returns null, as getFeatureByName does.
     */
    public ClientInstallationFeatureObject getFirstDefaultFeatureObject()
    {
        try
        {
            List<ClientInstallationFeatureObject> allFeatures = getAllObjects();
            if (allFeatures == null)
            {
                return null;
            }
            for (ClientInstallationFeatureObject sObj : allFeatures) {
                if(sObj.isSystemObject())
                {
                    return sObj;
                }
            }
        }catch(ConsoleException e)
        {
            ConsoleLogger.log(e);
        }
        return null;
    }

    /**
     * Collects the names of every referenced set except the one whose id is curId. curId must be
     * non-null because curId.equals is called. Unlike getAllObjects, there is no enabled-feature
     * filter, so sets hidden there still show up here.
     */
    public static List<String> getAllNames(String curId) throws ConsoleException
    {
        List<String> all = new ArrayList<String>();
            DataobjectManager data = DataobjectManager.getInstance();
            //Obtain the current user's domain
            SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
            //Retrieve the domain's pool object - this is where available objects are referenced
            ObjectPool objPool = domain.getObjectPool();
            ClientInstallationFeaturesPool cpool = objPool.getOptClientInstallationFeaturesPool();
            if (null != cpool)
            {
                //Iterate through each set of references of a specific type
                DataobjectManager manager = DataobjectManager.getInstance();
                for(ObjReference objRef : cpool.getObjReference())
                {
                   String targetId = objRef.getTargetId();
                   if( !curId.equals(targetId)){
                        ClientInstallationFeatures installSettings = manager.getClientInstallationFeatures(objRef.getTargetId());
                        all.add(installSettings.getName());
                   }
                }
            }
        
        return all;
    }

}
