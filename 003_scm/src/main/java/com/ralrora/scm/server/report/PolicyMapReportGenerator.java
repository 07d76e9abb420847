/*
 * Builds a policy usage report for client groups, one record per group, listing the agent types
 * and versions deployed in the group, the group's profile serial number, and the policies applied
 * at each of its locations. A report method resolves the domain's root group, loads a table of
 * deployed agents per group from the database, and then walks the group tree depth first. Each
 * visited group is filtered by an optional whitelist and by a skip count and chunk size, so one
 * instance returns one page of groups. Per-domain state (current domain, policy object cache,
 * deployment table) is held in fields, so an instance should not be used by two threads at once.
 */
package com.ralrora.scm.server.report;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.report.ReAgent;
import com.ralrora.scm.common.configobject.report.ReLocation;
import com.ralrora.scm.common.configobject.report.RePolicy;
import com.ralrora.scm.common.configobject.report.RePolicyUsage;
import com.ralrora.scm.common.configobject.report.RePolicyUsageAgent;
import com.ralrora.scm.common.configobject.report.RePolicyUsageLocation;
import com.ralrora.scm.common.configobject.report.RePolicyUsageMap;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.XmlParser;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;

import org.w3c.dom.Element;

/**
 * This class is to generate PolicyMapReport.
 */
public class PolicyMapReportGenerator
{


	// if group whitelist is specified, then only allow access groups in white list
	private ArrayList<String> groupWhiteList;

	// We need to keep 1 copy of policy/object in each domain, so it will search only 1 time / domain
	private ConcurrentMap<String, TopLevelObject> domainPolicyObjectCache = new ConcurrentHashMap<String, TopLevelObject>();

	/**
	 * Read-only configuration manager, obtained once in the constructor and used for every domain,
	 * group, policy and location lookup.
	 */
	private ConfigManager readOnlyManager;

	/**
	 * Domain currently being processed; set by both getPolicyUsageMap methods and read by every
	 * lookup in getPolicyUsageLocation and getParentPolicyUsageLocation.
	 */
	private GUID domainGUID;

	/**
	 * Report being filled; findPolicyUsageLocation searches its records, so a parent group
	 * reported earlier in the walk is reused rather than recomputed.
	 */
	private RePolicyUsageMap report;

	// save <GroupId, RePolicyUsageAgent> pairs
	private Hashtable<String, RePolicyUsageAgent> deployTable;

	/**
	 * One static generator shared by all instances; it supplies the id of each new report.
	 */
	private static GUIDGenerator guidGenerator = GUIDGenerator.getInstance();

	// current group will be ignored before skipCount reduces to 0. unlike groupWhiteList, it's not required
	// to process all groups in chunkSize, we will continue to process groups and make sure we can generate summary
	// for report records
	private int skipCount;

	// we will process groups until groupsToGet reduces to 0;
	private int groupsToGet;

	// number of groups per chunk. this will be the step for skipCount and groupsToGet
	private int chunkSize;

	
	/**
	 * The skip count and chunk size choose the page of groups. With _skipCount 200 and _chunkSize
	 * 0, the chunk size becomes 100, the first 200 accessible groups in walk order are skipped,
	 * and the next 100 are reported.
	 */
	public PolicyMapReportGenerator(int _skipCount, int _chunkSize)
	{
		RePolicyUsageMap report = new RePolicyUsageMap();
		report.setReportName("RePolicyUsageMap");
		report.setCreationTime(TimeUtil.getServerTime());
		readOnlyManager = ConfigManager.getReadonlyConfigManager();
		if (_chunkSize == 0)
			chunkSize = 100;  // the default is 100 groups
		else
			chunkSize = _chunkSize;

		// Neither counter is reset by the report methods, so they carry over between domains and
		// between calls on the same instance.
		skipCount = _skipCount;
		// groupsToGet counts down from the chunk size as groups are reported; at 0 the walk stops
		// descending.
		groupsToGet = chunkSize;

	}

