/*
 * Builds XML DOM fragments of server statistics for telemetry: group heartbeat and client counts,
 * console usage per admin type, hardware and OS details, submission settings, product enablement,
 * enforcer groups and web service registration totals. Each public method takes the target
 * document and two identifiers. If either identifier is null, it returns null without touching the
 * document; otherwise it creates one element with that document and returns it unattached, so the
 * caller must place it. The identifiers are only tested for null. The data itself comes from
 * TelemetryDataUtil, ProductProperties and the configuration reached through ConfigManager.
 * Failures are logged and printed to standard error, and the element built so far is still
 * returned, so an empty or partial element can mean an error.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ResultCacheConfig;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SpcGlobalConfig;
import com.ralrora.scm.common.configobject.schema.SpcRegisterData;
import com.ralrora.scm.common.configobject.schema.StatelessFeedDefinitionList;
import com.ralrora.scm.common.configobject.schema.WebServiceConfiguration;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.enforcermanager.EnforcerManager;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds no fields, so calls do not affect one another and the methods can be called in any order.
 */
class TelemetryDataJavaCollector {

    /**
     * Function for fetching SEPM Group heartbeat ratio
     * @param xmlDoc
     * @param sepmId
     * @param siteId
     * @return
     */
    public org.w3c.dom.Node getGroupHeartBeatRatio(org.w3c.dom.Document xmlDoc,
                                                   String sepmId,
                                                   String siteId) {
        // Remains null only for the early return, which tells the caller that no element was
        // produced.
        org.w3c.dom.Element fieldElement = null;
        if (sepmId == null || siteId == null) {
            return fieldElement;
        }

        org.w3c.dom.Element childElement = null;
        fieldElement = xmlDoc.createElement("GroupHeartBeat");
        try {
            // When getGroupInfo returns null, GroupHeartBeat is returned with no children. Numbers
            // become text through string concatenation, so a count of 42 is written as the text
            // 42.
            final TelemetryDataUtil.GroupInfo groupInfo = TelemetryDataUtil.getGroupInfo();
            if (groupInfo != null) {
                childElement = xmlDoc.createElement("TotalClient");
                childElement.appendChild(xmlDoc.createTextNode("" + groupInfo.getClientCount()));
                fieldElement.appendChild(childElement);
                childElement = xmlDoc.createElement("ClientHeartbeatRatio");
                childElement.appendChild(xmlDoc.createTextNode("" + groupInfo.getClientHeartBeatRatio()));
                fieldElement.appendChild(childElement);
            }

        }
        catch (Exception e) {
            // The element is returned even after an exception; if the ratio getter throws, only
            // TotalClient has been appended.
            ServerLogger.debugThread(e);
            e.printStackTrace();
        }
        return fieldElement;
    }

    /**
     * Function for fetching SNAC client counts
     * @param xmlDoc
     * @param sepmId
     * @param siteId
     * @return
     */
    public org.w3c.dom.Node getSNACDetail(org.w3c.dom.Document xmlDoc,
                                          String sepmId,
                                          String siteId) {
        org.w3c.dom.Element fieldElement = null;
        if(sepmId == null || siteId == null ) {
            return fieldElement;
        }

        final TelemetryDataUtil.GroupInfo groupInfo;
        org.w3c.dom.Element childElement = null;
        fieldElement = xmlDoc.createElement("SNACPolicyStats");
        try {
            // Uses the same group snapshot as the heartbeat method. Each of the four counts
            // becomes its own child element with text content, in a fixed order, and a null
            // snapshot leaves SNACPolicyStats empty.
            groupInfo = TelemetryDataUtil.getGroupInfo();
            if ( groupInfo != null ) {
                childElement = xmlDoc.createElement("ClientCount802");
                childElement.appendChild(xmlDoc.createTextNode(""+groupInfo.getClientCount802()));
                fieldElement.appendChild(childElement);
                childElement = xmlDoc.createElement("ClientCount802asSupplicant");
                childElement.appendChild(xmlDoc.createTextNode(""+groupInfo.getClientCount802asSupplicant()));
                fieldElement.appendChild(childElement);
                childElement = xmlDoc.createElement("ClientCountTransparant");
                childElement.appendChild(xmlDoc.createTextNode(""+groupInfo.getClientCountTransparant()));
                fieldElement.appendChild(childElement);
                childElement = xmlDoc.createElement("ClientCountNAP");
                childElement.appendChild(xmlDoc.createTextNode(""+groupInfo.getClientCountNAP()));
                fieldElement.appendChild(childElement);
            }
        }
        catch (Exception e) {
            ServerLogger.debugThread(e);
            e.printStackTrace();
        }
        return fieldElement;
    }

