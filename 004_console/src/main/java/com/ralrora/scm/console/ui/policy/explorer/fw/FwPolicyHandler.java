/*
 * Singleton handler that plugs firewall policies into the generic policy explorer logic of
 * BasePolicyHandler. It builds its own FirewallPolicyPoolPane and supplies the base class with a
 * license check, dialogs, localized titles and messages, the shared and per-domain pools, and
 * conversions from config and info objects into FirewallPolicyObject. On import,
 * handleCustomImportConfiguration fills in missing parts of the imported FwFirewallPolicy. For SB
 * products it copies the baseline rules of type L, M or H from the default firewall policy when
 * none are present. When the MAC sub-policy is absent, it adds one with default security settings.
 */
package com.ralrora.scm.console.ui.policy.explorer.fw;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwActiveResponse;
import com.ralrora.scm.common.configobject.schema.FwAntiMacSpoofing;
import com.ralrora.scm.common.configobject.schema.FwDosProtection;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwPortScan;
import com.ralrora.scm.common.configobject.schema.FwSmartDhcp;
import com.ralrora.scm.common.configobject.schema.FwSmartDns;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyPool;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.firewall.Handler.FirewallPolicyHandler;
import com.ralrora.scm.console.ui.policy.firewall.dialog.FwPolicyDialog;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

public class FwPolicyHandler extends BasePolicyHandler  {
   
   /**
    * Shared instance, created lazily by getInstance and dropped by clearInstance; both methods are
    * synchronized on the class, so they cannot interleave.
    */
   private static FwPolicyHandler handler;

	/**
	 * Private so that instances come only from getInstance; every new handler also gets a new pool
	 * pane.
	 */
	private FwPolicyHandler() {
		policyPoolPane = new FirewallPolicyPoolPane();
	}
   
   public synchronized static FwPolicyHandler getInstance() {
      if (null == handler) {
         handler = new FwPolicyHandler();
      }
      
      return handler;
   }

	/**
	 * After this, the next getInstance call builds a fresh handler and a fresh pool pane.
	 */
	public synchronized static void clearInstance() {
		handler = null;
	}
    
