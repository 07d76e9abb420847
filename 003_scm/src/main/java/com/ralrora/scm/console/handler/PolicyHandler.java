/*
 * Loads, edits, saves, copies, imports and exports client group policies for the console, all
 * through static members. Policy objects read with getObject are looked up first in two shared
 * pools of unsaved objects (changed, then new) and only then through DataobjectManager, and
 * callers always receive a deep copy. Edits are recorded in those pools and in a
 * GroupPolicyObject, and updateGroupPolicy turns them into one batched merge request and then
 * empties both pools. Group/location trees are built from the group nodes plus the locations of
 * each non-inheriting agent policy, and inheriting groups then copy their parent's location nodes.
 * Default policy objects come from one shared template that is parsed on first use and handed out
 * as ID-washed duplicates, while import and export carry a policy and the top-level objects it
 * refers to through a zip archive.
 */
package com.ralrora.scm.console.handler;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ExportedPackage;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.rpc.AgentCommunicationSetting;
import com.ralrora.scm.common.configobject.rpc.CommConf;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.ServerSettings;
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
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacCommandScan;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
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
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.configobject.table.SemApplication;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.i18n.LocaleManipulationUtility;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.HTMLTemp.PolicySummaryTemp;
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
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.console.util.i18n.ConsoleMessageResourcesFile;
import com.ralrora.scm.hi.library.HiParm_EnforceAsw;
import com.ralrora.scm.hi.library.HiParm_EnforceAv;
import com.ralrora.scm.hi.library.HiParm_EnforceFw;
import com.ralrora.scm.hi.library.HiParm_EnforcePatch;
import com.ralrora.scm.hi.library.HiParm_EnforceServicePack;
import com.ralrora.scm.hi.library.HiParm_Popup;
import com.ralrora.scm.util.DynaCatManipulationUtility;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.MigHIPolicyUtils;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SylinkExportUtil;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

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
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Has no instance state: every field, method and nested class is static, so the pools, the copy
 * buffer, the cached template objects and the file chooser below are shared by every caller in the
 * console process. resetStaticVariables and clearAllObjectPool are the only bulk resets.
 */
public class PolicyHandler extends AbstractHandler {

    /**
     * Bundle for the localized display names given to the default objects in
     * DefaultSchemaObject.init.
     */
    private static final MessageResourcesFile TEMPLATE_RES = new ConsoleMessageResourcesFile(
            "com.ralrora.scm.util.template.template_displayname");

    /**
     * Handler bundle for dialog titles, error texts and the two public labels below; both labels
     * are read once, when the class is loaded.
     */
    private static final MessageResourcesFile MSGRES_FILE = new MessageResourcesFile(
            "com.ralrora.scm.console.handler.handler");

    public static final String POLICY_MGR = MSGRES_FILE
            .getString("PolicyHandler.Policies");

    public static final String POLICY_LIBRARY = MSGRES_FILE
            .getString("PolicyHandler.PolicyLibrary");

    /**
     * View types accepted by getHPPApplication; each one selects a different query, and any other
     * value falls back to the same query as HPPA_VIEWTYPE_ALL.
     */
    public static final int HPPA_VIEWTYPE_ALL = 0;

    public static final int HPPA_VIEWTYPE_WATCHEDAPP = 1;

    public static final int HPPA_VIEWTYPE_REQUESTEDAPP = 2;

    /**
     * Top-level objects created during editing but not yet saved, keyed by object id. getObject
     * reads it after changedObjectPool, addNewObject(Collection, Map, List) removes entries as
     * they are queued for saving, and clearAllObjectPool empties it after every save.
     */
    public static final Map<String, TopLevelObject> newObjectPool = new HashMap<>();

    /**
     * Edited objects that already exist in storage, keyed by id. getObject checks this pool before
     * newObjectPool, so an id found in both pools resolves to the entry here.
     */
    public static final Map<String, TopLevelObject> changedObjectPool = new HashMap<>();

    /**
     * Supplies the option that makes getGroupLocationTree() choose between the bulk and the
     * per-group tree builder.
     */
    private static ConsoleOptions options = ConsoleOptions.getInstance();

    /**
     * Single-slot clipboard: each copyObject call overwrites it, and only clearCopiedObject sets
     * it back to null.
     */
    private static CopitableObject copiedObject;

    /**
     * MAC address strings added through addMacAddress; getMacAddresses returns this set itself, so
     * callers see later changes and their own changes reach it.
     */
    private static Set<String> macAddressPool = new HashSet<>();

    /**
     * Maps a network service name to its object id in the current domain; built on first use by
     * replaceFirewallPolicyLinks and set back to null by resetStaticVariables, so the next call
     * rebuilds it.
     */
    private static Map<String, String> serviceIdMap = null;

    /**
     * Same name-to-id lookup as serviceIdMap, for network interfaces, with the same lazy build and
     * reset.
     */
    private static Map<String, String> networkInterfaceIdMap = null;

    /**
     * Windows scan objects from the default template, keyed by their id. DefaultSchemaObject.init
     * creates and fills this map, and the getDefault* scan methods read it; it stays null until a
     * template has been parsed, and resetStaticVariables leaves it as it is.
     */
    private static Map<String, AdminDefinedScan> avAdminDefinedScanMap = null;

    /**
     * Mac counterpart of avAdminDefinedScanMap, filled and read the same way.
     */
    private static Map<String, MacAdminDefinedScan> avMacintoshAdminDefinedScanMap = null;

    /**
     * Linux counterpart of avAdminDefinedScanMap, filled and read the same way.
     */
    private static Map<String, LinuxAdminDefinedScan> avLinuxAdminDefinedScanMap = null;

    /**
     * Host integrity template libraries appended by initialize(SemConfigRoot) and read by
     * getHiTemplateLibraryObj during Mac host integrity migration.
     */
    private static List<HostIntegrityTemplateLibraryObject> hiTemplibObjList = new ArrayList<>();

    /**
     * The applied/local reference pair recorded by the last copyPolicy call; cleared together with
     * copiedObject.
     */
    private static PolicyReferenceObject copiedPolicy;

    /**
     * Default template objects, parsed on the first getDefault* call and set back to null by
     * resetStaticVariables; if the constructor throws, the field stays null and the next call
     * tries again.
     */
    private static DefaultSchemaObject defaultSchemaObject = null;

    /**
     * Name of the file exportSylink writes when it is given a directory rather than a file path.
     */
    private static final String CONFIG_XML = "sylink.xml";

    /**
     * Builds a GroupPolicyObject from freshly loaded data: unlike getGroupPolicyByGroup, it skips
     * the new/changed pools and has DataobjectManager force a refresh, so unsaved edits held in
     * the pools are not seen. The agent policy attached can come from an ancestor group when this
     * group inherits.
     */
    public static GroupPolicyObject getGroupPolicyByGroupFromDB(
            GroupObject group) throws ConsoleException {
        // A client group holds one reference, and its target id is the id of the group's
        // SemGroupPolicy.
        String grpPolicyGUID = group.getSemClientGroup().getObjReference()
                .getTargetId();
        SemGroupPolicy semGrpPolicy = (SemGroupPolicy) getObjectFromDB(
                "SemGroupPolicy", grpPolicyGUID);

        GroupPolicyObject groupPolicyObj = new GroupPolicyObject(semGrpPolicy);

        // Get SemAgentPolicy and set it to the GroupPolicyObject
        SemAgentPolicy agentPolicy = getSemAgentPolicyByGroupFromDB(group);
        groupPolicyObj.setAgentPolicyObject(agentPolicy);

        // link in with Group
        groupPolicyObj.setGroupObject(group);

        return groupPolicyObj;
    }

    /**
     * Resolves the agent policy that is in force for a group, reading every object through
     * getObjectFromDB. A group whose inheritance mode is USE_PARENT has no agent policy of its
     * own, so the method calls itself on the parent group; the walk ends only at a group that does
     * not inherit, and relies on such a group existing above every inheriting one.
     */
    public static SemAgentPolicy getSemAgentPolicyByGroupFromDB(
            GroupObject grpObj) throws ConsoleException {
        String grpPolicyGUID = grpObj.getSemClientGroup().getObjReference()
                .getTargetId();
        SemGroupPolicy semGrpPolicy = (SemGroupPolicy) getObjectFromDB(
                "SemGroupPolicy", grpPolicyGUID);

        Inheritance inheritance = semGrpPolicy.getInheritance();
        boolean isThisInherit = inheritance.getMode().equals(
                Inheritance.USE_PARENT);

        if (!isThisInherit) {
            String apGUID = null;
            // The group policy can hold several references, and only the first one whose target
            // type is SemAgentPolicy is used.
            ObjReference objRef = getSemAgentPolicyReference(semGrpPolicy);
            if (objRef != null)
                apGUID = objRef.getTargetId();

            // A missing or empty agent policy id is reported through ConsoleAssertion before the
            // lookup below is attempted with that id.
            if ((apGUID == null) || (apGUID.length() == 0))
                ConsoleAssertion.runAssert(true,
                        "No SemAgentPolicy GUID in Group Policy. Policy ID="
                                + semGrpPolicy.getId());

            SemAgentPolicy semAgentPolicy = (SemAgentPolicy) getObjectFromDB(
                    "SemAgentPolicy", apGUID);
            return semAgentPolicy;
        } else {
            /* Recursive call with parent group until the agent policy found. */
            return getSemAgentPolicyByGroupFromDB(grpObj.getParentGroup());
        }
    }

    /**
     * Same as getGroupPolicyByGroup(group, true).
     */
    public static GroupPolicyObject getGroupPolicyByGroup(GroupObject group)
            throws ConsoleException {
        return getGroupPolicyByGroup(group, true);
    }

    /**
     * Answers from the flag cached on the GroupObject when one is set; the tree builders set that
     * flag through setInherited. Otherwise the group policy is loaded without a forced refresh and
     * its mode compared with USE_PARENT, and a ConsoleException is printed and read as not
     * inheriting. The looked-up answer is not stored back on the group.
     */
    public static boolean isGroupInherit(GroupObject group) {
        if (group.isInheritedSet())
            return group.isInherited();
        // else
        DataobjectManager data = DataobjectManager.getInstance();
        String grpPolicyGUID = group.getSemClientGroup().getObjReference()
                .getTargetId();

        SemGroupPolicy semGrpPolicy = null;
        boolean isThisInherit = false;
        try {
            semGrpPolicy = (SemGroupPolicy) data.getObjectByGUID(
                    "SemGroupPolicy", grpPolicyGUID);
            Inheritance inheritance = semGrpPolicy.getInheritance();
            isThisInherit = inheritance.getMode().equals(
                    Inheritance.USE_PARENT);
        } catch (ConsoleException ex) {
            System.err.println("Error:get Group inehrit info");
            ex.printStackTrace();
        }
        return isThisInherit;
    }

    /**
     * Pool-aware counterpart of getGroupPolicyByGroupFromDB: objects come through getObject, so
     * unsaved versions in the changed or new pool take priority, and each one is a copy that the
     * editor can change without touching the pooled or cached instance until the policy is saved.
     */
    public static GroupPolicyObject getGroupPolicyByGroup(GroupObject group,
            boolean refresh) throws ConsoleException {
        String grpPolicyGUID = group.getSemClientGroup().getObjReference()
                .getTargetId();
        SemGroupPolicy semGrpPolicy = (SemGroupPolicy) getObject(
                "SemGroupPolicy", grpPolicyGUID);

        GroupPolicyObject groupPolicyObj = new GroupPolicyObject(semGrpPolicy);

        // Get SemAgentPolicy and set it to the GroupPolicyObject
        SemAgentPolicy agentPolicy = getSemAgentPolicyByGroup(group, refresh);
        groupPolicyObj.setAgentPolicyObject(agentPolicy);

        // link in with Group
        groupPolicyObj.setGroupObject(group);

        return groupPolicyObj;
    }

    /**
     * Same as getSemAgentPolicyByGroup(grpObj, true).
     */
    public static SemAgentPolicy getSemAgentPolicyByGroup(GroupObject grpObj)
            throws ConsoleException {
        return getSemAgentPolicyByGroup(grpObj, true);
    }

    /**
     * Same inheritance walk as getSemAgentPolicyByGroupFromDB, but every object comes through
     * getObject, so an agent policy still waiting in a pool is returned as a copy in place of the
     * stored one.
     */
    public static SemAgentPolicy getSemAgentPolicyByGroup(GroupObject grpObj,
            boolean refresh) throws ConsoleException {
        String grpPolicyGUID = grpObj.getSemClientGroup().getObjReference()
                .getTargetId();
        SemGroupPolicy semGrpPolicy = (SemGroupPolicy) getObject(
                "SemGroupPolicy", grpPolicyGUID);

        Inheritance inheritance = semGrpPolicy.getInheritance();
        boolean isThisInherit = inheritance.getMode().equals(
                Inheritance.USE_PARENT);

        if (!isThisInherit) {
            String apGUID = null;
            ObjReference objRef = getSemAgentPolicyReference(semGrpPolicy);
            if (objRef != null)
                apGUID = objRef.getTargetId();

            if ((apGUID == null) || (apGUID.length() == 0))
                ConsoleAssertion.runAssert(true,
                        "No SemAgentPolicy GUID in Group Policy. Policy ID="
                                + semGrpPolicy.getId());

            SemAgentPolicy semAgentPolicy = (SemAgentPolicy) getObject(
                    "SemAgentPolicy", apGUID);
            return semAgentPolicy;
        } else {
            // The parent is resolved with the one-argument overload, so the refresh argument is
            // not carried up the recursion.
            return getSemAgentPolicyByGroup(grpObj.getParentGroup());
        }
    }

    /**
     * Renders the group policy as HTML through PolicySummaryTemp; getPolicyEditorHTML differs only
     * in the mode it passes.
     */
    public static String getPolicySummaryHTML(GroupPolicyObject policy)
            throws ConsoleException {

        // 1 = summary display mode
        String htmlText = PolicySummaryTemp.getHTMLText(policy, 1);
        return htmlText;
    }

    public static String getPolicyEditorHTML(GroupPolicyObject policy)
            throws ConsoleException {
        // 2 = editor mode
        return PolicySummaryTemp.getHTMLText(policy, 2);
    }

    /**
     * Exact id comparison with the location array's default id; a null defLocId never matches,
     * while a null location id throws.
     */
    public static boolean isDefaultLocation(Location loc, String defLocId) {
        if (loc.getId().equals(defLocId))
            return true;

        return false;
    }

    /**
     * Wraps the first location whose id equals the array's default id, or returns null when no
     * location matches.
     */
    public static LocationObject getDefaultLocation(AutoLocation autoLocation)
            throws ConsoleException {
        LocationArray locArray = autoLocation.getLocationArray();
        String defLocId = locArray.getDefaultLocation();

        for (Location loc : locArray.getLocation())
            if (isDefaultLocation(loc, defLocId))
                return new LocationObject(loc, true, false);

        return null;
    }

    /**
     * Saves the changes of a client group policy.
     */
    public static void updateGroupPolicy(GroupPolicyObject gpObj)
            throws ConsoleException {
        // One merge request carries every change: new objects (action 1) are queued first, then
        // the group policy and, unless the group inherits, the agent policy and the changed
        // objects (action 0), and finally the deletions (action 2).
        List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<>();

        // Queues every new object that is not also marked deleted, empties the policy's new-object
        // map through its values view and drops the same ids from the shared newObjectPool.
        addNewObject(gpObj.getNewObject().values(), gpObj.getDeletedObject(),
                updateList);
        SemGroupPolicy group = gpObj.getSemGroupPolicyObject();
        // entry action: 0 = update, 1 = add, 2 = delete
        DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(group, 0);
        // The group policy itself is always written, whether or not the group inherits.
        updateList.add(entry);
        changedObjectPool.remove(group.getId());

        // An inheriting group's agent policy belongs to an ancestor, so neither it nor the changed
        // objects are written, and in that case the changed-object map keeps its entries.
        if (!gpObj.isInherit()) {
            SemAgentPolicy agent = gpObj.getSemAgentPolicyObject();
            entry = new DataobjectManager.UpdateObjectEntry(agent, 0);
            updateList.add(entry);

            Collection<TopLevelObject> changedObj = gpObj.getChangedObject()
                    .values();
            Iterator<TopLevelObject> it = changedObj.iterator();
            while (it.hasNext()) {
                TopLevelObject obj = it.next();
                String id = obj.getId();
                // A changed object that is also marked deleted gets no update entry, so the batch
                // never updates and deletes the same id; the entry leaves the map and the shared
                // pool either way.
                if (!gpObj.getDeletedObject().containsKey(id)) {
                    entry = new DataobjectManager.UpdateObjectEntry(obj, 0);
                    updateList.add(entry);
                }
                it.remove();
                changedObjectPool.remove(obj.getId());
            }
        }
        // Queues a delete for every object in the deleted map and empties that map.
        deleteDeletedObject(gpObj.getDeletedObject().values(), updateList);

        boolean policyUpdated = false;
        // The result map is keyed by object id and holds the stored versions returned by the
        // merge, plus a list of changed ids under the key KEY_CHANGED_IDSET.
        Map<String, Object> resultTable = DataobjectManager.getInstance().updateObject(
                "Merge", updateList);
        // Swaps in the stored versions returned for the group and agent policies, so later edits
        // start from what was saved; an id missing from the result keeps the local object.
        if (resultTable.size() > 0) {
            SemGroupPolicy newGroup = (SemGroupPolicy) resultTable.get(group.getId());
            if (newGroup != null)
                gpObj.setSemGroupPolicy(newGroup);

            if (!gpObj.isInherit()) {
                SemAgentPolicy agent = gpObj.getSemAgentPolicyObject();
                SemAgentPolicy newAgent = (SemAgentPolicy) resultTable.get(agent.getId());
                if (newAgent != null)
                    gpObj.setAgentPolicyObject(newAgent);
            }

            // The policy counts as updated only when the changed-id list has at least one entry;
            // an empty result map leaves policyUpdated false.
            List<?> changedIdList = (List<?>) resultTable.get("KEY_CHANGED_IDSET");
            if ((changedIdList != null) && (changedIdList.size() > 0))
                policyUpdated = true;
        }

        // Physical files are stored in their own calls after the merge, so a failure there happens
        // after the policy objects have already been sent.
        boolean physicalFileUpdated = updatePhysicalFiles(gpObj);

        // The pending log events are written only when the merge or the file step changed
        // something; otherwise they are thrown away. updateLog also empties the list after
        // writing.
        if (!policyUpdated && !physicalFileUpdated) {
            gpObj.getLogList().clear();
        } else
            updateLog(gpObj.getLogList());

        // Both shared pools are emptied whole, including entries that were never part of this
        // group policy's batch.
        clearAllObjectPool();
    }

    /**
     * Returns false when the group policy holds no physical file object, and otherwise the result
     * of the PhysicalFileObject overload.
     */
    private static boolean updatePhysicalFiles(GroupPolicyObject grpObj)
            throws ConsoleException {
        PhysicalFileObject pObject = null;
        if ((pObject = grpObj.getPhysicalFileObject()) != null)
            return updatePhysicalFiles(pObject);
        else
            return false;
    }

