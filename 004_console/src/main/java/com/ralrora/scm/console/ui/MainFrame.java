/*
 * Provides the console's top-level window, whose content is one swappable root panel: a
 * placeholder, the login panel or the main panel. setPanel swaps the root panel and disposes an
 * outgoing MainPanel; the show* methods forward to MainPanel only while it is current. Logout runs
 * in two phases. logOutAndShowLoginPage stops background threads, logs out the main panel and
 * Manager, and clears the handler instances (or exits the JVM under the web console). It then
 * queues logOutAndShowLoginPageLater on the event queue. That phase closes owned windows, shows
 * the login panel, and waits up to logoutTimeoutSecond for the monitor agent to stop the
 * application.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.policy.explorer.adaptive.AdaptivePolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.AVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.AvPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.BaseAVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.LinuxAVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.MacAVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.fw.FwPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.hi.HostIntegrityPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.ids.IDSLibraryHandler;
import com.ralrora.scm.console.ui.policy.explorer.ids.IdsPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.lu.LuContentPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.lu.LuPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.mem.MemPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.ntr.NtrPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.osp.OpAppProtectionPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.override.OverridePolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.sle.ServerListHandler;
import com.ralrora.scm.console.ui.policy.explorer.up.UpgradePolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.MessageHandler;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MainFrame extends JFrame {

    private static final long serialVersionUID = 8478272522946013982L;

    /**
     * Seconds that logOutAndShowLoginPageLater blocks while waiting for stopApplication. On
     * timeout it only logs the error; the task is not cancelled.
     */
    int logoutTimeoutSecond = 30;
    //***************************************************************************
    // Internal Data Members
    // ***************************************************************************
    // UI Stuff
    private BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Starts as a plain JPanel until setPanel installs a LoginPanel or MainPanel, so getMainPanel
     * throws until a MainPanel is set.
     */
    JPanel rootPanel = new JPanel();

    private MessageResources msgRes = MessageResources.getInstance();

    /**
     * Constructor
     */
    public MainFrame() {
        // Any exception from jbInit is logged and swallowed, so the constructor always returns a
        // frame, possibly only partly set up.
        try {
            jbInit();
        } catch (final Exception e) {
            LoggerUtilities.logException(e);
        }
    }

    /**
     * Missing files are skipped, and deletion failures are ignored so that closing the window is
     * never interrupted.
     */
    private void tryToDeleteFile(final File f) {
        if (f.exists()) {
            try {
                Utility.delete(f);
            } catch (final Exception e) {
            }
        }
    }

    /**
     * jbInit
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // Only under the web console is the frame undecorated and maximized in both directions.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
            setUndecorated(true);
            setExtendedState(MAXIMIZED_BOTH);
        });

        getContentPane().setLayout(borderLayout1);

        setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
        getContentPane().add(rootPanel, BorderLayout.CENTER);

        addWindowListener(new WindowAdapter() {
            // Removes leftover jdic.log files when the window closes
            @Override
            public void windowClosing(final WindowEvent e) {
                // Four candidate locations are tried: user.dir, user.dir/desktop,
                // user.home/desktop and user.home. For example, a user.home of /home/u gives
                // /home/u/desktop/jdic.log.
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

    /**
     * Gets the main panel
     *
     * @return MainPanel
     */
    public MainPanel getMainPanel() throws ConsoleException {
        // Throws INVALID_SESSION with detail 7 whenever the login panel or the initial placeholder
        // is showing, for example after a logout.
        if (!(rootPanel instanceof MainPanel)) {
            throw new ConsoleException(ErrorCode.INVALID_SESSION, 7);
        }
        return (MainPanel) rootPanel;
    }

    /**
     * Sets the panel to display in this frame
     *
     * @param panel
     *            JPanel to display
     */
    public synchronized void setPanel(final JPanel panel) {
        // A null panel is ignored and the current root panel stays in place.
        if (panel == null) {
            return;
        }

        ConsoleLogger.log("Changing root panel to " + panel.toString());
        // Only an outgoing MainPanel is disposed; a LoginPanel or the placeholder is simply
        // removed.
        if (rootPanel instanceof MainPanel) {
            ((MainPanel) rootPanel).dispose();
        }

        // JFrame.remove forwards to the content pane, which is where the old root panel was added.
        remove(rootPanel);
        getContentPane().add(panel, BorderLayout.CENTER);
        rootPanel = panel;
        rootPanel.revalidate();
    }

    /**
     * Shows the notification log
     *
     * @param strParams
     *            strParams
     */
    public void showNotificationLog(final String strParams) {
        // Does nothing unless the main panel is showing; the other show* methods below follow the
        // same rule.
        if (rootPanel != null && rootPanel instanceof MainPanel) {
            ((MainPanel) rootPanel).showNotificationLog(strParams);
        }
    }

    /**
     * Shows the command status
     *
     * @param strParams
     */
    public void showCommandStatus(final String strParams) {
        if (rootPanel != null && rootPanel instanceof MainPanel) {
            ((MainPanel) rootPanel).showCommandStatus(strParams);
        }
    }

    /**
     * Shows the scan logs
     *
     * @param strParams
     *            strParams
     */
    public void showScanLogs(final String strParams) {
        if (rootPanel != null && rootPanel instanceof MainPanel) {
            ((MainPanel) rootPanel).showScanLogs(strParams);
        }
    }

    /**
     * Shows computer status
     *
     * @param strParams
     *            strParams
     */
    public void showComputerStatus(final String strParams) {
        if (rootPanel != null && rootPanel instanceof MainPanel) {
            ((MainPanel) rootPanel).showComputerStatus(strParams);
        }
    }

    /**
     * Shows the risk log
     *
     * @param strParams
     *            strParams
     */
    public void showRiskLog(final String strParams) {
        if (rootPanel != null && rootPanel instanceof MainPanel) {
            ((MainPanel) rootPanel).showRiskLog(strParams);
        }
    }

    /**
     * Is this frame initialized to use the login panel?
     *
     * @return bool
     */
    public boolean isInLoginPanel() {
        // True only while the login panel is the root panel.
        return rootPanel != null && rootPanel instanceof LoginPanel;
    }

    public void cleanUpForLogout() {
        ConsoleLogger.log("cleanUpForLogout >> Begin, isAjaxSwingRunning:" + AjaxSwingCommonUtil.isAjaxSwingRunning());
        // Under the web console this logs out of it and then calls System.exit(0), which ends the
        // process, so the rest of the logout never runs there.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
            AjaxSwingCommonUtil.logoutWebConsole();
            ConsoleLogger.log("cleanUpForLogout >> logout from web console!");
            exitSystem(0);
        });

        // Clean up
        AvPolicyHandler.clearInstance();
        AVScanPoolHandler.clearInstance();
        BaseAVScanPoolHandler.clearInstance();
        LinuxAVScanPoolHandler.clearInstance();
        MacAVScanPoolHandler.clearInstance();

        FwPolicyHandler.clearInstance();
        HostIntegrityPolicyHandler.clearInstance();
        IDSLibraryHandler.clearInstance();
        IdsPolicyHandler.clearInstance();
        LuContentPolicyHandler.clearInstance();
        LuPolicyHandler.clearInstance();
        MemPolicyHandler.clearInstance();
        NtrPolicyHandler.clearInstance();
        OpAppProtectionPolicyHandler.clearInstance();
        OverridePolicyHandler.clearInstance();
        ServerListHandler.clearInstance();
        UpgradePolicyHandler.clearInstance();
        AdaptivePolicyHandler.clearInstance();
        MessageHandler.clearInstance();

        ConsoleLogger.log("Cleanup For Logout - Invoking GC.");
        // Only a request to the JVM; the logging before and after it records that the cleanup has
        // finished.
        System.gc();
        ConsoleLogger.log("cleanUpForLogout >> Done!");
    }

    /**
     * Shows the login form
     */
    public synchronized void showLoginPanel() {
        // Delegates to the full logout path, so showing the login form always logs the user out
        // first.
        logOutAndShowLoginPage();
    }

    /**
     * Logs out and shows the login page.
     */
    public synchronized void logOutAndShowLoginPage() {
        ConsoleLogger.log("logOutAndShowLoginPage >> Begin...");

        // Background threads are stopped before the server logout and the handler clearing, so
        // none of them runs against a session that is being torn down.
        GUIManager.stopAllBackgroupThreads();
        if (rootPanel instanceof MainPanel) {
            // this just closes out any "pane event" tabs that are open
            ((MainPanel) rootPanel).logout();
        }
        Manager.doLogout(true);
        cleanUpForLogout();
        // The login page is shown later on the event queue
        EventQueue.invokeLater(() -> logOutAndShowLoginPageLater());

        ConsoleLogger.log("logOutAndShowLoginPage >> Done!");

    }

    /*
     * Closes owned windows, shows the login panel and stops the monitored application.
     */
    public synchronized void logOutAndShowLoginPageLater() {
        ConsoleLogger.log("logOutAndShowLoginPageLater >> Begin...");
        // A new single-thread executor is created for each call and shut down in finally. Shutdown
        // lets a still-running stopApplication task finish instead of stopping it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // Owned dialogs are disposed before the login panel replaces the main panel, so none
            // stays open across the logout.
            closeOwnedWindows();
            InstallClientWizardDialog.cleanUpForLogout();

            showFirstLoginPanel();
            //remove console agent message
            
            Future<?> future = executor.submit(() -> {
                MonitorAgent.getInstance().stopApplication(LoginPanel.applicationName);
            });
            ConsoleLogger.log("logOutAndShowLoginPageLater >> wait for max seconds: " + logoutTimeoutSecond);
            // Blocks the calling thread, which is the event thread when the call comes through
            // invokeLater, for at most logoutTimeoutSecond, by default 30 seconds.
            future.get(logoutTimeoutSecond, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that InterruptedException cleared, so callers can still
            // see it.
            Thread.currentThread().interrupt();
            ConsoleLogger.logError("logOutAndShowLoginPageLater was interrupted: " + e.getMessage());
        } catch (ExecutionException | TimeoutException e) {
            ConsoleLogger.logError("logOutAndShowLoginPageLater Exception: " + e.getMessage());
        } finally {
            executor.shutdown();
            ConsoleLogger.log("logOutAndShowLoginPageLater >> Done!");
        }
    }

    public void closeOwnedWindows() {
        // Every window this frame owns, whether visible or not, is disposed.
        Window[] windows = getOwnedWindows();
        for (Window window : windows) {
            ConsoleLogger.log("closeOwnedWindows >> window: " + window);
            window.dispose();
        }
        ConsoleLogger.log("closeOwnedWindows >> Done!");
    }

    /**
     * Shows the login form
     */
    public void showFirstLoginPanel() {
        ConsoleLogger.log("showFirstLoginPanel >> Begin...");
        // Resets the title to the plain console title, dropping any domain prefix that updateTitle
        // added.
        setTitle(msgRes.getString("com.ralrora.scm.console.ui.ui", "MainFrame.title"));
        LoginPanel loginPanel = new LoginPanel();
        setPanel(loginPanel);
        // Makes Enter activate the login button.
        UiUtilities.setDefaultButton(this, loginPanel.getLoginButton());
        pack();

        // Launch the Console Main.    
        ConsoleMain.initFrame();

        ConsoleLogger.log("showFirstLoginPanel >> Done!");
    }

    /**
     * Returns the root panel
     *
     * @return JPanel
     */
    public synchronized JPanel getPanel() {
        return rootPanel;
    }

    public void updateTitle() throws ConsoleException {
        final StringBuffer buffer = new StringBuffer();

        final boolean isSEPSB = LicenseObject.getInstance().isSBProduct();

        // For the SB product the title is fixed. Otherwise, with more than one enabled domain, the
        // current domain's name is prefixed: a domain named "Sales" gives "Sales - " followed by
        // the plain title. With one domain the plain title is used.
        if (isSEPSB) {
            buffer.append(msgRes.getString("com.ralrora.scm.console.ui.ui", "MainFrame.title.SEPSB"));
        } else {
            if (AdminHandler.getEnabledDomainCount() > 1) {
                final DataobjectManager data = DataobjectManager.getInstance();
                final SemDomain domain = data.getSemDomain(Manager.getCurrentDomainId());
                buffer.append(domain.getName()).append(" - ");
                buffer.append(msgRes.getString("com.ralrora.scm.console.ui.ui", "MainFrame.title"));
            } else {
                buffer.append(msgRes.getString("com.ralrora.scm.console.ui.ui", "MainFrame.title"));
            }

        }

        setTitle(buffer.toString());
    }
    private static void exitSystem(int exitCode) {
        // Ends the JVM with the given code; it is used by the web-console branch of
        // cleanUpForLogout.
        System.exit(exitCode);
    }

}
