/*
 * Finds group location configs whose applied policy references point to policies that are neither
 * in any domain's shared policy pools nor matched by a local reference, logs them, and on request
 * repairs them. doPreCheck fills sharedPolicyMap from every domain, and doCheck walks every
 * location config to fill problemConfig and nonSharedPolicyMap, so both must run before doFix
 * reads those fields. doFix then works in one transaction: it clears OWNER on the shared policies'
 * metadata rows, points each problem reference at a same-named shared policy or renames it to its
 * local reference name, and deletes metadata rows of each type that neither set keeps.
 */
package com.ralrora.scm.tools.policy;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.valueobject.ValueObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.tools.util.ClientGroupTO;
import com.ralrora.scm.tools.util.ClientGroupUtils;
import com.ralrora.scm.tools.util.SchemaUtils;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
* The Group Applied Policy Fixer:  Fix the discrepancy between the newly identified
* shared policies and group applied policies.
* 
* Replace the non-shared policy ObjReference in the group applied policy configure 
* with the shared policy ObjReference if the policy name is the same.
*/
@SuppressWarnings("unchecked")
public class GroupAppliedPolicyFixer extends SepmTool {
	
    /**
     * Placeholder value stored for every shared policy key; the map is only used for its keys,
     * size and log output.
     */
    private static final Integer ZERO = 0;
    
    /**
     * Each constant carries four strings: the reference name used when a config applies the policy
     * as shared, the reference name used when it points at a local copy, the target type passed to
     * getObjReferenceByTypeAndName, and the type string used for metadata queries and
     * BASIC_METADATA.TYPE.
     */
    private static enum PolicyType {
            AV("AvPolicyApplied", "LocalAvPolicy", "AvPolicy", "AvPolicy"), 
                    
            FW("FirewallPolicyApplied", "LocalFirewallPolicy", "FwFirewallPolicy", "FwFirewallPolicy"), 
            
            IPS("IdsPolicyApplied", "LocalIdsPolicy", "IdsPolicy", "IdsPolicy"), 
            
            ADC("OpAppProtectionPolicyApplied", "LocalOpAppProtectionPolicy", "OpAppProtectionPolicy", "OpAppProtectionPolicy"),
    
            HI("HostIntegrityApplied", "LocalHostIntegrityPolicy", "HiHostIntegrityPolicy", "HiHostIntegrityPolicy"), 
            
            LU("LuPolicyApplied", "LocalLuPolicy", "LuPolicy", "LuPolicy"), 
            
            CE("PolicyOverrideApplied", "LocalPolicyOverride", "PolicyOverride", "PolicyOverride");
    	
    	/**
    	 * Reverse lookup from the shared-form reference name to its constant, filled in the static
    	 * block below.
    	 */
    	private static final Map<String, PolicyType> nameTypeMap = new HashMap<String, PolicyType>();
    	
    	/**
    	 * Reverse lookup from the local-form reference name to its constant, so a reference name
    	 * that is not a shared form can still be classified.
    	 */
    	private static final Map<String, PolicyType> localNameTypeMap = new HashMap<String, PolicyType>();
    	
    	private final String referenceName;
    	
    	private final String localRefName;
    	
    	private final String targetTypeName;
    	
    	private final String nameForQuery;
    	
        static {
	        // The keys repeat the first constructor argument of each constant; adding a constant
	        // needs an entry here and in the local map, or lookups for it return null.
	        nameTypeMap.put("AvPolicyApplied", AV);
	        nameTypeMap.put("FirewallPolicyApplied", FW);
	        nameTypeMap.put("IdsPolicyApplied", IPS);
	        nameTypeMap.put("OpAppProtectionPolicyApplied", ADC);
	        nameTypeMap.put("HostIntegrityApplied", HI);
	        nameTypeMap.put("LuPolicyApplied", LU);
	        nameTypeMap.put("PolicyOverrideApplied", CE);
	        
	        localNameTypeMap.put("LocalAvPolicy", AV);
	        localNameTypeMap.put("LocalFirewallPolicy", FW);
	        localNameTypeMap.put("LocalIdsPolicy", IPS);
	        localNameTypeMap.put("LocalOpAppProtectionPolicy", ADC);
	        localNameTypeMap.put("LocalHostIntegrityPolicy", HI);
	        localNameTypeMap.put("LocalLuPolicy", LU);
	        localNameTypeMap.put("LocalPolicyOverride", CE);
        }
        
        /**
         * Returns null for any name that is not a shared-form reference name; doCheck uses that
         * null to route the reference to the non-shared path.
         */
        public static PolicyType getInstance(String policyReferenceName) {
        	return nameTypeMap.get(policyReferenceName);
        }
        
