/*
 * Runs the wizard step that sends client install packages by email, showing a description and a
 * progress bar while the request runs. sendRequest turns its arguments and the current login's
 * domain GUID into a map of named string values, then starts a SwingWorker. The worker's construct
 * sends the map through GUIManager off the event thread and keeps any exception; finished restores
 * the cursor, fills the bar and re-enables Next, then reports the error or shows a completion
 * message. initialize must run before getCenterPanel, which uses the text area and bar it creates.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.SwingWorker;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class EmailProgressPanel extends ClientInstallationWizard {
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
	/**
	 * Upper bound of the progress bar; finished sets the value to it so the bar reads full once
	 * the request ends.
	 */
	private static int MAX_VALUE = 10;
	private DescriptionTextArea desc;
	private JProgressBar progressBar;

	public EmailProgressPanel(InstallClientWizardDialog parent, boolean isSMB) {
		super(parent, isSMB);
	}

	protected void initialize() {
		super.initialize();
		this.desc = new DescriptionTextArea(MSGRES
				.getString(
						CLIENTDIALOG,
						"EmailProgressPanel.description"));

		this.progressBar = new JProgressBar();
	}

	protected String getTitleDescription() {
		return MSGRES
				.getString(
						CLIENTDIALOG,
						"EmailProgressPanel.titleDesc");
	}

	protected String getTitle() {
		return MSGRES
				.getString(
						CLIENTDIALOG,
						"EmailProgressPanel.title");
	}

	protected JPanel getCenterPanel() {
		this.desc.setMargin(new Insets(0, 5, 0, 5));
		// The bar runs from 0 to MAX_VALUE (10); while the request runs it is switched to
		// indeterminate mode instead of advancing.
		this.progressBar.setMaximum(MAX_VALUE);

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());
		centerPanel.add(this.desc
				, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D
						, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(40, 45, 10, 100), 0, 0));

		centerPanel.add(this.progressBar
				, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D
						, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 50, 10, 100), 0, 0));

		// Glue in row 3 has the only vertical weight, so it takes the extra height and keeps the
		// text and bar at the top.
		centerPanel.add(Box.createGlue()
				, new GridBagConstraints(0, 3, 1, 1, 1.0D, 1.0D
						, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


		setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
		return centerPanel;
	}

	public void sendRequest(int installtype, String strGroupExportPath,
			String strGroupId, String strMessage, String strRecipients,
			String strSubject, boolean isSingleEXE, String strXMLEnabledFeatures) throws ConsoleException {
		// Values are stored as passed, so a null argument becomes a null map value. The
		// enabled-features value is the exception: String.valueOf turns null into the text "null".
		Map<String, String> variables = new HashMap<>();
		variables.put("InstallType", String.valueOf(installtype));
		variables.put("ClientGroupExportPath", strGroupExportPath);
		variables.put("ClientGroupId", strGroupId);
		variables.put("ClientEmailMessage", strMessage);
		variables.put("ClientEmailRecipient", strRecipients);
		variables.put("ClientEmailSubject", strSubject);
		variables.put("SingleExe", String.valueOf(isSingleEXE));
		variables.put("EnabledClientFeatures", String.valueOf(strXMLEnabledFeatures));

		SemLoginInfo loginInfo = DataobjectManager.getInstance().getLoginInformation();
		// The domain GUID comes from the current login, so the request carries the domain the
		// console is logged into.
		String currentDomainId = loginInfo.getOptDomainGUID();

		variables.put("DomainId", currentDomainId);

		final Map<String, String> variablesF = variables;
		SwingWorker worker = new SwingWorker() {
			// Filled in by construct and read by finished; it carries a failure from the
			// background work back to the result handling.
			private Exception exception = null;

			public Object construct() {
				// construct() does not run on the event thread, so the progress bar and wait
				// cursor are set through invokeLater.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						EmailProgressPanel.this.progressBar
								.setIndeterminate(true);

						EmailProgressPanel.this.getWizard().setCursor(
								Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					}

				});
				// Any exception is caught and stored rather than thrown, so construct always
				// returns null and finished decides how to report it.
				try {
					GUIManager.sendPackageEmailRequest(variablesF);
				} catch (Exception e) {
					e.printStackTrace();
					this.exception = e;
				}

				return null;
			}

			// Cursor, bar and Next button are reset whatever the outcome; only the last branch
			// differs by result.
			public void finished() {
				EmailProgressPanel.this.getWizard().setCursor(
						Cursor.getDefaultCursor());

				if (EmailProgressPanel.this.progressBar != null) {
					EmailProgressPanel.this.progressBar
							.setIndeterminate(false);
					EmailProgressPanel.this.progressBar
							.setValue(EmailProgressPanel.MAX_VALUE);
				}

				EmailProgressPanel.this.getWizard().enableNetxButton(
						true);
				if (this.exception != null) {
					if ((this.exception instanceof ConsoleException)) {
						// When a new login is needed, the login panel is shown and the method
						// returns before handleException, leaving the description unchanged.
						if (((ConsoleException) this.exception).needRelogin()) {
							Manager.getFrame().showLoginPanel();
							return;
						}
					} else {
						// Exceptions that are not ConsoleException, and ConsoleExceptions that
						// need no new login, both end in the wizard's handleException.
						this.exception.printStackTrace();
					}
					EmailProgressPanel.this.getWizard().handleException(
							this.exception);
				} else {
					EmailProgressPanel.this.desc
							.setText(EmailProgressPanel.MSGRES
									.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "EmailProgressPanel.descriptionDone"));
				}
			}
		};
		// start returns at once, so sendRequest does not wait for the email request to finish.
		worker.start();
	}

	/**
	 * Only the description area gets the font; the progress bar keeps its own.
	 */
	private void setWizardFont(Font font) {
		this.desc.setFont(font);
	}
}
