package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.common.configobject.schema.CloudAppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LoggerUtilities;

/** 
 * Helper class to be used for cloud policy and client group based policy handling.
 * 
 * 
 * 
 */
public class CloudPolicyHandler {
    /**
     * Created lazily on first getInstance call; the class holds no state, so one shared instance
     * is enough.
     */
    private static CloudPolicyHandler singleton = null;
    
    //----------------------------------------------------------------------------------------
    
    public static synchronized CloudPolicyHandler getInstance() {
        if( singleton == null ) {
            singleton = new CloudPolicyHandler();
        }
        return singleton;
    }
    
    //----------------------------------------------------------------------------------------
    
    /** Retreives the CloudAppliedPolicyArray object of the given SemClientGroup object from the policy associated with it.
     *  If the policy is empty or does not have a CloudAppliedPolicyArray object, it will return null,
     *  unless fromParentGroup is set, in which case the parent group is searched.
     * 
     * @param semClientGroup the client group for which to retrieve the CloudAppliedPolicyArray object
     * @param domainId the domain id where the policy is found
     * @param fromParentGroup whether to retrieve from parent group or not
     * @return the ClientGroupCloudAppliedPolicy object containing the CloudAppliedPolicyArray object
     */
    public ClientGroupCloudAppliedPolicy getClientGroupCloudAppliedPolicy( SemClientGroup semClientGroup, GUID domainId, boolean fromParentGroup ) {
        if( semClientGroup != null ) {
            SemGroupPolicy semGroupPolicy           = null;
            CloudAppliedPolicyArray cloudAppliedPolicyArray   = null;
            
            // First, let us retrieve the client group policy's CloudAppliedPolicyArray
            // We get CloudAppliedPolicyArray from the client group's associated policy
            // We get the active policy from the client group
            DataobjectManager dataMgr = DataobjectManager.getInstance();
            // The group's ObjReference points at its policy; a group without one yields null even
            // when fromParentGroup is set, because the parent search sits inside this branch.
            ObjReference groupPolicyRef = semClientGroup.getObjReference();
            if( groupPolicyRef != null ) {
                String targetId = groupPolicyRef.getTargetId();
                try {
                    semGroupPolicy = dataMgr.getSemGroupPolicy( targetId );
                    ConsoleLogger.log( "CloudPolicyHandler > getClientGroupCloudAppliedPolicy >> Target Id for policy : " + targetId );
                    
                    // A missing policy ends the search here; the parent is not consulted in this
                    // case.
                    if( semGroupPolicy == null ) {
                        return null;
                    }
                    cloudAppliedPolicyArray = semGroupPolicy.getOptCloudAppliedPolicyArray();
                    if( cloudAppliedPolicyArray != null ) {
                        ConsoleLogger.log( "CloudPolicyHandler > getClientGroupCloudAppliedPolicy >> group id :" + semClientGroup.getId() );
                        // The first group on the way up whose policy holds a cloud array wins, and
                        // that group is returned with it.
                        return new ClientGroupCloudAppliedPolicy( semClientGroup, cloudAppliedPolicyArray );
                    }

                    if (!fromParentGroup){
                        return null;
                    }

                    AbstractSchema parentGroup = semClientGroup.getParent();
                    if( parentGroup != null && parentGroup instanceof SemClientGroup ) {
                        // Recursion goes through the two-argument overload, so every further
                        // ancestor is searched too; the chain stops at the first parent that is
                        // not a SemClientGroup.
                        return getClientGroupCloudAppliedPolicy( (SemClientGroup) parentGroup, domainId );
                    }
                } catch(ConsoleException ex) {
                    LoggerUtilities.logException(ex);
                    // A data access failure at any level makes the whole lookup return null
                    // instead of propagating.
                    return null;
                }                
            }
        }
        return null;
    }

    /** Retreives the CloudAppliedPolicyArray object of the given SemClientGroup object from the policy associated with it.
     *  If the policy is empty or does not have a CloudAppliedPolicyArray object, it will retreive from the parent group.
     *  If this policy is was not found from the given SemClientGroup object and its parents, it will return null.
     * 
     * @param semClientGroup the client group for which to retrieve the CloudAppliedPolicyArray object
     * @param domainId the domain id where the policy is found
     * @return the ClientGroupCloudAppliedPolicy object containing the CloudAppliedPolicyArray object
     */
    public ClientGroupCloudAppliedPolicy getClientGroupCloudAppliedPolicy( SemClientGroup semClientGroup, GUID domainId ) {
        return getClientGroupCloudAppliedPolicy(semClientGroup, domainId, true );
    }
    
    //----------------------------------------------------------------------------------------
    