    /**
     * Function for fetching console usage per admin type
     * @param xmlDoc
     * @param sepmId
     * @param siteId
     * @return
     */
    public org.w3c.dom.Node getConsoleUsage(org.w3c.dom.Document xmlDoc,
                                            String sepmId,
                                            String siteId) {
        org.w3c.dom.Element fieldElement = null;
        if(sepmId == null || siteId == null ) {
            return fieldElement;
        }

        final Map<Integer, TelemetryDataUtil.SemAdminInfo> semAdminInfoMap;
        org.w3c.dom.Element childElement = null;
        fieldElement = xmlDoc.createElement("SEPMConsoleUsageStats");
        try {
            // Each admin type is fetched with get. If the map lacks SYSTEM_ADMIN, DOMAIN_ADMIN or
            // LIMITED_ADMIN, the call on the missing value throws into the catch, and the element
            // keeps only the admin children appended before that point.
            semAdminInfoMap = TelemetryDataUtil.getConsoleUsage();
            if ( semAdminInfoMap != null ) {
                childElement = xmlDoc.createElement("SystemAdmin");
                // Unlike the group methods, each admin type carries its six numbers as attributes
                // rather than text: five console usage figures and Count.
                childElement.setAttribute("Thick", semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getConsoleUsageThick()+"");
                childElement.setAttribute("Portal1", semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getConsoleUsagePortal1()+"");
                childElement.setAttribute("Portal2", semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getConsoleUsagePortal2()+"");
                childElement.setAttribute("SSO", semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getConsoleUsageSSO()+"");
                childElement.setAttribute("Report", semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getConsoleUsageReport()+"");
                childElement.setAttribute("Count", semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getCount()+"");
                fieldElement.appendChild(childElement);
                childElement = xmlDoc.createElement("DomainAdmin");
                childElement.setAttribute("Thick",semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getConsoleUsageThick()+"");
                childElement.setAttribute("Portal1", semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getConsoleUsagePortal1()+"" );
                childElement.setAttribute("Portal2", semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getConsoleUsagePortal2()+"" );
                childElement.setAttribute("SSO", semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getConsoleUsageSSO()+"");
                childElement.setAttribute("Report", semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getConsoleUsageReport()+"");
                childElement.setAttribute("Count", semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getCount()+"");
                fieldElement.appendChild(childElement);
                childElement = xmlDoc.createElement("LimitedAdmin");
                childElement.setAttribute("Thick", semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getConsoleUsageThick()+"");
                childElement.setAttribute("Portal1", semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getConsoleUsagePortal1()+"");
                childElement.setAttribute("Portal2", semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getConsoleUsagePortal2()+"");
                childElement.setAttribute("SSO", semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getConsoleUsageSSO()+"");
                childElement.setAttribute("Report", semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getConsoleUsageReport()+"");
                childElement.setAttribute("Count", semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getCount()+"");
                fieldElement.appendChild(childElement);
            }
        }
        catch (Exception e) {
            ServerLogger.debugThread(e);
            e.printStackTrace();
        }
        return fieldElement;
    }

