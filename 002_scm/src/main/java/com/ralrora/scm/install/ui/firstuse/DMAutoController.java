/*
 * Runs the first-use wizard without a user. It reads deployment, migration, export and launch
 * options from an XML file into a shared DMConfig, configures the wizard's panels in order, then
 * saves policies and client groups on the server and exports client install packages.
 * doConfiguration is the entry point: it runs doDeployment or doMigration according to the deploy
 * option, then calls saveWizard. saveWizard stores policy objects, walks the in-memory group tree
 * under root so that each group is saved after its parent, and passes the saved groups to
 * exportClientPackage. The config and root fields are static, so each new controller replaces the
 * values every instance sees. Failures are mostly printed to the console and reported as false or
 * negative return codes.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallationSAVFeaturesPanel;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.install.autoconfig.DMConfig;
import com.ralrora.scm.install.autoconfig.GroupSettings;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.task.ADSITask;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ldap.LdapPath;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DMAutoController {
    /**
     * File name joined onto the directory given to the constructor; it also appears in the
     * read-failure message.
     */
    private static final String CONFIG_FILE = "AutoConfigDM.xml";
    /**
     * Seconds between checks for a group's ids.xml and Profile.xml before a package export;
     * multiplied by 1000 for Thread.sleep.
     */
    private static final int SLEEP_INTERVAL_SECS = 5;
    /**
     * Static and replaced by each constructor, so all controllers read and write the same
     * DMConfig, including the one getConfiguration returns.
     */
    private static DMConfig config = null;
    /**
     * Static placeholder parent of the group tree; it is never saved itself, and walkGroupTree
     * only visits its descendants.
     */
    private static SemGroupWrapper root;
    private GroupSettings settings = new GroupSettings();
    /**
     * Set from the product type: 1 (SAV_TYPE) for "SAV", 0 for "SNAC", 2 otherwise; passed to the
     * package exporter.
     */
    private int installType;
    /**
     * Filled in by saveWizard from the wizard; selects legacy-client saving and the
     * feature-package export path when equal to SAV_TYPE.
     */
    private int wizardType;
    private String serverHome;
    private static final int SAV_TYPE = 1;
    private SemDomain domain = null;
    private SemSite site = null;
    private Connection dbConn = null;
    /**
     * Groups saved so far in this run, in walk order; used to find a saved parent and as the list
     * of groups to export.
     */
    private final List<SemGroupWrapper> dbSavedGroups = new ArrayList<SemGroupWrapper>();
    /**
     * Folder name (name_arch) of the first package exported without error; later successes leave
     * it unchanged.
     */
    private String singlePackageDir = null;
    /**
     * Turned false by the first group that fails to save, which makes saveWizard stop before any
     * package export.
     */
    private boolean saveGroupSuccess = true;
    /**
     * Servers added through addServer; kept free of names that differ only in case.
     */
    private final DefaultListModel<SAVConfigInfo> model;
    /**
     * Stays -1 until initParameters copies it from the config: 0 deployment, 1 migration, 2 LDAP.
     */
    private int deployOption = -1;
    private boolean isDeploymentProcess = true;
    private boolean isMigrationmentProcess = false;
    private boolean isLDAPProcess = false;
    /**
     * Copied from the config's launchOption element by initParameters; 0 when the file is not
     * read.
     */
    private int launchOption = 0;
    private final DMWizard wizard;
    /**
     * Default location under the servlet container home; the constructor always replaces it with
     * filePath + CONFIG_FILE.
     */
    private String configFile = System.getProperty("catalina.home") + File.separator + "conf" + File.separator + CONFIG_FILE;

    /**
     * filePath is joined to the file name without a separator, so it must end with one; for
     * example "/opt/conf/" gives "/opt/conf/AutoConfigDM.xml". initialize runs last because it
     * needs the config, the file path and the wizard to be set already.
     */
    public DMAutoController(DMWizard w, String filePath) {
        this.wizard = w;
        setConfig(new DMConfig());
        model = new DefaultListModel<SAVConfigInfo>();
        configFile = filePath + CONFIG_FILE;
        setRoot(new SemGroupWrapper(new SemClientGroup(), null));
        getInstallType();
        initialize();
    }

    private static void setConfig(DMConfig config) {
        DMAutoController.config = config;
    }

    /**
     * Only reads the file in silent mode (wizard.getMode() true). Otherwise the deploy flags keep
     * their field defaults: deployment true, migration and LDAP false.
     */
    public void initialize() {
        boolean done = false;
        serverHome = System.getProperty("catalina.home");
        try {
            if (wizard.getMode()) {
                done = readConfigFile();
            } else {
                done = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parameters are copied only after a complete read, so a partly read file never changes
        // the process flags.
        if (done && wizard.getMode()) {
            initParameters();
        }
    }

    /**
     * Maps the stored deploy option to exactly one of three process flags; any value other than 0,
     * 1 or 2 leaves all three false, and doConfiguration then takes its LDAP branch.
     */
    public void initParameters() {
        deployOption = config.getDeployOption();
        isDeploymentProcess = (deployOption == 0) ? true : false;
        isMigrationmentProcess = (deployOption == 1) ? true : false;
        isLDAPProcess = (deployOption == 2) ? true : false;
        launchOption = config.getLaunchOption();
    }

    /**
     * Expects root → deployment → deploymentSettings. Any exception, including one from an absent
     * required element, is caught at the end and returns false. Early returns of false skip the
     * export and launch sections, so those settings keep their earlier values.
     */
    public boolean readConfigFile() {
        boolean readingCompleted = false;
        try {
            XmlParser parser = new XmlParser();
            parser.readXmlFile(configFile);
            Document document = parser.getDocument();
            Element rootElement = document.getDocumentElement();
            Element configElement = XmlParser.getFirstChildElement(rootElement, "deployment");
            Element deployElement = XmlParser.getFirstChildElement(configElement, "deploymentSettings");
            // A missing deployment element makes getFirstChildElement's argument null, so this
            // check also covers that case by reaching the outer catch.
            if (null == deployElement) {
                throw new NullPointerException("Unable to read deployElement from the configuration file");
            }

            //Read in deployment settings
            int deployoption = -1;
            String dmType = deployElement.getAttribute("type").toString();
            // Only "1" selects migration. A missing attribute reads as the empty string, so it
            // selects deployment (0); readConfigFile never stores option 2.
            if (dmType.compareToIgnoreCase("1") == 0) {
                deployoption = 1;
            } else {
                deployoption = 0;
            }

            config.setDeployOption(deployoption);
            if (deployoption == 0) {
                Element depElement = XmlParser.getFirstChildElement(deployElement, "deployProcess");
                if (depElement == null) {
                    return false;
                }
                String dmType2 = depElement.getAttribute("option").toString();
                int t = -1;
                // Deploy type 1 reads nothing further here; only type 0 takes a group name and
                // simple policy flags.
                if (dmType2.compareToIgnoreCase("1") == 0) {
                    t = 1;
                } else {
                    t = 0;
                }

                config.getDeploySettings().setDeployType(t);
                if (t == 0) {
                    //Add group name
                    Element groupElement = XmlParser.getFirstChildElement(depElement, "groupSettings");
                    if (groupElement != null) {
                        String name = groupElement.getAttribute("groupName");
                        config.getDeploySettings().setNewGroupName(name);
                    }

                    //Add policies settings
                    Element featureElement = XmlParser.getFirstChildElement(depElement, "simplePolicies");
                    if (featureElement != null) {
                        String av = featureElement.getAttribute("av");
                        String scan = featureElement.getAttribute("proactiveScan");
                        String app = featureElement.getAttribute("deviceControl");
                        String ntp = featureElement.getAttribute("ntpProtection");
                        // Boolean.parseBoolean does not throw: any text other than "true" in any
                        // case gives false. The catch here mainly handles a missing
                        // emailProtection element, whose null reference fails on getAttribute.
                        try {
                            config.getDeploySettings().setantiVirusSpywareActiveFlag(Boolean.parseBoolean(av));
                            config.getDeploySettings().setProActiveScanActiveFlag(Boolean.parseBoolean(scan));
                            config.getDeploySettings().setAppDeviceControlActiveFlag(Boolean.parseBoolean(app));
                            config.getDeploySettings().setNtpProtectionActiveFlag(Boolean.parseBoolean(ntp));

                            Element mailElement = XmlParser.getFirstChildElement(featureElement, "emailProtection");
                            String em = mailElement.getAttribute("enabled");
                            String outl = mailElement.getAttribute("outlookChecked");
                            String notes = mailElement.getAttribute("notesChecked");
                            String pop = mailElement.getAttribute("popsmtpChecked");
                            config.getDeploySettings().setEmailProtectionActiveFlag(Boolean.parseBoolean(em));
                            config.getDeploySettings().setOutlookProtectionActiveFlag(Boolean.parseBoolean(outl));
                            config.getDeploySettings().setNotesProtectionActiveFlag(Boolean.parseBoolean(notes));
                            config.getDeploySettings().setPopSmtpProtectionActiveFlag(Boolean.parseBoolean(pop));
                        } catch (Exception ex) {
                            System.out.println("Parsing error, Check your configuration file at simplePolicies section.");
                            return false;
                        }
                    }
                }
            } else {
                //Read migration settings
                Element migElement = XmlParser.getFirstChildElement(deployElement, "migrateProcess");
                if (migElement == null) {
                    return false;
                }
                // Integer.parseInt throws on an empty or non-numeric policy option, and a missing
                // savSettings or parentServers element fails with a null reference; both end in
                // false.
                try {
                    Element savElement = XmlParser.getFirstChildElement(migElement, "savSettings");
                    String svrOpt = savElement.getAttribute("serverPolicy");
                    String cltOpt = savElement.getAttribute("clientPolicy");
                    config.getMigrateSettings().setServerPolicyOption(Integer.parseInt(svrOpt));
                    config.getMigrateSettings().setClientPolicyOption(Integer.parseInt(cltOpt));

                    Element serversElement = XmlParser.getFirstChildElement(migElement, "parentServers");
                    Vector<Node> svrElement = XmlParser.getChildElements(serversElement, "SAVServer");
                    for (int i = 0; i < svrElement.size(); i++) {
                        Element n = (Element) svrElement.elementAt(i);
                        if (n != null) {
                            String ip = n.getAttribute("ip");
                            String adm = n.getAttribute("admin");
                            String pwd = n.getAttribute("password");
                            // Each server's password attribute is stored as a char array; an
                            // absent attribute gives an empty array.
                            config.getMigrateSettings().addServer(new SAVConfigInfo(ip, adm, pwd.toCharArray()));
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Parsing error, Check your configuration file at migrationProcess section.");
                    return false;
                }
            }

            Element expElement = XmlParser.getFirstChildElement(configElement, "exportSettings");
            if (expElement != null) {
                String exp32 = expElement.getAttribute("package32bit");
                String exp64 = expElement.getAttribute("package64bit");
                String singleExe = expElement.getAttribute("singleExe");
                String silent = expElement.getAttribute("installLevel");
                String folder = expElement.getAttribute("exportFolder");
                String expAV = expElement.getAttribute("exportAV");
                String expAVPT = expElement.getAttribute("exportAVPT");
                String expFW = expElement.getAttribute("exportFW");
                String expFWDC = expElement.getAttribute("exportFWDC");
                // installLevel must parse as an integer. The rethrow sends any failure to the
                // outer catch, so the whole read returns false.
                try {
                    boolean f1, f2, f3, ff4;
                    int f5;
                    f1 = Boolean.parseBoolean(exp32);
                    f2 = Boolean.parseBoolean(exp64);
                    f3 = Boolean.parseBoolean(singleExe);
                    // The first three flags and the level go into setFlags together; the variables
                    // are then reused for the four per-feature export flags.
                    f5 = Integer.parseInt(silent);
                    config.getExportSettings().setExportPath(folder);
                    config.getExportSettings().setFlags(f1, f2, f3, f5);
                    f1 = Boolean.parseBoolean(expAV);
                    f2 = Boolean.parseBoolean(expAVPT);
                    f3 = Boolean.parseBoolean(expFW);
                    ff4 = Boolean.parseBoolean(expFWDC);
                    config.getExportSettings().setExportAV(f1);
                    config.getExportSettings().setExportAVPT(f2);
                    config.getExportSettings().setExportFW(f3);
                    config.getExportSettings().setExportFWDC(ff4);
                } catch (Exception exc) {
                    System.out.println("Error parsing xml, check your exportSettings section.");
                    throw exc;
                }
            }

            Element launchElement = XmlParser.getFirstChildElement(configElement, "launchOption");
            if (launchElement != null) {
                String opt = launchElement.getAttribute("option");
                String port = launchElement.getAttribute("port");
                // The port is stored as text without checking; a non-numeric option throws and the
                // read returns false.
                config.setLaunchOption(Integer.parseInt(opt));
                config.setServerPort(port);
            }
            readingCompleted = true;
        } catch (java.lang.Exception ex) {
            readingCompleted = false;
            ex.printStackTrace();
            System.out.println("Unable to read the configuration file: " + CONFIG_FILE);
        }
        return readingCompleted;
    }

    public boolean isMigration() {
        return isMigrationmentProcess;
    }

    public boolean isLDAP() {
        return isLDAPProcess;
    }

    public DMConfig getConfiguration() {
        return config;
    }

    public GroupSettings getPolicySettings() {
        return settings;
    }

    /**
     * Replaces the shared root with an empty placeholder, dropping every group built under the old
     * one for all instances.
     */
    public void resetRoot() {
        setRoot(new SemGroupWrapper(new SemClientGroup(), null));
    }

    public SemGroupWrapper getRoot() {
        return root;
    }

    /**
     * Must be called before saveWizard whenever policy objects exist, because saving them reads
     * this domain's id.
     */
    public void setDomain(SemDomain sd) {
        domain = sd;
    }

    public SemDomain getDomain() {
        return domain;
    }

    private void getInstallType() {
        String typeStr = ScmProperties.getProductType();
        if ("SAV".equals(typeStr)) {
            installType = SAV_TYPE;
        } else if ("SNAC".equals(typeStr)) {
            installType = 0;
        } else {
            installType = 2;
        }
    }

    /**
     * For example, getRes("saving") looks up "FirstUseWizard.saving" in the
     * com.ralrora.scm.install.install bundle.
     */
    public static String getRes(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FirstUseWizard." + key);
    }

    /**
     * Depth-first walk that uses a stack and skips rootNode itself. A node's children are pushed
     * only after the callback succeeds, so every parent is handled before its children. Siblings
     * come off the stack in reverse order: with root children A and B, B and all its descendants
     * are visited before A. A false return from the callback ends the whole walk.
     */
    private void walkGroupTree(SemGroupWrapper rootNode, SemGroupTreeCB cb) {
        Stack<SemGroupWrapper> groups = new Stack<SemGroupWrapper>();
        groups.addAll(rootNode.getChildren());
        while (groups.size() != 0) {
            SemGroupWrapper sgw = groups.pop();
            if (!cb.performAction(sgw)) {
                return;
            }
            for (Iterator<SemGroupWrapper> i = sgw.getChildren().iterator(); i.hasNext();) {
                SemGroupWrapper child = i.next();
                groups.push(child);
            }
        }
    }

    /**
     * Panels 0, 1, 4, 8, 9 and LAST_PANEL are configured in that order; the next panel is fetched
     * only when the current configure call returns true. The result is true only if the final
     * configure call returns true.
     */
    private boolean doDeployment() {
        boolean done = false;
        DMWizardPanel panel = wizard.getWizardPanel(0);
        if (panel.configure() == true) {
            panel = wizard.getWizardPanel(1);
        }
        if (panel.configure() == true) {
            panel = wizard.getWizardPanel(4);
        }
        if (panel.configure() == true) {
            panel = wizard.getWizardPanel(8);
        }
        if (panel.configure() == true) {
            panel = wizard.getWizardPanel(9);
        }
        if (panel.configure() == true) {
            panel = wizard.getWizardPanel(DMWizard.LAST_PANEL);
        }
        if (panel.configure() == true) {
            done = true;
        }
        return done;
    }

    /**
     * Returns 0 with an open auto-commit connection in dbConn, or -1 with dbConn null; each
     * statement on it commits by itself.
     */
    private int initDB() {
        int result = 0;
        try {
            dbConn = DatabaseUtilities.getDefaultDatabaseConnection();
            dbConn.setAutoCommit(true);
        } catch (SQLException e) {
            if (dbConn != null) {
                DatabaseUtilities.closeConnection(dbConn, true);
            }
            dbConn = null;
            result = -1;
        }
        return result;
    }

    /**
     * Takes the policy settings from the wizard, replacing the settings field. Each policy object
     * is added to the domain, with its metadata owner when it has one. Only objects without an
     * owner are also referenced in the domain's object pool. A failure on one object is printed
     * and the loop goes on. The 50 ms pause separates successive adds. Finally the wizard's domain
     * is merged back on the server.
     */
    private void saveNewPolicies() {
        settings = wizard.getPolicySettings();
        Iterator<TopLevelObject> iter = settings.getPolicyObject().iterator();
        while (iter.hasNext()) {
            TopLevelObject tlo = iter.next();
            GUID ownerID = null;
            MetadataAttributes metadata = tlo.getMetadataAttributes();
            if (metadata != null) {
                ownerID = metadata.getOwner();
            }
            try {
                ConfigManager.getConfigManager().addTopLevelObject(tlo, new GUID(domain.getId()), null, ownerID);
                if (ownerID == null) {
                    addPolicyToPool(tlo);
                }
            } catch (ServerException e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            domain = wizard.getDomain();
            ConfigManager.getConfigManager().updateSemDomainObject(domain, new GUID(domain.getId()), null, "Merge");
        } catch (ServerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an enabled reference named and typed by the policy's object type name and pointing to
     * its id. The object type picks the pool: 574 AV, 675 override, 703 LU. Each pool is created
     * on first use; other types get no reference.
     */
    private void addPolicyToPool(TopLevelObject policy) {
        ObjectPool op = domain.getObjectPool();
        ObjReference policyRef = new ObjReference();
        policyRef.setName(policy.getObjectTypeName());
        policyRef.setTargetId(policy.getId());
        policyRef.setOptEnable(Boolean.TRUE);
        policyRef.setTargetType(policy.getObjectTypeName());
        switch (policy.getObjectType()) {
            case 574:
                AvPolicyPool app = op.getOptAvPolicyPool();
                if (app == null) {
                    app = new AvPolicyPool();
                    op.setOptAvPolicyPool(app);
                }
                app.addObjReference(policyRef);
                break;
            case 675:
                PolicyOverridePool pop = op.getOptPolicyOverridePool();
                if (pop == null) {
                    pop = new PolicyOverridePool();
                    op.setOptPolicyOverridePool(pop);
                }
                pop.addObjReference(policyRef);
                break;
            case 703:
                LuPolicyPool lpp = op.getOptLuPolicyPool();
                if (lpp == null) {
                    lpp = new LuPolicyPool();
                    op.setOptLuPolicyPool(lpp);
                }
                lpp.addObjReference(policyRef);
                break;
        }
    }

    /**
     * Returns -2 if the user cancels while waiting, -1 if the group's ids.xml and Profile.xml are
     * still missing after an interrupt, and 0 otherwise. Package creation errors are only logged
     * and do not change the 0. Cancel is enabled only during the wait.
     */
    private int handleOneGroupPackageExport(SimpleProgressDlg spd, SemGroupWrapper sgw, String path, boolean singleEXE, String name, ClientInstallationFeatures features) {
        boolean filesFound = true;
        spd.setText(MessageFormat.format(getRes("exportPackage"), name));
        File idsFile = new File(ScmProperties.getDataRoot() + "/outbox/agent/" + sgw.getGroup().getId() + "/ids.xml");
        File proFile = new File(ScmProperties.getDataRoot() + "/outbox/agent/" + sgw.getGroup().getId() + "/Profile.xml");
        spd.setCancelEnabled(true);
        try {
            // Checks every 5 seconds (5 × 1000 ms) until both files exist under
            // dataRoot/outbox/agent/<group id>/. Only an interrupt ends the wait early.
            while (!idsFile.exists() || !proFile.exists()) {
                Thread.sleep(SLEEP_INTERVAL_SECS * 1000);
            }
        } catch (InterruptedException e) {
            if (spd.isCancelled()) {
                System.out.println("Interrupted by user, exiting");
                return -2;
            }
            filesFound = idsFile.exists() && proFile.exists();
        }

        if (filesFound == false) {
            System.out.println(MessageFormat.format(getRes("packageFailed"), sgw.getGroup().getName()));
            return -1;
        }

        spd.setCancelEnabled(false);
        String arch = config.getExportSettings().getPackageArch();
        // "BIT_32_AND_64" is split into two separate packages, WIN32BIT then WIN64BIT; any other
        // value is passed through as a single architecture.
        if (arch.equals("BIT_32_AND_64")) {
            createGroupPackageForArch(sgw, path, singleEXE, "WIN32BIT", name, features);
            createGroupPackageForArch(sgw, path, singleEXE, "WIN64BIT", name, features);
        } else {
            createGroupPackageForArch(sgw, path, singleEXE, arch, name, features);
        }

        return 0;
    }

    /**
     * Turns the error text from createOneGroupPackage into a logged message that names the
     * architecture and package; callers get no status back.
     */
    private void createGroupPackageForArch(SemGroupWrapper sgw, String path, boolean singleEXE, String arch, String name, ClientInstallationFeatures features) {
        String err = createOneGroupPackage(sgw, path, singleEXE, arch, name, features);
        if (err != null) {
            String archStr = config.getExportSettings().getArchStr(arch);
            System.out.println("in createGroupPackageForArch(): call createOneGroupPackage() failed !");
            logMessage(MessageFormat.format(getRes("packageCreateFailed"), archStr, name, err));
        }
    }

    /**
     * Returns null on success, or a message: the siteFailed text, an errCode text holding the
     * exporter's nonzero code, or the localized message of a server or database exception. The
     * package goes into tarPath/<name>_<arch string>. For example, name "Antivirus Features Only"
     * gives folder "Antivirus Features Only_" followed by that string.
     */
    private String createOneGroupPackage(SemGroupWrapper sgw, String tarPath, boolean singleEXE, String arch, String name, ClientInstallationFeatures features) {
        String errStr = null;
        int silent = config.getExportSettings().getUILevel();

        System.out.println("in createOneGroupPackage(): started !");
        try {
            String archStr = config.getExportSettings().getArchStr(arch);
            File newDir = new File(tarPath + "/" + name + "_" + archStr);
            // mkdirs returns false when the folder already exists; the export still goes ahead in
            // it.
            if (newDir.mkdirs()) {
                System.out.println("in createOneGroupPackage(): created the folder!");
            }
            String path = newDir.getAbsolutePath();
            if (!getSemSite()) {
                return getRes("siteFailed");
            }
            PackageExportUtil peu = new PackageExportUtil(ConfigManager.getConfigManager(), getRes("defManagerListTitle"), getRes("defManagerListDesc"),
                    domain, serverHome + "/bin/", new GUID(site.getId()));
            int ret = peu.exportOneGroupPackage(path, singleEXE, installType, arch, sgw.getGroup(), features, silent);
            System.out.println("in createOneGroupPackage(): exportOneGroupPackage() returned " + ret);
            if (ret != 0) {
                return MessageFormat.format(getRes("errCode"), String.valueOf(ret));
            }
            // Only the first successful export sets this, so a second architecture or feature
            // package does not replace it.
            if (singlePackageDir == null) {
                singlePackageDir = name + "_" + archStr;
            }
            return null;
        } catch (ServerException se) {
            se.printStackTrace();
            errStr = se.getLocalizedMessage();
        } catch (DatabaseAccessException dae) {
            dae.getCause().printStackTrace();
            errStr = dae.getCause().getLocalizedMessage();
        }
        System.out.println("in createOneGroupPackage(): finished !");
        return errStr;
    }

    /**
     * Returns -1 when no group was saved, -2 as soon as one export is cancelled, and 0 otherwise.
     * For SAV_TYPE it exports only the first saved group, once for each enabled feature package (1
     * all, 2 AV, 3 AV plus proactive, 4 network), in that order. Other types export every saved
     * group with one feature set built from the deploy flags.
     */
    private int exportClientPackage(SimpleProgressDlg spd) {
        String path = config.getExportSettings().getExportPath();
        boolean singleEXE = config.getExportSettings().getFlagSingleEXE();
        if (dbSavedGroups.size() < 1) {
            return -1;
        }
        if (wizardType == SAV_TYPE) {
            SemGroupWrapper sgw = dbSavedGroups.get(0);
            if (config.getExportSettings().getExportAll()) {
                ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                p.setFeaturePackage(1);
                p.save();
                if (handleOneGroupPackageExport(spd, sgw, path, singleEXE, "All Client Features", p.getObject()) == -2) {
                    return -2;
                }
            }
            if (config.getExportSettings().getExportAV()) {
                ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                p.setFeaturePackage(2);
                p.save();
                if (handleOneGroupPackageExport(spd, sgw, path, singleEXE, "Antivirus Features Only", p.getObject()) == -2) {
                    return -2;
                }
            }
            if (config.getExportSettings().getExportAVPT()) {
                ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                p.setFeaturePackage(3);
                p.save();
                if (handleOneGroupPackageExport(spd, sgw, path, singleEXE, "Antivirus and Proactive Threat Protection Features Only", p.getObject()) == -2) {
                    return -2;
                }
            }
            if (config.getExportSettings().getExportFW()) {
                ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                p.setFeaturePackage(4);
                p.save();
                if (handleOneGroupPackageExport(spd, sgw, path, singleEXE, "Network Threat Protection Features Only", p.getObject()) == -2) {
                    return -2;
                }
            }
        } else {
            ClientInstallationFeatures feature = createClientInstallationFeatures();
            for (Iterator<SemGroupWrapper> it = dbSavedGroups.iterator(); it.hasNext();) {
                SemGroupWrapper sgw = it.next();
                // Each group gets a folder named after it, where a pack list is generated and then
                // emptied; the package itself is exported under the export root path.
                File newDir = new File(path + "/" + sgw.getGroup().getName());
                if (newDir.mkdirs() == false) {
                    System.out.println("in exportClientPackage(): failed to create the folder!");
                }
                String exportPath = newDir.getAbsolutePath();
                String newPackageChecksum = PackageUtil.generatePackList(serverHome + "/bin/", "709", exportPath, exportPath, true);
                // When the pack list yields a checksum, the package is named after the group;
                // otherwise the group id is used as its name.
                if (newPackageChecksum != null) {
                    Utility.emptyDir(exportPath, true);
                    if (handleOneGroupPackageExport(spd, sgw, path, singleEXE, sgw.getGroup().getName(), feature) == -2) {
                        return -2;
                    }
                } else {
                    Utility.emptyDir(exportPath, true);
                    if (handleOneGroupPackageExport(spd, sgw, path, singleEXE, sgw.getGroup().getId(), feature) == -2) {
                        return -2;
                    }
                }
            }
        }
        return 0;
    }

    /*
     *  Builds the client installation features from the configured deployment flags.
     */
    private ClientInstallationFeatures createClientInstallationFeatures() {

        // Create ClientInstallationFeatures object
        ClientInstallationFeatures feature = new ClientInstallationFeatures();
        feature.setId(Utility.getGUIDString());
        feature.setAppType("105"); //set the product type ID
        
        // Create default EnabledClientFeatures object and add the features to it
        EnabledClientFeatures cFeature = new EnabledClientFeatures();
        // The features container is attached before it is filled; the later addClientFeature calls
        // go to this same object.
        feature.addEnabledClientFeatures(cFeature);
        
        if (config.getDeploySettings().getantiVirusSpywareActiveFlag()) {
            ClientFeature clientFeature = new ClientFeature();
            clientFeature.setFeatureName("SAVMain");
            cFeature.addClientFeature(clientFeature);
        }
        if (config.getDeploySettings().getDownloadProtectionActiveFlag()) {
            ClientFeature clientFeature = new ClientFeature();
            clientFeature.setFeatureName("Download");
            cFeature.addClientFeature(clientFeature);
        }
        if (config.getDeploySettings().getTruScanProtectionActiveFlag()) {
            ClientFeature clientFeature = new ClientFeature();
            clientFeature.setFeatureName("TruScan");
            cFeature.addClientFeature(clientFeature);
        }
        //EMailTools
        if (config.getDeploySettings().getEmailProtectionActiveFlag()) {
            ClientFeature clientFeature = new ClientFeature();
            clientFeature.setFeatureName("EMailTools");
            cFeature.addClientFeature(clientFeature);
        }
        //OutlookSnapin
        if (config.getDeploySettings().getOutlookProtectionActiveFlag()) {
            ClientFeature clientFeature = new ClientFeature();
            clientFeature.setFeatureName("OutlookSnapin");
            cFeature.addClientFeature(clientFeature);
        }
        //NotesSnapin
        if (config.getDeploySettings().getNotesProtectionActiveFlag()) {
            ClientFeature clientFeature = new ClientFeature();
            clientFeature.setFeatureName("NotesSnapin");
            cFeature.addClientFeature(clientFeature);
        }
        //Pop3Smtp
        if (config.getDeploySettings().getPopSmtpProtectionActiveFlag()) {
            ClientFeature clientFeature = new ClientFeature();
            clientFeature.setFeatureName("Pop3Smtp");
            cFeature.addClientFeature(clientFeature);
        }
        if (config.getDeploySettings().getNtpProtectionActiveFlag()) {
            addNewFeature("ITPMain", cFeature);
            addNewFeature("NTPMain", cFeature);
        }
        boolean device = config.getDeploySettings().getAppDeviceControlActiveFlag();
        if (device) {
            addNewFeature("DCMain", cFeature);
        }
        return feature;
    }

    /**
     * Adds one feature by name to the given container.
     */
    private void addNewFeature(String feature, EnabledClientFeatures cFeature) {
        ClientFeature f = new ClientFeature();
        f.setFeatureName(feature);
        cFeature.addClientFeature(f);
    }

    /**
     * Returns the created group, or null if anything throws; a null return makes saveWizard's walk
     * stop. The parent is looked up among groups already saved in this run by id. When none
     * matches, as for groups directly under the placeholder root, the tree's global group is used.
     * Inherit chooses the parent's policies or local ones.
     */
    private SemClientGroup saveOneGroup(SemGroupWrapper sgw, SemClientGroupTree tree) {
        List<TopLevelObject> policies = sgw.getPolicies();
        System.out.println("POLICIES " + policies);
        SemClientGroup group = sgw.getGroup();
        SemClientGroup parent = sgw.getParent().getGroup();
        SemClientGroup global = tree.getSemClientGroup();
        try {
            if (parent != null) {
                parent = findChildOfGlobalGroup(parent);
            }
            if (parent == null) {
                parent = global;
            }
            System.out.println("SAVING " + group.getName() + " PARENT " + parent.getName() + " INHERIT " + sgw.getInherit());
            SemClientGroup result = GroupManager.createGroup(group.getName(), parent, SemClientGroup.NATIVE, null, null,
                    null, new GUID(domain.getId()), null, tree, true, false, sgw.getInherit() ? Inheritance.USE_PARENT
                    : Inheritance.USE_LOCAL, policies);
            if (sgw.getOU() != null) {
                OrganizationalUnit ou = sgw.getOU();
                String guid = ou.getOptGuid();
                // An organizational unit without a GUID gets one generated from its directory
                // path, with a missing path taken as empty, and stored back on the unit before the
                // group is linked to it.
                if (guid == null || guid.length() < 1) {
                    String path = ou.getOptADsPath();
                    if (path == null) {
                        path = "";
                    }
                    guid = LdapPath.generateGuidByLdapPathAndName(path, null);
                    ou.setOptGuid(guid);
                }
                result.setOptType(SemClientGroup.ADTREE);
                result.setOptADsPath(ou.getOptADsPath());
                result.setOptExtReferenceId(ou.getOptGuid());
                // The tree is merged before the directory task runs. The task runs here in this
                // thread with its schedule ignored, so the group's directory import is done before
                // the next group is saved.
                ConfigManager.getConfigManager().updateSemClientGroupTreeObject(tree, new GUID(domain.getId()), null, "Merge");
                ADSITask adsi = new ADSITask(result.getId(), domain.getId());
                adsi.setIngoreSchedule(true);
                adsi.run();
            }

            if (wizardType == SAV_TYPE) {
                int ret = ConfigUtil.saveLegacyClients(sgw, result, dbConn);
                // Legacy client saving reports -2 when some clients failed and -1 when all failed;
                // both are only logged, and the group still counts as saved.
                switch (ret) {
                    case -2:
                        logMessage(MessageFormat.format(getRes("someGroupClientsFailed"), sgw.getGroup().getName()));
                        break;
                    case -1:
                        logMessage(MessageFormat.format(getRes("groupClientsFailed"), sgw.getGroup().getName()));
                        break;
                    default:
                        break;
                }
            }
            return result;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Linear search by id through the groups saved so far; returns null when the target has not
     * been saved in this run.
     */
    private SemClientGroup findChildOfGlobalGroup(SemClientGroup target) {
        for (Iterator<SemGroupWrapper> i = dbSavedGroups.iterator(); i.hasNext();) {
            SemGroupWrapper sgw = i.next();
            if (sgw.getGroup().getId().equals(target.getId())) {
                return sgw.getGroup();
            }
        }
        return null;
    }

    private boolean saveWizard(final SimpleProgressDlg spd) {
        // The type set by the wizard type panel from the deploy option; 1 is the SAV migration.
        wizardType = wizard.getWizardType();
        // Only SAV_TYPE opens a database connection, because only that type saves legacy clients;
        // a failed connection aborts before anything is saved.
        if (wizardType == SAV_TYPE) {
            if (initDB() != 0) {
                System.out.println(getRes("initDBFailed"));
                return false;
            }
        }
        System.out.println(getRes("savePolicies"));
        saveNewPolicies();

        // The tree is fetched once and shared by every group save, so each createGroup and merge
        // works on the same tree object.
        final SemClientGroupTree tree = GroupManager.retrieveClientGroupTree(new GUID(domain.getId()), null);
        walkGroupTree(root, new SemGroupTreeCB() {
            public boolean performAction(SemGroupWrapper sgw) {
                spd.setText(MessageFormat.format(getRes("saveGroup"), sgw.getGroup().getName()));
                SemClientGroup newGroup = saveOneGroup(sgw, tree);
                if (newGroup != null) {
                    // The wrapper now holds the saved group, so children processed later find it
                    // through their parent wrapper and match it in dbSavedGroups by id.
                    sgw.setGroup(newGroup);
                    dbSavedGroups.add(sgw);
                } else {
                    logMessage(MessageFormat.format(getRes("groupFailed"), sgw.getGroup().getName()));
                    saveGroupSuccess = false;
                    return false;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Closed after all group saves, since legacy-client saving in saveOneGroup uses this
        // connection.
        if (dbConn != null) {
            DatabaseUtilities.closeConnection(dbConn, true);
        }

        // Groups saved before the failure stay on the server. The dialog is hidden on the event
        // thread and no package is exported.
        if (saveGroupSuccess == false) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    spd.setVisible(false);
                }
            });
            return false;
        }

        // Let's start the export client package process
        if (exportClientPackage(spd) == -2) {
            logMessage(getRes("canceledPackage"));
        }
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                spd.stop();
            }
        });
        return true;
    }

    /**
     * Caches the site after the first successful lookup through the local settings' site id;
     * returns false while no site object is found.
     */
    private boolean getSemSite() throws ServerException {
        if (site != null)
            return true;

        ConfigManager manager = ConfigManager.getConfigManager();
        SemLocalSettings sls = manager.getSemLocalSettings();
        site = manager.getSemSiteObject(new GUID(sls.getSiteId()));
        return site != null;
    }

    /**
     * Panels 1, 2, 3, 8, 9 and LAST_PANEL are configured in order. Each failure before the last
     * prints which panel failed and returns false. A failure on the last panel returns false with
     * no message.
     */
    public boolean doMigration() {
        boolean done = false;
        DMWizardPanel panel = wizard.getWizardPanel(1);
        if (panel.configure() == true) {
            panel = wizard.getWizardPanel(2);
            if (panel.configure() == true) {
                panel = wizard.getWizardPanel(3);
                if (panel.configure() == true) {
                    panel = wizard.getWizardPanel(8);
                } else {
                    System.err.println("DM Wizard silent install failed to configure DISPLAY_SAV_PANEL.");
                    return false;
                }
            } else {
                System.err.println("DM Wizard silent install failed to configure IMPORT_SAV_PANEL.");
                return false;
            }
        } else {
            System.err.println("DM Wizard silent install failed to configure WIZARD_TYPE_PANEL.");
            return false;
        }

        if (panel.configure() == true) {
            panel = wizard.getWizardPanel(9);
        } else {
            System.err.println("DM Wizard silent install failed to configure DEFAULT_POLICIES_PANEL.");
            return false;
        }
        if (panel.configure() == true) {
            panel = wizard.getWizardPanel(DMWizard.LAST_PANEL);
        } else {
            System.err.println("DM Wizard silent install failed to configure EXPORT_PACKAGES_PANEL.");
            return false;
        }
        if (panel.configure() == true) {
            done = true;
        }
        return done;
    }

    /**
     * Compares server names without regard to case, so "Host1" and "HOST1" count as the same
     * server.
     */
    private boolean serverExists(SAVConfigInfo info) {
        for (int i = 0; i < model.size(); i++) {
            SAVConfigInfo sci = model.get(i);
            if (sci.getServer().equalsIgnoreCase(info.getServer())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores null or empty names and names already in the model.
     */
    public void addServer(String newServer) {
        if (newServer != null && newServer.length() != 0) {
            SAVConfigInfo info = new SAVConfigInfo(newServer);
            if (!serverExists(info)) {
                model.addElement(info);
            }
        }
    }

    public int getLaunchOption() {
        return launchOption;
    }

    /**
     * Panel configuration follows the process flag: deployment, then migration, otherwise no
     * panels for LDAP. The returned value is then taken from saveWizard, which saves and exports
     * with a modal progress dialog.
     */
    public boolean doConfiguration() {
        boolean success = false;

        System.out.println("DM Configuration started...");

        if (isDeploymentProcess == true) {
            success = doDeployment();
        } else if (isMigrationmentProcess == true) {
            success = doMigration();
        } else {
            // LDAP Tree without deployment                           
            success = true;
        }

        // Launching the export progress dialog
        SimpleProgressDlg spd = new SimpleProgressDlg(wizard, getRes("saving"), getRes("saveConfig"), true);
        success = saveWizard(spd);
        System.out.println("Configuration completed.");
        return success;
    }

    /**
     * Writes the message to the console.
     *
     * @param msg
     */
    public static void logMessage(String msg) {
        System.out.println(msg);
    }

    /**
     * Writes the shared static root read by every instance.
     */
    private static void setRoot(SemGroupWrapper root) {
        DMAutoController.root = root;
    }
}
