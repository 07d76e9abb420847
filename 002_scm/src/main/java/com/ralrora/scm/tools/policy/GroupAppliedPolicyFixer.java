/*
 * Compares the policies that each location config applies against the policies listed in every
 * domain's shared object pools, logs the mismatches, and can rewrite them. main parses the
 * arguments and builds the tool, whose constructor opens the database. checkOnly then runs
 * doPreCheck, which fills sharedPolicyMap from the domain pools, and doCheck, which walks every
 * location config, records consistent local references in nonSharedPolicyMap and mismatches in
 * problemConfig, and prints them. In fix mode, doFix then works inside one transaction: it clears
 * OWNER on shared policy rows, repoints or removes references for each problem entry, and
 * optionally deletes metadata rows whose ids were neither shared nor recorded as used. The three
 * maps are instance state filled in that order, and doFix depends on both checks having run first.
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
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This tool removes the unused non-shared policy, which is not linked by the
 * group's applied policy. It also corrects the local reference pointing
 * to a non-shared policy to its shared counterpart (i.e. a policy with the same 
 * name or the same id, shared one has higher priority). If there is no shared 
 * version present, it restores such a non-shared policy.
 * 
 * Requirements:
 * - ralrora home
 * - switch [fix] 
 * - switch [nodelete] => optional, indicating that non shared policies won't 
 *                        be removed.
 */
public class GroupAppliedPolicyFixer extends SepmTool {

    /**
     * The value stored against every shared-map key; lookups use only the keys, and the value
     * appears only in PolicyMap.toString output.
     */
    private static final Integer ZERO = Integer.valueOf(0);
    /**
     * Filled by doPreCheck. Keys compare on type and policy id only, so each pooled policy
     * normally appears twice, once under its plain type and once under its quarantine type.
     */
    private PolicyMap<PolicyEntry,Integer> sharedPolicyMap = new PolicyMap<PolicyEntry,Integer>();
    /**
     * One set per PolicyType, all created in initData so that get never returns null. Holds the
     * ids of non-shared policies found in use, which cleanupNonSharedPolicy keeps when it deletes
     * rows.
     */
    private final Map<PolicyType, Set<PolicyEntry>> nonSharedPolicyMap = new HashMap<PolicyType, Set<PolicyEntry>>();
    
    /**
     * Each constant pairs the reference name used in an applied-policy array with the matching
     * local-reference name, plus the object type name used for pool filtering and metadata
     * queries. Each quarantine constant shares its type names with its plain counterpart. In every
     * constant the target type name and the query name are equal.
     */
    private enum PolicyType {
        AV("AvPolicyApplied", "LocalAvPolicy", "AvPolicy", "AvPolicy"),
        AV_QUARANTINE("QuarantineAvPolicyApplied", "LocalAvQuarantinePolicy", "AvPolicy", "AvPolicy"),
        FW("FirewallPolicyApplied", "LocalFirewallPolicy", "FwFirewallPolicy", "FwFirewallPolicy"),
        FW_QUARANTINE("QuarantineFWPolicyApplied", "LocalFWQuarantinePolicy", "FwFirewallPolicy", "FwFirewallPolicy"),
        IPS("IdsPolicyApplied", "LocalIdsPolicy", "IdsPolicy", "IdsPolicy"),
        IPS_QUARANTINE("QuarantineIdsPolicyApplied", "LocalIdsQuarantinePolicy", "IdsPolicy", "IdsPolicy"),
        ADC("OpAppProtectionPolicyApplied", "LocalOpAppProtectionPolicy", "OpAppProtectionPolicy", "OpAppProtectionPolicy"),
        ADC_QUARANTINE("QuarantineOSPPolicyApplied", "LocalOSPQuarantinePolicy", "OpAppProtectionPolicy", "OpAppProtectionPolicy"),
        HI("HostIntegrityApplied", "LocalHostIntegrityPolicy", "HiHostIntegrityPolicy", "HiHostIntegrityPolicy"),
        LU("LuPolicyApplied", "LocalLuPolicy", "LuPolicy", "LuPolicy"),
        LU_QUARANTINE("QuarantineLuPolicyApplied", "LocalLuQuarantinePolicy", "LuPolicy", "LuPolicy"),
        CE("PolicyOverrideApplied", "LocalPolicyOverride", "PolicyOverride", "PolicyOverride"),
        CE_QUARANTINE("QuarantineCePolicyApplied", "LocalCeQuarantinePolicy", "PolicyOverride", "PolicyOverride");
        
        /**
         * These maps repeat the strings passed to the constructors. A new constant must be added
         * here too, or getInstance and getInstanceForLocalName return null for it and doCheck
         * skips its references with a warning.
         */
        private static final Map<String, PolicyType> NAME_TYPE_MAP = new HashMap<String, PolicyType>();
        private static final Map<String, PolicyType> LOCAL_NAME_TYPE_MAP = new HashMap<String, PolicyType>();
        private final String referenceName;
        private final String localRefName;
        private final String targetTypeName;
        private final String nameForQuery;
        
