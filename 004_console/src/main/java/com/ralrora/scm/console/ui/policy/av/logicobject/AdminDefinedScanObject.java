package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;

/**
 * AdminDefinedScan logic object
 * 
 */
public class AdminDefinedScanObject extends PolicyObjectBase {
    /**
     * Creates a new instance of AdminDefinedScanObject
     */
    public AdminDefinedScanObject() {
        super();
    }

    /**
     * Constructor
     * @param adminDefinedScanObj
     */
    public AdminDefinedScanObject(AdminDefinedScan adminDefinedScanObj) {
        super(adminDefinedScanObj);
    }

    /**
     * Get the creator
     * @return null
     */
    public String getCreator() {
        // The creator is not tracked for this type. This always returns null, and setCreator
        // ignores its argument.
        return null;
    }

    /**
     * Set the creator
     * @param creator
     */
    public void setCreator(String creator) {
        // does nothing
    }

    /**
     * Get the type Description
     * @return String the type description
     */
    public String getTypeDesc() {
        return "Admin-defined Scan";
    }

    /**
     * Get the Target Type
     * @return String the target type
     */
    public String getTargetType() {
        return "AdminDefinedScan";
    }

    /**
     * Get the Target name
     * @return String the target name
     */
    public String getTargetName() {
        return "AdminDefinedScanApplied";
    }

    /**
     * Get the reftarget name
     * @return String the reftarget name
     */
    public String getRefTargetName() {
        return "SuspendedAdminDefinedScanLink";
    }

    /**
     * Get the item type
     * @return int the item type
     */
    public int getItemType() {
        // Must equal the item type that AdminDefinedScanPoolObject passes to its superclass.
        // Changing one without the other breaks the pairing.
        return 129;
    }

    /**
     * Create a policy object
     * @param policyObj
     * @return PolicyObjectBase a policy object
     * @throws ConsoleException
     */
    protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
            throws ConsoleException {
        // Rejects anything other than an AdminDefinedScan, including null, because instanceof is
        // false for null.
        if (!(policyObj instanceof AdminDefinedScan)) {
            // raise exception
            throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE,
                    32);
        }

        // Wraps the given schema object in a new logic object of this type.
        return new AdminDefinedScanObject((AdminDefinedScan) policyObj);
    }
}
