package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ManagementServerList;
import com.ralrora.scm.common.configobject.schema.ObjReference;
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
 * One instance runs one upgrade; updateCounter is instance state, so the group-renaming methods
 * must not run concurrently on the same object.
 */
public class Schema12RU1MP1ToJaguarPFC extends SchemaUpgrade {
    
    /**
     * Local settings record whose schema version and update history upgrade() changes and finally
     * saves.
     */
    private final SemLocalSettings dbLocalSettings;
    
    /**
     * Number of identity map updates queued in the current batch but not yet executed; reset per
     * domain by updateSemGroupPolicy.
     */
    private int updateCounter = 0;
    /**
     * Batch size at which restoreSemGroupName executes and clears the pending identity map
     * updates.
     */
    private static final int COMMIT_THRESHOLD=100;

	// Minimum throttling bandwidth for a client GUP
    private static final int MIN_THROTTING_BANDWIDTH_FORGUP=32;
    
    /**
     * Package-private, so only code in the upgrade package can build this step; the given root is
     * what upgrade() stores first.
     */
    Schema12RU1MP1ToJaguarPFC(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("12.1.2.0", root);
		this.dbLocalSettings = dbLocalSettings;
    }

    /**
     * The order matters: the root is stored before initializeEnforcerManagementServerList re-reads
     * it, and the settings are saved last so the new version is persisted only if every earlier
     * step returned without throwing.
     */
    @Override
    public void upgrade()	throws ServerException, InterruptedException, SQLException, MetadataException {
    	// Started upgrade process
    	UpgradeStep.UPGRADE_FROM_AMBERRU1MP1_TO_JAGUARPFC.begin();
    	// The message names the source version, while the stored history entry uses newVersion for
    	// the target.
    	ServerLogger.log(Level.INFO, "Upgrading from 12.1.1.1 to 12.1.2.0");
	// Update new root node to DB
    	manager.updateSemConfigRootObject(this.root, transactionId, "Overwrite");
    	
    	// Changes only the in-memory settings; nothing is persisted until updateTopLevelObject at
    	// the end of this method.
    	dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

	// Initialize Enforcer Management Server list with Authentication server list
	initializeEnforcerManagementServerList(transactionId);

	// Need to replace HI content name and description in DB entry to localized string
	replaceHiContentNameAndDescription();

	// Upgrade the existing feature sets to be Jaguar compatible
	ServerLogger.log(Level.INFO, "Upgrading feature sets... started.");
	// Runs between the HI string fix and the exception conversion; any ServerException it throws
	// ends the upgrade before the version is saved.
	UpgradeUtil.upgradeExistingFeatureSetsToJaguarCompatible(transactionId);
	ServerLogger.log(Level.INFO, "Upgrading feature sets... Done.");

	// Convert ADC exceptions to HPP exceptions
    upgradeExceptionPolicies(root);
    // Enable dynamic GUP selection flag for existing LU policies
    upgradeLuPolicies(root);
    // updateSemGroupPolicy, fixUseRelative and fixLuPolicyForGUPSetting load their data through
    // the manager or the metadata connection instead of the root argument used by the neighbouring
    // calls.
    updateSemGroupPolicy();
    fixUseRelative();
    fixLuPolicyForGUPSetting();
    // Remove EFA VT registration from SCD category
    removeEFAVTFromSCDCategory(root);

    // Remove report notification on reports with invalid content category registration ids.
    // Need to delete report notification on reports that chart on categories with invalid category registration ids.
    ReportManager.getInstance().removeInvalidReportNotification(transactionId);
    // Runs after all data fixes, using the current product type reported by LicenseUtils.
    UpgradeUtil.checkCompanySize(this.manager, this.dbLocalSettings, transactionId, LicenseUtils.getProductType());
    
    // Add a db version upgrade message
    DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
    dbHistory.setUpdateTime(TimeUtil.getServerTime());
    dbHistory.setOptDescription("Database schema version is upgraded from 12.1.1.1 to "+newVersion);
    dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
    
    // The null domain argument is passed because the settings are saved without a domain; this
    // single save persists both the version change and the new history entry.
    manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }

