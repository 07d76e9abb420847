package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool;
import com.ralrora.scm.common.configobject.schema.CommandScan;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * SchemaMR3ToMR4: upgrade the configuration database schema from 11.0.1.0 to 11.0.2.0.
 */
class SchemaMR3ToMR4 extends SchemaUpgrade {

	/**
	 * Local settings passed in by the caller; upgrade() stamps the new version and appends a
	 * history entry here, then saves them at the very end.
	 */
	private SemLocalSettings dbLocalSettings;

	SchemaMR3ToMR4(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("11.0.2.0", root);
		this.dbLocalSettings = dbLocalSettings;
	}

	@Override
	public void upgrade() throws ServerException, InterruptedException {
		UpgradeStep.UPGRADE_FROM_MR3.begin();
		ServerLogger.log(Level.INFO,
				"Upgrading from 11.0.1.0 to 11.0.2.0");
		// The root is written before any repair, because later steps such as
		// deleteBrokenLinkSemSites and syncReportServer read the root back through the manager
		// instead of using this.root.
		manager.updateSemConfigRootObject(this.root, this.transactionId,
				"Overwrite");

		// Only sets the value in memory; it is persisted by the updateTopLevelObject call at the
		// end, so a failure in any repair below leaves the stored version unchanged.
		dbLocalSettings.setOptDatabaseSchemaVersion(this.newVersion);
		setOwnerIdOfAdminDefinedScans();
		changeDisplayNameForLuSesmContentCatalog();

		deleteBrokenLinkSemSites();

		repairBrokenSoftwarePackageRefCount();

		LuServerUtility.updateUSN(true, false, this.transactionId);

		// Sync the reporting server settings into each SemSite object.
		syncReportServer();

		disableDownloadClientPackageFromURL();
		
		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from "
				+ "11.0.1.0" + " to " + this.newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		// Saves the local settings with a null domain, carrying both the new version and the
		// history entry.
		manager.updateTopLevelObject(dbLocalSettings, null,
				this.transactionId, "Overwrite");
	}

	/**
	 * Loads every SoftwareDeploymentPolicy without a domain filter and points each entity's
	 * package source back at the SEM server, clearing any external URL. A null result is reported
	 * on standard output and the method returns early. A policy is written back only when at least
	 * one of its entities changed.
	 */
	private void disableDownloadClientPackageFromURL() throws ServerException
	{
		TopLevelObject[] deployments = this.manager.getTopLevelObjectsByType(this.transactionId, "SoftwareDeploymentPolicy", null);
		if (deployments == null) {
			System.out.println("SchemaMR3ToMR4->disableDownloadClientPackageFromURL: there are no SoftwarePackage deployments to be processed ");
			return;
		}
		for( int i = 0; i < deployments.length; i++)
		{
			SoftwareDeploymentPolicy deployment = (SoftwareDeploymentPolicy) deployments[i];
			boolean changed = false;
			for(int j = 0; j < deployment.getSoftwareDeploymentEntityCount(); j++){
				SoftwareDeploymentEntity entity = deployment.getSoftwareDeploymentEntity(j);
				// Compares the unboxed values: using != directly on two Integer objects would
				// compare references, not numbers. Entities without a package source are skipped.
				if(entity.getPackageSource() != null && entity.getPackageSource().getSourceServer().intValue() != PackageSource.SEM_SERVER.intValue()){
					entity.getPackageSource().setSourceServer(PackageSource.SEM_SERVER);
					entity.getPackageSource().setOptPackageSourceExternalUrl(null);
					changed = true;
				}
			}
			if (changed) {
				MetadataAttributes metadata = deployment.getMetadataAttributes();
				// The policy is saved under the domain from its metadata, or under a null domain
				// if it has no metadata.
				this.manager.updateTopLevelObject(deployment, metadata != null ? metadata.getDomain() : null,
						this.transactionId, "Overwrite");
			}
		}
	}
	
