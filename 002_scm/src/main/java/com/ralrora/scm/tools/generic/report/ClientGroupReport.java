/*
 * Writes a client-group summary for every SemDomain into
 * serverHome/logs/SepmReport_Policy_ClientGroup.txt, reading configuration from a read-only
 * ConfigManager and client counts from the sem_client table. For each domain, buildupPolicyPool
 * first records the ids held in the domain's policy pools, and then the private report(groupTree,
 * domainId) resets the shared counters and walks the group tree recursively, parents before
 * children. Each group adds computer and user counts, while groups with their own policy also
 * gather location, heartbeat and applied-policy data. Totals are written first, followed by the
 * per-group lines buffered in groupDetail.
 */
package com.ralrora.scm.tools.generic.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Counts client group information.
 * It reports:
 * - Total client (computer/user) count
 * - Total group count and non-inherited group(has its own policy) count
 * - Total location count
 * - Maximum location count for a group
 * - Total policy applied for all locations
 * Report information to a report file.
 */
public class ClientGroupReport extends Report {
    /**
     * One read-only manager serves every object lookup in the report: domains, group trees, group
     * policies, agent policies and location configs.
     */
    private ConfigManager manager = ConfigManager.getReadonlyConfigManager();
    /**
     * These counters are shared by all groups of one domain; report(groupTree, domainId) zeroes
     * them before each domain and the recursive walk accumulates into them.
     */
    private int groupCount;
    private int nonInhgroupCount;
    private int locationCount;
    /**
     * Counts only the locations of groups with their own policy, while locationCount also adds,
     * for each inherited group, the location count of its nearest non-inherited ancestor.
     */
    private int nonInhLocationCount;
    private int maxLocationCount;
    /**
     * Number of non-inherited groups whose location count equals maxLocationCount; kept in step by
     * reportMaxLocation.
     */
    private int maxLocationGroupCount;
    private int computerCount;
    private int userCount;

    /**
     * Maps a policy type to the target ids referenced by the domain's object pools. It is rebuilt
     * for each domain, and getPolicyCount uses it to split ids into shared (in the pool) and
     * non-shared.
     */
    private HashMap<String, Set<String>> policyPool = new HashMap<String, Set<String>>();
    /**
     * Maps a target type to the distinct policy ids applied to any location of any non-inherited
     * group in the current domain.
     */
    private HashMap<String, Set<String>> policyForGroup = new HashMap<String, Set<String>>();
    /**
     * Maps a non-inherited group id to its location count. Inherited descendants read it, which
     * works because the walk records a parent before it visits the children.
     */
    private HashMap<String, Integer> locationForNonInhGroup = new HashMap<String, Integer>();

    /**
     * Per-group lines are buffered here so that they can be printed after the domain totals.
     */
    private List<String> groupDetail = new ArrayList<String>();

    /**
     * Constructor.
     * 
     * @param serverHome
     *            The SEPM working directory.
     * @throws Exception
     */
    public ClientGroupReport(String serverHome) throws Exception {
        logger.log(Level.SEVERE, "Client Group Report begin.");

        try {
            // The reporter must be opened before any report call, because every line goes to this
            // file.
            initReporter(serverHome + File.separator + "logs" + File.separator
                    + "SepmReport_Policy_ClientGroup.txt");

            report("", true);
            report("====================================================", true);
            report("Client Group Report", true);
            report("====================================================", true);

            // The whole domain walk runs inside the constructor. A failure is logged and rethrown,
            // and the finally block closes the reporter on both paths.
            report();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred in Client Group Report ", e);
            throw e;
        } finally {
            closeReporter();
        }

        logger.log(Level.INFO, "Client Group Report finished.");
    }

    /**
     * Get the SEPM domain list, and for each domain, start to report client group.
     * 
     * @throws Exception
     */
    public void report() throws Exception {
        // Get SemDomain objects.
        TopLevelObject objs[] = manager.getTopLevelObjectsByType("SemDomain", null);
        // A null array ends the report early. An empty array just runs the loop zero times.
        if (objs == null) {
            report("SEPM didn't have <SemDomain> objects. Return from here.", false);
            return;
        }

        for (int i = 0; i < objs.length; i++) {
            SemDomain semdomain = (SemDomain) objs[i];
            GUID domainId = new GUID(semdomain.getId());

            // The pool must be rebuilt before the tree walk, because getPolicyCount reads it when
            // printing the shared/non-shared split.
            buildupPolicyPool(semdomain);

            report("", false);
            report("****************************************************", true);
            report("Domain: [" + semdomain.getName() + "]", true);
            report("****************************************************", true);

            // Report client group.
            GUID refId = new GUID(semdomain.getObjReference().getTargetId());
            // The tree is looked up by the domain's object reference target. A missing tree skips
            // only this domain, and the loop continues with the next one.
            SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(refId, domainId);
            if (groupTree == null) {
                report("    SEPM Domain didn't have <SemClientGroupTree> object. Skip this domain.",
                        false);
            } else {
                report(groupTree, domainId);
            }
        }
    }

