/*
 * Compiles one location's firewall policy for the Mac platform into an agent SecuritySetting and
 * adds it to the security setting zone. compile starts a fresh setting in an inherited field,
 * names it per location and quarantine state, and attaches user notifications. It then hands the
 * rest of the work to the inherited buildFirewallPolicy with platform type 2, falling back to a
 * shared allow-all rule group when no firewall results. The protected overrides replace base-class
 * hooks: some fill Mac-specific values, mostly by taking an optional schema value and falling back
 * to its default, and others skip a feature by only logging.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.BlockSuspiciousAndIllegalIP;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.OSIntegration;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroupOnNI;
import com.ralrora.scm.common.configobject.agent.SecuritySetting;
import com.ralrora.scm.common.configobject.agent.SecuritySettingZone;
import com.ralrora.scm.common.configobject.agent.TrojanProtection;
import com.ralrora.scm.common.configobject.agent.TsePlugIn;
import com.ralrora.scm.common.configobject.agent.TsePluginStore;
import com.ralrora.scm.common.configobject.agent.UserNotification;
import com.ralrora.scm.common.configobject.schema.FwAntiMacSpoofing;
import com.ralrora.scm.common.configobject.schema.FwBlockSuspicious;
import com.ralrora.scm.common.configobject.schema.FwDosProtection;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwPortScan;
import com.ralrora.scm.common.configobject.schema.FwStealthMode;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.common.logicalobject.FwFirewallPolicyWrapper;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

/**
 * This class is a logical object representation for a Mac Firewall Policy 
 * ( a subset of a location config that implements a policy for a mac platform)
 */

public class FwFirewallPolicyObjectMac extends FwFirewallPolicyObject
{
	public static final String MAC_SECURITY_SETTING_TAG_NAME = "Mac_Security_Setting_";
	public static final String MAC_SECURITY_SETTING_TAG_DESCR = "Mac Security Setting for ";

	public FwFirewallPolicyObjectMac(SemLocationConfig locationConfig,
			SemClientGroup clientGroup, String locName, GlobalGroups outGlobalGroups,
			ConfigManager manager, GUID domainId, boolean isQuarantine) 
	{
		// The caller supplies only the location config, client group, name, global groups,
		// manager, domain and quarantine flag; the remaining three base-constructor arguments are
		// fixed here for every Mac policy object.
		super(locationConfig, null, null , clientGroup, locName,
			  outGlobalGroups, manager, domainId, isQuarantine,false);
	}

	/**
	 * Compile the SCM model representation of the firewall policy into AgentConfig Object
	 * @return Name of the security setting object that was added 
	 * @throws ServerException
	 */
	@Override
	public String compile() throws ServerException
	{    	
		// Clears the inherited id list so ids gathered by an earlier compile call on this object
		// are not carried into this one.
		this.myIdList.clear();
		// Each call replaces the inherited outSecuritySetting with a new object, so a repeated
		// compile never adds to a previous result.
		outSecuritySetting = new SecuritySetting();    	
		
		// For a location named Default, the name becomes "Mac_Security_Setting_Default@" followed
		// by the location config id, which keeps names distinct across locations.
		String name = MAC_SECURITY_SETTING_TAG_NAME + _locName + "@" + _locationConfig.getId();
		// Quarantine policies get a "_Quarantine" suffix, so the normal and quarantine settings
		// for the same location carry different names.
		if(_policyType.equals("QuarantineFWPolicyApplied"))
		{
			name += "_Quarantine";
		}
		outSecuritySetting.setName( name);
		outSecuritySetting.setOptDescription(MAC_SECURITY_SETTING_TAG_DESCR + _locName);    	    	
		outSecuritySetting.setMatchedRuleIdInTrafficLog(true);
		
		UserInterface userinterface = _locationConfig.getOptUserInterface();
			
		// compile user notifications for Mac using the scm model
        UserNotification outUserNotification = this.compileUserNotification(userinterface);        
        
		// set the user notifications for this security setting. 
        outSecuritySetting.setOptUserNotification(outUserNotification);
        
        // back tracing is always disabled for Mac
        outSecuritySetting.setEnableBackTracing(false);
        
        //application authentication feature is not applicable for Mac
        outSecuritySetting.setOptAppAuthenticationProtection(null);
        
        // Compile the firewall policy object (platform type 2 is Mac)
        boolean hasFirewall = buildFirewallPolicy(outSecuritySetting, outUserNotification,2);
        
        // When buildFirewallPolicy reports no firewall, the setting would otherwise carry no rule
        // group, so the domain's allow-all rule group is added instead.
        if (!hasFirewall) 
        {
            // if the firewall is not there, we have to add the allow-all rule
            // to the security setting object.
            FwFirewallRuleGroupObject groupObj = Spa50CompilerHandler.getFwFirewallRuleGroupObject(_domainId, _outGlobalGroups);
            
            SecurityRuleGroupOnNI outSecurityRuleGroupOnNi = groupObj.getAllowAllRule() ;
            outSecuritySetting.addSecurityRuleGroupOnNI(outSecurityRuleGroupOnNi);            
        }

        //Add this security setting to the security setting zone
        SecuritySettingZone outSecurityZone = getSecuritySettingZone();
        // The setting is registered in the zone before its name is returned; the caller gets only
        // the name, not the object.
        outSecurityZone.addSecuritySetting(outSecuritySetting);
        return outSecuritySetting.getName();
	}

