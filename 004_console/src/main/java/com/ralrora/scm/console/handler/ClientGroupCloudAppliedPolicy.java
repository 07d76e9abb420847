package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.schema.CloudAppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;

/** 
 * This class is cloud applied ClientGroup.
 *		  It contains the cloudAppliedPolicyArray if it is not empty 
 *		  and contains current ClientGroup.
 *        It is used to find cloud policy from parent client group.
 * 
 * 
 * 
 * 
 */
public class ClientGroupCloudAppliedPolicy {
    
    /**
     * Either field may be null; the constructor stores what it is given without checks.
     */
    private CloudAppliedPolicyArray cloudAppliedPolicyArray;
    private SemClientGroup          clientGroup;
    
    public ClientGroupCloudAppliedPolicy( SemClientGroup clientGroup, CloudAppliedPolicyArray cloudAppliedPolicyArray ) {
        this.cloudAppliedPolicyArray = cloudAppliedPolicyArray;
        this.clientGroup = clientGroup;
    }

    /**
     * The array belongs to the group returned by getClientGroup, which may be an ancestor of the
     * group first asked about.
     */
    public CloudAppliedPolicyArray getCloudAppliedPolicyArray() {
        return cloudAppliedPolicyArray;
    }
    
    public SemClientGroup getClientGroup() {
        return clientGroup;
    }
    
}
