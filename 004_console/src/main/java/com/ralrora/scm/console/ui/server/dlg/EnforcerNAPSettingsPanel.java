/*
 * Shows one tab of the enforcer policy dialog with three check boxes, and moves their states
 * between the form and the policy's NAP enforcement object. setData takes that object from the
 * policy and copies its client information and host integrity flags into the boxes. It then runs
 * validateInput so the policy version box follows the client ID box. updateData writes the boxes
 * back into the same objects and hands the NAP object to the policy. The panel keeps the NAP,
 * client information and host integrity objects it loaded as fields, and updateData writes nothing
 * while no NAP object has been loaded.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ClientInformationObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.HIStatusObject;
import com.ralrora.scm.console.logicobject.NAPEnforcementObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Implements EnforcerPanel so the dialog can load and save it in its tab loops. Implements
 * ContentSensitiveHelpPage so the dialog can ask the selected tab for its help token.
 */
public class EnforcerNAPSettingsPanel
    extends JPanel
    implements EnforcerPanel , ContentSensitiveHelpPage{
    /**
     * Mode given by the dialog, which creates this panel only with NAP_POLICY; isValidate compares
     * against it.
     */
    private int policyMode;
    /**
     * Same value as EnforcerPolicyPropertiesDlg.NAP_POLICY, the value the dialog passes in.
     */
    public static final int NAP_POLICY = 4;
    /**
     * Set by setData only when the policy has a NAP enforcement object; while it is null,
     * updateData returns at once.
     */
    private NAPEnforcementObject nap;
    /**
     * Client information part of nap, read by setClientInformation and written back by
     * updateClientInformation.
     */
    private ClientInformationObject ci;
    /**
     * Host integrity part of nap, read by setHIInformation and written back by
     * updateHIInformation.
     */
    private HIStatusObject hi;

    private static final long serialVersionUID = 1L;

    private JPanel contentPanel;
    private JPanel topPanel;
    private JPanel centerPanel;
    private JPanel clientPanel;
    private JPanel hiPanel;
    /**
     * Localized description that getTopPanel places above the check box groups.
     */
    private DescriptionTextArea desc
        = new DescriptionTextArea(MessageResources.getInstance().getString
                                  (
                                            "com.ralrora.scm.console.ui.server.dlg.serverdialog" ,
                                            "EnforcerNAPSettingsPanel.label.desc"),
                                  3,
                                  40);
    /**
     * The three boxes are created in getClientPanel and getHIPanel, so they stay null until
     * initialize has run; each starts selected.
     */
    private JCheckBox chkPolicyVersion;
    private JCheckBox chkClientID;
    private JCheckBox chkHIPass;
    
    /**
     * Stores the mode before initialize builds the components; the boxes only reflect a policy
     * after setData.
     */
    public EnforcerNAPSettingsPanel(int policyMode) {
        super();
        this.policyMode = policyMode;
        initialize();
    }
    
    /**
     * Valid only in NAP mode; the states of the check boxes never make the panel invalid.
     */
    public boolean isValidate() {
        if(this.policyMode != NAP_POLICY) {
            return false;
        }
        return true;
        
    }
    
    /**
     * Called after loading and on each click of the client ID box. Clearing happens before
     * disabling, so unchecking client ID also drops the policy version tick. Checking client ID
     * again re-enables the box but does not restore the old tick.
     */
    public void validateInput() {
        // The policy version check is only available while the client ID check is on
        boolean enabled = chkClientID.isSelected();
        if (!enabled) {
            chkPolicyVersion.setSelected(false);
        }
        chkPolicyVersion.setEnabled(enabled);
    }
    
    /**
     * Copies the two client information flags into the boxes. When the NAP object has no client
     * information, both boxes keep their current states, which are selected unless changed.
     */
    public void setClientInformation() {
        ci = nap.getClientInformationObject();
        if(ci == null) {
            return;
        }
        chkPolicyVersion.setSelected(ci.isVerifyPolicyVersionEnabled());
        chkClientID.setSelected(ci.isVerifyClientIDEnabled());
    }
    
    /**
     * Expects ci to have been loaded by setClientInformation; stores the changed object back into
     * nap.
     */
    public void updateClientInformation() {
        ci.setClientInformation(chkPolicyVersion.isSelected(), 
                                chkClientID.isSelected());
        nap.setClientInformationObject(ci);
    }
    
    /**
     * Same pattern as setClientInformation, for the single host integrity flag.
     */
    public void setHIInformation() {
        hi = nap.getHIStatusObject();
        if(hi == null) {
            return;
        }
        chkHIPass.setSelected(hi.isVerifyHIStatusEnabled());
    }
    
    /**
     * Expects hi to have been loaded by setHIInformation; stores the changed object back into nap.
     */
    public void updateHIInformation() {
        hi.setHostIntegrityStatus(chkHIPass.isSelected());
        nap.setHIStatusObject(hi);
    }
    
    /**
     * Only the policy supplies data here. Both flag groups are loaded before validateInput runs.
     * For example, if the loaded client ID flag is false, the policy version box ends up cleared
     * and disabled whatever its stored value was.
     */
    public void setData(EnforcerGroupObject group,
                        EnforcerPolicyObject policy,
                        SiteObject site) {
        // Kept in a local first, so a policy without NAP data leaves the field as it was.
        NAPEnforcementObject nap = policy.getNAPEnforcementObject(false);
        if(nap == null) {
            return;
        }
        this.nap = nap;
        setClientInformation();
        setHIInformation();
        validateInput();
    }
    
    /**
     * Writes both groups into the loaded NAP object, then stores that object on the policy passed
     * in.
     */
    public void updateData(EnforcerGroupObject group,
                           EnforcerPolicyObject policy,
                           SiteObject site) {
        if(nap == null) {
            return;
        }
        updateClientInformation();
        updateHIInformation();
        policy.setNAPEnforcementObject(nap);
    }
    
    /**
     * Returned to the dialog's help lookup while this tab is selected.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_enforcement_properties_settings_nap";
    }
    
    
    private void initialize() {
        this.setLayout(new BorderLayout());
        // Both groups share one column with equal weights, so they split extra height. The ipadx
        // of 30 widens each group beyond its preferred width.
        this.getCenterPanel().setLayout(new GridBagLayout());
        this.getCenterPanel().add(getClientPanel(),
                                  new GridBagConstraints(0, 
                                                         0, 
                                                         1, 
                                                         1, 
                                                         1.0, 
                                                         1.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.BOTH, 
                                                         new Insets(0, 0, 10, 0), 
                                                         30, 
                                                         0));
        // Second row; the extra 5-pixel top inset spaces it from the client group.
        this.getCenterPanel().add(getHIPanel(),
                                  new GridBagConstraints(0, 
                                                         1, 
                                                         1, 
                                                         1, 
                                                         1.0, 
                                                         1.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.BOTH, 
                                                         new Insets(5, 0, 10, 0), 
                                                         30, 
                                                         0));
        // The order of adding sets the order in the content panel: description first, then the
        // groups.
        this.getContentPanel().add(getTopPanel());
        this.getContentPanel().add(getCenterPanel());
        this.add(getContentPanel());
        // The listener can only be attached here, after getClientPanel has created chkClientID;
        // attaching it earlier would meet a null box.
        chkClientID.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                validateInput();
                
            }
        });
    }
    
    
    /**
     * Built on first call and reused. The description fills the width but gets no extra height,
     * since weighty is 0.
     */
    private JPanel getTopPanel() {
        if (topPanel == null) {
            topPanel = new JPanel();
            topPanel.setLayout(new GridBagLayout());
            topPanel.setBorder(new EmptyBorder(new Insets(5,5,5,10)));
            topPanel.add(desc, 
                         new GridBagConstraints(0, 
                                                0, 
                                                1, 
                                                1, 
                                                1.0, 
                                                0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, 
                                                new Insets(5, 0, 0, 0), 
                                                0, 
                                                0));
        }
        return topPanel;
    }

    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel();
        }
        return centerPanel;
    }
    
    /**
     * Built on first call as the holder for the top and center panels, with 5 pixels of space
     * below.
     */
    private JPanel getContentPanel() {
        if(contentPanel == null) {
            this.contentPanel = new JPanel();
            this.contentPanel.setLayout(new VerticalFlowLayout());
            this.contentPanel.setBorder(new EmptyBorder(new Insets(0,0,5,0)));
        }
        return contentPanel;
    }
    
    /**
     * Creates both client boxes on first call. The client ID box goes in row 0, above the policy
     * version box that depends on it.
     */
    private JPanel getClientPanel() {
        if(clientPanel == null) {
            clientPanel = new JPanel();
            clientPanel.setLayout(new GridBagLayout());
            clientPanel.setBorder(new TitledBorder(MessageResources.getInstance().getString
                    (
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                  "EnforcerNAPSettingsPanel.title.clientInfo")));
            chkPolicyVersion = new JCheckBox(MessageResources.getInstance().getString
                    (
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "EnforcerNAPSettingsPanel.label.verifyPolicy"), 
                                             true);
            chkClientID = new JCheckBox(MessageResources.getInstance().getString
                    (
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "EnforcerNAPSettingsPanel.label.verifyClient"),
                                        true);
            clientPanel.add(chkClientID,
                            new GridBagConstraints(0, 
                                                   0, 
                                                   1, 
                                                   1, 
                                                   1.0, 
                                                   1.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.BOTH, 
                                                   new Insets(0, 10, 5, 0), 
                                                   0, 
                                                   0));
            clientPanel.add(chkPolicyVersion,
                            new GridBagConstraints(0, 
                                                   1, 
                                                   1, 
                                                   1, 
                                                   1.0, 
                                                   1.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.BOTH, 
                                                   new Insets(5, 10, 5, 0), 
                                                   0, 
                                                   0));
        }
        return clientPanel;
    }
    
    /**
     * Creates the host integrity group and its one box on first call; that box fills horizontally
     * only.
     */
    private JPanel getHIPanel() {
        if(hiPanel == null) {
            hiPanel = new JPanel();
            hiPanel.setLayout(new GridBagLayout());
            hiPanel.setBorder(new TitledBorder(MessageResources.getInstance().getString
                    (
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "EnforcerNAPSettingsPanel.title.hiInfo")));
            chkHIPass = new JCheckBox(MessageResources.getInstance().getString
                    (
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "EnforcerNAPSettingsPanel.label.verifyHIStatus"), 
                                             true);
            hiPanel.add(chkHIPass,
                        new GridBagConstraints(0, 
                                               0, 
                                               1, 
                                               1, 
                                               1.0, 
                                               1.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL, 
                                               new Insets(5, 10, 0, 0), 
                                               0, 
                                               0));
        }
        return hiPanel;
    }

    
        
    }
