/*
 * Policy object for Mac admin-defined scans. It supplies the fixed type name, link names and item
 * type 400 that the PolicyObjectBase machinery uses, and it turns raw TopLevelObjects back into
 * wrappers of this class.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;

public class MacAdminDefinedScanObject extends PolicyObjectBase
{
    /**
     * Constructor
     */
    public MacAdminDefinedScanObject()
    {
    	super();
    }
    
    public MacAdminDefinedScanObject(MacAdminDefinedScan macADS)
    {
        super(macADS);
    }
    
    /**
     * No creator is kept: the getter returns null and the setter discards its argument.
     */
    public String getCreator(){
    	return null;
    }
    
    public void setCreator(String creator){
    }
    
    public String getTypeDesc()
    {
        return "Admin-defined Scan";
    }
    
    public String getTargetType()
    {
        return "MacAdminDefinedScan";
    }
    
    public String getTargetName()
    {
        return "AdminDefinedScanApplied";
    }
    
    public String getRefTargetName()
    {
        return "SuspendedAdminDefinedScanLink";
    }
    
    /**
     * Matches the 400 that MacAdminDefinedScanPoolObject passes to its base constructor.
     */
    public int getItemType()
    {
        return 400;
    }
    
    /**
     * Any object that is not a MacAdminDefinedScan is rejected with an INVALID_OBJECT_TYPE
     * ConsoleException, not a ClassCastException.
     */
    protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
    throws ConsoleException
    {
        if(policyObj instanceof MacAdminDefinedScan)
            return new MacAdminDefinedScanObject((MacAdminDefinedScan)policyObj);
        else throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
    }
}
