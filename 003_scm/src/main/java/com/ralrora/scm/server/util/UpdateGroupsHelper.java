/*
 * Turns the software deployment policies assigned to client groups into UpdateGroups messages and
 * posts them over HTTP to the client transport endpoint. Group data comes in one of three ways. It
 * can be a full depth-first walk of every domain's group tree, giving a Refresh message. It can be
 * a map of changed group ids to domain GUIDs, giving a Change message. Or it can be ready
 * PackageInfoCollector objects keyed by group id, which are posted in batches of up to 200 groups.
 * In each case a PackageInfoCollector sorts a policy's enabled, unsuspended packages into Windows
 * legacy, Windows new, Mac and ODC lists, pairs new Windows packages with matching legacy ones,
 * and emits ClientPackage and AlternateClientPackage entries that carry OS version ranges. The two
 * builder methods return their message rather than sending it; a caller can pass it to the
 * UpdateGroups overload of sendUpdateGroupsInformationToSecars.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.secars.AlternateClientPackage;
import com.ralrora.scm.common.configobject.secars.ClientPackage;
import com.ralrora.scm.common.configobject.secars.Group;
import com.ralrora.scm.common.configobject.secars.OSReq;
import com.ralrora.scm.common.configobject.secars.UpdateGroups;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.util.AutoUpgradeUtils;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;

/**
 * Holds no instance state, so one instance can serve any number of calls.
 */
public final class UpdateGroupsHelper
{
    /**
     * Maximum number of groups in one message sent by updateInforByBatch; for example, 450
     * non-null collectors are sent as three messages of 200, 200 and 50 groups.
     */
    private static final int GROUP_BATCH_UPDATE_NUMBER = 200;
    /**
     * Stands in for empty platform, language, source path, product and moniker values, so two
     * packages that both lack a platform compare as equal in buildPkgMap.
     */
    private static final String BLANK = "";
    public UpdateGroupsHelper()
    {

    }

