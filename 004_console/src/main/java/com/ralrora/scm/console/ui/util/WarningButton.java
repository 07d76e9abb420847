/*
 * A button that, when built with warnings enabled, shows a warning icon and a localized tooltip
 * and opens a help topic when clicked; otherwise it carries none of these.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpUtil;

import javax.swing.JButton;

public class WarningButton extends JButton {

	private static final long serialVersionUID = 1L;
	/**
	 * Fixed at construction and read back through getWarningEnabled.
	 */
	private final boolean warningEnabled;

	public WarningButton(boolean warningEnabled) { 
		this.warningEnabled = warningEnabled; 
		if(warningEnabled) {
			super.setIcon(ConsoleMain.warningIcon16);
			// HTML markup is kept only when AjaxSwing is not running.
			super.setToolTipText( getToolTipText(!AjaxSwingCommonUtil.isAjaxSwingRunning()));
			super.addActionListener(e -> HelpUtil.showHelpOrErrDlg("sesm_computersnusers_policies_system_lockdown_sha256"));
		}
	}

	private String getToolTipText(boolean useHtml) {
		String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "WhiteListPanel.column.warning.description");
		// For plain text, html tags are removed case-insensitively and each br tag becomes the
		// platform line separator.
		if( !useHtml )
		{
			desc = desc.replaceAll("(?i)<html>", "");
			desc = desc.replaceAll("(?i)</html>", "");
			desc = desc.replaceAll("(?i)<br>", System.getProperty("line.separator"));
		}
		return desc;
	}
	
	public boolean getWarningEnabled() {
		return warningEnabled;
	}

	@Override
	public String toString() {
		return ""; //$NON-NLS-1$
	}
}