        static {  
              NAME_TYPE_MAP.put("AvPolicyApplied",  AV);
              NAME_TYPE_MAP.put("FirewallPolicyApplied",  FW);
              NAME_TYPE_MAP.put("IdsPolicyApplied",  IPS);
              NAME_TYPE_MAP.put("OpAppProtectionPolicyApplied",  ADC);
              NAME_TYPE_MAP.put("HostIntegrityApplied",  HI);
              NAME_TYPE_MAP.put("LuPolicyApplied",  LU);
              NAME_TYPE_MAP.put("PolicyOverrideApplied",  CE);
              NAME_TYPE_MAP.put("QuarantineAvPolicyApplied",  AV_QUARANTINE);
              NAME_TYPE_MAP.put("QuarantineFWPolicyApplied",  FW_QUARANTINE);
              NAME_TYPE_MAP.put("QuarantineIdsPolicyApplied",  IPS_QUARANTINE);
              NAME_TYPE_MAP.put("QuarantineOSPPolicyApplied",  ADC_QUARANTINE);
              NAME_TYPE_MAP.put("QuarantineLuPolicyApplied",  LU_QUARANTINE);
              NAME_TYPE_MAP.put("QuarantineCePolicyApplied",  CE_QUARANTINE);
              
              LOCAL_NAME_TYPE_MAP.put("LocalAvPolicy",  AV);
              LOCAL_NAME_TYPE_MAP.put("LocalFirewallPolicy",  FW);
              LOCAL_NAME_TYPE_MAP.put("LocalIdsPolicy",  IPS);
              LOCAL_NAME_TYPE_MAP.put("LocalOpAppProtectionPolicy",  ADC);
              LOCAL_NAME_TYPE_MAP.put("LocalHostIntegrityPolicy",  HI);
              LOCAL_NAME_TYPE_MAP.put("LocalLuPolicy",  LU);
              LOCAL_NAME_TYPE_MAP.put("LocalPolicyOverride",  CE);
              LOCAL_NAME_TYPE_MAP.put("LocalAvQuarantinePolicy",  AV_QUARANTINE);
              LOCAL_NAME_TYPE_MAP.put("LocalFWQuarantinePolicy",  FW_QUARANTINE);
              LOCAL_NAME_TYPE_MAP.put("LocalIdsQuarantinePolicy",  IPS_QUARANTINE);
              LOCAL_NAME_TYPE_MAP.put("LocalOSPQuarantinePolicy",  ADC_QUARANTINE);
              LOCAL_NAME_TYPE_MAP.put("LocalLuQuarantinePolicy",  LU_QUARANTINE);
              LOCAL_NAME_TYPE_MAP.put("LocalCeQuarantinePolicy",  CE_QUARANTINE);
          }

        /**
         * Returns null for any name that is not an applied-policy reference name, such as a
         * local-reference name; doCheck relies on this to fall back to getInstanceForLocalName.
         */
        public static PolicyType getInstance(String policyReferenceName) {
            return NAME_TYPE_MAP.get(policyReferenceName);
        }
        
        public static PolicyType getInstanceForLocalName(String policyLocalName) {
            return LOCAL_NAME_TYPE_MAP.get(policyLocalName);
        }

        private PolicyType( String policyReferenceName, String policyLocalName, String targetTypeName, String nameForQuery) {
            this.referenceName = policyReferenceName;
            this.localRefName = policyLocalName;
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
     * Identity is the pair of type and policy id. Name and domain are carried only for logging and
     * name matching, so two entries with the same type and id from different domains collapse into
     * one map key.
     */
    private static class PolicyEntry extends ValueObject {
        private static final long serialVersionUID = 664595931748849390L;

        private final PolicyType type;
        private final String policyId;
        private String domainId;        
        protected String policyName;

        private PolicyEntry(PolicyType _type, String _policyId, String _domainId, String _name) {
            this.type = _type;
            this.policyId = _policyId;
            this.domainId = _domainId;
            this.policyName = _name;
        }

        /**
         * Leaves domain and name null. Entries built this way serve as lookup keys and as members
         * of the non-shared sets.
         */
        public PolicyEntry(PolicyType _type, String _sharedId) {
            this.type = _type;
            this.policyId = _sharedId;
        }

        /**
         * Linear scan that returns the first entry of the given type whose stored name equals the
         * trimmed argument. The comparison is case-sensitive and the stored names are not trimmed.
         * When two shared policies of one type share a name across domains, HashMap iteration
         * order decides which one is returned. Returns null for empty or null input.
         */
        public static PolicyEntry getSharedPolicyEntry(PolicyMap<PolicyEntry, Integer> _fullMap, 
                                                         PolicyType _type, String _policyName) {
            if (_fullMap == null || _fullMap.isEmpty() || _type == null || StringUtilities.isEmpty(_policyName)) {
                return null;
            }
            PolicyEntry result = null;
            for (PolicyEntry entry : _fullMap.keySet()) {
                if (entry != null && entry.getType() == _type
                        && _policyName.trim().equals(entry.getPolicyName())) {
                    result = entry;
                    break;
                }
            }
            return result;
        }

        /**
         * Returns the first shared entry of the given type with the given policy id.
         * 
         * @param _fullMap
         * @param _type
         * @param _policyId
         * @return the matching entry, or null
         */
        public static PolicyEntry getSharedPolicyEntryByPolicyId(PolicyMap<PolicyEntry, Integer> _fullMap, 
                                                                   PolicyType _type, String _policyId) {
            // Because keys are unique by type and id, at most one entry can match. The lookup
            // therefore answers the same question as containsKey, but also returns the stored
            // entry with its name and domain.
            if (_fullMap == null || _fullMap.isEmpty() || _type == null || StringUtilities.isEmpty(_policyId)) {
                return null;
            }
            PolicyEntry result = null;
            for (PolicyEntry entry : _fullMap.keySet()) {
                if (entry != null && entry.getType() == _type
                        && _policyId.trim().equals(entry.getPolicyId())) {
                    result = entry;
                    break;
                }
            }
            return result;
        }
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Type: ").append(type)
                .append(", Policy Name: ").append(policyName)
                .append(", PolicyId: ").append(policyId)
                .append(", DomainId: ").append(domainId);
            return builder.toString();
        }

        @Override
        public int hashCode() {
            // Sums the hashes of the two fields that equals compares. When either field is null,
            // it falls back to the identity hash instead.
            return (type == null ? super.hashCode() : type.hashCode())
                    + (policyId == null ? super.hashCode() : policyId.hashCode());
        }
        
        @Override
        public boolean equals(Object obj) {
            if (!( obj instanceof PolicyEntry)) {
                return false;
            }
            PolicyEntry that = (PolicyEntry ) obj;
            // Both type and id must be non-null and equal. Because AppliedPolicyEntry delegates
            // here, an applied entry equals a plain entry that has the same type and id.
            return (this.type != null && this.type == that.type
                    && (this.policyId != null && this.policyId.equals(that.policyId)));            
        }

        public PolicyType getType() {
            return type;
        }

        public String getPolicyName() {
            return policyName;
        }
        
        public String getPolicyId() {
            return policyId;
        }
    }
    
