/*
 * Restores library policies that BASIC_METADATA marks deleted (DELETED > 0) and that have no
 * owner, by putting them back into each domain's object pool and removing local policy references
 * applied in their place at client group locations. main checks for two arguments and hands off to
 * the constructor. The constructor opens the database, runs recover inside one config transaction
 * and writes a report to logs/RecoverLibraryPolicy.txt under the server home. recover visits every
 * domain: getMissedLibPolicies finds and re-adds the missed policies, and when it finds any,
 * recoverGroup walks the client group tree recursively with the per-type map of "id,name" strings
 * that step returned. All reads and writes share the transactionId field, which is committed only
 * in "work" mode and otherwise rolled back.
 */
package com.ralrora.scm.tools.generic.recoverlibpolicy;

import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.HidPolicyPool;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.MemPolicyPool;
import com.ralrora.scm.common.configobject.schema.NtrPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Find records in BASIC_METADATA which
 * 		deleted > 0 and domain_id = ? and (owner is null or owner = '') and type in (?,?...)
 * 
 * If those policies are not in domain obj pool,
 * 		add them to domain pool
 * For each group,
 * 		check if they are applied,
 * 		if so, revert back pointing to the policy
 */
public class RecoverLibraryPolicy extends SepmTool {
	/**
	 * Shared config manager; every object read and update below goes through it and the
	 * transaction it opens.
	 */
	private ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Opened in the constructor and passed to most manager calls; set to null after a commit so
	 * the finally block knows nothing is left to roll back.
	 */
	private GUID transactionId;
	/**
	 * Matched against reference names, not types, in recoverGroup; a matching reference that
	 * points at a missed policy is removed from its location.
	 */
	private List<String> localPolicyAppliedNames;
	/**
	 * Ten library type names, used as the keys of every per-type map here; the count must match
	 * the ten TYPE placeholders in the query of getMissedLibPolicies.
	 */
	private List<String> libraryPolicyTypes;

	public static void main(String[] args) {
		try {
			// Exactly two arguments are accepted, the server home and the mode; any other count
			// prints the usage line and calls exitTool with status 1.
			switch(args.length) {
			case 2:
				break;
			default:
				System.err.println("Usage: RecoverLibraryPolicy [SEPM server home] [\"test\"/\"work\"]");
				exitTool(1);
			}    

			// The logger is set up from the server home before the tool is constructed, because
			// the constructor logs at once.
			initLogger(args[0],"RecoverLibraryPolicy.log");
			Thread.currentThread().setName("RecoverLibraryPolicy");
			
			// All the work happens in the constructor; the instance itself is not kept.
			new RecoverLibraryPolicy(args[0], args[1]);
		} catch (Exception ex) {
			System.err.print("Error occurred.");
			ex.printStackTrace();
			exitTool(1);
		}
	}

	/**
	 * Runs the whole recovery. A mode other than "work", compared ignoring case, still makes every
	 * change inside the transaction and writes the full report, but the finally block then rolls
	 * it back, so "test" acts as a dry run.
	 */
	public RecoverLibraryPolicy(String serverHome, String mode) {
		logger.log(Level.INFO,"SEPM Server Home:[" + serverHome + "]. Tool mode: " + mode);
		
		initDb(serverHome);
		logger.log(Level.INFO,"Initialized the database.");
		
		libraryPolicyTypes = initLibraryPolicyTypes();
		localPolicyAppliedNames = initLocalPolicyAppliedNames();
		
		// FileOutputStream is opened without append, so each run replaces the previous report.
		String filename = serverHome + File.separator + "logs"
		+ File.separator + "RecoverLibraryPolicy.txt";
		
		try (OutputStreamWriter reporter = new OutputStreamWriter(new FileOutputStream(filename), 
		  Charset.defaultCharset())) {
			transactionId = manager.startTransaction();
			boolean isWorkMode = mode.equalsIgnoreCase("work");
			
			// recover returns true whenever it finishes without throwing, so the commit depends
			// only on the mode; an exception skips the commit and leaves transactionId set for the
			// rollback.
			if (recover(reporter) && isWorkMode) {
				logger.log(Level.INFO, "Commit db transaction: " + true);
				manager.commitTransaction(transactionId);
				// Clearing the id keeps the finally block from rolling back a transaction that is
				// already committed.
				transactionId = null;
			}
		} 
		catch (Exception ex) {
			logger.log(Level.SEVERE, "Error occurred.", ex);
			exitTool(1);
		} finally {
			// Reached in test mode and after any exception; a rollback failure is only printed.
			if (transactionId != null)
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e1) {
					e1.printStackTrace();
				}
		}
		
