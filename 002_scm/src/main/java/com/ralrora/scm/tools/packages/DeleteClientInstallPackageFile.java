/*
 * Runs as a standalone Swing tool that lists client install packages and deletes the one a user
 * picks, together with its deployments to client groups. main takes the server home, the
 * constructor opens the database and fills a two-column table from the downloaded content list,
 * and a Delete click hands the clicked row's package to performAction. That method runs every
 * write in one ConfigManager transaction held in transactionId. Within it, each domain's groups
 * whose deployment policy targets the package are found as backslash-joined paths, each path is
 * resolved back to a group, matching deployment entities are stripped and feature reference counts
 * lowered, and then the package is suspended and its binary file deleted. Table rows and
 * rowPackages share indexes, so both lose the same index after a commit.
 */
package com.ralrora.scm.tools.packages;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Keeps the table state and the open transaction in instance fields, so each Delete click acts on
 * the last clicked row and on the single transactionId field.
 */
public class DeleteClientInstallPackageFile extends SepmTool {

    /**
     * Writable manager used for every change, always together with transactionId; the group search
     * instead reads through the read-only manager, outside the transaction.
     */
    protected ConfigManager manager = ConfigManager.getConfigManager();

    /**
     * Non-null only between startTransaction and a successful commit in performAction; the finally
     * block there uses that as its signal to roll back.
     */
    protected GUID transactionId;

    /**
     * Set from the sole command-line argument in main and read by the constructor for logging and
     * initDb, so main must set it before constructing the tool.
     */
    private static String serverHome = null;

    /**
     * Keyed by name and version joined with '|', for example 'Pkg|1.0'; filled while listing, but
     * only its size is read, in the constructor's log.
     */
    private Map<String, SoftwarePackage> installedPackages = new HashMap<String, SoftwarePackage>();

    /**
     * Parallel to the table rows: index i holds the package shown in row i, which is how the
     * Delete handler and performAction map a row back to a package.
     */
    private List<SoftwarePackage> rowPackages = new ArrayList<SoftwarePackage>();

    private JTable jtPackageList = new StripesTable();

    /**
     * Row data model for jtPackageList; its columns are added in initView before it is set on the
     * table.
     */
    private TableModel jTPackageListMode = new TableModel();

    private JButton jbExit = new JButton("Exit");

    /**
     * Labelled Delete; disabled at start and after each successful deletion, enabled again only by
     * a table click.
     */
    private JButton jbUpdating = new JButton("Delete");

    private String selectedPackageName = null;

    private JFrame jframe = null;

    /**
     * Index of the last clicked table row, read by the Delete handler and by performAction when
     * removing the deleted row.
     */
    private int row = 0;

    /**
     * Accepts exactly one argument, the server home; any other count prints usage to stderr and
     * exits with status 1. Any exception from logging setup or construction is only printed.
     */
    public static void main(String[] args) {
        try {
            switch (args.length) {
                case 1:
                    serverHome = args[0];
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Only 1 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[Tomcat server home] >> ");
                    Utility.exitSystem(1);
            }

            // The logger must exist before construction, since the constructor logs straight away.
            initLogger(serverHome, "DeleteClientInstallPackageFile.log");

            // The constructor does all the work; the frame it shows keeps the program running
            // after main returns.
            new DeleteClientInstallPackageFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the frame with a scrolled table in the north and the Delete and Exit buttons in the
     * south. Nothing is loaded here; the constructor fills the table afterwards and only then
     * packs and shows the frame.
     */
    public void initView() throws Exception {
        jframe = new JFrame("DeleteClientInstallPackageFile");
        JPanel panelMain = (JPanel) jframe.getContentPane();
        panelMain.setLayout(new BorderLayout());
        JPanel tablePanel = new JPanel(new GridBagLayout());
        tablePanel.setPreferredSize(new Dimension(650, 250));
        JScrollPane jSPane = new JScrollPane(jtPackageList);
        tablePanel.add(jSPane,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

        JPanel panelButton = new JPanel(new GridBagLayout());

        jbExit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Exit ends the process with status 1, the same code main uses for a wrong
                // argument count.
                Utility.exitSystem(1);
            }

        });

        jbUpdating.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // row is set only by a table click, and the button stays disabled until one
                // happens.
                SoftwarePackage sp = rowPackages.get(row);
                try {
                    performAction(sp);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

        });

