/*
 * Compiles a schema-side antivirus policy (AvPolicy) into the agent-side AVPolicy. It builds one
 * section object each for general settings, file auto-protect, email auto-protect, admin-defined
 * scans, command scans, quarantine and virus-definition options, adds each to its zone on the
 * shared GlobalGroups, and links it from the result. Most schema values are read through getValue,
 * an XPath lookup that returns the schema class's default when the node or any parent is missing;
 * most agent fields then get a lock flag and the caller's apply mode. Built links are cached in a
 * static map keyed by policy id, section class and apply mode, so compile calls made with
 * cleanLinkMap false reuse one section per key until clearPolicyApplyModeLinkMap runs. Scan
 * sections fetch the AdminDefinedScan objects they reference from the ConfigManager, and a
 * ServerException from that lookup propagates out of compile.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.APActions;
import com.ralrora.scm.common.configobject.agent.AVAdminDefinedScanOptions;
import com.ralrora.scm.common.configobject.agent.AVAdminDefinedScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.AVAutoProtect;
import com.ralrora.scm.common.configobject.agent.AVAutoProtectZone;
import com.ralrora.scm.common.configobject.agent.AVCommandScan;
import com.ralrora.scm.common.configobject.agent.AVCommandScanOptions;
import com.ralrora.scm.common.configobject.agent.AVCommandScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.AVEmailAutoProtect;
import com.ralrora.scm.common.configobject.agent.AVEmailAutoProtectZone;
import com.ralrora.scm.common.configobject.agent.AVGeneral;
import com.ralrora.scm.common.configobject.agent.AVGeneralZone;
import com.ralrora.scm.common.configobject.agent.AVPolicy;
import com.ralrora.scm.common.configobject.agent.AVQuarantine;
import com.ralrora.scm.common.configobject.agent.AVQuarantineZone;
import com.ralrora.scm.common.configobject.agent.AVScheduledScan;
import com.ralrora.scm.common.configobject.agent.AVServerName;
import com.ralrora.scm.common.configobject.agent.AVVirusDefOptions;
import com.ralrora.scm.common.configobject.agent.AVVirusDefOptionsZone;
import com.ralrora.scm.common.configobject.agent.AdvancedAPScanOptions;
import com.ralrora.scm.common.configobject.agent.AdvancedScanOptions;
import com.ralrora.scm.common.configobject.agent.AdwareAction;
import com.ralrora.scm.common.configobject.agent.AutoEnablerOptions;
import com.ralrora.scm.common.configobject.agent.BackupOptions;
import com.ralrora.scm.common.configobject.agent.ClientPermissions;
import com.ralrora.scm.common.configobject.agent.DelayOptions;
import com.ralrora.scm.common.configobject.agent.Description;
import com.ralrora.scm.common.configobject.agent.DialersAction;
import com.ralrora.scm.common.configobject.agent.DriveTypes;
import com.ralrora.scm.common.configobject.agent.Enhancements;
import com.ralrora.scm.common.configobject.agent.ExtensionsList;
import com.ralrora.scm.common.configobject.agent.FileCacheOptions;
import com.ralrora.scm.common.configobject.agent.FileScanningOptions;
import com.ralrora.scm.common.configobject.agent.FloppyOptions;
import com.ralrora.scm.common.configobject.agent.Folders;
import com.ralrora.scm.common.configobject.agent.ForwardedEvent;
import com.ralrora.scm.common.configobject.agent.Forwarding;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.HackerToolsAction;
import com.ralrora.scm.common.configobject.agent.HeuristicsOptions;
import com.ralrora.scm.common.configobject.agent.InternetBrowserProtection;
import com.ralrora.scm.common.configobject.agent.InternetMail;
import com.ralrora.scm.common.configobject.agent.InternetMailConnectionSettings;
import com.ralrora.scm.common.configobject.agent.InternetMailDisplaySettings;
import com.ralrora.scm.common.configobject.agent.InternetMailHeuristics;
import com.ralrora.scm.common.configobject.agent.Item;
import com.ralrora.scm.common.configobject.agent.Items;
import com.ralrora.scm.common.configobject.agent.JokeProgramsAction;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.Location;
import com.ralrora.scm.common.configobject.agent.LogHandling;
import com.ralrora.scm.common.configobject.agent.LotusNotes;
import com.ralrora.scm.common.configobject.agent.MacroVirusAction;
import com.ralrora.scm.common.configobject.agent.MailFileTypes;
import com.ralrora.scm.common.configobject.agent.MessageText;
import com.ralrora.scm.common.configobject.agent.MicrosoftExchangeClient;
import com.ralrora.scm.common.configobject.agent.Name;
import com.ralrora.scm.common.configobject.agent.NetScanPassword;
import com.ralrora.scm.common.configobject.agent.NetworkOptions;
import com.ralrora.scm.common.configobject.agent.NonMacroVirusAction;
import com.ralrora.scm.common.configobject.agent.Notification;
import com.ralrora.scm.common.configobject.agent.NotificationOptions;
import com.ralrora.scm.common.configobject.agent.OtherAction;
import com.ralrora.scm.common.configobject.agent.Path;
import com.ralrora.scm.common.configobject.agent.PurgeBackup;
import com.ralrora.scm.common.configobject.agent.PurgeQuarantined;
import com.ralrora.scm.common.configobject.agent.PurgeRepaired;
import com.ralrora.scm.common.configobject.agent.Recipients;
import com.ralrora.scm.common.configobject.agent.RemediationOptions;
import com.ralrora.scm.common.configobject.agent.RemoteAccessAction;
import com.ralrora.scm.common.configobject.agent.RemoteOptions;
import com.ralrora.scm.common.configobject.agent.ScanFileTypes;
import com.ralrora.scm.common.configobject.agent.ScanOptions;
import com.ralrora.scm.common.configobject.agent.Schedule;
import com.ralrora.scm.common.configobject.agent.SecurityRisksAction;
import com.ralrora.scm.common.configobject.agent.Selected;
import com.ralrora.scm.common.configobject.agent.SelectedExtensionsList;
import com.ralrora.scm.common.configobject.agent.SelectedInfectionInformation;
import com.ralrora.scm.common.configobject.agent.SelectedMessage;
import com.ralrora.scm.common.configobject.agent.SelectedSmtp;
import com.ralrora.scm.common.configobject.agent.SelectedSubject;
import com.ralrora.scm.common.configobject.agent.Sender;
import com.ralrora.scm.common.configobject.agent.SenderInfectionInformation;
import com.ralrora.scm.common.configobject.agent.SenderMessage;
import com.ralrora.scm.common.configobject.agent.SenderSmtp;
import com.ralrora.scm.common.configobject.agent.SenderSubject;
import com.ralrora.scm.common.configobject.agent.SpywareAction;
import com.ralrora.scm.common.configobject.agent.ThreatTracerOptions;
import com.ralrora.scm.common.configobject.agent.ThrottleScan;
import com.ralrora.scm.common.configobject.agent.TrackwareAction;
import com.ralrora.scm.common.configobject.agent.VirusLikeActivityOptions;
import com.ralrora.scm.common.configobject.agent.Warning;
import com.ralrora.scm.common.configobject.agent.WarningInfectionInformation;
import com.ralrora.scm.common.configobject.agent.WarningMessage;
import com.ralrora.scm.common.configobject.agent.WarningSubject;
import com.ralrora.scm.common.configobject.agent.WindowsSecurityCenter;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApFileAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.ApFileNotifications;
import com.ralrora.scm.common.configobject.schema.ApFileScanDetails;
import com.ralrora.scm.common.configobject.schema.ApMailNotifications;
import com.ralrora.scm.common.configobject.schema.ApWebMailAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.AvAutoProtect;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanSettings;
import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;
import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileCache;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.common.configobject.schema.FloppySettings;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.MailToOthers;
import com.ralrora.scm.common.configobject.schema.MailToSender;
import com.ralrora.scm.common.configobject.schema.MissingDefMessageToDisplay;
import com.ralrora.scm.common.configobject.schema.MsftExchangeAp;
import com.ralrora.scm.common.configobject.schema.NetworkSettings;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PatternWarningMessage;
import com.ralrora.scm.common.configobject.schema.PauseOptions;
import com.ralrora.scm.common.configobject.schema.RiskTracer;
import com.ralrora.scm.common.configobject.schema.ScanProgressOptions;
import com.ralrora.scm.common.configobject.schema.ScanSchedule;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.common.configobject.schema.StorageMigration;
import com.ralrora.scm.common.configobject.schema.SubmitProcess;
import com.ralrora.scm.common.configobject.schema.SubmitRates;
import com.ralrora.scm.common.configobject.schema.SubmitToQServer;
import com.ralrora.scm.common.configobject.schema.SubmitToSRServer;
import com.ralrora.scm.common.configobject.schema.Throttling;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.common.configobject.schema.WebMailAp;
import com.ralrora.scm.common.configobject.schema.WebMailHeuristics;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.QName;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XPathSchemaUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

/**
 * Every member except the two getters is static, so one link cache, one timestamp and one id set
 * serve all callers of the class. The two getters are instance methods that read those same static
 * fields, so every instance reports the same values whichever instance or call produced them.
 * Nothing in the class synchronizes access to this shared state.
 */
@SuppressWarnings({
    "deprecation", "unchecked"
})
public class AvPolicyCompiler implements CompilerInt
{
    // Highest timestamp reported by Util.getLastestT over every policy compiled so far. It starts
    // at -1 so the first real policy always raises it. The only assignment is guarded by a
    // greater-than test and nothing in this class resets it, so the value never decreases.
    private static long latestTime =-1;
    // Domain of the most recent compile call, replaced at the start of each call. The helpers that
    // need a domain receive it as a parameter rather than reading this field.
    private static GUID domainId;
    // Ids of compiled policies. compile clears the set before building and adds its own policy id
    // only after every section is built. After a successful call it therefore holds exactly one
    // id. After a call that threw it is empty, and after a null policy it keeps whatever the
    // previous call left.
    private static Set               myIdList = new HashSet();
    // Minutes per day (24 * 60 = 1440). getLogHandling divides the schema's retention minutes by
    // this to get whole days.
    public static final int          MINUTES_IN_DAY = 24*60;
    // Remediation starting values used when getRemediationOptions is called with email true. In
    // that mode processes are terminated and services are stopped unless the schema attributes say
    // otherwise.
    public static final Boolean TERMINATE_PROCESS_EMAIL_DEFAULT = Boolean.TRUE;
    public static final Boolean STOP_SERVICES_EMAIL_DEFAULT = Boolean.TRUE;
    // Remediation starting values for the non-email case: neither terminate nor stop unless the
    // schema enables it. Every getRemediationOptions call in this class passes email false, so
    // these are the values in effect.
    public static final Boolean TERMINATE_PROCESS_DEFAULT = Boolean.FALSE;
    public static final Boolean STOP_SERVICES_DEFAULT = Boolean.FALSE;
    
    // Cache of built section links. The key is the policy id, then the agent section class name,
    // then the apply mode int; for example policy "P1" with general apply mode 2 gives
    // "P1com.ralrora.scm.common.configobject.agent.AVGeneral2". A hit means that section was
    // already added to its GlobalGroups zone, so the Link is reused and the section is not added
    // again. Entries live until clearPolicyApplyModeLinkMap runs.
    private static Map<String, Link> policyApplyModeLinkMap = new HashMap<String, Link>();
  
    /**
     * @param policy the policy
     * @param ui the Configuration
     * @param groups the group
     * @param domainId the domainId
     * @param baseName the baseName
     * @return the policy
     * @throws ServerException if there is a problem.
     */
    public static AVPolicy compile(AvPolicy policy, UserInterface ui, GlobalGroups groups, GUID domainId, String baseName) throws ServerException
    {
        // Convenience form with no location. The virus definition section is still built and added
        // to its zone, but its link is not attached to anything, because only a location receives
        // it.
        return compile(policy, ui, groups, domainId, null, baseName);
    }
    
    public static AVPolicy compile(AvPolicy policy, UserInterface ui, GlobalGroups groups, GUID domainId, Location location, String baseName) throws
    ServerException
    {
        // Passes cleanLinkMap true, so the link cache is emptied before this returns and nothing
        // is reused from one call to the next.
        return compile(policy, ui, groups, domainId, location, true, baseName);
    }
    
    // Full form. cleanLinkMap decides who owns the link cache. With true, compile empties the
    // cache before returning and also when a scan lookup fails. With false, the cache stays filled
    // so later calls for the same policy and apply modes reuse the same sections. Returns null
    // only when policy is null.
    public static AVPolicy compile(AvPolicy policy, UserInterface ui, GlobalGroups groups,
    		GUID domainId, Location location, boolean cleanLinkMap, String baseName) throws ServerException {
    	// A null policy returns before any static state is touched, so domainId, myIdList and
    	// latestTime keep their values from the previous call.
    	if (policy == null ) {
            return null;// no policy
        }
        // Stores the domain in the shared static field, replacing whatever the previous call left
        // there.
        AvPolicyCompiler.domainId = domainId;
        // Cleared before building so that the set reflects only this call; the id itself is added
        // once every section has been built.
        myIdList.clear();
        
        AVPolicy avPolicy = new AVPolicy();

        // apply modes of the general, auto-protect, scan and quarantine sections
		Integer genApplyMode = CompilerUtil.getApplyMode(ui, Integer.toHexString(393216));
		Integer autoprotectPolicyMask = CompilerUtil.getApplyMode(ui,
				Integer.toHexString(393217));
		Integer commandScanMask = CompilerUtil.getApplyMode(ui,
				Integer.toHexString(393219));
		Integer quarantineMask = CompilerUtil.getApplyMode(ui,
				Integer.toHexString(393220));
		
        // The policy id starts every cache key below, so two different policies never share a
        // cached link even when their apply modes are equal.
        String policyId = policy.getId();

        // Look up or build the general section. A hit can only come from an earlier compile with
        // cleanLinkMap false for the same policy and general mode; that call already added the
        // AVGeneral to its zone, so the stored Link is reused.
        String avGenKey = policyId + AVGeneral.class.getName() + genApplyMode.intValue();
        Link avGenLink = policyApplyModeLinkMap.get(avGenKey);
        if (avGenLink == null) {
	        avGenLink = getAVGeneralLink(policy, genApplyMode, groups, baseName);
	        policyApplyModeLinkMap.put(avGenKey, avGenLink);
        }
        
        // File auto-protect and email auto-protect use the same mask but different class names in
        // their keys, so each is cached and built on its own.
        String avAutoProtectKey = policyId + AVAutoProtect.class.getName() + autoprotectPolicyMask.intValue();
        Link avAUtoProtectLink = policyApplyModeLinkMap.get(avAutoProtectKey);
        if (avAUtoProtectLink == null) {
        	avAUtoProtectLink = getAVAutoProtectLink(policy, autoprotectPolicyMask, groups, baseName);
        	policyApplyModeLinkMap.put(avAutoProtectKey, avAUtoProtectLink);
        }
        
        String avEmailAutoProtectKey = policyId + AVEmailAutoProtect.class.getName() + autoprotectPolicyMask.intValue();
        Link avEmailAutoProtectLink = policyApplyModeLinkMap.get(avEmailAutoProtectKey);
        if (avEmailAutoProtectLink == null) {
        	avEmailAutoProtectLink = getAVEmailAutoProtectLink(policy, autoprotectPolicyMask, groups, baseName);
        	policyApplyModeLinkMap.put(avEmailAutoProtectKey, avEmailAutoProtectLink);
        }
        
        // The admin-defined scan builder looks up each referenced scan through ConfigManager and
        // can throw. When cleanLinkMap is true, a failure clears the whole cache, which also drops
        // the links this call already cached for the earlier sections, and then rethrows. With
        // cleanLinkMap false, those earlier entries stay for the caller to clear.
        String avAdminDefinedKey = policyId + AVAdminDefinedScanOptions.class.getName() + commandScanMask.intValue();
        Link avAdminDefinedLink = policyApplyModeLinkMap.get(avAdminDefinedKey);
        if (avAdminDefinedLink == null) {
        	try {
        		avAdminDefinedLink = 
            		getAVAdminDefinedScanOptionsLink(policy, commandScanMask, groups, domainId, baseName);
        	} catch (ServerException e) {
        		if (cleanLinkMap) {
        			clearPolicyApplyModeLinkMap();
        		}
        		throw e;
        	}
        	policyApplyModeLinkMap.put(avAdminDefinedKey, avAdminDefinedLink);
        }
        
        // Command scans share the command scan mask with the admin-defined scans but are built
        // from the single CommandScan reference; failures are handled the same way as in the block
        // above.
        String avCommandScanKey = policyId + AVCommandScanOptions.class.getName() + commandScanMask.intValue();
        Link avCommandScanLink = policyApplyModeLinkMap.get(avCommandScanKey);
        if (avCommandScanLink == null ) {
        	// Can throw ServerException from the ConfigManager lookup. The map is then cleared when
        	// cleanLinkMap is true.
        	try {
        		avCommandScanLink = getAVCommandScanOptionsLink(policy, commandScanMask, groups, domainId, baseName);
        	} catch (ServerException e) {
        		if (cleanLinkMap) {
        			clearPolicyApplyModeLinkMap();
        		}
        		throw e;
        	}
        	policyApplyModeLinkMap.put(avCommandScanKey, avCommandScanLink);
        }
        
        // The quarantine section has its own mask. Its builder reads only schema values and
        // declares no ServerException, so it needs no cleanup path.
        String avQuarantineKey = policyId + AVQuarantine.class.getName() + quarantineMask.intValue();
        Link avQuarantineLink = policyApplyModeLinkMap.get(avQuarantineKey);
        if (avQuarantineLink == null) {
	        avQuarantineLink =
	            getAVQuarantineLink(policy, quarantineMask, groups, baseName);
	        policyApplyModeLinkMap.put(avQuarantineKey, avQuarantineLink);
        }
        
        // The virus definition section is keyed with the general mask and built in two steps,
        // options then link. Unlike the six sections added to avPolicy below, it reaches the agent
        // only through the location, when one is given.
        String avVirusDefKey = policyId + AVVirusDefOptions.class.getName() + genApplyMode.intValue();
        Link avVirusDefLink = policyApplyModeLinkMap.get(avVirusDefKey);
        if (avVirusDefLink == null) {
	        AVVirusDefOptions antiVOption = getAVVirusDefOptions(policy, genApplyMode, baseName);
	        avVirusDefLink = getAVVirusDefLink(antiVOption, groups);
	        policyApplyModeLinkMap.put(avVirusDefKey, avVirusDefLink);
        }
        
        avPolicy.addLink(avGenLink);
        avPolicy.addLink(avAUtoProtectLink);
        avPolicy.addLink(avEmailAutoProtectLink);
        avPolicy.addLink(avAdminDefinedLink);
        avPolicy.addLink(avCommandScanLink);
        avPolicy.addLink(avQuarantineLink);
        
        // Added only after every section has been built, so a call that throws leaves the id set
        // empty.
        myIdList.add(policy.getId());
        
        // The static maximum is raised only when this policy is newer. Example: with latestTime
        // 1000, a policy at 900 leaves it at 1000, and a later policy at 1200 raises it to 1200.
        long myLatestT = Util.getLastestT(policy);
        if ( myLatestT > latestTime )
        {
            latestTime = myLatestT;
        }

        // With a location, the policy is set on it and the virus definition link is registered on
        // it through Spa50CompilerHandler. Without one, the caller receives only the six-link
        // AVPolicy.
        if ( location != null) {
            location.setOptAVPolicy(avPolicy);
            Spa50CompilerHandler.setLink(location, avVirusDefLink);
        }
        
        // Clearing here limits reuse to nothing beyond this call. Callers that compile many
        // locations with cleanLinkMap false share links across those calls and have to call
        // clearPolicyApplyModeLinkMap themselves afterwards.
        if (cleanLinkMap) {
        	clearPolicyApplyModeLinkMap();
        }
        return avPolicy;
    }
    // The link builders share one shape: build the section, create its zone on groups if it is
    // absent, append the section to the zone, and return a link from section to zone whose content
    // is the section name. Appending to the zone changes groups, which is why compile caches the
    // returned link rather than calling the builder again for the same key.
    private static Link getAVGeneralLink(AvPolicy policy, Integer applyMode, GlobalGroups groups, String baseName)
    {
        AVGeneral av = getAVGeneral(policy, applyMode, baseName);
        // The zone is created lazily, so the first section of this type creates it and later
        // sections append to the same zone.
        AVGeneralZone avZ = groups.getOptAVGeneralZone();
        if (avZ == null) {
            avZ = new AVGeneralZone();
            groups.setOptAVGeneralZone(avZ);
        }
        avZ.addAVGeneral(av);
        Link link = CompilerUtil.createLink(av, avZ);
        link.setContent(av.getName());// store the name
        return link;
    }
    
    // Same build, register and link shape, for the email section, which combines internet mail
    // with two snap-in mail client sections.
    private static Link getAVEmailAutoProtectLink(AvPolicy policy, Integer applyMode, GlobalGroups groups, String baseName)
    {
        AVEmailAutoProtect av = getAVEmailAutoProtect(policy, applyMode, baseName);
        AVEmailAutoProtectZone avZ = groups.getOptAVEmailAutoProtectZone();
        if (avZ == null) {
            avZ = new AVEmailAutoProtectZone();
            groups.setOptAVEmailAutoProtectZone(avZ);
        }
        
        avZ.addAVEmailAutoProtect(av);
        Link link = CompilerUtil.createLink(av, avZ);
        link.setContent(av.getName());// store the name
        return link;
    }
    
    // Same shape for the file auto-protect section. Each call appends another AVAutoProtect to the
    // zone; compile's cache is what keeps a given policy and mode from appending twice.
    private static Link getAVAutoProtectLink(AvPolicy policy, Integer applyMode, GlobalGroups groups, String baseName)
    {
        AVAutoProtect av = getAVAutoProtect(policy, applyMode, baseName);
        AVAutoProtectZone avZ = groups.getOptAVAutoProtectZone();
        if (avZ == null) {
            avZ = new AVAutoProtectZone();
            groups.setOptAVAutoProtectZone(avZ);
        }

        avZ.addAVAutoProtect(av);
        Link link = CompilerUtil.createLink(av, avZ);
        link.setContent(av.getName());// store the name
        return link;
    }
    
    // Same shape, but the builder resolves every referenced scan through ConfigManager. A
    // ServerException from that lookup escapes before the zone is touched, so nothing is appended
    // for a failed build.
    private static Link getAVAdminDefinedScanOptionsLink(AvPolicy policy, Integer applyMode, GlobalGroups groups, GUID domainId, String baseName) throws ServerException
    {
        AVAdminDefinedScanOptions av = getAVAdminDefinedScanOptions(policy, applyMode, domainId, baseName);
        AVAdminDefinedScanOptionsZone avZ = groups.getOptAVAdminDefinedScanOptionsZone();
        if (avZ == null) {
            avZ = new AVAdminDefinedScanOptionsZone();
            groups.setOptAVAdminDefinedScanOptionsZone(avZ);
        }
        avZ.addAVAdminDefinedScanOptions(av);

        Link link = CompilerUtil.createLink(av, avZ);
        link.setContent(av.getName());// store the name
        return link;
    }