	/**
	 * For every domain in the root's SemDomainArray, pages through that domain's AvPolicy objects
	 * and makes each policy the owner of the scans it references: its CommandScan reference and
	 * every admin scan reference on its AvScanPolicy. Each change is counted and logged. Any
	 * exception, including one thrown by the manager, is rethrown wrapped in a ServerException.
	 */
	private void setOwnerIdOfAdminDefinedScans() throws ServerException {
		ServerLogger.log(Level.INFO,
				"SchemaMR3ToMR4 upgrade>>setOwnerIdOfAdminDefinedScans>> Started...");
        try {
        	int updatedTotal =0; 
        	SemDomainArray domainArray = this.root.getSemDomainArray();
        	int domainsCount = domainArray.getObjReferenceCount();
        	for (int i=0;i<domainsCount;i++) {
        		ObjReference reference = domainArray.getObjReference(i);
                GUID domainID = new GUID(reference.getTargetId());        		
                boolean morePolicies = true;
                int indexCounter = 0;
                int startIndex =0;
                // page through the domain's AvPolicy objects in batches
                while (morePolicies) {
                    // Start indexes are 1-based: batch 0 starts at 1, batch 1 at 501, batch 2 at
                    // 1001.
                    startIndex = indexCounter * POLICY_BATCHSIZE + 1;
                    // Reads come from the read-only config manager, while owner updates go through
                    // this.manager within the same transaction.
                    TopLevelObject[] avPolicies = ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType(
                            this.transactionId, "AvPolicy", domainID, POLICY_BATCHSIZE, startIndex);
                    if (avPolicies == null) {
                        break;
                    }
                    // A batch shorter than POLICY_BATCHSIZE is the last one. With exactly 1000
                    // policies, the batches at 1 and 501 are both full, so a third fetch at 1001
                    // runs and ends the loop by returning an empty array or null.
                    if (avPolicies.length<POLICY_BATCHSIZE) {
                    	morePolicies = false;
                    }
	                for (int j=0;j<avPolicies.length;j++) {
		            	AvPolicy av = (AvPolicy)avPolicies[j];
		            	// The policy's own id becomes the owner of every scan it references.
		            	GUID ownerID = new GUID(av.getId());
		            	AvScanPolicy scanPolicy = av.getOptAvScanPolicy();
		            	if (scanPolicy!=null) {
		            		CommandScan cs = scanPolicy.getCommandScan();
		            		ObjReference updateobj = null;
		            		if (cs != null) {
		            			updateobj = cs.getObjReference(); 
		            			if (updateOwnerForObjRef(updateobj, ownerID, domainID))  {
		            				ServerLogger.log(Level.INFO,"GUID>>"+updateobj.getTargetId());
		            				updatedTotal++;
		            			}
		            		} 
		            		Vector<ObjReference> adminScanReferences  = scanPolicy.getObjReference();
		            		for (int k=0;k<adminScanReferences.size();k++) {
		            			updateobj = adminScanReferences.get(k);
		            			if (updateOwnerForObjRef(updateobj, ownerID, domainID)) {
		            				ServerLogger.log(Level.INFO,"GUID>>"+updateobj.getTargetId());
		            				updatedTotal++;
		            			}
		            		}
		            	}
	                }
	                indexCounter++;
                }
        	}
    		ServerLogger.log(Level.INFO,
    				"SchemaMR3ToMR4 upgrade>>setOwnerIdOfAdminDefinedScans>> Total updated TopLevelObjects="
    						+ updatedTotal);
    		ServerLogger.log(Level.INFO,
    				"SchemaMR3ToMR4 upgrade>>setOwnerIdOfAdminDefinedScans>> Finished.");
        } catch (Exception ex) {
        	throw new ServerException(ex);
        }		
	}
	
    /**
     * Loads the object the reference points to, by id and type, and sets its owner to ownerID. It
     * returns true only when the object was found and its owner actually changed and was saved. A
     * null reference, an object that cannot be found, or one already owned by ownerID returns
     * false and writes nothing.
     */
    private boolean updateOwnerForObjRef(ObjReference obj,GUID ownerID, GUID domainID) throws ServerException {
		if (obj==null) {
			return false;
		}
		//retrieve it from configdb
        TopLevelObject schema = this.manager.getTopLevelObject(
            new GUID(obj.getTargetId()),
            obj.getTargetType(),
            null,
            this.transactionId,
            false, true);
        if (schema != null) {
        	MetadataAttributes metadata = schema.getMetadataAttributes();
        	// A freshly created metadata has no owner yet, so the check below always treats it as
        	// changed and saves it under the policy's domain.
        	if (metadata == null ) {
        		metadata = new MetadataAttributes();
        		//all top level object should have metadata attribute, if not, initialized it with empty attributes
        		//and this top level object is assumed admin defined
        		metadata.setDomain(domainID);
        		schema.setMetadataAttributes(metadata);
        	}
        	if (!ownerID.equals(metadata.getOwner())) {
        		// The save uses the domain from the object's metadata, which is the policy's
        		// domain only when the metadata was just created here.
        		GUID domainId = metadata.getDomain();
               	metadata.setOwner(ownerID);
               	//still in the scope, should call updateTopLevelObject with transaction
               	this.manager.updateTopLevelObject(schema, domainId,
        				transactionId, "Overwrite");
        		return true;
        	}
        }
        return false;
    }	
	
