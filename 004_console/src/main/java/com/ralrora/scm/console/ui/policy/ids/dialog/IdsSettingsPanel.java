/*
 * Swing panel that edits one IdsPolicy's intrusion prevention, browser protection, URL reputation,
 * excluded-host and server performance tuning settings through check boxes. setObject loads the
 * policy into the check boxes, keeps its sub-objects in fields and then works out which dependent
 * controls are enabled. Action listeners keep that enablement in step as the user clicks.
 * updateIdsPolicys copies the check-box states back into those sub-objects, creating and attaching
 * any that are missing, and the excluded-host list is edited through a modal HostGroupDialog.
 * Every label comes from one message bundle.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.configobject.schema.BrowserProtection;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwIDS;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.Reputation;
import com.ralrora.scm.common.configobject.schema.ServerPerformanceTuning;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.firewall.dialog.HostGroupDialog;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class IdsSettingsPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 2292255264874006292L;
    /**
     * Resolved once, when the class loads, through the static getString, so the bundle must be
     * loadable before the first panel is built.
     */
    private static final String IDS_DESC = getString("IdsSettingsPanel.IDSDescription"); //$NON-NLS-1$
    /**
     * Each lock check box sits in column 0 beside the feature check box it belongs to and shows
     * AvConstants.lockIcon when selected; its state is written to that feature's lock option.
     */
    private final LockCheckBox lockEnableIDSChk = new LockCheckBox(Boolean.FALSE.booleanValue());
    private final JCheckBox jCbxIDS = new JCheckBox(getString("IdsSettingsPanel.checkbox.EnableIDS"));
    private final LockCheckBox lockEnableReputationChk = new LockCheckBox(Boolean.FALSE.booleanValue());
    private final JCheckBox jCbxReputation = new JCheckBox(getString("IdsSettingsPanel.checkbox.EnableURLReputation"));
    private final LockCheckBox lockEnableBPChk = new LockCheckBox(Boolean.FALSE.booleanValue());
    private final JCheckBox jCbxBPT = new JCheckBox(getString("IdsSettingsPanel.checkbox.EnableBrowserProtection"));
    private final JCheckBox jCbxIDSBrowserLogOnly = new JCheckBox(getString("IdsSettingsPanel.checkbox.EnablLogOnlyMode"));
    private final JCheckBox jCbxIDSBrowser3rdPartyManage = new JCheckBox(getString("IdsSettingsPanel.checkbox.Enable3rdPartyManage"));
    /**
     * Enabled only while IDS is checked, and it in turn gates the Excluded Hosts button on the
     * same row.
     */
    private final JCheckBox jCbxExclusiveHosts = new JCheckBox(getString("IdsSettingsPanel.checkbox.EnableExcludedHosts"));
    private final JButton jBExclusiveHosts = new JButton(getString("IdsSettingsPanel.button.ExcludedHosts"));
    /**
     * This box is laid out only when the IPS out-of-band feature flag is on, yet setObject and
     * updateIdsPolicys read and write it either way.
     */
    private final JCheckBox jCbxOutOfBand = new JCheckBox(getString("IdsSettingsPanel.checkbox.outOfBandScanning"));
    private final JCheckBox jCbxServerSignature = new JCheckBox(getString("IdsSettingsPanel.checkbox.serverSignatureSet"));

    /**
     * These five fields are set only by setObject. updateIdsPolicys and showExclusiveHosts write
     * through them, replacing any null sub-object with a new one that is also attached to
     * idsPolicy.
     */
    private FwIDS fwIDS;
    private Reputation reputation;
    private BrowserProtection browserProtection;
    private FwUnregulatedHosts fwUnregulatedHosts;
    private IdsPolicy idsPolicy;

    public IdsSettingsPanel() {
        super();
        initialize();
    }

    /**
     * setObject must have run first, because new sub-objects are attached to idsPolicy. The method
     * copies every check box into the policy, including controls that are hidden or disabled.
     */
    public void updateIdsPolicys() {
        // A newly created FwIDS gets lock and enable values here, but the two checks below
        // overwrite them straight away.
        if (fwIDS == null) {
            fwIDS = new FwIDS();
            fwIDS.setOptLockFwIDSOptions(Boolean.FALSE);
            fwIDS.setOptEnable(Boolean.TRUE);
            idsPolicy.setOptFwIDS(fwIDS);
        }
        if (lockEnableIDSChk.isSelected()) {
            fwIDS.setOptLockFwIDSOptions(Boolean.TRUE);
        } else {
            fwIDS.setOptLockFwIDSOptions(Boolean.FALSE);
        }
        if (jCbxIDS.isSelected()) {
            fwIDS.setOptEnable(Boolean.TRUE);
        } else {
            fwIDS.setOptEnable(Boolean.FALSE);
        }

        // Reputation is written even when its row is hidden because the StarPulse flag is off, so
        // the value loaded by setObject is stored back unchanged.
        if (reputation == null) {
            reputation = new Reputation();
            idsPolicy.setOptReputation(reputation);
        }
        reputation.setOptEnable(jCbxReputation.isSelected());
        reputation.setOptLockReputationOption(lockEnableReputationChk.isSelected());

        // A new BrowserProtection starts from its own defaults, which the check boxes below then
        // replace.
        if (browserProtection == null) {
            browserProtection = new BrowserProtection();
            browserProtection.setOptLockBrowserProtectionOption(browserProtection.getDefLockBrowserProtectionOption());
            browserProtection.setOptEnable(browserProtection.getDefEnable());
            idsPolicy.setOptBrowserProtection(browserProtection);
        }
        if (lockEnableBPChk.isSelected()) {
            browserProtection.setOptLockBrowserProtectionOption(Boolean.TRUE);
        } else {
            browserProtection.setOptLockBrowserProtectionOption(Boolean.FALSE);
        }
        if (jCbxBPT.isSelected()) {
            browserProtection.setOptEnable(Boolean.TRUE);
        } else {
            browserProtection.setOptEnable(Boolean.FALSE);
        }
        browserProtection.setOptLogOnly(jCbxIDSBrowserLogOnly.isSelected());
        browserProtection.setOptEnableThirdPartyManagement(jCbxIDSBrowser3rdPartyManage.isSelected());

        // The TRUE given to a new object is overwritten on the next statement by the
        // excluded-hosts check box.
        if (fwUnregulatedHosts == null) {
            fwUnregulatedHosts = new FwUnregulatedHosts();
            fwUnregulatedHosts.setOptEnable(Boolean.TRUE);
            idsPolicy.setOptFwUnregulatedHosts(fwUnregulatedHosts);
        }
        fwUnregulatedHosts.setOptEnable(jCbxExclusiveHosts.isSelected());

        // Unlike the other sub-objects, this one is not kept in a field; it is read from the
        // policy each time and always set back, whether it already existed or was created here.
        ServerPerformanceTuning serverPerformanceTuning = idsPolicy.getOptServerPerformanceTuning();
        if (serverPerformanceTuning == null) {
            serverPerformanceTuning = new ServerPerformanceTuning();
        }
        serverPerformanceTuning.setOptEnableOutOfBandScanning(jCbxOutOfBand.isSelected());
        serverPerformanceTuning.setOptEnableServerOptimizedSignatures(jCbxServerSignature.isSelected());
        idsPolicy.setOptServerPerformanceTuning(serverPerformanceTuning);

    }

    /**
     * Reputation stays editable while at least one of IDS and browser protection is checked; with
     * both unchecked it is disabled along with its lock.
     */
    protected void setReputationEnabled() {
        boolean enable = jCbxIDS.isSelected() || jCbxBPT.isSelected();
        lockEnableReputationChk.setEnabled(enable);
        jCbxReputation.setEnabled(enable);
    }

    /**
     * Log-only mode and third-party management, handled by the next method too, are sub-options of
     * browser protection and follow its check box.
     */
    protected void setIPSLogOnlyEnabled() {
        jCbxIDSBrowserLogOnly.setEnabled(jCbxBPT.isSelected());
    }

    protected void setIPS3rdPartyManageEnabled() {
        jCbxIDSBrowser3rdPartyManage.setEnabled(jCbxBPT.isSelected());
    }

    protected void setOutOfBandEnabled() {
        jCbxOutOfBand.setEnabled(jCbxIDS.isSelected());
    }

    /**
     * Uses the same either-feature rule as setReputationEnabled, while out-of-band scanning above
     * depends on IDS alone.
     */
    protected void setServerSignatureEnabled() {
        jCbxServerSignature.setEnabled(jCbxIDS.isSelected() || jCbxBPT.isSelected());
    }

    // Re-selects browser protection when the user declines to disable it
    protected void showWarning() {
        // The prompt appears only when the user has just unchecked browser protection; answering
        // No checks it again, and any other answer leaves it unchecked.
        if (!jCbxBPT.isSelected()) {
            if (UIUtilities.showWarningYesNoOptionDialog(getString("IdsSettingsPanel.warning.browserProtectionDisabled"))
                == JOptionPane.NO_OPTION) {
                jCbxBPT.setSelected(true);
            }
        }
    }

    /**
     * Also refreshes the button, because the button's state depends on this check box being
     * enabled.
     */
    protected void setExclusiveHostCbxEnabled() {
        jCbxExclusiveHosts.setEnabled(jCbxIDS.isSelected());
        setExclusiveHostBtnEnabled();
    }

    /**
     * The button needs the check box to be both enabled and selected. For example, a selected
     * excluded-hosts box with IDS unchecked is disabled, so the button stays disabled.
     */
    protected void setExclusiveHostBtnEnabled() {
        jBExclusiveHosts.setEnabled(jCbxExclusiveHosts.isEnabled() && jCbxExclusiveHosts.isSelected());

    }

    /**
     * Ensures a host container exists on the object passed to the dialog, then stores the dialog's
     * result in the field and the policy only if isOk() reports true.
     */
    protected void showExclusiveHosts() {
        try {
            if (fwUnregulatedHosts == null) {
                fwUnregulatedHosts = new FwUnregulatedHosts();
                fwUnregulatedHosts.setOptEnable(Boolean.TRUE);
                idsPolicy.setOptFwUnregulatedHosts(fwUnregulatedHosts);
            }
            // The dialog edits the object returned by getCopyOfObj, not the cached field directly.
            FwUnregulatedHosts newHosts = (FwUnregulatedHosts) PolicyHandler.getCopyOfObj(fwUnregulatedHosts);
            FwHostContainer hostContainer = newHosts.getOptFwHostContainer();
            if (hostContainer == null) {
                hostContainer = new FwHostContainer();
                newHosts.setOptFwHostContainer(hostContainer);
            }
            HostGroupDialog hDialog = new HostGroupDialog(Manager.getFrame(), getString("IdsSettingsPanel.title.ExcludedHosts"), true, newHosts);
            hDialog.setVisible(true);
            if (hDialog.isOk()) {
                fwUnregulatedHosts = hDialog.getUnregulatedHosts();
                idsPolicy.setOptFwUnregulatedHosts(fwUnregulatedHosts);
            }
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), getString("IdsSettingsPanel.title.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Load order matters: the three helpers select the IDS, reputation and browser protection
     * boxes first, and the enable helpers at the end read those selections. If they ran earlier
     * they would see stale states.
     */
    public void setObject(IdsPolicy idsPolicy) {
        this.idsPolicy = idsPolicy;
        fwIDS = idsPolicy.getOptFwIDS();
        setupReputationObject(idsPolicy);
        setIdsObject();
        setBrowserProtectionObject(idsPolicy);
        ServerPerformanceTuning serverPerformanceTuning = idsPolicy.getOptServerPerformanceTuning();
        // With no tuning object in the policy, both tuning check boxes keep whatever selection
        // they already had.
        if (serverPerformanceTuning != null) {
            jCbxOutOfBand.setSelected(Optional.ofNullable(serverPerformanceTuning.getOptEnableOutOfBandScanning())
                .orElse(serverPerformanceTuning.getDefEnableOutOfBandScanning()));
            jCbxServerSignature.setSelected(Optional.ofNullable(serverPerformanceTuning.getOptEnableServerOptimizedSignatures())
                .orElse(serverPerformanceTuning.getDefEnableServerOptimizedSignatures()));
        }

        fwUnregulatedHosts = idsPolicy.getOptFwUnregulatedHosts();
        // A missing host object leaves the box unchecked, while a present one counts as enabled
        // unless its flag is explicitly FALSE, so a null flag means checked.
        jCbxExclusiveHosts.setSelected(fwUnregulatedHosts != null && !Boolean.FALSE.equals(fwUnregulatedHosts.getOptEnable()));
        setExclusiveHostCbxEnabled();
        setIPSLogOnlyEnabled();
        setIPS3rdPartyManageEnabled();
        setReputationEnabled();
        setOutOfBandEnabled();
        setServerSignatureEnabled();
    }

    /**
     * A missing BrowserProtection is created and attached here. Each check box uses the stored
     * value when it is non-null and otherwise the object's default.
     */
    private void setBrowserProtectionObject(IdsPolicy idsPolicy) {
        browserProtection = idsPolicy.getOptBrowserProtection();
        if (browserProtection == null) {
            browserProtection = new BrowserProtection();
            idsPolicy.setOptBrowserProtection(browserProtection);
        }
        jCbxBPT.setSelected(Optional.ofNullable(browserProtection.getOptEnable()).orElse(browserProtection.getDefEnable()));
        lockEnableBPChk.setSelected(Optional.ofNullable(browserProtection.getOptLockBrowserProtectionOption())
            .orElse(browserProtection.getDefLockBrowserProtectionOption()));
        jCbxIDSBrowserLogOnly.setSelected(Optional.ofNullable(browserProtection.getOptLogOnly()).orElse(browserProtection.getDefLogOnly()));
        jCbxIDSBrowser3rdPartyManage.setSelected(Optional.ofNullable(browserProtection.getOptEnableThirdPartyManagement())
            .orElse(browserProtection.getDefEnableThirdPartyManagement()));
    }

    /**
     * With no FwIDS, both IDS boxes load unchecked.
     */
    private void setIdsObject() {
        boolean lockIds = false;
        boolean enableIds = false;
        if (fwIDS != null) {
            lockIds = Optional.ofNullable(fwIDS.getOptLockFwIDSOptions()).orElse(fwIDS.getDefLockFwIDSOptions());
            enableIds = Optional.ofNullable(fwIDS.getOptEnable()).orElse(fwIDS.getDefEnable());
        }
        lockEnableIDSChk.setSelected(lockIds);
        jCbxIDS.setSelected(enableIds);

        LicenseObject licenseObj = LicenseObject.getInstance();
        // The IDS row is hidden only when IDS is off in the policy and the license has no
        // intrusion prevention. A policy with IDS on keeps the row visible whatever the license
        // says.
        if (!enableIds && !licenseObj.isIntrusionPreventionEnabled()) {
            lockEnableIDSChk.setVisible(false);
            jCbxIDS.setVisible(false);
        } else {
            lockEnableIDSChk.setVisible(true);
            jCbxIDS.setVisible(true);
        }
    }

    /**
     * Unlike the other options, a null reputation enable value loads as unchecked rather than
     * falling back to a default.
     */
    private void setupReputationObject(IdsPolicy idsPolicy) {
        reputation = idsPolicy.getOptReputation();
        if (reputation == null) {
            reputation = new Reputation();
            idsPolicy.setOptReputation(reputation);
        }
        jCbxReputation.setSelected(reputation.getOptEnable() != null && reputation.getOptEnable().booleanValue());
        lockEnableReputationChk.setSelected(Optional.ofNullable(reputation.getOptLockReputationOption())
            .orElse(reputation.getDefLockReputationOption()));
    }

    private void initialize() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 5));
        add(getInnerPanel(), BorderLayout.NORTH);
    }

    /**
     * Column 0 holds the lock boxes and column 1 the feature boxes. Sub-options use a 20 px left
     * inset, and gridy advances once per row.
     */
    private JPanel getInnerPanel() {
        int gridy = 0;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new AvTemplatePane(getString("IdsSettingsPanel.title.intrusionProtection"), IDS_DESC, false), new GridBagConstraints(0, gridy, //$NON-NLS-1$
            5, 1, 1.0D, 0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        lockEnableIDSChk.setSelectedIcon(AvConstants.lockIcon);
        panel.add(lockEnableIDSChk, new GridBagConstraints(0, ++gridy, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(20, 0, 0, 0), 0, 0));
        panel.add(jCbxIDS, new GridBagConstraints(1, gridy, 5, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(20, 0, 0, 0), 0, 0));
        // IDS drives four separate listeners: excluded hosts, reputation, out-of-band scanning and
        // server signatures.
        jCbxIDS.addActionListener((ActionEvent e) -> {
            setExclusiveHostCbxEnabled();
        });
        jCbxIDS.addActionListener((ActionEvent e) -> {
            setReputationEnabled();
        });
        jCbxIDS.addActionListener((ActionEvent e) -> {
            setOutOfBandEnabled();
        });
        jCbxIDS.addActionListener((ActionEvent e) -> {
            setServerSignatureEnabled();
        });
        panel.add(jCbxExclusiveHosts, new GridBagConstraints(1, ++gridy, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 20, 0, 0), 0, 0));
        panel.add(jBExclusiveHosts, new GridBagConstraints(2, gridy, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 0), 0, 0));
        jCbxExclusiveHosts.addActionListener((ActionEvent e) -> {
            setExclusiveHostBtnEnabled();
        });
        jBExclusiveHosts.addActionListener((ActionEvent e) -> {
            showExclusiveHosts();
        });

        lockEnableBPChk.setSelectedIcon(AvConstants.lockIcon);
        panel.add(lockEnableBPChk, new GridBagConstraints(0, ++gridy, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(20, 0, 0, 0), 0, 0));
        panel.add(jCbxBPT, new GridBagConstraints(1, gridy, 5, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(20, 0, 0, 0), 0, 0));
        // Browser protection drives reputation, its two sub-options, server signatures and the
        // disable warning.
        jCbxBPT.addActionListener((ActionEvent e) -> {
            setReputationEnabled();
        });
        jCbxBPT.addActionListener((ActionEvent e) -> {
            setIPSLogOnlyEnabled();
        });
        jCbxBPT.addActionListener((ActionEvent e) -> {
            setIPS3rdPartyManageEnabled();
        });
        jCbxBPT.addActionListener((ActionEvent e) -> {
            setServerSignatureEnabled();
        });
        jCbxBPT.addActionListener((ActionEvent e) -> {
            showWarning();
        });
        panel.add(jCbxIDSBrowserLogOnly, new GridBagConstraints(1, ++gridy, 2, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 20, 0, 0), 0, 0));
        panel.add(jCbxIDSBrowser3rdPartyManage, new GridBagConstraints(1, ++gridy, 2, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 20, 0, 0), 0, 0));

        lockEnableReputationChk.setSelectedIcon(AvConstants.lockIcon);
        panel.add(lockEnableReputationChk, new GridBagConstraints(0, ++gridy, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(20, 0, 0, 0), 0, 0));
        panel.add(jCbxReputation, new GridBagConstraints(1, gridy, 5, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(20, 0, 0, 0), 0, 0));
        // Hides the reputation row without removing it, so its layout row stays reserved.
        if (!ScmProperties.isStarPulseFeatureEnabled()) {
            lockEnableReputationChk.setVisible(false);
            jCbxReputation.setVisible(false);
        }
        // The two increments leave one grid row empty before the server performance header. With
        // the out-of-band feature on, the header lands on row 8 and the out-of-band box, its
        // notice and server signatures on 9 to 11; with it off, server signatures is on row 9.
        gridy++;
        AvTemplatePane pane = new AvTemplatePane(getString("IdsSettingsPanel.title.serverPerformance"), getString("IdsSettingsPanel.serverPerformanceDesc"),
            false);
        gridy++;
        panel.add(pane,
            new GridBagConstraints(0, gridy, 5, 1, 1.0D, 0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(50, 0, 0, 0), 0, 0));

        if (ScmProperties.isIpsOobFeatureEnabled()) {
            panel.add(jCbxOutOfBand, new GridBagConstraints(1, ++gridy, 5, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0),
                0, 0));
            // A non-editable JTextArea shows the out-of-band compatibility notice below its check
            // box.
            JTextArea lbl = new JTextArea(getString("IdsSettingsPanel.label.oobcompatibilitymsg"));
            lbl.setEditable(false);
            panel.add(lbl, new GridBagConstraints(1, ++gridy, 5, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        }

        panel.add(jCbxServerSignature, new GridBagConstraints(1, ++gridy, 5, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Every key is looked up in the single bundle com.ralrora.scm.console.ui.policy.ids.ids.
     */
    private static String getString(final String key) {
        final MessageResources messages = MessageResources.getInstance();
        return messages.getString("com.ralrora.scm.console.ui.policy.ids.ids", key);
    }

    /**
     * Disables the editable check boxes in one pass, but setObject and the check-box listeners
     * call the enable helpers, which can enable controls again.
     */
    public void setReadOnly() {
        lockEnableIDSChk.setEnabled(false);
        jCbxIDS.setEnabled(false);
        lockEnableBPChk.setEnabled(false);
        jCbxBPT.setEnabled(false);
        jCbxIDSBrowserLogOnly.setEnabled(false);
        jCbxIDSBrowser3rdPartyManage.setEnabled(false);
        jCbxExclusiveHosts.setEnabled(false);
        jCbxServerSignature.setEnabled(false);
        jCbxOutOfBand.setEnabled(false);
    }

    /**
     * Returns a fixed token that the help system uses to pick the page for this panel.
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_ids_settings"; //$NON-NLS-1$
    }

}
