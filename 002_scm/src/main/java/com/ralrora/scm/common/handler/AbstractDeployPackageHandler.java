package com.ralrora.scm.common.handler;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.logicalobject.AutoUpgradePFL;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Base for AutoUpgrade deployment. Subclasses supply storage access through the abstract methods.
 * The shared code chooses the newest auto-upgradable package per platform filter and pushes it
 * into every client group's deployment policy.
 */
public abstract class AbstractDeployPackageHandler {
	/**
	 * Cache filled on the first call to getLatestPackagesForAutoUpgrade(). Nothing here resets it,
	 * so later calls see the same selection even if stored packages change. Keys rely on
	 * AutoUpgradePFL equals/hashCode.
	 */
	Map<AutoUpgradePFL,SoftwarePackage> latestPackages = null;
	
	/**
	 * Handler for when no software package is found. 
	 */
	public abstract void handleEmptyPackageList();
	
	/**
	 * Not called by the shared code in this class.
	 */
	public abstract void handleMissingPackage(String id) throws Exception;

	/**
	 * Delete software package deployment.
	 * 
	 * @param policy  - software deployment policy
	 * @param entity  - software deployment entity
	 */
	public abstract void deleteSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws Exception;
	/**
	 * Add software package deployment
	 * 
	 * @param policy  - software deployment policy
	 * @param entity  - software deployment entity
	 */
	public abstract void addSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws Exception;
	
	/**
	 * Update software package deployment
	 * 
	 * @param policy  - software deployment policy
	 */
	public abstract void updateSoftwareDeploymentPolicy(SoftwareDeploymentPolicy policy) throws Exception;
	
    /**
     * Callback for when the new packages are deployed.
     */
	public abstract void handleFinished();
	
	/**
	 * Create an overall SoftwarePackageDeploymentEntity for the AutoUpgrade.
	 * 
	 * @param newPackage -new package
	 * @return SoftwareDeploymentEntity
	 */
	public abstract SoftwareDeploymentEntity createSoftwareDeploymentEntity(SoftwarePackage newPackage);

	/**
	 * Save client installation feature set to database.
	 * 
	 * @param newObj -new ClientInstallationFeatures 
	 * @return ClientInstallationFeatures
	 */
	public abstract ClientInstallationFeatures saveNewClientInstallationFeatures(ClientInstallationFeatures newObj) throws Exception;
	
	/**
	 * Save client installation setting
	 *  
	 * @param settings - ClientInstallationSettings
	 * @return saved ClientInstallationSettings
	 */
	public abstract ClientInstallationSettings saveNewClientInstallationSettings(ClientInstallationSettings settings) throws Exception;
		
	/**
	 * Save client installation feature set to database.
	 * 
	 * @param newObj - ClientInstallationFeatures
	 * @return ClientInstallationFeatures
	 */
	public abstract ClientInstallationFeatures saveClientInstallationFeatures(ClientInstallationFeatures newObj) throws Exception;

	
	public String getDeployedVersion() {
		String version = "0";
		if (latestPackages != null) {
			for (Map.Entry<AutoUpgradePFL, SoftwarePackage> entry : latestPackages.entrySet()) {
				AutoUpgradePFL spt = entry.getKey();
	            if ((spt.getPlatform().equalsIgnoreCase("WIN32BIT") || spt.getPlatform().equalsIgnoreCase("WIN64BIT"))&& Utility.compareVersion(entry.getValue().getPackageInfo().getVersion(), version) > 0) {
	                version = entry.getValue().getPackageInfo().getVersion();
	            }
			}
		}
		return version;
	}
	
