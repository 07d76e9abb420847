package com.ralrora.scm.console.ui.server.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

/**
 * Modal properties dialog for one server. The tab set depends on the license: the SBE product
 * shows mail, proxy, LiveUpdate, web session and security tabs, otherwise general, mail,
 * directory, proxy, fingerprint and full content distribution tabs.
 */
public class ServerPropertiesDlg extends DialogBase {
	private static final long serialVersionUID = -1630137663945073811L;
	/**
	 * Not final, because the constructor enlarges these to 710 by 540 for the SBE product before
	 * the final resize.
	 */
	private int DLG_WIDTH = 550;
	private int DLG_HEIGHT = 510;

	
	private JTabbedPane jTabPane = new JTabbedPane();

	private ServerGeneralPanel generalPanel = null;
	private ServerEMailPanel emailPanel = null;
	private ServerSynchronizePanel syncPanel = null;
	private ServerHttpProxyPanel proxyPanel = null;
	private ServerLuPanel luPanel = null;
	private SiteWSPanel wsPanel = null;
	private ServerSecurityPanel securityPanel = null;

	private ServerFingerprintPanel fingerprintPanel = new ServerFingerprintPanel();
	private FullContentDistributionConfigPanel fullContentDistributionConfigPanel = null;

	private ServerObject model;

	/**
	 * Opens the dialog editable. The constructor shows the modal dialog, so it returns only after
	 * the dialog closes.
	 */
	public ServerPropertiesDlg(ServerObject server) {
		this(server, false);
	}

	public ServerPropertiesDlg(ServerObject server, boolean readOnly) {
		super(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.SvrPropsFor"), server),
				true);

		this.readOnly = readOnly;

		if (AjaxSwingManager.isAjaxSwingRunning()) {
			// the webConsole uses setPreferredSize to set Popup size.
			this.setPreferredSize(new Dimension(DLG_WIDTH, DLG_HEIGHT));
		}
		// now initialize the dialog.
		this.initialize(server);
		// Must run after initialize(), which creates the panels that setModel() fills.
		this.setModel(server);
		// Widens the packed size by a fifth, e.g. a packed width of 500 becomes 600. The height is
		// unchanged. The fixed size set below replaces this unless the session-based login box is
		// selected.
		this.setSize((int) (this.getWidth() * 1.2),this.getHeight());

		setReadOnlyStatus();

		// With session-based login selected, the dialog is packed to its content instead of being
		// given the fixed size.
		if ((wsPanel.getSessionBasedLoginBox() != null) && (wsPanel.getSessionBasedLoginBox().isSelected())) {
			pack();
		} else {
			// when the SBE product logs in, use the larger dialog size
			if (LicenseObject.getInstance().isSBProduct()) {
				DLG_WIDTH = 710;
				DLG_HEIGHT = 540;
			}

			this.setSize(new Dimension(DLG_WIDTH, DLG_HEIGHT));
		}

		UiUtilities.centerComponent(this);
		this.setVisible(true);
	}

	public ServerObject getModel() {
		return this.model;
	}

	/**
	 * The SBE product has no general tab, so console access is always reported as allowed there.
	 */
	public boolean isConsoleAccessAllowed() {

		if (LicenseObject.getInstance().isSBProduct()) {
			return true;
		} else {
			return generalPanel.isConsoleAccessAllowed();
		}
	}

	/**
	 * The tab indexes below follow the order tabs are added in initialize(). Reordering the tabs
	 * there must be matched here, or the wrong tab is selected on an error.
	 */
	protected boolean isValidate() {
		// if it is a view-only dialog, skip the validation.
		if (readOnly)
			return true;

		// when the SBE product logs in, skip the validation on the tabs that are not shown.
		if (!LicenseObject.getInstance().isSBProduct()) {
			if (!generalPanel.isValidState()) {
				jTabPane.setSelectedIndex(0);
				return false;
			} else if (!emailPanel.isValidState(true)) {
				jTabPane.setSelectedIndex(1);
				return false;
			} else if (!syncPanel.isValidState()) {
				jTabPane.setSelectedIndex(2);
				return false;
			} else if (!proxyPanel.isValidState()) {
				jTabPane.setSelectedIndex(3);
				return false;
			} else if (!fingerprintPanel.isValidState()) {
				jTabPane.setSelectedIndex(4);
				return false;
			} else if (!fullContentDistributionConfigPanel.isValidState()) {
				jTabPane.setSelectedIndex(5);
				return false;
			}
		} else {

			// Under SBE the mail and proxy tabs are added first, so they sit at indexes 0 and 1.
			if (!emailPanel.isValidState(true)) {
				jTabPane.setSelectedIndex(0);
				return false;
			}
			if (!proxyPanel.isValidState()) {
				jTabPane.setSelectedIndex(1);
				return false;
			}
		}

		return true;
	}