        /**
         * Returns null for names not in the local map, which addNonSharedPolicyEntry treats as a
         * reference to ignore.
         */
        public static PolicyType getInstanceForLocalName(String policyLocalName) {
        	return localNameTypeMap.get(policyLocalName);
        }
        
        private PolicyType(String referenceName, String localRefName, String targetTypeName, String nameForQuery) {
        	this.referenceName = referenceName;
        	this.localRefName = localRefName;
        	this.targetTypeName = targetTypeName;
        	this.nameForQuery = nameForQuery;
        }

		public String getNameForQuery() {
			return nameForQuery;
		}

		public String getReferenceName() {
			return referenceName;
		}

		public String getLocalRefName() {
			return localRefName;
		}

		public String getTargetTypeName() {
			return targetTypeName;
		}

    }
    
    /**
     * Identifies a policy by type and id; domain and name are carried along for shared policies so
     * that a problem entry can be matched by name and logged.
     */
    private static class PolicyEntry extends ValueObject {
		private static final long serialVersionUID = 664595931748849390L;
		private final PolicyType type;
        private final String policyId;
        private String domainId;
        protected String policyName;
        
        /**
         * Full form used for shared policies found in domain pools, where the name has already
         * been loaded.
         */
        private PolicyEntry(PolicyType type, String policyId, String domainId, String policyName) {
            this.type = type;
            this.policyId = policyId;
            this.domainId = domainId;
            this.policyName = policyName;
        }
        
        /**
         * Short form used as a lookup key and for non-shared entries; domain and name stay null.
         */
        public PolicyEntry(PolicyType type, String policyId) {
            this.type = type;
            this.policyId = policyId;
        }
        
        /**
         * Scans every key and returns the first one of the given type whose name equals the
         * trimmed name. With the same name in several domains, the HashMap iteration order decides
         * which id wins. Null map, empty map, null type or an empty name give null, which
         * fixNonSharedPolicy takes as no shared match.
         */
        public static PolicyEntry getSharedPolicyEntry(final PolicyMap<PolicyEntry, Integer> policyMap, final PolicyType type, final String name) {
            if(policyMap == null || policyMap.isEmpty() || type == null || StringUtilities.isEmpty(name)) {
                return null;
            }
            PolicyEntry result = null;
            for (PolicyEntry entry : policyMap.keySet()) {
                // The trim applies only to the searched name, so a stored name with surrounding
                // spaces never matches.
                if(entry != null && entry.getType() == type && name.trim().equals(entry.getPolicyName())) {
                    result = entry;
                    break;
                }
            }
            return result;
        }
        
         /* (non-Javadoc)
		* @see java.lang.Object#toString()
		*/
		@Override
		public String toString() {
			// Used in log lines and, through sort, as the sort key for PolicyMap output.
			StringBuilder builder = new StringBuilder();
			builder.append("Type: ");
			builder.append(type);
			builder.append(", Policy Name: ");
			builder.append(policyName);
			builder.append(", PolicyId: ");
			builder.append(policyId);
			builder.append(", DomainId: ");
			builder.append(domainId);
			return builder.toString();
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Only type and policyId feed the hash, in line with equals, so a key built without
			// domain or name still finds an entry that has them. When a part is null the identity
			// hash is used instead.
			return (type == null ?  super.hashCode() : type.hashCode())  +  (policyId == null ?  super.hashCode() : policyId.hashCode());
		}

		/**
		 * Equal only when both type and id are set and match; for example AV with id "X" from any
		 * domain equals a new PolicyEntry(AV, "X").
		 */
		@Override
        public boolean equals(final Object obj) {
            if(!(obj instanceof PolicyEntry)) {
                return false;
            }
            PolicyEntry that = (PolicyEntry) obj;
            return type != null && type == that.type && policyId != null && policyId.equals(that.policyId);
        }
		
		/**
         * Get the type of the policy.
         */
        public PolicyType getType() {
            return type;
        }

        /**
         * Get the policy name.
         */
        public String getPolicyName() {
            return policyName;
        }

        /**
         * Getter of the property <tt>policyId</tt>
         * 
         * @return Returns the policyId.
         */
        public String getPolicyId() {
            return policyId;
        }
    }
    
     
    /**
     * A problem reference found in a location config; it keeps the group path and location name
     * for logging and the config object that fixNonSharedPolicy edits and saves. Equality is
     * inherited, so it still compares by type and id only.
     */
    private static class AppliedPolicyEntry extends PolicyEntry {
		private static final long serialVersionUID = -5377617900673252853L;

