package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.CheckProfileSn;
import com.ralrora.scm.common.configobject.schema.DhcpAuthSection;

/**
 * Logic Objects for CheckProfileSn object in Schema.
 */
public class EnforcerCheckProfileSnObject extends AbstractUIObject {

    /**
     * Effective enable is the option, otherwise the default.
     */
    private CheckProfileSn  sn;

    public EnforcerCheckProfileSnObject(CheckProfileSn sn) {
        this.sn = sn;
    }

    /**
     * Near duplicates of the following method:
     * <br>{@link #newInstance(DhcpAuthSection)}
     * <br> Change both methods consistently, if necessary.
     */
    public static EnforcerCheckProfileSnObject newInstance(AuthSection authSection) {
        CheckProfileSn newSn = new CheckProfileSn();
        authSection.setOptCheckProfileSn(newSn);
        return new EnforcerCheckProfileSnObject(newSn);
    }

    /**
     * Near duplicates of the following method:
     * <br>{@link #newInstance(AuthSection)}
     * <br> Change both methods consistently, if necessary.
     */
    public static EnforcerCheckProfileSnObject newInstance(DhcpAuthSection authSection) {
        CheckProfileSn newSn = new CheckProfileSn();
        authSection.setOptCheckProfileSn(newSn);
        return new EnforcerCheckProfileSnObject(newSn);
    }

    public boolean isEnabled() {
        Boolean isEnabled = sn.getOptEnable();
        if (isEnabled == null) {
            isEnabled = sn.getDefEnable();
        }
        return isEnabled;
    }

    /**
     * Writing only on a change keeps the option unset while the chosen value matches the default.
     */
    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            sn.setOptEnable(isEnabled);
        }
    }
}