	/**
	 * Reports groups across several domains into one report, resetting the per-domain state for
	 * each domain while sharing the skip and chunk counters. HashSet iteration order is
	 * unspecified, so which domain's groups fill the page first is not fixed.
	 */
	public RePolicyUsageMap getPolicyUsageMap(HashSet<String> domainIds) throws ServerException {
		report = new RePolicyUsageMap();
		report.setId(guidGenerator.getGUIDString());
		report.setReportName("RePolicyUsageMap");
		report.setCreationTime(TimeUtil.getServerTime());

		// Each pass sets domainGUID before any lookup, because the lookups below read that field
		// rather than taking the domain as a parameter.
		Iterator<String> ids = domainIds.iterator();

		//reuse policies only for current domain. the object may change in different domains
		while (ids.hasNext())
		{
			//<domain/>
			domainGUID = new GUID(ids.next());
			// Resolves domain to group tree through the domain's ObjReference, then takes the
			// tree's root group as the start of the walk.
			SemDomain domain = readOnlyManager.getSemDomainObject(domainGUID);
			//<Namespace/>
			GUID treeId = new GUID(domain.getObjReference().getTargetId());

			SemClientGroupTree groupTree = readOnlyManager.getSemClientGroupTreeObject(treeId, domainGUID);
			SemClientGroup group = groupTree.getSemClientGroup();

			// Rebuilt for each domain from a query over all non-deleted agents, keyed by group id.
			deployTable = getsoftwareDeploymentByGrp();
			getPolicyUsageByGrp(group);

			// The cache is keyed only by object id, so it is emptied before the next domain's
			// lookups run.
			domainPolicyObjectCache.clear();
		}
		return report;
	}

	
	/**
	 * A null list turns the filter off; a non-null list limits reporting to the listed group ids.
	 * It must be set before a report method is called to take effect.
	 */
	public void setGroupWhiteList(ArrayList<String> list)
	{
		groupWhiteList = list;
		if (groupWhiteList == null)
			ServerLogger.debugThreadFine("setGroupWhiteList: groupWhiteList is null");
		else
			ServerLogger.debugThreadFine("setGroupWhiteList: groupWhiteList size=" + groupWhiteList.size());
	}
	
	// when whitelist exists, allow current user to access current group only when the group id is in whitelist
	private boolean canAccessGroup (String groupId)
	{
		// No whitelist means every group is accessible.
		if (groupWhiteList == null)
			return true;
		// Exact string match on group id; an empty list blocks every group.
		return groupWhiteList.contains(groupId);
	}

	/**
	 * Maps a group to its domain's display value through the group's metadata and IdentityHelper.
	 * Any exception is logged and the empty initial value is returned, so a lookup failure never
	 * stops the report.
	 */
	private static String getDomainBySemClientGroup(SemClientGroup group)
	{
		String domainName = "";

		try {
			GUID domainId = group.getTopLevelObject().getMetadataAttributes().getDomain();
			domainName = IdentityHelper.getValueForId(domainId.getStringRepresentation());
		}
		catch (Exception e) {
			ServerLogger.log(e);
		}

		return domainName;

	}

