/*
 * Shows two checkboxes that turn smart DHCP and smart DNS traffic filtering on or off within a
 * SecuritySetting, each with a description text below it. setSecuritySetting stores the setting
 * and loads the checkboxes. updateSecuritySettings later writes the checkbox states onto the
 * element objects cached at load time, creating them if they were absent, and stores them in the
 * setting. The panel also reports a fixed token for context-sensitive help.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.schema.FwSmartDhcp;
import com.ralrora.scm.common.configobject.schema.FwSmartDns;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MacSmartTrafficFilterPanel extends JPanel implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;

    private JCheckBox jcbxDhcp = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
    																"SmartTrafficFilterPanel.checkbox.EnableSmartDHCP"));
    private JCheckBox jcbxDns = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
    																"SmartTrafficFilterPanel.checkbox.EnableSmartDNS"));

    /**
     * Assigned only by setSecuritySetting; updateSecuritySettings dereferences it, so
     * setSecuritySetting must be called first or a NullPointerException follows.
     */
    private SecuritySetting securitySetting;
    /**
     * Elements cached by setValues; null when the setting had none, which updateSecuritySettings
     * takes as the cue to create one.
     */
    private FwSmartDhcp fwSamrtDhcp;
    private FwSmartDns fwSmartDns;

    public MacSmartTrafficFilterPanel()
    {
        super();
        initialize();
    }

    private void initialize()
    {
        UIFontUtilities.setBoldFont(jcbxDhcp);
        UIFontUtilities.setBoldFont(jcbxDns);

        this.setLayout(new VerticalFlowLayout(0,0));
        this.setBorder(BorderFactory.createEmptyBorder(0, 25, 5, 0));

        this.add(this.getInnerPanel());

    }

    /**
     * Five GridBag rows: the section title spans the full width (gridwidth 0 is
     * GridBagConstraints.REMAINDER), each checkbox is indented 20 pixels and its two-row,
     * 40-column description 42 pixels, and 10 pixels above the DNS checkbox separate the two
     * groups.
     */
    private JPanel getInnerPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new AvTemplatePane(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
                                                                        "SmartTrafficFilterPanel.title.AllowedTrafficProtocols"),  null, false),
                    new GridBagConstraints(0, 0, 0, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(15, 0, 0, 0), 0, 0));

        panel.add(jcbxDhcp, new GridBagConstraints(0, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(0, 20, 0, 0), 0, 0));
        panel.add(new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
                                                                                "SmartTrafficFilterPanel.DHCPDescription"), 2, 40),
                                                new GridBagConstraints(0, 2, 2, 1, 1d, 0d, GridBagConstraints.CENTER,
                                                        GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0, 20), 0, 0));

        panel.add(jcbxDns, new GridBagConstraints(0, 3, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(10, 20, 0, 0), 0, 0));
        panel.add(new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
                                                                                "SmartTrafficFilterPanel.DNSDescription"), 2, 40),
                                                new GridBagConstraints(0, 4, 2, 1, 1d, 0d, GridBagConstraints.CENTER,
                                                        GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0, 20), 0, 0));
        return panel;
    }

    public void setSecuritySetting(SecuritySetting securitySetting)
    {
        this.securitySetting = securitySetting;
        setValues();
    }

    private void setValues()
    {
        fwSamrtDhcp = securitySetting.getOptFwSmartDhcp();
        fwSmartDns = securitySetting.getOptFwSmartDns();

        // A missing element shows unchecked, while an element with a null enable flag falls back
        // to its default, unlike the advanced panel, which treats a null flag as enabled.
        jcbxDhcp.setSelected((fwSamrtDhcp == null) ? false :
                             ((fwSamrtDhcp.getOptEnable() == null) ? fwSamrtDhcp.getDefEnable() : fwSamrtDhcp.getOptEnable()));

        jcbxDns.setSelected((fwSmartDns == null) ? false :
                            ((fwSmartDns.getOptEnable() == null) ? fwSmartDns.getDefEnable() : fwSmartDns.getOptEnable()));
    }

    public void setReadOnly()
    {
        jcbxDhcp.setEnabled(false);
        jcbxDns.setEnabled(false);
    }


    public void updateSecuritySettings()
    {
        // The cached element is reused, so edits land on the object read at load time, and it is
        // set back on the setting in case it was newly created.
        if (fwSamrtDhcp == null)
            fwSamrtDhcp = new FwSmartDhcp();
        fwSamrtDhcp.setOptEnable(jcbxDhcp.isSelected());
        securitySetting.setOptFwSmartDhcp(fwSamrtDhcp);

        if (fwSmartDns == null)
            fwSmartDns = new FwSmartDns();
        fwSmartDns.setOptEnable(jcbxDns.isSelected());
        securitySetting.setOptFwSmartDns(fwSmartDns);
    }

    /**
     * A fixed token names this page for context help.
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_fw_rules_smart_traffic_filter";
    }
}
