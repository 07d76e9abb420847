/*
 * Wraps one Location together with the SemLocationConfig that its object reference targets. It
 * gives the console one object for a location's name, state, auto-location signatures, DNS and
 * ICMP queries, communication, user interface and applied policies. Config edits go through
 * PolicyHandler.updateObject and are tracked in maps of new, changed and deleted top-level objects
 * keyed by id, plus a list of log events; getters expose them, and clearAllObjSets empties them
 * together. Constructors load the config through PolicyHandler, take it directly, or build a new
 * location with a fresh config, and getPastedObject duplicates both with new ids.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AlSignature;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.DnsQuery;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.ICMPQuery;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleAssertion;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class represents a location object
 * 
 */
public class LocationObject
	extends AbstractSelectableUIObject
	implements TreeItem, CopitableObject {

	/**
	 * The wrapped Location; nearly every accessor dereferences it without a null check.
	 */
	protected Location _location = null;
	/**
	 * The config targeted by the location's object reference, holding communication, external
	 * communication, user interface and applied policies.
	 */
	private SemLocationConfig _semLocationConfig = null;
	/**
	 * Cached user interface, filled lazily by getUserInterfaceObject and replaced by
	 * setUserInterface.
	 */
	private UserInterface _userInterface = null;
	private boolean isDefault = false;
	/**
	 * Top-level objects created in this editing session, keyed by id; delete uses membership here
	 * to tell an unsaved config from a stored one.
	 */
	private Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
	/**
	 * Stored objects to remove, keyed by id.
	 */
	private Map<String, TopLevelObject> deletedObjSet = new HashMap<String, TopLevelObject>();
	/**
	 * Stored objects edited in this session, keyed by id.
	 */
	private Map<String, TopLevelObject> changedObjSet = new HashMap<String, TopLevelObject>();
	/**
	 * Log events from addLog and from merged applied-policy objects, emptied together with the
	 * object maps.
	 */
	private List<PolicyLogEvent> logList = new Vector<PolicyLogEvent>();
	private PhysicalFileObject physicalFileObject;
	/**
	 * Set only by setDirty and read by isDirty.
	 */
	private boolean locationChanged = false;
	/**
	 * Creates an empty LocationObject
	 */
	public LocationObject() {
	}
	
	/**
	 * Looks the config up first in PolicyHandler's pool of new objects, so a config that was
	 * created but not yet stored is found; it falls back to PolicyHandler.getObject only when the
	 * config is not there.
	 */
	public LocationObject(Location _loc)
	throws ConsoleException{
		_location = _loc;
		ObjReference refer = _location.getObjReference();
		_semLocationConfig = 
			(SemLocationConfig)PolicyHandler.getNewObjectPool().get(
					refer.getTargetId());
		if(_semLocationConfig == null) {
			_semLocationConfig = (SemLocationConfig)PolicyHandler.getObject(
					SemLocationConfig.class.getSimpleName(), 
					refer.getTargetId());
		}
	}
	
	/**
	 * Resolves the config either from the database or through PolicyHandler.getObject, as
	 * getFromDB selects; unlike the one-argument constructor it does not consult the new-object
	 * pool.
	 */
	public LocationObject(Location _loc, boolean isDefault, boolean getFromDB)
	throws ConsoleException{
		_location = _loc;
		ObjReference refer = _location.getObjReference();
		if(_semLocationConfig == null) {
			if(getFromDB) {
				_semLocationConfig = (SemLocationConfig)PolicyHandler.getObjectFromDB(
						SemLocationConfig.class.getSimpleName(), 
						refer.getTargetId());
			} else {
				_semLocationConfig = (SemLocationConfig)PolicyHandler.getObject(
						SemLocationConfig.class.getSimpleName(), 
						refer.getTargetId());
			}
		}
		this.isDefault = isDefault;
	}
	
	public LocationObject(Location _loc, SemLocationConfig _semConfig) {
		this(_loc, _semConfig, false);
	}

	/**
	 * Rejects a null argument or a config whose id differs from the reference's target id; for
	 * example, a reference targeting id A with a config of id B throws IllegalArgumentException.
	 */
	public LocationObject(Location _loc, SemLocationConfig _semConfig, boolean isDefault) {
		_location = _loc;
		_semLocationConfig = _semConfig;
		if(_semConfig == null || _loc == null)
			throw new IllegalArgumentException("Parameters cannot be null");
		ObjReference refer = _location.getObjReference();
		if(!refer.getTargetId().equals(_semConfig.getId()))
			throw new IllegalArgumentException("Location objReference does not match SemLocationConfig");
		this.isDefault = isDefault;
	}
	
	/**
	 * Builds a brand-new location with a fresh GUID, enabled and not excluded from auto-location,
	 * and an enabled reference named LocationConfigLink pointing at the config from
	 * createSemLocationConfig.
	 */
	public LocationObject(String name, AutoLocation autoLoc) throws Exception {
		_location = new Location();
		_location.setName(name);
		_location.setOptEnable(Boolean.TRUE);
		_location.setId(new GUIDGenerator().getGUIDString());
		_location.setOptExcludedFromAl(Boolean.FALSE);
		ObjReference obj = new ObjReference();
		obj.setName("LocationConfigLink");
		_semLocationConfig = createSemLocationConfig();
		obj.setTargetId(_semLocationConfig.getId());
		obj.setOptEnable(Boolean.TRUE);
		obj.setTargetType(SemLocationConfig.class.getSimpleName());
		_location.setObjReference(obj);
		MetadataAttributes mAttr = new MetadataAttributes();
		// The config's metadata owner is copied from the owner of autoLoc.
		GUID owner = PolicyHandler.getOwnerOfObject(autoLoc);
		mAttr.setOwner(owner);
		_semLocationConfig.setMetadataAttributes(mAttr);
	}
	
	public LocationObject(String name, String desc) {
		
	}
	
	public int getItemType() {
		return 22;
	}

	public String getId()
	{
		return _location.getId();
	}
	
    public String getName() {
    	String name =  _location.getName();
    	ConsoleAssertion.runAssert(name == null, "No Name in Location. ID:"+_location.getId());
        return name;
    }

	public void setName(String string) {
		_location.setName(string);
	}
    
	public String getStatus() {
		return "";
	}

	public void setStatus(String value) {
		//do nothing 
	}

	public boolean hasChanged() {
		return false;
	}
	
	public void reset() {
		// do nothing
	}

	public String toString() {
		return this.getName();
	}

	public boolean isEnabled() {
		// An unset enable flag counts as enabled.
		if(_location.getOptEnable() == null) return true;
		return _location.getOptEnable().booleanValue();
	}

	public boolean isDefault() {
		return isDefault;
	}
	
    public void setEnabled(boolean toEnable) {
    	_location.setOptEnable(toEnable);
    }

	protected void setDefaultLoc(boolean toDefault) {
		isDefault = toDefault;
	}

    /**
     * Gets the description string
     * <p>
     * @return description string
     */
    public String getDescription() {
        String desc = _location.getOptDescription();
        return (desc == null)? "" : desc;
    }

    /**
     * Sets the description string for this location.
     * <p>
     * @param newString.
     */        
    public void setDescription(String newString) {
		_location.setOptDescription(newString);
    }
    
    public boolean getExcludedAutoLoc() {
    	// An unset flag counts as not excluded.
    	if(_location.getOptExcludedFromAl() == null) return false;
    	return _location.getOptExcludedFromAl();
    }
    
    public void setExcludedAutoLoc(boolean isExcluded) {
		_location.setOptExcludedFromAl(isExcluded);
    }
    
    public int getControlMode() {
    	UserInterfaceObject uiObj = getUserInterfaceObject();
    	return uiObj.getMode();
    }
    
    public Location getLocationObject() {
    	return _location;
    }
   
    /**
     * Deep-copies the Location through PolicyHandler.getCopyOfObj and rebuilds the wrapper with
     * the same default flag, loading the config through PolicyHandler.getObject; a
     * ConsoleException passes through unchanged and any other exception is wrapped in one.
     */
    public LocationObject getClone() throws ConsoleException {
    	try {
    		Location newLoc = (Location)PolicyHandler.getCopyOfObj(_location);
    		return new LocationObject(newLoc, isDefault, false);
    	} catch (ConsoleException cex) {
    		throw cex;
    	} catch (Exception ex) {
    		throw new ConsoleException(ex);
    	}
    }
    
    /**
     * Wraps each signature in order and flags only index 0 as first; three signatures give the
     * flags true, false, false.
     */
    public AlSignatureObject[] getSignatures() {
    		AlSignatureObject[] allSigObjs = new AlSignatureObject[_location.getAlSignatureCount()];
			for(int i = 0; i < _location.getAlSignatureCount(); i++) {
				allSigObjs[i] = new AlSignatureObject(_location.getAlSignature(i), i == 0? true : false);
			}
	    	return allSigObjs;
    }
    
    public void addAlSignature(AlSignatureObject newAlSig) {
	    	int sigCount = _location.getAlSignatureCount();
	    	// The first signature added to an empty location is marked first, matching the flag
	    	// that getSignatures gives index 0.
	    	if(sigCount == 0) {
	    		newAlSig.setToFirst();
	    	}
	    	_location.addAlSignature(newAlSig.getAlSignature());
    }

	/**
	 * Prefers the default config offered by PolicyHandler; otherwise it creates one with a fresh
	 * GUID, PUSH communication mode and an empty ExternalCommunication. Either way the config goes
	 * into newObjSet under its id so it is tracked as new.
	 */
	public SemLocationConfig createSemLocationConfig() throws Exception {
		SemLocationConfig defaultLocConfig = PolicyHandler.getDefaultSemLocationConfig(newObjSet);
		if(defaultLocConfig != null) {
			newObjSet.put(defaultLocConfig.getId(), defaultLocConfig);
			return defaultLocConfig;
		} else {
			Communication communication = new Communication();
			communication.setMode(Communication.PUSH);
			ExternalCommunication extComm = new ExternalCommunication();
			SemLocationConfig sem = new SemLocationConfig();
			sem.setId(new GUIDGenerator().getGUIDString());
			sem.setOptCommunication(communication);
			sem.setOptExternalCommunication(extComm);
			newObjSet.put(sem.getId(), sem);
			return sem;	
		}

	}

	public Map<String, TopLevelObject> getNewObjSet() {
		return newObjSet;
	}
	
	public CommunicationObject getCommunicationObject() {
		Communication communication = _semLocationConfig.getOptCommunication();
		return new CommunicationObject(communication);
	}

	public void setExternalCommunication(ExternalCommunicationObject extComObj) {
		if(extComObj != null) {
			ExternalCommunication newObj = extComObj.getExternalCommunication();
			ExternalCommunication communication = _semLocationConfig.getOptExternalCommunication();
			// An equal value returns early, so a no-op edit never reaches updateObject.
			if(PolicyHandler.compareConfigObject(communication, newObj))
				return;
			_semLocationConfig.setOptExternalCommunication(newObj);
			PolicyHandler.updateObject(_semLocationConfig, newObjSet, changedObjSet);
		} else {
			// A null argument removes the location's own external communication, after which
			// isExternalCommunicationGlobal returns true.
			_semLocationConfig.setOptExternalCommunication(null);
			PolicyHandler.updateObject(_semLocationConfig, newObjSet, changedObjSet);
		}
	}
	
	public ExternalCommunicationObject getExternalCommunicationObject() {
		ExternalCommunication extCommunication = _semLocationConfig.getOptExternalCommunication();
		return new ExternalCommunicationObject(extCommunication);
	}
	
	/**
	 * Follows the same pattern as setExternalCommunication: an equal value is skipped, and null
	 * removes the location's own communication so that isComGlobal returns true.
	 */
	public void setCommunication(CommunicationObject comObj) {
		if(comObj != null) {
			Communication newObj = comObj.getCommunication();
			Communication communication = _semLocationConfig.getOptCommunication();
			if(PolicyHandler.compareConfigObject(communication, newObj))
				return;
			_semLocationConfig.setOptCommunication(newObj);
			PolicyHandler.updateObject(_semLocationConfig, newObjSet, changedObjSet);
		} else {
			_semLocationConfig.setOptCommunication(null);
			PolicyHandler.updateObject(_semLocationConfig, newObjSet, changedObjSet);
		}
	}

	/**
	 * True when the config has no applied-policy array, or has one holding zero object references.
	 */
	public boolean hasNoAppliedPolicy() {
		boolean retValue = true;
		AppliedPolicyArray apArray = _semLocationConfig.getOptAppliedPolicyArray();
		if(apArray != null) {
			retValue = apArray.getObjReferenceCount() > 0? false : true;
		}
		return retValue;
	}

	public SemLocationConfig getSemLocationConfigObj() {
		return _semLocationConfig;
	}

	/**
	 * A config still in newObjSet was never stored, so it is only dropped; otherwise it is queued
	 * in deletedObjSet. Either way any pending change for it is discarded, and the Location is
	 * detached from its parent.
	 */
	public void delete() {
		String id = _semLocationConfig.getId();
		if(newObjSet.containsKey(id)) {
			newObjSet.remove(id);
		} else {
			deletedObjSet.put(id, _semLocationConfig);
		}
		
		if(changedObjSet.containsKey(id)) {
			changedObjSet.remove(id);
		}

		_location.getParent().removeChild(_location);
	}

	public Map<String, TopLevelObject> getDeletedObj() {
		return deletedObjSet;
	}

	/**
	 * Duplicates the location through WashIDHandler, which collects the copies in createdObj; the
	 * copied config is then read there under the original config's id.
	 */
	public CopitableObject getPastedObject() throws ConsoleException{
		WashIDHandler washer = new WashIDHandler();
		Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
		try {
			Location newLoc = (Location)washer.duplicateObject(_location, createdObj);
			SemLocationConfig newConfig = (SemLocationConfig)createdObj.get(_semLocationConfig.getId());
			try {
				System.out.println("Old Loc:");
				System.out.println(_semLocationConfig.getString());
				System.out.println("new Loc:");
				System.out.println(newConfig.getString());
			} catch (Exception ex) {
				LoggerUtilities.logException(ex);
			}
			// The two-argument constructor checks that the copied reference targets the copied
			// config; a mismatch, like any other failure here, surfaces as a ConsoleException from
			// the outer catch. Every duplicated object then enters the copy's newObjSet.
			LocationObject newLocObj = new LocationObject(newLoc, newConfig);
			newLocObj.addNewObject(new HashSet<TopLevelObject>(createdObj.values()));
			return newLocObj;
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}

	}

	public void addNewObject(Set<TopLevelObject> moreNewObjs) {
		PolicyHandler.dumpObjects(moreNewObjs, newObjSet);
	}

	public boolean isConnectToServer() {
		CommunicationObject cObj = getCommunicationObject();
		return cObj.isConnectToServer();
	}

	/**
	 * Removes every signature that has no condition at all.
	 */
	public void resortData() {
		// Iterates over an array copy so that removing signatures from their parent during the
		// loop does not disturb the iteration.
		AlSignature[] allSigs = 
			_location.getAlSignature().
				toArray(new AlSignature[0]);
		for(int i = 0; i < allSigs.length; i++) {
			// Sums every kind of condition the signature holds, counting the host-integrity and
			// CMS-connection options as one each when present; one gateway address plus a
			// host-integrity option gives 2, so that signature is kept.
			int conditionCnt = 0;
			conditionCnt = allSigs[i].getLocalHostAddressCount();
			conditionCnt += allSigs[i].getWinsServerAddressCount();
			conditionCnt += allSigs[i].getDnsServerAddressCount();
			conditionCnt += allSigs[i].getDhcpServerAddressCount();
			conditionCnt += allSigs[i].getGatewayAddressCount();
			conditionCnt += allSigs[i].getOptAlHostIntegrity() != null? 1 : 0;
			conditionCnt += allSigs[i].getOptCmsConnection() != null? 1 : 0;
			conditionCnt += allSigs[i].getNetworkConnectionCount();
			conditionCnt += allSigs[i].getTpmDeviceCount();
			conditionCnt += allSigs[i].getDnsResolveCount();
			conditionCnt += allSigs[i].getAlRegistryCount();
			conditionCnt += allSigs[i].getWirelessSSIDCount();
			conditionCnt += allSigs[i].getNICDescriptionCount();
			conditionCnt += allSigs[i].getRemoteDeviceCommunicationCount();
			conditionCnt += allSigs[i].getDomainNameCount();
			conditionCnt += allSigs[i].getICMPRequestCount();
			conditionCnt += allSigs[i].getLocalHostNameCount();
			conditionCnt += allSigs[i].getUserNameCount();
			conditionCnt += allSigs[i].getFileExistsCount();
			conditionCnt += allSigs[i].getOSVersionCount();
			if(conditionCnt == 0)
				allSigs[i].getParent().removeChild(allSigs[i]);
		}
	}

	/**
	 * Reads the user interface from the config on the first call only and reuses the cached value
	 * afterwards; the wrapper may hold null when the config has none.
	 */
	public UserInterfaceObject getUserInterfaceObject() {
		if(_userInterface == null && _semLocationConfig != null) {
			_userInterface = _semLocationConfig.getOptUserInterface();
		} 
		return new UserInterfaceObject(_userInterface);
	}

	public void setUserInterface(UserInterfaceObject userObj) {
		UserInterface newObj = userObj.getUserInterface();
		// Compares against the cached value, so an equal interface leaves the config untouched.
		if(PolicyHandler.compareConfigObject(_userInterface, newObj))
			return;
		// Like the communication setters, this calls PolicyHandler.updateObject, so the
		// config is queued as changed here.
		_semLocationConfig.setOptUserInterface(newObj);
		_userInterface = newObj;
		PolicyHandler.updateObject(_semLocationConfig, newObjSet, changedObjSet);
	}

	/**
	 * When the config has no applied-policy array, a new empty one is parented to the config but
	 * not set on it; it joins the config only when passed back through setAppliedPolicyObject.
	 */
	public AppliedPolicyObject getAppliedPolicyObject() {
		AppliedPolicyArray apArray = _semLocationConfig.getOptAppliedPolicyArray();
		if(apArray == null) {
			apArray = createAppliedPolicy();
			apArray.setParent(_semLocationConfig);
		}
		return new AppliedPolicyObject(apArray, getName(), 
				PolicyHandler.getOwnerOfObject(_semLocationConfig).toString());
	}
	
	/**
	 * With fromDB true, the config is reloaded from the database and replaces the held object, so
	 * edits made to the previous config object no longer show through this wrapper; otherwise it
	 * behaves like the no-argument version.
	 */
	public AppliedPolicyObject getAppliedPolicyObject(boolean fromDB) throws ConsoleException {
		if(fromDB) {
			_semLocationConfig = (SemLocationConfig)PolicyHandler.getObjectFromDB(
					SemLocationConfig.class.getSimpleName(), 
					_location.getObjReference().getTargetId());
		}
		AppliedPolicyArray apArray = _semLocationConfig.getOptAppliedPolicyArray();
		if(apArray == null) {
			apArray = createAppliedPolicy();
			apArray.setParent(_semLocationConfig);
		}
		return new AppliedPolicyObject(apArray, getName(), 
				PolicyHandler.getOwnerOfObject(_semLocationConfig).toString());
	}
	
	private AppliedPolicyArray createAppliedPolicy() {
		return new AppliedPolicyArray();
	}

	/**
	 * Installs the edited array and merges the source's new, changed and deleted sets into the
	 * matching maps here. It then passes the config to updateObject, takes the source's log events
	 * and clears the source's sets, so a second merge cannot repeat them.
	 */
	public void setAppliedPolicyObject(AppliedPolicyObject newObj) {
		AppliedPolicyArray array = newObj.getAppliedPolicyArray();
		_semLocationConfig.setOptAppliedPolicyArray(array);
		PolicyHandler.dumpObjects(newObj.getNewObjSet(), newObjSet);
		PolicyHandler.dumpObjects(newObj.getChangedObjSet(), changedObjSet);
		PolicyHandler.dumpObjects(newObj.getDeletedObjSet(), deletedObjSet);
		PolicyHandler.updateObject(_semLocationConfig, newObjSet, changedObjSet);
		logList.addAll(newObj.getLogList());
		newObj.clearAllObjSets();
	}

	public Map<String, TopLevelObject> getChangedObjSet() {
		return changedObjSet;
	}

	public Map<String, TopLevelObject> getDeletedObjSet() {
		return deletedObjSet;
	}

	public void clearAllObjSets() {
		newObjSet.clear();
		changedObjSet.clear();
		deletedObjSet.clear();
		logList.clear();
	}
	
	public void addLog(int eventId, String desc) {
		// Events are recorded under the owner of the Location.
		GUID owner = PolicyHandler.getOwnerOfObject(_location);
		logList.add(new PolicyLogEvent(eventId, owner.toString(), desc));
	}
	
	public List<PolicyLogEvent> getLogList() {
		return logList;
	}

    public void setPhysicalFileObject(PhysicalFileObject obj) {
    	physicalFileObject = obj;
    }
    
    public PhysicalFileObject getPhysicalFileObject() {
    	return physicalFileObject;
    }

    public boolean isComGlobal() {
    	// True when the config carries no communication of its own.
    	if(_semLocationConfig.getOptCommunication() == null) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public boolean isExternalCommunicationGlobal() {
    	// True when the config carries no external communication of its own.
    	if(_semLocationConfig.getOptExternalCommunication() == null) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public void setDirty() {
    	locationChanged = true;
    }
    
    public boolean isDirty() {
    	return locationChanged;
    }

	/**
	 * A null enable or frequency clears the explicit value, so the getters fall back to the query
	 * defaults.
	 */
	public void setICMPQuery(Boolean enable, Integer freq) {
		ICMPQuery query = _location.getOptICMPQuery();
		if(query == null) {
			query = new ICMPQuery();
			_location.setOptICMPQuery(query);
		}
		query.setOptEnable(enable);
		query.setOptFrequency(freq);
		
	}

	/**
	 * The enable flag is a primitive here, so it is always set explicitly; only the frequency can
	 * be cleared with null.
	 */
	public void setDnsQuery(boolean enable, Integer freq) {
		DnsQuery query = _location.getOptDnsQuery();
		if(query == null) {
			query = new DnsQuery();
			_location.setOptDnsQuery(query);
		}
		query.setOptEnable(enable);
		query.setOptFrequency(freq);
	}
	
	/**
	 * Creates and attaches an empty ICMPQuery when none exists, so even reading through
	 * isICMPQueryEnabled or getICMPQueryFreq adds one to the location.
	 */
	private ICMPQuery getICMPQuery() {
		ICMPQuery query  =  _location.getOptICMPQuery();
		if(query == null) {
			query = new ICMPQuery();
			_location.setOptICMPQuery(query);
		}
		return query;
	}
	
	/**
	 * Like getICMPQuery, it attaches an empty DnsQuery on first read when none exists.
	 */
	private DnsQuery getDnsQuery() {
		DnsQuery query = _location.getOptDnsQuery();
		if(query == null) {
			query = new DnsQuery();
			_location.setOptDnsQuery(query);
		}
		return query;
	}
	
	public boolean isICMPQueryEnabled() {
		ICMPQuery query = getICMPQuery();
		// An unset enable falls back to the query's default; the frequency getters below apply the
		// same fallback.
		if(query.getOptEnable() == null) {
			return query.getDefEnable().booleanValue();
		} else {
			return query.getOptEnable().booleanValue();
		}
	}
	
	public Integer getICMPQueryFreq() {
		ICMPQuery query = getICMPQuery();
		if(query.getOptFrequency() == null) {
			return query.getDefFrequency();
		} else {
			return query.getOptFrequency();
		}
	}
	
	public boolean isDnsQueryEnabled() {
		DnsQuery query = getDnsQuery();
		if(query.getOptEnable() == null) {
			return query.getDefEnable().booleanValue();
		} else {
			return query.getOptEnable().booleanValue();
		}
	}
	
	public Integer getDnsQueryFreq() {
		DnsQuery query = getDnsQuery();
		if(query.getOptFrequency() == null) {
			return query.getDefFrequency();
		} else {
			return query.getOptFrequency();
		}
	}
}