        private String groupName;
        
        private String locationName;
        
        private SemLocationConfig locationConfig;
        
        /**
         * Leaves policyName null; the constructor below is the one used when the name is known.
         */
        private AppliedPolicyEntry(PolicyType type, String policyId, String groupName, String locationName, SemLocationConfig locationConfig) {
            super(type, policyId);
            this.groupName = groupName;
            this.locationName = locationName;
            this.locationConfig = locationConfig;
        }
        
        /**
         * Sets the inherited protected policyName directly because the short parent constructor
         * does not take a name.
         */
        private AppliedPolicyEntry(PolicyType type, String policyId, String policyName, String groupName, String locationName, SemLocationConfig locationConfig) {
            super(type, policyId);
            this.policyName = policyName;
            this.groupName = groupName;
            this.locationName = locationName;
            this.locationConfig = locationConfig;
        }
        
        /**
         * Bare type-and-id form with no group, location or config.
         */
        private AppliedPolicyEntry(PolicyType type, String id) {
            super(type, id);
        }

		/**
         * Getter of the property <tt>locationConfig</tt>
         * 
         * @return Returns the locationConfig.
         */
        public SemLocationConfig getLocationConfig() {
            // Returns the same config object read during doCheck; changes made to it are what
            // updateTopLevelObject saves.
            return locationConfig;
        }
        
        /* (non-Javadoc)
		 * @see com.ralrora.scm.tools.policy.GroupAppliedPolicyFixer.PolicyEntry#toString()
		 */
		@Override
		public String toString() {
			// Appends group and location to the parent text so log lines show where each problem
			// sits.
			StringBuilder builder = new StringBuilder();
			builder.append(super.toString());
			builder.append(", GroupName: ");
			builder.append(groupName);
			builder.append(", LocationName: ");
			builder.append(locationName);
			return builder.toString();
		}
		
    }
    
    /**
     * Fixed to PolicyEntry keys and Integer values whatever K and V are; it only adds a readable
     * toString for logging.
     */
    private static class PolicyMap<K, V> extends HashMap<PolicyEntry, Integer> {

		private static final long serialVersionUID = -7348029457800252983L;

		/* (non-Javadoc)
		* @see java.util.AbstractMap#toString()
		*/
		@Override
		public String toString() {
	        // Keys are sorted by their text so the logged map reads in the same order on every
	        // run, one entry per line.
	        StringBuilder builder = new StringBuilder("{");
	        List<PolicyEntry> keys = sort(Collections.unmodifiableSet(keySet()));
	        for(PolicyEntry entry : keys) {
	        	builder.append("[Key: ");
	        	builder.append(entry);
	        	builder.append("===> Value: ");
	        	builder.append(get(entry));
	        	builder.append("] ");
	        	builder.append("\r\n");
	        }
	        builder.append("}");
	        return builder.toString();
		}
    }
    
    /**
     * The ShareId Pool
     */
    private PolicyMap<PolicyEntry, Integer> sharedPolicyMap = new PolicyMap<PolicyEntry, Integer>();
      
    /**
     * The Non-Shared Policy Pool
     */
    private final Map<PolicyType, Set<PolicyEntry>> nonSharedPolicyMap = new HashMap<PolicyType, Set<PolicyEntry>>();
    
    /**
     * The problem config Pool
     */
    private final Map<PolicyType, List<AppliedPolicyEntry>> problemConfig = new HashMap<PolicyType, List<AppliedPolicyEntry>>();
    
    /**
     * The default public constructor
     */
    public GroupAppliedPolicyFixer(String serverHome) {
        // The server home locates the installation whose database initDb opens; this must happen
        // before any config or metadata access.
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");
        // Puts an empty set for every policy type, so nonSharedPolicyMap.get never returns null in
        // addNonSharedPolicyEntry.
        initData();
    }
    
    private void initData() {
        for(PolicyType type : PolicyType.values()) {
            nonSharedPolicyMap.put(type, new HashSet<PolicyEntry>());
        }
    }
    
