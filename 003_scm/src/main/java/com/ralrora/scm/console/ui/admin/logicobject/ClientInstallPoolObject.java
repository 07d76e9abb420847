/*
 * Keeps the logged-in domain's list of references to client installation settings in step with the
 * stored objects. The constructor caches the current domain and its settings pool, which may be
 * null. Adding creates the pool if needed, appends a reference and sends the domain and the
 * settings in one "Merge" batch, then adopts the object the update returns. Deleting removes the
 * matching reference and sends the domain with the settings under code 2. Listing filters out
 * reduced-size installs when the license reports a SNAC-only product.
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
	 * Null when the domain has no settings pool yet; the add method creates and attaches one on
	 * first use.
	 */
	ClientInstallationSettingsPool pool;
	SemDomain myDomain;
	
	public ClientInstallPoolObject() throws ConsoleException {
		initializeData();
	}
	
	/**
	 * Unlike the feature pool, this method has no catch, so a reference added here stays in the
	 * cached pool if the update throws.
	 */
	public void addClientInstallationSettingObject(ClientInstallationSettingObject settingObj) throws ConsoleException {
		if (pool == null) {
			pool = new ClientInstallationSettingsPool();
			ObjectPool objPool = myDomain.getObjectPool();
			// The pool must hang off the domain's object pool before the domain is sent, or the
			// new reference would not be part of that update.
			objPool.setOptClientInstallationSettingsPool(pool);
		}

		ClientInstallationSettings settings = settingObj.getClientInstallationSettings();

		ObjReference objRef = new ObjReference();
		objRef.setName("ClientInstallationSettings");
		objRef.setTargetType("ClientInstallationSettings");
		objRef.setTargetId(settings.getId());
		pool.addObjReference(objRef);

        List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
        // Batch order is the domain with code 0, then the settings with code 1.
        DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(myDomain, 0);
        updateList.add(entry);
        entry = new DataobjectManager.UpdateObjectEntry(settings, 1);
        updateList.add(entry);

        Map<String, Object> resultTable = DataobjectManager.getInstance().updateObject("Merge", updateList);

        // The returned table is keyed by id, so the settings stored under this object's id replace
        // the wrapped instance.
        settingObj.setClientInstallationSetting((ClientInstallationSettings) resultTable.get(settings.getId()));
	}
	
	public void updateClientInstallationSetting(ClientInstallationSettingObject newSettingObj) throws ConsoleException {
		ClientInstallationSettings settings = newSettingObj.getClientInstallationSettings();
		// Updates the settings alone; the pool's references are not touched because the id does
		// not change.
		ClientInstallationSettings newSettings = DataobjectManager.getInstance().updateClientInstallationSettings("Merge", settings);
		newSettingObj.setClientInstallationSetting(newSettings);
	}
	
	public void deleteClientInstallationSettings(ClientInstallationSettingObject settingObj) throws ConsoleException {
		ClientInstallationSettings settings = settingObj.getClientInstallationSettings();

		String curId = settingObj.getId();
		// Only the first reference with a matching target id is removed, and the loop breaks at
		// once after changing the list.
		for (ObjReference objRef : pool.getObjReference()) {
			if (objRef.getTargetId().equals(curId)) {
				pool.removeObjReference(objRef);
				break;
			}
		}
		
        List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
        DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(myDomain, 0);
        updateList.add(entry);
        entry = new DataobjectManager.UpdateObjectEntry(settings, 2);
        updateList.add(entry);

        DataobjectManager.getInstance().updateObject("Merge", updateList);
	}
	/**
	 * Called from the constructor; it reads the domain by the login's domain GUID.
	 */
	private void initializeData() throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		myDomain = (SemDomain)data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
		ObjectPool objPool = myDomain.getObjectPool();
		pool = objPool.getOptClientInstallationSettingsPool();
	}
	
	/**
	 * Returns an empty list both when there is no pool and when it has no references.
	 */
	public List<ClientInstallationSettingObject> getAllObjects() throws ConsoleException {
		List<ClientInstallationSettingObject> all = new ArrayList<ClientInstallationSettingObject>();
		if (pool != null) {
			DataobjectManager manager = DataobjectManager.getInstance();
			for (ObjReference objRef : pool.getObjReference()) {
				ClientInstallationSettings installSettings = manager.getClientInstallationSettings(objRef.getTargetId());
				// Requires every stored settings object to have an installation option; the
				// reduced-size flag inside it may be null.
				Boolean reduced = installSettings.getInstallationOption().getOptSpecifyReducedInstallSize();
				// A null or false flag always keeps the entry, and the license is only checked
				// when the flag is true. For example, a true flag is dropped only when
				// isSNACOnlyProduct returns true.
				if (reduced == null || !reduced || !LicenseObject.getInstance().isSNACOnlyProduct()) {
					ClientInstallationSettingObject sObj = new ClientInstallationSettingObject(installSettings);
					all.add(sObj);
				}
			}
		}
		
		return all;
	}
	
	/**
	 * Static and reads the pool fresh; curId must be non-null. It returns the names of every other
	 * settings object in the pool.
	 */
	public static List<String> getAllNames(String curId) throws ConsoleException {
		List<String> all = new ArrayList<String>();
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
		ObjectPool objPool = domain.getObjectPool();
		ClientInstallationSettingsPool cpool = objPool.getOptClientInstallationSettingsPool();
		
		if (cpool != null) {
			DataobjectManager manager = DataobjectManager.getInstance();
			for (ObjReference objRef : cpool.getObjReference()) {
				String targetId = objRef.getTargetId();
				if (curId.equals(targetId))
					continue;

				ClientInstallationSettings installSettings = manager.getClientInstallationSettings(objRef.getTargetId());
				all.add(installSettings.getName());
			}
		}
		return all;
	}

}
