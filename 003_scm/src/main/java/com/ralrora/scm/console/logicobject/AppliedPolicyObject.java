/*
 * Keeps the list of named object references that ties one location to its policies; each reference
 * pairs a reference name and target type with a target id. Lookups scan that list for the first
 * matching type and name, then load the referenced object through PolicyHandler, either with
 * getObject or getObjectFromDB. Every policy type has an applied reference name and a local
 * reference name, and a policy counts as local when both references hold the same target id. Edits
 * change the reference list in place, move the objects they create, change or delete into three
 * id-keyed maps, and append one log event per logged change. A caller reads those maps and the
 * log, then calls clearAllObjSets to start a fresh batch.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.QuarantineAvPolicyObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.dialog.PolicyType;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.QuarantineIdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.QuarantineLuPolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.QuarantineOverridePolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUID;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AppliedPolicyObject extends AbstractUIObject {
    /**
     * Supplies the message patterns that MessageFormat fills in for each log event written below.
     */
    private MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");
    String locName;
    /**
     * May be null; every read method treats null as having no references, while getPolicyArray
     * creates an empty array on first write.
     */
    AppliedPolicyArray _policyArray;
    /**
     * Becomes the owner GUID of policy copies made in pastePolicy; log events and
     * addNewLocalPolicy take their owner from the array instead.
     */
    String _ownerId;
    /**
     * These three maps are keyed by object id and collect pending object changes across calls; the
     * getters hand out the maps themselves, so callers see and can change the live contents.
     */
    private Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
    private Map<String, TopLevelObject> changedObjSet = new HashMap<String, TopLevelObject>();
    private Map<String, TopLevelObject> deletedObjSet = new HashMap<String, TopLevelObject>();
    /**
     * Receives one event for each logged change and is emptied only by clearAllObjSets.
     */
    private List<PolicyLogEvent> logList = new Vector<PolicyLogEvent>();
    private PhysicalFileObject physicalFileObject;

    public AppliedPolicyObject(AppliedPolicyArray array, String locName, String ownerId) {
        this._policyArray = array;
        this.locName = locName;
        this._ownerId = ownerId;
    }

    public AppliedPolicyObject getClone() throws ConsoleException {
        // Only the reference array is copied, through PolicyHandler.getCopyOfObj. The clone starts
        // with empty pending maps, an empty log and no physical file object.
        AppliedPolicyArray newAddr = (AppliedPolicyArray)PolicyHandler.getCopyOfObj(this._policyArray);
        AppliedPolicyObject newObj = new AppliedPolicyObject(newAddr, this.locName, this._ownerId);
        return newObj;
    }

    /**
     * Sets the schema object even when no reference matches, in which case it becomes null. The
     * method returns null only when the argument itself is null.
     */
    public PolicyInt getPolicy(PolicyInt policyObj) throws ConsoleException {
        if (policyObj == null) {
            return null;
        }
        policyObj.setSchemaObj(this.getSchemaObjectOfPolicy(policyObj));
        return policyObj;
    }

    /**
     * The first reference whose type and applied name both match wins; any later reference with
     * the same pair is never reached.
     */
    public TopLevelObject getSchemaObjectOfPolicy(PolicyInt policyObj) throws ConsoleException {
        if (this._policyArray != null) {
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getTargetType().equals(policyObj.getTargetType()) || !objRef.getName().equals(policyObj.getTargetName())) continue;
                return PolicyHandler.getObject(objRef.getTargetType(), objRef.getTargetId());
            }
        }
        return null;
    }

    /**
     * Same match as getSchemaObjectOfPolicy, but the object is loaded through
     * PolicyHandler.getObjectFromDB.
     */
    public TopLevelObject getSchemaObjectOfPolicyFromDB(PolicyInt policyObj) throws ConsoleException {
        if (this._policyArray != null) {
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getTargetType().equals(policyObj.getTargetType()) || !objRef.getName().equals(policyObj.getTargetName())) continue;
                return PolicyHandler.getObjectFromDB(objRef.getTargetType(), objRef.getTargetId());
            }
        }
        return null;
    }

    /**
     * Matches on reference name only, so a reference of any target type with that name counts.
     */
    public boolean existType(String policyTargetName) {
        if (this._policyArray != null) {
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getName().equals(policyTargetName)) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on target id alone, so a policy referenced only under its local name still counts as
     * existing.
     */
    public boolean existPolicy(PolicyInt policyObj) throws ConsoleException {
        if (this._policyArray != null) {
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getTargetId().equals(policyObj.getId())) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * The numeric code is first turned into a reference name. For example, 43 gives
     * "FirewallPolicyApplied", and the id of the first reference with that name is returned. Codes
     * not in the switch map to "IdsLibraryApplied".
     */
    public String getAppliedPolicyId(int applyType) throws ConsoleException {
        if (this._policyArray != null) {
            String objRefName = this.getObjRefName(applyType);
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getName().equals(objRefName)) continue;
                return objRef.getTargetId();
            }
        }
        return null;
    }

    public boolean hasHostIntegrityPolicy() throws ConsoleException {
        return this.checkPolicyLinkExist(new HostIntegrityObject());
    }

    /**
     * True when some reference has the policy's target type and its applied name; the object
     * behind it is not loaded.
     */
    private boolean checkPolicyLinkExist(PolicyInt policyObj) {
        if (this._policyArray != null) {
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getTargetType().equals(policyObj.getTargetType()) || !objRef.getName().equals(policyObj.getTargetName())) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as checkPolicyLinkExist but against the local reference name.
     */
    public boolean checkLocalPolicyLinkExist(PolicyInt policyObj) {
        if (this._policyArray != null) {
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getTargetType().equals(policyObj.getTargetType()) || !objRef.getName().equals(policyObj.getLocalReferenceName())) continue;
                return true;
            }
        }
        return false;
    }

    public boolean hasFirewallPolicy() throws ConsoleException {
        return this.checkPolicyLinkExist(new FirewallPolicyObject());
    }

    /**
     * Returns true only when a local firewall reference exists, its object loads from the
     * database, that object has a rule system, and its merge flag resolves to true. Each missing
     * step returns false.
     */
    public boolean hasInheritedFirewallPolicy() throws ConsoleException {
        PolicyInt policyObj = new FirewallPolicyObject();
        boolean hasFirewall = this.checkLocalPolicyLinkExist(policyObj);
        if (!hasFirewall) {
            return false;
        }
        FwFirewallPolicy fwPolicy = (FwFirewallPolicy)this.getLocalSchemaOfPolicyFromDB(policyObj);
        if (fwPolicy == null) {
            return false;
        }
        FirewallRuleSystem fwSystem = fwPolicy.getOptFirewallRuleSystem();
        if (fwSystem == null) {
            return false;
        }
        // The optional value takes priority; the default is read only when no optional value is
        // set.
        Boolean inherit = fwSystem.getOptMergeLocalAndParentRules();
        if (inherit == null) {
            inherit = fwSystem.getDefMergeLocalAndParentRules();
        }
        return inherit;
    }

    public String getLocName() {
        return this.locName;
    }

    /**
     * Builds a fresh instance of each type from getAllAppliedPolicyObjectList and loads its
     * applied object from the database. Types with no reference or no stored object are skipped.
     * Each kept instance gets its schema object and local flag set, and the result cannot be
     * modified.
     */
    public List<PolicyInt> getAllAppliedPolicyFromDB() throws ConsoleException {
        ArrayList<PolicyInt> allPolicy = new ArrayList<PolicyInt>();
        if (this._policyArray != null) {
            List<PolicyIntObjectBase> allObjs = this.getAllAppliedPolicyObjectList();
            Iterator<PolicyIntObjectBase> it = allObjs.iterator();
            while (it.hasNext()) {
                PolicyInt pObj = it.next();
                TopLevelObject schObj = this.getSchemaObjectOfPolicyFromDB(pObj);
                if (schObj == null) continue;
                pObj.setSchemaObj(schObj);
                boolean isLocal = this.isAppliedLocalPolicy(pObj);
                pObj.setLocalPolicy(isLocal);
                allPolicy.add(pObj);
            }
        }
        return Collections.unmodifiableList(allPolicy);
    }

    /**
     * Collects applied references whose names are in the fixed list and fetches their info in one
     * batch call. If two references share a name, the later id replaces the earlier one in refs.
     * Output order follows HashMap iteration, not reference order.
     */
    public List<ObjInfoObject> getAllAppliedPolicyObjInfo() {
        ArrayList<ObjInfoObject> objInfoObjs = new ArrayList<ObjInfoObject>();
        if (this._policyArray != null) {
            HashMap<String, String> refs = new HashMap<String, String>();
            List<String> targetNames = this.getAllAppliedPolicyTargetNames();
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                String targetName = objRef.getName();
                if (!targetNames.contains(targetName)) continue;
                refs.put(targetName, objRef.getTargetId());
            }
            if (!refs.isEmpty()) {
                try {
                    HashMap<String, ObjInfo> objInfos = DataobjectManager.getInstance().getMutipleObjectInfo(new ArrayList<String>(refs.values()));
                    Iterator<Map.Entry<String, String>> itr = refs.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, String> ref = itr.next();
                        String targetName = ref.getKey();
                        String id = ref.getValue();
                        ObjInfo info = objInfos.get(id);
                        // Ids that the batch call returned no info for are dropped silently.
                        if (info == null) continue;
                        objInfoObjs.add(new ObjInfoObject(this.isLocalAppliedPolicy(id, targetName), info, targetName));
                    }
                }
                catch (ConsoleException ex) {
                    // On a lookup failure the trace is printed and the entries gathered so far are
                    // returned, possibly none.
                    ex.printStackTrace();
                }
            }
        }
        return objInfoObjs;
    }

    /**
     * Appends a new applied reference without looking for an existing one of that name. Since
     * lookups return the first match, an earlier reference with the same name still wins.
     */
    public void addNewPolicy(PolicyInt policy) {
        AppliedPolicyArray array = this.getPolicyArray();
        ObjReference objRef = new ObjReference();
        objRef.setTargetId(policy.getId());
        objRef.setTargetType(policy.getTargetType());
        objRef.setName(policy.getTargetName());
        array.addObjReference(objRef);
        // The policy's pending objects are merged into this object's maps before its own sets are
        // cleared; the merge must come first or the pending objects are lost.
        PolicyHandler.dumpObjects(policy.getNewObjSet(), this.newObjSet);
        PolicyHandler.dumpObjects(policy.getChangedObjSet(), this.changedObjSet);
        PolicyHandler.dumpObjects(policy.getDeletedObjSet(), this.deletedObjSet);
        policy.clearAllObjSets();
        String pattern = this.res.getString("AppliedPolicyObject.addPolicy");
        Object[] params = new Object[]{policy.getTypeDesc(), policy.getName(), this.locName};
        this.addLog(0, MessageFormat.format(pattern, params));
    }

    /**
     * Reuses the local reference with the same local name and type, or appends a new one, and
     * points it at the policy id. setPolicy then points the applied reference at the same id, so
     * isAppliedLocalPolicy reports true afterwards.
     */
    public void addNewLocalPolicy(PolicyInt policy) {
        AppliedPolicyArray array = this.getPolicyArray();
        ObjReference existingLocalRef = null;
        for (ObjReference objRef : array.getObjReference()) {
            if (!objRef.getName().equals(policy.getLocalReferenceName()) || !objRef.getTargetType().equals(policy.getTargetType())) continue;
            existingLocalRef = objRef;
            break;
        }
        if (existingLocalRef == null) {
            existingLocalRef = new ObjReference();
            existingLocalRef.setTargetType(policy.getTargetType());
            existingLocalRef.setName(policy.getLocalReferenceName());
            array.addObjReference(existingLocalRef);
        }
        existingLocalRef.setTargetId(policy.getId());
        // The array is non-null at this point because getPolicyArray above created it if needed.
        GUID owner = PolicyHandler.getOwnerOfObject(this._policyArray);
        policy.setOwnerId(owner.toString());
        PolicyHandler.dumpObjects(policy.getNewObjSet(), this.newObjSet);
        PolicyHandler.dumpObjects(policy.getChangedObjSet(), this.changedObjSet);
        PolicyHandler.dumpObjects(policy.getDeletedObjSet(), this.deletedObjSet);
        policy.clearAllObjSets();
        String pattern = this.res.getString("AppliedPolicyObject.addNonSharePolicy");
        Object[] params = new Object[]{policy.getTypeDesc(), policy.getName(), this.locName};
        this.addLog(0, MessageFormat.format(pattern, params));
        // Passes false so this change is not logged a second time; the non-shared message above
        // already covers it.
        this.setPolicy(policy, false);
    }

    /**
     * Used by every write path, so adding a reference to an empty location creates the array here.
     */
    public AppliedPolicyArray getPolicyArray() {
        if (this._policyArray == null) {
            this._policyArray = new AppliedPolicyArray();
        }
        return this._policyArray;
    }

    /**
     * Unlike getPolicyArray, this may return null.
     */
    public AppliedPolicyArray getAppliedPolicyArray() {
        return this._policyArray;
    }

    public Map<String, TopLevelObject> getNewObjSet() {
        return this.newObjSet;
    }

    public Map<String, TopLevelObject> getChangedObjSet() {
        return this.changedObjSet;
    }

    public Map<String, TopLevelObject> getDeletedObjSet() {
        return this.deletedObjSet;
    }

    /**
     * Also empties the log, so a caller should read getLogList before calling this.
     */
    public void clearAllObjSets() {
        this.newObjSet.clear();
        this.changedObjSet.clear();
        this.deletedObjSet.clear();
        this.logList.clear();
    }

    /**
     * Looks up the reference stored under the policy's local name and loads its object through
     * getObject.
     */
    public TopLevelObject getLocalSchemaOfPolicy(PolicyInt policyObj) throws ConsoleException {
        if (this._policyArray != null) {
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getTargetType().equals(policyObj.getTargetType()) || !objRef.getName().equals(policyObj.getLocalReferenceName())) continue;
                return PolicyHandler.getObject(objRef.getTargetType(), objRef.getTargetId());
            }
        }
        return null;
    }

    /**
     * Same lookup as getLocalSchemaOfPolicy, with the object read through getObjectFromDB.
     */
    public TopLevelObject getLocalSchemaOfPolicyFromDB(PolicyInt policyObj) throws ConsoleException {
        if (this._policyArray != null) {
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getTargetType().equals(policyObj.getTargetType()) || !objRef.getName().equals(policyObj.getLocalReferenceName())) continue;
                return PolicyHandler.getObjectFromDB(objRef.getTargetType(), objRef.getTargetId());
            }
        }
        return null;
    }

    public ObjReference getAppliedReferenceOfPolicy(PolicyInt policyObj) {
        return this.getReferenceOfPolicy(policyObj.getTargetType(), policyObj.getTargetName());
    }

    /**
     * Returns the reference itself, not a copy, so callers that change it change this location's
     * array.
     */
    private ObjReference getReferenceOfPolicy(String targetType, String targetName) {
        if (this._policyArray != null) {
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getTargetType().equals(targetType) || !objRef.getName().equals(targetName)) continue;
                return objRef;
            }
        }
        return null;
    }

    public ObjReference getAppliedLocalReferenceOfPolicy(PolicyInt policyObj) {
        return this.getReferenceOfPolicy(policyObj.getTargetType(), policyObj.getLocalReferenceName());
    }

    /**
     * Points the applied reference at the local object and returns true when a reference was added
     * or retargeted. It returns false, without logging, when the reference already holds that id.
     * The local reference is not touched.
     */
    public boolean switchToLocalPolicy(PolicyInt policyObj, TopLevelObject locPolicyObj) throws ConsoleException {
        ObjReference appliedObj = this.getAppliedReferenceOfPolicy(policyObj);
        String pattern = this.res.getString("AppliedPolicyObject.switchToLocal");
        Object[] params = new Object[]{policyObj.getTypeDesc()};
        if (appliedObj == null) {
            ObjReference newObj = new ObjReference();
            newObj.setName(policyObj.getTargetName());
            newObj.setTargetId(locPolicyObj.getId());
            newObj.setTargetType(policyObj.getTargetType());
            AppliedPolicyArray array = this.getPolicyArray();
            array.addObjReference(newObj);
            this.addLog(0, MessageFormat.format(pattern, params));
            return true;
        }
        if (appliedObj.getTargetId().equals(locPolicyObj.getId())) {
            return false;
        }
        appliedObj.setTargetId(locPolicyObj.getId());
        this.addLog(0, MessageFormat.format(pattern, params));
        return true;
    }

    /**
     * Creates the applied reference if none exists, then always retargets it to the new policy id.
     * The message pattern depends on whether LicenseObject reports isSBProduct, and the event is
     * written only when needLog is true.
     */
    public void setPolicy(PolicyInt newPolicy, boolean needLog) {
        ObjReference objRef = this.getAppliedReferenceOfPolicy(newPolicy);
        String pattern = "";
        if (objRef == null) {
            objRef = new ObjReference();
            objRef.setName(newPolicy.getTargetName());
            objRef.setTargetType(newPolicy.getTargetType());
            AppliedPolicyArray array = this.getPolicyArray();
            array.addObjReference(objRef);
        }
        objRef.setTargetId(newPolicy.getId());
        if (LicenseObject.getInstance().isSBProduct()) {
            pattern = this.res.getString("AppliedPolicyObject.changeToPolicySB");
        } else {
            pattern = this.res.getString("AppliedPolicyObject.changeToPolicy");
        }
        Object[] params = new Object[]{newPolicy.getTypeDesc(), newPolicy.getName(), this.locName};
        if (needLog) {
            this.addLog(0, MessageFormat.format(pattern, params));
        }
    }

    /**
     * Each default quarantine policy goes through addNewLocalPolicy, so each gets a local
     * reference, an applied reference and its own log entry.
     */
    public void addDefaultQuarantinePolicies(PolicyInt newPolicy) {
        List<PolicyInt> defaultQPolicies = newPolicy.getDefaultQuarantinePolicies();
        if (defaultQPolicies != null) {
            for (PolicyInt policy : defaultQPolicies) {
                this.addNewLocalPolicy(policy);
            }
        }
    }

    /**
     * Removes the applied reference and logs it, then deletes the local policy object through
     * PolicyHandler.deleteObject. That call records the change in the three pending maps before
     * the local reference is removed. With the flag set, each connected quarantine policy is
     * removed the same way, passing true again.
     */
    public void removePolicy(PolicyInt policyObj, boolean isRemoveQuarantinePolicies) {
        ObjReference locObjRef;
        ObjReference objRef = this.getAppliedReferenceOfPolicy(policyObj);
        if (objRef != null) {
            objRef.getParent().removeChild(objRef);
            String pattern = this.res.getString("AppliedPolicyObject.removePolicy");
            Object[] params = new Object[]{policyObj.getTypeDesc(), this.locName};
            this.addLog(0, MessageFormat.format(pattern, params));
        }
        if ((locObjRef = this.getAppliedLocalReferenceOfPolicy(policyObj)) != null) {
            try {
                TopLevelObject localObj = PolicyHandler.getObject(locObjRef.getTargetType(), locObjRef.getTargetId());
                PolicyHandler.deleteObject(localObj, this.deletedObjSet, this.newObjSet, this.changedObjSet);
            }
            catch (ConsoleException e) {
                e.printStackTrace();
            }
            // The local reference is removed even when loading or deleting its object threw.
            locObjRef.getParent().removeChild(locObjRef);
        }
        if (isRemoveQuarantinePolicies) {
            List<PolicyInt> connectedPolicies = policyObj.getQuarantinePolicyObjList();
            if (connectedPolicies != null) {
                for (PolicyInt connectedPolicy : connectedPolicies) {
                    this.removePolicy(connectedPolicy, true);
                }
            }
        }
    }

    /**
     * Returns false when a reference of that type and name already holds the copied id. Otherwise
     * it points the applied reference at the copied id and returns true. If the source's local
     * reference holds the same id, the policy is copied as a new local object instead. Exceptions
     * can leave the applied reference already retargeted.
     */
    public boolean pastePolicy(PolicyReferenceObject object, boolean isQuarantine) throws GUICheckException {
        ObjReference objRef = object.getAppliedPolicy();
        AppliedPolicyArray array = this.getPolicyArray();
        String objType = objRef.getTargetType();
        // The reference name comes from the type and the quarantine flag, so the same type maps to
        // different applied names for normal and quarantine slots.
        String objName = PolicyType.getPolicyTargetNameFromPolicyTargetType(objType, isQuarantine);
        ObjReference oldObjRef = this.getReferenceOfPolicy(objType, objName);
        if (oldObjRef == null || !oldObjRef.getTargetId().equals(objRef.getTargetId())) {
            if (oldObjRef == null) {
                oldObjRef = new ObjReference();
                oldObjRef.setTargetType(objType);
                oldObjRef.setName(objName);
                array.addObjReference(oldObjRef);
            }
            oldObjRef.setTargetId(objRef.getTargetId());
            ObjReference locRef = object.getLocalPolicy();
            // The copied policy is a non-shared one: duplicate it as a new local policy owned by this location
            if (locRef != null && !LicenseObject.getInstance().isSBProduct() && locRef.getTargetId().equals(objRef.getTargetId())) {
                String localRefName = PolicyType.getLocalPolicyTargetNameFromPolicyTargetType(objType, isQuarantine);
                ObjReference oldLocalRef = this.getReferenceOfPolicy(objType, localRefName);
                if (oldLocalRef == null) {
                    oldLocalRef = new ObjReference();
                    oldLocalRef.setTargetType(objType);
                    oldLocalRef.setName(localRefName);
                    array.addObjReference(oldLocalRef);
                } else {
                    // The existing local object is recorded for deletion before the copy is made,
                    // so a failed copy below still leaves it marked deleted.
                    try {
                        ConfigObject oldLocalPolicyObj = PolicyHandler.getObject(objType, oldLocalRef.getTargetId());
                        PolicyHandler.deleteObject((TopLevelObject)oldLocalPolicyObj, this.deletedObjSet, this.newObjSet, this.changedObjSet);
                    }
                    catch (ConsoleException cex) {
                        cex.printStackTrace();
                    }
                }
                try {
                    ConfigObject localPolicyObj = PolicyHandler.getObject(locRef.getTargetType(), locRef.getTargetId());
                    WashIDHandler washer = new WashIDHandler();
                    HashMap<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
                    try {
                        // duplicateObject fills createdObj with the extra objects it makes; these
                        // are merged into newObjSet alongside the top-level copy.
                        TopLevelObject newLoc = (TopLevelObject)washer.duplicateObject(localPolicyObj, createdObj);
                        MetadataAttributes metadata = newLoc.getMetadataAttributes();
                        if (metadata == null) {
                            metadata = new MetadataAttributes();
                            newLoc.setMetadataAttributes(metadata);
                        }
                        // Missing metadata is created first, so the owner can always be set to
                        // this location's id.
                        metadata.setOwner(new GUID(this._ownerId));
                        this.newObjSet.put(newLoc.getId(), newLoc);
                        PolicyHandler.dumpObjects(createdObj, this.newObjSet);
                        // Both references end on the copy's id, so the pasted policy reads back as
                        // local to this location.
                        oldLocalRef.setTargetId(newLoc.getId());
                        oldObjRef.setTargetId(newLoc.getId());
                    }
                    catch (Exception copyEx) {
                        // Copy errors surface with their own message, while a failed load of the
                        // source is reported as a missing source object.
                        throw new GUICheckException(copyEx.getMessage(), null);
                    }
                }
                catch (ConsoleException e) {
                    throw new GUICheckException("Cannot find source object", null);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True only when both the applied and the local reference exist and hold the same target id.
     */
    public boolean isAppliedLocalPolicy(PolicyInt policy) {
        ObjReference objRefApplied = this.getAppliedReferenceOfPolicy(policy);
        ObjReference objRefLocal = this.getAppliedLocalReferenceOfPolicy(policy);
        if (objRefLocal != null && objRefApplied != null && objRefApplied.getTargetId().equals(objRefLocal.getTargetId())) {
            return true;
        }
        return false;
    }

    /**
     * The owner comes from the current array, not from _ownerId, and is stored as its string form.
     */
    public void addLog(int eventId, String desc) {
        GUID owner = PolicyHandler.getOwnerOfObject(this._policyArray);
        this.logList.add(new PolicyLogEvent(eventId, owner.toString(), desc));
    }

    /**
     * Returns the live list, which clearAllObjSets empties.
     */
    public List<PolicyLogEvent> getLogList() {
        return this.logList;
    }

    public void setPhysicalFileObject(PhysicalFileObject obj) {
        this.physicalFileObject = obj;
    }

    public PhysicalFileObject getPhysicalFileObject() {
        return this.physicalFileObject;
    }

    /**
     * Checks only that a reference of that type and name exists, whatever its target id. By
     * contrast, pastePolicy returns false only for a matching id.
     */
    public boolean hasSameTypePolicy(PolicyReferenceObject copiedPolicy, boolean isQuaratine) {
        ObjReference objRef = copiedPolicy.getAppliedPolicy();
        String objType = objRef.getTargetType();
        String objName = PolicyType.getPolicyTargetNameFromPolicyTargetType(objType, isQuaratine);
        ObjReference oldObjRef = this.getReferenceOfPolicy(objType, objName);
        if (oldObjRef != null) {
            return true;
        }
        return false;
    }

    /**
     * Every listed code maps to a fixed reference name, and any other code falls through to
     * "IdsLibraryApplied".
     */
    private String getObjRefName(int applyType) {
        switch (applyType) {
            case 56: {
                return "HostIntegrityApplied";
            }
            case 43: {
                return "FirewallPolicyApplied";
            }
            case 63: {
                return "OpAppProtectionPolicyApplied";
            }
            case 60: {
                return "ServerListApplied";
            }
            case 128: {
                return "PolicyOverrideApplied";
            }
            case 134: {
                return "AvPolicyApplied";
            }
            case 157: {
                return "QuarantineCePolicyApplied";
            }
            case 148: {
                return "LuContentPolicyApplied";
            }
            case 144: {
                return "LuPolicyApplied";
            }
            case 143: {
                return "IdsPolicyApplied";
            }
            case 153: {
                return "QuarantineAvPolicyApplied";
            }
            case 121: {
                return "QuarantineFWPolicyApplied";
            }
            case 123: {
                return "QuarantineOSPPolicyApplied";
            }
            case 158: {
                return "LocalCeQuarantinePolicy";
            }
            case 155: {
                return "QuarantineLuPolicyApplied";
            }
            case 156: {
                return "LocalLuQuarantinePolicy";
            }
            case 161: {
                return "QuarantineIdsPolicyApplied";
            }
            case 162: {
                return "LocalIdsQuarantinePolicy";
            }
            case 154: {
                return "LocalAvQuarantinePolicy";
            }
            case 122: {
                return "LocalFWQuarantinePolicy";
            }
            case 124: {
                return "LocalOSPQuarantinePolicy";
            }
        }
        return "IdsLibraryApplied";
    }

    /**
     * These thirteen names line up with the branches of getAppliedPolicyLocalTargetName and with
     * the types in getAllAppliedPolicyObjectList.
     */
    private List<String> getAllAppliedPolicyTargetNames() {
        ArrayList<String> set = new ArrayList<String>();
        set.add("AvPolicyApplied");
        set.add("FirewallPolicyApplied");
        set.add("HostIntegrityApplied");
        set.add("OpAppProtectionPolicyApplied");
        set.add("PolicyOverrideApplied");
        set.add("LuPolicyApplied");
        set.add("IdsPolicyApplied");
        set.add("QuarantineAvPolicyApplied");
        set.add("QuarantineFWPolicyApplied");
        set.add("QuarantineOSPPolicyApplied");
        set.add("QuarantineCePolicyApplied");
        set.add("QuarantineLuPolicyApplied");
        set.add("QuarantineIdsPolicyApplied");
        return set;
    }

    /**
     * True when some reference stored under the matching local name holds this id, meaning the
     * applied policy is this location's own copy.
     */
    private boolean isLocalAppliedPolicy(String id, String targetName) {
        if (this._policyArray != null) {
            String localTargetName = this.getAppliedPolicyLocalTargetName(targetName);
            for (ObjReference objRef : this._policyArray.getObjReference()) {
                if (!objRef.getName().equals(localTargetName) || !objRef.getTargetId().equals(id)) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs each applied reference name from getAllAppliedPolicyTargetNames with its local
     * counterpart; names outside that list reach the final return.
     */
    private String getAppliedPolicyLocalTargetName(String targetName) {
        if (targetName.equals("AvPolicyApplied")) {
            return "LocalAvPolicy";
        }
        if (targetName.equals("FirewallPolicyApplied")) {
            return "LocalFirewallPolicy";
        }
        if (targetName.equals("HostIntegrityApplied")) {
            return "LocalHostIntegrityPolicy";
        }
        if (targetName.equals("OpAppProtectionPolicyApplied")) {
            return "LocalOpAppProtectionPolicy";
        }
        if (targetName.equals("PolicyOverrideApplied")) {
            return "LocalPolicyOverride";
        }
        if (targetName.equals("LuPolicyApplied")) {
            return "LocalLuPolicy";
        }
        if (targetName.equals("IdsPolicyApplied")) {
            return "LocalIdsPolicy";
        }
        if (targetName.equals("QuarantineAvPolicyApplied")) {
            return "LocalAvQuarantinePolicy";
        }
        if (targetName.equals("QuarantineFWPolicyApplied")) {
            return "LocalFWQuarantinePolicy";
        }
        if (targetName.equals("QuarantineOSPPolicyApplied")) {
            return "LocalOSPQuarantinePolicy";
        }
        if (targetName.equals("QuarantineCePolicyApplied")) {
            return "LocalCeQuarantinePolicy";
        }
        if (targetName.equals("QuarantineLuPolicyApplied")) {
            return "LocalLuQuarantinePolicy";
        }
        if (targetName.equals("QuarantineIdsPolicyApplied")) {
            return "LocalIdsQuarantinePolicy";
        }
        return "";
    }

    /**
     * Returns fresh instances on each call, so callers may set schema objects on them freely; the
     * order here fixes the order of getAllAppliedPolicyFromDB's result.
     */
    private List<PolicyIntObjectBase> getAllAppliedPolicyObjectList() {
        ArrayList<PolicyIntObjectBase> set = new ArrayList<PolicyIntObjectBase>();
        set.add(new AvPolicyObject());
        set.add(new FirewallPolicyObject());
        set.add(new HostIntegrityObject());
        set.add(new AppProtectionPolicyObject());
        set.add(new OverridePolicyObject());
        set.add(new LiveUpdateObject());
        set.add(new IdsPolicyObject());
        set.add(new QuarantineAvPolicyObject());
        set.add(new QuarantineFirewallObject());
        set.add(new QuarantineOSPObject());
        set.add(new QuarantineOverridePolicyObject());
        set.add(new QuarantineLuPolicyObject());
        set.add(new QuarantineIdsPolicyObject());
        return set;
    }
}
