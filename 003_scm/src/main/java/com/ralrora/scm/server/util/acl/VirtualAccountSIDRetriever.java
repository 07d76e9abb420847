/*
 * Resolves a virtual service account's SID by name when the OS supports virtual accounts, and
 * otherwise returns one fixed SID string.
 */
package com.ralrora.scm.server.util.acl;

import com.ralrora.scm.server.util.SemServiceManager;

/**
 * Retrieve SID for Virtual account.
 */
public class VirtualAccountSIDRetriever implements IAccountSIDRetriever
{
    private final String virtualAccountName;

    public VirtualAccountSIDRetriever(String virtualAccountName)
    {
        this.virtualAccountName = virtualAccountName;
    }

    public String getSID()
    {
        boolean operatingSystemSupportsVA = SemServiceManager.isOSSupportVitualAccouts();
        // The OS support check runs on each call, and nothing is cached here.
        return operatingSystemSupportsVA ? SemServiceManager.getAccountSID(this.virtualAccountName) : "S-1-5-20";
    }
}