    /**
     * Function for fetching SEPM Hardware information
     * @param xmlDoc
     * @param sepmId
     * @param siteId
     * @return
     */
    public org.w3c.dom.Node getSEPMHardwareInfo(org.w3c.dom.Document xmlDoc,
                                                String sepmId,
                                                String siteId) {
        org.w3c.dom.Element fieldElement = null;
        if ( sepmId == null || siteId == null ) {
            return fieldElement;
        }
        fieldElement = xmlDoc.createElement("SEPMHardwareInfo");
        try {
            // Attributes are set one after another, so if a later getter throws, the attributes
            // already set stay on the returned element.
            fieldElement.setAttribute("NoOfProcessors",
                                      Integer.valueOf(TelemetryDataUtil.getNoOfProcessors()).toString());
            fieldElement.setAttribute("CPUName", TelemetryDataUtil.getCPUName());
            fieldElement.setAttribute("CPUSpeed", TelemetryDataUtil.getCPUSpeed());
        } catch (Exception e) {
            ServerLogger.debugThread(e);
            e.printStackTrace();
        }

        return fieldElement;
    }

    /**
     * Function for fetching SEPM OS information
     * @param xmlDoc
     * @param sepmId
     * @param siteId
     * @return
     */
    public org.w3c.dom.Node getSEPMOSInfo(org.w3c.dom.Document xmlDoc,
                                          String sepmId,
                                          String siteId) {
        org.w3c.dom.Element fieldElement = null;
        if ( sepmId == null || siteId == null ) {
            return fieldElement;
        }
        fieldElement = xmlDoc.createElement("SEPMOSInfo");
        try {
            // Like the hardware method, a failing getter leaves the attributes set before it in
            // place and drops those after it.
            fieldElement.setAttribute("OSName", TelemetryDataUtil.getOSName());
            fieldElement.setAttribute("OSVersion",TelemetryDataUtil.getOSVersion());
            fieldElement.setAttribute("OSArch",TelemetryDataUtil.getOSArch());
            fieldElement.setAttribute("OSServicePack",TelemetryDataUtil.getOSServicePack());
        } catch (Exception e) {
            ServerLogger.debugThread(e);
            e.printStackTrace();
        }
        return fieldElement;

    }

    /**
     * Function for fetching communication submission telemetry data
     * @param xmlDoc
     * @param sepmId
     * @param siteId
     * @return
     */
    public org.w3c.dom.Node getCommunicationSubmissions(org.w3c.dom.Document xmlDoc,
                                                        String sepmId,
                                                        String siteId) {
        org.w3c.dom.Element fieldElement = null;
        if ( sepmId == null || siteId == null ) {
            return fieldElement;
        }
        final TelemetryDataUtil.GroupInfo groupInfo;
        org.w3c.dom.Element childElement = null;
        fieldElement = xmlDoc.createElement("ExternalCommunicationSubmissions");
        try {
            groupInfo = TelemetryDataUtil.getGroupInfo();
            // A null group snapshot leaves ExternalCommunicationSubmissions without its
            // Submissions and Reputation children.
            if ( groupInfo != null ) {
                childElement = xmlDoc.createElement("Submissions");
                // Each count is written as an attribute in decimal text; the attribute names
                // differ from the getter names, for example MrClean from
                // getCountEnableMrCleanSubmissions.
                childElement.setAttribute("Enable", groupInfo.getCountEnableSubmissions()+"");
                childElement.setAttribute("LockEnable", groupInfo.getCountLockEnableSubmissions()+"" );
                childElement.setAttribute("MrClean", groupInfo.getCountEnableMrCleanSubmissions()+"" );
                childElement.setAttribute("AVDetections", groupInfo.getCountEnableAVSubmissions()+"" );
                childElement.setAttribute("AVHeuristic", groupInfo.getCountEnableAVSilentSubmissions()+"" );
                childElement.setAttribute("SONARDetections", groupInfo.getCountEnableSONARBadSubmissions()+"");
                childElement.setAttribute("SONARHeuristic", groupInfo.getCountEnableSONARGoodSubmissions()+"" );
                fieldElement.appendChild(childElement);
                childElement = xmlDoc.createElement("Reputation");
                childElement.setAttribute("Enable", groupInfo.getCountEnableReputation()+"");
                childElement.setAttribute("LockEnable", groupInfo.getCountLockEnableReputation()+"" );
                fieldElement.appendChild(childElement);
            }
        }
        catch (Exception e) {
            ServerLogger.debugThread(e);
            e.printStackTrace();
        }
        return fieldElement;
    }

