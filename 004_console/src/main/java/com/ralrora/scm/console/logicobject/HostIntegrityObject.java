package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.EnforcedHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiNotification;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnFailure;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnPassAfterFailure;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnSnooze;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiRequirementSystem;
import com.ralrora.scm.common.configobject.schema.HiSnooze;
import com.ralrora.scm.common.configobject.schema.HostIntegritySetting;
import com.ralrora.scm.common.configobject.schema.HostIntegrityTrigger;
import com.ralrora.scm.common.configobject.schema.MacHiRequirementSystem;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.av.logicobject.QuarantineAvPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.ids.logicobject.QuarantineIdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.QuarantineLuPolicyObject;
import com.ralrora.scm.console.ui.policy.mem.logicobject.QuarantineMemPolicyObject;
import com.ralrora.scm.console.ui.policy.ntr.logicobject.QuarantineNtrPolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.QuarantineOverridePolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is the centra object of Host Integrity Polcicy.
 * It supply some query and set functions for console to display details of the Host Integrity Policy
 *
 */
public class HostIntegrityObject
    extends PolicyIntObjectBase {
    private  HostIntegrityTrigger _trigger;
    private HostIntegritySetting _setting;

    // property bag for physical file
    private PhysicalFileObject physicalFileObject;
    /**
     * Leaves _trigger and _setting null until a policy is created or set, so the getters must not
     * be called before that.
     */
    public HostIntegrityObject() {
        super();
    }

    /**
     * The policy must be a HiHostIntegrityPolicy with trigger and setting present, since
     * initialize caches both and most getters read them without null checks.
     */
    public HostIntegrityObject(TopLevelObject policy) {
        super(policy);
        initialize((HiHostIntegrityPolicy) policy);
    }

    /**
     * create a HiHostIntegrityPolicy object with default atrribute setting.
     */
    public void createNewHostIntegrityByDefault() throws ConsoleException {
        // The policy field must be assigned before initialize and addNewObj, because both work on
        // it. Registering it as new makes setChangedObject skip it later.
        policy = createHostIntegrityByDefault();
        initialize((HiHostIntegrityPolicy) policy);
        addNewObj(policy);
    }
    
    public void createNewHostIntegrity() {
        policy = createHostIntegrity();
        initialize((HiHostIntegrityPolicy) policy);
        addNewObj(policy);
    }
    /**
     * add new requirement
     *
     * @param newReq the new requriemnt
     */
    public void addRequirement(HiRequirementObject newReq) {
        HiRequirement require = newReq.getHiRequirement();
        EnforcedHiRequirementArray enforceArray = getEnforcedArrayFromHiReq(require);
        
        enforceArray.addHiRequirement(require);

        addChangedObj(policy);
    }

    /**
     * get the requirement from the array, and update the value to schema
     *
     * @param reqObj the requirement to replace
     * @param newObj the new requriemnt
     */
    public void replaceRequirement(HiRequirementObject reqObj,
                                   HiRequirementObject newObj) {
        HiRequirement old = reqObj.getHiRequirement();
        EnforcedHiRequirementArray enforceArray = getEnforcedArrayFromHiReq(old);
        
        // indexOf on the Vector uses equals, so the first matching entry is replaced. When the old
        // requirement is not found, the new one is appended instead of being dropped.
        int index = enforceArray.getHiRequirement().indexOf(old);

        if (index != -1) {
            enforceArray.setHiRequirement(index, newObj.getHiRequirement());
        }
        else {
            enforceArray.addHiRequirement(newObj.getHiRequirement());
        }

        addChangedObj(policy);
    }

    /**
     * make first item to become second to execute
     *
     * @param reqObj
     */
    public void moveDownRequirement(HiRequirementObject reqObj) {
        HiRequirement old = reqObj.getHiRequirement();
        EnforcedHiRequirementArray enforceArray = getEnforcedArrayFromHiReq(old);
        
        int index = enforceArray.getHiRequirement().indexOf(old);

        // Moving down needs a successor; the last entry (index == count - 1) stays put and nothing
        // is marked changed. Example: in [A, B, C], moving A removes it, giving [B, C], and
        // reinserts it at 1, giving [B, A, C].
        if ( (index != -1) &&
            (index < enforceArray.getHiRequirementCount() - 1)) {
            enforceArray.removeHiRequirement(old);
            enforceArray.addHiRequirement(index + 1, old);
            addChangedObj(policy);
        }
    }

    /**
     * make second item to become first to execute
     *
     * @param reqObj
     */
    public void moveUpRequirement(HiRequirementObject reqObj) {
        HiRequirement old = reqObj.getHiRequirement();
        EnforcedHiRequirementArray enforceArray = getEnforcedArrayFromHiReq(old);
        
        int index = enforceArray.getHiRequirement().indexOf(old);

        // Moving up needs a predecessor; the first entry stays put. Removing before inserting at
        // index - 1 is correct because the removal only shifts entries after the removed one.
        if ( (index != -1) &&
            (index > 0)) {
            enforceArray.removeHiRequirement(old);
            enforceArray.addHiRequirement(index - 1, old);
            addChangedObj(policy);
        }
    }

    /**
     * delete the requirement from the array, and update the value to schema
     *
     * @param curRequire the requriemnt to delete
     */
    public void deleteRequirement(HiRequirementObject curRequire) {
        deleteRequirement(curRequire.getHiRequirement());
    }

    /**
     * delete the requirement from the array, and update the value to schema
     *
     * @param require the requriemnt to delete
     */
    public void deleteRequirement(HiRequirement require) {
        // Removes through the schema parent rather than through an array lookup, so it works for
        // both Windows and Mac requirements. It requires the requirement to still have a parent.
        require.getParent().removeChild(require);
        addChangedObj(policy);
    }

    /**
     * check the requirement name is duplicate with other requirement
     *
     * @param newName the requirement new name
     * @param reqObj the requirement
     * @return true when there is no name duplicate, otherwise false
     */
    public boolean checkRequirementName(String newName,
                                        HiRequirementObject reqObj) {
        // The OS type decides which list is searched, so names only have to be unique among
        // requirements of the same platform. When the optional type is empty, the default type is
        // used.
        HiRequirement curReq = reqObj.getHiRequirement();
        String osType = curReq.getOptReqOsType();
        if (StringUtilities.isEmpty(osType)) {
              osType = curReq.getDefReqOsType();
        }
        
        List<HiRequirement> requirements = null;
        if ("Mac".equalsIgnoreCase(osType)){
            requirements = getAllMacHiRequirements();
            for (HiRequirement req : requirements) {
                if (isReqNameExisted(req, curReq, newName)) {
                    return false ;
                }
            }
        } else{
            requirements = getAllWindowsHiRequirements();
            for (HiRequirement req : requirements) {
                if (isReqNameExisted(req, curReq, newName)) {
                    return false ;
                }
            }
        }
        return true;
    }

    /**
     * get all requirements which will be execute by "and" 
     *
     * @return a list contains "or" requirement objects
     */
    public List<HiRequirementObject> getAllWindowsReqWithoutCancelableTable() {
        // Wraps each Windows requirement in a new HiRequirementObject. Wrappers are recreated on
        // every call, so identity between calls is not kept.
        List<HiRequirementObject> ret = new ArrayList<HiRequirementObject>();
        List<HiRequirement> requirements = getAllWindowsHiRequirements();
        for (HiRequirement req : requirements) {
            ret.add(new HiRequirementObject(req));
        }

        return ret;
    }

    /**
     * get all requirements which will be execute by "and" 
     *
     * @return a list contains "or" requirement objects
     */
    public List<HiRequirementObject> getAllMacReqWithoutCancelableTable() {
        List<HiRequirementObject> ret = new ArrayList<HiRequirementObject>();
        List<HiRequirement> requirements = getAllMacHiRequirements();
        for (HiRequirement req : requirements) {
            ret.add(new HiRequirementObject(req));
        }

        return ret;
    }

    /**
     * crate a Host Integrity policy object in detail level
     *
     * @param policyObj the top level policy object
     */
    protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj) throws
        ConsoleException {
        // Only HiHostIntegrityPolicy can back this object; any other type is rejected before the
        // cast in the constructor.
        if (! (policyObj instanceof HiHostIntegrityPolicy)) {
            throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
        }

        return new HostIntegrityObject(policyObj);
    }

    /**
     * initialize this class with the top level policy object
     *
     * @param policy the top level policy
     */
    private void initialize(HiHostIntegrityPolicy policy) {
        // The cached trigger and setting are the policy's own elements, so writes through them
        // change the policy directly.
        _trigger = policy.getHostIntegrityTrigger();
        _setting = policy.getHostIntegritySetting();
    }
    
    /**
     * Create a HiHostIntegrityPolicy object with guid and some mandatory default attribute setting.
     * 
     * @return
     */
    private HiHostIntegrityPolicy createHostIntegrity() {
        // A fresh GUID id, an empty name and empty trigger, setting and metadata elements are
        // created, so later getters can read _trigger and _setting without null checks.
        HiHostIntegrityPolicy policy = new HiHostIntegrityPolicy();
        String GUIDString = new GUIDGenerator().getGUIDString();
        policy.setId(GUIDString);
        policy.setName("");        
        
        HostIntegrityTrigger trigger = new HostIntegrityTrigger();
        policy.setHostIntegrityTrigger(trigger);
        
        HostIntegritySetting setting = new HostIntegritySetting();
        policy.setHostIntegritySetting(setting);
        
        MetadataAttributes mattr = new MetadataAttributes();
        policy.setMetadataAttributes(mattr);
        return policy;
    }

    /**
     * Create a HiHostIntegrityPolicy object with default atrribute setting
     * based on the default policy template.
     */
    private HiHostIntegrityPolicy createHostIntegrityByDefault() throws ConsoleException {
        HiHostIntegrityPolicy policy;
        try {
            // Any failure while loading the default template is logged and rethrown as
            // ConsoleException, so callers see a single exception type.
            policy = PolicyHandler.getDefaultHostIntegrityPolicy(getNewObjSet());
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
            throw new ConsoleException(ex);
        }

        MetadataAttributes mattr = new MetadataAttributes();
        // The template may return null. The null is passed back, and
        // createNewHostIntegrityByDefault then casts it and calls initialize, which would throw on
        // null.
        if (policy != null) {
            policy.setMetadataAttributes(mattr);
        }
        return policy;
    }

    /**
     * get existing or create a new HiSnooze object
     *
     * @return the new or existed HiSnooze object
     */
    private HiSnooze getHiSnooze() {
        // A newly created snooze starts disabled with a 120 minute minimum, matching the values
        // the getters report when no snooze exists. Creating it therefore does not change what the
        // getters show.
        HiSnooze snooze = _setting.getOptHiSnooze();
        if (snooze == null) {
            snooze = new HiSnooze();
            snooze.setOptEnable(false);
            snooze.setMinimumTime(new Long(120));
            _setting.setOptHiSnooze(snooze);
        }

        return snooze;
    }

    /**
     * get existing or create a new HiNotificationOnFailure object
     *
     * @return the new or existed HiNotificationOnFailure object
     */
    private HiNotificationOnFailure getHiFailNotification() {
        // Creates the notification parent and its failure child on demand. Setters use this only
        // after a change is detected, so getters never create elements.
        HiNotification notification = _setting.getOptHiNotification();
        if (notification == null) {
            notification = new HiNotification();
            _setting.setOptHiNotification(notification);
        }

        HiNotificationOnFailure onFailure = notification.
            getOptHiNotificationOnFailure();
        if (onFailure == null) {
            onFailure = new HiNotificationOnFailure();
            notification.setOptHiNotificationOnFailure(onFailure);
        }

        return onFailure;
    }

    /**
     * get existing or create a new HiNotificationOnPassAfterFailure object
     *
     * @return the new or existed HiNotificationOnPassAfterFailure object
     */
    private HiNotificationOnPassAfterFailure getHiSuccessNotification() {
        // Same lazy creation as getHiFailNotification, but for the pass-after-failure child.
        HiNotification notification = _setting.getOptHiNotification();
        if (notification == null) {
            notification = new HiNotification();
            _setting.setOptHiNotification(notification);
        }

        HiNotificationOnPassAfterFailure onFailure = notification.
            getOptHiNotificationOnPassAfterFailure();
        if (onFailure == null) {
            onFailure = new HiNotificationOnPassAfterFailure();
            notification.setOptHiNotificationOnPassAfterFailure(onFailure);
        }

        return onFailure;
    }

    private EnforcedHiRequirementArray createEnforceArray() {
        EnforcedHiRequirementArray array = new EnforcedHiRequirementArray();

        return array;
    }

    // This is only for windows.
    private HiRequirementSystem createHiRequirementSystem() {
        HiRequirementSystem system = new HiRequirementSystem();

        return system;
    }

    /**
     * add all requirements from a EnforcedHiRequirementArray to a list
     *
     * @param all the list to receive new requirement
     * @param enforceArray the EnforcedHiRequirementArray
     */
    private void addRequirementsToList(List<HiRequirement> all,
                                       EnforcedHiRequirementArray enforceArray) {
        // A null array is treated as empty.
        if (enforceArray != null) {
            Vector<HiRequirement> allRequirement = enforceArray.
                getHiRequirement();
            Iterator<HiRequirement> it = allRequirement.iterator();
            while (it.hasNext()) {
                HiRequirement require = it.next();
                all.add(require);
            }
        }
    }

    /**
     * Picks the requirement array by the requirement's optional OS type. Only "Mac" (any case)
     * selects the Mac system; a null or any other value falls to the Windows system. Missing
     * systems and arrays are created and attached to the policy, so the result is never null, but
     * a lookup alone can add empty structure to the schema.
     */
    private EnforcedHiRequirementArray getEnforcedArrayFromHiReq(HiRequirement req) {
        HiHostIntegrityPolicy hiPolicy = (HiHostIntegrityPolicy)policy;
        String osType = req.getOptReqOsType();
        EnforcedHiRequirementArray enforceArray = null;
        
        // The default OS type is not consulted here, unlike checkRequirementName, so a requirement
        // whose OS type comes only from its default goes to the Windows array.
        if ("Mac".equalsIgnoreCase(osType) ) {
            MacHiRequirementSystem macSystem = hiPolicy.getOptMacHiRequirementSystem();
            if (macSystem  == null) {
                macSystem = new MacHiRequirementSystem();
                hiPolicy.setOptMacHiRequirementSystem(macSystem);
            }
            
            enforceArray = macSystem.getOptEnforcedHiRequirementArray();
            if (enforceArray == null) {
                enforceArray = createEnforceArray();
                macSystem.setOptEnforcedHiRequirementArray(enforceArray);
            }
        } else {
            HiRequirementSystem system = hiPolicy.getOptHiRequirementSystem();
            if (system == null) {
                system = createHiRequirementSystem();
                hiPolicy.setOptHiRequirementSystem(system);
            }

            enforceArray = system.getOptEnforcedHiRequirementArray();
            if (enforceArray == null) {
                enforceArray = createEnforceArray();
                system.setOptEnforcedHiRequirementArray(enforceArray);
            }
        }
                
        return enforceArray;

    }

    /**
     * check the the name of HiRequirement is existed or not
     * 
     * @param oldReq
     * @param curReq
     * @param newName
     * @return 
     */
    private boolean isReqNameExisted(HiRequirement oldReq, 
                                     HiRequirement curReq, 
                                     String newName) {
        // A requirement never clashes with itself: entries with the same id are skipped, so
        // renaming a requirement to its current name passes. The name match is exact and
        // case-sensitive, and a null name on an existing entry would throw.
        if (!oldReq.getId().equals(curReq.getId())) {
            if (oldReq.getName().equals(newName)) {
                return true;
            }
        }

        return false;
    }
    /**
     * get all the or requirements
     *
     * @return a list contains "or" requirement objects
     */
    private List<HiRequirement> getAllWindowsHiRequirements() {
        // Returns a fresh copy, so callers can change the list without touching the schema array.
        // Empty when the policy, system or array is missing.
        List<HiRequirement> requirements = new ArrayList<HiRequirement>();
        if (policy != null) {
            HiRequirementSystem system = ((HiHostIntegrityPolicy) policy).
                getOptHiRequirementSystem();
            if (system != null) {
                EnforcedHiRequirementArray enforceArray = system.getOptEnforcedHiRequirementArray();
                if(null != enforceArray){
                    requirements.addAll(enforceArray.getHiRequirement());
                }
            }
        }

        return requirements;
    }
    
    /**
     * get all the or requirements
     *
     * @return a list contains "or" requirement objects
     */
    private List<HiRequirement> getAllMacHiRequirements() {
        // Mac counterpart of getAllWindowsHiRequirements, with the same copy and empty-result
        // rules.
        List<HiRequirement> requirements = new ArrayList<HiRequirement>();
        if (policy != null) {
            MacHiRequirementSystem system = ((HiHostIntegrityPolicy) policy).
                getOptMacHiRequirementSystem();
            if (system != null) {
                EnforcedHiRequirementArray enforceArray = system.getOptEnforcedHiRequirementArray();
                if(null != enforceArray){
                    requirements.addAll(enforceArray.getHiRequirement());
                }
            }
        }

        return requirements;
    }


    /**
     * get Additional Information for Host intergrity policy
     *
     * @return
     */
    public String getAdditionalText() {
        String str = null;
        // Returns null when either the notification or its snooze child is missing; reading
        // creates nothing.
        if (_setting.getOptHiNotification() != null &&
            _setting.getOptHiNotification().getOptHiNotificationOnSnooze() != null) {
            str = _setting.getOptHiNotification()
                .getOptHiNotificationOnSnooze().getOptAdditionalText();
        }

        return str;
    }

    /**
     * set Additional Information for host integrity setting
     *
     * @param str
     */
    public void setAdditionalText(String str) {
        // The null checks after creation always pass. The text is written and the policy is marked
        // changed even when the value is the same.
        HiNotification notification = _setting.getOptHiNotification();
        if (notification == null) {
            notification = new HiNotification();
            _setting.setOptHiNotification(notification);
        }

        if (notification != null) {
            HiNotificationOnSnooze hiNotificationOnSnooze = notification.
                getOptHiNotificationOnSnooze();
            if (hiNotificationOnSnooze == null) {
                hiNotificationOnSnooze = new HiNotificationOnSnooze();
                notification.setOptHiNotificationOnSnooze(
                    hiNotificationOnSnooze);
            }

            if (hiNotificationOnSnooze != null) {
                hiNotificationOnSnooze.setOptAdditionalText(str);
                setChangedObject();
            }
        }
    }


    /**
     * is the policy enabled or not?
     *
     * @return true for enable; false for disable
     */
    public boolean getEnabled() {
        return Utility.getBooleanValue(((HiHostIntegrityPolicy) policy).
                                       getOptEnable(),
                                       ((HiHostIntegrityPolicy) policy).
                                       getDefEnable());
    }

    /**
     * enable or disable the policy
     *
     * @param isEnabled true for enable; false for disable
     */
    public void setEnabled(boolean isEnabled) {
        ( (HiHostIntegrityPolicy) policy).setOptEnable(isEnabled);
    }

    public String getCreator() {
        return ( (HiHostIntegrityPolicy) policy).getOptCreator();
    }

    public void setCreator(String creator) {
        ( (HiHostIntegrityPolicy) policy).setOptCreator(creator);
    }

    public String getTypeDesc() {
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.logicobject.logicobject",
            "HostIntegrityObject.HIPolicyDescription");
    }

    public String getTargetType() {
        return "HiHostIntegrityPolicy";
    }

    public String getTargetName() {
        return "HostIntegrityApplied";
    }

    public String getRefTargetName() {
        return "SuspendedHiHostIntegrityPolicyLink";
    }

    /**
     * Trigger and setting are cached again whenever the schema object is replaced, so the getters
     * read from the new policy. With a null policy the old cache is kept.
     */
    public void setSchemaObj(TopLevelObject policy) {
        super.setSchemaObj(policy);
        if (policy != null) {
            initialize((HiHostIntegrityPolicy) policy);
        }
    }

    public String getLocalReferenceName() {
        return "LocalHostIntegrityPolicy";
    }

    /**
     * get trigger type of host integrity agent
     *
     * @return HostIntegrityTriggerType.Value
     */
    public Integer getHostIntegrityTriggerType() {
        // The optional value wins; otherwise the schema default is used.
        Integer tType = _trigger.getOptHostIntegrityTrigger();
        if (tType == null) {
            tType = _trigger.getDefHostIntegrityTrigger();
        }
        
        return tType;
    }

    /**
     * set trigger type of host integrity agent
     *
     * @param HostIntegrityTriggerType.Value
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setHostIntegrityTriggerType(Integer newValue) {
        // Returns false without touching the schema when the value is unchanged, so an unchanged
        // UI field never marks the policy dirty. oldValue comes from the optional or default
        // trigger and must not be null.
        Integer oldValue = getHostIntegrityTriggerType();
        if (oldValue.equals(newValue)) {
            return false;
        }

        _trigger.setOptHostIntegrityTrigger(newValue);
        setChangedObject();

        return true;
    }

    /**
     * set description of host integrity
     *
     * @param newValue the new description
     */
    public void setDescription(String newValue) {
        String oldValue = getDescription();

        if (PolicyHandler.compareTwoObject(oldValue, newValue) == 0) {
            return; // the value is not changed.
        }
        ((HiHostIntegrityPolicy) policy).setOptDescription(newValue);
        setChangedObject();
    }

    /**
     * get thre frequency of host integrity
     *
     * @return the frequency
     */
    public long getFrequency() {
        Long timer = _trigger.getOptHostIntegrityTimer();
        if (timer != null) {
            return timer.longValue();
        }

        // 120 is returned when no timer is stored. Setting 120 on such a policy is a no-op and
        // stores nothing.
        return 120; // the default value
    }

    /**
     * set the frequency of host integrity
     *
     * @param newValue
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setFrequency(long newValue) {
        long oldValue = getFrequency();
        if (oldValue == newValue) {
            return false;
        }

        _trigger.setOptHostIntegrityTimer(newValue);
        setChangedObject();

        return true;
    }

    /**
     * is enable snooze time?
     *
     * @return true for enable; false for disable
     */
    public boolean getEnableSnooze() {
        HiSnooze hiSnooze = _setting.getOptHiSnooze();
        if (hiSnooze != null) {
            Boolean enable = hiSnooze.getOptEnable();
            if (enable != null) {
                return enable.booleanValue();
            }
            else {
                // A snooze element that exists but has no enable flag counts as enabled. Snooze
                // counts as disabled only when the element is missing or the flag is false.
                return true;
            }
        }

        return false; // the default value
    }

    /**
     * enable/disable snooze time
     *
     * @param true for enable; false for disable
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setEnableSnooze(boolean newValue) {
        boolean oldValue = getEnableSnooze();
        if (oldValue == newValue) {
            return false;
        }

        // The snooze element is created only when the value really changes, so reading never adds
        // structure to the schema.
        HiSnooze snooze = getHiSnooze();
        snooze.setOptEnable(newValue);
        setChangedObject();

        return true;
    }

    /**
     * get minimum snooze time in minute
     *
     * @return minute
     */
    public long getMinimumSnoozeTime() {
        HiSnooze hiSnooze = _setting.getOptHiSnooze();
        if (hiSnooze != null) {
            return hiSnooze.getMinimumTime();
        }

        // Same 120 minute default that getHiSnooze writes into a new snooze element.
        return 120; // the default value
    }

    /**
     * set minimum snooze time
     *
     * @param minute
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setMinimumSnoozeTime(long newValue) {
        long oldValue = getMinimumSnoozeTime();
        if (oldValue == newValue) {
            return false;
        }

        HiSnooze snooze = getHiSnooze();
        snooze.setMinimumTime(newValue);
        setChangedObject();

        return true;
    }

    /**
     * get maximum snooze time in minute
     *
     * @return minute
     */
    public long getMaximumSnoozeTime() {
        HiSnooze hiSnooze = _setting.getOptHiSnooze();
        if (hiSnooze != null) {
            Long max = hiSnooze.getOptMaximumTime();
            if (max != null) {
                return max.longValue();
            }
        }

        // With no maximum stored, Long.MAX_VALUE stands for an unbounded maximum. Setting that
        // exact value is a no-op because it equals the default.
        return Long.MAX_VALUE; // the default value
    }

    /**
     * set maximum snooze time
     *
     * @param newValue
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setMaximumSnoozeTime(long newValue) {
        long oldValue = getMaximumSnoozeTime();
        if (oldValue == newValue) {
            return false;
        }

        HiSnooze snooze = getHiSnooze();
        snooze.setOptMaximumTime(newValue);
        setChangedObject();

        return true;
    }

    /**
     * get maximum cancel snooze time
     *
     * @return time
     */
    public long getCancelTime() {
        HiSnooze hiSnooze = _setting.getOptHiSnooze();
        if (hiSnooze != null) {
            Long cancel = hiSnooze.getOptMaxCancellation();
            if (cancel != null) {
                return cancel.longValue();
            }
        }

        // -1 means no maximum cancellation is stored; setCancelTime treats it the same way.
        return -1; // the default value
    }

    /**
     * set maximum cancel times
     *
     * @param newValue
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setCancelTime(long newValue) {
        long oldValue = getCancelTime();
        if (oldValue == newValue) {
            return false;
        }

        HiSnooze snooze = getHiSnooze();
        // -1 is the "no limit" value returned by getCancelTime when nothing is stored, so setting
        // -1 clears the attribute rather than storing it. This keeps the get and set round trip
        // stable.
        if (newValue == -1) {
            snooze.setOptMaxCancellation(null);
        }
        else {
            snooze.setOptMaxCancellation(new Long(newValue));
        }

        setChangedObject();

        return true;
    }

    /**
     * whether to continue execution when one requirement failed
     *
     * @return true for continue; false otherwise
     */
    public boolean getContinue() {
        Boolean isContinue = _setting.getOptContinueExecWhenOneFailed();
        if (isContinue != null) {
            return isContinue.booleanValue();
        }
        return false; // the deault value
    }

    /**
     * set whether to continue execution when one requirement failed
     *
     * @param newValue
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setContinue(boolean newValue) {
        boolean oldValue = getContinue();
        if (oldValue == newValue) {
            return false;
        }

        _setting.setOptContinueExecWhenOneFailed(newValue);
        setChangedObject();

        return true;
    }

    /**
     * get history time in day
     *
     * @return day
     */
    public long getHistoryTime() {
        Long time = _setting.getOptMaxHistoryTime();
        if (time != null) {
            return time.longValue();
        }

        // When no value is stored, the schema default is used instead of a local constant.
        return _setting.getDefMaxHistoryTime();
    }

    /**
     * set history time
     *
     * @param newValue
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setHistoryTime(long newValue) {
        long oldValue = getHistoryTime();
        if (oldValue == newValue) {
            return false;
        }

        _setting.setOptMaxHistoryTime(newValue);
        setChangedObject();

        return true;
    }

    /**
     * is user logon required?
     *
     * @return true for require; false for not require.
     */
    public boolean getUserLogonRequired() {
        Boolean logonRequired = _setting.getOptUserLogonRequired();
        if (logonRequired == null) {
            // The optional value wins; otherwise the schema default is used.
            logonRequired = _setting.getDefUserLogonRequired();
        }
        return logonRequired.booleanValue();
    }

    /**
     * set user logon required
     * 
     * @param newValue
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setUserLogonRequired(boolean newValue) {
        boolean oldValue = getUserLogonRequired();
        if (oldValue == newValue) {
            return false;
        }

        _setting.setOptUserLogonRequired(newValue);
        setChangedObject();

        return true;
    }

    /**
     * is the popup enabled on failure
     *
     * @return true for enable; false for disable
     */
    public boolean getEnableFailPopup() {
        HiNotification notification = _setting.getOptHiNotification();
        if (notification != null) {
            // fail
            HiNotificationOnFailure onFailure = notification.
                getOptHiNotificationOnFailure();
            if (onFailure != null) {
                Boolean enable = onFailure.getOptEnable();
                // When a failure child exists without an enable flag, the schema default is used.
                // Without the child, the popup counts as disabled.
                if (enable == null) {
                    enable = onFailure.getDefEnable();
                }

                return enable.booleanValue();
            }
        }

        return false; // the default value
    }

    /**
     * enable/disable fail popup
     *
     * @param true for enable; false for disable
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setEnableFailPopup(boolean newValue) {
        boolean oldValue = getEnableFailPopup();
        if (oldValue == newValue) {
            return false;
        }

        HiNotificationOnFailure notification = getHiFailNotification();
        notification.setOptEnable(newValue);
        setChangedObject();

        return true;
    }

    /**
     * get fail extra text
     *
     * @return string
     */
    public String getFailExtraText() {
        HiNotification notification = _setting.getOptHiNotification();
        if (notification != null) {
            HiNotificationOnFailure onFail = notification.
                getOptHiNotificationOnFailure();
            if (onFail != null) {
                return onFail.getOptAdditionalText();
            }
        }

        return null;
    }

    /**
     * set fail extra text
     *
     * @param newValue
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setFailExtraText(String newValue) {
        String oldValue = getFailExtraText();
        // compareTwoObject returning 0 is taken as equal. That covers null against null, so
        // clearing text that is already absent creates nothing.
        if (PolicyHandler.compareTwoObject(oldValue, newValue) == 0) {
            // the value is not changed.
            return false;
        }

        HiNotificationOnFailure notification = getHiFailNotification();
        notification.setOptAdditionalText(newValue);
        setChangedObject();

        return true;
    }
    /**
     * is the popup enabled on pass after failure
     *
     * @return true for enable; false for disable
     */
    public boolean getEnableSuccessPopup() {
        HiNotification notification = _setting.getOptHiNotification();
        if (notification != null) {
            // success
            HiNotificationOnPassAfterFailure onFailure = notification.
                getOptHiNotificationOnPassAfterFailure();
            if (onFailure != null) {
                Boolean enable = onFailure.getOptEnable();
                // Falls back to the schema default like the failure popup; a missing child means
                // disabled.
                if (enable == null) {
                    enable = onFailure.getDefEnable();
                }

                return enable.booleanValue();
            }
        }

        return false; // the default value
    }

    /**
     * enable/disable success popup
     *
     * @param true for enable; false for disable
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setEnableSuccessPopup(boolean newValue) {
        boolean oldValue = getEnableSuccessPopup();
        if (oldValue == newValue) {
            return false;
        }

        HiNotificationOnPassAfterFailure notification =
            getHiSuccessNotification();
        notification.setOptEnable(newValue);
        setChangedObject();

        return true;
    }

    /**
     * get success extra text
     *
     * @return string
     */
    public String getSuccessExtraText() {
        HiNotification notification = _setting.getOptHiNotification();
        if (notification != null) {
            HiNotificationOnPassAfterFailure onSuccess = notification.
                getOptHiNotificationOnPassAfterFailure();
            if (onSuccess != null) {
                return onSuccess.getOptAdditionalText();
            }
        }

        return null;
    }

    /**
     * set success extra text
     *
     * @param newValue
     * @return true when the value is different from old value, otherwize false.
     */
    public boolean setSuccessExtraText(String newValue) {
        String oldValue = getSuccessExtraText();
        if (PolicyHandler.compareTwoObject(oldValue, newValue) == 0) {
            // the value is not changed.
            return false;
        }

        HiNotificationOnPassAfterFailure notification =
            getHiSuccessNotification();
        notification.setOptAdditionalText(newValue);
        setChangedObject();

        return true;
    }

    /**
     * get all requirements which will be execute by "and" 
     *
     * @return a list contains "and" requirement objects
     */
    public List<HiRequirement> getAllRequirmentWithoutCancelableTable() {
        // Windows requirements come first, then Mac ones, each in array order. Missing systems or
        // arrays contribute nothing, so the result may be empty but is never null.
        ArrayList<HiRequirement> all = new ArrayList<HiRequirement>();
        if (policy != null) {
            HiRequirementSystem system = ((HiHostIntegrityPolicy) policy).
                getOptHiRequirementSystem();
            if (system != null) {
                // win
                EnforcedHiRequirementArray enforceArray = 
                    system.getOptEnforcedHiRequirementArray();
                addRequirementsToList(all, enforceArray);
            }
            
            
            MacHiRequirementSystem macSystem = ( (HiHostIntegrityPolicy) policy).
                getOptMacHiRequirementSystem();
            if (macSystem != null) {
                // mac
                EnforcedHiRequirementArray enforceArray = macSystem.getOptEnforcedHiRequirementArray();
                addRequirementsToList(all, enforceArray);
            }
        }

        return all;
    }

    /**
     * Marks the policy as changed only when it is not already in the new-object set, so a policy
     * created in this session stays recorded as new and is not also queued as changed. A null
     * policy is ignored.
     */
    private void setChangedObject() {
        if (policy != null &&
            getNewObjSet().get(policy.getId()) == null) {
            addChangedObj(policy);
        }
    }

    public int getItemType() {
        return 56;
    }

    /**
     * Builds a new list of fresh quarantine policy objects on each call, in this fixed order.
     */
    public List<PolicyInt> getQuarantinePolicyObjList() {
        List<PolicyInt> list = new ArrayList<PolicyInt>();
        list.add(new QuarantineAvPolicyObject());
        list.add(new QuarantineFirewallObject());
        list.add(new QuarantineOSPObject());

        list.add(new QuarantineLuPolicyObject());

        list.add(new QuarantineOverridePolicyObject());

        list.add(new QuarantineIdsPolicyObject());
        list.add(new QuarantineMemPolicyObject());
        list.add(new QuarantineNtrPolicyObject());

        return list;
    }
    
    /**
     * set physical file object
     * 
     * @param obj
     */
    public void setPhysicalFileObject (PhysicalFileObject obj) {
        physicalFileObject = obj;
    }
    
    public PhysicalFileObject getPhysicalFileObject() {
        return physicalFileObject;
    }
    
    /**
     * Whether suppress the informational level messages in the agent's log  
     */
    public boolean getIsVerbose() {
        HostIntegritySetting  setting= ((HiHostIntegrityPolicy) policy).getHostIntegritySetting();
        Boolean noverbose = setting.getOptDisableVerboseLogging();
        if (noverbose == null) {
            noverbose = setting.getDefDisableVerboseLogging();
        }
        // The schema stores the inverse flag (disable verbose logging), so the result is negated.
        // Example: a stored true gives getIsVerbose() == false.
        return !noverbose.booleanValue();
    }

    /**
     * Whether suppress the informational level messages in the agent's log  
     */
    public boolean setVerbose(boolean newValue) {
        boolean oldValue = getIsVerbose();
        if (oldValue == newValue) {
            return false;
        } 
        
        HostIntegritySetting  setting= ((HiHostIntegrityPolicy) policy).getHostIntegritySetting();
        // Stores the inverse of the requested value to match the flag's meaning.
        setting.setOptDisableVerboseLogging(!newValue);
        setChangedObject();
        return true;
    }

    public boolean isAnyObjectSetModified() {
        return false;
    }
}
