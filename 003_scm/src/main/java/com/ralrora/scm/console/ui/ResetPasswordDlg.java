package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks the server to reset an administrator's password for the given name and
 * domain.
 */
public class ResetPasswordDlg extends DialogBase {

	private static final long serialVersionUID = 1L;

	private String username = null;

	private String domainname = null;

	private String serverAddress = null;

	private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");

	private JEditorPane descPane = null;

	private JLabel usernameLabel = new JLabel(MSGRES.getString("ResetPasswordDialog.username"));

	private JTextField jTFName = new JTextField(30);

	private JLabel domainnameLabel = new JLabel(MSGRES.getString("ResetPasswordDialog.domain"));

	private JTextField jTFDomain = new JTextField(30);

	private JButton jBResetPassword = new JButton(UIText.get(4360));

	private JButton jBCancel = new JButton(UIText.get(512));

	/**
	 * This is static, so the result is shared by every instance and keeps the last attempt's
	 * outcome after the dialog closes; it is null until an attempt ends in success or message 184.
	 */
	private static String isResetPassword = null;

	/**
	 * Include Admin name and domain name variables will be sent out to SEM for request resetting password.
	 * Initialize create resetpassword dialog.
	 * @param serverAddress server address
	 * @param userName admin name
	 * @param domainName domain name
	 */
	public ResetPasswordDlg(String serverAddress, String userName, String domainName) {
		super(Manager.getFrame(), MSGRES.getString("ResetPasswordDialog.title"), true);

		this.serverAddress = serverAddress;
		this.username = userName;
		this.domainname = domainName;

		this.initialize();

		this.pack();

		UiUtilities.centerComponent(ResetPasswordDlg.this);
	}


	/**
	 * Exclude SEM server address variable receive from user interface.
	 * Initialize resetpassword dialog.
	 * @param userName admin name
	 * @param domainName domain name
	 */
	public ResetPasswordDlg(String userName, String domainName) {
		// Used when no server is entered; the address is split at its first colon into host and
		// port.
		this("localhost:8443", userName, domainName);
	}

