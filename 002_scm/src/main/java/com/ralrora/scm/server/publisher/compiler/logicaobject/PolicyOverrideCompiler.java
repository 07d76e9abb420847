/*
 * Compiles a location's exception policy override, plus optional cloud whitelist and blacklist
 * overrides, into an agent GEHPolicy that holds one Link each to a Windows, Mac and Linux
 * exception config. compile builds each link through getGEHLink, getMacintoshGEHLink or
 * getLinuxGEHLink. Those call per-OS builders that walk every OverrideItem and turn each kind of
 * override into an agent exception object, with the server action mapped by
 * convertServerActionToAgentAction. The built configs are stored in zones of the GlobalGroups
 * passed in, and the links name them. Static state shared by all calls holds a link cache, the
 * last compiled id and the newest timestamp, read through the CompilerInt getters.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.EndpointRestrictions;
import com.ralrora.scm.common.configobject.agent.GEHGeneral;
import com.ralrora.scm.common.configobject.agent.GEHGeneralZone;
import com.ralrora.scm.common.configobject.agent.GEHPolicy;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionAuthorization;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionCertificate;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionDirectory;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionDnsHostFileChange;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionFileExtension;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionFileHash;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionFileName;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionFilter;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionPVID;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionSysferExclusionFileControl;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionURLDomain;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.LinuxGEHGeneral;
import com.ralrora.scm.common.configobject.agent.LinuxGEHGeneralZone;
import com.ralrora.scm.common.configobject.agent.MacGEHGeneral;
import com.ralrora.scm.common.configobject.agent.MacGEHGeneralZone;
import com.ralrora.scm.common.configobject.agent.MacGlobalExceptionFileName;
import com.ralrora.scm.common.configobject.agent.PolicySource;
import com.ralrora.scm.common.configobject.agent.PolicySourceList;
import com.ralrora.scm.common.configobject.schema.ApplicationEventFilter;
import com.ralrora.scm.common.configobject.schema.CertificateOverride;
import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.configobject.schema.DnsHostFileOverride;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.HeuristicPolicyOverride;
import com.ralrora.scm.common.configobject.schema.KnownRiskOverrride;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PermittedApplication;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.ProcessesToDetect;
import com.ralrora.scm.common.configobject.schema.ProtectionTechnology;
import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.common.configobject.schema.SourceInfo;
import com.ralrora.scm.common.configobject.schema.TamperProtectionOverride;
import com.ralrora.scm.common.configobject.schema.URLDomainOverride;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.util.CloudUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps all its state in static fields, so every instance and every call of compile shares the
 * same cache, id set and timestamp.
 */
public class PolicyOverrideCompiler implements CompilerInt {

    /**
     * Largest timestamp seen over all compiled server overrides; starts at -1 and only ever grows,
     * since nothing in this class lowers or resets it.
     */
    private static long latestTime = -1;

    /**
     * Prefix value that counts as no prefix; builders compare it ignoring case and then add no
     * %...% wrapper.
     */
    private static String NONE = "[None]";
    /**
     * A Linux directory path that begins with this separator has it stripped before being joined
     * to the profile-dir prefix.
     */
    private static String LINUX_FILE_SEPRATOR = "/";

    /**
     * Cleared at the start of each compile, then given the server override id if there is one, so
     * after a call it holds zero or one id.
     */
    private static Set<String> myIdList = new HashSet<String>();

    /**
     * Appended to a whitelist source name that matches SAEP, so the version history tells the two
     * cloud sources apart.
     */
    private static final String WHITELIST = "Whitelist";

    private static final String BLACKLIST = "Blacklist";

    /**
     * Source name, matched ignoring case, that gets the WHITELIST or BLACKLIST suffix.
     */
    private static final String SAEP = "SAEP";

    /**
     * Cache of built links, keyed by the override ids joined with the config class name, so
     * repeated compiles of the same overrides reuse one Link and one zone entry.
     */
    private static Map<String, Link> policyApplyModeLinkMap = new HashMap<String, Link>();

    /**
     * Location-only variant: passes null for both cloud overrides and true as the cache-clear
     * flag, so the link cache is emptied when the call ends.
     */
    public static GEHPolicy compile(PolicyOverride serverPolicyOverride, UserInterface userInterface, GlobalGroups globalGroup,
            GUID domainID, boolean clearPolicyApplyModeLinkCache, String locationId) throws ServerException {

        return compile(serverPolicyOverride, null, null, userInterface, globalGroup, domainID, true, locationId);

    }

    /**
     * Returns null only when all three overrides are null; otherwise the policy always gets the
     * general link and, when a server override exists, the Mac and Linux links too. Links come
     * from the cache when present, else they are built and cached. clearPolicyApplyModeLinkCache
     * empties the whole cache after this call, so links built here are reused only when a later
     * call comes before any clear.
     */
    public static GEHPolicy compile(PolicyOverride serverPolicyOverride, PolicyOverride cloudWhiteListPolicyOverride,
            PolicyOverride cloudBlackListPolicyOverride, UserInterface userInterface, GlobalGroups globalGroup, GUID domainID,
            boolean clearPolicyApplyModeLinkCache, String locationId) throws ServerException {
        boolean isCloudEnrolled = false;

        // This guard ensures getGEHLink gets at least one non-null override, so it always builds a
        // config.
        if (serverPolicyOverride == null && cloudWhiteListPolicyOverride == null && cloudBlackListPolicyOverride == null) {
            return null;
        }

        // Cloud enrollment needs both enrollment and policy sync; the flag strips cloud-owned rule
        // types from the location config and suppresses its directory exceptions.
        if (domainID != null && CloudUtil.isEnrolled(domainID) && CloudUtil.isPolicySyncEnabled(domainID)) {
            ServerLogger.debugThreadFine("compile >> domain is enrolled to cloud: " + domainID);
            isCloudEnrolled = true;
        } else {
            ServerLogger.debugThreadFine("compile >> domain is not enrolled to cloud: " + domainID);
        }

        // Reset before any work, so getMyIdList reflects only the latest compile even when the
        // links come from the cache.
        myIdList.clear();
        GEHPolicy agentGEHPolicy = new GEHPolicy();
        Link link;
        // Key example: server id A, whitelist id B, blacklist id C gives "A-WL-B-BL-C" followed by
        // the GEHGeneral class name; with only a whitelist B it starts "-WL-B".
        StringBuffer gehGeneralLinkKey = new StringBuffer();

        String serverPolicyOverrideID = null;
        String cloudWLPolicyOverrideID = null;
        String cloudBLPolicyOverrideID = null;

        if (null != serverPolicyOverride) {
            serverPolicyOverrideID = serverPolicyOverride.getId();
            gehGeneralLinkKey.append(serverPolicyOverrideID);
        }
        if (null != cloudWhiteListPolicyOverride) {
            cloudWLPolicyOverrideID = cloudWhiteListPolicyOverride.getId();
            gehGeneralLinkKey.append("-WL-" + cloudWLPolicyOverrideID);
        }

        if (null != cloudBlackListPolicyOverride) {
            cloudBLPolicyOverrideID = cloudBlackListPolicyOverride.getId();
            gehGeneralLinkKey.append("-BL-" + cloudBLPolicyOverrideID);
        }

        // The class name suffix keeps this key apart from the Mac and Linux keys, which use the
        // same server id.
        gehGeneralLinkKey.append(GEHGeneral.class.getName());

        // On a cache hit getGEHLink is skipped, so no new GEHGeneral is built or added to the zone
        // of the globalGroup given in this call; the cached link still names the config added
        // earlier.
        Link gehGeneralLink = policyApplyModeLinkMap.get(gehGeneralLinkKey.toString());
        if (gehGeneralLink == null) {
            gehGeneralLink = getGEHLink(serverPolicyOverride, cloudWhiteListPolicyOverride, cloudBlackListPolicyOverride, globalGroup,
                    locationId, isCloudEnrolled);
            ServerLogger.debugThreadFine("compile >> gehGeneralLink is added to map: " + gehGeneralLinkKey.toString());
            policyApplyModeLinkMap.put(gehGeneralLinkKey.toString(), gehGeneralLink);
        }
        link = gehGeneralLink;
        agentGEHPolicy.addLink(link);

        // Mac and Linux configs come only from the server override, so cloud-only compiles produce
        // just the general link.
        if (null != serverPolicyOverride) {

            // Keyed by the server id alone, so the same location override reuses its Mac and Linux
            // links whatever cloud overrides come with it.
            String macGehGeneralLinkKey = serverPolicyOverrideID + MacGEHGeneral.class.getName();
            Link macGehGeneralLink = policyApplyModeLinkMap.get(macGehGeneralLinkKey);

            if (macGehGeneralLink == null) {
                macGehGeneralLink = getMacintoshGEHLink(serverPolicyOverride, globalGroup, locationId);
                policyApplyModeLinkMap.put(macGehGeneralLinkKey, macGehGeneralLink);
            }

            link = macGehGeneralLink;
            agentGEHPolicy.addLink(link);

            String linuxGehGeneralLinkKey = serverPolicyOverrideID + LinuxGEHGeneral.class.getName();
            Link linuxGehGeneralLink = policyApplyModeLinkMap.get(linuxGehGeneralLinkKey);

            if (linuxGehGeneralLink == null) {
                linuxGehGeneralLink = getLinuxGEHLink(serverPolicyOverride, globalGroup, locationId);
                policyApplyModeLinkMap.put(linuxGehGeneralLinkKey, linuxGehGeneralLink);

            }

            link = linuxGehGeneralLink;
            agentGEHPolicy.addLink(link);

            // The id set and timestamp are updated whether or not the links came from the cache.
            myIdList.add(serverPolicyOverride.getId());
            // Keeps the maximum: with latestTime 100 and an override stamped 90, latestTime stays
            // 100.
            long curTime = Util.getLastestT(serverPolicyOverride);
            if (curTime > latestTime) {
                latestTime = curTime;
            }

        }

        // Clearing happens after the links are built and stored, so with true the cache never
        // outlives this call.
        if (clearPolicyApplyModeLinkCache) {
            clearPolicyApplyModeLinkMap();
        }

        return agentGEHPolicy;
    }