	/**
	 * Adds the policy usage of the given group (agents, profile serial number and locations)
	 * to the report, then walks its subgroups while groups remain to be collected.
	 */ 
	private void getPolicyUsageByGrp(SemClientGroup group) throws ServerException {
		// A group that fails the whitelist is neither reported nor counted against skipCount, but
		// its subgroups are still walked below.
		if (canAccessGroup(group.getId()))
		{
			// Accessible groups are consumed by the skip count first; only once it reaches 0 do
			// groups count against groupsToGet. With skipCount 1 and groupsToGet 2, the root is
			// skipped and its first two accessible descendants in depth-first order are reported.
			if (skipCount > 0)
				skipCount--;
			else if (groupsToGet > 0)
			{
				// Decremented before the record is built, so an exception later in this block
				// still uses up a slot.
				groupsToGet--;
				// Create a policyUsage
				RePolicyUsage policyUsage = new RePolicyUsage();
				// get group id and agent info

				//<SemClientGroup Id="20f6710d76-bd61-4c5c-9612-6fb141ce753924"/>
				String grpId = group.getId();
				policyUsage.setGroupId(grpId);

				//<ScsApplicationPolicy ... serialNumber="02"/>
				//open SerialNo from $DATA_ROOT/outbox/agent/??/index.xml
				String dataRoot = ScmProperties.getDataRoot();
				// The serial number comes from the group's index file under the data root; the
				// path is built with backslash separators.
				String indexFilePath = dataRoot+"\\outbox\\agent\\"+grpId+"\\index.xml";

				// Kept when the file is missing or unreadable, or when the Profile element or its
				// SerialNumber attribute is absent or empty; each case logs a warning.
				String serialNumStr = "Unknown";

				File f = new File(indexFilePath);
				if(f.exists())
				{
					XmlParser parser = new XmlParser();
					// readXmlFile reports failure through its return value, which is checked here
					// before any element is read.
					if(!parser.readXmlFile(indexFilePath))
					{
						ServerLogger.log(Level.WARNING, "PolicyMapReportGenerator: Failed to read index file " + indexFilePath + ".");
					}
					else
					{
						ArrayList<String> listPath = new ArrayList<String>(2);
						listPath.add("GroupIndex");
						listPath.add("Profile");

						// Looks up the Profile element under the GroupIndex root element.
						Element profileElement = parser.getElementByPath(listPath);
						if(profileElement != null
								&& profileElement.getAttribute("SerialNumber") != null
								&& profileElement.getAttribute("SerialNumber").length() != 0)
						{
							serialNumStr = profileElement.getAttribute("SerialNumber");
						}
						else
						{
							ServerLogger.log(Level.WARNING, "PolicyMapReportGenerator: Cannot find SerialNumber in index file " + indexFilePath + ".");
						}
					}
				}
				else
				{
					ServerLogger.log(Level.WARNING, "PolicyMapReportGenerator: Index file " + indexFilePath + " not found.");
				}

				// Falls back to an empty value when the domain lookup fails, as set in
				// getDomainBySemClientGroup.
				policyUsage.setOptDomainName(getDomainBySemClientGroup(group));
				policyUsage.setOptProfileSerialNo(serialNumStr);
				//cache agents, one group may have many agents

				RePolicyUsageAgent pUsageAgent = deployTable.get(grpId);
				//add blank agent
				if (pUsageAgent == null){
					// Groups with no deployed agents get an empty agent entry, so every record has
					// one.
					pUsageAgent = new RePolicyUsageAgent();
				}
				//add agent to repolicyusage
				policyUsage.setRePolicyUsageAgent(pUsageAgent);			
				// Filled from the group's own policies, or, when the group inherits, from the
				// nearest ancestor with local policies.
				policyUsage.setRePolicyUsageLocation(getPolicyUsageLocation(group));

				// The record is added before the subgroups are walked, so a child that inherits
				// can find this group's locations in the report through findPolicyUsageLocation.
				report.addRePolicyUsage(policyUsage);
			}
		}
		
		// Checked after this group is handled; once the last slot of the page is used, the walk
		// stops descending here and in every group visited later.
		if (groupsToGet > 0)
		{
			//Get Location from all subgroups
			int groupCount = group.getSemClientGroupCount();
			for (int i = 0; i < groupCount; i++) {
				SemClientGroup subGrp = group.getSemClientGroup(i);
				getPolicyUsageByGrp(subGrp);
			}
		}
	}


	/**
	 * In a domain, for the same object id, it will return the same object. if it can't find,
	 * it will return null in a domain.
	 * @param objID policy id
	 * @param objType Policy Type 
	 * @param domainID current domain ID
	 * @return Return Policy for current domain, return null if not found
	 * @throws ServerException
	 */
	private TopLevelObject getPolicyObject(String objID, String objType, GUID domainID) throws ServerException
	{
		// Returns the cached object when the id was already loaded in this domain. Otherwise it
		// loads the object through the configuration manager and caches it only when found, so a
		// missing id is looked up again on every request. A null id is logged and gives null.
		TopLevelObject ret = null;
		if (objID != null)
		{
			// use thread safe cache, only take needed policies from DB
			ret = domainPolicyObjectCache.get(objID);
			if (ret == null)
			{
				// Loads from the read-only manager for the current domain; the other arguments are
				// passed as fixed values on every call.
				ret = readOnlyManager.getTopLevelObject(new GUID(objID), objType, domainID, null, false, false);
				if (ret != null)
					domainPolicyObjectCache.put(objID, ret);
			}
		}
		else
			ServerLogger.debugThreadWarning("Null object ID when getPolicyObject.");
		return ret;
	}
	
