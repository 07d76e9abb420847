/*
 * Connects a domain's firewall policy pool to the shared pool logic of AppliablePolicyPool by
 * supplying the schema-specific steps: creating a FwFirewallPolicyPool and registering it in the
 * domain's object pool, reading its reference list, and appending references to it. The static
 * factory builds an instance for the domain whose GUID is held in the current login information. A
 * separate static method walks the current domain's firewall pool and collects the baseline and
 * enforced rules of each referenced policy into one flat list.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.ArrayList;
import java.util.Vector;

public class FirewallPolicyPool extends AppliablePolicyPool {

  public FirewallPolicyPool(SemDomain domain) throws ConsoleException {
    super(domain, 43);
  }

  /**
   * Looks up the domain by the optional domain GUID from the login information of the shared
   * DataobjectManager and wraps it in a new pool object.
   */
  public static FirewallPolicyPool getFirewallPolicyPool() throws ConsoleException {
    DataobjectManager data = DataobjectManager.getInstance();
    SemDomain domain = (SemDomain)
        data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
    return new FirewallPolicyPool(domain);
  }

  //overridden methods
  protected void addPolicyPoolReference(ConfigObject policyPool, ObjReference objRef)
      throws ConsoleException {
    // Rejects a pool object of any other schema type with a ConsoleException instead of letting
    // the cast below throw a ClassCastException.
    if (!(policyPool instanceof FwFirewallPolicyPool))
      throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
    ((FwFirewallPolicyPool) policyPool).addObjReference(objRef);
  }

  /**
   * The cast has no type check, so it relies on policyPool already holding a FwFirewallPolicyPool,
   * which is what createSemPolicyPool stores there.
   */
  protected Vector<ObjReference> getPolicyPoolReferences() {
    return ((FwFirewallPolicyPool) policyPool).getObjReference();
  }

  /**
   * Creates an empty pool and attaches it to the domain's object pool. It then records the domain
   * in updateObjSet under its id, so the changed domain is among the objects to update.
   */
  protected void createSemPolicyPool() {
    policyPool = new FwFirewallPolicyPool();
    domainObjPool.setOptFwFirewallPolicyPool((FwFirewallPolicyPool) policyPool);
    updateObjSet.put(domain.getId(), domain);
  }

  @Deprecated
  public static ArrayList<FirewallRule> getAllFwPoliciesFromPolicyPool() throws ConsoleException {
    ArrayList<FirewallRule> firewallRules = new ArrayList<FirewallRule>();
    SemDomain currentDomain = DataobjectManager.getInstance().getCurrentSemDomain();
    ObjectPool objectPool = currentDomain.getObjectPool();
    FwFirewallPolicyPool firewallPolicyPool = objectPool.getOptFwFirewallPolicyPool();
    if (firewallPolicyPool != null) {
      Vector<ObjReference> objReferences = firewallPolicyPool.getObjReference();
      int referenceCount = objReferences.size();
      for (int i = 0; i < referenceCount; i++) {
        ObjReference groupReference = objReferences.get(i);
        String type = groupReference.getTargetType();
        String id = groupReference.getTargetId();
        // The cast assumes that every reference in this pool points to a firewall policy.
        FwFirewallPolicy firewallPolicy = (FwFirewallPolicy) PolicyHandler.getObject(type, id);
        //get firewall policy rule system
        FirewallRuleSystem ruleSystem = firewallPolicy.getOptFirewallRuleSystem();
        // A policy without a rule system adds nothing to the list, and the same holds for each of
        // the two rule arrays that is missing.
        if (ruleSystem != null) {
          //base firewall rule array
          BaselineFirewallRuleArray baseRule = ruleSystem.getOptBaselineFirewallRuleArray();
          if (baseRule != null) {
            Vector<FirewallRule> baseV = baseRule.getFirewallRule();
            int size = baseV.size();
            for (int j = 0; j < size; j++) {
              FirewallRule rule = baseV.get(j);
              firewallRules.add(rule);
            }
          }
          //enforced firewall rule array
          EnforcedFirewallRuleArray enforcedRule = ruleSystem.getOptEnforcedFirewallRuleArray();
          if (enforcedRule != null) {
            Vector<FirewallRule> enforceV = enforcedRule.getFirewallRule();
            int size = enforceV.size();
            for (int j = 0; j < size; j++) {
              FirewallRule rule = enforceV.get(j);
              firewallRules.add(rule);
            }
          }
        }
      }
    }
    return firewallRules;
  }
}
