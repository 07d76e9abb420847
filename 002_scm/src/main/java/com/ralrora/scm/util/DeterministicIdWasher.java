/*
 * Overwrites the Id and _i values of config object trees with hashes of a seed or domain id plus
 * type names, object names and other identifying attributes, so washing equal input again yields
 * equal values. Most public static methods handle one kind of top-level object: they hash a top
 * id, set its _i to the hash of that id plus "_i", then walk the children, often through getI,
 * which appends a per-key visit counter from a map made fresh for that call. Because those
 * counters follow visit order, reordering children changes the values. Only the instance methods
 * share state across calls, through resetIdMap, which lets object references follow their washed
 * targets.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.AdvancedScanOptions;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApAdvancedScanSettings;
import com.ralrora.scm.common.configobject.schema.ApFileAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.ApFileNotifications;
import com.ralrora.scm.common.configobject.schema.ApFileScanDetails;
import com.ralrora.scm.common.configobject.schema.ApMailNotifications;
import com.ralrora.scm.common.configobject.schema.ApMailScanDetails;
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
import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.common.configobject.schema.ClientDeltaSupport;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.CommandScan;
import com.ralrora.scm.common.configobject.schema.CommonImageExclusion;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.CompressParams;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.DecompressParams;
import com.ralrora.scm.common.configobject.schema.DeltaOptions;
import com.ralrora.scm.common.configobject.schema.DeltaParameters;
import com.ralrora.scm.common.configobject.schema.DeltaParams;
import com.ralrora.scm.common.configobject.schema.DriveTypes;
import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.FileCache;
import com.ralrora.scm.common.configobject.schema.FileScanningOptions;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.common.configobject.schema.FloppySettings;
import com.ralrora.scm.common.configobject.schema.ForwardedEvent;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.HeuristicsOptions;
import com.ralrora.scm.common.configobject.schema.HidPolicy;
import com.ralrora.scm.common.configobject.schema.HppEngineSettings;
import com.ralrora.scm.common.configobject.schema.HppNotifications;
import com.ralrora.scm.common.configobject.schema.HppPolicy;
import com.ralrora.scm.common.configobject.schema.HppScanDetails;
import com.ralrora.scm.common.configobject.schema.HppScanFrequency;
import com.ralrora.scm.common.configobject.schema.InfectionInfo;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.LegacyMoniker;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LinuxAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.LinuxAvGeneral;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LogHandling;
import com.ralrora.scm.common.configobject.schema.LotusNotesAp;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguageList;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.MacAvGeneral;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacCommandScan;
import com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings;
import com.ralrora.scm.common.configobject.schema.MacScanNotification;
import com.ralrora.scm.common.configobject.schema.MailContent;
import com.ralrora.scm.common.configobject.schema.MailToOthers;
import com.ralrora.scm.common.configobject.schema.MailToSender;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.MessageBody;
import com.ralrora.scm.common.configobject.schema.MissingDefMessageToDisplay;
import com.ralrora.scm.common.configobject.schema.MsftExchangeAp;
import com.ralrora.scm.common.configobject.schema.NetworkSettings;
import com.ralrora.scm.common.configobject.schema.NotificationMessage;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuFile;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PatternWarningMessage;
import com.ralrora.scm.common.configobject.schema.PauseOptions;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.RiskTracer;
import com.ralrora.scm.common.configobject.schema.ScanProgressOptions;
import com.ralrora.scm.common.configobject.schema.ScanSchedule;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SharedInsightCache;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.StorageMigration;
import com.ralrora.scm.common.configobject.schema.SubmitProcess;
import com.ralrora.scm.common.configobject.schema.SubmitRates;
import com.ralrora.scm.common.configobject.schema.SubmitToQServer;
import com.ralrora.scm.common.configobject.schema.SubmitToSRServer;
import com.ralrora.scm.common.configobject.schema.TamperFileSettings;
import com.ralrora.scm.common.configobject.schema.TamperNamedObjectSettings;
import com.ralrora.scm.common.configobject.schema.TamperProcessSettings;
import com.ralrora.scm.common.configobject.schema.TamperProtection;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.TamperProtectionSettings;
import com.ralrora.scm.common.configobject.schema.TamperRegistrySettings;
import com.ralrora.scm.common.configobject.schema.TdadPolicy;
import com.ralrora.scm.common.configobject.schema.VirusLikeActivityOptions;
import com.ralrora.scm.common.configobject.schema.WarningMessage;
import com.ralrora.scm.common.configobject.schema.WebMailAp;
import com.ralrora.scm.common.util.Cast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.TransformerException;

/**
 * Resets the IDs of config objects to deterministic values, computed as hashes of
 * seeds, object types, names and positions.
 */
public class DeterministicIdWasher {
	
	// Maps the previous ids of already washed objects to their new ids
	private HashMap<String, String> resetIdMap = new HashMap<String, String>();
		