    /**
     * One problem reference found by doCheck: the group path and location name where it was found,
     * the config object fixNonSharedPolicy will modify and save, and whether the referenced policy
     * object could be loaded.
     */
    private static class AppliedPolicyEntry extends PolicyEntry {
        private static final long serialVersionUID = -5377617900673252853L;
        
        private String groupName;
        private String locationName;
        /**
         * Set from whether addProblemPolicyEntry could load the target object. In
         * fixNonSharedPolicy's last case it decides whether the local reference is moved to the
         * applied id or the applied reference is moved to the local id.
         */
        private boolean isPolicyPresent;
        private SemLocationConfig locationConfig;
        
        private AppliedPolicyEntry(PolicyType _type, String _policyId, String _groupName, String _locationName, SemLocationConfig _config) {
            super(_type, _policyId);
            this.groupName = _groupName;
            this.locationName = _locationName;
            this.locationConfig = _config;
        }

        private AppliedPolicyEntry(PolicyType _type, String _policyId, boolean _isPolicyPresent, 
                String _policyName, String _groupName, String _locationName, SemLocationConfig _config) {
            super(_type, _policyId);
            this.policyName = _policyName;
            this.groupName = _groupName;
            this.locationName = _locationName;
            this.locationConfig = _config;
            this.isPolicyPresent = _isPolicyPresent;
        }
        
        private AppliedPolicyEntry (PolicyType _type, String _policyId) {
            super(_type, _policyId);
        }

        public SemLocationConfig getLocationConfig() {
            return locationConfig;
        }

        public boolean isPolicyPresent() {
            return isPolicyPresent;
        }
        
        @Override
        public String toString(){
            StringBuilder builder = new StringBuilder();
            builder.append(super.toString());
            builder.append(", GroupName: ").append(groupName)
                .append(", LocationName: ").append(locationName);
                
            return builder.toString();
        }
        
        /**
         * Delegates so that equality stays on type and id only; group, location and config are
         * ignored.
         */
        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
    
	/**
	 * The declared type parameters K and V do not bind the superclass, which is always
	 * HashMap<PolicyEntry, Integer>. The class only adds a readable, ordered toString for the
	 * shared-map log line.
	 */
	private static class PolicyMap<K,V>  extends HashMap<PolicyEntry, Integer> {
        private static final long serialVersionUID = -7348029457800252983L;
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("{");
            // Sorting by each entry's toString makes the log output independent of hash order.
            // Since toString starts with "Type: ", entries of one type end up together.
            List<PolicyEntry> keys = sort(Collections.unmodifiableSet(keySet()));
            for (PolicyEntry entry : keys) {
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
     * Maps each type to its problem entries in traversal order. Lists are created on the first
     * problem of a type, so a missing key means no problem of that type, and an empty map means
     * doFix has nothing to repoint.
     */
    private final Map<PolicyType, List<AppliedPolicyEntry>> problemConfig = new HashMap<PolicyType, List<AppliedPolicyEntry>>();
    
    /**
     * The database must be initialised before any config object is read, which both checks do.
     */
    public GroupAppliedPolicyFixer(final String _sepmHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + _sepmHome + "]");
        initDb(_sepmHome);
        logger.log(Level.INFO, "Initialized the database.");
        initData();
    }
    
    /**
     * Pre-creates an empty set for every constant, so addNonSharedPolicyEntry,
     * removeNonSharedPolicyEntry and fixNonSharedPolicy can call add or remove on the result of
     * get directly.
     */
    private void initData() {
        for (final PolicyType type : PolicyType.values()) {
            nonSharedPolicyMap.put(type, new HashSet<PolicyEntry>());
        } 
    }
    