    /**
     * Empties the shared link cache; the next compile rebuilds every link and adds fresh configs
     * to the zones.
     */
    public static void clearPolicyApplyModeLinkMap() {
        policyApplyModeLinkMap.clear();

    }

    /**
     * Builds one GEHGeneral per present override and merges them into one config, chosen by which
     * are non-null. The config is added to the group's GEHGeneralZone and given a policy source
     * list, and a Link naming it is returned. The cloud configs are built with the restrict flag
     * off, so only the location config has directory exceptions suppressed when enrolled.
     */
    private static Link getGEHLink(PolicyOverride serverPolicyOverride, PolicyOverride cloudWLPolicyOverride,
            PolicyOverride cloudBLPolicyOverride, GlobalGroups globalGroup, String locationId, boolean isCloudEnrolled) {

        GEHGeneralZone zone;
        Link link = new Link();

        GEHGeneral config = getGEHGeneral(serverPolicyOverride, locationId, isCloudEnrolled);
        GEHGeneral cloudWLConfig = getGEHGeneral(cloudWLPolicyOverride, locationId, false);
        GEHGeneral cloudBLConfig = getGEHGeneral(cloudBLPolicyOverride, locationId, false);

        // Creates the zone on the global group on first use, so later configs and the Mac and
        // Linux builders reuse the object stored there.
        zone = globalGroup.getOptGEHGeneralZone();

        if (zone == null) {
            zone = new GEHGeneralZone();
            globalGroup.setOptGEHGeneralZone(zone);
        }

        // Branches go from the fullest combination down to single overrides; putting a
        // single-override test first would drop the merge.
        if (config != null && cloudWLConfig != null && cloudBLConfig != null) {
            // BlackList, WhiteList and Location policies are present
            ServerLogger.debugThreadFine("getGEHLink >> building Location and both cloud WhiteList and BlackList Policies");
            // Removal runs before the cloud children are appended, so entries the cloud supplies
            // are not stripped again.
            if (isCloudEnrolled) {
                ServerLogger.debugThreadFine("getGEHLink >> current domain is cloud enrolled, filtering the location's "
                        + "sep base exception rules which get set by cloud");
                removeCloudSetRuleTypesFromLocalCompiledPolicy(config);
            }
            // merge the cloud children into the location config, skipping objects of type 327793
            for (AbstractSchema child : cloudWLConfig.getChildren()) {
                if (327793 != child.getObjectType()) {
                    config.addChild(child);
                }
            }
            for (AbstractSchema child : cloudBLConfig.getChildren()) {
                if (327793 != child.getObjectType()) {
                    config.addChild(child);
                }
            }
            // Cloud locks are merged into the location config's restrictions, so a lock set by
            // either cloud list turns on in the result.
            setClientRestrictions(config, cloudWLConfig, cloudBLConfig);

            zone.addGEHGeneral(config);
            link.setType(config.getObjectTypeName());
            link.setContent(config.getName());

        } else if (config != null && cloudWLConfig != null) {
            // Same merge as above with only whitelist children and locks.
            ServerLogger.debugThreadFine("getGEHLink >> building Location and cloud WhiteList Policy");
            if (isCloudEnrolled) {
                ServerLogger.debugThreadFine("getGEHLink >> current domain is cloud enrolled, filtering the location's "
                        + "sep base exception rules which get set by cloud");
                removeCloudSetRuleTypesFromLocalCompiledPolicy(config);
            }

            for (AbstractSchema child : cloudWLConfig.getChildren()) {
                if (327793 != child.getObjectType()) {
                    config.addChild(child);
                }
            }

            setClientRestrictions(config, cloudWLConfig);

            zone.addGEHGeneral(config);
            link.setType(config.getObjectTypeName());
            link.setContent(config.getName());

        } else if (config != null && cloudBLConfig != null) {
            // Same merge as above with only blacklist children and locks.
            ServerLogger.debugThreadFine("getGEHLink >> building Location and cloud BlackList Policy");
            if (isCloudEnrolled) {
                ServerLogger.debugThreadFine("getGEHLink >> current domain is cloud enrolled, filtering the location's "
                        + "sep base exception rules which get set by cloud");
                removeCloudSetRuleTypesFromLocalCompiledPolicy(config);
            }

            for (AbstractSchema child : cloudBLConfig.getChildren()) {
                if (327793 != child.getObjectType()) {
                    config.addChild(child);
                }
            }

            setClientRestrictions(config, cloudBLConfig);

            zone.addGEHGeneral(config);
            link.setType(config.getObjectTypeName());
            link.setContent(config.getName());

        } else if (cloudWLConfig != null && cloudBLConfig != null) {
            // With no location config the whitelist config is the host: blacklist children and
            // locks are merged into it, and no rule types are stripped.
            ServerLogger.debugThreadFine("getGEHLink >> building cloud WhiteList and Black List policies only, "
                    + "Location policy is null");

            // Blacklist children that are not of the excluded type are moved under the whitelist
            // config.
            for (AbstractSchema child : cloudBLConfig.getChildren()) {
                if (327793 != child.getObjectType()) {
                    cloudWLConfig.addChild(child);
                }
            }

            setClientRestrictions(cloudWLConfig, cloudBLConfig);

            zone.addGEHGeneral(cloudWLConfig);
            link.setType(cloudWLConfig.getObjectTypeName());
            link.setContent(cloudWLConfig.getName());

        } else if (cloudWLConfig != null) {
            // Single cloud configs go to the zone as built, with their own restrictions and no
            // merge.
            ServerLogger.debugThreadFine("getGEHLink >> building cloud WhiteList policy only, Location policy is null");
            zone.addGEHGeneral(cloudWLConfig);
            link.setType(cloudWLConfig.getObjectTypeName());
            link.setContent(cloudWLConfig.getName());
        } else if (cloudBLConfig != null) {
            ServerLogger.debugThreadFine("getGEHLink >> building cloud BlackList policy only, Location policy is null");
            zone.addGEHGeneral(cloudBLConfig);
            link.setType(cloudBLConfig.getObjectTypeName());
            link.setContent(cloudBLConfig.getName());
        } else if (config != null) {
            // Location-only case; cloud-owned rule types are still stripped when the domain is
            // enrolled.
            ServerLogger.debugThreadFine("getGEHLink >> building Location policy only, cloud WhiteList and Black List are null");
            if (isCloudEnrolled) {
                ServerLogger.debugThreadFine("getGEHLink >> current domain is cloud enrolled, filtering the location's "
                        + "sep base exception rules which get set by cloud");
                removeCloudSetRuleTypesFromLocalCompiledPolicy(config);
            }
            zone.addGEHGeneral(config);
            link.setType(config.getObjectTypeName());
            link.setContent(config.getName());
        }

        // The policy source list is attached to the GEHGeneral added to the zone by this call. It
        // is rebuilt from all three overrides on every uncached call.
        GEHGeneral gehGeneral = (config != null) ? config : (cloudWLConfig != null) ? cloudWLConfig : cloudBLConfig;
        // The preference location, then whitelist, then blacklist matches the config that the
        // branches above added to the zone.
        if (gehGeneral != null) {
            // Source entries go in the order location, whitelist, blacklist, each list in its own
            // order.
            PolicySourceList agentPolicySourceList = new PolicySourceList();

            // Add Location Policy info for version history
            if (null != serverPolicyOverride) {
                // Location sources are copied as they are, with id, name and version.
                Vector<SourceInfo> sources = serverPolicyOverride.getSourceInfo();
                if (sources.size() > 0) {
                    for (SourceInfo source : sources) {
                        PolicySource agentPolicySource = new PolicySource();
                        agentPolicySource.setOptId(source.getOptId());
                        agentPolicySource.setOptName(source.getOptName());
                        agentPolicySource.setOptVersion(source.getOptVersion());
                        agentPolicySourceList.addPolicySource(agentPolicySource);
                    }
                }
            }

            // Add Cloud WhiteList Policy info for version history
            if (null != cloudWLPolicyOverride) {

                Vector<SourceInfo> sources = cloudWLPolicyOverride.getSourceInfo();
                if (sources.size() > 0) {
                    for (SourceInfo source : sources) {
                        PolicySource agentPolicySource = new PolicySource();
                        agentPolicySource.setOptId(source.getOptId());
                        String sourceName = source.getOptName();
                        // Example: a whitelist source named "SAEP" is recorded as "SAEPWhitelist";
                        // "saep" becomes "saepWhitelist"; other names stay unchanged.
                        if (SAEP.equalsIgnoreCase(sourceName)) {
                            sourceName = sourceName + WHITELIST;
                        }
                        agentPolicySource.setOptName(sourceName);
                        agentPolicySource.setOptVersion(source.getOptVersion());
                        agentPolicySourceList.addPolicySource(agentPolicySource);
                    }
                }
            }

            // Add Cloud Blacklist Policy info for version history
            if (null != cloudBLPolicyOverride) {

                Vector<SourceInfo> sources = cloudBLPolicyOverride.getSourceInfo();
                if (sources.size() > 0) {
                    for (SourceInfo source : sources) {
                        PolicySource agentPolicySource = new PolicySource();
                        agentPolicySource.setOptId(source.getOptId());
                        String sourceName = source.getOptName();
                        // Same renaming for blacklist sources, with the Blacklist suffix.
                        if (SAEP.equalsIgnoreCase(sourceName)) {
                            sourceName = sourceName + BLACKLIST;
                        }
                        agentPolicySource.setOptName(sourceName);
                        agentPolicySource.setOptVersion(source.getOptVersion());
                        agentPolicySourceList.addPolicySource(agentPolicySource);
                    }
                }
            }

            // Replaces any source list the config already had.
            gehGeneral.setOptPolicySourceList(agentPolicySourceList);

        }
        // The zone type is set on every link, including the branch-free case where no config was
        // chosen.
        link.setZone(zone.getObjectTypeName());
        return link;
    }

