/*
 * Supplies a default adaptive policy and merges rule lists into adaptive policies, all through one
 * eagerly built shared instance. getDefaultAdaptivePolicy parses the default shared policies
 * template once and caches the first AdaptivePolicy it finds. It then hands out a clone whose
 * top-level object IDs are reset from a seed, so callers never touch the cached object. The merge
 * method does not use the cache and edits the policy it is given in place.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.AdaptiveConfiguration;
import com.ralrora.scm.common.configobject.schema.AdaptivePolicy;
import com.ralrora.scm.common.configobject.schema.BPEEnhancementsRule;
import com.ralrora.scm.common.configobject.schema.BPEEnhancementsRulesList;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class AdaptivePolicyUtility
{
    public static final String RULES_OBJECT_TARGET_TYPE = "SymantecAdaptiveRules";
    public static final String RULES_OBJECT_NAME = "SymantecAdaptiveRules";
    
    public enum Prevalence {
        UNKNOWN,
        ZERO,
        LOW,
        MED,
        HIGH,
        LEARNING
    };
    
    /**
     * Created when the class loads; getInstance returns this same object on every call.
     */
    private static AdaptivePolicyUtility singleton = new AdaptivePolicyUtility();
    private static final Logger logger = Logger.getLogger(AdaptivePolicyUtility.class.getName());
    /**
     * Loaded lazily by getDefaultAdaptivePolicy and kept as the master copy. It stays null if
     * loading fails or the template holds no AdaptivePolicy, so the next call tries to load it
     * again.
     */
    private AdaptivePolicy cachedAdaptivePolicy = null;
    
    private AdaptivePolicyUtility() {
        // private constructor
    }

    public static AdaptivePolicyUtility getInstance() {
        return singleton;
    }
    
    public AdaptivePolicy getDefaultAdaptivePolicy(String seed) {
        if (cachedAdaptivePolicy == null) {
            try (InputStream in = Template.class.getResourceAsStream("default_shared_policies_template.xml");) {
                Template temp = TemplateManager.getTemplate(in);
                SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(temp.getXML());
                // Each top-level child is cast to SchemaContainer, so a child of another type
                // throws ClassCastException, which the RuntimeException branch rethrows. Only the
                // first child of each container is inspected, and the loop stops at the first
                // AdaptivePolicy.
                for (AbstractSchema schema : container.getChildren()) {
                    SchemaContainer con = (SchemaContainer)schema;
                    Vector<AbstractSchema> children = con.getChildren();
                    if (!children.isEmpty()) {
                        AbstractSchema conObj = children.get(0);
                        if ((conObj instanceof AdaptivePolicy)) {
                            cachedAdaptivePolicy = (AdaptivePolicy)conObj;
                            break;
                        }
                    }
                }
                
            } catch (RuntimeException exc) {
                throw exc;
            } catch (Exception exc) {
                // Checked failures such as an I/O error are only logged; the cache stays null and
                // the method returns null below.
                logger.log(SystemLevel.STDERR, "", exc);
            }    
        }
        
        if (cachedAdaptivePolicy == null) {
            return null;
        }
        // Cloning keeps the ID rewriting below and any caller edits off the cached template
        // object.
        AdaptivePolicy cloneAdaptivePolicy = (AdaptivePolicy) cachedAdaptivePolicy.clone();

        // refresh the top-level object IDs of the cloned policy
        DeterministicIdWasher idWasher = new DeterministicIdWasher();
        // A null, empty or whitespace-only seed is replaced by a new GUID string, so each such
        // call resets IDs from a fresh seed.
        if (StringUtils.isBlank(seed)) {
            seed = GUIDGenerator.getInstance().getGUIDString();
        }
        idWasher.resetTopLevelObjectIDs(cloneAdaptivePolicy, seed);
        return cloneAdaptivePolicy;          
    }
    
    /**
     * compare the rules in newRuleList to the rules in newAdaptivePolicy, if
     * there are new rules, merge the rules to newAdaptivePolicy
     * @param newAdaptivePolicy
     * @param newRuleList rules to merge, may be null
     * @return true if there is new rules added to newAdaptivePolicy
     */
    public boolean mergeSymantecRules(AdaptivePolicy newAdaptivePolicy, BPEEnhancementsRulesList newRuleList) {
        if (newAdaptivePolicy == null || newRuleList == null) {
            return false;
        }
        boolean bChanged = false;
        
        // When the incoming list is non-null, a missing configuration and rule list are created
        // and attached here. The policy can therefore change even when the method returns false,
        // for example when the incoming list is empty.
        AdaptiveConfiguration config = newAdaptivePolicy.getOptAdaptiveConfiguration();
        if (config == null) {
            config = new AdaptiveConfiguration();
            newAdaptivePolicy.setOptAdaptiveConfiguration(config);
        }
        
        BPEEnhancementsRulesList ruleList = config.getOptBPEEnhancementsRulesList();
        if (ruleList == null) {
            ruleList = new BPEEnhancementsRulesList();
            config.setOptBPEEnhancementsRulesList(ruleList);
        }

        HashSet<String> ruleSet = new HashSet<>();
        for (BPEEnhancementsRule rule : ruleList.getBPEEnhancementsRule()) {
            ruleSet.add(rule.getOptName());
        }
        
        // Matching is by name only, and incoming rules are added by reference. ruleSet is not
        // updated inside this loop, so two incoming rules that share a name absent from the policy
        // are both appended. Example: existing A,B and incoming B,C appends C and returns true.
        for (BPEEnhancementsRule newRule : newRuleList.getBPEEnhancementsRule()) {
            if (!ruleSet.contains(newRule.getOptName())) {
                ruleList.addBPEEnhancementsRule(newRule);
                bChanged = true;
            }
        }
        return bChanged;
    }
}
