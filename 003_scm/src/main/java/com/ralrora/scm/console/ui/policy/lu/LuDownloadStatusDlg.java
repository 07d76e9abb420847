/*
 * Shows a non-modal, single-instance window in which the LU status monitor writes live update
 * status text into a read-only text area. showStatus creates the dialog on first use. Before the
 * dialog is shown, startData starts ServerSystemLogMonitor's LU status monitor and attaches the
 * text area; closing the window runs stopData, which detaches it and stops the monitor. A static
 * flag set elsewhere makes the next showStatus call first check whether live update is running,
 * and possibly show a reminder instead.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ServerSystemLogMonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class LuDownloadStatusDlg extends DialogBase {

	private static final long serialVersionUID = 1L;

	private static int DLG_WIDTH = 600;

	private static int DLG_HEIGHT = 600;

	/**
	 * Set through the static setter and read by showStatus; volatile, so a write from another
	 * thread is visible here. showStatusOnly clears it, so it affects only one showStatus call.
	 */
	private static volatile boolean isOnlyShowLUStatusButtonPressed = false;

	static MessageResourcesFile myRes = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.lu.lu");

	private AvTemplatePane topPanel = null;

	private JPanel centralPanel = null;

	private JTextArea editorPane = null;

	/**
	 * The shared instance, created lazily by showStatus; the constructor is private, so that
	 * method is the only way to get one.
	 */
	private static LuDownloadStatusDlg myDlg = null;

	/**
	 * @return Returns the isOnlyShowLUStatusButtonPressed.
	 */
	public static boolean isOnlyShowLUStatusButtonPressed() {
		return isOnlyShowLUStatusButtonPressed;
	}

	/**
	 * @param isOnlyShowLUStatusButtonPressed
	 *            The isOnlyShowLUStatusButtonPressed to set.
	 */
	public static void setOnlyShowLUStatusButtonPressed(
			boolean isOnlyShowLUStatusButtonPressed) {
		LuDownloadStatusDlg.isOnlyShowLUStatusButtonPressed = isOnlyShowLUStatusButtonPressed;
	}

	/**
	 * This method initializes the dialog
	 * 
	 */
	private LuDownloadStatusDlg(JFrame parent) {
		super(parent, myRes.getString("LuDownloadStatusDlg.title"), false,
				false);
		try {
			initialize();
			// Uses the fixed DLG_WIDTH by DLG_HEIGHT size of 600 by 600 rather than packing.
			this.setSize(DLG_WIDTH, DLG_HEIGHT);
			UiUtilities.centerComponent(this);

		} catch (ConsoleException e) {

			e.printStackTrace();

			if (e.needRelogin()) {

				Manager.getFrame().showLoginPanel();
			}
		}

	}

	@Override
	protected boolean isOkButtonShown() {
		// Only the cancel button, labelled Hide, is offered.
		return false;
	}

	@Override
	protected String getCancelButtonText() {
		return myRes.getString("LuDownloadStatusDlg.Hide");
	}

	/**
	 * This method initializes this
	 * 
	 * @throws ConsoleException
	 */
	private void initialize() throws ConsoleException {

		getContentPane().add(getTopPanel(), BorderLayout.NORTH);

		getContentPane().add(getCentralPanel(), BorderLayout.CENTER);

		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		// Stops monitoring when the window-closed event arrives, pairing with the startData call
		// made before each showing.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				stopData();
			}
		});
	}

	protected void stopData() {
		try {
			// Detaches the text area first and then stops the monitor, the reverse of startData's
			// order.
			ServerSystemLogMonitor.getLuStatusMonitor().setMonitoring(false,
					getEditPane());
			ServerSystemLogMonitor.getLuStatusMonitor().stop();
		} catch (ConsoleException e) {

			e.printStackTrace();

			if (e.needRelogin()) {

				Manager.getFrame().showLoginPanel();
			}
		}
	}

	private void startData() {
		try {
			// When AjaxSwingManager reports it is running, the client agent's browser updates are
			// switched on with an interval of 2.
			if (AjaxSwingManager.isAjaxSwingRunning()) {
				ClientAgent.getCurrentInstance()
						.setUpdateBrowserInterval(2);
				ClientAgent.getCurrentInstance().setUpdateBrowser(true);
			}
			// The monitor is started before the text area is attached to it.
			ServerSystemLogMonitor.getLuStatusMonitor().start();

			ServerSystemLogMonitor.getLuStatusMonitor().setMonitoring(true,
					getEditPane());
		} catch (ConsoleException e) {
			e.printStackTrace();

			if (e.needRelogin()) {

				Manager.getFrame().showLoginPanel();
			}
		}
	}

	/**
	 * This method initializes topPanel
	 * 
	 * @return com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane
	 */
	private AvTemplatePane getTopPanel() {
		if (topPanel == null) {

			topPanel = new AvTemplatePane(myRes
					.getString("LuDownloadStatusDlg.subtitle"), myRes
					.getString("LuDownloadStatusDlg.desc"));

		}
		return topPanel;
	}

	private JPanel getCentralPanel() throws ConsoleException {
		if (centralPanel == null) {

			centralPanel = new JPanel();

			centralPanel.setLayout(new BorderLayout());

			JScrollPane sPane = new JScrollPane(getEditPane());

			centralPanel.add(sPane);

			Border topBorder = getTopPanel().getBorder();

			centralPanel.setBorder(topBorder);
		}
		return centralPanel;
	}

	private JTextArea getEditPane() throws ConsoleException {
		if (editorPane == null) {

			editorPane = new JTextArea();

			editorPane.setBackground(Color.white);

			editorPane.setEditable(false);
		}
		return editorPane;
	}

	public static void showStatus() {

		if (myDlg == null) {
			myDlg = new LuDownloadStatusDlg(Manager.getFrame());
		}
		// A dialog that is already visible is left alone, so startData is not called a second time
		// while the dialog is showing.
		if (isOnlyShowLUStatusButtonPressed) {
			showStatusOnly();
		} else if (!myDlg.isVisible()) {
			myDlg.startData();
			myDlg.setVisible(true);
		}
	}
	
    //If live update is NOT running, show a reminder dialog only, not live update status dialog if the "Only check live update status" button is checked in launch live update dialog.
    private static void showStatusOnly(){
       // Cleared first, so the next showStatus call takes the normal path whatever happens below.
       isOnlyShowLUStatusButtonPressed = false;
       if (ServerSystemLogMonitor.getLuStatusMonitor().isLUCurrentlyRunning()) {
          if (!myDlg.isVisible()){
              myDlg.startData();
              myDlg
                 .setVisible(true);
          }
       }
       else {
          // The reminder is built even when its static flag says not to show it. Confirming it
          // with OK clears that flag, so later calls made while LU is not running open the status
          // dialog directly.
          LuNotRunStatusDlg dlg = new LuNotRunStatusDlg (Manager.getFrame(), "", true);
          if(LuNotRunStatusDlg.isNeedOpenLUNotRunStatusDlg()) {
             dlg.setVisible(true);
             if(dlg.isOk()){
                LuNotRunStatusDlg.setNeedOpenLUNotRunStatusDlg(false);
             }
          }else if (!myDlg.isVisible()){
              myDlg.startData();
              myDlg.setVisible(true);
          }
       }
    }

	@Override
	public String getContentSensitiveHelpToken() {
		// Token for this dialog's context-sensitive help.
		return "sesm_policies_dialog_lu_show_status";
	}

}
