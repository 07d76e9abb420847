/*
 * Answers a console request for how many times each requested policy is applied in the admin's
 * domain, using a cache of per-domain counts. Each request first refreshes the cache while holding
 * a lock on the shared cache object, then reads one count per GUID parameter and returns the
 * counts as name/value pairs. A refresh does nothing unless the metadata USN has moved, and within
 * a refresh a domain is recomputed only when its policy-related USN has risen. A domain's counts
 * come from a depth-first walk of its client group tree, in which a stack carries each group's
 * effective policy map down to children that inherit from their parent.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class GetPolicyAppliedCountHandler implements Handler {

    /**
     * Single cache shared by all instances and threads; refreshes go through
     * updatePolicyApplyCount, which locks on this object.
     */
    private static PolicyApplyCountCacheHandler applyHandler = new PolicyApplyCountCacheHandler();

    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        // Get the Response element
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        // Get the input parameters       
        String[] ids = requestData.getValues("GUID");

        // Without any GUID parameter nothing is computed and only the error response code is set.
        if (ids == null) {
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return;
        }
        TimeCounter c = new TimeCounter();
        String content = null;
        try {
            // Refreshes the cache synchronously before reading, so counts follow the latest
            // metadata USN; when no USN changed this is one USN lookup and an early exit.
            updatePolicyApplyCount();
            SchemaContainer container = new SchemaContainer();
            // Counts are looked up only in the session admin's domain, so a GUID that is not
            // counted there is reported as 0.
            String domainId = session.getAdminCredential().getDomainID().getStringRepresentation();
            for (int i = 0; i < ids.length; i++) {
                // Null entries in the GUID array are skipped, so the reply can hold fewer pairs
                // than ids.length.
                if (ids[i] != null) {
                    String key = ids[i];
                    Integer value = applyHandler.getPolicyApplyCount(domainId, key);
                    NameValuePair pair = new NameValuePair();
                    pair.setName(key);
                    // A policy that no group in the domain applies has no entry in the table and
                    // is returned as "0".
                    pair.setOptValue((value == null) ? "0" : value.toString());
                    container.addChild(pair);
                }
            }
            content = container.getString();
            ServerLogger.debugThreadInfo(">>> GetPolicyAppliedCountHandler: [" + ids.length + "]  " + c);

        } catch (Exception ex) {
            ServerLogger.log(this, ex);
            root.setAttribute("ResponseCode", String.valueOf(369229879));
            return;
        }
        root.setAttribute("ResponseCode", String.valueOf(0));

        Element contentElement = doc.createElement("Content");
        Text text = doc.createTextNode(content);
        contentElement.appendChild(text);
        root.appendChild(contentElement);

    }

    /**
     * Public and static, so callers other than handleRequest can refresh too; the lock keeps two
     * refreshes from interleaving their writes to applyCountMap and domainUSNMap.
     */
    public static void updatePolicyApplyCount() throws ServerException {
        //assure only single thread to update the cache.
        synchronized (applyHandler) {
            applyHandler.updateCache();
        }

    }

    /**
     * Holds per-domain apply counts and the USN bookmarks that decide when to rebuild them. Writes
     * happen inside updateCache, which callers serialize, while getPolicyApplyCount reads without
     * the lock and sees either the previous or the new per-domain table, because a rebuilt table
     * is swapped in whole with one put.
     */
    private static class PolicyApplyCountCacheHandler {

        //used to record the SL\IDS\LUC applyCount for one domain
        private Hashtable<String, Integer> applyCountMap = null;

        //Map<DomainId, ApplyCountMap<policyID, count>>
        private Hashtable<String, Hashtable<String, Integer>> outApplyCountMap = new Hashtable<String, Hashtable<String, Integer>>();

        /**
         * Highest USN among the four policy-related object types for one domain, limited to USNs
         * at or above the stored value; the first placeholder is the domain ID string, the second
         * the stored USN.
         */
        private static final String DOMAIN_USN_SQL = "SELECT MAX(USN) "
                + "FROM BASIC_METADATA "
                + "WHERE DOMAIN_ID = CONVERT(CHAR(32),?) AND USN >= ? AND  TYPE IN('SemAgentPolicy','SemGroupPolicy','SemClientGroupTree','SemLocationConfig')";

        private ConfigManager manager = ConfigManager.getReadonlyConfigManager();

        /**
         * Metadata-wide USN of the last completed pass; it advances only after every domain was
         * visited, so an exception mid-loop makes the next call try again.
         */
        private long lastUSN = 0;
        /**
         * Per-domain USN last seen by updateDomainCache, compared with the current value to decide
         * whether that domain's counts must be rebuilt.
         */
        private Hashtable<String, Long> domainUSNMap = new Hashtable<String, Long>();

        /**
         * Returns null both when the domain has no cached table and when the policy is not counted
         * in it; the caller turns either into 0.
         */
        public Integer getPolicyApplyCount(String domainId, String policyID) {
            Hashtable<String, Integer> table = outApplyCountMap.get(domainId);
            return (table == null) ? null : table.get(policyID);
        }

        //retrun true if a new apply count data is updated.
        private boolean updateDomainCache(String domainId) throws ServerException {
            // A true result tells updateCache that applyCountMap now holds this domain's new table
            // and should be published; on every path the domain's bookmark is set to cusn.
            boolean ret = false;

            long cusn = getCurrentDomainUSN(domainId);
            // Example: stored 120 and current 125 leads to a rebuild, while current 120 skips it
            // and keeps the table already published.
            if (!isNeedCheckDomain(cusn, domainId)) {
                ServerLogger.debugThreadInfo("No USN change. Skip domain, ID=" + domainId);
                domainUSNMap.put(domainId, cusn);
                return ret;
            }

            GUID domainID = new GUID(domainId);
            SemDomain domain = manager.getSemDomainObject(domainID);
            if (domain != null) {
                SemClientGroupTree clientGroupTree = manager.getSemClientGroupTreeObject(
                        new GUID(domain.getObjReference().getTargetId()), domainID, null);
                // With no group tree there is nothing to count, and because ret stays false any
                // previously published table for the domain stays in outApplyCountMap.
                if (clientGroupTree == null) {
                    ServerLogger.debugThreadWarning("SemClientGroupTree missed, domain id= " + domainId);
                    domainUSNMap.put(domainId, cusn);
                    return ret;
                }

                ret = true;
                // A fresh table per rebuild, so readers of the table published earlier never see
                // partial sums.
                applyCountMap = new Hashtable<String, Integer>();
                // Holds one effective policy map per group on the path from the root to the
                // current group; a complete walk leaves it empty, and the check below logs
                // anything left over.
                Stack<HashMap<String, Integer>> local = new Stack<HashMap<String, Integer>>();
                // depth-first walk of the group tree
                computeGroupPolicy(clientGroupTree.getSemClientGroup(), domainID, local);

                if (!local.isEmpty()) {
                    ServerLogger.debugThreadWarning("Group tree stack status error. Remain "
                            + local.size());
                }

            } else {
                // No rebuild and no publish here, but the bookmark is still advanced below.
                ServerLogger.debugThreadWarning("Domain object missed, domain ID=" + domainId);
            }

            domainUSNMap.put(domainId, cusn);
            return ret;
        }

        public void updateCache() throws ServerException {
            // Cheap global check first: if no metadata changed since the last completed pass, no
            // domain is queried at all.
            long latestUSN = manager.getLatestUsnForCollection("BASE_METADATA_COLLECTION");  // query the max usn from server metadata table.
            if (latestUSN <= lastUSN) {
                ServerLogger.debugThreadInfo("Skip task. No USN change.");
            } else {
                SemConfigRoot root = manager.getSemConfigRootObject();
                SemDomainArray domainArray = root.getSemDomainArray();
                int domainCount = domainArray.getObjReferenceCount();
                ArrayList<String> domainset = new ArrayList<String>(domainCount);
                for (int i = 0; i < domainCount; i++) {
                    ObjReference reference = domainArray.getObjReference(i);
                    String domainId = reference.getTargetId();
                    domainset.add(domainId);
                    // applyCountMap is read right after updateDomainCache returns true, because
                    // that call just replaced it with this domain's table.
                    if (updateDomainCache(domainId)) {
                        outApplyCountMap.put(domainId, applyCountMap);
                        ServerLogger.debugThreadInfo("Update domain Cache=" + domainId);
                    }
                }

                // Drops bookmarks and cached counts of domains no longer listed under the config
                // root.
                domainUSNMap.keySet().retainAll(domainset);
                outApplyCountMap.keySet().retainAll(domainset);
                lastUSN = latestUSN;
            }
        }

        /**
         * A domain seen for the first time gets bookmark 0 and is rebuilt; a known domain is
         * rebuilt only when its USN went up.
         */
        private boolean isNeedCheckDomain(long latestUSN, String domainId) {
            boolean ret = true;
            if (domainUSNMap.containsKey(domainId)) {
                Long old = domainUSNMap.get(domainId);
                ret = old < latestUSN;
            } else {
                domainUSNMap.put(domainId, Long.valueOf(0));
            }
            return ret;
        }

        private long getCurrentDomainUSN(String domainId) throws ServerException {
            Connection conn = null;
            ResultSet rs = null;
            PreparedStatement ps = null;

            try {
                // Starts from the stored bookmark, or 0 for an unknown domain, which limits the
                // scan to USNs at or above it.
                Long dusn = domainUSNMap.get(domainId);
                if (dusn == null) {
                    dusn = Long.valueOf(0);
                }

                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                ps = conn.prepareStatement(DOMAIN_USN_SQL);
                ps.setString(1, domainId);
                ps.setLong(2, dusn);

                rs = ps.executeQuery();
                if (rs.next()) {
                    dusn = rs.getLong(1);
                }

                return dusn;

            } catch (SQLException ex) {
                throw new ServerException(ex);
            } finally {
                DatabaseUtilities.closeResultSet(rs);
                DatabaseUtilities.closeStatement(ps);
                DatabaseUtilities.closeConnection(conn);
            }

        }

        /**
         * Depth-first walk: getSemAgentPolicy or the push below leaves this group's effective map
         * on top of the stack, the children are walked with it there so inheriting children can
         * reuse it, and the final pop adds the map into applyCountMap. Example: the root's policy
         * gives {L:1, S:3} and one child inherits, so the child's pop adds {L:1, S:3} and the
         * root's pop adds it again, giving L:2 and S:6.
         */
        private void computeGroupPolicy(SemClientGroup group, GUID domainID, Stack<HashMap<String, Integer>> stack) throws ServerException {
            if (group == null || domainID == null) {
                return;
            }

            SemAgentPolicy agentPolicy = getSemAgentPolicy(group, domainID, stack);
            // getSemAgentPolicy pushes nothing when it returns a policy, so the counted map is
            // pushed here instead.
            if (agentPolicy != null) {
                HashMap<String, Integer> policyMap = new HashMap<String, Integer>();

                calculateAppliedCount(policyMap, agentPolicy, domainID);
                stack.push(policyMap);
            }

            int count = group.getSemClientGroupCount();
            for (int j = 0; j < count; j++) {
                computeGroupPolicy(group.getSemClientGroup(j), domainID, stack);
            }

            setApplyCountForGroup(stack.pop());
        }

        /**
         * Returns the group's own agent policy without touching the stack, or pushes a map and
         * returns null. A missing group policy, or an own policy with no resolvable
         * SemAgentPolicy, pushes an empty map, so that group and any child inheriting from it add
         * nothing.
         */
        private SemAgentPolicy getSemAgentPolicy(SemClientGroup group, GUID domainId, Stack<HashMap<String, Integer>> stack) throws ServerException {
            SemAgentPolicy ret = null;

            SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(
                    new GUID(group.getObjReference().getTargetId()), domainId, null);

            if (groupPolicy == null) {
                stack.push(new HashMap<String, Integer>());

                ServerLogger.debugThreadWarning("SemGroupPolicy object missed,ID="
                        + group.getObjReference().getTargetId()
                        + ", Group name=" + group.getName());

            } else {
                // Any mode other than USE_PARENT means the group carries its own policy, and only
                // its first SemAgentPolicy reference is used.
                if (!Inheritance.USE_PARENT.equals(groupPolicy.getInheritance().getMode())) {
                    int count = groupPolicy.getObjReferenceCount();
                    for (int i = 0; i < count; i++) {
                        ObjReference objRef = groupPolicy.getObjReference(i);
                        if (objRef.getTargetType().equals("SemAgentPolicy")) {
                            SemAgentPolicy semAgentPolicy = manager.getSemAgentPolicyObject(
                                    new GUID(objRef.getTargetId()), domainId, null);
                            ret = semAgentPolicy;
                            break;
                        }
                    }

                    if (ret == null) {
                        stack.push(new HashMap<String, Integer>());
                    }

                } else {
                    // An inheriting group pushes the very map object of its parent, so the
                    // parent's counts are added once more when this group is popped.
                    if (!stack.isEmpty()) {
                        HashMap<String, Integer> parent = stack.peek();
                        if (parent != null) {
                            stack.push(parent);
                        }
                    }
                }

            }

            return ret;
        }

        /**
         * Locations whose config object cannot be loaded are logged and left out, so they add no
         * counts.
         */
        private List<SemLocationConfig> getSemLocationConfigs(SemAgentPolicy agentPolicy, GUID domainId) throws ServerException {
            List<SemLocationConfig> config = new ArrayList<SemLocationConfig>();

            LocationArray locations = agentPolicy.getAutoLocation().getLocationArray();
            int count = locations.getLocationCount();
            for (int i = 0; i < count; i++) {
                Location loc = locations.getLocation(i);

                SemLocationConfig configObj = manager.getSemLocationConfigObject(new GUID(loc.getObjReference().getTargetId()), domainId, null);
                if (configObj != null) {
                    config.add(configObj);
                } else {

                    ServerLogger.debugThreadWarning("SemLocationConfig object missed,ID="
                            + loc.getObjReference().getTargetId()
                            + ", Location name=" + loc.getName());
                }
            }

            return config;
        }

        /**
         * Counts the agent policy's own references first, then each resolved location, passing the
         * policy's communication id so that locations without their own communication fall back to
         * it.
         */
        private void calculateAppliedCount(HashMap<String, Integer> map, SemAgentPolicy agentPolicy, GUID domainId) throws ServerException {
            String slId = computeAgentPolicy(map, agentPolicy);

            List<SemLocationConfig> locConfigs = getSemLocationConfigs(agentPolicy, domainId);
            int size = locConfigs.size();
            for (int i = 0; i < size; i++) {
                computeLocationConfig(map, locConfigs.get(i), slId);
            }
        }

        /**
         * Adds one for the optional LUC selection, one per IDS reference and one for the
         * communication reference, whose id is returned for the location fallback.
         */
        private String computeAgentPolicy(HashMap<String, Integer> map, SemAgentPolicy agentPolicy) {
            LuContentSelection lucSel = agentPolicy.getOptLuContentSelection();
            if (lucSel != null) {
                addApplyCountForPolicyID(map, lucSel.getObjReference().getTargetId());
            }

            IDS ids = agentPolicy.getOptIDS();
            if (ids != null) {
                int count = ids.getObjReferenceCount();
                for (int i = 0; i < count; i++) {
                    addApplyCountForPolicyID(map, ids.getObjReference(i).getTargetId());
                }
            }

            Communication comm = agentPolicy.getCommunication();
            String slId = comm.getObjReference().getTargetId();
            addApplyCountForPolicyID(map, slId);
            return slId;
        }

        private void computeLocationConfig(HashMap<String, Integer> map, SemLocationConfig locConfig, String groupSlId) {
            Communication comm = locConfig.getOptCommunication();
            // A location with its own communication counts that id; otherwise the group's id is
            // counted again, so with two such locations it ends at 3 in the group map (1 from the
            // agent policy plus 1 per location).
            String id = (comm != null) ? comm.getObjReference().getTargetId() : groupSlId;
            addApplyCountForPolicyID(map, id);

            AppliedPolicyArray array = locConfig.getOptAppliedPolicyArray();
            if (array != null) {
                int count = array.getObjReferenceCount();
                for (int i = 0; i < count; i++) {
                    addApplyCountForPolicyID(map, array.getObjReference(i).getTargetId());
                }
            }
        }

        /**
         * Null ids are ignored; otherwise the count starts at 1 and grows by one per repeat, so an
         * IDS referenced by the policy and by one location ends at 2.
         */
        private void addApplyCountForPolicyID(HashMap<String, Integer> map, String id) {
            if (id == null || map == null) {
                return;
            }

            if (map.containsKey(id)) {
                Integer oldCount = map.get(id);
                map.put(id, oldCount + 1);

            } else {
                map.put(id, 1);
            }
        }

        /**
         * Sums this group's map into the domain table; an empty map from a group with no effective
         * policy leaves the table unchanged.
         */
        private void setApplyCountForGroup(HashMap<String, Integer> map) {
            if (map == null || map.isEmpty()) {
                return;
            }

            Set<Map.Entry<String, Integer>> set = map.entrySet();
            Iterator<Map.Entry<String, Integer>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                if (applyCountMap.containsKey(entry.getKey())) {
                    Integer old = applyCountMap.get(entry.getKey());
                    applyCountMap.put(entry.getKey(), old + entry.getValue());

                } else {
                    applyCountMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
