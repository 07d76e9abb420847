/*
 * Wraps one location's applied-policy array and edits the references in it, each of which binds a
 * policy target type and a reference name to a target object id. Each policy kind has two
 * reference names: an applied name and a local name. A policy counts as local when both references
 * hold the same id. Add, switch, paste and remove operations change these references and fold each
 * policy's pending new, changed and deleted objects into this object's three maps. They also queue
 * log events for later. Lookups resolve references to schema objects through PolicyHandler, either
 * normally or from the database.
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
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.QuarantineAdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.QuarantineAvPolicyObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.dialog.PolicyType;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.QuarantineIdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.QuarantineLuPolicyObject;
import com.ralrora.scm.console.ui.policy.mem.logicobject.QuarantineMemPolicyObject;
import com.ralrora.scm.console.ui.policy.ntr.logicobject.QuarantineNtrPolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.QuarantineOverridePolicyObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.QuarantineUpgradePolicyObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LoggerUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AppliedPolicyObject extends AbstractUIObject
{
    /**
     * Message bundle that supplies the log message patterns used by the add, change, switch and
     * remove operations.
     */
    private MessageResourcesFile res = new MessageResourcesFile(
        "com.ralrora.scm.console.logicobject.logicobject");
    /**
     * Location name inserted as a parameter into most log messages built here.
     */
    String locName;
    /**
     * May be null until getPolicyArray creates it, so every reader checks for null and treats a
     * null array as having no references.
     */
    AppliedPolicyArray policyArray;
    /**
     * Owner id as a string; pastePolicy parses it into a GUID and stamps it on duplicated local
     * policies.
     */
    String ownerId;
    /**
     * Pending objects keyed by object id; policies' own sets are merged in here, and deletions of
     * local policies are recorded through PolicyHandler.deleteObject against all three maps.
     */
    private Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject> ();
    private Map<String, TopLevelObject> changedObjSet = new HashMap<String, TopLevelObject> ();
    private Map<String, TopLevelObject> deletedObjSet = new HashMap<String, TopLevelObject> ();
    /**
     * Log events gathered by addLog; clearAllObjSets empties this list along with the three object
     * maps.
     */
    private List<PolicyLogEvent> logList = new Vector<PolicyLogEvent> ();
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private PhysicalFileObject physicalFileObject;

    public AppliedPolicyObject (AppliedPolicyArray array, String locName,
        String ownerId)
    {
        policyArray = array;
        this.locName = locName;
        this.ownerId = ownerId;
    }

    /**
     * Copies only the reference array, through PolicyHandler.getCopyOfObj; the clone starts with
     * empty object maps, an empty log list and no physical file object.
     */
    public AppliedPolicyObject getClone () throws ConsoleException
    {
        AppliedPolicyArray newAddr = (AppliedPolicyArray) PolicyHandler
            .getCopyOfObj (policyArray);
        return new AppliedPolicyObject (newAddr, locName,
            ownerId);
    }

    /**
     * Returns the same instance it was given, with its schema object set when a matching applied
     * reference exists; null input comes back as null, and a policy with no reference keeps
     * whatever schema it already had.
     */
    public PolicyInt getPolicy (PolicyInt policyObj) throws ConsoleException
    {
        if (policyObj == null)
        {
            return policyObj;
        }
        TopLevelObject schemaObj = getSchemaObjectOfPolicy (policyObj);
        if (schemaObj != null)
        {
            policyObj.setSchemaObj (schemaObj);
        }
        return policyObj;
    }

    /**
     * Returns the object behind the first reference whose type equals the policy's target type and
     * whose name equals its applied target name, or null if there is none.
     */
    public TopLevelObject getSchemaObjectOfPolicy (PolicyInt policyObj)
        throws ConsoleException
    {
        if (policyArray == null)
        {
            return null;
        }
        for (ObjReference objRef : policyArray.getObjReference ())
        {
            if (objRef.getTargetType ().equals (policyObj.getTargetType ()) &&
                objRef.getName ().equals (policyObj.getTargetName ()))
            {
                return PolicyHandler.getObject (objRef.getTargetType (),
                    objRef.getTargetId ());
            }
        }
        return null;
    }
    /**
     * Same matching as getSchemaObjectOfPolicy, but it resolves the object through
     * PolicyHandler.getObjectFromDB instead of getObject.
     */
    public TopLevelObject getSchemaObjectOfPolicyFromDB (PolicyInt policyObj) throws ConsoleException
    {
        if (policyArray == null)
        {
            return null;
        }
        for (ObjReference objRef : policyArray.getObjReference ())
        {
            if (objRef.getTargetType ().equals (policyObj.getTargetType ()) &&
                objRef.getName ().equals (policyObj.getTargetName ()))
            {
                return PolicyHandler.getObjectFromDB (objRef.getTargetType (),
                    objRef.getTargetId ());
            }
        }
        return null;
    }

    /**
     * Matches on reference name only, so a reference of any target type with that name counts.
     */
    public boolean existType (String policyTargetName)
    {
        if (policyArray == null)
        {
            return false;
        }
        for (ObjReference objRef : policyArray.getObjReference ())
        {
            if (objRef.getName ().equals (policyTargetName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Stricter than the link checks: target id, applied name and target type must all match the
     * given policy.
     */
    public boolean existPolicy (PolicyInt policyObj)
    {
        if (policyArray == null)
        {
            return false;
        }
        for (ObjReference objRef : policyArray.getObjReference ())
        {
            if (objRef.getTargetId ().equals (policyObj.getId ()) &&
                objRef.getName ().equals (policyObj.getTargetName ()) &&
                objRef.getTargetType ().equals (policyObj.getTargetType ()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the numeric apply type into a reference name with getObjRefName and returns the target
     * id of the first reference with that name, ignoring target type. A code with no case of its
     * own falls to the default name.
     */
    public String getAppliedPolicyId (int applyType)
        throws ConsoleException
    {
        if (policyArray == null)
        {
            return null;
        }
        String objRefName = getObjRefName (applyType);
        for (ObjReference objRef : policyArray.getObjReference ())
        {
            if (objRef.getName ().equals (objRefName))
            {
                return objRef.getTargetId ();
            }
        }
        return null;
    }

    public boolean hasHostIntegrityPolicy () throws ConsoleException
    {
        // A new instance is built only to supply the target type and applied name that
        // checkPolicyLinkExist compares against.
        PolicyInt policyObj = new HostIntegrityObject ();
        return checkPolicyLinkExist(policyObj);
    }
    /**
     * True when a reference with the policy's target type and applied target name exists; the
     * target id is not examined.
     */
    private boolean checkPolicyLinkExist(PolicyInt policyObj)
    {
        if (policyArray == null)
        {
            return false;
        }
        for (ObjReference objRef : policyArray.getObjReference ())
        {
            if (objRef.getTargetType ().equals (policyObj.getTargetType ()) &&
                objRef.getName ().equals (policyObj.getTargetName ()))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Like checkPolicyLinkExist, but it compares against the policy's local reference name instead
     * of its applied name.
     */
    public boolean checkLocalPolicyLinkExist(PolicyInt policyObj)
    {
        if (policyArray == null)
        {
            return false;
        }
        for (ObjReference objRef : policyArray.getObjReference ())
        {
            if (objRef.getTargetType ().equals (policyObj.getTargetType ()) &&
                objRef.getName ().equals (policyObj.getLocalReferenceName ()))
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasFirewallPolicy () throws ConsoleException
    {
        PolicyInt policyObj = new FirewallPolicyObject ();
        return checkPolicyLinkExist(policyObj);
    }
    /**
     * True only when a local firewall reference exists, its policy loads from the database, it has
     * a firewall rule system, and the merge-local-and-parent flag is set. The optional flag is
     * read first; when it is null, the default value is used.
     */
    public boolean hasInheritedFirewallPolicy () throws ConsoleException
    {
        PolicyInt policyObj = new FirewallPolicyObject ();
        boolean hasFirewall = checkLocalPolicyLinkExist(policyObj);
        if(!hasFirewall)
        {
            return false;
        }
        FwFirewallPolicy fwPolicy = (FwFirewallPolicy)this.getLocalSchemaOfPolicyFromDB(policyObj);
        if(fwPolicy == null)
        {
            return false;
        }
        FirewallRuleSystem fwSystem = fwPolicy.getOptFirewallRuleSystem();
        if(fwSystem == null)
        {
            return false;
        }
        Boolean inherit = fwSystem.getOptMergeLocalAndParentRules();
        if(inherit == null)
        {
            inherit = fwSystem.getDefMergeLocalAndParentRules();
        }
        return inherit;
    }

    public String getLocName ()
    {
        return locName;
    }

    /**
     * Checks each kind from getAllAppliedPolicyObjectList and keeps only those with a schema
     * object here, marking each with isAppliedLocalPolicy. Result order follows that list. The
     * list is unmodifiable, but the policy objects in it are not.
     */
    public List<PolicyInt> getAllAppliedPolicy () throws ConsoleException
    {
        List<PolicyInt> allPolicy = new ArrayList<PolicyInt> ();
        if (policyArray != null)
        {
            for (PolicyInt plObj : getAllAppliedPolicyObjectList ())
            {
            	TopLevelObject schObj = this.getSchemaObjectOfPolicy (plObj);
            	if (schObj != null)
            	{
            		plObj.setSchemaObj(schObj);
            		plObj.setLocalPolicy(isAppliedLocalPolicy(plObj));
            		allPolicy.add(plObj);
            	}
            }
        }
        return Collections.unmodifiableList (allPolicy);
    }

    /**
     * As getAllAppliedPolicy, with each policy read from the database.
     */
    public List<PolicyInt> getAllAppliedPolicyFromDB () throws ConsoleException
    {
        List<PolicyInt> allPolicy = new ArrayList<PolicyInt> ();
        if (policyArray != null)
        {
            // Fresh instances on every call, so setting schema and local flags here does not touch
            // objects held elsewhere.
            List<PolicyIntObjectBase> allObjs = getAllAppliedPolicyObjectList ();
            for (PolicyInt plObj : allObjs)
            {
            	TopLevelObject schObj = this.getSchemaObjectOfPolicyFromDB (plObj);
            	if (schObj != null)
            	{
            		plObj.setSchemaObj(schObj);
            		boolean isLocal = isAppliedLocalPolicy(plObj);
            		plObj.setLocalPolicy(isLocal);
            		allPolicy.add(plObj);
            	}                
            }
        }
        return Collections.unmodifiableList (allPolicy);
    }
    /**
     * Collects ObjInfoObject entries for references whose names are in the known applied-name
     * list. The ids are fetched in one batch call to DataobjectManager.
     */
    public List<ObjInfoObject> getAllAppliedPolicyObjInfo ()
    {
        List<ObjInfoObject> objInfoObjs = new ArrayList<ObjInfoObject> ();
        if (policyArray != null)
        {
            // Maps applied name to target id; if two references share a name, the later one
            // overwrites the earlier id.
            Map<String, String> refs = new HashMap<String, String> ();
            List<String> targetNames = getAllAppliedPolicyTargetNames ();
            for (ObjReference objRef : policyArray.getObjReference ())
            {
                String targetName = objRef.getName ();
                if (targetNames.contains (targetName))
                {
                    refs.put (targetName, objRef.getTargetId ());
                }
            }
            if (!refs.isEmpty ())
            {
                try
                {
                    // Ids absent from the returned map are skipped; on a ConsoleException the
                    // error is logged and the list gathered so far (empty here) is returned
                    // instead of throwing.
                    HashMap<String, ObjInfo> objInfos = DataobjectManager
                        .getInstance ().getMutipleObjectInfo (new ArrayList<String> (refs.values ()));
                    Iterator<Map.Entry<String, String>> itr = refs.entrySet ().iterator ();
                    while (itr.hasNext ())
                    {
                        Map.Entry<String, String> ref = itr.next ();
                        String targetName = ref.getKey ();
                        String id = ref.getValue ();
                        ObjInfo info = objInfos.get (id);
                        if (info != null)
                        {
                            // Each entry records whether the same id is also held by the matching
                            // local reference, which is what makes it a local policy.
                            objInfoObjs
                                .add (new ObjInfoObject (
                                    isLocalAppliedPolicy (id, targetName), info,
                                    targetName));
                        }
                    }
                }
                catch (ConsoleException ex)
                {
                    LoggerUtilities.logException (ex);
                }
            }
        }
        return objInfoObjs;
    }

    /**
     * Points the applied reference at the shared policy, creating it if needed, then drops any
     * local reference and deletes its object. The policy's pending object sets are merged here,
     * the policy's own sets are cleared, and the addition is logged.
     */
    public void addNewSharedPolicy (PolicyInt policy)
    {
        // Called before any lookup so the array exists; a reference created below is added to it.
        AppliedPolicyArray array = getPolicyArray ();
        ObjReference objRef = getAppliedReferenceOfPolicy (policy);
        if (objRef == null)
        {
            objRef = new ObjReference ();
            objRef.setTargetType (policy.getTargetType ());
            objRef.setName (policy.getTargetName ());

            array.addObjReference (objRef);
        }
        objRef.setTargetId (policy.getId ());
        // remove the local one
        ObjReference locObjRef = getAppliedLocalReferenceOfPolicy (policy);
        if (locObjRef != null)
        {
        	try {
				TopLevelObject localObj = PolicyHandler.getObject (locObjRef.getTargetType (), locObjRef.getTargetId ());
				// A failure to load or delete the local object is only logged; the local reference
				// is still removed below.
				PolicyHandler.deleteObject (localObj, deletedObjSet, newObjSet, changedObjSet);
			} catch (ConsoleException e) {
					LoggerUtilities.logException (e);
			}
            locObjRef.getParent ().removeChild (locObjRef);
        }
        // Merging and then clearing moves ownership of the pending changes from the policy to this
        // object, so they are not recorded twice.
        PolicyHandler.dumpObjects (policy.getNewObjSet (), newObjSet);
        PolicyHandler.dumpObjects (policy.getChangedObjSet (), changedObjSet);
        PolicyHandler.dumpObjects (policy.getDeletedObjSet (), deletedObjSet);
        policy.clearAllObjSets ();
        String pattern = res.getString ("AppliedPolicyObject.addPolicy");
        Object[] params = new Object[] {policy.getTypeDesc (), policy.getName (),
            locName};
        addLog (0,
            MessageFormat.format (pattern, params));
    }

    /**
     * Finds or creates the local reference matching the policy's target type and local name, and
     * points it at the policy. The policy's owner is set from the array's owner, and its pending
     * sets are merged here. Finally setPolicy replaces the applied reference with the same id, so
     * isAppliedLocalPolicy reports the policy as local.
     */
    public void addNewLocalPolicy (PolicyInt policy)
    {
        // Must come first so policyArray is non-null when its owner is read for the owner id
        // below.
        AppliedPolicyArray array = getPolicyArray ();
        ObjReference objRef2 = null;
        for (ObjReference objRef : array.getObjReference ())
        {
            if (objRef.getName ().equals (policy.getLocalReferenceName ()) &&
                objRef.getTargetType ().equals (policy.getTargetType ()))
            {
                objRef2 = objRef;
                break;
            }
        }
        if (objRef2 == null)
        {
            objRef2 = new ObjReference ();
            objRef2.setTargetType (policy.getTargetType ());
            objRef2.setName (policy.getLocalReferenceName ());
            array.addObjReference (objRef2);
        }
        objRef2.setTargetId (policy.getId ());
        GUID owner = PolicyHandler.getOwnerOfObject (policyArray);
        policy.setOwnerId (owner.toString ());
        PolicyHandler.dumpObjects (policy.getNewObjSet (), newObjSet);
        PolicyHandler.dumpObjects (policy.getChangedObjSet (), changedObjSet);
        PolicyHandler.dumpObjects (policy.getDeletedObjSet (), deletedObjSet);
        policy.clearAllObjSets ();
        String pattern = res.getString ("AppliedPolicyObject.addNonSharePolicy");
        Object[] params = new Object[] {policy.getTypeDesc (), policy.getName (),
            locName};
        addLog (0,
            MessageFormat.format (pattern, params));
        // Passing false suppresses the change message, because the add message has already been
        // logged above.
        setPolicy(policy, false);
    }

    /**
     * Creates an empty array on first use; callers that add references go through here, while
     * getAppliedPolicyArray returns the field as is, possibly null.
     */
    public AppliedPolicyArray getPolicyArray ()
    {
        if (policyArray == null)
        {
            policyArray = new AppliedPolicyArray ();
        }
        return policyArray;
    }

    public AppliedPolicyArray getAppliedPolicyArray ()
    {
        return policyArray;
    }

    public Map<String, TopLevelObject> getNewObjSet ()
    {
        return newObjSet;
    }

    public Map<String, TopLevelObject> getChangedObjSet ()
    {
        return changedObjSet;
    }

    public Map<String, TopLevelObject> getDeletedObjSet ()
    {
        return deletedObjSet;
    }

    /**
     * Clears the pending log events as well, so call it only after both the object changes and the
     * log have been consumed.
     */
    public void clearAllObjSets ()
    {
        newObjSet.clear ();
        changedObjSet.clear ();
        deletedObjSet.clear ();
        logList.clear ();
    }

    /**
     * Resolves the first reference matching the policy's target type and local reference name, or
     * returns null when the array is null or no reference matches.
     */
    public TopLevelObject getLocalSchemaOfPolicy (PolicyInt policyObj)
        throws ConsoleException
    {
        if (policyArray == null)
        {
            return null;
        }
        for (ObjReference objRef : policyArray.getObjReference ())
        {
            if (objRef.getTargetType ().equals (policyObj.getTargetType ()) &&
                objRef.getName ().equals (policyObj.getLocalReferenceName ()))
            {
                return PolicyHandler.getObject (objRef.getTargetType (),
                    objRef.getTargetId ());
            }
        }
        return null;
    }
    /**
     * Database-reading twin of getLocalSchemaOfPolicy, used by hasInheritedFirewallPolicy.
     */
    public TopLevelObject getLocalSchemaOfPolicyFromDB (PolicyInt policyObj)
    throws ConsoleException
    {
	    if (policyArray == null)
	    {
	        return null;
	    }
	    for (ObjReference objRef : policyArray.getObjReference ())
	    {
	        if (objRef.getTargetType ().equals (policyObj.getTargetType ()) &&
	            objRef.getName ().equals (policyObj.getLocalReferenceName ()))
	        {
	            return PolicyHandler.getObjectFromDB (objRef.getTargetType (),
	                objRef.getTargetId ());
	        }
	    }
	    return null;
    }

    /**
     * Returns every matching applied reference, not just the first; an empty list when the array
     * is null or nothing matches.
     */
    public List<ObjReference> getAppliedReferenceList (PolicyInt policyObj)
    {
        List<ObjReference> result = new ArrayList<ObjReference> ();
        if (policyArray == null)
        {
            return result;
        }
        for (ObjReference objRef : policyArray.getObjReference ())
        {
            if (objRef.getTargetType ().equals (policyObj.getTargetType ()) &&
                objRef.getName ().equals (policyObj.getTargetName ()))
            {
                result.add (objRef);
            }
        }
        return result;
    }

    public ObjReference getAppliedReferenceOfPolicy (PolicyInt policyObj)
    {
        return getReferenceOfPolicy (policyObj.getTargetType (),
            policyObj.getTargetName ());
    }

    /**
     * Shared lookup returning the first reference with both the given type and name, or null;
     * callers choose the applied or local name.
     */
    private ObjReference getReferenceOfPolicy (String targetType, String targetName)
    {
        if (policyArray == null)
        {
            return null;
        }
        for (ObjReference objRef : policyArray.getObjReference ())
        {
            if (objRef.getTargetType ().equals (targetType) &&
                objRef.getName ().equals (targetName))
            {
                return objRef;
            }
        }
        return null;
    }

    public ObjReference getAppliedLocalReferenceOfPolicy (PolicyInt policyObj)
    {
        return getReferenceOfPolicy (policyObj.getTargetType (),
            policyObj.getLocalReferenceName ());
    }

    /**
     * Returns true when the applied reference was created or retargeted to the local object's id,
     * and false when it already pointed there. Only the true cases are logged, and the message
     * carries just the type description.
     */
    public boolean switchToLocalPolicy (PolicyInt policyObj,
        TopLevelObject locPolicyObj) throws ConsoleException
    {
        ObjReference appliedObj = getAppliedReferenceOfPolicy (policyObj);
        String pattern = res.getString ("AppliedPolicyObject.switchToLocal");
        Object[] params = new Object[] {policyObj.getTypeDesc ()};
        if (appliedObj == null)
        {
            ObjReference newObj = new ObjReference ();
            newObj.setName (policyObj.getTargetName ());
            newObj.setTargetId (locPolicyObj.getId ());
            newObj.setTargetType (policyObj.getTargetType ());
            AppliedPolicyArray array = getPolicyArray ();
            array.addObjReference (newObj);
            addLog (0, MessageFormat.format (pattern, params));
            return true;
        }
        if (appliedObj.getTargetId ().equals (locPolicyObj.getId ()))
        {
            return false;
        }
        appliedObj.setTargetId (locPolicyObj.getId ());
        addLog (0, MessageFormat.format (pattern, params));
        return true;
    }

    /**
     * Removes every applied reference of the policy's type and name before adding exactly one new
     * reference, so at most one remains afterwards. For example, two existing matches are removed
     * last-first and a single new one is added.
     */
    public void setPolicy(PolicyInt newPolicy, boolean needLog)
    {
        List<ObjReference> list = getAppliedReferenceList (newPolicy);
        String pattern = "";
        ObjReference objRef = null;
        AppliedPolicyArray array = getPolicyArray ();
        if (list.size () > 0)
        {
            int size = list.size ();
            for (int i = size - 1; i >= 0; i--)
            {
                array.removeObjReference (list.get (i));
            }
            list.clear ();
        }
        objRef = new ObjReference ();
        objRef.setName (newPolicy.getTargetName ());
        objRef.setTargetType (newPolicy.getTargetType ());
        objRef.setTargetId (newPolicy.getId ());
        array.addObjReference (objRef);
        // The message pattern depends on the license product check; the chosen pattern is used
        // only when needLog is true.
        if(LicenseObject.getInstance().isSBProduct())
        	pattern = res.getString ("AppliedPolicyObject.changeToPolicySB");
        else
        	pattern = res.getString ("AppliedPolicyObject.changeToPolicy");
        Object[] params = new Object[] {newPolicy.getTypeDesc (),
            newPolicy.getName (), locName};
        if (needLog)
        {
            addLog (0, MessageFormat.format (
                pattern, params));
        }
    }

    /**
     * Each default quarantine policy goes through addNewLocalPolicy, so each becomes a local
     * policy with its own references, merged object sets and log entry; a null list adds nothing.
     */
    public void addDefaultQuarantinePolicies (PolicyInt newPolicy)
    {
        List<PolicyInt> defaultQPolicies = newPolicy
            .getDefaultQuarantinePolicies ();
        if (defaultQPolicies != null)
        {
            for (PolicyInt policy : defaultQPolicies)
            {
                addNewLocalPolicy (policy);
            }
        }
    }

    /**
     * Removes the applied reference (logging only if one existed) and then the local reference,
     * deleting the local object through PolicyHandler. When asked, it recurses into the policy's
     * quarantine policies, passing true so their own quarantine lists are also removed.
     */
    public void removePolicy (PolicyInt policyObj, boolean isRemoveQuarantinePolicies)
    {
        ObjReference objRef = getAppliedReferenceOfPolicy (policyObj);
        if (objRef != null)
        {
            objRef.getParent ().removeChild (objRef);
            String pattern = res.getString ("AppliedPolicyObject.removePolicy");
            Object[] params = new Object[] {policyObj.getTypeDesc (), locName};
            addLog (0, MessageFormat.format (
                pattern, params));
        }
        ObjReference locObjRef = getAppliedLocalReferenceOfPolicy (policyObj);
        if (locObjRef != null)
        {
        	try {
				TopLevelObject localObj = PolicyHandler.getObject (locObjRef.getTargetType (), locObjRef.getTargetId ());
				PolicyHandler.deleteObject (localObj, deletedObjSet, newObjSet, changedObjSet);
			} catch (ConsoleException e) {
					LoggerUtilities.logException (e);
			}
            locObjRef.getParent ().removeChild (locObjRef);
        }
        if (isRemoveQuarantinePolicies)
        {
            List<PolicyInt> connectedPolicies = policyObj
                .getQuarantinePolicyObjList ();
            if (connectedPolicies != null)
            {
                for (PolicyInt connectedPolicy : connectedPolicies)
                {
                    removePolicy (connectedPolicy, true);
                }
            }
        }
    }

    /**
     * Unlike removePolicy, this leaves the applied reference in place and logs nothing. Connected
     * quarantine policies, when requested, are still removed completely through removePolicy.
     */
    public void removeLocalPolicy (PolicyInt policyObj, boolean isRemoveQuarantinePolicies)
    {
        ObjReference locObjRef = getAppliedLocalReferenceOfPolicy (policyObj);
        if (locObjRef != null)
        {
        	try {
				TopLevelObject localObj = PolicyHandler.getObject (locObjRef.getTargetType (), locObjRef.getTargetId ());
				PolicyHandler.deleteObject (localObj, deletedObjSet, newObjSet, changedObjSet);
			} catch (ConsoleException e) {
					LoggerUtilities.logException (e);
			}
            locObjRef.getParent ().removeChild (locObjRef);
        }
        if (isRemoveQuarantinePolicies)
        {
            List<PolicyInt> connectedPolicies = policyObj
                .getQuarantinePolicyObjList ();
            if (connectedPolicies != null)
            {
                for (PolicyInt connectedPolicy : connectedPolicies)
                {
                    removePolicy (connectedPolicy, true);
                }
            }
        }
    }

    /**
     * Applies a copied reference under the applied name PolicyType derives from its type and the
     * quarantine flag. It returns false when that reference already targets the same id, and true
     * otherwise.
     */
    public boolean pastePolicy (PolicyReferenceObject object,
        boolean isQuarantine) throws GUICheckException
    {
        ObjReference objRef = object.getAppliedPolicy ();

    	AppliedPolicyArray array = getPolicyArray ();
    	String objType = objRef.getTargetType ();
        String appliedName = PolicyType
            .getPolicyTargetNameFromPolicyTargetType (objType, isQuarantine);
        ObjReference oldObjRef = getReferenceOfPolicy (objType,
            appliedName);
        // Same id already applied: nothing changes and nothing is copied.
        if (oldObjRef != null &&
            oldObjRef.getTargetId ().equals (objRef.getTargetId ()))
        {
            return false;
        }
        if (oldObjRef == null)
        {
            oldObjRef = new ObjReference ();
            oldObjRef.setTargetType (objType);
            oldObjRef.setName (appliedName);
            array.addObjReference (oldObjRef);
        }
        // The applied reference takes the source id here and keeps it if the local copy below
        // throws; the branch below then overwrites it with the duplicate's id.
        oldObjRef.setTargetId (objRef.getTargetId ());
        ObjReference locRef = object.getLocalPolicy ();
        // A matching local and applied id on the source means it was a local policy, so it is
        // duplicated rather than shared; for the SB product it stays shared by id.
        if (locRef != null && !LicenseObject.getInstance().isSBProduct () &&
            locRef.getTargetId ().equals (objRef.getTargetId ()))
        {
            // copy the local policy
            String localRefName = PolicyType
                .getLocalPolicyTargetNameFromPolicyTargetType (objType,
                    isQuarantine);
            ObjReference oldLocalRef = getReferenceOfPolicy (objType,
                localRefName);
            if (oldLocalRef == null)
            {
                oldLocalRef = new ObjReference ();
                oldLocalRef.setTargetType (objType);
                oldLocalRef.setName (localRefName);
                array.addObjReference (oldLocalRef);
            }
            else
            {
            // drop the previous local policy from all object sets
            	try {
            		// The object behind the existing local reference is deleted because that
            		// reference is about to point at the new duplicate.
            		ConfigObject oldLocalPolicyObj = PolicyHandler.getObject (objType, oldLocalRef.getTargetId ());
            		PolicyHandler.deleteObject((TopLevelObject)oldLocalPolicyObj, deletedObjSet, newObjSet, changedObjSet);
            	}
            	catch (ConsoleException cex)
            	{
            		LoggerUtilities.logException(cex);
            	}
            }
            try
            {
                ConfigObject localPolicyObj = PolicyHandler.getObject (
                    locRef.getTargetType (), locRef.getTargetId ());
                WashIDHandler washer = new WashIDHandler ();
                Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject> ();
                try
                {
                    // WashIDHandler.duplicateObject fills createdObj with the extra objects it
                    // creates; those are registered as new along with the duplicate itself.
                    TopLevelObject newLoc = (TopLevelObject) washer
                        .duplicateObject (localPolicyObj, createdObj);
                    MetadataAttributes metadata = newLoc
                        .getMetadataAttributes ();
                    if (metadata == null)
                    {
                        metadata = new MetadataAttributes ();
                        newLoc.setMetadataAttributes (metadata);
                    }

                    // The copy is stamped with this location's owner so it belongs here rather
                    // than to the source's owner.
                    metadata.setOwner (new GUID (ownerId));
                    newObjSet.put (newLoc.getId (), newLoc);
                    PolicyHandler.dumpObjects (createdObj, newObjSet);
                    oldLocalRef.setTargetId (newLoc.getId ());
                    // Both references end on the duplicate's id, which is what makes
                    // isAppliedLocalPolicy report it as local.
                    oldObjRef.setTargetId (newLoc.getId ());
                }
                catch (Exception e1)
                {
                    // Any failure during duplication becomes a GUICheckException carrying the
                    // original message; a ConsoleException from loading the source is reported as
                    // a missing source object instead.
                    throw new GUICheckException (e1.getMessage (), null);
                }
            }
            catch (ConsoleException ex)
            {
                throw new GUICheckException ("Cannot find source object", null);
            }
        }
        return true;
    }
    /**
     * True only when both the applied and the local reference exist and hold the same target id; a
     * local reference alone is not enough.
     */
    public boolean isAppliedLocalPolicy(PolicyInt policy)
    {
        ObjReference objRefApplied = getAppliedReferenceOfPolicy (policy);
        ObjReference objRefLocal = getAppliedLocalReferenceOfPolicy (policy);

        if (objRefLocal != null && objRefApplied != null &&
            objRefApplied.getTargetId ().equals (objRefLocal.getTargetId ()))
        {
        	return true;
        }
        return false;
    }

    /**
     * Each event records the owner of the reference array, read at the time of the call, together
     * with the given event id and description.
     */
    public void addLog (int eventId, String desc)
    {
        GUID owner = PolicyHandler.getOwnerOfObject (policyArray);
        logList.add (new PolicyLogEvent (eventId, owner.toString (), desc));
    }

    public List<PolicyLogEvent> getLogList ()
    {
        return logList;
    }

    public void setPhysicalFileObject (PhysicalFileObject obj)
    {
    	physicalFileObject = obj;
    }

    public PhysicalFileObject getPhysicalFileObject ()
    {
        return physicalFileObject;
    }

    /**
     * Checks only whether an applied reference exists for the copied policy's type under the
     * derived name, whatever its target id; pastePolicy would then replace it rather than add one.
     */
    public boolean hasSameTypePolicy (PolicyReferenceObject copiedPolicy,
        boolean isQuaratine)
    {
        ObjReference objRef = copiedPolicy.getAppliedPolicy ();
        String objType = objRef.getTargetType ();
        String objName = PolicyType
            .getPolicyTargetNameFromPolicyTargetType (objType, isQuaratine);
        ObjReference oldObjRef = getReferenceOfPolicy (objType,
            objName);
        if(oldObjRef != null)
        {
        	return true;
        }
        return false;
    }


    /**
     * Maps an apply-type code to a reference name; any code without a case returns
     * "IdsLibraryApplied". For example, 143 yields "IdsPolicyApplied", while 0 yields the default.
     */
    private String getObjRefName (int applyType)
    {
        switch (applyType)
        {
            case 43:
                return "FirewallPolicyApplied";
            case 56:
                return "HostIntegrityApplied";
            case 60:
                return "ServerListApplied";
            case 63:
                return "OpAppProtectionPolicyApplied";
            case 121:
                return "QuarantineFWPolicyApplied";
            case 122:
                return "LocalFWQuarantinePolicy";
            case 123:
                return "QuarantineOSPPolicyApplied";
            case 124:
                return "LocalOSPQuarantinePolicy";
            case 128:
                return "PolicyOverrideApplied";
            case 134:
                return "AvPolicyApplied";
            case 143:
                return "IdsPolicyApplied";
            case 144:
                return "LuPolicyApplied";
            case 148:
                return "LuContentPolicyApplied";
            case 153:
                return "QuarantineAvPolicyApplied";
            case 154:
                return "LocalAvQuarantinePolicy";
            case 155:
                return "QuarantineLuPolicyApplied";
            case 156:
                return "LocalLuQuarantinePolicy";
            case 157:
                return "QuarantineCePolicyApplied";
            case 158:
                return "LocalCeQuarantinePolicy";
            case 161:
                return "QuarantineIdsPolicyApplied";
            case 162:
                return "LocalIdsQuarantinePolicy";
            case 169:
            	return "MemPolicyApplied";
            case 171:
            	return "NtrPolicyApplied";
            case 173:
            	return "QuarantineNtrPolicyApplied";
            case 174:
            	return "LocalNtrQuarantinePolicy";
            case 306:
                return "HidPolicyApplied";
            case 308:
                return "TdadPolicyApplied";
            case 309:
            	return "UpgradePolicyApplied";
            case 312:
            	return "LocalUpgradeQuarantinePolicy";
            case 313:
                return "AdaptivePolicyApplied";
            case 315:
            	return "QuarantineAdaptivePolicyApplied";
            case 316:
            	return "LocalAdaptiveQuarantinePolicy";
            default:
                return "IdsLibraryApplied";
        }
    }

    /**
     * Applied names accepted by getAllAppliedPolicyObjInfo, plain kinds first and then quarantine
     * kinds; a new list is built on each call.
     */
    private List<String> getAllAppliedPolicyTargetNames ()
    {
        List<String> set = new ArrayList<String> ();
        set.add ("AvPolicyApplied");
        set.add ("FirewallPolicyApplied");
        set.add ("HostIntegrityApplied");
        set.add ("OpAppProtectionPolicyApplied");
        set.add ("PolicyOverrideApplied");
        set.add ("LuPolicyApplied");
        set.add ("IdsPolicyApplied");
        set.add ("HidPolicyApplied");
        set.add ("TdadPolicyApplied");
        set.add ("MemPolicyApplied");
        set.add ("NtrPolicyApplied");
        set.add ("UpgradePolicyApplied");
        set.add ("AdaptivePolicyApplied");

        set.add ("QuarantineAvPolicyApplied");
        set.add ("QuarantineFWPolicyApplied");
        set.add ("QuarantineOSPPolicyApplied");
        set.add ("QuarantineCePolicyApplied");
        set.add ("QuarantineLuPolicyApplied");
        set.add ("QuarantineIdsPolicyApplied");
        set.add ("QuarantineMemPolicyApplied");
        set.add ("QuarantineNtrPolicyApplied");
        set.add ("QuarantineUpgradePolicyApplied");
        set.add ("QuarantineAdaptivePolicyApplied");
        return set;
    }

    /**
     * Looks for a reference carrying the local name paired with the applied name and the same id.
     * For example, "AvPolicyApplied" with id X is local when a "LocalAvPolicy" reference also
     * targets X.
     */
    private boolean isLocalAppliedPolicy (String id, String targetName)
    {
        if (policyArray != null)
        {
            String localTargetName = getAppliedPolicyLocalTargetName (targetName);
            for (ObjReference objRef : policyArray.getObjReference ())
            {
                if (objRef.getName ().equals (localTargetName) &&
                    objRef.getTargetId ().equals (id))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pairs each applied name with its local name, for example "QuarantineFWPolicyApplied" with
     * "LocalFWQuarantinePolicy"; any other name yields an empty string.
     */
    private String getAppliedPolicyLocalTargetName (String targetName)
    {
        if (targetName.equals ("AvPolicyApplied"))
        {
            return "LocalAvPolicy";
        }
        if (targetName.equals ("FirewallPolicyApplied"))
        {
            return "LocalFirewallPolicy";
        }
        if (targetName.equals ("HostIntegrityApplied"))
        {
            return "LocalHostIntegrityPolicy";
        }
        if (targetName.equals ("OpAppProtectionPolicyApplied"))
        {
            return "LocalOpAppProtectionPolicy";
        }
        if (targetName.equals ("PolicyOverrideApplied"))
        {
            return "LocalPolicyOverride";
        }
        if (targetName.equals ("LuPolicyApplied"))
        {
            return "LocalLuPolicy";
        }
        if (targetName.equals ("IdsPolicyApplied"))
        {
            return "LocalIdsPolicy";
        }
        if (targetName.equals ("HidPolicyApplied"))
        {
            return "LocalHidPolicy";
        }
        if (targetName.equals ("TdadPolicyApplied"))
        {
            return "LocalTdadPolicy";
        }
        if (targetName.equals ("MemPolicyApplied"))
        {
            return "LocalMemPolicy";
        }
        if (targetName.equals ("NtrPolicyApplied"))
        {
            return "LocalNtrPolicy";
        }
        if (targetName.equals ("UpgradePolicyApplied"))
        {
            return "LocalUpgradePolicy";
        }
        if (targetName.equals ("AdaptivePolicyApplied"))
        {
        	return "LocalAdaptivePolicy";
        }
        if (targetName.equals ("QuarantineAvPolicyApplied"))
        {
            return "LocalAvQuarantinePolicy";
        }
        if (targetName.equals ("QuarantineFWPolicyApplied"))
        {
            return "LocalFWQuarantinePolicy";
        }
        if (targetName.equals ("QuarantineOSPPolicyApplied"))
        {
            return "LocalOSPQuarantinePolicy";
        }
        if (targetName.equals ("QuarantineCePolicyApplied"))
        {
            return "LocalCeQuarantinePolicy";
        }
        if (targetName.equals ("QuarantineLuPolicyApplied"))
        {
            return "LocalLuQuarantinePolicy";
        }
        if (targetName.equals ("QuarantineIdsPolicyApplied"))
        {
            return "LocalIdsQuarantinePolicy";
        }
        if (targetName.equals ("QuarantineMemPolicyApplied"))
        {
            return "LocalMemQuarantinePolicy";
        }
        if (targetName.equals ("QuarantineNtrPolicyApplied"))
        {
            return "LocalNtrQuarantinePolicy";
        }
        if (targetName.equals ("QuarantineUpgradePolicyApplied"))
        {
            return "LocalUpgradeQuarantinePolicy";
        }
        if (targetName.equals ("QuarantineAdaptivePolicyApplied"))
        {
        	return "LocalAdaptiveQuarantinePolicy";
        }
        return "";
    }

    /**
     * Builds fresh instances of each policy kind, plain ones first and then quarantine ones; the
     * two getAllAppliedPolicy methods read only their type and names and then attach schema
     * objects to them.
     */
    private List<PolicyIntObjectBase> getAllAppliedPolicyObjectList ()
    {
        List<PolicyIntObjectBase> set = new ArrayList<PolicyIntObjectBase> ();
        set.add (new AvPolicyObject ());
        set.add (new FirewallPolicyObject ());
        set.add (new HostIntegrityObject ());
        set.add (new AppProtectionPolicyObject ());
        set.add (new OverridePolicyObject());
        set.add (new LiveUpdateObject ());
        set.add (new IdsPolicyObject ());
        set.add (new HidPolicyObject ());
        set.add (new TdadPolicyObject());
        set.add (new MemPolicyObject ());
        set.add (new NtrPolicyObject ());
        set.add (new UpgradePolicyObject ());
        set.add (new AdaptivePolicyObject ());
        set.add (new QuarantineAvPolicyObject ());
        set.add (new QuarantineFirewallObject ());
        set.add (new QuarantineOSPObject ());
        set.add (new QuarantineOverridePolicyObject());
        set.add (new QuarantineLuPolicyObject ());
        set.add (new QuarantineIdsPolicyObject ());
        set.add (new QuarantineMemPolicyObject ());
        set.add (new QuarantineNtrPolicyObject ());
        set.add (new QuarantineUpgradePolicyObject ());
        set.add (new QuarantineAdaptivePolicyObject ());
        return set;
    }

}
