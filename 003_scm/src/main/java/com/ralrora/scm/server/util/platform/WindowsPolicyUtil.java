/*
 * Decides whether the Windows user-right assignments let the virtual service accounts run, and
 * records which accounts a domain policy leaves out. reviewWindowsSecurityPolicies drives the
 * check. It reads group policy through a GroupPolicyXMLDataRetriever and builds the rights to
 * check, with the accounts each right needs, from the two static flags and the database and
 * authentication options. It then hands them to isPrivilegeSetFavorableFromAppliedDomainPolicies,
 * which scores them and fills the result's missing-accounts map, and
 * populateMissingAccountMessages turns that map into alert text. The flags that
 * parseWindowsPolicyParams sets are shared static state, read each time a right list is built, so
 * they affect only calls made after it.
 */
package com.ralrora.scm.server.util.platform;

import com.ralrora.scm.common.i18n.MessageResources;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has only static members; statuses are plain ints from UNKNOWN (0) to NOT_CONFIGURED (4), not an
 * enum.
 */
public class WindowsPolicyUtil
{

    /**
     * Returns FAVORABLE (1), NOT_FAVORABLE (2) or NOT_DEFINED (3) and adds entries to
     * missingAccountsMap. A right is favorable if any account from accountsTobeCheckedInPrecedence
     * holds it. Otherwise every specific account listed for it in privilegesServicesMap must hold
     * it. An empty domainPolicyUserRightsMap returns FAVORABLE without checking anything.
     */
    public static int isPrivilegeSetFavorableFromAppliedDomainPolicies(Map domainPolicyUserRightsMap, String accountsTobeCheckedInPrecedence[], List privilegesToBeChecked, Map privilegesServicesMap,
            Map missingAccountsMap)
    {
        // Starts true so that rights which are all configured and granted stay favorable; the AND
        // at the end of each pass keeps it false once any right fails.
        boolean situationFavorable = true;
        // Only a right with no entry in the domain map clears this; such a right is skipped, so it
        // neither helps nor hurts situationFavorable.
        boolean allPrivilegesDefined = true;
        // Keeps this value only on the empty-map path; otherwise it is overwritten after both
        // checks.
        int returnStatus = FAVORABLE;
        // Service SIDs of the virtual service accounts
        Map accountSidMap = new HashMap();
        accountSidMap.put("NT SERVICE\\semsrv", "S-1-5-80-3958276243-2739099675-334681800-2039304502-2384811254");
        accountSidMap.put("NT SERVICE\\semwebsrv", "S-1-5-80-948765316-811284391-187558744-2005173589-387111393");
        accountSidMap.put("NT SERVICE\\SQLANYs_sem5", "S-1-5-80-3784820641-2391269600-1434288029-1177689286-1786581930");
        // With no domain rights, neither the grant check nor the deny check runs, and
        // missingAccountsMap is left untouched.
        if(domainPolicyUserRightsMap.size() == 0)
        {
            System.out.println("No user rights applied from domain policies");
        } else
        {
            // Each required right has two stages: a generic account from the precedence list
            // settles it at once; otherwise every specific account listed for the right must be
            // present.
            for(int i = 0; i < privilegesToBeChecked.size(); i++)
            {
                String requiredPrivilege = (String)privilegesToBeChecked.get(i);
                if(!domainPolicyUserRightsMap.containsKey(requiredPrivilege))
                {
                    System.out.println((new StringBuilder()).append("User right : ").append(requiredPrivilege).append(" is not configured").toString());
                    if(allPrivilegesDefined)
                        allPrivilegesDefined = false;
                    continue;
                }
                UserRight userRight = (UserRight)domainPolicyUserRightsMap.get(requiredPrivilege);
                List accountsPresent = userRight.getAccounts();
                boolean privilegeFavourable = false;
                // The first match in precedence order ends the search; which account matched only
                // shows in the log line.
                for(int k = 0; k < accountsTobeCheckedInPrecedence.length; k++)
                {
                    String accountTobeChecked = accountsTobeCheckedInPrecedence[k];
                    if(!accountsPresent.contains(accountTobeChecked))
                        continue;
                    System.out.println((new StringBuilder()).append("User right : ").append(requiredPrivilege).append(" from ").append(userRight.getGPO()).append(" contains account ").append(accountTobeChecked).toString());
                    privilegeFavourable = true;
                    break;
                }

                if(privilegeFavourable)
                    continue;
                System.out.println((new StringBuilder()).append("User right : ").append(requiredPrivilege).append(" from ").append(userRight.getGPO()).append(" does not contain any generic favorable account. Checking for specific accounts, all inclusive").toString());
                // A right with no entry in privilegesServicesMap keeps privilegeFavourable false,
                // so it counts as unfavorable without adding anything to missingAccountsMap.
                if(privilegesServicesMap.containsKey(requiredPrivilege))
                {
                    List inclusiveAccountsTobeChecked = (ArrayList)privilegesServicesMap.get(requiredPrivilege);
                    // Starts false for an empty account list, so a right mapped to no specific
                    // accounts is unfavorable; with entries it starts true and any missing account
                    // clears it.
                    boolean allSpecificAccountsPresent = inclusiveAccountsTobeChecked.size() > 0;
                    // Walks every account even after one is missing, so missingAccountsMap
                    // receives all the missing accounts of this right, not just the first.
                    int j = 0;
                    do
                    {
                        if(j >= inclusiveAccountsTobeChecked.size())
                            break;
                        String specificAccount = (String)inclusiveAccountsTobeChecked.get(j);
                        // An account counts as present by its name, by its service SID, or by that
                        // SID with a leading '*'.
                        String specificAccountSID = (String)accountSidMap.get(specificAccount);
                        System.out.println((new StringBuilder()).append("Looking for account ").append(specificAccount).append(" or its SID ").append(specificAccountSID).toString());
                        if(!accountsPresent.contains(specificAccount))
                        {
                            System.out.println((new StringBuilder()).append(specificAccount).append(" not present in user right  ").append(requiredPrivilege).append(" looking for SID").toString());
                            if(!accountsPresent.contains(specificAccountSID) && !accountsPresent.contains((new StringBuilder()).append("*").append(specificAccountSID).toString()))
                            {
                                allSpecificAccountsPresent = false;
                                System.out.println((new StringBuilder()).append(specificAccountSID).append(" is also not present in ").append("user right ").append(requiredPrivilege).toString());
                                ArrayList missingAccounts = null;
                                // The key is the localized message built from the right and the
                                // quoted GPO name, so accounts missing from the same right in the
                                // same GPO collect under one key.
                                String missingPrivilege = MessageFormat.format(RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.missingUserRightInPolicy"), new Object[] {
                                    requiredPrivilege, (new StringBuilder()).append("'").append(userRight.getGPO()).append("'").toString()
                                });
                                // Appends to the list already stored under the key, if any; the
                                // put then stores either that same list or a new one.
                                if(missingAccountsMap.containsKey(missingPrivilege))
                                    missingAccounts = (ArrayList)missingAccountsMap.get(missingPrivilege);
                                else
                                    missingAccounts = new ArrayList();
                                missingAccounts.add(specificAccount);
                                missingAccountsMap.put(missingPrivilege, missingAccounts);
                            }
                        }
                        j++;
                    } while(true);
                    // Example: SeServiceLogonRight with isSQLDB false, where the GPO lists semsrv
                    // and semwebsrv but no generic account: both are found by name, SQLANYs_sem5
                    // is found neither by name nor by SID, so it is recorded as missing and this
                    // right is unfavorable.
                    privilegeFavourable = allSpecificAccountsPresent;
                }
                System.out.println((new StringBuilder()).append("User right : ").append(requiredPrivilege).append(" applied from ").append(userRight.getGPO()).append(" : favourable   ").append(privilegeFavourable).toString());
                // The loop keeps going after a failure so that later rights still report their
                // missing accounts.
                situationFavorable = situationFavorable && privilegeFavourable;
                System.out.println((new StringBuilder()).append("Over all situation favourable so far = ").append(situationFavorable).toString());
            }

            System.out.println((new StringBuilder()).append("Final situation favorable after checking required user rights= ").append(situationFavorable).toString());
            // The deny check runs only when every grant passed; an unfavorable result cannot get
            // worse.
            if(situationFavorable)
            {
                for(int i = 0; i < requiredPrivilegesToBeNotPresent.length; i++)
                {
                    String requiredPrivilege = requiredPrivilegesToBeNotPresent[i];
                    if(!domainPolicyUserRightsMap.containsKey(requiredPrivilege))
                        continue;
                    UserRight userRight = (UserRight)domainPolicyUserRightsMap.get(requiredPrivilege);
                    List accountsPresent = userRight.getAccounts();
                    // Only the generic precedence accounts are looked for in a deny right, not the
                    // specific service accounts; the inner loop logs every match before the break
                    // below stops the outer loop.
                    for(int j = 0; j < accountsTobeCheckedInPrecedence.length; j++)
                    {
                        String accountTobeChecked = accountsTobeCheckedInPrecedence[j];
                        if(accountsPresent.contains(accountTobeChecked))
                        {
                            System.out.println((new StringBuilder()).append("User right : ").append(requiredPrivilege).append(" contains account ").append(accountTobeChecked).toString());
                            situationFavorable = false;
                        }
                    }

                    if(!situationFavorable)
                        break;
                }

            }
            // An unfavorable result is always NOT_FAVORABLE. A favorable one becomes NOT_DEFINED
            // when some required right was not configured in the domain policies.
            if(allPrivilegesDefined)
                returnStatus = situationFavorable ? FAVORABLE : NOT_FAVORABLE;
            else
                returnStatus = situationFavorable ? NOT_DEFINED : NOT_FAVORABLE;
        }
        System.out.println((new StringBuilder()).append("Overall user rights situation favorable = ").append(situationFavorable).toString());
        return returnStatus;
    }

    /**
     * isEmbeddedServiceApplicable is inverted and passed as the isSQLDB argument of the right and
     * account builders. Nothing here catches exceptions, so any exception from reading group
     * policy propagates to the caller.
     */
    public static WindowsPolicyReviewResult reviewWindowsSecurityPolicies(boolean isEmbeddedServiceApplicable, boolean isWindowsAuth, boolean isLocalPolicySuccessfullyUpdated,
            boolean isVirtualServiceAccountsSupported)
        throws Exception
    {
        WindowsPolicyReviewResult windowsPolicyReviewResult = new WindowsPolicyReviewResult();
        // The alert defaults to on; only the paths that end FAVORABLE turn it off.
        windowsPolicyReviewResult.setDisplayUserAlert(true);
        System.out.println((new StringBuilder()).append("isEmbeddedDbApplicable = ").append(isEmbeddedServiceApplicable).toString());
        System.out.println((new StringBuilder()).append("isWindowsAuthentication  = ").append(isWindowsAuth).toString());
        // Without virtual service account support no policy is read at all, and the result is
        // FAVORABLE with no alert.
        if(!isVirtualServiceAccountsSupported)
        {
            windowsPolicyReviewResult.setWindowsPolicyStatus(FAVORABLE);
            windowsPolicyReviewResult.setDisplayUserAlert(false);
            System.out.println("SEPM services will be installed as NETWORK SERVICE, Policy check not required. returning favourable result");
        } else
        {
            System.out.println("Retrieving domain policy information... ");
            // readDomainGroupPolicies runs before any of the getters on the retriever that follow.
            GroupPolicyRetriever gpResult = new GroupPolicyXMLDataRetriever();
            gpResult.readDomainGroupPolicies();
            System.out.println("Domain policy information retrieved");
            List appliedPolicies = gpResult.getAppliedPolicies();
            System.out.println((new StringBuilder()).append("Applied Policies = ").append(appliedPolicies).toString());
            // The applied-policy list's validity is judged before local policy or domain rights;
            // outside a valid domain an invalid list is ignored, while inside one it gives UNKNOWN
            // with the alert left on.
            if(!gpResult.isAppliedPolicyListValid())
            {
                if(!gpResult.isPartOfValidDomain())
                {
                    windowsPolicyReviewResult.setWindowsPolicyStatus(FAVORABLE);
                    windowsPolicyReviewResult.setDisplayUserAlert(false);
                    System.out.println("Computer is not part of any valid domain. It is ok to have invalid policy list. No need to display user alert");
                } else
                {
                    windowsPolicyReviewResult.setWindowsPolicyStatus(UNKNOWN);
                    System.out.println("Applied policy list retrieved is not valid. User alert to be displayed");
                }
            } else
            if(gpResult.isLocalPolicyEffective())
            {
                // When local policy is effective, the outcome depends only on whether the local
                // user right update succeeded: FAVORABLE if it did, otherwise NOT_CONFIGURED.
                if(isLocalPolicySuccessfullyUpdated)
                {
                    windowsPolicyReviewResult.setWindowsPolicyStatus(FAVORABLE);
                    System.out.println("Local policy is effective. User right changes are successful, no need to display user alert");
                    windowsPolicyReviewResult.setDisplayUserAlert(false);
                } else
                {
                    windowsPolicyReviewResult.setWindowsPolicyStatus(NOT_CONFIGURED);
                    System.out.println("Local policy is effective. But user right changes are not successful, need to display user alert");
                }
            } else
            {
                // Example: with an embedded service (isSQLDB false), SeServiceLogonRight maps to
                // semsrv, semwebsrv and SQLANYs_sem5, and SeAssignPrimaryTokenPrivilege is not
                // checked at all.
                List privilegesTobeChecked = getOverAllUserRightsTobeChecked(!isEmbeddedServiceApplicable, isWindowsAuth);
                System.out.println((new StringBuilder()).append("Overall privileges to be checked in domain policies = ").append(privilegesTobeChecked).toString());
                // Every right in privilegesTobeChecked gets an entry here, so none falls into the
                // no-entry case that makes a right unfavorable.
                Map privilegeServicesMap = new HashMap();
                for(int i = 0; i < privilegesTobeChecked.size(); i++)
                {
                    String privilege = (String)privilegesTobeChecked.get(i);
                    List accountsTobeChecked = getServiceAccountsTobeCheckedForUserRight(!isEmbeddedServiceApplicable, isWindowsAuth, privilege);
                    privilegeServicesMap.put(privilege, accountsTobeChecked);
                    System.out.println((new StringBuilder()).append("Accounts to be checked for ").append(privilege).append(" are ").append(accountsTobeChecked).toString());
                }

                // This copy of the map only feeds the log line; the check below fetches the map
                // again.
                Map configuredUserRights = gpResult.getConfiguredUserRightsMap();
                Set keys = configuredUserRights.keySet();
                System.out.println((new StringBuilder()).append("Configured user rights = ").append(keys.toString()).toString());
                // Missing accounts are added to the map that getMissingAccountsMap returns, which
                // populateMissingAccountMessages can later turn into messages.
                int windowsPolicyStatus = isPrivilegeSetFavorableFromAppliedDomainPolicies(gpResult.getConfiguredUserRightsMap(), virtualAccountPrivilegeCheckPrecedence, privilegesTobeChecked,
                        privilegeServicesMap, windowsPolicyReviewResult.getMissingAccountsMap());
                windowsPolicyReviewResult.setWindowsPolicyStatus(windowsPolicyStatus);
                System.out.println((new StringBuilder()).append("Windows Policy Status  = ").append(windowsPolicyStatus).toString());
                // The NOT_FAVORABLE and UNKNOWN branches only log and leave the alert on; the
                // final else, reached for FAVORABLE, clears it.
                if(windowsPolicyStatus == NOT_FAVORABLE)
                {
                    System.out.println("Domain policy is not favorable. User alert needs to be displayed");
                    System.out.println((new StringBuilder()).append("Refer to the following KB article for more details :  ").append("http://kb.example/mscw_err").toString());
                } else
                if(windowsPolicyStatus == UNKNOWN)
                {
                    System.out.println("Domain policy situation is UNKNOWN. User alert needs to be displayed");
                } else
                if(windowsPolicyStatus == NOT_DEFINED)
                {
                    System.out.println("Domain policy has not defined one or more user rights. Check if local policy is in the list");
                    // NOT_DEFINED is replaced here with FAVORABLE or NOT_CONFIGURED, and the alert
                    // flag follows whether the local policy update succeeded.
                    windowsPolicyReviewResult.setDisplayUserAlert(processLocalPolicyCondition(gpResult, windowsPolicyReviewResult, isLocalPolicySuccessfullyUpdated));
                } else
                {
                    System.out.println("Domain policy is favorable no need to display any user alert");
                    windowsPolicyReviewResult.setDisplayUserAlert(false);
                }
            }
        }
        return windowsPolicyReviewResult;
    }

    /**
     * For each key (the right-and-GPO text), formats the missingAccountAlert message with that key
     * and the bracketed account list, such as [NT SERVICE\SQLANYs_sem5], and appends it to
     * messageList in the key set's iteration order. Values are cast to ArrayList, as
     * isPrivilegeSetFavorableFromAppliedDomainPolicies stores them.
     */
    public static void populateMissingAccountMessages(Map missingAccountsMap, List messageList)
    {
        Set keys = missingAccountsMap.keySet();
        for(Iterator itr = keys.iterator(); itr.hasNext();)
        {
            String missingAcount = (String)itr.next();
            String userRightsTobeUpdated = ((ArrayList)missingAccountsMap.get(missingAcount)).toString();
            String missingAccountMessage = MessageFormat.format(RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.missingAccountAlert"), new Object[] {
                missingAcount, userRightsTobeUpdated
            });
            messageList.add(missingAccountMessage);
        }

    }

    /**
     * Returns the specific accounts that must all hold userRight; any other right name gives an
     * empty list.
     */
    static List getServiceAccountsTobeCheckedForUserRight(boolean isSQLDB, boolean isWindowsAuth, String userRight)
    {
        List servicesTobeChecked = new ArrayList();
        if(userRight.equals("SeServiceLogonRight"))
        {
            servicesTobeChecked.add("NT SERVICE\\semsrv");
            servicesTobeChecked.add("NT SERVICE\\semwebsrv");
            // With an embedded database (isSQLDB false), its service account must also log on as a
            // service.
            if(!isSQLDB)
                servicesTobeChecked.add("NT SERVICE\\SQLANYs_sem5");
        } else
        if(userRight.equals("SeAssignPrimaryTokenPrivilege"))
        {
            // Only (true, true) yields [NT SERVICE\semwebsrv] for this right; every other
            // combination yields an empty list.
            if(isSQLDB && isWindowsAuth)
                servicesTobeChecked.add("NT SERVICE\\semwebsrv");
        }
        return servicesTobeChecked;
    }

    /**
     * SeServiceLogonRight is checked unless parseWindowsPolicyParams turned it off.
     * SeAssignPrimaryTokenPrivilege is checked only with a SQL database and Windows
     * authentication, and unless turned off.
     */
    static List getOverAllUserRightsTobeChecked(boolean isSQLDB, boolean isWindowsAuth)
    {
        // SeServiceLogonRight always comes first, so it is checked and logged before
        // SeAssignPrimaryTokenPrivilege.
        List userRightsTobeChecked = new ArrayList();
        if(serviceLogonRightManaged)
            userRightsTobeChecked.add("SeServiceLogonRight");
        if(assignPrimaryTokenPrivilegeManaged && isSQLDB && isWindowsAuth)
            userRightsTobeChecked.add("SeAssignPrimaryTokenPrivilege");
        return userRightsTobeChecked;
    }

    /**
     * Whether this run grants and checks each user right. The installer and the upgrade set them
     * at start through parseWindowsPolicyParams.
     */
    private static boolean serviceLogonRightManaged = true;
    private static boolean assignPrimaryTokenPrivilegeManaged = true;

    /**
     * Reads the system properties the two names give (windows.seservicelogonright and
     * windows.seassignprimarytokenprivilege): a property set to false leaves SeServiceLogonRight,
     * or SeAssignPrimaryTokenPrivilege, out of the rights granted to the service accounts and
     * checked in the domain policies; unset or any other value keeps it in.
     */
    public static void parseWindowsPolicyParams(String serviceLogonRightParam, String assignPrimaryTokenPrivilegeParam)
    {
        // equalsIgnoreCase also matches FALSE or False; each call recomputes both flags from
        // scratch and replaces the default of true.
        serviceLogonRightManaged = !"false".equalsIgnoreCase(System.getProperty(serviceLogonRightParam));
        assignPrimaryTokenPrivilegeManaged = !"false".equalsIgnoreCase(System.getProperty(assignPrimaryTokenPrivilegeParam));
        System.out.println((new StringBuilder()).append("SeServiceLogonRight managed = ").append(serviceLogonRightManaged).append(", SeAssignPrimaryTokenPrivilege managed = ").append(assignPrimaryTokenPrivilegeManaged).toString());
    }

    /**
     * Inverts the right-to-accounts mapping by keeping each checked right whose account list
     * contains serviceName. Example: semwebsrv with (true, true) and both flags on gives
     * [SeServiceLogonRight, SeAssignPrimaryTokenPrivilege]; with (true, false) it gives just
     * [SeServiceLogonRight].
     */
    private static List getUserRightsForServiceAccount(String serviceName, boolean isSQLDB, boolean isWindowsAuth)
    {
        List userRightsForServiceAccount = new ArrayList();
        List userRightsInGeneral = getOverAllUserRightsTobeChecked(isSQLDB, isWindowsAuth);
        for(int i = 0; i < userRightsInGeneral.size(); i++)
        {
            List servicesTobeCheckedForUserright = getServiceAccountsTobeCheckedForUserRight(isSQLDB, isWindowsAuth, (String)userRightsInGeneral.get(i));
            if(servicesTobeCheckedForUserright.contains(serviceName))
                userRightsForServiceAccount.add((String)userRightsInGeneral.get(i));
        }

        return userRightsForServiceAccount;
    }

    /**
     * false, false suffices because semsrv is listed only under SeServiceLogonRight for any
     * options; the result is that right, or empty if its flag is off.
     */
    public static List getUserRightsForSemSrv()
    {
        List userRightsForSemSrv = getUserRightsForServiceAccount("NT SERVICE\\semsrv", false, false);
        System.out.println((new StringBuilder()).append("User rights for semsrv = ").append(userRightsForSemSrv).toString());
        return userRightsForSemSrv;
    }

    public static List getUserRightsForSemWebSrv(boolean isSQLDB, boolean isWindowsAuth)
    {
        System.out.println((new StringBuilder()).append("getUserRightsForSemWebSrv isSQLDB = ").append(isSQLDB).append(" isWindowsAuth = ").append(isWindowsAuth).toString());
        List userRightsForSemWebSrv = getUserRightsForServiceAccount("NT SERVICE\\semwebsrv", isSQLDB, isWindowsAuth);
        System.out.println((new StringBuilder()).append("User rights for semwebsrv = ").append(userRightsForSemWebSrv).toString());
        return userRightsForSemWebSrv;
    }

    /**
     * isSQLDB must be false here, because SQLANYs_sem5 is listed for SeServiceLogonRight only when
     * isSQLDB is false.
     */
    public static List getUserRightsForEmbedded()
    {
        List userRightsForEmbedded = getUserRightsForServiceAccount("NT SERVICE\\SQLANYs_sem5", false, false);
        System.out.println((new StringBuilder()).append("User rights for embedded = ").append(userRightsForEmbedded).toString());
        return userRightsForEmbedded;
    }

    /**
     * Returns whether the alert should stay on. It also overwrites the status with FAVORABLE on
     * success or NOT_CONFIGURED on failure.
     */
    private static boolean processLocalPolicyCondition(GroupPolicyRetriever gpResult, WindowsPolicyReviewResult windowsPolicyReviewResult, boolean isLocalPolicySuccessfullyUpdated)
    {
        // Starts true so that the alert stays on unless the local update succeeded.
        boolean retVal = true;
        if(isLocalPolicySuccessfullyUpdated)
        {
            System.out.println("Local policies are in the applied list and configured correctly, hence services would work temporarily under overwritten by domain policies");
            windowsPolicyReviewResult.setWindowsPolicyStatus(FAVORABLE);
            retVal = false;
        } else
        {
            windowsPolicyReviewResult.setWindowsPolicyStatus(NOT_CONFIGURED);
            System.out.println("Local policy is applied. But user right changes are not successful, need to display user alert");
        }
        return retVal;
    }

    /**
     * Rights that must name no generic account; if SeDenyServiceLogonRight names one, a favorable
     * result becomes NOT_FAVORABLE.
     */
    private static String requiredPrivilegesToBeNotPresent[] = {
        "SeDenyServiceLogonRight"
    };
    /**
     * Declared before the precedence array because static initializers run in textual order and
     * that array's initializer calls RES.getString.
     */
    private static final MessageResources RES = MessageResources.getInstance();
    /**
     * Localized generic account names, tried in this order; any one of them present grants a right
     * without a check of the specific accounts, and any one present in a deny right makes the
     * result unfavorable.
     */
    static final String virtualAccountPrivilegeCheckPrecedence[] = {
        RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.everyoneAccountName"), RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.allServicesAccountName"), RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.allServicesAccountNameFull"), RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.serviceAccountName")
    };
    /**
     * Within this code NOT_DEFINED comes only from
     * isPrivilegeSetFavorableFromAppliedDomainPolicies, and the review replaces it with FAVORABLE
     * or NOT_CONFIGURED before returning; NOT_CONFIGURED marks a failed local-policy update.
     */
    public static final int UNKNOWN = 0;
    public static final int FAVORABLE = 1;
    public static final int NOT_FAVORABLE = 2;
    public static final int NOT_DEFINED = 3;
    public static final int NOT_CONFIGURED = 4;

}
