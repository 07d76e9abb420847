/*
 * Runs upgrade steps on one domain's firewall configuration inside a transaction the caller
 * supplies. The steps rename old VPN service groups to localized names, add Mac service groups to
 * the domain's service pool, widen rules of the default firewall policy with IPv6 ranges and
 * ICMPv6 types, and copy a Mac firewall section from template policies into policies that lack
 * one. Each public step loads objects through ConfigManager (or a raw query on the transaction's
 * connection), edits them in memory and writes them back with "Overwrite". TEMPLATE_RES and
 * idWasher are shared by all steps. The Mac policy step looks groups up by the localized names
 * that the rename and add steps write, and throws when a referenced one is missing in the domain.
 */
package com.ralrora.scm.tools.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.MacFwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RawIcmpv6;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.NetworkServiceUtils;
import com.ralrora.scm.common.util.PolicyUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XPathSchemaUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SchemaLamborghiniRU1MP2ToRainier{


    
    /**
     * Rewrites the IDs of template objects, taking the domain id as input, before they are stored
     * or grafted into this domain; used by both Mac steps.
     */
    private final DeterministicIdWasher idWasher = new DeterministicIdWasher();
    
    /**
     * Source of every localized template name, read with $$I18N...$$ keys, so comparisons here
     * match the names the templates themselves carry.
     */
    private static final MessageResourcesFile TEMPLATE_RES 
    	= new MessageResourcesFile("com.ralrora.scm.util.template.template");

	
    /**
     * The five constants below are the group names as stored before the upgrade;
     * updFwNetworkServiceGroup matches them case-insensitively against the database NAME column.
     */
    private static final String FWNetworkServiceGroups_VPNCS5000_NAME140 =
	"VPN - Cisco 5000";

    private static final String FWNetworkServiceGroups_VPNCS3000_NAME140 =
	"VPN - Cisco 3000";

    private static final String FWNetworkServiceGroups_VPNAVENTAIL_NAME140 =
	"VPN - Aventail";

    private static final String FWNetworkServiceGroups_VPNCP_NAME140 =
	"VPN - Check Point";

    private static final String FWNetworkServiceGroups_VPNNS_NAME140 =
	"VPN - NetScreen";

    /**
     * Update VPN Network Services Names.
     * @param manager
     * @param transactionId
     * @throws com.ralrora.scm.server.metadata.MetadataException
     */
    public void updFwNetworkServiceGroup (ConfigManager manager,
					  GUID transactionId, String domainId)
	throws MetadataException, SQLException, ServerException
    {
        // Matches each VPN group row of the domain against the five old names and overwrites the
        // group's name and display name with the localized text.
        UpgradeDBSchemaToRainier.log("- updFwNetworkServiceGroup >> inside", true);
    	// A transaction is required because the connection used for the query is fetched per
    	// transaction.
    	if(transactionId == null)
	    {
	    	throw new IllegalStateException();
	    }
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try	{
			// Reads ID and NAME for service-group rows of this domain whose deleted column is 1;
			// the NAME from this row, not the loaded object's name, decides the rename.
			String sqlStr = "select ID, NAME from BASIC_METADATA WHERE DOMAIN_ID = ? and TYPE='FwNetworkServiceGroup' and deleted=1"; 
			// The connection belongs to the transaction and is not closed here; only the result
			// set and statement are released in the finally block.
			Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
			stmt = con.prepareStatement(sqlStr);
			stmt.setString(1, domainId);

			rs = stmt.executeQuery();

			if (rs != null) {
				while(rs.next()) {
					String id = rs.getString("ID");
					String name = rs.getString("NAME");

					// Loads the full object in the same transaction so the later update sees it; a
					// null object skips the row.
					FwNetworkServiceGroup fwNetworkServiceGroup = 
						manager.getFwNetworkServiceGroupObject(
								new GUID(id),
								new GUID(domainId),
								transactionId);

					if (fwNetworkServiceGroup != null) {
						String newName = null;

						// For example, a row named "vpn - cisco 3000" still matches the second
						// branch; a name that matches none of the five leaves newName null and the
						// object untouched.
						if (name.equalsIgnoreCase(FWNetworkServiceGroups_VPNCS5000_NAME140)) {
							newName = TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNCS5000.NAME$$");
						}
						else if (name.equalsIgnoreCase(FWNetworkServiceGroups_VPNCS3000_NAME140)) {
							newName = TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNCS3000.NAME$$");
						}
						else if (name.equalsIgnoreCase(FWNetworkServiceGroups_VPNAVENTAIL_NAME140)) {
							newName = TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNAVENTAIL.NAME$$");
						}
						else if (name.equalsIgnoreCase(FWNetworkServiceGroups_VPNCP_NAME140)) {
							newName = TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNCP.NAME$$");
						}
						else if (name.equalsIgnoreCase(FWNetworkServiceGroups_VPNNS_NAME140)) {
							newName = TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNNS.NAME$$");
						}

						// Name and display name get the same localized text, and "Overwrite"
						// replaces the stored object as a whole.
						if (newName != null) {
							fwNetworkServiceGroup.setName(newName);
							fwNetworkServiceGroup.setOptDisplayName(newName);
							manager.updateFwNetworkServiceGroupObject(
									fwNetworkServiceGroup,
									new GUID(domainId),
									transactionId,
									"Overwrite"); 
							UpgradeDBSchemaToRainier.log("- updFwNetworkServiceGroup>> Updated FwNetworkServiceGroup object with from old name: "+name+" to new Name:  "+newName, true);
							UpgradeDBSchemaToRainier.log("- updFwNetworkServiceGroup>> Updated FwNetworkServiceGroup object with from old name: "+name+" to new Name:  "+newName, true);
						}
					}

				} // end of while
			} // end of if
		}
		finally {
			// Runs even when the update throws, so the cursor and statement are freed before the
			// exception reaches the caller.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}	
    }
    
    /**
     * Add the newly added network service groups for MAC.
     * @param manager
     * @param transactionId 
     * @param domainId
     * @throws ServerException
     */
    public void addMacRelatedNetworkServices (ConfigManager manager, 
                                                   GUID transactionId, 
                                                   GUID domainId
            ) throws ServerException {
    	// Localized names of the eight Mac-related groups to add; each name is resolved on its
    	// own.
    	String[] newlyAddedNetWrkServiceNames = {
							     			    	TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNMacOSX.NAME$$"),
							     			    	TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.APNS.NAME$$"),
							     			    	TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.MYSQL.NAME$$"),
							     			    	TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.BONJOUR.NAME$$"),
							     			    	TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.ITUNESHARING.NAME$$"),
							     			    	TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.AFP.NAME$$"),
							     			    	TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.AIRPORT.NAME$$"),
							     			    	TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.PODCAST.NAME$$")
							    	    };
    	for (int counter = 0; counter < newlyAddedNetWrkServiceNames.length; counter++) {
	    	// A null result skips that name without a log entry.
	    	FwNetworkServiceGroup networkSrvGrp = NetworkServiceUtils.getNetworkServiceGroupByName(newlyAddedNetWrkServiceNames[counter]);
			if (networkSrvGrp != null) {
				// The domain is reloaded on each pass so that the pool already holds references
				// written by earlier passes before the next one is added and saved.
				SemDomain domain = manager.getSemDomainObject(domainId, transactionId);
				FwNetworkServicePool servicePool = domain.getObjectPool().getOptFwNetworkServicePool();
				// A missing pool stops the loop with ScmServerError; groups added on earlier
				// passes stay in the transaction.
				if (servicePool == null) throw new ScmServerError("Can't find service pool for domain: " + domain.getName());
    			// IDs are reset before the add, so the stored group and the pool reference below
    			// both use the rewritten id.
    			idWasher.resetTopLevelObjectIDs(networkSrvGrp, domainId.toString());
				manager.addFwNetworkServiceGroupObject(networkSrvGrp, domainId, transactionId);
			    ObjReference ref = new ObjReference();
			    ref.setName("NetworkServices");
			    ref.setTargetType("FwNetworkServiceGroup");
			    ref.setI(Utility.calculateHash(networkSrvGrp.getId()));
			    ref.setTargetId(networkSrvGrp.getId());
			    servicePool.addObjReference(ref);
			    // One domain write per added group.
			    manager.updateSemDomainObject(domain, domainId, transactionId, "Overwrite");
			}
    		
    	}
    }
    
    /**
     * Changes only the policy whose name equals the default template policy name: the enforced
     * ICMPv6 rule gains two type values and six baseline rules gain two IPv6 ranges on their
     * remote hosts.
     */
    public void addIpv6HostsToFirewallRules(ConfigManager manager,
                                 GUID transactionId,
                                 GUID domainId) throws ServerException {


     // create ULA and LLA ranges
     // load all firewall policies for this domain
     // load specific firewall rules in these policies.
     // update these with ULA and LLA ranges.


     UpgradeDBSchemaToRainier.log("- addIpv6HostsToFirewallRules>> Started.",true);
     // No policies means nothing to change, so the step returns before reading any names.
     TopLevelObject[] fwPolicies = manager.getTopLevelObjectsByType(transactionId, "FwFirewallPolicy", domainId);
     if (( fwPolicies == null) || (fwPolicies.length == 0)) {
      UpgradeDBSchemaToRainier.log("- addIpv6HostsToFirewallRules>> No firewall policies are present.",true);
                    return;
     }
            UpgradeDBSchemaToRainier.log("- addIpv6HostsToFirewallRules>> loaded [" + fwPolicies.length + "] firewall policies",true);

            // Exact, case-sensitive comparison against this name picks the default policy; every
            // other policy passes through the loop unchanged.
            String defaultFwPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FwFirewallPolicy.NAME$$");
            // Baseline rules, by exact name, that get the two IPv6 ranges.
            List<String> listOfRulesToBeModified = Arrays.asList(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.ALFS.NAME$$"),
             TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.AUPNPD.NAME$$"),
             TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.AWSR.NAME$$"),
             TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.ALLMNR.NAME.IPV4$$"),
             TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.AWSD.NAME$$"),
             TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.ASSDP.NAME$$"));

            // fc00:: through fdff:ffff:... spans the whole fc00::/7 block.
            Ipv6Range ipv6RangeToBeAdded1  = new Ipv6Range();
            ipv6RangeToBeAdded1.setStart("fc00::");
            ipv6RangeToBeAdded1.setEnd("fdff:ffff:ffff:ffff:ffff:ffff:ffff:ffff");

            // fe80:: through febf:ffff:... spans the whole fe80::/10 block.
            Ipv6Range ipv6RangeToBeAdded2  = new Ipv6Range();
            ipv6RangeToBeAdded2.setStart("fe80::");
            ipv6RangeToBeAdded2.setEnd("febf:ffff:ffff:ffff:ffff:ffff:ffff:ffff");

            // Name of the enforced rule whose ICMPv6 type list is extended.
            String allowIcmpRuleName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FirewallRule.AICMPV6.NAME$$");

            // iterate over all the firewall policies
            boolean isUpdateRequired;
            for (int i = 0; i < fwPolicies.length; i++) {
                FwFirewallPolicy policy = (FwFirewallPolicy)fwPolicies[i];
                // Reset per policy so that only a policy actually changed is written back.
                isUpdateRequired = false;
                if ( policy != null  && policy.getName().equals(defaultFwPolicyName ))
                {
                    UpgradeDBSchemaToRainier.log("- addIpv6HostsToFirewallRules>> Found the Default Firewall Policy",true);
                    FirewallRuleSystem fwRuleSys = policy.getOptFirewallRuleSystem();
                    if (fwRuleSys != null) {
                        EnforcedFirewallRuleArray enforcedFwRuleArray = fwRuleSys.getOptEnforcedFirewallRuleArray();
                        if ( enforcedFwRuleArray != null) {
                            List<FirewallRule> enfFwRuleList = enforcedFwRuleArray.getFirewallRule();
                            // Only the rule with the ICMPv6 name is touched; its first protocol
                            // container and first RawIcmpv6 entry hold the type list.
                            for ( Iterator<FirewallRule> iterator = enfFwRuleList.iterator(); iterator.hasNext();)
                            {
                                FirewallRule firewallRule = iterator.next();
                                if (allowIcmpRuleName.equals(firewallRule.getName())) {
                                    UpgradeDBSchemaToRainier.log("- addIpv6HostsToFirewallRules>> Updating the fw rule - " + firewallRule.getName(),true);
                                    TriggerCondition triggerCondition = firewallRule.getTriggerCondition();
                                    if (triggerCondition != null) {
                                        FwServiceTrigger serviceTrigger = triggerCondition.getOptFwServiceTrigger();
                                        if (serviceTrigger != null) {
                                            Vector<FwProtocolContainer> protocolContainerList = serviceTrigger.getFwProtocolContainer();
                                            if ( protocolContainerList != null) {
                                                FwProtocolContainer protocolContainer = protocolContainerList.get(0);
                                                if (protocolContainer != null) {
                                                    RawIcmpv6 rawIcmpv6 = protocolContainer.getRawIcmpv6(0);
                                                    String existingTypeStr = rawIcmpv6.getOptIcmpv6Type();
                                                    // An empty type list is left as is; otherwise the
                                                    // values are appended, so "1,2" becomes
                                                    // "1,2,135,136".
                                                    if (!StringUtilities.isEmpty(existingTypeStr)) {
                                                        rawIcmpv6.setOptIcmpv6Type(existingTypeStr + ",135,136");
                                                        isUpdateRequired = true;
                                                        UpgradeDBSchemaToRainier.log("- addIpv6HostsToFirewallRules>> Successfully updated the AllowICMPV6 rule.",true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Baseline rules are handled even when the enforced array was absent.
                        BaselineFirewallRuleArray baseFwRuleArray = fwRuleSys.getOptBaselineFirewallRuleArray();
                        if ( baseFwRuleArray != null) {
                            List<FirewallRule> baseFwRuleList = baseFwRuleArray.getFirewallRule();
                            if ( baseFwRuleList != null) {
                                for ( Iterator<FirewallRule> iterator = baseFwRuleList.iterator(); iterator.hasNext();)
                                {
                                    FirewallRule fwRule = iterator.next();
                                    // Membership uses exact string equality with the six template
                                    // names.
                                    if (listOfRulesToBeModified.contains(fwRule.getName())) {
                                        UpgradeDBSchemaToRainier.log("- addIpv6HostsToFirewallRules>> Updating the fw rule - " + fwRule.getName(),true);
                                        TriggerCondition triggerCondition = fwRule.getTriggerCondition();
                                        if ( triggerCondition != null) {
                                            FwHostTrigger hostTrigger = triggerCondition.getOptFwHostTrigger();
                                            if ( hostTrigger != null) {
                                                RemoteHostTrigger remoteTriggger = hostTrigger.getOptRemoteHostTrigger();
                                                if ( remoteTriggger != null ) {
                                                    Vector<FwHostContainer> hostContainer = remoteTriggger.getFwHostContainer();
                                                    if (hostContainer != null && !hostContainer.isEmpty()) {
                                                        // Both ranges go into the first host container only;
                                                        // an empty container list leaves the rule unchanged.
                                                        FwHostContainer container = hostContainer.get(0);
                                                        if ( container != null) {
                                                            container.addIpv6Range(ipv6RangeToBeAdded1);
                                                            container.addIpv6Range(ipv6RangeToBeAdded2);
                                                            isUpdateRequired = true;
                                                            UpgradeDBSchemaToRainier.log("- addIpv6HostsToFirewallRules>> Successfully updated the rule.",true);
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
                // Written with "Overwrite" only when at least one rule changed.
                if (isUpdateRequired) {
                    UpgradeDBSchemaToRainier.log("- addIpv6HostsToFirewallRules>> Updating the top level Firewall Object",true);
                    manager.updateFwFirewallPolicyObject(policy,domainId,transactionId, "Overwrite");
                }
            }

    }

    /**
     * Adds mac firewall settings and mac releated default rules in firewall
     * policies.
     * @param manager
     * @param transactionId 
     * @param domainId 
     */
    public void addMacSettingsToFirewallPolicy(
            ConfigManager manager,
            GUID transactionId,
            GUID domainId
    ) throws ServerException {
        // Gives every firewall policy of the domain a Mac mode and a Mac firewall section,
        // repointing the copied rules at this domain's adapter group and service groups.
        try {

            // No policies means nothing to change and no template or adapter lookups take place.
            TopLevelObject[] fwPolicies = manager.getTopLevelObjectsByType(transactionId, "FwFirewallPolicy", domainId);
            if ((fwPolicies == null) || (fwPolicies.length == 0)) {
                UpgradeDBSchemaToRainier.log("- addMacSettingsToFirewallPolicy>> No firewall policies are present.",true);
                return;
            }
            UpgradeDBSchemaToRainier.log("- addMacSettingsToFirewallPolicy>> Loaded [" + fwPolicies.length + "] firewall policies",true);

            String defaultFwPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FwFirewallPolicy.NAME$$");
            final String quarantineFwPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.FwFirewallPolicy.Quarantine.NAME$$");

            // Templates are read once; their IDs are reset again before each use.
            FwFirewallPolicy templateFirewallPolicy = PolicyUtils.getFwPolicyByNameFromTemplate(defaultFwPolicyName);
            FwFirewallPolicy templateQuarantineFirewallPolicy = PolicyUtils.getFwPolicyByNameFromTemplate(quarantineFwPolicyName);

            // Adapter group looked up by this fixed name in the domain; its id becomes the
            // interface target of every copied rule.
            String internalAdapterName = "All Adapters";
            UpgradeDBSchemaToRainier.log("- addMacSettingsToFirewallPolicy>> Fetching network adapters for name :[" + internalAdapterName + "]",true);
            TopLevelObject[] networkAdapters = getNetworkAdapters(manager, transactionId, internalAdapterName, domainId);
            // Keyed by domain id; read below with domainId.toString().
            Map<String, String> nwDomainIdAdapterIdMap = getDomainIdNetworkAdapterIdMap(networkAdapters, transactionId);
            // Copied rules that reference a service group by one of these four names get that
            // reference repointed to the domain's group of the same name.
            final String[] internalNetWrkServiceNames = {
            
				// For Simple,  Standard & Maximum
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNCS5000.NAME$$"),
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNCS3000.NAME$$"),
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNNS.NAME$$"),
				TEMPLATE_RES.getString("$$I18N.FWNetworkServiceGroups.VPNMacOSX.NAME$$")
            };
            UpgradeDBSchemaToRainier.log("fetching network services for names :[" + Arrays.toString(internalNetWrkServiceNames) + "]",true);
            TopLevelObject[] networkServices = getNetworkServices(manager, transactionId, internalNetWrkServiceNames, domainId);
            // Keys join domain id and group name with no separator, e.g. domain "D1" and name "N"
            // give key "D1N".
            Map<String, String> domainIdNetworkServiceIdMap = getDomainIdNetworkServiceIdMap(networkServices, transactionId);

            UpgradeDBSchemaToRainier.log("- addMacSettingsToFirewallPolicy>> Updating firewall policies for Mac settings",true);
            boolean updateNeeded = false;
            int totalPoliciesUpdated = 0;
            String allNetworkAdaptersId = null;
            // Each policy is judged on its own; a policy may be written for its Mac mode alone,
            // for its Mac section, or for both.
            for (int i = 0; i < fwPolicies.length; i++) {
                updateNeeded = false;
                FwFirewallPolicy policy = (FwFirewallPolicy) fwPolicies[i];

                // A missing Mac mode is set to Simple, and that alone causes a write.
                if (policy.getOptMacMode() == null) {
                    policy.setOptMacMode(FwFirewallPolicy.Simple);
                    updateNeeded = true;
                }

                MacFwFirewallPolicy macFwFirewallPolicy = policy.getOptMacFwFirewallPolicy();
                // Only policies without a Mac section receive one; existing sections are left as
                // they are.
                if (macFwFirewallPolicy == null) {
                    UpgradeDBSchemaToRainier.log("- addMacSettingsToFirewallPolicy>> domain id :[ " + domainId.toString() + "]",true);
                    // The quarantine policy takes its section from the quarantine template; all
                    // other policies take the default template's section.
                    if (quarantineFwPolicyName.equals(policy.getName())) {
                        idWasher.resetTopLevelObjectIDs(templateQuarantineFirewallPolicy, domainId.toString());
                        macFwFirewallPolicy = templateQuarantineFirewallPolicy.getOptMacFwFirewallPolicy();
                    } else {
                        idWasher.resetTopLevelObjectIDs(templateFirewallPolicy, domainId.toString());
                        macFwFirewallPolicy = templateFirewallPolicy.getOptMacFwFirewallPolicy();
                    }

                    // Null when no adapter group was found for the domain;
                    // updateNetworkAdapterReference then removes the interface trigger from every
                    // rule.
                    allNetworkAdaptersId = nwDomainIdAdapterIdMap.get(domainId.toString());
                    UpgradeDBSchemaToRainier.log("- addMacSettingsToFirewallPolicy>> all adapter id :[" + allNetworkAdaptersId + "]",true);
                    updateNetworkAdapterReference(macFwFirewallPolicy, allNetworkAdaptersId);
                    // Throws when a referenced group is missing in the domain, which stops the
                    // remaining policies as well.
                    updateNetworkServiceReference(domainId.toString(), macFwFirewallPolicy, domainIdNetworkServiceIdMap, internalNetWrkServiceNames);
                    policy.setOptMacFwFirewallPolicy(macFwFirewallPolicy);
                    UpgradeDBSchemaToRainier.log("- addMacSettingsToFirewallPolicy>> Added MacFwFirewallPolicy into FwFirewallPolicy: " + policy.getName(),true);
                    updateNeeded = true;
                }
                // Counts only policies actually written, for the final log line.
                if (updateNeeded) {
                    ++totalPoliciesUpdated;
                    manager.updateFwFirewallPolicyObject(policy, domainId, transactionId, "Overwrite");
                    UpgradeDBSchemaToRainier.log("- addMacSettingsToFirewallPolicy>> Updating firewall policies for Mac settings done.",true);
                }
            }
            UpgradeDBSchemaToRainier.log("- addMacSettingsToFirewallPolicy>> Added Mac firewall settings in ["
                    + totalPoliciesUpdated + "] firewall policies",true);
        } catch (MetadataException ex) {
            // Database and metadata failures from the map builders reach the caller as
            // ServerException.
            throw new ServerException(ex);
        } catch (SQLException ex) {
            throw new ServerException(ex);
        }
    }

    /**
     * Updates new network interface reference to each firewall rule using
     * supplied adapterId
     * @param policy
     * @param networkAdapterId
     */
    private void updateNetworkAdapterReference(MacFwFirewallPolicy policy, String networkAdapterId) {

        
        /**
         * Here its assumpted that all the firewall rules are having 
         * network interface reference in trigger condition so no check is
         * needed.
         */
        // 328 is the schema type of FirewallRule
        Vector<AbstractSchema> firewallRules = XPathSchemaUtil.getAllChilrenOfType(policy, 328);
        // A null adapter id clears the interface trigger of every rule; otherwise only the first
        // reference of an existing trigger is retargeted, and rules without a trigger are left
        // alone.
        for (AbstractSchema schema : firewallRules) {
            FirewallRule firewallRule = (FirewallRule) schema;
            TriggerCondition triggerCondition = firewallRule.getTriggerCondition();
            // updating all network adapters
            if (networkAdapterId == null) {
                triggerCondition.setOptFwNetworkInterfaceTrigger(null);
                continue;
            }

            FwNetworkInterfaceTrigger networkTrigger = triggerCondition.getOptFwNetworkInterfaceTrigger();
            if (networkTrigger != null) {
                networkTrigger.getObjReference(0).setTargetId(networkAdapterId);
            }
        }
    }

    /**
     * Returns map of domain id plus network service name as key and network
     * service id as value.
     * @param networkServices
     * @param transactionId
     * @return 
     */
    private Map<String, String> getDomainIdNetworkServiceIdMap(TopLevelObject[] networkServices, GUID transactionId) throws SQLException, MetadataException {
        // Builds the key domain id + group name for each group, mapping to the group id.
        Map<String, String> domainIdNetworkServiceIdMap = null;
        if (networkServices == null || networkServices.length == 0) {
            // Null or empty input gives an immutable empty map; every lookup then returns null, so
            // any referenced name makes updateNetworkServiceReference throw.
            domainIdNetworkServiceIdMap = Collections.<String, String>emptyMap();
        } else {
            domainIdNetworkServiceIdMap = new HashMap<String, String>(networkServices.length);
            // Maps each group id to its owning domain id, fetched in the same transaction.
            Map<String, String> networkServiceIdDomainIdMap = UpgradeUtil.getTopLevelIdDomainIdMap(networkServices, transactionId);
            for (int i = 0; i < networkServices.length; i++) {
                FwNetworkServiceGroup networkService = (FwNetworkServiceGroup) networkServices[i];
                String networkServiceId = networkService.getId();
                String domainId = networkServiceIdDomainIdMap.get(networkServiceId);
                // Two groups producing the same key leave the later one in the map.
                domainIdNetworkServiceIdMap.put(domainId + networkService.getName(), networkServiceId);
            }

        }
        return domainIdNetworkServiceIdMap;
    }

    /**
     * Returns map of domain id to network adapter id for the given adapters.
     * @return
     * @throws SQLException
     */
    private Map<String, String> getDomainIdNetworkAdapterIdMap(TopLevelObject[] networkAdapters, GUID transactionId) throws SQLException, MetadataException {
        // Null or empty input gives an immutable empty map, so the caller's lookup returns null.
        Map<String, String> nwDomainIdAdapterIdMap = null;
        if (networkAdapters == null || networkAdapters.length == 0) {
            nwDomainIdAdapterIdMap = Collections.<String, String>emptyMap();
        } else {
            // The caller reads this result with a domain id key, so with the third argument true
            // it is used as domain id to adapter id.
            nwDomainIdAdapterIdMap = UpgradeUtil.getTopLevelIdDomainIdMap(networkAdapters, transactionId, true);
        }
        return nwDomainIdAdapterIdMap;
    }

    /**
     * Updates network service reference in each firewall rule interms of trigger
     * condition.
     * @param policy
     * @param networkServiceIdDomainIdMap
     */
    private void updateNetworkServiceReference(String domainId, MacFwFirewallPolicy policy, Map<String, String> networkServiceIdDomainIdMap, String[] internalNetWrkServiceNames) throws ServerException {
        // Visits the same rule type as updateNetworkAdapterReference; rules without a trigger
        // condition or service trigger are skipped.
        Vector<AbstractSchema> firewallRules = XPathSchemaUtil.getAllChilrenOfType(policy, 328);
        int counter = 0;
        String networkServiceId = null;
        for (AbstractSchema schema : firewallRules) {
            FirewallRule firewallRule = (FirewallRule) schema;
            TriggerCondition triggerCondition = firewallRule.getTriggerCondition();
            if (triggerCondition != null) {
                FwServiceTrigger serviceTrigger = triggerCondition.getOptFwServiceTrigger();
                if (serviceTrigger != null) {
                    // Every name is tried against each rule, so one rule can have several
                    // references repointed.
                    for (counter = 0; counter < internalNetWrkServiceNames.length; counter++) {
                        ObjReference objReference = serviceTrigger.getObjReferenceByTypeAndName("FwNetworkServiceGroup", internalNetWrkServiceNames[counter]);
                        if (objReference != null) {
                            // Same key form as the map builder: domain id followed by the group
                            // name.
                            networkServiceId = networkServiceIdDomainIdMap.get(domainId + internalNetWrkServiceNames[counter]);
                            // In Simple mode there is no second rule exists, its not required to proceed further 
                           // so if networkserviceId is null then throw an exception
                            if (networkServiceId == null) {
                                String message = "- updateNetworkServiceReference>> No network service was found for name:[" + internalNetWrkServiceNames[counter] + "] and domain id :[" + domainId + "]";
                                UpgradeDBSchemaToRainier.log(message,true);
                                // need some exception here, couldn't find appropriate one.
                                Exception ex = new Exception(message);
                                throw new ServerException(ex);
                            }
                            // Only the target id changes; the reference keeps its name and type.
                            objReference.setTargetId(networkServiceId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns network service objects for give name.
     * @param manager
     * @param transactionId
     * @param name
     * @param domainId
     * @return
     * @throws ServerException
     */
    private TopLevelObject[] getNetworkServices(ConfigManager manager,
            GUID transactionId,
            final String[] name,
            GUID domainId
    ) throws ServerException {
        // Collects groups for all names into one list; names with no match are only logged, so the
        // result can be empty but is never null.
        List<TopLevelObject> networkServices = new ArrayList<TopLevelObject>();
        for (int i = 0; i < name.length; i++) {
            // Each name is queried separately in the given domain and transaction.
            TopLevelObject[] topLevelObjects = manager.getTopLevelObjectsByName(transactionId, "FwNetworkServiceGroup", name[i], domainId, false);
            if (topLevelObjects != null) {
                networkServices.addAll(Arrays.asList(topLevelObjects));
            } else {
                UpgradeDBSchemaToRainier.log("- getNetworkServices>> No FwNetworkServiceGroup objects found with Name " + name[i],true);
                UpgradeDBSchemaToRainier.log("- getNetworkServices>> No FwNetworkServiceGroup objects found with Name " + name[i],true);
            }
        }
        return networkServices.toArray(new TopLevelObject[networkServices.size()]);
    }

    /**
     * Returns network adapter by name.
     * @param manager
     * @param transactionId
     * @param name
     * @param domainId
     * @return
     * @throws ServerException
     */
    private TopLevelObject[] getNetworkAdapters(ConfigManager manager,
            GUID transactionId,
            String name,
            GUID domainId
    ) throws ServerException {
        // May return null or empty; both are logged here and treated as an empty map by
        // getDomainIdNetworkAdapterIdMap.
        TopLevelObject[] networkInterfaceGroups = manager.getTopLevelObjectsByName(transactionId, "FwNetworkInterfaceGroup", name, domainId, false);
        if ((networkInterfaceGroups == null) || (networkInterfaceGroups.length == 0)) {
            UpgradeDBSchemaToRainier.log("- getNetworkAdapters>> No network adapters were found by name :[" + name + "]",true);
        }
        return networkInterfaceGroups;
    }
}
