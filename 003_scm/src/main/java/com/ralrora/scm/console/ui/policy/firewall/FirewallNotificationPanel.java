/*
 * Builds and backs the notification section of a firewall policy editor. It shows a checkbox for
 * notifying about blocked applications and, unless the license is an SB product, a checkbox for
 * the ask-application prompt, each paired with a button that opens a dialog for extra text.
 * setPolicy loads a policy's SecuritySetting into the checkboxes and two cached strings, and
 * getSecuritySetting writes the current state back into that same object. Getters create each
 * component lazily, so the layout, listeners and policy methods all share one instance of each.
 * setPolicy must run before getSecuritySetting, which dereferences the stored setting.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.schema.AskAppPrompt;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.LocalAppBlockingNotification;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.AdditionalTextDialog;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FirewallNotificationPanel {
    private JPanel notificationPanel;
    private AlwaysEnabledButton blockedTextButton;
    private AlwaysEnabledButton askTextButton;
    private JCheckBox enableBlockedNotificationCheck;
    private JCheckBox addAditionalTextCheck;
    /**
     * Text last loaded from the policy or accepted in the dialog; while null, getAppPrompt leaves
     * the model's existing additional text untouched.
     */
    private String appPromptString;
    private String blockAppString;
    /**
     * Either the setting's own prompt object, stored by setPolicy, or one created on demand by
     * getAppPrompt.
     */
    private AskAppPrompt appPrompt;
    private LocalAppBlockingNotification blockAppNotification;
    /**
     * Set only by setPolicy and later mutated and returned by getSecuritySetting.
     */
    private SecuritySetting securitySetting;


    /**
     * Builds the panel on the first call and returns the same instance afterwards.
     */
    JPanel getFirewallNotificationPanel() {
        if (notificationPanel == null)
            notificationPanel = getNotificationPanel();
        return notificationPanel;
    }

    /**
     * Lays out a two-column grid: row 0 is the header spanning both columns, row 1 the
     * blocked-notification checkbox, row 2 a label plus its text button, and row 3 the ask
     * checkbox plus its button. It also assigns notificationPanel directly, so the caller's
     * assignment stores the same object.
     */
    private JPanel getNotificationPanel() {
        String notif = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.notifications");
        String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.notifiDescription");
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new AvTemplatePane(notif, desc),
                new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

        panel.add(getBlockedApplicationNotificationCheck(),
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(20, 40, 0, 0), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.label.AddAdditionalText")),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 70, 0, 20), 0, 0));

        panel.add(getBlockedApplicationTextButton(),
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 20, 0, 20), 0, 0));

        // the ask-application prompt option is not offered for SB products
        if(!LicenseObject.getInstance().isSBProduct()){
            // When this block is skipped, the ask checkbox and button are still created by
            // setPolicy and setReadOnly, just never shown, and getSecuritySetting still writes
            // their state.
            panel.add(getAskApplicationTextCheck(),
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(20, 40, 0, 0), 0, 0));

            panel.add(getAskApplicationTextButton(),
                    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(20, 20, 0, 20), 0, 0));
        }

        // Placing the grid at NORTH of a BorderLayout keeps it pinned to the top instead of being
        // stretched to the container's height.
        notificationPanel = new JPanel(new BorderLayout());
        notificationPanel.setName("sesm_policies_dialog_fw_rules_notifications");
        panel.setName("sesm_policies_dialog_fw_rules_notifications");
        notificationPanel.add(panel, BorderLayout.NORTH);

        return notificationPanel;
    }

    private JCheckBox getBlockedApplicationNotificationCheck() {
        if (enableBlockedNotificationCheck == null) {
            enableBlockedNotificationCheck = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.checkbox.NotifyAppsBlocked"));
            // Fires on any change to the checkbox model, including its enabled flag. The button is
            // enabled only while the checkbox is both enabled and selected, so disabling the
            // checkbox also disables the button.
            enableBlockedNotificationCheck.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    getBlockedApplicationTextButton().setEnabled(enableBlockedNotificationCheck.isEnabled() && enableBlockedNotificationCheck.isSelected());
                }
            });
        }
        return enableBlockedNotificationCheck;
    }

    private JButton getBlockedApplicationTextButton() {
        if (blockedTextButton == null) {
            blockedTextButton = new AlwaysEnabledButton(UIText.get(4616));
            // Starts disabled; it becomes usable only once the checkbox is selected and its
            // listener fires.
            blockedTextButton.setEnabled(false);
            blockedTextButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The dialog opens with the current text. blockAppString is replaced only when
                    // the user confirms, so cancelling keeps the earlier value.
                    AdditionalTextDialog dlg = new AdditionalTextDialog(
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.EnterAdditionalText"), blockAppString);
                    ReadOnlyUtils.disableDialogIfNeeded(blockedTextButton, dlg);
                    if (dlg.isOk())
                        blockAppString = dlg.getAdditionalText();
                    dlg.dispose();
                }
            });
        }
        return blockedTextButton;
    }


    private JCheckBox getAskApplicationTextCheck() {
        if (addAditionalTextCheck == null) {
            addAditionalTextCheck = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.checkbox.AddAdditionalText"));
            addAditionalTextCheck.setBounds(0, 50, 300, 20);
            addAditionalTextCheck.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Mirrors the blocked-notification listener: the ask text button follows this
                    // checkbox's enabled and selected states.
                    getAskApplicationTextButton().setEnabled(addAditionalTextCheck.isEnabled() && addAditionalTextCheck.isSelected());
                }
            });
        }
        return addAditionalTextCheck;

    }

    private JButton getAskApplicationTextButton() {
        if (askTextButton == null) {
            askTextButton = new AlwaysEnabledButton(UIText.get(4616));
            askTextButton.setEnabled(false);
            askTextButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AdditionalTextDialog dlg = new AdditionalTextDialog(
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.EnterAdditionalText"), appPromptString);
                    ReadOnlyUtils.disableDialogIfNeeded(askTextButton, dlg);
                    if (dlg.isOk())
                        appPromptString = dlg.getAdditionalText();
                    dlg.dispose();
                }
            });
        }
        return askTextButton;
    }

    /**
     * Calling the getters creates any missing component, so this works even before the panel has
     * been built.
     */
    public void setReadOnly() {
        getBlockedApplicationNotificationCheck().setEnabled(false);
        getBlockedApplicationTextButton().setEnabled(false);
        getAskApplicationTextCheck().setEnabled(false);
        getAskApplicationTextButton().setEnabled(false);
    }


    /**
     * The enable flag is always copied from the checkbox, but the text is written only when a
     * string exists. For example, with no policy text and no dialog edit, the object's current
     * text is kept.
     */
    private AskAppPrompt getAppPrompt() {
        if (appPrompt == null)
            appPrompt = new AskAppPrompt();
        appPrompt.setOptEnable(getAskApplicationTextCheck().isSelected());
        if (appPromptString != null)
            appPrompt.setOptAdditionalText(appPromptString);
        return appPrompt;
    }

    private LocalAppBlockingNotification getBlockedApplicationNotification() {
        if (blockAppNotification == null)
            blockAppNotification = new LocalAppBlockingNotification();
        // Uses the same rule as getAppPrompt: the flag is always refreshed, and the text only when
        // blockAppString is not null.
        blockAppNotification.setOptEnable(getBlockedApplicationNotificationCheck().isSelected());
        if (blockAppString != null)
            blockAppNotification.setOptAdditionalText(blockAppString);
        return blockAppNotification;
    }

    /**
     * Unlike the listeners, this ignores whether the checkbox is enabled and touches only buttons
     * that already exist. In every creation path shown, each checkbox is created before its
     * button, so the checkbox read here is present.
     */
    protected void resetDisabledItem() {
        if (blockedTextButton != null)
            blockedTextButton.setEnabled(enableBlockedNotificationCheck.isSelected());
        if (askTextButton != null)
            askTextButton.setEnabled(addAditionalTextCheck.isSelected());
    }

    /**
     * Example: if the notification exists with optEnable null and defEnable true, the checkbox is
     * selected. If the notification is absent, the checkbox is cleared and the cached string is
     * not overwritten.
     */
    public void setPolicy(FwFirewallPolicy firewallPolicy) {
        this.securitySetting = firewallPolicy.getSecuritySetting();

        blockAppNotification = securitySetting.getOptLocalAppBlockingNotification();
        Boolean isBlockApp = false;
        if (blockAppNotification != null) {
            isBlockApp = blockAppNotification.getOptEnable();
            if (isBlockApp == null) isBlockApp = blockAppNotification.getDefEnable();
        }

        // Selecting the checkbox here fires its listener, which syncs the text button's enabled
        // state.
        getBlockedApplicationNotificationCheck().setSelected(isBlockApp);

        if (blockAppNotification != null)
            blockAppString = blockAppNotification.getOptAdditionalText();


        // Keeps a reference to the setting's own prompt object, so getAppPrompt later updates that
        // object rather than a copy.
        appPrompt = securitySetting.getOptAskAppPrompt();
        Boolean isAskApp = false;
        if (appPrompt != null) {
            isAskApp = appPrompt.getOptEnable();
            if (isAskApp == null) isAskApp = appPrompt.getDefEnable();
        }

        getAskApplicationTextCheck().setSelected(isAskApp);

        if (appPrompt != null)
            appPromptString = appPrompt.getOptAdditionalText();
    }

    /**
     * Writes the checkbox states and cached text into the SecuritySetting stored by setPolicy and
     * returns that same object, so the caller's policy sees the changes.
     */
    public SecuritySetting getSecuritySetting() {
        securitySetting.setOptAskAppPrompt(getAppPrompt());
        securitySetting.setOptLocalAppBlockingNotification(getBlockedApplicationNotification());
        return securitySetting;
    }

}
