/*
 * Edits the NAP part of an enforcer policy with three checkboxes: verify client ID, verify policy
 * version, and verify host integrity status. setData takes the NAP enforcement object from the
 * policy and copies its client-information and HI-status flags into the boxes. updateData writes
 * the box states back into those same cached objects and then stores the NAP object on the policy.
 * The policy-version box depends on the client-ID box: it is cleared and disabled whenever client
 * ID is unchecked, both on load and on every toggle.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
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

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class EnforcerNAPSettingsPanel extends JPanel implements EnforcerPanel, ContentSensitiveHelpPage {
    /**
     * Mode passed in at construction; isValidate returns true only when this equals NAP_POLICY.
     */
    private int policyMode = 0;
    /**
     * Same value, 4, as EnforcerPolicyPropertiesDlg.NAP_POLICY, which is the mode that dialog
     * passes when it builds this panel.
     */
    public static final int NAP_POLICY         = 4;
        /**
         * Assigned by setData only when the policy has a NAP object; while it is null, updateData
         * does nothing.
         */
        private NAPEnforcementObject nap;
        /**
         * ci and hi are read from nap by the set methods and written back by the matching update
         * methods, so the update methods rely on setData having run with a non-null NAP object.
         */
        private ClientInformationObject ci;
        private HIStatusObject hi;

    private static final long serialVersionUID = 1L;
    private JPanel contentPanel = null;
    private JPanel topPanel = null;
    private JPanel centerPanel = null;
    private JPanel clientPanel = null;
    private JPanel hiPanel = null;
        /**
         * Built when the field is initialised, before the constructor body runs, and placed in the
         * top panel by getTopPanel.
         */
        private DescriptionTextArea desc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerNAPSettingsPanel.label.desc"), 3, 40);
    /**
     * The three checkboxes are null until initialize calls getClientPanel and getHIPanel, which
     * create them.
     */
    private GenericCheckBox chkPolicyVersion;
    private GenericCheckBox chkClientID;
    private GenericCheckBox chkHIPass;
        /**
         * When true, all three boxes are set read-only, and validateInput also keeps the
         * policy-version box disabled even when client ID is checked.
         */
        private boolean readOnly;

    /**
     * Creates the panel for the given policy mode, optionally read-only.
     */
    public EnforcerNAPSettingsPanel(int mode, boolean bReadOnly) {
        super();
        policyMode = mode;
        readOnly = bReadOnly;
        // initialize must come first because the checkboxes are created inside the panel getters
        // it calls, and setReadOnlyStatus dereferences them.
        initialize();
        setReadOnlyStatus();
    }

    public EnforcerNAPSettingsPanel(int mode) {
        this(mode, false);
    }

    public boolean isValidate() {
        if ( policyMode != NAP_POLICY ) return false;
        return true;
    }

    /**
     * The policy-version check only applies together with client ID. Example: client ID unchecked
     * means policy version is cleared and disabled; client ID checked with readOnly false means it
     * is enabled and keeps its current state.
     */
    public void validateInput() {
        boolean bClientID = chkClientID.isSelected();
        if (bClientID == false) {
            chkPolicyVersion.setSelected(false);
        }
        chkPolicyVersion.setEnabled(bClientID && !readOnly);
    }

    /**
     * Needs nap to be non-null; keeps the client-information object in ci so that
     * updateClientInformation writes to the same instance.
     */
    public void setClientInformation() {
        ci = nap.getClientInformationObject();
        chkPolicyVersion.setSelected(ci.isVerifyPolicyVersionEnabled());
        chkClientID.setSelected(ci.isVerifyClientIDEnabled());
    }

    /**
     * Writes both flags into the ci read earlier, then hands it back to nap.
     */
    public void updateClientInformation() {
        ci.setClientInformation(chkPolicyVersion.isSelected(), chkClientID.isSelected());
        nap.setClientInformationObject(ci); 
    }

    /**
     * Caches the HI-status object in hi for updateHIInformation and shows its flag in the HI box.
     */
    public void setHIInformation() {
        hi = nap.getHIStatusObject();
        chkHIPass.setSelected(hi.isVerifyHIStatusEnabled());
    }

    public void updateHIInformation() {
        hi.setHostIntegrityStatus(chkHIPass.isSelected());
        nap.setHIStatusObject(hi);
    }

    public void setData(EnforcerGroupObject grp, EnforcerPolicyObject policy, SiteObject siteObj) {
        // The argument false is passed as is; this local shadows the field until the assignment
        // below.
        NAPEnforcementObject nap = policy.getNAPEnforcementObject(false);

        // With no NAP object the field keeps whatever it held before, null on a fresh panel, and
        // the boxes keep their defaults.
        if (nap == null)
            return;

        this.nap = nap;
        setClientInformation();
        setHIInformation();
                // Runs after the boxes are loaded so the policy-version box's state matches the
                // loaded client-ID flag.
                validateInput();
    }

    public void updateData(EnforcerGroupObject grp, EnforcerPolicyObject policy, SiteObject siteObj) {
        // If setData found no NAP object, this tab leaves the policy untouched.
        if (nap == null)
            return;

        updateClientInformation();
        updateHIInformation();
        // The NAP object is stored on the policy only after both of its parts have been updated.
        policy.setNAPEnforcementObject(nap);
    }
        
        public String getContentSensitiveHelpToken() {
            // Fixed help token for this tab.
            return "sesm_admin_servers_dialog_enforcement_properties_settings_nap";
        }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // The panel holds one content panel that stacks the description on top of a grid
        // containing the client and HI boxes.
        this.setLayout(new BorderLayout());
        getCenterPanel().setLayout(new GridBagLayout());
        // add components
        getCenterPanel().add(getClientPanel(), new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(0,0,10,0),30,0));
        // Client panel in grid row 0 and HI panel in row 1; both have weight 1.0, so they share
        // any extra vertical space.
        getCenterPanel().add(getHIPanel(), new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(5,0,10,0),30,0));
        // add components into contentPanel
        getContentPanel().add(getTopPanel());
        getContentPanel().add(getCenterPanel());
        // Added without constraints, so BorderLayout puts the content panel in its center region.
        add(getContentPanel());
        // add action listner
        chkClientID.addActionListener( 
                new ActionListener() {
                    // Reapplies the dependency rule on each client-ID toggle, so the
                    // policy-version box is cleared or re-enabled at once.
                    public void actionPerformed(ActionEvent e) {
                        validateInput();
                    }
                }
        );
    }

    /**
     * This method initializes topPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getTopPanel() {
        // Built on the first call only; later calls return the same instance, and it holds only
        // the description text.
        if(topPanel == null) {
            topPanel = new JPanel();
            topPanel.setLayout(new GridBagLayout());
            topPanel.setBorder(new EmptyBorder(new Insets(5,5,5,10)));
                        topPanel.add(desc, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
        }
        return topPanel;
    }
    
    /**
     * This method initializes centerPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getCenterPanel() {
        if(centerPanel == null) {
            centerPanel = new JPanel();
        }
        return centerPanel;
    }

    /**
     * This method initializes contentPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setLayout(new VerticalFlowLayout());
            contentPanel.setBorder(new EmptyBorder(new Insets(0,0,5,0)));
        }
        return contentPanel;
    }

    /**
     * This method initializes clientPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getClientPanel() {
        // Creates chkClientID and chkPolicyVersion and places client ID above policy version in
        // the grid.
        if(clientPanel == null) {
            clientPanel = new JPanel();
            clientPanel.setLayout(new GridBagLayout());
                    clientPanel.setBorder(new TitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerNAPSettingsPanel.title.clientInfo")));
                
                        chkPolicyVersion = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerNAPSettingsPanel.label.verifyPolicy"), true);
                        chkClientID      = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerNAPSettingsPanel.label.verifyClient"), true);
                        clientPanel.add(chkClientID, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(0,10,5,0),0,0));
                        clientPanel.add(chkPolicyVersion, new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(5,10,5,0),0,0));
        }
        return clientPanel;
    }

    /**
     * This method initializes HIPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHIPanel() {
        // Creates chkHIPass, which fills horizontally only.
        if(hiPanel == null) {
            hiPanel = new JPanel();
            hiPanel.setLayout(new GridBagLayout());
                    hiPanel.setBorder(new TitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerNAPSettingsPanel.title.hiInfo")));
                        chkHIPass = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerNAPSettingsPanel.label.verifyHIStatus"), true);
                        hiPanel.add(chkHIPass, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5,10,0,0),0,0));
        }
        return hiPanel;
    }
    
        /**
         * setReadOnlyStatus, Sets the controls to read-only, if appropriate
         */
        private void setReadOnlyStatus()
        {
                // Passes the flag to each box; called once from the constructor, after initialize
                // has created them.
                chkPolicyVersion.setReadOnly(readOnly);
                chkClientID.setReadOnly(readOnly);
                chkHIPass.setReadOnly(readOnly);
        }

}
