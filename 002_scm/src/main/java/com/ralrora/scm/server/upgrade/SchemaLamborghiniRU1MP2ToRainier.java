package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjReferenceAdapter;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollment;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollmentId;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollmentIdArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.HidPolicyPool;
import com.ralrora.scm.common.configobject.schema.I18nString;
import com.ralrora.scm.common.configobject.schema.I18nStrings;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.MacFwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.MemPolicyPool;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.NtrPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.RawIcmpv6;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.common.configobject.schema.UiAddOnFeatureSet;
import com.ralrora.scm.common.configobject.schema.UiAddOnItem;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.NetworkServiceUtils;
import com.ralrora.scm.common.util.PolicyUtils;
import com.ralrora.scm.common.util.SemGroupUtils;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XPathSchemaUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

/**
 * One upgrade step; manager, transactionId, root, newVersion and dbLocalSettings are not declared
 * here and come from SchemaUpgrade, and every manager call below passes the same transactionId so
 * all changes land in one transaction.
 */
public class SchemaLamborghiniRU1MP2ToRainier extends SchemaUpgrade {
	/**
	 * Rewrites the ids of an object tree for a given domain id; it is applied before each copy of
	 * a template or shared object is stored, so copies added to different domains or policies do
	 * not carry the same ids.
	 */
	private final DeterministicIdWasher idWasher = new DeterministicIdWasher();
	
	/**
	 * TYPE values in BASIC_METADATA that deleteUnusedLocalPoliciesFromDb scans for deleted, owned
	 * rows; a policy type missing from this list is never cleaned up by that pass.
	 */
	private static final String[] LOCAL_POLICY_TYPES = { "AvPolicy", "FwFirewallPolicy", "OpAppProtectionPolicy",
			"LuPolicy", "IdsPolicy", "PolicyOverride", "MemPolicy", "NtrPolicy", "HiHostIntegrityPolicy", "HidPolicy" };

	/**
	 * Resource bundle of the template names; every lookup by name below (service groups, default
	 * firewall policy, rule names) depends on these strings matching the names stored in the
	 * database.
	 */
	private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile(
			"com.ralrora.scm.util.template.template");

    /**
     * Exact, case-sensitive administrator name that changeBridgeLogin renames.
     */
    private static final String OLD_BRIDGE_LOGIN = "bridge_v1";
    
    /**
     * Prefix of the new bridge login; the local site id is appended, so site id "S1" gives
     * "bridge_v1_S1".
     */
    private static final String NEW_BRIDGE_LOGIN_PREFIX = "bridge_v1_";
    
    /**
     * Evaluates to "/bridge_v1:web"; an OAUTH_CLIENT_DETAILS row whose APP_NAME contains it is
     * taken as the bridge client.
     */
    private static final String OLD_BRIDGE_CLIENT_POSTFIX = "/" + OLD_BRIDGE_LOGIN + ":web";

    /**
     * Split point for the new app name: the site id is inserted before the last occurrence of this
     * suffix.
     */
    private static final String BRIDGE_CLIENT_POSTFIX = ":web";
    
    /**
     * Stored label contents to replace; in Java source "\\n" is a backslash followed by n, so
     * these match that two-character sequence in the stored text, not a line break.
     */
    private static final Set<String> OLD_I18N_NAME = new HashSet<String>(Arrays.asList("Symantec\\nSecurity\\nCloud", "Security\\nCloud", "Cloud"));
    
    /**
     * The replacement is a resource key, not display text, so the label is resolved again wherever
     * the content is read.
     */
    private static final String NEW_I18N_NAME = "MainPanel.cloud";

    /**
     * The five names below are the VPN service group names as stored by the older version;
     * updFwNetworkServiceGroup compares them with equalsIgnoreCase and swaps in the localized
     * template name.
     */
    private static final String FWNetworkServiceGroups_VPNCS5000_NAME140 = "VPN - Cisco 5000";

    private static final String FWNetworkServiceGroups_VPNCS3000_NAME140 = "VPN - Cisco 3000";

    private static final String FWNetworkServiceGroups_VPNAVENTAIL_NAME140 = "VPN - Aventail";

    private static final String FWNetworkServiceGroups_VPNCP_NAME140 = "VPN - Check Point";

    private static final String FWNetworkServiceGroups_VPNNS_NAME140 = "VPN - NetScreen";

    /**
     * The first argument to super is the target version, later read back as newVersion;
     * dbLocalSettings is the object edited and written at the end of upgrade().
     */
    public SchemaLamborghiniRU1MP2ToRainier(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
        super("14.2.0.0", root);
        this.dbLocalSettings = dbLocalSettings;
    }

    @Override
    public void upgrade() throws Exception {
        // Marks the start of this step in the upgrade progress before any object is touched.
        UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RU1MP2_TO_RAINIER.begin();
        // The source version in this message is fixed text; only the target comes from newVersion.
        ServerLogger.log(Level.INFO, "Upgrading from 14.0.1.3 to " + newVersion);

        // Overwrite the root object
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
        // Change the schema version
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        
        
        //[Begin] Modify the objects related to Mac
        {
			// [Begin]update Network services groups to Rainier version
			updFwNetworkServiceGroup();
			// Adds eight template service groups to every domain; it must run before
			// addMacSettingsToFirewallPolicy, which looks up the Mac OS X VPN group by name.
			addMacRelatedNetworkServices();
			// Looks up four service groups by their new localized names, so it depends on the
			// rename step above; updateNetworkServiceReference throws if a template rule refers to
			// one of them and the policy's domain has none, which ends the whole upgrade.
			addMacSettingsToFirewallPolicy();
			// Only the policy named like the default firewall template is changed here; every
			// other firewall policy is left as it is.
			addIpv6HostsToFirewallRules();
			
			//add site id into bridge client
			addSiteIdToEnrollmentId();
			
			//change bridge login name by appending local site id
			changeBridgeLogin();
		}
        
		// The steps from here on are independent of the firewall steps above; each reads its
		// objects fresh through manager within the same transaction.
		addMissingMEMPolicyOnAllLocations();
		upgradeNtrPolicies();
		setLocalSiteExtractFullPackageAttr();
		correctCloudTabIfNeeded();
		// Runs after the MEM and NTR steps, so references they add to locations are already stored
		// when local policies are compared and deleted.
		deleteUnusedLocalPolicies();

		ServerLogger.debugThreadWarning("Adding AC Category in Lu Config");
		// The license is built from the configured product type and handed to UpgradeUtil, which
		// decides from it how the category is added.
		ScmLicense license = new ScmLicense(ProductProperties.getProductType());
		UpgradeUtil.addAcCategoryInLuConfig(dbLocalSettings, manager, transactionId, license);

        // The history entry records the server time of this run; it is appended, so earlier
        // entries stay in dbLocalSettings.
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 14.0.1.3 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        // dbLocalSettings is written once at the very end, so the new schema version and history
        // entry are stored only if every step above completed without throwing.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
    
    
    
    /*============================Related Code Begin to handle Mac related changes============================*/
    private void updFwNetworkServiceGroup() throws MetadataException, SQLException, ServerException {
		// Progress goes both to standard output and, for each rename, to the server log.
		System.out.println("updFwNetworkServiceGroup >> inside");
		// The raw connection below is fetched per transaction, so the method refuses to run
		// without one.
		if (transactionId == null) {
			throw new IllegalStateException();
		}

		Statement stmt = null;
		ResultSet rs = null;
		try {
			// The connection belongs to the metadata manager's transaction; only the statement and
			// result set opened here are closed in the finally block.
			Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
			stmt = con.createStatement();

			// Names are read from the BASIC_METADATA NAME column, not from the loaded object, so
			// the match uses the stored name even if the object's fields differ.
			String sqlStr = "select ID, NAME from BASIC_METADATA WHERE TYPE='FwNetworkServiceGroup'";
			rs = stmt.executeQuery(sqlStr);

			if (rs != null) {
				while (rs.next()) {
					String id = rs.getString("ID");
					String name = rs.getString("NAME");
					
					// The group is loaded with a null domain; ids whose object cannot be loaded
					// are skipped without error.
					FwNetworkServiceGroup fwNetworkServiceGroup = manager.getFwNetworkServiceGroupObject(new GUID(id),
							null, transactionId);
					if (fwNetworkServiceGroup != null) {
						String newName = null;
						// name is same for old VPN network services, will update the name
						if (name.equalsIgnoreCase(FWNetworkServiceGroups_VPNCS5000_NAME140)) {
							newName = TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNCS5000.NAME$$");

						} else if (name.equalsIgnoreCase(FWNetworkServiceGroups_VPNCS3000_NAME140)) {
							newName = TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNCS3000.NAME$$");

						} else if (name.equalsIgnoreCase(FWNetworkServiceGroups_VPNAVENTAIL_NAME140)) {
							newName = TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNAVENTAIL.NAME$$");

						} else if (name.equalsIgnoreCase(FWNetworkServiceGroups_VPNCP_NAME140)) {
							newName = TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNCP.NAME$$");

						} else if (name.equalsIgnoreCase(FWNetworkServiceGroups_VPNNS_NAME140)) {
							newName = TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNNS.NAME$$");

						}
						// newName stays null when the stored name is none of the five old VPN
						// names, and the group is not written. Example: a stored name "vpn - cisco
						// 3000" matches the second branch because the comparison ignores case.
						if (newName != null) {
							// Name and display name get the same localized string, so the two stay
							// in step after the rename.
							fwNetworkServiceGroup.setName(newName);
							fwNetworkServiceGroup.setOptDisplayName(newName);
							manager.updateFwNetworkServiceGroupObject(fwNetworkServiceGroup, null, transactionId,
									"Overwrite");
							System.out.println("updFwNetworkServiceGroup >> Updated FwNetworkServiceGroup object with from old name: " +name +" to new Name:  "+newName);
							
							// Logged at WARNING so each rename is visible at the default log
							// level.
							ServerLogger.log(Level.WARNING, "updFwNetworkServiceGroup >> Updated FwNetworkServiceGroup object with from old name: " +name +" to new Name:  "+newName);
						}
					}
				}
			}

		} finally {
			// Result set is closed before its statement, also when a query or update throws.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
    
	private void addMacRelatedNetworkServices() throws ServerException {
		// Template names of the eight groups to add; each is resolved through TEMPLATE_RES, so the
		// lookup below depends on the same localized strings stored in the template.
		String newlyAddedNetWrkServiceNames[] = { //
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNMacOSX.NAME$$"), //
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.APNS.NAME$$"), //
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.MYSQL.NAME$$"), //
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.BONJOUR.NAME$$"), //
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.ITUNESHARING.NAME$$"), //
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.AFP.NAME$$"), //
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.AIRPORT.NAME$$"), //
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.PODCAST.NAME$$") //
		};

        FwNetworkServiceGroup networkSrvGrp = null;

        for (int counter = 0; counter < newlyAddedNetWrkServiceNames.length; counter++) {
            // A name with no group found is skipped for all domains; nothing else signals it.
            networkSrvGrp = NetworkServiceUtils.getNetworkServiceGroupByName(newlyAddedNetWrkServiceNames[counter]);
            if (networkSrvGrp != null) {
                // now lets assign new ids to the this object
                // and add it to domain service pool list               
                SemDomainArray domainArray = root.getSemDomainArray();
                // The same group object is stored once per domain: its ids are reset for each
                // domain before it is added, so with two domains the group is stored twice under
                // two different id sets.
                for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
                    ObjReference objRef = domainArray.getObjReference(i);
                    SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);
                    String domainId = domain.getId();
                    FwNetworkServicePool servicePool = domain.getObjectPool().getOptFwNetworkServicePool();
                    if (servicePool == null) {
                        // A domain without a service pool aborts the upgrade with an error instead
                        // of being skipped.
                        throw new ScmServerError("Can't find service pool for domain: " + domain.getName());
                    }
                    
                    GUID domainGuid = new GUID(domainId);
                    //now lets assign new Ids
                    idWasher.resetTopLevelObjectIDs(networkSrvGrp, domainId);
                    manager.addFwNetworkServiceGroupObject(networkSrvGrp, domainGuid, transactionId);
                    // now add this group in 'services' list in domain pool
                    ObjReference ref = new ObjReference();
                    ref.setName("NetworkServices");
                    ref.setTargetType("FwNetworkServiceGroup");
                    ref.setI(Utility.calculateHash(networkSrvGrp.getId()));
                    ref.setTargetId(networkSrvGrp.getId());
                    servicePool.addObjReference(ref);
                    // The domain is rewritten once per group and domain; eight groups across three
                    // domains give up to 24 domain writes.
                    manager.updateSemDomainObject(domain, domainGuid, transactionId, "Overwrite");
                }// end of domain check
            }
        }
	}
	
	private void addIpv6HostsToFirewallRules() throws Exception {		 
		ServerLogger.log(Level.INFO, "addIpv6HostsToFirewallRules - Started.");
		// Maps each firewall policy id to its domain id; both are needed to load the policy.
		Map<String, String> fwPolicies = UpgradeUtil.getTopLevelIdDomainIdMap(
				"FwFirewallPolicy", transactionId);
		if (fwPolicies.size() == 0) {
			ServerLogger.log(Level.INFO, "addIpv6HostsToFirewallRules >> No firewall policies are present.");
			return;
		} else {
			ServerLogger.log(Level.INFO, "addIpv6HostsToFirewallRules >> Found [" + fwPolicies.size()
					+ "] firewall policies");
		}
		// The default policy is recognized only by its localized name; a renamed default policy is
		// not changed.
		String defaultFwPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FwFirewallPolicy.NAME$$");
		//Rules to be updated
		List<String> listOfRulesToBeModified = Arrays.asList(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.ALFS.NAME$$"), 
				TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.AUPNPD.NAME$$"),
				TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.AWSR.NAME$$"), TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.ALLMNR.NAME.IPV4$$"),
				TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.AWSD.NAME$$"), TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.ASSDP.NAME$$"));