	/**
	 * OS integration settings applicable for Mac.  
     * Send the OS Platform type as Mac
     * Send Disable OS FW option and message .
     * @param securitySetting	
     * @param outSecuritySetting
     */
    @Override
    protected void compileOSIntegration(com.ralrora.scm.common.configobject.schema.SecuritySetting securitySetting, SecuritySetting outSecuritySetting)
    {
        // With no schema security setting nothing is built and the output setting is left without
        // OS integration; only a debug line is logged.
        if (securitySetting != null)
        {
            OSIntegration outOSInt = new OSIntegration();
            com.ralrora.scm.common.configobject.schema.OSIntegration osInt = securitySetting.getOptOSIntegration();
            // The platform is always set to MAC, whatever the schema object holds.
            outOSInt.setOptOSPlatform(com.ralrora.scm.common.configobject.schema.OSIntegration.MAC);            
            Integer disableFW;
            Boolean disableFWMsg;
            // Each value comes from the schema's optional field, or from its default when the
            // optional field is null.
            if (osInt != null)
            {                
            	disableFW = osInt.getOptDisableFW();
                disableFW = (null != disableFW) ? disableFW : osInt.getDefDisableFW();
                disableFWMsg = osInt.getOptFWDisabledMessage();
                disableFWMsg = (null != disableFWMsg) ? disableFWMsg : osInt.getDefFWDisabledMessage();                
            } 
            else
            {
            	// Without a schema OSIntegration, the defaults come from the new output object
            	// itself instead.
            	disableFW = outOSInt.getDefDisableOSFW();
                disableFWMsg = outOSInt.getDefOSFWDisabledMessage();
            }       
            
            outOSInt.setOptDisableOSFW(disableFW);
            outOSInt.setOptOSFWDisabledMessage(disableFWMsg);            
			
        	// The OS integration object is built even when outSecuritySetting is null; in that
        	// case it is simply not attached.
        	if (outSecuritySetting != null ) 
            {
            	outSecuritySetting.setOptOSIntegration(outOSInt);
            }
        } 
        else 
        {
            ServerLogger.debugThreadFine("MacFwFirewallPolicyObject.compileOSIntegration: The SecuritySetting object for Mac is null, i.e. Mac FW policy is missing");
        }
    }
    
	@Override
	protected FwFirewallPolicyWrapper getPolicyWrapper(FwFirewallPolicy policy)
	{
		ServerLogger.debugThreadFine("MacFwFirewallPolicyObject: Getting Policy Wrapper for Mac Firewall policy object");
		// Uses platform type 2, the same value compile passes to buildFirewallPolicy, so the
		// wrapper and the build agree on Mac.
		return new FwFirewallPolicyWrapper(policy,2);		
	}
	
    /**
     * Compiles the stealth mode setting and the anti-MAC spoofing TSE plugin for Mac.
     * @param securitySetting
     * @param outTsePlugStore
     * @param outSecuritySetting
     */ 
    @Override
    protected void compileTSEPluginStealthSettings(com.ralrora.scm.common.configobject.schema.SecuritySetting securitySetting,TsePluginStore outTsePlugStore, SecuritySetting outSecuritySetting)
    {
		// securitySetting is dereferenced without a check, so callers must pass a non-null schema
		// setting.
		FwStealthMode fwStealthMode = securitySetting.getOptFwStealthMode();
		if(fwStealthMode != null)
		{
			// stealth mode
			Boolean enabled = fwStealthMode.getOptEnable();
            // A null optional enable falls back to the default; when the whole stealth mode
            // element is absent, the output's stealth setting is left untouched.
            if (enabled == null)
                enabled = fwStealthMode.getDefEnable();
            
            outSecuritySetting.setOptEnableStealthMode(enabled);
		}
		
		FwAntiMacSpoofing fwAntiMacSpoofing = securitySetting.getOptFwAntiMacSpoofing();
		if (fwAntiMacSpoofing != null)
		{
			// anti mac spoof settings.
			TsePlugIn outTsePlug = new TsePlugIn();
			// The optional enable value is passed through directly and may be null; the plugin is
			// identified by the fixed name set on the next line.
			outTsePlug.setOptEnable(fwAntiMacSpoofing.getOptEnable());
			outTsePlug.setName("Anti-Mac spoofing");
			outTsePlugStore.addTsePlugIn(outTsePlug);
		}	
		
		if (outTsePlugStore == null) 
		{
			ServerLogger.debugThreadFine("FwFirewallPolicyObjectMac: error outTsePlugStore object is null.");			
		}
    }        

