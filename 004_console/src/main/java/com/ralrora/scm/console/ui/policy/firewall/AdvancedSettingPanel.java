/*
 * A Swing panel for editing the advanced firewall options of a SecuritySetting: DoS protection,
 * port scan detection, anti-MAC and anti-IP spoofing, automatic blocking of offending IPs for a
 * set number of seconds, stealth-mode browsing and OS fingerprint masquerading. Calls must come in
 * a set order. The constructor builds the two stacked sections, and setSecuritySetting stores the
 * shared settings object and loads the controls through setValues. isValidate checks the block
 * time, and updateSecuritySettings then writes every control back into that same object, creating
 * any missing sub-object. When the license reports an SB product, the DoS, port scan and
 * auto-block controls are left out of the layout.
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
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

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

public class AdvancedSettingPanel extends JPanel  implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    /**
     * These labels and descriptions are looked up once, when the class is initialised, so they
     * hold whatever MessageResources returned at that moment.
     */
    private static final String ANTI_IP = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.InfoAgentPreventsSpoofing");

    private static final String ANTI_MAC_DESC = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.AntiMACDescription");

    private static final String STEALTH_MODE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.InfoStealthMode");

    private static final String STEALTH_MODE_CAUTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.StealthSettings.caution");

    private static final String FINGER_PRINT = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.InfoFingerPrint");

    /**
     * Denial of Service Protection
     */
    protected JCheckBox jcbxDenOfServ = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.checkbox.EnableDoSChecking"));

    /**
     * Port scan detection
     */
    protected JCheckBox jcbxPortScan = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.checkbox.EnablePortscan"));

    /**
     * Anti-MAC Spoofing
     */
    protected JCheckBox jcbxAntiMac = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.checkbox.EnableAntiMACSpoofing"));

    /**
     * Automatic dynamic firewall policy change based on suspicious activity
     */
    protected final JCheckBox jcbxAutoBlock = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.checkbox.EnableAutoBlockingViolatorsIP"));

    /**
     * Enabled Stealth mode browsing
     */
    private JCheckBox jCbxStealthMode = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.checkbox.EnableStealthModeBrowsing"));

    /**
     * Enabled Anti IP Spoofing
     */
    private JCheckBox jCbxAntiIP = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.checkbox.EnableAntiIPSpoofing"));

    /**
     * Enabled OS Fingerprint masquerading
     */
    private JCheckBox jCbxFingerPrint = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.checkbox.EnableOSFingerprintMasquerading"));

    /**
     * Created and styled inside getCautionPanel, so it stays null until the stealth section has
     * been built.
     */
    private JLabel jLStealthMode;

    /**
     * Holds the block time in seconds as text. setValues fills it, isValidate range-checks it, and
     * updateSecuritySettings parses it into the active-response abuse period.
     */
    protected final JTextField jTFBlockTime = new JTextField(10);

    /**
     * Null until setSecuritySetting runs; setValues and updateSecuritySettings dereference it
     * directly, so calling either earlier throws NullPointerException. The object is changed in
     * place, not copied.
     */
    protected SecuritySetting securitySetting;

    /**
     * These bounds are used only by isValidate. The field's document in getTrafficSettingPanel is
     * built with 1 and 4294967295 instead.
     */
    private static final int MIN_COUNT = 1;
    private static final int MAX_COUNT = 999999;

    private static final String MAX_MIN_COUNT_MSG =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.MaxMinCountMsg");



    /**
     * Only builds the controls; every checkbox starts unselected and the field starts empty until
     * setSecuritySetting loads real values.
     */
    public AdvancedSettingPanel() {
        initialize();
    }

    /**
     * Copies the on-screen state into securitySetting. Each firewall sub-object is fetched and, if
     * absent, created and attached before its enable flag is set, so afterwards all seven
     * sub-objects exist.
     */
    public void updateSecuritySettings() {
        FwAntiIpSpoofing ipspoofing = this.securitySetting.getOptFwAntiIpSpoofing();
        if (ipspoofing == null) {
            ipspoofing = new FwAntiIpSpoofing();
            this.securitySetting.setOptFwAntiIpSpoofing(ipspoofing);
        }
        ipspoofing.setOptEnable(this.jCbxAntiIP.isSelected());

        FwDosProtection fwDosProtection = this.securitySetting.getOptFwDosProtection();
        if (fwDosProtection == null) {
            fwDosProtection = new FwDosProtection();
            this.securitySetting.setOptFwDosProtection(fwDosProtection);
        }
        fwDosProtection.setOptEnable(this.jcbxDenOfServ.isSelected());

        FwPortScan fwPortScan = this.securitySetting.getOptFwPortScan();
        if (fwPortScan == null) {
            fwPortScan = new FwPortScan();
            this.securitySetting.setOptFwPortScan(fwPortScan);
        }
        fwPortScan.setOptEnable(this.jcbxPortScan.isSelected());

        FwAntiMacSpoofing macSpoofing = this.securitySetting.getOptFwAntiMacSpoofing();
        if (macSpoofing == null) {
            macSpoofing = new FwAntiMacSpoofing();
            this.securitySetting.setOptFwAntiMacSpoofing(macSpoofing);
        }
        macSpoofing.setOptEnable(this.jcbxAntiMac.isSelected());

        FwActiveResponse fwActiveResponse = this.securitySetting.getOptFwActiveResponse();
        if (fwActiveResponse == null) {
            fwActiveResponse = new FwActiveResponse();
            this.securitySetting.setOptFwActiveResponse(fwActiveResponse);
        }

        // The flag is written as an explicit Boolean.TRUE or Boolean.FALSE, never left null, so
        // setValues reads back exactly what the checkbox showed.
        if(this.jcbxAutoBlock.isSelected()){
            fwActiveResponse.setOptEnable(Boolean.TRUE);
        }else{
            fwActiveResponse.setOptEnable(Boolean.FALSE);
        }

        // The text is read even when the field is hidden or not editable, so the value loaded by
        // setValues is written back unchanged in those cases.
        final String seconds = this.jTFBlockTime.getText();
        if(!StringUtilities.isEmpty(seconds)){
            // Long.valueOf throws NumberFormatException if the text is not a plain decimal long;
            // the exception propagates out of this method after earlier sub-objects have already
            // been updated.
            fwActiveResponse.setOptDefaultAbusePeriod(Long.valueOf(seconds));
        }else{
            // An empty field falls back to the schema default rather than leaving the previous
            // period in place.
            fwActiveResponse.setOptDefaultAbusePeriod(fwActiveResponse.getDefDefaultAbusePeriod());
        }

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
     * The constructor calls this overridable method, so an override runs before the subclass's own
     * field initialisers. The checkboxes are bolded before they are added to the sections.
     */
    protected void initialize() {
        UIFontUtilities.setBoldFont(jcbxDenOfServ);
        UIFontUtilities.setBoldFont(jcbxPortScan);
        UIFontUtilities.setBoldFont(jcbxAntiMac);
        UIFontUtilities.setBoldFont(jcbxAutoBlock);
        UIFontUtilities.setBoldFont(jCbxStealthMode);
        UIFontUtilities.setBoldFont(jCbxAntiIP);
        UIFontUtilities.setBoldFont(jCbxFingerPrint);

        // VerticalFlowLayout stacks the protection section above the stealth section in the order
        // they are added.
        this.setLayout(new VerticalFlowLayout(0,0));
        this.setBorder(BorderFactory.createEmptyBorder(5,25,5,0));
        this.add(getTrafficSettingPanel());
        this.add(getStealthSettingSettingPanel());
    }


    /**
     * Builds the protection section in one GridBagLayout column. The gaps in gridy values (0, 3–6,
     * 9–12) are harmless, because empty rows collapse to zero height.
     */
    protected JPanel getTrafficSettingPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        final String denialOfServicesInfo = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPane.InfoDenialOfServices");
        final String portScanInfo = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPane.InfoPortscan");

        panel.add(new AvTemplatePane(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.title.ProtectionSettings"),
                null, false), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // For SB products the port scan and DoS controls are never added, but the checkbox objects
        // still exist and are still read by updateSecuritySettings.
        if(!LicenseObject.getInstance().isSBProduct()) {


            panel.add(this.jcbxPortScan, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 20), 0, 0));
            panel.add(new DescriptionTextArea(portScanInfo, 2, 40), new GridBagConstraints(0, 4, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0, 20), 0, 0));
            panel.add(this.jcbxDenOfServ, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 20), 0, 0));
            panel.add(new DescriptionTextArea(denialOfServicesInfo, 1, 40), new GridBagConstraints(0, 6, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0, 20), 0, 0));

        }
        // This clears the two hidden checkboxes only at build time; a later setValues call selects
        // them again from the stored settings.
        if(LicenseObject.getInstance().isSBProduct()) {
            this.jcbxDenOfServ.setSelected(false);
            this.jcbxPortScan.setSelected(false);
        }

        panel.add(this.jcbxAntiMac, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 20), 0, 0));
        panel.add(new DescriptionTextArea(ANTI_MAC_DESC, 1, 40), new GridBagConstraints(0, 10, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0, 20), 0, 0));

        // The auto-block checkbox and block-time field are also SB-dependent. For SB products the
        // field never gets a listener or number document, but it still holds the text setValues
        // puts in it.
        if(!LicenseObject.getInstance().isSBProduct()){
            panel.add(this.jcbxAutoBlock, new GridBagConstraints(0, 11, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 20, 0, 20), 0, 0));


            JPanel blockpanel = new JPanel();
            blockpanel.setLayout(new GridBagLayout());
            // blockpanel has its own GridBagLayout, so the gridy of 12 here only positions the
            // label and field within that small panel: the label sits in column 0 and the field in
            // column 2.
            blockpanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.BlockIPForNumberOfSeconds")), new GridBagConstraints(0, 12, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0,
                                                                                                                  0));

            final RestrictedPlainDocument integerValues = new RestrictedPlainDocument(6);
            integerValues.setValidator("1234567890", true);
            this.jTFBlockTime.setDocument(integerValues);
            blockpanel.add(this.jTFBlockTime, new GridBagConstraints(2, 12, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            long maxLimit = 4294967295L;
            // NumberPlainDocument is built with bounds 1 and maxLimit; this is the document left
            // on the field, replacing the one installed just above.
            NumberPlainDocument doc = new NumberPlainDocument(1L, maxLimit, true);
            this.jTFBlockTime.setDocument(doc);
            // Toggling the checkbox re-evaluates whether the block-time field can be edited.
            this.jcbxAutoBlock.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent action) {
                    autoBlockChanged();
                }
            });
            panel.add(blockpanel, new GridBagConstraints(0, 12, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 20, 0, 20), 0, 0));
        }

        return panel;
    }

    /**
     * The field is editable only while the checkbox is both enabled and selected. For example,
     * after setReadOnly disables the checkbox, the next call makes the field non-editable even if
     * the box is ticked.
     */
    protected void autoBlockChanged() {
        jTFBlockTime.setEditable(jcbxAutoBlock.isEnabled() && jcbxAutoBlock.isSelected());
    }

    /**
     * Builds the stealth section: a caution box at the top, then three checkbox-plus-description
     * pairs for stealth mode, anti-IP and fingerprint masquerading. Unlike the protection section,
     * none of these depend on the license.
     */
    private JPanel getStealthSettingSettingPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new AvTemplatePane(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.title.StealthSettings"),
                null, false), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));

        // The caution box spans the section width with a 20-pixel side inset, matching the
        // checkboxes below it.
        panel.add(getCautionPanel(STEALTH_MODE_CAUTION, 2, 40), new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 5, 20), 0, 0));
        panel.add(this.jCbxStealthMode, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 20), 0, 0));
        panel.add(new DescriptionTextArea(STEALTH_MODE, 2, 40), new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0, 20), 0, 0));
        panel.add(this.jCbxAntiIP, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 20), 0, 0));
        panel.add(new DescriptionTextArea(ANTI_IP, 1, 40), new GridBagConstraints(0, 5, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0, 20), 0, 0));
        panel.add(this.jCbxFingerPrint, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 20), 0, 0));
        panel.add(new DescriptionTextArea(FINGER_PRINT, 2, 40), new GridBagConstraints(0, 7, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 42, 5, 20), 0, 0));

        return panel;
    }

    /**
     * Returns a bordered box with a red heading above a description of the given size. The heading
     * spans two grid columns, and the text fills the first column.
     */
    private JPanel getCautionPanel(String strText, int rows, int cols) {

        // Each call replaces the jLStealthMode field, so the field refers to the label from the
        // most recent caution box.
        jLStealthMode = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "AdvancedSettingPanel.checkbox.StealthModeCaution"));
        jLStealthMode.setForeground(UIColorUtilities.ERROR_FOREGROUND);
        jLStealthMode.setFont(UIFontUtilities.SUBTITLE_FONT);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(CustomLookAndFeel.SIMPLE_BORDER);
        panel.add(jLStealthMode, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0,0));
        panel.add(new DescriptionTextArea(strText, rows, cols), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        return panel;
    }

    /**
     * Loads the controls from securitySetting. For the six plain features, a missing sub-object
     * shows as unselected, while a present one shows as selected unless its flag is exactly FALSE.
     * A present sub-object with a null flag therefore counts as enabled.
     */
    protected void setValues() {
        FwAntiIpSpoofing fwAntiIp                   = this.securitySetting.getOptFwAntiIpSpoofing();
        FwAntiMacSpoofing fwAntiMacSpoofing         = this.securitySetting.getOptFwAntiMacSpoofing();
        FwStealthModeBrowsing fwStealthMode         = this.securitySetting.getOptFwStealthModeBrowsing();
        FwOsFingerprintMasq fwFingerPrint           = this.securitySetting.getOptFwOsFingerprintMasq();
        FwDosProtection fwDosProtection             = this.securitySetting.getOptFwDosProtection();
        FwPortScan fwPortScan                       = this.securitySetting.getOptFwPortScan();

        FwActiveResponse fwActiveResponse           = this.securitySetting.getOptFwActiveResponse();

        boolean allowAntiIp = false;
        if (fwAntiIp != null ) {
            allowAntiIp = !Boolean.FALSE.equals(fwAntiIp.getOptEnable());
        }

        this.jCbxAntiIP.setSelected(allowAntiIp);

        boolean allowAntiMac = false;
        if(fwAntiMacSpoofing != null){
            allowAntiMac = !Boolean.FALSE.equals(fwAntiMacSpoofing.getOptEnable());
        }
        this.jcbxAntiMac.setSelected(allowAntiMac);

        // A missing active-response object is created from schema defaults and attached here, so
        // merely loading the panel can change securitySetting.
        if(fwActiveResponse == null){
            fwActiveResponse = new FwActiveResponse();
            fwActiveResponse.setOptEnable(fwActiveResponse.getDefEnable());
            fwActiveResponse.setOptDefaultAbusePeriod(fwActiveResponse.getDefDefaultAbusePeriod());
            this.securitySetting.setOptFwActiveResponse(fwActiveResponse);
        }

        // The checkbox state comes from Utility.getBooleanValue, given the stored flag and the
        // schema default flag.
        boolean allowAutoBlock = Utility.getBooleanValue(fwActiveResponse.getOptEnable(), fwActiveResponse.getDefEnable());
        this.jcbxAutoBlock.setSelected(allowAutoBlock);

        // The stored period is used when set, otherwise the default, and Math.abs drops a minus
        // sign, so −30 becomes 30. If both values are null, unboxing throws NullPointerException.
        // The long result from Math.abs is boxed back into a Long.
        Long blockTime = Math.abs((fwActiveResponse.getOptDefaultAbusePeriod() == null? fwActiveResponse.getDefDefaultAbusePeriod(): fwActiveResponse.getOptDefaultAbusePeriod()));
        // A zero block time is raised to 1; anything above 4294967295 is capped to that supported maximum
        if(blockTime.longValue() == 0 || blockTime > 4294967295L){
        System.out.print("\nFirewall has block time period set as:" + blockTime.toString() + " seconds, ");
        blockTime = blockTime.longValue() == 0 ? 1L : 4294967295L;
        System.out.println(" floored to: " + blockTime.toString() + " seconds.");
        }
        // The adjusted value is written only to the field, not to securitySetting; it reaches the
        // settings on the next updateSecuritySettings call.
        this.jTFBlockTime.setText(blockTime.toString()) ;

        // Runs after the checkbox is set, so the field's editability matches the loaded state
        // without waiting for a user click.
        autoBlockChanged();

        boolean stealthMode = false;
        if(fwStealthMode != null){
            stealthMode = !Boolean.FALSE.equals(fwStealthMode.getOptEnable());
        }
        this.jCbxStealthMode.setSelected(stealthMode);

        boolean fingerPrint = false;
        if(fwFingerPrint != null){
            fingerPrint = !Boolean.FALSE.equals(fwFingerPrint.getOptEnable());
        }
        this.jCbxFingerPrint.setSelected(fingerPrint);

        boolean denialOfServices = false;
        if(fwDosProtection != null){
            denialOfServices = !Boolean.FALSE.equals(fwDosProtection.getOptEnable());
        }
        this.jcbxDenOfServ.setSelected(denialOfServices);

        boolean portScan = false;
        if(fwPortScan != null){
            portScan = !Boolean.FALSE.equals(fwPortScan.getOptEnable());
        }
        this.jcbxPortScan.setSelected(portScan);
    }


    /**
     * This is the entry point for loading: it replaces the shared settings reference and
     * immediately refreshes every control from it.
     */
    public void setSecuritySetting(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
        setValues();
    }

    /**
     * Disables every control, the block-time field included, regardless of license; the stored
     * values are left untouched.
     */
    public void setReadOnly() {
        this.jcbxDenOfServ.setEnabled(false);
        this.jcbxPortScan.setEnabled(false);
        this.jcbxAntiMac.setEnabled(false);
        this.jCbxStealthMode.setEnabled(false);
        this.jCbxAntiIP.setEnabled(false);
        this.jCbxFingerPrint.setEnabled(false);
        this.jcbxAutoBlock.setEnabled(false);
        this.jTFBlockTime.setEnabled(false);
    }


    /**
     * Fixed key that the help system uses to open the page for this panel.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_fw_rules_advanced_settings";
    }

    /**
     * Returns true only for non-blank text that parses as an int within min..max inclusive. For
     * example, "30" passes, while "0", "1000000" and "abc" fail. "4294967295" overflows int, so
     * parseInt throws and the catch returns false.
     */
    private boolean valueInRange(String value, final int min, final int max) {
        boolean inRange = true;
        int realValue = 0;

        try {
            if ((value != null) && (value.trim().length() != 0)) {
                realValue = Integer.parseInt(value);
                inRange = (realValue <= max) && (realValue >= min);
            } else {
                inRange = false;
            }
        } catch (Exception ex) {
             inRange = false;
        }

        return inRange;
    }



    /**
     * Checks only the block time, and only when the auto-block controls are shown, so SB products
     * always pass.
     */
    public boolean isValidate(){
        boolean isValid = true;

        if(!LicenseObject.getInstance().isSBProduct()){
            // The text is trimmed before parsing, so " 60 " passes, yet updateSecuritySettings
            // later parses the untrimmed text.
            if(!valueInRange(this.jTFBlockTime.getText().trim(), MIN_COUNT, MAX_COUNT)){
                // The bounds are passed to MessageFormat as strings, so they appear without locale
                // grouping; 999999 shows as "999999", not "999,999".
                Object[] obj = { Integer.toString(MIN_COUNT), Integer.toString(MAX_COUNT) };
                String fm = MessageFormat.format(MAX_MIN_COUNT_MSG, obj);
               // The error dialog is modal and takes its title from the firewall dialog bundle,
               // not the panel's own bundle.
               JOptionPane.showMessageDialog(this, fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.title.Error"),
                                             JOptionPane.ERROR_MESSAGE);

                // Focus returns to the field so the user can correct it straight away; the caller
                // learns of the failure only through the false return value.
                this.jTFBlockTime.requestFocusInWindow();
                isValid = false;
             }
        }
        return isValid;
    }

}