	/**
	 * Initialize the content user interface of the panel.
	 */
	private void initialize() {

		// cancel button action listener
		jBCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		// reset password button action listener
		jBResetPassword.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The wait cursor is always restored, even if ok() throws.
				Cursor curCursor = ResetPasswordDlg.this.getCursor();
				try {
					ResetPasswordDlg.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					ok();
				}
				finally {
					ResetPasswordDlg.this.setCursor(curCursor);
				}
			}
		});

		JPanel panel = new JPanel(new BorderLayout());

		// button panel
		JPanel pwdCancelPanel = new JPanel();
		UIUtilities.layoutButtonPanel(pwdCancelPanel, new JButton[] { jBResetPassword, jBCancel }, 0, 4, true, false, 2);
		pwdCancelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 15));

		panel.add(getBodyTextArea(), BorderLayout.NORTH);
		panel.add(getInnerPanel(), BorderLayout.CENTER);
		panel.add(pwdCancelPanel, BorderLayout.SOUTH);

		getContentPane().add(panel, BorderLayout.CENTER);
	}

	private JEditorPane getBodyTextArea() {
		if (this.descPane == null) {
			this.descPane = new JEditorPane();
			descPane.setEditable(false);
			descPane.setOpaque(false);
			descPane.setContentType("text/html");
			if (LicenseObject.getInstance().isSBProduct()) {
				descPane.setText(MSGRES.getString("ResetPasswordDialog.SBE.text"));
			} else {
				descPane.setText(MSGRES.getString("ResetPasswordDialog.EE.text"));
			}
			descPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		}

		return this.descPane;
	}

	/**
	 * Get sub-panel contains administrator name and domain name in it.
	 *
	 * @return panel contain register name and domain name.
	 */
	private JPanel getInnerPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.fill = (GridBagConstraints.BOTH);
		gbc.anchor = (GridBagConstraints.EAST);

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Admin names are limited to 20 characters, with the listed punctuation characters
		// rejected by the validator.
		RestrictedPlainDocument adminNameDoc = new RestrictedPlainDocument(20);
		adminNameDoc.setValidator("\"/\\[]:;|=,+*?<>", false);
		jTFName.setDocument(adminNameDoc);
		jTFName.setText(username);

		panel.add(usernameLabel, gbc);

		gbc.gridx = 1;
		panel.add(jTFName, gbc);

		// The domain row is shown only for non-SBE licenses; for SBE the domain field stays empty
		// and is sent as "".
		if (!LicenseObject.getInstance().isSBProduct()) {
			gbc.gridx = 0;
			gbc.gridy = 1;

			panel.add(domainnameLabel, gbc);

			gbc.gridx = 1;
			panel.add(jTFDomain, gbc);
			jTFDomain.setText(domainname);
		}

		JPanel innerPanel = new JPanel(new BorderLayout());

		innerPanel.add(panel, BorderLayout.EAST);
		return innerPanel;
	}

	/**
	 * Nothing to commit; the server is contacted during validation.
	 *
	 */
	protected void commit() {
	}

	/**
	 * Validate username and send server address, username, domain name variable to SEM for resetting password.
	 * @return true for success.
	 */
	protected boolean isValidate() {
		boolean rtn = true;

		// On an invalid name, validateAdminName has already shown the error; focus goes back to
		// the name field and the dialog stays open.
		if (!validateAdminName(jTFName.getText().trim())) {
			jTFName.requestFocus();
			return false;
		} else {

			try {
				this.username = jTFName.getText().trim();
				this.domainname = jTFDomain.getText().trim();

				// ask the SEM server to reset the password for the given admin
				if ((this.serverAddress != null) && (this.serverAddress.trim().length() > 0)) {
					if (serverAddress.indexOf(':') != -1) {
						String serverip = serverAddress.substring(0, serverAddress.indexOf(':'));
						String serverport = serverAddress.substring(serverAddress.indexOf(':') + 1);
						// Changes the global server settings used by later server calls, not only
						// this request.
						Env.setSemServer(serverip);

						int port = Env.getSEM_PORT();//default port value
						try {
							// A port that does not parse, as in "host:abc", is stored as -1
							// instead of the default SEM port.
							port = Integer.parseInt(serverport);
						}
						catch (Exception ignore) {
							port = -1;
						}

						Env.setSemServerPort(port);
					} else {
						Env.setSemServer(this.serverAddress);
					}
				}

				Manager.doResetPassword(this.username, this.domainname, false, false);
				isResetPassword = (Boolean.TRUE).toString();

				// log this event
				String description = "";
				if (LicenseObject.getInstance().isSBProduct()) {
					description = MSGRES.getString("ResetPasswordDialog.SBE.resetLog");
				} else {
					description = MSGRES.getString("ResetPasswordDialog.EE.resetLog");
				}

				ConsoleLogger.logAdminEvent(4131, description);
			}
			catch (ConsoleException ex) {
				ConsoleLogger.log(ex);

				String message = null;

				// Returning true closes the dialog once the error has been shown; errors not
				// matched here show the exception's own message.
				if (ex.getErrorCode() == -2130182144) {

					switch (ex.getMessageId()) {

					// Only message 184 marks the reset as failed.
					case 184:
						message = ex.getMessage();
						isResetPassword = (Boolean.FALSE).toString();
						UIUtilities.showErrorDialog(message);
						return true;

					case 186:
						Object[] obj = { this.username };
						String str = MSGRES.getString("ResetPasswordDialog.alreadyRequestWithinGivenDuration");
						message = MessageFormat.format(str, obj);
						break;

					default:
						// no action
					}

				} else if (268566528 == ex.getErrorCode()) {

					String str = ex.getMessage();

					// The server message is formatted with the current server host, e.g. {0}
					// becomes the host part of "localhost:8443".
					Object[] obj = { Env.getSEM_SERVER() };

					message = MessageFormat.format(str, obj);

				} else {
					//no action
				}

				if (null == message) {
					message = ex.getMessageString();
				}
				UIUtilities.showErrorDialog(message);
				return true;
			} finally {
				// Background threads are stopped whether the request succeeded or failed.
				GUIManager.stopAllBackgroupThreads();
			}

		}

		UIUtilities.showInfoDialog(LicenseObject.getInstance().isSBProduct() ? MSGRES.getString("ResetPasswordDialog.SBE.message") : MSGRES
				.getString("ResetPasswordDialog.EE.message"));
		return rtn;
	}

	/**
	 * Perform ok click event.
	 */
	protected boolean ok() {

		// The result of super.ok() is ignored, so the button action always reports true.
		if (super.ok()) {
		}

		return true;
	}

	/**
	 * Validate user name.
	 */
	public static boolean validateAdminName(String adminName) {
		String errorMsg = null;
		// Both empty-name and handler errors show a modal error dialog before false is returned.
		if ((null == adminName) || (0 == adminName.length())) {
			errorMsg = MSGRES.getString("ResetPasswordDialog.error.enterUserName");
			JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg, MSGRES.getString("ResetPasswordDialog.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			try {
				AdminHandler.validateAdminName(adminName);
				return true;
			}
			catch (ConsoleException ex) {
				errorMsg = ex.getMessageString();
				JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg, MSGRES.getString("ResetPasswordDialog.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

	JButton getJBResetPassword() {
		return jBResetPassword;
	}

	/**
	 * return value of this variable in order to know how did contact SEM happen if the form already close.
	 * @return Failure will return "false" otherwise return "true".
	 */
	public String getIsResetPassword() {
		return isResetPassword;
	}
}
