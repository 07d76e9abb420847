/*
 * Walks the read-only configuration through one shared ConfigManager and hands each enabled object
 * to a callback supplied by the caller. doWithDomain is the base walk: it resolves each domain
 * reference in the config root and keeps the enabled domains. Most other walkers nest an anonymous
 * DomainCallback inside it to reach the administrators, client group trees, policies and server
 * lists of each domain. Several walkers return a count of what they passed on, kept in a
 * SimpleCounter because anonymous classes can only capture final locals. A ServerException raised
 * inside any nested callback ends the loop over the remaining domains; doWithDomain logs it and
 * returns the count reached so far.
 */
package com.ralrora.scm.server.statping.util;

import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemServerListPool;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.statping.PingDataNullException;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SchemaUtils{

	/**
	 * Built once when the class loads and used by every lookup in this class.
	 */
	private static final ConfigManager manager = ConfigManager.getReadonlyConfigManager();
	
	private SchemaUtils(){}
	
	/**
	 * A null callback still counts the enabled domains, so null makes this a pure count. The count
	 * is raised before the callback runs, so a domain whose callback throws is still counted; with
	 * three enabled domains and a failure on the second, the result is 2.
	 */
	public static int doWithDomain(DomainCallback callback){
		int numberOfDomains = 0;
		
		try {
			SemConfigRoot configRoot = manager.getSemConfigRootObject();
			SemDomainArray domainArray = configRoot.getSemDomainArray();
			for (ObjReference reference : domainArray.getObjReference()) {
				if (reference == null) continue;
				
				// The domain is resolved from the reference's target id; checkEnabled returns
				// false for a null result, so unresolved domains are neither counted nor visited.
				SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()));
				if (checkEnabled(domain)){
					numberOfDomains ++;
					if (callback != null){
						callback.doCallback(domain);
					}
				}
			}
		} catch (ServerException e) {
			PingLogger.logException(e);
		}

		return numberOfDomains;
	}
	
	public static int doWithAllAdmin(AdminCallback callback){
		// Domain-scoped administrators are visited first, then system administrators; no
		// de-duplication is done, so an admin reachable both ways is visited and counted twice. A
		// null callback gives 0, because both parts return 0 early.
		return (doWithDomainLimitedAdmin(callback) + doWithSysAdmin(callback));
	}
	
	public static int doWithSysAdmin(AdminCallback callback){
		// Unlike doWithDomain, a null callback means nothing is counted at all.
		if (callback == null) return 0;
		
		int numberOfAdmins = 0;
		try {
			for (SemAdministrator admin : manager.getSysAdministratorArray().getSemAdministrator()) {
				if (checkEnabled(admin)) {
					numberOfAdmins ++;
					callback.doCallback(admin);
				}
			}
		} catch (ServerException e) {
			// The loop stops at the failure, and the admins counted up to that point are returned.
			PingLogger.logException(e);
		}		
		
		return numberOfAdmins;
	}
	
	public static int doWithDomainLimitedAdmin(final AdminCallback callback){
		if (callback == null) return 0;
		
		final SimpleCounter counter = new SimpleCounter();
		doWithDomain(new DomainCallback(){
			public void doCallback(SemDomain domain) throws ServerException {
				// Administrators are fetched by type name within each domain id, and every result
				// is cast to AdminContext to reach its SemAdministrator.
				TopLevelObject[] administrators = manager.getTopLevelObjectsByType("AdminContext", new GUID(domain.getId()));
				if (administrators == null) return;
				
				for (TopLevelObject administrator : administrators){
					SemAdministrator admin = ((AdminContext)administrator).getSemAdministrator();
					if (checkEnabled(admin)){
						counter.increase();
						callback.doCallback(admin);
					}
				}
			}		
		});
		
		return counter.getI();
	}
	
	public static void doWithClientGroupTree(final ClientGroupTreeCallback callback){
		if (callback == null) return;
		
		doWithDomain(new DomainCallback(){
			public void doCallback(SemDomain domain) throws ServerException {
				// The tree id comes from the domain's own object reference, and the lookup is
				// scoped by the domain id; a domain with no tree is skipped without a log entry.
				GUID guid = new GUID(domain.getObjReference().getTargetId());
				SemClientGroupTree tree = manager.getSemClientGroupTreeObject(guid, new GUID(domain.getId()));
				if (tree != null){
					callback.doCallback(tree);
				}
			}
		});
	}
	
	public static void doWithClientGroup(ClientGroupCallback callback) throws ServerException{
		doWithClientGroup(null, callback);
	}
	
	public static void doWithClientGroup(SemClientGroup clientGroup, ClientGroupCallback callback) throws ServerException{
		doWithClientGroup(clientGroup, callback, 1);
	}
	
	/**
	 * Pre-order walk: a group is reported before its children. With a null group it starts at the
	 * root group of each domain's tree. Depth is raised once for all children of a group: a root
	 * reports 1, its children 2 and its grandchildren 3.
	 */
	public static void doWithClientGroup(SemClientGroup clientGroup, final ClientGroupCallback callback, int depth) throws ServerException{
		if (callback == null) return;
		
		if (clientGroup == null){
			doWithClientGroupTree(new ClientGroupTreeCallback() {
				public void doCallback(SemClientGroupTree tree) throws ServerException {
					// Each tree root starts again at depth 1, whatever depth was passed to the
					// outer call.
					doWithClientGroup(tree.getSemClientGroup(), callback, 1);
				}
			});
		}else{
			callback.doCallback(clientGroup, depth);
			if (clientGroup.getSemClientGroup().size() > 0){
				depth++;
			}
			for (SemClientGroup child : clientGroup.getSemClientGroup()){
				doWithClientGroup(child, callback, depth);
			}
		}
	}
	
	/**
	 * Null or empty input does nothing, and null entries are skipped. Each group's effective
	 * policy comes from retrieveGroupPolicy, which may climb to a parent group when the policy
	 * asks to inherit.
	 */
	public static void doWithLocationArray(LocationArrayCallback callback, SemClientGroup ... clientGroups) throws ServerException{
		if (callback == null || clientGroups == null || clientGroups.length == 0) return;
		for (SemClientGroup group : clientGroups){
			if (group != null){
				SemGroupPolicy groupPolicy = retrieveGroupPolicy(group);
				doWithLocationArray(callback, group, groupPolicy);
			}
		}
	}
	
	/**
	 * Unlike the AV and firewall walkers, these policies get no enabled check and no count, and a
	 * lookup that returns null is handed to the callback as is.
	 */
	public static void doWithLuContentPolicy(LuContentPolicyCallback callback) {
		SchemaUtils.doWithDomain(new DomainCallback() {

			@Override
			public void doCallback(SemDomain domain) throws ServerException {
				ObjectPool objectPool = domain.getObjectPool();
				LuContentPolicyPool policyPool = objectPool
						.getOptLuContentPolicyPool();
				// A domain without this pool is treated as an error rather than skipped, unlike
				// the server list pool in doWithMgmtServerList.
				if (policyPool == null) {
					throw new PingDataNullException(LuContentPolicyPool.class.getName());
				}
				for (ObjReference reference : policyPool.getObjReference()) {
					// Null references and blank target ids are skipped before any GUID is built
					// from them.
					if (reference == null
							|| StringUtils.isBlank(reference.getTargetId())) {
						continue;
					}
					LuContentPolicy policy = manager
							.getLuContentPolicy(new GUID(reference
									.getTargetId()), new GUID(domain
									.getId()));

					PingLogger.logFineMessage("Dealing with LuContentPolicy : "
							+ getUniqueName(policy));
					callback.doCallback(domain, policy);
				}
			}
		});
	}
	
	/**
	 * Returns how many enabled AV policies were passed to the callback across all domains;
	 * disabled or unresolved policies are not counted.
	 */
	public static int doWithAVPolicy(final AVPolicyCallback callback) {
		final SimpleCounter result = new SimpleCounter();
		SchemaUtils.doWithDomain(new DomainCallback() {

			@Override
			public void doCallback(SemDomain domain) throws ServerException {
				ObjectPool objectPool = domain.getObjectPool();
				AvPolicyPool policyPool = objectPool.getOptAvPolicyPool();
				if (policyPool == null) {
					throw new PingDataNullException(AvPolicyPool.class.getName());
				}
				for (ObjReference reference : policyPool.getObjReference()) {
					if (reference == null
							|| StringUtils.isBlank(reference.getTargetId())) {
						continue;
					}
					AvPolicy policy = manager
							.getAvPolicyObject(new GUID(reference
									.getTargetId()), new GUID(domain
									.getId()));
					// checkEnabled(Object) is also false for a null lookup result, so unresolved
					// policies are dropped here.
					if (checkEnabled(policy)) {
						PingLogger.logFineMessage("Dealing with AvPolicy : "
								+ getUniqueName(policy));
						result.increase();
						callback.doCallback(domain, policy);
					}
				}
			}
		});
		
		return result.getI();
	}
	
	/**
	 * Same pattern as doWithAVPolicy, applied to firewall policies, and returns the count of
	 * enabled ones passed on.
	 */
	public static int doWithFWPolicy(final FWPolicyCallback callback) {
		final SimpleCounter result = new SimpleCounter();
		SchemaUtils.doWithDomain(new DomainCallback() {

			@Override
			public void doCallback(SemDomain domain) throws ServerException {
				ObjectPool objectPool = domain.getObjectPool();
				FwFirewallPolicyPool policyPool = objectPool
						.getOptFwFirewallPolicyPool();
				if (policyPool == null) {
					throw new PingDataNullException(FwFirewallPolicyPool.class.getName());
				}
				for (ObjReference reference : policyPool.getObjReference()) {
					if (reference == null
							|| StringUtils.isBlank(reference.getTargetId())) {
						continue;
					}
					FwFirewallPolicy policy = manager
							.getFwFirewallPolicyObject(new GUID(reference
									.getTargetId()), new GUID(domain
									.getId()));
					if (checkEnabled(policy)) {
						PingLogger.logFineMessage("Dealing with FwPolicy : "
								+ getUniqueName(policy));
						result.increase();
						callback.doCallback(domain, policy);
					}
				}
			}
		});
		
		return result.getI();
	}
	
	/**
	 * Returns the count of enabled firewall policies visited, not the number of rules. Within each
	 * policy, enabled enforced rules are offered before enabled baseline rules, and a policy with
	 * no rule system is skipped.
	 */
	public static int doWithFWPolicyRule(final FWPolicyRuleCallback callback) {
		return doWithFWPolicy(new FWPolicyCallback() {

			@Override
			public void doCallback(SemDomain domain, FwFirewallPolicy policy)
					throws ServerException {
				if (policy == null) return;
				
				FirewallRuleSystem fwSystem = policy.getOptFirewallRuleSystem();
				if (fwSystem == null) return;
				
				EnforcedFirewallRuleArray enforced = fwSystem
						.getOptEnforcedFirewallRuleArray();
				if (enforced != null) {
					for (FirewallRule fRule : enforced.getFirewallRule()) {
						if (checkEnabled(fRule)) {
							// A true result returns from this policy's callback, so the rest of
							// its enforced rules and all of its baseline rules are skipped; the
							// next policy is still processed.
							if (callback.doCallback(domain, fRule)) {
								return;
							}
						} 
					}
				}
				BaselineFirewallRuleArray baseline = fwSystem
						.getOptBaselineFirewallRuleArray();
				if (baseline != null) {
					for (FirewallRule fRule : baseline.getFirewallRule()) {
						if (checkEnabled(fRule)) {
							if (callback.doCallback(domain, fRule)) {
								return;
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Server lists get no enabled check and no count; a domain without a server list pool is
	 * simply skipped.
	 */
	public static void doWithMgmtServerList(
			final MgmtServerListCallback callback) {
		SchemaUtils.doWithDomain(new DomainCallback() {

			@Override
			public void doCallback(SemDomain domain) throws ServerException {
				ObjectPool objectPool = domain.getObjectPool();
				SemServerListPool serverListPool = objectPool
						.getOptSemServerListPool();
				if (serverListPool != null) {
					for (ObjReference reference : serverListPool
							.getObjReference()) {
						if (reference == null
								|| StringUtils.isBlank(reference.getTargetId())) {
							continue;
						}
						SemServerList serverList = manager
								.getSemServerListObject(new GUID(reference
										.getTargetId()), new GUID(domain
										.getId()));
						// An unresolved reference is logged and skipped rather than passed on as
						// null.
						if (serverList == null) {
							PingLogger.logInfoMessage("A broken link was just found for SemServerList : "
											+ reference.getTargetId());
							continue;
						}

						PingLogger.logFineMessage("Dealing with SemServerList : "
								+ getUniqueName(serverList));
						callback.doCallback(domain, serverList);
					}
				}
			}
		});
	}
	
	/**
	 * Collects client groups whose id matches any requested id, ignoring case, by walking every
	 * tree in pre-order. Results come in walk order, not in the order of groupIds, and duplicate
	 * ids still add a group only once because of the break. Null or empty input returns an empty
	 * list without walking.
	 */
	public static List<SemClientGroup> getClientGroup(final List<String> groupIds) throws ServerException{
		if (groupIds == null || groupIds.size() == 0) return new LinkedList<SemClientGroup>();
		
		final List<SemClientGroup> result = new LinkedList<SemClientGroup>();
		doWithClientGroup(new ClientGroupCallback() {
			public void doCallback(SemClientGroup clientGroup, int depth) throws ServerException {
				for (String id : groupIds){
					if (clientGroup != null && id != null && id.equalsIgnoreCase(clientGroup.getId())){
						result.add(clientGroup);
						break;
					}
				}
			}
		});
		
		return result;
	}
	
	/**
	 * Reads the replication content of the local site's partners. A missing site, replication
	 * section or partner array gives an empty list. Partners without content are warned about and
	 * skipped, so the list can be shorter than the partner array.
	 */
	public static List<ReplicationContent> getReplicationContent() throws ServerException {
		SemLocalSettings localSettings = manager.getSemLocalSettings();
		SemSite site = manager.getSemSiteObject(new GUID(localSettings.getSiteId()));
		
		List<ReplicationContent> result = new ArrayList<ReplicationContent>();
		if (site == null || site.getReplication() == null) return result;
		
		ReplicationPartnerArray partnerArray = site.getReplication().getReplicationPartnerArray();
		if (partnerArray == null) return result;
		
		for (ReplicationPartnership partner : partnerArray.getReplicationPartnership()){
			// Only an explicit false disables a partner: an unset flag counts as enabled, and
			// getDefEnable is not consulted, unlike checkEnabled.
			if (partner == null || (partner.getOptEnable() != null && !partner.getOptEnable())){
				// skip this invalid partner
				PingLogger.logFineMessage("Found an invalid replication partner :  " + (partner == null ? "null" : partner.getPartnerSiteName()));
				continue;
			}
			
			PingLogger.logFineMessage("Found a valid replication partner :  " + partner.getPartnerSiteName());
			if (partner.getOptReplicationContent() == null){
				PingLogger.logWarnMessage("The ReplicationContent is null for the partner : " + partner.getPartnerSiteName());
				continue;
			}
			
			result.add(partner.getOptReplicationContent());
		}
		
		return result;
	}
	
	/**
	 * An explicit enable value wins; when it is unset, the default value is used. Returns false
	 * for null and for any object that does not implement EnabledObject. A false result is logged
	 * at the finest level with the object's id and name.
	 */
	public static boolean checkEnabled(Object object){
		if (object == null || !(object instanceof EnabledObject)){
			return false;
		}
		boolean result = false;
		
		if (((EnabledObject)object).getOptEnable() == null){
			result = ((EnabledObject)object).getDefEnable();
		}else{
			result = ((EnabledObject)object).getOptEnable();
		}
		
		if (result == false){
			PingLogger.logFinestMessage("The object is disabled : " + object.getClass().getName() + " " + getUniqueName(object));
		}

		return result;
	}
	
	/**
	 * Chosen at compile time for SemAdministrator arguments; it applies the same
	 * explicit-then-default rule without needing EnabledObject.
	 */
	public static boolean checkEnabled(SemAdministrator admin){
		if (admin == null) return false;
		boolean result = false;
		if (admin.getOptEnable() == null){
			result = admin.getDefEnable();
		}else{
			result = admin.getOptEnable();
		}
		if (result == false){
			PingLogger.logFinestMessage("The SemAdministrator is disabled : " + getUniqueName(admin));
		}
		return result;
	}
	
	/**
	 * Chosen at compile time for FirewallRule arguments, with the same explicit-then-default rule.
	 */
	public static boolean checkEnabled(FirewallRule rule){
		if (rule == null) return false;
		boolean result = false;
		if (rule.getOptEnable() == null) {
			result = rule.getDefEnable();
		} else {
			result = rule.getOptEnable();
		}
		if (result == false) {
			PingLogger.logFinestMessage("The FirewallRule is disabled : " + getUniqueName(rule));
		}
		return result;
	}
	
	/**
	 * Resolves the site whose id is stored in the local settings; a missing site is returned as
	 * whatever the manager gives back.
	 */
	public static SemSite getSemSite() throws ServerException {
		SemLocalSettings sls = manager.getSemLocalSettings();
		return manager.getSemSiteObject(new GUID(sls.getSiteId()));
	}
	
	// Builds "id name" from the object's getId()/getName() methods, looked up reflectively
	private static String getUniqueName(Object object) {
		// Each getter is tried separately, so a failure in one only leaves that part empty; an
		// object with getId returning "abc" and no getName yields "abc ".
		if (object == null) {
			return "null";
		}

		String id = "";
		// Catching Throwable also covers an exception thrown by the getter and a result that is
		// not a String, because the cast is inside the try.
		try {
			id = (String) object.getClass()
					.getMethod("getId").invoke(object);
		} catch (Throwable t) {
			PingLogger.logFinestMessage("A throwable occurred while calling getId() "
					+ t.getMessage());
		}
		String name = "";
		try {
			name = (String) object.getClass().getMethod(
					"getName").invoke(object);
		} catch (Throwable t) {
			PingLogger.logFinestMessage("A throwable occurred while calling getName() "
					+ t.getMessage());
		}

		return id + " " + name;
	}
	
	/**
	 * 
	 * @param callback
	 * @param group
	 * @param groupPolicy
	 * @throws ServerException
	 */
	private static void doWithLocationArray(LocationArrayCallback callback, SemClientGroup group, SemGroupPolicy groupPolicy) throws ServerException{
		// Follows the group policy to its SemAgentPolicy reference, then to the agent policy and
		// its AutoLocation; any missing link is logged and the group skipped, so the callback runs
		// only when every link resolves. The location array itself is passed on even if it is
		// null.
		if (groupPolicy == null){
			PingLogger.logFineMessage("The SemGroupPolicy is null! Skipping SemClientGroup : " + getUniqueName(group));
			return;
		}
		
		ObjReference reference = groupPolicy.getObjReferenceByType("SemAgentPolicy");
		if (reference == null){
			PingLogger.logFineMessage("The SemAgentPolicy is null! Skipping SemClientGroup : " + getUniqueName(group));
			return;
		}
		
		// The agent policy is looked up with a null scope GUID, unlike the domain-scoped lookups
		// in the walkers above.
		SemAgentPolicy agentPolicy = manager.getSemAgentPolicyObject(new GUID(reference.getTargetId()), null);
		if (agentPolicy == null){
			PingLogger.logFineMessage("Cannot find the metadata: type = SemAgentPolicy id = " + reference.getTargetId());
			return;
		}
		
		if (agentPolicy.getAutoLocation() == null){
			PingLogger.logFineMessage("The AutoLocation is null! Skipping SemClientGroup : " + getUniqueName(group));
			return;
		}
		
		LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();
		
		callback.doCallback(group, agentPolicy, locationArray);
	}
	
	/**
	 * 
	 * Retrieve the SemGroupPolicy for the given SemClientGroup. 
	 * If the policy inherits from the parent group, the parent's policy is returned.
	 * Returns null if the group has no policy reference or the policy cannot be found.
	 * 
	 * @param group
	 * @return
	 * @throws ServerException
	 */
	public static SemGroupPolicy retrieveGroupPolicy(SemClientGroup group) throws ServerException{
		// The group must not be null. Recursion follows parents while each policy asks for
		// USE_PARENT. At a group whose parent is not a SemClientGroup, that group's own policy is
		// returned even if it asks to inherit: a child set to USE_PARENT under a parent with its
		// own mode returns the parent's policy.
		if (group.getObjReference() == null){
			PingLogger.logFineMessage("The ObjReference of the group is null! Skipping SemClientGroup : " + getUniqueName(group));
			return null;
		}
		
		GUID guid = new GUID(group.getObjReference().getTargetId());
		
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(guid, null);
		if (groupPolicy == null){
			PingLogger.logFineMessage("The SemGroupPolicy is null! Skipping SemClientGroup : " + getUniqueName(group));
			return null;
		}

		if (groupPolicy.getInheritance() == null){
			return groupPolicy;
		}
		
		// Calling equals on the constant keeps a null mode from throwing; a null mode falls
		// through to the group's own policy.
		if (Inheritance.USE_PARENT.equals(groupPolicy.getInheritance().getMode()) && group.getParent() instanceof SemClientGroup){
			SemClientGroup parent = (SemClientGroup)group.getParent();
			return retrieveGroupPolicy(parent);
		}
		
		return groupPolicy;
	}

	/**
	 * Called once per enabled domain; throwing ServerException stops the walk over the remaining
	 * domains.
	 */
	public interface DomainCallback{
		public void doCallback(SemDomain domain) throws ServerException;
	}
	
	public interface AdminCallback{
		public void doCallback(SemAdministrator admin) throws ServerException;
	}
	
	public interface ClientGroupTreeCallback{
		public void doCallback(SemClientGroupTree tree) throws ServerException;
	}
	
	/**
	 * depth is 1 for a tree root and rises by one per level below it.
	 */
	public interface ClientGroupCallback{
		public void doCallback(SemClientGroup group, int depth) throws ServerException;
	}
	
	public interface LocationArrayCallback{
		public void doCallback(SemClientGroup group, SemAgentPolicy groupPolicy, LocationArray locationArray) throws ServerException;
	}
	
	public interface LuContentPolicyCallback {
		public void doCallback(SemDomain domain, LuContentPolicy policy)
				throws ServerException;
	}

	public interface AVPolicyCallback {
		public void doCallback(SemDomain domain, AvPolicy policy)
				throws ServerException;
	}
	
	public interface FWPolicyCallback {
		public void doCallback(SemDomain domain, FwFirewallPolicy policy)
				throws ServerException;
	}
	
	public interface FWPolicyRuleCallback {

		/**
		 * 
		 * @param domain
		 * @param rule
		 * @return <code>true</code> to stop processing the remaining rules of the current policy; <code>false</code> otherwise.
		 * @throws ServerException
		 */
		public boolean doCallback(SemDomain domain, FirewallRule rule)
				throws ServerException;
	}
	
	public interface MgmtServerListCallback {
		public void doCallback(SemDomain domain, SemServerList serverList)
				throws ServerException;
	}
}