    // As with the admin-defined scans, a failed ConfigManager lookup throws before the zone is
    // created or appended to.
    private static Link getAVCommandScanOptionsLink(AvPolicy policy, Integer applyMode, GlobalGroups groups, GUID domainId, String baseName) throws ServerException
    {
        AVCommandScanOptions av = getAVCommandScanOptions(policy, applyMode, domainId, baseName);
        AVCommandScanOptionsZone avZ = groups.getOptAVCommandScanOptionsZone();
        if (avZ == null) {
            avZ = new AVCommandScanOptionsZone();
            groups.setOptAVCommandScanOptionsZone(avZ);
        }
        avZ.addAVCommandScanOptions(av);
		
        Link link = CompilerUtil.createLink(av, avZ);
        link.setContent(av.getName());// store the name
        return link;
    }
    
    // Same shape for the quarantine section, which also carries forwarding and purge settings.
    private static Link getAVQuarantineLink(AvPolicy policy, Integer applyMode, GlobalGroups groups, String baseName)
    {
        AVQuarantine av = getAVQuarantine(policy, applyMode, baseName);
        AVQuarantineZone avZ = groups.getOptAVQuarantineZone();
        if (avZ == null) {
            avZ = new AVQuarantineZone();
            groups.setOptAVQuarantineZone(avZ);
        }
        avZ.addAVQuarantine(av);

        Link link = CompilerUtil.createLink(av, avZ);
        link.setContent(av.getName());// store the name
        return link;
    }
    
    /**
     * @param policy the policy
     * @param applyMode The applyMode.
     * @param baseName The agent name.
     * @return the policy
     */
    private static AVGeneral getAVGeneral(AvPolicy policy, Integer applyMode, String baseName)
    {

        // Either schema level may be missing. gentralInfo stays null when there is no AvGeneral or
        // it has no GeneralInfo, and each helper below handles a null argument in its own way.
        AvGeneral avGeneral = null;
        GeneralInfo gentralInfo = null;
        if ( policy != null )
        {
            avGeneral = (AvGeneral)policy.getOptAvGeneral();
            if (avGeneral != null) {
                gentralInfo = (GeneralInfo)avGeneral.getGeneralInfo();
            }
        }
        // Every sub-object is set even when GeneralInfo is missing, so the section carries
        // default-filled objects rather than gaps. The log handling helper takes the AvGeneral
        // rather than the GeneralInfo because it reads a sibling element.
        AVGeneral av = new AVGeneral();
        av.setName(CompilerUtil.createName(av, baseName));
        av.setOptWindowsSecurityCenter(getWindowsSecurityCenter(gentralInfo));
        av.setOptClientPermissions(getClientPermissions(gentralInfo, applyMode));
        av.setOptLogHandling(getLogHandling(avGeneral));
        av.setOptInternetBrowserProtection(getInternetBrowserProtection(gentralInfo, applyMode));
        // Without GeneralInfo only the popup flag is set, from the agent default. With GeneralInfo
        // the popup flag itself is not copied. Its schema value, or the schema default when unset,
        // only decides whether the support site and error message text are copied; with the popup
        // off, both stay unset.
        if (gentralInfo == null) {
            av.setOptDisplayErrorPopup(av.getDefDisplayErrorPopup());
        }
        else {
            Boolean optDisplayError = gentralInfo.getOptDisplayErrorPopup() != null ? gentralInfo.getOptDisplayErrorPopup() : gentralInfo.getDefDisplayErrorPopup();
            if (Boolean.TRUE.equals(optDisplayError)) {
                av.setOptErrorReportingBaseUrl(gentralInfo.getOptCustomizedSupportSite());
                av.setOptErrorReportingText(gentralInfo.getOptErrorMessage());
            }
        }
        return av;
    }
    
    // Builds the agent log settings. With no AvGeneral or no LogHandling element, both the
    // aggregation interval and the retention stay 0 and no events are forwarded. With the element
    // present, each missing value falls back to the default of a freshly constructed schema
    // LogHandling.
    private static LogHandling getLogHandling(AvGeneral avGeneral) {
        long aggregationInterval = 0L;
        int deleteAfterDays = 0;
        LogHandling l = new LogHandling();
        if (avGeneral != null) {
			com.ralrora.scm.common.configobject.schema.LogHandling logHandling = avGeneral.getLogHandling();
			
			if (logHandling != null) {
	            Integer AggregationInterval = logHandling.getOptAggregationInterval();
	            if (AggregationInterval != null) 
	                aggregationInterval = (long)AggregationInterval.intValue();
	            else
	                aggregationInterval = new com.ralrora.scm.common.configobject.schema.LogHandling().getDefAggregationInterval().longValue();
	            
	            Integer deleteAfterD = logHandling.getOptDeleteAfterMinutes();
	            if (deleteAfterD != null)
	                deleteAfterDays = deleteAfterD.intValue();
	            else
	                deleteAfterDays = new com.ralrora.scm.common.configobject.schema.LogHandling().getDefDeleteAfterMinutes();
	            
	            // Each schema ForwardedEvent becomes one agent event with the same event id, in
	            // the same order. The forward flag falls back to the schema default when unset.
	            // Every event is fixed at package id 0, locked and server controlled, whatever
	            // apply mode the caller passed.
	            for (int i = 0; logHandling != null && i < logHandling.getForwardedEventCount(); i++) {
	                ForwardedEvent forwardedEvent = new ForwardedEvent();
	                
	                com.ralrora.scm.common.configobject.schema.ForwardedEvent linkedForwardedEvent = logHandling.getForwardedEvent(i);
	                Boolean optForward = linkedForwardedEvent.getOptForward();
	                if (optForward == null)
	                    optForward = linkedForwardedEvent.getDefForward();
	                
	                forwardedEvent.setOptForward(optForward);
	                forwardedEvent.setOptEventID(linkedForwardedEvent.getEventID());
	                forwardedEvent.setOptPackageID(new Long(0));
	                forwardedEvent.setOptLockForward(Boolean.TRUE);
	                forwardedEvent.setOptApplyModeForward(UserInterface.SERVER_CTRL);
	                l.addForwardedEvent(forwardedEvent);
	            }
	        }
        }

        // The aggregation interval passes through unchanged, widened from the schema Integer to a
        // Long.
        l.setOptTimedBasedAggregationInterval(new Long(aggregationInterval));
        // Units are days, so the minute count is divided by 1440 with integer division. For
        // example, 4320 minutes gives 3 days and 2000 minutes gives 1. Anything under 1440,
        // including the 0 used when there is no LogHandling, gives 0.
        l.setOptAgeUnits(LogHandling.PURGE_DAYS);
        // the schema stores minutes, the agent expects days
        l.setOptAgeLimit(new Long(deleteAfterDays/MINUTES_IN_DAY));
        return l;
    }
    
    // With GeneralInfo present, a missing homepage becomes the empty string and a missing lock
    // takes the schema default. With no GeneralInfo both stay null. The apply mode is set in
    // either case.
    private static InternetBrowserProtection getInternetBrowserProtection(GeneralInfo genInfo, Integer applyMode)
    {
		String hpAddr = null;
		Boolean lockHPAddr = null;

		if (genInfo != null) {
			hpAddr = genInfo.getOptHomepageAddress();
			lockHPAddr = genInfo.getOptLockHomepageAddress();

			if (hpAddr == null) {
				hpAddr = "";
			}

			if (lockHPAddr == null) {
				lockHPAddr = genInfo.getDefLockHomepageAddress();
			}
		}
        InternetBrowserProtection i = new InternetBrowserProtection();
        i.setOptHomepageAddress(hpAddr);
        i.setOptLockHomepageAddress(lockHPAddr);
        i.setOptApplyModeHomepageAddress(applyMode);
        return i;
    }
    
    // The days-until-outdated value falls back to a new GeneralInfo's default when missing and is
    // widened to Long. The other two settings go through the mapping helpers below, which also
    // supply defaults when the value is null.
    private static WindowsSecurityCenter getWindowsSecurityCenter(GeneralInfo genInfo) {
        Integer optDisplayAfterDays = null;
        Integer disableSecurityCenter = null;
        Integer securityCenterAVAlert = null;
        if ( genInfo != null ) {
            optDisplayAfterDays = genInfo.getOptDisplayAfterDays();
            disableSecurityCenter = genInfo.getDisableSecurityCenter();
            securityCenterAVAlert = genInfo.getSecurityCenterAvAlert();
        }
        GeneralInfo def = new GeneralInfo();
        
        if (optDisplayAfterDays == null)
            optDisplayAfterDays = def.getDefDisplayAfterDays();
        WindowsSecurityCenter w = new WindowsSecurityCenter();
        w.setOptWSCDefsUpToDate(new Long(optDisplayAfterDays.longValue()));
        
        w.setOptDisableWSC(getDisableWSC(disableSecurityCenter));
        w.setOptWSCAVAlert(getWSCAVAlert(securityCenterAVAlert));
        return w;
    }
    
    // Translates the schema alert constant into the agent's constant. Null or any value not listed
    // here returns the alert default of a new agent object.
    private static Integer getWSCAVAlert(Integer schemaValue) {
    	if (GeneralInfo.ENABLE.equals(schemaValue)) {
    		return WindowsSecurityCenter.ENABLE;
    	} else if (GeneralInfo.DISABLE.equals(schemaValue)) {
    		return WindowsSecurityCenter.DISABLE;
    	} else if (GeneralInfo.NO_ACTION.equals(schemaValue)) {
    		return WindowsSecurityCenter.NOACTION;
    	}
    	
    	return new WindowsSecurityCenter().getDefWSCAVAlert();
    }
    
    // Four known schema values map one to one onto the agent's disable modes; null or any other
    // value returns the agent default.
    private static Integer getDisableWSC(Integer schemaValue) {
    	if (GeneralInfo.NEVER.equals(schemaValue)) {
    		return WindowsSecurityCenter.NEVER;
    	} else if (GeneralInfo.ONCE.equals(schemaValue)) {
    		return WindowsSecurityCenter.ONCE;
    	} else if (GeneralInfo.ALWAYS.equals(schemaValue)) {
    		return WindowsSecurityCenter.ALWAYS;
    	} else if (GeneralInfo.RESTORE.equals(schemaValue)) {
    		return WindowsSecurityCenter.RESTORE;
    	}
    	return new WindowsSecurityCenter().getDefDisableWSC();
    }
    
    // With no GeneralInfo, an empty ClientPermissions is returned with every field unset.
    // Otherwise the use-password flag is always set, from the schema or the agent default. A
    // NetScanPassword is attached only when that flag is true, carrying the password, its lock and
    // the apply mode.
    private static ClientPermissions getClientPermissions(GeneralInfo genInfo, Integer applyMode)
    {
        ClientPermissions server_perms = new ClientPermissions(); 
        if (genInfo == null)
            return server_perms;
        
        Boolean optUseScanNetDrivePassword = genInfo.getOptUseScanNetDrivePassword() != null ? genInfo.getOptUseScanNetDrivePassword() : server_perms.getDefUseScanNetDrivePassword();
        server_perms.setOptUseScanNetDrivePassword(optUseScanNetDrivePassword);
        if (optUseScanNetDrivePassword.equals(Boolean.TRUE)) {
            NetScanPassword netPwd = new NetScanPassword();
            netPwd.setOptContent(genInfo.getOptNetScanPassword());
            // When the schema has no lock for the password, the value a new NetScanPassword
            // reports for its own locked flag is used.
            netPwd.setOptlocked(genInfo.getOptLockNetScanPassword() != null ? genInfo.getOptLockNetScanPassword() : netPwd.getOptlocked());
            netPwd.setOptApplyMode(applyMode);
            server_perms.setOptNetScanPassword(netPwd);
        }
        return server_perms; 
    }
    
    // Unlike the other link builders, this takes a section that is already built. It appends the
    // section to the virus definition zone, creating the zone if needed, and returns the link that
    // compile caches under the general mode.
    private static Link getAVVirusDefLink(AVVirusDefOptions avVirusDef, GlobalGroups groups)
    throws ServerException
    {
        AVVirusDefOptionsZone avVirusDefZone = groups.getOptAVVirusDefOptionsZone();
        if (avVirusDefZone == null) {
            avVirusDefZone = new AVVirusDefOptionsZone();
            groups.setOptAVVirusDefOptionsZone(avVirusDefZone);
        }
        avVirusDefZone.addAVVirusDefOptions(avVirusDef);
        Link link = CompilerUtil.createLink(avVirusDef, avVirusDefZone);
        link.setContent(avVirusDef.getName());// store the name
        return link;
    }
    
    // All values come from AvGeneral/AvVirusDefOptions attributes through getValue, so a policy
    // without that element yields the schema object's defaults. The two message objects are
    // agent-side types with the same simple names as the schema types, hence the fully qualified
    // names below.
    private static AVVirusDefOptions getAVVirusDefOptions(AvPolicy policy, Integer applyMode, String baseName)
    {
        AvVirusDefOptions defs = new AvVirusDefOptions(); 
        Boolean displayOutdated = (Boolean)getValue(policy, "AvGeneral/AvVirusDefOptions/@DisplayOutdatedMessage", defs.getOptDisplayOutdatedMessage());
        Long warnAfterDays = (Long)getValue(policy, "AvGeneral/AvVirusDefOptions/@WarnAfterDays", defs.getDefWarnAfterDays());
        PatternWarningMessage patternWarningMessage = (PatternWarningMessage)getValue(policy, "AvGeneral/AvVirusDefOptions/@PatternWarningMessage", null);
        Boolean displayMissingDef = (Boolean)getValue(policy, "AvGeneral/AvVirusDefOptions/@DisplayMissingDefMessage", defs.getOptDisplayMissingDefMessage());
        Long displayAttempts = (Long)getValue(policy, "AvGeneral/AvVirusDefOptions/@DisplayAttempts", defs.getDefDisplayAttempts());
        MissingDefMessageToDisplay mh = (MissingDefMessageToDisplay)getValue(policy, "AvGeneral/AvVirusDefOptions/@MissingDefMessageToDisplay", null);
         
        AVVirusDefOptions virusDefOpt = new AVVirusDefOptions();
        virusDefOpt.setName(CompilerUtil.createName(virusDefOpt, baseName));
        
         virusDefOpt.setOptDisplayOutdatedMessage(displayOutdated);
         virusDefOpt.setOptDisplayMissingDefMessage(displayMissingDef);
         // Enable starts false and becomes true when either message is switched on; each message's
         // own fields are set only inside its branch.
         virusDefOpt.setOptEnable(Boolean.FALSE);
         
         // Example: DisplayOutdatedMessage true with DisplayMissingDefMessage false gives Enable
         // true, a pattern warning holding the schema text (or "" when absent) and WarnAfterDays
         // set, while DisplayAttempts and the missing-definition text stay unset.
         if (displayOutdated != null && displayOutdated.equals(Boolean.TRUE))
         {
             com.ralrora.scm.common.configobject.agent.PatternWarningMessage agentPatternWarningMessage = new com.ralrora.scm.common.configobject.agent.PatternWarningMessage();
             agentPatternWarningMessage.setOptContent(patternWarningMessage != null ? patternWarningMessage.getOptContent() : "");
             virusDefOpt.setOptPatternWarningMessage(agentPatternWarningMessage);
             virusDefOpt.setOptWarnAfterDays(warnAfterDays);
             virusDefOpt.setOptEnable(Boolean.TRUE);
         }
         if (displayMissingDef != null && displayMissingDef.equals(Boolean.TRUE))
         {
             com.ralrora.scm.common.configobject.agent.MissingDefMessageToDisplay x = new com.ralrora.scm.common.configobject.agent.MissingDefMessageToDisplay();
            x.setOptContent(mh != null ? mh.getOptContent() : "");
             virusDefOpt.setOptMissingDefMessageToDisplay(x);
             virusDefOpt.setOptDisplayAttempts(displayAttempts);
            virusDefOpt.setOptEnable(Boolean.TRUE);
         }
        return virusDefOpt;
    }
    
    // Combines internet mail and two snap-in mail client sections, each built from its own schema
    // base path with the same apply mode.
    private static AVEmailAutoProtect getAVEmailAutoProtect(AvPolicy policy, Integer applyMode, String baseName)
    {
        AVEmailAutoProtect eAp = new AVEmailAutoProtect();
        eAp.setName(CompilerUtil.createName(eAp, baseName));
        eAp.setOptInternetMail(getInternetMail(policy, applyMode));
        eAp.setOptMicrosoftExchangeClient(getMicrosoftExchangeClient(policy, applyMode));
        eAp.setOptLotusNotes(getLotusNotes(policy, applyMode));
        return eAp;
    }
    
    // Reads the enable and lock flags with schema defaults, then four sub-elements, any of which
    // may be null. Every sub-builder below accepts null and falls back to defaults, so a policy
    // without this element still produces a complete section with every field at its default.
    private static MicrosoftExchangeClient getMicrosoftExchangeClient(AvPolicy policy, Integer applyMode)
    {
            MsftExchangeAp microExchange = new MsftExchangeAp();
        String basePath = "AvAutoProtect/MsftExchangeAp";
        Boolean enableMicro = (Boolean)getValue(policy, basePath + "/@Enable",
                 microExchange.getDefEnable());
        Boolean enableMicroLock = (Boolean)getValue(policy, basePath + "/@LockMsftExchangeAp",
                 microExchange.getDefLockMsftExchangeAp());
        
        FileTypes fileTypes = (FileTypes)getValue(policy, basePath + "/ApMailScanDetails/FileTypes", null);
        CompressedFiles compressedFiles = (CompressedFiles)getValue(policy, basePath + "/ApMailScanDetails/CompressedFiles", null);
        ApActions apActions = (ApActions)getValue(policy, basePath + "/ApActions", null);
        ApMailNotifications apMailNot = (ApMailNotifications)getValue(policy, basePath + "/ApMailNotifications", null);
        
        MicrosoftExchangeClient exchange = new MicrosoftExchangeClient();
        exchange.setOptEnableSnapin(enableMicro);
        exchange.setOptLockEnableSnapin(enableMicroLock);
        exchange.setOptApplyModeEnableSnapin(applyMode);
        
        // MailFileTypes
        exchange.setOptMailFileTypes(getMailFileTypes(fileTypes, applyMode));
        
        // CompressedFiles
        exchange.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        
        //APActions
        exchange.setOptAPActions(getAPActions(apActions, applyMode));
        
        //NotificationOptions
        exchange.setOptNotificationOptions(getNotificationOptions(apMailNot, applyMode));
        
        //Warning
        exchange.setOptWarning(getWarning(apMailNot, applyMode));
        
        //Sender
        exchange.setOptSender(getSender(apMailNot, applyMode));
        
        //Selected
        exchange.setOptSelected(getSelected(apMailNot, applyMode));
        
        return exchange;
    }

    // Same assembly as the previous snap-in client, over its own base path. The defaults for its
    // enable and lock flags are read from the same schema class as the previous builder.
    private static LotusNotes getLotusNotes(AvPolicy policy, Integer applyMode)
    {
         MsftExchangeAp lotusNotes = new MsftExchangeAp();
         String basePath = "AvAutoProtect/LotusNotesAp";
         Boolean enableLotus = (Boolean)getValue(policy, basePath + "/@Enable",
                 lotusNotes.getDefEnable());
         Boolean enableLotusLock = (Boolean)getValue(policy, basePath + "/@LockLotusNotesAp",
                 lotusNotes.getDefLockMsftExchangeAp());
         
         // MailFileTypes
         FileTypes fileTypes = (FileTypes)getValue(policy, basePath + "/ApMailScanDetails/FileTypes", null);
         CompressedFiles compressedFiles = (CompressedFiles)getValue(policy, basePath + "/ApMailScanDetails/CompressedFiles", null);
         ApActions apActions = (ApActions)getValue(policy, basePath + "/ApActions", null);
         ApMailNotifications apMailNot = (ApMailNotifications)getValue(policy, basePath + "/ApMailNotifications", null);
         LotusNotes notes = new LotusNotes();
        notes.setOptEnableSnapin(enableLotus);
        notes.setOptLockEnableSnapin(enableLotusLock);
        notes.setOptApplyModeEnableSnapin(applyMode);

         // MailFileTypes
        notes.setOptMailFileTypes(getMailFileTypes(fileTypes, applyMode));
         
         // CompressedFiles
        notes.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
         
         //APActions
        notes.setOptAPActions(getAPActions(apActions, applyMode));
         
         //NotificationOptions
        notes.setOptNotificationOptions(getNotificationOptions(apMailNot, applyMode));
         
         //Warning
        notes.setOptWarning(getWarning(apMailNot, applyMode));
         
         //Sender
        notes.setOptSender(getSender(apMailNot, applyMode));
         
         //Selected
        notes.setOptSelected(getSelected(apMailNot, applyMode));
         return notes;
    }

    /**
     * @param policy The policy
     * @param applyMode The applyMode.
     * @return the Internet Mail.
     */
    private static InternetMail getInternetMail(AvPolicy policy, Integer applyMode)
    {
        WebMailAp webMail = new WebMailAp();
        String basePath = "AvAutoProtect/WebMailAp";
        Boolean enableWebMail = (Boolean)getValue(policy, basePath + "/@Enable", webMail.getDefEnable());
        Boolean lockWebMail = (Boolean)getValue(policy, basePath + "/@LockEnableEmailAp", webMail.getDefLockEnableEmailAp());
        CompressedFiles compressedFiles = (CompressedFiles)getValue(policy, basePath + "/ApMailScanDetails/CompressedFiles", null);
        FileTypes fileTypes = (FileTypes)getValue(policy, basePath + "/ApMailScanDetails/FileTypes", null);
        ApActions apActions = (ApActions)getValue(policy, basePath + "/ApActions", null);
        ApMailNotifications mailNotifications = (ApMailNotifications)getValue(policy, basePath + "/ApMailNotifications", null);
        
        InternetMail internetMail = new InternetMail();
        internetMail.setOptEnableSnapin(enableWebMail);
        internetMail.setOptLockEnableSnapin(lockWebMail);
        internetMail.setOptApplyModeEnableSnapin(applyMode);
        internetMail.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        internetMail.setOptMailFileTypes(getMailFileTypes(fileTypes, applyMode));
        internetMail.setOptAPActions(getAPActions(apActions, applyMode));
        internetMail.setOptNotificationOptions(getNotificationOptions(mailNotifications, applyMode));
        internetMail.setOptWarning(getWarning(mailNotifications, applyMode));
        internetMail.setOptSender(getSender(mailNotifications, applyMode));
        internetMail.setOptSelected(getSelected(mailNotifications, applyMode));
        internetMail.setOptSenderSmtp(getSenderSmtp(mailNotifications, applyMode));
        internetMail.setOptSelectedSmtp(getSelectedSmtp(mailNotifications, applyMode));
        internetMail.setOptInternetMailDisplaySettings(getInternetMailDisplaySettings(policy, applyMode));
        internetMail.setOptInternetMailConnectionSettings(getInternetMailConnectionSettings(policy, applyMode));
        internetMail.setOptInternetMailHeuristics(getInternetMailHeuristics(policy, applyMode));
        
        return internetMail;
    }
    
