/*
 * Tracks network interface groups for the logged-in domain and saves changes to them in one merge.
 * getInterfaceGroups or getVPNGroups loads the domain's interface pool, wraps each referenced
 * group and records it as existing. addGroup and deleteGroup queue additions and removals.
 * saveGroups turns the three id-keyed maps into create, update and delete entries, edits the pool
 * references and the recycle bin, then clears every map. A getter must run before saveGroups,
 * because saveGroups works on the domain that a getter stores.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SuspendedItem;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * NetworkInterfaceHandler manages the FwNetworkInterfacePool and associated
 * FwNetworkInterfaceGroups
 * 
 */
public class NetworkInterfaceHandler {
	private static final NetworkInterfaceHandler instance = new NetworkInterfaceHandler();
	/**
	 * Keyed by group id and filled only by the two getters; saveGroups sends update entries for
	 * the dirty ones. A later getter call overwrites matching ids but keeps entries from earlier
	 * calls.
	 */
	private HashMap<String, NetworkInterfaceGroupObject> existingGroups = new HashMap<String, NetworkInterfaceGroupObject>();
	private HashMap<String, NetworkInterfaceGroupObject> newGroups = new HashMap<String, NetworkInterfaceGroupObject>();
	private HashMap<String, NetworkInterfaceGroupObject> deletedGroups = new HashMap<String, NetworkInterfaceGroupObject>();

	/**
	 * Set by each getter from the login's domain GUID; saveGroups edits this object's pool and
	 * recycle bin and submits it.
	 */
	private SemDomain currentDomain;

	private NetworkInterfaceHandler() {
	}

	
	public void addGroup(NetworkInterfaceGroupObject ngroup) {
		FwNetworkInterfaceGroup group = ngroup.getFwInterfaceGroup();
		// A second add with the same id replaces the earlier queued wrapper.
		newGroups.put(group.getId(), ngroup);
	}

	public void deleteGroup(NetworkInterfaceGroupObject dgroup) {
		FwNetworkInterfaceGroup group = dgroup.getFwInterfaceGroup();
		// Removing the id from both pending maps means the group gets a delete entry only, never
		// an update or create entry in the same save.
		existingGroups.remove(group.getId());
		newGroups.remove(group.getId());
		deletedGroups.put(group.getId(), dgroup);
	}

	public void saveGroups() throws ConsoleException {
		ArrayList<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
		
		// if interface pool does not exist (optional), create it
		FwNetworkInterfacePool interfacePool = currentDomain.getObjectPool()
				.getOptFwNetworkInterfacePool();
		// Only the domain held in memory gets the new pool here; it is stored when the domain
		// entry near the end of this method is merged.
		if (interfacePool == null) {
			interfacePool = new FwNetworkInterfacePool();
			currentDomain.getObjectPool().setOptFwNetworkInterfacePool(interfacePool);
		}
		 DataobjectManager.UpdateObjectEntry entry;

		Iterator<NetworkInterfaceGroupObject> values = existingGroups.values().iterator();
		while (values.hasNext()) {
			NetworkInterfaceGroupObject ngObject = values.next();
			FwNetworkInterfaceGroup group = ngObject.getFwInterfaceGroup();

			// A group is sent only when either the wrapper or the underlying group reports a
			// change; unchanged groups add nothing to the list.
			if (!ngObject.isDirty() && !group.isDirty())
				continue;

			/**
			 * TODO:generate log of change
			 */
			System.out.println("Updating Groups " + group.getName());
			// 0 = update
			entry = new DataobjectManager.UpdateObjectEntry(group, 0);
			updateList.add(entry);
		}

		values = newGroups.values().iterator();
		while (values.hasNext()) {
			NetworkInterfaceGroupObject ngObject = values.next();
			FwNetworkInterfaceGroup group = ngObject.getFwInterfaceGroup();

			ObjReference reference = new ObjReference();
			reference.setName(group.getName());
			reference.setTargetId(group.getId());
			reference.setTargetType(group.getObjectTypeName());
			// The pool reference copies the group's name, id and type so the getters can find the
			// group again after the save.
			interfacePool.addObjReference(reference);
			
			/**
			 * TODO:generate log of change
			 */
			System.out.println("Adding Groups " + group.getName());
			// 1 = create
			entry = new DataobjectManager.UpdateObjectEntry(group, 1);
			updateList.add(entry);

		}

		values = deletedGroups.values().iterator();
		while (values.hasNext()) {
			NetworkInterfaceGroupObject ngObject = values.next();
			FwNetworkInterfaceGroup group = ngObject.getFwInterfaceGroup();
			
			// Drops every pool reference whose target id matches the deleted group, so the getters
			// stop returning it.
			Vector<ObjReference> allRefereces = interfacePool.getObjReference();
			for(int i=0;i<allRefereces.size();i++){
				ObjReference ref = allRefereces.get(i);
				if(ref.getTargetId().equals(group.getId())){
					interfacePool.removeObjReference(ref);
				}
			}
			
			ObjReference objRef = new ObjReference();
			objRef.setTargetId(group.getId());
			objRef.setTargetType(group.getObjectTypeName());
			objRef.setName(group.getName());
			
			// The recycle bin keeps a reference to the deleted group, with the deletion time in
			// milliseconds since the epoch and the id of the current administrator.
			RecycleBin bin = currentDomain.getObjectPool().getRecycleBin();
			SuspendedItem sitem = new SuspendedItem();
			sitem.setDeletedTime(new Date().getTime());
			sitem.setOptWhoDeletedIt(DataobjectManager.getInstance().getCurrentAdministrator().getId());
			sitem.setObjReference(objRef);
			bin.addSuspendedItem(sitem);

			/**
			 * TODO:generate log of change
			 */
			// 2 = delete
			updateList.add(new DataobjectManager.UpdateObjectEntry(group, 2));
		}

		// The domain is updated as well because the pool references and recycle bin items changed
		// above live in its object pool.
		entry = new DataobjectManager.UpdateObjectEntry(currentDomain, 0);
		updateList.add(entry);

		if (updateList.size() > 0) {
			DataobjectManager.getInstance().updateObject("Merge", updateList);
		}

		// After the save nothing is tracked; existing groups stay unknown to saveGroups until a
		// getter runs again.
		newGroups.clear();
		existingGroups.clear();
		deletedGroups.clear();

	}

