package com.ralrora.scm.server.util.platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of the review of the Windows security policies that the server services need: the
 * policy status (0 unknown, 1 favorable, 2 not favorable, 3 not defined in the domain, 4 not
 * configured), whether the user must be alerted, and the accounts that miss user rights, each
 * with the list of rights it misses.
 */
public class WindowsPolicyReviewResult
{
    /**
     * Starts as 0, unknown, until the review sets a status.
     */
    private int windowsPolicyStatus = 0;

    /**
     * False unless the review asks for the alert.
     */
    private boolean displayUserAlert = false;

    /**
     * Created once and never replaced, so callers may keep the map and see later changes.
     */
    private final Map<String, ArrayList<String>> missingAccountsMap = new HashMap<String, ArrayList<String>>();

    public int getWindowsPolicyStatus()
    {
        return windowsPolicyStatus;
    }

    public void setWindowsPolicyStatus(int windowsPolicyStatus)
    {
        this.windowsPolicyStatus = windowsPolicyStatus;
    }

    public boolean getDisplayUserAlert()
    {
        return displayUserAlert;
    }

    public void setDisplayUserAlert(boolean displayUserAlert)
    {
        this.displayUserAlert = displayUserAlert;
    }

    /**
     * The live map that the review fills: account name to the user rights it misses.
     */
    public Map<String, ArrayList<String>> getMissingAccountsMap()
    {
        return missingAccountsMap;
    }
}