    // Walks AvAutoProtect, WebMailAp, its advanced options and its heuristics directly, and
    // returns null at the first missing level, so the internet mail section then carries no
    // heuristics object at all rather than defaults. The policy itself is non-null because compile
    // returns early otherwise.
    private static InternetMailHeuristics getInternetMailHeuristics(AvPolicy policy, Integer applyMode)
    {
            AvAutoProtect avAP = policy.getOptAvAutoProtect();
            if (avAP  == null) {
                    return null;
            }
            WebMailAp webMailAP = avAP.getOptWebMailAp();
            if (webMailAP == null) {
                    return null;
            }
            ApWebMailAdvancedOptions ap = webMailAP.getOptApWebMailAdvancedOptions();
            if (ap == null) {    
                return null;
            } 
        WebMailHeuristics webMailHeuristics = ap.getOptWebMailHeuristics();
        if (webMailHeuristics == null) {
            return null;
        }

            InternetMailHeuristics heuristics = new InternetMailHeuristics();
            Boolean optEnableOEH = webMailHeuristics.getOptEnableOEH() != null ? webMailHeuristics.getOptEnableOEH() : heuristics.getDefEnableOEH();
            heuristics.setOptEnableOEH(optEnableOEH);
            heuristics.setOptLockEnableOEH(webMailHeuristics.getOptLockEnableOEH() != null  ? webMailHeuristics.getOptLockEnableOEH() : heuristics.getDefLockEnableOEH());
            heuristics.setOptApplyModeEnableOEH(applyMode);

            // Actions are filled in only when heuristics are enabled, so a disabled section
            // carries just the enable flag with its lock and apply mode. When the first action
            // equals MacroVirusAction.LEAVE_ALONE, the second is forced to that value instead of
            // being read. Both values are passed through without convertAction.
            if (Boolean.TRUE.equals(optEnableOEH)) {
                Integer optFirstAction = webMailHeuristics.getOptFirstAction() != null ? webMailHeuristics.getOptFirstAction() : heuristics.getDefFirstAction();
                heuristics.setOptFirstAction(optFirstAction);
                heuristics.setOptLockFirstAction(webMailHeuristics.getOptLockFirstAction() != null ? webMailHeuristics.getOptLockFirstAction() : heuristics.getDefLockFirstAction());
                heuristics.setOptApplyModeFirstAction(applyMode);
                
                Integer optSecondAction = null;
                if (optFirstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                        optSecondAction = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
                }
                else {
                        optSecondAction = webMailHeuristics.getOptSecondAction() != null ? webMailHeuristics.getOptSecondAction() : heuristics.getDefSecondAction();
                }

                heuristics.setOptSecondAction(optSecondAction);
                heuristics.setOptLockSecondAction(webMailHeuristics.getOptLockSecondAction() != null ? webMailHeuristics.getOptLockSecondAction() : heuristics.getDefLockSecondAction());
                heuristics.setOptApplyModeSecondAction(applyMode);
            }
            return heuristics;
    }
    
    // Each attribute falls back to the default of a new schema CompressedFiles when the element or
    // attribute is missing. ExpandLevels becomes the agent's scan depth, widened to Long, so 3
    // levels gives depth 3.
    private static com.ralrora.scm.common.configobject.agent.CompressedFiles getCompressedFiles(CompressedFiles compressedFilesSchema, Integer applyMode)
    {
        CompressedFiles compressedFilesDefault = new CompressedFiles();
        Boolean optScanInsideCompressedFiles = (Boolean)getValue(compressedFilesSchema, "@ScanInsideCompressedFiles", compressedFilesDefault.getDefScanInsideCompressedFiles());
        Boolean optLockScanInsideCompressedFiles = (Boolean)getValue(compressedFilesSchema, "@LockScanInsideCompressedFiles",compressedFilesDefault.getDefLockScanInsideCompressedFiles());
        Integer optExpandLevels = (Integer)getValue(compressedFilesSchema, "@ExpandLevels", compressedFilesDefault.getDefExpandLevels());
        
        com.ralrora.scm.common.configobject.agent.CompressedFiles compressedFiles = new com.ralrora.scm.common.configobject.agent.CompressedFiles();
        compressedFiles.setOptScanCompressed(optScanInsideCompressedFiles);
        compressedFiles.setOptLockScanCompressed(optLockScanInsideCompressedFiles);
        compressedFiles.setOptApplyModeScanCompressed(applyMode);
        compressedFiles.setOptScanDepth(new Long(optExpandLevels.longValue()));
        return compressedFiles;
    }
    
    // A single LockMailServerPorts flag locks both the POP3 port and the SMTP port, while each
    // encryption flag has its own lock. Ports are widened from Integer to Long; missing values
    // take the schema defaults.
    private static InternetMailConnectionSettings getInternetMailConnectionSettings(AvPolicy policy, Integer applyMode)
    {
        ApWebMailAdvancedOptions apMailAdvancedOptions = new ApWebMailAdvancedOptions();
        String basePath = "AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions";
        Integer Pop3Port = (Integer)getValue(policy, basePath + "/@Pop3Port", 
                apMailAdvancedOptions.getDefPop3Port());
        Integer SmtpPort = (Integer)getValue(policy, basePath + "/@SmtpPort", 
                apMailAdvancedOptions.getDefSmtpPort());
        Boolean lockMailServerPorts = (Boolean)getValue(policy, basePath + "/@LockMailServerPorts",
                apMailAdvancedOptions.getDefLockMailServerPorts());
        Boolean allowEncryptedPop3 = (Boolean)getValue(policy, basePath + "/@AllowEncryptedPop3Connections",
                apMailAdvancedOptions.getDefAllowEncryptedPop3Connections());
        Boolean lockAllowEncryptedPop3 = (Boolean)getValue(policy, basePath + "/@LockAllowEncryptedPop3Connections",
                apMailAdvancedOptions.getDefLockAllowEncryptedPop3Connections());
        Boolean allowEncryptedSmtp = (Boolean)getValue(policy, basePath + "/@AllowEncryptedSMTPConnections",
                apMailAdvancedOptions.getDefAllowEncryptedSMTPConnections());
        Boolean lockAllowEncryptedSmtp = (Boolean)getValue(policy, basePath + "/@LockAllowEncryptedSMTPConnections",
                apMailAdvancedOptions.getDefLockAllowEncryptedSMTPConnections());
        
        InternetMailConnectionSettings settings = new InternetMailConnectionSettings();
        settings.setOptPop3Port(new Long(Pop3Port.longValue()));
        settings.setOptLockPop3Port(lockMailServerPorts);
        settings.setOptApplyModePop3Port(applyMode);
        settings.setOptSmtpPort(new Long(SmtpPort.longValue()));
        settings.setOptLockSmtpPort(lockMailServerPorts);
        settings.setOptApplyModeSmtpPort(applyMode);
        settings.setOptAllowEncryptedPop3(allowEncryptedPop3);
        settings.setOptLockAllowEncryptedPop3(lockAllowEncryptedPop3);
        settings.setOptApplyModeAllowEncryptedPop3(applyMode);
        settings.setOptAllowEncryptedSmtp(allowEncryptedSmtp);
        settings.setOptLockAllowEncryptedSmtp(lockAllowEncryptedSmtp);
        settings.setOptApplyModeAllowEncryptedSmtp(applyMode);
        
        return settings;
    }
    
    // Maps the schema's send-progress and tray-icon flags to the agent's progress window and icon
    // flags, each with its own lock and the shared apply mode.
    private static InternetMailDisplaySettings getInternetMailDisplaySettings(AvPolicy policy, Integer applyMode)
    {
        ApMailNotifications mailNotifications = new ApMailNotifications();
        String basePath = "AvAutoProtect/WebMailAp/ApMailNotifications";
        
        Boolean displayProgress = (Boolean)getValue(policy, basePath + "/@DisplaySendProgress", 
                mailNotifications.getDefDisplaySendProgress());
        Boolean lockDisplayProgress = (Boolean)getValue(policy, basePath + "/@LockDisplaySendProgress",
                mailNotifications.getDefLockDisplaySendProgress());
        Boolean displayIcon = (Boolean)getValue(policy, basePath + "/@DisplaySystemTrayIcon",
                mailNotifications.getDefDisplaySystemTrayIcon());
        Boolean lockDisplayIcon = (Boolean)getValue(policy, basePath + "/@LockDisplaySystemTrayIcon",
                mailNotifications.getDefLockDisplaySystemTrayIcon());
        InternetMailDisplaySettings s = new InternetMailDisplaySettings();
        s.setOptDisplayProgressWindow(displayProgress);
        s.setOptLockDisplayProgressWindow(lockDisplayProgress);
        s.setOptApplyModeDisplayProgressWindow(applyMode);
        s.setOptDisplayIcon(displayIcon);
        s.setOptLockDisplayIcon(lockDisplayIcon);
        s.setOptApplyModeDisplayIcon(applyMode);
        return s;
    }
    
    /**
     * <p>
     * Builds the notification mailed to the selected recipients.
     * </p>
     * @param mailNotifications The Mail Notification.
     * @param applyMode The applyMode.
     * @return the selected recipients notification.
     */
    private static Selected getSelected(ApMailNotifications mailNotifications, Integer applyMode)
    {
        ApMailNotifications mailNotifications_default = new ApMailNotifications();
        Boolean sendMailToOthers = (Boolean)getValue(mailNotifications, "@SendMailToOthers", 
        mailNotifications_default.getDefSendMailToOthers());
        Boolean sendMailToOthersLock = (Boolean)getValue(mailNotifications, "@LockSendMailToOthers",
        mailNotifications_default.getDefLockSendMailToOthers());

        // MessageBody and InfectionInfo are read as element text, while Subject and EmailAddress
        // are attributes; every one has no default and is null when absent.
        String msg = (String)getValue(mailNotifications, "MailToOthers/MailContent/MessageBody/text()", null);
        String subject = (String)getValue(mailNotifications, "MailToOthers/MailContent/@Subject", null);
        String infection = (String)getValue(mailNotifications, "MailToOthers/MailContent/InfectionInfo/text()", null);
        String recipient = (String)getValue(mailNotifications, "MailToOthers/@EmailAddress", null);
        
        Selected selected = new Selected();
        // The message, subject and infection text below all reuse the notify lock, so locking the
        // notification also locks its content.
        selected.setOptNotifySelected(sendMailToOthers);
        selected.setOptLockNotifySelected(sendMailToOthersLock);
        selected.setOptApplyModeNotifySelected(applyMode);
        SelectedMessage selectedMsgOpt = new SelectedMessage();
        selectedMsgOpt.setOptContent(msg);
        selectedMsgOpt.setOptlocked(sendMailToOthersLock);
        selectedMsgOpt.setOptApplyMode(applyMode);
        selected.setOptSelectedMessage(selectedMsgOpt);
        SelectedSubject selectedSubjectOpt = new SelectedSubject();
        selectedSubjectOpt.setOptContent(subject);
        selectedSubjectOpt.setOptlocked(sendMailToOthersLock);
        selectedSubjectOpt.setOptApplyMode(applyMode);
        selected.setOptSelectedSubject(selectedSubjectOpt);
        SelectedInfectionInformation selectedInfectionOpt = new SelectedInfectionInformation();
        selectedInfectionOpt.setOptContent(infection);
        selectedInfectionOpt.setOptlocked(sendMailToOthersLock);
        selectedInfectionOpt.setOptApplyMode(applyMode);
        selected.setOptSelectedInfectionInformation(selectedInfectionOpt);
        // The address attribute may list several recipients; createRecipients splits it.
        selected.setOptRecipients(createRecipients(recipient));
        return selected;
    }
    
    // Splits on commas and semicolons. StringTokenizer skips empty tokens and does not trim, so
    // "a;b,,c" gives three items and "a, b" gives "a" and " b" with its leading space. A null
    // string gives an empty Recipients.
    private static Recipients createRecipients(String recipient)
    {
        Recipients r = new Recipients();
        if ( recipient != null )
        {
            StringTokenizer recipients = new StringTokenizer(recipient, ",;");
            while ( recipients.hasMoreTokens() )
            {
                String onedot = recipients.nextToken();
                Item i = new Item();
                i.setOptContent(onedot);
                r.addItem(i);
            }
        }
        return r;
    }
    
    // Mirrors getSelected for the mail sent back to the sender, without a recipient list. The
    // message, subject and infection text share the notify-sender lock, and missing text stays
    // null.
    private static Sender getSender(ApMailNotifications mailNotifications, Integer applyMode)
    {
        ApMailNotifications mailNotifications_default = new ApMailNotifications();
        Boolean sendMailToSender = (Boolean)getValue(mailNotifications, "@SendMailToSender", 
        mailNotifications_default.getDefSendMailToSender());
        Boolean sendMailToSenderLock = (Boolean)getValue(mailNotifications, "@LockSendMailToSender",
        mailNotifications_default.getDefLockSendMailToSender());
        String msg = (String)getValue(mailNotifications, "MailToSender/MailContent/MessageBody/text()", null);
        String subject = (String)getValue(mailNotifications, "MailToSender/MailContent/@Subject", null);
        String infection = (String)getValue(mailNotifications, "MailToSender/MailContent/InfectionInfo/text()", null);
        
        Sender sender = new Sender();
        sender.setOptNotifySender(sendMailToSender);
        sender.setOptLockNotifySender(sendMailToSenderLock);
        sender.setOptApplyModeNotifySender(applyMode);
        SenderMessage senderMsgOpt = new SenderMessage();
        senderMsgOpt.setOptContent(msg);
        senderMsgOpt.setOptlocked(sendMailToSenderLock);
        senderMsgOpt.setOptApplyMode(applyMode);
        sender.setOptSenderMessage(senderMsgOpt);
        SenderSubject senderSubjectOpt = new SenderSubject();
        senderSubjectOpt.setOptContent(subject);
        senderSubjectOpt.setOptlocked(sendMailToSenderLock);
        senderSubjectOpt.setOptApplyMode(applyMode);
        sender.setOptSenderSubject(senderSubjectOpt);
        SenderInfectionInformation senderInfectionOpt = new SenderInfectionInformation();
        senderInfectionOpt.setOptContent(infection);
        senderInfectionOpt.setOptlocked(sendMailToSenderLock);
        senderInfectionOpt.setOptApplyMode(applyMode);
        sender.setOptSenderInfectionInformation(senderInfectionOpt);
        
        return sender;
    }
    
    /**
     * SMTP server configuration for the mail sent to the sender.
     * @param mailNotifications
     * @param applyMode
     * @return the SMTP settings, or null when none are configured.
     */
    private static SenderSmtp getSenderSmtp(ApMailNotifications mailNotifications, Integer applyMode)
    {
        // Returns null unless the notifications, MailToSender and its EmailServerConfig are all
        // present. A present config always yields all five fields: the server address as read, the
        // port or the agent default, and the user, password and reverse path as "" when missing.
        SenderSmtp optSenderSmtp = null;
        if ( mailNotifications != null ) // Signal nothing defined
        {
            MailToSender mailToSender = mailNotifications.getOptMailToSender();
            if ( mailToSender != null )
            {
                EmailServerConfig emailServer = mailToSender.getOptEmailServerConfig();
                if ( emailServer != null )
                {
                    optSenderSmtp = new SenderSmtp();
                    optSenderSmtp.setOptServerName(emailServer.getSmtpServerAddress());
                    // The schema port is an Integer widened to long; a missing port takes the
                    // default reported by the new SenderSmtp itself.
                    optSenderSmtp.setOptSmtpPort(emailServer.getOptSmtpServerPort() != null ? (long)emailServer.getOptSmtpServerPort().intValue() : optSenderSmtp.getDefSmtpPort().longValue());
                    optSenderSmtp.setOptUserName(emailServer.getOptUserName() != null ? emailServer.getOptUserName() : "");
                    optSenderSmtp.setOptPassword(emailServer.getOptUserPassword() != null ? emailServer.getOptUserPassword() : "");
                    optSenderSmtp.setOptReversePath(emailServer.getOptReversePath() != null ? emailServer.getOptReversePath() : "");
                    optSenderSmtp.setOptApplyModeServerName(applyMode);
                    optSenderSmtp.setOptApplyModeSmtpPort(applyMode);
                    optSenderSmtp.setOptApplyModeUserName(applyMode);
                    optSenderSmtp.setOptApplyModePassword(applyMode);
                    optSenderSmtp.setOptApplyModeReversePath(applyMode);
                }
            }
        }
        return optSenderSmtp; 
    }
    /**
     * SMTP server configuration for the mail sent to the selected recipients.
     * @param mailNotifications
     * @param applyMode
     * @return the SMTP settings, or null when none are configured.
     */
    private static SelectedSmtp getSelectedSmtp(ApMailNotifications mailNotifications, Integer applyMode)
    {
        // Same as getSenderSmtp but for the MailToOthers branch, producing a SelectedSmtp; null
        // unless the whole chain down to EmailServerConfig exists.
        SelectedSmtp optSelectedSmtp = null;
        if ( mailNotifications != null ) // Signal nothing defined
        {
            MailToOthers mailToOthers = mailNotifications.getOptMailToOthers();
            if ( mailToOthers != null )
            {
                EmailServerConfig emailServer = mailToOthers.getOptEmailServerConfig();
                if ( emailServer != null )
                {
                    optSelectedSmtp = new SelectedSmtp();
                    optSelectedSmtp.setOptServerName(emailServer.getSmtpServerAddress());
                    optSelectedSmtp.setOptSmtpPort(emailServer.getOptSmtpServerPort() != null ? (long)emailServer.getOptSmtpServerPort().intValue() : optSelectedSmtp.getDefSmtpPort().longValue());
                    optSelectedSmtp.setOptUserName(emailServer.getOptUserName() != null ? emailServer.getOptUserName() : "");
                    optSelectedSmtp.setOptPassword(emailServer.getOptUserPassword() != null ? emailServer.getOptUserPassword() : "");
                    optSelectedSmtp.setOptReversePath(emailServer.getOptReversePath() != null ? emailServer.getOptReversePath() : "");
                    optSelectedSmtp.setOptApplyModeServerName(applyMode);
                    optSelectedSmtp.setOptApplyModeSmtpPort(applyMode);
                    optSelectedSmtp.setOptApplyModeUserName(applyMode);
                    optSelectedSmtp.setOptApplyModePassword(applyMode);
                    optSelectedSmtp.setOptApplyModeReversePath(applyMode);
                }
            }
        }
        return optSelectedSmtp; 
    }
    
    // Builds the warning inserted into infected mail. Message, subject and infection text share
    // the insert-warning lock. ChangeSubject has no default and stays null when the attribute is
    // absent.
    private static Warning getWarning(ApMailNotifications mailNotifications, Integer applyMode)
    {
        ApMailNotifications mailNotifications_default = new ApMailNotifications();
        Boolean insertWarning = (Boolean)getValue(mailNotifications, "@InsertWarning", 
        mailNotifications_default.getDefInsertWarning());
        Boolean insertWarningLock = (Boolean)getValue(mailNotifications, "@LockInsertWarning",
        mailNotifications_default.getDefLockInsertWarning());
        String msg = (String)getValue(mailNotifications, "WarningMessage/MailContent/MessageBody/text()", null);
        String subject = (String)getValue(mailNotifications, "WarningMessage/MailContent/@Subject", null);
        String infection = (String)getValue(mailNotifications, "WarningMessage/MailContent/InfectionInfo/text()", null);
        Boolean changeSubject = (Boolean)getValue(mailNotifications, "WarningMessage/@ChangeSubject", null);
        
        Warning warning = new Warning();
        warning.setOptInsertWarning(insertWarning);
        warning.setOptLockInsertWarning(insertWarningLock);
        warning.setOptApplyModeInsertWarning(applyMode);
        warning.setOptChangeSubject(changeSubject);
        WarningMessage warningMsgOpt = new WarningMessage();
        warningMsgOpt.setOptContent(msg);
        warningMsgOpt.setOptlocked(insertWarningLock);
        warningMsgOpt.setOptApplyMode(applyMode);
        warning.setOptWarningMessage(warningMsgOpt);
        WarningSubject warningSubjectOpt = new WarningSubject();
        warningSubjectOpt.setOptContent(subject);
        warningSubjectOpt.setOptlocked(insertWarningLock);
        warningSubjectOpt.setOptApplyMode(applyMode);
        warning.setOptWarningSubject(warningSubjectOpt);
        WarningInfectionInformation warningInfectionOpt = new WarningInfectionInformation();
        warningInfectionOpt.setOptContent(infection);
        warningInfectionOpt.setOptlocked(insertWarningLock);
        warningInfectionOpt.setOptApplyMode(applyMode);
        warning.setOptWarningInfectionInformation(warningInfectionOpt);
        return warning;
    }
    
    // The notification text goes through createMessageText, so its line breaks become literal
    // backslash-n pairs and it reuses the display lock. A null ApMailNotifications gives default
    // flags and null text.
    private static NotificationOptions getNotificationOptions(ApMailNotifications mailNotifications, Integer applyMode)
    {
        
        ApMailNotifications mailNotifications_default = new ApMailNotifications();
        Boolean displayNotification = (Boolean)getValue(mailNotifications, "@DisplayNotification", 
            mailNotifications_default.getDefDisplayNotification());
        Boolean displayNotificationLock = (Boolean)getValue(mailNotifications, "@LockDisplayNotification",
            mailNotifications_default.getDefLockDisplayNotification());
        String msg = (String)getValue(mailNotifications, "NotificationMessage/text()", null);
        NotificationOptions notiOpt = new NotificationOptions();
        notiOpt.setOptDisplayMessage(displayNotification);
        notiOpt.setOptLockDisplayMessage(displayNotificationLock);
        notiOpt.setOptApplyModeDisplayMessage(applyMode);
        MessageText messageText = createMessageText(msg, displayNotificationLock, applyMode);
        notiOpt.setOptMessageText(messageText);
        return notiOpt;
    }
    
