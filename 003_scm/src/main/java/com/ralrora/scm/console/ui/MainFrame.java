/*
 * Acts as the console's top-level window, holding one swappable root panel in the center of its
 * content pane. setPanel replaces that panel, and the show methods forward to it only while it is
 * a MainPanel. Logout goes through showLoginPanel, which stops background threads and then lets
 * MainPanel log out or calls cleanUpForLogout. cleanUpForLogout queues UI teardown and the new
 * login panel on the event thread, then logs out immediately. On close, the frame deletes jdic.log
 * files from the working and home directories.
 */
package com.ralrora.scm.console.ui;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MainFrame extends JFrame {

	private static final long serialVersionUID = 8478272522946013982L;

	private BorderLayout borderLayout1 = new BorderLayout();

	private JPanel rootPanel = new JPanel();

	private MessageResources msgRes = MessageResources.getInstance();

	public MainFrame() {
		try {
			// Exceptions during setup are only printed, so the frame is still constructed even if
			// jbInit fails part way.
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing files are skipped and delete errors are swallowed, so one failure does not stop the
	 * remaining deletions.
	 */
	private void tryToDeleteFile(File f) {
		if (f.exists()) {
			try {
				Utility.delete(f);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 *
	 * @throws Exception
	 */
	private void jbInit() throws Exception {

		// setUndecorated is only allowed before the frame becomes displayable, which is why this
		// runs during construction.
		if (AjaxSwingManager.isAjaxSwingRunning()) {
			// Hide the title bar of the frame when running in AjaxSwing
			this.setUndecorated(true);

			// In the environment of AjaxSwing, will set to full screen
			this.setExtendedState(JFrame.MAXIMIZED_BOTH);

		}

		this.getContentPane().setLayout(this.borderLayout1);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("icon.gif")));
		this.getContentPane().add(this.rootPanel, BorderLayout.CENTER);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Four locations are tried in turn: the working directory, its desktop subfolder,
				// the home desktop folder, and the home directory.
				File f = new File(System.getProperty("user.dir") + File.separator + "jdic.log");
				tryToDeleteFile(f);
				f = new File(System.getProperty("user.dir") + File.separator + "desktop" + File.separator + "jdic.log");
				tryToDeleteFile(f);
				f = new File(System.getProperty("user.home") + File.separator + "desktop" + File.separator + "jdic.log");
				tryToDeleteFile(f);
				f = new File(System.getProperty("user.home") + File.separator + "jdic.log");
				tryToDeleteFile(f);
			}
		});

	}

	public MainPanel getMainPanel() {
		// This is only valid while the root is a MainPanel. Before a MainPanel is installed, or
		// while a LoginPanel is shown, the cast throws ClassCastException.
		return (MainPanel) this.rootPanel;
	}

	/**
	 *
	 * @param panel
	 */
	public synchronized void setPanel(JPanel panel) {
		if (null == panel)
			return;

		// JFrame.remove forwards to the content pane, so the old panel is removed there before the
		// new one takes the CENTER slot. revalidate then lays out the replacement.
		this.remove(this.rootPanel);
		this.getContentPane().add(panel, BorderLayout.CENTER);
		this.rootPanel = panel;
		this.rootPanel.revalidate();
	}

	/**
	 * Show the notification log on UI
	 * If the rootPanel is MainPanel, show the log; otherwise, do nothing
	 *
	 *
	 * @param strParams parameters passed to the log view
	 */
	public void showNotificationLog(String strParams) {
		if (this.rootPanel != null) {
			if (this.rootPanel instanceof MainPanel) {
				((MainPanel) rootPanel).showNotificationLog(strParams);
			}
		}
	}

	public void showCommandStatus(String strParams) {
		if (this.rootPanel != null) {
			if (this.rootPanel instanceof MainPanel) {
				((MainPanel) rootPanel).showCommandStatus(strParams);
			}
		}
	}

	public void showScanLogs(String strParams) {
		if (this.rootPanel != null) {
			if (this.rootPanel instanceof MainPanel) {
				((MainPanel) rootPanel).showScanLogs(strParams);
			}
		}
	}

	public void showComputerStatus(String strParams) {
		if (this.rootPanel != null) {
			if (this.rootPanel instanceof MainPanel) {
				((MainPanel) rootPanel).showComputerStatus(strParams);
			}
		}
	}

	public void showRiskLog(String strParams) {
		if (this.rootPanel != null) {
			if (this.rootPanel instanceof MainPanel) {
				((MainPanel) rootPanel).showRiskLog(strParams);
			}
		}
	}

	public synchronized void showLoginPanel() {
		GUIManager.stopAllBackgroupThreads();

		// A MainPanel handles its own logout, and any other root goes straight to
		// cleanUpForLogout.
		if (this.rootPanel instanceof MainPanel)
			((MainPanel) this.rootPanel).logout();
		else
			cleanUpForLogout();
	}

	/**
	 * Checks if the currently displayed panel is the main admin login panel
	 *
	 * @return true if panel is LoginPanel else false
	 */
	public boolean isInLoginPanel() {
		// instanceof is already false for null, so the null check does not change the result.
		return (this.rootPanel != null && this.rootPanel instanceof LoginPanel);
	}

	/**
	 * Clean up before show main console login page
	 */
	public void cleanUpForLogout() {
		// The Thread is never started. invokeLater runs its run method on the event dispatch
		// thread.
		Thread runnable = new Thread() {
			@Override
			public void run() {
				MainPanel.disposeWebBrowsers();

				MainFrame.this.closeOwnedWindows();

				NetworkAuditHandler.getInstance().auditFrameDisposed();

				InstallClientWizardDialog.cleanUpForLogout();

				showFirstLoginPanel();
			}
		};

		// When this is called from the event thread, the queued cleanup runs only after this
		// method returns, so the monitor stop and Manager.doLogout happen before the login panel
		// appears.
		SwingUtilities.invokeLater(runnable);

		MonitorAgent.getInstance().stopApplication(LoginPanel.applicationName);
		Manager.doLogout(true);

		// In the AjaxSwing environment, shut down completely on logout
		if (AjaxSwingManager.isAjaxSwingRunning())
			System.exit(0);
	}

	public void closeOwnedWindows() {

		Window[] rSubDialogs = MainFrame.this.getOwnedWindows();
		for (Window subDialog : rSubDialogs) {
			subDialog.dispose();
		}
	}

	/**
	 * Display the first login panel.
	 */
	public void showFirstLoginPanel() {
		if (LicenseObject.getInstance().isSBProduct()) {
			setTitle(msgRes.getString("com.ralrora.scm.console.ui.ui", "MainFrame.title.SEPSB"));
		} else {
			setTitle(msgRes.getString("com.ralrora.scm.console.ui.ui", "MainFrame.title"));
		}

		LoginPanel loginPanel = new LoginPanel();
		setPanel(loginPanel);
		// Making the login button the root pane's default lets Enter trigger it.
		getRootPane().setDefaultButton(loginPanel.getLoginButton());

		pack();

		ConsoleMain.initFrame();
	}

	/**
	 * Login automatically with the given credentials.
	 * @param username user name
	 * @param domain domain name
	 * @param password password
	 * @param server server address
	 */
	public void doAutomaticLogin(String username, String domain, String password, String server) {
		setTitle(msgRes.getString("com.ralrora.scm.console.ui.ui", "MainFrame.title"));

		// The new LoginPanel is not passed to setPanel. The login is driven through it directly.
		LoginPanel loginPanel = new LoginPanel();
		loginPanel.doAutomaticLogin(username, domain, password, server);
	}

	public JPanel getPanel() {
		return this.rootPanel;
	}

	public void updateTitle() throws ConsoleException {
		StringBuffer buffer = new StringBuffer();
		boolean isSEPSB = LicenseObject.getInstance().isSBProduct();

		if (isSEPSB) {
			buffer.append(msgRes.getString("com.ralrora.scm.console.ui.ui", "MainFrame.title.SEPSB"));
		} else {
			// Example: with two enabled domains and a current domain named Default, the title
			// becomes "Default - " followed by the base title. Any ConsoleException from these
			// lookups propagates to the caller.
			if (AdminHandler.getEnabledDomainCount() > 1) {
				DataobjectManager data = DataobjectManager.getInstance();
				SemDomain domain = data.getSemDomain(Manager.getCurrentDomainId());
				buffer.append(domain.getName()).append(" - ");
			}

			buffer.append(msgRes.getString("com.ralrora.scm.console.ui.ui", "MainFrame.title"));
		}

		setTitle(buffer.toString());
	}

}