    /**
     * Get all the shared policy here.
     */
    private PolicyMap<PolicyEntry, Integer> getAllSharedPolicy() {
        // The callback runs once per domain and fills this one map, so shared policies of all
        // domains end up together, each key holding its own domain id.
        final PolicyMap<PolicyEntry, Integer> result = new PolicyMap<PolicyEntry, Integer>();
        SchemaUtils.doWithDomain(new SchemaUtils.DomainCallback() {

            /* (non-Javadoc)
             * @see com.ralrora.scm.tools.util.SchemaUtils.DomainCallback#doCallback(com.ralrora.scm.common.configobject.schema.SemDomain)
             */
            @Override
            public void doCallback(SemDomain domain) throws ServerException {
                // A read-only manager is enough here because this pass only loads policies to read
                // their names.
                ConfigManager manager = ConfigManager.getReadonlyConfigManager();
                ObjectPool objectPool = domain.getObjectPool();
                AvPolicyPool avPolicyPool = objectPool.getOptAvPolicyPool();
                // Null references or references without a target id are skipped; every other id is
                // loaded to get its name for later name matching.
                for(ObjReference reference : avPolicyPool.getObjReference()) {
                    if(reference == null || StringUtilities.isEmpty(reference.getTargetId())) {
                        continue;
                    }
                    AvPolicy avPolicy = manager.getAvPolicyObject(new GUID(reference.getTargetId()), new GUID(domain.getId()));
                    result.put(new PolicyEntry(PolicyType.AV, reference.getTargetId(), domain.getId(), avPolicy.getName()), ZERO);
                }
                FwFirewallPolicyPool fwPolicyPool = objectPool.getOptFwFirewallPolicyPool();
                for(ObjReference reference : fwPolicyPool.getObjReference()) {
                    if(reference == null || StringUtilities.isEmpty(reference.getTargetId())) {
                        continue;
                    }
                    FwFirewallPolicy fwPolicy = manager.getFwFirewallPolicyObject(new GUID(reference.getTargetId()), new GUID(domain.getId()));
                    result.put(new PolicyEntry(PolicyType.FW, reference.getTargetId(), domain.getId(), fwPolicy.getName()), ZERO);
                }
                // The IPS pool is a library pool that holds more than one target type; only
                // references whose target type is IdsPolicy count as shared IPS policies, and this
                // loop also tolerates a missing pool.
                FwIdsLibraryPool ipsPolicyPool = objectPool.getOptFwIdsLibraryPool();
                for(int i = 0; ipsPolicyPool != null && i < ipsPolicyPool.getObjReferenceCount(); i++) {
                    final String targetId = ipsPolicyPool.getObjReference(i).getTargetId();
                    if("IdsPolicy".equals(ipsPolicyPool.getObjReference(i).getTargetType())) {
                        IdsPolicy ipsPolicy = manager.getIdsPolicyObject(new GUID(targetId), new GUID(domain.getId()));
                        result.put(new PolicyEntry(PolicyType.IPS, targetId, domain.getId(), ipsPolicy.getName()), ZERO);
                    }
                }
                OpAppProtectionPolicyPool adcPolicyPool = objectPool.getOptOpAppProtectionPolicyPool();
                for(ObjReference reference : adcPolicyPool.getObjReference()) {
                    if(reference == null || StringUtilities.isEmpty(reference.getTargetId())) {
                        continue;
                    }
                    OpAppProtectionPolicy adcPolicy = manager.getOpAppProtectionPolicyObject(new GUID(reference.getTargetId()), new GUID(domain.getId()));
                    result.put(new PolicyEntry(PolicyType.ADC, reference.getTargetId(), domain.getId(), adcPolicy.getName()), ZERO);
                }
                HiHostIntegrityPolicyPool hiPolicyPool = objectPool.getOptHiHostIntegrityPolicyPool();
                for(ObjReference reference : hiPolicyPool.getObjReference()) {
                    if(reference == null || StringUtilities.isEmpty(reference.getTargetId())) {
                        continue;
                    }
                    HiHostIntegrityPolicy hiPolicy = manager.getHiHostIntegrityPolicyObject(new GUID(reference.getTargetId()), new GUID(domain.getId()));
                    result.put(new PolicyEntry(PolicyType.HI, reference.getTargetId(), domain.getId(), hiPolicy.getName()), ZERO);
                }
                LuPolicyPool luPolicyPool = objectPool.getOptLuPolicyPool();
                for(ObjReference reference : luPolicyPool.getObjReference()) {
                    if(reference == null || StringUtilities.isEmpty(reference.getTargetId())) {
                        continue;
                    }
                    LuPolicy luPolicy = manager.getLuPolicyObject(new GUID(reference.getTargetId()), new GUID(domain.getId()));
                    result.put(new PolicyEntry(PolicyType.LU, reference.getTargetId(), domain.getId(), luPolicy.getName()), ZERO);
                }
                PolicyOverridePool cePolicyPool = objectPool.getOptPolicyOverridePool();
                for(ObjReference reference : cePolicyPool.getObjReference()) {
                    if(reference == null || StringUtilities.isEmpty(reference.getTargetId())) {
                        continue;
                    }
                    PolicyOverride cePolicy = manager.getPolicyOverrideObject(new GUID(reference.getTargetId()), new GUID(domain.getId()));
                    result.put(new PolicyEntry(PolicyType.CE, reference.getTargetId(), domain.getId(), cePolicy.getName()), ZERO);
                }
            }
            
        });
        return result;
    }
    
