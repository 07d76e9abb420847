/*
 * Gives the console one entry point into an AuthSection schema node. The get methods wrap each
 * child node in a fresh logic object on every call and return null when that optional child is
 * absent, so wrappers hold no state of their own and every change goes straight into the schema.
 * The set methods take plain form values, create and attach a missing child through the matching
 * newInstance factory, then push each value through the wrapper's setters, which skip writes that
 * would not change the effective value.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AllowNonWindows;
import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.CheckProfileSn;
import com.ralrora.scm.common.configobject.schema.EnforceSpecifiedClientOnly;
import com.ralrora.scm.common.configobject.schema.EnforcerClientNotification;
import com.ralrora.scm.common.configobject.schema.HttpRedirect;
import com.ralrora.scm.common.configobject.schema.TrustedExternalIpRange;
import com.ralrora.scm.common.configobject.schema.TrustedInternalIpRange;

import java.util.Collection;

/**
 * Logic Object for Auth object in Schema.
 */
public class EnforcerAuthSectionObject extends AbstractUIObject {
    /**
     * The schema node every wrapper reads from and writes into; it is set only by the constructor.
     */
    private AuthSection authSection;

    public EnforcerAuthSectionObject(AuthSection authSection) {
        this.authSection = authSection;
    }

    /**
     * Unlike the optional children, getAuthParameter is wrapped with no null check, and
     * setAuthParameterObject relies on it being present.
     */
    public EnforcerAuthParameterObject getAuthParameterObject() {
        return new EnforcerAuthParameterObject(authSection.getAuthParameter());
    }

    /**
     * A null result means the section holds no AllowNonWindows node yet; the other optional
     * getters below follow the same rule for their own child.
     */
    public EnforcerAllowNonWindowsObject getAllowNonWindowsObject() {
        AllowNonWindows nonWindows = authSection.getOptAllowNonWindows();
        if (nonWindows == null) {
            return null;
        }
        return new EnforcerAllowNonWindowsObject(nonWindows);
    }

    public EnforcerCheckProfileSnObject getCheckProfileSnObject() {
        CheckProfileSn sn = authSection.getOptCheckProfileSn();
        if (sn == null) {
            return null;
        }
        return new EnforcerCheckProfileSnObject(sn);
    }

    public EnforcerClientNotificationObject getClientNotificationObject() {
        EnforcerClientNotification clientNotif = authSection.getOptEnforcerClientNotification();
        if (clientNotif == null) {
            return null;
        }
        return new EnforcerClientNotificationObject(clientNotif);
    }

    public EnforcerHttpRedirectObject getHttpRedirectObject() {
        HttpRedirect httpRedirect = authSection.getOptHttpRedirect();
        if (httpRedirect == null) {
            return null;
        }
        return new EnforcerHttpRedirectObject(httpRedirect);
    }

    public EnforcerSpecifiedClientOnlyObject getSpecifiedClientOnlyObject() {
        EnforceSpecifiedClientOnly clientOnly = authSection.getOptEnforceSpecifiedClientOnly();
        if (clientOnly == null) {
            return null;
        }
        return new EnforcerSpecifiedClientOnlyObject(clientOnly);
    }

    public EnforcerInternalIpRangeObject getInternalIpRangeObject() {
        TrustedInternalIpRange range = authSection.getOptTrustedInternalIpRange();
        if (range == null) {
            return null;
        }
        return new EnforcerInternalIpRangeObject(range);
    }

    public EnforcerExternalIpRangeObject getExternalIpRangeObject() {
        TrustedExternalIpRange range = authSection.getOptTrustedExternalIpRange();
        if (range == null) {
            return null;
        }
        return new EnforcerExternalIpRangeObject(range);
    }

    /**
     * Applies the five values in this fixed order under EnforcerAuthParameterObject's rules, so an
     * empty string means the default, and a non-numeric value throws after the earlier fields are
     * already written.
     */
    public void setAuthParameterObject(String authPort, String authPacket,
            String packetInterval, String rejectTime, String allowTime) {
        EnforcerAuthParameterObject authParaObj = getAuthParameterObject();
        authParaObj.setAuthPort(authPort);
        authParaObj.setAuthPacket(authPacket);
        authParaObj.setPacketInterval(packetInterval);
        authParaObj.setRejectTime(rejectTime);
        authParaObj.setAllowTime(allowTime);
    }