        // Starts disabled so no row index is used before a click has set one.
        jbUpdating.setEnabled(false);
        panelButton.add(jbUpdating, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));

        panelButton.add(jbExit, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0));

        // Column 0 is the name and column 1 the version; getPackagesFromGlobal adds rows and the
        // click handler reads cells in this order.
        jTPackageListMode.addColumn("Package Name");
        jTPackageListMode.addColumn("Version");

        jtPackageList.setModel(jTPackageListMode);
        // Single selection, so getSelectedRow in the click handler names the one row that Delete
        // acts on.
        jtPackageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jtPackageList.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Taken on a mouse click rather than on selection change, so moving the selection
                // with the keyboard neither changes row nor enables Delete.
                row = jtPackageList.getSelectedRow();
                // Builds the same name|version key that installedPackages uses.
                selectedPackageName = jTPackageListMode.getValueAt(row, 0) + "|" + jTPackageListMode.getValueAt(row, 1);

                jbUpdating.setEnabled(true);
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

        });

        // Preferred widths 450 and 200 together fill the 650-pixel width given to the table panel.
        TableColumnModel tcm = jtPackageList.getColumnModel();
        TableColumn tc = tcm.getColumn(0);
        tc.setPreferredWidth(450);

        tc = tcm.getColumn(1);
        tc.setPreferredWidth(200);

        panelMain.add(tablePanel, BorderLayout.NORTH);
        panelMain.add(panelButton, BorderLayout.SOUTH);
    }

    /**
     * Order matters: the database is opened before any lookup, and initView runs before
     * getPackagesFromGlobal because that method adds rows to the model whose columns initView
     * defines; the frame initView creates is packed and shown only once the rows are in.
     */
    public DeleteClientInstallPackageFile() throws Exception {

        logger.log(Level.INFO, "SEPM Server Home: " + serverHome);
        logger.log(Level.INFO, "Initialized the database....");

        initDb(serverHome);

        initView();
        getPackagesFromGlobal();

        jframe.pack();
        jframe.setVisible(true);

        logger.log(Level.INFO, "installedPackages size  : " + installedPackages.size());
    }

    /**
     * Runs the whole deletion for one package in a single transaction: find deploying groups,
     * remove their entities, suspend the package and delete its file, then commit. Any exception
     * is only logged, and because transactionId is still set the finally block rolls back; in that
     * case the row, rowPackages and the enabled Delete button are left as they were.
     */
    private void performAction(SoftwarePackage sp) throws Exception {
        try {
            transactionId = manager.startTransaction();

            logger.log(Level.INFO, "Get domain and group info for package " + sp.getName());
            Map<String, List<String>> groupsMap = getDeployedGroupsByPackage(sp.getId());

            logger.log(Level.INFO, "Remove package " + sp.getName() + " From group of each domain.");
            deleteSoftwareDeploymentEntities(sp.getId(), groupsMap);

            logger.log(Level.INFO, "Delete package " + sp.getName());
            delPackage(sp);

            logger.log(Level.INFO, "Commit db transaction......");
            manager.commitTransaction(transactionId);
            logger.log(Level.INFO, "Committed db transaction successfully.");
            // Cleared right after the commit so the finally block does not try to roll back a
            // committed transaction.
            transactionId = null;

            logger.log(Level.INFO, "Finished successfully.");

            // Removing the same index from the model and from rowPackages keeps the two aligned
            // for later clicks.
            jTPackageListMode.removeRow(row);
            rowPackages.remove(row);

            JOptionPane.showMessageDialog(new JPanel(),
                    "Deleting package [ " + sp.getName() + " ] Finished successfully");
            jbUpdating.setEnabled(false);

        } catch (Exception e) {
            logger.log(Level.WARNING, e.getMessage());
            e.printStackTrace();
        } finally {
            // Non-null here only when something before the commit, or the commit itself, threw.
            if (transactionId != null) {
                try {
                    logger.log(Level.INFO, "Rollback db transaction......");
                    manager.rollbackTransaction(transactionId);
                    logger.log(Level.INFO, "Rolled back db transaction successfully.");
                } catch (ServerException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /*
     * Lists the packages that are not suspended and still have a package file.
     */
    private void getPackagesFromGlobal() throws ServerException {
        // A null content list leaves the table empty; otherwise each entry's reference target is
        // looked up as a SoftwarePackage.
        LuDownloadedContentArray luContentArray = LuServerUtility.getDownloadedContentArray(null, false);
        if (luContentArray != null) {
            List<LuPackageContent> packageList = luContentArray.getLuPackageContent();
            Iterator<LuPackageContent> it = packageList.iterator();
            while (it.hasNext()) {
                LuPackageContent packageContent = it.next();
                ObjReference reference = packageContent.getObjReference();
                GUID targetId = new GUID(reference.getTargetId());
                SoftwarePackage sp = manager.getSoftwarePackageObject(targetId, null);
                if (sp == null) {
                    ServerLogger.log(Level.SEVERE, "Invalid objReference target:" + reference.getTargetId());
                    // If host internal does not contain the package data, skip
                    // to the next package object
                    continue;
                }

                // The optional flag wins and the default is used only when it is null; for example
                // opt null with def false lists the package, and opt false lists it even when def
                // is true.
                Boolean suspended = sp.getOptSuspended();
                if (suspended == null) {
                    suspended = sp.getDefSuspended();
                }

                if (suspended) {
                    continue;
                }

                PackageInfo packageInfo = sp.getPackageInfo();
                // A package with several "PackageFileLink" references that resolve to files is
                // added as several table rows. The map keeps one entry per name and version; each
                // row's own package is kept in rowPackages at the row's index.
                for (int j = 0; j < packageInfo.getObjReferenceCount(); j++) {
                    ObjReference packageReference = packageInfo.getObjReference(j);
                    // Only references named PackageFileLink whose target PhysicalFile still loads
                    // produce a row, so a package whose file is gone is not listed.
                    if ("PackageFileLink".equals(packageReference.getName())) {
                        PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(packageReference
                                .getTargetId()), null);
                        if (physicalFile != null) {
                            installedPackages.put(sp.getName() + "|" + packageInfo.getVersion(), sp);
                            rowPackages.add(sp);
                            Object[] data = { sp.getName(), packageInfo.getVersion() };
                            jTPackageListMode.addRow(data);
                        }
                    }
                }
            } // end of while
        }

    }

    /**
     * Marks the package suspended and deletes the binary behind its first PackageFileLink to a
     * PhysicalFile. A missing link or file ends the method without error, leaving only the
     * suspension in the transaction.
     */
    private void delPackage(SoftwarePackage sp) throws Exception {
        if (sp == null) {
            return;
        }

        sp.setOptSuspended(Boolean.TRUE);
        // The object returned by the update replaces sp, and its package info is what the file
        // search below reads.
        sp = manager.updateSoftwarePackageObject(sp, null, transactionId, "Merge");

        /* Delete physical file */
        String packagePhysicalFileId = null;
        PackageInfo pi = sp.getPackageInfo();
        // Stops at the first reference that is both of type PhysicalFile and named
        // PackageFileLink; the listing matched on the name alone.
        for (Object ref : pi.getObjReference()) {
            ObjReference obj = (ObjReference) ref;
            if (obj.getTargetType().equals("PhysicalFile")
                    && obj.getName().equals("PackageFileLink")) {
                packagePhysicalFileId = obj.getTargetId();
                break;
            }
        }

        if (packagePhysicalFileId == null) {
            return;
        }

        // Loaded through the transaction; the PhysicalFile's own reference points at the stored
        // binary, and that target id is what deleteFile removes, while the PhysicalFile object
        // itself is not deleted here.
        PhysicalFile packagePhysicalFile = (PhysicalFile) (Object) manager.getTopLevelObject(new GUID(packagePhysicalFileId),
                "PhysicalFile", null, transactionId, false, false);
        if (packagePhysicalFile == null) {
            return;
        }

        String idPackageBinary = packagePhysicalFile.getObjReference().getTargetId();
        manager.deleteFile(new GUID(idPackageBinary), transactionId);
    }

    /**
     * Builds a map from domain id to the full paths of that domain's groups that deploy the
     * package, reading through the read-only manager. Domains without such a group get no entry,
     * and a failure in one domain is logged and skipped so the others are still checked; an empty
     * map means there is nothing to undeploy.
     */
    private Map<String, List<String>> getDeployedGroupsByPackage(String packageId) throws Exception {
        SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
        SemDomainArray domainArray = root.getSemDomainArray();
        HashMap<String, List<String>> groupMap = new HashMap<String, List<String>>();

        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference reference = domainArray.getObjReference(i);
            SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(
                    new GUID(reference.getTargetId()));
            if (domain != null) {
                String domainId = domain.getId();
                ArrayList<String> groups = new ArrayList<String>();
                SchemaContainer container = null;
                try {
                    container = getGroupPaths(packageId, new GUID(domainId));

                    Vector<AbstractSchema> children = container.getChildren();
                    // The container pairs are keyed by group id; only the path values are kept, in
                    // HashMap order.
                    Map<String, String> paths = new HashMap<String, String>();
                    for (int j = 0; j < children.size(); j++) {
                        NameValuePair child = (NameValuePair) children.get(j);
                        paths.put(child.getName(), child.getOptValue());
                    }

                    List<String> list = new ArrayList<String>(paths.values());

                    // continue skips the put, so a domain without matching groups is absent from
                    // the map rather than mapped to an empty list.
                    if ((list == null) || (list.size() < 1)) {
                        continue;
                    }

                    for (int x = 0; x < list.size(); x++) {
                        groups.add(list.get(x));
                    }

                    groupMap.put(domainId, groups);
                } catch (Exception ex) {
                    ServerLogger.log(this, ex);
                    // Log exception. Do not rethrow it so that the other domains are still checked
                    logger.log(Level.WARNING, ex.getMessage());
                }

            }
        }

        logger.log(Level.INFO, "groupMap.size() = " + groupMap.size());

        return groupMap;
    }

    /**
     * Walks the domain's client group tree from its root and returns one NameValuePair per
     * deploying group, with the group id as name and its full path as value; the domain's own
     * reference is followed to reach that tree.
     */
    private SchemaContainer getGroupPaths(String packageId, GUID domainId) throws ServerException {
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemDomain domain = manager.getSemDomainObject(domainId);
        SemClientGroupTree clientGroupTree = manager.getSemClientGroupTreeObject(new GUID(domain.getObjReference()
                .getTargetId()), domainId);
        HashMap<String, String> map = new HashMap<String, String>();
        calculateGroupPaths(map, clientGroupTree.getSemClientGroup(), packageId, domainId);

        SchemaContainer container = new SchemaContainer();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        NameValuePair pair = null;

        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            pair = new NameValuePair();
            pair.setName(key);
            pair.setOptValue(entry.getValue().toString());
            container.addChild(pair);
        }
        return container;

    }

    /**
     * Depth-first over the group and all its descendants; each group is checked on its own, so a
     * parent and a child are both listed when both of their policies target the package.
     */
    private void calculateGroupPaths(HashMap<String, String> map, SemClientGroup group, String packageId, GUID domainId)
            throws ServerException {
        if (isDeployPackage(group, packageId, domainId)) {
            map.put(group.getId(), getGroupFullPath(group));
        }
        for (int j = 0; j < group.getSemClientGroupCount(); j++) {
            calculateGroupPaths(map, group.getSemClientGroup(j), packageId, domainId);
        }
    }

    /**
     * Determine if the package has been deployed in the group.
     * 
     * @param group
     * @param packageId
     * @param domainId
     * @return true if found;
     */
    private boolean isDeployPackage(SemClientGroup group, String packageId, GUID domainId) throws ServerException {
        // Follows the group's reference to its group policy and from there to its
        // SoftwareDeploymentPolicy, returning true on the first entity whose
        // TargetSoftwarePackageLink points at packageId; a group policy with no deployment policy
        // reference gives false.
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();

        SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(group.getObjReference().getTargetId()),
                domainId);
        ObjReference ref = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
        if (ref == null)
            return false;

        SoftwareDeploymentPolicy policy = manager.getSoftwareDeploymentPolicyObject(new GUID(ref.getTargetId()),
                domainId);
        for (int i = 0; i < policy.getSoftwareDeploymentEntityCount(); i++) {
            SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(i);
            ref = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
            if (ref.getTargetId().equals(packageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prepends each SemClientGroup ancestor's name and a backslash, stopping at the first parent
     * that is null or not a group. For example East under Sales under root Company gives
     * Company\Sales\East, the format getChildGroupWithFullPath matches later.
     */
    private String getGroupFullPath(SemClientGroup group) {
        StringBuffer path = new StringBuffer(group.getName());
        AbstractSchema object = group;
        while (true) {
            object = object.getParent();
            if ((object == null) || !(object instanceof SemClientGroup)) {
                return path.toString();
            }
            path.insert(0, ((SemClientGroup) object).getName() + "\\");
        }
    }

    /**
     * Deletes SoftwareDeploymentEntities reference to the target package in the policy.
     * 
     */
    private void deleteSoftwareDeploymentEntities(String packageId, Map<String, List<String>> groupsMap)
            throws Exception {
        // For each domain and each stored path, the group tree is read again and the path resolved
        // from the root's own name; a path that no longer resolves is skipped. Every entity in
        // that group's policy whose TargetSoftwarePackageLink matches packageId is removed, and
        // the policy is written once per removed entity.
        if (groupsMap.size() > 0) {
            Set<Map.Entry<String, List<String>>> groupSet = groupsMap.entrySet();
            Iterator<Map.Entry<String, List<String>>> it = groupSet.iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<String>> domainGroups = it.next();
                List<String> groupsInDomain = domainGroups.getValue();
                GUID domainId = new GUID(domainGroups.getKey().toString());
                // The read-only manager only locates the group; the policy itself is loaded
                // through the writable manager inside the transaction.
                ConfigManager manager = ConfigManager.getReadonlyConfigManager();
                for (String fullGroupPath : groupsInDomain) {
                    logger.log(Level.INFO, "fullGroupPath = : " + fullGroupPath);

                    SemDomain domain = manager.getSemDomainObject(domainId);
                    SemClientGroupTree cgt = manager.getSemClientGroupTreeObject(new GUID(domain
                            .getObjReference().getTargetId()), domainId);
                    SemClientGroup rootgroup = cgt.getSemClientGroup();
                    SemClientGroup group = getChildGroupWithFullPath(rootgroup, rootgroup.getName(), fullGroupPath);

                    if (group == null) {
                        continue;
                    }

                    logger.log(Level.INFO, "=====Group Name : ====" + group.getName());

                    // Loaded through the transaction, so the removals and writes below all act on
                    // this one policy object.
                    SoftwareDeploymentPolicy policy = getCurrentSoftwareDeploymentPolicy(group, domainId);

                    Vector<SoftwareDeploymentEntity> entities = policy.getSoftwareDeploymentEntity();
                    // getSoftwareDeploymentEntity returns a copy, so removing an entity from the
                    // policy shifts no entity that is still to be checked.
                    for (int i = 0; i < entities.size(); i++) {
                        SoftwareDeploymentEntity entity = entities.get(i);
                        if (entity != null) {
                            ObjReference or = entity.getObjReferenceByTypeAndName("SoftwarePackage",
                                    "TargetSoftwarePackageLink");
                            if (or.getTargetId().equals(packageId)) {
                                logger.log(Level.INFO, "packageId =  : " + packageId);

                                deleteSoftwareDeploymentEntityWithoutSave(policy, entity, domainId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the group's deployment policy loaded through the transaction. When the group has
     * none, it creates an empty policy with a fresh GUID and links it from the group policy by a
     * reference named SoftwareDeploymentPolicyLink; in the deletion flow such a new policy has no
     * entities, so the removal loop finds nothing in it.
     */
    private SoftwareDeploymentPolicy getCurrentSoftwareDeploymentPolicy(SemClientGroup group, GUID domainId)
            throws Exception {
        ConfigManager manager = ConfigManager.getConfigManager();
        SoftwareDeploymentPolicy policy = null;
        if (group.getObjReference() != null) {
            String groupPolicyId = group.getObjReference().getTargetId();
            SemGroupPolicy groupPolicy = null;

            groupPolicy = (SemGroupPolicy) (Object) manager.getTopLevelObject(new GUID(groupPolicyId), "SemGroupPolicy",
                    domainId, transactionId, true, true);

            if (groupPolicy != null) {
                ObjReference ref = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
                if (ref != null) {

                    policy = (SoftwareDeploymentPolicy) (Object) manager.getTopLevelObject(new GUID(ref.getTargetId()),
                            "SoftwareDeploymentPolicy", domainId, transactionId, true, true);
                }
            }
        }

        if (policy == null) {
            String softwareDeploymentPolicyId = new GUIDGenerator().getGUIDString();
            policy = new SoftwareDeploymentPolicy();
            policy.setId(softwareDeploymentPolicyId);
            policy.setName("SoftwareDeploymentPolicy");
            // Added in the same transaction as the group policy update below, so a rollback undoes
            // both the new policy and its link.
            policy = manager.addSoftwareDeploymentPolicyObject(policy, domainId, transactionId);

            String groupPolicyId = group.getObjReference().getTargetId();
            SemGroupPolicy groupPolicy = (SemGroupPolicy) (Object) manager.getTopLevelObject(new GUID(groupPolicyId),
                    "SemGroupPolicy", domainId, transactionId, true, true);

            ObjReference ref = new ObjReference();
            ref.setTargetId(softwareDeploymentPolicyId);
            ref.setTargetType("SoftwareDeploymentPolicy");
            ref.setOptDescription("SoftwareDeploymentPolicy");
            ref.setOptEnable(Boolean.TRUE);
            ref.setName("SoftwareDeploymentPolicyLink");
            groupPolicy.addObjReference(ref);

            manager.updateSemGroupPolicyObject(groupPolicy, domainId, transactionId, "Merge");
        }

        return policy;
    }

    /**
     * Removes one entity from the policy, lowers the reference count of its
     * ClientInstallationFeatures object, and writes the policy back. The policy is written whether
     * or not that features object exists.
     */
    private void deleteSoftwareDeploymentEntityWithoutSave(SoftwareDeploymentPolicy policy,
            SoftwareDeploymentEntity entity, GUID domainId) throws Exception {
        logger.log(Level.INFO, "deleteSoftwareDeploymentEntityWithoutSave begin.......... ");
        if ((entity == null) || (policy == null)) {
            return;
        }
        // Remove SoftwareDeploymentEntity object from the SoftwareDeploymentPolicy
        policy.removeSoftwareDeploymentEntity(entity);

        // Decrease the referenced count in ClientInstallationFeatures object.
        ObjReference objCIFRef = entity.getObjReferenceByType("ClientInstallationFeatures");
        if (objCIFRef != null) {
            // we should get the reference count before delete,
            // then update ref count in ClientInstallationFeatures Object
            ClientInstallationFeatures sOldObject = (ClientInstallationFeatures) manager.getTopLevelObject(
                    new GUID(objCIFRef.getTargetId()), "ClientInstallationFeatures",
                    domainId, transactionId, true, true);
            if (sOldObject != null) {
                Integer ref = sOldObject.getOptRefCount();
                if (ref != null) {
                    // The count never drops below zero: 1 becomes 0, while 0 and null are left
                    // unchanged, and the features object is written back in every case.
                    if (ref > 0) {
                        sOldObject.setOptRefCount(ref - 1);
                    }
                }
                manager.updateClientInstallationFeaturesObject(sOldObject, domainId, transactionId, "Merge");
            }
        }

        // The policy is written as a new object parsed back from its own XML bytes, carrying a
        // freshly made MetadataAttributes instead of the loaded one, through the generic top-level
        // update with Merge.
        byte[] contentString = policy.getBytes();
        TopLevelObject schema = (TopLevelObject) AbstractSchema.readXML(contentString);
        MetadataAttributes metadata = new MetadataAttributes();
        schema.setMetadataAttributes(metadata);
        manager.updateTopLevelObject(schema, domainId, transactionId, "Merge");
        logger.log(Level.INFO, "deleteSoftwareDeploymentEntityWithoutSave end.......... ");
    }

    /**
     * Depth-first search for the group whose backslash-joined path from the root equals fullPath.
     * A subtree is abandoned when fullPath does not contain its path, a containment test rather
     * than a prefix test. For example, with root Company and fullPath Company\Sales\East, child
     * Sales gives Company\Sales, which differs, so the search recurses into it and its child East
     * matches. Returns null for null arguments, a childless parent or no match.
     */
    private SemClientGroup getChildGroupWithFullPath(SemClientGroup parent, String parentPath, String fullPath) {
        if ((parentPath == null) || (fullPath == null)) {
            return null;
        }

        if (fullPath.indexOf(parentPath) < 0) {
            return null;
        }

        if (parent == null) {
            return null;
        }
        if (parentPath.equals(fullPath)) {
            return parent;
        }

        Vector<SemClientGroup> children = parent.getSemClientGroup();
        int len = children.size();
        if (len == 0) {
            return null;
        }

        // has children
        for (int i = 0; i < len; i++) {
            SemClientGroup group = children.get(i);
            // Each child is compared before recursing into it, so a matching direct child is
            // returned without descending further.
            String path = parentPath + "\\" + group.getName();

            if (path.equals(fullPath)) {
                return group;
            }

            group = getChildGroupWithFullPath(group, path, fullPath);

            if (group != null) {
                return group;
            }
        }

        // not found
        return null;
    }

}