    /**
     * Re-reads the config root through the same transaction, so it sees the root stored at the
     * start of upgrade(). For each site that has an enforcer group tree, it hands the root group
     * to checkMgrSrvListForGroup, which walks the whole tree; sites without a tree are only
     * logged.
     */
    private static void initializeEnforcerManagementServerList(GUID transactionID) throws ServerException {
	ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Started.");
	
	// Get ConfigManager
	ConfigManager manager = ConfigManager.getConfigManager();
	
	// Get SemConfigRootObject
	SemConfigRoot root = manager.getSemConfigRootObject(transactionID);
	
	// Get SemSiteArray in SemConfigRoot
	SemSiteArray siteArray = root.getSemSiteArray();
	
	// For each site
	for (ObjReference ref : siteArray.getObjReference()) {
	    // Get the SemSite object
	    SemSite site = manager.getSemSiteObject(new GUID(ref.getTargetId()), transactionID);
	    
	    // The site is loaded by the target id of its reference in the site array.
	    ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Processing site[name=" + site.getName() + ",id=" + site.getId() + "].");
	    
	    // Get the EnforcerGroupTree if there is one
	    EnforcerGroupTree enfTree = site.getOptEnforcerGroupTree();
	    // A site with no enforcer group tree has no enforcer policies to fix, so it is skipped.
	    if (enfTree != null) {
		ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Processing enforcer group tree.");
		
		// Get the rootEnfGroup
		EnforcerGroup rootGroup = enfTree.getEnforcerGroup();
		
		// Check Mgr Srv list for root level group
		checkMgrSrvListForGroup(site, rootGroup, manager, transactionID);
	    }
	    
	    ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Finished site[name=" + site.getName() + ",id=" + site.getId() + "].");
	}
	ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Finished.");
    }
    
    /**
     * Visits the group and then every descendant depth-first, through recursion on the child
     * groups. For each group policy it fills in a missing authentication server list reference and
     * a missing management server list, saving the policy only when one of them was added. The
     * child groups are still visited when the group's own policy cannot be loaded.
     */
    private static void checkMgrSrvListForGroup(SemSite ownerSite, EnforcerGroup group, ConfigManager manager, GUID transactionID) throws ServerException {
	ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Processing group[name=" + group.getName() + ",id=" + group.getId() + "].");
	
	// Get object reference to policy for the group
	ObjReference ref = group.getObjReference();
	
	// Load policy for the group
	SeEnforcerPolicy policy = manager.getSeEnforcerPolicyObject(new GUID(ref.getTargetId()), transactionID);
	
	// A missing policy is only logged as a warning; the recursion below still runs.
	if (policy != null) {
	    boolean updatePolicy = false;
	    ObjReference authRef;
	    
	    // This optional reference is the authentication server list; it must be settled before the
	    // management list below, which copies it.
	    authRef = policy.getOptObjReference();
	    // Example: a policy with neither list gets a DefaultServerList reference for the owning
	    // site, and then a management list holding a separate copy of that same reference, and it
	    // is saved once.
	    if (authRef == null) {
		ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Authentication server list is null.");
		
		// Create Object Reference to Server List with name DefaultServerList
		authRef = createObjRefForDefaultSrvList(ownerSite);
		// The default reference always points at the site that owns the tree, whatever group in
		// that tree is being visited.
		policy.setOptObjReference(authRef);
		
		ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Assign default server list as authentication server list.");
		updatePolicy = true;
	    }
	    
	    // An existing management list is kept as is, even if it differs from the authentication
	    // reference.
	    ManagementServerList msl = policy.getOptManagementServerList();
	    if (msl == null) {
		ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Management server list is null.");
		
		// Create ManagementServerList and set object reference the same as authentication server list reference
		msl = new ManagementServerList();
		// Use a copy of the reference so that both lists don't share the same object
		msl.setObjReference(copyObjReference(authRef));
		// The copy keeps the two lists from sharing one reference object, so a later edit of one
		// does not change the other.
		policy.setOptManagementServerList(msl);
		
		ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Make Management server list the same as authentication server list.");
		updatePolicy = true;
	    }
	    
	    // Policies that already had both lists are not rewritten.
	    if (updatePolicy) {
		ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Updating enforcer group policy...");
		// Update the enforcer group policy
		manager.updateSeEnforcerPolicyObject(policy, transactionID, "Overwrite");
	    }
	} else {
	    ServerLogger.debugThreadWarning("initializeEnforcerManagementServerList>> No Policy found for " + group.getName() + " group.");
	}
	
	// Now check the child enforcer groups
	for (EnforcerGroup child : group.getEnforcerGroup()) {
	    // Each child gets the same site, manager and transaction id as the parent.
	    checkMgrSrvListForGroup(ownerSite, child, manager, transactionID);
	}
	
	ServerLogger.debugThreadInfo("initializeEnforcerManagementServerList>> Finished group[name=" + group.getName() + ",id=" + group.getId() + "].");
    }
    