	@Override
	protected void compileMiscBuiltInRules(SecuritySetting outSecuritySetting,
			com.ralrora.scm.common.configobject.schema.SecuritySetting securitySetting) 
	{
		ServerLogger.debugThreadFine("MacFwFirewallPolicyObject: Compile smart NTP, VPN and suspicious and illegal IP related settings  ");
		// Utility.getBooleanValue combines the optional and default smart NTP values into a
		// primitive boolean before it is set on the output.
		boolean fwSmartNTP = Utility.getBooleanValue(securitySetting.getOptFwSmartNTP(),securitySetting.getDefFwSmartNTP());
		outSecuritySetting.setOptEnableSmartNtp(fwSmartNTP);   
		
		// block suspicious and illegal IP settings
		FwBlockSuspicious fwBlockSuspIp = securitySetting.getOptFwBlockSuspicious();
		if (fwBlockSuspIp != null)
		{
			BlockSuspiciousAndIllegalIP outBlockSuspIP = new BlockSuspiciousAndIllegalIP();
			// Incoming and outgoing blocking are resolved independently, each from its own
			// optional and default pair.
			boolean incomingTraffic = Utility.getBooleanValue(fwBlockSuspIp.getOptIncoming(),fwBlockSuspIp.getDefIncoming());
			outBlockSuspIP.setOptIncomingTraffic(incomingTraffic);
			boolean outgoingTraffic = Utility.getBooleanValue(fwBlockSuspIp.getOptOutgoing(), fwBlockSuspIp.getDefOutgoing());
			outBlockSuspIP.setOptOutgoingTraffic(outgoingTraffic);
			
			outSecuritySetting.setOptBlockSuspiciousAndIllegalIP(outBlockSuspIP);			
		}	
		else
		{
			// Without a schema block-suspicious element, the output explicitly carries no
			// block-suspicious section.
			outSecuritySetting.setOptBlockSuspiciousAndIllegalIP(null);
		}
	}

	@Override
	protected void compileProtectionSettings(SecuritySetting outSecuritySetting,
			com.ralrora.scm.common.configobject.schema.SecuritySetting securitySetting) 
	{
		ServerLogger.debugThreadFine("MacFwFirewallPolicyObject: Adding DOS and Port scan attacks related settings.");
		FwDosProtection fwDosProtection = securitySetting.getOptFwDosProtection();
		if (fwDosProtection != null)
		{
			// dos protection global settings
			Boolean enable = fwDosProtection.getOptEnable();
			if (enable == null)			
			{
				enable = fwDosProtection.getDefEnable();
			}			
			// Enable is the optional value, or the default when the optional one is null.
			outSecuritySetting.setOptEnableDosProtection(enable);
		}
		else
		{
			// A missing DoS element turns DoS protection off explicitly rather than leaving it
			// unset, unlike stealth mode.
			outSecuritySetting.setOptEnableDosProtection(Boolean.FALSE);
		}
		
		FwPortScan fwPortScan = securitySetting.getOptFwPortScan();
		if (fwPortScan != null)
		{
			// scan protection global settings
			Boolean enable = fwPortScan.getOptEnable();
			if (enable == null)			
			{
				enable = fwPortScan.getDefEnable();
			}
			// Resolved the same way as DoS protection: the optional value first, then the default.
			outSecuritySetting.setOptEnablePortScanDetection(enable);
		}		
		else
		{
			// A missing port-scan element likewise disables port scan detection explicitly.
			outSecuritySetting.setOptEnablePortScanDetection(Boolean.FALSE);
		}
	}

	/**
	 * Bypass trojan protection settings for mac
	 */
	@Override
	protected TrojanProtection compileTrojanProtection(com.ralrora.scm.common.configobject.schema.SecuritySetting securitySetting) 
	{
		ServerLogger.debugThreadFine("MacFwFirewallPolicyObject: Ignore settings for trojan protection ");		
		// Returns null, so no trojan protection object is produced for Mac and the schema settings
		// are not read.
		return null;
	}

	/**
	 * Bypass driver level protection settings for mac
	 */
	@Override
	protected void compileDriverLevelProtection(SecuritySetting outSecuritySetting) 
	{
		// Only logs; nothing is written to outSecuritySetting for driver level protection.
		ServerLogger.debugThreadFine("MacFwFirewallPolicyObject: Ignore settings for driver level protection ");
	}

	/**
	 * P2P settings are ignored for Mac
	 */
	@Override
	protected void compileP2PSettings(com.ralrora.scm.common.configobject.schema.SecuritySetting securitySetting,TsePluginStore outTsePlugStore) throws ServerException
	{
		// Only logs; no P2P plugin is added to outTsePlugStore, and the declared ServerException
		// is never thrown here.
		ServerLogger.debugThreadFine("MacFwFirewallPolicyObject: Ignore settings for P2P ");
	}		
 
}
