/*
 * Provides the Security tab's password-policy checkboxes and writes changes back to the
 * configuration. Which boxes appear depends on the SB license and the isSiteDialog flag. The
 * password-reset box is backed by the config root and appears for SB or a site dialog; the
 * remember-credentials and never-expiring boxes are backed by a domain and appear for SB or a
 * non-site dialog. The reset box is filled at construction, while the domain boxes are filled only
 * when a caller passes a domain to setRememberPasswordStatus or setAllowNeverExpiringPassword,
 * which also stores it. updateModel then saves each value only when it was unset or differs from
 * its box.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ServerSecurityPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    private JCheckBox jCbxAllowReset = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                                "SecurityPanel.checkbox.allowResetOfPasswords"));
    private JCheckBox jCbxAllowRememberCredentials = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
        "SecurityPanel.checkbox.allowRememberCredentials"));
    private JCheckBox jCbxAllowNeverExpiringPasswords = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
        "SecurityPanel.checkbox.allowNeverExpiringPasswords"));

    /**
     * Read once when the panel is created; every visibility and save branch tests it together with
     * isSiteDialog.
     */
    private boolean isSBE = LicenseObject.getInstance().isSBProduct();
    private boolean isSiteDialog = false;

    /**
     * Domain remembered from the last setter call that passed a non-null domain; updateModel
     * writes domain options only when this is set.
     */
    private SemDomain domain = null;

    public ServerSecurityPanel(boolean isSiteDialog) {
        super();
        this.isSiteDialog = isSiteDialog;
        this.initialize();
    }

    /**
     * Initialize Panel
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.add(getInnerPanel(), BorderLayout.NORTH);
    }

    /**
     * Panel Content
     */
    private JPanel getInnerPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        Boolean isCbxSelected = null;
        // The condition amounts to isSBE || isSiteDialog. The box starts at the config root's
        // default value and is then overridden by the optional value when that is set; for
        // example, a default of true with an optional false leaves it unchecked. If the config
        // root can't be read, the error is logged and the box is still added in whatever state it
        // has.
        if (isSBE || (!isSBE && isSiteDialog)) { // for site/server dlg
            SemConfigRoot configRoot;
            try {
                configRoot = DataobjectManager.getInstance().getSemConfigRoot();
                isCbxSelected = configRoot.getOptIsPSWRecoverable();
                jCbxAllowReset.setSelected(configRoot.getDefIsPSWRecoverable());
            } catch (ConsoleException e) {
                System.out.println("ServerSecurityPanel >> updateModel");
                LoggerUtilities.logException(e);
            }
            if (isCbxSelected != null) {
                jCbxAllowReset.setSelected(isCbxSelected);
            }
            panel.add(jCbxAllowReset);
        }
        // not on site dlg
        if (isSBE || (!isSBE && !isSiteDialog)) {
            panel.add(jCbxAllowRememberCredentials);
            panel.add(jCbxAllowNeverExpiringPasswords);
        }
        return panel;
    }

    @Override
    public String getContentSensitiveHelpToken() {
        // SB is checked first, so an SB panel returns the server token even when built as a site
        // dialog.
        if (isSBE) {
            return "sesm_admin_servers_dialog_server_properties_security";
        } else if (isSiteDialog) {
            return "sesm_admin_servers_dialog_site_properties_security";
        }
        return "sesm_admin_domain_dialog_properties_security";
    }

    public void updateModel() {
        try {
            if (isSBE || (!isSBE && isSiteDialog)) { // for site/server dlg 
                SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot();
                Boolean bIsPwdRecoverable = configRoot.getOptIsPSWRecoverable();
                // The reset option is written when it was unset or differs from the box, so an
                // unset value gets stored even when the box matches the default. Each write merges
                // the config root and then refreshes the password recovery file from it.
                if (bIsPwdRecoverable != null) {
                    if (bIsPwdRecoverable.booleanValue() != jCbxAllowReset.isSelected()) {
                        configRoot.setOptIsPSWRecoverable(jCbxAllowReset.isSelected());
                        DataobjectManager.getInstance().updateSemConfigRoot("Merge", configRoot);
                        // Update the password recovery file.
                        DataobjectManager.getInstance().updatePasswordRecoveryFile(configRoot);
                    }
                } else {
                    configRoot.setOptIsPSWRecoverable(jCbxAllowReset.isSelected());
                    DataobjectManager.getInstance().updateSemConfigRoot("Merge", configRoot);
                    // Update the password recovery file.
                    DataobjectManager.getInstance().updatePasswordRecoveryFile(configRoot);
                }
            }
            // not on site dlg
            if (isSBE || (!isSBE && !isSiteDialog)) {
                // The domain options follow the same rule, but both are applied to the domain
                // first and updateDomain runs at most once. For example, a stored remember value
                // of true with the box unchecked sets it to false, marks the change and saves.
                boolean valueChanged = false;
                if (domain != null) {
                    Boolean bIsRememberPwd = domain.getOptRememberPassword();
                    Boolean bIsAllowNeverExpiringPwd = domain.getOptAllowNeverExpiringPassword();                    
                    if (bIsRememberPwd != null) {
                        if (bIsRememberPwd.booleanValue() != jCbxAllowRememberCredentials.isSelected()) {
                            domain.setOptRememberPassword(jCbxAllowRememberCredentials.isSelected());
                            valueChanged = true;
                        }
                    }
                    else {
                        domain.setOptRememberPassword(jCbxAllowRememberCredentials.isSelected());
                        valueChanged = true;
                    }
                    
                    if ( bIsAllowNeverExpiringPwd != null) {
                        if( bIsAllowNeverExpiringPwd.booleanValue() != jCbxAllowNeverExpiringPasswords.isSelected()) {
                            domain.setOptAllowNeverExpiringPassword(jCbxAllowNeverExpiringPasswords.isSelected());
                            valueChanged = true;
                        }
                    }
                    else {
                        domain.setOptAllowNeverExpiringPassword(jCbxAllowNeverExpiringPasswords.isSelected());
                        valueChanged = true;
                    }
                    
                    if(valueChanged) {
                        AdminHandler.updateDomain(domain);
                    }                
                }
            }
        } catch (ConsoleException e) {
            System.out.println("ServerSecurityPanel >> updateModel");
            LoggerUtilities.logException(e);
        }
    }

    /**
     * Returns the box state rather than the stored domain value, so it reflects unsaved edits.
     */
    public boolean getRememberPasswordStatus() {
        return jCbxAllowRememberCredentials.isSelected();
    }
    
    public boolean getAllowNeverExpiringPasswordStatus() {
        return jCbxAllowNeverExpiringPasswords.isSelected();
    }

    public void setRememberPasswordStatus(SemDomain currentDomain) {
        // Does nothing on a non-SB site dialog or for a null domain, and an earlier stored domain
        // is then kept. Otherwise the domain is stored and the box takes the default value, then
        // the optional value if that is set.
        if (isSBE || (!isSBE && !isSiteDialog)) { // not for site dlg
            Boolean isCbxSelected = null;
            if (currentDomain != null) {
                domain = currentDomain;
                isCbxSelected = currentDomain.getOptRememberPassword();
                jCbxAllowRememberCredentials.setSelected(currentDomain.getDefRememberPassword());
                if (isCbxSelected != null) {
                    jCbxAllowRememberCredentials.setSelected(isCbxSelected);
                }
            }
        }
    }
    
    public void setAllowNeverExpiringPassword(SemDomain currentDomain) {
        // Follows the same rule as setRememberPasswordStatus; since either setter stores the
        // domain, a later call with a different domain replaces the one updateModel saves.
        if (isSBE || (!isSBE && !isSiteDialog)) { // not for site dlg
            Boolean isCbxSelected = null;
            if (currentDomain != null) {
                domain = currentDomain;
                isCbxSelected = currentDomain.getOptAllowNeverExpiringPassword();
                jCbxAllowNeverExpiringPasswords.setSelected(currentDomain.getDefAllowNeverExpiringPassword());
                if (isCbxSelected != null) {
                    jCbxAllowNeverExpiringPasswords.setSelected(isCbxSelected);
                }
            }
        }
    }
}