    /**
     * Strips from a location config the file hash, certificate and URL domain exceptions; all
     * other exception types in it are kept.
     */
    private static void removeCloudSetRuleTypesFromLocalCompiledPolicy(GEHGeneral locConfig) {
        if (locConfig == null) {
            ServerLogger.debugThreadFine("removeCloudSetRuleTypesFromLocal >> GEHGeneral settings are null");
            return;
        }

        // remove file hash, certificate and URL domain exceptions, which are set by the cloud
        ServerLogger.debugThreadFine("removeCloudSetRuleTypesFromLocal >> remove settings for Application/FileHash");
        for (GlobalExceptionFileHash value : locConfig.getGlobalExceptionFileHash()) {
            locConfig.removeGlobalExceptionFileHash(value);
        }

        ServerLogger.debugThreadFine("removeCloudSetRuleTypesFromLocal >> remove settings for Certificate");
        for (GlobalExceptionCertificate value : locConfig.getGlobalExceptionCertificate()) {
            locConfig.removeGlobalExceptionCertificate(value);
        }

        ServerLogger.debugThreadFine("removeCloudSetRuleTypesFromLocal >> remove settings for URL Domain");
        for (GlobalExceptionURLDomain value : locConfig.getGlobalExceptionURLDomain()) {
            locConfig.removeGlobalExceptionURLDomain(value);
        }

    }

    /**
     * Merges the two cloud configs' lock flags into the location config. A lock set in a cloud
     * restrictions object is copied in; a cloud object with no restrictions is skipped. When the
     * location config has none, a cloud object is put on it as a shared reference.
     */
    private static void setClientRestrictions(GEHGeneral config, GEHGeneral cloudWLConfig, GEHGeneral cloudBLConfig) {
        if (config == null || cloudWLConfig == null || cloudBLConfig == null) {
            return;
        }
        EndpointRestrictions restrictions = config.getOptEndpointRestrictions();
        EndpointRestrictions cloudWLRestrictions = cloudWLConfig.getOptEndpointRestrictions();
        EndpointRestrictions cloudBLRestrictions = cloudBLConfig.getOptEndpointRestrictions();

        // With location restrictions present, cloud restrictions are only read and their true
        // locks copied in.
        if (null != restrictions) {
            // server config has restriction
            if (null != cloudWLRestrictions && null != cloudBLRestrictions) {
                // cloud's both WL and BL configs have restrictions
                setClientRestrictions(restrictions, cloudWLRestrictions, cloudBLRestrictions);

            } else if (null != cloudWLRestrictions || null != cloudBLRestrictions) {
                // only one of cloud's WL and BL configs has restrictions
                EndpointRestrictions cloudRestrictions = (cloudWLRestrictions != null) ? cloudWLRestrictions : cloudBLRestrictions;

                setClientRestrictions(restrictions, cloudRestrictions);
            }

        } else {
            // server config has no restrictions
            if (null != cloudWLRestrictions && null != cloudBLRestrictions) {
                // cloud's both WL and BL configs have restrictions
                setClientRestrictions(cloudWLRestrictions, cloudBLRestrictions);
                // The blacklist locks were first merged into the whitelist object, and that same
                // object now sits on both config and cloudWLConfig.
                config.setOptEndpointRestrictions(cloudWLRestrictions);

            } else if (null != cloudWLRestrictions) {
                // only cloud's WL config has restrictions
                config.setOptEndpointRestrictions(cloudWLRestrictions);

            } else if (null != cloudBLRestrictions) {
                // only cloud's BL config has restrictions
                config.setOptEndpointRestrictions(cloudBLRestrictions);
            }

        }

    }

    /**
     * Two-config form used when only one cloud list exists or the location config is absent. It
     * merges true cloud locks into existing restrictions, or adopts the cloud object by reference
     * when the target has none.
     */
    private static void setClientRestrictions(GEHGeneral config, GEHGeneral cloudWLOrBLConfig) {
        if (config == null || cloudWLOrBLConfig == null) {
            return;
        }
        EndpointRestrictions restrictions = config.getOptEndpointRestrictions();
        EndpointRestrictions cloudWLOrBLRestrictions = cloudWLOrBLConfig.getOptEndpointRestrictions();

        if (null != restrictions && null != cloudWLOrBLRestrictions) {
            setClientRestrictions(restrictions, cloudWLOrBLRestrictions);
        } else if (null == restrictions && null != cloudWLOrBLRestrictions) {
            config.setOptEndpointRestrictions(cloudWLOrBLRestrictions);
        }

    }

    /**
     * Copies only locks that are true in the cloud object, so a lock can be turned on but never
     * off here. Example: cloud file hash lock true and current false gives current true; cloud
     * false or null and current true leaves it true. Only the file hash, certificate, file name,
     * URL domain, directory and TruScan directory locks are merged; PVID, extension and DNS locks
     * are not.
     */
    private static void setClientRestrictions(EndpointRestrictions currentRestrictions, EndpointRestrictions cloudRestrictions) {

        // Either side null leaves the current object unchanged and only logs.
        if (currentRestrictions == null) {
            ServerLogger.debugThreadFine("setClientRestrictions >> Client Restrictions are null");
            return;
        }

        if (cloudRestrictions == null) {
            ServerLogger.debugThreadFine("setClientRestrictions >> cloudRestrictions Restrictions are null");
            return;
        }

        // The null check comes first because unboxing a null Boolean in the && would throw.
        if (null != cloudRestrictions.getOptLockGlobalExceptionFileHash() && cloudRestrictions.getOptLockGlobalExceptionFileHash()) {
            currentRestrictions.setOptLockGlobalExceptionFileHash(cloudRestrictions.getOptLockGlobalExceptionFileHash());
        }
        if (null != cloudRestrictions.getOptLockGlobalExceptionCertificate()
                && cloudRestrictions.getOptLockGlobalExceptionCertificate()) {
            currentRestrictions.setOptLockGlobalExceptionCertificate(cloudRestrictions.getOptLockGlobalExceptionCertificate());
        }
        if (null != cloudRestrictions.getOptLockGlobalExceptionFileName() && cloudRestrictions.getOptLockGlobalExceptionFileName()) {
            currentRestrictions.setOptLockGlobalExceptionFileName(cloudRestrictions.getOptLockGlobalExceptionFileName());
        }

        if (null != cloudRestrictions.getOptLockGlobalExceptionURLDomain() && cloudRestrictions.getOptLockGlobalExceptionURLDomain()) {
            currentRestrictions.setOptLockGlobalExceptionURLDomain(cloudRestrictions.getOptLockGlobalExceptionURLDomain());
        }
        if (null != cloudRestrictions.getOptLockGlobalExceptionDirectory() && cloudRestrictions.getOptLockGlobalExceptionDirectory()) {
            currentRestrictions.setOptLockGlobalExceptionDirectory(cloudRestrictions.getOptLockGlobalExceptionDirectory());
        }
        if (null != cloudRestrictions.getOptLockGlobalExceptionDirectoryForTruScan()
                && cloudRestrictions.getOptLockGlobalExceptionDirectoryForTruScan()) {
            currentRestrictions.setOptLockGlobalExceptionDirectoryForTruScan(
                    cloudRestrictions.getOptLockGlobalExceptionDirectoryForTruScan());
        }
    }

