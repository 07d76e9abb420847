/*
 * Edits the heuristic scan options inside an AvTemplatePane section. The controls are an enable
 * check box, a two-entry protection level combo box, an optional lock check box and a help link.
 * setObject copies a HeuristicsOptions into the controls, and saveData writes the edited values
 * back into that same object, so setObject must run before saveData or isLockEnabled. The combo
 * box is enabled only while the enable box is ticked.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.configobject.schema.HeuristicsOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.CloudUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class BloodhoundScanSettingPanel extends AvTemplatePane {
    private static final long serialVersionUID = 1L;
    /**
     * Index 0 is the automatic level and index 1 the aggressive level; getProtectionLevel stores
     * them as 2 and 3.
     */
    private static final String[] PROTECTION_LEVEL = {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.list.protectionLevel.automatic"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.list.protectionLevel.aggressive") };

    /**
     * Set by setObject to either the caller's object, which saveData then changes in place, or a
     * fresh default object when null was passed.
     */
    private HeuristicsOptions options;
    /**
     * Fixed at construction; when false the lock check box is never created, so every use of it is
     * guarded by this flag.
     */
    private final boolean hasLock;
    private LockCheckBox lockEnableBloodhoundChk;
    private JCheckBox enableBloodhoundChk;
    private JComboBox<String> protectionLevelComboBx;

    public BloodhoundScanSettingPanel(String title, String desc, boolean hasLock) {
        super(title, desc);
        this.hasLock = hasLock;
        initGui();
    }

    public void setObject(HeuristicsOptions incomingOptions) {
        if (null == incomingOptions) {
            options = new HeuristicsOptions();
        } else {
            options = incomingOptions;
        }

        // set values
        if (hasLock) {
            // Each control takes the explicit option value when it is set and falls back to the
            // option's default otherwise.
            lockEnableBloodhoundChk.setSelected(Optional.ofNullable(options.getOptLockBloodhoundOptions()).orElseGet(options::getDefLockBloodhoundOptions));
        }
        enableBloodhoundChk.setSelected(Optional.ofNullable(options.getOptEnableBloodhound()).orElseGet(options::getDefEnableBloodhound));
        final int bloodhoundLevel = Optional.ofNullable(options.getOptBloodhoundLevel()).orElseGet(options::getDefBloodhoundLevel);
        // Maps stored levels to combo indices: level 2 gives index 0 and level 3 gives index 1,
        // while level 1 also falls to index 0, which saves back as 2.
        final int index = bloodhoundLevel > 1 ? bloodhoundLevel - 2 : bloodhoundLevel - 1;
        protectionLevelComboBx.setSelectedIndex(index);

        // setSelected does not fire action events, so the combo box enablement is refreshed here
        // by hand.
        enableBloodhoundChkSelected();
    }

    public void saveData() {
        if (hasLock) {
            options.setOptLockBloodhoundOptions(isLockEnabled());
        }
        options.setOptEnableBloodhound(isBloodhoundEnabled());
        options.setOptBloodhoundLevel(getProtectionLevel());
    }

    /**
     * Without a lock check box this reports the default lock value of the current options.
     */
    public boolean isLockEnabled() {
        return hasLock ? lockEnableBloodhoundChk.isSelected() : options.getDefLockBloodhoundOptions();
    }

    public boolean isBloodhoundEnabled() {
        return enableBloodhoundChk.isSelected();
    }

    /**
     * Inverse of the mapping in setObject: index 0 saves as 2 and index 1 saves as 3.
     */
    public int getProtectionLevel() {
        return protectionLevelComboBx.getSelectedIndex() + 2;
    }

    private void initGui() {
        if (hasLock) {
            lockEnableBloodhoundChk = new LockCheckBox(Boolean.FALSE);
            lockEnableBloodhoundChk.setSelectedIcon(AvConstants.lockIcon);
        }

        enableBloodhoundChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.checkbox.enableBloodhound"));
        enableBloodhoundChk.addActionListener(e -> enableBloodhoundChkSelected());

        DefaultComboBoxModel<String> protectionLevelModel = new DefaultComboBoxModel<>();
        for (int i = 0; i < PROTECTION_LEVEL.length; i++) {
            protectionLevelModel.addElement(PROTECTION_LEVEL[i]);
        }
        protectionLevelComboBx = new JComboBox<>(protectionLevelModel);

        // Grid layout: the lock goes in column 0 and the enable box in column 1 of row 0. The help
        // link sits under the enable box, indented 30 pixels. The combo box goes in column 2 and
        // spans three columns, keeping the help link's insets because c is reused.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;

        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;

        JPanel pane = new JPanel(new GridBagLayout());

        if (hasLock) {
            pane.add(new CloudLockPanel(lockEnableBloodhoundChk), c);
        }
        c.gridx = 1;
        c.gridy = 0;
        pane.add(enableBloodhoundChk, c);
        // On cloud-enrolled domains both controls get the cloud-enrolled tooltip; the lock, when
        // present, shows the cloud icon through CloudLockPanel.
        if (CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId())) {
            enableBloodhoundChk.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "GeneralHID.label.cloudEnrolled"));
            protectionLevelComboBx.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "GeneralHID.label.cloudEnrolled"));
        }
        c.insets = new Insets(5, 30, 0, 0);
        c.gridx = 1;
        c.gridy = 1;
        pane.add(getBloodHoundHelpLinkLabel(getRes("label.help")), c);
        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth = 3;
        pane.add(protectionLevelComboBx, c);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // Wrapped in a BorderLayout panel at the leading edge, so the grid keeps its preferred
        // width instead of stretching across the section.
        panel.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
        add(panel);
    }

    private void enableBloodhoundChkSelected() {
        protectionLevelComboBx.setEnabled(enableBloodhoundChk.isSelected());
    }

    /**
     * Clicking the label opens the bloodhound help topic through HelpUtil.
     */
    private HtmlEnabledJLabel getBloodHoundHelpLinkLabel(String bloodhoundText) {
        HtmlEnabledJLabel bloodHoundHelpLinkLabel = new HtmlEnabledJLabel(bloodhoundText, true);
        bloodHoundHelpLinkLabel.setIcon(ConsoleMain.whatsThisIcon);
        bloodHoundHelpLinkLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent event) {
                HelpUtil.showHelpOrErrDlg("sesm_policies_dialog_av_ads_scans_whatis_bloodhound");
            }
        });
        bloodHoundHelpLinkLabel.putClientProperty("mouseEventListener", "onClick");

        return bloodHoundHelpLinkLabel;
    }

    /**
     * Reads keys prefixed with AdminScanPane. from the admin scan bundle, so label.help resolves
     * to AdminScanPane.label.help.
     */
    private String getRes(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.adminscan.avscan", "AdminScanPane." + key);
    }
}