	//get policy usage data of location information  <SemClientGroup>
	private RePolicyUsageLocation getPolicyUsageLocation(SemClientGroup aGroup) throws ServerException {
		// Builds the location entries for one group. An inheriting group gets the entries of its
		// nearest local ancestor. Otherwise one ReLocation is built per location in the group's
		// agent policy, each listing the applied policy of each kind found in its configuration.
		RePolicyUsageLocation poUsageLocation = null;
		ObjReference objRef; //Generic reference

		//Get Policy pos for the group
		objRef = aGroup.getObjReference();	//<ObjRef ... targetType="SemGroupPolicy"/>
		
		// The group's ObjReference is taken to point at its group policy; that policy's
		// inheritance mode decides between the two branches.
		SemGroupPolicy semGrpPolicy =
			readOnlyManager.getSemGroupPolicyObject(new GUID(objRef.getTargetId()), domainGUID);

		//Should I use parent policy or current policy
		Inheritance inheritance = semGrpPolicy.getInheritance();
		Integer inhMode = inheritance.getMode();  // now no inhMode is NULL, ignore null check
		
		// In USE_PARENT mode nothing is read from this group's own agent policy.
		if (inhMode.equals(Inheritance.USE_PARENT))
			{
				//Get Parent Object and use it's policy
				SemClientGroup parentGroup = (SemClientGroup)aGroup.getParent(); //Parent must be real group !		

				// The parent is cast to SemClientGroup, so the root group is expected to use local
				// mode.
				poUsageLocation = getParentPolicyUsageLocation(parentGroup);
			}
		else // local mode
			{
				// Local mode: the group's own agent policy provides the location list.
				poUsageLocation = new RePolicyUsageLocation();
				//<SemAgentPolicy ... id="0f417c3384-43df-4fb4-94ab-3d44bbf8ee4a...."/>
				ObjReference agentPolicyRef = semGrpPolicy.getObjReferenceByType("SemAgentPolicy");
				GUID policyIdGUID = new GUID(agentPolicyRef.getTargetId());
				SemAgentPolicy semAgentPolicy = readOnlyManager.getSemAgentPolicyObject(policyIdGUID, domainGUID);
				//<AutoLocation>
				AutoLocation autoLocation = semAgentPolicy.getAutoLocation();
				//<LocationArray>
				LocationArray locArray = autoLocation.getLocationArray(); 
				// Locations are reported in array order; an empty array gives a location entry
				// with no ReLocation.
				for (int i=0;i<locArray.getLocationCount();i++)
				{
					Location location = locArray.getLocation(i);
					ReLocation locPolicy = new ReLocation();
					locPolicy.setLocationId(location.getId());
					poUsageLocation.addReLocation(locPolicy);
					
					ObjReference ref = location.getObjReference();
					
					// Each location points to its location configuration, which holds the applied
					// policy references.
					SemLocationConfig locConfig = readOnlyManager.getSemLocationConfigObject(new GUID(ref.getTargetId()), domainGUID);
					//get AppliedPolicyArray array
					AppliedPolicyArray policyArray = locConfig.getOptAppliedPolicyArray();
					// Without an applied policy array the location is still listed, with no
					// policies.
					if (policyArray != null)
					{
						// FireWall
						ObjReference localObjRef = policyArray.getObjReferenceByTypeAndName("FwFirewallPolicy", "LocalFirewallPolicy");
						// Each policy kind repeats the same pattern: find the local reference and
						// the applied reference by type and name, report only when an applied
						// reference exists, and mark it shared unless both point at the same
						// target.
						ObjReference appliedObjRef = policyArray.getObjReferenceByTypeAndName("FwFirewallPolicy", "FirewallPolicyApplied");
						if (appliedObjRef != null)
						{
							// Add IsShared Flag.
							// The policy is shared unless the applied policy is the local one
							RePolicy reFwPolicy = new RePolicy();
							// Example: applied target A and local target A give isShared false;
							// applied target A with local target B, or with no local reference,
							// give true.
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							// The name comes from the cached policy object, so several locations
							// applying the same policy cost one lookup per domain.
							FwFirewallPolicy firewallPolicy = (FwFirewallPolicy)getPolicyObject(appliedObjTargetId, "FwFirewallPolicy", domainGUID);
							reFwPolicy.setIsShared(isShared);
							reFwPolicy.setPolicyName(firewallPolicy.getName());
							reFwPolicy.setPolicyType("FwFirewallPolicy");
							locPolicy.addRePolicy(reFwPolicy);
						}

						// Firewall Quarantine
						localObjRef = policyArray.getObjReferenceByTypeAndName("FwFirewallPolicy", "LocalFWQuarantinePolicy");
						// The quarantine pair uses the same firewall type with different reference
						// names; the result is flagged as quarantine below.
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("FwFirewallPolicy", "QuarantineFWPolicyApplied");
						if (appliedObjRef != null)
						{
							RePolicy reQuPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							FwFirewallPolicy quarantinePolicy = (FwFirewallPolicy)getPolicyObject(appliedObjTargetId, "FwFirewallPolicy", domainGUID);
							reQuPolicy.setIsShared(isShared);
							reQuPolicy.setPolicyName(quarantinePolicy.getName());
							reQuPolicy.setPolicyType("FwFirewallPolicy");
							// Only the quarantine entries set this flag; normal entries leave it
							// unset.
							reQuPolicy.setOptIsQuarantine(Boolean.TRUE);
							locPolicy.addRePolicy(reQuPolicy);
						}

						//HostIntegrity
						localObjRef = policyArray.getObjReferenceByTypeAndName("HiHostIntegrityPolicy", "LocalHostIntegrityPolicy");
						// Host integrity has no quarantine variant here, so only one entry is
						// checked for it.
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("HiHostIntegrityPolicy", "HostIntegrityApplied");

						if (appliedObjRef != null)
						{
							RePolicy reHiPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							HiHostIntegrityPolicy hostIntegrityPolicy = (HiHostIntegrityPolicy)getPolicyObject(appliedObjTargetId, "HiHostIntegrityPolicy", domainGUID);
							reHiPolicy.setIsShared(isShared);
							reHiPolicy.setPolicyName(hostIntegrityPolicy.getName());
							reHiPolicy.setPolicyType("HiHostIntegrityPolicy");
							locPolicy.addRePolicy(reHiPolicy);
						}

						// Applications and Devices
						localObjRef = policyArray.getObjReferenceByTypeAndName("OpAppProtectionPolicy", "LocalOpAppProtectionPolicy");
						// The remaining kinds each have a normal entry and a quarantine entry, and
						// the entries are added in this fixed order per location.
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("OpAppProtectionPolicy", "OpAppProtectionPolicyApplied");

						if (appliedObjRef != null)
						{
							RePolicy reOpPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							OpAppProtectionPolicy opProtPolicy = (OpAppProtectionPolicy)getPolicyObject(appliedObjTargetId, "OpAppProtectionPolicy", domainGUID);
							reOpPolicy.setIsShared(isShared);
							reOpPolicy.setPolicyName(opProtPolicy.getName());
							reOpPolicy.setPolicyType("OpAppProtectionPolicy");
							locPolicy.addRePolicy(reOpPolicy);
						}

						// Applications and Devices Quarantine
						localObjRef = policyArray.getObjReferenceByTypeAndName("OpAppProtectionPolicy", "LocalOSPQuarantinePolicy");
						// Quarantine variant of the previous kind, using the same type and
						// different reference names.
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("OpAppProtectionPolicy", "QuarantineOSPPolicyApplied");

						if (appliedObjRef != null)
						{
							RePolicy reQuOSPPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							OpAppProtectionPolicy quOSPPolicy = (OpAppProtectionPolicy)getPolicyObject(appliedObjTargetId, "OpAppProtectionPolicy", domainGUID);
							reQuOSPPolicy.setIsShared(isShared);
							reQuOSPPolicy.setPolicyName(quOSPPolicy.getName());
							reQuOSPPolicy.setPolicyType("OpAppProtectionPolicy");
							reQuOSPPolicy.setOptIsQuarantine(Boolean.TRUE);
							locPolicy.addRePolicy(reQuOSPPolicy);
						}

						// Antivirus
						localObjRef = policyArray.getObjReferenceByTypeAndName("AvPolicy", "LocalAvPolicy");
						// Antivirus pair follows the same local/applied comparison.
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("AvPolicy", "AvPolicyApplied");

						if (appliedObjRef != null)
						{
							RePolicy reAVPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							AvPolicy avPolicy = (AvPolicy)getPolicyObject(appliedObjTargetId, "AvPolicy", domainGUID);
							reAVPolicy.setIsShared(isShared);
							reAVPolicy.setPolicyName(avPolicy.getName());
							reAVPolicy.setPolicyType("AvPolicy");
							locPolicy.addRePolicy(reAVPolicy);
						}

						// Antivirus Quarantine
						localObjRef = policyArray.getObjReferenceByTypeAndName("AvPolicy", "LocalAvQuarantinePolicy");
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("AvPolicy", "QuarantineAvPolicyApplied");

						if (appliedObjRef != null)
						{
							RePolicy reQuAVPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							AvPolicy quAVPolicy = (AvPolicy)getPolicyObject(appliedObjTargetId, "AvPolicy", domainGUID);
							reQuAVPolicy.setIsShared(isShared);
							reQuAVPolicy.setPolicyName(quAVPolicy.getName());
							reQuAVPolicy.setPolicyType("AvPolicy");
							reQuAVPolicy.setOptIsQuarantine(Boolean.TRUE);
							locPolicy.addRePolicy(reQuAVPolicy);
						}

						// Exploit Prevention
						localObjRef = policyArray.getObjReferenceByTypeAndName("PolicyOverride", "LocalPolicyOverride");
						// PolicyOverride references are reported under the PolicyOverride type.
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("PolicyOverride", "PolicyOverrideApplied");

						if (appliedObjRef != null)
						{
							RePolicy reExPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							PolicyOverride exPolicy = (PolicyOverride)getPolicyObject(appliedObjTargetId, "PolicyOverride", domainGUID);
							reExPolicy.setIsShared(isShared);
							reExPolicy.setPolicyName(exPolicy.getName());
							reExPolicy.setPolicyType("PolicyOverride");
							locPolicy.addRePolicy(reExPolicy);
						}

						// Exploit Prevention Quarantine
						localObjRef = policyArray.getObjReferenceByTypeAndName("PolicyOverride", "LocalCeQuarantinePolicy");
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("PolicyOverride", "QuarantineCePolicyApplied");

						if (appliedObjRef != null)
						{
							RePolicy reQuExPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							PolicyOverride quExPolicy = (PolicyOverride)getPolicyObject(appliedObjTargetId, "PolicyOverride", domainGUID);
							reQuExPolicy.setIsShared(isShared);
							reQuExPolicy.setPolicyName(quExPolicy.getName());
							reQuExPolicy.setPolicyType("PolicyOverride");
							reQuExPolicy.setOptIsQuarantine(Boolean.TRUE);
							locPolicy.addRePolicy(reQuExPolicy);
						}

						// LiveUpdate
						localObjRef = policyArray.getObjReferenceByTypeAndName("LuPolicy", "LocalLuPolicy");
						// LiveUpdate pair.
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("LuPolicy", "LuPolicyApplied");

						if (appliedObjRef != null)
						{
							RePolicy reLUPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							LuPolicy luPolicy = (LuPolicy)getPolicyObject(appliedObjTargetId, "LuPolicy", domainGUID);
							reLUPolicy.setIsShared(isShared);
							reLUPolicy.setPolicyName(luPolicy.getName());
							reLUPolicy.setPolicyType("LuPolicy");
							locPolicy.addRePolicy(reLUPolicy);
						}

						// LiveUpdate Quarantine
						localObjRef = policyArray.getObjReferenceByTypeAndName("LuPolicy", "LocalLuQuarantinePolicy");
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("LuPolicy", "QuarantineLuPolicyApplied");

						if (appliedObjRef != null)
						{
							RePolicy reQuLUPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							LuPolicy quLUPolicy = (LuPolicy)getPolicyObject(appliedObjTargetId, "LuPolicy", domainGUID);
							reQuLUPolicy.setIsShared(isShared);
							reQuLUPolicy.setPolicyName(quLUPolicy.getName());
							reQuLUPolicy.setPolicyType("LuPolicy");
							reQuLUPolicy.setOptIsQuarantine(Boolean.TRUE);
							locPolicy.addRePolicy(reQuLUPolicy);
						}

						// Intrusion Prevention
						localObjRef = policyArray.getObjReferenceByTypeAndName("IdsPolicy", "LocalIdsPolicy");
						// Intrusion prevention pair, the last kind checked for each location.
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("IdsPolicy", "IdsPolicyApplied");

						if (appliedObjRef != null)
						{
							RePolicy reIDSPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							IdsPolicy idsPolicy = (IdsPolicy)getPolicyObject(appliedObjTargetId, "IdsPolicy", domainGUID);
							reIDSPolicy.setIsShared(isShared);
							reIDSPolicy.setPolicyName(idsPolicy.getName());
							reIDSPolicy.setPolicyType("IdsPolicy");
							locPolicy.addRePolicy(reIDSPolicy);
						}

						// Intrusion Prevention Quarantine
						localObjRef = policyArray.getObjReferenceByTypeAndName("IdsPolicy", "LocalIdsQuarantinePolicy");
						appliedObjRef = policyArray.getObjReferenceByTypeAndName("IdsPolicy", "QuarantineIdsPolicyApplied");

						if (appliedObjRef != null)
						{
							RePolicy reQuIDSPolicy = new RePolicy();
							boolean isShared = true;
							String appliedObjTargetId = appliedObjRef.getTargetId();
							if (localObjRef != null)
							{
								String localObjTargetId = localObjRef.getTargetId();
								if (localObjTargetId.equals(appliedObjTargetId))
									isShared = false;
							}
							IdsPolicy quIDSPolicy = (IdsPolicy)getPolicyObject(appliedObjTargetId, "IdsPolicy", domainGUID);
							reQuIDSPolicy.setIsShared(isShared);
							reQuIDSPolicy.setPolicyName(quIDSPolicy.getName());
							reQuIDSPolicy.setPolicyType("IdsPolicy");
							reQuIDSPolicy.setOptIsQuarantine(Boolean.TRUE);
							locPolicy.addRePolicy(reQuIDSPolicy);
						}
					} // if (policyArray != null)
				}
			}
		// Null only if an inherited branch found no ancestor whose reference targets a group
		// policy.
		return poUsageLocation;

	}