	public static NetworkInterfaceHandler getInstance() {
		return instance;
	}

	/**
	 * Retrieves all associated network interface groups.
	 * 
	 * @return the groups referenced by the domain's interface pool
	 */
	public ArrayList<NetworkInterfaceGroupObject> getInterfaceGroups() {
		ArrayList<NetworkInterfaceGroupObject> groupsFromDatabase = new ArrayList<NetworkInterfaceGroupObject>();
		DataobjectManager data;
		try {
			data = DataobjectManager.getInstance();
			String domainId = data.getLoginInformation().getOptDomainGUID();
			currentDomain = (SemDomain) data.getObjectByGUID("SemDomain",
					domainId);
			FwNetworkInterfacePool interfacePool = currentDomain
					.getObjectPool().getOptFwNetworkInterfacePool();
			if (interfacePool != null) {
				Vector<ObjReference> interfaceGroups = interfacePool.getObjReference();
				if (interfaceGroups != null) {
					int count = interfaceGroups.size();
					ConfigObject group;
					for (int i = 0; i < count; i++) {
						ObjReference reference = interfaceGroups.get(i);
						String targetId = reference.getTargetId();
						String targetType = reference.getTargetType();
						
						// Each group is fetched by the type and id stored in its reference; the
						// cast below requires the target to be an FwNetworkInterfaceGroup.
						group = DataobjectManager.getInstance().getObjectByGUID(targetType, targetId);
	
						NetworkInterfaceGroupObject nig = new NetworkInterfaceGroupObject((FwNetworkInterfaceGroup) group);
						groupsFromDatabase.add(nig);
						this.existingGroups.put(targetId,nig);
					}
				}
			}
		} catch (ConsoleException ex) {
			// The error is only printed, so the caller receives the groups gathered before the
			// failure, or an empty list.
			ex.printStackTrace();
		}

		return groupsFromDatabase;
	}
	
	/**
	 * Retrieves all associated network interface groups whose object
	 * attributes are not set to 1.
	 * 
	 * @return the matching groups referenced by the domain's interface pool
	 */
	public ArrayList<NetworkInterfaceGroupObject> getVPNGroups() {
		ArrayList<NetworkInterfaceGroupObject> groupsFromDatabase = new ArrayList<NetworkInterfaceGroupObject>();
		DataobjectManager data;
		try {
			data = DataobjectManager.getInstance();
			String domainId = data.getLoginInformation().getOptDomainGUID();
			currentDomain = (SemDomain) data.getObjectByGUID("SemDomain",
					domainId);
			FwNetworkInterfacePool interfacePool = currentDomain
					.getObjectPool().getOptFwNetworkInterfacePool();
			if (interfacePool != null) {
				Vector<ObjReference> interfaceGroups = interfacePool.getObjReference();
				if (interfaceGroups != null) {
					int count = interfaceGroups.size();
					ConfigObject group;
					for (int i = 0; i < count; i++) {
						ObjReference reference = interfaceGroups.get(i);
						String targetId = reference.getTargetId();
						String targetType = reference.getTargetType();
						
						group = DataobjectManager.getInstance().getObjectByGUID(targetType, targetId);
	
						FwNetworkInterfaceGroup fwNICGroup = (FwNetworkInterfaceGroup)group;
						Long objAttr = fwNICGroup.getOptObjAttributes();
						// A missing attribute counts as not 1: a group with attribute 1 is
						// skipped, while one with null, 0 or 2 is returned and tracked.
						if (objAttr == null || (objAttr.longValue() != 1)) {
							NetworkInterfaceGroupObject nig = new NetworkInterfaceGroupObject((FwNetworkInterfaceGroup) group);
							groupsFromDatabase.add(nig);
							this.existingGroups.put(targetId,nig);
						}
					}
				}
			}
		} catch (ConsoleException ex) {
			// As in getInterfaceGroups, the error is only printed, and the groups matched before
			// the failure are still returned.
			ex.printStackTrace();
		}

		return groupsFromDatabase;
	}
}