		// The two ranges are built once and the same instances are added to each matching host
		// container in the loop below.
		Ipv6Range ipv6RangeToBeAdded1 = new Ipv6Range();
		ipv6RangeToBeAdded1.setStart("fc00::");
		ipv6RangeToBeAdded1.setEnd("fdff:ffff:ffff:ffff:ffff:ffff:ffff:ffff");
		Ipv6Range ipv6RangeToBeAdded2 = new Ipv6Range();
		ipv6RangeToBeAdded2.setStart("fe80::");
		ipv6RangeToBeAdded2.setEnd("febf:ffff:ffff:ffff:ffff:ffff:ffff:ffff");
		// Name of the enforced rule whose ICMPv6 type list is extended.
		String allowIcmpRuleName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.AICMPV6.NAME$$");

		for (Map.Entry<String, String> entry : fwPolicies.entrySet()) {
			FwFirewallPolicy policy = manager.getFwFirewallPolicyObject(new GUID(entry.getKey()),
					new GUID(entry.getValue()), transactionId);
			// Reset for each policy, so a policy is written only when one of its rules changed.
			boolean isUpdateRequired = false;
			if (policy != null && policy.getName().equals(defaultFwPolicyName)) {
				ServerLogger.log(Level.INFO, "addIpv6HostsToFirewallRules >> Found the Default Firewall Policy");
				FirewallRuleSystem fwRuleSys = policy.getOptFirewallRuleSystem();
				if (fwRuleSys != null) {
					EnforcedFirewallRuleArray enforcedFwRuleArray = fwRuleSys.getOptEnforcedFirewallRuleArray();
					if (enforcedFwRuleArray != null) {
						// The enforced rules are searched for the ICMPv6 rule by exact name; other
						// enforced rules are not touched.
						List<FirewallRule> enfFwRuleList = enforcedFwRuleArray.getFirewallRule();
						for (Iterator<FirewallRule> iterator = enfFwRuleList.iterator(); iterator.hasNext();) {
							FirewallRule firewallRule = iterator.next();
							if (allowIcmpRuleName.equals(firewallRule.getName())) {
								ServerLogger.log(Level.INFO,
										"addIpv6HostsToFirewallRules >> Updating the fw rule - " + firewallRule.getName());
								TriggerCondition triggerCondition = firewallRule.getTriggerCondition();
								if (triggerCondition != null) {
									FwServiceTrigger serviceTrigger = triggerCondition.getOptFwServiceTrigger();
									if (serviceTrigger != null) {
										Vector<FwProtocolContainer> protocolContainerList = serviceTrigger
												.getFwProtocolContainer();
										if (protocolContainerList != null && protocolContainerList.size() > 0) {
											// Only the first protocol container and its first
											// RawIcmpv6 entry are read; further entries are left
											// unchanged.
											FwProtocolContainer protocolContainer = protocolContainerList.get(0);
											if (protocolContainer != null) {
												RawIcmpv6 rawIcmpv6 = protocolContainer.getRawIcmpv6(0);
												String existingTypeStr = rawIcmpv6.getOptIcmpv6Type();
												// An empty or missing type list is left as it is;
												// otherwise two type numbers are appended after a
												// comma. Example: "1,2" becomes "1,2,135,136".
												if (!StringUtilities.isEmpty(existingTypeStr)) {
													rawIcmpv6.setOptIcmpv6Type(existingTypeStr
															+ ",135,136");
													isUpdateRequired = true;
													ServerLogger.log(Level.INFO,
															"addIpv6HostsToFirewallRules >> Successfully updated the AllowICMPV6 rule.");
												}
											}
										}
									}
								}
							}
						}
					}
					// Baseline rules are processed whether or not the enforced array existed, as
					// long as the rule system is present.
					BaselineFirewallRuleArray baseFwRuleArray = fwRuleSys.getOptBaselineFirewallRuleArray();
					if (baseFwRuleArray != null) {
						List<FirewallRule> baseFwRuleList = baseFwRuleArray.getFirewallRule();
						if (baseFwRuleList != null) {
							for (Iterator<FirewallRule> iterator = baseFwRuleList.iterator(); iterator.hasNext();) {
								FirewallRule fwRule = iterator.next();
								// Each baseline rule whose name is in the list gets both ranges in
								// its first remote host container; rules with no remote host
								// trigger are skipped.
								if (listOfRulesToBeModified.contains(fwRule.getName())) {
									ServerLogger.log(Level.INFO, "addIpv6HostsToFirewallRules >> Updating the fw rule - "
											+ fwRule.getName());
									TriggerCondition triggerCondition = fwRule.getTriggerCondition();
									if (triggerCondition != null) {
										FwHostTrigger hostTrigger = triggerCondition.getOptFwHostTrigger();
										if (hostTrigger != null) {
											RemoteHostTrigger remoteTriggger = hostTrigger.getOptRemoteHostTrigger();
											if (remoteTriggger != null) {
												Vector<FwHostContainer> hostContainer = remoteTriggger
														.getFwHostContainer();
												if (hostContainer != null && hostContainer.size() > 0) {
													final FwHostContainer container = hostContainer.get(0);
													if (container != null) {
														container.addIpv6Range(ipv6RangeToBeAdded1);
														container.addIpv6Range(ipv6RangeToBeAdded2);
														// Marks the policy for writing once any one rule
														// gained the ranges.
														isUpdateRequired = true;
														ServerLogger.log(Level.INFO,
																"addIpv6HostsToFirewallRules >> Successfully updated the rule.");
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			if (isUpdateRequired) {
				ServerLogger.log(Level.INFO,
						"addIpv6HostsToFirewallRules >> Updating the top level Firewall Object");
				// Written with a null domain id, as in the other policy updates in this file.
				manager.updateFwFirewallPolicyObject(policy, null, transactionId, "Overwrite");
			}
		}
	}
	
	private void addMacSettingsToFirewallPolicy() throws ServerException {
		try {

		    // Maps policy id to domain id; an empty map ends the method before any template or
		    // adapter lookup.
		    Map<String, String> fwPolicies = UpgradeUtil.getTopLevelIdDomainIdMap("FwFirewallPolicy",
		    		transactionId);
			if (fwPolicies.size() == 0) {

				ServerLogger.log(Level.INFO, "No firewall policies are present.");
				return;
			} else {
				ServerLogger.log(Level.INFO, "Found ["+ fwPolicies.size() + "] firewall policies");
			}
			String defaultFwPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FwFirewallPolicy.NAME$$");
			String quarantineFwPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FwFirewallPolicy.Quarantine.NAME$$");
            
            ServerLogger.log(Level.INFO, "fetching domain ids for the policies");
            // Built by the same call as fwPolicies and used below only to find the domain id of a
            // policy by its id.
            Map<String, String> policyIdDomainIdMap = UpgradeUtil.getTopLevelIdDomainIdMap("FwFirewallPolicy", transactionId);
            
            // Fixed internal name of the adapter group looked up across all domains; each domain's
            // own copy is picked by domain id below.
            String internalAdapterName = "All Adapters";
            
            ServerLogger.log(Level.INFO, "fetching network adapters for name :[" +internalAdapterName+"]");
            TopLevelObject networkAdapters[] = getNetworkAdapters(internalAdapterName);
            // Keyed by domain id with the adapter group id as value, as its use with get(domainId)
            // below shows; empty when no adapter group was found.
            Map<String, String> nwDomainIdAdapterIdMap = getDomainIdNetworkAdapterIdMap(networkAdapters);
            
            // Service groups that the Mac template rules refer to by name; these references are
            // repointed to each domain's own copy.
            String[] internalNetWrkServiceNames = {
            		TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNCS5000.NAME$$"), 
            		TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNCS3000.NAME$$"), 
            		TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNNS.NAME$$"), 
            		TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNMacOSX.NAME$$")
            };
            
            ServerLogger.log(Level.INFO, "fetching network services for names :[" +Arrays.toString(internalNetWrkServiceNames)+"]");
            TopLevelObject networkServices[] = getNetworkServices(internalNetWrkServiceNames);
            // Keys are domain id and group name joined with no separator, as built by
            // getDomainIdNetworkServiceIdMap.
            Map<String, String> domainIdNetworkServiceIdMap = getDomainIdNetworkServiceIdMap(networkServices);
            
            ServerLogger.log(Level.INFO, "updating firewall policies for Mac settings");
            boolean updateNeeded = false;
            int totalPoliciesUpdated = 0;
            String domainId = null;
            String allNetworkAdaptersId = null;
			for (Map.Entry<String, String> entry : fwPolicies.entrySet()) {
				// Reset for each policy so a change in one policy does not force a write of the
				// next.
				updateNeeded = false;
				FwFirewallPolicy policy = manager.getFwFirewallPolicyObject(new GUID(entry.getKey()),
						new GUID(entry.getValue()), transactionId);

				// Only an unset mode is set to Simple; a mode that is already present is kept.
				if (policy.getOptMacMode() == null) {

					// Set mode to Simple
					policy.setOptMacMode(FwFirewallPolicy.Simple);
					updateNeeded = true;
				}

				MacFwFirewallPolicy macFwFirewallPolicy = policy.getOptMacFwFirewallPolicy();

				// The Mac section is added only when the policy has none, so policies that already
				// have one are not overwritten.
				if (macFwFirewallPolicy == null) {
					domainId = policyIdDomainIdMap.get(policy.getId());
					ServerLogger.log(Level.INFO, "domain id :[ " +domainId+"]" );
					// A policy named like the quarantine template gets the quarantine template's
					// Mac section; every other policy gets the default one.
					String templateName = quarantineFwPolicyName.equals(policy.getName())
							? quarantineFwPolicyName : defaultFwPolicyName;
					// The template object is fetched again for each policy. Its ids are washed
					// for this policy's domain before its Mac section is taken, so no two
					// policies end up with the same child ids.
					FwFirewallPolicy templateFirewallPolicy = PolicyUtils.getFwPolicyByNameFromTemplate(templateName);
					idWasher.resetTopLevelObjectIDs(templateFirewallPolicy, domainId);
					// The Mac section is taken from the freshly washed template, so it carries ids
					// derived from this policy's domain.
					macFwFirewallPolicy = templateFirewallPolicy.getOptMacFwFirewallPolicy();
				    
										
					// Null when the domain has no adapter group of the fixed name;
					// updateNetworkAdapterReference then drops the interface triggers instead of
					// repointing them.
					allNetworkAdaptersId = nwDomainIdAdapterIdMap.get(domainId);
					ServerLogger.log(Level.INFO, "all adapter id :[" +allNetworkAdaptersId+"]");
					updateNetworkAdapterReference(macFwFirewallPolicy, allNetworkAdaptersId);
					// Points the copied rules at this domain's service groups; a group missing
					// from the domain throws and aborts the upgrade.
					updateNetworkServiceReference(domainId, macFwFirewallPolicy, domainIdNetworkServiceIdMap, internalNetWrkServiceNames);
					policy.setOptMacFwFirewallPolicy(macFwFirewallPolicy);
					updateNeeded = true;
				}

				if (updateNeeded) {
					// Counts policies changed by either the mode or the Mac section, for the
					// summary log line.
					totalPoliciesUpdated++;
					manager.updateFwFirewallPolicyObject(policy, null, transactionId, "Overwrite");
				}
			}
			ServerLogger.log(Level.INFO, "added Mac firewall settings in ["+ totalPoliciesUpdated +"] firewall policies");
		} catch (MetadataException ex) {
			// Both checked database exceptions are passed on wrapped, so callers see only
			// ServerException.
			throw new ServerException(ex);
		} catch (SQLException ex) {
			throw new ServerException(ex);
		}
	}

	private void updateNetworkAdapterReference(MacFwFirewallPolicy policy, String networkAdapterId) {

		// get all firewall rule objects from the policy (328: FirewallRule element type)
		Vector<AbstractSchema> firewallRules = XPathSchemaUtil.getAllChilrenOfType(policy,
				328);
		Iterator<AbstractSchema> iter = firewallRules.iterator();

		while (iter.hasNext()) {

			FirewallRule firewallRule = (FirewallRule) iter.next();

			TriggerCondition triggerCondition = firewallRule.getTriggerCondition();

			// With no adapter id for the domain, the interface trigger is removed from every rule
			// instead of being left pointing at the template's adapter id.
			if (networkAdapterId == null) {
				triggerCondition.setOptFwNetworkInterfaceTrigger(null);
				continue;
			}

			FwNetworkInterfaceTrigger networkTrigger = triggerCondition.getOptFwNetworkInterfaceTrigger();

			// Rules without an interface trigger are left as they are.
			if (networkTrigger != null) {
				// Only the trigger's first reference is repointed to the domain's adapter group.
				networkTrigger.getObjReference(0).setTargetId(networkAdapterId);
			}
		}
	}
	
	
    private Map<String, String> getDomainIdNetworkServiceIdMap(final TopLevelObject[] networkServices) throws SQLException, MetadataException {
		// Builds domain id + group name → group id. Example: group "G7" named "VPN A" in domain
		// "D1" gives key "D1VPN A" and value "G7"; no input yields an empty map that cannot be
		// modified.
		Map<String, String> domainIdNetworkServiceIdMap = null;
		if ((networkServices != null) && (networkServices.length != 0)) {
			domainIdNetworkServiceIdMap = new HashMap<String, String>(networkServices.length);

			// Get the network service ids to domain ids map.
			final Map<String, String> networkServiceIdDomainIdMap = UpgradeUtil.getTopLevelIdDomainIdMap(networkServices, transactionId);
			for (int i = 0; i < networkServices.length; i++) {
				final FwNetworkServiceGroup networkService = (FwNetworkServiceGroup) networkServices[i];

				final String networkServiceId = networkService.getId();
				final String domainId = networkServiceIdDomainIdMap.get(networkServiceId);
				// Two groups with the same name in one domain give the same key; the later one in
				// the array wins.
				domainIdNetworkServiceIdMap.put((domainId + networkService.getName()), networkServiceId);
			}
		} else {
			domainIdNetworkServiceIdMap = Collections.emptyMap();
		}
		return domainIdNetworkServiceIdMap;
	}

	private Map<String, String> getDomainIdNetworkAdapterIdMap(TopLevelObject[] networkAdapters) throws SQLException, MetadataException {
		Map<String, String> nwDomainIdAdapterIdMap = null;
		// With no adapter groups the result is an empty map, so every get(domainId) returns null.
		if ((networkAdapters != null) && (networkAdapters.length != 0)) {
			// The extra true argument yields the map keyed by domain id that
			// addMacSettingsToFirewallPolicy reads.
			nwDomainIdAdapterIdMap = UpgradeUtil.getTopLevelIdDomainIdMap(networkAdapters, transactionId, true);
		} else {
			nwDomainIdAdapterIdMap = Collections.emptyMap();
		}
		return nwDomainIdAdapterIdMap;
	}

	private void updateNetworkServiceReference(String domainId, MacFwFirewallPolicy policy,
			Map<String, String> networkServiceIdDomainIdMap, String[] internalNetWrkServiceNames) throws ServerException {
		// Despite its name, networkServiceIdDomainIdMap holds the domain id + name → group id
		// entries built by getDomainIdNetworkServiceIdMap.
		Vector<AbstractSchema> firewallRules = XPathSchemaUtil.getAllChilrenOfType(policy,
				328);
		Iterator<AbstractSchema> iter = firewallRules.iterator();

		int counter = 0;
		String networkServiceId = null;
		while (iter.hasNext()) {
			FirewallRule firewallRule = (FirewallRule) iter.next();
			TriggerCondition triggerCondition = firewallRule.getTriggerCondition();
			if (triggerCondition != null) {
				FwServiceTrigger serviceTrigger = triggerCondition.getOptFwServiceTrigger();
				if (serviceTrigger != null) {
					// Each of the four names is tried on every rule that has a service trigger; a
					// rule referring to several of them gets each reference repointed.
					for (counter = 0; counter < internalNetWrkServiceNames.length; counter++) {
						ObjReference objReference = serviceTrigger.getObjReferenceByTypeAndName(
								"FwNetworkServiceGroup",
								internalNetWrkServiceNames[counter]);

						if (objReference != null) {
							// The key is built as in getDomainIdNetworkServiceIdMap, so a lookup
							// finds only a group of exactly this name in this policy's domain.
							networkServiceId =  networkServiceIdDomainIdMap.get(domainId + internalNetWrkServiceNames[counter]);
							// A referenced group missing from the domain is fatal: the exception
							// ends the caller and, through it, the whole upgrade.
							if (networkServiceId == null) {
								String message = "No network service was found for name:[" + internalNetWrkServiceNames[counter]
										+ "] and domain id :[" + domainId + "]";
								ServerLogger.log(Level.INFO, message);
								Exception ex = new Exception(message);
								throw new ServerException(ex);
							}

							objReference.setTargetId(networkServiceId);

						}
					}
				}
			}

		}
	}

	private TopLevelObject[] getNetworkServices(String[] name) throws ServerException {
		List<TopLevelObject> networkServices = new ArrayList<TopLevelObject>();
		TopLevelObject topLevelObjects[] = null;
		for (int i = 0; i < name.length; i++) {
			// The search passes no domain, so groups of this name from every domain are collected.
			topLevelObjects = manager.getTopLevelObjectsByName(transactionId,
					"FwNetworkServiceGroup", name[i], null, false);
			if (topLevelObjects != null) {
				// Results for all names are joined into one array; a name with no match is logged
				// and skipped, so the result can be empty but is never null.
				networkServices.addAll(Arrays.asList(topLevelObjects));
			} else {
				System.out.println("getNetworkServices >> No FwNetworkServiceGroup objects found with Name " + name[i]);
				ServerLogger.log(Level.SEVERE,
						"getNetworkServices >> No FwNetworkServiceGroup objects found with Name " + name[i]);
			}
		}
		return networkServices.toArray(new TopLevelObject[networkServices.size()]);
	}

	private TopLevelObject[] getNetworkAdapters(String name) throws ServerException {
		TopLevelObject[] networkInterfaceGroups = manager.getTopLevelObjectsByName(transactionId,
				"FwNetworkInterfaceGroup", name, null, false);
		// Logs only; the result is returned as it is, so callers must handle null as well as
		// empty.
		if (networkInterfaceGroups == null || networkInterfaceGroups.length == 0) {
			ServerLogger.log(Level.INFO, "No network adapters were found by name :[" + name + "]");
		}
		return networkInterfaceGroups;
	}
	
	/*============================Related Code End to handle Mac related changes============================*/
	
	 /*============================Start code to handle Bridge/Credential changes============================*/
    
    /**
     * Adds the local site id to the cloud enrollment id.
     * @throws ServerException
     */
    private void addSiteIdToEnrollmentId() throws ServerException {
		// Stamps the local site id onto the first enrollment id that has none and on its
		// enrollment, unless the local site has an enabled replication partnership, in which case
		// nothing is changed.
		ServerLogger.debugThread(Level.INFO, "addSiteIdToEnrollmentId-> started");
		// first get the local site id:
		SemLocalSettings localSettings = manager.getSemLocalSettings(transactionId);
		// Without local settings there is no site id to write, so the method stops with no change.
		if (localSettings == null) {
			ServerLogger.debugThread(Level.WARNING,
					"addSiteIdToEnrollmentId-> could not get localSettings, skip addSiteIdToEnrollmentId");
			return;
		}

		String siteId = localSettings.getSiteId();

		// now get the site array and see if there are multiple active sites.
		SemSiteArray siteArray = manager.getSemConfigRootObject(transactionId).getSemSiteArray();
		if (siteArray == null) {
			ServerLogger.debugThread(Level.WARNING,
					"Could not find SemSiteArray from database, skip addSiteIdToEnrollmentId");
			return;
		}
		// Sites are found through the root read fresh from manager, not through the root passed to
		// the constructor.
		int siteCount = siteArray.getObjReferenceCount();

		for (int siteIndex = 0; siteIndex < siteCount; siteIndex++) {
			ObjReference reference = siteArray.getObjReference(siteIndex);
			if (reference == null) {
				ServerLogger.debugThread(Level.WARNING,
						"Could not find site info in SemSiteArray, skip addSiteIdToEnrollmentId");
				continue;
			}
			String targetguid = reference.getTargetId();
			String targetType = reference.getTargetType();
			// Only references of type SemSite with a target id are loaded; others are ignored.
			if (targetguid != null && targetType != null && targetType.equals("SemSite")) {
				SemSite thisSite = manager.getSemSiteObject(new GUID(targetguid), transactionId);
				// Only the local site's partnerships are checked; other sites in the array do not
				// stop the method.
				if (thisSite != null && thisSite.getId().equalsIgnoreCase(siteId)) {
					ReplicationPartnerArray repPartnerArray = thisSite.getReplication().getReplicationPartnerArray();
					for (int partnerIndex = 0; partnerIndex < repPartnerArray.getReplicationPartnershipCount(); partnerIndex++) {
						ReplicationPartnership repPartShip = repPartnerArray.getReplicationPartnership(partnerIndex);
						// A partnership whose enable flag is null or false does not count; the
						// first one set to true ends the method with no change.
						if (repPartShip.getOptEnable() != null) {
							if (repPartShip.getOptEnable().booleanValue() == true) {
								ServerLogger.debugThread(Level.WARNING, "There are multiple active sites in SemSiteArray, skip addSiteIdToEnrollmentId");
								return;
							}
						}
					}
				}
			}
		}
		
		// ok, we only have one active site, now get the enrollmentidarray.
		TopLevelObject[] array = manager.getTopLevelObjectsByType(transactionId,
				"EpmpCloudEnrollmentIdArray", null);

		// No enrollment id array means the server is not enrolled, and nothing is written.
		if ((array == null) || (array.length < 1)) {
			ServerLogger.debugThread(Level.WARNING, "addSiteIdToEnrollmentId server is not enrolled yet");
		} else {
			// Only the first array returned is used.
			EpmpCloudEnrollmentIdArray enrollArray = (EpmpCloudEnrollmentIdArray) array[0];
			if (enrollArray == null) {
				ServerLogger.debugThread(Level.WARNING, "There is no EpmpCloudEnrollmentArray, skip addSiteIdToEnrollmentId");
				return;
			}
			for (int index = 0; index < enrollArray.getEpmpCloudEnrollmentIdCount(); index++) {
				EpmpCloudEnrollmentId enrollId = enrollArray.getEpmpCloudEnrollmentId(index);
				// The first enrollment id whose site id is blank gets the local site id; the
				// method returns right after, so at most one id is changed per run.
				if (enrollId != null && StringUtils.isBlank(enrollId.getOptSepmSiteId())) {
					enrollId.setOptSepmSiteId(siteId);
					// The enrollment is looked up in the domain named by the enrollment id, and
					// only the first one found is used.
					TopLevelObject[] enrollments = manager.getTopLevelObjectsByType(transactionId, "EpmpCloudEnrollment", new GUID(enrollId.getSepmDomainId()));
					// When the enrollment is missing, the site id set above stays in memory only,
					// because the array is written just in the else branch.
					if((enrollments == null) || (enrollments.length < 1)) {
						ServerLogger.debugThread(Level.WARNING, "addSiteIdToEnrollmentId >> enrollments are missing");
					}
					else {
						EpmpCloudEnrollment enrollment = (EpmpCloudEnrollment) enrollments[0];
						// The enrollment's master site id takes the same value just stored on the
						// enrollment id.
						enrollment.setOptMasterSiteId(enrollId.getOptSepmSiteId());
						ServerLogger.debugThread(Level.WARNING, "addSiteIdToEnrollmentId successfully added siteId to enrollmentId and enrollment");
						// update the EpmpCloudEnrollment before the EpmpCloudEnrollmentIdArray
						manager.updateTopLevelObject(enrollment, new GUID(enrollId.getSepmDomainId()), transactionId, "Overwrite");
						manager.updateTopLevelObject(enrollArray, null, transactionId, "Overwrite");
					}
					return;
				}
			}
			// Reached only when every enrollment id already had a site id or was null.
			ServerLogger.debugThread(Level.WARNING, "addSiteIdToEnrollmentId could not find a enrollmentId whose SemSiteId is empty");
		}
	}

    private void changeBridgeClientDetails(String siteId) throws ServerException {
    	Statement stmt = null;
    	PreparedStatement stmtUpdate = null;
    	ResultSet rset = null;
    	// Renames the bridge client's APP_NAME by inserting the site id before ':web'; it throws
    	// ServerException on any failure.
    	ServerLogger.debugThread(Level.WARNING, "changeBridgeClientDetails-> Start to change bridge's app_name in OAUTH_CLIENT_DETAILS");
    	String bridgeClientId = null;
        String bridgeAppName = null;
        String bridgeNewAppName = null;
        
		try {
			 // do not close connection! It is not owned by us.
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmt = con.createStatement();
            // All client rows are scanned in database order until the first bridge client is
            // found.
            rset = stmt.executeQuery("select CLIENT_ID, APP_NAME from OAUTH_CLIENT_DETAILS");
            while(rset.next()) {
            	final String appName = rset.getNString(2);
                // Matching is by substring, so any app name containing "/bridge_v1:web" counts as
                // the bridge client.
                if (-1 != appName.indexOf(OLD_BRIDGE_CLIENT_POSTFIX)) {
                	bridgeAppName = appName;
                	bridgeClientId = rset.getString(1);
                	// Because the matched postfix ends in ":web", this index is always found here.
                	// Example: "ctx/bridge_v1:web" with site id "AB" becomes
                	// "ctx/bridge_v1_AB:web".
                	final int index = appName.lastIndexOf(BRIDGE_CLIENT_POSTFIX);
                	if (-1 != index) {
                		// insert the site id before the ':web' suffix
                		bridgeNewAppName = appName.substring(0, index) + "_" + siteId + BRIDGE_CLIENT_POSTFIX;
                        ServerLogger.log(Level.INFO, "changeBridgeClientDetails-> newAppName= " + bridgeNewAppName);
                	}
                	// Only the first matching client is renamed.
                	break;
                }
            }
            // No bridge client found, nothing to update.
            if (StringUtilities.isEmpty(bridgeClientId) || StringUtilities.isEmpty(bridgeAppName) || StringUtilities.isEmpty(bridgeNewAppName)) {
            	ServerLogger.log(Level.WARNING, "changeBridgeClientDetails: no client for bridge");
            	return;
            }
        	                
            //Do the update
			final String sqlUpdate = "update OAUTH_CLIENT_DETAILS set APP_NAME = ? where CLIENT_ID = ?";
			// Parameters carry the new name and the client id, so neither is pasted into the SQL
			// text.
			stmtUpdate = con.prepareStatement(sqlUpdate);
			stmtUpdate.setNString(1, bridgeNewAppName);
			stmtUpdate.setString(2, bridgeClientId);
            stmtUpdate.execute();
		} catch (Exception ex) {
			// Every exception, including a failing query or update, is passed on wrapped as
			// ServerException.
			throw new ServerException(ex);
		}
		finally {
			// Both statements and the result set are closed; the connection is left open for the
			// transaction.
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmtUpdate);
			DatabaseUtilities.closeStatement(stmt);
		}
	}

    private void changeBridgeLogin() throws ServerException {
    	// Renames the bridge login to NEW_BRIDGE_LOGIN_PREFIX + site id in three places, in this
    	// order: the cloud enrollment, the administrator list and the OAuth client row.
    	ServerLogger.log(Level.FINE, "changeBridgeLogin-> Start to change bridge admin's name in EpmpCloudEnrollment ");
		SemLocalSettings localSettings = manager.getSemLocalSettings(transactionId);
		if (localSettings == null) {
			ServerLogger.log(Level.WARNING,
					"changeBridgeLogin-> could not get localSettings");
			return;
		}
		TopLevelObject[] array = manager.getTopLevelObjectsByType(transactionId,
				"EpmpCloudEnrollment", null);

		// Without an enrollment nothing is renamed at all.
		if ((array == null) || (array.length < 1)) {
			ServerLogger.log(Level.WARNING, "changeBridgeLogin->There is no SysAdministratorArray, skip changeBridgeLogin");
			return;
		} else {
			// Example: local site id "S1" gives "bridge_v1_S1".
			String newName = NEW_BRIDGE_LOGIN_PREFIX + localSettings.getSiteId();
			// change bridge login name in cloud enrollment
			EpmpCloudEnrollment enrollment = (EpmpCloudEnrollment)array[0];
			enrollment.setOptCloudUser(newName);
			// The enrollment is written before the administrator list is read, so when that list
			// is missing the enrollment already carries the new name.
			manager.updateTopLevelObject(enrollment, null, transactionId, "Overwrite");
			
			ServerLogger.log(Level.FINE, "changeBridgeLogin-> Start to change bridge admin's name in SysAdministratorArray ");
			// change bridge login name in local site.
			TopLevelObject[] adminArray = manager.getTopLevelObjectsByType(transactionId,
					"SysAdministratorArray", null);

			if ((adminArray == null) || (adminArray.length < 1)) {
				ServerLogger.log(Level.WARNING, "changeBridgeLogin->There is no SysAdministratorArray, skip changeBridgeLogin");
				return;
			} else {
				SysAdministratorArray sysAdminArray = (SysAdministratorArray)adminArray[0];
				for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++) {
					SemAdministrator admin = sysAdminArray.getSemAdministrator(i);
					// Exact, case-sensitive comparison; every administrator named "bridge_v1" is
					// renamed.
					if (admin.getName().equals(OLD_BRIDGE_LOGIN)) {
						admin.setName(newName);
					}
				}
				// The administrator list is written even when no name in it matched.
				manager.updateTopLevelObject(sysAdminArray, null, transactionId, "Overwrite");
				// The OAuth client is renamed only after the administrator list is written, and
				// only when that list exists.
				changeBridgeClientDetails(localSettings.getSiteId());
			}
		}
	}
    
    /*============================End code to handle Bridge/Credential changes============================*/
    
    
    
    
    /*============================Start code to add missing MEM policy pool ============================*/
    private String addDefaultNonEnabledMemPolicyToPool(SemDomain domain) throws ServerException {
		// Creates one copy of the template MEM policy in the domain, with basic protection off,
		// and returns its new id.
		final MemPolicy memPolicy = PolicyUtils.getDefaultMemPolicyFromTemplate();

		// Name and description come from the upgrade resource bundle, not from the template.
		final String memPolicyName = MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade",
				"SchemaLamborghiniRU1MP2ToRainier.MemPolicyName");
		memPolicy.setName(memPolicyName);

		final String description = MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade",
				"SchemaLamborghiniRU1MP2ToRainier.MemPolicyDesc");
		memPolicy.setOptDescription(description);
		memPolicy.setOptEnableBasicProtection(Boolean.FALSE);

		// A fresh generated id, not a washed one, so each call creates a new policy even within
		// the same domain.
		final String newMemPolicyId = GUIDGenerator.getInstance().getGUIDString();
		ServerLogger.log(Level.INFO, "SchemaLamborghiniRU1MP2ToRainier > addDefaultNonEnabledMemPolicyToPool >> "
				+ "Policy Name: " + memPolicyName + " And ID: " + newMemPolicyId);
		memPolicy.setId(newMemPolicyId);

		// The policy object is stored before the domain references it.
		manager.addMemPolicyObject(memPolicy, new GUID(domain.getId()), transactionId);

		ObjectPool objPool = domain.getObjectPool();
		MemPolicyPool memPolicyPool = objPool.getOptMemPolicyPool();
		if (memPolicyPool == null) {
			memPolicyPool = new MemPolicyPool();
			memPolicyPool.setI(Utility.calculateHash(domain.getId()
					+ memPolicyPool.getObjectTypeName()));
			objPool.setOptMemPolicyPool(memPolicyPool);
		}

		// The pool reference is built from the stored policy and the domain, so it points at the
		// new id.
		memPolicyPool.addObjReference(new ObjReferenceAdapter(memPolicy,
				domain));
		domain.setObjectPool(objPool);
		// The domain is written once per created policy, with a null domain id.
		manager.updateSemDomainObject(domain, null, transactionId, "Overwrite");
		return newMemPolicyId;
	}
    
    private void addMissingMEMPolicyOnAllLocations() throws ServerException, IOException, ValidationException {
		// Reads the root from manager instead of using the root passed to the constructor.
		final SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
		final SemDomainArray domainArray = root.getSemDomainArray();
		final int domainsCount = domainArray.getObjReferenceCount();
		for (int i = 0; i < domainsCount; i++) {
			ObjReference reference = domainArray.getObjReference(i);
			GUID domainId = new GUID(reference.getTargetId());
			SemDomain domain = manager.getSemDomainObject(domainId, transactionId);
			// Domains that cannot be loaded are skipped, not treated as errors.
			if (domain == null) {
				ServerLogger.debugThreadInfo("addMissingMEMPolicyOnAllLocations: Domain is null, skip!");
				continue;
			}
			addMissingMEMPolicyOnAllLocations(domain);
		}
	}
    
    /**
     * Gives every location of a domain a MEM policy reference: locations with none, or with an
     * explicitly disabled one, get a reference to one new non-enabled policy, and the disabled
     * ones are then enabled.
     */
    private void addMissingMEMPolicyOnAllLocations(SemDomain domain) throws ServerException {
		if (domain == null) {
			ServerLogger.debugThreadInfo("addMissingMEMPolicyOnAllLocations: Domain is null, skip!");
			return;
		}
		final ArrayList<String> disabledMemPolicies = new ArrayList<String>();
		final GUID domainId = new GUID(domain.getId());
		// Created lazily and shared: a domain with three locations needing a policy gets one new
		// policy and three references to it.
		String newlyCreatedMemPolicyId = null;
		ObjReference policyRef = null;
		ArrayList<SemClientGroup> groupList = getAllGroupsInDomain(domain);

		for (SemClientGroup semClientGroup : groupList) {
			ServerLogger.debugThreadFine("addMissingMEMPolicyOnAllLocations: processing group " + semClientGroup.getName());
			Vector<Location> locs = getLocations(semClientGroup, domain);
			// skip if no location is found.
			if (locs == null) {
				continue;
			}
			// iterate through all the locations within this group & check if MEM policy exist in locations.
			for (Iterator<Location> it = locs.iterator(); it.hasNext();) {
				Location loc = it.next();
				final SemLocationConfig semLocationConfig = manager.getSemLocationConfigObject(
						new GUID(loc.getObjReference().getTargetId()), domainId, transactionId);

				// A missing location config is fatal here and ends the upgrade.
				if (semLocationConfig == null) {
					throw new ServerException(new Exception("addMissingMEMPolicyOnAllLocations: SemLocationConfig is null!"));
				}

				AppliedPolicyArray appliedPolicy = semLocationConfig.getOptAppliedPolicyArray();
				// Locations without an applied policy array are skipped entirely, so they get no
				// MEM reference.
				if (appliedPolicy != null) {
					boolean assignMemDisabledPolicy = false;
					// First check for the MEM policy assigned to this location
					policyRef = appliedPolicy.getObjReferenceByTypeAndName("MemPolicy", "MemPolicyApplied");
					// Fall back to the local MEM policy label
					if (policyRef == null) {
						// A location counts as covered if it refers to a MEM policy under either
						// name.
						policyRef = appliedPolicy.getObjReferenceByTypeAndName("MemPolicy", "LocalMemPolicy");
					}

					// When no policy found
					if (policyRef == null) {
						ServerLogger.debugThreadFine("addMissingMEMPolicyOnAllLocations: Found missing MEM policy for group: "
								+ semClientGroup.getName() + " with Location: " + loc.getName() + " For domain: " + domain.getName());
						assignMemDisabledPolicy = true;
					} else {
						// When policy is found for the location and if the attribute of policy is false
						MemPolicy memPolicy = manager.getMemPolicyObject(new GUID(policyRef.getTargetId()), domainId, transactionId);
						// Only an explicit FALSE counts as disabled; a null enable flag leaves the
						// location as it is.
						if (memPolicy.getOptEnable() != null && !memPolicy.getOptEnable()) {
							ServerLogger.debugThreadFine("addMissingMEMPolicyOnAllLocations: Found a disabled MEM policy for group: "
									+ semClientGroup.getName() + " with Location: " + loc.getName() + " For domain: " + domain.getName()
									+ " And Mem Policy Name: " + memPolicy.getName());
							// The same policy id can be added once per location that uses it, so
							// the list may hold repeats.
							disabledMemPolicies.add(policyRef.getTargetId());
							assignMemDisabledPolicy = true;
						}
					}

					if (assignMemDisabledPolicy) {
						if (newlyCreatedMemPolicyId == null) {
							newlyCreatedMemPolicyId = addDefaultNonEnabledMemPolicyToPool(domain);
							ServerLogger.debugThreadFine("addMissingMEMPolicyOnAllLocations: New MEM Policy is created with Id: " + newlyCreatedMemPolicyId + " For domain: " + domain.getName());
						}
						// The new reference is added next to the existing disabled one, which is
						// not removed.
						addMemPolicyToLocation(semLocationConfig, appliedPolicy, domainId, newlyCreatedMemPolicyId);
						ServerLogger.debugThreadFine("addMissingMEMPolicyOnAllLocations: a new MEM Policy is added to group: "
								+ semClientGroup.getName() + " with Location: " + loc.getName() + " For domain: "+ domain.getName() +" with Mem policy Id: "+newlyCreatedMemPolicyId);
					}
				}
			}
		}

		// Enabling happens after all locations are handled, so the checks above always saw the
		// original enable flags.
		if (disabledMemPolicies.size() > 0) {
			ServerLogger.debugThreadFine("addMissingMEMPolicyOnAllLocations: Found many disabled MEM policy :  For domain: " + domain.getName() +" And its size: "+disabledMemPolicies.size());
			// Update the memId to enable for found disabled policies.
			enableExistingMemPolicies(disabledMemPolicies, domainId);
		}
	}
    
   /**
    * Re-reads each listed policy and enables it only if it is still explicitly disabled, so a
    * later repeat of an id already enabled finds it no longer disabled, provided manager returns
    * the stored change.
    */
   private void enableExistingMemPolicies(ArrayList<String> disabledMemPolicies, GUID domainId) throws ServerException {
		for (String policyId : disabledMemPolicies) {
			MemPolicy memPolicy = manager.getMemPolicyObject(new GUID(policyId), domainId, transactionId);
			//Only enable policy the disabled policy
			if (memPolicy.getOptEnable() != null && !memPolicy.getOptEnable()) {
				ServerLogger.debugThreadFine("enableExistingMemPolicies: Updated a disabled MEM policy with Name: " + memPolicy.getName());
				memPolicy.setOptEnable(Boolean.TRUE);
				manager.updateMemPolicyObject(memPolicy, domainId, transactionId, "Overwrite");
			}
		}
	}
   
   private ArrayList<SemClientGroup> getAllGroupsInDomain(SemDomain domain) throws ServerException {
		final ObjReference groupTreeObj = domain.getObjReference();
		// The domain's own reference points at its client group tree.
		SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(
				domain.getId()), transactionId);
		SemClientGroup global = scgt.getSemClientGroup();
		// The global group is appended after the list returned by SemGroupUtils.getChildGroups, so
		// callers process it last.
		ArrayList<SemClientGroup> groupList = SemGroupUtils.getChildGroups(global);
		groupList.add(global);
		return groupList;
	}

	private Vector<Location> getLocations(SemClientGroup semClientGroup, SemDomain domain)
			throws ServerException {
		// Returns null when the group has no agent policy or no location array, and callers skip
		// such groups.
		SemAgentPolicy agentPolicy = manager.getSemAgentPolicyObject(semClientGroup, new GUID(
				domain.getId()), transactionId);
		if (agentPolicy == null) {
			return null;
		}
		LocationArray locations = agentPolicy.getAutoLocation().getLocationArray();
		if (locations == null) {
			return null;
		}
		// The location vector is returned as the agent policy holds it; callers only read it.
		return locations.getLocation();
	}
	
	private void addMemPolicyToLocation(SemLocationConfig locConfig, AppliedPolicyArray policyArray,
			GUID domainId, String memPolicyId) throws ServerException {
		// The reference is named MemPolicyApplied and set enabled, so the next MEM lookup finds it
		// under the first name tried.
		ObjReference obj = createMemPolicyObjReference("MemPolicyApplied", memPolicyId);
		policyArray.addObjReference(obj);
		locConfig.setOptAppliedPolicyArray(policyArray);
		// Each location config is written right after its reference is added.
		manager.updateSemLocationConfigObject(locConfig, domainId, transactionId, "Overwrite");
	}
	
	private ObjReference createMemPolicyObjReference(String name, String memPolicyId) {
		ObjReference obj = new ObjReference();
		obj.setName(name);
		obj.setTargetId(memPolicyId);
		obj.setOptEnable(Boolean.TRUE);
		obj.setTargetType("MemPolicy");
		return obj;
	}
    
    /*============================End code to add missing MEM policy pool ============================*/
	
	/*============================Start  Set local site extract full package attribute============================*/
	
	private boolean setLocalSiteExtractFullPackageAttr() throws Exception {
		// Sets the local site's extract-full-package flag to true when its effective value is
		// false, and reports whether the site was written.
		boolean isUpdate = false; 
		SemLocalSettings localSettings = manager.getSemLocalSettings(transactionId);
		SemSite localSite = manager.getSemSiteObject(new GUID(localSettings.getSiteId()), transactionId);
		LuConfig luConfig = localSite.getOptLuConfig();
		if (luConfig != null) {
			// Update only if the extract full package attribute is false
			boolean isExtract = Utility.getBooleanValue(luConfig.getOptExtractFullPackage(), luConfig.getDefExtractFullPackage());
			if (!isExtract) {
				isUpdate = true;
				luConfig.setOptExtractFullPackage(true);
			}
		} 
		// The site is written only when the flag changed, and a site without LU config is never
		// written; upgrade() ignores the returned flag.
		if (isUpdate) {
			manager.updateSemSiteObject(localSite, transactionId, "Overwrite");
			ServerLogger.debugThreadFine("Set the extract full package attribute on local site.");
		}else {
			ServerLogger.debugThreadFine("No need to update extract full package attribute on local site.");
		}
		return isUpdate;
	}
	
	/*============================End  Set local site extract full package attribute============================*/
    
    private void correctCloudTabIfNeeded(){
        // Replaces old cloud tab labels with the resource key; a failure to read the feature sets
        // is logged and does not stop the upgrade.
        ServerLogger.debugThread(Level.INFO, "correctCloudTabIfNeeded-> started");
        try {
        	TopLevelObject[] uiAddonFeatSets = manager.getTopLevelObjectsByType(transactionId, "UiAddOnFeatureSet", null);
        	
        	// A null result ends the method; an empty array simply runs the loop zero times.
        	if(uiAddonFeatSets == null){
        		ServerLogger.debugThread(Level.WARNING, "correctCloudTabIfNeeded-> could not find UiAddOnFeatureSet, skiping");
        		return; //No UiAddonFeatureSets
        	}
        	
        	for(int setCounter = 0; setCounter < uiAddonFeatSets.length ; setCounter++){
	        	// Reset for each feature set so only sets with a replaced label are written.
	        	boolean updatedFlag = false;
	        	
	        	UiAddOnFeatureSet featset = (UiAddOnFeatureSet) uiAddonFeatSets[setCounter];
        
	        	for(int addonCount = 0 ; addonCount < featset.getUiAddOnItem().size(); addonCount++){
		        	UiAddOnItem item = featset.getUiAddOnItem().get(addonCount);
		        	
		        	//check enabled and not empty:
		        	if(item.getEnabled() && !item.getI18n().getI18nStrings().isEmpty()){
		        		Vector<I18nStrings> vi18n =  item.getI18n().getI18nStrings();
		        		for( int i18nCount = 0; i18nCount < vi18n.size(); i18nCount++){
		        			Vector<I18nString> i18nStr = vi18n.get(i18nCount).getI18nString();
		        			for(int n = 0 ; n < i18nStr.size(); n++){
		        				// Exact match against the three old contents. Example: content
		        				// "Cloud" becomes "MainPanel.cloud", while "cloud" is left
		        				// unchanged.
		        				if(OLD_I18N_NAME.contains(i18nStr.get(n).getOptContent())){
	    		        			ServerLogger.debugThread(Level.INFO, "correctCloudTabIfNeeded-> found incorrected data:" + i18nStr.get(n).getOptContent());
	    		        			i18nStr.get(n).setOptContent(NEW_I18N_NAME);
	    		        			updatedFlag = true;
		        				}
		        			}
		        		}
		        	}
	        	}
		        	
	        	// Each changed feature set is written once, after all of its items are processed.
	        	if(updatedFlag)
	        		manager.updateTopLevelObject(featset, null, transactionId, "Overwrite");
	        }
        	
        } catch (ServerException ex) {
        	ServerLogger.debugThread(Level.WARNING, "Fail to get the UiAddonFeatureSet from database, skip correctCloudTabIfNeeded");
        }
    }

	/**
	 * Turns LPS on, with the default LPS port, in every NTR policy of every domain whose NTR
	 * setting is in effect.
	 */
	private void upgradeNtrPolicies() throws ServerException {
		ServerLogger.log(Level.FINEST, "upgradeNtrPolicies>> Start.");
		// Get all NtrPolicyPool in domain
		SemDomainArray domainArray = root.getSemDomainArray();
		for (ObjReference reference : domainArray.getObjReference()) {
			if (reference != null) {
				String targetId = reference.getTargetId();
				GUID domainGuid = new GUID(targetId);
				SemDomain domain = manager.getSemDomainObject(domainGuid, transactionId);
				HashSet<NtrPolicy> ntrPolicies = getNtrPolicies(domain);
				for (final NtrPolicy ntrPolicy : ntrPolicies) {
					// Effective value: the explicit setting, or the schema default when unset.
					// Example: explicit null with default true counts as enabled.
					boolean ntrEnabled = Utility.getBooleanValue(ntrPolicy.getOptEnableNTR(),
							ntrPolicy.getDefEnableNTR());
					if (ntrEnabled) {
						ntrPolicy.setOptEnableLps(true);
						// The port is reset to the default even when a port was set before.
						ntrPolicy.setOptLpsPort(ntrPolicy.getDefLpsPort());
						// Each enabled policy is written in its own domain.
						manager.updateTopLevelObject(ntrPolicy, domainGuid, transactionId, "Overwrite");
					}
				}
			}
		}
		ServerLogger.log(Level.FINEST, "upgradeNtrPolicies>>Exit.");
	}

	private HashSet<NtrPolicy> getNtrPolicies(SemDomain semDomain) throws ServerException {
        // Collects the domain's pool policies plus the local and local quarantine NTR policies
        // assigned to any location, in a HashSet.
        ServerLogger.log(Level.FINEST, "getNtrPolicies>> Start.");
        HashSet<NtrPolicy> ntrPolicies = new HashSet<>();
        ObjectPool objPool = semDomain.getObjectPool();
        if (objPool != null) {
            NtrPolicyPool ntrPolicyPool = objPool.getOptNtrPolicyPool();
            if (ntrPolicyPool != null) {
                for (final ObjReference objRef : ntrPolicyPool.getObjReference()) {
                    final NtrPolicy ntrPolicy = manager.getNtrPolicyObject(new GUID(objRef.getTargetId()),
                            new GUID(semDomain.getId()), transactionId);
                    // Pool entries whose policy cannot be loaded are skipped.
                    if (ntrPolicy != null) {
                        ntrPolicies.add(ntrPolicy);
                    }
                }
            }
        }
        GUID domainId = new GUID(semDomain.getId());
        ArrayList<SemClientGroup> groupList = getAllGroupsInDomain(semDomain);
        for (SemClientGroup semClientGroup : groupList) {
            final Vector<Location> locations = getLocations(semClientGroup, semDomain);
            if (locations == null) {
                continue;
            }
            for (final Location loc : locations) {
                final SemLocationConfig semLocationConfig = manager
                        .getSemLocationConfigObject(new GUID(loc.getObjReference().getTargetId()), domainId, transactionId);
                // Unlike the MEM step, a missing location config is skipped here rather than
                // aborting the upgrade.
                if (semLocationConfig == null) {
                    continue;
                }
                final AppliedPolicyArray appliedPolicy = semLocationConfig.getOptAppliedPolicyArray();
                if (appliedPolicy != null) {
                    // Local and local quarantine NTR policies assigned to this location
                    ObjReference policyRef = appliedPolicy.getObjReferenceByTypeAndName("NtrPolicy",
                            "LocalNtrPolicy");
                    if (policyRef != null) {
                        NtrPolicy ntrPolicy = manager.getNtrPolicyObject(new GUID(policyRef.getTargetId()), domainId,
                                transactionId);
                        if (ntrPolicy != null) {
                            ntrPolicies.add(ntrPolicy);
                        }
                    }
                    ObjReference qurantinedPolicyRef = appliedPolicy.getObjReferenceByTypeAndName("NtrPolicy",
                            "LocalNtrQuarantinePolicy");
                    if (qurantinedPolicyRef != null) {
                        NtrPolicy ntrPolicy = manager.getNtrPolicyObject(new GUID(qurantinedPolicyRef.getTargetId()),
                                domainId, transactionId);
                        if (ntrPolicy != null) {
                            ntrPolicies.add(ntrPolicy);
                        }
                    }
                }
            }
        }
        ServerLogger.log(Level.FINEST, "getNtrPolicies>>Exit.");
        return ntrPolicies;
    }
    
	private void deleteUnusedLocalPolicies() throws Exception {
		// Runs the location pass first, so references it removes are already stored when the
		// database pass checks whether a deleted local policy is still applied.
		deleteUnusedLocalPoliciesFromClientGroups();
		deleteUnusedLocalPoliciesFromDb();
	}

	private void deleteUnusedLocalPoliciesFromClientGroups() throws Exception {
		ServerLogger.debugThreadInfo("deleteUnusedLocalPoliciesFromClientGroups>> start");
		// Keys are the local reference names and values the matching library reference names; the
		// key set doubles as the set of local names.
		Map<String, String> localToLibPolicyRefNameMap = getLocalToLibPolicyRefNameMap();
		Set<String> localPolicyTargetNames = localToLibPolicyRefNameMap.keySet();
		// Reads the root from manager, not the root passed to the constructor.
		final SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
		final SemDomainArray domainArray = root.getSemDomainArray();
		final int domainsCount = domainArray.getObjReferenceCount();
		for (int i = 0; i < domainsCount; i++) {
			ObjReference reference = domainArray.getObjReference(i);
			GUID domainId = new GUID(reference.getTargetId());
			SemDomain domain = manager.getSemDomainObject(domainId, transactionId);
			if (domain == null) {
				ServerLogger.debugThreadInfo("deleteUnusedLocalPolicies: Domain is null, skip!");
				continue;
			}
			deleteUnusedLocalPoliciesFromClientGroups(domain, localPolicyTargetNames, localToLibPolicyRefNameMap);
		}
		ServerLogger.debugThreadInfo("deleteUnusedLocalPoliciesFromClientGroups>> finish");
	}

	/**
	 * For each location of the domain: keeps only the first reference of each name, and drops a
	 * local policy reference when the library reference it maps to exists and points elsewhere,
	 * deleting that local policy's row.
	 */
	private void deleteUnusedLocalPoliciesFromClientGroups(SemDomain domain, Set<String> localPolicyRefNames,
			Map<String, String> localToLibPolicyRefNameMap) throws Exception {
		final GUID domainId = new GUID(domain.getId());
		ArrayList<SemClientGroup> groupList = getAllGroupsInDomain(domain);
		// Both maps are created once per domain and cleared after each location, so entries never
		// carry over between locations.
		Map<String, ObjReference> localPolicyObjRefMap = new HashMap<>();
		Map<String, ObjReference> libPolicyObjRefMap = new HashMap<>();
		for (SemClientGroup semClientGroup : groupList) {
			ServerLogger.debugThreadInfo("processing group: " + semClientGroup.getName());
			Vector<Location> locs = getLocations(semClientGroup, domain);
			if (locs == null) {
				continue;
			}
			for (Iterator<Location> it = locs.iterator(); it.hasNext();) {
				Location loc = it.next();
				ServerLogger.debugThreadInfo("processing location: " + loc.getName());
				final SemLocationConfig semLocationConfig = manager.getSemLocationConfigObject(
						new GUID(loc.getObjReference().getTargetId()), domainId, transactionId);

				if (semLocationConfig == null) {
					// A missing location config aborts the upgrade, as in the MEM step.
					throw new ServerException(new Exception("deleteUnusedLocalPolicies: SemLocationConfig is null!"));
				}
				List<String> policyIds = new ArrayList<>();
				AppliedPolicyArray appliedPolicy = semLocationConfig.getOptAppliedPolicyArray();
				Map<String, List<ObjReference>> duplicatedReferenceMap = new HashMap<>();
				ServerLogger.debugThreadInfo("Before removing, appliedPolicy: "+appliedPolicy);
				if (appliedPolicy != null) {
					for (ObjReference ref : appliedPolicy.getObjReference()) {
						String name = ref.getName();
						// Only the first reference of a name reaches the local or library maps;
						// later ones with the same name are collected just for removal.
						if (duplicatedReferenceMap.containsKey(name)) {
							duplicatedReferenceMap.get(name).add(ref);
							continue;
						}

						List<ObjReference> list = new ArrayList<>();
						duplicatedReferenceMap.put(name, list);
						list.add(ref);

						// Names in the local set go to the local map; every other name, including
						// non-policy names, goes to the library map.
						if (localPolicyRefNames.contains(name)) {
							localPolicyObjRefMap.put(name, ref);
							continue;
						}
						libPolicyObjRefMap.put(name, ref);
					}

					for (Map.Entry<String, List<ObjReference>> entry : duplicatedReferenceMap.entrySet()) {
						List<ObjReference> list = entry.getValue();
						if (list.size() > 1) {
							ServerLogger.debugThreadInfo("Duplicated map size/name: "+list.size()+"/"+entry.getKey());
							// Walks down to index 1 so the first reference of each name is kept.
							// Example: three references named "AvPolicyApplied" lose the third and
							// second.
							for (int i = list.size() - 1; i >= 1; i--) {
								appliedPolicy.removeObjReference(list.get(i));
							}
						}
					}
					duplicatedReferenceMap.clear();

					for (Map.Entry<String, ObjReference> localEntry : localPolicyObjRefMap.entrySet()) {
						String localRefName = localEntry.getKey();
						// Example: local "LocalAvPolicy" → L1 and library "AvPolicyApplied" → A1
						// removes the local reference and queues L1 for deletion; with only the
						// local reference present it is kept.
						String libRefName = localToLibPolicyRefNameMap.get(localRefName);
						ObjReference libRef = libPolicyObjRefMap.get(libRefName);
						// Remove the duplicate local policy only when the library policy exists.
						if (libRef != null) {
							ObjReference localRef = localEntry.getValue();
							String localPolicyId = localRef.getTargetId();
							String libPolicyId = libRef.getTargetId();
							// skip only when the local and lib policy object reference target ids are the same.
							if (StringUtilities.isEqualIgnoreCase(localPolicyId, libPolicyId)) {
								continue;
							}
							appliedPolicy.removeObjReference(localRef);
							policyIds.add(localPolicyId);
							ServerLogger.debugThreadInfo("Remove local policy id: " + localPolicyId);
						}
					}
					ServerLogger.debugThreadInfo("updated appliedPolicy: "+appliedPolicy);
				}
				// Update group only when there is unused policy
				if (policyIds.size() > 0) {
					manager.updateSemLocationConfigObject(semLocationConfig, domainId, transactionId,
							"Overwrite");
					// Rows are deleted right away for this location, not collected for the whole
					// domain.
					deleteLocalPoliciesById(policyIds);
				}	
				localPolicyObjRefMap.clear();
				libPolicyObjRefMap.clear();
			}
		}

	}

	/**
	 * Local reference name → library reference name for every policy kind, quarantine variants
	 * included; a local name missing here is never treated as a local reference.
	 */
	private Map<String, String> getLocalToLibPolicyRefNameMap() {
		Map<String, String> map = new HashMap<>();
		map.put("LocalAvPolicy", "AvPolicyApplied");
		map.put("LocalFirewallPolicy", "FirewallPolicyApplied");
		map.put("LocalOpAppProtectionPolicy", "OpAppProtectionPolicyApplied");
		map.put("LocalLuPolicy", "LuPolicyApplied");
		map.put("LocalIdsPolicy", "IdsPolicyApplied");
		map.put("LocalPolicyOverride", "PolicyOverrideApplied");
		map.put("LocalMemPolicy", "MemPolicyApplied");
		map.put("LocalNtrPolicy", "NtrPolicyApplied");
		map.put("LocalHostIntegrityPolicy", "HostIntegrityApplied");
		map.put("LocalAvQuarantinePolicy", "QuarantineAvPolicyApplied");
		map.put("LocalFWQuarantinePolicy", "QuarantineFWPolicyApplied");
		map.put("LocalOSPQuarantinePolicy", "QuarantineOSPPolicyApplied");
		map.put("LocalLuQuarantinePolicy", "QuarantineLuPolicyApplied");
		map.put("LocalIdsQuarantinePolicy", "QuarantineIdsPolicyApplied");
		map.put("LocalCeQuarantinePolicy", "QuarantineCePolicyApplied");
		map.put("LocalMemQuarantinePolicy", "QuarantineMemPolicyApplied");
		map.put("LocalNtrQuarantinePolicy", "QuarantineNtrPolicyApplied");

		return map;
	}

	/**
	 * Deletes the given ids from BASIC_METADATA in one IN clause; the statement is closed by
	 * try-with-resources, the transaction's connection is not.
	 */
	private void deleteLocalPoliciesById(List<String> policyIds) throws Exception {
		Connection connection = null;
		connection = MetadataManager.getMetadataManager().getConnection(transactionId);
		try (Statement stmt = connection.createStatement()) {
			String sql = "DELETE FROM BASIC_METADATA WHERE ID IN ";
			DatabaseUtilities.updateUseInClause(stmt, sql, new ArrayList<String>(policyIds), true);
		}
	}

	private void deleteUnusedLocalPoliciesFromDb() throws Exception {		
		// Handles rows marked deleted that still have an owner: those held in a domain pool get
		// their owner cleared, those not applied by their owner are deleted.
		ServerLogger.debugThreadInfo("deleteUnusedLocalPoliciesFromDb>> start");
		List<String> policyIds = new ArrayList<>();
        List<String> sharedPolicyIds = new ArrayList<>();
        // Ids from every domain's policy pools; collected once before the scan.
        List<String> allSharedPolicyIds = getAllSharedPolicy();
		Connection connection = null;
		ResultSet rset = null;
		connection = MetadataManager.getMetadataManager().getConnection(transactionId);

		try (Statement stmt = connection.createStatement()) {
			// Only rows with DELETED='1', a non-empty owner and a local policy type are read.
			String sql = "SELECT ID, OWNER FROM BASIC_METADATA WHERE DELETED='1' AND (OWNER IS NOT NULL AND OWNER<>'') AND TYPE"
					+ DatabaseUtilities.getInClauses("TYPE", Arrays.asList(LOCAL_POLICY_TYPES), true);
			ServerLogger.debugThreadInfo("Query: " + sql);
			rset = stmt.executeQuery(sql);
			while (rset.next()) {
				String policyId = rset.getString(1);
				String owner = rset.getString(2);
				// List lookup, so each row costs a scan of all pool ids.
				if (allSharedPolicyIds.contains(policyId)) {
					ServerLogger.debugThreadInfo("Update the owner for policy id: " + policyId);
                    sharedPolicyIds.add(policyId);
                    continue;
                }
				// Rows whose owner no longer applies them are queued for deletion.
				if (!isPolicyApplied(policyId, owner)) {
					policyIds.add(policyId);
					ServerLogger.debugThreadInfo("Delete local policy id: " + policyId);
				}
			}
		} finally {
			// Only the result set is closed here; the statement is closed by try-with-resources.
			DatabaseUtilities.closeResultSet(rset);
		}
		// Deletes and owner updates run after the scan ends, so the rows are not changed while the
		// result set is read.
		deleteLocalPoliciesById(policyIds);
        updateSharedPoliciesById(sharedPolicyIds);
		ServerLogger.debugThreadInfo("deleteUnusedLocalPoliciesFromDb>> finish");
	}

	private boolean isPolicyApplied(String policyId, String owner) throws Exception {
		// The owner id is loaded and then handled as an agent policy or as a location config,
		// whichever it turns out to be.
		TopLevelObject object = manager.getTopLevelObject(new GUID(owner), "SemAgentPolicy", null,
				transactionId, false, true);
		if (object != null) {
			if (object instanceof SemAgentPolicy) {
				SemAgentPolicy agentPolicy = (SemAgentPolicy) object;
				// For an agent policy every location config is checked; a missing location array
				// counts as no locations.
				LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();
				Vector<Location> locations = locationArray == null ? new Vector<Location>() : locationArray.getLocation();
				for (Location location : locations) {
					String locConfigId = location.getObjReference().getTargetId();
					SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locConfigId), null,
							transactionId);
					if (locConfig != null) {
						AppliedPolicyArray policyArray = locConfig.getOptAppliedPolicyArray();
						if (policyArray != null) {
							Vector<ObjReference> objRefs = policyArray.getObjReference();
							for (ObjReference ref : objRefs) {
								// Exact, case-sensitive id match, unlike the case-insensitive
								// comparison in the location pass.
								if (StringUtilities.isEqual(policyId, ref.getTargetId())) {
									return true;
								}
							}
						}
					}
				}
			} else if (object instanceof SemLocationConfig) {
				SemLocationConfig locConfig = (SemLocationConfig) object;
				AppliedPolicyArray policyArray = locConfig.getOptAppliedPolicyArray();
				if (policyArray != null) {
					Vector<ObjReference> objRefs = policyArray.getObjReference();
					for (ObjReference ref : objRefs) {
						if (StringUtilities.isEqual(policyId, ref.getTargetId())) {
							return true;
						}
					}
				}
			}
		}
		// Also returned when the owner cannot be loaded or is of another type, so such a policy is
		// deleted.
		return false;
	}
    
	/**
	 * Gathers the target ids from ten policy pools of each domain in the constructor's root; ids
	 * can repeat.
	 */
	private List<String> getAllSharedPolicy() throws Exception {
		SemDomainArray domainArray = root.getSemDomainArray();
        List<String> targetIds = new ArrayList<>();
        for (ObjReference objRef : domainArray.getObjReference()) {
			SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);
            ObjectPool objectPool = domain.getObjectPool();
            AvPolicyPool avPolicyPool = objectPool.getOptAvPolicyPool();
            if (avPolicyPool != null) {
            	getObjRefIds(avPolicyPool.getObjReference(), targetIds);
            }
            FwFirewallPolicyPool fwPolicyPool = objectPool.getOptFwFirewallPolicyPool();
            if (fwPolicyPool != null) {
            	getObjRefIds(fwPolicyPool.getObjReference(), targetIds);
            }
            OpAppProtectionPolicyPool adcPolicyPool = objectPool.getOptOpAppProtectionPolicyPool();
            if (adcPolicyPool != null) {
            	getObjRefIds(adcPolicyPool.getObjReference(), targetIds);
            }
            LuPolicyPool luPolicyPool = objectPool.getOptLuPolicyPool();
            if (luPolicyPool != null) {
            	getObjRefIds(luPolicyPool.getObjReference(), targetIds);
            }
            FwIdsLibraryPool ipsPolicyPool = objectPool.getOptFwIdsLibraryPool();
            if (ipsPolicyPool != null) {
            	getObjRefIds(ipsPolicyPool.getObjReference(), targetIds);
            }
            PolicyOverridePool cePolicyPool = objectPool.getOptPolicyOverridePool();
            if (cePolicyPool != null) {
            	getObjRefIds(cePolicyPool.getObjReference(), targetIds);
            }
            MemPolicyPool memPolicyPool = objectPool.getOptMemPolicyPool();
            if (memPolicyPool != null) {
            	getObjRefIds(memPolicyPool.getObjReference(), targetIds);
            }
            NtrPolicyPool ntrPolicyPool = objectPool.getOptNtrPolicyPool();
            if (ntrPolicyPool != null) {
            	getObjRefIds(ntrPolicyPool.getObjReference(), targetIds);
            }
            HiHostIntegrityPolicyPool hiPolicyPool = objectPool.getOptHiHostIntegrityPolicyPool();
            if (hiPolicyPool != null) {
            	getObjRefIds(hiPolicyPool.getObjReference(), targetIds);
            }
            HidPolicyPool hidPolicyPool = objectPool.getOptHidPolicyPool();
            if (hidPolicyPool != null) {
            	getObjRefIds(hidPolicyPool.getObjReference(), targetIds);
            }
        }
		return targetIds;
    }

	/**
	 * Appends the target id of each reference to targetIds; a null vector adds nothing.
	 */
	private void getObjRefIds(Vector<ObjReference> refArray, List<String> targetIds) throws Exception {
		if (refArray != null) {
			for (ObjReference objRef : refArray) {
				targetIds.add(objRef.getTargetId());
 		}
 	}
	}
    
	/**
	 * Clears OWNER to an empty string, so these rows no longer match the OWNER<>'' filter of the
	 * deleted-row scan.
	 */
	private void updateSharedPoliciesById(List<String> policyIds) throws Exception {
		Connection connection = null;
        connection = MetadataManager.getMetadataManager().getConnection(transactionId);
        try (Statement stmt = connection.createStatement()) {
            String sql = "UPDATE BASIC_METADATA SET OWNER = '' WHERE ID IN ";
			DatabaseUtilities.updateUseInClause(stmt, sql, new ArrayList<String>(policyIds), true);
        }
	}
}
