/*
 * Declares what a policy item shown in the tree must supply beyond TreeItem: a description, a
 * target type and a type description, each as a string. It also holds length constants per policy
 * kind, available to any class that implements or references the interface.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.console.logicobject.TreeItem;

public interface AppliablePolicy
    extends TreeItem
{

    /**
     * Length constants grouped by policy kind: most are 255, the host integrity, MEM, NTR and
     * adaptive names are 512, and the host integrity requirement is 256.
     */
    public final static int FIREWALL_NAME_LENGTH = 255;
    public final static int ANTIVIRUS_NAME_LENGTH = 255;
    public final static int UPGRADE_POLICY_NAME_LENGTH = 255;
    public final static int HOST_INTEGRITY_NAME_LENGTH = 512;
    public final static int HOST_INTEGRITY_REQUIREMENT_LENGTH = 256;
    public final static int OS_PRETECTION_NAME_LENGTH = 255;
    public final static int OS_PRETECTION_RULE_LENGTH = 255;
    public final static int OS_PRETECTION_REGISTRY_LENGTH = 255;
    public final static int OS_PRETECTION_FILE_ACCESS_LENGTH = 255;
    public final static int OS_PRETECTION_PROCESS_LENGTH = 255;
    public final static int INTRUSION_PREVENTION_NAME_LENGTH = 255;
    public final static int INTRUSION_PREVENTION_SIGNATURE_LENGTH = 255;
    public final static int POLICY_MANAGER_LIST_NAME_LENGTH = 255;
    public final static int POLICY_OVERRIDE_NAME_LENGTH = 255;
    public final static int TAMPER_PROTECTION_NAME_LENGTH = 255;
    public final static int LIVEUPDATE_NAME_LENGTH = 255;
    public final static int IDS_NAME_LENGTH = 255;
    public final static int MEM_NAME_LENGTH = 512;
    public final static int NTR_NAME_LENGTH = 512;
    public final static int ADAPTIVE_NAME_LENGTH = 512;

    String getDescription();

    String getTargetType();

    String getTypeDesc();
}
