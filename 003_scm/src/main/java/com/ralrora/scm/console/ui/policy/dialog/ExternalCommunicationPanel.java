/*
 * A tabbed panel that gathers the external communication settings. Which tabs exist depends on two
 * flags fixed at construction: the license's isSBProduct value and whether the ATP feature is
 * visible. Tabs are added in this order: tamper protection (SB only), submissions (always),
 * private cloud (ATP only), then the proxy and Mac proxy tabs (non-SB only). setObject,
 * saveChanges and setReadOnly walk the same sub-panels under the same flags, so each of them only
 * touches panels whose tabs were created.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.lu.MacProxyServerPanel;
import com.ralrora.scm.console.ui.policy.lu.ProxyServerPanel;
import com.ralrora.scm.console.util.CodeManager;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class ExternalCommunicationPanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;

    /**
     * Always created by the constructor, so the methods below use it without a null check.
     */
    private SubmissionPanel submissionPanel;

    private PrivateCloudPanel privateCloudPanel;

    public static final int MACPANEL_INDEX = 2;
    private ProxyServerPanel proxyServerPanel;
    private MacProxyServerPanel macProxyServerPanel;

    private TamperProtectionPanel tamperProtectionPanel;

    private final JTabbedPane extCommSettingTabPane;

    private TamperProtectionPolicy tamperProtectionPolicy;
    
    private ExternalCommunicationObject extComObj;

    private String groupOrLocationId;

    /**
     * Read once when the field is initialized. Because both flags are final, the tab set and the
     * per-panel branches below can never disagree during this panel's life.
     */
    private final boolean isSBProduct = LicenseObject.getInstance().isSBProduct();
    
    /**
     * Assigned in the constructor after the submission tab is added; setObject, saveChanges and
     * setReadOnly all branch on it.
     */
    private final boolean isATPEnabled;

    public ExternalCommunicationPanel() {
        this.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.setLayout(new BorderLayout());

        extCommSettingTabPane = new JTabbedPane();
        // Only created for SB products; in other cases tamperProtectionPanel stays null, which is
        // why setObject and setReadOnly test it for null.
        if (isSBProduct) {
            tamperProtectionPanel = new TamperProtectionPanel();
            extCommSettingTabPane.addTab(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "CommunicationPanel.tamperProtection"), tamperProtectionPanel);
        }
        
        extCommSettingTabPane.addTab(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog", 
                "CommunicationPanel.submissionsSettings"), getLocationIndependantSubmissionPanel());

        isATPEnabled = CodeManager.isVisible(CodeManager.FeatureType.ATP);
        if(isATPEnabled){          
               
               extCommSettingTabPane.addTab(MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                  "CommunicationPanel.privateCloudSettings" 
               ), getLocationIndependantPrivateCloudPanel());           
        }
                
        if (!isSBProduct) {
            extCommSettingTabPane.addTab(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog", "ExternalCommunicationPanel.proxySettings"), getLocationIndependentProxyServerPanel());

            extCommSettingTabPane.addTab(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog", "ExternalCommunicationPanel.proxySettingsMac"), getLocationIndependentProxyServerPanelMac());
        }

        this.add(extCommSettingTabPane, BorderLayout.NORTH);

    }

    private JPanel getLocationIndependantSubmissionPanel() {
        submissionPanel = new SubmissionPanel();
        return submissionPanel;

    }
    
    private JPanel getLocationIndependantPrivateCloudPanel() {

        privateCloudPanel = new PrivateCloudPanel();
        return privateCloudPanel;
        
    } // getLocationIndependantPrivateCloudPanel

    private JPanel getLocationIndependentProxyServerPanel() {
        proxyServerPanel = new ProxyServerPanel();
        return proxyServerPanel;
    }

    private JPanel getLocationIndependentProxyServerPanelMac() {
        // The Mac proxy panel is given the Windows proxy panel, so that panel must be built first,
        // as the constructor's order of tab additions ensures.
        macProxyServerPanel = new MacProxyServerPanel(proxyServerPanel);
        return macProxyServerPanel;
    }

    public ExternalCommunicationObject getExternalCommunicationObject() {
        return this.extComObj;
    }

    /**
     * Stores the object, policy and id, then forwards them to each sub-panel that exists. Only the
     * private cloud panel receives the group or location id, and only the tamper protection panel
     * receives the policy.
     */
    public void setObject(ExternalCommunicationObject commObj, TamperProtectionPolicy tamperProtectionPolicy, String groupOrLocationId) {
        
    	this.extComObj = commObj;
        this.groupOrLocationId = groupOrLocationId;
        this.tamperProtectionPolicy = tamperProtectionPolicy; 
        
        submissionPanel.setObject(extComObj);
        
        if(isATPEnabled){          
            privateCloudPanel.setObject(extComObj, this.groupOrLocationId);          
        }
        
        if (tamperProtectionPanel != null) {
            tamperProtectionPanel.setData(tamperProtectionPolicy);
        }

        if (!isSBProduct) {
            proxyServerPanel.setObject(extComObj);
            macProxyServerPanel.setObject(extComObj);
        }        
       

    }

    /**
     * Saves in tab order. Tamper protection and submissions are saved without checks; private
     * cloud and each proxy panel are validated just before their own save. Example: for a non-SB
     * product with ATP off and an invalid Mac proxy setting, submissions and the Windows proxy are
     * already saved when false is returned.
     */
    public boolean saveChanges() {
    
        if (isSBProduct) {
            tamperProtectionPanel.saveData();
        }
        submissionPanel.save();
        if(isATPEnabled){
            if(!privateCloudPanel.isValidate()) return false;
            privateCloudPanel.save();            
        }

        if (!isSBProduct) {
            if(!proxyServerPanel.isValidate()) return false;
            proxyServerPanel.save();
            if(!macProxyServerPanel.isValidate()) return false;
            macProxyServerPanel.save();
        }      

        return true;
    }
    
    /**
     * get the ID(CSH ID) of the help page.
     * @return the ID.
     */
    public String getContentSensitiveHelpToken() {
        // Returns null when no tab is selected or the selected tab does not implement
        // ContentSensitiveHelpPage.
        if (extCommSettingTabPane != null) {
            Object panel = extCommSettingTabPane.getSelectedComponent();
            if(panel instanceof ContentSensitiveHelpPage)
            {
                ContentSensitiveHelpPage help = (ContentSensitiveHelpPage)panel;
                return help.getContentSensitiveHelpToken();
            }
        }
        return null;
    }

    public TamperProtectionPolicy getTamperProtectionPolicy() {
        return tamperProtectionPolicy;
    }

    /**
     * Disables editing in every sub-panel that was created, using the same flags that decided
     * which tabs exist.
     */
    public void setReadOnly() {
        submissionPanel.setReadOnly();

        if(isATPEnabled){
            privateCloudPanel.setReadOnly();
        }
        
        if (!isSBProduct) {
            proxyServerPanel.setReadOnly();
            macProxyServerPanel.setReadOnly();
        }
        
        if (tamperProtectionPanel != null) {
            tamperProtectionPanel.setReadOnly();
        }
        
    }
}