    /** Retreives the ObjReference object of a policy from the CloudAppliedPolicyArray object.
     *  The CloudAppliedPolicyArray object is retrieved from the ClientGroup object.
     *  The CloudAppliedPolicyArray object is retrieved from the parent client group and its parents if the policy is not found in the current client group.
     *  If the policy is not found in the current client group nor in its parents, it will return null.
     * 
     * @param semClientGroup the client group for which to retrieve the policy ObjReference object from its CloudAppliedPolicyArray object
     * @param domainId the domain id where the policy is found     
     * @param policyType the type of the CloudAppliedPolicy from which the ObjReference  will be retrieved
     * @param subType the sub-type of the CloudAppliedPolicy from which the ObjReference will be retrieved for Policy Override types. 
     * @param fromParentGroup whether to retrieve from parent group or not
     * @return the ObjReference of the cloud policy, or null if not found
     */
    public ObjReference getPolicyFromCloudAppliedPolicyArray( SemClientGroup semClientGroup, GUID domainId,
                                        String policyType, String subType, boolean fromParentGroup ) {
        ObjReference policyRef = null;

        // Finds the nearest group carrying a cloud array; semClientGroup is then rebound to that
        // group so the parent walk below continues from it, not from the original group.
        ClientGroupCloudAppliedPolicy grpAppliedPolicy = getClientGroupCloudAppliedPolicy( semClientGroup, domainId, fromParentGroup);
        CloudAppliedPolicyArray cloudAppliedPolicyArray = (grpAppliedPolicy != null) ? grpAppliedPolicy.getCloudAppliedPolicyArray() : null;
        semClientGroup = (grpAppliedPolicy != null) ? grpAppliedPolicy.getClientGroup() : null;
        
        if( cloudAppliedPolicyArray != null ) {
            // policyType must not be null, or equals throws; an unrecognised type leaves policyRef
            // null and falls through to the parent search.
            if( policyType.equals( "MemPolicy" ) ) {
                policyRef = cloudAppliedPolicyArray.getObjReferenceByTypeAndName("MemPolicy",
                                                    "CloudMemPolicyApplied");
                
            } else if( policyType.equals( "HidPolicy" ) ) {
                policyRef = cloudAppliedPolicyArray.getObjReferenceByTypeAndName("HidPolicy",
                                                    "CloudHidPolicyApplied");
                
            } else if( policyType.equals( "TdadPolicy" ) ) {
                policyRef = cloudAppliedPolicyArray.getObjReferenceByTypeAndName("TdadPolicy",
                                                    "ExternalTdadPolicyApplied" );
                
            } else if( policyType.equals( "PolicyOverride" ) ) {
                // For PolicyOverride a missing or unknown subType ends the lookup with null
                // without trying parent groups.
                if( subType == null ) {
                    ConsoleLogger.logError( "getPolicyFromCloudAppliedPolicyArray >> Policy Sub Type is null" );
                    return null;
                }

                if( subType.equals( "WhiteList" ) ) {
                    policyRef = cloudAppliedPolicyArray.getObjReferenceByTypeAndName("PolicyOverride", 
                                                            "CloudWhiteListPolicyOverrideApplied" );                  

                } else if( subType.equals( "BlackList" ) ) {
                    policyRef = cloudAppliedPolicyArray.getObjReferenceByTypeAndName("PolicyOverride", 
                                                            "CloudBlackListPolicyOverrideApplied" );                    

                } else {
                    ConsoleLogger.logError( "getPolicyFromCloudAppliedPolicyArray >> Policy Sub Type is not matching with expected value: " + subType );
                    return null;
                }                
            }
            
            if( policyRef != null ) {
                ConsoleLogger.log( "Policy " + policyType + " found in groupId " + ((semClientGroup != null) ? semClientGroup.getId() : null) );
                return policyRef;
            }
            
            // If cloud policy reference still not found, get the reference from the parent group instead (if any)
            if (fromParentGroup){
                // A group can hold a cloud array that lacks this policy type, so the search
                // resumes at the parent of the group that held the array.
                AbstractSchema parentGroup = (semClientGroup != null) ? semClientGroup.getParent() : null;
                if( parentGroup != null && parentGroup instanceof SemClientGroup ) {
                    // The four-argument overload always passes fromParentGroup true, so deeper
                    // levels keep searching.
                    return getPolicyFromCloudAppliedPolicyArray( (SemClientGroup) parentGroup, domainId, policyType, subType );
                }
            }
        }
        return policyRef;
    }

