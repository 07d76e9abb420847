/*
 * Drives the server upgrade wizard in a Swing frame with fixed component positions, or, in
 * automated mode, runs the upgrade with no UI from a properties file. In interactive mode the
 * constructor builds the panels and links them into a chain through integer stage IDs; each panel
 * holds its next and back stage. The Back and Next handlers follow those links, and showWizard
 * either swaps the matching panel into the centre area or ends the process on the success or
 * failure sentinel. doInitFinalPanel can splice an extra panel into the chain after the upgrade
 * ends. All choices go into the one UpgradeConfiguration owned by the Main object, and the static
 * setAutoMode and setAutoConfigFile must run before construction and doAutoUpgrade respectively.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.upgrade.ServerConfigurationRemediator;
import com.ralrora.scm.server.upgrade.UpgradeConfiguration;
import com.ralrora.scm.server.upgrade.UpgradeDBUtil;
import com.ralrora.scm.server.util.CloudUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ServerXml;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ToolTipManager;

/**
 * Each panel is used three ways: as an AbstractUpgradeWizardPane for its links, as a
 * WizardInterface for validation and saving, and as a JPanel when showWizard places it on screen.
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;
    /**
     * Stage IDs. Each panel reports one of these as its current stage and stores others as its
     * next and back links. The values are not contiguous, so a stage is tied to getStagePanel and
     * initButtonStatusBeforeShowStage by its value, not by its position.
     */
    public static final int WELCOME_PANEL = 1;
    public static final int USER_CREDENTIAL_PANEL = 2;
    public static final int UPGRADE_SERVER_PROP_PANEL = 3;
    public static final int UPGRADE_DB_TASK_PANEL = 4;
    public static final int PROGRESS_PANEL = 6;
    public static final int KB_PANEL = 7;
    public static final int TELEMETRY_PANEL = 9;
    public static final int FINISH_PANEL = 99;
    /**
     * These two are not panels: showWizard exits the process with code 0 or -1 when navigation
     * reaches either one.
     */
    public static final int SUCCEED_STAGE = 100;
    public static final int FAIL_STAGE = -1;

    /**
     * Outcome codes held in upgradeStatus. doInitFinalPanel tests the literal 1, which equals
     * UPGRADE_SUCCESS, and doAutoUpgrade returns -1 when the task reports UPGRADE_FAIL.
     */
    public static final int UPGRADE_SUCCESS = 1;
    public static final int UPGRADE_FAIL = 2;
    public static final int UPGRADE_INPROGRESS = -1;

    /**
     * The button captions and the window title are read from the upgrade message bundle once, when
     * the class loads.
     */
    private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.server.upgrade.upgrade");
    public static final String FINISH_BTN = RES.getString("MainFrame.btnFinish");
    public static final String NEXT_BTN = RES.getString("MainFrame.btnNext");
    public static final String BACK_BTN = RES.getString("MainFrame.btnBack");
    private static final String DEFAULT_TITLE = RES.getString("MainFrame.windowTitle");

    /**
     * Pixel sizes for the button row: the gap between Back and Next, the gap between Next and
     * Cancel, the fixed button height, and the cap on button width.
     */
    private static final int FIRSTGAP = 10;
    private static final int SECONDGAP = 20;
    private static final int BUTTON_HEIGHT = 23;
    private static final int MAXMUM_BUTTON_WIDTH = 100;

    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel imageLabel = new JLabel();

    private final JButton backBtn = new JButton(BACK_BTN);
    private final JButton nextBtn = new JButton(NEXT_BTN);
    private final JButton cancelBtn = new JButton(RES.getString("MainFrame.btnCancel"));
    private ImageIcon setupImage = new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("side.jpg")));
    private JSeparator separator = new JSeparator();
    private JPanel wizardPanel = new JPanel();
    private WelcomePanel welcomePanel;
    private UserCredentialPanel userCredentialPanel;
    private UpgradeFinalPanel finishPanel;
    private UpgradeProgressPanel progressPanel;
    private TelemetryPanel telemetryPanel;

    private WizardInterface currentPanel;

    private UpgradeServerPropPanel upgradeServerPropPanel;
    private UpgradeDBTasksConfigPanel upgradeDBTasksConfigPanel;
    private BypassProxyAndSSLKBPanel bypassProxyAndSslKbPanel;
    
    /**
     * Tail of the stage chain while the constructor appends panels; appendStage links each new
     * panel behind it.
     */
    AbstractUpgradeWizardPane finalStage = null;

    /**
     * doInitFinalPanel sets this once the upgrade finishes; until then it holds
     * UPGRADE_INPROGRESS.
     */
    private int upgradeStatus = UPGRADE_INPROGRESS;

    private Main wizardMain = null;

    /**
     * True only when the configuration did not have telemetry opt-in set at construction. It
     * decides whether the telemetry stage is built and whether doAutoUpgrade reads the opt-in
     * property.
     */
    private boolean hasTelemetryPanel = false;
    
    /**
     * Static automation state shared by every instance: setAutoMode sets isAutomated,
     * setAutoConfigFile sets configFilePath, and readConfigFile fills autoProps. The default path
     * "." names the current directory, and opening a directory with FileInputStream fails.
     */
    private static boolean isAutomated = false;
    private static String configFilePath = ".";    
    private static Properties autoProps = null;
    public static final String autoconfigfile = "AutoConfig.properties";
    
    /**
     * Background thread registered through setBackgroundLiveUpdateTask; showWizard joins it before
     * exiting on success. Null means there is nothing to wait for.
     */
    private Thread luTask = null;
    
    /**
     * Builds the interactive wizard unless automated mode was switched on first. In automated mode
     * no panel is created and the frame is never laid out, so doAutoUpgrade does the work. Panels
     * are appended in display order: welcome, optional credentials, optional server ports,
     * progress, optional telemetry, finish. Any exception during setup is printed and leaves the
     * frame partly built.
     */
    public MainFrame( Main wizMain, boolean isSpm51Mr7 ) {
    	wizardMain = wizMain;
    	// Telemetry is asked for only when the stored configuration is not already opted in.
    	hasTelemetryPanel = !getConfigData().isTelemetryOptIn();

	    if (!isAutomated) {
    	
	        try {
	            // Shortens the tooltip delay to 200 ms for the whole application, because
	            // ToolTipManager is a shared singleton.
	            ToolTipManager.sharedInstance().setInitialDelay( 200 );//shorter delay for tooltip
	            welcomePanel = new WelcomePanel( this );
	            welcomePanel.setIsSpm51Mr7( isSpm51Mr7 );
	            appendStage( welcomePanel );

	            // The credentials stage exists only when areUserCredRequired asks for it; that
	            // call can also write admin credentials into the configuration for an embedded
	            // database.
	            if (areUserCredRequired()) {
	            	userCredentialPanel = new UserCredentialPanel( this );
	            	appendStage( userCredentialPanel );
	            }

            // True when any one of the port checks in needShowUpgradeServerPropPanel reports a
            // port that needs a new value.
            boolean needToShowUpgradeServerPropPanel = needShowUpgradeServerPropPanel();
            System.out.println( "MainFrame> MainFrame>> needToShowUpgradeServerPropPanel: " + needToShowUpgradeServerPropPanel );
            if (needToShowUpgradeServerPropPanel) {
                upgradeServerPropPanel = new UpgradeServerPropPanel( this );
                appendStage( upgradeServerPropPanel );
            }

	            progressPanel = new UpgradeProgressPanel( this );
	            appendStage( progressPanel );

	            if (hasTelemetryPanel) {
	            	telemetryPanel = new TelemetryPanel(this, false);
	            	appendStage(telemetryPanel);
	            }
	            
	            finishPanel = new UpgradeFinalPanel( this );
	            appendStage( finishPanel );
	            
	            // Layout must come after the panels exist, because showWizard then looks up the
	            // welcome panel and places it with the buttons set for stage 1.
	            jbInit();
	            showWizard( WELCOME_PANEL );
        }
        catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    }
    }
    
    public boolean hasTelemetryPanel() {
    	return hasTelemetryPanel;
    }

    /**
     * Links a stage behind the current tail: the tail's next becomes the new stage's ID, and the
     * new stage's back becomes the tail's ID. Example: appending welcome (1), progress (6) and
     * finish (99) gives 1 -> 6 -> 99 going forward and 99 -> 6 -> 1 going back. The first stage
     * gets no back link here.
     */
    private void appendStage( AbstractUpgradeWizardPane stage ) {
    	if ( finalStage == null ) {
    		finalStage = stage;
    	} else {
        	finalStage.setNextStage( stage.getCurrentStage() );
        	stage.setBackStage( finalStage.getCurrentStage() );
    		finalStage = stage;
    	}
    }

    /**
     * Splices stageToInsert between stage and the stage it pointed to, fixing all four links.
     * Example with progress (6) -> finish (99): inserting KB (7) sets KB next to 99 and back to 6,
     * finish back to 7, then progress next to 7, giving 6 -> 7 -> 99. stage.getNextStage is read
     * before the last line overwrites it.
     */
    private void insertStageAfter(AbstractUpgradeWizardPane stage, AbstractUpgradeWizardPane stageToInsert) {
         stageToInsert.setNextStage(stage.getNextStage());
         stageToInsert.setBackStage(stage.getCurrentStage());

         // A next ID with no built panel returns null here, so there is no back link to repair.
         AbstractUpgradeWizardPane originalNext = getStagePanel(stage.getNextStage());
         if (originalNext != null) {
             originalNext.setBackStage(stageToInsert.getCurrentStage());
         }

         stage.setNextStage(stageToInsert.getCurrentStage());
     }

    /**
     * Places every component with absolute bounds on a null layout, so these sizes and the panels'
     * sizes must agree by hand. setBounds overrides the earlier setSize and leaves the window 680
     * by 460 at the screen origin.
     */
    private void jbInit() throws Exception {

        this.setTitle(DEFAULT_TITLE);
        this.setSize(new Dimension(650, 430));
        this.setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
        getContentPane().setLayout(null);
        this.setBounds(new Rectangle(0, 0, 680, 460));


        imageLabel.setIcon(setupImage);

        // The side image takes its own preferred size at the top-left corner; the wizard area
        // starts to its right at x 185.
        imageLabel.setBounds(new Rectangle(0, 0, imageLabel.getPreferredSize().width, imageLabel.getPreferredSize().height));

        backBtn.setMargin(new Insets(0, 0, 0, 0));
        backBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {

                backBtnActionPerformed(ev);
            }
        });

        nextBtn.setMargin(new Insets(0, 0, 0, 0));
        nextBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                nextBtnActionPerformed(ev);
            }
        });

        cancelBtn.setMargin(new Insets(0, 0, 0, 0));
        cancelBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                cancelBtnActionPerformed(ev);
            }
        });

        separator.setBounds(new Rectangle(175, 370, 635, 1));

        wizardPanel.setLayout(borderLayout1);
        wizardPanel.setBounds(new Rectangle(185, 10, 480, 360));

        //Get the width of the widest button 
        int maxWidth = 0;

        maxWidth = (int) Math.max(backBtn.getPreferredSize().getWidth(), nextBtn.getPreferredSize().getWidth());
        maxWidth = (int) Math.max(maxWidth, cancelBtn.getPreferredSize().getWidth());

        // Caps the shared width. Example: preferred widths of 64, 70 and 82 give 82 for all three
        // buttons; if one caption wants 120, all three get 100.
        maxWidth = Math.min(maxWidth, MAXMUM_BUTTON_WIDTH);


        backBtn.setPreferredSize(new Dimension(maxWidth, BUTTON_HEIGHT));
        backBtn.setMaximumSize(new Dimension(maxWidth, BUTTON_HEIGHT));

        backBtn.setAlignmentY(JButton.CENTER_ALIGNMENT);

        nextBtn.setPreferredSize(new Dimension(maxWidth, BUTTON_HEIGHT));
        nextBtn.setMaximumSize(new Dimension(maxWidth, BUTTON_HEIGHT));
        nextBtn.setAlignmentY(JButton.CENTER_ALIGNMENT);


        cancelBtn.setPreferredSize(new Dimension(maxWidth, BUTTON_HEIGHT));
        cancelBtn.setMaximumSize(new Dimension(maxWidth, BUTTON_HEIGHT));
        cancelBtn.setAlignmentY(JButton.CENTER_ALIGNMENT);

        JPanel buttonPanel = new JPanel();
        // The glue before Back pushes the buttons to the right end of the row, and the struts keep
        // the fixed gaps between them.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        buttonPanel.setBounds(new Rectangle(175, 371, 470, 40));


        buttonPanel.add(Box.createGlue());
        buttonPanel.add(backBtn);
        buttonPanel.add(Box.createHorizontalStrut(FIRSTGAP));
        buttonPanel.add(nextBtn);
        buttonPanel.add(Box.createHorizontalStrut(SECONDGAP));
        buttonPanel.add(cancelBtn);

        UiUtilities.setDefaultButton(this, nextBtn);

        getContentPane().add(wizardPanel, null);
        getContentPane().add(separator, null);
        getContentPane().add(buttonPanel, null);
        getContentPane().add(imageLabel, null);
        this.setResizable(false);
    }

    /**
     * Goes to the current panel's back link without validating or saving. Leaving the telemetry
     * stage this way still stores that panel's opt-in choice in the configuration.
     */
    private void backBtnActionPerformed(ActionEvent ev) {
        int stage = currentPanel.getBackStage();
         if (currentPanel.getCurrentStage() == TELEMETRY_PANEL) {
             setTelemetryOptIn(telemetryPanel.isTelemetryOptedIn());
         }
        showWizard(stage);
    }

    /**
     * Validates and saves the current panel, then follows its next link. If validation fails, the
     * target stays the current stage, so showWizard shows the same panel again. The buttons are
     * disabled while validateStage and saveStage run, then re-enabled before
     * initButtonStatusBeforeShowStage sets the state the target stage needs.
     */
    private void nextBtnActionPerformed(ActionEvent ev) {

        // Renames the calling thread, which is the Swing event thread when this runs from the
        // button.
        Thread.currentThread().setName("Upgrade");

        backBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        cancelBtn.setEnabled(false);

        int nextStage = currentPanel.getCurrentStage();

        if (currentPanel.validateStage()) {
            currentPanel.saveStage();
            nextStage = currentPanel.getNextStage();
        }

        nextBtn.setEnabled(true);
        cancelBtn.setEnabled(true);
        backBtn.setEnabled(true);

        showWizard(nextStage);

    }
    /**
     * Monitor shared with code that waits on it; the cancel handler holds it while it asks the
     * user and calls notifyAll afterwards.
     */
    public static final Object pauseObject = new Object();

    /**
     * Asks for confirmation while holding pauseObject, so any thread trying to take that lock
     * waits until the dialog closes. Yes exits with code -2; No wakes every thread waiting on
     * pauseObject, and the wizard carries on.
     */
    private void cancelBtnActionPerformed(ActionEvent event) {
     synchronized (pauseObject) {
                if (JOptionPane.showConfirmDialog(this, RES.getString("MainFrame.txtExitMsg"), RES.getString("MainFrame.titleExit"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    exit(-2);
                }
                pauseObject.notifyAll();
            }

    }    

    /**
     * Dispatches on the target stage. 100 hides the window, waits for the background task and
     * exits with 0; -1 exits with -1; any other value sets the buttons for that stage and shows
     * its panel. An ID with no panel keeps the current panel on screen, but the button state for
     * the requested ID is still applied.
     */
    private void showWizard(int stage) {
        if (stage == SUCCEED_STAGE) {            
            setVisible(false);            
                    
            // wait for the background LiveUpdate task to finish before exiting
            try{
                if(luTask!=null){
                    luTask.join();
                }   
            }catch(InterruptedException ex){
                ex.printStackTrace();
            } 
			
            exit(0);

        } else if (stage == FAIL_STAGE) {
            exit(-1);
        } else {
            initButtonStatusBeforeShowStage(stage);
            // getStagePanel refreshes the telemetry and finish panels as a side effect, so for
            // those stages the refresh runs twice here.
            if (getStagePanel(stage) != null) {
                currentPanel = getStagePanel(stage);
            }

            // Replacing the centre child and calling updateUI lays out and repaints the wizard
            // area for the new panel.
            wizardPanel.removeAll();
            wizardPanel.add((JPanel) currentPanel, BorderLayout.CENTER);
            wizardPanel.updateUI();

            currentPanel.setFocus();
        }
    }
    
    /**
     * Maps a stage ID to its panel field, which is null for stages not built in this run. Looking
     * up the telemetry stage first refreshes its options from the enrollment state. Looking up the
     * finish stage first refreshes its licensing note and warnings, so both panels show current
     * data each time they appear.
     */
    private AbstractUpgradeWizardPane getStagePanel(int stage) {
        switch (stage) {
            case WELCOME_PANEL:
                return welcomePanel;
            case USER_CREDENTIAL_PANEL:
                return userCredentialPanel;
            case UPGRADE_DB_TASK_PANEL:
                return upgradeDBTasksConfigPanel;
            case UPGRADE_SERVER_PROP_PANEL:
                return upgradeServerPropPanel;
            case PROGRESS_PANEL:
                return progressPanel;
            case KB_PANEL:
                return bypassProxyAndSslKbPanel;
            case TELEMETRY_PANEL:
            	telemetryPanel.updateTelemetryOptions(CloudUtil.isEnrolled());
            	return telemetryPanel;
            case FINISH_PANEL:
            //update the finishPanel's licensing note
            	finishPanel.updateLicenseingNote();
                finishPanel.updateVSICClientWarning();
                finishPanel.update11xClientWarning();
				finishPanel.updateWindowsPoliciesWarning();				
                return finishPanel;
            default:
                return null;
        }

    }

    /**
     * Resets Next to its normal caption on every call, so the Finish caption appears only on the
     * finish stage. The progress stage disables all three buttons until doInitFinalPanel runs, and
     * the KB stage allows only Next. The telemetry stage always disables Back; the finish stage
     * enables it only when a KB panel exists to return to. Unlisted IDs enable all three buttons.
     */
    private void initButtonStatusBeforeShowStage(int stage) {


        nextBtn.setText(NEXT_BTN);
        switch (stage) {
            case WELCOME_PANEL:
                backBtn.setEnabled(false);
                nextBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                break;
            case USER_CREDENTIAL_PANEL:

                backBtn.setEnabled(true);
                nextBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                break;
            case UPGRADE_DB_TASK_PANEL:
                backBtn.setEnabled(true);
                nextBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                break;

            case UPGRADE_SERVER_PROP_PANEL:
                backBtn.setEnabled(true);
                nextBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                break;

            case PROGRESS_PANEL:
                backBtn.setEnabled(false);
                nextBtn.setEnabled(false);
                cancelBtn.setEnabled(false);
                break;
            case KB_PANEL:
                nextBtn.setEnabled(true);

                cancelBtn.setEnabled(false);
                backBtn.setEnabled(false);
                break;
            case FINISH_PANEL:
                nextBtn.setText(FINISH_BTN);
                nextBtn.setEnabled(true);
                cancelBtn.setEnabled(false);
                backBtn.setEnabled(bypassProxyAndSslKbPanel != null);
                break;
            case TELEMETRY_PANEL:
            	backBtn.setEnabled(false);
            	nextBtn.setEnabled(true);
            	cancelBtn.setEnabled(true);
            	break;
            default:
                backBtn.setEnabled(true);
                nextBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                break;
        }
        nextBtn.requestFocus();
    }

    /**
     * Called when the upgrade ends. It stores statusInt as upgradeStatus, enables Next so the user
     * can leave the progress stage, and enables Cancel only when the status is not 1 (success). On
     * success it splices a KB panel after progress when either KB flag is set. Otherwise, still on
     * success, it shows a warning with a help link when the service install state equals the
     * logon-as-a-service failure value. Neither happens when the status is not 1.
     */
    public void doInitFinalPanel(int statusInt, boolean showByPassProxyKb, boolean showSslKb,
			int serviceInstallState) {

		backBtn.setEnabled(false);
		cancelBtn.setEnabled(statusInt != 1);
		nextBtn.setEnabled(true);
		nextBtn.requestFocus();
         upgradeStatus = statusInt;
         
		System.out.println("MainFrame>> doInitFinalPanel> Upgrade." + "serviceInstallState = " + serviceInstallState);
		if (upgradeStatus == 1 && (showByPassProxyKb || showSslKb)) {
			this.bypassProxyAndSslKbPanel = new BypassProxyAndSSLKBPanel(showByPassProxyKb, showSslKb);
			// the KB panel goes right after the progress panel rather than at the end
			this.insertStageAfter(this.progressPanel, bypassProxyAndSslKbPanel);
		} else if ((upgradeStatus == 1)&& (serviceInstallState == SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue())) {
			String[] userChoices = { "MainFrame.setSEPMServicePrivilegeFailedWarning.buttonLabel.ok" };
			CommonUtilities.showWarningMessageWithKBLink(this, "com.ralrora.scm.server.upgrade.upgrade",
					"MainFrame.setSEPMServicePrivilegeFailedWarning.urlText",
					"MainFrame.setSEPMServicePrivilegeFailedWarning.title",
					"MainFrame.setSEPMServicePrivilegeFailedWarning.message", userChoices, null, true,
					"troubleshooting_logonservice", JOptionPane.YES_NO_OPTION);
		}

	}

    /**
     * Lets panels turn Cancel on or off; getCancelButtonStatus reads the state back.
     */
    public void showCancelButton(boolean toShow) {
        cancelBtn.setEnabled(toShow);
    }

    public boolean getCancelButtonStatus() {
        return cancelBtn.isEnabled();
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

     /**
      * Writes straight into the shared configuration; both the Back handler and the automated run
      * call it.
      */
     public void setTelemetryOptIn(boolean set) {
         getConfigData().setTelemetryOptIn(set);
     }

    /**
     * Compares the database vendor name from Main with a fixed name, ignoring case.
     */
    public boolean isSQLServerDB() {
    	return wizardMain.getDBServerVendor().equalsIgnoreCase("MSSQLServer");
}

    /**
     * Decides whether the credentials stage is needed. It is not needed during a database
     * migration or when Main already has credentials. Otherwise the from-version decides: when
     * compareVersion returns -1 against the fixed version, an embedded database gets admin ID DBA
     * and the password from the server home's XML without asking, while any other database needs
     * the stage. For any other comparison result the stage is skipped. Both the constructor and
     * doAutoUpgrade call this, so those configuration writes happen in both modes.
     */
    public boolean areUserCredRequired() {
        boolean areUserCredRequired = false;
        
        if( SQLExpressDbHelper.isInMigrationProcess() ) {
        	areUserCredRequired = false;
        } else if (!wizardMain.areUserCredProvided()) {
            String fromVersion = wizardMain.getFromVersion();
            if (Utility.compareVersion(fromVersion, "14.3.1.1000") == -1 || Utility.compareVersion(fromVersion, "14.3.1.1000") == -1) {
                System.out.println("SEPM is upgraded from or later version (" + fromVersion + "). no need to display User Credential panel");

                System.out.println("Set DB administrator credential from root.xml");
                if (DbUtil.isDatabaseEmbeddedSQLExpress()) {
                    areUserCredRequired = false;
                    wizardMain.getConfigData().setAdminUserID("DBA");
                    wizardMain.getConfigData().setAdminPassword(ServerXml.getDatabasePassword(ScmProperties.getServerHome()));
                } else {
                    areUserCredRequired = true;
                }

            }
        }
        System.out.println("SQL server with SQL Auth mode. Display User Credential panel");
        return areUserCredRequired;

    }

    public void enableNextButton(boolean enable) {
        nextBtn.setEnabled(enable);
    }

    /**
     * Every setter below forwards to this single UpgradeConfiguration held by Main, so the panels
     * and the automated run share the same settings.
     */
    public UpgradeConfiguration getConfigData() {
        return wizardMain.getConfigData();
    }
    
    public void setConsoleReportingHTTPSPort(int consoleReportingHttpsPort) {
        getConfigData().setConsoleReportingHTTPSPort(consoleReportingHttpsPort);
    }
    
    public void setRmmWebServicesPort(int rmmWebServicesPort) {
        getConfigData().setRmmWebServicesPort(rmmWebServicesPort);
    }
    
    public void setClientCommunicationsPort(int clientCommunicationsPort) {
        getConfigData().setClientCommunicationsPort(clientCommunicationsPort);
    }
    
    public void setClientCommunicationsPortHttps(int clientCommunicationsPortHttps) {
        getConfigData().setClientCommunicationsPortHttps(clientCommunicationsPortHttps);
    }
    
    public void setLaunchServicePort(int launchServicePort) {
		getConfigData().setLaunchServicePort(launchServicePort);
	}

    public void setbTruncateTranLog( boolean truncateTranLog) {
        getConfigData().setbTruncateTranLog(truncateTranLog);
    }
    
    public void setbRebuildIndexes( boolean rebuildIndexes)  {
        getConfigData().setbRebuildIndexes(rebuildIndexes);	
    }
    
    public void setAdminUserID(String adminUserID)  {
        getConfigData().setAdminUserID(adminUserID);	
    }
    
    public void setAdminPassword(String adminPassword)  {
        getConfigData().setAdminPassword(adminPassword);	
    }
    
    public void setAdminDomainName(String adminDomainName)  {
        getConfigData().setAdminDomainName(adminDomainName);	
    }
    
    public int getAuthMode() {
        return wizardMain.getAuthMode();
    }
    
	public String getDBURL() {
		return wizardMain.getDBURL();
	}
    
    /**
     * True when at least one of the five port checks wants a new value; doAutoUpgrade uses the
     * same test to decide whether to read the port properties.
     */
    private boolean needShowUpgradeServerPropPanel() {
        return ServerConfigurationRemediator.needUpdateConsoleReportingHTTPSPortAndWebServicesPort()
                || ServerConfigurationRemediator.needChooseNewClientCommunicationPort()
			|| ServerConfigurationRemediator.needChooseNewClientCommunicationPortHttps()
			|| ServerConfigurationRemediator.needChooseNewRmmWebServicesPort()
			|| ServerConfigurationRemediator.isNeedChooseLaunchServicePort();
    }

	/**
	 * True only when the licensed product type equals a fixed string and a non-empty pre-upgrade
	 * version compares as -1 against a fixed version. Only doAutoUpgrade calls it, to decide
	 * whether to read the maintenance options.
	 */
	private boolean isNeedShowUpgradeDBTasksConfigPanel() {
		String productType = LicenseUtils.getProductType();
    	String preUpgradeVersion = ScmProperties.getServerVersionPreUpgrade();
    	
		boolean needShowUpgradeDBTasksConfigPanel = false;		
		if (productType.equals("SEPE") && !StringUtilities.isEmpty(preUpgradeVersion) &&  Utility.compareVersion(preUpgradeVersion, "12.1.0.0") == -1) {
			System.out.println("MainFrame >> needShowUpgradeDBTasksConfigPanel >> showing panel because preUpgradeVersion=" + preUpgradeVersion);
			needShowUpgradeDBTasksConfigPanel = true;
		}
		System.out.println("MainFrame >> needShowUpgradeDBTasksConfigPanel >> skipping panel because preUpgradeVersion=" + preUpgradeVersion);
		return needShowUpgradeDBTasksConfigPanel;
	}
    
    /**
     * Returns -1 for a value StringUtilities.isEmpty reports as empty, so callers can substitute a
     * default. A non-numeric value such as "80a" throws NumberFormatException, which is not caught
     * here or in doAutoUpgrade.
     */
    private int parsePort(String strPort) {
        if (!StringUtilities.isEmpty(strPort)) {
            return Integer.parseInt(strPort);
        }
        return -1;
    }
    
    /**
     * For each port the upgrade will change, checks that ServerUtil.validateSEPMPort accepts it
     * and that it does not clash with the other new ports. It returns false instead of throwing.
     * The HTTP port is compared with reportingPort even when the reporting port is not being
     * changed: the defaults 8445 and 8014 never clash, but setting both to 8445 fails.
     */
    private boolean validatePortsInAutomation(int reportingPort, int webServicesPort, int clientCommunicationsPort, int clientCommunicationsPortHttps,
            boolean showReportingPort, boolean showCommunicationsPort, boolean showCommunicationsPortHttps) {

        boolean ret = false;
        // Keys of the ports being replaced; each validateSEPMPort call receives this list along
        // with the key of the port it checks.
        List<String> excludedPortKeys = new ArrayList<String>( 4 );
        if ( showReportingPort ) {
            excludedPortKeys.add( "scm.console.reporting.https.port" );                    
        }
        
        if ( showCommunicationsPort ) {            
            excludedPortKeys.add( "scm.webserver.http.port" );
            excludedPortKeys.add( "scm.iis.http.port" );
        }
        
        if ( showCommunicationsPortHttps ) {
            excludedPortKeys.add( "scm.webserver.https.port" );
        }
        
        try {
            if ( showReportingPort ) {
                ServerUtil.validateSEPMPort(reportingPort, "scm.console.reporting.https.port", excludedPortKeys );
            }

            if ( showCommunicationsPort ) {

                if ( clientCommunicationsPort == reportingPort ) {
                    throw new ServerUtil.PortConflictException( "scm.webserver.http.port", "scm.console.reporting.https.port" );
                }
                ServerUtil.validateSEPMPort(clientCommunicationsPort, "scm.webserver.http.port", excludedPortKeys );
            }
            
            if ( showCommunicationsPortHttps ) {
                
                if ( clientCommunicationsPortHttps == reportingPort ) {
                    throw new ServerUtil.PortConflictException( "scm.webserver.https.port", "scm.console.reporting.https.port" );
                }
                
                if ( clientCommunicationsPortHttps == clientCommunicationsPort ) {
                    throw new ServerUtil.PortConflictException( "scm.webserver.https.port", "scm.webserver.http.port" );
                }
                
                ServerUtil.validateSEPMPort(clientCommunicationsPortHttps, "scm.webserver.https.port", excludedPortKeys );
            }

            // Reached only when every enabled check passed; a NumberFormatException or
            // PortValidateException is printed and leaves the result false.
            ret = true;
        } catch ( NumberFormatException ex ) {
            ex.printStackTrace();
        } catch ( ServerUtil.PortValidateException ex ) {
            ex.printStackTrace();
        }

        
        return ret;
    }
    
    /**
     * Loads configFilePath into the static autoProps and reports whether that worked. A missing
     * file or a read error is printed and returns false, and the finally block closes the stream
     * on every path.
     */
    private boolean readConfigFile(){
        boolean ret = false;
        System.out.println("Main>> AutoMain> read properties file : " + configFilePath);
        InputStream is = null;
        try{
            is = new FileInputStream( new File( configFilePath ));
            autoProps = new Properties();
            autoProps.load( is );
            ret = true;
        }catch(FileNotFoundException ex){
            ex.printStackTrace();
            return ret;
        }catch(IOException ex){          
            ex.printStackTrace();
            return ret;
        }finally{
            IOUtilities.closeInputStream( is );  
        }
        return ret;
    }
	
	/**
	 * Runs the upgrade with no UI from the properties file. It checks the credentials, copies the
	 * port, maintenance, telemetry and run-update options into the shared configuration, then runs
	 * UpgradeTask with it. It returns 0 on success and -1 when the file cannot be read, the admin
	 * check fails, the ports fail validation or the task reports UPGRADE_FAIL. The KB flags and
	 * any other status are only logged.
	 */
	public int doAutoUpgrade(){
        System.out.println("Main>> AutoMain> doAutoUpgrade. ");
        int ret = 0;
        boolean doneRead = readConfigFile();	
        UpgradeTask task;
        String strReportingPort, strClientCommunicationsPort, strClientCommunicationsPortHttps,strLaunchServicePort;
        String strWebServicesPort,strIsTruncate,strIsRebuildIndex,strOptIn;
        int reportingPort = 0;
        int clientCommunicationsPort = 0;
        int clientCommunicationsPortHttps = 0;
        int launchServicePort = 0;
        int webServicesPort = 0;
        
        if(doneRead){
            // Same test as the interactive credentials stage; when it returns false for an
            // embedded database, it has already filled in the admin credentials, so no properties
            // are read.
            if(areUserCredRequired()){//for embedded db, no need to show this page.
                System.out.println("Main>> AutoMain> doAutoUpgrade. 1");
                String username = autoProps.getProperty( "auto.username" );
                String password = autoProps.getProperty( "auto.password" );
				String domainname = autoProps.getProperty("auto.domainname");
                // The supplied account must pass isUserSysAdmin against Main's database URL before
                // it is stored.
                boolean isAuth = UpgradeDBUtil.isUserSysAdmin(getDBURL(),username,password,domainname);
                if(!isAuth){
                    System.out.println("Main>> AutoMain> doAutoUpgrade. Error: fail to verify admin "+username);
                    return -1;
                }else{               
                    setAdminUserID(username);
                    setAdminPassword(password);
					setAdminDomainName(domainname);
                }
            }// for reporting port and webservices port
			if (needShowUpgradeServerPropPanel()) {
                System.out.println("Main>> AutoMain> doAutoUpgrade. 2");
                strReportingPort = autoProps.getProperty( "auto.reportingport"); 
                strClientCommunicationsPort = autoProps.getProperty( "auto.clientcommunicationsport");
                strClientCommunicationsPortHttps = autoProps.getProperty( "auto.clientcommunicationsporthttps");
                
                // Missing or empty values fall back to fixed defaults below; a non-numeric value
                // throws out of this method.
                reportingPort = parsePort(strReportingPort);
                clientCommunicationsPort = parsePort(strClientCommunicationsPort);
                clientCommunicationsPortHttps = parsePort(strClientCommunicationsPortHttps);
                
                if (reportingPort == -1) {
                    reportingPort = 8445;
                }

				if (clientCommunicationsPort == -1) {
					clientCommunicationsPort = 8014;
				}

				if (clientCommunicationsPortHttps == -1) {
					clientCommunicationsPortHttps = 443;
				}
				
				strLaunchServicePort = autoProps.getProperty("auto.launchserviceport");
				launchServicePort = parsePort(strLaunchServicePort);
				if (launchServicePort == -1) {
					launchServicePort = 8447;
				}
                
                // The web services port has no default and stays -1 when the property is absent.
                strWebServicesPort = autoProps.getProperty( "auto.webserviceport");
                webServicesPort = parsePort(strWebServicesPort);
                
                // Only the ports the remediator says need a new value are validated and stored;
                // the configuration is not touched for the others.
                boolean displayReportingPort = ServerConfigurationRemediator.needUpdateConsoleReportingHTTPSPortAndWebServicesPort();
                boolean displayCommunicationsPort = ServerConfigurationRemediator.needChooseNewClientCommunicationPort();
                boolean displayCommunicationsPortHttps = ServerConfigurationRemediator.needChooseNewClientCommunicationPortHttps();
                
                if ( ! validatePortsInAutomation( reportingPort, webServicesPort, clientCommunicationsPort, clientCommunicationsPortHttps, displayReportingPort, displayCommunicationsPort, displayCommunicationsPortHttps ) ) {
                    System.out.println("Main>> AutoMain> doAutoUpgrade. Error: fail to verify port.");
                    return -1;
                }
                
                if ( displayReportingPort ) {
                    setConsoleReportingHTTPSPort(reportingPort);
                }
                if ( displayCommunicationsPort ) {
                    setClientCommunicationsPort(clientCommunicationsPort);
                }
                if ( displayCommunicationsPortHttps ) {
                    setClientCommunicationsPortHttps(clientCommunicationsPortHttps);
                }
				// The launch service port is stored without going through
				// validatePortsInAutomation.
				boolean displayLaunchServicePort = ServerConfigurationRemediator.isNeedChooseLaunchServicePort();

				if (displayLaunchServicePort) {
					setLaunchServicePort(launchServicePort);
				}
            }
        
        // database maintenance options
            if(isNeedShowUpgradeDBTasksConfigPanel()){
                System.out.println("Main>> AutoMain> doAutoUpgrade. 3");
                // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes"
                // means false; a missing or empty value means true.
                strIsTruncate = autoProps.getProperty( "auto.istruncate" );
                strIsRebuildIndex = autoProps.getProperty( "auto.isrebuildindex" );
                
                if(!StringUtilities.isEmpty( strIsTruncate )){
                    setbTruncateTranLog(Boolean.parseBoolean(strIsTruncate));
                }else{
                    setbTruncateTranLog(true);
                }

                if(!StringUtilities.isEmpty( strIsRebuildIndex )){
                    setbRebuildIndexes(Boolean.parseBoolean(strIsRebuildIndex));
                }else{
                    setbRebuildIndexes(true);
                }
            }
			// The opt-in property follows the same rule: an empty value means opted in, and any
			// text other than "true" means opted out.
			if (hasTelemetryPanel) {
				System.out.println("Main>> AutoMain> doAutoUpgrade. 4");
				strOptIn = autoProps.getProperty("auto.isoptin");

				if (!StringUtilities.isEmpty(strOptIn)) {
					setTelemetryOptIn(Boolean.parseBoolean(strOptIn));
				} else {
					setTelemetryOptIn(true);
				}
			}
			// Only the integer 1 turns the background update on. Any other number, a non-numeric
			// value or a missing property turns it off. Example: "1" gives true, while "2" or "on"
			// gives false.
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
				} catch (Exception ex) {
					System.out.println("Exception while parsing run LiveUpdate value." + " Property run LiveUpdate=" + strRunLU);
					getConfigData().setRunLiveUpdate(false);
				}
			} else {
				getConfigData().setRunLiveUpdate(false);
			}
            System.out.println("Main>> AutoMain> doAutoUpgrade. UpgradeTask started.");
            // The status and the KB flags are read from the task after go returns.
            task = new UpgradeTask(getConfigData()); 
            task.go();
               
            int status = task.getUpgradeStatus();    
            boolean isByPassProxy = task.isbShowByPassProxyKB();
            boolean isSSL = task.isbShowSSLKB();
            
            System.out.println("Main>> AutoMain> doAutoUpgrade finished. status ="+status+" isByPassProxy="+isByPassProxy+" isSSL="+isSSL);
            if(status==UPGRADE_FAIL){
                return -1;
            }
        }
        else{
            System.out.println("Main>> AutoMain> Error: fail to read properties file.");
            return -1;
        }
        return ret;
    }
        
	/**
	 * Must be called before the MainFrame is constructed, because the constructor reads the flag
	 * only once.
	 */
	public static void setAutoMode(boolean automated) {
        isAutomated = automated;
    }
    
    /**
     * Sets the path that readConfigFile opens; it is needed before doAutoUpgrade runs.
     */
    public static void setAutoConfigFile(String config) {
        configFilePath = config;
    }
        
     public String getFromVersion() {
            return wizardMain.getFromVersion();
    }


         /**
          * Set the thread running the LU task
          * @param thread
          */
    public void setBackgroundLiveUpdateTask(Thread thread) {
        luTask = thread;
    }    

    /**
     * Disposes the frame, then ends the JVM with the given code. Callers in this class pass 0 on
     * success, -1 on failure and -2 on user cancel.
     */
    public void exit( int exitCode ) {
        dispose();
        System.exit( exitCode );        
    }

	/**
	 * Passes true to requestFocus, which marks the focus change as temporary.
	 */
	public void setFocusNext() {
		nextBtn.requestFocus(true);
	}
    
}
