/*
 * Builds the firewall policy's notification settings as a Swing panel and moves their values
 * between that panel and a policy's SecuritySetting. setPolicy takes the setting from the policy,
 * or from its Mac sub-policy on Mac, and fills the checkboxes and the cached additional texts.
 * getSecuritySetting writes the checkbox states and the edited texts back into that same setting
 * object and returns it, so setPolicy must run first. Controls are created lazily by their getters
 * and cached in fields. On non-Mac each checkbox enables its text button through a change
 * listener.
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
	 * Additional texts edited through the dialogs; null means the text stored in the setting is
	 * left unchanged on save.
	 */
	private String appPromptString;
	private String blockAppString;
	private AskAppPrompt appPrompt;
	private LocalAppBlockingNotification blockAppNotification;
	private SecuritySetting securitySetting;
	/**
	 * Fixed at construction; decides which controls are built and which setting fields are read
	 * and written.
	 */
	private boolean isOsTypeMac = false;

	public FirewallNotificationPanel(boolean isMac) {
		isOsTypeMac = isMac;
	}

	/**
	 * Builds the panel on first call only, so repeated calls return the same component tree.
	 */
	JPanel getFirewallNotificationPanel() {
		if (notificationPanel == null)
			notificationPanel = getNotificationPanel();
		return notificationPanel;
	}

	private JPanel getNotificationPanel() {
		String notif = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
				"FirewallRulePanel.notifications");
		String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
				"FirewallRulePanel.notifiDescription");
		JPanel panel = new JPanel(new GridBagLayout());
		// Header spans both grid columns; the rows below are indented from it by their insets.
		panel.add(new AvTemplatePane(notif, desc), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panel.add(getBlockedApplicationNotificationCheck(), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 40, 0, 0), 0, 0));
		// The blocked-text label and button sit in row 2, indented 70 so they line up under the
		// checkbox, and only outside Mac.
		if (!isOsTypeMac) {
			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"FirewallRulePanel.label.AddAdditionalText")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 70, 0, 20), 0, 0));
			panel.add(getBlockedApplicationTextButton(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 20), 0, 0));
		}
		// The ask-prompt row is added only when the license is not an SB product and the OS is not
		// Mac.
		if (!LicenseObject.getInstance().isSBProduct()) {
			if (!isOsTypeMac) {
				panel.add(getAskApplicationTextCheck(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(20, 40, 0, 0), 0, 0));
				panel.add(getAskApplicationTextButton(), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 0, 20), 0, 0));
			}

		}

		// Placing the grid at NORTH keeps the rows packed at the top instead of spreading them
		// over the available height.
		notificationPanel = new JPanel(new BorderLayout());
		notificationPanel.setName("sesm_policies_dialog_fw_rules_notifications");
		panel.setName("sesm_policies_dialog_fw_rules_notifications");
		notificationPanel.add(panel, BorderLayout.NORTH);
		return notificationPanel;
	}

	private JCheckBox getBlockedApplicationNotificationCheck() {
		if (enableBlockedNotificationCheck == null) {
			enableBlockedNotificationCheck = new JCheckBox(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.checkbox.NotifyAppsBlocked"));
			// The listener is attached only outside Mac, where the text button exists. The button
			// is enabled only while the checkbox is both enabled and selected, so it also follows
			// the selection that setPolicy sets.
			if (!isOsTypeMac) {
				enableBlockedNotificationCheck.addChangeListener(new javax.swing.event.ChangeListener() {
					public void stateChanged(ChangeEvent ev) {
						getBlockedApplicationTextButton().setEnabled(
								enableBlockedNotificationCheck.isEnabled() && enableBlockedNotificationCheck.isSelected());
					}
				});
			}

		}
		return enableBlockedNotificationCheck;
	}

	// add additional text for blocked button
	private JButton getBlockedApplicationTextButton() {
		if (blockedTextButton == null) {
			blockedTextButton = new AlwaysEnabledButton(UIText.get(4616));
			// Starts disabled; the checkbox listener or resetDisabledItem turns it on.
			blockedTextButton.setEnabled(false);
			blockedTextButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					AdditionalTextDialog dlg = new AdditionalTextDialog(MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.EnterAdditionalText"),
							blockAppString);
					ReadOnlyUtils.disableDialogIfNeeded(blockedTextButton, dlg);
					// Only OK replaces the stored text; cancelling keeps the previous value, and
					// the dialog is disposed either way.
					if (dlg.isOk()) {
						blockAppString = dlg.getAdditionalText();
					}
					dlg.dispose();

				}
			});
		}
		return blockedTextButton;
	}

	// item for Additional Text to end user

	private JCheckBox getAskApplicationTextCheck() {
		if (addAditionalTextCheck == null) {
			addAditionalTextCheck = new JCheckBox(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.checkbox.AddAdditionalText"));
			addAditionalTextCheck.setBounds(0, 50, 300, 20);
			addAditionalTextCheck.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(ChangeEvent ev) {
					// Same rule as the blocked checkbox: the ask-text button is enabled only while
					// this checkbox is enabled and selected.
					getAskApplicationTextButton().setEnabled(
							addAditionalTextCheck.isEnabled() && addAditionalTextCheck.isSelected());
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
				public void actionPerformed(ActionEvent ev) {
					AdditionalTextDialog dlg = new AdditionalTextDialog(MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.EnterAdditionalText"),
							appPromptString);
					ReadOnlyUtils.disableDialogIfNeeded(askTextButton, dlg);
					// Only OK replaces the stored prompt text; cancelling keeps the previous
					// value.
					if (dlg.isOk()) {
						appPromptString = dlg.getAdditionalText();
					}
					dlg.dispose();
				}
			});
		}
		return askTextButton;
	}

	/**
	 * On Mac only the blocked checkbox exists in the panel, so only it is disabled.
	 */
	public void setReadOnly() {
		getBlockedApplicationNotificationCheck().setEnabled(false);
		if (!isOsTypeMac) {
			getBlockedApplicationTextButton().setEnabled(false);
			getAskApplicationTextCheck().setEnabled(false);
			getAskApplicationTextButton().setEnabled(false);
		}

	}

	/**
	 * Reuses the prompt loaded by setPolicy or creates one. The enable flag is always taken from
	 * the checkbox, but the text is set only when non-null.
	 */
	private AskAppPrompt getAppPrompt() {
		if (appPrompt == null) {
			appPrompt = new AskAppPrompt();
		}
		appPrompt.setOptEnable(getAskApplicationTextCheck().isSelected());
		if (appPromptString != null)
			appPrompt.setOptAdditionalText(appPromptString);
		return appPrompt;
	}

	/**
	 * Same merge as getAppPrompt for the blocked-app notification: the enable flag comes from the
	 * checkbox, and the text is set only if non-null.
	 */
	private LocalAppBlockingNotification getBlockedApplicationNotification() {
		if (blockAppNotification == null) {
			blockAppNotification = new LocalAppBlockingNotification();
		}
		blockAppNotification.setOptEnable(getBlockedApplicationNotificationCheck().isSelected());
		if (blockAppString != null)
			blockAppNotification.setOptAdditionalText(blockAppString);
		return blockAppNotification;
	}

	/**
	 * Sets each existing button's enabled state from its checkbox's selection alone, without the
	 * checkbox-enabled check the listeners use. Buttons not yet created are skipped.
	 */
	protected void resetDisabledItem() {

		if (!isOsTypeMac) {
			if (null != blockedTextButton) {
				blockedTextButton.setEnabled(enableBlockedNotificationCheck.isSelected());
			}
			if (null != askTextButton) {
				askTextButton.setEnabled(addAditionalTextCheck.isSelected());
			}
		}

	}

	/**
	 * Stores the chosen setting so that getSecuritySetting later modifies this same object.
	 */
	public void setPolicy(FwFirewallPolicy firewallPolicy) {
		if (isOsTypeMac) {
			securitySetting = firewallPolicy.getOptMacFwFirewallPolicy().getSecuritySetting();
		} else {
			securitySetting = firewallPolicy.getSecuritySetting();
		}

		// A missing notification leaves the checkbox unchecked.
		blockAppNotification = securitySetting.getOptLocalAppBlockingNotification();
		boolean isBlockApp = false;
		if (blockAppNotification != null) {
			// The explicit value takes precedence over the default, e.g. optEnable null and
			// defEnable true gives a checked box.
			Boolean enable = blockAppNotification.getOptEnable();
			if (enable == null) {
				enable = blockAppNotification.getDefEnable();
			}
			isBlockApp = enable;
		}
		// Selecting the checkbox fires its listener, which on non-Mac enables the text button.
		getBlockedApplicationNotificationCheck().setSelected(isBlockApp);
		if (blockAppNotification != null && !isOsTypeMac) {
			// The stored text is loaded only outside Mac, since no text button exists on Mac.
			blockAppString = blockAppNotification.getOptAdditionalText();
		}
		if (!isOsTypeMac) {
			// initial appPrompt value
			appPrompt = securitySetting.getOptAskAppPrompt();
			boolean isAskApp = false;
			if (appPrompt != null) {
				Boolean enable = appPrompt.getOptEnable();
				if (enable == null) {
					enable = appPrompt.getDefEnable();
				}
				// As above, the explicit enable flag is used when present, otherwise the default.
				isAskApp = enable.booleanValue();
			}
			getAskApplicationTextCheck().setSelected(isAskApp);
			if (appPrompt != null) {
				appPromptString = appPrompt.getOptAdditionalText();
			}
		}
	}

	/**
	 * Returns the same setting object passed in through setPolicy, now updated. On Mac the ask
	 * prompt stays as it was loaded.
	 */
	public SecuritySetting getSecuritySetting() {
		if (!isOsTypeMac)
			securitySetting.setOptAskAppPrompt(getAppPrompt());
		securitySetting.setOptLocalAppBlockingNotification(getBlockedApplicationNotification());
		return securitySetting;
	}
}