    /**
     * Step 0: Pre check, get the shared policy maps.
     */
	private void doPreCheck() {
        // Replaces the map built in the field initializer; doCheck and doFix read this result.
        sharedPolicyMap = getAllSharedPolicy();
    }
    
    /**
     * Step 1: check and collect the problem config pool
     */
    private void doCheck() throws ServerException {
        // Visits every location config of every client group; the callback decides for each
        // applied reference whether it is a problem.
        SchemaUtils.doWithLocationConfigPostOrder(new SchemaUtils.LocationConfigCallback() {
            @Override
            public void doCallback(SemClientGroup clientGroup, Location location, SemLocationConfig config, ClientGroupTO groupTO)
                    throws ServerException {
                AppliedPolicyArray appliedPolicy = config.getOptAppliedPolicyArray();
                if (appliedPolicy != null) {
                    Vector<ObjReference> references = appliedPolicy.getObjReference();
                    for (ObjReference reference : references) {
                        if (reference == null) {
                            continue;
                        }
                        // A null type means the name is not a shared-form applied reference, for
                        // example a local reference or an unrelated one.
                        PolicyType type = PolicyType.getInstance(reference.getName());
                        if (type == null) {
                            // non-shared policy
                            addNonSharedPolicyEntry(reference);
                            continue;
                        }
                        // Lookup key with type and id only; equality ignores domain and name, so
                        // it matches the stored shared entry.
                        PolicyEntry entry = new PolicyEntry(type, reference.getTargetId());
                        // A reference is fine if its id is a shared policy, or if the same config
                        // also has this type's local reference with the same target id. For
                        // example AvPolicyApplied to P1 together with LocalAvPolicy to P1 passes,
                        // while AvPolicyApplied to P2 with P2 not shared and no local reference
                        // becomes a problem.
                        if (sharedPolicyMap.containsKey(entry)
                    		|| (findReferenceForName(references, type.getLocalRefName()) != null && 
                                    	findReferenceForName(references, type.getLocalRefName()).getTargetId() != null &&
                                	findReferenceForName(references, type.getLocalRefName()).getTargetId().equals(reference.getTargetId()))) {
                            continue;
                        }
                        addProblemPolicyEntry(type, reference.getTargetId(), clientGroup, location, config);
                    }
                }
            }
        });
        // Only the no-problem case is logged here; details are printed by printProblemConfig.
        if(problemConfig.isEmpty()) {
            logMessage("*** The metadata of group applied policy has no problem! ***");
        }
    }
    
    /**
     * Registers a local reference's target id under its type so cleanupNonSharedPolicy keeps that
     * metadata row. Also called during the fix for references that were just renamed to the local
     * form.
     */
    private void addNonSharedPolicyEntry(ObjReference reference) {
        PolicyType type = PolicyType.getInstanceForLocalName(reference.getName());
        // null type means config has some problems, can't fix anyway, return not as a non-shared
        if(type == null) {
            return;
        }
        // The set removes duplicates by type and id, so a local policy used by many configs
        // appears once.
        Set<PolicyEntry> nonSharedPolicy = nonSharedPolicyMap.get(type);
        nonSharedPolicy.add(new PolicyEntry(type, reference.getTargetId()));
    }
    
    private void addProblemPolicyEntry(PolicyType type, String targetId, SemClientGroup clientGroup, Location location, SemLocationConfig config)
            throws ServerException {
        // The list for a type is created on first use, so only types with at least one problem
        // appear in problemConfig.
        List<AppliedPolicyEntry> entries = problemConfig.get(type);
        if(entries == null) {
            entries = new LinkedList<AppliedPolicyEntry>();
            problemConfig.put(type, entries);
        }
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        // Loads the referenced policy by id and the type's query name to learn its name, which
        // fixNonSharedPolicy uses to look for a shared policy with the same name.
        TopLevelObject tlObject = manager.getTopLevelObject(new GUID(targetId), type.getNameForQuery(), null, null, false, false);
        String policyName = null;
        try {
            // The loaded object's class depends on the policy type, so getName is called
            // reflectively. Any failure, including a missing object, is logged and leaves the name
            // null while the entry is still recorded.
            policyName = (String)tlObject.getClass().getMethod("getName").invoke(tlObject);
        } catch(Exception e) {
            logException(e);
        }
        // The group's full path is stored for log output only; the config reference is what the
        // fix step changes.
        AppliedPolicyEntry policyEntry = new AppliedPolicyEntry(type, targetId, policyName, 
                ClientGroupUtils.getClientGroupFullPath(clientGroup), location.getName(), config);
        entries.add(policyEntry);
    }
    
