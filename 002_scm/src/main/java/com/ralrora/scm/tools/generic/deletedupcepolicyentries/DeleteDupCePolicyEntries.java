/*
 * Removes duplicate entries from the central exception policies of every domain, run from the
 * command line with a server home and a mode. main checks the arguments and sets up logging, then
 * the constructor opens one transaction and calls deleteDuplication. It commits only in "work"
 * mode, so "test" mode makes every update and the finally block rolls them back. Each
 * PolicyOverride is handed to a PolicyChecker, which treats entries with equal toString text as
 * duplicates and keeps the first of each.
 */
package com.ralrora.scm.tools.generic.deletedupcepolicyentries;

import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * This SCM tool is to clean up duplications in CE (Central Exception) policy if any.
 * This tool iterates through all CE policies in each domain. Then in each policy, it
 * removes duplications if any.
 */
public class DeleteDupCePolicyEntries extends SepmTool {
    /**
     * Every lookup and update passes transactionId, so all of them join the one transaction opened
     * in the constructor.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    private GUID transactionId;

    public static void main(String[] args) {
        try {
            // Exactly two arguments are expected, server home then mode; any other count prints
            // usage and calls exitTool(1).
            switch (args.length) {
                case 2:
                    // do nothing
                    break;
                default:
                    System.err.println("Usage: DeleteDupCePolicyEntries [SEPM server home] [\"test\"/\"work\"]");
                    SepmTool.exitTool(1);
            }
            initLogger(args[0], "DeleteDupCePolicyEntries.log");
            Thread.currentThread().setName("DeleteDupCePolicyEntries");
            new DeleteDupCePolicyEntries(args[0], args[1]);
        } catch (Exception ex) {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }

    public DeleteDupCePolicyEntries(String serverHome, String mode) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Tool mode: " + mode);

        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            transactionId = manager.startTransaction();

            // Any value other than "work", compared case-insensitively, behaves as test mode.
            boolean isWorkMode = mode.equalsIgnoreCase("work");
            // deleteDuplication runs in both modes; it returns false only when no domain exists,
            // and then nothing is committed.
            if (deleteDuplication() && isWorkMode) {
                logger.log(Level.INFO, "Commit db transaction: true");
                manager.commitTransaction(transactionId);
                // Clearing the id is what stops the finally block from rolling back the committed
                // work.
                transactionId = null;
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            SepmTool.exitTool(1);
        } finally {
            // Reached after an exception, in test mode or with no domains, undoing every update
            // made through this transaction.
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e1) {
                    e1.printStackTrace();
                }
            }
        }

        logger.log(Level.INFO, "Finished.");
    }

    private boolean deleteDuplication() throws Exception {
        // Only the keys of the returned map are read, each used as an object id.
        Map<String, String> domainIds = getIdsForObjectType("SemDomain", null);
        if (domainIds.size() == 0) {
            logger.log(Level.INFO, "Can't find <SemDomain> objects. Return from here.");
            return false;
        }

        for (String domainId : domainIds.keySet()) {
            GUID domainGuid = new GUID(domainId);
            SemDomain domain = manager.getSemDomainObject(domainGuid, transactionId);

            logger.log(Level.INFO, "");
            logger.log(Level.INFO, "Domain: [" + domain.getName() + "]");
            Map<String, String> cePolicyIds = getIdsForObjectType("PolicyOverride", domainId);
            if (cePolicyIds.size() == 0) {
                logger.log(Level.INFO, "No Central Exception policy found. Skip check for this domain.");
                continue;
            }

            for (String cePolicyId : cePolicyIds.keySet()) {
                PolicyOverride cePolicy = manager.getPolicyOverrideObject(new GUID(cePolicyId), new GUID(domainId), transactionId);
                logger.log(Level.INFO, "");
                logger.log(Level.INFO, "Start check policy: " + cePolicy.getName());
                PolicyChecker checker = new PolicyChecker(cePolicy, domainGuid);
                // Policies without duplicates are not written back.
                if (checker.isDuplicateEntriesPresent()) {
                    logger.log(Level.INFO, "Found duplication.");
                    checker.deleteDuplicatedEntries();
                    // save, inherited from PolicyOverrideChecker, runs after the entry list is
                    // trimmed and before the policy is written with the "Overwrite" option.
                    checker.save();

                    logger.log(Level.INFO, "Updated policy has item count: " + cePolicy.getOverrideItemCount());
                    manager.updatePolicyOverrideObject(cePolicy, null, transactionId, "Overwrite");
                    logger.log(Level.INFO, "Finish check policy: " + cePolicy.getName());
                } else {
                    logger.log(Level.INFO, "No duplication found in the policy. Skip.");
                }
            }
        }

        return true;
    }

    private static class PolicyChecker extends PolicyOverrideChecker {
        /**
         * Keys already seen by distinctByKey; the map lives as long as the checker and is never
         * cleared.
         */
        private Map<Object, Boolean> map = new ConcurrentHashMap<>();

        public PolicyChecker(PolicyOverride policy, GUID domainId) throws Exception {
            super(policy, domainId);
        }

        public boolean isDuplicateEntriesPresent() {
            long allRowCount = policyEntries.size();

            if (policyEntries.size() > 0) {
                // Entries rendering as A, B, A give a distinct count of 2 against a total of 3, so
                // duplicates are reported.
                long distinctRowCount = policyEntries.stream().map(Object::toString).distinct().count();
                if (distinctRowCount != allRowCount) {
                    DeleteDupCePolicyEntries.logger.log(Level.INFO, "Entry [distinct/total] count: " + distinctRowCount + "/" + allRowCount);
                }

                return distinctRowCount != allRowCount;
            }

            return false;
        }

        public void deleteDuplicatedEntries() {
            if (policyEntries.size() > 0) {
                List<PolicyExceptionUIObject> distinctRows =
                        policyEntries.stream()
                                .filter(distinctByKey(p -> p.toString()))
                                .collect(Collectors.toList());
                DeleteDupCePolicyEntries.logger.log(Level.INFO, "Get distinct entries. Count: " + distinctRows.size());

                // The distinct entries were collected into a separate list first, so clearing and
                // refilling policyEntries keeps the same collection object.
                policyEntries.clear();
                for (PolicyExceptionUIObject row : distinctRows) {
                    policyEntries.add(row);
                }
            }
        }

        private <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {
            // putIfAbsent returns null only when the key is first inserted, so the predicate is
            // true for the first entry with a key and false for each later one.
            return t -> map.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
        }
    }
}
