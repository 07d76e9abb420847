package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.CloudPolicyHandler;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.json.Json;
import javax.json.JsonReader;

public class CloudUtil
{

    // enrollment is domain dependent, the time of the last check is cached per domain
    static HashMap<String, Date> lastCloudEnrollmentCheck = new HashMap<>();
    /**
     * Per-domain time of the last policy sync check, used the same way as
     * lastCloudEnrollmentCheck.
     */
    static HashMap<String, Date> lastPolicySyncEnabledCheck = new HashMap<>();

    // per-domain results of the last checks
    static HashMap<String, Boolean> cloudEnrolledByDomain = new HashMap<>();
    static HashMap<String, Boolean> policySyncEnabledByDomain = new HashMap<>();

    /*
     * Last domain that was found to be cloud enrolled
     */
    static String enrolledDomain;

    static String masterSiteId;
    
    /**
     * Evaluated once, when the class loads, so a later change of login site is not seen.
     */
    static String currentSiteId = DataobjectManager.getInstance().getLoginInformation().getSiteGUID();


    /**
     * Check if Cloud Lite is enrolled for given domain, We are using HashMap to
     * avoid checking db every time, if enough time consumed then check db, as
     * most likely this will be associated with domain implying we will be
     * checking db every domin change, then for next check if new domain is
     * different we verify again from db
     */
    public static boolean isCloudEnrolled(String domainId)
    {
        if (domainId == null || domainId.trim().length() == 0)
        {
            ConsoleLogger.log("CloudUtil Given domainId is null. Can't determine whether cloud is enrolled or not for a null domainId.");
            return false;
        }

        long minimumEnrollmentCheckInterval = 10000; // check every 10 sec
        Date now = new Date();
        try
        {
            Date domainCheckTime = lastCloudEnrollmentCheck.get(domainId);

            // Query the server when this domain has never been checked or when more than 10,000 ms
            // have passed; otherwise reuse the cached answer.
            if ((null == domainCheckTime) || now.getTime() - domainCheckTime.getTime() > minimumEnrollmentCheckInterval)
            {
                boolean enrolled = GUIManager.isCloudEnrolled(domainId);
                cloudEnrolledByDomain.put(domainId, enrolled);
                if (enrolled)
                {
                    enrolledDomain = domainId;
                }
                else if (domainId.equals(enrolledDomain))
                {
                    // the formerly enrolled domain is no longer enrolled
                    enrolledDomain = null;
                }
                lastCloudEnrollmentCheck.put(domainId, now);
            }
            boolean isEnrolled = Boolean.TRUE.equals(cloudEnrolledByDomain.get(domainId));
            ConsoleLogger.log("CloudUtil isCloudEnrolled console=" + isEnrolled);
            return isEnrolled;
        }
        catch (Exception ex)
        {
            ConsoleLogger.log(ex);
            ConsoleLogger.logError("Error while retrieving isCloudEnrolled");
            // On failure, return the last cached answer for this domain.
            return Boolean.TRUE.equals(cloudEnrolledByDomain.get(domainId));
        }
    }

    public static boolean isPolicySyncEnabled(String domainId)
    {
        if (domainId == null||domainId.trim().length()==0)
        {
     	   ConsoleLogger.log("CloudUtil.isPolicySyncEnabled >>  Given domainId is null.");
           return false;
        }
        long minTimeCheck = 10000; // check every 10 sec
        Date now = new Date();
        try
        {
           Date lastCheck = lastPolicySyncEnabledCheck.get(domainId);
            if ((null == lastCheck) || now.getTime() - lastCheck.getTime() > minTimeCheck)
            {
                policySyncEnabledByDomain.put(domainId, GUIManager.isPolicySyncEnabled(domainId));
                lastPolicySyncEnabledCheck.put(domainId, now);
            }

            boolean isEnabled = Boolean.TRUE.equals(policySyncEnabledByDomain.get(domainId));
            ConsoleLogger.log("CloudUtil isPolicySyncEnabled console=" + isEnabled);
            return isEnabled;
        }
        catch (Exception ex)
        {
            ConsoleLogger.log(ex);
            ConsoleLogger.logError("Error while retrieving isPolicySyncEnabled");
            return domainId.equals(enrolledDomain);
        }
    }


