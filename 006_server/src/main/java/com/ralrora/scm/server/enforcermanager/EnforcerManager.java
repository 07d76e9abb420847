/*
 * Keeps the enforcer groups, enforcers and enforcer state records that live inside a SemSite
 * configuration, all read and written through ConfigManager. A registration finds the site and its
 * group tree, creating the tree and its global root group if they are absent. It then finds or
 * creates a preferred child group, each group being tied to its own new SeEnforcerPolicy built
 * from a template, or empty for global mode. An enforcer is matched by its id or by an MD5 hash of
 * its internal and external MAC addresses; if none matches, a new enforcer is added together with
 * a SemEnforcerState keyed by its id. Each structural change edits the in-memory site and then
 * saves the whole site with updateSite; no method here takes ENFORCER_REGISTER_MUTEX itself, so
 * callers must hold it.
 */
package com.ralrora.scm.server.enforcermanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.EnforcerInfo;
import com.ralrora.scm.common.configobject.rpc.EnforcerNetworkSetting;
import com.ralrora.scm.common.configobject.rpc.EnforcerRegData;
import com.ralrora.scm.common.configobject.rpc.ExternalNic;
import com.ralrora.scm.common.configobject.rpc.InternalNic;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.ExternalNicInfo;
import com.ralrora.scm.common.configobject.schema.InternalNicInfo;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;
import com.ralrora.scm.common.configobject.schema.SemEnforcer;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Vector;

/**
 * Every member is static, and the only mutable state in the class is the objects that the caller
 * passes in.
 */
public class EnforcerManager {

	/**
	 * Used only to build the localized error thrown when an existing preferred group's policy type
	 * differs from the requested running mode.
	 */
	private static MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.server.enforcermanager.enforcermanager");
	
	/**
	 * Policy type codes. createEnforcerPolicy switches on them, getRunningModeFromGroup and
	 * getRunningMode return them, and retrieveOrCreatePreferredGroup compares them with the
	 * running mode its caller passes in. Renumbering any of them breaks that comparison and the
	 * template lookup.
	 */
	public static final int ENFORCER_POLICY_TYPE_GLOBAL = -1; // DO NOT CHANGE THIS VALUE
	public static final int ENFORCER_POLICY_TYPE_GATEWAY = 0; // DO NOT CHANGE THIS VALUE
	public static final int ENFORCER_POLICY_TYPE_LAN = 1; // DO NOT CHANGE THIS VALUE
	public static final int ENFORCER_POLICY_TYPE_DHCP = 2; // DO NOT CHANGE THIS VALUE
	public static final int ENFORCER_POLICY_TYPE_INTEGRATED = 3; // DO NOT CHANGE THIS VALUE
	public static final int ENFORCER_POLICY_TYPE_NAP = 4; // DO NOT CHANGE THIS VALUE

	// predefined group names in a site
	public static final String PREDEFINED_GROUP_NAME_DEFAULT_FOR_GATEWAY = "Default Gateway Enforcer Group"; 
	/**
	 * When no group name is given, retrieveOrCreatePreferredGroup picks one of these default names
	 * according to the running mode. It then finds or creates a child group with that exact name.
	 */
	public static final String PREDEFINED_GROUP_NAME_DEFAULT_FOR_LAN = "Default LAN Enforcer Group"; 
	public static final String PREDEFINED_GROUP_NAME_DEFAULT_FOR_DHCP = "Default DHCP Enforcer Group"; 
	public static final String PREDEFINED_GROUP_NAME_DEFAULT_FOR_INTEGRATED = "Default Integrated Enforcer Group"; 
	public static final String PREDEFINED_GROUP_NAME_DEFAULT_FOR_NAP = "Default NAP Enforcer Group"; 
	/**
	 * Name given to the root group that retrieveOrCreateEnforcerGroupTree creates whenever a site
	 * has no group tree yet.
	 */
	public static final String PREDEFINED_GROUP_NAME_GLOBAL = "Global Enforcer Group"; 

	// SemEnforcerState status
	public static final int RUNNING_STATUS_UNKNOWN = 0;
	/**
	 * These are the codes an enforcer reports in EnforcerInfo.getStatus. setEnforcerStateAttrs
	 * maps only STARTED and PAUSED to ONLINE; every other code, known or not, is stored as
	 * OFFLINE.
	 */
	public static final int RUNNING_STATUS_STARTED = 1;
	public static final int RUNNING_STATUS_STOPPED = 2;
	public static final int RUNNING_STATUS_STARTING = 3;
	public static final int RUNNING_STATUS_STOPPING = 4;
	public static final int RUNNING_STATUS_PAUSED = 5;

	/**
	 * Persists the whole site object in "Merge" mode under the caller's transaction id. Changes
	 * made to groups or enforcers in memory reach storage only once a method like this runs.
	 */
	public static void updateSite(SemSite site, GUID cid) throws ServerException {
		ConfigManager.getConfigManager().updateSemSiteObject(site, cid, "Merge");
		ServerLogger.registrationLog(
			"EnforcerManager>> updateSite: OK-> Saved! site=" + site.getId());
	}

	/**
	 * An enforcer has no save of its own, so the site it belongs to is saved instead. The cast
	 * assumes the enforcer is already attached under a SemSite.
	 */
	public static void updateEnforcer(SemEnforcer enforcer, GUID cid) throws ServerException {
		SemSite site = (SemSite)enforcer.getTopLevelObject();
		ServerLogger.registrationLog(
			"EnforcerManager>> updateEnforcer: Saving SemEnforcer=" + enforcer.getId() + "...");
		updateSite(site, cid);
		ServerLogger.registrationLog(
			"EnforcerManager>> updateEnforcer: OK-> Saved site for SemEnforcer!");
	}

	/**
	 * A null name is logged and ignored. A name equal to the current one, for example "A" renamed
	 * to "A", returns before any write, so the site is saved only on a real change.
	 */
	public static void updateEnforcerName(SemEnforcer enforcer, String newName, GUID cid) throws ServerException {
		if (newName == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> updateEnforcerName: Error-> newName is null!");
			return;
		}
		String oldName = enforcer.getName();
		if (oldName.equals(newName)) {
			ServerLogger.registrationLog(
				"EnforcerManager>> updateEnforcerName: same name then no need to update!"
				+ " oldName=" + oldName + ", newName=" + newName);
			return;
		}
		// Do the update
		enforcer.setName(newName);
		updateEnforcer(enforcer, cid);
	}
	