	/**
	 * Get PolicyUsageLocation of parent group
	 */
	private RePolicyUsageLocation getParentPolicyUsageLocation(SemClientGroup parentGroup) throws ServerException {
		// Climbs from parentGroup toward the root until a group in USE_LOCAL mode is found, then
		// returns a new entry naming that group as the source and holding its locations. Example:
		// if a grandchild and its parent both inherit and the grandparent is local, the result's
		// inherit-from name is the grandparent's.
		ObjReference objRef = parentGroup.getObjReference();
		// <ObjRef ... targetType="SemGroupPolicy"/>
		if (objRef.getTargetType().equals("SemGroupPolicy")) {

			SemGroupPolicy grpPolicy =
				readOnlyManager.getSemGroupPolicyObject(new GUID(objRef.getTargetId()), domainGUID);

			Inheritance inheritance = grpPolicy.getInheritance();
			Integer inhMode = inheritance.getMode(); // now no inhMode is NULL, ignore null check
			// Any mode other than USE_LOCAL climbs one level further.
			if (inhMode.equals(Inheritance.USE_LOCAL)) // local mode
			{
				RePolicyUsageLocation currentPolicyUsageLocation = new RePolicyUsageLocation();
				RePolicyUsageLocation existedPolicyUsageLocation = findPolicyUsageLocation(parentGroup);
				// Records which ancestor supplied the locations.
				currentPolicyUsageLocation.setOptInheritFrom(parentGroup.getName());
				// The same ReLocation objects are added, not copies, so the ancestor's record and
				// this one share them.
				for (ReLocation location : existedPolicyUsageLocation.getReLocation())
					currentPolicyUsageLocation.addReLocation(location);
				return currentPolicyUsageLocation;
			} else {
				// Each step casts the next parent to SemClientGroup, as in getPolicyUsageLocation.
				SemClientGroup parentGrp = (SemClientGroup) parentGroup.getParent();
				return getParentPolicyUsageLocation(parentGrp);
			}
		}
		// Reached when the reference targets some other type; the caller then stores null as the
		// location entry.
		return null;
	}