   @Override
	public boolean hasLicense(boolean justCheckLicense) {
		boolean isLicensed = LicenseObject.getInstance().isFirewallPolicy();

		if (!justCheckLicense && !isLicensed) {
            JOptionPane.showMessageDialog(
			        Manager.getFrame(),
			        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "FwPolicyHandler.theFirewallPolicyFeatureIsNotLicensed"),
					MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "FwPolicyHandler.notLicensec"),
					JOptionPane.ERROR_MESSAGE);
		}

		return isLicensed;
	}

    @Override
	protected String getPolicyPoolPaneTitle(String name) {
		// Calls hasLicense(true) so that building the title never opens a dialog; the name
		// argument is not used here.
		String title = hasLicense(true) ?

			MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "FwPolicyHandler.title.firewallPolicies") :

			MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
				"FwPolicyHandler.title.firewallPoliciesNotLicensed");

		return title;
	}

    @Override
	protected BasePolicyDialog getNewPolicyDialog(
            AppliablePolicyPool pool) throws ConsoleException  {
		return new FwPolicyDialog(pool);
	}

    @Override
	protected BasePolicyDialog getEditPolicyDialog(
            AppliablePolicyPool pool) throws ConsoleException  {
		// Same dialog class as for a new policy; the extra true argument selects the edit form.
		return new FwPolicyDialog(pool, true);
	}

   @Override
   protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass() {
      // Single-element list: this handler deals only with FirewallPolicyObject.
      return Arrays.asList(FirewallPolicyObject.class);
   }
   
   protected int getPolicyNameLength() {
      return 255;
   }

		@Override
	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
		return policyObj instanceof FirewallPolicyObject;
	}
	
   @Override
   protected String getApplyPolicyTitle() {
      return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
         "FwPolicyHandler.applyFirewallPolicy"
      );
   }
   
   @Override
   protected String getReplacePolicyTitle() {
      return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
         "FwPolicyHandler.replaceFirewallPolicy"
      );
   }
   
   @Override
   protected String getReplacePolicyMessage() {
      return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
         "FwPolicyHandler.thisIsTheOnlyFirewallPolicyIn"
      );
   }
   
   @Override
   protected String getWithdrawPolicyTitle() {
      return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
         "FwPolicyHandler.withdrawFirewallPolicy"
      );
   }
   
   @Override
   protected String getImportFailMessage() {
      return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
         "FwPolicyHandler.failedToImportThePolicy"
      );
   }
   
   @Override
	protected PolicyObjectBase createPolicyObject(ConfigObject obj) {
		if (obj instanceof FwFirewallPolicy) {
			return new FirewallPolicyObject((FwFirewallPolicy) obj);
		}
		
		return null;
	}
   
   @Override
	protected PolicyObjectBase getPolicyObject(
            ObjInfoObject infoObj) throws ConsoleException {
		// Loads the full FwFirewallPolicy by the info object's id through DataobjectManager and
		// wraps it; lookup failures surface as ConsoleException.
		return new FirewallPolicyObject(
			DataobjectManager.getInstance().getFwFirewallPolicy(
				infoObj.getId()));
	}

    @Override
	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException  {
		return FirewallPolicyPool.getFirewallPolicyPool();
	}

    @Override
	protected AppliablePolicyPool getPolicyPoolObject(
            SemDomain domain) throws ConsoleException  {
		// Unlike the no-argument overload, which returns the shared pool, this builds a new pool
		// for the given domain on every call.
		return new FirewallPolicyPool(domain);
	}

    @Override
    protected void handleCustomImportConfiguration(ConfigObject policyObj) {

        // Three outcomes: a firewall policy is patched, while null or any other type is only
        // reported on standard output and left untouched.
        if(policyObj != null && policyObj instanceof FwFirewallPolicy)
        {
            FwFirewallPolicy fwPolicy = (FwFirewallPolicy)policyObj;

            //If SB product, then add the security rules
            if(LicenseObject.getInstance().isSBProduct()) {
                 addSecurityRuleIntoPolicy(fwPolicy);
             }

            // The MAC part is added only when absent, so MAC settings that arrive with the import
            // are kept as they are.
            if(fwPolicy.getOptMacFwFirewallPolicy() == null) {
                System.out.println("handleCustomImportConfiguration: Adding Fw Mac component.");
                addMacComponentToFwPolicy(fwPolicy);
            }
        }
        else if(policyObj == null) {
            System.out.println("handleCustomImportConfiguration: Firewall policy null ");
        }
        else {
             System.out.println("handleCustomImportConfiguration: Firewall policy incorrect: " + policyObj.getClass().getName());
        }
    }

    /**
     * Reaches the MAC sub-policy through FirewallPolicyHandler.getMacFwFirewallPolicy and gives it
     * an empty rule system. It also attaches a SecuritySetting whose six features take their
     * enable flag from their own schema default; active response also takes the default abuse
     * period.
     */
    private void addMacComponentToFwPolicy(FwFirewallPolicy fwPolicy) {

        // Populate the Mac policy with an empty rule system
        FirewallRuleSystem macFwRuleSystem = new FirewallRuleSystem();
        FirewallPolicyHandler.getMacFwFirewallPolicy(fwPolicy).setOptFirewallRuleSystem(macFwRuleSystem);

        // Creating security setting with default values
        SecuritySetting macSecSett = new SecuritySetting();

        // Smart DHCP Rule Set
        FwSmartDhcp fwSmDhcp = new FwSmartDhcp();
        fwSmDhcp.setOptEnable(fwSmDhcp.getDefEnable());
        macSecSett.setOptFwSmartDhcp(fwSmDhcp);

        // Smart DNS Rule Set
        FwSmartDns fwSmDns = new FwSmartDns();
        fwSmDns.setOptEnable(fwSmDns.getDefEnable());
        macSecSett.setOptFwSmartDns(fwSmDns);

        // Port Scan Rule Set
        FwPortScan fwPorScan = new FwPortScan();
        fwPorScan.setOptEnable(fwPorScan.getDefEnable());
        macSecSett.setOptFwPortScan(fwPorScan);

        // DOS Protection Rule Set
        FwDosProtection fwDosProtect = new FwDosProtection();
        fwDosProtect.setOptEnable(fwDosProtect.getDefEnable());
        macSecSett.setOptFwDosProtection(fwDosProtect);

        // Active Response Rule Set
        FwActiveResponse fwActRes = new FwActiveResponse();
        fwActRes.setOptEnable(fwActRes.getDefEnable());
        fwActRes.setOptDefaultAbusePeriod(fwActRes.getDefDefaultAbusePeriod());
        macSecSett.setOptFwActiveResponse(fwActRes);

        // AntiMAC Spoof Rule Set
        FwAntiMacSpoofing fwAntiMacSpoof = new FwAntiMacSpoofing();
        fwAntiMacSpoof.setOptEnable(fwAntiMacSpoof.getDefEnable());
        macSecSett.setOptFwAntiMacSpoofing(fwAntiMacSpoof);

        // The security setting is attached only after all six features have been filled in.
        FirewallPolicyHandler.getMacFwFirewallPolicy(fwPolicy).setSecuritySetting(macSecSett);
    }

    /**
     * Missing containers are created and attached in place before any rule is checked, so the
     * policy ends up with a rule system and a baseline array even if copying fails later.
     */
    private void addSecurityRuleIntoPolicy(FwFirewallPolicy fwPolicy)
    {
        if(fwPolicy != null) {

            FirewallRuleSystem ruleSystem = fwPolicy.getOptFirewallRuleSystem();

            if(ruleSystem == null) {
                ruleSystem = new FirewallRuleSystem();
                fwPolicy.setOptFirewallRuleSystem(ruleSystem);
            }

            BaselineFirewallRuleArray baseRuleArray = ruleSystem.getOptBaselineFirewallRuleArray();
            if(baseRuleArray == null) {
                baseRuleArray = new BaselineFirewallRuleArray();
                ruleSystem.setOptBaselineFirewallRuleArray(baseRuleArray);
            }

            Vector<FirewallRule> rules = baseRuleArray.getFirewallRule();
            // A single matching rule is enough to skip the copy, and the loop stops at the first
            // match. For example, rule types [X, m] match on the second rule, because the test
            // ignores case, so nothing is copied.
            boolean aleadyExist = false;
            for(FirewallRule rule: rules){
                String ruleType = rule.getOptRuleType();

                if("L".equalsIgnoreCase(ruleType) ||  "M".equalsIgnoreCase(ruleType) || "H".equalsIgnoreCase(ruleType)) {
                    aleadyExist = true;
                    break;
                }
            }

            //If security rules don't exist, copy them from the default policy
            if(!aleadyExist) {
                try {
                    // The map is only passed to getDefaultFirewallPolicy; its contents are not
                    // read afterwards here.
                    Map <String, TopLevelObject> newObjList = new HashMap <String, TopLevelObject> ();
                    FwFirewallPolicy refFWPolicy = PolicyHandler.getDefaultFirewallPolicy(newObjList);

                    Vector<FirewallRule> securityRules = getSecurityRuleFromPolicy(refFWPolicy);

                    // The rule objects returned for the default policy are appended to the end of
                    // the baseline array as they are, without cloning in this method.
                    for(final FirewallRule rule: securityRules){
                        baseRuleArray.addFirewallRule(rule);
                    }
                } catch (Exception e) {
                    LoggerUtilities.logException(e);
                }
            }
        }
    }

    /**
     * Collects, in their original order, the baseline rules whose type is L, M or H, ignoring
     * case. Returns an empty vector rather than null when the policy, its rule system or its
     * baseline array is missing.
     */
    private Vector<FirewallRule> getSecurityRuleFromPolicy(FwFirewallPolicy fwPolicy) {
        Vector<FirewallRule> rules = new Vector<FirewallRule>();

        if(fwPolicy != null) {
            FirewallRuleSystem ruleSystem = fwPolicy.getOptFirewallRuleSystem();
            if(ruleSystem != null) {
                BaselineFirewallRuleArray baseRuleArray = ruleSystem.getOptBaselineFirewallRuleArray();
                if(baseRuleArray != null) {
                    Vector<FirewallRule> baseRules = baseRuleArray.getFirewallRule();
                    for(FirewallRule rule: baseRules){
                        String ruleType = rule.getOptRuleType();

                        if("L".equalsIgnoreCase(ruleType) ||  "M".equalsIgnoreCase(ruleType) || "H".equalsIgnoreCase(ruleType)) {
                            rules.add(rule);
                        }
                    }
                }
            }
        }

        return rules;
    }
}
