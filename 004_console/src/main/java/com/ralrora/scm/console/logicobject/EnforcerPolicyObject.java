package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.ManagementServerList;
import com.ralrora.scm.common.configobject.schema.NAPEnforcement;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SeClientActivityLogSetting;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SeSyslogSetting;
import com.ralrora.scm.common.configobject.schema.SeSystemLogSetting;
import com.ralrora.scm.common.configobject.schema.SeTrafficLogSetting;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UI-side wrapper around one SeEnforcerPolicy. Besides reading and editing the policy itself, it
 * queues pending address block file changes (added, updated, deleted) keyed by file id until
 * updatePolicy saves them.
 */
public class EnforcerPolicyObject extends AbstractUIObject {
	private SeEnforcerPolicy policy;

	/** Log Type of System. */
	private static final int LOG_TYPE_SYSTEM = 0;
	/** Log Type of Client Activity. */
	private static final int LOG_TYPE_CLIENT = 1;
	/** Log Type of Traffic. */
	private static final int LOG_TYPE_TRAFFIC = 2;
	/** Log Type of Syslog. */
	private static final int LOG_TYPE_SYSLOG = 3;
	
	/**
	 * The three maps are kept disjoint by the add, update and delete methods below. Each is keyed
	 * by PhysicalFile id, so a second change to the same id replaces the first.
	 */
	private Map<String, PhysicalFile> addedAddressBlock = new HashMap<String, PhysicalFile>();
	private Map<String, PhysicalFile> updatedAddressBlock = new HashMap<String, PhysicalFile>();
	private Map<String, PhysicalFile> deletedAddressBlock = new HashMap<String, PhysicalFile>();

	
	
	/**
	 * The class constructor
	 * @param policy Enforcer Policy
	 */
	public EnforcerPolicyObject(SeEnforcerPolicy policy) {
		this.policy = policy;
	}
	
	/**
	 * Save order matters. Add and update binaries are pushed first, then metadata and the policy
	 * and site are written in one "Overwrite" call, and only then are deleted binaries removed. If
	 * updateObject throws, the deletions are not carried out and the pending maps are not cleared,
	 * so the same changes can be retried.
	 */
	public void updatePolicy(SiteObject site) throws ConsoleException{
		updateAddressBlocksForBinary(false);
		List<DataobjectManager.UpdateObjectEntry> list = new ArrayList<DataobjectManager.UpdateObjectEntry>();
		updateAddressBlocksForMetadata(list);		
		// Update type 0 (update) for the policy and the site, matching the codes listed above
		// updateAddressBlocksForMetadata.
		list.add(new DataobjectManager.UpdateObjectEntry(this.policy, 0));
		list.add(new DataobjectManager.UpdateObjectEntry(site.getSemSite(), 0));

		DataobjectManager.getInstance().updateObject("Overwrite",list);

		// Binary deletes run only after the metadata write succeeds. A failed save therefore never
		// loses a file that is still referenced.
		updateAddressBlocksForBinary(true);

		//Clean up data after policy is saved successfully
		addedAddressBlock.clear();
		// Cleared only on success. An exception from any earlier step leaves all pending changes
		// queued.
		updatedAddressBlock.clear();
		deletedAddressBlock.clear();
		
	}
	
	/**
	 * Gets the id of the policy
	 * @return Policy id
	 */
	public String getId() {
		return policy.getId();
	}
	
	
	/**
	 * Mac and Mab variants share the same maps, so ids must be unique across both kinds.
	 */
	public void addNewRefMacAddressBlock(PhysicalFile refMac){
		addedAddressBlock.put(refMac.getId(), refMac);
	}
	
	public void addNewRefMabAddressBlock(PhysicalFile refMab){
		addedAddressBlock.put(refMab.getId(), refMab);
	}
	
	/**
	 * An update to a block that was added but not yet saved replaces the pending add. It stays an
	 * add (type 1) rather than becoming an update of something not yet stored.
	 */
	public void updateRefMacAddressBlock(PhysicalFile refMac){
		if(addedAddressBlock.containsKey(refMac.getId())){
			addedAddressBlock.put(refMac.getId(), refMac);
		}else{
		    updatedAddressBlock.put(refMac.getId(), refMac);
		}
	}
		