	/**
	 * find policyUsageLocation in report
	 */
	private RePolicyUsageLocation findPolicyUsageLocation(SemClientGroup parentGroup) throws ServerException
	{
		// Searches the report for the group's record and, if none is found, computes the locations
		// afresh.
		RePolicyUsageLocation result = null;
		for (RePolicyUsage rePolicyUsage : report.getRePolicyUsage())
		{
			// The whole list is scanned with no break, so if the id appears more than once the
			// last match wins.
			if (rePolicyUsage.getGroupId().equals(parentGroup.getId())) {
				result = rePolicyUsage.getRePolicyUsageLocation();
			}
		}

		// Needed when the ancestor was skipped, filtered out, or belongs to an earlier page; the
		// computed entry is returned but not added to the report.
		if (result == null)
			result = getPolicyUsageLocation(parentGroup);

		return result;
	}

	/*
	 * @return hashtable which includes accumulated software deployment info
	 * return <GroupId, RePolicyUsageAgent>
	 */
	private Hashtable<String, RePolicyUsageAgent> getsoftwareDeploymentByGrp() throws ServerException {
		// Runs one query and turns its rows into a table keyed by group id, each value listing
		// that group's distinct agent type and version pairs.
		Hashtable<String, RePolicyUsageAgent> deployTable = new Hashtable<String,
		RePolicyUsageAgent>();
		// GROUP BY removes duplicate type, version and group rows. ORDER BY GROUP_ID keeps each
		// group's rows together, which the grouping loop relies on. The NOLOCK hint reads without
		// taking shared locks.
		String sqlStr = (new StringBuilder())
		.append("SELECT ")
		.append(
				"AGENT_TYPE, AGENT_VERSION, GROUP_ID FROM SEM_AGENT with (NOLOCK) WHERE DELETED = 0 GROUP BY AGENT_TYPE, AGENT_VERSION, GROUP_ID ORDER BY GROUP_ID").toString();

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlStr);
			String temp = null;
			RePolicyUsageAgent policyUsageAgent = null;
			while (rs.next()) {
				String type = rs.getString(1);
				String version = rs.getString(2);
				String groupId = rs.getString(3);
				// Rows with a null type, version or group id are dropped entirely.
				if (type != null && groupId != null && version != null) {
					// agent type 105 is Symantec Endpoint Protection,
					// all other types are reported as Symantec Enforcement Agent

					if ("105".equals(type))
						type = "Symantec Endpoint Protection";
					else
						type = "Symantec Enforcement Agent";

					// Type code "105" is given one display label and every other code the other,
					// as the comment above states.
					ReAgent agent = new ReAgent();
					agent.setAgentType(type);
					agent.setAgentVersion(version);

					// temp holds the group id of the previous row, so a new agent list is started
					// and stored only when the group id changes.
					if (!groupId.equals(temp)) {
						policyUsageAgent = new RePolicyUsageAgent();
						deployTable.put(groupId, policyUsageAgent);
						temp = groupId;
					}
					policyUsageAgent.addReAgent(agent);
				}
			}
		} catch (SQLException sqlExp) {
			throw new ServerException(sqlExp);
		} finally {
			// Closed in reverse order of opening, in finally, so they are released on both success
			// and SQLException; the exception is wrapped in ServerException.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(conn);
		}
		return deployTable;
	}

	/**
	 * Generates the policy usage map for a single domain.
	 */
	public RePolicyUsageMap getPolicyUsageMap(String domainId)
	throws ServerException {

		// Single-domain variant of the set-based method. It does not clear the policy object
		// cache, so cached objects from an earlier call on this instance stay in use. The skip and
		// chunk counters also continue from any earlier call.
		report = new RePolicyUsageMap();
		report.setId(guidGenerator.getGUIDString());
		report.setReportName("RePolicyUsageMap");
		report.setCreationTime(TimeUtil.getServerTime());
		// Set before the lookups below, which read domainGUID from the field.
		domainGUID = new GUID(domainId);
		SemDomain domain = readOnlyManager.getSemDomainObject(domainGUID);

		//<Namespace/>
		GUID treeId = new GUID(domain.getObjReference().getTargetId());

		SemClientGroupTree groupTree = readOnlyManager.getSemClientGroupTreeObject(treeId, domainGUID);
		SemClientGroup group = groupTree.getSemClientGroup();

		// The deployment table must be built before the walk, since getPolicyUsageByGrp reads it
		// for every reported group.
		deployTable = getsoftwareDeploymentByGrp();
		getPolicyUsageByGrp(group);

		return report;
	}

}