    /**
     * Visits every domain and, for each policy pool, loads each referenced policy to read its
     * name. Each id is registered under both the plain type and the quarantine type, since a
     * pooled policy of one kind can be applied in either slot. Host integrity has no quarantine
     * constant, so it gets one entry per id.
     */
    private PolicyMap<PolicyEntry, Integer> getAllSharedPolicy() {
        final PolicyMap<PolicyEntry, Integer> result = new PolicyMap<PolicyEntry, Integer>();
        // Check all domains
        SchemaUtils.doWithDomain(new SchemaUtils.DomainCallback() {

            @Override
            public void doCallback(SemDomain _domain) throws ServerException {
                // Uses a read-only manager; the pre-check writes nothing.
                final ConfigManager manager = ConfigManager.getReadonlyConfigManager();
                ObjectPool objectPool = _domain.getObjectPool();
                // Anti virus pool
                AvPolicyPool avPolicyPool = objectPool.getOptAvPolicyPool();
                for (final ObjReference _reference : avPolicyPool.getObjReference()) {
                    if (_reference == null || StringUtilities.isEmpty(_reference.getTargetId())){
                        continue;
                    }
                    // The object is loaded only to get its name, which fixNonSharedPolicy later
                    // uses to find a same-named shared policy.
                    final AvPolicy avPolicy = manager.getAvPolicyObject(
                                                                        new GUID(_reference.getTargetId()), 
                                                                        new GUID(_domain.getId()));
                    result.put(new PolicyEntry(PolicyType.AV, _reference.getTargetId(), _domain.getId(), avPolicy.getName()), ZERO);
                    result.put(new PolicyEntry(PolicyType.AV_QUARANTINE, _reference.getTargetId(), _domain.getId(),avPolicy.getName()), ZERO);                    
                }
                
                // Firewall pool
                FwFirewallPolicyPool fwPolicyPool = objectPool.getOptFwFirewallPolicyPool();
                for (final ObjReference _reference : fwPolicyPool.getObjReference()) {
                    if (_reference == null || StringUtilities.isEmpty(_reference.getTargetId())){
                        continue;
                    }
                    final FwFirewallPolicy fwPolicy = manager.getFwFirewallPolicyObject(
                                                                        new GUID(_reference.getTargetId()), 
                                                                        new GUID(_domain.getId()));
                    result.put(new PolicyEntry(PolicyType.FW, _reference.getTargetId(), _domain.getId(), fwPolicy.getName()), ZERO);
                    result.put(new PolicyEntry(PolicyType.FW_QUARANTINE, _reference.getTargetId(), _domain.getId(), fwPolicy.getName()), ZERO);                    
                }
                
                // IPS pool
                FwIdsLibraryPool ipsPolicyPool = objectPool.getOptFwIdsLibraryPool();
                
                // This pool is read by index and tolerates a null pool. Only references whose
                // target type equals IPS's target type name are counted; references to other types
                // in this pool are ignored.
                for (int i = 0; ipsPolicyPool != null && i < ipsPolicyPool.getObjReferenceCount(); i++) {
                    ObjReference _reference = ipsPolicyPool.getObjReference(i);
                    String targetId = _reference.getTargetId();
                    if (PolicyType.IPS.getTargetTypeName().equals(_reference.getTargetType())) { 
                        final IdsPolicy ipsPolicy = manager.getIdsPolicyObject(
                                                                        new GUID(targetId), 
                                                                        new GUID(_domain.getId()));
                        result.put(new PolicyEntry(PolicyType.IPS, targetId, _domain.getId(), ipsPolicy.getName()), ZERO);
                        result.put(new PolicyEntry(PolicyType.IPS_QUARANTINE, _reference.getTargetId(), _domain.getId(), ipsPolicy.getName()), ZERO);
                    }                   
                }
                
               // ADC pool
                OpAppProtectionPolicyPool adcPolicyPool = objectPool.getOptOpAppProtectionPolicyPool();
                for (final ObjReference _reference : adcPolicyPool.getObjReference()) {
                    if (_reference == null || StringUtilities.isEmpty(_reference.getTargetId())){
                        continue;
                    }
                    final OpAppProtectionPolicy adcPolicy = manager.getOpAppProtectionPolicyObject(
                                                                        new GUID(_reference.getTargetId()), 
                                                                        new GUID(_domain.getId()));
                    result.put(new PolicyEntry(PolicyType.ADC, _reference.getTargetId(), _domain.getId(), adcPolicy.getName()), ZERO);
                    result.put(new PolicyEntry(PolicyType.ADC_QUARANTINE, _reference.getTargetId(), _domain.getId(), adcPolicy.getName()), ZERO);                    
                }
                
                // Host Integrity pool
                HiHostIntegrityPolicyPool hiPolicyPool = objectPool.getOptHiHostIntegrityPolicyPool();
                for (final ObjReference _reference : hiPolicyPool.getObjReference()) {
                    if (_reference == null || StringUtilities.isEmpty(_reference.getTargetId())){
                        continue;
                    }
                    final HiHostIntegrityPolicy hiPolicy = manager.getHiHostIntegrityPolicyObject(
                                                                                                  new GUID(_reference.getTargetId()), 
                                                                                                  new GUID(_domain.getId()));
                    // Single entry only, because no quarantine constant exists for host integrity.
                    result.put(new PolicyEntry(PolicyType.HI, _reference.getTargetId(), _domain.getId(), hiPolicy.getName()), ZERO);                    
                }
                
                // LU pool
                LuPolicyPool luPolicyPool = objectPool.getOptLuPolicyPool();
                for (final ObjReference _reference : luPolicyPool.getObjReference()) {
                    if (_reference == null || StringUtilities.isEmpty(_reference.getTargetId())){
                        continue;
                    }
                    final LuPolicy luPolicy = manager.getLuPolicyObject(new GUID(_reference.getTargetId()), new GUID(_domain.getId()));
                    result.put(new PolicyEntry(PolicyType.LU, _reference.getTargetId(), _domain.getId(), luPolicy.getName()), ZERO);
                    result.put(new PolicyEntry(PolicyType.LU_QUARANTINE, _reference.getTargetId(), _domain.getId(), luPolicy.getName()), ZERO);                                        
                }
                // Policy override pool
                PolicyOverridePool cePolicyPool = objectPool.getOptPolicyOverridePool();
                for (final ObjReference _reference : cePolicyPool.getObjReference()) {
                    if (_reference == null || StringUtilities.isEmpty(_reference.getTargetId())){
                        continue;
                    }
                    final PolicyOverride cePolicy = manager.getPolicyOverrideObject(new GUID(_reference.getTargetId()), new GUID(_domain.getId()));
                    result.put(new PolicyEntry(PolicyType.CE, _reference.getTargetId(), _domain.getId(), cePolicy.getName()), ZERO);
                    result.put(new PolicyEntry(PolicyType.CE_QUARANTINE, _reference.getTargetId(), _domain.getId(), cePolicy.getName()), ZERO);                    
                }  
            }
        });
        return result;
    }

