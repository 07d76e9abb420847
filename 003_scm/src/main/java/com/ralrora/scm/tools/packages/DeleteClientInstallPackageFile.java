/*
 * Runs a Swing tool that lists the downloaded client install packages that have a package file,
 * and deletes the one the user picks inside a single config transaction. main stores the server
 * home, then the constructor opens the database, builds the window and fills the table through
 * getPackagesFromGlobal. Clicking a row records its index in row and enables Delete, which calls
 * performAction. performAction finds every group in every domain whose deployment policy
 * references the package, removes those deployment entities, then suspends the package and deletes
 * its binary before committing or rolling back. rowPackages stays index-aligned with the table
 * rows, and transactionId is shared by all the write helpers while the transaction is open.
 */
package com.ralrora.scm.tools.packages;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DeleteClientInstallPackageFile extends SepmTool{
	/**
	 * Writable config manager used for the transaction and for every write; the lookup helpers
	 * take the read-only manager instead.
	 */
	protected ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Non-null only while performAction has a transaction open; the finally block there rolls back
	 * whenever it is still set.
	 */
	protected GUID transactionId;
	/**
	 * Set by main before the constructor runs, because the constructor passes it to initDb.
	 */
	private static String serverHome=null;
	/**
	 * Keyed by package name; the shown code only fills it and logs its size.
	 */
	private Map<String, SoftwarePackage> installedPackages = new HashMap<String, SoftwarePackage>();
	/**
	 * Holds the package for each table row at the same index, so a row index from the table picks
	 * the package to delete.
	 */
	private List<SoftwarePackage> rowPackages = new ArrayList<SoftwarePackage>();
	
	private JTable jtPackageList = new JTable();
	private TableModel jTPackageListMode = new TableModel();
	private JButton jbExit = new JButton("Exit");
	private JButton jbUpdating = new JButton("Delete");

	
	private String selectedPackageName = null;
    private JFrame jframe = null;
    /**
     * Index of the last clicked table row; the Delete handler and performAction both use it.
     */
    private int row = 0;
    
	/**
     * Invoke from command argument.
     * @param args
     */
    public static void main(String[] args) {
        // Exactly one argument, the server home, is accepted; any other count prints usage and
        // exits with status 1 before the logger is set up.
        try {
            switch (args.length) {
                case 1: // Execute with [Server home]
                {
                    serverHome = args[0];
                    break;
                }
                default:
                    System.err.println("[" + args.length + "] parameters received. Only 1 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :" + "[Tomcat server home] >> ");
                    System.exit(1);
            }
            // The constructor does all the work, so the logger must exist before it runs.
            initLogger(serverHome, "DeleteClientInstallPackageFile.log");
            new DeleteClientInstallPackageFile();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
	public void initView() throws Exception{
		// Lays out the window: the scrollable package table goes north and the button row goes
		// south.
		jframe = new JFrame("DeleteClientInstallPackageFile");
		JPanel  panelMain =(JPanel) jframe.getContentPane();
		panelMain.setLayout(new BorderLayout());

		JPanel tablePanel = new JPanel(new GridBagLayout());
		tablePanel.setPreferredSize(new Dimension(650, 250));
		
		JScrollPane jSPane = new JScrollPane(jtPackageList);
		tablePanel.add(jSPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0,0,0,0),
                0, 0));
		
		JPanel panelButton = new JPanel(new GridBagLayout());

		// Exit ends the whole JVM with status 1 whether or not a delete has run.
		jbExit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){			
				System.exit(1);
			}});

		// Deletes the package at the last clicked row; exceptions are only printed, since
		// performAction already logs and rolls back its own failures.
		jbUpdating.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				SoftwarePackage sp = rowPackages.get(row);
				try {
					performAction(sp);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}});
		// Delete starts disabled so that row cannot be used before any row has been clicked.
		jbUpdating.setEnabled(false);
		panelButton.add(jbUpdating, new GridBagConstraints(0,0,1,1,1.0,0.0,
                GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,1,0,0),
                0, 0));		
		panelButton.add(jbExit, new GridBagConstraints(1,0,1,1,1.0,1.0,
                GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0,0,0,1),
                0, 0));

		
		// Columns must be added to the model before setModel, because the column widths below are
		// read from the column model that the table builds from it.
		jTPackageListMode.addColumn("Package Name");
		jTPackageListMode.addColumn("Version");
		jtPackageList.setModel(jTPackageListMode);
		// Mode 0 is single selection, so only one package can be chosen for each delete.
		jtPackageList.setSelectionMode(0);
		jtPackageList.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
				// Only clicks are handled, so a selection changed with the keyboard does not
				// update row or enable Delete.
				row = jtPackageList.getSelectedRow();
				selectedPackageName = (String)jTPackageListMode.getValueAt(row, 0);
				jbUpdating.setEnabled(true);
			}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		});

		TableColumnModel tcm = jtPackageList.getColumnModel();
		TableColumn tc = tcm.getColumn(0);
		tc.setPreferredWidth(450);
		
		tc = tcm.getColumn(1);
		tc.setPreferredWidth(200);
		
		panelMain.add(tablePanel, BorderLayout.NORTH);
		panelMain.add(panelButton, BorderLayout.SOUTH);
	}
	
	/**
	 * Order matters: the database must be initialized before the package query, and the view must
	 * exist so the query can add table rows before the frame is packed and shown.
	 */
	public DeleteClientInstallPackageFile() throws Exception {
        logger.log(Level.INFO, "SEPM Server Home: " + serverHome);
        logger.log(Level.INFO, "Initialized the database....");
        initDb(serverHome);
		initView();
		getPackagesFromGlobal();
		jframe.pack();
		jframe.show();
		logger.log(Level.INFO, "installedPackages size  : "+installedPackages.size());
	}
	/**
	 * The steps run in one transaction, in this order: read the deploying groups, remove the
	 * deployment entities, suspend the package and delete its binary, then commit. If any step
	 * throws, transactionId is still set and the finally block rolls everything back.
	 */
	private void performAction(SoftwarePackage sp) throws Exception {
		  try{
			  	transactionId = manager.startTransaction();
			  	logger.log(Level.INFO, "Get domain and group info for package "+sp.getName());
			  	Map<String, List<String>> groupsMap = getDeployedGroupsByPackage(sp.getId());
			    
			    logger.log(Level.INFO, "Remove package "+sp.getName()+" From group of each domain.");
			    deleteSoftwareDeploymentEntities(sp.getId(), groupsMap);  

			    logger.log(Level.INFO, "Delete package "+sp.getName());
		        delPackage(sp);
		        
		        logger.log(Level.INFO, "Commit db transaction......");
	            manager.commitTransaction(transactionId);
	            logger.log(Level.INFO, "Committed db transaction successfully.");
	            // Clearing the id after the commit keeps the finally block from rolling back a
	            // transaction that has already been committed.
	            transactionId = null;
	            logger.log(Level.INFO, "Finished successfully.");
	            // The table row and the rowPackages entry are removed only after a successful
	            // commit and at the same index, which keeps the two aligned.
	            jTPackageListMode.removeRow(row);
	            rowPackages.remove(row);
	    		JOptionPane.showMessageDialog(new JPanel(), "Deleting package [ "+ sp.getName() + " ] Finished successfully");
	    		// Disabling Delete stops the stale row index, which now points at a different
	    		// package or past the end, from being reused without a new click.
	    		jbUpdating.setEnabled(false);
		  } catch (Exception e) {
			  logger.log(Level.WARNING, e.getMessage());
			  e.printStackTrace();
		  }finally {
              if(transactionId != null) {
                  try {
                      logger.log(Level.INFO, "Rollback db transaction......");
                      manager.rollbackTransaction(transactionId);
                      logger.log(Level.INFO, "Rolled back db transaction successfully.");
                  } catch (ServerException e) {
                      e.printStackTrace();
                  }
              }
          }
	}
	/**
	 * Called with a null argument and false; each downloaded content entry points at a
	 * SoftwarePackage through its ObjReference target id.
	 */
	private void getPackagesFromGlobal() throws ServerException{
		LuDownloadedContentArray luContentArray = LuServerUtility.getDownloadedContentArray(null, false);
		if(luContentArray != null) {
			List packageList = luContentArray.getLuPackageContent();
			Iterator it = packageList.iterator();
		       while(it.hasNext()) {
		            LuPackageContent packageContent = (LuPackageContent)it.next();
		            ObjReference reference = packageContent.getObjReference();
		            GUID targetId = new GUID(reference.getTargetId());        
		            SoftwarePackage sp = manager.getSoftwarePackageObject(targetId, null);
        
		            // A reference whose package no longer exists is logged and skipped, so one
		            // broken entry does not stop the listing.
		            if(sp == null){
		            	ServerLogger.log(Level.SEVERE, "Invalid objReference target:"+reference.getTargetId());
	                    continue;
		            }
		            // An explicit optional suspended flag overrides the default one; suspended
		            // packages are never listed, and delPackage sets this flag.
		            Boolean suspended = sp.getOptSuspended();
		            if (suspended == null)
		                suspended = sp.getDefSuspended();
		            if (suspended.booleanValue())
		                continue;
        
		            // check if the physical file for the package exists or not; only the first reference is examined
		            PackageInfo packageInfo = sp.getPackageInfo();
		            if (packageInfo.getObjReferenceCount() > 0) {
		                ObjReference packageReference = packageInfo.getObjReference(0);
		                if ("PackageFileLink".equals(packageReference.getName())) {
		                    PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(packageReference.getTargetId()), null); 
		                    if (physicalFile != null) {
								// The map is keyed by name, so a later package with the same name
								// replaces the earlier one there; each row's own package is kept in
								// rowPackages at the row's index.
								installedPackages.put(sp.getName(), sp);
								rowPackages.add(sp);
								Object [] data = { sp.getName(), packageInfo.getVersion()};
								jTPackageListMode.addRow(data);
		                    }
		                }
		            }
		       }
		}
	}
	/**
	 * The package record is kept but marked suspended, so getPackagesFromGlobal leaves it out from
	 * then on. Only the binary behind its package file is deleted.
	 */
	private void delPackage(SoftwarePackage sp) throws Exception
	{

        if (sp == null)            return;
        sp.setOptSuspended(Boolean.TRUE);
        
        // The merged object returned by the update replaces sp, so the references read below come
        // from the stored version.
        sp = manager.updateSoftwarePackageObject(sp, null, transactionId, "Merge");

        String packagePhysicalFileId = null;
        PackageInfo pi = sp.getPackageInfo();
        // The first reference that is both of type PhysicalFile and named PackageFileLink is used;
        // if none matches, nothing is deleted.
        for (Object ref: pi.getObjReference()) {
			ObjReference obj = (ObjReference)ref;
			if (obj.getTargetType().equals("PhysicalFile") && obj.getName().equals("PackageFileLink")) {
				packagePhysicalFileId = obj.getTargetId();
				break;
			}
		}
        if (packagePhysicalFileId == null) {
            return;
        }
        
        // Read inside the same transaction so that the delete below is part of it; a missing
        // physical file ends the method without error.
        PhysicalFile packagePhysicalFile = (PhysicalFile)manager.getTopLevelObject(new GUID(packagePhysicalFileId), "PhysicalFile", null, transactionId, false, false);
        if (packagePhysicalFile == null) {
            return;
        }
        
        //delete package binary
        String idPackageBinary = packagePhysicalFile.getObjReference().getTargetId();
        // The binary id is the target of the physical file's own object reference.
        manager.deleteFile(new GUID(idPackageBinary), transactionId);

	}
	/**
	 * Returns a map from domain id to the full paths of the groups whose current deployment policy
	 * references packageId. For example, a package deployed to Root\A in one domain gives
	 * {domainId: ["Root\A"]}. Domains with no such group are left out, and a failure in one domain
	 * is logged and that domain skipped.
	 */
	private Map<String,List<String>> getDeployedGroupsByPackage(String packageId) throws Exception{

	    // Uses the read-only manager, so these reads happen outside the transaction that
	    // performAction opened.
	    SemConfigRoot root  = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
        SemDomainArray domainArray = root.getSemDomainArray();
        
        HashMap<String,List<String>> groupMap = new HashMap<String,List<String>>();      
        for (int i=0; i<domainArray.getObjReferenceCount(); i++) {
			ObjReference reference = domainArray.getObjReference(i);
			SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(new GUID(reference.getTargetId()));
		    // Domain references that no longer resolve are skipped.
		    if (domain == null) continue;
		    
		    String domainId = domain.getId();
		    ArrayList<String> groups = new ArrayList<String>();
	        SchemaContainer container = null;
	        try {
	        	container = getGroupPaths(packageId,  new GUID(domainId));

		        // Each child is a NameValuePair whose name is a group id and whose value is that
		        // group's full path.
		        Vector children = container.getChildren();
		        Map<String,String> paths = new HashMap<String,String>();

		        for(int j=0;j<children.size();j++){
		        	NameValuePair child = (NameValuePair)children.get(j);
		        	paths.put(child.getName(), child.getOptValue());
		        }
		        List<String> list = new ArrayList<String>(paths.values());		        
		        if (list != null && list.size() >= 1) {
		            for (int x=0; x<list.size(); x++) {
		                groups.add(list.get(x));
		            }
		            groupMap.put(domainId, groups);
		        }
		        
	        } catch (Exception ex) {
	            ServerLogger.log(this, ex);
	            logger.log(Level.WARNING, ex.getMessage());
	        }
        }
        logger.log(Level.INFO, "groupMap.size() = "+groupMap.size());
        return groupMap;
	}

	/**
	 * Walks the domain's whole client group tree from its root group and packs each matching group
	 * as a NameValuePair, with the group id as name and the full path as value.
	 */
	private SchemaContainer getGroupPaths(String packageId, GUID domainId) throws ServerException {
		
		ConfigManager manager = ConfigManager.getReadonlyConfigManager();
		SemDomain domain = manager.getSemDomainObject(domainId);
		SemClientGroupTree clientGroupTree = manager.getSemClientGroupTreeObject(new GUID(domain.getObjReference().getTargetId()), domainId);
		HashMap<String, String> map = new HashMap<String, String>();
		calculateGroupPaths(map, clientGroupTree.getSemClientGroup(), packageId, domainId);
		SchemaContainer container = new SchemaContainer();
		Iterator<String> keys = map.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String)keys.next();
			NameValuePair pair = new NameValuePair();
			pair.setName(key);
			pair.setOptValue(map.get(key).toString());
			container.addChild(pair);
		}
		return container;
	}
	/**
	 * Depth-first recursion that tests the given group first and then every subgroup, so the root
	 * group is included too.
	 */
	private void calculateGroupPaths(HashMap<String, String>map, SemClientGroup group, String packageId, GUID domainId) throws ServerException {

		if(isDeployPackage(group, packageId, domainId)) {
			map.put(group.getId(), getGroupFullPath(group));
		}
		
		for(int j=0; j<group.getSemClientGroupCount(); j++) {
			calculateGroupPaths(map, group.getSemClientGroup(j), packageId, domainId);
		}
	} 
	
	/**
	 * A group counts only if its group policy links a SoftwareDeploymentPolicy and one of that
	 * policy's entities targets packageId through TargetSoftwarePackageLink. The first match
	 * returns true.
	 */
	private boolean isDeployPackage(SemClientGroup group, String packageId, GUID domainId) throws ServerException {
		
		ConfigManager manager = ConfigManager.getReadonlyConfigManager();
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(group.getObjReference().getTargetId()), domainId);
		ObjReference ref = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");// get current policy
		if (ref == null) return false;
		
		SoftwareDeploymentPolicy policy = manager.getSoftwareDeploymentPolicyObject(new GUID(ref.getTargetId()), domainId);
		for (int i=0; i<policy.getSoftwareDeploymentEntityCount(); i++) {
			SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(i);
			ref = entity.getObjReferenceByTypeAndName("SoftwarePackage","TargetSoftwarePackageLink");
			if(ref.getTargetId().equals(packageId)) {
				return true;
			}
		}
		
		return false;
    }
	
	/**
	 * Builds the path by prepending each SemClientGroup ancestor's name and a backslash, and stops
	 * at the first parent that is not a group. For example, B under A under Root gives "A\B" and
	 * then "Root\A\B".
	 */
	private String getGroupFullPath(SemClientGroup group) {
        StringBuffer path = new StringBuffer(group.getName());

        AbstractSchema parent = group;
        while ((parent = parent.getParent()) != null) {
            if (parent instanceof SemClientGroup)
                path.insert(0, ((SemClientGroup)parent).getName() + "\\");
            else
                break;
        }
        return path.toString();
    }
	
	/**
	 * For each domain and each recorded path, the group is looked up again by path, and every
	 * entity in its current deployment policy that targets packageId is removed through
	 * deleteSoftwareDeploymentEntityWithoutSave.
	 */
	private void deleteSoftwareDeploymentEntities(String packageId, Map<String,List<String>> groupsMap) throws Exception{
		if (groupsMap.size() > 0) {
			Set<Map.Entry<String, List<String>>> groupSet = groupsMap.entrySet();
			Iterator<Map.Entry<String, List<String>>> it = groupSet.iterator();
			while (it.hasNext()) {
				Map.Entry<String,List<String>> domainGroups = it.next();
				List<String> groupsInDomain = domainGroups.getValue();
				GUID domainId = new GUID(domainGroups.getKey().toString());
				ConfigManager manager = ConfigManager.getReadonlyConfigManager();			
				for(String fullGroupPath : groupsInDomain){
					logger.log(Level.INFO, "fullGroupPath = : "+fullGroupPath);
					SemDomain domain = manager.getSemDomainObject(domainId);
					// The domain and its group tree are read again for every path, and the search
					// below starts from the tree's root group name.
					SemClientGroupTree cgt = manager.getSemClientGroupTreeObject(new GUID(domain.getObjReference().getTargetId()), domainId);	
					SemClientGroup rootgroup = 	cgt.getSemClientGroup();
					SemClientGroup group = getChildGroupWithFullPath(rootgroup, rootgroup.getName(), fullGroupPath);
					if(group == null)	continue;
					
					logger.log(Level.INFO, "=====Group Name : ===="+group.getName());
					
					// If the group has no deployment policy, an empty one is created and linked
					// inside the transaction, and the loop below then finds nothing to remove.
					SoftwareDeploymentPolicy policy = getCurrentSoftwareDeploymentPolicy(group, domainId);
					Vector entities = policy.getSoftwareDeploymentEntity();
			        for(int i = 0; i < entities.size(); i++)
			        {
			            SoftwareDeploymentEntity entity = (SoftwareDeploymentEntity)entities.get(i);
			            if(entity == null)
			                continue;
			            ObjReference or = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
			            if(or.getTargetId().equals(packageId))
			            {
			                logger.log(Level.INFO, "packageId =  : "+packageId);
			                deleteSoftwareDeploymentEntityWithoutSave(policy, entity, domainId);
			            }
			        }
				}			
			}
		}
	}
	
	/**
	 * Uses the writable manager and reads the group policy and its SoftwareDeploymentPolicy inside
	 * the current transaction. A policy is created only when the group has none, or when the one
	 * it references cannot be loaded.
	 */
	private SoftwareDeploymentPolicy getCurrentSoftwareDeploymentPolicy(SemClientGroup group, GUID domainId) throws Exception {

		ConfigManager manager = ConfigManager.getConfigManager();
		
		SoftwareDeploymentPolicy policy = null;
		
		if ((group.getObjReference() != null)) { // check if already has a policy
			String groupPolicyId = group.getObjReference().getTargetId();
			SemGroupPolicy groupPolicy = null;
			
			groupPolicy = (SemGroupPolicy)manager.getTopLevelObject(new GUID(groupPolicyId), "SemGroupPolicy", domainId, transactionId, true, true);

			if (groupPolicy != null) {
				ObjReference ref = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
				if (ref != null) {
					policy = (SoftwareDeploymentPolicy)manager.getTopLevelObject(new GUID(ref.getTargetId()), 
								"SoftwareDeploymentPolicy", domainId, transactionId, true, true);
				}
			}
		} 
			
		if (policy == null) { // add a new SoftwareDeploymentPolicy object
			// The new policy gets a fresh GUID, and that same id becomes the target of the
			// SoftwareDeploymentPolicyLink reference added to the group policy.
			String softwareDeploymentPolicyId = new GUIDGenerator().getGUIDString();
			policy = new SoftwareDeploymentPolicy();
			policy.setId(softwareDeploymentPolicyId);
			policy.setName("SoftwareDeploymentPolicy");
			policy = manager.addSoftwareDeploymentPolicyObject(policy, domainId, transactionId);

			String groupPolicyId = group.getObjReference().getTargetId();
			SemGroupPolicy groupPolicyObject = null;
			groupPolicyObject = (SemGroupPolicy)manager.getTopLevelObject(
							new GUID(groupPolicyId), "SemGroupPolicy", domainId, 
							transactionId, true, true);

			ObjReference ref = new ObjReference();;
			ref.setTargetId(softwareDeploymentPolicyId);
			ref.setTargetType("SoftwareDeploymentPolicy");
			ref.setOptDescription("SoftwareDeploymentPolicy");
			ref.setOptEnable(Boolean.TRUE);
			ref.setName("SoftwareDeploymentPolicyLink");
			groupPolicyObject.addObjReference(ref);

			// The group policy is merged back so that it points at the new policy within the
			// transaction.
			manager.updateSemGroupPolicyObject(groupPolicyObject, domainId, transactionId, "Merge");

		}
		return policy;
	}
	
	/**
	 * Removes the entity from the in-memory policy and releases its ClientInstallationFeatures
	 * reference. The policy is then written back with the entity removed.
	 */
	private void deleteSoftwareDeploymentEntityWithoutSave(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity,
            GUID domainId) throws Exception
    { 
		logger.log(Level.INFO, "deleteSoftwareDeploymentEntityWithoutSave begin.......... ");
        // Either argument being null makes this a no-op.
        if(entity == null || policy == null)
            return;
        policy.removeSoftwareDeploymentEntity(entity);
        
        ObjReference objCIFRef = entity.getObjReferenceByType("ClientInstallationFeatures");
        
        if(objCIFRef != null) {
        	ClientInstallationFeatures sOldObject =  (ClientInstallationFeatures) manager.getTopLevelObject(
                    new GUID(objCIFRef.getTargetId()),
                    "ClientInstallationFeatures",
                    domainId,
                    transactionId,
                    true,
                    true);
        	if(sOldObject != null) {
        		
        		// The reference count is lowered only when it is present and positive, so it never
        		// drops below zero. The object is merged back in either case.
        		Integer ref = sOldObject.getOptRefCount();
                if(ref != null && ref > 0)
                    sOldObject.setOptRefCount(ref - 1);
            
                manager.updateClientInstallationFeaturesObject(sOldObject, domainId, transactionId, "Merge");
        	}
        }
        
        // The policy is serialized to its XML bytes and parsed again as a TopLevelObject with a
        // fresh MetadataAttributes, and that parsed object is what gets merged.
        byte[] contentString = (byte[])policy.getBytes();
        TopLevelObject schema = (TopLevelObject)AbstractSchema.readXML(contentString);

        MetadataAttributes metadata = new MetadataAttributes();
        schema.setMetadataAttributes(metadata);
        
        manager.updateTopLevelObject(schema, domainId, transactionId, "Merge");
        logger.log(Level.INFO, "deleteSoftwareDeploymentEntityWithoutSave end.......... ");
    }
	
	/**
	 * Matches backslash-joined name paths that start at the root group's name. For example, with
	 * root Root and fullPath "Root\A\B", child A gives "Root\A", which does not match, so the
	 * search recurses into A, where B gives "Root\A\B" and B is returned.
	 */
	private SemClientGroup getChildGroupWithFullPath(SemClientGroup parent, String parentPath, String fullPath) {
        if (parentPath == null || fullPath == null)
            return null;
        // A parent path that does not occur in fullPath cannot lead to it, so the search stops
        // exploring that branch.
        if (fullPath.indexOf(parentPath) < 0)
            return null;
        if (parent == null)
            return null;
        if (parentPath.equals(fullPath))
            return parent;
        Vector<SemClientGroup> children = parent.getSemClientGroup();
        int len = children.size();
        if (len == 0)
            return null;
        for (int i = 0; i < len; i++) {
            SemClientGroup group = (SemClientGroup)children.get(i);
            String path = parentPath + "\\" + group.getName();
            if (path.equals(fullPath))
                return group;
            // The first match found in depth-first order is returned, so if siblings have
            // duplicate names the earlier one wins.
            group = getChildGroupWithFullPath(group, path, fullPath);
            if (group != null)
                return group;
        }

        return null;
    }

}
