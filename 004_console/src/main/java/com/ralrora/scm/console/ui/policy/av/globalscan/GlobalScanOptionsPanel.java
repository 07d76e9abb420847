/*
 * Builds a policy-editor panel that stacks four sections (scanless settings, heuristic scan
 * settings, a network-drive scan password and a notification-when-logged-off option) and moves
 * values between them and three model objects. The constructor runs initGUI to create the widgets,
 * then setObject stores the models and copies their values into the widgets through updatePanel.
 * save writes the widget state back into the same objects and depends on setObject having run
 * first, because updatePanel also creates the advanced-scan and scan-settings objects that
 * saveData fills. A new network password is held as plain text from the change dialog and is
 * hashed into the model only at save time, and only when the password flag and checkbox are both
 * set.
 */
package com.ralrora.scm.console.ui.policy.av.globalscan;

import com.ralrora.scm.common.configobject.schema.ApAdvancedScanSettings;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.BloodhoundScanSettingPanel;
import com.ralrora.scm.console.ui.policy.av.general.ChangePasswdDlg;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdvancedScanSettingsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GlobalScanOptionsPanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;

    /**
     * Created lazily in getScanLessPanel; the null check there ensures the scanless checkbox, lock
     * box and combo box are built only once.
     */
    private AvTemplatePane scanLessSettingPane;

    private AvTemplatePane scanPane;
    private AvTemplatePane avScanPane;

    /**
     * Heuristic settings subpanel; updatePanel fills it from advancedScanObj and saveData reads
     * its lock, enable and level values back.
     */
    private BloodhoundScanSettingPanel bloodHoundPanel;

    private GeneralInfoObject generalInfoObj;

    private JCheckBox scanLessChk;
    private LockCheckBox lockScanLessChk;
    /**
     * Holds two fixed entries, and its selected index is stored directly as the model's trust
     * setting, so the entry order is the stored encoding.
     */
    private JComboBox<String> trustedBox;

    private JCheckBox scanCheckBox;

    private JCheckBox notificationWhenLoggedOffBox;

    private JButton changePasswdBtn;
    /**
     * Plain-text password returned by ChangePasswdDlg; stays null until that dialog is confirmed
     * with OK.
     */
    private String scanNetDrivePasswd;
    /**
     * Set to true by an OK in the change-password dialog or by any click on scanCheckBox, and only
     * set back to false here, so once raised it stays raised for the panel's lifetime.
     */
    private boolean m_bPasswordChange;

    private ApFileScanDetailsObject fileScanObj;
    /**
     * Rebuilt on every updatePanel call, wrapping the file-scan object's advanced settings or a
     * fresh empty one; saveData writes the heuristics into it and attaches it back.
     */
    private AdvancedScanSettingsObject advancedScanObj;
    private AvScanPolicy scanPolicy;
    /**
     * Either the policy's own settings or a new object when the policy has none; saveData always
     * sets it back on the policy, so a missing one is created on save.
     */
    private AvScanSettings avScanSettings;

    /**
     * Create the panel
     */
    public GlobalScanOptionsPanel() {
        changePasswdBtn = new JButton();
        m_bPasswordChange = false;
        initGUI();
    }


    @Override
    public String getContentSensitiveHelpToken() {
        // Returns the same topic key whatever state the panel is in.
        String helpTopic = "sesm_policies_dialog_av_global_scan_options";

        return helpTopic;
    }

    /**
     * The order of the adds fixes the top-to-bottom order of the sections, and placing the stack
     * at NORTH keeps it at its natural height. Call this only once, because getScanPane and
     * getScheduledScansAdvPane create new widgets on every call and overwrite the fields.
     */
    public void initGUI() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        this.setLayout(new BorderLayout());
        panel.add(getScanLessPanel());
        panel.add(getBloodHoundScanSettingPane());
        JPanel scanPanel;
        scanPanel = getScanPane();
        panel.add(scanPanel);
        panel.add(getScheduledScansAdvPane());
        this.add(panel, BorderLayout.NORTH);

    }

    /**
     * Must be called before save, since updatePanel is what creates advancedScanObj and
     * avScanSettings.
     */
    public void setObject(final GeneralInfoObject obj,  final ApFileScanDetailsObject fileScanObj, final AvScanPolicy scanPolicy) {
        this.generalInfoObj = obj;
        this.fileScanObj = fileScanObj;
        this.scanPolicy = scanPolicy;
        updatePanel();
    }

    private void updatePanel() {
        boolean useScanNetDrivePassword = generalInfoObj.getUseScanNetDrivePassword();
        scanCheckBox.setSelected(useScanNetDrivePassword);
        // The change-password button is usable only while password use is switched on.
        changePasswdBtn.setEnabled(useScanNetDrivePassword);
        lockScanLessChk.setSelected(generalInfoObj.getLockEnabledScanLess());
        // When the state changes, this fires scanLessChk's item listener, which keeps trustedBox
        // enabled only while scanless is ticked.
        scanLessChk.setSelected(generalInfoObj.getEnabledScanLess());
        // The stored value must be -1, 0 or 1; JComboBox.setSelectedIndex throws
        // IllegalArgumentException for any other index.
        trustedBox.setSelectedIndex(generalInfoObj.getSymantecTrustedSign());
        // When no advanced settings exist, an empty one is wrapped, so saving later attaches a new
        // settings object to fileScanObj.
        if (fileScanObj.getApAdvancedScanSettings() == null)
            advancedScanObj = new AdvancedScanSettingsObject(new ApAdvancedScanSettings());
        else
            advancedScanObj = new AdvancedScanSettingsObject(fileScanObj.getApAdvancedScanSettings());
        bloodHoundPanel.setObject(advancedScanObj.getHeuristicsOptions());

        avScanSettings = scanPolicy.getOptAvScanSettings();
        if(avScanSettings == null)
            avScanSettings = new AvScanSettings();

        // The explicit option wins over the default. For example, opt null with def true shows the
        // box checked, while opt false shows it unchecked whatever def is.
        Boolean b = avScanSettings.getOptNotificationWhenLoggedOff();
        if (b == null)
            b = avScanSettings.getDefNotificationWhenLoggedOff();
        notificationWhenLoggedOffBox.setSelected(b);
    }

    public void save() {
        saveData();
    }

    private void saveData() {
        generalInfoObj.setEnabledScanLess(scanLessChk.isSelected());
        generalInfoObj.setLockEnabledScanLess(lockScanLessChk.isSelected());
        generalInfoObj.setSymantecTrustedSign(trustedBox.getSelectedIndex());

        final boolean bCurrentScanCheckBox = scanCheckBox.isSelected();
        generalInfoObj.setUseScanNetDrivePassword(bCurrentScanCheckBox);
        // Example: the user ticks the checkbox but never opens the dialog. enableAppropriate has
        // raised the flag while scanNetDrivePasswd is still null, so both password fields receive
        // generalInfoObj's default values instead of hashes.
        if(bCurrentScanCheckBox && m_bPasswordChange) {
            generalInfoObj.setScanNetDrivePassword(scanNetDrivePasswd == null ? generalInfoObj.getDefNetScanPassword() : Utility.calculateHash(scanNetDrivePasswd) );
            try
            {
                // If the second hash throws, the first hash has already been stored; the error
                // dialog is shown and the save goes on to the heuristic and notification fields.
                generalInfoObj.setScanNetDrivePassword2(scanNetDrivePasswd == null ? generalInfoObj.getDefNetScanPassword2() : Utility.calculateHashLatest_DefaultSaltLength(scanNetDrivePasswd) );
            }
            catch(Exception ex)
            {
                LoggerUtilities.logException(ex);
                // A null parent makes JOptionPane use its default frame.
                JOptionPane.showMessageDialog(null,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "errorSettingnetworkScanPassword"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "error"),
                        JOptionPane.ERROR_MESSAGE
                );
            }
        }

        // Copies the three heuristic controls into advancedScanObj before reattaching it to the
        // file-scan object.
        advancedScanObj.setLockBloodhoundOptions(bloodHoundPanel.isLockEnabled());
        advancedScanObj.setEnableBloodhound(bloodHoundPanel.isBloodhoundEnabled());
        advancedScanObj.setBloodhoundLevel(bloodHoundPanel.getProtectionLevel());
        fileScanObj.setApAdvancedScanSettings(advancedScanObj);

        // Always writes an explicit option value, even when it equals the default.
        avScanSettings.setOptNotificationWhenLoggedOff(notificationWhenLoggedOffBox.isSelected());
        scanPolicy.setOptAvScanSettings(avScanSettings);
    }

    private JPanel getBloodHoundScanSettingPane() {
        // Created lazily; later calls return the same subpanel.
        if (bloodHoundPanel == null){
            String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "AdvancedScanningDlg.label.HeuristicScanSetting");
            String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
            "AdvancedScanningDlg.label.HeuristicScanSettingDesc");
            bloodHoundPanel = new BloodhoundScanSettingPanel(title, desc, true);
        }

        return bloodHoundPanel;
    }

    private JPanel getScanPane() {
        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "ClientPermissionTab.label.scan");
        String desc = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "ClientPermissionTab.label.scanDesc");

        // Unlike the lazy getters, this creates a new pane, checkbox and button each time and
        // reassigns the fields.
        scanPane = new AvTemplatePane(title, desc);

        JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;

        scanCheckBox = new JCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "ClientPermissionTab.checkbox.scan"));
        scanCheckBox.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent event) {
                enableAppropriate();
            }
        });

        // The checkbox is indented 20 pixels and the button 45, so the button sits visually under
        // the checkbox as its sub-option.
        c.insets = new Insets(3, 20, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        pane.add(scanCheckBox, c);

        changePasswdBtn = new JButton();
        changePasswdBtn.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "ClientPermissionTab.button.changePswd"));
        c.insets = new Insets(3, 45, 0, 0);
        c.gridx = 0;
        c.gridy = 1;
        pane.add(changePasswdBtn, c);

        changePasswdBtn.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent event) {
                final ChangePasswdDlg dlg = new ChangePasswdDlg(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                        "ClientPermissionTab.dialog.changePassword.title"));

                // isOk is read right after setVisible, so this relies on the dialog blocking until
                // the user closes it.
                dlg.setVisible(true);
                // Cancel leaves any earlier pending password and the flag untouched.
                if (dlg.isOk()) {
                    m_bPasswordChange = true;
                    scanNetDrivePasswd = dlg.getNewPassword();
                }
                dlg.dispose();
            }
        });

        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(pane, BorderLayout.LINE_START);
        scanPane.add(panel);
        return scanPane;
    }

    /**
     * Any click counts as a change, including unticking; saveData then skips the password write
     * anyway because the checkbox is off.
     */
    private void enableAppropriate() {
        changePasswdBtn.setEnabled(scanCheckBox.isSelected());
        m_bPasswordChange = true;
    }

    private JPanel getScheduledScansAdvPane() {
        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                        "AvSchedScanTab.label.apSchedScanAdvTitle");
        String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                        "AvSchedScanTab.label.apSchedScanAdvDesc");
        avScanPane = new AvTemplatePane(title, desc);
        JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;

        notificationWhenLoggedOffBox = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral",
            "AvSchedScanTab.checkbox.notificationWhenLoggedOffBox"));
        c.insets = new Insets(3, 20, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        pane.add(notificationWhenLoggedOffBox, c);

        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(pane, BorderLayout.LINE_START);
        avScanPane.add(panel);
        return avScanPane;
    }

    private JPanel getScanLessPanel() {
        if (scanLessSettingPane == null){
            String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.scanlessSettings.title");
            String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.scanlessSettings.desc");

            scanLessChk = new JCheckBox(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "FileScanDetailsPane.checkbox.scanless"));

            // Item events fire only on real selection changes, so this covers later toggles, and
            // enableAppropriateScanLessSettings sets the initial state.
            scanLessChk.addItemListener(new ItemListener() {
                @Override
				public void itemStateChanged(final ItemEvent event) {
                    if (event.getStateChange() == ItemEvent.SELECTED)
                        trustedBox.setEnabled(true);
                    else
                        trustedBox.setEnabled(false);
                }
            });

            // The lock icon is shown while this box is selected.
            lockScanLessChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockScanLessChk.setSelectedIcon(AvConstants.lockIcon);
            // The first entry maps to stored index 0 and the second to index 1.
            trustedBox = new JComboBox<>(new String[] {
                    MessageResources.getInstance()
                            .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                                    "FileScanDetailsPane.box.symantecAndCommunityTrusted"),
                    MessageResources.getInstance()
                            .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                                    "FileScanDetailsPane.box.symantecTrustedOnly") });

            final JPanel techPanel = new JPanel();
            final GridBagLayout gridBag = new GridBagLayout();
            techPanel.setLayout(gridBag);

            // Row 0 holds the lock box, the checkbox and the combo box in columns 0 to 2; row 1,
            // column 1 puts the help link under the checkbox.
            techPanel.add(lockScanLessChk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),
                    0, 0));

            techPanel.add(scanLessChk, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                            5, 0, 0, 0), 0, 0));

            techPanel.add(trustedBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0,
                            0), 0, 0));

            techPanel.add(getScanLessHelpLinkLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.help.scanleeHelpText")), new GridBagConstraints(1, 1,
                    1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 0, 0), 0, 0));

            // Syncs trustedBox with the new, unselected checkbox, so the combo box starts disabled
            // until scanless is ticked.
            enableAppropriateScanLessSettings();
            scanLessSettingPane = new AvTemplatePane(title, desc);
            final JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.add(techPanel, BorderLayout.LINE_START);
            scanLessSettingPane.add(panel);
        }

        return scanLessSettingPane;
    }

    /**
     * Applies the same rule as the item listener, for the state in which no event has fired yet.
     */
    private void enableAppropriateScanLessSettings() {
            boolean isChecked = scanLessChk.isSelected();
            trustedBox.setEnabled(isChecked);
    }
    /**
     * Builds a label with the what's-this icon that shows securityText; clicking it opens a fixed
     * help topic through HelpUtil.
     */
    private HtmlEnabledJLabel getScanLessHelpLinkLabel(String securityText) {
        final HtmlEnabledJLabel securityHelpLinkLabel = new HtmlEnabledJLabel(
                securityText, true);

        securityHelpLinkLabel.setIcon(ConsoleMain.whatsThisIcon);
        securityHelpLinkLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent event) {

                HelpUtil
                        .showHelpOrErrDlg("sesm_policies_dialog_av_auto_protect_files_processes_scan_details_whatis_scanless");
            }
        });
        securityHelpLinkLabel.putClientProperty("mouseEventListener",
                "onClick");

        return securityHelpLinkLabel;
    }
}