		logger.log(Level.INFO, "Finished.");
	}
	
	/**
	 * Order matters: the position of each type fixes its parameter index in the query, starting at
	 * 2 after the domain id.
	 */
	private List<String> initLibraryPolicyTypes() {
		List<String> list= new ArrayList<String> ();
		list.add("AvPolicy");
		list.add("FwFirewallPolicy");
		list.add("OpAppProtectionPolicy");
		list.add("LuPolicy");
		list.add("IdsPolicy");
		list.add("PolicyOverride");
		list.add("MemPolicy");
		list.add("NtrPolicy");
		list.add("HiHostIntegrityPolicy");
		list.add("HidPolicy");
		return list;
	}

	private List<String> initLocalPolicyAppliedNames() {
		List<String> list = new ArrayList<String> ();
		list.add("LocalAvPolicy");
		list.add("LocalFirewallPolicy");
		list.add("LocalOpAppProtectionPolicy");
		list.add("LocalLuPolicy");
		list.add("LocalIdsPolicy");
		list.add("LocalPolicyOverride");
		list.add("LocalMemPolicy");
		list.add("LocalNtrPolicy");
		list.add("LocalHostIntegrityPolicy");
		list.add("LocalAvQuarantinePolicy");
		list.add("LocalFWQuarantinePolicy");
		list.add("LocalOSPQuarantinePolicy");
		list.add("LocalLuQuarantinePolicy");
		list.add("LocalIdsQuarantinePolicy");
		list.add("LocalCeQuarantinePolicy");
		list.add("LocalMemQuarantinePolicy");
		list.add("LocalNtrQuarantinePolicy");
		return list;
	}

	/**
	 * Always returns true once every domain has been handled; a domain with no missed policy gets
	 * its report header but no group walk.
	 */
	private boolean recover(OutputStreamWriter reporter) throws Exception {
		SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
		SemDomainArray domainArray = configRoot.getSemDomainArray();
		
		// Go through all domains
		for (ObjReference ref : domainArray.getObjReference()) {
			// Each domain is loaded by the target id of its reference in the root's domain array,
			// inside the shared transaction.
			SemDomain domain = manager.getSemDomainObject(new GUID(ref.getTargetId()), transactionId);
			SepmTool.reportAndLog(reporter, "", true);
			SepmTool.reportAndLog(reporter, "========================================================", true);
			SepmTool.reportAndLog(reporter, "Domain: " + domain.getName(), true);
			SepmTool.reportAndLog(reporter, "========================================================", true);
			
			Map<String, List<String>> missedLibPolicyMap = getMissedLibPolicies(reporter, domain);
			
			if (missedLibPolicyMap != null) {
				SepmTool.reportAndLog(reporter, "", true);
				SepmTool.reportAndLog(reporter, "--------------------------------------------------------", true);
				SepmTool.reportAndLog(reporter, "Go through client groups", true);
				SepmTool.reportAndLog(reporter, "--------------------------------------------------------", true);
				
				GUID domainId = new GUID(domain.getId());
				// The domain's own reference points to its client group tree, whose root group
				// starts the recursive walk.
				GUID treeId = new GUID(domain.getObjReference().getTargetId());

				SemClientGroupTree tree = manager.getSemClientGroupTreeObject(treeId, domainId, transactionId);
				SemClientGroup group = tree.getSemClientGroup();
				
				recoverGroup(reporter, group, domainId, missedLibPolicyMap);
			}
		}
		return true;
	}
	
	/**
	 * Returns a map from each library type to "id,name" strings for policies that are deleted in
	 * BASIC_METADATA, ownerless and absent from the domain's object pool, after adding them to
	 * that pool; returns null when there are none, which tells recover to skip the group walk. For
	 * example, a deleted AvPolicy row with ID A1 and name Base that the pool lacks becomes
	 * "A1,Base" under the AvPolicy key.
	 */
	private Map<String, List<String>> getMissedLibPolicies(OutputStreamWriter reporter, SemDomain domain) throws Exception {
		SepmTool.reportAndLog(reporter, "--------------------------------------------------------", true);
		SepmTool.reportAndLog(reporter, "Found missed library policies:", true);
		SepmTool.reportAndLog(reporter, "--------------------------------------------------------", true);

		// Get library policies from domain
		Map<String, List<String>> libPolicyMap = getLibraryPoliciesFromDomain(domain);
		Map<String, List<String>> missedPolicyMap = new HashMap<String, List<String>>();
		
		// Every type gets an empty list up front, so addMissedPoliciesToDomain and
		// getMissedLibPolicyName find a list for every library type.
		for (int i = 0; i < libraryPolicyTypes.size(); i++) {
			missedPolicyMap.put(libraryPolicyTypes.get(i), new ArrayList<String>());
		}

		boolean hasMissedPolicy = false;
		// WITH (NOLOCK) is a SQL Server hint to read without shared locks; the ten TYPE
		// placeholders must stay in step with libraryPolicyTypes.
		String sql = "SELECT TYPE, ID, NAME FROM BASIC_METADATA WITH (NOLOCK)" +
					" WHERE DELETED > 0 AND DOMAIN_ID = ?"+
					" AND (OWNER IS NULL OR OWNER = '')"+
					" AND TYPE IN (?,?,?,?,?,?,?,?,?,?)";
		
		ResultSet rs = null;
		
		try (Connection conn = DatabaseUtilities.getDefaultDatabaseConnection(); 
			PreparedStatement stmt = conn.prepareStatement(sql)) {
			// Parameter 1 is the domain id, so the type at list index i binds to parameter i+2,
			// and index 9 fills parameter 11.
			stmt.setString(1, domain.getId());
			for (int i = 0; i < libraryPolicyTypes.size(); i++) {
				stmt.setString(i+2, libraryPolicyTypes.get(i));
			}
			
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				String policyType = rs.getString(1);
				String policyId = rs.getString(2);
				String policyName = rs.getString(3);
				
				// If this found library is not in domain, it is the missed one
				if (!libPolicyMap.get(policyType).contains(policyId)) {
					// The TYPE IN filter limits row types to the map keys, so the lookups here
					// find a list; the comparison with pool ids is case sensitive because
					// List.contains uses equals.
					hasMissedPolicy = true;
					// Id and name are joined with a comma; getIdAndName splits at the first comma,
					// so a name containing commas stays intact.
					missedPolicyMap.get(policyType).add(policyId + "," + policyName);
					SepmTool.reportAndLog(reporter, "[" + policyId + "] [" + policyType + "] [" + policyName +"]", true);
				}
			}
		} finally
		{
			// Only the result set needs explicit closing; try-with-resources closes the statement
			// and the connection.
			DatabaseUtilities.closeResultSet(rs);
		}
		
		if (hasMissedPolicy) {
			// Add missed policies to obj pool
			addMissedPoliciesToDomain(domain, missedPolicyMap);
			return missedPolicyMap;
		} else {
			SepmTool.reportAndLog(reporter, "Did not find missed library policy.", true);
		}
		return null;
	}
	
	/**
	 * Collects, per library type, the target ids referenced by the domain's object pool; a type
	 * whose pool is absent keeps an empty list, not a missing key.
	 */
	private Map<String, List<String>> getLibraryPoliciesFromDomain(SemDomain domain) throws Exception {
		Map<String, List<String>> libPolicyMap = new HashMap<String, List<String>>();
		
		for (int i = 0; i < libraryPolicyTypes.size(); i++) {
			libPolicyMap.put(libraryPolicyTypes.get(i), new ArrayList<String>());
		}
		
		ObjectPool pool = domain.getObjectPool();
		
		AvPolicyPool avPool = pool.getOptAvPolicyPool();
		if (avPool != null) {
			putPolicyRefIntoMap(libPolicyMap.get("AvPolicy"), avPool.getObjReference());
		}
		FwFirewallPolicyPool fwPool = pool.getOptFwFirewallPolicyPool();
		if (fwPool != null) {
			putPolicyRefIntoMap(libPolicyMap.get("FwFirewallPolicy"), fwPool.getObjReference());
		}
		OpAppProtectionPolicyPool ospPool = pool.getOptOpAppProtectionPolicyPool();
		if (ospPool != null) {
			putPolicyRefIntoMap(libPolicyMap.get("OpAppProtectionPolicy"), ospPool.getObjReference());
		}
		LuPolicyPool luPool = pool.getOptLuPolicyPool();
		if (luPool != null) {
			putPolicyRefIntoMap(libPolicyMap.get("LuPolicy"), luPool.getObjReference());
		}
		FwIdsLibraryPool idsPool = pool.getOptFwIdsLibraryPool();
		if (idsPool != null) {
			// IdsPolicy entries live in FwIdsLibraryPool, the one type whose pool class name
			// differs from its key.
			putPolicyRefIntoMap(libPolicyMap.get("IdsPolicy"), idsPool.getObjReference());
		}
		PolicyOverridePool cePool = pool.getOptPolicyOverridePool();
		if (cePool != null) {
			putPolicyRefIntoMap(libPolicyMap.get("PolicyOverride"), cePool.getObjReference());
		}
		MemPolicyPool memPool = pool.getOptMemPolicyPool();
		if (memPool != null) {
			putPolicyRefIntoMap(libPolicyMap.get("MemPolicy"), memPool.getObjReference());
		}
		NtrPolicyPool ntrPool = pool.getOptNtrPolicyPool();
		if (ntrPool != null) {
			putPolicyRefIntoMap(libPolicyMap.get("NtrPolicy"), ntrPool.getObjReference());
		}
		HiHostIntegrityPolicyPool hiPool = pool.getOptHiHostIntegrityPolicyPool();
		if (hiPool != null) {
			putPolicyRefIntoMap(libPolicyMap.get("HiHostIntegrityPolicy"), hiPool.getObjReference());
		}
		HidPolicyPool hidPool = pool.getOptHidPolicyPool();
		if (hidPool != null) {
			putPolicyRefIntoMap(libPolicyMap.get("HidPolicy"), hidPool.getObjReference());
		}
		
		return libPolicyMap;
	}
	
	/**
	 * Appends to the list held in the map itself, so the caller's map sees the ids without a put.
	 */
	private void putPolicyRefIntoMap(List<String> list, Vector<ObjReference> refs) {
		for (ObjReference ref : refs) {
			list.add(ref.getTargetId());
		}
	}
	
	/**
	 * Creates any pool that does not exist yet, appends one reference per missed "id,name" entry,
	 * and writes the domain back with "Overwrite" only when at least one type had entries. Each
	 * key is tested against all ten names, but a given key matches just one branch.
	 */
	private void addMissedPoliciesToDomain(SemDomain domain, Map<String, List<String>> missedPolicyMap) throws Exception {
		ObjectPool pool = domain.getObjectPool();
		boolean isUpdate = false;
		
		for (Map.Entry<String, List<String>> entry : missedPolicyMap.entrySet()) {
			String policyType = entry.getKey();
			List<String> idAndNames = entry.getValue();
			if (idAndNames.size() > 0) {
				isUpdate = true;
				
				if (policyType.equals("AvPolicy")) {
					AvPolicyPool avPool = pool.getOptAvPolicyPool();
					if (avPool == null) {
						avPool = new AvPolicyPool();
						pool.setOptAvPolicyPool(avPool);
					}
					for (String idAndName : idAndNames) {
						avPool.addObjReference(createObjRef("AvPolicy", idAndName));
					}
				}
				if (policyType.equals("FwFirewallPolicy")) {
					FwFirewallPolicyPool fwPool = pool.getOptFwFirewallPolicyPool();
					if (fwPool == null) {
						fwPool = new FwFirewallPolicyPool();
						pool.setOptFwFirewallPolicyPool(fwPool);
					}
					for (String idAndName : idAndNames) {
						fwPool.addObjReference(createObjRef("FwFirewallPolicy", idAndName));
					}
				}
				if (policyType.equals("OpAppProtectionPolicy")) {
					OpAppProtectionPolicyPool ospPool = pool.getOptOpAppProtectionPolicyPool();
					if (ospPool == null) {
						ospPool = new OpAppProtectionPolicyPool();
						pool.setOptOpAppProtectionPolicyPool(ospPool);
					}
					for (String idAndName : idAndNames) {
						ospPool.addObjReference(createObjRef("OpAppProtectionPolicy", idAndName));
					}
				}
				if (policyType.equals("LuPolicy")) {
					LuPolicyPool luPool = pool.getOptLuPolicyPool();
					if (luPool == null) {
						luPool = new LuPolicyPool();
						pool.setOptLuPolicyPool(luPool);
					}
					for (String idAndName : idAndNames) {
						luPool.addObjReference(createObjRef("LuPolicy", idAndName));
					}
				}
				if (policyType.equals("IdsPolicy")) {
					FwIdsLibraryPool idsPool = pool.getOptFwIdsLibraryPool();
					if (idsPool == null) {
						idsPool = new FwIdsLibraryPool();
						pool.setOptFwIdsLibraryPool(idsPool);
					}
					for (String idAndName : idAndNames) {
						idsPool.addObjReference(createObjRef("IdsPolicy", idAndName));
					}
				}
				if (policyType.equals("PolicyOverride")) {
					PolicyOverridePool cePool = pool.getOptPolicyOverridePool();
					if (cePool == null) {
						cePool = new PolicyOverridePool();
						pool.setOptPolicyOverridePool(cePool);
					}
					for (String idAndName : idAndNames) {
						cePool.addObjReference(createObjRef("PolicyOverride", idAndName));
					}
				}
				if (policyType.equals("MemPolicy")) {
					MemPolicyPool memPool = pool.getOptMemPolicyPool();
					if (memPool == null) {
						memPool = new MemPolicyPool();
						pool.setOptMemPolicyPool(memPool);
					}
					for (String idAndName : idAndNames) {
						memPool.addObjReference(createObjRef("MemPolicy", idAndName));
					}
				}
				if (policyType.equals("NtrPolicy")) {
					NtrPolicyPool ntrPool = pool.getOptNtrPolicyPool();
					if (ntrPool == null) {
						ntrPool = new NtrPolicyPool();
						pool.setOptNtrPolicyPool(ntrPool);
					}
					for (String idAndName : idAndNames) {
						ntrPool.addObjReference(createObjRef("NtrPolicy", idAndName));
					}
				}
				if (policyType.equals("HiHostIntegrityPolicy")) {
					HiHostIntegrityPolicyPool hiPool = pool.getOptHiHostIntegrityPolicyPool();
					if (hiPool == null) {
						hiPool = new HiHostIntegrityPolicyPool();
						pool.setOptHiHostIntegrityPolicyPool(hiPool);
					}
					for (String idAndName : idAndNames) {
						hiPool.addObjReference(createObjRef("HiHostIntegrityPolicy", idAndName));
					}
				}
				if (policyType.equals("HidPolicy")) {
					HidPolicyPool hidPool = pool.getOptHidPolicyPool();
					if (hidPool == null) {
						hidPool = new HidPolicyPool();
						pool.setOptHidPolicyPool(hidPool);
					}
					for (String idAndName : idAndNames) {
						hidPool.addObjReference(createObjRef("HidPolicy", idAndName));
					}
				}
			}
		}
		
		if (isUpdate) {
			manager.updateSemDomainObject(domain, null, transactionId, "Overwrite");
		}
	}
	
	/**
	 * Builds a reference of the given type from the split id and name; returns null when the
	 * string has no comma after a non-empty id.
	 */
	private ObjReference createObjRef(String type, String idAndName) {
		List<String> idName = getIdAndName(idAndName);
		if (idName.size() > 0) {
			ObjReference ref = new ObjReference();
			ref.setTargetId(idName.get(0));
			ref.setTargetType(type);
			ref.setName(idName.get(1));
			return ref;
		}
		return null;
	}
	
	private List<String> getIdAndName(String idAndName) {
		List<String> entry = new ArrayList<String>();
		// Splits at the first comma: "A1,Base,v2" gives ["A1", "Base,v2"]; a string with no comma,
		// or one starting with a comma, gives an empty list.
		int index = idAndName.indexOf(",");
		if (index > 0) {
			entry.add(idAndName.substring(0, index));
			entry.add(idAndName.substring(index + 1));
		}
		return entry;
	}
	
	/**
	 * Visits one group, then recurses into each subgroup. Only groups whose inheritance mode is
	 * USE_LOCAL have their locations checked; the others are only traversed.
	 */
	private void recoverGroup(OutputStreamWriter reporter, SemClientGroup group, 
			GUID domainId, Map<String, List<String>> missedLibPolicyMap) throws Exception {
		String groupFullPath = GroupManager.getGroupFullPath(group);
		logger.log(Level.INFO, "Check group: " + groupFullPath);
		
		GUID groupPolicyId = new GUID(group.getObjReference().getTargetId());
		SemGroupPolicy semGrpPolicy = manager.getSemGroupPolicyObject(groupPolicyId, domainId);
		// Returning here also skips the subgroup loop, so the subgroups of a group with no group
		// policy are not visited.
		if (semGrpPolicy == null) {
			logger.log(Level.WARNING, "GroupPolicy is null: " + groupFullPath);
			return;
		}
		Inheritance inheritance = semGrpPolicy.getInheritance();

		// For USE_LOCAL groups the agent policy is fetched from the group policy, and its
		// automatic location array is scanned below.
		if (inheritance.getMode().equals(Inheritance.USE_LOCAL)) {
			SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyFromGroupPolicy(semGrpPolicy, 
					domainId, transactionId);
			if (agentPolicy == null) {
				logger.log(Level.WARNING, "AgentPolicy is null: " + groupFullPath);
				return;
			}
			
			for (Location location : agentPolicy.getAutoLocation().getLocationArray().getLocation()) {
				SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(location.getObjReference().
						getTargetId()), domainId, transactionId);
				// Locations with no config, or with no applied-policy array, have nothing to
				// revert and are skipped.
				if (locConfig == null) {
					continue;
				}
				AppliedPolicyArray appliedPolicies = locConfig.getOptAppliedPolicyArray();
				if (appliedPolicies == null)
				{
					continue;
				}
				
				logger.log(Level.INFO, "Check location: " + groupFullPath + " - " + location.getName());
				
				// References are collected first and removed after the loop, so the applied list
				// is not changed while it is still being iterated.
				List<ObjReference> localRefs = new ArrayList<ObjReference> ();
				
				// applied
				for (ObjReference ref : appliedPolicies.getObjReference()) {
					logger.log(Level.INFO, "Applied: " + ref.getName() + " " + ref.getTargetId());
					
					// Looks the reference up under its target type, so only references whose type
					// is a library key and whose id is a missed one get past this check.
					String policyName = getMissedLibPolicyName(ref, missedLibPolicyMap);
					if (policyName == null) { continue; }
					
					logger.log(Level.INFO, "It is a missed policy!");
					
					// missed library policy
					if (libraryPolicyTypes.contains(ref.getTargetType())) {
						SepmTool.reportAndLog(reporter, "[" + groupFullPath + " - " + location.getName() + "] " + 
								"applied missed policy: [" + policyName + "]", true);
					} else 
					// missed local policy over library policy
					if (localPolicyAppliedNames.contains(ref.getName())) {
						SepmTool.reportAndLog(reporter, "Removal [" + groupFullPath + " - " + location.getName() + "] " + 
								"removed local policy applying for missed policy: [" +
								policyName + "]", true);
						localRefs.add(ref);
					}
					else {
						logger.log(Level.INFO, "Something is wrong: " + groupFullPath + "  " + ref.getString());
					}
				}
				
				// revert for missed policy
				if (localRefs.size() > 0) {
					for (ObjReference ref : localRefs) {
						appliedPolicies.removeObjReference(ref);
					}
					// The location config is written back with "Overwrite", inside the shared
					// transaction, only when at least one reference was removed.
					manager.updateSemLocationConfigObject(locConfig, domainId, transactionId, "Overwrite");
				}
			}
		}
		
		// go through all subgroups
		for (SemClientGroup subGroup : group.getSemClientGroup()) {
			recoverGroup(reporter, subGroup, domainId, missedLibPolicyMap);
		}
	}
	
	/**
	 * Finds the missed list under the reference's target type and compares ids ignoring case;
	 * returns the stored name, or null when the type has no list or no id matches. For example, a
	 * reference of type AvPolicy with id a1 matches the entry "A1,Base" and yields "Base".
	 */
	private String getMissedLibPolicyName(ObjReference ref, Map<String, List<String>> missedLibPolicyMap) {
		List<String> idAndNames = missedLibPolicyMap.get(ref.getTargetType());
		if (idAndNames == null) { return null; }
		for (String idAndName : idAndNames) {
			List<String> entry = getIdAndName(idAndName);
			if (ref.getTargetId().equalsIgnoreCase(entry.get(0))) {
				return entry.get(1);
			}
		}
		return null;
	}
}
