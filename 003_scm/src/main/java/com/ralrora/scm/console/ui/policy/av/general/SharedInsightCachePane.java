/*
 * Builds the settings panel for a shared scan cache: an enable checkbox, a choice between a
 * virtual and a network cache, and network connection fields for SSL, host, port, user and a
 * password set through a dialog. setObject stores a GeneralInfoObject and copies its values into
 * the controls, and save writes the control state back into that same object, so setObject has to
 * run before save. Enabled state cascades: the checkbox gates both radio buttons, and the network
 * radio, when both selected and enabled, gates the connection fields. When LicenseObject reports
 * isSBProduct, loading, saving, enable toggling and validation are all skipped.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SharedInsightCachePane extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;

    /**
     * Built once by getSICSettingsPane and reused after that; it holds every control created
     * there.
     */
    private AvTemplatePane SICSettingsPane;

    private JCheckBox enableSIC;

    private JRadioButton virtualSIC;

    private JRadioButton networkSIC;

    private JCheckBox requireSSL;

    private JLabel csHostName;

    private JTextField csTFHostName;

    private JLabel csPort;

    private JTextField csTFPort;

    private JLabel csUser;

    private JTextField csTFUser;

    /**
     * Holds the password as a plain string, since no field shows it; it is filled from the loaded
     * object or from the change-password dialog and is only written back by saveData.
     */
    private String csTFPasswd;

    /**
     * getSICSettingsPane replaces this instance with a new button before attaching its listener,
     * and the enable logic works on whichever instance the field holds by then.
     */
    private JButton changeScanCacheServerPasswdBtn = new JButton();

    /**
     * Length limit for the user name document.
     */
    private static int MAX_STRING_LENGTH = 255;

    private GeneralInfoObject generalInfoObj;

    private ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("help16.gif")));

    /**
     * Only builds the controls; they stay unselected and empty until setObject loads data.
     */
    public SharedInsightCachePane() {
        initGUI();
    }

    public void save() {
        saveData();
    }

    /**
     * init the ui
     */
    private void initGUI() {
        setLayout(new VerticalFlowLayout());
        add(getSICSettingsPane());
    }

    /**
     * Get SIC Settings pane.
     * 
     * @return AvTemplatePane
     */
    private JPanel getSICSettingsPane() {
        if (null == SICSettingsPane) {
            String title = getRes("title.CacheServer");
            String desc = getRes("desc.CacheServer");

            SICSettingsPane = new AvTemplatePane(title, desc);

            enableSIC = new JCheckBox(getRes("checkbox.csEnable"));
            virtualSIC = new JRadioButton(getRes("radiobutton.csvShield"));
            networkSIC = new JRadioButton(getRes("radiobutton.csNetwork"));
            // The group keeps the two cache types mutually exclusive; neither is selected until
            // updatePanel picks one.
            ButtonGroup group = new ButtonGroup();
            group.add(virtualSIC);
            group.add(networkSIC);
            // Fires only on user clicks, so updatePanel calls enableSICSetting itself after
            // setting the checkbox programmatically.
            enableSIC.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    enableSICSetting();
                }
            });

            // An ItemListener fires on both deselection and selection, so switching the cache type
            // runs enableNetworkSICSetting twice; each run recomputes the state from the current
            // selection.
            virtualSIC.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    enableNetworkSICSetting();
                }
            });

            networkSIC.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    enableNetworkSICSetting();
                }
            });

            requireSSL = new JCheckBox(getRes("checkbox.csRequireSSL"));
            csHostName = new JLabel(getRes("label.csHostname"));
            csTFHostName = new JTextField(15);
            csTFHostName.setPreferredSize(new Dimension(120, 22));
            // Host names are capped at 255 characters, and the validator string restricts input to
            // letters, digits, hyphen and dot.
            RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(255);
            nameDoc.setValidator(
                    "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-"
                            + ".", true);
            csTFHostName.setDocument(nameDoc);
            csPort = new JLabel(getRes("label.csPort"));
            csTFPort = new JTextField();
            csTFPort.setColumns(5);
            // The port document is given 65535, the highest TCP port number.
            csTFPort.setDocument(new NumberPlainDocument(65535L, true));
            csUser = new JLabel(getRes("label.csUsername"));
            csTFUser = new JTextField(15);
            csTFUser.setPreferredSize(new Dimension(120, 22));
            RestrictedPlainDocument userDoc = new RestrictedPlainDocument(MAX_STRING_LENGTH);
            csTFUser.setDocument(userDoc);

            JPanel pane1 = new JPanel();
            pane1.setLayout(new BorderLayout());
            JPanel pane1s = new JPanel();
            pane1s.setLayout(new GridBagLayout());
            pane1s.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            // One constraints object is mutated and reused for each add; GridBagLayout copies the
            // constraints when a component is added, so later changes don't move earlier
            // components.
            GridBagConstraints c = new GridBagConstraints();

            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            pane1s.add(enableSIC, c);
            // The radio buttons are indented 20 pixels so they read as options under the enable
            // checkbox.
            c.insets = new Insets(5, 20, 0, 0);
            c.gridy++;
            pane1s.add(virtualSIC, c);
            c.gridy++;
            pane1s.add(networkSIC, c);
            // Column 1 of the network row, so the SSL checkbox sits beside the network option it
            // belongs to.
            c.gridx++;
            pane1s.add(requireSSL, c);
            pane1.add(pane1s, BorderLayout.BEFORE_LINE_BEGINS);

            // Row counter for pane2; gridy = yval++ places a row and then advances, giving host
            // and port row 1 and user row 2.
            int yval = 1;
            JPanel pane2 = new JPanel(new GridBagLayout());
            // The 45-pixel left inset indents the connection labels past the radio buttons.
            c.insets = new Insets(0, 45, 0, 10);
            c.gridx = 0;
            c.gridy = yval;
            pane2.add(csHostName, c);
            c.insets = new Insets(0, 0, 0, 0);
            c.gridx = 1;
            c.gridy = yval;
            pane2.add(csTFHostName, c);
            c.anchor = GridBagConstraints.LINE_END;
            c.gridx = 2;
            c.gridy = yval;
            c.insets = new Insets(0, 20, 0, 10);
            pane2.add(csPort, c);
            c.anchor = GridBagConstraints.LINE_START;
            c.gridx = 3;
            c.gridy = yval++;
            c.insets = new Insets(0, 0, 0, 0);
            pane2.add(csTFPort, c);
            c.gridx = 0;
            c.gridy = yval;
            c.insets = new Insets(0, 45, 0, 10);
            pane2.add(csUser, c);
            c.gridx = 1;
            c.gridy = yval++;
            c.insets = new Insets(0, 0, 0, 0);
            pane2.add(csTFUser, c);

            JPanel pane3 = new JPanel(new GridBagLayout());
            this.changeScanCacheServerPasswdBtn = new JButton();
            changeScanCacheServerPasswdBtn.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "ClientPermissionTab.button.changePswd"));
            c.insets = new Insets(3, 45, 0, 0);
            c.gridx = 0;
            // yval is 3 here after the host and user rows, but the button is the only component in
            // pane3, so it simply sits in that panel's single row.
            c.gridy = yval++;
            pane3.add(this.changeScanCacheServerPasswdBtn, c);
            this.changeScanCacheServerPasswdBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Empty passwords are allowed; the new value only replaces csTFPasswd when the
                    // dialog ends with OK, and it reaches the data object only on save.
                    CSChangePasswdDlg dlg = new CSChangePasswdDlg(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                            "ClientPermissionTab.dialog.changePassword.title"));
                    dlg.allowNullPassword(true);
                    dlg.setVisible(true);
                    if (dlg.isOk()) {
                        csTFPasswd = dlg.getNewPassword();
                    }
                    dlg.dispose();
                }
            });

            JPanel pane4 = new JPanel();
            pane4.setLayout(new GridBagLayout());

            // A fresh constraints object drops the insets and gridx left over from the earlier
            // panels.
            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            pane4.add(getScanCacheServerHelpLinkLabel(getRes("label.helpcache")), c);

            JPanel containerPanel = new JPanel(new GridBagLayout());
            c.insets = new Insets(10, 0, 0, 0);
            c.anchor = GridBagConstraints.LINE_START;
            // With fill NONE and LINE_START, each sub-panel keeps its preferred width and is
            // left-aligned in the container.
            c.fill = GridBagConstraints.NONE;
            c.gridx = 0;
            c.gridy = 0;
            containerPanel.add(pane1, c);
            c.gridy++;
            containerPanel.add(pane2, c);
            c.gridy++;
            containerPanel.add(pane3, c);
            c.gridy++;
            containerPanel.add(pane4, c);

            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.add(containerPanel, BorderLayout.BEFORE_LINE_BEGINS);

            SICSettingsPane.add(mainPanel);

        }
        return SICSettingsPane;
    }

    /**
     * Any exception from the help system is caught and shown as an error dialog instead of being
     * propagated.
     */
    private void showFeaturePanelHelp(final String context, final String topic, final boolean isAnchor) {
        try {
            HelpUtil.showWhatIsThis(context, topic, isAnchor);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "errorURL"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Copies the data object into the controls. The checkbox is on when either enabled flag is
     * true. Example: both flags false and vSIC not selected gives the checkbox off, both radios
     * disabled, network chosen and every connection field disabled.
     */
    private void updatePanel() {
        if (!LicenseObject.getInstance().isSBProduct()) {
            boolean vSICEnabled = generalInfoObj.getScanCacheServerEnabledvSIC();
            boolean networkSICEnabled = generalInfoObj.getScanCacheServerEnabled();
            // the selected cache type comes from its own flag, not from the enabled flags
            boolean vSICSelected = generalInfoObj.getScanCacheServerSelectedvSIC();
            if (!vSICEnabled && !networkSICEnabled) {
                enableSIC.setSelected(false);
            } else {
                enableSIC.setSelected(true);
            }
            // Runs before the radio selection is applied; if that selection then changes, the item
            // listeners recompute the field state, and if it doesn't, the state set here already
            // matches.
            enableSICSetting();

            if (vSICSelected) {
                virtualSIC.setSelected(true);
            } else {
                networkSIC.setSelected(true);
            }
            requireSSL.setSelected((generalInfoObj.getScanCacheServerRequireSSL()));
            csTFHostName.setText(generalInfoObj.getScanCacheServerHostname());
            // The numeric port is shown as text, so a stored 0 appears as "0" rather than blank.
            csTFPort.setText(String.valueOf(generalInfoObj.getScanCacheServerPort()));
            csTFUser.setText(generalInfoObj.getScanCacheServerUsername());
            csTFPasswd = generalInfoObj.getScanCacheServerPassword();
        }
    }

    /**
     * Writes the controls back into the data object. Example: checkbox on with network selected
     * stores network enabled true and vSIC enabled false; checkbox off stores both false.
     */
    private void saveData() {
        if (!LicenseObject.getInstance().isSBProduct()) {
            if (enableSIC.isSelected()) {
                generalInfoObj.setScanCacheServerEnabled(networkSIC.isSelected());
                generalInfoObj.setScanCacheServerEnabledvSIC(virtualSIC.isSelected());
            } else {
                generalInfoObj.setScanCacheServerEnabled(false);
                generalInfoObj.setScanCacheServerEnabledvSIC(false);
            }
            // store which cache type is checked on the ui, even when the cache is disabled
            generalInfoObj.setScanCacheServerSelectedvSIC(virtualSIC.isSelected());
            generalInfoObj.setScanCacheServerRequireSSL((requireSSL.isSelected()));
            generalInfoObj.setScanCacheServerHostname(csTFHostName.getText());
            // A blank port leaves the object's previous port unchanged rather than writing a
            // value.
            if (csTFPort.getText() != null && csTFPort.getText().trim().length() > 0) {
                generalInfoObj.setScanCacheServerPort(Integer.parseInt(csTFPort.getText().trim()));
            }
            generalInfoObj.setScanCacheServerUsername(csTFUser.getText());
            generalInfoObj.setScanCacheServerPassword(csTFPasswd);
        }
    }

    /**
     * Radio availability follows the checkbox, then the connection fields are recomputed from the
     * radios.
     */
    private void enableSICSetting() {
        if (LicenseObject.getInstance().isSBProduct()) {
            return;
        }
        if (enableSIC.isSelected()) {
            networkSIC.setEnabled(true);
            virtualSIC.setEnabled(true);
        } else {
            networkSIC.setEnabled(false);
            virtualSIC.setEnabled(false);
        }
        enableNetworkSICSetting();
    }

    private void enableNetworkSICSetting() {
        if (LicenseObject.getInstance().isSBProduct()) {
            return;
        }
        // Requiring isEnabled as well means clearing the checkbox also disables the connection
        // fields while network stays selected.
        if (networkSIC.isSelected() && networkSIC.isEnabled()) {
            requireSSL.setEnabled(true);
            csHostName.setEnabled(true);
            csTFHostName.setEnabled(true);
            csPort.setEnabled(true);
            csTFPort.setEnabled(true);
            csUser.setEnabled(true);
            csTFUser.setEnabled(true);
            changeScanCacheServerPasswdBtn.setEnabled(true);
        } else {
            requireSSL.setEnabled(false);
            csHostName.setEnabled(false);
            csTFHostName.setEnabled(false);
            csPort.setEnabled(false);
            csTFPort.setEnabled(false);
            csUser.setEnabled(false);
            csTFUser.setEnabled(false);
            changeScanCacheServerPasswdBtn.setEnabled(false);
        }
    }

    /**
     * Wraps the text in an HTML link so the label looks clickable; a click opens the help topic
     * for the shared cache through showFeaturePanelHelp.
     */
    private HtmlEnabledJLabel getScanCacheServerHelpLinkLabel(final String cacheServerText) {
        final StringBuffer buffer = new StringBuffer(50);
        buffer.append("<html><body><a href=\"#\">").append(cacheServerText).append("</a></body></html>");
        final HtmlEnabledJLabel scanCacheServerHelpLinkLabel = new HtmlEnabledJLabel(buffer.toString());
        scanCacheServerHelpLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        scanCacheServerHelpLinkLabel.setIcon(helpIcon);
        scanCacheServerHelpLinkLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                showFeaturePanelHelp("Admin", "sesm_policies_dialog_av_ads_scans_whatis_shared_insight_cache", true);
            }
        });

        scanCacheServerHelpLinkLabel.putClientProperty("mouseEventListener", "onClick");
        return scanCacheServerHelpLinkLabel;
    }

    /**
     * Checks only when the network cache is active: host first, then port, showing the first error
     * and returning false. User and password are not checked, and isSBProduct always yields true.
     */
    public boolean valuesValid() {
        if (LicenseObject.getInstance().isSBProduct()) {
            return true;
        }
        if (networkSIC.isSelected() && networkSIC.isEnabled()) {
            if (csTFHostName.getText() == null || csTFHostName.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(), this.getRes("message.hostnameEmptyError"), this.getRes("label.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (csTFPort.getText() == null || csTFPort.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(), this.getRes("message.portEmptyError"), this.getRes("label.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_misc_shared_insight_cache";
    }

    /**
     * Must be called before save, since saveData writes into the object stored here.
     */
    public void setObject(GeneralInfoObject obj) {
        generalInfoObj = obj;
        updatePanel();
    }

    /**
     * Keys combine prefix and key, e.g. getRes("title.CacheServer") looks up
     * "SharedInsightCachePane.title.CacheServer" in the avgeneral bundle.
     */
    private String getRes(String component, String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", component + key);
    }

    private String getRes(String key) {
        return getRes("SharedInsightCachePane.", key);
    }
}
