/*
 * A Swing panel that edits a server's whitelist live-update settings: an enable checkbox, an index
 * source and a content source (each with URL, user name and password), and a schedule that is
 * either automatic or every N minutes. setModel stores the ServerObject and copies its config into
 * the widgets, and updateModel writes the widgets back into that same config, so setModel must run
 * first. isValidState checks the same fields, shows an error dialog and returns false when a URL
 * or the frequency is unusable. The enable checkbox and the two schedule radio buttons drive
 * enableItemStateChanged and scheduleTypeChanged, which together decide which inputs can be
 * edited.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.WhitelistLiveUpdateConfig;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ServerFingerprintPanel extends JPanel
implements ContentSensitiveHelpPage {
    /**
     * Starts selected, but setModel overwrites the state from the config.
     */
    private JCheckBox jCbxEnable = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.checkbox.EnableLiveUpdate"), true);
    private JTextField jtURLIndex = new JTextField(new RestrictedPlainDocument(256), "", 30);
    private JTextField jtUsernameIndex = new JTextField(new RestrictedPlainDocument(256), "", 30);
    /**
     * Both password fields get their length-restricted documents later, in getSourcePanel, not at
     * construction.
     */
    private JPasswordField jpPasswordIndex = new JPasswordField();
    private JTextField jtURLContent = new JTextField(new RestrictedPlainDocument(256), "", 30);
    private JTextField jtUsernameContent = new JTextField(new RestrictedPlainDocument(256), "", 30);
    private JPasswordField jpPasswordContent = new JPasswordField();
    /**
     * Auto starts selected; getSchedulerPanel puts it in one ButtonGroup with jRBSync, so at most
     * one of the pair is selected.
     */
    private JRadioButton jRBAuto = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.radio.autoSched"), true);
    private JRadioButton jRBSync = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.radio.syncEvery"));
    /**
     * Free text with no restricted document; its content is parsed as an integer only in
     * updateModel and isValidState.
     */
    private JTextField jtMinutes = new JTextField("", 3);
    private JLabel minutesLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.label.minutes"));
    /**
     * Null until setModel is called, and updateModel dereferences it.
     */
    private ServerObject model;

    public ServerFingerprintPanel() {
        this.initialize();
    }

    public void setModel(ServerObject serverObject) {
        this.model = serverObject;
        SemServer server = serverObject.getSemServer();
        WhitelistLiveUpdateConfig updateConfig = server.getOptWhitelistLiveUpdateConfig();
        // A server without a config gets a new, disabled one attached to it, so updateModel later
        // finds and edits the same object.
        if (updateConfig == null) {
            updateConfig = new WhitelistLiveUpdateConfig();
            updateConfig.setOptEnable(Boolean.valueOf(false));
            server.setOptWhitelistLiveUpdateConfig(updateConfig);
        }
        Boolean enabled = updateConfig.getOptEnable();
        // A null option falls back to the default, because the unboxing on the next line needs a
        // non-null Boolean.
        enabled = enabled == null ? updateConfig.getDefEnable() : enabled;
        this.jCbxEnable.setSelected(enabled.booleanValue());
        this.jtURLIndex.setText(updateConfig.getOptUrlForIndex());
        this.jtURLContent.setText(updateConfig.getOptUrlForContent());
        this.jtUsernameIndex.setText(updateConfig.getOptUserNameForIndex());
        this.jtUsernameContent.setText(updateConfig.getOptUserNameForContent());
        this.jpPasswordIndex.setText(updateConfig.getOptPasswordForIndex());
        this.jpPasswordContent.setText(updateConfig.getOptPasswordForContent());
        Integer frequency = updateConfig.getOptSyncFreq();
        // Zero is read the same as null, meaning automatic: a frequency of 15 selects sync and
        // shows "15", while 0 selects auto and leaves the minutes text unchanged.
        if (frequency != null && 0 != frequency) {
            this.jRBSync.setSelected(true);
            this.jtMinutes.setText(String.valueOf(frequency));
        } else {
            this.jRBAuto.setSelected(true);
        }
        // Called explicitly because setSelected fires item listeners only when the state actually
        // changes. The order matters: enableItemStateChanged enables jtMinutes from the checkbox
        // alone, and scheduleTypeChanged then disables it again unless sync is selected.
        this.enableItemStateChanged();
        this.scheduleTypeChanged();
    }

    public void updateModel() {
        SemServer server = this.model.getSemServer();
        WhitelistLiveUpdateConfig updateConfig = server.getOptWhitelistLiveUpdateConfig();
        // A fresh config is filled in here when the server has none.
        if (updateConfig == null) {
            updateConfig = new WhitelistLiveUpdateConfig();
        }
        updateConfig.setOptEnable(Boolean.valueOf(this.jCbxEnable.isSelected()));
        updateConfig.setOptUrlForIndex(this.jtURLIndex.getText());
        updateConfig.setOptUrlForContent(this.jtURLContent.getText());
        updateConfig.setOptUserNameForIndex(this.jtUsernameIndex.getText());
        updateConfig.setOptUserNameForContent(this.jtUsernameContent.getText());
        // getPassword returns a char array, and String.valueOf builds the string from those
        // characters; an empty field stores an empty string.
        updateConfig.setOptPasswordForIndex(String.valueOf(this.jpPasswordIndex.getPassword()));
        updateConfig.setOptPasswordForContent(String.valueOf(this.jpPasswordContent.getPassword()));
        boolean autoSchedule = this.jRBAuto.isSelected();
        // Auto is stored as a null frequency, which setModel reads back as automatic.
        if (autoSchedule) {
            updateConfig.setOptSyncFreq(null);
        } else {
            Integer minutes = null;
            try {
                // A parse failure leaves minutes null. "abc" or "" gives null, "0" and "-5" parse
                // but are rejected below, and " 30 " is trimmed and stored as 30.
                minutes = Integer.valueOf(this.jtMinutes.getText().trim());
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            if (minutes == null || minutes < 1) {
                updateConfig.setOptSyncFreq(null);
            } else {
                updateConfig.setOptSyncFreq(minutes);
            }
        }
    }

    public boolean isValidState() {
        // When live update is disabled, every other field is accepted as is, even empty URLs.
        if (!this.jCbxEnable.isSelected()) {
            return true;
        }
        String urlIndex = this.jtURLIndex.getText().trim();
        String urlContent = this.jtURLContent.getText().trim();
        // Both URLs are required, because isValidProtocol rejects an empty or blank string.
        if (!this.isValidProtocol(urlIndex) || !this.isValidProtocol(urlContent)) {
            JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.pathError"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.title.Error"), 0);
            return false;
        }
        // The minutes rule matches updateModel's, so a state that passes here stores the typed
        // number rather than null.
        if (this.jRBSync.isSelected()) {
            Integer minutes = null;
            try {
                // For example "1.5" throws NumberFormatException, leaves minutes null and shows
                // the frequency error.
                minutes = new Integer(this.jtMinutes.getText().trim());
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            if (minutes == null || minutes < 1) {
                JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.error.InvalidFreq"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.title.Error"), 0);
                return false;
            }
        }
        return true;
    }

    // Accepts HTTP, HTTPS and FTP URLs as well as UNC-style paths ("\\host" or "//host").
    private boolean isValidProtocol(String urlPath) {
        boolean isValid = true;
        try {
            if (urlPath != null && urlPath.trim().length() > 0) {
                urlPath = urlPath.trim();
                // The Java literal "\\\\" is two backslash characters. Paths with either prefix
                // skip URL parsing entirely.
                if (!urlPath.startsWith("\\\\") && !urlPath.startsWith("//")) {
                    URL url = new URL(urlPath);
                    String protocol = url.getProtocol();
                    if (protocol == null) {
                        isValid = false;
                    } else if (!protocol.equalsIgnoreCase("HTTP") && !protocol.equalsIgnoreCase("HTTPS") && !protocol.equalsIgnoreCase("FTP")) {
                        isValid = false;
                    }
                } else {
                    if (urlPath.length() <= 2) {
                        isValid = false;
                    }
                }
            } else {
                isValid = false;
            }
        }
        catch (MalformedURLException malformedURLException) {
            malformedURLException.printStackTrace();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Returns a fixed help token for this page, whatever the panel's state.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_server_properties_file_fingerprint_update";
    }

    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.title.fingerprintSettings"))));
        // Placed at North so the form keeps its preferred height and any extra dialog height stays
        // empty below it.
        this.add(this.getInnerPanel(), "North");
    }

    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // In these constraints, 17 is GridBagConstraints.WEST and 2 is HORIZONTAL, so each section
        // sits left-aligned and stretches across the width; the three sections stack in rows 0 to
        // 2.
        panel.add(this.getEnablePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 17, 2, new Insets(0, 0, 0, 5), 0, 0));
        panel.add(this.getSourcePanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 17, 2, new Insets(0, 0, 0, 5), 0, 0));
        panel.add(this.getSchedulerPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 17, 2, new Insets(0, 0, 0, 5), 0, 0));
        return panel;
    }

    /**
     * Enables or disables every input from the checkbox alone, whatever schedule type is selected.
     */
    private void enableItemStateChanged() {
        this.jtURLIndex.setEnabled(this.jCbxEnable.isSelected());
        this.jtUsernameIndex.setEnabled(this.jCbxEnable.isSelected());
        this.jpPasswordIndex.setEnabled(this.jCbxEnable.isSelected());
        this.jtURLContent.setEnabled(this.jCbxEnable.isSelected());
        this.jtUsernameContent.setEnabled(this.jCbxEnable.isSelected());
        this.jpPasswordContent.setEnabled(this.jCbxEnable.isSelected());
        this.jRBAuto.setEnabled(this.jCbxEnable.isSelected());
        this.jRBSync.setEnabled(this.jCbxEnable.isSelected());
        this.jtMinutes.setEnabled(this.jCbxEnable.isSelected());
        this.jtMinutes.setEnabled(this.jCbxEnable.isSelected());
    }

    private JPanel getEnablePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Fires on both selection and deselection, so the inputs follow every toggle.
        this.jCbxEnable.addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent e) {
                ServerFingerprintPanel.this.enableItemStateChanged();
            }
        });
        panel.add(this.jCbxEnable, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 17, 2, new Insets(0, 3, 0, 5), 0, 0));
        return panel;
    }

    private JPanel getSourcePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Each password field gets its own document. With one shared document, typing in one field
        // would show in both.
        RestrictedPlainDocument document = new RestrictedPlainDocument(256);
        this.jpPasswordIndex.setDocument(document);
        RestrictedPlainDocument contentDocument = new RestrictedPlainDocument(256);
        this.jpPasswordContent.setDocument(contentDocument);
        // Each label is added after a pre-increment of row and its field reuses that row, so the
        // six label and field pairs fill rows 0 to 5.
        int row = 0;
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.label.urlIndex")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(this.jtURLIndex, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, 17, 2, new Insets(0, 0, 0, 5), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.label.usernameIndex")), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 17, 0, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(this.jtUsernameIndex, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, 17, 2, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.label.passwordIndex")), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 17, 0, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(this.jpPasswordIndex, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, 17, 2, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.label.urlContent")), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(this.jtURLContent, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, 17, 2, new Insets(0, 0, 0, 5), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.label.usernameContent")), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 17, 0, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(this.jtUsernameContent, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, 17, 2, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.label.passwordContent")), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 17, 0, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(this.jpPasswordContent, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, 17, 2, new Insets(5, 0, 0, 5), 0, 0));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.title.sourceForUpdate"))));
        return panel;
    }

    private JPanel getSchedulerPanel() {
        // The group keeps the radios exclusive. Switching between them fires both listeners (one
        // for deselect, one for select), which does no harm because scheduleTypeChanged only
        // recomputes the same enabled flag.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(this.jRBAuto);
        buttonGroup.add(this.jRBSync);
        this.jRBAuto.addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent e) {
                ServerFingerprintPanel.this.scheduleTypeChanged();
            }
        });
        this.jRBSync.addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent e) {
                ServerFingerprintPanel.this.scheduleTypeChanged();
            }
        });
        // 4 is SwingConstants.RIGHT, so the number is right-aligned in the field.
        this.jtMinutes.setHorizontalAlignment(4);
        JPanel panel = new JPanel(new GridBagLayout());
        // Auto spans all three columns of the row below, which holds the sync radio, the minutes
        // field (10 is CENTER, 0 is NONE) and its label.
        panel.add(this.jRBAuto, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, 17, 0, new Insets(0, 5, 0, 5), 0, 0));
        panel.add(this.jRBSync, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 5, 5, 0), 0, 0));
        panel.add(this.jtMinutes, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 10, 0, new Insets(0, 0, 5, 0), 0, 0));
        panel.add(this.minutesLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 5, 5, 5), 0, 0));
        JPanel wrapPanel = new JPanel(new BorderLayout());
        // Wrapping at West keeps the schedule controls at their preferred width instead of
        // stretching them.
        wrapPanel.add(panel, "West");
        wrapPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerFingerprintPanel.title.schedule"))));
        return wrapPanel;
    }

    private void scheduleTypeChanged() {
        // The minutes field can be edited only when live update is enabled and sync is selected.
        this.jtMinutes.setEnabled(this.jRBSync.isSelected() && this.jCbxEnable.isSelected());
    }
}