	/**
     * Get the latest versions of software packages for AutoUpgrade.
     * 
     * @return a map that maps between package filters and packages.
     * @throws Exception If failed to get all software packages.
	 */
	public Map<AutoUpgradePFL,SoftwarePackage> getLatestPackagesForAutoUpgrade() throws Exception {
		// Built only once. An empty result is stored as an empty map, not null, so the packages
		// are not queried again.
		if (latestPackages == null) {
			latestPackages = new HashMap<AutoUpgradePFL,SoftwarePackage>();
			writeLog(Level.FINER, "Selecting the latest packages for AutoUpgrade");
			List<SoftwarePackage> packages = getSoftwarePackages();
			if (packages != null && packages.size() > 0) {
				for(SoftwarePackage pkg:packages) {
					if (PackageUtil.isPackageAutoUpgradable(pkg.getPackageInfo())) {
						AutoUpgradePFL pkgType = AutoUpgradePFL.getPFL(pkg);
						String pkgVersion = pkg.getPackageInfo().getVersion();
						writeLog(Level.FINER, "Package version " + pkgVersion + "for " + pkgType + " created at " + pkg.getCreationTime());
						SoftwarePackage latestPkg = latestPackages.get(pkgType);
						// Keeps the highest version per platform filter. On equal versions the
						// package seen first stays, because only a strictly greater version
						// replaces it.
						if (latestPkg == null || Utility.compareVersion(pkgVersion, latestPkg.getPackageInfo().getVersion()) > 0) {
							latestPackages.put(pkgType, pkg);
						}
					}
				}
			}
		} 
		return latestPackages;
	}
	
	/**
	 * Deploy latest packages for AutoUpgrade to all groups.
	 */
	public void deployLatestPackages() throws Exception {
		deployLatestPackages(null);
	}
	
	/**
	 * Deploy latest packages for AutoUpgrade to one group and all its sub-groups.
	 * 
	 * If clientGroup is null, deploy latest packages to all groups, starting 
	 * from the root group.
	 * 
	 * @param clientGroup The start point of a group tree to deploy packages.
	 */
	public void deployLatestPackages(SemClientGroup clientGroup) throws Exception {
		// This local hides the field but refers to the same cached map.
		Map<AutoUpgradePFL,SoftwarePackage> latestPackages = getLatestPackagesForAutoUpgrade();
		if (latestPackages == null || latestPackages.isEmpty()) {
			// handleFinished() is not called on this path.
			handleEmptyPackageList();
			return;
		}
		writeLog(Level.FINE, "Start deploying these software packages:" + printLatestPackages());
		ArrayList<SemClientGroup> groups = new ArrayList<SemClientGroup>();
		SemClientGroup group;
		
		List<AutoUpgradePFL> pkgTypes_needDeploy;
		SoftwarePackage latestPackage;
		SoftwarePackage sp;
		
		if (clientGroup != null){
			writeLog(Level.FINE, "Deploying the latest software packages to group: [" + clientGroup.getName() + "]");
			groups.add(clientGroup);
		} else {
			writeLog(Level.FINER, "Traversing the group tree");
			groups.add(getRootClientGroup());
			writeLog(Level.FINE, "Deploying the latest software packages to all groups.");
		}
		// Breadth-first walk that uses the list as a queue.
		while (groups.size() > 0) {
			group = groups.get(0);
			groups.remove(0);
			String groupDesc = "Group[name='" +group.getName() + "',id=" + group.getId() + "]";
			writeLog(Level.FINE, "Checking the package deployment of " + groupDesc + ".");
			// Children are queued before the disabled check, so subgroups of a group with
			// AutoUpgrade off are still visited and judged by their own flag.
			for(SemClientGroup cGroup:group.getSemClientGroup()) {
				groups.add(cGroup);
			}
			
			Boolean isAutoUpgradeDisabled = group.getOptDisableAutoUpgrade();
			if (isAutoUpgradeDisabled != null && isAutoUpgradeDisabled) {
				// AutoUpgrade is enabled default. Only disable it if set it to true explicitly.
				writeLog(Level.INFO,"AutoUpgrade is disabled for " + groupDesc + ".");
				continue;
			}
			
			SoftwareDeploymentPolicy policy = getCurrentSoftwareDeploymentPolicy(group);
			// Working copy of the platform filters. Each filter already present in the policy is
			// removed below, so what remains gets a new entity.
			pkgTypes_needDeploy = new ArrayList<AutoUpgradePFL>(latestPackages.size());
			pkgTypes_needDeploy.addAll(latestPackages.keySet());
			boolean updated = false;	// if the policy has been changed
			for(SoftwareDeploymentEntity entity:policy.getSoftwareDeploymentEntity()) {
				sp = getSoftwarePackageFromDeploymentEntity(entity);
				AutoUpgradePFL pfl = AutoUpgradePFL.getPFL(sp);
				latestPackage = latestPackages.get(pfl);
				if (latestPackage != null) 
				{
					// The same package id means nothing changes, and the policy is not marked as
					// updated.
					if (sp.getId().equals(latestPackage.getId())) {
						writeLog(Level.INFO, groupDesc + ": The deployed package(name='" + sp.getName() + "') is already the latest.");
					} else {
						// clean the entity
						deleteSoftwareDeploymentEntity(policy, entity);
						
						// create software deployment entity for AutoUpgrade if the assigned package is not latest
						SoftwareDeploymentEntity entityNew = createSBAutoDeploymentEntity(latestPackage, entity);
						
						String spName = "Missing!";
						if (spName != null) {
							spName = sp.getName();
						}
						writeLog(Level.INFO, groupDesc + ": Replace old package[name='" + spName + "'] with newer package[name='" + latestPackage.getName()+ "'].");
						addSoftwareDeploymentEntity(policy, entityNew);
						updated = true;
					}
				} else {
					// A deployed platform filter with no current auto-upgradable package is
					// undeployed.
					writeLog(Level.SEVERE, groupDesc + ": The assigned package is missing for " + pfl.toString() + ", so it will be undeployed.");
					deleteSoftwareDeploymentEntity(policy, entity);
					updated = true;
				}
				// Removal matches on AutoUpgradePFL equality, as the map lookup does.
				pkgTypes_needDeploy.remove(pfl);
			}
			
			// add new deployments for packages for which no entity has been deployed
			for(AutoUpgradePFL pfl: pkgTypes_needDeploy) {
				latestPackage = latestPackages.get(pfl);
				SoftwareDeploymentEntity entityNew = createSBAutoDeploymentEntity(latestPackage, null);
				writeLog(Level.INFO, groupDesc + ": Deploying new package['" + latestPackage.getName() + "'].");
				addSoftwareDeploymentEntity(policy, entityNew);
				updated = true;
			}
			
			// save this policy.
			if (updated) {
				writeLog(Level.INFO, groupDesc + ":Saving the deploy policy.");
				updateSoftwareDeploymentPolicy(policy);
			}
		}
		
		writeLog(Level.FINE, "Finished deploying software packages.");
		// Runs once, after every group in the tree has been processed.
		handleFinished();
	}
		
