/*
 * Wraps the integrated enforcement section of an enforcer policy and hands out one wrapper for
 * each optional subsection: DHCP mode, failover, normal and quarantine DHCP server lists, local
 * authentication, legacy clients and the SEPM health check. Getters build a fresh wrapper on each
 * call and return null when the subsection is absent, so they also serve as presence tests.
 * Setters use get-or-create: they reuse the existing subsection or call that wrapper's newInstance
 * with this node, then write the value through the wrapper. Start from newInstance(policy) so that
 * the section and its DHCP authentication part exist.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.DhcpAuthParameter;
import com.ralrora.scm.common.configobject.schema.DhcpAuthSection;
import com.ralrora.scm.common.configobject.schema.DhcpEnableLocalAuth;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcerMode;
import com.ralrora.scm.common.configobject.schema.EnforcerFailover;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;
import com.ralrora.scm.common.configobject.schema.NormalDhcpServerContactArray;
import com.ralrora.scm.common.configobject.schema.QuarantineDhcpServerContactArray;
import com.ralrora.scm.common.configobject.schema.SEPMHealthCheck;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;

import java.util.Collection;

public class IntegratedEnforcementObject extends AbstractUIObject {
    /**
     * Schema node that every getter reads and every newInstance call receives; it is never
     * reassigned after construction.
     */
    private IntegratedEnforcement integrated;
    public IntegratedEnforcementObject(IntegratedEnforcement integrated) {
        this.integrated = integrated;
    }

    /**
     * Reuses the policy's section when present. Otherwise it builds one with an empty DHCP
     * authentication section and stores it on the policy before wrapping, so later edits land in
     * that policy.
     */
    public static IntegratedEnforcementObject newInstance(SeEnforcerPolicy policy) {
        IntegratedEnforcement integratedEnforcement = policy.getOptIntegratedEnforcement();
        if (integratedEnforcement == null) {
            integratedEnforcement = new IntegratedEnforcement();
            integratedEnforcement.setDhcpAuthSection(createDhcpAuthSection());
            policy.setOptIntegratedEnforcement(integratedEnforcement);
        }
        return new IntegratedEnforcementObject(integratedEnforcement);
    }

    /**
     * Unlike the other getters, this one has no null branch: it expects the section to carry an
     * auth section, as sections built by newInstance(policy) always do.
     */
    public DhcpEnforcerAuthSectionObject getAuthSectionObject() {
        return new DhcpEnforcerAuthSectionObject(integrated.getDhcpAuthSection());
    }

    public EnforcerFailoverObject getFailoverObject() {
        EnforcerFailover failover = integrated.getOptEnforcerFailover();
        if (failover == null) {
            return null;
        }
        return new EnforcerFailoverObject(failover);
    }

    public DhcpEnforcerModeObject getDhcpEnforcerModeObject() {
        DhcpEnforcerMode mode = integrated.getOptDhcpEnforcerMode();
        if (mode == null) {
            return null;
        }
        return new DhcpEnforcerModeObject(mode);
    }

    public DhcpNormalServerContactArrayObject getNormalServerContactArray() {
        NormalDhcpServerContactArray normalServerContactArray = integrated.getOptNormalDhcpServerContactArray();
        if (normalServerContactArray == null) {
            return null;
        }
        return new DhcpNormalServerContactArrayObject(normalServerContactArray);
    }

    public DhcpQuarantineServerContactArrayObject getQuarantineServerContactArray() {
        QuarantineDhcpServerContactArray quarantineServerContactArray = integrated.getOptQuarantineDhcpServerContactArray();
        if (quarantineServerContactArray == null) {
            return null;
        }
        return new DhcpQuarantineServerContactArrayObject(quarantineServerContactArray);
    }

    public DhcpEnforcerEnableLocalAuthenticationObject getDhcpEnforcerEnableLocalAuthenticationObject() {
        DhcpEnableLocalAuth dhcpEnableLocalAuth =  integrated.getOptDhcpEnableLocalAuth();
        if (dhcpEnableLocalAuth == null) {
            return null;
        }
        return new DhcpEnforcerEnableLocalAuthenticationObject(dhcpEnableLocalAuth);
    }

    public DhcpEnforcerAllowLegacyClientObject getAllowLegacyClientObject() {
        DhcpAllowLegacyClient schema = integrated.getOptDhcpAllowLegacyClient();
        if(schema == null){
            return null;
        }
        return new DhcpEnforcerAllowLegacyClientObject(schema);
    }


    /**
     * The first call creates the legacy-client subsection, because the getter returns null only
     * when it is missing; later calls just update its flag.
     */
    public void setAllowLegacyClientObject(boolean isEnabled){
        DhcpEnforcerAllowLegacyClientObject obj = getAllowLegacyClientObject();
        if(obj == null){
            obj = DhcpEnforcerAllowLegacyClientObject.newInstance(integrated);
        }
        obj.setEnabled(isEnabled);
    }
    /**
     * All three failover values are written on every call, so callers pass the current port and
     * level even when only toggling the enabled flag.
     */
    public void setFailoverObject(boolean isEnabled, String port,
                                                   int sensitiveLevel) {

        EnforcerFailoverObject failoverObj = getFailoverObject();
        if (failoverObj == null) {
            failoverObj = EnforcerFailoverObject.newInstance(integrated);
        }
        failoverObj.setEnabled(isEnabled);
        failoverObj.setPort(port);
        failoverObj.setSensitiveLevel(sensitiveLevel);
    }

    /**
     * The integer goes to the mode wrapper unchanged; its meaning and accepted values are decided
     * there.
     */
    public void setDhcpEnforcerModeObject(int mode){
        DhcpEnforcerModeObject modeObj = getDhcpEnforcerModeObject();
        if(modeObj == null){
            modeObj = DhcpEnforcerModeObject.newInstance(integrated);
        }
        modeObj.setMode(mode);
    }

    /**
     * Makes sure the normal-server subsection exists, then passes the complete collection to the
     * wrapper's setAllServerContact in one call.
     */
    public void setNormalServerContactArray(Collection<DhcpServerContactObject> serverContactObjectList){
        DhcpNormalServerContactArrayObject dhcpNormalServerContactArrayObject = getNormalServerContactArray();
        if(dhcpNormalServerContactArrayObject == null){
            dhcpNormalServerContactArrayObject = DhcpNormalServerContactArrayObject.newInstance(integrated);
        }
        dhcpNormalServerContactArrayObject.setAllServerContact(serverContactObjectList);
    }

    /**
     * Same pattern as the normal list, but for the quarantine DHCP servers, which live in their
     * own subsection.
     */
    public void setQuarantineServerContactArray(Collection<DhcpServerContactObject> serverContactObjectList){
        DhcpQuarantineServerContactArrayObject dhcpQuarantineServerContactArrayObject = getQuarantineServerContactArray();
        if(dhcpQuarantineServerContactArrayObject == null){
            dhcpQuarantineServerContactArrayObject = DhcpQuarantineServerContactArrayObject.newInstance(integrated);
        }
        dhcpQuarantineServerContactArrayObject.setAllServerContact(serverContactObjectList);
    }

    public void setEnableLocalAuthenticationObject(boolean isEnabled){
        DhcpEnforcerEnableLocalAuthenticationObject obj = getDhcpEnforcerEnableLocalAuthenticationObject();
        if(obj == null){
            obj = DhcpEnforcerEnableLocalAuthenticationObject.newInstance(integrated);
        }
        obj.setEnabled(isEnabled);
    }

    /**
     * Returns null while no health-check subsection exists; the two setters below create it on
     * demand.
     */
    public EnforcerSEPMHealthCheckObject getEnforcerSEPMHealthCheckObject() {
        SEPMHealthCheck schema = integrated.getOptSEPMHealthCheck();
        if(schema == null){
            return null;
        }
        return new EnforcerSEPMHealthCheckObject(schema);
    }

    /**
     * The enable flag and the check time share one subsection, so whichever of these two setters
     * runs first creates it and the other then reuses it.
     */
    public void setEnforcerSEPMHealthCheckEnable(boolean isEnabled){
        EnforcerSEPMHealthCheckObject obj = getEnforcerSEPMHealthCheckObject();
        if(obj == null){
            obj = EnforcerSEPMHealthCheckObject.newInstance(integrated);
        }
        obj.setEnabled(isEnabled);
    }

    /**
     * The value may be null and is forwarded as is to setHealthCheckTime.
     */
    public void setEnforcerSEPMHealthCheckTime(Integer value){
        EnforcerSEPMHealthCheckObject obj = getEnforcerSEPMHealthCheckObject();
        if(obj == null){
            obj = EnforcerSEPMHealthCheckObject.newInstance(integrated);
        }
        obj.setHealthCheckTime(value);
    }

    /**
     * Pairs the new auth section with an empty parameter object, so code reading the parameters
     * finds one in place.
     */
    private static DhcpAuthSection createDhcpAuthSection() {
        DhcpAuthSection dhcpAuth = new DhcpAuthSection();
        dhcpAuth.setDhcpAuthParameter(new DhcpAuthParameter());
        return dhcpAuth;
    }
}
