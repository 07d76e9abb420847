/*
 * Runs a multi-page dialog that updates the server certificate from a PFX/P12 file, a JKS keystore
 * or a PEM/DER certificate with a private key, backs up two server files into a zip, or generates
 * a new certificate. ManagePanel stores the chosen action in actionStage and TypePanel the chosen
 * format in typeStage. showStage maps the fixed positions TYPE_STAGE and PFX_STAGE onto the panels
 * those fields name, and getNextStage and validatePanel branch on the same fields. Each format
 * panel makes the server call inside its own validatePanel and stores a server-name result that
 * getNextStage reads to pick the completion text.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.FolderFilter;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.WizardBase;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.ServerCertUtil;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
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
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Behaviour differs between desktop mode and web mode, which is detected through
 * AjaxSwingCommonUtil.isAjaxSwingRunning at each use rather than once.
 */
public class ImportCertificateWizard extends WizardBase {
	private static final long serialVersionUID = 1L;
	
	private static final int V_GAP = 80;

	/**
	 * Values 0 to 4 are the positions counted by STAGE_COUNT. Values 5 to 8 are panel keys that
	 * showStage substitutes for a position, or action values held in actionStage, so TYPE_STAGE
	 * also means the update action and PFX_STAGE is both a position and the PFX format.
	 */
	public static final int WELCOME_STAGE = 0;
	public static final int MANAGE_STAGE = 1;
	public static final int TYPE_STAGE = 2;
	public static final int PFX_STAGE = 3;
	public static final int COMPLETE_STAGE = 4;
	public static final int JKS_STAGE = 5;
	public static final int PEM_STAGE = 6;
	public static final int BACKUP_STAGE = 7;
	public static final int GENERATE_STAGE = 8;
	
	private static final int STAGE_COUNT = 5; //(welcome, manage, type, xxx, complete)
	/**
	 * Prefix shared by the backup zip name and the web-mode staging folder; BackupPanel appends
	 * its own timestamp to it.
	 */
	private static final String SINGLE_ZIP_FILE_NAME = "ServerCertBackup_";

