/*
 * Adds Linux configuration objects to an existing policy store, copying them from the default
 * shared policy template. upgrade walks every domain referenced by the config root. For each one
 * it passes the template's default scans to DeterministicIdWasher with the domain id, creates the
 * domain's Linux admin-defined scan pool if it has none, then fills in missing Linux sections of
 * each AV policy and each LiveUpdate policy in that domain. The template defaults are looked up
 * once per run, and the same objects are reused for every domain and policy. All reads and writes
 * go through ConfigManager under the one transaction id given at construction, and the template
 * itself is cached in a static field.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObjReferenceAdapter;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.LinuxAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.LinuxAvGeneral;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxLuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class Handles the policy schema upgrade for Linux.
 *  - resets the pre-existing windows av and liveoUpdate polices by
 *    adding the new linux objects to the schema.
 */
public class SchemaLinuxUpgrade {


    /**
     * The four default names below are read from this resource file once, when the class loads,
     * and are later matched by exact string equality against getName() of template objects.
     */
    private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");

    public final static String defaultScheduledScanName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.DEFAULT.ADMIN.SCAN.DAILY.NAME$$");
    public final static String defaultCommandScanName   = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.DEFAULT.COMMAND.SCAN.NAME$$");
    public final static String defaultAvPolicyName      = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.AvPolicy.NAME$$");
    public final static String defaultLUPolicyName      = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.LuPolicy.NAME$$");
    /**
     * Holds the loaded template for the life of the class; it stays null until getTemplate loads
     * it without throwing.
     */
    private static Template temp = null;


    /**
     * root supplies the domain list, and every manager and metadata call in this class passes the
     * same transactionId.
     */
    private SemConfigRoot root;
    private ConfigManager manager;
    private GUID transactionId;

    /**
     * Package-private, so instances are built only from this package, with a root, manager and
     * transaction that must all belong to the same upgrade run.
     */
    SchemaLinuxUpgrade(SemConfigRoot root, ConfigManager manager, GUID transactionId) {
        this.root = root;
        this.manager = manager;
        this.transactionId = transactionId;
    }

    /**
     * Although several checked exceptions are declared, a failure inside the domain loop reaches
     * the caller as a RuntimeException, because UpdateLinuxPolicySchema logs it and wraps it.
     */
    public void upgrade() throws ServerException,
                                 InterruptedException,
                                 ParserConfigurationException,
                                 SAXException,
                                 IOException,
                                 ValidationException {

        UpdateLinuxPolicySchema();
    }

