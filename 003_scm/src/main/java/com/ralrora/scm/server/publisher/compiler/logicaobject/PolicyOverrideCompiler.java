/*
 * Turns one server-side policy override into an agent GEHPolicy that holds three links, one each
 * to a Windows, Mac and Linux general exception object. Each of those objects is also added to its
 * zone in the supplied GlobalGroups. Each platform builder walks the override items and turns
 * every kind of override into a GlobalException* entry through the static helpers, translating the
 * server action with convertServerActionToAgentAction. Built links are cached in a static map
 * keyed by policy id and class name, so callers compiling several policies can reuse them and
 * clear the map afterwards. The static id set and latest timestamp are shared by every caller and
 * are read back through getMyIdList and getLastestT.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.EndpointRestrictions;
import com.ralrora.scm.common.configobject.agent.GEHGeneral;
import com.ralrora.scm.common.configobject.agent.GEHGeneralZone;
import com.ralrora.scm.common.configobject.agent.GEHPolicy;
import com.ralrora.scm.common.configobject.agent.GlobalExceptionAuthorization;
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
import com.ralrora.scm.common.configobject.schema.ApplicationEventFilter;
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
import com.ralrora.scm.common.configobject.schema.TamperProtectionOverride;
import com.ralrora.scm.common.configobject.schema.URLDomainOverride;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PolicyOverrideCompiler implements CompilerInt {

	/**
	 * Highest timestamp seen across all compile calls. It starts at -1 and is only ever raised,
	 * never reset, in this class.
	 */
	private static long latestTime = -1;
	/**
	 * Prefix value meaning "no prefix variable". The prefix checks compare against it
	 * case-insensitively, so "[none]" also counts.
	 */
	private static String NONE = "[None]";
    private static String LINUX_FILE_SEPRATOR = "/";
	/**
	 * Ids of the policy overrides from the most recent compile. It is cleared at the start of
	 * every non-null compile, so it holds at most one id afterwards.
	 */
	private static Set<String> myIdList = new HashSet<String>();
	/**
	 * Cache of built links, keyed by the policy override id followed by a fully qualified config
	 * class name. It is static and shared, so it lives across calls until
	 * clearPolicyApplyModeLinkMap runs.
	 */
	private static Map<String,Link> policyApplyModeLinkMap = new HashMap<String,Link>();
	
	/**
	 * Single-policy entry point. It passes true for the cache flag, so the link map is emptied
	 * before returning and the next call rebuilds every link.
	 */
	public static GEHPolicy compile(PolicyOverride serverPolicyOverride, UserInterface userInterface, GlobalGroups globalGroup, 
										GUID domainID, String locationId) throws ServerException {
		return compile(serverPolicyOverride, userInterface, globalGroup, domainID, true, locationId);
	}
	
	public static GEHPolicy compile(PolicyOverride serverPolicyOverride,
			UserInterface userInterface, GlobalGroups globalGroup, 
			GUID domainID, boolean clearPolicyApplyModeLinkCache, String locationId) throws ServerException {
		
		// A null override returns null before any shared state is touched, so myIdList and
		// latestTime keep their earlier contents.
		if (serverPolicyOverride == null) {
			return null;
		}
		myIdList.clear();
		GEHPolicy agentGEHPolicy = new GEHPolicy();
		String serverPolicyOverrideID = serverPolicyOverride.getId();
		// Key example: for id "P1" the key is "P1" followed directly by the GEHGeneral class name.
		// The Mac and Linux keys differ only in the class name, so one policy owns three separate
		// cache entries.
		String gehGeneralLinkKey = serverPolicyOverrideID + GEHGeneral.class.getName();
		Link gehGeneralLink = policyApplyModeLinkMap.get(gehGeneralLinkKey);
		// On a cache hit the GEHGeneral is not rebuilt and nothing is added to the given
		// GlobalGroups zone. Only the cached link is attached to the new policy.
		if(gehGeneralLink == null) {
			gehGeneralLink = getGEHLink(serverPolicyOverride, globalGroup, locationId);
			policyApplyModeLinkMap.put(gehGeneralLinkKey, gehGeneralLink);
		}
		agentGEHPolicy.addLink(gehGeneralLink);
	
		String macGehGeneralLinkKey = serverPolicyOverrideID + MacGEHGeneral.class.getName();
		Link macGehGeneralLink = policyApplyModeLinkMap.get(macGehGeneralLinkKey);
        if(macGehGeneralLink == null) {
			macGehGeneralLink = getMacintoshGEHLink(serverPolicyOverride, globalGroup, locationId);
			policyApplyModeLinkMap.put(macGehGeneralLinkKey, macGehGeneralLink);
        }
        agentGEHPolicy.addLink(macGehGeneralLink);
        
		String linuxGehGeneralLinkKey = serverPolicyOverrideID + LinuxGEHGeneral.class.getName();
		Link linuxGehGeneralLink = policyApplyModeLinkMap.get(linuxGehGeneralLinkKey);
        if(linuxGehGeneralLink == null) {
			linuxGehGeneralLink = getLinuxGEHLink(serverPolicyOverride, globalGroup, locationId);
			policyApplyModeLinkMap.put(linuxGehGeneralLinkKey, linuxGehGeneralLink);
        }
        agentGEHPolicy.addLink(linuxGehGeneralLink);
		
		// The id is recorded after all three links are in place, and myIdList was cleared just
		// before, so only this policy's id remains.
		myIdList.add(serverPolicyOverride.getId());
		// The stored value becomes the maximum of every timestamp Util reports. For example,
		// earlier 500 and now 300 leave it at 500, and a later 700 raises it to 700.
		long curTime = Util.getLastestT(serverPolicyOverride);
		if (curTime > latestTime) {
			latestTime = curTime;
		}

		// callers compiling several policies in a row keep the cache and clear it afterwards
		if(clearPolicyApplyModeLinkCache) {
            PolicyOverrideCompiler.clearPolicyApplyModeLinkMap();
		}
		
		return agentGEHPolicy;
	}
	
    /**
     * Empties the shared link cache. Callers that pass false to compile must call this themselves
     * once their batch is done, or stale links are reused on later compiles of the same ids.
     */
    public static void clearPolicyApplyModeLinkMap() {
    	policyApplyModeLinkMap.clear();
    }
    
	/**
	 * Builds the Windows config, then creates the GEHGeneral zone in the GlobalGroups on first use
	 * and appends the config to it. The returned link points to the config by type name, zone type
	 * name and config name, so the link and the zone entry must stay in step.
	 */
	private static Link getGEHLink(PolicyOverride serverPolicyOverride, GlobalGroups gg, String locationId) {
		Link link = new Link();
		GEHGeneral config = getGEHGeneral(serverPolicyOverride, locationId);
		GEHGeneralZone zone = gg.getOptGEHGeneralZone();
		if (zone == null) {
			zone = new GEHGeneralZone();
			gg.setOptGEHGeneralZone(zone);
		}
		zone.addGEHGeneral(config);
		link.setType(config.getObjectTypeName());
		link.setZone(zone.getObjectTypeName());
		link.setContent(config.getName());
		return link;
	}
	
	private static Link getLinuxGEHLink(PolicyOverride serverPolicyOverride, GlobalGroups gg, String locationId) {
		Link link = new Link();
		LinuxGEHGeneral config = getLinuxGEHGeneral(serverPolicyOverride, locationId);
		LinuxGEHGeneralZone zone = gg.getOptLinuxGEHGeneralZone();
		if (zone == null) {
			zone = new LinuxGEHGeneralZone();
			gg.setOptLinuxGEHGeneralZone(zone);
		}
		zone.addLinuxGEHGeneral(config);
		link.setType(config.getObjectTypeName());
		link.setZone(zone.getObjectTypeName());
		link.setContent(config.getName());
		return link;
	}
	
	/**
	 * Every override item is checked for each kind of override it may carry (tamper, heuristic,
	 * security risk, DNS host file, URL domain), and each kind found adds its own entries. One
	 * item can therefore add several entries of different types.
	 */
	private static GEHGeneral getGEHGeneral(PolicyOverride serverPolicyOverride, String locationId) {
		if (serverPolicyOverride == null) {
			return null;
		}
		int noOfExceptions = serverPolicyOverride.getOverrideItemCount();
		GEHGeneral gehGeneral = new GEHGeneral();
		gehGeneral.setName(CompilerUtil.createName(gehGeneral, locationId));
		// Every platform builder in this class stamps the same version string onto its config.
		gehGeneral.setOptVersion("1.1.1");

		for (int i = 0; i < noOfExceptions; i++) {
			OverrideItem oItem = serverPolicyOverride.getOverrideItem(i);
			HeuristicPolicyOverride hpp = oItem.getOptHeuristicPolicyOverride();
			SecurityRiskOverride sRisk = oItem.getOptSecurityRiskOverride();
			TamperProtectionOverride tamper = oItem.getOptTamperProtectionOverride();
			URLDomainOverride domain = oItem.getOptURLDomainOverride();
			DnsHostFileOverride dnsHostFileOveride = oItem.getOptDnsHostFileOverride();
			// The same server action is passed to every entry built from this item.
			Integer action = oItem.getAction();
			// A tamper override can carry both a permitted application and an event filter. Each
			// one present adds its own entry.
			if (tamper != null) {
				//GlobalExceptionAuthorization : Permitted Application
				PermittedApplication pApp = tamper.getOptPermittedApplication();
				//GlobalExceptionFilter : Application Event Filter
				ApplicationEventFilter appfilter = tamper.getOptApplicationEventFilter();
				if (pApp != null) {
					GlobalExceptionAuthorization gAuthorization = getGlobalExceptionAuthorization(pApp, action);
					gehGeneral.addGlobalExceptionAuthorization(gAuthorization);
				}
				if (appfilter != null) {
					GlobalExceptionFilter gFilter = getGlobalExceptionFilter(appfilter, action);
					gehGeneral.addGlobalExceptionFilter(gFilter);
				}
			}

			if (hpp != null) {
				DetectedProcesses dProcess = hpp.getOptDetectedProcesses();
				ProcessesToDetect pToDetect = hpp.getOptProcessesToDetect();
				if (dProcess != null) {
					GlobalExceptionFileHash gFileHash = getGlobalExceptionFileHash(dProcess, action);
					gehGeneral.addGlobalExceptionFileHash(gFileHash);
					String altChecksum = dProcess.getOptAltChecksum();
					// An alternate checksum that begins with "1:" adds a second file hash entry.
					// It comes from a clone of the process whose checksum is replaced by the
					// alternate. If cloning throws, the stack trace is printed and only the first
					// hash entry stays.
					if((altChecksum!= null) && (altChecksum.startsWith("1:"))) {
						try {
							DetectedProcesses dProcess2 = (DetectedProcesses)dProcess.clone();
							dProcess2.setChecksum(dProcess.getOptAltChecksum());
							gFileHash = getGlobalExceptionFileHash(dProcess2, action);
							gehGeneral.addGlobalExceptionFileHash(gFileHash);
						}
						catch(Exception e) {
							// ignore clone() exception
							e.printStackTrace();
						}
					}
				}
				if (pToDetect != null) {
					GlobalExceptionFileName gFileName = getGlobalExceptionFileNameforHPP(pToDetect, action);
					gehGeneral.addGlobalExceptionFileName(gFileName);
				}
			}

			if (sRisk != null) {
				// An unset scan category value falls back to the default. The same value is then
				// passed to the file name, extension and directory entries of this item.
				Integer scanCategories = sRisk.getOptScanCategories();
				if (scanCategories == null) {
					scanCategories = sRisk.getDefScanCategories();
				}
				KnownRiskOverrride knownRisk = sRisk.getOptKnownRiskOverrride();
				if (knownRisk != null) {
					GlobalExceptionPVID gPVID = getGlobalExceptionPVID(knownRisk, action);
					gehGeneral.addGlobalExceptionPVID(gPVID);
				}

				FileOverride fileOverride = sRisk.getOptFileOverride();
				// A file override with no OS set is treated as Windows. Mac file overrides are
				// taken only by getMacGEHGeneral, which matches MAC exactly.
				if (fileOverride != null && (FileOverride.WINDOWS.equals(fileOverride.getOptOS()) || fileOverride.getOptOS() == null)) {
					ArrayList<GlobalExceptionFileName> gFileNames = getGlobalExceptionFileName(fileOverride, action, scanCategories);
					for (int j = 0; j < gFileNames.size(); j++) {
						gehGeneral.addGlobalExceptionFileName(gFileNames.get(j));
					}
					// The helper returns null when the file override has no ADC protection
					// technology, so only overrides with ADC add a file control entry.
					GlobalExceptionSysferExclusionFileControl gControlExt = getGlobalExceptionFileControl(fileOverride, action);
					if (gControlExt != null) {
						gehGeneral.addGlobalExceptionSysferExclusionFileControl(gControlExt);
					}
					
				}

				//file extension
				Extension extOverride = sRisk.getOptExtension();
				if (extOverride != null) {
					String os = (extOverride.getOptOSType() == null) ? extOverride.getDefOSType() : extOverride
							.getOptOSType();
					// For a non-Windows extension, continue jumps straight to the next override
					// item. The directory, DNS host file and URL domain parts of this same item
					// are then never processed.
					if(!"Windows".equals(os)) {
						continue;
					}
					GlobalExceptionFileExtension gFileExt = getGlobalExceptionFileExtension(extOverride, action, scanCategories);
					gehGeneral.addGlobalExceptionFileExtension(gFileExt);
				}
				//directory
				DirectoryOverride dir = sRisk.getOptDirectoryOverride();
				if (dir != null) {
					String os = (dir.getOptOSType() == null) ? dir.getDefOSType() : dir.getOptOSType();
					// For a non-Windows directory, continue likewise skips this item's DNS host
					// file and URL domain parts.
					if(!"Windows".equals(os)) {
						continue;
					}
					
					// A missing scan type is replaced by 0 and then compared with the same
					// constants as a stored value. A value that matches none of the branches adds
					// nothing for this directory.
					Integer scanType = dir.getOptScanType();
					if (scanType == null) {
						scanType = new Integer(0);
					}

					// An ALL scan type expands into three entries: a risk directory, a heuristic
					// directory and a file control entry for the same path.
					if (scanType.equals(DirectoryOverride.ALL)) {

						GlobalExceptionDirectory gDirectory = getGlobalExceptionDirectory(dir, 
								action, GlobalExceptionDirectory.GEPT_RISK, scanCategories);
						
						gehGeneral.addGlobalExceptionDirectory(gDirectory);
						gDirectory = getGlobalExceptionDirectory(dir, 
								action, GlobalExceptionDirectory.GEPT_HPP, scanCategories);
						gehGeneral.addGlobalExceptionDirectory(gDirectory);

						GlobalExceptionSysferExclusionFileControl sysferControl = getGlobalExceptionFileControl(dir, action);
						gehGeneral.addGlobalExceptionSysferExclusionFileControl(sysferControl);
					} else if (scanType.equals(DirectoryOverride.GEPT_HPP) || 
								scanType.equals(DirectoryOverride.GEPT_RISK)) {

						// Maps the server-side scan type constant to the matching agent constant,
						// because a single-technology directory produces one entry.
						int protectionTch = scanType.equals(DirectoryOverride.GEPT_HPP) ? 
										GlobalExceptionDirectory.GEPT_HPP : GlobalExceptionDirectory.GEPT_RISK;
										
						GlobalExceptionDirectory gDirectory = getGlobalExceptionDirectory(dir, action, 
										protectionTch, scanCategories);
						gehGeneral.addGlobalExceptionDirectory(gDirectory);
					} else if (scanType.equals(DirectoryOverride.GEPT_ADC)) {
						GlobalExceptionSysferExclusionFileControl sysferControl = getGlobalExceptionFileControl(dir, action);
						gehGeneral.addGlobalExceptionSysferExclusionFileControl(sysferControl);
					}
				}
			}
			
			if(dnsHostFileOveride != null){
				gehGeneral.addGlobalExceptionDnsHostFileChange(getGlobalExceptionDnsHostFileChange(dnsHostFileOveride,action));
			}
			
			if (domain != null) {
				GlobalExceptionURLDomain gUrlDomain = getGlobalExceptionURLDomain(domain, action);
				gehGeneral.addGlobalExceptionURLDomain(gUrlDomain);
			}
		}
		// Restrictions are set after the loop, so they apply even when the policy has no override
		// items.
		setEndPointRestrictions(serverPolicyOverride, gehGeneral);
		return gehGeneral;
	}
	
	
	/**
	 * Linux config: only security-risk extension and directory overrides whose resolved OS is
	 * exactly "Linux" are used. Other override kinds on an item are ignored.
	 */
	private static LinuxGEHGeneral getLinuxGEHGeneral(PolicyOverride serverPolicyOverride, String locationId) {
		if (serverPolicyOverride == null) {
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
			if (sRisk != null) {
				Integer scanCategories = sRisk.getOptScanCategories();
				if (scanCategories == null) {
					scanCategories = sRisk.getDefScanCategories();
				}

				//file extension
				Extension extOverride = sRisk.getOptExtension();
				if (extOverride != null) {
					String os = (extOverride.getOptOSType() == null) ? extOverride.getDefOSType() : extOverride
							.getOptOSType();
					// As on Windows, a non-Linux extension skips the directory part of the same
					// item through continue.
					if(!"Linux".equals(os))
						continue;
					
					GlobalExceptionFileExtension gFileExt = getGlobalExceptionFileExtension(extOverride, action, scanCategories);
					gehGeneral.addGlobalExceptionFileExtension(gFileExt);
				}
				//directory
				DirectoryOverride dir = sRisk.getOptDirectoryOverride();
				if (dir != null) {
					String os = (dir.getOptOSType() == null) ? dir.getDefOSType() : dir.getOptOSType();
					if(!"Linux".equals(os))
						continue;
					
					// Only a scan type equal to GEPT_RISK produces a directory entry. A null scan
					// type is not replaced here, so it adds nothing. The entry is built in Linux
					// mode, which changes how the prefix and a leading slash are handled.
					Integer scanType = dir.getOptScanType();
					//we only set for GEPT_RISK object 
					if(DirectoryOverride.GEPT_RISK.equals(scanType)){
						int protectionTch = scanType.intValue() == DirectoryOverride.GEPT_HPP.intValue() ? 
										GlobalExceptionDirectory.GEPT_HPP : GlobalExceptionDirectory.GEPT_RISK;
										
						GlobalExceptionDirectory gDirectory = getGlobalExceptionDirectory(dir, action, 
										protectionTch, scanCategories,"Linux");
						gehGeneral.addGlobalExceptionDirectory(gDirectory);
					}			
				}

			}
		}
		// This call resolves to the LinuxGEHGeneral overload, which sets only the directory and
		// extension locks.
		setEndPointRestrictions(serverPolicyOverride, gehGeneral);
		return gehGeneral;
	}

	
	/**
	 * Each lock flag takes the override's explicit value when one is set and the default
	 * otherwise. For example, a null getOptLockFile with a default of true sets the file name lock
	 * to true. Eight flags are copied, each into the agent field for its exception type.
	 */
	static void setEndPointRestrictions(PolicyOverride serverPolicyOverride, GEHGeneral gehGeneral) {
		EndpointRestrictions endpointRestrictions = new EndpointRestrictions();
		gehGeneral.setOptEndpointRestrictions(endpointRestrictions);
		PolicyOverride spo = serverPolicyOverride;
		
		Boolean lock = null;
		lock = (spo.getOptLockFile() == null) ? spo.getDefLockFile() : spo.getOptLockFile();
		endpointRestrictions.setOptLockGlobalExceptionFileName(lock);
		lock = (spo.getOptLockKnownRisk() == null) ? spo.getDefLockKnownRisk() : spo.getOptLockKnownRisk();
		endpointRestrictions.setOptLockGlobalExceptionPVID(lock);
		lock = (spo.getOptLockDirectory() == null) ? spo.getDefLockDirectory() : spo.getOptLockDirectory();	
		endpointRestrictions.setOptLockGlobalExceptionDirectory(lock);
		lock = (spo.getOptLockDirectoryForTruScan() == null) ? spo.getDefLockDirectoryForTruScan() : spo.getOptLockDirectoryForTruScan();	
		endpointRestrictions.setOptLockGlobalExceptionDirectoryForTruScan(lock);
		lock = (spo.getOptLockExtension() == null) ? spo.getDefLockExtension() : spo.getOptLockExtension();	
		endpointRestrictions.setOptLockGlobalExceptionFileExtension(lock);
		lock = (spo.getOptLockDetectedProcesses() == null) ? spo.getDefLockDetectedProcesses() : spo.getOptLockDetectedProcesses();	
		endpointRestrictions.setOptLockGlobalExceptionFileHash(lock);
		lock = (spo.getOptLockURLDomain() == null) ? spo.getDefLockURLDomain() : spo.getOptLockURLDomain();	
		endpointRestrictions.setOptLockGlobalExceptionURLDomain(lock);
		lock = (spo.getOptLockDnsOrHostFileChange() == null) ? spo.getDefLockDnsOrHostFileChange() : spo.getOptLockDnsOrHostFileChange();
		endpointRestrictions.setOptLockGlobalExceptionDnsOrHostFileChange(lock);
	}
	

	/**
	 * Linux counterpart that copies only the directory and extension lock flags, with the same
	 * explicit-or-default rule.
	 */
	static void setEndPointRestrictions(PolicyOverride serverPolicyOverride, LinuxGEHGeneral gehGeneral) {
		EndpointRestrictions endpointRestrictions = new EndpointRestrictions();
		gehGeneral.setOptEndpointRestrictions(endpointRestrictions);
		PolicyOverride spo = serverPolicyOverride;
		
		Boolean lock = null;
		lock = (spo.getOptLockDirectory() == null) ? spo.getDefLockDirectory() : spo.getOptLockDirectory();	
		endpointRestrictions.setOptLockGlobalExceptionDirectory(lock);
		lock = (spo.getOptLockExtension() == null) ? spo.getDefLockExtension() : spo.getOptLockExtension();	
		endpointRestrictions.setOptLockGlobalExceptionFileExtension(lock);
	}
	
	
	/**
	 * Known-risk entry under the risk technology, with the admin owner. Both first and second
	 * action get the same converted action, and the PVID value is left unset when the override
	 * carries none.
	 */
	static GlobalExceptionPVID getGlobalExceptionPVID(KnownRiskOverrride knownRisk, Integer action) {
		GlobalExceptionPVID gPVID = new GlobalExceptionPVID();
		gPVID.setOptProtectionTechnology(GlobalExceptionPVID.GEPT_RISK);
		gPVID.setOptFirstAction(convertServerActionToAgentAction(action));
		gPVID.setOptSecondAction(convertServerActionToAgentAction(action));
		gPVID.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
		if (knownRisk.getOptPVID() != null)
			gPVID.setOptValue(knownRisk.getOptPVID());
		gPVID.setOptName(knownRisk.getSecurityRiskName());
		return gPVID;
	}

	/**
	 * Builds the Windows file name entries. With no protection technologies, exactly one risk
	 * entry is returned. Otherwise there is one entry per technology except ADC, which is handled
	 * separately as a file control. An override whose only technology is ADC therefore yields an
	 * empty list.
	 */
	static ArrayList<GlobalExceptionFileName> getGlobalExceptionFileName(FileOverride file, Integer action, Integer scanCategories) {
		ArrayList<GlobalExceptionFileName> gehFileExceptions = new ArrayList<GlobalExceptionFileName>();
		if (file.getProtectionTechnologyCount() == 0) {
			GlobalExceptionFileName gFileName = new GlobalExceptionFileName();
			gFileName.setOptProtectionTechnology(GlobalExceptionFileName.GEPT_RISK);
			gFileName.setOptFirstAction(convertServerActionToAgentAction(action));
			gFileName.setOptSecondAction(convertServerActionToAgentAction(action));
			gFileName.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
			gFileName.setOptScanCategories(scanCategories);

			String filePath = "";
			String prefix = file.getPrefixVariable();
			// The prefix must not be null because trim is called on it. A prefix such as "SYSTEM"
			// with path "\app\x.exe" gives "%SYSTEM%\app\x.exe". A blank or "[None]" prefix leaves
			// the bare path.
			if (prefix.trim().length() > 0 && ! prefix.equalsIgnoreCase(NONE)) {
				filePath = "%" + prefix + "%";
			}
			filePath += file.getFilePath();
			gFileName.setOptValue(filePath);
			gFileName.setOptName(filePath);
			gehFileExceptions.add(gFileName);
		} else {
			for (int i = 0; i < file.getProtectionTechnologyCount(); i++) {
				ProtectionTechnology pTect = file.getProtectionTechnology(i);
				if (pTect.getScanType().equals(ProtectionTechnology.GEPT_ADC)) {
					continue;
				}
				GlobalExceptionFileName gFileName = new GlobalExceptionFileName();
				// Only security-risk technologies receive scan categories. Heuristic ones do not,
				// and any other scan type is still added but with no protection technology set.
				if (pTect.getScanType().equals(ProtectionTechnology.GEPT_SECURITY_RISK)) {
					gFileName.setOptProtectionTechnology(GlobalExceptionFileName.GEPT_RISK);
					gFileName.setOptScanCategories(scanCategories);
				}
				else if (pTect.getScanType().equals(ProtectionTechnology.GEPT_HPP)) {
					gFileName.setOptProtectionTechnology(GlobalExceptionFileName.GEPT_HPP);
				}
				
				gFileName.setOptFirstAction(convertServerActionToAgentAction(action));
				gFileName.setOptSecondAction(convertServerActionToAgentAction(action));
				gFileName.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);

				String filePath = "";
				String prefix = file.getPrefixVariable();
				if (prefix.trim().length() > 0 && ! prefix.equalsIgnoreCase(NONE)) {
					filePath = "%" + prefix + "%";
				}
				filePath += file.getFilePath();
				gFileName.setOptValue(filePath);
				gFileName.setOptName(filePath);
				gehFileExceptions.add(gFileName);
			}
		}
		
		return gehFileExceptions;
	}

	/**
	 * URL domain entry under the risk technology. The host string is used as both value and name.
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
	 * Returns null unless some protection technology is ADC. If several are ADC, each one builds a
	 * new object and the last one wins, including its exclude-child-processes setting.
	 */
	static GlobalExceptionSysferExclusionFileControl getGlobalExceptionFileControl (FileOverride fOver, Integer action) {
		GlobalExceptionSysferExclusionFileControl gFileControl = null;
		//Excludes ADC for the given file.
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
					
					String fileControStr = "";	
					String prefix = fOver.getPrefixVariable();
					// Same path rule as the file name entries: a prefix that is neither blank nor
					// "[None]" is wrapped in percent signs ahead of the file path.
					if (prefix.trim().length() > 0 && ! prefix.equalsIgnoreCase(NONE)) {
						fileControStr = "%" + prefix + "%";
					}
					fileControStr += fOver.getFilePath();
					gFileControl.setOptValue(fileControStr);
					gFileControl.setOptName(fileControStr);
					gFileControl.setOptACExcludeChildProcesses(pTech.getOptACExcludeChildProcesses());
				} 
			}
		} 
		return gFileControl;
		
	}
	
	
	/**
	 * Unlike the file-override version, this always returns an entry. Callers choose when to use
	 * it from the directory scan type (ALL or ADC).
	 */
	static GlobalExceptionSysferExclusionFileControl getGlobalExceptionFileControl (DirectoryOverride dOver, Integer action) {
		GlobalExceptionSysferExclusionFileControl gFileControl = new GlobalExceptionSysferExclusionFileControl();
				
		//Currently only for GEPT_ADC
		gFileControl.setOptProtectionTechnology(GlobalExceptionFileName.GEPT_RISK);
		
		gFileControl.setOptFirstAction(convertServerActionToAgentAction(action));
		gFileControl.setOptSecondAction(convertServerActionToAgentAction(action));
		gFileControl.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
		
		String fileControStr = "";	
		String prefix = dOver.getPrefixVariable();
		if (prefix.trim().length() > 0 && ! prefix.equalsIgnoreCase(NONE)) {
			fileControStr = "%" + prefix + "%";
		}
		// A missing directory path leaves only the prefix part, or an empty string when there is
		// no usable prefix.
		if (dOver.getOptDirectoryPath() != null) {
			fileControStr += dOver.getOptDirectoryPath();
		}
		gFileControl.setOptValue(fileControStr);
		gFileControl.setOptName(fileControStr);
		
		return gFileControl;
	}
	

	/**
	 * Extension entry under the risk technology. The extension content serves as both value and
	 * name, and the scan categories are attached.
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
	 * Windows form of the directory builder. It fixes the OS to "Windows", so the prefix is
	 * wrapped in percent signs rather than mapped.
	 */
	static GlobalExceptionDirectory getGlobalExceptionDirectory(DirectoryOverride dir,
			Integer action, int protectionTch, Integer scanCategories) {
		return getGlobalExceptionDirectory(dir, action, protectionTch, scanCategories,"Windows");
	}
	
	/**
	 * Builds a directory entry. The path is the prefix part plus the directory path, and the name
	 * adds the extension list when there is one.
	 */
	static GlobalExceptionDirectory getGlobalExceptionDirectory(DirectoryOverride dir,
			Integer action, int protectionTch, Integer scanCategories, String osType) {
		GlobalExceptionDirectory gDirectory = new GlobalExceptionDirectory();
		gDirectory.setOptProtectionTechnology(protectionTch);
		gDirectory.setOptFirstAction(convertServerActionToAgentAction(action));
		gDirectory.setOptSecondAction(convertServerActionToAgentAction(action));
		gDirectory.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);

		String fullpathDir = "";
		String prefix = dir.getPrefixVariable();
		if (prefix.trim().length() > 0) {
			// In Linux mode any non-blank prefix, including "[None]", goes through
			// ConstantValue.getLinuxProfileDirKeys. The "[None]" check applies only to the
			// percent-sign form used for other OS types.
			if( "Linux".equalsIgnoreCase(osType)) {
				fullpathDir = ConstantValue.getLinuxProfileDirKeys(prefix);
			}
			else if (! prefix.equalsIgnoreCase(NONE)){
				fullpathDir = "%" + prefix + "%";
			}
		}
		String path = dir.getOptDirectoryPath();	
		if (path != null) {
			// In Linux mode a leading "/" is dropped before appending. For example, "/var/log"
			// becomes "var/log", joined directly after whatever the prefix produced, or used alone
			// when the prefix is blank.
			if("Linux".equalsIgnoreCase(osType) && path.indexOf(LINUX_FILE_SEPRATOR) == 0)
				path = path.substring(1);
			fullpathDir += path;
		}
		
		gDirectory.setOptValue(fullpathDir);
		if (dir.getOptExcludeSubDirectories() != null) {
			//Exclude Subdirectories on the server is the reverse of Include Subdirectories on the agent
			gDirectory.setOptExcludeSubdirectories(!dir.getOptExcludeSubDirectories());
		}

		// Extensions are joined with a comma after each one. For example, "exe" and "dll" give
		// "exe,dll,", and a directory "%X%\logs" is then named "%X%\logs:exe,dll,".
		int extCount = dir.getExtensionCount();
		StringBuilder extension = new StringBuilder();
		for (int i = 0; i < extCount; i++) {
			extension.append(dir.getExtension(i).getContent());
			extension.append(",");
		}
		gDirectory.setOptExtensionList(extension.toString());
		if (extension.toString().trim().length() > 0) {    //Name includes the extension list when there is one.
			gDirectory.setOptName(fullpathDir + ":" + extension);
		} else	{
			gDirectory.setOptName(fullpathDir);
		}

		// Scan categories are attached only to risk entries. Heuristic directory entries go out
		// without them.
		if (GlobalExceptionDirectory.GEPT_RISK.intValue() == protectionTch) {
			gDirectory.setOptScanCategories(scanCategories);
		}
		
		return gDirectory;
	}

	/**
	 * Heuristic file hash entry. The checksum is the value and the process name is the name.
	 */
	static GlobalExceptionFileHash getGlobalExceptionFileHash(DetectedProcesses dProcess, Integer action) {
		GlobalExceptionFileHash gFileHash = new GlobalExceptionFileHash();
		gFileHash.setOptProtectionTechnology(GlobalExceptionFileHash.GEPT_HPP);
		gFileHash.setOptFirstAction(convertServerActionToAgentAction(action));
		gFileHash.setOptSecondAction(convertServerActionToAgentAction(action));
		gFileHash.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
		gFileHash.setOptValue(dProcess.getChecksum());
		Long optFileSize = dProcess.getOptFileSize();
		// A negative file size is sent as 0. The file size is set only when present.
		if(optFileSize != null) {
		    long fileSize = optFileSize.longValue();
		    if(fileSize < 0) {
		        fileSize = 0;
		    }
		    gFileHash.setOptFileSize(fileSize);
		}
		gFileHash.setOptName(dProcess.getProcessName());

		return gFileHash;
	}

	/**
	 * Heuristic file name entry for a process to detect. The process name serves as both value and
	 * name.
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
	 * Tamper-protection authorization entry. The prefix must be non-null because trim is called on
	 * it, and the application name is trimmed before the prefix is added.
	 */
	static GlobalExceptionAuthorization getGlobalExceptionAuthorization(PermittedApplication pApp, Integer action) {
		GlobalExceptionAuthorization gAth = new GlobalExceptionAuthorization();
		gAth.setOptProtectionTechnology(GlobalExceptionAuthorization.GEPT_TP);
		gAth.setOptFirstAction(convertServerActionToAgentAction(action));
		gAth.setOptSecondAction(convertServerActionToAgentAction(action));
		gAth.setOptOwner(GlobalExceptionPVID.GEO_ADMIN);
		String prefix = pApp.getPrefixVariable();
		String fullName = ""; 
		if (prefix.trim().length() > 0 && ! prefix.equalsIgnoreCase(NONE)) {
			fullName = "%" + prefix + "%";
		}
		fullName += pApp.getApplicationName().trim();
		gAth.setOptValue(fullName);
		gAth.setOptName(fullName);

		return gAth;
	}

	/**
	 * The action is mapped straight from OverrideItem constants, not through
	 * convertServerActionToAgentAction. It must be non-null because equals is called on it, and a
	 * value outside the four constants leaves the entry's action unset.
	 */
	static GlobalExceptionDnsHostFileChange getGlobalExceptionDnsHostFileChange(DnsHostFileOverride dnsOverride, Integer action){
		GlobalExceptionDnsHostFileChange gDnsHostFileChange = new GlobalExceptionDnsHostFileChange();
		
		if(action.equals(OverrideItem.IGNORE)){
			gDnsHostFileChange.setAction(GlobalExceptionDnsHostFileChange.GEA_IGNORE);
		}else if(action.equals(OverrideItem.BLOCK)){
			gDnsHostFileChange.setAction(GlobalExceptionDnsHostFileChange.GEA_BLOCK);
		}else if(action.equals(OverrideItem.PROMPT)){
			gDnsHostFileChange.setAction(GlobalExceptionDnsHostFileChange.GEA_PROMPT);
		}if(action.equals(OverrideItem.LOG_ONLY)){
			gDnsHostFileChange.setAction(GlobalExceptionDnsHostFileChange.GEA_LOGONLY);
		}
		// Owner and protection technology are copied from the entry's own default values rather
		// than the admin and risk constants the other builders use.
		gDnsHostFileChange.setOptOwner(gDnsHostFileChange.getDefOwner());
		gDnsHostFileChange.setOptProtectionTechnology(gDnsHostFileChange.getDefProtectionTechnology());
		
		DetectedProcesses process = dnsOverride.getOptDetectedProcesses();
		// Without detected process data, the entry carries only the action, owner and technology.
		// When present, the file size is stored as its decimal string.
		if(process != null){
			gDnsHostFileChange.setFileHash(process.getChecksum());
			gDnsHostFileChange.setOptFilePath(process.getOptPath());
			Long fileSize = process.getOptFileSize();
			if(fileSize != null){
				gDnsHostFileChange.setOptFileSize(fileSize.toString());
			}
			gDnsHostFileChange.setOptName(process.getProcessName());
		}

		return gDnsHostFileChange;
		
	}

	/**
	 * Event filter entry under the tamper-protection technology. The filter name is both the value
	 * and the name.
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

		//The agent's match flags are the inverse of the "any" flags.
		gFilter.setOptMatchActor(! aFilter.getAnyApplication());
		gFilter.setOptMatchTarget(! aFilter.getAnyTarget());
		gFilter.setOptMatchEvent(! aFilter.getAnyEvent());

		String prefix = aFilter.getOptApplicationPrefixVariable();
		String fullName = "";
		// Unlike the other builders, a null prefix is accepted here. A prefix is used only when an
		// application name is also present; otherwise no actor file name is set at all.
		if (prefix != null && prefix.trim().length() > 0 && ! prefix.equalsIgnoreCase(NONE)) {
			fullName = "%" + prefix + "%";
		}

		if (aFilter.getOptApplicationName() != null) {
			fullName += aFilter.getOptApplicationName().trim();
			gFilter.setOptActorFileName(fullName);
		}

		// The same prefix-plus-name rule is applied again for the target, starting from empty
		// strings so nothing carries over from the actor part.
		prefix = "";
		fullName = "";
		prefix = aFilter.getOptTargetPrefixVariable();
		if (prefix != null && prefix.trim().length() > 0 && ! prefix.equalsIgnoreCase(NONE)) {
			fullName = "%" + prefix + "%";
		}
		if (aFilter.getOptTargetName() != null) {
			fullName += aFilter.getOptTargetName().trim();
			gFilter.setOptTargetFileName(fullName);
		}

		// Events are joined with a trailing comma after each one. For example, two events "A" and
		// "B" give "A,B,", and no events give an empty string.
		int eCount = aFilter.getEventCount();
		StringBuilder event = new StringBuilder();
		for (int i = 0; i < eCount; i++) {
			event.append(aFilter.getEvent(i).getContent() + ",");
		}
		gFilter.setOptEventList(event.toString());

		return gFilter;
	}


	/**
	 * Mac counterpart of getGEHLink. The Mac zone is created on first use in the GlobalGroups, and
	 * the built config is appended to it before the link is returned.
	 */
	private static Link getMacintoshGEHLink(PolicyOverride serverPolicyOverride, GlobalGroups globalGroups, String locationId) {
		Link link = new Link();
		MacGEHGeneral config = getMacGEHGeneral(serverPolicyOverride, locationId);
		MacGEHGeneralZone zone = globalGroups.getOptMacGEHGeneralZone();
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
	 * Mac config: only security-risk file overrides whose OS is exactly MAC are turned into
	 * entries. An unset OS does not qualify here, since it goes to the Windows config.
	 */
	private static MacGEHGeneral getMacGEHGeneral(PolicyOverride serverPolicyOverride, String locationId) {
		if (serverPolicyOverride == null) {
			return null;
		}
		int noOfExceptions = serverPolicyOverride.getOverrideItemCount();
		MacGEHGeneral macGEHGeneral = new MacGEHGeneral();
		macGEHGeneral.setName(CompilerUtil.createName(macGEHGeneral, locationId));
		macGEHGeneral.setOptVersion("1.1.1");

		for (int i = 0; i < noOfExceptions; i++) {
			OverrideItem oItem = serverPolicyOverride.getOverrideItem(i);
			SecurityRiskOverride sRisk = oItem.getOptSecurityRiskOverride();
			Integer action = oItem.getAction();

			if (sRisk != null) {
				FileOverride fileOverride = sRisk.getOptFileOverride();
				if(fileOverride != null && FileOverride.MAC.equals(fileOverride.getOptOS())) {
					MacGlobalExceptionFileName gFileName = getMacGlobalExceptionFileName(fileOverride, action);
					macGEHGeneral.addMacGlobalExceptionFileName(gFileName);
				}
			}
		}
		return macGEHGeneral;
	}

	/**
	 * Single risk entry with the admin owner. Unlike the Windows file name entries, it carries no
	 * scan categories.
	 */
	private static MacGlobalExceptionFileName getMacGlobalExceptionFileName(FileOverride file, Integer action) {
		MacGlobalExceptionFileName gFileName = new MacGlobalExceptionFileName();
		gFileName.setOptProtectionTechnology(MacGlobalExceptionFileName.GEPT_RISK);
		gFileName.setOptFirstAction(convertServerActionToAgentAction(action));
		gFileName.setOptSecondAction(convertServerActionToAgentAction(action));
		gFileName.setOptOwner(MacGlobalExceptionFileName.GEO_ADMIN);

		String filePath = "";
		String prefix = file.getPrefixVariable();
		if (prefix.trim().length() > 0 && ! prefix.equalsIgnoreCase(NONE)) {
			filePath = "%" + prefix + "%";
		}
		filePath += file.getFilePath();
		gFileName.setOptValue(filePath);
		gFileName.setOptName(filePath);
		return gFileName;
	}

	/**
	 * Maps server action codes 0 to 4 onto the agent constants. A null input gives null, and any
	 * other code also falls through with null.
	 */
	static Integer convertServerActionToAgentAction(Integer serverAction) {
		Integer agentAction = null;
		if (serverAction == null) {
			return null;
		}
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

		}
		return agentAction;
	}

	/**
	 * Returns the highest timestamp seen over every compile since the class was loaded, not just
	 * the most recent one.
	 */
	@Override
	public long getLastestT() {
		return latestTime;
	}

	/**
	 * Returns the shared static set itself, so its contents change when the next compile clears
	 * and refills it.
	 */
	@Override
	public Set<String> getMyIdList() {
		return myIdList;
	}
}