	/**
	 * Looks for the CLIENT_UPDATE category inside the PRODUCT_UPDATES group of the stored content
	 * catalog and rewrites the display name of each registration there. The catalog is saved only
	 * when at least one name changed. A missing catalog is only logged.
	 */
	private void changeDisplayNameForLuSesmContentCatalog()
			throws ServerException {
		ServerLogger.log(Level.INFO,
				"SchemaMR3ToMR4 upgrade>>changeDisplayNameForLuSesmContentCatalog start...");
		LuSesmContentCatalog catalog = LuServerUtility
				.getLuSesmContentCatalog(this.transactionId);
		if (catalog != null) {

			// Declared outside the loops so the matching category is still available afterwards;
			// hasFoundCategory is needed because category may instead hold the last non-matching
			// entry examined.
			LuContentCategory category = null;
			boolean hasFoundCategory = false;
			int changeCount = 0;

			int groupSize = catalog.getLuContentCategoryGroupCount();
			for (int groupIndex = 0; groupIndex < groupSize; groupIndex++) {
				LuContentCategoryGroup contentGroup = catalog
						.getLuContentCategoryGroup(groupIndex);
				if ("PRODUCT_UPDATES"
						.equals(contentGroup.getName())) {
					int categorySize = contentGroup
							.getLuContentCategoryCount();
					for (int cateIndex = 0; cateIndex < categorySize; cateIndex++) {
						category = contentGroup
								.getLuContentCategory(cateIndex);
						if ("CLIENT_UPDATE"
								.equals(category.getName())) {
							hasFoundCategory = true;
							break;
						}
					}
					// The search stops at the first PRODUCT_UPDATES group, whether or not it
					// contains CLIENT_UPDATE.
					break;
				}
			}

			if (hasFoundCategory) {
				int regSize = category.getLuRegistrationCount();
				for (int regIndex = 0; regIndex < regSize; regIndex++) {
					LuRegistration luReg = category
							.getLuRegistration(regIndex);
					if (changeLocalizedStringForLuRegistration(luReg)) {
						changeCount++;
					}
				}
			}

			if (changeCount > 0) {
				ServerLogger
						.log(Level.INFO,
								"changeDisplayNameForLuSesmContentCatalog>> Update LuRegistration number ="
										+ changeCount);
				// Both the ID reset and the overwrite run only when changeCount is positive, so an
				// unchanged catalog is not written.
				DeterministicIdWasher.resetLuSesmContentCatalogIDs(catalog);
				this.manager.updateLuSesmContentCatalog(catalog, null,
						this.transactionId, "Overwrite");
			}

		} else {
			ServerLogger
					.log(Level.INFO,
							"changeDisplayNameForLuSesmContentCatalog>> DB LuSesmContentCatalog == NULL.");
		}

		ServerLogger.log(Level.INFO,
				"SchemaMR3ToMR4 upgrade>>changeDisplayNameForLuSesmContentCatalog>> finished.");
	}