    /**
     * Applies whitelist then blacklist locks; since each step only sets locks to true, the order
     * does not change the result.
     */
    private static void setClientRestrictions(EndpointRestrictions currentRestrictions, EndpointRestrictions cloudWLRestrictions,
            EndpointRestrictions cloudBLRestrictions) {

        setClientRestrictions(currentRestrictions, cloudWLRestrictions);
        setClientRestrictions(currentRestrictions, cloudBLRestrictions);
    }

    /**
     * Builds the Linux config, adds it to the group's Linux zone, created on first use, and
     * returns a link with its type, zone and name. Callers only reach this with a non-null server
     * override, so the config is not null here.
     */
    private static Link getLinuxGEHLink(PolicyOverride serverPolicyOverride, GlobalGroups globalGroup, String locationId) {

        LinuxGEHGeneralZone zone;
        Link link = new Link();

        LinuxGEHGeneral config = getLinuxGEHGeneral(serverPolicyOverride, locationId);

        zone = globalGroup.getOptLinuxGEHGeneralZone();

        if (zone == null) {
            zone = new LinuxGEHGeneralZone();
            globalGroup.setOptLinuxGEHGeneralZone(zone);
        }

        zone.addLinuxGEHGeneral(config);
        link.setType(config.getObjectTypeName());
        link.setZone(zone.getObjectTypeName());
        link.setContent(config.getName());
        return link;
    }

    /**
     * Returns null only for a null override. Otherwise it walks every override item and appends a
     * Windows exception for each recognized part, then sets endpoint locks from the override.
     * isRestrict is read only in the directory branch, where it suppresses directory scan
     * exceptions. A CertificateOverride is built without a catch here, so an
     * IllegalArgumentException from it ends the compile.
     */
    private static GEHGeneral getGEHGeneral(PolicyOverride serverPolicyOverride, String locationId, boolean isRestrict) {

        if (null == serverPolicyOverride) {
            return null;
        }

        int noOfExceptions = serverPolicyOverride.getOverrideItemCount();
        GEHGeneral gehGeneral = new GEHGeneral();
        // The generated name is what the Link's content points to.
        gehGeneral.setName(CompilerUtil.createName(gehGeneral, locationId));
        gehGeneral.setOptVersion("1.1.1");

        for (int i = 0; i < noOfExceptions; i++) {

            OverrideItem oItem = serverPolicyOverride.getOverrideItem(i);
            HeuristicPolicyOverride hpp = oItem.getOptHeuristicPolicyOverride();
            SecurityRiskOverride sRisk = oItem.getOptSecurityRiskOverride();
            TamperProtectionOverride tamper = oItem.getOptTamperProtectionOverride();
            URLDomainOverride domain = oItem.getOptURLDomainOverride();
            DnsHostFileOverride dnsHostFileOveride = oItem.getOptDnsHostFileOverride();
            CertificateOverride certificateOverride = oItem.getOptCertificateOverride();

            // The same server action is passed to every builder for this item; most turn it into
            // the agent code via convertServerActionToAgentAction.
            Integer action = oItem.getAction();

            // Tamper parts can give both an authorization and a filter from one item.
            if (null != tamper) {
                PermittedApplication pApp = tamper.getOptPermittedApplication();
                ApplicationEventFilter appfilter = tamper.getOptApplicationEventFilter();
                if (null != pApp) {
                    GlobalExceptionAuthorization gAuthorization = getGlobalExceptionAuthorization(pApp, action);
                    gehGeneral.addGlobalExceptionAuthorization(gAuthorization);
                }

                if (null != appfilter) {
                    GlobalExceptionFilter gFilter = getGlobalExceptionFilter(appfilter, action);
                    gehGeneral.addGlobalExceptionFilter(gFilter);
                }

            }

            if (null != hpp) {

                DetectedProcesses dProcess = hpp.getOptDetectedProcesses();
                ProcessesToDetect pToDetect = hpp.getOptProcessesToDetect();
                // A null OS counts as Windows, unlike the Mac builder, which needs the MAC value
                // explicitly.
                if (null != dProcess
                        && (null == dProcess.getOptOS() || DetectedProcesses.WINDOWS.equals(dProcess.getOptOS()))) {
                    GlobalExceptionFileHash gFileHash = getGlobalExceptionFileHash(dProcess, action);
                    gehGeneral.addGlobalExceptionFileHash(gFileHash);

                    String altChecksum = dProcess.getOptAltChecksum();
                    // Only an alternative checksum beginning with the characters 1: gets a second
                    // hash entry, with the same name and size but the alternative checksum.
                    if (altChecksum != null && altChecksum.startsWith("1:")) {
                        try {
                            // The clone keeps the original DetectedProcesses unchanged while the
                            // second entry is built from the copy.
                            DetectedProcesses dProcess2 = (DetectedProcesses) dProcess.clone();
                            dProcess2.setChecksum(dProcess.getOptAltChecksum());
                            gFileHash = getGlobalExceptionFileHash(dProcess2, action);
                            gehGeneral.addGlobalExceptionFileHash(gFileHash);
                        } catch (Exception ex) {
                            // On failure the stack trace is printed and the item goes on with only
                            // the primary hash already added.
                            ex.printStackTrace();
                        }
                    }
                }

                if (null != pToDetect) {
                    GlobalExceptionFileName gFileName = getGlobalExceptionFileNameforHPP(pToDetect, action);
                    gehGeneral.addGlobalExceptionFileName(gFileName);
                }
            }

            if (null != sRisk) {

                // Scan categories fall back to the override's default and go to the risk-type file
                // name, extension and directory entries.
                Integer scanCategories = sRisk.getOptScanCategories();
                if (null == scanCategories) {
                    scanCategories = sRisk.getDefScanCategories();
                }

                KnownRiskOverrride knownRisk = sRisk.getOptKnownRiskOverrride();
                if (null != knownRisk) {
                    GlobalExceptionPVID gPVID = getGlobalExceptionPVID(knownRisk, action);
                    gehGeneral.addGlobalExceptionPVID(gPVID);
                }

                FileOverride fileOverride = sRisk.getOptFileOverride();
                // A file override yields file-name entries for its non-ADC technologies and, when
                // an ADC one exists, a file control entry.
                if (null != fileOverride
                        && (FileOverride.WINDOWS.equals(fileOverride.getOptOS()) || null == fileOverride.getOptOS())) {
                    ArrayList<GlobalExceptionFileName> gFileNames = getGlobalExceptionFileName(fileOverride, action,
                            scanCategories);
                    for (int j = 0; j < gFileNames.size(); j++) {
                        gehGeneral.addGlobalExceptionFileName(gFileNames.get(j));
                    }
                    // Null when the file override has no ADC technology, hence the check.
                    GlobalExceptionSysferExclusionFileControl gControlExt = getGlobalExceptionFileControl(fileOverride, action);
                    if (null != gControlExt) {
                        gehGeneral.addGlobalExceptionSysferExclusionFileControl(gControlExt);
                    }
                }
                // Extension OS falls back to the default type when unset.
                Extension extOverride = sRisk.getOptExtension();
                if (null != extOverride) {
                    String os = (null == extOverride.getOptOSType()) ? extOverride.getDefOSType() : extOverride.getOptOSType();
                    if (!"Windows".equals(os)) {
                        // continue ends this whole item, so any directory, DNS, URL domain or
                        // certificate part it holds is not compiled into the Windows config.
                        continue;
                    }

                    GlobalExceptionFileExtension gFileExt = getGlobalExceptionFileExtension(extOverride, action, scanCategories);
                    gehGeneral.addGlobalExceptionFileExtension(gFileExt);
                }

                // Same OS rule as for extensions; a non-Windows directory override also ends the
                // item with continue.
                DirectoryOverride dir = sRisk.getOptDirectoryOverride();
                if (null != dir) {
                    String os = (null == dir.getOptOSType()) ? dir.getDefOSType() : dir.getOptOSType();
                    if (!"Windows".equals(os)) {
                        continue;
                    }

                    // A missing scan type is read as 0 before being compared with the
                    // DirectoryOverride constants.
                    Integer scanType = dir.getOptScanType();
                    if (null == scanType) {
                        scanType = 0;
                    }
                    // Trace: scan type ALL with isRestrict false gives a risk directory, an HPP
                    // directory and a file control; with isRestrict true, ALL falls to the last
                    // branch and, not being ADC, adds nothing.
                    if (scanType.equals(DirectoryOverride.ALL) && !isRestrict) {
                        GlobalExceptionDirectory directory = getGlobalExceptionDirectory(dir, action,
                                GlobalExceptionDirectory.GEPT_RISK.intValue(), scanCategories);
                        gehGeneral.addGlobalExceptionDirectory(directory);
                        directory = getGlobalExceptionDirectory(dir, action, GlobalExceptionDirectory.GEPT_HPP.intValue(),
                                scanCategories);
                        gehGeneral.addGlobalExceptionDirectory(directory);
                        GlobalExceptionSysferExclusionFileControl sysferControl = getGlobalExceptionFileControl(dir, action);
                        gehGeneral.addGlobalExceptionSysferExclusionFileControl(sysferControl);
                    } else if (!isRestrict
                            && (scanType.equals(DirectoryOverride.GEPT_HPP) || scanType.equals(DirectoryOverride.GEPT_RISK))) {
                        // A single HPP or risk scan type adds one directory of the matching
                        // technology.
                        int protectionTch = scanType.equals(DirectoryOverride.GEPT_HPP) ? GlobalExceptionDirectory.GEPT_HPP
                                : GlobalExceptionDirectory.GEPT_RISK;
                        GlobalExceptionDirectory directory = getGlobalExceptionDirectory(dir, action, protectionTch,
                                scanCategories);
                        gehGeneral.addGlobalExceptionDirectory(directory);
                    } else {
                        // ADC adds a file control even when isRestrict is true, as the only
                        // directory result left for an enrolled location.
                        if (scanType.equals(DirectoryOverride.GEPT_ADC)) {
                            GlobalExceptionSysferExclusionFileControl sysferControl = getGlobalExceptionFileControl(dir, action);
                            gehGeneral.addGlobalExceptionSysferExclusionFileControl(sysferControl);
                        }
                    }

                }

            }
            // DNS, URL domain and certificate parts are compiled after the security risk part, so
            // an earlier continue skips them.
            if (null != dnsHostFileOveride) {
                gehGeneral.addGlobalExceptionDnsHostFileChange(getGlobalExceptionDnsHostFileChange(dnsHostFileOveride, action));
            }
            if (null != domain) {
                GlobalExceptionURLDomain gUrlDomain = getGlobalExceptionURLDomain(domain, action);
                gehGeneral.addGlobalExceptionURLDomain(gUrlDomain);
            }
            if (null != certificateOverride) {
                gehGeneral.addGlobalExceptionCertificate(getGlobalExceptionCertificate(certificateOverride, action));
            }
        }
        // Called after the loop, so locks are set even when the override has no items.
        setEndPointRestrictions(serverPolicyOverride, gehGeneral);
        return gehGeneral;
    }