    /**
     * Function for fetching SEP enable status
     * @param xmlDoc
     * @param sepmId
     * @param siteId
     * @return
     */
    public org.w3c.dom.Node getSEPEnabled(org.w3c.dom.Document xmlDoc,
                                          String sepmId,
                                          String siteId) {
        org.w3c.dom.Element fieldElement = null;
        if ( sepmId == null || siteId == null ) {
            return fieldElement;
        }
        fieldElement = xmlDoc.createElement("IsSEPEnabled");
        String productType = "";
        try {
            // The comparison ignores case, so SAV, sav or ALL yield text 1 and any other value
            // yields 0. A null product type throws inside the try, which leaves the element
            // without text.
            productType = ProductProperties.getProductType();
            if ( productType.equalsIgnoreCase("SAV") || productType.equalsIgnoreCase("ALL") ) {
                fieldElement.appendChild(xmlDoc.createTextNode("1"));
            }
            else {
                fieldElement.appendChild(xmlDoc.createTextNode("0"));
            }
        }
        catch (Exception e) {
            ServerLogger.debugThread(e);
            e.printStackTrace();
        }

        return fieldElement;
    }

    /**
     * Function for fetching SNAC enable status
     * @param xmlDoc
     * @param sepmId
     * @param siteId
     * @return
     */
    public org.w3c.dom.Node getSNACEnabled(org.w3c.dom.Document xmlDoc,
                                           String sepmId,
                                           String siteId) {
        org.w3c.dom.Element fieldElement = null;
        if ( sepmId == null || siteId == null ) {
            return fieldElement;
        }
        fieldElement = xmlDoc.createElement("IsSNACEnabled");
        String productType = "";
        try {
            // ALL enables both this flag and the SEP flag; SNAC in any case gives 1, and every
            // other non-null value gives 0.
            productType = ProductProperties.getProductType();
            if ( productType.equalsIgnoreCase("SNAC") || productType.equalsIgnoreCase("ALL") ) {
                fieldElement.appendChild(xmlDoc.createTextNode("1"));
            }
            else {
                fieldElement.appendChild(xmlDoc.createTextNode("0"));
            }
        }
        catch (Exception e) {
            ServerLogger.debugThread(e);
            e.printStackTrace();
        }

        return fieldElement;
    }

    /**
     * Function for fetching Enforcer detail
     * @param xmlDoc
     * @param sepmId
     * @param siteId
     * @return
     */
    public org.w3c.dom.Node getEnforcers(org.w3c.dom.Document xmlDoc,
                                         String sepmId,
                                         String siteId) {
        org.w3c.dom.Element groupElement = null;
        EnforcerGroup parentGroup;
        EnforcerGroup group;
        if ( sepmId == null || siteId == null ) {
            return groupElement;
        }
        groupElement = xmlDoc.createElement("Enforcers");
        // Set back to null once committed, so the catch block rolls back only a transaction that
        // was started but not committed. If the commit itself throws, the transaction is still
        // non-null and is rolled back.
        GUID transaction = null;
        try {
            final ConfigManager configManager = ConfigManager.getConfigManager();
            transaction = configManager.startTransaction();
            final SemSite currentSite = EnforcerManager.getCurrentSite(transaction);
            // Without an enforcer group tree, no Enforcer children are added, but the transaction
            // is still committed and the empty Enforcers element is returned.
            final EnforcerGroupTree optEnforcerGroupTree = currentSite.getOptEnforcerGroupTree();
            if (optEnforcerGroupTree != null) {

                parentGroup = optEnforcerGroupTree.getEnforcerGroup();
                // Only the direct child groups of the tree's root group are visited. Each one
                // yields at most one Enforcer element, and groups nested deeper are not counted.
                final Vector<?> vGroups = parentGroup.getEnforcerGroup();
                if (vGroups != null) {

                    for (int i = 0; i < vGroups.size(); i++) {
                        // An Enforcer element is created for every entry but appended only when
                        // the group and its enforcer vector are both non-null; otherwise it is
                        // discarded.
                        final org.w3c.dom.Element multiAttrElement = xmlDoc.createElement("Enforcer");
                        group = (EnforcerGroup) vGroups.get(i);
                        if (group != null) {
                            final int policyMode = EnforcerManager.getRunningModeFromGroup(group, transaction);
                            final Vector<?> vEnforcers = group.getSemEnforcer();
                            if (vEnforcers != null) {
                                // EnforcerType holds the group's running mode as a decimal
                                // integer, and CountOfEnforcers holds the size of the enforcer
                                // vector. A group with three enforcers gives CountOfEnforcers="3".
                                multiAttrElement.setAttribute("EnforcerType",
                                        Integer.valueOf(policyMode).toString());
                                multiAttrElement.setAttribute("CountOfEnforcers", Integer.valueOf(vEnforcers.size()).toString());
                                groupElement.appendChild(multiAttrElement);
                            }
                        }
                    }
                }
            }
            configManager.commitTransaction(transaction);
            transaction = null;
        } catch (Exception e) {
            ServerLogger.debugThread(e);
            e.printStackTrace();
            // A failed rollback is only logged, so the method still returns whatever Enforcer
            // elements were appended before the failure.
            if (transaction != null) {
                try {
                    ConfigManager.getConfigManager().rollbackTransaction(transaction);
                } catch (Exception ex) {
                    ServerLogger.debugThread(ex);
                }
            }
        }

        return groupElement;
    }