	public void updateRefMabAddressBlock(PhysicalFile refMab){
		if(addedAddressBlock.containsKey(refMab.getId())){
			addedAddressBlock.put(refMab.getId(), refMab);
		}else{
		    updatedAddressBlock.put(refMab.getId(), refMab);
		}
	}
	
	/**
	 * A delete overrides any pending add or update of the same id. Note that a block added and
	 * deleted before saving still produces a delete entry.
	 */
	public void deleteRefMacAddressBlock(PhysicalFile refMac){
		deletedAddressBlock.put(refMac.getId(), refMac);
		addedAddressBlock.remove(refMac.getId());
		updatedAddressBlock.remove(refMac.getId());
	}
	
	public void deleteRefMabAddressBlock(PhysicalFile refMab){
		deletedAddressBlock.put(refMab.getId(), refMab);
		addedAddressBlock.remove(refMab.getId());
		updatedAddressBlock.remove(refMab.getId());
	}

	/**
	 * Checks whether the enforcer policy is for gateway enforcer
	 * @return True if it is gateway enforcer, otherwise false
	 */
	public boolean isGatewayPolicy() {
		return (policy.getOptGatewayEnforcement() != null);
	}

	/**
	 * Checks whether the enforcer policy is for lan enforcer
	 * @return True if it is lan enforcer, otherwise false
	 */
	public boolean isLanPolicy() {
		return (policy.getOptLanEnforcement() != null);
	}

	/**
	 * Checks whether the enforcer policy is for DHCP enforcer
	 * @return True if it is dhcp enforcer, otherwise false
	 */
	public boolean isDhcpPolicy() {
		return (policy.getOptDhcpEnforcement() != null);
	}
	
	/**
	 * Checks whether the enforcer policy is for integrated enforcer
	 * @return True if it is integrated enforcer, otherwise false
	 */
	public boolean isIntegratedPolicy() {
		return (policy.getOptIntegratedEnforcement() != null);
	}
	
	/**
	 * Checks whether the enforcer policy is for NAP enforcer
	 * @return True if it is NAP enforcer, otherwise false
	 */
	public boolean isNAPPolicy() {
		return (policy.getOptNAPEnforcement() != null);
	}
	