    /**
     * Linux counterpart of getGEHGeneral: only the security risk extension and directory parts of
     * each item are read, filtered to the Linux OS, and then the directory and extension locks are
     * set.
     */
    private static LinuxGEHGeneral getLinuxGEHGeneral(PolicyOverride serverPolicyOverride, String locationId) {

        if (null == serverPolicyOverride) {
            return null;
        }

        int noOfExceptions = serverPolicyOverride.getOverrideItemCount();
        LinuxGEHGeneral gehGeneral = new LinuxGEHGeneral();
        gehGeneral.setName(CompilerUtil.createName(gehGeneral, locationId));
        gehGeneral.setOptVersion("1.1.1");
        for (int i = 0; i < noOfExceptions; i++) {
            OverrideItem oItem = serverPolicyOverride.getOverrideItem(i);
            SecurityRiskOverride sRisk = oItem.getOptSecurityRiskOverride();
            Integer action = oItem.getAction();
            if (null != sRisk) {
                Integer scanCategories = sRisk.getOptScanCategories();
                if (null == scanCategories) {
                    scanCategories = sRisk.getDefScanCategories();
                }

                Extension extOverride = sRisk.getOptExtension();
                if (null != extOverride) {
                    String os = (null == extOverride.getOptOSType()) ? extOverride.getDefOSType() : extOverride.getOptOSType();
                    // A non-Linux extension skips the rest of the item through continue, including
                    // its directory part.
                    if (!"Linux".equals(os)) {
                        continue;
                    }

                    GlobalExceptionFileExtension gFileExt = getGlobalExceptionFileExtension(extOverride, action, scanCategories);
                    gehGeneral.addGlobalExceptionFileExtension(gFileExt);
                }

                DirectoryOverride dir = sRisk.getOptDirectoryOverride();
                if (null != dir) {
                    String os = (null == dir.getOptOSType()) ? dir.getDefOSType() : dir.getOptOSType();
                    // A directory whose OS is not Linux is ignored without skipping the item.
                    if ("Linux".equals(os)) {
                        Integer scanType = dir.getOptScanType();
                        // Only directory overrides whose scan type equals GEPT_RISK are compiled
                        // for Linux; a null or any other scan type adds nothing.
                        if (DirectoryOverride.GEPT_RISK.equals(scanType)) {
                            int protectionTch = (scanType.intValue() == DirectoryOverride.GEPT_HPP.intValue()) ? GlobalExceptionDirectory.GEPT_HPP
                                    : GlobalExceptionDirectory.GEPT_RISK;
                            // Passing "Linux" makes the path builder use the Linux profile-dir
                            // prefix and drop a leading separator.
                            GlobalExceptionDirectory gDirectory = getGlobalExceptionDirectory(dir, action,
                                    protectionTch, scanCategories, "Linux");
                            gehGeneral.addGlobalExceptionDirectory(gDirectory);
                        }

                    }
                }

            }
        }

        setEndPointRestrictions(serverPolicyOverride, gehGeneral);
        return gehGeneral;
    }

    /**
     * Replaces the config's restrictions with a new object holding nine locks, each taken from the
     * override's optional value or, when that is null, its default. Example: optLockFile null and
     * defLockFile true sets the file-name lock to true. The override must not be null, as it is
     * read without a check.
     */
    static void setEndPointRestrictions(PolicyOverride serverPolicyOverride, GEHGeneral gehGeneral) {

        EndpointRestrictions endpointRestrictions = new EndpointRestrictions();
        gehGeneral.setOptEndpointRestrictions(endpointRestrictions);

        PolicyOverride spo = serverPolicyOverride;
        // The file lock feeds the file-name lock; the known-risk lock feeds the PVID lock.
        Boolean lock = (null == spo.getOptLockFile()) ? spo.getDefLockFile() : spo.getOptLockFile();
        endpointRestrictions //
                .setOptLockGlobalExceptionFileName(lock);

        lock = (null == spo.getOptLockKnownRisk()) ? spo.getDefLockKnownRisk() : spo.getOptLockKnownRisk();
        endpointRestrictions //
                .setOptLockGlobalExceptionPVID(lock);

        lock = (null == spo.getOptLockDirectory()) ? spo.getDefLockDirectory() : spo.getOptLockDirectory();
        endpointRestrictions //
                .setOptLockGlobalExceptionDirectory(lock);

        // TruScan directory lock is kept apart from the plain directory lock and merged apart in
        // setClientRestrictions.
        lock = (null == spo.getOptLockDirectoryForTruScan()) ? spo.getDefLockDirectoryForTruScan() : spo
                .getOptLockDirectoryForTruScan();
        endpointRestrictions //
                .setOptLockGlobalExceptionDirectoryForTruScan(lock);

        lock = (null == spo.getOptLockExtension()) ? spo.getDefLockExtension() : spo.getOptLockExtension();
        endpointRestrictions //
                .setOptLockGlobalExceptionFileExtension(lock);

        // The detected-processes lock becomes the file hash lock, matching the source of file hash
        // exceptions in getGEHGeneral.
        lock = (null == spo.getOptLockDetectedProcesses()) ? spo.getDefLockDetectedProcesses() : spo
                .getOptLockDetectedProcesses();
        endpointRestrictions //
                .setOptLockGlobalExceptionFileHash(lock);

        lock = (null == spo.getOptLockURLDomain()) ? spo.getDefLockURLDomain() : spo.getOptLockURLDomain();
        endpointRestrictions //
                .setOptLockGlobalExceptionURLDomain(lock);

        lock = (null == spo.getOptLockDnsOrHostFileChange()) ? spo.getDefLockDnsOrHostFileChange() : spo
                .getOptLockDnsOrHostFileChange();
        endpointRestrictions //
                .setOptLockGlobalExceptionDnsOrHostFileChange(lock);

        lock = (null == spo.getOptLockCertificate()) ? spo.getDefLockCertificate() : spo.getOptLockCertificate();
        endpointRestrictions //
                .setOptLockGlobalExceptionCertificate(lock);
    }

    /**
     * Linux configs get only the directory and extension locks, the two rule types
     * getLinuxGEHGeneral emits.
     */
    static void setEndPointRestrictions(PolicyOverride serverPolicyOverride, LinuxGEHGeneral gehGeneral) {
        EndpointRestrictions endpointRestrictions = new EndpointRestrictions();
        gehGeneral.setOptEndpointRestrictions(endpointRestrictions);

        PolicyOverride spo = serverPolicyOverride;
        Boolean lock = (null == spo.getOptLockDirectory()) ? spo.getDefLockDirectory() : spo.getOptLockDirectory();
        endpointRestrictions //
                .setOptLockGlobalExceptionDirectory(lock);

        lock = (null == spo.getOptLockExtension()) ? spo.getDefLockExtension() : spo.getOptLockExtension();
        endpointRestrictions //
                .setOptLockGlobalExceptionFileExtension(lock);

    }

