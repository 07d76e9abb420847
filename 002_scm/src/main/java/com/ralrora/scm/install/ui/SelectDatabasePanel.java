/*
 * Builds the wizard step that chooses between the embedded database and an external server
 * database, and works out which wizard stage comes next. Swing widgets are built in field
 * initializers and initialUI, and listeners are wired in initialAction. Later, reloadData either
 * locks the choice to the stored database type or unlocks it, and it shows or hides the embedded
 * password-change rows. When the wizard advances on an embedded reconfiguration, getNextStage
 * first probes candidate hosts until one accepts the stored or newly typed DBA password. It then
 * maps the radio choice and site mode to a stage number and calls saveStage to copy the choices
 * into the SCAConfig held by MainFrame. The validated and preFocus fields persist between calls
 * and steer later stage and focus decisions.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.PasswordStrengthChecker;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.server.util.HostIdentificationCollector;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Acts both as a wizard step (stage numbers and focus) and as a reload listener; most of its
 * decisions read flags, configuration and connections from the MainFrame passed at construction.
 */
public class SelectDatabasePanel extends JPanel implements WizardInterface,
		DataReloadListener {
	private static final long serialVersionUID = 1L;
	//JDBC SQL Server Error 18456: Login failed for user ''
	private static final int LOGIN_FAIL_ERROR_CODE = 18456;

	private ReadOnlyTextArea descriptionLabel;

	private ReadOnlyTextArea descriptionEmbedded;

	private ReadOnlyTextArea sqlServerDescription;

	/**
	 * The maintenance checkboxes start ticked, and enableDBMaintenanceTaskOptions resets them
	 * whenever a database radio is clicked or data is reloaded.
	 */
	private JCheckBox rebuldIndexSetting = new JCheckBox(MessageResources
			.getInstance().getString("com.ralrora.scm.install.install",
					"SelectDatabasePanel.rebuildDatabaseIndex"));

	private JCheckBox truncateSetting = new JCheckBox(MessageResources
			.getInstance().getString("com.ralrora.scm.install.install",
					"SelectDatabasePanel.truncateDatabaseSetting"));

	private JRadioButton sqlRBtn = new JRadioButton(MessageResources
			.getInstance().getString("com.ralrora.scm.install.install",
					"SelectDatabasePanel.rbtnMSSQLServer"));

	private JRadioButton embeddedRBtn = new JRadioButton(MessageResources
			.getInstance().getString("com.ralrora.scm.install.install",
					"SelectDatabasePanel.rbtnEmbeddedDatabase"));

	private JCheckBox changeEmbeddedDBPassword = new JCheckBox(MessageResources
			.getInstance().getString("com.ralrora.scm.install.install",
					"SelectDatabasePanel.changeEmbeddedDBPassword"));

	/**
	 * getTFPwd stores the new field in pwdField itself and also returns it, so both assignments
	 * refer to the same SEPMPasswordField.
	 */
	private JPasswordField pwdField = getTFPwd();

	private PasswordWidget jLPwdStatus = null;

	private final JPasswordField confirmPassword = new SEPMPasswordField();

	private RestrictedPlainDocument pwdDoc_embedded = null;

	private RestrictedPlainDocument pwdConfDoc_embedded = null;

	/**
	 * Field initializers run in declaration order. The password fields, the checkbox and the null
	 * initializers of jLPwdStatus and the two documents must all run before this line. If it ran
	 * earlier, those later null assignments would reset the lazily built objects, and the getters
	 * would then hand out objects other than the ones the panel shows.
	 */
	private JPanel embeddedDBPasswordChangePanel = getEmbeddedDbPasswordChangePanel();

	/**
	 * Stage to go back to, supplied by the wizard through setBackStage.
	 */
	private int stage;

	/**
	 * Holds the last getSelection result: 8 for the server option, 10 for embedded, -1 for
	 * neither. setFocus focuses the server radio only when it is 8, which is also the starting
	 * value.
	 */
	private int preFocus = 8;

	/**
	 * Result of the last port check in isValidated. It keeps its previous value whenever that
	 * check is skipped.
	 */
	private boolean validated = true;

	private MainFrame mainFrame;

	/**
	 * mainFrame must be stored before initialize runs, because initialUI reads its site-mode
	 * flags.
	 */
	public SelectDatabasePanel(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		initialize();
	}

	private void initialize() {
		initialUI();
		initialAction();
	}

	private void initialUI() {
		descriptionLabel = new ReadOnlyTextArea(this);
		descriptionLabel.setText(MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install",
				"SelectDatabasePanel.description"));
		
		descriptionEmbedded = new ReadOnlyTextArea(this);
		descriptionEmbedded
				.setText(MessageResources
						.getInstance()
						.getString("com.ralrora.scm.install.install",
								"SelectDatabasePanel.EmbeddedDescription"));

		sqlServerDescription = new ReadOnlyTextArea(this);
		sqlServerDescription
				.setText(MessageResources
						.getInstance()
						.getString("com.ralrora.scm.install.install",
								"SelectDatabasePanel.sqlServerDescription"));

		// Grouping makes the two radios mutually exclusive; initialAction then selects embedded as
		// the default.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(embeddedRBtn);
		buttonGroup.add(sqlRBtn);
		embeddedRBtn.enableInputMethods(false);
		sqlRBtn.enableInputMethods(false);
		setLayout(new GridBagLayout());
		setBorder(MainFrame.createBorderForInnerPanel());
		add(descriptionLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		
		add(embeddedRBtn, new GridBagConstraints(0, 1, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 0, 0), 0, 0));
		add(descriptionEmbedded, new GridBagConstraints(0, 2, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 32, 0, 0), 0, 0));
		// A reconfiguration places the password-change panel in row 3 right away. The change
		// checkbox is enabled only when the stored database type is Embedded, compared ignoring
		// case.
		if(mainFrame.isReconfig()){
			insertEmbeddedDBPasswordChangePanel();
			changeEmbeddedDBPassword.setEnabled(ConfigUtil.getDatabaseType(Main.getServerHome()).equalsIgnoreCase("Embedded"));
		}
		
		add(sqlRBtn, new GridBagConstraints(0, 4, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 0, 0), 0, 0));
		
		// On a new site, the maintenance panel added in row 6 takes the spare vertical space
		// (weighty 1). Otherwise the server description in row 5 takes it, anchored to the top so
		// the rows stay packed upward.
		if (mainFrame.isNewSite()) {
			add(sqlServerDescription, new GridBagConstraints(0, 5, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(3, 32, 0, 0), 0, 0));
		} else {
			add(sqlServerDescription, new GridBagConstraints(0, 5, 1, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(3, 32, 0, 0), 0, 0));
		}
		if (mainFrame.isNewSite()){
			add(getDatabaseMaintenanceSettingsPanel(), new GridBagConstraints(0,
					6, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		}
		
		// Both password fields start disabled and then follow the change checkbox through the
		// listener below: ticking it enables both, and unticking it disables both.
		pwdField.setEnabled(false);
		confirmPassword.setEnabled(false);
		
		changeEmbeddedDBPassword.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pwdField.setEnabled(changeEmbeddedDBPassword.isSelected());
				confirmPassword.setEnabled(changeEmbeddedDBPassword.isSelected());
			}
		});
	}

	/**
	 * Programmatic setSelected fires no ActionEvent, so these defaults never reach the listeners
	 * below; only user clicks do.
	 */
	private void initialAction() {
		embeddedRBtn.setSelected(true);
		rebuldIndexSetting.setSelected(true);
		truncateSetting.setSelected(true);
		embeddedRBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				enableDBMaintenanceTaskOptions();
			}
		});
		sqlRBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				enableDBMaintenanceTaskOptions();
			}
		});
	}
	
	/**
	 * Forces both maintenance checkboxes to match the embedded radio. Choosing embedded ticks
	 * both, choosing the server option clears both, and any manual change is discarded.
	 */
	private void enableDBMaintenanceTaskOptions() {
		boolean enable = embeddedRBtn.isSelected();
		truncateSetting.setSelected(enable);
		rebuldIndexSetting.setSelected(enable);
	}
	
	/**
	 * Builds the reconfiguration password rows: the checkbox in row 0, the password and
	 * confirmation in rows 2 and 3, and the strength widget in row 4. It runs from a field
	 * initializer and assigns embeddedDBPasswordChangePanel itself.
	 */
	private JPanel getEmbeddedDbPasswordChangePanel() {
		embeddedDBPasswordChangePanel = new JPanel(new GridBagLayout());

		pwdField.setDocument(getPwdDoc_embedded());
		// Recomputes the strength indicator after every key release. When the password contains a
		// character outside the listed set, the two-argument analyzeStrength is called with false.
		pwdField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				if (Utility
						.passwordHasInvalidChars(
								pwdField.getPassword(),
								"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~~`#$%-_+=\\:./'^|&<>[]{}(),?*!@")) {
					getJLPwdStatus().analyzeStrength(pwdField.getPassword(),
							false);
				} else {
					getJLPwdStatus().analyzeStrength(pwdField.getPassword());
				}

			}
		});

		// Each field gets its own document; if they shared one, typing in one field would show in
		// both.
		confirmPassword.setDocument(getPwdConfDoc_embedded());

		JLabel pwdLabel = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "PasswordPanel.password"));
		pwdLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		JLabel cfmPwdLabel = new JLabel(MessageResources.getInstance()
				.getString("com.ralrora.scm.install.install",
						"PasswordPanel.confirmPwd"));
		cfmPwdLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		embeddedDBPasswordChangePanel.add(changeEmbeddedDBPassword, new GridBagConstraints(
				0, 0, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 0), 0, 0));
		embeddedDBPasswordChangePanel.add(pwdLabel, new GridBagConstraints(0, 2, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 10, 0, 0), 0, 0));
		embeddedDBPasswordChangePanel.add(pwdField, new GridBagConstraints(1, 2, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 10, 5, 200), 0, 0));
		embeddedDBPasswordChangePanel.add(cfmPwdLabel, new GridBagConstraints(0, 3, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 10, 0, 0), 0, 0));
		embeddedDBPasswordChangePanel.add(confirmPassword, new GridBagConstraints(1, 3, 1,
				1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 10, 5, 200), 0, 0));
		embeddedDBPasswordChangePanel.add(getJLPwdStatus(), new GridBagConstraints(1, 4, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 200), 0, 0));
		return embeddedDBPasswordChangePanel;
	}
	
	/**
	 * Created on first request, so the field and any outside caller get the same document object.
	 */
	public RestrictedPlainDocument getPwdDoc_embedded() {
		if (pwdDoc_embedded == null) {
			pwdDoc_embedded = new RestrictedPlainDocument(30);
		}
		return pwdDoc_embedded;
	}

	public RestrictedPlainDocument getPwdConfDoc_embedded() {
		if (pwdConfDoc_embedded == null) {
			pwdConfDoc_embedded = new RestrictedPlainDocument(30);
		}
		return pwdConfDoc_embedded;
	}
	
	private JPasswordField getTFPwd() {
		pwdField = new SEPMPasswordField();

		pwdField.setPreferredSize(pwdField.getPreferredSize());// TODO check
		// the
		// size of
		// the text
		// field

		return pwdField;
	}

	/**
	 * Created on first use; the key listener and the panel layout both go through this getter, so
	 * they share one widget.
	 */
	private PasswordWidget getJLPwdStatus() {
		if (jLPwdStatus == null) {
			jLPwdStatus = new PasswordWidget(true, false);
		}
		return jLPwdStatus;
	}

	/**
	 * Built only for new sites. Rows are stacked by incrementing gridY in order, so a new row
	 * needs its own increment at the right place.
	 */
	private JPanel getDatabaseMaintenanceSettingsPanel() {
		JLabel dbMaintainceSettingDesLabel = new JLabel(MessageResources
				.getInstance().getString("com.ralrora.scm.install.install",
						"SelectDatabasePanel.databaseMaintenanceTaskSetting"));

		JTextArea dbMaintainceSettingDesTextArea1 = getDescriptionTextArea(MessageResources
				.getInstance().getString("com.ralrora.scm.install.install",
						"SelectDatabasePanel.databaseMaintenanceTaskDesP1"));
		JTextArea dbMaintainceSettingDesTextArea2 = getDescriptionTextArea(MessageResources
				.getInstance()
				.getString("com.ralrora.scm.install.install",
						"SelectDatabasePanel.databaseMaintenanceTaskDesP2"));

		JPanel dbMaintainceSettingPanel = new JPanel(new GridBagLayout());

		int gridY = 0;
		dbMaintainceSettingPanel.add(dbMaintainceSettingDesLabel,
				new GridBagConstraints(0, gridY, 1, 1, 1, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));

		gridY++;
		dbMaintainceSettingPanel.add(dbMaintainceSettingDesTextArea1,
				new GridBagConstraints(0, gridY, 2, 1, 1, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(3, 10, 0, 0),
						0, 0));

		gridY++;
		dbMaintainceSettingPanel.add(dbMaintainceSettingDesTextArea2,
				new GridBagConstraints(0, gridY, 2, 1, 1, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(3, 10, 10, 0), 0, 0));

		gridY++;
		dbMaintainceSettingPanel.add(truncateSetting,
				new GridBagConstraints(0, gridY, 2, 1, 1, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0),
						0, 0));

		gridY++;
		dbMaintainceSettingPanel.add(rebuldIndexSetting,
				new GridBagConstraints(0, gridY, 2, 1, 1, 0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0),
						0, 0));

		return dbMaintainceSettingPanel;
	}

	/**
	 * Makes a text area behave like a wrapping label: it wraps at word boundaries, cannot be
	 * edited, is skipped by Tab because it is not focusable, and lets the panel background show
	 * through.
	 */
	private JTextArea getDescriptionTextArea(String text) {
		JTextArea area = new JTextArea(text);
		area.setFocusable(false);
		area.setWrapStyleWord(true);
		area.setLineWrap(true);
		area.setOpaque(false);
		area.setEditable(false);
		area.setBackground(null);
		return area;
	}

	/**
	 * Connects as the DBA login with the password typed in pwdField, then applies
	 * isDbaConnectionValid. Any SQLException, including a rejected login, gives false.
	 */
	private boolean tryNewPassword() {
		try {
			System.out.println("tryNewPassword: trying new password");
			Connection con = mainFrame.getSaDbConnection("DBA", new String( pwdField.getPassword()));
			return isDbaConnectionValid(con);
		} catch (SQLException sqlExcept) {
			System.out
					.println("tryNewPassword: Met exception to check if current password is valid or not, exception:"
							+ sqlExcept.getMessage());
			return false;
		}
	}

	/**
	 * Test if current password is valid
	 * 
	 * @return 0, current password is OK, -1, password is wrong, -2, can not get
	 *         server connection
	 */
	private int isCurrentDBAPasswdValid() {
		// The stored password is set on mainFrame before the properties-based connection is built,
		// because that connection uses it. It stays set even when the check fails.
		try {
			String pwd = ConfigUtil.getDBPassword(Main.getServerHome());
			mainFrame.setDBAUserPassword(pwd);
			Connection con = mainFrame.getSaDbConnectionByProperties();
			return isDbaConnectionValid(con) ? 0 : -1;
		} catch (SQLException sqlExcept) {
			// Only the login-failure code counts as a wrong password (-1). Any other SQL error
			// gives -2, which getNextStage treats as an unreachable host and moves on.
			int errorCode = sqlExcept.getErrorCode();
			if (errorCode == LOGIN_FAIL_ERROR_CODE) {
				System.out
						.println("tryNewPassword: Met exception to check if current password is valid or not, exception:"
								+ sqlExcept.getMessage());
				return -1;
			} else {
				return -2;
			}
		}
	}

	/**
	 * Returns true when the catalog query finds the DBA login as a member of the server role whose
	 * principal id is 3, and false when no row comes back. SQL errors propagate to the callers,
	 * which turn them into their own results.
	 */
	private boolean isDbaConnectionValid(Connection con) throws SQLException {
		String sStatement = "SELECT     spU.name "
				+ "FROM     sys.server_principals AS spR "
				+ "JOIN     sys.server_role_members AS srm ON     spR.principal_id = srm.role_principal_id "
				+ "JOIN     sys.server_principals AS spU ON     srm.member_principal_id = spU.principal_id "
				+ "WHERE     spR.[type] = 'R' "
				+ "AND srm.role_principal_id = 3 " + "AND spU.name = 'DBA'";
		Statement statement = con.createStatement();
		ResultSet result = statement.executeQuery(sStatement);
		if (result.next()) {
			System.out.println("isDbaConnectionValid: found DBA user account");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fixed stage number that identifies this panel to the wizard.
	 */
	@Override
	public int getCurrentStage() {
		return 7;
	}

	@Override
	public int getBackStage() {
		return stage;
	}

	@Override
	public void setBackStage(int stage) {
		this.stage = stage;
	}

	/**
	 * Returns -1 to stay on this panel after an error dialog; otherwise it saves state and returns
	 * the next stage. Host probing happens only on a reconfiguration that uses the embedded
	 * database.
	 */
	@Override
	public int getNextStage() {
		if (mainFrame.isReconfig() && mainFrame.isEmbeddedDB()) {
			List<String> tryList = new ArrayList<String>();
			String jdbcUrl = mainFrame.getJdbcUrl();
			String oldDbServername = null;
			if (!StringUtilities.isEmpty(jdbcUrl)) {
				Pattern p = Pattern.compile("jdbc:sqlserver://(.+):\\d+;.*");
				Matcher m = p.matcher(jdbcUrl);
				if (m.find()) {
					oldDbServername = m.group(1);
				}
			}
			if (!StringUtilities.isEmpty(oldDbServername)) {
				tryList.add(oldDbServername);
			}
			// Local host names, then domain names, then IP addresses are appended after the old
			// server name. Duplicates are not removed, so a host can be tried twice.
			HostIdentificationCollector currentHostIps = new HostIdentificationCollector();
			currentHostIps.collect();
			tryList.addAll(currentHostIps.getHostNames());
			tryList.addAll(currentHostIps.getDomainNames());
			tryList.addAll(currentHostIps.getIPAddresses());
			String currentTry = null;
			for (String host : tryList) {
				System.out.println("trying server:" + host
						+ " in embedded reconfigure");
				// Each candidate is written into mainFrame before it is tested, because the
				// connection helpers read the server name and URL from there. After the loop, the
				// last host tried stays set.
				mainFrame.setEmbeddedDbServerName(host);
				mainFrame.updateDbServerNameInJdbcUrl(host);
				// The typed password is checked inside the loop, so a rejected password is
				// reported on the first host and the method returns before any other host is
				// tried.
				if (changeEmbeddedDBPassword.isSelected()) {
					if (!Utility
							.isPasswordCharAllowedForEmbeddedDBA_Popup(
									Main.getFrame(), pwdField.getPassword(),
									"DBA")) {
						pwdField.requestFocus();
						return -1;
					}

					if (!Utility.isValidPassword(Main.getFrame(), pwdField.getPassword(),
							confirmPassword.getPassword(), 8)) {
						pwdField.requestFocus();
						return -1;
					}

					// check it against the strength criteria
					if (PasswordStrengthChecker.getPasswordStrength(pwdField.getPassword()) == PasswordStrengthChecker.Strength.NOT_ACCEPTABLE
							.getScore()) {
						String str = MessageResources.getInstance().getString(
								"com.ralrora.scm.install.install",
								"SelectDatabasePanel.pwdNotMeetCriteriaMsg");
						JOptionPane
								.showMessageDialog(Main.getFrame(), str,
										MessageResources.getInstance()
												.getString(
														"com.ralrora.scm.install.install",
														"EmbeddedPropPanel.errmsgError"),
										JOptionPane.ERROR_MESSAGE);
						pwdField.requestFocus();
						return -1;
					}
					// The stored password is tested first. If it works (0), the new password is
					// not tested here and is only passed on by saveStage. If it is rejected (-1),
					// the new one is tried and, when accepted, becomes the DBA and embedded-panel
					// password. If the server is unreachable (-2), the next host is tried.
					int DbaPsssValid = isCurrentDBAPasswdValid();
					if (DbaPsssValid == -1) {
						if (!tryNewPassword()) {
							System.out.println("Both Password does not work");
							String errorMessage = MessageResources.getInstance().getString(
									"com.ralrora.scm.install.install",
									"SelectDatabasePanel.errmsgPasswordNotValid");
							JOptionPane
									.showMessageDialog(Main.getFrame(), errorMessage,
											MessageResources.getInstance()
													.getString(
															"com.ralrora.scm.install.install",
															"EmbeddedPropPanel.errmsgError"),
											JOptionPane.ERROR_MESSAGE);
							pwdField.requestFocus();
							return -1;
						} else {
							System.out
									.println("getNextStage: The new password is accepted");
							EmbeddedPropPanel dbmsPanel = mainFrame.getEmbeddedDbmsPanel();
							String newPassword = new String(pwdField.getPassword());
							dbmsPanel.setDefaultPassword(newPassword);
							mainFrame.setDBAUserPassword(newPassword);
						}
					} else if (DbaPsssValid == -2) {
						System.out
								.println("Can not connect to database by: "
										+ host);
						continue;
					}
				} else {
					// Without a password change, a rejected stored password stops the step at
					// once, while an unreachable host only moves on to the next candidate.
					int passRet = isCurrentDBAPasswdValid();
					if (passRet == -1) {
						System.out
								.println("The existing password is not valid");
						String errorMessage = MessageResources.getInstance().getString(
								"com.ralrora.scm.install.install",
								"SelectDatabasePanel.errmsgPasswordNotValid");
						JOptionPane
								.showMessageDialog(Main.getFrame(), errorMessage,
										MessageResources.getInstance()
												.getString(
														"com.ralrora.scm.install.install",
														"EmbeddedPropPanel.errmsgError"),
										JOptionPane.ERROR_MESSAGE);
						return -1;
					} else if (passRet == -2) {
						System.out
								.println("Can not connect to database by: "
										+ host);
						continue;
					}
				}
				// The first host that connects with an accepted password is kept, and probing
				// stops.
				currentTry = host;
				break;
			}
			// Reached when every candidate was unreachable or the candidate list was empty.
			if (currentTry == null) {
				System.out.println("Undetermined error to connect to the datbase");
				String errorMessage = MessageResources.getInstance().getString(
						"com.ralrora.scm.install.install",
						"SelectDatabasePanel.errmsgUndetermined");
				JOptionPane
						.showMessageDialog(Main.getFrame(), errorMessage,
								MessageResources.getInstance()
										.getString(
												"com.ralrora.scm.install.install",
												"EmbeddedPropPanel.errmsgError"),
								JOptionPane.ERROR_MESSAGE);
				pwdField.requestFocus();
				return -1;
			}
		}
		// Embedded on a new site gives 12 with no imported recovery data and 10 with imported
		// data, or stays 6 if the port check fails. Embedded on any other site gives 10. The
		// server option gives 8 on reconfiguration and 6 otherwise, and 6 is also the result when
		// no radio is selected.
		int stage = 6;
		if (embeddedRBtn.isSelected()) {
			if (mainFrame.isNewSite()) {
				if (!MainFrame.getRecoveryData().isImported()) {
					if (isValidated()) {
						stage = 12;
					}
				} else {
					if (isValidated()) {
						stage = 10;

					}
				}
			} else {
				stage = 10;
			}
		} else if (sqlRBtn.isSelected()) {
			if (mainFrame.isReconfig()) {
				stage = 8;
			} else {
				stage = 6;
			}
		}
		saveStage();
		return stage;
	}

	/**
	 * Copies the panel state into the shared SCAConfig. Embedded becomes option 0 and also sets
	 * the database name; anything else becomes option 1.
	 */
	private void saveStage() {
		System.out.println("Saving SelectDB panel data...");
		SCAConfig config = mainFrame.getConfiguration();
		if (embeddedRBtn.isSelected()) {
			config.setDBOption(0);
			mainFrame.setDatabaseName("sem5");
			System.out.println("Default option selected...");
		} else {
			config.setDBOption(1);
			System.out.println("Advanced option selected...");
		}
		
	    // Maintenance flags are recorded only for new or added sites; in other modes the
	    // configuration keeps whatever it already held.
	    if (mainFrame.isNewSite() || mainFrame.isAddSite()) {
	        config.setDbIndexRebuiltable(isDBIndexRebuiltable());
	        config.setDbTransTruncatable(isDBTransTruncatable());
	    }		
	    // The new embedded password is recorded only when the type choice is locked and the change
	    // box is ticked, even if the probe above kept the stored password.
	    if(shouldDisableDatabaseTypeChosen() && changeEmbeddedDBPassword.isSelected()){
	    	config.setChangeEmbeddedDBPassword(true);
	    	config.setNewPasswordForEmbeddedDB(new String(pwdField.getPassword()));
	    }
	}

	/**
	 * Checks the configured embedded port for new or added sites and reports error -1000 to
	 * mainFrame on failure. With no configuration it returns true without changing the flag. The
	 * default 2638 is overwritten before use, and a non-numeric port string makes parseInt throw
	 * NumberFormatException.
	 */
	public boolean isValidated() {
		int port = 2638;
		SCAConfig config = mainFrame.getConfiguration();
		if (config == null) {
			return true;
		}
		port = Integer.parseInt(config.getDBParameters().getDBServerPort());
		Hashtable<String, Integer> portList = new Hashtable<String, Integer>();
		portList.put("Embedded", port);
		if (embeddedRBtn.isSelected() && (mainFrame.isNewSite() || mainFrame.isAddSite())) {
			if (!ConfigUtil.validatePorts(portList, mainFrame)) {
				validated = false;
				mainFrame.setErrorCode(-1000);
			} else {
				validated = true;
			}
		}

		// Whenever validated holds, including a true value left from an earlier call, the port is
		// saved back into the configuration and passed to mainFrame.
		if (validated) {
			ConfigUtil.saveNewPorts(portList, config);
			mainFrame.updateEmbeddedPort(portList
					.get("Embedded").toString());
		}
		return validated;
	}

	public boolean getValidatedFlag() {
		return validated;
	}

	/**
	 * Maps the radios to the stages this panel can lead to, and records the result in preFocus for
	 * setFocus.
	 */
	public int getSelection() {
		int iSelected = -1;
		if (sqlRBtn.isSelected()) {
			iSelected = 8;
		} else if (embeddedRBtn.isSelected()) {
			iSelected = 10;
		}
		preFocus = iSelected;
		return iSelected;
	}

	public boolean isDBTransTruncatable() {
		return truncateSetting.isSelected();
	}

	public boolean isDBIndexRebuiltable() {
		return rebuldIndexSetting.isSelected();
	}

	@Override
	public void setFocus() {
		// Embedded gets focus on a new site, or on an existing server that uses the embedded
		// database. Otherwise the server radio gets focus only when preFocus is 8, and no
		// component is focused for other values.
		if (mainFrame.isNewSite() || (!mainFrame.isNewServer() && (MainFrame.isEmbeddedDB))) {
			embeddedRBtn.requestFocus();
		} else if (preFocus == 8) {
			sqlRBtn.requestFocus();
		}
	}

	/**
	 * True only on a reconfiguration where MainFrame.isSBProduct() is false. It decides whether
	 * the type radios are locked, whether the password panel is shown, and whether saveStage
	 * records a new password.
	 */
	private boolean shouldDisableDatabaseTypeChosen() {
		boolean reConfig = mainFrame.isReconfig();
		System.out.println("shouldDisableDatabaseTypeChosen() Reconfig = " + reConfig);
		
		boolean isSBProduct = MainFrame.isSBProduct();
		System.out.println("shouldDisableDatabaseTypeChosen() IsSbProduct = " + isSBProduct);

		boolean shouldDisableDBType = reConfig && !isSBProduct;
		System.out.println("shouldDisableDatabaseTypeChosen() shouldDisableDBType = "+shouldDisableDBType);
		// for SBS product, user should decide by himself
		// for other products, database type should be kept unchanged
		return shouldDisableDBType ;
	}

	/**
	 * Locks the radios to the stored database type when the type must stay unchanged; a stored
	 * type matching neither string leaves the selection as it was. Otherwise it resets the choice
	 * to embedded with both radios enabled. Finally the maintenance boxes are reset to match the
	 * radio.
	 */
	@Override
	public void reloadData(WizardInterface source, ReloadOption option) {
		if (shouldDisableDatabaseTypeChosen()) {
			if(ConfigUtil.getDatabaseType(Main.getServerHome()).equalsIgnoreCase("Embedded")){
				embeddedRBtn.setSelected(true);
			}else if(ConfigUtil.getDatabaseType(Main.getServerHome()).equalsIgnoreCase("MSSQLServer")){
				sqlRBtn.setSelected(true);
			}
			embeddedRBtn.setEnabled(false);
			sqlRBtn.setEnabled(false);
		} else {
			embeddedRBtn.setSelected(true);
			embeddedRBtn.setEnabled(true);
			sqlRBtn.setEnabled(true);
		}
		
		//For not Reconfig or Reconfig of an SBS product
		if (!shouldDisableDatabaseTypeChosen()){
			// Container.add moves a component that is already in this panel instead of adding a
			// second copy, and remove does nothing when the panel is absent, so repeated reloads
			// stay consistent.
			System.out.println("DB options enabled. Embedded database password panel will be removed now");
			remove(embeddedDBPasswordChangePanel);
		} else {
			add(embeddedDBPasswordChangePanel, new GridBagConstraints(0, 3, 1, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(10, 20, 0, 0), 0, 0));
		} 
		enableDBMaintenanceTaskOptions();	
	}

	/**
	 * Uses the same row-3 constraints as reloadData, so either path puts the panel in the same
	 * place.
	 */
	public void insertEmbeddedDBPasswordChangePanel(){		
		add(embeddedDBPasswordChangePanel, new GridBagConstraints(0, 3, 1, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 20, 0, 0), 0, 0));
	}
	
	/**
	 * Accessors that let callers outside the panel read whether each radio is enabled or selected.
	 */
	public boolean isEmbeddedRBtnEnabled(){
		return embeddedRBtn.isEnabled();
	}
	
	public boolean isEmbeddedRBtnSelected(){
		return embeddedRBtn.isSelected();
	}
	
	public boolean isSqlRBtnEnabled(){
		return sqlRBtn.isEnabled();
	}
	
	public boolean isSqlRBtnSelected(){
		return sqlRBtn.isSelected();
	}
	
}
