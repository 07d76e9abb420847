package com.ralrora.scm.server.util.acl.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * What setting an ACL does to the inheritance of the object from its parent.
 */
@XmlType(name = "InheritAction")
@XmlEnum
public enum InheritAction {

    /** The inheritance stays as it is. */
    @XmlEnumValue("dont_change")
    DONT_CHANGE(0);

    /**
     * OSObject passes this flag to ACLUtil.setACL; "dont_change" in the XML maps to 0.
     */
    private final int flag;

    InheritAction(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
