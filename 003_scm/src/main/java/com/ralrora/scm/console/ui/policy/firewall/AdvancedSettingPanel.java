/*
 * Shows the firewall's advanced protection options as a Swing panel of checkboxes plus a
 * block-time field, and moves them to and from a SecuritySetting. setSecuritySetting stores the
 * setting and copies its firewall sections into the controls. updateSecuritySettings later writes
 * the controls back into that same object, creating any missing section first, and isValidate
 * checks the block time before that write. Because both directions use the one stored setting,
 * setSecuritySetting must run before updateSecuritySettings, or the null field throws
 * NullPointerException. When the license reports an SB product, the port-scan, DoS and auto-block
 * controls are never placed on screen and block-time validation is skipped.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.common.configobject.schema.FwActiveResponse;
import com.ralrora.scm.common.configobject.schema.FwAntiIpSpoofing;
import com.ralrora.scm.common.configobject.schema.FwAntiMacSpoofing;
import com.ralrora.scm.common.configobject.schema.FwDosProtection;
import com.ralrora.scm.common.configobject.schema.FwOsFingerprintMasq;
import com.ralrora.scm.common.configobject.schema.FwPortScan;
import com.ralrora.scm.common.configobject.schema.FwStealthModeBrowsing;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Implements ContentSensitiveHelpPage so the help system can ask this panel for its help token.
 */