    /**
     * Method for fetching various SPC web services info
     * @param xmlDoc
     * @param sepmId
     * @param siteId
     * @return
     */
    public org.w3c.dom.Node getSPCWebServicesData(org.w3c.dom.Document xmlDoc,
                                                  String sepmId,
                                                  String siteId) {
        org.w3c.dom.Element fieldElement = null;
        if ( sepmId == null || siteId == null ) {
            return fieldElement;
        }

        org.w3c.dom.Element childElement = null;
        SemConfigRoot semConfigRoot = null;
        SemDomainArray domainArray = null;
        ConfigManager configManager = null;
        ObjReference reference = null;
        GUID thisDomainGUID = null;
        SemDomain domain = null;
        SpcGlobalConfig spcGlobalConfig = null;
        WebServiceConfiguration webServiceConfig = null;
        // The per-domain counter is reset for each domain. The other counters total across all
        // domains: registrations, the largest per-domain count, and the number of domains with at
        // least one registration.
        int iTotalSPCRegistration = 0;
        int iTotalCountofSPCRegistrationperDomain = 0;
        int iMaxSPCRegistered = 0;
        int iDomainLeastOneSPCRegistered = 0;
        int maxResultSets = 0;
        int maxRecordperSet = 0;
        int iDiscoveryEnabled = 0;
        // Stays 0 when there is no stateless feed list or no per-minute limit.
        long lBWControlCount = 0l;
        SpcRegisterData spcRegisterData = null;
        Set<String> uniqueSPCRegistered = null;


        try {

            fieldElement = xmlDoc.createElement("SPCWebServicesData");

            configManager = ConfigManager.getConfigManager();

            semConfigRoot = configManager.getSemConfigRootObject();
            domainArray = semConfigRoot.getSemDomainArray();
            // Holds distinct service base URLs across all domains, so one URL registered in two
            // domains counts once toward UniqueSPCRegistered.
            uniqueSPCRegistered = new HashSet<>();

            spcGlobalConfig = semConfigRoot.getOptSpcGlobalConfig();
            // Without global config, both result cache limits stay 0. The later block that would
            // write them is skipped for the same reason.
            if (spcGlobalConfig != null )
            {
                ResultCacheConfig resultCacheConfig = spcGlobalConfig.getResultCacheConfig();
                maxResultSets = resultCacheConfig.getMaxResultSets();
                maxRecordperSet = resultCacheConfig.getMaxRecordperSet();
            }


            // Domains with 2, 0 and 3 qualifying registrations give TotalSPCRegistration 5,
            // MaxSPCRegisteredWithSingleDomain 3 and DomainsWithAtLeastOneSPCRegistered 2.
            for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {

                reference = domainArray.getObjReference(i);
                thisDomainGUID = new GUID(reference.getTargetId());
                domain = configManager.getSemDomainObject(thisDomainGUID);
                iTotalCountofSPCRegistrationperDomain = 0;

                for ( int j=0; j < domain.getSpcRegisterDataCount(); j++ ) {
                    spcRegisterData = domain.getSpcRegisterData(j);
                    // Entries that are null or have no local site ID are skipped entirely: they
                    // count toward no total and add no URL to the unique set.
                    if(spcRegisterData!=null && spcRegisterData.getsepmLocalSiteID() != null) {
                        iTotalSPCRegistration++;
                        iTotalCountofSPCRegistrationperDomain++;
                        uniqueSPCRegistered.add(spcRegisterData.getSpcServiceBaseURL());
                    }
                }

                if ( iTotalCountofSPCRegistrationperDomain > iMaxSPCRegistered ) {
                    iMaxSPCRegistered = iTotalCountofSPCRegistrationperDomain;
                }
                if ( iTotalCountofSPCRegistrationperDomain > 0)
                    iDomainLeastOneSPCRegistered++;

            }

            // These four children are written whenever the loop finishes; with no domains, all
            // four are 0.
            childElement = xmlDoc.createElement("DomainsWithAtLeastOneSPCRegistered");
            childElement.appendChild(xmlDoc.createTextNode(iDomainLeastOneSPCRegistered+""));
            fieldElement.appendChild(childElement);
            childElement = xmlDoc.createElement("TotalSPCRegistration");
            childElement.appendChild(xmlDoc.createTextNode(iTotalSPCRegistration+""));
            fieldElement.appendChild(childElement);
            childElement = xmlDoc.createElement("MaxSPCRegisteredWithSingleDomain");
            childElement.appendChild(xmlDoc.createTextNode(iMaxSPCRegistered+""));
            fieldElement.appendChild(childElement);
            childElement = xmlDoc.createElement("UniqueSPCRegistered");
            childElement.appendChild(xmlDoc.createTextNode(""+uniqueSPCRegistered.size()));
            fieldElement.appendChild(childElement);

            // Global config is read again here. When it is absent, none of the four remaining
            // children is written, so consumers must allow them to be missing rather than zero.
            spcGlobalConfig = semConfigRoot.getOptSpcGlobalConfig();
            if (spcGlobalConfig != null )
            {
                webServiceConfig = spcGlobalConfig.getWebServiceConfiguration();
                final StatelessFeedDefinitionList statelessFeedDefinitionList =
                        spcGlobalConfig.getOptStatelessFeedDefinitionList();
                if ( statelessFeedDefinitionList != null &&
                     statelessFeedDefinitionList.getOptMaxRecordsPerMinute() != null ) {
                    // The optional value is unboxed into the long only after the null check, which
                    // keeps a missing limit at 0.
                    lBWControlCount = statelessFeedDefinitionList.getOptMaxRecordsPerMinute();
                }
                iDiscoveryEnabled = webServiceConfig.getNetworkDiscovery();
                childElement = xmlDoc.createElement("DiscoveryEnabled");
                childElement.appendChild(xmlDoc.createTextNode(iDiscoveryEnabled+""));
                fieldElement.appendChild(childElement);
                childElement = xmlDoc.createElement("FeedsBWControl");
                childElement.appendChild(xmlDoc.createTextNode(lBWControlCount+""));
                fieldElement.appendChild(childElement);
                childElement = xmlDoc.createElement("WorkFlowMaxResultSets");
                childElement.appendChild(xmlDoc.createTextNode(maxResultSets+""));
                fieldElement.appendChild(childElement);
                childElement = xmlDoc.createElement("WorkFlowMaxRecordperSet");
                childElement.appendChild(xmlDoc.createTextNode(maxRecordperSet+""));
                fieldElement.appendChild(childElement);

            }

        }
        catch (Exception e) {
            // Any exception, including one during the domain loop, returns SPCWebServicesData with
            // only the children appended before it; if creating the element itself failed, the
            // method returns null.
            ServerLogger.debugThread(e);
            e.printStackTrace();
        }
        return fieldElement;
    }

}