    /**
     * Builds a reference whose target id is the site id, whose type is the type name of a
     * SemServerList and whose name is DefaultServerList.
     */
    private static ObjReference createObjRefForDefaultSrvList(SemSite localSite) {
	ObjReference ref = new ObjReference();
	ref.setTargetId(localSite.getId());
	// A throwaway SemServerList is created only to read its object type name, so the type string
	// is not written out by hand.
	ref.setTargetType((new SemServerList()).getObjectTypeName());
	ref.setName("DefaultServerList");
	
	return ref;
    }
    
    /*
     * Converts ADC file exceptions of the override policies into security risk
     * file exceptions for HPP and ADC
     */
    void upgradeExceptionPolicies(SemConfigRoot root) throws ServerException {
    	// Each domain's override policies are processed and saved separately, keyed by the domain
    	// GUID from the reference.
    	SemDomainArray domainArray = root.getSemDomainArray();
    	
    	for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
	    	ObjReference reference = domainArray.getObjReference(i);
	    	if (reference != null) {
	    		GUID domainGUID = new GUID(reference.getTargetId());
	    		// The two boolean flags are passed unchanged to every per-domain lookup in this
	    		// file.
	    		TopLevelObject[] objects = manager.getTopLevelObjectsByType(transactionId,
	    				"PolicyOverride", domainGUID, true, false);
	    		// A null result means the domain has no override policies, and the loop body never
	    		// runs.
	    		for (int l = 0; objects != null && l < objects.length; l++) {
					PolicyOverride policyOverride = (PolicyOverride) objects[l];
					if (policyOverride != null) {
						ServerLogger.log(Level.FINE, "Processing override policy "+policyOverride.getName());
						// Replacements and originals are collected first and applied after the
						// scan, so the indexed loop over override items never sees the list change
						// under it.
						ArrayList<OverrideItem> newOvrItemList = new ArrayList<OverrideItem>();
						ArrayList<OverrideItem> tobeRemovedOvrItemList = new ArrayList<OverrideItem>();
						for(int j = 0; j < policyOverride.getOverrideItemCount(); j++) {
							OverrideItem ovrItem = policyOverride.getOverrideItem(j);
							if (ovrItem != null) {
								// Only items that carry an ADC file control exception are
								// converted; all other items stay in place untouched.
								SysferExclusionFileControlOverride adcOverride = 
									ovrItem.getOptSysferExclusionFileControlOverride();
								if (adcOverride != null) {
									ServerLogger.log(Level.FINE, "Found a ADC Exception for file "+adcOverride.getPrefixVariable()+adcOverride.getFileControl());
									// The new item keeps the original action and turns the ADC
									// prefix and file control into the file override's prefix
									// variable and file path.
									OverrideItem newItem = new OverrideItem();
									newItem.setAction(ovrItem.getAction());
									SecurityRiskOverride sOver = new SecurityRiskOverride();
									FileOverride fileOver = new FileOverride();
									fileOver.setPrefixVariable(adcOverride.getPrefixVariable());
									fileOver.setFilePath(adcOverride.getFileControl());
									sOver.setOptFileOverride(fileOver);
									newItem.setOptSecurityRiskOverride(sOver);
									// Two protection technologies, HPP then ADC, are attached, so
									// the converted exception applies to both scan types.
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
						
						// Originals are removed before the replacements are added; the
						// replacements therefore end up after any items that were kept.
						int tobeRemovedItemCount = tobeRemovedOvrItemList.size();
						for (int k = 0; k < tobeRemovedItemCount; k++) {
							policyOverride.removeOverrideItem(tobeRemovedOvrItemList.get(k));
						}
						
						int newItemCount = newOvrItemList.size();
						for (int k = 0; k < newItemCount; k++) {
							policyOverride.addOverrideItem(newOvrItemList.get(k));
						}
						
						// Only save the policy if it was changed
						if (newItemCount > 0) {
							manager.updateTopLevelObject(policyOverride, domainGUID, transactionId, "Overwrite");
						}
					}				
	    		}
	    	}
    	}
    }
    
    
    // Sets the dynamic and static GUP selection flags of the existing LU policies
    void upgradeLuPolicies(SemConfigRoot root) throws ServerException {
    	// When the license state starts with SEPSB the whole LU policy step is skipped, and it is
    	// also skipped if reading the license throws ValidationException.
    	try{
    		//Rules for excluding: if source is SBE Product, skip
    		if(root.getLicense() != null && root.getLicense().getOptLicenseStateValue() != null &&
    			root.getLicense().getOptLicenseStateValue().startsWith("SEPSB")){
    			ServerLogger.log(Level.INFO, "Source product is SBE product. Nothing to do. Returning..");
    			return;
    		}
    	}catch(ValidationException ve){
    		ServerLogger.log(ve);
    		return;
    	}
    	
    	SemDomainArray domainArray = root.getSemDomainArray();
    	TopLevelObject[] luPolicies = null;

    	// Walks every domain, loads its LU policies and, for each policy with GUP use enabled,
    	// settles the static and dynamic GUP selection flags before saving it.
    	for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference reference = domainArray.getObjReference(i);
			if (reference != null) {
			    GUID domainGUID = new GUID(reference.getTargetId());
			    
			    // luPolicies is reassigned for each domain, so nothing carries over from an
			    // earlier domain.
			    luPolicies = manager.getTopLevelObjectsByType(transactionId, "LuPolicy", domainGUID, true, false);
	    		
	    		// This moves on to the next domain, so later domains in the array are still
	    		// visited.
	    		if (luPolicies == null || luPolicies.length == 0) {
				    ServerLogger.log(Level.FINE,"No LU policies are present for domain :["+domainGUID+"].");
					continue;
	    		}	    		
	    		ServerLogger.log(Level.FINE,"Loaded ["+luPolicies.length+"] LU policies for domain :["+domainGUID+"].");
	    		
				for (int j=0; j<luPolicies.length; j++) {
					// Policies without content source info are passed over without saving.
					LuPolicy luPolicy = (LuPolicy) luPolicies[j];
					if (luPolicy != null) {
						ServerLogger.log(Level.FINE, "Checking policy "+luPolicy.getName());	
						//check if dynamic GUP is active:
						LuContentSourceInfo info = luPolicy.getOptLuContentSourceInfo();
						if (info == null) {
							continue;
						}
						// The explicit value wins; the default applies only when no explicit value
						// is set.
						Boolean gupEnabled = info.getOptUseMasterClient();
						if (gupEnabled == null) {
							gupEnabled = info.getDefUseMasterClient();
						}
						// Example: GUP enabled, static flag false and master client host " host "
						// becomes dynamic true and static true; the same policy with a blank host
						// becomes dynamic true and static false.
						if (gupEnabled){
							Boolean staticGupSelected = info.getOptStaticGupSelected();
							// Only an explicit false counts as dynamic selection; a null or true
							// static flag falls to the single-GUP branch and is set to true.
							if (staticGupSelected != null && !staticGupSelected){
								info.setOptDynamicGupSelected(true);
								ServerLogger.log(Level.FINE, "Dynamic Gup Selected. Setting dynamic gup select = true");
								//check if there is an optional static GUP
								if (info.getOptMasterClientHost() != null 
										&& !info.getOptMasterClientHost().trim().equals("")){
									info.setOptStaticGupSelected(true);
									ServerLogger.log(Level.FINE, "Optional static GUP was also found. Setting static gup select = true");
								}else{
									info.setOptStaticGupSelected(false);
									ServerLogger.log(Level.FINE, "Optional static GUP was not found. Setting static gup select = false");
								}	
							}else{//single gup selected in old scm
								info.setOptStaticGupSelected(true);
								ServerLogger.log(Level.FINE, "Single Gup Selected. no need for any adjustment");
							}
									
							//Save the object
							manager.updateTopLevelObject(luPolicy, domainGUID, transactionId, "Overwrite");
							ServerLogger.log(Level.FINE, luPolicy.getName()+" adjusted and saved");
							
						}else{
							ServerLogger.log(Level.FINE, "Policy "+luPolicy.getName()+" does not have GUP enabled. No adjustment needed");
						}				
					}
				}
	    	}
    	}
    }
    /**
     * Copies only the target id, target type and name into a new reference; callers get an
     * independent object with those three values.
     */
    private static ObjReference copyObjReference(ObjReference org){
	ObjReference copy = new ObjReference();
	
	copy.setTargetId(org.getTargetId());
	copy.setTargetType(org.getTargetType());
	copy.setName(org.getName());
	
	return copy;
    }
    
    /**
     * Iterates LuSesmContentCatalog/LuContentCategoryGroup/LuContentCategory to find
     * the HI category. Its display name and description are replaced by localized strings,
     * and in the display names of its LuRegistration/LocalizedStrings the old HI alias
     * is replaced by the localized HI category name.
     * 
     * @throws ServerException
     * 
     */
	private void replaceHiContentNameAndDescription() throws ServerException {
		ServerLogger.debugThreadInfo("replaceHiTemplateName>> Started.");
		int count = 0;
		try {
			
		    // Loads all content catalogs with no domain restriction; a null result means there is
		    // nothing to change.
		    TopLevelObject[] objects = this.manager.getTopLevelObjectsByType(this.transactionId, "LuSesmContentCatalog", null);
	    	LuSesmContentCatalog catalog = null;
	    	if(null!=objects){
	    		for (TopLevelObject object : objects) {
		    		 catalog = (LuSesmContentCatalog)object;
					boolean update = false;
					if (catalog != null) {
						for (int i = 0; i < catalog.getLuContentCategoryGroupCount(); i++) {
							LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(i);
							if (group != null) {
								Vector<LuContentCategory> categories = group.getLuContentCategory();
								if (categories != null) {
									for (LuContentCategory category : categories) {									
										// The HI category is matched case-insensitively, so hi or
										// Hi are treated the same way.
										if (category.getName().equalsIgnoreCase("HI")) {									    
										    // Every localized string of the category gets the same
										    // resource texts, whatever locale it belongs to.
										    Vector<LocalizedStrings> strings = category.getLocalizedStrings();
										    for (LocalizedStrings string : strings) {
											string.setOptDisplayName(MessageResources.getInstance().getString(
											    "com.ralrora.scm.server.upgrade.upgrade", "Schema12RU1MP1ToJaguar.Category.HI.Name"));
											string.setOptDescription(MessageResources.getInstance().getString(
												"com.ralrora.scm.server.upgrade.upgrade", "Schema12RU1MP1ToJaguar.Category.HI.Desc"));
											update = true;
										    }
										    Vector<LuRegistration> registrations = category.getLuRegistration();
										    if (null != registrations) {
											// The old alias and its replacement are looked up once
											// per HI category and reused for all its
											// registrations.
											String templateString = MessageResources.getInstance().getString(
												"com.ralrora.scm.util.template.LuSesmContentCatalog", "$$I18N.HI.OldAlias$$");
											String replacement = MessageResources.getInstance().getString(
												"com.ralrora.scm.util.template.LuSesmContentCatalog", "$$I18N.Category.HI.Name$$");
											String displayName = null;
											for (LuRegistration registration : registrations) {
											    Vector<LocalizedStrings> strs = registration.getLocalizedStrings();
											    if (strs == null) {
												continue;
											    }
											    for (LocalizedStrings str : strs) {
												displayName = str.getOptDisplayName();
												// A display name is changed only when both resource
												// strings exist, the replacement is not blank and
												// the name contains the old alias; only the first
												// occurrence is replaced.
												if (null != displayName && null != templateString
													&& null != replacement && replacement.trim().length() > 0
													&& displayName.indexOf(templateString) != -1) {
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

						// Catalogs without an HI category, or with nothing replaced, are not
						// written back.
						if (update) {
							this.manager.updateLuSesmContentCatalog(catalog, null, this.transactionId, "Overwrite");
							count++;
						}
					}
		    	}
			}
		} catch (Exception ex) {
			throw new ServerException(ex);
		}
		ServerLogger.debugThreadInfo("replaceHiTemplateName>> Finished. Updated " + count + " LuSesmContentCatalog object.");
	}
	
    /**
     * For each domain, walks the client group tree from the global group and gives every group
     * policy the name of its client group, both in the stored object and in the IDENTITY_MAP
     * table. The identity map updates are batched through one prepared statement per domain, and
     * any failure is wrapped in a ServerException.
     */
    private void updateSemGroupPolicy() throws ServerException {
            
	try{
    	
	    // A null result ends the step with only an info log.
	    TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
	
	    if(domains == null){
			ServerLogger.log(Level.INFO, "updateSemGroupPolicy>> Can't find <SemDomain> objects. Return from here.");
			return;
	    }
	
	    SemDomain domain = null;
	    
	    for (TopLevelObject domainObject : domains) {
    	
			domain = (SemDomain)domainObject;
			ServerLogger.log(Level.INFO, "updateSemGroupPolicy>> Check client groups for SEPM domain: ["+domain.getName()+"]");
	
			GUID domainId = new GUID(domain.getId());
	
			// Get SemClientGroupTree object of the domain.
			ObjReference groupTreeRef = domain.getObjReference();
			// The group tree is found through the domain's object reference and loaded within that
			// domain.
			SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(new GUID(groupTreeRef.getTargetId()), domainId, transactionId);
			
			// Get the global client group
			SemClientGroup globalGroup = groupTree.getSemClientGroup();
			
			Connection con;
			PreparedStatement pstmt = null;
			try {
				//get right connection and prepared statement, 
				con = MetadataManager.getMetadataManager().getConnection(
						transactionId);
				
				// The group name and the group policy id are bound in this order to the two parameters.
				String sql = "UPDATE IDENTITY_MAP SET NAME = ? WHERE ID = ? and TYPE='SemGroupPolicy'";
				// One statement serves the whole tree of this domain; only the statement is closed
				// in the finally block below.
				pstmt = con.prepareStatement(sql);
				
				// The counter is reset per domain because it tracks the batch of this domain's
				// statement.
				updateCounter=0;
				restoreSemGroupName(globalGroup, domainId, pstmt);
				
			    // Executes whatever restoreSemGroupName left below the threshold. Example: 250
			    // groups flush at 100 and 200, and the last 50 run here; with exactly 200 the
			    // counter is back to 0 and this call is skipped.
			    if(updateCounter > 0){
			    	pstmt.executeBatch();
			    }
				
			} catch (Exception ex) {
				throw new ServerException(ex);
			} finally {
				DatabaseUtilities.closeStatement(pstmt);
			}
		}

	}catch(Exception ex){
	    throw new ServerException(ex);
	}

    }
    
    /**
     * Renames the group policy of this group and then recurses into every child group in order,
     * even when this group's policy is missing. Each rename adds one batched identity map update
     * and raises updateCounter.
     */
    private void restoreSemGroupName(SemClientGroup clientGroup, GUID domainId, PreparedStatement pstmt) throws Exception{

    	
	// Get the group policy for the client group
	ObjReference groupPolicyRef = clientGroup.getObjReference();
	// The policy is loaded by the target id of the group's reference; the same id is later bound
	// as the identity map ID.
	SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyRef.getTargetId()), domainId, transactionId);
		
	if(groupPolicy != null){
		
		// Give the group policy the name of its client group, in the object and in the identity map
		groupPolicy.setName(clientGroup.getName());
		// The object is saved before its identity map row is queued, so both carry the client
		// group's name.
		manager.updateSemGroupPolicyObject(groupPolicy, domainId, transactionId,"Overwrite");
		// The parameters follow the order in the SQL: name first, then the policy id.
		pstmt.setString(1, clientGroup.getName());
		pstmt.setString(2, groupPolicyRef.getTargetId());
		pstmt.addBatch();
		updateCounter++;
		// Reaching COMMIT_THRESHOLD runs the queued updates and clears the batch, so the queue
		// never holds more than 100 entries.
		if(updateCounter>=COMMIT_THRESHOLD){
			pstmt.executeBatch();
			pstmt.clearBatch();
			updateCounter=0;
		}

		ServerLogger.log(Level.INFO, "updateSemGroupPolicy>> update SemGroupPolicy for group ["+clientGroup.getName()+"]");

	}

	
	for(int i=0; i<clientGroup.getSemClientGroupCount(); i++){
		SemClientGroup childGroup = clientGroup.getSemClientGroup(i);
		restoreSemGroupName(childGroup, domainId, pstmt);
	}
    	
    }
    // Turns on the useRelative field of threat reports that have a relative date type
    private void fixUseRelative() throws ServerException {
        ServerLogger.log(Level.INFO, "fixUseRelative>> Begin fixing useRelative fileds.");
        try{
            Connection con = MetadataManager.getMetadataManager().getConnection(
                                this.transactionId);
            // THREATREPORT is the only table passed here.
            fixUseRelative(con, "THREATREPORT");
        }catch (Exception ex) {
            throw new ServerException(ex);
        }
        ServerLogger.log(Level.INFO, "fixUseRelative>> End fixing useRelative fileds.");
    }

    /**
     * Issues one UPDATE on the given table, turning USERELATIVE on for rows that are not deleted
     * and whose RELATIVEDATETYPE is not -1, and logs how many rows changed.
     */
    private void fixUseRelative(Connection con, String tableName) throws ServerException {
        Statement  stmtUpdate = null;
        
        try {
            stmtUpdate = con.createStatement();
            // One USN and one server timestamp are taken before the update and shared by every row
            // it touches.
            long usn = DatabaseUtilities.getNextUsnBySystemProperty(con);
            long timestamp = TimeUtil.getServerTime();

            StringBuffer sql = new StringBuffer();
            // tableName is concatenated into the SQL, so callers must pass a table name as it
            // appears in the database.
            sql.append(" update ").append(tableName).append(" set USERELATIVE='on', USN="+usn+",TIME_STAMP="+timestamp);
            sql.append(" where USERELATIVE = 'of' and DELETED = 0 and RELATIVEDATETYPE !=-1");
            // The SQL is logged only after it has run, so a failing statement is not logged here.
            int count = stmtUpdate.executeUpdate(sql.toString());
            ServerLogger.log(Level.FINEST, "fixUseRelative()>> SQL >> " + sql.toString());   
            ServerLogger.log(Level.INFO, "fixUseRelative()>> " + count + " entries were updated to on at " + tableName + " table!");
        } catch (Exception ex) {
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeStatement(stmtUpdate);
        }
     }

    
    /**
     * Reads LU policy ids and their domain ids from BASIC_METADATA and loads each policy, raising
     * any GUP throttling value below the minimum to that minimum. A policy is saved only when its
     * throttling was raised; any failure becomes a ServerException.
     */
    private void fixLuPolicyForGUPSetting() throws ServerException {
    	Statement stmt = null;
    	ResultSet rset = null;
    	LuPolicy luPolicy = null;
    	LuContentSourceInfo luContentSourceInfo = null;
    		
    	try{
    		Connection con = MetadataManager.getMetadataManager().getConnection(
    		transactionId);
    		stmt = con.createStatement();
    		// retrieve the LU policy ids with their domain ids
    		String sql = "select ID, DOMAIN_ID from BASIC_METADATA " +
    				"where type = 'LuPolicy' and DELETED = 1";
    		rset = stmt.executeQuery(sql);
    		GUID domainId = null;
    		while(rset.next()){
    			domainId = new GUID(rset.getString(2));
    			boolean update = false;
    			// The flags passed here differ from the other lookups in this file and govern how
    			// this single policy is fetched.
    			luPolicy = (LuPolicy)manager.getTopLevelObject(new GUID(rset.getString(1)), "LuPolicy", domainId, transactionId, false, true);
    			if (null != luPolicy) {
    				luContentSourceInfo = luPolicy.getOptLuContentSourceInfo();
    				if (null != luContentSourceInfo) {
    					//Enforce GUP throttling to the minimum value.
    					//Only apply to non-zero but less than min value throttling
    					if(null!=luContentSourceInfo.getOptMasterClientThrottling() &&
    				       luContentSourceInfo.getOptMasterClientThrottling()>0 &&
    				       luContentSourceInfo.getOptMasterClientThrottling()<MIN_THROTTING_BANDWIDTH_FORGUP){
    				        	luContentSourceInfo.setOptMasterClientThrottling(MIN_THROTTING_BANDWIDTH_FORGUP);
    				        	update=true;
    				    }
    				}

    				// update is reset for each row, so one changed policy does not force saves of
    				// the ones after it.
    				if (update) {
    					ServerLogger.debugThread(Level.INFO,"fixLuPolicyForGUPSetting->updateLuContentSourceInfo>>  LU Policy name: "	+ luPolicy.getName());
    					manager.updateTopLevelObject(luPolicy, domainId, transactionId, "Overwrite");
    				}
    			}
    		}
    	}catch(Exception e){
    		throw new ServerException(e);
    	}finally{
    		// The result set is closed before its statement, in both the normal and the failure
    		// path.
    		DatabaseUtilities.closeResultSet(rset);
    		DatabaseUtilities.closeStatement(stmt);
    	}
    	
    }

    /**
     * Loads the content catalog referenced by the global object pool, looks in the SECURITY
     * group's SUBMISSION_CONTROL category for a registration whose server and client monikers
     * match two fixed identifiers, removes it and saves the catalog only if something was removed.
     */
    private void removeEFAVTFromSCDCategory(SemConfigRoot root) throws ServerException
    {
        ServerLogger.debugThreadInfo("Schema12RU1MP1ToJaguarPFC() -> removeEFAVTFromSCDCategory() looking up content catalog");
        
        // The pool and its catalog pool are used without null checks, so the root is expected to
        // carry both.
        GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool();
        LuSesmContentCatalogPool sesmPool = luGlobalPool.getOptLuSesmContentCatalogPool();
        ObjReference objRef1 = sesmPool.getObjReference();
        LuSesmContentCatalog catalog = manager.getLuSesmContentCatalog(new GUID(objRef1.getTargetId()),null, transactionId);
        
        int grpCount = catalog.getLuContentCategoryGroupCount();
        boolean catalogModified=false;
        
        for(int i=0; i<grpCount ; i++)
        {
            LuContentCategoryGroup categoryGroup = catalog.getLuContentCategoryGroup(i);
            ServerLogger.debugThreadInfo("Schema12RU1MP1ToJaguarPFC() -> removeEFAVTFromSCDCategory() content category group name = " + categoryGroup.getName());
            // Group and category names are compared case-sensitively, unlike the HI lookup above.
            if(categoryGroup.getName().equals("SECURITY"))
            {
                ServerLogger.debugThreadInfo("SECURITY category group found. Looking for SUBMISSION CONTROL category");
                int categoryCount = categoryGroup.getLuContentCategoryCount();
                for(int j=0; j<categoryCount; j++)
                {
                    LuContentCategory category = categoryGroup.getLuContentCategory(j);
                    ServerLogger.debugThreadInfo("Schema12RU1MP1ToJaguarPFC() -> removeEFAVTFromSCDCategory() content category name = " + category.getName());
                    if(category.getName().equals("SUBMISSION_CONTROL"))
                    {
                        ServerLogger.debugThreadInfo("SUBMISSION_CONTROL category found. Looking for EFAVT registartion");
                        for(LuRegistration registration : category.getLuRegistration())
                        {
                            ServerLogger.debugThreadInfo("registration.getLuServerRegistration().product name = " + registration.getLuServerRegistration().getProduct());
                            
                            // The client registration is optional, so its presence is checked
                            // before its moniker is compared.
                            if(registration.getLuServerRegistration().getMoniker().equals("{409B0A0A-A5DD-476e-B4CE-C290EF0AAD85}") && 
                               registration.getOptLuClientRegistration() != null &&
                               registration.getOptLuClientRegistration().getMoniker().equals("{E8827B4A-4F58-4dea-8C93-07B32A63D1C5}"))
                            {
                                ServerLogger.debugThreadInfo("Removing " + registration.getLuServerRegistration().getProduct() + " from SUBMISSION_CONTROL category");
                                category.removeLuRegistration(registration);
                                catalogModified=true;
                                // At most one registration is removed per category, and breaking
                                // out right after the removal stops the loop from advancing its
                                // iterator over the changed list.
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        //update the luSESMContentCatalog if it got modified
        if(catalogModified)
        {
            // The catalog is saved with no domain, like the other catalog updates in this file.
            manager.updateLuSesmContentCatalog(catalog, null, transactionId, "Overwrite");
            ServerLogger.debugThreadInfo("updated content catalog after EFAVT removal");
        }
    }
}