	/**
	 * Checks whether a Radius Server Group is refered by any enforcers within the policy
	 * @return true if it is refered by switch group
	 */
	public boolean isReferRadiusServerGroup(String groupId) {
		LanEnforcementObject lanObj = getLanEnforcementObject(false);
		if (lanObj == null) {
			return false;
		}
		EnforcerSwitchGroupTreeObject groupTreeObj = lanObj.getSwitchGroupTreeObject(false);
		if (groupTreeObj != null) {
			Iterator<EnforcerSwitchGroupObject> groupsObj = groupTreeObj.getSwitchGroupsObject().iterator();
			while(groupsObj.hasNext()) {
				EnforcerSwitchCharacteristicObject charObj = groupsObj.next().getSwitchCharacteristicObject();
				String rsGroupId = charObj.getUsingRdiusServerGroupId();
				if (rsGroupId.equals(groupId)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Exports the policy and all the switch enforcement policies for this policy
	 * @return Container holding the policy and its switch enforcement policies and radius server groups
	 */
	public SchemaContainer export() {
		SchemaContainer container = new SchemaContainer();
		container.addChild(policy);
		LanEnforcementObject lanObj = getLanEnforcementObject(false);
		if (lanObj != null) {
			List<SeSwitchEnforcementPolicy> sePolicies = lanObj.getSwitchEnforcementPolicies();
			for (int i = 0; i < sePolicies.size(); i++) {
				container.addChild(sePolicies.get(i));
			}
			List<SeRadiusServerGroup> rsGroup = lanObj.getRadiusServerGroups();
			for (int i = 0; i < rsGroup.size(); i++) {
				container.addChild(rsGroup.get(i));
			}
		}
		return container;
	}
	/**
	 * Imports the lan enforcer reference objects
	 * @param siteObj		Site Object for radius server group pool to insert group 
	 * @param refObjs		The referenced objects' references
	 * 
	 * @throws ConsoleException
	 */	
	public void importLANEnforcerReference(SiteObject siteObj, HashMap<String, AbstractSchema> refObjs) throws ConsoleException{
		Iterator<AbstractSchema> refs = refObjs.values().iterator();
		List<SeRadiusServerGroup> groupList = new ArrayList<SeRadiusServerGroup>();
		while (refs.hasNext()) {
			AbstractSchema schema = refs.next();
			int objType = schema.getObjectType();
			// 567: switch enforcement policy, 570: radius server group
			if (objType == 567) {
				DataobjectManager.getInstance().addSeSwitchEnforcementPolicy((SeSwitchEnforcementPolicy)schema);
			} else if (objType == 570) {
				SeRadiusServerGroup rs = (SeRadiusServerGroup) schema;
				rs.setOptEnforcerGroupName(this.getName());
				groupList.add(rs);
			}
		}
		if (groupList.size() > 0) {
			RadiusServerGroupPoolObject groupPoolObject = siteObj.getRadiusServerGroupPoolObject(true);
			groupPoolObject.addRadiusServerGroup(groupList);
		}	
	}
	
	/**
	 * Deletes all the switch enforcemen policies assciated with this enforcer policy
	 */
	public void deleteSwitchEnforcementPolicies() {
		LanEnforcementObject lanObj = getLanEnforcementObject(false);
		if (lanObj != null) {
			lanObj.deleteSwitchEnforcementPolicies();
		}
	}
	
	/**
	 * Deletes all the radius server group associated with this enforcer policy
	 */
	public void deleteRadiusServerGroups(SiteObject site) {
		LanEnforcementObject lanObj = getLanEnforcementObject(false);
		if (lanObj != null) {
			lanObj.deleteRadiusServerGroups(site);
		}
	}
	/**
	 * Gets the enforcer policy type
	 * @return Enforcer Policy Type
	 */
	public String getEnforcerPolicyType(){
		// Checked in a fixed order, and anything not matching the first four falls through to
		// "Integrated Enforcer Policy". A policy with none set is reported as Integrated.
		if (isGatewayPolicy())
			return "Gateway Enforcer Policy";
		else if (isLanPolicy())
			return "LAN Enforcer Policy";
		else if (isDhcpPolicy())
			return "DHCP Enforcer Policy";
		else if (isNAPPolicy())
			return "NAP Enforcer Policy";
		else
			return "Integrated Enforcer Policy";
	}
	
	/**
	 * Gets the name of the EnforcerPolicy object.
	 * @return Name of the EnforcerPolicy object
	 */
	public String toString() {
		return this.getName();
	}
	
	/**
	 * Gets the name of the enforcer policy
	 * @return name of the enforcer policy
	 */
	public String getName() {
		String name = policy.getName();
		// Null is mapped to an empty string so callers such as setName and toString can compare
		// without null checks.
		return name == null ? "" : name;
	}
	
	/**
	 * Gets the description of the enforcer policy
	 * @return description of the enforcer policy
	 */
	public String getDescription() {
		String description = policy.getOptDescription();
		return description == null ? "" : description;
	}

	/**
	 * Gets GatewayEnforcementObject from the enforcer policy
	 * @param alwaysGet false:get gatewayEnforcementObject if exist
	 *                  true:get gatewayEnforcementObject otherwise construct it
	 * @return GatewayEnforcementObject object, or null
	 */
	public GatewayEnforcementObject getGatewayEnforcementObject(boolean alwaysGet) {
		GatewayEnforcement gateway = policy.getOptGatewayEnforcement();
		if (gateway == null) {
			if (alwaysGet) {
				return GatewayEnforcementObject.newInstance(policy);
			} else {
				return null;
			}
		} else {
			return new GatewayEnforcementObject(gateway);
		}
	}
	
	/**
	 * Gets DhcpEnforcementObject from the enforcer policy
	 * @param alwaysGet false:get dhcpEnforcementObject if exist
	 *                  true:get dhcpEnforcementObject otherwise construct it
	 * @return DhcpEnforcementObject object, or null
	 */
	public DhcpEnforcementObject getDhcpEnforcementObject(boolean alwaysGet) {
		DhcpEnforcement dhcp = policy.getOptDhcpEnforcement();
		if (dhcp == null) {
			if (alwaysGet) {
				return DhcpEnforcementObject.newInstance(policy);
			} else {
				return null;
			}
		} else {
			return new DhcpEnforcementObject(dhcp);
		}
	}
	
	/**
	 * Gets IntegratedEnforcementObject from the enforcer policy
	 * @param alwaysGet false:get integratedEnforcementObject if exist
	 *                  true:get integratedEnforcementObject otherwise construct it
	 * @return IntegratedEnforcementObject object, or null
	 */
	public IntegratedEnforcementObject getIntegratedEnforcementObject(boolean alwaysGet) {
		IntegratedEnforcement integrated = policy.getOptIntegratedEnforcement();
		if (integrated == null) {
			if (alwaysGet) {
				return IntegratedEnforcementObject.newInstance(policy);
			} else {
				return null;
			}
		} else {
			return new IntegratedEnforcementObject(integrated);			
		}
	}
	
	/**
	 * Gets LanEnforcementObject from the enforcer policy
	 * @param alwaysGet false:lanEnforcementObject if exist
	 *                  true:lanEnforcementObject otherwise construct it
	 * @return LanEnforcementObject object, or null 
	 */
	public LanEnforcementObject getLanEnforcementObject(boolean alwaysGet) {
		LanEnforcement lan = policy.getOptLanEnforcement();
		if (lan == null) {
			if (alwaysGet) {
				return LanEnforcementObject.newInstance(policy);
			} else {
				return null;
			}
		} else {
			return new LanEnforcementObject(lan);
		}
	}
	
	/**
	 * Gets NAPEnforcementObject from the enforcer policy	 
	 * @return NAPEnforcementObject object, or null 
	 */
	public NAPEnforcementObject getNAPEnforcementObject(boolean alwaysGet) {
		NAPEnforcement nap = policy.getOptNAPEnforcement();
		if (nap == null) {
			if (alwaysGet) {
				return NAPEnforcementObject.newInstance(policy);
			} else {
				return null;
			}
		} else {
			return new NAPEnforcementObject(nap);
		}
	}

	/**
	 * Sets the NAP enforcement of the enforcer policy
	 * @param nap NAPEnforcementObject object; ignored if null
	 */
	public void setNAPEnforcementObject(NAPEnforcementObject nap) {
		if (nap != null) {
			policy.setOptNAPEnforcement(nap.getNAPEnforcement());
		}
	}

	/**
	 * Gets System Log Object of enforcer policy 
	 * @return EnforcerSystemLogObject, or null
	 */
	public EnforcerSystemLogObject getSystemLogSetting() {
		SeLog log = policy.getSeLog();
		SeSystemLogSetting setting = log.getOptSeSystemLogSetting();
		
		if (setting == null) {
			return null;
		} else {
			return new EnforcerSystemLogObject(setting);
		}
	}
	
	/**
	 * Gets Client Activity Log Object of enforcer policy 
	 * @return EnforcerClientActivityLogObject, or null
	 */
	public EnforcerClientActivityLogObject getClientActivityLogSetting() {
		SeLog log = policy.getSeLog();
		SeClientActivityLogSetting setting = log.getOptSeClientActivityLogSetting();
		
		if (setting == null) {
			return null;
		} else {
			return new EnforcerClientActivityLogObject(setting);
		}		
	}
	
	/**
	 * Gets Traffic Log Object of enforcer policy
	 * @return EnforcerTrafficLogObject, or null
	 */
	public EnforcerTrafficLogObject getTrafficLogSetting() {
		SeLog log = policy.getSeLog();
		SeTrafficLogSetting setting = log.getOptSeTrafficLogSetting();
		
		if (setting == null) {
			return null;
		} else {
			return new EnforcerTrafficLogObject(setting);
		}		
	}
	
	/**
	 * Sets the enforcer policy name
	 * @param name 		Name of enforcer policy
	 */
	public void setName(String name) {
		// A null name throws here. Writing is skipped when the name is unchanged.
		if (!name.equals(this.getName())) {
			policy.setName(name);			
		}
	}
	
	/**
	 * Sets the enforcer policy description
	 * @param description 	Description of enforcer policy
	 */
	public void setDescription(String description) {
		if (!description.equals(this.getDescription())) {
			// An empty description is stored as null, the same as absent. getDescription maps it
			// back to "".
			policy.setOptDescription(description.length() == 0 ? null : description);
		}
	}

	/**
	 * Update the System Log Setting of the Enforcer Policy, if the log setting exists,
	 * If it doesn't exist, create one and add it into the Enforcer Policy
	 * @param isLogEnabled		is logging enabled
	 * @param isUpload			is uploading enabled
	 * @param maxLogSize		maximum size of log
	 * @param maxLogDays		maximum number of days for log
	 */
	public void setSystemLogSetting(boolean isLogEnabled, boolean isUpload,
			long maxLogSize, int maxLogDays) {
		EnforcerSystemLogObject logObj = (EnforcerSystemLogObject) getEnforcerLogObject(LOG_TYPE_SYSTEM);
		if (isLogEnabled) {
			if (logObj == null) {
				logObj = (EnforcerSystemLogObject) createNewEnforcerLogObject(LOG_TYPE_SYSTEM);
			}
			logObj.setEnabled(isLogEnabled);
			logObj.setUpload(isUpload);
			logObj.setMaxLogSize(maxLogSize);
			logObj.setMaxLogDays(maxLogDays);
		} else {
			if (logObj != null) {
				logObj.setEnabled(isLogEnabled);
				logObj.setUpload(isUpload);
			}
		}
	}
	
	/**
	 * Update the Client Activity Log Setting of the Enforcer Policy, if the log setting exists,
	 * If it doesn't exist, create one and add it into the Enforcer Policy
	 * @param isLogEnabled		is logging enabled
	 * @param isUpload			is uploading enabled
	 * @param maxLogSize		maximum size of log
	 * @param maxLogDays		maximum number of days for log
	 */
	public void setClientActivityLogSetting(boolean isLogEnabled,
			boolean isUpload, long maxLogSize, int maxLogDays) {
		EnforcerClientActivityLogObject logObj = (EnforcerClientActivityLogObject) getEnforcerLogObject(LOG_TYPE_CLIENT);
		if (isLogEnabled) {
			if (logObj == null) {
				logObj = (EnforcerClientActivityLogObject) createNewEnforcerLogObject(LOG_TYPE_CLIENT);
			}
			logObj.setEnabled(isLogEnabled);
			logObj.setUpload(isUpload);		
			logObj.setMaxLogSize(maxLogSize);
			logObj.setMaxLogDays(maxLogDays);
		} else {
			if (logObj != null) {
				logObj.setEnabled(isLogEnabled);
				logObj.setUpload(isUpload);		
			}
		}
	}
	
	/**
	 * Update the Traffic Log Setting of the Enforcer Policy, if the log setting exists,
	 * If it doesn't exist, create one and add it into the Enforcer Policy
	 * @param isLogEnabled		is logging enabled
	 * @param isUpload			is uploading enabled
	 * @param maxLogSize		maximum size of log
	 * @param maxLogDays		maximum number of days for log
	 * @param uploadFilter		logs to upload
	 */
	public void setTrafficLogSetting(boolean isLogEnabled, boolean isUpload,
			long maxLogSize, int maxLogDays, int uploadFilter) {
		EnforcerTrafficLogObject logObj = (EnforcerTrafficLogObject) getEnforcerLogObject(LOG_TYPE_TRAFFIC);
		if (isLogEnabled) {
			if (logObj == null) {
				logObj = (EnforcerTrafficLogObject) createNewEnforcerLogObject(LOG_TYPE_TRAFFIC);
			} 
			logObj.setEnabled(isLogEnabled);
			logObj.setUpload(isUpload);			
			logObj.setMaxLogSize(maxLogSize);
			logObj.setMaxLogDays(maxLogDays);
			logObj.setUploadFilter(uploadFilter);
		} else {
			if (logObj != null) {
				logObj.setEnabled(isLogEnabled);
				logObj.setUpload(isUpload);			
			}
		}
	}
	/**
	 * Gets Authentication Server List Id
	 * @return Authentication Server List Id
	 */
	public String getAuthServerListId(){
		ObjReference ref = policy.getOptObjReference();
		if(ref != null)
			return ref.getTargetId();
		else
			return null;
	}
	
	/**
	 * Gets Management Server List Id
	 * @return Management Server List Id
	 */
	public String getMgrServerListId(){
		ManagementServerList msl = policy.getOptManagementServerList();
		if(msl != null){
			ObjReference objRef = msl.getObjReference();
			if(objRef != null){
				return objRef.getTargetId();
			}else{
				return getAuthServerListId();
			}
		}else{
			return getAuthServerListId();
		}
	}
	
	/**
	 * The server list of the policy, that is its authentication server list.
	 * @return Authentication Server List Id, or null
	 */
	public String getServerListId(){
		return getAuthServerListId();
	}

	/**
	 * Sets the server list of the policy, that is its authentication server list; no list (none
	 * selected) leaves it unchanged.
	 * @param serverList	The server list to be set, or null
	 * @param isDefServerList	Whether the server list is the default one (null: no)
	 */
	public void setServerList(SemServerList serverList, Boolean isDefServerList){
		if(serverList == null){
			return;
		}
		setAuthServerList(serverList, Boolean.TRUE.equals(isDefServerList));
	}

	/**
	 * Sets the Authentication Server List for the Enforcer Policy
	 * @param serverList	The server list to be set
	 * @param isDefServerList	Whether the server list is the default one
	 */
	public void setAuthServerList(SemServerList serverList, boolean isDefServerList){
		ObjReference ref = policy.getOptObjReference();
		if(ref == null){
			ref = new ObjReference();
			policy.setOptObjReference(ref);
		}
		ref.setTargetId(serverList.getId());
		ref.setTargetType(serverList.getObjectTypeName());
		
		// The link name records whether the target is the default list.
		if(isDefServerList){
			ref.setName("DefaultServerList");
		}else{
			ref.setName("SemServerListLink");
		}
	}
	
	/**
	 * Sets the Management Server List for the Enforcer Policy
	 * @param serverList	The server list to be set
	 * @param isDefServerList	Whether the server list is the default one
	 */
	public void setMgrServerList(SemServerList serverList, boolean isDefServerList){
		ManagementServerList msl = policy.getOptManagementServerList();
		if(msl == null){
			msl = new ManagementServerList();
			policy.setOptManagementServerList(msl);
		}
		ObjReference ref = msl.getObjReference();
		if(ref == null){
			ref = new ObjReference();
			msl.setObjReference(ref);
		}
		ref.setTargetId(serverList.getId());
		ref.setTargetType(serverList.getObjectTypeName());
		
		if(isDefServerList){
			ref.setName("DefaultServerList");
		}else{
			ref.setName("SemServerListLink");
		}
	}
	
	/**
	 * Gets Logging Object of Enforcer Policy based on the type of the log
	 * @param type log type
	 * @return a log object
	 */
	private AbstractUIObject getEnforcerLogObject(int type) {
		AbstractUIObject logObj = null;
		switch (type) {
		case LOG_TYPE_SYSTEM:
			logObj = getSystemLogSetting();
			break;
		case LOG_TYPE_CLIENT:
			logObj = getClientActivityLogSetting();
			break;
		case LOG_TYPE_TRAFFIC:
			logObj = getTrafficLogSetting();
			break;
		case LOG_TYPE_SYSLOG:
			logObj = getSyslogSetting();
			break;
		default:
			break;
		}
		return logObj;
	}
	
	/**
	 * Creates a Logging Object of Enforcer Policy based on the type of the log
	 * @param type log type
	 * @return a created EnforcerPolicyLoggingObject
	 */
	private AbstractUIObject createNewEnforcerLogObject(int type) {
		AbstractUIObject logObj = null;
		switch (type) {
		case LOG_TYPE_SYSTEM:
			logObj = EnforcerSystemLogObject.newInstance(policy);
			break;
		case LOG_TYPE_CLIENT:
			logObj = EnforcerClientActivityLogObject.newInstance(policy);
			break;
		case LOG_TYPE_TRAFFIC:
			logObj = EnforcerTrafficLogObject.newInstance(policy);
			break;
		case LOG_TYPE_SYSLOG:
			logObj = EnforcerSyslogObject.newInstance(policy);
			break;
		default:
			break;
		}
		return logObj;
	}
	
	// Update types: 1 = add, 0 = update, 2 = delete
	private void updateAddressBlocksForMetadata(List<DataobjectManager.UpdateObjectEntry> list) throws ConsoleException{
		for(Iterator<PhysicalFile> itrAdd = addedAddressBlock.values().iterator(); itrAdd.hasNext();){
			DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(itrAdd.next(), 1);
			list.add(entry);			
		}
		
		for(Iterator<PhysicalFile> itrUpdate = updatedAddressBlock.values().iterator(); itrUpdate.hasNext();){
			DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(itrUpdate.next(), 0);
			list.add(entry);			
		}
		
		for(Iterator<PhysicalFile> itrDelete = deletedAddressBlock.values().iterator(); itrDelete.hasNext();){
			DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(itrDelete.next(), 2);
			list.add(entry);			
		}
	}
	/**
	 * With false, adds and updates are pushed. With true, only deletes are pushed. Every
	 * PhysicalFile must have an ObjReference, whose target id names the file.
	 */
	private void updateAddressBlocksForBinary(boolean isDelete) throws ConsoleException{
		if(!isDelete){
			for(Iterator<PhysicalFile> itrAdd = addedAddressBlock.values().iterator(); itrAdd.hasNext();){
				PhysicalFile file = itrAdd.next();
				GUIManager.addFile(file.getObjReference().getTargetId(), file.getFileName());	
			}
			
			for(Iterator<PhysicalFile> itrUpdate = updatedAddressBlock.values().iterator(); itrUpdate.hasNext();){					
				PhysicalFile file = itrUpdate.next();
				GUIManager.updateFile(file.getObjReference().getTargetId(), file.getFileName());
			}
		}else{
			for(Iterator<PhysicalFile> itrDelete = deletedAddressBlock.values().iterator(); itrDelete.hasNext();){
				PhysicalFile file = itrDelete.next();
				GUIManager.deleteFile(file.getObjReference().getTargetId());			
			}
		}
	} 
	

	/**
	 * Gets Syslog Server Object of enforcer policy 
	 * @return EnforcerSyslogObject, or null
	 */
	public EnforcerSyslogObject getSyslogSetting() {
		SeLog log = policy.getSeLog();
		SeSyslogSetting setting = log.getOptSeSyslogSetting();
		
		if (setting == null) {
			return null;
		} else {
			return new EnforcerSyslogObject(setting);
		}
		
	}
	
	/**
	 * Update the Syslog Setting of the Enforcer Policy, if the log setting exists.
	 * If it doesn't exist, create one and add it into the Enforcer Policy
	 * @param isLogEnabled      is syslog enabled
	 * @param sysLogServer		remote server ip
	 * @param logLevel			log level
	 * @param failureThreshold	failure threshold
	 * @param failureInterval	failure interval
	 * @param aliveInterval		alive interval
	 */
	public void setSyslogSetting(boolean isLogEnabled, String sysLogServer, int logLevel, int failureThreshold, int failureInterval, int aliveInterval) {
		EnforcerSyslogObject logObj = (EnforcerSyslogObject) getEnforcerLogObject(LOG_TYPE_SYSLOG);
		if (logObj == null) {
			logObj = (EnforcerSyslogObject) createNewEnforcerLogObject(LOG_TYPE_SYSLOG);
		} 
		logObj.setEnabled(isLogEnabled);
		logObj.setSyslogServer(sysLogServer);
		logObj.setLevel(logLevel);
		logObj.setOptFailureThreshhold(failureThreshold);
		logObj.setOptFailureInteval(failureInterval);
		logObj.setOptAliveInterval(aliveInterval);
	}
	
}