    // The agent flag is the inverse of ScanAllTypes, so scanning all types gives SelectedExtTypes
    // false and scanning selected types gives true. The extension list is always attached, empty
    // when there are none, and uses the file-types lock.
    private static MailFileTypes getMailFileTypes(FileTypes mailFileTypes, Integer applyMode)
    {
        FileTypes mailFileTypes_default = new FileTypes();
        Boolean scanAllExtensions = (Boolean)getValue(mailFileTypes, "@ScanAllTypes", mailFileTypes_default.getDefScanAllTypes());
        Boolean scanAllExtensionsLock = (Boolean)getValue(mailFileTypes, "@LockFileTypes", mailFileTypes_default.getDefLockFileTypes());
        // The VECTOR result type makes getValue return every Extension node; the empty Vector
        // default covers a missing FileTypes element, so later iteration never sees null.
        Vector vExt = (Vector)getValue(mailFileTypes, "Extension", XPathSchemaUtil.VECTOR, new Vector());
        MailFileTypes mft = new MailFileTypes();
        mft.setOptSelectedExtTypes(new Boolean(!scanAllExtensions.booleanValue()));
        mft.setOptLockSelectedExtTypes(scanAllExtensionsLock);
        
        mft.setOptApplyModeSelectedExtTypes(applyMode);
        
        ExtensionsList extList = getExtensionsList(vExt, scanAllExtensionsLock, applyMode);
        mft.setOptExtensionsList(extList);
        return mft;
    }
    
    
    // Used for file auto-protect. Like getMailFileTypes it inverts ScanAllTypes, and it adds the
    // SmartScan flag, which reuses the file-types lock rather than having one of its own.
    private static com.ralrora.scm.common.configobject.agent.FileTypes getFileTypes(FileTypes fileTypesSchema, Integer applyMode)
    {
        FileTypes fileTypesDefault = new FileTypes();
        Boolean scanAllExtensions = (Boolean)getValue(fileTypesSchema, "@ScanAllTypes", fileTypesDefault.getDefScanAllTypes());
        Boolean scanAllExtensionsLock = (Boolean)getValue(fileTypesSchema, "@LockFileTypes", fileTypesDefault.getDefLockFileTypes());
        Boolean smartScan = (Boolean)getValue(fileTypesSchema, "@SmartScan", fileTypesDefault.getDefSmartScan());
        Vector vExt = (Vector)getValue(fileTypesSchema, "Extension", XPathSchemaUtil.VECTOR, new Vector());
        com.ralrora.scm.common.configobject.agent.FileTypes fileTypes = new com.ralrora.scm.common.configobject.agent.FileTypes();
        fileTypes.setOptSelectedExtensions(new Boolean(!scanAllExtensions.booleanValue()));
        fileTypes.setOptLockSelectedExtensions(scanAllExtensionsLock);
        fileTypes.setOptApplyModeSelectedExtensions(applyMode);
        fileTypes.setOptSmartScan(smartScan);
        fileTypes.setOptLockSmartScan(scanAllExtensionsLock);
        fileTypes.setOptApplyModeSmartScan(applyMode);
        SelectedExtensionsList selExtList = getSelectedExtensionsList(vExt, scanAllExtensionsLock, applyMode);
        fileTypes.setOptSelectedExtensionsList(selExtList);
        return fileTypes;
    }
    
    // Copies each schema Extension's content into an Item, keeping order and duplicates. The lock
    // and apply mode are set once for the whole list, not per item.
    private static ExtensionsList getExtensionsList(Vector vExt, Boolean lock, Integer applyMode)
    {
        ExtensionsList extList = new ExtensionsList();
        extList.setOptlocked(lock);
        extList.setOptApplyMode(applyMode);
        for (Iterator ite = vExt.iterator(); ite.hasNext();)
        {
            // The Vector must hold schema Extension objects; any other element type throws
            // ClassCastException here.
            Extension e = (Extension)ite.next();
            Item i = new Item();
            i.setOptContent(e.getContent());
            extList.addItem(i);
        }
        return extList;
    }
    
    // Same copy as getExtensionsList, producing the SelectedExtensionsList type that the file
    // auto-protect FileTypes expects.
    private static SelectedExtensionsList getSelectedExtensionsList(Vector vExt, Boolean lock, Integer applyMode)
    {
        SelectedExtensionsList extList = new SelectedExtensionsList();
        extList.setOptlocked(lock);
        extList.setOptApplyMode(applyMode);
        for (Iterator ite = vExt.iterator(); ite.hasNext();)
        {
            Extension e = (Extension)ite.next();
            Item i = new Item();
            i.setOptContent(e.getContent());
            extList.addItem(i);
        }
        return extList;
    }
    /**
     * Create the AVAdminDefinedScanOptions object with one scheduled scan
     * per admin defined scan referenced by the policy.
     * @param policy The policy.
     * @param applyMode The apply mode.
     * @param domainId The domainId.
     * @param baseName The baseName.
     * @return the admin defined scan options.
     */
    private static AVAdminDefinedScanOptions getAVAdminDefinedScanOptions(AvPolicy policy, Integer applyMode, GUID domainId, String baseName) throws ServerException 
    {
        // Scan settings and the reference list both come from AvScanPolicy. Without AvScanPolicy
        // the loop below never runs and the section holds only its name and the advanced options.
        AvScanSettings avScanSettings = (AvScanSettings)getValue(policy, "AvScanPolicy/AvScanSettings", null);
        AvScanPolicy avScanPolicy = (AvScanPolicy)getValue(policy, "AvScanPolicy", null);
        
        Vector vObjRef = new Vector();
        if (avScanPolicy != null) {
            vObjRef = avScanPolicy.getObjReference();
        }
        AVAdminDefinedScanOptions avAdminDefined = new AVAdminDefinedScanOptions();
        avAdminDefined.setName(CompilerUtil.createName(avAdminDefined, baseName));
        // Setup Advanced Scan Options.
        avAdminDefined.setOptAdvancedScanOptions(getAdvancedScanOptions(avScanSettings));
        
        ConfigManager configManger = ConfigManager.getConfigManager();
        // Scheduled Scan
        for (Iterator ite = vObjRef.iterator(); ite.hasNext();)
        {
            ObjReference objRef = (ObjReference)ite.next();
            AdminDefinedScan scheduledScanSchema = configManger.getAdminDefinedScanObject(new GUID(objRef.getTargetId()), domainId);
            AVScheduledScan avScheduledScan = getAVScheduledScan(scheduledScanSchema, avScanSettings, applyMode);
            avAdminDefined.addAVScheduledScan(avScheduledScan);
        }
        
        return avAdminDefined;
    }
    
    private static AVCommandScanOptions getAVCommandScanOptions(AvPolicy policy, Integer applyMode, GUID domainId, String baseName) throws ServerException 
    {
        // Without a CommandScan reference the section holds only its name and no scans. With one,
        // three scans are built from the same AdminDefinedScan: custom, quick and full.
        AvScanSettings avScanSettings = (AvScanSettings)getValue(policy, "AvScanPolicy/AvScanSettings", null);
        
        ObjReference objRef = (ObjReference)getValue(policy, "AvScanPolicy/CommandScan/ObjReference", null);
        AVCommandScanOptions avCommandScanOption = new AVCommandScanOptions();
        avCommandScanOption.setName(CompilerUtil.createName(avCommandScanOption, baseName));
        
        ConfigManager configManger = ConfigManager.getConfigManager();
        
        if (objRef != null) {
            AdminDefinedScan scheduledScanSchema = configManger.getAdminDefinedScanObject(new GUID(objRef.getTargetId()), domainId);
            
            //custom scan
            AVCommandScan optCommandScan = getAVCommandScan(scheduledScanSchema, avScanSettings, applyMode);
            // Each of the three scans comes from its own getAVCommandScan call, so removing items
            // from the quick and full scans cannot affect the custom one. The custom scan keeps
            // its folder items and the scan id taken from the scan's GUID.
            optCommandScan.setOptScanType(AVCommandScan.CUSTOM);
            avCommandScanOption.addAVCommandScan(optCommandScan);
            
            //quick scan
            optCommandScan = getAVCommandScan(scheduledScanSchema, avScanSettings, applyMode);
            // Quick and full scans drop the folder Items. Each gets a scan id hashed from baseName
            // plus "QUICK" or "FULL", so the ids stay the same across compiles with the same
            // baseName and differ from each other and from the custom scan's id.
            Items items = optCommandScan.getOptItems();
            if(items != null) {
            	optCommandScan.removeChild(items);
            }
            
            optCommandScan.setOptScanType(AVCommandScan.QUICK);
            optCommandScan.setScanID(Utility.calculateHash((baseName+"QUICK")));
            avCommandScanOption.addAVCommandScan(optCommandScan);
            
            //full scan           
            optCommandScan = getAVCommandScan(scheduledScanSchema, avScanSettings, applyMode);
            items = optCommandScan.getOptItems();
            if(items != null) {
            	optCommandScan.removeChild(items);
            }
            
            optCommandScan.setOptScanType(AVCommandScan.FULL);
            optCommandScan.setScanID(Utility.calculateHash((baseName+"FULL")));
            avCommandScanOption.addAVCommandScan(optCommandScan);           
        }
        
        return avCommandScanOption;
    }
    
    
    // Maps five scan-settings attributes to agent flags with different names: battery delay to
    // sleep-on-battery, scanning without login to run-user-scans, startup scans at login, user
    // modification of startup scans, and a quick scan on new definitions. A null AvScanSettings
    // gives all defaults.
    private static AdvancedScanOptions getAdvancedScanOptions(AvScanSettings avScanSettings)
    {
        AvScanSettings avScanSettings_default = new AvScanSettings();
        Boolean delayScanWhovPower = (Boolean)getValue(avScanSettings, "@DelayScanWhenRunningOnBatteries", 
        avScanSettings_default.getDefDelayScanWhenRunningOnBatteries());
        Boolean allowScanINull =  (Boolean)getValue(avScanSettings, "@AllowScanWithoutLogin", 
        avScanSettings_default.getDefAllowScanWithoutLogin());
        Boolean scanAtLogin =  (Boolean) getValue(avScanSettings, "@RunStartupScanOnLogin", 
        avScanSettings_default.getDefRunStartupScanOnLogin());
        Boolean doNotPromtUser =  (Boolean) getValue(avScanSettings, "@AllowUserModifyStartupScans", 
        avScanSettings_default.getDefAllowUserModifyStartupScans());
        Boolean automaticQuickScan =  (Boolean) getValue(avScanSettings, "@RunQuickScanOnNewDefs", 
        avScanSettings_default.getDefRunQuickScanOnNewDefs());
        AdvancedScanOptions adScanOpts = new AdvancedScanOptions();
        adScanOpts.setOptSleepScanOnBattery(delayScanWhovPower);
        adScanOpts.setOptRunUserScans(allowScanINull);
        adScanOpts.setOptStartupScansOnLogin(scanAtLogin);
        adScanOpts.setOptUserModifyScan(doNotPromtUser);
        adScanOpts.setOptQuickscanOnNewDefs(automaticQuickScan);
        return adScanOpts;
    }
    
    // Progress and pause behaviour comes from the policy-wide scan settings and may be null,
    // giving defaults throughout. The three known progress options set two flags: do-not-show
    // gives false and false, show gives true and false, show-on-risk gives true and true. Any
    // other value leaves both unset.
    private static RemoteOptions getRemoteOptions(ScanProgressOptions scanProgressOpt) 
    {
        ScanProgressOptions scanProgressOpt_default = new ScanProgressOptions();
        PauseOptions pauseOptionsSchema = (PauseOptions)getValue(scanProgressOpt, "PauseOptions", null);
        Integer displayProgOption = (Integer)getValue(scanProgressOpt, "@ProgressDisplayOption",
        scanProgressOpt_default.getDefProgressDisplayOption());
        Boolean closeProgWhenDone = (Boolean)getValue(scanProgressOpt, "@CloseProgressWindowWhenDone",
        scanProgressOpt_default.getDefCloseProgressWindowWhenDone());
        Boolean allowUserStopScanning = (Boolean)getValue(scanProgressOpt, "@AllowUserStopScan",
        scanProgressOpt_default.getDefAllowUserStopScan());
        Boolean allowUserDelayScanning = (Boolean)getValue(scanProgressOpt, "@AllowPauseOrDelayScan",
        scanProgressOpt_default.getDefAllowPauseOrDelayScan());
        RemoteOptions remoteOpt = new RemoteOptions();
        if(displayProgOption.intValue() == ScanProgressOptions.DO_NOT_SHOW_PROGRESS.intValue()) {
        	remoteOpt.setOptDisplayProgress(Boolean.FALSE);
        	remoteOpt.setOptDisplayProgressOnThreat(Boolean.FALSE);
        }
        if(displayProgOption.intValue() == ScanProgressOptions.SHOW_PROGRESS.intValue()) {
        	remoteOpt.setOptDisplayProgress(Boolean.TRUE);
        	remoteOpt.setOptDisplayProgressOnThreat(Boolean.FALSE);
        }
        if(displayProgOption.intValue() == ScanProgressOptions.SHOW_PROGRESS_RISK_DETECTED.intValue()) {
        	remoteOpt.setOptDisplayProgress(Boolean.TRUE);
        	remoteOpt.setOptDisplayProgressOnThreat(Boolean.TRUE);
        }
        remoteOpt.setOptCloseScanOnFinish(closeProgWhenDone);
        remoteOpt.setOptAllowUserStop(allowUserStopScanning);
        remoteOpt.setOptAllowUserDelay(allowUserDelayScanning);
        // The Boolean is unboxed here; getValue's default supplies a value when the attribute is
        // missing. DelayOptions are attached only when pausing is allowed and a PauseOptions
        // element exists.
        if (allowUserDelayScanning && pauseOptionsSchema != null) {
            DelayOptions delayOptions = getDelayOptions(pauseOptionsSchema);
            remoteOpt.setOptDelayOptions(delayOptions);
        }
        return remoteOpt;
    }
    
    // The maximum pause comes from the schema only when LimitPauseTime is true and a value is
    // present; otherwise, including an absent LimitPauseTime, it is the agent default. Example:
    // LimitPauseTime true with MaxPauseMinutes 15 gives 15, while LimitPauseTime false with 15
    // still gives the default.
    private static DelayOptions getDelayOptions(PauseOptions pauseOptions) {
        DelayOptions option = new DelayOptions();
        
        Boolean optLimitPauseTime = (Boolean)getValue(pauseOptions, "@LimitPauseTime", null);
        if (optLimitPauseTime != null && optLimitPauseTime.booleanValue()) {
            Integer optMaxPauseMinutes = pauseOptions.getOptMaxPauseMinutes();
            if (optMaxPauseMinutes != null) {
                option.setOptMaxPauseMinutes(new Long(optMaxPauseMinutes.longValue()));
            }
            else {
                option.setOptMaxPauseMinutes(option.getDefMaxPauseMinutes());
            }
        }
        else {
            option.setOptMaxPauseMinutes(option.getDefMaxPauseMinutes());
        }
        
        // The snooze count is read whatever the limit flag says, widened to Long, and falls back
        // to the agent default when missing.
        Integer optmax = pauseOptions.getOptMaxNumberOfSnooze();
        if (optmax != null) { 
            option.setOptMaxNumberOfSnooze(new Long(optmax.longValue()));
        }
        else {
            option.setOptMaxNumberOfSnooze(option.getDefMaxNumberOfSnooze());
        }
        
        Boolean allowExtendSnoozeTime = (Boolean)getValue(pauseOptions, "@ExtendSnoozeTime", option.getDefAllowExtendSnoozeTime());
        option.setOptAllowExtendSnoozeTime(allowExtendSnoozeTime);
        
        return option;
    }
    
    // Builds one scheduled scan from an AdminDefinedScan, which must be non-null because
    // getSchedule reads it directly. Most settings come from the scan itself, but progress and
    // pause behaviour come from the policy-wide AvScanSettings, so all scheduled scans in a policy
    // share them.
    private static AVScheduledScan getAVScheduledScan(AdminDefinedScan adminDefScan, AvScanSettings avScanSettings, Integer applyMode)
    {
        String id = (String)getValue(adminDefScan, "@Id", null);
        Integer scanType = (Integer)getValue(adminDefScan, "@ScanType", null);
        // The scan id is the scan's own GUID converted to hyphen format by GUIDGenerator.
        String hId = GUIDGenerator.convertGUIDToHyphenFormat(id);
        AdminDefinedScanDetails scanDetails = (AdminDefinedScanDetails)getValue(adminDefScan, "AdminDefinedScanDetails", null);
        com.ralrora.scm.common.configobject.schema.FileTypes fileTypesSchema = (FileTypes)getValue(adminDefScan, "AdminDefinedScanDetails/FileTypes", null);
        com.ralrora.scm.common.configobject.schema.CompressedFiles compressedFilesSchema = (com.ralrora.scm.common.configobject.schema.CompressedFiles)getValue(adminDefScan,"AdminDefinedScanDetails/AdvancedScanOptions/CompressedFiles", null);
        StorageMigration storageMigrationSchema = (StorageMigration)getValue(adminDefScan,"AdminDefinedScanDetails/AdvancedScanOptions/StorageMigration", null);
        Throttling throttlingSchema= (Throttling) getValue(adminDefScan,"AdminDefinedScanDetails/AdvancedScanOptions/Throttling", null);
        ApActions apActionsSchema= (ApActions) getValue(adminDefScan, "ApActions", null);
        ScanProgressOptions scanProgOptSchema = (ScanProgressOptions)getValue(avScanSettings,"ScanProgressOptions", null);
        
        AVScheduledScan avScheduledScan = new AVScheduledScan();
        avScheduledScan.setScanID(hId);
        avScheduledScan.setScanType(scanType);
        
        Boolean scanAllDrives = isScanAllDrives(scanDetails);
        avScheduledScan.setScanAllDrives(scanAllDrives);
        
        // The security-risk mode is set only when the attribute exists: true selects
        // VIRAL_HEURISTIC_AND_NONVIRAL, false selects VIRAL_HEURISTIC, and an absent attribute
        // leaves the agent field unset.
        Boolean scanSecurity = (Boolean)getValue(scanDetails,"@ScanSecurityRisks", null);
        if ( scanSecurity != null ) { 
             avScheduledScan.setOptScanForSecurityRisks(scanSecurity.booleanValue() ? AVScheduledScan.VIRAL_HEURISTIC_AND_NONVIRAL : AVScheduledScan.VIRAL_HEURISTIC);
        }
        
        avScheduledScan.setAdminDefined(Boolean.TRUE);// This is a admin
        
        Description description = getDescription(adminDefScan);
        avScheduledScan.setOptDescription(description);
        
        Schedule schedule = getSchedule(adminDefScan);
        avScheduledScan.setOptSchedule(schedule);
        
        // Folder items are attached only for targeted scans; an all-drives scan carries none.
        // isScanAllDrives and getItems both parse ScanDirectories.
        if (!scanAllDrives) {
            Items items = getItems(scanDetails);
            avScheduledScan.setOptItems(items);
        }
        
        ScanFileTypes optscanFileTypes = getScanFileTypes(fileTypesSchema, applyMode);
        avScheduledScan.setOptScanFileTypes(optscanFileTypes);
        
        Enhancements enhancements = getEnhancements(scanDetails);
        avScheduledScan.setOptEnhancements(enhancements);
        
        com.ralrora.scm.common.configobject.agent.CompressedFiles compressedFiles = getCompressedFiles(compressedFilesSchema, applyMode);
        avScheduledScan.setOptCompressedFiles(compressedFiles);
        
        com.ralrora.scm.common.configobject.agent.StorageMigration storageMigration = getStorageMigration(storageMigrationSchema);
        avScheduledScan.setOptStorageMigration(storageMigration);
        
        ThrottleScan throttleScan = getThrottleScan(throttlingSchema);
        avScheduledScan.setOptThrottleScan(throttleScan);
        
        APActions apActions = getAPActions(apActionsSchema, applyMode);
        avScheduledScan.setOptAPActions(apActions);
        
        BackupOptions backupOpts = getBackupOptions(apActionsSchema, applyMode);
        avScheduledScan.setOptBackupOptions(backupOpts);        

        // Scheduled scans use the non-email remediation defaults, read from the same ApActions as
        // the actions and backup options above.
        RemediationOptions optRemediationOptions = getRemediationOptions(apActionsSchema, applyMode, false);
        avScheduledScan.setOptRemediationOptions(optRemediationOptions);

        Notification notification = getNotification(adminDefScan, applyMode);
        avScheduledScan.setOptNotification(notification);
        
        RemoteOptions optRemoteOptions = getRemoteOptions(scanProgOptSchema);
        avScheduledScan.setOptRemoteOptions(optRemoteOptions);
        
        return avScheduledScan;
    }
    
    // The notification text reuses the display lock and is escaped by createMessageText; missing
    // flags take the defaults of a new AdminDefinedScan.
    private static Notification getNotification(AdminDefinedScan adminDefScan, Integer applyMode)
    {
        AdminDefinedScan adminDefScan_default = new AdminDefinedScan();
        Boolean displayNotification = (Boolean)getValue(adminDefScan, "@DisplayNotification", 
        adminDefScan_default.getDefDisplayNotification());
        Boolean displayNotificationLock = (Boolean)getValue(adminDefScan, "@LockDisplayNotification",
        adminDefScan_default.getDefLockDisplayNotification());
        String msgText = (String)getValue(adminDefScan, "NotificationMessage/text()", null);
        Notification notification = new Notification();
        notification.setOptDisplayMessage(displayNotification);
        notification.setOptLockDisplayMessage(displayNotificationLock);
        notification.setOptApplyModeDisplayMessage(applyMode);
        MessageText messageTxt = createMessageText(msgText, displayNotificationLock, applyMode);
        notification.setOptMessageText(messageTxt);
        return notification;
    }
    
    // A missing description yields a Description with null content, never a null object.
    private static Description getDescription(AdminDefinedScan adminDefScan)
    {
        String description = (String)getValue(adminDefScan, "@Description", null);
        Description d = new Description();
        d.setOptContent(description);
        return d;
    }
    