	/**
	 * Washes a tamper protection policy without counters. Each sub-object's _i is the hash of the
	 * top id plus its type name, and each nested TamperProtectionSettings also adds its parent's
	 * type name. Since neither a counter nor a name enters these keys, two sub-objects of one type
	 * under the same parent would get equal values.
	 */
	public static void resetTamperProtectionPolicyIDs(TamperProtectionPolicy topObj, String seed) {
		// The policy is not named, so its id depends only on the seed and the type name, and two
		// such policies washed with one seed get the same id.
		String objID = Utility.calculateHash(seed + topObj.getObjectTypeName());
		topObj.setId(objID);
		// The top _i is the hash of the new id followed by "_i", the same pattern most other
		// top-level resets here use.
		topObj.setI(Utility.calculateHash(objID+"_i"));
		
		TamperProtection tamperProtection = topObj.getOptTamperProtection();
		if (null != tamperProtection) {
			// First-level children are keyed only on the top id and their own type name, so an
			// absent child is skipped and changes no other value.
			tamperProtection.setI(Utility.calculateHash(objID + tamperProtection.getObjectTypeName()));
			TamperProcessSettings tamperProcessSettings = tamperProtection.getOptTamperProcessSettings();
			if (null != tamperProcessSettings) {
				tamperProcessSettings.setI(Utility.calculateHash(objID + tamperProcessSettings.getObjectTypeName()));
				TamperProtectionSettings tamperProtectionSettings = tamperProcessSettings.getOptTamperProtectionSettings();
				if (null != tamperProtectionSettings) {
					// The parent's type name is added because TamperProtectionSettings occurs
					// under four different parents here; without it all four would hash the same
					// key and share one _i.
					tamperProtectionSettings.setI(Utility.calculateHash(objID + tamperProcessSettings.getObjectTypeName() + tamperProtectionSettings.getObjectTypeName()));
				}
			}
			TamperNamedObjectSettings tamperNamedObjectSettings = tamperProtection.getOptTamperNamedObjectSettings();
			if (null != tamperNamedObjectSettings) {
				tamperNamedObjectSettings.setI(Utility.calculateHash(objID + tamperNamedObjectSettings.getObjectTypeName()));
				TamperProtectionSettings tamperProtectionSettings = tamperNamedObjectSettings.getOptTamperProtectionSettings();
				if (null != tamperProtectionSettings) {
					tamperProtectionSettings.setI(Utility.calculateHash(objID + tamperNamedObjectSettings.getObjectTypeName() + tamperProtectionSettings.getObjectTypeName()));
				}
			}
			TamperRegistrySettings tamperRegistrySettings = tamperProtection.getOptTamperRegistrySettings();
			if (null != tamperRegistrySettings) {
				tamperRegistrySettings.setI(Utility.calculateHash(objID + tamperRegistrySettings.getObjectTypeName()));
				TamperProtectionSettings tamperProtectionSettings = tamperRegistrySettings.getOptTamperProtectionSettings();
				if (null != tamperProtectionSettings) {
					tamperProtectionSettings.setI(Utility.calculateHash(objID + tamperRegistrySettings.getObjectTypeName() + tamperProtectionSettings.getObjectTypeName()));
				}
			}
			TamperFileSettings tamperFileSettings = tamperProtection.getOptTamperFileSettings();
			if (null != tamperFileSettings) {
				tamperFileSettings.setI(Utility.calculateHash(objID + tamperFileSettings.getObjectTypeName()));
				TamperProtectionSettings tamperProtectionSettings = tamperFileSettings.getOptTamperProtectionSettings();
				if (null != tamperProtectionSettings) {
					tamperProtectionSettings.setI(Utility.calculateHash(objID + tamperFileSettings.getObjectTypeName() + tamperProtectionSettings.getObjectTypeName()));
				}
			}
			NotificationMessage notificationMessage = tamperProtection.getOptNotificationMessage();
			if (null != notificationMessage) {
				notificationMessage.setI(Utility.calculateHash(objID + notificationMessage.getObjectTypeName()));
			}
		}
	}
	
	/**
	 * Builds the Linux scan's id by hashing the hash of the seed plus "AvPolicy", then the scan's
	 * name and type name, and returns it. Children go through the same walker as
	 * resetAdminDefinedScanIDs, sharing one counter map for the whole scan.
	 */
	public static String resetLinuxAdminDefinedScanIDs(LinuxAdminDefinedScan topObj, String seed) {
		String objID = Utility.calculateHash(Utility.calculateHash(seed + "AvPolicy") + topObj.getName() + topObj.getObjectTypeName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID+"_i"));
		
		// The counter map lives only for this call, so index suffixes restart at 0 for every scan
		// washed.
		Map<String, Integer> objIndexMap = new HashMap<String, Integer>();
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(topObj.getChildren());
		for (ConfigObject cObj : children) 
			resetAdminDefinedScanChildrenIDs(objID, cObj, objIndexMap);
		
