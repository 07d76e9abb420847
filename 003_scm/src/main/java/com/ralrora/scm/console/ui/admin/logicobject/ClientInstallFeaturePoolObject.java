/*
 * Manages the logged-in domain's list of references to client install feature sets and keeps that
 * list in step with the stored objects. The constructor looks up the current domain and caches it
 * along with its feature pool, which may be null. Adding creates the pool if needed, appends a
 * reference and sends the domain and the feature set in one "Merge" batch. If that update throws a
 * ConsoleException, the reference is removed again. Deleting drops the reference and sends a batch
 * the same way, while listing fetches each referenced set by id and hides sets with too few
 * feature versions.
 */
package com.ralrora.scm.console.ui.admin.logicobject;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClientInstallFeaturePoolObject {

    /**
     * Shared by every instance method; it stays null when the domain has no feature pool until the
     * first add creates one.
     */
    ClientInstallationFeaturesPool pool;
	SemDomain myDomain;
	
	public ClientInstallFeaturePoolObject() throws ConsoleException {
		initializeData();
	}
	
	/**
	 * Resolves the domain from the login's domain GUID; the pool read here may be null, which only
	 * the add path handles.
	 */
	private void initializeData() throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		myDomain = (SemDomain)data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
		ObjectPool objPool = myDomain.getObjectPool();
		pool = objPool.getOptClientInstallationFeaturesPool();
	}

	public void addClientInstallationSettingObject(ClientInstallationFeatureObject settingObj) throws ConsoleException {
		// Declared outside the try so the catch can tell whether the reference had already been
		// put into the pool before the failure.
		ObjReference objRef = null;
		try {
			// Attaching the new pool to the domain's object pool first lets the domain update
			// below carry the new reference.
			if (pool == null) {
				pool = new ClientInstallationFeaturesPool();
				ObjectPool objPool = myDomain.getObjectPool();
				objPool.setOptClientInstallationFeaturesPool(pool);
			}

			ClientInstallationFeatures settings = settingObj.getClientInstallationFeatures();
	
			objRef = new ObjReference();
			objRef.setName("ClientInstallationFeatures");
			objRef.setTargetType("ClientInstallationFeatures");
			objRef.setTargetId(settings.getId());
			pool.addObjReference(objRef);

            List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
            // Both objects go in one batch: the domain first with code 0, then the feature set
            // with code 1.
            DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(myDomain, 0);
            updateList.add(entry);
            entry = new DataobjectManager.UpdateObjectEntry(settings, 1);
            updateList.add(entry);

            Map<String, Object> resultTable = DataobjectManager.getInstance().updateObject("Merge", updateList);

            // The result table is keyed by object id, so the object returned for this set replaces
            // the one the wrapper held.
            settingObj.setClientInstallationFeatures((ClientInstallationFeatures) resultTable.get(settings.getId()));
		} catch (ConsoleException ex) {
			// Only the reference is taken back out; a pool created earlier in this call stays
			// attached to the domain.
			if (objRef != null) {
				pool.removeObjReference(objRef);
			}
			throw ex;
		}
	}
	
	/**
	 * Sends only the feature set, leaving the pool and domain alone, then swaps in the returned
	 * object.
	 */
	public void updateClientInstallationSetting(ClientInstallationFeatureObject newSettingObj) throws ConsoleException {
		ClientInstallationFeatures settings = newSettingObj.getClientInstallationFeatures();
		ClientInstallationFeatures newSettings = DataobjectManager.getInstance().updateClientInstallationFeatures("Merge", settings);
		newSettingObj.setClientInstallationFeatures(newSettings);
	}
	
	public void deleteClientInstallationFeatures(ClientInstallationFeatureObject settingObj) throws ConsoleException {
		ClientInstallationFeatures settings = settingObj.getClientInstallationFeatures();

		String curId = settingObj.getId();
		// Removes only the first reference whose target id matches, and stops right after, so the
		// loop never goes on over the changed list.
		for (ObjReference objRef : pool.getObjReference()) {
			if (objRef.getTargetId().equals(curId)) {
				pool.removeObjReference(objRef);
				break;
			}
		}
		
        List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
        DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(myDomain, 0);
        updateList.add(entry);
        // Here the feature set is sent with code 2 instead of the 1 used when adding; the domain
        // still goes first.
        entry = new DataobjectManager.UpdateObjectEntry(settings, 2);
        updateList.add(entry);

        DataobjectManager.getInstance().updateObject("Merge", updateList);
	}
	
	/**
	 * Returns an empty list when there is no pool, but null when the pool has no references, so
	 * callers must handle both results.
	 */
	public List<ClientInstallationFeatureObject> getAllObjects() throws ConsoleException {
		List<ClientInstallationFeatureObject> all = new ArrayList<ClientInstallationFeatureObject>();
		if (pool != null) {
			DataobjectManager manager = DataobjectManager.getInstance();
			List<ObjReference> allRef = pool.getObjReference();
            if (allRef == null || allRef.size() < 1) {
                return null;
            }

			for (int i = 0; i < allRef.size(); i++) {
				ObjReference objRef = allRef.get(i);
				// Each reference costs a separate lookup by its target id.
				ClientInstallationFeatures installFeatures = manager.getClientInstallationFeatures(objRef.getTargetId());
				// feature sets with two or fewer feature versions are hidden as invalid
				if (installFeatures.getEnabledClientFeatures().size() > 2) {
					ClientInstallationFeatureObject sObj = new ClientInstallationFeatureObject(installFeatures);
					all.add(sObj);
				} else {
					// Hidden sets stay in the pool and are only reported on standard output; for
					// example, a set with two feature versions prints its size of 2.
					System.out.println("Hide Invalid Client Install Feature Set - " + installFeatures.getName() + "[id=" + installFeatures.getId() + "], it's feature version size is "+installFeatures.getEnabledClientFeatures().size());
				}
			}
		}
		
		return all;
	}
	
	/**
	 * Static, so it reads the domain and pool afresh instead of using an instance's cache. curId
	 * must not be null, because equals is called on it. It returns the names of every other set.
	 */
	public static List<String> getAllNames(String curId) throws ConsoleException {
		List<String> all = new ArrayList<String>();
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
		ObjectPool objPool = domain.getObjectPool();
		ClientInstallationFeaturesPool cpool = objPool.getOptClientInstallationFeaturesPool();
		
		if (cpool != null) {
			DataobjectManager manager = DataobjectManager.getInstance();
			for (ObjReference objRef : cpool.getObjReference()) {
				String targetId = objRef.getTargetId();
				if (curId.equals(targetId))
					continue;

				ClientInstallationFeatures installSettings = manager.getClientInstallationFeatures(objRef.getTargetId());
				all.add(installSettings.getName());
			}
		}
		return all;
	}

}