    /** Retreives the ObjReference object of a policy from the CloudAppliedPolicyArray object.
     *  The CloudAppliedPolicyArray object is retrieved from the ClientGroup object.
     *  The CloudAppliedPolicyArray object is retrieved from the parent client group and its parents if the policy is not found in the current client group.
     *  If the policy is not found in the current client group nor in its parents, it will return null.
     * 
     * @param semClientGroup the client group for which to retrieve the policy ObjReference object from its CloudAppliedPolicyArray object
     * @param domainId the domain id where the policy is found     
     * @param policyType the type of the CloudAppliedPolicy from which the ObjReference  will be retrieved
     * @param subType the sub-type of the CloudAppliedPolicy from which the ObjReference will be retrieved for Policy Override types. 
     * @return the ObjReference of the cloud policy, or null if not found
     */
    public ObjReference getPolicyFromCloudAppliedPolicyArray( SemClientGroup semClientGroup, GUID domainId,
                                        String policyType, String subType) {
        return getPolicyFromCloudAppliedPolicyArray(semClientGroup, domainId, policyType, subType, true );
    }

    //----------------------------------------------------------------------------------------
    
    /** Checks whether the given policy is the cloud policy for a specific client group.
     * 
     * @param semClientGroup the client group for which to check whether the given policy is the cloud policy
     * @param domainId the domain id where the policy is found     
     * @param policyType the type of the CloudAppliedPolicy from which the ObjReference will be retrieved
     * @param subType the sub-type of the CloudAppliedPolicy from which the ObjReference will be retrieved for Policy Override types.
     * @param policyId the id of the policy to check whether it is a cloud policy or not
     * @return true if the given policy is a cloud policy; otherwise, false.
     */
    public boolean isCloudPolicy( SemClientGroup semClientGroup, GUID domainId, 
                                        String policyType, String subType, String policyId ) {
        boolean isCloudPolicy = false;
        // Always searches parent groups; policyId must not be null when a reference is found,
        // since equals is called on it.
        ObjReference cloudPolicy = getPolicyFromCloudAppliedPolicyArray( semClientGroup, domainId, policyType, subType );
        if( cloudPolicy != null ) {
            String cloudPolicyId = cloudPolicy.getTargetId();
            if( policyId.equals( cloudPolicyId ) ) {
                isCloudPolicy = true;
            }
        } 
        return isCloudPolicy;
    }
    
    //----------------------------------------------------------------------------------------    
    
    public AmlLowBandwidth getLowBandwidthFromCloudAppliedPolicyArray( SemClientGroup semClientGroup, GUID domainId ) {
        // Walks up the group tree like the policy lookup, returning the nearest AmlLowBandwidth
        // setting, or null when no group up to the root has one.
        AmlLowBandwidth amlLowbandwidthObj = null;
      
        if( semClientGroup != null ) {
            ClientGroupCloudAppliedPolicy grpAppliedPolicy = getClientGroupCloudAppliedPolicy( semClientGroup, domainId );
            CloudAppliedPolicyArray cloudAppliedPolicyArray = (grpAppliedPolicy != null) ? grpAppliedPolicy.getCloudAppliedPolicyArray() : null;
            semClientGroup = (grpAppliedPolicy != null) ? grpAppliedPolicy.getClientGroup() : null;
            if( cloudAppliedPolicyArray != null ) {               
                ExternalCommunication extCommunication = cloudAppliedPolicyArray.getOptExternalCommunication();
                if(extCommunication != null){
                     amlLowbandwidthObj = extCommunication.getOptAmlLowBandwidth();
                }

                if( amlLowbandwidthObj != null ) {
                    ConsoleLogger.log( "Low bandwidth settings found in groupId " + ((semClientGroup != null) ? semClientGroup.getId() : null) );
                    return amlLowbandwidthObj;
                }

                // The array was found but holds no low bandwidth setting, so continue from the
                // parent of the group that owned the array.
                AbstractSchema parentGroup = (semClientGroup != null) ? semClientGroup.getParent() : null;
                if( parentGroup != null && parentGroup instanceof SemClientGroup ) {
                    return getLowBandwidthFromCloudAppliedPolicyArray( (SemClientGroup) parentGroup, domainId );
                }
            }
        }
        return amlLowbandwidthObj;
    }
    
    /**
     * Get low bandwidth configuration from effective cloud policy configuration
     *
     * @param semClientGroup the client group for which to retrieve the low 
     * bandwidth settings object 
     * @param domainId the domain id where the policy is found     
     * @return the low bandwidth flag, or null if no setting is found
     */
    public Boolean isEnableLowBandwidth( SemClientGroup semClientGroup, GUID domainId ){
            // Three states: null when no setting is found anywhere, otherwise the stored flag,
            // which may itself be null.
            Boolean isLowBandwidthEnabled = null;
            
            AmlLowBandwidth lbObject = getLowBandwidthFromCloudAppliedPolicyArray( semClientGroup, domainId );
            if(lbObject != null){
                isLowBandwidthEnabled = lbObject.getOptEnableLowBandwidth();
            }
            ConsoleLogger.log( "Low Bandwidth settings " + isLowBandwidthEnabled );
            
            return isLowBandwidthEnabled;
    }
}
