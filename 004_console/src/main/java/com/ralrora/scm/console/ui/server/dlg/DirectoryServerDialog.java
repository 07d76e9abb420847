/*
 * Lets the user create or edit a directory server entry in a modal-style dialog, either as a full
 * server with general and replication tabs or as a bare replication address. The constructor
 * prepares the model, builds the panels, then shows itself. When the dialog is confirmed, ok()
 * runs the general panel's checks, then the replication panel's. For a full server, the general
 * checks end in a background connection test, and that worker decides whether isOk is set. Callers
 * then call updateDirectoryServer() to copy the field values into the DirectoryServer returned by
 * getDirectoryServer(). ReplicationPanel opens nested instances of this same dialog to add or edit
 * each replication server.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.ReplicationDirectoryServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>
 * Create, edit a Directory Server.
 * </p>
 *
 */
public class DirectoryServerDialog extends DialogBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Preferred size of the tabbed pane, used only when the replication tab is shown; createGUI
	 * then pads the packed size further.
	 */
	private static final int TAB_PANEL_PREFERRED_WIDTH = 360;
	private static final int TAB_PANEL_PREFERRED_HEIGHT = 365;

	/**
	 * The object being created or edited. For edits it is the caller's own instance, so
	 * updateModel writes straight into the caller's data.
	 */
	private final DirectoryServer model;
	private final DirectoryServerIntegration directoryServerIntegration;
	/**
	 * True when the constructor received a null server. It decides how the password is stored, the
	 * progress-dialog title, and the words used in the failure message.
	 */
	private final boolean isNew;
	GeneralPanel generalPanel;
	private ReplicationPanel replicationPanel;
	private JTabbedPane tabbedPane;
	/**
	 * True for a replication server, which has only an address field: no tabs, no credentials, no
	 * connection test, and no nested replication list.
	 */
	private final boolean forReplicationDirServer;
	/**
	 * Other replication servers of the same parent, used to reject a duplicate address. It is null
	 * for a full directory server.
	 */
	private List<DirectoryServer> replicationDirServerList = null;

	/**
	 * Replication-server form: no integration to check names against, no help, and the sibling
	 * list for the duplicate-address check.
	 */
	public DirectoryServerDialog(DirectoryServer server, List<DirectoryServer> replicationDirServerList) {
		this(server, null, true, replicationDirServerList, false);
	}

	/**
	 * Full directory-server form: names and connection details are checked against the
	 * integration's existing servers, and help is shown.
	 */
	public DirectoryServerDialog(DirectoryServer server, DirectoryServerIntegration directoryServerIntegration) {
		this(server, directoryServerIntegration, false, null, true);
	}

	/**
	 *
	 * @param server
	 *            a Directory Server object
	 * @param directoryServerIntegration
	 * @param forReplicationDirServer
	 * @param replicationDirServerList
	 * @param hasHelp
	 *            if display help icon and content.
	 */
	private DirectoryServerDialog(DirectoryServer server, DirectoryServerIntegration directoryServerIntegration,
			boolean forReplicationDirServer, List<DirectoryServer> replicationDirServerList, boolean hasHelp) {
		// Title choice, traced: if hasHelp is true, the add-directory-server text is used even
		// when an existing server is passed in; otherwise a null server gives the add-replication
		// text and a non-null one gives the edit-replication text.
		super(Manager.getFrame(), hasHelp ? MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", "DirectoryServerDialog.addDirectoryServer")
				: server == null ? MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog", "DirectoryServerDialog.addReplicationServer")
						: MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog", "DirectoryServerDialog.editReplicationServer"),
						true, hasHelp);
		this.directoryServerIntegration = directoryServerIntegration;
		this.forReplicationDirServer = forReplicationDirServer;
		this.replicationDirServerList = replicationDirServerList;
		this.isNew = (server == null);

		// A new model gets a fresh GUID. A new replication server also gets a generated name and
		// LDAP type, and that non-null name sends GeneralPanel.updateGUI down its "existing model"
		// branch.
		if (this.isNew) {
			server = new DirectoryServer();
			final GUIDGenerator guidgen = GUIDGenerator.getInstance();
			server.setOptGuid(guidgen.getGUIDString());

			if (forReplicationDirServer) {
				server.setName("Replication Server" + guidgen.getGUIDString());
				server.setType(DirectoryServer.LDAP);
			}
		}
		this.model = server;

		// The model must be assigned before createGUI, because both panels read it while building.
		// ReplicationPanel.add and edit read isOk() right after this constructor returns, so they
		// depend on setVisible(true) not returning until the dialog is hidden.
		this.createGUI();

		UiUtilities.centerComponent(this);
		this.setVisible(true);
	}

	/**
	 * Copies field values into the model. For a replication server the replication panel was never
	 * created, so only the general panel is asked.
	 */
	void updateDirectoryServer() {
		this.generalPanel.updateModel();

		if (!this.forReplicationDirServer) {
			this.replicationPanel.updateModel();
		}
	}

	DirectoryServer getDirectoryServer() {
		return this.model;
	}

	/**
	 * The warning applies only to the combination of SSL with certificate validation turned off.
	 * With SSL off the checkbox is disabled, so its checked state alone does not warn.
	 */
	public static boolean shouldCertWarningEnable(final boolean useSsl,
			final boolean disCertValidate) {
		return useSsl && disCertValidate;
	}

	@Override
	protected boolean ok() {
		// General data is checked first. On failure the first tab is brought forward, so the field
		// that received focus is visible. tabbedPane is null for replication servers.
		boolean hasValidData = this.generalPanel.validateData();

		if (!hasValidData && tabbedPane != null) {
			tabbedPane.setSelectedIndex(0);
		}

		// Replication data is checked only if general data passed, and only for full servers. A
		// failure selects the second tab.
		if (hasValidData && !this.forReplicationDirServer) {
			hasValidData = this.replicationPanel.validateData();

			if (!hasValidData && tabbedPane != null) {
				tabbedPane.setSelectedIndex(1);
			}
		}

		return hasValidData;
	}

	@Override
	public String getContentSensitiveHelpToken() {
		// With tabs, the help token follows the selected tab. Each tab is a scroll pane whose
		// viewport view is one of the two panels, and both implement ContentSensitiveHelpPage, so
		// the casts hold.
		if (!forReplicationDirServer) {
			Component component = tabbedPane.getSelectedComponent();
			// see UIUtilities.createScrollPaneWithoutBoard
			Component childComp = ((JScrollPane)component).getViewport().getView();
			return ((ContentSensitiveHelpPage)childComp).getContentSensitiveHelpToken();
		}

		return this.generalPanel.getContentSensitiveHelpToken();
	}

	/**
	 * Builds either a two-tab layout or, for replication servers, the general panel alone. The
	 * button panel from DialogBase always goes at the bottom.
	 */
	private void createGUI() {
		generalPanel = new GeneralPanel();
		if (!forReplicationDirServer) {
			// in case not show replication panel for replication dir server.
			replicationPanel = new ReplicationPanel(model);
			tabbedPane = new JTabbedPane();
			tabbedPane.add(UIUtilities.createScrollPaneWithoutBoard(this.generalPanel), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "DirectoryServerDialog.tab.general"));
			tabbedPane.add(UIUtilities.createScrollPaneWithoutBoard(this.replicationPanel), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "DirectoryServerDialog.tab.replication"));

			tabbedPane.setPreferredSize(new Dimension(TAB_PANEL_PREFERRED_WIDTH, TAB_PANEL_PREFERRED_HEIGHT));

			this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		} else {
			this.getContentPane().add(this.generalPanel, BorderLayout.CENTER);
		}

		this.getContentPane().add(this.getButtonPanel(), BorderLayout.SOUTH);

		this.pack();

		// Adds room beyond the packed size. For example, a packed preferred size of 400x420
		// becomes 550x470.
		Dimension size = this.getPreferredSize();
		this.setSize(new Dimension(size.width + 150, size.height + 50));
	}

	/**
	 * Inner (non-static) panel, because it reads and writes the enclosing dialog's model, flags
	 * and integration.
	 */
	class GeneralPanel extends JPanel implements ContentSensitiveHelpPage {

		private static final long serialVersionUID = 1L;
		/**
		 * Characters handed to the address field's document validator.
		 */
		private static final String INVALID_COMPUTER_NAME_CHARACTERS = "/\\[]\";|<>+=,?* _";
		/**
		 * Text written into the port field when the type or SSL state resets it. The SSL variant
		 * is used whenever the SSL box is checked.
		 */
		private static final String DEFAULT_PORT = "389";
		private static final String DEFAULT_PORT_SSL = "636";
		private JTextField jTFName;
		private Box jBReason;
		private JTextField jTFIpName;
		private JTextField jTFPort;
		private JTextField jTFBaseDN;
		private JTextField jTFUser;
		private JPasswordField jPFWord;
		/**
		 * Password to store when the masked field was not confirmed as changed. It is loaded from
		 * the model for edits and overwritten by validateData.
		 */
		private String currPassword;
		private JLabel jLPort;
		private JLabel jLBaseDN;
		private JRadioButton jRBAd;
		private JRadioButton jRBLdap;
		private JCheckBox jCBSsl;
		private JCheckBox jCBDisableCertValidation;
		/**
		 * Icon and text shown under the cert-validation checkbox. They are enabled or disabled,
		 * never hidden, according to shouldCertWarningEnable.
		 */
		protected final JLabel disableCertValidationWarningIcon = new JLabel(new ImageIcon(
				Toolkit.getDefaultToolkit().getImage(
						ConsoleMain.class.getResource("IconWarning.png"))));
		protected final JTextArea disableCertValidationWarningText = new JTextArea(
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.ckbox.disableCertValidate.warning"));
		/**
		 * Set only when an existing server's password field differs from the mask and the user
		 * confirms the change.
		 */
		private boolean passwordChanged = false;

		GeneralPanel() {
			this.createGUI();
			this.updateGUI();
		}

		/**
		 * The address is always copied. Every other field exists only on the full form, so the
		 * copy stops there for replication servers.
		 */
		void updateModel() {
			model.setServerAddress(jTFIpName.getText().trim());

			if (!forReplicationDirServer) {
				model.setName(jTFName.getText().trim());
				model.setOptUsername(jTFUser.getText().trim());

				// A new server always takes what was typed. An existing one keeps currPassword
				// unless the change was confirmed, so an untouched mask is never stored as the
				// password.
				if (isNew) {
					model.setOptPassword(new String(jPFWord.getPassword()));
				} else {
					if (passwordChanged) {
						model.setOptPassword(new String(jPFWord.getPassword()));
					} else {
						model.setOptPassword(currPassword);
					}
				}

				// The port is null when empty or not numeric. The base DN is null unless LDAP is
				// selected, so an AD server stores no base DN.
				model.setType(jRBLdap.isSelected() ? DirectoryServer.LDAP : DirectoryServer.ADDC);
				model.setOptPort(getPort());
				model.setOptBaseDN(getBaseDN(true));
				model.setOptUseSSL(useSSL());
				model.setOptDisableCertValidate(disableCertValidation());
			}
		}

		/**
		 * Runs the checks in order: name, address, duplicate replication address, empty
		 * credentials, password change, duplicate connection details. Any failure shows a message,
		 * focuses the field and returns false. For a full server, passing every check starts the
		 * connection test and returns true at once. The dialog then closes later from the worker,
		 * not from this return value.
		 */
		boolean validateData() {
			DirectoryServer tempServer = null;

			if (!forReplicationDirServer) {
				String name = jTFName.getText().trim();

				// The name is trimmed first, so a name of only spaces counts as empty.
				if (name.length() == 0) {
					JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"DirectoryServerDialog.msg.pleaseProvideValidName"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"DirectoryServerDialog.msg.error"), JOptionPane.ERROR_MESSAGE);
					jTFName.requestFocus();
					return false;
				}

				// On failure the helper from the dialog base is relied on for any message; only
				// the focus is set here.
				if (!validateInputFullCheck(name)) {
					jTFName.requestFocus();
					return false;
				}

				// A name clash counts only when it belongs to a different server. For example,
				// editing a server named "Corp" and keeping that name finds the same getI() and
				// passes, while a new "corp" against an existing "Corp" fails, because the lookup
				// ignores case.
				tempServer = getDirectoryServerByName(name);

				if ((tempServer != null)
						&& ((model == null) || !tempServer.getI().equals(model.getI()))) {
					Object[] args = new Object[1];
					args[0] = name;
					String pattern = MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"DirectoryServerDialog.msg.directoryServerIsAlreadyInUse");
					String message = MessageFormat.format(pattern, args);
					JOptionPane.showMessageDialog(this, message, MessageResources.getInstance()
							.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"DirectoryServerDialog.msg.error"),
									JOptionPane.ERROR_MESSAGE);
					jTFName.selectAll();
					jTFName.requestFocus();
					return false;
				}
			}

			// A blank address is rejected before the host-name check is even consulted.
			final String serverIpOrName = jTFIpName.getText().trim();

			if ((serverIpOrName.length() == 0) || !Utility.isValidIPAddressOrHostName(serverIpOrName, false)) {
				String errorMsg = MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.msg.pleaseEnterValidServerIP");
				String errorTitle = MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.msg.error");
				JOptionPane.showMessageDialog(this, errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
				jTFIpName.requestFocus();
				return false;
			}

			// Exact, case-sensitive match against sibling addresses. When editing, the list passed
			// in already excludes the entry being edited, so keeping the same address passes.
			if (forReplicationDirServer && (replicationDirServerList != null)) {
				boolean isAlreadyInUse = false;

				for (DirectoryServer server : replicationDirServerList) {
					if (server.getServerAddress().equals(serverIpOrName)) {
						isAlreadyInUse = true;
						break;
					}
				}

				if (isAlreadyInUse) {
					String errorMsg = MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"DirectoryServerDialog.msg.theDirectoryServerInformationIsAlreadyInUse");
					String errorTitle = MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"DirectoryServerDialog.msg.error");
					JOptionPane.showMessageDialog(this, errorMsg, errorTitle,
							JOptionPane.ERROR_MESSAGE);
					jTFIpName.selectAll();
					jTFIpName.requestFocus();
					return false;
				}
			}

			if (!forReplicationDirServer) {
				final String userName = jTFUser.getText().trim();
				final char[] pwd = jPFWord.getPassword();
				final String password = new String(pwd);

				// With either credential empty, answering Yes sends the user back to the first
				// empty field, whereas No accepts anonymous or partial credentials and continues.
				if ((userName.length() == 0) || (pwd.length == 0)) {
					if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this,
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"DirectoryServerDialog.msg.userNameAndPasswordAreEmpty"),
									MessageResources.getInstance().getString(
											"com.ralrora.scm.console.ui.server.dlg.serverdialog",
											"DirectoryServerDialog.msg.warning"),
											JOptionPane.YES_NO_OPTION)) {
						if (userName.length() == 0) {
							jTFUser.requestFocus();
						} else {
							jPFWord.requestFocus();
						}

						return false;
					}
				}

				// The edit form shows a fixed mask, so any other text means the user typed
				// something. The new value is kept only if the change is confirmed; declining
				// leaves currPassword as loaded.
				if (!isNew) {
					if (!(password.equals("********"))) {
						int result = JOptionPane.showConfirmDialog(Manager.getFrame(),
								MessageResources.getInstance().getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"DirectoryServerDialog.confirmPasswordChangeMessage"),
										MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.server.dlg.serverdialog",
												"ServerEMailPanel.confirmPasswordChangeTitle"),
												JOptionPane.YES_NO_OPTION);
						if (result == JOptionPane.YES_OPTION) {
							passwordChanged = true;
							currPassword = password;
						}
					}
				} else {
					// For a new server whatever was typed is used, including an empty password,
					// both for the connection test and in updateModel.
					currPassword = password;
				}

				// Uses the same port and base-DN rules as updateModel, so the duplicate check
				// compares what would be saved. For AD the base DN is null and matches stored
				// entries with no base DN.
				boolean useSsl = generalPanel.useSSL();
				tempServer = getDirectoryServerByLdapInfo(serverIpOrName, getPort(),
						getBaseDN(true), jTFUser.getText().trim());

				// As with the name check, a match on the server being edited, compared by getI(),
				// is not a conflict.
				if ((tempServer != null)
						&& ((model == null) || !tempServer.getI().equals(model.getI()))) {
					JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"DirectoryServerDialog.msg.theDirectoryServerInformationIsAlreadyInUse"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"DirectoryServerDialog.msg.error"),
									JOptionPane.ERROR_MESSAGE);
					jTFIpName.selectAll();
					jTFIpName.requestFocus();
					return false;
				}

				// Runs the connection test off the event thread. The progress dialog and the
				// outcome are handled in finished(), which alone sets isOk and hides this dialog
				// for a full server.
				final SwingWorker worker = new SwingWorker() {

					private final String title = isNew ? MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"DirectoryServerDialog.addingDirectoryServer")
							: MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"DirectoryServerDialog.editingDirectoryServer");
					private final String message = MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"DirectoryServerDialog.message");
					// Created while the worker is constructed on the event thread. It is only
					// shown from construct() through invokeLater, so showing it runs on the event
					// thread.
					private final SimpleProgressDlg dlg = new SimpleProgressDlg(Manager.getFrame(),
							title, message, true);
					private ConsoleException consoleEx;

					@Override
					public Object construct() {
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								dlg.setVisible(true);
							}
						});

						// Type, base DN and port are read from the fields again here, while useSsl
						// was captured before the worker started. currPassword is the value
						// settled by the confirmation step above.
						try {
							// test connection
							final int ldapType = jRBLdap.isSelected() ? DirectoryServer.LDAP
									: DirectoryServer.ADDC;
							final String baseDN = (jRBLdap.isSelected()) ? jTFBaseDN.getText()
									.trim() : null;
									final String port = jTFPort.getText().trim();
									GUIManager.testDirectoryServerConnection(serverIpOrName, port,
											baseDN, userName, currPassword, ldapType, useSsl,
											generalPanel.disableCertValidation());
						} catch (ConsoleException e) {
							consoleEx = e;
						}

						return null;

					}

					@Override
					public void finished() {
						// The progress dialog is closed first in every branch, so no later return
						// leaves it open.
						dlg.dispose();

						// Without login information the dialog is simply hidden, and isOk stays
						// false.
						if (DataobjectManager.getInstance().getLoginInformation() == null) {
							DirectoryServerDialog.this.setVisible(false);
							return;
						}

						if (consoleEx != null) {
							AjaxSwingManager.endOperation(true);
							// An error that needs a new login shows the message and the login
							// panel. The dialog stays open and isOk stays false.
							if (consoleEx.needRelogin()) {
								JOptionPane.showMessageDialog(Manager.getFrame(),
										consoleEx.getMessage(),
										MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.server.dlg.serverdialog",
												"DirectoryServerDialog.msg.consoleError"),
												JOptionPane.ERROR_MESSAGE);
								Manager.getFrame().showLoginPanel();
								return;
							}

							// The failure pattern receives the error text as {0} and the
							// add-or-update word as {1}, the word chosen by isNew.
							Object[] args = new Object[2];
							args[0] = consoleEx.getMessage();
							args[1] = isNew ? MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"DirectoryServerDialog.add") : MessageResources
									.getInstance()
									.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
											"DirectoryServerDialog.update");
							String pattern = MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.server.dlg.serverdialog",
											"DirectoryServerDialog.msg.theServerFailedToConnect");
							String message = MessageFormat.format(pattern, args);
							AjaxSwingManager.endOperation(true);
							int option = JOptionPane.showConfirmDialog(Manager.getFrame(), message,
									MessageResources.getInstance().getString(
											"com.ralrora.scm.console.ui.server.dlg.serverdialog",
											"DirectoryServerDialog.msg.warning"),
											JOptionPane.YES_NO_CANCEL_OPTION);

									// Cancel keeps the dialog open for more edits. No, or closing
									// the box, hides it without setting isOk. Yes falls through,
									// and the server is accepted despite the failed test.
									if (option == JOptionPane.CANCEL_OPTION) {
										return;
									} else if (option != JOptionPane.YES_OPTION) {
										DirectoryServerDialog.this.setVisible(false);
										return;
									}
						}

						// successful
						isOk = true;
						DirectoryServerDialog.this.setVisible(false);
						AjaxSwingManager.endOperation();
					}
				};

				// Marks the start of an operation before the worker runs; each error path and the
				// success path in finished() end it.
				AjaxSwingManager.beginOperation();
				worker.start();
			}

			// Replication servers skip credentials and the connection test, so passing the address
			// checks accepts and closes the dialog at once.
			if (forReplicationDirServer) {
				isOk = true;
				DirectoryServerDialog.this.setVisible(false);
			}

			return true;
		}

		/**
		 * Case-insensitive search by name. If several entries match, the last one wins. It returns
		 * null for a blank name or when no integration was given, as in the replication form.
		 */
		private DirectoryServer getDirectoryServerByName(String name) {
			DirectoryServer directoryServer = null;

			if ((name == null) || (name.trim().length() == 0)
					|| (directoryServerIntegration == null)) {
				return directoryServer;
			}

			for (int i = 0; i < directoryServerIntegration.getDirectoryServerCount(); i++) {
				DirectoryServer dserver = directoryServerIntegration.getDirectoryServer(i);

				if (name.equalsIgnoreCase(dserver.getName())) {
					directoryServer = dserver;
				}
			}

			return directoryServer;
		}

		/**
		 * Finds an existing server with the same port, host, base DN and user name. Null arguments
		 * become empty strings, so they compare like empty fields.
		 */
		private DirectoryServer getDirectoryServerByLdapInfo(String hostName, Long port,
				String searchBase, String userName) {
			DirectoryServer directoryServer = null;

			if (hostName == null) {
				hostName = "";
			}

			if (searchBase == null) {
				searchBase = "";
			}

			if (userName == null) {
				userName = "";
			}

			if (directoryServerIntegration == null) {
				return directoryServer;
			}

			for (int i = 0; i < directoryServerIntegration.getDirectoryServerCount(); i++) {
				DirectoryServer dserver = directoryServerIntegration.getDirectoryServer(i);
				final Long port0 = dserver.getOptPort();

				// Ports match when both are null, or when both hold the same value. For example,
				// null and 389 never match.
				if (port != null ? port.equals(port0) : port0 == null) {
					String basedn = dserver.getOptBaseDN();

					if (basedn == null) {
						basedn = "";
					}

					// Host and base DN ignore case, but the user name is matched exactly. A stored
					// entry with a null user name can never match, since the argument is non-null
					// by now.
					if (hostName.equalsIgnoreCase(dserver.getServerAddress())
							&& searchBase.equalsIgnoreCase(basedn)
							&& userName.equals(dserver.getOptUsername())) {
						directoryServer = dserver;
					}
				}
			}

			return directoryServer;
		}

		@Override
		public String getContentSensitiveHelpToken() {
			return "sesm_admin_servers_dialog_server_properties_directory_servers_add_gernal";
		}

		/**
		 * With checkLdapType true, AD gives null so no base DN is stored or compared; otherwise
		 * the trimmed field text is returned.
		 */
		private String getBaseDN(boolean checkLdapType) {
			if (checkLdapType && !jRBLdap.isSelected()) {
				return null;
			}

			return jTFBaseDN.getText().trim();
		}

		private String getPortString() {
			return jTFPort.getText().trim();
		}

		/**
		 * Any parse failure gives null instead of an error. For example, an empty field becomes
		 * null and "636" becomes 636.
		 */
		private Long getPort() {
			Long port = null;

			try {
				port = Long.valueOf(getPortString());
			} catch (final Exception e) {
				// nothing to do
			}

			return port;
		}

		private boolean useSSL() {
			return jCBSsl.isSelected();
		}

		private boolean disableCertValidation() {
			return jCBDisableCertValidation.isSelected();
		}

		/**
		 * Lays out a GridBag panel. Rows 0-2 (name, reason, type) and rows 4-10 (port through
		 * warning) are only added for full servers, and row 3 (address) is always present. Fields
		 * that are never created stay null in the replication form, which is why other methods
		 * check forReplicationDirServer before touching them.
		 */
		private void createGUI() {
			final int maxCharsAllowed = 256;
			jBReason = this.getReasonBox();
			this.setLayout(new BorderLayout());

			JPanel panel = new JPanel(new GridBagLayout());

			if (!forReplicationDirServer) {
				panel.add(new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.label.name")), new GridBagConstraints(0, 0, 1, 1,
						0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
								0), 0, 0));

				jTFName = new JTextField();
				jTFName.setDocument(new RestrictedPlainDocument(maxCharsAllowed));
				panel.add(jTFName, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

				panel.add(jBReason, new GridBagConstraints(1, 1, 2, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5,
								0), 0, 0));

				panel.add(new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.label.serverType")), new GridBagConstraints(0, 2, 1,
								1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
										5, 0, 0), 0, 0));

				jRBAd = new JRadioButton(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.button.activeDirectory"), true);

				panel.add(jRBAd, new GridBagConstraints(1, 2, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0,
								0), 0, 0));

				jRBLdap = new JRadioButton(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.LDAP"));
				panel.add(jRBLdap, new GridBagConstraints(2, 2, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
								0), 0, 0));
			}

			panel.add(new JLabel(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"DirectoryServerDialog.label.serverIPorName")), new GridBagConstraints(0, 3, 1,
							1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
									5, 0, 0), 0, 0));

			jTFIpName = new JTextField(20);
			// The address field combines the shared length limit with the character validator.
			RestrictedPlainDocument restrictedDoc = new RestrictedPlainDocument(maxCharsAllowed);
			restrictedDoc.setValidator(INVALID_COMPUTER_NAME_CHARACTERS, false);
			jTFIpName.setDocument(restrictedDoc);
			panel.add(jTFIpName, new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

			if (!forReplicationDirServer) {
				jLPort = new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.label.LDAPPort"));
				panel.add(jLPort, new GridBagConstraints(0, 4, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
								0), 0, 0));

				// The port field starts with the plain default, and its document is constructed
				// with 65535 as its bound.
				jTFPort = new JTextField(new NumberPlainDocument(65535L), DEFAULT_PORT, 5);
				panel.add(jTFPort, new GridBagConstraints(1, 4, 2, 1, 1, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

				jLBaseDN = new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.label.LDAPBaseDN"));
				panel.add(jLBaseDN, new GridBagConstraints(0, 5, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
								0), 0, 0));

				jTFBaseDN = new JTextField();
				panel.add(jTFBaseDN, new GridBagConstraints(1, 5, 2, 1, 1, 0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0,
								5), 0, 0));

				panel.add(new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.label.userName")), new GridBagConstraints(0, 6, 1, 1,
								0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
										0, 0), 0, 0));

				jTFUser = new JTextField();
				jTFUser.setDocument(new RestrictedPlainDocument(maxCharsAllowed));
				panel.add(jTFUser, new GridBagConstraints(1, 6, 2, 1, 1, 0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0,
								5), 0, 0));

				panel.add(new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.label.password")), new GridBagConstraints(0, 7, 1,
								1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
										5, 5, 0), 0, 0));
				jPFWord = new SEPMPasswordField();
				jPFWord.setDocument(new RestrictedPlainDocument(maxCharsAllowed));
				panel.add(jPFWord, new GridBagConstraints(1, 7, 2, 1, 1, 0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5,
								5), 0, 0));

				this.jCBSsl = new JCheckBox(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"DirectoryServerDialog.ckbox.useSecureConnection"));
				// Initial SSL and cert-validation states come from a fresh DirectoryServer's
				// defaults. updateGUI replaces them for existing servers.
				this.jCBSsl.setSelected(new DirectoryServer().getDefUseSSL());
				panel.add(this.jCBSsl, new GridBagConstraints(0, 8, 3, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,
								0), 0, 0));

				this.jCBDisableCertValidation = new JCheckBox(
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"DirectoryServerDialog.ckbox.disableCertValidate"));

				this.jCBDisableCertValidation.setSelected(
						new DirectoryServer().getDefDisableCertValidate());

				panel.add(this.jCBDisableCertValidation,
						new GridBagConstraints(0, 9, 3, 1, 0, 0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets(5, 5, 5, 0), 0, 0));

				panel.add(getDisableCertValidationWarningBox(),
						new GridBagConstraints(0, 10, 3, 1, 0, 0, GridBagConstraints.WEST,
								GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 0), 0, 0));

				// Grouping makes AD and LDAP exclusive. Both listeners react only to SELECTED, so
				// one switch runs serverTypeChanged once rather than twice.
				ButtonGroup group = new ButtonGroup();
				group.add(jRBAd);
				group.add(jRBLdap);

				jRBAd.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED) {
							serverTypeChanged();
						}
					}
				});

				jRBLdap.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED) {
							serverTypeChanged();
						}
					}
				});

				// Keeps the port consistent with SSL, and enables the cert-validation box only
				// while SSL is checked.
				jCBSsl.addItemListener(new ItemListener() {
					
					@Override
					public void itemStateChanged(ItemEvent e) {
						final boolean ldap = jRBLdap.isSelected();
						final boolean ssl = useSSL();

						// AD always gets the default for the current SSL state. LDAP swaps only a
						// default port, so a custom port such as 10389 is left alone, while 389
						// becomes 636 when SSL is turned on.
						if (!ldap) {
							jTFPort.setText((ssl) ? DEFAULT_PORT_SSL : DEFAULT_PORT);
						} else {
							final String port_s = getPortString();

							if (port_s.equals(DEFAULT_PORT_SSL) && !ssl) {
								jTFPort.setText(DEFAULT_PORT);
							} else if (port_s.equals(DEFAULT_PORT) && ssl) {
								jTFPort.setText(DEFAULT_PORT_SSL);
							}
						}

						jCBDisableCertValidation.setEnabled(ssl);
					}
				});

				// Refreshes the warning whenever the cert-validation box changes.
				this.jCBDisableCertValidation.addItemListener(event -> {
					boolean showWarn = shouldCertWarningEnable(
							useSSL(), disableCertValidation());
					disableCertValidationWarningIcon.setEnabled(showWarn);
					disableCertValidationWarningText.setEnabled(showWarn);
				});
			}

			this.add(panel, BorderLayout.NORTH);
		}

		/**
		 * Fills the fields from the model. A non-null name marks a model to load: an existing
		 * server, or a new replication server named by the constructor. Other models keep the
		 * defaults set in createGUI.
		 */
		private void updateGUI() {
			if (model.getName() != null) {
				jTFIpName.setText(model.getServerAddress());

				if (!forReplicationDirServer) {
					jTFName.setText(model.getName());
					// A name reported in use by ServerHandler cannot be edited, and the reason box
					// explains why.
					jTFName.setEnabled(!ServerHandler.isDirectoryServerInUse(model.getOptGuid(),
							true));
					jBReason.setVisible(!jTFName.isEnabled());
					jTFUser.setText(model.getOptUsername());
					currPassword = model.getOptPassword();

					// A stored password is shown only as the mask, which validateData later
					// compares against to detect edits.
					if (!StringUtilities.isEmpty(model.getOptPassword())) {
						jPFWord.setText("********");
					} else {
						jPFWord.setText(model.getOptPassword());
					}

					final Long port = model.getOptPort();
					jTFPort.setText((port == null) ? "" : String.valueOf(port));

					final Integer protocol = model.getType();

					if (DirectoryServer.LDAP.equals(protocol)) {
						jRBLdap.setSelected(true);

						final String baseDN = model.getOptBaseDN();
						jTFBaseDN.setText((baseDN == null) ? "" : String.valueOf(baseDN));
					} else if (DirectoryServer.ADDC.equals(protocol)) {
						jRBAd.setSelected(true);
					}

					// setSelected fires the SSL listener when the state changes, so the port set
					// just above may be replaced by the other default, but only if it was a
					// default port or the type is AD.
					final boolean ssl = (model.getOptUseSSL() != null ? model
							.getOptUseSSL() : model.getDefUseSSL());
					this.jCBSsl.setSelected(ssl);

					// An unset value falls back to the model default, as for SSL.
					final boolean disableCertValidation = Optional
							.ofNullable(model.getOptDisableCertValidate())
							.orElse(model.getDefDisableCertValidate());
					this.jCBDisableCertValidation.setSelected(disableCertValidation);
					this.jCBDisableCertValidation.setEnabled(ssl);

					boolean showWarn = shouldCertWarningEnable(useSSL(),
							disableCertValidation());
					disableCertValidationWarningIcon.setEnabled(showWarn);
					disableCertValidationWarningText.setEnabled(showWarn);

					// Run last, so the enabled state matches the loaded type, and an AD server's
					// port is reset to the default for its SSL state.
					serverTypeChanged();
				}
			} else {
				// Taken for a model without a name, such as a new full server: the reason box is
				// hidden and the initial warning and type-dependent state are applied.
				jBReason.setVisible(false);
				boolean showWarn = shouldCertWarningEnable(useSSL(),
						disableCertValidation());
				disableCertValidationWarningIcon.setEnabled(showWarn);
				disableCertValidationWarningText.setEnabled(showWarn);

				serverTypeChanged();
			}
		}
		
		/**
		 * Sets up the warning text as a read-only wrapped area and places it to the right of the
		 * icon.
		 */
		private Box getDisableCertValidationWarningBox() {
			this.disableCertValidationWarningText.setEditable(false);
			this.disableCertValidationWarningText.setWrapStyleWord(true);
			this.disableCertValidationWarningText.setLineWrap(true);
			this.disableCertValidationWarningText.setOpaque(true);
			this.disableCertValidationWarningText.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.disableCertValidationWarningText.setMargin(new Insets(0, 10, 0, 0));

			Box disableCertValidationWarningBox = Box.createHorizontalBox();
			disableCertValidationWarningBox.add(this.disableCertValidationWarningIcon);
			disableCertValidationWarningBox.add(this.disableCertValidationWarningText);

			return disableCertValidationWarningBox;
		}

		/**
		 * Builds the read-only note with a warning icon that updateGUI shows when the name field
		 * is locked.
		 */
		private Box getReasonBox() {
			final JTextArea jTAReason = new JTextArea(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"DirectoryServerDialog.textarea.reason"));
			jTAReason.setEditable(false);
			jTAReason.setWrapStyleWord(true);
			jTAReason.setLineWrap(true);
			jTAReason.setOpaque(true);
			jTAReason.setAlignmentX(Component.LEFT_ALIGNMENT);
			jTAReason.setMargin(new Insets(0, 10, 0, 0));
			JLabel jLReason = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("IconWarning.png"))));
			Box box = Box.createHorizontalBox();
			box.add(jLReason);
			box.add(jTAReason);

			return box;
		}

		/**
		 * Port and base DN are editable only for LDAP. Switching to AD overwrites the port with
		 * the default for the current SSL state, so a custom LDAP port is lost.
		 */
		private void serverTypeChanged() {
			boolean isEnabled = jRBLdap.isSelected();
			jTFPort.setEnabled(isEnabled);
			jTFBaseDN.setEnabled(isEnabled);
			jLPort.setEnabled(isEnabled);
			jLBaseDN.setEnabled(isEnabled);

			if (!isEnabled) {
				jTFPort.setText((this.useSSL()) ? DEFAULT_PORT_SSL : DEFAULT_PORT);
			}
		}
	}

	/**
	 * Static, so it shares nothing with the dialog except the server passed in. It edits that
	 * server's replication list in a local list model and writes it back only in updateModel.
	 */
	private static class ReplicationPanel extends JPanel implements ContentSensitiveHelpPage {

		private static final long serialVersionUID = 1L;

		private JButton jBAdd;
		private JButton jBEdit;
		private JButton jBDelete;
		private JList<DirectoryServer> repDirList;
		private DefaultListModel<DirectoryServer> repDirListModel;

		/**
		 * The same DirectoryServer instance as the dialog's model.
		 */
		private final DirectoryServer mainServer;

		ReplicationPanel(DirectoryServer mainServer) {
			this.mainServer = mainServer;
			this.createGUI();
			this.updateGUI();
		}

		/**
		 * Updates the model that contained in mainServer field.
		 *
		 * <p>
		 * <i>Impl Note: Assume that this mode is one that setted to mainServer
		 * on constructor</i>
		 */
		void updateModel() {
			// A ReplicationDirectoryServer is created only when there is something to store, so an
			// empty list on a server without one leaves it absent. An existing one is cleared and
			// refilled in the displayed order, so adds, edits and deletes are all reflected.
			ReplicationDirectoryServer repServer = mainServer.getOptReplicationDirectoryServer();
			final int count = repDirListModel.size();

			if ((repServer == null) && (count > 0)) {
				repServer = new ReplicationDirectoryServer();
				mainServer.setOptReplicationDirectoryServer(repServer);
			}

			if (repServer != null) {
				for (DirectoryServer directoryServer : repServer.getDirectoryServer()) {
					repServer.removeDirectoryServer(directoryServer);
				}
			}

			for (int index = 0; index < count; index++) {
				repServer.addDirectoryServer(repDirListModel.get(index));
			}
		}

		/**
		 * The replication list has no checks of its own, so the second tab never blocks OK.
		 */
		boolean validateData() {
			return true;
		}
		
		private void createGUI() {
			this.setLayout(new GridBagLayout());
			this.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"DirectoryServerDialog.title.replicationDirSvrs")));

			repDirListModel = new DefaultListModel<DirectoryServer>();
			repDirList = new JList<DirectoryServer>(repDirListModel);
			// Each entry is displayed by its server address.
			repDirList.setCellRenderer(new DefaultListCellRenderer() {

				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value,
						int index, boolean isSelected, boolean cellHasFocus) {
					final JLabel label = (JLabel) super.getListCellRendererComponent(list, value,
							index, isSelected, cellHasFocus);
					DirectoryServer server = (DirectoryServer) value;
					label.setText(server.getServerAddress());
					return label;
				}
			});

			// Presses and releases both reach showPopup, because the popup trigger arrives on a
			// different mouse event depending on the platform. A double click opens the editor for
			// the selected entry.
			repDirList.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					showPopup(e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					showPopup(e);
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() >= 2) {
						edit();
					}
				}
			});

			// Every selection change refreshes the Edit and Delete button states.
			repDirList.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					listSelectionChanged();
				}
			});

			JScrollPane scrollPane = new JScrollPane();
			UiUtilities.setupScrollPane(scrollPane, repDirList);
			this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0,
					0));

			this.add(getButtonPanel(), new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
					GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
					0));

		}

		private void updateGUI() {
			final ReplicationDirectoryServer repServer = mainServer.getOptReplicationDirectoryServer();

			if (repServer != null) {
				for (DirectoryServer directoryServer : repServer.getDirectoryServer()) {
					repDirListModel.addElement(directoryServer);
				}
			}

			// Called after loading, so Edit and Delete start disabled, since nothing is selected
			// yet.
			listSelectionChanged();
		}

		private JPanel getButtonPanel() {
			// Button labels come from UIText by numeric key. The same keys label the popup menu
			// items, and both routes call add, edit and delete.
			this.jBAdd = new JButton(UIText.get(5));
			this.jBEdit = new JButton(UIText.get(1024));
			this.jBDelete = new JButton(UIText.get(769));

			this.jBAdd.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					add();
				}
			});

			this.jBEdit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					edit();
				}
			});

			this.jBDelete.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					delete();
				}
			});

			JPanel panel = new JPanel();
			UIUtilities.layoutButtonPanel(panel, new JButton[] { jBAdd, jBEdit, jBDelete }, 1, 1,
					true);
			return panel;
		}

		/**
		 * Copies the list for the child dialog's duplicate-address check. It leaves out the entry
		 * being edited by identity, not equality, so only that exact object is skipped.
		 */
		@SuppressWarnings("unchecked")
		private List<DirectoryServer> getDirectoryServerList(DirectoryServer excludedServer) {
			ArrayList<DirectoryServer> list = new ArrayList<DirectoryServer>();
			Enumeration<DirectoryServer> elments = Cast.cast(repDirListModel.elements());

			while (elments.hasMoreElements()) {
				DirectoryServer e = elments.nextElement();

				if (e != excludedServer) {
					list.add(e);
				}
			}

			return list;
		}

		@Override
		public String getContentSensitiveHelpToken() {
			return "sesm_admin_servers_dialog_server_properties_directory_servers_add";
		}

		/**
		 * Opens a nested replication dialog with a null server, which makes it create its own
		 * model. Only after OK are the fields copied into it and the model appended. The nested
		 * dialog is disposed either way.
		 */
		private void add() {
			DirectoryServerDialog dialog = new DirectoryServerDialog(null,
					getDirectoryServerList(null));

			if (dialog.isOk()) {
				DirectoryServer server = dialog.getDirectoryServer();
				dialog.updateDirectoryServer();
				repDirListModel.addElement(server);
			}

			dialog.dispose();
		}

		/**
		 * Edits the selected entry in place. The nested dialog's model is this same object, so
		 * updateDirectoryServer changes the list element directly.
		 */
		private void edit() {
			int selectedRow = repDirList.getSelectedIndex();

			if (selectedRow == -1) {
				return;
			}

			DirectoryServer server = repDirListModel.getElementAt(selectedRow);

			if (server == null) {
				return;
			}

			DirectoryServerDialog dialog = new DirectoryServerDialog(server,
					getDirectoryServerList(server));

			if (dialog.isOk()) {
				dialog.updateDirectoryServer();
			}

			dialog.dispose();
		}

		/**
		 * Removes the selected entry after confirmation. The change stays in the list model until
		 * updateModel writes it to the server.
		 */
		private void delete() {
			int selectedRow = repDirList.getSelectedIndex();

			if (selectedRow == -1) {
				return;
			}

			DirectoryServer server = repDirListModel.get(selectedRow);

			if (server == null) {
				return;
			}

			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"DirectoryServerDialog.confirmDelDirSvr"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"DirectoryServerDialog.title.confirmDel"),
									JOptionPane.YES_NO_OPTION)) {
				return;
			}

			repDirListModel.remove(selectedRow);
		}

		/**
		 * Selects the row under the pointer before any popup, so Edit and Delete act on it.
		 * locationToIndex gives -1 only for an empty list, and then the selection is left as is.
		 */
		private void showPopup(MouseEvent event) {
			final int row = repDirList.locationToIndex(event.getPoint());

			if (row != -1) {
				repDirList.setSelectedIndex(row);
			}

			if (event.isPopupTrigger()) {
				getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
			}
		}

		/**
		 * A fresh menu is built on each trigger, so its Edit and Delete items reflect the
		 * selection at that moment.
		 */
		private JPopupMenu getPopupMenu() {
			JPopupMenu popupMenu = new JPopupMenu();
			JMenuItem addMenu = new JMenuItem(UIText.get(5));
			addMenu.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					add();
				}
			});

			JMenuItem editMenu = new JMenuItem(UIText.get(1024));
			editMenu.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					edit();
				}
			});

			JMenuItem deleteMenu = new JMenuItem(UIText.get(769));
			deleteMenu.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					delete();
				}
			});

			popupMenu.add(addMenu);
			popupMenu.add(editMenu);
			popupMenu.add(deleteMenu);

			boolean isEnabled = (repDirList.getSelectedIndex() != -1 ? true : false);
			editMenu.setEnabled(isEnabled);
			deleteMenu.setEnabled(isEnabled);

			return popupMenu;
		}

		/**
		 * Edit and Delete are enabled only while a row is selected; Add is always enabled.
		 */
		private void listSelectionChanged() {
			boolean isEnabled = (repDirList.getSelectedIndex() != -1 ? true : false);
			this.jBEdit.setEnabled(isEnabled);
			this.jBDelete.setEnabled(isEnabled);
		}
	}
}
