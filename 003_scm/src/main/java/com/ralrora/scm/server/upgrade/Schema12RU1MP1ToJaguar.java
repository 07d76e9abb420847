/*
 * Upgrades a stored configuration to the next schema version as a fixed sequence of steps. Every
 * step passes the same transaction id to its manager and database calls. upgrade() first writes
 * the root config object and sets the new version on the local settings in memory. It then walks
 * sites, domains, content catalogs and policies, rewriting changed objects through the config
 * manager with "Overwrite", and runs direct SQL updates on the metadata connection. The local
 * settings, carrying the new version and an appended history entry, are saved last, so they are
 * written only after every earlier step has returned without throwing. updateCounter is instance
 * state shared by updateSemGroupPolicy and the recursive restoreSemGroupName to count batch rows
 * not yet executed.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ManagementServerList;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.ProtectionTechnology;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SysferExclusionFileControlOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Represents the schema upgrade between 12.1.1.1 to 12.1.2.0.
 *
 * Upgrade Tasks:
 *   1. Upgrade SemConfigRoot.
 *   2. Update database schema version
 *   3. Add Management server list to exiting enforcer groups
 *   4. Replace HI name, description and old alias in the content catalogs.
 *   5. Upgrade exception policies: convert ADC file exclusions to security risk file overrides
 *   6. Upgrade LU policies: adjust dynamic and static GUP selection
 *   7. Update <SemGroupPolicy> name using <SemClientGroup> name.
 *   8. Turn on USERELATIVE in THREATREPORT where a relative date type exists
 *   9. Raise too low GUP throttling bandwidth in LU policies
 */
@Deprecated
public class Schema12RU1MP1ToJaguar extends SchemaUpgrade {
	
	/**
	 * Settings whose schema version and update history are changed in memory during upgrade() and
	 * saved only by its final updateTopLevelObject call.
	 */
	private final SemLocalSettings dbLocalSettings;
	/**
	 * Rows added to the current IDENTITY_MAP batch but not yet executed; reset to zero for each
	 * domain and after each flush inside restoreSemGroupName.
	 */
	private int updateCounter = 0;
	/**
	 * Batch size for IDENTITY_MAP updates: with 250 group policies in one domain, batches run
	 * after rows 100 and 200 inside the recursion, and the remaining 50 run in
	 * updateSemGroupPolicy.
	 */
	private static final int COMMIT_THRESHOLD = 100;
	/**
	 * Floor for the GUP throttling bandwidth: a stored value from 1 to 31 is raised to 32, while
	 * null, zero, negative or larger values stay as they are.
	 */
	private static final int MIN_THROTTING_BANDWIDTH_FORGUP = 32;
	
