/*
 * Shows where an AppliablePolicy is applied. The dialog puts a heading label, built from the
 * policy name with an icon chosen by its item type, above a bordered LocationPanel for that
 * policy. The constructor builds the title, fills the content, centers the dialog and then shows
 * it, so a caller only creates it. The cancel button from the base button panel is hidden, and the
 * window can be resized.
 */
package com.ralrora.scm.console.ui.policy.explorer.common.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationPanel;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ShowPolicyApplyDialog extends DialogBase {

    private static final long serialVersionUID = 1L;

    public ShowPolicyApplyDialog(AppliablePolicy policy) {
        // The title is passed empty to the base constructor and set right after, once the policy
        // name has been formatted into it.
        super(Manager.getFrame(), "", true);
        setTitle(getTitle(policy.getName()));
        initialize(policy);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    private void initialize(AppliablePolicy policy) {
        getContentPane().add(getInnerPanel(policy), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        jBCancel.setVisible(false);
        pack();
        // The fixed 700 by 400 size set after pack replaces the packed size.
        setSize(700, 400);
    }

    private JPanel getInnerPanel(AppliablePolicy policy) {
        JLabel label = new JLabel(getLabelName(policy.getName()),
                getIcon(policy.getItemType()), SwingConstants.LEADING);
        LocationPanel locPanel = new LocationPanel(policy);
        locPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // refresh runs here so the location panel has its data before the dialog is packed and
        // shown.
        locPanel.refresh();

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
                0), 0, 0));
        // The location panel sits in row 1 with weights 1 and 1 and BOTH fill, so it takes all
        // extra space when the dialog is resized. The label in row 0 keeps its preferred size at
        // the west edge.
        panel.add(locPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,
                0, 0, 0), 0, 0));

        return panel;
    }

    private String getTitle(String name) {
        Object[] obj = { name };
        String str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "ShowPolicyApplyDialog.title");
        // The name fills the {0} placeholder of the localized pattern; for example, a pattern
        // "Applied: {0}" with the name "Office" gives "Applied: Office".
        return MessageFormat.format(str, obj);
    }

    private String getLabelName(String name) {
        Object[] obj = { name };
        String str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "ShowPolicyApplyDialog.label");
        return MessageFormat.format(str, obj);
    }

    private Icon getIcon(int itemType) {
        String iconName = "firewall_policy.gif";

        // item types are the policy object type codes
        switch (itemType) {
        case 56:
            iconName = "host_integrity.gif";
            break;
        case 60:
            iconName = "policy_manager_list.gif";
            break;
        case 63:
            iconName = "os_protection.gif";
            break;
        case 65:
            iconName = "intrusion_prevention.gif";
            break;
        }
        return new javax.swing.ImageIcon(Toolkit.getDefaultToolkit().getImage(
                ConsoleMain.class.getResource(iconName)));
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_endpoint_security_manager_list_show_applied_groups_locations";
    }
}