		return objID;
	}
	
	
	/**
	 * Same steps as the Linux variant, but the type name is left out of the id key, so the id keys
	 * of the two kinds differ by that type name.
	 */
	public static String resetAdminDefinedScanIDs(AdminDefinedScan topObj, String seed) {
		String objID = Utility.calculateHash(Utility.calculateHash(seed + "AvPolicy") + topObj.getName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID+"_i"));
		
		Map<String, Integer> objIndexMap = new HashMap<String, Integer>();
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(topObj.getChildren());
		for (ConfigObject cObj : children) 
			resetAdminDefinedScanChildrenIDs(objID, cObj, objIndexMap);
		
		return objID;
	}	
	
	/**
	 * Walks every descendant of an admin scan. ApActions get a prefix of their own and go to
	 * resetApActionsChildrenIDs; the listed detail, schedule and notification types get a
	 * counter-based _i keyed on the scan id and type name; any other type keeps its current _i.
	 * The walk then always descends into the children, including those of ApActions.
	 */
	private static void resetAdminDefinedScanChildrenIDs(String objID, ConfigObject cObj, Map<String, Integer> objIndexMap) {
		if (cObj instanceof ApActions) {
			ApActions apActions = (ApActions) cObj;
			// The prefix mixes in the parent's type name, so ApActions under different parent
			// kinds count their children in separate key spaces, and risk groups of one name under
			// two such parents do not share a key.
			String cObjID = Utility.calculateHash(objID + cObj.getObjectTypeName() + apActions.getParent().getObjectTypeName());
			resetApActionsChildrenIDs(cObjID, apActions, objIndexMap);
		} else if((cObj instanceof AdminDefinedScanDetails) || (cObj instanceof AdvancedScanOptions) || (cObj instanceof FileTypes) ||
				  (cObj instanceof CompressedFiles) || (cObj instanceof StorageMigration) || (cObj instanceof ScanSchedule) ||
				  (cObj instanceof Schedule) || (cObj instanceof NotificationMessage)){
			// Example: the first FileTypes reached gets the hash of objID, its type name and "0";
			// a second one reached later gets the same key with "1".
			cObj.setI(getI(objID + cObj.getObjectTypeName(), objIndexMap));
		}
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(cObj.getChildren());
		for (ConfigObject childConfigObj : children)
			resetAdminDefinedScanChildrenIDs(objID, childConfigObj, objIndexMap);
	}
	
	/**
	 * Assigns _i to an ApActions object and its direct children and does not descend further
	 * itself. The object uses the counter on prefix plus type. Risk groups are keyed by group
	 * name, their action by group name and type, and each risk item by group name and item name,
	 * so these values follow names rather than only position; other children are keyed by type.
	 */
	private static void resetApActionsChildrenIDs(String cObjID, ConfigObject cObj, Map<String, Integer> objIndexMap) {
		cObj.setI(getI(cObjID + cObj.getObjectTypeName(), objIndexMap));		
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(cObj.getChildren());
		for (ConfigObject childConfigObj : children) {
			if (childConfigObj instanceof SecurityRiskGroup) {
				SecurityRiskGroup securityRiskGroup = (SecurityRiskGroup) childConfigObj;
				childConfigObj.setI(getI(cObjID + securityRiskGroup.getObjectTypeName() + securityRiskGroup.getName(), objIndexMap));
				ApAction apAction = securityRiskGroup.getApAction();
				// The group's action is read without a null check, so every risk group reaching
				// this point needs one or the walk stops with a NullPointerException.
				apAction.setI(getI(cObjID + securityRiskGroup.getName() + apAction.getObjectTypeName(), objIndexMap));
				for(int i = 0; i < securityRiskGroup.getSecurityRiskItemCount(); i++) {
					SecurityRiskItem securityRiskItem = securityRiskGroup.getSecurityRiskItem(i);
					// The group name is part of the item key, so items with the same name in
					// different groups still get different keys.
					securityRiskItem.setI(getI(cObjID + securityRiskGroup.getName() + securityRiskItem.getObjectTypeName() + securityRiskItem.getName(), objIndexMap));
					ApAction apActionItem = securityRiskItem.getOptApAction();
					if (null != apActionItem) {
						// The optional per-item action extends the full item key with its own type
						// name and is skipped when absent.
						apActionItem.setI(getI(cObjID + securityRiskGroup.getName() + securityRiskItem.getObjectTypeName() + securityRiskItem.getName() + apActionItem.getObjectTypeName(), objIndexMap));
					}
				}
			} else {
				// Children other than risk groups are told apart only by type name and visit
				// order.
				childConfigObj.setI(getI(cObjID + childConfigObj.getObjectTypeName(), objIndexMap));	
			}	
		}
	}	
	/**
	 * Uses the same id formula as the Linux admin scan. Unlike the other admin scan walker, every
	 * descendant here gets a new _i, whatever its type.
	 */
	public static String resetMacAdminDefinedScanIDs(MacAdminDefinedScan topObj, String seed) {
		String objID = Utility.calculateHash(Utility.calculateHash(seed + "AvPolicy") + topObj.getName() + topObj.getObjectTypeName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID+"_i"));
		
		Map<String, Integer> objIndexMap = new HashMap<String, Integer>();
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(topObj.getChildren());
		for (ConfigObject cObj : children) {
			resetMacAdminDefinedScanChildrenIDs(objID, cObj, objIndexMap);
		}
		return objID;
	}
	
	private static void resetMacAdminDefinedScanChildrenIDs(String objID, ConfigObject cObj, Map<String, Integer> objIndexMap) {
		// The key is the scan id plus type name with a counter, so a node's value depends on how
		// many nodes of the same type were visited before it anywhere in the scan's tree.
		cObj.setI(getI(objID + cObj.getObjectTypeName(), objIndexMap));
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(cObj.getChildren());
		for (ConfigObject childConfigObj : children)
			resetMacAdminDefinedScanChildrenIDs(objID, childConfigObj, objIndexMap);
	}
	
	/**
	 * The AV policy's id hashes the seed, the type name and the policy name in that order. All
	 * descendants share one counter map for the whole policy tree, and the new id is returned to
	 * the caller.
	 */
	public static String resetAvPolicyIDs(AvPolicy topObj, String seed) {
		String objID = Utility.calculateHash(seed + topObj.getObjectTypeName() + topObj.getName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID+"_i"));
		
		Map<String, Integer> objIndexMap = new HashMap<String, Integer>();	
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(topObj.getChildren());
		for (ConfigObject cObj : children) 
			resetAvPolicyChildrenIDs(objID, cObj, objIndexMap);
		
		return objID;
	}
	
	/**
	 * Only computes and returns a hash and changes no object. Type and name are joined without a
	 * separator, so only their concatenation decides the result.
	 */
	public static String resetNotificationIDs(String notificationType, String notificationName) {
		return Utility.calculateHash(notificationType + notificationName);
	}

	/**
	 * Chooses the key shape in three tiers. Types in the first list get objID plus type name.
	 * Types in the second list also get their parent and grandparent type names. Remaining types
	 * take a special branch for forwarded events, ApActions, HPP scan details and the three scan
	 * policy kinds; any other type keeps its current _i. Every tier then descends into the
	 * children.
	 */
	private static void resetAvPolicyChildrenIDs(String objID, ConfigObject cObj, Map<String, Integer> objIndexMap) {
		if (!(cObj instanceof AvGeneral) 
				&& !(cObj instanceof LinuxAvGeneral) && !(cObj instanceof MacAvGeneral)
				&& !(cObj instanceof GeneralInfo) && !(cObj instanceof LogHandling)
				&& !(cObj instanceof AvVirusDefOptions) && !(cObj instanceof PatternWarningMessage)
				&& !(cObj instanceof MissingDefMessageToDisplay) && !(cObj instanceof AvQuarantine)
				&& !(cObj instanceof CleanupOptions) && !(cObj instanceof AvSubmission)
				&& !(cObj instanceof SubmitToSRServer) && !(cObj instanceof SubmitToQServer)
				&& !(cObj instanceof SubmitProcess) && !(cObj instanceof SubmitRates) && !(cObj instanceof HppPolicy)
				&& !(cObj instanceof HppScanFrequency) && !(cObj instanceof HppNotifications)
				
				&& !(cObj instanceof AvAutoProtect) && !(cObj instanceof MacAvAutoProtect)
				&& !(cObj instanceof LinuxAvAutoProtect) && !(cObj instanceof AvFileAp)
				&& !(cObj instanceof ApFileScanDetails) && !(cObj instanceof ApAdvancedScanSettings)
				&& !(cObj instanceof FileScanningOptions) && !(cObj instanceof HeuristicsOptions)
				&& !(cObj instanceof VirusLikeActivityOptions) && !(cObj instanceof DriveTypes)
				&& !(cObj instanceof FloppySettings) && !(cObj instanceof NetworkSettings)
				&& !(cObj instanceof SharedInsightCache) && !(cObj instanceof CommonImageExclusion)
				&& !(cObj instanceof ApFileNotifications) && !(cObj instanceof ApFileAdvancedOptions)
				&& !(cObj instanceof FileCache) && !(cObj instanceof RiskTracer)
				
				&& !(cObj instanceof WebMailAp) && !(cObj instanceof LotusNotesAp) && !(cObj instanceof MsftExchangeAp)) {
			// Objects of these types fall to the ancestor-keyed branch below, which dereferences
			// both the parent and the grandparent, so both must exist.
			if (!(cObj instanceof FileTypes) && !(cObj instanceof NotificationMessage) && !(cObj instanceof ApMailScanDetails)
					&& !(cObj instanceof CompressedFiles) && !(cObj instanceof ApMailNotifications) && !(cObj instanceof WarningMessage) && !(cObj instanceof MailContent)
					&& !(cObj instanceof WarningMessage) && !(cObj instanceof MessageBody) && !(cObj instanceof InfectionInfo) && !(cObj instanceof MailToSender)
					&& !(cObj instanceof EmailServerConfig) && !(cObj instanceof MailToOthers) && !(cObj instanceof ApWebMailAdvancedOptions) ){				
				if( (cObj instanceof ForwardedEvent) ) {
					ForwardedEvent forwardedEvent = (ForwardedEvent) cObj;
					// The event id joins the key, so forwarded events are told apart by id, and
					// the counter only separates events that share an id.
					forwardedEvent.setI(getI(objID + forwardedEvent.getObjectTypeName() + forwardedEvent.getEventID(), objIndexMap));		
				} else if (cObj instanceof ApActions) {
					ApActions apActions=(ApActions) cObj;
					// Unlike the admin scan walker, this prefix hashes the policy id with the
					// parent's type name only, without the ApActions type name, so the same
					// ApActions gets different values under the two walkers.
					String cObjID = Utility.calculateHash(objID + apActions.getParent().getObjectTypeName());
					resetApActionsChildrenIDs(cObjID, apActions, objIndexMap);
				} else if (cObj instanceof HppScanDetails) {
					HppScanDetails hppScanDetails = (HppScanDetails)cObj;
					// The details take the shared counter; each engine setting adds the details'
					// type name and its engine name, and settings with the same engine name are
					// separated by the counter.
					cObj.setI(getI(objID + cObj.getObjectTypeName(), objIndexMap));
					for (int i = 0; i < hppScanDetails.getHppEngineSettingsCount(); i++){
						HppEngineSettings hppEngineSettings = hppScanDetails.getHppEngineSettings(i);
						hppEngineSettings.setI(getI(objID + cObj.getObjectTypeName() + hppEngineSettings.getEngineName(), objIndexMap));
					}
				} else if (cObj instanceof AvScanPolicy) {
					AvScanPolicy avScanPolicy = (AvScanPolicy) cObj;
					cObj.setI(getI(objID + cObj.getObjectTypeName(), objIndexMap));	
					for (int i = 0; i < avScanPolicy.getObjReferenceCount(); i++){
						ObjReference objRef = avScanPolicy.getObjReference(i);
						// The target id is recomputed as the hash of the policy id and the
						// reference name instead of keeping the stored one. Two references with
						// one name get the same target id but, through the counter on name plus
						// "_i", different _i values.
						objRef.setTargetId(Utility.calculateHash(objID + objRef.getName()));
						objRef.setI(getI(objID + objRef.getName() + "_i", objIndexMap));
					}
					AvScanSettings avScanSettings = avScanPolicy.getOptAvScanSettings();
					if (null != avScanSettings) {
						avScanSettings.setI(getI(objID + avScanSettings.getObjectTypeName(), objIndexMap));
					
						// Once scan settings exist, their scan progress options are read without a
						// null check, while the pause options below are optional.
						ScanProgressOptions scanProgressOptions = avScanSettings.getScanProgressOptions();
						scanProgressOptions.setI(getI(objID + scanProgressOptions.getObjectTypeName(), objIndexMap));
						PauseOptions pauseOptions = scanProgressOptions.getOptPauseOptions();
						if (null != pauseOptions)
							pauseOptions.setI(getI(objID + pauseOptions.getObjectTypeName(), objIndexMap));
					}
					// In this branch the command scan and its reference are required and
					// dereferenced directly, unlike the Linux branch below.
					CommandScan commandScan  = avScanPolicy.getCommandScan();
					commandScan.setI(getI(objID + commandScan.getObjectTypeName(), objIndexMap));
					ObjReference objRef = commandScan.getObjReference();
					objRef.setTargetId(Utility.calculateHash(objID + objRef.getName()));
					objRef.setI(getI(objID + objRef.getName() + "_i", objIndexMap));
				} else if (cObj instanceof LinuxAvScanPolicy) {
					// Mirrors the AvScanPolicy branch for Linux policies; only the command scan
					// handling differs.
					LinuxAvScanPolicy avScanPolicy = (LinuxAvScanPolicy) cObj;
					cObj.setI(getI(objID + cObj.getObjectTypeName(), objIndexMap));	
					for (int i = 0; i < avScanPolicy.getObjReferenceCount(); i++){
						ObjReference objRef = avScanPolicy.getObjReference(i);
						objRef.setTargetId(Utility.calculateHash(objID + objRef.getName()));
						objRef.setI(getI(objID + objRef.getName() + "_i", objIndexMap));
					}
					AvScanSettings avScanSettings = avScanPolicy.getOptAvScanSettings();
					if (null != avScanSettings) {
						avScanSettings.setI(getI(objID + avScanSettings.getObjectTypeName(), objIndexMap));
					
						ScanProgressOptions scanProgressOptions = avScanSettings.getScanProgressOptions();
						scanProgressOptions.setI(getI(objID + scanProgressOptions.getObjectTypeName(), objIndexMap));
						PauseOptions pauseOptions = scanProgressOptions.getOptPauseOptions();
						if (null != pauseOptions)
							pauseOptions.setI(getI(objID + pauseOptions.getObjectTypeName(), objIndexMap));
					}
					// The getter is named as optional, so the command scan is skipped when
					// absent.
					CommandScan commandScan  = avScanPolicy.getOptCommandScan();
					if (null != commandScan) {
						commandScan.setI(getI(objID + commandScan.getObjectTypeName(), objIndexMap));
						ObjReference objRef = commandScan.getObjReference();
						objRef.setTargetId(Utility.calculateHash(objID + objRef.getName()));
						objRef.setI(getI(objID + objRef.getName() + "_i", objIndexMap));
					}
				} else if (cObj instanceof MacAvScanPolicy) {
					// Mac policies use their own settings and notification types, while references
					// follow the same target id and _i rule as the other scan policies.
					MacAvScanPolicy avScanPolicy = (MacAvScanPolicy) cObj;
					cObj.setI(getI(objID + cObj.getObjectTypeName(), objIndexMap));
					for (int i = 0; i < avScanPolicy.getObjReferenceCount(); i++){
						ObjReference objRef = avScanPolicy.getObjReference(i);
						objRef.setTargetId(Utility.calculateHash(objID + objRef.getName()));
						objRef.setI(getI(objID + objRef.getName() + "_i", objIndexMap));
					}
					
					// The helper adds the parent's type name to the key, so these policy-level
					// settings and the command scan's settings below are counted separately.
					MacGeneralScanSettings scanSettings = avScanPolicy.getOptMacGeneralScanSettings();
					if (null != scanSettings)
						resetMacintoshGeneralScanSettingsIDs(objID, scanSettings, objIndexMap);
					
					// The command scan and its reference may be absent and are skipped then. The
					// general scan settings are optional both here and on the command scan.
					MacCommandScan commandScan = avScanPolicy.getOptMacCommandScan();
					if (null != commandScan) {
						commandScan.setI(getI(objID + commandScan.getObjectTypeName(), objIndexMap));
						ObjReference objRef = commandScan.getOptObjReference();
						if (null != objRef) {
							objRef.setTargetId(Utility.calculateHash(objID + objRef.getName()));
							objRef.setI(getI(objID + objRef.getName() + "_i", objIndexMap));
						}
						
						// Reuses the local variable for the command scan's own settings, which
						// pass through the same helper with the command scan as parent.
						scanSettings = commandScan.getOptMacGeneralScanSettings();
						if (null != scanSettings)
							resetMacintoshGeneralScanSettingsIDs(objID, scanSettings, objIndexMap);
					}
					
					MacScanNotification scanNotification = avScanPolicy.getOptMacScanNotification();
					if (null != scanNotification){
						scanNotification.setI(getI(objID + scanNotification.getObjectTypeName(), objIndexMap));
					
						NotificationMessage message = scanNotification.getOptNotificationMessage();
						// The message goes back into this walker, where its type puts it in the
						// ancestor-keyed tier, keyed with its parent's and grandparent's type
						// names.
						if (null != message)
							resetAvPolicyChildrenIDs(objID, message, objIndexMap);
					}			
				}
			// Nested objects are keyed by their own, their parent's and their grandparent's type
			} else {
				// Example: with parent type P and grandparent type G, a FileTypes object's key is
				// objID, its type, P and G, and the counter for that exact key starts at 0.
				cObj.setI(getI(objID + cObj.getObjectTypeName() +
						cObj.getParent().getObjectTypeName() + cObj.getParent().getParent().getObjectTypeName(), objIndexMap));
			}
		} else {
			// Types in the first list are keyed on type name plus counter, so the first AvGeneral
			// gets the hash of objID, its type name and "0".
			cObj.setI(getI(objID + cObj.getObjectTypeName(), objIndexMap));
		}
		
		// Recursion runs after every tier, including the special branches, so objects already set
		// there can be revisited; those matching neither list nor a special branch keep the value
		// they were given before.
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(cObj.getChildren());
		for (ConfigObject childConfigObj : children)
			resetAvPolicyChildrenIDs(objID, childConfigObj, objIndexMap);
	}
	
	private static void resetMacintoshGeneralScanSettingsIDs(String objID, MacGeneralScanSettings scanSettings, Map<String, Integer> objIndexMap) {
		// The key carries the parent's type name, giving policy-level and command-level settings
		// separate counters; compressed files then go through the main walker, where they take the
		// ancestor-keyed tier.
		scanSettings.setI(getI(objID + scanSettings.getObjectTypeName() + scanSettings.getParent().getObjectTypeName(), objIndexMap));
		CompressedFiles compressedFiles = scanSettings.getOptCompressedFiles();
		// The compressed files object is passed on only when present.
		if (null != compressedFiles)
			resetAvPolicyChildrenIDs(objID, compressedFiles, objIndexMap);
	}

	/**
	 * Children are keyed without counters: each applied content by its content category, each
	 * version info by its parent's new _i plus its moniker.
	 */
	public static void resetLuContentPolicyIDs(LuContentPolicy topObj, String seed) {
		String objID = Utility.calculateHash(seed + topObj.getObjectTypeName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID+"_i"));
		for (int i = 0; i < topObj.getLuAppliedContentCount(); i++) {
			LuAppliedContent appliedContent = topObj.getLuAppliedContent(i);
			// Must run before the inner loop, since version info keys read appliedContent.getI()
			// and so build on the freshly washed value rather than the old one.
			appliedContent.setI(Utility.calculateHash(objID + appliedContent.getObjectTypeName() + appliedContent.getContentCategory()));
			for (int j = 0; j < appliedContent.getContentVersionInfoCount(); j++) {
				ContentVersionInfo versionInfo = appliedContent.getContentVersionInfo(j);
				// Two version infos with the same moniker under one applied content get the same
				// _i, because no counter is used here.
				versionInfo.setI(Utility.calculateHash(appliedContent.getI() + versionInfo.getMoniker()));
			}
		}
	}

	/**
	 * Only the top object is washed; any children of this policy keep their _i values.
	 */
	public static void resetHidPolicyIDs(HidPolicy topObj, String seed) {
		String objID = Utility.calculateHash(seed + topObj.getObjectTypeName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID+"_i"));
	}
	
	public static void resetTdadPolicyIDs(TdadPolicy topObj, String seed) {
		String objID = Utility.calculateHash(seed + topObj.getObjectTypeName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID+"_i"));
	}
	
	/**
	 * Top-level only, like the HID and TDAD resets; the id depends only on seed and type name, so
	 * one seed yields one id per policy type.
	 */
	public static void resetMemPolicyIDs(MemPolicy topObj, String seed) {
		String objId = Utility.calculateHash(seed + topObj.getObjectTypeName());
		topObj.setId(objId);
		topObj.setI(Utility.calculateHash(objId + "_i"));
	}
	
	public static void resetNtrPolicyIDs(NtrPolicy topObj, String seed) {
		String objId = Utility.calculateHash(seed + topObj.getObjectTypeName());
		topObj.setId(objId);
		topObj.setI(Utility.calculateHash(objId + "_i"));
	}
	
	/**
	 * Resets the ids of a LuPolicy and all of its children.
	 * 
	 * @param topObj - Top level LuPolicy
	 * @param seed
	 */
	public static void resetLuPolicyIDs(LuPolicy topObj, String seed) {
		// LuPolicy is not named, so its id depends only on the seed and type name.
		String objID = Utility.calculateHash(seed + topObj.getObjectTypeName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID+"_i"));
		// One counter map serves the whole subtree, so every descendant of one type draws from the
		// same sequence.
		Map<String, Integer> objIndexMap = new HashMap<String, Integer>();
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(topObj.getChildren());
		for (ConfigObject cObj : children) 
			resetLuPolicyChildrenIDs(objID, cObj, objIndexMap);
	}
	
	/**
	 * Get the _i for the LuPolicy children.
	 * In case of CentralLuServer, its name attribute is also part of the key.
	 * 
	 * @param objID - Collective seed for the "_i" generation.
	 * @param cObj - config object that lacking a "_i"
	 * @param objIndexMap - map object that holds the obj-list index pair
	 */
	private static void resetLuPolicyChildrenIDs(String objID, ConfigObject cObj, Map<String, Integer> objIndexMap) {
		// Central LU servers add their name to the key, so with unique names each server keeps its
		// value when servers are reordered; other children rely on type and visit order only.
		if(cObj instanceof CentralLuServer){
			CentralLuServer cLuServer = (CentralLuServer) cObj;
			cObj.setI(getI(objID + cObj.getObjectTypeName() + cLuServer.getName(), objIndexMap));
		}else{
			cObj.setI(getI(objID + cObj.getObjectTypeName(), objIndexMap));
		}
		
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(cObj.getChildren());
		for(ConfigObject childConfigObj : children){
			resetLuPolicyChildrenIDs(objID, childConfigObj, objIndexMap);
		}
	}

	/**
	 * Produces the hash of the key followed by n, where n counts earlier requests for the same key
	 * in this map. Example: key K requested twice gives the hash of "K0", then of "K1"; a
	 * different key starts again at 0.
	 */
	private static String getI(String key, Map<String, Integer> objIndexMap) {
		return Utility.calculateHash(key + getNextIndex(key, objIndexMap));
	}

	/**
	 * Returns 0 on the first request for a key and one more on each later request, storing the new
	 * value back. Callers pass the whole composite key here.
	 */
	private static Integer getNextIndex(String objectTypeName, Map<String, Integer> objIndexMap) {
		Integer currentIndex = objIndexMap.get(objectTypeName);
		if (null == currentIndex)
			currentIndex = 0;
		else
			currentIndex += 1;
		
		objIndexMap.put(objectTypeName, currentIndex);

		return currentIndex;
	}

	/**
	 * Resets the ids of ClientInstallationFeatures and of its ClientFeature children.
	 * 
	 * @param topObj - Top level ClientInstallationFeatures
	 * @param seed
	 */
	public static void resetClientInstallationFeaturesIDs(
			ClientInstallationFeatures topObj, String seed) {
		// The name is part of the id key. A null or empty vector and null entries are skipped.
		String objID = Utility.calculateHash(seed + topObj.getObjectTypeName() + topObj.getName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID + "_i"));
		
		Vector<EnabledClientFeatures> cFeatureList = topObj.getEnabledClientFeatures();
		if (null != cFeatureList && cFeatureList.size() > 0) {
			for (EnabledClientFeatures ecf : cFeatureList) {
				if (null == ecf) continue;
				for(int i=0; i<ecf.getClientFeatureCount(); i++){
					ClientFeature cFeature = ecf.getClientFeature(i);
					// Features are keyed on the feature name without a counter, so two features
					// with the same name get the same _i.
					cFeature.setI(Utility.calculateHash(objID + cFeature.getObjectTypeName() + cFeature.getFeatureName()));
				}
			}
		}
	}
	
	public static void resetClientFeatureID(ClientFeature obj, String seed){
		// Given the parent's id as seed, this yields the same value
		// resetClientInstallationFeaturesIDs assigns to the feature.
		obj.setI(Utility.calculateHash(seed + obj.getObjectTypeName() + obj.getFeatureName()));
	}
	
	/**
	 * This method calculates the deterministic id for the TLO by concatenating
	 * - domain id
	 * - the object type
	 * - the object name (for named objects).
	 * 
	 * @param tObj - Top Level Object upon whose IDs will be reset. 
	 * @param domainId - the domain id.
	 * @return the new id of the object
	 */
	public  String resetTopLevelObjectIDs(TopLevelObject tObj, String domainId) {
		String objID = null;
		// Named objects add their name to the key; others depend on domain id and type only. The
		// new id is returned so reference handling can redirect targets.
		if(tObj instanceof NamedObject) {
			NamedObject namedObject = (NamedObject) tObj;
			objID = Utility.calculateHash(domainId + tObj.getObjectTypeName() + namedObject.getName());
		} else {
			objID = Utility.calculateHash(domainId + tObj.getObjectTypeName());	
		}
		
		// Must precede setId below, because afterwards getId returns the new value and the
		// old-to-new pair would be lost.
		resetIdMap.put(tObj.getId(), objID);
		
		tObj.setId(objID);
		tObj.setI(Utility.calculateHash(objID+"_i"));
		
		// Every call, including nested calls for referenced targets, starts its own counters, so
		// washing a target midway does not shift the indices of the referencing tree.
		Map<String, Integer> objIndexMap = new HashMap<String, Integer>();
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(tObj.getChildren());
		for (ConfigObject cObj : children) 
			resetChildrenIDs(objID, cObj, domainId, objIndexMap);
		
		return objID;
	}
	
	public String resetTopLevelObjectIDs(TopLevelObject tObj, SemDomain domain) {
		// Uses the domain's id as the hash seed.
		return resetTopLevelObjectIDs(tObj, domain.getId());
	}
	
	/**
	 * Get the _i for all the children.
	 * In case of NamedObject, its name attribute is also part of the key.
	 * 
	 * @param objID - Collective seed for the "_i" generation.
	 * @param cObj - config object that lacking a "_i"
	 * @param domainId - the domain id used for referenced top level objects
	 * @param objIndexMap - map object that holds the obj-list index pair
	 */
	private void resetChildrenIDs(String objID, ConfigObject cObj, String domainId, Map<String, Integer> objIndexMap) {
		if(cObj instanceof NamedObject) {
			NamedObject namedObject = (NamedObject) cObj;
			cObj.setI(getI(objID + cObj.getObjectTypeName() + namedObject.getName(), objIndexMap));
		} else {
			cObj.setI(getI(objID + cObj.getObjectTypeName(), objIndexMap));
		}
		
		// For a reference, the target is located by its stored type and old id; a target that is
		// not dirty is washed recursively and the reference is pointed at its new id.
		if (cObj instanceof ObjReference) {
			ObjReference objRef = (ObjReference) cObj;
			String preTargetId = objRef.getTargetId();
			String targetType = objRef.getTargetType();
			// Example: target type AvPolicy with old id abc gives //AvPolicy[@Id="abc"], evaluated
			// with this reference as the context node.
			String xpath = "//" + targetType + "[@Id=\"" + preTargetId + "\"]";
			
			try {
				TopLevelObject targetTopLevelObject = (TopLevelObject)XPathSchemaUtil.xpath(cObj, xpath);
				// When the target is found but dirty, neither the target nor the reference
				// changes.
				if (null != targetTopLevelObject) {
					// Only objects that are not dirty get their Ids reset and are added to the resetIdMap
					if (!targetTopLevelObject.isDirty()) {
						// We reset the IDs of the TopLevelObject and reset the TargetID in the
						// the ObjRef
						String newId = resetTopLevelObjectIDs(targetTopLevelObject, domainId);
						objRef.setTargetId(newId);
						// Recording the pair lets later references that no longer find the target
						// by this old id still be redirected at the map lookup below.
						resetIdMap.put(preTargetId, newId);
					}
				} else {
					// The target was not found, so
					// look up resetIdMap and reset the target Id
					String resetId = resetIdMap.get(preTargetId);
					// A reference whose old id was never recorded keeps its target id.
					if (null != resetId) {
						objRef.setTargetId(resetId);
					}
				}
			} catch (TransformerException e) {
				// An XPath failure is only printed; this reference keeps its old target id and the
				// walk goes on.
				e.printStackTrace();
			}
		}
		
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(cObj.getChildren());
		// Children of references and of all other objects share the same top id and counter map.
		for (ConfigObject childConfigObj : children) 
			resetChildrenIDs(objID, childConfigObj, domainId, objIndexMap);
	}
	
	/**
	 * This method calculates the deterministic id for the TLO by concatenating
	 * - the seed
	 * - the object type
	 * - the object name.
	 * 
	 * @param topObj
	 * @param seed
	 */
	public static void resetClientInstallationSettingsIDs(
			ClientInstallationSettings topObj, String seed) {
		String objID = Utility.calculateHash(seed + topObj.getObjectTypeName() + topObj.getName());
		// The name is part of the id key. Both options are keyed by type only, without a counter,
		// and are dereferenced without null checks, so both must be present.
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID + "_i"));
		
		InstallationOption iOption = topObj.getInstallationOption();
		iOption.setI(Utility.calculateHash(objID + iOption.getObjectTypeName()));
		
		CommunicationOption cOption = topObj.getCommunicationOption();
		cOption.setI(Utility.calculateHash(objID + cOption.getObjectTypeName()));
	}
	
	/**
	 * This method resets the _i values of the object and its whole sub tree.
	 * The values are derived from the seed, the class name and the position of each child.
	 * 
	 * @param pObj	parent config object
	 * @param seed	starting seed value for all the keys in the sub tree
	 */
	public static void resetConsistantIDs(ConfigObject pObj, String seed) {
		// Uses the Java class name rather than the object type name. Each child's seed is its
		// parent's _i followed by its position: with parent _i P, the first child gets the hash of
		// P, "0" and its class name, the second uses "1". Inserting a child changes the values of
		// all later siblings and their subtrees.
		String _i = Utility.calculateHash(seed + pObj.getClass().getName());
		pObj.setI(_i);
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(pObj.getChildren());
		int cnt = 0;
		for (ConfigObject cObj : children) 
			resetConsistantIDs(cObj, _i + cnt++);
	}
	
	/**
	 * Leaves the catalog's own Id and _i untouched and washes only its descendants.
	 */
	public static void resetLuSesmContentCatalogIDs(LuSesmContentCatalog topObj){
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(topObj.getChildren());
		for (ConfigObject cObj : children) 
			resetLuSesmContentCatalogChildrenIDs(cObj);
	}
	
	public static void resetConsistantIDs(TopLevelObject topObj, String seed) {
		// The id is set through reflection on the runtime class's public setId(String); on failure
		// the error is printed and the _i and children are still derived from the computed id.
		String tId = Utility.calculateHash(seed + topObj.getClass().getName());
		
		try {
			Method method = topObj.getClass().getMethod("setId", String.class);
			method.invoke(topObj, tId);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// The _i here is the plain hash of the id, without the "_i" suffix other resets append.
		String _i = Utility.calculateHash(tId);
		topObj.setI(_i);
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(topObj.getChildren());
		int cnt = 0;
		for (ConfigObject cObj : children) {
			// Children are typed as ConfigObject, so the ConfigObject overload handles them even
			// when a child is itself a top-level object.
			resetConsistantIDs(cObj, _i + cnt++);
		}
	}
	
	/**
	 * Keys here contain no catalog id and no counter, so equal names or monikers yield equal
	 * values across catalogs and among siblings. Unlisted types keep their _i, and the walk always
	 * descends.
	 */
	private static void resetLuSesmContentCatalogChildrenIDs(ConfigObject cObj){
		if(cObj instanceof LuContentCategoryGroup){
			LuContentCategoryGroup contentCategoryGroup = (LuContentCategoryGroup) cObj;
			cObj.setI(Utility.calculateHash(contentCategoryGroup.getClass().getName() + contentCategoryGroup.getName()));
		}else if(cObj instanceof LocalizedStrings){
			LocalizedStrings localizedStrings = (LocalizedStrings) cObj;
			// Localized strings add the parent's class name and the locale, so strings of one
			// locale under different parent kinds differ.
			cObj.setI(Utility.calculateHash(localizedStrings.getClass().getName() + localizedStrings.getParent().getClass().getName() + localizedStrings.getLocale()));
		}else if(cObj instanceof LuContentCategory){
			LuContentCategory luContentCategory = (LuContentCategory) cObj;
			cObj.setI(Utility.calculateHash(luContentCategory.getClass().getName() + luContentCategory.getName()));
		}else if(cObj instanceof LuRegistration){
			LuRegistration luRegistration = (LuRegistration) cObj;
			// A registration is keyed by its server registration's moniker, which is read without
			// a null check.
			String childsMoniker = luRegistration.getLuServerRegistration().getMoniker();
			cObj.setI(Utility.calculateHash(luRegistration.getClass().getName() + childsMoniker));
		}else if(cObj instanceof LuServerRegistration){
			LuServerRegistration luServerRegistration = (LuServerRegistration) cObj;
			cObj.setI(Utility.calculateHash(luServerRegistration.getClass().getName() + luServerRegistration.getMoniker()));
		}else if(cObj instanceof LuClientRegistration){
			LuClientRegistration luClientRegistration = (LuClientRegistration) cObj;
			cObj.setI(Utility.calculateHash(luClientRegistration.getClass().getName() + luClientRegistration.getMoniker()));
		}else if(cObj instanceof ClientDeltaSupport){
			cObj.setI(Utility.calculateHash(getClientDeltaSupportKey((ClientDeltaSupport) cObj)));
		}else if(cObj instanceof DeltaParameters){
			DeltaParameters deltaParameters = (DeltaParameters) cObj;
			// Delta parameters and options carry no attribute of their own in the key and borrow
			// their parent's support key, so their values follow the client registration's
			// moniker.
			ClientDeltaSupport clientDeltaSupport = (ClientDeltaSupport) deltaParameters.getParent();
			String parentKey = getClientDeltaSupportKey(clientDeltaSupport);
			cObj.setI(Utility.calculateHash(deltaParameters.getClass().getName() + parentKey));
		}else if(cObj instanceof DeltaOptions){
			DeltaOptions deltaOptions = (DeltaOptions) cObj;
			ClientDeltaSupport clientDeltaSupport = (ClientDeltaSupport) deltaOptions.getParent();
			String parentKey = getClientDeltaSupportKey(clientDeltaSupport);
			cObj.setI(Utility.calculateHash(deltaOptions.getClass().getName() + parentKey));
		}else if(cObj instanceof DeltaParams){
			// Example chain: a CompressParams value hashes its class name, then the DeltaParams
			// class name and type, then the ClientDeltaSupport class name and the client
			// registration's moniker.
			cObj.setI(Utility.calculateHash(getDeltaParamsKey((DeltaParams) cObj)));
		}else if(cObj instanceof CompressParams){
			cObj.setI(Utility.calculateHash(getCompressParamsKey((CompressParams) cObj)));
		}else if(cObj instanceof DecompressParams){
			cObj.setI(Utility.calculateHash(getDecompressParamsKey((DecompressParams) cObj)));
		}else if(cObj instanceof LuSupportLanguageList){
			LuSupportLanguageList luSupportLanguageList = (LuSupportLanguageList) cObj;
			// The key is the class name alone, so every support language list gets the same _i.
			cObj.setI(Utility.calculateHash(luSupportLanguageList.getClass().getName()));
		}else if(cObj instanceof LuSupportLanguage){
			LuSupportLanguage luSupportLanguage = (LuSupportLanguage) cObj;
			// Languages are told apart by their content.
			cObj.setI(Utility.calculateHash(luSupportLanguage.getClass().getName() + luSupportLanguage.getContent()));
		}else if(cObj instanceof LegacyMoniker){
			LegacyMoniker legacyMoniker = (LegacyMoniker) cObj;
			cObj.setI(Utility.calculateHash(legacyMoniker.getClass().getName() + legacyMoniker.getMoniker()));
		}
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(cObj.getChildren());
		for (ConfigObject childConfigObj : children)
			resetLuSesmContentCatalogChildrenIDs(childConfigObj);
	}

	private static String getClientDeltaSupportKey(ClientDeltaSupport clientDeltaSupport) {
		// The parent is cast to LuClientRegistration; any other parent type throws
		// ClassCastException.
		return clientDeltaSupport.getClass().getName() + ((LuClientRegistration) clientDeltaSupport.getParent()).getMoniker();
	}

	private static String getDeltaParamsKey(DeltaParams deltaParams) {
		ClientDeltaSupport clientDeltaSupport = (ClientDeltaSupport) deltaParams.getParent();
		String parentKey = getClientDeltaSupportKey(clientDeltaSupport);
		// The params type joins the key, so several DeltaParams under one support differ by type.
		return deltaParams.getClass().getName() + deltaParams.getType() + parentKey;
	}

	private static String getCompressParamsKey(CompressParams compressParams) {
		DeltaParams deltaParams = (DeltaParams) compressParams.getParent();
		String parentKey = getDeltaParamsKey(deltaParams);
		return compressParams.getClass().getName() + parentKey;
	}

	private static String getDecompressParamsKey(DecompressParams decompressParams) {
		DeltaParams deltaParams = (DeltaParams) decompressParams.getParent();
		String parentKey = getDeltaParamsKey(deltaParams);
		return decompressParams.getClass().getName() + parentKey;
	}
	
	public static void resetSoftwarePackageIDs(SoftwarePackage topObj) {
		// Returns without changes when the package is null or has no LU info; the package info
		// itself is read without a null check.
		if (null == topObj) 
			return;
		
		PackageLuInfo packageLuInfo = topObj.getPackageInfo().getOptPackageLuInfo();
		if (null == packageLuInfo)
			return;
		
		// The id comes from the client moniker, sequence number and class name, so the same
		// package with a new sequence number gets a new id.
		String objID = Utility.calculateHash(packageLuInfo.getClientMoniker() + packageLuInfo.getSequenceNumber() + topObj.getClass().getName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID+"_i"));
		
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(topObj.getChildren());
		for (ConfigObject cObj : children) 
			resetSoftwarePackageChildrenIDs(objID, cObj);
	}

	/**
	 * Keys use the package id, class names and identifying attributes without counters; unlisted
	 * types keep their _i, and the walk always descends.
	 */
	private static void resetSoftwarePackageChildrenIDs(String spkgID, ConfigObject cObj) {
		if (cObj instanceof PackageInfo) {
			PackageInfo pkgInfo = (PackageInfo) cObj;
			String className = pkgInfo.getClass().getName();
			cObj.setI(Utility.calculateHash(spkgID + className));
			for(int i=0; i<pkgInfo.getObjReferenceCount(); i++) {
				ObjReference objRef = pkgInfo.getObjReference(i);
				if (null != objRef)
					objRef.setI(Utility.calculateHash(spkgID + className + objRef.getTargetId()));
			}
		} else if (cObj instanceof PackageLuInfo) {
			PackageLuInfo luInfo = (PackageLuInfo) cObj;
			cObj.setI(Utility.calculateHash(spkgID + luInfo.getClass().getName() + luInfo.getServerMoniker()));
		} else if(cObj instanceof PackageLuFile) {
			PackageLuFile luFile = (PackageLuFile) cObj;
			// File names are upper-cased with the default locale, so names differing only in case
			// get the same _i.
			cObj.setI(Utility.calculateHash(spkgID + luFile.getClass().getName() + luFile.getFileName().toUpperCase()));
		} else if (cObj instanceof InstallationOption) {
			InstallationOption installOption = (InstallationOption) cObj;
			cObj.setI(Utility.calculateHash(spkgID + installOption.getClass().getName()));
		} else if (cObj instanceof CommunicationOption) {
			CommunicationOption communicationOption = (CommunicationOption) cObj;
			String className = communicationOption.getClass().getName();
			cObj.setI(Utility.calculateHash(spkgID + className));
			ObjReference objRef = communicationOption.getOptObjReference();
			if (null != objRef)
				objRef.setI(Utility.calculateHash(spkgID + className + objRef.getTargetId()));
		}			
		
		@SuppressWarnings("unchecked")
		List<ConfigObject> children = (List<ConfigObject>) Cast.cast(cObj.getChildren());
		for (ConfigObject childConfigObj : children)
			resetSoftwarePackageChildrenIDs(spkgID, childConfigObj);
	}

	public static void resetPhysicalFileIDs(PhysicalFile topObj) {
		// The id comes from the referenced binary's target id plus the class name; with no
		// reference the key carries no target id. The reference's _i is the hash of its target id
		// plus "_i".
		ObjReference objRef = topObj.getObjReference();
		String binaryFileID = "";
		if (null != objRef) {
			binaryFileID = objRef.getTargetId();
			objRef.setI(Utility.calculateHash(binaryFileID + "_i"));
		}
		
		String objID = Utility.calculateHash(binaryFileID + topObj.getClass().getName());
		topObj.setId(objID);
		topObj.setI(Utility.calculateHash(objID+"_i"));
	}
	
}