	/**
	 * Gets the current site.
	 * @return The current site object.
	 */
	public static SemSite getCurrentSite() throws ServerException {
		// This overload reads the site without a transaction id. Missing settings or a missing
		// site throw ScmServerError instead of returning null.
		ConfigManager cm = ConfigManager.getConfigManager();
		SemLocalSettings localSettings = cm.getSemLocalSettings();
		if (localSettings == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> getCurrentSite: Error-> failed to retrieve SemLocalSettings!");
			throw new ScmServerError("Failed to retrieve SemLocalSettings!");
		}

		// The site id kept in the local settings decides which site counts as current.
		SemSite site = cm.getSemSiteObject(new GUID(localSettings.getSiteId()));
		if (site == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> getCurrentSite: Error-> failed to retrieve SemSite!");
			throw new ScmServerError("Failed to retrieve SemSite!");
		}
		ServerLogger.registrationLog(
			"EnforcerManager>> getCurrentSite: OK-> site=" + site.getId());
		return site;
	}

	/**
	 * Registrations hold this lock, so that one enforcer registering twice at once is added once.
	 */
	public static final Object ENFORCER_REGISTER_MUTEX = new Object();

	/**
	 * Gets the current site within the transaction.
	 */
	public static SemSite getCurrentSite(GUID cid) throws ServerException {
		// Same lookup as the overload above, but the site is read under the transaction id, so it
		// reflects that transaction's view, and nothing is logged.
		ConfigManager cm = ConfigManager.getConfigManager();
		SemLocalSettings localSettings = cm.getSemLocalSettings();
		if (localSettings == null) {
			throw new ScmServerError("Failed to retrieve SemLocalSettings!");
		}
		SemSite site = cm.getSemSiteObject(new GUID(localSettings.getSiteId()), cid);
		if (site == null) {
			throw new ScmServerError("Failed to retrieve SemSite!");
		}
		return site;
	}

	/**
	 * Searches the enforcer group trees of all sites, the current site first: by the enforcer id
	 * the enforcer sent, else by its MAC addresses. Returns null when no site knows it.
	 */
	public static SemEnforcer searchEnforcerInAllSites(EnforcerRegData data, GUID cid) throws ServerException {
		// The current site goes first in the list, so an enforcer known to both the current site
		// and another one resolves to the current site's copy.
		ConfigManager cm = ConfigManager.getConfigManager();
		SemSite current = getCurrentSite(cid);
		Vector<SemSite> sites = new Vector<SemSite>();
		sites.add(current);
		// Sites are listed from the config root's references. The current site is skipped so it is
		// not searched twice, and references whose site cannot be loaded are dropped.
		Vector<ObjReference> refs = cm.getSemConfigRootObject().getSemSiteArray().getObjReference();
		for (int i = 0; refs != null && i < refs.size(); i++) {
			if (!refs.get(i).getTargetId().equals(current.getId())) {
				SemSite site = cm.getSemSiteObject(new GUID(refs.get(i).getTargetId()), cid);
				if (site != null) sites.add(site);
			}
		}
		// A null or empty enforcer id skips the id search and goes straight to MAC matching.
		// Example: with an id of "" in a site whose tree exists,
		// searchEnforcerByMacAddressesInTree decides alone, and it throws if no MAC hash can be
		// made.
		String enforcerId = data.getEnforcerInfo().getOptEnforcerID();
		for (int i = 0; i < sites.size(); i++) {
			EnforcerGroupTree tree = sites.get(i).getOptEnforcerGroupTree();
			if (tree == null) continue;
			SemEnforcer enforcer = null;
			if (enforcerId != null && enforcerId.length() > 0) {
				enforcer = searchEnforcerByIdInTree(tree, enforcerId);
			}
			if (enforcer == null) {
				enforcer = searchEnforcerByMacAddressesInTree(tree, data, cid);
			}
			if (enforcer != null) return enforcer;
		}
		return null;
	}

	/**
	 * Moves the enforcer into another group of the same site and saves the site.
	 */
	public static boolean moveEnforcerInSameSite(String siteId, String enforcerId, String groupId, GUID cid) throws ServerException {
		// A missing site and a site without a group tree both end in the same error.
		SemSite site = ConfigManager.getConfigManager().getSemSiteObject(new GUID(siteId), cid);
		EnforcerGroupTree tree = site == null ? null : site.getOptEnforcerGroupTree();
		if (tree == null) {
			throw new ScmServerError("EnforcerGroupTree is invalid");
		}
		// Both lookups look only one level below the tree's root group. If either returns null,
		// moveGroup returns false and nothing is saved.
		SemEnforcer enforcer = searchEnforcerByIdInTree(tree, enforcerId);
		EnforcerGroup group = retrieveEnforcerGroupById(tree.getEnforcerGroup(), groupId);
		return moveGroup(group, enforcer, cid);
	}

	/**
	 * Removes the enforcer from its group and saves its site.
	 */
	public static void removeEnforcer(SemEnforcer enforcer, GUID cid) throws ServerException {
		// An enforcer with no parent group is left alone. Otherwise the site is found through the
		// group's ancestry, the enforcer is detached, and the site is saved.
		EnforcerGroup group = getGroup(enforcer);
		if (group == null) return;
		SemSite site = getSite(group);
		group.removeSemEnforcer(enforcer);
		updateSite(site, cid);
	}

	/**
	 * The enforcer group tree that holds the enforcer.
	 */
	public static EnforcerGroupTree getTreeFromEnforcer(SemEnforcer enforcer) {
		// Returns null when the enforcer is null or has no group, because getGroup and
		// getTreeFromGroup both pass null through.
		return getTreeFromGroup(getGroup(enforcer));
	}

	/**
	 * Retrieves the speicified enforcer group tree. Create one if not
	 * available.
	 * @return The specified enforcer group tree.
	 * @throws com.ralrora.scm.server.util.ServerException
	 */
	public static EnforcerGroupTree retrieveOrCreateEnforcerGroupTree(GUID cid) throws ServerException {
		// The site is read through the overload without a transaction id, while the new tree is
		// saved under the cid passed in.
		SemSite site = getCurrentSite();
		if (site == null) {
			throw new ScmServerError("Site is invalid!");
		}

		EnforcerGroupTree groupTree = site.getOptEnforcerGroupTree();

		// Create the the enforcer group tree if it does not exist.
		if (groupTree == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveOrCreateEnforcerGroupTree: Creating EnforcerGroupTree...");

			// The tree is attached to the site first because createEnforcerGroup takes the site to
			// save from the tree's getParent().
			groupTree = new EnforcerGroupTree();
			site.setOptEnforcerGroupTree(groupTree);

			// creating the global group also saves the site
			createEnforcerGroup(groupTree, PREDEFINED_GROUP_NAME_GLOBAL, -1 /* GLOBAL */, cid);

			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveOrCreateEnforcerGroupTree: OK-> Saved site for EnforcerGroupTree!");
		}
		return groupTree;
	}

