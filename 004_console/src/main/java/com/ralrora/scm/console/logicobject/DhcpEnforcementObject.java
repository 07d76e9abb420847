/*
 * Console wrapper over the DhcpEnforcement section of an enforcer policy. Each optional
 * sub-section has a getter that returns a new wrapper around it, or null when the section is
 * absent. Each has a setter that reuses that wrapper, or attaches a new section through the
 * wrapper's newInstance when it is null, before writing the given values. DhcpDnsSpoofingObject
 * and DhcpEnforcerAllowLegacyClientObject keep the section object itself, so changes made through
 * them land in the policy.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.DhcpAuthParameter;
import com.ralrora.scm.common.configobject.schema.DhcpAuthSection;
import com.ralrora.scm.common.configobject.schema.DhcpDnsSpoofing;
import com.ralrora.scm.common.configobject.schema.DhcpEnableLocalAuth;
import com.ralrora.scm.common.configobject.schema.DhcpEnableUserClassId;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcerMode;
import com.ralrora.scm.common.configobject.schema.DhcpSecureNetMask;
import com.ralrora.scm.common.configobject.schema.EnableNetworkTimeProtocol;
import com.ralrora.scm.common.configobject.schema.EnforcerFailover;
import com.ralrora.scm.common.configobject.schema.NormalDhcpServerContactArray;
import com.ralrora.scm.common.configobject.schema.QuarantineDhcpServerContactArray;
import com.ralrora.scm.common.configobject.schema.SEPMHealthCheck;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;

import java.util.Collection;

public class DhcpEnforcementObject extends AbstractUIObject {

    private DhcpEnforcement dhcp;

    public DhcpEnforcementObject(DhcpEnforcement dhcp) {
        this.dhcp = dhcp;
    }

    /**
     * Reuses the policy's existing DhcpEnforcement, or creates one with an auth section and an
     * empty auth parameter and attaches it to the policy, so repeated calls share one section.
     */
    public static DhcpEnforcementObject newInstance(SeEnforcerPolicy policy) {
        DhcpEnforcement dhcp = policy.getOptDhcpEnforcement();
        if (dhcp == null) {
            dhcp = new DhcpEnforcement();
            dhcp.setDhcpAuthSection(createDhcpAuthSection());
            policy.setOptDhcpEnforcement(dhcp);
        }
        return new DhcpEnforcementObject(dhcp);
    }

    /**
     * Wraps the auth section directly. newInstance gives a newly created DhcpEnforcement one,
     * while for an existing enforcement whatever the getter returns is passed on as is.
     */
    public DhcpEnforcerAuthSectionObject getAuthSectionObject() {
        return new DhcpEnforcerAuthSectionObject(dhcp.getDhcpAuthSection());
    }

    /**
     * Returns null rather than creating the section, so reading never changes the policy; the
     * other get...Object methods follow the same pattern.
     */
    public EnforcerFailoverObject getFailoverObject() {
        EnforcerFailover failover = dhcp.getOptEnforcerFailover();
        if (failover == null) {
            return null;
        } else {
            return new EnforcerFailoverObject(failover);
        }
    }

    public DhcpEnforcerModeObject getDhcpEnforcerModeObject() {
        DhcpEnforcerMode mode = dhcp.getOptDhcpEnforcerMode();
        if (mode == null) {
            return null;
        } else {
            return new DhcpEnforcerModeObject(mode);
        }
    }

    public DhcpNormalServerContactArrayObject getNormalServerContactArray() {
        NormalDhcpServerContactArray normalServerContactArray = dhcp.getOptNormalDhcpServerContactArray();
        if (normalServerContactArray == null) {
            return null;
        } else {
            return new DhcpNormalServerContactArrayObject(normalServerContactArray);
        }
    }

    public DhcpQuarantineServerContactArrayObject getQuarantineServerContactArray() {
        QuarantineDhcpServerContactArray quarantineServerContactArray = dhcp.getOptQuarantineDhcpServerContactArray();
        if (quarantineServerContactArray == null) {
            return null;
        } else {
            return new DhcpQuarantineServerContactArrayObject(quarantineServerContactArray);
        }
    }

    /**
     * Creates and attaches the failover section on first use, then writes enabled, port and
     * sensitivity level in that order. The setters below repeat this get-or-create step.
     */
    public void setFailoverObject(boolean isEnabled, String port, int sensitiveLevel) {
        EnforcerFailoverObject failoverObj = getFailoverObject();
        if (failoverObj == null) {
            failoverObj = EnforcerFailoverObject.newInstance(dhcp);
        }
        failoverObj.setEnabled(isEnabled);
        failoverObj.setPort(port);
        failoverObj.setSensitiveLevel(sensitiveLevel);
    }

    /**
     * The mode is passed to the mode wrapper as a plain int, with no range check in this method.
     */
    public void setDhcpEnforcerModeObject(int mode) {
        DhcpEnforcerModeObject modeObj = getDhcpEnforcerModeObject();
        if (modeObj == null) {
            modeObj = DhcpEnforcerModeObject.newInstance(dhcp);
        }
        modeObj.setMode(mode);
    }

    /**
     * Hands the whole collection to the array wrapper's setAllServerContact, first creating the
     * normal server array section if it is missing.
     */
    public void setNormalServerContactArray(Collection<DhcpServerContactObject> serverContactObjectList) {
        DhcpNormalServerContactArrayObject dhcpNormalServerContactArrayObject = getNormalServerContactArray();
        if (dhcpNormalServerContactArrayObject == null) {
            dhcpNormalServerContactArrayObject = DhcpNormalServerContactArrayObject.newInstance(dhcp);
        }
        dhcpNormalServerContactArrayObject.setAllServerContact(serverContactObjectList);

    }

    /**
     * Works like the normal array setter, but on the quarantine server contact array section.
     */
    public void setQuarantineServerContactArray(Collection<DhcpServerContactObject> serverContactObjectList) {
        DhcpQuarantineServerContactArrayObject dhcpQuarantineServerContactArrayObject = getQuarantineServerContactArray();
        if (dhcpQuarantineServerContactArrayObject == null) {
            dhcpQuarantineServerContactArrayObject = DhcpQuarantineServerContactArrayObject.newInstance(dhcp);
        }
        dhcpQuarantineServerContactArrayObject.setAllServerContact(serverContactObjectList);

    }

    public DhcpEnforcerAllowLegacyClientObject getAllowLegacyClientObject() {
        DhcpAllowLegacyClient schema = dhcp.getOptDhcpAllowLegacyClient();
        if (schema == null) {
            return null;
        } else {
            return new DhcpEnforcerAllowLegacyClientObject(schema);
        }
    }

    /**
     * Creates the legacy-client section through the DhcpEnforcement overload of newInstance before
     * setting the flag.
     */
    public void setAllowLegacyClientObject(boolean isEnabled) {
        DhcpEnforcerAllowLegacyClientObject obj = getAllowLegacyClientObject();
        if (obj == null) {
            obj = DhcpEnforcerAllowLegacyClientObject.newInstance(dhcp);
        }
        obj.setEnabled(isEnabled);
    }

    public DhcpEnforcerEnableLocalAuthenticationObject getEnableLocalAuthenticationObject() {
        DhcpEnableLocalAuth schema = dhcp.getOptDhcpEnableLocalAuth();
        if (schema == null) {
            return null;
        } else {
            return new DhcpEnforcerEnableLocalAuthenticationObject(schema);
        }
    }

    public void setEnableLocalAuthenticationObject(boolean isEnabled) {
        DhcpEnforcerEnableLocalAuthenticationObject obj = getEnableLocalAuthenticationObject();
        if (obj == null) {
            obj = DhcpEnforcerEnableLocalAuthenticationObject.newInstance(dhcp);
        }
        obj.setEnabled(isEnabled);
    }

    public DhcpEnforcerEnableUserClassIdObject getEnableUserClassIdObject() {
        DhcpEnableUserClassId schema = dhcp.getOptDhcpEnableUserClassId();
        if (schema == null) {
            return null;
        } else {
            return new DhcpEnforcerEnableUserClassIdObject(schema);
        }
    }

    public void setEnableUserClassIdObject(boolean isEnabled) {
        DhcpEnforcerEnableUserClassIdObject obj = getEnableUserClassIdObject();
        if (obj == null) {
            obj = DhcpEnforcerEnableUserClassIdObject.newInstance(dhcp);
        }
        obj.setEnabled(isEnabled);
    }

    public DhcpDnsSpoofingObject getDhcpDnsSpoofingObject() {
        DhcpDnsSpoofing schema = dhcp.getOptDhcpDnsSpoofing();
        if (schema == null) {
            return null;
        } else {
            return new DhcpDnsSpoofingObject(schema);
        }
    }

    /**
     * All three values are written on each call. The enabled and local-IP flags are stored only
     * when they differ from their effective values, while the IP string is always stored,
     * including null.
     */
    public void setDhcpDnsSpoofingObject(boolean isEnabled, boolean useLocal, String ips) {
        DhcpDnsSpoofingObject obj = getDhcpDnsSpoofingObject();
        if (obj == null) {
            obj = DhcpDnsSpoofingObject.newInstance(dhcp);
        }
        obj.setEnabled(isEnabled);
        obj.setLocalIpUsed(useLocal);
        obj.setIPs(ips);
    }

    public DhcpEnforcerSecureNetMaskObject getSecureNetMaskObject() {
        DhcpSecureNetMask schema = dhcp.getOptDhcpSecureNetMask();
        if (schema == null) {
            return null;
        } else {
            return new DhcpEnforcerSecureNetMaskObject(schema);
        }
    }

    public void setSecureNetMaskObject(boolean isEnabled) {
        DhcpEnforcerSecureNetMaskObject obj = getSecureNetMaskObject();
        if (obj == null) {
            obj = DhcpEnforcerSecureNetMaskObject.newInstance(dhcp);
        }
        obj.setEnabled(isEnabled);
    }

    public EnableNetworkTimeProtocolObject getEnableNetworkTimeProtocolObject() {
        EnableNetworkTimeProtocol schema = dhcp.getOptEnableNetworkTimeProtocol();
        if (schema == null) {
            return null;
        } else {
            return new EnableNetworkTimeProtocolObject(schema);
        }
    }

    public void setEnableNetworkTimeProtocolObject(boolean isEnabled) {
        EnableNetworkTimeProtocolObject obj = getEnableNetworkTimeProtocolObject();
        if (obj == null) {
            obj = EnableNetworkTimeProtocolObject.newInstance(dhcp);
        }
        obj.setEnabled(isEnabled);
    }

    /**
     * Creates the NTP section if it is missing even though only the server is set; this method
     * writes no enabled value itself.
     */
    public void setEnableNetworkTimeProtocolNPTServerObject(String value) {
        EnableNetworkTimeProtocolObject obj = getEnableNetworkTimeProtocolObject();
        if (obj == null) {
            obj = EnableNetworkTimeProtocolObject.newInstance(dhcp);
        }
        obj.setNtpServer(value);
    }

    public EnforcerSEPMHealthCheckObject getEnforcerSEPMHealthCheckObject() {
        SEPMHealthCheck schema = dhcp.getOptSEPMHealthCheck();
        if (schema == null) {
            return null;
        } else {
            return new EnforcerSEPMHealthCheckObject(schema);
        }
    }

    /**
     * The enable flag and the check time are set through separate calls, and each call creates the
     * health check section if it does not exist yet.
     */
    public void setEnforcerSEPMHealthCheckEnable(boolean isEnabled) {
        EnforcerSEPMHealthCheckObject obj = getEnforcerSEPMHealthCheckObject();
        if (obj == null) {
            obj = EnforcerSEPMHealthCheckObject.newInstance(dhcp);
        }
        obj.setEnabled(isEnabled);
    }

    public void setEnforcerSEPMHealthCheckTime(Integer value) {
        EnforcerSEPMHealthCheckObject obj = getEnforcerSEPMHealthCheckObject();
        if (obj == null) {
            obj = EnforcerSEPMHealthCheckObject.newInstance(dhcp);
        }
        obj.setHealthCheckTime(value);
    }

    /**
     * Builds the auth section that newInstance gives a newly created DhcpEnforcement, with an
     * empty DhcpAuthParameter already attached.
     */
    private static DhcpAuthSection createDhcpAuthSection() {
        DhcpAuthSection dhcpAuth = new DhcpAuthSection();
        dhcpAuth.setDhcpAuthParameter(new DhcpAuthParameter());
        return dhcpAuth;
    }

}