    private void buildupPolicyPool(SemDomain semdomain) {
        // Clearing the map keeps the previous domain's pool ids from being counted as shared in
        // this domain.
        policyPool.clear();
        ObjectPool objPool = semdomain.getObjectPool();

        // A pool that is absent leaves no map entry for its type, so getPolicyCount later prints a
        // plain number for that type without the S/N split.
        AvPolicyPool avPool = objPool.getOptAvPolicyPool();
        if (avPool != null) {
            buildupPolicyPool("AvPolicy", avPool.getObjReference());
        }
        FwFirewallPolicyPool fwPool = objPool.getOptFwFirewallPolicyPool();
        if (fwPool != null) {
            buildupPolicyPool("FwFirewallPolicy", fwPool.getObjReference());
        }
        FwIdsLibraryPool idsPool = objPool.getOptFwIdsLibraryPool();
        if (idsPool != null) {
            buildupPolicyPool("IdsPolicy", idsPool.getObjReference());
        }
        OpAppProtectionPolicyPool adcPool = objPool.getOptOpAppProtectionPolicyPool();
        if (adcPool != null) {
            buildupPolicyPool("OpAppProtectionPolicy", adcPool.getObjReference());
        }
        HiHostIntegrityPolicyPool hiPool = objPool.getOptHiHostIntegrityPolicyPool();
        if (hiPool != null) {
            buildupPolicyPool("HiHostIntegrityPolicy", hiPool.getObjReference());
        }
        LuPolicyPool luPool = objPool.getOptLuPolicyPool();
        if (luPool != null) {
            buildupPolicyPool("LuPolicy", luPool.getObjReference());
        }
        PolicyOverridePool cePool = objPool.getOptPolicyOverridePool();
        if (cePool != null) {
            buildupPolicyPool("PolicyOverride", cePool.getObjReference());
        }
    }

    private void buildupPolicyPool(String policyType, Vector<ObjReference> references) {
        Set<String> policySet = policyPool.get(policyType);
        // The set is created even when references is null, so a pool that exists but is empty
        // still yields a split in which every applied policy of that type counts as N.
        if (policySet == null) {
            policySet = new HashSet<String>();
            policyPool.put(policyType, policySet);
        }

        if (references == null) {
            return;
        }

        for (ObjReference ref : references) {
            // Duplicate target ids collapse because a Set is used.
            policySet.add(ref.getTargetId());
        }
    }

    private void report(SemClientGroupTree groupTree, GUID domainId) throws Exception {
        // Every per-domain field is reset here, because the same instance reports domain after
        // domain.
        groupCount = 0;
        nonInhgroupCount = 0;
        locationCount = 0;
        nonInhLocationCount = 0;
        maxLocationCount = 0;
        maxLocationGroupCount = 0;
        computerCount = 0;
        userCount = 0;
        policyForGroup.clear();
        locationForNonInhGroup.clear();
        groupDetail.clear();
        // The header stays as the first buffered line and is printed after the totals.
        groupDetail.add("Client Group Details:");

        // The walk starts at the tree's root group and reaches the whole tree by recursion.
        reportClientGroup(groupTree.getSemClientGroup(), domainId);

        report("Total client(computer) count: " + computerCount, false);
        report("Total client(user) count: " + userCount, false);
        report("", false);
        report("Total client group count: " + groupCount, false);
        report("Total non-inherited client group count: " + nonInhgroupCount, false);
        report("", false);
        report("Total location count for all client groups: " + locationCount, false);
        report("Total location count for non-inherited client groups: " + nonInhLocationCount,
                false);
        report("", false);
        report("Maximum location count in a client group: " + maxLocationCount, false);
        report("Number of client groups which have Maximum location count: "
                + maxLocationGroupCount, false);
        report("", false);
        // Passing null sums the set sizes over all types. This call must come before the per-type
        // calls below, because a per-type call removes the pool ids from policyForGroup's set for
        // that type.
        report("Total polices applied to non-inherited groups (S: shared policy, N: non-shared policy): "
                + getPolicyCount(policyForGroup, null), false);
        report("    AV : " + getPolicyCount(policyForGroup, "AvPolicy"), false);
        report("    FW : " + getPolicyCount(policyForGroup, "FwFirewallPolicy"), false);
        report("    IPS: " + getPolicyCount(policyForGroup, "IdsPolicy"), false);
        report("    ADC: " + getPolicyCount(policyForGroup, "OpAppProtectionPolicy"), false);
        report("    HI : " + getPolicyCount(policyForGroup, "HiHostIntegrityPolicy"), false);
        report("    LU : " + getPolicyCount(policyForGroup, "LuPolicy"), false);
        report("    CE : " + getPolicyCount(policyForGroup, "PolicyOverride"), false);
        report("", false);

        for (int i = 0; i < groupDetail.size(); i++) {
            report(groupDetail.get(i), false);
        }
    }

