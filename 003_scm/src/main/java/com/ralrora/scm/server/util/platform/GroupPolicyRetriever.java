package com.ralrora.scm.server.util.platform;

import java.util.List;
import java.util.Map;

/**
 * Reads the group policies applied to this computer and the user rights they set.
 */
public interface GroupPolicyRetriever
{
    /**
     * Reads the applied policies; the other methods report what this read found.
     */
    void readDomainGroupPolicies() throws Exception;

    /**
     * Names of the applied group policy objects.
     */
    List<String> getAppliedPolicies();

    /**
     * Whether the applied policy list could be read and holds at least one policy.
     */
    boolean isAppliedPolicyListValid();

    /**
     * Whether the computer is a member of a domain.
     */
    boolean isPartOfValidDomain();

    /**
     * Whether the local policy is the only policy applied, so no domain policy overrides it.
     */
    boolean isLocalPolicyEffective();

    /**
     * The user rights that the applied policies set, by right name (for example
     * SeServiceLogonRight). Where several policies set a right, the one that wins.
     */
    Map<String, UserRight> getConfiguredUserRightsMap();
}
