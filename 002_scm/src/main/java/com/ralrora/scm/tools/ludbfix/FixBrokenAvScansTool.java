/*
 * Command-line repair for antivirus policies whose scan references point at admin-defined scans
 * that no longer exist. Before opening a transaction it builds two default scans, one regular and
 * one command scan, from the shipped templates. It then walks every domain listed in the config
 * root, lists the domain's AV policy IDs from BASIC_METADATA and collects the names of the scans
 * in the domain's scan pool. In each policy's scan policy, references that do not resolve are
 * removed. If no valid regular scan remains, a renamed copy of the default is added, and a missing
 * command scan is replaced by a copy of the default command scan. Only modified policies are
 * written back, and the single shared transaction is committed at the end.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.CommandScan;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerObjDuplicate;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;

public class FixBrokenAvScansTool extends SepmTool {

    /**
     * Shared by every fix method; all lookups and writes go through it with transactionId.
     */
    private ConfigManager        manager;
    /**
     * Open transaction for the whole run; cleared after commit so the finally block does not roll
     * back a committed transaction.
     */
    private GUID                 transactionId;

    /**
     * Template scan from the recommended AV policy, set by loadDefaultAdminDefinedScan and
     * duplicated whenever a policy is left without any valid scan.
     */
    private AdminDefinedScan     defaultAdminDefinedScan;
    /**
     * Template command scan from the same policy, duplicated when a policy's command scan
     * reference does not resolve.
     */
    private AdminDefinedScan     defaultCommandScan;

    public static void main(final String[] args) {
        try {
            // Exactly one argument, the server home, is accepted; any other count prints usage and
            // exits with 1.
            switch (args.length) {
                case 1:
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    exitSystem(1);
            }

            initLogger(args[0], "FixBrokenAvScansTool.log");
            Utility.setSystemInstallation();
            // Naming the thread makes its log lines easy to tell apart.
            Thread.currentThread().setName("FixBrokenAvScansTool");
            new FixBrokenAvScansTool(args[0]);
        }
        catch (final Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            exitSystem(1);
        }
    }

    public FixBrokenAvScansTool(final String pSemServerHome) {

        logger.log(Level.INFO, "SEPM Server Home:[" + pSemServerHome + "]");

        manager = ConfigManager.getConfigManager();
        initDb(pSemServerHome);
        logger.log(Level.INFO, "Initialized the database.");
        try {
            // Defaults are read from the templates before the transaction starts, and
            // TemplateManager is cleared again before any domain is processed.
            loadDefaultAdminDefinedScan();
            transactionId = manager.startTransaction();

            fixAvBrokenScansInAllDomains();

            logger.log(Level.INFO, "Committed database transaction");
            manager.commitTransaction(transactionId);
            transactionId = null;
        }
        catch (final Exception e) {
            e.printStackTrace();
            logger.log(Level.SEVERE, "Error occurred.", e);
            exitSystem(1);
        }
        finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                }
                catch (final ServerException e1) {
                    e1.printStackTrace();
                }
            }
        }
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Resolves each domain reference from the config root inside the transaction. A domain that
     * cannot be loaded is logged and skipped, and the rest are still processed. For each domain it
     * gathers the policy IDs and the pool scan names, then hands them to fixAvPoliciesInDomain.
     */
    private void fixAvBrokenScansInAllDomains() throws Exception {
        final SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
        final SemDomainArray domainArray = configRoot.getSemDomainArray();
        final List<ObjReference> allObjRefs = domainArray.getObjReference();
        final Iterator<ObjReference> it = allObjRefs.iterator();
        logger.log(Level.INFO, "No. of Domains: " + allObjRefs.size());

        while (it.hasNext()) {
            final ObjReference objRef = it.next();

            final SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);
            if (domain == null) {
                logger.log(Level.SEVERE, "DomainID: " + objRef.getTargetId() + " is not Found");
                continue;
            }

            final String domainID = domain.getId();
            logger.log(Level.INFO, "");
            logger.log(Level.INFO, "========================================================");
            logger.log(Level.INFO, "Fixing broken Scans of AV Policies in domain " + domainID);

            final GUID domainGUID = new GUID(domainID);

            final List<GUID> avPolicyIds = getAvPolicyIdsInDomain(domainGUID);

            final List<String> scanPoolNames = getScanNamesFromScanPool(domainGUID);

            fixAvPoliciesInDomain(avPolicyIds, scanPoolNames, domainGUID);
            logger.log(Level.INFO, "========================================================");

        }
    }

    /**
     * Loads each listed policy in the given domain within the open transaction and repairs it in
     * turn.
     */
    private void fixAvPoliciesInDomain(final List<GUID> avPolicies,
                                       final List<String> scanPoolNames,
                                       final GUID domainID) throws Exception {

        for (final GUID guid : avPolicies) {
            final AvPolicy avPolicy = manager.getAvPolicyObject(guid, domainID, transactionId);
            fixScans(avPolicy, scanPoolNames, domainID);
        }
    }

    /**
     * Policies without an AV scan policy are left as they are. Each regular scan reference is
     * looked up in the domain; unresolved ones are removed and counted, and any resolved one marks
     * the policy as still having a valid scan. The command scan reference is checked the same way.
     * The policy is saved once at the end only if one of these steps changed it.
     */
    private void fixScans(final AvPolicy avPolicy,
                          final List<String> scanPoolNames,
                          final GUID domainID) throws Exception {

        final String policyName = avPolicy.getName();
        final GUID avPolicyID = new GUID(avPolicy.getId());
        final AvScanPolicy avScanPolicy = avPolicy.getOptAvScanPolicy();
        if (avScanPolicy != null) {
            logger.log(Level.INFO, "******************** AV Policy Name:" + policyName + " ********************");
            boolean validAdminScanPresent = false;
            boolean policyModified = false;
            int removedCount = 0;
            for (final ObjReference objReference : avScanPolicy.getObjReference()) {
                final AdminDefinedScan adminDefinedScan = manager.getAdminDefinedScanObject(new GUID(objReference.getTargetId()), domainID, transactionId);
                if (adminDefinedScan == null) {
                    avScanPolicy.removeObjReference(objReference);
                    removedCount++;
                    policyModified = true;
                    continue;
                }

                validAdminScanPresent = true;
            }

            if (removedCount > 0) {
                logger.log(Level.INFO, "Removed " + removedCount + " Admin Defined Scan(s)");
            }

            // A replacement is added only when references were removed and none resolved; a policy
            // that had no regular scan references at all gets no replacement.
            if ((removedCount > 0) && !validAdminScanPresent) {
                final ServerObjDuplicate serverObjDuplicate = new ServerObjDuplicate(domainID);
                // The copy gets a fresh GUID below, so it never shares an ID with the template
                // scan.
                final AdminDefinedScan newAdminDefinedScan = (AdminDefinedScan) serverObjDuplicate.duplicateObject(defaultAdminDefinedScan, new HashMap());

                final String newId = new GUIDGenerator().getGUIDString();
                newAdminDefinedScan.setId(newId);

                // The name is made unique against the domain's scan pool with a 255-character
                // limit; for example, a pool holding "Name" and "Name 2" gives "Name 3".
                final String newName = adjustName(newAdminDefinedScan.getName(), scanPoolNames, 255);
                if (newName != null) {
                    newAdminDefinedScan.setName(newName);
                }

                final ObjReference ref = new ObjReference();
                ref.setTargetId(newId);
                ref.setTargetType(newAdminDefinedScan.getObjectTypeName());
                // The reference name "AdminDefinedScanApplied" is also used for the command scan
                // reference below.
                ref.setName("AdminDefinedScanApplied");
                avScanPolicy.addObjReference(ref);
                // The new scan is stored as a top-level object in the domain, with the policy's ID
                // passed alongside, inside the same transaction.
                manager.addTopLevelObject(newAdminDefinedScan, domainID, transactionId, avPolicyID);
                logger.log(Level.INFO, "Added a new Admin Defined Scan");
                policyModified = true;
            }

            final ObjReference commandScanRef = avScanPolicy.getCommandScan().getObjReference();

            final AdminDefinedScan commandScan = manager.getAdminDefinedScanObject(new GUID(commandScanRef.getTargetId()), domainID, transactionId);
            // An unresolved command scan is replaced by a whole new CommandScan wrapper that
            // points at a fresh copy of the default command scan; unlike regular scans, it is not
            // renamed.
            if (commandScan == null) {
                final CommandScan cscan = new CommandScan();
                final ServerObjDuplicate serverObjDuplicate = new ServerObjDuplicate(domainID);
                final AdminDefinedScan newCommandScan = (AdminDefinedScan) serverObjDuplicate.duplicateObject(defaultCommandScan, new HashMap());

                final String newId = new GUIDGenerator().getGUIDString();
                newCommandScan.setId(newId);
                manager.addTopLevelObject(newCommandScan, domainID, transactionId, avPolicyID);
                logger.log(Level.INFO, "Added a new Command Scan");

                final ObjReference ref = new ObjReference();
                ref.setTargetId(newId);
                ref.setTargetType(newCommandScan.getObjectTypeName());
                ref.setName("AdminDefinedScanApplied");
                cscan.setObjReference(ref);
                avScanPolicy.setCommandScan(cscan);
                policyModified = true;
            }

            // The whole policy is written back in "Overwrite" mode, so the removed and added
            // references are saved together.
            if (policyModified) {
                manager.updateAvPolicyObject(avPolicy, domainID, transactionId, "Overwrite");
                logger.log(Level.INFO, "Updated AV Policy");
            }

        }
    }

    /**
     * Throws IllegalStateException unless a transaction is open, because the connection is taken
     * from that transaction. Passing false for the first filter flag adds the DELETED condition to
     * the query.
     */
    private List<GUID> getAvPolicyIdsInDomain(final GUID domainGuid) throws Exception {
        if (transactionId == null) {
            throw new IllegalStateException();
        }
        final Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
        final GUID[] avPoliciyIds = getAllMetadataIdentifiers(conn, false, domainGuid, "AvPolicy");
        final List<GUID> ids = Arrays.asList(avPoliciyIds);
        logger.log(Level.INFO, "Total AV Policies count:" + ids.size());
        return ids;
    }

    /**
     * Returns the names of the domain's pool scans that still resolve; references to missing scans
     * add nothing. The list is only used for choosing unique names.
     */
    private List<String> getScanNamesFromScanPool(final GUID domainID) throws Exception {
        final SemDomain domain = manager.getSemDomainObject(domainID);
        final List<String> scanPoolNames = new ArrayList<String>();
        final AdminDefinedScanPool scanPool = domain.getObjectPool().getOptAdminDefinedScanPool();
        final int count = scanPool.getObjReferenceCount();
        for (int index = 0; index < count; index++) {
            final String targetId = scanPool.getObjReference(index).getTargetId();
            final AdminDefinedScan adScan = manager.getAdminDefinedScanObject(new GUID(targetId), domainID, transactionId);
            if (adScan != null) {
                scanPoolNames.add(adScan.getName());
            }
        }

        return scanPoolNames;
    }

    /**
     * Builds the two default scans from the shipped templates. The seven other templates are
     * loaded before the default shared policies template, but only that last one is parsed into
     * config objects. In each child container, only the first config object is examined:
     * admin-defined scans are indexed by ID, and the first AV policy whose ID equals the value
     * TemplateManager gives for "$$ID.AVP.1$$" is kept. The policy's first scan reference and its
     * command scan reference then select the two defaults from that map.
     */
    private void loadDefaultAdminDefinedScan() throws Exception {
        InputStream slsIS = null;
        InputStream scrIS = null;
        InputStream sdIS = null;
        InputStream scgtIS = null;
        InputStream doIS = null;
        InputStream sgpIS = null;
        InputStream fnsgIS = null;
        InputStream dspIS = null;

        try {
            TemplateManager.clear();
            // The "hi" object manager is registered before any template XML is read or parsed.
            AbstractSchema.registerObjectManager("hi", new HiObjectManager());
            slsIS = TemplateManager.class.getResourceAsStream("semlocalsettings_template.xml");
            scrIS = TemplateManager.class.getResourceAsStream("semconfigroot_template.xml");
            sdIS = TemplateManager.class.getResourceAsStream("semdomain_template.xml");
            scgtIS = TemplateManager.class.getResourceAsStream("semclientgrouptree_template.xml");
            doIS = TemplateManager.class.getResourceAsStream("domain_objects_template.xml");
            sgpIS = TemplateManager.class.getResourceAsStream("policy_template.xml");
            fnsgIS = TemplateManager.class.getResourceAsStream("fwnetworkservicegroups_template.xml");
            dspIS = TemplateManager.class.getResourceAsStream("default_shared_policies_template.xml");

            TemplateManager.getTemplate(slsIS);
            TemplateManager.getTemplate(scrIS);
            TemplateManager.getTemplate(doIS);
            TemplateManager.getTemplate(sdIS);
            TemplateManager.getTemplate(scgtIS);
            TemplateManager.getTemplate(sgpIS);
            TemplateManager.getTemplate(fnsgIS);
            final Template dspTmpl = TemplateManager.getTemplate(dspIS);

            final SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(dspTmpl.getXML());
            final List<SchemaContainer> subContainerList = Cast.cast(container.getChildren());

            final String recommendedAvID = TemplateManager.get("$$ID.AVP.1$$");
            AvPolicy avPolicy = null;
            final Map<String, AdminDefinedScan> avAdminDefinedScanMap = new HashMap<String, AdminDefinedScan>();
            for (final SchemaContainer con : subContainerList) {
                final List<ConfigObject> childrean = Cast.cast(con.getChildren());
                if (childrean.size() > 0) {
                    final ConfigObject conObj = childrean.get(0);
                    if (conObj instanceof AdminDefinedScan) {
                        final AdminDefinedScan adminDefinedScan = (AdminDefinedScan) conObj;
                        avAdminDefinedScanMap.put(adminDefinedScan.getId(), adminDefinedScan);
                    }
                    else if ((avPolicy == null) && (conObj instanceof AvPolicy)) {
                        final AvPolicy policy = (AvPolicy) conObj;
                        if (policy.getId().equals(recommendedAvID)) {
                            avPolicy = policy;
                        }
                    }
                }

            }

            final AvScanPolicy avScanPolicy = avPolicy.getOptAvScanPolicy();
            ObjReference objReference = avScanPolicy.getObjReference().get(0);
            defaultAdminDefinedScan = avAdminDefinedScanMap.get(objReference.getTargetId());

            final CommandScan cmdScan = avScanPolicy.getCommandScan();
            objReference = cmdScan.getObjReference();
            defaultCommandScan = avAdminDefinedScanMap.get(objReference.getTargetId());
            // Template state is cleared once the defaults are extracted; the streams are closed in
            // the finally block whether or not this point is reached.
            TemplateManager.clear();
        }
        finally {
            IOUtilities.closeInputStream(slsIS);
            IOUtilities.closeInputStream(scrIS);
            IOUtilities.closeInputStream(doIS);
            IOUtilities.closeInputStream(sdIS);
            IOUtilities.closeInputStream(scgtIS);
            IOUtilities.closeInputStream(sgpIS);
            IOUtilities.closeInputStream(fnsgIS);
            IOUtilities.closeInputStream(dspIS);
        }
    }

    /**
     * Gives a name that does not clash with the existing names. An exact match counts as number 1,
     * and "name N" counts as N; other suffixes are ignored. The first gap in the run 1, 2, 3...
     * decides the suffix. Example: "Scan", "Scan 2" and "Scan 4" give {1,2,4}, so max is 2 and the
     * result is "Scan 3"; a list holding only "Scan 2" gives max 0, and "Scan" is returned
     * unchanged.
     */
    private String adjustName(final String name, final List<String> nameList, final int maxLength) {
        final SortedSet<Integer> numberList = new TreeSet<Integer>();
        if (nameList != null) {
            for (final String curName : nameList) {
                if (curName.startsWith(name)) {
                    final int pos = name.length();
                    if (pos == curName.length()) {
                        numberList.add(1);
                    }
                    else if (curName.substring(pos, pos + 1).equals(" ")) {
                        try {
                            final String numStr = curName.substring(pos + 1);
                            final int number = Integer.parseInt(numStr);
                            numberList.add(number);
                        }
                        catch (final NumberFormatException e) {
                        }
                    }
                }
            }
        }

        // The TreeSet iterates in ascending order, so max stops at the last number of the unbroken
        // run starting at 1.
        int max = 0;
        for (final Integer number : numberList) {
            if ((max + 1) != number.intValue()) {
                break;
            }
            max++;
        }

        String newName = name;
        if (max > 0) {
            newName = name + " " + (max + 1);
            // When the suffixed name is too long, the base is cut to leave room for the suffix and
            // the check repeats on the shorter base. Example with maxLength 10: "ScanScanSc" taken
            // gives "ScanScanSc 2" (12 characters), so the base becomes "ScanScan" and is checked
            // again.
            if (newName.length() > maxLength) {
                final String append = " " + (max + 1);
                newName = name.substring(0, maxLength - append.length());
                return adjustName(newName, nameList, maxLength);
            }
        }
        return newName;
    }

    // Reads metadata IDs from BASIC_METADATA, optionally filtered by domain and type.
    private GUID[] getAllMetadataIdentifiers(final Connection connection,
                                             final boolean includeMetadataMarkedAsDeleted,
                                             final GUID domain,
                                             final String type) throws SQLException {
        // Each filter appends " WHERE" if it is the first condition and " AND" otherwise; with
        // every filter active the query reads "... WHERE DELETED > 0 AND DOMAIN_ID = ? AND TYPE =
        // ?".
        final StringBuffer query = new StringBuffer(" SELECT ID FROM BASIC_METADATA");
        boolean hasCondition = false;
        if (!includeMetadataMarkedAsDeleted) {
            query.append(" WHERE DELETED > 0");
            hasCondition = true;
        }
        if (domain != null) {
            if (hasCondition) {
                query.append(" AND");
            }
            else {
                query.append(" WHERE");
            }
            query.append(" DOMAIN_ID = ?");
            hasCondition = true;
        }
        if (type != null) {
            if (hasCondition) {
                query.append(" AND");
            }
            else {
                query.append(" WHERE");
            }
            query.append(" TYPE = ?");
        }

        final ArrayList<GUID> metadataIDs = new ArrayList<GUID>();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            logger.log(Level.INFO, "getAllMetadataIdentifiers:" + query.toString());
            stmt = connection.prepareStatement(query.toString());
            // Parameters are bound in the same order their placeholders were appended, so the
            // domain is bound before the type and is parameter 1 only when present.
            int paramIndex = 1;
            if (domain != null) {
                stmt.setString(paramIndex++, domain.getStringRepresentation());
            }
            if (type != null) {
                stmt.setString(paramIndex++, type);
            }
            rset = stmt.executeQuery();
            while (rset.next()) {
                metadataIDs.add(new GUID(rset.getString("ID")));
            }
        }
        finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
            logger.log(Level.INFO, "getAllMetadataIdentifiers finished.");
        }
        // The result is copied into an array; if no rows match, it is empty.
        final GUID[] data = new GUID[metadataIDs.size()];
        metadataIDs.toArray(data);
        return data;
    }

    /**
     * Exits the JVM with the given code; the tool uses it for both usage and runtime errors.
     */
    private static void exitSystem(final int pExitCode) {
        System.exit(pExitCode);
    }

}
