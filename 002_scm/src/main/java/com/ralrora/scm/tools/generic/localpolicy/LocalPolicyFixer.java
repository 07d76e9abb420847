/*
 * Command-line tool that walks every domain's client group tree and checks, for each location of
 * each group with its own agent policy, which applied policies are local ones. It then makes sure
 * their owner column in the BASIC_METADATA table matches that agent policy. The constructor opens
 * a report file and a config transaction, and fix() drives the nested walk from domain to group
 * tree, groups, locations and the database check. Each step ORs its "something changed" result
 * upward. The transaction is committed only when a change was made and the mode is "work", and is
 * otherwise rolled back in the finally block.
 */
package com.ralrora.scm.tools.generic.localpolicy;

import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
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
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class LocalPolicyFixer extends SepmTool {

    /**
     * Report writer, null until the constructor opens the report file; reportAndLog skips file
     * output while it is null.
     */
    private OutputStreamWriter reporter = null;
    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Set to null after a successful commit so the constructor's finally block knows not to roll
     * back.
     */
    private GUID transactionId;
    /**
     * Maps a local policy reference name to the shared reference name it is paired with in a
     * location's applied policy array; two references of one type carrying these two names and one
     * id mark a local policy.
     */
    private static final Map<String, String> LOCAL_TO_SHARED = new  HashMap<String, String>();
    
    static {
        LOCAL_TO_SHARED.put("LocalAvPolicy", "AvPolicyApplied");
        LOCAL_TO_SHARED.put("LocalFirewallPolicy", "FirewallPolicyApplied");
        LOCAL_TO_SHARED.put("LocalIdsPolicy", "IdsPolicyApplied");
        LOCAL_TO_SHARED.put("LocalOpAppProtectionPolicy", "OpAppProtectionPolicyApplied");
        LOCAL_TO_SHARED.put("LocalHostIntegrityPolicy", "HostIntegrityApplied");
        LOCAL_TO_SHARED.put("LocalLuPolicy", "LuPolicyApplied");
        LOCAL_TO_SHARED.put("LocalPolicyOverride", "PolicyOverrideApplied");
        LOCAL_TO_SHARED.put("LocalMemPolicy", "MemPolicyApplied");
        LOCAL_TO_SHARED.put("LocalNtrPolicy", "NtrPolicyApplied");
        LOCAL_TO_SHARED.put("LocalHidPolicy", "HidPolicyApplied");
        LOCAL_TO_SHARED.put("LocalAvQuarantinePolicy", "QuarantineAvPolicyApplied");
        LOCAL_TO_SHARED.put("LocalFWQuarantinePolicy", "QuarantineFWPolicyApplied");
        LOCAL_TO_SHARED.put("LocalIdsQuarantinePolicy", "QuarantineIdsPolicyApplied");
        LOCAL_TO_SHARED.put("LocalOSPQuarantinePolicy", "QuarantineOSPPolicyApplied");
        LOCAL_TO_SHARED.put("LocalLuQuarantinePolicy", "QuarantineLuPolicyApplied");
        LOCAL_TO_SHARED.put("LocalCeQuarantinePolicy", "QuarantineCePolicyApplied");
        LOCAL_TO_SHARED.put("LocalMemQuarantinePolicy", "QuarantineMemPolicyApplied");
        LOCAL_TO_SHARED.put("LocalNtrQuarantinePolicy", "QuarantineNtrPolicyApplied");
    }

    public static void main(String[] args) {

        try {
            // Exactly two arguments are accepted: the server home directory and the mode, where
            // only "work" (any case) leads to a commit.
            switch (args.length) {
            case 2:
                break;
            default:
                System.err.println("Usage: LocalPolicyFixer [SEPM server home] [\"test\"/\"work\"]");
                SepmTool.exitTool(1);
            }

            initLogger(args[0], "LocalPolicyFixer.log");

            Thread.currentThread().setName("LocalPolicyFixer");

            new LocalPolicyFixer(args[0], args[1]);
        } catch (Exception ex) {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }

    /**
     * Runs the whole tool from the constructor. Any mode other than "work" is a dry run: the
     * report is still written, but transactionId stays set and the finally block rolls back.
     */
    public LocalPolicyFixer(String serverHome, String mode) throws Exception {

        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Tool mode: " + mode);

        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            // The report goes to logs/LocalPolicyFixerReport.txt under the server home,
            // overwriting any earlier report, in the platform default charset.
            reporter = new OutputStreamWriter(new FileOutputStream(serverHome + File.separator + "logs"+File.separator+"LocalPolicyFixerReport.txt"), Charset.defaultCharset());

            transactionId = manager.startTransaction();

            // fix() runs first, so in test mode the owner updates are still executed inside the
            // transaction before it is discarded.
            if (this.fix() && mode.equalsIgnoreCase("work")) {
                logger.log(Level.INFO, "Commit db transaction: true");
                manager.commitTransaction(transactionId);
                transactionId = null;
            }

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            SepmTool.exitTool(1);
        } finally {
            // Reached with a non-null id on error, in test mode, or when fix() found nothing to
            // change.
            if (transactionId != null) {

                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e1) {
                    e1.printStackTrace();
                }
            }
            if (reporter != null) {
                try {
                    reporter.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        logger.log(Level.INFO, "Finished.");
    }
    
    /**
     * Every message is logged; only those with needReport true also go to the report file, with
     * CRLF endings. A flush after each write keeps the report complete up to the point of a later
     * failure, and write errors are reported on stderr and otherwise ignored.
     */
    private void reportAndLog(String message, boolean needReport) {
        logger.log(Level.INFO, message);
        if (reporter != null && needReport) {
            try {
                reporter.write(message + "\r\n");
                reporter.flush();
            } catch (IOException ex) {
                System.err.print("Error occurred in writing to report file.");
            }
        }
    }


    private boolean fix() throws Exception {
        boolean isUpdate = false;

        // Uses |= rather than ||, so the step always runs and the result only accumulates.
        isUpdate |= syncLocalPolicyOwnerInBasicMetadataTable();
        
        return isUpdate;
    }
    
    private boolean syncLocalPolicyOwnerInBasicMetadataTable() throws Exception {
        boolean isUpdate = false;

        SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        // Domains whose object cannot be loaded are skipped without a report header.
        for (ObjReference ref : domainArray.getObjReference()) {
            SemDomain domain = manager.getSemDomainObject(new GUID(ref.getTargetId()), transactionId);
            
            if (domain == null) {
                continue;
            }
            
            reportAndLog("", true);
            reportAndLog("========================================================================", true);
            reportAndLog("Synchronize owner in BASIC_METADATA in domain: "+domain.getName(), true);
            reportAndLog("========================================================================", true);
            // The non-short-circuit |= makes every domain get processed even after an earlier
            // domain already reported a change.
            isUpdate |= syncLocalPolicyOwnerForDomain(domain);
            reportAndLog("syncLocalPolicyOwnerForDomain->isUpdate: "+isUpdate, true);
        }

        return isUpdate;
    }
    
    private boolean syncLocalPolicyOwnerForDomain(SemDomain domain) throws Exception {

        boolean isUpdate = false;
        
        GUID domainId = new GUID(domain.getId());
        // The domain's single object reference is taken as the id of its client group tree.
        String groupTreeId = domain.getObjReference().getTargetId();
        SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(new GUID(groupTreeId), domainId, transactionId);
        if (groupTree != null) {
            SemClientGroup rootGroup = groupTree.getSemClientGroup();
            isUpdate |= syncLocalPolicyOwnerForClientGroup(rootGroup, domainId);
        }
        
        return isUpdate;
    }

    /**
     * Recurses depth-first through the group tree. Subgroups are visited even when this group has
     * no own agent policy (for example it inherits), in which case only its locations are skipped.
     */
    private boolean syncLocalPolicyOwnerForClientGroup(SemClientGroup group, GUID domainId) throws Exception {
        boolean isUpdate = false;
        
        String groupFullName = GroupManager.getGroupFullPath(group);

        SemAgentPolicy agentPolicy = getAgentPolicy(group, domainId, groupFullName);
        
        if (agentPolicy != null) {
            String agentPolicyId = agentPolicy.getId();
            reportAndLog("Group: "+groupFullName+"  agentPolicyId: "+agentPolicyId, true);
            
            // Each location of the agent policy's automatic location list is checked, and any one
            // reporting an owner update makes the group's result true.
            List<Location> locations = agentPolicy.getAutoLocation().getLocationArray().getLocation();
            for (Location location : locations) {
                isUpdate |= syncLocalPolicyOwnerForLocation(location, agentPolicyId, domainId);
            }
        }

        List<SemClientGroup> subGroups = group.getSemClientGroup();
        for (SemClientGroup sub : subGroups) {
            isUpdate |= syncLocalPolicyOwnerForClientGroup(sub, domainId);
        }

        return isUpdate;
        
    }

    private boolean syncLocalPolicyOwnerForLocation(Location location, String agentPolicyId, GUID domainId) throws Exception {
        
        reportAndLog("  Location: "+location.getName(), true);

        GUID locConfigId = new GUID(location.getObjReference().getTargetId());
        SemLocationConfig locConfig = manager.getSemLocationConfigObject(locConfigId, domainId, transactionId);
        if (locConfig != null && locConfig.getOptAppliedPolicyArray() != null) {
            // Groups the location's applied policy references by target type, mapping each
            // reference name to its target id. A repeated name within one type keeps only the last
            // id.
            HashMap<String, HashMap<String, String>> appliedPolicies = new HashMap<String, HashMap<String, String>>();
            for (ObjReference ref : locConfig.getOptAppliedPolicyArray().getObjReference()) {
                String targetType = ref.getTargetType();
                HashMap<String, String> policyPerType = appliedPolicies.get(targetType);
                if (policyPerType == null) {
                    policyPerType = new HashMap<String, String>();
                    appliedPolicies.put(targetType, policyPerType);
                }
                policyPerType.put(ref.getName(), ref.getTargetId());
            }
            
            // Written to the log only, not to the report file.
            printAppliedPoliciesMap(appliedPolicies);

            // Now, find out the applied local policies. Only two applied per policy type indicate a local policy 
            // is applied.
            List<String> appliedLocalPolicyIds = new ArrayList<String>(); 
            for (Map.Entry<String, HashMap<String, String>> entry : appliedPolicies.entrySet()) {
                String policyType = entry.getKey();
                HashMap<String, String> policies = entry.getValue();
                // Example: type X with references LocalAvPolicy->P1 and AvPolicyApplied->P1 yields
                // one name pair and the id set {P1}, so P1 is recorded as a local policy. A type
                // with one or three references is ignored.
                if (policies.size() == 2) {
                    List<String> refName = new ArrayList<String>();
                    Set<String> policyIds = new HashSet<String>();
                    for (Map.Entry<String, String> policy : policies.entrySet()) {
                        refName.add(policy.getKey());
                        policyIds.add(policy.getValue());
                    }
                    if (isLocalPolicyApplied(refName, policyIds)){
                        // The set holds exactly one id here, because isLocalPolicyApplied requires
                        // that.
                        String policyId = policyIds.iterator().next();
                        appliedLocalPolicyIds.add(policyId);
                        reportAndLog("            Local policy applied: "+policyType+"  "+policyId, true);
                    }
                }
            }

            if (appliedLocalPolicyIds.size() > 0) {
                // The ids come only from isLocalPolicyApplied, which rejects empty ids, so
                // buildupPolicyIdClause always gets at least one usable id.
                return checkAppliedLocalPolicyOwner(appliedLocalPolicyIds, agentPolicyId);
            }
        }
        return false;
    }
    
    
    /**
     * Reads the owner of each listed policy row and reports every row whose owner differs from the
     * agent policy id, compared case-insensitively. A null owner also counts as different. If any
     * differs, all listed rows are set to the agent policy id in one update, and the return value
     * tells whether that happened.
     */
    private boolean checkAppliedLocalPolicyOwner(List<String> localPolicyIds,
            String agentPolicyId) throws Exception {
        ResultSet rset = null;
        boolean hasIncorrectOwner = false;
        
        String policyIdClause = buildupPolicyIdClause(localPolicyIds);

        String query = "SELECT owner, type, name, id FROM BASIC_METADATA WHERE ID IN (" + policyIdClause + ")";
        // The same connection, fetched with the tool's transaction id, is used for both the select
        // and the later update.
        Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
        try (Statement stmt = con.createStatement()) {
            rset = stmt.executeQuery(query);
            while (rset.next()) {
                String owner = rset.getString(1);
                if (!agentPolicyId.equalsIgnoreCase(owner)) {
                    hasIncorrectOwner = true;
                    reportAndLog("**** Incorrect owner: "+owner+" -> "+rset.getString(2)+" "+rset.getString(3)+" "+rset.getString(4), true);
                }
            }
        } finally {
            // Closed separately because try-with-resources covers only the statement, not the
            // result set.
            DatabaseUtilities.closeResultSet(rset);
        }

        if (hasIncorrectOwner) {
            String update = getUpdateQuery(agentPolicyId, policyIdClause);
            reportAndLog("**** "+update, true);
            
            try (PreparedStatement stmt = con.prepareStatement(update)) {
                stmt.execute();
            }
        }

        return hasIncorrectOwner;
    }

    /**
     * Returns the agent policy referenced directly by the group's policy, or null. That happens
     * when the group policy is missing, when inheritance mode is USE_PARENT, when there is no
     * SemAgentPolicy reference, or when that policy cannot be loaded. Each case except the missing
     * reference is logged, but none goes to the report file.
     */
    private SemAgentPolicy getAgentPolicy(SemClientGroup group, GUID domainId, String groupFullName) throws Exception {
        GUID groupPolicyId = new GUID(group.getObjReference().getTargetId());
        SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(groupPolicyId, domainId, transactionId);
        if (groupPolicy != null) {
            Inheritance inherit = groupPolicy.getInheritance();

            boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);
            if (!isInherit) {
                ObjReference objRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
                if (objRef != null) {
                    GUID apGUID = new GUID(objRef.getTargetId());
                    SemAgentPolicy agentPolicy = manager.getSemAgentPolicyObject(apGUID, domainId, transactionId);

                    if (agentPolicy == null) {
                        reportAndLog("#### Group: " + groupFullName + ": can not get SemAgentPolicy", false);
                    }
                    return agentPolicy;
                }
            } else {
                reportAndLog("#### Group: " + groupFullName + ": inherited group", false);
            }
        } else {
            reportAndLog("#### Group: " + groupFullName + ": can not find SemGroupPolicy.", false);
        }
        
        return null;
    }
    
    /**
     * Builds one line per policy type, listing "name id, " pairs in map iteration order; each line
     * is logged only.
     */
    private void printAppliedPoliciesMap(HashMap<String, HashMap<String, String>> appliedPolicies) {
        for (Map.Entry<String, HashMap<String, String>> entry : appliedPolicies.entrySet()) {
            StringBuilder msg = new StringBuilder("        Applied: ");
            msg.append(entry.getKey() + ": ");
            HashMap<String, String> policies = entry.getValue();
            for (Map.Entry<String, String> subEntry : policies.entrySet()) {
                msg.append(subEntry.getKey() + " " + subEntry.getValue() + ", ");
            }
            reportAndLog(msg.toString(), false);
        }
    }
    
    
    /**
     * Expects exactly two names. Both references must point at the same non-empty id, and one name
     * must be a key of LOCAL_TO_SHARED whose value is the other name. Both orders are tried
     * because the names come from HashMap iteration, whose order is not fixed.
     */
    private boolean isLocalPolicyApplied (List<String> appliedNames, Set<String> policyIds) {
        if (policyIds.size() == 1 && !StringUtilities.isEmpty(policyIds.iterator().next())) {
            boolean isLocal = LOCAL_TO_SHARED.containsKey(appliedNames.get(0)) && LOCAL_TO_SHARED.get(appliedNames.get(0)).equals(appliedNames.get(1)) ||
                    LOCAL_TO_SHARED.containsKey(appliedNames.get(1)) && LOCAL_TO_SHARED.get(appliedNames.get(1)).equals(appliedNames.get(0));
            return isLocal;
        }
        return false;
    }
    
    
    /**
     * Joins non-empty ids as quoted, comma-separated SQL literals: ["a","b"] first builds
     * ",'a','b'", and substring(1) drops the leading comma to give "'a','b'". The list must
     * contain at least one non-empty id, or substring(1) on the empty builder throws.
     */
    private String buildupPolicyIdClause(List<String> policyIds) {
        StringBuilder sb = new StringBuilder();
        for (String id : policyIds) {
            if (!StringUtilities.isEmpty(id)) {
                sb.append(",'");
                sb.append(id);
                sb.append("'");
            }
        }
     
        return sb.substring(1);
    }
    
    /**
     * Sets the owner of every row in the id clause to the agent policy id, including rows whose
     * owner was already the same.
     */
    private String getUpdateQuery(String agentPolicyId, String policyIdClause) {
        return "UPDATE BASIC_METADATA SET owner = '"+agentPolicyId+"' WHERE ID IN (" + policyIdClause + ")";
    }

}
