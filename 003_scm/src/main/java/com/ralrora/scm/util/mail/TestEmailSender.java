/*
 * Sends one test email to an administrator's address and reports the result in a message dialog.
 * The constructor builds the message up front. sendTestEmail runs Email.send inside a SwingWorker
 * while a progress dialog is shown, records success in the isEmailOk flag shared with the worker,
 * and then picks an information or a warning dialog from that flag.
 */
package com.ralrora.scm.util.mail;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.common.valueobject.EmailServerSettingsVO;
import com.ralrora.scm.common.valueobject.LoginUserVO;
import com.ralrora.scm.util.SwingWorker;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class TestEmailSender {

	private final Email sender;
	private final String threadName;
	private final JFrame parentFrame;

	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
			"com.ralrora.scm.util.util");

	/**
	 * Written by the worker's construct method and read by sendTestEmail after the worker is
	 * started.
	 */
	private boolean isEmailOk = false;

	/**
	 * a test sender for sending a test email to system administrator's email
	 * address.
	 * 
	 * @param serverIP
	 *            IP address of the server, used in test email body.
	 * @param admin
	 *            .getEmailAddress(), used as receiver's email address
	 * @param admin
	 *            .getEmailServerDomain(), used as server domain when login with
	 *            NTLM auth.
	 * @param threadName
	 *            name of the worker thread that sends the email
	 */
	public TestEmailSender(EmailServerSettingsVO settings, LoginUserVO admin,
			JFrame parentFrame, String threadName, String serverName,
			String serverIP) {
		// This changes the caller's settings object itself, so the admin's server domain stays set
		// on it after the constructor returns.
		settings.setOptionalServerDomain(admin.getEmailServerDomain());
		List<String> to = new ArrayList<String>();
		to.add(admin.getEmailAddress());

		// serverName fills MessageFormat argument {0} and serverIP fills argument {1} of the
		// localized body text.
		String content = MessageFormat.format(MSG_RES
				.getString("TestEmailSender.testmailContent"), serverName,
				serverIP);

		// cc, bcc and reply-to are passed as null, and the to list holds one entry, so the admin's
		// address is the only receiver.
		sender = Email.createSimpleEmail(settings, to, null, null, null, MSG_RES
				.getString("TestEmailSender.testmailSubject"), content);

		this.parentFrame = parentFrame;
		this.threadName = threadName;
	}

	public boolean sendTestEmail() {
		// Cleared first so that a success from an earlier call is not reported again.
		isEmailOk = false;

		SwingWorker worker = new SwingWorker(threadName) {
			final SimpleProgressDlg dlg = new SimpleProgressDlg(parentFrame,
					null, MSG_RES.getString("TestEmailSender.SendingEmail"),
					true, 1, false);

			@Override
			public void start() {
				super.start();
				dlg.start();
			}

			@Override
			public Object construct() {
				System.out.println("Sending test email ...");
				try {
					sender.send();
					// Set only when send returns without throwing; an EmailException leads to the
					// warning branch below.
					isEmailOk = true;
				} catch (EmailException e) {
					isEmailOk = false;
				}
				return null;
			}

			@Override
			public void finished() {
				// Closes the progress dialog once construct has run.
				dlg.stop();
			}
		};
		worker.start();

		// The dialog shown depends on whatever isEmailOk holds when worker.start() returns.
		if (isEmailOk) {
			System.out.println("Test email send successfully to "
					+ sender.getAllReceivers());
			JOptionPane.showMessageDialog(parentFrame,
					MSG_RES.getString("TestEmailSender.testEmailPassed"),
					MSG_RES.getString("TestEmailSender.title.emailPassed"),
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			System.out
					.println("Failed to send test email with the given mail server configuration and system administrator email address");

			String sMessageEmailFailed = MSG_RES
					.getString("TestEmailSender.testEmailFailed");

			// The receiver list fills argument {0} of the localized failure text.
			sMessageEmailFailed = MessageFormat.format(sMessageEmailFailed,
					sender.getAllReceivers());

			JOptionPane.showMessageDialog(parentFrame, sMessageEmailFailed,
					MSG_RES.getString("TestEmailSender.title.Warning"), 
					JOptionPane.WARNING_MESSAGE);
		}

		return isEmailOk;
	}
}