	/**
	 * Only panels on visible tabs write back, so hidden tabs never overwrite the model with their
	 * defaults.
	 */
	protected void commit() {
		// if it is a view-only dialog, skip the commit.
		if (readOnly)
			return;
		// when the SBE product logs in, skip the updateModel on the tabs that are not shown.
		if (!LicenseObject.getInstance().isSBProduct()) {
			generalPanel.updateModel();
			emailPanel.updateModel();
			syncPanel.updateModel();
			proxyPanel.updateModel();
			fingerprintPanel.updateModel();
			fullContentDistributionConfigPanel.updateModel();
		} else {
			emailPanel.updateModel();
			proxyPanel.updateModel();
			securityPanel.updateModel();
			luPanel.updateSite();
			// save changes made in web session panel
			wsPanel.saveSPCData();
		}
	}

	public boolean ok() {
		// The web session text inputs are checked before the other tabs, and before the unit-test
		// bypass of isValidate(), so they are checked even in unit tests.
		if (wsPanel.validateTextInputs()) {
			
			if (!Env.isUnitTest() && !isValidate())
				return false;

			// isOk is set before commit(), so it is true even if a panel's update fails and only
			// logs the error.
			isOk = true;
			commit();
			dispose();
			return true;

		} else {
			// if those input it not valid, select the tab and return false immediately
			if (jTabPane.indexOfComponent(wsPanel) >= 0) {
				jTabPane.setSelectedComponent(wsPanel);
			}
			wsPanel.displayErrorDialog();
			return false;
		}

	}

	protected String getContentSensitiveHelpToken() {
		return HelpUtil.getContentSensitiveHelpToken(jTabPane.getSelectedComponent());
	}

	private void initialize(ServerObject server) {

		this.generalPanel = new ServerGeneralPanel(readOnly);
		this.emailPanel = new ServerEMailPanel(server, readOnly);
		this.syncPanel = new ServerSynchronizePanel(readOnly);
		this.proxyPanel = new ServerHttpProxyPanel(readOnly);

		// Every panel is built for both license modes, even though only some become tabs. This is
		// why the non-SBE code can call wsPanel in ok() and the constructor.
		luPanel = new ServerLuPanel(readOnly, this);
		wsPanel = new SiteWSPanel(readOnly, this);
		// Passes false for isSiteDialog, which shows the remember-password and
		// never-expiring-password boxes under a non-SBE license. The panel is added as a tab only
		// under SBE. It is built with false rather than readOnly, so its check boxes are not tied
		// to the dialog's read-only flag here.
		securityPanel = new ServerSecurityPanel(false);
		fullContentDistributionConfigPanel = new FullContentDistributionConfigPanel(readOnly, Manager
				.isLocalServer(server.getId()));

		boolean isSEPSB = LicenseObject.getInstance().isSBProduct();

		jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		// The tab order set here fixes the indexes used in isValidate().
		if (!isSEPSB) { // when the SBE product logs in, these two panels will not be shown
			this.jTabPane.add(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.General"),
					generalPanel);
		}
		this.jTabPane.add(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.MailSvr"), emailPanel);
		if (!isSEPSB) {
			this.jTabPane.add(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.DirectorySvrs"),
					syncPanel);
		}
		this.jTabPane.add(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.HTTPProxySvr"),
				proxyPanel);

		if (isSEPSB) {
			this.jTabPane.add(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.LiveUpdate"),
					luPanel);
			this.jTabPane.add(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "SecurityPanel.title.Security"),
					securityPanel);

		}
		// Add fingerprint update and full content distribution tabs if it is not SBE
		if (!isSEPSB) {
			this.jTabPane.add(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ServerPropertiesDlg.title.FileFingerprintUpdate"), fingerprintPanel);
			this.jTabPane
					.add(MessageResources
							.getInstance()
							.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ServerPropertiesDlg.title.FullContentDistributionConfig"),
							fullContentDistributionConfigPanel);
		}

		getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.jTabPane, BorderLayout.CENTER);
		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		// if it is a view-only dialog, both of the OK/Cancel will play the Close().
		// if there is at least one editable tab, let the user know it can save its changes.
		resetOKButton(!readOnly);

		this.pack();

	}

	private void setModel(ServerObject model) {
		boolean isSEPSB = LicenseObject.getInstance().isSBProduct();

		this.model = model;

		// Non-SBE panels get the model. Under SBE, web session, LiveUpdate and security read their
		// data from other sources.
		if (!isSEPSB) {// when the SBE product logs in, some of these panels will not be shown
			this.generalPanel.setModel(model);
			this.emailPanel.setModel(model);
			this.syncPanel.setModel(model);
			this.proxyPanel.setModel(model);
			this.fingerprintPanel.setModel(model);
			this.fullContentDistributionConfigPanel.setModel(model);
		} else {
			this.emailPanel.setModel(model);
			this.proxyPanel.setModel(model);
			// setting model for Web Session Panel
			this.wsPanel.loadSPCData();
			this.luPanel.setSemSite(model);
			// A failure to load the current domain is only logged. The security panel then keeps
			// no domain, and its domain settings are skipped on commit.
			try {
				SemDomain currentDomain = DataobjectManager.getInstance().getCurrentSemDomain();
				securityPanel.setRememberPasswordStatus(currentDomain);
				securityPanel.setAllowNeverExpiringPassword(currentDomain);
			} catch (ConsoleException e) {
				System.out.println("ServerPropertiesDlg >> setModel");
				e.printStackTrace();
			}
		}
	}

}
