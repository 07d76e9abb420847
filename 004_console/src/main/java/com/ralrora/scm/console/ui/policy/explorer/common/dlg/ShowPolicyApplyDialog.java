/*
 * Shows which locations a policy is applied to, in a resizable dialog whose title and heading
 * label both include the policy's name. The constructor sets the title, lays out a label with an
 * icon chosen from the policy's item type above a bordered location panel, centers the dialog and
 * makes it visible. The Cancel button is hidden, so the base dialog's OK button is the only button
 * left. The dialog opens at a fixed 700 by 400 size.
 */
package com.ralrora.scm.console.ui.policy.explorer.common.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationPanel;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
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

public class ShowPolicyApplyDialog extends DialogBase
{
    private static final long serialVersionUID = 1L;

    /**
     * This is the default constructor
     */
    public ShowPolicyApplyDialog(AppliablePolicy p)
    {
        // The title is left empty here and set on the next line, once it has been formatted from
        // the policy name.
        super(Manager.getFrame(), "", true);
        setTitle(getTitle(p.getName()));
        initialize(p);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    public boolean isResizable()
    {
        return true;
    }

    private void initialize(AppliablePolicy p)
    {
        getContentPane().add(getInnerPanel(p), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // This runs after the button panel has been added, so the Cancel button exists but is not
        // shown.
        jBCancel.setVisible(false);

        pack();
        // Overrides the packed size, so the dialog always opens at 700 by 400, whatever the
        // location panel prefers.
        setSize(700, 400);
    }

    private JPanel getInnerPanel(AppliablePolicy p)
    {
        JLabel label = new JLabel(getLabelName(p.getName()), getIcon(p.getItemType()), JLabel.LEADING);
        LocationPanel locPanel = new LocationPanel(p);
        locPanel.setBorder(CustomLookAndFeel.SIMPLE_BORDER);
        // Fills the location panel from the policy before it is laid out.
        locPanel.refresh();

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Row 0 has zero weights and no fill, so the label keeps its preferred size at the left.
        panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 0, 0, 0), 0, 0));
        // Row 1 has weight 1.0 both ways and fills in both directions, so all extra space goes to
        // the location panel; the 10 pixel top inset separates it from the label.
        panel.add(locPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                   GridBagConstraints.BOTH, new Insets(10, 0, 0, 0),
                                                   0, 0));
        return panel;
    }

    private String getTitle(String name)
    {
        Object obj[] = { name };
        String str = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer", "ShowPolicyApplyDialog.title");
        // The policy name fills the {0} slot of the bundle pattern; for example, a pattern "Policy
        // {0}" with the name "Office" gives "Policy Office".
        return MessageFormat.format(str, obj);
    }

    private String getLabelName(String name)
    {
        Object obj[] = { name };
        String str = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer", "ShowPolicyApplyDialog.label");
        return MessageFormat.format(str, obj);
    }

    private Icon getIcon(int itemType)
    {
        String iconName;

        // Four item types each get their own icon, and every other value falls back to the
        // firewall icon, so the label always has an icon name.
        switch (itemType)
        {
        case 63:
            iconName = "os_protection.gif";
            break;

        case 65:
            iconName = "intrusion_prevention.gif";
            break;

        case 56:
            iconName = "host_integrity.gif";
            break;

        case 60:
            iconName = "policy_manager_list.png";
            break;

        default:
            iconName = "firewall_policy.gif";
            break;
        }

        // The icon file is looked up as a resource relative to the ConsoleMain class.
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource(iconName)));
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_endpoint_security_manager_list_show_applied_groups_locations";
    }
}
