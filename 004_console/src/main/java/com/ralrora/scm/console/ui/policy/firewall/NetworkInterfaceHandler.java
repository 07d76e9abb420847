/*
 * Tracks the console's edits to the firewall network interface groups of the logged-in domain and
 * sends them to the server in one batch. The two loader methods fetch the domain, walk the
 * references in its interface pool, wrap each referenced group and record it in the
 * existing-groups map. addGroup and deleteGroup move group wrappers into the new and deleted maps.
 * saveGroups turns all three maps into update entries (changed groups, new groups with pool
 * references, deleted groups moved to the recycle bin, plus the domain itself), submits them as
 * one "Merge" call and empties the maps. saveGroups reads the domain that only the loaders set, so
 * a loader must run first.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SuspendedItem;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A single shared instance, so the three maps and the current domain are common to every caller
 * until saveGroups clears the maps.
 */
public class NetworkInterfaceHandler {
	private static final NetworkInterfaceHandler instance = new NetworkInterfaceHandler();
	private static final String CISCO_AIRONET_DEPRECATED_NT4 =
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "CiscoAironet340,Windows9x&NT4");
	private static final String CISCO_AIRONET_DEPRECATED_2000 =
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "CiscoAironet340,Windows2000");
	private static final String NORTEL_CONTIVITY_DEPRECATED_95 =
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "NortelContivityVPNv3&v4(Windows95)");
	private static final String NORTEL_CONTIVITY_DEPRECATED_2000 =
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "NortelContivityVPNv3&v4(Windows95,98,ME,NT4,2000)");
	/**
	 * Names come from message resources, and the loaders match them against group names by exact
	 * string equality.
	 */
	private static final List<String> ALL_DEPRECATED_ADAPTERS = new ArrayList<>(Arrays.asList(
		new String[] {
			CISCO_AIRONET_DEPRECATED_NT4,
			CISCO_AIRONET_DEPRECATED_2000,
			NORTEL_CONTIVITY_DEPRECATED_95,
			NORTEL_CONTIVITY_DEPRECATED_2000}));
	/**
	 * Groups loaded by either loader, keyed by group id; only entries marked dirty are written on
	 * save.
	 */
	private HashMap<String, NetworkInterfaceGroupObject> existingGroups = new HashMap<>();
	/**
	 * Groups created since the last save; each gets a new reference in the interface pool on save.
	 */
	private HashMap<String, NetworkInterfaceGroupObject> newGroups = new HashMap<>();
	/**
	 * Groups removed since the last save; each is moved from the pool to the recycle bin on save.
	 */
	private HashMap<String, NetworkInterfaceGroupObject> deletedGroups = new HashMap<>();
	/**
	 * Set by each loader call and read by saveGroups to reach the object pool and to be saved
	 * itself.
	 */
	private SemDomain currentDomain;
	
	private NetworkInterfaceHandler() {
		super();
	}

	/**
	 * Keyed by id, so adding a second wrapper with the same id replaces the first.
	 */
	public void addGroup(NetworkInterfaceGroupObject groupObject) {
		FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();
		newGroups.put(group.getId(), groupObject);	
	}
	
	/**
	 * A group added and then deleted before saving still lands here, but the pool holds no
	 * reference to it yet, so saveGroups skips it and sends nothing for it.
	 */
	public void deleteGroup(NetworkInterfaceGroupObject groupObject) {
		FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();
		existingGroups.remove(group.getId());
		newGroups.remove(group.getId());
		deletedGroups.put(group.getId(), groupObject);
	}
	
	/**
	 * Entries are built in a fixed order: dirty existing groups, then new groups, then deletions,
	 * and the domain last.
	 */
	public void saveGroups() throws ConsoleException{
		ArrayList<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<>();

		// get the interface pool.
		FwNetworkInterfacePool interfacePool = this.currentDomain.getObjectPool().getOptFwNetworkInterfacePool();
		// A domain without a pool gets a new empty one; the domain entry added at the end carries
		// it to the server.
		if(interfacePool == null){
			interfacePool = new FwNetworkInterfacePool();
			this.currentDomain.getObjectPool().setOptFwNetworkInterfacePool(interfacePool);
		}
		// exisitng groups.
		Iterator<NetworkInterfaceGroupObject> values = this.existingGroups.values().iterator();
		while(values.hasNext()){
			NetworkInterfaceGroupObject groupObject = values.next();
			FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();
			// A change on either the wrapper or the underlying group is enough to resend the
			// group; these entries use mode 0, new groups use 1 and deletions use 2.
			if(groupObject.isDirty() || group.isDirty()) {
				System.out.println("Updating Groups " + group.getName());
				DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(group,0);
				updateList.add(entry);	
			}
		}	
		
		// new groups
		Iterator<NetworkInterfaceGroupObject> newGroupvalues = this.newGroups.values().iterator();
		while(newGroupvalues.hasNext()){
			NetworkInterfaceGroupObject groupObject = newGroupvalues.next();
			FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();
			ObjReference reference = new ObjReference();
			reference.setName(group.getName());
			reference.setTargetId(group.getId());
			reference.setTargetType(group.getObjectTypeName());
			// The reference is what lets a later loader call find this group again.
			interfacePool.addObjReference(reference);
			System.out.println("Adding Groups " + group.getName());
			DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(group,1);
			updateList.add(entry);
		}
		
		// deleted groups.
		Iterator<NetworkInterfaceGroupObject> deletedGroupvalues = this.deletedGroups.values().iterator();
		while(deletedGroupvalues.hasNext()){
			NetworkInterfaceGroupObject groupObject = deletedGroupvalues.next();
			FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();

			Vector<ObjReference> allRefereces = interfacePool.getObjReference();
			// Stops at the first reference whose target id matches. A group with no matching
			// reference gets no recycle bin item and no update entry.
			for(int i=0;i<allRefereces.size();i++){
				ObjReference ref = allRefereces.get(i);
				if(ref.getTargetId().equals(group.getId())){
					interfacePool.removeObjReference(ref);
				
					ObjReference objRef = new ObjReference();
					objRef.setTargetId(group.getId());
					objRef.setTargetType(group.getObjectTypeName());
					objRef.setName(group.getName());
					
					RecycleBin bin = this.currentDomain.getObjectPool().getRecycleBin();
					SuspendedItem suspended = new SuspendedItem();
					// Deletion time in milliseconds since the epoch.
					suspended.setDeletedTime((new Date()).getTime());
					// Records the administrator currently logged in as the one who deleted the
					// item.
					suspended.setOptWhoDeletedIt(DataobjectManager.getInstance().getCurrentAdministrator().getId());
					suspended.setObjReference(objRef);
					
					bin.addSuspendedItem(suspended);
					
					updateList.add(new DataobjectManager.UpdateObjectEntry(group,2));
					break;
				}
			}
		}
		
		// update the domain holding the interface pool.
		DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(currentDomain,0);
		updateList.add(entry);

		//Now update everything to the server.
		if (updateList.size() > 0 )
			DataobjectManager.getInstance().updateObject("Merge",updateList);

		// clear all the maps.
		this.newGroups.clear();
		this.existingGroups.clear();
		this.deletedGroups.clear();
		
	}
	

	
	public static NetworkInterfaceHandler getInstance() {
		return instance;
	}
	
	/**
	 * Each call reloads the domain and adds to existingGroups without clearing it, so a repeat
	 * call overwrites entries with the same id. A ConsoleException is logged and whatever was
	 * collected so far is returned.
	 */
	public ArrayList<NetworkInterfaceGroupObject> getInterfaceGroups() {
		ArrayList<NetworkInterfaceGroupObject> groupsFromDatabase = new ArrayList<>();
		try {
			DataobjectManager data = DataobjectManager.getInstance();
			String domainId = data.getLoginInformation().getOptDomainGUID();
			currentDomain = (SemDomain) data.getObjectByGUID("SemDomain", domainId);				
			FwNetworkInterfacePool interfacePool = currentDomain.getObjectPool().getOptFwNetworkInterfacePool();
			if(interfacePool != null){
				Vector<ObjReference> interfaceGroups = interfacePool.getObjReference();
				if(interfaceGroups != null){
					int count = interfaceGroups.size();
					for(int i=0;i<count;i++){
						ObjReference reference = interfaceGroups.get(i);
						String targetId = reference.getTargetId();
						String targetType = reference.getTargetType();
						// The cast assumes every pool reference targets a network interface group.
						ConfigObject group = DataobjectManager.getInstance().getObjectByGUID(targetType,targetId);
						NetworkInterfaceGroupObject groupObject = new NetworkInterfaceGroupObject((FwNetworkInterfaceGroup)group);
						
						// Deprecated adapters are skipped and kept out of the
						// existingGroups map, but stay in the database.
						if (!ALL_DEPRECATED_ADAPTERS.contains(groupObject.getName())) {
							groupsFromDatabase.add(groupObject);
							existingGroups.put(targetId,groupObject);
						}
					}
				}
			}
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}
		return groupsFromDatabase;
	}
	
	/**
	 * Works like getInterfaceGroups, but first drops groups by their object attribute value; it
	 * also refreshes currentDomain and fills existingGroups.
	 */
	public ArrayList<NetworkInterfaceGroupObject> getVPNGroups() {
		ArrayList<NetworkInterfaceGroupObject> groupsFromDatabase = new ArrayList<>();
		try {
			DataobjectManager data = DataobjectManager.getInstance();
			String domainId = data.getLoginInformation().getOptDomainGUID();
			currentDomain = (SemDomain) data.getObjectByGUID("SemDomain", domainId);				
			FwNetworkInterfacePool interfacePool = currentDomain.getObjectPool().getOptFwNetworkInterfacePool();
			if(interfacePool != null){
				Vector<ObjReference> interfaceGroups = interfacePool.getObjReference();
				if(interfaceGroups != null){
					int count = interfaceGroups.size();
					for(int i=0;i<count;i++){
						ObjReference reference = interfaceGroups.get(i);
						String targetId = reference.getTargetId();
						String targetType = reference.getTargetType();
						ConfigObject group = DataobjectManager.getInstance().getObjectByGUID(targetType,targetId);
						FwNetworkInterfaceGroup fwNICGroup = (FwNetworkInterfaceGroup)group;
						Long objAttr = fwNICGroup.getOptObjAttributes();
						// groups whose attribute value is exactly 1 are left out
						if(objAttr == null || objAttr.longValue() != 1L)
						{
							NetworkInterfaceGroupObject groupObject = new NetworkInterfaceGroupObject((FwNetworkInterfaceGroup)group);
							
							// Deprecated adapters are skipped and kept out of the
							// existingGroups map, but stay in the database.
							if (!ALL_DEPRECATED_ADAPTERS.contains(groupObject.getName())) {
								groupsFromDatabase.add(groupObject);
								existingGroups.put(targetId,groupObject);
							}
						}
					}
				}
			}
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}
		return groupsFromDatabase;
	}
	
}
