package com.ralrora.scm.server.util.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * One user right assignment that a group policy sets: the right, the policy (GPO) it comes from,
 * and the accounts that hold it, by name and by SID.
 */
public class UserRight
{
    private final String name;
    private final String gpo;
    private final List<String> accounts = new ArrayList<String>();

    public UserRight(String name, String gpo)
    {
        this.name = name;
        this.gpo = gpo;
    }

    public String getName()
    {
        return name;
    }

    public String getGPO()
    {
        return gpo;
    }

    public List<String> getAccounts()
    {
        // The live list, in the order accounts were added.
        return accounts;
    }

    /**
     * Null, empty and already present accounts are ignored, so a name and a SID that repeat across
     * members are stored once.
     */
    void addAccount(String account)
    {
        if (account != null && account.length() > 0 && !accounts.contains(account))
        {
            accounts.add(account);
        }
    }

    @Override
    public String toString()
    {
        return name + " (" + gpo + "): " + accounts;
    }
}