    private void doFix() throws ServerException {
        // A writable manager here, unlike the read-only one used during the checks, because this
        // step updates configs.
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        try {
            // All three steps share this transaction id, so metadata SQL and config updates commit
            // or roll back together.
            transactionId = manager.startTransaction();
            fixSharedPolicy(transactionId);
            if(!problemConfig.isEmpty()) {
                fixNonSharedPolicy(transactionId);
            }
            // Runs after fixNonSharedPolicy so ids that were just turned into local references are
            // already in nonSharedPolicyMap and survive the delete.
            cleanupNonSharedPolicy(transactionId);
            manager.commitTransaction(transactionId);
        } catch(Exception e) {
            // Any exception rolls the whole transaction back, and it is not rethrown, so main
            // still logs that the fix is done.
            logException(e);
            if(transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch(ServerException se) {
                    logException(se);
                }
            }
        }
    }
    
    /**
     * For each problem entry, either retargets the applied reference to a shared policy of the
     * same type and name, or renames the reference to the type's local name and keeps its id as
     * non-shared. Every visited config is then saved in the caller's transaction.
     */
    private void fixNonSharedPolicy(GUID transactionId) throws ServerException {
        PolicyEntry targetEntry;
        for(PolicyType type : problemConfig.keySet()) {
        	// Counter for log output only; it restarts at 1 for each type.
        	int i = 1;
            for(AppliedPolicyEntry policyEntry : problemConfig.get(type)) {
            	logMessage("Dealing with " + type + " :  the entry " + i);
                SemLocationConfig config = policyEntry.getLocationConfig();
                AppliedPolicyArray appliedPolicy = config.getOptAppliedPolicyArray();
                if(appliedPolicy != null) {
                    targetEntry = PolicyEntry.getSharedPolicyEntry(sharedPolicyMap, type, policyEntry.getPolicyName());
                    if(targetEntry != null) {
                        // The reference is found again by target type and shared-form name, not by
                        // the problem id, so the reference of this type in the config is the one
                        // retargeted.
                        ObjReference policyRef =  appliedPolicy.getObjReferenceByTypeAndName(type.getTargetTypeName(), type.getReferenceName());
                        if(policyRef != null){
                        	logMessage("A shared policy with the same name found! - " + policyEntry.getPolicyName());
                        	logMessage("Fixing the problem by setting the targetId from " + policyRef.getTargetId() + " to be a shared policy entry " + targetEntry.getPolicyId() + ".");
                            policyRef.setTargetId(targetEntry.getPolicyId());
                        }
                    } else {
                        // No shared policy has this name, so the reference holding the problem id
                        // is kept but renamed to the local form.
                        ObjReference matchedRef = findReferenceForId(appliedPolicy.getObjReference(), policyEntry.getPolicyId());
                        if(matchedRef != null){
                        	logMessage("No shared policy with the same name found! - " + policyEntry.getPolicyName());
                        	logMessage("Fixing the problem by setting the group policy to be a non-shared policy entry. ");
                        	matchedRef.setName(type.getLocalRefName());
                        	// Called after the rename so the local-name lookup finds the type and
                        	// the id is kept by the later cleanup.
                        	addNonSharedPolicyEntry(matchedRef);
                        }
                    }
                }
                // Saves the config with the Merge option inside the transaction even when nothing
                // in it changed.
                ConfigManager.getConfigManager().updateTopLevelObject(config, null, transactionId, "Merge");
                i++;
            }
        }
    }