	private static final String WELCOME_HEADING = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", 
			"ImportCertificateWizard.heading.manageSvrCertWelcome");
	private static final String WELCOME_INSTRUCTION = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", 
			"ImportCertificateWizard.html.ManageSvrCerts");
	private static final String COMPLETE_HEADING = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", 
			"ImportCertificateWizard.heading.manageSvrCertComplete");
	
	private static MessageResourcesFile SERVERDIALOGMSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.server.dlg.serverdialog");
	/**
	 * Resource key of the URL template that getCertificateMsg inserts into each of the three
	 * linked messages below.
	 */
	private static final String ADD_OR_UPDATE_CERTIFICATE_URL = "ImportCertificateWizard.html.addOrUpdateCertificateURL";
	/**
	 * These three messages are built once, at class load, so the version constant and language are
	 * fixed for the life of the class.
	 */
	private static final String COMPLETE_UPDATE_INSTRUCTION = getCertificateMsg(SERVERDIALOGMSGRES, ADD_OR_UPDATE_CERTIFICATE_URL, "ImportCertificateWizard.html.InfoUpdateSvrCert", 2406061);
	private static final String COMPLETE_UPDATE_RENAME_SERVER_INSTRUCTION = getCertificateMsg(SERVERDIALOGMSGRES, ADD_OR_UPDATE_CERTIFICATE_URL, "ImportCertificateWizard.html.InfoUpdateSvrCertRenameServer", 2406061);
	private static final String COMPLETE_BACKUP_INSTRUCTION = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", 
			"ImportCertificateWizard.html.InfoBackupSvrCert");
	private static final String COMPLETE_BACKUP_INSTRUCTION_WEB= MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", 
			"ImportCertificateWizard.html.InfoBackupSvrCertWeb");
	private static final String COMPLETE_CERTIFICATE_GENERATION = getCertificateMsg(SERVERDIALOGMSGRES, ADD_OR_UPDATE_CERTIFICATE_URL, "ImportCertificateWizard.html.CertificateGeneration", 2406061);
	private static final String DESCRIPTION = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", 
			"ImportCertificateWizard.DescCerts");
	private static final String NOTE = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.label.BackupCertNote");

	/**
	 * Every panel except the completion panel is created with the dialog; completePanel stays null
	 * until getNextStage builds it.
	 */
	private WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(WELCOME_STAGE, WELCOME_HEADING, WELCOME_INSTRUCTION);
	/**
	 * One HTML pane serves as the body of both confirmation dialogs in getNextStage; its text is
	 * replaced before each showConfirmDialog call.
	 */
	private JEditorPane confirmDialogEditorPane = new JEditorPane("text/html", null);
	private ManagePanel managePanel = new ManagePanel();
	protected BackupPanel backupPanel = new BackupPanel();
	private TypePanel typePanel = new TypePanel();
	protected PfxPanel pfxPanel = new PfxPanel();
	protected JksPanel jksPanel = new JksPanel();
	protected PemPanel pemPanel = new PemPanel();
	private WelcomeAndFinishPanel completePanel;

	/**
	 * Action chosen on ManagePanel: TYPE_STAGE means update, otherwise BACKUP_STAGE or
	 * GENERATE_STAGE. The default matches the update button, which starts selected.
	 */
	private int actionStage = TYPE_STAGE;
	/**
	 * Mirrors the ManagePanel checkbox, which starts checked; passed to
	 * GUIManager.generateServerCertificate when generation is confirmed.
	 */
	private boolean generateNewKey = true;

	/**
	 * Format chosen on TypePanel; the JKS_STAGE default matches the JKS button that TypePanel
	 * selects at start. Read by showStage, validatePanel and getNextStage.
	 */
	protected int typeStage = JKS_STAGE;
	/**
	 * Default backup folder, one level above the catalina.home system property. If that property
	 * is unset, concatenation yields a relative path starting with the text null; BackupPanel uses
	 * this folder only when isDirectory confirms it exists.
	 */
	private  static String dirBackupPath = System.getProperty("catalina.home")
			+ File.separator + ".." + File.separator + "Server Private Key Backup";

	/**
	 * Property key read from a settings.properties zip entry to prefill both JKS password fields.
	 */
	private static final String kKeystorePass = "keystore.password";
	/**
	 * Compared with the lowercased zip entry name, so an entry stored inside a folder does not
	 * match, since its name includes the folder.
	 */
	private final static String SETTINGS_FILE = "settings.properties";
	/**
	 * Creates the Server Certificate Wizard dialog.
	 */
	public ImportCertificateWizard(final String server) {
		// The title template receives the server name as its only argument.
		super(
				MessageFormat.format
				(
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.ManageSvrCertFor"),
					new Object[]{server}
				)
				,
				true, HelpButtonState.OFF
			);

		// Opens a link in the confirmation text with Utility.showURL only when it is activated;
		// hover events are ignored.
		confirmDialogEditorPane.addHyperlinkListener(new HyperlinkListener(){

			public void hyperlinkUpdate(HyperlinkEvent e) {
				if(e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
				{
					Utility.showURL(e.getURL().toString());
				}
			}
			
		});
		confirmDialogEditorPane.setEditable(false);
		
		// Panels are registered under their constant keys, not in display order. BACKUP, JKS and
		// PEM panels sit under keys that showStage substitutes for TYPE_STAGE or PFX_STAGE.
		// COMPLETE_STAGE is registered later, in getNextStage, once its message is known.
		addStage(welcomePanel, WELCOME_STAGE);
		addStage(managePanel, MANAGE_STAGE);
		addStage(backupPanel, BACKUP_STAGE);
		addStage(typePanel, TYPE_STAGE);
		addStage(pfxPanel, PFX_STAGE);
		addStage(jksPanel, JKS_STAGE);
		addStage(pemPanel, PEM_STAGE);
		
		// Pins the welcome panel's preferred size to its current computed value; each completion
		// panel copies these dimensions.
		Dimension size = welcomePanel.getPreferredSize();
		welcomePanel.setPreferredSize(new Dimension(size.width,size.height ));
		// Sizing and centering happen after every panel is registered and before setVisible, so
		// the packed size reflects all of them.
		pack();
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	public int getActionStage() {
		return actionStage;
	}
	
	/**
	 * Replaces the value ManagePanel sets; getNextStage, validatePanel and showStage all read it.
	 */
	public void setActionStage(int actionStage) {
		this.actionStage = actionStage;
	}

	/**
	 * Two formatting passes: the URL template receives {0} the current version constant, {1} the
	 * language from Utility.getLanguage and {2} errorID as a decimal string. The resulting link
	 * then becomes {0} of the message template named by msgResKey.
	 */
	private static String getCertificateMsg(MessageResourcesFile MSGRES, String urlResKey, String msgResKey, int errorID)
	{
		String errorCode = String.valueOf(errorID);
		Object[] versionArgs = new Object[]{ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage(), errorCode};
		String urlLink = MessageFormat.format(MSGRES.getString(urlResKey), versionArgs);
		Object[] linkArgs = new Object[]{urlLink};
		return MessageFormat.format(MSGRES.getString(msgResKey), linkArgs);
	}

	/**
	 * A backup run goes from TYPE_STAGE, which showStage renders as the backup panel, straight to
	 * COMPLETE_STAGE, so Back from there returns to that position. Every other case uses
	 * WizardBase's rule.
	 */
	protected int getPreviousStage(int currentStage)
	{
		if(currentStage == COMPLETE_STAGE && actionStage == BACKUP_STAGE)
		{
			return TYPE_STAGE;
		}
		return super.getPreviousStage(currentStage);
	}

	/**
	 * Picks the next stage and, on some transitions, also does the work of leaving the current
	 * one: asking for confirmation, generating the certificate or building the completion panel.
	 * Returning currentStage keeps the wizard on the same page, which is how a declined
	 * confirmation or a failed generation is handled.
	 */
	protected int getNextStage(int currentStage) {
		if(currentStage == TYPE_STAGE && actionStage == BACKUP_STAGE)
		{
			// backupPath is computed in both modes but used only by the desktop message, which
			// receives the canonical folder as a file URI ({0}) and as plain text ({1}). Web mode
			// uses a separate message with no path arguments.
			String backupPath = backupPanel.getFinalBackupPath();
			String backupURL = new File(backupPath).toURI().toString();
			String msg;
			if(AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				msg = COMPLETE_BACKUP_INSTRUCTION_WEB;
			} else {
				//get full path string as #1 param
				msg = StringUtilities.formatHTML(COMPLETE_BACKUP_INSTRUCTION, new String[]{backupURL, backupPath});
			}
			// A new completion panel is created and registered on each pass, so the message always
			// reflects the current choice; it takes the welcome panel's size.
			completePanel = new WelcomeAndFinishPanel(1, COMPLETE_HEADING, msg);
			addStage(completePanel, COMPLETE_STAGE);
			Dimension size = welcomePanel.getPreferredSize();
			completePanel.setPreferredSize(new Dimension(size.width,size.height ));
			return COMPLETE_STAGE;
		} 
		else if(currentStage == MANAGE_STAGE && actionStage == GENERATE_STAGE)
		{
			// Generation: the confirmation text depends on generateNewKey. Only a Yes answer
			// followed by a generateServerCertificate call that does not throw reaches
			// COMPLETE_STAGE. No, closing the dialog or a ConsoleException keeps the wizard on
			// MANAGE_STAGE.
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ImportCertificateWizard.title.ConfirmCertificateGeneration");
			String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ImportCertificateWizard.message.ConfirmCertificateGeneration");
			if(generateNewKey)
				message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ImportCertificateWizard.message.ConfirmNewKeyCertificateGeneration");
			
			confirmDialogEditorPane.setText(message);
			
			if(JOptionPane.showConfirmDialog(null, confirmDialogEditorPane, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				try
				{
					GUIManager.generateServerCertificate(generateNewKey);
					// The admin event is logged only after generation returns without throwing.
					ConsoleLogger.logAdminEvent(16405);
				}
				catch (ConsoleException e) 
				{
					JOptionPane.showMessageDialog(
						Manager.getFrame(),
						e.getMessageString(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ImportCertificateWizard.title.CertificateGenerationError"),
						JOptionPane.ERROR_MESSAGE
					);
					return currentStage;
				}
			}
			else
			{
				return currentStage;
			}
			// This branch returns COMPLETE_STAGE directly, without WizardBase's navigation, and
			// does not copy the welcome panel's size onto the completion panel as the other two
			// branches do.
			completePanel = new WelcomeAndFinishPanel(1, COMPLETE_HEADING, COMPLETE_CERTIFICATE_GENERATION);
			addStage(completePanel, COMPLETE_STAGE);
			return COMPLETE_STAGE;
		}
		
		// Update: the user must confirm before leaving MANAGE_STAGE. Declining keeps the wizard
		// there; otherwise control falls through to WizardBase's next-stage rule.
		if(currentStage == MANAGE_STAGE && actionStage == TYPE_STAGE)
		{
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ImportCertificateWizard.title.ConfirmCertificateUpdate");
			String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ImportCertificateWizard.message.ConfirmCertificateUpdate");

			confirmDialogEditorPane.setText(message);
			if(JOptionPane.showConfirmDialog(null, confirmDialogEditorPane, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				//OK
			}
			else
			{
				return currentStage;
			}
		}
		// serverNameCheckResult is whatever the panel chosen by typeStage stored on its last
		// successful update, or MATCH from the UpdateCertificatePanel constructor if none has
		// succeeded. MATCH selects the plain update text; any other result selects the text that
		// also covers renaming the server.
		if(currentStage == PFX_STAGE)
		{
			GUIManager.UpdateServerCertificateServerNameCheckResult serverNameCheckResult;
			switch (typeStage) {
			case PFX_STAGE:
				serverNameCheckResult = pfxPanel.serverNameCheckResult;
				break;
			case JKS_STAGE:
				serverNameCheckResult = jksPanel.serverNameCheckResult;
				break;
			// PEM_STAGE and any other typeStage value use the PEM panel.
			default:
				serverNameCheckResult = pemPanel.serverNameCheckResult;
				break;
			}
			completePanel = new WelcomeAndFinishPanel(1, COMPLETE_HEADING, (serverNameCheckResult == GUIManager.UpdateServerCertificateServerNameCheckResult.MATCH) ? COMPLETE_UPDATE_INSTRUCTION : COMPLETE_UPDATE_RENAME_SERVER_INSTRUCTION );
			addStage(completePanel, COMPLETE_STAGE);
			Dimension size = welcomePanel.getPreferredSize();
			completePanel.setPreferredSize(new Dimension(size.width,size.height ));
		}
		
		// Reached after every branch above that did not return, including the PFX_STAGE case.
		return super.getNextStage(currentStage);
	}

	/**
	 * Routes the page check by stage and the two choice fields. At PFX_STAGE the check is the
	 * chosen format panel's validatePanel, which also uploads the certificate, so passing it
	 * changes the server certificate. The backup is built at a different point per mode: in web
	 * mode when leaving MANAGE_STAGE, through the save dialog, and on the desktop when leaving
	 * TYPE_STAGE, from the folder in the text field. Every other stage passes.
	 */
	protected boolean validatePanel(int stage) {
		if(stage == PFX_STAGE)
		{
			if(typeStage == PFX_STAGE)
			{
				return pfxPanel.validatePanel();
			}
			else if(typeStage == JKS_STAGE)
			{
				return jksPanel.validatePanel();
			}
			else
			{
					// The final else covers PEM_STAGE and any other typeStage value.
					return pemPanel.validatePanel();
			}
		}
		else if(AjaxSwingCommonUtil.isAjaxSwingRunning() && stage == MANAGE_STAGE && actionStage == BACKUP_STAGE)
		{
			// Returns false when the save dialog is cancelled or the zip cannot be built, which
			// keeps the wizard on MANAGE_STAGE.
			return backupPanel.browseBackupPath();
		}
		else if(!AjaxSwingCommonUtil.isAjaxSwingRunning() && stage == TYPE_STAGE && actionStage == BACKUP_STAGE)
		{
			return backupPanel.validatePanel();
		}
		return true;
	}

	/**
	 * The count stays five whatever action or format is chosen, because the substituted panels
	 * reuse positions TYPE_STAGE and PFX_STAGE.
	 */
	protected int getStageCount() {
		return STAGE_COUNT;
	}

	/**
	 * Returning true tells WizardBase to disable Back on the completion page; the next override
	 * does the same for Cancel.
	 */
	protected boolean disableBackButtonAtCompletePanel() {
		return true;
	}

	@Override
	protected boolean disableCancelButtonAtCompletePanel() {
		return true;
	}

	/**
	 * Translates a position into a panel key. TYPE_STAGE shows the panel under actionStage and
	 * PFX_STAGE the panel under typeStage; all other stages pass through unchanged. For example,
	 * with actionStage BACKUP_STAGE, showStage(2) displays the panel registered under 7, and with
	 * typeStage PEM_STAGE, showStage(3) displays the one under 6.
	 */
	protected void showStage(int stage)
	{
		int currentStage = stage;
		if(stage == TYPE_STAGE)
		{
			currentStage = actionStage;
		}
		else if(stage == PFX_STAGE)
		{
			currentStage = typeStage;
		}
		super.showStage(currentStage);
	}

	/**
	 * Reads the first entry of the given certificate type from a zip file.
	 */
	public byte[] getKeyStoreFileDataFromZip(String zipFile, int typeStage) {
		// fileName stays null until an entry matches, so the error dialog names the zip itself
		// unless a matching entry had already been found.
		String fileName = null;
		File zFile = new File(zipFile);
		byte[] data = null;
		try(FileInputStream fis = new FileInputStream(zFile.getAbsoluteFile());
			BufferedInputStream bis = new BufferedInputStream(fis);
			ZipInputStream zis = new ZipInputStream(bis);) {
			ZipEntry entry = null;
			boolean isValid = false;
			// Stops at the first non-directory entry whose lowercased name ends with an extension
			// allowed for typeStage: .pfx or .p12, .jks, or .pem or .der. Any other typeStage
			// matches nothing and null is returned. For example, entries a/, readme.txt,
			// server.JKS and b.jks under JKS_STAGE yield the bytes of server.JKS.
			while (!isValid && (entry = zis.getNextEntry()) != null) {
				String name = entry.getName();
				if (!entry.isDirectory()) {
					switch (typeStage) {
					case PFX_STAGE:
						if (name.toLowerCase().endsWith(".pfx") || name.toLowerCase().endsWith(".p12")) {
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
						if (name.toLowerCase().endsWith(".pem") || name.toLowerCase().endsWith(".der")) {
							fileName = name;
							isValid = true;
						}
						break;
					default:
						break;
					}
					if (isValid) {
						ByteArrayOutputStream entryStream = new ByteArrayOutputStream();
						int dataByte;
						// Reads the matched entry one byte at a time; ZipInputStream returns -1 at
						// the end of the current entry, not at the end of the archive.
						while ((dataByte = zis.read()) != -1) {
							entryStream.write(dataByte);
						}
						data = entryStream.toByteArray();
					}
				}
			}
		} catch (Exception e1) {
			// Any failure, including a missing or corrupt zip, is logged and shown. data is still
			// returned and is null unless the entry had already been read in full, for example
			// when closing the streams fails.
			ConsoleLogger.log(e1);
			String fileNameDisplay = AjaxSwingUtil.getDisplayFileName(new File(fileName != null ? fileName : zipFile));
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageFormat.format(
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.ReadFromSelectedFile"),
							new Object[]{fileNameDisplay}
					),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.InvalidFile"),
					JOptionPane.ERROR_MESSAGE);
		}
		return data;
	}
	
	/**
	 * Panel for manage certiifcate. i.e. update / backup / generate
	 */
	private class ManagePanel extends JPanel
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Update starts selected, matching actionStage's default. The three buttons share one
		 * ButtonGroup, so exactly one action is chosen at any time.
		 */
		private JRadioButton jRBUpdate = 
			new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.radio.UpdateCert"), true);
		private JRadioButton jRBBackup = 
			new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.radio.BackupCert"));
		private JRadioButton jRBGenerate = 
			new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.radio.GenerateCert"));
		/**
		 * Starts checked, matching generateNewKey's default; enableKeyChange keeps it enabled only
		 * while generate is selected.
		 */
		private JCheckBox JCBGenerateKey =
			new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.checkbox.GenerateNewKey"), true);
		private HTMLEditorPane generateKeyDesc = new HTMLEditorPane();
		private JPanel generateNewCertPanel = new JPanel(new VerticalFlowLayout(20, 0));// 20 for the space
		/**
		 * Creates ManagePanel.
		 */
		public ManagePanel()
		{
			initialize();
		}

		/**
		 * Initialize.
		 */
		private void initialize() {
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.ManageCert");
			String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.SpecifyManageAction");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
			
			ButtonGroup group = new ButtonGroup();
			group.add(jRBUpdate);
			group.add(jRBBackup);
			group.add(jRBGenerate);
			
			// Each radio button calls the same actionChanged, which re-reads the whole group
			// instead of relying on which button fired.
			jRBUpdate.addActionListener(
			        new ActionListener()
			        {
			            public void actionPerformed(ActionEvent e) 
						{
			            	actionChanged(); 
						}
			        }
			    );
			jRBBackup.addActionListener(
			        new ActionListener()
			        {
			            public void actionPerformed(ActionEvent e) 
						{
			            	actionChanged(); 
						}
			        }
			    );
			jRBGenerate.addActionListener(
			        new ActionListener()
			        {
			            public void actionPerformed(ActionEvent e) 
						{
			            	actionChanged(); 
						}
			        }
			    );
			JCBGenerateKey.addActionListener(
			        new ActionListener()
			        {
			            public void actionPerformed(ActionEvent e) 
						{
			            	generateKeyActionChanged(); 
						}
			        }
			    );
			
			JPanel managePanel = new JPanel(new VerticalFlowLayout());
			managePanel.setBorder(BorderFactory.createEmptyBorder(30, 10, 0, 10));
			managePanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.label.SelectManageAction")));
			managePanel.add(jRBUpdate);
			managePanel.add(jRBBackup);
			managePanel.add(jRBGenerate);	
			managePanel.add(generateNewCertPanel);
			managePanel.add(generateKeyDesc);
			// The checkbox is placed inside generateNewCertPanel, which is added right after the
			// generate button, so it appears beneath that option.
			generateNewCertPanel.add(JCBGenerateKey);
			generateKeyDesc.setEditable(false);
			generateKeyDesc.setBackground(managePanel.getBackground());
			// The description is a template filled with the current version constant ({0}) and the
			// language ({1}). enableKeyChange then sets the initial enabled states.
			String strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.checkbox.html.description"),
					new Object[]{ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage()});
			generateKeyDesc.setText(strMsg);
			enableKeyChange();
			
			JPanel wrapPanel = new JPanel(new VerticalFlowLayout());
			wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
			wrapPanel.add(managePanel);
			
			this.setLayout(new BorderLayout());
			this.add(headPanel, BorderLayout.NORTH);
			this.add(wrapPanel, BorderLayout.CENTER);
		}
		
		/**
		 * Maps the selected button to actionStage, with update meaning TYPE_STAGE, and refreshes
		 * the dependent enabled states. generateNewKey is left alone, so leaving generate and
		 * coming back keeps the earlier checkbox choice.
		 */
		private void actionChanged()
		{
			if (jRBUpdate.isSelected())
			{
				actionStage = ImportCertificateWizard.TYPE_STAGE;
				enableKeyChange();
			}
			else if (jRBBackup.isSelected())
			{
				actionStage = BACKUP_STAGE;
				enableKeyChange();
			}
			else if (jRBGenerate.isSelected())
			{
				actionStage = GENERATE_STAGE;
				enableKeyChange();
			}
		}
		
		/**
		 * The description is enabled for update, or for generate with a new key; the checkbox is
		 * enabled only for generate. Example: generate selected with the box cleared leaves the
		 * checkbox enabled and the description disabled.
		 */
		private void enableKeyChange()
		{
			generateKeyDesc.setEnabled(jRBUpdate.isSelected() || (jRBGenerate.isSelected() && JCBGenerateKey.isSelected()));
			JCBGenerateKey.setEnabled(jRBGenerate.isSelected());
		}
		
		/**
		 * Refreshes the enabled states first, then copies the checkbox into generateNewKey, which
		 * getNextStage reads once generation is confirmed.
		 */
		private void generateKeyActionChanged()
		{
			enableKeyChange();
			if(JCBGenerateKey.isSelected())
			{
				generateNewKey = true;
			}
			else
			{
				generateNewKey = false;
			}
		}
	}
	
	/**
	 * Panel for backup folder user selection
	 */
	protected static class BackupPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		
		private JTextField jTFBackupPath = new JTextField();
		private JButton jBBrowse = new JButton(UIText.get(257));
		/**
		 * timeStamp is fixed when the panel is created, so the zip name, the web staging folder
		 * and the downloaded file names all share it. Every backup run in the same wizard reuses
		 * those names.
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); 
		protected String backupPath = null;
		String timeStamp = sdf.format(new Date());
		/**
		 * Used as the default name in the web save dialog and in the log line after zipping;
		 * downloadCertFiles builds the desktop name from the same parts.
		 */
		String zipFileName = SINGLE_ZIP_FILE_NAME + timeStamp + ".zip";
		/**
		 * Web-mode staging folder under Utility.getTempDir; the two files are downloaded there
		 * before zipping.
		 */
		String tempDirPath = Utility.getTempDir() + java.io.File.separator + SINGLE_ZIP_FILE_NAME + timeStamp;
	 
		/**
		 * Creates BackupPanel.
		 */
		public BackupPanel()  {
			initialize();
		}

		/**
		 * Initialize.
		 */
		private void initialize() {
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.BackupCert");
			String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.SpecifyBackupPath");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
			
			// The field is prefilled with the default folder only on the desktop and only if that
			// folder already exists. getCanonicalPath collapses the .. segment; if it throws, the
			// raw path is used.
			String dirPath = dirBackupPath;
			boolean result = false;
			if ((dirPath != null) && (dirPath.length() > 0)) {
				result = new File(dirPath).isDirectory();
			}
			
			if (result && !AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				try {
					String path = new File(dirPath).getCanonicalPath();
					jTFBackupPath.setText(path);
				} catch (IOException e1) {
					ConsoleLogger.log(e1);
					jTFBackupPath.setText(dirPath);
				}
			}
			
			jBBrowse.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						browseBackupPath();
					}
				}
			);
			
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(10, 40, 10, 40));
			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.label.BackupCertInfo")), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(30,0,0,0),0,0));
			panel.add(jTFBackupPath, new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
			panel.add(jBBrowse, new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(5,0,0,0),0,0));
			panel.add(new JLabel(NOTE), new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,0,0,0),0,0));
				
			this.setLayout(new VerticalFlowLayout(0,0));
			this.add(headPanel);
			this.add(panel);
		}
		
		/**
		 * Desktop: pick a folder. Web: a save dialog proposes the zip name, and approving it
		 * immediately builds the backup.
		 * Returns whether that web backup was built; on the desktop it returns false.
		 */
		protected boolean browseBackupPath() {
			// Desktop mode opens the chooser in the default folder when it exists. FolderFilter is
			// the only filter, yet both files and folders are selectable. The cast below requires
			// the look and feel's chooser UI to extend BasicFileChooserUI; it seeds the name box
			// with the current directory's absolute path.
			String dirPath = dirBackupPath;
			boolean result = false;
			if ((dirPath != null) && (dirPath.length() > 0)) {
				result = new File(dirPath).isDirectory();
			}
			JFileChooser dirChooser;
			int option;
			boolean webBackupDone = false;
			if(!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				if (result)
					dirChooser = new JFileChooser(dirPath);
				else
					dirChooser = new JFileChooser();
			} else {
				dirChooser = new JFileChooser();
				dirChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			}
			dirChooser.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.SelectBackupPath"));
			dirChooser.setAcceptAllFileFilterUsed(false);
			dirChooser.setFileFilter(new FolderFilter());
			dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			((BasicFileChooserUI) dirChooser.getUI()).setFileName(dirChooser.getCurrentDirectory().getAbsolutePath());
					
			// Web mode offers zipFileName in a save dialog, and the approved file becomes the zip
			// itself; the desktop opens a normal dialog for picking a folder.
			if(AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				dirChooser.setSelectedFile(new File(zipFileName));
				option = dirChooser.showSaveDialog(Manager.getFrame());
			} else {
				option = dirChooser.showOpenDialog(Manager.getFrame());
			}
			
			// On approval backupPath takes the selection. In web mode the zip is built right away
			// at that path and the field shows only the file name. On the desktop the field shows
			// the full path, and a missing or non-folder choice raises an error, but the value is
			// kept and nothing is built until validatePanel.
			if (option == JFileChooser.APPROVE_OPTION) {
				backupPath = dirChooser.getSelectedFile().getAbsolutePath();
				if(AjaxSwingCommonUtil.isAjaxSwingRunning()) {
					webBackupDone = downloadCertFiles(backupPath);
				}
				File dir = dirChooser.getSelectedFile();
				if(AjaxSwingCommonUtil.isAjaxSwingRunning()) {
					jTFBackupPath.setText(dirChooser.getSelectedFile().getName());
				} else {
					jTFBackupPath.setText(backupPath);
					if (!(dir.exists() && dir.isDirectory())) {
						JOptionPane.showMessageDialog(
								Manager.getFrame(), 
								MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.BackupPathInvalid"), 
								MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",	"ImportCertificateWizard.title.Error"), 
								JOptionPane.ERROR_MESSAGE);
						jTFBackupPath.requestFocus();
					}
				}
				
			}
			// Cancel, desktop mode and a failed web build all return false.
			return webBackupDone;
		}
		
		/**
		 * Canonical form of the trimmed field text, or the trimmed text itself if canonicalising
		 * fails; used for the desktop completion message.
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
		 * Desktop check: a field that is empty after trimming is refused. Otherwise the backup is
		 * built in that folder and its success is the page result, so a failed download keeps the
		 * user on the page.
		 */
		private boolean validatePanel() {
			backupPath = getKeystoreBackupPath();
			if (backupPath.isEmpty()) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(), 
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.BackupPathIsEmpty"), 
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.Error"), 
						JOptionPane.ERROR_MESSAGE);
				jTFBackupPath.requestFocus();
				return false;
			}
			
			return downloadCertFiles(backupPath);
		}
		
		/**
		 * Builds the backup zip. Desktop: certPath is a folder, the zip is
		 * certPath/ServerCertBackup_<timestamp>.zip and the two files are downloaded into that
		 * same folder. Web: certPath is the chosen zip file, and the files are staged in
		 * tempDirPath instead. An existing zip of the same name is deleted first.
		 */
		private boolean downloadCertFiles(String certPath) {
			File zipFile = null;
			if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				zipFile = new File(certPath);
			} else {
				zipFile = new File(certPath+ File.separator, SINGLE_ZIP_FILE_NAME + timeStamp + ".zip");	
			}
			Utility.delete(zipFile);
			if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				certPath = tempDirPath;					
			}
			// Utility.createDir returning 0 means success; 1 is reported as the path being a file,
			// and any other value as an invalid path. In web mode this creates the staging folder.
			int result = Utility.createDir(certPath);
			if (result != 0) {
				if (result == 1) {
					JOptionPane.showMessageDialog(
						Manager.getFrame(), 
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.BackupPathIsFile"), 
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.Error"), 
						JOptionPane.ERROR_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(
							Manager.getFrame(), 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.BackupPathInvalid"), 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.Error"), 
							JOptionPane.ERROR_MESSAGE);	
				}
				jTFBackupPath.requestFocus();
				return false;
			}
			
			// Both files carry the panel's timestamp, as server_<timestamp>.xml and
			// keystore_<timestamp>.jks. The zip is built only if both downloads return true; the
			// second download is skipped when the first fails, and either failure shows the
			// retrieve error.
			String serverXmlBackupPath = certPath + File.separator + "server_" + timeStamp + ".xml";
			String keystoreBackupPath = certPath + File.separator + "keystore_" + timeStamp + ".jks";
						
			if (GUIManager.downloadFile(ServerCertUtil.STORE_PASSWD_RELATIVE_PATH, 1, serverXmlBackupPath) 
				&& GUIManager.downloadFile(ServerCertUtil.STORE_RELATIVE_PATH, 1, keystoreBackupPath)) {
				
				// Zipping failures of any kind, Errors included, are caught and logged; false is
				// returned and the two loose files are left in place.
				TimeCounter counter = new TimeCounter();
	            try {
	                counter.start();
	                System.out.println("Begin Zip...");
	                ZipUtil.zipData(-1, new String[] { serverXmlBackupPath, keystoreBackupPath },
	                        certPath, zipFile.getAbsolutePath(), true);
	                counter.stop();
	                System.out.println("Done Zip: " + zipFileName +
	                        ", elapsed time=" + counter.getDuration() + " (" +(counter.getDuration()/1000) + "s)");
	            }
	            catch (Throwable ex) {
	                System.out.println("ImportCertificateWizard>> createSingleZip: Error-> Failed to create single zip: " + zipFile.getAbsolutePath());
	                LoggerUtilities.logException(ex);
	                return false;
	            }
	            
				    
	            // After a successful zip the loose copies are deleted; a failed delete only prints
	            // a warning, and true is still returned.
	            File serverFile = new File(serverXmlBackupPath);
	            File keyStoreFile = new File(keystoreBackupPath);

	            if(serverFile.exists()) {
	                if(!serverFile.delete())
	                System.out.println("ImportCertificateWizard>> Warning: Failed to delete serverFile: " + serverFile.getAbsolutePath());	
	            }
	            if(keyStoreFile.exists()) {
	                if(!keyStoreFile.delete())
	                    System.out.println("ImportCertificateWizard>> Warning: Failed to delete keyStoreFile: " + keyStoreFile.getAbsolutePath());	
	            }

	            return true;
	        } else {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.retrieve.file"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} 
	}
	
	/**
	 * Panel for certiifcate type i.e. pfx / jks / pem
	 */
	private class TypePanel extends JPanel
	{
		private static final long serialVersionUID = 1L;
		private JTextArea jTADescription = new DescriptionTextArea(DESCRIPTION);
		/**
		 * jRBPfx is built selected, but initialize then selects jRBJks. setSelected fires no
		 * ActionListener, so typeStage keeps its JKS_STAGE default, which matches.
		 */
		private JRadioButton jRBPfx = 
			new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.radio.Pfx"), true);
		private JRadioButton jRBJks = 
			new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.radio.Jks"));
		private JRadioButton jRBPem = 
			new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.radio.DerPem"));
		
		/**
		 * Creates TypePanel.
		 */
		public TypePanel()
		{
			initialize();
			
		}

		/**
		 * Initialize.
		 */
		private void initialize() {
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.CertType");
			String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.SpecifySvrCertType");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
			
			ButtonGroup group = new ButtonGroup();
			group.add(jRBPfx);
			group.add(jRBJks);
			group.add(jRBPem);
			jRBPfx.addActionListener(
			        new ActionListener()
			        {
			            public void actionPerformed(ActionEvent e) 
						{
			            	typeChanged(); 
						}
			        }
			    );
			jRBJks.addActionListener(
			        new ActionListener()
			        {
			            public void actionPerformed(ActionEvent e) 
						{
			            	typeChanged(); 
						}
			        }
			    );
			jRBPem.addActionListener(
			        new ActionListener()
			        {
			            public void actionPerformed(ActionEvent e) 
						{
			            	typeChanged(); 
						}
			        }
			    );
			
			JPanel typePanel = new JPanel(new VerticalFlowLayout());
			typePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
			typePanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.label.SelectCertTypeToImport")));
			// Shown in the order JKS, PFX, PEM, which differs from declaration order.
			typePanel.add(jRBJks);
			typePanel.add(jRBPfx);
			typePanel.add(jRBPem);
			jRBJks.setSelected(true);
			
			JPanel wrapPanel = new JPanel(new VerticalFlowLayout());
			wrapPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
			wrapPanel.add(jTADescription);
			wrapPanel.add(typePanel);
			
			this.setLayout(new BorderLayout());
			this.add(headPanel, BorderLayout.NORTH);
			this.add(wrapPanel, BorderLayout.CENTER);
		}
		
		/**
		 * Any selection other than PFX or JKS counts as PEM.
		 */
		private void typeChanged()
		{
			if (jRBPfx.isSelected())
			{
				typeStage = ImportCertificateWizard.PFX_STAGE;
			}
			else if (jRBJks.isSelected())
			{
				typeStage = ImportCertificateWizard.JKS_STAGE;
			}
			else 
			{
				typeStage = ImportCertificateWizard.PEM_STAGE;
			}
		}
	}

	/**
	 * Shared base of the three format panels. It holds the server-name result that each panel's
	 * validatePanel overwrites on a successful update and that getNextStage reads. The result
	 * starts at MATCH, so a panel that never succeeded yields the plain update message.
	 */
	private static class UpdateCertificatePanel extends JPanel {
		private static final long serialVersionUID = 1L;
		protected GUIManager.UpdateServerCertificateServerNameCheckResult serverNameCheckResult; 
		
		UpdateCertificatePanel() {
			serverNameCheckResult= GUIManager.UpdateServerCertificateServerNameCheckResult.MATCH;
		}
	}
	/**
	 * Panel for pfx/p12 keystore information.
	 */
	class PfxPanel extends UpdateCertificatePanel implements FileOpener {
		private static final long serialVersionUID = 1L;
		protected JTextField jTFFile = new JTextField();
		private String zipFilePath = null;
		private JButton jBBrowse = new JButton(UIText.get(257));
		protected JPasswordField jPFKeyStore = new SEPMPasswordField();

		public PfxPanel() {
			initialize();
		}

		private void initialize() {
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.PfxP12Keystore");
			String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.SpecifyPathPwdForKeystore");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
			jBBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					browsePfxFile();
				}
			});
			// Registers this panel as the file receiver for the Browse button, alongside the
			// ActionListener that opens the desktop chooser.
			ComponentUtils.setFileOpener(jBBrowse, this);

			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));
			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.label.PfxP12Keystore")),
					new GridBagConstraints(0, 0, 1, 1, 0, 0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(20, 0, 0, 0), 0, 0));
			panel.add(jTFFile, new GridBagConstraints(0, 1, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			panel.add(jBBrowse, new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.label.KeystorePwd")),
					new GridBagConstraints(0, 3, 1, 1, 0, 0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(30, 0, 0, 0), 0, 0));
			panel.add(jPFKeyStore, new GridBagConstraints(0, 4, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 20, 0), 0, 0));

			this.setLayout(new VerticalFlowLayout(0, 0));
			this.add(headPanel);
			this.add(panel);
		}

		/**
		 * Both the filter and the approval check require .pfx or .p12, in any case, so a zip can
		 * only come from a typed path or through openFile, which checks no extension.
		 */
		private void browsePfxFile() {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.SelectPfxP12File"));
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory()
							|| f.getName().toLowerCase().endsWith(".pfx")
							|| f.getName().toLowerCase().endsWith(".p12");
				}

				public String getDescription() {
					return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.PfxP12FileDesc");
				}
			});
			if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(Manager.getFrame())) {
				File selection = fileChooser.getSelectedFile();
				if(selection != null && (selection.getName().toLowerCase().endsWith(".pfx") || selection.getName().toLowerCase().endsWith(".p12"))) {
					zipFilePath = selection.getAbsolutePath();
					jTFFile.setText(AjaxSwingUtil.getDisplayFileName(selection));
				}
			}
		}

		/**
		 * Reads the certificate bytes, checks the password and sends both to the server in one
		 * call. A path ending in .zip, in any case, is opened as an archive and its first .pfx or
		 * .p12 entry used; any other path is read whole. A zip that cannot be read gives its own
		 * error and then returns null, which also triggers the empty-file message.
		 */
		private boolean validatePanel() {
			String inputFileName = jTFFile.getText();
			// Web mode ignores the text field and uses zipFilePath; if nothing was chosen it is
			// null, which skips the zip branch and reaches the empty-path check.
			if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				inputFileName = zipFilePath;
			}
			String fileName = null;
			byte[] buffer = null;
			
			if(inputFileName != null && inputFileName.toLowerCase().endsWith(".zip")) {
				buffer = getKeyStoreFileDataFromZip(inputFileName, PFX_STAGE);
			} else {
				fileName = inputFileName;
				if (StringUtilities.isEmpty(fileName)) {
					JOptionPane.showMessageDialog(
							Manager.frame,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ImportCertificateWizard.error.NoPfxP12File"),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ImportCertificateWizard.title.InvalidFile"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
	
				File file = new File(fileName);		
				try(FileInputStream fis = new FileInputStream(fileName);
					BufferedInputStream bis = new BufferedInputStream(fis);) {
					// The buffer is sized from File.length and filled by a single read call, whose
					// byte count is logged.
					long length = file.length();
					buffer = new byte[(int)length];
					int bytesRead = bis.read(buffer);
					ConsoleLogger.log("ImportCertificateWizard>PfxPanel->validatePanel>>read " +bytesRead+" bytes");
				}
				catch (IOException ex) {
					JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageFormat.format(
								MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.ReadFromSelectedFile"),
								new Object[]{jTFFile.getText()}
						),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.InvalidFile"),
						JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			
			if (buffer == null || buffer.length == 0)
			{
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageFormat.format(
								MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.EmptyFile"),
								new Object[]{jTFFile.getText()}
						),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.InvalidFile"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Only emptiness is checked here; any other password problem surfaces as a
			// ConsoleException from updateServerCertificate.
			char[] password = jPFKeyStore.getPassword();
			if(password.length == 0){
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.EmptyPwd"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.InvalidPwd"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			try
			{
				// The bytes travel under key PFX with format PFX, and the key-password argument is
				// null. On success the server-name result is stored for getNextStage and the event
				// is logged. A ConsoleException shows its message and keeps the user on the page.
				Hashtable<String, byte[]> data = new Hashtable<String, byte[]>();
				data.put("PFX", buffer);
				serverNameCheckResult = GUIManager.updateServerCertificate("PFX", new String(password), null, data);
				ConsoleLogger.logAdminEvent(16405);
			}
			catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						ex.getMessageString(),
						MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ImportCertificateWizard.error.SvrCertUpdate"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
		
		/**
		 * Receives a file from the Browse button's FileOpener registration; a null file is
		 * ignored, and no extension is checked.
		 */
		public void openFile(File file) {
			if(file == null) return;
			zipFilePath = file.getAbsolutePath();
			jTFFile.setText(AjaxSwingUtil.getDisplayFileName(file));
		}
	}

	/**
	 * Panel for jks keystore information.
	 */
	private class JksPanel extends UpdateCertificatePanel implements FileOpener{
		private static final long serialVersionUID = 1L;
		private JTextField jTFFile = new JTextField();
		/**
		 * Absolute path of the last chosen file. Web mode reads it instead of the text field,
		 * which is disabled there, so the path can only come from the chooser or openFile.
		 */
		private String zipFilePath = null;
		private JButton jBBrowse = new JButton(UIText.get(257));
		private JPasswordField jPFKeyStore = new JPasswordField();
		private JPasswordField jPFKey = new JPasswordField();

		/**
		 * Creates JksPanel.
		 */
		public JksPanel() {
			initialize();
		}

		/**
		 * Initialize.
		 */
		private void initialize() {
			String title = MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ImportCertificateWizard.title.JksKeystore");
			String content = MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ImportCertificateWizard.SpecifyJksKeystore");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
			jBBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					browseJksFile();
				}
			});

			ComponentUtils.setFileOpener(jBBrowse, this);
			if(AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				jTFFile.setEnabled(false);
			}
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));
			panel.add(new JLabel(
					MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ImportCertificateWizard.label.JksKeystore")),
					new GridBagConstraints(0, 0, 1, 1, 0, 0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(10, 0, 0, 0), 0, 0));
			panel.add(jTFFile, new GridBagConstraints(0, 1, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			panel.add(jBBrowse, new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			panel.add(
					new JLabel(
							MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ImportCertificateWizard.label.KeystorePwd")),
									new GridBagConstraints(0, 3, 1, 1, 0, 0,
											GridBagConstraints.WEST, GridBagConstraints.NONE,
											new Insets(20, 0, 0, 0), 0, 0));
			panel.add(jPFKeyStore, new GridBagConstraints(0, 4, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			panel.add(
					new JLabel(
							MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ImportCertificateWizard.label.KeyPwd")),
									new GridBagConstraints(0, 5, 1, 1, 0, 0,
											GridBagConstraints.WEST, GridBagConstraints.NONE,
											new Insets(20, 0, 0, 0), 0, 0));
			panel.add(jPFKey, new GridBagConstraints(0, 6, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 20, 0), 0, 0));

			this.setLayout(new VerticalFlowLayout(0, 0));
			this.add(headPanel);
			this.add(panel);
		}
 
		/**
		 * Accepts .jks and .zip. Choosing a zip scans it at once with setKeyStorePassDataFromZip,
		 * so stored passwords fill both fields before validation.
		 */
		private void browseJksFile() {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser
			.setDialogTitle(MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ImportCertificateWizard.title.SelectJavaKeystoreFile"));
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory()
					|| f.getName().toLowerCase().endsWith(".jks")
					|| f.getName().toLowerCase().endsWith(".zip");
				}

				public String getDescription() {
					return MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ImportCertificateWizard.JksFileDesc");
				}
			});
			if (JFileChooser.APPROVE_OPTION == fileChooser
					.showOpenDialog(Manager.getFrame())) {
				File selection = fileChooser.getSelectedFile();
				if (selection != null) {
					zipFilePath = selection.getAbsolutePath();
					jTFFile.setText(AjaxSwingUtil.getDisplayFileName(selection));
					if (zipFilePath.trim().toLowerCase().endsWith(".zip")) {
						setKeyStorePassDataFromZip(zipFilePath);
						fileChooser.updateUI();
					}
				}
			}
		}

		/**
		 * Same read, check and send sequence as PfxPanel with these differences: the path must be
		 * non-empty before either branch, and a zip must exist before its first .jks entry is
		 * extracted. The keystore password and the key password are both required and are sent as
		 * strings with the bytes under key JKS.
		 */
		private boolean validatePanel() {
			String inputFileName = jTFFile.getText();
			if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				inputFileName = zipFilePath;
			}

			byte[] buffer = null;
			File file = null;
			if (StringUtilities.isEmpty(inputFileName)) {
				JOptionPane.showMessageDialog(
						Manager.frame,
						MessageResources
						.getInstance()
						.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.NoValidJavaKeystoreFile"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.InvalidFile"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(inputFileName.toLowerCase().endsWith(".zip")) {
				file =new File(inputFileName);
				if(file.exists() == false) {
					JOptionPane.showMessageDialog(
							Manager.frame,
							MessageResources
							.getInstance()
							.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.InvalidFile"),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.InvalidFile"),
									JOptionPane.ERROR_MESSAGE);
					return false;
				}
				buffer = getKeyStoreFileDataFromZip(inputFileName, JKS_STAGE);		
			} else {	
				//read data
				file =new File(inputFileName);
				try(FileInputStream fis = new FileInputStream(inputFileName);
					BufferedInputStream bis = new BufferedInputStream(fis);) {
					long length = file.length();
					buffer = new byte[(int)length];
					int bytesRead = bis.read(buffer);
					ConsoleLogger.log("ImportCertificateWizard>JksPanel->validatePanel>>read " +bytesRead+" bytes");
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageFormat.format(
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.ReadFromSelectedFile"),
							new Object[]{jTFFile.getText()}),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.InvalidFile"),
						JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			if (buffer == null || buffer.length == 0) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageFormat
						.format(MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ImportCertificateWizard.error.EmptyFile"),
								new Object[] { jTFFile.getText() }),
								MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ImportCertificateWizard.title.InvalidFile"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			char[] password = jPFKeyStore.getPassword();
			char[] keyPassword = jPFKey.getPassword();
			if(password.length == 0){
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageResources
						.getInstance()
						.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.EmptyJksKeystorePwd"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.EmptyPwd"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(keyPassword.length == 0){
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
				MessageResources
				.getInstance()
				.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.EmptyJksKeyPwd"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.EmptyPwd"),
				JOptionPane.ERROR_MESSAGE);
				return false;
			}

			try
			{
				Hashtable<String, byte[]> data = new Hashtable<String, byte[]>();
				data.put("JKS", buffer);
				serverNameCheckResult = GUIManager.updateServerCertificate("JKS", new String(password), new String(keyPassword), data);
				ConsoleLogger.logAdminEvent(16405);
			}
			catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						ex.getMessageString(),
						MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ImportCertificateWizard.error.UpdateSvrCert"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}

		/**
		 * Prefills the two password fields from a backup zip and stops at the first source that
		 * supplies values. The first .xml entry is read as UTF-8, and scanning stops after it
		 * whether or not a token is found. A root-level settings.properties entry stops the scan
		 * only when it holds keystore.password, which then fills both fields. IOExceptions are
		 * logged, not shown.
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
					// check for xml then read it into a ByteArrayOutputStream
					if (!entry.isDirectory()
							&& name.toLowerCase().endsWith(".xml")) {
						// The whole entry is buffered byte by byte before any searching.
						try (ByteArrayOutputStream xmlStream = new ByteArrayOutputStream();) {
							int dataByte = 0;

							while ((dataByte = zis.read()) != -1) {
								xmlStream.write(dataByte);
							}
							byte[] xmlByte = xmlStream.toByteArray();
							String xmlStr = new String(xmlByte, "UTF-8");
							// Tokens are searched in a lowercased copy, so any letter case
							// matches, while values are cut from the original text and keep their
							// case. indexOf finds the first occurrence of each token anywhere in
							// the text.
							int storePass = xmlStr.toLowerCase().indexOf(
									"keystorepass");
							int keyPass = xmlStr.toLowerCase()
									.indexOf("keypass");
							String keyStorePassword = null;
							String keyPassword = null;

							// The value lies between the first double quote after the token and
							// the next one. Example: for keystorePass="abc" the remainder is
							// ="abc", start is 2, end is 5, and substring(2, 5) gives abc.
							if (storePass != -1) {
								int start = xmlStr.substring(
										storePass + "keystorepass".length())
										.indexOf('"') + 1;
								int end = xmlStr.substring(
										storePass + "keystorepass".length())
										.indexOf('"', start);
								keyStorePassword = xmlStr
										.substring(
												storePass
														+ "keystorepass"
																.length())
										.substring(start, end);
								jPFKeyStore.setText(keyStorePassword);
								jPFKeyStore.updateUI();
							}
							// With no keypass token the key field receives the keystore password.
							// With neither token both fields keep their contents apart from
							// updateUI.
							if (keyPass != -1) {
								int start = xmlStr.substring(
										keyPass + "keypass".length()).indexOf(
										'"') + 1;
								int end = xmlStr.substring(
										keyPass + "keypass".length())
										.indexOf('"', start);
								keyPassword = xmlStr
										.substring(
												keyPass
														+ "keypass".length())
										.substring(start, end);
								jPFKey.setText(keyPassword);
							} else if (keyStorePassword != null) {
								jPFKey.setText(keyStorePassword);
							}
							jPFKey.updateUI();
							break;
						}
					} else if (!entry.isDirectory()
							&& name.toLowerCase().equals(SETTINGS_FILE)) {
						// The entry is copied in 1024-byte blocks to a temporary file, loaded as
						// Properties from there, and the temporary file is deleted in finally. If
						// the copy fails the Properties reference stays null; if loading fails it
						// may be empty. In either case no password is set and scanning continues.
						ConsoleLogger.log("Found Settings file");
						BufferedOutputStream dest = null;
						int BUFFER_SIZE = 1024;
						byte data[] = new byte[BUFFER_SIZE];
						File tmpFile = null;
						Properties sepm_prop = null;

						InputStream settingsStream = null;
						try {
							tmpFile = File.createTempFile("temp_",
									entry.getName());
							FileOutputStream fos = new FileOutputStream(tmpFile);
							dest = new BufferedOutputStream(fos, BUFFER_SIZE);
							int count;
							while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
								dest.write(data, 0, count);
							}

							// Closed before the file is read back, so buffered bytes reach the
							// file before load.
							IOUtilities.closeOutputStream(dest);
							sepm_prop = new Properties();
							settingsStream = new BufferedInputStream(
									new FileInputStream(tmpFile));
							sepm_prop.load(settingsStream);
						} catch (Exception ex) {
							ConsoleLogger
							.log("Exception while reading settings file: "
									+ ex.getMessage());
						} finally {
							IOUtilities.closeOutputStream(dest);
							IOUtilities.closeInputStream(settingsStream);
							IOUtilities.deleteFile(tmpFile);
						}

						if (sepm_prop != null) {
							String keyStorePassword = sepm_prop
									.getProperty(kKeystorePass);
							if (keyStorePassword != null) {
								ConsoleLogger
								.log("setting password to the fields");
								jPFKeyStore.setText(keyStorePassword);
								jPFKey.setText(keyStorePassword);
								jPFKeyStore.updateUI();
								jPFKey.updateUI();
								break;
							}
						}
					}
				}
			} catch (IOException e) {
				LoggerUtilities.logException(e);
			}
			finally {
				IOUtilities.closeInputStream(fis);
				IOUtilities.closeInputStream(bis);
				IOUtilities.closeInputStream(zis);
			}
		}
		
		/**
		 * Receives a file from the Browse button's FileOpener registration; as with the dialog
		 * path, a path ending in .zip prefills the passwords.
		 */
		public void openFile(File file) {
			zipFilePath = file.getAbsolutePath();
			jTFFile.setText(AjaxSwingUtil.getDisplayFileName(file));
			System.out.println("Zip File Path: " + zipFilePath);
			if (zipFilePath.trim().toLowerCase().endsWith(".zip")) {
				System.out.println("Populating the UI input fields:");
				setKeyStorePassDataFromZip(zipFilePath);
			}
		}
	}

	/**
	 * Panel for der/pem certificate.
	 */
	class PemPanel extends UpdateCertificatePanel {
		private static final long serialVersionUID = 1L;
		/**
		 * tFFilePath and tFKeyPath hold absolute paths from the chooser or file opener. The key
		 * path is always read from tFKeyPath, so text typed into jTFKey is not used; the
		 * certificate path comes from jTFFile on the desktop.
		 */
		protected JTextField jTFFile = new JTextField();
		private String tFFilePath = "";
		private JButton jBFileBrowse = new JButton(UIText.get(257));
		private JTextField jTFKey = new JTextField();
		protected String tFKeyPath = "";
		private JButton jBKeyBrowse = new JButton(UIText.get(257));

		/**
		 * Creates PemPanel.
		 */
		public PemPanel() {
			initialize();
		}

		/**
		 * Initialize.
		 */
		private void initialize() {
			String title = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ImportCertificateWizard.title.CertFile");
			String content = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ImportCertificateWizard.SpecifyCertAndPrivKeyFiles");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
			jBFileBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					browsePemFile();
				}
			});
			// Two anonymous FileOpeners, one per Browse button, fill either the certificate path
			// or the key path and ignore a null file.
			ComponentUtils.setFileOpener(jBFileBrowse, new FileOpener() {

				public void openFile(File file) {
					if(file == null) return;
					tFFilePath = file.getAbsolutePath();
					jTFFile.setText(AjaxSwingUtil.getDisplayFileName(file));
				}

			});
			jBKeyBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					browsePemPrivateFile();
				}
			});
			ComponentUtils.setFileOpener(jBKeyBrowse, new FileOpener() {

				public void openFile(File file) {
					if(file == null) return;
					tFKeyPath = file.getAbsolutePath();
					jTFKey.setText(AjaxSwingUtil.getDisplayFileName(file));
				}

			});

			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));
			panel.add(new JLabel(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ImportCertificateWizard.label.CertFile")),
					new GridBagConstraints(0, 0, 1, 1, 0, 0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(20, 0, 0, 0), 0, 0));
			panel.add(jTFFile, new GridBagConstraints(0, 1, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			panel.add(jBFileBrowse, new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ImportCertificateWizard.label.PrivKey")),
					new GridBagConstraints(0, 3, 1, 1, 0, 0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(30, 0, 0, 0), 0, 0));
			panel.add(jTFKey, new GridBagConstraints(0, 4, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			panel.add(jBKeyBrowse, new GridBagConstraints(0, 5, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 0, 20, 0), 0, 0));

			this.setLayout(new VerticalFlowLayout(0, 0));
			this.add(headPanel);
			this.add(panel);
		}

		/**
		 * The certificate chooser accepts .pem, .der, .crt and .cer; the approved file is not
		 * checked against the filter again.
		 */
		private void browsePemFile() {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser
					.setDialogTitle(MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ImportCertificateWizard.title.SelectCertFile"));
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory()
							|| f.getName().toLowerCase().endsWith(".pem")
							|| f.getName().toLowerCase().endsWith(".der")
							|| f.getName().toLowerCase().endsWith(".crt")
							|| f.getName().toLowerCase().endsWith(".cer");
				}

				public String getDescription() {
					return MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ImportCertificateWizard.DescPemFiles");
				}
			});
			if (JFileChooser.APPROVE_OPTION == fileChooser
					.showOpenDialog(Manager.getFrame())) {
				File selection = fileChooser.getSelectedFile();
				if (selection != null) {
					tFFilePath = selection.getAbsolutePath();
					jTFFile.setText(AjaxSwingUtil.getDisplayFileName(selection));
				}
			}
		}

		/**
		 * The private-key chooser accepts only .pem and .der.
		 */
		private void browsePemPrivateFile() {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser
					.setDialogTitle(MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ImportCertificateWizard.title.SelectPrivKeyFile"));
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory()
							|| f.getName().toLowerCase().endsWith(".pem")
							|| f.getName().toLowerCase().endsWith(".der");
				}

				public String getDescription() {
					return MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ImportCertificateWizard.DescPrivKeyFiles");
				}
			});
			if (JFileChooser.APPROVE_OPTION == fileChooser
					.showOpenDialog(Manager.getFrame())) {
				File selection = fileChooser.getSelectedFile();
				if (selection != null) {
					tFKeyPath = selection.getAbsolutePath();
					jTFKey.setText(AjaxSwingUtil.getDisplayFileName(selection));
				}
			}
		}

		/**
		 * Requires a certificate path and a key path. Each is read as bytes, from the first .pem
		 * or .der entry when the path ends in .zip and from the whole file otherwise; empty
		 * results are rejected and both buffers go to the server in one call. If both paths name
		 * the same zip, both buffers come from the same first matching entry.
		 */
		private boolean validatePanel() {
			String fileName = jTFFile.getText();

			if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				fileName = tFFilePath;
			}
			// A path made only of spaces counts as empty; web mode checks tFFilePath, which starts
			// as the empty string.
			if (fileName == null || fileName.trim().length() == 0) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ImportCertificateWizard.error.NoPemFile"),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ImportCertificateWizard.title.InvalidFile"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String privateFileName = tFKeyPath;
			if (privateFileName == null || privateFileName.trim().length() == 0) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ImportCertificateWizard.error.NoPrivKeyFile"),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ImportCertificateWizard.title.InvalidFile"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			byte[] buffer = null;
			if(fileName.toLowerCase().endsWith(".zip")) {
				buffer = getKeyStoreFileDataFromZip(fileName, PEM_STAGE);
			} else {
				File file = new File(fileName);
				try(FileInputStream fis = new FileInputStream(fileName);
					BufferedInputStream bis = new BufferedInputStream(fis);) {
					long length = file.length();
					buffer = new byte[(int)length];
					int bytesRead = bis.read(buffer);
					ConsoleLogger.log("ImportCertificateWizard>PemPanel->validatePanel>>read " +bytesRead+" bytes");
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageFormat.format(
								MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.ReadFromSelectedFile"),
								new Object[]{jTFFile.getText()}
						),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.InvalidFile"),
						JOptionPane.ERROR_MESSAGE);
						return false;
				}			
			}
			if (buffer == null || buffer.length == 0)
			{
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageFormat.format(
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.EmptyFile"),
							new Object[]{jTFFile.getText()}
						),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.InvalidFile"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			byte[] privateBuffer = null;
			
			// Unlike the certificate read, the key read's byte count is not logged; a short read
			// is caught only if it leaves the buffer empty.
			if(privateFileName.toLowerCase().endsWith(".zip")) {
				privateBuffer = getKeyStoreFileDataFromZip(privateFileName, PEM_STAGE);
			} else {
				try (FileInputStream privateFis = new FileInputStream(
					privateFileName); BufferedInputStream privateBis = new BufferedInputStream(
					privateFis);) {
					File privateFile = new File(privateFileName);
					long length = privateFile.length();
					privateBuffer = new byte[(int) length];
					privateBis.read(privateBuffer);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(
							Manager.getFrame(),
							MessageFormat.format(
									MessageResources.getInstance().getString(
											"com.ralrora.scm.console.ui.server.dlg.serverdialog",
											"ImportCertificateWizard.error.ReadFromSelectedFile"),
									new Object[] { jTFKey.getText() }),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ImportCertificateWizard.title.InvalidFile"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			if (privateBuffer == null || privateBuffer.length == 0) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageFormat.format(
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.error.EmptyFile"),
							new Object[]{jTFKey.getText()}
						),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","ImportCertificateWizard.title.InvalidFile"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}


			// The format is CertPrivKey, both password arguments are null, and the bytes go under
			// keys CERT and PRIV. Success stores the server-name result for getNextStage; a
			// ConsoleException keeps the user on the page.
			try {
				Hashtable<String, byte[]> data = new Hashtable<String, byte[]>();
				data.put("CERT", buffer);
				data.put("PRIV", privateBuffer);
				serverNameCheckResult = GUIManager.updateServerCertificate("CertPrivKey", null, null, data);
				ConsoleLogger.logAdminEvent(16405);
			} catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						ex.getMessage(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ImportCertificateWizard.error.UpdateSvrCert"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			return true;
		}
	}

	/**
	 * Returns name of the help file to be used by default.
	 */
	@Override
	protected String getDefaultContentSensitiveHelpToken() {
		// Fixed help topic token for this wizard, whatever the current stage.
		return "sesm_admin_pane_servers_manage_server_certificate";
	}
}
