/*
 * A Swing panel that edits the Windows firewall part of a security setting through two combo
 * boxes: one picks an action on the Windows firewall, the other turns a firewall-disabled message
 * on or off. The constructor builds two maps keyed by the localized option labels, one to stored
 * values and one to description texts. It then lays out the controls and attaches listeners that
 * show the chosen option's description under each box. setSecuritySetting loads stored or default
 * values into the boxes and supplies the setting that updateSettings later writes the selections
 * into.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.configobject.schema.WindowsIntegration;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * 
 * Class for Windows Firewall Integration panel in firewall policy
 */
public class WindowsSettingPanel extends JPanel implements
		ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Each localized label is both a combo item and a key into the selections and descriptions
	 * maps, so the six labels must be distinct or later puts overwrite earlier ones.
	 */
	private static String NO_ACTION = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall",
			"WindowsSettingPanel.NO_ACTION");

	private static String DISABLE_ONCE_ONLY = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"WindowsSettingPanel.DISABLE_ONCE_ONLY");

	private static String DISABLE_ALWAYS = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"WindowsSettingPanel.DISABLE_ALWAYS");

	private static String RESTORE_IF_DISABLED = MessageResources
			.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"WindowsSettingPanel.RESTORE_IF_DISABLED");

	private static String DISABLE = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall",
			"WindowsSettingPanel.DISABLE");

	private static String ENABLE = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall",
			"WindowsSettingPanel.ENABLE");
	
	/**
	 * Description texts shown under a combo box when the matching label is selected.
	 */
	private static String NO_ACTION_DES = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall",
			"WindowsSettingPanel.NO_ACTION_DES");

	private static String DISABLE_ONCE_ONLY_DES = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"WindowsSettingPanel.DISABLE_ONCE_ONLY_DES");

	private static String DISABLE_ALWAYS_DES = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"WindowsSettingPanel.DISABLE_ALWAYS_DES");

	private static String RESTORE_IF_DISABLED_DES = MessageResources
			.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"WindowsSettingPanel.RESTORE_IF_DISABLED_DES");

	private static String DISABLE_DES = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall",
			"WindowsSettingPanel.DISABLE_DES");

	private static String ENABLE_DES = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall",
			"WindowsSettingPanel.ENABLE_DES");

	/**
	 * Maps each label to the value it stands for: WindowsIntegration constants for the firewall
	 * box, read back as Integer, and true or false for the message box.
	 */
	private Map<String, Object> selections;

	private Map<String, String> descriptions;

	/**
	 * The WindowsIntegration being edited; replaced by an empty one when the security setting has
	 * none.
	 */
	private WindowsIntegration settings;

	private SecuritySetting securitySetting;

	private JComboBox<String> fw;

	private DescriptionTextArea fwDes;

	private JComboBox<String> fwMsg;

	private DescriptionTextArea fwMsgDes;

	/**
	 * initActions must run after initUI, because it attaches listeners to the combo boxes that
	 * initUI creates.
	 */
	public WindowsSettingPanel() {
		initSelections();
		initUI();
		initActions();
	}

	private void initActions() {
		fw.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one, so reacting only to SELECTED sets the description once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					fwChanged();
				}
			}
		});

		fwMsg.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					fwMsgChanged();
				}
			}
		});
	}

	private void fwChanged() {
		// getSelectedItem yields the label string, which is looked up in descriptions to get the
		// text to show.
		fwDes.setText(descriptions.get(fw.getSelectedItem()));
	}

	private void fwMsgChanged() {
		fwMsgDes.setText(descriptions.get(fwMsg.getSelectedItem()));
	}

	public void setSecuritySetting(SecuritySetting securitySetting) {
		this.securitySetting = securitySetting;
		// This may be null; setValues then substitutes an empty WindowsIntegration.
		settings = securitySetting
				.getOptWindowsIntegration();
		setValues();
	}

	private void setValues() {
		if (settings == null) {
			settings = new WindowsIntegration();
		}

		// The explicit option wins and the default is used only when the option is null, e.g. a
		// null option with a default falls back to that default.
		Integer sFw = settings.getOptDisableWindowsFW();
		sFw = (sFw != null) ? sFw : settings.getDefDisableWindowsFW();

		Boolean sFwMsg = settings.getOptWindowsFWDisabledMessage();
		sFwMsg = (sFwMsg != null) ? sFwMsg : settings
				.getDefWindowsFWDisabledMessage();

		// Scans every label; an Integer value never equals a Boolean, so each entry can match only
		// one of the two boxes. The scan stops after two matches, and a box whose value matches
		// nothing keeps its current item. Each setSelectedItem call fires the listener, which
		// refreshes that box's description.
		int count = 0;
		Set<Map.Entry<String, Object>> entrySet = selections.entrySet();
		for (Map.Entry<String, Object> entry : entrySet) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value.equals(sFw)) {
				fw.setSelectedItem(key);
				count++;
			}
			if (value.equals(sFwMsg)) {
				fwMsg.setSelectedItem(key);
				count++;
			}

			if (count == 2) {
				break;
			}
		}
	}

	private void initUI() {
		// The empty border leaves 5 pixels above and below and indents the content 25 pixels from
		// the left.
		setLayout(new VerticalFlowLayout(0, 0));
		setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 0));
		
		add(getFirewallPanel());
	}

	private void initSelections() {
		selections = new HashMap<String, Object>();
		selections.put(NO_ACTION, WindowsIntegration.NO_ACTION);
		selections.put(DISABLE_ONCE_ONLY,
				WindowsIntegration.DISABLE_ONCE_ONLY);
		selections.put(DISABLE_ALWAYS,
				WindowsIntegration.DISABLE_ALWAYS);
		selections.put(RESTORE_IF_DISABLED,
				WindowsIntegration.RESTORE_IF_DISABLED);

		// The message box stores a Boolean: ENABLE maps to true and DISABLE to false.
		selections.put(ENABLE, true);
		selections.put(DISABLE, false);

		descriptions = new HashMap<String, String>();
		descriptions.put(NO_ACTION, NO_ACTION_DES);
		descriptions.put(DISABLE_ONCE_ONLY, DISABLE_ONCE_ONLY_DES);
		descriptions.put(DISABLE_ALWAYS, DISABLE_ALWAYS_DES);
		descriptions.put(RESTORE_IF_DISABLED,
				RESTORE_IF_DISABLED_DES);

		descriptions.put(ENABLE, ENABLE_DES);
		descriptions.put(DISABLE, DISABLE_DES);
	}

	private JPanel getFirewallPanel() {
		// Grid rows: 0 heading and 1 explanation, both spanning three columns; 3 and 5 hold a bold
		// label in column 0 with its combo box in column 1; 4 and 6 hold the matching description
		// across the full width.
		JPanel firewallPanel = new JPanel(new GridBagLayout());

		//firewall heading
		firewallPanel.add(new AvTemplatePane(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
						"WindowsSettingPanel.firewall"), null, false),
				new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
		
		//detailed description
		HtmlEnabledJLabel label = new HtmlEnabledJLabel(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
						"WindowsSettingPanel.DETAILED_DESCRIPTION"));
		firewallPanel.add(label, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 20, 0), 0, 0));
		
		//firewall selections
		String[] sfw = new String[4];
		sfw[0] = NO_ACTION;
		sfw[1] = DISABLE_ONCE_ONLY;
		sfw[2] = DISABLE_ALWAYS;
		sfw[3] = RESTORE_IF_DISABLED;		
		label = new HtmlEnabledJLabel(
				"<html><b>"
						+ MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.firewall.firewall",
								"WindowsSettingPanel.firewall_disable")
						+ ":</b></html>");
		fw = new JComboBox<String>(sfw);
		// A new JComboBox selects its first item, NO_ACTION, and no listener is attached yet, so
		// the description is seeded with that item's text.
		fwDes = new DescriptionTextArea(NO_ACTION_DES, 2, 40);
		firewallPanel.add(label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 20, 0, 0), 0, 0));
		firewallPanel.add(fw, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 20), 0, 0));
		// The left inset of 42 indents the description past the label, which itself is inset 20.
		firewallPanel.add(fwDes, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 42, 0, 20), 0, 0));

		//firewall disabled message selections
		String[] sfwMsg = new String[2];
		sfwMsg[0] = ENABLE;
		sfwMsg[1] = DISABLE;		
		label = new HtmlEnabledJLabel(
				"<html><b>"
						+ MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.firewall.firewall",
								"WindowsSettingPanel.firewall_disable_msg")
						+ ":</b></html>");
		fwMsg = new JComboBox<String>(sfwMsg);
		// Seeded with ENABLE_DES because ENABLE is the first, initially selected message item.
		fwMsgDes = new DescriptionTextArea(ENABLE_DES, 2, 40);
		firewallPanel.add(label, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(15, 20, 0, 0), 0, 0));
		firewallPanel.add(fwMsg, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(15, 0, 0, 20), 0, 0));
		firewallPanel.add(fwMsgDes, new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 42, 0, 20), 0, 0));

		return firewallPanel;
	}

	/**
	 * Writes the two selected values into settings; the casts hold because the firewall labels map
	 * to the WindowsIntegration constants and the message labels to Boolean values.
	 */
	public void updateSettings() {
		if (settings == null) {
			settings = new WindowsIntegration();
		}

		settings.setOptDisableWindowsFW((Integer) selections.get(fw.getSelectedItem()));
		settings.setOptWindowsFWDisabledMessage((Boolean) selections.get(fwMsg.getSelectedItem()));
		
		// When the license reports an SB product the settings object is filled in but not set on
		// the security setting.
		if (!LicenseObject.getInstance().isSBProduct()) {
			securitySetting.setOptWindowsIntegration(settings);
		}
	}

	@Override
	public String getContentSensitiveHelpToken() {
		// Token naming the help page shown for this panel.
		return "sesm_policies_dialog_fw_rules_windows_settings";
	}
}