	/**
	 * Create software deployment entity for AutoUpgrade of the specified package.
	 * 
	 * @param sp - a SoftwarePackage
	 * @param oldEntity  - the software deployment entity
	 * @return a SoftwareDeploymentEntity
	 * @throws Exception If fails to do something, such as create ClientInstallationXXX object.
	 */
	public SoftwareDeploymentEntity createSBAutoDeploymentEntity(SoftwarePackage sp, SoftwareDeploymentEntity oldEntity) throws Exception {
		// Builds the entity for sp. With oldEntity it keeps the old entity's feature set and
		// installation settings. Without it, it picks or creates default ones. Reference counts
		// are adjusted when a referenced object changes.
		SoftwareDeploymentEntity newEntity = createSoftwareDeploymentEntity(sp);
        
        String version = sp.getPackageInfo().getVersion();
        // The normalised version is used only for feature-set matching. The default feature set at
        // 289 is built from the raw version.
        version = Utility.getCorrectVersion(version);
		
		// Not forced, and always sourced from the SEM server.
		newEntity.setOptForceDeployment(false);
		newEntity.getPackageSource().setSourceServer(PackageSource.SEM_SERVER);
		
		ObjReference objCIFRef = newEntity.getObjReferenceByType("ClientInstallationFeatures");
		ClientInstallationFeatures sObj = null;
		
		// New deployment: the first stored feature set whose features for this version match the
		// defaults is reused.
		if (oldEntity == null) {
			// reuse an existing feature set matching the defaults instead of creating a new one
			List<ClientInstallationFeatures> featureObjects = this.getAllClientInstallationFeatures();
			for (ClientInstallationFeatures obj: featureObjects) {
				if (matchesDefaultSBClientFeatures(ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(version,obj), version)) {
					sObj = obj;
					break;
				}
			}
		} else {
			// take over the feature set referenced by the old entity
			ObjReference oldObjRef = oldEntity.getObjReferenceByType("ClientInstallationFeatures");
			if (oldObjRef != null) {
				sObj = this.getClientInstallationFeatures(oldObjRef.getTargetType(), oldObjRef.getTargetId());
			}
		}
		
        // Reached when nothing was found, including when the old entity had no feature reference
        // or its target no longer resolves.
        if(sObj == null)
        {
        	sObj = new ClientInstallationFeatures();
        	sObj.addEnabledClientFeatures(createDefaultSBClientFeatures(sp.getPackageInfo().getVersion()));
            sObj.setName(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui","ClientInstallationFeatureObject.default"));
            sObj.setAppType("105");
            sObj.setId(new GUIDGenerator().getGUIDString());
            
			// The returned object, not the local one, is referenced from here on.
			sObj = this.saveNewClientInstallationFeatures(sObj);
        }

		boolean needUpdate = false;
        // The entity from createSoftwareDeploymentEntity may already carry a reference. In that
        // case it is redirected instead of added.
        if(objCIFRef == null)
        {
        	// create a new objreference to this created object.
        	objCIFRef = new ObjReference();
        	objCIFRef.setTargetType("ClientInstallationFeatures");
        	objCIFRef.setName("TargetSoftwarePackageLink");
        	objCIFRef.setTargetId(sObj.getId());
        	newEntity.addObjReference(objCIFRef);
        	needUpdate = true;
        } else {
        	// Target ids are compared ignoring case.
        	if (!objCIFRef.getTargetId().equalsIgnoreCase(sObj.getId())) {
        		
        		ClientInstallationFeatures sOldObject = this.getClientInstallationFeatures(objCIFRef.getTargetType(), objCIFRef.getTargetId());
        		if (sOldObject != null) {
	        		if ((sOldObject.getOptObjAttributes() == null
	        				|| sOldObject.getOptObjAttributes().longValue() != 1)
	        				&& sOldObject.getOptRefCount() != null 
	        				&& sOldObject.getOptRefCount().intValue() > 0) {
	        			
	        			// referred object was created with ref count and its ref count needs to decrease 1
	        			sOldObject.setOptRefCount(sOldObject.getOptRefCount().intValue()-1);
	        			sOldObject = this.saveClientInstallationFeatures(sOldObject);
	        		}
        		}
        		
        		// update id in the objref.
        		needUpdate = true;
        	} 
        		
        	objCIFRef.setTargetId(sObj.getId());
        }
        
		// Incremented only when the attribute is absent or not 1. A null or non-positive count
		// restarts at 1, e.g. 3 becomes 4 and 0 becomes 1.
		if (needUpdate && (sObj.getOptObjAttributes() == null || sObj.getOptObjAttributes().longValue() != 1)) {
			// increase the ref count of the referred object
			if (sObj.getOptRefCount()!= null && sObj.getOptRefCount().intValue() > 0) {
				sObj.setOptRefCount(sObj.getOptRefCount().intValue()+1);
			} else {
				sObj.setOptRefCount(1);
			}
			
			this.saveClientInstallationFeatures(sObj);
		}
		
		//Add in client installation settings.
		ObjReference objCISRef = newEntity.getObjReferenceByType("ClientInstallationSettings");
		// The old entity's settings are preferred; otherwise the default settings from
		// getClientInstallationSettings() are used.
		ClientInstallationSettings cisObj = null;
		if (oldEntity != null) {
			ObjReference oldObjCISRef = oldEntity.getObjReferenceByType("ClientInstallationSettings");
			if (oldObjCISRef != null) {
				cisObj = this.getClientInstallationSettings(oldObjCISRef.getTargetType(), oldObjCISRef.getTargetId());
			}
		}
		if (cisObj == null) {
			cisObj = getClientInstallationSettings();
		}

		// needUpdate still holds the result of the feature-set step. A changed feature reference
		// therefore also triggers the settings count increment below, even if the settings
		// reference is unchanged.
		if(objCISRef == null)
        {
        	// create a new objreference to this created object.
        	objCISRef = new ObjReference();
        	objCISRef.setTargetType("ClientInstallationSettings");
        	objCISRef.setName("TargetClientInstallationSettingsLink");
        	objCISRef.setTargetId(cisObj.getId());
        	newEntity.addObjReference(objCISRef);
        	needUpdate = true;
        } else {
        	if (!objCISRef.getTargetId().equalsIgnoreCase(cisObj.getId())) {
        		
        		ClientInstallationSettings sOldInstallSettingObject = this.getClientInstallationSettings(objCISRef.getTargetType(), objCISRef.getTargetId());
        		if (sOldInstallSettingObject != null) {
	        		if ((sOldInstallSettingObject.getOptObjAttributes() == null
	        				|| sOldInstallSettingObject.getOptObjAttributes().longValue() != 1)
	        				&& sOldInstallSettingObject.getOptRefCount() != null 
	        				&& sOldInstallSettingObject.getOptRefCount().intValue() > 0) {
	        			
	        			// referred object was created with ref count and its ref count needs to decrease 1
	        			sOldInstallSettingObject.setOptRefCount(sOldInstallSettingObject.getOptRefCount().intValue()-1);
	        			// Settings are stored through saveNewClientInstallationSettings for both
	        			// decrement and increment; there is no separate update call for them.
	        			sOldInstallSettingObject = this.saveNewClientInstallationSettings(sOldInstallSettingObject);
	        		}
        		}
        		
        		// update id in the objref.
        		needUpdate = true;
        	} 
        		
        	objCISRef.setTargetId(cisObj.getId());
        }
        
		if (needUpdate && (cisObj.getOptObjAttributes() == null || cisObj.getOptObjAttributes().longValue() != 1)) {
			// increase the ref count of the referred object
			if (cisObj.getOptRefCount()!= null && cisObj.getOptRefCount().intValue() > 0) {
				cisObj.setOptRefCount(cisObj.getOptRefCount().intValue()+1);
			} else {
				cisObj.setOptRefCount(1);
			}
			this.saveNewClientInstallationSettings(cisObj);
		}
		
		// Guarantees a schedule exists, so the block below always applies.
		if (newEntity.getOptDeploymentSchedule() == null)
		{
			// create a default schedule
			DeploymentSchedule deploymentSchedule = new DeploymentSchedule();
			Schedule schedule = new Schedule();
			deploymentSchedule.setSchedule(schedule);
			newEntity.setOptDeploymentSchedule(deploymentSchedule);
		}
		
		DeploymentSchedule deploymentSchedule = newEntity.getOptDeploymentSchedule();

		if (deploymentSchedule != null) {
			Schedule schedule = deploymentSchedule.getSchedule();
			if (schedule != null) {
				// Start at 00:00:00, spread randomly over 10800 seconds (3 hours), with duration
				// 0.
				schedule.setOptStartHour("0");
				schedule.setOptStartMinute(0);
				schedule.setOptStartSecond(0);
			}
			deploymentSchedule.setOptRandomizeTime(10800);
			deploymentSchedule.setOptDuration(0);
		}
		
		return newEntity;
	}
	
	public static EnabledClientFeatures createDefaultSBClientFeatures(String version)
	{
		EnabledClientFeatures features = new EnabledClientFeatures();

		// packages before 12.1 have a different default feature set
		if (Utility.compareVersion(version, "12.1.0.0") < 0) {
			ClientFeature feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("SAVMain");
			feature.setOptEnabled(true);
			
			feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("EMailTools");
			feature.setOptEnabled(true);
			
			feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("Firewall");
			feature.setOptEnabled(true);
			
			feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("ITPMain");
			feature.setOptEnabled(true);
		} else {
			ClientFeature feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("SAVMain");
			feature.setOptEnabled(true);
			
			feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("Download");
			feature.setOptEnabled(true);
			
			feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("PTPMain");
			feature.setOptEnabled(true);
			
			feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("TruScan");
			feature.setOptEnabled(true);
			
			feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("NTPMain");
			feature.setOptEnabled(true);
			
			feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("Firewall");
			feature.setOptEnabled(false);
			
			feature = new ClientFeature(true);
			features.addClientFeature(feature);
			feature.setFeatureName("ITPMain");
			feature.setOptEnabled(true);
		}
		return features;
	}
	
	/**
	 * True when the enabled states do not conflict with the defaults for version. A feature
	 * enabled on one side must not be disabled (or unset) on the other. A feature missing from one
	 * side causes no mismatch, e.g. a set lacking TruScan still matches. A null set never matches.
	 */
	public static boolean matchesDefaultSBClientFeatures(EnabledClientFeatures features, String version)
	{
		if (features == null) return false;
		EnabledClientFeatures defaults = createDefaultSBClientFeatures(version);
		Vector<ClientFeature> v = defaults.getClientFeature();
		Vector<ClientFeature> u = features.getClientFeature();

		for (int i = 0; i < v.size(); i++) {
			ClientFeature feature = v.get(i);	
		
			// if v is off, u does not matter.
			if (feature.getOptEnabled() != null && feature.getOptEnabled()) {
				for (int j = 0; j < u.size(); j++) {
					ClientFeature feature2 = u.get(j);
					// no match if V is on and U is off.
					if (feature.getFeatureName().equals(feature2.getFeatureName())
							&& (feature2.getOptEnabled() == null || !feature2.getOptEnabled())) {
						return false;
					}
				}
			}
		}

		// loop U again. 
		// no match if U is on and V has the same one but off.
		for (int i = 0; i < u.size(); i++) {
			ClientFeature feature = u.get(i);
			if (feature.getOptEnabled() != null && feature.getOptEnabled()) {
				for (int j = 0; j < v.size(); j++) {
					ClientFeature feature2 = v.get(j);
					if (feature.getFeatureName().equals(feature2.getFeatureName())
							&& (feature2.getOptEnabled() == null || !feature2.getOptEnabled())) {
						return false;
					}
				}
			}
		}

		return true;
	}
	
	////////////////////////////////////////////////////
	// Pure virtual database-specific methods
	////////////////////////////////////////////////////
	/**
	* Retrieve a list of packages. 
	* 
	* @return a list of packages
	*/
   public abstract List<SoftwarePackage> getSoftwarePackages() throws Exception;
   
   public abstract SemClientGroup getRootClientGroup() throws Exception;
   
	/**
	 * Retrieves the current software deployment policy of the group.
	 * @param group - client group
	 * @return the software deployment policy
	 */
	public abstract SoftwareDeploymentPolicy getCurrentSoftwareDeploymentPolicy(SemClientGroup group) throws Exception;
			
	public abstract SoftwarePackage getSoftwarePackageFromDeploymentEntity(SoftwareDeploymentEntity entity) throws Exception;
	
	
	/**
	 * Retrieves the corresponding ClientInstallationFeatures object
	 * @return Returns the corresponding ClientInstallationFeatures object that will be 
	 * deployed on deployment of the input SoftwarePackage.
	 */
	public abstract ClientInstallationFeatures getClientInstallationFeatures(String targetType, String targetId) throws Exception;
	
	/**
	 * Retrieves the corresponding ClientInstallationSettings object
	 * @return Returns the corresponding ClientInstallationSettings object that will be 
	 * deployed on deployment of the input SoftwarePackage.
	 */
	public abstract ClientInstallationSettings getClientInstallationSettings(String targetType, String targetId) throws Exception;
	
	/**
	 * Retrieves the SB default ClientInstallationSettings
	 * @return Returns the SB default ClientInstallationSettings 
	 */
	public abstract ClientInstallationSettings getClientInstallationSettings() throws Exception;
	
	/**
	 * Retrieves the all ClientInstallationFeatures objects
	 * @return Returns the all ClientInstallationFeatures objects
	 */
	public abstract List<ClientInstallationFeatures> getAllClientInstallationFeatures() throws Exception;
	
	///////////////////////////////////////////////
	// Util methods
	///////////////////////////////////////////////
    protected void writeLog(Level severity, String log) {
    	// The severity is not used here. Subclasses can override this to route messages elsewhere.
    	System.out.println(log);  
    }
    
    /**
     * Comma-separated package names in HashMap iteration order. Empty if the cache has not been
     * built.
     */
    protected String printLatestPackages() {
		StringBuffer msg = new StringBuffer();
		boolean isFirstPkg = true;
		if (latestPackages != null) {
			for(SoftwarePackage sp:latestPackages.values()) {
				if (isFirstPkg) {
					isFirstPkg = false;
				} else {
					msg.append(',');
				}
				msg.append(sp.getName());
			}
		}
		return msg.toString();
    }  
}
