/*
 * Runs a Swing wizard that lets the user update, back up or regenerate a server's certificate,
 * both in the desktop console and in a web mode signalled by
 * AjaxSwingManager.isAjaxSwingRunning(). The wizard walks five logical steps: welcome, manage,
 * action, import and complete. showStage swaps the panel shown at step 2 according to the
 * actionStage field, and the panel at step 3 according to the typeStage field; radio-button
 * listeners in the inner panels keep both fields current. The work itself runs in validatePanel
 * and getNextStage. A backup downloads the keystore and a server XML file through GUIManager and
 * zips them. An import reads a PFX, JKS or certificate-plus-key file, either directly or from
 * inside a zip, and passes the bytes to GUIManager.updateServerCertificate. Generation calls
 * GUIManager.generateServerCertificate. getNextStage creates the completion panel for whichever
 * path was taken, so its text matches that action.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.FolderFilter;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.WizardBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.ServerCertUtil;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Overrides the WizardBase navigation hooks (getNextStage, getPreviousStage, showStage,
 * validatePanel) so that several panels can share one step number. Every panel except the
 * completion one is an instance field registered in the constructor. The completion panel is built
 * later, because its text depends on the chosen action.
 */
public class ImportCertificateWizard extends WizardBase {

	private static final String MSG_RES = "com.ralrora.scm.console.ui.server.dlg.serverdialog";

