/*
 * Swing panel that edits the global scan options of an antivirus policy: the file-reputation
 * bypass toggle with its trust level and lock, the heuristic detection level and lock, the
 * network-drive scan password, and the logged-off notification flag for scheduled scans. The
 * constructor builds every widget through initGUI, but the widgets hold no data until setObject
 * receives the general-info, file-scan and scan-policy objects and copies their values in through
 * updatePanel. save then copies the widget states back into those same objects, so setObject must
 * come before save. The password is kept in plain text only between the change dialog and save,
 * where it is written as two hashes.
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
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.general.ChangePasswdDlg;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdvancedScanSettingsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Also gives the console help system a fixed topic token through ContentSensitiveHelpPage.
 */
public class GlobalScanOptionsPanel extends JPanel implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;

    /**
     * Built once and cached by getScanLessPanel, which returns the same pane on later calls.
     */
    private AvTemplatePane scanLessSettingPane;

    /**
     * Unlike the cached panes, getScanPane and getScheduledScansAdvPane build a new pane and new
     * widgets each time they run, replacing this field and the widget fields.
     */
    private AvTemplatePane scanPane;
    
    private AvTemplatePane avScanPane;

    private AvTemplatePane scanSettingPane;

    private GeneralInfoObject generalInfoObj;

    private JCheckBox scanLessChk;

    private LockCheckBox lockScanLessChk;

    /**
     * Holds two trust options, and its selected index (0 or 1) is stored as the trust setting. It
     * is only enabled while scanLessChk is checked.
     */
    private JComboBox<String> trustedBox;

    private JCheckBox scanCheckBox;
    
    private JCheckBox notificationWhenLoggedOffBox;
    
    /**
     * Replaced by a new button inside getScanPane, so this first instance is never placed in the
     * layout.
     */
    private JButton changePasswdBtn = new JButton();

    /**
     * New password in plain text from ChangePasswdDlg. It is null until the dialog is confirmed,
     * and saveData falls back to the default password hashes while it is null.
     */
    private String scanNetDrivePasswd;

    /**
     * Set to true when the password dialog is confirmed or when scanCheckBox is clicked. setObject
     * does not clear it, so it stays true after a reload.
     */
    private boolean m_bPasswordChange = false;

    /**
     * Shared by both help link labels. It is loaded as a resource next to ConsoleMain.
     */
    private ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource("help16.gif")));

    private LockCheckBox lockEnableBloodhoundChk;

    private JCheckBox enableBloodhoundChk;

    private JComboBox<String> protectionLevelComboBx;

    private DefaultComboBoxModel<String> protectionLevelModel;

    private ApFileScanDetailsObject fileScanObj;

    /**
     * Wraps the file-scan object's advanced settings, or fresh defaults when it has none. It is
     * created anew on every updatePanel and handed back to fileScanObj in saveData.
     */
    private AdvancedScanSettingsObject advancedScanObj;

    private AvScanPolicy scanPolicy;

    /**
     * Taken from the policy in updatePanel, or newly created when the policy has none. saveData
     * writes it back to the policy, so a created object is only attached on save.
     */
    private AvScanSettings avScanSettings;

    /**
     * Resolved once when the class loads. The order of the two labels fixes the mapping to stored
     * levels: index 0 is level 2 and index 1 is level 3.
     */
    private static final String PROTECTION_LEVEL[] = {
            MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "AdvancedScanningDlg.list.protectionLevel.automatic"),
            MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "AdvancedScanningDlg.list.protectionLevel.aggressive") };

    /**
     * Only builds the widgets. Their values stay at Swing defaults until setObject runs.
     */
    public GlobalScanOptionsPanel()
    {
        initGUI();
    }

    //implemented interface method
    public String getContentSensitiveHelpToken()
    {
        // Constant topic key that the help system looks up for this panel.
        return "sesm_policies_dialog_av_global_scan_options";
    }

    /**
     * Stacks the sections top to bottom in a vertical flow layout. The stack goes in
     * BorderLayout.NORTH so it keeps its preferred height instead of stretching with the window.
     */
    public void initGUI()
    {
        JPanel panel = new JPanel();
        VerticalFlowLayout layout = new VerticalFlowLayout();
        panel.setLayout(layout);

        setLayout(new BorderLayout());
        panel.add(getScanLessPanel());
        panel.add(getBloodHoundScanSettingPane());
		JPanel scanPanel = getScanPane();
        // For SB-licensed products the password section is built but not shown. Its widgets still
        // exist, so updatePanel and saveData read and write them the same way.
        if (!LicenseObject.getInstance().isSBProduct())
    	{
        	panel.add(scanPanel); 
      	}
        panel.add(getScheduledScansAdvPane());
        
        add(panel, BorderLayout.NORTH);
    }

    /**
     * Stores the three data objects, fills the widgets from them, and then syncs the heuristic
     * level combo. The objects are kept and written to by later save calls.
     */
    public void setObject(GeneralInfoObject obj, ApFileScanDetailsObject fileScanObj,
            AvScanPolicy scanPolicy)
    {
        this.generalInfoObj = obj;
        this.fileScanObj = fileScanObj;
        this.scanPolicy = scanPolicy;
        updatePanel();
        // Needed because setSelected on a JCheckBox does not fire ActionEvents, so the listener
        // that enables the level combo does not run during updatePanel.
        enableBloodhoundChkSelected();
    }

    /**
     * Copies the data objects into the widgets. The widgets must already exist, so this relies on
     * initGUI having run in the constructor.
     */
    private void updatePanel()
    {
        boolean useScanNetDrivePassword = generalInfoObj.getUseScanNetDrivePassword();
        scanCheckBox.setSelected(useScanNetDrivePassword);
        // The button state is set directly because setSelected fires no ActionEvent. Calling
        // enableAppropriate here would also mark the password as changed.
        changePasswdBtn.setEnabled(useScanNetDrivePassword);

        lockScanLessChk.setSelected(generalInfoObj.getLockEnabledScanLess());
        // Unlike the heuristic checkbox, this one uses an ItemListener, which does fire on
        // setSelected when the state changes, so trustedBox gets enabled or disabled here.
        scanLessChk.setSelected(generalInfoObj.getEnabledScanLess());
        // The stored value is used as the combo index. JComboBox accepts -1 (clears the selection)
        // up to 1 and throws IllegalArgumentException for anything else.
        trustedBox.setSelectedIndex(generalInfoObj.getSymantecTrustedSign());

        if (fileScanObj.getApAdvancedScanSettings() == null)
        {
            advancedScanObj = new AdvancedScanSettingsObject(new ApAdvancedScanSettings());
        }
        else
        {
            advancedScanObj = new AdvancedScanSettingsObject(fileScanObj
                    .getApAdvancedScanSettings());
        }

        lockEnableBloodhoundChk.setSelected(advancedScanObj.getLockBloodhoundOptions());
        enableBloodhoundChk.setSelected(advancedScanObj.getEnableBloodhound());
        int bloodhoundLevel = advancedScanObj.getBloodhoundLevel();
        /*
         * The GUI offers only two levels, Automatic (index 0) and Aggressive (index 1).
         * Stored level 2 maps to index 0 and level 3 to index 1; level 1 also maps to index 0.
         */
        int index = bloodhoundLevel > 1 ? bloodhoundLevel - 2 : bloodhoundLevel - 1;
        // Edge cases: a stored level 0 gives index -1, which clears the selection, and a level of
        // 4 or more gives an index of 2 or more, which makes JComboBox throw
        // IllegalArgumentException.
        protectionLevelComboBx.setSelectedIndex(index);

        avScanSettings = scanPolicy.getOptAvScanSettings();
		
		if (avScanSettings == null)
        {
            avScanSettings = new AvScanSettings();
        }
        // The optional value wins. When it is null, the policy default is used.
        Boolean b = avScanSettings.getOptNotificationWhenLoggedOff();
        if (b == null)
        {
            b = avScanSettings.getDefNotificationWhenLoggedOff();
        }
        notificationWhenLoggedOffBox.setSelected(b);
    }

    public void save()
    {
        saveData();
    }

    /**
     * Writes every widget state back into the objects passed to setObject. The password is only
     * rewritten when the box is checked and the password was marked changed.
     */
    private void saveData()
    {
        generalInfoObj.setEnabledScanLess(scanLessChk.isSelected());
        generalInfoObj.setLockEnabledScanLess(lockScanLessChk.isSelected());
        generalInfoObj.setSymantecTrustedSign(trustedBox.getSelectedIndex());

        boolean bCurrentScanCheckBox = scanCheckBox.isSelected();
        generalInfoObj.setUseScanNetDrivePassword(bCurrentScanCheckBox);

        // Example: with the box checked and the dialog confirmed with a new password, both hash
        // fields are set from it. With the box just toggled on and no dialog, scanNetDrivePasswd
        // is null and both fields get the default hashes.
        if (bCurrentScanCheckBox && m_bPasswordChange)
        {
            // The first hash is set before the try block, so if the second hash fails, the first
            // is already updated while the second keeps its previous value.
            generalInfoObj.setScanNetDrivePassword(scanNetDrivePasswd == null ? generalInfoObj
                    .getDefNetScanPassword() : Utility.calculateHash(scanNetDrivePasswd));
            try
            {
                // hash with the default salt length
                generalInfoObj
                        .setScanNetDrivePassword2(scanNetDrivePasswd == null ? generalInfoObj
                                .getDefNetScanPassword2() : Utility
                                .calculateHashLatest_DefaultSaltLength(scanNetDrivePasswd));
            }
            catch (Exception e)
            {
                // A failure here only reports the error. The rest of the save still runs.
                e.printStackTrace();
                JOptionPane
                        .showMessageDialog(
                                null,
                                MessageResources
                                        .getInstance()
                                        .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                                                "errorSettingnetworkScanPassword"),
                                MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.policy.av.ap.avap", "error"),
                                JOptionPane.ERROR_MESSAGE);
            }
        }

        //bloodhound
        advancedScanObj.setLockBloodhoundOptions(lockEnableBloodhoundChk.isSelected());
        // If the level combo has no selection (index -1), the stored level becomes 1.
        advancedScanObj.setEnableBloodhound(enableBloodhoundChk.isSelected());
        /*
         * Combo index 0 (Automatic) is stored as level 2 and index 1 (Aggressive) as level 3.
         */
        advancedScanObj.setBloodhoundLevel(protectionLevelComboBx.getSelectedIndex() + 2);
        // Hands the wrapper back to the file-scan object, so defaults created in updatePanel are
        // attached to it only now.
        fileScanObj.setApAdvancedScanSettings(advancedScanObj);
		
		avScanSettings.setOptNotificationWhenLoggedOff(notificationWhenLoggedOffBox.isSelected());
        // Attaches the settings object, which matters when updatePanel had to create it.
        scanPolicy.setOptAvScanSettings(avScanSettings);
    }

    /**
     * Lazily builds and caches the heuristic settings section. Its widgets must exist before
     * updatePanel reads them.
     */
    private JPanel getBloodHoundScanSettingPane()
    {
        if (scanSettingPane == null)
        {
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.label.HeuristicScanSetting");
            String desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.label.HeuristicScanSettingDesc");
            scanSettingPane = new AvTemplatePane(title, desc);

            //bloodhound features start here
            //lock checkbox for bloodhound
            lockEnableBloodhoundChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            // The lock icon replaces the selected-state icon, so a checked box shows as a lock.
            lockEnableBloodhoundChk.setSelectedIcon(AvConstants.lockIcon);

            //checkbox Enable Bloodhound Detection
            enableBloodhoundChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "AdvancedScanningDlg.checkbox.enableBloodhound"));
            // Uses an ActionListener, so it reacts to user clicks only. Programmatic changes are
            // synced through setObject.
            enableBloodhoundChk.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    enableBloodhoundChkSelected();
                }

            });

            // Filled from PROTECTION_LEVEL in order, which keeps index 0 as level 2 and index 1 as
            // level 3.
            protectionLevelModel = new DefaultComboBoxModel<String>();
            for (int i = 0; i < PROTECTION_LEVEL.length; i++)
            {
                protectionLevelModel.addElement(PROTECTION_LEVEL[i]);
            }
            protectionLevelComboBx = new JComboBox<String>(protectionLevelModel);

            // Row 0 holds the lock, the checkbox and the level combo. Row 1 holds the help link.
            JPanel pane = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(10, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            pane.add(lockEnableBloodhoundChk, c);

            c.gridx = 1;
            c.gridy = 0;
            pane.add(enableBloodhoundChk, c);

            c.gridx = 2;
            c.gridy = 0;
            // The gridwidth of 3 stays on the reused constraints, so the help link in the next row
            // spans three columns as well.
            c.gridwidth = 3;
            pane.add(protectionLevelComboBx, c);

            // The larger left inset indents the help link under the checkbox.
            c.insets = new Insets(5, 30, 0, 0);
            c.gridx = 0;
            c.gridy = 1;
            pane.add(getBloodHoundHelpLinkLabel(getRes("label.help")), c);

            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            // BEFORE_LINE_BEGINS is the same as LINE_START, so the grid keeps its preferred width
            // and is pinned to the leading edge instead of stretching across the template pane.
            p.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
            scanSettingPane.add(p);
        }
        return scanSettingPane;
    }

    /**
     * Reads from the admin-scan bundle with the key formed by joining component and key, for
     * example "AdminScanPane." + "label.help" gives "AdminScanPane.label.help".
     */
    private String getRes(String component, String key)
    {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.adminscan.avscan", component + key);
    }

    private String getRes(String key)
    {
        return getRes("AdminScanPane.", key);
    }

    /**
     * The level combo is editable only while the heuristic detection checkbox is checked. It is
     * called on user clicks and after each setObject.
     */
    private void enableBloodhoundChkSelected()
    {
        if (enableBloodhoundChk.isSelected())
        {
            protectionLevelComboBx.setEnabled(true);
        }
        else
        {
            protectionLevelComboBx.setEnabled(false);
        }
    }

    /**
     * Wraps the text in an HTML anchor so it looks like a link with a hand cursor. A click opens
     * the heuristic help topic through showFeaturePanelHelp.
     */
    private HtmlEnabledJLabel getBloodHoundHelpLinkLabel(String bloodhoundText)
    {
        StringBuffer buffer = new StringBuffer(50);
        buffer.append("<html><body><a href=\"#\">");
        buffer.append(bloodhoundText);
        buffer.append("</a></body></html>");

        HtmlEnabledJLabel bloodHoundHelpLinkLabel = new HtmlEnabledJLabel(buffer.toString());
        bloodHoundHelpLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        bloodHoundHelpLinkLabel.setIcon(helpIcon);
        bloodHoundHelpLinkLabel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                showFeaturePanelHelp("Admin",
                        "sesm_policies_dialog_av_ads_scans_whatis_bloodhound", true);
            }

        });
        bloodHoundHelpLinkLabel.putClientProperty("mouseEventListener", "onClick");

        return bloodHoundHelpLinkLabel;
    }

    /**
     * Builds the network-drive password section. It is not cached, so every call creates new
     * scanCheckBox and changePasswdBtn instances.
     */
    private JPanel getScanPane()
    {
        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral", //$NON-NLS-1$
                "ClientPermissionTab.label.scan"); //$NON-NLS-1$ 

        String desc = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "ClientPermissionTab.label.scanDesc");
        scanPane = new AvTemplatePane(title, desc);

        JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;

        scanCheckBox = new JCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "ClientPermissionTab.checkbox.scan"));
        // A user click both enables or disables the button and marks the password as changed,
        // through enableAppropriate.
        scanCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                enableAppropriate();
            }
        });
        c.insets = new Insets(3, 20, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        pane.add(scanCheckBox, c);

        // This replaces the button created in the field initializer, and this is the instance that
        // updatePanel and enableAppropriate control.
        changePasswdBtn = new JButton();
        changePasswdBtn.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "ClientPermissionTab.button.changePswd"));

        c.insets = new Insets(3, 45, 0, 0);
        c.gridx = 0;
        c.gridy = 1;
        pane.add(changePasswdBtn, c);

        // The dialog is shown before dlg.isOk is checked, so showing it must block until it
        // closes. Cancelling leaves the pending password and flag as they were.
        changePasswdBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ChangePasswdDlg dlg = new ChangePasswdDlg(
                        MessageResources
                                .getInstance()
                                .getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                        "ClientPermissionTab.dialog.changePassword.title"));
                dlg.setVisible(true);
                // Only a confirmed dialog records the new password. It is stored in plain text
                // until saveData hashes it.
                if (dlg.isOk())
                {
                    m_bPasswordChange = true;
                    scanNetDrivePasswd = dlg.getNewPassword();
                }
                dlg.dispose();
            }
        });

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
        scanPane.add(p);

        return scanPane;
    }

    /**
     * Besides syncing the button, this marks the password as changed on any toggle, so the next
     * save writes a password hash whenever the box ends up checked.
     */
    private void enableAppropriate()
    {
        changePasswdBtn.setEnabled(scanCheckBox.isSelected());
        m_bPasswordChange = true;
    }
    
    /**
     * Builds the scheduled-scan section with its single logged-off notification checkbox. It is
     * not cached, so each call replaces avScanPane and the checkbox.
     */
    private JPanel getScheduledScansAdvPane()
    {
        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral", //$NON-NLS-1$
                "AvSchedScanTab.label.apSchedScanAdvTitle"); //$NON-NLS-1$ 

        String desc = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "AvSchedScanTab.label.apSchedScanAdvDesc");
        avScanPane = new AvTemplatePane(title, desc);

        JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;

        notificationWhenLoggedOffBox = new JCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "AvSchedScanTab.checkbox.notificationWhenLoggedOffBox"));
        c.insets = new Insets(3, 20, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        pane.add(notificationWhenLoggedOffBox, c);

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
        avScanPane.add(p);

        return avScanPane;
    }
    
    /**
     * Lazily builds and caches the scan-bypass section: lock, enable checkbox and trust-level
     * combo in row 0, and the help link under the checkbox in row 1.
     */
    private JPanel getScanLessPanel()
    {
        if (scanLessSettingPane == null)
        {
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.scanlessSettings.title");
            String desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.scanlessSettings.desc");

            scanLessChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.checkbox.scanless"));
            // Keeps trustedBox enabled only while the box is checked. Because it is an
            // ItemListener, setSelected in updatePanel triggers it too, as long as the state
            // changes.
            scanLessChk.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        trustedBox.setEnabled(true);
                    }
                    else
                    {
                        trustedBox.setEnabled(false);
                    }
                }
            });

            // Created unchecked and shown as a lock when selected.
            lockScanLessChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockScanLessChk.setSelectedIcon(AvConstants.lockIcon);

            // The order of the two entries defines the stored trust value: index 0 for the first
            // option and 1 for the second.
            trustedBox = new JComboBox<String>(new String[] {
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "FileScanDetailsPane.box.symantecAndCommunityTrusted"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "FileScanDetailsPane.box.symantecTrustedOnly") });

            JPanel techPanel = new JPanel();
            GridBagLayout gridBag = new GridBagLayout();
            techPanel.setLayout(gridBag);
            techPanel.add(lockScanLessChk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new java.awt.Insets(5, 0, 0, 0), 0, 0));
            techPanel.add(scanLessChk, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
                    0, 0));
            techPanel.add(trustedBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0,
                            0), 0, 0));
            techPanel.add(getScanLessHelpLinkLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.help.scanleeHelpText")), new GridBagConstraints(1, 1, 1,
                    1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 0, 0), 0, 0));

            // The checkbox starts unchecked and no item event has fired yet, so this disables
            // trustedBox to match the initial state.
            enableAppropriateScanLessSettings();

            scanLessSettingPane = new AvTemplatePane(title, desc);

            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(techPanel, BorderLayout.BEFORE_LINE_BEGINS);
            scanLessSettingPane.add(p);
        }
        return scanLessSettingPane;
    }

    /**
     * Keeps the trust combo in line with the checkbox when no item event has fired, as at
     * construction.
     */
    private void enableAppropriateScanLessSettings()
    {
        boolean isChecked = scanLessChk.isSelected();
        trustedBox.setEnabled(isChecked);
    }

    /**
     * Same link-style label as the heuristic one, but it opens the scan-bypass help topic.
     */
    private HtmlEnabledJLabel getScanLessHelpLinkLabel(String securityText)
    {
        StringBuffer buffer = new StringBuffer(50);
        buffer.append("<html><body><a href=\"#\">");
        buffer.append(securityText);
        buffer.append("</a></body></html>");

        HtmlEnabledJLabel securityHelpLinkLabel = new HtmlEnabledJLabel(buffer.toString());
        securityHelpLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        securityHelpLinkLabel.setIcon(helpIcon);
        securityHelpLinkLabel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                showFeaturePanelHelp("Admin",
                        "sesm_policies_dialog_av_auto_protect_files_processes_scan_details_whatis_scanless",
                        true);
            }

        });
        securityHelpLinkLabel.putClientProperty("mouseEventListener", "onClick");
        return securityHelpLinkLabel;
    }

    /**
     * Opens the given help topic. Any exception from the help call is turned into an error dialog
     * instead of propagating into the mouse listener.
     */
    private void showFeaturePanelHelp(String context, String topic, boolean single)
    {
        try
        {
            HelpUtil.showWhatIsThis(context, topic, single);
        }
        catch (Exception ex)
        {
            // A null parent shows the dialog on the default frame instead of over this panel.
            JOptionPane.showMessageDialog(null, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "errorURL"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.av.ap.avap", "error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