    /**
     * Builds a Refresh message covering every group of every domain listed by the config root. For
     * each domain reference it loads the domain, follows the domain's reference to its client
     * group tree, and walks that tree from its top group through getAllGroupInfo. References that
     * resolve to no domain are skipped. Groups whose policies yield no client package are left
     * out, so an environment without deployments gives a Refresh message with no groups.
     */
    public UpdateGroups getFreshAllGroupsPKGInfo(ConfigManager manager) throws Exception
    {
        SemConfigRoot root = manager.getSemConfigRootObject();

        SemDomainArray domainArray = root.getSemDomainArray();
        List<Group> groups = new ArrayList<Group>();
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++)
        {
            ObjReference reference = domainArray.getObjReference(i);
            SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()));
            if (domain != null)
            {
                ObjReference groupObj = domain.getObjReference();
                // The tree is looked up by its own id and the owning domain id, and that domain
                // GUID is passed down so each group's policies are resolved in the same domain.
                SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupObj.getTargetId()),
                        new GUID(domain.getId()));
                SemClientGroup globalGroup = scgt.getSemClientGroup();
                getAllGroupInfo(manager, globalGroup, groups, new GUID(domain.getId()));
            }
        }
        UpdateGroups ret = new UpdateGroups();
        ret.setAction(UpdateGroups.Refresh);
        if (groups.size() > 0)
        {
            // Groups are added in the parent-before-child order getAllGroupInfo collected them.
            for (Group groupInfo : groups)
            {
                ret.addGroup(groupInfo);
            }
        }
        return ret;

    }

    public UpdateGroups getFreshGroupsPKGInfo(ConfigManager manager, Map<String, GUID> changedGroupDomainMap) throws Exception
    {
        // Returns null for a null or empty map, so callers must check before sending.
        if (changedGroupDomainMap == null || changedGroupDomainMap.size() <= 0)
            return null;
        UpdateGroups ret = new UpdateGroups();
        ret.setAction(UpdateGroups.Change);
        Set<Entry<String, GUID>> entrySet = changedGroupDomainMap.entrySet();
        for (Entry<String, GUID> entry : entrySet)
        {
            GUID domainGUID = entry.getValue();
            String groupId = entry.getKey();
            // Each group is reloaded from its domain's stored tree; a group id no longer found
            // there is dropped from the message.
            SemClientGroup changedGroup = getGroupFromDB(domainGUID, groupId);
            if (changedGroup != null)
            {
                Group groupInfo = getGroupInfoForRefresh(manager, changedGroup, domainGUID);
                // Null means the group has no policy, no deployment policy reference or no client
                // package. Unlike the full refresh, such a group is still sent, as a Refresh entry
                // with only its GUID and no packages.
                if (groupInfo == null)
                {
                    groupInfo = new Group();
                    groupInfo.setGUID(groupId);
                    groupInfo.setAction(Group.Refresh);
                }
                ret.addChild(groupInfo);
            }
        }
        return ret;
    }

    /**
     * Support batch update, by default 200 groups in a batch, post to SECARS
     * 
     * @param changedGroupInfoCollectorMap
     * @throws Exception
     */
    private void updateInforByBatch(Map<String, PackageInfoCollector> changedGroupInfoCollectorMap) throws Exception
    {
        // Nothing is sent for a null or empty map.
        if (changedGroupInfoCollectorMap == null || changedGroupInfoCollectorMap.size() <= 0)
            return;

        // Counts groups added to the current message; it resets after each send, so no message
        // holds more than GROUP_BATCH_UPDATE_NUMBER groups.
        int count = 0;
        UpdateGroups ret = new UpdateGroups();
        ret.setAction(UpdateGroups.Change);
        Set<Entry<String, PackageInfoCollector>> entrySet = changedGroupInfoCollectorMap.entrySet();
        for (Entry<String, PackageInfoCollector> entry : entrySet)
        {
            String groupId = entry.getKey();

            PackageInfoCollector collector = entry.getValue();
            // A null collector is skipped and not counted, so that group gets no entry at all.
            if (collector != null)
            {
                List<ClientPackage> clientPackages = new ArrayList<ClientPackage>();
                List<AlternateClientPackage> alternateClinetPackages = new ArrayList<AlternateClientPackage>();
                // Fills both lists. If the collector filtered out every package, both lists stay
                // empty.
                collector.generatePackageInfoForSecars(clientPackages, alternateClinetPackages);
                Group groupInfo = new Group();
                groupInfo.setGUID(groupId);
                groupInfo.setAction(Group.Refresh);
                // Alternates are attached only when a client package exists. A group with no
                // packages is still sent as a Refresh entry carrying just its GUID.
                if (clientPackages.size() > 0)
                {
                    for (ClientPackage pkg : clientPackages)
                    {
                        groupInfo.addClientPackage(pkg);
                    }
                    for (AlternateClientPackage pkg : alternateClinetPackages)
                    {
                        groupInfo.addAlternateClientPackage(pkg);
                    }
                }
                ret.addChild(groupInfo);
                count++;
            }
            // Checked after every entry, including skipped ones. Because count grows only for
            // added groups, a batch is sent right after its 200th group.
            if (count >= GROUP_BATCH_UPDATE_NUMBER)
            {
                ServerLogger.debugThreadInfo("UpdateGroupsHelper updateInforByBatch ");
                sendUpdateGroupsInformationToSecars(ret);
                // A fresh message is needed because the one just sent still holds the previous
                // batch's groups.
                ret = new UpdateGroups();
                ret.setAction(UpdateGroups.Change);
                count = 0;
            }
        }
        // Sends the remainder. When the group total is an exact multiple of 200, count is 0 here
        // and no empty message is posted.
        if (count > 0)
        {
            ServerLogger.debugThreadInfo("UpdateGroupsHelper updateInforByBatch>>final batch.");
            sendUpdateGroupsInformationToSecars(ret);
        }
    }

    /**
     * 
     * <p>
     * Updates groups to secars.<br>
     * 
     * The changedGroupInfoCollectorMap contains changed groups' information.<br>
     * Construct xml format, and post it to secars<p>
     */
    public void sendUpdateGroupsInformationToSecars(Map<String, PackageInfoCollector> changedGroupInfoCollectorMap)
    {
        try
        {
            // Any exception while building or sending a batch is logged and swallowed, so callers
            // get no failure signal. Batches already posted before the failure stay posted.
            updateInforByBatch(changedGroupInfoCollectorMap);
        } catch (Exception ex)
        {
            ServerLogger.log(ex);
        }
    }

    /**
     * 
     * Calls to send single/batch UpdateGroups to secar
     * 
     * @param updateGroupInfo
     */
    public void sendUpdateGroupsInformationToSecars(UpdateGroups updateGroupInfo)
    {
        HttpURLConnection httpConn = null;
        OutputStream os = null;

        try
        {
            // A null message returns silently. Every other failure (non-200 reply, I/O error) is
            // logged rather than thrown.
            if (updateGroupInfo == null)
            {
                return;
            }

            // The message is serialized once, and the same string is both logged at debug level
            // and posted.
            String informationStr = updateGroupInfo.getString();
            ServerLogger.debugThreadInfo("update group info:" + informationStr);
            // The fixed action query parameter is appended to the shared client transport URL.
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=321";
            ServerLogger.debugThreadInfo("UpdateGroupsHelper.sendUpdateGroupsInformationToSecars url = : " + url);
            httpConn = (HttpURLConnection)new URL(url).openConnection();
            // Output must be enabled and the method set before getOutputStream, because that call
            // opens the connection.
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("content-type", "application/binary");

            os = httpConn.getOutputStream();
            // Encoded as UTF-8 regardless of the platform default charset.
            os.write(informationStr.getBytes("UTF-8"));
            // Closing the stream completes the request body before getResponseCode waits for the
            // reply.
            os.close();

            // Any status other than 200, including other 2xx codes, is logged as a failure.
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                ServerLogger.log(Level.SEVERE, "UpdateGroupsHelper.sendUpdateGroupsInformationToSecars"
                        + " connect to secars failed: " + httpConn.getResponseMessage());
                return;
            }
            ServerLogger.debugThreadInfo("UpdateGroupsHelper update groups information to secars successfully.");
        } catch (Exception e)
        {
            ServerLogger.log(Level.SEVERE, e); // common http request failure
        } finally
        {
            // Runs on every path once a connection object exists, including the early return after
            // a bad status.
            if (httpConn != null)
            {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Converts a version value to a decimal string. Long.decode accepts decimal, hex with a 0x, 0X
     * or # prefix, and octal with a leading 0, so "0x0A" gives "10" and "010" gives "8". Empty
     * input returns "0". Input that does not parse or overflows a long, such as "6.1", is logged
     * and also returns "0", so a bad bound becomes 0 instead of failing the message.
     */
    public static String parseVersionValue(String versionValue)
    {
        String retValue = "0"; // for default value

        if (!StringUtilities.isEmpty(versionValue))
        {
            try
            {
                retValue = String.valueOf(Long.decode(versionValue).longValue());
            } catch (NumberFormatException e)
            {
                ServerLogger.log(Level.SEVERE, e.getMessage());
            }
        }
        return retValue;
    }

    private SemClientGroup getGroupFromDB(GUID domainGUID, String groupID) throws Exception
    {
        // Reads the tree through GroupManager rather than a ConfigManager, passing null as the
        // second argument, then finds the group in that tree by id.
        SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(domainGUID, null);
        return GroupManager.retrieveGroupById(groupTree, groupID);
    }

    /**
     * Depth-first pre-order walk: a group's own entry is added before any of its subgroups, so a
     * parent always precedes its children in the list. Groups with no client packages are skipped,
     * but their subgroups are still visited. Recursion depth equals the depth of the tree.
     */
    private void getAllGroupInfo(ConfigManager manager, SemClientGroup group, List<Group> groups, GUID domainGUID)
            throws Exception
    {
        Group groupInfo = getGroupInfoForRefresh(manager, group, domainGUID);
        if (groupInfo != null)
        {
            groups.add(groupInfo);
        }
        for (int i = 0; i < group.getSemClientGroupCount(); i++)
        {
            SemClientGroup subGroup = group.getSemClientGroup(i);
            getAllGroupInfo(manager, subGroup, groups, domainGUID);
        }
    }

    /**
     * Follows group, then group policy, then its SoftwareDeploymentPolicy reference, then the
     * policy object, then the collected packages. Returns null if any link is missing or no client
     * package results.
     */
    private Group getGroupInfoForRefresh(ConfigManager manager, SemClientGroup group, GUID domainGUID) throws Exception
    {
        SemGroupPolicy groupPolicy = Spa50CompilerHandler.getSemGroupPolicy(group, domainGUID);
        if (groupPolicy != null)
        {
            ObjReference sofewareDeployRef = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
            if (sofewareDeployRef != null)
            {
                SoftwareDeploymentPolicy deployPolicy = manager.getSoftwareDeploymentPolicyObject(new GUID(sofewareDeployRef
                        .getTargetId()), domainGUID);
                List<ClientPackage> clientPackages = new ArrayList<ClientPackage>();
                List<AlternateClientPackage> alternateClinetPackages = new ArrayList<AlternateClientPackage>();
                getAllAvailableClientPackageInfo(deployPolicy, manager, domainGUID, clientPackages, alternateClinetPackages);
                // Only client packages are checked, because the collector adds an alternate entry
                // only together with a client entry, so no alternate is dropped here.
                if (clientPackages.size() > 0)
                {
                    Group groupInfo = new Group();
                    groupInfo.setGUID(group.getId());
                    groupInfo.setAction(Group.Refresh);
                    for (ClientPackage pkg : clientPackages)
                    {
                        groupInfo.addClientPackage(pkg);
                    }
                    for (AlternateClientPackage pkg : alternateClinetPackages)
                    {
                        groupInfo.addAlternateClientPackage(pkg);
                    }
                    return groupInfo;
                }
            }
        }
        return null;
    }

    /**
     * Puts every entity of the policy into one new collector, so buildPkgMap pairs legacy and new
     * packages across that whole policy. Results are appended to the caller's lists; a policy with
     * no entities leaves them unchanged.
     */
    private void getAllAvailableClientPackageInfo(SoftwareDeploymentPolicy deployPolicy, ConfigManager manager,
            GUID domainGUID, List<ClientPackage> clientPackages, List<AlternateClientPackage> alternateClinetPackages)
            throws Exception
    {
        int entityCount = deployPolicy.getSoftwareDeploymentEntityCount();
        if (entityCount > 0)
        {
            PackageInfoCollector collector = new PackageInfoCollector(manager);
            for (int i = 0; i < entityCount; i++)
            {
                collector.addSoftwareDeploymentEntity(deployPolicy.getSoftwareDeploymentEntity(i));
            }
            collector.generatePackageInfoForSecars(clientPackages, alternateClinetPackages);
        }
    }

    /**
     * Gathers the packages of a set of deployment entities and turns them into client and
     * alternate entries. Call addSoftwareDeploymentEntity or addPackages for every entity first,
     * then generatePackageInfoForSecars. Generation runs buildPkgMap, which moves matched pairs
     * out of the Windows lists into pkgMap, so the has and get methods give different answers
     * before and after it.
     */
    public static class PackageInfoCollector
    {
        /**
         * Windows packages whose version is below 12.1.0.0.
         */
        private List<SoftwarePackage>              winLegacyPackages;
        private List<SoftwarePackage>              winNewPackages;
        private List<SoftwarePackage>              macPackages;
        /**
         * Packages of type 300, split between these two lists by the Mac check.
         */
        private List<SoftwarePackage>              odcWinPackages;
        private List<SoftwarePackage>              odcMacPackages;
        /**
         * Filled by buildPkgMap: maps each paired new Windows package to the legacy package
         * matching it in type, platform and language.
         */
        private Map<SoftwarePackage, SoftwarePackage> pkgMap;
        /**
         * Deployment source of each added package, keyed by the package object, read back when
         * entries are generated.
         */
        private Map<SoftwarePackage, PackageSource>  packageSourceMap;
        private ConfigManager                         cfgManager = null;

        /**
         * Selects which OS range set generateClientPackage attaches; Windows is further split by
         * platform and version.
         */
        private enum PACKAGE_TYPE
        {
            Windows, Mac, ODC_Win, ODC_Mac
        }

        public PackageInfoCollector(ConfigManager manager)
        {
            cfgManager = manager;
            winLegacyPackages = new ArrayList<SoftwarePackage>();
            winNewPackages = new ArrayList<SoftwarePackage>();
            macPackages = new ArrayList<SoftwarePackage>();
            odcWinPackages = new ArrayList<SoftwarePackage>();
            odcMacPackages = new ArrayList<SoftwarePackage>();
            pkgMap = new HashMap<SoftwarePackage, SoftwarePackage>();
            packageSourceMap = new HashMap<SoftwarePackage, PackageSource>();
        }

        /**
         * The optional enable flag overrides the default. The entity must also link a
         * SoftwarePackage under the TargetSoftwarePackageLink name, the package must load (without
         * a domain GUID), and its suspended flag, optional over default, must be false. An entity
         * that fails any check is ignored without error.
         */
        public void addSoftwareDeploymentEntity(SoftwareDeploymentEntity entity) throws Exception
        {
            Boolean enabled = entity.getOptEnable();
            if (enabled == null)
            {
                enabled = entity.getDefEnable();
            }
            if (enabled == true)
            {
                ObjReference packageRef = entity.getObjReferenceByTypeAndName("SoftwarePackage",
                        "TargetSoftwarePackageLink");
                if (packageRef == null)
                {
                    return;
                }
                SoftwarePackage softwarePackage = cfgManager.getSoftwarePackageObject(new GUID(packageRef.getTargetId()),
                        null);
                if (softwarePackage != null)
                {
                    Boolean suspended = softwarePackage.getOptSuspended();
                    if (suspended == null)
                    {
                        suspended = softwarePackage.getDefSuspended();
                    }
                    if (suspended == false)
                    {
                        addPackages(softwarePackage, entity);
                    }
                }
            }
        }

        /**
         * Skips packages AutoUpgradeUtils treats as SSEP and files every other package in exactly
         * one list. Type 300 goes to ODC Mac or ODC Windows. Other types go to Mac, Windows legacy
         * or Windows new. For example, a type 300 Windows package goes to odcWinPackages whatever
         * its version. Calling this directly bypasses the enable and suspend checks.
         */
        public void addPackages(SoftwarePackage softwarePackage, SoftwareDeploymentEntity entity)
        {
            if (AutoUpgradeUtils.isSSEPSoftwarePackage(softwarePackage))
                return;
            PackageSource packageSource = entity.getPackageSource();
            // Recorded before classification, so both generator methods can look up the source for
            // a package from any list.
            packageSourceMap.put(softwarePackage, packageSource);
            PackageInfo packageInfo = softwarePackage.getPackageInfo();
            int type = packageInfo.getType();
            if (type == 300)
            { // ODC
                if (AutoUpgradeUtils.isMacSoftwarePackage(softwarePackage))
                { // ODC Mac
                    odcMacPackages.add(softwarePackage);
                }
                else
                { // ODC Win
                    odcWinPackages.add(softwarePackage);
                }
            }
            else
            {
                if (AutoUpgradeUtils.isMacSoftwarePackage(softwarePackage))
                {
                    macPackages.add(softwarePackage);
                }
                else if (isClientPkgBeforeAmber(softwarePackage))
                {
                    winLegacyPackages.add(softwarePackage);
                }
                else
                {
                    winNewPackages.add(softwarePackage);
                }
            }
        }

        public boolean hasNewWinPackages()
        {
            return (winNewPackages.size() > 0);
        }

        public boolean hasLegacyWinPackages()
        {
            return (winLegacyPackages.size() > 0);
        }

        /**
         * True once buildPkgMap has paired at least one new package with a legacy one; before that
         * call it is false for a new collector.
         */
        public boolean containMultipleVersionPackages()
        {
            return (pkgMap.size() > 0);
        }

        /**
         * The getters return the live lists and map, so callers see, and can change, the
         * collector's state.
         */
        public List<SoftwarePackage> getWinNewPackages()
        {
            return winNewPackages;
        }

        public List<SoftwarePackage> getWinLegacyPackages()
        {
            return winLegacyPackages;
        }

        public Map<SoftwarePackage, SoftwarePackage> getPkgMap()
        {
            return pkgMap;
        }

        /**
         * Emits entries in a fixed order: unpaired new Windows, unpaired legacy Windows, paired
         * new Windows, then ODC Windows, ODC Mac and Mac. Each unpaired legacy package yields a
         * client entry plus an alternate entry of itself. Each pair yields a client entry for the
         * new package and an alternate entry for the legacy one. Results are appended to the given
         * lists.
         */
        public void generatePackageInfoForSecars(List<ClientPackage> clientPackages,
                List<AlternateClientPackage> alternateClientPackages)
        {
            // Must run first, so paired packages have left the Windows lists and are emitted only
            // once, through pkgMap.
            buildPkgMap();
            if (hasNewWinPackages())
            {
                for (SoftwarePackage pkg : winNewPackages)
                {
                    clientPackages.add(generateClientPackage(pkg, PACKAGE_TYPE.Windows));

                }
            }
            if (hasLegacyWinPackages())
            {
                for (SoftwarePackage pkg : winLegacyPackages)
                {
                    PackageInfo packageInfo = pkg.getPackageInfo();
                    String requestcheckSum = packageInfo.getChecksum();
                    clientPackages.add(generateClientPackage(pkg, PACKAGE_TYPE.Windows));
                    // The request checksum is the package's own checksum here, so the alternate
                    // and client entries share one checksum.
                    alternateClientPackages.add(generateAlternateClientPackage(pkg, requestcheckSum));
                }
            }
            if (containMultipleVersionPackages())
            {
                // Iterates a HashMap key set, so the order of paired entries is not fixed.
                Set<SoftwarePackage> newPkgSet = pkgMap.keySet();
                for (SoftwarePackage newPkg : newPkgSet)
                {
                    SoftwarePackage legacyPkg = pkgMap.get(newPkg);
                    ClientPackage clientPkg = generateClientPackage(newPkg, PACKAGE_TYPE.Windows);
                    clientPackages.add(clientPkg);

                    PackageInfo packageInfo = newPkg.getPackageInfo();
                    String requestcheckSum = packageInfo.getChecksum();

                    // Links the legacy package to the new one by the new package's checksum. For
                    // example, a new checksum A and a legacy checksum B give an alternate entry
                    // with request checksum A and checksum B.
                    AlternateClientPackage alternateClientPkg = generateAlternateClientPackage(legacyPkg, requestcheckSum);
                    alternateClientPackages.add(alternateClientPkg);

                }
            }
            for (SoftwarePackage pkg : odcWinPackages)
            {
                clientPackages.add(generateClientPackage(pkg, PACKAGE_TYPE.ODC_Win));
            }
            for (SoftwarePackage pkg : odcMacPackages)
            {
                clientPackages.add(generateClientPackage(pkg, PACKAGE_TYPE.ODC_Mac));
            }
            for (SoftwarePackage pkg : macPackages)
            {
                clientPackages.add(generateClientPackage(pkg, PACKAGE_TYPE.Mac));
            }
        }

        /**
         * For each new Windows package, takes the first legacy package with the same type,
         * platform and language, with empty values compared as BLANK. For example, a 14.0 WIN64BIT
         * package and a 12.0 WIN64BIT package with the same language and type are paired, and both
         * leave their lists. The legacy list is not changed during matching, so two new packages
         * can both pair with the same legacy package.
         */
        public void buildPkgMap()
        {

            for (SoftwarePackage newPkg : winNewPackages)
            {
                PackageInfo packageInfo = newPkg.getPackageInfo();
                int newPkgType = packageInfo.getType();
                String newPkgPlatform = StringUtilities.isEmpty(packageInfo.getOptPlatformType()) ? BLANK : packageInfo
                        .getOptPlatformType();
                String newPkgLanguage = StringUtilities.isEmpty(packageInfo.getOptLanuage()) ? BLANK : packageInfo
                        .getOptLanuage();
                for (SoftwarePackage legacyPkg : winLegacyPackages)
                {
                    PackageInfo legacyPackageInfo = legacyPkg.getPackageInfo();
                    int legacyPkgType = legacyPackageInfo.getType();

                    String legacyPkgPlatform = StringUtilities.isEmpty(legacyPackageInfo.getOptPlatformType()) ? BLANK
                            : legacyPackageInfo.getOptPlatformType();
                    String legacyPkgLanguage = StringUtilities.isEmpty(legacyPackageInfo.getOptLanuage()) ? BLANK
                            : legacyPackageInfo.getOptLanuage();

                    if ((newPkgType == legacyPkgType) && newPkgPlatform.equals(legacyPkgPlatform)
                            && newPkgLanguage.equals(legacyPkgLanguage))
                    {
                        pkgMap.put(newPkg, legacyPkg);
                        // Stops at the first match, so each new package gets at most one legacy
                        // partner.
                        break;
                    }
                }
            }
            // Removal waits until matching is done, because removing from winNewPackages inside
            // its own for-each loop would throw ConcurrentModificationException.
            Set<SoftwarePackage> newPkgSet = pkgMap.keySet();
            for (SoftwarePackage newPkg : newPkgSet)
            {
                SoftwarePackage legacyPkg = pkgMap.get(newPkg);
                winNewPackages.remove(newPkg);
                winLegacyPackages.remove(legacyPkg);
            }
        }

        /**
         * Adds one OSReq per entry of the Win32 legacy range list, passing MinVersion and
         * MaxVersion through parseVersionValue, so a bound that does not parse becomes "0".
         */
        private void addLegacyWin32OSReqToClientPackage(ClientPackage clientpkg)
        {
            for (Map<String, String> versionMap : AutoUpgradeUtils.getWin32LegacyInfo())
            {
                OSReq osReq = new OSReq();
                osReq.setMinVersion(parseVersionValue(versionMap.get("MinVersion")));
                osReq.setMaxVersion(parseVersionValue(versionMap.get("MaxVersion")));
                clientpkg.addOSReq(osReq);
            }
        }

        /**
         * Same pattern, using the Win64 legacy range list.
         */
        private void addLegacyWin64OSReqToClientPackage(ClientPackage clientpkg)
        {
            for (Map<String, String> versionMap : AutoUpgradeUtils.getWin64LegacyInfo())
            {
                OSReq osReq = new OSReq();
                osReq.setMinVersion(parseVersionValue(versionMap.get("MinVersion")));
                osReq.setMaxVersion(parseVersionValue(versionMap.get("MaxVersion")));
                clientpkg.addOSReq(osReq);
            }
        }

        private void addDefaultWin32OSReqToClientPackage(ClientPackage clientpkg)
        {
            for (Map<String, String> versionMap : AutoUpgradeUtils.getWin32DefaultInfo())
            {
                OSReq osReq = new OSReq();
                osReq.setMinVersion(parseVersionValue(versionMap.get("MinVersion")));
                osReq.setMaxVersion(parseVersionValue(versionMap.get("MaxVersion")));
                clientpkg.addOSReq(osReq);
            }
        }

        private void addDefaultWin64OSReqToClientPackage(ClientPackage clientpkg)
        {
            for (Map<String, String> versionMap : AutoUpgradeUtils.getWin64DefaultInfo())
            {
                OSReq osReq = new OSReq();
                osReq.setMinVersion(parseVersionValue(versionMap.get("MinVersion")));
                osReq.setMaxVersion(parseVersionValue(versionMap.get("MaxVersion")));
                clientpkg.addOSReq(osReq);
            }
        }

        /**
         * Same pattern, using the Mac range list.
         */
        private void addMacOSReqToClientPackage(ClientPackage clientpkg)
        {
            for (Map<String, String> versionMap : AutoUpgradeUtils.getMacDefaultInfo())
            {
                OSReq osReq = new OSReq();
                osReq.setMinVersion(parseVersionValue(versionMap.get("MinVersion")));
                osReq.setMaxVersion(parseVersionValue(versionMap.get("MaxVersion")));
                clientpkg.addOSReq(osReq);
            }
        }

        /**
         * Same pattern, using the ODC Windows range list.
         */
        private void addODCWinOSReqToClientPackage(ClientPackage clientpkg)
        {
            for (Map<String, String> versionMap : AutoUpgradeUtils.getODCWinDefaultInfo())
            {
                OSReq osReq = new OSReq();
                osReq.setMinVersion(parseVersionValue(versionMap.get("MinVersion")));
                osReq.setMaxVersion(parseVersionValue(versionMap.get("MaxVersion")));
                clientpkg.addOSReq(osReq);
            }
        }

        /**
         * Same pattern, using the ODC Mac range list.
         */
        private void addODCMacOSReqToClientPackage(ClientPackage clientpkg)
        {
            for (Map<String, String> versionMap : AutoUpgradeUtils.getODCMacDefaultInfo())
            {
                OSReq osReq = new OSReq();
                osReq.setMinVersion(parseVersionValue(versionMap.get("MinVersion")));
                osReq.setMaxVersion(parseVersionValue(versionMap.get("MaxVersion")));
                clientpkg.addOSReq(osReq);
            }
        }

        /**
         * Same as the Win32 legacy client variant but attaches to an alternate entry. Alternates
         * always get legacy ranges, whatever the package version.
         */
        private void addLegacy32OSReqToAlternateClientPackage(AlternateClientPackage clientPkg)
        {
            for (Map<String, String> versionMap : AutoUpgradeUtils.getWin32LegacyInfo())
            {
                OSReq osReq = new OSReq();

                osReq.setMinVersion(parseVersionValue(versionMap.get("MinVersion")));
                osReq.setMaxVersion(parseVersionValue(versionMap.get("MaxVersion")));
                clientPkg.addOSReq(osReq);
            }
        }

        /**
         * Same pattern for alternate entries, using the Win64 legacy range list.
         */
        private void addLegacy64OSReqToAlternateClientPackage(AlternateClientPackage clientPkg)
        {
            for (Map<String, String> versionMap : AutoUpgradeUtils.getWin64LegacyInfo())
            {
                OSReq osReq = new OSReq();

                osReq.setMinVersion(parseVersionValue(versionMap.get("MinVersion")));
                osReq.setMaxVersion(parseVersionValue(versionMap.get("MaxVersion")));
                clientPkg.addOSReq(osReq);
            }
        }

        private boolean isClientPkgBeforeAmber(SoftwarePackage softwarePackage)
        {
            if (softwarePackage.getPackageInfo() != null)
            {
                String pkgVersion = softwarePackage.getPackageInfo().getVersion();
                if (!StringUtilities.isEmpty(pkgVersion))
                {
                    if (Utility.compareVersion(pkgVersion, "12.1.0.0") < 0) { return true; }
                }
            }
            return false;
        }

        private ClientPackage generateClientPackage(SoftwarePackage pkg, PACKAGE_TYPE packageType)
        {
            ClientPackage clientPackage = new ClientPackage();
            PackageInfo packageInfo = pkg.getPackageInfo();

            // Recorded by addPackages for every package that reaches the lists; its external URL
            // becomes the package source path.
            PackageSource packageSource = packageSourceMap.get(pkg);

            String type = String.valueOf(packageInfo.getType());
            String version = packageInfo.getVersion();
            String checkSum = packageInfo.getChecksum();
            String platForm = StringUtilities.isEmpty(packageInfo.getOptPlatformType()) ? BLANK : packageInfo
                    .getOptPlatformType();
            String language = StringUtilities.isEmpty(packageInfo.getOptLanuage()) ? BLANK : packageInfo.getOptLanuage();
            String packageSourcePath = StringUtilities.isEmpty(packageSource.getOptPackageSourceExternalUrl()) ? BLANK
                    : packageSource.getOptPackageSourceExternalUrl();
            clientPackage.setAction(ClientPackage.Add);
            clientPackage.setType(type);
            clientPackage.setVersion(version);
            clientPackage.setChecksum(checkSum);
            clientPackage.setLanguage(language);
            clientPackage.setPlatform(platForm);
            clientPackage.setPackageSourcePath(packageSourcePath);

            // Product and moniker come from the optional LU info; without it both are blank.
            PackageLuInfo packageLuInfo = packageInfo.getOptPackageLuInfo();
            if (packageLuInfo != null)
            {
                clientPackage.setProduct(packageLuInfo.getClientProduct());
                clientPackage.setClientMoniker(packageLuInfo.getClientMoniker());
            }
            else
            {
                clientPackage.setProduct(BLANK);
                clientPackage.setClientMoniker(BLANK);
            }
            if (PACKAGE_TYPE.Mac == packageType)
            {
                this.addMacOSReqToClientPackage(clientPackage);
            }
            else if (PACKAGE_TYPE.ODC_Win == packageType)
            {
                this.addODCWinOSReqToClientPackage(clientPackage);
            }
            else if (PACKAGE_TYPE.ODC_Mac == packageType)
            {
                this.addODCMacOSReqToClientPackage(clientPackage);
            }
            else if (!StringUtilities.isEmpty(platForm))
            {
                if ("WIN32BIT".equals(platForm))
                {
                    if (this.isClientPkgBeforeAmber(pkg))
                    {
                        this.addLegacyWin32OSReqToClientPackage(clientPackage);
                    }
                    else
                    {
                        this.addDefaultWin32OSReqToClientPackage(clientPackage);
                    }
                }
                else if ("WIN64BIT".equals(platForm))
                {
                    if (this.isClientPkgBeforeAmber(pkg))
                    {
                        this.addLegacyWin64OSReqToClientPackage(clientPackage);
                    }
                    else
                    {
                        this.addDefaultWin64OSReqToClientPackage(clientPackage);
                    }
                }
            }
            return clientPackage;
        }

        /**
         * Builds the same fields as generateClientPackage, plus the caller's request checksum that
         * ties this alternate to a client entry. Only WIN32BIT and WIN64BIT get OS ranges, always
         * the legacy sets. Mac and ODC packages never reach this method, because it is called only
         * for legacy Windows packages.
         */
        private AlternateClientPackage generateAlternateClientPackage(SoftwarePackage pkg, String requestChecksum)
        {
            AlternateClientPackage alternateClientPackage = new AlternateClientPackage();
            PackageInfo packageInfo = pkg.getPackageInfo();

            PackageSource packageSource = packageSourceMap.get(pkg);

            String type = String.valueOf(packageInfo.getType());
            String version = packageInfo.getVersion();
            String checkSum = packageInfo.getChecksum();
            String platForm = StringUtilities.isEmpty(packageInfo.getOptPlatformType()) ? BLANK : packageInfo
                    .getOptPlatformType();
            String language = StringUtilities.isEmpty(packageInfo.getOptLanuage()) ? BLANK : packageInfo.getOptLanuage();
            String packageSourcePath = StringUtilities.isEmpty(packageSource.getOptPackageSourceExternalUrl()) ? BLANK
                    : packageSource.getOptPackageSourceExternalUrl();
            alternateClientPackage.setAction(ClientPackage.Add);
            alternateClientPackage.setRequestChecksum(requestChecksum);
            alternateClientPackage.setType(type);
            alternateClientPackage.setVersion(version);
            alternateClientPackage.setChecksum(checkSum);
            alternateClientPackage.setLanguage(language);
            alternateClientPackage.setPlatform(platForm);
            alternateClientPackage.setPackageSourcePath(packageSourcePath);

            PackageLuInfo packageLuInfo = packageInfo.getOptPackageLuInfo();
            if (packageLuInfo != null)
            {
                alternateClientPackage.setProduct(packageLuInfo.getClientProduct());
                alternateClientPackage.setClientMoniker(packageLuInfo.getClientMoniker());
            }
            else
            {
                alternateClientPackage.setProduct(BLANK);
                alternateClientPackage.setClientMoniker(BLANK);
            }

            if (!StringUtilities.isEmpty(platForm))
            {
                if ("WIN32BIT".equals(platForm))
                {
                    this.addLegacy32OSReqToAlternateClientPackage(alternateClientPackage);
                }
                else if ("WIN64BIT".equals(platForm))
                {
                    this.addLegacy64OSReqToAlternateClientPackage(alternateClientPackage);
                }
            }
            return alternateClientPackage;
        }

    }
}