    /**
     * Returns true whenever the object reports that an update is needed, even if both file lists
     * are null. New files are stored first, then removed ones are deleted; each removal deletes
     * the record before the file content.
     */
    public static boolean updatePhysicalFiles(PhysicalFileObject pObject)
            throws ConsoleException {
        if ((pObject != null) && pObject.isUpdateNeeded()) {
            DataobjectManager dataManager = DataobjectManager.getInstance();
            Hashtable<String, PhysicalFile> newfiles = pObject.getNewPhysicalFileList();
            if (newfiles != null) {
                Enumeration<String> en = newfiles.keys();
                while (en.hasMoreElements()) {
                    String id = en.nextElement();
                    PhysicalFile pFile = newfiles.get(id);
                    // The content is stored under the file's id using the full local path, and
                    // only after that is the record's file name cut down to its last path part.
                    // For example, /tmp/scripts/check.bat is stored with the record name
                    // check.bat.
                    GUIManager.addFile(pFile.getId(), pFile.getFileName());
                    File f = new File(pFile.getFileName());
                    pFile.setFileName(f.getName());
                    dataManager.addObject(pFile);
                    // Once a file has been added directly here, it is dropped from both pools so
                    // the next merge does not queue it again.
                    changedObjectPool.remove(pFile.getId());
                    newObjectPool.remove(pFile.getId());
                }
            }
            Hashtable<String, PhysicalFile> removeFiles = pObject.getRemovedPhysicalFileList();
            if (removeFiles != null) {
                Enumeration<String> en = removeFiles.keys();
                while (en.hasMoreElements()) {
                    String id = en.nextElement();
                    PhysicalFile pFile = removeFiles.get(id);
                    dataManager.deleteObject(pFile);
                    GUIManager.deleteFile(pFile.getId());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Sends each event to the policy log with null as the last argument, then empties the list so
     * the same events are never written twice.
     */
    public static void updateLog(List<PolicyLogEvent> logList) {
        Iterator<PolicyLogEvent> it = logList.iterator();
        while (it.hasNext()) {
            PolicyLogEvent event = it.next();
            ConsoleLogger.logPolicyEvent(event.getEventId(), event.getOwnerId(),
                    event.getDescription(), null);
        }
        logList.clear();
    }

    /**
     * The order matters: new ids that were deleted are removed first, then changed ids that are
     * still new. For deleted {a}, new {a, b} and changed {b, c}, the result is new {b} and changed
     * {c}; an id that appears only in deletedSet and changedSet stays in changedSet.
     */
    public static void removeDuplicateItemFromCache(Set<?> deletedSet,
            Set<?> newSet, Set<?> changedSet) {
        newSet.removeAll(deletedSet);
        changedSet.removeAll(newSet);
    }

    /**
     * Every element is removed from the collection through its iterator, so the collection must
     * support Iterator.remove; when it is a map's values view, as in updateGroupPolicy, the
     * backing map is emptied. Objects whose id is in deletedObjSet are dropped without an entry,
     * and each id also leaves newObjectPool.
     */
    public static void addNewObject(Collection<TopLevelObject> newObjSet,
            Map<String, TopLevelObject> deletedObjSet,
            List<DataobjectManager.UpdateObjectEntry> updateList) {
        Iterator<TopLevelObject> it = newObjSet.iterator();
        while (it.hasNext()) {
            Object obj = it.next();

            TopLevelObject newObj = (TopLevelObject) obj;
            String newId = newObj.getId();
            if (!deletedObjSet.containsKey(newId)) {
                DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(newObj, 1);
                updateList.add(entry);
            }
            it.remove();
            newObjectPool.remove(newObj.getId());
        }
    }

    /**
     * Queues a delete entry for every object and empties the collection through its iterator.
     */
    public static void deleteDeletedObject(Collection<TopLevelObject> deleteObjSet,
            List<DataobjectManager.UpdateObjectEntry> updateList) {
        Iterator<TopLevelObject> it = deleteObjSet.iterator();
        while (it.hasNext()) {
            TopLevelObject newObj = it.next();
            DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(newObj, 2);
            updateList.add(entry);
            it.remove();
        }
    }

    /**
     * Like addNewObject(Collection, Map, List) but with update entries (action 0), and it leaves
     * the shared pools untouched.
     */
    public static void updateChangedObject(Collection<TopLevelObject> newObjSet,
            Map<String, TopLevelObject> deletedObjSet,
            List<DataobjectManager.UpdateObjectEntry> updateList) {
        Iterator<TopLevelObject> it = newObjSet.iterator();
        while (it.hasNext()) {
            TopLevelObject newObj = it.next();
            String newId = newObj.getId();
            if (!deletedObjSet.containsKey(newId)) {
                DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(newObj, 0);
                updateList.add(entry);
            }
            it.remove();
        }
    }

    /**
     * Makes a deep copy by round-tripping the object through its XML document, and returns null
     * for null. The metadata attributes are cloned onto the copy, the parent is assigned (the same
     * parent object, not a copy), and the dirty flag is carried over. Runtime exceptions pass
     * through unchanged, and checked ones are wrapped in ConsoleException.
     */
    public static ConfigObject getCopyOfObj(ConfigObject oldObj)
            throws ConsoleException {
        if (oldObj == null)
            return null;

        try {
            Document doc = oldObj.getDocument();
            ConfigObject object = (ConfigObject) AbstractSchema.readXML(doc);
            if (object instanceof TopLevelObject) {
                MetadataAttributes mAttr = ((TopLevelObject) oldObj)
                        .getMetadataAttributes();
                if (mAttr != null)
                    ((TopLevelObject) object)
                            .setMetadataAttributes((MetadataAttributes) mAttr
                                    .clone());
            }
            // set parent
            object.setParent(oldObj.getParent());
            boolean isDirty = oldObj.isDirty();
            if (isDirty)
                object.setDirty();

            return object;
        } catch (RuntimeException rte) {
            throw rte;
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Gives the group policy a fresh agent policy. If the group does not inherit, the current
     * agent policy is duplicated with new ids and every object created during duplication is
     * registered as new. If it does inherit, the parent's agent policy in force is attached and
     * the stored group policy's SemAgentPolicy reference is pointed at it. Both branches put the
     * group policy in changedObjectPool, and any failure is wrapped in ConsoleException.
     */
    public static void resetCopyOfAgentPolicy(GroupPolicyObject gpObj)
            throws ConsoleException {
        if (!gpObj.isInherit()) {
            SemAgentPolicy semAgent = gpObj.getSemAgentPolicyObject();

            Map<String, TopLevelObject> newObjSet = gpObj.getNewObject();
            WashIDHandler washer = new WashIDHandler();
            try {
                Map<String, TopLevelObject> createdObj = new HashMap<>();
                // WashIDHandler fills createdObj with the top-level objects it creates while
                // duplicating, and they are copied into the policy's new-object map below so the
                // next save adds them.
                ConfigObject newSemAgent = washer.duplicateObject(semAgent,
                        createdObj);
                dumpObjects(new HashSet<>(createdObj.values()), newObjSet);

                gpObj.addAgentPolicyObject((SemAgentPolicy) newSemAgent);

                // set changed group
                SemGroupPolicy semGroup = gpObj.getSemGroupPolicyObject();
                changedObjectPool.put(semGroup.getId(), semGroup);
            } catch (Exception ex) {
                throw new ConsoleException(ex);
            }
        } else {
            try {
                GroupObject myGroup = gpObj.getGroupObject();
                // The parent group's policy is resolved through getObject, so unsaved edits to the
                // parent's agent policy are picked up.
                SemAgentPolicy semAgent = getSemAgentPolicyByGroup(myGroup
                        .getParentGroup());
                gpObj.setAgentPolicyObject(semAgent);

                SemClientGroup semClientGroup = myGroup.getSemClientGroup();
                SemGroupPolicy semGrpPolicy = getSemGroupPolicy(semClientGroup);

                ObjReference objRef = getSemAgentPolicyReference(semGrpPolicy);
                if (objRef != null)
                    objRef.setTargetId(semAgent.getId());

                // set changed group
                SemGroupPolicy semGroup = gpObj.getSemGroupPolicyObject();
                changedObjectPool.put(semGroup.getId(), semGroup);
            } catch (Exception ex) {
                throw new ConsoleException(ex);
            }
        }
    }

    /**
     * Two objects count as equal when their serialized strings match; two nulls are equal, and
     * exactly one null is unequal. An exception from getString is printed and reported as unequal.
     */
    public static boolean compareConfigObject(ConfigObject obj1, ConfigObject obj2) {
        try {
            if (obj1 == null && obj2 == null) {
                return true;
            } else if (obj1 == null && obj2 != null) {
                return false;
            } else if (obj1 != null && obj2 == null) {
                return false;
            } else if (obj1 == null || obj2 == null) {
                return false;
            }
            String str1 = obj1.getString();
            String str2 = obj2.getString();

            return str1.equals(str2);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * Holds HTML rendered for one pair of group/agent policy checksums, and hands it back only
     * while both checksums still match.
     */
    static class PolicySummaryHtmlObject {
        String semGroupPolicyChecksum;

        String semAgentPolicyChecksum;

        String htmlText;

        PolicySummaryHtmlObject(String groupChecksum, String agentChecksum,
                String html) {
            this.semGroupPolicyChecksum = groupChecksum;
            this.semAgentPolicyChecksum = agentChecksum;
            this.htmlText = html;
        }

        /**
         * Returns the stored HTML only when both checksums equal the stored ones, and otherwise
         * null, which tells the caller to render again.
         */
        String getHtmlText(String groupChecksum, String agentChecksum) {
            if (semGroupPolicyChecksum.equals(groupChecksum)
                    && semAgentPolicyChecksum.equals(agentChecksum))
                return htmlText;

            return null;
        }
    }

    /**
     * Guards the mutual calls between copyObject and copyPolicy. copyObject(policy) sets the flag
     * and calls copyPolicy, which sees the flag and skips calling back. Started from copyPolicy,
     * the flag makes copyObject store the clipboard object but skip its PolicyInt branch. The flag
     * is reset only on normal return.
     */
    private static boolean isInCopy = false;

    /**
     * The clipboard slot is always overwritten first. IDS library, LiveUpdate content and server
     * list objects only get the copy reminder; any other PolicyInt gets two references that share
     * the policy's id and type and differ only in name, and they are recorded through copyPolicy.
     */
    public static void copyObject(CopitableObject object) {
        copiedObject = object;

        if (object instanceof IdsLibraryObject
                || object instanceof LiveUpdateContentObject
                || object instanceof ServerListObject) {
            popUpWarningForCopy(((PolicyObjectBase) object).getName());
        } else if (!isInCopy && object instanceof PolicyInt) {
            isInCopy = true;
            PolicyInt policy = (PolicyInt) object;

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

    /**
     * Uses isAssignableFrom, so a copied subclass instance also matches. getPastedObject(Class)
     * needs the exact class instead, so for a subclass copy this returns true while that method
     * returns null.
     */
    public static boolean hasCopiedObject(Class<?> objClass) {
        if (copiedObject == null)
            return false;
        if (objClass.isAssignableFrom(copiedObject.getClass()))
            return true;

        return false;
    }

    /**
     * True as soon as any class in the array matches; an empty array gives false.
     */
    public static boolean hasCopiedObject(Class<?>[] objClasses) {
        for (int i = 0; i < objClasses.length; i++) {
            if (hasCopiedObject(objClasses[i]))
                return true;
        }

        return false;
    }

    /**
     * Only an exact class match produces a pasted object; any other class, or an empty clipboard,
     * gives null.
     */
    public static CopitableObject getPastedObject(Class<?> objClass)
            throws ConsoleException {
        if ((copiedObject != null) && copiedObject.getClass().equals(objClass))
            return copiedObject.getPastedObject();
        return null;
    }

    /**
     * Delegates to the clipboard object each call, so any new object comes from its own
     * getPastedObject.
     */
    public static CopitableObject getPastedObject() throws ConsoleException {
        if (copiedObject != null) {
            return copiedObject.getPastedObject();
        }
        return null;
    }

    /**
     * Puts every object into newObjectPool by id, with a later object overwriting an earlier one
     * of the same id; unlike addNewObject(TopLevelObject), it does not check changedObjectPool.
     */
    public static void addNewOject(Collection<TopLevelObject> newObjSet) {
        Iterator<TopLevelObject> it = newObjSet.iterator();
        while (it.hasNext()) {
            TopLevelObject obj = it.next();
            newObjectPool.put(obj.getId(), obj);
        }
    }

    public static DefaultMutableTreeNode getGroupLocationTreeFromServer() {
        return null;

    }

    /**
     * The option selects the builder that loads every group's policy and locations in one call;
     * otherwise the older builder queries each group separately.
     */
    public static DefaultMutableTreeNode getGroupLocationTree()
            throws ConsoleException {
        if (options.isGetAllGroupLocationsEnabled())
            return getGroupLocationTree(false);
        else
            return getGroupLocationTreeOld();
    }

    /**
     * Builds the group tree with each group's locations as child nodes, loading the policy data of
     * every group through its own query.
     */
    public static DefaultMutableTreeNode getGroupLocationTreeOld()
            throws ConsoleException {
        DefaultMutableTreeNode grpNode = GroupHandler.getGroupsRoot(false);
        if (grpNode == null)
            return new DefaultMutableTreeNode();

        // The breadth-first order is copied into a list before any node is added. The loop below
        // adds location nodes, which a live enumeration would then visit and which the GroupObject
        // cast cannot handle.
        List<DefaultMutableTreeNode> nodeList = new ArrayList<>();
        Enumeration<?> nodeListIterator = grpNode.breadthFirstEnumeration();
        while (nodeListIterator.hasMoreElements()) {
            nodeList.add((DefaultMutableTreeNode) nodeListIterator
                    .nextElement());
        }

        Iterator<DefaultMutableTreeNode> nodeIt = nodeList.iterator();
        while (nodeIt.hasNext()) {
            DefaultMutableTreeNode aNode = nodeIt.next();
            GroupObject grpObj = (GroupObject) aNode.getUserObject();
            String grpPolicyGUID = grpObj.getSemClientGroup().getObjReference()
                    .getTargetId();

            ArrayList<LocationObject> allLocations = new ArrayList<>();
            /* Populate allLocations with LocationObjects */
            boolean isThisInherit = getLocationsFromDB(grpPolicyGUID,
                    allLocations);

            // Read before setDirectiveSelectable overwrites the same property on this group.
            boolean hasAccess = grpObj.canDirectiveSelectable();

            grpObj.setInherited(isThisInherit);
            // An inheriting group is never directly selectable, whatever the administrator's
            // access.
            grpObj.setDirectiveSelectable(hasAccess && !isThisInherit);
            grpObj.setIndirectiveSelectable(PolicyUtil
                    .getRecursiveIndirectiveSelectableForReadonlyGroups(aNode));

            // child - add Locations as grouped nodes
            if (!isThisInherit) {
                // Add each Location as a child node; access constraint 1 = no access, 0 = full access.
                if (grpObj.getAccessConstraint() != 1) {
                    // An access constraint other than 0 or 1 still lists the locations but marks
                    // them as not selectable in either way.
                    boolean hasFullAccess = (grpObj.getAccessConstraint() == 0);
                    Iterator<LocationObject> it = allLocations.iterator();
                    while (it.hasNext()) {
                        LocationObject locObj = it.next();

                        if (!hasFullAccess) {
                            locObj.setDirectiveSelectable(false);
                            locObj.setIndirectiveSelectable(false);
                        }
                        aNode.add(new DefaultMutableTreeNode(locObj));
                    }
                }
            }
        }
        // Runs only after every group has its own locations, because inheriting groups copy their
        // parent's location nodes.
        setInheritedGroupsLocations(grpNode);

        return grpNode;

    }

    /**
     * One call returns the group policy, its agent policy and the location configs mixed together,
     * and they are sorted here by type. Returns true (inheriting) when no group policy comes back,
     * so missing data adds no locations. locArray is filled only for a non-inheriting policy whose
     * agent policy was returned.
     */
    public static boolean getLocationsFromDB(String grpPolicyGUID,
            ArrayList<LocationObject> locArray) throws ConsoleException {
        HashMap<String, SemLocationConfig> idSemLocationMap = new HashMap<>();
        SemAgentPolicy semAgentPolicy = null;
        SemGroupPolicy semGroupPolicy = null;
        boolean isThisInherit = true;

        TopLevelObject[] topLevelObject = DataobjectManager.getInstance().getAgentPolicyLocationByGroupPolicyId(
                grpPolicyGUID);
        for (int i = 0; i < topLevelObject.length; i++) {
            TopLevelObject object = topLevelObject[i];
            if (object instanceof SemGroupPolicy) {
                semGroupPolicy = (SemGroupPolicy) object;
            } else if (object instanceof SemAgentPolicy) {
                semAgentPolicy = (SemAgentPolicy) object;
            } else if (object instanceof SemLocationConfig) {
                idSemLocationMap.put(object.getId(),
                        (SemLocationConfig) object);
            }
        }

        if (semGroupPolicy == null)
            return isThisInherit;

        Inheritance inheritance = semGroupPolicy.getInheritance();
        isThisInherit = inheritance.getMode().equals(Inheritance.USE_PARENT);

        if (!isThisInherit && (semAgentPolicy != null)) {
            AutoLocation auLocation = semAgentPolicy.getAutoLocation();
            LocationArray locArrayObj = auLocation.getLocationArray();
            String defLocation = locArrayObj.getDefaultLocation();
            /*
             * Add the locations of the Agent Policy to the list, in order.
             */
            for (Location curLoc : locArrayObj.getLocation()) {
                boolean isDefault = isDefaultLocation(curLoc, defLocation);

                ObjReference refer = curLoc.getObjReference();
                // A location whose config is missing from the result still gets a LocationObject,
                // built with a null config.
                SemLocationConfig semLocConfig = idSemLocationMap.get(refer.getTargetId());
                locArray.add(new LocationObject(curLoc,
                        semLocConfig, isDefault));
            }
        }

        return isThisInherit;
    }

    /*
     * excludeReadonly: leave out the read only groups.
     */
    public static DefaultMutableTreeNode getGroupLocationTree(boolean excludeReadonly)
            throws ConsoleException {
        // Bulk variant of the tree builder: the policy objects of all groups come from one
        // getAllGroupLocations call, and each step's time is logged.
        TimeCounter tcgetGroupsRoot = new TimeCounter();
        DefaultMutableTreeNode grpNode = GroupHandler.getGroupsRoot(false, excludeReadonly);
        if (grpNode == null)
            return new DefaultMutableTreeNode();
        ConsoleLogger.log("PolicyHandler: getGroupsRoot>>"
                + tcgetGroupsRoot.toString());

        // Maps ids to group policies, agent policies and location configs for every group, so
        // getLocations looks everything up here instead of querying per group.
        HashMap<String, TopLevelObject> locationMap = DataobjectManager.getInstance().getAllGroupLocations();

        TimeCounter tcList = new TimeCounter();
        // Copied for the same reason as in getGroupLocationTreeOld: location nodes are added
        // during the loop.
        List<DefaultMutableTreeNode> nodeList = new ArrayList<>();
        Enumeration<?> nodeListIterator = grpNode.breadthFirstEnumeration();
        while (nodeListIterator.hasMoreElements()) {
            nodeList.add((DefaultMutableTreeNode) nodeListIterator
                    .nextElement());
        }
        ConsoleLogger.log("PolicyHandler: Collections.list()>>"
                + tcList.toString());

        TimeCounter tcIterate = new TimeCounter();
        Iterator<DefaultMutableTreeNode> nodeIt = nodeList.iterator();
        while (nodeIt.hasNext()) {
            DefaultMutableTreeNode aNode = nodeIt.next();
            GroupObject grpObj = (GroupObject) aNode.getUserObject();
            String grpPolicyGUID = grpObj.getSemClientGroup().getObjReference()
                    .getTargetId();

            // Default permission
            boolean hasAccess = grpObj.canDirectiveSelectable();

            // Adds this group's location nodes and reports whether the group inherits.
            boolean isThisInherit = getLocations(grpPolicyGUID, aNode,
                    locationMap, grpObj);

            grpObj.setInherited(isThisInherit);
            grpObj.setDirectiveSelectable(hasAccess && !isThisInherit);
            grpObj.setIndirectiveSelectable(PolicyUtil
                    .getRecursiveIndirectiveSelectableForReadonlyGroups(aNode));
        }

        ConsoleLogger.log("PolicyHandler: while/iteratre>>"
                + tcIterate.toString());
        TimeCounter tcInherite = new TimeCounter();
        setInheritedGroupsLocations(grpNode);
        ConsoleLogger.log("PolicyHandler: inherite>>"
                + tcInherite.toString());
        return grpNode;
    }

    /*
     * If the group is inherited, add its parent locations to the current group.
     */
    public static void setInheritedGroupsLocations(
            DefaultMutableTreeNode currentNode) throws ConsoleException {
        // Walks the tree top-down, so a parent has its full location list before its children copy
        // it. For example, group A owns L1 and L2, B inherits from A and C inherits from B: B gets
        // copies of L1 and L2, and then C copies them from B.
        int i;
        if (currentNode == null) {
            return;
        }

        if (currentNode.getUserObject() instanceof LocationObject) {
            return;
        }

        GroupObject grpObj = (GroupObject) currentNode.getUserObject();

        if (grpObj.isInherited()) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode.getParent();

            // Only location children of the parent are copied; sibling group nodes are skipped.
            for (i = 0; (parentNode != null) && (i < parentNode.getChildCount()); i++) {
                DefaultMutableTreeNode parentChild = (DefaultMutableTreeNode) parentNode.getChildAt(i);
                if (parentChild.getUserObject() instanceof LocationObject) {
                    LocationObject parentLocation = (LocationObject) parentChild
                            .getUserObject();
                    LocationObject location = createLocationObjectForInherited(parentLocation);
                    currentNode.add(new DefaultMutableTreeNode(location));
                }
            }
        }

        // Process the children of this node
        for (i = 0; i < currentNode.getChildCount(); i++) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) currentNode.getChildAt(i);
            if (childNode.getUserObject() instanceof GroupObject)
                setInheritedGroupsLocations(childNode);
        }
    }

    /**
     * Builds an inherited copy from the parent's Location, SemLocationConfig and default flag;
     * only direct selection is turned off, and the indirect-selection flag is left as the
     * constructor sets it.
     */
    private static LocationObject createLocationObjectForInherited(
            LocationObject parentLocObject) throws ConsoleException {
        try {
            Location location = parentLocObject.getLocationObject();
            SemLocationConfig semLocConfig = parentLocObject.getSemLocationConfigObj();
            boolean isDefault = parentLocObject.isDefault();

            LocationObject newLocObj = new LocationObject(location,
                    semLocConfig, isDefault);

            // disable directiveSelectable
            newLocObj.setDirectiveSelectable(false);

            return newLocObj;
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Returns true, and adds no nodes, when the map has no group policy for the id or the policy
     * has no SemAgentPolicy reference. A missing inheritance element also leaves the result at
     * true.
     */
    private static boolean getLocations(String grpPolicyGUID,
            DefaultMutableTreeNode aNode,
            HashMap<String, TopLevelObject> locationMap, GroupObject grpObj)
            throws ConsoleException {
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
        if (inheritance != null)
            isThisInherit = inheritance.getMode().equals(
                    Inheritance.USE_PARENT);

        SemAgentPolicy semAgentPolicy = (SemAgentPolicy) locationMap.get(reference.getTargetId());
        if (!isThisInherit && (semAgentPolicy != null)) {
            AutoLocation auLocation = semAgentPolicy.getAutoLocation();
            LocationArray locArrayObj = auLocation.getLocationArray();
            String defLocation = locArrayObj.getDefaultLocation();

            /*
             * Now get the locations of the Agent Policy and add these as child nodes of the
             * group. Access constraint 0 = full access.
             */
            boolean hasFullAccess = grpObj.getAccessConstraint() == 0;
            for (Location curLoc : locArrayObj.getLocation()) {
                boolean isDefault = isDefaultLocation(curLoc, defLocation);

                ObjReference refer = curLoc.getObjReference();
                SemLocationConfig semLocConfig = (SemLocationConfig) locationMap.get(refer.getTargetId());
                // Locations whose config is not in the bulk map are logged and skipped, unlike
                // getLocationsFromDB, which keeps them with a null config.
                if (semLocConfig == null) {
                    ConsoleLogger.log("Missing SemLocationConfig object, ID="
                            + refer.getTargetId());
                    continue;
                }

                LocationObject locObj = new LocationObject(curLoc,
                        semLocConfig, isDefault);
                if (!hasFullAccess) {
                    locObj.setDirectiveSelectable(false);
                    locObj.setIndirectiveSelectable(false);
                }

                aNode.add(new DefaultMutableTreeNode(locObj));
            }
        }
        return isThisInherit;
    }

    /**
     * Joins group names with a backslash and appends the location name after a colon; nodes
     * holding other objects are ignored. For the path Global, then Sales, then location Office,
     * the result is Global\Sales:Office.
     */
    public static String getFullPathOfNode(DefaultMutableTreeNode node) {
        StringBuffer buffer = new StringBuffer();

        TreeNode[] allNodes = node.getPath();
        for (int i = 0; i < allNodes.length; i++) {
            DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) allNodes[i];
            Object obj = aNode.getUserObject();
            if (obj instanceof GroupObject) {
                if (buffer.length() > 0)
                    buffer.append("\\");
                buffer.append(((GroupObject) obj).getName());
            } else if (obj instanceof LocationObject)
                buffer.append(":" + ((LocationObject) obj).getName());
        }

        return buffer.toString();
    }

    /**
     * Looks in changedObjectPool first and falls back to newObjectPool only when nothing was
     * removed there, so an id held in both pools loses only its changed entry.
     */
    public static TopLevelObject removeObjectFromPool(String objID) {
        TopLevelObject removedObj = (TopLevelObject) changedObjectPool.remove(objID);
        if (removedObj == null)
            removedObj = (TopLevelObject) newObjectPool.remove(objID);
        return removedObj;
    }

    /**
     * Skips both pools and asks for a forced refresh; the stored object is returned without being
     * copied.
     */
    public static TopLevelObject getObjectFromDB(String objType, String objID)
            throws ConsoleException {
        boolean forceRefresh = true;
        return DataobjectManager.getInstance().getObjectByGUID(objType, objID,
                forceRefresh);
    }

    /**
     * Lookup order is changedObjectPool, then newObjectPool, then DataobjectManager, and the
     * result is always a copy made by getCopyOfObj, so callers can edit it without affecting
     * pooled or cached instances. A null lookup result gives null.
     */
    public static TopLevelObject getObject(String objType, String objID)
            throws ConsoleException {
        TopLevelObject obj = null;
        obj = changedObjectPool.get(objID);
        if (obj == null) {
            obj = newObjectPool.get(objID);
        }
        if (obj == null)
            obj = DataobjectManager.getInstance().getObjectByGUID(objType, objID);
        return (TopLevelObject) getCopyOfObj(obj);
    }

    /**
     * Same lookup order as getObject, but the instance itself is returned, so changes to it change
     * the pooled or cached object directly.
     */
    public static TopLevelObject getObjectWithoutCopy(String objType, String objID)
            throws ConsoleException {
        TopLevelObject obj = null;
        obj = changedObjectPool.get(objID);
        if (obj == null) {
            obj = newObjectPool.get(objID);
        }
        if (obj == null)
            obj = DataobjectManager.getInstance().getObjectByGUID(objType, objID);
        return obj;
    }

    /**
     * Asks DataobjectManager about the group policy, then the agent policy, then each location
     * config the agent policy refers to, and stops at the first one reported as changed.
     */
    public static boolean isGroupPolicyChanged(GroupPolicyObject grpObj) {
        String grpPolicyGUID = grpObj.getId();

        DataobjectManager dataManager = DataobjectManager.getInstance();
        boolean changed = dataManager.isObjectChanged("SemGroupPolicy",
                grpPolicyGUID);

        if (changed)
            return changed;

        SemAgentPolicy oldPolicy = grpObj.getSemAgentPolicyObject();

        changed = dataManager.isObjectChanged("SemAgentPolicy",
                oldPolicy.getId());
        if (changed)
            return changed;

        String[] allSemConfigId = getAllSemLocConfigId(oldPolicy);
        for (int i = 0; i < allSemConfigId.length; i++) {
            changed = dataManager.isObjectChanged("SemLocationConfig",
                    allSemConfigId[i]);
            if (changed)
                return changed;
        }

        return changed;
    }

    /**
     * Cuts at the last colon, so Global\Sales:Office gives Global\Sales; a path with no colon is
     * returned unchanged.
     */
    public static String getGroupPathFromFullPath(String fullpath) {
        int pos = fullpath.lastIndexOf(':');
        if (pos != -1)
            return fullpath.substring(0, pos);

        return fullpath;
    }

    /**
     * Takes the text after the last colon, so Global\Sales:Office gives Office; a path with no
     * colon gives an empty string.
     */
    public static String getLocationNameFromFullPath(String fullpath) {
        int pos = fullpath.lastIndexOf(':');
        if (pos != -1)
            return fullpath.substring(pos + 1);
        return "";
    }

    /**
     * The count comes from the app hash field of the first returned row, not from the number of
     * rows. A value that does not parse is printed and gives 0, and an empty result also gives 0.
     */
    public static int getLearnedApplicationCount(RpcData rpc)
            throws ConsoleException {
        SemTable aTable = GUIManager.getRecord(750, rpc, "SemApplication", 0, Integer.MAX_VALUE);
        Vector<SemApplication> application = aTable.getSemApplication();
        int lenComputer = application.size();
        if (0 == lenComputer) {
            return 0;
        }
        int count = 0;
        try {
            count = Integer.parseInt(application.get(0).getAppHash());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.err.println("Mycount: " + count);
        return count;
    }

    /*********************************************************************
     * Functions for learned application list
     ********************************************************************/
    public static ArrayList<LearnedApplicationObject> getLearnedApplication(int sqlType, RpcData rpc, int nStart,
            int nCount) throws ConsoleException {
        // nStart and nCount are passed on unchanged as the row window of the query, and each
        // returned row is wrapped in order.
        ArrayList<LearnedApplicationObject> v = new ArrayList<>();
        SemTable aTable = GUIManager.getRecord(sqlType, rpc, "SemApplication", nStart, nCount);
        for (SemApplication semApplication: aTable.getSemApplication()) {
            LearnedApplicationObject computer = new LearnedApplicationObject(semApplication);
            v.add(computer);
        }
        return v;
    }

    /**
     * Queries detected processes for the current domain, limited to the groups the administrator
     * may access (see findDomainID). Columns are read by position: 0 path, 1 hash, 2 company, 3
     * product, 5 size, 6 hash type, 7 alternative hash. Only rows with hash type 1 or 2 produce an
     * object; any other type adds nothing.
     */
    public static ArrayList<DetectedProcessUIObject> getHPPApplication(int value)
            throws ConsoleException {
        ArrayList<DetectedProcessUIObject> v = new ArrayList<>();
        String domainId = Manager.getCurrentDomainId();

        String idGroup = findDomainID().trim();
        RpcData rpc = new RpcData();
        Utility.addSqlParameterToRpcData(rpc, "ID", domainId);
        Utility.addSqlParameterToRpcData(rpc, "ID_LIST", idGroup);

        int sqlQueryType = 1500;
        switch (value) {
        case HPPA_VIEWTYPE_ALL:
            break;
        case HPPA_VIEWTYPE_WATCHEDAPP:
            sqlQueryType = 1501;
            break;
        case HPPA_VIEWTYPE_REQUESTEDAPP:
            sqlQueryType = 1502;
            break;
        default:
            sqlQueryType = 1500;
            break;
        }

        SemTable semTable = GUIManager.getSemTable(sqlQueryType, rpc, -1, -1);

        try {
            int rowCount = semTable.getSemTableRowCount();
            long fileSizeLong = 0;
            String filePath, fileHash, hashType, alt_fileHash, alt_hashType, companyName, productName;
            String fileSize;

            for (int i = 0; i < rowCount; i++) {
                filePath = semTable.getSemTableRow(i).getSemTableValue(0).getValue();
                fileHash = semTable.getSemTableRow(i).getSemTableValue(1).getValue();
                companyName = semTable.getSemTableRow(i).getSemTableValue(2).getValue();
                productName = semTable.getSemTableRow(i).getSemTableValue(3).getValue();
                fileSize = semTable.getSemTableRow(i).getSemTableValue(5).getValue();
                try {
                    // A size that does not parse is logged and recorded as 0, so one bad row does
                    // not stop the listing.
                    fileSizeLong = Long.parseLong(fileSize);
                } catch (NumberFormatException e) {
                    fileSizeLong = 0;
                    ConsoleLogger.log("Invalid file size value: [" + fileSize + "]");
                    ConsoleLogger.log(e);
                }

                hashType = semTable.getSemTableRow(i).getSemTableValue(6).getValue();
                alt_fileHash = semTable.getSemTableRow(i).getSemTableValue(7).getValue();
                // The alternative hash always has the other of the two types: type 1 pairs with 2
                // and type 2 with 1.
                alt_hashType = ("1".equals(hashType)) ? "2" : "1";

                // In every case the type-2 hash is passed before the type-1 hash. For example,
                // type 1 with hash X and alternative hash Y gives 2:Y first and 1:X second. Only a
                // type-1 row with no alternative hash gets the LegacyClients label; every other
                // row gets AllClients.
                if ("1".equals(hashType)) {
                    if ((alt_fileHash != null) && (alt_fileHash.length() > 0)) {

                        DetectedProcessUIObject dProcess = new DetectedProcessUIObject(
                                MSGRES_FILE.getString("PolicyHandler.AllClients"),
                                alt_hashType + ":" + alt_fileHash,
                                hashType + ":" + fileHash,
                                productName, filePath, companyName,
                                fileSizeLong);
                        v.add(dProcess);
                    } else {
                        DetectedProcessUIObject dProcess = new DetectedProcessUIObject(
                                MSGRES_FILE.getString("PolicyHandler.LegacyClients"),
                                hashType + ":" + fileHash, null, productName,
                                filePath, companyName, fileSizeLong);
                        v.add(dProcess);
                    }
                }

                if ("2".equals(hashType)) {
                    if ((alt_fileHash != null) && (alt_fileHash.length() > 0)) {

                        DetectedProcessUIObject dProcess = new DetectedProcessUIObject(
                                MSGRES_FILE.getString("PolicyHandler.AllClients"),
                                hashType + ":" + fileHash,
                                alt_hashType + ":" + alt_fileHash,
                                productName, filePath, companyName,
                                fileSizeLong);
                        v.add(dProcess);
                    } else {
                        DetectedProcessUIObject dProcess = new DetectedProcessUIObject(
                                MSGRES_FILE.getString("PolicyHandler.AllClients"),
                                hashType + ":" + fileHash, null, productName,
                                filePath, companyName, fileSizeLong);
                        v.add(dProcess);
                    }
                }
            }

            // Any failure while reading rows is logged and rethrown as ConsoleException, so
            // callers get either every row or none.
            return v;
        } catch (Exception e) {
            ConsoleLogger.log(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * Reads the known-risk table in pages until the rows received reach the total the server
     * reports through aTotalRow. Rows with an empty or 0 id, or with an empty type, are skipped. A
     * parse failure in a page is printed and drops the rest of that page, while start still moves
     * on by that page's row count.
     */
    public static ArrayList<KnownSecurityUIObject> getKnownSecurityRisks()
            throws ConsoleException {
        ArrayList<KnownSecurityUIObject> v = new ArrayList<>();

        int[] aTotalRow = new int[1];
        int totalRows = Integer.MAX_VALUE;
        int rowsRecieved = 0;
        int rowCount = 0;

        String virusName, type, overall, stealth, removal, dependency, subCategory, PVID, performance, privacy;

        int localeId = LocaleManipulationUtility.getLocaleCultureID(Locale.getDefault());

        RpcData rpc = new RpcData();
        // The culture id of the JVM's default locale is the only parameter of the query.
        Utility.addSqlParameterToRpcData(rpc, "INTEGER", localeId + "");

        int start = 0;
        while (rowsRecieved < totalRows) {

            SemTable semTable = GUIManager.getSemTable(1300, rpc,
                    start, Integer.MAX_VALUE, aTotalRow);
            // total rows to expect
            totalRows = aTotalRow[0];

            try {
                rowCount = semTable.getSemTableRowCount();
                
                // increase your count
                rowsRecieved = rowCount + start;
                for (int i = 0; i < rowCount; i++) {
                    PVID = semTable.getSemTableRow(i).getSemTableValue(0).getValue();
                    if ((PVID == null) || (PVID.length() == 0) || PVID.equals("0"))
                        continue;

                    virusName = semTable.getSemTableRow(i).getSemTableValue(1).getValue();

                    type = semTable.getSemTableRow(i).getSemTableValue(2).getValue();

                    // skip risks without a type
                    if (type.length() == 0) {
                        continue;
                    }

                    performance = semTable.getSemTableRow(i).getSemTableValue(5).getValue();
                    privacy = semTable.getSemTableRow(i).getSemTableValue(6).getValue();
                    overall = semTable.getSemTableRow(i).getSemTableValue(8).getValue();
                    stealth = semTable.getSemTableRow(i).getSemTableValue(3).getValue();
                    removal = semTable.getSemTableRow(i).getSemTableValue(4).getValue();
                    dependency = semTable.getSemTableRow(i).getSemTableValue(7).getValue();
                    subCategory = semTable.getSemTableRow(i).getSemTableValue(9).getValue();
                    if ((subCategory == null) || (subCategory.length() == 0)) {
                        MessageResources msgRes = MessageResources.getInstance();
                        subCategory = msgRes.getString("com.ralrora.scm.console.handler.handler",
                                "PolicyHandler.Unknown");
                    }
                    int rating = 0;
                    int kType = 1;
                    if (!StringUtilities.isEmpty(type)) {
                        // A non-numeric type or rating value throws NumberFormatException here,
                        // which the catch below turns into the loss of the rest of the page.
                        kType = Integer.parseInt(type);
                    }
                    int kPerformance = 0;
                    if ((performance != null) && (performance.length() > 0)) {
                        kPerformance = Integer.parseInt(performance);
                    }
                    int kPrivacy = 0;
                    if ((privacy != null) && (privacy.length() > 0)) {
                        kPrivacy = Integer.parseInt(privacy);
                    }
                    int kOverall = 0;
                    if ((overall != null) && (overall.length() > 0)) {
                        kOverall = Integer.parseInt(overall);
                    }
                    int kStealth = 0;
                    if ((stealth != null) && (stealth.length() > 0)) {
                        kStealth = Integer.parseInt(stealth);
                    }
                    int kRemoval = 0;
                    if ((removal != null) && (removal.length() > 0)) {
                        kRemoval = Integer.parseInt(removal);
                    }
                    // The default rating depends on the risk type
                    switch (kType) {
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                        rating = 5;
                        break;
                    default:
                        rating = 3;
                        break;
                    }

                    // Get the unique rating strings
                    performance = getRatingStringFromValue(kPerformance, rating);
                    privacy = getRatingStringFromValue(kPrivacy, rating);
                    overall = getRatingStringFromValue(kOverall, rating);
                    stealth = getRatingStringFromValue(kStealth, rating);
                    removal = getRatingStringFromValue(kRemoval, rating);

                    // A dependency of -1 is shown as an empty string.
                    if ("-1".equals(dependency)) {
                        dependency = "";
                    }

                    KnownSecurityUIObject dProcess = new KnownSecurityUIObject(PVID,
                            virusName, subCategory, overall, privacy,
                            performance, stealth, removal, dependency);
                    v.add(dProcess);
                }// for (int i = 0; i < rowCount; i++)
            } catch (Exception e) {
                e.printStackTrace();
            }

            // increase start range
            start += rowCount;

        }// while (rowsRecieved < totalRows)
        return v;
    } // getKnownSecurityRisks()

    /**
     * Get a Rating String for a given Rating Value. A negative Rating Value is
     * replaced by the default rating being passed in.
     */
    private static String getRatingStringFromValue(int ratingValue, int defaultRating) {
        // Maps 0 to NONE, 1 and 2 to LOW, 3 to MEDIUM and 4 or more to HIGH. For example, -1 with
        // default 5 becomes HIGH, and -1 with default 3 becomes MEDIUM.
        String ratingStr = "";

        // If this value is not defined, use the default value.
        if (ratingValue < 0) {
            ratingValue = defaultRating;
        }

        // Translate the Rating value to sting
        if (ratingValue == 0) {
            ratingStr = GEHStaticTypes.NONE;
        } else if (ratingValue < 3) {
            ratingStr = GEHStaticTypes.LOW;
        } else if (ratingValue < 4) {
            ratingStr = GEHStaticTypes.MEDIUM;
        } else {
            ratingStr = GEHStaticTypes.HIGH;
        }
        return ratingStr;
    }

    private static String findDomainID() {
        // Returns the ids of the groups the current administrator may access, joined with a comma
        // and a space, for example g1, g2, g3. Any exception is printed and gives an empty string,
        // because the joining happens only after the whole walk succeeds.
        StringBuffer groupIDString = new StringBuffer(); // comma-separated ids of the accessible groups
        SemClientGroup rootcg;
        String domainID = Manager.getCurrentDomainId();
        DataobjectManager data = DataobjectManager.getInstance();

        try {
            SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain",
                    domainID);
            String cgtGUID = domain.getObjReference().getTargetId();
            // The group tree is loaded with the third argument set to true, the flag that
            // getObjectFromDB passes as its forced refresh.
            SemClientGroupTree cgt = (SemClientGroupTree) data.getObjectByGUID(
                    "SemClientGroupTree", cgtGUID, true);

            rootcg = cgt.getSemClientGroup(); // the returned root of the tree

            GroupObject global = new GroupObject(rootcg);
            ArrayList<String> list = new ArrayList<>();

            retrieveAllGroups(global, list);

            for (int i = 0; i < list.size(); i++) {
                groupIDString.append((String) list.get(i));
                if (i < (list.size() - 1)) {
                    groupIDString.append(", ");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return groupIDString.toString();
    }

    /**
     * Walks the tree depth-first with the parent before its children. System and domain system
     * administrators get every group; other administrators get only groups their privilege allows.
     * Children are visited whether or not their parent was added, so a child can be listed without
     * its parent. With no domain id or login information, nothing is added.
     */
    private static void retrieveAllGroups(GroupObject startGroup,
            ArrayList<String> list) throws ConsoleException {
        AdminPrivilegeObject adminPrivilege = null;

        if ((startGroup == null) || (list == null)) {
            return;
        }

        String domainID = Manager.getCurrentDomainId();
        DataobjectManager data = DataobjectManager.getInstance();
        if ((domainID != null) && (data.getLoginInformation() != null)) {
            AdminObject admin = AdminObject.retrieveCurrentAdminObject();
            if (admin.isSysAdmin() || admin.isDomainSysAdmin()) {
                // system administrators may select all groups
                list.add(startGroup.getId());
            } else {
                // other administrators need an access right to the group
                adminPrivilege = admin.getAdminPrivilege();
                if (adminPrivilege.hasAccessRightToGroup(startGroup.getId(),
                        true)) {
                    list.add(startGroup.getId());
                }

            }

        }

        Vector<SemClientGroup> groups = startGroup.getChildrenGroups();
        if (groups == null) {
            return;
        }

        for (SemClientGroup group: groups) {

            retrieveAllGroups(new GroupObject(group), list);
        }
    }

    /**
     * A null executable counts as already present, so callers do not add it. Otherwise the
     * executable matches when all eight optional fields compared by compareTwoExecutableObj are
     * equal.
     */
    public static boolean isApplicationExisted(ExcludedAppArray array,
            Executable exeFile) {
        if (exeFile == null)
            return true;
        Vector<Executable> allApp = array.getExecutable();
        for (int i = 0; i < allApp.size(); i++) {
            if (compareTwoExecutableObj(allApp.get(i), exeFile))
                return true;
        }

        return false;
    }

    /**
     * All eight optional fields must compare equal; a field that is null on both sides counts as
     * equal.
     */
    public static boolean compareTwoExecutableObj(Executable obj1,
            Executable obj2) {
        if (compareTwoObject(obj1.getOptType(), obj2.getOptType()) != 0)
            return false;
        if (compareTwoObject(obj1.getOptFileName(), obj2.getOptFileName()) != 0)
            return false;
        if (compareTwoObject(obj1.getOptFileDescription(),
                obj2.getOptFileDescription()) != 0)
            return false;
        if (compareTwoObject(obj1.getOptVersion(), obj2.getOptVersion()) != 0)
            return false;
        if (compareTwoObject(obj1.getOptFileSize(), obj2.getOptFileSize()) != 0)
            return false;
        if (compareTwoObject(obj1.getOptFileLastModifiedDate(),
                obj2.getOptFileLastModifiedDate()) != 0)
            return false;
        if (compareTwoObject(obj1.getOptFileMd5Checksum(),
                obj2.getOptFileMd5Checksum()) != 0)
            return false;
        if (compareTwoObject(obj1.getOptFileSHA256Checksum(),
                obj2.getOptFileSHA256Checksum()) != 0)
            return false;

        return true;
    }

    /**
     * Null-safe comparison: the same reference (including two nulls) gives 0, and null sorts
     * before any value.
     */
    public static <T extends Comparable<T>> int compareTwoObject(T str1, T str2) {
        if (str1 == str2)
            return 0;
        if (str1 == null)
            return -1;
        if (str2 == null)
            return 1;

        return str1.compareTo(str2);
    }

    /**
     * Returns null, not an empty array, when no groups are given. The id list is built with a
     * leading comma that substring(1) then removes, so groups g1 and g2 become g1,g2. Each row's
     * fields are reused: app name is the computer name, app hash the group id, path the domain,
     * and checksum the location name.
     */
    public static ComputerInfoObject[] getAllComputerInfoForLearnedApp(
            String appId, ArrayList<GroupObject> groupList)
            throws ConsoleException {
        if ((groupList == null) || (groupList.size() == 0))
            return null;

        String domainId = DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID();
        StringBuilder buf = new StringBuilder();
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
        for (int i = 0; i < allObj.length; i++) {
            SemApplication app = (SemApplication) application.get(i);
            String comName = app.getApplicationName();
            String gId = app.getAppHash();
            String desc = app.getOptAppDescription();
            String domain = app.getOptApplicationPath();
            String locName = app.getChecksum();
            // Each row reloads the domain and group tree to build the group's path, and a group
            // not found gives a null path.
            String gName = getGroupFullPathByID(gId);

            allObj[i] = new ComputerInfoObject(comName, gName, desc, domain,
                    locName);
        }

        return allObj;
    }

    /**
     * Get Group Object full path by the group's ID.
     */
    public static String getGroupFullPathByID(String id)
            throws ConsoleException {
        // Starts at the root group of the logged-in administrator's domain, with the root's own
        // name as the first path part; an id not found in the tree gives null.
        DataobjectManager data = DataobjectManager.getInstance();
        SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain",
                data.getLoginInformation().getOptDomainGUID());

        String cgtGUID = domain.getObjReference().getTargetId();
        SemClientGroupTree cgt = (SemClientGroupTree) data.getObjectByGUID(
                "SemClientGroupTree", cgtGUID);
        SemClientGroup rootgroup = cgt.getSemClientGroup();

        String group = getGroupFullPathByID(rootgroup, rootgroup.getName(), id);

        return group;
    }

    /**
     * Depth-first search that returns the first match. For root Global with child Sales and
     * grandchild East, looking up East's id gives Global\Sales\East.
     */
    public static String getGroupFullPathByID(SemClientGroup curGroup,
            String curPath, String id) {
        if (curGroup == null)
            return null;

        if (curGroup.getId().equals(id))
            return curPath;
        // else
        Vector<SemClientGroup> children = curGroup.getSemClientGroup();
        int len = children.size();
        if (len == 0)
            return null;

        for (int i = 0; i < len; i++) {
            SemClientGroup client = children.get(i);
            String newPath = curPath + "\\" + client.getName();
            String path = getGroupFullPathByID(client, newPath, id);
            if (path != null)
                return path;
        }

        return null;
    }

    /**
     * Returns one config id per location, in the order of the location array.
     */
    public static String[] getAllSemLocConfigId(SemAgentPolicy semAgent) {
        AutoLocation auto = semAgent.getAutoLocation();
        LocationArray locArray = auto.getLocationArray();

        Vector<Location> allLoc = locArray.getLocation();
        String[] allId = new String[allLoc.size()];
        for (int i = 0; i < allId.length; i++) {
            ObjReference objRef = allLoc.get(i).getObjReference();
            allId[i] = objRef.getTargetId();
        }

        return allId;
    }

    /**
     * Returns the first reference whose target type is SemAgentPolicy, or null when there is none.
     */
    public static ObjReference getSemAgentPolicyReference(
            SemGroupPolicy semGrpPolicy) {
        for (ObjReference objRef: semGrpPolicy.getObjReference()) {
            if (objRef.getTargetType().equals("SemAgentPolicy"))
                return objRef;
        }

        return null;
    }

    public static void clearAllObjectPool() {
        newObjectPool.clear();
        changedObjectPool.clear();
    }

    /**
     * The reminder appears unless the current administrator has switched it off through the
     * dialog's check box.
     */
    public static void popUpWarningForCopy(String policyName) {
        if (!AdminObject.retrieveCurrentAdminObject().isDisableCopyPolicyReminder())
            new CopyDialog(policyName).setVisible(true);
    }

    /**
     * Reminder dialog with no cancel or help button; the check box saves the administrator's
     * preference as soon as it is toggled.
     */
    private static class CopyDialog extends DialogBase {

        private static final long serialVersionUID = 460043527312428151L;

        public CopyDialog(String policyName) {
            super(Manager.getFrame(), MSGRES_FILE
                    .getString("PolicyHandler.CopyPolicyDialogTitle"), true);
            initialize(policyName);

            UiUtilities.centerComponent(this);
        }

        @Override
        protected boolean isCancelButtonShown() {
            return false;
        }

        @Override
        protected boolean isHelpButtonShown() {
            return false;
        }

        private void initialize(String policyName) {
            final JCheckBox jCbxNoShow = new JCheckBox(
                    MSGRES_FILE.getString("PolicyHandler.CopyPolicyDialogNoShow"));
            jCbxNoShow.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Each toggle saves the preference straight away; a failure is only logged,
                    // and the box keeps its state.
                    try {
                        AdminObject admin = AdminObject
                                .retrieveCurrentAdminObject();
                        admin.setDisableCopyPolicyReminder(jCbxNoShow
                                .isSelected());
                        AdminHandler.updateAdmin(admin);
                    } catch (ConsoleException e1) {
                        ConsoleLogger.log(e1);
                    }
                }
            });
            Object[] args = new Object[]{policyName};
            // The policy name fills the first placeholder of the copy message.
            String copyMsg = MessageFormat.format(
                    MSGRES_FILE
                            .getString("PolicyHandler.CopyPolicyDialogCopyMsg"),
                    args);

            JLabel pasteLabel = new JLabel(
                    MSGRES_FILE
                            .getString("PolicyHandler.CopyPolicyDialogPasteMsg"));
            JPanel panel = new JPanel(new GridBagLayout());
            // Lays out three rows in one column: the copy message, the paste hint and the check
            // box.
            panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));
            panel
                    .add(
                            new DescriptionTextArea(copyMsg),
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 0,
                                            0, 0), 0, 0));

            panel.add(pasteLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 0, 0, 0), 0, 0));

            panel.add(jCbxNoShow, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(20, 0, 0, 0), 0, 0));

            getContentPane().add(panel, BorderLayout.CENTER);
            getContentPane().add(getButtonPanel(0, 0, true),
                    BorderLayout.SOUTH);
            pack();
        }
    }

    /**
     * Writes the agent communication settings for the group: the communication, server list, log
     * and certificate come from the group policy object being edited, not from storage. Sites are
     * included only when not suspended, and the preshared secret hash only when one is configured.
     * isFile true means path is the target file; false means path is a directory and sylink.xml is
     * written inside it.
     */
    public static void exportSylink(String path, GroupPolicyObject groupPolicy,
            int agentMode, boolean isFile) throws ConsoleException, IOException {

        GUID domainId = new GUID(Manager.getCurrentDomainId());
        String preferredGroup = groupPolicy.getGroupObject().getFullGroupPath();

        // Use the values in the groupPolicy object.
        Communication communication = groupPolicy.getCommunicationObject().getCommunication();
        SemServerList serverList = groupPolicy.getCommunicationObject().getServerList().getSemServerList();
        Log log = groupPolicy.getAgentLogObject().getLog();
        ServerCertificate cert = groupPolicy.getSemAgentPolicyObject().getOptServerCertificate();

        List<SemSite> siteList = new ArrayList<>();

        SemConfigRoot configRoot = DataobjectManager.getInstance()
                .getSemConfigRoot();
        SemSiteArray siteArray = configRoot.getSemSiteArray();
        int objCount = siteArray.getObjReferenceCount();
        for (int objIndex=0; objIndex < objCount; objIndex++) {
            ObjReference objRef = siteArray.getObjReference(objIndex);
            SemSite site;
            // References of any other target type are skipped; a site counts as suspended
            // according to its optional flag, or its default when the optional flag is unset.
            if (objRef.getTargetType().equals("SemSite")) {
                site = DataobjectManager.getInstance().getSemSite(
                        objRef.getTargetId());
            } else {
                site = null;
            }

            if ((site != null)
                    && Boolean.FALSE.equals(Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended())))
                siteList.add(site);
        }

        String kcs = null;
        PresharedSecret ps = DataobjectManager.getInstance().getSemConfigRoot().getOptPresharedSecret();
        if (ps != null)
            kcs = ps.getSecretHash();

        ServerSettings outServerSetting = SylinkExportUtil.exportSylink(domainId, communication, serverList, siteList, log,
                cert, kcs, preferredGroup, agentMode, getSiteAppUpload());

        CommConf outCommConf = outServerSetting.getCommConf();
        AgentCommunicationSetting outAgentCommuSetting = outCommConf.getAgentCommunicationSetting();
        // The exported settings always carry RememberCurrentGroup set to false.
        outAgentCommuSetting.setOptRememberCurrentGroup(false);

        OutputStream os = null;

        try {
            if (isFile) {
                os = new BufferedOutputStream(new FileOutputStream(path));
            } else {
                os = new BufferedOutputStream(new FileOutputStream(path
                        + File.separator + CONFIG_XML));

            }

            // A ValidationException from writing becomes a ConsoleException, an IOException
            // propagates as it is, and the stream is closed in both cases.
            outServerSetting.writeXML(os);
            os.flush();
        } catch (ValidationException e) {
            throw new ConsoleException(e);
        } finally {
            IOUtilities.closeOutputStream(os);
        }
    }

    /**
     * Reads the local site's application learning flag, falling back to its default value.
     * Defaults to true when there is no local site, when the site has no learning element, or when
     * the lookup fails.
     */
    private static boolean getSiteAppUpload() {
        try {
            SemSite site = DataobjectManager.getInstance().getLocalSite();
            if (site == null)
                return true;
            AppLearning appLearning = site.getOptAppLearning();
            if (appLearning == null)
                return true;

            return Utility.getBooleanValue(appLearning.getOptEnable(), appLearning.getDefEnable());
        } catch (ConsoleException ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Every child of the location is cast to ObjReference, so any other kind of child throws
     * ClassCastException; returns the first reference of type SemLocationConfig, or null.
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
     * Uses the stored agent policy in force for the group (following inheritance) and checks each
     * location's config. The policy counts as applied when any location has an applied reference
     * of type HiHostIntegrityPolicy whose name matches HostIntegrityApplied, ignoring case; the
     * name is compared, not the id.
     */
    public static boolean isHIPolicyAppliedOnSelectedGroup(
            GroupObject selectedGroup) throws Exception {
        SemAgentPolicy agentPolicy = PolicyHandler
                .getSemAgentPolicyByGroupFromDB(selectedGroup);

        AutoLocation autoLocation = agentPolicy.getAutoLocation();
        LocationArray locationArray = autoLocation.getLocationArray();
        for (Location loc : locationArray.getLocation()) {
            SemLocationConfig locConfig = DataobjectManager.getInstance().getSemLocationConfig(loc.getObjReference().getTargetId());
            AppliedPolicyArray appliedPolicyArray = locConfig
                    .getOptAppliedPolicyArray();
            if (appliedPolicyArray != null)
                for (ObjReference ref : appliedPolicyArray.getObjReference()) {
                    if ("HiHostIntegrityPolicy".equals(ref.getTargetType())
                            && "HostIntegrityApplied".equalsIgnoreCase(ref
                                    .getName()))
                        return true;
                }
        }
        return false;
    }

    public static void updateClientGroupPasswordSettings(String clientGroupId,
            String askPwdExit, String askPwdOpenGui, String askPwdProfile,
            String askPwdUninstall, String passwordHash, String password2Hash,
            String applyToSubGroups) throws ConsoleException {
        // The values are passed to DataobjectManager unchanged; nothing is parsed or hashed here.
        // The two methods below do the same at domain and global scope.
        DataobjectManager.getInstance().updateClientGroupPasswordSettings(clientGroupId,
                askPwdExit, askPwdOpenGui, askPwdProfile, askPwdUninstall,
                passwordHash, password2Hash, applyToSubGroups);
    }

    public static void updateDomainClientGroupPasswordSettings(
            String askPwdExit, String askPwdOpenGui, String askPwdProfile,
            String askPwdUninstall, String passwordHash, String password2Hash)
            throws ConsoleException {
        DataobjectManager.getInstance().updateDomainClientGroupPasswordSettings(askPwdExit,
                askPwdOpenGui, askPwdProfile, askPwdUninstall, passwordHash,
                password2Hash);
    }

    public static void updateGlobalClientGroupPasswordSettings(
            String askPwdExit, String askPwdOpenGui, String askPwdProfile,
            String askPwdUninstall, String passwordHash, String password2Hash)
            throws ConsoleException {
        DataobjectManager.getInstance().updateGlobalClientGroupPasswordSettings(askPwdExit,
                askPwdOpenGui, askPwdProfile, askPwdUninstall, passwordHash,
                password2Hash);
    }

    /**
     * Description written onto the named default objects in DefaultSchemaObject.init.
     */
    private static String defaultDesc = "";

    /**
     * Holds the objects parsed from the default shared policy template. For firewall and AV
     * policies only the first object of that type is kept; for the other types a later object
     * replaces an earlier one. Scan objects are not kept here but go into the static scan maps.
     */
    static class DefaultSchemaObject {
        private SemLocationConfig semLocationConfig;

        private AvPolicy avPolicy;

        private LuPolicy luPolicy;

        private LuContentPolicy luContentPolicy;

        private PolicyOverride policyOverride;

        private FwFirewallPolicy firewallPolicy;

        private HiHostIntegrityPolicy hostintegrityPolicy;

        private FwIdsLibrary idsLibrary;

        private OpAppProtectionPolicy osProtectionPolicy;

        private IdsPolicy idsPolicy;

        private TamperProtectionPolicy tamperProtectionPolicy;

        private HiParm_EnforceAv enforceAv;

        private HiParm_EnforceServicePack enforceServicePack;

        private HiParm_EnforcePatch enforcePatch;

        private HiParm_EnforceFw enforceFw;

        private HiParm_EnforceAsw enforceAsw;

        private HiParm_Popup popup;

        public DefaultSchemaObject() throws ConsoleException {
            init();
        }

        private void init() throws ConsoleException {

            // The current administrator's name is stamped as creator on every default policy that
            // has one.
            String adminName = DataobjectManager.getInstance()
                    .getCurrentAdministrator().getName();

            try {
                // The template chosen depends on the license's isSEPSBProduct flag.
                Template temp = TemplateManager
                        .getDefaultSharedPolicyTemplate(LicenseObject
                                .getInstance().isSEPSBProduct());
                SchemaContainer container = temp.getSchemaContainer();
                Iterator<AbstractSchema> it = container.getChildren().iterator();
                while (it.hasNext()) {
                    SchemaContainer con = (SchemaContainer) it.next();
                    List<AbstractSchema> childrean = con.getChildren();
                    // Each child of the template is a container, and only its first child is
                    // examined; empty containers are skipped.
                    if (childrean.size() > 0) {
                        ConfigObject conObj = (ConfigObject) childrean.get(0);
                        if (conObj instanceof SemLocationConfig) {
                            semLocationConfig = (SemLocationConfig) conObj;
                            semLocationConfig.setOptDescription(defaultDesc);
                        } else if (conObj instanceof FwFirewallPolicy) {
                            if (firewallPolicy == null) {
                                firewallPolicy = (FwFirewallPolicy) conObj;
                                firewallPolicy.setOptCreator(adminName);
                                // The firewall rules' service and adapter references are matched
                                // by name to this domain's objects before the template is used.
                                replaceFirewallPolicyLinks(firewallPolicy);
                                //Set to multi-languages name here
                                firewallPolicy.setName(TEMPLATE_RES.getString(
                                        "$$I18N.DefaultSPlcyTp.NEW.FIREWALL.POLICY$$"));
                                firewallPolicy.setOptDescription(defaultDesc);
                            }
                        } else if (conObj instanceof HiHostIntegrityPolicy) {
                            hostintegrityPolicy = (HiHostIntegrityPolicy) conObj;
                            hostintegrityPolicy.setOptCreator(adminName);
                            //Set to multi-languages name here
                            hostintegrityPolicy.setName(TEMPLATE_RES.getString(
                                    "$$I18N.DefaultSPlcyTp.NEW.HOST.INTEGRITY.POLICY$$"));
                            hostintegrityPolicy.setOptDescription(defaultDesc);
                        } else if (conObj instanceof HiParm_EnforceAv) {
                            enforceAv = (HiParm_EnforceAv) conObj;
                        } else if (conObj instanceof HiParm_EnforceServicePack) {
                            enforceServicePack = (HiParm_EnforceServicePack) conObj;
                        } else if (conObj instanceof HiParm_EnforcePatch) {
                            enforcePatch = (HiParm_EnforcePatch) conObj;
                        } else if (conObj instanceof HiParm_EnforceFw) {
                            enforceFw = (HiParm_EnforceFw) conObj;
                        } else if (conObj instanceof HiParm_EnforceAsw) {
                            enforceAsw = (HiParm_EnforceAsw) conObj;
                        } else if (conObj instanceof HiParm_Popup) {
                            popup = (HiParm_Popup) conObj;
                        } else if (conObj instanceof FwIdsLibrary) {
                            idsLibrary = (FwIdsLibrary) conObj;
                            idsLibrary.setOptCreator(adminName);
                        } else if (conObj instanceof OpAppProtectionPolicy) {
                            osProtectionPolicy = (OpAppProtectionPolicy) conObj;
                            osProtectionPolicy.setOptCreator(adminName);
                            //Set to multi-languages name here
                            osProtectionPolicy.setName(TEMPLATE_RES.getString(
                            "$$I18N.DefaultSPlcyTp.NEW.OS.PROTECTION.POLICY$$"));
                            osProtectionPolicy.setOptDescription(defaultDesc);
                        } else if (conObj instanceof TamperProtectionPolicy) {
                            tamperProtectionPolicy = (TamperProtectionPolicy) conObj;
                            tamperProtectionPolicy.setOptCreator(adminName);
                            //Set to multi-languages name here
                            tamperProtectionPolicy.setName(TEMPLATE_RES.getString(
                                    "$$I18N.DefaultSPlcyTp.NEW.TPP.POLICY$$"));
                            tamperProtectionPolicy.setOptDescription(defaultDesc);
                        } else if (conObj instanceof IdsPolicy) {
                            idsPolicy = (IdsPolicy) conObj;
                            idsPolicy.setOptCreator(adminName);
                            //Set to multi-languages name here
                            idsPolicy.setName(TEMPLATE_RES.getString(
                                    "$$I18N.DefaultSPlcyTp.NEW.IPS.LIBRARY$$"));
                            idsPolicy.setOptDescription(defaultDesc);
                        } else if (conObj instanceof LuPolicy) {
                            luPolicy = (LuPolicy) conObj;
                            luPolicy.setOptCreator(adminName);
                            //Set to multi-languages name here
                            luPolicy.setName(TEMPLATE_RES.getString(
                                    "$$I18N.DefaultSPlcyTp.NEW.LUP.POLICY$$"));
                            luPolicy.setOptDescription(defaultDesc);
                        } else if (conObj instanceof LuContentPolicy) {
                            luContentPolicy = (LuContentPolicy) conObj;
                            luContentPolicy.setOptCreator(adminName);
                            //Set to multi-languages name here
                            luContentPolicy.setName(TEMPLATE_RES.getString(
                                    "$$I18N.DefaultSPlcyTp.NEW.LUCP.POLICY$$"));
                            luContentPolicy.setOptDescription(defaultDesc);
                        } else if (conObj instanceof AdminDefinedScan) {
                            // Scans are stored in the static maps by id, which lets
                            // getDefaultAvPolicy follow the AV policy's scan references to them; a
                            // map is created on the first scan of its kind.
                            AdminDefinedScan adminDefinedScan = (AdminDefinedScan) conObj;
                            String objRef = adminDefinedScan.getId();
                            if (avAdminDefinedScanMap == null) {
                                avAdminDefinedScanMap = new HashMap<>();
                            }
                            avAdminDefinedScanMap.put(objRef, adminDefinedScan);
                        } else if (conObj instanceof MacAdminDefinedScan) {
                            MacAdminDefinedScan macAdminDefinedScan =
                                    (MacAdminDefinedScan) conObj;
                            String objRef = macAdminDefinedScan.getId();
                            if (avMacintoshAdminDefinedScanMap == null) {
                                avMacintoshAdminDefinedScanMap = new HashMap<>();
                            }
                            avMacintoshAdminDefinedScanMap.put(objRef,
                                    macAdminDefinedScan);
                        } else if (conObj instanceof LinuxAdminDefinedScan) {
                            LinuxAdminDefinedScan adminDefinedScan = (LinuxAdminDefinedScan) conObj;
                            String objRef = adminDefinedScan.getId();
                            if (avLinuxAdminDefinedScanMap == null) {
                                avLinuxAdminDefinedScanMap = new HashMap<>();
                            }
                            avLinuxAdminDefinedScanMap.put(objRef, adminDefinedScan);
                        } else if (conObj instanceof AvPolicy) {
                            if (avPolicy == null) {
                                avPolicy = (AvPolicy) conObj;
                                avPolicy.setOptCreator(adminName);
                                //Set to multi-languages name here
                                avPolicy.setName(TEMPLATE_RES.getString(
                                        "$$I18N.DefaultSPlcyTp.NEW.AV.POLICY$$"));
                                avPolicy.setOptDescription(defaultDesc);
                            }
                        } else if (conObj instanceof PolicyOverride) {
                            policyOverride = (PolicyOverride) conObj;
                            policyOverride.setOptCreator(adminName);
                            //Set to multi-languages name here
                            policyOverride.setName(TEMPLATE_RES.getString(
                                    "$$I18N.DefaultSPlcyTp.NEW.POLICYOVERRIDE.POLICY$$"));
                            policyOverride.setOptDescription(defaultDesc);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure aborts construction, so the caller's lazy field stays null and the
                // next call parses the template again.
                e.printStackTrace();
                throw new ConsoleException(e);
            }
        }

        SemLocationConfig getDefaultSemLocationConfig() {
            return semLocationConfig;
        }

        FwFirewallPolicy getDefaultFirewallPolicy() {
            return firewallPolicy;
        }

        AvPolicy getDefaultAvPolicy() {
            return avPolicy;
        }

        LuPolicy getDefaultLiveUpdatePolicy() {
            return luPolicy;
        }

        LuContentPolicy getDefaultLiveUpdateContentPolicy() {
            return luContentPolicy;
        }

        PolicyOverride getDefaultPolicyOverride() {
            return policyOverride;
        }

        HiHostIntegrityPolicy getDefaultHostIntegrityPolicy() {
            return hostintegrityPolicy;
        }

        HiParm_EnforceAv getEnforceAv() {
            return enforceAv;
        }

        HiParm_EnforceServicePack getEnforceServicePack() {
            return enforceServicePack;
        }

        HiParm_EnforcePatch getEnforcePatch() {
            return enforcePatch;
        }

        HiParm_EnforceFw getEnforceFw() {
            return enforceFw;
        }

        HiParm_EnforceAsw getEnforceAsw() {
            return enforceAsw;
        }

        HiParm_Popup getPopup() {
            return popup;
        }

        FwIdsLibrary getDefaultFwIdsLibrary() {
            return idsLibrary;
        }

        OpAppProtectionPolicy getDefaultOSProtectionPolicy() {
            return osProtectionPolicy;
        }

        IdsPolicy getIdsPolicy() {
            return idsPolicy;
        }

        TamperProtectionPolicy getDefaultTamperProtectionPolicy() {
            return tamperProtectionPolicy;
        }

    }

    /**
     * Clears both pools and the MAC set, and drops the name-to-id maps and the parsed template so
     * they are rebuilt on next use. The clipboard, the scan maps, the template library list and
     * the file chooser are kept.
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
     * Same pattern as every getDefault* method that takes newObjList: parse the template once,
     * then return a duplicate with fresh ids, with the objects created by duplication recorded in
     * newObjList. Returns null when the template has no object of this type.
     */
    public static TopLevelObject getDefaultIdsPolicy(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        IdsPolicy defaultOne = defaultSchemaObject.getIdsPolicy();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            IdsPolicy newLoc = (IdsPolicy) washer.duplicateObject(
                    defaultOne, newObjList);
            return newLoc;
        }
        return null;
    }

    /**
     * Reads an exported file: the .xml entry holds the schema, every other entry
     * is stored in a temporary file and added to physicalFiles.
     */
    public static AbstractSchema readZipFile(File zippedFile,
            Hashtable<String, File> physicalFiles) {
        // When the archive holds more than one .xml entry, the last one parsed wins, and an
        // archive with none returns null. A checked failure is printed and returns null, leaving
        // the temporary files written so far in physicalFiles for the caller to delete. An entry
        // name shorter than three characters makes File.createTempFile throw
        // IllegalArgumentException, which is rethrown.
        InputStream inStream = null;
        ZipInputStream zipIn = null;
        AbstractSchema schema = null;
        try {
            byte[] data = new byte[2048];
            int count = -1;
            inStream = new BufferedInputStream(new FileInputStream(zippedFile));
            zipIn = new ZipInputStream(inStream);
            for (ZipEntry entry = zipIn.getNextEntry(); entry != null; entry = zipIn.getNextEntry()) {
                String entryName = entry.getName();
                if (entryName.endsWith(".xml")) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    while ((count = zipIn.read(data, 0, 2048)) != -1) {
                        baos.write(data, 0, count);
                    }
                    schema = SchemaContainer.readXML(baos.toByteArray());
                } else {
                    File unzippedFile = File.createTempFile(entryName, ".tmp");
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(unzippedFile), 2048);
                    while ((count = zipIn.read(data, 0, 2048)) != -1) {
                        bos.write(data, 0, count);
                    }
                    // Files are keyed by the name of their archive entry, the same name
                    // exportPolicy gives each physical file.
                    physicalFiles.put(entryName, unzippedFile);
                    bos.flush();
                    bos.close();
                }
            }
        } catch (RuntimeException rte) {
            throw rte;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            IOUtilities.closeInputStream(zipIn);
            IOUtilities.closeInputStream(inStream);
        }
        return schema;
    }

    /**
     * Duplicates the template firewall policy and, when the license lacks intrusion prevention,
     * turns IDS off on the duplicate only; the template keeps its setting.
     */
    public static FwFirewallPolicy getDefaultFirewallPolicy(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        FwFirewallPolicy defaultFirewallPolicy = defaultSchemaObject.getDefaultFirewallPolicy();
        if (defaultFirewallPolicy != null) {
            WashIDHandler washer = new WashIDHandler();
            FwFirewallPolicy newLoc = (FwFirewallPolicy) washer.duplicateObject(
                    defaultFirewallPolicy, newObjList);

            LicenseObject licenseObj = LicenseObject.getInstance();
            if (!licenseObj.isIntrusionPreventionEnabled()) {
                SecuritySetting securitySetting = newLoc.getSecuritySetting();
                FwIDS ids = securitySetting.getOptFwIDS();
                if (ids != null)
                    ids.setOptEnable(Boolean.FALSE);
            }
            return newLoc;
        }
        return null;
    }

    /**
     * The AV policy is copied with getCopyOfObj and given a new id, so its embedded Windows, Mac
     * and Linux scan sections still point at the template's scans. Each referenced scan, including
     * the command scans, is then duplicated and gets its own new id and an owner set to the new
     * policy. It is recorded in newObjList and the shared pools, and its reference is repointed at
     * it.
     */
    public static AvPolicy getDefaultAvPolicy(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        AvPolicy defaultAvPolicy = defaultSchemaObject.getDefaultAvPolicy();

        if (defaultAvPolicy != null) {
            AvPolicy newAvPolicy = (AvPolicy) PolicyHandler
                    .getCopyOfObj(defaultAvPolicy);

            String newID = new GUIDGenerator().getGUIDString();
            newAvPolicy.setId(newID);

            AvScanPolicy avScanPolicy = newAvPolicy.getOptAvScanPolicy();
            if (avScanPolicy != null) {
                for (ObjReference ref: avScanPolicy.getObjReference()) {
                    if (ref != null) {
                        AdminDefinedScan ads = avAdminDefinedScanMap.get(ref.getTargetId());

                        WashIDHandler washer = new WashIDHandler();
                        AdminDefinedScan newads = (AdminDefinedScan) washer.duplicateObject(
                                ads, newObjList); 

                        // The id is replaced after duplication, and the scan is recorded in
                        // newObjList and the shared pools under this replacement id, which the
                        // reference then points to.
                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        // Goes to changedObjectPool when that pool already has the id, otherwise
                        // to newObjectPool.
                        PolicyHandler.addNewObject(newads);

                        ref.setTargetId(newads.getId());
                        ref.setTargetType(newads.getObjectTypeName());
                        ref.setName(ref.getName());
                    }
                }

                CommandScan cmdScan = avScanPolicy.getCommandScan();
                if (cmdScan != null) {
                    ObjReference obj = cmdScan.getObjReference();
                    if (obj != null) {
                        String name = obj.getName();
                        AdminDefinedScan ads = avAdminDefinedScanMap.get(obj
                                .getTargetId());

                        WashIDHandler washer = new WashIDHandler();
                        AdminDefinedScan newads = (AdminDefinedScan) washer.duplicateObject(
                                ads, newObjList); 

                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        PolicyHandler.addNewObject(newads);

                        obj.setTargetId(newads.getId());
                        obj.setTargetType(newads.getObjectTypeName());
                        obj.setName(name);
                    }
                }
            }

            MacAvScanPolicy macAVScanPolicy = newAvPolicy.getOptMacAvScanPolicy();
            if (macAVScanPolicy != null) {
                for (ObjReference ref : macAVScanPolicy.getObjReference()) {
                    if (ref != null) {
                        String name = ref.getName();
                        MacAdminDefinedScan ads = avMacintoshAdminDefinedScanMap.get(ref.getTargetId());
                        WashIDHandler washer = new WashIDHandler();
                        MacAdminDefinedScan newads = (MacAdminDefinedScan) washer.duplicateObject(
                                ads, newObjList);

                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        PolicyHandler.addNewObject(newads);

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
                        MacAdminDefinedScan ads = avMacintoshAdminDefinedScanMap.get(obj.getTargetId());
                        WashIDHandler washer = new WashIDHandler();
                        MacAdminDefinedScan newads = (MacAdminDefinedScan) washer.duplicateObject(
                                ads, newObjList);

                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        PolicyHandler.addNewObject(newads);

                        obj.setTargetId(newads.getId());
                        obj.setTargetType(newads.getObjectTypeName());
                        obj.setName(name);
                    }
                }
            }
            
            LinuxAvScanPolicy linuxAvScanPolicy = newAvPolicy.getOptLinuxAvScanPolicy();
            if (linuxAvScanPolicy != null) {
                for (ObjReference ref: linuxAvScanPolicy.getObjReference()) {
                    if (ref != null) {
                        LinuxAdminDefinedScan ads = avLinuxAdminDefinedScanMap.get(ref.getTargetId());

                        WashIDHandler washer = new WashIDHandler();
                        LinuxAdminDefinedScan newads = (LinuxAdminDefinedScan) washer.duplicateObject(
                                ads, newObjList);

                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        PolicyHandler.addNewObject(newads);

                        ref.setTargetId(newads.getId());
                        ref.setTargetType(newads.getObjectTypeName());
                        ref.setName(ref.getName());
                    }
                }

                CommandScan cmdScan = linuxAvScanPolicy.getOptCommandScan();
                if (cmdScan != null) {
                    ObjReference obj = cmdScan.getObjReference();
                    if (obj != null) {
                        String name = obj.getName();
                        LinuxAdminDefinedScan ads = avLinuxAdminDefinedScanMap.get(obj
                                .getTargetId());

                        WashIDHandler washer = new WashIDHandler();
                        LinuxAdminDefinedScan newads = (LinuxAdminDefinedScan) washer.duplicateObject(
                                ads, newObjList); 

                        newID = new GUIDGenerator().getGUIDString();
                        newads.setId(newID);
                        MetadataAttributes mda = new MetadataAttributes();
                        mda.setOwner(new GUID(newAvPolicy.getId()));
                        newads.setMetadataAttributes(mda);
                        newObjList.put(newID, newads);
                        PolicyHandler.addNewObject(newads);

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
     * Returns a new-id duplicate of the first Windows scan in the map that has no owner. Map order
     * is unspecified, so with several ownerless scans any one of them may be picked. newObjList is
     * local, so other objects created during duplication are not returned to the caller.
     */
    public static AdminDefinedScan getDefaultAdminDefinedScan()
            throws Exception {
        if (defaultSchemaObject == null) {
            defaultSchemaObject = new DefaultSchemaObject();
        }
        Map<String, TopLevelObject> newObjList = new HashMap<>();
        Set<Map.Entry<String, AdminDefinedScan>> entrySet =
                avAdminDefinedScanMap.entrySet();
        for (Map.Entry<String, AdminDefinedScan> entry: entrySet) {
            MetadataAttributes attribute =
                    entry.getValue().getMetadataAttributes();
            if ((attribute == null) || (attribute.getOwner() == null)) {

                WashIDHandler washer = new WashIDHandler();
                AdminDefinedScan newads = (AdminDefinedScan) washer.duplicateObject(
                        entry.getValue(), newObjList); 

                newads.setId(new GUIDGenerator().getGUIDString());
                return newads;
            }
        }
        return null;
    }

    /**
     * Linux counterpart of getDefaultAdminDefinedScan, with the same ownerless-scan rule and
     * unspecified order.
     */
    public static LinuxAdminDefinedScan getDefaultLinuxAdminDefinedScan()
            throws Exception {
        if (defaultSchemaObject == null) {
            defaultSchemaObject = new DefaultSchemaObject();
        }
        Map<String, TopLevelObject> newObjList = new HashMap<>();
        Set<Map.Entry<String, LinuxAdminDefinedScan>> entrySet =
                avLinuxAdminDefinedScanMap.entrySet();
        for (Map.Entry<String, LinuxAdminDefinedScan> entry: entrySet) {
            MetadataAttributes attribute =
                    entry.getValue().getMetadataAttributes();
            if ((attribute == null) || (attribute.getOwner() == null)) {

                WashIDHandler washer = new WashIDHandler();
                LinuxAdminDefinedScan newads = (LinuxAdminDefinedScan) washer.duplicateObject(
                        entry.getValue(), newObjList); 

                newads.setId(new GUIDGenerator().getGUIDString());
                return newads;
            }
        }
        return null;
    }
    
    /**
     * Follows the default AV policy's command scan reference to the template scan and returns a
     * new-id duplicate; returns null when there is no AV policy, scan policy or reference.
     */
    public static AdminDefinedScan getDefaultCommandScan()
            throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();

        AdminDefinedScan newads = null;
        AvPolicy defaultAvPolicy = defaultSchemaObject.getDefaultAvPolicy();

        if (defaultAvPolicy != null) {
            Map<String, TopLevelObject> newObjList = new HashMap<>();
            AvScanPolicy avScanPolicy = defaultAvPolicy.getOptAvScanPolicy();
            if (avScanPolicy != null) {
                ObjReference ref = avScanPolicy.getCommandScan().getObjReference();
                if (ref != null) {
                    String id = ref.getTargetId();
                    AdminDefinedScan ads = avAdminDefinedScanMap.get(id);
                    WashIDHandler washer = new WashIDHandler();
                    newads = (AdminDefinedScan) washer.duplicateObject(ads,
                            newObjList); 
                    newads.setId(new GUIDGenerator().getGUIDString());
                }
            }
        }
        return newads;
    }

    /**
     * Mac counterpart of getDefaultAdminDefinedScan, with the same ownerless-scan rule and
     * unspecified order.
     */
    public static MacAdminDefinedScan getDefaultMacAdminDefinedScan()
            throws Exception {
        if (defaultSchemaObject == null) {
            defaultSchemaObject = new DefaultSchemaObject();
        }
        Map<String, TopLevelObject> newObjList = new HashMap<>();
        Set<Map.Entry<String, MacAdminDefinedScan>> entrySet =
                avMacintoshAdminDefinedScanMap.entrySet();
        for (Map.Entry<String, MacAdminDefinedScan> entry : entrySet) {
            MetadataAttributes attribute =
                    entry.getValue().getMetadataAttributes();
            if ((attribute == null) || (attribute.getOwner() == null)) {

                WashIDHandler washer = new WashIDHandler();
                MacAdminDefinedScan newads = (MacAdminDefinedScan) washer.duplicateObject(
                        entry.getValue(), newObjList);

                newads.setId(new GUIDGenerator().getGUIDString());
                return newads;
            }
        }
        return null;
    }

    /**
     * Mac counterpart of getDefaultCommandScan; each missing level (AV policy, Mac scan policy,
     * command scan, reference) gives null.
     */
    public static MacAdminDefinedScan getDefaultMacCommandScan()
            throws Exception {
        if (defaultSchemaObject == null) {
            defaultSchemaObject = new DefaultSchemaObject();
        }
        MacAdminDefinedScan newads = null;
        AvPolicy defaultAvPolicy = defaultSchemaObject.getDefaultAvPolicy();
        if (defaultAvPolicy != null) {
            Map<String, TopLevelObject> newObjList = new HashMap<>();
            MacAvScanPolicy macAvScanPolicy =
                    defaultAvPolicy.getOptMacAvScanPolicy();
            if (macAvScanPolicy != null) {
                MacCommandScan command = macAvScanPolicy.getOptMacCommandScan();
                if (command != null) {
                    ObjReference ref = command.getOptObjReference();
                    if (ref != null) {
                        MacAdminDefinedScan ads = avMacintoshAdminDefinedScanMap.
                                get(ref.getTargetId());
                        WashIDHandler washer = new WashIDHandler();
                        newads = (MacAdminDefinedScan) washer.duplicateObject(
                                ads, newObjList);
                        newads.setId(new GUIDGenerator().getGUIDString());
                    }
                }
            }
        }
        return newads;
    }

    public static LuPolicy getDefaultLiveUpdatePolicy(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        LuPolicy defaultLuPolicy = defaultSchemaObject.getDefaultLiveUpdatePolicy();
        if (defaultLuPolicy != null) {
            WashIDHandler washer = new WashIDHandler();
            LuPolicy newLoc = (LuPolicy) washer.duplicateObject(defaultLuPolicy,
                    newObjList); 
            return newLoc;
        }
        return null;
    }

    public static LuContentPolicy getDefaultLiveUpdateContentPolicy(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        LuContentPolicy defaultLuPolicy = defaultSchemaObject.getDefaultLiveUpdateContentPolicy();
        if (defaultLuPolicy != null) {
            WashIDHandler washer = new WashIDHandler();
            LuContentPolicy newLoc = (LuContentPolicy) washer.duplicateObject(
                    defaultLuPolicy, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static TamperProtectionPolicy getDefaultTamperProtectionPolicy(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        TamperProtectionPolicy defaultPolicy = defaultSchemaObject.getDefaultTamperProtectionPolicy();
        if (defaultPolicy != null) {
            WashIDHandler washer = new WashIDHandler();
            TamperProtectionPolicy newLoc = (TamperProtectionPolicy) washer.duplicateObject(
                    defaultPolicy, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static PolicyOverride getDefaultPolicyOverride(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        PolicyOverride defaultPolicyOverride = defaultSchemaObject.getDefaultPolicyOverride();
        if (defaultPolicyOverride != null) {
            WashIDHandler washer = new WashIDHandler();
            PolicyOverride newLoc = (PolicyOverride) washer.duplicateObject(
                    defaultPolicyOverride, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static HiHostIntegrityPolicy getDefaultHostIntegrityPolicy(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        HiHostIntegrityPolicy defaultOne = defaultSchemaObject.getDefaultHostIntegrityPolicy();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            HiHostIntegrityPolicy newLoc = (HiHostIntegrityPolicy) washer.duplicateObject(
                    defaultOne, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static HiParm_EnforceAv getDefaultEnforceAv(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        HiParm_EnforceAv defaultOne = defaultSchemaObject.getEnforceAv();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            HiParm_EnforceAv newLoc = (HiParm_EnforceAv) washer.duplicateObject(
                    defaultOne, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static HiParm_EnforceServicePack getDefaultEnforceServicePack(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        HiParm_EnforceServicePack defaultOne = defaultSchemaObject.getEnforceServicePack();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            HiParm_EnforceServicePack newLoc = (HiParm_EnforceServicePack) washer.duplicateObject(
                    defaultOne, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static HiParm_EnforcePatch getDefaultEnforcePatch(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        HiParm_EnforcePatch defaultOne = defaultSchemaObject.getEnforcePatch();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            HiParm_EnforcePatch newLoc = (HiParm_EnforcePatch) washer.duplicateObject(
                    defaultOne, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static HiParm_EnforceFw getDefaultEnforceFw(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        HiParm_EnforceFw defaultOne = defaultSchemaObject.getEnforceFw();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            HiParm_EnforceFw newLoc = (HiParm_EnforceFw) washer.duplicateObject(
                    defaultOne, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static HiParm_EnforceAsw getDefaultEnforceAsw(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        HiParm_EnforceAsw defaultOne = defaultSchemaObject.getEnforceAsw();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            HiParm_EnforceAsw newLoc = (HiParm_EnforceAsw) washer.duplicateObject(
                    defaultOne, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static HiParm_Popup getDefaultPopup(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        HiParm_Popup defaultOne = defaultSchemaObject.getPopup();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            HiParm_Popup newLoc = (HiParm_Popup) washer.duplicateObject(
                    defaultOne, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static FwIdsLibrary getDefaultFwIdsLibrary(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        FwIdsLibrary defaultOne = defaultSchemaObject.getDefaultFwIdsLibrary();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            FwIdsLibrary newLoc = (FwIdsLibrary) washer.duplicateObject(
                    defaultOne, newObjList); 
            return newLoc;
        }
        return null;
    }

    public static OpAppProtectionPolicy getDefaultOSProtectionPolicy(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        OpAppProtectionPolicy defaultOne = defaultSchemaObject.getDefaultOSProtectionPolicy();
        if (defaultOne != null) {
            WashIDHandler washer = new WashIDHandler();
            OpAppProtectionPolicy newLoc = (OpAppProtectionPolicy) washer.duplicateObject(
                    defaultOne, newObjList); 
            return newLoc;
        }
        return null;
    }

    /**
     * Uses the shared export file chooser.
     */
    public static ConfigObject importPolicy() {
        return importPolicy((JFileChooser) null);
    }

    public static ConfigObject importPolicy(JFileChooser fileChooser) {
        if (fileChooser == null) {
            // The chooser is stored in the static field either way, so getExportFileChooser later
            // returns whichever chooser was last used here.
            chooser = getExportFileChooser();
        } else {
            chooser = fileChooser;
        }
        MessageResources msgRes = MessageResources.getInstance();
        chooser.setApproveButtonText(UIText.get(2048));
        chooser.setDialogTitle(msgRes.getString(
                "com.ralrora.scm.console.handler.handler",
                "PolicyHandler.title.ImportPolicy"));
        chooser.updateUI();
        int retCode = chooser.showDialog(Manager.getFrame(), null);

        // Only an explicit cancel stops here; any other return continues with the selected file.
        if (JFileChooser.CANCEL_OPTION == retCode)
            return null;

        File f = chooser.getSelectedFile();

        // A monitoring scenario and event are started for the import, and the File overload stops
        // them once the import succeeds.
        MonitorAgent.getInstance().startScenario("ImportPolicy", "SEPM_Java");
        String eventId = MonitorAgent.getInstance().startEvent("UIRequest", null);
        return importPolicy(f, eventId);
    }

    /**
     * Import without monitoring: with a null event id, no monitoring event is stopped.
     */
    public static ConfigObject importPolicy(File file) {
        return importPolicy(file, null);
    }

    /**
     * Fills any missing Linux general, auto-protect or scan section from a freshly built default
     * AV policy. For a missing scan section, the scans the default policy duplicated are also put
     * into the import reference pool by id, so the import handler can resolve the copied
     * references.
     */
    private static void addDefaultLinuxAvPolicy(AvPolicy avPolicy,
            Map<String, TopLevelObject> objReferencePool) throws Exception {

        LinuxAvAutoProtect linuxAvAutoProtect = avPolicy.getOptLinuxAvAutoProtect();
        LinuxAvScanPolicy scanPolicy = avPolicy.getOptLinuxAvScanPolicy();
        LinuxAvGeneral linuxAvGeneral = avPolicy.getOptLinuxAvGeneral();
        
        if (linuxAvAutoProtect == null || scanPolicy == null || linuxAvGeneral == null) {
            Map<String, TopLevelObject> newObjList = new HashMap<>();
            AvPolicy defaultAv = getDefaultAvPolicy(newObjList);

            if (linuxAvGeneral == null) {
                avPolicy.setOptLinuxAvGeneral(defaultAv.getOptLinuxAvGeneral());
            }
            if (linuxAvAutoProtect == null) {
                avPolicy.setOptLinuxAvAutoProtect(defaultAv.getOptLinuxAvAutoProtect());
            }
            if (scanPolicy == null) {
                LinuxAvScanPolicy scanPolicyDef = defaultAv.getOptLinuxAvScanPolicy();
                avPolicy.setOptLinuxAvScanPolicy(scanPolicyDef);
                Vector<ObjReference> objRefs = scanPolicyDef.getObjReference();
                for (ObjReference ref : objRefs) {
                    objReferencePool.put(ref.getTargetId(),
                            newObjList.get(ref.getTargetId()));
                }
                ObjReference ref = scanPolicyDef.getOptCommandScan().getObjReference();
                objReferencePool.put(ref.getTargetId(), newObjList.get(ref.getTargetId()));
            }
            
        }
    }

    /**
     * Reads the archive, treats child 0 as the policy and the other children as the objects it
     * refers to, and imports through ImportConfigObjHandler. Host integrity policies marked Linux
     * are refused with a dialog, and others are migrated. Any failure returns null, with an error
     * dialog when the exception has a message. The extracted temporary files are always deleted in
     * finally.
     */
    public static ConfigObject importPolicy(File file, String eventId) {
        Hashtable<String, File> importedPhysicalFiles = new Hashtable<>();
        try {
            AbstractSchema abs = readZipFile(file, importedPhysicalFiles);

            if (abs == null)
                throw new Exception(MSGRES_FILE
                        .getString("PolicyHandler.error.InvalidExportFile"));

            Vector<AbstractSchema> c = abs.getChildren();

            ConfigObject policy = (ConfigObject) c.get(0);

            Map<String, TopLevelObject> objReferencePool = new LinkedHashMap<>();
            // With checkExist false, a reference that cannot be loaded is put in the pool with a
            // null value instead of stopping the import.
            extractTopLevelObject(objReferencePool, policy, false);
            // Objects carried in the archive replace the loaded versions for every id already in
            // the pool.
            retrieveReferredTopLevelObj(c, objReferencePool);

            if (policy instanceof AvPolicy) {
                RpcData rpc = new RpcData();
                Utility.addSqlParameterToRpcData(rpc, "INTEGER",
                        String.valueOf(LocaleManipulationUtility.getLocaleCultureID(Locale.getDefault())));
                AvPolicy avPolicy = (AvPolicy) policy;
                // The Linux sections are filled in before the auto-protect actions are adjusted
                // against the table returned by the query.
                addDefaultLinuxAvPolicy(avPolicy, objReferencePool);
                SemTable semTable = GUIManager.getSemTable(1400, rpc, -1, -1);
                DynaCatManipulationUtility.adjustApActions(avPolicy, semTable);
            }
            Map<String, TopLevelObject> newObjSet = new HashMap<>();
            ImportConfigObjHandler washer = new ImportConfigObjHandler();
            washer.setObjReferencePool(objReferencePool);
            washer.setPhysicalFiles(importedPhysicalFiles);
            ConfigObject obj = washer.importObject(policy, newObjSet);
            if (obj instanceof HiHostIntegrityPolicy) {
                HiHostIntegrityPolicy hiPolicy = (HiHostIntegrityPolicy) obj;
                try {
                    if (isSSEPLinuxHIPolicy(hiPolicy)) {
                        JOptionPane
                                .showMessageDialog(
                                        Manager.getFrame(),
                                        MessageResources
                                                .getInstance()
                                                .getString(
                                                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                        "HostIntegrityPolicyHandler.cannotSupportLinuxHIPolicy"),
                                        MessageResources
                                                .getInstance()
                                                .getString(
                                                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                        "HostIntegrityPolicyHandler.cannotSupportLinuxHIPolicyTitle"),
                                        JOptionPane.ERROR_MESSAGE);
                        return null;
                    }
                    migrateSSEPHIPolicy(hiPolicy);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            if (eventId != null) {
                MonitorAgent.getInstance().stopEvent(eventId);
                MonitorAgent.getInstance().stopScenario("Import Policy");
            }
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            String errMsg = e.getMessage();
            if (errMsg != null) {
                System.err.println(errMsg);
                if (AjaxSwingManager.isAjaxSwingRunning()) {
                    // Under AjaxSwingManager the imported file itself is deleted after a failure.
                    if (!file.delete()) {
                        System.err.println("PolicyHandler: importPolicy: Error-> Failed to delete file:" + file.getPath());
                    }
                }
                UIUtilities.showErrorDialog(MSGRES_FILE
                        .getString("PolicyHandler.FailedImportPolicy"));
            }
            return null;
        } finally {
            Iterator<File> values = importedPhysicalFiles.values().iterator();
            while (values.hasNext()) {
                Utility.delete(values.next());
            }
        }
    }

    /**
     * Mac policies load the host integrity template libraries and migrate against the templates
     * keyed by name; Windows policies go through their own migration. Advanced settings are
     * migrated for every policy, including those of no known OS type.
     */
    public static void migrateSSEPHIPolicy(HiHostIntegrityPolicy policy)
            throws Exception {
        /** If it is Mac HI Policy */
        if (isSSEPMacHIPolicy(policy)) {
            SemConfigRoot configRoot = DataobjectManager.getInstance()
                    .getSemConfigRoot();
            initialize(configRoot);

            Map<String, HiReqTemplate> hiLibObj = getHiTemplateLibraryObj();

            MigHIPolicyUtils.getInstance()
                    .migrateSSEPMacHIPolicy(policy, hiLibObj);
        }
        /** if it is Win HI Policy */
        else if (PolicyHandler.isSSEPWinHIPolicy(policy)) {
            MigHIPolicyUtils.getInstance().migrateSSEPWinHiPolicy(policy);
        }

        MigHIPolicyUtils.getInstance().migrateHIPolicyAdvanceSetting(policy);
    }

    /**
     * Matches the OS type Mac, ignoring case; null or empty gives false, and the two methods below
     * do the same for Windows and Linux.
     */
    public static boolean isSSEPMacHIPolicy(HiHostIntegrityPolicy policy) {
        String osType = policy.getOptOsType();
        if ((!StringUtilities.isEmpty(osType))
                && ("Mac".equalsIgnoreCase(osType))) {
            return true;
        }
        return false;
    }

    public static boolean isSSEPWinHIPolicy(HiHostIntegrityPolicy policy) {
        String osType = policy.getOptOsType();
        if ((!StringUtilities.isEmpty(osType))
                && ("Windows".equalsIgnoreCase(osType))) {
            return true;
        }
        return false;
    }

    public static boolean isSSEPLinuxHIPolicy(HiHostIntegrityPolicy policy) {
        String osType = policy.getOptOsType();
        if ((!StringUtilities.isEmpty(osType))
                && ("Linux".equalsIgnoreCase(osType))) {
            return true;
        }
        return false;
    }

    /**
     * Imports a policy stored as a class path resource.
     */
    @Deprecated
    public static ConfigObject importPolicy(String importFileName) {
        // Reads the XML from a class path resource loaded through TemplateManager's class, not
        // from the file system. The physical file map gets one entry, the resource name mapped to
        // a File of the same name. Any failure prints the message, shows a dialog and returns
        // null.
        ConfigObject newObj = null;
        String errMsg = null;
        InputStream IS = null;
        try {
            Hashtable<String, File> importedPhysicalFiles = new Hashtable<>();

            File mainXMLFile = new File(importFileName);
            importedPhysicalFiles.put(importFileName, mainXMLFile);

            IS = new BufferedInputStream(
                    TemplateManager.class
                            .getResourceAsStream(importFileName));
            AbstractSchema abs = AbstractSchema.readXML(IS);
            newObj = importPolicy(abs, importedPhysicalFiles);
        } catch (java.io.IOException ioe) {
            errMsg = ioe.getMessage();
        } catch (SAXException se) {
            errMsg = se.getMessage();
        } catch (ValidationException ve) {
            errMsg = ve.getMessage();
        } catch (Exception e) {
            errMsg = e.getMessage();
        } finally {
            IOUtilities.closeInputStream(IS);
        }

        if (errMsg != null) {
            System.err.println(errMsg);
            JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES_FILE
                    .getString("PolicyHandler.FailedImportPolicy"));
        }
        return newObj;
    }

    /**
     * Shares the pool-building steps with the File overload, but skips the AV adjustments, the
     * host integrity checks, monitoring and temporary file cleanup, and lets exceptions reach the
     * caller.
     */
    public static ConfigObject importPolicy(AbstractSchema abs,
            Hashtable<String, File> importedPhysicalFiles) throws Exception {
        Vector<AbstractSchema> c = abs.getChildren();

        ConfigObject policy = (ConfigObject) c.get(0);

        Map<String, TopLevelObject> objReferencePool = new LinkedHashMap<>();

        extractTopLevelObject(objReferencePool, policy, false);
        retrieveReferredTopLevelObj(c, objReferencePool);

        Map<String, TopLevelObject> newObjSet = new HashMap<>();
        ImportConfigObjHandler washer = new ImportConfigObjHandler();
        washer.setObjReferencePool(objReferencePool);
        washer.setPhysicalFiles(importedPhysicalFiles);

        ConfigObject obj = washer.importObject(policy, newObjSet);
        return obj;
    }

    /**
     * The three overloads below fill the missing package and chooser arguments with null.
     */
    public static void exportPolicy(ConfigObject policy, String expFileName) {
        exportPolicy(policy, expFileName, null, null);
    }

    public static void exportPolicy(ConfigObject policy, String expFileName,
            JFileChooser fileChooser) {
        exportPolicy(policy, expFileName, null, fileChooser);
    }

    public static void exportPolicy(ConfigObject policy, String expFileName,
            ExportedPackage exportedPackage) {
        exportPolicy(policy, expFileName, exportedPackage, null);
    }

    /**
     * Asks for a target file, then writes a zip with a main.xml entry holding the policy followed
     * by every top-level object it refers to, plus one entry per physical file. Only
     * ConsoleException, ValidationException and IOException are caught and shown in a dialog;
     * other exceptions propagate.
     */
    public static void exportPolicy(ConfigObject policy, String expFileName,
            ExportedPackage exportedPackage, JFileChooser fileChooser) {

        if (fileChooser == null) {
            chooser = getExportFileChooser();
        } else {
            chooser = fileChooser;
        }

        Hashtable<String, BufferedInputStream> physicalFileList = null;
        MessageResources msgRes = MessageResources.getInstance();
        chooser.setApproveButtonText(UIText.get(1030));
        String policyOrRule;
        // Packages of type ralrora.spm.osp.policy get the rule title; everything else gets the
        // policy title.
        if ((exportedPackage != null)
                && "ralrora.spm.osp.policy".equals(exportedPackage
                        .getType())) {
            policyOrRule = msgRes
                    .getString("com.ralrora.scm.console.handler.handler",
                            "PolicyHandler.title.ExportRule");
        } else {
            policyOrRule = msgRes
                    .getString("com.ralrora.scm.console.handler.handler",
                            "PolicyHandler.title.ExportPolicy");
        }

        chooser.setDialogTitle(policyOrRule);
        chooser.updateUI();

        // Under AJAX Swing use a save dialog.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        }

        // set default selected file name
        chooser.setSelectedFile(new File(expFileName + ".dat"));

        // Show up the file chooser dialog
        if (JFileChooser.APPROVE_OPTION == chooser.showDialog(Manager
                .getFrame(), null)) {
            String errMsg = null;
            try {
                // Validate selected Path
                File exportFile = chooser.getSelectedFile();
                if (!Utility.validateExportFilePath(Manager.getFrame(),
                        exportFile, policyOrRule, ".dat",
                        AjaxSwingManager.isAjaxSwingRunning())) {
                    return;
                }

                // The policy is the container's first child, the position import reads the policy
                // from.
                AbstractSchema abs = (AbstractSchema) policy;
                SchemaContainer sc = new SchemaContainer();
                sc.addChild(abs);

                Map<String, TopLevelObject> objReferencePool = new LinkedHashMap<>();

                // With checkExist true, a reference that cannot be loaded aborts the export with a
                // ConsoleException, which is shown in the error dialog.
                extractTopLevelObject(objReferencePool, policy, true);
                // The pool is a LinkedHashMap, so referenced objects are written in the order they
                // were first found.
                Iterator<Map.Entry<String, TopLevelObject>> it = objReferencePool.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, TopLevelObject> oneEntry = it.next();
                    sc.addChild((AbstractSchema) oneEntry.getValue());

                    TopLevelObject obj = oneEntry.getValue();
                    if (obj instanceof PhysicalFile) {
                        PhysicalFile file = (PhysicalFile) obj;
                        String id = file.getId();

                        InputStream is = GUIManager.getFile(id);
                        if (physicalFileList == null) {
                            physicalFileList = new Hashtable<>();
                        }
                        // Keyed by file name, so two physical files with the same name leave only
                        // the last stream, and only that one is written.
                        physicalFileList.put(file.getFileName(),
                                new BufferedInputStream(is));
                    }
                }

                ZipOutputStream zip = null;
                // A name with .dat after its first character is kept as chosen, and any other name
                // gets .dat appended. For example, policy.dat stays and policy becomes policy.dat.
                if (0 < exportFile.getName().indexOf(".dat")) {
                    zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(exportFile)));
                } else {
                    zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(exportFile + ".dat")));
                }
                byte[] buff = new byte[1024];
                ZipEntry entry = new ZipEntry("main.xml");
                zip.putNextEntry(entry);

                // When a package is given, it writes the container in its own format instead of
                // plain XML.
                if (exportedPackage != null) {
                    exportedPackage.writeXML(sc, zip);
                } else {
                    sc.writeXML(zip);
                }
                zip.closeEntry();
                if ((physicalFileList != null)
                        && (physicalFileList.size() != 0)) {
                    Enumeration<String> en = physicalFileList.keys();
                    while (en.hasMoreElements()) {
                        String fileName = (String) en.nextElement();
                        InputStream fileIS = physicalFileList.get(fileName);
                        entry = new ZipEntry(fileName);
                        zip.putNextEntry(entry);
                        int len;
                        while ((len = fileIS.read(buff, 0, 1024)) > 0) {
                            zip.write(buff, 0, len);
                        }
                        IOUtilities.closeInputStream(fileIS);
                        zip.closeEntry();
                    }
                }
                zip.close();
            } catch (ConsoleException ce) {
                errMsg = ce.getMessage();
            } catch (ValidationException ve) {
                errMsg = ve.getMessage();
            } catch (java.io.IOException ioe) {
                errMsg = ioe.getMessage();
            }
            if (errMsg != null) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                MSGRES_FILE
                                        .getString("PolicyHandler.error.FailedToExportPolicy")
                                        + errMsg);
            }
        }
    }

    /**
     * Walks the object tree and records, by target id, every object referred to through either
     * ObjReference type; a later reference to the same id overwrites the value, but the entry
     * keeps its first position. UnknownContent is parsed, walked and written back as bytes before
     * its own children are walked. Values are copies from getObject, or null when the lookup fails
     * and checkExist is false.
     */
    public static void extractTopLevelObject(
            Map<String, TopLevelObject> topLevelObjPool, ConfigObject obj,
            boolean checkExist) throws ConsoleException {
        if ((Object) obj instanceof UnknownContent) {
            // the UnknownContent of obj may hold an object reference
            // that is referencing other top level objects
            UnknownContent unknown = (UnknownContent) (Object) obj;
            try {
                ConfigObject subObj = (ConfigObject) AbstractSchema
                        .readXML(unknown.getContent());
                extractTopLevelObject(topLevelObjPool, subObj, checkExist);
                unknown.setConent(subObj.getBytes());
            } catch (SAXException e) {
                e.printStackTrace();
                throw new ConsoleException(e);
            } catch (java.io.IOException e) {
                e.printStackTrace();
                throw new ConsoleException(e);
            } catch (ValidationException e) {
                e.printStackTrace();
                throw new ConsoleException(e);
            }
        }

        if ((Object) obj instanceof com.ralrora.scm.hi.library.ObjReference) {
            com.ralrora.scm.hi.library.ObjReference refer = (com.ralrora.scm.hi.library.ObjReference) (Object) obj;
            String targetType = refer.getTargetType();
            String referId = refer.getTargetId();

            TopLevelObject referredObj = null;
            try {
                referredObj = PolicyHandler.getObject(targetType, referId);
            } catch (ConsoleException ce) {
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
                referredObj = PolicyHandler.getObject(targetType, referId);
            } catch (ConsoleException ce) {
                if (checkExist) {
                    throw ce;
                }
            }
            topLevelObjPool.put(referId, referredObj);
        }

        Iterator<AbstractSchema> it = obj.getChildren().iterator();
        while (it.hasNext()) {
            ConfigObject subObj = (ConfigObject) it.next();
            extractTopLevelObject(topLevelObjPool, subObj, checkExist);
        }
    }

    /**
     * Skips child 0, the policy itself; every other child must be a TopLevelObject, and it
     * replaces the pool value only when its id is already a key, so archive objects nothing refers
     * to are ignored.
     */
    public static void retrieveReferredTopLevelObj(Vector<AbstractSchema> children,
            Map<String, TopLevelObject> topLevelObjPool) {
        for (int i = 1; i < children.size(); i++) {
            TopLevelObject obj = (TopLevelObject) children.get(i);
            String id = obj.getId();
            if (topLevelObjPool.containsKey(id)) {
                topLevelObjPool.put(id, obj);
            }
        }
    }

    /**
     * To validate the name by add appendix, if name has existed.
     */
    public static String validatePolicyName(String oldName,
            List<String> nameList, int maxLength) {
        // When adjustName changes the name, the user is shown the exists message, or the too-long
        // message when the suggestion no longer contains the entered name. A blank entry shows an
        // error and asks again, and cancelling returns null. The accepted entry is checked again
        // by recursion. For example, Firewall with Firewall already in the list suggests Firewall
        // 2.
        String newName = adjustName(oldName.trim(), nameList, maxLength);
        oldName = oldName.trim();
        if (!newName.equals(oldName)) {
            String msg = MSGRES_FILE
                    .getString("PolicyHandler.error.PolicyNameExists");

            if (newName.indexOf(oldName) == -1) {
                msg = MSGRES_FILE
                        .getString("PolicyHandler.error.PolicyNameTooLong");
            }

            String enteredName = null;
            boolean showInputDlg = true;
            do {
                enteredName = (String) JOptionPane.showInputDialog(Manager
                        .getFrame(), MessageFormat.format(msg,
                        new Object[] {oldName}), newName);

                if (enteredName == null) {
                    showInputDlg = false;
                } else {
                    if (enteredName.trim().length() == 0) {
                        JOptionPane.showMessageDialog(Manager.getFrame(),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "ServerListEditorDlg.nameFieldCannotBeEmpty"),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "ServerListEditorDlg.error"),
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        showInputDlg = false;
                    }
                }
            } while (showInputDlg);

            if (enteredName == null) {
                return null;
            }

            return validatePolicyName(enteredName, nameList, maxLength);
        }

        return newName;
    }

    /**
     * Null comes back as null, so cancelling a prompt ends the recursion. A blank name prompts
     * with the blank-rule default made unique by adjustName; a clashing name prompts with the
     * adjusted suggestion; each entry is checked again by recursion. A unique name is returned
     * unchanged.
     */
    public static String validateFWPolicyRuleName(String oldName,
            List<String> nameList, int maxLength) {
        String newName = oldName;
        if (oldName != null) {
            if (oldName.trim().length() == 0) {
                String msg = MSGRES_FILE
                        .getString("PolicyHandler.error.FirewallRuleNameRequired");
                newName = MSGRES_FILE.getString("PolicyHandler.BlankFirewallPolicyRuleName");
                newName = adjustName(newName.trim(), nameList, maxLength);

                String enteredName = (String) JOptionPane.showInputDialog(Manager.getFrame(), msg, MSGRES_FILE
                        .getString("PolicyHandler.GetRuleName"), JOptionPane.QUESTION_MESSAGE, null, null, newName);
                newName = validateFWPolicyRuleName(enteredName, nameList, maxLength);
            } else {
                newName = adjustName(oldName.trim(), nameList, maxLength);
                if (!newName.equals(oldName)) {
                    String msg = MSGRES_FILE
                            .getString("PolicyHandler.error.PolicyNameExists");
                    if (newName.indexOf(oldName) == -1) {
                        msg = MSGRES_FILE
                                .getString("PolicyHandler.error.PolicyNameTooLong");
                    }

                    String enteredName = (String) JOptionPane.showInputDialog(Manager
                            .getFrame(), MessageFormat.format(msg,
                            new Object[] {oldName}), MSGRES_FILE.getString("PolicyHandler.GetRuleName"),
                            JOptionPane.QUESTION_MESSAGE, null, null, newName);

                    newName = validateFWPolicyRuleName(enteredName, nameList, maxLength);
                }
            }
        }
        return newName;
    }

    /**
     * Returns the latest time stamp of the object and of the objects it refers to.
     */
    public static long getLatestT(ConfigObject cObj) {
        // Starts with -1, so the result is the largest T found anywhere in the tree.
        return getLatestT(cObj, -1);
    }

    /**
     * Takes the larger of curT and this object's T, then follows references by loading their
     * targets through getObject and walks every child. References of type DefaultServerList or
     * ExPhysicalFileStream are not followed, and load or parse failures are printed and skipped.
     * UnknownContent is parsed and walked in place of its own children.
     */
    private static long getLatestT(ConfigObject cObj, long curT) {
        long newT = cObj.getT();

        if (curT > newT) {
            newT = curT;
        }

        if ((Object) cObj instanceof ObjReference) {
            ObjReference objRef = (ObjReference) (Object) cObj;
            String objType = objRef.getTargetType();
            String objId = objRef.getTargetId();

            if (objType.equals("DefaultServerList")) {
                return newT;
            }

            if (objType.equals("ExPhysicalFileStream")) {
                return newT;
            }

            try {
                ConfigObject subObj = PolicyHandler.getObject(objType, objId);
                newT = getLatestT(subObj, newT);
            } catch (ConsoleException e) {
                System.out.println(e.getMessage());
            }
        }

        if ((Object) cObj instanceof UnknownContent) {
            UnknownContent unknown = (UnknownContent) (Object) cObj;
            try {
                ConfigObject subObj = (ConfigObject) AbstractSchema
                        .readXML(unknown.getContent());
                newT = getLatestT(subObj, newT);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            } catch (ValidationException e) {
                e.printStackTrace();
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
     * Returns the ids of sites that are not suspended, reading each site with a forced refresh;
     * the optional flag wins over the default. A failure is printed and returns the ids collected
     * so far.
     */
    public static List<String> getAllAvaliableSiteId() {
        List<String> all = new ArrayList<>();

        try {
            SemConfigRoot configRoot = DataobjectManager.getInstance()
                    .getSemConfigRoot();
            SemSiteArray siteArray = configRoot.getSemSiteArray();
            for (ObjReference objRef: siteArray.getObjReference()) {
                SemSite site = (SemSite) PolicyHandler.getObjectFromDB(objRef
                        .getTargetType(), objRef.getTargetId());
                Boolean suspended = site.getOptSuspended();
                if (suspended == null)
                    suspended = site.getDefSuspended();
                if (!suspended.booleanValue()) {
                    all.add(site.getId());
                }
            }
        } catch (ConsoleException e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Compares dot-separated parts as integers from the left; a part that does not parse counts as
     * 0. When all shared parts are equal, the version with more parts is larger. For example,
     * 12.1.2 against 12.1 gives 1, 12.01 against 12.1 gives 0, and 1.a against 1.0 gives 0.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null && version2 == null)
            return 0;

        if (version1 == null && version2 != null)
            return -1;

        if (version1 != null && version2 == null)
            return 1;

        StringTokenizer st1 = new StringTokenizer(version1, ".");
        StringTokenizer st2 = new StringTokenizer(version2, ".");

        while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
            int v1 = 0;
            int v2 = 0;

            try {
                v1 = Integer.parseInt(st1.nextToken());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                v2 = Integer.parseInt(st2.nextToken());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            int ret = v1 > v2 ? 1 : (v1 < v2 ? -1 : 0);
            if (ret != 0)
                return ret;
        }

        if (st1.hasMoreTokens())
            return 1;

        if (st2.hasMoreTokens())
            return -1;

        return 0;
    }

    /**
     * Lowercases the text after the last dot, so Policy.DAT gives dat. Returns null when there is
     * no dot, the dot comes first (.profile) or the dot comes last (name.).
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
     * Parses the stream and then adds the attributes to the root element and, recursively, to
     * every element below it.
     */
    public static Document addServerSchemaAttributes(InputStream in)
            throws java.io.IOException, SAXException {
        Document doc = XMLHelper.parse(in);
        Element oneElement = doc.getDocumentElement();

        addServerSchemaAttributes(oneElement);

        return doc;
    }

    /**
     * Thirty-two '0' characters used as the padding source for short Id attributes.
     */
    static char[] zeroList = new char[32];
    static {
        Arrays.fill(zeroList, '0');
    }

    /**
     * Each element with a blank _i attribute gets a new GUID, and an Id shorter than 32 characters
     * is left-padded with zeros to exactly 32; for example, a 4-character Id gets 28 zeros in
     * front.
     */
    private static void addServerSchemaAttributes(Element oneElement) {
        String id = oneElement.getAttribute("_i");
        if (id == null || id.length() == 0) {
            oneElement.setAttribute("_i", new GUIDGenerator().getGUIDString());
        }

        // left-pad the Id with zeros to 32 characters
        String strId = oneElement.getAttribute("Id");
        if (strId != null && strId.length() < 32) {
            strId = String.valueOf(zeroList, 0, 32 - strId.length())
                    + strId;
            oneElement.setAttribute("Id", strId);
        }

        NodeList allChildrean = oneElement.getChildNodes();
        int length = allChildrean.getLength();
        for (int i = 0; i < length; i++) {
            Node node = allChildrean.item(i);
            if (node instanceof Element) {
                Element nextOne = (Element) node;
                addServerSchemaAttributes(nextOne);
            }
        }
    }

    /**
     * Builds each name-to-id map on first use, then rewrites the references in the enforced and
     * baseline rule arrays; a policy with no rule system is left unchanged.
     */
    public static void replaceFirewallPolicyLinks(FwFirewallPolicy firewallPolicy)
            throws ConsoleException {
        if (serviceIdMap == null) {
            prepareServiceIdMap();
        }

        if (networkInterfaceIdMap == null) {
            prepareNetworkInterfaceIdMap();
        }

        FirewallRuleSystem ruleSystem = firewallPolicy.getOptFirewallRuleSystem();
        if (ruleSystem != null) {
            EnforcedFirewallRuleArray enforcedRule = ruleSystem.getOptEnforcedFirewallRuleArray();
            if (enforcedRule != null) {
                replaceFirewallRuleLinks(enforcedRule.getFirewallRule());
            }

            BaselineFirewallRuleArray baselineRule = ruleSystem.getOptBaselineFirewallRuleArray();
            if (baselineRule != null) {
                replaceFirewallRuleLinks(baselineRule.getFirewallRule());
            }
        }
    }

    /**
     * Trigger references are matched by their name; a match gets this domain's id and is renamed
     * to the fixed text All Adapters in both trigger kinds, while unmatched references keep their
     * id and name.
     */
    private static void replaceFirewallRuleLinks(Vector<FirewallRule> allRules) {
        for (FirewallRule rule: allRules) {
            TriggerCondition trigger = rule.getTriggerCondition();
            FwServiceTrigger serviceTrigger = trigger.getOptFwServiceTrigger();
            if (serviceTrigger != null) {
                for (ObjReference obj: serviceTrigger.getObjReference()) {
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
                for (ObjReference obj: interfaceTrigger.getObjReference()) {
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
     * Built from the references in the domain's network interface pool, with the names and ids
     * fetched in one call. When two objects share a name, the one iterated last wins. With no pool
     * the map stays empty but non-null, so it is not rebuilt until resetStaticVariables.
     */
    private static void prepareNetworkInterfaceIdMap() throws ConsoleException {
        networkInterfaceIdMap = new HashMap<>(); // key=name, value = id
        DataobjectManager data = DataobjectManager.getInstance();
        SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain",
                data.getLoginInformation().getOptDomainGUID());

        ObjectPool objPool = domain.getObjectPool();
        FwNetworkInterfacePool servicePool = objPool.getOptFwNetworkInterfacePool();

        if (servicePool != null) {
            ArrayList<String> allIds = new ArrayList<>();
            for (ObjReference ref: servicePool.getObjReference()) {
                allIds.add(ref.getTargetId());
            }

            Map<String, ObjInfo> allInfos = data.getMutipleObjectInfo(allIds);
            Iterator<ObjInfo> itt = allInfos.values().iterator();
            while (itt.hasNext()) {
                ObjInfo objInfo = itt.next();
                networkInterfaceIdMap.put(objInfo.getOptName(), objInfo.getId());
            }
        }
    }

    /**
     * Same construction as prepareNetworkInterfaceIdMap, from the domain's network service pool.
     */
    private static void prepareServiceIdMap() throws ConsoleException {
        serviceIdMap = new HashMap<>();// key=name, value = id
        DataobjectManager data = DataobjectManager.getInstance();
        SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain",
                data.getLoginInformation().getOptDomainGUID());

        ObjectPool objPool = domain.getObjectPool();
        FwNetworkServicePool servicePool = objPool.getOptFwNetworkServicePool();

        if (servicePool != null) {
            ArrayList<String> allIds = new ArrayList<>();
            for (ObjReference ref: servicePool.getObjReference()) {
                allIds.add(ref.getTargetId());
            }

            Map<String, ObjInfo> allInfos = data.getMutipleObjectInfo(allIds);
            for (ObjInfo objInfo: allInfos.values()) {
                serviceIdMap.put(objInfo.getOptName(), objInfo.getId());
            }
        }
    }

    public static String[] getAllInheritedGroupId(GroupObject curGroupObject)
            throws ConsoleException {
        return DataobjectManager.getInstance().getInheritedGroupsId(
                curGroupObject.getId());
    }

    /**
     * Reads the group policy with a forced refresh, skipping the pools.
     */
    public static SemGroupPolicy getSemGroupPolicy(SemClientGroup clientGroup)
            throws ConsoleException {
        String grpPolicyGUID = clientGroup.getObjReference().getTargetId();
        SemGroupPolicy semGrpPolicy = (SemGroupPolicy) getObjectFromDB("SemGroupPolicy", grpPolicyGUID);
        return semGrpPolicy;
    }

    /**
     * Shared by import and export, so settings made for one dialog stay until the next call
     * changes them.
     */
    static JFileChooser chooser = null;

    static FileFilter importFileFilter = null;

    /**
     * Under AjaxSwingManager a new chooser is created on every call; otherwise the first one is
     * reused. The .dat filter is set again on each call.
     */
    public static JFileChooser getExportFileChooser() {
        if (AjaxSwingManager.isAjaxSwingRunning() || (chooser == null)) {
            chooser = new JFileChooser();
            chooser.setAcceptAllFileFilterUsed(false);
        }
        // Add a custom file filter and disable the default "All files" filter.
        chooser.setFileFilter(getExportFileFilter());

        return chooser;
    }

    /**
     * Created once and shared. Directories are always accepted so the user can browse, and files
     * only when Utility.getFileExtension reports dat.
     */
    public static FileFilter getExportFileFilter() {
        if (importFileFilter == null) {
            importFileFilter = new FileFilter() {
                // Accept all directories and all .dat files.
                @Override
                public boolean accept(File f) {
                    if (f.isDirectory()) {
                        return true;
                    }

                    String extension = Utility.getFileExtension(f);
                    return (extension != null) && (extension.equals("dat"));
                }

                // Descritpion String
                @Override
                public String getDescription() {
                    return MSGRES_FILE
                            .getString("PolicyHandler.FileFilterDescription");
                }
            };
        }

        return importFileFilter;
    }

    /**
     * Shows the reminder, records the reference pair, then stores the clipboard object through
     * copyObject unless a copy is already in progress, in which case the outer copyObject call has
     * already stored it.
     */
    public static void copyPolicy(ObjReference appliedPolicy,
            ObjReference localPolicy, PolicyInt policyObj) {
        popUpWarningForCopy(policyObj.getName());

        copiedPolicy = new PolicyReferenceObject(appliedPolicy, localPolicy);
        if (!isInCopy) {
            isInCopy = true;
            copyObject((CopitableObject) policyObj);
            isInCopy = false;
        }
    }

    public static PolicyReferenceObject getCopiedPolicy() {
        return copiedPolicy;
    }

    /**
     * An object still in newSet was never saved, so it is simply dropped. Otherwise any pending
     * update is dropped and the object is marked for deletion. For example, deleting a new object
     * x leaves deletedSet unchanged, while deleting a stored object y removes y from updatedSet
     * and adds it to deletedSet.
     */
    public static void deleteObject(TopLevelObject object,
            Map<String, TopLevelObject> deletedSet,
            Map<String, TopLevelObject> newSet,
            Map<String, TopLevelObject> updatedSet) {
        String key = object.getId();
        if (newSet.containsKey(key)) {
            newSet.remove(key);
        } else {
            if (updatedSet.containsKey(key)) {
                updatedSet.remove(key);
            }
            deletedSet.put(key, object);
        }
    }

    /**
     * An object still in newSet stays there with its new version, so it is saved as an add;
     * otherwise it is recorded as updated.
     */
    public static void updateObject(TopLevelObject object,
            Map<String, TopLevelObject> newSet,
            Map<String, TopLevelObject> updatedSet) {
        String key = object.getId();

        if (newSet.containsKey(key)) {
            newSet.put(key, object);
        } else {
            updatedSet.put(key, object);
        }
    }

    /**
     * Copies every entry; keys already present in the target are overwritten.
     */
    public static void dumpObjects(Map<String, TopLevelObject> from, Map<String, TopLevelObject> to) {
        Iterator<Map.Entry<String, TopLevelObject>> it = from.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, TopLevelObject> entry = it.next();
            to.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Keys each object by its id, and a later object with the same id overwrites an earlier one.
     */
    public static void dumpObjects(Set<TopLevelObject> from, Map<String, TopLevelObject> to) {
        Iterator<TopLevelObject> it = from.iterator();
        while (it.hasNext()) {
            TopLevelObject obj = it.next();
            to.put(obj.getId(), obj);
        }
    }

    /**
     * Converts a flat row index into a block index: an IF block with an ELSE takes 4 rows, an IF
     * block without one takes 3, and any other block 1. For blocks plain, IF, plain and index 4,
     * the count goes to 1 then 4, giving 2. For index 0 the result is 0. Past the end, for example
     * index 3 with a single plain block, the result is one past the last block.
     */
    public static int getRealIndexOfScriptBlock(Vector<HiScriptBlock> scriptBlock, int index) {
        int realIndex = 0;
        int indexCnt = 0;

        Iterator<HiScriptBlock> it = scriptBlock.iterator();
        while (it.hasNext() && indexCnt < index) {
            HiScriptBlock block = (HiScriptBlock) it.next();
            HiIF ifN = block.getOptHiIF();
            if (ifN != null) {
                if (ifN.getOptHiELSE() != null) {
                    indexCnt += 4;
                } else {
                    indexCnt += 3;
                }
            } else {
                indexCnt += 1;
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
     * Clears both the clipboard object and the copied reference pair.
     */
    public static void clearCopiedObject() {
        copiedObject = null;
        copiedPolicy = null;
    }

    /**
     * Null or blank values are ignored; other values are stored without trimming, so " aa" and
     * "aa" are separate entries.
     */
    public static void addMacAddress(String macAddress) {
        if ((macAddress == null) || (macAddress.trim().length() == 0)) {
            return;
        }

        macAddressPool.add(macAddress);
    }

    public static void deleteMacAddress(String macAddress) {
        macAddressPool.remove(macAddress);
    }

    public static Set<String> getMacAddresses() {
        return macAddressPool;
    }

    /**
     * Returns the highest index from 1 upward whose value divides curValue evenly; index 0 is
     * never tested and is the fallback. With the list {1, 60, 3600}: 7200 gives 2, 120 gives 1, 90
     * gives 0. A curValue of 0 gives 0.
     */
    public static int getIndexOfValueFromList(long curValue, long[] valueList) {
        if (curValue == 0) {
            return 0;
        }
        for (int i = valueList.length - 1; i > 0; i--) {
            if ((curValue % valueList[i]) == 0) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first index whose value equals curValue, or -1 when there is none.
     */
    public static int getIndexOfValue(Integer curValue, Integer[] valueList) {
        for (int i = 0; i < valueList.length; i++) {
            if (curValue.equals(valueList[i]))
                return i;
        }
        return -1;
    }

    /**
     * Uses the owner recorded on the object's top-level object; when it is null or prints as
     * empty, the top-level object's own id is returned as the owner.
     */
    public static GUID getOwnerOfObject(ConfigObject _location) {
        TopLevelObject topObj = _location.getTopLevelObject();
        MetadataAttributes topMeta = topObj.getMetadataAttributes();
        GUID owner = topMeta.getOwner();
        if ((owner == null) || (owner.toString().length() == 0)) {
            owner = new GUID(topObj.getId());
        }
        return owner;
    }

    /**
     * An id already in changedObjectPool is updated there instead of being added to newObjectPool,
     * so getObject, which checks the changed pool first, sees the latest object.
     */
    public static void addNewObject(TopLevelObject obj) {
        String id = obj.getId();
        if (changedObjectPool.containsKey(id)) {
            changedObjectPool.put(id, obj);
        } else {
            newObjectPool.put(id, obj);
        }
    }

    /**
     * Collects the numbers already used: an exact match counts as 1, and name followed by a space
     * and an integer counts as that integer. The name gets a suffix one past the run 1, 2, 3 and
     * so on. For example, Policy and Policy 2 give Policy 3; Policy and Policy 3 give Policy 2;
     * only Policy 2 leaves Policy unchanged.
     */
    public static String adjustName(String name, List<String> nameList, int maxLength) {
        SortedSet<Integer> numberList = new TreeSet<>();
        if (nameList != null) {
            for (int i = 0; i < nameList.size(); i++) {
                String curName = nameList.get(i);
                if (curName.startsWith(name)) {
                    int pos = name.length();
                    if (pos == curName.length()) {
                        numberList.add(Integer.valueOf(1));
                    } else {
                        if (curName.substring(pos, pos + 1).equals(" ")) {
                            try {
                                String numStr = curName.substring(pos + 1);
                                int number = Integer.parseInt(numStr);
                                numberList.add(Integer.valueOf(number));
                            } catch (NumberFormatException fex) {
                                ;
                            }
                        }
                    }
                }
            }
        }
        int max = 0;
        Iterator<Integer> it = numberList.iterator();
        while (it.hasNext()) {
            Integer number = it.next();
            if ((max + 1) != number.intValue())
                break;
            max++;
        }
        String newName = name;
        if (max > 0) {
            // When the suffixed name is too long, the base is cut to leave room for the suffix and
            // checked again. For example, with maxLength 8 and Firewall taken, Firewall 2 is too
            // long, so Firewa is tried, and if that name is free it is returned without a suffix.
            newName = name + " " + (max + 1);
            if (newName.length() > maxLength) {
                String append = " " + (max + 1);
                newName = name.substring(0, maxLength - append.length());
                return adjustName(newName, nameList, maxLength);
            }
        }

        return newName;
    }

    /**
     * Same template pattern as the other getDefault* methods, for the default location config.
     */
    public static SemLocationConfig getDefaultSemLocationConfig(
            Map<String, TopLevelObject> newObjList) throws Exception {
        if (defaultSchemaObject == null)
            defaultSchemaObject = new DefaultSchemaObject();
        SemLocationConfig defaultSemLocationConfig = defaultSchemaObject.getDefaultSemLocationConfig();
        if (defaultSemLocationConfig != null) {
            WashIDHandler washer = new WashIDHandler();
            SemLocationConfig newLoc = (SemLocationConfig) washer.duplicateObject(
                    defaultSemLocationConfig, newObjList); 
            return newLoc;
        }
        return null;
    }

    /**
     * Creates and attaches an empty global pool and template library pool when the config root
     * lacks them. Each library it refers to is then loaded and appended to the shared
     * hiTemplibObjList, and the shared list itself is returned.
     */
    private static List<HostIntegrityTemplateLibraryObject> initialize(SemConfigRoot configRoot)
            throws ConsoleException {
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

        for (ObjReference obj : hiPool.getObjReference()) {
            HiReqTemplateLibrary lib = DataobjectManager.getInstance()
                    .getHiReqTemplateLibrary(obj.getTargetId());
            hiTemplibObjList.add(new HostIntegrityTemplateLibraryObject(lib));
        }
        return hiTemplibObjList;
    }

    /**
     * Collects the templates of the Mac template libraries, keyed by template name.
     */
    private static Map<String, HiReqTemplate> getHiTemplateLibraryObj() {
        // Only libraries whose platform is Mac, ignoring case, are read; templates that share a
        // name collapse to the last one seen.
        Map<String, HiReqTemplate> map = new HashMap<>();
        for (HostIntegrityTemplateLibraryObject tempObj : hiTemplibObjList) {
            if (tempObj.getPlatform().equalsIgnoreCase("Mac")) {
                HiReqTemplateLibrary templateLib = (HiReqTemplateLibrary) tempObj.getSchemaObj();
                if (templateLib.getOptHiReqTemplateGroupArray() != null) {
                    Vector<HiReqTemplateGroup> templateGroups = templateLib
                            .getOptHiReqTemplateGroupArray().getHiReqTemplateGroup();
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

}