    private void reportClientGroup(SemClientGroup group, GUID domainId) throws Exception {
        GUID refId = new GUID(group.getObjReference().getTargetId());
        // The group's policy object is found through the group's object reference. Its inheritance
        // mode decides whether the group counts as inherited (USE_PARENT) or has its own policy.
        SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(refId, domainId);

        if (groupPolicy.getInheritance().getMode().equals(Inheritance.USE_PARENT)) {
            reportInheritedClientGroup(group, domainId);
        } else {
            reportNonInheritedClientGroup(group, groupPolicy, domainId);
        }

        // Recursively report children groups.
        for (int i = 0; i < group.getSemClientGroupCount(); i++) {
            // The traversal is pre-order, so locationForNonInhGroup already holds every ancestor's
            // entry by the time a child that inherits is handled.
            reportClientGroup(group.getSemClientGroup(i), domainId);
        }
    }

    private void reportInheritedClientGroup(SemClientGroup group, GUID domainId) throws Exception {
        // Inherited groups contribute client and group counts but no heartbeat, location or policy
        // details of their own.
        groupDetail.add("    " + getClientGroupFullName(group) + ": inherited");

        int countComputer = getComputerCount(group.getId(), domainId);
        int countUser = getUserCount(group.getId(), domainId);
        groupDetail.add("        Computer count: " + countComputer);
        groupDetail.add("        User count: " + countUser);
        groupCount++;
        computerCount += countComputer;
        userCount += countUser;

        AbstractSchema parentObj = group.getParent();
        // The loop climbs to the nearest ancestor group that has a recorded location count and
        // adds that count once. Example: A (own policy, 3 locations) > B (inherited) > C
        // (inherited) makes B and C each add 3. If no ancestor group has an entry, nothing is
        // added.
        while (parentObj != null && parentObj instanceof SemClientGroup) {
            Integer locationSize = locationForNonInhGroup.get(((SemClientGroup) parentObj)
                    .getId());
            if (locationSize != null) {
                locationCount += locationSize.intValue();
                break; // The first non-inherited group in parents.
            }
            parentObj = parentObj.getParent();
        }
    }

    private void reportNonInheritedClientGroup(SemClientGroup group, SemGroupPolicy groupPolicy,
            GUID domainId) throws Exception {
        String groupFullName = getClientGroupFullName(group);
        groupDetail.add("    " + groupFullName + ":");

        int countComputer = getComputerCount(group.getId(), domainId);
        int countUser = getUserCount(group.getId(), domainId);
        groupDetail.add("        Computer count: " + countComputer);
        groupDetail.add("        User count: " + countUser);
        groupCount++;
        nonInhgroupCount++;
        computerCount += countComputer;
        userCount += countUser;

        // The agent policy is the first reference of the group policy whose target type is
        // SemAgentPolicy. Its Communication gives the group-level heartbeat.
        SemAgentPolicy agentPolicy = getSemAgentPolicy(groupPolicy, domainId);
        groupDetail.add("        Heartbeat time: " + getHeartbeatTime(agentPolicy.getCommunication())
                + " minute(s)");

        // The location count comes from the agent policy's auto-location array.
        LocationArray locArray = agentPolicy.getAutoLocation().getLocationArray();
        int locationSize = locArray.getLocationCount();
        locationCount += locationSize;
        nonInhLocationCount += locationSize;
        // The count is stored so that inherited descendants can add it to locationCount.
        locationForNonInhGroup.put(group.getId(), new Integer(locationSize));
        groupDetail.add("        Location count: " + locationSize);
        reportMaxLocation(locationSize, groupFullName);

        // policies holds the distinct policies of this group only, while policyForGroup collects
        // them across the whole domain. Because both are sets, a policy applied to two locations
        // of one group is counted once.
        HashMap<String, Set<String>> policies = new HashMap<String, Set<String>>();
        // Heartbeat lines are gathered only for locations whose config carries its own
        // Communication element.
        List<String> heartbeatTime = new ArrayList<String>();

        for (int j = 0; j < locationSize; j++) {
            Location loc = locArray.getLocation(j);
            ObjReference locConfigRef = loc.getObjReference();
            SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(
                    locConfigRef.getTargetId()), domainId);

            Communication comm = locConfig.getOptCommunication();
            if (comm != null) {
                heartbeatTime.add("            Heartbeat of location [" + loc.getName() + "]: "
                        + getHeartbeatTime(comm) + " minute(s)");
            }

            AppliedPolicyArray references = locConfig.getOptAppliedPolicyArray();
            if (references == null) {
                // A location config with no applied-policy array adds no policies.
                continue;
            }
            for (int i = 0; i < references.getObjReferenceCount(); i++) {
                ObjReference ref = references.getObjReference(i);
                // The reference name drives the Local-prefix filter, while policies are grouped by
                // target type.
                String policyType = ref.getName();
                String targetType = ref.getTargetType();
                String targetId = ref.getTargetId();

                if (!isAppliedPolicy(references, policyType, targetId)) {
                    continue;
                }

                addPolicyHash(policies, targetType, targetId);
                addPolicyHash(policyForGroup, targetType, targetId);
            }
        }