public class AdvancedSettingPanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1;

    /**
     * Bundle base names for message lookups; the dialog bundle supplies only the error dialog
     * title used in isValidate.
     */
    private static final String FIREWALL_RESOURCE_BUNDLE = "com.ralrora.scm.console.ui.policy.firewall.firewall";

    private static final String FIREWALL_RESOURCE_BUNDLE_DIALOG =
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog";

    /**
     * These description strings are resolved once, when the class loads, through the
     * MessageResources singleton, so a later locale change does not alter them for this panel.
     */
    private static final String ANTI_IP = MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
            "AdvancedSettingPanel.InfoAgentPreventsSpoofing");

    private static final String ANTI_MAC_DESC = MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
            "AdvancedSettingPanel.AntiMACDescription");

    private static final String STEALTH_MODE = MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
            "AdvancedSettingPanel.InfoStealthMode");

    private static final String STEALTH_MODE_CAUTION = MessageResources.getInstance().getString(
            FIREWALL_RESOURCE_BUNDLE, "AdvancedSettingPanel.StealthSettings.caution");

    private static final String FINGER_PRINT = MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
            "AdvancedSettingPanel.InfoFingerPrint");

    /**
     * Each checkbox label passes through html(), so Swing renders it as HTML text rather than
     * plain text.
     */
    private JCheckBox jCbxDOS = new JCheckBox(html(MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
            "AdvancedSettingPanel.checkbox.EnableDoSChecking")));
    private JCheckBox jCbxPortScan = new JCheckBox(html(MessageResources.getInstance().getString(
            FIREWALL_RESOURCE_BUNDLE, "AdvancedSettingPanel.checkbox.EnablePortscan")));
    private JCheckBox jCbxAntiMac = new JCheckBox(html(MessageResources.getInstance().getString(
            FIREWALL_RESOURCE_BUNDLE, "AdvancedSettingPanel.checkbox.EnableAntiMACSpoofing")));
    private final JCheckBox jCbxAutoBlock = new JCheckBox(html(MessageResources.getInstance().getString(
            FIREWALL_RESOURCE_BUNDLE, "AdvancedSettingPanel.checkbox.EnableAutoBlockingViolatorsIP")));
    private JCheckBox jCbxStealthMode = new JCheckBox(html(MessageResources.getInstance().getString(
            FIREWALL_RESOURCE_BUNDLE, "AdvancedSettingPanel.checkbox.EnableStealthModeBrowsing")));
    private JCheckBox jCbxAntiIP = new JCheckBox(html(MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
            "AdvancedSettingPanel.checkbox.EnableAntiIPSpoofing")));
    private JCheckBox jCbxFingerPrint = new JCheckBox(html(MessageResources.getInstance().getString(
            FIREWALL_RESOURCE_BUNDLE, "AdvancedSettingPanel.checkbox.EnableOSFingerprintMasquerading")));
    /**
     * Assigned inside getCautionPanel while initialize builds the stealth section; it is not set
     * anywhere else.
     */
    private JLabel jLStealthMode;
    /**
     * Holds the auto-block period in seconds as text; it is placed on screen only for non-SB
     * products, yet setValues and updateSecuritySettings read and write it for every license.
     */
    private final JTextField jTFBlockTime = new JTextField(10);

    /**
     * Shared by setValues and updateSecuritySettings; it stays null until setSecuritySetting is
     * called.
     */
    private SecuritySetting securitySetting;

    /**
     * Inclusive bounds used by isValidate: 1 and 999999 pass, while 0 and 1000000 are rejected.
     */
    private static final int MIN_COUNT = 1;
    private static final int MAX_COUNT = 999999;
    private final static String MAX_MIN_COUNT_MSG = MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
            "AdvancedSettingPanel.MaxMinCountMsg");

    /**
     * Builds all sections and controls; no values are loaded until setSecuritySetting is called.
     */
    public AdvancedSettingPanel() {
        super();
        initialize();
    }

    /**
     * Copies every control back into securitySetting. Each of the seven firewall sections is
     * fetched, replaced by a new empty section attached to the setting when missing, and then
     * given the matching checkbox state, so afterwards none of the seven is null. Controls hidden
     * for SB products are still written from whatever selection they hold.
     */
    public void updateSecuritySettings() {
        // anti ip spoofing
        FwAntiIpSpoofing ipspoofing = this.securitySetting.getOptFwAntiIpSpoofing();
        if (ipspoofing == null) {
            ipspoofing = new FwAntiIpSpoofing();
            this.securitySetting.setOptFwAntiIpSpoofing(ipspoofing);
        }
        ipspoofing.setOptEnable(this.jCbxAntiIP.isSelected());

        // dos
        FwDosProtection fwDosProtection = this.securitySetting.getOptFwDosProtection();
        if (fwDosProtection == null) {
            fwDosProtection = new FwDosProtection();
            this.securitySetting.setOptFwDosProtection(fwDosProtection);
        }
        fwDosProtection.setOptEnable(this.jCbxDOS.isSelected());

        // port scan
        FwPortScan fwPortScan = this.securitySetting.getOptFwPortScan();
        if (fwPortScan == null) {
            fwPortScan = new FwPortScan();
            this.securitySetting.setOptFwPortScan(fwPortScan);
        }
        fwPortScan.setOptEnable(this.jCbxPortScan.isSelected());

        // anti mac
        FwAntiMacSpoofing macSpoofing = this.securitySetting.getOptFwAntiMacSpoofing();
        if (macSpoofing == null) {
            macSpoofing = new FwAntiMacSpoofing();
            this.securitySetting.setOptFwAntiMacSpoofing(macSpoofing);
        }
        macSpoofing.setOptEnable(this.jCbxAntiMac.isSelected());

        // The active-response section carries both the auto-block flag and the block period, so it
        // receives two values.
        FwActiveResponse fwActiveResponse = this.securitySetting.getOptFwActiveResponse();
        if (fwActiveResponse == null) {
            fwActiveResponse = new FwActiveResponse();
            this.securitySetting.setOptFwActiveResponse(fwActiveResponse);
        }
        // Same effect as passing Boolean.valueOf of the checkbox selection.
        if (this.jCbxAutoBlock.isSelected())
            fwActiveResponse.setOptEnable(Boolean.TRUE);
        else
            fwActiveResponse.setOptEnable(Boolean.FALSE);
        // Long.valueOf throws NumberFormatException for text that is not a number; isValidate
        // rejects such text for non-SB products. Empty text stores the schema default period
        // instead of zero, e.g. "" gives getDefDefaultAbusePeriod() while "300" gives 300.
        String seconds = jTFBlockTime.getText();
        if (!StringUtilities.isEmpty(seconds))
            fwActiveResponse.setOptDefaultAbusePeriod(Long.valueOf(seconds));
        else
            fwActiveResponse.setOptDefaultAbusePeriod(fwActiveResponse.getDefDefaultAbusePeriod());

        // stealth mode browsing
        FwStealthModeBrowsing fwStealth = this.securitySetting.getOptFwStealthModeBrowsing();
        if (fwStealth == null) {

            fwStealth = new FwStealthModeBrowsing();
            this.securitySetting.setOptFwStealthModeBrowsing(fwStealth);

        }
        fwStealth.setOptEnable(this.jCbxStealthMode.isSelected());

        FwOsFingerprintMasq fwFinger = this.securitySetting.getOptFwOsFingerprintMasq();
        if (fwFinger == null) {
            fwFinger = new FwOsFingerprintMasq();
            this.securitySetting.setOptFwOsFingerprintMasq(fwFinger);
        }
        fwFinger.setOptEnable(this.jCbxFingerPrint.isSelected());
    }

    /**
     * Swing treats text that starts with <html> as HTML. This helper runs from field initializers
     * before the constructor body, so it must not read any instance field.
     */
    private String html(String src) {
        return "<html>" + src + "</html>";
    }

    /**
     * The protection section goes above the stealth section; the empty border leaves 5 pixels
     * above and below and 25 pixels left and right.
     */
    private void initialize() {
        setLayout(new VerticalFlowLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 25));
        add(getTrafficSettingPanel());
        add(getStealthSettingSettingPanel());
    }

    /**
     * Builds the protection section. Components are placed by gridy, and the unused row numbers (1
     * to 2, 7 to 8) and the rows skipped for SB products take no space, since GridBagLayout gives
     * a row without components zero height.
     */
    private JPanel getTrafficSettingPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        String denialOfServicesInfo = MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
                "AdvancedSettingPane.InfoDenialOfServices");
        String portScanInfo = MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
                "AdvancedSettingPane.InfoPortscan");
        // The section header stretches across the full width (weight x 1.0, horizontal fill) while
        // the checkboxes below keep their natural size.
        panel.add(new AvTemplatePane(MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
                "AdvancedSettingPanel.title.ProtectionSettings"), null, false), new GridBagConstraints(0, // grid x
                0, // grid y
                1, // grid width
                1, // grid height
                1.0, // weight x
                0.0, // weight y
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(0, 0, 0, 0), // insets
                0, // padx
                0)); // pady

        // The port-scan and DoS checkboxes and their descriptions are added only when the license
        // is not an SB product.
        if (!LicenseObject.getInstance().isSBProduct()) {
            panel.add(jCbxPortScan, new GridBagConstraints(0, // grid x
                    3, // grid y
                    1, // grid width
                    1, // grid height
                    0.0, // weight x
                    0.0, // weight y
                    GridBagConstraints.WEST, // anchor
                    GridBagConstraints.NONE, // fill
                    new Insets(5, 20, 0, 20), // insets
                    0, // padx
                    0)); // pady

            // Descriptions use a 42-pixel left inset against the checkbox's 20, so each text is
            // indented beneath its checkbox.
            panel.add(new DescriptionTextArea(portScanInfo, 2, 40), new GridBagConstraints(0, // grid x
                    4, // grid y
                    1, // grid width
                    1, // grid height
                    1.0, // weight x
                    0.0, // weight y
                    GridBagConstraints.CENTER, // anchor
                    GridBagConstraints.HORIZONTAL, // fill
                    new Insets(0, 42, 0, 20), // insets
                    0, // padx
                    0)); // pady

            panel.add(jCbxDOS, new GridBagConstraints(0, // grid x
                    5, // grid y
                    1, // grid width
                    1, // grid height
                    0.0, // weight x
                    0.0, // weight y
                    GridBagConstraints.WEST, // anchor
                    GridBagConstraints.NONE, // fill
                    new Insets(5, 20, 0, 20), // insets
                    0, // padx
                    0)); // pady

            panel.add(new DescriptionTextArea(denialOfServicesInfo, 1, 40), new GridBagConstraints(0, // grid x
                    6, // grid y
                    1, // grid width
                    1, // grid height
                    1.0, // weight x
                    0.0, // weight y
                    GridBagConstraints.CENTER, // anchor
                    GridBagConstraints.HORIZONTAL, // fill
                    new Insets(0, 42, 0, 20), // insets
                    0, // padx
                    0)); // pady
        }

        // For SB products the two hidden checkboxes start cleared; setValues can still select them
        // later from the loaded setting.
        if (LicenseObject.getInstance().isSBProduct()) {
            jCbxDOS.setSelected(false);
            jCbxPortScan.setSelected(false);

        }

        // Anti-MAC spoofing is shown for every license.
        panel.add(jCbxAntiMac, new GridBagConstraints(0, // grid x
                9, // grid y
                1, // grid width
                1, // grid height
                0.0, // weight x
                0.0, // weight y
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(5, 20, 0, 20), // insets
                0, // padx
                0)); // pady

        panel.add(new DescriptionTextArea(ANTI_MAC_DESC, 1, 40), new GridBagConstraints(0, // grid x
                10, // grid y
                1, // grid width
                1, // grid height
                1.0, // weight x
                0.0, // weight y
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(0, 42, 0, 20), // insets
                0, // padx
                0)); // pady

        // The auto-block checkbox, the block-time label and field, and the listener that ties the
        // field's editability to the checkbox exist only for non-SB products.
        if (!LicenseObject.getInstance().isSBProduct()) {
            panel.add(jCbxAutoBlock, new GridBagConstraints(0, // grid x
                    11, // grid y
                    1, // grid width
                    1, // grid height
                    0.0, // weight x
                    0.0, // weight y
                    GridBagConstraints.WEST, // anchor
                    GridBagConstraints.NONE, // fill
                    new Insets(2, 20, 0, 20), // insets
                    0, // padx
                    0)); // pady

            // An inner panel keeps the label and field on one line. Column 1 is empty and
            // collapses, so the field sits directly right of the label, and gridy 12 only orders
            // cells within this inner panel.
            JPanel blockpanel = new JPanel();
            blockpanel.setLayout(new GridBagLayout());
            blockpanel.add(new JLabel(MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE, "AdvancedSettingPanel.BlockIPForNumberOfSeconds")),
                    new GridBagConstraints(0, // grid x
                            12, // grid y
                            1, // grid width
                            1, // grid height
                            0.0, // weight x
                            0.0, // weight y
                            GridBagConstraints.WEST, // anchor
                            GridBagConstraints.NONE, // fill
                            new Insets(5, 25, 0, 0), // insets
                            0, // padx
                            0)); // pady
            RestrictedPlainDocument integerValues = new RestrictedPlainDocument(6);
            integerValues.setValidator("1234567890", true);
            jTFBlockTime.setDocument(integerValues);
            blockpanel.add(jTFBlockTime, new GridBagConstraints(2, // grid x
                    12, // grid y
                    1, // grid width
                    1, // grid height
                    0.0, // weight x
                    0.0, // weight y
                    GridBagConstraints.WEST, // anchor
                    GridBagConstraints.NONE, // fill
                    new Insets(5, 0, 0, 0), // insets
                    0, // padx
                    0)); // pady

            // (1L << 32) - 1 is 4294967295, the largest unsigned 32-bit value; the shift is done
            // on a long so it does not overflow int. setValues clamps loaded periods to this same
            // upper bound.
            long maxLimit = ((1L << 32) - 1);
            NumberPlainDocument doc = new NumberPlainDocument(1L, maxLimit, true);
            jTFBlockTime.setDocument(doc);
            // ActionListener fires on user clicks but not on setSelected, which is why setValues
            // calls autoBlockChanged itself after loading.
            jCbxAutoBlock.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    autoBlockChanged();
                }
            });

            panel.add(blockpanel, new GridBagConstraints(0, // grid x
                    12, // grid y
                    1, // grid width
                    1, // grid height
                    0.0, // weight x
                    0.0, // weight y
                    GridBagConstraints.WEST, // anchor
                    GridBagConstraints.NONE, // fill
                    new Insets(2, 20, 0, 20), // insets
                    0, // padx
                    0)); // pady
        }

        return panel;
    }

    /**
     * The field is editable only when the checkbox is both enabled and selected; a selected
     * checkbox disabled by setReadOnly gives false.
     */
    private void autoBlockChanged() {
        jTFBlockTime.setEditable(this.jCbxAutoBlock.isEnabled() && this.jCbxAutoBlock.isSelected());
    }

    /**
     * Builds the stealth section: a header, a red caution box, then stealth browsing, anti-IP
     * spoofing and OS fingerprint masquerading, each checkbox followed by its indented
     * description. All of these controls appear for every license.
     */
    private JPanel getStealthSettingSettingPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // The 15-pixel top inset separates this header from the protection section above it.
        panel.add(new AvTemplatePane(MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
                "AdvancedSettingPanel.title.StealthSettings"), null, false), new GridBagConstraints(0, // grid x
                0, // grid y
                1, // grid width
                1, // grid height
                1.0, // weight x
                0.0, // weight y
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(15, 0, 0, 0), // insets
                0, // padx
                0)); // pady

        // The caution box spans the width between 20-pixel side insets, with 5 pixels above and
        // below.
        panel.add(getCautionPanel(STEALTH_MODE_CAUTION, 2, 40), new GridBagConstraints(0, // grid x
                1, // grid y
                1, // grid width
                1, // grid height
                1.0, // weight x
                0.0, // weight y
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 20, 5, 20), // insets
                0, // padx
                0)); // pady

        panel.add(jCbxStealthMode, new GridBagConstraints(0, // grid x
                2, // grid y
                1, // grid width
                1, // grid height
                0.0, // weight x
                0.0, // weight y
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(0, 20, 0, 20), // insets
                0, // padx
                0)); // pady

        panel.add(new DescriptionTextArea(STEALTH_MODE, 2, 40), new GridBagConstraints(0, // grid x
                3, // grid y
                1, // grid width
                1, // grid height
                1.0, // weight x
                0.0, // weight y
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(0, 42, 0, 20), // insets
                0, // padx
                0)); // pady

        panel.add(jCbxAntiIP, new GridBagConstraints(0, // grid x
                4, // grid y
                1, // grid width
                1, // grid height
                0.0, // weight x
                0.0, // weight y
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(5, 20, 0, 20), // insets
                0, // padx
                0)); // pady

        panel.add(new DescriptionTextArea(ANTI_IP, 1, 40), new GridBagConstraints(0, // grid x
                5, // grid y
                1, // grid width
                1, // grid height
                1.0, // weight x
                0.0, // weight y
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(0, 42, 0, 20), // insets
                0, // padx
                0)); // pady

        panel.add(jCbxFingerPrint, new GridBagConstraints(0, // grid x
                6, // grid y
                1, // grid width
                1, // grid height
                0.0, // weight x
                0.0, // weight y
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(5, 20, 0, 20), // insets
                0, // padx
                0)); // pady

        // The bottom inset of 5 leaves a small gap under the last description at the foot of the
        // panel.
        panel.add(new DescriptionTextArea(FINGER_PRINT, 2, 40), new GridBagConstraints(0, // grid x
                7, // grid y
                1, // grid width
                1, // grid height
                1.0, // weight x
                0.0, // weight y
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(0, 42, 5, 20), // insets
                0, // padx
                0)); // pady
        return panel;
    }

    /**
     * Builds a black-bordered box with a red caution label above the given text, sized by rows and
     * cols. As a side effect it assigns jLStealthMode, so each call replaces that field with the
     * newest label.
     */
    private JPanel getCautionPanel(String strText, int rows, int cols) {
        jLStealthMode = new JLabel(MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE,
                "AdvancedSettingPanel.checkbox.StealthModeCaution"));
        jLStealthMode.setForeground(Color.RED);
        // Bold, and one point larger than the label's default font size.
        jLStealthMode.setFont(jLStealthMode.getFont().deriveFont(Font.BOLD, jLStealthMode.getFont().getSize() + 1f));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // The label spans two grid columns while the text sits only in column 0, and both fill
        // horizontally inside 5-pixel side insets.
        panel.add(jLStealthMode, new GridBagConstraints(0, // grid x
                0, // grid y
                2, // grid width
                1, // grid height
                0.0, // weight x
                0.0, // weight y
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(0, 5, 0, 5), // insets
                0, // padx
                0)); // pady

        panel.add(new DescriptionTextArea(strText, rows, cols), new GridBagConstraints(0, // grid x
                1, // grid y
                1, // grid width
                1, // grid height
                1.0, // weight x
                0.0, // weight y
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 5, 0, 5), // insets
                0, // padx
                0)); // pady
        return panel;
    }

    /**
     * Loads each control from securitySetting. A missing section leaves its checkbox cleared; a
     * present section counts as enabled unless its flag is exactly Boolean.FALSE. For example,
     * section null gives false, flag null gives true, TRUE gives true and FALSE gives false. The
     * active-response section is handled differently, as shown below.
     */
    private void setValues() {
        FwAntiIpSpoofing fwAntiIp = this.securitySetting.getOptFwAntiIpSpoofing();
        FwAntiMacSpoofing fwAntiMacSpoofing = this.securitySetting.getOptFwAntiMacSpoofing();
        FwStealthModeBrowsing fwStealthMode = this.securitySetting.getOptFwStealthModeBrowsing();
        FwOsFingerprintMasq fwFingerPrint = this.securitySetting.getOptFwOsFingerprintMasq();
        FwDosProtection fwDosProtection = this.securitySetting.getOptFwDosProtection();
        FwPortScan fwPortScan = this.securitySetting.getOptFwPortScan();
        FwActiveResponse fwActiveResponse = this.securitySetting.getOptFwActiveResponse();

        boolean allowAntiIp = false;
        if (fwAntiIp != null) {
            // !Boolean.FALSE.equals(...) is true for both TRUE and null, so only an explicit FALSE
            // clears the checkbox.
            allowAntiIp = !Boolean.FALSE.equals(fwAntiIp.getOptEnable());
        }
        this.jCbxAntiIP.setSelected(allowAntiIp);

        boolean allowAntiMac = false;
        if (fwAntiMacSpoofing != null) {
            // As with the other sections, a null anti-MAC flag counts as enabled.
            allowAntiMac = !Boolean.FALSE.equals(fwAntiMacSpoofing.getOptEnable());
        }
        this.jCbxAntiMac.setSelected(allowAntiMac);
        // A missing active-response section is created with its schema defaults and stored into
        // the setting, so loading changes securitySetting and the block-time code below always has
        // a section to read.
        if (fwActiveResponse == null) {
            fwActiveResponse = new FwActiveResponse();
            fwActiveResponse.setOptEnable(fwActiveResponse.getDefEnable());
            fwActiveResponse.setOptDefaultAbusePeriod(fwActiveResponse.getDefDefaultAbusePeriod());
            this.securitySetting.setOptFwActiveResponse(fwActiveResponse);
        }
        // A null enable flag on an existing section falls back to the schema default.
        boolean allowAutoBlock = Utility.getBooleanValue(fwActiveResponse.getOptEnable(), fwActiveResponse.getDefEnable());
        this.jCbxAutoBlock.setSelected(allowAutoBlock);
        // Math.abs turns a negative stored period positive before the range check, e.g. -30
        // becomes 30.
        Long blockTime = Math.abs(fwActiveResponse.getOptDefaultAbusePeriod());
        // Clamps to the range the field's document allows: 0 becomes 1, and anything above
        // 4294967295 becomes 4294967295, e.g. 5000000000 becomes 4294967295. The change is
        // reported only on standard output, not to the user.
        if (blockTime == 0 || blockTime > 0xFFFFFFFFL) {
            System.out.print("\nFirewall has block time period set as:" + blockTime.toString() + " seconds, ");
            blockTime = (blockTime == 0) ? 1L : 0xFFFFFFFFL;
            System.out.println(" floored to: " + blockTime.toString() + " seconds.");
        }
        this.jTFBlockTime.setText(blockTime.toString());
        // setSelected above fires no ActionEvent, so the field's editability is synced here
        // explicitly.
        autoBlockChanged();

        boolean stealthMode = false;
        if (fwStealthMode != null) {
            stealthMode = !Boolean.FALSE.equals(fwStealthMode.getOptEnable());
        }
        this.jCbxStealthMode.setSelected(stealthMode);

        boolean fingerPrint = false;
        if (fwFingerPrint != null) {
            fingerPrint = !Boolean.FALSE.equals(fwFingerPrint.getOptEnable());
        }
        this.jCbxFingerPrint.setSelected(fingerPrint);

        boolean denialOfServices = false;
        if (fwDosProtection != null) {
            denialOfServices = !Boolean.FALSE.equals(fwDosProtection.getOptEnable());
        }
        this.jCbxDOS.setSelected(denialOfServices);

        boolean portScan = false;
        if (fwPortScan != null) {
            portScan = !Boolean.FALSE.equals(fwPortScan.getOptEnable());
        }
        this.jCbxPortScan.setSelected(portScan);
    }

    /**
     * Entry point for loading: the setting is stored first because setValues reads it, and this
     * must precede updateSecuritySettings.
     */
    public void setSecuritySetting(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
        setValues();
    }

    /**
     * Disables every control, including those hidden for SB products. Nothing in this class
     * re-enables them, and disabling the field blocks input whatever autoBlockChanged set.
     */
    public void setReadOnly() {
        this.jCbxDOS.setEnabled(false);
        this.jCbxPortScan.setEnabled(false);
        this.jCbxAntiMac.setEnabled(false);
        this.jCbxStealthMode.setEnabled(false);
        this.jCbxAntiIP.setEnabled(false);
        this.jCbxFingerPrint.setEnabled(false);
        this.jCbxAutoBlock.setEnabled(false);
        this.jTFBlockTime.setEnabled(false);
    }

    /**
     * A fixed token that identifies this page to the help system.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_fw_rules_advanced_settings";
    }

    /**
     * Returns true only for a non-blank decimal integer within [min, max]. Null, blank and
     * unparseable text give false. Text beyond int range makes parseInt throw
     * NumberFormatException, which is caught, so "4294967295" gives false.
     */
    private boolean valueInRange(String value, int min, int max) {
        boolean inRange = true;
        int realValue = 0;
        try {
            if (value == null || value.trim().length() == 0)
                inRange = false;
            else {
                realValue = Integer.parseInt(value);
                inRange = (realValue <= max && realValue >= min);
            }
        } catch (Exception e) {
            inRange = false;
        }
        return inRange;
    }

    /**
     * Checks the block time only for non-SB products, where the field is on screen. On failure it
     * shows a modal error dialog that includes the bounds, moves focus to the field and returns
     * false; SB products always return true.
     */
    public boolean isValidate() {
        boolean isValid = true;
        if (!LicenseObject.getInstance().isSBProduct()) {
            if (!valueInRange(jTFBlockTime.getText().trim(), MIN_COUNT, MAX_COUNT)) {
                // The bounds are passed as strings so MessageFormat inserts them as they are,
                // instead of formatting them as locale numbers such as 999,999.
                Object[] obj = {Integer.toString(MIN_COUNT), Integer.toString(MAX_COUNT)};
                String fm = MessageFormat.format(MAX_MIN_COUNT_MSG, obj);
                JOptionPane.showMessageDialog(this, fm,
                        MessageResources.getInstance().getString(FIREWALL_RESOURCE_BUNDLE_DIALOG,
                        "ApplicationDialog.title.Error"), JOptionPane.ERROR_MESSAGE);
                jTFBlockTime.requestFocusInWindow();
                isValid = false;
            }
        }
        return isValid;
    }

}
