/*
 * Compiles a location's applied firewall policy into an agent SecuritySetting and registers it in
 * the security setting zone of the shared output GlobalGroups. compile() first fills the fields
 * that come from the location: user notification, back tracing, application authentication and
 * enforcer notification. It then resolves the policy through the location's applied policy array
 * and the ConfigManager, and copies the platform's part of it: built-in traffic flags, trojan
 * protection, plugins, rule groups and reverse DNS. A missing or explicitly disabled policy yields
 * a single allow-all rule group instead. Meanwhile it tracks the newest timestamp and the ids of
 * the config objects it reads, exposed through getLastestT and getMyIdList, while protected hooks
 * let a subclass compile another platform.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.AuthParameter;
import com.ralrora.scm.common.configobject.agent.DriverLevelProtection;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.P2POptions;
import com.ralrora.scm.common.configobject.agent.ReverseDNS;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroupOnNI;
import com.ralrora.scm.common.configobject.agent.SecuritySetting;
import com.ralrora.scm.common.configobject.agent.SecuritySettingZone;
import com.ralrora.scm.common.configobject.agent.TrojanProtection;
import com.ralrora.scm.common.configobject.agent.TsePlugIn;
import com.ralrora.scm.common.configobject.agent.TsePluginStore;
import com.ralrora.scm.common.configobject.agent.UserNotification;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AskAppPrompt;
import com.ralrora.scm.common.configobject.schema.EnforcerNotification;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwAntiIpSpoofing;
import com.ralrora.scm.common.configobject.schema.FwAntiMacSpoofing;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwNetbiosProtection;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwOsFingerprintMasq;
import com.ralrora.scm.common.configobject.schema.FwReverseDNS;
import com.ralrora.scm.common.configobject.schema.FwSmartArp;
import com.ralrora.scm.common.configobject.schema.FwSmartDhcp;
import com.ralrora.scm.common.configobject.schema.FwSmartDns;
import com.ralrora.scm.common.configobject.schema.FwSmartSmcTraffic;
import com.ralrora.scm.common.configobject.schema.FwSmartWins;
import com.ralrora.scm.common.configobject.schema.FwStealthModeBrowsing;
import com.ralrora.scm.common.configobject.schema.FwTokenRingTraffic;
import com.ralrora.scm.common.configobject.schema.FwTrojanProtection;
import com.ralrora.scm.common.configobject.schema.FwTrojanProtectionNotification;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.GuiNotification;
import com.ralrora.scm.common.configobject.schema.LocalAppBlockingNotification;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.P2P;
import com.ralrora.scm.common.configobject.schema.P2PAuthParameter;
import com.ralrora.scm.common.configobject.schema.P2PExceptionList;
import com.ralrora.scm.common.configobject.schema.SecurityEventNotification;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.common.logicalobject.FwFirewallPolicyWrapper;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FwFirewallPolicyObject implements CompilerInt {

	/**
	 * Source of the user interface options and of the applied policy array that names the firewall
	 * policy to compile.
	 */
	protected SemLocationConfig _locationConfig;
	/**
	 * Shared output: the security setting zone and the rule group compiler obtained from
	 * Spa50CompilerHandler both work on it.
	 */
	protected GlobalGroups _outGlobalGroups;
	/**
	 * Newest timestamp among the policy, its rule groups and the P2P host groups read. It stays -1
	 * until something is read, is only ever raised, and compile does not reset it.
	 */
	private long _latestT = -1L;
	/**
	 * Ids of the config objects read during the last compile; it is cleared at the start of
	 * compile and also handed to Spa50CompilerHandler.getAllFirewallRules.
	 */
	protected Set myIdList = new HashSet();
	/**
	 * Either "QuarantineFWPolicyApplied" or "FirewallPolicyApplied". It is the name under which
	 * the policy reference is looked up, it picks the "_Quarantine" name suffix and it is passed
	 * on to the rule lookup.
	 */
	protected String _policyType;
	private AppAuthenticationProtection _appAuthentication;
	/**
	 * Replaced by a new store on each pass through the main buildFirewallPolicy, so it holds only
	 * the plugins of the last compiled policy.
	 */
	private TsePluginStore outTsePlugStore;
	/**
	 * Result of the last compile; null before compile has run.
	 */
	protected SecuritySetting outSecuritySetting;
	protected GUID _domainId;
	private SemClientGroup _clientGroup;
	protected String _locName;
	private ConfigManager _manager;
	private EnforcerNotification _enforcerNotification;

	private static final String TSEPLUGIN_FINGERPRINT_NAME = "Fingerprint Masquerade";
	private static final String TSEPLUGIN_STEALTH_NAME = "Stealth mode browsing";
	private static final String TSEPLUGIN_ANTIMAC_NAME = "Anti-Mac spoofing";
	private static final String TSEPLUGIN_ANTIIP_NAME = "Anti IP spoofing";
	private static final String TSEPLUGIN_P2P_NAME = "Peer to Peer Authentication";

	/**
	 * Only stores its arguments; all work happens in compile, so the location config and manager
	 * must still be valid when compile is called.
	 */
	public FwFirewallPolicyObject(SemLocationConfig locationConfig, AppAuthenticationProtection appAuthentication, EnforcerNotification enforcerNotification,
			SemClientGroup clientGroup, String locName, GlobalGroups outGlobalGroups, ConfigManager manager, GUID domainId, boolean isQuarantineLoc) {
		this._outGlobalGroups = outGlobalGroups;
		this._locationConfig = locationConfig;
		this._manager = manager;
		this._domainId = domainId;
		this._appAuthentication = appAuthentication;
		this._enforcerNotification = enforcerNotification;
		this._clientGroup = clientGroup;
		this._locName = locName;
		// The quarantine flag decides both which applied policy is looked up and whether the
		// output name ends in "_Quarantine".
		if (isQuarantineLoc)
			this._policyType = "QuarantineFWPolicyApplied";
		else
			this._policyType = "FirewallPolicyApplied";

	}

	/**
	 * The profile compiler also passes the location's network access control flag; the security
	 * setting built here does not depend on it.
	 */
	public FwFirewallPolicyObject(SemLocationConfig locationConfig, AppAuthenticationProtection appAuthentication, EnforcerNotification enforcerNotification,
			SemClientGroup clientGroup, String locName, GlobalGroups outGlobalGroups, ConfigManager manager, GUID domainId, boolean isQuarantineLoc, Boolean isNACEnabled) {
		this(locationConfig, appAuthentication, enforcerNotification, clientGroup, locName, outGlobalGroups, manager, domainId, isQuarantineLoc);
	}

	public String compile() throws ServerException {

		// Clearing the set keeps ids from an earlier run out of this one; _latestT is not cleared
		// and keeps its maximum across runs.
		myIdList.clear();

		outSecuritySetting = new SecuritySetting();
		// For location name "Office" and config id X this gives "Security_Setting_Office@X", or
		// "Security_Setting_Office@X_Quarantine" for a quarantine location; compile returns this
		// name.
		String name = "Security_Setting_" + _locName + "@"+_locationConfig.getId() ;
		if(_policyType.equals("QuarantineFWPolicyApplied")){
		    name = name +"_Quarantine";
		}
		outSecuritySetting.setName(name);
		outSecuritySetting.setOptDescription("Security Setting for "+_locName);
		
		outSecuritySetting.setMatchedRuleIdInTrafficLog(Boolean.TRUE);
		UserNotification userNotification = null;
		
		UserInterface userInterface = this._locationConfig.getOptUserInterface();
		// compileUserNotification handles a null user interface itself, so it is called before the
		// null check below.
		UserNotification outputUserNotification = compileUserNotification(userInterface);
		Boolean outputBacktrace = null;
		// Back tracing uses the show-backtrace option, else the general GUI default. With no user
		// interface, or when both are null, the fallback below turns it on.
		if (userInterface != null) {
			GeneralGui generalGui = userInterface.getGeneralGui();
			outputBacktrace = generalGui.getOptShowBacktraceButton();
			if (outputBacktrace == null)
				outputBacktrace = generalGui.getDefEnable();
		}
		outSecuritySetting.setOptUserNotification(outputUserNotification);
		// The same notification object is passed to buildFirewallPolicy, which later adds the
		// local application blocking fields to it.
		userNotification = outputUserNotification;
		
		if (outputBacktrace == null) 
			outputBacktrace = Boolean.TRUE;
		outSecuritySetting.setEnableBackTracing(outputBacktrace);
		
		// The agent class has the same simple name as the imported schema class, hence the full
		// name.
		com.ralrora.scm.common.configobject.agent.AppAuthenticationProtection outAppAuthentication = new com.ralrora.scm.common.configobject.agent.AppAuthenticationProtection();
		if (_appAuthentication != null) {			
			Boolean appAuth = _appAuthentication.getOptEnable();
			// The enable value (option, else default) is set whether or not the option was null,
			// and DLL authentication is always turned off.
			if (appAuth == null) 
				appAuth = _appAuthentication.getDefEnable();			
				outAppAuthentication.setOptEnable(appAuth);	
			outAppAuthentication.setOptEnableDllAuthentication(Boolean.FALSE);
			try {
				// setActionValue validates the schema value; a ValidationException falls back to
				// the ASK action, so compilation goes on.
				outAppAuthentication.setActionValue(_appAuthentication.getActionValue());
			}
			catch (ValidationException e) {
				/*In case the validation fails, it means the value from other source is
				 * invalid according to the Schema.
				 * In this case, it will print the error and use a default value.
				 * */
				e.printStackTrace();
				outAppAuthentication.setAction(com.ralrora.scm.common.configobject.agent.AppAuthenticationProtection.ASK);
			}
			outAppAuthentication.setOptAdditionalText(_appAuthentication.getOptAdditionalText());
		}
		else {
			// With no authentication config only the ASK action and the DLL flag are set; the
			// enable flag and additional text stay unset.
			outAppAuthentication.setAction(com.ralrora.scm.common.configobject.agent.AppAuthenticationProtection.ASK);
			outAppAuthentication.setOptEnableDllAuthentication(Boolean.FALSE);
		}
		outSecuritySetting.setOptAppAuthenticationProtection(outAppAuthentication);
		
		// VPN enforcer notification fields are written only when that config exists; otherwise
		// they keep the SecuritySetting's own defaults.
		if(this._enforcerNotification != null){
			Boolean enableEnforcerNotify = this._enforcerNotification.getOptEnable();
			if(enableEnforcerNotify == null){
				enableEnforcerNotify = this._enforcerNotification.getDefEnable();
			}
			outSecuritySetting.setOptNotifyVpnEnforcerMessage(enableEnforcerNotify);
			outSecuritySetting.setOptVpnEnforcerMessageAdditionalText(this._enforcerNotification.getOptAdditionalText());
		}

		// buildFirewallPolicy returns false when the location applies no policy or the policy is
		// explicitly disabled; the allow-all rule group from the shared rule group compiler then
		// stands in for the policy's rules.
		if (!buildFirewallPolicy(outSecuritySetting, userNotification)) {
			FwFirewallRuleGroupObject ruleGroup = Spa50CompilerHandler.getFwFirewallRuleGroupObject(_domainId, _outGlobalGroups);

			SecurityRuleGroupOnNI allowAllRuleGroupOnNI = ruleGroup.getAllowAllRule();
			outSecuritySetting.addSecurityRuleGroupOnNI(allowAllRuleGroupOnNI);
		}

		// The zone is created on first use, so every compiler working on the same GlobalGroups
		// adds to one zone.
		getSecuritySettingZone().addSecuritySetting(outSecuritySetting);

		return outSecuritySetting.getName();
	}

	/**
	 * The user notification of the setting, from the GUI notification options of the location's
	 * user interface.
	 */
	protected UserNotification compileUserNotification(UserInterface userInterface) {
		// With no user interface, sound and tray icon flashing are turned on and the enable and
		// security event flags stay unset. A present user interface must carry a general GUI with
		// a GUI notification, because both are read without null checks.
		UserNotification outputUserNotification = new UserNotification();
		if (userInterface != null) {
			GeneralGui generalGui = userInterface.getGeneralGui();
			GuiNotification guiNotification = generalGui.getGuiNotification();
			Boolean soundNotification = guiNotification.getOptEnable();
			if (soundNotification == null)
				soundNotification = guiNotification.getDefEnable();
			outputUserNotification.setOptEnable(soundNotification);
			
			outputUserNotification.setOptSound(guiNotification.getOptEnableSoundNotification());
			outputUserNotification.setOptFlashingTrayIcon(guiNotification.getOptEnableIconFlashingOnNotification());
			
			// A missing security event element turns security event notification off rather than
			// leaving it unset.
			SecurityEventNotification securityNotify = guiNotification.getOptSecurityEventNotification();
			if (securityNotify != null) {
				Boolean notifySecurity = securityNotify.getOptEnable();
				if (notifySecurity == null)
					notifySecurity = securityNotify.getDefEnable();
				outputUserNotification.setOptNotifySecurityEvent(notifySecurity);
				outputUserNotification.setOptSecurityEventAdditonalText(securityNotify.getOptAdditionalText());
			}
			else
				outputUserNotification.setOptNotifySecurityEvent(Boolean.FALSE);
		}
		else{
			outputUserNotification.setOptSound(Boolean.TRUE);
			outputUserNotification.setOptFlashingTrayIcon(Boolean.TRUE);
		}
		return outputUserNotification;
	}

	/**
	 * Null until compile has run; afterwards it is the same object that was added to the security
	 * setting zone.
	 */
	public SecuritySetting getAgentSecuritySetting() {
		return outSecuritySetting;
	}

	/**
	 * The shorter overloads default osType to 1.
	 */
	protected boolean buildFirewallPolicy(SecuritySetting outSecuritySetting, UserNotification userNotification) throws ServerException {
		return buildFirewallPolicy(outSecuritySetting, userNotification, 1);
	}

	/**
	 * osType 1 is Windows and 2 is Mac; it selects the parent rules, while getPolicyWrapper selects
	 * the platform's part of the policy.
	 */
	protected boolean buildFirewallPolicy(SecuritySetting outSecuritySetting, UserNotification userNotification, int osType) throws ServerException {
		// A missing policy returns false before anything is recorded in myIdList or _latestT.
		FwFirewallPolicy fwFirewallPolicy = getFwFirewallPolicy();
		if (fwFirewallPolicy == null)
			return false;
		else
			return buildFirewallPolicy(outSecuritySetting, userNotification, fwFirewallPolicy, osType);

	}

	/**
	 * For callers that already hold the policy object and need no applied policy lookup.
	 */
	protected boolean buildFirewallPolicy(SecuritySetting outSecuritySetting, UserNotification userNotification, FwFirewallPolicy fwFirewallPolicy)
			throws ServerException {
		return buildFirewallPolicy(outSecuritySetting, userNotification, fwFirewallPolicy, 1);
	}

	/**
	 * The Windows part of the policy; the Mac compiler returns the Mac part.
	 */
	protected FwFirewallPolicyWrapper getPolicyWrapper(FwFirewallPolicy policy) {
		return new FwFirewallPolicyWrapper(policy, 1);
	}

	private boolean buildFirewallPolicy(SecuritySetting outSecuritySetting, UserNotification userNotification, FwFirewallPolicy fwFirewallPolicy, int osType)
			throws ServerException {
		// The policy's timestamp and id are recorded before the enable check, so a disabled policy
		// is still tracked.
		long t = Util.getLastestT(fwFirewallPolicy);
		if (t > _latestT)
			_latestT = t;

		myIdList.add(fwFirewallPolicy.getId());

		// Only an explicit FALSE disables the policy; a null enable compiles it.
		if ((fwFirewallPolicy.getOptEnable() != null) && (fwFirewallPolicy.getOptEnable().booleanValue() == false)) {
			return false;
		}

		// The platform's security setting; a policy without one for the platform is compiled from a
		// default setting.
		FwFirewallPolicyWrapper policyWrapper = getPolicyWrapper(fwFirewallPolicy);
		com.ralrora.scm.common.configobject.schema.SecuritySetting fwSecuritySetting = policyWrapper.getSecuritySettingBasedOnPlatform(true);
		// Local application blocking uses the option, else the default, and feeds both the setting
		// and the user notification. When the element is absent, only the notification flag is set
		// to FALSE and the setting flag stays unset.
		LocalAppBlockingNotification localAppBlockNotification = fwSecuritySetting.getOptLocalAppBlockingNotification();
		if (localAppBlockNotification != null) {
			Boolean enableLocalAppBlockNotify = localAppBlockNotification.getOptEnable();
			if (enableLocalAppBlockNotify == null)
				enableLocalAppBlockNotify = localAppBlockNotification.getDefEnable();
			outSecuritySetting.setOptEnableLocalAppBlockingNotification(enableLocalAppBlockNotify);
			userNotification.setOptNotifyLocalAppBlocking(enableLocalAppBlockNotify);
			userNotification.setOptLocalAppBlockingAdditionalText(localAppBlockNotification.getOptAdditionalText());
		} 
		else
			userNotification.setOptNotifyLocalAppBlocking(Boolean.FALSE);

		// Only the additional text of the ask-application prompt is carried over.
		AskAppPrompt askAppPrompt = fwSecuritySetting.getOptAskAppPrompt();
		if (askAppPrompt != null) {
			outSecuritySetting.setOptAskAppAdditionalText(askAppPrompt.getOptAdditionalText());
		}

		// Hooks that a subclass can override; this class leaves the protection and OS integration
		// hooks empty.
		compileMiscBuiltInRules(outSecuritySetting, fwSecuritySetting);
		compileProtectionSettings(outSecuritySetting, fwSecuritySetting);
		compileOSIntegration(fwSecuritySetting, outSecuritySetting);

		outSecuritySetting.setOptTrojanProtection(compileTrojanProtection(fwSecuritySetting));

		// Driver level protection is added whatever the policy says.
		compileDriverLevelProtection(outSecuritySetting);

		// Stealth and spoofing plugins are added to the new store before the P2P plugin, which
		// fixes their order in the store.
		outTsePlugStore = new TsePluginStore();
		compileTSEPluginStealthSettings(fwSecuritySetting, outTsePlugStore, outSecuritySetting);
		compileP2PSettings(fwSecuritySetting, outTsePlugStore);
		outSecuritySetting.setOptTsePluginStore(outTsePlugStore);
		boolean hasDomainName = false;
		// Without a rule system no rule groups are added and hasDomainName stays false, which
		// forces reverse DNS off below.
		FirewallRuleSystem firewallRuleSystem = policyWrapper.getOptFirewallRuleSystemBasedOnPlatform();
		if (firewallRuleSystem != null) {
			// The rule lookup gets the policy type, the id set and osType, which selects the
			// parent rules.
			List allRules = Spa50CompilerHandler.getAllFirewallRules(firewallRuleSystem, this._clientGroup, this._locName, this._domainId, this._policyType, this.myIdList, osType);
			FwFirewallRuleGroupObject ruleGroups = Spa50CompilerHandler.getFwFirewallRuleGroupObject(_domainId, _outGlobalGroups);
			// compile returns SecurityRuleGroupOnNI objects in a raw list, hence the casts below;
			// they are added to the setting in list order.
			List outRuleGroup = ruleGroups.compile(allRules, firewallRuleSystem.getI());
			// The rule groups' timestamp and ids are merged in so that the policy's dependencies
			// include its rules.
			long ruleTimetrace = ruleGroups.getLastestT();
			if (ruleTimetrace > _latestT)
			    _latestT = ruleTimetrace;

			myIdList.addAll(ruleGroups.getMyIdList());
			int size = outRuleGroup.size();
			for (int i = 0; i < size; i++) {
				SecurityRuleGroupOnNI outSRGON = (SecurityRuleGroupOnNI) outRuleGroup.get(i);
				outSecuritySetting.addSecurityRuleGroupOnNI(outSRGON);
			}
			hasDomainName = ruleGroups.getHasDomainName();
		}
		// Reverse DNS is always set. For example, option null, default TRUE and no rule with a
		// domain name gives TRUE && false = FALSE, and an absent element also gives FALSE.
		ReverseDNS outReverseDNS = new ReverseDNS();
		FwReverseDNS fwReverseDNS = fwSecuritySetting.getOptFwReverseDNS();
		if (fwReverseDNS != null) {
			Boolean enable = fwReverseDNS.getOptEnable();
			if (enable == null)
				enable = fwReverseDNS.getDefEnable();
			// reverse DNS is only useful when a rule refers to a domain name
			Boolean realEnable = new Boolean(enable.booleanValue() && hasDomainName);
			outReverseDNS.setOptEnable(realEnable);	
		} else
			outReverseDNS.setOptEnable(Boolean.FALSE);
		outSecuritySetting.setOptReverseDNS(outReverseDNS);
		// True means the policy's own rules were used, so compile adds no allow-all group.
		return true;
	}

	/**
	 * Smart traffic filters and token ring traffic.
	 */
	protected void compileMiscBuiltInRules(SecuritySetting outSecuritySetting, com.ralrora.scm.common.configobject.schema.SecuritySetting fwSecuritySetting) {
		// Each of the seven flags follows the same rule: the option, else the element's default,
		// and FALSE when the element is absent.
		FwSmartDhcp fwSmartDhcp = fwSecuritySetting.getOptFwSmartDhcp();
		if (fwSmartDhcp != null) {
			Boolean enable = fwSmartDhcp.getOptEnable();
			if (enable == null)
				enable = fwSmartDhcp.getDefEnable();
			outSecuritySetting.setOptEnableSmartDhcp(enable);
		} else
			outSecuritySetting.setOptEnableSmartDhcp(Boolean.FALSE);

		FwSmartDns fwSmartDns = fwSecuritySetting.getOptFwSmartDns();
		if (fwSmartDns != null) {
			Boolean enable = fwSmartDns.getOptEnable();
			if (enable == null)
				enable = fwSmartDns.getDefEnable();
			outSecuritySetting.setOptEnableSmartDns(enable);
		} else
			outSecuritySetting.setOptEnableSmartDns(Boolean.FALSE);

		FwNetbiosProtection fwNetbiosProtection = fwSecuritySetting.getOptFwNetbiosProtection();
		if (fwNetbiosProtection != null) {
			Boolean enable = fwNetbiosProtection.getOptEnable();
			if (enable == null)
				enable = fwNetbiosProtection.getDefEnable();
			outSecuritySetting.setOptEnableSmartNetbios(enable);
		} else
			outSecuritySetting.setOptEnableSmartNetbios(Boolean.FALSE);

		FwSmartArp fwSmartArp = fwSecuritySetting.getOptFwSmartArp();
		if (fwSmartArp != null) {
			Boolean enable = fwSmartArp.getOptEnable();
			if (enable == null)
				enable = fwSmartArp.getDefEnable();
			outSecuritySetting.setOptEnableSmartArp(enable);
		} else
			outSecuritySetting.setOptEnableSmartArp(Boolean.FALSE);

		FwSmartWins fwSmartWins = fwSecuritySetting.getOptFwSmartWins();
		if (fwSmartWins != null) {
			Boolean enable = fwSmartWins.getOptEnable();
			if (enable == null)
				enable = fwSmartWins.getDefEnable();
			outSecuritySetting.setOptEnableSmartWins(enable);
		} else
			outSecuritySetting.setOptEnableSmartWins(Boolean.FALSE);

		FwSmartSmcTraffic fwSmartSmcTraffic = fwSecuritySetting.getOptFwSmartSmcTraffic();
		if (fwSmartSmcTraffic != null) {
			Boolean enable = fwSmartSmcTraffic.getOptEnable();
			if (enable == null)
				enable = fwSmartSmcTraffic.getDefEnable();
			outSecuritySetting.setOptEnableSmartSmcTraffic(enable);
		} else
			outSecuritySetting.setOptEnableSmartSmcTraffic(Boolean.FALSE);

		// Token ring traffic is set through an allow flag, not an enable-smart flag, but its value
		// is derived the same way.
		FwTokenRingTraffic fwTokenRingTraffic = fwSecuritySetting.getOptFwTokenRingTraffic();
		if (fwTokenRingTraffic != null) {
			Boolean enable = fwTokenRingTraffic.getOptEnable();
			if (enable == null)
				enable = fwTokenRingTraffic.getDefEnable();
			outSecuritySetting.setOptAllowTokenRingTraffic(enable);
		} else
			outSecuritySetting.setOptAllowTokenRingTraffic(Boolean.FALSE);
	}

	/**
	 * DoS and port scan protection of the Windows setting come from the IDS policy (IdsPolicyObject),
	 * so nothing is set here; the Mac compiler takes them from the firewall policy.
	 */
	protected void compileProtectionSettings(SecuritySetting outSecuritySetting, com.ralrora.scm.common.configobject.schema.SecuritySetting fwSecuritySetting) {
	}

	/**
	 * The Windows setting carries no OS firewall integration; the Mac compiler sets it.
	 */
	protected void compileOSIntegration(com.ralrora.scm.common.configobject.schema.SecuritySetting fwSecuritySetting, SecuritySetting outSecuritySetting) {
	}

	/**
	 * With no trojan element only enable is set to FALSE. With the element, enable and
	 * auto-terminate each take the option or the default, and a missing notification element sets
	 * prompt-user to FALSE.
	 */
	protected TrojanProtection compileTrojanProtection(com.ralrora.scm.common.configobject.schema.SecuritySetting fwSecuritySetting) {
		FwTrojanProtection fwTrojanProtection = fwSecuritySetting.getOptFwTrojanProtection();
		TrojanProtection outTrojanProtection = new TrojanProtection();
		if (fwTrojanProtection != null) {
			Boolean enable = fwTrojanProtection.getOptEnable();
			if (enable == null)
				enable = fwTrojanProtection.getDefEnable();
			outTrojanProtection.setOptEnable(enable);

			Boolean autoTerminate = fwTrojanProtection.getOptAutoTerminate();
			if (autoTerminate == null)
				autoTerminate = fwTrojanProtection.getDefAutoTerminate();
			outTrojanProtection.setOptAutoTerminate(autoTerminate);

			FwTrojanProtectionNotification fwTrojanProtectionNotification = fwTrojanProtection.getOptFwTrojanProtectionNotification();
			if (fwTrojanProtectionNotification != null) {
				Boolean promptUser = fwTrojanProtectionNotification.getOptEnable();
				if (promptUser == null)
					promptUser = fwTrojanProtectionNotification.getDefEnable();
				outTrojanProtection.setOptPromptUser(promptUser);
				outTrojanProtection.setOptAdditionalText(fwTrojanProtectionNotification.getOptAdditionalText());
			} else
				outTrojanProtection.setOptPromptUser(Boolean.FALSE);
		} else
			outTrojanProtection.setOptEnable(Boolean.FALSE);
		return outTrojanProtection;
	}

	protected void compileDriverLevelProtection(SecuritySetting outSecuritySetting) {
		// A new object that is always enabled; no policy input is read.
		DriverLevelProtection outDriverLevelProtection = new DriverLevelProtection();
		outDriverLevelProtection.setOptEnable(Boolean.TRUE);
		outSecuritySetting.setOptDriverLevelProtection(outDriverLevelProtection);
	}

	/**
	 * Spoofing, stealth browsing and fingerprint plugins. A plugin is added only for an element
	 * that is present, and its enable value is copied as is, with no fallback to a default.
	 */
	protected void compileTSEPluginStealthSettings(com.ralrora.scm.common.configobject.schema.SecuritySetting fwSecuritySetting, TsePluginStore outTsePlugStore, SecuritySetting outSecuritySetting) {
		// Plugins are added in the order anti IP spoofing, anti MAC spoofing, stealth browsing,
		// fingerprint masquerade, and a null enable value passes through unchanged.
		FwAntiIpSpoofing fwAntiIpSpoofing = fwSecuritySetting.getOptFwAntiIpSpoofing();
		if (fwAntiIpSpoofing != null) {
			TsePlugIn outTsePlugIn = new TsePlugIn();
			outTsePlugIn.setOptEnable(fwAntiIpSpoofing.getOptEnable());
			outTsePlugIn.setName(TSEPLUGIN_ANTIIP_NAME);
			outTsePlugStore.addTsePlugIn(outTsePlugIn);
		}
		FwAntiMacSpoofing fwAntiMacSpoofing = fwSecuritySetting.getOptFwAntiMacSpoofing();
		if (fwAntiMacSpoofing != null) {
			TsePlugIn outTsePlugIn = new TsePlugIn();
			outTsePlugIn.setOptEnable(fwAntiMacSpoofing.getOptEnable());
			outTsePlugIn.setName(TSEPLUGIN_ANTIMAC_NAME);
			outTsePlugStore.addTsePlugIn(outTsePlugIn);
		}
		FwStealthModeBrowsing fwStealthModeBrowsing = fwSecuritySetting.getOptFwStealthModeBrowsing();
		if (fwStealthModeBrowsing != null) {
			TsePlugIn outTsePlugIn = new TsePlugIn();
			outTsePlugIn.setOptEnable(fwStealthModeBrowsing.getOptEnable());
			outTsePlugIn.setName(TSEPLUGIN_STEALTH_NAME);
			outTsePlugStore.addTsePlugIn(outTsePlugIn);
		}
		FwOsFingerprintMasq fwOsFingerprintMasq = fwSecuritySetting.getOptFwOsFingerprintMasq();
		if (fwOsFingerprintMasq != null) {
			TsePlugIn outTsePlugIn = new TsePlugIn();
			outTsePlugIn.setOptEnable(fwOsFingerprintMasq.getOptEnable());
			outTsePlugIn.setName(TSEPLUGIN_FINGERPRINT_NAME);
			outTsePlugStore.addTsePlugIn(outTsePlugIn);
		}
	}

	/**
	 * The P2P plugin is built only when the product type equals "ALL", ignoring case, and the
	 * policy has a P2P element. Its options always get the session timeout when one is set, and
	 * get an exception list only when unregulated hosts are explicitly enabled and yield a
	 * non-empty host group.
	 */
	protected void compileP2PSettings(com.ralrora.scm.common.configobject.schema.SecuritySetting fwSecuritySetting, TsePluginStore outTsePlugStore) throws ServerException {
		if (ScmProperties.getProductType().equalsIgnoreCase("ALL")) {
	    	P2P p2p = fwSecuritySetting.getOptP2P();
	    	if(p2p != null){
				TsePlugIn outTsePlugIn = new TsePlugIn();
				// Plugin enable comes straight from the P2P authentication flag, with no default
				// fallback.
				outTsePlugIn.setOptEnable(p2p.getEnableAuthentication());
				outTsePlugIn.setName(TSEPLUGIN_P2P_NAME);
				
				Integer optSessionTimeout = p2p.getOptSessionTimeout();
				P2POptions p2pOptions = new P2POptions();
				if(optSessionTimeout != null){
					p2pOptions.setOptSessionTimeout(optSessionTimeout);
				}
	
				P2PExceptionList optP2PExceptionList = p2p.getOptP2PExceptionList();
				if(optP2PExceptionList != null){
					com.ralrora.scm.common.configobject.agent.P2PExceptionList outP2PExceptionLsit = new com.ralrora.scm.common.configobject.agent.P2PExceptionList();
					
		            FwUnregulatedHosts optFwUnregulatedHosts = optP2PExceptionList.getOptFwUnregulatedHosts();
		            if(optFwUnregulatedHosts!=null){
		                Boolean optEnable = optFwUnregulatedHosts.getOptEnable();
		                // Only an explicit TRUE takes the exception list into account; a null
		                // enable is treated as off.
		                if(optEnable!=null && optEnable.booleanValue()==true){
		                    //Handle hostObjects 
		                    List tempHosts = new ArrayList(1);
		                    FwHostContainer hostContainer = optFwUnregulatedHosts.getOptFwHostContainer();
		                    if(hostContainer!=null){
		                        tempHosts.add(hostContainer);
		                    }
		                    //Handle hostGroups
		                    for(int i=0; i<optFwUnregulatedHosts.getObjReferenceCount(); i++){ 
		            	      	ObjReference objref = optFwUnregulatedHosts.getObjReference(i);
		            	      	// Each referenced host group is loaded through the ConfigManager
		            	      	// singleton within this domain, and its timestamp and id are
		            	      	// recorded like the policy's.
		            	      	GUID hostGroupDomId = new GUID(objref.getTargetId());
		            	      	FwNetworkHostGroup fwNetHostGroup = ConfigManager.getConfigManager().getFwNetworkHostGroupObject(hostGroupDomId, _domainId);
		            	      	long fwNetHostGroupT = Util.getLastestT(fwNetHostGroup);
								if (fwNetHostGroupT > _latestT)
									_latestT = fwNetHostGroupT;
								myIdList.add(fwNetHostGroup.getId());
		            	      	FwHostContainer hg = fwNetHostGroup.getFwHostContainer();
								tempHosts.add(hg);
		            	    }
		                    if(tempHosts!=null){
		                        // An empty host group leaves the exception list unset, so the
		                        // options carry at most the session timeout.
		                        FwHostGroupObject fwHostGroupObj = new FwHostGroupObject(tempHosts, _outGlobalGroups, _domainId);
		                        if(!fwHostGroupObj.isEmpty()){
		                            outP2PExceptionLsit.setOptHostGroup(fwHostGroupObj.compileP2PExceptionList());
		                            p2pOptions.setOptP2PExceptionList(outP2PExceptionLsit);
		                        }
		                    }
		                }
		            }
		       	}
				// The options object is attached even when neither a timeout nor an exception list
				// was set.
				outTsePlugIn.setOptP2POptions(p2pOptions);
				outTsePlugStore.addTsePlugIn(outTsePlugIn);
	    	}
    	}
	}

	/**
	 * Sets the IDS switch of an agent setting, with its lock and apply mode.
	 */
	public static void setIDSPolicySettings(SecuritySetting setting, boolean enable, boolean locked, Integer applyMode) {
		// Static helpers that keep no state; the enable value, lock and apply mode are written as
		// given.
		setting.setOptEnableIds(enable);
		setting.setOptLockEnableIds(locked);
		setting.setOptApplyModeEnableIds(applyMode);
	}

	/**
	 * Sets browser protection and its log-only mode on an agent setting; both take the same lock
	 * and apply mode.
	 */
	public static void setIDSPolicyBrowserSettings(SecuritySetting setting, boolean enable, boolean locked, Integer applyMode, boolean logOnly) {
		// The lock and apply mode given are written to both the protection switch and its log-only
		// mode.
		setting.setOptEnableBrowserProtection(enable);
		setting.setOptLockEnableBrowserProtection(locked);
		setting.setOptApplyModeEnableBrowserProtection(applyMode);
		setting.setOptBrowserProtectionLogOnlyMode(logOnly);
		setting.setOptLockBrowserProtectionLogOnlyMode(locked);
		setting.setOptApplyModeBrowserProtectionLogOnlyMode(applyMode);
	}

	/**
	 * Remains -1 if no timestamp has been recorded yet.
	 */
	public long getLastestT() {
		return _latestT;
	}

	protected SecuritySettingZone getSecuritySettingZone() {
		// The zone is created and stored back into GlobalGroups on first use, so later calls
		// return the same instance.
		SecuritySettingZone chz = this._outGlobalGroups.getSecuritySettingZone();
		if (chz == null) {
			chz = new SecuritySettingZone();
			this._outGlobalGroups.setSecuritySettingZone(chz);
		}
		return chz;
	}

	public Set getMyIdList() {
		// Returns the live set, which the next compile clears and refills.
		return myIdList;
	}

	public FwFirewallPolicy getFwFirewallPolicy() throws ServerException {
		// Returns null when the location has no applied policy array or no reference of type
		// "FwFirewallPolicy" named by _policyType; otherwise the referenced policy is loaded
		// within this domain.
		AppliedPolicyArray appliedPolicyArray = _locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicyArray == null)
			return null;
		ObjReference objRef = appliedPolicyArray.getObjReferenceByTypeAndName("FwFirewallPolicy", _policyType);
		if (objRef == null)
			return null;
		return _manager.getFwFirewallPolicyObject(new GUID(objRef.getTargetId()), _domainId);
	}
	public com.ralrora.scm.common.configobject.agent.P2P getP2P() throws ServerException{
        // Null when the location applies no firewall policy.
        FwFirewallPolicy fwFirewallPolicyObj = getFwFirewallPolicy();
        if(fwFirewallPolicyObj==null)
            return null;
        return getP2P(fwFirewallPolicyObj);
    }
    public com.ralrora.scm.common.configobject.agent.P2P getP2P(FwFirewallPolicy fwFirewallPolicyObj) throws ServerException{
        com.ralrora.scm.common.configobject.agent.P2P outP2P = null;
        // Reads the policy's own security setting directly, not the platform part picked by
        // getPolicyWrapper, and returns null when it has no P2P element.
        com.ralrora.scm.common.configobject.schema.P2P p2p = fwFirewallPolicyObj.getSecuritySetting().getOptP2P();
        if(p2p != null){
            outP2P = new com.ralrora.scm.common.configobject.agent.P2P();
            Boolean optEnableAuthentication = p2p.getEnableAuthentication();
            outP2P.setEnableAuthentication(optEnableAuthentication);
            // The authentication flag must not be null, and when it is true the policy must carry
            // authentication parameters, as both are read without checks; the activity log flag is
            // copied only when set.
            if(optEnableAuthentication.booleanValue()){
                AuthParameter outAuthParameter = new AuthParameter();
                P2PAuthParameter schemaAuthPara = p2p.getOptP2PAuthParameter();
                outAuthParameter.setAllowTime(schemaAuthPara.getAllowTime());
                outAuthParameter.setAuthPacket(schemaAuthPara.getAuthPacket());
                outAuthParameter.setPacketInterval(schemaAuthPara.getPacketInterval());
                outAuthParameter.setRejectTime(schemaAuthPara.getRejectTime());
                outP2P.setOptAuthParameter(outAuthParameter);
                Boolean operationLog = p2p.getOptEnableClientActivityLog();
                if(operationLog != null)
                    outP2P.setOptEnableClientActivityLog(operationLog);
            }
        }
        return outP2P;
    }
}