    // The schedule type is monthly when a day of month is given, otherwise weekly when a day of
    // week is given, otherwise daily. Start hour and minute are combined into a minute of the day.
    private static Schedule getSchedule(AdminDefinedScan adminDefScan )
    {
        ScanSchedule scanSchedule = (ScanSchedule)getValue(adminDefScan, "ScanSchedule", null);
        ScanSchedule scanSchedule_default = new ScanSchedule(); 
        com.ralrora.scm.common.configobject.schema.Schedule schedule_default = new com.ralrora.scm.common.configobject.schema.Schedule();
        // The display name falls back to the scan's Name attribute when DisplayName is absent, and
        // a debug entry records the fallback.
        String displayName = adminDefScan.getOptDisplayName();
        if(displayName == null) {
        	displayName = adminDefScan.getName();
        	ServerLogger.debugThreadFine("DisplayName attribute is null for AdminDefinedScan. So, used Name attribute and the value is "+displayName);
        }
        Boolean enable =(Boolean)getValue(scanSchedule, "@Enable",
                 scanSchedule_default.getDefEnable());
        String schedDayOfMonth = (String)getValue(scanSchedule, "Schedule/@StartDayOfMonth", null);
        String schedDayOfWeek = (String)getValue(scanSchedule, "Schedule/@StartDayOfWeek", null);
        String schedStartHour = (String)getValue(scanSchedule, "Schedule/@StartHour", schedule_default.getDefStartHour());
        Integer schedStartMin = (Integer)getValue(scanSchedule, "Schedule/@StartMinute", Integer.valueOf(0));
        Boolean retryMissedScan = (Boolean)getValue(scanSchedule, "@RetryMissedScan", scanSchedule_default.getDefRetryMissedScan());
        Integer retryWithinHours = (Integer)getValue(scanSchedule, "@RetryWithinHours", scanSchedule_default.getDefRetryWithinHours());
        Schedule schedule = new Schedule();
        Name scheduleName = new Name();
        scheduleName.setOptContent(displayName);
        schedule.setOptName(scheduleName);
        
        schedule.setOptEnabled(enable);
        int type = Schedule.DAY;
        // Day values are strings parsed with Long.parseLong; a non-numeric value throws
        // NumberFormatException out of the compile.
        if ( schedDayOfMonth != null )
        {
            schedule.setOptDayOfMonth(new Long(Long.parseLong(schedDayOfMonth)));
            type = Schedule.MONTH;
        }
        else if ( schedDayOfWeek != null )
        {
            schedule.setOptDayOfWeek(new Long(Long.parseLong(schedDayOfWeek)));
            type = Schedule.WEEK;
        }
        schedule.setOptType(type);
        schedule.setCreated(adminDefScan.getT()/1000);// convert to sec../since 1970
        // Minute of day = hour * 60 + minute. Start hour "14" with minute 30 gives 870; with no
        // minute attribute the minute defaults to 0, giving 840. The hour string must be numeric.
        schedule.setOptMinOfDay(new Long(Long.parseLong(schedStartHour)*60+schedStartMin.intValue()));
        schedule.setOptMissedEventEnabled(retryMissedScan);
        // The retry window is set only when missed scans are retried. Monthly and weekly windows
        // are the hours divided by 24 and truncated, so 36 hours gives 1 and 12 hours gives 0. The
        // daily window receives the hour count unchanged.
        if(Boolean.TRUE.equals(retryMissedScan)) {
            long optTimeWindowDays = retryWithinHours.longValue();
        	if ( schedDayOfMonth != null ) { //  monthly
        		schedule.setOptTimeWindowMonthly(optTimeWindowDays/24);
            }
            else if ( schedDayOfWeek != null ) { //  weekly
            	schedule.setOptTimeWindowWeekly(optTimeWindowDays/24);
            }
            else { // daily
            	schedule.setOptTimeWindowDaily(optTimeWindowDays);
            }
        }
        return schedule;
    }
    
    // Splits ScanDirectories on semicolons into folder paths. String.split drops trailing empty
    // strings, so "/a;/b;" gives two paths. With no attribute, a single Path with null content is
    // added, so Folders is never empty.
    private static Items getItems(AdminDefinedScanDetails adminDefScanDetails)
    {
        String scanDirectories = (String)getValue(adminDefScanDetails,"@ScanDirectories", null);
        
        Items items = new Items();
        Folders folders = new Folders();
        if (scanDirectories != null ) 
        {
        	String[] scanDirs = scanDirectories.split(";");
        	for(int i=0; i< scanDirs.length; i++) {
	            Path p = new Path();
	            p.setOptContent(scanDirs[i]);
	            folders.addPath(p);
        	}
        }
        else {
        	Path p = new Path();
            p.setOptContent(null);
            folders.addPath(p);
        }
        items.setOptFolders(folders);
        return items;
    }
    
    // True only when ScanDirectories is exactly the marker "[AllDrives]" after splitting.
    // "[AllDrives];" also counts because the trailing empty part is dropped, while
    // "[AllDrives];/x" does not. Null details or a missing attribute give false.
    private static Boolean isScanAllDrives(AdminDefinedScanDetails adminDefScanDetails) {
    	Boolean scanAllDrives = Boolean.FALSE;
    	
    	String scanDirectories = (String)getValue(adminDefScanDetails,"@ScanDirectories", null);
    	if (scanDirectories != null ) {
    		String[] scanDirs = scanDirectories.split(";");
    		if ((scanDirs.length == 1) && ("[AllDrives]".equals(scanDirs[0]))) {
    			scanAllDrives = Boolean.TRUE;
    		}
    	}
    	return scanAllDrives;
    }

    // Always returns a ScanFileTypes, with the extension flag set to the inverse of ScanAllTypes.
    // The empty-Vector default keeps vExt non-null, so the extension list is always attached.
    private static ScanFileTypes getScanFileTypes(FileTypes fileTypes, Integer applyMode)
    {
        FileTypes fileTypes_default = new FileTypes();
        ScanFileTypes scFileTypes = null;
        Boolean scanAllExtensions = (Boolean)getValue(fileTypes, "@ScanAllTypes", fileTypes_default.getDefScanAllTypes());
        Boolean scanAllExtensionsLock = (Boolean)getValue(fileTypes, "@LockFileTypes", fileTypes_default.getDefLockFileTypes());
        Vector vExt = (Vector)getValue(fileTypes, "Extension", XPathSchemaUtil.VECTOR, new Vector());
        {
            scFileTypes = new ScanFileTypes();
            scFileTypes.setOptExtTypes(new Boolean(!scanAllExtensions.booleanValue()));
            if ( vExt != null )
            {
                ExtensionsList extList = getExtensionsList(vExt, scanAllExtensionsLock, applyMode);
                scFileTypes.setOptExtensionsList(extList);
            }
        }
        return scFileTypes;
    }
    
     /**
     * <p>
     * Check for:
     * 1. Memory
     * 2. Common infection locations
     * 3. Well-known problem locations
     * </p>
     * @param adminDefScanDetails the scan details
     * @return the enhancements.
     */
    private static Enhancements getEnhancements(AdminDefinedScanDetails adminDefScanDetails)
    {
        // Each check falls back to the default of a new AdminDefinedScanDetails. Memory maps to
        // ScanMemory, common infection locations map to ScanLoadpoints, and well-known problem
        // locations map to the ScanERASERDefs flag.
        AdminDefinedScanDetails adminDefScanDetails_default = new AdminDefinedScanDetails();
        Boolean checkMemory = (Boolean)getValue(adminDefScanDetails, "@CheckMemory", 
        adminDefScanDetails_default.getDefCheckMemory());
        Boolean checkBootLoc = (Boolean)getValue(adminDefScanDetails, "@CheckCommonInfectionLocations",
        adminDefScanDetails_default.getDefCheckCommonInfectionLocations());
        Boolean checkIntArea = (Boolean)getValue(adminDefScanDetails, "@CheckWellKnownProblemLocations",
        adminDefScanDetails_default.getDefCheckWellKnownProblemLocations());
        Enhancements e = new Enhancements();
        e.setOptScanMemory(checkMemory);
        e.setOptScanLoadpoints(checkBootLoc);
        e.setOptScanERASERDefs(checkIntArea);
        return e;
    }
    
    // Each attribute defaults from a new schema StorageMigration. The option and the access type
    // go through their converters, which return null for unknown values, and the access days are
    // widened to Long.
    private static com.ralrora.scm.common.configobject.agent.StorageMigration getStorageMigration(StorageMigration storageMigrationSchema)
    {
        StorageMigration storageMigration_default = new StorageMigration();
        Integer migrationOption = (Integer)getValue(storageMigrationSchema, "@StorageMigrationOption", 
        storageMigration_default.getDefStorageMigrationOption());
        
        Boolean backUpSemantics = (Boolean)getValue(storageMigrationSchema, "@OpenFileUsingBackupSemantics",
        storageMigration_default.getDefOpenFileUsingBackupSemantics());
        
        Integer accessType = (Integer)getValue(storageMigrationSchema, "@AccessType",
        storageMigration_default.getDefAccessType());
        
        Integer accessWindowDay = (Integer)getValue(storageMigrationSchema, "@AccessDays",
        storageMigration_default.getDefAccessDays());
        
        com.ralrora.scm.common.configobject.agent.StorageMigration storgeMigrationOpts = new com.ralrora.scm.common.configobject.agent.StorageMigration();
        storgeMigrationOpts.setOptMigrationOption(convertStorageMigrationOption(migrationOption));
        storgeMigrationOpts.setOptBackupSemantics(backUpSemantics);
        storgeMigrationOpts.setOptAccessType(convertAccessType(accessType));
        storgeMigrationOpts.setOptAccessWindow(new Long(accessWindowDay.longValue()));
        
        return storgeMigrationOpts;
    }
     
    // Copies the scan tuning value, using the schema default when throttling is not configured.
    private static ThrottleScan getThrottleScan(Throttling throttlingSchema)
    {
        Throttling throttling_default = new Throttling();
        Long scanTuning = (Long)getValue(throttlingSchema, "@ScanTuning", 
        throttling_default.getDefScanTuning());
        
        ThrottleScan t = new ThrottleScan();
        t.setOptScanTuning(new Long(scanTuning.longValue()));
        return t;
    }
    
    
    // Built the same way as getAVScheduledScan, minus the scan type, description and schedule.
    // getAVCommandScanOptions sets the scan type afterwards, and for quick and full scans replaces
    // the scan id.
    private static AVCommandScan getAVCommandScan(AdminDefinedScan adminDefScan, AvScanSettings avScanSettings, Integer applyMode)
    {
        String id = (String)getValue(adminDefScan, "@Id", null);
        String hId = GUIDGenerator.convertGUIDToHyphenFormat(id);
        com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails scanDetails = (AdminDefinedScanDetails)getValue(adminDefScan, "AdminDefinedScanDetails", null);
        com.ralrora.scm.common.configobject.schema.FileTypes fileTypesSchema = (FileTypes)getValue(adminDefScan, "AdminDefinedScanDetails/FileTypes", null);
        com.ralrora.scm.common.configobject.schema.CompressedFiles compressedFilesSchema = (com.ralrora.scm.common.configobject.schema.CompressedFiles)getValue(adminDefScan,"AdminDefinedScanDetails/AdvancedScanOptions/CompressedFiles", null);
        StorageMigration storageMigrationSchema = (StorageMigration)getValue(adminDefScan,"AdminDefinedScanDetails/AdvancedScanOptions/StorageMigration", null);
        Throttling throttlingSchema= (Throttling) getValue(adminDefScan,"AdminDefinedScanDetails/AdvancedScanOptions/Throttling", null);
        ApActions apActionsSchema= (ApActions) getValue(adminDefScan, "ApActions", null);
        ScanProgressOptions scanProgOptSchema = (ScanProgressOptions)getValue(avScanSettings,"ScanProgressOptions", null);
        
        
        AVCommandScan avScheduledScan = new AVCommandScan();
        avScheduledScan.setScanID(hId);
        
        Boolean scanAllDrives = isScanAllDrives(scanDetails);
        avScheduledScan.setScanAllDrives(scanAllDrives);
        
        Boolean scanSecurity = (Boolean)getValue(scanDetails,"@ScanSecurityRisks", null);
        if ( scanSecurity != null )   
        { 
            avScheduledScan.setOptScanForSecurityRisks(scanSecurity.booleanValue() ? AVCommandScan.VIRAL_HEURISTIC_AND_NONVIRAL : AVCommandScan.VIRAL_HEURISTIC);
        }
        
        avScheduledScan.setAdminDefined(Boolean.TRUE);// This is a admin
        
        if (!scanAllDrives) {
            Items items = getItems(scanDetails);
            avScheduledScan.setOptItems(items);
        }
        
        ScanFileTypes optscanFileTypes = getScanFileTypes(fileTypesSchema, applyMode);
        avScheduledScan.setOptScanFileTypes(optscanFileTypes);
        
        Enhancements enhancements = getEnhancements(scanDetails);
        avScheduledScan.setOptEnhancements(enhancements);
        
        com.ralrora.scm.common.configobject.agent.CompressedFiles compressedFiles = getCompressedFiles(compressedFilesSchema, applyMode);
        avScheduledScan.setOptCompressedFiles(compressedFiles);
        
        com.ralrora.scm.common.configobject.agent.StorageMigration storageMigration = getStorageMigration(storageMigrationSchema);
        avScheduledScan.setOptStorageMigration(storageMigration);
        
        ThrottleScan throttleScan = getThrottleScan(throttlingSchema);
        avScheduledScan.setOptThrottleScan(throttleScan);
        
        APActions apActions = getAPActions(apActionsSchema, applyMode);
        avScheduledScan.setOptAPActions(apActions);
        
        BackupOptions backupOpts = getBackupOptions(apActionsSchema, applyMode);
        avScheduledScan.setOptBackupOptions(backupOpts);

        RemediationOptions optRemediationOptions = getRemediationOptions(apActionsSchema, applyMode, false);
        avScheduledScan.setOptRemediationOptions(optRemediationOptions);

        Notification notification = getNotification(adminDefScan, applyMode);
        avScheduledScan.setOptNotification(notification);
        
        RemoteOptions optRemoteOptions = getRemoteOptions(scanProgOptSchema);
        avScheduledScan.setOptRemoteOptions(optRemoteOptions);
        
        return avScheduledScan;
    }
    
    // Combines two sibling elements of the policy: AvQuarantine for the directory, the action on
    // new definitions and cleanup, and AvSubmission for forwarding. Either may be missing, and its
    // values then take schema defaults.
    private static AVQuarantine getAVQuarantine(AvPolicy avPolicy, Integer applyMode, String baseName)
    {
        AvQuarantine optAvQuarantine = (AvQuarantine)getValue(avPolicy, "AvQuarantine", null);
        AvSubmission optAvSubmission = (AvSubmission)getValue(avPolicy, "AvSubmission", null);
        
        AvQuarantine avQuarantine_default = new AvQuarantine();
        Integer optAction = (Integer)getValue(optAvQuarantine, "@NewVirusDefArriveAction",
        avQuarantine_default.getDefNewVirusDefArriveAction());
   
        Boolean defaultQuarantineDirectory = (Boolean)getValue(optAvQuarantine, "@UseDefaultDirectory",
        avQuarantine_default.getDefUseDefaultDirectory());
        
        String defaultDirectory = (String)getValue(optAvQuarantine, "@QuarantineDirectory", null);

        com.ralrora.scm.common.configobject.schema.CleanupOptions cleanupOptionsSch = (com.ralrora.scm.common.configobject.schema.CleanupOptions)getValue(optAvQuarantine, "CleanupOptions", null);
        
        AVQuarantine avQuarantine = new AVQuarantine();
        avQuarantine.setName(CompilerUtil.createName(avQuarantine, baseName));
        //Quarantine Options
        avQuarantine.setOptActionOnNewDefs(convertActionOnNewDefs(optAction));
        avQuarantine.setOptEnableDefaultDirectory(defaultQuarantineDirectory);
        avQuarantine.setOptDefaultDirectory(defaultDirectory);
        // ConfigureQuarantineDir is the inverse of UseDefaultDirectory. The configured directory
        // is copied either way and is null when absent.
        avQuarantine.setOptConfigureQuarantineDir(new Boolean(!defaultQuarantineDirectory));
        
        Forwarding optForwarding = getForwarding(optAvSubmission, applyMode);
        avQuarantine.setOptForwarding(optForwarding);
        
        PurgeRepaired	optPurgeRepaired = getPurgeRepaired (cleanupOptionsSch);
        avQuarantine.setOptPurgeRepaired(optPurgeRepaired);
        
        PurgeBackup optPurgeBackup = getPurgeBackup(cleanupOptionsSch);
        avQuarantine.setOptPurgeBackup(optPurgeBackup);
        
        PurgeQuarantined optPurgeQuarantined = getPurgeQuarantined(cleanupOptionsSch);
        avQuarantine.setOptPurgeQuarantined(optPurgeQuarantined);
        
        return avQuarantine;
    }
    
    // Any of the four submission elements may be missing, each on its own. Every attribute then
    // takes the default from a fresh instance of its schema class, so a policy with no
    // AvSubmission still yields a complete Forwarding.
    private static Forwarding getForwarding(AvSubmission schavSubmission, Integer applyMode)
    {
        SubmitToSRServer optSubmitSRServerSchema = schavSubmission == null ? null : (SubmitToSRServer)schavSubmission.getOptSubmitToSRServer();
        SubmitToQServer optSubmitQServerSchema = schavSubmission == null ? null : (SubmitToQServer)schavSubmission.getOptSubmitToQServer();
        SubmitProcess optSubmitProcessSchema = schavSubmission == null ? null : (SubmitProcess)schavSubmission.getOptSubmitProcess();
        SubmitRates optSubmitRatesSchema = schavSubmission == null ? null : (SubmitRates) schavSubmission.getOptSubmitRates();
        
        
        SubmitToSRServer optSubmitSRServerDefault = new SubmitToSRServer();
        SubmitToQServer optSubmitQServerDefault = new SubmitToQServer();
        SubmitProcess optSubmitProcessDefault = new SubmitProcess();
        SubmitRates  optSubmitRatesDefault = new SubmitRates();
        
        Boolean optSRServerEnable = (Boolean) getValue(optSubmitSRServerSchema, "@Enable", optSubmitSRServerDefault.getDefEnable());
        Boolean optQServerEnable = (Boolean) getValue(optSubmitQServerSchema, "@Enable", optSubmitQServerDefault.getDefEnable());
        
        Integer optQServerServerPort = (Integer) getValue(optSubmitQServerSchema, "@Port", optSubmitQServerDefault.getDefPort());
        Integer optQServerRetry = (Integer) getValue(optSubmitQServerSchema, "@Retry", optSubmitQServerDefault.getDefRetry());
        Integer optQServerProtocol = (Integer) getValue(optSubmitQServerSchema, "@Protocol", optSubmitQServerDefault.getDefProtocol());
        
        Boolean optSubmitProcessEnable = (Boolean) getValue(optSubmitProcessSchema, "@Enable", optSubmitProcessDefault.getDefEnable());
        Boolean optSubmitProcessLockEnable = (Boolean) getValue(optSubmitProcessSchema, "@LockEnable", optSubmitProcessDefault.getDefLockEnable());
        Integer optSubmitProcessPercentage = (Integer) getValue(optSubmitProcessSchema, "@Percentage", optSubmitProcessDefault.getDefPercentage());
        
        Boolean optSubmitRatesEnable = (Boolean) getValue(optSubmitRatesSchema, "@Enable", optSubmitRatesDefault.getDefEnable());
        Boolean optSubmitRatesLockEnable = (Boolean) getValue(optSubmitRatesSchema, "@LockEnable", optSubmitRatesDefault.getDefLockEnable());
        Integer optSubmitRatesPercentage = (Integer) getValue(optSubmitRatesSchema, "@Percentage", optSubmitRatesDefault.getDefPercentage());
        
        
        Forwarding optForwarding = new Forwarding();
        optForwarding.setOptEnableScanAndDeliver(optSRServerEnable);
        optForwarding.setOptEnableForwarding(optQServerEnable);
        optForwarding.setOptPort(new Long( optQServerServerPort.longValue()));
        // The protocol goes through convertProtocol, which gives null for anything other than the
        // two known values. Port, retry and percentages are widened to Long.
        optForwarding.setOptProtocol(convertProtocol(optQServerProtocol));
        optForwarding.setOptRetryTimer(new Long(optQServerRetry.longValue()));
        optForwarding.setOptAutoSubmitHPPSample(optSubmitProcessEnable);
        optForwarding.setOptLockAutoSubmitHPPSample(optSubmitProcessLockEnable);
        optForwarding.setOptHPPSampleSubmissionPercentage(new Long(optSubmitProcessPercentage.longValue()));
        optForwarding.setOptAutoSubmitAVDetection(optSubmitRatesEnable);
        optForwarding.setOptLockAutoSubmitAVDetection(optSubmitRatesLockEnable);
        optForwarding.setOptAVDetectionSubmissionPercentage(new Long(optSubmitRatesPercentage.longValue()));
        // The server address has no default; it is null when there is no queue server element or
        // no address.
        optForwarding.setOptAVServerName(getAVServerName(optSubmitQServerSchema));
        
        optForwarding.setOptApplyModeAutoSubmitHPPSample(applyMode);
        optForwarding.setOptApplyModeAutoSubmitAVDetection(applyMode);
        
        return optForwarding;
    }
    
    private static AVServerName getAVServerName(SubmitToQServer schSubmitToQServer) {
        String optServerAddress = (String) getValue(schSubmitToQServer, "@ServerAddress", null);
        AVServerName optAVServerName = new AVServerName();
        optAVServerName.setOptContent(optServerAddress);
        return optAVServerName;
    }
    
    // The purge age is set in days, and the size limit and its enable flag are copied as read.
    // getPurgeBackup and getPurgeQuarantined follow the same shape over their own attributes, all
    // from the same CleanupOptions element.
    private static PurgeRepaired getPurgeRepaired(CleanupOptions cleanupOptionsSch) {
        CleanupOptions defaultOption = new CleanupOptions();

        Boolean autoPurgeFiles = (Boolean)
        getValue(cleanupOptionsSch, "@AutoPurgeRepairedFiles", defaultOption.getDefAutoPurgeRepairedFiles());
    
        Integer purgeFilesAfter =(Integer) 
        getValue(cleanupOptionsSch, "@PurgeRepairedFilesAfter", defaultOption.getDefPurgeRepairedFilesAfter());
    
        Boolean enablePurgeFilesSize = (Boolean) 
        getValue(cleanupOptionsSch, "@EnablePurgeRepairedFilesSize", defaultOption.getDefEnablePurgeRepairedFilesSize());
        Integer purgeFilesSize = (Integer) 
        getValue(cleanupOptionsSch, "@PurgeRepairedFilesSize", defaultOption.getDefPurgeRepairedFilesSize());        
        
        PurgeRepaired purgeRep = new PurgeRepaired();
        purgeRep.setOptEnablePurge(autoPurgeFiles);
        
        purgeRep.setOptAgeLimit(new Long(purgeFilesAfter.intValue()));
        purgeRep.setOptAgeUnits(PurgeRepaired.PURGE_DAYS);
        
        purgeRep.setOptEnablePurgeSize(enablePurgeFilesSize);
        purgeRep.setOptPurgeSize(new Long(purgeFilesSize.longValue()));
        return purgeRep;
    }
    
