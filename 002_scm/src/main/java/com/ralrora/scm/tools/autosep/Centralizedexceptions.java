/*
 * Creates a new exception (override) policy with a fresh GUID id, the current administrator as
 * creator, the given name and empty metadata, and returns it wrapped in an OverridePolicyObject.
 * No other fields are set.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

public class Centralizedexceptions 
{

public OverridePolicyObject create_exception_policy(String name)
{
    PolicyOverride policyoverride=new PolicyOverride();
    String guid=new GUIDGenerator().getGUIDString();
    policyoverride.setId(guid);
    policyoverride.setOptCreator(DataobjectManager.getInstance().getCurrentAdministrator().getName());
    policyoverride.setName(name);
    MetadataAttributes metadataattributes = new MetadataAttributes();
    policyoverride.setMetadataAttributes(metadataattributes);      
    return new OverridePolicyObject(policyoverride);


}






}
