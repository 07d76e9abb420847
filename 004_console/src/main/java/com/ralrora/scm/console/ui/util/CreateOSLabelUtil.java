/*
 * Builds small icon-only labels that mark an operating system. Each method makes a new
 * left-aligned JLabel with empty text, that system's icon from ConsoleMain and a localized tooltip
 * from the firewall resource bundle. A fresh label comes back on every call, so each caller can
 * place its own copy in a different container.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;

import javax.swing.JLabel;

public class CreateOSLabelUtil {

	public static JLabel createMacLabel() {
		// With empty text only the icon shows, so the tooltip is the label's only text.
		JLabel macLabelTip = new JLabel("", JLabel.LEFT);
		macLabelTip.setIcon(ConsoleMain.createOSMacIcon());
		macLabelTip.setToolTipText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.toolTip.mac"));

		return macLabelTip;

	}

	public static JLabel createWinLabel() {
		JLabel winLabelTip = new JLabel("", JLabel.LEFT);
		winLabelTip.setIcon(ConsoleMain.createOSWinIcon());
		winLabelTip.setToolTipText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.toolTip.win"));

		return winLabelTip;

	}

	public static JLabel createLinuxLabel() {
		JLabel linuxLabelTip = new JLabel("", JLabel.LEFT);
		linuxLabelTip.setIcon(ConsoleMain.createOSLinuxIcon());
		linuxLabelTip.setToolTipText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.toolTip.linux"));

		return linuxLabelTip;

	}
}