	/**
	 * Examines only the first LocalizedStrings entry of the registration. A display name starting
	 * with "SESM" is rebuilt from itself plus the server registration's version and language, but
	 * only when that server registration exists and has a product. Returns true only if the name
	 * was replaced; a null registration returns false.
	 */
	private boolean changeLocalizedStringForLuRegistration(LuRegistration luReg) {
		boolean ret = false;
		if (luReg == null) {
			return ret;
		}

		LocalizedStrings lstr = luReg.getLocalizedStrings(0);
		if (lstr != null) {
			String dispName = lstr.getOptDisplayName();
			if (dispName != null && dispName.startsWith("SESM")) {
				LuServerRegistration luSReg = luReg.getLuServerRegistration();
				if (luSReg != null && luSReg.getProduct() != null) {
					dispName = LuServerUtility.composeValidDisplayName(
							dispName, luSReg.getVersion(), luSReg.getLanguage());
					lstr.setOptDisplayName(dispName);
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * Reads the root back through the manager and walks its site references, trying to load each
	 * SemSite. References whose site cannot be loaded are collected and then removed, and the root
	 * is rewritten only if any were removed. A site's suspended state is only logged and never
	 * changes anything.
	 */
	private void deleteBrokenLinkSemSites() throws ServerException {
		
		final SemConfigRoot configRoot = this.manager.getSemConfigRootObject(this.transactionId);
		final SemSiteArray siteArray = configRoot.getSemSiteArray();
		final List<ObjReference> allObjRefs = siteArray.getObjReference();
		
		Iterator<ObjReference> it = allObjRefs.iterator();
		List<ObjReference> unavailableSites = new ArrayList<ObjReference>();
		
		while (it.hasNext())
		{
			ObjReference objRef = it.next();
			SemSite site = this.manager.getSemSiteObject(new GUID(objRef.getTargetId()), this.transactionId);
			if (site == null) {
				ServerLogger.log(Level.INFO, 
						"SchemaMR3ToMR4 upgrade>>deleteMissSemSites>>SiteID: " + 
						objRef.getTargetId() + " is not Found");
				// removed after the iteration
				unavailableSites.add(objRef);
				continue;
			}
			Boolean suspended = site.getOptSuspended();
			// An unset optional flag falls back to the default value for the check below.
			if (null == suspended) {
				suspended = site.getDefSuspended();
			}
			if (!suspended) {
				ServerLogger.log(Level.INFO, 
						"SchemaMR3ToMR4 upgrade>>deleteMissSemSites>>SiteName: " + site.getName() + 
						"SiteID: " + site.getId() + " is Valid");
			} else {
				ServerLogger.log(Level.INFO, 
						"SchemaMR3ToMR4 upgrade>>deleteMissSemSites>>SiteName: " + site.getName() + 
						"SiteID: " + site.getId() + " is Suspended");
			}
		}
		
		// Removal is deferred to this point because removing references while the iterator walks
		// the same list would change the list under it.
		if (unavailableSites.size() > 0) {
			ServerLogger.log(Level.INFO, 
					"SchemaMR3ToMR4 upgrade>>deleteMissSemSites>>Unavailable Sites are : " + unavailableSites.size());
			for (int i = 0; i < unavailableSites.size(); ++i) {
				ObjReference objRef = unavailableSites.get(i);
				siteArray.removeObjReference(objRef);
			}
			this.manager.updateSemConfigRootObject(configRoot, this.transactionId, "Overwrite");
		}
		
	}
	
	/**
	 * For each SemDomain, counts how many deployment entities in the whole client group tree
	 * reference each ClientInstallationFeatures id, then reconciles the stored refCount of every
	 * feature in the domain's pool. A mismatched count is overwritten with the computed one; a
	 * feature that nothing references but that has a count gets the count cleared to null.
	 */
	private void repairBrokenSoftwarePackageRefCount() throws ServerException {
		ServerLogger.log(Level.INFO,
				"SchemaMR3ToMR4 upgrade>>repairBrokenSoftwarePackageRefCount>> Started...");
        // This local variable shadows the inherited manager for the rest of the method.
        ConfigManager manager = ConfigManager.getConfigManager();
		
		TopLevelObject[] domains = manager.getTopLevelObjectsByType(this.transactionId, "SemDomain", (GUID)null);
		for (int i = 0; i < domains.length; ++i) {
			SemDomain domain = (SemDomain)domains[i];
			GUID domainId = new GUID(domain.getId());
			
			ObjReference groupTreeObj = domain.getObjReference();
			SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()),
					new GUID(domain.getId()), this.transactionId);
			SemClientGroup global = scgt.getSemClientGroup();
			// A fresh map for each domain keeps counts from different domains apart.
			HashMap<String, Integer> refCountMap = new HashMap<String, Integer>();
			processInstallFeatureRefcountForAllGroup(global, refCountMap, domainId);
			
			ClientInstallationFeaturesPool ifPool = domain.getObjectPool().getOptClientInstallationFeaturesPool();
			if (ifPool != null) {
				Vector<AbstractSchema> installFeatures = ifPool.getChildren();
				int size = installFeatures.size();
				for (int j = 0; j < size; ++j) {
					ObjReference installFeatureObj = (ObjReference) installFeatures.get(j);
					ClientInstallationFeatures installFeature = manager.getClientInstallationFeaturesObject(
							new GUID(installFeatureObj.getTargetId()),
							domainId, this.transactionId);
					String featureId = installFeature.getId();
					Integer refCount = installFeature.getOptRefCount();
					// Example: a feature referenced by entities in three groups but stored with 5
					// becomes 3. An unreferenced feature stored with 2 becomes null. An
					// unreferenced feature stored with null is left untouched.
					if (refCountMap.get(featureId) != null) {
						int newRefCount = refCountMap.get(featureId);
						// The null check must come first: comparing with the int newRefCount
						// unboxes refCount, which would throw on null.
						if (refCount == null || refCount != newRefCount) {
							installFeature.setOptRefCount(newRefCount);
	                        ConfigManager.getConfigManager().updateClientInstallationFeaturesObject(installFeature, domainId,
	     						   this.transactionId, "Overwrite");
	    					ServerLogger.log(Level.INFO, 
	    							"SchemaMR3ToMR4 upgrade>>repairBrokenSoftwarePackageRefCount>> clientInstallFeature id: " + installFeature.getId());
						}
					} else if (refCount != null) {
						installFeature.setOptRefCount(null);
                        ConfigManager.getConfigManager().updateClientInstallationFeaturesObject(installFeature, domainId,
     						   this.transactionId, "Overwrite");
    					ServerLogger.log(Level.INFO, 
    							"SchemaMR3ToMR4 upgrade>>repairBrokenSoftwarePackageRefCount>> clientInstallFeature id: " + installFeature.getId());
					}
				}
			}
		}
		
		ServerLogger.log(Level.INFO,
				"SchemaMR3ToMR4 upgrade>>repairBrokenSoftwarePackageRefCount>> Finished.");
	}
	
	/**
	 * Visits the group before its children (depth-first, pre-order), so every group in the tree
	 * below the starting group adds its counts into the same shared map.
	 */
	private void processInstallFeatureRefcountForAllGroup(SemClientGroup group, HashMap<String, Integer> refCountMap, GUID domainId) throws ServerException
	{
		getInstallFeatureRefcountOfGroup(group, refCountMap, domainId);
		
        Vector<SemClientGroup> children = group.getSemClientGroup();
		int groupCount = children.size();
		for(int j = 0; j < groupCount; j++){
			SemClientGroup semClientGroup = (SemClientGroup) children.get(j);
			processInstallFeatureRefcountForAllGroup(semClientGroup, refCountMap, domainId);
		}
	}
	
	/**
	 * Follows the group's policy to its SoftwareDeploymentPolicy, if any, and adds 1 to the map
	 * entry for each entity that references a ClientInstallationFeatures object. The same feature
	 * referenced by two entities of one policy counts twice.
	 */
	private void getInstallFeatureRefcountOfGroup(SemClientGroup semClientGroup, HashMap<String, Integer> refCountMap, GUID domainId) throws ServerException
	{
		ObjReference groupPolicyObj = semClientGroup.getObjReference();
		SemGroupPolicy groupPolicy = this.manager.getSemGroupPolicyObject(
				   new GUID(groupPolicyObj.getTargetId()), domainId, this.transactionId);
		ObjReference deploymentPolicyObj = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
		
		if(deploymentPolicyObj != null){
			SoftwareDeploymentPolicy deploymentPolicy = this.manager.getSoftwareDeploymentPolicyObject(
				   new GUID(deploymentPolicyObj.getTargetId()), domainId, this.transactionId);
			
			int count = deploymentPolicy.getSoftwareDeploymentEntityCount();
			for(int k = 0; k < count; k++ ){
				SoftwareDeploymentEntity entity = deploymentPolicy.getSoftwareDeploymentEntity(k);
				ObjReference objR = entity.getObjReferenceByType("ClientInstallationFeatures");
				if(objR != null){
					String targetId = objR.getTargetId();
					Integer newRefCount = 0;
					Integer refCount = refCountMap.get(targetId);
					if( refCount != null){
						newRefCount = refCount + 1;
						refCountMap.put(targetId, newRefCount);
					}
					else{
						refCountMap.put(targetId, 1);
					}
				}
			}
		}
	}
	
	/**
	 * Loads every site listed in the root, applies ServerUtil.syncReportingServer to it, and
	 * overwrites the stored site. Every site is rewritten, whether or not its settings changed.
	 */
	private void syncReportServer() throws ServerException {
		SemConfigRoot configRoot = this.manager
				.getSemConfigRootObject(this.transactionId);
		SemSiteArray siteArray = configRoot.getSemSiteArray();
		for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
			String siteId = siteArray.getObjReference(i).getTargetId();
			SemSite site = this.manager.getSemSiteObject(new GUID(siteId),
					this.transactionId);
			ServerUtil.syncReportingServer(site);
			this.manager.updateSemSiteObject(site, this.transactionId,
					"Overwrite");
    		ServerLogger.log(Level.INFO,
    				"SchemaMR3ToMR4 upgrade>>syncReportServer>> updated site: " + site.getName());
		}
	}
	
	/**
	 * Page size for the AvPolicy queries; it also serves as the short-page test that ends paging
	 * for a domain.
	 */
	private static final int POLICY_BATCHSIZE=500;
}