    private void fixSharedPolicy(GUID transactionId)
            throws MetadataException, SQLException {
        // Without shared ids the IN list would be empty, so the update is skipped.
        if(sharedPolicyMap == null || sharedPolicyMap.isEmpty()) {
            logMessage("The shared policy map is not initialized.");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Sets OWNER to an empty string on the metadata rows of all shared policy ids found in the
        // pre-check.
        sb.append("update BASIC_METADATA set OWNER = '' where (OWNER is not null or OWNER != '') ");
        sb.append(" and ID in ( ");
        sb.append(buildSharedPolicyIdClause());
        // buildSharedPolicyIdClause ends with a comma; it is removed before the closing bracket,
        // for example "ID in ( 'A','B')".
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        logMessage("Executing SQL: " + sb.toString());
        Connection connection = null;
        Statement stmt = null;
		try {
			// The connection comes from the metadata manager for the given transaction id, so the
			// update belongs to the same transaction as the config changes.
			connection = MetadataManager.getMetadataManager().getConnection(transactionId);
			stmt = connection.createStatement();
			// Errors here are logged by the catch below and not rethrown, so doFix goes on with
			// the next steps.
			stmt.execute(sb.toString());
	    }
		catch(Exception ex) 
		{
			logMessage("fixSharedPolicy >> Exception in Executing statement: " + ex.getMessage());
		}
		finally 
		{
            logger.log(Level.INFO, "closing resources");
			DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(connection);
        }
	}
    
	/**
     * Delete the metadata of each policy type except the shared policies
     * and the non-shared policies that are still referenced.
     */
    private void cleanupNonSharedPolicy(GUID transactionId) throws MetadataException, SQLException {
        // One delete runs per policy type, limited to rows whose TYPE is that type's query name.
        if(nonSharedPolicyMap == null || nonSharedPolicyMap.isEmpty()) {
            logMessage("The non-shared policy map is not initialized.");
            return;
        }
        for(PolicyType type : nonSharedPolicyMap.keySet()) {
            StringBuilder sb = new StringBuilder();
            sb.append("delete BASIC_METADATA where (OWNER is not null or OWNER != '') ");
            sb.append(" and TYPE = '");
            sb.append(type.getNameForQuery());
            sb.append("' and ID not in (");
            // The shared ids of all types go into each type's keep list, followed by that type's
            // non-shared ids; for example shared A and B plus non-shared C give "not in
            // ('A','B','C')".
            sb.append(buildSharedPolicyIdClause());
            // build the non-shared parts here
            for(PolicyEntry entry : nonSharedPolicyMap.get(type)) {
                // Entries without an id add nothing to the keep list.
                if(StringUtilities.isEmpty(entry.getPolicyId())) {
                    continue;
                }
                sb.append("'");
                sb.append(entry.getPolicyId());
                sb.append("',");
            }
            // Removes the last trailing comma, left by either the shared clause or the last
            // non-shared id.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            logMessage("Executing SQL: " + sb.toString());
            // A fresh connection is taken for each type from the same transaction, and closed
            // after that type's delete.
            Connection connection = MetadataManager.getMetadataManager().getConnection(transactionId);
            Statement stmt = null;
            int result = 0;
            try {
            	stmt = connection.createStatement();
                result = stmt.executeUpdate(sb.toString());
            } finally {
            	DatabaseUtilities.closeStatement(stmt);
                DatabaseUtilities.closeConnection(connection);
            }
            // The count comes from executeUpdate and is logged per type.
            logMessage("Deleted " + result + " records for the type: " + type);
        }
    }
    
    /**
     * Builds a quoted, comma-separated list of every non-empty shared policy id, with a trailing
     * comma, such as "'A','B',". Callers either remove the last comma or append more ids first.
     */
    private StringBuilder buildSharedPolicyIdClause() {
        StringBuilder sb = new StringBuilder();
        for(PolicyEntry entry : sharedPolicyMap.keySet()) {
            if(StringUtilities.isEmpty(entry.getPolicyId())) {
                continue;
            }
            sb.append("'");
            sb.append(entry.getPolicyId());
            sb.append("',");
        }
        return sb;
    }
    
    /**
     * Getter of the property <tt>sharedPolicyMap</tt>
     * 
     * @return Returns the sharedPolicyMap.
     */
    public PolicyMap<PolicyEntry, Integer> getSharedPolicyMap() {
        // Exposed so checkOnly can log the pre-check result.
        return sharedPolicyMap;
    }
    
    /**
     * A helper static method to find the <code>ObjReference</code> with the given name string
     * inside the <code>Vector<ObjReference></code>
     */
    public static ObjReference findReferenceForName(Vector<ObjReference> references, String referenceName) {
        // Returns the first non-null reference whose name equals the given name, or null for an
        // empty vector, an empty name or no match.
        if(references == null || references.isEmpty() || StringUtilities.isEmpty(referenceName)) {
            return null;
        }
        for(ObjReference reference : references) {
            if(reference == null) {
                continue;
            }
            if(referenceName.equals(reference.getName())) {
                return reference;
            }
        }
        return null;
    }
    
    /**
     * A helper static method to find the <code>ObjReference</code> with the given target id string
     * inside the <code>Vector<ObjReference></code>
     */
    public static ObjReference findReferenceForId(Vector<ObjReference> references, String targetId) {
        // Same scan as findReferenceForName, matching on target id instead; the first match wins.
        if(references == null || references.isEmpty() || StringUtilities.isEmpty(targetId)) {
            return null;
        }
        for(ObjReference reference : references) {
            if(reference == null) {
                continue;
            }
            if(targetId.equals(reference.getTargetId())) {
                return reference;
            }
        }
        return null;
    }
    
    /**
     * Copies the set into a new list and sorts it by each element's toString text; the set itself
     * is not changed.
     */
    public static <E> List<E> sort(final Set<E> set) {
    	List<E> result = new ArrayList<E>(set);
        Collections.sort(result, new Comparator<E>() {

            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(E o1, E o2) {
                // A null on either side compares as equal, so null elements do not throw during
                // the sort.
                if(o1 == null ||  o2 == null) {
                    return 0;
                }
                return o1.toString().compareTo(o2.toString());
            }
            
        });
        return result;
    }
    
    /**
     * Convert a list of AppliedPolicyEntry to string
     */
    private static String toString(final List<AppliedPolicyEntry> list) {
    	// Numbers entries from 1 with one bracketed entry per line, for the detail section of
    	// printProblemConfig.
    	StringBuilder builder = new StringBuilder();
    	int i = 1;
        for(AppliedPolicyEntry entry : list) {
        	builder.append("[");
        	builder.append(i);
        	builder.append(" : ");
        	builder.append(entry);
        	builder.append("] ");
        	builder.append("\r\n");
        	i++;
        }
        return builder.toString();
    }
    
    /**
     * Logs a count per type first, then the full entries, so the summary stays readable before the
     * detail.
     */
    private void printProblemConfig() {
        logMessage("The size of the problem config: " + problemConfig.size());
        for(PolicyType type : problemConfig.keySet()) {
            logMessage("*** " + type + " : " + problemConfig.get(type).size());
        }
        logMessage("======== Detail Information =========");
        for(PolicyType type : problemConfig.keySet()) {
            logMessage("*** " + type + " : ");
            logMessage(toString(problemConfig.get(type)));
        }
    }
    
    /**
     * Logs the exception with its stack trace at SEVERE level.
     */
    private static void logException(Exception e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }
    
    /**
     * All progress output goes through the shared logger at INFO level.
     */
    private static void logMessage(String message) {
        logger.log(Level.INFO, message);
    }
    
    /**
     * The tool entry
     */
    public static void main(String[] args) throws Exception {
        // Check only is the default; only two arguments whose second is "fix" in any case enable
        // the fix.
        boolean checkOnly = true;;
        switch(args.length) {
       	 	// Case 2 falls through into case 1's break, so the first argument is treated the same
       	 	// way in both cases.
       	 	case 2:
       	 		if("fix".equalsIgnoreCase(args[1])) {
       	 			checkOnly = false;
       	 		}
       	 	case 1:
       	 		break;
       	 	// Zero or more than two arguments print usage and exit with status 1 before args[0] is
       	 	// read.
       	 	default:
       	 		System.err.println("[" + args.length + "] parameters received. " + "Max " + 1 + " parameters are supported.");
       	 		System.err.println("Supported parameters:");
       	 		System.err.println("1'st :[tomcat server home] >> compulsory");
       	 		System.exit(1);
       	 		break;
        }
        // The first argument is the server home; it places the log file and is given to the
        // constructor for database setup.
        initLogger(args[0], GroupAppliedPolicyFixer.class.getSimpleName() + ".log");
        GroupAppliedPolicyFixer fixer = new GroupAppliedPolicyFixer(args[0]);
        // The check always runs first, because doFix needs the shared map and problem lists that
        // it fills.
        checkOnly(fixer);
        if(!checkOnly) {
            logMessage("=== Doing the fix ... ===");
            fixer.doFix();
            logMessage("=== Fix done. ===");
        }  
    }

    /**
     * Runs the pre-check before the check, since doCheck reads the shared map that doPreCheck
     * builds, and then logs the problems found.
     */
    private static void checkOnly(GroupAppliedPolicyFixer fixer) throws ServerException {
        logMessage("=== Doing Pre Check ... ===");
        fixer.doPreCheck();
        logMessage("=== Done Pre Check . ===");
		logMessage("The size of Shared Policy Map: " + fixer.getSharedPolicyMap().size());
		logMessage("Shared Policy Map: " + fixer.getSharedPolicyMap());
    	logMessage("=== Doing Check ... ===");
    	fixer.doCheck();
    	logMessage("=== Done Check . ===");
    	fixer.printProblemConfig();	
    }
}
