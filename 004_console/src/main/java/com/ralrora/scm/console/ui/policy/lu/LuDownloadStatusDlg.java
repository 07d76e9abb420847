/*
 * Shows live-update download status in a non-modal dialog, kept as one shared instance, whose
 * read-only text area is filled by the live-update status monitor. showStatus builds the dialog
 * once on the main console frame. Whenever the dialog is not visible, showStatus starts the
 * monitor, attaches the text area and shows the dialog. When the window is closed, the listener
 * detaches the text area and stops the monitor. Console errors are printed, and the login panel is
 * shown when they require a new login.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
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

/**
 * LU download status dialog, in which we show live update download status.
 * 
 */
public class LuDownloadStatusDlg extends DialogBase {
	private static final long serialVersionUID = 1L;

	private static int DLG_WIDTH = 600;
	private static int DLG_HEIGHT = 600;
	static MessageResourcesFile myRes = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.lu.lu");

	private AvTemplatePane topPanel = null;
	private JPanel centralPanel = null;
	private JTextArea editorPane = null;
	/**
	 * The single shared instance, created lazily by showStatus and then reused; nothing here sets
	 * it back to null.
	 */
	private static LuDownloadStatusDlg myDlg = null;

	private LuDownloadStatusDlg(JFrame owner) {
		// The false argument makes the dialog non-modal, so showStatus returns at once and the
		// console stays usable while status updates arrive.
		super(owner, myRes.getString("LuDownloadStatusDlg.title"), false);
		try {
			initialize();
			this.setSize(DLG_WIDTH, DLG_HEIGHT);
			UIUtilities.centerDlg(this);
		} catch (ConsoleException cex) {
			cex.printStackTrace();
			if (cex.needRelogin()) {
				Manager.frame.showLoginPanel();
			}
		}
	}

	protected boolean isOkButtonShown() {
		return false;
	}

	protected String getCancelButtonText() {
		return myRes.getString("LuDownloadStatusDlg.Hide");
	};

	/**
	 * This method initializes this
	 * 
	 * @throws ConsoleException
	 */
	private void initialize() throws ConsoleException {
		this.getContentPane().add(getTopPanel(), BorderLayout.NORTH);
		this.getContentPane().add(getCentralPanel(), BorderLayout.CENTER);
		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		this.addWindowListener(new WindowAdapter() {
			/**
			 * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
			 */
			public void windowClosed(WindowEvent e) {
				// windowClosed fires only after the window is disposed, so this is the point where
				// the monitor is detached and stopped.
				stopData();
			}
		});
	}

	protected void stopData() {
		try {
			// The text area is detached before the monitor is stopped, so the monitor stops
			// writing into it first.
			ServerSystemLogMonitor.getLuStatusMonitor().setMonitoring(false,
					getEditPane());
			ServerSystemLogMonitor.getLuStatusMonitor().stop();
		} catch (ConsoleException cex) {
			cex.printStackTrace();
			if (cex.needRelogin()) {
				Manager.frame.showLoginPanel();
			}
		}
	}

	private void startData() {
		try {
			// The monitor is started before the text area is attached, the reverse of the order in
			// stopData.
			ServerSystemLogMonitor.getLuStatusMonitor().start();
			ServerSystemLogMonitor.getLuStatusMonitor().setMonitoring(true,
					getEditPane());
		} catch (ConsoleException cex) {
			cex.printStackTrace();
			if (cex.needRelogin()) {
				Manager.frame.showLoginPanel();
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

	/**
	 * This method initializes centralPanel
	 * 
	 * @return javax.swing.JPanel
	 * @throws ConsoleException
	 */
	private JPanel getCentralPanel() throws ConsoleException {
		if (centralPanel == null) {
			centralPanel = new JPanel();
			centralPanel.setLayout(new BorderLayout());

			// getEditPane always returns the same lazily created text area, so the text the
			// monitor writes through startData appears in this scroll pane.
			JScrollPane scrollPane = new JScrollPane(getEditPane());
			centralPanel.add(scrollPane);

			// The top panel's border is reused so the two panels have the same outline.
			Border border = getTopPanel().getBorder();
			centralPanel.setBorder(border);
		}
		return centralPanel;
	}

	/**
	 * This method initializes editorPane
	 * 
	 * @return javax.swing.JTextArea
	 * @throws ConsoleException
	 */
	private JTextArea getEditPane() throws ConsoleException {
		if (editorPane == null) {
			editorPane = new JTextArea();
			editorPane.setBackground(Color.white);
			editorPane.setEditable(false);
		}
		return editorPane;
	}

	/**
	 * show the status
	 */
	public static void showStatus() {
		if (myDlg == null) {
			myDlg = new LuDownloadStatusDlg(Manager.frame);
		}

		// Calling this while the dialog is already visible does nothing, so the monitor is not
		// started twice; a hidden dialog is restarted and shown again.
		if (!myDlg.isVisible()) {
			myDlg.startData();
			myDlg.setVisible(true);
		}
	}

	/**
	 * The key the help system uses to open the help page for this dialog.
	 */
	protected String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_lu_show_status";
	}
}