    /**
     * Goes through each domain and adds the Linux objects taken from the
     * default shared policy template:
     * 1) the LinuxAdminDefinedScanPool of the domain, if missing.
     * 2) the Linux parts of every pre-existing AV policy, if missing.
     * 3) the Linux part of every pre-existing LiveUpdate policy, if missing.
     */
    private void UpdateLinuxPolicySchema() {

        // The defaults are looked up once, before any domain is visited. A lookup that fails or
        // finds nothing returns null instead of throwing, so each value may be null here.
        LinuxAdminDefinedScan defaultScheduledScan = getDefaultLinuxAdminDefinedScan(defaultScheduledScanName);
        LinuxAdminDefinedScan defaultCommandScan = getDefaultLinuxAdminDefinedScan(defaultCommandScanName);

        AvPolicy defaultAvPolicy = getDefaultAvPolicy(defaultAvPolicyName);

        LuPolicy defaultLuPolicy = getDefaultLuPolicy(defaultLUPolicyName);
        SemDomain domain = null;
        SemDomainArray domainArray = root.getSemDomainArray();
        ServerLogger.log(Level.INFO, "domainArray size" + domainArray.getObjReferenceCount());
        try {



            ObjReference domainReference = null;
            String domainId = null;
            GUID domainGUID = null;

            // The count is read again on each pass, and each reference is resolved to a live
            // domain through the manager under this transaction.
            for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
                domainReference = domainArray.getObjReference(i);
                // Null references and ids with no stored domain are skipped silently rather than
                // treated as errors.
                if (domainReference == null) {
                    continue;
                }
                domainId = domainReference.getTargetId();
                domainGUID = new GUID(domainId);
                domain = manager.getSemDomainObject(domainGUID, transactionId);
                if (domain == null) {
                    continue;
                }

                // The same scan objects are reused for every domain, so this reset runs again for
                // each domain id before the scans are stored. The null checks guard against a
                // failed template lookup.
                if(defaultScheduledScan != null ){

                    DeterministicIdWasher.resetLinuxAdminDefinedScanIDs(defaultScheduledScan, domainId);
                }

                if(defaultCommandScan != null ){

                    DeterministicIdWasher.resetLinuxAdminDefinedScanIDs(defaultCommandScan, domainId);
                }

                /*
                 * Add LinuxAdminDefinedScans to the domain.
                 */
                addLinuxAdminDefinedScanPool(domain, defaultScheduledScan);

                // The order matters: the pool step may store the scheduled scan under its
                // domain-reset id first, and the AV step may then overwrite the ids of both scans
                // before storing them under a policy.
                addLinuxPolicyForPreExistingAvPolices(domain, defaultScheduledScan, defaultCommandScan, defaultAvPolicy);
                addLinuxPolicyForPreExistingLiveUpdatePolices(domain, defaultLuPolicy);
            }
        } catch (Exception e) {
            // Any failure ends the whole loop after logging. Domains already handled in earlier
            // passes have had their updates issued through the manager.
            ServerLogger.log(Level.SEVERE, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The Upgrade function to add the LinuxAdminDefinedScanPool to the domain.
     * @param domain The domain to throw the LinuxAdminDefinedScanPool on
     * @param defaultScan the scan to be added.
     * @throws ServerException if there is a problem storing the reference changes.
     */
    private void addLinuxAdminDefinedScanPool(SemDomain domain, LinuxAdminDefinedScan defaultScan) throws ServerException {
        // Acts only when the domain has no pool; an existing pool is left as it is, even if it is
        // empty.
        String domainId = domain.getId();

        LinuxAdminDefinedScanPool linuxAdminDefinedScanPool =
                domain.getObjectPool().getOptLinuxAdminDefinedScanPool();

        if ( linuxAdminDefinedScanPool == null ) {
            linuxAdminDefinedScanPool = new LinuxAdminDefinedScanPool();
            // The value passed to setI is a hash of the domain id joined with the fixed suffix
            // "LinuxAdminDefinedScanPool".
            linuxAdminDefinedScanPool.setI(Utility.calculateHash(domain.getId() +
                    "LinuxAdminDefinedScanPool"));

            // Only the scan passed in, the scheduled scan, goes into the new pool. If that scan is
            // null, an empty pool is still created and saved.
            if ( defaultScan != null ) {
                linuxAdminDefinedScanPool.addObjReference( new ObjReferenceAdapter (defaultScan, domain));
                manager.addTopLevelObject(defaultScan, new GUID(domainId), transactionId);
            }

            // The pool is attached to the domain's object pool and the whole domain is written
            // back in "Overwrite" mode.
            domain.getObjectPool().setOptLinuxAdminDefinedScanPool(linuxAdminDefinedScanPool);
            manager.updateSemDomainObject(domain, new GUID(domainId),
                    transactionId, "Overwrite");
        }
    }

    private void addLinuxPolicyForPreExistingAvPolices(SemDomain domain,
            LinuxAdminDefinedScan defaultScheduledScan, LinuxAdminDefinedScan defaultCommandScan,
            AvPolicy defaultAvPolicy) throws ServerException, MetadataException {
        Metadata[] metadataList = null;
        // Looks up every AvPolicy recorded in the domain's metadata and fills in each missing
        // Linux section from the default AV policy.
        MetadataManager metaManager = MetadataManager.getMetadataManager();

        String domainId = domain.getId();
        metadataList = metaManager.getMetadataAttributesByType(
                transactionId, "AvPolicy", new GUID(domainId));
        AvPolicy avPolicy = null;

        // A null metadata array is treated as having no policies.
        for(int j = 0; metadataList != null && j < metadataList.length; j++) {
            // Tracks whether any section was added, so a policy that already has all three Linux
            // sections is not written back.
            boolean policyUpdated = false;
            GUID policyId = metadataList[j].getGuid();

            avPolicy =
                    manager.getAvPolicyObject(policyId, new GUID(domainId),
                            transactionId);

            // The shared default policy is passed to DeterministicIdWasher with this policy's id
            // before any of its parts are attached.
            DeterministicIdWasher.resetAvPolicyIDs(defaultAvPolicy, avPolicy.getId());

            // Each of the three Linux sections is checked on its own, so a policy missing only
            // some of them gets only those.
            LinuxAvGeneral linuxGeneral = avPolicy.getOptLinuxAvGeneral();
            if ( linuxGeneral == null ) {
                avPolicy.setOptLinuxAvGeneral(defaultAvPolicy.getOptLinuxAvGeneral());
                policyUpdated = true;
            }

            LinuxAvAutoProtect linuxAvAutoProtect = avPolicy.getOptLinuxAvAutoProtect();
            if ( linuxAvAutoProtect == null ) {
                avPolicy.setOptLinuxAvAutoProtect(defaultAvPolicy.getOptLinuxAvAutoProtect());
                policyUpdated = true;
            }

            LinuxAvScanPolicy linuxAvScanPolicy = avPolicy.getOptLinuxAvScanPolicy();
            // Adding the scan-policy section also stores the two default scans as top-level
            // objects tied to this AV policy's id.
            if ( linuxAvScanPolicy == null ) {
                avPolicy.setOptLinuxAvScanPolicy(defaultAvPolicy.getOptLinuxAvScanPolicy());

                // The scan ids are taken from the copied scan policy's references: the
                // command-scan reference for the command scan, and reference index 0 for the
                // scheduled scan. This lets the stored scans match what the policy points to.
                defaultCommandScan.setId(defaultAvPolicy.getOptLinuxAvScanPolicy().
                        getOptCommandScan().getObjReference().getTargetId());
                defaultScheduledScan.setId(defaultAvPolicy.getOptLinuxAvScanPolicy().
                        getObjReference(0).getTargetId());

                manager.addTopLevelObject(defaultCommandScan, new GUID(domainId),
                        transactionId, new GUID(avPolicy.getId()));

                manager.addTopLevelObject(defaultScheduledScan, new GUID(domainId),
                        transactionId, new GUID(avPolicy.getId()));
                policyUpdated = true;
            }

            // A single "Overwrite" update saves all sections added in this pass.
            if ( policyUpdated ) {
                manager.updateAvPolicyObject(avPolicy, new GUID(domainId),
                        transactionId, "Overwrite");
            }
        }
    }

    private void addLinuxPolicyForPreExistingLiveUpdatePolices(SemDomain domain,
            LuPolicy defaultLuPolicy) throws ServerException, MetadataException {
        // Follows the same pattern as the AV step, but for LuPolicy objects, and copies only the
        // Linux LiveUpdate section.
        Metadata[] metadataList = null;
        MetadataManager metaManager = MetadataManager.getMetadataManager();

        String domainId = domain.getId();
        metadataList = metaManager.getMetadataAttributesByType(
                transactionId, "LuPolicy", new GUID(domainId));
        LuPolicy policy = null;

        for(int j = 0; metadataList != null && j < metadataList.length; j++) {
            boolean policyUpdated = false;
            GUID policyId = metadataList[j].getGuid();
            policy =
                    manager.getLuPolicyObject(policyId, new GUID(domainId),
                            transactionId);

            // The shared default is passed to DeterministicIdWasher with this policy's id before
            // its Linux section is attached.
            DeterministicIdWasher.resetLuPolicyIDs(defaultLuPolicy, policy.getId());

            LinuxLuPolicy linuxLuPolicy = policy.getOptLinuxLuPolicy();
            // A policy that already has a Linux section is not changed and is not written back.
            if ( linuxLuPolicy == null ) {
                policy.setOptLinuxLuPolicy(defaultLuPolicy.getOptLinuxLuPolicy());
                policyUpdated = true;
            }

            if ( policyUpdated ) {
                manager.updateLuPolicyObject(policy, new GUID(domainId),
                        transactionId, "Overwrite");
            }
        }
    }

    /**
     * returns the default templates.
     * @return the default shared policy template, loaded once and cached
     * @throws Exception if the template cannot be loaded
     */
    private static Template getTemplate() throws Exception {

        // Loads the template on the first call. If loading throws, temp stays null and the next
        // call tries again; the exception goes to the caller.
        if (temp == null) {
            temp = TemplateManager.getDefaultSharedPolicyTemplate(false);
        }
        return temp;
    }


    /**
     *
     * returns the policy of sepcifed type from template
     * @param name the scan name, or null for the first scan found
     * @return the matching scan, or null if none is found
     */
    public static LinuxAdminDefinedScan getDefaultLinuxAdminDefinedScan(String name) {
        LinuxAdminDefinedScan defaultLinuxAdminDefinedScan = null;

        try {
            Template temp = getTemplate();
            SchemaContainer container = temp.getSchemaContainer();
            // Each child of the template's root container is cast to SchemaContainer, and only its
            // first child is checked. A child of another kind causes a ClassCastException, which
            // the catch below logs before returning null.
            Iterator<AbstractSchema> it = container.getChildren().iterator();

            while (it.hasNext()) {
                SchemaContainer con = (SchemaContainer) it.next();
                List<AbstractSchema> childrean = con.getChildren();

                if (childrean.size() > 0) {
                    ConfigObject conObj = (ConfigObject) childrean.get(0);

                    if (conObj instanceof LinuxAdminDefinedScan) {
                        LinuxAdminDefinedScan tmpPolicy = (LinuxAdminDefinedScan) conObj;

                        // The first match wins. For example, with containers whose first children
                        // are AvPolicy "X", then LinuxAdminDefinedScan "A", then
                        // LinuxAdminDefinedScan "B", a null name returns "A", while the name "B"
                        // skips "X" (wrong type) and "A" (name differs) and returns "B".
                        if (name == null) {
                            defaultLinuxAdminDefinedScan = tmpPolicy;
                            break;
                        } else if (name.equals(tmpPolicy.getName())) {
                            defaultLinuxAdminDefinedScan = tmpPolicy;
                            break;
                        }
                    }
                }
            }

        } catch(Exception e) {
            // Load or cast failures are logged and end the search with null, so callers must
            // handle a null default.
            ServerLogger.log(Level.SEVERE, e);
        }

        return defaultLinuxAdminDefinedScan;
    }

    /**
     *
     * returns the policy of sepcifed type from template
     * @param name the policy name, or null for the first policy found
     * @return the matching policy, or null if none is found
     */
    public static AvPolicy getDefaultAvPolicy(String name) {
        AvPolicy defaultAvPolicy = null;

        try {
            Template temp = getTemplate();
            SchemaContainer container = temp.getSchemaContainer();
            Iterator<AbstractSchema> it = container.getChildren().iterator();

            // This is the same search as the scan lookup, but it matches AvPolicy objects, either
            // the first one when the name is null or the first one whose name is equal.
            while (it.hasNext()) {
                SchemaContainer con = (SchemaContainer) it.next();
                List<AbstractSchema> childrean = con.getChildren();

                if (childrean.size() > 0) {
                    ConfigObject conObj = (ConfigObject) childrean.get(0);

                    if (conObj instanceof AvPolicy) {
                        AvPolicy tmpPolicy = (AvPolicy) conObj;

                        if (name == null) {
                            defaultAvPolicy = tmpPolicy;
                            break;
                        } else if (name.equals(tmpPolicy.getName())) {
                            defaultAvPolicy = tmpPolicy;
                            break;
                        }
                    }
                }
            }

        } catch(Exception e) {
            // Failures are logged, and null is returned in place of a default policy.
            ServerLogger.log(Level.SEVERE, e);
        }

        return defaultAvPolicy;
    }

    /**
     * returns the policy of sepcifed type from template
     * @param name the policy name, or null for the first policy found
     * @return the matching policy, or null if none is found
     */
    public static LuPolicy getDefaultLuPolicy(String name) {
        LuPolicy defaultLuPolicy = null;

        try {
            Template temp = getTemplate();
            SchemaContainer container = temp.getSchemaContainer();
            Iterator<AbstractSchema> it = container.getChildren().iterator();

            // This is the same search again, this time matching LuPolicy objects by type and then
            // by name, with a null name taking the first one found.
            while (it.hasNext()) {
                SchemaContainer con = (SchemaContainer) it.next();
                List<AbstractSchema> childrean = con.getChildren();

                if (childrean.size() > 0) {
                    ConfigObject conObj = (ConfigObject) childrean.get(0);

                    if (conObj instanceof LuPolicy) {
                        LuPolicy tmpPolicy = (LuPolicy) conObj;

                        if (name == null) {
                            defaultLuPolicy = tmpPolicy;
                            break;
                        } else if (name.equals(tmpPolicy.getName())) {
                            defaultLuPolicy = tmpPolicy;
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A logged failure leaves the result null, which UpdateLinuxPolicySchema passes on to
            // the LiveUpdate step without checking it.
            ServerLogger.log(Level.SEVERE, e);
        }
        return defaultLuPolicy;
    }
}
