/*
 * Builds the navigation entries for the firewall policy tab: an overview entry, then a Windows
 * group and a Macintosh group, each wrapping its own list of sub-entries. The license decides the
 * sub-entries. When isSBProduct is false, each platform gets separate rule, built-in rule and
 * protection entries, and Windows also gets OS entries. Otherwise each platform gets a single
 * settings entry. Labels come from the firewall resource bundle, except the two group labels,
 * which are read from the antivirus bundle.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

/**
 * Firewall policy tab panel.
 * The firewall entries are listed under Windows and Macintosh.
 */
public class FwPolicyTabPanel extends PolicyTabPanel {
	private static final MessageResources MSG_RES = MessageResources
			.getInstance();

	/**
	 * Bundle used for every entry label in this class except the two platform group labels.
	 */
	private final static String RES_FILE = "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	public FwPolicyTabPanel(BasePolicyDialog policyDialog, String title,
			String imageIcon) {
		super(policyDialog, title, imageIcon);
	}

	/**
	 * Fills the two platform sub-lists first and only then wraps them into group entries, so the
	 * result always holds three entries in this order: overview, Windows group, Macintosh group.
	 */
	protected ArrayList<ButtonEntry> getButtonList() {
		ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();
		ArrayList<ButtonEntry> winButtonList = new ArrayList<ButtonEntry>();
		ArrayList<ButtonEntry> macButtonList = new ArrayList<ButtonEntry>();
		// The overview entry has no sub-list and uses the three-argument form with a true flag.
		buttonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
				"FwPolicyTabPanel.Overview"), null, true));

		/*
		 * The menu is split into Windows and Macintosh entries, each a first
		 * level menu
		 */
		if (!LicenseObject.getInstance().isSBProduct()) {

			
			winButtonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
					"FwPolicyTabPanel.Rules"), null, //$NON-NLS-1$
					"Windows Rules", null)); //$NON-NLS-1$
			winButtonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
					"FwPolicyTabPanel.SmartTrafficFilter"), null, //$NON-NLS-1$
					"Windows Built-in Rules", null)); //$NON-NLS-1$
					winButtonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
						"FwPolicyTabPanel.AdvancedSettings"), null,	//$NON-NLS-1$
						"Windows Protection and Stealth", null)); //$NON-NLS-1$
			
			winButtonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
					"FwPolicyTabPanel.WindowsSettings"), null, //$NON-NLS-1$
					"Windows OS Integration", null)); //$NON-NLS-1$

			// The P2P authentication entry is added only when isSNACOnlyProduct is false. The
			// Windows list then has five entries instead of four, while the Macintosh list always
			// has three in this branch.
			if (!LicenseObject.getInstance().isSNACOnlyProduct()) {
				winButtonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
					"FwPolicyTabPanel.P2PAuthenticationSettings"), null, //$NON-NLS-1$
					"Windows OS P2P Auth" , null)); //$NON-NLS-1$
			}

			macButtonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
					"FwPolicyTabPanel.Rules"), null, //$NON-NLS-1$
					"Macintosh Rules", null)); //$NON-NLS-1$
			macButtonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
					"FwPolicyTabPanel.SmartTrafficFilter"), null, //$NON-NLS-1$
					"Macintosh Built-in Rules", null)); //$NON-NLS-1$
			macButtonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
					"FwPolicyTabPanel.Mac.AdvancedSettings"), null, //$NON-NLS-1$
					"Macintosh Protection", null)); //$NON-NLS-1$

		} else {
			// In this branch each platform has one settings entry, which reuses the "Windows
			// Rules" or "Macintosh Rules" key that the rules entry uses in the other branch.
			winButtonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
					"FwPolicyTabPanel.Settings"), null, "Windows Rules", //$NON-NLS-1$ //$NON-NLS-2$
					null));
			macButtonList.add(new ButtonEntry(MSG_RES.getString(RES_FILE,
							"FwPolicyTabPanel.Mac.Settings"), null, "Macintosh Rules", //$NON-NLS-1$ //$NON-NLS-2$
							null));
		}

		// The two group entries differ only in their first boolean flag: true for Windows, false
		// for Macintosh.
		buttonList.add(new ButtonEntry(MSG_RES.getString(
				"com.ralrora.scm.console.ui.policy.av.av", //$NON-NLS-1$
				"AvPolicyTabPanel.Windows"), //$NON-NLS-1$
				null, winButtonList, true, true));
		buttonList.add(new ButtonEntry(MSG_RES.getString(
				"com.ralrora.scm.console.ui.policy.av.av", //$NON-NLS-1$
				"AvPolicyTabPanel.Mac"), //$NON-NLS-1$
				null, macButtonList, false, true));

		return buttonList;
	}
}
