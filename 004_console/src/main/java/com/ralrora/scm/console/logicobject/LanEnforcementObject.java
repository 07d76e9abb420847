/*
 * Wraps the LanEnforcement block of an enforcer policy and gives access to its optional sections
 * through small per-section wrapper objects. Getters return null when a section is absent. Most
 * setters first get the section and, if it is missing, create it through that wrapper's
 * newInstance, which attaches it to the same LanEnforcement, before applying the value. The switch
 * group tree supplies the lists of switch enforcement policies and RADIUS server groups, and the
 * two delete methods hand those lists to DataobjectManager or to the site's RADIUS server group
 * pool.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.EnableNetworkTimeProtocol;
import com.ralrora.scm.common.configobject.schema.IgnoreCheck;
import com.ralrora.scm.common.configobject.schema.LanAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.LanEnableLocalAuth;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.LanEnforcerNetworkSetting;
import com.ralrora.scm.common.configobject.schema.LanNetworkPolicyServer;
import com.ralrora.scm.common.configobject.schema.MABSection;
import com.ralrora.scm.common.configobject.schema.SEPMHealthCheck;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SwitchGroupTree;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.List;

public class LanEnforcementObject extends AbstractUIObject {
	/**
	 * When built by newInstance, this is the policy's own block, so changes made here or through
	 * the section wrappers go into that policy.
	 */
	private LanEnforcement lan;

	public LanEnforcementObject(LanEnforcement lan) {
		this.lan = lan;
	}

	public static LanEnforcementObject newInstance(SeEnforcerPolicy policy) {
		// A policy with no LAN block gets a new one with empty network setting, ignore-check, MAB
		// and network policy server sections, and it is attached before wrapping. Unlike the
		// section wrappers' own newInstance methods, this path gives the IgnoreCheck and
		// MABSection no trusted host array.
		LanEnforcement lan = policy.getOptLanEnforcement();
		if (lan == null) {
			lan = new LanEnforcement();
			lan.setLanEnforcerNetworkSetting(new LanEnforcerNetworkSetting());
			lan.setOptIgnoreCheck(new IgnoreCheck());
			lan.setOptMABSection(new MABSection());
			lan.setOptLanNetworkPolicyServer(new LanNetworkPolicyServer());
			policy.setOptLanEnforcement(lan);
		}
		return new LanEnforcementObject(lan);
	}

	/*
	 * IgnoreCheck section of the LanEnforcement block
	 */
	public LanEnforcerIgnoreCheckObject getIgnoreCheckObject() {
		IgnoreCheck ignoreCheck = lan.getOptIgnoreCheck();
		if (ignoreCheck == null)
			return null;
		return new LanEnforcerIgnoreCheckObject(ignoreCheck);
	}

	public void setIgnoreCheckObject(IgnoreCheck ignoreCheck) {
		// Only makes sure an ignore-check section exists; LanEnforcerIgnoreCheckObject.newInstance
		// attaches one to lan when none is present.
		LanEnforcerIgnoreCheckObject ignoreCheckObj = getIgnoreCheckObject();
		if (ignoreCheckObj == null)
			LanEnforcerIgnoreCheckObject.newInstance(lan);

	}
	
	/*
	 * MABSection of the LanEnforcement block
	 */
	public LanEnforcerMABSectionObject getMABSectionObject() {
		MABSection mabSection = lan.getOptMABSection();
		if (mabSection == null)
			return null;
		return new LanEnforcerMABSectionObject(mabSection);
	}
	
	public void setMABSectionObject(MABSection mabSection) {
		// Only makes sure a MAB section exists; LanEnforcerMABSectionObject.newInstance attaches
		// one to lan when none is present.
		LanEnforcerMABSectionObject mabSectionObj = getMABSectionObject();
		if (mabSectionObj == null)
			LanEnforcerMABSectionObject.newInstance(lan);
	}

	// Getting Switch Group Tree Object for Lan Enforcement, created if alwaysGet is set
	public EnforcerSwitchGroupTreeObject getSwitchGroupTreeObject(
			boolean alwaysGet) {
		// With alwaysGet true, a missing tree is built through
		// EnforcerSwitchGroupTreeObject.newInstance(lan). With false, a missing tree yields null
		// and lan is left unchanged.
		SwitchGroupTree groupTree = lan.getOptSwitchGroupTree();
		if (groupTree == null)
			if (alwaysGet)
				return EnforcerSwitchGroupTreeObject.newInstance(lan);
			else
				return null;
		else
			return new EnforcerSwitchGroupTreeObject(groupTree);
	}

	// Getting Lan Network Setting Object for Lan Enforcement
	public EnforcerLanNetworkSettingObject getLanNetworkSettingObject() {
		LanEnforcerNetworkSetting setting = lan
				.getLanEnforcerNetworkSetting();
		if (setting == null)
			return null;
		else
			return new EnforcerLanNetworkSettingObject(setting);
	}

	public List<SeSwitchEnforcementPolicy> getSwitchEnforcementPolicies() {
		// Passes false so that reading never adds a tree. Without a tree, a new empty list is
		// returned instead of null.
		EnforcerSwitchGroupTreeObject groupTreeObj = getSwitchGroupTreeObject(false);
		if (groupTreeObj == null)
			return new ArrayList<SeSwitchEnforcementPolicy>();

		return groupTreeObj.getSwitchEnforcementPolicies();
	}

	public List<SeRadiusServerGroup> getRadiusServerGroups() {
		// Same no-create lookup as getSwitchEnforcementPolicies, giving an empty list when there
		// is no switch group tree.
		EnforcerSwitchGroupTreeObject groupTreeObj = getSwitchGroupTreeObject(false);
		if (groupTreeObj == null)
			return new ArrayList<SeRadiusServerGroup>();

		return groupTreeObj.getRadiusServerGroups();
	}

	// Setting Lan Network Setting Object for Lan Enforcement
	public void setLanNetworkSettingObject(String port) {
		// Does not create the network setting section. The section must already be present, as it
		// is for blocks made by newInstance.
		EnforcerLanNetworkSettingObject settingObj = getLanNetworkSettingObject();
		settingObj.setListenPort(port);
	}

	/*
     * AllowLegacyClient fragment of the LanEnforcement block
     */
    public LanEnforcerAllowLegacyClientObject getAllowLegacyClientObject() {
        LanAllowLegacyClient schema = lan.getOptLanAllowLegacyClient();
        if (schema == null)
            return null;
        return new LanEnforcerAllowLegacyClientObject(schema);
    }

    public void setAllowLegacyClientObject(boolean isEnabled) {
        // Get-or-create, then set: on a block without this section, the first call attaches a new
        // LanAllowLegacyClient before applying the flag.
        LanEnforcerAllowLegacyClientObject obj = getAllowLegacyClientObject();
        if (obj == null)
            obj = LanEnforcerAllowLegacyClientObject.newInstance(lan);
        obj.setEnabled(isEnabled);
    }

    /*
     * EnableLocalAuthentication fragment of the LanEnforcement block
     */
    public LanEnforcerEnableLocalAuthenticationObject  getEnableLocalAuthenticationObject() {
        LanEnableLocalAuth schema = lan.getOptLanEnableLocalAuth();
        if (schema == null)
            return null;
        return new LanEnforcerEnableLocalAuthenticationObject(schema);
    }

    public void setEnableLocalAuthenticationObject(boolean isEnabled) {
        // Same get-or-create path as setAllowLegacyClientObject, applied to the local
        // authentication section.
        LanEnforcerEnableLocalAuthenticationObject obj = getEnableLocalAuthenticationObject();
        if (obj == null)
            obj = LanEnforcerEnableLocalAuthenticationObject.newInstance(lan);
        obj.setEnabled(isEnabled);
    }

    /*
     * EnableNetworkTimeProtocol fragment of the LanEnforcement block
     */
    public EnableNetworkTimeProtocolObject  getEnableNetworkTimeProtocolObject() {
        EnableNetworkTimeProtocol schema = lan.getOptEnableNetworkTimeProtocol();
        if (schema == null)
            return null;
        return new EnableNetworkTimeProtocolObject(schema);
    }

    public void setEnableNetworkTimeProtocolObject(boolean isEnabled) {
        // Get-or-create, then set the enable flag for the NTP section.
        EnableNetworkTimeProtocolObject obj = getEnableNetworkTimeProtocolObject();
        if (obj == null)
            obj = EnableNetworkTimeProtocolObject.newInstance(lan);
        obj.setEnabled(isEnabled);
    }

    public void setEnableNetworkTimeProtocolNPTServerObject(String value) {
        // Shares the get-or-create path with setEnableNetworkTimeProtocolObject, so either call
        // can add the NTP section and the other then reuses it.
        EnableNetworkTimeProtocolObject obj = getEnableNetworkTimeProtocolObject();
        if (obj == null)
            obj = EnableNetworkTimeProtocolObject.newInstance(lan);
        obj.setNtpServer(value);
    }

    /*
     * SEPMHealthCheck fragment of the LanEnforcement block
     */
    public EnforcerSEPMHealthCheckObject getEnforcerSEPMHealthCheckObject() {
        SEPMHealthCheck schema = lan.getOptSEPMHealthCheck();
        if (schema == null)
            return null;
        return new EnforcerSEPMHealthCheckObject(schema);
    }

    public void setEnforcerSEPMHealthCheckEnable(boolean isEnabled) {
        // Get-or-create the health check section, then set its flag.
        EnforcerSEPMHealthCheckObject obj = getEnforcerSEPMHealthCheckObject();
        if (obj == null)
            obj = EnforcerSEPMHealthCheckObject.newInstance(lan);
        obj.setEnabled(isEnabled);
    }

    public void setEnforcerSEPMHealthCheckTime(Integer value) {
        // Same lookup as setEnforcerSEPMHealthCheckEnable, so the time and the flag end up in one
        // shared section.
        EnforcerSEPMHealthCheckObject obj = getEnforcerSEPMHealthCheckObject();
        if (obj == null)
            obj = EnforcerSEPMHealthCheckObject.newInstance(lan);
        obj.setHealthCheckTime(value);
    }
    /*
     * LanNetworkPolicyServerObject 
     */
    public LanNetworkPolicyServerObject getLanEnforcerNetworkPolicyServerObject() {
        LanNetworkPolicyServer schema = lan.getOptLanNetworkPolicyServer();
        if (schema == null)
            return null;
        return new LanNetworkPolicyServerObject(schema);
    }

    public void setLanEnforcerNetworkPolicyServerObject(boolean isEnabled) {
        // Get-or-create the network policy server section, then set its flag. Blocks made by
        // newInstance already have this section.
        LanNetworkPolicyServerObject obj = getLanEnforcerNetworkPolicyServerObject();
        if (obj == null)
            obj = LanNetworkPolicyServerObject.newInstance(lan);
        obj.setEnabled(isEnabled);
    }

	public void deleteSwitchEnforcementPolicies() {
		DataobjectManager manager = DataobjectManager.getInstance();
		// Deletes the policies one at a time. A ConsoleException is logged and ends the loop, so
		// any policies after the failing one are not deleted.
		List<SeSwitchEnforcementPolicy> sePolicies = getSwitchEnforcementPolicies();
		try {
			for (int i = 0; i < sePolicies.size(); i++) {
				manager.deleteSeSwitchEnforcementPolicy(sePolicies.get(i));
			}
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}
	}
	
	public void deleteRadiusServerGroups(SiteObject site){
		// Passes true so the site's pool exists. The groups removed are those listed under this
		// block's switch group tree, which is an empty list when there is no tree.
		RadiusServerGroupPoolObject groupPoolObject = 
			site.getRadiusServerGroupPoolObject(true);
		groupPoolObject.deleteRadiusServerGroup(getRadiusServerGroups());
	}
}
