/*
 * Shows up to three password-policy checkboxes and writes changes back to the stored
 * configuration. The reset checkbox is tied to the config root and is loaded when the panel is
 * built. The remember-credentials and never-expiring checkboxes are tied to a domain that must
 * first be handed in through setRememberPasswordStatus or setAllowNeverExpiringPassword. Which
 * checkboxes appear and get saved depends on the product license and on isSiteDialog. updateModel
 * writes a value only when it differs from the stored option or when no option was stored yet.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ServerSecurityPanel extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;
	private JCheckBox jCbxAllowReset = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SecurityPanel.checkbox.allowResetOfPasswords"));
	private JCheckBox jCbxAllowRememberCredentials = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"SecurityPanel.checkbox.allowRememberCredentials"));
	private JCheckBox jCbxAllowNeverExpiringPasswords = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"SecurityPanel.checkbox.allowNeverExpiringPasswords"));
	/**
	 * Read once when the panel is created, so a later license change does not alter which
	 * checkboxes appear.
	 */
	private boolean isSBE = LicenseObject.getInstance().isSBProduct();
	private boolean isSiteDialog = false;
	/**
	 * Stays null until one of the domain setters receives a non-null domain, and updateModel then
	 * skips the domain-level settings.
	 */
	private SemDomain domain = null;

	public ServerSecurityPanel(boolean isSiteDialog) {
		super();
		this.isSiteDialog = isSiteDialog;

		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		add(getInnerPanel(), BorderLayout.NORTH);
	}

	private JPanel getInnerPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Null means the config root holds no explicit option, so the checkbox keeps the default
		// set just before.
		Boolean isCbxSelected = null;

		// populate with site specific properties...
		if (isSBE || (!isSBE && isSiteDialog)) {
			// This block runs for SBE or for a site dialog. If loading fails, the checkbox is
			// still added and keeps its previous state.
			try {
				SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot();
				isCbxSelected = configRoot.getOptIsPSWRecoverable();
				// The default goes in first and an explicit option then overrides it. For example,
				// a default of true with a stored option of false leaves the box unchecked.
				jCbxAllowReset.setSelected(configRoot.getDefIsPSWRecoverable());
			} catch (ConsoleException e) {
				System.out.println("ServerSecurityPanel >> updateModel");
				e.printStackTrace();
			}
			if (isCbxSelected != null)
				jCbxAllowReset.setSelected(isCbxSelected.booleanValue());

			panel.add(jCbxAllowReset);
		}

		// Both Allow Remember password and Allow Never Expiring password are relevant only at
		// Domain Level
		// so populate them only for SBE or when this is not the site dialog
		if (isSBE || (!isSBE && isSiteDialog == false)) {
			// SBE shows all three checkboxes, a non-SBE site dialog shows only the reset checkbox,
			// and a non-SBE domain dialog shows only these two.
			panel.add(jCbxAllowRememberCredentials);
			panel.add(jCbxAllowNeverExpiringPasswords);
		}
		return panel;
	}

	public String getContentSensitiveHelpToken() {
		// The SBE token takes priority even when isSiteDialog is true.
		if (isSBE)
			return "sesm_admin_servers_dialog_server_properties_security";
		else if (isSiteDialog)
			return "sesm_admin_servers_dialog_site_properties_security";
		else
			return "sesm_admin_domain_dialog_properties_security";

	}

	/**
	 * Exceptions are printed and swallowed, so callers cannot tell that a save failed. If the
	 * reset option fails, the domain options are not saved either.
	 */
	public void updateModel() {
		try {
			if (isSBE || (!isSBE && isSiteDialog == true)) {
				SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot();
				Boolean bIsPwdRecoverable = configRoot.getOptIsPSWRecoverable();
				if (bIsPwdRecoverable != null) {
					if (bIsPwdRecoverable.booleanValue() != jCbxAllowReset.isSelected()) {
						configRoot.setOptIsPSWRecoverable(jCbxAllowReset.isSelected());
						// The merged config root and the password recovery file are updated
						// together, and only when the reset choice changed or had never been
						// stored.
						DataobjectManager.getInstance().updateSemConfigRoot("Merge", configRoot);
						DataobjectManager.getInstance().updatePasswordRecoveryFile(configRoot);
					}
				} else {
					configRoot.setOptIsPSWRecoverable(jCbxAllowReset.isSelected());
					DataobjectManager.getInstance().updateSemConfigRoot("Merge", configRoot);
					DataobjectManager.getInstance().updatePasswordRecoveryFile(configRoot);
				}
			}
			if (isSBE || (!isSBE && isSiteDialog == false)) {
				boolean valueChanged = false;
				// Without a domain from the setters there is nothing to compare against, so the
				// domain-level save is skipped.
				if (domain == null)
					return;
				Boolean bIsRememberPwd = domain.getOptRememberPassword();
				Boolean bIsAllowNeverExpiringPwd = domain.getOptAllowNeverExpiringPassword();
				if (bIsRememberPwd != null) {
					if (bIsRememberPwd.booleanValue() != jCbxAllowRememberCredentials.isSelected()) {
						domain.setOptRememberPassword(jCbxAllowRememberCredentials.isSelected());
						valueChanged = true;
					}
				} else {
					domain.setOptRememberPassword(jCbxAllowRememberCredentials.isSelected());
					valueChanged = true;
				}
				if (bIsAllowNeverExpiringPwd != null) {
					if (bIsAllowNeverExpiringPwd.booleanValue() != jCbxAllowNeverExpiringPasswords.isSelected()) {
						domain.setOptAllowNeverExpiringPassword(jCbxAllowNeverExpiringPasswords.isSelected());
						valueChanged = true;
					}
				} else {
					domain.setOptAllowNeverExpiringPassword(jCbxAllowNeverExpiringPasswords.isSelected());
					valueChanged = true;
				}
				// Both domain options are collected first so that at most one domain update is
				// sent, even when both changed.
				if (valueChanged)
					AdminHandler.updateDomain(domain);
			}
		} catch (ConsoleException e) {
			System.out.println("ServerSecurityPanel >> updateModel");
			e.printStackTrace();
		}
	}

	public boolean getRememberPasswordStatus() {
		return jCbxAllowRememberCredentials.isSelected();
	}

	public boolean getAllowNeverExpiringPasswordStatus() {
		return jCbxAllowNeverExpiringPasswords.isSelected();
	}

	public void setRememberPasswordStatus(SemDomain currentDomain) {
		if (isSBE || (!isSBE && isSiteDialog == false)) {
			Boolean isCbxSelected = null;
			if (currentDomain != null) {
				this.domain = currentDomain;
				isCbxSelected = currentDomain.getOptRememberPassword();
				// Same default-then-override order as the reset checkbox: the option, when
				// present, wins over the default.
				jCbxAllowRememberCredentials.setSelected(currentDomain.getDefRememberPassword());
				if (isCbxSelected != null)
					jCbxAllowRememberCredentials.setSelected(isCbxSelected.booleanValue());
			}
		}
	}

	public void setAllowNeverExpiringPassword(SemDomain currentDomain) {
		if (isSBE || (!isSBE && isSiteDialog == false)) {
			Boolean isCbxSelected = null;
			if (currentDomain != null) {
				// Both setters store the same domain, so calling either one is enough for
				// updateModel to save both domain checkboxes.
				this.domain = currentDomain;
				isCbxSelected = currentDomain.getOptAllowNeverExpiringPassword();
				jCbxAllowNeverExpiringPasswords.setSelected(currentDomain.getDefAllowNeverExpiringPassword());
				if (isCbxSelected != null)
					jCbxAllowNeverExpiringPasswords.setSelected(isCbxSelected.booleanValue());
			}
		}
	}

}