    /**
     * Must run before doCheck, which classifies each applied reference by membership in this map.
     * This replaces the empty map created with the object.
     */
    private void doPreCheck() {
        sharedPolicyMap = this.getAllSharedPolicy();
    }

    private void doCheck() throws ServerException {
        // Post-order walk over every location config of every client group. Example with
        // AvPolicyApplied pointing to A and LocalAvPolicy pointing to L: if A is shared and L
        // equals A, or there is no local reference, nothing is recorded. If A is shared and L
        // differs, a problem is recorded. If A is not shared and L equals A, it is consistent, and
        // A is recorded as used when the local reference itself is visited. If A is not shared and
        // L is missing or different, a problem is recorded.
        SchemaUtils.doWithLocationConfigPostOrder(new SchemaUtils.LocationConfigCallback() {
            @Override
            public void doCallback(final SemClientGroup _clientGroup, final Location _location, 
                    final SemLocationConfig _locConfig, final ClientGroupTO _clientGroupTO) throws ServerException {
                final AppliedPolicyArray appliedPolicy = _locConfig.getOptAppliedPolicyArray();
                if (appliedPolicy != null) {
                    final Vector<ObjReference> references = appliedPolicy.getObjReference();
                    for (final ObjReference reference : references) {
                        if (reference == null){
                            continue;
                        }
                        // The name is tried first as an applied-policy reference name, then as a
                        // local-reference name. Names that are neither are logged and skipped.
                        PolicyType type = PolicyType.getInstance(reference.getName());
                        if (type == null) {
                            type = PolicyType.getInstanceForLocalName(reference.getName());
                            if (type == null) {
                                logger.log(Level.WARNING, "doCheck->callback: can't find PolicyType by local name: "+ reference.getName());
                                continue;
                            }
                            // A local reference counts as used only when the applied reference of
                            // the same type points at the same id. A local reference that
                            // disagrees is not recorded here, so cleanup would delete its row
                            // unless fixNonSharedPolicy records it later.
                            final ObjReference ref = findReferenceForName(references, type.getReferenceName());
                            if (ref != null && ref.getTargetId().equals(reference.getTargetId())) {
                                // The local reference matches the applied policy: remember it as a used non-shared policy
                                addNonSharedPolicyEntry(reference);
                            }
                            continue;
                        } else {
                            // The key holds only type and id, so containsKey finds a shared policy
                            // whatever domain it came from.
                            final PolicyEntry entry = new PolicyEntry(type, reference.getTargetId());
                            final ObjReference localRef = findReferenceForName(references, type.getLocalRefName());
                            if (sharedPolicyMap.containsKey(entry)) {
                                // This is a shared policy.
                                if (localRef != null && !localRef.getTargetId().equals(reference.getTargetId())) {
                                    addProblemPolicyEntry(type, reference.getTargetId(),_clientGroup, _location, _locConfig);
                                }
                                continue;
                            } else {
                                // Non-shared policies are linked
                                if (localRef != null && localRef.getTargetId().equals(reference.getTargetId())) {
                                    continue;
                                }
                            }
                            addProblemPolicyEntry(type, reference.getTargetId(),_clientGroup, _location, _locConfig);
                        }
                    }
                }
            }
        });

        // Reported only when no type has any problem entry.
        if (problemConfig.isEmpty()) {
            logMessage("*** The metadata of group applied policy has no problem! ***");
        }
    }

    /**
     * Derives the type from the local-reference name and returns without change for any other
     * name. The set discards duplicates, so a policy used by many locations is kept once.
     */
    private void addNonSharedPolicyEntry(final ObjReference _reference) {
        final PolicyType type = PolicyType.getInstanceForLocalName(_reference.getName());
        if (type == null) {
            return;
        }
        final Set<PolicyEntry> nonSharedPolicy = nonSharedPolicyMap.get(type);
        nonSharedPolicy.add(new PolicyEntry(type, _reference.getTargetId()));
    }

    /**
     * Returns true only if this type's set held the reference's id before the call.
     */
    private boolean removeNonSharedPolicyEntry(final ObjReference _reference) {
        final PolicyType type = PolicyType.getInstanceForLocalName(_reference.getName());
        if (type == null) {
            return false;
        }
        final Set<PolicyEntry> nonSharedPolicy = nonSharedPolicyMap.get(type);
        final PolicyEntry policyEntry = new PolicyEntry(type,  _reference.getTargetId());
        return nonSharedPolicy.remove(policyEntry);
    }
    
    /**
     * Loads the referenced object by id and query type name, then reads its name reflectively,
     * because the concrete class differs per type. If the object cannot be loaded, tlObject is
     * null, the reflective call throws, the catch logs it, and the entry is stored with a null
     * name and isPolicyPresent false.
     */
    private void addProblemPolicyEntry(PolicyType _type, String _targetId, 
                                       SemClientGroup _clientGroup, Location _location, 
                                       SemLocationConfig _config) throws ServerException {
        List<AppliedPolicyEntry> entries = problemConfig.get(_type);
        if (entries == null) {
            entries  = new LinkedList<GroupAppliedPolicyFixer.AppliedPolicyEntry>();
            problemConfig.put(_type, entries);
        }
        final ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        TopLevelObject tlObject = manager.getTopLevelObject(
                                    new GUID(_targetId), _type.getNameForQuery(), null, null, false, false);
        String policyName = null;
        try {
            policyName = (String)tlObject.getClass().getMethod("getName").invoke(tlObject);
        } catch (Exception _ex) {
            logger.log(Level.SEVERE, "An error occurred while fetching policy name >> targetId:" + _targetId + "] object:["+tlObject +"]");
            logException(_ex);
        }
      
        AppliedPolicyEntry policyEntry = new AppliedPolicyEntry(_type, 
                _targetId, tlObject != null, policyName, 
                ClientGroupUtils.getClientGroupFullPath(_clientGroup), 
                _location.getName(), 
                _config);
        entries.add(policyEntry);
    }