        // The heartbeat lines are added to groupDetail before the policy detail lines, and that
        // order is the order they are printed in.
        reportHeartbeatTime(heartbeatTime);
        reportPolicyDetail(policies);
    }

    private SemAgentPolicy getSemAgentPolicy(SemGroupPolicy groupPolicy, GUID domainId)
            throws Exception {
        // Returns the first SemAgentPolicy reference found, or null if the group policy has none.
        for (int i = 0; i < groupPolicy.getObjReferenceCount(); i++) {
            ObjReference objRef = groupPolicy.getObjReference(i);
            if (objRef.getTargetType().equals("SemAgentPolicy")) {
                return manager.getSemAgentPolicyObject(new GUID(objRef.getTargetId()), domainId);
            }
        }

        return null;
    }

    /**
     * Builds a backslash-separated path from the topmost ancestor group down to this group, for
     * example A\B\C for group C under B under A. The climb stops at the first parent that is not a
     * SemClientGroup.
     */
    private String getClientGroupFullName(SemClientGroup group) {
        StringBuilder fullName = new StringBuilder();
        fullName.append(group.getName());

        AbstractSchema parentObj = group.getParent();
        while (parentObj != null && parentObj instanceof SemClientGroup) {
            fullName.insert(0, ((SemClientGroup) parentObj).getName() + "\\");
            parentObj = parentObj.getParent();
        }

        return fullName.toString();
    }

    /**
     * A tie increments the group count, and a larger size resets the count to 1. Example: sizes 2,
     * 3, 3 give max 3 with 2 groups. Because the max starts at 0, groups with zero locations are
     * tallied while no larger size has been seen.
     */
    private void reportMaxLocation(int locationSize, String groupFullName) {
        if (locationSize == maxLocationCount) {
            maxLocationGroupCount++;
        } else if (locationSize > maxLocationCount) {
            maxLocationCount = locationSize;
            maxLocationGroupCount = 1;
        }
    }

    private boolean isAppliedPolicy(AppliedPolicyArray references, String refTypeName,
            String targetId) {
        // A Local-prefixed reference is counted only when exactly two references in the array
        // share its target id, for example LocalAvPolicy and AvPolicy both pointing to id X. All
        // other references always count.
        if (refTypeName.startsWith("Local")) {
            // There have two references, one is Local<type>Policy, the other
            // is <type>Policy. They have same target id
            int count = 0;
            for (ObjReference ref : references.getObjReference()) {
                if (!targetId.equals(ref.getTargetId())) {
                    continue;
                }

                count++;
            }

            return count == 2;
        }

        return true;
    }

    /**
     * Creates the set for a target type lazily, then records the id, so repeated ids for the same
     * type are stored once.
     */
    private void addPolicyHash(HashMap<String, Set<String>> policies, String targetType,
            String targetId) {
        Set<String> policySet = policies.get(targetType);
        if (policySet == null) {
            policySet = new HashSet<String>();
            policies.put(targetType, policySet);
        }
        policySet.add(targetId);
    }

    private void reportPolicyDetail(HashMap<String, Set<String>> policies) {
        groupDetail.add("        Total policy applied: " + getPolicyCount(policies, null));
        // The values follow the label's order, av/fw/ips/adc/hi/lu/ce, one getPolicyCount call per
        // type.
        groupDetail.add("        Policies(av/fw/ips/adc/hi/lu/ce: " + getPolicyCount(policies, "AvPolicy")
                + "  " + getPolicyCount(policies, "FwFirewallPolicy") + "  "
                + getPolicyCount(policies, "IdsPolicy") + "  "
                + getPolicyCount(policies, "OpAppProtectionPolicy") + "  "
                + getPolicyCount(policies, "HiHostIntegrityPolicy") + "  "
                + getPolicyCount(policies, "LuPolicy") + "  "
                + getPolicyCount(policies, "PolicyOverride"));
    }

    private void reportHeartbeatTime(List<String> heartbeatTime) {
        // The sub-heading appears only when at least one location has its own heartbeat setting.
        if (heartbeatTime.size() > 0) {
            groupDetail.add("        Heartbeat time of locations which are configured by its own:");
            for (int i = 0; i < heartbeatTime.size(); i++) {
                groupDetail.add(heartbeatTime.get(i));
            }
        }
    }

    /**
     * Given a type, the method returns the total with a shared/non-shared split when that type has
     * a pool entry. Example: applied {p1,p2,p3} with pool {p1,p2} gives "3[S:2 N:1]". removeAll
     * shrinks the caller's set to the non-shared ids, so a later call on the same map sees fewer
     * ids. With a null type, it returns the sum of all set sizes.
     */
    private String getPolicyCount(HashMap<String, Set<String>> policies, String targetType) {
        if (targetType != null) {
            // Report a specify type's policies.
            Set<String> policySet = policies.get(targetType);
            if (policySet == null) {
                return "0";
            } else {
                int totalCount = policySet.size();

                Set<String> policyInPool = policyPool.get(targetType);
                if (policyInPool == null) {
                    return Integer.toString(policySet.size());
                } else {
                    policySet.removeAll(policyInPool);
                    int nonSharedCount = policySet.size();

                    return totalCount + "[" + "S:" + (totalCount - nonSharedCount) + " N:"
                            + nonSharedCount + "]";
                }
            }
        }

        // Report all policies.
        int count = 0;
        // The plain sum over all target types, with no shared/non-shared split.
        Iterator<Map.Entry<String, Set<String>>> entrys = policies.entrySet().iterator();
        while (entrys.hasNext()) {
            Map.Entry<String, Set<String>> entry = entrys.next();
            count += entry.getValue().size();
        }

        return Integer.toString(count);
    }

    private int getComputerCount(String groupId, GUID domainId) {
        // Computers are counted with policy_mode '1', and users with policy_mode '0'.
        return getClientCount(groupId, domainId, "1");
    }

    private int getUserCount(String groupId, GUID domainId) {
        return getClientCount(groupId, domainId, "0");
    }

    /**
     * Counts non-deleted sem_client rows for the domain and policy mode, limited to one group when
     * groupId is not null. An SQLException is printed and 0 is returned, and the finally block
     * closes the connection, statement and result set on every path, including the returns inside
     * try.
     */
    private int getClientCount(String groupId, GUID domainId, String userOrComputer) {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            if (groupId != null) {
                pstmt = con.prepareStatement("select count(client_id) from sem_client"
                        + " where domain_id=?" + " and policy_mode=?" + " and deleted='0'"
                        + " and group_id=?");
                pstmt.setString(1, domainId.getStringRepresentation());
                pstmt.setString(2, userOrComputer);
                pstmt.setString(3, groupId);
            } else {
                pstmt = con.prepareStatement("select count(client_id) from sem_client"
                        + " where domain_id=?" + " and policy_mode=?" + " and deleted='0'");
                pstmt.setString(1, domainId.getStringRepresentation());
                pstmt.setString(2, userOrComputer);
            }

            rs = pstmt.executeQuery();
            // A count query normally yields one row, and 0 is returned if it yields none.
            if (!rs.next()) {
                return 0;
            }

            return rs.getInt(1);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            DatabaseUtilities.closeConnection(con);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeResultSet(rs);
        }

        return 0;
    }

    private int getHeartbeatTime(Communication comm) {
        // The stored frequency is divided by 60 with integer division to give the minutes shown,
        // for example 300 gives 5 and 90 gives 1. When the value is absent, 5 is used.
        Long heartbeatFreq = comm.getOptPollModeHeartbeatFreq();
        if (heartbeatFreq != null) {
            return heartbeatFreq.intValue() / 60;
        } else {
            return 5; // Default heartbeat time of 5 minutes.
        }
    }

}