	/**
	 * Puts the server name into argument {0} of the localized title pattern, registers each panel
	 * under its stage id, then sizes, centers and shows the dialog. The panel fields are already
	 * set when addStage runs, because instance initializers execute as soon as the super call
	 * returns.
	 */
	public ImportCertificateWizard(String server) {
		super(MessageFormat.format(
				MessageResources.getInstance().getString(MSG_RES,
						"ImportCertificateWizard.title.ManageSvrCertFor"), server),
				true, WizardBase.HelpButtonState.OFF);
		// Only ids 0 to 3 are both registered here and inside the step range. The backup panel (7)
		// and the JKS and PEM panels (5, 6) are reached only through the remapping in showStage.
		addStage(welcomePanel, WELCOME_STAGE);
		addStage(managePanel, MANAGE_STAGE);
		addStage(backupPanel, BACKUP_STAGE);
		addStage(typePanel, TYPE_STAGE);
		addStage(pfxPanel, PFX_STAGE);
		addStage(jksPanel, JKS_STAGE);
		addStage(pemPanel, PEM_STAGE);

		// Freezes the welcome panel at its natural size. The backup and update completion panels
		// copy this size, so those pages match the first page.
		Dimension size = welcomePanel.getPreferredSize();
		welcomePanel.setPreferredSize(new Dimension(size.width, size.height));
		// Packing after the preferred size is fixed makes the dialog fit the frozen welcome page.
		pack();
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Left and right empty-border width around the form in each import panel, as in
	 * createEmptyBorder(10, 80, 10, 80).
	 */
	private static final int V_GAP = 80;

	/**
	 * Number of logical steps, ids 0 to 4. Ids 5 to 8 are not steps of their own; they are
	 * alternative panels or action values substituted into step 2 or step 3.
	 */
	private static final int STAGE_COUNT = 5;

	private static final int WELCOME_STAGE = 0;

	private static final int MANAGE_STAGE = 1;

	/**
	 * Step 2 slot. It shows the type panel, or the backup panel when actionStage is BACKUP_STAGE.
	 * It also doubles as the actionStage value for the update action.
	 */
	private static final int TYPE_STAGE = 2;

	/**
	 * Step 3 slot. It shows the PFX, JKS or PEM panel named by typeStage, and its validatePanel
	 * performs the import.
	 */
	private static final int PFX_STAGE = 3;

	/**
	 * Last step. Its panel is only ever added by getNextStage, never by the constructor.
	 */
	private static final int COMPLETE_STAGE = 4;

	/**
	 * Panel key swapped in for step 3 when the JKS radio button is chosen. It is also the initial
	 * typeStage.
	 */
	private static final int JKS_STAGE = 5;

	private static final int PEM_STAGE = 6;

	/**
	 * Serves both as the panel key swapped in for step 2 and as the actionStage value meaning
	 * "back up".
	 */
	private static final int BACKUP_STAGE = 7;

	/**
	 * Used only as an actionStage value. No panel is registered under it, because generation goes
	 * straight from the manage step to completion.
	 */
	private static final int GENERATE_STAGE = 8;

	/**
	 * Shared prefix for the backup zip and the web staging folder, e.g. the zip is named
	 * "ServerCertBackup_" plus the panel's time stamp plus ".zip".
	 */
	private static final String SINGLE_ZIP_FILE_NAME = "ServerCertBackup_";

	private static final String WELCOME_HEADING = MessageResources
			.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.heading.manageSvrCertWelcome");
	private static final String WELCOME_INSTRUCTION = MessageResources
			.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.html.ManageSvrCerts");

	private static final String COMPLETE_HEADING = MessageResources
			.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.heading.manageSvrCertComplete");

	/**
	 * Static initializers run in textual order, so this field must stay above the two
	 * getCertificateMsg calls that read it; below them they would receive null.
	 */
	private static MessageResourcesFile SERVERDIALOGMSGRES = new MessageResourcesFile(
			MSG_RES);

	/**
	 * Built once at class load, so the help link carries the version and language current at that
	 * moment.
	 */
	private static final String COMPLETE_UPDATE_INSTRUCTION = getCertificateMsg(
			SERVERDIALOGMSGRES,
			"ImportCertificateWizard.html.addOrUpdateCertificateURL",
			"ImportCertificateWizard.html.InfoUpdateSvrCert",
			2406061);

	private static final String COMPLETE_BACKUP_INSTRUCTION = MessageResources
			.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.html.InfoBackupSvrCert");
	private static final String COMPLETE_BACKUP_INSTRUCTION_WEB = MessageResources
			.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.html.InfoBackupSvrCertWeb");

	/**
	 * Uses the same URL key and error id as the update text; only the surrounding message pattern
	 * differs.
	 */
	private static final String COMPLETE_CERTIFICATE_GENERATION = getCertificateMsg(
			SERVERDIALOGMSGRES,
			"ImportCertificateWizard.html.addOrUpdateCertificateURL",
			"ImportCertificateWizard.html.CertificateGeneration",
			2406061);

	private static final String DESCRIPTION = MessageResources.getInstance()
			.getString(MSG_RES, "ImportCertificateWizard.DescCerts");

	private static final String NOTE = MessageResources.getInstance()
			.getString(MSG_RES, "ImportCertificateWizard.label.BackupCertNote");

	/**
	 * Default backup folder: a "Server Private Key Backup" directory next to the folder named by
	 * the catalina.home system property. The backup panel uses it only when it exists as a
	 * directory.
	 */
	private static String dirBackupPath = System.getProperty("catalina.home")
			+ File.separator + ".." + File.separator + "Server Private Key Backup";

	/**
	 * Property key read from a settings.properties entry in a JKS backup zip to prefill both
	 * password fields.
	 */
	private static final String kKeystorePass = "keystore.password";

	/**
	 * Compared with the lower-cased entry name, so only a root-level entry named
	 * settings.properties, in any letter case, matches; an entry inside a folder does not.
	 */
	private static final String SETTINGS_FILE = "settings.properties";

	/**
	 * Builds a message that embeds the certificate help URL.
	 * 
	 * @param MSGRES
	 *            resources holding both patterns
	 * @param urlResKey
	 *            key of the URL pattern
	 * @param msgResKey
	 *            key of the message pattern
	 * @param errorID
	 *            error id put into the URL
	 */
	private static String getCertificateMsg(MessageResourcesFile MSGRES,
			String urlResKey, String msgResKey, int errorID) {
		String version = ServerVersion
				.extractCurrentVersion(2);
		String lang = Utility.getLanguage();
		// The id goes in as a String so MessageFormat inserts the plain digits. Passed as an int,
		// it would be grouped by locale, e.g. 2,406,061 in English.
		String error_id = String.valueOf(errorID);
		Object[] obj1 = { version, lang, error_id };
		// The URL pattern receives {0} version, {1} language and {2} the id. The finished link
		// then fills {0} of the message pattern.
		String urlLink = MessageFormat.format(MSGRES.getString(urlResKey), obj1);
		Object[] obj2 = { urlLink };
		return MessageFormat.format(MSGRES.getString(msgResKey), obj2);
	}

	private WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(
			WELCOME_STAGE, WELCOME_HEADING, WELCOME_INSTRUCTION);

	private ManagePanel managePanel = new ManagePanel();
	private BackupPanel backupPanel = new BackupPanel();
	private TypePanel typePanel = new TypePanel();
	private PfxPanel pfxPanel = new PfxPanel();
	private JksPanel jksPanel = new JksPanel();
	private PemPanel pemPanel = new PemPanel();
	/**
	 * Rebuilt and re-registered under COMPLETE_STAGE by getNextStage in three cases: leaving step
	 * 2 with backup, leaving the manage step with generate, or leaving step 3. The page then shows
	 * the outcome just reached.
	 */
	private WelcomeAndFinishPanel completePanel;

	/**
	 * Action picked on the manage step: TYPE_STAGE for update, BACKUP_STAGE or GENERATE_STAGE.
	 * Only ManagePanel.actionChanged writes it. The default matches the update radio button, which
	 * starts selected.
	 */
	private int actionStage = TYPE_STAGE;
	/**
	 * Mirrors the generate-new-key checkbox, which also starts checked.
	 */
	private boolean generateNewKey = true;
	/**
	 * Import panel shown at step 3. Its JKS default matches TypePanel selecting the JKS button in
	 * initialize. setSelected fires no ActionEvent, so typeChanged does not run there and the two
	 * defaults must be kept in step by hand.
	 */
	private int typeStage = JKS_STAGE;

	@Override
	protected int getPreviousStage(int currentStage) {
		// Step 2 is returned rather than the backup id, because showStage maps step 2 to whatever
		// panel actionStage names, which here is still the backup panel.
		if (currentStage == COMPLETE_STAGE && actionStage == BACKUP_STAGE) {
			// Move back to the backup panel
			return TYPE_STAGE;
		}

		return super.getPreviousStage(currentStage);
	}

	@Override
	protected int getNextStage(int currentStage) {

		// Leaving step 2 with backup chosen. On the desktop the HTML text gets the folder from the
		// backup panel both as a file URI and as a path, e.g. an existing folder /srv/backup
		// yields file:/srv/backup/ and /srv/backup. The web text takes no arguments.
		if (currentStage == TYPE_STAGE && actionStage == BACKUP_STAGE) {
			String backupPath = backupPanel.getFinalBackupPath();
			String backupURL = new File(backupPath).toURI().toString();

			String msg = (AjaxSwingManager.isAjaxSwingRunning()) ? COMPLETE_BACKUP_INSTRUCTION_WEB
					: StringUtilities.formatHTML(COMPLETE_BACKUP_INSTRUCTION,
							new String[] { backupURL, backupPath });
			completePanel = new WelcomeAndFinishPanel(1,
					COMPLETE_HEADING, msg);

			// Registers the completion page with the text just built, before it is returned as the
			// next step.
			addStage(completePanel, COMPLETE_STAGE);

			// Copies the frozen welcome size so the completion page has the same dimensions as the
			// first page.
			Dimension size = welcomePanel.getPreferredSize();
			completePanel.setPreferredSize(new Dimension(size.width, size.height));

			// Go to the complete panel
			return COMPLETE_STAGE;
		}

		// Generation runs here, on leaving the manage step, after a yes/no prompt whose wording
		// depends on generateNewKey. Answering No or closing the prompt (CLOSED_OPTION is not
		// YES_OPTION) returns currentStage, so the wizard stays on the manage step.
		if (currentStage == MANAGE_STAGE && actionStage == GENERATE_STAGE) {

			String title = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.title.ConfirmCertificateGeneration");

			String message = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.message.ConfirmCertificateGeneration");
			if (generateNewKey) {
				message = MessageResources.getInstance().getString(MSG_RES,
						"ImportCertificateWizard.message.ConfirmNewKeyCertificateGeneration");
			}
			if (JOptionPane.showConfirmDialog(null, message, title,
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				// Don't go anywhere - after all, they canceled.
				return currentStage;
			}

			try {
				// Passes the checkbox choice through. The admin event is logged only when
				// generation returns without a ConsoleException; on an exception the error dialog
				// is shown and the wizard stays put.
				GUIManager.generateServerCertificate(generateNewKey);
				ConsoleLogger.logAdminEvent(16405);
			} catch (ConsoleException e) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								e.getMessageString(),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.title.CertificateGenerationError"),
								JOptionPane.ERROR_MESSAGE);
				return currentStage;
			}

			// Returning COMPLETE_STAGE directly skips steps 2 and 3, which have nothing to do for
			// generation.
			completePanel = new WelcomeAndFinishPanel(1,
					COMPLETE_HEADING, COMPLETE_CERTIFICATE_GENERATION);
			addStage(completePanel, COMPLETE_STAGE);
			return COMPLETE_STAGE;
		}

		// For update, this branch only asks for confirmation. On Yes, control falls through to
		// super.getNextStage like any other step.
		if (currentStage == MANAGE_STAGE && actionStage == TYPE_STAGE) {

			String title = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.title.ConfirmCertificateUpdate");
			String message = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.message.ConfirmCertificateUpdate");

			if (JOptionPane.showConfirmDialog(null, message, title,
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				// Don't go anywhere - after all, they canceled.
				return currentStage;
			}
		}

		// The base wizard has already run the step 3 import through validatePanel, so this only
		// prepares the complete page that the default next step will show.
		if (currentStage == PFX_STAGE) {
			// One text serves all three import types, because step 3 is the slot for the PFX, JKS
			// and PEM panels alike.
			completePanel = new WelcomeAndFinishPanel(1,
					COMPLETE_HEADING, COMPLETE_UPDATE_INSTRUCTION);
			addStage(completePanel, COMPLETE_STAGE);
			Dimension size = welcomePanel.getPreferredSize();
			completePanel.setPreferredSize(new Dimension(size.width,
					size.height));
		}
		return super.getNextStage(currentStage);
	}

	@Override
	protected boolean validatePanel(int stage) {
		// Step 3 is checked by whichever import panel typeStage names. Each panel's validatePanel
		// also performs the upload, so true means the server accepted the new certificate data.
		if (stage == PFX_STAGE) {
			if (typeStage == PFX_STAGE) {
				return pfxPanel.validatePanel();
			} else if (typeStage == JKS_STAGE) {
				return jksPanel.validatePanel();
			} else {
				return pemPanel.validatePanel();
			}
		} else if (AjaxSwingManager.isAjaxSwingRunning()
				&& stage == MANAGE_STAGE && actionStage == BACKUP_STAGE) {
			return backupPanel.browseBackupPath();
		} else if (!AjaxSwingManager.isAjaxSwingRunning() && stage == TYPE_STAGE
				&& actionStage == BACKUP_STAGE) {
			return backupPanel.validatePanel();
		}
		return true;
	}

	@Override
	protected int getStageCount() {
		return STAGE_COUNT;
	}

	@Override
	protected boolean disableBackButtonAtCompletePanel() {
		return true;
	}

	@Override
	protected boolean disableCancelButtonAtCompletePanel() {
		return true;
	}

	@Override
	protected String getDefaultContentSensitiveHelpToken() {
		return "sesm_admin_pane_servers_manage_server_certificate";
	}

	/**
	 * Translates logical steps into panel keys. Step 2 becomes actionStage: 2 for update (type
	 * panel) or 7 for backup. Step 3 becomes typeStage: 3, 5 or 6. Steps 0, 1 and 4 pass through
	 * unchanged. Generate never reaches step 2, because getNextStage jumps straight to completion.
	 */
	@Override
	protected void showStage(int stage) {
		int currentStage = stage;
		if (stage == TYPE_STAGE) {
			// Jump directly to the panel of the chosen action
			currentStage = actionStage;
		} else if (stage == PFX_STAGE) {
			currentStage = typeStage;
		}
		super.showStage(currentStage);
	}

	/**
	 * Inner panel for step 1. Its listeners write the wizard's actionStage and generateNewKey
	 * fields, which drive the navigation.
	 */
	private class ManagePanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private JRadioButton jRBUpdate = new JRadioButton(MessageResources
				.getInstance().getString(MSG_RES,
						"ImportCertificateWizard.radio.UpdateCert"), true);
		private JRadioButton jRBBackup = new JRadioButton(MessageResources
				.getInstance().getString(MSG_RES,
						"ImportCertificateWizard.radio.BackupCert"));
		private JRadioButton jRBGenerate = new JRadioButton(MessageResources
				.getInstance().getString(MSG_RES,
						"ImportCertificateWizard.radio.GenerateCert"));
		/**
		 * Matters only for generation, so enableKeyChange enables it only while the generate
		 * option is selected.
		 */
		private JCheckBox JCBGenerateKey = new JCheckBox(MessageResources
				.getInstance().getString(MSG_RES,
						"ImportCertificateWizard.checkbox.GenerateNewKey"), true);
		/**
		 * Read-only HTML text whose enabled state enableKeyChange keeps in step with the current
		 * choice.
		 */
		private HTMLEditorPane generateKeyDesc = new HTMLEditorPane();
		private JPanel generateNewCertPanel = new JPanel(
				new VerticalFlowLayout(20, 0));

		public ManagePanel() {
			initialize();
		}

		private void initialize() {

			String title = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.title.ManageCert");
			String content = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.SpecifyManageAction");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
					"CDWTopBanner.jpg", title, content);

			// The group keeps exactly one action selected, and each button routes to
			// actionChanged.
			ButtonGroup group = new ButtonGroup();
			group.add(jRBUpdate);
			group.add(jRBBackup);
			group.add(jRBGenerate);

			jRBUpdate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionChanged();
				}
			});
			jRBBackup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionChanged();
				}
			});
			jRBGenerate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionChanged();
				}
			});
			JCBGenerateKey.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					generateKeyActionChanged();
				}
			});
			JPanel managePanel = new JPanel(new VerticalFlowLayout());
			managePanel.setBorder(BorderFactory.createEmptyBorder(30, 10,
					0, 10));
			managePanel.add(new JLabel(MessageResources.getInstance().getString(
					MSG_RES, "ImportCertificateWizard.label.SelectManageAction")));
			managePanel.add(jRBUpdate);
			managePanel.add(jRBBackup);
			managePanel.add(jRBGenerate);
			managePanel.add(generateNewCertPanel);
			managePanel.add(generateKeyDesc);
			generateNewCertPanel.add(JCBGenerateKey);
			generateKeyDesc.setEditable(false);
			// Matching the panel background makes the read-only editor pane read like a label.
			generateKeyDesc.setBackground(managePanel.getBackground());
			generateKeyDesc
					.setText(MessageResources.getInstance().getString(MSG_RES,
							"ImportCertificateWizard.checkbox.html.description"));
			// Sets the starting enabled states for the preselected update option: description
			// enabled, checkbox disabled.
			enableKeyChange();
			JPanel wrapPanel = new JPanel(new VerticalFlowLayout());
			wrapPanel
					.setBorder(BorderFactory.createEmptyBorder(0,
							20, 0, 20));
			wrapPanel.add(managePanel);

			setLayout(new BorderLayout());
			add(headPanel, BorderLayout.NORTH);
			add(wrapPanel, BorderLayout.CENTER);
		}

		/**
		 * Runs on any action button's ActionEvent. With exactly one button selected in the group,
		 * exactly one branch runs, and each branch refreshes the checkbox states.
		 */
		private void actionChanged() {
			if (jRBUpdate.isSelected()) {
				actionStage = TYPE_STAGE;
				enableKeyChange();
			} else if (jRBBackup.isSelected()) {
				actionStage = BACKUP_STAGE;
				enableKeyChange();
			} else if (jRBGenerate.isSelected()) {
				actionStage = GENERATE_STAGE;
				enableKeyChange();
			}
		}

		/**
		 * Resulting states: update gives description on and checkbox off; backup gives both off;
		 * generate with the box checked gives both on; generate with the box unchecked gives
		 * description off and checkbox on.
		 */
		private void enableKeyChange() {
			generateKeyDesc.setEnabled(jRBUpdate.isSelected()
					|| (jRBGenerate.isSelected() && JCBGenerateKey.isSelected()));
			JCBGenerateKey.setEnabled(jRBGenerate.isSelected());
		}

		/**
		 * The checkbox keeps its state while another action is selected, so generateNewKey still
		 * holds the last choice when generate is picked again.
		 */
		private void generateKeyActionChanged() {
			enableKeyChange();
			if (JCBGenerateKey.isSelected()) {
				generateNewKey = true;
			} else {
				generateNewKey = false;
			}
		}
	}

	/**
	 * Static nested panel, so it reaches only static members of the wizard, such as dirBackupPath
	 * and NOTE. Its time stamp is taken once when the panel is built, so all files of a backup,
	 * and any repeated attempt in the same wizard, share the same names.
	 */
	private static class BackupPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private JTextField jTFBackupPath = new JTextField();
		private JButton jBBrowse = new JButton(UIText.get(257));
		/**
		 * Hyphen-separated fields from year down to second, so stamps also sort in time order as
		 * plain text.
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		/**
		 * Set by an approved chooser or, on the desktop, by validatePanel from the text field;
		 * null until either happens.
		 */
		private String backupPath = null;
		String timeStamp = sdf.format(new Date());
		String zipFileName = SINGLE_ZIP_FILE_NAME + timeStamp + ".zip";
		/**
		 * Web-mode staging folder under the temp directory, named like the zip without ".zip". The
		 * two downloaded files are written here before being zipped.
		 */
		String tempDirPath = Utility.getTempDir() + File.separator + SINGLE_ZIP_FILE_NAME + timeStamp;

		public BackupPanel() {
			initialize();
		}

		private void initialize() {
			String title = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.title.BackupCert");
			String content = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.SpecifyBackupPath");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
					"CDWTopBanner.jpg", title, content);
			// The field is prefilled only on the desktop and only when the default folder exists
			// as a directory; otherwise it starts empty.
			String dirPath = dirBackupPath;
			boolean result = false;
			if (dirPath != null && dirPath.length() > 0) {
				result = new File(dirPath).isDirectory();
			}

			if (result && !AjaxSwingManager.isAjaxSwingRunning()) {
				try {
					// Canonicalizing folds the ".." in the default path, e.g.
					// <catalina.home>/../Server Private Key Backup becomes a path without the
					// "..". On an IOException the raw path is shown instead.
					String path = new File(dirPath).getCanonicalPath();
					jTFBackupPath.setText(path);
				} catch (IOException e1) {
					ConsoleLogger.log(e1);
					jTFBackupPath.setText(dirPath);
				}
			}
			jBBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					browseBackupPath();
				}
			});

			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory
					.createEmptyBorder(10, 40, 10,
							40));
			panel.add(new JLabel(MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.label.BackupCertInfo")),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(30, 0, 0, 0), 0, 0));
			panel.add(jTFBackupPath, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(5, 0, 0, 0), 0, 0));
			panel.add(jBBrowse, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			panel.add(new JLabel(NOTE), new GridBagConstraints(0, 3, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			setLayout(new VerticalFlowLayout(0, 0));
			add(headPanel);
			add(panel);
		}

		/**
		 * On the desktop it picks a folder. In the web console it picks a save file and starts the
		 * download at once.
		 * Returns whether that web backup was built; on the desktop it returns false.
		 */
		private boolean browseBackupPath() {
			JFileChooser dirChooser;

			String dirPath = dirBackupPath;
			boolean result = false;
			if (dirPath != null && dirPath.length() > 0) {
				result = new File(dirPath).isDirectory();
			}

			// On the desktop the chooser opens in the default backup folder when it exists,
			// otherwise in the chooser's own default directory.
			if (!AjaxSwingManager.isAjaxSwingRunning()) {
				if (result) {
					dirChooser = new JFileChooser(dirPath);
				} else {
					dirChooser = new JFileChooser();
				}
			} else {
				// The web console uses a save dialog, because the chosen name becomes the zip file
				// itself.
				dirChooser = new JFileChooser();
				dirChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			}
			dirChooser.setDialogTitle(MessageResources
					.getInstance()
					.getString(MSG_RES,
							"ImportCertificateWizard.title.SelectBackupPath"));
			// The all-files filter is dropped and FolderFilter decides which entries are listed.
			dirChooser.setAcceptAllFileFilterUsed(false);
			dirChooser.setFileFilter(new FolderFilter());
			// Both files and folders are selectable. The next statement puts the current folder's
			// absolute path in the name box, so approving immediately selects that folder.
			dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			((BasicFileChooserUI) dirChooser.getUI()).setFileName(dirChooser
					.getCurrentDirectory().getAbsolutePath());
			int option;
			boolean webBackupDone = false;

			if (AjaxSwingManager.isAjaxSwingRunning()) {
				// Suggests ServerCertBackup_<stamp>.zip as the download name.
				dirChooser.setSelectedFile(new File(zipFileName));
				option = dirChooser.showSaveDialog(Manager.getFrame());
			} else {
				option = dirChooser.showOpenDialog(Manager.getFrame());
			}

			if (option == JFileChooser.APPROVE_OPTION) {
				// Kept for validatePanel, which in web mode uses this value instead of the text
				// field.
				backupPath = dirChooser.getSelectedFile().getAbsolutePath();
				// In the web console the backup runs now, and its result is returned.
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					webBackupDone = downloadCertFiles(backupPath);
				}
				File dir = dirChooser.getSelectedFile();
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					// The web field shows only the file name, not the full path.
					jTFBackupPath.setText(dirChooser.getSelectedFile().getName());
				} else {
					jTFBackupPath.setText(backupPath);
					// On the desktop an invalid choice only triggers a warning. This method still
					// returns false, and the backup waits for validatePanel, which re-reads the
					// field.
					if (!dir.exists() || !dir.isDirectory()) {
						JOptionPane
								.showMessageDialog(
										Manager.getFrame(),
										MessageResources
												.getInstance()
												.getString(MSG_RES,
														"ImportCertificateWizard.error.BackupPathInvalid"),
										MessageResources
												.getInstance()
												.getString(MSG_RES,
														"ImportCertificateWizard.title.Error"),
										JOptionPane.ERROR_MESSAGE);
						jTFBackupPath.requestFocus();
					}
				}
			}
			return webBackupDone;
		}

		/**
		 * Gives the completion message the canonical form of the trimmed field text, falling back
		 * to the trimmed text if canonicalization throws. In the web console the field holds only
		 * the chosen file name.
		 */
		private String getFinalBackupPath() {
			try {
				return new File(getKeystoreBackupPath()).getCanonicalPath();
			} catch (IOException e) {
				return getKeystoreBackupPath();
			}
		}

		private String getKeystoreBackupPath() {
			return jTFBackupPath.getText().trim();
		}

		/**
		 * On the desktop the field is re-read, so a hand-typed folder counts. In web mode
		 * backupPath from the save dialog is used. An empty path shows an error and returns false
		 * before any download is attempted.
		 */
		private boolean validatePanel() {
			if (!AjaxSwingManager.isAjaxSwingRunning()) {
				backupPath = jTFBackupPath.getText().trim();
			}
			if (backupPath == null || backupPath.length() == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.error.BackupPathIsEmpty"),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.title.Error"),
								JOptionPane.ERROR_MESSAGE);
				jTFBackupPath.requestFocus();
				return false;
			}
			return downloadCertFiles(backupPath);
		}

		/**
		 * Downloads two server files into a staging folder, zips them and deletes the staged
		 * copies. On the desktop certPath is the chosen folder, and the zip
		 * ServerCertBackup_<stamp>.zip is created inside it beside the staged files. In web mode
		 * certPath is the zip file itself and staging moves to tempDirPath. Returns true only when
		 * both downloads and the zip succeed.
		 */
		private boolean downloadCertFiles(String certPath) {
			File zipFile = null;
			if (AjaxSwingManager.isAjaxSwingRunning()) {
				zipFile = new File(certPath);
			} else {
				zipFile = new File(certPath + File.separator, SINGLE_ZIP_FILE_NAME
						+ timeStamp + ".zip");
			}

			// Removes any earlier archive of the same name first, e.g. when one wizard runs a
			// backup twice with its single time stamp.
			Utility.delete(zipFile);

			if (AjaxSwingManager.isAjaxSwingRunning()) {
				// The staging swap must come after zipFile has been computed from the original
				// certPath, otherwise the archive would land in the temp folder.
				certPath = tempDirPath;
			}
			// A non-zero result aborts. 1 gets the BackupPathIsFile message and any other non-zero
			// value the BackupPathInvalid message; in both cases focus returns to the path field.
			int result = Utility.createDir(certPath);
			if (result != 0) {
				if (result == 1) {
					JOptionPane
							.showMessageDialog(
									Manager.getFrame(),
									MessageResources
											.getInstance()
											.getString(MSG_RES,
													"ImportCertificateWizard.error.BackupPathIsFile"),
									MessageResources
											.getInstance()
											.getString(MSG_RES,
													"ImportCertificateWizard.title.Error"),
									JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane
							.showMessageDialog(
									Manager.getFrame(),
									MessageResources
											.getInstance()
											.getString(MSG_RES,
													"ImportCertificateWizard.error.BackupPathInvalid"),
									MessageResources
											.getInstance()
											.getString(MSG_RES,
													"ImportCertificateWizard.title.Error"),
									JOptionPane.ERROR_MESSAGE);
				}
				jTFBackupPath.requestFocus();
				return false;
			}
			// Staged names share the panel's time stamp, e.g. server_<stamp>.xml and
			// keystore_<stamp>.jks.
			String serverXmlBackupPath = certPath + File.separator + "server_"
					+ timeStamp + ".xml";
			String keystoreBackupPath = certPath + File.separator + "keystore_"
					+ timeStamp + ".jks";

			// Because of &&, the keystore download is attempted only after the first download
			// succeeds; either failure leads to the retrieve-file error below.
			if (GUIManager.downloadFile(ServerCertUtil.STORE_PASSWD_RELATIVE_PATH,
					1, serverXmlBackupPath)
					&& GUIManager.downloadFile(ServerCertUtil.STORE_RELATIVE_PATH,
							1, keystoreBackupPath)) {
				TimeCounter counter = new TimeCounter();
				try {
					counter.start();
					System.out.println("Begin Zip...");
					// Both staged files are packed into the archive at zipFile, with certPath
					// passed as the folder they live in.
					ZipUtil.zipData(-1, new String[] {
							serverXmlBackupPath, keystoreBackupPath }, certPath,
							zipFile.getAbsolutePath(), true);
					counter.stop();
					// The duration is also shown divided by 1000 using integer division, e.g. 2500
					// prints as 2.
					System.out.println("Done Zip: " + zipFileName
							+ ", elapsed time=" + counter.getDuration() + " ("
							+ counter.getDuration() / 1000 + "s)");

				} catch (Throwable e) {
					System.out
							.println("ImportCertificateWizard>> createSingleZip: Error-> Failed to create single zip: "
									+ zipFile.getAbsolutePath());
					e.printStackTrace();
					return false;
				}
				// Staged copies are removed once the zip exists. A failed delete is only printed,
				// and the method still returns true.
				File serverFile = new File(serverXmlBackupPath);
				File keyStoreFile = new File(keystoreBackupPath);
				if (serverFile.exists()) {
					if (!serverFile.delete()) {
						System.out
								.println("ImportCertificateWizard>> Warning: Failed to delete serverFile: "
										+ serverFile.getAbsolutePath());
					}
				}

				if (keyStoreFile.exists()) {
					if (!keyStoreFile.delete()) {
						System.out
								.println("ImportCertificateWizard>> Warning: Failed to delete keyStoreFile: "
										+ keyStoreFile.getAbsolutePath());
					}
				}

				return true;
			} else {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.error.retrieve.file"),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.title.Error"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

	/**
	 * Inner panel for step 2 on the update path. Its buttons write the wizard's typeStage, which
	 * showStage reads for step 3.
	 */
	private class TypePanel extends JPanel {

		private static final long serialVersionUID = 1L;
		private JTextArea jTADescription = new DescriptionTextArea(DESCRIPTION);
		/**
		 * Created selected, but initialize later selects the JKS button, and the group then leaves
		 * only JKS selected.
		 */
		private JRadioButton jRBPfx = new JRadioButton(MessageResources
				.getInstance().getString(MSG_RES,
						"ImportCertificateWizard.radio.Pfx"), true);
		private JRadioButton jRBJks = new JRadioButton(MessageResources
				.getInstance().getString(MSG_RES,
						"ImportCertificateWizard.radio.Jks"));
		private JRadioButton jRBPem = new JRadioButton(MessageResources
				.getInstance().getString(MSG_RES,
						"ImportCertificateWizard.radio.DerPem"));

		public TypePanel() {
			initialize();
		}

		private void initialize() {
			String title = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.title.CertType");
			String content = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.SpecifySvrCertType");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
					"CDWTopBanner.jpg", title, content);

			ButtonGroup group = new ButtonGroup();
			group.add(jRBPfx);
			group.add(jRBJks);
			group.add(jRBPem);

			jRBPfx.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					typeChanged();
				}
			});
			jRBJks.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					typeChanged();
				}
			});
			jRBPem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					typeChanged();
				}
			});

			JPanel typePanel = new JPanel(new VerticalFlowLayout());
			typePanel.setBorder(BorderFactory.createEmptyBorder(10, 10,
					0, 10));
			typePanel.add(new JLabel(MessageResources.getInstance().getString(
					MSG_RES,
					"ImportCertificateWizard.label.SelectCertTypeToImport")));
			// Listed JKS first, which differs from the declaration order.
			typePanel.add(jRBJks);
			typePanel.add(jRBPfx);
			typePanel.add(jRBPem);
			// Makes the visible default agree with the typeStage default. No listener fires here.
			jRBJks.setSelected(true);
			JPanel wrapPanel = new JPanel(new VerticalFlowLayout());
			wrapPanel.setBorder(BorderFactory.createEmptyBorder(10,
					20, 0, 20));
			wrapPanel.add(jTADescription);
			wrapPanel.add(typePanel);

			setLayout(new BorderLayout());
			add(headPanel, BorderLayout.NORTH);
			add(wrapPanel, BorderLayout.CENTER);
		}

		/**
		 * Any state that is neither PFX nor JKS maps to PEM.
		 */
		private void typeChanged() {
			if (jRBPfx.isSelected()) {
				typeStage = PFX_STAGE;
			} else if (jRBJks.isSelected()) {
				typeStage = JKS_STAGE;
			} else {
				typeStage = PEM_STAGE;
			}
		}
	}

	/**
	 * Step 3 panel for PKCS#12 files (.pfx or .p12). Its validatePanel reads the file, or the
	 * first .pfx/.p12 entry of a zip, and sends it with the store password to
	 * GUIManager.updateServerCertificate.
	 */
	private class PfxPanel extends JPanel implements FileOpener {

		private static final long serialVersionUID = 1L;
		private JTextField jTFFile = new JTextField();
		private JButton jBBrowse = new JButton(UIText.get(257));
		private JPasswordField jPFKeyStore = new SEPMPasswordField();
		private String zipFilePath = null;

		public PfxPanel() {
			initialize();
		}

		private void initialize() {
			String title = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.title.PfxP12Keystore");
			String content = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.SpecifyPathPwdForKeystore");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
					"CDWTopBanner.jpg", title, content);

			jBBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					browsePfxFile();
				}
			});

			// Hands the browse button and this panel's openFile callback to ComponentUtils;
			// openFile fills the field with the full path.
			ComponentUtils.setFileOpener(jBBrowse, this);

			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory
					.createEmptyBorder(10, V_GAP, 10,
							V_GAP));
			panel.add(new JLabel(MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.label.PfxP12Keystore")),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(20, 0, 0, 0), 0, 0));
			panel.add(jTFFile, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			panel.add(jBBrowse, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.label.KeystorePwd")),
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(30, 0, 0, 0), 0, 0));
			panel.add(jPFKeyStore, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 20, 0), 0, 0));

			setLayout(new VerticalFlowLayout(0, 0));
			add(headPanel);
			add(panel);
		}

		private void browsePfxFile() {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(MessageResources
					.getInstance()
					.getString(MSG_RES,
							"ImportCertificateWizard.title.SelectPfxP12File"));
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory() || f.getName().toLowerCase().endsWith(".pfx")
							|| f.getName().toLowerCase().endsWith(".p12");
				}

				public String getDescription() {
					return MessageResources.getInstance().getString(MSG_RES,
							"ImportCertificateWizard.PfxP12FileDesc");
				}
			});
			if (JFileChooser.APPROVE_OPTION == fileChooser
					.showOpenDialog(Manager.getFrame())) {
				File selection = fileChooser.getSelectedFile();
				// A chosen name without a .pfx or .p12 ending leaves the field unchanged, even
				// when the user typed it into the dialog.
				if (selection != null
						&& (selection.getName().toLowerCase().endsWith(".pfx") || selection
								.getName().toLowerCase().endsWith(".p12"))) {
					jTFFile.setText(selection.getAbsolutePath());
				}
			}
		}

		/**
		 * Checks in order: password, path, file contents, upload. A missing file reports zero
		 * length, then FileInputStream throws FileNotFoundException, giving the read-error dialog.
		 * An existing empty file, or a zip without a .pfx/.p12 entry, gives the EmptyFile dialog.
		 */
		private boolean validatePanel() {
			char[] password = jPFKeyStore.getPassword();
			if (password.length == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.error.EmptyPwd"),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.title.InvalidPwd"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String inputFileName = jTFFile.getText();
			String fileName = null;
			byte[] buffer = null;
			if (AjaxSwingManager.isAjaxSwingRunning()) {
				fileName = zipFilePath;
			}
			// The ending is compared in lower case, so ".ZIP" also takes the zip route. A path
			// that does not end in .zip, whatever its other ending, is read directly.
			if (!inputFileName.toLowerCase().endsWith(".zip")) {
				fileName = inputFileName;
				if (StringUtilities.isEmpty(fileName)) {
					JOptionPane
							.showMessageDialog(
									Manager.frame,
									MessageResources
											.getInstance()
											.getString(MSG_RES,
													"ImportCertificateWizard.error.NoPfxP12File"),
									MessageResources
											.getInstance()
											.getString(MSG_RES,
													"ImportCertificateWizard.title.InvalidFile"),
									JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					FileInputStream fis = null;
					BufferedInputStream bis = null;
					try {
						File file = new File(fileName);
						long length = file.length();
						fis = new FileInputStream(fileName);
						bis = new BufferedInputStream(fis);
						// The buffer is sized from File.length, and its contents come from the
						// single read call.
						buffer = new byte[(int) length];
						bis.read(buffer);
					} catch (IOException ex) {
						JOptionPane
								.showMessageDialog(
										Manager.getFrame(),
										MessageFormat
												.format(MessageResources
														.getInstance()
														.getString(
																MSG_RES,
																"ImportCertificateWizard.error.ReadFromSelectedFile"),
														fileName),
										MessageResources
												.getInstance()
												.getString(MSG_RES,
														"ImportCertificateWizard.title.InvalidFile"),
										JOptionPane.ERROR_MESSAGE);
						return false;
					} finally {
						IOUtilities.closeInputStream(bis);
						IOUtilities.closeInputStream(fis);
					}
				}
			} else { // it is a zip file
				// A zip path is available only by typing it or through openFile, since the browse
				// filter lists no .zip files.
				buffer = getKeyStoreFileDataFromZip(inputFileName, PFX_STAGE);
			}

			if (buffer == null || buffer.length == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageFormat
										.format(MessageResources
												.getInstance()
												.getString(
														MSG_RES,
														"ImportCertificateWizard.error.EmptyFile"),
												fileName),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.title.InvalidFile"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			try {
				Hashtable<String, byte[]> data = new Hashtable<String, byte[]>();
				// Sent under the key "PFX" with the store password. The key password argument is
				// null for this type.
				data.put("PFX", buffer);
				GUIManager.updateServerCertificate("PFX",
						new String(password), null, data);
				ConsoleLogger.logAdminEvent(16405);
			} catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						ex.getMessageString(),
						MessageResources.getInstance().getString(MSG_RES,
								"ImportCertificateWizard.error.SvrCertUpdate"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}

		/**
		 * Unlike the JKS panel, the field here receives the full path.
		 */
		public void openFile(File file) {
			jTFFile.setText(file.getAbsolutePath());
		}
	}

	/**
	 * Step 3 panel for Java keystores. It accepts a .jks file or a backup zip, prefills both
	 * passwords from a zip's XML or settings entry, and uploads the first .jks entry or the file
	 * itself.
	 */
	private class JksPanel extends JPanel implements FileOpener {

		private static final long serialVersionUID = 1L;
		private JTextField jTFFile = new JTextField();
		private JButton jBBrowse = new JButton(UIText.get(257));
		private JPasswordField jPFKeyStore = new JPasswordField();
		private JPasswordField jPFKey = new JPasswordField();
		/**
		 * Full path of the chosen file, zip or not. It is set by browse, by openFile, or by
		 * validatePanel from the field.
		 */
		private String zipFilePath = null;

		public JksPanel() {
			initialize();
		}

		private void initialize() {
			String title = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.title.JksKeystore");
			String content = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.SpecifyJksKeystore");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
					"CDWTopBanner.jpg", title, content);

			jBBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					browseJksFile();
				}
			});

			ComponentUtils.setFileOpener(jBBrowse, this);
			// In web mode the field only displays the uploaded file's name and cannot be edited;
			// the real path lives in zipFilePath.
			if (AjaxSwingManager.isAjaxSwingRunning()) {
				jTFFile.setEnabled(false);
			}
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory
					.createEmptyBorder(10, V_GAP, 10,
							V_GAP));
			panel.add(new JLabel(MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.label.JksKeystore")),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(10, 0, 0, 0), 0, 0));
			panel.add(jTFFile, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			panel.add(jBBrowse, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.label.KeystorePwd")),
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(20, 0, 0, 0), 0, 0));
			panel.add(jPFKeyStore, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.label.KeyPwd")),
					new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(20, 0, 0, 0), 0, 0));
			panel.add(jPFKey, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 20, 0), 0, 0));

			setLayout(new VerticalFlowLayout(0, 0));
			add(headPanel);
			add(panel);
		}

		/**
		 * The filter lists .jks and .zip files. Picking a zip also fills both password fields from
		 * its contents.
		 */
		private void browseJksFile() {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser
					.setDialogTitle(MessageResources
							.getInstance()
							.getString(MSG_RES,
									"ImportCertificateWizard.title.SelectJavaKeystoreFile"));
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory() || f.getName().toLowerCase().endsWith(".jks")
							|| f.getName().toLowerCase().endsWith(".zip");
				}

				public String getDescription() {
					return MessageResources.getInstance().getString(MSG_RES,
							"ImportCertificateWizard.JksFileDesc");
				}
			});
			if (JFileChooser.APPROVE_OPTION == fileChooser
					.showOpenDialog(Manager.getFrame())) {
				File selection = fileChooser.getSelectedFile();
				if (selection != null) {
					zipFilePath = selection.getAbsolutePath();
					jTFFile.setText(zipFilePath);
					if (zipFilePath.trim().toLowerCase().endsWith(".zip")) {
						setKeyStorePassDataFromZip(zipFilePath);
						fileChooser.updateUI();
					}
				}
			}
		}

		/**
		 * Both passwords must be non-empty before the file is examined at all.
		 */
		private boolean validatePanel() {
			char[] password = jPFKeyStore.getPassword();
			char[] keyPassword = jPFKey.getPassword();
			// The field is re-read, so a hand-typed path wins over the last browsed one. In the
			// web console the field shows only the file name, so the path kept by openFile is used.
			if (!AjaxSwingManager.isAjaxSwingRunning() || zipFilePath == null) {
				zipFilePath = jTFFile.getText().trim();
			}
			if (password.length == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.error.EmptyJksKeystorePwd"),
								MessageResources
										.getInstance()
										.getString(
												MSG_RES,
												"ImportCertificateWizard.title.EmptyPwd"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (keyPassword.length == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.error.EmptyJksKeyPwd"),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.title.EmptyPwd"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String inputFileName = zipFilePath;
			String fileName = null;
			byte[] buffer = null;
			File file = null;

			// Compared in lower case, so "backup.ZIP" takes the zip route.
			if (!inputFileName.toLowerCase().endsWith(".zip")) {
				fileName = inputFileName;
				// The trim check also rejects a path made only of spaces, since "" and "   " do
				// not end in .zip and land here.
				if (fileName == null || fileName.trim().length() == 0) {
					JOptionPane
							.showMessageDialog(
									Manager.frame,
									MessageResources
											.getInstance()
											.getString(MSG_RES,
													"ImportCertificateWizard.error.NoValidJavaKeystoreFile"),
									MessageResources
											.getInstance()
											.getString(MSG_RES,
													"ImportCertificateWizard.title.InvalidFile"),
									JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					FileInputStream fis = null;
					BufferedInputStream bis = null;
					try {
						file = new File(fileName);
						long length = file.length();
						fis = new FileInputStream(fileName);
						bis = new BufferedInputStream(fis);
						buffer = new byte[(int) length];
						bis.read(buffer);
					} catch (IOException ex) {
						JOptionPane
								.showMessageDialog(
										Manager.getFrame(),
										MessageFormat
												.format(MessageResources
														.getInstance()
														.getString(
																MSG_RES,
																"ImportCertificateWizard.error.ReadFromSelectedFile"),
														fileName),
										MessageResources
												.getInstance()
												.getString(MSG_RES,
														"ImportCertificateWizard.title.InvalidFile"),
										JOptionPane.ERROR_MESSAGE);
						return false;

					} finally {
						IOUtilities.closeInputStream(bis);
						IOUtilities.closeInputStream(fis);
					}
				}
			} else {
				// A missing zip gets the InvalidFile message here, while a missing .jks surfaces
				// as a read error through FileNotFoundException.
				file = new File(inputFileName);
				if (!file.exists()) {
					JOptionPane.showMessageDialog(Manager.frame, MessageResources
							.getInstance().getString(MSG_RES,
									"ImportCertificateWizard.error.InvalidFile"),
							MessageResources.getInstance().getString(MSG_RES,
									"ImportCertificateWizard.title.InvalidFile"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					// Only the first .jks entry in the archive is used.
					buffer = getKeyStoreFileDataFromZip(inputFileName, JKS_STAGE);
				}
			}

			if (buffer == null || buffer.length == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageFormat
										.format(MessageResources
												.getInstance()
												.getString(
														MSG_RES,
														"ImportCertificateWizard.error.EmptyFile"),
												fileName),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.title.InvalidFile"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			try {
				Hashtable<String, byte[]> data = new Hashtable<String, byte[]>();
				// Sent under the key "JKS", with the store password and the key password as
				// Strings.
				data.put("JKS", buffer);
				GUIManager.updateServerCertificate("JKS",
						new String(password), new String(keyPassword), data);
				ConsoleLogger.logAdminEvent(16405);
			} catch (ConsoleException ex) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								ex.getMessageString(),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.error.UpdateSvrCert"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}

			return true;
		}

		/**
		 * Scans a backup zip for password hints. Whichever of the first .xml entry or a
		 * settings.properties entry carrying keystore.password comes first fills the fields and
		 * stops the scan. An IOException is printed, and any fields already set keep their values.
		 */
		public void setKeyStorePassDataFromZip(String zipFile) {
			File zFile = new File(zipFile);
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			ZipInputStream zis = null;

			try {
				fis = new FileInputStream(zFile.getAbsoluteFile());
				bis = new BufferedInputStream(fis);
				zis = new ZipInputStream(bis);
				ZipEntry entry = null;

				while ((entry = zis.getNextEntry()) != null) {
					String name = entry.getName();
					// The first non-directory .xml entry is decoded as UTF-8 and searched for the
					// attribute names in lower case.
					if (!entry.isDirectory() && name.toLowerCase().endsWith(".xml")) {
						ByteArrayOutputStream xmlStream = new ByteArrayOutputStream();
						int dataByte = 0;
						while ((dataByte = zis.read()) != -1) {
							xmlStream.write(dataByte);
						}
						IOUtilities.closeOutputStream(xmlStream);
						byte[] xmlByte = xmlStream.toByteArray();
						String xmlStr = new String(xmlByte, "UTF-8");
						// Positions found in the lower-cased copy are applied to the original
						// string, so the extracted value keeps its original case.
						int storePass = xmlStr.toLowerCase().indexOf("keystorepass");
						int keyPass = xmlStr.toLowerCase().indexOf("keypass");
						String keyStorePassword = null;
						String keyPassword = null;

						if (storePass != -1) {
							// The value sits between the first two double quotes after the name,
							// e.g. a tail of ="abc" gives start 2 and end 5, so substring(2, 5) is
							// abc.
							int start = xmlStr.substring(
									storePass + "keystorepass".length()).indexOf('"') + 1;
							int end = xmlStr.substring(
									storePass + "keystorepass".length()).indexOf('"', start);
							keyStorePassword = xmlStr.substring(
									storePass + "keystorepass".length()).substring(start, end);
							jPFKeyStore.setText(keyStorePassword);
							jPFKeyStore.updateUI();
						}
						if (keyPass != -1) {
							int start = xmlStr.substring(keyPass + "keypass".length())
									.indexOf('"') + 1;
							int end = xmlStr.substring(keyPass + "keypass".length())
									.indexOf('"', start);
							keyPassword = xmlStr.substring(
									keyPass + "keypass".length()).substring(start, end);
							jPFKey.setText(keyPassword);
						} else if (keyStorePassword != null) {
							jPFKey.setText(keyStorePassword);
						}
						jPFKey.updateUI();
						// Stops after the first .xml entry whether or not any password was found,
						// so a settings.properties entry later in the zip is not read.
						break;
					}// endif
					else if (!entry.isDirectory()
							&& name.toLowerCase().equals(
									SETTINGS_FILE)) {
						// Settings file found
						ConsoleLogger.log("Found Settings file");
						BufferedOutputStream dest = null;
						// The entry is copied to a temp file in chunks of up to 1024 bytes, then
						// loaded as Properties from that file.
						int BUFFER_SIZE = 1024;
						byte data[] = new byte[BUFFER_SIZE];
						File tmpFile = null;
						Properties sepm_prop = null;
						InputStream settingsStream = null;
						try {
							// The entry name becomes the temp file's suffix, and the file is
							// deleted in the finally block whether or not loading succeeds.
							tmpFile = File.createTempFile("temp_",
									entry.getName());
							// write the file to the disk
							FileOutputStream fos = new FileOutputStream(tmpFile);
							dest = new BufferedOutputStream(fos, BUFFER_SIZE);
							int count;
							// read the bytes from the stream in packets not
							// greater than the buffer length and write them to
							// the disk
							while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
								dest.write(data, 0, count);
							}
							IOUtilities.closeOutputStream(dest);

							// at this point we have a temp file on the disk
							// that we can read - so read it
							sepm_prop = new Properties();
							settingsStream = new BufferedInputStream(new FileInputStream(
									tmpFile));
							sepm_prop.load(settingsStream);
						} catch (Exception e) {
							ConsoleLogger.log("Exception while reading settings file: "
									+ e.getMessage());
						} finally {
							IOUtilities.closeOutputStream(dest);
							IOUtilities.closeInputStream(settingsStream);
							IOUtilities.deleteFile(tmpFile);
						}

						// the properties are missing if the temp file could
						// not be written
						if (sepm_prop != null) {
							// sepm_prop is non-null once the copy has finished, even if load then
							// failed. In that case the lookup returns null and scanning continues.
							String keyStorePassword = sepm_prop
									.getProperty(kKeystorePass);
							if (keyStorePassword != null) {
								ConsoleLogger.log("setting password to the fields");
								jPFKeyStore.setText(keyStorePassword);
								// Both fields get the same value, and the scan ends only when the
								// property was present.
								jPFKey.setText(keyStorePassword);
								jPFKeyStore.updateUI();
								jPFKey.updateUI();
								break;
							} // endif keyStorePassword != null
						} // endif sepm_prop != null
					} // end else if
				}// end while
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtilities.closeInputStream(fis);
				IOUtilities.closeInputStream(bis);
				IOUtilities.closeInputStream(zis);
			}
		}

		/**
		 * Web upload callback. It keeps the full path for validatePanel but shows only the name,
		 * and prefills the passwords when a zip is chosen.
		 */
		public void openFile(File file) {
			zipFilePath = file.getAbsolutePath();
			jTFFile.setText(file.getName());
			System.out.println("Zip File Path: " + zipFilePath);
			if (zipFilePath.trim().toLowerCase().endsWith(".zip")) {
				System.out.println("Populating the UI input fields:");
				setKeyStorePassDataFromZip(zipFilePath);
			}
		}
	}

	/**
	 * Step 3 panel for a certificate plus a separate private key. Each may be a plain file or a
	 * zip. No password is asked, and both byte arrays are uploaded together.
	 */
	private class PemPanel extends JPanel {

		private static final long serialVersionUID = 1L;
		private JTextField jTFFile = new JTextField();
		private JButton jBFileBrowse = new JButton(UIText
				.get(257));
		private JTextField jTFKey = new JTextField();
		private JButton jBKeyBrowse = new JButton(UIText
				.get(257));
		/**
		 * Set only by the web upload callbacks, and read only in web mode; on the desktop the text
		 * fields are used.
		 */
		private String zipFilePath = null;
		private String zipKeyPath = null;

		public PemPanel() {
			initialize();
		}

		private void initialize() {
			String title = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.title.CertFile");
			String content = MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.SpecifyCertAndPrivKeyFiles");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
					"CDWTopBanner.jpg", title, content);

			jBFileBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					browsePemFile();
				}
			});
			// Web callbacks store the full path both in the path field and in the matching
			// web-mode variable.
			ComponentUtils.setFileOpener(jBFileBrowse, new FileOpener() {
				public void openFile(File file) {
					zipFilePath = file.getAbsolutePath();
					jTFFile.setText(file.getAbsolutePath());
				}
			});

			jBKeyBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					browsePemPrivateFile();
				}
			});

			ComponentUtils.setFileOpener(jBKeyBrowse, new FileOpener() {
				public void openFile(File file) {
					zipKeyPath = file.getAbsolutePath();
					jTFKey.setText(file.getAbsolutePath());
				}
			});
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory
					.createEmptyBorder(10, V_GAP, 10,
							V_GAP));
			panel.add(new JLabel(MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.label.CertFile")),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(20, 0, 0, 0), 0, 0));
			panel.add(jTFFile, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			panel.add(jBFileBrowse, new GridBagConstraints(0, 2, 1, 1, 0.0,
					0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString(MSG_RES,
					"ImportCertificateWizard.label.PrivKey")),
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(30, 0, 0, 0), 0, 0));
			panel.add(jTFKey, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			panel.add(jBKeyBrowse, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 0, 20, 0), 0, 0));

			setLayout(new VerticalFlowLayout(0, 0));
			add(headPanel);
			add(panel);
		}

		/**
		 * Desktop browsing updates only the text field. Certificates may end in .pem, .der, .crt
		 * or .cer.
		 */
		private void browsePemFile() {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(MessageResources
					.getInstance()
					.getString(MSG_RES,
							"ImportCertificateWizard.title.SelectCertFile"));
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory() || f.getName().toLowerCase().endsWith(".pem")
							|| f.getName().toLowerCase().endsWith(".der")
							|| f.getName().toLowerCase().endsWith(".crt")
							|| f.getName().toLowerCase().endsWith(".cer");
				}

				public String getDescription() {
					return MessageResources.getInstance().getString(MSG_RES,
							"ImportCertificateWizard.DescPemFiles");
				}
			});
			if (JFileChooser.APPROVE_OPTION == fileChooser
					.showOpenDialog(Manager.getFrame())) {
				File selection = fileChooser.getSelectedFile();
				if (selection != null) {
					jTFFile.setText(selection.getAbsolutePath());
				}
			}
		}

		/**
		 * Private keys are listed only with a .pem or .der ending.
		 */
		private void browsePemPrivateFile() {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(MessageResources.getInstance().getString(
					MSG_RES, "ImportCertificateWizard.title.SelectPrivKeyFile"));
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory() || f.getName().toLowerCase().endsWith(".pem")
							|| f.getName().toLowerCase().endsWith(".der");
				}

				public String getDescription() {
					return MessageResources.getInstance().getString(MSG_RES,
							"ImportCertificateWizard.DescPrivKeyFiles");
				}
			});
			if (JFileChooser.APPROVE_OPTION == fileChooser
					.showOpenDialog(Manager.getFrame())) {
				File selection = fileChooser.getSelectedFile();
				if (selection != null) {
					jTFKey.setText(selection.getAbsolutePath());
				}
			}
		}

		/**
		 * Checks in order: certificate path, key path, certificate bytes, key bytes, upload. The
		 * first failure shows its dialog and returns false, so a bad key is reported only after
		 * the certificate has passed.
		 */
		private boolean validatePanel() {
			String fileName = jTFFile.getText();
			// In the web console the names come from zipFilePath and zipKeyPath, which the upload
			// callbacks set.
			if (AjaxSwingManager.isAjaxSwingRunning()) {
				fileName = zipFilePath;
			}
			if (fileName == null || fileName.trim().length() == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(
												MSG_RES,
												"ImportCertificateWizard.error.NoPemFile"),
								MessageResources
										.getInstance()
										.getString(
												MSG_RES,
												"ImportCertificateWizard.title.InvalidFile"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String privateFileName = jTFKey.getText();
			if (AjaxSwingManager.isAjaxSwingRunning()) {
				privateFileName = zipKeyPath;
			}
			if (privateFileName == null || privateFileName.trim().length() == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.error.NoPrivKeyFile"),
								MessageResources
										.getInstance()
										.getString(MSG_RES,
												"ImportCertificateWizard.title.InvalidFile"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			byte[] buffer = null;
			// For a zip only .pem or .der entries qualify, so a .crt or .cer file inside an
			// archive is not picked up.
			if (!fileName.toLowerCase().endsWith(".zip")) {
				FileInputStream fis = null;
				BufferedInputStream bis = null;
				try {
					File file = new File(fileName);
					long length = file.length();
					fis = new FileInputStream(fileName);
					bis = new BufferedInputStream(fis);
					buffer = new byte[(int) length];
					bis.read(buffer);
				} catch (IOException ex) {
					JOptionPane
							.showMessageDialog(
									Manager.getFrame(),
									MessageFormat
											.format(MessageResources
													.getInstance()
													.getString(
															MSG_RES,
															"ImportCertificateWizard.error.ReadFromSelectedFile"),
													fileName),
									MessageResources
											.getInstance()
											.getString(
													MSG_RES,
													"ImportCertificateWizard.title.InvalidFile"),
									JOptionPane.ERROR_MESSAGE);
					return false;
				} finally {
					IOUtilities.closeInputStream(bis);
					IOUtilities.closeInputStream(fis);
				}
			} else {
				// Takes the first .pem or .der entry in the archive.
				buffer = getKeyStoreFileDataFromZip(fileName, PEM_STAGE);
			}
			if (buffer == null || buffer.length == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageFormat
										.format(MessageResources
												.getInstance()
												.getString(
														MSG_RES,
														"ImportCertificateWizard.error.EmptyFile"),
												fileName),
								MessageResources.getInstance().getString(MSG_RES,
										"ImportCertificateWizard.title.InvalidFile"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			byte[] privateBuffer = null;
			if (!privateFileName.toLowerCase().endsWith(".zip")) {
				FileInputStream privateFis = null;
				BufferedInputStream privateBis = null;
				try {
					File privateFile = new File(privateFileName);
					long length = privateFile.length();
					privateFis = new FileInputStream(privateFileName);
					privateBis = new BufferedInputStream(privateFis);
					privateBuffer = new byte[(int) length];
					privateBis.read(privateBuffer);
				} catch (IOException e) {
					JOptionPane
							.showMessageDialog(
									Manager.getFrame(),
									MessageFormat
											.format(MessageResources
													.getInstance()
													.getString(
															MSG_RES,
															"ImportCertificateWizard.error.ReadFromSelectedFile"),
													privateFileName),
									MessageResources
											.getInstance()
											.getString(
													MSG_RES,
													"ImportCertificateWizard.title.InvalidFile"),
									JOptionPane.ERROR_MESSAGE);
					return false;
				} finally {
					IOUtilities.closeInputStream(privateBis);
					IOUtilities.closeInputStream(privateFis);
				}
			} else {
				// The key is extracted with the same rule, taking the first .pem or .der entry.
				privateBuffer = getKeyStoreFileDataFromZip(privateFileName,
						PEM_STAGE);
			}
			if (privateBuffer == null || privateBuffer.length == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageFormat
										.format(MessageResources
												.getInstance()
												.getString(
														MSG_RES,
														"ImportCertificateWizard.error.EmptyFile"),
												privateFileName),
								MessageResources.getInstance().getString(MSG_RES,
										"ImportCertificateWizard.title.InvalidFile"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}

			try {
				Hashtable<String, byte[]> data = new Hashtable<String, byte[]>();
				// Sent as type "CertPrivKey" under the keys "CERT" and "PRIV", with both password
				// arguments null.
				data.put("CERT", buffer);
				data.put("PRIV", privateBuffer);
				GUIManager.updateServerCertificate("CertPrivKey",
						null, null, data);
				ConsoleLogger.logAdminEvent(16405);
			} catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						ex.getMessage(),
						MessageResources.getInstance().getString(MSG_RES,
								"ImportCertificateWizard.error.UpdateSvrCert"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
	}// end of PemPanel class

	/**
	 * Returns the bytes of the first non-directory entry whose name fits typeStage: .pfx/.p12 for
	 * PFX_STAGE, .jks for JKS_STAGE, .pem/.der for PEM_STAGE. Returns null when nothing matches,
	 * when typeStage is any other value, or when reading fails.
	 */
	public byte[] getKeyStoreFileDataFromZip(String zipFile, int typeStage) {
		String fileName = null;
		File zFile = new File(zipFile);
		byte[] data = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		ZipInputStream zis = null;
		try {
			fis = new FileInputStream(zFile.getAbsoluteFile());
			bis = new BufferedInputStream(fis);
			zis = new ZipInputStream(bis);
			ZipEntry entry = null;
			boolean isValid = false;

			// Checking isValid before getNextEntry stops the scan right after the matching entry
			// is read.
			while (!isValid && (entry = zis.getNextEntry()) != null) {
				String name = entry.getName();
				if (!entry.isDirectory()) {
					switch (typeStage) {
					case PFX_STAGE:
						if (name.toLowerCase().endsWith(".pfx")
								|| name.toLowerCase().endsWith(".p12")) {
							fileName = name;
							isValid = true;
						}
						break;
					case JKS_STAGE:
						if (name.toLowerCase().endsWith(".jks")) {
							fileName = name;
							isValid = true;
						}
						break;
					case PEM_STAGE:
						if (name.toLowerCase().endsWith(".pem")
								|| name.toLowerCase().endsWith(".der")) {
							fileName = name;
							isValid = true;
						}
						break;
					}
					if (isValid) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();

						int dataByte = 0;
						// ZipInputStream.read returns -1 at the end of the current entry, so only
						// that entry's bytes are collected.
						while ((dataByte = zis.read()) != -1) {
							bytes.write(dataByte);
						}
						data = bytes.toByteArray();
					}
				}
			}
		} catch (Exception e) {
			// Any exception shows a read-error dialog naming the matched entry, or null if the
			// failure came before a match. The method then returns null, so callers also show
			// their EmptyFile dialog.
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageFormat
									.format(MessageResources
											.getInstance()
											.getString(
													MSG_RES,
													"ImportCertificateWizard.error.ReadFromSelectedFile"),
											fileName),
							MessageResources
									.getInstance()
									.getString(MSG_RES,
											"ImportCertificateWizard.title.InvalidFile"),
							JOptionPane.ERROR_MESSAGE);
		} finally {
			IOUtilities.closeInputStream(fis);
			IOUtilities.closeInputStream(bis);
			IOUtilities.closeInputStream(zis);
		}
		return data;
	}
}