    /**
     * Builds a risk-type PVID exception owned by admin, with the same agent action for first and
     * second action.
     */
    static GlobalExceptionPVID getGlobalExceptionPVID(KnownRiskOverrride knownRisk, Integer action) {

        GlobalExceptionPVID gPVID = new GlobalExceptionPVID();
        gPVID.setOptProtectionTechnology(GlobalExceptionPVID.GEPT_RISK);
        gPVID.setOptFirstAction(convertServerActionToAgentAction(action));
        gPVID.setOptSecondAction(convertServerActionToAgentAction(action));
        gPVID.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);

        // The value is set only when the override has a PVID; the name always comes from the risk
        // name.
        if (knownRisk.getOptPVID() != null) {
            gPVID.setOptValue(knownRisk.getOptPVID());
        }
        gPVID.setOptName(knownRisk.getSecurityRiskName());
        return gPVID;
    }

    /**
     * Returns one file-name entry per non-ADC protection technology, or one risk entry when there
     * are none. Example: technologies security risk, ADC and HPP give two entries, risk with scan
     * categories and HPP without; the ADC one is handled by getGlobalExceptionFileControl.
     */
    static ArrayList<GlobalExceptionFileName> getGlobalExceptionFileName(FileOverride file, Integer action, Integer scanCategories) {
        ArrayList<GlobalExceptionFileName> gehFileExceptions = new ArrayList<GlobalExceptionFileName>();

        // With no technologies listed, a single risk entry is the default and carries the scan
        // categories.
        if (file.getProtectionTechnologyCount() == 0) {
            GlobalExceptionFileName gFileName = new GlobalExceptionFileName();
            gFileName.setOptProtectionTechnology(GlobalExceptionFileName.GEPT_RISK);
            gFileName.setOptFirstAction(convertServerActionToAgentAction(action));
            gFileName.setOptSecondAction(convertServerActionToAgentAction(action));
            gFileName.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
            gFileName.setOptScanCategories(scanCategories);
            String filePath = "";
            // Example: prefix WINDOWS and file path \app.exe give %WINDOWS%\app.exe; a blank or
            // [None] prefix leaves the path alone.
            String prefix = file.getPrefixVariable();

            if (prefix.trim().length() > 0 && !prefix.equalsIgnoreCase(NONE)) {
                filePath = "%" + prefix + "%";
            }

            filePath = filePath + file.getFilePath();
            gFileName.setOptValue(filePath);
            gFileName.setOptName(filePath);
            gehFileExceptions.add(gFileName);
        } else {

            for (int i = 0; i < file.getProtectionTechnologyCount(); i++) {
                ProtectionTechnology pTect = file.getProtectionTechnology(i);
                // other than ADC
                if (!pTect.getScanType().equals(ProtectionTechnology.GEPT_ADC)) {
                    GlobalExceptionFileName gFileName = new GlobalExceptionFileName();
                    // Only the security risk type carries scan categories; any other non-ADC type
                    // that is neither risk nor HPP gets no technology set.
                    if (pTect.getScanType().equals(ProtectionTechnology.GEPT_SECURITY_RISK)) {
                        gFileName.setOptProtectionTechnology(GlobalExceptionFileName.GEPT_RISK);
                        gFileName.setOptScanCategories(scanCategories);
                    } else if (pTect.getScanType().equals(ProtectionTechnology.GEPT_HPP)) {
                        gFileName.setOptProtectionTechnology(GlobalExceptionFileName.GEPT_HPP);
                    }
                    gFileName.setOptFirstAction(convertServerActionToAgentAction(action));
                    gFileName.setOptSecondAction(convertServerActionToAgentAction(action));
                    gFileName.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);

                    String filePath = "";
                    String prefix = file.getPrefixVariable();

                    if (prefix.trim().length() > 0 && !prefix.equalsIgnoreCase(NONE)) {
                        filePath = "%" + prefix + "%";
                    }

                    filePath = filePath + file.getFilePath();
                    gFileName.setOptValue(filePath);
                    gFileName.setOptName(filePath);
                    gehFileExceptions.add(gFileName);
                }

            }
        }
        return gehFileExceptions;
    }

    /**
     * Builds a risk-type URL domain exception whose value and name are both the host.
     */
    private static GlobalExceptionURLDomain getGlobalExceptionURLDomain(URLDomainOverride urlDomain, Integer action) {
        GlobalExceptionURLDomain gUrlDomain = new GlobalExceptionURLDomain();
        gUrlDomain.setOptProtectionTechnology(GlobalExceptionURLDomain.GEPT_RISK);
        gUrlDomain.setOptFirstAction(convertServerActionToAgentAction(action));
        gUrlDomain.setOptSecondAction(convertServerActionToAgentAction(action));
        gUrlDomain.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
        String domain = urlDomain.getHost();
        gUrlDomain.setOptValue(domain);
        gUrlDomain.setOptName(domain);
        return gUrlDomain;
    }

    /**
     * Returns null when no technology is ADC. Each ADC technology builds a new entry that replaces
     * the previous one, so with several the last one wins, including its exclude-child-processes
     * flag.
     */
    static GlobalExceptionSysferExclusionFileControl getGlobalExceptionFileControl(FileOverride fOver, Integer action) {
        GlobalExceptionSysferExclusionFileControl gFileControl = null;
        int pTechCount = fOver.getProtectionTechnologyCount();
        if (pTechCount > 0) {
            for (int i = 0; i < pTechCount; i++) {
                ProtectionTechnology pTech = fOver.getProtectionTechnology(i);
                if (pTech.getScanType().equals(ProtectionTechnology.GEPT_ADC)) {
                    gFileControl = new GlobalExceptionSysferExclusionFileControl();
                    gFileControl.setOptProtectionTechnology(GlobalExceptionFileName.GEPT_RISK);
                    gFileControl.setOptFirstAction(convertServerActionToAgentAction(action));
                    gFileControl.setOptSecondAction(convertServerActionToAgentAction(action));
                    gFileControl.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
                    String filePath = "";
                    String prefix = fOver.getPrefixVariable();
                    if (prefix.trim().length() > 0 && !prefix.equalsIgnoreCase(NONE)) {
                        filePath = "%" + prefix + "%";
                    }
                    filePath = filePath + fOver.getFilePath();
                    gFileControl.setOptValue(filePath);
                    gFileControl.setOptName(filePath);
                    gFileControl.setOptACExcludeChildProcesses(pTech.getOptACExcludeChildProcesses());
                }
            }
        }
        return gFileControl;
    }

    /**
     * Builds an ADC-style file control for a directory override; it is never null. A null
     * directory path leaves just the prefix part, or an empty value when there is no prefix.
     */
    static GlobalExceptionSysferExclusionFileControl getGlobalExceptionFileControl(DirectoryOverride dOver, Integer action) {
        GlobalExceptionSysferExclusionFileControl gFileControl = new GlobalExceptionSysferExclusionFileControl();
        gFileControl.setOptProtectionTechnology(GlobalExceptionFileName.GEPT_RISK);
        gFileControl.setOptFirstAction(convertServerActionToAgentAction(action));
        gFileControl.setOptSecondAction(convertServerActionToAgentAction(action));
        gFileControl.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
        String filePath = "";
        String prefix = dOver.getPrefixVariable();
        if (prefix.trim().length() > 0 && !prefix.equalsIgnoreCase(NONE)) {
            filePath = "%" + prefix + "%";
        }

        if (dOver.getOptDirectoryPath() != null) {
            filePath = filePath + dOver.getOptDirectoryPath();
        }
        gFileControl.setOptValue(filePath);
        gFileControl.setOptName(filePath);

        // Unlike getGlobalExceptionDirectory, the exclude flag is copied as is, with the default
        // used when unset.
        Boolean gehExcludeSubDirectories = dOver.getOptExcludeSubDirectories();
        if (null == gehExcludeSubDirectories) {
            gehExcludeSubDirectories = dOver.getDefExcludeSubDirectories();
        }

        gFileControl.setOptACExcludeSubDirectories(gehExcludeSubDirectories);
        return gFileControl;
    }

    /**
     * Builds a risk-type extension exception whose value and name are the extension text, with the
     * given scan categories.
     */
    static GlobalExceptionFileExtension getGlobalExceptionFileExtension(Extension ext, Integer action, Integer scanCategories) {
        GlobalExceptionFileExtension gFileExt = new GlobalExceptionFileExtension();
        gFileExt.setOptProtectionTechnology(GlobalExceptionFileExtension.GEPT_RISK);
        gFileExt.setOptFirstAction(convertServerActionToAgentAction(action));
        gFileExt.setOptSecondAction(convertServerActionToAgentAction(action));
        gFileExt.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
        gFileExt.setOptValue(ext.getContent());
        gFileExt.setOptName(ext.getContent());
        gFileExt.setOptScanCategories(scanCategories);
        return gFileExt;
    }

    /**
     * Windows form of the directory builder.
     */
    static GlobalExceptionDirectory getGlobalExceptionDirectory(DirectoryOverride dir, Integer action, int protectionTch,
            Integer scanCategories) {

        return getGlobalExceptionDirectory(dir, action, protectionTch, scanCategories, "Windows");
    }

    /**
     * Builds a directory exception from prefix, path, subdirectory flag and extension list. Scan
     * categories are set only for the risk technology, so HPP directories carry none.
     */
    static GlobalExceptionDirectory getGlobalExceptionDirectory(DirectoryOverride dir, Integer action, int protectionTch,
            Integer scanCategories, String osType) {

        GlobalExceptionDirectory gDirectory = new GlobalExceptionDirectory();
        gDirectory.setOptProtectionTechnology(protectionTch);
        gDirectory.setOptFirstAction(convertServerActionToAgentAction(action));
        gDirectory.setOptSecondAction(convertServerActionToAgentAction(action));
        gDirectory.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
        String fullpathDir = "";
        String prefix = dir.getPrefixVariable();

        // A blank prefix adds nothing. For Linux any other prefix, even [None], is handed to the
        // profile-dir lookup; for other OS types [None] is skipped and the rest become %prefix%.
        if (prefix.trim().length() > 0) {
            if ("Linux".equalsIgnoreCase(osType)) {
                fullpathDir = ConstantValue.getLinuxProfileDirKeys(prefix);
            } else if (!prefix.equalsIgnoreCase(NONE)) {
                fullpathDir = "%" + prefix + "%";
            }
        }

        String path = dir.getOptDirectoryPath();
        if (path != null) {
            // Example: Linux path /opt/app becomes opt/app before it is joined to the profile-dir
            // prefix.
            if ("Linux".equalsIgnoreCase(osType) && path.indexOf(LINUX_FILE_SEPRATOR) == 0) {
                path = path.substring(1);
            }
            fullpathDir = fullpathDir + path;
        }
        gDirectory.setOptValue(fullpathDir);

        // The agent flag is set to the inverse of the override's flag and left unset when the
        // override has none.
        if (dir.getOptExcludeSubDirectories() != null) {
            gDirectory.setOptExcludeSubdirectories(!dir.getOptExcludeSubDirectories());
        }
        // Each extension is followed by a comma: exe and dll give "exe,dll," and a name such as
        // C:\data:exe,dll,.
        int extCount = dir.getExtensionCount();
        StringBuilder extension = new StringBuilder();
        for (int i = 0; i < extCount; i++) {
            extension.append(dir.getExtension(i).getContent());
            extension.append(",");
        }

        gDirectory.setOptExtensionList(extension.toString());

        // With no extensions the name is just the path; the list is still set, as an empty string.
        if (extension.toString().trim().length() > 0) {
            gDirectory.setOptName(fullpathDir + ":" + extension);
        } else {
            gDirectory.setOptName(fullpathDir);
        }

        if (GlobalExceptionDirectory.GEPT_RISK.intValue() == protectionTch) {
            gDirectory.setOptScanCategories(scanCategories);
        }
        return gDirectory;

    }

    /**
     * Builds an HPP file hash exception from the process checksum and name.
     */
    static GlobalExceptionFileHash getGlobalExceptionFileHash(DetectedProcesses dProcess, Integer action) {
        GlobalExceptionFileHash gFileHash = new GlobalExceptionFileHash();
        gFileHash.setOptProtectionTechnology(GlobalExceptionFileHash.GEPT_HPP);
        gFileHash.setOptFirstAction(convertServerActionToAgentAction(action));
        gFileHash.setOptSecondAction(convertServerActionToAgentAction(action));
        gFileHash.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
        gFileHash.setOptValue(dProcess.getChecksum());

        // A missing, zero or negative file size is stored as 0.
        long fileSize = 0;
        Long fileSizeLong = dProcess.getOptFileSize();
        if (null != fileSizeLong && fileSizeLong > 0) {
            fileSize = dProcess.getOptFileSize();
        }
        gFileHash.setOptFileSize(fileSize);
        gFileHash.setOptName(dProcess.getProcessName());
        return gFileHash;
    }

    /**
     * Builds an HPP file-name exception whose value and name are the process name, with no path
     * prefix.
     */
    static GlobalExceptionFileName getGlobalExceptionFileNameforHPP(ProcessesToDetect pToDetect, Integer action) {
        GlobalExceptionFileName gFileName = new GlobalExceptionFileName();
        gFileName.setOptProtectionTechnology(GlobalExceptionFileName.GEPT_HPP);
        gFileName.setOptFirstAction(convertServerActionToAgentAction(action));
        gFileName.setOptSecondAction(convertServerActionToAgentAction(action));
        gFileName.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
        gFileName.setOptValue(pToDetect.getProcessName());
        gFileName.setOptName(pToDetect.getProcessName());
        return gFileName;
    }

    /**
     * Builds a tamper-protection authorization for a permitted application, named by its prefix
     * and trimmed application name.
     */
    static GlobalExceptionAuthorization getGlobalExceptionAuthorization(PermittedApplication pApp, Integer action) {
        GlobalExceptionAuthorization gAth = new GlobalExceptionAuthorization();
        gAth.setOptProtectionTechnology(GlobalExceptionAuthorization.GEPT_TP);
        gAth.setOptFirstAction(convertServerActionToAgentAction(action));
        gAth.setOptSecondAction(convertServerActionToAgentAction(action));
        gAth.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);

        String prefix = pApp.getPrefixVariable();
        String fullName = "";
        // Unlike the filter builder, the prefix is read without a null check.
        if (prefix.trim().length() > 0 && !prefix.equalsIgnoreCase(NONE)) {
            fullName = "%" + prefix + "%";
        }
        fullName = fullName + pApp.getApplicationName().trim();
        gAth.setOptValue(fullName);
        gAth.setOptName(fullName);
        return gAth;
    }

    /**
     * Maps the server action straight to DNS/host-file action constants rather than through
     * convertServerActionToAgentAction; an action that matches none leaves the action unset. The
     * action must not be null, as equals is called on it.
     */
    static GlobalExceptionDnsHostFileChange getGlobalExceptionDnsHostFileChange(DnsHostFileOverride dnsOverride, Integer action) {
        GlobalExceptionDnsHostFileChange gDnsHostFileChange = new GlobalExceptionDnsHostFileChange();
        if (action.equals(OverrideItem.IGNORE)) {
            gDnsHostFileChange.setAction(GlobalExceptionDnsHostFileChange.GEA_IGNORE);
        } else if (action.equals(OverrideItem.BLOCK)) {
            gDnsHostFileChange.setAction(GlobalExceptionDnsHostFileChange.GEA_BLOCK);
        } else if (action.equals(OverrideItem.PROMPT)) {
            gDnsHostFileChange.setAction(GlobalExceptionDnsHostFileChange.GEA_PROMPT);
        }

        // Log-only is tested in a separate if; it cannot match together with the earlier constants
        // unless they share a value.
        if (action.equals(OverrideItem.LOG_ONLY)) {
            gDnsHostFileChange.setAction(GlobalExceptionDnsHostFileChange.GEA_LOGONLY);
        }

        // Owner and technology take the exception type's own defaults instead of the admin and
        // risk values used by other builders.
        gDnsHostFileChange.setOptOwner(gDnsHostFileChange.getDefOwner());
        gDnsHostFileChange.setOptProtectionTechnology(gDnsHostFileChange.getDefProtectionTechnology());
        // Without detected processes the entry carries only action, owner and technology.
        DetectedProcesses process = dnsOverride.getOptDetectedProcesses();
        if (process != null) {
            gDnsHostFileChange.setFileHash(process.getChecksum());
            gDnsHostFileChange.setOptFilePath(process.getOptPath());
            Long fileSize = process.getOptFileSize();
            // File size is stored as a string and left unset when missing.
            if (fileSize != null) {
                gDnsHostFileChange.setOptFileSize(fileSize.toString());
            }
            gDnsHostFileChange.setOptName(process.getProcessName());

        }
        return gDnsHostFileChange;
    }

    /**
     * Builds an HPP certificate exception keyed and named by thumbprint, with issuer and signer
     * copied. A null override or null action throws IllegalArgumentException instead of returning
     * null.
     */
    static GlobalExceptionCertificate getGlobalExceptionCertificate(CertificateOverride certOverride, Integer serverAction) {

        if (null != certOverride && null != serverAction) {
            GlobalExceptionCertificate clientCertException = new GlobalExceptionCertificate();

            clientCertException.setOptOwner(GlobalExceptionCertificate.GEO_ADMIN);
            clientCertException.setOptProtectionTechnology(GlobalExceptionCertificate.GEPT_HPP);
            Integer clientAction = convertServerActionToAgentAction(serverAction);
            clientCertException.setOptFirstAction(clientAction);
            clientCertException.setOptSecondAction(clientAction);
            clientCertException.setValue(certOverride.getThumbprint());
            clientCertException.setOptIssuer(certOverride.getOptIssuer());
            clientCertException.setOptSigner(certOverride.getOptSigner());
            clientCertException.setOptName(certOverride.getThumbprint());

            return clientCertException;
        } else {
            throw new IllegalArgumentException("Invalid CertificateOverride to compile");
        }

    }

    /**
     * Builds a tamper-protection event filter. Each "any" flag turns off the matching match flag,
     * actor and target names are built from optional prefix and name, and events are joined into a
     * list.
     */
    static GlobalExceptionFilter getGlobalExceptionFilter(ApplicationEventFilter aFilter, Integer action) {
        GlobalExceptionFilter gFilter = new GlobalExceptionFilter();
        gFilter.setOptProtectionTechnology(GlobalExceptionAuthorization.GEPT_TP);
        gFilter.setOptFirstAction(convertServerActionToAgentAction(action));
        gFilter.setOptSecondAction(convertServerActionToAgentAction(action));
        gFilter.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
        gFilter.setOptValue(aFilter.getFilterName());
        gFilter.setName(aFilter.getFilterName());

        if (aFilter.getOptFilterDate() != null) {
            gFilter.setOptFilterDate(aFilter.getOptFilterDate());
        }
        Boolean incl = aFilter.getOptIncludeApplication();
        if (incl != null) {
            gFilter.setOptIncludeFullActorPath(incl);
        }

        // Example: anyApplication true gives matchActor false, so the actor is not restricted;
        // anyTarget false gives matchTarget true.
        gFilter.setOptMatchActor(!aFilter.getAnyApplication());
        gFilter.setOptMatchTarget(!aFilter.getAnyTarget());
        gFilter.setOptMatchEvent(!aFilter.getAnyEvent());

        int eCount;
        String prefix = aFilter.getOptApplicationPrefixVariable();
        String fullName = "";
        // Prefixes here may be null, so null is checked first; a name given with no prefix is used
        // alone, trimmed.
        if (null != prefix && prefix.trim().length() > 0 && !prefix.equalsIgnoreCase(NONE)) {
            fullName = "%" + prefix + "%";
        }
        if (null != aFilter.getOptApplicationName()) {
            fullName = fullName + aFilter.getOptApplicationName().trim();
            gFilter.setOptActorFileName(fullName);
        }

        // Reset so the target name does not inherit the actor's prefix.
        prefix = "";
        fullName = "";

        prefix = aFilter.getOptTargetPrefixVariable();
        if (null != prefix && prefix.trim().length() > 0 && !prefix.equalsIgnoreCase(NONE)) {
            fullName = "%" + prefix + "%";
        }
        if (null != aFilter.getOptTargetName()) {
            fullName = fullName + aFilter.getOptTargetName().trim();
            gFilter.setOptTargetFileName(fullName);
        }

        // Events are joined with a trailing comma: open and write give "open,write,"; no events
        // give an empty list.
        eCount = aFilter.getEventCount();
        StringBuilder event = new StringBuilder();
        for (int i = 0; i < eCount; i++) {
            event.append(aFilter.getEvent(i).getContent() + ",");
        }
        gFilter.setOptEventList(event.toString());

        return gFilter;
    }

    /**
     * Builds the Mac config, adds it to the group's Mac zone, created on first use, and returns a
     * link with its type, zone and name.
     */
    private static Link getMacintoshGEHLink(PolicyOverride serverPolicyOverride, GlobalGroups globalGroups, String locationId) {
        MacGEHGeneralZone zone;
        Link link = new Link();

        MacGEHGeneral config = getMacGEHGeneral(serverPolicyOverride, locationId);

        zone = globalGroups.getOptMacGEHGeneralZone();

        if (zone == null) {
            zone = new MacGEHGeneralZone();
            globalGroups.setOptMacGEHGeneralZone(zone);
        }
        zone.addMacGEHGeneral(config);
        link.setType(config.getObjectTypeName());
        link.setZone(zone.getObjectTypeName());
        link.setContent(config.getName());
        return link;
    }

    /**
     * Mac counterpart: only file overrides and detected processes marked with the MAC OS are
     * compiled. No endpoint restrictions are set on this config.
     */
    private static MacGEHGeneral getMacGEHGeneral(PolicyOverride serverPolicyOverride, String locationId) {
        if (null == serverPolicyOverride) {
            return null;
        }
        int noOfExceptions = serverPolicyOverride.getOverrideItemCount();
        MacGEHGeneral macGEHGeneral = new MacGEHGeneral();
        macGEHGeneral.setName(CompilerUtil.createName(macGEHGeneral, locationId));
        macGEHGeneral.setOptVersion("1.1.1");
        for (int i = 0; i < noOfExceptions; i++) {
            OverrideItem oItem = serverPolicyOverride.getOverrideItem(i);
            SecurityRiskOverride sRisk = oItem.getOptSecurityRiskOverride();
            HeuristicPolicyOverride hpp = oItem.getOptHeuristicPolicyOverride();
            Integer action = oItem.getAction();

            if (null != sRisk) {
                FileOverride fileOverride = sRisk.getOptFileOverride();
                // The OS must equal MAC; a null OS, which the Windows builder accepts, is not
                // taken here.
                if (null != fileOverride && FileOverride.MAC.equals(fileOverride.getOptOS())) {
                    List<MacGlobalExceptionFileName> gFileNames = getMacGlobalExceptionFileName(oItem);
                    for (MacGlobalExceptionFileName macExceptFileName : gFileNames) {
                        macGEHGeneral.addMacGlobalExceptionFileName(macExceptFileName);
                    }
                }
            }
            if (null != hpp) {
                DetectedProcesses dProcess = hpp.getOptDetectedProcesses();
                if (null != dProcess && null != dProcess.getOptOS() && DetectedProcesses.MAC.equals(dProcess.getOptOS())) {
                    GlobalExceptionFileHash gFileHash = getGlobalExceptionFileHash(dProcess, action);
                    macGEHGeneral.addGlobalExceptionFileHash(gFileHash);
                }
            }
        }
        return macGEHGeneral;
    }

    /**
     * Returns one Mac file-name entry for each protection technology of the item's file override,
     * so zero technologies give an empty list, unlike the Windows builder's single default entry.
     */
    private static List<MacGlobalExceptionFileName> getMacGlobalExceptionFileName(OverrideItem overrideItem) {
        List<MacGlobalExceptionFileName> retFileNames = new ArrayList<MacGlobalExceptionFileName>();
        SecurityRiskOverride sRisk = overrideItem.getOptSecurityRiskOverride();
        // sRisk should never be null as we check in previous call from getMacGEHGeneral to check not null
        if (null == sRisk) {
            return retFileNames;
        }
        FileOverride fileOverride = sRisk.getOptFileOverride();
        if (null == fileOverride) {
            return retFileNames;
        }
        // Every listed technology yields an entry, each with the same path built from prefix and
        // file path.
        for (ProtectionTechnology proTech : fileOverride.getProtectionTechnology()) {
            MacGlobalExceptionFileName gFileName = new MacGlobalExceptionFileName();
            String filePath = "";
            String prefix = fileOverride.getPrefixVariable();
            if (prefix.trim().length() > 0 && !prefix.equalsIgnoreCase(NONE)) {
                filePath = "%" + prefix + "%";
            }
            filePath = filePath + fileOverride.getFilePath();
            gFileName.setOptValue(filePath);
            gFileName.setOptName(filePath);
            gFileName.setOptProtectionTechnology(proTech.getScanType() == ProtectionTechnology.GEPT_HPP ? MacGlobalExceptionFileName.GEPT_HPP
                    : MacGlobalExceptionFileName.GEPT_RISK);
            gFileName.setOptFirstAction(convertServerActionToAgentAction(overrideItem.getAction()));
            gFileName.setOptSecondAction(convertServerActionToAgentAction(overrideItem.getAction()));
            gFileName.setOptOwner(MacGlobalExceptionFileName.GEO_ADMIN);
            // Only security risk entries carry scan categories, taken from the optional value with
            // no fallback to the default.
            if (proTech.getScanType() == ProtectionTechnology.GEPT_SECURITY_RISK) {
                gFileName.setOptScanCategories(sRisk.getOptScanCategories());
            }
            retFileNames.add(gFileName);
        }
        return retFileNames;
    }

    /**
     * Maps a server action code to the agent constant; null or any code outside 0 to 4 gives null.
     * Example: 2 gives GEA_QUARANTINE and 7 gives null. The GlobalExceptionPVID constants serve
     * for every exception type here.
     */
    static Integer convertServerActionToAgentAction(Integer serverAction) {
        Integer agentAction = null;
        if (serverAction == null) {
            return null;
        } else {
            // server action codes: 0 ignore, 1 block, 2 quarantine, 3 log only, 4 remove
            switch (serverAction) {
            case 0:
                agentAction = GlobalExceptionPVID.GEA_IGNORE;
                break;
            case 1:
                agentAction = GlobalExceptionPVID.GEA_TERMINATE_PROCESS_ONLY;
                break;
            case 2:
                agentAction = GlobalExceptionPVID.GEA_QUARANTINE;
                break;
            case 3:
                agentAction = GlobalExceptionPVID.GEA_LOGONLY;
                break;
            case 4:
                agentAction = GlobalExceptionPVID.GEA_REMOVE;
                break;
            // An unknown code leaves agentAction null, so the exception is built with no first or
            // second action.
            default:
                break;
            }
        }

        return agentAction;
    }

    /**
     * Newest server override timestamp seen since class load, or -1 if none has been compiled.
     */
    @Override
    public long getLastestT() {
        return latestTime;
    }

    /**
     * Returns the live static set, which the next compile clears and refills.
     */
    @Override
    public Set<String> getMyIdList() {
        return myIdList;
    }

}