    // Same shape as getPurgeRepaired, reading the backup-file attributes.
    private static PurgeBackup getPurgeBackup(CleanupOptions cleanupOptionsSch) {
        CleanupOptions defaultOption = new CleanupOptions();

        Boolean autoPurgeFiles = (Boolean)
        getValue(cleanupOptionsSch, "@AutoPurgeBackupFiles", defaultOption.getDefAutoPurgeBackupFiles());
        
        Integer purgeFilesAfter =(Integer) 
        getValue(cleanupOptionsSch, "@PurgeBackupFilesAfter", defaultOption.getDefPurgeBackupFilesAfter());
        
        Boolean enablePurgeFilesSize = (Boolean) 
        getValue(cleanupOptionsSch, "@EnablePurgeBackupFilesSize", defaultOption.getDefEnablePurgeBackupFilesSize());
        Integer purgeFilesSize = (Integer) 
        getValue(cleanupOptionsSch, "@PurgeBackupFilesSize", defaultOption.getDefPurgeBackupFilesSize());        
        
        PurgeBackup purgeBackup = new PurgeBackup();
        purgeBackup.setOptEnablePurge(autoPurgeFiles);
        
        purgeBackup.setOptAgeLimit(new Long(purgeFilesAfter.intValue()));
        purgeBackup.setOptAgeUnits(PurgeBackup.PURGE_DAYS);
        
        purgeBackup.setOptEnablePurgeSize(enablePurgeFilesSize);
        purgeBackup.setOptPurgeSize(new Long(purgeFilesSize.longValue()));
        return purgeBackup;
    }
    
    // Same shape again, reading the quarantined-file attributes.
    private static PurgeQuarantined getPurgeQuarantined(CleanupOptions cleanupOptionsSch) {
        CleanupOptions defaultOption = new CleanupOptions();

        Boolean autoPurgeFiles = (Boolean)
        getValue(cleanupOptionsSch, "@AutoPurgeQuarantinedFiles", defaultOption.getDefAutoPurgeQuarantinedFiles());
        
        Integer purgeFilesAfter =(Integer) 
        getValue(cleanupOptionsSch, "@PurgeQuarantinedFilesAfter", defaultOption.getDefPurgeQuarantinedFilesAfter());
        
        Boolean enablePurgeFilesSize = (Boolean) 
        getValue(cleanupOptionsSch, "@EnablePurgeQuarantinedFilesSize", defaultOption.getDefEnablePurgeQuarantinedFilesSize());
        Integer purgeFilesSize = (Integer) 
        getValue(cleanupOptionsSch, "@PurgeQuarantinedFilesSize", defaultOption.getDefPurgeQuarantinedFilesSize());        
        
        PurgeQuarantined purgeQuarantined = new PurgeQuarantined();
        purgeQuarantined.setOptEnablePurge(autoPurgeFiles);
        
        purgeQuarantined.setOptAgeLimit(new Long(purgeFilesAfter.intValue()));
        purgeQuarantined.setOptAgeUnits(PurgeQuarantined.PURGE_DAYS);
        
        purgeQuarantined.setOptEnablePurgeSize(enablePurgeFilesSize);
        purgeQuarantined.setOptPurgeSize(new Long(purgeFilesSize.longValue()));
        return purgeQuarantined;
    }
    
    
    // Builds file auto-protect from AvAutoProtect/AvFileAp. The same ApActions element feeds both
    // the remediation options, with the non-email defaults, and the per-risk actions.
    private static AVAutoProtect getAVAutoProtect(AvPolicy policy, Integer applyMode, String baseName)
    {
        AvFileAp fileOption = new AvFileAp();
        ApFileScanDetails fileScanDetailsOptions = new ApFileScanDetails();
        String basePath = "AvAutoProtect/AvFileAp";
        Boolean enableAutoProtect = (Boolean)getValue(policy, basePath + "/@Enable", 
                fileOption.getDefEnable());
        Boolean lockAutoProtect = (Boolean)getValue(policy, basePath + "/@LockEnableFileAp",
                fileOption.getDefLockEnableFileAp());
        AVAutoProtect avAutoProtect = new AVAutoProtect();
        avAutoProtect.setName(CompilerUtil.createName(avAutoProtect, baseName));
        avAutoProtect.setOptEnableAutoProtect(enableAutoProtect);
        avAutoProtect.setOptLockEnableAutoProtect(lockAutoProtect);
        avAutoProtect.setOptApplyModeEnableAutoProtect(applyMode);
        
        FileTypes fileTypes = (FileTypes)getValue(policy, basePath + "/ApFileScanDetails/FileTypes", null);
        com.ralrora.scm.common.configobject.agent.FileTypes avFileTypes = getFileTypes(fileTypes, applyMode);
        avAutoProtect.setOptFileTypes(avFileTypes);
        
        ScanOptions scanOptions = getScanOptions(policy, applyMode);
        avAutoProtect.setOptScanOptions(scanOptions);
        
        AdvancedAPScanOptions advancedOptions = getAdvancedAPScanOptions(policy, applyMode);
        avAutoProtect.setOptAdvancedAPScanOptions(advancedOptions);
        
        DriveTypes driveTypes = getDriveTypes(policy, applyMode);
        avAutoProtect.setOptDriveTypes(driveTypes);
        
        ApActions apActions = (ApActions)getValue(policy, basePath + "/ApActions", null);
        RemediationOptions optRemediationOptions = getRemediationOptions(apActions, applyMode, false);
        avAutoProtect.setOptRemediationOptions(optRemediationOptions);

        APActions avAPActions = getAPActions(apActions, applyMode);
        avAutoProtect.setOptAPActions(avAPActions);
        
        NotificationOptions notiOpts = getAutoProtectNotificationOptions(policy, applyMode);
        avAutoProtect.setOptNotificationOptions(notiOpts);
        
        return avAutoProtect;
    }
    
    // Two dialogs, each with its own lock: the notification message, whose text reuses the message
    // lock, and the results dialog.
    private static NotificationOptions getAutoProtectNotificationOptions(AvPolicy policy, Integer applyMode)
    {
        String basePath = "AvAutoProtect/AvFileAp";
        ApFileNotifications apFileNot = (ApFileNotifications)getValue(policy, basePath + "/ApFileNotifications", null);
        NotificationOptions notOpt = new NotificationOptions();
        ApFileNotifications fileNotification = new ApFileNotifications();
        Boolean displayMessage = (Boolean)getValue(apFileNot, "@DisplayNotification", fileNotification.getDefDisplayNotification());
        Boolean lockDisplayMessage = (Boolean)getValue(apFileNot, "@LockDisplayNotification", fileNotification.getDefLockDisplayNotification());
        String msgText = (String)getValue(apFileNot, "NotificationMessage/text()", null);
        notOpt.setOptDisplayMessage(displayMessage);
        notOpt.setOptLockDisplayMessage(lockDisplayMessage);
        notOpt.setOptApplyModeDisplayMessage(applyMode);
        MessageText messageTxt = createMessageText(msgText, lockDisplayMessage, applyMode);
        notOpt.setOptMessageText(messageTxt);
        
        Boolean displayResult = (Boolean)getValue(apFileNot, "@DisplayApResults", fileNotification.getDefDisplayApResults());
        Boolean lockResult = (Boolean)getValue(apFileNot, "@LockDisplayApResults", fileNotification.getDefLockDisplayApResults());
        notOpt.setOptDisplayResultDialog(displayResult);
        notOpt.setOptLockDisplayResultDialog(lockResult);
        notOpt.setOptApplyModeDisplayResultDialog(applyMode);
        
        return notOpt;
    }
    
    // The CRLF alternative comes first, so a CR followed by LF becomes one escape, not two; a lone
    // CR or LF is also matched.
    private static Pattern pattern = Pattern.compile("(\\r\\n)|\\r|\\n");
    
    private static MessageText createMessageText(String msgText, Boolean lockMessage, Integer applyMode) {
    	// line breaks are sent as a literal "\n"
    	if(msgText!= null) {
    		// The replacement yields a backslash followed by n. For example, "a" CRLF "b" becomes
    		// the four characters a, backslash, n, b. A null text skips the replacement and stays
    		// null.
    		msgText = pattern.matcher(msgText).replaceAll("\\\\n");
    	}
    	MessageText messageTxt = new MessageText();
        messageTxt.setOptContent(msgText);
        messageTxt.setOptlocked(lockMessage);
        messageTxt.setOptApplyMode(applyMode);
        return messageTxt;
    }

    // The ScanSecurityRisks Boolean selects the agent mode: true gives
    // VIRAL_HEURISTIC_AND_NONVIRAL, false gives VIRAL_HEURISTIC. Blocking security-risk installs
    // is copied as a flag with its own lock.
    private static ScanOptions getScanOptions(AvPolicy policy, Integer applyMode)
    {
        ApFileScanDetails fileScanDetailsOptions = new ApFileScanDetails();
        String basePath = "AvAutoProtect/AvFileAp/ApFileScanDetails";
        Boolean scanSecurityRisks = (Boolean)getValue(policy, basePath + "/@ScanSecurityRisks", 
                fileScanDetailsOptions.getDefScanSecurityRisks());
        Boolean lockScanSecurityRisks = (Boolean)getValue(policy, basePath + "/@LockScanSecurityRisks",
                fileScanDetailsOptions.getDefLockScanSecurityRisks());
        Boolean blockSecurityRiskInstall = (Boolean)getValue(policy, basePath + "/@BlockSecurityRiskInstall",
                fileScanDetailsOptions.getDefBlockSecurityRiskInstall());
        Boolean lockBlockSecurityRiskInstall = (Boolean)getValue(policy, basePath + "/@LockBlockSecurityRiskInstall",
                fileScanDetailsOptions.getDefLockBlockSecurityRiskInstall());
        ScanOptions scanOptions = new ScanOptions();
        scanOptions.setOptScanForSecurityRisks(scanSecurityRisks.booleanValue() ? ScanOptions.VIRAL_HEURISTIC_AND_NONVIRAL : ScanOptions.VIRAL_HEURISTIC);
        scanOptions.setOptLockScanForSecurityRisks(lockScanSecurityRisks);
        scanOptions.setOptApplyModeScanForSecurityRisks(applyMode);
        scanOptions.setOptBlockSecurityRisks(blockSecurityRiskInstall);
        scanOptions.setOptLockBlockSecurityRisks(lockBlockSecurityRiskInstall);
        scanOptions.setOptApplyModeBlockSecurityRisks(applyMode);
        return scanOptions;
    }
    
    // Builds the three action groups from the same ApActions element. Each group is found by its
    // SecurityRiskGroup Name attribute, and a null ApActions gives every group its defaults.
    private static APActions getAPActions(ApActions optApActions, Integer applyMode)
    {
        
        APActions avAPActions = new APActions();
        
        MacroVirusAction optMAT = getMacroVirusAction(optApActions, applyMode);
        avAPActions.setOptMacroVirusAction(optMAT);
        
        NonMacroVirusAction optNonMAT = getNonMacroVirusAction(optApActions, applyMode);
        avAPActions.setOptNonMacroVirusAction(optNonMAT);
        
        SecurityRisksAction optSecurityRisk = getSecurityRisksAction(optApActions, applyMode);
        avAPActions.setOptSecurityRisksAction(optSecurityRisk);
        
        return avAPActions;
    }
    