	/**
	 * Only the direct child groups of the parent are checked, not deeper levels. A null groupId
	 * matches nothing, so it returns null instead of throwing.
	 */
	public static EnforcerGroup retrieveEnforcerGroupById(EnforcerGroup parent, String groupId) throws ServerException {
		if (parent == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveEnforcerGroupById: Error-> Parent is invalid");
			throw new ScmServerError("Parent enforcer group is invalid");
		}
		
		Vector groups = parent.getEnforcerGroup();
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				EnforcerGroup group = (EnforcerGroup)groups.get(i);
				if (group.getId().equals(groupId)) {
					ServerLogger.registrationLog(
						"EnforcerManager>> retrieveEnforcerGroupById: OK-> found!"
						+ " group id=" + group.getId() + ", name=" + group.getName());
					return group;
				}
			}
		}
		ServerLogger.registrationLog(
			"EnforcerManager>> retrieveEnforcerGroupById: Warning-> not found!"
			+ " group id=" + groupId);
		return null;
	}

	/**
	 * Matching is exact and case-sensitive. If two children share a name, the first in child order
	 * is returned.
	 */
	public static EnforcerGroup retrieveEnforcerGroupByName(EnforcerGroup parent, String groupName) throws ServerException {
		if (parent == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveEnforcerGroupByName: Error-> EnforcerGroupTree is invalid");
			throw new ScmServerError("EnforcerGroupTree is invalid");
		}

		if (groupName == null || groupName.length() < 1) {
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveEnforcerGroupByName: Error-> group name is invalid");
			throw new ScmServerError("Group name is invalid");
		}
		
		Vector groups = parent.getEnforcerGroup();
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				EnforcerGroup group = (EnforcerGroup)groups.get(i);
				if (group.getName().equals(groupName)) {
					ServerLogger.registrationLog(
						"EnforcerManager>> retrieveEnforcerGroupByName: OK-> found!"
						+ " group id=" + group.getId() + ", name=" + group.getName());
					return group;
				}
			}
		}
		ServerLogger.registrationLog(
			"EnforcerManager>> retrieveEnforcerGroupByName: Warning-> not found!"
			+ " group name=" + groupName);
		return null;
	}

	/**
	 * Reads the policy that the group's ObjReference points to. When the policy has several
	 * enforcement sections, the first present in the order gateway, LAN, DHCP, integrated, NAP
	 * decides. A policy with none of them counts as global (-1).
	 */
	public static int getRunningModeFromGroup(EnforcerGroup group, GUID cid) throws ServerException {
		String cfgId = group.getObjReference().getTargetId();
		SeEnforcerPolicy policy = ConfigManager.getConfigManager().getSeEnforcerPolicyObject(new GUID(cfgId), cid);
		if (policy.getOptGatewayEnforcement() 	!= null) return EnforcerManager.ENFORCER_POLICY_TYPE_GATEWAY;
		if (policy.getOptLanEnforcement() 		!= null) return EnforcerManager.ENFORCER_POLICY_TYPE_LAN;
		if (policy.getOptDhcpEnforcement() 		!= null) return EnforcerManager.ENFORCER_POLICY_TYPE_DHCP;
		if (policy.getOptIntegratedEnforcement() != null) return EnforcerManager.ENFORCER_POLICY_TYPE_INTEGRATED;
		if (policy.getOptNAPEnforcement() 		!= null) return EnforcerManager.ENFORCER_POLICY_TYPE_NAP;
		return EnforcerManager.ENFORCER_POLICY_TYPE_GLOBAL;
	}
	
	/**
	 * Create an Enforcer Group.
	 * @param parent The EnforcerGroupTree or the parent EnforcerGroup.
	 * @param groupName The group name
	 * @param runningMode the enforcer policy type of the group
	 * @param cid the client id
	 * @return The new EnforcerGroup.
	 * @throws com.ralrora.scm.server.util.ServerException
	 */
	public static EnforcerGroup createEnforcerGroup(AbstractSchema parent,
											 		String groupName,
													int runningMode,
											 		GUID cid) throws ServerException {
		// Checks run before any object is created, so a null parent or a blank name stores
		// nothing.
		if (parent == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> createEnforcerGroup: Error-> Parent is invalid");
			throw new ScmServerError("EnforcerGroupTree is invalid");
		}

		if (groupName == null || groupName.length() < 1) {
			ServerLogger.registrationLog(
				"EnforcerManager>> createEnforcerGroup: Error-> group name is invalid");
			throw new ScmServerError("Group name is invalid");
		}

		// An unknown running mode makes createEnforcerPolicy throw here, before the group object
		// is built.
		SeEnforcerPolicy newPolicy = createEnforcerPolicy(groupName, runningMode, cid);
		EnforcerGroup group = new EnforcerGroup();
		// Each group gets a fresh GUID. Its modified time starts equal to its creation time.
		group.setId(new GUIDGenerator().getGUIDString());
		group.setCreationTime(new Long(TimeUtil.getServerTime()));
		group.setCreator("");
		group.setName(groupName);
		group.setModifiedTime(group.getCreationTime());
			// This reference is the only link from the group to its policy.
			// getRunningModeFromGroup follows it through getTargetId to find the group's running
			// mode.
			ObjReference objRef = new ObjReference();
			objRef.setName("EnforcerPolicyApplied");
			objRef.setTargetType("SeEnforcerPolicy");
			objRef.setTargetId(newPolicy.getId());
		group.setObjReference(objRef);
		
		SemSite site = null;
		// Under a group, the new group becomes an extra child and the site is found through the
		// tree above it. Under a tree, the new group is set as the tree's single root group and
		// the site is the tree's parent.
		if (parent instanceof EnforcerGroup) {
			((EnforcerGroup)parent).addEnforcerGroup(group);
			site = (SemSite)getTreeFromGroup((EnforcerGroup)parent).getParent();
		} else if (parent instanceof EnforcerGroupTree) {
			((EnforcerGroupTree)parent).setEnforcerGroup(group);
			site = (SemSite)((EnforcerGroupTree)parent).getParent();
		} else {
			ServerLogger.registrationLog(
				"EnforcerManager>> createEnforcerGroup: Error-> Parent is invalid type!"
				+ " class=" + parent.getClass().getName());
			throw new ScmServerError("Invalid Enforcer Group Parent Type: " + parent.getClass().getName());
		}

		// Save the site
		ServerLogger.registrationLog(
			"EnforcerManager>> createEnforcerGroup: Saving EnforcerGroup="
			+ group.getId() + "...");
		// The policy was already stored by createEnforcerPolicy; this save writes the group
		// structure into the site.
		updateSite(site, cid);
		ServerLogger.registrationLog(
			"EnforcerManager>> createEnforcerGroup: OK-> Saved site for EnforcerGroup!");
		return group;
	}

	/**
	 * Assumes the group is attached under a tree; getTreeFromGroup returns null for a detached
	 * group.
	 */
	public static SemSite getSite(EnforcerGroup parent) {
		if (parent == null) {
			return null;
		}
		return (SemSite)getTreeFromGroup(parent).getParent();
	}

	/**
	 * Walks the parent chain upward to the first EnforcerGroupTree. Example: child group, then
	 * root group, then tree. A group with no tree anywhere above it yields null.
	 */
	public static EnforcerGroupTree getTreeFromGroup(EnforcerGroup group) {
		if (group == null) {
			return null;
		}
		EnforcerGroupTree tree = null;
		AbstractSchema parent = group.getParent();
		while (parent != null) {
			if (parent instanceof EnforcerGroupTree) {
				tree = (EnforcerGroupTree)parent;
				break;
			}
			parent = parent.getParent();
		}
		return tree;
	}

	/**
	 * Global mode (-1) builds an empty policy with only a log section and a new id. The other
	 * modes copy the first matching policy from the template and give it a new id. Any other
	 * mode throws before anything is stored.
	 */
	private static SeEnforcerPolicy createEnforcerPolicy(String name, int runningMode, GUID cid) throws ServerException {
		// Template-based modes rely on generateEnforcerPolicy finding a template entry of the same
		// type.
		SeEnforcerPolicy policy = null;
		switch (runningMode) {
		case ENFORCER_POLICY_TYPE_GLOBAL:
			{
				// The global policy carries no enforcement section, so getRunningModeFromGroup
				// reads it back as ENFORCER_POLICY_TYPE_GLOBAL.
				policy = new SeEnforcerPolicy();
				policy.setSeLog(new SeLog());
				ServerLogger.registrationLog(
					"EnforcerManager>> createEnforcerPolicy: Global policy!");
			}
			break;

		case ENFORCER_POLICY_TYPE_GATEWAY:
		case ENFORCER_POLICY_TYPE_LAN:
		case ENFORCER_POLICY_TYPE_DHCP:
		case ENFORCER_POLICY_TYPE_NAP:
			{
				policy = generateEnforcerPolicy(runningMode);
				ServerLogger.registrationLog(
					"EnforcerManager>> createEnforcerPolicy: known policy!"
					+ " runningMode=" + runningMode);
			}
			break;

		case ENFORCER_POLICY_TYPE_INTEGRATED:
			{
				policy = generateEnforcerPolicy(runningMode);
				ServerLogger.registrationLog(
					"EnforcerManager>> createEnforcerPolicy: known policy!"
					+ " runningMode=" + runningMode);
			}
			break;
		
		default:
			ServerLogger.registrationLog(
				"EnforcerManager>> createEnforcerGroup: Error-> unknown running mode!"
				+ " mode=" + runningMode);
			throw new ScmServerError("Unknown Enforcer Running Mode!");
		}

		// readEnforcerPolicyTemplate parses the template XML on every call, so the new id and the
		// group's name are set on a freshly parsed object rather than on one shared with earlier
		// groups.
		policy.setId(new GUIDGenerator().getGUIDString());
		policy.setName(name);
		ServerLogger.registrationLog(
			"EnforcerManager>> createEnforcerPolicy: Saving SeEnforcerPolicy="
			+ policy.getId() + "...");
		ConfigManager cfm = ConfigManager.getConfigManager();
		// The policy is stored under the same transaction id as the site save that follows in
		// createEnforcerGroup.
		cfm.addSeEnforcerPolicyObject(policy, cid);
		ServerLogger.registrationLog(
			"EnforcerManager>> createEnforcerPolicy: Saved SeEnforcerPolicy="
			+ policy.getId());
		return policy;
	}
	
	/**
	 * Looks only at enforcers held directly by this group, comparing names exactly and
	 * case-sensitively. A null or empty name throws instead of returning null.
	 */
	public static SemEnforcer retrieveEnforcerByName(EnforcerGroup group, String enforcerName) throws ServerException {
		if (group == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveEnforcerByName: Error-> EnforcerGroup is invalid");
			throw new ScmServerError("EnforcerGroup is invalid");
		}

		if (enforcerName == null || enforcerName.length() < 1) {
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveEnforcerByName: Error-> name is invalid");
			throw new ScmServerError("Enforcer name is invalid");
		}

		ServerLogger.registrationLog(
			"EnforcerManager>> retrieveEnforcerByName: Begin... name=" + enforcerName
			+ "; group id=" + group.getId() + ", name=" + group.getName());

		Vector enforcers = group.getSemEnforcer();
		if (enforcers != null) {
			for (int i = 0; i < enforcers.size(); i++) {
				SemEnforcer enforcer = (SemEnforcer)enforcers.get(i);
				if (enforcer.getName().equals(enforcerName)) {
					ServerLogger.registrationLog(
						"EnforcerManager>> retrieveEnforcerByName: OK-> found!"
						+ " enforcer id=" + enforcer.getId() + ", name=" + enforcer.getName());
					return enforcer;
				}
			}
		}

		ServerLogger.registrationLog(
			"EnforcerManager>> retrieveEnforcerByName: Done! not found!");
		return null;
	}

	/**
	 * Same direct-member scan as retrieveEnforcerByName, but it compares ids instead.
	 */
	public static SemEnforcer retrieveEnforcerById(EnforcerGroup group, String enforcerId) throws ServerException {
		if (group == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveEnforcerById: Error-> EnforcerGroup is invalid");
			throw new ScmServerError("EnforcerGroup is invalid");
		}

		if (enforcerId == null || enforcerId.length() < 1) {
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveEnforcerById: Error-> id is invalid");
			throw new ScmServerError("Enforcer id is invalid");
		}

		ServerLogger.registrationLog(
			"EnforcerManager>> retrieveEnforcerById: Begin... id=" + enforcerId
			+ "; group id=" + group.getId() + ", name=" + group.getName());

		Vector enforcers = group.getSemEnforcer();
		if (enforcers != null) {
			for (int i = 0; i < enforcers.size(); i++) {
				SemEnforcer enforcer = (SemEnforcer)enforcers.get(i);
				if (enforcer.getId().equals(enforcerId)) {
					ServerLogger.registrationLog(
						"EnforcerManager>> retrieveEnforcerById: OK-> found!"
						+ " enforcer id=" + enforcer.getId() + ", name=" + enforcer.getName());
					return enforcer;
				}
			}
		}

		ServerLogger.registrationLog(
			"EnforcerManager>> retrieveEnforcerById: Done! not found!");
		return null;
	}

	/**
	 * Adds a new enforcer of a computer.
	 * @param group the group that the added enforcer will be in.
	 * @param name The enforcer name.
	 * @param data the registration data of the enforcer
	 * @param cid the client id
	 * @return Just the added enforcer, just one
	 * @throws com.ralrora.scm.server.util.ServerException
	 */
	public static SemEnforcer addEnforcer(EnforcerGroup group, String name, EnforcerRegData data, GUID cid) throws ServerException {
		if (group == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> addEnforcer: Error-> EnforcerGroup is invalid");
			throw new ScmServerError("EnforcerGroup is invalid");
		}

		if (name == null || name.length() < 1) {
			ServerLogger.registrationLog(
				"EnforcerManager>> addEnforcer: Error-> name is invalid");
			throw new ScmServerError("Enforcer name is invalid");
		}

		// No check is made here for an existing enforcer with the same name or MACs;
		// searchEnforcerInAllSites is the lookup for that. The creation time comes from the server
		// clock.
		SemEnforcer enforcer = new SemEnforcer();
		enforcer.setId(new GUIDGenerator().getGUIDString());
		enforcer.setName(name);
		enforcer.setCreationTime(new Long(TimeUtil.getServerTime()));
		group.addSemEnforcer(enforcer);
		SemSite site = (SemSite)group.getTopLevelObject();
		
		// Update the database
		ServerLogger.registrationLog(
			"EnforcerManager>> addEnforcer: Saving SemEnforcer="
			+ enforcer.getId() + "...");
		// The site is saved before the state record is written. If adding the state fails, the
		// enforcer is already stored without one.
		updateSite(site, cid);
		ServerLogger.registrationLog(
			"EnforcerManager>> addEnforcer: OK-> Saved site for SemEnforcer!");

		// update enforcer state object
		addEnforcerState(enforcer.getId(), data, cid);
		
		return enforcer;
	}

	/**
	 * The state gets its own GUID, while ownerId and the storage key are both the enforcer's id.
	 * That key is how updateEnforcerState and the MAC hashing later find the record.
	 */
	private static void addEnforcerState(String enforcerId, EnforcerRegData data, GUID cid) throws ServerException {
		SemEnforcerState ses = new SemEnforcerState();
		ses.setId(new GUIDGenerator().getGUIDString());
		ses.setOwnerId(enforcerId);
		
		setEnforcerStateAttrs(ses, data, cid);
		ConfigManager cm = ConfigManager.getConfigManager();
		cm.addSemEnforcerStateObject(new GUID(enforcerId), ses, cid);
	}
	
	/**
	 * The existing state is loaded, overwritten with the reported fields and written back. If no
	 * state exists, setEnforcerStateAttrs throws on the null.
	 */
	public static void updateEnforcerState(String enforcerId, EnforcerRegData data, GUID cid) throws ServerException {
		ConfigManager cm = ConfigManager.getConfigManager();
		SemEnforcerState existingEnforcerState = cm.getSemEnforcerStateObject(new GUID(enforcerId), cid);
		setEnforcerStateAttrs(existingEnforcerState, data, cid);
		cm.updateSemEnforcerStateObject(new GUID(enforcerId), existingEnforcerState, cid);
	}

	/**
	 * Only the online or offline status changes. The operation mode, OS, version and NIC data stay
	 * as they were.
	 */
	public static void updateEnforcerState(String enforcerId, boolean online, GUID cid) throws ServerException {
		ConfigManager cm = ConfigManager.getConfigManager();
		SemEnforcerState existingEnforcerState = cm.getSemEnforcerStateObject(new GUID(enforcerId), cid);
		existingEnforcerState.setOptStatus(online ? SemEnforcerState.ONLINE : SemEnforcerState.OFFLINE);
		cm.updateSemEnforcerStateObject(new GUID(enforcerId), existingEnforcerState, cid);
	}

	/**
	 * Fields the enforcer leaves out (OS, status, version, external NIC) keep their stored values;
	 * only the parts that are present are overwritten.
	 */
	private static void setEnforcerStateAttrs(SemEnforcerState ses, EnforcerRegData data, GUID cid) throws ServerException {
		if (ses == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> setEnforcerStateAttrs: Error-> SemEnforcerState is invalid");
			throw new ScmServerError("SemEnforcerState is invalid");
		}

		// When EnforcerInfo is missing, nothing changes at all, including the NIC data below,
		// because the network handling sits inside this block.
		EnforcerInfo enforcerInfo = data.getEnforcerInfo();
		if (enforcerInfo != null) {
			// os
			if (enforcerInfo.getOptOS() != null) {
				ses.setOptOS(enforcerInfo.getOptOS());
			}
			// status and running mode
			if (enforcerInfo.getStatus() != null) {
				// like online but it means running or stopped
				int runningStatus = enforcerInfo.getStatus().intValue();
				// Example: status 1 gives ONLINE and ACTIVE, and status 5 gives ONLINE and
				// STANDBY. Status 0, 2, 3, 4 or any other value, such as 7, gives OFFLINE and
				// clears the operation mode.
				switch (runningStatus) { 
				case EnforcerManager.RUNNING_STATUS_UNKNOWN:
					ses.setOptStatus(SemEnforcerState.OFFLINE);
					ses.setOptOperationMode(null);
					ServerLogger.registrationLog(
						"EnforcerManager>> setEnforcerStateAttrs: status=RUNNING_STATUS_UNKNOWN (offline,null)");
					break;
				case EnforcerManager.RUNNING_STATUS_STARTED:
					ses.setOptStatus(SemEnforcerState.ONLINE);
					ses.setOptOperationMode(SemEnforcerState.ACTIVE);
					ServerLogger.registrationLog(
						"EnforcerManager>> setEnforcerStateAttrs: status=RUNNING_STATUS_STARTED (online,active)");
					break;
				case EnforcerManager.RUNNING_STATUS_STOPPED:
					ses.setOptStatus(SemEnforcerState.OFFLINE);
					ses.setOptOperationMode(null);
					ServerLogger.registrationLog(
						"EnforcerManager>> setEnforcerStateAttrs: status=RUNNING_STATUS_STOPPED (offline,null)");
					break;
				case EnforcerManager.RUNNING_STATUS_STARTING:
					ses.setOptStatus(SemEnforcerState.OFFLINE);
					ses.setOptOperationMode(null);
					ServerLogger.registrationLog(
						"EnforcerManager>> setEnforcerStateAttrs: status=RUNNING_STATUS_STARTING (offline,null)");
					break;
				case EnforcerManager.RUNNING_STATUS_STOPPING:
					ses.setOptStatus(SemEnforcerState.OFFLINE);
					ses.setOptOperationMode(null);
					ServerLogger.registrationLog(
						"EnforcerManager>> setEnforcerStateAttrs: status=RUNNING_STATUS_STOPPING (offline,null)");
					break;
				case EnforcerManager.RUNNING_STATUS_PAUSED:
					ses.setOptStatus(SemEnforcerState.ONLINE);
					ses.setOptOperationMode(SemEnforcerState.STANDBY); 
					ServerLogger.registrationLog(
						"EnforcerManager>> setEnforcerStateAttrs: status=RUNNING_STATUS_PAUSED (offline,standby)");
					break;
				default:
					ses.setOptStatus(SemEnforcerState.OFFLINE);
					ses.setOptOperationMode(null);
					ServerLogger.registrationLog(
						"EnforcerManager>> setEnforcerStateAttrs: status=" + runningStatus
						+ " (offline,null)");
					break;
				}
			}
			// installed version, displayed as installed
			if (enforcerInfo.getVersion() != null) {
				ses.setOptSemEnforcerProductVersion(enforcerInfo.getVersion());
			}

			// internal, external nic info
			EnforcerNetworkSetting netSetting = data.getEnforcerNetworkSetting();
			
			// internal
			InternalNic internalNic = netSetting.getInternalNicCount() > 0 ? netSetting.getInternalNic(0) : null;
			// Only the first internal NIC is recorded. Its MAC later feeds the hash that
			// searchEnforcerByMacAddresses compares, so what is stored here decides whether a
			// later registration matches this enforcer.
			if (internalNic != null) {
				InternalNicInfo internalNicInfo = ses.getOptInternalNicInfo();
				if (internalNicInfo == null) {
					internalNicInfo = new InternalNicInfo();
					ses.setOptInternalNicInfo(internalNicInfo);
				} else {
					for (int i = 0; i < internalNicInfo.getIpAddressCount(); i++) {
						IpAddress aIp = internalNicInfo.getIpAddress(i);
						internalNicInfo.removeIpAddress(aIp);
					}
				}
				if (internalNic.getOptDesc() != null) {
					internalNicInfo.setOptNicDescription(internalNic.getOptDesc());
				}
				// The MAC is copied as given, even when null, while a missing description leaves
				// the old one in place.
				internalNicInfo.setOptMacAddress(internalNic.getMac());
				IpAddress ip = new IpAddress();
				ip.setContent(internalNic.getIp());
				internalNicInfo.addIpAddress(ip);
			}
			
			// external
			ExternalNic externalNic = netSetting.getOptExternalNic();
			// The external NIC is optional. Without one, any external NIC info already stored is
			// left unchanged.
			if (externalNic != null) {
				ExternalNicInfo externalNicInfo = ses.getOptExternalNicInfo();
				if (externalNicInfo == null) {
					externalNicInfo = new ExternalNicInfo();
					ses.setOptExternalNicInfo(externalNicInfo);
				} else {
					for (int i = 0; i < externalNicInfo.getIpAddressCount(); i++) {
						IpAddress aIp = externalNicInfo.getIpAddress(i);
						externalNicInfo.removeIpAddress(aIp);
					}
				}
				if (externalNic.getOptDesc() != null) {
					externalNicInfo.setOptNicDescription(externalNic.getOptDesc());
				}
				externalNicInfo.setOptMacAddress(externalNic.getMac());
				IpAddress ip = new IpAddress();
				ip.setContent(externalNic.getIp());
				externalNicInfo.addIpAddress(ip);
			}
		}
	}

	/**
	 * Search the enforcer in a group tree.
	 */
	public static SemEnforcer searchEnforcerByIdInTree(EnforcerGroupTree parent, String enforcerId) throws ServerException {
		// The search covers enforcers in the groups directly below the tree's root group;
		// searchEnforcer does not look at enforcers held by the root group itself.
		if (parent == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> searchEnforcerByIdInTree: Error-> EnforcerGroupTree is invalid");
			throw new ScmServerError("EnforcerGroupTree is invalid");
		}
		return searchEnforcerById(parent.getEnforcerGroup(), enforcerId);
	}

	/**
	 * Search the enforcer in the direct sub groups of a group.
	 * @param parent
	 * @param idOrName the id or name to match
	 * @param forName whether to match by name
	 * @return
	 * @throws com.ralrora.scm.server.util.ServerException
	 */
	private static SemEnforcer searchEnforcer(EnforcerGroup parent, String idOrName, boolean forName) throws ServerException {
		// Null or empty match values throw instead of returning null.
		if (parent == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> searchEnforcer: Error-> Parent is invalid");
			throw new ScmServerError("Parent enforcer group is invalid");
		}
		
		if (idOrName == null || idOrName.length() < 1) {
			ServerLogger.registrationLog(
				"EnforcerManager>> searchEnforcer: Error-> matchValue is invalid!"
				+ " isName=" + forName);
			throw new ScmServerError("Group name is invalid");
		}

		ServerLogger.registrationLog(
			"EnforcerManager>> searchEnforcer: Begin... matchValue=" + idOrName
			+ ", isName=" + forName);
		
		// Scans two levels: each child group in order, then each enforcer in it. The first match
		// wins, and null entries are skipped.
		Vector groups = parent.getEnforcerGroup();
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				EnforcerGroup group = (EnforcerGroup)groups.get(i);
				if (group == null) continue;
				Vector enforcers = group.getSemEnforcer();
				if (enforcers != null) {
					for (int j=0; j < enforcers.size(); j++) {
						SemEnforcer enforcer = (SemEnforcer)enforcers.get(j);
						if (enforcer == null) continue;
						boolean found = false;
						// a name search still falls back to matching the id
						if (forName && enforcer.getName().equals(idOrName)) {
							found = true;
						} else {
							found = enforcer.getId().equals(idOrName);
						}
						if (found) {
							ServerLogger.registrationLog(
								"EnforcerManager>> searchEnforcer: OK-> found!"
								+ " enforcer id=" + enforcer.getId() + ", name=" + enforcer.getName()
								+ "; group id=" + group.getId() + ", name=" + group.getName());
							return enforcer;
						}
					}
				}
			}
		}

		ServerLogger.registrationLog("EnforcerManager>> searchEnforcer: Done! Not Found!");
		return null;
	}

	/**
	 * Search the enforcer in the direct sub groups of a group.
	 * @param parent
	 * @param enforcerId
	 * @return
	 * @throws com.ralrora.scm.server.util.ServerException
	 */
	public static SemEnforcer searchEnforcerById(EnforcerGroup parent, String enforcerId) throws ServerException {
		// with key id
		return searchEnforcer(parent, enforcerId, false);
	}

	/**
	 * The parent is cast to EnforcerGroup, so an enforcer attached under anything else fails here.
	 * A null enforcer is logged and gives null.
	 */
	public static EnforcerGroup getGroup(SemEnforcer enforcer) {
		if (enforcer == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> getGroup: Error-> enforcer is invalid");
			return null;
		}
		return (EnforcerGroup)enforcer.getParent();
	}

	/**
	 * The incoming hash is null only when digesting failed, and that case is turned into an error
	 * here, not into a null result.
	 */
	public static SemEnforcer searchEnforcerByMacAddressesInTree(EnforcerGroupTree parent, EnforcerRegData regData, GUID cid) throws ServerException {
		if (parent == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> searchEnforcerByMacAddressesInTree: Error-> EnforcerGroupTree is invalid");
			throw new ScmServerError("EnforcerGroupTree is invalid");
		}

		// search by MAC addresses
		String hashFromReg = generateHashFromMacAddresses(regData);
		if (hashFromReg == null || hashFromReg.length() < 1) {
			ServerLogger.registrationLog(
				"EnforcerManager>> searchEnforcerByMacAddressesInTree: Error-> hashFromReg is invalid!");
			throw new ScmServerError("Failed to generate a hash from incoming MAC Addresses!");
		}

		return searchEnforcerByMacAddresses(parent.getEnforcerGroup(), hashFromReg, cid);
	}
	
	/**
	 * Rule: if both Internal and External NIC MAC addresses are the same in the existing tree and the incoming reg,
	 * then it is the case to match.
	 * 
	 * @param parent
	 * @param hashFromReg
	 * @param cid
	 * @return
	 * @throws com.ralrora.scm.server.util.ServerException
	 */
	private static SemEnforcer searchEnforcerByMacAddresses(EnforcerGroup parent, String hashFromReg, GUID cid) throws ServerException {
		// Each enforcer's hash is rebuilt from its stored state, which costs one state lookup per
		// enforcer scanned. An enforcer with no state hashes to null and can never match.
		if (parent == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> searchEnforcer: Error-> Parent is invalid");
			throw new ScmServerError("Parent enforcer group is invalid");
		}
		
		ServerLogger.registrationLog(
			"EnforcerManager>> searchEnforcerByMacAddresses: Begin... hash=" + hashFromReg);
		
		Vector groups = parent.getEnforcerGroup();
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				EnforcerGroup group = (EnforcerGroup)groups.get(i);
				if (group == null) continue;
				Vector enforcers = group.getSemEnforcer();
				if (enforcers != null) {
					for (int j=0; j < enforcers.size(); j++) {
						SemEnforcer enforcer = (SemEnforcer)enforcers.get(j);
						if (enforcer == null) continue;
						String hashFromExisting = generateHashFromMacAddresses(enforcer, cid);
						
						// compare 2 hash code
						if (hashFromReg.equals(hashFromExisting)) {
							ServerLogger.registrationLog(
								"EnforcerManager>> searchEnforcerByMacAddresses: OK-> found!"
								+ " enforcer id=" + enforcer.getId() + ", name=" + enforcer.getName()
								+ "; group id=" + group.getId() + ", name=" + group.getName());
							return enforcer;
						}
					}
				}
			}
		}

		ServerLogger.registrationLog(
			"EnforcerManager>> searchEnforcerByMacAddresses: Done! Not Found!");
		return null;
	}

	/**
	 * MD5 of the two MACs, fed in case-insensitive sorted order so that swapping internal and
	 * external gives the same hash. Example: internal "bb" and external "AA" compare above zero,
	 * so "AA" goes in first, and so it does when they are swapped. The bytes are not
	 * case-normalized, so "aa" and "AA" hash differently.
	 */
	private static String generateHashFromMacAddresses(String macInternal, String macExternal) {
		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5"); // DO NOT CHANGE THIS

			// A missing MAC counts as an empty string. Two enforcers that report only the same
			// single MAC therefore produce the same hash.
			if (macInternal == null) {
				macInternal = "";
			}
			if (macExternal == null) {
				macExternal = "";
			}

			// keep order
			String macBig = macInternal;
			String macSmall = macExternal;
			int compareResult = macBig.compareToIgnoreCase(macSmall);
			if (compareResult > 0) {
				macBig = macExternal;
				macSmall = macInternal;
			}
			md5.update(macBig.getBytes());
			md5.update(macSmall.getBytes());
			byte[] hashSetting = md5.digest();

			result = Utility.toHexString(hashSetting);
		} catch (Throwable e) {
			ServerLogger.registrationLog(
				"EnforcerManager>> generateHashFromMacAddresses: Error->");
			ServerLogger.registrationLog(e);
		}
		return result;
	}
	
	/**
	 * Uses the same NIC choice as setEnforcerStateAttrs, the first internal NIC plus the optional
	 * external one, so incoming and stored hashes are built from matching fields.
	 */
	private static String generateHashFromMacAddresses(EnforcerRegData regData) throws ServerException {
		String internalMac = null;
		String externalMac = null;
		EnforcerNetworkSetting networkSetting = regData.getEnforcerNetworkSetting();
		InternalNic internal = networkSetting.getInternalNicCount() > 0 ? networkSetting.getInternalNic(0) : null;
		if (internal != null) {
			internalMac = internal.getMac();
		}
		ExternalNic external = networkSetting.getOptExternalNic();
		if (external != null) {
			externalMac = external.getMac();
		}
		return generateHashFromMacAddresses(internalMac, externalMac);
	}

	/**
	 * The state is read under the transaction id and keyed by the enforcer id, matching how
	 * addEnforcerState stores it.
	 */
	private static String generateHashFromMacAddresses(SemEnforcer enforcer, GUID cid) throws ServerException {
		ConfigManager cm = ConfigManager.getConfigManager();
		SemEnforcerState existingEnforcerState = cm.getSemEnforcerStateObject(new GUID(enforcer.getId()), cid);
		return generateHashFromMacAddresses(existingEnforcerState);
	}
	
	/**
	 * A missing state yields null, which never equals the incoming hash.
	 */
	private static String generateHashFromMacAddresses(SemEnforcerState state) throws ServerException {
		if (state == null) return null;
		String internalMac = null;
		String externalMac = null;
		InternalNicInfo inic = state.getOptInternalNicInfo();
		if (inic != null) {
			internalMac = inic.getOptMacAddress();
		}
		ExternalNicInfo einic = state.getOptExternalNicInfo();
		if (einic != null) {
			externalMac = einic.getOptMacAddress();
		}
		return generateHashFromMacAddresses(internalMac, externalMac);
	}

	/**
	 * Moves the enforcer into another group and saves the site.
	 * @param newGroup
	 * @param enforcer
	 * @param cid
	 * @return
	 * @throws com.ralrora.scm.server.util.ServerException
	 */
	public static boolean moveGroup(EnforcerGroup newGroup, SemEnforcer enforcer, GUID cid) throws ServerException {
		// Returns false only when an argument is null. Moving into the group the enforcer already
		// belongs to returns true without saving.
		if (newGroup == null || enforcer == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> getGroup: Error-> enforcer or parentGroup is invalid");
			return false;
		}

		// The current parent is assumed to be a group; an enforcer with no parent fails on the id
		// comparison.
		EnforcerGroup oldGroup = (EnforcerGroup)enforcer.getParent();
		if (oldGroup.getId().equals(newGroup.getId())) return true;
		oldGroup.removeSemEnforcer(enforcer);
		newGroup.addSemEnforcer(enforcer);
		
		// Save the site
		ServerLogger.registrationLog(
			"EnforcerManager>> getGroup: Saving EnforcerGroup new parent=" + newGroup.getId()
			+ ", old parent=" + oldGroup.getId() + "...");
		// Only the new group's site is saved.
		updateSite(getSite(newGroup), cid);
		ServerLogger.registrationLog(
			"EnforcerManager>> getGroup: OK-> Saved site for moving group!");
		return true;
	}

	public static EnforcerGroup retrieveOrCreatePreferredGroup(EnforcerGroup tree,
																	String groupName,
																	int runningMode,
																	GUID cid) throws java.lang.Exception {
		EnforcerGroup group = null;

		// A blank name is replaced by the default for the mode. Global mode (-1) has no default,
		// so the name stays blank and retrieveEnforcerGroupByName throws.
		if (groupName == null || groupName.length() < 1) {
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveOrCreatePreferredGroup: uses server-predefined default group");

			switch (runningMode) {
			case EnforcerManager.ENFORCER_POLICY_TYPE_GATEWAY:
				groupName = EnforcerManager.PREDEFINED_GROUP_NAME_DEFAULT_FOR_GATEWAY;
				break;

			case EnforcerManager.ENFORCER_POLICY_TYPE_LAN:
				groupName = EnforcerManager.PREDEFINED_GROUP_NAME_DEFAULT_FOR_LAN;
				break;

			case EnforcerManager.ENFORCER_POLICY_TYPE_DHCP:
				groupName = EnforcerManager.PREDEFINED_GROUP_NAME_DEFAULT_FOR_DHCP;
				break;

			case EnforcerManager.ENFORCER_POLICY_TYPE_INTEGRATED:
				groupName = EnforcerManager.PREDEFINED_GROUP_NAME_DEFAULT_FOR_INTEGRATED;
				break;
			
			case EnforcerManager.ENFORCER_POLICY_TYPE_NAP:
				groupName = EnforcerManager.PREDEFINED_GROUP_NAME_DEFAULT_FOR_NAP;
				break;
				
			default:
				break;
			}
		}

		// Example: mode 1 with no name looks for "Default LAN Enforcer Group" among the direct
		// children of the given root group, and creates it with a LAN policy if it is absent.
		group = EnforcerManager.retrieveEnforcerGroupByName(tree, groupName);
		if (group == null) {
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveOrCreatePreferredGroup: creating group...");
			group = EnforcerManager.createEnforcerGroup(tree, groupName, runningMode, cid);
		} else {
			// check if the running mode matches
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveOrCreatePreferredGroup: checking if the enforcer running mode matches the existing group one...");

			// An existing group is reused only when its policy type equals the requested mode.
			// Example: an existing LAN-named group whose policy has a DHCP section reads as 2, not
			// 1, and this throws.
			int policyType = getRunningModeFromGroup(group, cid);
			ServerLogger.registrationLog(
				"EnforcerManager>> retrieveOrCreatePreferredGroup:"
				+ " enforcer running mode=" + runningMode
				+ ", policy mode=" + policyType);

			if (policyType != runningMode) {
				ServerLogger.registrationLog(
					"EnforcerManager>> retrieveOrCreatePreferredGroup: Error-> Enforcer running mode does NOT match the preferred group!");
				throw new ScmServerError(RES.getString("EnforcerManager.DontMatchPreferredGroup"));
			}
		}

		return group;
	}

	/**
	 * Used only to pick a template policy. A null policy counts as global, and sections are
	 * checked in the order integrated, DHCP, gateway, LAN, NAP.
	 */
	private static int getRunningMode(SeEnforcerPolicy policy) {
		if (policy == null) return EnforcerManager.ENFORCER_POLICY_TYPE_GLOBAL;
		if (policy.getOptIntegratedEnforcement() != null) {
			return EnforcerManager.ENFORCER_POLICY_TYPE_INTEGRATED;
		} else if (policy.getOptDhcpEnforcement() != null) {
			return EnforcerManager.ENFORCER_POLICY_TYPE_DHCP;
		} else if (policy.getOptGatewayEnforcement() != null) {
			return EnforcerManager.ENFORCER_POLICY_TYPE_GATEWAY;
		} else if (policy.getOptLanEnforcement() != null) {
			return EnforcerManager.ENFORCER_POLICY_TYPE_LAN;
		} else if (policy.getOptNAPEnforcement() != null) {
			return EnforcerManager.ENFORCER_POLICY_TYPE_NAP;
		}
		return EnforcerManager.ENFORCER_POLICY_TYPE_GLOBAL;
	}
	
	// ----------------------------------------------------------------------
	// Enforcer Policy template things
	// ----------------------------------------------------------------------
	
	private static SeEnforcerPolicy generateEnforcerPolicy(int runningMode) {
		// Returns the first policy in template order whose type matches; other top-level objects
		// are skipped. Returns null when the template cannot be read or nothing matches.
		Vector defaultPolicies = readEnforcerPolicyTemplate();
		if (defaultPolicies == null) return null;

		// find the match
		for (int i = 0; i < defaultPolicies.size(); i++) {
			TopLevelObject policyObj = (TopLevelObject)defaultPolicies.get(i);
			if (policyObj instanceof SeEnforcerPolicy) {
				SeEnforcerPolicy policy = (SeEnforcerPolicy)policyObj;
				if (getRunningMode(policy) == runningMode) return policy;
			}
		}
		ServerLogger.registrationLog(
			"DefaultSemObjectCreator>> generateEnforcerPolicy: Error-> no match policy from template! runningMode=" + runningMode);
		return null;
	}

	/**
	 * The parsed template is expected to be a container of containers whose children are top-level
	 * objects; this flattens them into one list in order. A failure while reading, parsing or
	 * casting is logged and gives null.
	 */
	private static Vector readEnforcerPolicyTemplate() {
		try {
			String templateFileName = "enforcer_policy_template.xml"; // DO NOT CHANGE THIS NAME
			Template template = loadTemplate(templateFileName);
			if (template == null) return null;

			SchemaContainer mainContainer = (SchemaContainer)AbstractSchema.readXML(template.getXML());
			Vector topLevelObjs = new Vector();
			Vector spareMainContainers = mainContainer.getChildren();
			for (int j = 0; j < spareMainContainers.size(); j++) {
				SchemaContainer spareMainContainer = (SchemaContainer)spareMainContainers.get(j);
				Vector spareTopLevelObjs = spareMainContainer.getChildren();
				for (int k = 0; k < spareTopLevelObjs.size(); k++) {
					TopLevelObject tlo = (TopLevelObject)spareTopLevelObjs.get(k);
					topLevelObjs.add(tlo);
				}
			}

			return topLevelObjs;
		} catch (Exception exp) {
			ServerLogger.registrationLog(
				"DefaultSemObjectCreator>> createGroupPolicyObjectsFromTemplate: Exception...");
			ServerLogger.log(exp);
		}
		return null;
	}
	
	/**
	 * The TemplateManager cache is cleared first, so each call reads the resource again. The file
	 * name is resolved relative to the Template class's package, as Class.getResourceAsStream does
	 * for relative names, and a failed read gives null.
	 */
	private static Template loadTemplate(String templateFileName) {
		if (templateFileName == null || templateFileName.length() < 1) {
			ServerLogger.registrationLog(
				"EnforcerManager>> loadTemplate: Error-> templateFileName is invalid!");
			return null;
		}

		TemplateManager.clear();
		InputStream is = Template.class.getResourceAsStream(templateFileName);
		Template template = null;
		try {
			template = TemplateManager.getTemplate(is);
		} catch (Exception ex) {
			ServerLogger.log(ex);
		}
		return template;
	}
}