    /**
     * Everything runs in one transaction, in this order: shared-row owner update, config rewrites,
     * then optional deletion. transactionId is cleared right after commit, so the finally block
     * rolls back only when the commit was not reached. Any exception is logged and the tool exits
     * with status 1.
     */
    private void doFix(final boolean _isRemoveNonsharedPolicy) throws ServerException { 
        final ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        Connection conn = null;
        try {
            transactionId = manager.startTransaction();
            // Fix the problem w.r.t shared policy
            conn = MetadataManager.getMetadataManager().getConnection(transactionId);
            fixSharedPolicy(conn);
            // Fix the problem w.r.t non-shared policy
            if (!problemConfig.isEmpty()) {
                fixNonSharedPolicy(transactionId);
            }
            // Deletion runs last because fixNonSharedPolicy adds the ids it keeps to
            // nonSharedPolicyMap, and the delete statement must spare them.
            if (_isRemoveNonsharedPolicy) {
                // Remove non-shared policy
                cleanupNonSharedPolicy(conn);
            }
            
            manager.commitTransaction(transactionId);
            transactionId = null;
        } catch (Exception _ex) {
            logException(_ex);
            exitTool(1);
        } finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException se) {
                    logException(se);
                }
            }
            DatabaseUtilities.closeConnection(conn);
        }
    }
    
    
    /**
     * Handles each problem entry in one of three ways. If the applied id is shared, any local
     * reference pointing elsewhere is removed. Otherwise, if a shared policy of the same type has
     * the same name, the applied reference is repointed to it. Otherwise, the applied and local
     * references are made to agree. The location config is then saved under the transaction with
     * the "Merge" label.
     */
    private void fixNonSharedPolicy(GUID transactionId) throws ServerException {
        final Set<Entry<PolicyType, List<AppliedPolicyEntry>>> entrySet = problemConfig.entrySet();
        for (final Entry<PolicyType, List<AppliedPolicyEntry>> entry : entrySet) {
            int index = 1;
            // Iterates the same list as entry.getValue(), in the order doCheck recorded it.
            for (AppliedPolicyEntry policyEntry : problemConfig.get(entry.getKey())) {
                logMessage("Dealing with " + entry.getKey() +" :  the entry "+index);
                SemLocationConfig config = policyEntry.getLocationConfig();
                AppliedPolicyArray appliedPolicy = config.getOptAppliedPolicyArray();
                if (appliedPolicy != null) {
                    // A hit means the applied reference already names a shared policy; this is the
                    // case doCheck flagged because of a disagreeing local reference.
                    final PolicyEntry sharedEntry = PolicyEntry.getSharedPolicyEntryByPolicyId(sharedPolicyMap, entry.getKey(), policyEntry.getPolicyId());
                    if (sharedEntry != null) {
                        // Remove the local reference.
                        final ObjReference localRef = findReferenceForName(appliedPolicy.getObjReference(), entry.getKey().getLocalRefName());
                        if (localRef != null && !sharedEntry.getPolicyId().equals(localRef.getTargetId())) {
                            logMessage("Remove local reference: "+localRef.getTargetType() + "  " + localRef.getTargetId());
                            appliedPolicy.removeObjReference(localRef);
                        }
                    } else {
                        // Matches on the name loaded in addProblemPolicyEntry. A null name, from a
                        // policy that could not be loaded, gives no match, so the entry goes to
                        // the last case.
                        final PolicyEntry targetEntry = PolicyEntry.getSharedPolicyEntry(sharedPolicyMap, entry.getKey(), policyEntry.getPolicyName());                        
                        if (targetEntry != null) {
                            // Finds the applied reference by type and name. For FW_QUARANTINE, for
                            // example, it looks for target type FwFirewallPolicy named
                            // QuarantineFWPolicyApplied.
                            ObjReference policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                                    entry.getKey().getTargetTypeName(),
                                    entry.getKey().getReferenceName());
                            if (policyRef != null) {
                                logMessage("A shared policy with the same name found! - " + policyEntry.getPolicyName());
                                logMessage("Fixing the problem by setting the targetId from " 
                                        + policyRef.getTargetId() + " to be a shared policy entry " + targetEntry.getPolicyId() + ".");
                                policyRef.setTargetId(targetEntry.getPolicyId());
                            }
                        } else {
                            // Returns the first reference in the array whose target id equals the
                            // problem entry's id.
                            final ObjReference matchedRef = findReferenceForId(appliedPolicy.getObjReference(), policyEntry.getPolicyId());                            
                            
                            if (matchedRef == null) {
                                logMessage("Reference not found for id :["+policyEntry.getPolicyId()+"].");
                                continue;
                            }
                            logMessage("No shared policy with the same name found! - " + policyEntry.getPolicyName());
                            final ObjReference localRef = findReferenceForName(appliedPolicy.getObjReference(), entry.getKey().getLocalRefName());
                            // Without a local reference there is nothing to align. The applied id
                            // is still recorded so the delete step keeps its row.
                            if (localRef == null) {
                                logMessage("Local reference not found for type :[" + entry.getKey() + "].");
                                // The applied policy stays in use, so cleanup must keep it.
                                nonSharedPolicyMap.get(entry.getKey()).add(new PolicyEntry(entry.getKey(), matchedRef.getTargetId()));
                                continue;
                            }
                            
                            // Example with applied N and local L. If N loaded, the local reference
                            // becomes N, L leaves the kept set and N joins it. If N did not load,
                            // the applied reference becomes L and L is recorded as kept.
                            if (policyEntry.isPolicyPresent()) { 
                                final boolean removed = removeNonSharedPolicyEntry(localRef);                                
                                logMessage("Is entry removed from the non shared policy list:[" + removed + "]  type:["+localRef.getName()+"] target id:["+localRef.getTargetId() +"] target type :["+localRef.getTargetType()+"]");                             
                                logMessage("Fixing the problem by setting shared policy entry's target id to non-shared policy's target id.");                      
                                localRef.setTargetId(matchedRef.getTargetId());     
                                addNonSharedPolicyEntry(localRef);
                                
                            } else {
                                logMessage("Fixing the problem by setting non-shared policy entry's target id to shared policy's target id.");                            
                                matchedRef.setTargetId(localRef.getTargetId());
                                addNonSharedPolicyEntry(localRef);

                            }
                        }
                    }
                }
                // Written through the writable manager under the open transaction. The branches
                // that continue above skip this save.
                ConfigManager.getConfigManager().updateTopLevelObject(config, null, transactionId, "Merge");

                index ++;
            }
        }
    }

    /**
     * Sets OWNER to an empty string on every row whose ID is a shared policy id. It returns early
     * when there are no shared ids, since the IN list would be empty. Failures while executing are
     * logged and swallowed, so doFix goes on and can still commit.
     */
    private void fixSharedPolicy(final Connection _connection) throws MetadataException, SQLException {
        if (sharedPolicyMap == null || sharedPolicyMap.isEmpty()) {
            logMessage("The shared policy map is not initialized.");
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("update BASIC_METADATA set OWNER = '' where (OWNER is not null or OWNER != '') ");
        sb.append(" and ID in ( ");
        sb.append(buildSharedPolicyIdClause());
        // Every id is followed by a comma, so the last one is dropped. For example, 'A','B',
        // becomes 'A','B'.
        sb.deleteCharAt(sb.length() - 1); // Last comma
        sb.append(")");
        logMessage("Executing SQL: " + sb.toString());
        try (
        Statement stmt = _connection.createStatement()) {
            stmt.execute(sb.toString());
        } catch (Exception _ex) {
            logMessage("fixSharedPolicy >> Exception in Executing statement: " + _ex.getMessage());
        }
    }

    /**
     * Issues one delete per query type name. Each delete keeps all shared ids of every type plus
     * the non-shared ids recorded for that type name. The delete count is logged per type.
     */
    private void cleanupNonSharedPolicy(final Connection _connection) throws MetadataException, SQLException {
        if (nonSharedPolicyMap == null || nonSharedPolicyMap.isEmpty()) {
            logMessage("The non-shared policy map is not initialized.");
            return;
        }
        
        final Map<String, Set<String>> policyTypeToIds = getNonShardPolicyTypeToIdsMap();
        final Set<Entry<String, Set<String>>> entries = policyTypeToIds.entrySet();
        for(Entry<String, Set<String>> entry : entries){
            final StringBuilder sb = new StringBuilder();
            sb.append("delete BASIC_METADATA where (OWNER is not null or OWNER != '') ");
            sb.append(" and TYPE = '");
            sb.append(entry.getKey());
            sb.append("' and ID not in (");
            sb.append(buildSharedPolicyIdClause());
            for (String id : entry.getValue()) {
                sb.append("'");
                sb.append(id);
                sb.append("',");
            }
            // Drops the trailing comma left by the id list, whichever of the two lists wrote last.
            sb.deleteCharAt(sb.length() - 1); // Last comma
            sb.append(")");
            logMessage("Executing SQL: " + sb.toString());
            int result;
            // Unlike in fixSharedPolicy, an SQLException here is not caught locally. It reaches
            // doFix, which logs it and exits without committing.
            try (Statement stmt = _connection.createStatement()){
                result = stmt.executeUpdate(sb.toString());
            }
            logMessage("Deleted " + result +" records for the type: " + entry.getKey());
        }
    }

    /**
     * Plain and quarantine constants share a query name, so their sets are merged under it. For
     * example, AV with {X} and AV_QUARANTINE with {Y} both end up under "AvPolicy" as {X, Y}.
     * Empty ids are skipped.
     */
    private Map<String, Set<String>> getNonShardPolicyTypeToIdsMap() {
        final Map<String, Set<String>> policyTypetoIds = new HashMap<String, Set<String>>();
        final Set<Entry<PolicyType, Set<PolicyEntry>>> entrySet = nonSharedPolicyMap.entrySet();
        for (final Entry<PolicyType, Set<PolicyEntry>> entry : entrySet) {
            final String policyType = entry.getKey().getNameForQuery();
            Set<String> policyIds = policyTypetoIds.get(policyType);
            if (policyIds == null) {
                policyIds = new HashSet<String>();
            }
            for (final PolicyEntry policyEntry : entry.getValue()) {
                if (!StringUtilities.isEmpty(policyEntry.getPolicyId())) {
                    policyIds.add(policyEntry.getPolicyId());
                }
            }
            policyTypetoIds.put(policyType, policyIds);
        }
        return policyTypetoIds;
    }

    /**
     * Builds a comma-terminated list of every quoted shared id, of every type. An id registered
     * under both a plain and a quarantine type appears twice, which does not change an IN test.
     */
    private StringBuilder buildSharedPolicyIdClause() {
        final StringBuilder sb = new StringBuilder();
        for (PolicyEntry entry : this.sharedPolicyMap.keySet()) {
            if (!StringUtilities.isEmpty(entry.getPolicyId())) {
                sb.append("'");
                sb.append(entry.getPolicyId());
                sb.append("',");
            }
        }
        return sb;
    }
    
    /*-----------------------------------------------------------------------------------------------------------------------
     *   Some Utils Method
     *-----------------------------------------------------------------------------------------------------------------------
     *   */
    
    public PolicyMap<PolicyEntry, Integer> getSharedPolicyMap() {
        return sharedPolicyMap;
    }
    
    /**
     * Returns the first non-null reference whose name equals the given name. Returns null when
     * nothing matches or when either argument is null or empty.
     */
    public static ObjReference findReferenceForName(final Vector<ObjReference> _allReferences, final String _referenceName) {
        if (_allReferences == null || _allReferences.isEmpty() || StringUtilities.isEmpty(_referenceName)) {
            return null;
        }
        for (final ObjReference ref : _allReferences) {
            if (ref == null) {
                continue;
            }
            if (_referenceName.equals(ref.getName())) {
                return ref;
            }
        }
        return null;
    }
    
    /**
     * Same scan as findReferenceForName, but matches on target id, so it can return a reference of
     * any name that points at that id.
     */
    public static ObjReference findReferenceForId(final Vector<ObjReference> _allReferences, final String _targetId) {
        if (_allReferences == null || _allReferences.isEmpty() || StringUtilities.isEmpty(_targetId)) {
            return null;
        }
        for (final ObjReference ref : _allReferences) {
            if (ref == null) {
                continue;
            }
            if (_targetId.equals(ref.getTargetId())) {
                return ref;
            }
        }
        return null;
    }
    
    /**
     * Copies the set into a list and orders it by toString text. A null element compares equal to
     * everything.
     */
    public static <E> List<E> sort(final Set<E> set) {
        List<E> result = new ArrayList<E>(set);
        Collections.sort(result, new Comparator<E>() {

            @Override
            public int compare(E o1, E o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                return o1.toString().compareTo(o2.toString());
            }            
        });
        return result;
    }
    
    /**
     * One numbered line per entry, starting at 1, for the detail section of the problem report.
     */
    private static String toString(final  List<AppliedPolicyEntry> list) {
        final StringBuilder builder = new StringBuilder();
        int index= 1;
        for (AppliedPolicyEntry entry : list) {
            builder.append("[");
            builder.append(index);
            builder.append(" : ").append(entry).append("] ");
            builder.append("\r\n");
            index ++;
        }
        return builder.toString();
    }

    /**
     * Logs the per-type counts first, then each type's full entry list.
     */
    private void printProblemConfig() {
        logMessage("The size of the problem config: " + problemConfig.size());
        final Set<Entry<PolicyType, List<AppliedPolicyEntry>>> entrySet = problemConfig.entrySet();
        for (final Entry<PolicyType, List<AppliedPolicyEntry>> entry : entrySet) {
            logMessage("*** " + entry.getKey() + " : " + entry.getValue().size());
        }
        
        logMessage("======== Detail Information =========");        
        for (final Entry<PolicyType, List<AppliedPolicyEntry>> entry : entrySet) {
            logMessage("*** " + entry.getKey() + " : ");
            logMessage(toString(entry.getValue()));
        }        
    }
    
    private static void logException(final Exception _ex) {
        logger.log(Level.SEVERE, _ex.getMessage(), _ex);
    }
    
    private static void logMessage(final String _msg) {
        logger.log(Level.INFO, _msg);
    }
    
    /**
     * The first argument is the server home. The optional second argument is searched
     * case-insensitively for the substrings "fix" and "nodelete". For example, "fix,nodelete"
     * fixes without deleting, "fix" fixes and deletes, and "nodelete" alone only checks. Any
     * argument count other than one or two prints usage and exits.
     */
    public static void main(String[] _args) throws Exception {
        boolean isCheckOnly = true;
        boolean isDeleteNonsharedPolicy = true;
        switch (_args.length) {
        case 1:
            break;
        case 2:
            isCheckOnly = _args[1].toLowerCase().indexOf("fix") < 0;
            isDeleteNonsharedPolicy = _args[1].toLowerCase().indexOf("nodelete") < 0;
            break;
        default:
            System.err.println("["+_args.length+"] parameters received. Max 2 parameters are supported.");
            System.err.println("Supported parameters:");
            System.err.println("1'st :[tomcat server home] >> compulsory");
            exitTool(1);
        }
        
        // The logger is set up before any message is logged and before the tool object is built.
        initLogger(_args[0], GroupAppliedPolicyFixer.class.getSimpleName()+".log");
        logMessage("ToolMode->isCheckOnly: " + isCheckOnly);
        logMessage("ToolMode->isDeleteNonsharedPolicy: " + isDeleteNonsharedPolicy);
        // Let's get going ...
        final GroupAppliedPolicyFixer fixer = new GroupAppliedPolicyFixer(_args[0]);
        // The check runs in both modes, because doFix works from the maps it fills.
        checkOnly(fixer);        
        if (!isCheckOnly) {
            logMessage("=== Doing the fix ... ===");
            fixer.doFix(isDeleteNonsharedPolicy);
            logMessage("=== Fix done. ===");
        }
    }

    /**
     * Runs the pre-check and the check in the required order, logging the shared map before the
     * check and the problem report after it.
     */
    private static void checkOnly(final GroupAppliedPolicyFixer fixer) throws ServerException {
        logMessage("=== Doing Pre Check ... ===");
        fixer.doPreCheck();
        logMessage("=== Done Pre Check . ===");
        logMessage("The size of Shared Policy Map: " + fixer.getSharedPolicyMap().size());
        logMessage("Shared Policy Map: " + fixer.getSharedPolicyMap());
        logMessage("=== Doing Check ... ===");
        fixer.doCheck();
        
        fixer.printProblemConfig();
        
        logMessage("=== Check Done. ===");
    }

}