    // When the first action read equals MacroVirusAction.LEAVE_ALONE, the second action is set to
    // that same value instead of being read. Both then pass through convertAction, which maps the
    // schema ApAction codes and returns null for anything else.
    private static MacroVirusAction getMacroVirusAction(ApActions optApActions, Integer applyMode)
    {
        MacroVirusAction macroVirusAction_default = new MacroVirusAction();
        Integer first = (Integer)getValue(optApActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@FirstAction",
        macroVirusAction_default.getDefFirstAction());
        Boolean lockFirst = (Boolean)getValue(optApActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@LockFirstAction",
        macroVirusAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optApActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@SecondAction",
            macroVirusAction_default.getDefSecondAction());
        }
        Boolean lockSecond = (Boolean)getValue(optApActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@LockSecondAction",
        macroVirusAction_default.getDefLockSecondAction());
        MacroVirusAction optMacroVirus = new MacroVirusAction();
        optMacroVirus.setOptFirstAction(convertAction(first));
        optMacroVirus.setOptLockFirstAction(lockFirst);
        optMacroVirus.setOptApplyModeFirstAction(applyMode);
        optMacroVirus.setOptSecondAction(convertAction(second));
        optMacroVirus.setOptLockSecondAction(lockSecond);
        optMacroVirus.setOptApplyModeSecondAction(applyMode);
        return optMacroVirus;
    }
    
    // Same rule as the macro group, read from the NonMacroVirusAction group and compared against
    // the same MacroVirusAction.LEAVE_ALONE value.
    private static NonMacroVirusAction getNonMacroVirusAction(ApActions optApActions, Integer applyMode)
    {
        NonMacroVirusAction nonMacroVirusAction_default = new NonMacroVirusAction();
        Integer first = (Integer)getValue(optApActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@FirstAction",
        nonMacroVirusAction_default.getDefFirstAction());
        Boolean lockFirst = (Boolean)getValue(optApActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@LockFirstAction",
        nonMacroVirusAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optApActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@SecondAction",
                        nonMacroVirusAction_default.getDefSecondAction());
        }

        Boolean lockSecond = (Boolean)getValue(optApActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@LockSecondAction",
        nonMacroVirusAction_default.getDefLockSecondAction());
        
        NonMacroVirusAction optnonMacroVirus = new NonMacroVirusAction();
        optnonMacroVirus.setOptFirstAction(convertAction(first));
        optnonMacroVirus.setOptLockFirstAction(lockFirst);
        optnonMacroVirus.setOptApplyModeFirstAction(applyMode);
        optnonMacroVirus.setOptSecondAction(convertAction(second));
        optnonMacroVirus.setOptLockSecondAction(lockSecond);
        optnonMacroVirus.setOptApplyModeSecondAction(applyMode);
        return optnonMacroVirus;
    }
    
    // Resolves the SecurityRisksAction group once and reads its own actions relative to it. The
    // same group is then handed to eight per-category builders, each of which finds its
    // SecurityRiskItem by Name. A missing group makes every category fall back to its defaults.
    private static SecurityRisksAction getSecurityRisksAction(ApActions optApActions, Integer applyMode)
    {
        SecurityRisksAction securityRisksAction_default = new SecurityRisksAction();
        SecurityRiskGroup optSecurity = (SecurityRiskGroup)getValue(optApActions, "SecurityRiskGroup[@Name=\"SecurityRisksAction\"]", null);
        Integer first = (Integer)getValue(optSecurity, "ApAction/@FirstAction",
        securityRisksAction_default.getDefFirstAction());
        Boolean lockFirst = (Boolean)getValue(optSecurity, "ApAction/@LockFirstAction",
        securityRisksAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optSecurity, "ApAction/@SecondAction",
                        securityRisksAction_default.getDefSecondAction());
        }
        Boolean lockSecond = (Boolean)getValue(optSecurity, "ApAction/@LockSecondAction",
        securityRisksAction_default.getDefLockSecondAction());

        SecurityRisksAction optSecurityRisksAction = new SecurityRisksAction();
        optSecurityRisksAction.setOptFirstAction(convertAction(first));
        optSecurityRisksAction.setOptLockFirstAction(lockFirst);
        optSecurityRisksAction.setOptApplyModeFirstAction(applyMode);
        optSecurityRisksAction.setOptSecondAction(convertAction(second));
        optSecurityRisksAction.setOptLockSecondAction(lockSecond);
        optSecurityRisksAction.setOptApplyModeSecondAction(applyMode);
        
        // Now check for the security risk items.
        optSecurityRisksAction.setOptAdwareAction(getAdwareAction(optSecurity, applyMode));  
        optSecurityRisksAction.setOptDialersAction(getDialersAction(optSecurity, applyMode));
        optSecurityRisksAction.setOptHackerToolsAction(getHackerToolsAction(optSecurity, applyMode));
        optSecurityRisksAction.setOptJokeProgramsAction(getJokeProgramsAction(optSecurity, applyMode));       
        optSecurityRisksAction.setOptOtherAction(getOtherAction(optSecurity, applyMode));          
        optSecurityRisksAction.setOptRemoteAccessAction(getRemoteAccessAction(optSecurity, applyMode));
        optSecurityRisksAction.setOptSpywareAction(getSpywareAction(optSecurity, applyMode));
        optSecurityRisksAction.setOptTrackwareAction(getTrackwareAction(optSecurity, applyMode));          
                                      
        return optSecurityRisksAction;
    }
    // Shape shared by the eight category builders: first and second action with their locks, the
    // same LEAVE_ALONE rule for the second action, and an override flag with its own lock read
    // from OverrideSecurityRiskAction. This one reads the AdwareAction item.
    private static AdwareAction getAdwareAction(SecurityRiskGroup optSecurity, Integer applyMode) {
        AdwareAction adwareAction_default = new AdwareAction();
        SecurityRiskItem optAdware = (SecurityRiskItem)getValue(optSecurity, "SecurityRiskItem[@Name=\"AdwareAction\"]", null);
        
        Integer first = (Integer)getValue(optAdware, "ApAction/@FirstAction",
                adwareAction_default.getDefFirstAction());
        
        Boolean lockFirst = (Boolean)getValue(optAdware, "ApAction/@LockFirstAction",
                adwareAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optAdware, "ApAction/@SecondAction",
                                adwareAction_default.getDefSecondAction());
        }

        Boolean lockSecond = (Boolean)getValue(optAdware, "ApAction/@LockSecondAction",
                adwareAction_default.getDefLockSecondAction());
        
        Boolean override = (Boolean)getValue(optAdware, "@OverrideSecurityRiskAction", adwareAction_default.getDefOverrideSecurityRiskActions());         
        Boolean lockOverride = (Boolean)getValue(optAdware, "@LockOverrideSecurityRiskAction", adwareAction_default.getDefLockOverrideSecurityRiskActions());         
        
        AdwareAction adwareAction = new AdwareAction();
        adwareAction.setOptFirstAction(convertAction(first));
        adwareAction.setOptLockFirstAction(lockFirst);
        adwareAction.setOptApplyModeFirstAction(applyMode);
        adwareAction.setOptSecondAction(convertAction(second));
        adwareAction.setOptLockSecondAction(lockSecond);
        adwareAction.setOptApplyModeSecondAction(applyMode);
        adwareAction.setOptOverrideSecurityRiskActions(override);          
        adwareAction.setOptLockOverrideSecurityRiskActions(lockOverride);          
        adwareAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);          
        return adwareAction;
    }
    // Same category shape for the DialersAction item; a missing item gives DialersAction defaults
    // for every field.
    private static DialersAction getDialersAction(SecurityRiskGroup optSecurity, Integer applyMode) {
        DialersAction dialerAction_default = new DialersAction();
        SecurityRiskItem optDialer = (SecurityRiskItem)getValue(optSecurity, "SecurityRiskItem[@Name=\"DialersAction\"]", null);
        Integer first = (Integer)getValue(optDialer, "ApAction/@FirstAction",
                dialerAction_default.getDefFirstAction());
        
        Boolean lockFirst = (Boolean)getValue(optDialer, "ApAction/@LockFirstAction",
                dialerAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optDialer, "ApAction/@SecondAction",
                        dialerAction_default.getDefSecondAction());
        }
        Boolean lockSecond = (Boolean)getValue(optDialer, "ApAction/@LockSecondAction",
                dialerAction_default.getDefLockSecondAction());
        
        Boolean override = (Boolean)getValue(optDialer, "@OverrideSecurityRiskAction", dialerAction_default.getDefOverrideSecurityRiskActions());         
        Boolean lockOverride = (Boolean)getValue(optDialer, "@LockOverrideSecurityRiskAction", dialerAction_default.getDefLockOverrideSecurityRiskActions());         
        
        DialersAction dialerAction = new DialersAction();
        dialerAction.setOptFirstAction(convertAction(first));
        dialerAction.setOptLockFirstAction(lockFirst);
        dialerAction.setOptApplyModeFirstAction(applyMode);
        dialerAction.setOptSecondAction(convertAction(second));
        dialerAction.setOptLockSecondAction(lockSecond);
        dialerAction.setOptApplyModeSecondAction(applyMode);
        dialerAction.setOptOverrideSecurityRiskActions(override);          
        dialerAction.setOptLockOverrideSecurityRiskActions(lockOverride);          
        dialerAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);          
        return dialerAction; 
    }
    // Same category shape for the HackerToolsAction item, with defaults from a new
    // HackerToolsAction.
    private static HackerToolsAction getHackerToolsAction(SecurityRiskGroup optSecurity, Integer applyMode) {
        HackerToolsAction hackerToolsAction_default = new HackerToolsAction();
        SecurityRiskItem optHacker = (SecurityRiskItem)getValue(optSecurity, "SecurityRiskItem[@Name=\"HackerToolsAction\"]", null);
        Integer first = (Integer)getValue(optHacker, "ApAction/@FirstAction",
                hackerToolsAction_default.getDefFirstAction());
        
        Boolean lockFirst = (Boolean)getValue(optHacker, "ApAction/@LockFirstAction",
                hackerToolsAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optHacker, "ApAction/@SecondAction",
                        hackerToolsAction_default.getDefSecondAction());
        }
        Boolean lockSecond = (Boolean)getValue(optHacker, "ApAction/@LockSecondAction",
                hackerToolsAction_default.getDefLockSecondAction());
        
        Boolean override = (Boolean)getValue(optHacker, "@OverrideSecurityRiskAction", hackerToolsAction_default.getDefOverrideSecurityRiskActions());         
        Boolean lockOverride = (Boolean)getValue(optHacker, "@LockOverrideSecurityRiskAction", hackerToolsAction_default.getDefLockOverrideSecurityRiskActions());         
        
        HackerToolsAction hackerToolsAction = new HackerToolsAction();
        hackerToolsAction.setOptFirstAction(convertAction(first));
        hackerToolsAction.setOptLockFirstAction(lockFirst);
        hackerToolsAction.setOptApplyModeFirstAction(applyMode);
        hackerToolsAction.setOptSecondAction(convertAction(second));
        hackerToolsAction.setOptLockSecondAction(lockSecond);
        hackerToolsAction.setOptApplyModeSecondAction(applyMode);
        hackerToolsAction.setOptOverrideSecurityRiskActions(override);          
        hackerToolsAction.setOptLockOverrideSecurityRiskActions(lockOverride);          
        hackerToolsAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);          
        return hackerToolsAction;         
        
    }
    // Same category shape for the JokeProgramsAction item, with defaults from a new
    // JokeProgramsAction.
    private static JokeProgramsAction getJokeProgramsAction(SecurityRiskGroup optSecurity, Integer applyMode) {
        JokeProgramsAction jokeProgramAction_default = new JokeProgramsAction();
        SecurityRiskItem optJoker = (SecurityRiskItem)getValue(optSecurity, "SecurityRiskItem[@Name=\"JokeProgramsAction\"]", null);
        Integer first = (Integer)getValue(optJoker, "ApAction/@FirstAction",
                jokeProgramAction_default.getDefFirstAction());
        
        Boolean lockFirst = (Boolean)getValue(optJoker, "ApAction/@LockFirstAction",
                jokeProgramAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optJoker, "ApAction/@SecondAction",
                        jokeProgramAction_default.getDefSecondAction());
        }
        Boolean lockSecond = (Boolean)getValue(optJoker, "ApAction/@LockSecondAction",
                jokeProgramAction_default.getDefLockSecondAction());
        
        Boolean override = (Boolean)getValue(optJoker, "@OverrideSecurityRiskAction", jokeProgramAction_default.getDefOverrideSecurityRiskActions());         
        Boolean lockOverride = (Boolean)getValue(optJoker, "@LockOverrideSecurityRiskAction", jokeProgramAction_default.getDefLockOverrideSecurityRiskActions());         
        
        JokeProgramsAction jokerAction = new JokeProgramsAction();
        jokerAction.setOptFirstAction(convertAction(first));
        jokerAction.setOptLockFirstAction(lockFirst);
        jokerAction.setOptApplyModeFirstAction(applyMode);
        jokerAction.setOptSecondAction(convertAction(second));
        jokerAction.setOptLockSecondAction(lockSecond);
        jokerAction.setOptApplyModeSecondAction(applyMode);
        jokerAction.setOptOverrideSecurityRiskActions(override);          
        jokerAction.setOptLockOverrideSecurityRiskActions(lockOverride);          
        jokerAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);          
        return jokerAction; 
    }
    // Same category shape for the OtherAction item, with defaults from a new OtherAction.
    private static OtherAction getOtherAction(SecurityRiskGroup optSecurity, Integer applyMode) {
        OtherAction otherAction_default = new OtherAction();
        SecurityRiskItem optOther = (SecurityRiskItem)getValue(optSecurity, "SecurityRiskItem[@Name=\"OtherAction\"]", null);
        Integer first = (Integer)getValue(optOther, "ApAction/@FirstAction",
                otherAction_default.getDefFirstAction());
        
        Boolean lockFirst = (Boolean)getValue(optOther, "ApAction/@LockFirstAction",
                otherAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optOther, "ApAction/@SecondAction",
                        otherAction_default.getDefSecondAction());
        }
        Boolean lockSecond = (Boolean)getValue(optOther, "ApAction/@LockSecondAction",
                otherAction_default.getDefLockSecondAction());
        
        Boolean override = (Boolean)getValue(optOther, "@OverrideSecurityRiskAction", otherAction_default.getDefOverrideSecurityRiskActions());         
        Boolean lockOverride = (Boolean)getValue(optOther, "@LockOverrideSecurityRiskAction", otherAction_default.getDefLockOverrideSecurityRiskActions());         
        
        OtherAction otherAction = new OtherAction();
        otherAction.setOptFirstAction(convertAction(first));
        otherAction.setOptLockFirstAction(lockFirst);
        otherAction.setOptApplyModeFirstAction(applyMode);
        otherAction.setOptSecondAction(convertAction(second));
        otherAction.setOptLockSecondAction(lockSecond);
        otherAction.setOptApplyModeSecondAction(applyMode);
        otherAction.setOptOverrideSecurityRiskActions(override);          
        otherAction.setOptLockOverrideSecurityRiskActions(lockOverride);          
        otherAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);          
        return otherAction; 
    }
    // Same category shape for the RemoteAccessAction item, with defaults from a new
    // RemoteAccessAction.
    private static RemoteAccessAction getRemoteAccessAction(SecurityRiskGroup optSecurity, Integer applyMode) {
        RemoteAccessAction remoteAccessAction_default = new RemoteAccessAction();
        SecurityRiskItem optAccess = (SecurityRiskItem)getValue(optSecurity, "SecurityRiskItem[@Name=\"RemoteAccessAction\"]", null);
        Integer first = (Integer)getValue(optAccess, "ApAction/@FirstAction",
                remoteAccessAction_default.getDefFirstAction());
        
        Boolean lockFirst = (Boolean)getValue(optAccess, "ApAction/@LockFirstAction",
                remoteAccessAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optAccess, "ApAction/@SecondAction",
                        remoteAccessAction_default.getDefSecondAction());
        }
        Boolean lockSecond = (Boolean)getValue(optAccess, "ApAction/@LockSecondAction",
                remoteAccessAction_default.getDefLockSecondAction());
        
        Boolean override = (Boolean)getValue(optAccess, "@OverrideSecurityRiskAction", remoteAccessAction_default.getDefOverrideSecurityRiskActions());         
        Boolean lockOverride = (Boolean)getValue(optAccess, "@LockOverrideSecurityRiskAction", remoteAccessAction_default.getDefLockOverrideSecurityRiskActions());         
        
        RemoteAccessAction accessAction = new RemoteAccessAction();
        accessAction.setOptFirstAction(convertAction(first));
        accessAction.setOptLockFirstAction(lockFirst);
        accessAction.setOptApplyModeFirstAction(applyMode);
        accessAction.setOptSecondAction(convertAction(second));
        accessAction.setOptLockSecondAction(lockSecond);
        accessAction.setOptApplyModeSecondAction(applyMode);
        accessAction.setOptOverrideSecurityRiskActions(override);          
        accessAction.setOptLockOverrideSecurityRiskActions(lockOverride);          
        accessAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);          
        return accessAction; 
    }
    // Same category shape for the SpywareAction item, with defaults from a new SpywareAction.
    private static SpywareAction getSpywareAction(SecurityRiskGroup optSecurity, Integer applyMode) {
        SpywareAction spywareAction_default = new SpywareAction();
        SecurityRiskItem optSpyware = (SecurityRiskItem)getValue(optSecurity, "SecurityRiskItem[@Name=\"SpywareAction\"]", null);
        Integer first = (Integer)getValue(optSpyware, "ApAction/@FirstAction",
                spywareAction_default.getDefFirstAction());
        
        Boolean lockFirst = (Boolean)getValue(optSpyware, "ApAction/@LockFirstAction",
                spywareAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optSpyware, "ApAction/@SecondAction",
                        spywareAction_default.getDefSecondAction());
        }
        Boolean lockSecond = (Boolean)getValue(optSpyware, "ApAction/@LockSecondAction",
                spywareAction_default.getDefLockSecondAction());
        
        Boolean override = (Boolean)getValue(optSpyware, "@OverrideSecurityRiskAction", spywareAction_default.getDefOverrideSecurityRiskActions());         
        Boolean lockOverride = (Boolean)getValue(optSpyware, "@LockOverrideSecurityRiskAction", spywareAction_default.getDefLockOverrideSecurityRiskActions());         
        
        SpywareAction spyAction = new SpywareAction();
        spyAction.setOptFirstAction(convertAction(first));
        spyAction.setOptLockFirstAction(lockFirst);
        spyAction.setOptApplyModeFirstAction(applyMode);
        spyAction.setOptSecondAction(convertAction(second));
        spyAction.setOptLockSecondAction(lockSecond);
        spyAction.setOptApplyModeSecondAction(applyMode);
        spyAction.setOptOverrideSecurityRiskActions(override);          
        spyAction.setOptLockOverrideSecurityRiskActions(lockOverride);          
        spyAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);          
        return spyAction; 
    }
    // Same category shape for the TrackwareAction item, with defaults from a new TrackwareAction.
    private static TrackwareAction getTrackwareAction(SecurityRiskGroup optSecurity, Integer applyMode) {
        TrackwareAction trackAction_default = new TrackwareAction();
        SecurityRiskItem optTrack = (SecurityRiskItem)getValue(optSecurity, "SecurityRiskItem[@Name=\"TrackwareAction\"]", null);
        Integer first = (Integer)getValue(optTrack, "ApAction/@FirstAction",
                trackAction_default.getDefFirstAction());
        
        Boolean lockFirst = (Boolean)getValue(optTrack, "ApAction/@LockFirstAction",
                trackAction_default.getDefLockFirstAction());
        Integer second = null;
        if (first.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                second = new Integer(MacroVirusAction.LEAVE_ALONE.intValue());
        }
        else {
                second = (Integer)getValue(optTrack, "ApAction/@SecondAction",
                        trackAction_default.getDefSecondAction());
        }
        Boolean lockSecond = (Boolean)getValue(optTrack, "ApAction/@LockSecondAction",
                trackAction_default.getDefLockSecondAction());
        
        Boolean override = (Boolean)getValue(optTrack, "@OverrideSecurityRiskAction", trackAction_default.getDefOverrideSecurityRiskActions());         
        Boolean lockOverride = (Boolean)getValue(optTrack, "@LockOverrideSecurityRiskAction", trackAction_default.getDefLockOverrideSecurityRiskActions());         
        
        TrackwareAction trackAction = new TrackwareAction();
        trackAction.setOptFirstAction(convertAction(first));
        trackAction.setOptLockFirstAction(lockFirst);
        trackAction.setOptApplyModeFirstAction(applyMode);
        trackAction.setOptSecondAction(convertAction(second));
        trackAction.setOptLockSecondAction(lockSecond);
        trackAction.setOptApplyModeSecondAction(applyMode);
        trackAction.setOptOverrideSecurityRiskActions(override);          
        trackAction.setOptLockOverrideSecurityRiskActions(lockOverride);          
        trackAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);          
        return trackAction; 
    }
    // Maps schema ApAction codes to agent codes: CLEAN, DELETE, LOG_ONLY and QUARANTINE become
    // clean, delete, leave alone and quarantine. Null or any other code returns null, which leaves
    // the agent action null.
    private static Integer convertAction(Integer action)
    {
        if (ApAction.CLEAN.equals(action))
        {
            return MacroVirusAction.CLEAN_THREAT;
        }
        else if (ApAction.DELETE.equals(action))
        {
            return MacroVirusAction.DELETE_THREAT;
        }
        else if (ApAction.LOG_ONLY.equals(action))
        {
            return MacroVirusAction.LEAVE_ALONE;
        }
        else if (ApAction.QUARANTINE.equals(action))
        {
            return MacroVirusAction.QUARANTINE_THREAT;
        }
        return null;
    }

    /**
     * If the value is null, it will return the default.
     * @param o The AbstractSchema to search.
     * @param xPathRef look for the defined xPath
     * @param valueIfNull Use this value as the default
     * @return returns the defined results.
     */
    private static Object getValue(AbstractSchema o, String xPathRef, Object valueIfNull)
    {
        // Scalar form used for attributes, text nodes and single elements. The cast at each call
        // site has to match what the XPath returns, or a ClassCastException results.
        return getValue(o, xPathRef, XPathSchemaUtil.DEFAULT, valueIfNull);
    }

    /**
     * If the value is null, it will return the default.
     * @param aSchema The AbstractSchema to search.
     * @param xPathRef look for the defined xPath
     * @param resultQName The expected result type of the xPath
     * @param valueIfNull Use this value as the default
     * @return returns the defined results.
     */
    private static Object getValue(AbstractSchema aSchema, String xPathRef, QName resultQName, Object valueIfNull)
    {
        Object result = null;
        if (aSchema != null ) {
            try {
                result = XPathSchemaUtil.xpath(aSchema, xPathRef, resultQName);
            }
            catch (TransformerException e)
            {
                System.out.println("??: " + xPathRef);
                IllegalArgumentException iae = new IllegalArgumentException("FIX THIS ERROR: " + xPathRef);
                iae.initCause(e);
                throw iae;
            }
        }
        if (result == null)
        {
            result = valueIfNull;
        }
        return result;
    }
    
    /**
     * 
     * @param schemaApActions
     * @param applyMode
     * @param email whether the email defaults apply
     * @return the remediation options
     */
    private static RemediationOptions getRemediationOptions(ApActions schemaApActions, Integer applyMode, boolean email)
    {
        ApActions schemaApActions_default = new ApActions();
        Boolean stopServices = STOP_SERVICES_DEFAULT;
        Boolean terminateProcess = TERMINATE_PROCESS_DEFAULT;
        if (email) {
        	stopServices = STOP_SERVICES_EMAIL_DEFAULT;
            terminateProcess = TERMINATE_PROCESS_EMAIL_DEFAULT;
        }
        terminateProcess = (Boolean)getValue(schemaApActions, "@TerminateProcessesAutomatically", terminateProcess);
        Boolean lockTerminateProcesses = (Boolean)getValue(schemaApActions, "@LockTerminateProcessesAutomatically", schemaApActions_default.getDefLockTerminateProcessesAutomatically());
        stopServices = (Boolean)getValue(schemaApActions, "@StopServicesAutomatically", stopServices);
        Boolean lockStopServices = (Boolean)getValue(schemaApActions, "@LockStopServicesAutomatically", schemaApActions_default.getDefLockStopServicesAutomatically());

        RemediationOptions opt = new RemediationOptions();
        opt.setOptStopServices(stopServices);
        opt.setOptLockStopServices(lockStopServices);
        opt.setOptApplyModeStopServices(applyMode);
        opt.setOptTerminateProcesses(terminateProcess);
        opt.setOptLockTerminateProcesses(lockTerminateProcesses);
        opt.setOptApplyModeTerminateProcesses(applyMode);
        return opt;
    }

    // Copies the CD-ROM, floppy and network drive scanning flags, each with its own lock; missing
    // values take the schema DriveTypes defaults.
    private static DriveTypes getDriveTypes(AvPolicy policy, Integer applyMode)
    {
        com.ralrora.scm.common.configobject.schema.DriveTypes schemaDrivetypes_default = new com.ralrora.scm.common.configobject.schema.DriveTypes();
        String basePath = "AvAutoProtect/AvFileAp/ApFileScanDetails/DriveTypes";
        Boolean scanCDRoms = (Boolean)getValue(policy, basePath + "/@EnableCDRom", 
            schemaDrivetypes_default.getDefEnableCDRom());
        Boolean scanCDRomsLocked = (Boolean)getValue(policy, basePath + "/@LockEnableCDRom", 
            schemaDrivetypes_default.getDefLockEnableCDRom());
        Boolean scanFloppies = (Boolean)getValue(policy, basePath + "/@EnableFloppyDrive", 
            schemaDrivetypes_default.getDefEnableFloppyDrive());
        Boolean scanFloppiesLocked = (Boolean)getValue(policy, basePath + "/@LockEnableFloppyDrive", 
            schemaDrivetypes_default.getDefLockEnableFloppyDrive());
        Boolean scanNets = (Boolean)getValue(policy, basePath + "/@EnableNetworkDrive", 
            schemaDrivetypes_default.getDefEnableNetworkDrive());
        Boolean scanNetsLocked = (Boolean)getValue(policy, basePath + "/@LockEnableNetworkDrive", 
            schemaDrivetypes_default.getDefLockEnableNetworkDrive());
        DriveTypes drives = new DriveTypes();
        drives.setOptCDRom(scanCDRoms);
        drives.setOptLockCDRom(scanCDRomsLocked);
        drives.setOptApplyModeCDRom(applyMode);
        drives.setOptFloppy(scanFloppies);
        drives.setOptLockFloppy(scanFloppiesLocked);
        drives.setOptApplyModeFloppy(applyMode);
        drives.setOptNetwork(scanNets);
        drives.setOptLockNetwork(scanNetsLocked);
        drives.setOptApplyModeNetwork(applyMode);
        return drives;
    }

    // Assembles the advanced auto-protect options from the helpers below, plus the load timing,
    // reload timing and auto-enabler settings read here from ApFileAdvancedOptions.
    private static AdvancedAPScanOptions getAdvancedAPScanOptions(AvPolicy policy, Integer applyMode)
    {
        AdvancedAPScanOptions advancedOptions = new AdvancedAPScanOptions();
        HeuristicsOptions heuristics = getHeuristicsOptions(policy, applyMode);
        advancedOptions.setOptHeuristicsOptions(heuristics);
        NetworkOptions networkOptions = getNetworkOptions(policy, applyMode);
        advancedOptions.setOptNetworkOptions(networkOptions);
        FileScanningOptions fileScanningsOptions = getFileScanningOptions(policy, applyMode);
        advancedOptions.setOptFileScanningOptions(fileScanningsOptions);
        FloppyOptions floppyOptions = getFloppyOptions(policy, applyMode);
        advancedOptions.setOptFloppyOptions(floppyOptions);
        
        ApActions schApActions = (ApActions)getValue(policy,"AvAutoProtect/AvFileAp/ApActions", null);
        BackupOptions backupOptions = getBackupOptions(schApActions, applyMode);
        advancedOptions.setOptBackupOptions(backupOptions);
        String basePath = "AvAutoProtect/AvFileAp";
        ApFileAdvancedOptions fileOption = new ApFileAdvancedOptions();
        Boolean lockWhenToLoadAp = (Boolean)getValue(policy, basePath + "/ApFileAdvancedOptions/@LockWhenToLoadAp",
            fileOption.getDefLockWhenToLoadAp());
        advancedOptions.setOptLockSystemStart(lockWhenToLoadAp);
        advancedOptions.setOptApplyModeSystemStart(applyMode);
        Integer whenToLoadAp = (Integer)getValue(policy, basePath + "/ApFileAdvancedOptions/@WhenToLoadAp", null);
        // A missing WhenToLoadAp uses the agent default. Otherwise SYSTEM_START maps to false and
        // every other value to true.
        advancedOptions.setOptSystemStart(whenToLoadAp == null ? advancedOptions.getDefSystemStart() : convertWhenToLoadAp(whenToLoadAp));
        Boolean lockWhenToReloadAp = (Boolean)getValue(policy, basePath + "/ApFileAdvancedOptions/@LockWhenToReloadAp",
            fileOption.getDefLockWhenToReloadAp());
        advancedOptions.setOptLockStopAndReloadAutoProtect(lockWhenToReloadAp);
        advancedOptions.setOptApplyModeStopAndReloadAutoProtect(applyMode);
        Integer whenToReloadAp = (Integer)getValue(policy, basePath + "/ApFileAdvancedOptions/@WhenToReloadAp", null);
        // A missing WhenToReloadAp keeps the value the freshly built advancedOptions reports;
        // otherwise AP_RESTART maps to true and any other value to false.
        advancedOptions.setOptStopAndReloadAutoProtect(whenToReloadAp == null ? advancedOptions.getOptStopAndReloadAutoProtect() : convertWhenToReloadLoadAp(whenToReloadAp));
        AutoEnablerOptions autoOptions = new AutoEnablerOptions();
        Boolean autoLock = (Boolean)getValue(policy, basePath + "/ApFileAdvancedOptions/@LockEnableApAutomatically",
            fileOption.getDefLockEnableApAutomatically());
        autoOptions.setOptLockAPEnablerEnabled(autoLock);
        autoOptions.setOptApplyModeAPEnablerEnabled(applyMode);
        Boolean autoEnable = (Boolean)getValue(policy, basePath + "/ApFileAdvancedOptions/@EnableApAutomatically",
            fileOption.getDefEnableApAutomatically());
        Integer timeLimit = (Integer)getValue(policy, basePath + "/ApFileAdvancedOptions/@EnableApAfterMinutes",
            fileOption.getDefEnableApAfterMinutes());
       
        autoOptions.setOptAPEnablerEnabled(autoEnable);
        // The schema's minute count is widened to Long unchanged.
        autoOptions.setOptAPEnablerInterval(new Long(timeLimit.longValue()));
        // the interval shares the lock of the enable flag
        autoOptions.setOptLockAPEnablerInterval(autoLock);
        autoOptions.setOptApplyModeAPEnablerInterval(applyMode);
        advancedOptions.setOptAutoEnablerOptions(autoOptions);
        FileCacheOptions fileCacheOptions = getFileCacheOptions(policy, applyMode);
        advancedOptions.setOptFileCacheOptions(fileCacheOptions);
        ThreatTracerOptions threatOptions = getThreatTracerOptions(policy, applyMode);
        advancedOptions.setOptThreatTracerOptions(threatOptions);
        return advancedOptions;
    }
    
    
    // Reads the NetworkSettings element under the drive types. All four values default from a new
    // NetworkSettings when it is missing, and the cache timeout is converted from seconds to
    // milliseconds, so 30 seconds gives 30000.
    private static NetworkOptions getNetworkOptions(AvPolicy policy, Integer applyMode)
    {
        // Defaults for the NetworkSettings and the DriveTypes lock
        NetworkSettings networkSetDefaults = new NetworkSettings();
        com.ralrora.scm.common.configobject.schema.DriveTypes driveTypesDefaults = new com.ralrora.scm.common.configobject.schema.DriveTypes();
        String basePath = "AvAutoProtect/AvFileAp/ApFileScanDetails/DriveTypes";
        Boolean trustedNetworkAP = null;
        Boolean enableCache = null;
        Integer cacheSize = null;
        Integer cacheTimeout = null;
        Boolean autoLock = null;
        NetworkSettings networkOptions = (NetworkSettings)getValue(policy, "AvAutoProtect/AvFileAp/ApFileScanDetails/DriveTypes/NetworkSettings", null);
        autoLock = (Boolean)getValue(policy, basePath + "/@LockEnableNetworkDrive",
                driveTypesDefaults.getDefLockEnableNetworkDrive());
            trustedNetworkAP = (Boolean)getValue(networkOptions, "@TrustRemoteFiles",
            networkSetDefaults.getDefTrustRemoteFiles());
            enableCache = (Boolean)getValue(networkOptions, "@EnableNetworkCache",
            networkSetDefaults.getDefEnableNetworkCache());
            cacheSize = (Integer)getValue(networkOptions, "@CacheEntries",
            networkSetDefaults.getDefCacheEntries());
            cacheTimeout = (Integer)getValue(networkOptions, "@DeleteCacheAfterSeconds",
            networkSetDefaults.getDefDeleteCacheAfterSeconds());
        NetworkOptions options = new NetworkOptions();
        options.setOptTrustNetAP(trustedNetworkAP);
            options.setOptEnableCache(enableCache);
            options.setOptCacheEntries(new Long(cacheSize.longValue()));
            options.setOptCacheTimeout(new Long(cacheTimeout.longValue() * 1000L));
            // all network options share the network drive lock
            options.setOptLockTrustNetAP(autoLock);
            options.setOptApplyModeTrustNetAP(applyMode);
            options.setOptLockEnableCache(autoLock);
            options.setOptApplyModeEnableCache(applyMode);
            options.setOptLockCacheEntries(autoLock);
            options.setOptApplyModeCacheEntries(applyMode);
            options.setOptLockCacheTimeout(autoLock);
            options.setOptApplyModeCacheTimeout(applyMode);
        return options;
    }
    /**
     * Reads the risk tracer options; a single lock flag covers all of them.
     * @param policy the policy
     * @param applyMode the apply mode
     * @return the threat tracer options
     */
    private static ThreatTracerOptions getThreatTracerOptions(AvPolicy policy, Integer applyMode)
    {
        // The polling interval is passed through as a Long without unit conversion; every enable
        // value falls back to a new RiskTracer's default.
        ThreatTracerOptions ttOptions = new ThreatTracerOptions();

        RiskTracer riskTracer = new RiskTracer();
        Boolean autoLock = (Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/RiskTracer/@LockRiskTracerOptions",
            riskTracer.getDefLockRiskTracerOptions());
        // Section: Lock Options
        ttOptions.setOptLockEnableThreatTracer(autoLock);
        ttOptions.setOptApplyModeEnableThreatTracer(applyMode);
        ttOptions.setOptLockClientFirewallAutoBlock(autoLock);
        ttOptions.setOptApplyModeClientFirewallAutoBlock(applyMode);
        ttOptions.setOptLockPollForNetworkSessions(autoLock);
        ttOptions.setOptApplyModePollForNetworkSessions(applyMode);
        ttOptions.setOptLockPollingInterval(autoLock);
        ttOptions.setOptApplyModePollingInterval(applyMode);
        ttOptions.setOptLockResolveSourceComputerIPAddress(autoLock);
        ttOptions.setOptApplyModeResolveSourceComputerIPAddress(applyMode);
        // Section: Enable Options
        ttOptions.setOptEnableThreatTracer((Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/RiskTracer/@Enable",
            riskTracer.getDefEnable()));
        ttOptions.setOptResolveSourceComputerIPAddress((Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/RiskTracer/@ResolveSourceIPAddr",
            riskTracer.getDefResolveSourceIPAddr()));
        ttOptions.setOptPollForNetworkSessions((Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/RiskTracer/@PollForNetworkSession",
            riskTracer.getDefPollForNetworkSession()));
        ttOptions.setOptPollingInterval((Long)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/RiskTracer/@PollNetworkEveryMilliSec",
            riskTracer.getDefPollNetworkEveryMilliSec()));
        ttOptions.setOptClientFirewallAutoBlock((Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/RiskTracer/@FWAutoBlockSourceIPAddr",
            riskTracer.getDefFWAutoBlockSourceIPAddr()));

        return ttOptions;
    }
    // One lock covers entries, size control and rescan. Size control is DISABLED when the cache is
    // off, otherwise DEFAULT or CUSTOM depending on UseDefaultCacheSize. The entry count is copied
    // even when the cache is disabled.
    private static FileCacheOptions getFileCacheOptions(AvPolicy policy, Integer applyMask)
    {
    	FileCacheOptions options = new FileCacheOptions();
        FileCache fileCache = new FileCache();  
        Boolean autoLock = (Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/FileCache/@LockEnableFileCache",
            fileCache.getDefLockEnableFileCache());
        // Section: Lock Options
        options.setOptLockFileCacheEntries(autoLock);
        options.setOptApplyModeFileCacheEntries(applyMask);
        options.setOptLockFileCacheSizeControl(autoLock);
        options.setOptApplyModeFileCacheSizeControl(applyMask);
        options.setOptLockRescanOnDefReload(autoLock);
        options.setOptApplyModeRescanOnDefReload(applyMask);
        // Section: Enable & Option Values
        Boolean flag = (Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/FileCache/@Enable",
            fileCache.getDefEnable());
        Integer cacheSize;
        options.getDefFileCacheSizeControl();
        // The Enable Boolean is unboxed by this comparison; getValue's default supplies a value
        // when the attribute is missing.
        if(flag == false) { cacheSize = FileCacheOptions.DISABLED; }
        else if ((Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/FileCache/@UseDefaultCacheSize",
            fileCache.getDefUseDefaultCacheSize())) cacheSize = FileCacheOptions.DEFAULT;
        else cacheSize = FileCacheOptions.CUSTOM;
        // Set all Values
        options.setOptFileCacheEntries(
            (Long)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/FileCache/@FileCacheEntries",
            fileCache.getDefFileCacheEntries()));
        options.setOptFileCacheSizeControl(cacheSize);      
        options.setOptRescanOnDefReload((Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/FileCache/@RescanOnDefReload",
            fileCache.getDefRescanOnDefReload()));

        return options;
    }

    /**
     * This is used by both AvAutoprotect and the admin defined scans
     * @param apActionsSchema
     * @param applyMode
     * @return the backup options
     */
    private static BackupOptions getBackupOptions(ApActions apActionsSchema, Integer applyMode)
    {
        // Backup before repair has its own lock. Both values default from a new schema ApActions
        // when the element or attribute is missing.
        ApActions apActionsSchema_default= new ApActions();
        Boolean backUpFiles = (Boolean)getValue(apActionsSchema, "@BackUpFileBeforeRepair", 
        apActionsSchema_default.getDefBackUpFileBeforeRepair());
        Boolean backUpFilesLock = (Boolean)getValue(apActionsSchema, "@LockBackUpFileBeforeRepair", 
        apActionsSchema_default.getDefLockBackUpFileBeforeRepair());
        
        BackupOptions backupOptions= new BackupOptions();
        
        backupOptions.setOptBackupFileBeforeRepair(backUpFiles);
        backupOptions.setOptLockBackupFileBeforeRepair(backUpFilesLock);
        backupOptions.setOptApplyModeBackupFileBeforeRepair(applyMode);
        return backupOptions;
    }

    // Combines the floppy boot-record settings from DriveTypes/FloppySettings with the shutdown
    // floppy check from ApFileAdvancedOptions. The boot virus action reuses the
    // check-for-boot-virus lock.
    private static FloppyOptions getFloppyOptions(AvPolicy policy, Integer applyMode)
    {
        FloppySettings floppySettings_default = new FloppySettings();
        Boolean scanFloppyReboot = (Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileScanDetails/DriveTypes/FloppySettings/@CheckForBootVirus", 
        floppySettings_default.getDefCheckForBootVirus());
        Boolean scanFloppyRebootLocked = (Boolean)getValue(policy, "AvAutoProtect/AvFileAp/ApFileScanDetails/DriveTypes/FloppySettings/@LockCheckForBootVirus",
        floppySettings_default.getDefLockCheckForBootVirus());
        Integer bootAction = (Integer)getValue(policy, "AvAutoProtect/AvFileAp/ApFileScanDetails/DriveTypes/FloppySettings/@ActionForBootVirus", 
        floppySettings_default.getDefActionForBootVirus());
        ApFileAdvancedOptions apFileAD_default = new ApFileAdvancedOptions();
        Boolean lockCheckFloppy = (Boolean) getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/@LockCheckFloppyWhenOSDown",
        apFileAD_default.getDefLockCheckFloppyWhenOSDown());
        Boolean checkFloppy = (Boolean) getValue(policy, "AvAutoProtect/AvFileAp/ApFileAdvancedOptions/@CheckFloppyWhenOSDown",
        apFileAD_default.getDefCheckFloppyWhenOSDown());
        
        FloppyOptions floppyOptions = new FloppyOptions();
        floppyOptions.setOptScanFloppyBROnAccess(scanFloppyReboot);
        floppyOptions.setOptLockScanFloppyBROnAccess(scanFloppyRebootLocked);
        floppyOptions.setOptApplyModeScanFloppyBROnAccess(applyMode);
        floppyOptions.setOptFloppyBootVirusFoundAction(convertFloppyBootVirusAction(bootAction));
        floppyOptions.setOptLockFloppyBootVirusFoundAction(scanFloppyRebootLocked);
        floppyOptions.setOptApplyModeFloppyBootVirusFoundAction(applyMode);
        floppyOptions.setOptLockSkipShutDownFloppyCheck(lockCheckFloppy);
        floppyOptions.setOptApplyModeSkipShutDownFloppyCheck(applyMode);
        floppyOptions.setOptSkipShutDownFloppyCheck(checkFloppy);
        return floppyOptions;
    }

    // CLEAN and LEAVE_ALONE map to the agent codes. Anything else, including null, returns the
    // default action value of a new schema FloppySettings.
    private static Integer convertFloppyBootVirusAction(Integer bootAction)
    {
        if (FloppySettings.CLEAN.equals(bootAction))
        {
            return FloppyOptions.CLEAN_THREAT;
        }
        else if (FloppySettings.LEAVE_ALONE.equals(bootAction))
        {
            return FloppyOptions.LEAVE_ALONE;
        }
        return new FloppySettings().getDefActionForBootVirus();
    }

    // Reads three disk-write activity actions with their locks. Each action goes through
    // convertVirusLikeActivityActions, which throws on unknown values.
    private static VirusLikeActivityOptions getVirusLikeActivityOptions(AvPolicy policy, Integer applyMode)
    {
        com.ralrora.scm.common.configobject.schema.VirusLikeActivityOptions virusLikeActivityOpt_default = new com.ralrora.scm.common.configobject.schema.VirusLikeActivityOptions();
        String baseXPath = "AvAutoProtect/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/VirusLikeActivityOptions";
        Integer lowHardDisk = (Integer)getValue(policy, baseXPath + "/@LowLevelFormatOfHardDiskAction", 
        virusLikeActivityOpt_default.getDefLowLevelFormatOfHardDiskAction());
        Boolean lowHardDiskLock = (Boolean)getValue(policy, baseXPath + "/@LockLowLevelFormatOfHardDiskAction", 
        virusLikeActivityOpt_default.getDefLockLowLevelFormatOfHardDiskAction());
        Integer writeHardDisk = (Integer)getValue(policy, baseXPath + "/@WriteToHardDiskBootRecordsAction", 
        virusLikeActivityOpt_default.getDefWriteToHardDiskBootRecordsAction());
        Boolean writeHardDiskLock = (Boolean)getValue(policy, baseXPath + "/@LockWriteToHardDiskBootRecordsAction", 
        virusLikeActivityOpt_default.getDefLockWriteToHardDiskBootRecordsAction());
        Integer writeFloppyDisk = (Integer)getValue(policy, baseXPath + "/@WriteToFloppyDiskBootRecordsAction", 
        virusLikeActivityOpt_default.getDefWriteToFloppyDiskBootRecordsAction());
        Boolean writeFloppyDiskLock = (Boolean)getValue(policy, baseXPath + "/@LockWriteToFloppyDiskBootRecordsAction", 
        virusLikeActivityOpt_default.getDefLockWriteToFloppyDiskBootRecordsAction());
        
        VirusLikeActivityOptions virusLikeActivityOptions = new VirusLikeActivityOptions();
        virusLikeActivityOptions.setOptLowLevelFormatOfHardDiskAction(convertVirusLikeActivityActions(lowHardDisk));
        virusLikeActivityOptions.setOptLockLowLevelFormatOfHardDiskAction(lowHardDiskLock);
        virusLikeActivityOptions.setOptApplyModeLowLevelFormatOfHardDiskAction(applyMode);
        virusLikeActivityOptions.setOptWriteToHardDiskBootRecordsAction(convertVirusLikeActivityActions(writeHardDisk));
        virusLikeActivityOptions.setOptLockWriteToHardDiskBootRecordsAction(writeHardDiskLock);
        virusLikeActivityOptions.setOptApplyModeWriteToHardDiskBootRecordsAction(applyMode);
        virusLikeActivityOptions.setOptWriteToFloppyDiskBootRecordsAction(convertVirusLikeActivityActions(writeFloppyDisk));
        virusLikeActivityOptions.setOptLockWriteToFloppyDiskBootRecordsAction(writeFloppyDiskLock);
        virusLikeActivityOptions.setOptApplyModeWriteToFloppyDiskBootRecordsAction(applyMode);
        return virusLikeActivityOptions;
    }

    // Allow, deny and prompt map across to the agent. Null or any other value throws
    // IllegalArgumentException naming the value.
    private static Integer convertVirusLikeActivityActions(Integer virusLikeAction)
    {
        if (com.ralrora.scm.common.configobject.schema.VirusLikeActivityOptions.ALLOW.equals(virusLikeAction))
        {
            return VirusLikeActivityOptions.ALLOW;
        }
        else if (com.ralrora.scm.common.configobject.schema.VirusLikeActivityOptions.DENY.equals(virusLikeAction))
        {
            return VirusLikeActivityOptions.DENY;
        }
        else if (com.ralrora.scm.common.configobject.schema.VirusLikeActivityOptions.PROMPT.equals(virusLikeAction))
        {
            return VirusLikeActivityOptions.PROMPT;
        }
        throw new IllegalArgumentException("Unknown Virus Like Activity Action: " + virusLikeAction);
    }

    // Scan on execute and scan on modify are always true. Scan on read depends on WhenToScanFiles
    // through getScanOnRead and is null when that attribute is missing or unknown. The one
    // WhenToScanFiles lock covers all three.
    private static  FileScanningOptions getFileScanningOptions(AvPolicy policy, Integer applyMode)
    {
        com.ralrora.scm.common.configobject.schema.FileScanningOptions fileScanningOptions_default = new com.ralrora.scm.common.configobject.schema.FileScanningOptions();
        String baseXPath = "AvAutoProtect/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions";
        Integer whenToScan = (Integer)getValue(policy, baseXPath + "/@WhenToScanFiles", null);
        Boolean scanOnExec = Boolean.TRUE;
        Boolean scanOnRead = getScanOnRead(whenToScan);
        Boolean scanOnModify = Boolean.TRUE;
        Boolean whenToScanLock = (Boolean)getValue(policy, baseXPath + "/@LockWhenToScanFiles", 
        fileScanningOptions_default.getDefLockWhenToScanFiles());
        Boolean scanFilesBackupOpened = (Boolean)getValue(policy, baseXPath + "/@ScanFilesOpenedForBackup", 
        fileScanningOptions_default.getDefLockScanFilesOpenedForBackup());
        Boolean scanFilesBackupOpenedLock = (Boolean)getValue(policy, baseXPath + "/@LockScanFilesOpenedForBackup", 
        fileScanningOptions_default.getDefLockScanFilesOpenedForBackup());
        Boolean deleteNewVirusLock = (Boolean)getValue(policy, baseXPath + "/@LockForLeaveAloneDeleteInfectedOnCreate", 
        fileScanningOptions_default.getDefLockForLeaveAloneDeleteInfectedOnCreate());
        Boolean deleteNewVirus = (Boolean)getValue(policy, baseXPath + "/@ForLeaveAloneDeleteInfectedOnCreate", 
        fileScanningOptions_default.getDefForLeaveAloneDeleteInfectedOnCreate());
        Boolean perserveFileTimesLock = (Boolean)getValue(policy, baseXPath + "/@LockPreserveFileTimes", 
        fileScanningOptions_default.getDefLockPreserveFileTimes());
        Boolean perserveFileTimes = (Boolean)getValue(policy, baseXPath + "/@PreserveFileTimes", 
        fileScanningOptions_default.getDefPreserveFileTimes());
        
        FileScanningOptions fileScanningOptions = new FileScanningOptions();
        fileScanningOptions.setOptScanOnExec(scanOnExec);
        fileScanningOptions.setOptScanOnModify(scanOnModify);
        fileScanningOptions.setOptScanOnRead(scanOnRead);
        fileScanningOptions.setOptLockScanOnExec(whenToScanLock);
        fileScanningOptions.setOptApplyModeScanOnExec(applyMode);
        fileScanningOptions.setOptLockScanOnRead(whenToScanLock);
        fileScanningOptions.setOptApplyModeScanOnRead(applyMode);
        fileScanningOptions.setOptLockScanOnModify(whenToScanLock);
        fileScanningOptions.setOptApplyModeScanOnModify(applyMode);
        fileScanningOptions.setOptScanFilesOpenForBackup(scanFilesBackupOpened);
        fileScanningOptions.setOptLockScanFilesOpenForBackup(scanFilesBackupOpenedLock);
        fileScanningOptions.setOptApplyModeScanFilesOpenForBackup(applyMode);
        fileScanningOptions.setOptApplyModeForLeaveAloneDeleteInfectedOnCreate(applyMode);
        fileScanningOptions.setOptLockForLeaveAloneDeleteInfectedOnCreate(deleteNewVirusLock);
        fileScanningOptions.setOptForLeaveAloneDeleteInfectedOnCreate(deleteNewVirus);
        fileScanningOptions.setOptApplyModePreserveFileTimes(applyMode);
        fileScanningOptions.setOptLockPreserveFileTimes(perserveFileTimesLock);
        fileScanningOptions.setOptPreserveFileTimes(perserveFileTimes);
        return fileScanningOptions;
    }

    // The enable lock also locks the level. The level goes through the converter below, which
    // returns null for unknown values.
    private static HeuristicsOptions getHeuristicsOptions(AvPolicy policy, Integer applyMode)
    {
        com.ralrora.scm.common.configobject.schema.HeuristicsOptions hOptions_default = new com.ralrora.scm.common.configobject.schema.HeuristicsOptions();
        String baseXPath = "AvAutoProtect/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/HeuristicsOptions";
        Boolean enableBloodhound = (Boolean)getValue(policy, baseXPath + "/@EnableBloodhound", 
        hOptions_default.getDefEnableBloodhound());
        Boolean enableBloodhoundLock = (Boolean)getValue(policy, baseXPath + "/@LockBloodhoundOptions", 
        hOptions_default.getDefLockBloodhoundOptions());
        Integer bloodhoundLevel = (Integer)getValue(policy, baseXPath + "/@BloodhoundLevel", 
        hOptions_default.getDefBloodhoundLevel());

        HeuristicsOptions heuristicsOptions = new HeuristicsOptions();
        heuristicsOptions.setOptEnableBloodhound(enableBloodhound);
        heuristicsOptions.setOptLockEnableBloodhound(enableBloodhoundLock);
        heuristicsOptions.setOptApplyModeEnableBloodhound(applyMode);
        heuristicsOptions.setOptBloodhoundLevel(convertBloodhoundLevel(bloodhoundLevel));
        heuristicsOptions.setOptLockBloodhoundLevel(enableBloodhoundLock);
        heuristicsOptions.setOptApplyModeBloodhoundLevel(applyMode);
        return heuristicsOptions;
    }

    // Default, low and high map to the agent constants; anything else, including null, returns
    // null.
    private static Integer convertBloodhoundLevel(Integer bloodhoundLevel)
    {
        if (com.ralrora.scm.common.configobject.schema.HeuristicsOptions.DEFAULT.equals(bloodhoundLevel))
        {
            return HeuristicsOptions.DEFAULT;
        }
        else if (com.ralrora.scm.common.configobject.schema.HeuristicsOptions.LOW.equals(bloodhoundLevel))
        {
            return HeuristicsOptions.LOW;
        }
        else if (com.ralrora.scm.common.configobject.schema.HeuristicsOptions.HIGH.equals(bloodhoundLevel))
        {
            return HeuristicsOptions.HIGH;
        }
        return null;
    }

    /**
     * Maps the schema "when to scan" value to the agent's scan-on-read flag.
     * @param whenToScan the base condition.   
     * @return the Boolean condition for the scanOnRead, or null if unknown.
     */
    private static Boolean getScanOnRead(Integer whenToScan)
    {
        
        if ( whenToScan == null )
        {
            return null;
        }
        if (com.ralrora.scm.common.configobject.schema.FileScanningOptions.ON_MODIFIED.equals(whenToScan))
        {
            return Boolean.FALSE;
        }
        else if (com.ralrora.scm.common.configobject.schema.FileScanningOptions.ON_ACCESSED_OR_MODIFIED.equals(whenToScan))
        {
            return Boolean.TRUE;
        }
     
        return null;
    }
    
    // SYSTEM_START gives false, any other non-null value gives true, and null stays null.
    private static Boolean convertWhenToLoadAp(Integer whenToLoad) {
        if (whenToLoad == null) {
            return null;
        }
        if(ApFileAdvancedOptions.SYSTEM_START.equals(whenToLoad)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
    // AP_RESTART gives true, any other non-null value gives false, and null stays null.
    private static Boolean convertWhenToReloadLoadAp(Integer whenToReload) {
        if (whenToReload == null) {
            return null;
        }
        if(ApFileAdvancedOptions.AP_RESTART.equals(whenToReload)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
    
    // Four schema actions map to agent quarantine actions; null or an unknown value returns null.
    private static Integer convertActionOnNewDefs(Integer action) {
        if (action == null) {
            return null;
        }
        if (AvQuarantine.REPAIR_AND_RESTORE.equals(action)) {
            return AVQuarantine.REPAIR_AND_RESTORE;
        }
        else if(AvQuarantine.REPAIR_WITHOUT_RESTORE.equals(action)) {
            return AVQuarantine.REPAIR_WITHOUT_RESTORE;
        }
        else if(AvQuarantine.PROMPT.equals(action)) {
            return AVQuarantine.PROMPT;
        }
        else if(AvQuarantine.DO_NOTHING.equals(action)) {
            return AVQuarantine.DO_NOTHING;
        }
        return null;
    }
    
    // The two known schema protocols map to the forwarding constants; null or anything else
    // returns null.
    private static Integer convertProtocol(Integer protocol) {
        if (protocol == null) {
            return null;
        }
        
        if (SubmitToQServer.IP.equals(protocol)) {
            return Forwarding.QSFORWARDING_IP;
        }
        else if(SubmitToQServer.SPX.equals(protocol)) {
            return Forwarding.QSFORWARDING_SPX;
        }
        
        return null;
    }
    
    // Each of the seven schema options maps to a fixed Long value; null or an unknown option
    // returns null.
    private static Long convertStorageMigrationOption(Integer option) {
        if (option == null) {
            return null;
        }
        if(StorageMigration.SKIP_OFFLINE_FILES.equals(option)) {
            return new Long(0x400000);
        }
        if(StorageMigration.SKIP_SPARSE_FILES.equals(option)) {
            return new Long(0x800000);
        }
        if(StorageMigration.SKIP_REPARSE_POINT.equals(option)) {
            return new Long(0xC00000);
        }
        if(StorageMigration.SCAN_RESIDENT_PORTIONS.equals(option)) {
            return new Long(0x1000000);
        }
        if(StorageMigration.SCAN_ALL_FORCE_DEMIGRATION.equals(option)) {
            return new Long(0x00000000);
        }
        if(StorageMigration.SCAN_ALL_NO_DEMIGRATION.equals(option)) {
            return new Long(0x1400000);
        }
        if(StorageMigration.SCAN_RECENT_NO_DEMIGRATION.equals(option)) {
            return new Long(0x1800000);
        }
        return null;
    }
    
    // Accessed, modified and created map to the agent StorageMigration constants; null or anything
    // else returns null.
    private static Integer convertAccessType(Integer accessType) {
        if (accessType == null) {
            return null;
        }
        if (StorageMigration.ACCESSED.equals(accessType)) {
            return com.ralrora.scm.common.configobject.agent.StorageMigration.ACCESSED;
        }
        else if (StorageMigration.MODIFIED.equals(accessType)) {
            return com.ralrora.scm.common.configobject.agent.StorageMigration.MODIFIED;
        }
        else if (StorageMigration.CREATED.equals(accessType)) {
            return com.ralrora.scm.common.configobject.agent.StorageMigration.CREATED;
        }
        return null;
    }
    
    // Instance accessor for the static maximum timestamp; every instance returns the same value,
    // and it is -1 until a policy has been compiled.
    public long getLastestT() {
        return latestTime;
    }

    // Returns the static set itself, not a copy, so the clear at the start of the next compile is
    // visible through a reference kept from an earlier call.
    public Set getMyIdList() {
        return myIdList;
    }
    
    // Empties the shared link cache. compile calls it when cleanLinkMap is true or a scan lookup
    // fails; after a batch of calls with cleanLinkMap false, the caller has to call it.
    public static void clearPolicyApplyModeLinkMap() {
    	policyApplyModeLinkMap.clear();
    }
}
