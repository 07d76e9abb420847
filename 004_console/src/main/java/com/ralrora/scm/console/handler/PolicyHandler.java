/*
 * Static helpers behind the console's policy screens, with five jobs. They load a group's group
 * policy and agent policy, following inheritance up to the nearest parent that owns one. They
 * build group and location trees. They stage new and edited top-level objects in two shared static
 * pools and save them in one merge batch. They keep a copy/paste clipboard and make default policy
 * objects from a lazily built default schema. They import and export policies as zip archives that
 * hold an XML entry plus physical file entries. getObject looks in changedObjectPool first, then
 * newObjectPool, then the data manager, so staged edits shadow stored copies until
 * updateGroupPolicy queues them and clears both pools. Every getDefault* method must call
 * getDefaultSchemaObject before it reads the cached field. resetStaticVariables drops the pools
 * and the lazily built caches.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ExportedPackage;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.AgentCommunicationSetting;
import com.ralrora.scm.common.configobject.rpc.CommConf;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.ServerSettings;
import com.ralrora.scm.common.configobject.schema.AdaptivePolicy;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AppLearning;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.CommandScan;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.ExcludedAppArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwIDS;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiIF;
import com.ralrora.scm.common.configobject.schema.HiReqTemplate;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateGroup;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.HidPolicy;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LinuxAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.LinuxAvGeneral;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacCommandScan;
import com.ralrora.scm.common.configobject.schema.MacFwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.PEPPolicy;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.configobject.table.SemApplication;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.exception.CancelException;
import com.ralrora.scm.common.exception.CommonException;
import com.ralrora.scm.common.i18n.LocaleManipulationUtility;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.HTMLEditorPane;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.ComputerInfoObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.HostIntegrityTemplateLibraryObject;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.PhysicalFileObject;
import com.ralrora.scm.console.logicobject.PolicyLogEvent;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.PolicyReferenceObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.ui.ConsoleOptions;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyUtil;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.override.GEHStaticTypes;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.KnownSecurityUIObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleAssertion;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.hi.library.HiParm_EnforceAsw;
import com.ralrora.scm.hi.library.HiParm_EnforceAv;
import com.ralrora.scm.hi.library.HiParm_EnforceFw;
import com.ralrora.scm.hi.library.HiParm_EnforcePatch;
import com.ralrora.scm.hi.library.HiParm_EnforceServicePack;
import com.ralrora.scm.hi.library.HiParm_Popup;
import com.ralrora.scm.util.DefaultSchemaObject;
import com.ralrora.scm.util.DynaCatManipulationUtility;
import com.ralrora.scm.util.ExceptionPolicyUtility;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.MigHIPolicyUtils;
import com.ralrora.scm.util.NTRPolicyUtility;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SylinkExportUtil;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class PolicyHandler extends AbstractHandler {

	/**
	 * Message bundle behind the error dialogs, the file filter description, the copy dialog texts
	 * and the name prompts in this class.
	 */
	private final static MessageResourcesFile MSGRES_FILE =
		new MessageResourcesFile(
			"com.ralrora.scm.console.handler.handler");
	
	/**
	 * View types accepted by getHPPApplication, which maps each one to a server query code; any
	 * other value falls back to the query used for HPPA_VIEWTYPE_ALL.
	 */
	public final static int HPPA_VIEWTYPE_ALL = 0;
	public final static int HPPA_VIEWTYPE_WATCHEDAPP = 1;
	public final static int HPPA_VIEWTYPE_REQUESTEDAPP = 2;	

	/**
	 * Objects created in the console but not yet saved, keyed by id and shared by every caller.
	 * getObject consults it after changedObjectPool. addNewObject(Collection,...) and
	 * updatePhysicalFiles remove entries once they are queued or stored, and clearAllObjectPool
	 * empties it.
	 */
	static Map<String, TopLevelObject> newObjectPool = new HashMap<>();
	/**
	 * Edited but unsaved objects keyed by id. getObject checks this map first, so a pending edit
	 * hides both the newObjectPool entry and the stored version until updateGroupPolicy removes
	 * it.
	 */
	private static final Map<String, TopLevelObject> changedObjectPool =
		new HashMap<>();

	public static boolean newObjectPoolContainsKey(String key) {
		return newObjectPool.containsKey(key);
	}

	public static void addToChangedObjectPool(String key, TopLevelObject tlo) {
		changedObjectPool.put(key, tlo);
	}

	public static void removeFromChangedObjectPool(String key) {
		changedObjectPool.remove(key);
	}

	public static void removeFromNewObjectPool(String key) {
		newObjectPool.remove(key);
	}

	/**
	 * Returns the live static map rather than a copy, so changes made by the caller are seen by
	 * getObject and by later saves.
	 */
	public static Map<String, TopLevelObject> getNewObjectPool() {
		return newObjectPool;
	}

	/**
	 * Returns the live static map; entries put here shadow stored objects in getObject and
	 * getObjectWithoutCopy.
	 */
	public static Map<String, TopLevelObject> getChangedObjectPool() {
		return changedObjectPool;
	}

	public static void addToNewObjectPool(String str, TopLevelObject tlo) {
		newObjectPool.put(str, tlo);
	}

	/**
	 * Singleton read once when the class loads; getGroupLocationTree uses it to choose between the
	 * bulk location loader and the per-group loader.
	 */
	private static ConsoleOptions options = ConsoleOptions.getInstance();

	/**
	 * Single-item clipboard filled by copyObject. It is read by hasCopiedObject and
	 * getPastedObject and emptied by clearCopiedObject.
	 */
	private static CopitableObject copiedObject;

	/**
	 * Multi-item clipboard replaced by each copyObjects call. It stays null until the first call,
	 * which hasCopiedObjects checks before streaming it.
	 */
	private static List<?> copiedObjects;

	// The MAC Address List for the each computer Policy
	private static Set<String> macAddressPool = new HashSet<>();

	/**
	 * Firewall service name to object id map for the current domain, built on the first
	 * replaceFirewallPolicyLinks call. Null means not built yet, and resetStaticVariables sets it
	 * back to null so the next call rebuilds it.
	 */
	private static Map<String, String> serviceIdMap = null;

	/**
	 * Network interface name to object id map, built and reset the same way as serviceIdMap.
	 */
	private static Map<String, String> networkInterfaceIdMap = null;

	/**
	 * Host integrity template libraries loaded by initialize; getHiTemplateLibraryObj reads them
	 * to build the template map used when migrating Mac host integrity policies.
	 */
	private static List<HostIntegrityTemplateLibraryObject> hiTemplibObjList =
		new ArrayList<>();

	/**
	 * Applied and local policy reference pair kept by copyPolicy and handed out by
	 * getCopiedPolicy; clearCopiedObject resets it to null.
	 */
	private static PolicyReferenceObject copiedPolicy;

	/**
	 * Cached default schema, created on demand by the synchronized getDefaultSchemaObject; the
	 * getDefault* methods read this field directly after calling that getter.
	 */
	private static DefaultSchemaObject defaultSchemaObject = null;

	/**
	 * File name given to the exported communication settings when exportSylink is passed a
	 * directory rather than a file path.
	 */
	private static final String CONFIG_XML = "sylink.xml";

	/** zero charactor list. */
	static char[] zeroList = new char[32];
	static {
		// Filling the array with '0' lets String.valueOf(zeroList, 0, n) produce n zero
		// characters, which addServerSchemaAttributes uses to left-pad short Id attributes to 32
		// characters.
		Arrays.fill(zeroList, '0');
	}

	/**
	 * Defaults forceRefresh to false, so the data manager may answer from what it already holds.
	 */
	public static GroupPolicyObject getGroupPolicyByGroupFromDB(GroupObject group) throws ConsoleException {
		return getGroupPolicyByGroupFromDB(group, false);
	}

	/**
	 * @param group
	 * @throws ConsoleException
	 * @return GroupPolicyObject
	 */
	public static GroupPolicyObject getGroupPolicyByGroupFromDB(GroupObject group, boolean forceRefresh) throws ConsoleException {
		// The target id of the client group's reference is the GUID of the group's SemGroupPolicy.
		String grpPolicyGUID = group.getSemClientGroup().getObjReference().getTargetId();
		// This read goes straight to the data manager and skips the staging pools, unlike
		// getGroupPolicyByGroup.
		SemGroupPolicy semGrpPolicy = (SemGroupPolicy) getObjectFromDB("SemGroupPolicy", grpPolicyGUID, forceRefresh);
		GroupPolicyObject groupPolicyObj = new GroupPolicyObject(semGrpPolicy);		
		// The agent policy is resolved on its own because an inheriting group has no agent policy
		// of its own and borrows an ancestor's.
		SemAgentPolicy agentPolicy = getSemAgentPolicyByGroupFromDB(group, forceRefresh);
		groupPolicyObj.setAgentPolicyObject(agentPolicy);
		groupPolicyObj.setGroupObject(group);
		
		return groupPolicyObj;
	}
	
    /**
     * 
     * @param grpObj
     * @return SemAgentPolicy
     * @throws ConsoleException
     */
	public static SemAgentPolicy getSemAgentPolicyByGroupFromDB(GroupObject grpObj) throws ConsoleException {
		// Defaults forceRefresh to false.
		return getSemAgentPolicyByGroupFromDB(grpObj, false);
	}
	
	/**
	 * 
	 * @param grpObj
	 * @return SemAgentPolicy
	 * @throws ConsoleException
	 */
	public static SemAgentPolicy getSemAgentPolicyByGroupFromDB(GroupObject grpObj, boolean forceRefresh) throws ConsoleException {
		// Reads the group policy from the data manager to find out whether this group owns an
		// agent policy or inherits one.
		String grpPolicyGUID = grpObj.getSemClientGroup().getObjReference().getTargetId();
		SemGroupPolicy semGrpPolicy = (SemGroupPolicy) getObjectFromDB("SemGroupPolicy", grpPolicyGUID);
		Inheritance inheritance = semGrpPolicy.getInheritance();
		boolean isThisInherit = inheritance.getMode().equals(Inheritance.USE_PARENT);
		// When the mode is not USE_PARENT the group owns its agent policy; otherwise the method
		// recurses to the parent group and stops at the first ancestor whose mode differs from
		// USE_PARENT.
		if (!isThisInherit) {
			String apGUID = null;
			// getSemAgentPolicyReference returns the first reference whose target type is
			// SemAgentPolicy, or null when the group policy has none.
			ObjReference objRef = getSemAgentPolicyReference(semGrpPolicy);
			if (objRef != null) {
				apGUID = objRef.getTargetId();
			}
			// A missing or empty agent policy id is reported through ConsoleAssertion together
			// with the group policy id.
			if ((apGUID == null) || (apGUID.length() == 0)) {
				ConsoleAssertion.runAssert(
					true, "No SemAgentPolicy GUID in Group Policy. Policy ID=" + semGrpPolicy.getId());
			}
			return (SemAgentPolicy) getObjectFromDB("SemAgentPolicy", apGUID, forceRefresh);
		} else {
			// inherite
			return getSemAgentPolicyByGroupFromDB(grpObj.getParentGroup(), forceRefresh);
		}
	}
	
	/**
	 * Defaults refresh to true.
	 */
	public static GroupPolicyObject getGroupPolicyByGroup(GroupObject group) 
			throws ConsoleException {
		return getGroupPolicyByGroup(group, true);
	}
	
	/**
	 * Check whether the group inherits its policy from the parent group.
	 * @param group group to check
	 * @return true if the group inherits its locations
	 */
	public static boolean isGroupInherit(GroupObject group) {
		
		// The tree builders cache the inheritance flag on the GroupObject through setInherited,
		// and a cached value skips the database lookup.
		if(group.isInheritedSet()) {
			return group.isInherited();
		}
		
		// Falls back to reading the group policy from the data manager and testing its inheritance
		// mode.
		DataobjectManager data = DataobjectManager.getInstance();
		String grpPolicyGUID = group.getSemClientGroup().getObjReference().getTargetId();
		SemGroupPolicy semGrpPolicy = null;
		boolean isThisInherit = false;
		
		// If the group policy cannot be read, the error is logged and the group is reported as not
		// inheriting.
		try {
			
			semGrpPolicy = 
				(SemGroupPolicy) data.getObjectByGUID("SemGroupPolicy", grpPolicyGUID);
			Inheritance inheritance = semGrpPolicy.getInheritance();
			isThisInherit = inheritance.getMode().equals(Inheritance.USE_PARENT);
			
		} catch (ConsoleException ex) {
			System.err.println("Error:get Group inehrit info");
			LoggerUtilities.logException(ex);
		}
		
		return isThisInherit;
	}
	
	/**
	 * @param group
	 * @throws ConsoleException
	 * @return GroupPolicyObject
	 */
	public static GroupPolicyObject getGroupPolicyByGroup(GroupObject group, boolean refresh)
		throws ConsoleException {

		// Unlike the FromDB variant, this path uses getObject, so staged edits in the static pools
		// are seen and the caller receives a deep copy rather than the pooled instance.
		SemClientGroup g = group.getSemClientGroup();

		ObjReference objRef = g.getObjReference();

		String grpPolicyGUID = objRef.getTargetId();

		SemGroupPolicy semGrpPolicy =
			(SemGroupPolicy) getObject("SemGroupPolicy", grpPolicyGUID);
		
		GroupPolicyObject groupPolicyObj = new GroupPolicyObject(semGrpPolicy);
		
		// The refresh flag is passed on for the agent policy only; the group policy itself always
		// comes through getObject.
		SemAgentPolicy agentPolicy = getSemAgentPolicyByGroup(group, refresh);
		
		groupPolicyObj.setAgentPolicyObject(agentPolicy);
		groupPolicyObj.setGroupObject(group);

		return groupPolicyObj;
	}
	
    /**
     * 
     * @param grpObj
     * @return SemAgentPolicy
     * @throws ConsoleException
     */
	public static SemAgentPolicy getSemAgentPolicyByGroup(GroupObject grpObj) throws ConsoleException {
		// Defaults refresh to true.
		return getSemAgentPolicyByGroup(grpObj, true);
	}
	
	/**
	 * 
	 * @param grpObj
	 * @return SemAgentPolicy
	 * @throws ConsoleException
	 */
	public static SemAgentPolicy getSemAgentPolicyByGroup(GroupObject grpObj, boolean refresh) throws ConsoleException {
		// Uses getObject, so a group policy edited but not yet saved decides inheritance here.
		String grpPolicyGUID = grpObj.getSemClientGroup().getObjReference().getTargetId();
		SemGroupPolicy semGrpPolicy = (SemGroupPolicy) getObject("SemGroupPolicy", grpPolicyGUID);
		Inheritance inheritance = semGrpPolicy.getInheritance();
		boolean isThisInherit = inheritance.getMode().equals(Inheritance.USE_PARENT);
		// A non-inheriting group resolves its own agent policy reference; an inheriting group
		// recurses into its parent until an owning ancestor is found.
		if (!isThisInherit) {
			String apGUID = null;
			ObjReference objRef = getSemAgentPolicyReference(semGrpPolicy);
			if (objRef != null) {
				apGUID = objRef.getTargetId();
			}
			if ((apGUID == null) || (apGUID.length() == 0)) {
				ConsoleAssertion.runAssert(
					true, "No SemAgentPolicy GUID in Group Policy. Policy ID=" + semGrpPolicy.getId());
			}
			// The agent policy is also fetched through getObject and is therefore a copy that
			// includes any staged edits.
			return (SemAgentPolicy) getObject("SemAgentPolicy", apGUID);
		} else {
			// inherite
			return getSemAgentPolicyByGroup(grpObj.getParentGroup());
		}
	}
	

	/**
	 * Compares the location's id with the default location id; loc.getId() must not be null
	 * because equals is called on it.
	 */
	public static boolean isDefaultLocation(Location loc, String defLocId) {
		if (loc.getId().equals(defLocId)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the first location whose id equals the location array's default id, wrapped as a
	 * default LocationObject, or null when no id matches.
	 */
	public static LocationObject getDefaultLocation(AutoLocation autoLocation) throws ConsoleException {
        LocationArray locArray = autoLocation.getLocationArray();
        String defLocId = locArray.getDefaultLocation();
        Iterator<Location> itr =  locArray.getLocation().iterator();
        while (itr.hasNext()) {
        	Location loc = itr.next();
        	if (isDefaultLocation(loc, defLocId)) {
        		return new LocationObject(loc, true, false);
        	}
        }       
        return null;
	}

	/**
	 * @param gpObj
	 * @throws ConsoleException
	 */
	public static void updateGroupPolicy(GroupPolicyObject gpObj)
		throws ConsoleException {
		// Collects every change into one batch. addNewObject uses op code 1, the group policy and
		// changed objects use 0, and deleteDeletedObject uses 2, all sent in a single Merge call.
		List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<>();
		// New objects go first. Each is drained from the policy's new-object map and from
		// newObjectPool, and one that was created and then deleted before saving is skipped.
		addNewObject(gpObj.getNewObject().values(), gpObj.getDeletedObject(), updateList);
		
		SemGroupPolicy group = gpObj.getSemGroupPolicyObject();
		// The group policy is always queued as an update. Removing it from changedObjectPool stops
		// the stale staged copy from shadowing the saved one.
		DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(group, 0);
		updateList.add(entry);
		changedObjectPool.remove(group.getId());
			
		// The agent policy and its changed objects are saved only when the group owns its policy;
		// an inheriting group's agent policy belongs to an ancestor.
		if (!gpObj.isInherit()) {
			SemAgentPolicy agent = gpObj.getSemAgentPolicyObject();
			entry = new DataobjectManager.UpdateObjectEntry(agent,
				0);						
			updateList.add(entry);
			Collection<TopLevelObject> changedObj = gpObj.getChangedObject().values();
			Iterator<TopLevelObject> it = changedObj.iterator();
			while (it.hasNext()) {
				TopLevelObject obj = it.next();
				String id = obj.getId();
				// A changed object that is also scheduled for deletion is not saved, because the
				// delete entry added later covers it.
				if (!gpObj.getDeletedObject().containsKey(id)) {
					entry = new DataobjectManager.UpdateObjectEntry(obj,
					0);
					updateList.add(entry);
				}
				// Every changed entry is removed from the policy's map and from changedObjectPool,
				// whether it was queued or skipped.
				it.remove(); 
				changedObjectPool.remove(obj.getId());
			}

		}
			
		// Deletes are appended last, so the batch order is inserts, then updates, then deletes.
		deleteDeletedObject(gpObj.getDeletedObject().values(), updateList);
		
		boolean policyUpdated = false;
		// The result maps object ids to the versions the server stored. Under KEY_CHANGED_IDSET it
		// holds the list of ids that actually changed.
		Map<String, Object> resultTable =
			DataobjectManager.getInstance().updateObject("Merge", updateList);
		if (resultTable.size() > 0) {
			SemGroupPolicy newGroup =
				(SemGroupPolicy) resultTable.get(group.getId());
			// Swapping in the server's versions means later edits in this session start from what
			// was saved.
			if (newGroup != null) {
				gpObj.setSemGroupPolicy(newGroup);
			}
			
			if (!gpObj.isInherit()) {
				SemAgentPolicy agent = gpObj.getSemAgentPolicyObject();
				SemAgentPolicy newAgent = 
					(SemAgentPolicy) resultTable.get(agent.getId());
				if (newAgent != null) {
					gpObj.setAgentPolicyObject(newAgent);
				}
			}
			
			// The policy counts as updated only when the server lists at least one changed id; an
			// empty or missing list leaves policyUpdated false.
			List<?> changedIdList = (List<?>) resultTable.get("KEY_CHANGED_IDSET");
			if (changedIdList != null && changedIdList.size() > 0) {
				policyUpdated = true;
			}
		}
		// Physical files are processed after the merge whether or not the merge changed anything.
		boolean physicalFileUpdated = updatePhysicalFiles(gpObj);
		
		// If neither policies nor files changed, the pending log events are dropped unwritten.
		// Otherwise they are written and the owning group is refreshed.
		if (!policyUpdated && !physicalFileUpdated) {
			gpObj.getLogList().clear();
		} else {
			PolicyHandler.updateLog(gpObj.getLogList());

			GroupObject gObj = gpObj.getGroupObject();
			if(gObj != null) {
				GroupHandler.updateGroup(gObj);
			} else {
				ConsoleLogger.log("There is no group object associated with this group policy " + gpObj.toString());
			}

		}
		
		// Both static pools are emptied after the save, which also drops any staged object that
		// was not part of this batch.
		clearAllObjectPool();
	}

	/**
	 * Check if any physical files in the most recent operation.
	 * @param grpObj Group being updated.
	 * @return True if any files were updated
	 * @throws ConsoleException If any problems are encountered updating files.
	 */
	private static boolean updatePhysicalFiles(GroupPolicyObject grpObj) 
			throws ConsoleException {
		// Delegates only when a PhysicalFileObject is attached to the group policy; otherwise
		// there is nothing to update.
		PhysicalFileObject pObject = null;
		if ((pObject = grpObj.getPhysicalFileObject()) != null) {
			return updatePhysicalFiles(pObject);
		}
		return false;
	}

	/**
	 * Update physical files.
	 * @param pObject Location of files.
	 * @return True if any files updated.
	 * @throws ConsoleException If any problems updating files occur.
	 */
	public static boolean updatePhysicalFiles(PhysicalFileObject pObject) 
			throws ConsoleException {
		// Does nothing and returns false unless a file object is present and flagged as needing an
		// update.
		if (pObject != null && pObject.isUpdateNeeded()) { 
			String id;
			PhysicalFile pFile;
			DataobjectManager dataManager = DataobjectManager.getInstance();
			
			// Each new file's content is sent by id from its full local path before the name is
			// cut to its last segment, so "/tmp/tool.exe" is stored as "tool.exe". The schema
			// object is then stored and dropped from both pools.
			Hashtable<String, PhysicalFile> newfiles = pObject.getNewPhysicalFileList();
			if (newfiles != null) {
				for (Enumeration<String> en = newfiles.keys();en.hasMoreElements();) {
					id = en.nextElement();
					pFile = newfiles.get(id);
					GUIManager.addFile(pFile.getId(), pFile.getFileName());
					File pf = new File(pFile.getFileName());
					pFile.setFileName(pf.getName());
					dataManager.addObject(pFile);					
					changedObjectPool.remove(pFile.getId());
					newObjectPool.remove(pFile.getId());
				}
			}
			
			// Removed files are deleted as schema objects first and then as content by id.
			Hashtable<String, PhysicalFile> removeFiles = pObject.getRemovedPhysicalFileList();
			if (removeFiles != null) {
				for (Enumeration<String> en = removeFiles.keys();en.hasMoreElements();) {
					id = en.nextElement();
					pFile = removeFiles.get(id);
					dataManager.deleteObject(pFile);
					GUIManager.deleteFile(pFile.getId());				
				}
			}
			
			// Returns true whenever the update flag was set, even if both file lists were null or
			// empty.
			return true;
		}
		return false;
	}

	/**
	 * @param logList
	 */
	public static void updateLog(List<PolicyLogEvent> logList) {
		// Writes each event through ConsoleLogger and then clears the list, so a second call with
		// the same list writes nothing.
		Iterator<PolicyLogEvent> it = logList.iterator();
		while (it.hasNext()) {
			PolicyLogEvent event = it.next();
			ConsoleLogger.logPolicyEvent(
				event.getEventId(),
				event.getOwnerId(),
				event.getDescription(), null);
		}
		logList.clear();
	}

	/**
	 * @param newObjSet
	 * @param deletedObjSet
	 * @param updateList
	 */
	public static void addNewObject(
		Collection<TopLevelObject> newObjSet,
		Map<String, TopLevelObject> deletedObjSet, 
		List<DataobjectManager.UpdateObjectEntry> updateList) {
		// The iterator's remove drains the source collection, and when that collection is a map's
		// values view it empties the map as well. Each object also leaves newObjectPool.
		Iterator<TopLevelObject> it = newObjSet.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			TopLevelObject newObj = (TopLevelObject) obj;
			String newId = newObj.getId();
			// An object that is both new and deleted is never inserted; it is only discarded.
			if (!deletedObjSet.containsKey(newId)) {
				DataobjectManager.UpdateObjectEntry entry =
					new DataobjectManager.UpdateObjectEntry(newObj, 1);
				updateList.add(entry);
			}
			it.remove();
			newObjectPool.remove(newObj.getId());
		}
	}
	

	/**
	 * @param deleteObjSet
	 * @param updateList
	 */
	public static void deleteDeletedObject(
		Collection<TopLevelObject> deleteObjSet,
		List<DataobjectManager.UpdateObjectEntry> updateList) {
		// Every object is queued with op code 2 and removed from its collection, draining it.
		Iterator<TopLevelObject> it = deleteObjSet.iterator();
		while (it.hasNext()) {
			TopLevelObject newObj = it.next();
			DataobjectManager.UpdateObjectEntry entry =
			new DataobjectManager.UpdateObjectEntry(newObj, 2);
			updateList.add(entry);
			it.remove();
		}
	}

	/**
	 * @param newObjSet
	 * @param deletedObjSet
	 * @param updateList
	 */
	public static void updateChangedObject(
		Collection<TopLevelObject> newObjSet,
		Map<String, TopLevelObject> deletedObjSet,
		List<DataobjectManager.UpdateObjectEntry> updateList) {
		// Same pattern as addNewObject but with op code 0. It does not touch the static pools and
		// it drains the source collection.
		Iterator<TopLevelObject> it = newObjSet.iterator();
		while (it.hasNext()) {
			TopLevelObject newObj = it.next();

			String newId = newObj.getId();
			if (!deletedObjSet.containsKey(newId)) {
				DataobjectManager.UpdateObjectEntry entry =
					new DataobjectManager.UpdateObjectEntry(newObj, 0);
				updateList.add(entry);
			}
			it.remove();
		}
	}

	/**
	 * @param oldObj
	 * @throws ConsoleException
	 */
	public static ConfigObject getCopyOfObj(ConfigObject oldObj) 
		throws ConsoleException {

        // A null input returns null instead of failing.
        if(oldObj == null)
        {
        	return null;
        }         

		try {
			// Makes a deep copy by writing the object to a DOM document and reading it back.
			// Metadata attributes are cloned and set on the copy separately, and the parent link
			// and dirty flag are carried over.
			Document doc = oldObj.getDocument();

			ConfigObject object =
				(ConfigObject) AbstractSchema.readXML(
					doc);
					
			if (object instanceof TopLevelObject) {
				MetadataAttributes mAttr =
					((TopLevelObject) oldObj).getMetadataAttributes();
				if (mAttr != null) {
					((TopLevelObject) object)
						.setMetadataAttributes((MetadataAttributes) mAttr.clone());
				}
			}
			object.setParent(oldObj.getParent());

			boolean isDirty = oldObj.isDirty();
			if (isDirty) {
				object.setDirty();
			}

			return object;
		} catch(RuntimeException rte) { 
			throw rte;
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * For an owning group, the agent policy is duplicated with WashIDHandler. Every object the
	 * duplication creates is added to the policy's new-object map, so updateGroupPolicy inserts
	 * them, and the group policy is staged as changed.
	 */
	public static void resetCopyOfAgentPolicy(
		GroupPolicyObject gpObj)
		throws ConsoleException {
		if (!gpObj.isInherit()) {
			SemAgentPolicy semAgent = gpObj.getSemAgentPolicyObject();
			Map<String, TopLevelObject> newObjSet = gpObj.getNewObject();
			WashIDHandler washer = new WashIDHandler();
			try {
				Map<String, TopLevelObject> createdObj = new HashMap<>();
				ConfigObject newSemAgent = washer.duplicateObject(semAgent, createdObj);
				dumpObjects(new HashSet(createdObj.values()), newObjSet);

				gpObj.addAgentPolicyObject((SemAgentPolicy)newSemAgent);

			  SemGroupPolicy semGroup = gpObj.getSemGroupPolicyObject();
			  changedObjectPool.put(semGroup.getId(), semGroup);
			} catch (Exception ex) {
				throw new ConsoleException(ex);
			}
		} else {
			//inherire == true;
			try {
				// For an inheriting group, the parent's agent policy is taken on and the stored
				// group policy's agent reference is pointed at that policy's id before the group
				// policy is staged as changed.
				GroupObject myGroup = gpObj.getGroupObject();
				SemAgentPolicy semAgent = getSemAgentPolicyByGroup(myGroup.getParentGroup());
				gpObj.setAgentPolicyObject(semAgent);

				SemClientGroup semClientGroup = myGroup.getSemClientGroup();
				SemGroupPolicy semGrpPolicy = getSemGroupPolicy(semClientGroup);
    
	            ObjReference objRef = getSemAgentPolicyReference(semGrpPolicy);
            
	            if (objRef != null) {
					objRef.setTargetId(semAgent.getId());
	            }

			  SemGroupPolicy semGroup = gpObj.getSemGroupPolicyObject();
			  changedObjectPool.put(semGroup.getId(), semGroup);            	
			} catch (Exception ex) {
				throw new ConsoleException(ex);
			}			
		}
	}

	/**
	 * 
	 * @param obj1 ConfigObject
	 * @param obj2 ConfigObject
	 * @return boolean true if obj1 equal to obj2
	 */
	public static boolean compareConfigObject(ConfigObject obj1, ConfigObject obj2) {
		// Two nulls count as equal and a single null as unequal. Otherwise the objects' string
		// serialisations are compared, and any exception is logged and treated as unequal.
		try {
			if ((obj1 == null) &&  (obj2) == null) {
				return true;
			} else if ((obj1 == null) && (obj2 != null)) {
				return false;
			} else if ((obj1 != null) && (obj2 == null)) {
				return false;
			} else if ((obj1 == null) || (obj2 == null)) {
				// this should never happen, in we are forgeting someting
				return false;
			}

			String str1 = obj1.getString();
			String str2 = obj2.getString();
			return str1.equals(str2);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return false;
	}


	/**
		 * Copy an object.
		 * @param object The object.
	 */
	public static void copyObject(CopitableObject object) {
		// The object always becomes the single clipboard entry. IDS library, LiveUpdate content
		// and server list objects only trigger the copy warning.
		copiedObject = object;
		if ((object instanceof IdsLibraryObject)
			|| (object instanceof LiveUpdateContentObject)
			|| (object instanceof ServerListObject)) {
			popUpWarningForCopy(((PolicyObjectBase) object).getName());
		} else if (!isInCopy) {
			if (object instanceof PolicyInt) {
				isInCopy = true;
				PolicyInt policy = (PolicyInt) object;
				// The applied reference carries the policy's target name and the local reference
				// carries its local reference name; both point at the same id and type.
				ObjReference objRef = new ObjReference();
				objRef.setTargetId(policy.getId());
				objRef.setTargetType(policy.getTargetType());
				objRef.setName(policy.getTargetName());
				ObjReference locRef = new ObjReference();
				locRef.setTargetId(policy.getId());
				locRef.setTargetType(policy.getTargetType());
				locRef.setName(policy.getLocalReferenceName());
				copyPolicy(objRef, locRef, (PolicyInt) object);
				isInCopy = false;
			}
		}
	}

	/**
	 * Re-entry guard shared by copyObject and copyPolicy. It stays true only while one of them is
	 * calling the other.
	 */
	private static boolean isInCopy = false;

	/**
	 * 
	 * @param objectList A list of parent objects
	 * @param className The class name of child(ren).
	 * @return true if copy is successful
	 */
	public static boolean copyObjects(List<?> objectList, String className)  {
		// Keeps only elements whose runtime class name exactly equals className, so subclasses are
		// left out, and replaces any earlier buffer. A null list throws inside the try and yields
		// false after logging.
		try {
			copiedObjects = objectList.stream()
					.filter(c -> c.getClass().getName().equals(className))
					.collect(Collectors.toList());
			return true;
		} catch (Exception ex) {
			ConsoleLogger.log("copyObjects() >> ERROR COPYING Objects " + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * 
	 * @param objClass
	 * @return true if list has child of a certain class
	 */
	public static boolean hasCopiedObjects(Class<?> objClass) {
		// Matches on exact class equality, not assignability, which is looser here than in
		// hasCopiedObject.
		if (copiedObjects == null) {
			return false;
		} else if (copiedObjects.stream().filter(c -> c.getClass().equals(objClass)).collect(Collectors.toList()).size() > 0) {
			ConsoleLogger.log("hasCopiedObjects >> somecopied objects exists in memory");
			return true;
		}
		ConsoleLogger.log("hasCopiedObjects >> No objects to paste. Copy list is empty");
		return false;
	}

	/**
	 * 
	 * @param objClass
	 * @return the object of a certain class from list
	 */
	public static List<?> getPastedObjects(Class<?> objClass) {
		// Returns null when filtering fails, including the NullPointerException thrown when
		// copyObjects has never been called.
		try {
			ConsoleLogger.log("getPastedObjects() >> " + objClass.getName());
			return copiedObjects.stream().filter(c -> c.getClass().getName().equals(objClass.getName()))
					.collect(Collectors.toList());
		} catch (Exception ex) {
			ConsoleLogger.log("getPastedObjects() >> " + ex.getMessage());
		}
		return null;
	}

	/**
	 * 
	 * @param objClass
	 * @return true if the class is in the copy buffer
	 */
	public static boolean hasCopiedObject(Class<? extends CopitableObject> objClass) {
		// Uses isAssignableFrom, so a subclass instance in the clipboard satisfies a request for
		// its superclass.
		if (copiedObject == null) {
			return false;
		}
		if (objClass.isAssignableFrom(copiedObject.getClass())) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when any listed class matches the clipboard entry; an empty list gives false.
	 */
	public static boolean hasCopiedObject(List<Class<? extends PolicyObjectBase>> objClasses) {
		for (Class<? extends PolicyObjectBase> objClass: objClasses) {
			if (hasCopiedObject(objClass)) {
				return true;
			}
		}
		return false;
	}
	
	

	/**
	 * 
	 * @param objClass
	 * @return the CopiableObject of a certain class
	 * @throws ConsoleException
	 */
	public static CopitableObject getPastedObject(Class<?> objClass) throws ConsoleException {
		// Requires the clipboard entry's class to equal objClass exactly, then returns whatever
		// that entry's own getPastedObject produces.
		if ((copiedObject != null) && copiedObject.getClass().equals(objClass)) {
			return copiedObject.getPastedObject();
		}
		return null;
	}

	/**
	 * @return CopitableObject
	 * @throws ConsoleException
	 */
	public static CopitableObject getPastedObject() throws ConsoleException {
		if (copiedObject != null) {
			return copiedObject.getPastedObject();
		}
		return null;
	}

	/**
	 * @param newObjSet
	 */
	public static void addNewOject(Collection<TopLevelObject> newObjSet) {
		// Registers every object in newObjectPool by id, replacing entries with the same id, and
		// leaves the source collection untouched.
		Iterator<TopLevelObject> it = newObjSet.iterator();
		while(it.hasNext()) {
			TopLevelObject obj = it.next();
			newObjectPool.put(obj.getId(), obj);
		}
	}

	/**
	 * Get Location Tree
	 * @return DefaultMutableTreeNode
	 */
	public static DefaultMutableTreeNode getGroupLocationTreeFromServer() {
        
			// Returns null unconditionally.
			return null;
	}

	/**
	 * Get Location Tree
	 * @return DefaultMutableTreeNode
	 */
	public static DefaultMutableTreeNode getGroupLocationTree() 
		throws ConsoleException {
          
            // The console option decides between one bulk fetch of all group locations and a
            // database round trip per group.
            if(options.isGetAllGroupLocationsEnabled())
            {
              return getGroupLocationTree(false);
            } else {
              return getGroupLocationTreeOld();
            }
	}
	/**
	 * Get Location Tree
	 * @return DefaultMutableTreeNode
	 */
	public static DefaultMutableTreeNode getGroupLocationTreeOld()
		throws ConsoleException {

		// An empty root node is returned when there is no group tree.
		DefaultMutableTreeNode grpNode = null;
		
		if ((grpNode = GroupHandler.getGroupsRoot(false)) == null)
		{
			return new DefaultMutableTreeNode();
		}

		// The nodes are copied into a list before any location nodes are added, so the loop sees
		// only group nodes and never casts a location node to GroupObject.
		List<DefaultMutableTreeNode> nodeList = new ArrayList<>();
		Enumeration<?> nodeListIterator = grpNode.breadthFirstEnumeration();

		while(nodeListIterator.hasMoreElements()) {
			nodeList.add((DefaultMutableTreeNode)nodeListIterator.nextElement());
		}

		Iterator<DefaultMutableTreeNode> nodeIt = nodeList.iterator();
		while (nodeIt.hasNext()){		
			DefaultMutableTreeNode aNode = nodeIt.next();

			GroupObject grpObj = (GroupObject) aNode.getUserObject();

			String grpPolicyGUID = grpObj.getSemClientGroup().getObjReference().getTargetId();
            
			ArrayList<LocationObject> allLocations = new ArrayList<>();
			// Fills allLocations from the database and reports whether this group inherits its
			// locations.
			boolean isThisInherit = getLocationsFromDB(grpPolicyGUID, allLocations);

			boolean hasAccess = grpObj.canDirectiveSelectable();
			
			grpObj.setInherited(isThisInherit);     
			// A group's own locations are directly selectable only with access and no inheritance;
			// indirect selectability comes from PolicyUtil over the read-only groups.
			grpObj.setDirectiveSelectable(hasAccess && !isThisInherit);
			grpObj.setIndirectiveSelectable((PolicyUtil.getRecursiveIndirectiveSelectableForReadonlyGroups(aNode)));                       
			// With an access constraint of 1 no location nodes are added. A constraint of 0 adds
			// selectable locations, and any other value adds them unselectable.
			if(!isThisInherit && grpObj.getAccessConstraint() != 1) {
			    boolean hasFullAccess = grpObj.getAccessConstraint() == 0;

				Iterator<LocationObject> it = allLocations.iterator();
						
				while (it.hasNext()){
					LocationObject locObj = it.next();
					if(!hasFullAccess) {
						locObj.setDirectiveSelectable(false);
						locObj.setIndirectiveSelectable(false);
					}
					aNode.add(new DefaultMutableTreeNode(locObj));
				}
			}
		}

		// Inheriting groups get copies of their parent's location nodes only after every group has
		// its own.
		setInheritedGroupsLocations(grpNode);

		return grpNode;
	}

    /**
     * 
     * @param grpPolicyGUID
     * @param locArray
     * @return true if the group inherits its locations
     * @throws ConsoleException
     */
	public static boolean getLocationsFromDB(String grpPolicyGUID, ArrayList<LocationObject> locArray) throws ConsoleException {
        // One server call returns the group policy, its agent policy and the location configs
        // mixed together, and they are sorted here by type.
        HashMap<String, SemLocationConfig> idSemLocationMap = new HashMap<>();
        SemAgentPolicy semAgentPolicy = null;
        SemGroupPolicy semGroupPolicy = null;       
		TopLevelObject[] topLevelObject = DataobjectManager.getInstance().getAgentPolicyLocationByGroupPolicyId(grpPolicyGUID);
		// A null reply is treated as an invalid state and aborts with IllegalStateException.
		if (topLevelObject == null){
		  throw new IllegalStateException("PolicyHandler>getLocationsFromDB>>topLevelObject was null!");
		}       
        for (int i = 0; i < topLevelObject.length; i++){
        	TopLevelObject object = topLevelObject[i];
            if (object instanceof SemGroupPolicy) {
                semGroupPolicy = (SemGroupPolicy) object;
            } else if (object instanceof SemAgentPolicy) {
                semAgentPolicy = (SemAgentPolicy) object;
            } else if (object instanceof SemLocationConfig) {
                idSemLocationMap.put(object.getId(), (SemLocationConfig) object);
            }
        }
        boolean isThisInherit = true;
        // Without a group policy in the reply, the group is reported as inheriting and no
        // locations are added.
        if (semGroupPolicy == null) {
            return isThisInherit;
        }
        
		Inheritance inheritance = semGroupPolicy.getInheritance();
        isThisInherit = inheritance.getMode().equals(Inheritance.USE_PARENT);
		if (!isThisInherit && (semAgentPolicy != null)) {
            AutoLocation auLocation = semAgentPolicy.getAutoLocation();

            LocationArray locArrayObj = auLocation.getLocationArray();
            String defLocation = locArrayObj.getDefaultLocation();

            // Locations are appended in array order. A location whose config was not in the reply
            // is still added, with a null config.
            for (Location curLoc : locArrayObj.getLocation()) {
  					boolean isDefault = isDefaultLocation(curLoc, defLocation);               
                ObjReference refer = curLoc.getObjReference();
                SemLocationConfig semLocConfig = idSemLocationMap.get(refer.getTargetId());
                locArray.add(new LocationObject(curLoc, semLocConfig, isDefault));                  
            }
        }
        return isThisInherit;		
	}

	/**
	 * Get Location Tree
	 * @return DefaultMutableTreeNode
	 */
	public static DefaultMutableTreeNode getGroupLocationTree(boolean excludeReadonly)
        throws ConsoleException {

		// Each TimeCounter measures one phase, and the elapsed times are written to the console
		// log.
		TimeCounter tcgetGroupsRoot = new TimeCounter();

		DefaultMutableTreeNode grpNode = null;
		
		if ((grpNode = GroupHandler.getGroupsRoot(false, excludeReadonly)) == null)
		{
			return new DefaultMutableTreeNode();
		}
    
		ConsoleLogger.log("PolicyHandler: getGroupsRoot>>" + tcgetGroupsRoot.toString());

		// One bulk fetch keyed by id supplies group policies, agent policies and location configs
		// for all groups, so the loop below makes no further server calls.
		HashMap<String, TopLevelObject> locationMap = DataobjectManager.getInstance().getAllGroupLocations();

		TimeCounter tcList = new TimeCounter();

		List<DefaultMutableTreeNode> nodeList = new ArrayList<>();
		Enumeration<?> nodeListIterator = grpNode.breadthFirstEnumeration();

		while(nodeListIterator.hasMoreElements()) {
			nodeList.add((DefaultMutableTreeNode)nodeListIterator.nextElement());
		}

		ConsoleLogger.log("PolicyHandler: Collections.list()>>" + tcList.toString());

		TimeCounter tcIterate = new TimeCounter();

		Iterator<DefaultMutableTreeNode> nodeIt = nodeList.iterator();
		while (nodeIt.hasNext()){		
			DefaultMutableTreeNode aNode = nodeIt.next();

			GroupObject grpObj = (GroupObject) aNode.getUserObject();

			String grpPolicyGUID = grpObj.getSemClientGroup().getObjReference().getTargetId();
            

            boolean hasAccess = grpObj.canDirectiveSelectable();
           
			// getLocations adds the group's own location nodes directly under aNode and returns
			// the inheritance flag.
			boolean isThisInherit = getLocations(grpPolicyGUID, aNode, locationMap, grpObj);

			grpObj.setInherited(isThisInherit);     

			grpObj.setDirectiveSelectable(hasAccess && !isThisInherit);    
			
			grpObj.setIndirectiveSelectable((PolicyUtil.getRecursiveIndirectiveSelectableForReadonlyGroups(aNode)));                       
            
		}

		ConsoleLogger.log("PolicyHandler: while/iteratre>>" + tcIterate.toString());

		TimeCounter tcInherite = new TimeCounter();

		setInheritedGroupsLocations(grpNode);

		ConsoleLogger.log("PolicyHandler: inherite>>" + tcInherite.toString());

		return grpNode;
	}

    /**
     * 
     * @param currentNode
     * @throws ConsoleException
     */
	public static void setInheritedGroupsLocations(DefaultMutableTreeNode currentNode) throws ConsoleException {
		// Walks the tree top down. A group's inherited locations are copied from its parent before
		// its children are visited, so in a chain of inheriting groups each one receives the
		// locations of the nearest owning ancestor.
		if (currentNode == null) {
			return;
		}
        // Location nodes have no children to process, so the recursion stops at them.
        if (currentNode.getUserObject() instanceof LocationObject) {
            return;            
        }
		GroupObject grpObj = (GroupObject) currentNode.getUserObject();
		if (grpObj.isInherited()) { // inherite
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode.getParent();
			DefaultMutableTreeNode parentChild = null;
			// Every location child of the parent, own or inherited, is cloned into the current
			// node. A root group with no parent gets nothing added.
			for (int i = 0; (parentNode != null) && (i < parentNode.getChildCount()); i++) {
				parentChild = (DefaultMutableTreeNode) parentNode.getChildAt(i);
				if (parentChild.getUserObject() instanceof LocationObject) {
					LocationObject parentLocation = (LocationObject) parentChild.getUserObject();
					LocationObject location = createLocationObjectForInherited(parentLocation);
					currentNode.add(new DefaultMutableTreeNode(location));
				}
			}
		}
		DefaultMutableTreeNode childNode = null;
		// The loop also passes over the location nodes just added, but only group nodes are
		// recursed into.
		for (int i = 0; i < currentNode.getChildCount(); i++) {
			childNode = (DefaultMutableTreeNode) currentNode.getChildAt(i);
			if (childNode.getUserObject() instanceof GroupObject) {
				setInheritedGroupsLocations(childNode);
			}
		}
    }

    /**
     * Builds a new LocationObject from the parent's location, config and default flag, marked not
     * directly selectable.
     */
    private static LocationObject createLocationObjectForInherited(LocationObject parentLocObject) throws ConsoleException {        
        try {
             Location location = parentLocObject.getLocationObject();
             SemLocationConfig semLocConfig = parentLocObject.getSemLocationConfigObj();
             boolean isDefault = parentLocObject.isDefault();
             LocationObject newLocObj = new LocationObject(location, semLocConfig, isDefault);
             newLocObj.setDirectiveSelectable(false);
             return newLocObj;
        } catch ( Exception ex ) {
            throw new ConsoleException(ex);
        }
    }      
    
    private static boolean getLocations(String grpPolicyGUID, DefaultMutableTreeNode aNode, HashMap<String, TopLevelObject> locationMap, GroupObject grpObj) throws ConsoleException {
        // A group policy missing from the bulk map, or one without an agent policy reference, is
        // reported as inheriting with no locations added.
        boolean isThisInherit = true;
        SemGroupPolicy semGroupPolicy = (SemGroupPolicy) locationMap.get(grpPolicyGUID);
        if (semGroupPolicy == null) {
            return isThisInherit;
        }
        ObjReference reference = semGroupPolicy.getObjReferenceByType("SemAgentPolicy");
        if (reference == null) {
            return isThisInherit;
        }
        
        Inheritance inheritance = semGroupPolicy.getInheritance();
        // A null inheritance element leaves the flag at true.
        if ((inheritance != null)) {
            isThisInherit = inheritance.getMode().equals(Inheritance.USE_PARENT);
        }     
        SemAgentPolicy semAgentPolicy = (SemAgentPolicy) locationMap.get(reference.getTargetId());
        if (!isThisInherit && (semAgentPolicy != null)) {
            AutoLocation auLocation = semAgentPolicy.getAutoLocation();

            LocationArray locArrayObj = auLocation.getLocationArray();
            String defLocation = locArrayObj.getDefaultLocation();

            // An access constraint of 0 keeps locations selectable; any other value makes each one
            // unselectable, both directly and indirectly.
            boolean hasFullAccess = grpObj.getAccessConstraint() == 0;

            for (Location curLoc : locArrayObj.getLocation()) {
  					boolean isDefault = isDefaultLocation(curLoc, defLocation);             
                 ObjReference refer = curLoc.getObjReference();
                 SemLocationConfig semLocConfig = (SemLocationConfig) locationMap.get(refer.getTargetId());
                 // Unlike getLocationsFromDB, a location whose config is missing from the map is
                 // logged and skipped instead of being added with a null config.
                 if (semLocConfig == null) {
                     ConsoleLogger.log("Missing SemLocationConfig object, ID=" + refer.getTargetId());
                     continue;
                 }
                 LocationObject locObj = new LocationObject(curLoc, semLocConfig, isDefault);
                 if(!hasFullAccess) {
                     locObj.setDirectiveSelectable(false); 
                     locObj.setIndirectiveSelectable(false);
                 }
                 aNode.add(new DefaultMutableTreeNode(locObj));
            }
        }
        return isThisInherit;
   }

    /**
     * 
     * @param node
     * @return String
     */
	public static String getFullPathOfNode(DefaultMutableTreeNode node) {
		// Joins group names from the root with backslashes and appends a location name after a
		// colon, so a location "Office" under "Root" then "Sales" gives "Root\Sales:Office".
		StringBuffer buffer = new StringBuffer();

		TreeNode[] allNodes = node.getPath();

		for (int i = 0; i < allNodes.length; i++) {
			DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) allNodes[i];
			Object obj = aNode.getUserObject();
			if (obj instanceof GroupObject) {
				if (buffer.length() > 0) {
					buffer.append("\\");
				}
				buffer.append(((GroupObject) obj).getName());
			} else if (obj instanceof LocationObject) {
				buffer.append(":" + ((LocationObject) obj).getName());
			}
		}
		return buffer.toString();
	}

	/**
	 * @param objType
	 * @param objID
	 * @return TopLevelObject
	 * @throws ConsoleException
	 */
	public static TopLevelObject getObjectFromDB(String objType, String objID)
		throws ConsoleException {
		// Always reads from the data manager, skipping both pools, and returns the object without
		// copying it.
		return DataobjectManager.getInstance().getObjectByGUID(objType, objID);
	}

	/**
	 * @param objType
	 * @param objID
	 * @param forceRefresh
	 * @return TopLevelObject
	 * @throws ConsoleException
	 */
	public static TopLevelObject getObjectFromDB(String objType, String objID, boolean forceRefresh)
			throws ConsoleException {
		return DataobjectManager.getInstance().getObjectByGUID(objType, objID, forceRefresh);
	}	
	

	/**
	 * @param objType
	 * @param objID
	 * @return TopLevelObject
	 * @throws ConsoleException
	 */
	public static TopLevelObject getObject(String objType, String objID)
		throws ConsoleException {
		
		// Lookup order is changedObjectPool, then newObjectPool, then the data manager.
		TopLevelObject obj = null;
		
		obj = changedObjectPool.get(objID);
		if (obj == null){			
			obj = newObjectPool.get(objID);
		}

		if (obj == null){
			obj = DataobjectManager.getInstance().getObjectByGUID(objType, objID);
		}
		// The result is a deep copy, so edits to it do not reach the pooled or cached instance
		// until the caller stages it again.
		return (TopLevelObject) getCopyOfObj(obj);
	}
    
    /**
     * 
     * @param objType
     * @param objID
     * @return TopLevelObject
     * @throws ConsoleException
     */
    public static TopLevelObject getObjectWithoutCopy(String objType, String objID)
        throws ConsoleException {
        
        // Same lookup order as getObject but returns the shared instance, so edits made by the
        // caller change the pool entry or cached object directly.
        TopLevelObject obj = null;
        
        obj = changedObjectPool.get(objID);
        if (obj == null){           
            obj = newObjectPool.get(objID);
        }

        if (obj == null){
            obj = DataobjectManager.getInstance().getObjectByGUID(objType, objID);
        }
        return obj; 
    }    

	/**
	 * @param fullpath
	 * @return String
	 */
	public static String getGroupPathFromFullPath(String fullpath) {
		// Splits at the last colon, so "Root\Sales:Office" yields "Root\Sales"; a path with no
		// colon is returned whole.
		int pos = fullpath.lastIndexOf(':');
		if (pos != -1) {
			return fullpath.substring(0, pos);
		}
		return fullpath;
	}

	/**
	 * @param fullpath
	 * @return String
	 */
	public static String getLocationNameFromFullPath(String fullpath) {
		// "Root\Sales:Office" yields "Office"; a path without a colon yields an empty string.
		int pos = fullpath.lastIndexOf(':');
		if (pos != -1) {
			return fullpath.substring(pos + 1);
		}
		return "";
	}

	/**
	 * @param rpc		Query parameters.
	 * @return			Number of learned applications.
	 */
	public static int getLearnedApplicationCount(RpcData rpc)
		throws ConsoleException {
		// Asks query 750 for up to Integer.MAX_VALUE rows starting at 0.
		SemTable aTable =
			GUIManager.getRecord(750, rpc, "SemApplication", 0, Integer.MAX_VALUE);
		Vector<SemApplication> application = aTable.getSemApplication();
		int applicationCount = application.size();
		if (applicationCount == 0) {
			return 0;
		} else {
			int count = 0;
			try{
				// The count arrives in the app hash field of the first returned row and is parsed
				// as an integer; a parse failure is logged and gives 0.
				count = Integer.parseInt(application.get(0).getAppHash());
			} catch(Exception ex) {
				LoggerUtilities.logException(ex);
			}
			System.err.println("Mycount: " + count);
			return count;
		}
	}

	
	public static ArrayList<LearnedApplicationObject> getLearnedApplication(int sqlType, RpcData rpc, int nStart, int nCount) throws ConsoleException {
		ArrayList<LearnedApplicationObject> list = new ArrayList<>();
		
		// Each returned SemApplication row is wrapped as a LearnedApplicationObject, keeping the
		// server's order.
		SemTable aTable = GUIManager.getRecord(sqlType, rpc, "SemApplication", nStart, nCount);
		for (Iterator it = aTable.getSemApplication().iterator(); it.hasNext();) {
			SemApplication semApplication = (SemApplication) it.next();
			LearnedApplicationObject learnedApp =  new LearnedApplicationObject(semApplication);
			list.add(learnedApp);
		}
		
		return list;
		
	}
	
	/**
	 * 
	 * HPPA UI ONLY
	 * 
	 * @param value			View type (HPPA_VIEWTYPE_*).
	 * @param applicationName	Application name to search for.
	 * @return				Detected processes.
	 * @throws ConsoleException
	 */
	public static ArrayList<DetectedProcessUIObject> 
		getHPPApplication(int value, String applicationName)
		throws ConsoleException {
		
		ArrayList<DetectedProcessUIObject> list = new ArrayList<>();

		// The query is limited to the current domain and to the comma-separated ids of the groups
		// the current administrator may access, as built by findDomainID.
		String domainId = Manager.getCurrentDomainId();
    	String idGroup = findDomainID();
    	idGroup = idGroup.trim();
		RpcData rpc = new RpcData();
		
		Utility.addSqlParameterToRpcData(rpc, "ID", domainId );
		Utility.addSqlParameterToRpcData(rpc, "ID_LIST", idGroup);
		Utility.addSqlParameterToRpcData(rpc, "NAME", applicationName);
		
		// query type by view type
		int sqlQueryType = 1500;

		// Chooses query 1500, 1501 or 1502 from the view type; an unknown type uses 1500.
		switch (value) {
			case HPPA_VIEWTYPE_ALL:{
				sqlQueryType = 1500;
				break;
			}
			case HPPA_VIEWTYPE_WATCHEDAPP:{
				sqlQueryType = 1501;
				break;
			}
			case HPPA_VIEWTYPE_REQUESTEDAPP:{
				sqlQueryType = 1502;
				break;
			} 
			default:{
				sqlQueryType = 1500;
				break;
			}			 
		}
    								
		SemTable semTable = GUIManager.getSemTable(sqlQueryType, rpc, -1,-1);
		
		try {								
			
			// Columns read: 0 path, 1 hash, 2 company, 3 product, 5 size, 6 hash type, 7 alternate
			// hash. Column 4 is not used.
			int rowCount = semTable.getSemTableRowCount();			
			long fileSizeLong = 0;						
			for (int i = 0; i < rowCount; i++) {
				String filePath = semTable.getSemTableRow(i).getSemTableValue(0).getValue();
				String fileHash = semTable.getSemTableRow(i).getSemTableValue(1).getValue();					
				String companyName = semTable.getSemTableRow(i).getSemTableValue(2).getValue();
				String productName = semTable.getSemTableRow(i).getSemTableValue(3).getValue();		
				String fileSize = semTable.getSemTableRow(i).getSemTableValue(5).getValue();
				try
				{
                    // A size that is not a valid long becomes 0 and is logged, so one bad row does
                    // not drop the list.
                    fileSizeLong = Long.parseLong(fileSize);
				} catch(NumberFormatException e){
					fileSizeLong = 0;
					ConsoleLogger.log("Invalid file size value: [" + fileSize +"]");
					ConsoleLogger.log(e);
				}
				String hashType = semTable.getSemTableRow(i).getSemTableValue(6).getValue(); 
				String alt_fileHash = semTable.getSemTableRow(i).getSemTableValue(7).getValue();					

				// The alternate hash type is whichever of "1" and "2" the row's type is not. With
				// type "1", hash A and alternate B the object gets ("2:B", "1:A"); with type "2"
				// it gets ("2:A", "1:B").
				String alt_hashType = "1";
				if ("1".equals(hashType)) {
					alt_hashType = "2";
				}
				
				// An application may carry a primary and an alternative hash;
				// the object is built with whatever hashes are present.
				if ("1".equals(hashType)) {
					// Only when an alternate hash is present is a second "type:hash" pair passed;
					// otherwise the second argument is null.
					if ((alt_fileHash != null) && (alt_fileHash.length() > 0)) {
						DetectedProcessUIObject dProcess 
								= new DetectedProcessUIObject(
											alt_hashType + ":" + alt_fileHash,
											hashType + ":" + fileHash,
											productName, 
											filePath, 
											companyName,
											fileSizeLong
									);
						list.add(dProcess);
					} else {
						DetectedProcessUIObject dProcess 
								= new DetectedProcessUIObject(
											hashType + ":" + fileHash, 
											null, 
											productName, 
											filePath,
											companyName,
											fileSizeLong
									);
						list.add(dProcess);				
					}

				}
				
				// Rows whose hash type is neither "1" nor "2" produce no object.
				if ("2".equals(hashType)) {
					if ((alt_fileHash != null) && (alt_fileHash.length() > 0)) {
						DetectedProcessUIObject dProcess 
								= new DetectedProcessUIObject(
											hashType + ":" + fileHash,
											alt_hashType + ":" + alt_fileHash,
											productName, 
											filePath,
											companyName,
											fileSizeLong
									);
						list.add(dProcess);
					} else {
						DetectedProcessUIObject dProcess 
								= new DetectedProcessUIObject(
											hashType + ":" + fileHash, 
											null, 
											productName, 
											filePath,
											companyName,
											fileSizeLong
									);
						list.add(dProcess);				
					}				
				}
			}			
		} catch(Exception e) {
 	    	// Any failure while reading rows is logged and rethrown as ConsoleException, and the
 	    	// partly built list is discarded.
 	    	ConsoleLogger.log(e);
			throw new ConsoleException(e);
		}
		return list;
	}
	
	/**
	 * Risk types 5, 6, 8, 9 and 10 use rating 5 and every other type uses 3.
	 * getRatingStringFromValue substitutes this value when a rating column is negative.
	 */
	static int getKnownSecurityUIObjectRating(int kType) {
		int rating = 0x3;
		
		switch (kType) {
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
				rating = 0x5;			
				break;
			default:
				rating = 0x3;
				break;
		}
		return rating;
	}
	
	
	//PVID, VirusName, TypeID,
	//AntiStealth, FalsePositiveRemoval, Performance,
	//Privacy, known, Overall
	static boolean filterKnownSecurityUIObject(SemTable semTable, int row) {
		
		// Returns true when the row must be skipped. That happens when the pvid is empty or "0",
		// the pvid and name do not form a valid known risk, or the type column is empty.
		String pvid = semTable.getSemTableRow(row).getSemTableValue(0).getValue();
		
		if (StringUtilities.isEmpty(pvid) || pvid.equals("0")) {
			return true;
		}  
		
		String virusName = semTable.getSemTableRow(row).getSemTableValue(1).getValue();
		// The virus name is upper-cased with the English locale only for the validity check; the
		// caller still shows the original text.
		virusName = virusName.toUpperCase(java.util.Locale.ENGLISH); 
		
		if (!ExceptionPolicyUtility.isValidKnownRisk(pvid, virusName)) {
			return true;
		}
			
		String type = semTable.getSemTableRow(row).getSemTableValue(2).getValue();
		
		if (StringUtilities.isEmpty(type)) {
			return true;
		}
		
		return false;
	}

	/**
	 * @param subCategory
	 * @return subCategoryStr
	 */
	static String getSubCategoryStr(String subCategory) {
		//Unknown
		if (StringUtilities.isEmpty(subCategory)) {
			// An empty sub-category is replaced by the localized "Unknown" text.
			com.ralrora.scm.common.i18n.MessageResources msgRes = com.ralrora.scm.common.i18n.MessageResources.getInstance();
			subCategory = msgRes.getString("com.ralrora.scm.console.handler.handler","PolicyHandler.Unknown");
		}
		return subCategory;
	}

	/**
	 * @param dependency
	 * @return dependencyStr
	 */
	static String getDependencyStr(String dependency) {
		// The value "-1" means no dependency and becomes an empty string.
		if ("-1".equals(dependency)) {
			dependency = "";
		}
		return dependency;
	}

	/**
	 * @param rowCount
	 * @param semTable
	 * @param lKnownSecurityUIObject
	 */
	static void processKnownSecurityUIObject(int rowCount, SemTable semTable, ArrayList<KnownSecurityUIObject> lKnownSecurityUIObject) {
		//go through each row
		for (int i = 0; i < rowCount; i++) {
			//skip rows without a usable pvid, virus name or risk type
			if (!filterKnownSecurityUIObject(semTable, i)) {					
				// Columns 0 to 9 hold pvid, name, type, stealth, removal, performance, privacy,
				// dependency, overall and sub-category. The type defaults to 1 and each rating to
				// 0 when it cannot be parsed.
				String pvid = semTable.getSemTableRow(i).getSemTableValue(0).getValue();
				String virusName = semTable.getSemTableRow(i).getSemTableValue(1).getValue();
				String type = semTable.getSemTableRow(i).getSemTableValue(2).getValue();
				String performance = semTable.getSemTableRow(i).getSemTableValue(5).getValue();
				String privacy = semTable.getSemTableRow(i).getSemTableValue(6).getValue();
				String overall = semTable.getSemTableRow(i).getSemTableValue(8).getValue();
				String stealth = semTable.getSemTableRow(i).getSemTableValue(3).getValue();
				String removal = semTable.getSemTableRow(i).getSemTableValue(4).getValue();
				String dependency = semTable.getSemTableRow(i).getSemTableValue(7).getValue(); 						
				String dependencyStr = getDependencyStr(dependency);
				String subCategory = semTable.getSemTableRow(i).getSemTableValue(9).getValue();
				String subCategoryStr = getSubCategoryStr(subCategory);								
				int kType = Utility.parseInt(type, 1);
				// The rating chosen by risk type stands in for any negative rating below. For
				// example, type 6 with performance -1 is rated 5, which maps to HIGH.
				int rating = getKnownSecurityUIObjectRating(kType);	
				int kPerformance = Utility.parseInt(performance, 0);
				int kPrivacy = Utility.parseInt(privacy, 0);
				int kOverall = Utility.parseInt(overall, 0);
				int kStealth = Utility.parseInt(stealth, 0);
				int kRemoval = Utility.parseInt(removal, 0);								
	
				performance = getRatingStringFromValue(kPerformance, rating);
				privacy = getRatingStringFromValue(kPrivacy, rating);
				overall = getRatingStringFromValue(kOverall, rating);
				stealth = getRatingStringFromValue(kStealth, rating);
				removal = getRatingStringFromValue(kRemoval, rating);
											
				KnownSecurityUIObject dProcess 
					= new KnownSecurityUIObject(
								pvid, 
								virusName, 
								subCategoryStr, 
								overall,
								privacy,
								performance,
								stealth,
								removal,
								dependencyStr
								); 
				lKnownSecurityUIObject.add(dProcess);
			}					
		}
	}
	
	/**
	 * Retrieve the known security risks for the default locale, requesting
	 * rows until all reported rows have been received.
	 * 
	 * @return			Known security risks.
	 * @throws ConsoleException
	 */
	public static ArrayList<KnownSecurityUIObject> getKnownSecurityRisks() 
		throws ConsoleException {
		
		ArrayList<KnownSecurityUIObject> v 
			= new ArrayList<>();
		
		//initial request
		//total Rows, recieved rows, existing rows, row offset	
		int[] aTotalRow = new int[1]; 
		// totalRows starts at the largest int so the loop runs at least once; the first reply
		// replaces it with the real total.
		int totalRows = 0x7FFFFFFF;
		int rowsRecieved = 0x0;
		int rowCount = 0x0;
		
		//Locale
		int localeId = LocaleManipulationUtility.getLocaleCultureID(Locale.getDefault());	
		
		RpcData rpc = new RpcData();
		// The default locale's culture id is sent as the query's only parameter.
		Utility.addSqlParameterToRpcData(rpc, "INTEGER", "" + localeId);
		
		SemTable semTable = null;	
		
		//existing row offset...adjust each request
		int start = 0x0;

		// Pages until the rows received reach the reported total. With a total of 2500 and replies
		// of 1000, 1000 and 500 rows, start moves 0, 1000, 2000 and stops at 2500.
		while (rowsRecieved < totalRows) {
			
			semTable = 
				GUIManager.getSemTable(1300, rpc, start, Integer.MAX_VALUE, aTotalRow);
			// The server writes the total row count into the first element of aTotalRow on every
			// call.
			totalRows = aTotalRow[0];
			rowCount = semTable.getSemTableRowCount();
			rowsRecieved = rowCount + start;
			processKnownSecurityUIObject(rowCount, semTable, v);									
			start += rowCount;
		}
		return v;
	}

	/**
	 * Return the rating string based on value.
	 * @param ratingValue	Rating value.
	 * @param defaultRating	Rating used when the value is negative.
	 * @return			Rating string.
	 */
	private static String getRatingStringFromValue(int ratingValue, int defaultRating) {

		// 0 maps to NONE, 1 and 2 to LOW, 3 to MEDIUM and 4 or more to HIGH. A negative value
		// first takes the default rating, so -1 with default 3 gives MEDIUM.
		String ratingStr = "";
        //since zero is a possible value
        if (ratingValue < 0) {
          ratingValue = defaultRating;
        }

		if (ratingValue == 0) {
			ratingStr = GEHStaticTypes.NONE;
		} else if (ratingValue < 0x3) {
			ratingStr = GEHStaticTypes.LOW;
		} else if (ratingValue < 0x4) {
			ratingStr = GEHStaticTypes.MEDIUM;
		} else {
			ratingStr = GEHStaticTypes.HIGH;
		}
		return ratingStr;
	}

	/**
	 * Find the members of this domain  
	 * */ 
	private static String findDomainID() {	  
    	// Builds "id1, id2, id3" from the current domain's group tree in pre-order, listing only
    	// groups the current administrator may access.
    	StringBuffer groupIDString = new StringBuffer();

    	String domainID = Manager.getCurrentDomainId();
    	DataobjectManager data = DataobjectManager.getInstance();
    	// 1. get root group
		try {
            SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", domainID);
            String cgtGUID = domain.getObjReference().getTargetId();
            // The client group tree is fetched with the refresh flag set.
            SemClientGroupTree cgt = (SemClientGroupTree) data.getObjectByGUID("SemClientGroupTree", cgtGUID, true );
            SemClientGroup rootcg = cgt.getSemClientGroup();
            GroupObject global = new GroupObject(rootcg);
    		
    		ArrayList<String> list = new ArrayList<>();
    		retrieveAllGroups(global, list);
    	
    		for ( int i = 0; i < list.size(); i++ ) {
    	    	groupIDString.append( list.get(i) );
    	    	if ( i < list.size() -1 ) groupIDString.append(", "); 
    	    }
		} catch (Exception e) {
			LoggerUtilities.logException(e);
		}

    	return groupIDString.toString();
	}
	
	/**
	 * Find the members of this domain  
	 * */ 
	private static void retrieveAllGroups( GroupObject startGroup, ArrayList<String> list ) throws ConsoleException {
		// A null start group or list ends this branch of the recursion.
		if ( startGroup == null || list == null ) return;
		
    	AdminPrivilegeObject adminPrivilege = null;
    	
    	String domainID = Manager.getCurrentDomainId();
    	DataobjectManager data = DataobjectManager.getInstance();
    	  	
    	if ( domainID != null && data.getLoginInformation() != null ) {
    		// do we have permission on this group? 
	    	AdminObject admin = AdminObject.retrieveCurrentAdminObject();
	    	// System and domain system administrators get every group; other administrators get
	    	// only groups for which hasAccessRightToGroup(id, true) holds.
	    	if(admin.isSysAdmin() || admin.isDomainSysAdmin()) {  				    		
				list.add( startGroup.getId() );
	    	} else {
	    		adminPrivilege = admin.getAdminPrivilege();	    
				if ( adminPrivilege.hasAccessRightToGroup(startGroup.getId(), true) ) {
					list.add( startGroup.getId() );
				}
	    	}
    	}
    	   	
    	// Children are visited even when the current group was not added, so an accessible
    	// subgroup under an inaccessible parent is still listed.
    	Vector<SemClientGroup> groups = startGroup.getChildrenGroups();
    	if(groups == null) {
    		return;
    	} else {
	    	for ( SemClientGroup group : groups ) {
	    		GroupObject grp = new GroupObject(group);
	    		retrieveAllGroups( grp, list );
	    	}
    	}
	}
	
	/**
	 * @param array		Array of excluded applications.
	 * @param exeFile	Executable file.
	 * @return			True is the application in array.
	 */
	public static boolean isApplicationExisted(ExcludedAppArray array, Executable exeFile) {
		// A null executable counts as already present.
		if(exeFile == null){
			return true;
		}
		
		Vector<Executable> allApp = array.getExecutable();

		// Linear scan that stops at the first entry that matches field by field.
		for ( int i = 0; i < allApp.size(); i++){
			if(compareTwoExecutableObj((allApp.get(i)),exeFile) == true){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Equal only when type, file name, description, version, size, modified date, MD5 and SHA-256
	 * all compare equal; two nulls in the same field count as equal.
	 */
	public static boolean compareTwoExecutableObj(Executable obj1, Executable obj2) {
		// Program name
		if ( compareTwoObject(obj1.getOptType(), obj2.getOptType()) != 0)
			return false;
		
		if ( compareTwoObject(obj1.getOptFileName(), obj2.getOptFileName()) != 0)
			return false;
		
		if ( compareTwoObject(obj1.getOptFileDescription(), obj2.getOptFileDescription()) != 0)
			return false;
		
		if ( compareTwoObject(obj1.getOptVersion(), obj2.getOptVersion()) != 0)
			return false;
		
		if ( compareTwoObject(obj1.getOptFileSize(), obj2.getOptFileSize()) != 0)
			return false;
		
		if ( compareTwoObject(obj1.getOptFileLastModifiedDate(), obj2.getOptFileLastModifiedDate()) != 0)
			return false;
		
		if ( compareTwoObject(obj1.getOptFileMd5Checksum(), obj2.getOptFileMd5Checksum()) != 0)
			return false;
		
		if ( compareTwoObject(obj1.getOptFileSHA256Checksum(), obj2.getOptFileSHA256Checksum()) != 0)
			return false;
		
		return true;
	}
	
	/**
	 * Same reference or both null gives 0; a lone null sorts before any value; otherwise natural
	 * ordering decides.
	 */
	public static <T extends Comparable<T>> int compareTwoObject(T str1, T str2) {
		if(str1 == str2)
			return 0;
		if(str1 == null)
			return -1;
		if(str2 == null)
			return +1;
		return str1.compareTo(str2);
	}

    public static ComputerInfoObject[] getAllComputerInfoForLearnedApp(String appId, ArrayList<GroupObject> groupList) throws ConsoleException {
        // A null or empty group list returns null rather than an empty array.
        if ((groupList == null) || (groupList.size() == 0)) {
            return null;
        }

        String domainId = DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID();
        StringBuilder buf = new StringBuilder();
        // Builds ",id1,id2" and sends it without the leading comma as "id1,id2", with no spaces,
        // unlike findDomainID.
        for (int i = 0; i < groupList.size(); i++) {
            buf.append("," + groupList.get(i).getId());
        }
        RpcData rpc = new RpcData();
        Utility.addSqlParameterToRpcData(rpc, "ID", appId);
        Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID", domainId);
        Utility.addSqlParameterToRpcData(rpc, "ID_LIST", buf.substring(1));
        SemTable aTable = GUIManager.getRecord(200, rpc, "SemApplication", 0, Integer.MAX_VALUE);
        
        Vector<SemApplication> application = aTable.getSemApplication();
        ComputerInfoObject[] allObj = new ComputerInfoObject[application.size()];
        
        // Query 200 reuses SemApplication fields. Application name is the computer name, app hash
        // the group id, description the description, application path the domain, and checksum the
        // location name.
        for (int i = 0; i < allObj.length; i++) {
            SemApplication app = application.get(i);
            String comName = app.getApplicationName();
            String gId = app.getAppHash();
            String desc = app.getOptAppDescription();
            String domain = app.getOptApplicationPath();
            String locName = app.getChecksum();         
            String gName = getGroupFullPathByID(gId);     
            allObj[i] = new ComputerInfoObject(comName, gName, desc, domain, locName);
        }
        return allObj;
    }

    /**
     * Starts the search at the root group of the logged-in domain's client group tree, using the
     * root's name as the first path segment.
     */
    public static String getGroupFullPathByID(String id) throws ConsoleException {
        DataobjectManager data = DataobjectManager.getInstance();
        SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
        String cgtGUID = domain.getObjReference().getTargetId();
        SemClientGroupTree cgt = (SemClientGroupTree) data.getObjectByGUID("SemClientGroupTree", cgtGUID);        
        SemClientGroup rootgroup = cgt.getSemClientGroup();
        return getGroupFullPathByID(rootgroup, rootgroup.getName(), id);
    }
       
    /**
     * Depth-first search returning the backslash-joined path to the group with the given id. A
     * child "Sales" with that id under root "Root" gives "Root\Sales"; null means not found.
     */
    public static String getGroupFullPathByID(SemClientGroup curGroup, String curPath, String id) {    
        if (curGroup == null){
            return null;
        }
        if (curGroup.getId().equals(id)) {
            return curPath; 
        }
        Vector<SemClientGroup> children = curGroup.getSemClientGroup();
        int len = children.size();
        // A leaf group that did not match ends this branch with null.
        if(len == 0){
            return null;
        }
        for (int i = 0; i < len; i++) {
            SemClientGroup client = children.get(i);
            String newPath = curPath + "\\" + client.getName();
            String path = getGroupFullPathByID(client,newPath, id);
            if (path != null){
                return path;
            }
        }
        return null;
    }
    
    /**
     * 
     * @param semAgent
     * @return String[]
     */
    public static String[] getAllSemLocConfigId(SemAgentPolicy semAgent) {
        // Returns the location config id referenced by each location, in location array order.
        AutoLocation auto = semAgent.getAutoLocation();
        LocationArray locArray = auto.getLocationArray();
        Vector<Location> allLoc = locArray.getLocation();
        String[] allId = new String[allLoc.size()];
        for (int i = 0; i < allId.length; i++) {
            ObjReference objRef = (allLoc.get(i)).getObjReference();
            allId[i] = objRef.getTargetId();
        }
        return allId;
    }
    
    /**
     * Returns the first reference whose target type is exactly "SemAgentPolicy", or null.
     */
    public static ObjReference getSemAgentPolicyReference(SemGroupPolicy semGrpPolicy) {        
        for (ObjReference objRef :semGrpPolicy.getObjReference()){
              if (objRef.getTargetType().equals("SemAgentPolicy")){
                  return objRef;
              }
        }
        return null;        
    }

	public static void clearAllObjectPool() {
		newObjectPool.clear();
		changedObjectPool.clear();
	}
	
	/**
	 * Shows the copy reminder unless the current administrator has turned it off, which
	 * CopyDialog's checkbox sets.
	 */
	public static void popUpWarningForCopy(String policyName) {
		AdminObject admin = AdminObject.retrieveCurrentAdminObject();
    	if (!admin.isDisableCopyPolicyReminder()) {
    		CopyDialog dialog = new CopyDialog(policyName);
    		dialog.setVisible(true);
    	}
	}
	
	/**
	 * Shows the reminder and keeps the reference pair. It then puts the policy in the single
	 * clipboard through copyObject, unless it was itself called from copyObject.
	 */
	public static void copyPolicy(ObjReference appliedPolicy, ObjReference localPolicy, PolicyInt policyObj) {
    	popUpWarningForCopy(policyObj.getName());
		copiedPolicy = new PolicyReferenceObject(appliedPolicy, localPolicy); 
		if (!isInCopy) {
		    isInCopy = true;
			copyObject((CopitableObject)policyObj);
			isInCopy = false;
		}
	}
	
	public static PolicyReferenceObject getCopiedPolicy() {
		return copiedPolicy; 
	}
	
	
	/**
	 * An object that was new and never saved is just dropped from the new set. Otherwise it leaves
	 * the updated set and enters the deleted set, so the next save issues a delete.
	 */
	public static void deleteObject(TopLevelObject object, Map<String, TopLevelObject> deletedSet,
			Map<String, TopLevelObject> newSet,
			Map<String, TopLevelObject> updatedSet) {
		
		String key = object.getId();
		
		//clean cache
		if(newSet.containsKey(key)) {
			newSet.remove(key);
		} else {
			if (updatedSet.containsKey(key)) {
				updatedSet.remove(key);
			}
			deletedSet.put(key, object);
		}
	}

	/**
	 * An unsaved new object stays in the new set with its latest state, so the save inserts it
	 * once instead of inserting and then updating it.
	 */
	public static void updateObject(TopLevelObject object, Map<String, TopLevelObject> newSet,
			Map<String, TopLevelObject> updatedSet) {
		
		String key = object.getId();
		
		if(newSet.containsKey(key)) {
			newSet.put(key, object);			
		} else {
			updatedSet.put(key, object);			
		}
	}

	
	/**
	 * Copies every entry into the target map, replacing entries with the same key; the source map
	 * is left unchanged.
	 */
	public static void dumpObjects(Map<String, TopLevelObject> from, Map<String, TopLevelObject> to) {	
				
			Iterator<Map.Entry<String, TopLevelObject>> it = from.entrySet().iterator();
			
			while (it.hasNext()) {
				Map.Entry<String, TopLevelObject> entry = it.next();
				to.put(entry.getKey(),entry.getValue());
			}
	}	
	
	/**
	 * Keys each object by its id in the target map; later objects with the same id replace earlier
	 * ones.
	 */
	public static void dumpObjects(Set<TopLevelObject> from, Map<String, TopLevelObject> to) {		
			
			Iterator<TopLevelObject> it = from.iterator();
			while (it.hasNext()) {
				TopLevelObject obj = it.next();
				to.put(obj.getId(),obj);
			}
	}
	
	
	/**
	 * @param scriptBlock
	 * @param index
	 * @return			Another index. 
	 */
	public static int getRealIndexOfScriptBlock(Vector<HiScriptBlock> scriptBlock, int index) {
		// Maps a flat row index to a block index. An IF block takes 3 rows, or 4 with an ELSE, and
		// any other block takes 1.
		int realIndex = 0;
		int indexCnt = 0;
		Iterator<HiScriptBlock> it = scriptBlock.iterator();
		// For blocks [IF with ELSE, plain, IF], index 5 gives 2 and index 6 gives 3. Index 10 runs
		// past all blocks, with count 8 and realIndex 3, and the final step raises it to 4.
		while(it.hasNext() && (indexCnt < index)) {
			HiScriptBlock block = it.next();
			HiIF ifN = block.getOptHiIF();
			if (ifN != null) {
				if (ifN.getOptHiELSE() != null) {
					indexCnt += 4;
				} else {
					indexCnt += 3;
				}
			} else {
				indexCnt++; 
			}
			realIndex++;
		}
		if (indexCnt < index) {
			realIndex++; 
		}
		return realIndex;
	}

    public static CopitableObject getCopiedObject() {
		return copiedObject;
    }

    /**
     * Clears the single clipboard entry and the copied policy references but leaves the multi-item
     * copiedObjects list as it is.
     */
    public static void clearCopiedObject() {
		copiedObject = null;
		copiedPolicy = null;
    }

	/**
	 * @param macAddress
	 */
	public static void addMacAddress(String macAddress) {
		// Null or blank addresses are ignored; others are stored as given, untrimmed.
		if (macAddress == null || macAddress.trim().length() == 0) {
			return; 
		}
		macAddressPool.add(macAddress);
	}
	
	public static void deleteMacAddress(String macAddress) {
		macAddressPool.remove(macAddress);
	}

	/**
	 * @return set
	 */
	public static Set<String> getMacAddresses() {
		// Returns the live static set, so callers' changes affect every later reader.
		return macAddressPool;
	}
	
	/**
	 * @param curValue
	 * @param valueList
	 * @return			Index of valuelist.
	 */
	public static int getIndexOfValueFromList(long curValue, long[] valueList){
		// Zero maps to index 0. Otherwise the list is scanned from the end down to index 1 for the
		// first element that divides the value, with index 0 never tested and 0 returned when none
		// divides.
		if (curValue == 0){
			return 0;
		}else{
			// With list {1, 60, 3600, 86400} and value 7200, 86400 does not divide it but 3600
			// does, so 2 is returned. Entries at index 1 and above must be non-zero or the
			// remainder throws ArithmeticException.
			for(int i = valueList.length - 1; i > 0 ; i--){
				if(curValue % valueList[i] == 0){
					return i;
				}
			}
		}
		return 0;

	}
	

	/**
	 * @param curValue
	 * @param valueList
	 * @return			Index of valuelist.
	 */
	public static int getIndexOfValue(Integer curValue, Integer[] valueList){
		// Returns the first index whose element equals curValue, or -1; curValue must not be null
		// since equals is called on it.
		for(int i = 0; i < valueList.length ; i++){
			
			if (curValue.equals(valueList[i])){
				return i; 
			}
		}
	    return -1;
	}		


	/**
	 * @param _location
	 * @return			Global unique id of owner.
	 */

	public static GUID getOwnerOfObject(ConfigObject _location) {
		// The owner comes from the enclosing top-level object's metadata, which must be present. A
		// null or empty owner falls back to that object's own id.
		TopLevelObject topObj = _location.getTopLevelObject();
		MetadataAttributes topMeta = topObj.getMetadataAttributes();
		GUID owner = topMeta.getOwner();
		if (owner == null || owner.toString().length() == 0) {
			owner = new GUID(topObj.getId());
		}
		return owner;
	}
	
	/**
	 * @param obj
	 */
	public static void addNewObject(TopLevelObject obj) {
		// An object already staged as changed is replaced in changedObjectPool; anything else goes
		// into newObjectPool.
		String id = obj.getId();
		if (changedObjectPool.containsKey(id)) {
			changedObjectPool.put(id, obj);
		} else {
			newObjectPool.put(id, obj);
		}
	}

	/**
	 * @return					New name.  
	 */
	public static String adjustName(String name, List<String> nameList, int maxLength) {
		// Finds the smallest free numbered variant of a name. With "Policy", "Policy 2", "Policy
		// 3" and "Policy 5" taken, the numbers form {1, 2, 3, 5}, the run from 1 ends at 3, and
		// "Policy 4" is returned.
		SortedSet<Integer> numberList = new TreeSet<>();
		if (nameList != null) {
			for(int i=0; i<nameList.size(); i++) {
				String curName = nameList.get(i);
				// Only exact matches, counted as number 1, and matches followed by a space and an
				// integer count. Other names with the same prefix are ignored, and the comparison
				// is case-sensitive.
				if (curName.startsWith(name)) {
					int pos = name.length();
					if (pos == curName.length()) {
						numberList.add(1);
					} else if (curName.substring(pos, pos + 1).equals(" ")) {
						try {
							String numStr = curName.substring(pos + 1);
							int number = Integer.parseInt(numStr);
							numberList.add(number);
						} catch (NumberFormatException e) {
							// nothing, just skip this
						}
					}
				}
			}
		}
		int max = 0;
		Iterator<Integer> it = numberList.iterator();
		while(it.hasNext()) {
			Integer number = it.next();
			// Counts only the unbroken run starting at 1, so if only "Policy 2" exists the run is
			// empty and the plain name is returned.
			if (max + 1 == number.intValue()) {
				max++;
			} else {
				break;
			}
		}

		String newName = name;
		if (max > 0) {
			newName = name + " " + (max + 1);
			
			// When the suffixed name exceeds maxLength the base name is shortened by the suffix
			// length and the search starts again. With maxLength 8 and "Policies" taken, "Policies
			// 2" is too long, so "Polici" is tried next.
			if (newName.length() > maxLength){
				String append = " " + (max + 1);
				newName = name.substring(0, maxLength - append.length());
				return adjustName(newName, nameList, maxLength); 
			}
		}
		
		return newName;
	}

	/**
	 * @return SemLocationConfig.
	 */
	public static SemLocationConfig getDefaultSemLocationConfig(Map<String, TopLevelObject> newObjList) throws Exception {
		
	    // Builds the default schema if needed, then duplicates its location config with
	    // WashIDHandler, which records the objects it creates in newObjList; null when there is no
	    // default.
	    PolicyHandler.getDefaultSchemaObject();
		SemLocationConfig defaultSemLocationConfig = PolicyHandler.defaultSchemaObject.getDefaultSemLocationConfig();

		if (defaultSemLocationConfig != null) {
		   	WashIDHandler washer = new WashIDHandler();
			return (SemLocationConfig) washer.duplicateObject(
				defaultSemLocationConfig, newObjList);
		}
		return null;		
	}
	
	/**
	 * @return			FwFirewallPolicy.
	 * @throws Exception
	 */
	public static FwFirewallPolicy getDefaultFirewallPolicy(Map<String, TopLevelObject> newObjList) throws Exception {		
	    PolicyHandler.getDefaultSchemaObject();
		FwFirewallPolicy defaultFirewallPolicy = 
			PolicyHandler.defaultSchemaObject.getDefaultFirewallPolicy();
		if (defaultFirewallPolicy != null) {
		 	// Name-based service and interface references are rewritten to current-domain ids on
		 	// the cached default object itself, before it is duplicated.
		 	replaceFirewallPolicyLinks(defaultFirewallPolicy);
		    WashIDHandler washer = new WashIDHandler();
			FwFirewallPolicy newLoc = (FwFirewallPolicy) washer.duplicateObject(
				defaultFirewallPolicy, newObjList);
			// Disable IDS when intrusion prevention is not licensed
			LicenseObject licenseObj = LicenseObject.getInstance();
			// When intrusion prevention is not licensed, IDS is switched off on the copy only; the
			// cached default keeps its own setting.
			if (!licenseObj.isIntrusionPreventionEnabled()) { 
				SecuritySetting securitySetting = newLoc.getSecuritySetting();
				FwIDS ids = securitySetting.getOptFwIDS();
				if (ids != null) {
					ids.setOptEnable(Boolean.FALSE);
				}
			}
		    return newLoc;
		} 
		return null;
	}
	
    /**
     * 
     * @param newObjList
     * @return AvPolicy
     * @throws Exception
     */
	public static AvPolicy getDefaultAvPolicy(Map<String, TopLevelObject> newObjList) throws Exception {
        
		// The AV policy is deep-copied through getCopyOfObj and given a new GUID, unlike the other
		// defaults, which are duplicated with WashIDHandler.
		PolicyHandler.getDefaultSchemaObject();
	    AvPolicy defaultAvPolicy = PolicyHandler.defaultSchemaObject.getDefaultAvPolicy();
		if (defaultAvPolicy != null) {
			AvPolicy newAvPolicy = (AvPolicy) getCopyOfObj(defaultAvPolicy);
			String newID = new com.ralrora.scm.util.GUIDGenerator().getGUIDString();
			newAvPolicy.setId(newID);

			AvScanPolicy avScanPolicy = newAvPolicy.getOptAvScanPolicy();
			if (avScanPolicy != null) {
				// Each scan reference is resolved against the default scan map and duplicated with
				// a new id, owned by the new AV policy, then recorded in newObjList and staged
				// through addNewObject. The reference is repointed at the copy.
				for (ObjReference ref : avScanPolicy.getObjReference()) {
                    if (ref != null){
					    AdminDefinedScan ads = PolicyHandler.defaultSchemaObject.getAvAdminDefinedScanMap().get(ref.getTargetId());
					    WashIDHandler washer = new WashIDHandler();
					    
                        AdminDefinedScan newads = 
                            (AdminDefinedScan) washer.duplicateObject(ads, newObjList);
                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        addNewObject(newads);
					    ref.setTargetId(newads.getId());
                        ref.setTargetType(newads.getObjectTypeName());
                        ref.setName(ref.getName());
					} 
				}
				
				// The command scan reference gets the same treatment; its name is saved before the
				// repoint and written back afterwards.
				CommandScan cmdScan = avScanPolicy.getCommandScan();
                if (cmdScan != null)
                {
                    ObjReference obj = cmdScan.getObjReference();
                    if (obj != null)
                    {
	                    String name = obj.getName();
	                    AdminDefinedScan ads = PolicyHandler.defaultSchemaObject.getAvAdminDefinedScanMap().get(obj.getTargetId()); 
					    WashIDHandler washer = new WashIDHandler();
					    
                        AdminDefinedScan newads = 
                            (AdminDefinedScan) washer.duplicateObject(ads, newObjList);
                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        addNewObject(newads);
	                    obj.setTargetId(newads.getId());
	                    obj.setTargetType(newads.getObjectTypeName());
	                    obj.setName(name);                    
                    }
                }
			}

		    //search each mac admin defined scan
		    MacAvScanPolicy macAVScanPolicy = newAvPolicy.getOptMacAvScanPolicy();
		    // Mac scan references and the Mac command scan are duplicated and repointed in the
		    // same way, using the Mac scan map.
		    if (macAVScanPolicy != null) {		        
				for (ObjReference ref : macAVScanPolicy.getObjReference()) {
					if (ref != null){
						String name = ref.getName();
						MacAdminDefinedScan ads = PolicyHandler.defaultSchemaObject.getAvMacintoshAdminDefinedScanMap().get(ref.getTargetId()); 
						WashIDHandler washer = new WashIDHandler();
						
						MacAdminDefinedScan newads = 
                            (MacAdminDefinedScan) washer.duplicateObject(ads, newObjList);
                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        addNewObject(newads);
                        
						ref.setTargetId(newads.getId());
						ref.setTargetType(newads.getObjectTypeName());
						ref.setName(name);
					} 
		    	}
				
				MacCommandScan macCmdScan = macAVScanPolicy.getOptMacCommandScan();
				if (macCmdScan != null) {
					ObjReference obj = macCmdScan.getOptObjReference();
					if (obj != null) {
						String name = obj.getName();
						MacAdminDefinedScan ads = PolicyHandler.defaultSchemaObject.getAvMacintoshAdminDefinedScanMap().get(obj.getTargetId()); 
						
						WashIDHandler washer = new WashIDHandler();
						
						MacAdminDefinedScan newads = 
							(MacAdminDefinedScan) washer.duplicateObject(ads, newObjList);
						newID = new GUIDGenerator().getGUIDString();
						newads.setId(newID);
						
						MetadataAttributes mda = new MetadataAttributes();
						mda.setOwner(new GUID(newAvPolicy.getId()));
						newads.setMetadataAttributes(mda);
						newObjList.put(newID, newads);
						
						addNewObject(newads);					
						obj.setTargetId(newads.getId());
						obj.setTargetType(newads.getObjectTypeName());
						obj.setName(name);   
					}
		        }
		    }
		    
			//search each linux admin defined scan
		    LinuxAvScanPolicy linuxAvScanPolicy = newAvPolicy.getOptLinuxAvScanPolicy();
		    // Linux scan references and the Linux command scan are handled the same way, using the
		    // Linux scan map.
		    if (linuxAvScanPolicy != null) {		        
				for (ObjReference ref : linuxAvScanPolicy.getObjReference()) {
					if (ref != null){	
						LinuxAdminDefinedScan ads = PolicyHandler.defaultSchemaObject.getAvLinuxAdminDefinedScanMap().get(ref.getTargetId()); 
						WashIDHandler washer = new WashIDHandler();
						
						LinuxAdminDefinedScan newads = 
                            (LinuxAdminDefinedScan) washer.duplicateObject(ads, newObjList);
                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        addNewObject(newads);
                        
						ref.setTargetId(newads.getId());
						ref.setTargetType(newads.getObjectTypeName());
						ref.setName(ref.getName());
					} 
		    	}
				
				CommandScan cmdScan = linuxAvScanPolicy.getOptCommandScan();
                if (cmdScan != null)
                {
                    ObjReference obj = cmdScan.getObjReference();
                    if (obj != null)
                    {
	                    String name = obj.getName();
	                    LinuxAdminDefinedScan ads = PolicyHandler.defaultSchemaObject.getAvLinuxAdminDefinedScanMap().get(obj.getTargetId()); 
					    WashIDHandler washer = new WashIDHandler();
					    
                        LinuxAdminDefinedScan newads = 
                            (LinuxAdminDefinedScan) washer.duplicateObject(ads, newObjList);
                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        addNewObject(newads);
	                    obj.setTargetId(newads.getId());
	                    obj.setTargetType(newads.getObjectTypeName());
	                    obj.setName(name);                    
                    }
                }
		    }

			return newAvPolicy;
		} 
		return null;
	}
	
	/**
	 * @return			AdminDefinedScan.
	 * @throws Exception
	 */
	public static AdminDefinedScan getDefaultAdminDefinedScan() throws Exception {
	    // Returns a duplicate of the first default scan with no owner metadata, with a fresh id.
	    // If several qualify, the map's iteration order decides, and the objects the duplication
	    // creates go into a local map that is discarded.
	    PolicyHandler.getDefaultSchemaObject();
		Map<String, TopLevelObject> newObjList = new HashMap<>();
		
  		Set<Map.Entry<String, AdminDefinedScan>> entrySet = null;
	  	Map.Entry<String, AdminDefinedScan> entry = null;
	  	AdminDefinedScan obj = null;
	    
	  	entrySet= PolicyHandler.defaultSchemaObject.getAvAdminDefinedScanMap().entrySet();

		for(Iterator<Map.Entry<String, AdminDefinedScan>> itm =  entrySet.iterator(); itm.hasNext();) {
			entry = itm.next();
						
			obj = entry.getValue();
			
			MetadataAttributes attribute = obj.getMetadataAttributes();
			if (attribute == null || attribute.getOwner() == null) {
			    WashIDHandler washer = new WashIDHandler();
				AdminDefinedScan newads = (AdminDefinedScan) washer.duplicateObject(obj, newObjList);
				newads.setId(new GUIDGenerator().getGUIDString());
				return newads;			
			}
		}
		return null;
	}
	
	
	/**
	 * @return			LinuxAdminDefinedScan.
	 * @throws Exception
	 */
	public static LinuxAdminDefinedScan getDefaultLinuxAdminDefinedScan() throws Exception {
	    // Same selection as getDefaultAdminDefinedScan, over the Linux scan map.
	    PolicyHandler.getDefaultSchemaObject();
		Map<String, TopLevelObject> newObjList = new HashMap<>();
		
  		Set<Map.Entry<String, LinuxAdminDefinedScan>> entrySet = null;
	  	Map.Entry<String, LinuxAdminDefinedScan> entry = null;
  		LinuxAdminDefinedScan obj = null;
	    
	  	entrySet= PolicyHandler.defaultSchemaObject.getAvLinuxAdminDefinedScanMap().entrySet();

		for(Iterator<Map.Entry<String, LinuxAdminDefinedScan>> itm =  entrySet.iterator(); itm.hasNext();) {
			entry = itm.next();
						
			obj = entry.getValue();
			
			MetadataAttributes attribute = obj.getMetadataAttributes();
			if (attribute == null || attribute.getOwner() == null) {
			    WashIDHandler washer = new WashIDHandler();
				LinuxAdminDefinedScan newads = (LinuxAdminDefinedScan) washer.duplicateObject(obj, newObjList);
				newads.setId (new GUIDGenerator().getGUIDString());
				return newads;			
			}
		}
		return null;
	}
	
	/**
	 * @return			AdminDefinedScan of type command scan.
	 * @throws Exception
	 */
	public static AdminDefinedScan getDefaultCommandScan() throws Exception {
	    
	    // Duplicates the scan that the default AV policy's command scan points at, with a fresh
	    // id. getCommandScan must not be null when a scan policy exists; null is returned without
	    // a default policy, scan policy or reference.
	    PolicyHandler.getDefaultSchemaObject();
	    
	    AdminDefinedScan newads = null;
	    AvPolicy defaultAvPolicy = PolicyHandler.defaultSchemaObject.getDefaultAvPolicy();
		if (defaultAvPolicy != null) {
			 Map<String, TopLevelObject> newObjList = new HashMap<>();
			 AvScanPolicy avScanPolicy = defaultAvPolicy.getOptAvScanPolicy();
			 
			 if (avScanPolicy != null) {
	    		ObjReference ref = avScanPolicy.getCommandScan().getObjReference();
			    if (ref != null) {
			    	String id = ref.getTargetId();
			    	AdminDefinedScan ads = PolicyHandler.defaultSchemaObject.getAvAdminDefinedScanMap().get(id);
				    WashIDHandler washer = new WashIDHandler();
				    newads = (AdminDefinedScan) washer.duplicateObject(ads, newObjList);
			    	newads.setId(new GUIDGenerator().getGUIDString());	
				}
			 }
		}
		return newads;	
	}
	
	
	/**
	 * @return			MacAdminDefinedScan.
	 * @throws Exception
	 */
	public static MacAdminDefinedScan getDefaultMacAdminDefinedScan() throws Exception {
	    // Same selection as getDefaultAdminDefinedScan, over the Mac scan map.
	    PolicyHandler.getDefaultSchemaObject();
		Map<String, TopLevelObject> newObjList = new HashMap<>();
		
  		Set<Map.Entry<String, MacAdminDefinedScan>> entrySet = null;
	  	Map.Entry<String, MacAdminDefinedScan> entry = null;
  		MacAdminDefinedScan obj = null;
	    
	  	entrySet= PolicyHandler.defaultSchemaObject.getAvMacintoshAdminDefinedScanMap().entrySet();

		for(Iterator<Map.Entry<String, MacAdminDefinedScan>> itm =  entrySet.iterator(); itm.hasNext();) {
			entry = itm.next();
						
			obj = entry.getValue();
			
			MetadataAttributes attribute = obj.getMetadataAttributes();
			if (attribute == null || attribute.getOwner() == null) {
			    WashIDHandler washer = new WashIDHandler();
				MacAdminDefinedScan newads = (MacAdminDefinedScan) washer.duplicateObject(obj, newObjList);
				newads.setId(new GUIDGenerator().getGUIDString());
				return newads;			
			}
		}
		return null;
	}
	
	/**
	 * @return			AdminDefinedScan of type command scan.
	 * @throws Exception
	 */
	public static MacAdminDefinedScan getDefaultMacCommandScan() throws Exception {
	    
	    // Follows the default AV policy's Mac command scan reference, returning null when any link
	    // along the way is missing.
	    PolicyHandler.getDefaultSchemaObject();
	    
	    MacAdminDefinedScan newads = null;
	    AvPolicy defaultAvPolicy = PolicyHandler.defaultSchemaObject.getDefaultAvPolicy();
		if (defaultAvPolicy != null) {
			 Map<String, TopLevelObject> newObjList = new HashMap<>();
			 MacAvScanPolicy macAvScanPolicy = defaultAvPolicy.getOptMacAvScanPolicy();
			 
			 if (macAvScanPolicy != null) {
			 	MacCommandScan command = macAvScanPolicy.getOptMacCommandScan();
			 	if (command != null) {
		    		ObjReference ref = command.getOptObjReference();
				    if (ref != null) {
				    	MacAdminDefinedScan ads = PolicyHandler.defaultSchemaObject.getAvMacintoshAdminDefinedScanMap().get(ref.getTargetId());
					    WashIDHandler washer = new WashIDHandler();
					    newads = (MacAdminDefinedScan) washer.duplicateObject(ads, newObjList);
				    	newads.setId(new GUIDGenerator().getGUIDString());			    	
					}
			 	}
			 }
		}
		return newads;	
	}
	
    /**
	 * @return			LuPolicy.
	 * @throws Exception
	 */
	public static LuPolicy getDefaultLiveUpdatePolicy(Map<String, TopLevelObject> newObjList) throws Exception {
		
	    // Duplicates the cached default LiveUpdate policy into newObjList, or returns null when
	    // the schema has none.
	    PolicyHandler.getDefaultSchemaObject();
	    LuPolicy defaultLuPolicy = 
			PolicyHandler.defaultSchemaObject.getDefaultLiveUpdatePolicy();
	    
		if (defaultLuPolicy != null) {
		    WashIDHandler washer = new WashIDHandler();
			return (LuPolicy) washer.duplicateObject(
				defaultLuPolicy, newObjList);
		} 
		return null;		
	}

	
	/**
	 * @return			LuContentPolicy.
	 * @throws Exception
	 */
	public static LuContentPolicy getDefaultLiveUpdateContentPolicy(Map<String, TopLevelObject> newObjList) throws Exception {
        
	    // Duplicates the default LiveUpdate content policy; created objects are recorded in the
	    // caller's map for a later save.
	    PolicyHandler.getDefaultSchemaObject();
		LuContentPolicy defaultLuPolicy = PolicyHandler.defaultSchemaObject.getDefaultLiveUpdateContentPolicy();
	    
		if (defaultLuPolicy != null) {
		    WashIDHandler washer = new WashIDHandler();
			return (LuContentPolicy) washer.duplicateObject(
				defaultLuPolicy, newObjList);
		} 
		return null;		
	}
	
    /**
     * 
     * @param newObjList
     * @return PolicyOverride
     * @throws Exception
     */
	public static PolicyOverride getDefaultPolicyOverride(Map<String, TopLevelObject> newObjList) throws Exception {
           
	    // Duplicates the default override policy, or returns null when the schema has none.
	    PolicyHandler.getDefaultSchemaObject();
		PolicyOverride defaultPolicyOverride = 
			PolicyHandler.defaultSchemaObject.getDefaultPolicyOverride();
		if (defaultPolicyOverride != null) {	    
		   	WashIDHandler washer = new WashIDHandler();
			return (PolicyOverride) washer.duplicateObject(
				defaultPolicyOverride, newObjList);
		} 
		return null;		
	}
	/**
	 * Duplicates the default host integrity policy together with the objects it creates, recorded
	 * in newObjList.
	 */
	public static HiHostIntegrityPolicy getDefaultHostIntegrityPolicy(Map<String, TopLevelObject> newObjList) throws Exception {
		
	    PolicyHandler.getDefaultSchemaObject();
		HiHostIntegrityPolicy defaultOne = PolicyHandler.defaultSchemaObject.getDefaultHostIntegrityPolicy();
	    
		if (defaultOne != null) {		
		   	WashIDHandler washer = new WashIDHandler();
			return (HiHostIntegrityPolicy) washer.duplicateObject(
				defaultOne, newObjList);
		} 
		return null;
	}
	/**
	 * Each host integrity parameter getter duplicates its cached default and returns null when the
	 * schema has none.
	 */
	public static HiParm_EnforceAv getDefaultEnforceAv(Map<String, TopLevelObject> newObjList) throws Exception {
        
		PolicyHandler.getDefaultSchemaObject();
		HiParm_EnforceAv defaultOne = PolicyHandler.defaultSchemaObject.getEnforceAv();
	    
		if (defaultOne != null) {
		    WashIDHandler washer = new WashIDHandler();
			return (HiParm_EnforceAv) washer.duplicateObject(
				defaultOne, newObjList);
		} 
		return null;		
	}
	
	public static HiParm_EnforceServicePack getDefaultEnforceServicePack(Map<String, TopLevelObject> newObjList) throws Exception {
       
		PolicyHandler.getDefaultSchemaObject();
		HiParm_EnforceServicePack defaultOne = PolicyHandler.defaultSchemaObject.getEnforceServicePack();
	    
		if (defaultOne != null) {		    
		    WashIDHandler washer = new WashIDHandler();
			return (HiParm_EnforceServicePack) washer.duplicateObject(defaultOne, newObjList);
		} 
		return null;		
	}	
	
	public static HiParm_EnforcePatch getDefaultEnforcePatch(Map<String, TopLevelObject> newObjList) throws Exception {
        	
		PolicyHandler.getDefaultSchemaObject();
		HiParm_EnforcePatch defaultOne = PolicyHandler.defaultSchemaObject.getEnforcePatch();
	    
		if (defaultOne != null) {		    
		    WashIDHandler washer = new WashIDHandler();
			HiParm_EnforcePatch newLoc = (HiParm_EnforcePatch) washer.duplicateObject(
				defaultOne, newObjList);

		    return newLoc;
		} 
		return null;		
	}	

	public static HiParm_EnforceFw getDefaultEnforceFw(Map<String, TopLevelObject> newObjList) throws Exception {
		PolicyHandler.getDefaultSchemaObject();
		HiParm_EnforceFw defaultOne = PolicyHandler.defaultSchemaObject.getEnforceFw();
		if (defaultOne != null) {		
		    WashIDHandler washer = new WashIDHandler();
			return (HiParm_EnforceFw) washer.duplicateObject(
				defaultOne, newObjList);
		} 
		return null;		
	}
	
	public static HiParm_EnforceAsw getDefaultEnforceAsw(Map<String, TopLevelObject> newObjList) throws Exception {		
		PolicyHandler.getDefaultSchemaObject();
		HiParm_EnforceAsw defaultOne = PolicyHandler.defaultSchemaObject.getEnforceAsw();
		if (defaultOne != null) {		
		    WashIDHandler washer = new WashIDHandler();
			return (HiParm_EnforceAsw) washer.duplicateObject(
				defaultOne, newObjList);
		} 
		return null;		
	}
	
	public static HiParm_Popup getDefaultPopup(Map<String, TopLevelObject> newObjList) throws Exception {		
		PolicyHandler.getDefaultSchemaObject();
		HiParm_Popup defaultOne = PolicyHandler.defaultSchemaObject.getPopup();
		if (defaultOne != null) {		
		    WashIDHandler washer = new WashIDHandler();
			return (HiParm_Popup) washer.duplicateObject(	defaultOne, newObjList);
		} 
		return null;		
	}
	
	/**
	 * Duplicates the default IDS library so the caller can stage it as a new object.
	 */
	public static FwIdsLibrary getDefaultFwIdsLibrary(Map<String, TopLevelObject> newObjList) throws Exception {
		PolicyHandler.getDefaultSchemaObject();
		FwIdsLibrary defaultOne = PolicyHandler.defaultSchemaObject.getDefaultFwIdsLibrary();
		if (defaultOne != null) {
		    WashIDHandler washer = new WashIDHandler();
			return (FwIdsLibrary) washer.duplicateObject(defaultOne, newObjList);
		} 
		return null;		
	}	
	
	/**
	 * Duplicates the default OS protection policy, or returns null when the schema has none.
	 */
	public static OpAppProtectionPolicy getDefaultOSProtectionPolicy(Map<String, TopLevelObject> newObjList) throws Exception {
        
		PolicyHandler.getDefaultSchemaObject();
		OpAppProtectionPolicy defaultOne = PolicyHandler.defaultSchemaObject.getDefaultOSProtectionPolicy();
	    
		if (defaultOne != null) {
		    WashIDHandler washer = new WashIDHandler();
			return (OpAppProtectionPolicy) washer.duplicateObject(defaultOne, newObjList);
		} 
		return null;		
	}	
	
	/**
	 * Uses the shared chooser prepared by getExportFileChooser.
	 */
	public static ConfigObject importPolicy() {
	    return importPolicy((JFileChooser)null);
	}
	
	/**
	 * One chooser and one filter are shared by import and export and kept between calls;
	 * getExportFileChooser decides when a new chooser is created.
	 */
	static JFileChooser chooser = null;
	static javax.swing.filechooser.FileFilter importFileFilter = null;
	public static ConfigObject importPolicy(JFileChooser fileChooser) {
        
        if(fileChooser == null){
           chooser = getExportFileChooser();
        } else {
            chooser = fileChooser;
        }
		
		com.ralrora.scm.common.i18n.MessageResources msgRes = com.ralrora.scm.common.i18n.MessageResources.getInstance(); 		
		// Button text and title are set on every call because the same chooser also serves export,
		// which sets its own text.
		chooser.setApproveButtonText(UIText.get(2048));
		chooser.setDialogTitle(msgRes.getString("com.ralrora.scm.console.handler.handler","PolicyHandler.title.ImportPolicy"));
		chooser.updateUI();
	    
		int retCode = chooser.showDialog(Manager.getFrame(), null);
		// A return of 1 is JFileChooser.CANCEL_OPTION and yields null without reading anything.
		if (1 == retCode){
			return null;
		}
		File f = chooser.getSelectedFile();

		// A monitoring scenario and event are started here; the private importPolicy stops them
		// only when the import succeeds.
		MonitorAgent.getInstance().startScenario("ImportPolicy", "SEPM_Java");
		String eventId =
			MonitorAgent.getInstance().startEvent("UIRequest", null);

		return importPolicy(f, eventId);
	}
				
	/**
	 * Imports a given file without a monitoring event.
	 */
	public static ConfigObject importPolicy(File file) {
		return importPolicy(file, null);		
	}	

  /** Add the default PEP policy to an imported IDS policy that lacks one.
   *
   * @param idsPolicy IdsPolicy if the imported policy.
   */
  private static void addDefaultPEPPolicy(IdsPolicy idsPolicy)
      throws Exception
  {
    // When the imported IDS policy has no PEP section, a whole default IDS policy is built into a
    // throwaway map and only its PEP section is taken.
    PEPPolicy pepPolicy = idsPolicy.getOptPEPPolicy();
    if (pepPolicy == null) {
      Map<String, TopLevelObject> newObjList = new HashMap<>();
      TopLevelObject defaultTopLevelPolicy =
        getDefaultIdsPolicy(newObjList);
      if (defaultTopLevelPolicy != null &&
          (defaultTopLevelPolicy instanceof IdsPolicy)) {
        IdsPolicy defaultIdsPolicy = (IdsPolicy)defaultTopLevelPolicy;
        idsPolicy.setOptPEPPolicy(defaultIdsPolicy.getOptPEPPolicy());
      }
    }
  }

  /**
   * Fill in missing Linux AV settings from the default AV policy.
   *
   * @param avPolicy 		AV policy
   * @param objReferencePool 	Newly imported objects
   * @throws Exception
   */
  private static void addDefaultLinuxAvPolicy(AvPolicy avPolicy, Map<String, TopLevelObject> objReferencePool) throws Exception {
  	// If any of the three Linux sections is missing, a full default AV policy is built and only
  	// the missing sections are copied across.
  	LinuxAvAutoProtect	linuxAvAutoProtect = avPolicy.getOptLinuxAvAutoProtect();
  	LinuxAvScanPolicy scanPolicy = avPolicy.getOptLinuxAvScanPolicy();
  	LinuxAvGeneral linuxAvGeneral = avPolicy.getOptLinuxAvGeneral();
  	
  	if (linuxAvAutoProtect == null || scanPolicy == null || linuxAvGeneral == null) {
      Map<String, TopLevelObject> newObjList = new HashMap<>();
      // getDefaultAvPolicy also stages its duplicated scans in newObjectPool through addNewObject.
      AvPolicy defaultAv = getDefaultAvPolicy(newObjList);
      
      if (linuxAvGeneral == null) {
        avPolicy.setOptLinuxAvGeneral(defaultAv.getOptLinuxAvGeneral());
      }
      
      if (linuxAvAutoProtect == null) {
        avPolicy.setOptLinuxAvAutoProtect(defaultAv.getOptLinuxAvAutoProtect());
      }
      
      if(scanPolicy == null) {
        LinuxAvScanPolicy scanPolicyDef = defaultAv.getOptLinuxAvScanPolicy();
				avPolicy.setOptLinuxAvScanPolicy(scanPolicyDef);

				// The default Linux scans and command scan are added to objReferencePool under
				// their new ids so the import step can resolve the references just copied in.
				Vector<ObjReference> objRefs = scanPolicyDef.getObjReference();

				for(ObjReference ref : objRefs) {
					objReferencePool.put(ref.getTargetId(), newObjList.get(ref.getTargetId()));	
				}
				
				ObjReference ref = scanPolicyDef.getOptCommandScan().getObjReference();
				objReferencePool.put(ref.getTargetId(), newObjList.get(ref.getTargetId()));
			}
		}
  }
  
  /**
   * For every imported reference whose type matches MacAdminDefinedScan, ignoring case, a missing
   * idle-time scan flag is filled from the default Mac scan template.
   */
  private static void macIdleScanTimeFixup(AvPolicy avPolicy, Map<String, TopLevelObject> objReferencePool){
	  MacAvScanPolicy macAvScanPolicyLegacy = avPolicy.getOptMacAvScanPolicy();
	  if(macAvScanPolicyLegacy != null){
		  try{
			  MacAdminDefinedScan macAdminDefinedScanTemplate = PolicyHandler.getDefaultMacAdminDefinedScan();
			  
			  // The flag defaults to true when there is no template or it has no details;
			  // otherwise the template's value is used.
			  Boolean defaultIdleTimeScan = true;
			  if( macAdminDefinedScanTemplate !=null){
				  MacAdminDefinedScanDetails macAdminDefinedScanDetails = macAdminDefinedScanTemplate.getOptMacAdminDefinedScanDetails();
				  if( macAdminDefinedScanDetails != null){
					  defaultIdleTimeScan = macAdminDefinedScanDetails.getOptIdleTimeScan();
				  }
			  }
			  
			  Vector<ObjReference> objRefs = macAvScanPolicyLegacy.getObjReference();
			  ObjReference objRefMacAdminDefinedScan = null;
			  for(int count=0; count< objRefs.size(); count++){
				  objRefMacAdminDefinedScan = objRefs.elementAt(count);

				  if(MacAdminDefinedScan.class.getSimpleName().equalsIgnoreCase(objRefMacAdminDefinedScan.getTargetType())){
					  MacAdminDefinedScan macAdminDefinedScan = (MacAdminDefinedScan) objReferencePool.get(objRefMacAdminDefinedScan.getTargetId());
					  if( macAdminDefinedScan != null){
						  MacAdminDefinedScanDetails macAdminDefinedScanDetails = macAdminDefinedScan.getOptMacAdminDefinedScanDetails();
						  if( macAdminDefinedScanDetails != null ){
							  if( macAdminDefinedScanDetails.getOptIdleTimeScan() == null){
								  macAdminDefinedScanDetails.setOptIdleTimeScan( defaultIdleTimeScan);
							  }
						  }else{
							  System.out.println("PolicyHandler.macIdleScanTimeFixup()::MacAdminDefinedScanDetails is not found");
						  }
					  }else{
						  System.out.println("PolicyHandler.macIdleScanTimeFixup()::MacAdminDefinedScan is not found");
					  }
				  }
			  }
		  }catch( java.lang.Exception e1 ){
			  System.out.println("PolicyHandler.macIdleScanTimeFixup()::Exception while importing MacAdminDefinedScan");
			  LoggerUtilities.logException(e1);
		  }
	  }
  }

  /**
   * check config obj is NTRPolicy and pre-process.
   * throw exception if can't pursue.
   */
  static void processIfNTRPolicy(com.ralrora.scm.common.configobject.ConfigObject policy) throws com.ralrora.scm.common.exception.CancelException{
    // Policies other than NtrPolicy pass through untouched.
    if (!(policy instanceof NtrPolicy)){
        return;
    }

    NtrPolicy ntrPolicy = (NtrPolicy)policy;
    // Unset enable and redirection values fall back to the policy's defaults before the checks
    // below.
    boolean isPolicyEnabled =
      Optional.ofNullable(ntrPolicy.getOptEnableNTR())
      .orElse(ntrPolicy.getDefEnableNTR());

    Integer redirectionMethod =
      Optional.ofNullable(ntrPolicy.getOptRedirectionMethod())
      .orElse(ntrPolicy.getDefRedirectionMethod());

    String errMsg = null;

    // A non-FULL redirection method is rejected with a message that includes a help link built
    // from the current version constant and language. A disabled policy whose token fails the
    // CTCV2 check has its token settings reset to defaults and goes on. An enabled policy with an
    // invalid token is rejected.
    if (!NtrPolicy.FULL.equals(redirectionMethod)) {
        String kbLink =
          MessageFormat.format(
              com.ralrora.scm.common.i18n.MessageResources.getInstance()
              .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                          "NTRPolicy.import.PacFile.NotSupported.kbLink"),
              ServerVersion.CURRENT_CED_VERSION,
              Utility.getLanguage());

        errMsg =
          MessageFormat.format(
              com.ralrora.scm.common.i18n.MessageResources.getInstance()
              .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                          "NTRPolicy.import.PacFile.NotSupported.message"),
              kbLink);
        
    } else if (!isPolicyEnabled &&
               !NTRPolicyUtility.isTokenValidAndFormatCTCV2(ntrPolicy)) {
        // disabled policy with an old-format token: reset the token settings
        ntrPolicy.setOptEnableCia(false);
        ntrPolicy.setOptCiaCustomerToken(ntrPolicy.getDefCiaCustomerToken());
        ntrPolicy.setOptCiaPsk(ntrPolicy.getDefCiaPsk());
        ntrPolicy.setOptCiaPskVersion(ntrPolicy.getDefCiaPskVersion());
    } else if (isPolicyEnabled &&
               !NTRPolicyUtility.isValidCiaIntegrationTokenFormat(ntrPolicy)) {
        errMsg =
          com.ralrora.scm.common.i18n.MessageResources.getInstance()
          .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                      "NTRPolicy.import.FullTunnel.NotValid.message");                      
    }

    // A rejection shows a warning dialog and throws CancelException; the private importPolicy
    // catches it and returns null without a further message.
    if (errMsg != null) {
        HTMLEditorPane paneMsg = new HTMLEditorPane(null);
        paneMsg.setText(errMsg);
        javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(),
              paneMsg,
              com.ralrora.scm.common.i18n.MessageResources.getInstance()
              .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                          "NTRPolicy.import.error.Title"),
              javax.swing.JOptionPane.WARNING_MESSAGE);
        throw new com.ralrora.scm.common.exception.CancelException(errMsg);
    }
  }

  static void processIfHIPolicy(com.ralrora.scm.common.configobject.ConfigObject policy)
      throws CancelException {
      // Policies other than host integrity policies pass through untouched.
      if (!(policy instanceof HiHostIntegrityPolicy)) {
          return;
      }
      HiHostIntegrityPolicy hiPolicy = (HiHostIntegrityPolicy) policy;
      try {
          // Linux host integrity policies are refused with an error dialog; Mac and Windows ones
          // are migrated in place.
          if(isSSEPLinuxHIPolicy(hiPolicy)) {
              String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "HostIntegrityPolicyHandler.cannotSupportLinuxHIPolicy");
              javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), 
                      msg, 
                      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "HostIntegrityPolicyHandler.cannotSupportLinuxHIPolicyTitle"), 
                      javax.swing.JOptionPane.ERROR_MESSAGE);
              throw new com.ralrora.scm.common.exception.CancelException(msg);
          } else {
              migrateSSEPHIPolicy(hiPolicy);
          }
      } catch (Exception e) {
          com.ralrora.scm.util.LoggerUtilities.logException(e);
          throw new CancelException(e.getMessage());
      }
  }

  static void processIfAVPolicy(ConfigObject policy,
                                       Map<String, TopLevelObject> objReferencePool) throws Exception{
      // Missing Linux sections are added and Mac idle scans fixed before query 1400, run with the
      // locale id, supplies the table that adjustApActions applies to the policy.
      if (policy instanceof AvPolicy) {
          RpcData rpc = new RpcData();
          com.ralrora.scm.util.Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(LocaleManipulationUtility.getLocaleCultureID(Locale.getDefault())));
          AvPolicy avPolicy = (AvPolicy) policy;
          addDefaultLinuxAvPolicy(avPolicy, objReferencePool);
          macIdleScanTimeFixup(avPolicy, objReferencePool);
          SemTable semTable = GUIManager.getSemTable(1400, rpc, -1, -1);
          DynaCatManipulationUtility.adjustApActions((AvPolicy)policy, semTable);    
      }
  }

	private static ConfigObject importPolicy(File file, String eventId) {
		AbstractSchema abs = null;
		Hashtable<String, File> importedPhysicalFiles = new Hashtable<>();
		try {
			// readZipFile returns null for an unreadable archive, which becomes the invalid export
			// file error below.
			abs = readZipFile(file, importedPhysicalFiles);
			if (abs == null) {
				throw new Exception(
					MSGRES_FILE.getString("PolicyHandler.error.InvalidExportFile"));
			}

			Vector<AbstractSchema> children = abs.getChildren();
			// The first child of the container is the exported policy; the remaining children are
			// the top-level objects it references, matching the order exportPolicy writes.
			ConfigObject policy = ((ConfigObject) children.get(0));

			Map<String, TopLevelObject> objReferencePool = new LinkedHashMap<>(); 
			// References are collected with checkExist false, so one that does not resolve locally
			// leaves a null entry instead of failing. Entries whose ids are shipped in the file
			// are then replaced by the shipped objects.
			extractTopLevelObject(objReferencePool, policy, false);
			retrieveReferredTopLevelObj(children, objReferencePool);

                        // The NTR check runs before any import work and may cancel. The AV fix-ups
                        // change the policy and the reference pool before ImportConfigObjHandler
                        // reads them.
                        processIfNTRPolicy(policy);

                        processIfAVPolicy(policy, objReferencePool);

			Map<String, TopLevelObject> newObjSet = new HashMap<>();
			ImportConfigObjHandler washer = new ImportConfigObjHandler();
			washer.setObjReferencePool(objReferencePool);
			washer.setPhysicalFiles(importedPhysicalFiles);
			
            ConfigObject obj = washer.importObject(policy, newObjSet);
						
            // The host integrity check runs on the imported result, so any migration applies to
            // the object that is returned.
            processIfHIPolicy(obj);
			
			if (eventId != null) {
			    MonitorAgent.getInstance().stopEvent(eventId);
			    MonitorAgent.getInstance().stopScenario("Import Policy");
			}
			return obj;			
		} catch (com.ralrora.scm.common.exception.CancelException exc) {
			//do nothing -> this is a known situation where one intends to cancel import policy.
		} catch(Exception e) {
			// Other failures are logged. Only when the exception has a message is the file
			// deleted, if isAjaxSwingRunning reports true, and the error dialog shown.
			LoggerUtilities.logException(e);
			String errMsg = e.getMessage();
			if (errMsg != null) {
				System.err.println(errMsg);
				if (com.ralrora.scm.common.ui.AjaxSwingCommonUtil.isAjaxSwingRunning() && !file.delete()) {
					System.err.println(
						"PolicyHandler: importPolicy: Error-> Failed to delete file:" + file.getPath());
				}
	
				UIUtilities.showErrorDialog(MSGRES_FILE.getString("PolicyHandler.FailedImportPolicy"));
			}
		} finally {
			// Temporary files unpacked from the archive are deleted whether the import succeeded,
			// was cancelled or failed.
			Iterator<File> values = importedPhysicalFiles.values().iterator();
			while (values.hasNext()) {
				Utility.delete(values.next());
			}
		}	
		return null;	
	}	

	/**
	 * 
	 * @param policy HiHostIntegrityPolicy
	 * @throws Exception
	 */
	public static void migrateSSEPHIPolicy(HiHostIntegrityPolicy policy) throws Exception {

        // Mac policies need the host integrity template libraries, loaded through initialize, to
        // migrate against templates by name. Windows policies use their own migration, and every
        // policy then gets the advanced setting migration.
        if (isSSEPMacHIPolicy(policy)) {
            SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot();
            initialize(configRoot);
            Map<String, HiReqTemplate> hiLibObj = getHiTemplateLibraryObj();
            MigHIPolicyUtils.getInstance().migrateSSEPMacHIPolicy(policy, hiLibObj);
        } else if (isSSEPWinHIPolicy(policy)) {
            MigHIPolicyUtils.getInstance().migrateSSEPWinHiPolicy(policy);
        }
        MigHIPolicyUtils.getInstance().migrateHIPolicyAdvanceSetting(policy);
	}

	/**
	 * 
	 * @param policy HiHostIntegrityPolicy
	 * @return boolean true if policy is SSEP_Mac
	 */
	public static boolean isSSEPMacHIPolicy(HiHostIntegrityPolicy policy) {
		// Case-insensitive match on the OS type; an empty or missing type gives false.
		String osType = policy.getOptOsType();
		if (!StringUtilities.isEmpty(osType) && "Mac".equalsIgnoreCase(osType)) {
			return true;
		}
		return false;
	}

	/**
	 * @param policy HiHostIntegrityPolicy
	 * @return boolean true if policy is SSEP_Win
	 */
	public static boolean isSSEPWinHIPolicy(HiHostIntegrityPolicy policy) {
        String osType = policy.getOptOsType();
        if (!StringUtilities.isEmpty(osType) && "Windows".equalsIgnoreCase(osType)) {
            return true;
        }
        return false;
	}

    /**
     * @param policy HiHostIntegrityPolicy
     * @return boolean true if policy is SSEP_Linux
     */
    public static boolean isSSEPLinuxHIPolicy(HiHostIntegrityPolicy policy) {
        String osType = policy.getOptOsType();
        if (!StringUtilities.isEmpty(osType) && "Linux".equalsIgnoreCase(osType)) {
            return true;
        }
        return false;
    }

	public static ConfigObject importPolicy(AbstractSchema abs,
			Hashtable<String, File> importedPhysicalFiles) throws Exception {
		// Runs the same reference collection and import as the private importPolicy but without
		// the NTR, AV and host integrity steps, dialogs, monitoring or temp-file cleanup;
		// exceptions reach the caller.
		Vector<AbstractSchema> children = abs.getChildren();
		ConfigObject policy = ((ConfigObject) children.get(0));

		Map<String, TopLevelObject> objReferencePool = new LinkedHashMap<>();
		extractTopLevelObject(objReferencePool, policy, false);
		retrieveReferredTopLevelObj(children, objReferencePool);

		Map<String, TopLevelObject> newObjSet = new HashMap<>();
		ImportConfigObjHandler washer = new ImportConfigObjHandler();
		washer.setObjReferencePool(objReferencePool);
		washer.setPhysicalFiles(importedPhysicalFiles);

		return washer.importObject(policy, newObjSet);
	}

	public static void exportPolicy(ConfigObject policy, String expFileName) {		
    	exportPolicy(policy, expFileName, null, null);
	}

	public static boolean exportPolicy(ConfigObject policy, String expFileName, JFileChooser fileChooser){
		return exportPolicy(policy, expFileName, null, fileChooser);
	}

	public static void exportPolicy(ConfigObject policy, String expFileName,
			ExportedPackage exportedPackage) {
		exportPolicy(policy, expFileName, exportedPackage, null);
	}
	
	private static boolean exportPolicy(ConfigObject policy, String expFileName,
			ExportedPackage exportedPackage, JFileChooser fileChooser) {

        // The shared chooser is reused and retitled for export.
        if(fileChooser == null){
           chooser = getExportFileChooser();
        } else {
            chooser = fileChooser;
        }
        
		Hashtable<String, BufferedInputStream> physicalFileList = null;
		com.ralrora.scm.common.i18n.MessageResources msgRes = com.ralrora.scm.common.i18n.MessageResources.getInstance(); 
		chooser.setApproveButtonText(UIText.get(1030));
		String policyOrRule;
		// The package type "ralrora.spm.osp.policy" switches the title and validation label from
		// policy to rule.
		if(exportedPackage != null && "ralrora.spm.osp.policy".equals(exportedPackage.getType()))
		{
			policyOrRule = msgRes.getString("com.ralrora.scm.console.handler.handler", "PolicyHandler.title.ExportRule");
		}
		else{
			policyOrRule = msgRes.getString("com.ralrora.scm.console.handler.handler", "PolicyHandler.title.ExportPolicy");
		}
        chooser.setDialogTitle(policyOrRule);
		chooser.updateUI();
       
        if (com.ralrora.scm.common.ui.AjaxSwingCommonUtil.isAjaxSwingRunning()) {                        
            chooser.setDialogType(javax.swing.JFileChooser.SAVE_DIALOG);           
        } 
        // The suggested file name is expFileName with ".dat" appended; any result other than 0,
        // the approve option, returns false.
        chooser.setSelectedFile( new File( expFileName + ".dat" ) );
		if (0 != chooser.showDialog(Manager.getFrame(), null)) {
			return false;			
		}
		String errMsg = null;
		try {
			File exportFile = chooser.getSelectedFile();
			if (!Utility.validateExportFilePath(Manager.getFrame(), exportFile, policyOrRule, ".dat", 
					com.ralrora.scm.common.ui.AjaxSwingCommonUtil.isAjaxSwingRunning())) {
				return false;				
			}					
			// The policy is added to the container first because the import reads the first child
			// as the policy; the extra site, server and domain entries follow it.
			AbstractSchema abs = policy;
			
			
			SchemaContainer sc = new SchemaContainer();
			sc.addChild(abs);
	
            addExtraInformationInPolicy(sc);

			Map<String, TopLevelObject> objReferencePool = new LinkedHashMap<>(); 
			// With checkExist true, a reference that cannot be loaded aborts the export with
			// ConsoleException instead of writing a null.
			extractTopLevelObject(objReferencePool, policy, true);
			
			Iterator<Map.Entry<String, TopLevelObject>> it = objReferencePool.entrySet().iterator();
			while (it.hasNext()) {
			  Map.Entry<String, TopLevelObject> oneEntry = it.next();
			  sc.addChild(oneEntry.getValue());
			  TopLevelObject obj = oneEntry.getValue();
			
				// Physical file content is fetched by id and keyed by file name, so two files with
				// the same name keep only the last stream.
				if (obj instanceof PhysicalFile) {
					PhysicalFile file = (PhysicalFile) obj;
					String id = file.getId();
					java.io.InputStream is = GUIManager.getFile(id);
	
					if (physicalFileList == null) {
						physicalFileList = new Hashtable<>();
					}
					
					physicalFileList.put(file.getFileName(), new BufferedInputStream(is));
				}
			}
		    
            java.util.zip.ZipOutputStream zip = null;
            // ".dat" is appended to the chosen path when the name does not contain it after the
            // first character.
            if (exportFile.getName().indexOf(".dat") > 0) {
                zip =
                  new java.util.zip.ZipOutputStream(
                  new java.io.BufferedOutputStream(
                  new java.io.FileOutputStream(exportFile)));
            } 
            else {
                zip =
                  new java.util.zip.ZipOutputStream(
                  new java.io.BufferedOutputStream(
                  new java.io.FileOutputStream(exportFile + ".dat")));
            }

            // The policy XML goes into a single "main.xml" entry, written through the exported
            // package when one is given, followed by one entry per physical file.
            byte[] buff = new byte[1024];
            java.util.zip.ZipEntry entry =
                new java.util.zip.ZipEntry("main.xml");
            zip.putNextEntry(entry);
            if(exportedPackage != null){
            	exportedPackage.writeXML(sc, zip);
            } else {
                sc.writeXML(zip);
            }
            zip.closeEntry();
            
            // With no physical files the archive is closed right after the XML entry.
            if (physicalFileList == null || physicalFileList.size() == 0) {
                zip.close();
                return true;
            }

            for (Enumeration en = physicalFileList.keys();
                en.hasMoreElements();) {
                String fileName = (String) en.nextElement();
                java.io.InputStream fileIS =
                    (java.io.InputStream) physicalFileList.get(fileName);
                entry = new java.util.zip.ZipEntry(fileName);
                zip.putNextEntry(entry);
                int len;
                // Copies each file in 1024-byte chunks until read returns zero or less, then
                // closes the source stream.
                while ((len = fileIS.read(buff, 0, 1024)) > 0) { 
                    zip.write(buff, 0, len);
                }
                com.ralrora.scm.util.IOUtilities.closeInputStream(fileIS);
                zip.closeEntry();
            }
            zip.close();
            return true;
		} 
		catch (ConsoleException ce) {
			errMsg = ce.getMessage();
		}
		catch (ValidationException ve) {
			errMsg = ve.getMessage();
		} 
        catch (java.io.IOException ioe) {
            errMsg = ioe.getMessage();
        }

		if (errMsg != null)
		{
			JOptionPane.showMessageDialog(
				Manager.getFrame(),  
				MSGRES_FILE.getString("PolicyHandler.error.FailedToExportPolicy")
				+ errMsg);
			return false;
		}

        return false;
	}
	
	/**
	 * Walks the object tree and records every referenced top-level object under its target id; an
	 * id referenced twice is stored once.
	 */
	public static void extractTopLevelObject(Map<String, TopLevelObject> topLevelObjPool, ConfigObject obj, boolean checkExist) throws ConsoleException {
		// Embedded UnknownContent is parsed, walked for references and written back from the
		// parsed object.
		if ((Object) obj instanceof UnknownContent) {
			UnknownContent unknown = (UnknownContent) (Object) obj;
			try {
				ConfigObject subObj = (ConfigObject) AbstractSchema.readXML(unknown.getContent());
				extractTopLevelObject(topLevelObjPool, subObj, checkExist);
				unknown.setConent(subObj.getBytes());
			} catch (SAXException e) {
                LoggerUtilities.logException(e);
				throw new ConsoleException(e);
			} catch (IOException e) {
                LoggerUtilities.logException(e);
				throw new ConsoleException(e);
			} catch (ValidationException e) {
                LoggerUtilities.logException(e);
				throw new ConsoleException(e);
			}
		}
		
		// Both reference types are resolved through getObject, so the pool holds copies that
		// include staged edits. The referenced object's own references are not followed here.
		if ((Object) obj instanceof com.ralrora.scm.hi.library.ObjReference) {
			com.ralrora.scm.hi.library.ObjReference refer = (com.ralrora.scm.hi.library.ObjReference) (Object) obj;
			String targetType = refer.getTargetType();
			String referId = refer.getTargetId();
		
			TopLevelObject referredObj = null;
			
			try {
				referredObj = getObject(targetType, referId);
			} catch(ConsoleException ce) {
				// On failure the error is rethrown only when checkExist is set; otherwise a null
				// value is stored for the id.
				if (checkExist) {
					throw ce;
				}
			}
			
			topLevelObjPool.put(referId, referredObj);			
		}
		
		if ((Object) obj instanceof ObjReference) {
			ObjReference refer = (ObjReference) (Object) obj;
			String targetType = refer.getTargetType();
			String referId = refer.getTargetId();
		
			TopLevelObject referredObj = null;
			
			try {
				referredObj = getObject(targetType, referId);
			} catch(ConsoleException ce) {
				if (checkExist) {
					throw ce;
				}
			}
			
			topLevelObjPool.put(referId, referredObj);			
		}
				
		// Every child is walked, including those of an UnknownContent node.
		Iterator<AbstractSchema> it = obj.getChildren().iterator();
		while (it.hasNext()) {
			ConfigObject subObj = (ConfigObject) it.next(); 
			extractTopLevelObject(topLevelObjPool, subObj, checkExist);			
		}
	}

	public static void retrieveReferredTopLevelObj(Vector<AbstractSchema> children, 
			Map<String, TopLevelObject> topLevelObjPool) {
		// Index 0 is the policy itself and is skipped. Shipped objects replace pool entries only
		// for ids the policy actually references, and extra objects are ignored.
		for(int i = 1; i < children.size(); i++) {
			TopLevelObject obj = (TopLevelObject) children.get(i);
			String id = obj.getId();
			if (topLevelObjPool.containsKey(id)) {
				topLevelObjPool.put(id, obj);
			} 
		}
	}
	
	/**
	 * A name that adjustName would change leads to a prompt. "Exists" is shown when the suggestion
	 * still contains the original, "too long" when truncation removed it.
	 */
	public static String validatePolicyName(String oldName, List<String> nameList, int maxLength)
	{
		String newName = adjustName(oldName.trim(), nameList, maxLength);
		oldName = oldName.trim();
		if(!newName.equals(oldName))
		{
			String msg = MSGRES_FILE.getString("PolicyHandler.error.PolicyNameExists"); //MULT errorNameExists
			if (newName.indexOf(oldName) == -1) {
				msg = MSGRES_FILE.getString("PolicyHandler.error.PolicyNameTooLong"); //MULT errorNameTooLong
			}
			String enteredName = null;
			boolean showInputDlg = true; 
			// Blank input shows an error and asks again, and cancelling returns null. Anything
			// else is checked again recursively, so the returned name is unique and within
			// maxLength.
			do {
				enteredName = JOptionPane.showInputDialog(
									Manager.getFrame(),
									MessageFormat.format(msg, oldName), 
									newName);
				if (enteredName == null) {				 
					showInputDlg = false;
					break;
				} else if ( enteredName.trim().length() == 0 ) {
					javax.swing.JOptionPane.showMessageDialog(
                                                Manager.getFrame(),
                                                com.ralrora.scm.common.i18n.MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.nameFieldCannotBeEmpty"),
                                                com.ralrora.scm.common.i18n.MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.error"),
                                                javax.swing.JOptionPane.ERROR_MESSAGE);
	
				} else {
					showInputDlg = false;
					break;
				}
			}while (showInputDlg);
			if (enteredName == null) {
				return null;
			}			
			return validatePolicyName(enteredName, nameList, maxLength);
		}	
		
		return newName;
	}
	
	/**
	 * Null input returns null. A blank name prompts with the next free variant of the default
	 * blank rule name, and the answer is checked again recursively.
	 */
	public static String validateFWPolicyRuleName(String oldName, List<String> nameList, int maxLength) {
		String newName = oldName;
		if (oldName != null) {
		  if (oldName.trim().length() == 0) {
		      String msg = MSGRES_FILE.getString("PolicyHandler.error.FirewallRuleNameRequired"); //MULT errorRuleNameRequired
		      newName = MSGRES_FILE.getString("PolicyHandler.BlankFirewallPolicyRuleName"); //MULT BlankRuleName
		      newName = adjustName(newName.trim(), nameList, maxLength);
		      String enteredName = (String)JOptionPane.showInputDialog(Manager.getFrame(), 
		                            msg, 
		                            MSGRES_FILE.getString("PolicyHandler.GetRuleName"),
		                            JOptionPane.QUESTION_MESSAGE, 
		                            null, 
		                            null, 
		                            newName);
		      newName = validateFWPolicyRuleName(enteredName, nameList, maxLength);
		  } else {
			  // The adjusted name comes from the trimmed input but is compared with the untrimmed
			  // input, so a name with surrounding spaces always leads to a prompt.
			  newName = adjustName(oldName.trim(), nameList, maxLength);
			  if (!newName.equals(oldName)) {
			      String msg = MSGRES_FILE.getString("PolicyHandler.error.PolicyNameExists"); //MULT errorNameExists
			      if (newName.indexOf(oldName) == -1) {
			          msg = MSGRES_FILE.getString("PolicyHandler.error.PolicyNameTooLong"); //MULT errorNameTooLong
			      }
			      String enteredName = (String)JOptionPane.showInputDialog(Manager.getFrame(), 
			                                                               MessageFormat.format(msg, oldName), 
			                                                               MSGRES_FILE.getString("PolicyHandler.GetRuleName"),
			                                                               JOptionPane.QUESTION_MESSAGE, 
			                                                               null, 
			                                                               null, 
			                                                               newName);
			      newName = validateFWPolicyRuleName(enteredName, nameList, maxLength);
			  }
		  }
		}
			
		return newName;	
	}

	/**
	 * Starts from -1 and returns the largest T found in the object, its children, referenced
	 * objects and embedded content.
	 */
	public static long getLatestT(ConfigObject cObj) {
		return getLatestT(cObj, -1);
	}
	
	private static long getLatestT(ConfigObject cObj, long curT)  {
		long newT = cObj.getT();
		// Keeps the larger of the running maximum and this node's T; a running 50 against a node
		// with 40 stays 50.
		if (curT > newT) {
			newT = curT;
		}

		if ((Object) cObj instanceof ObjReference) {
			ObjReference objRef = (ObjReference) (Object) cObj;
			String objType = objRef.getTargetType();
			String objId = objRef.getTargetId();
			// References to DefaultServerList and ExPhysicalFileStream are not followed, and this
			// node's value is returned at once.
			if (objType.equals("DefaultServerList")) {
				return newT;
			}
			if (objType.equals("ExPhysicalFileStream")) {
				return newT;
			}
			try {
                // The referenced object is loaded through getObject, so staged edits count; a
                // failed lookup is printed and skipped.
                ConfigObject subObj = getObject(objType, objId);
                newT = getLatestT(subObj, newT);
			} catch (ConsoleException e) {
                System.out.println(e.getMessage());
			}            
		} 
		
		// Embedded UnknownContent is parsed and walked in place of its children; parse failures
		// are logged and ignored.
		if ((Object) cObj instanceof UnknownContent) {
			UnknownContent unknown = (UnknownContent) (Object) cObj;
			try {
				ConfigObject subObj = (ConfigObject) AbstractSchema.readXML(unknown.getContent());
				newT = getLatestT(subObj, newT);
			} catch (SAXException e) {
                LoggerUtilities.logException(e);
			} catch (IOException e) {
                LoggerUtilities.logException(e);
			} catch (ValidationException e) {
                LoggerUtilities.logException(e);
			}
        } else {
            Iterator<AbstractSchema> it = cObj.getChildren().iterator();
            while (it.hasNext()) {
                ConfigObject newObj = (ConfigObject) it.next();
                newT = getLatestT(newObj, newT);
                
            }    
        }
		return newT;			
	}
	
	/**
	 * @return List           A list of ids of the sites that are not suspended 
	 */
	public static List<String> getAllAvaliableSiteId() {
		
        // Collects the ids of sites that are not suspended, taking the default when the flag is
        // unset; a lookup failure is logged and the ids gathered so far are returned.
        List<String> all = new ArrayList<>();
        
		try {
            SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot();
            SemSiteArray siteArray = configRoot.getSemSiteArray();
            for (ObjReference objRef : siteArray.getObjReference()) {
                SemSite site = (SemSite) getObjectFromDB(objRef.getTargetType(), objRef.getTargetId());
                Boolean suspended = site.getOptSuspended();
                if (suspended == null) {
                    suspended = site.getDefSuspended();
                }
                if (!suspended) {
                    all.add(site.getId());
                }
            }          

		} catch (ConsoleException e) {
            LoggerUtilities.logException(e);
		}
		return all;
	}
	
	
	/**
	 * @param version1 The first version
	 * @param version2 The second version
	 * @return 1, 0, -1 for greated, equal, less then. 
	 */
	public static int compareVersion(String version1, String version2) {
		// A null version sorts below any non-null one, and two nulls are equal.
		if (version1 == null && version2 == null) {
			return 0;
		} else if (version1 == null && version2 != null) {
			return -1;
		} else if (version1 != null && version2 == null) {
			return 1;
		}
		
		StringTokenizer st1 = new StringTokenizer(version1, ".");
		StringTokenizer st2 = new StringTokenizer(version2, ".");
		
		// Segments are compared as integers. A segment that is not a number is logged and counted
		// as 0, so "12.1.2" against "12.1.10" returns -1.
		while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
			int v1 = 0;
			int v2 = 0;
			try {
				v1 = Integer.parseInt(st1.nextToken());
			}catch(Exception ex){
				LoggerUtilities.logException(ex);
			}
			try {
				v2 = Integer.parseInt(st2.nextToken());
			}catch(Exception ex){
				LoggerUtilities.logException(ex);
			}		
			int ret = (v1 > v2 ? 1 : (v1 < v2 ? -1 : 0));
			if (ret != 0) {
			    return ret; 
			} 
		}
		// With an equal shared prefix, the version with more segments is greater, so "1.2" against
		// "1.2.0" returns -1.
		if (st1.hasMoreTokens()) {
			return 1; 
		}
		
		if (st2.hasMoreTokens()) {
			return -1;
		}
		
		return 0;
	}

    /**
     * Returns the lower-cased text after the last dot, so "Archive.DAT" gives "dat". A name with
     * no dot, a leading dot only, or a trailing dot gives null.
     */
    public static String getFileExtension(String fileName) {
        String ext = null;
        int i = fileName.lastIndexOf('.');

        if (i > 0 && i < fileName.length() - 1) {
            ext = fileName.substring(i + 1).toLowerCase();
        }
        return ext;
    }
    
    /**
     * Parses the stream and adds the server attributes to every element, starting at the root.
     */
    public static org.w3c.dom.Document addServerSchemaAttributes(InputStream in) throws IOException,SAXException {		
		org.w3c.dom.Document doc = com.ralrora.scm.common.configobject.XMLHelper.parse(in);
		org.w3c.dom.Element oneElement = doc.getDocumentElement();
		addServerSchemaAttributes(oneElement);

		return doc;
	}
	
	/**
	 * Elements without an "_i" attribute get a freshly generated GUID string.
	 */
	private static void addServerSchemaAttributes(org.w3c.dom.Element oneElement) {
	    // add id attribute
	    String id = oneElement.getAttribute("_i");
	    if (id == null || id.length() == 0) {
	        oneElement.setAttribute("_i", new com.ralrora.scm.util.GUIDGenerator().getGUIDString());
	    }
	    // fix policy id to avoid missing leading zero
	    String strId = oneElement.getAttribute("Id");
	    // An Id shorter than 32 characters is padded with leading zeros, so a 30-character Id gets
	    // "00" in front.
	    if ((strId != null) && (strId.length() < 32)) {
	        strId = String.valueOf(zeroList, 0, 32 - strId.length()) + strId;
	        oneElement.setAttribute("Id", strId);
	    }

		// Recurses into element children only; text and other node types are skipped.
		org.w3c.dom.NodeList allChildrean = oneElement.getChildNodes();
		int length = allChildrean.getLength();
		for (int i = 0; i < length; i++) {
			org.w3c.dom.Node node = allChildrean.item(i);
			if (node instanceof org.w3c.dom.Element) {
				org.w3c.dom.Element nextOne = (org.w3c.dom.Element) node;
				addServerSchemaAttributes(nextOne);
			}
		}
	}

    public static void replaceFirewallPolicyLinks(FwFirewallPolicy firewallPolicy) 
        throws ConsoleException {
        // The two name-to-id maps are built once and reused until resetStaticVariables clears
        // them.
        if (serviceIdMap == null) {
            // haven't prepared the data yet
            prepareServiceIdMap();
        }
        if (networkInterfaceIdMap == null) {
            // haven't prepared the data yet
            prepareNetworkInterfaceIdMap();
        }
                    
        // The Windows rule system is rewritten first, then the Mac one when present.
        FirewallRuleSystem ruleSystem = firewallPolicy.getOptFirewallRuleSystem();
        replaceFirewallRuleLinks(ruleSystem);

        MacFwFirewallPolicy macFwFirewallPolicy = firewallPolicy.getOptMacFwFirewallPolicy();
        if (macFwFirewallPolicy != null) {
            replaceFirewallRuleLinks(macFwFirewallPolicy.getOptFirewallRuleSystem());                
        }
    
    }

    private static void replaceFirewallRuleLinks(Vector<FirewallRule> allRules) {
        // Each rule's trigger condition must exist. A service or interface reference whose name is
        // in the map gets that id and the name "All Adapters"; references with unknown names are
        // left unchanged.
        for (FirewallRule rule : allRules) {
            TriggerCondition trigger = rule.getTriggerCondition();
            FwServiceTrigger serviceTrigger = trigger.getOptFwServiceTrigger();
            
            if (serviceTrigger != null) {
                for (ObjReference obj : serviceTrigger.getObjReference()) {
                    String name = obj.getName();
                    String id = serviceIdMap.get(name);
                    if (id != null) {
                        obj.setTargetId(id);
                        obj.setName("All Adapters");
                    }           
                }
            }
            FwNetworkInterfaceTrigger interfaceTrigger = trigger.getOptFwNetworkInterfaceTrigger();
            if (interfaceTrigger != null) {
                for (ObjReference obj : (Vector<ObjReference>) interfaceTrigger.getObjReference()) {
                    String name = obj.getName();
                    String id = networkInterfaceIdMap.get(name);
                    if (id != null) {
                        obj.setTargetId(id);
                        obj.setName("All Adapters");
                    }           
                }
            }           
        }   
    }

    /**
     * Enforced rules are rewritten before baseline rules; either array may be absent.
     */
    private static void replaceFirewallRuleLinks(FirewallRuleSystem ruleSystem) {
        if (ruleSystem != null) {
            EnforcedFirewallRuleArray enforcedRule = ruleSystem.getOptEnforcedFirewallRuleArray();
            if (enforcedRule != null) {
                Vector<FirewallRule> allRules = enforcedRule.getFirewallRule();
                replaceFirewallRuleLinks(allRules);
            }
            BaselineFirewallRuleArray baselineRule = ruleSystem.getOptBaselineFirewallRuleArray();
            if (baselineRule != null) {
                Vector<FirewallRule> allRules = baselineRule.getFirewallRule();
                replaceFirewallRuleLinks(allRules);
            }
        }               
    }

    private static void prepareNetworkInterfaceIdMap() throws ConsoleException {
        // Interface object ids from the current domain's pool are resolved in one batch. Names map
        // to ids, and a later duplicate name replaces an earlier one.
        networkInterfaceIdMap = new HashMap<>();
        // Get service of new domian;
        DataobjectManager data = DataobjectManager.getInstance();
        SemDomain domain = (SemDomain)
            data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
        ObjectPool objPool = domain.getObjectPool();
        FwNetworkInterfacePool servicePool =
            objPool.getOptFwNetworkInterfacePool(); 
        
        // Without an interface pool the map stays empty but non-null, so it is not rebuilt and no
        // references are rewritten.
        if (servicePool != null) {
            ArrayList<String> allIds = new ArrayList<>();
            for (ObjReference ref: servicePool.getObjReference()) {
                allIds.add(ref.getTargetId());
            }
                    
            Map<String, ObjInfo> allInfos = data.getMutipleObjectInfo(allIds);           
            for(Iterator itt = allInfos.values().iterator();itt.hasNext();){
                ObjInfo objInfo = (ObjInfo)itt.next();
                networkInterfaceIdMap.put(objInfo.getOptName(), objInfo.getId());
            }
        }
    }
        
    private static void prepareServiceIdMap() throws ConsoleException {
        // Builds the service name-to-id map from the domain's service pool in one batch; an absent
        // pool leaves the map empty.
        serviceIdMap = new HashMap<>();
        // Get service of new domian;
        DataobjectManager data = DataobjectManager.getInstance();
        SemDomain domain = (SemDomain)
            data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
        ObjectPool objPool = domain.getObjectPool();
        FwNetworkServicePool servicePool =
            objPool.getOptFwNetworkServicePool();       

        if (servicePool != null) {
            ArrayList<String> allIds = new ArrayList<>();
            for (ObjReference ref: servicePool.getObjReference()) {
                allIds.add(ref.getTargetId());
            }           
            Map<String, ObjInfo> allInfos = data.getMutipleObjectInfo(allIds); 
            for (ObjInfo objInfo : allInfos.values()) {
                serviceIdMap.put(objInfo.getOptName(), objInfo.getId());
            }
            
        }
    }
	
	/**
	 * 
	 * @param curGroupObject 
	 * @returns an array of ids of the groups which inherit from curGroupObject
	 */
	public static String[] getAllInheritedGroupId(GroupObject curGroupObject) throws ConsoleException {
		// Delegates to the data manager, which returns the ids of groups inheriting from this one.
		return DataobjectManager.getInstance().getInheritedGroupsId(curGroupObject.getId());
	}
	
    /**
     * 
     * @param clientGroup
     * @return SemGroupPolicy
     * @throws ConsoleException
     */
    public static SemGroupPolicy getSemGroupPolicy(SemClientGroup clientGroup) throws ConsoleException {
        // Reads the group policy from the data manager, skipping the staging pools.
        String grpPolicyGUID = clientGroup.getObjReference().getTargetId();
        return (SemGroupPolicy) getObjectFromDB("SemGroupPolicy", grpPolicyGUID);
    }
    
    /**
     * Get the FileChooser we're going to use to import and export.
     */
    public static javax.swing.JFileChooser getExportFileChooser() {
      // A new chooser with the accept-all filter turned off is created on first use and on every
      // call when isAjaxSwingRunning reports true; otherwise the old one is reused and only its
      // filter reset.
      if (com.ralrora.scm.common.ui.AjaxSwingCommonUtil.isAjaxSwingRunning() || chooser == null) {
        chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(false);
      }
      chooser.setFileFilter(getExportFileFilter());
      return chooser;
    }
    
    /**
     * File filter accepting directories and .dat export files.
     */
    public static javax.swing.filechooser.FileFilter getExportFileFilter() {
        // The filter is created once. It accepts directories and files whose extension, as
        // Utility.getFileExtension reports it, is "dat".
        if (importFileFilter == null) {
          importFileFilter = new FileFilter() {
            public boolean accept(File fp) {
              if (fp.isDirectory()) { 
                return true;
              }
              
              String extension = Utility.getFileExtension(fp);
              if (extension != null && extension.equals("dat")) {
                return true;
              } else {
                return false;
              }
            }
  
            public String getDescription() {
              return MSGRES_FILE.getString("PolicyHandler.FileFilterDescription");
            }
          };
        }
        
        return importFileFilter;
    }

	/**
	 * Clears the staging pools, the MAC address set, the firewall name maps and the cached default
	 * schema. The clipboards, the chooser and the template library list are kept.
	 */
	public static void resetStaticVariables() {
		newObjectPool.clear();
		
		changedObjectPool.clear();
		macAddressPool.clear();
		serviceIdMap = null;

		networkInterfaceIdMap = null;

		defaultSchemaObject = null;
	}
	
	/**
	 * Duplicates the default IDS policy; addDefaultPEPPolicy uses this to borrow a PEP section.
	 */
	public static TopLevelObject getDefaultIdsPolicy(Map<String, TopLevelObject> newObjList) throws Exception {
		PolicyHandler.getDefaultSchemaObject();
		IdsPolicy defaultOne = PolicyHandler.defaultSchemaObject.getIdsPolicy();
		if (defaultOne != null) {
		    WashIDHandler washer = new WashIDHandler();
			return (IdsPolicy) washer.duplicateObject(
				defaultOne, newObjList);
		} 
		return null;
	}	
 	
    /**
     * The duplicated HID policy is returned with enable set to false, whatever the default says.
     */
    public static HidPolicy getDefaultHidPolicy(Map<String, TopLevelObject> newObjList) throws Exception {        
    	PolicyHandler.getDefaultSchemaObject();
        HidPolicy defaultOne = PolicyHandler.defaultSchemaObject.getDefaultHidPolicy();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            HidPolicy newLoc = (HidPolicy) washer.duplicateObject(
                defaultOne, newObjList);
            if(newLoc != null) {
                newLoc.setOptEnable(Boolean.FALSE);
            }
            return newLoc;
        } 
        return null;
    }
    
    /**
     * Duplicates the default memory policy into the caller's map, or returns null when the schema
     * has none.
     */
    public static MemPolicy getDefaultMemPolicy(Map<String, TopLevelObject> newObjList) throws Exception {
        PolicyHandler.getDefaultSchemaObject();
        MemPolicy defaultOne = PolicyHandler.defaultSchemaObject.getDefaultMemPolicy();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            return (MemPolicy) washer.duplicateObject(
                defaultOne, newObjList);
        } 
        return null;
    }
    
    /**
     * Duplicates the default NTR policy, or returns null when the schema has none.
     */
    public static NtrPolicy getDefaultNtrPolicy(Map<String, TopLevelObject> newObjList) throws Exception {
        PolicyHandler.getDefaultSchemaObject();
        NtrPolicy defaultOne = PolicyHandler.defaultSchemaObject.getDefaultNtrPolicy();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            return (NtrPolicy) washer.duplicateObject(
                defaultOne, newObjList);
        } 
        return null;
    }

    /**
     * Duplicates the default adaptive policy, or returns null when the schema has none.
     */
    public static AdaptivePolicy getDefaultAdaptivePolicy(Map<String, TopLevelObject> newObjList) throws Exception {
       
    	PolicyHandler.getDefaultSchemaObject();
        AdaptivePolicy defaultOne = PolicyHandler.defaultSchemaObject.getDefaultAdaptivePolicy();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            return (AdaptivePolicy) washer.duplicateObject(
                defaultOne, newObjList);
        } 
        return null;
    }

	public static AbstractSchema readZipFile(File zippedFile, Hashtable<String, File> physicalFiles)
			throws Exception {
		InputStream inStream = null;
		ZipInputStream zipIn = null;
		AbstractSchema schema = null;
		BufferedOutputStream bos = null;
		try {
			byte data[] = new byte[2048];
			int count = -1;

			inStream = new BufferedInputStream(new FileInputStream(zippedFile));
			zipIn = new ZipInputStream(inStream);
			ZipEntry entry = zipIn.getNextEntry();

			while (entry != null) {
				String entryName = entry.getName();
				// Each entry ending in ".xml" is parsed as the schema container, and a later one
				// replaces an earlier one.
				if (entryName.endsWith(".xml")) {
					// We got the schema now
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while ((count = zipIn.read(data, 0, 2048)) != -1) {
						baos.write(data, 0, count);
					}
					schema = SchemaContainer.readXML(baos.toByteArray());
				} else {
					// Physical files are written to temporary files.
					File unzippedFile = File.createTempFile(entryName, ".tmp");
					// Other entries are written to temp files whose name prefix is the entry name
					// and recorded under that name. File.createTempFile rejects names shorter than
					// three characters with IllegalArgumentException, which the runtime clause
					// rethrows.
					bos = new BufferedOutputStream(new FileOutputStream(
							unzippedFile), 2048);
					while ((count = zipIn.read(data, 0, 2048)) != -1) {
						bos.write(data, 0, count);
					}
					physicalFiles.put(entryName, unzippedFile);
					bos.flush();
				}
				entry = zipIn.getNextEntry();
			}
		} catch(RuntimeException rte) {
			// Runtime exceptions propagate; checked ones are logged and yield null.
			throw rte;
		} catch (Exception ex) {
            LoggerUtilities.logException(ex);
			return null;
		} finally {
			com.ralrora.scm.util.IOUtilities.closeInputStream(zipIn);
			com.ralrora.scm.util.IOUtilities.closeOutputStream(bos);
			com.ralrora.scm.util.IOUtilities.closeInputStream(inStream);
		}
		// Every IdsPolicy among the read children is given a default PEP section if it lacks one.
		if (schema != null) {
            Vector<AbstractSchema> children = schema.getChildren();
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) != null && children.get(i) instanceof IdsPolicy) {
                    IdsPolicy idsPolicy = (IdsPolicy)children.get(i);
                    addDefaultPEPPolicy(idsPolicy);
                }
            }
        } else {
          ConsoleLogger.log("PolicyHandler>readZipFile>> schema was null!");
        }  
		return schema;
	}	
    /**
     * 
     * export sylink file with new version information
     * @param path			Target file, or target directory when isFile is false
     * @param groupPolicy
     * @param agentMode
     * @param isFile
     * @throws ConsoleException
     * @throws IOException
     */
    public static void exportSylink(String path, GroupPolicyObject groupPolicy, int agentMode, boolean isFile) 
        throws ConsoleException, IOException {
        // Gathers domain id, group path, communication and log settings, server list, certificate,
        // active sites, preshared secret hash, web ports and the app-upload flag for
        // SylinkExportUtil.
        GUID domainId = new GUID(Manager.getCurrentDomainId());
        
        String preferredGroup = groupPolicy.getGroupObject().getFullGroupPath();
        Communication communication = groupPolicy.getCommunicationObject().getCommunication();
        SemServerList serverList = groupPolicy.getCommunicationObject().getServerList().getSemServerList();
        Log log = groupPolicy.getAgentLogObject().getLog();
        ServerCertificate cert = groupPolicy.getSemAgentPolicyObject().getOptServerCertificate();

        List<SemSite> siteList = new ArrayList<>();
        SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot();
        SemSiteArray siteArray = configRoot.getSemSiteArray();
        int objCount = siteArray.getObjReferenceCount();
        for (int objIndex = 0; objIndex < objCount; objIndex++) {
            ObjReference objRef = siteArray.getObjReference(objIndex);
            SemSite site;
            // Only SemSite references are loaded. A site is kept when its suspended flag, or the
            // default for that flag, is exactly FALSE.
            if (objRef.getTargetType().equals("SemSite")) {
                site = DataobjectManager.getInstance().getSemSite(objRef.getTargetId());
            } else {
                site = null; // shouldn't be invoked
            }
            if (site != null && Boolean.FALSE.equals(com.ralrora.scm.util.Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended())) ) {
                siteList.add(site);
            }
        }     
        String kcs = null;
        PresharedSecret ps = DataobjectManager.getInstance().getSemConfigRoot().getOptPresharedSecret();
        if(ps != null) {
            kcs = ps.getSecretHash();
        }
        Integer defaultHttpPort = ScmProperties.getWebServerPort();
        Integer defaultHttpsPort = ScmProperties.getWebServerPortHttps();
        
        ServerSettings outServerSetting = 
            SylinkExportUtil.exportSylink(domainId, communication, serverList, siteList, log, cert, kcs, preferredGroup, agentMode, getSiteAppUpload(), defaultHttpPort, defaultHttpsPort); 
        CommConf outCommConf = outServerSetting.getCommConf();
        if (outCommConf == null) {
            throw new IllegalStateException("outCommConf was null!");
        }
        // The exported settings must contain communication and agent settings. The
        // remember-current-group flag is then forced off.
        AgentCommunicationSetting outAgentCommuSetting = outCommConf.getAgentCommunicationSetting();
        if (outAgentCommuSetting == null) {
            throw new IllegalStateException("outAgentCommuSetting was null!");
        }
        // do not remember the current group
        outAgentCommuSetting.setOptRememberCurrentGroup(false);
        
        OutputStream os = null;
        try {
            // Writes to path itself when isFile is set, otherwise to sylink.xml inside the
            // directory path.
            if (isFile) { 
                os = new BufferedOutputStream(new FileOutputStream(path));
            } else {
                os = new BufferedOutputStream(new FileOutputStream(path + File.separator + CONFIG_XML));
            }
            outServerSetting.writeXML(os);
            os.flush();
        } catch (ValidationException ex) {
            throw new ConsoleException(ex);
        } finally {
            IOUtilities.closeOutputStream(os);
        }
    }
    
    
    /**
     * Missing local site, missing app-learning section, or a lookup error all give true; otherwise
     * the enable flag, or its default, decides.
     */
    private static boolean getSiteAppUpload() {
        try {
            SemSite site = DataobjectManager.getInstance().getLocalSite();
            if (site == null) {
               return true;
            }
            
            AppLearning appLearning = site.getOptAppLearning();
            if (appLearning == null) {
                return true;
            }
            return Utility.getBooleanValue(appLearning.getOptEnable(), appLearning.getDefEnable());
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
        }
        return true;
    }
    
    /**
     * Returns the first child reference typed SemLocationConfig; every child of the location must
     * be an ObjReference for the cast.
     */
    public static ObjReference getSemALocationReference(Location semLocation) {
        Vector<AbstractSchema> objRefers = semLocation.getChildren();
        for (int i = 0; i < objRefers.size(); i++) {
            ObjReference objRef = (ObjReference) objRefers.get(i);          
            if (objRef.getTargetType().equals("SemLocationConfig")) {
                return objRef;
            }
        }
        return null;
    }

    /**
     * Resolves the group's agent policy from the database, following inheritance. It then scans
     * each location's applied policies for a host integrity reference named
     * "HostIntegrityApplied", ignoring case.
     */
    public static boolean isHIPolicyAppliedOnSelectedGroup(GroupObject selectedGroup) throws Exception{
        SemAgentPolicy agentPolicy = 
            PolicyHandler.getSemAgentPolicyByGroupFromDB(selectedGroup);
        AutoLocation autoLocation = agentPolicy.getAutoLocation();                    
        LocationArray locationArray = autoLocation.getLocationArray();
        
        for (Location loc : locationArray.getLocation()) {
            SemLocationConfig locConfig = DataobjectManager.getInstance().getSemLocationConfig(loc.getObjReference().getTargetId());
            AppliedPolicyArray appliedPolicyArray = locConfig.getOptAppliedPolicyArray();
            if ( appliedPolicyArray != null) {
                Vector<ObjReference> objReference = appliedPolicyArray.getObjReference();
                for (ObjReference ref : objReference) {
                    if ("HiHostIntegrityPolicy".equals(ref.getTargetType())  
                       && 
                       "HostIntegrityApplied".equalsIgnoreCase(ref.getName())) {
                            return true;
                    }               
                }   
            }
        }
        return false;
    }
    
    public static void updateClientGroupPasswordSettings(String clientGroupId, String askPwdExit, String askPwdOpenGui, 
        String askPwdProfile, String askPwdUninstall, String askPwdCleanwipe, 
        String passwordHash, String password2Hash, String password3Hash,
        String applyToSubGroups) throws ConsoleException
    {
        DataobjectManager.getInstance().
        updateClientGroupPasswordSettings(clientGroupId, askPwdExit, askPwdOpenGui, 
            askPwdProfile, askPwdUninstall, askPwdCleanwipe, 
            passwordHash, password2Hash, password3Hash, applyToSubGroups);
    }

    /**
     * 
     * @param configRoot SemConfigRoot
     * @return List of HostIntegrityTemplateLibraryObject
     * @throws ConsoleException
     */
    private static List<HostIntegrityTemplateLibraryObject> initialize(SemConfigRoot configRoot) throws ConsoleException {
        // Missing global and template library pools are created and set on the config root held in
        // memory.
        GlobalObjectPool globalObjPool = configRoot.getOptGlobalObjectPool();
        if (globalObjPool == null) {
            globalObjPool = new GlobalObjectPool();
            configRoot.setOptGlobalObjectPool(globalObjPool);
        }
        HiReqTemplateLibraryPool hiPool = globalObjPool.getOptHiReqTemplateLibraryPool();
        if (hiPool == null) {
            hiPool = new HiReqTemplateLibraryPool();
            globalObjPool.setOptHiReqTemplateLibraryPool(hiPool);
        }
        // Each referenced library is loaded and appended to hiTemplibObjList, which this method
        // does not clear first.
        for (ObjReference obj : hiPool.getObjReference()) {
            HiReqTemplateLibrary lib = DataobjectManager.getInstance().getHiReqTemplateLibrary(obj.getTargetId());
            hiTemplibObjList.add(new HostIntegrityTemplateLibraryObject(lib));
        }
        return hiTemplibObjList;
    }
    
    /**
     * 
     * @return Map
     */
    private static Map<String, HiReqTemplate> getHiTemplateLibraryObj () {
        // Only libraries whose platform is "Mac", ignoring case, are read. Templates are keyed by
        // name, and a later duplicate name replaces an earlier one.
        Map<String, HiReqTemplate> map = new HashMap<>();
        for (HostIntegrityTemplateLibraryObject tempObj : hiTemplibObjList) {
            if (tempObj.getPlatform().equalsIgnoreCase("Mac")) {
                HiReqTemplateLibrary templateLib = (HiReqTemplateLibrary)tempObj.getSchemaObj();
                if (templateLib.getOptHiReqTemplateGroupArray() != null) {
                    Vector<HiReqTemplateGroup> templateGroups = templateLib.getOptHiReqTemplateGroupArray().getHiReqTemplateGroup();
                    for (HiReqTemplateGroup templateGroup : templateGroups) {
                        for (HiReqTemplate template : templateGroup.getHiReqTemplate()) {
                            map.put(template.getName(), template);                        
                        }
                    }
                }
            }
        }
        return map;
    }
    
    /**
     * Adds ObjInfo entries with the fixed ids "LocalSiteName", "LocalServerName" and
     * "LocalDomainName" when those names are non-empty. Only the first local server in the site's
     * array is used.
     */
    public static void addExtraInformationInPolicy(SchemaContainer sc){
        if (sc == null){
            return;
        }
        
        try{
            SemSite localSite = DataobjectManager.getInstance().getLocalSite();
            if (localSite != null){
                if (!StringUtilities.isEmpty(localSite.getName())){
                    ObjInfo objInfo = new ObjInfo();
                    objInfo.setId("LocalSiteName");
                    objInfo.setOptName(localSite.getName());
                    sc.addChild(objInfo);
                }
            }
    
            ServerArray serverArray = localSite==null ? null : localSite.getServerArray();
            if (serverArray != null) {
                for( SemServer server : serverArray.getSemServer() ){
                   
                    if (Manager.isLocalServer(server.getId())){
                        if (!StringUtilities.isEmpty(server.getName())){
                            ObjInfo objInfo = new ObjInfo();
                            objInfo.setId("LocalServerName");
                            objInfo.setOptName(server.getName());
                            sc.addChild(objInfo);
                        }
                        break;
                    }
                }
            }
            SemDomain localDomain = DataobjectManager.getInstance().getSemDomain((Manager.getCurrentDomainId()));
            if (localDomain != null){
                if (!StringUtilities.isEmpty(localDomain.getName())){
                    ObjInfo objInfo = new ObjInfo();
                    objInfo.setId("LocalDomainName");
                    objInfo.setOptName(localDomain.getName());
                    sc.addChild(objInfo);               
                }           
            }
        }catch(Exception ex){
            ConsoleLogger.logError("PolicyHandler>exportPolicy>> Exception while trying to include LocalServerName,LocalSiteName and LocalDomainName in exported policy file.");
            ConsoleLogger.log(ex);          
        }
    } 
    
    /**
     * Synchronized lazy creation for the current administrator's name; the instance is kept until
     * resetStaticVariables clears it.
     */
    static synchronized DefaultSchemaObject getDefaultSchemaObject()
        throws CommonException {
      if(defaultSchemaObject == null) {
        defaultSchemaObject = new DefaultSchemaObject(DataobjectManager.getInstance().getCurrentAdministrator().getName());
      }
      return defaultSchemaObject;
    }
    
    
    
    /**
     * Copy reminder dialog showing only its default button, with a message, a paste hint and a "do
     * not show again" checkbox.
     */
    private static class CopyDialog extends DialogBase {
		private static final long serialVersionUID = 460043527312428151L;

		public CopyDialog(String policyName) {        	
            super(Manager.getFrame(),
        		MSGRES_FILE.getString("PolicyHandler.CopyPolicyDialogTitle"),
        		true);        
        	initialize(policyName);
        	UiUtilities.centerComponent(this);
        }
        
        protected boolean isCancelButtonShown() {
        	return false;
        }

        protected boolean isHelpButtonShown() {
        	return false;
        }

        private void initialize(String policyName) {
        	final JCheckBox jCbxNoShow = new JCheckBox(
        		MSGRES_FILE.getString("PolicyHandler.CopyPolicyDialogNoShow"));
            // Every click stores the checkbox state on the current administrator and saves it at
            // once; a save failure is only logged.
            jCbxNoShow.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent e) {
	           		try{
		           		AdminObject admin = AdminObject.retrieveCurrentAdminObject();
			    		admin.setDisableCopyPolicyReminder(jCbxNoShow.isSelected());
			    		AdminHandler.updateAdmin(admin);
	           		} catch (ConsoleException e1) {
	           		    ConsoleLogger.log(e1);
	           		}
            	}
            });

            // The policy name fills the copy message pattern's first placeholder.
            Object[] args = { policyName };
            String copyMsg = MessageFormat.format(
            		MSGRES_FILE.getString("PolicyHandler.CopyPolicyDialogCopyMsg"), 
            		args);
        	JLabel pasteLabel = new JLabel(
        			MSGRES_FILE.getString("PolicyHandler.CopyPolicyDialogPasteMsg"));
        	JPanel panel = new JPanel(new GridBagLayout());
        	panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));
        	panel.add(new DescriptionTextArea(copyMsg), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 
        			0, 0));
        	panel.add(pasteLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        			GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        	panel.add(jCbxNoShow, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        			GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

        	getContentPane().add(panel, BorderLayout.CENTER);
            getContentPane().add(getButtonPanel(0, 0, true), BorderLayout.SOUTH);
            pack();
        }
    }
    
}