    public static boolean isMasterSite(String domainId)
    {
        if (domainId == null ||domainId.trim().length()==0)
        {
            ConsoleLogger.log("CloudUtil Given domainId is null. Can't determine whether cloud is enrolled or not for a null domainId.");
            return false;
        }

        try
        {
            
            masterSiteId = GUIManager.getMasterSite(domainId);

            ConsoleLogger.log("CloudUtil masterSiteId console=" + masterSiteId +"and currentSiteId"+currentSiteId);

            // Case-insensitive comparison; a null masterSiteId gives false.
            boolean isMasterSite = currentSiteId.equalsIgnoreCase(masterSiteId);

            ConsoleLogger.log("CloudUtil isMasterSite console=" + isMasterSite);
            return isMasterSite;
        }
        catch (Exception ex)
        {
            ConsoleLogger.log(ex);
            ConsoleLogger.logError("Error while retrieving isMasterSite");
            return currentSiteId.equals(masterSiteId);
        }
    }

    public static boolean isAnyDomainCloudEnrolled()
    {
        // May query the server for every domain, because getEnrolledDomain calls isCloudEnrolled
        // for each one.
        return getEnrolledDomain() != null;
    }

    /**
     * Return the first cloud enrolled domain, or null if there is none.
     */
    public static DomainObject getEnrolledDomain()
    {
        try
        {

            List<DomainObject> domainList = AdminHandler.getDomainList();
            for (DomainObject domainObject : domainList)
            {
                if (isCloudEnrolled(domainObject.getSemDomain().getId()))
                {
                    return domainObject;
                }
            }
            return null;
        }
        catch (ConsoleException exception)
        {
            ConsoleLogger.log(exception);
            return null;
        }
    }

    public static ObjReference getRootAppliedCloudPolicy(String policyType, String policySubType)
    {
        // Look up the cloud policy of the given type applied to the root group
        // of the current domain
        String domainId = Manager.getCurrentDomainId();
        GUID domainIdguid = new GUID(domainId);
        SemClientGroup semClientGroupObj = null;
        GroupObject rootGroupObject = null;
        try
        {
            rootGroupObject = GroupHandler.getRootGroupObject();
        }
        catch (ConsoleException ex)
        {
            ConsoleLogger.log(ex);
        }
        if (rootGroupObject != null)
        {
            semClientGroupObj = rootGroupObject.getSemClientGroup();
        }
        CloudPolicyHandler cloudPolicyHandler = CloudPolicyHandler.getInstance();
        // semClientGroupObj is null when the root group lookup failed.
        return cloudPolicyHandler.getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, policyType, policySubType);
    }

    /**
     * checks if mem policy is applied to the root group or not
     */
    public static boolean isCloudMemPolicyAppliedToRootGroup()
    {
        return null != getRootAppliedCloudPolicy("MemPolicy", ConstantValue.CLOUD_POLICY_NO_SUB_TYPE);
    }

    /**
     * checks if mem policy is in use in the current enrolled domain
     */
    public static boolean isCloudMemPolicyInUse()
    {
        if (isCloudEnrolled(Manager.getCurrentDomainId()) && isCloudMemPolicyAppliedToRootGroup())
            return true;
        return false;
    }

    /*
     * Parse connection info message and indicate availability of full cloud enrollment info.
     */
    public static boolean isCloudFullEnrollment(String domainId)
    {
        if (!isCloudEnrolled(domainId))
        {
            return false;
        }
        try
        {
            // Any failure, including missing JSON or a missing key, results in false.
            String conn_info = GUIManager.getCloudConnectionInfo(domainId);
            if (StringUtilities.isEmpty(conn_info))
            {
                return false;
            }
            try (JsonReader p = Json.createReader(new StringReader(conn_info)))
            {
                return p.readObject().getBoolean("fullEnrollmentObjectAvailable");
            }
        }
        catch (Throwable ex)
        {
            ConsoleLogger.log("Cloud fullEnrollmentObjectAvailable is not available:" + ex.getMessage());
            return false;
        }
    }

}