	/**
	 * Constructor
	 * 
	 * @param dbLocalSettings SemLocalSettings object in database.
	 * @param semConfigObj SemConfigRoot object to be upgraded.
	 */
	Schema12RU1MP1ToJaguar(SemLocalSettings dbLocalSettings,
			SemConfigRoot semConfigObj) {
		// The base class receives the target version string and the config root that this upgrade
		// works on.
		super("12.1.2.1", semConfigObj);
		
		// Kept so upgrade() can set the version and add a history entry before saving it.
		this.dbLocalSettings = dbLocalSettings;
	}
	
	
    /**
     * {@inheritDoc}
     */
	@Override
	public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException {
		// Marks the start of this step for upgrade progress reporting.
		UpgradeStep.UPGRADE_FROM_AMBERRU1MP1_TO_JAGUARPFC.begin();
		
		ServerLogger.log(Level.INFO,"Upgrading from 12.1.1.1 to 12.1.2.0");
		
		// The root is written first; later steps such as initializeEnforcerManagementServerList
		// reload the root through the manager in the same transaction rather than using this
		// reference.
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		// Only changes the in-memory settings; nothing is persisted until the call at the end of
		// this method.
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
		
		// Gives every enforcer group policy an authentication and a management server list if it
		// lacks them.
		initializeEnforcerManagementServerList(transactionId);
		
		// Rewrites the name, description and old alias text of the HI category in every content
		// catalog.
		replaceHiContentNameAndDescription();
		
		ServerLogger.log(Level.INFO, "Upgrading feature sets... started.");
		// Runs between the catalog rewrite and the policy steps; its effects are defined in
		// UpgradeUtil.
		UpgradeUtil.upgradeExistingFeatureSetsToJaguarCompatible(transactionId);
		ServerLogger.log(Level.INFO, "Upgrading feature sets... Done.");
		// Both policy steps walk the domains listed in the root passed here.
		upgradeExceptionPolicies(root);
		upgradeLuPolicies(root);
		
		// Renames group policies after their client groups, both in the object store and in
		// IDENTITY_MAP.
		updateSemGroupPolicy();
        // Direct SQL on THREATREPORT rows; the remaining step raises low GUP throttling values.
        fixUseRelative();
        fixLuPolicyForGUPSetting();
        
        // Removal of invalid report notifications is left to ReportManager, in the same
        // transaction.
        ReportManager.getInstance().removeInvalidReportNotification(transactionId);

        // Check company size
        UpgradeUtil.checkCompanySize(manager, dbLocalSettings, transactionId, LicenseUtils.getProductType());

		// The history entry records the server time and the new version, and is appended to the
		// settings before they are saved.
		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 12.1.1.1 to " + newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		
		// The settings are saved with no domain id; if any earlier step throws, this line is not
		// reached and the stored settings keep the old version.
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId,
				"Overwrite");
	}
			
	/**
	 * Loads the root again in this transaction, visits each referenced site and, where the site
	 * has an enforcer group tree, fills in missing server lists for each group from the tree root
	 * down; a site without a tree is only logged.
	 */
	private static void initializeEnforcerManagementServerList(GUID transactionID) throws ServerException {
		ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Started.");
		ConfigManager manager = ConfigManager.getConfigManager();
		
		SemConfigRoot root = null;
		root = manager.getSemConfigRootObject(transactionID);
		
		SemSiteArray siteArray = root.getSemSiteArray();
		for (ObjReference ref: siteArray.getObjReference()) {						
			// Each site is loaded by the target id of its reference in the site array.
			SemSite site = manager.getSemSiteObject(new GUID(ref.getTargetId()), transactionID);
			ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>>"
				+" Processing site[name="+site.getName()+",id="+site.getId()+"].");
			EnforcerGroupTree enfTree = site.getOptEnforcerGroupTree();
			if (enfTree != null) {
				ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>>"
					+" Processing enforcer group tree.");
				EnforcerGroup rootGroup = enfTree.getEnforcerGroup();
				// Recursion starts at the tree's single root group; the site is passed along so
				// any default list reference points at this site.
				checkMgrSrvListForGroup(site, rootGroup, manager, transactionID);
			}
			ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>>"
				+" Finished site[name="+site.getName()+",id="+site.getId()+"].");
		}
		
		ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Finished.");
	}
	
	// Visit and process all groups in a tree
	private static void checkMgrSrvListForGroup(SemSite ownerSite, EnforcerGroup group, 
			ConfigManager manager, GUID transactionID) throws ServerException {
		
		ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>>"
			+" Processing group[name="+group.getName()+",id="+group.getId()+"].");
		// Collects whether either list was added, so the policy is written at most once per group
		// even when both lists were missing.
		boolean updatePolicy = false;		
		ObjReference ref = group.getObjReference();
		// The group's reference targets its enforcer policy, which holds the server lists.
		SeEnforcerPolicy policy = 
			manager.getSeEnforcerPolicyObject(new GUID(ref.getTargetId()), transactionID);
		if (policy != null) {
			ObjReference authRef = policy.getOptObjReference();
			// With no authentication list, the site's default server list is referenced instead
			// and becomes the source for a missing management list below.
			if (authRef == null) {
				ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>>"
					+" Authentication server list is null.");
				authRef = createObjRefForDefaultSrvList(ownerSite);
				policy.setOptObjReference(authRef);
				ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>>"
					+" Assign default server list as authentication server list.");
				updatePolicy = true;
			}
			ManagementServerList msl = policy.getOptManagementServerList();
			// A missing management list takes the authentication reference, which may be the
			// default just created, so both lists target the same object.
			if (msl == null) {
				ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>>"
					+" Management server list is null.");
				msl = new ManagementServerList();
				// A copy is made so the two lists each hold their own reference object instead of
				// sharing one instance.
				msl.setObjReference(copyObjReference(authRef));
				policy.setOptManagementServerList(msl);
				ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>>"
					+" Make Management server list the same as authentication server list.");
				updatePolicy = true;
			}
			if (updatePolicy) {
				ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>>"
					+" Updating enforcer group policy...");
				manager.updateSeEnforcerPolicyObject(policy, transactionID, "Overwrite");
			}
		} else {
			// A group without a policy is only logged; its children are still visited below.
			ServerLogger.debugThreadWarning("initializeEnforcerManagementServerList>>"
				+" No Policy found for "+group.getName()+" group.");
		}
		
		// Depth-first: a group's policy is handled before any of its children, whatever happened
		// to the parent.
		for (EnforcerGroup child: group.getEnforcerGroup()) { 
			checkMgrSrvListForGroup(ownerSite, child, manager, transactionID);
		}
		ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>>"
			+" Finished group[name="+group.getName()+",id="+group.getId()+"].");
	}
		
	// Reference to the site's default server list, used when authentication server list is null
	private static ObjReference createObjRefForDefaultSrvList(SemSite localSite) {
		ObjReference ref = new ObjReference();
		// The target id is the site's own id, not a list id; the type name is taken from a new
		// SemServerList instance and the name is fixed.
		ref.setTargetId(localSite.getId());
		ref.setTargetType(new SemServerList().getObjectTypeName());
		ref.setName("DefaultServerList");
		return ref;
	}
	
	/**
	 * For each domain, loads all PolicyOverride objects and replaces every ADC file exclusion item
	 * with a security risk file override item that keeps the action, prefix variable and path and
	 * lists the GEPT_HPP and GEPT_ADC scan types.
	 */
	void upgradeExceptionPolicies(SemConfigRoot root) throws ServerException {
		String ovrType = "PolicyOverride";		
		
		SemDomainArray domainArray = root.getSemDomainArray();
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference reference = domainArray.getObjReference(i);
			// Null entries in the domain array are skipped rather than failing the upgrade.
			if (reference == null) {
				continue;
			}
			GUID domainGUID = new GUID(reference.getTargetId());
            TopLevelObject[] objects = manager.getTopLevelObjectsByType(transactionId, ovrType,
            domainGUID);
            // A null result from the type lookup is handled by the loop condition, so the domain
            // is simply passed over.
            for (int l = 0; objects != null && l < objects.length; l++) {
            	PolicyOverride policyOverride = (PolicyOverride)objects[l];
            	if (policyOverride == null) {
            		continue;
            	}
                ServerLogger.log(Level.FINE, "Processing override policy " + policyOverride.getName());
            	// Replacements and removals are gathered during the scan and applied afterwards,
            	// because changing the item list while indexing through it by position would shift
            	// items and skip some.
            	ArrayList<OverrideItem> newOvrItemList = new ArrayList<OverrideItem>();
            	ArrayList<OverrideItem> tobeRemovedOvrItemList = new ArrayList<OverrideItem>();
            	for (int j = 0; j < policyOverride.getOverrideItemCount(); j++) {
            		OverrideItem ovrItem = policyOverride.getOverrideItem(j);
            		if (ovrItem != null) {
            			SysferExclusionFileControlOverride adcOverride =
            				ovrItem.getOptSysferExclusionFileControlOverride();
            			if (adcOverride != null) {
                            ServerLogger.log(Level.FINE, "Found a ADC Exception for file "
                            + adcOverride.getPrefixVariable() + adcOverride.getFileControl());
            				// Only the action is carried from the old item; the ADC override's
            				// prefix variable and file control become the new file override's
            				// prefix and path.
            				OverrideItem newItem = new OverrideItem();
            				newItem.setAction(ovrItem.getAction());
            				SecurityRiskOverride sOver = new SecurityRiskOverride();
            				FileOverride fileOver = new FileOverride();
            				fileOver.setPrefixVariable(adcOverride.getPrefixVariable());
            				fileOver.setFilePath(adcOverride.getFileControl());
            				sOver.setOptFileOverride(fileOver);
            				newItem.setOptSecurityRiskOverride(sOver);
            				// The new file override lists two protection technologies, one for
            				// each scan type set below.
            				ProtectionTechnology pTechSonar = new ProtectionTechnology();
            				pTechSonar.setScanType(ProtectionTechnology.GEPT_HPP);
            				fileOver.addProtectionTechnology(pTechSonar);
            				ProtectionTechnology pTechADC = new ProtectionTechnology();
            				pTechADC.setScanType(ProtectionTechnology.GEPT_ADC);
            				fileOver.addProtectionTechnology(pTechADC);
            				
            				newOvrItemList.add(newItem);
            				tobeRemovedOvrItemList.add(ovrItem);
            			}
            		}
            	}
            	// All old ADC items are removed first, then the new items are added.
            	int tobeRemovedItemCount = tobeRemovedOvrItemList.size();
            	for (int k=0; k < tobeRemovedItemCount; k++) {
            		policyOverride.removeOverrideItem(tobeRemovedOvrItemList.get(k));
            	}
            	int newItemCount = newOvrItemList.size();
            	for (int k=0; k < newItemCount; k++) {
            		policyOverride.addOverrideItem(newOvrItemList.get(k));
            	}
            	// Each added item replaced exactly one removed item, so a non-zero count means the
            	// override changed and must be saved.
            	if (newItemCount > 0) {
            		manager.updateTopLevelObject(policyOverride, domainGUID, transactionId,
            				"Overwrite");
            	}
            }
		}
	}
	
    /**
     * Adjusts GUP selection flags in LU policies of every domain, unless the license state value
     * starts with the prefix checked below; if reading the license throws ValidationException, the
     * whole step is skipped after logging.
     */
    void upgradeLuPolicies(SemConfigRoot root) throws ServerException {
        try {
        	if (root.getLicense() != null && 
					root.getLicense().getOptLicenseStateValue() != null && 
					root.getLicense().getOptLicenseStateValue().startsWith("SEPSB"))
			{
				ServerLogger.log(Level.INFO, "Source product is SBE product. Nothing to do. Returning..");
			    return;
			}
        } catch (ValidationException ve) {
        	ServerLogger.log (ve);
        	return; // ignore the validation exception.
        }

        SemDomainArray domainArray = root.getSemDomainArray();
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference reference = domainArray.getObjReference(i);
            if (reference == null) {
                continue;
            }
            GUID domainGUID = new GUID(reference.getTargetId());
            // The domain object is loaded to reach its object pool and the LU policy pool inside
            // it.
            SemDomain semDomain = manager.getSemDomainObject(domainGUID, transactionId);
            ObjectPool objPool = semDomain.getObjectPool();
            if (objPool != null) {
                LuPolicyPool luPolicyPool = objPool.getOptLuPolicyPool();

                // A null policy pool is handled by the loop condition, so that domain is passed
                // over.
                for (int j = 0; luPolicyPool != null && j < luPolicyPool.getObjReferenceCount(); j++) {
                    ObjReference objRef = luPolicyPool.getObjReference(j);
                    LuPolicy luPolicy = manager.getLuPolicyObject(
                            new GUID(objRef.getTargetId()), domainGUID, transactionId);
                    if (luPolicy != null) {
                        ServerLogger.log(Level.FINE, "Checking policy " + luPolicy.getName());
                        LuContentSourceInfo info = luPolicy.getOptLuContentSourceInfo();
                        // Policies without content source info have no GUP settings and are left
                        // alone.
                        if (info == null) {
                            continue;
                        }
                        Boolean gupEnabled = info.getOptUseMasterClient();
                        
                        // When the optional flag is unset, the schema default decides whether GUP
                        // is in use.
                        if (gupEnabled == null) {
                        	gupEnabled = info.getDefUseMasterClient();
                        }
                        
                        if (gupEnabled) {
                        	// Select use masterclient       
                        	Boolean staticGupSelected = info.getOptStaticGupSelected();
                        	
                        	if (staticGupSelected == null) {
                        		staticGupSelected = info.getDefStaticGupSelected();
                        	}
        	
                        	// A policy with static GUP selected needs no change and is not saved.
                        	if (staticGupSelected) {
	                        	// single gup selected. no change any needed 
                                ServerLogger.log(Level.FINE, "Single Gup Selected. no need for any adjustment");
	                            continue;
                        	} else {
                        		// Otherwise dynamic selection is switched on and the static flag
                        		// is set explicitly: a non-blank master client host gives true,
                        		// while a null, empty or all-space host gives false.
                        		info.setOptDynamicGupSelected(true);
                                ServerLogger.log(Level.FINE, "Dynamic Gup Selected. Setting dynamic gup select = true");
                        		// Dynamic gup selected. if static GUP is defined, it should be selected.
                        		// if not, static gup selected should be set false explicitly
                        		
                        		if (info.getOptMasterClientHost() != null &&
                        				!info.getOptMasterClientHost().trim().equals("")) {
                        			// optional static gup was also found
                            		info.setOptStaticGupSelected(true);
                                    ServerLogger.log(Level.FINE, "Optional static GUP was also found. Setting static gup select = true");
                        		} else {
                        			// Only dynamic gup found
                            		info.setOptStaticGupSelected(false);
                                    ServerLogger.log(Level.FINE, "Optional static GUP was not found. Setting static gup select = false");
                        		}
	                            
                        		//Save back the changes
            	            	manager.updateTopLevelObject(luPolicy, domainGUID, transactionId, "Overwrite");
                            	
        						// Only policies that reached this branch are saved; policies
        						// without GUP or with static GUP selected keep their stored state.
        						ServerLogger.log(Level.FINE, luPolicy.getName() + " adjusted and saved");
                        	}                        	               	
                        
                        } else {
                            // Policies with GUP disabled are only logged.
                            ServerLogger.log(Level.FINE, "Policy " + luPolicy.getName()
                            + " does not have GUP enabled. No adjustment needed");
                        }
                    }
                }
            }
        }
    }
	
	//-----------------------------------
	// Helper methods
	//-----------------------------------
	private static ObjReference copyObjReference(ObjReference org) {
		// Builds a new reference with only the target id, target type and name of the original.
		ObjReference copy = new ObjReference();
		copy.setTargetId(org.getTargetId());
		copy.setTargetType(org.getTargetType());
		copy.setName(org.getName());

		return copy;
	}
	
	/**
	 * replace Name and Description templates for HI
	 * 
	 * @throws ServerException 
	 */
	private void replaceHiContentNameAndDescription() throws ServerException
	{
		ServerLogger.debugThreadInfo("replaceHiTemplateName>> Started.");
		// Counts saved catalogs; the number is only used in the final log line.
		int count = 0;
		
		/**
		 * 1. get all LuSesmContentCatalogs
		 * 2. check localized string for HI category, replace template if need
		 * 3. update the object which are updated
		 */
		try
		{
			// Passes no domain id to fetch catalogs; a null result skips the whole step.
			TopLevelObject [] objects = manager.getTopLevelObjectsByType(transactionId,"LuSesmContentCatalog", null);
			LuSesmContentCatalog catalog = null;
			if (null != objects)
			{
				for (TopLevelObject object : objects )
				{
					catalog = (LuSesmContentCatalog) object;
					// One flag per catalog, so a catalog is saved at most once however many
					// strings changed.
					boolean update = false;
					
					if(catalog != null)
					{
						for (int i = 0; i < catalog.getLuContentCategoryGroupCount(); i++)
	                    {
							LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(i);
							if (group != null)
							{
								Vector<LuContentCategory> categories = group.getLuContentCategory();
								if (categories != null)
								{
									for (LuContentCategory category : categories)
	                                {
										// The category name is compared without case, so "hi" or
										// "Hi" also matches.
										if (category.getName().equalsIgnoreCase("HI"))
										{
											Vector<LocalizedStrings> strings = category.getLocalizedStrings();
											// Every localized string of the category gets the same
											// name and description from the upgrade resource
											// bundle, and the catalog is marked for saving even if
											// the text was already equal.
											for (LocalizedStrings string : strings)
											{
												string.setOptDisplayName(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "Schema12RU1MP1ToJaguar.Category.HI.Name"));
												string.setOptDescription(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "Schema12RU1MP1ToJaguar.Category.HI.Desc"));
												update = true;
											}
											
	                                        Vector<LuRegistration> registrations = category.getLuRegistration();
	                                        if (null != registrations)
	                                        {
	                                        	// Both resource strings are looked up once per
	                                        	// matching category, before its registrations are
	                                        	// scanned.
	                                        	String templateString = MessageResources.getInstance().getString("com.ralrora.scm.util.template.LuSesmContentCatalog", "$$I18N.HI.OldAlias$$");
	                                        	String replacement = MessageResources.getInstance().getString("com.ralrora.scm.util.template.LuSesmContentCatalog", "$$I18N.Category.HI.Name$$");
	                                        	String displayName = null;
	                                        	for (LuRegistration registration : registrations)
	                                        	{
	                                        		Vector<LocalizedStrings> strs = registration.getLocalizedStrings();
	                                        		if (strs == null)
	                                        		{
	                                        			continue;
	                                        		}
	                                        		for (LocalizedStrings str : strs)
	                                        		{
	                                        			displayName = str.getOptDisplayName();
	                                        			// A display name changes only when both resource
	                                        			// strings were found, the replacement is not blank
	                                        			// and the display name contains the template text.
	                                        			if (null != displayName && null != templateString && null != replacement && replacement.trim().length() > 0
	                                        				&& displayName.indexOf(templateString) != -1)
	                                        			{
	                                        				// Only the first occurrence changes; replaceFirst
	                                        				// reads the template as a regular expression and the
	                                        				// replacement as a replacement pattern, unlike the
	                                        				// literal indexOf test above.
	                                        				displayName = displayName.replaceFirst(templateString, replacement);
	                                        				str.setOptDisplayName(displayName);
	                                        				update = true;
	                                        			}
	                                        		}
	                                        	}
	                                        }
	                                    }
	                                }
	                            }
	                        }
	                    }
						
						if (update)
						{
							// Catalogs are saved through the catalog-specific update with no
							// domain id.
							manager.updateLuSesmContentCatalog (catalog, null, transactionId, "Overwrite");
							count++;
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception, including a failed cast, reaches the caller as a ServerException and
			// stops the upgrade.
			throw new ServerException(ex);
		}
		
		ServerLogger.debugThreadInfo("replaceHiTemplateName>> Finished. Updated " + count + " LuSesmContentCatalog object.");
	}
	
	/**
	 * Update name for SemGroupPolicy objects: 
	 * change it to the client group name.
	 * @throws ServerException
	 */
	private void updateSemGroupPolicy() throws ServerException
	{
		try
		{
			// All SemDomain objects are fetched; if none are returned the method logs and returns
			// without error.
			TopLevelObject [] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
			if( domains == null) {
				ServerLogger.log(Level.INFO,"updateSemGroupPolicy>> Can't find <SemDomain> objects. Return from here.");
				return;
			}
			
			for ( TopLevelObject domain2 : domains )
			{
				SemDomain domain = (SemDomain) domain2;
				ServerLogger.log(Level.INFO,"updateSemGroupPolicy>> Check client groups for SEPM domain: [" + domain.getName() + "]");
				GUID domainId = new GUID(domain.getId());
				
				//get root group
				ObjReference groupTreeRef = domain.getObjReference();	
				// The domain's reference leads to its client group tree, whose single root group
				// is where renaming starts.
				SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(new GUID(groupTreeRef.getTargetId()), domainId, transactionId);
				SemClientGroup globalGroup = groupTree.getSemClientGroup();
				
				// One prepared statement per domain, closed in the finally block whether or not
				// the batch ran.
				PreparedStatement pstmt = null;
				try
				{
					// The connection comes from the metadata manager for this upgrade's
					// transaction id, the same id the object updates use.
					Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
					String sql = "UPDATE IDENTITY_MAP SET NAME = ? WHERE ID = ? and TYPE='SemGroupPolicy'";
					pstmt = con.prepareStatement(sql);				
					// Reset for each domain so the threshold counts only rows added to this
					// statement.
					updateCounter = 0;			
					
					//recursively restore group name
					restoreSemGroupName (globalGroup, domainId, pstmt);
					
					// Runs the rows left below the threshold; with 130 group policies, 100 ran
					// inside the recursion and 30 run here.
					if (updateCounter > 0)
					{
						pstmt.executeBatch();
					}
				}
				catch (Exception ex)
				{
					throw new ServerException(ex);
				}
				finally
				{
					DatabaseUtilities.closeStatement(pstmt);
				}
			}	
		}
		catch (Exception ex)
		{
			throw new ServerException(ex);
		}
	}
	
	/**
	 * Recursively restore <SemGroupPolicy> group name using <SemClientGroup> name
	 * @param clientGroup
	 * @param domainId
	 * @param pstmt
	 * @throws Exception
	 */
	private void restoreSemGroupName (SemClientGroup clientGroup, GUID domainId, PreparedStatement pstmt) throws Exception
	{			
		// The client group's reference targets its group policy.
		ObjReference groupPolicyRef = clientGroup.getObjReference();		
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyRef.getTargetId()), domainId, transactionId);
		if (groupPolicy != null)
		{
			// The name is changed in the stored policy object and, through the batch row, in
			// IDENTITY_MAP, so both carry the client group name.
			groupPolicy.setName(clientGroup.getName());
			manager.updateSemGroupPolicyObject(groupPolicy, domainId, transactionId, "Overwrite");
			
			// Parameter 1 is the new name and parameter 2 the id in the WHERE clause. The name
			// comes from the client group and the id from the group policy.
			pstmt.setString(1, clientGroup.getName());
			pstmt.setString(2, groupPolicy.getId());
			// The row is only queued; it runs when the threshold is reached or when
			// updateSemGroupPolicy flushes the remainder.
			pstmt.addBatch();
			
			updateCounter++;
		
			// Flushing and clearing at the threshold keeps the pending batch to at most
			// COMMIT_THRESHOLD rows.
			if (updateCounter >= COMMIT_THRESHOLD)
			{
				pstmt.executeBatch();
				pstmt.clearBatch();
				updateCounter = 0;
			}		
			
			ServerLogger.log(Level.INFO,"updateSemGroupPolicy>> update SemGroupPolicy for group [" + clientGroup.getName() + "]");
		}
		
		//process children going deep down
		for (int i=0; i < clientGroup.getSemClientGroupCount(); i++)
		{
			// Children are visited depth-first after their parent, whether or not the parent had a
			// group policy.
			SemClientGroup childGroup = clientGroup.getSemClientGroup(i);
			restoreSemGroupName(childGroup, domainId, pstmt);
		}
	}
    
	/**
	 * Fix USERELATIVE with value "off" and exist RELATIVEDATETYPE.
	 *
	 * @throws ServerException
	 */
    private void fixUseRelative() throws ServerException {
        ServerLogger.log(Level.INFO, "fixUseRelative>> Begin fixing useRelative fileds.");
        try {
            // Only THREATREPORT is processed, on the metadata connection for this upgrade's
            // transaction.
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            fixUseRelative(con, "THREATREPORT");
        } catch (Exception ex) {
            throw new ServerException(ex);
        }
        ServerLogger.log(Level.INFO, "fixUseRelative>> End fixing useRelative fileds.");
    }

    private void fixUseRelative(Connection con, String tableName) throws ServerException {
        PreparedStatement stmtUpdate = null;

        try {
            // One USN and one server timestamp are taken before the update and shared by every row
            // it changes.
            long usn = DatabaseUtilities.getNextUsnBySystemProperty(con);
            long timestamp = TimeUtil.getServerTime();
            StringBuffer sql = new StringBuffer();
            // The table name is joined into the SQL text; only the USN and timestamp are bound
            // parameters.
            sql.append(" update ").append(tableName).append(" set USERELATIVE='on', USN=?,TIME_STAMP=? ");
            // Rows match when USERELATIVE equals the quoted literal, the row is not deleted and
            // RELATIVEDATETYPE is not -1.
            sql.append("where USERELATIVE = 'of' and DELETED = 0 and RELATIVEDATETYPE !=-1");

            stmtUpdate = con.prepareStatement(sql.toString());
            stmtUpdate.setLong(1, usn);
            stmtUpdate.setLong(2, timestamp);
            // The count of changed rows is only logged.
            int count = stmtUpdate.executeUpdate();
            ServerLogger.log(Level.FINEST, "fixUseRelative()>> SQL >> " + sql.toString());
            ServerLogger.log(
                    Level.INFO, "fixUseRelative()>> " + count + " entries were updated to on at " + tableName + " table!");

        } catch (Exception ex) {
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeStatement(stmtUpdate);
        }
    }
	
	
	/**
	 * This method checks the LU policies for GUP setting. 
	 * If the GUP throttling bandwidth is set but below MIN_THROTTING_BANDWIDTH_FORGUP, 
	 * it will update the bandwidth to MIN_THROTTING_BANDWIDTH_FORGUP.
	 * 
	 * @throws ServerException
	 * 
	 */
	private void fixLuPolicyForGUPSetting() throws ServerException {
		Statement	stmt	= null;
		ResultSet	rset	= null;
		LuPolicy luPolicy	= null;
		LuContentSourceInfo	luContentSourceInfo		= null;
		
		try {
			Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
			stmt = con.createStatement();
			// Selects the id and domain of every LuPolicy row in BASIC_METADATA whose DELETED
			// column is 1.
			String sql = "select ID, DOMAIN_ID from BASIC_METADATA where type = 'LuPolicy' and DELETED = 1";
			rset = stmt.executeQuery(sql);
			
			GUID domainId = null;
			while (rset.next()) {
				domainId = new GUID(rset.getString(2));
				boolean update = false;
				// Each policy is loaded by the id and domain from the current row; a null result
				// is skipped.
				luPolicy = (LuPolicy) manager.getTopLevelObject(new GUID(rset.getString(1)), "LuPolicy", domainId, transactionId, false, true);
				
				if (null == luPolicy) {
					continue;
				}
				luContentSourceInfo = luPolicy.getOptLuContentSourceInfo();
				
				if (null == luContentSourceInfo) {
					continue;
				}

				// Example: a throttling value of 16 becomes 32, while null, 0, 32 and 100 stay
				// unchanged.
				if (null != luContentSourceInfo.getOptMasterClientThrottling()
						&& luContentSourceInfo.getOptMasterClientThrottling() > 0 
						&& luContentSourceInfo.getOptMasterClientThrottling() < MIN_THROTTING_BANDWIDTH_FORGUP
					)
				{
					luContentSourceInfo.setOptMasterClientThrottling (MIN_THROTTING_BANDWIDTH_FORGUP);
					update = true;
				}

				if (update) {
					ServerLogger.debugThread (Level.INFO, "fixLuPolicyForGUPSetting->updateLuContentSourceInfo>> "
							+ " LU Policy name: " + luPolicy.getName());
					// Each changed policy is saved at once, while the result set is still open on
					// the same connection.
					manager.updateTopLevelObject(luPolicy, domainId, transactionId, "Overwrite");
				}
			}			   
		} catch (Exception e) {
			throw new ServerException(e);
		} finally {
			// The result set is closed before its statement, in finally, whether or not an
			// exception was thrown.
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
}
