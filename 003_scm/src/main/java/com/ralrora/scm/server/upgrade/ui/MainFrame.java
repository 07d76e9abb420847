/*
 * Runs the server upgrade either as a Swing wizard or as a silent run. In wizard mode the
 * constructor builds only the panels this installation needs and links them by stage id through
 * appendStage. The Back and Next handlers then walk that chain through showWizard, which swaps
 * each panel into wizardPanel and sets the button states; reaching SUCCEED_STAGE or FAIL_STAGE
 * ends the process. Public setters write the user's choices into the UpgradeConfiguration held by
 * the Main object. In silent mode, setAutoMode and setAutoConfigFile are called before
 * construction, and doAutoUpgrade reads a properties file, applies the same panel conditions,
 * fills the same configuration and runs UpgradeTask directly.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.server.upgrade.ServerConfigurationRemediator;
import com.ralrora.scm.server.upgrade.UpgradeConfiguration;
import com.ralrora.scm.server.upgrade.UpgradeDBUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class MainFrame extends JFrame {
	private static final long			serialVersionUID					= 1L;

	/**
	 * Stage ids used as the values of each panel's next and back links, and mapped back to panel
	 * fields by getStagePanel. Display order comes from the order of the appendStage calls, not
	 * from these numbers: LIVEUPDATE_PANEL (8) is shown before PROGRESS_PANEL (6).
	 */
	public static final int				WELCOME_PANEL						= 1;
	public static final int				USER_CREDENTIAL_PANEL				= 2;
	public static final int				UPGRADE_SERVER_PROP_PANEL			= 3;
	public static final int				UPGRADE_DB_TASK_PANEL				= 4;
	public static final int				TELEMETRY_PANEL						= 5;
	public static final int				PROGRESS_PANEL						= 6;
	public static final int				KB_PANEL							= 7;
	public static final int				LIVEUPDATE_PANEL					= 8;

	/**
	 * SUCCEED_STAGE and FAIL_STAGE have no panel; when showWizard is asked for either one, it ends
	 * the process with exit code 0 or -1.
	 */
	public static final int				FINISH_PANEL						= 99;
	public static final int				SUCCEED_STAGE						= 100;
	public static final int				FAIL_STAGE							= -1;

	/**
	 * These are the values doInitFinalPanel stores in upgradeStatus, and doAutoUpgrade compares
	 * the task's status against UPGRADE_FAIL.
	 */
	public static final int				UPGRADE_SUCCESS						= 1;
	public static final int				UPGRADE_FAIL						= 2;
	public static final int				UPGRADE_INPROGRESS					= -1;

	/**
	 * Captions are read from this bundle once, at class load; initButtonStatusBeforeShowStage
	 * switches the Next button between NEXT_BTN and FINISH_BTN.
	 */
	private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.server.upgrade.upgrade");
	public static final String		FINISH_BTN							= RES.getString("MainFrame.btnFinish");
	public static final String		NEXT_BTN							= RES.getString("MainFrame.btnNext");
	public static final String		BACK_BTN							= RES.getString("MainFrame.btnBack");
	private static final String		DEFAULT_TITLE						= RES.getString("MainFrame.windowTitle");

	private BorderLayout			borderLayout1						= new BorderLayout();
	private JLabel					imageLabel							= new JLabel();
	private final JButton			backBtn								= new JButton(BACK_BTN);
	private final JButton			nextBtn								= new JButton(NEXT_BTN);
	private final JButton			cancelBtn							= new JButton(RES.getString("MainFrame.btnCancel"));

	private ImageIcon				setupImage							= new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("side.jpg")));
	private JSeparator				separator							= new JSeparator();
	private JPanel					wizardPanel							= new JPanel();

	/**
	 * A panel field stays null when its condition in the constructor is false, and getStagePanel
	 * then returns null for that id. bypassProxyAndSSLKBPanel is created only later, by
	 * doInitFinalPanel.
	 */
	private WelcomePanel			welcomePanel;
	private UserCredentialPanel		userCredentialPanel;
	private UpgradeFinalPanel		finishPanel;
	private TelemetryPanel			telemetryPanel;
	private UpgradeProgressPanel	progressPanel;
	private LiveUpdatePanel 		liveUpdatePanel;
	/**
	 * This is the panel now placed in wizardPanel; the button handlers read its links and call
	 * validateStage and saveStage on it.
	 */
	private WizardInterface			currentPanel;
	private UpgradeServerPropPanel  upgradeServerPropPanel;
	private UpgradeDBTasksConfigPanel upgradeDBTasksConfigPanel;
	private BypassProxyAndSSLKBPanel			bypassProxyAndSSLKBPanel;

	/** points to the last appended stage */
	AbstractUpgradeWizardPane finalStage = null;
	/**
	 * Stays UPGRADE_INPROGRESS until doInitFinalPanel records the final result.
	 */
	private int upgradeStatus = UPGRADE_INPROGRESS;
	/** The LiveUpdate run the upgrade started in the background; the frame waits for it before exiting. */
	private Thread luTask = null;
	private Main wizardMain = null;
	/**
	 * These statics are shared by every instance: setAutoMode and setAutoConfigFile set them
	 * before a frame is built, and readConfigFile fills autoProps.
	 */
	private static boolean			isAutomated							= false;
	private static String			configFilePath						= ".";
	private static Properties		autoProps							= null;

	public static final String			autoconfigfile						= "AutoConfig.properties";

	/**
	 * When isAutomated is true, no panels and no layout are built, so currentPanel stays null and
	 * only the doAutoUpgrade path has work to do.
	 */
	public MainFrame(Main wizaMain, boolean isSpm51Mr7) {
		this.wizardMain = wizaMain;
		if (!isAutomated) {
			try {
				welcomePanel = new WelcomePanel(this);
				welcomePanel.setIsSpm51Mr7(isSpm51Mr7);
				// The order of the appendStage calls sets the chain: welcome, then each optional
				// panel whose check passes, then LiveUpdate, progress and finish. With no optional
				// panels, the chain is 1 -> 8 -> 6 -> 99.
				appendStage(welcomePanel);

				if (areUserCredRequired()) {
					userCredentialPanel = new UserCredentialPanel(this);
					appendStage(userCredentialPanel);
				}

				if (needShowUpgradeServerPropPanel()) {
					upgradeServerPropPanel = new UpgradeServerPropPanel(this);
					appendStage(upgradeServerPropPanel);
				}
				
				if (isNeedShowUpgradeDBTasksConfigPanel()) {
					upgradeDBTasksConfigPanel = new UpgradeDBTasksConfigPanel(this);
					appendStage(upgradeDBTasksConfigPanel);
				}
				
				if (needShowTelemetryPanel() ) {
					telemetryPanel = new TelemetryPanel(this, false);
					appendStage(telemetryPanel);
				}

				liveUpdatePanel = new LiveUpdatePanel(this);
				appendStage(liveUpdatePanel);
				
				progressPanel = new UpgradeProgressPanel(this);
				appendStage(progressPanel);

				finishPanel = new UpgradeFinalPanel(this);
				appendStage(finishPanel);

				// The layout is built after every panel exists; showWizard then shows the welcome
				// stage with Back disabled.
				jbInit();
				showWizard(WELCOME_PANEL);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Append the stage to the last stage
	 * 
	 * @param stage
	 *            to append
	 */
	private void appendStage(AbstractUpgradeWizardPane stage) {
		// The first stage becomes the tail with no links. Each later stage is linked both ways
		// with the current tail and then becomes the new tail. For example, with welcome (1) as
		// the tail, appending LiveUpdate (8) sets welcome.next = 8 and LiveUpdate.back = 1.
		if (finalStage == null) {
			finalStage = stage;
		}
		else {
			finalStage.setNextStage(stage.getCurrentStage());
			stage.setBackStage(finalStage.getCurrentStage());
			finalStage = stage;
		}
	}
	
	/**
	 * Insert the stage after another stage
	 * 
	 * @param stage
	 * @param stage_to_insert
	 */
	private void insertStageAfter(AbstractUpgradeWizardPane stage, AbstractUpgradeWizardPane stage_to_insert){
		// Splices stage_to_insert between stage and its old successor, using ids. For example,
		// with progress (6) whose next is finish (99), inserting KB (7) gives KB.next = 99,
		// KB.back = 6, finish.back = 7 and progress.next = 7.
		stage_to_insert.setNextStage(stage.getNextStage());
		stage_to_insert.setBackStage(stage.getCurrentStage());
		
		// The old successor is looked up while stage still holds its old next id. Looking up
		// FINISH_PANEL also runs the finish panel's two update calls.
		AbstractUpgradeWizardPane originalNext = getStagePanel(stage.getNextStage());
		if(originalNext != null)
		{
			originalNext.setBackStage(stage_to_insert.getCurrentStage());
		}
		
		// Must stay last, because the lookup above depends on the old next id.
		stage.setNextStage(stage_to_insert.getCurrentStage());
	}

	private void jbInit() throws Exception{
		this.setTitle(DEFAULT_TITLE);
		this.setSize(new Dimension(600, 430));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif")));
		// With a null layout, every component relies on the absolute bounds set below. The
		// setBounds call replaces the earlier setSize with 630x440 at the origin.
		this.getContentPane().setLayout(null);
		this.setBounds(new Rectangle(0, 0, 630, 440));

		imageLabel.setIcon(setupImage);
		// The side image label is sized to the icon's preferred size, anchored at the top left.
		imageLabel.setBounds(new Rectangle(0, 0, imageLabel.getPreferredSize().width, imageLabel.getPreferredSize().height));

		backBtn.setBounds(new Rectangle(340, 380, 75, 23));
		backBtn.setMargin(new Insets(0, 0, 0, 0));
		backBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				backBtnActionPerformed(e);
			}
		});

		nextBtn.setBounds(new Rectangle(415, 380, 75, 23));
		nextBtn.setMargin(new Insets(0, 0, 0, 0));
		nextBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				nextBtnActionPerformed(e);
			}
		});

		cancelBtn.setBounds(new Rectangle(510, 380, 75, 23));
		cancelBtn.setMargin(new Insets(0, 0, 0, 0));
		cancelBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				cancelBtnActionPerformed(e);
			}
		});

		separator.setBounds(new Rectangle(5, 370, 585, 5));
		wizardPanel.setLayout(borderLayout1);
		// showWizard places each stage panel in the CENTER of this area to the right of the image.
		wizardPanel.setBounds(new Rectangle(185, 10, 430, 360));

		// Making Next the default button means Enter in the frame triggers Next.
		this.getRootPane().setDefaultButton(this.nextBtn);

		this.getContentPane().add(wizardPanel, null);
		this.getContentPane().add(separator, null);
		this.getContentPane().add(cancelBtn, null);
		this.getContentPane().add(nextBtn, null);
		this.getContentPane().add(backBtn, null);
		this.getContentPane().add(imageLabel, null);
		this.setResizable(false);
	}

	private void backBtnActionPerformed(ActionEvent e){
		int stage = currentPanel.getBackStage();
		// Going back skips validateStage and saveStage, so the telemetry panel's current choice is
		// written to the configuration here directly.
		if (currentPanel.getCurrentStage() == TELEMETRY_PANEL) {
			setTelemetryOptIn(telemetryPanel.isTelemetryOptedIn());
		}
		showWizard(stage);
	}

	private void nextBtnActionPerformed(ActionEvent e){
		Thread.currentThread().setName("Upgrade");
		//exclude any action when progressing
		backBtn.setEnabled(false);
		nextBtn.setEnabled(false);
		cancelBtn.setEnabled(false);

		// nextStage starts as the current stage, so a failed validation shows the same panel
		// again. Only a valid stage is saved and then advanced to its next id.
		int nextStage = currentPanel.getCurrentStage();
		if (currentPanel.validateStage()) {
			currentPanel.saveStage();
			nextStage = currentPanel.getNextStage();
		}
		// The buttons are re-enabled here, then showWizard sets the final states for the target
		// stage through initButtonStatusBeforeShowStage.
		nextBtn.setEnabled(true);
		cancelBtn.setEnabled(true);
		backBtn.setEnabled(true);
		showWizard(nextStage);
	}

	/**
	 * Cancel notifies on this shared lock so that threads waiting on it can resume.
	 */
	public static final Object	pauseObject	= new Object();

	private void cancelBtnActionPerformed(ActionEvent e){
		// The exit dialog runs while pauseObject is held. Choosing Yes calls exit(-2), which ends
		// the JVM, so notifyAll is reached only after No, and it wakes any thread waiting on
		// pauseObject.
		synchronized (pauseObject) {
			if (JOptionPane.showConfirmDialog(this, RES.getString("MainFrame.txtExitMsg"), RES.getString("MainFrame.titleExit"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				exit(-2);
			}
			pauseObject.notifyAll();
		}
	}

	private void showWizard(int stage){
		// On success the window is hidden first, then the background LiveUpdate thread, if set, is
		// joined so that it finishes before exit code 0. An interrupt is printed and the exit
		// still happens.
		if (stage == SUCCEED_STAGE) {
			setVisible(false);
			// wait for the background LiveUpdate task to finish before exiting
			try {
				if (luTask != null) {
					luTask.join();
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			exit(0);
		}
		else if (stage == FAIL_STAGE) {
			exit(-1);
		}
		else {
			//prepare the buttons' status before panel is shown
			initButtonStatusBeforeShowStage(stage);

			// An id with no panel leaves currentPanel unchanged, so the previous panel is shown
			// again while the buttons follow the requested id. For FINISH_PANEL, getStagePanel is
			// called twice here, so the finish panel's update calls run twice.
			if (getStagePanel(stage) != null) {
				currentPanel = getStagePanel(stage);
			}
			wizardPanel.removeAll();
			wizardPanel.add((JPanel) currentPanel, BorderLayout.CENTER);
			// Refreshes wizardPanel after its only child has been replaced.
			wizardPanel.updateUI();
			currentPanel.setFocus();
		}
	}

	/**
	 * Returns null for an id with no built panel. The FINISH_PANEL case refreshes the licensing
	 * note and the Windows policies warning on every lookup, so the finish panel reflects current
	 * state whenever it is reached.
	 */
	private AbstractUpgradeWizardPane getStagePanel(int stage){
		switch (stage) {
			case WELCOME_PANEL:
				return welcomePanel;
			case USER_CREDENTIAL_PANEL:
				return userCredentialPanel;
			case UPGRADE_SERVER_PROP_PANEL:
				return upgradeServerPropPanel;
			case UPGRADE_DB_TASK_PANEL:
				return upgradeDBTasksConfigPanel;
			case TELEMETRY_PANEL:
				return telemetryPanel;
			case PROGRESS_PANEL:
				return progressPanel;
			case KB_PANEL:
				return bypassProxyAndSSLKBPanel;
			case LIVEUPDATE_PANEL:
				return liveUpdatePanel;
			case FINISH_PANEL:
				finishPanel.updateLicenseingNote();
				finishPanel.updateWindowsPoliciesWarning();
				return finishPanel;
			default:
				return null;
		}
	}

	private void initButtonStatusBeforeShowStage(int stage){
		// The caption is reset on every stage, so only FINISH_PANEL shows FINISH_BTN.
		nextBtn.setText(NEXT_BTN);
		switch (stage) {
			case WELCOME_PANEL:
				backBtn.setEnabled(false);
				nextBtn.setEnabled(true);
				cancelBtn.setEnabled(true);
				break;
			// All buttons stay off during the upgrade; doInitFinalPanel turns Next on, and Cancel
			// unless the upgrade succeeded, when the run ends.
			case PROGRESS_PANEL:
				backBtn.setEnabled(false);
				nextBtn.setEnabled(false);
				cancelBtn.setEnabled(false);
				break;
			// Back is off on the KB stage, whose back link is the progress stage.
			case KB_PANEL:
				//have to show KB panel
				nextBtn.setEnabled(true);
				cancelBtn.setEnabled(false);
				backBtn.setEnabled(false);
				break;
			case LIVEUPDATE_PANEL:
				nextBtn.setEnabled(true);
				cancelBtn.setEnabled(true);
				backBtn.setEnabled(true);
				break;
			// Back is enabled only when the KB panel was inserted; then finish.back is 7 through
			// insertStageAfter, and otherwise it would lead back to the progress stage (6).
			case FINISH_PANEL:
				nextBtn.setText(FINISH_BTN);
				nextBtn.setEnabled(true);
				cancelBtn.setEnabled(false);
				backBtn.setEnabled(bypassProxyAndSSLKBPanel != null);
				break;
			// Covers the credential, server port, DB task and telemetry stages, as well as any id
			// not listed above.
			default:
				backBtn.setEnabled(true);
				nextBtn.setEnabled(true);
				cancelBtn.setEnabled(true);
		}
		nextBtn.requestFocus();
	}

	/**
	 * Records the final status and sets the buttons for leaving the progress stage, with Cancel
	 * enabled only when the upgrade did not succeed. On success with either KB flag set, the KB
	 * panel is created and spliced after progress, so Next goes progress -> KB -> finish.
	 * Otherwise, on success with the FAILED_TO_ENABLE_LOGONASA_SERVICE state value, a warning with
	 * a help link is shown instead. Neither branch runs for a status other than UPGRADE_SUCCESS.
	 */
	public void doInitFinalPanel(int statusInt, boolean bShowByPassProxyKB, boolean bShowSSLKB, int serviceInstallState){
		backBtn.setEnabled(false);
		cancelBtn.setEnabled(statusInt != UPGRADE_SUCCESS);
		nextBtn.setEnabled(true);
		nextBtn.requestFocus();
		upgradeStatus = statusInt;
		System.out.println("MainFrame>> doInitFinalPanel> Upgrade.serviceInstallState = "+serviceInstallState);	
		if (MainFrame.UPGRADE_SUCCESS == upgradeStatus && (bShowByPassProxyKB || bShowSSLKB)) {
			// Insert bypassProxyAndSSLKBPanel into the wizard stages
			bypassProxyAndSSLKBPanel = new BypassProxyAndSSLKBPanel(bShowByPassProxyKB, bShowSSLKB);
			insertStageAfter(progressPanel, bypassProxyAndSSLKBPanel);
		} else if (MainFrame.UPGRADE_SUCCESS == upgradeStatus && serviceInstallState==SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
			// These are resource keys, not text; the helper resolves them together with the bundle
			// name passed beside them.
			String[] userChoices = { "MainFrame.setSEPMServicePrivilegeFailedWarning.buttonLabel.ok" };
			CommonUtilities.showWarningMessageWithKBLink(this, 
														 "com.ralrora.scm.server.upgrade.upgrade",
														 "MainFrame.setSEPMServicePrivilegeFailedWarning.urlText", 
														 "MainFrame.setSEPMServicePrivilegeFailedWarning.title", 
														 "MainFrame.setSEPMServicePrivilegeFailedWarning.message", 
														 userChoices, null, true, 
														 "troubleshooting_logonservice", 0);
		}
	}

	public void showCancelButton(boolean toShow){
		cancelBtn.setEnabled(toShow);
	}

	public boolean getCancelButtonStatus(){
		return cancelBtn.isEnabled();
	}

	public int getUpgradeStatus(){
		return this.upgradeStatus;
	}

	public void setTelemetryOptIn(boolean b){
		getConfigData().setTelemetryOptIn(b);
	}

	public boolean isSQLServerDB(){
		// The vendor match ignores case, so "mssqlserver" also counts as SQL Server.
		return wizardMain.getDBServerVendor().equalsIgnoreCase("MSSQLServer");
	}

	/**
	 * The cheap checks come first, so the database is queried through isUserDBOwner only for a SQL
	 * Server database with no credentials given on the command line. The credential panel is
	 * needed only when that query says the configured user is not the DB owner.
	 */
	public boolean areUserCredRequired(){

		// not required if user has successfully given at command prompt
		if (wizardMain.areUserCredProvided()) {
			return false;
		}

		// not required if sqlserver is not used
		if (!isSQLServerDB()) {
			return false;
		}

		// not required if existing user is DB_Owner
		if (UpgradeDBUtil.isUserDBOwner(wizardMain.getDBURL(), wizardMain.getDBUser(), wizardMain.getDBPassword(), null)) {
			return false;
		}
		else {
			return true;
		}
	}

	public void enableNextButton(boolean enable){
		nextBtn.setEnabled(enable);
	}

	/**
	 * Every setter below writes through to the configuration object held by wizardMain;
	 * doAutoUpgrade hands that same object to UpgradeTask.
	 */
	public UpgradeConfiguration getConfigData(){
		return wizardMain.getConfigData();
	}

	public void setConsoleReportingHTTPSPort(int consoleReportingHTTPSPort){
		getConfigData().setConsoleReportingHTTPSPort(consoleReportingHTTPSPort);
	}

	public void setWebServicesPort(int webServicesPort){
		getConfigData().setWebServicesPort(webServicesPort);
	}

	public void setRmmWebServicesPort(int rmmWebServicesPort)
	{
		getConfigData().setRmmWebServicesPort(rmmWebServicesPort);
	}
	
	public void setClientCommunicationsPort(int clientCommunicationsPort){
		getConfigData().setClientCommunicationsPort(clientCommunicationsPort);
	}

	public void setClientCommunicationsPortHttps(int clientCommunicationsPortHttps){
		getConfigData().setClientCommunicationsPortHttps(clientCommunicationsPortHttps);
	}

	/**
	 * Set the thread running the LU task
	 */
	public void setBackgroundLiveUpdateTask(Thread thread) {
		// showWizard joins this thread on SUCCEED_STAGE; with null there is no wait.
		luTask = thread;
	}

	public void setLaunchServicePort(int launchServicePort){
		getConfigData().setLaunchServicePort(launchServicePort);
	}
	
	public void setbTruncateTranLog(boolean bTruncateTranLog){
		getConfigData().setbTruncateTranLog(bTruncateTranLog);
	}

	public void setbRebuildIndexes(boolean bRebuildIndexes){
		getConfigData().setbRebuildIndexes(bRebuildIndexes);
	}

	public void setAdminUserID(String _adminUserID){
		getConfigData().setAdminUserID(_adminUserID);
	}

	public void setAdminPassword(String _adminPassword){
		getConfigData().setAdminPassword(_adminPassword);
	}

	public void setAdminDomainName(String _adminDomainName){
		getConfigData().setAdminDomainName(_adminDomainName);
	}

	public int getAuthMode(){
		return wizardMain.getAuthMode();
	}

	public String getDBURL(){
		return wizardMain.getDBURL();
	}

	private boolean needShowUpgradeServerPropPanel(){
		// True when any one of the four remediator checks asks for a new port; doAutoUpgrade uses
		// the same test to decide whether to read ports from the file.
		return ServerConfigurationRemediator.needUpdateConsoleReportingHTTPSPortAndWebServicesPort() 
			|| ServerConfigurationRemediator.needChooseNewClientCommunicationPort() 
			|| ServerConfigurationRemediator.needChooseNewRmmWebServicesPort()
			|| ServerConfigurationRemediator.isNeedChooseLaunchServicePort();
	}
	
	private boolean isNeedShowUpgradeDBTasksConfigPanel(){
		String productType = LicenseUtils.getProductType();
		// Truncate Tran Log relevant for SEPE only.
		// Show this panel only if upgrading from version prior to 12.1.
		String preUpgradeVersion = ScmProperties.getServerVersionPreUpgrade();
		boolean needShowUpgradeDBTasksConfigPanel=false;
		if (productType.equals("SEPE") && !StringUtilities.isEmpty(preUpgradeVersion) && Utility.compareVersion(preUpgradeVersion, "12.1.0.0") == -1) {
			System.out.println("MainFrame >> needShowUpgradeDBTasksConfigPanel >> showing panel because preUpgradeVersion=" + preUpgradeVersion);
			needShowUpgradeDBTasksConfigPanel = true;
		} else {
			System.out.println("MainFrame >> needShowUpgradeDBTasksConfigPanel >> skipping panel because preUpgradeVersion=" + preUpgradeVersion);
		}
		return needShowUpgradeDBTasksConfigPanel;
	}
	
	private boolean needShowTelemetryPanel(){
		// Show Telemetry panel if upgrading from version prior to 12.1 or if not opted-in yet.
		String preUpgradeVersion = getFromVersion();
		if (!StringUtilities.isEmpty(preUpgradeVersion) && Utility.compareVersion(preUpgradeVersion, "12.1.0.0") == -1) {
			System.out.println("MainFrame >> needShowTelemetryPanel >> showing telemetry panel because preUpgradeVersion=" + preUpgradeVersion);
			return true;
		} else if(!Main.getTelemetryOptedInValue()) {
			System.out.println("MainFrame >> needShowTelemetryPanel >> showing telemetry panel as it is not opted-in");
			return true;
		}
		System.out.println("MainFrame >> needShowTelemetryPanel >> skipping telemetry panel as it is already opted-in");
		return false;
	}
	
	private int parsePort(String strPort){
		// A null or empty value gives -1, which doAutoUpgrade treats as unset; a non-numeric value
		// throws NumberFormatException to the caller.
		if (!StringUtilities.isEmpty(strPort)) {
			return Integer.parseInt(strPort);
		}
		else {
			return -1;
		}
	}

	/**
	 * To validate ports for server automation. Validate each Port one by one and
	 * will invoke ServerUtil.validateSEPMPort().
	 * 
	 * @param reportingPort reporting port
	 * @param webServicesPort web services port
	 * @param clientCommunicationsPort client communication port
	 * @param bShowReportingPort show reporting port
	 * @param bShowCommunicationsPort show client communication port
	 * @return true if the ports are valid
	 */
	private boolean validatePortsInAutomation(int reportingPort, int webServicesPort, int clientCommunicationsPort, boolean bShowReportingPort, boolean bShowCommunicationsPort){
		// Returns true only when every enabled check passes; a caught NumberFormatException or
		// PortValidateException is printed and gives false.
		boolean ret = false;

		// The keys of the ports being chosen in this run are collected and passed to every
		// validateSEPMPort call.
		List<String> excludedPortKeys = new ArrayList<String>(4);
		if (bShowReportingPort) {
			excludedPortKeys.add("scm.console.reporting.https.port");
			excludedPortKeys.add("scm.webservices.port");
		}
		if (bShowCommunicationsPort) {
			excludedPortKeys.add("scm.webserver.http.port");
			excludedPortKeys.add("scm.iis.http.port");
		}

		try {
			if (bShowReportingPort) {
				ServerUtil.validateSEPMPort(reportingPort, "scm.console.reporting.https.port", excludedPortKeys);

				// The web services port must differ from the reporting port; this is checked
				// before the web port itself is validated.
				if (webServicesPort == reportingPort) {
					throw new ServerUtil.PortConflictException("scm.webservices.port", "scm.console.reporting.https.port");
				}
				ServerUtil.validateSEPMPort(webServicesPort, "scm.webservices.port", excludedPortKeys);

			}
			if (bShowCommunicationsPort) {
				// The client port is compared with both other ports even when bShowReportingPort
				// is false; those are then the values passed in, which doAutoUpgrade defaults to
				// 8445 and 8444 when unset.
				if (clientCommunicationsPort == reportingPort) {
					throw new ServerUtil.PortConflictException("scm.webserver.http.port", "scm.console.reporting.https.port");
				}
				if (clientCommunicationsPort == webServicesPort) {
					throw new ServerUtil.PortConflictException("scm.webserver.http.port", "scm.webservices.port");
				}

				ServerUtil.validateSEPMPort(clientCommunicationsPort, "scm.webserver.http.port", excludedPortKeys);

			}
			ret = true;
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (ServerUtil.PortValidateException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	private boolean readConfigFile(){
		boolean ret = false;
		System.out.println("Main>> AutoMain> read properties file : " + configFilePath);
		InputStream is = null;
		try {
			is = new FileInputStream(new File(configFilePath));
			autoProps = new Properties();
			autoProps.load(is);
			ret = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike; is is still null when opening failed.
			IOUtilities.closeInputStream(is);
		}

		return ret;
	}

	/**
	 * Returns 0 or -1. Each block repeats a wizard panel's choice under the same condition the
	 * constructor uses. It returns -1 before any upgrade runs when the file can't be read, the
	 * admin credentials fail verification, or port validation fails.
	 */
	public int doAutoUpgrade(){
		System.out.println("Main>> AutoMain> doAutoUpgrade. ");
		int ret = 0;
		boolean doneRead = readConfigFile();
		if (doneRead) {
			if (areUserCredRequired()) {
				System.out.println("Main>> AutoMain> doAutoUpgrade. 1");
				String username = autoProps.getProperty("auto.username");
				String password = autoProps.getProperty("auto.password");
				String domainname = autoProps.getProperty("auto.domainname");

				// verify
				if (!UpgradeDBUtil.isUserSysAdmin(getDBURL(), username, password, domainname)) {
					System.out.println("Main>> AutoMain> doAutoUpgrade. Error: fail to verify admin info.");
					return -1;
				}

				// store the admin user info
				setAdminUserID(username);
				setAdminPassword(password);
				setAdminDomainName(domainname);
			}

			if (needShowUpgradeServerPropPanel()) {
				System.out.println("Main>> AutoMain> doAutoUpgrade. 2");
				String strReportingPort = autoProps.getProperty("auto.reportingport");
				String strWebServicesPort = autoProps.getProperty("auto.webserviceport");
				String strClientCommunicationsPort = autoProps.getProperty("auto.clientcommunicationsport");
				String strLaunchServicePort = autoProps.getProperty("auto.launchserviceport");

				// A missing or empty property yields -1 and then the default below; for example,
				// no auto.reportingport gives 8445. A non-numeric value throws
				// NumberFormatException out of this method.
				int reportingPort = parsePort(strReportingPort);
				int webServicesPort = parsePort(strWebServicesPort);
				int clientCommunicationsPort = parsePort(strClientCommunicationsPort);
				int launchServicePort=parsePort(strLaunchServicePort);

				if (reportingPort == -1) {
					reportingPort = 8445;
				}
				if (webServicesPort == -1) {
					webServicesPort = 8444;
				}
				if (clientCommunicationsPort == -1) {
					clientCommunicationsPort = 8014;
				}
				if(launchServicePort==-1){
					launchServicePort=8447;
				}
				// validate these values
				boolean bShowReportingPort = ServerConfigurationRemediator.needUpdateConsoleReportingHTTPSPortAndWebServicesPort();
				boolean bShowCommunicationsPort = ServerConfigurationRemediator.needChooseNewClientCommunicationPort();
				boolean bShowLaunchServicePort=ServerConfigurationRemediator.isNeedChooseLaunchServicePort();
				if (!validatePortsInAutomation(reportingPort, webServicesPort, clientCommunicationsPort, bShowReportingPort, bShowCommunicationsPort)) {
					System.out.println("Main>> AutoMain> doAutoUpgrade. Error: fail to verify port.");
					return -1;
				}

				// store these port
				if (bShowReportingPort) {
					setConsoleReportingHTTPSPort(reportingPort);
					setWebServicesPort(webServicesPort);
				}
				if (bShowCommunicationsPort) {
					setClientCommunicationsPort(clientCommunicationsPort);
				}
				if(bShowLaunchServicePort){
					setLaunchServicePort(launchServicePort);
				}
			}

			if (isNeedShowUpgradeDBTasksConfigPanel()) {
				System.out.println("Main>> AutoMain> doAutoUpgrade. 3");
				String strIsTruncate = autoProps.getProperty("auto.istruncate");
				String strIsRebuildIndex = autoProps.getProperty("auto.isrebuildindex");

				// Boolean.parseBoolean is true only for "true" in any case, so "yes" gives false;
				// a missing or empty value gives true.
				if (!StringUtilities.isEmpty(strIsTruncate)) {
					setbTruncateTranLog(Boolean.parseBoolean(strIsTruncate));
				}
				else {
					setbTruncateTranLog(true);
				}
				if (!StringUtilities.isEmpty(strIsRebuildIndex)) {
					setbRebuildIndexes(Boolean.parseBoolean(strIsRebuildIndex));
				}
				else {
					setbRebuildIndexes(true);
				}
			}

			if(needShowTelemetryPanel()){
				System.out.println("Main>> AutoMain> doAutoUpgrade. 4");
				String strOptIn = autoProps.getProperty("auto.isoptin");
				if (!StringUtilities.isEmpty(strOptIn)) {
					setTelemetryOptIn(Boolean.parseBoolean(strOptIn));
				}
				else {
					setTelemetryOptIn(true);
				}
			}
			
			// Only the integer 1 enables LiveUpdate: "1" gives true, "0" or "2" give false, "abc"
			// fails to parse and gives false, and a missing value gives false.
			String strRunLU = autoProps.getProperty("auto.runLiveUpdate");
			if (!StringUtilities.isEmpty(strRunLU)) {
				try {
					int runLU = Integer.parseInt(strRunLU);
					switch (runLU) {
						case 1:
							getConfigData().setRunLiveUpdate(true);
							break;
						default:
							getConfigData().setRunLiveUpdate(false);
							break;
					}
				} catch(Exception e) {
					System.out.println("Exception while parsing run LiveUpdate value. Property run LiveUpdate=" + strRunLU);
					getConfigData().setRunLiveUpdate(false);
				}
			} else {
				// property not set: do not run LiveUpdate
				getConfigData().setRunLiveUpdate(false);
			}

			System.out.println("Main>> AutoMain> doAutoUpgrade. UpgradeTask started.");
			// The task gets the filled configuration, and its status and KB flags are read after
			// go returns; the KB flags are only logged here, with no panels shown.
			UpgradeTask task = new UpgradeTask(getConfigData());
			task.go();

			int status = task.getUpgradeStatus();
			boolean isByPassProxy = task.isbShowByPassProxyKB();
			boolean isSSL = task.isbShowSSLKB();
			System.out.println("Main>> AutoMain> doAutoUpgrade finished. status =" + status + " isByPassProxy=" + isByPassProxy + " isSSL=" + isSSL);
			// Only UPGRADE_FAIL maps to -1, and any other status returns 0. The service is started
			// below whether or not the task failed.
			if (status == UPGRADE_FAIL) {
				ret = -1;
			}
			
			System.out.println("Main>> AutoMain> start SemSrv....");
			SemServiceManager.startSemSrv();
			return ret;
		}
		else {
			System.out.println("Main>> AutoMain> Error: fail to read properties file.");
			return -1;
		}
	}

	/**
	 * Set the flag to indicate if run in silent mode
	 * 
	 * @param automated
	 */
	public static void setAutoMode(boolean automated){
		isAutomated = automated;
	}

	/**
	 * Set the config file path (for auto)
	 * 
	 * @param config
	 */
	public static void setAutoConfigFile(String config){
		configFilePath = config;
	}

	public String getFromVersion(){
		return wizardMain.getFromVersion();
	}

	public void exit(int exitCode){
			// Disposes the frame, then ends the JVM with the given code: -2 for Cancel, -1 for
			// FAIL_STAGE and 0 for SUCCEED_STAGE.
			dispose();
			System.exit(exitCode);
	}

	public boolean isTelemetryOptIn(){
		return getConfigData().isTelemetryOptIn();
	}
	
	/**
	 * Set the focus to next button
	 */
	public void setFocusNext() {
		// Lets a panel hand focus back to Next, as initButtonStatusBeforeShowStage does on each
		// stage change.
		nextBtn.requestFocus(true);
	}
}