    /**
     * Creating the node first gives setEnabled a default to compare against, so a newly created
     * node keeps a null option when isEnabled equals that default.
     */
    public void setAllowNonWindowsObject(boolean isEnabled) {
        EnforcerAllowNonWindowsObject nonWindowsObj = getAllowNonWindowsObject();
        if (nonWindowsObj == null) {
            nonWindowsObj = EnforcerAllowNonWindowsObject.newInstance(authSection);
        }
        nonWindowsObj.setEnabled(isEnabled);
    }

    public void setCheckProfileSnObject(boolean isEnabled) {
        EnforcerCheckProfileSnObject profileSnObj = getCheckProfileSnObject();
        if (profileSnObj == null) {
            profileSnObj = EnforcerCheckProfileSnObject.newInstance(authSection);
        }
        profileSnObj.setEnabled(isEnabled);
    }

    /**
     * Sets the flag, interval and text in that order; an empty interval means the default and an
     * empty text clears any stored text.
     */
    public void setClientNotificationObject(boolean isEnabled, 
            String interval, String additionalText) {
        EnforcerClientNotificationObject clientNtfObj = getClientNotificationObject();
        if (clientNtfObj == null) {
            clientNtfObj = EnforcerClientNotificationObject.newInstance(authSection);
        }
        clientNtfObj.setEnabled(isEnabled);
        clientNtfObj.setInterval(interval);
        clientNtfObj.setAdditionalText(additionalText);
    }

    /**
     * After creation, the wrapper's schema object is also passed to the section's
     * setOptHttpRedirect.
     */
    public void setHttpRedirectObject(boolean isEnabled, String url, Integer port) {
        EnforcerHttpRedirectObject httpRedirectObj = getHttpRedirectObject();
        if (httpRedirectObj == null) {
            httpRedirectObj = EnforcerHttpRedirectObject.newInstance(authSection);
            authSection.setOptHttpRedirect(httpRedirectObj.getSchemaObject());
        }
        httpRedirectObj.setEnabled(isEnabled);
        // A null or empty url is stored as "", and a null port as -1, so the wrapper never
        // receives null for either.
        httpRedirectObj.setUrl((url != null && url.length() > 0) ? url : "");
        httpRedirectObj.setPort((port == null) ? Integer.valueOf(-1) : port);
    }

    /**
     * The flag and the whole address collection are applied to the node whether it was found or
     * just created.
     */
    public void setSpecifiedClientOnlyObject(boolean isEnabled, 
            Collection<IpAddressRangeSubNetObject> address) {
        EnforcerSpecifiedClientOnlyObject clientOnlyObj = getSpecifiedClientOnlyObject();
        if (clientOnlyObj == null) {
            clientOnlyObj = EnforcerSpecifiedClientOnlyObject
                    .newInstance(authSection);
        }
        clientOnlyObj.setEnabled(isEnabled);
        clientOnlyObj.setAllAddress(address);
    }

    /**
     * Same find-or-create pattern as the other setters, with only the address list to apply.
     */
    public void setInternalIpRangeObject(
            Collection<IpAddressRangeSubNetObject> address) {
        EnforcerInternalIpRangeObject ipRangeObj = getInternalIpRangeObject();
        if (ipRangeObj == null) {
            ipRangeObj = EnforcerInternalIpRangeObject.newInstance(authSection);
        }
        ipRangeObj.setAllAddress(address);
    }

    public void setExternalIpRangeObject(
            Collection<IpAddressRangeSubNetObject> address) {
        EnforcerExternalIpRangeObject ipRangeObj = getExternalIpRangeObject();
        if (ipRangeObj == null) {
            ipRangeObj = EnforcerExternalIpRangeObject.newInstance(authSection);
        }
        ipRangeObj.setAllAddress(address);
    }
}
